/*
 * Collects a membership trial application. The form is prefilled from the current user held by the
 * application object, and a later Intent delivered to onNewIntent can replace the name or the
 * industry. Tapping submit checks the network, then checks that every field is filled, then POSTs
 * the values to member_web/senior. The level passed in at launch picks both the page title and the
 * type parameter that is sent. A JSON reply with status 200 saves the entered name on the user,
 * shows a toast and closes the page after a pause.
 */
package cn.melvono.partyalliance.tab.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP会员试用登记
 * 
 */
public class VipTryOutActivity extends BasePartyAllianceActivity  implements View.OnClickListener{
	//申请流程：先判断资料是否填写完整，完善后再提交试用VIP申请
	private EditText name;//申请人名字
	private TextView tel_num;//申请人电话号码
	private TextView btn_commit;//提交按钮
	private EditText text_yewu;
	private EditText et_cp_name,et_zhiwei;//公司名称，职位
	private TextView text_hangye;//行业
	private LinearLayout real_name,ll_industry;
	private RelativeLayout ll_yewu;
	/**
	 * Industry name and its numeric code string; both are set only by onNewIntent with flag 2.
	 */
	private String hangye;
	private String hangyeCode;
	/**
	 * Cursor range and latest text of text_yewu, shared between the watcher callbacks to enforce
	 * its length limit.
	 */
	private int selectionStart, selectionEnd; 
	private CharSequence temp; 
	private int memberLevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_vip_try_out);
		// Example: an "aa" extra of 1 gives the intermediate title here and sends type "0" on
		// submit. A missing extra defaults to 0, which gives the senior title and sends type "1".
		memberLevel = getIntent().getIntExtra("aa", 0);//1为中级会员，其他为高级会员
		if(memberLevel == 1){
			setTitle("中级会员使用登记");
		}else{
			setTitle("高级会员使用登记");
		}
		mTopView.setLeftEnabled(true);
		// Views must be bound before writeMessage, because it writes into them.
		inView();
		writeMessage();
	
	}

	/**
	 * 用用户资料填充表单
	 */
	private void writeMessage() {
		// Fields are filled one at a time, so an exception from the user object stops prefilling
		// at that point and leaves the later fields as laid out. An empty saved value also leaves
		// its field untouched.
		try {
			
			String name = mApplication.getUser_2().getTrueName();
			if(!TextUtils.isEmpty(name)){
				this.name.setText(name);
				this.name.setSelection(this.name.getText().length());//光标所在位置
			}
			
			String num = PartyAllianceApplication.getInstance_2().getUser_2().getUserName();//手机号
			 if(!TextUtils.isEmpty(num)){
				tel_num.setText(num);
			}
			 String  cop = mApplication.getUser_2().getZhiwei();
			if(!TextUtils.isEmpty(cop)){
				et_zhiwei.setText(cop);
				et_zhiwei.setSelection(et_zhiwei.getText().length());
			}
			String  gs = mApplication.getUser_2().getGongsi();
			if(!TextUtils.isEmpty(gs)){
				et_cp_name.setText(gs);
				et_cp_name.setSelection(et_cp_name.getText().length());
			}
			String  hy = mApplication.getUser_2().getHangye();
			if(!TextUtils.isEmpty(hy)){
				text_hangye.setText(hy);
			}
			// Runs after the saved industry, so a chosen industry name replaces it.
			if(!TextUtils.isEmpty(hangye)){
				text_hangye.setText(hangye);
			}
			String  gr = mApplication.getUser_2().getGscp();
			if(!TextUtils.isEmpty(gr)){
				text_yewu.setText(gr);
			}
		} catch (Exception e) {
		}  
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// flag 1 carries a new name and flag 2 an industry code; any other value, including a
		// missing extra, changes nothing.
		int flag=intent.getIntExtra("flag", 0);
		switch (flag) {
		case 1:
			String mingzi=intent.getStringExtra("name");
			name.setText(mingzi);
			break;
		case 2:
			hangyeCode = intent.getStringExtra("hangye");
			if(!EditTxtUtils.isNull(hangyeCode)){
				// The code string is parsed as an int and used as a key of StaticUtil.industry to
				// get the name shown.
				hangye =  StaticUtil.industry.get(Integer.parseInt(hangyeCode));
				
				text_hangye.setText(hangye);  
				
			}
			break;
		default:
			break;
		}
		
	}
	private void inView() {
		text_hangye = (TextView) findViewById(R.id.text_hangye);
		text_yewu = (EditText) findViewById(R.id.text_yewu);
		name = (EditText)findViewById(R.id.vipname);
		tel_num = (TextView) findViewById(R.id.tel_mun);
		btn_commit = (TextView) findViewById(R.id.btn_commit);
		btn_commit.setClickable(true);
		et_cp_name = (EditText)findViewById(R.id.et_cp_name);
		et_zhiwei = (EditText)findViewById(R.id.et_zhiwei);
		real_name = (LinearLayout)findViewById(R.id.real_name);
		ll_industry = (LinearLayout)findViewById(R.id.ll_industry);//行业跳转
		ll_yewu = (RelativeLayout) findViewById(R.id.ll_yewu);//业务
		btn_commit.setOnClickListener(this);
		real_name.setOnClickListener(this);
		ll_industry.setOnClickListener(this);
		ll_yewu.setOnClickListener(this);
		text_yewu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {  
				// Keeps the current text so afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			} 
 
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = text_yewu.getSelectionStart();
				selectionEnd = text_yewu.getSelectionEnd();
				// Text over 100 characters loses the character just before the cursor; for
				// example, typing a 101st character at the end takes the text back to 100.
				if (temp.length() > 100) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					text_yewu.setText(s);
					text_yewu.setSelection(tempSelection);//恢复光标位置
				}
			}
		});	
	}
	@Override
	protected void initEvents() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_industry:
			Intent mInent = new Intent(this,HangyeSeclectActivity.class);
			mInent.putExtra("viptryoutActivity", "viptryoutActivity");//从VipTryOutActivity中进入行业选择界面
			startActivity(mInent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_commit://提交试用申请
			// The network check comes before field validation, so an offline tap only shows the
			// connection toast.
			if(!hasNetwork()){
				showCustomToast( "请检查您的网络连接");
			}else{
				commitRequest();
			}
			break;
		default:
			break; 
		}
		
	}
	/**
	 * Every condition is evaluated because the checks are joined with the non-short-circuit |
	 * operator. Company, position, business and name count as empty when they are blank after
	 * trim, while the industry and phone texts are tested untrimmed.
	 */
	private void commitRequest() {
		//检查公司名称、职位、行业、业务、姓名、手机号是否填写完整
		if(TextUtils.isEmpty(et_cp_name.getText().toString().trim()) | TextUtils.isEmpty(et_zhiwei.getText().toString().trim()) | TextUtils.isEmpty(text_hangye.getText().toString()) |
				TextUtils.isEmpty(text_yewu.getText().toString().trim())  | TextUtils.isEmpty(name.getText().toString().trim()) | TextUtils.isEmpty(tel_num.getText().toString())){
			showCustomToast("您还有资料未完善,请完善后再提交申请");
		}else{
			//提交后的网络请求
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// All values go on the query string even though the request is a POST.
			params.addQueryStringParameter("key", mApplication.getUserKey());//用户通信标识
			//企业名称
			if(!TextUtils.isEmpty(et_cp_name.getText().toString())){
				params.addQueryStringParameter("companyName", et_cp_name.getText().toString());//公司名称
			}
			if(!TextUtils.isEmpty(et_zhiwei.getText().toString())){//公司职位
				params.addQueryStringParameter("position", et_zhiwei.getText().toString());
			}
			if(!EditTxtUtils.isNull(text_hangye.getText().toString())){//行业
				// The displayed industry name is turned back into its numeric key by scanning
				// StaticUtil.industry for an equal value; a name with no match sends no
				// industryId.
				Map<Integer,String> map = StaticUtil.industry;
				Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<Integer, String> entry = it.next();
					if(entry.getValue().equals(text_hangye.getText().toString())){
						params.addQueryStringParameter("industryId", ""+String.valueOf(entry.getKey()));
					}
				}
			}else if(!EditTxtUtils.isNull(hangyeCode)){ 
				params.addQueryStringParameter("industryId", hangyeCode);
			}
			//个人业务
			if(!TextUtils.isEmpty(text_yewu.getText().toString())){
				params.addQueryStringParameter("personalBusiness", text_yewu.getText().toString());
			}
			
			if(!TextUtils.isEmpty(name.getText().toString())){
				params.addQueryStringParameter("userName", name.getText().toString());//真实姓名
			}
			if(!TextUtils.isEmpty(tel_num.getText().toString())){
				params.addQueryStringParameter("phoneNumber", tel_num.getText().toString());//手机号
			}
			if(memberLevel == 1){
				params.addQueryStringParameter("type", "0");//0代表中级会员
			}else{
				params.addQueryStringParameter("type", "1");//1代表高级会员
			}
			// The path is appended directly to BASE_URL with no separator added.
			String pathString = new StringBuilder(String.valueOf(PartyAllianceApplication.BASE_URL)).append("member_web/senior").toString();
			httpUtils.send(HttpRequest.HttpMethod.POST, pathString, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					showCustomToast( "网络连接错误");
				}
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String backData = responseInfo.result;
					try {
						JSONObject obj = new JSONObject(backData);
						// The status arrives as a string and is parsed to an int. Only 200 is
						// acted on; any other value leaves the page open with no message.
						int status = Integer.valueOf(obj.getString("status"));
						switch (status) {
						case 200://保存成功
							String nameString = name.getText().toString();
							// Updating the shared user means later prefills on this page start
							// from the new name.
							PartyAllianceApplication.getInstance_2().getUser_2().setTrueName(nameString);
							showCustomToast("提交成功");
							new Handler().postDelayed(new Runnable() {//延时1.5秒，留出提示时间后关闭页面
								@Override
								public void run() {
									finish();
								}
							}, 1500);//延时
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or that lacks status, ends up here and shows a
						// retry toast.
						e.printStackTrace();
						showCustomToast("提交失败,请稍后重试");
					}
				}
			});
		 

		}
	}

}
