/*
 * Covers leaving and re-entering the game: the welcome screen buttons, resuming from a stored
 * save, and the settings screen reached directly or through the game menu. A prepared SaveGame is
 * written through the shared database helper before MainGame starts with NEW_GAME false. Whether
 * the save is valid decides between resuming it and dealing a new game. Menu actions are checked
 * by the next started activity and what they leave in the database.
 */
package com.wellerel.whist_lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.infrastructure.DatabaseAccessUtil;
import com.wellerel.whist_lib.infrastructure.DatabaseUtil;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.CardValue;
import com.wellerel.whist_lib.model.Hand;
import com.wellerel.whist_lib.model.SaveGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The welcome screen, resuming, the settings screen and the game menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {

	private final GameScreen screen = new GameScreen();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Reached through the same getDatabase call the activities use.
	 */
	private final DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);

	/**
	 * Clicks the view, then returns the intent the activity started, taken from its shadow.
	 */
	private Intent click(Activity activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsStartANewOrResumedGameAndTheSettings() {
		WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
		Intent newGame = click(welcome, R.id.new_game_button);
		assertEquals(MainGame.class.getName(), newGame.getComponent().getClassName());
		// Each getBooleanExtra default is the opposite of the expected value, so a missing extra
		// fails the check.
		assertTrue(newGame.getBooleanExtra(MainGame.NEW_GAME, false));
		Intent resume = click(welcome, R.id.resume_button);
		assertEquals(MainGame.class.getName(), resume.getComponent().getClassName());
		assertFalse(resume.getBooleanExtra(MainGame.NEW_GAME, true));
		assertEquals(SettingsScreen.class.getName(),
				click(welcome, R.id.settings_button).getComponent().getClassName());
	}

	/**
	 * Eight hearts gone in two tricks, the other 44 cards dealt round the table.
	 */
	private SaveGame savedGame() {
		// Goes through the suits in order and skips hearts 2 to 9, which are eight cards. That
		// leaves 44 cards, and dealing them round robin with seat++ % 4 gives each hand 11.
		Hand[] hands = { new Hand(), new Hand(), new Hand(), new Hand() };
		int seat = 0;
		for (CardSuit suit : CardSuit.getAllSuits()) {
			for (int value = 2; value <= 14; value++) {
				if (suit != CardSuit.HEARTS || value > 9) {
					hands[seat++ % 4].addCard(new Card(suit, new CardValue(value)));
				}
			}
		}
		// One trick to each team plus 11 cards per hand makes 13, so the save is valid.
		SaveGame save = new SaveGame();
		save.setDealer(2);
		save.setTrickLeader(1);
		save.setTrump(CardSuit.HEARTS);
		save.setBlueTricks(1);
		save.setRedTricks(1);
		// Seat scores 3, 2, 3, 2, so the human view should read 3 and the first AI view 2.
		save.setHPlayerScore(3);
		save.setAiPlayer1Score(2);
		save.setAiPlayer2Score(3);
		save.setAiPlayer3Score(2);
		save.setHHand(hands[0]);
		save.setAi1Hand(hands[1]);
		save.setAi2Hand(hands[2]);
		save.setAi3Hand(hands[3]);
		return save;
	}

	private String text(int viewId) {
		return ((TextView) screen.game.findViewById(viewId)).getText().toString();
	}

	@Test
	public void validSaveResumesItsScoresAndHand() {
		SaveGame save = savedGame();
		database.setSaveGame(save);
		screen.start(false);
		screen.waitFor(() -> screen.hand().getChildCount() == 11, 5000);
		assertEquals("3", text(R.id.humanPlayerScoreView));
		assertEquals("2", text(R.id.player1ScoreView));
		assertEquals(2, screen.dealerShown());
		assertEquals(R.drawable.hearts, screen.trumpShown());
		// The hand views keep the saved order, with each view id equal to its card's id.
		for (int i = 0; i < 11; i++) {
			assertEquals(save.getHHand().getCardByIndex(i).getCardId(), screen.hand().getChildAt(i).getId());
		}
		screen.waitFor(screen::humansTurn, 5000);
	}

	@Test
	public void invalidSaveStartsANewGame() {
		SaveGame save = savedGame();
		// Red at 0 makes 11 + 1 = 12, so the save is refused. A new game starts with score 0 and a
		// hand of 12 or 13 cards, depending on who deals.
		save.setRedTricks(0);
		database.setSaveGame(save);
		screen.start(false);
		screen.waitFor(screen::humansTurn, 30000);
		assertEquals("0", text(R.id.humanPlayerScoreView));
		assertTrue(screen.hand().getChildCount() >= 12);
	}

	@Test
	public void settingChangedOnTheSettingsScreenReachesTheGame() {
		// The checkbox change is expected to reach the game started next, which must show hearts
		// as trump.
		SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
		((CheckBoxPreference) settings.findPreference(context.getString(R.string.alternate_trump)))
				.setChecked(true);
		screen.start(true);
		screen.waitFor(screen::biddingComplete, 5000);
		assertEquals(R.drawable.hearts, screen.trumpShown());
		screen.waitFor(screen::humansTurn, 30000);
	}

	@Test
	public void menuOpensTheSettingsAndAppliesThemOnReturn() {
		screen.start(true);
		screen.waitFor(screen::humansTurn, 30000);
		// The constructor set animations to None. Index 3 of anim_settings set on the settings
		// screen must turn fancy animation on once the result comes back, even a cancelled one.
		assertFalse(screen.gameController().isFancyAnim());
		shadowOf(screen.game).clickMenuItem(MainGame.MENU_SETTINGS);
		Intent opened = shadowOf(screen.game).getNextStartedActivity();
		assertEquals(SettingsScreen.class.getName(), opened.getComponent().getClassName());

		SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class, opened).setup().get();
		((ListPreference) settings.findPreference(context.getString(R.string.card_animations)))
				.setValue(context.getResources().getStringArray(R.array.anim_settings)[3]);
		shadowOf(screen.game).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertTrue(screen.gameController().isFancyAnim());
	}

	@Test
	public void quitClearsTheSaveAndGoesBackToTheWelcomeScreen() throws InterruptedException {
		screen.start(true);
		screen.waitFor(screen::humansTurn, 30000);
		// A valid save is stored just before quitting, so the dealer of -1 read afterwards shows
		// that quit clears it.
		database.setSaveGame(savedGame());
		shadowOf(screen.game).clickMenuItem(MainGame.MENU_QUIT);
		screen.controller.pause();
		// Gives the background work time to clear the save before the dealer is read.
		Thread.sleep(500);
		assertEquals(-1, database.getSaveGame().getDealer());
		assertEquals(WelcomeScreen.class.getName(),
				shadowOf(screen.game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.game.isFinishing());
	}
}
