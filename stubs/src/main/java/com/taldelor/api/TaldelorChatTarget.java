// Stands in for the Taldelor IM SDK: base of a chat partner (a user or a group).
package com.taldelor.api;

import java.io.Serializable;

public class TaldelorChatTarget implements Serializable {
	private static final long serialVersionUID = 1L;
	protected long id;
	protected String name;
	private String info;
	private final TaldelorChatTargetType type;
	private final TaldelorMedia icon = new TaldelorMedia();

	TaldelorChatTarget(TaldelorChatTargetType type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public TaldelorChatTargetType getType() {
		return type;
	}

	/** Never null; its path stays null while no icon file is known. */
	public TaldelorMedia getIcon() {
		return icon;
	}
}
