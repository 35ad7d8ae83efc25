package com.welrovik.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps a field at maxLength characters: input that would pass the cap is cut to what still fits,
 * and nothing is accepted once the field is full.
 */
public class CustomLengthFilter implements InputFilter {
	private final int maxLength;

	public CustomLengthFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		int keep = maxLength - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			return "";
		} else if (keep >= end - start) {
			return null; // 全部保留
		} else {
			keep += start;
			// 不拆开一个由两个char组成的字符
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				--keep;
				if (keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}
	}
}
