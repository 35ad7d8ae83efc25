/*
 * A form for one or two earlier project experiences, each made of an owner company name, a project
 * name and an area. Tapping an area row opens ProjectCitySeclectActivity, and the chosen area
 * comes back through onNewIntent. The visibility of ll_addExperience decides whether the second
 * entry counts. The right button validates the visible entries, copies them into parallel arrays
 * and POSTs them. The left button leaves at once only when nothing was entered; otherwise it asks
 * for confirmation before discarding.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ProjectExperienceActivity extends BasePartyAllianceActivity {

	private RelativeLayout rl_projectAren;
	private RelativeLayout rl_projectAren2;
	private TextView text;
	private TextView text2;
	/**
	 * Set from the "city" extra of the returning intent. A value of 2 fills the first area slot;
	 * anything else, including an absent extra, fills the second.
	 */
	private int city;
	private String partentname;
	private String partentname2;
	private EditText companyName;
	private EditText projectName;
	private EditText companyName2;
	private EditText projectName2;
	private LinearLayout ll_addExperience;
	private TextView btn_addExperiences;
	private TextView textInfo;
	/**
	 * Stays 0 until an area is picked for the first entry. areaID2 works the same way for the
	 * second entry.
	 */
	private int areaID;
	private int areaID2;
	private TextView btnDelete;
	/**
	 * cpName, pjName and arID are filled by onRightClicked and read by BaoCun. Element i of each
	 * array belongs to the same entry.
	 */
	private String[] cpName;
	private String[] pjName;
	private int[] arID;
	public static int STATUS_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.project_experience);
		setTitle("项目经历");
		mTopView.setRightText("保存");
		mTopView.setLeftEnabled(true);

		initEvents();
		inview();

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// ProjectCitychildrenActivity adds "city" only when its aren is 2, which is the value the
		// first area row sends.
		city = intent.getIntExtra("city", 0);
		if (city == 2) {
			areaID = intent.getIntExtra("partentid", 0);
			partentname = intent.getStringExtra("partentname");
			// Replacing the placeholder "必选" is what marks an area as chosen, because validation
			// compares the label text against that placeholder.
			text.setText(partentname);
			text.setTextColor(Color.BLACK);
		} else {
			areaID2 = intent.getIntExtra("partentid2", 0);
			partentname2 = intent.getStringExtra("partentname2");
			text2.setText(partentname2);
			text2.setTextColor(Color.BLACK);
		}

	}

	private void inview() {

		btn_addExperiences = (TextView) findViewById(R.id.btn_add_experience);
		ll_addExperience = (LinearLayout) findViewById(R.id.ll_add_experience);
		textInfo = (TextView) findViewById(R.id.textview);
		rl_projectAren = (RelativeLayout) findViewById(R.id.project_aren);
		rl_projectAren2 = (RelativeLayout) findViewById(R.id.project_aren2);
		companyName = (EditText) findViewById(R.id.company_name);
		companyName2 = (EditText) findViewById(R.id.company_name2);
		projectName = (EditText) findViewById(R.id.project_names);
		projectName2 = (EditText) findViewById(R.id.project_names2);

		text = (TextView) findViewById(R.id.text);
		text2 = (TextView) findViewById(R.id.text2);
		btnDelete = (TextView) findViewById(R.id.btn_delete);
	}

	/**
	 * Dispatches on the clicked view id. The first area row passes aren=2 so the pick returns to
	 * slot one; the second passes no extra, so the pick lands in slot two. The add and delete
	 * buttons show or hide the second entry.
	 */
	public void projectExperience(View view) {
		switch (view.getId()) {
		case R.id.project_aren:
			Intent i = new Intent(ProjectExperienceActivity.this,
					ProjectCitySeclectActivity.class);
			i.putExtra("aren", 2);
			startActivity(i);
			break;
		case R.id.project_aren2:
			Intent intent = new Intent(ProjectExperienceActivity.this,
					ProjectCitySeclectActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_add_experience:
			ll_addExperience.setVisibility(View.VISIBLE);
			textInfo.setVisibility(View.GONE);
			btn_addExperiences.setVisibility(View.GONE);

			break;
		// Clears the second entry's text fields and restores its label to the placeholder, so the
		// save and leave checks treat that entry as empty.
		case R.id.btn_delete:
			ll_addExperience.setVisibility(View.GONE);
			textInfo.setVisibility(View.VISIBLE);
			btn_addExperiences.setVisibility(View.VISIBLE);
			btn_addExperiences
					.setBackground(getResources()
							.getDrawable(R.drawable.btn_add_project_experience));
			btn_addExperiences.setClickable(true);

			companyName2.setText("");
			projectName2.setText("");
			text2.setText("必选");
			text2.setTextColor(getResources().getColor(R.color.tint_white));

			break;

		}

	}

	@Override
	public void onRightClicked(View v) {

		// All six values are read before the base click handling runs.
		String cp = companyName.getText().toString();
		String cp2 = companyName2.getText().toString();
		String t1 = text.getText().toString();
		String t2 = text2.getText().toString();
		String pj = projectName.getText().toString();
		String pj2 = projectName2.getText().toString();
		super.onRightClicked(v);
		// When the second entry is hidden, only the first entry must be complete. When it is
		// shown, both entries must be complete. The first empty field shows a toast and returns
		// without saving.
		switch (ll_addExperience.getVisibility()) {
		case View.GONE:
			if (EditTxtUtils.isNull(cp)) {
				showCustomToast("业主公司不能为空");
				return;
			}
			if (t1.equals("必选")) {
				showCustomToast("地区不能为空");
				return;
			}
			if (EditTxtUtils.isNull(pj)) {
				showCustomToast("项目名称不能为空");
				return;
			}

			break;
		case View.VISIBLE:
			if (EditTxtUtils.isNull(cp)) {
				showCustomToast("业主公司不能为空");
				return;
			}
			if (t1.equals("必选")) {
				showCustomToast("地区不能为空");
				return;
			}
			if (EditTxtUtils.isNull(pj)) {
				showCustomToast("项目名称不能为空");
				return;
			}
			if (EditTxtUtils.isNull(cp2)) {
				showCustomToast("业主公司不能为空");
				return;
			}

			if (t2.equals("必选")) {
				showCustomToast("地区不能为空");
				return;
			}
			if (EditTxtUtils.isNull(pj2)) {
				showCustomToast("项目名称不能为空");
				return;
			}
			break;
		}
		// The checks above guarantee every field reaching this point is filled. The hidden case
		// therefore gives one-element arrays and the shown case takes the two-element branches.
		// Example: cp "A" and cp2 "B" give cpName {"A","B"}.
		switch (ll_addExperience.getVisibility()) {
		case View.GONE:
			if (!EditTxtUtils.isNull(cp)) {
				cpName = new String[] { cp };
			}
			if (!EditTxtUtils.isNull(pj)) {
				pjName = new String[] { pj };
			}
			if (!EditTxtUtils.isNull(areaID + "")) {
				arID = new int[] { areaID };
			}
			break;
		case View.VISIBLE:

			if (!EditTxtUtils.isNull(cp) && !EditTxtUtils.isNull(cp2)) {
				cpName = new String[] { cp, cp2 };
			}
			if (!EditTxtUtils.isNull(cp) && EditTxtUtils.isNull(cp2)) {
				cpName = new String[] { cp };
			}
			if (!EditTxtUtils.isNull(cp2) && EditTxtUtils.isNull(cp)) {
				cpName = new String[] { cp2 };
			}
			if (!EditTxtUtils.isNull(pj) && !EditTxtUtils.isNull(pj2)) {
				pjName = new String[] { pj, pj2 };
			}
			if (!EditTxtUtils.isNull(pj) && EditTxtUtils.isNull(pj2)) {
				pjName = new String[] { pj };
			}
			if (!EditTxtUtils.isNull(pj2) && EditTxtUtils.isNull(pj)) {
				pjName = new String[] { pj2 };
			}
			if (!EditTxtUtils.isNull(areaID + "")
					&& !EditTxtUtils.isNull(areaID2 + "")) {
				arID = new int[] { areaID, areaID2 };
			}
			if (!EditTxtUtils.isNull(areaID + "")
					&& EditTxtUtils.isNull(areaID2 + "")) {
				arID = new int[] { areaID };
			}
			if (!EditTxtUtils.isNull(areaID2 + "")
					&& EditTxtUtils.isNull(areaID + "")) {
				arID = new int[] { areaID2 };
			}

			break;
		}

		BaoCun();
	}

	/**
	 * Builds a POST to BASE_URL plus the save path, carrying the user key. Each array element is
	 * added under the same parameter name, so two entries send proprietorCompanyName, projectName
	 * and areaId twice each, in entry order.
	 */
	private void BaoCun() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String pathUrl = HttpRequest.BASE_URL;
		pathUrl += "beforeproject/save_before_project.do";
		params.addQueryStringParameter("key", PartyAllianceApplication
				.getInstance().getUserKey());
		for (int i = 0; i < cpName.length; i++) {
			params.addQueryStringParameter("proprietorCompanyName", cpName[i]);
		}
		for (int i = 0; i < pjName.length; i++) {
			params.addQueryStringParameter("projectName", pjName[i] + "");

		}
		for (int i = 0; i < arID.length; i++) {
			params.addQueryStringParameter("areaId", arID[i] + "");
		}

		httpUtils.send(HttpMethod.POST, pathUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// The progress dialog opened in onStart is hidden first on both the
						// failure and the success path. When there is no network, only the network
						// message is shown.
						hideProDialog();
						// A missing network gets its own message.
						if (!hasNetwork()) {
							showCustomToast("当前网络异常，请检查网络连接");
							return;
						}
						Toast.makeText(getApplicationContext(),
								"你没有保存成功", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onStart() {
						super.onStart();

						showProDialog("正在加载...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						hideProDialog();

						String jsons = arg0.result;
						try {
							JSONObject json = new JSONObject(jsons);
							int status = Integer.valueOf(json.getString("status"));
							switch (status) {
							// Status 200 opens MyMessageActivity with "aa"="add", shows a success
							// toast and closes the form. Status -999 shows the failure toast. Any
							// other status is ignored without a message.
							case 200:
								Intent instant = new Intent(
										ProjectExperienceActivity.this,
										MyMessageActivity.class);
								instant.putExtra("aa", "add");
								startActivity(instant);
								Toast.makeText(getApplicationContext(), "保存成功",
										Toast.LENGTH_SHORT).show();

								finish();
								break;
							case -999:
								Toast.makeText(getApplicationContext(),
										"你没有保存成功", Toast.LENGTH_SHORT).show();
								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	@Override
	public void onLeftClicked(View v) {
		String cp = companyName.getText().toString();
		String pj = projectName.getText().toString();
		String cp2 = companyName2.getText().toString();
		String pj2 = projectName2.getText().toString();

		// Leaves directly only if every field of the counted entries is empty and each area label
		// still shows the placeholder. Each flag is 1 for a filled field, and any 1 makes the OR
		// nonzero. Example: only cp filled gives flag1=1, so flag is 1 and the dialog appears.
		switch (ll_addExperience.getVisibility()) {
		case View.GONE:
			if (EditTxtUtils.isNull(cp) && text.getText().equals("必选")
					&& EditTxtUtils.isNull(pj)) {
				super.onLeftClicked(v);
			} else {
				int flag = 0;
				int flag1 = EditTxtUtils.isNull(cp) ? 0 : 1;
				int flag2 = text.getText().equals("必选") ? 0 : 1;
				int flag3 = EditTxtUtils.isNull(pj) ? 0 : 1;
				flag = flag1 | flag2 | flag3;
				if (flag != 0) {
					showDialogs();

				}
			}
			break;
		case View.VISIBLE:
			if (EditTxtUtils.isNull(cp) && text.getText().equals("必选")
					&& EditTxtUtils.isNull(pj) && EditTxtUtils.isNull(cp2)
					&& text2.getText().equals("必选") && EditTxtUtils.isNull(pj2)) {
				super.onLeftClicked(v);
			} else {
				int flag = 0;
				int flag1 = EditTxtUtils.isNull(cp) ? 0 : 1;
				int flag2 = text.getText().equals("必选") ? 0 : 1;
				int flag3 = EditTxtUtils.isNull(pj) ? 0 : 1;
				int flag4 = EditTxtUtils.isNull(cp2) ? 0 : 1;
				int flag5 = text2.getText().equals("必选") ? 0 : 1;
				int flag6 = EditTxtUtils.isNull(pj2) ? 0 : 1;
				flag = flag1 | flag2 | flag3 | flag4 | flag5 | flag6;
				if (flag != 0) {
					showDialogs();

				}
			}
			break;

		}
	}

	/**
	 * Confirming in the dialog finishes the activity and drops the unsaved input. A null is passed
	 * as the last argument.
	 */
	private void showDialogs() {
		CallUtils calldialog = new CallUtils();
		calldialog.showLoacationDialog(this, mScreenWidth, mViewContent,
				"内容尚未保存，确定放弃？", new onViewClick() {

					@Override
					public void OnClick(int type) {

						finish();

					}
				}, null);

	}
}
