/*
 * Reports the outcome of a change request to MyMessageActivity. The server's "status" integer goes
 * back together with the flag and item value captured at construction, so the activity can tell
 * which entry the reply belongs to.
 */
package com.eltarix.handler;

import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.welrovik.http.AbstractHhandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMessageHandler extends AbstractHhandler<MyMessageActivity> {
	private int flag;
	private String itemValue;

	public ChangeMessageHandler(MyMessageActivity activity,int flag,String itemValue) {
		super(activity);
		this.flag = flag;
		this.itemValue = itemValue;
	}

	@Override
	public void onSuccess(Object jsonStr) {
		super.onSuccess(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr.toString());
			// If the body is not a JSON object or lacks "status", the constructor or getInt
			// throws, and the activity is not called back.
			activity.onChangeResponseSuccess(jsonObj.getInt("status"),flag,itemValue);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
