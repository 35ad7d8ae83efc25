package cn.melvono.partyalliance.data;

/**
 * A group or friend notice: type 1 join request to my group, 2 invitation, 3 joined, 4/7 requests
 * to answer, 6 removed; result 0 pending, otherwise answered; createTime in seconds.
 */
public class GroupNotifyData {
	private int noticeId;
	private int type;
	private Integer groupId;
	private String groupName;
	private String groupImg;
	private long sendId;
	private String sendImg;
	private String title;
	private int isRead;
	private int result;
	private long createTime;

	public int getNoticeId() {
		return noticeId;
	}

	public int getType() {
		return type;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupImg() {
		return groupImg;
	}

	public long getSendId() {
		return sendId;
	}

	public String getSendImg() {
		return sendImg;
	}

	public String getTitle() {
		return title;
	}

	public int getIsRead() {
		return isRead;
	}

	public int getResult() {
		return result;
	}

	public void setResult(short result) {
		this.result = result;
	}

	public long getCreateTime() {
		return createTime;
	}
}
