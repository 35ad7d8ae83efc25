package cn.melvono.partyalliance.tab.message;

/**
 * One friend request addressed to me (group/singlenotice/), read with Gson: result 0 means it is
 * still waiting for my answer; sendId, sendName and sendImg describe who asked.
 */
public class NewFriendsData {
	private Integer noticeId;
	private long sendId;
	private String sendName;
	private String sendImg;
	private int result;

	public Integer getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Integer noticeId) {
		this.noticeId = noticeId;
	}

	public long getSendId() {
		return sendId;
	}

	public void setSendId(long sendId) {
		this.sendId = sendId;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getSendImg() {
		return sendImg;
	}

	public void setSendImg(String sendImg) {
		this.sendImg = sendImg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
