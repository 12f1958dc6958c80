package com.wellerel.whist_lib.infrastructure;

import android.content.Context;

/**
 * Hands out the application's one open database.
 */
public class DatabaseAccessUtil {

	private static DatabaseUtil database;
	private static Context databaseContext;

	/**
	 * Opens the database on the first call for the application. A new database gets the fixed
	 * rows that DatabaseUtil's update methods need.
	 */
	public static synchronized DatabaseUtil getDatabase(Context context) {
		Context appContext = context.getApplicationContext();
		if (database == null || databaseContext != appContext) {
			databaseContext = appContext;
			database = new DatabaseUtil(appContext).open();
			if (!database.hasStatsData(appContext)) {
				database.initAllStats();
			}
			if (!database.hasSaveGameData()) {
				database.initSaveGame();
				database.initTricksPlayed();
			}
		}
		return database;
	}
}
