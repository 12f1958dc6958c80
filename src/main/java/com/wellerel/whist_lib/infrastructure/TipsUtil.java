package com.wellerel.whist_lib.infrastructure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

/**
 * Shows each tip once, keyed in the database by the tip's resource name.
 */
public class TipsUtil {

	public static void displayTip(Context context, DatabaseUtil database, Activity activity, int tipResId) {
		Resources res = context.getResources();
		String tipName = res.getResourceName(tipResId);
		if (!database.databaseContainsTip(tipName)) {
			String tip = res.getString(tipResId);
			new AlertDialog.Builder(activity).setMessage(tip)
					.setPositiveButton(android.R.string.ok, null).show();
			database.addDisplayedTip(tipName, tip);
		}
	}
}
