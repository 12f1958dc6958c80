package com.wellerel.whist_lib.infrastructure;

import com.wellerel.whist_lib.controller.GameController;
import com.wellerel.whist_lib.controller.Player;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.Deck;
import com.wellerel.whist_lib.model.Kitty;
import com.wellerel.whist_lib.model.Team;
import com.wellerel.whist_lib.model.Trick;

import java.util.ArrayList;
import java.util.List;

/**
 * What every player's AI knows of the round: the tricks completed so far and the cards not yet
 * in one of them. Cards lying in the current trick still count as left.
 */
public class AIPlayerUtil {

	private static final String TRICK_END = ";";
	private static final String PLAYERS_END = ":";

	private List<Card> fullDeck;
	private List<Card> cardsLeft;
	private List<Trick> tricksPlayed = new ArrayList<Trick>();

	public AIPlayerUtil(Deck fullDeck, Player human, Player ai1, Player ai2, Player ai3) {
		roundComplete(fullDeck, human, ai1, ai2, ai3);
	}

	/**
	 * Starts a new round: every card of the deck is left and no trick is recorded.
	 */
	public void roundComplete(Deck fullDeck, Player human, Player ai1, Player ai2, Player ai3) {
		this.fullDeck = new ArrayList<Card>(fullDeck.getCards());
		cardsLeft = new ArrayList<Card>(this.fullDeck);
		tricksPlayed.clear();
	}

	/**
	 * Records a completed trick; its cards are no longer left.
	 */
	public void recordTrick(Trick trick) {
		tricksPlayed.add(trick);
		cardsLeft.removeAll(trick.getCards());
	}

	public List<Card> cardsLeftInSuit(CardSuit suit) {
		List<Card> cards = new ArrayList<Card>();
		for (Card card : cardsLeft) {
			if (card.getSuit().equals(suit)) {
				cards.add(card);
			}
		}
		return cards;
	}

	public int getNumCardsLeftInSuit(CardSuit suit) {
		return cardsLeftInSuit(suit).size();
	}

	/**
	 * The highest card of the suit that is left, or null when none is.
	 */
	public Card getHighCardLeftInSuit(CardSuit suit) {
		Card highCard = null;
		for (Card card : cardsLeftInSuit(suit)) {
			if (highCard == null || card.getIntValue() > highCard.getIntValue()) {
				highCard = card;
			}
		}
		return highCard;
	}

	/**
	 * Those of the given cards that no left card outside the list outranks.
	 */
	public List<Card> getWinningCardsInSuit(CardSuit suit, List<Card> cards) {
		int highOutside = 0;
		for (Card card : cardsLeftInSuit(suit)) {
			if (!cards.contains(card) && card.getIntValue() > highOutside) {
				highOutside = card.getIntValue();
			}
		}
		List<Card> winners = new ArrayList<Card>();
		for (Card card : cards) {
			if (card.getIntValue() > highOutside) {
				winners.add(card);
			}
		}
		return winners;
	}

	/**
	 * Whether the asker can know that other holds none of the suit: other did not follow it in a
	 * completed trick, or every card of it that is left is in the asker's hand. With canTrump,
	 * other must also be able to trump it: trump is another real suit and other is not known to be
	 * short in it.
	 */
	public boolean isPlayerShort(Player asker, Player other, CardSuit suit, CardSuit trump,
			boolean canTrump, boolean last) {
		boolean isShort = asker.getCardsInSuit(suit).containsAll(cardsLeftInSuit(suit));
		for (Trick trick : tricksPlayed) {
			Card card = trick.getCardPlayed(other);
			if (card != null && trick.getCards().get(0).getSuit().equals(suit)
					&& !card.getSuit().equals(suit)) {
				isShort = true;
			}
		}
		if (isShort && canTrump) {
			isShort = trump != null && !trump.equals(CardSuit.NO_TRUMP) && !trump.equals(suit)
					&& !isPlayerShort(asker, other, trump, trump, false, last);
		}
		return isShort;
	}

	public boolean isAtLeastOnePlayerOnTeamShort(Player asker, Team team, CardSuit suit,
			CardSuit trump, boolean canTrump) {
		return isPlayerShort(asker, team.getPlayer1(), suit, trump, canTrump, false)
				|| isPlayerShort(asker, team.getPlayer2(), suit, trump, canTrump, false);
	}

	public boolean isEntireTeamShort(Player asker, Team team, CardSuit suit, CardSuit trump,
			boolean canTrump) {
		return isPlayerShort(asker, team.getPlayer1(), suit, trump, canTrump, false)
				&& isPlayerShort(asker, team.getPlayer2(), suit, trump, canTrump, false);
	}

	/**
	 * The suits in which at least one player of the team is short.
	 */
	public List<CardSuit> getTeamShortSuits(Player asker, Team team, CardSuit trump,
			boolean canTrump) {
		List<CardSuit> suits = new ArrayList<CardSuit>();
		for (CardSuit suit : CardSuit.getAllSuits()) {
			if (isAtLeastOnePlayerOnTeamShort(asker, team, suit, trump, canTrump)) {
				suits.add(suit);
			}
		}
		return suits;
	}

	/**
	 * The suit of the partner's latest lead this round that was not trump, or null.
	 */
	public CardSuit getPartnerLastLead(Player asker, CardSuit trump) {
		for (int i = tricksPlayed.size() - 1; i >= 0; i--) {
			Trick trick = tricksPlayed.get(i);
			CardSuit leadSuit = trick.getCards().get(0).getSuit();
			if (trick.getPlayers().get(0).equals(asker.getPartner()) && !leadSuit.equals(trump)) {
				return leadSuit;
			}
		}
		return null;
	}

	/**
	 * The suit of the list with the most cards left; the earlier one on a tie.
	 */
	public CardSuit getSuitWithMostCardsRemaining(List<CardSuit> suits) {
		CardSuit bestSuit = null;
		for (CardSuit suit : suits) {
			if (bestSuit == null || getNumCardsLeftInSuit(suit) > getNumCardsLeftInSuit(bestSuit)) {
				bestSuit = suit;
			}
		}
		return bestSuit;
	}

	/**
	 * Each trick as the ids of its players in play order, then its cards in Kitty's format, e.g.
	 * "2341:10 h,J h,2 h,A h,;". An empty string means no trick.
	 */
	public String tricksPlayedToDbString() {
		StringBuffer sb = new StringBuffer();
		for (Trick trick : tricksPlayed) {
			Kitty cards = new Kitty();
			for (int i = 0; i < trick.getNumCards(); i++) {
				sb.append(trick.getPlayers().get(i).getId());
				cards.addCard(trick.getCards().get(i));
			}
			sb.append(PLAYERS_END).append(cards.toString()).append(TRICK_END);
		}
		return sb.toString();
	}

	/**
	 * Replaces the round's record with the tricks of tricksPlayedToDbString.
	 */
	public void tricksPlayedFromDbString(GameController gc, String tricks) {
		cardsLeft = new ArrayList<Card>(fullDeck);
		tricksPlayed.clear();
		for (String trickString : tricks.split(TRICK_END)) {
			int playersEnd = trickString.indexOf(PLAYERS_END);
			if (playersEnd == -1) {
				continue;
			}
			List<Card> cards = Kitty.createKittyFromString(trickString.substring(playersEnd + 1))
					.getCards();
			Trick trick = new Trick();
			for (int i = 0; i < cards.size(); i++) {
				trick.addCard(cards.get(i), gc.getPlayer(trickString.charAt(i) - '0'));
			}
			recordTrick(trick);
		}
	}
}
