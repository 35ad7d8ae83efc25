// Stands in for the Taldelor IM SDK: a notice pushed to the user (invitations, applications).
package com.taldelor.api;

public class TaldelorNotify {
	private final TaldelorNotifyType type;
	private final String text;

	public TaldelorNotify(TaldelorNotifyType type, String text) {
		this.type = type;
		this.text = text;
	}

	public TaldelorNotifyType getType() {
		return type;
	}

	public String getText() {
		return text;
	}
}
