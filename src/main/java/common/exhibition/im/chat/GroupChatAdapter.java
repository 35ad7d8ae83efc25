package common.exhibition.im.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvono.partyalliance.Config;
import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.ChatUserData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.message.GroupChatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorGroup;
import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;
import com.taldelor.api.utils.TimeUtil;
import com.welrovik.tools.BitmapUtil;

import common.exhibition.im.taldelor.TaldelorManager;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows of a group chat: text, voice, image and shared-project messages, with the sender's avatar
 * and name. The list is the one GroupChatActivity passed in; new messages are added to it.
 */
public class GroupChatAdapter extends BaseListAdapter<TaldelorMessage> {

	private GroupChatActivity activity;
	/** True while a voice row started by this adapter is playing. */
	public boolean isPlaying;
	/** Members whose profile was already asked for, so a row does not ask again on every bind. */
	private Set<String> requested = new HashSet<String>();

	public GroupChatAdapter(GroupChatActivity activity, List<TaldelorMessage> list) {
		super(activity, list);
		this.activity = activity;
	}

	public void addMsgToBottom(TaldelorMessage msg) {
		getList().add(msg);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the message with the same id, or appends it when it belongs to the group chat that
	 * is open.
	 */
	public void updateChatMessage(TaldelorMessage msg) {
		int i = getList().indexOf(msg);
		if (i >= 0) {
			getList().set(i, msg);
		} else if (msg.getReceiver() instanceof TaldelorGroup && TaldelorAPI.getInstance().isSessionActive(msg)) {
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

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final TaldelorMessage message = getItem(position);
		String senderId = message.getSender().getName();
		boolean mine = TextUtils.equals(senderId, PartyAllianceApplication.getInstance_2().getUserId_2());
		View view = mInflater.inflate(mine ? R.layout.taldelor_message_mode_text_right
				: R.layout.taldelor_message_mode_text_left, parent, false);
		if (!mine) {
			// The points prompt of one-to-one chats has no place in a group.
			View noScore = ViewHolder.get(view, R.id.ll_noscore);
			View notRead = ViewHolder.get(view, R.id.not_read_count);
			if (noScore != null) {
				noScore.setVisibility(View.GONE);
			}
			if (notRead != null) {
				notRead.setVisibility(View.GONE);
			}
		}
		ImageView avatarView = ViewHolder.get(view, R.id.taldelor_item_icon);
		TextView msgView = ViewHolder.get(view, R.id.taldelor_item_msg_text);
		TextView timeView = ViewHolder.get(view, R.id.taldelor_time_tip);
		TextView noteView = ViewHolder.get(view, R.id.taldelor_msg_tip);
		noteView.setVisibility(View.GONE);

		String avatar;
		String time = TimeUtil.getStandardTime(message.getDate());
		if (mine) {
			avatar = PartyAllianceApplication.getInstance_2().getUser_2().headimage;
		} else {
			ChatUserData data = TaldelorManager.mGroupUserMap.get(senderId);
			if (data == null && requested.add(senderId)) {
				TaldelorManager.saveSingleGroupChatUserInfo(senderId, message.getReceiver().getId() + "", true);
			}
			avatar = data == null ? "" : data.getHeadImage();
			time = (data == null || TextUtils.isEmpty(data.getName()) ? senderId : data.getName()) + "  " + time;
		}
		timeView.setVisibility(View.VISIBLE);
		timeView.setText(time);
		ImageLoader.getInstance().displayImage(avatar, avatarView, AllianceActivity.options);

		if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
			setVoice(msgView, message, mine);
		} else if (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
			showImage(msgView, message);
		} else if (message.getType() == TaldelorMessageType.TaldelorMessageTypeUserData) {
			msgView.setText(getShareText(message));
		} else {
			String text = message.getText() == null ? "" : message.getText();
			// Texts that start with the group marker carry 5 more characters that are not shown.
			if (text.startsWith(Config.GROUP_MSGTM_TAG) && text.length() > Config.GROUP_MSGTM_TAG.length() + 5) {
				text = text.substring(Config.GROUP_MSGTM_TAG.length() + 5);
			}
			msgView.setText(text);
		}
		return view;
	}

	/**
	 * A voice bubble shows its length; a tap plays it, or stops it when it is the one playing. The
	 * playing row is the one whose id GroupChatActivity holds.
	 */
	private void setVoice(final TextView voiceView, final TaldelorMessage message, boolean mine) {
		int seconds = message.getMedia() == null ? 0 : message.getMedia().getDuration() / 1000;
		boolean playing = activity.getPlayingId() == message.getId();
		if (mine) {
			voiceView.setText(seconds + "\"" + "    ");
			voiceView.setBackgroundResource(R.drawable.chat_message_right);
			voiceView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					playing ? R.anim.anim_chat_voice_right : R.drawable.voice_left3, 0);
		} else {
			voiceView.setText("     " + seconds + "\"");
			voiceView.setBackgroundResource(R.drawable.chat_message_left2_one);
			voiceView.setCompoundDrawablesWithIntrinsicBounds(
					playing ? R.anim.anim_chat_voice_left : R.drawable.voice_right3, 0, 0, 0);
		}
		if (playing) {
			for (Drawable d : voiceView.getCompoundDrawables()) {
				if (d instanceof AnimationDrawable) {
					((AnimationDrawable) d).start();
				}
			}
		}
		voiceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaldelorAPI api = TaldelorAPI.getInstance();
				if (activity.getPlayingId() == message.getId()) {
					isPlaying = false;
					api.stopPlay();
					activity.setPlayingId(-1);
				} else if (message.getMedia() == null || message.getMedia().getPath() == null) {
					// 还未下载
					api.downloadMediaInMessage(message);
					activity.showInfoCrouton("正在下载语音, 请稍候");
				} else {
					api.stopPlay();
					if (api.playMessage(message) == 0) {
						isPlaying = true;
						activity.setPlayingId(message.getId());
					}
				}
			}
		});
	}

	/**
	 * Shows a shared project by its name; other user data (a key) is shown as it is.
	 */
	static String getShareText(TaldelorMessage message) {
		String data = message.getUserData() == null ? "" : new String(message.getUserData());
		try {
			String name = new JSONObject(data).optString("name");
			if (!TextUtils.isEmpty(name)) {
				return "分享了一个项目：" + name;
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * Draws an image message into the bubble from its local file, or "[图片]" while there is none.
	 */
	static void showImage(TextView view, TaldelorMessage message) {
		String path = message.getMedia() == null ? null : message.getMedia().getPath();
		Bitmap bmp = path == null ? null : BitmapUtil.getSmallBitmap(path, 200, 200);
		if (bmp != null) {
			view.setText("");
			view.setCompoundDrawablesWithIntrinsicBounds(null,
					new BitmapDrawable(view.getResources(), bmp), null, null);
		} else {
			view.setText("[图片]");
		}
	}
}
