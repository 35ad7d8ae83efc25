/*
 * Holds one contact entry as public fields with accessors and implements Parcelable so it can be
 * passed through an Android Parcel. writeToParcel and the Parcel constructor must handle fields in
 * the same order, eleven strings then two bytes, and CREATOR is what rebuilds instances. vipLevel
 * and isGroupChat are not written, so a rebuilt copy has 0 and false for them.
 */
package cn.melvono.partyalliance.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendData implements Parcelable {
	public FriendData() {
	}

	/**
	 * SortLetters is public and capitalised, so direct access must use that exact spelling; it is
	 * parceled right after memberIndustryStr.
	 */
	public String SortLetters;
	// 会员省市区代码
	public String areaId;
	// 会员名称
	public String memberName;
	// 会员项目ID
	public String proId;
	// 会员行业标示
	public String memberIndustry;
	// 所在公司
	public String memberCompany;
	// 所在部门
	public String memberOffice;
	// 头像图片地址
	public String headImage;
	// 会员手机号码
	public String mobile;
	// 会员id
	public String memberId;
	
	public String memberIndustryStr;
	/**
	 * isGroupChat is set only through setGroupChat or directly and is not parceled.
	 */
	public boolean isGroupChat;
	//是否是我的项目   1：是 ， 0 ：否
	public boolean isMyproject;
	//是否是我的人脉  1:是   0:否
	public boolean isFriends;
	public int vipLevel;// VIP级别
	
	public String getSortLetters() {
		return SortLetters;
	}

	

	public String getMemberIndustryStr() {
		return memberIndustryStr;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setMemberIndustryStr(String memberIndustryStr) {
		this.memberIndustryStr = memberIndustryStr;
	}

	public void setSortLetters(String tSortLetters) {
		SortLetters = tSortLetters;
	}

	public boolean isFriends() {
		return isFriends;
	}

	public void setFriends(boolean isFriends) {
		this.isFriends = isFriends;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public boolean isMyproject() {
		return isMyproject;
	}

	public void setMyproject(boolean isMyproject) {
		this.isMyproject = isMyproject;
	}



	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}


	public String getMemberIndustry() {
		return memberIndustry;
	}

	public void setMemberIndustry(String memberIndustry) {
		this.memberIndustry = memberIndustry;
	}

	public String getMemberCompany() {
		return memberCompany;
	}

	public void setMemberCompany(String memberCompany) {
		this.memberCompany = memberCompany;
	}

	public String getMemberOffice() {
		return memberOffice;
	}

	public void setMemberOffice(String memberOffice) {
		this.memberOffice = memberOffice;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}


	@Override
	public int describeContents() {
		// 0 means the parceled content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {

		// Write order must match the reads in the Parcel constructor one for one; inserting a
		// field in only one place shifts every later value.
		dest.writeString(areaId);
		dest.writeString(memberName);
		dest.writeString(proId);
		dest.writeString(memberIndustry);
		dest.writeString(memberCompany);
		dest.writeString(memberOffice);
		dest.writeString(headImage);
		dest.writeString(mobile);
		dest.writeString(memberId);
		dest.writeString(memberIndustryStr);
		dest.writeString(SortLetters);
		// Booleans go out as one byte each, 1 for true and 0 for false.
		dest.writeByte((byte) (isMyproject ? 1 : 0));
		dest.writeByte((byte) (isFriends ? 1 : 0));
	}

	/**
	 * Android unmarshals through this static field named CREATOR; createFromParcel delegates to
	 * the Parcel constructor and newArray allocates an array of nulls.
	 */
	public static final Parcelable.Creator<FriendData> CREATOR = new Creator<FriendData>() {

		@Override
		public FriendData[] newArray(int size) {
			return new FriendData[size];
		}

		@Override
		public FriendData createFromParcel(Parcel in) {
			return new FriendData(in);
		}
	};

	public FriendData(Parcel in) {

		areaId = in.readString();
		memberName = in.readString();
		proId = in.readString();
		memberIndustry = in.readString();
		memberCompany = in.readString();
		memberOffice = in.readString();
		headImage = in.readString();
		mobile = in.readString();
		memberId = in.readString();
		memberIndustryStr = in.readString();
		SortLetters = in.readString();
		// This line treats only byte 1 as true while the next treats any nonzero byte as true;
		// since writeToParcel writes only 0 or 1, both decode the same, e.g. isFriends true writes
		// 1 and reads back true.
		isMyproject = in.readByte() == 1;
		isFriends = in.readByte() == 0 ? false : true;
	}

	public boolean isGroupChat() {
		return isGroupChat;
	}

	public void setGroupChat(boolean isGroupChat) {
		this.isGroupChat = isGroupChat;
	}
}
