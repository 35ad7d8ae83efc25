/*
 * Shows the members of one group, grouped and sorted by the pinyin initial of their names, and
 * lets a group manager promote, demote or remove members, or open a member's profile. onCreate
 * reads the group and the display flags from the Intent. It then builds the list, the adapter and
 * the side index, and then asks the server for the member list. Each server reply refills the
 * shared allianceMemberList in place. updateList then posts the new count to the handler for the
 * title and redraws the adapter. Promoting or demoting triggers a full reload, while a deletion
 * only removes the row locally.
 */
package cn.melvono.partyalliance.tab.find_alliance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.CharacterParser;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvono.partyalliance.BasePartyAllianceActivity;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.AllianceMemberListData;
import cn.melvono.partyalliance.tab.message.InvitationActivity;
import cn.melvono.partyalliance.tab.message.PersonalinfoActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taldelor.api.TaldelorGroup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltarix.sortlistview.GroupPinyinComparator;
import com.eltarix.sortlistview.SideBar;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.http.HttpReceiveDataParam;
import com.welrovik.tools.EditTxtUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceManagerActivity extends BasePartyAllianceActivity {
	
	/**
	 * Backing list of the adapter. Holds the level-grouped entries first, then the ordinary
	 * members sorted by pinyin. It must only be changed in place, because the adapter wraps this
	 * exact instance.
	 */
	private List<AllianceMemberListData> allianceMemberList;//加入同盟（群）的会员
	
	/**
	 * Replaced by the "groupdatas" part of each successful member-list reply.
	 */
	private List<AllianceMemberListData> groupList;
	
	private BaseListAdapter<AllianceMemberListData> adapter;
	
	/**右侧滚动索引*/
	private SideBar mRightLetter;
	/**魔术拼音转换器*/
	
	private CharacterParser mCharacterParser;
	
	/** 根据拼音来排列ListView里面的数据*/
	private GroupPinyinComparator mPinyinComparator;
	
	
	private ListView mListView;

	private TextView dialog;
	
	private Button invation;
	private LinearLayout noDataLayout;
	
	/** 群对象*/
	private TaldelorGroup group;
	
	/** 群id*/
	private String groupId = "";
	
	/** 经理级别*/
	private int mangerLever;
	
	/** 显示群成员*/
	private boolean showgroupowner;
	
	/** 是否未群主*/
	private boolean groupOwner;
	
	private String headImage;
	
	private int flag;
	
	/**
	 * Message 0 carries the member count in arg1. With 3 members the title becomes "群人脉列表(3)" in
	 * view-only mode and "管理群人脉(3)" otherwise.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(showgroupowner){
					setTitle("群人脉列表(" + msg.arg1 + ")");
				}else{
					setTitle("管理群人脉(" + msg.arg1 + ")");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_alliance_manager);
		
		// Without a "group" extra no view, adapter or request is set up, so the screen stays
		// empty.
		group = (TaldelorGroup) getIntent().getSerializableExtra("group");
		
		if(group != null){
			mangerLever = getIntent().getIntExtra("managerLevel", -1);
				
			showgroupowner = getIntent().getBooleanExtra("showgroupowner", false);
			
			groupOwner = getIntent().getBooleanExtra("groupowner", false);
			
			groupId = group.getGroupID()+"";
			
			RequestGroupDo("group/log", mApplication.getUserKey(), "4", groupId, this);
			// initViews must run before initEvents: the fetch started there writes into
			// allianceMemberList and the adapter, which initAllianMemberList creates.
			initViews();
			initEvents();
		}
		
		
	}



	/** 为成员设置排序字母
	 * @param datas
	 * @param cancle 为true时统一设为"#"
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private List<AllianceMemberListData> filledData(List<AllianceMemberListData> datas,boolean cancle) {
		// Sets each item's sort letter in place and returns a new list holding the same objects. A
		// name whose pinyin starts with "z" gets "Z", and one starting with a digit gets "#". When
		// cancle is true, every item gets "#" regardless of its name.
		List<AllianceMemberListData> mSortList = new ArrayList<AllianceMemberListData>();

		for (AllianceMemberListData sortModel : datas) {
			// 取出名字的首字母
			String sortString = mCharacterParser.getSelling(sortModel.getName()).substring(0, 1).toUpperCase();

			if(cancle){
				sortModel.setSortLetters("#");
			}else{
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
	
	@Override
	protected void initEvents() {
		//请求数据
		findAlianceMemberList(group.getGroupID() + "");
	}

	@Override
	public void onRightClicked(View view) {
		// The right title button only redraws the current rows; it does not reload from the
		// server.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void initViews() {
		noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata);
		invation = (Button) findViewById(R.id.btn_invation);
		
		// The cover image path is only forwarded to the invitation screen when the Intent supplied
		// one.
		headImage = getIntent().getStringExtra("headImage");
		
		mCharacterParser = CharacterParser.getInstance();

		mPinyinComparator = new GroupPinyinComparator();
		
		invation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AllianceManagerActivity.this,InvitationActivity.class);
				i.putExtra("group", group);
				if(headImage != null){
					i.putExtra("headImage", headImage);
				}
				startActivity(i);
			}
		});
		
		mListView = (ListView) findViewById(R.id.list_view);
		// Dividers are turned off because each row draws its own separator view ("line").
		mListView.setDividerHeight(0);
	
		if(showgroupowner){
			setTitle("群人脉列表");
		}else{
			setTitle("管理群人脉");
		}
		
		//设置联系人导航菜单
		mRightLetter = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.tv_city_dialog);
		mRightLetter.setTextView(dialog);
		// Touching a sidebar letter jumps to the first row with that sort letter. The manager
		// entries are all tagged "#", so touching "#" lands on row 0 when any exist. When no row
		// matches, the list does not move.
		mRightLetter.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的列表位置
				int position = getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}

		});
		initAllianMemberList();
	}
	
	/*** 从列表中找到该首字母开始的位置*/
	private int getPositionForSection(int section) {
		// Linear scan comparing the upper-cased first char of each sort letter with the touched
		// char's code. Returns -1 when no row matches.
		for (int i = 0; i < allianceMemberList.size(); i++) {
			String sortStr = allianceMemberList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	private void initAllianMemberList() {
		allianceMemberList = new ArrayList<AllianceMemberListData>();
		groupList = new ArrayList<AllianceMemberListData>();
	     // The adapter is built over the list instance just created, so later clear/addAll/remove
	     // calls on allianceMemberList are what it displays.
	     adapter = new BaseListAdapter<AllianceMemberListData>(getApplicationContext(), allianceMemberList) {
		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			final AllianceMemberListData data = getItem(position);
			// A new row is inflated on every bind; convertView is not reused.
			final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_alliance_manager_list_item, parent, false);
			final View line = ViewHolder.get(view, R.id.line);
			final TextView type = ViewHolder.get(view, R.id.type);
			
			TextView cityandcareer = ViewHolder.get(view, R.id.city_and_career);
			TextView name = ViewHolder.get(view, R.id.name);
			TextView business = ViewHolder.get(view, R.id.business);
			ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
			ImageView vip = (ImageView) view.findViewById(R.id.vip);
			
			
			final TextView delete = ViewHolder.get(view, R.id.delete);

			name.setText(data.getName());
			cityandcareer.setText(data.getHangye());
			// Only an exactly empty job title shows the "missing title" placeholder.
			if("".equals(data.getZhiwei())){
				business.setText("缺少职务信息");
			}else{
				business.setText(data.getZhiwei());
			}
			
			//显示头像
			if(!EditTxtUtils.isNull(data.getHeadImg())){
				
				ImageLoader.getInstance().displayImage(data.getHeadImg(), avatar, AllianceActivity.options);
		
			}else{
				avatar.setImageResource(R.drawable.girl);
			}
			
			com.android.photopicker.util.Utility.getMemberVip(data.getVipLevel(), vip,40);
			
			// The action label follows the manager level: 2 offers "cancel manager", 1 (owner)
			// hides it, and any other level shows "edit". The click handler below acts only on
			// levels 0 and 2.
			if(showgroupowner){
				delete.setVisibility(View.GONE);
			}else{
				if(data.getManagerLevel().intValue() == 2){
					delete.setText("取消管理员");
					delete.setVisibility(View.VISIBLE);
				}else if(data.getManagerLevel().intValue() ==1){
					delete.setVisibility(View.GONE);
				}else{
					delete.setText("编辑");
					delete.setVisibility(View.VISIBLE);
				}
			}
			
			// Section headers are derived from the position in the sorted list. Take [owner(1),
			// admin(2), member(0), member(0)], where getFirstPostion returns 2. Row 0 shows the
			// "owner, managers" header. Row 1 gets the admin icon. Row 2 shows the "group members"
			// header. Row 3 just shows its separator line.
			if(position == 0 && data.getManagerLevel().intValue() == 1){
				type.setVisibility(View.VISIBLE);
				type.setText("群主、管理员");
				name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.groupmanager, 0, 0, 0);
				name.setCompoundDrawablePadding(8);
				line.setVisibility(View.VISIBLE);
			}else{
				if(data.getManagerLevel().intValue() == 2){
					type.setVisibility(View.GONE);
					name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.groupaadministrator, 0, 0, 0);
					name.setCompoundDrawablePadding(8);
					
				}else{
					// getFirstPostion rescans the whole list for every level-0 row bound.
					if(getFirstPostion(allianceMemberList) == position){
						type.setVisibility(View.VISIBLE);
						type.setText("群成员");
					}else if(getFirstPostion(allianceMemberList)-1 == position){
						type.setVisibility(View.GONE);
					}else{
						line.setVisibility(View.VISIBLE);
						type.setVisibility(View.GONE);
					}
				}
			}
			
			// The last row never shows a trailing separator.
			if(position+1 == getCount()){
				line.setVisibility(View.GONE);
			}
				
			// Level-0 rows clear any icon left from the header branches above.
			if(data.getManagerLevel().intValue() == 0){
				name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			return view;
		}
	     
	 }
	;
	     mListView.setAdapter(adapter);
	
	
	// Level 0 opens the popup with promote/delete choices. Level 2 sends the demote request
	// directly.
	adapter.setOnInViewClickListener(R.id.delete, new BaseListAdapter.OnInternalClickListener() {
		
		@Override
		public void OnClickListener(View view, View convertView, Integer position, Object modle) {
			AllianceMemberListData data = (AllianceMemberListData) modle;
			if(data!= null){
				if(data.getManagerLevel().intValue() == 0){
					showAvatarPop(data);
				}else if(data.getManagerLevel().intValue() == 2){
					EditMember(data,groupId,false);
				}
				
			}
		}
	});
	
	// Tapping a row opens the member profile, passing the member id as a string and the group id
	// as a long.
	adapter.setOnInViewClickListener(R.id.root_view, new BaseListAdapter.OnInternalClickListener() {
		
		@Override
		public void OnClickListener(View view, View convertView, Integer position, Object modle) {
			final AllianceMemberListData data = (AllianceMemberListData) modle;
			Bundle bundle = new Bundle();
			bundle.putString("from", "group");
			bundle.putString("detail", data.getMemberId()+ "");
			bundle.putLong("groupId", group.getGroupID());
			startActivity(PersonalinfoActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	});
	
}

	/**
	 * The popup and its views are rebuilt on every showAvatarPop call; these fields always refer
	 * to the latest one.
	 */
	PopupWindow avatorPop;
	
	Button layout_chanle;
	
	
	TextView layout_edit,layout_delete;

	Button layout_ok;
	PopupWindow my_dialog;
	
	/**
	 * Bottom sheet for an ordinary member: "set as manager" promotes via EditMember, and "delete
	 * member" calls deleteMember. Tapping the backdrop, cancel or outside the popup dismisses it.
	 */
	private void showAvatarPop(final AllianceMemberListData data) {
		View view = mInflater.inflate(R.layout.pop_layout_avatar, null);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.partent);

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				avatorPop.dismiss();
			}
		});
		layout_delete = (TextView) view.findViewById(R.id.layout_choose);
		layout_edit = (TextView) view.findViewById(R.id.layout_photo);

		layout_delete.setTextColor(getResources().getColor(R.color.red));
		
		layout_delete.setText("删除成员");
		
		layout_edit.setText("设为管理员");
		
		layout_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditMember(data,groupId,true);
				avatorPop.dismiss();
			}

		});

		
		
		layout_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteMember(data, groupId);
				avatorPop.dismiss();
			}
		});
		
		view.findViewById(R.id.layout_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avatorPop.dismiss();
			}
		});
		avatorPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A background drawable is set so the popup receives outside touches and can be dismissed
		// by them.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);

		avatorPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}
	
	
	/**
	 * Sends a POST with _method=DELETE to group/{groupid}/member/{memberId}. On status 200 the row
	 * is removed locally and the title count refreshed, with no reload. A non-numeric status or a
	 * missing field is only printed, and the user sees nothing.
	 */
	private void deleteMember(final AllianceMemberListData data, String groupid) {
		showProDialog("删除中");
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		
		params.put("_method", "DELETE");
		AsyncHttpRequestUtil.post2("group/"+groupid+"/member/"+data.getMemberId(), params, new JsonHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				hideProDialog();
				if (e instanceof SocketTimeoutException
						|| e instanceof IOException) {
					// The toast shows only for timeouts and I/O errors and appends the exception
					// text; other failures just close the progress dialog.
					showCustomToast("当前网络异常,请检查网络连接" + e.toString());
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				hideProDialog();
				try {
					int status = Integer.valueOf(response.getString("status"));
					
					switch (status) {
					case 200:
						showCustomToast(data.getName()+"成功从群里面删除");
						allianceMemberList.remove(data);
						updateList();
						break;
					case -999:
						showAlertCrouton("未知异常，操作不成功");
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
	
	
	/**
	 * When sava is true, the request is a plain POST to group/{groupid}/manager/{memberId}
	 * (promote), and no progress dialog is shown. When sava is false, _method=DELETE is added and
	 * "删除中" is shown (demote).
	 */
	private void EditMember(final AllianceMemberListData data, String groupid,final boolean sava) {
		RequestParams params = new RequestParams();
		params.put("key", mApplication.getUserKey());
		if(!sava){
			showProDialog("删除中");
			params.put("_method", "DELETE");
		}
		
		AsyncHttpRequestUtil.post2("group/"+groupid+"/manager/"+data.getMemberId(), params, new JsonHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				hideProDialog();
				if (e instanceof SocketTimeoutException
						|| e instanceof IOException) {
					showCustomToast("当前网络异常,请检查网络连接" + e.toString());
				}
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				hideProDialog();
				try {
					int status = Integer.valueOf(response.getString("status"));
					
					switch (status) {
					case 200:
						if(sava){
							showCustomToast(data.getName()+"设置管理员成功");
						}else{
							showCustomToast(data.getName()+"取消管理员成功");
						}
						// After a promotion or demotion the whole list is reloaded, so the member
						// moves into the correct section and sort order.
						findAlianceMemberList(groupid);
						break;
					// Statuses 604 and 605 both show the server's "msg" text as a toast.
					case 604:
						String meString = response.getString("msg");
						if(meString != null){
							showCustomToast(meString);
						}
						break;
					case 605:
						String msg = response.getString("msg");
						if(msg != null){
							showCustomToast(msg);
						}
						break;
					case -999:
						showAlertCrouton("未知异常，操作不成功");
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
	
	/** 获取同盟会员列表
	 * @param allianceId 同盟id
	 */
	public void findAlianceMemberList(String allianceId) {
		showProDialog("加载中");
		RequestParams params = new RequestParams();
		params.put("key", PartyAllianceApplication.getInstance_2().getUserKey());
		AsyncHttpRequestUtil.get2("groups/"+allianceId+"/member/level", params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, e, errorResponse);
				hideProDialog();
				
				if (e instanceof SocketTimeoutException || e instanceof IOException) {
					showCustomToast("当前网络异常,请检查网络连接");
				}
			}
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				hideProDialog();
				
				try {
					int status = Integer.valueOf(response.getString("status"));
					switch (status) {
					case 200:
					
						mListView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
						
						Gson gson = new Gson();
						HttpReceiveDataParam<List<AllianceMemberListData>> data = gson.fromJson(response.toString(), new TypeToken<HttpReceiveDataParam<List<AllianceMemberListData>>>() {
						}.getType());
						// Clearing before refilling keeps a reload from duplicating rows.
						if(allianceMemberList.size() != 0){
							allianceMemberList.clear();
						}
						if(data.getDatas() != null){
							allianceMemberList.addAll(filledData(data.getDatas(),false));
						}
						// Only the ordinary members are sorted. The "groupdatas" entries are
						// tagged "#" and inserted at index 0 in server order, so they stay above
						// everyone regardless of name. The title count then includes both parts.
						Collections.sort(allianceMemberList,mPinyinComparator);
						if(data.getGroupdatas() != null){
							groupList = data.getGroupdatas();
							allianceMemberList.addAll(0, filledData(groupList,true));
						}
						updateList();
						break;
					case -999:
						showAlertCrouton("未知异常，操作不成功");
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
	
	private void updateList(){
		// The null checks cover calls made before initViews has created the adapter.
		if(handler != null && adapter != null){
			Message msg = new Message();
			msg.what = 0;
			// The count sent to the title is the full list size, owner and managers included.
			msg.arg1 = allianceMemberList.size();
			handler.sendMessage(msg);
			
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Returns the index of the first ordinary (level 0) member, or -1 when there is none. With -1,
	 * no row position matches either header test in bindView.
	 */
	private int getFirstPostion(List<AllianceMemberListData> mList) {
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).getManagerLevel().intValue() == 0){
				return i;
			}	
		}
		return -1;
	}
	
	public String filePath = "";
	
}
