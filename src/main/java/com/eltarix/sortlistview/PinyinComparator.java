package com.eltarix.sortlistview;

import cn.melvono.partyalliance.data.FriendData;

import java.util.Comparator;

/**
 * Orders friends by their sort letter A-Z, then "#" (names that do not start with a letter),
 * the rule of android.pattern.util.PinyinComparator.
 */
public class PinyinComparator implements Comparator<FriendData> {

	@Override
	public int compare(FriendData o1, FriendData o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * A to Z, then "#"; a missing letter counts as "#".
	 */
	static int compareLetters(String l1, String l2) {
		return android.pattern.util.PinyinComparator.compareLetters(l1, l2);
	}
}
