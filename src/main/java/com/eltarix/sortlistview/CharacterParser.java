package com.eltarix.sortlistview;

/**
 * Chinese to pinyin for the sorted member lists: the parser of android.pattern.util, under the
 * name this package's callers use.
 */
public class CharacterParser extends android.pattern.util.CharacterParser {
	private static CharacterParser characterParser;

	public static synchronized CharacterParser getInstance() {
		if (characterParser == null) {
			characterParser = new CharacterParser();
		}
		return characterParser;
	}
}
