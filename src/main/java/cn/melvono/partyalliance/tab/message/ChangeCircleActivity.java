/*
 * Lets the user change their industry and business-area settings. Tapping a row opens a picker for
 * a result. onActivityResult turns the returned itemValue into an edit request. A 200 reply writes
 * the value into the application's cached User and re-runs initEvents to redraw both labels. An
 * intent re-delivered through onNewIntent with a hangyeOther extra sends a custom industry the
 * same way. The field hangye carries the chosen label into the success callback, which reads it
 * when the reply arrives rather than when the request was sent.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.User;
import cn.melvono.partyalliance.tab.mine.CitySeclectActivity;
import cn.melvono.partyalliance.tab.mine.HangyeSeclectActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ChangeCircleActivity extends BasePartyAllianceActivity implements View.OnClickListener{

	public TextView tv_product;
	public TextView tv_range;
	private RelativeLayout rl_business_range;
	private RelativeLayout rl_my_product;
	/**
	 * Request codes that let onActivityResult tell the area picker's result from the industry
	 * picker's.
	 */
	private static final int REQUESTCODE_RANG = 600;
	private static final int REQUESTCODE_HANGYE=700;
	/**
	 * Selected sub-area ids keyed by top-level area id; replaced each time initEvents parses the
	 * cached areasSelected JSON.
	 */
	private Map<Integer,ArrayList<Integer>> map =new HashMap<Integer,ArrayList<Integer>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_chang1e_circle);
		initViews();
		initEvents();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String hangyeOther=intent.getStringExtra("hangyeOther");
		// The pending label is set to 其他 even when no hangyeOther extra came, but a request goes
		// out only when one did; on a 200 reply the label and the extra text are stored together.
		hangye="其他";
		if (hangyeOther!=null) {
			sendHangyeRequest("hangye", "17",hangyeOther);
		}
	}
	@Override
	protected void initEvents() {
		
		// Rebuilds both labels from the cached user; it does nothing if no user is cached, and
		// leaves a label unchanged when its field is empty.
		User user=PartyAllianceApplication.getInstance_2().getUser_2();
		if (user!=null) {
			if (!EditTxtUtils.isNull(user.getHangye())) {
				if (tv_product!=null) {
					if (EditTxtUtils.isNull(user.getHangyeOther())) {
						tv_product.setText(user.getHangye());
					}else {
						// A free-text industry is shown after the industry name, in grey inside
						// full-width brackets.
						tv_product.setText(Html.fromHtml(user.getHangye()+"<font color='#787878'>（"+user.getHangyeOther()+"）</font>"));
					}
				}
			}
			if (!EditTxtUtils.isNull(user.getAreasSelected())) {
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				// The JSON text is parsed, re-serialised and read as a map, and Gson turns the
				// string keys into Integer keys. For example {"3":[31,32],"5":[]}, with parentList
				// areas 3 named A and 5 named B, gives the text A; because area 5 has no selected
				// sub-area. Names follow the HashMap's iteration order, not parentList order.
				JsonElement je = parser.parse(user.getAreasSelected());
				String json = gson.toJson(je);
				map = gson.fromJson(json, new TypeToken<HashMap<Integer, ArrayList<Integer>>>(){}.getType());
				StringBuilder sBuilder = new StringBuilder();
				// list the names of top-level areas that have at least one selected sub-area
				for (Iterator iterator = map.entrySet().iterator(); iterator
						.hasNext();) {
					Map.Entry entry = (Map.Entry) iterator.next();
					for (Iterator iteratorz = PartyAllianceApplication.parentList.iterator(); iteratorz.hasNext();) {
						LocationData areaData = (LocationData) iteratorz.next();
						if (areaData.getId() == (Integer)entry.getKey()) {
							if (((ArrayList<Integer>) entry.getValue()).size()!=0) {
								sBuilder.append(areaData.getName()+";");
							}
						}
					}
				}
				if (tv_range!=null&&sBuilder!=null) {

					tv_range.setText(sBuilder);
				}
			}
		}
	}
	@Override
	protected void initViews() {
		super.initViews();
		setTitle("修改行业圈子");
		rl_business_range = (RelativeLayout) findViewById(R.id.rl_business_range);
		rl_my_product = (RelativeLayout) findViewById(R.id.rl_my_product);
		tv_product = (TextView) findViewById(R.id.tv_hangye);
		tv_range = (TextView) findViewById(R.id.tv_range);
		rl_business_range.setOnClickListener(this);
		rl_my_product.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_business_range:
			// The area picker opens in city mode with page_type areaType; its result must carry an
			// itemValue extra.
			Intent intent2 = new Intent(ChangeCircleActivity.this, CitySeclectActivity.class);
			intent2.putExtra("isCity", true);
			intent2.putExtra("page_type", "areaType");
			startActivityForResult(intent2, REQUESTCODE_RANG);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_my_product:
			Intent intents = new Intent(ChangeCircleActivity.this, HangyeSeclectActivity.class);
			intents.putExtra("help", true);
			startActivityForResult(intents, REQUESTCODE_HANGYE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	private String hangye;
	
	/**
	 * Posts one profile-field edit. editItem selects which cached field a 200 reply updates, and
	 * hangyeOther is added only when it is not null.
	 */
	private void sendHangyeRequest(final String editItem, final String itemValue,final String hangyeOther) {
		
		RequestParams params = new RequestParams();
		params.add("key", PartyAllianceApplication.getInstance_2().getUserKey());
		params.add("editItem", editItem);
		params.add("itemValue", itemValue);
		if (hangyeOther!=null) {
			params.add("hangyeOther", hangyeOther);
		}
		AsyncHttpRequestUtil.post("qlm_lm/memberinfo/edit_info_20151228.do", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(Throwable arg0) {
				// Only timeouts and other I/O failures get the network toast; other failures pass
				// on silently.
				if (arg0 instanceof SocketTimeoutException
						|| arg0 instanceof IOException) {
					showCustomToast("当前网络异常,请检查网络连接");
				}
				super.onFailure(arg0);
			}

			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					// A missing or non-numeric status throws and is only printed. Status 101 shows
					// an alert, and any status other than 101 or 200 is ignored.
					int status = Integer
							.valueOf(arg0.getString("status"));
					switch (status) {
					case 101:
						showAlertCrouton("未知异常，操作不成功");
						break;
					case 200:
						if (editItem.equals("hangye")) {
							PartyAllianceApplication.getInstance_2().getUser_2().setHangye(hangye);
							// hangyeOther is copied when one is sent or the cached user already has one. An
							// industry-picker result passes null, which clears it.
							if (hangyeOther!=null || PartyAllianceApplication.getInstance_2().getUser_2().getHangyeOther()!=null) {
								PartyAllianceApplication.getInstance_2().getUser_2().setHangyeOther(hangyeOther);
							}
						} else if (editItem.equals("areasSelected")) {
							PartyAllianceApplication.getInstance_2().getUser_2().setAreasSelected(itemValue);
						}
						// Redraws the labels from the cached user that was just updated.
						initEvents();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTCODE_RANG:

			// resultCode is not checked, so any returned intent that carries an itemValue triggers
			// a request.
			if (data != null) {
				String itemValue = data.getStringExtra("itemValue");
				String editItem = "areasSelected";
				if (itemValue != null) {
					sendHangyeRequest(editItem, itemValue,null);
				}
			}
			break;
		case REQUESTCODE_HANGYE:
			if (data!=null) {
				String itemValue=data.getStringExtra("itemValue");
				String editItem ="hangye";
				try {
					// Looks up the label for the numeric itemValue. If parsing throws, hangye
					// keeps its previous value, and the request is still sent when itemValue is
					// present.
					hangye = StaticUtil.industry.get(Integer.parseInt(itemValue));
				} catch (Exception e) {
				}
				if (itemValue!=null) {
					sendHangyeRequest(editItem, itemValue,null);
				}
			}
			break;
		default:
			break;
		}
	}
}
