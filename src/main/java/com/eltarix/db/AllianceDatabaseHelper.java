package com.eltarix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melvono.partyalliance.data.AllianceNotifacationData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllianceDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Same file name and version as DatabaseHelper, so both helpers open one shared database.
	 */
	private static final String DATABASE_NAME = "todo_db";
	private static final int DATABASE_VERSION = 1;

	public AllianceDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Returns true when the table already existed and false when this call had to create it. The
	 * name is concatenated into the SQL, so it must be a valid identifier.
	 */
	public Boolean createDb(SQLiteDatabase db, String tableName) {
		boolean result = false;
		if (!tabIsExist(db, tableName)) {
			String sql = "create table if not exists "
					+ tableName
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, id String, type String, jsonStr TEXT)";
			db.execSQL(sql);
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Drops the named table. Because onCreate creates nothing, the table stays absent until
	 * createDb is called again.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion,
			String tableName) {
		String sql = "DROP TABLE IF EXISTS " + tableName;
		db.execSQL(sql);
		onCreate(db);
	}

	public int select(String id, String tabname) {
		int count = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		// count(1) always yields exactly one row, so the loop runs once. For example, two rows
		// with id "7" give the string "2", which is parsed to 2.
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

	public void insert(String id, String type, String jsonStr, String tabname) {

		SQLiteDatabase db = this.getWritableDatabase();
		// The null lets _id autoincrement, and the three bound values fill id, type and jsonStr in
		// column order.
		String sql = "insert into " + tabname + " values(null , ? , ? , ?)";

		String[] bindArgs = new String[] { id, type, jsonStr };
		db.execSQL(sql, bindArgs);
	}

	public Map<String, String> getMaxIdGroupByType(String tabname)
			throws SQLException {
		Cursor c = null;
		Map<String, String> map = new HashMap<>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// latest id of each type
			String sql = "select a.id as id,a.type as type from "
					+ tabname
					+ " a where id = (select max(id) from "
					+ tabname
					+ " where type = a.type) order by a.type";
			c = db.rawQuery(sql, null);
			while (c.moveToNext()) {
				String maxId = c.getString(c.getColumnIndex("id"));
				String type = c.getString(c.getColumnIndex("type"));
				map.put(type, maxId);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// On a failed query the caller gets null instead of a partial map.
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return map;
	}

	/**
	 * maxId is a fallback: it is returned unchanged when no row has type 1 or the query fails, and
	 * otherwise is replaced by the highest such id.
	 */
	public String getAllianceMaxId(String maxId, String tabname)
			throws SQLException {

		Cursor c = null;
		Map<String, String> map = new HashMap<>();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String sql = "select id,type from " + tabname
					+ " where type = 1 order by id desc limit 1";
			c = db.rawQuery(sql, null);
			if (c.moveToNext()) {
				maxId = c.getString(c.getColumnIndex("id"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return maxId;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return maxId;
	}

	public List<AllianceNotifacationData> getJsonData(String tabname)
			throws SQLException {

		List<AllianceNotifacationData> list1 = new ArrayList<AllianceNotifacationData>();
		List<AllianceNotifacationData> list = new ArrayList<AllianceNotifacationData>();
		Cursor c = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// There is no ORDER BY, so rows arrive in the table's scan order before the reversal
			// below.
			c = db.query(tabname, null, null, null, null, null, null);
			Gson gson = new Gson();
			while (c.moveToNext()) {
				AllianceNotifacationData notifacationData = new AllianceNotifacationData();
				String jsonStr = c.getString(c.getColumnIndex("jsonStr"));
				notifacationData = gson.fromJson(jsonStr,
						AllianceNotifacationData.class);

				list1.add(notifacationData);
			}
			// newest rows first
			for (int i = 0; i < list1.size(); i++) {
				// The index counts down from the end: with three rows, i = 0, 1, 2 picks elements
				// 2, 1, 0.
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
	 * Looks the name up in sqlite_master. Any exception, including one from a null name, is
	 * swallowed and reported as false.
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

	/**
	 * Removes every row carrying that id, whatever its type.
	 */
	public void delete(String id, String tabName) {
		SQLiteDatabase db = this.getWritableDatabase();
		String where = " id= ?";
		String[] whereValue = { id };
		db.delete(tabName, where, whereValue);
	}

}
