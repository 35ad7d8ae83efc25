package android.pattern.util;

import android.content.Context;

/**
 * The named preference store of the app; the same class as
 * cn.melvono.partyalliance.utility.Preferences (getInstance, getString, putBoolean, ...).
 */
public class Preferences extends cn.melvono.partyalliance.utility.Preferences {

	protected Preferences(Context context, String name) {
		super(context, name);
	}
}
