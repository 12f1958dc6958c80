package com.wellerel.whist_lib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellerel.whist_lib.model.Card;

/**
 * The person at seat 1, who plays by touching a card in the hand view.
 */
public class HumanPlayer extends Player {

	public HumanPlayer(GameController gc, Context context, SharedPreferences preferences) {
		super(gc, context, HUMAN_PLAYER_ID, preferences);
	}

	/**
	 * Gives the chosen card from the hand; it leaves the hand when the trick completes.
	 */
	public Card playCard(Card card) {
		return getCard(card.getCardId());
	}
}
