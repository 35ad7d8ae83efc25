package android.pattern.schedule;

import android.content.Context;
import android.content.Intent;

import cn.melvono.partyalliance.TimeService;

/**
 * Starts the app's background polling.
 */
public class AlarmExpirationManager {

	/** starts TimeService, which polls the server for notices */
	public static void startAutoPushService(Context context) {
		context.startService(new Intent(context, TimeService.class));
	}
}
