/*
 * Holds one member's profile as seven private strings with getters and setters. The only
 * constructor takes all seven, so there is no empty instance, and setters can overwrite any value
 * afterwards.
 */
package cn.melvono.partyalliance.data;

public class FeiendsData {
	// Fields

	private String headImage;// 头像图片地址
	/**
	 * memberIndustry holds an identifier string; no readable industry name is kept here, unlike
	 * memberIndustryStr in ConnectionData.
	 */
	private String memberIndustry;// 会员行业标示
	private String memberCompany;// 所在公司
	private String memberOffice;// 所在部门
	private String memberName;// 会员名称
	private String memberId;// 会员id
	private String areaId;// 会员区域

	/** full constructor */
	public FeiendsData(String headImage, String memberIndustry,
			String memberCompany, String memberOffice, String memberName,
			String memberId, String areaId) {
		// Assigns in parameter order headImage, memberIndustry, memberCompany, memberOffice,
		// memberName, memberId, areaId; every parameter is a String, so a call with two values
		// swapped still compiles.
		this.headImage = headImage;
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
