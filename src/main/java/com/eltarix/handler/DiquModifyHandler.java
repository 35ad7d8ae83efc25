/*
 * Response handler for a MyMessageActivity request: after the base class's onSuccess runs, the
 * result's string form is parsed as a JSON object, and a malformed body only prints a stack trace.
 */
package com.eltarix.handler;

import cn.melvono.partyalliance.tab.mine.MyMessageActivity;

import com.welrovik.http.AbstractHhandler;

import org.json.JSONException;
import org.json.JSONObject;

public class DiquModifyHandler extends AbstractHhandler<MyMessageActivity> {

	public DiquModifyHandler(MyMessageActivity activity) {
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
