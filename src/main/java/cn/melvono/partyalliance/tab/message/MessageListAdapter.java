/*
 * Binds a list of chat targets (users, groups and other types) to message-list rows, each showing
 * a title, avatar, last-message preview, time, an unread marker and a divider. getView takes
 * display data from TaldelorManager.mUserMap first and falls back to TaldelorAPI details. When the
 * map has no entry, saveSingleChatUserInfo or saveGroupChatUserInfo fetches one over HTTP, stores
 * it in the map and in preferences, and calls notifyDataSetChanged, so the next bind uses the
 * cached entry. Two sessions with fixed names are drawn from the GroupNotifyData passed to
 * addData. Every other session goes through setDefault, which rewrites the last message into a
 * preview. getImage loads the avatar from the memory cache first, then the icon file on disk, then
 * the remote head image.
 */
package cn.melvono.partyalliance.tab.message;

import android.graphics.Bitmap;
import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.activities.MainTabActivity;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.data.GroupNotifyData;
import cn.melvono.partyalliance.data.GroupSimpleInfo;
import cn.melvono.partyalliance.data.MemberForGroupDto;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.google.gson.Gson;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatTarget;
import com.taldelor.api.TaldelorChatTargetType;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageStatus;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.TaldelorUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovik.http.AsyncHttpRequestUtil;
import com.welrovik.tools.BitmapUtil;
import com.welrovik.tools.EditTxtUtils;
import com.welrovik.tools.ImageCache;

