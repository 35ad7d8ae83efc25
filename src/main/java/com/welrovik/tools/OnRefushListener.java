/*
 * Callback that receives a page index and a total page count when a refresh is requested.
 */
package com.welrovik.tools;

public interface OnRefushListener {
	public abstract void onRefresh(int _current_Page, int _page_count);
}
