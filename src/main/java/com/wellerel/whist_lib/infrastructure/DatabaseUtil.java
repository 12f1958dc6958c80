/*
 * Stores card-game statistics, achievement flags, one saved game, the tricks played in that game
 * and the tips already shown, in a local SQLite database created through the nested
 * SQLiteOpenHelper. Callers construct the class and call open() to fill mDb, then run the init
 * methods once on an empty database, because every setter only updates rows that already exist.
 * Stats live in six fixed rows that getRowId picks from a difficulty name and a current flag,
 * while the saved game and tricks played each live in row 1 of their own table. Increments read a
 * row through getStatsCursor, add in Java and write the one column back through saveStats, and the
 * totals and achievement getters combine the three current-set rows.
 */
package com.wellerel.whist_lib.infrastructure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.model.SaveGame;
import com.wellerel.whist_lib.model.Stats;

import java.util.ArrayList;

/**
 * Manages and gives access to the applications data sources.
 */
public class DatabaseUtil {
	/**
	 * Row id column shared by all four tables; stats, save game and tricks played are addressed by
	 * fixed id values, so the numbering autoincrement hands out on first insert matters.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_WINS = "wins";
	public static final String KEY_LOSSES = "losses";
	public static final String KEY_HANDS_PLAYED = "handsPlayed";
	public static final String KEY_TRICKS_WON = "tricksWon";
	public static final String KEY_POINTS_WON = "pointsWon";
	public static final String KEY_SHORTEST_WIN = "shortestWin";
	public static final String KEY_ROUNDS_COMPLETED = "roundsCompleted";
	public static final String KEY_CLOSE_CALL = "closeCall";
	public static final String KEY_COMEBACK = "comeback";
	/**
	 * Holds the same column name as KEY_COMEBACK, so initSaveGame (which uses KEY_COMEBACK) and
	 * setSaveGame (which uses this constant) write the same saved-game column.
	 */
	public static final String KEY_COMEBACK_SAVE = "comeback";
	public static final String KEY_MORONIC = "moronic";
	public static final String KEY_LUCKY = "lucky";
	/**
	 * getDisplayedTips returns the description column, while databaseContainsTip compares against
	 * the displayed column.
	 */
	public static final String KEY_TIP_DISPLAYED = "displayedTip";
	public static final String KEY_TIP_DESCRIPTION = "tipDescription";
	// Saved game db columns
	public static final String KEY_DEALER = "dealer";
	public static final String KEY_ROUND_ENDING = "roundEnding";
	public static final String KEY_TRICK_LEADER = "trickLeader";
	public static final String KEY_HUMAN_SCORE = "hPlayerScore";
	public static final String KEY_AI1_SCORE = "aiPlayer1Score";
	public static final String KEY_AI2_SCORE = "aiPlayer2Score";
	public static final String KEY_AI3_SCORE = "aiPlayer3Score";
	public static final String KEY_ROUNDS_PLAYED = "roundsPlayed";
	public static final String KEY_OVERTIME = "overtime";
	public static final String KEY_BLUE_TRICKS = "blueTricks";
	public static final String KEY_RED_TRICKS = "redTricks";
	public static final String KEY_TRUMP = "trump";
	/**
	 * Trump and the four hands are stored as text in whatever form SaveGame's getters produce and
	 * its setters accept.
	 */
	public static final String KEY_HUMAN_CARDS = "hCards";
	public static final String KEY_AI1_CARDS = "ai1Cards";
	public static final String KEY_AI2_CARDS = "ai2Cards";
	public static final String KEY_AI3_CARDS = "ai3Cards";
	/**
	 * Kept in its own table as a single text value in row 1, read and written separately from the
	 * rest of the saved game.
	 */
	public static final String KEY_TRICKS_PLAYED = "tricksPlayed";

