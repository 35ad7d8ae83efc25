package android.pattern.provider;

import android.database.Cursor;

import com.taldelor.api.TaldelorMessage;
import com.taldelor.api.TaldelorMessageType;

import common.exhibition.im.entity.Message.CONTENT_TYPE;

/**
 * One row of the local chat message table (see DatabaseHelper).
 */
public class ImMessage {

	public String mMessageId;
	/** CONTENT_TYPE ordinal */
	public int mType;
	/** the text; for a voice message its length, for an image "[图片]" */
	public String mText;
	/** seconds since the epoch */
	public long mDate;
	public String mFromUserAccount;
	public String mToUserAccount;
	public String mChatId;
	public String mProId;
	public int mSendSuccess;
	public int mReaded;
	public byte[] mMediaObject;
	public String mMediaSource;

	/** fills the fields from the cursor's current row of the Message table */
	public void restore(Cursor cursor) {
		mMessageId = getString(cursor, "messageID");
		mType = getInt(cursor, "type");
		mText = getString(cursor, "text");
		mDate = getLong(cursor, "date");
		mFromUserAccount = getString(cursor, "fromUserAccount");
		mToUserAccount = getString(cursor, "toUserAccount");
		mChatId = getString(cursor, "chatid");
		mProId = getString(cursor, "projectID");
		mSendSuccess = getInt(cursor, "send_success");
		mReaded = getInt(cursor, "readed");
		int index = cursor.getColumnIndex("mediaObject");
		mMediaObject = index == -1 || cursor.isNull(index) ? null : cursor.getBlob(index);
		mMediaSource = getString(cursor, "mediaObject_source");
	}

	/**
	 * Fills the fields the way TaldelorManager stores the message: a sent or received message that
	 * has been delivered.
	 */
	public void restore(TaldelorMessage message, String senderId, String receiverId, String proId) {
		mMessageId = String.valueOf(message.getId());
		mDate = message.getDate();
		mFromUserAccount = senderId;
		mToUserAccount = receiverId;
		mProId = proId;
		mSendSuccess = 1;
		if (message.getType() == TaldelorMessageType.TaldelorMessageTypeAudio) {
			mType = CONTENT_TYPE.VOICE.ordinal();
			mText = message.getMedia() == null ? "" : String.valueOf(message.getMedia().getDuration());
			mMediaSource = message.getMedia() == null ? null : message.getMedia().getUrl();
		} else if (message.getType() == TaldelorMessageType.TaldelorMessageTypeImage) {
			mType = CONTENT_TYPE.IMAGE.ordinal();
			mText = "[图片]";
			mMediaSource = message.getMedia() == null ? null : message.getMedia().getPathEx();
		} else {
			mType = CONTENT_TYPE.TEXT.ordinal();
			mText = message.getText();
		}
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 ? null : cursor.getString(index);
	}

	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 || cursor.isNull(index) ? 0 : cursor.getInt(index);
	}

	private static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index == -1 || cursor.isNull(index) ? 0 : cursor.getLong(index);
	}
}
