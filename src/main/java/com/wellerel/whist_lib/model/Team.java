/*
 * Names a team, holds its two players and counts the tricks it has won in the current round.
 */
package com.wellerel.whist_lib.model;

import com.wellerel.whist_lib.controller.GameController;
import com.wellerel.whist_lib.controller.Player;

public class Team {

	public static final String BLUE_TEAM = "Blue";
	public static final String RED_TEAM = "Red";

	/**
	 * Compares by team name only, and other must be a non-null Team.
	 */
	@Override
	public boolean equals(Object other) {
		return ((Team) other).teamName.equals(teamName);
	}
	
	/**
	 * Gives 1 for the blue name and 0 for any other, so teams with equal names always get equal
	 * codes, as equals requires.
	 */
	@Override
	public int hashCode() {
		int code = 0;
		if(teamName.equals(BLUE_TEAM)) {
			code = 1;
		}
		return code;
	}

	private String teamName;
	private Player player1;
	private Player player2;

	private int tricksInRound = 0;

	public Team(String teamName) {
		this.teamName = teamName;
	}

	public void addTrick() {
		tricksInRound++;
	}

	public Player getPlayer1() {
		return player1;
	}

	public Player getPlayer2() {
		return player2;
	}

	public int getTricksInRound() {
		return tricksInRound;
	}

	public void resetTrickCount() {
		tricksInRound = 0;
	}

	public void setPlayers(Player player1, Player player2) {
		this.player1 = player1;
		this.player2 = player2;
	}

	/**
	 * A count above GameController.NUM_TRICKS is replaced by 0.
	 */
	public void setTrickCount(int tricks) {
		if (tricks <= GameController.NUM_TRICKS) {
			tricksInRound = tricks;
		} else {
			tricksInRound = 0;
		}
	}

	@Override
	public String toString() {
		return teamName;
	}
}
