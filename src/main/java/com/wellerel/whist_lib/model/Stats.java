/*
 * Holds one set of player statistics: a difficulity string with win, loss, hand, trick and point
 * counts, all set by the constructor and replaceable through setters.
 */
package com.wellerel.whist_lib.model;

public class Stats {

	private String difficulity;
	private int wins;
	private int losses;
	private int handsPlayed;
	private int tricksWon;
	private int pointsWon;

	/**
	 * Values are stored as given, with no range or null checks, so negative counts or a null
	 * difficulity are kept.
	 */
	public Stats(String difficulity, int wins, int losses, int handsPlayed,
			int tricksWon, int pointsWon) {
		this.difficulity = difficulity;
		this.wins = wins;
		this.losses = losses;
		this.handsPlayed = handsPlayed;
		this.tricksWon = tricksWon;
		this.pointsWon = pointsWon;
	}

	public String getDifficulity() {
		return difficulity;
	}

	public int getHandsPlayed() {
		return handsPlayed;
	}

	public int getLosses() {
		return losses;
	}

	public int getPointsWon() {
		return pointsWon;
	}

	public int getTricksWon() {
		return tricksWon;
	}

	public int getWins() {
		return wins;
	}

	public void setDifficulity(String difficulity) {
		this.difficulity = difficulity;
	}

	public void setHandsPlayed(int handsPlayed) {
		this.handsPlayed = handsPlayed;
	}

	public void setLosses(int losses) {
		this.losses = losses;
	}

	public void setPointsWon(int pointsWon) {
		this.pointsWon = pointsWon;
	}

	public void setTricksWon(int tricksWon) {
		this.tricksWon = tricksWon;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}
}
