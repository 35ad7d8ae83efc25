package com.eltarix.sortlistview;

import cn.melvono.partyalliance.data.AllianceMemberListData;

import java.util.Comparator;

/**
 * Orders group members by their sort letter A-Z, with "#" at the end (same rule as
 * PinyinComparator).
 */
public class GroupPinyinComparator implements Comparator<AllianceMemberListData> {

	@Override
	public int compare(AllianceMemberListData o1, AllianceMemberListData o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(),
				o2.getSortLetters());
	}
}
