/*
 * Holds one contact member's profile as private fields with getters and setters, and is
 * Serializable so the whole object can be written out. It can be built empty or from eight
 * strings; the eight-value constructor leaves vipLevel at 0, isFriend false and areas, phone and
 * memberIndustryStr null, so callers set those through setters.
 */
package cn.melvono.partyalliance.data;

import java.io.Serializable;

public class ConnectionData implements Serializable {
	public ConnectionData() {
	}

	private int vipLevel;//VIP级别
	
	// 所属区域域平台唯一标识，根据区域接口获取到该地区
	private String areas;
	// 会员名称
	private String memberName;
	// 所在公司
	private String memberCompany;
	// 所在部门
	private String memberOffice;
	// 会员行业标示
	private String memberIndustry;
	// 会员id 联系人id
	private String memberId;
	/**
	 * swapStatus is kept as a String and stored without parsing or checking.
	 */
	private String swapStatus;
	// 会员区域
	private String areaId;
	// 电话
	private String phone;
	// 头像图片地址
	private String headImage;
	/**
	 * 会员所属行业名称
	 */
	private String memberIndustryStr;
	/**
	 * The accessors for this flag are isFriend() and setFriend(), so the setter drops the is
	 * prefix.
	 */
	private boolean isFriend;

	/**
	 * Returns 0 unless setVipLevel was called, since no constructor assigns it.
	 */
	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * areas and areaId are separate fields; the constructor fills only areaId, so reading areas
	 * after it gives null.
	 */
	public String getAreas() {
		return areas;
	}

	public void setAreas(String areas) {
		this.areas = areas;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getMemberIndustryStr() {
		return memberIndustryStr;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setMemberIndustryStr(String memberIndustryStr) {
		this.memberIndustryStr = memberIndustryStr;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** full constructor */
	public ConnectionData(String headImage, String swapStatus, String memberIndustry, String memberCompany,
	        String memberOffice, String memberName, String memberId, String areaId) {
		// Assigns in parameter order, which differs from field declaration order; with eight
		// String parameters, an argument passed in the wrong slot compiles and is stored in the
		// wrong field.
		this.headImage = headImage;
		this.swapStatus = swapStatus;
		this.memberIndustry = memberIndustry;
		this.memberCompany = memberCompany;
		this.memberOffice = memberOffice;
		this.memberName = memberName;
		this.memberId = memberId;
		this.areaId = areaId;
	}

	// Property accessors

	public String getHeadImage() {
		return this.headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getSwapStatus() {
		return this.swapStatus;
	}

	public void setSwapStatus(String swapStatus) {
		this.swapStatus = swapStatus;
	}

	public String getMemberIndustry() {
		return this.memberIndustry;
	}

	public void setMemberIndustry(String memberIndustry) {
		this.memberIndustry = memberIndustry;
	}

	public String getMemberCompany() {
		return this.memberCompany;
	}

	public void setMemberCompany(String memberCompany) {
		this.memberCompany = memberCompany;
	}

	public String getMemberOffice() {
		return this.memberOffice;
	}

	public void setMemberOffice(String memberOffice) {
		this.memberOffice = memberOffice;
	}

	public String getMemberName() {
		return this.memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberId() {
		return this.memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getAreaId() {
		return this.areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

}
