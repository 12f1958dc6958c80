/*
 * Reports a round's trick counts and points for two teams, reading the counts live from the Team
 * objects on each call, and formats the counts as colored HTML.
 */
package com.wellerel.whist_lib.model;

import android.text.Html;
import android.text.Spanned;

public class RoundScore {

	private Team blueTeam;
	private Team redTeam;

	public RoundScore(Team blueTeam, Team redTeam) {
		this.blueTeam = blueTeam;
		this.redTeam = redTeam;
	}

	public int getBlueTeamTricks() {
		return blueTeam.getTricksInRound();
	}

	public int getRedTeamTricks() {
		return redTeam.getTricksInRound();
	}

	public int getNumTricksPlayed() {
		return getBlueTeamTricks() + getRedTeamTricks();
	}

	public int getBlueTeamScore(boolean isComeBack) {
		return getTeamScore(blueTeam, isComeBack);
	}

	public int getRedTeamScore(boolean isComeBack) {
		return getTeamScore(redTeam, isComeBack);
	}

	/**
	 * Only tricks above six earn points. Normally the score is tricks minus six, so 9 tricks give
	 * 3. In a comeback it is (tricks - 5) / 2 with integer division, so 9 tricks give 2 and 7 give
	 * 1.
	 */
	private int getTeamScore(Team team, boolean isComeBack) {
		int tricksInRound = team.getTricksInRound();
		int score = 0;
		if (tricksInRound > 6) {
			if (!isComeBack) {
				score = tricksInRound - 6;
			} else {
				score = (tricksInRound - 5) / 2;
			}
		}
		return score;
	}

	public void resetScores() {
		redTeam.resetTrickCount();
		blueTeam.resetTrickCount();
	}

	public Spanned getScoresInHtml() {
		return Html
				.fromHtml("<font color=\"#0000FF\">"
						+ getBlueTeamTricks()
						+ "</font><font color=\"#FFFFFF\"> - </font><font color=\"#FF0000\">"
						+ getRedTeamTricks() + "</font>");
	}
}
