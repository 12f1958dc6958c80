package com.wellerel.whist_lib.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.controller.GameController;
import com.wellerel.whist_lib.controller.Player;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.CardValue;
import com.wellerel.whist_lib.model.Deck;
import com.wellerel.whist_lib.model.Hand;
import com.wellerel.whist_lib.model.Trick;
import com.wellerel.whist_lib.view.MainGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The AI's turn and the round memory it reads, with the seats a GameController builds. Seats 1
 * and 3 are blue, 2 and 4 red, as GameController teams them.
 */
@RunWith(RobolectricTestRunner.class)
public class AIPlayerUtilTest {

	private GameController gc;
	private Player human, ai1, ai2, ai3;
	private AIPlayerUtil util;

	@Before
	public void setUp() {
		gc = new GameController(Robolectric.buildActivity(MainGame.class).get());
		human = gc.getPlayer(1);
		ai1 = gc.getPlayer(2);
		ai2 = gc.getPlayer(3);
		ai3 = gc.getPlayer(4);
		GameController.BLUE_TEAM.setPlayers(human, ai2);
		GameController.RED_TEAM.setPlayers(ai1, ai3);
		for (Player player : new Player[] { human, ai2 }) {
			player.setTeam(GameController.BLUE_TEAM);
			player.setEnemyTeam(GameController.RED_TEAM);
		}
		for (Player player : new Player[] { ai1, ai3 }) {
			player.setTeam(GameController.RED_TEAM);
			player.setEnemyTeam(GameController.BLUE_TEAM);
		}
		human.setPartner(ai2);
		ai2.setPartner(human);
		ai1.setPartner(ai3);
		ai3.setPartner(ai1);
		util = new AIPlayerUtil(fullDeck(), human, ai1, ai2, ai3);
		for (Player player : new Player[] { human, ai1, ai2, ai3 }) {
			player.setAIUtil(util);
			player.setHand(new Hand());
		}
	}

	private static Deck fullDeck() {
		Deck deck = new Deck();
		for (CardSuit suit : CardSuit.getAllSuits()) {
			for (int value = 2; value <= 14; value++) {
				deck.addCard(card(value, suit));
			}
		}
		return deck;
	}

	private static Card card(int value, CardSuit suit) {
		return new Card(suit, new CardValue(value));
	}

	private static Card h(int value) {
		return card(value, CardSuit.HEARTS);
	}

	private static Card s(int value) {
		return card(value, CardSuit.SPADES);
	}

	private static Card c(int value) {
		return card(value, CardSuit.CLUBS);
	}

	private static void hold(Player player, Card... cards) {
		player.getHand().addCards(Arrays.asList(cards));
	}

	/**
	 * A trick led by the first player, the others following in seat order.
	 */
	private Trick trick(Player leader, Card... cards) {
		Trick trick = new Trick();
		Player player = leader;
		for (Card card : cards) {
			trick.addCard(card, player);
			player = gc.getNextPlayer(player);
		}
		return trick;
	}

