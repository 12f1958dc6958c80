/*
 * Holds one game's trump, dealer, trick leader, player scores, round and trick counts and four
 * hands as plain fields. The string hand accessors convert through Hand.toString and
 * Hand.createHandFromString and give "" for an unset hand. The Hand accessors store the objects
 * directly, and both pairs share the same fields. isSavedDataValid checks that the loaded values
 * are consistent with one another.
 */
package com.wellerel.whist_lib.model;

//This class encapsulates a game so that it can be saved and resumed later. 
public class SaveGame {

	private CardSuit trump = null;
	/**
	 * -1 marks a dealer that was never set, which isSavedDataValid rejects.
	 */
	private int dealer = -1;
	private int roundEnding = 0;
	private int trickLeader = 0;
	private int hPlayerScore = 0;
	private int aiPlayer1Score = 0;
	private int aiPlayer2Score = 0;
	private int aiPlayer3Score = 0;
	private int roundsPlayed = 0;
	private int overtime = 0;
	private int comeback = 0;
	private int blueTricks = 0;
	private int redTricks = 0;

	private Hand hCards;
	private Hand ai1Cards;
	private Hand ai2Cards;
	private Hand ai3Cards;

	public String getTrumpStr() {
		return (trump != null) ? trump.getStringVal() : "";
	}

	/**
	 * The text is mapped through CardSuit.getCardSuit. setTrump(CardSuit) writes the same field
	 * directly.
	 */
	public void setTrump(String trump) {
		this.trump = CardSuit.getCardSuit(trump);
	}

	public String getHCards() {
		return (hCards != null) ? hCards.toString() : "";
	}

	public void setHCards(String hCards) {
		this.hCards = Hand.createHandFromString(hCards);
	}

	public String getAi1Cards() {
		return (ai1Cards != null) ? ai1Cards.toString() : "";
	}

	public void setAi1Cards(String ai1Cards) {
		this.ai1Cards = Hand.createHandFromString(ai1Cards);
	}

	public String getAi2Cards() {
		return (ai2Cards != null) ? ai2Cards.toString() : "";
	}

	public void setAi2Cards(String ai2Cards) {
		this.ai2Cards = Hand.createHandFromString(ai2Cards);
	}

	public String getAi3Cards() {
		return (ai3Cards != null) ? ai3Cards.toString() : "";
	}

	public void setAi3Cards(String ai3Cards) {
		this.ai3Cards = Hand.createHandFromString(ai3Cards);
	}

	/**
	 * Checks run in order and the first failure decides. The dealer must be set, and unless
	 * roundEnding is 1, no hand may be empty. All four hands must hold the same number of cards.
	 * Finally, the human hand size plus both trick counts must equal Hand.MAX_CARDS: 8 cards with
	 * 3 blue and 2 red tricks gives 13 and passes. Once the dealer is set, all four hands must be
	 * non-null, since their sizes are read.
	 */
	public boolean isSavedDataValid() {
		boolean isValid = true;

		if (getDealer() == -1)
			isValid = false;
		else if ((getRoundEnding() != 1)
				&& ((getHHand().getNumCards() == 0)
						|| (getAi1Hand().getNumCards() == 0)
						|| (getAi2Hand().getNumCards() == 0) || (getAi3Hand()
						.getNumCards() == 0)))
			isValid = false;
		else if (getHHand().getNumCards() != getAi1Hand().getNumCards())
			isValid = false;
		else if (getHHand().getNumCards() != getAi2Hand().getNumCards())
			isValid = false;
		else if (getHHand().getNumCards() != getAi3Hand().getNumCards())
			isValid = false;
		else {
			// When roundEnding is 1 and all hands are empty, this still requires the two trick
			// counts to total 13.
			int numCards = getHHand().getNumCards() + getBlueTricks()
					+ getRedTricks();
			if (numCards != Hand.MAX_CARDS)
				isValid = false;
		}

		return isValid;
	}

	public Hand getAi1Hand() {
		return ai1Cards;
	}

	public Hand getAi2Hand() {
		return ai2Cards;
	}

	public Hand getAi3Hand() {
		return ai3Cards;
	}

	public int getAiPlayer1Score() {
		return aiPlayer1Score;
	}

	public int getAiPlayer2Score() {
		return aiPlayer2Score;
	}

	public int getAiPlayer3Score() {
		return aiPlayer3Score;
	}

	public int getBlueTricks() {
		return blueTricks;
	}

	public int getComeback() {
		return comeback;
	}

	public int getDealer() {
		return dealer;
	}

	public Hand getHHand() {
		return hCards;
	}

	public int getHPlayerScore() {
		return hPlayerScore;
	}

	public int getOvertime() {
		return overtime;
	}

	public int getRedTricks() {
		return redTricks;
	}

	public int getRoundEnding() {
		return roundEnding;
	}

	public int getRoundsPlayed() {
		return roundsPlayed;
	}

	public int getTrickLeader() {
		return trickLeader;
	}

	public CardSuit getTrump() {
		return trump;
	}

	/**
	 * Reads the same field as getHPlayerScore. sethPlayerScore and setHPlayerScore likewise both
	 * write it.
	 */
	public int gethPlayerScore() {
		return hPlayerScore;
	}

	public void setAi1Hand(Hand hand) {
		ai1Cards = hand;
	}

	public void setAi2Hand(Hand hand) {
		ai2Cards = hand;
	}

	public void setAi3Hand(Hand hand) {
		ai3Cards = hand;
	}

	public void setAiPlayer1Score(int aiPlayer1Score) {
		this.aiPlayer1Score = aiPlayer1Score;
	}

	public void setAiPlayer2Score(int aiPlayer2Score) {
		this.aiPlayer2Score = aiPlayer2Score;
	}

	public void setAiPlayer3Score(int aiPlayer3Score) {
		this.aiPlayer3Score = aiPlayer3Score;
	}

	public void setBlueTricks(int blueTricks) {
		this.blueTricks = blueTricks;
	}

	public void setComeback(int comeback) {
		this.comeback = comeback;
	}

	public void setDealer(int dealer) {
		this.dealer = dealer;
	}

	public void setHHand(Hand hand) {
		hCards = hand;
	}

	public void setHPlayerScore(int playerScore) {
		hPlayerScore = playerScore;
	}

	public void setOvertime(int overtime) {
		this.overtime = overtime;
	}

	public void setRedTricks(int redTricks) {
		this.redTricks = redTricks;
	}

	public void setRoundEnding(int roundEnding) {
		this.roundEnding = roundEnding;
	}

	public void setRoundsPlayed(int roundsPlayed) {
		this.roundsPlayed = roundsPlayed;
	}

	public void setTrickLeader(int trickLeader) {
		this.trickLeader = trickLeader;
	}

	public void setTrump(CardSuit trump) {
		this.trump = trump;
	}

	public void sethPlayerScore(int hPlayerScore) {
		this.hPlayerScore = hPlayerScore;
	}
}
