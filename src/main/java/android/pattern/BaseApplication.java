package android.pattern;

import android.app.Application;

/**
 * Base of the app's Application class.
 */
public class BaseApplication extends Application {

	/** log tag of the application */
	public static final String TAG = "PartyAlliance";
}
