// Stands in for the Taldelor IM SDK: read state of a message.
package com.taldelor.api;

public enum TaldelorMessageStatus {
	TaldelorMessageStatusRead, TaldelorMessageStatusUnread
}
