/*
 * Lazily builds a single shared xUtils database configuration for "yflmDb" in the app's database
 * directory, at schema version 1.
 */
package cn.melvono.partyalliance.utility;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class XutilsDb {

	static DbUtils.DaoConfig daoConfig;


	/**
	 * 创建数据库配置
	 */
	public static DbUtils.DaoConfig getDaoConfig(Context context) {

		// Only the first call's context is used; later calls return the cached config.
		if (daoConfig == null) {
			daoConfig = new DbUtils.DaoConfig(context);
			daoConfig.setDbName("yflmDb");
			
			daoConfig.setDbDir(context.getDatabasePath("yflmDb").getParent());
			daoConfig.setDbVersion(1);
			daoConfig.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {

				@Override
				public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				}
			});
		}
		return daoConfig;
	}


};