	/**
	 * Created in the constructor; it owns the connection and runs onCreate the first time the
	 * database file is opened.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Null until open() runs, and every query and update dereferences it, so open() must be called
	 * before any other method.
	 */
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "tentenDb";
	private static final String STATS_TABLE = "statsTable";
	private static final String TIPS_TABLE = "tipsTable";
	private static final String SAVE_GAME_TABLE = "saveGameTable";
	private static final String TRICKS_PLAYED_TABLE = "tricksPlayedTable";
	/**
	 * Passed to the helper; raising it would call onUpgrade, which has no statements, so existing
	 * tables and data would stay as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	private final Context mCtx;

	/**
	 * Every stat column is a not-null integer, which is why the insert and clear paths supply all
	 * eleven values; the four achievement columns hold 0 or 1.
	 */
	private static final String CREATE_STATS_TABLE =
	        "create table " + STATS_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
	                + KEY_WINS + " integer not null, " + KEY_LOSSES + " integer not null, " + KEY_HANDS_PLAYED
	                + " integer not null, " + KEY_TRICKS_WON + " integer not null, " + KEY_POINTS_WON + " integer not null, "
	                + KEY_SHORTEST_WIN + " integer not null, " + KEY_ROUNDS_COMPLETED + " integer not null, "
	                + KEY_CLOSE_CALL + " integer not null, " + KEY_COMEBACK + " integer not null, " + KEY_MORONIC + " integer not null, "
	                + KEY_LUCKY + " integer not null);";
	private static final String CREATE_TIPS_TABLE =
	        "create table " + TIPS_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
	                + KEY_TIP_DISPLAYED + " text not null," + KEY_TIP_DESCRIPTION + " text not null);";
	/**
	 * All columns are not null, so initSaveGame has to supply every value, including empty strings
	 * for trump and the card texts.
	 */
	private static final String CREATE_SAVE_GAME_TABLE =
	        "create table " + SAVE_GAME_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
	                + KEY_DEALER + " integer not null,"
	                + KEY_ROUND_ENDING + " integer not null, " + KEY_TRICK_LEADER + " integer not null,"
	                + KEY_HUMAN_SCORE + " integer not null, " + KEY_AI1_SCORE + " integer not null, "
	                + KEY_AI2_SCORE + " integer not null,"
	                + KEY_AI3_SCORE + " integer not null, " + KEY_ROUNDS_PLAYED + " integer not null, "
	                + KEY_OVERTIME + " integer not null,"
	                + KEY_COMEBACK_SAVE + " integer not null, " + KEY_BLUE_TRICKS + " integer not null, "
	                + KEY_RED_TRICKS + " integer not null,"
	                + KEY_TRUMP + " text not null, " + KEY_HUMAN_CARDS + " text not null, " + KEY_AI1_CARDS + " text not null, "
	                + KEY_AI2_CARDS + " text not null, "
	                + KEY_AI3_CARDS + " text not null);";
	private static final String CREATE_TRICKS_PLAYED_TABLE =
	        "create table " + TRICKS_PLAYED_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
	                + KEY_TRICKS_PLAYED + " text not null);";

	/**
	 * Creates the four empty tables when the file does not exist yet; no rows are seeded here, so
	 * initAllStats, initSaveGame and initTricksPlayed must run afterwards.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// No table references another, so the order of these four statements carries no
			// dependency.
			db.execSQL(CREATE_STATS_TABLE);
			db.execSQL(CREATE_TIPS_TABLE);
			db.execSQL(CREATE_SAVE_GAME_TABLE);
			db.execSQL(CREATE_TRICKS_PLAYED_TABLE);
		}

		/**
		 * With no statements here, a version change keeps the old tables untouched.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 */
	public DatabaseUtil(Context ctx) {
		this.mCtx = ctx;
		// Building the helper does not open the file; that happens only in open().
		this.mDbHelper = new DatabaseHelper(mCtx);
	}

	/**
	 * Open the tens database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 */
	public DatabaseUtil open() throws SQLException {
		// getWritableDatabase creates the file and calls onCreate when needed, and throws when the
		// database cannot be opened.
		this.mDb = mDbHelper.getWritableDatabase();

		// Returning this lets a caller write new DatabaseUtil(ctx).open() in one expression.
		return this;
	}

	/**
	 * Closes the database.
	 */
	public void close() {
		// Closing the helper closes the handle held in mDb, so open() is required again before
		// further calls.
		this.mDbHelper.close();
	}

	/**
	 * Init stats.
	 */
	public void initAllStats() {
		ContentValues values = new ContentValues();
		values.put(KEY_WINS, 0);
		values.put(KEY_LOSSES, 0);
		values.put(KEY_HANDS_PLAYED, 0);
		values.put(KEY_TRICKS_WON, 0);
		values.put(KEY_POINTS_WON, 0);
		values.put(KEY_SHORTEST_WIN, 0);
		values.put(KEY_ROUNDS_COMPLETED, 0);
		values.put(KEY_CLOSE_CALL, 0);
		values.put(KEY_COMEBACK, 0);
		values.put(KEY_MORONIC, 0);
		values.put(KEY_LUCKY, 0);

		// Six identical rows are inserted; on an empty table autoincrement gives them ids 1 to 6,
		// which are the ids getRowId maps to (1-3 current, 4-6 the other set). A second call would
		// add ids 7 to 12, which no method here reads.
		this.mDb.insert(STATS_TABLE, null, values);
		this.mDb.insert(STATS_TABLE, null, values);
		this.mDb.insert(STATS_TABLE, null, values);
		this.mDb.insert(STATS_TABLE, null, values);
		this.mDb.insert(STATS_TABLE, null, values);
		this.mDb.insert(STATS_TABLE, null, values);
	}

