// Stands in for the Taldelor IM SDK: an IM user, named by the app's member id.
package com.taldelor.api;

public class TaldelorUser extends TaldelorChatTarget {
	private static final long serialVersionUID = 1L;
	private String nickname = "";

	public TaldelorUser() {
		this("");
	}

	public TaldelorUser(String name) {
		super(TaldelorChatTargetType.TaldelorChatTargetTypeUser);
		this.name = name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	/** Never null. */
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname == null ? "" : nickname;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorUser && name.equals(((TaldelorUser) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
