// Stand-in for xUtils' DbUtils: only the database configuration (DaoConfig) and its upgrade listener are used.
package com.lidroid.xutils;

import android.content.Context;

public class DbUtils {

	private DbUtils() {
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	/** Name, folder and version of a SQLite database and what to do when its version grows. */
	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private String dbDir;
		private int dbVersion = 1;
		private DbUpgradeListener dbUpgradeListener;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbDir(String dbDir) {
			this.dbDir = dbDir;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
			this.dbUpgradeListener = dbUpgradeListener;
		}
	}
}
