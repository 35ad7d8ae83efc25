/*
 * Renders mixed search results, chat messages and contacts, as list rows, choosing the layout and
 * content for each item from isMessage. Values 0 and 1 get the message layout, with the last
 * message, an unread dot and the time. Any other value gets the contact layout, with area,
 * industry, company and office. For message rows, getFriendFromMessageData builds a FriendData
 * using MainTabActivity's friend and project sets and a local database lookup for the project ID.
 * ChatActivity.isShowMessage then uses it to decide whether the text is shown or replaced with a
 * placeholder. updateListView swaps the whole list and redraws.
 */
package cn.melvono.partyalliance.tab.message;

import android.app.Activity;
import android.pattern.BaseActivity;
import android.pattern.provider.DatabaseHelper;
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
import cn.melvono.partyalliance.data.LocationData;
import cn.melvono.partyalliance.data.SearchData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.utility.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welrovik.tools.EditTxtUtils;

import common.exhibition.im.taldelor.TaldelorManager;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    private Activity activity;
    private List<SearchData> mMessageList;

    public SearchListAdapter(Activity activity, List<SearchData> basicList) {
        this.activity = activity;
        mMessageList = basicList;
    }

    public int getCount() {
        return mMessageList == null ? 0 : mMessageList.size();
    }

    /**
     * The given list object becomes the backing list, so later changes to it show up on the next
     * redraw.
     */
    public void updateListView(List<SearchData> arrayList) {
        mMessageList = arrayList;
        notifyDataSetChanged();
    }

    /**
     * Past the end of the list, or with no list, this returns the Integer 0 rather than an item.
     */
    public Object getItem(int position) {
        return mMessageList != null && position < mMessageList.size() ? mMessageList.get(position) : 0;
    }

    public long getItemId(int position) {
        return 0L;
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchData message = (SearchData) getItem(position);
        ViewHolder holder;
        View view;
        // Views are inflated anew on every call and convertView is not reused, so a row of one
        // kind never receives the other kind's layout.
        if (message.isMessage() == 0 || message.isMessage() == 1) {

            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.layout_search_message_list_item, null);
            holder.messageView = (TextView) view.findViewById(R.id.message);
            holder.timeView = (TextView) view.findViewById(R.id.time);
            holder.notificationView = (ImageView) view.findViewById(R.id.notification);
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.layout_search_connection_list_item, null);
            holder.cityCareerView = (TextView) view.findViewById(R.id.city_and_career);
            holder.companyView = (TextView) view.findViewById(R.id.company);
            holder.businessView = (TextView) view.findViewById(R.id.business);
        }

        holder.tvLetter = (TextView) view.findViewById(R.id.catalog);

        holder.avatarView = (ImageView) view.findViewById(R.id.avatar);
        holder.nameView = (TextView) view.findViewById(R.id.name);
        view.setTag(holder);

        String areaName;

        if (message.isMessage() != 0 && message.isMessage() != 1) {

            // Among contact rows, kind 3 hides the catalog header and other kinds show it; among
            // message rows, kind 1 hides it and kind 0 shows it.
            if (message.isMessage() == 3) {
                holder.tvLetter.setVisibility(View.GONE);
            } else {
                holder.tvLetter.setVisibility(View.VISIBLE);
            }

            // A non-empty area ID must be numeric, or parseInt throws. A missing, empty or unknown
            // area falls back to the nationwide label.
            LocationData data = TextUtils.isEmpty(message.getAreaId()) ? null : Utility.getLocation(Integer
                    .parseInt(message.getAreaId()));
            if (data != null) {
                areaName = Utility.getAreas(data.getName());
                // The area label passes through Utility.getAreas and is shown with the industry in
                // the form [area，industry].
                holder.cityCareerView.setText("[" + areaName + "，" + message.getMemberIndustryStr() + "]");
            } else {
                holder.cityCareerView.setText("[" + "全国" + "，" + message.getMemberIndustryStr() + "]");
            }
            // Only an empty string triggers the placeholder; a null company is passed to setText
            // as it is.
            if ("".equals(message.getMemberCompany())) {
                holder.companyView.setText("缺少公司信息");
            } else {
                holder.companyView.setText(message.getMemberCompany());
            }
            if ("".equals(message.getMemberOffice())) {
                holder.businessView.setText("   |   " + "缺少职务信息");
            } else {
                holder.businessView.setText("   |   " + message.getMemberOffice());
            }
        } else {
            if (message.isMessage() == 1) {
                holder.tvLetter.setVisibility(View.GONE);
            } else {
                holder.tvLetter.setVisibility(View.VISIBLE);
            }
            FriendData newFriend = getFriendFromMessageData(message);
            // The unread dot shows only for unread messages sent by someone other than the current
            // user.
            if (message.isReaded()
                    || TextUtils.equals(message.getImSenderUserId(), PartyAllianceApplication.getInstance_2()
                            .getUserId_2())) {
                holder.notificationView.setVisibility(View.GONE);
            } else {
                holder.notificationView.setVisibility(View.VISIBLE);
            }
            // The real text is shown when isShowMessage allows it, when the current user sent the
            // message, or when the member is a friend.
            if (ChatActivity.isShowMessage(newFriend, (BaseActivity) activity)
                    || TextUtils.equals(message.getImSenderUserId(), PartyAllianceApplication.getInstance_2()
                            .getUserId_2()) || newFriend.isFriends) {
                holder.messageView.setText(message.getNewMessage());
                // For friends, the three fixed phone-exchange notices are rewritten by direction.
                // The user's own sends read as request sent, the member's name and phone, or the
                // user's refusal. Received ones read as a request to the user, the member's name
                // and phone, or the other side's refusal. Any other text stays as set above.
                if (newFriend.isFriends
                        && TextUtils.equals(message.getImSenderUserId(), PartyAllianceApplication
                                .getInstance_2().getUserId_2())) {
                    if (message.getNewMessage().equals("对方想与您电话交流，更新版本可以一键通话哦！")) {
                        holder.messageView.setText("交换电话请求已发送");
                    } else if (message.getNewMessage().equals("对方同意与您交换电话，更新版本可以一键通话哦！")) {
                        holder.messageView.setText(message.getMemberName() + "手机号:" + message.getPhone());
                    } else if (message.getNewMessage().equals("对方想再沟通一下，暂时没有同意互换电话哦！")) {
                        holder.messageView.setText("您拒绝了对方的的交换电话请求");
                    }
                } else if (newFriend.isFriends
                        && !TextUtils.equals(message.getImSenderUserId(), PartyAllianceApplication
                                .getInstance_2().getUserId_2())) {
                    if (message.getNewMessage().equals("对方想与您电话交流，更新版本可以一键通话哦！")) {
                        holder.messageView.setText("我想要和您交换电话，您是否同意？");
                    } else if (message.getNewMessage().equals("对方同意与您交换电话，更新版本可以一键通话哦！")) {
                        holder.messageView.setText(message.getMemberName() + "手机号:" + message.getPhone());
                    } else if (message.getNewMessage().equals("对方想再沟通一下，暂时没有同意互换电话哦！")) {
                        holder.messageView.setText("对方拒绝了您的交换电话请求");
                    }
                }
            } else {
                // Messages from others that isShowMessage hides get a placeholder in the qingse
                // color.
                if (!TextUtils.equals(message.getImSenderUserId(), PartyAllianceApplication.getInstance_2()
                        .getUserId_2())
                        && ChatActivity.isShowMessage(newFriend, (BaseActivity) activity) == false) {
                    holder.messageView.setTextColor(activity.getResources().getColor(R.color.qingse));
                    holder.messageView.setText("[项目知情人回复了一条新消息]");
                }

            }
            // sendTime holds seconds as a string; for example, "90" becomes 90000 ms before
            // formatting.
            if (message.getSendTime() != null) {
                holder.timeView.setText(Utility.getDateTimeByMillisecond(1000 * Long.valueOf(message
                        .getSendTime())));
            }
        }

        holder.nameView.setText(message.getMemberName());
        ImageLoader.getInstance().displayImage(message.getHeadImage(), holder.avatarView, AllianceActivity.options);
        return view;
    }

    /**
     * 服务器返回的消息对象转换成朋友联系人对象
     */
    FriendData getFriendFromMessageData(SearchData message) {
        FriendData friend = new FriendData();
        friend.memberId = message.getMemberId();
        friend.headImage = message.getHeadImage();
        friend.memberName = message.getMemberName();
        friend.isMyproject = message.isMyproject();
        friend.mobile = message.getPhone();// 手机号
        friend.memberIndustryStr = message.getMemberIndustryStr();
        // Friendship is taken from whether MainTabActivity.mFriends contains the member ID.
        Boolean tmpBoolean = MainTabActivity.mFriends.contains(message.getMemberId());
        if (tmpBoolean == null) {
            tmpBoolean = false;
        }
        friend.isFriends = tmpBoolean;
        // Only single chats with non-friends get a project ID here; group chats and friends are
        // not given one.
        if (message.isImGroupChatMessage() == false && friend.isFriends == false) {
            friend.proId = message.getProId();
            // A null, empty or literal "(null)" project ID is looked up in the local
            // MessageProvider.db by the single-chat ID built from this member and the current
            // user.
            if (message.getProId() == null || EditTxtUtils.isNull(message.getProId())
                    || message.getProId().equals("(null)")) {
                DatabaseHelper helper = new DatabaseHelper(activity, "MessageProvider.db");

                friend.proId = helper.getProid(TaldelorManager.getSingleChatId(friend.memberId, PartyAllianceApplication
                        .getInstance_2().getUserId_2()));
            }
        }
        // A known project ID marks the item as the user's project when MainTabActivity.mProject
        // contains it; a flag that is already true is left as it is.
        if (EditTxtUtils.isNull(friend.proId) == false) {
            if (friend.isMyproject == false && MainTabActivity.mProject != null) {
                friend.isMyproject = MainTabActivity.mProject.contains(friend.proId);
            }
        }
        friend.isGroupChat = message.isImGroupChatMessage();
        return friend;
    }

    /**
     * Only the fields for the layout inflated for the row are filled; the rest stay null.
     */
    public static class ViewHolder {
        ImageView notificationView, avatarView;
        TextView nameView, messageView, timeView, cityCareerView, companyView, businessView, tvLetter;
    }

}
