package cn.melvono.partyalliance.tab.message;

import android.app.Activity;
import android.pattern.BaseActivity;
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
import cn.melvono.partyalliance.data.FriendData;
import cn.melvono.partyalliance.data.MessageData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovik.tools.EditTxtUtils;

import java.util.List;

/**
 * Adapter for the message list. It uses the list it is given (it does not copy it) and recycles
 * row views through ViewHolder.
 */
public class ListAdapter extends BaseAdapter {
    private List<MessageData> mMessageList;
    private Activity          activity;

    public ListAdapter(Activity activity, List<MessageData> basicList) {
        this.activity = activity;
        this.mMessageList = basicList;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    /**
     * This swaps in the caller's list reference and redraws the list.
     */
    public void updateListView(List<MessageData> list) {
        this.mMessageList = list;
        notifyDataSetChanged();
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
        final MessageData item = (MessageData) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_message_list_item, null);
            holder.line = convertView.findViewById(R.id.item_divider);
            holder.line_mid = convertView.findViewById(R.id.item_divider2);
            holder.messageView = (TextView) convertView.findViewById(R.id.message);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.notificationView = (ImageView) convertView.findViewById(R.id.notification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        getImage(holder.avatarView, item);

        // The color is reset on every bind, because a recycled row may still have the highlight
        // color set further down.
        holder.messageView.setTextColor(activity.getResources()
                .getColor(R.color.text_gray));

        if (item.isNotify()) {
            holder.messageView.setText(item.newMessage);
        } else {

            FriendData friendData = getFriendFromMessageData(item);

            // Any exception in this block is caught and ignored, and the row is still returned.
            try {

                // 新的分享消息不显示谁转发的
                if (item.isImGroupChatMessage) {
                    // A group message that starts with the marker has the marker and the next 5
                    // characters removed. The marker is 10 characters long, so 15 characters are
                    // dropped, and the text must be longer than 15 characters.
                    if (item.newMessage.length() > "@^!?F@%S&@".length()
                            + 5
                            && item.newMessage.startsWith("@^!?F@%S&@")) {
                        String msg = item.newMessage.substring("@^!?F@%S&@".length()
                                + 5);
                        holder.messageView.setText(msg);
                    } else
                        holder.messageView.setText(item.newMessage);
                }
                // 判断是否能显示对方最新的消息，陌生人无法显示
                else if (ChatActivity.isShowMessage(friendData, (BaseActivity) activity)
                        || TextUtils.equals(item.imSenderUserId, PartyAllianceApplication.getInstance_2()
                        .getUserId_2())
                        || friendData.isFriends) {
                    holder.messageView.setText(item.newMessage);

                    // 交换电话的消息按发送方改写显示文字
                    if (friendData.isFriends
                            && TextUtils.equals(item.imSenderUserId,
                            PartyAllianceApplication.getInstance_2().getUserId_2())) {
                        if (item.newMessage.equals("对方想与您电话交流，更新版本可以一键通话哦！")) {
                            holder.messageView.setText("交换电话请求已发送");
                        } else if (item.newMessage.equals("对方同意与您交换电话，更新版本可以一键通话哦！")) {
                            holder.messageView.setText(item.memberName + "手机号:"
                                    + item.phoneNum);
                        } else if (item.newMessage.equals("对方想再沟通一下，暂时没有同意互换电话哦！")) {
                            holder.messageView.setText("您拒绝了对方的的交换电话请求");
                        }

                    } else if (friendData.isFriends
                            && !TextUtils.equals(item.imSenderUserId,
                            PartyAllianceApplication.getInstance_2().getUserId_2())) {
                        if (item.newMessage.equals("对方想与您电话交流，更新版本可以一键通话哦！")) {
                            holder.messageView.setText("我想要和您交换电话，您是否同意？");
                        } else if (item.newMessage.equals("对方同意与您交换电话，更新版本可以一键通话哦！")) {
                            holder.messageView.setText(item.memberName + "手机号:"
                                    + item.phoneNum);
                        } else if (item.newMessage.equals("对方想再沟通一下，暂时没有同意互换电话哦！")) {
                            holder.messageView.setText("对方拒绝了您的交换电话请求");
                        }
                    }
                } else if (!TextUtils.equals(item.imSenderUserId, PartyAllianceApplication
                        .getInstance_2().getUserId_2())
                        && !ChatActivity.isShowMessage(friendData, (BaseActivity) activity)) {
                    holder.messageView.setTextColor(activity.getResources()
                            .getColor(R.color.qingse));
                    holder.messageView.setText("[项目知情人回复了一条新消息]");
                }
            } catch (Exception e) {
            }
        }

        // The unread dot is hidden when the message has been read or the current user sent it.
        if (item.isReaded
                || TextUtils.equals(item.imSenderUserId, PartyAllianceApplication
                .getInstance_2().getUserId_2())) {
            holder.notificationView.setVisibility(View.GONE);
        } else
            holder.notificationView.setVisibility(View.VISIBLE);

        if (item.sendTime != null) {
            // sendTime is in seconds and must parse as a long. For example, "1400000000" becomes
            // 1400000000000 ms.
            holder.timeView.setText(Utility.getDateTimeByMillisecond(1000 * Long.valueOf(item.sendTime)));
        }
        holder.nameView.setText(item.memberName);
        // The full-width divider goes under the last row and under row 1 when there is more than
        // one row. Every other row gets the middle divider. For example, with 5 rows, rows 1 and 4
        // get the full line.
        if ((position + 1) != getCount() && (position != 1 || getCount() <= 1)) {
            holder.line.setVisibility(View.GONE);
            holder.line_mid.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.line_mid.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The notification rows "群通知" and "新朋友" get fixed icons. A row with an empty head image gets
     * the default avatar.
     */
    private void getImage(ImageView imageView, final MessageData item) {
        if (item.isNotify() && item.memberName.equals("群通知")) {
            imageView.setImageResource(R.drawable.group_notification);
        } else if (item.isNotify() && item.memberName.equals("新朋友")) {
            imageView.setImageResource(R.drawable.newfriends);
        } else if (EditTxtUtils.isNull(item.getHeadImage())) {
            imageView.setImageResource(R.drawable.avatar_commonss);
        } else {
            ImageLoader.getInstance().displayImage(item.getHeadImage(), imageView, AllianceActivity.options);
        }
    }

    /**
     * Builds a FriendData from a message. For group chat messages, only the id, avatar, name and
     * isGroupChat are filled in.
     */
    FriendData getFriendFromMessageData(MessageData message) {
        FriendData friend = new FriendData();
        friend.memberId = message.memberId;
        friend.headImage = message.headImage;
        friend.memberName = message.memberName;
        if (!message.isImGroupChatMessage) {
            friend.isMyproject = message.isMyproject;
            friend.mobile = message.phoneNum;
            // A friend is someone whose memberId is in MainTabActivity.mFriends.
            Boolean isFriends = MainTabActivity.mFriends.contains(message.memberId);
            friend.isFriends = isFriends == null ? false : isFriends;
            if (!message.isImGroupChatMessage) {
                friend.proId = message.proId;
            }
            // The project list is checked only when there is a proId, the project is not already
            // marked as mine, and mProject has been loaded.
            if (!EditTxtUtils.isNull(friend.proId) && !friend.isMyproject && MainTabActivity.mProject != null) {
                friend.isMyproject = MainTabActivity.mProject.contains(friend.proId);
            }
        }
        friend.isGroupChat = message.isImGroupChatMessage;
        return friend;
    }

    public static class ViewHolder {
        ImageView leftColorView;
        ImageView avatarView;
        TextView messageView;
        TextView nameView;
        TextView timeView;
        ImageView notificationView;
        View line;
        View line_mid;
    }
}
