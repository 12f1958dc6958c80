package com.wellerel.whist_lib.model;

import com.wellerel.whist_lib.R;

/**
 * A playing card. Cards are equal when suit and value are, so a card read back from a saved
 * string matches the dealt one.
 */
public class Card implements Comparable<Card> {

	/**
	 * Face drawables by suit (in CardSuit order) and by value, 2 to 14.
	 */
	private static final int[][] RESOURCE_IDS = {
		{ R.drawable.card2h, R.drawable.card3h, R.drawable.card4h, R.drawable.card5h,
			R.drawable.card6h, R.drawable.card7h, R.drawable.card8h, R.drawable.card9h,
			R.drawable.card10h, R.drawable.card11h, R.drawable.card12h, R.drawable.card13h,
			R.drawable.card14h },
		{ R.drawable.card2d, R.drawable.card3d, R.drawable.card4d, R.drawable.card5d,
			R.drawable.card6d, R.drawable.card7d, R.drawable.card8d, R.drawable.card9d,
			R.drawable.card10d, R.drawable.card11d, R.drawable.card12d, R.drawable.card13d,
			R.drawable.card14d },
		{ R.drawable.card2s, R.drawable.card3s, R.drawable.card4s, R.drawable.card5s,
			R.drawable.card6s, R.drawable.card7s, R.drawable.card8s, R.drawable.card9s,
			R.drawable.card10s, R.drawable.card11s, R.drawable.card12s, R.drawable.card13s,
			R.drawable.card14s },
		{ R.drawable.card2c, R.drawable.card3c, R.drawable.card4c, R.drawable.card5c,
			R.drawable.card6c, R.drawable.card7c, R.drawable.card8c, R.drawable.card9c,
			R.drawable.card10c, R.drawable.card11c, R.drawable.card12c, R.drawable.card13c,
			R.drawable.card14c }
	};

	private CardSuit suit;
	private CardValue value;
	private String aiNote;

	public Card(CardSuit suit, CardValue value) {
		this.suit = suit;
		this.value = value;
	}

	public CardSuit getSuit() {
		return suit;
	}

	public CardValue getValue() {
		return value;
	}

	public int getIntValue() {
		return value.getValue();
	}

	/**
	 * Positive and unique per card; ordering by id groups cards by suit, then by rank.
	 */
	public int getCardId() {
		return (suit.ordinal() + 1) * 100 + getIntValue();
	}

	/**
	 * "<value> <suit>", the value 2 to 10, J, Q, K or A, as Hand and Kitty read it back.
	 */
	public String getStringVal() {
		String val;
		switch (getIntValue()) {
		case 11:
			val = "J";
			break;
		case 12:
			val = "Q";
			break;
		case 13:
			val = "K";
			break;
		case 14:
			val = "A";
			break;
		default:
			val = Integer.toString(getIntValue());
		}
		return val + " " + suit.getStringVal();
	}

	public int getResourceId() {
		return RESOURCE_IDS[suit.ordinal()][getIntValue() - 2];
	}

	/**
	 * Keeps the AI's reason for picking this card.
	 */
	public void setAINote(String aiNote) {
		this.aiNote = aiNote;
	}

	public boolean compareSuit(Card other, CardSuit trump) {
		return suit.equals(other.getSuit());
	}

	/**
	 * -1 when this card ranks above the other, 1 when below, 0 when equal.
	 */
	public int compareValue(Card other, CardSuit trump) {
		if (getIntValue() > other.getIntValue()) {
			return -1;
		} else if (getIntValue() < other.getIntValue()) {
			return 1;
		}
		return 0;
	}

	@Override
	public int compareTo(Card other) {
		return getCardId() - other.getCardId();
	}

	@Override
	public boolean equals(Object other) {
		return (other instanceof Card) && ((Card) other).getCardId() == getCardId();
	}

	@Override
	public int hashCode() {
		return getCardId();
	}
}
