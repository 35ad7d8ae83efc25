package cn.melvono.partyalliance.utility;

import android.content.Context;

/**
 * The per-user store of chat project links ("{userId}project").
 */
public class ProjectPreferences extends Preferences {

	protected ProjectPreferences(Context context, String name) {
		super(context, name);
	}

	public static ProjectPreferences getInstance(Context context, String name) {
		return new ProjectPreferences(context, name);
	}
}
