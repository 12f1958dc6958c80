/*
 * Checks the database helper, the tip dialogs and the unlock checks against Robolectric's
 * application context. The tests reach the database through DatabaseAccessUtil.getDatabase and
 * call its helpers. The row counts are read straight from the stored file instead. The counts and
 * the first-unlock checks assume the database is empty when each test starts.
 */
package com.wellerel.whist_lib.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.model.SaveGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfrastructureTest {

	private Context context;
	private String easy;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The first entry of the difficulties array; the tests pass it wherever a difficulty
		// argument is needed.
		easy = context.getResources().getStringArray(R.array.difficulties)[0];
	}

	/**
	 * Opens the "tentenDb" file read-only on its own handle, apart from the helper's connection,
	 * so the counts come from what is stored on disk. The finally block closes the handle even if
	 * the count throws.
	 */
	private long rows(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("tentenDb").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	@Test
	public void newDatabaseGetsItsFixedRowsOnce() {
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		// A second getDatabase call returns the same instance. The fixed rows then counted exist
		// once each: six statistics rows, one save row and one tricks-played row.
		assertSame(database, DatabaseAccessUtil.getDatabase(context));
		assertEquals(6, rows("statsTable"));
		assertEquals(1, rows("saveGameTable"));
		assertEquals(1, rows("tricksPlayedTable"));

		// Wins start at zero, so the total reads 2 after this call.
		database.incrementWins(context, easy, true, 2);
		assertEquals(2, database.getTotalWins(context));
		// A save with a dealer and human cards, and the tricks-played text, must read back
		// unchanged through the same helper.
		SaveGame save = new SaveGame();
		save.setDealer(3);
		save.setHCards("2 h,");
		database.setSaveGame(save);
		database.setTricksPlayed("trick");
		assertEquals(3, database.getSaveGame().getDealer());
		assertEquals("2 h,", database.getSaveGame().getHCards());
		assertEquals("trick", database.getTricksPlayed());
	}

	@Test
	public void tipIsShownAndRecordedOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		// Tips are stored by resource name, not numeric id, and databaseContainsTip is queried
		// with that name.
		String tipName = context.getResources().getResourceName(R.string.save_tip);

		TipsUtil.displayTip(context, database, activity, R.string.save_tip);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.save_tip), shadowOf(dialog).getMessage().toString());
		assertTrue(database.databaseContainsTip(tipName));

		// After dismissal, showing the same tip again opens no new dialog: one dialog shown in
		// total and one stored tip.
		dialog.dismiss();
		TipsUtil.displayTip(context, database, activity, R.string.save_tip);
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertEquals(1, database.getDisplayedTips().size());
	}

	@Test
	public void flagUnlockComesOnceUntilTheDatabaseHoldsIt() {
		// The lucky unlock message comes while the flag is unset, and null once setLucky has
		// stored it.
		assertEquals(context.getString(R.string.unlock_lucky), UnlocksUtil.unlockingLucky(context));
		DatabaseAccessUtil.getDatabase(context).setLucky(context, easy);
		assertNull(UnlocksUtil.unlockingLucky(context));
	}

	@Test
	public void countUnlockComesAtItsWinOnly() {
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		// Before any win, getting started is pending and making progress is not. A call with 1
		// clears getting started, and a later call with 3 brings making progress.
		assertNotNull(UnlocksUtil.unlockingGettingStarted(context));
		assertNull(UnlocksUtil.unlockingMakingProgress(context));
		database.incrementWins(context, easy, true, 1);
		assertNull(UnlocksUtil.unlockingGettingStarted(context));
		database.incrementWins(context, easy, true, 3);
		assertEquals(context.getString(R.string.unlock_making_progress),
				UnlocksUtil.unlockingMakingProgress(context));
	}

	@Test
	public void dominationNeedsTheFirstWinWithinThreeRounds() {
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		// With no shortest win stored, 4 rounds gives null. After a 5-round win, 3 rounds gives
		// the unlock. Once a 3-round win is stored, even 2 gives null.
		assertNull(UnlocksUtil.unlockingDomination(context, 4));
		database.setShortestWin(context, easy, 5, true);
		assertNotNull(UnlocksUtil.unlockingDomination(context, 3));
		database.setShortestWin(context, easy, 3, true);
		assertNull(UnlocksUtil.unlockingDomination(context, 2));
	}
}
