/*
 * Handler for a PasswordChangeActivity request, built on AbstractHttpHandler with a waiting
 * message. On success it reads the "status" integer and the "key" string from the JSON body and
 * hands both to the activity.
 */
package com.eltarix.handler;

import cn.melvono.partyalliance.tab.mine.PasswordChangeActivity;

import com.welrovik.http.AbstractHttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PassModifyHandler extends AbstractHttpHandler<PasswordChangeActivity> {

	public PassModifyHandler(PasswordChangeActivity activity, String waitingMsg) {
		super(activity, waitingMsg);
	}

	@Override
	public void onSuccess(Object jsonStr) {
		super.onSuccess(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr.toString());
			// Both fields are required: if either is absent, the JSONException is printed and
			// onResponseSuccess is not called.
			activity.onResponseSuccess(jsonObj.getInt("status"), jsonObj.getString("key"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
