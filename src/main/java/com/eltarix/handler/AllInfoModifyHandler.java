/*
 * Response handler bound to a MyMessageActivity: after the base class's onSuccess runs, the
 * result's string form is parsed as a JSON object, and a JSONException is only printed.
 */
package com.eltarix.handler;

import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.welrovik.http.AbstractHhandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInfoModifyHandler extends AbstractHhandler<MyMessageActivity> {

	public AllInfoModifyHandler(MyMessageActivity activity) {
		super(activity);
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
