/*
 * Holds one seat's hand, score, team, partner and enemy team, and chooses that seat's cards and
 * bids for computer play. playCard reads the difficulty preference and either draws a random legal
 * card or goes through getCardToPlay. getCardToPlay first settles forced moves, then hands off to
 * getCardWhenTryingToWinTrick, which branches on leading, following or playing fourth and calls
 * the small card-selection helpers further down. bid feeds getBestBiddingSuit and shouldBidNoTrump
 * in the same way. The hand, teams, partner and aiUtil are all set through setters after
 * construction, and the card-choosing methods dereference them, so those setters must run before
 * any AI call.
 */
package com.wellerel.whist_lib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.infrastructure.AIPlayerUtil;
import com.wellerel.whist_lib.model.Bid;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.Hand;
import com.wellerel.whist_lib.model.RoundScore;
import com.wellerel.whist_lib.model.Team;
import com.wellerel.whist_lib.model.Trick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Abstract class holding the hand, team, score and the AI logic used to bid
 * and to choose cards to play.
 * 
 */
public abstract class Player implements Comparable<Player> {

	// 1 is the human player, higher IDs are AI players
	public static final int HUMAN_PLAYER_ID = 1;
	/**
	 * Seat ids 2 to 4 identify the computer seats; hashCode returns the id, so each seat's id also
	 * serves as its hash.
	 */
	public static final int AI_PLAYER1_ID = 2;
	public static final int AI_PLAYER2_ID = 3;
	public static final int AI_PLAYER3_ID = 4;

	// Variables common to all players
	private int id;
	/**
	 * Accumulated through addToScore, cleared by resetScore, and compared by compareTo when
	 * players are sorted.
	 */
	private int score;
	/**
	 * team is compared with GameController.BLUE_TEAM throughout; a blue-team seat always gets the
	 * hard logic whatever the difficulty setting.
	 */
	private Team team;
	/**
	 * The opposing team, read through getPlayer1 and getPlayer2 when checking which enemies are
	 * short in a suit or still have to play.
	 */
	private Team enemyTeam;
	/**
	 * curPartner is passed to aiUtil short-suit checks and compared in isPartner; it stays null
	 * until setPartner runs.
	 */
	private Player curPartner;
	/**
	 * Null until setHand is called; nearly every selection helper reads it directly.
	 */
	private Hand myHand;
	/**
	 * Supplies the card-tracking queries (cards left in a suit, short players, winning cards,
	 * partner's last lead) that the hard logic depends on.
	 */
	private AIPlayerUtil aiUtil;

	/**
	 * Only isPartnerLast uses the controller, to step from seat to seat with getNextPlayer.
	 */
	private GameController gc;
	/**
	 * The difficulty is read from these preferences on every playCard and bid call, so a change to
	 * the setting applies from the next call on.
	 */
	private SharedPreferences preferences;
	private Context context;
	private Resources res;

	/**
	 * Constructor, called to initialize common variables.
	 * 
	 * @param context
	 */
	public Player(GameController gc, Context context, int id,
			SharedPreferences preferences) {
		// The constructor leaves team, partner, enemy team, hand and aiUtil unset; the setters
		// below must fill them before play.
		this.score = 0;
		this.myHand = null;
		this.gc = gc;
		this.context = context;
		// Resources are cached once so that the difficulty keys and the difficulties array can be
		// looked up on each decision.
		this.res = context.getResources();
		this.id = id;
		this.preferences = preferences;
	}

	/**
	 * Adds the parameter to the current score.
	 * 
	 * @param n
	 */
	public void addToScore(int n) {
		// No bounds check: a negative n lowers the score.
		score += n;
	}

	/**
	 * Returns a card from the Player's hand.
	 * 
	 * @param cardId
	 * @return Card
	 */
	public Card getCard(int cardId) {
		// Looks the card up by id in the current hand; this fails if no hand has been set.
		return getHand().getCardById(cardId);
	}

	public void removeCardFromHand(Card card) {
		// Removes through myHand, so a hand must already be set.
		myHand.removeCard(card);
	}

	/**
	 * Returns a list of cards that belong in a certain suit.
	 * 
	 * @param suit
	 * @return
	 */
	public List<Card> getCardsInSuit(CardSuit suit) {
		// Delegates straight to the hand; the returned list comes from Hand.
		return myHand.getCardsInSuit(suit);
	}

	public List<Card> getCardsNotInSuit(CardSuit suit) {
		// Builds the other suits from the four real suits in the order diamonds, spades, hearts,
		// clubs; for example HEARTS gives diamonds, spades, clubs, while a suit equal to none of
		// the four keeps all of them.
		List<CardSuit> suits = new ArrayList<CardSuit>();
		if (!suit.equals(CardSuit.DIAMONDS))
			suits.add(CardSuit.DIAMONDS);
		if (!suit.equals(CardSuit.SPADES))
			suits.add(CardSuit.SPADES);
		if (!suit.equals(CardSuit.HEARTS))
			suits.add(CardSuit.HEARTS);
		if (!suit.equals(CardSuit.CLUBS))
			suits.add(CardSuit.CLUBS);
		return getCardsInSuits(suits);
	}

	/**
	 * Returns all Cards in a list of suits.
	 * 
	 * @param suits
	 * @return
	 */
	public List<Card> getCardsInSuits(List<CardSuit> suits) {
		// Cards come back grouped by suit in the order of the suits list passed in.
		List<Card> cards = new ArrayList<Card>();
		for (CardSuit suit : suits)
			cards.addAll(myHand.getCardsInSuit(suit));
		return cards;
	}

	public Card playCard(Team myTeam, RoundScore rs, CardSuit trump, Trick t) {
		// The difficulty string is looked up on each call and falls back to the default resource
		// string when unset.
		String difficulty = preferences.getString(
				res.getString(R.string.difficulty),
				res.getString(R.string.difficulty_default));
		List<Card> cardsPlayed = t.getCards();
		// An empty trick means this seat leads, and leadSuit stays null; the strategy code below
		// reads that null as the leading case.
		CardSuit leadSuit = (cardsPlayed.size() > 0) ? cardsPlayed.get(0)
				.getSuit() : null;

		// Easy AI plays are random
		if (difficulty.equals(res.getStringArray(R.array.difficulties)[0]))
			if (!getTeam().equals(GameController.BLUE_TEAM))
				return getRandomCard(leadSuit);

		// Every other combination goes through the rule-based selection.
		return getCardToPlay(difficulty, rs, trump, leadSuit, t);
	}

	/**
	 * Forced moves come first: a single card in the lead suit must be played to follow suit, and a
	 * last remaining card is the only choice; only otherwise does the strategy run.
	 */
	private Card getCardToPlay(String difficulty, RoundScore rs,
			CardSuit trump, CardSuit leadSuit, Trick t) {
		Card cardToPlay = null;
		List<Card> cardsInSuit = myHand.getCardsInSuit(leadSuit);
		if (cardsInSuit.size() == 1) {
			cardToPlay = cardsInSuit.get(0);
			// The AI note stored on the card records why it was chosen.
			cardToPlay.setAINote("only valid card");
		} else if (myHand.getCards().size() == 1) {
			cardToPlay = myHand.getCardByIndex(0);
			cardToPlay.setAINote("last card");
		} else
			cardToPlay = getCardWhenTryingToWinTrick(difficulty, rs, trump,
					leadSuit, t);
		return cardToPlay;
	}