	private void setDifficulty(int index) {
		String difficulty = RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.difficulties)[index];
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.difficulty), difficulty)
				.commit();
	}

	private Card aiTurn(Player player, Trick trick, CardSuit trump) {
		return player.playCard(player.getTeam(), gc.getRoundScore(), trump, trick);
	}

	@Test
	public void hardSeatFollowsSuitAndWinsAsLastPlayer() {
		setDifficulty(2);
		hold(ai3, h(14), h(3), c(5));
		assertEquals(h(14), aiTurn(ai3, trick(human, h(10), h(2), h(13)), CardSuit.SPADES));

		ai3.getHand().removeAllCards();
		hold(ai3, h(3), h(4), c(14));
		assertEquals(h(3), aiTurn(ai3, trick(human, h(10), h(2), h(13)), CardSuit.SPADES));
	}

	@Test
	public void hardLeaderKeepsItsTrumpWhileMostTrumpIsOut() {
		setDifficulty(2);
		hold(ai3, h(14), h(2), s(5), c(3), c(9));
		assertEquals(s(5), aiTurn(ai3, new Trick(), CardSuit.HEARTS));
	}

	@Test
	public void easySeatPlaysRandomLegalCards() {
		setDifficulty(0);
		hold(ai1, h(3), h(9), c(5), c(12), s(7));
		for (int i = 0; i < 20; i++) {
			assertEquals(CardSuit.HEARTS, aiTurn(ai1, trick(human, h(10)), CardSuit.SPADES).getSuit());
		}
		ai1.getHand().removeAllCards();
		hold(ai1, c(5), s(7));
		assertTrue(ai1.getHand().getCards().contains(aiTurn(ai1, trick(human, h(10)), CardSuit.SPADES)));
	}

	@Test
	public void discardMarksThePlayerShortInTheLedSuit() {
		hold(ai2, h(13), s(2));
		util.recordTrick(trick(human, h(10), c(5), h(12), h(2)));

		assertTrue(util.isPlayerShort(ai2, ai1, CardSuit.HEARTS, CardSuit.SPADES, false, false));
		assertFalse(util.isPlayerShort(ai2, ai3, CardSuit.HEARTS, CardSuit.SPADES, false, false));
		assertTrue(util.isPlayerShort(ai2, ai1, CardSuit.HEARTS, CardSuit.SPADES, true, false));
		assertFalse("no trump to ruff with",
				util.isPlayerShort(ai2, ai1, CardSuit.HEARTS, CardSuit.NO_TRUMP, true, false));
		assertTrue(util.isAtLeastOnePlayerOnTeamShort(ai2, GameController.RED_TEAM, CardSuit.HEARTS,
				CardSuit.SPADES, false));
		assertFalse(util.isEntireTeamShort(ai2, GameController.RED_TEAM, CardSuit.HEARTS,
				CardSuit.SPADES, false));
		assertEquals(Arrays.asList(CardSuit.HEARTS),
				util.getTeamShortSuits(ai2, GameController.RED_TEAM, CardSuit.SPADES, false));

		// ai1 then fails to follow trump too, so it can no longer ruff hearts.
		util.recordTrick(trick(human, s(10), c(6), s(12), s(3)));
		assertFalse(util.isPlayerShort(ai2, ai1, CardSuit.HEARTS, CardSuit.SPADES, true, false));
	}

	@Test
	public void heldCardsWinOnceTheHigherCardsFall() {
		hold(ai2, h(13), h(12), h(3));
		List<Card> hearts = ai2.getCardsInSuit(CardSuit.HEARTS);
		assertTrue(util.getWinningCardsInSuit(CardSuit.HEARTS, hearts).isEmpty());
		assertEquals(h(14), util.getHighCardLeftInSuit(CardSuit.HEARTS));

		util.recordTrick(trick(human, h(14), h(2), h(4), h(5)));
		assertEquals(Arrays.asList(h(12), h(13)), util.getWinningCardsInSuit(CardSuit.HEARTS, hearts));
		assertEquals(9, util.getNumCardsLeftInSuit(CardSuit.HEARTS));
	}

	@Test
	public void tricksPlayedTextGivesTheSameAnswers() {
		hold(human, s(4));
		util.recordTrick(trick(ai2, h(10), c(5), h(12), h(2)));
		util.recordTrick(trick(ai1, s(10), s(6), c(7), s(13)));
		String saved = util.tricksPlayedToDbString();

		AIPlayerUtil read = new AIPlayerUtil(fullDeck(), human, ai1, ai2, ai3);
		read.tricksPlayedFromDbString(gc, saved);
		assertEquals(saved, read.tricksPlayedToDbString());
		assertEquals(10, read.getNumCardsLeftInSuit(CardSuit.HEARTS));
		assertEquals(11, read.getNumCardsLeftInSuit(CardSuit.CLUBS));
		assertTrue(read.isPlayerShort(human, ai3, CardSuit.HEARTS, CardSuit.SPADES, false, false));
		assertTrue(read.isPlayerShort(human, ai3, CardSuit.SPADES, CardSuit.SPADES, false, false));
		assertFalse(read.isPlayerShort(human, ai1, CardSuit.HEARTS, CardSuit.SPADES, false, false));
		assertEquals(CardSuit.HEARTS, read.getPartnerLastLead(human, CardSuit.SPADES));
		assertNull(read.getPartnerLastLead(human, CardSuit.HEARTS));

		read.tricksPlayedFromDbString(gc, "");
		assertEquals(13, read.getNumCardsLeftInSuit(CardSuit.HEARTS));
	}
}
