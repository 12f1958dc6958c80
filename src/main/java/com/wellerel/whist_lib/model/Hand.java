/*
 * Holds a player's cards in a TreeMap keyed by card id, so every listing, index lookup and
 * toString walks the cards in ascending id order, not the order they were added. Adding a card
 * whose id is already present replaces the stored one, so each id appears at most once.
 * createHandFromString builds a hand from comma-terminated "<value> <suit>," entries.
 */
package com.wellerel.whist_lib.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class Hand {

	public static final int MAX_CARDS = 13;

	private SortedMap<Integer, Card> cards = new TreeMap<Integer, Card>();

	public void addCard(Card card) {
		cards.put(card.getCardId(), card);
	}

	public void addCards(List<Card> cards) {
		for (Card card : cards) {
			this.cards.put(card.getCardId(), card);
		}
	}

	public Card removeCard(Card card) {
		return cards.remove(card.getCardId());
	}

	public void removeAllCards() {
		cards.clear();
	}

	/**
	 * Returns the card's position in id order. A null card gives 0, and a card not in the hand
	 * gives the card count, one past the last index.
	 */
	public int getCardIndex(Card card) {
		int index = 0;
		if (card == null)
			return index;

		Iterator<Card> iter = cards.values().iterator();
		while (iter.hasNext()) {
			if (iter.next().equals(card)) {
				return index;
			}
			index++;
		}
		return index;
	}

	public int getCardIndex(int cardId) {
		int index = 0;
		Iterator<Card> iter = cards.values().iterator();
		while (iter.hasNext()) {
			if (iter.next().getCardId() == cardId) {
				return index;
			}
			index++;
		}
		return index;
	}

	public Collection<Card> getCards() {
		return cards.values();
	}

	/**
	 * The values are copied to an array on each call, so an index outside 0 to getNumCards()-1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Card getCardByIndex(int index) {
		return (Card) cards.values().toArray()[index];
	}

	public Card getCardById(int cardId) {
		return cards.get(cardId);
	}

	public int getNumCards() {
		return cards.size();
	}

	public List<Card> getCardsInSuit(CardSuit suit) {
		List<Card> cardsInSuit = new ArrayList<Card>();
		if(suit == null)
			return cardsInSuit;
		List<Card> cardList = new ArrayList<Card>(cards.values());
		for (int i = 0; i < cardList.size(); i++) {
			Card card = cardList.get(i);
			if (card.getSuit().equals(suit)) {
				cardsInSuit.add(card);
			}

		}
		return cardsInSuit;
	}

	public int getNumCardsInSuit(CardSuit suit) {
		return getCardsInSuit(suit).size();
	}

	public static Hand createHandFromString(String load) {
		Hand hand = new Hand();

		// Each card is written as "<value> <suit>," 
		int index = -1;
		while (true) {
			index++;
			// Every entry must end with a comma, and text after the last comma is ignored. A space
			// after a comma leaves an empty value, which gives 0.
			int nextIndex = load.indexOf(',', index);
			if (nextIndex == -1)
				break;
			String card = load.substring(index, nextIndex);
			int start_index = card.indexOf(' ');
			// Trace "10 H,K S,": the first pass cuts "10 H", finds the space at 2, takes suit text
			// "H" and value "10". The index then moves past the comma at 4, and the second pass
			// cuts "K S", giving value 13.
			String st_suit = card.substring(start_index + 1, start_index + 2); 
			CardSuit suit = CardSuit.getCardSuit(st_suit);
			CardValue val = new CardValue(getCardVal(suit, card.substring(0, start_index)));
			Card myCard = new Card(suit, val);
			hand.addCard(myCard);
			index = nextIndex;
		}

		return hand;
	}

	/**
	 * Numeric text is returned as parsed, and J, Q, K and A become 11, 12, 13 and 14. Any other
	 * text gives 0.
	 */
	private static int getCardVal(CardSuit suit, String value) {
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
		List<Card> cards = new ArrayList<Card>(this.cards.values());
		
		for(int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			sb.append(card.getStringVal());
			sb.append(",");
		}

		return sb.toString();
	}
}
