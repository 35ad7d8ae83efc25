/*
 * Downloads an APK from a bound service and hands it to the system installer. onBind records the
 * "url" extra of the binding intent; a client's DownloadBinder.start calls startDownload, which
 * falls back to StaticUtil.downloadurl and writes partyalliance.apk into the app's external
 * downloads folder. On success, or when the library reports the file already complete, installApk
 * opens the installer with a shareable URI and stops the service.
 */
package cn.melvono.partyalliance.activities;

import java.io.File;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.eltarix.myview.FileTools;
import com.welrovik.tools.StaticUtil;

/**
 * Downloads the new APK (the bound intent's "url" extra, else StaticUtil.downloadurl) into the
 * app's download folder once a client calls DownloadBinder.start(), then opens the installer.
 */
public class DownloadService extends Service {
	private final DownloadBinder binder = new DownloadBinder();
	private String url;
	/**
	 * True while a download is in flight so repeated start calls return without a second request;
	 * both callbacks clear it.
	 */
	private boolean downloading;

	public class DownloadBinder extends Binder {
		/**
		 * Starts the download unless one is already running.
		 */
		public void start() {
			startDownload();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		url = intent == null ? null : intent.getStringExtra("url");
		return binder;
	}

	private void startDownload() {
		if (downloading) {
			return;
		}
		downloading = true;
		String apkUrl = url != null ? url : StaticUtil.downloadurl;
		final File target = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				"partyalliance.apk");
		new HttpUtils().download(apkUrl, target.getPath(), true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				downloading = false;
				// Uses the target path when the response carries no file object.
				installApk(responseInfo.result != null ? responseInfo.result : target);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				downloading = false;
				// 文件已完整存在时也安装
				if ("maybe the file has downloaded completely".equals(msg) && target.exists()) {
					installApk(target);
				}
			}
		});
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The read grant lets the installer open the content URI of the app-private file, and
		// NEW_TASK is needed to start an activity from a service.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileTools.shareableUri(this, file), "application/vnd.android.package-archive");
		startActivity(intent);
		// Stopping here ends the service once the installer is launched; a failed download that is
		// not already complete leaves it running.
		stopSelf();
	}
}
