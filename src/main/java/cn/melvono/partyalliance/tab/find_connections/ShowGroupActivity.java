/*
 * Lists the user's own groups fetched from groups/own, and either opens a group chat or, in share
 * mode, shares a project or a passed key into the chosen group. onCreate reads the key extra and
 * calls initEvents, which sets up the list, the optional header and click handling, and then calls
 * setRequest. The response passes through parseJson into mHandler, which refills mConnectionlist,
 * the same list the adapter holds, and switches between the list, the empty panel and the
 * network-error panel. The empty panel jumps to the second main tab and the error panel retries
 * the request.
 */
package cn.melvono.partyalliance.tab.find_connections;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.ProjectData;
import cn.melvono.partyalliance.data.ShareProject;
import cn.melvono.partyalliance.tab.find.relationship.SearchGroupBean;
import cn.melvono.partyalliance.tab.message.ChatActivity;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.eltarix.myview.DialogLoading;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.CallUtils;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ScreenManager;
import com.welrovik.tools.onViewClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowGroupActivity extends BasePartyAllianceActivity implements
		View.OnClickListener {
	/**
	 * Set from the share intent extra; it chooses the title, whether a header row is added and
	 * which click branch handles a row.
	 */
	private boolean share;
	private ProjectData mProjectData;
	private ListView mlistview;
	private ShowGroupAdapter madapter;
	DialogLoading dialogloading;
	private LinearLayout llt_notata;
	/**
	 * Optional content from the key extra; when set and no project was passed, it becomes the
	 * share payload, and it also routes ordinary row clicks to share().
	 */
	private String key;
	/**
	 * The same list instance the adapter reads, so it is only cleared and refilled, never
	 * replaced.
	 */
	private List<SearchGroupBean> mConnectionlist;
	private LinearLayout ll_relationship_snoNet;
	private View mView;
	private TextView mcircle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addContentView(R.layout.layout_showgroup);
		// Read before initEvents because the click handler set up there tests it.
		key = getIntent().getStringExtra("key");
		initEvents();
	}

	/**
	 * Asks for confirmation with the group name, then on confirm opens GroupChatActivity for that
	 * group and closes this screen. The share payload is the project as ShareProject JSON when a
	 * project was passed, otherwise the key string, and is left out when neither exists.
	 */
	private void share(final SearchGroupBean data) {
		 CallUtils calldialog = new CallUtils();
		 calldialog.showLoacationDialog(ShowGroupActivity.this, mScreenWidth,
		 mViewContent, data.getName() + "?", new onViewClick() {
		
		 @Override
		 public void OnClick(int id) {
			 try {
			 if(data != null) {
				 // Any open single or group chat screens are removed from the screen stack before
				 // the new group chat screen is started.
				 if (ChatActivity.instance != null) {
						ScreenManager.getScreenManager().popActivity(
								ChatActivity.instance);
					}

					if (GroupChatActivity.instance != null) {
						ScreenManager.getScreenManager().popActivity(
								GroupChatActivity.instance);
					}
				 
			 Bundle bundle = new Bundle();
				 if (mProjectData != null) {
					 ShareProject shareProject =new ShareProject();
						shareProject.setId(mProjectData.getId());
						shareProject.setMemberId(mProjectData.getMembersId());
						
						shareProject.setName(mProjectData.getName());
						shareProject.setInfo(Utility.getPublishShare(mProjectData));
						bundle.putString("share",
								new Gson().toJson(shareProject, ShareProject.class));
				}else {
					if (key != null) {
						bundle.putString("share", key);
					}
				}   
					FriendData friendData = new FriendData();
					// The group id goes in the member id field, with the group chat flag set and
					// an empty head image.
					friendData.setMemberId(data.getGroupId()+"");		
					friendData.setMemberName(data.getName());
					friendData.setGroupChat(true);
					friendData.setHeadImage("");

					bundle.putString("friend",
							new Gson().toJson(friendData, FriendData.class));

			startActivity(GroupChatActivity.class, bundle);
				// finish() removes this picker, so Back from the chat does not return to it.
				finish();
			 }
			 
			 } catch (Exception e) {
			}
		 }

		 }, "确认分享到");
	}

	@Override
	protected void initEvents() {
		mlistview = (ListView) findViewById(R.id.mlistview);
		ll_relationship_snoNet = (LinearLayout) findViewById(R.id.ll_relationship_snoNet);
		ll_relationship_snoNet.setOnClickListener(this);
		llt_notata = (LinearLayout) findViewById(R.id.llt_notdata);
		llt_notata.setOnClickListener(this);
		// In share mode a header row showing the group count is added, which shifts every list
		// position by one.
		share =getIntent().getBooleanExtra("share", false);
		if (share) {
			setTitle("选择群组");
			mTopView.setLeftText("取消");
			mProjectData = (ProjectData) getIntent().getSerializableExtra(
					"project");
			mView = View.inflate(this, R.layout.layout_my_circle, null);
			mlistview.addHeaderView(mView);
			mcircle = (TextView) mView.findViewById(R.id.circle);
		}else {
			setTitle("群聊");
		}
		mConnectionlist = new ArrayList<SearchGroupBean>();
		madapter = new ShowGroupAdapter(ShowGroupActivity.this,
				mConnectionlist);
		mlistview.setDividerHeight(0);
		mlistview.setAdapter(madapter);
	     // With a project in share mode, position 0 is the header, so row n maps to list index n-1
	     // and a header click does nothing. Outside share mode the position maps directly: if a
	     // key is present the click goes to share(), otherwise the group chat opens without a
	     // payload. In share mode without a project, row clicks reach neither branch.
	     mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					SearchGroupBean data;
				// with a project to share, the list has a header view at position 0
				if (share && mProjectData != null && position > 0) {					
					 data = mConnectionlist.get(position - 1);
					if (data != null) {
						share(data);
					}
				}else {
					 // The bounds check stops a click past the loaded rows from throwing; the
					 // second operand is true only outside share mode.
					 if (mConnectionlist != null && position < mConnectionlist.size() &
							 (share?false:true)){
						 
						 data = mConnectionlist.get(position);
						if (key != null) {
							share(data);
						} else {
							FriendData friendData = new FriendData();
							friendData.setMemberId(data.getGroupId()+"");		
							friendData.setMemberName(data.getName());
							friendData.setGroupChat(true);
							friendData.setHeadImage("");							
							
							 Bundle bundle = new Bundle();
							 bundle.putString("friend",new Gson().toJson(friendData, FriendData.class));
							 
								startActivity(GroupChatActivity.class, bundle);
						}
					}
					}
					 
				} catch (Exception e) {
				}
			
			}
		 
	 })
	 ;
		// The request is sent last, after the adapter and views it updates exist.
		setRequest();
	}

	/**
	 * 通过groups/own得到自己的群组列表
	 */
	public void setRequest() 
	{
		// The loading dialog is shown first; success goes to parseJson and failure sends message
		// 0, which shows the retry panel.
		showProgressDialog("加载中...");
		RequestParams params=new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		AsyncHttpRequestUtil.get2("groups/own", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) 
			{
				super.onSuccess(response);
				try 
				{
					parseJson(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Status "200" with a datas array that EditTxtUtils.isNull accepts sends message 100 without a
	 * list, which shows the empty panel; otherwise Gson turns the array into SearchGroupBean
	 * objects sent with message 100. Any other status sends 0. A parse error also sends 100 with
	 * no list, so it appears as empty rather than as a network error.
	 */
	public void parseJson(JSONObject response) {
		try {			
				if ("200".equals(response.getString("status"))) {
					if (EditTxtUtils.isNull(response.getJSONArray("datas")
							.toString())) {
						Message message = new Message();
						message.what = 100;
						mHandler.sendMessage(message);
					} else {
						Gson gson = new Gson();
						JSONArray jsondatas = response.getJSONArray("datas");
						if (jsondatas != null) {
							List<SearchGroupBean> mTempListss = gson.fromJson(
									jsondatas.toString(),
									new TypeToken<List<SearchGroupBean>>() {
									}.getType());
							Message message = new Message();
							message.obj = mTempListss;
							message.what = 100;
							mHandler.sendMessage(message);
						}
					}
				} else {
					mHandler.sendEmptyMessage(0);
				}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.what = 100;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Created on the main thread, so it runs there; this is where loaded data reaches the screen,
	 * and every message first dismisses the loading dialog.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			switch (msg.what) {
			case 100:
				try {
					// A null obj leaves the list empty after clear(), which leads to the empty
					// panel.
					List<SearchGroupBean> templist = (List<SearchGroupBean>) msg.obj;
					if (mConnectionlist != null) {
						mConnectionlist.clear();
						if (templist != null) {
							mConnectionlist.addAll(templist);
						}
						if (share) {
							if(mcircle != null)
							{
								// The header count follows the rows just loaded, e.g. 3 groups
								// gives "(3个)".
								mcircle.setText("(" + mConnectionlist.size() + "个" + ")");	
							}								
						}				
						if (mConnectionlist.size() == 0) {
							llt_notata.setVisibility(View.VISIBLE);
							mlistview.setVisibility(View.GONE);
							ll_relationship_snoNet
									.setVisibility(View.GONE);
						} else {
							ll_relationship_snoNet
									.setVisibility(View.GONE);
							llt_notata.setVisibility(View.GONE);
							mlistview.setVisibility(View.VISIBLE);
							if (madapter != null) {
								madapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
				}

				break;
			// Request failure or a non-200 status: only the retry panel is shown.
			case 0:
				llt_notata.setVisibility(View.GONE);
				mlistview.setVisibility(View.GONE);
				ll_relationship_snoNet.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.llt_notdata:
			// MainTabActivity is started before its static tab array is clicked, so index 1 must
			// already exist at this point.
			Intent intent = new Intent(ShowGroupActivity.this,
					MainTabActivity.class);
			startActivity(intent);
			MainTabActivity.mTabs[1].performClick();
			finish();
			break;
		case R.id.ll_relationship_snoNet:
			setRequest();
			break;

		}

	}

	/**
	 * 显示dialog
	 * 
	 * @param waitMsg
	 */
	public void showProgressDialog(String waitMsg) {
		// A new dialog is created on each call and the field keeps only the latest, so
		// hideProgressDialog dismisses only that one.
		dialogloading = new DialogLoading();
		dialogloading.createLoadingDialog(ShowGroupActivity.this, waitMsg);

	}

	/**
	 * 隐藏dialog
	 */
	public void hideProgressDialog() {
		if (dialogloading != null) {
			dialogloading.disMiss();
		}
	}
}
