package cn.melvono.partyalliance.utility;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A named SharedPreferences store (one per user id, per IM chat kind, ...). A null name means the
 * application's default store. A missing string reads as "".
 */
public class Preferences {
	protected final SharedPreferences mPreferences;

	protected Preferences(Context context, String name) {
		if (name == null) {
			mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		} else {
			mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
	}

	public static Preferences getInstance(Context context, String name) {
		return new Preferences(context, name);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}

	/**
	 * A copy of every entry of the store.
	 */
	public Map<String, ?> getAll() {
		return new HashMap<String, Object>(mPreferences.getAll());
	}
}
