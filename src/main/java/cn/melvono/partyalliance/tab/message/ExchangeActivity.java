/*
 * Shows the signed-in user's business-card exchange requests in a list and lets them accept the
 * ones sent to them. On creation the list is first filled from a JSON array cached in user
 * preferences under the request path. The largest cached id becomes lastId, and
 * new_swap_request.do is then queried with it so that returned entries are appended to the list.
 * Each row is drawn from its status ("1" shows a request message, "2" a became-friends message)
 * and from which side of the request the signed-in user is on. Tapping an incoming "1" row calls
 * agree_add.do and changes that row's status; mExchangeDatas, mAdapter and window are shared
 * between these steps and their response callbacks.
 */
package cn.melvono.partyalliance.tab.message;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ExchangeMemberData;
import cn.melvono.partyalliance.data.MemberData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.db.DatabaseHelper;
import com.eltarix.myview.DialogManager;
import com.eltarix.myview.ProgressbarWindow;
import com.eltarix.myview.RoundImageView;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeActivity extends BasePartyAllianceActivity {
	
	private DatabaseHelper databaseHelper;
	
	private TextView tittleView;
	private ListView mListView;
	private BaseListAdapter<ExchangeMemberData> mAdapter;
	/**
	 * The list the adapter shows. Cache parsing replaces it with a new list, and the network
	 * callback appends to it, so the adapter must be created only after the cache has been read.
	 */
	List<ExchangeMemberData> mExchangeDatas;
	private Boolean isLoadBoolean;
	private boolean loadedFromCache = false;
	/**
	 * Highest id found in the cached list, or 0 when nothing was cached or parsing failed early.
	 * It is sent with the request and decides whether the response gets cached.
	 */
	private int lastId = 0;
	/**
	 * Progress popup for an accept request, kept in a field so the response callback can dismiss
	 * it in every outcome branch.
	 */
	private ProgressbarWindow window;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentView(R.layout.activity_exchange_notice);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		super.initViews();

		tittleView = (TextView) findViewById(R.id.tv_top_bar);

		databaseHelper = new DatabaseHelper(getApplicationContext());
		
		mListView = (ListView) findViewById(R.id.lv_exchange_notice);
		
		mExchangeDatas = new ArrayList<ExchangeMemberData>();
		
		setTitle("名片交换请求");
	}

	@Override
	protected void initEvents() {
		// Order matters: CheckLastid sets lastId before the request is built. The adapter is
		// created afterwards, so it receives the list the cache loads produced rather than the
		// empty one from initViews.
		CheckLastid();
		inMessageList(lastId+"");
		mAdapter = new BaseListAdapter<ExchangeMemberData>(ExchangeActivity.this,
				mExchangeDatas) {

			@Override
			public View bindView(int position, View view, ViewGroup parent) {

				// A new row view is inflated on every call and the recycled view parameter is
				// ignored, so no row state carries over between binds.
				final ExchangeMemberData data = getItem(position);
				View view1 = mInflater.inflate(R.layout.layout_connection_list_item, parent, false);
				TextView nameView = (TextView) view1.findViewById(R.id.name);
				TextView view2 = (TextView) view1.findViewById(R.id.city_and_career);
				TextView companyView = (TextView) view1.findViewById(R.id.company);
				TextView businessView = (TextView) view1.findViewById(R.id.business);
				TextView exchangeMessage = (TextView) view1.findViewById(R.id.exchange_message);
				RoundImageView avatarView = (RoundImageView) view1.findViewById(R.id.avatar);
				final ImageView exchangeView = (ImageView) view1.findViewById(R.id.exchange);
				// Four cases: status "1" or "2", crossed with whether the signed-in user is the
				// sender or the receiver. A row matching none of them keeps the layout's default
				// name and message text.
				if(data.status.equals("1")&&data.sendMember.getId().equals(mApplication.getUser_2().getUserId())){
					nameView.setText(data.toMember.getTrueName());
					exchangeView.setImageResource(R.drawable.sended_exchange);
					exchangeMessage.setVisibility(View.VISIBLE);
					exchangeMessage.setText("你请求与"+nameView.getText()+"交换名片");
				}else if(data.status.equals("1")&&data.toMember.getId().equals(mApplication.getUser_2().getUserId())){
					nameView.setText(data.sendMember.getTrueName());
					exchangeMessage.setVisibility(View.VISIBLE);
					exchangeMessage.setText(nameView.getText()+"请求与你交换名片");
					// Only pending requests received by the signed-in user get a click handler.
					// Tapping it agrees to the sender's request, passing the sender's id as
					// toMemberId.
					exchangeView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							final ImageView iv_exchangeView = (ImageView) v;
							window = new ProgressbarWindow(mContext, "正在发送……");
							window.showAtLocation(mViewContent, Gravity.CENTER,
									0, 0);
							RequestParams params = new RequestParams();
							params.put("key", mApplication.getUserKey());
							params.put("toMemberId", data.sendMember.getId());
							HttpRequest.get("qlm_lm/friend/agree_add.do",params,false, new HttpResponseHandler(
									ExchangeActivity.this) {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									try {
										int status = Integer.valueOf(response.getString("status"));
										switch (status) {
										// On success the row's status becomes "2", and the refresh
										// rebinds it through the status "2" receiver branch, which
										// shows the became-friends text.
										case 200:
											window.dismiss();
											DialogManager.showToast(ExchangeActivity.this, "已发送");
											data.status = "2";
											mAdapter.notifyDataSetChanged();
											iv_exchangeView.setImageResource(R.drawable.btn_chat);
											break;
										case -6:
											window.dismiss();
											MainTabActivity.instance.QuitLogin(ExchangeActivity.this);
											break;
										// The status is changed here without notifyDataSetChanged,
										// so the row shows the change only on its next rebind.
										case -33:
											window.dismiss();
											showAlertCrouton("对方已经是你的好友");
											data.status = "2";
											break;
										case -32:
											window.dismiss();
											showAlertCrouton("该用户已经对你发送过请求，请同意");
											break;
										case -31:
											window.dismiss();
											showAlertCrouton("当前已经发送过该请求，等待对方处理");
											data.status = "1";
											break;
										case 101:
											window.dismiss();
											showAlertCrouton("未知异常，操作不成功");
											break;
										default:
											window.dismiss();
											break;
										}
									} catch (NumberFormatException e) {
										window.dismiss();
										e.printStackTrace();
									} catch (JSONException e) {
										window.dismiss();
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(JSONObject response) {
									window.dismiss();
								}
							});
						}
					});
				}else if(data.status.equals("2")&&data.sendMember.getId().equals(mApplication.getUser_2().getUserId())){
					nameView.setText(data.toMember.getTrueName());
					exchangeView.setVisibility(View.GONE);
					exchangeView.setVisibility(View.VISIBLE);
					exchangeMessage.setText(nameView.getText()+"已成为你的好友");
				}else if(data.status.equals("2")&&data.toMember.getId().equals(mApplication.getUser_2().getUserId())){
					nameView.setText(data.sendMember.getTrueName());
					exchangeView.setVisibility(View.GONE);
					exchangeView.setVisibility(View.VISIBLE);
					exchangeMessage.setText(nameView.getText()+"已成为你的好友");
				}
				
				// The returned location is not used.
				Utility.getLocation(data.toMember.getArea());
				// Company, position and avatar come from the other member, not the signed-in user.
				// getGsmc and getZhiwei must not return null, since equals is called on their
				// results.
				MemberData other = data.toMember.getId().equals(mApplication.getUser_2().getUserId()) ? data.sendMember : data.toMember;
				if(other.getGsmc().equals("")){
					companyView.setText("缺少公司消息");
				}else{
					companyView.setText(other.getGsmc());
				}
				if(other.getZhiwei().equals("")){
					businessView.setText("缺少职务信息");
				}else{
					businessView.setText(other.getZhiwei());
				}
				// An empty or null head image URL falls back to the bundled drawable.
				if (!TextUtils.isEmpty(other.getHeadImg()))
					ImageLoader.getInstance().displayImage(other.getHeadImg(), avatarView,
							AllianceActivity.options);
				else
					avatarView.setImageResource(R.drawable.girl);
				return view1;
			}
			
		};
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 检查lastid
	 */
	private void CheckLastid() {
		// Parses the cached JSON array into mExchangeDatas and derives lastId from it. Any
		// exception is swallowed. An empty array or a non-numeric first id leaves lastId at 0.
		String localProjects = PartyAllianceApplication.getUserPreferences()
				.getString(
						"qlm_lm/message/new_swap_request.do");
		boolean empty = TextUtils.isEmpty(localProjects);
		try {
			if(!empty){
				Gson gson = new Gson();
				mExchangeDatas = gson
						.fromJson(localProjects,
								new TypeToken<List<ExchangeMemberData>>() {
								}.getType());
				// Takes the numeric maximum of all ids, starting from the first. For example,
				// cached ids "3", "9", "5" give lastId 9, so the request sends "9".
				lastId = Integer.parseInt(mExchangeDatas.get(0).getId());
				for(int i = 0; i< mExchangeDatas.size(); i++){
					if(lastId < Integer.parseInt(mExchangeDatas.get(i).getId())){
						lastId = Integer.parseInt(mExchangeDatas.get(i).getId());
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e1) {
		}
	}
	
	/**
	 * 拿到station站内消息
	 */
	private void inMessageList(String lastId) {

		// Parses the same cache again into a fresh list. The lastId parameter is only the string
		// form of the field, which is why the callback reads ExchangeActivity.this.lastId.
		String localProjects = PartyAllianceApplication.getUserPreferences()
				.getString(
						"qlm_lm/message/new_swap_request.do");
		if (!TextUtils.isEmpty(localProjects)) {
			try {
				loadedFromCache = true;
				Gson gson = new Gson();
				mExchangeDatas = gson
						.fromJson(localProjects,
								new TypeToken<List<ExchangeMemberData>>() {
								}.getType());
				mAdapter.notifyDataSetChanged();
			} catch (Exception e1) {
			}
		}
		
		// Without a network connection only the cached entries are shown.
		if (hasNetwork()) {
			RequestParams params = new RequestParams();
			params.put("key", mApplication.getUserKey());
			params.put("lastId", lastId);
			HttpRequest.get(
					"qlm_lm/message/new_swap_request.do", params,false,
					new HttpResponseHandler(ExchangeActivity.this) {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								int status = Integer.valueOf(response
										.getString("status"));
								switch (status) {
								case 200: // 成功获取站内消息
									// getJSONArray throws JSONException when "datas" is missing.
									// The catch below handles it and leaves the list unchanged.
									if(!EditTxtUtils.isNull(response.getJSONArray("datas").toString())){
									Gson gson = new Gson();
									HttpReceiveDataParam<List<ExchangeMemberData>> data = gson
											.fromJson(
													response
															.toString(),
													new TypeToken<HttpReceiveDataParam<List<ExchangeMemberData>>>() {
													}.getType());
									// The raw datas array is cached only when lastId is 0, meaning
									// no usable cache existed. Responses fetched with a non-zero
									// lastId are appended to the list but not written back, so the
									// cache keeps the first batch.
									if (ExchangeActivity.this.lastId == 0) {
										PartyAllianceApplication
												.getUserPreferences()
												.putString(
														"qlm_lm/message/new_swap_request.do",
														response.getJSONArray(
																"datas")
																.toString());
									}
									// Returned entries are appended after any cached ones in the
									// same list.
									mExchangeDatas.addAll(data.getDatas());
									mAdapter.notifyDataSetChanged();
									}
									break;
								// Here -6 and -2 show the same empty-parameter toast, whereas in
								// the accept handler -6 logs the user out.
								case -6:
									showCustomToast("参数为空");
									break;
								case -2:
									showCustomToast("参数为空");
									break;
								default:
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

}
