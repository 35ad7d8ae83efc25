// Stands in for the Taldelor IM SDK: one chat message (text, image, voice or app data).
package com.taldelor.api;

import java.util.concurrent.atomic.AtomicLong;

public class TaldelorMessage {
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

	private long id = SEQ.incrementAndGet();
	private final TaldelorMessageType type;
	private TaldelorMessageStatus status = TaldelorMessageStatus.TaldelorMessageStatusRead;
	private TaldelorUser sender;
	private TaldelorChatTarget receiver;
	private String text;
	private long date = System.currentTimeMillis() / 1000L;
	private byte[] extraData;
	private byte[] userData;
	private TaldelorMedia media;

	private TaldelorMessage(TaldelorMessageType type, TaldelorUser sender, TaldelorChatTarget receiver) {
		this.type = type;
		this.sender = sender != null ? sender : TaldelorAPI.getInstance().getLoginUser();
		this.receiver = receiver;
	}

	public static TaldelorMessage createTextMessage(TaldelorChatTarget receiver, String text) {
		TaldelorMessage m = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeText, null, receiver);
		m.text = text;
		return m;
	}

	public static TaldelorMessage createImageMessage(TaldelorUser sender, TaldelorChatTarget receiver, String path) {
		TaldelorMessage m = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeImage, sender, receiver);
		m.media = new TaldelorMedia();
		m.media.setPath(path);
		return m;
	}

	public static TaldelorMessage createUserDataMessage(TaldelorChatTarget receiver, byte[] data, int length) {
		TaldelorMessage m = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeUserData, null, receiver);
		m.userData = new byte[length];
		System.arraycopy(data, 0, m.userData, 0, length);
		return m;
	}

	/** An empty text message to the target (the app uses it to carry a date). */
	public static TaldelorMessage createMessage(TaldelorChatTarget receiver) {
		return new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeText, null, receiver);
	}

	static TaldelorMessage createAudioMessage(TaldelorUser sender, TaldelorChatTarget receiver, String path, int durationMs) {
		TaldelorMessage m = new TaldelorMessage(TaldelorMessageType.TaldelorMessageTypeAudio, sender, receiver);
		m.media = new TaldelorMedia();
		m.media.setPath(path);
		m.media.setDuration(durationMs);
		return m;
	}

	/** A message as its receiver gets it from the server: unread, its media still to download. */
	static TaldelorMessage received(long id, TaldelorMessageType type, TaldelorUser from, TaldelorChatTarget to,
			String text, long date, byte[] extraData, byte[] userData, TaldelorMedia media) {
		TaldelorMessage m = new TaldelorMessage(type, from, to);
		m.id = id;
		m.text = text;
		m.date = date;
		m.extraData = extraData;
		m.userData = userData;
		m.media = media;
		m.status = TaldelorMessageStatus.TaldelorMessageStatusUnread;
		return m;
	}

	void setSender(TaldelorUser sender) {
		this.sender = sender;
	}

	void setStatus(TaldelorMessageStatus status) {
		this.status = status;
	}

	public long getId() {
		return id;
	}

	public TaldelorMessageType getType() {
		return type;
	}

	public TaldelorMessageStatus getStatus() {
		return status;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	public TaldelorChatTarget getReceiver() {
		return receiver;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Seconds since the epoch. */
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public boolean hasExtraData() {
		return extraData != null && extraData.length > 0;
	}

	public void putExtraData(byte[] data) {
		this.extraData = data;
	}

	/** The bytes of a user-data message. */
	public byte[] getUserData() {
		return userData;
	}

	public TaldelorMedia getMedia() {
		return media;
	}

	void setDateNow() {
		this.date = System.currentTimeMillis() / 1000L;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorMessage && id == ((TaldelorMessage) o).id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
