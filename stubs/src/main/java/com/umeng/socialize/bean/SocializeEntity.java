// Stands in for the Umeng social SDK's share entity (what was shared, handed back to the share listener).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {

	private final String descriptor;
	private final BaseShareContent shareContent;

	public SocializeEntity(String descriptor, BaseShareContent shareContent) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
	}
}
