/*
 * Runs the chat screen for a commission on one project, between the project's publisher and
 * another member. The project JSON in the "friend" extra builds a header, and pages of messages
 * fetched from the server fill the list, with the newest at the bottom. Text (type "1"),
 * phone-exchange steps (type "3" with wait, refuse or success) and payment requests (type "2",
 * content "price=…") are posted to the server, and a status of 200 reloads page 1. The "type"
 * field of each fetch drives the phone-exchange button through static view fields, which onResume
 * rebinds and onDestroy clears. initViews must run before initEvents, because the adapter and the
 * first fetch need projectData and the list view.
 */
package cn.melvono.partyalliance.tab.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.HttpRequest;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.MoneyMemberMSNLog;
import cn.melvono.partyalliance.data.MyReleaseMember;
import cn.melvono.partyalliance.data.ProjectCommData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceProjectActivity;
import cn.melvono.partyalliance.tab.find_projects.CommssionPayMessageActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.MyListView;
import com.eltarix.myview.PaypopWindow;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.StaticUtil;

import common.exhibition.im.chat.CommissionChatAdapter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//交易
public class CommissionChatActivity extends BasePartyAllianceActivity implements View.OnClickListener,PaypopWindow.OnTextClickListener,BaseListAdapter.OnInternalClickListener,MyListView.IXListViewListener{

	private LinearLayout llchat;
	private MyListView mMessageListView;
	/**
	 * Read by onRightClicked and set to null in onDestroy, so it must be non-null when the right
	 * button is pressed.
	 */
	public static FriendData mFriend;
	private EditText mMessageEdit;
	private ImageButton mSendBtn;
	private Button mVoiceBtn;
	/**
	 * Shared with the adapter and kept in display order: page 1 replaces the whole list, and older
	 * pages are prepended.
	 */
	private ArrayList<MoneyMemberMSNLog> mChatList = new ArrayList<MoneyMemberMSNLog>();
	private CommissionChatAdapter mAdapter;
	private LinearLayout ll_comm;
	