	/**
	 * Init saved game.
	 */
	public void initSaveGame() {
		ContentValues values = new ContentValues();

		// A dealer of -1 and a trick leader of 1 are also the values clearSaveGame writes back
		// into row 1.
		values.put(KEY_DEALER, -1);
		values.put(KEY_ROUND_ENDING, 0);
		values.put(KEY_TRICK_LEADER, 1);
		values.put(KEY_HUMAN_SCORE, 0);
		values.put(KEY_AI1_SCORE, 0);
		values.put(KEY_AI2_SCORE, 0);
		values.put(KEY_AI3_SCORE, 0);
		values.put(KEY_ROUNDS_PLAYED, 0);
		values.put(KEY_OVERTIME, 0);
		values.put(KEY_COMEBACK, 0);
		values.put(KEY_BLUE_TRICKS, 0);
		values.put(KEY_RED_TRICKS, 0);
		values.put(KEY_TRUMP, "");
		values.put(KEY_HUMAN_CARDS, "");
		values.put(KEY_AI1_CARDS, "");
		values.put(KEY_AI2_CARDS, "");
		values.put(KEY_AI3_CARDS, "");

		// Must run on an empty table so the row receives id 1, the only id setSaveGame and
		// getSaveGame touch.
		this.mDb.insert(SAVE_GAME_TABLE, null, values);
	}

	/**
	 * Init tricks played.
	 */
	public void initTricksPlayed() {
		ContentValues values = new ContentValues();
		values.put(KEY_TRICKS_PLAYED, "");
		// Same rule as the saved game: the row must receive id 1, the id setTricksPlayed and
		// getTricksPlayed use.
		this.mDb.insert(TRICKS_PLAYED_TABLE, null, values);
	}

	/**
	 * Clear stats.
	 */
	public void clearStats(Context context) {
		// The difficulties array must have at least three entries, since indexes 0 to 2 are read.
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		ContentValues values = new ContentValues();
		values.put(KEY_WINS, 0);
		values.put(KEY_LOSSES, 0);
		values.put(KEY_HANDS_PLAYED, 0);
		values.put(KEY_TRICKS_WON, 0);
		values.put(KEY_POINTS_WON, 0);
		values.put(KEY_SHORTEST_WIN, 0);
		values.put(KEY_ROUNDS_COMPLETED, 0);
		values.put(KEY_CLOSE_CALL, 0);
		values.put(KEY_COMEBACK, 0);
		values.put(KEY_MORONIC, 0);
		values.put(KEY_LUCKY, 0);
		// Six updates reset rows 1 to 3 (current) and then 4 to 6 (other set), including the
		// achievement flags, without deleting or re-inserting rows.
		this.saveStats(context, difficulties[0], values, true);
		this.saveStats(context, difficulties[1], values, true);
		this.saveStats(context, difficulties[2], values, true);
		this.saveStats(context, difficulties[0], values, false);
		this.saveStats(context, difficulties[1], values, false);
		this.saveStats(context, difficulties[2], values, false);
	}

	/**
	 * Clear saved game.
	 */
	public void clearSaveGame() {
		// Builds a SaveGame with start values and writes it through setSaveGame, so row 1 is
		// overwritten in place and must already exist.
		SaveGame saveGame = new SaveGame();

		saveGame.setDealer(-1);
		saveGame.setRoundEnding(0);
		saveGame.setTrickLeader(1);
		saveGame.setHPlayerScore(0);
		saveGame.setAiPlayer1Score(0);
		saveGame.setAiPlayer2Score(0);
		saveGame.setAiPlayer3Score(0);
		saveGame.setOvertime(0);
		saveGame.setComeback(0);
		saveGame.setBlueTricks(0);
		saveGame.setRedTricks(0);
		saveGame.setTrump("");
		saveGame.setHCards("");
		saveGame.setAi1Cards("");
		saveGame.setAi2Cards("");
		saveGame.setAi3Cards("");

		this.setSaveGame(saveGame);
	}

	/**
	 * Clear tricks played.
	 */
	public void clearTricksPlayed() {
		// Overwrites row 1 with an empty string, the same result getTricksPlayed returns when the
		// row is missing.
		this.setTricksPlayed("");
	}

