package com.welrovik.tools;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Text and soft keyboard helpers.
 */
public class EditTxtUtils {

	/**
	 * True for null, "" and text made only of white space, and for the empty answers the callers
	 * test with it: "null", "[]", "{}" and "[null]" (an empty JSON list or object of a response).
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0 || str.trim().matches("null|\\[\\]|\\{\\}|\\[null\\]");
	}

	/**
	 * True when the soft keyboard is currently serving this field.
	 */
	public static boolean KeyBoard(EditText editText) {
		if (editText == null) {
			return false;
		}
		InputMethodManager imm = getManager(editText);
		return imm != null && imm.isActive(editText);
	}

	public static void HideKeyboard(View v) {
		if (v == null) {
			return;
		}
		InputMethodManager imm = getManager(v);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Focuses the field and opens the keyboard for it. The request is posted with a short delay
	 * so it also works while the screen is still being laid out.
	 */
	public static void ShowKeyboard(final EditText editText) {
		if (editText == null) {
			return;
		}
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = getManager(editText);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 300);
	}

	private static InputMethodManager getManager(View v) {
		return (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}
}
