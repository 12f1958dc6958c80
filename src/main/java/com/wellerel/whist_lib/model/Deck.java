package com.wellerel.whist_lib.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cards in dealing order; index 0 is dealt first.
 */
public class Deck {

	private List<Card> cards = new ArrayList<Card>();

	public void addCard(Card card) {
		cards.add(card);
	}

	/**
	 * Puts the first numCards cards in random order.
	 */
	public void shuffle(int numCards) {
		Collections.shuffle(cards.subList(0, numCards));
	}

	public List<Card> getCards() {
		return cards;
	}

	public int getNumCards() {
		return cards.size();
	}

	/**
	 * Removes and returns the first card.
	 */
	public Card getNextCard() {
		return cards.remove(0);
	}
}
