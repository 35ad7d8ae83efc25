package cn.melvono.partyalliance.data;

/**
 * One message of a commission chat; type "1" text, "2" image, "3" notice; creattime in seconds.
 */
public class MoneyMemberMSNLog {
	private long sendid;
	private String content;
	private String type;
	private long creattime;

	public long getSendid() {
		return sendid;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public long getCreattime() {
		return creattime;
	}
}