	private PaypopWindow window;
	private ProjectCommData projectData;
	/**
	 * The receiving member, parsed from the "item" extra only when the project is the user's own;
	 * sendMessage uses its id as the recipient.
	 */
	private MyReleaseMember data;
	/**
	 * Request code for the payment-request screen, whose result onActivityResult turns into a
	 * "price=" message; GET_MONEY is the code for paying from a message.
	 */
	public static int GIVE_MONEY = 300;
	public static int GET_MONEY = 400;
	public TextView tv_pay;
	/**
	 * Page number starting at 1: a pull-refresh raises it to load older messages, a send resets it
	 * to 1, and a failure or an empty later page lowers it again.
	 */
	private int page = 1;
	public static CommissionChatActivity instance;
	public static LinearLayout ll_pay;
	ImageView iv_record;
	public static TextView tv_phone;
	public static LinearLayout ll_switchLayout;
	/**
	 * When true, onResume reloads page 1 after a one-second delay; onDestroy resets it to false.
	 */
	public static boolean  ispay = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    addContentView(R.layout.activity_chat);
	    instance = this;
	    initViews();
	    initEvents();
	}

	
	@Override
	protected void initViews(){
		
		// Every later step dereferences projectData, so the "friend" extra must hold valid project
		// JSON.
		projectData = new Gson().fromJson(getIntent().getStringExtra("friend"), ProjectCommData.class);
        
		ll_comm = (LinearLayout) findViewById(R.id.ll_commmision);
		ll_comm.setVisibility(View.VISIBLE);

		ll_pay = (LinearLayout) findViewById(R.id.ll_commmision_pay);
		tv_pay = (TextView) findViewById(R.id.tv_commmision_pay);
		ll_pay.setOnClickListener(this);
		
		ll_switchLayout =  (LinearLayout)findViewById(R.id.ll_commmision_switch_phone);
		ll_switchLayout.setOnClickListener(this);
		
		tv_phone = (TextView)findViewById(R.id.commmision_switch_phone);
		
		mMessageEdit = (EditText) findViewById(R.id.edit_user_comment);
		mMessageEdit.setMaxLines(3);
		mSendBtn = (ImageButton) findViewById(R.id.btn_chat_send);
		mSendBtn.setOnClickListener(this);
		mVoiceBtn = (Button) findViewById(R.id.btn_chat_voice);
		mVoiceBtn.setVisibility(Button.GONE);
		mMessageListView = (MyListView) findViewById(R.id.mListView);
		mMessageListView.setXListViewListener(this);
		mMessageListView.setPullRefreshEnable(true);
		// Pulling down loads older messages; loading at the bottom stays off, and onLoadMore does
		// nothing.
		mMessageListView.setPullLoadEnable(false);	
		
		mTopView.mLeftView.setText("     ");
		
		initNotFriendsView();

	}
	
	/**
	 * 非朋友头部
	 */
	private void initNotFriendsView() {
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.lauout_message_gote_header, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView date = (TextView) view.findViewById(R.id.date);
		TextView from = (TextView) view.findViewById(R.id.from);
		TextView type = (TextView) view.findViewById(R.id.type);
		TextView stage = (TextView) view.findViewById(R.id.stage);
		TextView area = (TextView) view.findViewById(R.id.area);

		title.setText(projectData.getName());
		date.setText(projectData.getTime());

		 // On the user's own project, the receiving member from "item" overwrites projectData's
		 // member name, head image, id and mobile, so the calls, SMS and fetches that follow
		 // target that member. If "item" is missing, the method returns before addHeaderView, so
		 // neither the header nor the area, type and stage are shown.
		 if(projectData.isIsmine()){
			 // 找出收款方 的 数据
			 String aaa = getIntent().getStringExtra("item");
			 data = new Gson().fromJson(aaa, MyReleaseMember.class);
			 if(data ==null){
				 return;
			 }
	    	 from.setText("发布人: "+projectData.getMemberName());
	    	 setTitle(data.getTrueName());
	    	 projectData.setMemberName(data.getTrueName());
	    	 projectData.setMembersHeadImage(data.getHeadImg());
	    	 projectData.setMembersId(data.getId());
	    	 projectData.setMemberMobile(data.getShouji());
	     }else{
	    	 // "1" shows the publisher as anonymous and "2" shows the real name; any other value
	    	 // leaves the title and publisher text unchanged.
	    	 if("1".equals(projectData.getMoneyAnonymous())){//匿名
	    		 setTitle("匿名");
	    		 from.setText("发布人: 匿名");
	    	 }else if("2".equals(projectData.getMoneyAnonymous())){//实名
	    		 setTitle(projectData.getMemberName());
	    		 from.setText("发布人: "+projectData.getMemberName());
	    	 }
			 // Non-owners get the grey receipt icon and grey text; their tap is still handled in
			 // onClick, which only shows a toast.
			 tv_pay.setCompoundDrawablesWithIntrinsicBounds(instance.getResources().getDrawable(R.drawable.receipt2), null, null, null);
			 tv_pay.setTextColor(getResources().getColor(R.color.comm_gray));
	     }
		 
		 // An area that the location lookup does not find falls back to the nationwide label.
		 LocationData location = Utility.getLocation(projectData.getProjectArea());

		 if(location != null){

			 area.setText(location.getName());
		 }else {
			 area.setText("全国");
		 }

		type.setText("["+ Utility.getProjectType(this,projectData.getProjectType()+"")+"]");
		TextView stage1 = (TextView) view.findViewById(R.id.stage);
		// Stages from 7 up read JIEDUAN_ITEM at stage minus 3, so stage 7 reads index 4. Lower
		// stages read their own index, so stage 3 reads index 3, and -1 is mapped to index 0.
		if (projectData.getProjectStage() >= 7) {
			stage1.setText("["+StaticUtil.JIEDUAN_ITEM[projectData.getProjectStage() - 3]+"]");
		}else {
			int currents = projectData.getProjectStage();
			if (currents == -1) {
				currents = 0;
			}
			stage1.setText("["+StaticUtil.JIEDUAN_ITEM[currents]+"]");
		}
		 
		mMessageListView.addHeaderView(view);
	}
	
	@Override
	protected void initEvents(){
		// The adapter shares mChatList and projectData, and initMessage runs after setAdapter so
		// the first response lands in a bound list.
		mAdapter = new CommissionChatAdapter(instance ,mChatList,projectData);
		mMessageListView.setAdapter(mAdapter);
		initMessage();
		// Taps on these child views inside list rows are routed to OnClickListener below.
		mAdapter.setOnInViewClickListener(R.id.refuse_phone,this);
		mAdapter.setOnInViewClickListener(R.id.agree_phone,this);
		mAdapter.setOnInViewClickListener(R.id.ll_noscore,this);
		mAdapter.setOnInViewClickListener(R.id.show_phone,this);
		mAdapter.setOnInViewClickListener(R.id.taldelor_item_msg_text,this);
	}

	@Override
	protected void onResume(){
		
		// Rebinds the static fields to this screen's views, because another instance of this
		// activity may have overwritten them while this one was in the background.
		instance = this;
		ll_pay = (LinearLayout) findViewById(R.id.ll_commmision_pay);
		ll_switchLayout = (LinearLayout) findViewById(R.id.ll_commmision_switch_phone);
		tv_phone = (TextView) findViewById(R.id.commmision_switch_phone);
		if (ispay) {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					page = 1;
					initMessage();
				}
			}, 1000);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	
	@Override
	public void onRightClicked(View v) {
		Intent intent = new Intent(this,AllianceProjectActivity.class);
		intent.putExtra("mFriend_memberId", mFriend.memberId);
		intent.putExtra("mFriend_memebrname", mFriend.memberName);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy(){
		mFriend = null;
		// Static views are cleared only while this is still the current instance, so destroying an
		// older screen leaves a newer screen's references intact.
		if (instance == this) {
			instance = null;
			ll_pay = null;
			tv_phone = null;
			ll_switchLayout = null;
		}
		ispay = false;
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_commmision_pay://收/付款
			// Only the publisher may start a payment request; the amount returns through
			// onActivityResult with GIVE_MONEY.
			if (projectData.isIsmine()) {
				Intent intent = new Intent(this,CommssionPayMessageActivity.class);
				intent.putExtra("flag", "pay");
				intent.putExtra("detail", new Gson().toJson(projectData, ProjectCommData.class));
				startActivityForResult(intent, GIVE_MONEY);
			}else {
				Toast.makeText(instance, "只有项目发布方才可以发起收款哦", 500).show();
			}
			break;
		case R.id.ll_commmision_switch_phone:
			if(hasNetwork()){
					try {
						// The button's label holds the exchange state that initMessage sets from
						// the server. "交换电话" sends a wait request and disables the button, "显示电话"
						// sends success, and "请求中" only keeps the button disabled.
						if(tv_phone.getText().equals("交换电话")){//symbol 3
							ll_switchLayout.setClickable(false);
							sendMessage("3","wait");
						}else {
							if (tv_phone.getText().equals("显示电话")){//symbol 3
								sendMessage("3","success");
							}else if (tv_phone.getText().equals("请求中")) {
								ll_switchLayout.setClickable(false);
							}
						}
					} catch (NullPointerException e) {
				    }
			}else{
				showCustomToast("当前无网络");
			}
			break;
		case R.id.btn_chat_send:
			if(hasNetwork()){
				try {
					// Text messages go as type "1", and the input is cleared after sendMessage
					// returns.
					sendMessage("1",mMessageEdit.getText().toString());
					mMessageEdit.setText("");
				} catch (NullPointerException e) {
					 e.printStackTrace();
				}
				
						    	
						    		
		    }else {
				showCustomToast("当前无网络");
			}
			break;

		default:
			break;
		}
		
	}
	
	
	
	
	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mMessageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	
	

	@Override
	public void OnClickListener(View parentV,final View v,Integer position,Object values) {

		// values is the message behind the row that was tapped.
		MoneyMemberMSNLog item = (MoneyMemberMSNLog) values;
		switch (v.getId()) {
		case R.id.taldelor_item_msg_text:
		    // A payment message has type "2" and content containing "price="; substring(6) drops
		    // that six-character prefix, so "price=12.50" passes "12.50". The adapter's message
		    // type 1 opens the pay screen for a result, and any other type opens a view-only
		    // screen.
		    if (item.getContent().contains("price=")&&item.getType().equals("2")) {
				Intent intent = new Intent(this,CommssionPayMessageActivity.class);
				intent.putExtra("number", item.getContent().substring(6, item.getContent().length()));
				intent.putExtra("detail", new Gson().toJson(projectData, ProjectCommData.class));
				if (CommissionChatAdapter.getMessageType(item) == 1) {
					intent.putExtra("flag", "pay_money");
					startActivityForResult(intent, GET_MONEY);
				}else {
					intent.putExtra("flag", "look");
					startActivity(intent);
				}
			}
		    
			break;

		case R.id.refuse_phone:
			// Replies to a pending phone-exchange request, as type "3" messages.
			sendMessage("3","refuse");
			break;
			
		case R.id.agree_phone:
			sendMessage("3","success");
			break;
			
		case R.id.show_phone:
					// The popup is built once with the member's mobile and then reused; with no
					// mobile, nothing is shown.
					if(window==null){
						try {
							if(projectData.getMemberMobile()!=null){
								window = new PaypopWindow(this, true,projectData.getMemberMobile());
								window.initAlertFilterWindow();
								window.showAtLocation(mMessageListView, Gravity.CENTER, 0, 0);
								window.setOnWindowItemClickListener(this);
							}
						} catch (IndexOutOfBoundsException e) {
							System.out.println("下标越界");
						}
						
					}else {
						window.initAlertFilterWindow();
						window.showAtLocation(mMessageListView, Gravity.CENTER, 0, 0);
						window.setOnWindowItemClickListener(this);
					}
			break;

		default:
			break;
		}
		
	}


	@Override
	public void onTvClick(int choseType, String comTittle) {
		// choseType 1 calls the member, 2 opens SMS and 3 dismisses the popup; with no mobile,
		// none of these happens, not even the dismiss.
		if(projectData.getMemberMobile()!=null){
			switch(choseType){
			case 1:
				Intent in = new Intent();
				in.setAction(Intent.ACTION_CALL);
				in.setData(Uri.parse("tel:"+projectData.getMemberMobile()));
				startActivity(in);
				break;
			case 2://发短信
				sendSMS(projectData.getMemberMobile(),"");
				break;
			case 3:
				if (window!=null) {
					window.dismiss();
				}
				break;
			}
		}
	}
	/**
	 * Opens the SMS composer with the number filled in through a "smsto:" URI.
	 */
	public void sendSMS(String phoneNumber, String message) { 
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber)); 
        startActivity(intent); 
    } 
	
	
	
	/**
	 * Fetches one page of this project's messages with the member, sending the user key, page
	 * number, receiver id and project id.
	 */
	private void initMessage() {
		String url = "qlm_lm/money_msn_log/findList.do";
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		params.put("pg",page+"");
		params.put("receiveid",projectData.getMembersId()+"");
		params.put("projectid",projectData.getId()+"");
		HttpRequest.get(url, params, false, new HttpRequest.HttpResponseHandler(instance) {
			
			
			public void onFailure(final Throwable error) {
				super.onFailure(error);
				// Undoes the page increase so the next pull asks for the same page again; only
				// timeouts and I/O errors show a toast and stop the refresh indicator after two
				// seconds.
				if (page > 1) {
					page--;
				}
				if (error instanceof SocketTimeoutException||error instanceof IOException) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								Toast.makeText(getActivity(), "网络请求失败,请检查网络", Toast.LENGTH_SHORT).show();	
							} catch (NullPointerException e) {
							}
							onLoad();
						}
					}, 2000);
				}
			}
			
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				System.out.println(response.toString());
				// The refresh indicator is stopped before parsing, so it ends even if parsing
				// throws.
				onLoad();
				try {
					String type = response.getString("type");
					// Both the button update and the list update run only while the static views
					// are bound, so a response that arrives after onDestroy changes nothing.
					if (tv_phone!=null && ll_switchLayout !=null) {
						// wait disables the button, greys it and sets "请求中"; success enables it
						// with "显示电话"; nothing or refuse enables it with "交换电话"; any other type
						// leaves it as it is.
						if(type.equals("wait")){
							ll_switchLayout.setClickable(false);
							tv_phone.setTextColor(getResources().getColor(R.color.six_gray));
							tv_phone.setCompoundDrawablesWithIntrinsicBounds(instance.getResources().getDrawable(R.drawable.phone1_gray), null, null, null);
							tv_phone.setText("请求中");
						}else {
							if(type.equals("success")){
								ll_switchLayout.setClickable(true);
								tv_phone.setCompoundDrawablesWithIntrinsicBounds(instance.getResources().getDrawable(R.drawable.phone1), null, null, null);
								tv_phone.setText("显示电话");
								tv_phone.setTextColor(getResources().getColor(R.color.light_green));
							}else {
								if (type.equals("nothing")||type.equals("refuse")) {
									ll_switchLayout.setClickable(true);
									tv_phone.setCompoundDrawablesWithIntrinsicBounds(instance.getResources().getDrawable(R.drawable.phone1), null, null, null);
									tv_phone.setText("交换电话");
									tv_phone.setTextColor(getResources().getColor(R.color.light_green));
								}
							}
							
						}
						
						int status = Integer.valueOf(response.getString("status"));
						switch (status) {
						case 200:
							// An empty later page rolls the page number back and shows a toast; an
							// empty page 1 leaves the list untouched.
							if (EditTxtUtils.isNull(response.getJSONArray("datas").toString())) {
								if (page >1) {
									page--;
									Toast.makeText(CommissionChatActivity.this, "当前没有聊天记录", Toast.LENGTH_SHORT).show();
								}
							} else {
								Gson gson = new Gson();
								HttpReceiveDataParam<List<MoneyMemberMSNLog>> data = gson.fromJson(response.toString(), new TypeToken<HttpReceiveDataParam<List<MoneyMemberMSNLog>>>(){}.getType());
								if(mAdapter == null || mChatList == null){}
							    else{
							    	// Both paths reverse the server order. Page 1 is copied
							    	// backwards, and later pages are inserted one item at a time
							    	// at index 0, so a page [c, b, a] ends up as a, b, c ahead of
							    	// the existing messages.
							    	if (page == 1) {
							    		mChatList.clear();
								    	for (int i =data.getDatas().size()-1;i>=0;i--) {
								    		mChatList.add(data.getDatas().get(i));
										}
									}else {
										for (int i = 0; i < data.getDatas().size(); i++) {
											mChatList.add(0, data.getDatas().get(i));
										}
									}
							    
									// Fewer than 20 items is taken to mean there are no older
									// pages, so pulling down is turned off.
									if (data.getDatas().size()<20) {
										mMessageListView.setPullRefreshEnable(false);
									}
									
									
									if(type.equals("success")){
										mAdapter.setUnTouch();
									}
									
									mAdapter.notifyDataSetChanged();
									// Only a fresh page 1 jumps to the last row, so the newest
									// message is in view.
									if (page ==1) {
										mMessageListView.setSelection(mAdapter.getCount());
									}
							    }
							}
							break;
						// Status -6 logs the user out through the main tab activity.
						case -6:
							//强制退出
							MainTabActivity.instance.QuitLogin(getActivity());
							Toast.makeText(getApplicationContext(), "退出登录", 500).show();
							break;
						case -999:
							showAlertCrouton("操作不成功，请稍后再试");
							break;
						}
					}	
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		
			}
		});
	}
	
	private void sendMessage(final String type,final String msg) {
		String url = "qlm_lm/money_msn_log/add_msn.do";
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
	   // Messages of 400 characters or more are rejected with a toast, and nothing is sent.
	   if(msg.length()>=400){
		   Toast.makeText(instance, "文字太长，请重新输入", 500).show();
	   }else {
		    params.put("content",msg);
		    // The recipient is the member from "item" on the user's own project and the project's
		    // member otherwise; on the user's own project, data is non-null only when "item" held
		    // valid JSON.
		    if (projectData.isIsmine()) {
		    	params.put("toMemberID", data.getId()+"");
			}else {
				params.put("toMemberID", projectData.getMembersId()+"");
			}
			params.put("projectId", projectData.getId()+"");
			params.put("type", type);
			AsyncHttpRequestUtil.post(url, params,
					new JsonHttpResponseHandler() {
						
						public void onFailure(final Throwable error) {
							super.onFailure(error);
							// A failed send leaves the page number alone; timeouts and I/O errors
							// show a toast and stop the indicators after two seconds.
							if (error instanceof SocketTimeoutException||error instanceof IOException) {
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										try {
											Toast.makeText(CommissionChatActivity.this, "网络请求失败,请检查网络", Toast.LENGTH_SHORT).show();	
										} catch (NullPointerException e) {
										}
										onLoad();
									}
								}, 2000);
							}
						}

						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								int status = Integer.valueOf(response.getString("status"));
								switch (status) {
							    case 200:
							    	// Reloading page 1 after a send shows the new message and the
							    	// updated phone-exchange state.
							    	page = 1;
							    	initMessage();
									break;
								case -999:
									showAlertCrouton("操作不成功，请稍后再试");
									break;
								case -6:
									//强制退出
									MainTabActivity.instance.QuitLogin(instance);
									Toast.makeText(getApplicationContext(), "退出登录", 500).show();
									break;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}

						
					});
	    }
		
	}

	@Override
	public void onRefresh() {
		// A pull-down asks for the next page of older messages; a failure or an empty result moves
		// the number back.
		page++;
		initMessage();
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Ends both list indicators and stamps the time of the refresh.
	 */
	private void onLoad() {
		mMessageListView.stopLoadMore();
		mMessageListView.stopRefresh();
		mMessageListView.setRefreshTime();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result from the payment-request screen becomes a type "2" message with two decimals,
		// so 12.5 becomes "price=12.50" and a missing extra gives "price=0.00". OnClickListener
		// parses that content later with substring(6).
		if (data!=null && requestCode == GIVE_MONEY) { //支付
			DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0 
			sendMessage("2","price="+df.format(data.getDoubleExtra("price", 0)));
		}else if (resultCode == 200) {
			Toast.makeText(instance, "回来了", 500).show();
		}
		
	}
	
	
}
