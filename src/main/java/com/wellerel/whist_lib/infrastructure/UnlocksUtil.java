package com.wellerel.whist_lib.infrastructure;

import android.content.Context;

import com.wellerel.whist_lib.R;

/**
 * Each method returns the unlock's message the first time its condition holds, else null. They
 * are called before the round's stats are written, so the database still holds what came before.
 */
public class UnlocksUtil {

	private static final int DOMINATION_ROUNDS = 3;

	public static String unlockingLucky(Context context) {
		return unlock(context, !getDatabase(context).getLucky(context), R.string.unlock_lucky);
	}

	public static String unlockingOneHand(Context context) {
		return unlock(context, getDatabase(context).getRoundsCompleted(context) == 0,
				R.string.unlock_one_hand);
	}

	public static String unlockingGettingStarted(Context context) {
		return unlock(context, getDatabase(context).getTotalWins(context) == 0,
				R.string.unlock_getting_started);
	}

	public static String unlockingMakingProgress(Context context) {
		return unlock(context, getDatabase(context).getTotalWins(context) == 4,
				R.string.unlock_making_progress);
	}

	public static String unlockingTen(Context context) {
		return unlock(context, getDatabase(context).getTotalWins(context) == 9, R.string.unlock_ten);
	}

	public static String unlockingIRL(Context context) {
		return unlock(context, getDatabase(context).getTotalWins(context) == 24, R.string.unlock_irl);
	}

	/**
	 * Called only for a win on the hardest level.
	 */
	public static String unlockingExpert(Context context) {
		String hardest = context.getResources().getStringArray(R.array.difficulties)[2];
		return unlock(context, getDatabase(context).getStats(context, hardest, true).getWins() == 0,
				R.string.unlock_expert);
	}

	/**
	 * Called for every win; unlocks at the first win within three rounds.
	 */
	public static String unlockingDomination(Context context, int roundsPlayed) {
		int shortestWin = getDatabase(context).getShortestWin(context);
		return unlock(context, roundsPlayed <= DOMINATION_ROUNDS
				&& (shortestWin == 0 || shortestWin > DOMINATION_ROUNDS), R.string.unlock_domination);
	}

	/**
	 * Called only for a win after trailing by 3 or more.
	 */
	public static String unlockingComeback(Context context) {
		return unlock(context, !getDatabase(context).getComeback(context), R.string.unlock_comeback);
	}

	/**
	 * Called only for a game lost in its first round.
	 */
	public static String unlockingMoronic(Context context) {
		return unlock(context, !getDatabase(context).getMoronic(context), R.string.unlock_moronic);
	}

	private static DatabaseUtil getDatabase(Context context) {
		return DatabaseAccessUtil.getDatabase(context);
	}

	private static String unlock(Context context, boolean unlocking, int messageResId) {
		return unlocking ? context.getString(messageResId) : null;
	}
}
