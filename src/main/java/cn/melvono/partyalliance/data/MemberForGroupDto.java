package cn.melvono.partyalliance.data;

/**
 * A member as a group sees it (name, avatar, VIP level and role in the group).
 */
public class MemberForGroupDto {
	private long memberId;
	private String name;
	private String phone;
	private String headImg;
	private int vipLevel;
	private int managerLevel;

	public long getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getHeadImg() {
		return headImg;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getManagerLevel() {
		return managerLevel;
	}
}
