// Stands in for the swipe-menu list view library's menu creator.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
