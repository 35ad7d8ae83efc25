package android.pattern.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Turns Chinese text into pinyin, for sorting and searching by letters.
 */
public class CharacterParser {

	private static CharacterParser sInstance;
	private Transliterator mTransliterator;

	public static synchronized CharacterParser getInstance() {
		if (sInstance == null) {
			sInstance = new CharacterParser();
		}
		return sInstance;
	}

	/**
	 * The text with every Chinese character replaced by its pinyin, lower case and without tone
	 * marks or spaces ("张三" gives "zhangsan"); other characters stay as they are. Null gives "".
	 */
	public synchronized String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				buffer.append(toPinyin(c));
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	private String toPinyin(char c) {
		if (mTransliterator == null) {
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		String latin = mTransliterator.transliterate(String.valueOf(c));
		return latin.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.US);
	}
}
