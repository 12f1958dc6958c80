package com.wellerel.whist_lib.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A computer seat (2, 3 or 4); its bidding and play are Player's AI.
 */
public class AIPlayer extends Player {

	public AIPlayer(GameController gc, Context context, int id, HumanPlayer human, AIPlayer ai1,
			AIPlayer ai2, SharedPreferences preferences) {
		super(gc, context, id, preferences);
	}
}
