/*
 * Lets the user edit one profile or project field, chosen by the int extra "message". initViews
 * reads the intent extras, makes the matching EditText visible and records the choice in flag. The
 * save button (onRightClicked) then branches on flag. Cases 1 to 4 hand the text back through
 * check(), and case 2 must pass isEmail first. Cases 5 and 6 post the change to the server through
 * upData, and case 7 opens VipTryOutActivity with the entered name. initViews must run before a
 * save, because it sets flag, key and the record fields.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.util.HttpRequest;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.eltarix.myview.DialogManager;
import com.welrovik.tools.CustomLengthFilter;
import com.welrovik.tools.EditTxtUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 修改个人信息
 * 
 */
public class ChangeMessageActivity extends BasePartyAllianceActivity {

	/**
	 * Seven inputs share one layout; initViews makes only the one that matches the message type
	 * visible.
	 */
	private EditText nameEditText;
	private EditText emailEditText;
	private EditText jobEditText;
	private EditText factoryEditText;
	private EditText companyEditText;
	private EditText projectEditText;
	private EditText et_real_name;
	/**
	 * Result intent aimed at MyMessageActivity. It is built in onRightClicked and filled in
	 * check(), so it must be assigned before check() runs.
	 */
	private Intent data;
	/**
	 * The record's area, project name and company name come from the intent. The update request
	 * sends them unchanged alongside whichever field is being edited.
	 */
	private String areaId;
	private String projectName;
	private String proprietorCompanyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addContentView(R.layout.activity_change_message);
		initViews();
		initEvents();
	}

	@Override
	public void onLeftClicked(View v) {
		super.onLeftClicked(v);
	}
    /**
     * The key and record id are read only in cases 5 and 6, and upData sends both as query
     * parameters.
     */
    private String key;
    private String membersBeforeProjectRecordId;
	@Override
	protected void initViews() {
		super.initViews();
		mTopView.setRightText("保存");
		factoryEditText = (EditText) findViewById(R.id.et_factory_name);
		nameEditText = (EditText) findViewById(R.id.et_true_name);
		emailEditText = (EditText) findViewById(R.id.et_email_name);
		jobEditText = (EditText) findViewById(R.id.et_job_name);
		companyEditText = (EditText) findViewById(R.id.et_company_name);
		projectEditText = (EditText) findViewById(R.id.et_project_name);
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		Intent intent = getIntent();
		int messageType = intent.getIntExtra("message", 0);
		String value = intent.getStringExtra("value");
		String cpvalue = intent.getStringExtra("cpvalue");
		String pjvalue = intent.getStringExtra("pjvalue");
		// The same value goes into five inputs, though only one is visible. The literal 待完善 is
		// turned into empty text so it is not edited as real content.
		if (value != null) {
			if (value.equals("待完善")) {
				value = "";
			}
			nameEditText.setText(value);
			emailEditText.setText(value);
			jobEditText.setText(value);
			factoryEditText.setText(value);
			et_real_name.setText(value);
		}
		switch (messageType) {

		case 1:
			mTopView.setTitle("修改公司名称");
			factoryEditText.setVisibility(View.VISIBLE);
			// The cursor moves to the end only when the value is at most 20 characters; otherwise
			// the default cursor position is kept. Cases 2, 3 and 4 use limits of 30, 10 and 10.
			if (value.length() <= 20) {
				factoryEditText.setSelection(value.length());
			}
			flag = 1;
			break;
		case 2:
			mTopView.setTitle("修改电子邮箱");
			emailEditText.setVisibility(View.VISIBLE);
			if (value.length() <= 30) {
				emailEditText.setSelection(value.length());
			}
			flag = 2;
			break;
		case 3:
			mTopView.setTitle("修改职位");
			jobEditText.setVisibility(View.VISIBLE);
			if (value.length() <= 10) {
				jobEditText.setSelection(value.length());
			}
			flag = 3;
			break;
		case 4:
			mTopView.setTitle("修改真实姓名");
			if (value.length() <= 10) {
				nameEditText.setSelection(value.length());
			}
			nameEditText.setVisibility(View.VISIBLE);
			flag = 4;
			break;
		case 5:// 修改公司经历
			mTopView.setTitle("项目经历");
			companyEditText.setVisibility(View.VISIBLE);
			if (!EditTxtUtils.isNull(cpvalue)) {
				companyEditText.setText(cpvalue);
			}
			key = getIntent().getStringExtra("key");
			membersBeforeProjectRecordId = getIntent().getStringExtra("pjid");
			areaId = getIntent().getStringExtra("arid");
			projectName=getIntent().getStringExtra("pjvalue");
			flag = 5;
			break;
		case 6:// 修改项目经历
			mTopView.setTitle("项目经历");
			projectEditText.setVisibility(View.VISIBLE);
			if (!EditTxtUtils.isNull(pjvalue)) {
				projectEditText.setText(pjvalue);
			}
			key = getIntent().getStringExtra("key");
			membersBeforeProjectRecordId = getIntent().getStringExtra("pjid");
			areaId = getIntent().getStringExtra("arid");
			proprietorCompanyName=getIntent().getStringExtra("cpvalue");
			flag = 6;
			break;
		case 7:
			mTopView.setTitle("修改姓名");
			et_real_name.setVisibility(View.VISIBLE);
			flag = 7;
			break;
		}
	}

	/**
	 * Set by initViews and read by onRightClicked, upData and the delayed runnable. It stays 0
	 * when no message type matches, and then saving does nothing.
	 */
	int flag = 0;
	String itemValue = "";

	/**
	 * Replaces every filter on the field with a single CustomLengthFilter.
	 */
	public static void setLength(EditText editText, int length) {
		InputFilter[] filters = { new CustomLengthFilter(length) };
		editText.setFilters(filters);
	}

	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);
		EditTxtUtils.HideKeyboard(v);
		switch (flag) {
		case 1:
			data = new Intent(ChangeMessageActivity.this,
					MyMessageActivity.class);
			itemValue = factoryEditText.getText().toString();
			check();
			break;
		case 2:
			data = new Intent(ChangeMessageActivity.this,
					MyMessageActivity.class);
			itemValue = emailEditText.getText().toString();
			// On an invalid address the tip is shown and the branch exits before check(), so the
			// screen stays open.
			if (!isEmail(itemValue)) {
				DialogManager.showTipMessage(ChangeMessageActivity.this,
						"邮箱格式错误");
				break;
			}
			check();
			break;
		case 3:
			data = new Intent(ChangeMessageActivity.this,
					MyMessageActivity.class);
			itemValue = jobEditText.getText().toString();
			check();
			break;
		case 4:
			data = new Intent(ChangeMessageActivity.this,
					MyMessageActivity.class);
			itemValue = nameEditText.getText().toString();
			check();
			break;
		case 5:
			upData();
			break;
		case 6:
			upData();
			break;
		case 7:
			Intent intent = new Intent(ChangeMessageActivity.this,
					VipTryOutActivity.class);
			itemValue = et_real_name.getText().toString();
			intent.putExtra("name", itemValue);
			intent.putExtra("flag", 1);
			// The name is passed on only when it is non-empty and EditTxtUtils.isNull rejects it.
			if (itemValue.length() > 0 && !EditTxtUtils.isNull(itemValue)) {
				startActivity(intent);
			} else {
				DialogManager.showTipMessage(ChangeMessageActivity.this,
						"输入不能为空");
			}
			break;
		}
	}

	// 编辑项目经历
	private void upData() {
		HttpUtils utils = new HttpUtils();
		String url = HttpRequest.BASE_URL
				+ "beforeproject/update_before_project.do";
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("key", key);
		params.addQueryStringParameter("membersBeforeProjectRecordId",
				membersBeforeProjectRecordId);
		switch (flag) {
		case 5:// 改公司经历
			if (!EditTxtUtils.isNull(companyEditText.getText().toString())) {
				params.addQueryStringParameter("proprietorCompanyName",
						companyEditText.getText().toString());
				params.addQueryStringParameter("areaId", areaId+"");
				params.addQueryStringParameter("projectName", projectName);
			} else {
				showCustomToast("输入不能为空");
				return;
			}
			break;
		case 6:// 改项目经历
			if (!EditTxtUtils.isNull(projectEditText.getText().toString())) {
				params.addQueryStringParameter("projectName", projectEditText
						.getText().toString());
				params.addQueryStringParameter("proprietorCompanyName",proprietorCompanyName);
				params.addQueryStringParameter("areaId", areaId+"");
			} else {
				showCustomToast("输入不能为空");
				return;
			}
			break;
		}
		// onStart shows the progress dialog, and every outcome (failure, each status, JSON error)
		// hides it again.
		utils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				hideProDialog();
				// A failure with no network gets a connectivity hint; any other failure gets the
				// generic message.
				if (!hasNetwork()) {
					showCustomToast("请检查网络连接");
				} else {
					showCustomToast("修改失败");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showProDialog("正在加载...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String gg = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(gg);
					// status is read as a string and converted to int. -999 and any status other
					// than 200 both report failure.
					switch (Integer.valueOf(jsonObject.getString("status"))) {
					case -999:
						hideProDialog();
						showCustomToast("修改失败");
						break;
					case 200:// 修改成功
						hideProDialog();
						showCustomToast("修改成功");
						// The 1000 ms delay lets the success toast be seen before leaving. The
						// runnable reads the input when it runs and passes it as "cp" for flag 5
						// or "pro" for flag 6.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(
										ChangeMessageActivity.this,
										ModifyOrDeleteActivity.class);
								if (flag == 5) {
									intent.putExtra(
											"cp",
											companyEditText.getText().toString());
								} else if (flag == 6) {
									intent.putExtra(
											"pro",
											projectEditText.getText()
													.toString());
								}
								startActivity(intent);
								// Finishing removes this screen, so going back from
								// ModifyOrDeleteActivity skips the edit form.
								finish();
							}
						}, 1000);
						break;
					default:
						hideProDialog();
						showCustomToast("修改失败");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					hideProDialog();
					showCustomToast("修改失败");
				}
			}
		});
	}

	/**
	 * With non-empty input, puts itemValue into data, sets result code 111 and closes. Empty input
	 * only shows a tip.
	 */
	private void check() {
		if (itemValue.length() > 0 && !EditTxtUtils.isNull(itemValue)) {
			data.putExtra("itemValue", itemValue);
			setResult(111, data);
			finish();
		} else {
			DialogManager.showTipMessage(ChangeMessageActivity.this, "输入不能为空");
		}
	}

	public static boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		boolean yesNo = m.matches();
		try {
			if (yesNo) {
				String suffix = strEmail.substring(strEmail.indexOf("@") + 1);
				suffix = suffix.substring(suffix.indexOf(".") + 1); // 去掉邮件地址中@后面第一个.之前的字符，仅保留后面的部分。
				String[] suffixArray = { "com", "cn", "net", "org", "com.cn" }; // email后缀的白名单
				// Reset to false so that only a whitelisted suffix can set it back to true.
				yesNo = false;
				for (String s : suffixArray) {
					if (suffix.equals(s)) {
						yesNo = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			yesNo = false;
		}
		return yesNo;

	}

	/**
	 * Left empty; all setup happens in initViews and the save handler.
	 */
	@Override
	protected void initEvents() {

	}
}
