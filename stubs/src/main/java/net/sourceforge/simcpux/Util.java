// Stands in for the WeChat sample's Util helpers (a fresh pay request; an API registered with the app id).
package net.sourceforge.simcpux;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Util {

	public static PayReq getInstanceReq() {
		return new PayReq();
	}

	public static IWXAPI getInstanceApi(Context context, String appId) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
		return api;
	}
}
