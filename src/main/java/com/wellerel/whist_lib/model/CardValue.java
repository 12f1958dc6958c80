package com.wellerel.whist_lib.model;

/**
 * A card's rank, 2 to 14 (11 jack, 12 queen, 13 king, 14 ace).
 */
public class CardValue {

	private int value;

	public CardValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