	/**
	 * Chooses the card to lead or to follow with in the current trick.
	 * 
	 * @param difficulty
	 * @param rs
	 * @param trump
	 * @param leadSuit
	 * @param trickCards
	 * @return
	 */
	private Card getCardWhenTryingToWinTrick(String difficulty, RoundScore rs,
			CardSuit trump, CardSuit leadSuit, Trick trickCards) {
		Card cardToPlay = null;
		// Hard play uses the third difficulty entry or any blue-team seat; every other combination
		// takes the simpler branches marked !hard.
		boolean hard = difficulty.equals(res.getStringArray(R.array.difficulties)[2])
				|| getTeam().equals(GameController.BLUE_TEAM);

		// TODO: these methods are all very similar. maybe pass in "leadSuit" to
		// all these methods and simplify?
		if (leadSuit == null) {
			// leadSuit is null only when the trick is empty, so this seat is leading and the lead
			// helpers pick the card.
			if (!hard)
				cardToPlay = getLeadingCardEasy(trump);
			else
				cardToPlay = getLeadingCardHard(difficulty, trump, trickCards,
						rs);
		} else if (!lastPlayer(trickCards)) {
			// not the last player
			if (myHand.getCardsInSuit(leadSuit).size() > 0) {
				// I have the lead suit
				if (isTrickTrumped(trump, leadSuit, trickCards)) {
					// trick is trumped, no way to win
					cardToPlay = getLowestCardInSuit(leadSuit);
					// Once a trump is in a non-trump-led trick, no lead-suit card can beat it, so
					// the cheapest card in the suit is thrown.
					cardToPlay.setAINote("lowest card in suit");
				} else {
					// trick is not trumped
					if (!partnerPlayed(trickCards)) {
						// partner didn't play
						Card temp = getLowestWinningCard(leadSuit, trump,
								trickCards);
						// Non-hard seats that can win play their highest card in the suit rather
						// than the cheapest winner; with 9, Q and A against a winning 10, hard
						// plays the Q and easy plays the A.
						if (temp != null) {
							if (!hard)
								cardToPlay = getHighestCardInSuit(leadSuit);
							else
								cardToPlay = temp;
						}
						// Reached when no card in the suit beats the current best, so the cheapest
						// card in the suit is given up.
						if (cardToPlay == null) {
							cardToPlay = getLowestCardInSuit(leadSuit);
							cardToPlay.setAINote("lowest card in suit");
						}
					} else {
						// partner played
						if (playerHasAHigerCardThanPlayedCards(leadSuit, trump,
								trickCards)) {
							// Hard play holds back when the partner already leads the trick and
							// every enemy still to play is short in the lead suit, as checked by
							// aiUtil.
							if (hard) {
								boolean teamWinning = partnerWinning(
										trickCards, trump);
								List<Player> enemiesAfterMe = getEnemyPlayersAfterMe(trickCards);
								// teamShort starts true and stays true only while each enemy after
								// this seat is reported short; with no enemies left to play it
								// remains true.
								boolean teamShort = true;
								for (Player enemy : enemiesAfterMe) {
									if (teamShort)
										teamShort = aiUtil.isPlayerShort(this,
												enemy, leadSuit, trump, true,
												false);
								}
								if (teamWinning && teamShort) {
									cardToPlay = getLowestCardInSuit(leadSuit);
									cardToPlay
											.setAINote("lowest card in suit (hard)");
								}
							}
							// Without the hard hold-back, the partner's card is topped with this
							// seat's highest card in the suit.
							if (cardToPlay == null) {
								cardToPlay = getHighestCardInSuit(leadSuit);
								cardToPlay.setAINote("highest card in suit");
							}
						} else {
							// Nothing here beats the cards played, so the lowest card in the suit
							// is kept as a discard.
							cardToPlay = getLowestCardInSuit(leadSuit);
							cardToPlay.setAINote("lowest card in suit");
						}
					}
				}
			} else {
				// don't have the necessary suit
				if (partnerPlayed(trickCards)) {
					// partner played
					if (partnerWinning(trickCards, trump)) {
						// My partner is winning
						Card partnersCard = trickCards.getCardPlayed(curPartner);
						// Hard play considers ruffing a partner's winning card only when the game
						// has a trump suit, the partner's card is not a trump, and that card is
						// not the highest still left in the lead suit according to aiUtil.
						if (hard
								&& partnersCard != null
								&& !partnersCard.getSuit().equals(trump)
								&& !aiUtil.getHighCardLeftInSuit(leadSuit).equals(
										partnersCard)
								&& !trump.equals(CardSuit.NO_TRUMP)) {
							// partner's card isn't trumped already, so maybe I
							// can try for game
							List<Player> enemiesAfterMe = getEnemyPlayersAfterMe(trickCards);
							// teamShort turns true as soon as any enemy still to play is reported
							// short in the lead suit, and the lowest trump is played only when
							// none is.
							boolean teamShort = false;
							for (Player enemy : enemiesAfterMe) {
								if (!teamShort)
									teamShort = aiUtil.isPlayerShort(this, enemy,
											leadSuit, trump, true, false);
							}
							if (!teamShort) {
								// getLowestCardInSuit returns null when this seat holds no trump,
								// so the note is set only on a real card and the fallbacks below
								// take over.
								cardToPlay = getLowestCardInSuit(trump);
								if (cardToPlay != null)
									cardToPlay.setAINote("lowest trump (hard)");
							}
						}
						// Both levels discard here: non-hard takes the lowest card overall, and
						// hard takes the lowest non-winner from the shortest off suit.
						if (cardToPlay == null) {
							if (!hard) {
								cardToPlay = getLowestCard(trump);
								cardToPlay.setAINote("lowest card");
							} else {
								cardToPlay = getLowestCardInShortestSuitExceptWinners(trump);
								cardToPlay
										.setAINote("lowest card in shortest suit, except winners");
							}
						}
					} else {
						// enemy is winning, try to beat the winning card
						cardToPlay = getLowestWinningCard(leadSuit, trump,
								trickCards);
						// No trump wins, so the seat discards by difficulty as in the
						// partner-winning case.
						if (cardToPlay == null) {
							if (!hard) {
								cardToPlay = getLowestCard(trump);
								cardToPlay.setAINote("lowest card");
							} else {
								cardToPlay = getLowestCardInShortestSuitExceptWinners(trump);
								cardToPlay
										.setAINote("lowest card in shortest suit, except winners");
							}
						}
					}
				} else {
					// partner didn't play, try to win
					if (playerHasAHigerCardThanPlayedCards(leadSuit, trump,
							trickCards)) {
						// The broad check passed; the cheapest card that actually wins is chosen,
						// which may still be null when only the broad check is met.
						cardToPlay = getLowestWinningCard(leadSuit, trump,
								trickCards);
						if (cardToPlay == null) {
							// Discard fallback for when no winning card was found.
							if (!hard) {
								cardToPlay = getLowestCard(trump);
								cardToPlay.setAINote("lowest card");
							} else {
								cardToPlay = getLowestCardInShortestSuitExceptWinners(trump);
								cardToPlay
										.setAINote("lowest card in shortest suit, except winners (hard)");
							}
						}
					} else {
						// Nothing in hand beats the cards played, so the seat discards by
						// difficulty.
						if (!hard) {
							cardToPlay = getLowestCard(trump);
							cardToPlay.setAINote("lowest card");
						} else {
							cardToPlay = getLowestCardInShortestSuitExceptWinners(trump);
							cardToPlay
									.setAINote("lowest card in shortest suit, except winners (hard)");
						}
					}
				}
			}
		} else {
			// lastPlayer
			if (myHand.getCardsInSuit(leadSuit).size() > 0) {
				// I have the lead suit
				if (isTrickTrumped(trump, leadSuit, trickCards)) {
					// Trick is trumped, no way to win
					cardToPlay = getLowestCardInSuit(leadSuit);
					// Following suit into a trumped trick cannot win, so the lowest lead-suit card
					// goes.
					cardToPlay.setAINote("lowest card in suit");
				} else {
					if (partnerWinning(trickCards, trump)) {
						// The partner is already winning and nobody plays after this seat, so the
						// cheapest lead-suit card is enough.
						cardToPlay = getLowestCardInSuit(leadSuit);
						cardToPlay.setAINote("lowest card in suit");
					} else {
						// The lowest winning card takes the trick as cheaply as possible; a null
						// result falls through to the lowest card in the suit.
						Card temp = getLowestWinningCard(leadSuit, trump,
								trickCards);
						if (temp != null)
							cardToPlay = temp;
						if (cardToPlay == null) {
							cardToPlay = getLowestCardInSuit(leadSuit);
							cardToPlay.setAINote("lowest card in suit");
						}
					}
				}
			} else {
				// I don't have the lead suit, so I might be able to trump
				boolean myTeamWinning = partnerWinning(trickCards, trump);
				if (!myTeamWinning
						&& playerHasAHigerCardThanPlayedCards(leadSuit, trump,
								trickCards)) {
					// Can return null even after the broad check, for example when the only
					// candidate is an off-suit card that the winning-card search ignores.
					cardToPlay = getLowestWinningCard(leadSuit, trump,
							trickCards);
					if (cardToPlay == null) {
						if (!hard) {
							cardToPlay = getLowestCard(trump);
							cardToPlay.setAINote("lowest card");
						} else {
							cardToPlay = getLowestCardInShortestSuitExceptWinners(trump);
							cardToPlay
									.setAINote("lowest card in shortest suit, except winners (hard)");
						}
					}
				} else {
					// no need to try to trump in
					if (!hard) {
						cardToPlay = getLowestCard(trump);
						cardToPlay.setAINote("lowest card");
					} else {
						cardToPlay = getLowestCardInShortestSuitExceptWinners(trump);
						cardToPlay
								.setAINote("lowest card in shortest suit, except winners (hard)");
					}
				}
			}
		}
		// The card is returned without being removed; removeCardFromHand is a separate call.
		return cardToPlay;
	}

