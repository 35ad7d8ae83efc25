package com.welrovik.tools;

/**
 * Callback for a confirm button: receives the id of the tapped view (CallUtils) or a fixed code
 * chosen by the caller (BasePartyAllianceActivity passes 1).
 */
public interface onViewClick {
	public abstract void OnClick(int id);
}
