package cn.melvono.partyalliance.data;

import java.io.Serializable;

/**
 * A project shared into a group chat, sent as JSON in the chat message.
 */
public class ShareProject implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private long memberId;
	private String name;
	private String info;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
