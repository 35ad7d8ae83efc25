/*
 * Shows a web page in a WebView, takes its URL from the "banner" intent extra and an optional
 * top-bar title from "title". JavaScript is on, and the activity is exposed to the page as
 * "zhaobiao", so page scripts can call setZhaobiaoTitle, which passes the text to cwjHandler to
 * set the top bar title. The back key and the top-bar left button step back through the WebView
 * history before leaving the screen. A load error swaps the WebView for the no-network panel, and
 * tapping that panel reloads the original URL.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.welrovik.tools.EditTxtUtils;

public class AdprojectWebActivity extends BasePartyAllianceActivity {
	private WebView mWebView;
	private String url;
	private String title;
	/**
	 * Counts page starts; because it begins at 1, only the first onPageStarted shows the loading
	 * dialog, and later navigations or redirects push it past 1 and show none.
	 */
	private int showNum = 1;
	private LinearLayout ll_nonet;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_signed_web);

		url = getIntent().getStringExtra("banner");
		title = getIntent().getStringExtra("title");

		if (title != null) {
			setTitle(title);
		}
		initViews();
		initEvents();
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the WebView has history; otherwise default handling
		// runs and closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if (mWebView != null) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initEvents() {

	}



	@Override
	public void onLeftClicked(View view) {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onLeftClicked(view);
		}

	}


	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initViews() {
		mWebView = (WebView) findViewById(R.id.myWeb);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);

		ll_nonet = (LinearLayout) findViewById(R.id.ll_noNet);
		ll_nonet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retrying restores the WebView and reloads the intent URL, not the URL that
				// failed.
				ll_nonet.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.loadUrl(url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		mWebView.loadUrl(url);

		// Page scripts reach this activity as window.zhaobiao; only methods marked
		// @JavascriptInterface are callable from the page.
		mWebView.addJavascriptInterface(this, "zhaobiao");
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	@JavascriptInterface
	public void setZhaobiaoTitle(String tittle) {
		// This runs on the WebView's JavaScript thread, so the title goes through cwjHandler
		// instead of touching views directly; text rejected by EditTxtUtils.isNull is dropped.
		if (!EditTxtUtils.isNull(tittle)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = tittle;
			cwjHandler.sendMessage(msg);
		}
	}

	// 使打开的网页在本WebView中显示
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView, and returning true tells the WebView the
			// navigation was handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			hideProDialog();
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			if (showNum == 1) {
				showProDialog("加载中……");
			}
			showNum++;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			hideProDialog();
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the WebView and shows the retry panel whose click listener reloads url.
			ll_nonet.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created during activity construction, so messages are handled on the main thread; message 0
	 * sets the top bar title, and any exception is swallowed.
	 */
	final Handler cwjHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					mTopView.setTitle((String) msg.obj);
				} catch (Exception e) {

				}
				break;
			}
		}
	};

}