	/**
	 * Increments wins by the given amount.
	 */
	public void incrementWins(Context context, String difficulty, boolean current, int incrementBy) {
		Cursor cursor = null;

		try {
			// Read-modify-write: wins is read at index 1 of getStatsCursor's projection, the sum
			// is computed in Java, and only the wins column is updated. For example, stored 4 with
			// incrementBy 2 stores 6, and a negative incrementBy lowers the count.
			cursor = this.getStatsCursor(context, difficulty, current);
			int wins = cursor.getInt(1);
			wins += incrementBy;

			ContentValues values = new ContentValues();
			values.put(KEY_WINS, wins);
			this.saveStats(context, difficulty, values, current);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets wins for all difficulties.
	 */
	public int getTotalWins(Context context) {
		// Sums wins from the three current rows (ids 1 to 3) only; the other set in rows 4 to 6 is
		// not counted. For example, 2, 0 and 5 give 7.
		int totalWins = 0;
		Cursor cursor = null;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		try {
			cursor = this.getStatsCursor(context, difficulties[0], true);
			int wins = cursor.getInt(1);
			totalWins += wins;
		} finally {
			// Each block closes its cursor before the next one reassigns the shared variable, so
			// no cursor stays open.
			if (cursor != null) {
				cursor.close();
			}
		}

		try {
			cursor = this.getStatsCursor(context, difficulties[1], true);
			int wins = cursor.getInt(1);
			totalWins += wins;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		try {
			cursor = this.getStatsCursor(context, difficulties[2], true);
			int wins = cursor.getInt(1);
			totalWins += wins;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return totalWins;
	}

	/**
	 * Increments losses by the given amount.
	 */
	public void incrementLosses(Context context, String difficulty, boolean current, int incrementBy) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// Losses sit at index 2 of getStatsCursor's projection.
			int losses = cursor.getInt(2);
			losses += incrementBy;

			ContentValues values = new ContentValues();
			values.put(KEY_LOSSES, losses);
			this.saveStats(context, difficulty, values, current);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets losses for all difficulties.
	 */
	public int getTotalLosses(Context context) {
		// Same pattern as getTotalWins: losses from current rows 1 to 3 summed, for example 1, 3
		// and 0 give 4.
		int totalLosses = 0;
		Cursor cursor = null;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		try {
			cursor = this.getStatsCursor(context, difficulties[0], true);
			int losses = cursor.getInt(2);
			totalLosses += losses;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		try {
			cursor = this.getStatsCursor(context, difficulties[1], true);
			int losses = cursor.getInt(2);
			totalLosses += losses;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		try {
			cursor = this.getStatsCursor(context, difficulties[2], true);
			int losses = cursor.getInt(2);
			totalLosses += losses;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return totalLosses;
	}

	/**
	 * Increments hands played by the given amount.
	 */
	public void incrementHandsPlayed(Context context, String difficulty, boolean current, int incrementBy) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// Hands played sit at index 3 of getStatsCursor's projection.
			int handsPlayed = cursor.getInt(3);
			handsPlayed += incrementBy;

			ContentValues values = new ContentValues();
			values.put(KEY_HANDS_PLAYED, handsPlayed);
			this.saveStats(context, difficulty, values, current);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets the hands played for the given difficulty.
	 */
	public int getHandsPlayed(Context context, String difficulty, boolean current) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// The value is returned from inside try, and the finally block still closes the cursor
			// before the method exits.
			return cursor.getInt(3);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Increments tricks won by the given amount.
	 */
	public void incrementTricksWon(Context context, String difficulty, boolean current, int incrementBy) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// Tricks won sit at index 4 of getStatsCursor's projection.
			int tricksWon = cursor.getInt(4);
			tricksWon += incrementBy;

			ContentValues values = new ContentValues();
			values.put(KEY_TRICKS_WON, tricksWon);
			this.saveStats(context, difficulty, values, current);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets Tricks won for the given difficulty.
	 */
	public int getTricksWon(Context context, String difficulty, boolean current) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			return cursor.getInt(4);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Increments points won by the given amount.
	 */
	public void incrementPointsWon(Context context, String difficulty, boolean current, int incrementBy) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// Points won sit at index 5 of getStatsCursor's projection.
			int pointsWon = cursor.getInt(5);
			pointsWon += incrementBy;

			ContentValues values = new ContentValues();
			values.put(KEY_POINTS_WON, pointsWon);
			this.saveStats(context, difficulty, values, current);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets Points won for the given difficulty.
	 */
	public int getPointsWon(Context context, String difficulty, boolean current) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			return cursor.getInt(5);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Sets the shortest win for the given difficulty.
	 */
	public void setShortestWin(Context context, String difficulty, int length, boolean current) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// Zero means no win has been recorded, so the first win always stores its length and
			// later ones store only when strictly shorter. For example, stored 0 and length 12
			// stores 12; stored 12 and length 9 stores 9; stored 9 and length 15 leaves 9.
			int shortestWin = cursor.getInt(6);
			if (length < shortestWin || shortestWin == 0) {
				ContentValues values = new ContentValues();
				values.put(KEY_SHORTEST_WIN, length);
				this.saveStats(context, difficulty, values, current);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets the shortest win for any difficulty.
	 */
	public int getShortestWin(Context context) {
		// Picks the smallest non-zero shortest-win value among the three current rows, treating 0
		// as unset, and returns 0 when no row has a win. For example, 0, 14 and 9 give 9.
		int shortest = 0;
		int myShortest = 0;
		Cursor cursor = null;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		try {
			cursor = this.getStatsCursor(context, difficulties[0], true);
			myShortest = cursor.getInt(6);
			if (myShortest != 0) {
				shortest = myShortest;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		try {
			cursor = this.getStatsCursor(context, difficulties[1], true);
			myShortest = cursor.getInt(6);

			if (myShortest != 0) {
				if (myShortest < shortest || shortest == 0) {
					shortest = myShortest;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		try {
			cursor = this.getStatsCursor(context, difficulties[2], true);
			myShortest = cursor.getInt(6);

			if (myShortest != 0) {
				if (myShortest < shortest || shortest == 0) {
					shortest = myShortest;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return shortest;
	}

	/**
	 * Increments rounds completed by 1.
	 */
	public void incrementRoundsComplete(Context context, String difficulty, boolean current) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			// Rounds completed sit at index 7 of getStatsCursor's projection; unlike the other
			// increments, the step is fixed at 1.
			int roundsCompleted = cursor.getInt(7);
			roundsCompleted += 1;
	
			ContentValues values = new ContentValues();
			values.put(KEY_ROUNDS_COMPLETED, roundsCompleted);
			this.saveStats(context, difficulty, values, current);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets the rounds completed for one difficulty.
	 */
	public int getRoundsCompleted(Context context, String difficulty, boolean current) {
		int roundsCompleted = 0;
		Cursor cursor = null;

		try {
			// Uses its own two-column projection, so the value is at index 1 here, not 7 as in
			// getStatsCursor.
			cursor =
			        this.mDb.query(true, STATS_TABLE, new String[] { KEY_ROWID, KEY_ROUNDS_COMPLETED },
			                KEY_ROWID + "=" + this.getRowId(context, difficulty, current), null, null, null, null, null);
			cursor.moveToFirst();
			// When the row is missing, roundsCompleted stays 0 instead of reading from an empty
			// cursor.
			if (cursor.getCount() > 0) {
				roundsCompleted = cursor.getInt(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return roundsCompleted;
	}

	/**
	 * Gets the total rounds completed.
	 */
	public int getRoundsCompleted(Context context) {
		int roundsCompleted = 0;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		// Only the current set is summed; for example, 3, 1 and 0 give 4.
		int easy = this.getRoundsCompleted(context, difficulties[0], true);
		int medium = this.getRoundsCompleted(context, difficulties[1], true);
		int hard = this.getRoundsCompleted(context, difficulties[2], true);

		roundsCompleted = easy + medium + hard;
		return roundsCompleted;
	}

	/**
	 * Sets the close call achievement
	 */
	public void setCloseCall(Context context, String difficulty) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, true);
			ContentValues values = new ContentValues();
			// Writes 1 into the close-call column of the current row; this class resets it to 0
			// only through clearStats or a fresh initAllStats.
			values.put(KEY_CLOSE_CALL, 1);
			this.saveStats(context, difficulty, values, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets whether a close call was ever had.
	 */
	public boolean getCloseCall(Context context) {
		boolean closeCall = false;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		// True when any of the three current rows has the flag; || stops at the first true, so the
		// remaining rows are not queried.
		closeCall = this.getCloseCall(context, difficulties[0]) || this.getCloseCall(context, difficulties[1])
		        || this.getCloseCall(context, difficulties[2]);
		return closeCall;
	}

	/**
	 * Gets if a close call was ever had for one difficulty.
	 */
	private boolean getCloseCall(Context context, String difficulty) {
		int closeCall = 0;
		Cursor cursor = null;

		try {
			cursor =
			        this.mDb.query(true, STATS_TABLE, new String[] { KEY_ROWID, KEY_CLOSE_CALL },
			                KEY_ROWID + "=" + this.getRowId(context, difficulty, true), null, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				closeCall = cursor.getInt(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Only a stored 1 counts, and a missing row leaves the value at 0, giving false.
		return closeCall == 1;
	}

	/**
	 * Sets comeback achievement
	 */
	public void setComeback(Context context, String difficulty) {
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, true);
			ContentValues values = new ContentValues();
			// Sets the comeback column of the current stats row to 1, the same pattern as
			// setCloseCall.
			values.put(KEY_COMEBACK, 1);
			this.saveStats(context, difficulty, values, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets whether a comeback was ever had.
	 */
	public boolean getComeback(Context context) {
		boolean comeback = false;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		// Short-circuits across the three current rows exactly as getCloseCall does.
		comeback = this.getComeback(context, difficulties[0]) || this.getComeback(context, difficulties[1])
		        || this.getComeback(context, difficulties[2]);
		return comeback;
	}

	/**
	 * Gets if a comeback was ever had for one difficulty.
	 */
	private boolean getComeback(Context context, String difficulty) {
		int comeback = 0;
		Cursor cursor = null;

		try {
			cursor =
			        this.mDb.query(true, STATS_TABLE, new String[] { KEY_ROWID, KEY_COMEBACK },
			                KEY_ROWID + "=" + this.getRowId(context, difficulty, true), null, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				comeback = cursor.getInt(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A missing row or any value other than 1 gives false.
		return comeback == 1;
	}

	/**
	 * Sets the moronic achievement
	 */
	public void setMoronic(Context context, String difficulty) {
		Cursor cursor = null;
		try {
			cursor = this.getStatsCursor(context, difficulty, true);
			ContentValues values = new ContentValues();
			// Sets the moronic column of the current stats row to 1.
			values.put(KEY_MORONIC, 1);
			this.saveStats(context, difficulty, values, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets whether you were ever a moron.
	 */
	public boolean getMoronic(Context context) {
		boolean moronic = false;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		// True when any current row has the flag set; evaluation stops at the first true.
		moronic = this.getMoronic(context, difficulties[0]) || this.getMoronic(context, difficulties[1])
		        || this.getMoronic(context, difficulties[2]);
		return moronic;
	}

	/**
	 * Gets whether you were ever a moron for this difficulty.
	 */
	private boolean getMoronic(Context context, String difficulty) {
		int moronic = 0;
		Cursor cursor = null;

		try {
			cursor =
			        this.mDb.query(true, STATS_TABLE, new String[] { KEY_ROWID, KEY_MORONIC },
			                KEY_ROWID + "=" + this.getRowId(context, difficulty, true), null, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				moronic = cursor.getInt(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A missing row or any value other than 1 gives false.
		return moronic == 1;
	}

	/**
	 * Sets the lucky achievement
	 */
	public void setLucky(Context context, String difficulty) {
		Cursor cursor = null;
		try {
			cursor = this.getStatsCursor(context, difficulty, true);
			ContentValues values = new ContentValues();
			// Sets the lucky column of the current stats row to 1.
			values.put(KEY_LUCKY, 1);
			this.saveStats(context, difficulty, values, true);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Gets whether you were ever lucky.
	 */
	public boolean getLucky(Context context) {
		boolean lucky = false;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		// True when any current row has the flag set; evaluation stops at the first true.
		lucky = this.getLucky(context, difficulties[0]) || this.getLucky(context, difficulties[1])
		        || this.getLucky(context, difficulties[2]);
		return lucky;
	}

	/**
	 * Gets whether you were ever lucky for this difficulty.
	 */
	private boolean getLucky(Context context, String difficulty) {
		int lucky = 0;
		Cursor cursor = null;

		try {
			cursor =
			        this.mDb.query(true, STATS_TABLE, new String[] { KEY_ROWID, KEY_LUCKY },
			                KEY_ROWID + "=" + this.getRowId(context, difficulty, true), null, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				lucky = cursor.getInt(1);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// A missing row or any value other than 1 gives false.
		return lucky == 1;
	}

	/**
	 * Update the stats using the details provided. The row to be updated is
	 * chosen from the difficulty, and it is altered to use the values passed in
	 */
	private void saveStats(Context context, String difficulty, ContentValues values, boolean current) {
		// Updates only the columns present in values, which lets the increment and flag setters
		// pass a single column; an id with no row updates nothing and reports no error.
		this.mDb.update(STATS_TABLE, values, KEY_ROWID + "=" + this.getRowId(context, difficulty, current), null);
	}

	/**
	 * Gets the stats for the given difficulty, or null if there is no row for it.
	 */
	public Stats getStats(Context context, String difficulty, boolean current) {
		Stats stats = null;
		Cursor cursor = null;

		try {
			cursor = this.getStatsCursor(context, difficulty, current);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// Passes indexes 1 to 5 (wins through points won); shortest win and rounds
				// completed, though in the cursor, are not handed to Stats.
				stats = new Stats(difficulty, cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4),
				        cursor.getInt(5));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Null only when the row for the difficulty and set does not exist.
		return stats;
	}

	/**
	 * Return a Cursor over the stats row that matches the given difficulty,
	 * set to the first row, if it exists
	 * 
	 * @return Cursor positioned to matching stats row, if found
	 * @throws SQLException if the stats could not be retrieved
	 */
	private Cursor getStatsCursor(Context context, String difficulty, boolean current) throws SQLException {
		// The projection order fixes the indexes used across the class: 0 id, 1 wins, 2 losses, 3
		// hands played, 4 tricks won, 5 points won, 6 shortest win, 7 rounds completed. The id
		// placed in the where clause is an int from getRowId.
		Cursor cursor =
		        this.mDb
		                .query(
		                        true,
		                        STATS_TABLE,
		                        new String[] { KEY_ROWID, KEY_WINS, KEY_LOSSES, KEY_HANDS_PLAYED, KEY_TRICKS_WON,
		                                KEY_POINTS_WON, KEY_SHORTEST_WIN, KEY_ROUNDS_COMPLETED },
		                                KEY_ROWID + "=" + this.getRowId(context, difficulty, current), null, null, null, null, null);
		// Positioning on the first row lets callers read columns straight away; the caller owns
		// the returned cursor and must close it.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Checks the database to see if it has stats data, using the first difficulty
	 */
	public boolean hasStatsData(Context context) {
		Cursor cursor = null;
		boolean hasData = false;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		// Check the first difficulty
		try {
			// Only row 1 (first difficulty, current set) is checked; it exists once initAllStats
			// has run on an empty table.
			cursor = this.getStatsCursor(context, difficulties[0], true);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					hasData = true;
				} else {
					hasData = false;
				}
			} else {
				hasData = false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return hasData;
	}

	// Save Game stuff

	/**
	 * Set the save game db to SaveGame instance
	 */
	public synchronized void setSaveGame(SaveGame saveGame) {
		// Synchronized on this instance so that two saves through the same object do not
		// interleave; every column is written, replacing the whole saved game.
		ContentValues values = new ContentValues();
		values.put(KEY_DEALER, saveGame.getDealer());
		values.put(KEY_ROUND_ENDING, saveGame.getRoundEnding());
		values.put(KEY_TRICK_LEADER, saveGame.getTrickLeader());
		values.put(KEY_HUMAN_SCORE, saveGame.getHPlayerScore());
		values.put(KEY_AI1_SCORE, saveGame.getAiPlayer1Score());
		values.put(KEY_AI2_SCORE, saveGame.getAiPlayer2Score());
		values.put(KEY_AI3_SCORE, saveGame.getAiPlayer3Score());
		values.put(KEY_ROUNDS_PLAYED, saveGame.getRoundsPlayed());
		values.put(KEY_OVERTIME, saveGame.getOvertime());
		values.put(KEY_COMEBACK_SAVE, saveGame.getComeback());
		values.put(KEY_BLUE_TRICKS, saveGame.getBlueTricks());
		values.put(KEY_RED_TRICKS, saveGame.getRedTricks());
		// Trump is written through getTrumpStr, and getSaveGame reads that same string back into
		// setTrump.
		values.put(KEY_TRUMP, saveGame.getTrumpStr());
		values.put(KEY_HUMAN_CARDS, saveGame.getHCards());
		values.put(KEY_AI1_CARDS, saveGame.getAi1Cards());
		values.put(KEY_AI2_CARDS, saveGame.getAi2Cards());
		values.put(KEY_AI3_CARDS, saveGame.getAi3Cards());

		// Targets row 1 only; before initSaveGame has run there is no such row and nothing is
		// stored.
		this.mDb.update(SAVE_GAME_TABLE, values, KEY_ROWID + "=1", null);
	}

	/**
	 * Gets the save game from the first row, or null if there is none.
	 */
	public SaveGame getSaveGame() throws SQLException {
		SaveGame saveGame = null;
		Cursor cursor = null;

		try {
			// The projection order fixes the indexes read below: 1 dealer to 12 red tricks as
			// ints, then 13 trump and 14 to 17 the four card strings.
			cursor = this.mDb.query(true, SAVE_GAME_TABLE, new String[] { KEY_ROWID, KEY_DEALER, KEY_ROUND_ENDING,
			        KEY_TRICK_LEADER, KEY_HUMAN_SCORE, KEY_AI1_SCORE, KEY_AI2_SCORE, KEY_AI3_SCORE, KEY_ROUNDS_PLAYED,
			        KEY_OVERTIME, KEY_COMEBACK_SAVE, KEY_BLUE_TRICKS, KEY_RED_TRICKS, KEY_TRUMP, KEY_HUMAN_CARDS,
			        KEY_AI1_CARDS, KEY_AI2_CARDS, KEY_AI3_CARDS }, KEY_ROWID + "=1", null, null, null, null, null);

			// Null results only when row 1 does not exist; after initSaveGame the row exists, so
			// even a game reset by clearSaveGame yields a SaveGame.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				saveGame = new SaveGame();
				saveGame.setDealer(cursor.getInt(1));
				saveGame.setRoundEnding(cursor.getInt(2));
				saveGame.setTrickLeader(cursor.getInt(3));
				saveGame.setHPlayerScore(cursor.getInt(4));
				saveGame.setAiPlayer1Score(cursor.getInt(5));
				saveGame.setAiPlayer2Score(cursor.getInt(6));
				saveGame.setAiPlayer3Score(cursor.getInt(7));
				saveGame.setRoundsPlayed(cursor.getInt(8));
				saveGame.setOvertime(cursor.getInt(9));
				saveGame.setComeback(cursor.getInt(10));
				saveGame.setBlueTricks(cursor.getInt(11));
				saveGame.setRedTricks(cursor.getInt(12));
				saveGame.setTrump(cursor.getString(13));
				saveGame.setHCards(cursor.getString(14));
				saveGame.setAi1Cards(cursor.getString(15));
				saveGame.setAi2Cards(cursor.getString(16));
				saveGame.setAi3Cards(cursor.getString(17));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return saveGame;
	}

	/**
	 * Checks for save game data. Returns true if it exists.
	 */
	public boolean hasSaveGameData() {
		// Builds the whole SaveGame just to test whether row 1 exists, so it is true for a cleared
		// game as well.
		return this.getSaveGame() != null;
	}

	/**
	 * Sets the saved game tricks played.
	 */
	public void setTricksPlayed(String tricksPlayed) {
		ContentValues values = new ContentValues();
		values.put(KEY_TRICKS_PLAYED, tricksPlayed);

		// Row 1 only, like the save game; without initTricksPlayed the update matches no row.
		this.mDb.update(TRICKS_PLAYED_TABLE, values, KEY_ROWID + "=1", null);
	}

	/**
	 * Gets the saved game tricks played, or an empty string if there are none.
	 */
	public String getTricksPlayed() throws SQLException {
		String tricksPlayed = null;
		Cursor cursor = null;

		try {
			cursor = this.mDb.query(true, TRICKS_PLAYED_TABLE, new String[] { KEY_ROWID, KEY_TRICKS_PLAYED }, KEY_ROWID
			        + "=1", null, null, null, null, null);

			// Falls back to an empty string when row 1 is missing, so callers never receive null.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				tricksPlayed = cursor.getString(1);
			} else {
				tricksPlayed = "";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tricksPlayed;
	}

	/**
	 * Adds a displayed tip and its description to the database
	 */
	public void addDisplayedTip(String displayedTip, String tipDescription) throws SQLException {
		ContentValues values = new ContentValues();
		values.put(KEY_TIP_DISPLAYED, displayedTip);
		values.put(KEY_TIP_DESCRIPTION, tipDescription);

		// Each call inserts a new row; duplicates are not checked here, which is what
		// databaseContainsTip is for.
		this.mDb.insert(TIPS_TABLE, null, values);
	}

	/**
	 * Gets the descriptions of the tips already displayed
	 */
	public ArrayList<String> getDisplayedTips() {
		ArrayList<String> displayedTips = new ArrayList<String>();
		Cursor cursor = null;

		try {
			// The distinct flag removes nothing, because the row id makes every row unique.
			cursor = this.mDb.query(true, TIPS_TABLE, new String[] { KEY_ROWID, KEY_TIP_DISPLAYED, KEY_TIP_DESCRIPTION },
			        null, null, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				while (!cursor.isAfterLast()) {
					// Index 2 is the description; the result is empty when the table has no rows.
					displayedTips.add(cursor.getString(2));
					cursor.moveToNext();
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return displayedTips;
	}

	/**
	 * Checks if the database contains the given tip string
	 */
	public boolean databaseContainsTip(String tip) {
		Cursor cursor = null;
		boolean contains = false;

		try {
			// Scans every row and compares the displayed-tip text with String.equals, so the match
			// is exact and case-sensitive; an empty table gives false.
			cursor =
			        this.mDb.query(true, TIPS_TABLE, new String[] { KEY_ROWID, KEY_TIP_DISPLAYED, KEY_TIP_DESCRIPTION },
			                null, null, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {

				while (!cursor.isAfterLast()) {
					ContentValues values = new ContentValues();
					// This copies the row's displayed-tip text into values under a key equal to
					// the searched tip, so the check below reads it back with that same key.
					// Every row is scanned, even after a match.
					DatabaseUtils.cursorStringToContentValues(cursor, KEY_TIP_DISPLAYED, values, tip);
					cursor.moveToNext();
					// The cursor has already moved on, but values was filled before the move, so
					// the text compared is the row just read.
					if (values.getAsString(tip).equals(tip)) {
						contains = true;
					}
				}

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contains;
	}

	/**
	 * Clears the tips already displayed
	 */
	public void clearTips() {
		// Deletes every tip row; with AUTOINCREMENT, SQLite keeps counting, so later tips get
		// higher ids than the deleted ones.
		this.mDb.delete(TIPS_TABLE, null, null);
	}

	// Main stuff
	/**
	 * Gets the db row id given a difficulty and whether it is the current stats
	 * (rows 1-3) or the other set (rows 4-6)
	 */
	private int getRowId(Context context, String difficulty, boolean current) {
		// Never left at 0, because every path below assigns an id from 1 to 6.
		int ret = 0;
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		if (current) {
			// Compared case-insensitively with the first two array entries. For example,
			// difficulties[1] with current false gives 5.
			if (difficulty.equalsIgnoreCase(difficulties[0])) {
				ret = 1;
			} else if (difficulty.equalsIgnoreCase(difficulties[1])) {
				ret = 2;
			} else {
				// Fallback covers difficulties[2] and also any name that matches neither earlier
				// entry, so an unknown difficulty lands in row 3 or 6.
				ret = 3;
			}
		} else {
			if (difficulty.equalsIgnoreCase(difficulties[0])) {
				ret = 4;
			} else if (difficulty.equalsIgnoreCase(difficulties[1])) {
				ret = 5;
			} else {
				ret = 6;
			}
		}

		return ret;
	}
}
