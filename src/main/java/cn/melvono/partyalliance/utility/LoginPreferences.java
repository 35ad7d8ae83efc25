package cn.melvono.partyalliance.utility;

import android.content.Context;

/**
 * The store of an SMS login ("SMSLOGIN" plus the user name), holding the salt of that login.
 */
public class LoginPreferences extends Preferences {

	protected LoginPreferences(Context context, String name) {
		super(context, name);
	}

	public static LoginPreferences getInstance(Context context, String name) {
		return new LoginPreferences(context, name);
	}

	/**
	 * Removes every entry of the store.
	 */
	public void clearPreference() {
		mPreferences.edit().clear().commit();
	}
}
