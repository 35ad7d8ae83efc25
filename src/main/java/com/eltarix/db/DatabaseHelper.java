package com.eltarix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melvono.partyalliance.data.ExchangeMemberData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared with AllianceDatabaseHelper, which opens the same file at the same version.
	 */
	public static final String DATABASE_NAME = "todo_db";
	private static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "todo_table";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Chains through the three-argument constructor to the four-argument one with no cursor
	 * factory.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Returns true if the table already existed, false if it was just created.
	 */
	public Boolean createDb(SQLiteDatabase db, String tableName) {
		boolean result = false;
		if (!tabIsExist(db, tableName)) {
			String sql = "create table if not exists " + tableName
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id String, jsonStr TEXT)";
			db.execSQL(sql);
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only TABLE_NAME is dropped. Tables made through createDb under other names survive, and
		// the empty onCreate rebuilds nothing.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public void updateData(String id, String jsonStr, String tabname) {
		ContentValues values = new ContentValues();
		values.put("jsonStr", jsonStr);
		getWritableDatabase();
		// Deleting first and then inserting leaves exactly one row for this id, under a fresh _id.
		delete(id, tabname);
		insert(id, jsonStr, tabname);
	}
	public int select(String id, String tabname) {
		int count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		// count(1) always returns one row, so count is that row's value, for example 1 after a
		// single insert of the id.
		String sql = "select count(1) c from " + tabname + " where id=?";
		Cursor c = db.rawQuery(sql, new String[] { id });
		while (c.moveToNext()) {
			String value = c.getString(c.getColumnIndex("c"));
			if (value != null && !value.equals("")) {
				count = Integer.parseInt(value);
			}
		}
		c.close();
		return count;
	}

	public void insert(String id, String jsonStr, String tabname) {

		SQLiteDatabase db = this.getWritableDatabase();
		// The null lets _id autoincrement, and the two values fill id and jsonStr.
		String sql = "insert into " + tabname + " values(null , ? , ?)";

		String[] bindArgs = new String[] { id, jsonStr };
		db.execSQL(sql, bindArgs);
	}

	public String getJsonStr(String tabname) throws SQLException {

		Cursor c = null;
		String jsString = "0";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// Despite the method name, this returns max(id). The aggregate always yields one row,
			// so an empty table gives null; the "0" default survives only if the query throws.
			String sql = "select max(id) as id from " + tabname;
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				jsString = c.getString(c.getColumnIndex("id"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return jsString;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return jsString;
	}

	public List<ExchangeMemberData> getJsonData(String tabname)
			throws SQLException {

		List<ExchangeMemberData> list1 = new ArrayList<ExchangeMemberData>();
		List<ExchangeMemberData> list = new ArrayList<ExchangeMemberData>();
		Cursor c = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			c = db.query(tabname, null, null, null, null, null, null);
			Gson gson = new Gson();
			while (c.moveToNext()) {
				ExchangeMemberData exchangeData = new ExchangeMemberData();
				String jsonStr = c.getString(c.getColumnIndex("jsonStr"));
				exchangeData = gson.fromJson(jsonStr, ExchangeMemberData.class);
				list1.add(exchangeData);
			}
			// newest rows first
			for (int i = 0; i < list1.size(); i++) {
				// Walks list1 from its last element to its first, so with rows A, B, C the result
				// is C, B, A.
				list.add(list1.get(list1.size() - (i + 1)));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return list;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Any exception, including one from a null name, is swallowed and reported as false.
	 */
	public boolean tabIsExist(SQLiteDatabase db, String tabName) {
		boolean result = false;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();

		} catch (Exception e) {
		}
		return result;
	}

	public void delete(String id, String tabName) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = " id= ?";
		String[] whereValue = { id };
		db.delete(tabName, where, whereValue);
	}

}
