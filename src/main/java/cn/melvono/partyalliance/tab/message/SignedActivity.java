/*
 * Shows a web page inside the app, by default a page under HttpRequest.BASE_URL keyed with the
 * user's key, and lets that page call back into the activity through JavaScript. The activity
 * registers itself under two JavaScript names. Through them the page can launch WeChat, start a
 * share, set the title, open a download link, or move to the native score and membership screens.
 * MyWebViewClient keeps links on the page's own hosts inside the web view and sends other web
 * links to an external viewer. Back navigation walks the web history before leaving the screen.
 */
package cn.melvono.partyalliance.tab.message;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.util.HttpRequest;
import android.view.Gravity;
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
import cn.melvono.partyalliance.tab.mine.EarnScoreActivity;
import cn.melvono.partyalliance.tab.mine.MemberServicesActivity;

import com.eltarix.myview.SignCustomShareBoard;
import com.welrovik.tools.EditTxtUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 类描述：微信关注引导活动2
 */
@SuppressLint("SetJavaScriptEnabled")
public class SignedActivity extends BasePartyAllianceActivity {
	private WebView mWebView;
	private String url;
	private String title;
	private LinearLayout ll_nonet;
	/**
	 * Counts page starts so the loading dialog appears only for the first page; later navigations
	 * load without it.
	 */
	private int showNum=1;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_signed_web);
		// The "banner" extra picks the page; without it the default page URL is built with the
		// user key appended as a query parameter.
		url = getIntent().getStringExtra("banner");
		title = getIntent().getStringExtra("title");
		if(title==null){
			title="微信关注";
		}
		setTitle(title);
		if (url == null) {
			url = HttpRequest.BASE_URL
					+ "members/drawpageinfo.do?key="
					+ mApplication.getUserKey();
		}
		// initViews starts loading url, so url and title must already be set when it runs.
		initViews();
		initEvents();
	}

	@Override
	public void onRightClicked(View v) {
		// Finishes the activity first, then passes the click to the base handler.
		finish();
		super.onRightClicked(v);
	}

	@Override
	@SuppressLint("JavascriptInterface")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With web history, the back key steps back in the page and restores the starting title,
		// which setZhaobiaoTitle may have replaced, and the event is consumed; otherwise default
		// back handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			if(title!=null){
				setTitle(title);
			}
			if (mWebView != null) {
				mWebView.goBack();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回上一级网页
	 */
	@Override
	public void onLeftClicked(View v) {
		// Works like the back key: step back in the web history if possible, otherwise run the
		// base class's left-button action.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			if(title!=null){
				setTitle(title);
			}
		} else {
			super.onLeftClicked(v);
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initViews() {

		mWebView = (WebView) findViewById(R.id.myWeb);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// 设置webview支持JS
		webSettings.setJavaScriptEnabled(true);
		ll_nonet = (LinearLayout) findViewById(R.id.ll_noNet);
		// Tapping the no-network panel hides it and reloads the starting url, not the page that
		// failed.
		ll_nonet.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ll_nonet.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(url);
            }
        });
		
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

		// Both names bind to this activity, so every @JavascriptInterface method below can be
		// reached under either name.
		mWebView.addJavascriptInterface(this, "WeiChat");
		mWebView.addJavascriptInterface(this, "zhaobiao");
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new MyWebViewClient());

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * 跳到微信
	 */
	@JavascriptInterface
	public void skipWeiChat() {
		// Targets the launcher activity of the com.tencent.mm package directly; NEW_TASK starts it
		// in its own task.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setComponent(comp);
		intent.setAction("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// If the activity cannot be started, for example because the app is not installed, a toast
		// asks the user to open it by hand.
		try {
			startActivity(intent);
		} catch (Exception e) {
			showCustomToast("辛苦小主，手动打开下微信哦，积分马上到你手!");
		}
	}

	/**
	 * 分享到微信、qq
	 */
	@JavascriptInterface
	public void skipShare(String tittle, String url, String content) {
		// Registers the QQ handler and content, then the WeChat ones, on mController using the
		// title, link and text from the page, and then shows the share board.
		addQQPlatform(tittle, url, content);
		addWXPlatform(tittle, url, content);
		postShare();
	}

	/**
	 * 发送分享
	 */
	private void postShare() {
		// A new board is created on each call and shown centred over the whole window.
		SignCustomShareBoard shareBoard = new SignCustomShareBoard(this);
		if (shareBoard.isShowing()) {
			shareBoard.dismiss();
		} else {
			shareBoard.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Share service held by this activity; both add*Platform methods set their share content on
	 * it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * 分享到微信
	 */
	private void addWXPlatform(String tittle, String url, String content) {
		String appId = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				SignedActivity.this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 设置微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		// 设置title
		weixinContent.setTitle(tittle);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(url);
		// 设置分享图片
		weixinContent.setShareImage(new UMImage(SignedActivity.this,
				R.drawable.wwchat72));
		mController.setShareMedia(weixinContent);

	}

	/**
	 * 分享到qq
	 */
	private void addQQPlatform(String tittle, String url, String content) {

		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(SignedActivity.this,
				appId, appKey);
		// The handler's target URL is fixed, while the QQ content below carries the link passed
		// from the page.
		qqSsoHandler.setTargetUrl("http://www.umeng.com/social");
		qqSsoHandler.addToSocialSDK();

		// 设置分享文字
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		// 设置分享title
		qqShareContent.setTitle(tittle);
		// 设置分享图片
		qqShareContent.setShareImage(new UMImage(SignedActivity.this,
				R.drawable.ic_launcher));
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);
	}

	/**
	 * 类描述：网页加载
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links whose host matches BASE_URL or the starting url stay in the web view; a null
			// host or any other host is handled outside it. Example: a third-party https link
			// opens in an external browser, while a link with a non-web scheme is ignored.
			String host = Uri.parse(url).getHost();
			if (host == null
					|| (!host.equalsIgnoreCase(Uri.parse(HttpRequest.BASE_URL).getHost())
					&& !host.equalsIgnoreCase(Uri.parse(SignedActivity.this.url).getHost()))) {
				String scheme = Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					// A failure to find an external viewer is ignored without feedback.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
				}
				// Both branches return true, so the web view never follows a link on its own;
				// in-app pages are loaded through view.loadUrl.
				return true;
			}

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
			if(showNum==1){
			    showProDialog("加载中……");
			}
			showNum++;
			super.onPageStarted(view, url, favicon);
		}

		@Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
		    // On a load error the dialog closes and the page is replaced by the no-network panel,
		    // whose tap handler reloads url.
		    hideProDialog();
            super.onReceivedError(view, errorCode, description, failingUrl);
		    ll_nonet.setVisibility(View.VISIBLE);
		    mWebView.setVisibility(View.GONE);
        }
	}

	/**
	 * Created while the activity is built, so handleMessage runs on that thread's looper; what 0
	 * sets the title bar text from msg.obj.
	 */
	final Handler cwjHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 更新UI的操作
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

	/**
	 * 设置招标过来标题
	 */
	@JavascriptInterface
	public void setZhaobiaoTitle(String tittle) {
		// JavaScript interface calls arrive on a WebView background thread, so the title change is
		// posted to cwjHandler instead of applied here; titles that EditTxtUtils.isNull rejects
		// are ignored.
		if (!EditTxtUtils.isNull(tittle)) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = tittle;
			cwjHandler.sendMessage(msg);
		}
	}

	/**
	 * 招标文件下载
	 */
	@JavascriptInterface
	public void zhaobiaoDownload(String url) {
		// Any app handling ACTION_VIEW for the link may open it; a parse or start failure shows a
		// server-error toast.
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			showCustomToast("服务器异常请稍后再来");
		}
	}


	@JavascriptInterface
	public void RealeaseProjet() {
        // Opens the score screen for a result with request code 100, marks the release flow
        // through the two extras, and records an analytics event.
        Intent intents = new Intent(SignedActivity.this, EarnScoreActivity.class);
        intents.putExtra("release", "release");
        intents.putExtra("Release_project", "Hold_gold");
        MobclickAgent.onEventValue(SignedActivity.this, "EarnScoreActivity", null, 2147483644);
        startActivityForResult(intents, 100);
	}

	/*
	 * 升级服务
	 */
	@JavascriptInterface
	public void BuyMemberService() {
		Intent intents = new Intent(SignedActivity.this,
				MemberServicesActivity.class);
		startActivity(intents);
	}

}
