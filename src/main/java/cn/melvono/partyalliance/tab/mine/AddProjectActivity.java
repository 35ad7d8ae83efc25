/*
 * Provides a form for adding a project entry with an owner company, a project name and an area,
 * and posts it to the server. Tapping the area row opens ProjectCitySeclectActivity. The chosen
 * area comes back through onNewIntent, which stores arenId and arenNmae and shows the name. Saving
 * runs baocun, which validates the three fields and sends them as query parameters. On status 200
 * it opens MyMessageActivity and finishes. Pressing back while any field has content asks for
 * confirmation through show before leaving.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.onViewClick;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProjectActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * 业主公司
	 */
	private EditText cpName;
	/**
	 * 项目名称
	 */
	private EditText pjName;
	/**
	 * 地区
	 */
	private TextView arenText;

	/**
	 * Save button; its click reaches baocun through onClick.
	 */
	private TextView btnSava;
	private RelativeLayout rl;

	/**
	 * Area id and name filled only by onNewIntent; arenId stays 0 until a result tagged 3 arrives.
	 */
	private int arenId;
	private String arenNmae;

	/**
	 * One-element arrays built by baocun from the current fields; each element becomes one
	 * repeated query parameter.
	 */
	private int[] arID;
	private String[] cpNames;
	private String[] pjNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_add_project);
		setTitle("项目经历");
		mTopView.setLeftEnabled(true);
		inView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extra pl defaults to 5, so only an intent tagged 3 replaces the stored area id (default
		// 6) and name; any other intent shows the stored name again and still turns the text
		// black.
		int pas = Integer.valueOf(intent.getIntExtra("pl", 5));
		if (pas == 3) {
			arenId = intent.getIntExtra("partentid3", 6);
			arenNmae = intent.getStringExtra("partentname3");
		}
		arenText.setText(arenNmae);
		arenText.setTextColor(Color.BLACK);
	}

	private void inView() {
		cpName = (EditText) findViewById(R.id.company_name);
		pjName = (EditText) findViewById(R.id.project_na);
		rl = (RelativeLayout) findViewById(R.id.project_aren);
		rl.setOnClickListener(this);

		btnSava = (TextView) findViewById(R.id.btn_save);
		btnSava.setOnClickListener(this);

		arenText = (TextView) findViewById(R.id.text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_aren:
			Intent intent = new Intent(AddProjectActivity.this,
					ProjectCitySeclectActivity.class);
			// onNewIntent only accepts area extras whose pl is 3, the same value sent here as
			// place.
			intent.putExtra("place", 3);
			startActivity(intent);
			break;
		case R.id.btn_save:
			baocun();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLeftClicked(View view) {
		// Each field contributes 1 when filled and 0 when empty or still showing 必选, and the flags
		// are ORed. Example: empty company, area 必选, empty project gives 0|0|0 = 0, a normal back;
		// a filled company alone gives 1 and opens the confirmation.
		int i = 0;
		i = i
				| (EditTxtUtils.isNull(cpName.getText().toString()) ? 0 : 1)
				| (arenText.getText().equals("必选") ? 0 : 1)
				| (EditTxtUtils.isNull(pjName.getText().toString()) ? 0 : 1);
		if (i != 0) {
			show();
		} else {
			super.onLeftClicked(view);
		}
	}

	/**
	 * Checks the company, then the area, then the project; the first missing one shows a toast and
	 * stops. The area counts as missing while it shows the placeholder 必选 or is blank.
	 */
	private void baocun() {
		if (EditTxtUtils.isNull(cpName.getText().toString())) {
			showCustomToast("业主公司不能为空");
			return;
		} else if ((arenText.getText().equals("必选") | arenText.getText().equals(
				""))) {
			showCustomToast("地区不能为空");
			return;
		} else if (EditTxtUtils.isNull(pjName.getText().toString())) {
			showCustomToast("项目不能为空");
			return;
		}
		if (!EditTxtUtils.isNull(cpName.getText().toString())) {
			cpNames = new String[] { cpName.getText().toString() };
		}
		if (!EditTxtUtils.isNull(pjName.getText().toString())) {
			pjNames = new String[] { pjName.getText().toString() };
		}
		if (!EditTxtUtils.isNull(arenId + "")) {
			arID = new int[] { arenId };
		}
		// Every value goes as a query parameter on a POST to the save endpoint, with the user's
		// key added first.
		HttpUtils mhttp = new HttpUtils();
		RequestParams params = new RequestParams();
		String pathUrl = HttpRequest.BASE_URL
				+ "beforeproject/save_before_project.do";
		params.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance_2().getUserKey());
		for (int i = 0; i < cpNames.length; i++) {
			params.addQueryStringParameter("proprietorCompanyName", cpNames[i]);
		}
		for (int i = 0; i < pjNames.length; i++) {
			params.addQueryStringParameter("projectName", pjNames[i] + "");
		}
		for (int i = 0; i < arID.length; i++) {
			params.addQueryStringParameter("areaId", arID[i] + "");
		}
		// onStart shows the progress dialog, and both outcomes hide it. A failure shows the network
		// message when there is no network and the save-failed message otherwise.
		mhttp.send(HttpMethod.POST, pathUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideProDialog();
				if (!hasNetwork()) {
					showCustomToast("当前网络异常，请检查网络连接");
				} else {
					Toast.makeText(getApplicationContext(), "你没有保存成功",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showProDialog("正在加载...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideProDialog();
				String josns = arg0.result;
				try {
					JSONObject obj = new JSONObject(josns);
					// status arrives as a string and is parsed to an int before the switch.
					int sta = Integer.valueOf(obj.getString("status"));
					// Any status other than 200 reports that the save failed and leaves the form open.
					switch (sta) {
					case -999:
					default:
						Toast.makeText(getApplicationContext(), "你没有保存成功",
								Toast.LENGTH_SHORT).show();
						break;
					case 200:
						Toast.makeText(getApplicationContext(), "保存成功",
								Toast.LENGTH_SHORT).show();
						// Opens MyMessageActivity with aa set to add, then finishes so back does
						// not return to the filled form.
						Intent gi = new Intent(AddProjectActivity.this,
								MyMessageActivity.class);
						gi.putExtra("aa", "add");
						startActivity(gi);
						finish();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "你没有保存成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * No extra events to register; the listeners are attached in inView.
	 */
	@Override
	protected void initEvents() {
	}

	/**
	 * Confirmation used by onLeftClicked when any field has content; confirming finishes without
	 * saving, whatever index the callback passes.
	 */
	private void show() {
		CallUtils callUtils = new CallUtils();
		callUtils.showLoacationDialog(this, mScreenWidth, mViewContent,
				"内容尚未保存确定放弃？", new onViewClick() {
					@Override
					public void OnClick(int ii) {
						finish();
					}
				}, null);
	}

}
