/*
 * Edits or deletes one saved project-experience record whose id, company, project name and area
 * arrive as extras on the launching intent. Tapping the company or project field opens
 * ChangeMessageActivity with the current values, and tapping the area opens a city picker. Results
 * come back through onNewIntent, which rewrites the text views and the area id. Save posts the
 * current texts and area id to the update endpoint, and delete asks for confirmation before
 * posting to the delete endpoint. Both requests show a progress dialog from onStart, hide it on
 * every outcome, and route back to MyMessageActivity with a different "aa" extra.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.util.HttpRequest;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.onViewClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyOrDeleteActivity extends BasePartyAllianceActivity implements OnClickListener{
	private TextView cpName;
	private TextView arenName;
	private TextView pjName;
	private TextView btnSava;
	private TextView btnDelete;
	
	private int areaId;
	/**
	 * Area id that is sent on save and forwarded to ChangeMessageActivity; it starts as the
	 * incoming areaId and is replaced only by a nonzero "partentid4" from onNewIntent.
	 */
	private int chengShiId;
	private int cityId;
	private int projectID;

	/**
	 * Forwarded unchanged as the "key" parameter of both requests and as the "key" extra to
	 * ChangeMessageActivity.
	 */
	private String keString;

	private String company;
	private String aren;
	private String beforeCompanyName;
	private String projectName;
	private String area;


	private String project;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_modify_or_delete);
		setTitle("项目经历");
		mTopView.setLeftEnabled(true);
		inView();
		
	}

	/**
	 * The back button starts MyMessageActivity with "aa" set to "bb" rather than finishing; "bb"
	 * differs from the "cc" sent after a save and the "del" sent after a delete.
	 */
	@Override
	public void onLeftClicked(View view){
		Intent intent=new Intent(ModifyOrDeleteActivity.this,MyMessageActivity.class);
		intent.putExtra("aa", "bb");
		startActivity(intent);
	}
	private void inView() {
		cpName = (TextView) findViewById(R.id.company_text);
		cpName.setOnClickListener(this);
		arenName = (TextView) findViewById(R.id.aren_text);
		arenName.setOnClickListener(this);
		pjName = (TextView) findViewById(R.id.project_text);
		pjName.setOnClickListener(this);
		btnSava = (TextView) findViewById(R.id.btn_sa);
		btnSava.setOnClickListener(this);
		btnDelete = (TextView) findViewById(R.id.btn_del);
		btnDelete.setOnClickListener(this);
		// Each string extra here is dereferenced at once, so the launching intent must carry
		// "key", "proprietorCompanyName", "projectName" and "areaName".
		keString = getIntent().getStringExtra("key").toString();
		projectID = getIntent().getIntExtra("mbersBeforeProjectRecordId", 0);
		beforeCompanyName = getIntent().getStringExtra("proprietorCompanyName").toString();
		projectName = getIntent().getStringExtra("projectName").toString();
		area = getIntent().getStringExtra("areaName").toString();
		cpName.setText(beforeCompanyName);
		pjName.setText(projectName);
		arenName.setText(area);
		arenName.setTextColor(Color.BLACK);
		// A missing "areaId" defaults to 1, and chengShiId copies it so an unchanged area is still
		// sent on save.
		areaId = getIntent().getIntExtra("areaId", 1);
		chengShiId = areaId;
		
		
	}
	@Override
	protected void initEvents() {
		
	}
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// "tag" selects which text the returned value fills: 1 the company, 2 the project name,
		// 100 the area name; any other tag, including the default 0, changes no text in this
		// switch.
		int key = intent.getIntExtra("tag", 0);
		switch (key) {
		
		case 1:
			company = intent.getStringExtra("itemValue");
			cpName.setText(company);
			break;
		case 100:
			aren = intent.getStringExtra("partentname4");
			arenName.setText(aren);
			arenName.setTextColor(Color.BLACK);
			break;
		case 2:
			project = intent.getStringExtra("itemValue");
			pjName.setText(project);
			break;
			

		default:
			break;
		}
		// Checked on every new intent whatever the tag; 0 (absent) keeps the previous area id,
		// e.g. a company-only result leaves chengShiId as it was.
		cityId = intent.getIntExtra("partentid4", 0);
		if (cityId!=0) {
			chengShiId = cityId;
		}
		// "cp" and "pro" are applied after the switch, so when present they override any
		// "itemValue" text set above.
		String cp = intent.getStringExtra("cp");
		
		if (cp!=null) {
			cpName.setText(cp);
		}
		String pro = intent.getStringExtra("pro");
		if (pro!=null) {
			pjName.setText(pro);
		}
		
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_text:
			// ChangeMessageActivity receives both current texts, the area and record ids as
			// strings, and the key; "message" is 5 for the company field and 6 for the project
			// field.
			Intent inten = new Intent(ModifyOrDeleteActivity.this,ChangeMessageActivity.class);
			inten.putExtra("cpvalue", cpName.getText().toString());
			inten.putExtra("arid",String.valueOf(chengShiId));
			inten.putExtra("pjvalue", pjName.getText().toString());
			inten.putExtra("pjid", String.valueOf(projectID));
			inten.putExtra("key", keString);
			inten.putExtra("message", 5);
			startActivity(inten);
			// overridePendingTransition only takes effect right after startActivity, which is why
			// show() follows each launch.
			show();
			break;
		case R.id.aren_text:
			Intent in = new Intent(ModifyOrDeleteActivity.this,ProjectCitySeclectActivity.class);
			// 100 is also the tag that onNewIntent treats as an area-name result.
			in.putExtra("message", 100);
			startActivity(in);
			show();
			break;
		case R.id.project_text:
			Intent intens = new Intent(ModifyOrDeleteActivity.this,ChangeMessageActivity.class);
			intens.putExtra("pjvalue", pjName.getText().toString());
			intens.putExtra("cpvalue", cpName.getText().toString());
			intens.putExtra("arid", String.valueOf(chengShiId));
			intens.putExtra("pjid", String.valueOf(projectID));
			intens.putExtra("key", keString);
			intens.putExtra("message", 6);
			startActivity(intens);
			show();
			break;
		case R.id.btn_sa:
			upChange();
			break;
		case R.id.btn_del:
			answerDelete();
			break;
		default:
			break;
		}
	}

	/**
	 * deleteProject runs only from the callback handed to the dialog, so no request is sent until
	 * that callback's OnClick fires.
	 */
	private void answerDelete() {
		CallUtils calldialog = new CallUtils();
		calldialog.showLoacationDialog(ModifyOrDeleteActivity.this,
				mScreenWidth, mViewContent, "您确定要删除项目经历吗？",
				new onViewClick() {

					@Override
					public void OnClick(int id) {
						deleteProject();
					}
				}, null);
	}
	protected void deleteProject() {
		HttpUtils httpUtils = new HttpUtils();
		String path=HttpRequest.BASE_URL+"beforeproject/delete_before_project.do";
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("key", keString);
		// The record is identified by the key and projectID alone; both go in the query string
		// although the method is POST.
		params.addQueryStringParameter("membersBeforeProjectRecordId", String.valueOf(projectID));
		
		httpUtils.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				hideProDialog();
				if(!hasNetwork()){
					showCustomToast("请检查网络连接");
				}else{
					showCustomToast("删除失败");
				}
				
			}

			@Override
			public void onStart() {
				super.onStart();
				showProDialog("正在加载");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
				
				try {
					JSONObject jsonObject=new JSONObject(result);
					// The status field arrives as a string and is parsed to an int.
					int stats=Integer.valueOf(jsonObject.getString("status"));
						// -42 refuses the deletion with a toast asking to keep at least one
						// project experience, 200 returns to MyMessageActivity with "aa" set to
						// "del" and finishes this screen, -999 reports failure, and any other
						// status only closes the progress dialog.
						switch (stats) {
						case -42:
							hideProDialog();
							showCustomToast("请至少保存一个项目经历");
							break;
						case 200:
							hideProDialog();
							showCustomToast("删除成功");
							Intent intent=new Intent(ModifyOrDeleteActivity.this,MyMessageActivity.class);
							intent.putExtra("aa", "del");
							startActivity(intent);
							ModifyOrDeleteActivity.this.finish();
							break;
						case -999:
							hideProDialog();
							showCustomToast("删除失败");
							break;

						default:
							hideProDialog();
							break;
						}
					
				} catch (JSONException e) {
					e.printStackTrace();
					hideProDialog();
					showCustomToast("删除失败");
				}		
			}
			
		});
		
	}

	private void show(){
		this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	/**
	 * 项目经验的修改
	 */
	protected void upChange() {
		HttpUtils httpUtils = new HttpUtils();
		String urlString=HttpRequest.BASE_URL+"beforeproject/update_before_project.do";
		RequestParams pams=new RequestParams();
		pams.addQueryStringParameter("key", keString);
		pams.addQueryStringParameter("membersBeforeProjectRecordId", String.valueOf(projectID));
		// Sends what the text views show now, not the company or project fields, so values set
		// through either "itemValue" or "cp"/"pro" are included.
		pams.addQueryStringParameter("proprietorCompanyName", cpName.getText().toString());
		pams.addQueryStringParameter("projectName", pjName.getText().toString());
		pams.addQueryStringParameter("areaId", String.valueOf(chengShiId));
		httpUtils.send(HttpMethod.POST, urlString, pams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				hideProDialog();
				if(!hasNetwork()){
					showCustomToast("请检查网络连接");
				}else{
					showCustomToast("修改失败");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showProDialog("正在加载...");
			}

			@Override
			public void onSuccess (ResponseInfo<String> responseInfo) {
				String json=responseInfo.result;
				try {
					JSONObject jsObject=new JSONObject(json);
					int stats=Integer.valueOf(jsObject.getString("status"));
						switch (stats) {
						case -999:
							hideProDialog();
							showCustomToast("修改失败");
							break;
						case 200:
							hideProDialog();
							showCustomToast("修改成功");
							// On 200 this screen stays open; after 1000 ms MyMessageActivity
							// starts with "aa" set to "cc", and the runnable reads the view texts
							// at that moment rather than when the response arrived.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intent=new Intent(ModifyOrDeleteActivity.this,MyMessageActivity.class);
									intent.putExtra("aa", "cc");
									intent.putExtra("aren", arenName.getText().toString());
									intent.putExtra("projectname", pjName.getText().toString());
									intent.putExtra("id", String.valueOf(projectID));
									startActivity(intent);
								}
							}, 1000);
							
							break;

						// Statuses other than 200 and -999 close the dialog with no message.
						default:
							hideProDialog();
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
}