	/**
	 * Returns true when this seat holds no card that would lose to the current best: in the lead
	 * suit it looks for a lower lead-suit card, and when void it uses getHighestLosingCard. For
	 * example, with hearts led and the king winning, a seat holding only the heart ace gets null
	 * and must win. An empty trick returns false.
	 */
	private boolean playerMustWinTrick(Trick trick, CardSuit trump) {
		List<Card> cardsPlayed = trick.getCards();
		if (cardsPlayed.size() > 0) {
			CardSuit suit = null;
			Card bestCardPlayed = null;
			suit = cardsPlayed.get(0).getSuit();
			if (myHand.getCardsInSuit(suit).size() > 0)
				bestCardPlayed = getHighestLosingCardInSuit(suit, trump, trick);
			else
				bestCardPlayed = getHighestLosingCard(suit, trump, trick);

			if (bestCardPlayed == null)
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Can this player win the trick?
	 * 
	 * @param t
	 * @return
	 */
	private boolean playerCanWinTrick(Trick t, CardSuit trump) {
		// True when getLowestWinningCard finds any card that beats the current best; an empty
		// trick always gives false.
		CardSuit leadSuit = null;
		List<Card> cardsPlayed = t.getCards();
		if (cardsPlayed.size() > 0) {
			leadSuit = cardsPlayed.get(0).getSuit();
			Card bestCardPlayed = getLowestWinningCard(leadSuit, trump, t);
			if (bestCardPlayed != null)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * If I am playing first, this method determines what card to lead with
	 * based on: My hand, Trump suit.
	 * 
	 * @param trump
	 * @return Card
	 */
	private Card getLeadingCardEasy(CardSuit trump) {
		// Leads in a fixed order of preference. With a trump suit: lead the top trump when holding
		// four or more trumps headed by the ace (value 14), else an off-suit ace from the shortest
		// suit, else a low card from a short suit of at most two cards while holding two or more
		// trumps, else the lowest card. Without trumps: an ace, then the long-suit card, then the
		// lowest card of the longest suit.
		Card card = null;
		if (!trump.equals(CardSuit.NO_TRUMP)) {
			// High Trump
			List<Card> trumpCards = getCardsInSuit(trump);
			int numTrumpCards = trumpCards.size();
			Card highTrumpCard = getHighestCardInSuit(trump);
			// The count test comes first, so highTrumpCard, which is null with no trump in hand,
			// is never dereferenced here.
			if (numTrumpCards >= 4 && highTrumpCard.getIntValue() >= 14) {
				card = highTrumpCard;
				card.setAINote("high trump");
			}

			// Off Suit Ace
			if (card == null) {
				// Passing trump as the suit argument drops trump aces, so only off-suit aces are
				// candidates.
				List<Card> aces = getCardValueX(14, trump); // All Aces
				if (aces.size() > 0) {
					card = getCardFromShortestSuit(aces);
					card.setAINote("off ace");
				}
			}

			// Lead Short Suit
			if (card == null) {
				CardSuit shortSuit = getShortestSuit(trump);
				// getShortestSuit(trump) leaves the trump suit out and returns null when no other
				// suit is held.
				if (shortSuit != null && numTrumpCards >= 2
						&& getCardsInSuit(shortSuit).size() <= 2) {
					card = getLowestCardInSuit(shortSuit);
					card.setAINote("short suit");
				}
			}
			// getLowestCard prefers any non-trump card and uses a trump only when nothing else is
			// held.
			if (card == null) {
				card = getLowestCard(trump);
				card.setAINote("lowest card");
			}
		} else {
			List<Card> aces = getCardValueX(14, trump); // All Aces
			if (aces.size() > 0) {
				card = getCardFromShortestSuit(aces);
				card.setAINote("off ace");
			}
			if (card == null) {
				// getBestLongSuit returns null unless some suit's top card counts under
				// enoughCardsToCountThisVal, so this step can be skipped.
				CardSuit longestSuit = getBestLongSuit(trump);
				if (longestSuit != null) {
					card = getWorkLongSuitCard(longestSuit);
					card.setAINote("work long suit (hard)");
				}
			}
			if (card == null) {
				// Final fallback for no-trump leads; getLongestSuit always returns some suit.
				card = getLowestCardInLongestSuit(trump);
				card.setAINote("lowest card in longest suit");
			}
		}
		return card;
	}

	/**
	 * If I am playing first on hard, determines what card to lead with.
	 */
	// TODO: return multiple modes for the AI, modes are whether to try to
	// jackpot the game or not
	private Card getLeadingCardHard(String diff, CardSuit trump,
			Trick trickCards, RoundScore rs) {
		// Tries lead options in a fixed order and stops at the first one that gives a card. It
		// starts with trump handling that depends on whether the enemies are out of trump, then
		// goes through off-suit winners, the partner's short suit, returning the partner's lead, a
		// singleton short suit, the long suit, a doubleton short suit, and finally the lowest card
		// in the shortest suit. The no-trump branch uses a shorter chain.
		Card card = null;
		// The partner's last lead, as aiUtil reports it, is fetched once and used by the
		// return-partner's-lead steps of both branches.
		CardSuit partnerLastLead = aiUtil.getPartnerLastLead(this, trump);
		if (!trump.equals(CardSuit.NO_TRUMP)) {
			// High Trump
			boolean teamShort = aiUtil
					.isEntireTeamShort(this, enemyTeam, trump, trump, false);
			// Counts trumps held; trumpLeft below subtracts this from the aiUtil count.
			int numTrumpCards = getCardsInSuit(trump).size();
			// Trump still out in the other hands: the trump aiUtil reports in play, which counts
			// this hand's too, minus the trump held, e.g. 7 reported and 4 held gives 3.
			int trumpLeft = aiUtil.cardsLeftInSuit(trump).size()
					- numTrumpCards;
			// Null when no trump is held; every use below is guarded by a trump count of at least
			// one.
			Card highTrumpCard = getHighestCardInSuit(trump);
			// Trumps that aiUtil reports as sure winners; compared with numTrumpCards to decide
			// between trump leads and short-suit leads.
			List<Card> trumpWinners = getTrumpWinners(trump);
			// Suits the enemy team is short in; the later steps skip these so the enemy cannot
			// ruff the lead.
			List<CardSuit> teamShortSuits = aiUtil.getTeamShortSuits(this,
					enemyTeam, trump, true);

			// With the enemies out of trump, this seat cashes off-suit winners first, then lets
			// the partner ruff while trump is still out, then draws with high trump once no trump
			// is left outside.
			if (teamShort) {
				// If team is short, try to win
				List<Card> offSuitWinners = getOffSuitWinners(trump, true);
				CardSuit shortestPartnerSuit = getBestPartnerShortSuit(diff,
						trump);
				if (offSuitWinners.size() > 0) {
					card = offSuitWinners.get(0);
					card.setAINote("off suit winner (hard)");
				} else if (trumpLeft > 0 && shortestPartnerSuit != null) {
					card = getLowestCardInSuit(shortestPartnerSuit);
					card.setAINote("partner short suit (hard)");
				} else if (trumpLeft == 0 && numTrumpCards > 1) {
					// Safe to lead High Trump, if numTrumpCards > 1 so that
					// partner won't overtrump us
					card = highTrumpCard;
					card.setAINote("high trump (hard)");
				} else if (trumpLeft == 0 && getHand().getNumCards() == 2
						&& numTrumpCards == 1) {
					// last card, play it
					card = highTrumpCard;
					card.setAINote("last trump (hard)");
				}
			} else {
				// Lead trump depending on how many trump winners I hold and
				// whether my partner is out of trump
				boolean partnerOut = curPartner != null ? aiUtil
						.isPlayerShort(this, curPartner, trump, trump, false,
								false) : false;
				// The lowest trump is the default; the tests below either raise it to the top
				// trump or clear it to null.
				card = getLowestCardInSuit(trump);
				if (numTrumpCards > 1) {
					// Leads the top trump with two sure trump winners, or with one when the trumps
					// held are at least trumpLeft minus 1; for example 3 held, 1 winner and 4 left
					// gives 3 >= 3, so the top trump is led, while 5 left gives 3 >= 4, which is
					// false.
					if (trumpWinners.size() >= 2
							|| (trumpWinners.size() >= 1 && numTrumpCards >= (trumpLeft - 1))) {
						card = highTrumpCard;
						card.setAINote("high trump (hard)");
					} else if (partnerOut) {
						// The low trump chosen above is kept only when the partner is out of
						// trump, so it cannot collide with the partner's trump.
						card.setAINote("low trump (hard)");
					} else {
						// Clearing to null passes the decision to the off-suit steps below.
						card = null;
					}
				} else if (numTrumpCards == 1 && trumpWinners.size() == 1
						&& partnerOut) {
					// last trump, play it if the remaining tricks are covered
					List<Card> offSuitWinners = getOffSuitWinners(trump, false);
					// The last trump is led only when it is the final outside trump and the
					// off-suit winners cover every later trick, 12 minus tricks played; after 8
					// tricks that needs exactly 4 winners.
					if (trumpLeft == 1
							&& offSuitWinners.size() == 12 - rs
									.getNumTricksPlayed()) {
						card = highTrumpCard;
						card.setAINote("last trump (hard)");
					} else
						card = null;
				} else {
					card = null;
				}
			}

			// Off-suit winners here come from getOffSuitWinners without the sort flag, which
			// leaves out winners in suits the enemy threatens.
			if (card == null) {
				// Lead an Off Suit Winner (high suit holds self in trick)
				List<Card> offSuitWinners = getOffSuitWinners(trump, false);
				if (offSuitWinners.size() > 0) {
					card = offSuitWinners.get(0);
					card.setAINote("off suit winner (hard)");
				}
			}

			// Lead best partner short suit
			if (card == null) {
				// Null when the partner is out of trump or short in no suit that this seat holds.
				CardSuit shortestPartnerSuit2 = getBestPartnerShortSuit(diff,
						trump);
				if (shortestPartnerSuit2 != null) {
					card = getLowestCardInSuit(shortestPartnerSuit2);
					card.setAINote("partner short suit (hard)");
				}
			}

			// Return Partner's lead
			if (card == null && partnerLastLead != null) {
				// The partner's suit is returned only while this seat still holds it and the
				// enemies are not short in it.
				if (getCardsInSuit(partnerLastLead).size() > 0
						&& !teamShortSuits.contains(partnerLastLead)) {
					card = getLowestCardInSuit(partnerLastLead);
					card.setAINote("return partner's lead (hard)");
				}
			}

			// Lead short suit, if trumpWinning is LESS than number of total
			// trump
			if (card == null) {
				// A singleton is led so that later rounds of that suit can be ruffed, which needs
				// two or more trumps and at least one trump that is not a sure winner.
				CardSuit shortestSuit2 = getShortestSuit(trump);
				if (shortestSuit2 != null) {
					if (numTrumpCards >= 2
							&& getCardsInSuit(shortestSuit2).size() <= 1) {
						if (!teamShortSuits.contains(shortestSuit2)) {
							if (trumpWinners.size() < numTrumpCards) {
								card = getLowestCardInSuit(shortestSuit2);
								card.setAINote("short suit (hard)");
							}
						}
					}
				}
			}

			// Work Long Suit
			if (card == null) {
				CardSuit longestSuit = getBestLongSuit(trump);
				if (longestSuit != null) {
					if (!teamShortSuits.contains(longestSuit)) {
						// A long trump suit is not worked once no trump is left outside.
						if (!(longestSuit == trump && trumpLeft == 0)) {
							card = getWorkLongSuitCard(longestSuit);
							card.setAINote("work long suit (hard)");
						}
					}
				}
			}

			// Short Suit again, this time with short of 3
			if (card == null) {
				// Second short-suit pass with the same rules but allowing doubletons.
				CardSuit shortestSuit2 = getShortestSuit(trump);
				if (shortestSuit2 != null) {
					if (numTrumpCards >= 2
							&& getCardsInSuit(shortestSuit2).size() <= 2) {
						if (!teamShortSuits.contains(shortestSuit2)) {
							if (trumpWinners.size() < numTrumpCards) {
								card = getLowestCardInSuit(shortestSuit2);
								card.setAINote("short suit (hard)");
							}
						}
					}
				}
			}

			// Lowest card in shortest suit, except winners
			if (card == null) {
				// getLowestCardInShortestSuitExceptWinners falls back to getLowestCard itself, so
				// the inner null check only fires on an empty hand.
				card = getLowestCardInShortestSuitExceptWinners(trump);
				if (card == null) {
					card = getLowestCardInShortestSuit(trump);
				}
				card.setAINote("lowest card in shortest suit (hard)");
			}

		} else {
			// No trump

			// Lead an off suit winner
			List<Card> offSuitWinners = getOffSuitWinners(trump, true);
			if (offSuitWinners.size() > 0) {
				card = offSuitWinners.get(0);
				card.setAINote("off suit winner (hard)");
			}

			// Work Long Suit
			if (card == null) {
				CardSuit longestSuit = getBestLongSuit(trump);
				if (longestSuit != null) {
					card = getWorkLongSuitCard(longestSuit);
					card.setAINote("work long suit (hard)");
				}
			}

			// Return Partner's lead
			if (card == null && partnerLastLead != null) {
				if (getCardsInSuit(partnerLastLead).size() > 0) {
					card = getLowestCardInSuit(partnerLastLead);
					card.setAINote("return partner's lead (hard)");
				}
			}

			// Lowest card in longest suit
			if (card == null) {
				card = getLowestCardInLongestSuit(trump);
				card.setAINote("lowest card in longest suit (hard)");
			}
		}

		return card;
	}

	/**
	 * Picks from the list the card whose suit is shortest in this hand, with ties going to the
	 * lower value; for example, a spade ace with two spades held beats a heart ace with four
	 * hearts. Cards whose suit is absent from the hand are skipped, and an empty list gives null.
	 */
	private Card getCardFromShortestSuit(List<Card> cards) {
		Card card = null;
		int shortestSize = -1;
		for (Card c : cards) {
			int suitSize = getCardsInSuit(c.getSuit()).size();
			if (suitSize > 0) {
				// Prefer the shortest suit, then the lower card
				if (shortestSize == -1
						|| suitSize < shortestSize
						|| (suitSize == shortestSize && card.getIntValue() > c.getIntValue())) {
					card = c;
					shortestSize = suitSize;
				}
			}
		}
		return card;
	}

	/**
	 * Returns true if this trickCard is trumped or not.
	 * 
	 * @param trump
	 * @param leadSuit
	 * @param trickCards
	 * @return
	 */
	private boolean isTrickTrumped(CardSuit trump, CardSuit leadSuit,
			Trick trickCards) {
		// A trick led in trump cannot be trumped, so only a non-trump lead is scanned, and the
		// scan returns as soon as a trump is found.
		boolean trickTrumped = false;
		if (!trump.equals(leadSuit)) { // if trump = leadSuit, trick can't be
										// trumped
			List<Card> cards = trickCards.getCards();
			for (int i = 0; i < trickCards.getNumCards(); i++) {
				if (cards.get(i).getSuit().equals(trump))
					return true;
			}
		}
		return trickTrumped;
	}

	/**
	 * Determines true or false if partner of this player is winning the current
	 * hand.
	 * 
	 * @param trickCards
	 * @param trump
	 * @return
	 */
	private boolean partnerWinning(Trick trickCards, CardSuit trump) {
		// Scans the trick's players for someone other than this seat on the same team and asks
		// whether that player currently holds the winning card.
		boolean partnerWinning = false;
		List<Player> players = trickCards.getPlayers();
		for (int i = 0; i < players.size(); i++) {
			Player p = players.get(i);
			if (p != null && !p.equals(this)) { // not me
				if (p.getTeam().equals(team)) { // a member of this team
					if (isPlayerWinningTrick(p, trickCards, trump))
						partnerWinning = true;
				}
			}
		}
		return partnerWinning;
	}

	/**
	 * Works out who holds the trick: a higher lead-suit card beats a lead-suit best, a trump beats
	 * a lead-suit best when the lead isn't trump, and a higher trump beats a trump. Off-suit
	 * discards never take over. For example, with spades as trump, heart 10, spade 3 and heart
	 * king gives the spade 3. The cards and players lists are read by the same index, and the
	 * trick must not be empty.
	 */
	private boolean isPlayerWinningTrick(Player player, Trick trickCards,
			CardSuit trump) {
		boolean winning = false;
		List<Card> cards = trickCards.getCards();
		CardSuit leadSuit = cards.get(0).getSuit();
		Card bestCardPlayed = null;
		Player playerWinning = null;
		List<Player> playersFromTrick = trickCards.getPlayers();
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.get(i);
			Player cardPlayer = playersFromTrick.get(i);
			if (bestCardPlayed == null || playerWinning == null
					|| (bestCardPlayed.getSuit().equals(leadSuit)
							&& card.getSuit().equals(leadSuit) && card.getIntValue() > bestCardPlayed.getIntValue())
					|| (!(leadSuit.equals(trump))
							&& bestCardPlayed.getSuit().equals(leadSuit)
							&& card.getSuit().equals(trump))
					|| (bestCardPlayed.getSuit().equals(trump)
							&& card.getSuit().equals(trump) && card.getIntValue() > bestCardPlayed.getIntValue())) {
				bestCardPlayed = card;
				playerWinning = cardPlayer;
			}
		}
		if (playerWinning != null && playerWinning.equals(player))
			winning = true;
		return winning;
	}

	/**
	 * This method determines if a player's Partner has already played on this
	 * hand.
	 * 
	 * @param trick
	 * @return
	 */
	private boolean partnerPlayed(Trick trick) {
		// True when any player already in the trick, other than this seat, is on this seat's team.
		boolean partnerPlayed = false;
		List<Player> playersFromTrick = trick.getPlayers();
		for (int i = 0; i < playersFromTrick.size(); i++) {
			Player player = playersFromTrick.get(i);
			if (!player.equals(this)) {
				if (player.getTeam().equals(team))
					partnerPlayed = true;
			}
		}
		return partnerPlayed;
	}

	/**
	 * Walks players and cards together by index and returns the card of the first teammate found,
	 * or null when no teammate has played.
	 */
	private Card cardPartnerPlayed(Trick trickCards) {
		Card id = null;
		List<Player> playersFromTrick = trickCards.getPlayers();
		List<Card> cards = trickCards.getCards();
		for (int i = 0; i < playersFromTrick.size(); i++) {
			Player playerId = playersFromTrick.get(i);
			id = cards.get(i);
			if (!playerId.equals(this)) {
				if (playerId.getTeam().equals(team)) {
					return id;
				}
			}
		}
		return null;
	}

	/**
	 * This method determines if a player's partner is the last one to play a
	 * card on the current hand.
	 * 
	 * @param t
	 * @return
	 */
	private boolean isPartnerLast(Trick t) {
		// Starts from this seat and steps getNextPlayer once for each card still missing from a
		// full trick, then checks whether that seat is the partner.
		boolean partnerLast = false;
		Player curPlayer = this;
		for (int i = 0; i < Trick.CARDS_PER_TRICK - t.getNumCards(); i++) {
			curPlayer = gc.getNextPlayer(curPlayer);
		}
		if (curPartner != null && curPlayer.equals(curPartner)) {
			partnerLast = true;
		} else if (curPartner != null && curPlayer.equals(curPartner))
			partnerLast = true;
		return partnerLast;
	}

	/**
	 * This method determines if a player has card that is higher then the
	 * current card winning.
	 * 
	 * @param leadSuit
	 * @param trump
	 * @param cardsPlayed
	 * @return
	 */
	private boolean playerHasAHigerCardThanPlayedCards(CardSuit leadSuit,
			CardSuit trump, Trick cardsPlayed) {
		// The first pass finds the current best card, where a trump beats a non-trump and a higher
		// card of the same suit beats the best, and it notes whether the partner holds it. The
		// second pass checks this seat's lead-suit cards, or the whole hand when void: a trump
		// against a non-trump best counts, and so does a same-suit card that is higher, or more
		// than one higher when the partner is winning. Against a partner's queen (12), a king (13)
		// doesn't count but an ace (14) does.
		boolean higher = false;
		List<Card> cards = cardsPlayed.getCards();
		List<Player> players = cardsPlayed.getPlayers();
		Card bestCard = null;
		boolean partnerLast = false;
		for (int i = 0; i < cards.size(); i++) {
			Card c = cards.get(i);
			Player player = players.get(i);
			if (bestCard == null) {
				bestCard = c;
				// isPartner is called on the trick player with this seat as the argument, so the
				// answer depends on that player's own partner field.
				if (player.isPartner(this))
					partnerLast = true;
			} else if ((c.getSuit().equals(trump) && !bestCard.getSuit().equals(
					trump))
					|| (c.getSuit().equals(bestCard.getSuit()) && c.getIntValue() > bestCard
							.getIntValue())) {
				bestCard = c;
				if (player.isPartner(this))
					partnerLast = true;
				else
					partnerLast = false;
			}
		}

		// Compare my cards in the lead suit, or my whole hand if I have none
		List<Card> cardsInSuit = myHand.getCardsInSuit(leadSuit);
		if (cardsInSuit.size() <= 0)
			cardsInSuit = new ArrayList<Card>(myHand.getCards());
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card c = cardsInSuit.get(i);
			if (bestCard == null
					|| (c.getSuit().equals(trump) && !bestCard.getSuit().equals(
							trump))
					|| (c.getSuit().equals(bestCard.getSuit()))
					&& ((partnerLast == false && c.getIntValue() > bestCard
							.getIntValue())
							|| (partnerLast == true && c.getIntValue() > bestCard
									.getIntValue() + 1))) {
				// The && clause binds tighter than the ||, so a trump against a non-trump best
				// counts without any value comparison.
				higher = true;
			}
		}

		return higher;
	}

	/**
	 * This method determines if a player is the last one to play a card on the
	 * current hand.
	 * 
	 * @param trickCards
	 * @return
	 */
	private boolean lastPlayer(Trick trickCards) {
		boolean last = false;

		// Three cards already in the trick means this seat plays the fourth and last card.
		if (trickCards.getNumCards() == 3)
			last = true;

		return last;
	}

	/**
	 * Returns the lowest card in this player's hand that beats the card
	 * currently winning the trick, or null if there is none.
	 * 
	 * @param leadSuit
	 * @param trump
	 * @param t
	 * @return
	 */
	private Card getLowestWinningCard(CardSuit leadSuit, CardSuit trump,
			Trick t) {
		// Returns the cheapest card in hand that beats the current best, or null. When following
		// suit, only a higher card of the same suit as the best qualifies, so nothing qualifies
		// once the trick is trumped. When void, any trump beats a lead-suit best, otherwise a
		// trump must be higher in value. For example, against the heart queen, trumps 4 and 9 give
		// the 4, and against trump 7 they give the 9. The trick must not be empty.
		Card bestCardPlayed = getCurrentWinningCard(leadSuit, trump, t);
		Card bestWinningCard = null;
		List<Card> cardsInSuit = myHand.getCardsInSuit(leadSuit);
		int cards = cardsInSuit.size();
		if (cards > 0) {
			for (Card id : cardsInSuit) {
				if (id.getSuit().equals(bestCardPlayed.getSuit())
						&& id.getIntValue() > bestCardPlayed.getIntValue()) {
					if (bestWinningCard == null
							|| id.getIntValue() < bestWinningCard.getIntValue())
						bestWinningCard = id;
				}
			}
		} else {
			// don't have lead suit, try to trump in
			List<Card> cardsPlayableInSuit = myHand.getCardsInSuit(trump);
			for (Card id : cardsPlayableInSuit) {
				if (bestCardPlayed.getSuit().equals(leadSuit)
						|| id.getIntValue() > bestCardPlayed.getIntValue()) {
					if (bestWinningCard == null
							|| id.getIntValue() < bestWinningCard.getIntValue())
						bestWinningCard = id;
				}
			}
		}

		return bestWinningCard;
	}

	/**
	 * Returns the highest card held in the suit, or null when none is held.
	 */
	private Card getHighestCardInSuit(CardSuit suit) {
		List<Card> cards = myHand.getCardsInSuit(suit);
		Card topCard = null;
		for (int i = 0; i < cards.size(); i++) {
			Card id = cards.get(i);
			if (topCard == null || id.getIntValue() > topCard.getIntValue()) {
				topCard = id;
			}
		}
		return topCard;
	}

	/**
	 * Returns the lowest card held in the suit, or null when none is held.
	 */
	private Card getLowestCardInSuit(CardSuit suit) {
		Card bestCard = null;
		List<Card> cardsInSuit = myHand.getCardsInSuit(suit);
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card id = cardsInSuit.get(i);
			if (bestCard == null || id.getIntValue() < bestCard.getIntValue()) {
				bestCard = id;
			}
		}
		return bestCard;
	}

	/**
	 * Lowest card of one suit that is not in this seat's off-suit winners; null when every card
	 * held there is a winner or the suit is empty.
	 */
	private Card getLowestCardInOffSuitExceptWinners(CardSuit offSuit,
			CardSuit trump) {
		Card bestCard = null;
		List<Card> offSuitWinners = getOffSuitWinners(trump, true);
		List<Card> cardsInSuit = myHand.getCardsInSuit(offSuit);
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card id = cardsInSuit.get(i);
			if (!offSuitWinners.contains(id))
				if (bestCard == null
						|| (!id.getSuit().equals(trump) && id.getIntValue() < bestCard
								.getIntValue()))
					bestCard = id;
		}
		return bestCard;
	}

