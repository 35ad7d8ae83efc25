package cn.melvono.partyalliance.data;

/**
 * A member of a group as listed in GroupInfo.
 */
public class Members {
	private long memberId;
	private String name;
	private String headImg;

	public long getMemberId() {
		return memberId;
	}

	public String getName() {
		return name;
	}

	public String getHeadImg() {
		return headImg;
	}
}
