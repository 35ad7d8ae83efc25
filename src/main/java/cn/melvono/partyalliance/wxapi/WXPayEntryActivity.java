/*
 * Receives WeChat payment results and reports them to the user or to a registered callback. On
 * creation or on a new intent, the activity hands the intent to the WeChat API, which calls back
 * onResp. A payment response's error code goes to the static callback if one was registered
 * through setWeinPay; otherwise it shows a toast. Every response, of any type, closes the
 * activity, which is registered with the screen manager while it is alive.
 */
package cn.melvono.partyalliance.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.android.photopicker.util.WeixinPayCallback;
import com.welrovik.tools.ScreenManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.sourceforge.simcpux.Constants;

public class WXPayEntryActivity extends BasePartyAllianceActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TextView pays;

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Static, so a callback set before this activity starts carries over into it and stays until
	 * it is replaced.
	 */
	private static WeixinPayCallback callbaCodeP;

	private static WXPayEntryActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		pays = (TextView) findViewById(R.id.tvs);
		instance = this;
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		ScreenManager.getScreenManager().pushActivity(this);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		ScreenManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent reflects the latest WeChat launch rather than
		// the original one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * 外部调用改变接收
	 * 
	 * @param callbaCode
	 */
	public static void setWeinPay(WeixinPayCallback callbaCode) {
		callbaCodeP = callbaCode;
	}

	@Override
	public void onResp(BaseResp resp) {
		// 发起支付或分享后，收到微信消息后的回调，在此得到跟现场相别的处理码
		// errCode等于0代表支付成功，-1代表支付错误，-2代表取消下单

		// 5 为微信支付的回调类型
		if (resp.getType() == 5) {
			int codes = resp.errCode;
			// When a callback is registered, it alone handles the code and no toast appears.
			if (callbaCodeP != null) {
				callbaCodeP.getCode(codes);
			} else {
				// Codes other than 0, -1 and -2 show nothing.
				if (codes == 0) {
					Toast.makeText(this, "支付成功", 2).show();
				} else if (codes == -1) {
					Toast.makeText(this, "支付失败", 2).show();
				} else if (codes == -2) {
					Toast.makeText(this, "取消支付", 2).show();
				}
			}
		}
		finish();

	}

	@Override
	protected void initEvents() {

	}
}
