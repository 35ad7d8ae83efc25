// Stands in for the Taldelor IM SDK: kind of a message.
package com.taldelor.api;

public enum TaldelorMessageType {
	TaldelorMessageTypeText, TaldelorMessageTypeImage, TaldelorMessageTypeAudio, TaldelorMessageTypeUserData
}
