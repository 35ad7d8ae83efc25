/*
 * Records which member has looked at which project in two tables of identical layout: an
 * autoincrement id, a millisecond date, member_id and project_id, unique per member and project.
 * onCreate builds both tables. Every open first purges rows older than the DateUtil cutoff. insert
 * stamps each pair with the current time. selectLooked reports which of a given list of project
 * ids the member already has. onDowngrade drops and rebuilds both tables.
 */
package com.eltarix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.melvono.partyalliance.utility.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProjectDb extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 1;
	Context mContext;

	public ProjectDb(Context context, String name) {

		// The name picks the database file, so each name is a separate store.
		super(context, name, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		createHelpProjectTable(db);
		createInformationProjectTable(db);

	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// drop records older than 20 days
		Calendar c = DateUtil.getBeforeDay(Calendar.getInstance(), 20);
		// The cutoff is in epoch millis, and rows dated below it are deleted from both tables.
		// This runs on every open, including reopens after selectLooked closes the database.
		long befer = c.getTimeInMillis();
		super.onOpen(db);
		String s = " where date<" + befer;
		System.out.println("onOpen" + befer);
		db.execSQL("delete from " + ProjectTableC.PROJECT_HELP + s);
		db.execSQL("delete from " + ProjectTableC.PROJECT_INFATION + s);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + ProjectTableC.PROJECT_INFATION);
		db.execSQL("drop table if exists " + ProjectTableC.PROJECT_HELP);
		onCreate(db);
	}

	/**
	 * Because of UNIQUE(member_id, project_id) ON CONFLICT REPLACE, inserting a pair already
	 * present replaces the old row, which refreshes its date.
	 */
	public void insert(String projectd, String memberid, String tabname) {

		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "insert into " + tabname
				+ " (date,member_id,project_id)values( ? , ?, ?)";
		String date = System.currentTimeMillis() + "";
		String[] bindArgs = new String[] { date, memberid,  projectd, };
		db.execSQL(sql, bindArgs);
	}

	/**
	 * The count is only printed to standard output; nothing is returned.
	 */
	public void selectCount( String memberId,String tabname) {
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "select count(*) from " + tabname + " where member_id=?";
		Cursor c = db.rawQuery(sql, new String[] { memberId });
		while (c.moveToNext()) {
			Integer projectid = c.getInt(0);
			System.out.println(projectid);
		}
		c.close();
	}

	public List<Integer> selectLooked(String projectid,String memberId, String tabname) {
		List<Integer> lookList = new ArrayList<Integer>();
		SQLiteDatabase db = this.getWritableDatabase();
		// For example, "('12', '15')" splits into ["12","15"], giving args [memberId,"12","15"]
		// and the clause "in (?,?)", so each value is bound instead of concatenated.
		String[] ids = splitInList(projectid);
		StringBuilder placeholders = new StringBuilder("(");
		String[] args = new String[ids.length + 1];
		args[0] = memberId;
		for (int i = 0; i < ids.length; i++) {
			placeholders.append(i == 0 ? "?" : ",?");
			args[i + 1] = ids[i];
		}
		placeholders.append(")");
		String sql = "select project_id from " + tabname + " where member_id=?"
				+ " and project_id in " + placeholders;
		Cursor c = db.rawQuery(sql, args);
		try{
			while (c.moveToNext()) {
				Integer projectid1 = c.getInt(c.getColumnIndex(ProjectTableC.PROJECT_ID));
				// getInt returns 0 for a NULL column, so such rows are skipped along with any real
				// 0 id.
				if(projectid1!=null&&projectid1!=0){
					lookList.add(projectid1);
				}
			}
		}finally{
			c.close();
			// Closing db here means the next helper call reopens it and runs the onOpen purge
			// again.
			db.close();
		}
		
		return lookList;
	}

	/**
	 * Strips one pair of outer parentheses, then one pair of single quotes from each item, and
	 * drops empty items. Null or blank input gives an empty array; for example, " ('a',,b) "
	 * yields ["a","b"].
	 */
	private static String[] splitInList(String list) {
		String s = list == null ? "" : list.trim();
		if (s.startsWith("(") && s.endsWith(")")) {
			s = s.substring(1, s.length() - 1);
		}
		List<String> values = new ArrayList<String>();
		for (String part : s.split(",")) {
			String v = part.trim();
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1);
			}
			if (v.length() > 0) {
				values.add(v);
			}
		}
		return values.toArray(new String[values.size()]);
	}

	/**
	 * Builds the project_help table. member_id and project_id are unique together, and a
	 * conflicting insert replaces the earlier row.
	 */
	private void createInformationProjectTable(SQLiteDatabase db) {
		String sql = "create table project_help (" + "id"
				+ " integer primary key autoincrement, " + ProjectTableC.DATE
				+ " integer, " + ProjectTableC.MEMBER_ID + " integer, "
				+ ProjectTableC.PROJECT_ID + " integer"
				+ ", UNIQUE(member_id, project_id) ON CONFLICT REPLACE)";
		db.execSQL(sql);
	}

	/**
	 * Builds project_infation with the same columns and uniqueness rule as project_help.
	 */
	private void createHelpProjectTable(SQLiteDatabase db) {

		String sql = "create table project_infation (" + "id"
				+ " integer primary key autoincrement, " + ProjectTableC.DATE
				+ " integer, " + ProjectTableC.MEMBER_ID + " integer, "
				+ ProjectTableC.PROJECT_ID + " integer"
				+ ", UNIQUE(member_id, project_id) ON CONFLICT REPLACE)";

		db.execSQL(sql);
	}

}