	/**
	 * True when aiUtil still lists a card of this value among those left in the suit.
	 */
	private boolean isCardValueRemainingInSuit(int value, CardSuit suit) {
		boolean curCard = false;
		List<Card> cardsLeft = aiUtil.cardsLeftInSuit(suit);
		for (Card card : cardsLeft) {
			if (card.getIntValue() == value)
				curCard = true;
		}
		return curCard;
	}

	/**
	 * Prefers any non-trump card over a trump, takes the lowest value among non-trumps regardless
	 * of suit, and uses trumps only when nothing else is held; for example, trump 2, heart 5 and
	 * diamond 9 give the heart 5. An empty hand gives null.
	 */
	private Card getLowestCard(CardSuit trump) {
		Card bestCard = null;
		List<Card> cardsInSuit = new ArrayList<Card>(myHand.getCards());
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card id = cardsInSuit.get(i);
			if (bestCard == null
					|| (!id.getSuit().equals(trump) && bestCard.getSuit()
							.equals(trump))
					|| (!id.getSuit().equals(trump) && id.getIntValue() < bestCard
							.getIntValue())
					|| (id.getSuit().equals(trump)
							&& bestCard.getSuit().equals(trump) && id
							.getIntValue() < bestCard.getIntValue())) {
				bestCard = id;
			}
		}
		return bestCard;
	}

	/**
	 * The shortest non-trump suit's lowest card, or the lowest card overall when no non-trump suit
	 * is held.
	 */
	private Card getLowestCardInShortestSuit(CardSuit trump) {
		CardSuit suit = getShortestSuit(trump);
		Card bestCard = null;
		if (suit != null)
			bestCard = getLowestCardInSuit(suit);
		else
			bestCard = getLowestCard(trump);
		return bestCard;
	}

	/**
	 * The shortest non-trump suit's highest card, falling back to getHighestCard when only the
	 * trump suit is held.
	 */
	private Card getHighestCardInShortestSuit(CardSuit trump) {
		CardSuit suit = getShortestSuit(trump);
		Card bestCard = null;
		if (suit != null)
			bestCard = getHighestCardInSuit(suit);
		else
			bestCard = getHighestCard(trump);
		return bestCard;
	}

	/**
	 * getLongestSuit always returns a suit, so the lowest card of that suit is taken.
	 */
	private Card getLowestCardInLongestSuit(CardSuit trump) {
		Card bestCard = null;
		CardSuit suit = getLongestSuit();
		if (suit != null)
			bestCard = getLowestCardInSuit(suit);
		else
			bestCard = getLowestCard(trump);

		return bestCard;
	}

	/**
	 * Gathers the lowest non-winner from each non-trump suit, then keeps the one from the shortest
	 * suit so that suit is emptied toward a void; getLowestCard covers the case where every
	 * off-suit card is a winner.
	 */
	private Card getLowestCardInShortestSuitExceptWinners(CardSuit trump) {
		List<Card> offSuitCards = new ArrayList<Card>();
		if (!trump.equals(CardSuit.DIAMONDS)) {
			Card temp = getLowestCardInOffSuitExceptWinners(CardSuit.DIAMONDS,
					trump);
			if (temp != null)
				offSuitCards.add(temp);
		}
		if (!trump.equals(CardSuit.SPADES)) {
			Card temp = getLowestCardInOffSuitExceptWinners(CardSuit.SPADES,
					trump);
			if (temp != null)
				offSuitCards.add(temp);
		}
		if (!trump.equals(CardSuit.HEARTS)) {
			Card temp = getLowestCardInOffSuitExceptWinners(CardSuit.HEARTS,
					trump);
			if (temp != null)
				offSuitCards.add(temp);
		}
		if (!trump.equals(CardSuit.CLUBS)) {
			Card temp = getLowestCardInOffSuitExceptWinners(CardSuit.CLUBS,
					trump);
			if (temp != null)
				offSuitCards.add(temp);
		}

		Card card = getCardFromShortestSuit(offSuitCards);
		if (card == null)
			card = getLowestCard(trump);

		return card;
	}

	/**
	 * Folds the lowest card of each suit in order diamonds, spades, hearts, clubs, carrying the
	 * best so far into the next slot. A suit flagged short for the enemies or the partner is
	 * replaced by the carry, and a lower card wins; on equal values the earlier carry is kept when
	 * the later suit is at least as long. For example, diamond 5 with two diamonds beats spade 5
	 * with three spades. The clubs slot holds the result.
	 */
	private Card getLowestValuedCard(CardSuit trump, boolean avoidEnemyShortSuits, boolean avoidPartnerShortSuits,
			Bid b) {
		boolean teamDiamonds = false, teamSpades = false, teamHearts = false, teamClubs = false;
		boolean partnerDiamonds = false, partnerSpades = false, partnerHearts = false, partnerClubs = false;

		if (avoidEnemyShortSuits) {
			teamDiamonds = aiUtil.isAtLeastOnePlayerOnTeamShort(this,
					enemyTeam, CardSuit.DIAMONDS, trump, false);
			teamSpades = aiUtil.isAtLeastOnePlayerOnTeamShort(this, enemyTeam,
					CardSuit.SPADES, trump, false);
			teamHearts = aiUtil.isAtLeastOnePlayerOnTeamShort(this, enemyTeam,
					CardSuit.HEARTS, trump, false);
			teamClubs = aiUtil.isAtLeastOnePlayerOnTeamShort(this, enemyTeam,
					CardSuit.CLUBS, trump, false);
		}

		if (avoidPartnerShortSuits) {
			partnerDiamonds = aiUtil.isPlayerShort(this, curPartner,
					CardSuit.DIAMONDS, trump, false, false);
			partnerSpades = aiUtil.isPlayerShort(this, curPartner,
					CardSuit.SPADES, trump, false, false);
			partnerHearts = aiUtil.isPlayerShort(this, curPartner,
					CardSuit.HEARTS, trump, false, false);
			partnerClubs = aiUtil.isPlayerShort(this, curPartner,
					CardSuit.CLUBS, trump, false, false);
		}

		Card card, cardDiamonds = getLowestCardInSuit(CardSuit.DIAMONDS), cardSpades = getLowestCardInSuit(CardSuit.SPADES), cardHearts = getLowestCardInSuit(CardSuit.HEARTS), cardClubs = getLowestCardInSuit(CardSuit.CLUBS);

		if ((avoidEnemyShortSuits && teamDiamonds) || (avoidPartnerShortSuits && partnerDiamonds))
			cardDiamonds = null;

		if ((avoidEnemyShortSuits && teamSpades) || (avoidPartnerShortSuits && partnerSpades)
				|| (cardDiamonds != null && (cardSpades == null
						|| cardSpades.getIntValue() > cardDiamonds.getIntValue() || (cardSpades
						.getIntValue() == cardDiamonds.getIntValue()
						&& getCardsInSuit(CardSuit.SPADES).size() >= getCardsInSuit(
						cardDiamonds.getSuit()).size())))) {
			cardSpades = cardDiamonds;
		}

		if ((avoidEnemyShortSuits && teamHearts) || (avoidPartnerShortSuits && partnerHearts)
				|| (cardSpades != null && (cardHearts == null
						|| cardHearts.getIntValue() > cardSpades.getIntValue() || (cardHearts
						.getIntValue() == cardSpades.getIntValue() && getCardsInSuit(
						CardSuit.HEARTS).size() >= getCardsInSuit(
						cardSpades.getSuit()).size())))) {
			cardHearts = cardSpades;
		}

		if ((avoidEnemyShortSuits && teamClubs) || (avoidPartnerShortSuits && partnerClubs)
				|| (cardHearts != null && (cardClubs == null
						|| cardClubs.getIntValue() > cardHearts.getIntValue() || (cardClubs
						.getIntValue() == cardHearts.getIntValue() && getCardsInSuit(
						CardSuit.CLUBS).size() >= getCardsInSuit(
						cardHearts.getSuit()).size())))) {
			cardClubs = cardHearts;
		}

		card = cardClubs;
		return card;
	}

	private CardSuit getShortestSuit(CardSuit trump) {
		CardSuit suit = null;
		// Wraps the trump suit in a one-item exclude list; this overload is how callers leave
		// trump out.
		List<CardSuit> temp = new ArrayList<CardSuit>();
		temp.add(trump);
		suit = getShortestSuit(temp);
		return suit;
	}

	/**
	 * Returns the held suit, not in the exclude list, with the fewest cards; null when no such
	 * suit is held. Ties go to the suit with more cards left outside this hand, aiUtil's count
	 * minus this seat's holding; for example, hearts with 7 outside beats clubs with 5 outside
	 * when both are doubletons.
	 */
	private CardSuit getShortestSuit(List<CardSuit> suits) {
		CardSuit suit = null;
		List<Card> diamonds = myHand.getCardsInSuit(CardSuit.DIAMONDS);
		List<Card> spades = myHand.getCardsInSuit(CardSuit.SPADES);
		List<Card> hearts = myHand.getCardsInSuit(CardSuit.HEARTS);
		List<Card> clubs = myHand.getCardsInSuit(CardSuit.CLUBS);

		int size = -1;
		if (!suits.contains(CardSuit.DIAMONDS)
				&& myHand.getNumCardsInSuit(CardSuit.DIAMONDS) > 0) {
			size = diamonds.size();
			suit = CardSuit.DIAMONDS;
		}
		if (!suits.contains(CardSuit.SPADES)
				&& myHand.getNumCardsInSuit(CardSuit.SPADES) > 0) {
			if (suit == null
					|| spades.size() < size
					|| (spades.size() == size && ((aiUtil
							.getNumCardsLeftInSuit(CardSuit.SPADES) - getCardsInSuit(
							CardSuit.SPADES).size()) > (aiUtil
							.getNumCardsLeftInSuit(suit) - getCardsInSuit(suit)
							.size())))) {
				size = spades.size();
				suit = CardSuit.SPADES;
			}
		}
		if (!suits.contains(CardSuit.HEARTS)
				&& myHand.getNumCardsInSuit(CardSuit.HEARTS) > 0) {
			if (suit == null
					|| hearts.size() < size
					|| (hearts.size() == size && ((aiUtil
							.getNumCardsLeftInSuit(CardSuit.HEARTS) - getCardsInSuit(
							CardSuit.HEARTS).size()) > (aiUtil
							.getNumCardsLeftInSuit(suit) - getCardsInSuit(suit)
							.size())))) {
				size = hearts.size();
				suit = CardSuit.HEARTS;
			}
		}
		if (!suits.contains(CardSuit.CLUBS)
				&& myHand.getNumCardsInSuit(CardSuit.CLUBS) > 0) {
			if (suit == null
					|| clubs.size() < size
					|| (clubs.size() == size && ((aiUtil
							.getNumCardsLeftInSuit(CardSuit.CLUBS) - getCardsInSuit(
							CardSuit.CLUBS).size()) > (aiUtil
							.getNumCardsLeftInSuit(suit) - getCardsInSuit(suit)
							.size())))) {
				size = clubs.size();
				suit = CardSuit.CLUBS;
			}
		}

		return suit;
	}

	/**
	 * Diamonds are the starting candidate even when none are held, so a suit is always returned;
	 * another suit replaces it only when longer, or equally long with more cards left outside this
	 * hand.
	 */
	private CardSuit getLongestSuit() {
		CardSuit suit = null;
		List<Card> diamonds = myHand.getCardsInSuit(CardSuit.DIAMONDS);
		List<Card> spades = myHand.getCardsInSuit(CardSuit.SPADES);
		List<Card> hearts = myHand.getCardsInSuit(CardSuit.HEARTS);
		List<Card> clubs = myHand.getCardsInSuit(CardSuit.CLUBS);
		int size = diamonds.size();
		suit = CardSuit.DIAMONDS;
		if (myHand.getNumCardsInSuit(CardSuit.SPADES) > 0) {
			if (spades.size() > size
					|| (spades.size() == size && ((aiUtil
							.getNumCardsLeftInSuit(CardSuit.SPADES) - getCardsInSuit(
							CardSuit.SPADES).size()) > (aiUtil
							.getNumCardsLeftInSuit(suit) - getCardsInSuit(suit)
							.size())))) {
				size = spades.size();
				suit = CardSuit.SPADES;
			}
		}
		if (myHand.getNumCardsInSuit(CardSuit.HEARTS) > 0) {
			if (hearts.size() > size
					|| (hearts.size() == size && ((aiUtil
							.getNumCardsLeftInSuit(CardSuit.HEARTS) - getCardsInSuit(
							CardSuit.HEARTS).size()) > (aiUtil
							.getNumCardsLeftInSuit(suit) - getCardsInSuit(suit)
							.size())))) {
				size = hearts.size();
				suit = CardSuit.HEARTS;
			}
		}
		if (myHand.getNumCardsInSuit(CardSuit.CLUBS) > 0) {
			if (clubs.size() > size
					|| (clubs.size() == size && ((aiUtil
							.getNumCardsLeftInSuit(CardSuit.CLUBS) - getCardsInSuit(
							CardSuit.CLUBS).size()) > (aiUtil
							.getNumCardsLeftInSuit(suit) - getCardsInSuit(suit)
							.size())))) {
				size = clubs.size();
				suit = CardSuit.CLUBS;
			}
		}
		return suit;
	}

	/**
	 * Chooses the non-trump suit whose top card counts under enoughCardsToCountThisVal (ace alone,
	 * king with two, queen with three) and is highest, with ties going to the suit with fewer
	 * cards left per aiUtil. For example, king-high hearts with three cards beats queen-high
	 * spades with two, since that queen doesn't count. Returns null when no suit qualifies.
	 */
	private CardSuit getBestLongSuit(CardSuit prevTrump) {
		CardSuit suit = null;
		int d = aiUtil.getNumCardsLeftInSuit(CardSuit.DIAMONDS);
		int s = aiUtil.getNumCardsLeftInSuit(CardSuit.SPADES);
		int h = aiUtil.getNumCardsLeftInSuit(CardSuit.HEARTS);
		int c = aiUtil.getNumCardsLeftInSuit(CardSuit.CLUBS);

		int dVal = 0, sVal = 0, hVal = 0, cVal = 0;
		int maxVal = 0;
		// 100 sits above any suit count, so the first qualifying suit always passes the
		// fewer-cards tie test.
		int maxCards = 100;

		Card card = getHighestCardInSuit(CardSuit.DIAMONDS);
		if (card != null)
			dVal = card.getIntValue();

		card = getHighestCardInSuit(CardSuit.SPADES);
		if (card != null)
			sVal = card.getIntValue();

		card = getHighestCardInSuit(CardSuit.HEARTS);
		if (card != null)
			hVal = card.getIntValue();

		card = getHighestCardInSuit(CardSuit.CLUBS);
		if (card != null)
			cVal = card.getIntValue();

		if (!prevTrump.equals(CardSuit.DIAMONDS)
				&& enoughCardsToCountThisVal(CardSuit.DIAMONDS, dVal)) {
			suit = CardSuit.DIAMONDS;
			maxVal = dVal;
			maxCards = d;
		}
		if (!prevTrump.equals(CardSuit.SPADES)
				&& enoughCardsToCountThisVal(CardSuit.SPADES, sVal)) {
			if (sVal > maxVal || (sVal == maxVal && s < maxCards)) {
				suit = CardSuit.SPADES;
				maxVal = sVal;
				maxCards = s;
			}
		}
		if (!prevTrump.equals(CardSuit.HEARTS)
				&& enoughCardsToCountThisVal(CardSuit.HEARTS, hVal)) {
			if (hVal > maxVal || (hVal == maxVal && h < maxCards)) {
				suit = CardSuit.HEARTS;
				maxVal = hVal;
				maxCards = h;
			}
		}
		if (!prevTrump.equals(CardSuit.CLUBS)
				&& enoughCardsToCountThisVal(CardSuit.CLUBS, cVal)) {
			if (cVal > maxVal || (cVal == maxVal && c < maxCards)) {
				suit = CardSuit.CLUBS;
				maxVal = cVal;
				maxCards = c;
			}
		}

		return suit;
	}

	/**
	 * Lists the non-trump suits held here in which the partner is reported short, so that a lead
	 * can be ruffed, but only while the partner still has trump. Hard play drops a suit when both
	 * enemies are short in it too.
	 */
	private List<CardSuit> getPartnerShortSuits(String difficulty,
			CardSuit trump) {
		List<CardSuit> cardSuits = new ArrayList<CardSuit>();

		if (!aiUtil.isPlayerShort(this, curPartner, trump, trump, false, false)) {
			List<CardSuit> allSuits = CardSuit.getAllSuits();

			for (int i = 0; i < allSuits.size(); i++) {
				CardSuit curSuit = allSuits.get(i);

				// Hard players skip suits that both enemies are short in
				boolean enemyShort = ((difficulty.equals(res
						.getStringArray(R.array.difficulties)[2])) || (getTeam()
						.equals(GameController.BLUE_TEAM)));
				if (enemyShort) {
					enemyShort = aiUtil.isPlayerShort(this,
							enemyTeam.getPlayer1(), curSuit, trump, true, false)
							&& aiUtil.isPlayerShort(this,
									enemyTeam.getPlayer2(), curSuit, trump, true, false);
				}
				// Only suits this seat can actually lead are added, and the trump suit itself is
				// never added.
				if (!curSuit.equals(trump) && myHand.getCardsInSuit(curSuit).size() > 0) {
					if (aiUtil.isPlayerShort(this, curPartner, curSuit, trump,
							true, false)) {
						if (!enemyShort)
							cardSuits.add(curSuit);
					}
				}
			}
		}

		return cardSuits;
	}

	/**
	 * Non-hard play, or a single candidate, takes the first short suit in getAllSuits order; hard
	 * play with several asks aiUtil for the suit with the most cards remaining.
	 */
	private CardSuit getBestPartnerShortSuit(String difficulty, CardSuit trump) {
		CardSuit bestSuit = null;

		List<CardSuit> shortSuits = getPartnerShortSuits(difficulty, trump);
		if (shortSuits.size() > 0) {
			if (shortSuits.size() == 1
					|| (!(difficulty.equals(res
							.getStringArray(R.array.difficulties)[2])) && (!getTeam()
							.equals(GameController.BLUE_TEAM))))
				bestSuit = shortSuits.get(0);
			else {
				// If multiple shortSuits, do the one with the most cards
				// remaining
				if (shortSuits.size() > 1) {
					bestSuit = aiUtil.getSuitWithMostCardsRemaining(shortSuits);
				}
			}
		}

		return bestSuit;
	}

	/**
	 * Highest card in the suit that is still below the current best of the same suit; null when
	 * every card held is higher, when the best is a trump of another suit, or when the suit is
	 * empty.
	 */
	private Card getHighestLosingCardInSuit(CardSuit suit, CardSuit trump,
			Trick t) {
		Card bestWinningCard = null;
		Card bestCardPlayed = getCurrentWinningCard(suit, trump, t);
		List<Card> cardsInSuit = myHand.getCardsInSuit(suit);
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card id = cardsInSuit.get(i);
			if (id.getSuit().equals(bestCardPlayed.getSuit())
					&& id.getIntValue() < bestCardPlayed.getIntValue()) {
				if (bestWinningCard == null
						|| id.getIntValue() > bestWinningCard.getIntValue()) {
					bestWinningCard = id;
				}
			}
		}
		return bestWinningCard;
	}

	/**
	 * When void in the lead suit and the trick is trumped, this returns the highest trump below
	 * the winning trump; otherwise it throws the highest non-trump card. When holding the suit, it
	 * returns the highest card below the best, which may be null.
	 */
	private Card getHighestLosingCard(CardSuit suit, CardSuit trump,
			Trick cardsPlayed) {
		Card bestWinningCard = null;
		Card bestCardPlayed = getCurrentWinningCard(suit, trump, cardsPlayed);
		int numCardsOfSuitLeft = getCardsInSuit(suit).size();

		if (numCardsOfSuitLeft == 0) {
			if (bestCardPlayed.getSuit().equals(trump)) {
				// Trick is trumped, play the highest trump below it
				List<Card> trumpCardsLeft = myHand.getCardsInSuit(trump);
				for (Card id : trumpCardsLeft) {
					if (id.getIntValue() < bestCardPlayed.getIntValue()) {
						if (bestWinningCard == null
								|| (id.getIntValue() > bestWinningCard
										.getIntValue()))
							bestWinningCard = id;
					}
				}
				if (bestWinningCard == null)
					bestWinningCard = getHighestOffCard(trump);
			} else
				bestWinningCard = getHighestOffCard(trump);
		} else {
			List<Card> cardsInSuit = myHand.getCardsInSuit(suit);
			for (Card id : cardsInSuit) {
				if (id.getSuit().equals(bestCardPlayed.getSuit())
						&& id.getIntValue() < bestCardPlayed.getIntValue()) {
					if (bestWinningCard == null
							|| id.getIntValue() > bestWinningCard.getIntValue()) {
						bestWinningCard = id;
					}
				}
			}
		}

		return bestWinningCard;
	}

	/**
	 * Scans the trick with the same beating rules as isPlayerWinningTrick: same-suit higher, a
	 * trump over a lead-suit best, and discards never winning. It returns the card, or null for an
	 * empty trick.
	 */
	private Card getCurrentWinningCard(CardSuit leadSuit, CardSuit trump,
			Trick t) {
		Card bestCardPlayed = null;

		List<Card> cards = t.getCards();
		for (Card id : cards) {
			if (bestCardPlayed == null
					|| (bestCardPlayed.getSuit().equals(id.getSuit()) && id
							.getIntValue() > bestCardPlayed.getIntValue())
					|| (!(leadSuit.equals(trump))
							&& bestCardPlayed.getSuit().equals(leadSuit) && id
							.getSuit().equals(trump))) {
				bestCardPlayed = id;
			}
		}

		return bestCardPlayed;
	}

	/**
	 * Highest card in the given suit when held; otherwise the highest card among the other suits,
	 * with equal values going to the earlier suit in diamonds, spades, hearts, clubs order.
	 */
	private Card getHighestCard(CardSuit suit) {
		Card bestCard = null;

		if (getCardsInSuit(suit).size() > 0) {
			bestCard = getHighestCardInSuit(suit);
		} else {
			Card diamond = getHighestCardInSuit(CardSuit.DIAMONDS);
			Card spade = getHighestCardInSuit(CardSuit.SPADES);
			Card heart = getHighestCardInSuit(CardSuit.HEARTS);
			Card club = getHighestCardInSuit(CardSuit.CLUBS);
			if (diamond != null && suit.equals(CardSuit.DIAMONDS))
				diamond = null;
			if (diamond != null
					&& (spade == null || suit.equals(CardSuit.SPADES) || spade
							.getIntValue() <= diamond.getIntValue()))
				spade = diamond;
			if (spade != null
					&& (heart == null || suit.equals(CardSuit.HEARTS) || heart
							.getIntValue() <= spade.getIntValue()))
				heart = spade;
			if (heart != null
					&& (club == null || suit.equals(CardSuit.CLUBS) || club
							.getIntValue() <= heart.getIntValue()))
				club = heart;
			bestCard = club;
		}
		return bestCard;
	}

	/**
	 * Highest non-trump card, folded through the suits in order; on equal values the earlier card
	 * is kept when the later suit is at least as long, so king of diamonds with two diamonds beats
	 * king of spades with four spades. Returns null when only trump is held.
	 */
	private Card getHighestOffCard(CardSuit trump) {
		Card bestDiamond = getHighestCardInSuit(CardSuit.DIAMONDS);
		Card bestSpade = getHighestCardInSuit(CardSuit.SPADES);
		Card bestHeart = getHighestCardInSuit(CardSuit.HEARTS);
		Card bestClub = getHighestCardInSuit(CardSuit.CLUBS);
		if (bestDiamond != null && trump.equals(CardSuit.DIAMONDS))
			bestDiamond = null;
		if (trump.equals(CardSuit.SPADES)
				|| (bestDiamond != null
						&& (bestSpade == null
						|| bestSpade.getIntValue() < bestDiamond.getIntValue() || (bestSpade
						.getIntValue() == bestDiamond.getIntValue()
						&& getCardsInSuit(bestSpade.getSuit()).size() >= getCardsInSuit(
						bestDiamond.getSuit()).size()))))
			bestSpade = bestDiamond;
		if (trump.equals(CardSuit.HEARTS)
				|| (bestSpade != null
						&& (bestHeart == null
						|| bestHeart.getIntValue() < bestSpade.getIntValue() || (bestHeart
						.getIntValue() == bestSpade.getIntValue()
						&& getCardsInSuit(bestHeart.getSuit()).size() >= getCardsInSuit(
						bestSpade.getSuit()).size()))))
			bestHeart = bestSpade;
		if (trump.equals(CardSuit.CLUBS)
				|| (bestHeart != null
						&& (bestClub == null
						|| bestClub.getIntValue() < bestHeart.getIntValue() || (bestClub
						.getIntValue() == bestHeart.getIntValue()
						&& getCardsInSuit(bestClub.getSuit()).size() >= getCardsInSuit(
						bestHeart.getSuit()).size()))))
			bestClub = bestHeart;
		return bestClub;
	}

	/**
	 * The first loop finds the top card. The second loop starts from the first card in the list
	 * and then takes any other card of higher value. If that result sits exactly one below the
	 * top, the top card is returned instead. The suit must hold at least one card, since both
	 * results are dereferenced.
	 */
	private Card getWorkLongSuitCard(CardSuit suit) {
		Card highestCard = null;
		Card secondHighestCard = null;
		List<Card> cardsInSuit = getCardsInSuit(suit);
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card id = cardsInSuit.get(i);
			if (highestCard == null
					|| id.getIntValue() > highestCard.getIntValue()) {
				highestCard = id;
			}
		}
		for (int i = 0; i < cardsInSuit.size(); i++) {
			Card id = cardsInSuit.get(i);
			if (secondHighestCard == null
					|| (!id.equals(highestCard) && id.getIntValue() > secondHighestCard
							.getIntValue())) {
				secondHighestCard = id;
			}
		}
		// Try to get a "backup" card in a suit, in between the top two cards,
		// in case the top is jacked
		if ((secondHighestCard.getIntValue() + 1) == highestCard.getIntValue())
			secondHighestCard = highestCard;
		return secondHighestCard;
	}

	/**
	 * Returns a random card, following the lead suit when possible. Used by
	 * easy AI players.
	 * 
	 * @param leadSuit
	 * @return
	 */
	private Card getRandomCard(CardSuit leadSuit) {
		Card card = null;
		// A new generator is seeded from the clock on each call.
		Random r = new Random(System.currentTimeMillis());
		Hand hand = getHand();
		// A single card is returned directly; otherwise a lead-suit card is drawn when one is
		// held, and any card is drawn when void or leading.
		if (hand.getCards().size() == 1) {
			card = hand.getCardByIndex(0);
		} else if (leadSuit != null) {
			List<Card> cardsInSuit = hand.getCardsInSuit(leadSuit);
			if (cardsInSuit.size() > 0) {
				int index = r.nextInt(cardsInSuit.size());
				card = cardsInSuit.get(index);
			} else {
				int index = r.nextInt(hand.getNumCards());
				card = hand.getCardByIndex(index);
			}
		} else {
			int index = r.nextInt(hand.getNumCards());
			card = hand.getCardByIndex(index);
		}
		return card;
	}

	/**
	 * Returns this player's bid on the best bidding suit for the current
	 * difficulty.
	 * 
	 * @return Bid
	 */
	public Bid bid() {
		// Reads the same difficulty preference as playCard and wraps the chosen suit in a new Bid
		// for this player.
		String difficulty = preferences.getString(
				res.getString(R.string.difficulty),
				res.getString(R.string.difficulty_default));
		CardSuit suit = getBestBiddingSuit(difficulty);
		return new Bid(context, this, suit);
	}

	/**
	 * Returns no trump if the hand qualifies for it, otherwise the suit that
	 * this player has the most of. Except on easy, ties are broken by the
	 * total card values in the suit.
	 * 
	 * @return
	 */
	private CardSuit getBestBiddingSuit(String difficulty) {
		// Spades is the starting choice; clubs, diamonds and hearts in turn replace it only with
		// more cards, or, except on easy, with an equal count and a higher total card value. For
		// example, four spades totalling 30 against four hearts totalling 40 gives hearts above
		// easy, while easy keeps spades.
		CardSuit bestSuit = null;

		boolean easy = difficulty
				.equals(res.getStringArray(R.array.difficulties)[0]);

		Hand hand = getHand();
		int s = hand.getNumCardsInSuit(CardSuit.SPADES);
		int c = hand.getNumCardsInSuit(CardSuit.CLUBS);
		int d = hand.getNumCardsInSuit(CardSuit.DIAMONDS);
		int h = hand.getNumCardsInSuit(CardSuit.HEARTS);
		int num = s;
		bestSuit = CardSuit.SPADES;

		if (shouldBidNoTrump(difficulty, s, c, d, h)) {
			bestSuit = CardSuit.NO_TRUMP;
		} else {
			if (c > num
					|| (!easy && c == num && getTotalValuesForSuit(CardSuit.CLUBS) > getTotalValuesForSuit(bestSuit))) {
				bestSuit = CardSuit.CLUBS;
				num = c;
			}
			if (d > num
					|| (!easy && d == num && getTotalValuesForSuit(CardSuit.DIAMONDS) > getTotalValuesForSuit(bestSuit))) {
				bestSuit = CardSuit.DIAMONDS;
				num = d;
			}
			if (h > num
					|| (!easy && h == num && getTotalValuesForSuit(CardSuit.HEARTS) > getTotalValuesForSuit(bestSuit))) {
				bestSuit = CardSuit.HEARTS;
				num = h;
			}
		}
		return bestSuit;
	}

	/**
	 * Used to determine if the AI should bid no trump. Requires at least 2
	 * cards in every suit and 17 high card points (A=4, K=3, Q=2, J=1).
	 * 
	 * @param difficulty
	 * @param s
	 * @param c
	 * @param d
	 * @param h
	 * @return
	 */
	private boolean shouldBidNoTrump(String difficulty, int s, int c, int d,
			int h) {
		// Needs at least two cards in every suit and 17 or more high-card points; for example, two
		// aces, two kings, two queens and a jack give 8+6+4+1 = 19. Hard play and blue-team seats
		// also require a stopper in every suit.
		boolean noTrump = false;

		if (s >= 2 && c >= 2 && d >= 2 && h >= 2) {
			// A null suit disables the exclusion in getCardValueX, so honours of every suit are
			// counted.
			List<Card> aces = getCardValueX(14, null);
			List<Card> kings = getCardValueX(13, null);
			List<Card> queens = getCardValueX(12, null);
			List<Card> jacks = getCardValueX(11, null);

			int highCardPoints = aces.size() * 4 + kings.size() * 3 + queens.size() * 2 + jacks.size();

			noTrump = (highCardPoints >= 17);

			// Give hard an extra check (make sure we have a stopper in all 4
			// suits)
			if (difficulty.equals(res.getStringArray(R.array.difficulties)[2])
					|| getTeam().equals(GameController.BLUE_TEAM)) {
				if (noTrump) {
					noTrump = (stopperInSuit(CardSuit.CLUBS)
							&& stopperInSuit(CardSuit.DIAMONDS)
							&& stopperInSuit(CardSuit.HEARTS) && stopperInSuit(CardSuit.SPADES));
				}
			}
		}

		return noTrump;
	}

	/**
	 * Returns the point total for a given suit.
	 * 
	 * @param suit
	 * @return
	 */
	private int getTotalValuesForSuit(CardSuit suit) {
		// Sums the integer values of the cards held in the suit, used as the tie-break between
		// equally long suits when bidding.
		List<Card> cards = getHand().getCardsInSuit(suit);
		int total = 0;
		for (int i = 0; i < cards.size(); i++) {
			Card id = cards.get(i);
			total += id.getIntValue();
		}
		return total;
	}

	/**
	 * Counts cards of the given value outside the given suit, or in every suit when suit is null,
	 * that also pass enoughCardsToCountThisVal for their own suit.
	 */
	private int getNumCardValueX(int value, CardSuit suit) {
		int numCardValue = 0;
		List<Card> cards = new ArrayList<Card>(myHand.getCards());
		for (int i = 0; i < cards.size(); i++) {
			// Count cards of this value outside the given suit
			Card id = cards.get(i);
			if (suit == null || !suit.equals(id.getSuit())) {
				if (id.getIntValue() == value) {
					if (enoughCardsToCountThisVal(id.getSuit(), id.getValue()
							.getValue()))
						numCardValue++;
				}
			}
		}
		return numCardValue;
	}

	/**
	 * Collects every card of the given value, skipping cards of the given suit; a null suit skips
	 * none.
	 */
	private List<Card> getCardValueX(int value, CardSuit suit) {
		List<Card> cardValue = new ArrayList<Card>();
		List<Card> cards = new ArrayList<Card>(myHand.getCards());
		for (int i = 0; i < cards.size(); i++) {
			Card id = cards.get(i);
			if (id.getIntValue() == value
					&& (suit == null || !id.getSuit().equals(suit))) {
				cardValue.add(id);
			}
		}
		return cardValue;
	}

	/**
	 * Verifies this player has enough cards to count this value.
	 * 
	 * @param suit
	 * @param value
	 * @return
	 */
	private boolean enoughCardsToCountThisVal(CardSuit suit, int value) {
		// Only aces count unconditionally, kings need two cards in the suit and queens three; any
		// other value never counts.
		boolean reallyValue = false;
		if (value == 14)
			reallyValue = true;
		else if (value == 13 && (getHand().getNumCardsInSuit(suit) >= 2))
			reallyValue = true;
		else if (value == 12 && (getHand().getNumCardsInSuit(suit) >= 3))
			reallyValue = true;
		return reallyValue;
	}

	/**
	 * Returns whether a given suit is stopped or not. Basically, if there's a
	 * stopper (or better), can your opponents run 5 tricks in this suit?
	 * 
	 * @param suit
	 * @return
	 */
	private boolean stopperInSuit(CardSuit suit) {

		// Five or more cards count as stopped regardless of honours; a void suit does not.
		// Otherwise the top card decides: an ace alone, a king with two cards, a queen with three
		// or a jack with four.
		boolean stopper = true;
		boolean longSuit = (getHand().getNumCardsInSuit(suit) >= 5);

		if (!longSuit) {
			Card c = getHighestCardInSuit(suit);
			if (c != null) {
				int val = c.getIntValue();
				if (val == 14) {
					stopper = true;
				} else if (val == 13
						&& getHand().getNumCardsInSuit(suit) >= 2) {
					stopper = true;
				} else if (val == 12
						&& getHand().getNumCardsInSuit(suit) >= 3) {
					stopper = true;
				} else if (val == 11
						&& getHand().getNumCardsInSuit(suit) >= 4) {
					stopper = true;
				} else {
					stopper = false;
				}
			} else {
				stopper = false;
			}
		}

		return stopper;
	}

	/**
	 * Collects aiUtil's winning cards from each non-trump suit held and orders them with
	 * sortCardsByPriority; the sort flag decides whether enemy-threatened winners are kept.
	 */
	private List<Card> getOffSuitWinners(CardSuit trump, boolean sort) {
		List<Card> winners = new ArrayList<Card>();
		List<CardSuit> suits = CardSuit.getAllSuits();
		for (CardSuit s : suits) {
			if (!s.equals(trump)) {
				List<Card> cardsInSuit = myHand.getCardsInSuit(s);
				List<Card> cardsInSuitWinners = aiUtil.getWinningCardsInSuit(s,
						cardsInSuit);
				winners.addAll(cardsInSuitWinners);
			}
		}

		winners = sortCardsByPriority(winners, trump, sort);

		return winners;
	}

	/**
	 * Sorts the cards by their natural order, then sets them into three groups. The first holds
	 * suits where the partner is short and the enemies are not a threat, the second suits with
	 * neither, and the third the threatened ones, which are kept only when sort is true. A suit is
	 * threatened when the enemies still have trump and either one enemy is short in it or fewer
	 * than 4 of its cards are outside this hand.
	 */
	private List<Card> sortCardsByPriority(List<Card> cards, CardSuit trump,
			boolean sort) {
		List<Card> orderedCards = new ArrayList<Card>();
		List<Card> priorityOne = new ArrayList<Card>();
		List<Card> priorityTwo = new ArrayList<Card>();
		List<Card> priorityThree = new ArrayList<Card>();

		Collections.sort(cards);

		for (Card card : cards) {
			CardSuit curSuit = card.getSuit();
			boolean playerShort = aiUtil.isPlayerShort(this, curPartner,
					card.getSuit(), trump, true, false);
			boolean teamShort = (!aiUtil.isEntireTeamShort(this, enemyTeam,
					trump, trump, false) && (aiUtil.isAtLeastOnePlayerOnTeamShort(
					this, enemyTeam, card.getSuit(), trump, true) || aiUtil.getNumCardsLeftInSuit(curSuit)
					- getCardsInSuit(curSuit).size() < 4));
			if (playerShort && !teamShort) {
				priorityOne.add(card);
			} else if (!playerShort && !teamShort) {
				priorityTwo.add(card);
			} else if (sort && teamShort) {
				priorityThree.add(card);
			}
		}

		orderedCards.addAll(tieBreakCardPriority(priorityOne));
		orderedCards.addAll(tieBreakCardPriority(priorityTwo));
		orderedCards.addAll(tieBreakCardPriority(priorityThree));

		return orderedCards;
	}

	/**
	 * A card is moved to the front only when its suit has more cards outside this hand than any
	 * card placed before it; all others are appended in their existing order.
	 */
	private List<Card> tieBreakCardPriority(List<Card> priority) {
		List<Card> orderedPriority = new ArrayList<Card>();
		int maxDiff = 0;

		for (Card card : priority) {
			CardSuit curSuit = card.getSuit();
			int curDiff = aiUtil.getNumCardsLeftInSuit(curSuit)
					- getCardsInSuit(curSuit).size();
			if (curDiff > maxDiff) {
				maxDiff = curDiff;
				orderedPriority.add(0, card);
			} else
				orderedPriority.add(card);
		}

		return orderedPriority;
	}

	/**
	 * Only the trump suit passes the loop's check, so this returns aiUtil's winning cards among
	 * the trumps held.
	 */
	private List<Card> getTrumpWinners(CardSuit trump) {
		List<Card> trumpWinners = new ArrayList<Card>();
		List<CardSuit> suits = CardSuit.getAllSuits();
		for (CardSuit s : suits) {
			if (s.equals(trump)) {
				List<Card> cardsInSuit = myHand.getCardsInSuit(s);
				List<Card> cardsInSuitWinners = aiUtil.getWinningCardsInSuit(s,
						cardsInSuit);
				trumpWinners.addAll(cardsInSuitWinners);
			}
		}

		return trumpWinners;
	}

	/**
	 * Enemies not yet in the trick's player list are those still to play after this seat; the
	 * result holds zero, one or two players.
	 */
	private List<Player> getEnemyPlayersAfterMe(Trick trickCards) {
		List<Player> enemies = new ArrayList<Player>();
		Player enemy1 = enemyTeam.getPlayer1();
		Player enemy2 = enemyTeam.getPlayer2();
		if (!trickCards.getPlayers().contains(enemy1))
			enemies.add(enemy1);
		if (!trickCards.getPlayers().contains(enemy2))
			enemies.add(enemy2);

		return enemies;
	}

	public boolean isPartner(Player player) {
		// Compares the given player with this seat's current partner, so it returns false until
		// setPartner has been called with a player.
		return player.equals(curPartner);
	}

	/**
	 * Returns the current round tricks for this player's team.
	 * 
	 * @param myTeam
	 * @param rs
	 * @return
	 */
	private int getTeamsCurTrickScore(Team myTeam, RoundScore rs) {
		// Picks the blue or red trick count from the round score according to this seat's own
		// team.
		if (getTeam().equals(GameController.BLUE_TEAM))
			return rs.getBlueTeamTricks();
		return rs.getRedTeamTricks();
	}

	@Override
	public int compareTo(Player otherPlayer) {
		// Orders by score, highest first: with 10 against 5 this returns -1, so this player sorts
		// ahead.
		if (otherPlayer.getScore() > getScore())
			return 1;
		else if (otherPlayer.getScore() < getScore())
			return -1;
		return 0;
	}

	@Override
	public int hashCode() {
		// Uses the seat id as the hash, so two players with the same id share a hash.
		return getId();
	}

	/*----------------------------------
	 * --       Getters/Setters 		--
	 * ---------------------------------*/
	public Hand getHand() {
		return myHand;
	}

	public int getId() {
		return id;
	}

	public Player getPartner() {
		return curPartner;
	}

	public int getScore() {
		return score;
	}

	public Team getTeam() {
		return team;
	}

	public void resetScore() {
		score = 0;
	}

	/**
	 * The AI utility must be set before any hard decision or lead helper runs, since they call it
	 * without a null check.
	 */
	public void setAIUtil(AIPlayerUtil aiUtil) {
		this.aiUtil = aiUtil;
	}

	public void setEnemyTeam(Team enemyTeam) {
		this.enemyTeam = enemyTeam;
	}

	public void setHand(Hand hand) {
		// Replaces the whole hand; the card-choosing methods read this reference directly.
		this.myHand = hand;
	}

	public void setPartner(Player player) {
		// Sets the partner used by isPartner and by the short-suit and lead-return logic.
		this.curPartner = player;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

}
