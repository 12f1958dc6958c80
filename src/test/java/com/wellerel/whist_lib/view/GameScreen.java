package com.wellerel.whist_lib.view;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.controller.GameController;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: drives MainGame under Robolectric while GameController's worker threads play.
 */
class GameScreen {

	final SharedPreferences preferences;
	ActivityController<MainGame> controller;
	MainGame game;

	/**
	 * Fast play and no animation, as the tests need; the other settings stay at their defaults.
	 */
	GameScreen() {
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		set(R.string.ai_play_speed, "Fast");
		set(R.string.card_animations, "None");
	}

	GameScreen set(int keyId, String value) {
		preferences.edit().putString(string(keyId), value).commit();
		return this;
	}

	GameScreen set(int keyId, boolean value) {
		preferences.edit().putBoolean(string(keyId), value).commit();
		return this;
	}

	static String string(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}

	MainGame start(boolean newGame) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainGame.class);
		intent.putExtra(MainGame.NEW_GAME, newGame);
		controller = Robolectric.buildActivity(MainGame.class, intent).setup();
		game = controller.get();
		return game;
	}

	GameController gameController() {
		try {
			Field field = MainGame.class.getDeclaredField("gameController");
			field.setAccessible(true);
			return (GameController) field.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	ViewGroup hand() {
		return (ViewGroup) game.findViewById(R.id.myHand);
	}

	/**
	 * Runs the main looper and lets the workers play until the condition holds.
	 */
	void waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	boolean humansTurn() {
		GameController gc = gameController();
		return gc.isHumansTurn() && !gc.isHumanWaitingForKittyCard();
	}

	/**
	 * The view of the first card in the hand that the rules let the human play, or of the first
	 * that they don't when legal is false; null when there is none.
	 */
	View cardView(boolean legal) {
		GameController gc = gameController();
		for (int i = 0; i < hand().getChildCount(); i++) {
			View view = hand().getChildAt(i);
			Card card = gc.getCardFromHuman(view.getId());
			if (card != null && gc.isHumansSelectedCardValid(card) == legal) {
				return view;
			}
		}
		return null;
	}

	/**
	 * The id of the seat whose dealer marker shows, 0 when none does.
	 */
	int dealerShown() {
		int[] markers = { R.id.humanPlayerDealerView, R.id.player1DealerView, R.id.player2DealerView,
				R.id.player3DealerView };
		for (int i = 0; i < markers.length; i++) {
			if (game.findViewById(markers[i]).getVisibility() == View.VISIBLE) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * The drawable shown as trump once bidding completes, 0 for no trump.
	 */
	int trumpShown() {
		ImageView suitView = (ImageView) game.findViewById(R.id.bidContractSuitView);
		return suitView.getVisibility() == View.VISIBLE
				? shadowOf(suitView.getDrawable()).getCreatedFromResId() : 0;
	}

	boolean biddingComplete() {
		return game.findViewById(R.id.bidContractLayout).getVisibility() == View.VISIBLE;
	}

	static int suitIcon(CardSuit suit) {
		return suit == CardSuit.HEARTS ? R.drawable.hearts : suit == CardSuit.DIAMONDS
				? R.drawable.diamonds : suit == CardSuit.SPADES ? R.drawable.spades : R.drawable.clubs;
	}

	/**
	 * Touches a legal card at each of the human's turns until the round ends, leaving the last
	 * card to auto-play.
	 */
	void playRound() {
		while (true) {
			waitFor(() -> roundOver() || (humansTurn() && hand().getChildCount() > 1), 60000);
			if (roundOver()) {
				return;
			}
			playLegalCard();
		}
	}

	/**
	 * Touches the first legal card and waits until it has left the hand.
	 */
	void playLegalCard() {
		int cards = hand().getChildCount();
		touch(cardView(true));
		waitFor(() -> hand().getChildCount() < cards, 10000);
	}

	boolean roundOver() {
		return shownDialog(R.string.round_complete) != null || shownDialog(R.string.game_over) != null;
	}

	/**
	 * How many dialogs have shown the given tip.
	 */
	static long tipsShown(int tipId) {
		return ShadowAlertDialog.getShownDialogs().stream().filter(dialog -> string(tipId)
				.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))).count();
	}

	/**
	 * The showing dialog with the given title, or null.
	 */
	AlertDialog shownDialog(int titleId) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && shadowOf(dialog).getTitle() != null
				&& string(titleId).equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	/**
	 * Touches a card as a person would: down, then up, on the card in the hand touch area.
	 */
	void touch(View card) {
		View touchArea = game.findViewById(R.id.myHandTouchArea);
		float x = card.getLeft() + 1;
		float y = touchArea.getHeight() - 1;
		long now = SystemClock.uptimeMillis();
		touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		touchArea.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}
}
