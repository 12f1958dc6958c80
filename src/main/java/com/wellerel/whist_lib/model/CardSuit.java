package com.wellerel.whist_lib.model;

import java.util.Arrays;
import java.util.List;

/**
 * The four suits and no trump. Each has a one character text that ends every saved card string
 * and names the suit in the card drawables (card5c is the five of clubs).
 */
public enum CardSuit {
	HEARTS("h"), DIAMONDS("d"), SPADES("s"), CLUBS("c"), NO_TRUMP("n");

	private final String stringVal;

	private CardSuit(String stringVal) {
		this.stringVal = stringVal;
	}

	public String getStringVal() {
		return stringVal;
	}

	/**
	 * The four real suits, without no trump.
	 */
	public static List<CardSuit> getAllSuits() {
		return Arrays.asList(HEARTS, DIAMONDS, SPADES, CLUBS);
	}

	/**
	 * The suit written as the given text, or null for "" or any unknown text.
	 */
	public static CardSuit getCardSuit(String stringVal) {
		for (CardSuit suit : values()) {
			if (suit.stringVal.equals(stringVal)) {
				return suit;
			}
		}
		return null;
	}
}
