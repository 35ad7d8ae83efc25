// Stands in for the Taldelor IM SDK: kind of a chat partner.
package com.taldelor.api;

public enum TaldelorChatTargetType {
	TaldelorChatTargetTypeUser, TaldelorChatTargetTypeGroup
}
