/*
 * Base activity for the app's screens. It caches the application instance, reports resume and
 * pause to the analytics agent, and offers helpers for loading dialogs, password checks, the
 * login-conflict prompt and server calls whose responses are only passed to their base handlers.
 * The update path runs downLoadNewApk into an HttpUtils download whose onLoading callback drives a
 * progress dialog and an ongoing notification. On success, or when the failure reports an already
 * complete file that was on disk before, it asks the user and installs only an archive whose
 * signatures match the installed app's. Local max-id lookups fall back to a stored last id that
 * defaults to "40".
 */
package cn.melvono.partyalliance;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.BaseActivity;
import android.pattern.util.Utility;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.melvono.partyalliance.activities.LoginActivity;
import cn.melvono.partyalliance.activities.NewActivity;

import com.taldelor.api.TaldelorAPI;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.eltarix.db.AllianceDatabaseHelper;
import com.eltarix.myview.DialogLoading;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.FileTools;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;
import com.welrovik.tools.onViewClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePartyAllianceActivity extends BaseActivity {

	protected PartyAllianceApplication mApplication;

	/**
	 * Cleared the first time QuitLogin shows its dialog, so later calls on the same activity show
	 * no further prompt.
	 */
	protected boolean isshowLogin = true;
	private ProgressDialog dialog;
	private onViewClick viewClick;
	Notification mNotification;
	private NotificationManager mNotificationManager;
	public DialogLoading dialogloading;
	/**
	 * Static cache filled by getInfo and shared by every instance.
	 */
	static PackageInfo packageInfo = null;
	/**
	 * Records that the target file was already on disk before the download began; onFailure uses
	 * it to treat an "already complete" response as finished.
	 */
	boolean exist = false;
	/**
	 * Set once a download starts and never reset in this class, so later calls on the same
	 * activity only show the progress dialog.
	 */
	boolean downLoaded = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mApplication = PartyAllianceApplication.getInstance();
	}

	// 下载进度通知栏
	private void setUpNotification() {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "开始下载";
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.download_notification_layout);
		contentView.setTextViewText(R.id.name, "乙方联盟apk 正在下载...");
		mNotification.contentView = contentView;
		Intent intent = new Intent(this, NewActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		mNotificationManager.notify(0, mNotification);
	}

	private void showDownLoadPro() {
		// The dialog is built once and reused; its maximum of 100 matches the percentage that
		// onLoading computes.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setIcon(R.drawable.ic_launcher);
			dialog.setTitle("下载进度提示");
			dialog.setMax(100);
		}
		dialog.show();
	}

	private void disDownLoadPro() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private boolean hasSameSignature(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Returns false when either side has no signatures or the archive cannot be parsed,
			// and the catch turns any exception into false as well.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| installed.signatures == null
					|| installed.signatures.length == 0) {
				return false;
			}
			// Comparing as sets ignores order but requires every signature to match in both
			// directions.
			return new HashSet<android.content.pm.Signature>(
					Arrays.asList(archive.signatures))
					.equals(new HashSet<android.content.pm.Signature>(
							Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	private void installApk(File apkfile) {
		// Nothing happens unless the file exists and its signatures match.
		// FLAG_GRANT_READ_URI_PERMISSION lets the installer read the URI that FileTools produces.
		if (apkfile.exists() && hasSameSignature(apkfile)) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.setDataAndType(FileTools.shareableUri(this, apkfile),
						"application/vnd.android.package-archive");
				startActivity(i);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Downloads url to savePath and offers to install it when done. show controls only the
	 * progress dialog; the notification is posted only when a download starts.
	 */
	public void downLoadNewApk(String url, String savePath, Boolean autoResume,
			Handler handler, boolean show) {
		// The dialog is shown even when a download is already running or finished, because the
		// downLoaded check comes after it.
		if (show) {
			showDownLoadPro();
		}
		if (!downLoaded) {
			if (!FileTools.hasSdcard()) {
				Toast.makeText(this, "没有找到SD卡，请检查SD卡是否存在",
						Toast.LENGTH_SHORT).show();
			} else {
				setUpNotification();
				final File file = new File(savePath);
				// Checked before the download starts, so exist reflects a file left by an earlier
				// run.
				if (file.exists()) {
					exist = true;
				}
				// Set before the request returns, so repeated calls during a download do not start
				// a second one.
				downLoaded = true;
				HttpUtils http = new HttpUtils();
				http.download(url, savePath, autoResume.booleanValue(),
						new RequestCallBack<File>() {

					@Override
					public void onSuccess(final ResponseInfo<File> responseInfo) {
						// A null result leaves the notification and dialog as they are.
						if (responseInfo.result != null) {
							mNotificationManager.cancel(0);
							try {
								showAlertDialog("提示", "更新已經完成，是否安裝", "確定",
										new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										disDownLoadPro();
										installApk(responseInfo.result);
									}
								});
							} catch (Exception e) {
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 文件已完整存在时也提示安装
						if (msg.equals("maybe the file has downloaded completely")
								&& exist) {
							mNotificationManager.cancel(0);
							showAlertDialog("提示", "更新已經完成，是否安裝", "確定",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									disDownLoadPro();
									installApk(file);
								}
							});
						} else {
							mNotificationManager.cancel(0);
							disDownLoadPro();
						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// The 100L widens to long before multiplying, so large byte counts do not
						// overflow; for example, 512 of 2048 bytes gives 100*512/2048 = 25.
						int rate = (int) (100L * current / total);
						if (dialog != null) {
							dialog.setProgress(rate);
						}
						if (rate < 100) {
							RemoteViews contentview = mNotification.contentView;
							contentview.setTextViewText(R.id.tv_progress, rate + "%");
							contentview.setProgressBar(R.id.progressbar, 100, rate, false);
						} else {
							mNotification.flags = Notification.FLAG_AUTO_CANCEL;
							mNotification.contentView = null;
							Intent intent = new Intent(mApplication, NewActivity.class);
							intent.putExtra("completed", "yes");
							PendingIntent contentIntent = PendingIntent.getActivity(
									mApplication, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							mNotification.setLatestEventInfo(mApplication, "下载完成",
									"文件已下载完毕", contentIntent);
						}
						// Posting again under the same id 0 replaces the earlier notification
						// instead of adding another one.
						mNotificationManager.notify(0, mNotification);
					}
				});
			}
		}
	}

	@Override
	protected void initViews() {
	}

	/**
	 * Reuses one DialogLoading holder and asks it to build a dialog with fixed loading text;
	 * hideProDialog clears the holder, so the next call creates a new one.
	 */
	public void showProDialog(String msg) {

		if (this != null) {
			if (dialogloading == null) {
				dialogloading = new DialogLoading();
			}
			dialogloading.createLoadingDialog(this, "正在加载...");

		}
	}

	/**
	 * Lazily caches the package info under the class lock; if the lookup throws, the cache stays
	 * null and the next call tries again.
	 */
	public static synchronized PackageInfo getInfo(BaseActivity ctx) {
		try {
			if (packageInfo == null) {

				packageInfo = ctx.getPackageManager().getPackageInfo(
						ctx.getPackageName(), 0);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return packageInfo;

	}

	public void hideProDialog() {
		if (dialogloading != null && this != null) {
			try {
				// If dismissal throws IllegalArgumentException, it is swallowed and the reference
				// stays set.
				dialogloading.disMiss();
				dialogloading = null;
			} catch (IllegalArgumentException e) {
			}

		}
	}

	/**
	 * Reads the maximum alliance id from a per-user table named "tableAlliance" plus the user id,
	 * passing getLastId as the value the helper receives alongside the table name. If createDb
	 * returns false, the result stays "40".
	 */
	public String getMaxId(Context context) {
		String AllianceMaxId = "40";
		if (context != null) {
			AllianceDatabaseHelper databaseHelper = new AllianceDatabaseHelper(
					context);
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			if (databaseHelper.createDb(
					db,
					"tableAlliance"
							+ PartyAllianceApplication.getInstance()
							.getUserId_2())) {
				AllianceMaxId = databaseHelper.getAllianceMaxId(getLastId(context), "tableAlliance"
						+ PartyAllianceApplication.getInstance().getUserId_2());
			}
			databaseHelper.close();
		} else {
			// With a null context, getLastId returns its default "40".
			AllianceMaxId = getLastId(context);

		}
		return AllianceMaxId;

	}

	// 判断密码是否有效
	protected boolean isValidPassword(String passWord1, String passWord2) {

		// The checks run in order: format, then equality, then length. For example, "abc123" and
		// "abc124" both pass the format check and are rejected as different.
		if (TextUtils.isEmpty(passWord1) || TextUtils.isEmpty(passWord2)
				|| !Utility.isPassword(passWord1)
				|| !Utility.isPassword(passWord2)) {
			showAlertCrouton("密码为6-16位数字字母组合");
			return false;
		} else if (!passWord1.equals(passWord2)) {
			showAlertCrouton("两次输入的密码不一致");
			return false;
		} else if (passWord1.length() < 6 || passWord1.length() > 16) {
			showAlertCrouton("密码为6-16位数字字母组合");
			return false;
		}
		return true;

	}

	/**
	 * Returns the last id stored for the current user, or "40" when the context is null or nothing
	 * is stored.
	 */
	public String getLastId(Context context) {
		String lastId = "40";
		if (context != null) {
			SharedPreferences aPreferences = context.getSharedPreferences(
					"lastId", 100);

			// The key joins the user id with "lastId", so each user keeps a separate value.
			lastId = aPreferences.getString(mApplication.getUserId_2() + "lastId",
					"40");
		}
		return lastId;
	}

	public interface OnSuccessFromServerAPIListener {
		public void onSuccessFromServerAPI();
	}

	/**
	 * Always logs out of the API first. The prompt appears only when a user object exists, the
	 * activity is not finishing, the user's logged-in flag is set and isshowLogin is still true.
	 * Confirm triggers auto-login through NewActivity, while cancel and close both open
	 * LoginActivity and finish the given activity.
	 */
	public void QuitLogin(final BaseActivity context) {
		TaldelorAPI.getInstance().logout();
		if (PartyAllianceApplication.getInstance().getUser_2() != null
				&& !context.isFinishing()
				&& mApplication.getUser_2().isIsloginsusess() && isshowLogin) {
			isshowLogin = false;
			DialogManager.showConfirmDialog(context, "",
					"您的账号已在其他设备上登录，如非本人操作，则密码可能已泄漏，建议立刻修改密码", "重新登录",
					new DialogInterface.OnClickListener() {// 确定按钮监听器
						@Override
						public void onClick(DialogInterface dialog, int which) {
							NewActivity.inAutoLogin(context, true, true);
							dialog.dismiss();
						}
					}, new DialogInterface.OnClickListener() {// 取消按钮监听器
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
							context.finish();
						}
					}, new DialogManager.OnBtnClickListener() {// 关闭按钮监听器
						@Override
						public void OnClick(View v) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							context.startActivity(intent);
							context.finish();
						}
					});
		}
	}
	
	/**
	 * Sends a GET request with key and type, adding exp_data only when it is non-empty; a null
	 * context sends nothing, and both callbacks only defer to the base handler.
	 */
	public static void RequestDo(String key, String type, String expData, BaseActivity context, boolean reInitUrl){
		if (context != null) {
			String url = "count_member/count_member_action.do";
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("key", key);
			params.put("type", type);
			if (!EditTxtUtils.isNull(expData)) {
				params.put("exp_data", expData);
			}
			com.welrovik.http.HttpRequest.get(url, params, false, new com.welrovik.http.HttpRequest.HttpResponseHandler(context) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
				}
				@Override
				@Deprecated
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}
			});
		}
	}
	
	/**
	 * Posts key, groupId and type to the given URL; a null context sends nothing, and every
	 * callback only defers to the base handler.
	 */
	public void RequestGroupDo(String url, String userKey, String type, String groupid, BaseActivity context) {
		if (context != null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("key", userKey);
			params.put("groupId", groupid);
			params.put("type", type);
			AsyncHttpRequestUtil.post2(url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
				}

				@Override
				@Deprecated
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		// A NoSuchMethodError from the superclass call is swallowed so the lifecycle continues;
		// onStop does the same.
		try {
			super.onStart();
		} catch (NoSuchMethodError e) {
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch (NoSuchMethodError e) {
		}
	}

	/**
	 * Sends phoneType "2", the device id as token, shouji only when non-null, and the type. On
	 * success for type "1", it sets isLoader to true in the "config" preferences.
	 */
	public static void RegisterAction(final String type, final BaseActivity context, String shouji) {
		if (context != null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("phoneType", "2");
			params.put("token", StaticUtil.phoneDeviceId);
			if (shouji != null) {
				params.put("shouji", shouji);
			}
			params.put("type", type);
			com.welrovik.http.HttpRequest.get(
					"count_member/register_action.do", params, false,
					new com.welrovik.http.HttpRequest.HttpResponseHandler(context){

				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if(type.equals("1")){
						SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
						sp.edit().putBoolean("isLoader", true).commit();
					}
				}
			});
		}
	}

	/**
	 * The key argument is sent as the "type" parameter, the user key always comes from the
	 * application, and platform is the request path.
	 */
	public static void EarnScoreAction(String key, BaseActivity context, String platform) {
		if (context != null) {
			com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
			params.put("key", PartyAllianceApplication.getInstance().getUserKey());
			params.put("type", key);
			com.welrovik.http.HttpRequest.get(platform, params, false, new com.welrovik.http.HttpRequest.HttpResponseHandler(context));
		}
	}

	/**
	 * Fetches the user's VIP info from newvipinfo with the cache expiry set to 500. Only status
	 * 200 acts on the response: it updates vipLevel when setlevel is true, stores a non-empty msg,
	 * and calls caClick.OnClick(1). Network failures are ignored and JSON errors are only printed.
	 */
	public void afterBecomeMember(final onViewClick caClick,
			final boolean setlevel) {
		if (caClick != null) {
			// Stored only when non-null, so passing null keeps the previous listener.
			this.viewClick = caClick;

		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key",
				mApplication.getUserKey());
		httpUtils.configCurrentHttpCacheExpiry(500);
		String pathString = PartyAllianceApplication.BASE_URL
				+ "member_web/privileges/newvipinfo";
		httpUtils.send(HttpRequest.HttpMethod.GET, pathString, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String responses = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(responses);
							// The status arrives as a string and is parsed to an int before the
							// switch.
							int ResponseCode = Integer.valueOf(jsonObject
									.getString("status"));
							switch (ResponseCode) {
							case 200:
								int vipLevel = jsonObject.getInt("vipLevel");
								String msg = jsonObject.getString("msg");
								if (setlevel) {
									mApplication.getUser_2().setVipLevel(vipLevel);
								}
								if (!TextUtils.isEmpty(msg)) {
									mApplication.getUser_2().setMsg(msg);
								}
								if (caClick != null) {
									caClick.OnClick(1);
								}

								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}
}
