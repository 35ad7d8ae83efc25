/*
 * Keeps chat messages in one SQLite table named Message at schema version 5 and reads them back as
 * ImMessage objects. onCreate builds the full table, onUpgrade adds columns to older files, and
 * onDowngrade drops everything and rebuilds. Each time the database is opened, onOpen deletes rows
 * older than 30 days. Most lookups first check for a logged-in user, then derive the chat id from
 * the partner and current user ids through TaldelorManager and fill an ImMessage from the newest
 * matching row.
 */
package android.pattern.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melvono.partyalliance.PartyAllianceApplication;
import cn.melvono.partyalliance.utility.DateUtil;

import com.welrovik.tools.EditTxtUtils;

import common.exhibition.im.entity.Message.CONTENT_TYPE;
import common.exhibition.im.taldelor.TaldelorManager;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Random;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 5;
	Context mContext;
	public static SQLiteDatabase db = null;

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
		mContext = context;
		Random rand = new Random();
		rand.nextInt(100);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createMessageTable(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// drop messages older than 30 days
		Calendar calendar = DateUtil.getBeforeDay(Calendar.getInstance(), 30);
		// The cutoff is in seconds, so the date column is compared as seconds: a cutoff of
		// 1,700,000,000,000 ms deletes rows with date below 1,700,000,000.
		long time = calendar.getTimeInMillis() / 1000;
		String sql = " where date<" + time;
		db.execSQL("delete from Message" + sql);
	}

	public void insertMessage(ContentValues values) {
		SQLiteDatabase message_db = getWritableDatabase();
		message_db.insert("Message", null, values);
	}
	/**
	 * 查询projectID
	 */
	public String getProid(String Chatid){
		// Rows are scanned newest first and the first projectID that EditTxtUtils.isNull rejects
		// as empty is returned; if none qualifies, the value from the oldest row is returned, or
		// "" when the chat has no rows.
		String projectID="";
		SQLiteDatabase database = getReadableDatabase();
		String selectSql = "select * from Message where chatid=? order by date desc";
		Cursor cursor = database.rawQuery(selectSql, new String[] { Chatid });
		if (cursor != null && !cursor.isClosed()) {
			try {
				while (cursor.moveToNext()) {
					projectID = cursor.getString(cursor.getColumnIndex("projectID"));
					if (!EditTxtUtils.isNull(projectID)) {
						return projectID;
					}
				}
			} finally {
				cursor.close();
			}
		}
		return projectID;
	}

	public void deleteMessage(ContentValues values, ImMessage mImmessage) {
		SQLiteDatabase message_db = getWritableDatabase();
		// messageID is not unique in the schema, so every row carrying this id is removed.
		message_db.delete("Message", "messageID=?",
				new String[] { mImmessage.mMessageId });
	}

	public void upDatetMessage(ContentValues values, String messageid) {
		SQLiteDatabase message_db = getWritableDatabase();
		// Like deleteMessage, this changes every row with the given messageID.
		message_db.update("Message", values, "messageID=?",
				new String[] { messageid });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 files get projectID and imageData only if each is absent; versions 2 to 4 are
		// assumed to already have projectID and get only imageData, with no check; a file already
		// at version 5 never reaches this method.
		if (oldVersion == 1) {
			if (!isHasProject(db, "Message", "projectID")) {
				db.execSQL("ALTER TABLE Message ADD COLUMN projectID TEXT;");
			}
			if (!isHasImage(db, "Message", "imageData")) {
				db.execSQL("ALTER TABLE Message ADD COLUMN imageData blob;");
			}
		} else if (oldVersion <= 4) {
			db.execSQL("ALTER TABLE Message ADD COLUMN imageData blob;");
		}
	}

	/**
	 * Returns null when no user is logged in or the chat has no rows; otherwise returns the single
	 * newest message.
	 */
	public ImMessage getChatImMessage(String accout) throws SQLException {
		if (PartyAllianceApplication.getInstance_2().getUser_2() != null) {
			String partnerId = accout;
			String userId = PartyAllianceApplication.getInstance_2()
					.getUserId_2();
			String chatId = TaldelorManager
					.getSingleChatId(partnerId, userId);
			SQLiteDatabase database = getReadableDatabase();
			String selectSql = "select * from Message where chatid=?"
					+ " order by date desc limit 1";
			Cursor cursor = database.rawQuery(selectSql, new String[] { chatId });
			if (cursor != null && cursor.moveToNext()) {
				ImMessage message = new ImMessage();
				message.restore(cursor);
				// type holds the CONTENT_TYPE ordinal, so reordering that enum changes which
				// stored messages count as voice; voice messages get a fixed placeholder label as
				// text.
				if (message.mType==CONTENT_TYPE.VOICE.ordinal()) {
					message.mText="[语音]";
				}
				cursor.close();
				return message;
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All stored messages are dropped and the table is recreated empty.
		String sql = "drop table if exists Message";
		db.execSQL(sql);
		// This runs when the file's stored version is higher than DATABASE_VERSION.
		onCreate(db);
	}

	/**
	 * The returned cursor is open and the caller must close it; null means no user is logged in.
	 */
	public Cursor getChatInit(String accout,String fromUserAccount)
			throws SQLException {
		if (PartyAllianceApplication.getInstance_2().getUser_2() != null) {
			String partnerId = accout;
			String userId = PartyAllianceApplication.getInstance_2()
					.getUserId_2();
			String chatId = TaldelorManager
					.getSingleChatId(partnerId, userId);
			SQLiteDatabase database = getReadableDatabase();
			// fromUserAccount is a column name, so only the values are bound
			String selectSql = "select * from Message where chatid=?"
				+" and "+fromUserAccount+"=?";
			// The current user id is bound to the named column, so passing "fromUserAccount"
			// selects the messages this user sent in the chat.
			Cursor cursor = database.rawQuery(selectSql, new String[] { chatId, userId });
			return cursor;
		}
		return null;
	}

	/**
	 * Looks up by messageID without needing a logged-in user and restores only the first matching
	 * row.
	 */
	public ImMessage restoreContentWithId(String strId) throws SQLException {
		SQLiteDatabase database = getReadableDatabase();
		String selectSql = "select * from Message where messageID=?";
		Cursor cursor = database.rawQuery(selectSql, new String[] { strId });
		if (cursor != null && cursor.moveToNext()) {
			ImMessage message = new ImMessage();
			message.restore(cursor);
			cursor.close();
			return message;
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}

	public ImMessage getLatestImMessage(String memberid, boolean isGroup) {
		if (PartyAllianceApplication.getInstance_2().getUser_2() != null) {
			String partnerId = memberid;
			String userId = PartyAllianceApplication.getInstance_2()
					.getUserId_2();
			// For groups the member id is used directly as the chat id, while single chats derive
			// it from both user ids.
			String chatId = isGroup ? partnerId
					: TaldelorManager.getSingleChatId(
							partnerId, userId);
			Cursor cursor = null;
			try {

				SQLiteDatabase database = getReadableDatabase();
				String selectSql = "select * from Message where chatid=?"
						+ " order by date desc limit 1";
				cursor = database.rawQuery(selectSql, new String[] { chatId });
			} catch (SQLiteCantOpenDatabaseException e) {
				// database unavailable; cursor stays null
			}
			// The finally closes the cursor on every path, including the early return.
			try {
				if (cursor != null && cursor.moveToNext()) {
					ImMessage message = new ImMessage();
					message.restore(cursor);
					if (message.mType==CONTENT_TYPE.VOICE.ordinal()) {
						message.mText="[语音]";
					}
					return message;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * The query only reads the result's column names and never steps through rows, so it works on
	 * an empty table; getColumnIndex returns -1 for a missing column. isHasImage below uses
	 * identical logic.
	 */
	private boolean isHasProject(SQLiteDatabase db, String tableName,
			String itemName) {
		boolean isHas = false;
		String sql = "select * from " + tableName;
		Cursor cursor = db.rawQuery(sql, null);
		int rawid = cursor.getColumnIndex(itemName);
		if (rawid != -1) {
			isHas = true;
		}
		cursor.close();
		return isHas;
	}

	private boolean isHasImage(SQLiteDatabase db, String tableName,
			String itemName) {
		boolean isHas = false;
		String sql = "select * from " + tableName;
		Cursor cursor = db.rawQuery(sql, null);
		int rawid = cursor.getColumnIndex(itemName);
		if (rawid != -1) {
			isHas = true;
		}
		cursor.close();
		return isHas;
	}

	/**
	 * The fresh schema already includes projectID and imageData, matching version 5, so new
	 * installs never go through onUpgrade; _id is the only key, and messageID may repeat.
	 */
	private void createMessageTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append(" (");
		sb.append("messageID text, ");
		sb.append("_id integer primary key autoincrement, ");
		sb.append("uuid text, ");
		sb.append("type integer, ");
		sb.append("date integer, ");
		sb.append("status integer, ");
		sb.append("toUserAccount text, ");
		sb.append("text text, ");
		sb.append("mediaObject blob, ");
		sb.append("mediaObject_source text, ");
		sb.append("chatid text, ");
		sb.append("imageData blob, ");
		sb.append("send_success integer, ");
		sb.append("projectID text, ");
		sb.append("readed integer, ");
		sb.append("fromUserAccount text ");
		sb.append(");");
		db.execSQL("create table Message" + sb.toString());
	}
}
