/*
 * Renders a commission chat's message log as list rows, using a right-aligned layout for messages
 * the logged-in user sent and a left-aligned one otherwise. Each row's content and type strings
 * pick how it is drawn: plain text, phone-swap request, refusal and success states, payment
 * request cards, or payment confirmations with an amount. Some states also update the phone button
 * held in static fields of CommissionChatActivity. The adapter must therefore be built with that
 * activity as its Context.
 */
package common.exhibition.im.chat;

import android.content.Context;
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

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.R;
import cn.melvono.partyalliance.data.MoneyMemberMSNLog;
import cn.melvono.partyalliance.data.ProjectCommData;
import cn.melvono.partyalliance.tab.find_alliance.AllianceActivity;
import cn.melvono.partyalliance.tab.message.CommissionChatActivity;

import com.taldelor.api.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommissionChatAdapter extends BaseListAdapter<MoneyMemberMSNLog> {

	private LayoutInflater mInflater = null;
	/**
	 * Row direction codes returned by getMessageType; SEND selects the right-hand layout and the
	 * logged-in user's avatar.
	 */
	private static final int SEND = 0;
	private static final int RECEIVE = 1;

	private static boolean touch;
	/**
	 * Supplies the member name, mobile and head image used on received rows and in the payment
	 * texts.
	 */
	private ProjectCommData projectCommData;
	private CommissionChatActivity activity;

	public CommissionChatAdapter(Context context, List<MoneyMemberMSNLog> list, ProjectCommData projectData) {
		super(context, list);
		// The cast throws unless the context is a CommissionChatActivity; the activity also
		// supplies the colors and drawables used below.
		activity = (CommissionChatActivity) context;
		mInflater = LayoutInflater.from(context);
		projectCommData = projectData;
	}

	/**
	 * Type "3" rows whose content is "success" always count as received, whoever sent them. Any
	 * other row is SEND only when the logged-in user's id equals the sender id turned into a
	 * string, e.g. id "42" and sendid 42 give SEND. Content and type must be non-null, since
	 * equals is called on them.
	 */
	public static int getMessageType(MoneyMemberMSNLog data) {
		if (data.getContent().equals("success") && data.getType().equals("3")) {
			return RECEIVE;
		}
		return TextUtils.equals(PartyAllianceApplication.getInstance().getUserId_2(), "" + data.getSendid()) ? SEND
				: RECEIVE;
	}

	/**
	 * Sent rows show the logged-in user's head image; received rows show the member's image, or an
	 * empty string when that is null.
	 */
	private String getAvatarUrl(MoneyMemberMSNLog data) {
		return getMessageType(data) == SEND ? PartyAllianceApplication
				.getInstance().getUser_2().headimage
				: projectCommData.getMembersHeadImage() != null ? projectCommData
						.getMembersHeadImage() : "";
	}

	/**
	 * touch is static, so this sets the flag for every adapter instance at once.
	 */
	public void setUnTouch() {
		touch = true;
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A null item skips all binding, and the incoming convertView is returned unchanged.
		final MoneyMemberMSNLog data = getItem(position);

		if (data != null) {
			// A new row view is inflated on each call, with the layout chosen by direction, so the
			// ViewHolder lookups below always search a layout that matches this row.
			if (getMessageType(data) == SEND) {
				convertView = mInflater.inflate(
						R.layout.commission_message_mode_text_right, parent,
						false);
			} else {
				convertView = mInflater.inflate(
						R.layout.commission_message_mode_text_left, parent,
						false);
			}

			ImageView avataView = (ImageView) ViewHolder.get(convertView,
					R.id.taldelor_item_icon);
			ImageLoader.getInstance().displayImage(getAvatarUrl(data),
					avataView, AllianceActivity.options);
			TextView msgView = (TextView) ViewHolder.get(convertView,
					R.id.taldelor_item_msg_text);
			TextView noteView = (TextView) ViewHolder.get(convertView,
					R.id.taldelor_msg_tip);
			// The note line starts hidden; only the state branches that need it make it visible
			// again.
			noteView.setVisibility(View.GONE);
			LinearLayout switchphoneLayout = (LinearLayout) ViewHolder.get(
					convertView, R.id.taldelor_item_switch_phone);
			LinearLayout switchphone = (LinearLayout) ViewHolder.get(
					convertView, R.id.taldelor_item_switched);
			LinearLayout showphoneLayout = (LinearLayout) ViewHolder.get(
					convertView, R.id.taldelor_item_show_phone);
			TextView phoneTextView = (TextView) ViewHolder.get(convertView,
					R.id.phone);
			RelativeLayout messageContentLayout = (RelativeLayout) ViewHolder
					.get(convertView, R.id.taldelor_item_content);
			msgView.setText(data.getContent());

			// 发送时间
			TextView timeView = (TextView) ViewHolder.get(convertView,
					R.id.taldelor_time_tip);
			timeView.setVisibility(View.VISIBLE);
			// Every row shows its creation time, formatted by TimeUtil.
			timeView.setText(TimeUtil.getStandardTime(data.getCreattime()));

			// Type "3" rows with fixed content words drive the phone-swap exchange. Content that
			// matches no branch keeps the plain text set above.
			if (data.getContent().equals("wait")
					&& data.getType().equals("3")) {
				if (getMessageType(data) == RECEIVE) {
					avataView.setVisibility(View.VISIBLE);
					msgView.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					switchphoneLayout.setVisibility(View.VISIBLE);
				} else {
					// Only the last position updates the activity's phone button, so just the
					// newest request sets it to grey, unclickable and the requesting label.
					if (position == this.getCount() - 1) {
						CommissionChatActivity.tv_phone.setText("请求中");
						CommissionChatActivity.ll_switchLayout
								.setClickable(false);
						CommissionChatActivity.tv_phone.setTextColor(activity
								.getResources().getColor(
										android.pattern.R.color.six_gray));
						CommissionChatActivity.tv_phone
								.setCompoundDrawablesWithIntrinsicBounds(
										activity.getResources().getDrawable(
												R.drawable.phone1_gray), null,
										null, null);
					}
					avataView.setVisibility(View.GONE);
					msgView.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.requese_switch);
				}
			} else if (data.getContent().equals("refuse")
					&& data.getType().equals("3")) {
				if (getMessageType(data) == RECEIVE) {
					msgView.setVisibility(View.GONE);
					avataView.setVisibility(View.GONE);
					switchphone.setVisibility(View.GONE);
					switchphoneLayout.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.refuse_switch);
				} else {
					messageContentLayout.setVisibility(View.VISIBLE);
					msgView.setVisibility(View.GONE);
					avataView.setVisibility(View.GONE);
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.mine_refuse_switch);
				}
			} else if (data.getContent().equals("success")
					&& data.getType().equals("3")) {
				// 成功后，展示电话
				if(CommissionChatActivity.tv_phone!=null&&CommissionChatActivity.ll_switchLayout!=null){
				// The activity's phone button turns green, takes the show-phone label and becomes
				// clickable again; the null check above skips this when those static views are not
				// set.
				CommissionChatActivity.tv_phone.setText("显示电话");
				CommissionChatActivity.tv_phone.setTextColor(activity
						.getResources().getColor(android.pattern.R.color.light_green));
				CommissionChatActivity.tv_phone
						.setCompoundDrawablesWithIntrinsicBounds(
								activity.getResources().getDrawable(
										R.drawable.phone1), null, null, null);
				CommissionChatActivity.ll_switchLayout.setClickable(true);
				}

				// Received rows swap the request block for the member's name and mobile, both read
				// from projectCommData.
				if (getMessageType(data) == RECEIVE) {
					avataView.setVisibility(View.VISIBLE);
					switchphone.setVisibility(View.GONE);
					phoneTextView.setText(projectCommData.getMemberName()
							+ "的手机号:" + projectCommData.getMemberMobile());
					msgView.setVisibility(View.GONE);
					switchphoneLayout.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					showphoneLayout.setVisibility(View.VISIBLE);
				} else {
					messageContentLayout.setVisibility(View.GONE);
					noteView.setVisibility(View.GONE);
				}
			} else if (data.getContent().contains("price=")
					&& data.getType().equals("2")) {
				// Payment request cards of type "2" get a receipt icon, larger text and extra
				// spacing, with a left or right bubble chosen by direction.
				msgView.setCompoundDrawablesWithIntrinsicBounds(activity
						.getResources().getDrawable(R.drawable.receipt1), null,
						null, null);
				msgView.setLineSpacing(1.2f, 1.2f);
				msgView.setTextSize(18.0f);
				msgView.setCompoundDrawablePadding(20);
				if (getMessageType(data) == RECEIVE) {
					msgView.setBackground(activity.getResources().getDrawable(
							R.drawable.allipay_message_left));

					try {
						// The amount is the content after the six-character "price=" prefix, e.g.
						// "price=150" shows 150 followed by the yuan unit. If building this text
						// throws, the raw content set earlier stays.
						msgView.setText(projectCommData.getMemberName()
								+ "向我发起收款\n"
								+ data.getContent().substring(6,
										data.getContent().length()) + "元");
					} catch (Exception e) {
					}
					msgView.setTextColor(activity.getResources().getColor(
							android.pattern.R.color.white));
				} else {
					msgView.setBackground(activity.getResources().getDrawable(
							R.drawable.allipay_message_right));
					try {
						msgView.setText("向"
								+ projectCommData.getMemberName()
								+ "发起收款\n"
								+ data.getContent().substring(6,
										data.getContent().length()) + "元");
					} catch (Exception e) {
					}
				}
			} else if (data.getContent().contains("success")
					&& data.getType().equals("2")) {
				// Payment confirmations of type "2" show only the note line, styled with an orange
				// background at alpha 125 out of 255.
				noteView.setVisibility(View.VISIBLE);
				noteView.setBackground(activity.getResources().getDrawable(
						R.drawable.commssion_message_shape));
				noteView.setTextColor(activity.getResources().getColor(
						R.color.commssion_text_bg_orange));
				noteView.getBackground().setAlpha(125);
				// 去掉"success"前缀后的数值除以100得到金额
				double money = Double.valueOf(data.getContent().substring(7,
						data.getContent().length())) / (double) 100;
				// Worked value: "success2500" leaves "2500", which gives 25.0. A remainder that
				// does not parse makes Double.valueOf throw. Both directions hide the avatar and
				// text and differ only in the note wording.
				if (getMessageType(data) == RECEIVE) {
					avataView.setVisibility(View.GONE);
					msgView.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					noteView.setText(projectCommData.getMemberName()
							+ "已成功支付" + money + "元佣金，佣金在我的钱包内查看，10个自然日后可申请提现");
				} else {
					noteView.setText("您已成功支付" + money + "元佣金，对方10个自然日后才可提现");
					avataView.setVisibility(View.GONE);
					msgView.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);

				}
			}

			// This is a separate if after the chain above. "wait1" matches none of the earlier
			// content words, so it is handled only here.
			if (data.getContent().equals("wait1")
					&& data.getType().equals("3")) {
				// Received rows show the avatar and the switched block; the request layout ends
				// hidden, because the later GONE call overrides the VISIBLE one.
				if (getMessageType(data) == RECEIVE) {
					avataView.setVisibility(View.VISIBLE);
					msgView.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					switchphoneLayout.setVisibility(View.VISIBLE);
					switchphoneLayout.setVisibility(View.GONE);
					switchphone.setVisibility(View.VISIBLE);
				} else {
					// As in the "wait" case, only the last row sets the activity's phone button to
					// its grey, unclickable requesting state.
					if (position == this.getCount() - 1) {
						CommissionChatActivity.tv_phone.setText("请求中");
						CommissionChatActivity.ll_switchLayout
								.setClickable(false);
						CommissionChatActivity.tv_phone.setTextColor(activity
								.getResources().getColor(
										android.pattern.R.color.six_gray));
						CommissionChatActivity.tv_phone
								.setCompoundDrawablesWithIntrinsicBounds(
										activity.getResources().getDrawable(
												R.drawable.phone1_gray), null,
										null, null);
					}
					avataView.setVisibility(View.GONE);
					msgView.setVisibility(View.GONE);
					messageContentLayout.setVisibility(View.VISIBLE);
					noteView.setVisibility(View.VISIBLE);
					noteView.setText(R.string.requese_switch);
				}
			}

		}
		// Returns the newly inflated row, or the original convertView when the item was null.
		return convertView;
	}
}
