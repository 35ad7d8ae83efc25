package com.welrovik.tools;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.data.User;

/**
 * Profile completeness of the logged-in member.
 */
public class UserUtils {

	/**
	 * Number of filled profile items out of the six that the profile screen edits: company, job,
	 * real name, areas, industry and role. 0 when nobody is logged in.
	 */
	public static int completeNum() {
		PartyAllianceApplication application = PartyAllianceApplication
				.getInstance_2();
		User user = application == null ? null : application.getUser_2();
		if (user == null) {
			return 0;
		}
		int num = 0;
		if (isFilled(user.getGongsi())) {
			num++;
		}
		if (isFilled(user.getZhiwei())) {
			num++;
		}
		if (isFilled(user.getTrueName())) {
			num++;
		}
		if (isFilled(user.getAreasSelected())) {
			num++;
		}
		if (isFilled(user.getHangye())) {
			num++;
		}
		if (isFilled(user.getMoneyRole())) {
			num++;
		}
		return num;
	}

	/**
	 * The server sends unset text fields as the string "null"; an empty JSON object or array
	 * counts as unset as well.
	 */
	private static boolean isFilled(String value) {
		if (EditTxtUtils.isNull(value)) {
			return false;
		}
		String v = value.trim();
		return !"null".equals(v) && !"{}".equals(v) && !"[]".equals(v);
	}
}
