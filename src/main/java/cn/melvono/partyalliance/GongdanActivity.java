/*
 * Shows, for one project, how many members have contacted its key person, with their avatars.
 * onCreate reads the project id from the "id" extra and binds the views, then initEvents sends one
 * GET carrying the user key. A response with status 200 has its "datas" object parsed by Gson into
 * ZongjiShareData and passed to show, which sets the count text and rebuilds the avatar row.
 * Without an id or a network connection no request is sent and the page keeps its layout defaults.
 */
package cn.melvono.partyalliance;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.data.ZongjiShareData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovik.tools.EditTxtUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单详情: the work-order page of a project, opened from the project detail ("已有N人与项目关键人联系")
 * with the project id in the extra "id". It shows how many members contacted the project's key person
 * and their avatars (project_web/project/viewed/{id}/last).
 */
public class GongdanActivity extends BasePartyAllianceActivity {
	/**
	 * Read from the "id" extra; null skips the request.
	 */
	private String projectId;
	private TextView tv_gongdannum;
	private LinearLayout iv_gongdan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_gongdan);
		setTitle("工单详情");
		projectId = getIntent().getStringExtra("id");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		tv_gongdannum = (TextView) findViewById(R.id.tv_gongdannum);
		iv_gongdan = (LinearLayout) findViewById(R.id.iv_gongdan);
	}

	@Override
	protected void initEvents() {
		if (projectId == null || !hasNetwork()) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", mApplication.getUserKey());
		new HttpUtils().send(HttpRequest.HttpMethod.GET,
				PartyAllianceApplication.BASE_URL + "project_web/project/viewed/" + projectId + "/last", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showCustomToast("网络请求失败，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject response = new JSONObject(responseInfo.result);
							// status arrives as a string: a non-numeric value throws
							// NumberFormatException, caught below, and any status other than 200
							// leaves the page unchanged.
							if (Integer.valueOf(response.getString("status")) == 200) {
								show(new Gson().fromJson(response.getString("datas"), ZongjiShareData.class));
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void show(ZongjiShareData data) {
		// Only the number sits inside the font tag, so Html.fromHtml colours just the count, e.g.
		// 3 in orange within 已有3人与项目关键人联系.
		tv_gongdannum.setText(Html.fromHtml("已有<font color='#ff6c00'>" + data.getNum() + "</font>人与项目关键人联系"));
		// Clearing first keeps a repeated response from appending a second set of avatars.
		iv_gongdan.removeAllViews();
		for (String head : data.getHeadImg()) {
			// Inflated against the row without attaching, so the item's layout params are resolved
			// for the LinearLayout before addView.
			View item = LayoutInflater.from(this).inflate(R.layout.checked_contact_item, iv_gongdan, false);
			ImageView image = (ImageView) item.findViewById(R.id.contactitem_touxiang);
			// When EditTxtUtils.isNull reports the URL as empty, the local girl drawable is used
			// instead of loading an image.
			if (EditTxtUtils.isNull(head)) {
				image.setImageResource(R.drawable.girl);
			} else {
				ImageLoader.getInstance().displayImage(head, image, AllianceActivity.options);
			}
			iv_gongdan.addView(item);
		}
	}
}