import common.exhibition.im.taldelor.TaldelorManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter
{	
	/**
	 * Used to inflate rows, to read colors and to pass as a context to the VIP badge helper.
	 */
	private BaseActivity activity;
	private TaldelorAPI api;
	/**
	 * Held by reference; setData swaps the whole list, and getCount and getItem read it directly,
	 * so it must not be null.
	 */
	private List<TaldelorChatTarget> mMessageList;
	/**
	 * Both stay null until addData supplies them; until then the matching notice rows render
	 * blank.
	 */
	private GroupNotifyData groupNotice, friendNotice;
	
	public MessageListAdapter(BaseActivity activity,List<TaldelorChatTarget> sessions)
	{
		this.activity = activity;
		api = TaldelorAPI.getInstance();
		mMessageList = sessions;
	}
	
	public void setData(List<TaldelorChatTarget> sessions)
	{
		this.mMessageList = sessions;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not call notifyDataSetChanged, so a new notice appears only on the next rebind.
	 */
	public void addData(GroupNotifyData data, boolean isFriend){
		if (isFriend) {
			this.friendNotice = data;
		}else {
			this.groupNotice = data;
		}
	}
	
	/**
	 * The two fixed session names get bundled drawables. All other targets try three sources in
	 * turn: the in-memory ImageCache, a bitmap read from the icon path, and then a URL from
	 * mUserMap. The cache key is the target name for users and the id string for groups and rooms.
	 */
	private void getImage(ImageView iconView,TaldelorChatTarget target){
		if (target.getName().equals("群组通知")) {
			iconView.setImageResource(R.drawable.group_notification);
		}else if (target.getName().equals("新朋友")) {
			iconView.setImageResource(R.drawable.newfriends);
		}else{
			String key;
			String path;
			if(target.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeUser){
				key = target.getName();
				TaldelorUser user =api.getUserDetail(target, true);
				path = user != null ? user.getIcon().getPath() : null;
			} else{
				key = target.getId()+"";
				if (target.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeGroup) {
					TaldelorGroup group = api.getGroupDetail(target, true);
					path = group.getIcon().getPath();
				}else {
					path = api.getRoomDetail(target).getIcon().getPath();
				}
			}
			// Once a bitmap is cached under a key, later changes to the disk file or the remote
			// image are not shown for that key.
			Bitmap bmp = ImageCache.getInstance().get(key);
			if(bmp!=null){
				iconView.setImageBitmap(bmp);
			}else{
				Bitmap diskBitmap = BitmapUtil.getBitmap(path);
				if(diskBitmap!=null){
					iconView.setImageBitmap(diskBitmap);
					// Caching the disk bitmap lets later binds of the same row skip the file read.
					ImageCache.getInstance().put(key, diskBitmap);
				}else{
					if(target.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeUser){
						// User entries are keyed by target name, the same string
						// saveSingleChatUserInfo stores under, so a completed fetch is found here.
						ChatUserData data = TaldelorManager.mUserMap.get(target.getName());
						if (null != data) {
							ImageLoader.getInstance().displayImage(data.getHeadImage(), iconView, AllianceActivity.options);
						}else {
							// While no entry exists, every bind of this row starts another
							// request.
							saveSingleChatUserInfo(target.getName());
						}
					}else if (target.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeGroup) {
						// Group entries are keyed by the id as a string, matching
						// saveGroupChatUserInfo.
						ChatUserData data = TaldelorManager.mUserMap.get(target.getId()+"");
						if (null != data && data.getHeadImage() != null) {
							ImageLoader.getInstance().displayImage(data.getHeadImage(), iconView, AllianceActivity.options);
						}else {
							saveGroupChatUserInfo(target.getId()+"");
						}
					}
				}
			}
		}
	}
	
	/**
	 * 刷新聊天头像和昵称
	 */
	private void saveSingleChatUserInfo(final String memberId){
		// Blank ids are skipped, so no request goes out.
		if (!EditTxtUtils.isNull(memberId)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("key", PartyAllianceApplication.getInstance().getUserKey());
			String RequestUrl = HttpRequest.BASE_URL+"member/singlemsn.do";
			params.addQueryStringParameter("memberId", memberId);
			// The callback runs after the request completes. Nothing is updated until then, so the
			// calling bind keeps its fallback text and image.
			httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response1) {
					String tempJson = response1.result;
					try {
						JSONObject response = new JSONObject(tempJson);
						// The status arrives as a string and is parsed to an int. A non-numeric
						// status throws NumberFormatException, which is caught. Any status other
						// than 200 is ignored and leaves the map unchanged.
						switch (Integer.valueOf(response.getString("status"))) {
						case 200: {
							Gson gson = new Gson(); 
							MemberForGroupDto data = gson.fromJson(response.getJSONObject("datas").toString(), MemberForGroupDto.class);
							ChatUserData chatUserData = new ChatUserData();
							// Copies the member fields into a ChatUserData marked as not a group
							// chat. The VIP level feeds the badge in getView, and the phone feeds
							// the phone-exchange preview in setDefault.
							chatUserData.setMemberId(data.getMemberId() + "");
							chatUserData.setPhone(data.getPhone());
							chatUserData.setGroupChat(false);
							chatUserData.setVipLevel(data.getVipLevel());
							chatUserData.setHeadImage(data.getHeadImg());
							chatUserData.setName(data.getName());
							// Stored under the requested memberId rather than the id from the
							// response, so later lookups with the same string succeed.
							TaldelorManager.mUserMap.put(memberId, chatUserData);
							// Rebinding lets getView, getImage and setDefault find the new entry
							// and stop refetching. The entry is then saved in preference bucket 0,
							// the bucket used for users.
							notifyDataSetChanged();
							//把所有聊天人员的信息保存到本地
							PartyAllianceApplication.getImUserPreferences(0).putString(memberId, new Gson().toJson(chatUserData));
							
							break;
						}
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	/**
	 * 刷新聊天头像和昵称
	 */
	private void saveGroupChatUserInfo(final String groupId){
		if (!EditTxtUtils.isNull(groupId)) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			// Uses a different base URL from the user lookup and puts the group id in the path.
			String RequestUrl = AsyncHttpRequestUtil.baseurlString +"groups/simple/" +groupId;
			params.addQueryStringParameter("key", PartyAllianceApplication.getInstance().getUserKey());
			httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, RequestUrl, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> response1) {
					String tempJson = response1.result;
					try {
						JSONObject response = new JSONObject(tempJson);
						switch (Integer.valueOf(response.getString("status"))) {
						case 200: {
							Gson gson = new Gson(); 
							GroupSimpleInfo data = gson.fromJson(response.getJSONObject("datas").toString(), GroupSimpleInfo.class);
							ChatUserData chatUserData = new ChatUserData();
							// The group id goes into the memberId field with groupChat set to
							// true. The level goes into groupLevel, which getView passes to
							// getVipImage.
							chatUserData.setMemberId(data.getGroupId()+ "");
							chatUserData.setGroupChat(true);
							chatUserData.setHeadImage(data.getHeadImg());
							chatUserData.setGroupLevel(data.getLevel());
							chatUserData.setName(data.getName());
							// Stored under the requested groupId and saved in preference bucket 1,
							// the bucket used for groups.
							TaldelorManager.mUserMap.put(groupId, chatUserData);
							notifyDataSetChanged();
							//把所有聊天人员的信息保存到本地
							PartyAllianceApplication.getImUserPreferences(1).putString(groupId, new Gson().toJson(chatUserData));
							
							break;
						}
						default:
							break;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	/**
	 * Builds the preview for ordinary sessions. Image, audio and user-data messages have their
	 * text replaced on the message object itself, so later getText calls on that message return
	 * the placeholder.
	 */
	private void setDefault(ViewHolder holder, TaldelorMessage lastMsg, TaldelorChatTarget session, String tittle ){
		if (lastMsg.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
			lastMsg.setText("[图片]");
		}else if(lastMsg.getType() == TaldelorMessageType.TaldelorMessageTypeAudio){
			lastMsg.setText("[语音]");
		}else if(lastMsg.getType() == TaldelorMessageType.TaldelorMessageTypeUserData){
			// The sender name serves as both the lookup key and the fallback display name. A
			// cached display name replaces it when present; otherwise a fetch is started.
			String name = lastMsg.getSender().getName() ;
			ChatUserData data = TaldelorManager.mUserMap.get(name);
			if (null == data) {
				saveSingleChatUserInfo(name);
			}else {
				if (null != data.getName()) {
					name = data.getName();
				}
			}
			lastMsg.setText(name+"分享了一个项目");
		}
		if (lastMsg.getStatus() == TaldelorMessageStatus.TaldelorMessageStatusUnread) {
			holder.notificationView.setVisibility(View.VISIBLE);
		}else{
			holder.notificationView.setVisibility(View.GONE);
		}
		holder.messageView.setText(lastMsg.getText());
		// getDate is in seconds. Multiplying by 1000L widens to long before the multiply, so a
		// value like 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing int.
		holder.timeView.setText(Utility.getDateTimeByMillisecond(lastMsg.getDate()*1000L));
		
		if (session.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeGroup) {
			// strip the marker prefix plus the 5 characters that follow it
			if (lastMsg.getText().length() > "@^!?F@%S&@".length()+5 && lastMsg.getText().startsWith("@^!?F@%S&@")) {
				String msg = lastMsg.getText().substring("@^!?F@%S&@".length()+5);
				holder.messageView.setText(msg);
			}
		}else if (session.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeUser) {
			
			// For one-to-one sessions, the real text is shown only if the message's extra data,
			// read as a string project id, is in MainTabActivity.mProject, or if the session name
			// is in MainTabActivity.mFriends.
			String proId = null;
			boolean show = false;
			if(lastMsg.hasExtraData()){
				try{
					// Extra data bytes are decoded with the platform default charset; any failure
					// leaves proId null.
					proId =  new String(lastMsg.getExtraData());
				}catch (Exception e){
				}
			}
			if (null != proId && null != MainTabActivity.mProject) {
				if (MainTabActivity.mProject.contains(proId)) {
					show = true;
				}
			}
			if (MainTabActivity.mFriends.contains(session.getName())) {
				show = true;
			}
			// Messages from other people are masked with a placeholder in a distinct color when
			// not allowed. getView resets the color on every bind, so recycled rows do not keep
			// it.
			if (!TextUtils.equals(lastMsg.getSender().getName(), PartyAllianceApplication.getInstance().getUserId_2())) {
				ChatUserData data = TaldelorManager.mUserMap.get(lastMsg.getSender().getName());
				if (show == false) {
					holder.messageView.setTextColor(activity.getResources().getColor(R.color.qingse));
					holder.messageView.setText("[项目知情人回复了一条新消息]");
				}else{
					// Three fixed phone-exchange texts are rewritten into previews from the
					// reader's side. Any other text is left as set earlier.
					if (lastMsg.getText().equals("对方想与您电话交流，更新版本可以一键通话哦！")) {
						holder.messageView.setText("我想要和您交换电话，您是否同意？");
					}else if(lastMsg.getText().equals("对方同意与您交换电话，更新版本可以一键通话哦！")){
						// The other side's phone appears only once it is cached. Until then a
						// fetch runs and the raw text stays in place.
						if (data == null) {
							saveSingleChatUserInfo(lastMsg.getSender().getName());
						}else {
							if (null != data.getPhone()) {
								holder.messageView.setText(tittle+"手机号:"+data.getPhone());
							}else {
								saveSingleChatUserInfo(lastMsg.getSender().getName());
							}
						}
					}else if(lastMsg.getText().equals("对方想再沟通一下，暂时没有同意互换电话哦！")){
						holder.messageView.setText("对方拒绝了您的交换电话请求");
					}
				}
			}else if(TextUtils.equals(lastMsg.getSender().getName(), PartyAllianceApplication.getInstance().getUserId_2())){
				if (lastMsg.getText().equals("对方想与您电话交流，更新版本可以一键通话哦！")) {
					holder.messageView.setText("交换电话请求已发送");
				}else if(lastMsg.getText().equals("对方同意与您交换电话，更新版本可以一键通话哦！")){
					holder.messageView.setText(tittle+"手机号:"+PartyAllianceApplication.getInstance().getUser_2().getUserName());
				}else if(lastMsg.getText().equals("对方想再沟通一下，暂时没有同意互换电话哦！")){
					holder.messageView.setText("您拒绝了对方的的交换电话请求");
				}
			}
		}
	}
	
	private void setGroupNotice(ViewHolder holder, TaldelorChatTarget session) {
		if (groupNotice != null) {
			// Session info, when present, takes precedence over the notice title. Until addData
			// has supplied a notice, the row is cleared.
			if (session.getInfo() != null) {
				holder.messageView.setText(session.getInfo());
			}else {
				holder.messageView.setText(groupNotice.getTitle());
			}
			holder.timeView.setText(Utility.getDateTimeByMillisecond(groupNotice.getCreateTime()*1000L));
			// An isRead of 0 means unread and shows the marker; any other value hides it.
			if (groupNotice.getIsRead() == 0) {
				holder.notificationView.setVisibility(View.VISIBLE);
			}else{
				holder.notificationView.setVisibility(View.GONE);
			}
		}else {
			holder.messageView.setText("");
			holder.timeView.setText("");
			holder.notificationView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirrors setGroupNotice using friendNotice: session info takes precedence, and the row is
	 * cleared while no notice has been supplied.
	 */
	private void setFriendNotice(ViewHolder holder, TaldelorChatTarget session) {
		if (friendNotice != null) {
			if (session.getInfo() != null) {
				holder.messageView.setText(session.getInfo());
			}else {
				holder.messageView.setText(friendNotice.getTitle());
			}
			holder.timeView.setText(Utility.getDateTimeByMillisecond(friendNotice.getCreateTime()*1000L));
			if (friendNotice.getIsRead() == 0) {
				holder.notificationView.setVisibility(View.VISIBLE);
			}else{
				holder.notificationView.setVisibility(View.GONE);
			}
		}else {
			holder.messageView.setText("");
			holder.timeView.setText("");
			holder.notificationView.setVisibility(View.GONE);
		}
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard view-holder reuse: a new row is inflated and its views looked up once, then the
		// holder is kept as the row's tag for recycled rows.
		final TaldelorChatTarget session = (TaldelorChatTarget) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.layout_message_list_item, null);
			holder.line = convertView.findViewById(R.id.item_divider);
			holder.line_mid = convertView.findViewById(R.id.item_divider2);
			holder.messageView = (TextView) convertView.findViewById(R.id.message);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.vip = (ImageView) convertView.findViewById(R.id.vip);
			holder.notificationView = (ImageView) convertView.findViewById(R.id.notification);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Badges are reset on every bind because recycled rows carry the previous session's state.
		// getMemberVip and getVipImage set them again only when a cached entry exists.
		if (holder.vip != null) {
			holder.vip.setVisibility(View.INVISIBLE);
		}
		
		if (holder.nameView != null) {
			holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
			
		if (session != null) {
			String title = null;
			// User title order: cached display name, then API nickname, then the account name, and
			// finally the session name when the API has no user yet.
			if(session.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeUser){
				TaldelorUser user =api.getUserDetail(session, false);
				if (user != null) {
					ChatUserData data = TaldelorManager.mUserMap.get(user.getName());
					if (null != data) {
						title = data.getName();
						com.android.photopicker.util.Utility.getMemberVip(data.getVipLevel(), holder.vip, 48);
					}else {
						saveSingleChatUserInfo(user.getName()+"");
						if (TextUtils.isEmpty(user.getNickname())) {
							title = user.getName();
						}else {
							title = user.getNickname();
						}
					}
				}else {
					api.getUserDetail(session, true);
					title = session.getName();
				}
			} else if(session.getType() == TaldelorChatTargetType.TaldelorChatTargetTypeGroup){
				TaldelorGroup group = api.getGroupDetail(session, false);
				if (group != null) {
					// Group title order: cached name, then the API group name, then the id when
					// the API has no group.
					ChatUserData data = TaldelorManager.mUserMap.get(session.getId()+"");
					if (null != data) {
						title = data.getName();
						com.android.photopicker.util.Utility.getVipImage(data.getGroupLevel(), holder.nameView, activity);
					}else {
						saveGroupChatUserInfo(session.getId()+"");
						if (TextUtils.isEmpty(group.getGroupName())) {
							// Title stays null here, so the name view is cleared on this bind.
							api.getGroupDetail(session, true);
						}else {
							title = group.getGroupName();
						}
					}
				}else {
					title = session.getId()+"";
				}
			}
			if (null != title) {
				holder.nameView.setText(title);
			}else {
				holder.nameView.setText("");
			}
			holder.messageView.setTextColor(activity.getResources().getColor(R.color.text_gray));
			// When lastMsg is null, setDefault is skipped and the message and time views keep
			// whatever the row showed before.
			TaldelorMessage lastMsg = api.getLastMessage(session);
			String name = session.getName();
			// The two fixed names route to the notice renderers; all other sessions use
			// setDefault.
			switch (name) {
			case "群组通知":
				setGroupNotice(holder, session);
				break;
			case "新朋友":
				setFriendNotice(holder, session);
				break;
			default:
				if (lastMsg != null){
					setDefault(holder, lastMsg, session, title);
				}
				break;
			}
			// The avatar is bound after the text, once per session bind.
			getImage(holder.avatarView, session);
		}
		// The full-width divider shows on the last row and on position 1 when there are at least
		// two rows; all other rows get the middle divider. With 5 rows, positions 1 and 4 get the
		// full line; with 1 row, position 0 does.
		if(position+1 != getCount() && ( position != 1 || getCount() <= 1 )){
			holder.line.setVisibility(View.GONE);
			holder.line_mid.setVisibility(View.VISIBLE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
			holder.line_mid.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mMessageList.size();
	}
	
	/**
	 * Holds the row's child views as found in the layout. getView null-checks vip and nameView
	 * before their reset.
	 */
	public static class ViewHolder {
		View line;
		View line_mid;
		ImageView avatarView;
		ImageView vip;
		TextView nameView;
		TextView messageView;
		TextView timeView;
		ImageView notificationView;
	}
}
