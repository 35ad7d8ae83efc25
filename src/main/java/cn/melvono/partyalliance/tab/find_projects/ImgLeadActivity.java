/*
 * Shows a web page chosen by intent extras: "tit" sets the title, and only a "showType" of "1"
 * makes the WebView visible and loads "intentPath". The back key steps back through web history.
 * When no history is left, or the top-left button is pressed, the activity opens NewActivity with
 * extra "a" set to 1 and finishes.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.NewActivity;

import com.welrovik.tools.EditTxtUtils;

public class ImgLeadActivity extends BasePartyAllianceActivity {
	private WebView webView;
	private String showType;
	private String intentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_img_lead);

		String title = getIntent().getStringExtra("tit");
		if (!EditTxtUtils.isNull(title)) {
			mTopView.setTitle(title);
		}

		showType = getIntent().getStringExtra("showType");
		intentPath = getIntent().getStringExtra("intentPath");

		webView = (WebView) findViewById(R.id.web);

		// Needs the showType extra. With any value other than "1", nothing is loaded and the
		// WebView keeps its layout visibility.
		if (showType.equals("1")) {
			webView.setVisibility(View.VISIBLE);
			initEv();

		}
	}

	private void initEv() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// File access stays on, but pages loaded from file URLs cannot read other files or
			// other origins.
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setBuiltInZoomControls(true);
		if (!EditTxtUtils.isNull(intentPath)) {
			webView.loadUrl(intentPath);
		}
		webView.setWebViewClient(new webViewClient());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 只处理返回键，其他按键交给系统
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// With history left, it goes back one page and reports the key handled. Otherwise it
		// leaves for NewActivity and returns false.
		boolean flag = true;
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			Intent intent = new Intent(this, NewActivity.class);
			intent.putExtra("a", 1);
			startActivity(intent);
			finish();
			flag = false;
		}

		return flag;
	}

	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView, so onKeyDown can step back through it.
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onLeftClicked(View view) {
		Intent intent = new Intent(this, NewActivity.class);
		intent.putExtra("a", 1);
		startActivity(intent);
		finish();
		super.onLeftClicked(view);
	}

	@Override
	protected void initEvents() {

	}
}
