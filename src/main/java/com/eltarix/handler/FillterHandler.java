/*
 * Response handler for MainTabActivity that parses the body as JSON and turns its "datas" array
 * into a list of ProjectData with Gson; parse failures are printed and swallowed.
 */
package com.eltarix.handler;

import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ProjectData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovik.http.AbstractHhandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FillterHandler extends AbstractHhandler<MainTabActivity> {

	public FillterHandler(MainTabActivity activity) {
		super(activity);
	}

	@Override
	public void onSuccess(Object jsonStr) {
		super.onSuccess(jsonStr);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonStr.toString());
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<ProjectData> type at
			// runtime, which a plain class literal would lose to erasure; a missing "datas" key
			// throws JSONException here.
			List<ProjectData> projectList = gson.fromJson(jsonObj.getJSONArray("datas")
					.toString(), new TypeToken<List<ProjectData>>() {
			}.getType());
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
