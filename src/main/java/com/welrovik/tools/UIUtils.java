package com.welrovik.tools;

import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class UIUtils {

	/**
	 * Sets whether a focusable popup keeps touches outside its window to itself (modal) or lets
	 * them reach the window below. PopupWindow.setTouchModal is public from API 29 and hidden
	 * before, so it is called by reflection.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow,
			boolean touchModal) {
		if (popupWindow == null) {
			return;
		}
		try {
			Method method = PopupWindow.class.getDeclaredMethod(
					"setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
