/*
 * Screen for writing a private message about a project. The right button labelled "发送" reads the
 * text and rejects empty input. Otherwise it sends a GET with the user key, the "proId" extra, the
 * content and the "toMemberId" extra as toMember. Status 200 sets RESULT_OK and closes the screen,
 * the known error statuses show a crouton with their message, and any other status shows nothing.
 */
package cn.melvono.partyalliance.tab.find_projects;

import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WritePrivateMessageActivity extends BasePartyAllianceActivity {

	private EditText mWriteMsgEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(R.layout.activity_write_private_message);
		initViews();
		initEvents();
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void initViews() {
		mTopView.setRightText("发送");
		// The left view's text is set to blank spaces.
		mTopView.mLeftView.setText("     ");
		// The title is the "name" extra passed in by the caller.
		setTitle(getIntent().getStringExtra("name"));
		mWriteMsgEditText = (EditText) findViewById(R.id.write_msg);
	}
	
	@Override
	public void onRightClicked(View v) {
		String content = mWriteMsgEditText.getEditableText().toString();
		if (TextUtils.isEmpty(content)) {
			this.showAlertCrouton("请输入文字");
			return; 
		}
		
		writePrivateMsg(getIntent().getStringExtra("proId"), content, getIntent().getStringExtra("toMemberId"));
	}
	
	private void writePrivateMsg(String proId, String content, String toMember) {
		RequestParams params = new RequestParams();
		params.put("key",  mApplication.getUserKey());
		params.put("proId", proId);
		params.put("content", content);
		params.put("toMember", toMember);
		HttpRequest.get("qlm_lm/promessagenew/add_messsage.do", params, false, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// The status is read as a string and parsed, and a non-numeric value is caught
					// and only printed. The screen stays open for every status except 200.
					int status = Integer.valueOf(response.getString("status"));
					switch (status) {
					case -15:
						showAlertCrouton("消息内容长度大于80");
						break;
					case 200:
						setResult(RESULT_OK);
						finish();
						break;
					case -16:
						showAlertCrouton("用户ID异常");
						break;
					case -3:
						showAlertCrouton("项目不存在");
						break;
					case -14:
						showAlertCrouton("无此用户");
						break;
					case 101:
						showAlertCrouton("未知异常，操作不成功");
						break;
					case -17:
						showAlertCrouton("在一个项目中，接受人和发送人都不是项目所有人");
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
