package common.exhibition.im.entity;

/**
 * Kinds of a chat message as the local message table stores them. The ordinal of CONTENT_TYPE is
 * the value of the table's type column, so the order of its constants must not change.
 */
public class Message extends Entity {

	public enum CONTENT_TYPE {
		TEXT, VOICE, IMAGE
	}

	public enum MESSAGE_TYPE {
		SEND, RECEIVER
	}
}
