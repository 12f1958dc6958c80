/*
 * Keeps cards in an ArrayList in the order added, duplicates included. The first card is the top
 * card and the rest are returned as hidden cards. createKittyFromString reads the same
 * comma-terminated "<value> <suit>," text as Hand and adds the cards in text order.
 */
package com.wellerel.whist_lib.model;

import java.util.ArrayList;
import java.util.List;

public class Kitty {

	private List<Card> cards = new ArrayList<Card>();

	public void addCard(Card card) {
		cards.add(card);
	}

	public void removeCard(Card card) {
		cards.remove(card);
	}

	public Card getTopCard() {
		if (cards.size() > 0)
			return cards.get(0);
		return null;
	}

	/**
	 * Returns a view backed by the list, not a copy, so later adds or removes show through it. An
	 * empty kitty makes subList(1, 0) throw IllegalArgumentException.
	 */
	public List<Card> getHiddenCards() {
		return cards.subList(1, cards.size());
	}

	public void clearKitty() {
		cards.clear();
	}

	/**
	 * 11 is the value getCardVal gives for "J".
	 */
	public List<Card> getJacks() {
		List<Card> jacks = new ArrayList<Card>();
		for (Card card : cards) {
			if (card.getIntValue() == 11) {
				jacks.add(card);
			}
		}
		return jacks;
	}

	public static Kitty createKittyFromString(String load) {
		Kitty kitty = new Kitty();
		int index = -1;
		while (true) {
			index++;
			int nextIndex = load.indexOf(',', index);
			if (nextIndex == -1)
				break;
			String card = load.substring(index, nextIndex);
			int start_index = card.indexOf(' ');
			CardSuit suit = CardSuit.getCardSuit(card.substring(
					start_index + 1, start_index + 2));
			CardValue val = new CardValue(getCardVal(card.substring(0,
					start_index)));
			Card myCard = new Card(suit, val);
			kitty.addCard(myCard);
			index = nextIndex;
		}

		return kitty;
	}

	private static int getCardVal(String value) {
		boolean isNumber = false;
		int val = 0;
		try {
			val = Integer.parseInt(value);
			isNumber = true;
		} catch (NumberFormatException nfe) {
		}

		if (!isNumber) {
			if (value.equals("J")) {
				val = 11;
			} else if (value.equals("Q")) {
				val = 12;
			} else if (value.equals("K")) {
				val = 13;
			} else if (value.equals("A")) {
				val = 14;
			}
		}
		return val;
	}
	
	@Override
	public String toString()  {
		StringBuffer sb = new StringBuffer();
		for(Card card : cards) {
			sb.append(card.getStringVal());
			sb.append(",");
		}

		return sb.toString();
	}

	/**
	 * Returns the internal list itself, so changes made by callers alter the kitty.
	 */
	public List<Card> getCards() {
		return cards;
	}
}
