package cn.melvono.partyalliance.data;

/**
 * A member of a group in the member manager; managerLevel 1 owner, 2 manager, 0 member;
 * sortLetters is the index letter.
 */
public class AllianceMemberListData {
	private long memberId;
	private String name;
	private String headImg;
	private String hangye;
	private String zhiwei;
	private int vipLevel;
	private Integer managerLevel;
	private String sortLetters;

	public long getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getHangye() {
		return hangye;
	}

	public String getZhiwei() {
		return zhiwei;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public Integer getManagerLevel() {
		return managerLevel;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
