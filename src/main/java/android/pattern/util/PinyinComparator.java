package android.pattern.util;

import android.pattern.AlphabetInfo;

import java.util.Comparator;

/**
 * Orders entries by their group letter: A to Z, then "#".
 */
public class PinyinComparator implements Comparator<AlphabetInfo> {

	@Override
	public int compare(AlphabetInfo o1, AlphabetInfo o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * A to Z, then "#"; a missing letter counts as "#". The sorted lists of com.eltarix.sortlistview
	 * use the same rule.
	 */
	public static int compareLetters(String l1, String l2) {
		if (l1 == null) {
			l1 = "#";
		}
		if (l2 == null) {
			l2 = "#";
		}
		if (l1.equals(l2)) {
			return 0;
		}
		if (l2.equals("#")) {
			return -1;
		}
		if (l1.equals("#")) {
			return 1;
		}
		return l1.compareTo(l2);
	}
}
