// Stands in for the Taldelor IM SDK: kind of a server notice.
package com.taldelor.api;

public enum TaldelorNotifyType {
	GroupInvite, JoinGroupRequest, JoinGroupReply
}
