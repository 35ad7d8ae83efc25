/*
 * Holds one message entry and implements Parcelable so it can be passed through an Android Parcel.
 * writeToParcel and the Parcel constructor share a fixed order of eight strings then five bytes,
 * and CREATOR rebuilds instances from it. Every field is parceled, including the private isNotify.
 */
package cn.melvono.partyalliance.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageData implements Parcelable {
	public MessageData() {
	}

	// 发送时间
	public String sendTime;
	// 会员名称
	public String memberName;
	// 项目ID
	public String proId;
	// 会员手机号码
	public String phoneNum;
	// 最新消息
	public String newMessage;
	// 头像图片地址
	public String headImage;
	// 会员id
	public String memberId;
	/**
	 * isImGroupChatMessage and imSenderUserId are public and parceled, the string right after
	 * memberId and the flag right after isFriends.
	 */
	public boolean isImGroupChatMessage;
	public String imSenderUserId;
	//是否是我的项目   1：是 ， 0 ：否
	public boolean isMyproject;
	public boolean isReaded;

	//是否是我的人脉  1:是   0:否
	public boolean isFriends;
	/**
	 * isNotify is the only private field; it is reached through isNotify() and setNotify() and is
	 * written last in the parcel.
	 */
	private boolean isNotify;
	

	public boolean isNotify() {
		return isNotify;
	}

	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public boolean isMyproject() {
		return isMyproject;
	}

	public void setMyproject(boolean isMyproject) {
		this.isMyproject = isMyproject;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(String newMessage) {
		this.newMessage = newMessage;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public boolean isFriends() {
		return isFriends;
	}

	public void setFriends(boolean isFriends) {
		this.isFriends = isFriends;
	}

	public String getImSenderUserId() {
		return imSenderUserId;
	}

	public void setImSenderUserId(String imSenderUserId) {
		this.imSenderUserId = imSenderUserId;
	}

	public boolean isImGroupChatMessage() {
		return isImGroupChatMessage;
	}

	public void setImGroupChatMessage(boolean isImGroupChatMessage) {
		this.isImGroupChatMessage = isImGroupChatMessage;
	}

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	@Override
	public int describeContents() {
		// 0 means the parceled content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Write order must match the reads in the Parcel constructor one for one; adding a field
		// to only one side shifts every later value and garbles the rest.
		dest.writeString(sendTime);
		dest.writeString(memberName);
		dest.writeString(proId);
		dest.writeString(phoneNum);
		dest.writeString(newMessage);
		dest.writeString(headImage);
		dest.writeString(memberId);
		dest.writeString(imSenderUserId);
		// Each boolean is one byte, 1 for true and 0 for false, in the order isMyproject,
		// isFriends, isImGroupChatMessage, isReaded, isNotify.
		dest.writeByte((byte) (isMyproject ? 1 : 0));
		dest.writeByte((byte) (isFriends ? 1 : 0));
		dest.writeByte((byte) (isImGroupChatMessage ? 1 : 0));
		dest.writeByte((byte) (isReaded ? 1 : 0));
		dest.writeByte((byte) (isNotify ? 1 : 0));
	}

	/**
	 * Android unmarshals through this static field named CREATOR; createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<MessageData> CREATOR = new Creator<MessageData>() {

		@Override
		public MessageData[] newArray(int size) {
			return new MessageData[size];
		}

		@Override
		public MessageData createFromParcel(Parcel in) {
			return new MessageData(in);
		}
	};

	public MessageData(Parcel in) {

		sendTime = in.readString();
		memberName = in.readString();
		proId = in.readString();
		phoneNum = in.readString();
		newMessage = in.readString();
		headImage = in.readString();
		memberId = in.readString();
		imSenderUserId = in.readString();
		// Only byte 1 counts as true here while later flags treat any nonzero byte as true;
		// writeToParcel emits only 0 or 1, so both agree, e.g. isReaded true writes 1 and reads
		// back true.
		isMyproject = in.readByte() == 1;
		isFriends = in.readByte() == 0 ? false : true;
		isImGroupChatMessage = in.readByte() == 0 ? false : true;
		isReaded = in.readByte() == 0 ? false : true;
		isNotify = in.readByte() == 0 ? false : true;
	}
}
