package com.wellerel.whist_lib.model;

import android.content.Context;

import com.wellerel.whist_lib.controller.Player;

/**
 * A player's choice of trump.
 */
public class Bid {

	private Player player;
	private CardSuit suit;

	public Bid(Context context, Player player, CardSuit suit) {
		this.player = player;
		this.suit = suit;
	}

	public Player getPlayer() {
		return player;
	}

	public CardSuit getSuit() {
		return suit;
	}
}
