/*
 * Response handler for MyMessageActivity that keeps a value and a code given at construction. It
 * passes the result to the base class's onSuccess, then parses the result's string form as JSON,
 * printing any JSONException.
 */
package com.eltarix.handler;

import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.welrovik.http.AbstractHhandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HangyeModifyHandler extends AbstractHhandler<MyMessageActivity> {
	private String value;
	private String code;
	public HangyeModifyHandler(MyMessageActivity activity, String value, String code){
		super(activity);
		this.value = value;
		this.code = code;
	}
	
	@Override
	public void onSuccess(Object jsonStr) {
		super.onSuccess(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
