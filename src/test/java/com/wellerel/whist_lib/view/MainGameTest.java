/*
 * Plays MainGame through its views with the GameScreen helper. Each test starts the activity, then
 * calls waitFor, which runs the main looper and sleeps between checks while GameController's
 * workers deal, bid and play. After that the tests read the hand and table views, the dialogs and
 * toasts, and the database. Fast AI play and no animation are set by GameScreen's constructor
 * before any start, and tests can add their own settings before starting.
 */
package com.wellerel.whist_lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.controller.GameController;
import com.wellerel.whist_lib.infrastructure.DatabaseAccessUtil;
import com.wellerel.whist_lib.infrastructure.DatabaseUtil;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.CardValue;
import com.wellerel.whist_lib.model.SaveGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The game screen played through its views, with the workers of GameController running.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

	/**
	 * Built per test instance, so its preference writes come before the activity is started.
	 */
	private final GameScreen screen = new GameScreen();
	private final Context context = RuntimeEnvironment.getApplication();

	private ViewGroup table() {
		return (ViewGroup) screen.game.findViewById(R.id.myTable);
	}

	/**
	 * Matches the drawable id against every face from 2 to 14 in the four suits; returns null when
	 * none matches.
	 */
	private static CardSuit suitOfFace(int drawableId) {
		for (CardSuit suit : CardSuit.getAllSuits()) {
			for (int value = 2; value <= 14; value++) {
				if (new Card(suit, new CardValue(value)).getResourceId() == drawableId) {
					return suit;
				}
			}
		}
		return null;
	}

	/**
	 * Plays legal cards until the human has to follow an AI's lead while holding other suits.
	 */
	private void playUntilHumanMustFollowSuit() {
		// Twelve turns is enough because the human holds at most 13 cards. Play stops as soon as
		// cardView(false) finds a card the rules refuse, which needs a suit to follow while other
		// suits are held.
		for (int turn = 0; turn < 12; turn++) {
			screen.waitFor(screen::humansTurn, 30000);
			if (screen.cardView(false) != null) {
				return;
			}
			screen.playLegalCard();
		}
		throw new AssertionError("the human never had to follow suit");
	}

	@Test
	public void newGameDealsTurnsUpTrumpAndShowsTheFirstTip() {
		screen.start(true);
		// Two children on the table mark the end of the deal, and child 1 is read as the turned-up
		// card.
		screen.waitFor(() -> table().getChildCount() == 2, 5000);
		// The dealer's thirteenth card is the one turned up.
		boolean humanDeals = screen.gameController().getDealer().getId() == 1;
		// The human is id 1.
		assertEquals(humanDeals ? 12 : 13, screen.hand().getChildCount());
		ImageView kitty = (ImageView) table().getChildAt(1);
		CardSuit turnedUp = suitOfFace(shadowOf(kitty.getDrawable()).getCreatedFromResId());

		screen.waitFor(screen::biddingComplete, 5000);
		// The trump icon after bidding must match the suit of the turned-up card, and the
		// play-card tip must have shown exactly once.
		assertEquals(GameScreen.suitIcon(turnedUp), screen.trumpShown());
		assertEquals(1, GameScreen.tipsShown(R.string.play_card_tip));
		screen.waitFor(screen::humansTurn, 30000);
	}

	@Test
	public void touchPlaysALegalCardAndRefusesAnOffSuitOne() throws InterruptedException {
		screen.start(true);
		playUntilHumanMustFollowSuit();
		int cards = screen.hand().getChildCount();
		// The refused card must not leave the hand. The 500 ms sleep gives the workers time to
		// act. waitFor with a condition that is already true then runs the main looper once, so
		// any posted view change lands before the count is read.
		screen.touch(screen.cardView(false));
		Thread.sleep(500);
		screen.waitFor(() -> true, 0);
		assertEquals(cards, screen.hand().getChildCount());
		assertTrue(screen.gameController().isHumansTurn());

		// A legal card must then leave the hand, and play must go on until the trick count rises
		// and the turn comes back.
		int tricks = screen.gameController().getRoundScore().getNumTricksPlayed();
		screen.touch(screen.cardView(true));
		screen.waitFor(() -> screen.hand().getChildCount() == cards - 1, 10000);
		screen.waitFor(() -> screen.gameController().getRoundScore().getNumTricksPlayed() > tricks
				&& screen.humansTurn(), 30000);
	}

	@Test
	public void offSuitCardsAreGrayedOutAfterAnAILeads() {
		screen.start(true);
		playUntilHumanMustFollowSuit();
		for (int i = 0; i < screen.hand().getChildCount(); i++) {
			ImageView card = (ImageView) screen.hand().getChildAt(i);
			boolean legal = screen.gameController().isHumansSelectedCardValid(
					screen.gameController().getCardFromHuman(card.getId()));
			// A card has a color filter exactly when the rules refuse it.
			assertEquals(!legal, card.getColorFilter() != null);
		}
	}

	@Test
	public void roundEndsInItsDialogAndTheNextDealerDealsTheNext() {
		screen.start(true);
		screen.playRound();
		AlertDialog dialog = screen.shownDialog(R.string.round_complete);
		assertNotNull(dialog);
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		// The rounds-completed count is written off the main thread, so the test waits for 1
		// before checking the one-hand unlock toast.
		screen.waitFor(() -> database.getRoundsCompleted(context) == 1, 5000);
		assertTrue(ShadowToast.showedToast(context.getString(R.string.unlock_one_hand)));

		GameController gc = screen.gameController();
		int dealer = gc.getDealer().getId();
		// Confirming deals the next round, and the dealer advances by dealer % 4 + 1: dealer 2
		// becomes 3, and dealer 4 becomes 1. Both the controller and the marker views must agree.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		screen.waitFor(() -> screen.hand().getChildCount() == 13, 5000);
		assertEquals(dealer % 4 + 1, gc.getDealer().getId());
		assertEquals(dealer % 4 + 1, screen.dealerShown());
		// The play-card tip stays at one showing across rounds.
		assertEquals(1, GameScreen.tipsShown(R.string.play_card_tip));
		screen.waitFor(screen::humansTurn, 30000);
	}

	@Test
	public void saveTipShowsOnceFourRoundsAreCompletedOverAllDifficulties() {
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		String[] difficulties = context.getResources().getStringArray(R.array.difficulties);
		for (int i = 0; i < 4; i++) {
			// i % 2 * 2 gives indices 0, 2, 0, 2, so two rounds go to each of two difficulties,
			// four in total.
			database.incrementRoundsComplete(context, difficulties[i % 2 * 2], true);
		}
		// Empty hands with 7 + 6 tricks and the round-ending flag form a valid save, so resuming
		// opens the round-complete dialog straight away.
		SaveGame roundEnded = new SaveGame();
		roundEnded.setDealer(2);
		roundEnded.setRoundEnding(1);
		roundEnded.setRoundsPlayed(1);
		roundEnded.setTrump(CardSuit.HEARTS);
		roundEnded.setBlueTricks(7);
		roundEnded.setRedTricks(6);
		roundEnded.setHCards("");
		roundEnded.setAi1Cards("");
		roundEnded.setAi2Cards("");
		roundEnded.setAi3Cards("");
		database.setSaveGame(roundEnded);

		screen.start(false);
		screen.waitFor(() -> screen.shownDialog(R.string.round_complete) != null, 5000);
		screen.shownDialog(R.string.round_complete).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With four rounds stored, the save tip shows after confirming and the play-card tip does
		// not.
		screen.waitFor(() -> GameScreen.tipsShown(R.string.save_tip) == 1, 5000);
		assertEquals(0, GameScreen.tipsShown(R.string.play_card_tip));
		screen.waitFor(screen::humansTurn, 30000);
	}

	@Test
	public void alternateTrumpStartsWithHeartsAndTurnsUpNoCard() {
		// Alternate trump gives hearts, turns up no card and leaves all 13 cards in the human's
		// hand.
		screen.set(R.string.alternate_trump, true).start(true);
		screen.waitFor(screen::biddingComplete, 5000);
		assertEquals(R.drawable.hearts, screen.trumpShown());
		assertEquals(1, table().getChildCount());
		assertEquals(13, screen.hand().getChildCount());
		screen.waitFor(screen::humansTurn, 30000);
	}

	@Test
	public void dealerNamesTrumpWithDealersChoice() {
		screen.set(R.string.dealers_choice, true);
		boolean aiDealerChecked = false;
		boolean humanDealerChecked = false;
		// The dealer differs between games, so up to 40 new games are started until both a human
		// and an AI dealer have been checked.
		for (int game = 0; game < 40 && !(aiDealerChecked && humanDealerChecked); game++) {
			screen.start(true);
			screen.waitFor(() -> screen.hand().getChildCount() == 13, 5000);
			GameController gc = screen.gameController();
			if (gc.getDealer().getId() == 1 && !humanDealerChecked) {
				screen.waitFor(() -> screen.game.findViewById(R.id.bidding_view)
						.getVisibility() == View.VISIBLE, 5000);
				((Spinner) screen.game.findViewById(R.id.bid_suit)).setSelection(3);
				screen.game.findViewById(R.id.bid_button).performClick();
				screen.waitFor(screen::biddingComplete, 5000);
				assertEquals(R.drawable.clubs, screen.trumpShown());
				humanDealerChecked = true;
			} else if (gc.getDealer().getId() != 1 && !aiDealerChecked) {
				// The AI dealer's choice is read from its bid(); NO_TRUMP shows no icon, which is
				// read as 0.
				CardSuit bid = gc.getDealer().bid().getSuit();
				screen.waitFor(screen::biddingComplete, 5000);
				assertEquals(bid == CardSuit.NO_TRUMP ? 0 : GameScreen.suitIcon(bid), screen.trumpShown());
				aiDealerChecked = true;
			}
			screen.waitFor(screen::humansTurn, 30000);
			// Each activity is torn down before the next game starts.
			screen.controller.pause().stop().destroy();
		}
		assertTrue(aiDealerChecked && humanDealerChecked);
	}

	@Test
	public void reachingTheGameScoreEndsTheGame() {
		// A game score of "1" lets a single round end the game.
		screen.set(R.string.game_score, "1").start(true);
		screen.playRound();
		AlertDialog dialog = screen.shownDialog(R.string.game_over);
		assertNotNull(dialog);
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		String difficulty = context.getString(R.string.difficulty_default);
		screen.waitFor(() -> database.getRoundsCompleted(context) == 1, 5000);
		// A save with dealer 2 is stored just before confirming game over, so the -1 read
		// afterwards shows that confirming clears it.
		SaveGame save = new SaveGame();
		save.setDealer(2);
		database.setSaveGame(save);

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming must finish the activity, open the welcome screen and record one hand played
		// and exactly one win or loss.
		screen.waitFor(screen.game::isFinishing, 5000);
		Intent next = shadowOf(screen.game).getNextStartedActivity();
		assertEquals(WelcomeScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(-1, database.getSaveGame().getDealer());
		assertEquals(1, database.getHandsPlayed(context, difficulty, true));
		assertEquals(1, database.getTotalWins(context) + database.getTotalLosses(context));
	}

	@Test
	public void leavingMidRoundStoresAValidSave() {
		screen.start(true);
		screen.waitFor(screen::humansTurn, 30000);
		// Back and then pause must store a save whose dealer is set, that passes isSavedDataValid
		// and that holds as many human cards as the hand view shows.
		screen.game.onBackPressed();
		screen.controller.pause();
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		screen.waitFor(() -> database.getSaveGame().getDealer() != -1, 5000);
		SaveGame save = database.getSaveGame();
		assertTrue(save.isSavedDataValid());
		assertEquals(screen.hand().getChildCount(), save.getHHand().getNumCards());
	}

	@Test
	public void eachPauseWhileTheAIPlaysSavesAtTheHumansTurn() {
		screen.start(true);
		DatabaseUtil database = DatabaseAccessUtil.getDatabase(context);
		// Five times over, the test plays a card and pauses while the AI plays. It then waits
		// until the stored human hand matches the current count before resuming.
		for (int i = 0; i < 5; i++) {
			screen.waitFor(screen::humansTurn, 30000);
			screen.playLegalCard();
			int cards = screen.hand().getChildCount();
			screen.controller.pause();
			screen.waitFor(() -> database.getSaveGame().getHHand().getNumCards() == cards, 20000);
			screen.controller.resume();
		}
	}
}
