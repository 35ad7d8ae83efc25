/*
 * Background service that, once started, polls a notice endpoint and shows the result as a
 * persistent notification, and also keeps setting static notify flags on MessageFragment and
 * MainTabActivity. onStartCommand creates a Handler and two Timers. The timers fire on their own
 * threads and only post message codes; the handler then does the work on the thread that started
 * the service. Code 1 sends the HTTP request, code 2 builds the notification from the response,
 * and code 3 sets the flags. onDestroy clears isRun and cancels both timers.
 */
package cn.melvono.partyalliance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.activities.NewActivity;
import cn.melvono.partyalliance.tab.message.MessageFragment;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeService extends Service {
	private Handler handler;
	/**
	 * Set by each posted notice: true for a notice with a non-zero id, false for id 0.
	 */
	public static boolean notice=false;
	/**
	 * Last positive notice id that was posted; it is static, so it outlives a single instance of
	 * the service.
	 */
	private static int noticeId;
	/**
	 * Timer tasks check this before posting, so a tick that is already running when the service is
	 * destroyed sends nothing.
	 */
	private boolean isRun;
	private Timer timer;
	private Timer timer2;
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service works only through startService.
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageFragment.isGroupNotify=true;
		MainTabActivity.isshowNonet = true;
		MessageFragment.isFriendNotify=true;
		isRun = false;
		cancelTimers();
	}

	private void cancelTimers() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
	}

	/***
	 * 获取手机IMEI码
	 * **/
	public String getPhoneInfo() {
		// TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(this.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		// A null device id is appended as "", not as the text "null".
		sb.append(tm.getDeviceId() != null ? tm.getDeviceId() : "");
		return sb == null ? "" : sb.toString();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start makes a new handler and replaces the two timers. All timer tasks read this
		// field, so they post to the newest handler.
		isRun = true;
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					getNotifition();
					break;
				case 2:
					Notice(msg);
					break;
				case 3:
					MessageFragment.isGroupNotify=true;
					MainTabActivity.isshowNonet = true;
					MessageFragment.isFriendNotify=true;
				}
				return false;
			}
		});
		cancelTimers();
		timer = new Timer();
		timer2 = new Timer();
		
		// Starts at once, then every 80 seconds, posting code 3 to set the three notify flags
		// again.
		timer2.schedule(new TimerTask() {

			@Override
			public void run() {
				if (isRun) {
					Message msg = new Message();
					msg.what = 3;
					if (handler != null) {
						handler.sendMessage(msg);
					}

				}
			}
		}, 0, 80000);

		// Starts at once, then every 6 minutes, posting code 1 to poll for a notice.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (isRun) {
					Message msg = new Message();
					msg.what = 1;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}

			}
		}, 0, 360000);
		
		// START_STICKY asks the system to restart the service after it is killed, which calls
		// onStartCommand again and rebuilds the timers.
		return START_STICKY;
	}
	private void Notice(Message msg) {
		String content = (String) msg.obj;
		int id=msg.arg1;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				getApplicationContext());
		builder
				.setContentTitle("乙方联盟")
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentText(content);
		Intent i = new Intent(getApplicationContext(), NewActivity.class);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and replaces its extras
		// each time.
		PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
				i, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(intent);
		builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_launcher));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		// A notice with id 0 updates quietly. Any other id plays the default sound, vibration and
		// lights.
		if(id==0){
			builder.setOnlyAlertOnce(true);
			notice=false;
		}else{
			notice=true;
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		NotificationManager mgr = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// Every notice uses notification id 0, so each one replaces the last instead of stacking.
		mgr.notify(0, builder.build());
	}
	@Override
	public boolean onUnbind(Intent intent) {
		MessageFragment.isGroupNotify=true;
		MainTabActivity.isshowNonet = true;
		MessageFragment.isFriendNotify=true;
		return super.onUnbind(intent);
	}

	// 获取通知
	public void getNotifition() {
		RequestParams params = new RequestParams();
		params.put("imei", getPhoneInfo());
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		AsyncHttpRequestUtil.post("app/notice_msg.do", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
								
								// A response with empty content posts nothing. A missing "content"
								// or "noticeId" key throws JSONException, which is only logged.
								if (!EditTxtUtils.isNull(response.get("content")
										.toString())) {
									int id=response.getInt("noticeId");
									// A positive id equal to the last one is skipped, so polling
									// twice with id 7 shows it once. Ids of 0 or below skip this
									// check and are posted on every poll.
									if(id>0){
										if(id==noticeId){
											return;
										}else{
										noticeId=id;
										}
									}
									Message msg = new Message();
									msg.what = 2;
									msg.arg1=id;
									msg.obj = response.get("content").toString();
									if (handler != null) {
										handler.sendMessage(msg);
									}
								}
							}
						 catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
