/*
 * Records one trick's cards in play order in two parallel lists, where card i was played by player
 * i. It works out the winning card and player for a given trump suit. Both winner methods use the
 * same rule over the cards added so far.
 */
package com.wellerel.whist_lib.model;

import com.wellerel.whist_lib.controller.Player;

import java.util.ArrayList;
import java.util.List;

public class Trick implements Cloneable {

	public static final int CARDS_PER_TRICK = 4;

	/**
	 * addCard keeps this list and players the same length. Changing one without the other breaks
	 * the index pairing.
	 */
	private List<Card> cards = new ArrayList<Card>();
	private List<Player> players = new ArrayList<Player>();

	public void addCard(Card card, Player player) {
		cards.add(card);
		synchronized (players) {
			players.add(player);
		}
	}

	public int getNumCards() {
		return cards.size();
	}

	/**
	 * Determine which card won the trick.
	 */
	public Card getCurWinningCard(CardSuit trumps) {
		// An empty trick throws IndexOutOfBoundsException here. A later card replaces the winner
		// when compareSuit is true and compareValue returns -1, whether or not the winner is
		// trump. Otherwise, a trump card takes over from a non-trump winner.
		Card winningCard = cards.get(0);
		for (int i = 1; i < cards.size(); i++) {
			Card card = cards.get(i);
			if ((winningCard.getSuit().equals(trumps)
					&& card.compareSuit(winningCard, trumps) && card
						.compareValue(winningCard, trumps) == -1)
					|| (!winningCard.getSuit().equals(trumps)
							&& card.compareSuit(winningCard, trumps) && card
								.compareValue(winningCard, trumps) == -1)) {
				winningCard = card;
			} else if (!winningCard.getSuit().equals(trumps)
					&& card.getSuit().equals(trumps)) {
				winningCard = card;
			}
		}

		return winningCard;
	}

	/**
	 * Determine which player won the trick.
	 */
	public Player getWinningPlayer(CardSuit trumps) {
		Player winningPlayer = null;
		Card winningCard = cards.get(0);
		for (int i = 1; i < cards.size(); i++) {
			Card card = cards.get(i);
			if ((winningCard.getSuit().equals(trumps)
					&& card.compareSuit(winningCard, trumps) && card
						.compareValue(winningCard, trumps) == -1)
					|| (!winningCard.getSuit().equals(trumps)
							&& card.compareSuit(winningCard, trumps) && card
								.compareValue(winningCard, trumps) == -1)) {
				winningCard = card;
			} else if (!winningCard.getSuit().equals(trumps)
					&& card.getSuit().equals(trumps)) {
				winningCard = card;
			}
			// The player is found by the winner's first equal card in the list. With a single card
			// the loop never runs, and null is returned.
			winningPlayer = players.get(cards.indexOf(winningCard));
		}

		return winningPlayer;
	}

	public Card getCardPlayed(Player player) {
		Card card = null;
		int index = players.indexOf(player);
		if (index != -1) {
			card = cards.get(index);
		}
		return card;
	}

	public boolean isHumanCardPlayed() {
		boolean isHuman = false;
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).getId() == Player.HUMAN_PLAYER_ID) {
				isHuman = true;
			}
		}
		return isHuman;
	}

	public void clear() {
		cards.clear();
		synchronized (players) {
			players.clear();
		}
	}

	/**
	 * Clones a trick.
	 */
	@Override
	public Trick clone() {
		// Builds new lists holding the same Card and Player objects, so the copy is unaffected by
		// clear() on this trick.
		Trick clone = new Trick();
		List<Player> players = this.getPlayers();
		List<Card> cards = this.getCards();
		for (int i = 0; i < this.getPlayers().size(); i++) {
			clone.addCard(cards.get(i), players.get(i));
		}
		return clone;
	}

	public List<Card> getCards() {
		return cards;
	}

	public List<Player> getPlayers() {
		return players;
	}

}
