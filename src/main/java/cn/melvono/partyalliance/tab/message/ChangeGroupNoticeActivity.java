/*
 * Edits a group's announcement. The screen is prefilled from the content extra, and the delete
 * icon clears the text. The Save button on the top bar posts the current text to the group's
 * announcement endpoint, and the screen closes only when the server answers status 200.
 */
package cn.melvono.partyalliance.tab.message;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.welrovik.http.AsyncHttpRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeGroupNoticeActivity extends BasePartyAllianceActivity implements View.OnClickListener {
private String id;
private String content;
private ImageView btn_delete;
private EditText editText;
private String notice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_change_group_notice);
		mTopView.setLeftEnabled(true);
		mTopView.setRightText("保存");
		setTitle("修改群公告");
		// groupId becomes a path segment of the request URL built in onRightClicked.
		id = getIntent().getStringExtra("groupId");
		editText = (EditText) findViewById(R.id.set_notice);
		content = getIntent().getStringExtra("content");
		editText.setText(content);
		btn_delete = (ImageView) findViewById(R.id.delete_project_notice);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	protected void initEvents() {
		
	}
	@Override
	public void onRightClicked(View v) {
		super.onRightClicked(v);
		// The text is read when Save is tapped, so every edit up to that moment is sent.
		notice=editText.getText().toString();
		HttpUtils http=new HttpUtils();
		String url=AsyncHttpRequestUtil.baseurlString+"group/"+id+"/announcement";
		RequestParams params=new RequestParams();
		// All values, the user key included, go in the query string even though the request is a
		// POST.
		params.addQueryStringParameter("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.addQueryStringParameter("notice", notice);
		// The request goes out as POST and asks for PATCH through the _method parameter.
		params.addQueryStringParameter("_method", "PATCH");
		http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showCustomToast("保存失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result=arg0.result;
				try {
					JSONObject object=new JSONObject(result);
					// Only status 200 closes the screen, with a toast. Other statuses and bad
					// JSON leave it open with no message.
					int status=Integer.valueOf(object.getString("status"));
					switch (status) {
					case 200:
						showCustomToast("保存成功");
						finish();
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
}
