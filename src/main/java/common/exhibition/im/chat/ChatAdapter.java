/*
 * Binds the messages of a one-to-one chat to list rows. Sent messages use the right-hand layout
 * and received ones the left-hand layout, each filled with text, a voice clip or an image, plus
 * the time and an avatar. While HasScore is false, every received row is masked by a placeholder
 * and an unread badge whose number comes from count, and tapping the placeholder calls
 * activity.getJifen. While HasScore is true, three fixed phone-swap texts are drawn as request,
 * refusal and agreement panels, and they also change the activity's static phone button. Voice
 * rows play through the Taldelor stream player, and the static curPlayPos marks the single row
 * that is playing.
 */
package common.exhibition.im.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.data.ShowPhoneData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.message.ChatActivity;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.TaldelorUser;
import com.taldelor.api.TaldelorStreamPlayListener;
import com.taldelor.api.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.exhibition.im.entity.Message.CONTENT_TYPE;
import common.exhibition.im.entity.Message.MESSAGE_TYPE;
import common.exhibition.im.taldelor.TaldelorManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class ChatAdapter extends BaseListAdapter<TaldelorMessage> {

	/**
	 * Cast from the constructor's context, so the adapter must be created with a ChatActivity; it
	 * supplies notices, network checks, resources and getJifen.
	 */
	private ChatActivity activity;
	private LayoutInflater mInflater = null;
	private SharedPreferences preferences;
	/**
	 * Number shown in the unread badge of masked received rows; it is set by updataScore or
	 * updateReceiveNoScore.
	 */
	private int count = 1;
	/**
	 * Last animation started by startRecordAnimation, kept so stopRecordAnimation can stop it;
	 * only one is held at a time.
	 */
	private AnimationDrawable anim = null;
	/**
	 * Boxed flag that bindView unboxes, so it must never be null. False masks received rows and
	 * turns off the phone-swap panels.
	 */
	private Boolean HasScore = false;
	private String memberName;
	/**
	 * Friend's phone number printed in the agreement panel; set by the constructor and replaced by
	 * addMsg.
	 */
	public String phone;
	/**
	 * True from the moment a voice clip starts until it ends or is stopped by a second tap.
	 */
	public boolean isPlaying;
	public ChatAdapter(Context context, List<TaldelorMessage> list,Boolean HasScore,String memberName,String phone) {
		super(context, list);
		activity = (ChatActivity) context;
		mInflater = LayoutInflater.from(context);
		this.memberName = memberName;
		this.HasScore = HasScore;
		this.phone = phone;
	}
	/**
	 * Sets the badge number and the masking flag without notifying the list, so rows change only
	 * on the next notifyDataSetChanged or setList.
	 */
	public void updataScore(ChatAdapter adapter,int count,Boolean HasScore){
		this.HasScore = HasScore;
			this.count = count;
	}

	/**
	 * Takes the friend's phone number from the swap state once the server knows it.
	 */
	public void addMsg(ShowPhoneData data) {
		if (data != null && !TextUtils.isEmpty(data.getFriendPhone())) {
			phone = data.getFriendPhone();
		}
		notifyDataSetChanged();
	}

	public void addMsgToBottom(TaldelorMessage msg) {
		getList().add(msg);
		notifyDataSetChanged();
	}

	/**
	 * Shows the list again; HasScore false masks the received messages.
	 */
	public void refreshData(List<TaldelorMessage> list, Boolean HasScore) {
		this.HasScore = HasScore;
		setList(list);
	}

	/**
	 * Replaces the message with the same id, or appends it when it belongs to the one-to-one chat
	 * that is open.
	 */
	public void updateChatMessage(TaldelorMessage msg) {
		// indexOf follows TaldelorMessage equality, so a message equal to a listed one replaces it
		// in place.
		int i = getList().indexOf(msg);
		if (i >= 0) {
			getList().set(i, msg);
		} else if (msg.getReceiver() instanceof TaldelorUser && TaldelorAPI.getInstance().isSessionActive(msg)) {
			getList().add(msg);
		}
		notifyDataSetChanged();
	}

	/**
	 * Redraws a sent message after the SDK reported on it.
	 */
	public void updateMessage(TaldelorMessage msg) {
		int i = getList().indexOf(msg);
		if (i >= 0) {
			getList().set(i, msg);
			notifyDataSetChanged();
		}
	}

	/**
	 * The unread badge of the masked rows counts the received messages.
	 */
	public void updateReceiveNoScore(boolean received) {
		// Counts the received rows; for example, a list of 3 received and 2 sent messages sets
		// count to 3.
		int n = 0;
		for (TaldelorMessage m : getList()) {
			if (getMessageType(m) == MESSAGE_TYPE.RECEIVER) {
				n++;
			}
		}
		this.count = n;
		notifyDataSetChanged();
	}

	/**
	 * A swap request is answered once an agree or refuse text was sent after it.
	 */
	private boolean isAnswered(int position) {
		// Only sent rows after the request are scanned, so only an answer from the current user
		// marks a received request as answered. Each request row drawn costs one pass over the
		// rest of the list.
		for (int i = position + 1; i < getCount(); i++) {
			TaldelorMessage m = getItem(i);
			if (getMessageType(m) == MESSAGE_TYPE.SEND && (getText(m).equals("对方想再沟通一下，暂时没有同意互换电话哦！")
					|| getText(m).equals("对方同意与您交换电话，更新版本可以一键通话哦！"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Text of a row: the voice length in ms for voice, "[图片]" for images, a forwarded project by
	 * its name (other user data as it is); never null.
	 */
	private static String getText(TaldelorMessage msg) {
		if (msg.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
			// Duration in ms as a string, e.g. "3500"; a missing media object yields "0", which
			// getVoiceLength turns into 0 seconds.
			return msg.getMedia() == null ? "0" : msg.getMedia().getDuration() + "";
		} else if (msg.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
			return "[图片]";
		} else if (msg.getType() == TaldelorMessageType.TaldelorMessageTypeUserData) {
			return GroupChatAdapter.getShareText(msg);
		}
		return msg.getText() == null ? "" : msg.getText();
	}

	/**
	 * The bytes of the message's local media file, or null while it is not downloaded.
	 */
	private static byte[] readMedia(TaldelorMessage msg) {
		if (msg.getMedia() == null || msg.getMedia().getPath() == null) {
			return null;
		}
		try {
			// Reads the whole file into memory; any IO error returns null, which getVoiceData and
			// setVoice treat like a clip that is not downloaded yet.
			FileInputStream in = new FileInputStream(msg.getMedia().getPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	public static MESSAGE_TYPE getMessageType(TaldelorMessage msg) {
		// A message is SEND only when its sender name equals the logged-in user's id; every other
		// message is RECEIVER.
		return TextUtils.equals(PartyAllianceApplication.getInstance_2()
				.getUserId_2(), msg.getSender().getName()) ? MESSAGE_TYPE.SEND
				: MESSAGE_TYPE.RECEIVER;
	}

	private CONTENT_TYPE getMessageContentType(TaldelorMessage msg) {
		// Anything that is neither audio nor image, including forwarded user data, is drawn as
		// TEXT through getText.
		return msg.getType() == TaldelorMessageType.TaldelorMessageTypeAudio ? CONTENT_TYPE.VOICE
				: msg.getType() == TaldelorMessageType.TaldelorMessageTypeImage ? CONTENT_TYPE.IMAGE : CONTENT_TYPE.TEXT;
	}
	private String getAvatarUrl(TaldelorMessage msg) {
		if (getMessageType(msg) == MESSAGE_TYPE.SEND) {
			return PartyAllianceApplication.getInstance_2().getUser_2().headimage;
		} else {
			// Avatars of received messages come from TaldelorManager's cached user map.
			ChatUserData item = TaldelorManager.mUserMap
					.get(msg.getSender().getName());
			if (item != null && item.headImage != null) {
				return item.headImage;
			} else {
				// With no cached head image, the user info is requested and an empty url is
				// returned for this pass; a later bind reads the map again.
				TaldelorManager
						.saveSingleChatUserInfo(activity,
								msg.getSender().getName(), false);
				return "";
			}
		}
	}

	private int getVercode() {
		PackageManager manager;
		PackageInfo info = null;
		manager = activity.getPackageManager();
		int vercode = 0;
		try {
			// Falls back to 0 when the package is not found.
			info = manager.getPackageInfo(activity.getPackageName(), 0);
			vercode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vercode;
	}
	private ByteArrayOutputStream getVoiceData(TaldelorMessage msg) {
		if (getMessageContentType(msg) == CONTENT_TYPE.VOICE) {
			byte[] mediaByte = readMedia(msg);
			// Null or empty media gives null, which setVoice reads as "not downloaded yet"; a
			// failed write still returns the stream.
			if (mediaByte != null && mediaByte.length != 0) {
				final ByteArrayOutputStream bout = new ByteArrayOutputStream();
				try {
					bout.write(mediaByte);
					return bout;
				} catch (IOException e) {
					e.printStackTrace();
					return bout;
				}
			}
		}
		return null;
	}

	private int getVoiceLength(String msInString) {
		// Turns the millisecond string from getText into whole seconds, truncating: "3500" gives 3
		// and "999" gives 0.
		int ms = Integer.valueOf(msInString);
		return ms / 1000;
	}
	
	/**
	 * Static, so it is shared by every ChatAdapter instance; it holds a list position rather than
	 * a message, and -1 means no clip is playing.
	 */
	private static int curPlayPos = -1;
	
	private void setVoice(final TextView voiceView,
	                      final String voiceText, final int position,
	                      final ByteArrayOutputStream bout, final boolean isLeft) {
		final TaldelorAPI api = PartyAllianceApplication.getInstance_2().getTaldelorApi();
	

		// Rows are rebuilt on every bind, so the animation is started again here for the row at
		// the playing position.
		if (curPlayPos == position && bout != null) {
			startRecordAnimation(voiceView, isLeft);
		}
		voiceView.setClickable(true);
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without bytes, any running stream is stopped, the label is reset and a download
				// notice is shown.
				if (bout == null) {
					// 还未下载
					api.stopPlayStream();
					voiceView.setText(voiceText);
					activity.showInfoCrouton("正在下载语音, 请稍候");
				} else {
					api.stopPlayStream();
					// A second tap on the playing row only stops the stream and clears curPlayPos
					// and isPlaying.
					if (curPlayPos == position) {
						// 停止播放当前语音
						curPlayPos = -1;
						isPlaying = false;
					} else {
						// The state change and the animation start are posted to the view's
						// message queue; the stream is then started from a copy of the bytes.
						voiceView.post(new Runnable() {
							@Override
							public void run() {
								// 播放语音
								curPlayPos = position;
								isPlaying = true;
								startRecordAnimation(voiceView, isLeft);

							}
						});
						api.startPlayStream(
								new ByteArrayInputStream(bout.toByteArray()),
								new TaldelorStreamPlayListener() {

									@Override
									public void onPlaying(float arg0) {

									}

									@Override
									public void onPlayStop() {
										// The reset is posted to the view so that curPlayPos,
										// isPlaying and the icon change all run on its thread.
										voiceView.post(new Runnable() {
											@Override
											public void run() {
												// 播放结束
												curPlayPos = -1;
												isPlaying = false;
												stopRecordAnimation(voiceView,
														isLeft);
											}
										});
									}

									@Override
									public void onPlayStart() {

									}
								});
					}
				}
			}
		});
	}
	private void startRecordAnimation(TextView iv_voice, boolean isLeft) {
		if (isLeft) {
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(
					R.anim.anim_chat_voice_left,0, 0, 0);
			// Index 0 is the left compound drawable and index 2 the right one, matching the slot
			// set just above.
			anim = (AnimationDrawable) iv_voice.getCompoundDrawables()[0];
		} else {
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(
					0,0 ,R.anim.anim_chat_voice_right,0);
			anim = (AnimationDrawable) iv_voice.getCompoundDrawables()[2];
		}
		anim.start();
	}

	private void stopRecordAnimation(TextView iv_voice, boolean isLeft) {
		// Left rows go back to voice_right3 and right rows to voice_left3, the same idle icons
		// that bindView sets.
		if (isLeft) {
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.voice_right3, 0, 0, 0);

		} else {
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.voice_left3, 0);

		}
		if (anim != null) {
			anim.stop();
		}

	}
	@Override
	public View bindView(final int position, View convertView, ViewGroup parent) {
		final TaldelorMessage message = getItem(position);
		View view;
		// convertView is not reused; each bind inflates the layout for the row's direction.
		if (getMessageType(message) == MESSAGE_TYPE.SEND) {
			view = mInflater.inflate(R.layout.taldelor_message_mode_text_right, parent,
					false);
		} else {
			view = mInflater.inflate(R.layout.taldelor_message_mode_text_left, parent,
					false);
			TextView no_read  = (TextView)ViewHolder.get(view,R.id.not_read_count);
			LinearLayout ll_noscore = (LinearLayout)ViewHolder.get(view,R.id.ll_noscore);
			// Only the left layout has the badge and the masking strip, and they show while
			// HasScore is false.
			if(HasScore){
				no_read.setVisibility(View.GONE);
				ll_noscore.setVisibility(View.GONE);
			}else{
				no_read.setVisibility(View.VISIBLE);
				ll_noscore.setVisibility(View.VISIBLE);
			}
		}
		ImageView avataView = ViewHolder.get(view, R.id.taldelor_item_icon);
		final TextView msgView = ViewHolder.get(view, R.id.taldelor_item_msg_text);
		final TextView noteView = ViewHolder.get(view, R.id.taldelor_msg_tip);
		// The note line starts hidden and is turned on only by the swap branches below.
		noteView.setVisibility(View.GONE);
		final LinearLayout switchphoneLayout = (LinearLayout)ViewHolder.get(view, R.id.taldelor_item_switch_phone);
		final LinearLayout switchphone = (LinearLayout)ViewHolder.get(view, R.id.taldelor_item_switched);
		final LinearLayout showphoneLayout =(LinearLayout) ViewHolder.get(view, R.id.taldelor_item_show_phone);
		 TextView phoneTextView = (TextView) ViewHolder.get(view, R.id.phone);
		RelativeLayout messageContentLayout = (RelativeLayout)ViewHolder.get(view, R.id.taldelor_item_content);
		if (getMessageContentType(message) == CONTENT_TYPE.TEXT) {
			msgView.setText(getText(message));
		} else if (getMessageContentType(message) == CONTENT_TYPE.VOICE) {
			String voiceTxt ;
			boolean isLeft = false;
			if (getMessageType(message) == MESSAGE_TYPE.SEND) {
				msgView.setCompoundDrawablesWithIntrinsicBounds(0,0,
						R.drawable.voice_left3,0);
			
			
				// A sent clip label puts the seconds before the padding, e.g. 3500 ms gives 3"
				// followed by spaces; received clips pad on the left instead.
				voiceTxt = getVoiceLength(getText(message)) + "\"" + "    ";
				msgView.setBackgroundResource(R.drawable.chat_message_right);
			} else {
				msgView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.voice_right3,0,0, 0);
				voiceTxt = "     " + getVoiceLength(getText(message)) + "\"";
				isLeft = true;
				msgView.setBackgroundResource(R.drawable.chat_message_left2_one);
			}
			msgView.setText(voiceTxt);
			// getVoiceData may return null here, and setVoice then treats the row as still
			// downloading.
			setVoice(msgView, voiceTxt, position, getVoiceData(message),
					 isLeft);
		} else if (getMessageContentType(message) == CONTENT_TYPE.IMAGE) {
			GroupChatAdapter.showImage(msgView, message);
		}
		TextView timeView = ViewHolder.get(view, R.id.taldelor_time_tip);
		timeView.setVisibility(View.VISIBLE);
		timeView.setText(TimeUtil.getStandardTime(message.getDate()));
		ImageLoader.getInstance().displayImage(getAvatarUrl(message), avataView, AllianceActivity.options);
		// The three swap texts are matched exactly and only while HasScore is true; otherwise they
		// fall through as ordinary rows.
		if(getText(message).equals("对方想与您电话交流，更新版本可以一键通话哦！") && HasScore)
		{
			if(getMessageType(message) == MESSAGE_TYPE.RECEIVER){
				//收到请求
				avataView.setVisibility(View.VISIBLE);
				msgView.setVisibility(View.GONE);
				messageContentLayout.setVisibility(View.VISIBLE);
				//初始显示请求交换电话布局
				switchphoneLayout.setVisibility(View.VISIBLE);
				// A request counts as answered once an agree or refuse text was sent after it.
				if(isAnswered(position)){
					//请求已处理，显示已交换布局
					switchphoneLayout.setVisibility(View.GONE);
					switchphone.setVisibility(View.VISIBLE);
				}
			}else {
				//发送
				if (position == getCount() -1 && ChatActivity.tv_phone != null && ChatActivity.switchLayout != null) {
					//最后一条为我的请求时，修改按钮文案
					ChatActivity.tv_phone.setText("请求中");
					//不能点击
					ChatActivity.switchLayout.setClickable(false);
					ChatActivity.tv_phone.setTextColor(activity.getResources().getColor(android.pattern.R.color.six_gray));
					ChatActivity.tv_phone.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.phone1_gray), null, null, null);
				}
				avataView.setVisibility(View.GONE);
				msgView.setVisibility(View.GONE);
				messageContentLayout.setVisibility(View.VISIBLE);
				noteView.setVisibility(View.VISIBLE);
				noteView.setText(R.string.requese_switch);
			}
		}else if(getText(message).equals("对方想再沟通一下，暂时没有同意互换电话哦！") && HasScore){
			//别人拒绝互换电话
			if(getMessageType(message) == MESSAGE_TYPE.RECEIVER){
				msgView.setVisibility(View.GONE);
				avataView.setVisibility(View.GONE);
				switchphone.setVisibility(View.GONE);
				//隐藏请求
				switchphoneLayout.setVisibility(View.GONE);
				messageContentLayout.setVisibility(View.VISIBLE);
				noteView.setVisibility(View.VISIBLE);
				noteView.setText(R.string.refuse_switch);
			}else {
				//我拒绝互换电话
				messageContentLayout.setVisibility(View.VISIBLE);
				msgView.setVisibility(View.GONE);
				avataView.setVisibility(View.GONE);
				noteView.setVisibility(View.VISIBLE);
				noteView.setText(R.string.mine_refuse_switch);
			}
		}else if(getText(message).equals("对方同意与您交换电话，更新版本可以一键通话哦！") && HasScore){
			// An agreement in either direction re-enables the activity's button and labels it for
			// showing the phone.
			if(ChatActivity.tv_phone != null && ChatActivity.switchLayout != null){
				//同意电话交换之后按钮可点击，文字显示“显示电话”
				ChatActivity.tv_phone.setText("显示电话");
				ChatActivity.tv_phone.setTextColor(activity.getResources().getColor(android.pattern.R.color.light_green));
				ChatActivity.tv_phone.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.phone1), null, null, null);
				//可点击
				ChatActivity.switchLayout.setClickable(true);
			}
			if(getMessageType(message) == MESSAGE_TYPE.RECEIVER){    
				avataView.setVisibility(View.VISIBLE);
				switchphone.setVisibility(View.GONE);
				// Uses phone as it is held at bind time, so the notifyDataSetChanged in addMsg is
				// what refreshes the shown number.
				phoneTextView.setText(memberName+"的手机号:"+phone);
				msgView.setVisibility(View.GONE);
				switchphoneLayout.setVisibility(View.GONE);
				messageContentLayout.setVisibility(View.VISIBLE);
				showphoneLayout.setVisibility(View.VISIBLE);
			}else {
				//我同意互换电话
				messageContentLayout.setVisibility(View.GONE);
				noteView.setVisibility(View.GONE);
				
			}
		}
		
		// Runs after the branches above, so for a masked received row it overrides any voice
		// content and replaces the click listener set by setVoice.
		if (getMessageType(message) == MESSAGE_TYPE.RECEIVER && HasScore == false) {
			msgView.setText("[项目知情人回复了一条新消息]");
			ViewGroup.LayoutParams rt = msgView.getLayoutParams(); 
			msgView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			msgView.setLayoutParams(rt); 
			msgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// getJifen receives the tapped view only when the activity reports a network;
					// otherwise a toast is shown.
					if(activity.hasNetwork()){
						activity.getJifen(msgView);
					}else{
						Toast.makeText(activity, "网络无连接，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			});
			TextView count = (TextView) ViewHolder.get(view, R.id.not_read_count);
			
			
			
			// For example, count 12 shows "9+" and count 9 shows "9".
			if(this.count > 9){
				count.setText("9+");
			}else {
				count.setText(this.count+"");
			}
		}
		
		
		
		return view;
	}
}
