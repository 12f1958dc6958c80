/*
 * Checks the card model in isolation: who wins a trick, hands written to text and read back, when
 * a saved game counts as valid, round scoring, and suit lookup by text. Players are AIPlayer
 * instances built with null collaborators and the default shared preferences. The tests use them
 * only as owners of the cards in a trick. Scores come from Team trick counts that always add up to
 * 13.
 */
package com.wellerel.whist_lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellerel.whist_lib.controller.AIPlayer;
import com.wellerel.whist_lib.controller.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	static Card card(int value, CardSuit suit) {
		return new Card(suit, new CardValue(value));
	}

	/**
	 * Builds an AIPlayer with only an id, the application and the preferences; every other
	 * collaborator is null.
	 */
	private Player seat(int id) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		return new AIPlayer(null, RuntimeEnvironment.getApplication(), id, null, null, null, preferences);
	}

	/**
	 * Card i is played by players[i], so the first card is the lead. Passing more cards than
	 * players throws ArrayIndexOutOfBoundsException.
	 */
	private Trick trick(Player[] players, Card... cards) {
		Trick trick = new Trick();
		for (int i = 0; i < cards.length; i++) {
			trick.addCard(cards[i], players[i]);
		}
		return trick;
	}

	@Test
	public void trickGoesToTheHighestLedCardOrTheHighestTrump() {
		Player[] players = { seat(2), seat(3), seat(4), seat(1) };

		// Hearts are led and spades are trump, but no spade is played. The club 14 doesn't follow
		// suit and can't win, so the heart 12 of players[1] takes the trick.
		Trick higherLed = trick(players, card(9, CardSuit.HEARTS), card(12, CardSuit.HEARTS),
				card(14, CardSuit.CLUBS), card(3, CardSuit.HEARTS));
		assertSame(players[1], higherLed.getWinningPlayer(CardSuit.SPADES));
		assertEquals(card(12, CardSuit.HEARTS), higherLed.getCurWinningCard(CardSuit.SPADES));

		// Two spades trump the heart lead. The higher trump, 5 over 2, wins for players[3] despite
		// the heart 14.
		Trick trumped = trick(players, card(14, CardSuit.HEARTS), card(2, CardSuit.SPADES),
				card(13, CardSuit.HEARTS), card(5, CardSuit.SPADES));
		assertSame(players[3], trumped.getWinningPlayer(CardSuit.SPADES));

		// Under NO_TRUMP the spade 14 is just off-suit, so the highest diamond, the 11, wins for
		// players[2].
		Trick noTrump = trick(players, card(10, CardSuit.DIAMONDS), card(14, CardSuit.SPADES),
				card(11, CardSuit.DIAMONDS), card(2, CardSuit.CLUBS));
		assertSame(players[2], noTrump.getWinningPlayer(CardSuit.NO_TRUMP));
	}

	@Test
	public void handStringReadsBackTheSameCardsInIdOrder() {
		Hand hand = new Hand();
		hand.addCards(Arrays.asList(card(10, CardSuit.CLUBS), card(11, CardSuit.HEARTS),
				card(12, CardSuit.SPADES), card(13, CardSuit.DIAMONDS), card(14, CardSuit.HEARTS),
				card(2, CardSuit.HEARTS)));
		// The toString text is parsed back by createHandFromString. The parsed hand must give the
		// same text, hold the 2 of hearts at index 0 and count three hearts: 11, 14 and 2.
		String saved = hand.toString();

		Hand read = Hand.createHandFromString(saved);
		assertEquals(6, read.getNumCards());
		assertTrue(read.getCards().containsAll(hand.getCards()));
		assertEquals(saved, read.toString());
		assertEquals(card(2, CardSuit.HEARTS), read.getCardByIndex(0));
		assertEquals(3, read.getNumCardsInSuit(CardSuit.HEARTS));
	}

	/**
	 * Every hand gets the same card text, so the four hands are equal in length; the dealer is
	 * seat 2.
	 */
	private SaveGame save(String cards, int blueTricks, int redTricks) {
		SaveGame save = new SaveGame();
		save.setDealer(2);
		save.setHCards(cards);
		save.setAi1Cards(cards);
		save.setAi2Cards(cards);
		save.setAi3Cards(cards);
		save.setBlueTricks(blueTricks);
		save.setRedTricks(redTricks);
		return save;
	}

	@Test
	public void savedGameIsValidOnlyWhenHandsAndTricksAddUp() {
		// Eleven cards in hand plus 1 + 1 tricks makes 13, which is valid; with 1 + 0 it makes 12,
		// which is not.
		String elevenCards = "2 h,3 h,4 h,5 h,6 h,7 h,8 h,9 h,10 h,J h,Q h,";
		assertTrue(save(elevenCards, 1, 1).isSavedDataValid());
		assertFalse("tricks and cards make 12", save(elevenCards, 1, 0).isSavedDataValid());

		SaveGame noDealer = save(elevenCards, 1, 1);
		// A dealer of -1 alone makes an otherwise valid save invalid.
		noDealer.setDealer(-1);
		assertFalse(noDealer.isSavedDataValid());

		SaveGame unequalHands = save(elevenCards, 1, 1);
		unequalHands.setAi2Cards("2 h,");
		assertFalse(unequalHands.isSavedDataValid());

		// Empty hands with 6 + 7 = 13 tricks are refused mid-round and accepted only with the
		// round-ending flag at 1.
		assertFalse("empty hands mid-round", save("", 6, 7).isSavedDataValid());
		SaveGame roundEnding = save("", 6, 7);
		roundEnding.setRoundEnding(1);
		assertTrue(roundEnding.isSavedDataValid());
	}

	/**
	 * Blue takes the given tricks and red the rest of 13; for example, 9 gives red 4.
	 */
	private RoundScore roundScore(int blueTricks) {
		Team blue = new Team(Team.BLUE_TEAM);
		Team red = new Team(Team.RED_TEAM);
		blue.setTrickCount(blueTricks);
		red.setTrickCount(13 - blueTricks);
		return new RoundScore(blue, red);
	}

	@Test
	public void onlyTricksPastSixScore() {
		// Only tricks beyond six score: 9 gives 3, 13 gives 7, and 6 gives 0. Red's 4 tricks also
		// score 0.
		assertEquals(3, roundScore(9).getBlueTeamScore(false));
		assertEquals(0, roundScore(9).getRedTeamScore(false));
		assertEquals(0, roundScore(6).getBlueTeamScore(false));
		assertEquals(7, roundScore(13).getBlueTeamScore(false));
		assertEquals(13, roundScore(6).getNumTricksPlayed());
	}

	@Test
	public void thatsOddScoringHalvesTricksPastFive() {
		// With the flag true, the expected scores follow (tricks − 5) / 2 rounded down. For
		// example, 9 gives 4 / 2 = 2, 7 gives 1, 13 gives 4 and 6 gives 0.
		assertEquals(2, roundScore(9).getBlueTeamScore(true));
		assertEquals(1, roundScore(7).getBlueTeamScore(true));
		assertEquals(4, roundScore(13).getBlueTeamScore(true));
		assertEquals(0, roundScore(6).getBlueTeamScore(true));
	}

	@Test
	public void suitTextReadsBackAndUnknownTextIsNoSuit() {
		// Each suit's text maps back to the same constant and the empty string maps to null.
		// getAllSuits has the four playing suits but not NO_TRUMP.
		for (CardSuit suit : CardSuit.values()) {
			assertSame(suit, CardSuit.getCardSuit(suit.getStringVal()));
		}
		assertEquals(null, CardSuit.getCardSuit(""));
		assertEquals(4, CardSuit.getAllSuits().size());
		assertFalse(CardSuit.getAllSuits().contains(CardSuit.NO_TRUMP));
	}
}
