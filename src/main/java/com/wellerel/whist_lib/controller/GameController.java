/*
 * Runs a four-seat trick-taking card game: it deals a 52-card deck, settles trump, drives each
 * card play and trick, scores rounds, and saves or restores the game through the database helper.
 * Play runs as a chain of calls on background threads, setPlayersTurn to aiPlaysCard to playCard
 * to playCardComplete and back to setPlayersTurn. The chain sleeps between steps and posts every
 * view change to the UI thread with runOnUiThread. It stops when the human is to act, and the view
 * later comes back in through bidSubmitted or humanPlaysCard. setMainView must be called before
 * startGame, because both start paths call into mainView at once. The players, the dealer, the
 * current trick and the two static teams are the state all these methods share.
 */
package com.wellerel.whist_lib.controller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.infrastructure.AIPlayerUtil;
import com.wellerel.whist_lib.infrastructure.DatabaseAccessUtil;
import com.wellerel.whist_lib.infrastructure.DatabaseUtil;
import com.wellerel.whist_lib.infrastructure.TipsUtil;
import com.wellerel.whist_lib.infrastructure.ToastUtil;
import com.wellerel.whist_lib.infrastructure.UnlocksUtil;
import com.wellerel.whist_lib.model.Bid;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.CardValue;
import com.wellerel.whist_lib.model.Deck;
import com.wellerel.whist_lib.model.Hand;
import com.wellerel.whist_lib.model.RoundScore;
import com.wellerel.whist_lib.model.SaveGame;
import com.wellerel.whist_lib.model.Team;
import com.wellerel.whist_lib.model.Trick;
import com.wellerel.whist_lib.view.MainGame;
import com.wellerel.whist_lib.view.MainView;
import com.wellerel.whist_lib.view.WelcomeScreen;

import java.util.List;
import java.util.Random;

/**
 * Controls the overall game, deals with interaction between controller and view.
 *
 */
public class GameController {

	public static final boolean LOGGING = false;
	public static final boolean TESTING = false;
	public static final boolean PAID_APP = false;
	
	/**
	 * Static, so every controller instance shares these two team objects and the trick counts they
	 * hold; setupTeams reassigns their players on each round start and on resume.
	 */
	public static final Team BLUE_TEAM = new Team(Team.BLUE_TEAM);
	public static final Team RED_TEAM = new Team(Team.RED_TEAM);

	/**
	 * deal() steps through the full deck four cards at a time, which gives 13 passes.
	 */
	private static final int DECK_SIZE = 52;
	/**
	 * One trick per card of a 13-card hand; playCardComplete ends the round when both teams'
	 * tricks add up to this.
	 */
	public static final int NUM_TRICKS = 13;
	public static final int CARDS_PER_TRICK = 4;
	
	/**
	 * Pause lengths in ms. getAIWaitTime picks TIME_BETWEEN_CARDS_* for card plays and
	 * TIME_BETWEEN_TRICKS_* after a completed trick, according to the play speed preference.
	 */
	private static final int TIME_BETWEEN_TRICKS_MEDIUM = 1250;
	private static final int TIME_BETWEEN_TRICKS_FAST = 600;
	private static final int TIME_BETWEEN_TRICKS_SLOW = 1750;
	
	/**
	 * How long a full trick stays on the table before it is scored and cleared; the FAST value
	 * applies only at the fast play speed.
	 */
	private static final int DISPLAY_ENTIRE_TRICK_WAIT_FAST = 100;
	private static final int DISPLAY_ENTIRE_TRICK_WAIT = 500;
	private static final int BIDDING_START_WAIT = 333;
	private static final int BIDDING_COMPLETE_WAIT = 1000;
	private static final int DEALING_WAIT = 333;
	/**
	 * startNextBid uses this instead of DEALING_WAIT when the fancy card animation setting is
	 * chosen.
	 */
	private static final int DEALING_WAIT_FANCY = 1500;
	private static final int ROUND_START_WAIT = 1000;
	private static final int ROUND_COMPLETE_WAIT = 400;
	
	/**
	 * updateAnimSettings copies one of these into curAnimTime, which the view reads through
	 * getAnimTime.
	 */
	private static final int PLAY_CARD_ANIM_LENGTH_FAST = 200;	// ms
	private static final int PLAY_CARD_ANIM_LENGTH_MEDIUM = 275;
	private static final int PLAY_CARD_ANIM_LENGTH_SLOW = 400;
	
	private static final int TIME_BETWEEN_CARDS_FAST = 800;
	private static final int TIME_BETWEEN_CARDS_MEDIUM = 1250;
	private static final int TIME_BETWEEN_CARDS_SLOW = 1500;

	private HumanPlayer hPlayer;
	private AIPlayer aiPlayer1;
	private AIPlayer aiPlayer2;
	private AIPlayer aiPlayer3;
	/**
	 * Moves one seat along each round through getNextDealer. It is null before the first round and
	 * after gameComplete, and a null value makes the next pick random.
	 */
	private Player dealer;
	/**
	 * The seat due to act next. playCard advances it before the view is updated, so it already
	 * points past the player whose card is being shown.
	 */
	private Player currentPlayer;
	/**
	 * Winner of the latest trick, saved as the trick leader so a resumed game knows who leads;
	 * null until a trick is won.
	 */
	private Player lastTrickWonBy;
	
	private RoundScore roundScore;
	/**
	 * The one trick in progress. trickComplete clears this same object rather than replacing it,
	 * so a reference already handed to the view sees it empty afterwards.
	 */
	private Trick curTrick;
	
	private MainGame mainGame;
	private MainView mainView;
	
	private Deck myDeck;
	/**
	 * Card turned up from the deck when trump comes from the deal. biddingComplete adds it to the
	 * dealer's hand and roundComplete sets it back to null.
	 */
	private Card lastCard;
	/**
	 * Null until trump is settled, and biddingComplete does nothing while it is null. NO_TRUMP is
	 * a legal value.
	 */
	private CardSuit trumpSuit;
	/**
	 * Set to the dealer's team when bidding completes, and passed to each AI card choice.
	 */
	private Team callingTeam;
	
	private Resources res;
	
	private SharedPreferences preferences;
	
	private DatabaseUtil mDbHelper;
	private AIPlayerUtil aiPlayerUtil;
	
	/**
	 * True during the bidding phase and false once biddingComplete runs; resumeGame recomputes it
	 * from the saved hands.
	 */
	private boolean biddingOrPlaying;
	/**
	 * Set while the human must bid or play; saveGame writes a save only while this or roundEnding
	 * is true.
	 */
	private boolean humansTurn;
	
	/**
	 * Completed rounds in this game. It drives the alternate trump cycle, the first-round tip and
	 * the checks for a game decided in one round.
	 */
	private int roundsPlayed;
	private boolean overtime;
	/**
	 * Once set after a round in which the human trails by three or more, it stays set for the rest
	 * of the game.
	 */
	private boolean comeback;
	
	/**
	 * Retry counter for saveGame, which calls itself again while the game is between stable
	 * points.
	 */
	private int saveAttemptCount;
	
	// for determining if the round is completing
	private boolean roundEnding;
	
	// current card animation length in ms
	private int curAnimTime;
	
	// animation booleans
	private boolean basicAnim;
	private boolean standardAnim;
	private boolean fancyAnim;

	// unlock messages
	private String expertUnlock;
	/**
	 * Each of these holds a message from UnlocksUtil until a UI-thread runnable shows it as a
	 * toast and sets it back to null; null means there is nothing to show.
	 */
	private String luckyUnlock;
	private String dominationUnlock;
	private String comebackStrUnlock;
	private String oneHandUnlock;
	private String irlUnlock;
	private String tenUnlock;
	private String moronicUnlock;
	private String gettingStartedUnlock;
	private String makingProgressUnlock;
	
    /**
     * Constructs a new GameController object using a MainGame for context.
     */
	public GameController(MainGame mainGame) {
		// Starts in the bidding phase with no trump, no turned-up card and no trick leader.
		this.biddingOrPlaying = true;
		this.lastCard = null;
		this.trumpSuit = null;
		this.callingTeam = null;
		this.lastTrickWonBy = null;
		this.humansTurn = false;
		this.curTrick = new Trick();
		this.roundsPlayed = 0;
		this.overtime = false;
		this.comeback = false;
		this.saveAttemptCount = 0;
		this.roundEnding = false;
		this.curAnimTime = 0;
		this.basicAnim = false;
		this.standardAnim = false;
		this.fancyAnim = false;
		
		this.mainGame = mainGame;
		// Every setting is read from these preferences. Each boolean preference falls back to its
		// resource default string compared with "true".
		preferences = PreferenceManager.getDefaultSharedPreferences(this.mainGame);
		res = this.mainGame.getResources();
		
        // Create our database
		mDbHelper = DatabaseAccessUtil.getDatabase(this.mainGame);
		
		// Built on the static team objects that trickComplete credits, so the round score reads
		// the trick counts as they rise.
		roundScore = new RoundScore(BLUE_TEAM, RED_TEAM);
		hPlayer = new HumanPlayer(this, this.mainGame, preferences);
		aiPlayer1 = new AIPlayer(this, this.mainGame, Player.AI_PLAYER1_ID, hPlayer, aiPlayer2, aiPlayer3, preferences);
		aiPlayer2 = new AIPlayer(this, this.mainGame, Player.AI_PLAYER2_ID, hPlayer, aiPlayer1, aiPlayer3, preferences);
		aiPlayer3 = new AIPlayer(this, this.mainGame, Player.AI_PLAYER3_ID, hPlayer, aiPlayer1, aiPlayer2, preferences);
		// One AIPlayerUtil, seeded with a fresh full deck, is shared by all four players.
		// startRound resets it each round, and trickComplete feeds it every finished trick.
		aiPlayerUtil = new AIPlayerUtil(createDeck(), hPlayer, aiPlayer1, aiPlayer2, aiPlayer3);
		hPlayer.setAIUtil(aiPlayerUtil);
		aiPlayer1.setAIUtil(aiPlayerUtil);
		aiPlayer2.setAIUtil(aiPlayerUtil);
		aiPlayer3.setAIUtil(aiPlayerUtil);
	}

	/**
	 * Starts a new game, or resumes the saved game if its data is valid.
	 */
	public void startGame(boolean newGame) {
		if (newGame) {
			startNewGame();
		} else {
			SaveGame saveGame = mDbHelper.getSaveGame();
			// A missing or invalid save falls back to a fresh game instead of failing.
			if (saveGame != null && saveGame.isSavedDataValid()) {
				// The trick history goes into the shared AIPlayerUtil before resumeGame, so the AI
				// players see the tricks already played this round.
				aiPlayerUtil.tricksPlayedFromDbString(this, mDbHelper.getTricksPlayed());
				resumeGame(saveGame);
			} else {
				startNewGame();
			}
		}
	}
	
	/**
	 * Starts a new game.
	 */
	private void startNewGame() {
		boolean faceCards = preferences.getBoolean(res.getString(R.string.face_cards), 
				res.getString(R.string.face_cards_default).equals("true"));
		String selectSuitText = res.getString(R.string.selectSuit);
		
		// Caches speed and animation settings so that later isBasicPlusAnim and isStandardPlusAnim
		// calls reflect the current preferences.
		updateAnimSettings();
		
		mainView.init(true, faceCards, selectSuitText);
		hPlayer.setTeam(BLUE_TEAM);
		
		roundsPlayed = 0;
		overtime = false;
		comeback = false;
		
		// startRound does the rest on this thread, posting the deal to the UI thread.
		startRound();
	}
	
	/**
	 * Resumes a previous game.
	 */
	public void resumeGame(SaveGame game) {
		if (game != null) {
			boolean faceCards = preferences.getBoolean(res.getString(R.string.face_cards), 
					res.getString(R.string.face_cards_default).equals("true"));
			String selectSuitText = res.getString(R.string.selectSuit);
			
			updateAnimSettings();
			
			// Resumes to bidding only if the saved human hand is full and neither team has a
			// trick. Any other saved state resumes mid-play; for example, a full hand with Blue on
			// 1 trick resumes to play.
			biddingOrPlaying = !(game == null || game.getHHand() == null || game.getHHand().getNumCards() != Hand.MAX_CARDS
					|| game.getBlueTricks() != 0 || game.getRedTricks() != 0);
			
			mainView.init(false, faceCards, selectSuitText);
			hPlayer.setTeam(BLUE_TEAM);
			
			roundsPlayed = game.getRoundsPlayed();
			overtime = game.getOvertime() == 1;
			comeback = game.getComeback() == 1;
			
			// The saved trick leader is both the last trick's winner and, further down, the player
			// whose turn resumes.
			lastTrickWonBy = getPlayer(game.getTrickLeader());
			trumpSuit = game.getTrump();
			
			hPlayer.setScore(game.getHPlayerScore());
			aiPlayer1.setScore(game.getAiPlayer1Score());
			aiPlayer2.setScore(game.getAiPlayer2Score());
			aiPlayer3.setScore(game.getAiPlayer3Score());
			
			// Any id that is not one of the first three maps to aiPlayer3, including the -1 that
			// saveGame writes when there is no dealer.
			int dealerId = game.getDealer();
			if (dealerId == Player.HUMAN_PLAYER_ID) {
				dealer = hPlayer;
			} else if (dealerId == Player.AI_PLAYER1_ID) {
				dealer = aiPlayer1;
			} else if (dealerId == Player.AI_PLAYER2_ID) {
				dealer = aiPlayer2;
			} else {
				dealer = aiPlayer3;
			}

			hPlayer.setHand(game.getHHand());
			aiPlayer1.setHand(game.getAi1Hand());
			aiPlayer2.setHand(game.getAi2Hand());
			aiPlayer3.setHand(game.getAi3Hand());
		}
		
		if (!biddingOrPlaying) {
			// resume to playing trick
			if (game != null) {
				// Teams, partners and enemy teams are set again before the view shows the player
				// sections.
				setupTeams();
				mainView.updatePlayerSections(true, roundsPlayed, hPlayer, aiPlayer1, aiPlayer2, aiPlayer3);
				mainView.addCardsToHumanHand(hPlayer.getHand());
				mainView.biddingComplete(dealer, lastCard, true, trumpSuit);
				// The saved trick counts go on the static teams, so roundScore and the view show
				// them.
				BLUE_TEAM.setTrickCount(game.getBlueTricks());
				RED_TEAM.setTrickCount(game.getRedTricks());
				mainView.setTrickScore(roundScore);
				// A save taken as the round ended resumes straight to the game-over or
				// round-complete screen instead of to a turn.
				roundEnding = game.getRoundEnding() == 1;
				currentPlayer = getPlayer(game.getTrickLeader());
			}
			
			// check if round is completing
			if (roundEnding) {
				if (isGameOver()) {
					mainView.gameEnding();
				} else {
					mainGame.roundComplete(roundScore); 
				}
			} else if (game != null) {
				// Continues the turn chain from the saved leader. If that is the human, it only
				// posts autoPlayCard and returns.
				setPlayersTurn(currentPlayer);
			}			
		} else if (game != null) {
			// resume to bidding round
			boolean alternateTrump = preferences.getBoolean(res.getString(R.string.alternate_trump), 
					res.getString(R.string.alternate_trump_default).equals("true"));
			boolean dealersChoice = preferences.getBoolean(res.getString(R.string.dealers_choice), 
					res.getString(R.string.dealers_choice_default).equals("true"));
			mainView.addCardsToHumanHand(hPlayer.getHand());
			setupTeams();
			mainView.updatePlayerSections(true, roundsPlayed, hPlayer, aiPlayer1, aiPlayer2, aiPlayer3);
			
			// Uses the same five-round cycle as startRound; for example, roundsPlayed 7 gives 7 %
			// 5 = 2, which is spades. With the option off, the saved trump is kept.
			if (alternateTrump) {
				if (roundsPlayed % 5 == 0) {
					trumpSuit = CardSuit.HEARTS;
				} else if (roundsPlayed % 5 == 1) {
					trumpSuit = CardSuit.DIAMONDS;
				} else if (roundsPlayed % 5 == 2) {
					trumpSuit = CardSuit.SPADES;
				} else if (roundsPlayed % 5 == 3) {
					trumpSuit = CardSuit.CLUBS;
				} else {
					trumpSuit = CardSuit.NO_TRUMP;
				}
			}
			// dealer's choice starts a bidding round, otherwise the trump is already set
			if (dealersChoice) {
				startBidding();
			} else {
				// Without dealer's choice the trump is already known. This thread only shows the
				// bidding screen, pauses, then completes bidding with that trump.
				Thread biddingThread = new Thread(new Runnable() {
					public void run() {
						mainGame.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mainView.startBidding(dealer, lastCard, isStandardPlusAnim(), false);
							}
						});
						waitInMilliSecs(BIDDING_COMPLETE_WAIT);
						biddingComplete(trumpSuit, false);
					}
				});
				biddingThread.start();
			}
		}
	}
	
	/**
	 * Starts the current round. Dealer is selected, deck is shuffled and cards are given to the players.
	 */
	public void startRound() {
		// Cleared first so that a save taken during the new deal is not marked as a round ending.
		roundEnding = false;
		boolean alternateTrump = preferences.getBoolean(res.getString(R.string.alternate_trump), 
				res.getString(R.string.alternate_trump_default).equals("true"));
		boolean dealersChoice = preferences.getBoolean(res.getString(R.string.dealers_choice), 
				res.getString(R.string.dealers_choice_default).equals("true"));
		
		// AIPlayerUtil gets a fresh full deck and the four players, which resets what the AI
		// tracks from the last round.
		aiPlayerUtil.roundComplete(createDeck(), hPlayer, aiPlayer1, aiPlayer2, aiPlayer3);
		
		// resets round scores
		roundScore.resetScores();
		// Teams are set before dealing because biddingComplete later reads dealer.getTeam().
		setupTeams();
		
		dealer = getNextDealer();
		if (roundsPlayed == 0) {
			mainView.startFirstRound(aiPlayer1, aiPlayer2, aiPlayer3);
		} else {
			mainView.roundComplete();
		}
		mainView.updatePlayerSections(false, roundsPlayed, hPlayer, aiPlayer1, aiPlayer2, aiPlayer3);
		deal(!alternateTrump && !dealersChoice);	// if either alternateTrump or dealersChoice is selected, we don't want to automatically turn up a card
		
		// The cycle follows completed rounds: 0 hearts, 1 diamonds, 2 spades, 3 clubs, 4 no trump,
		// then it repeats. For example, roundsPlayed 9 gives 9 % 5 = 4, which is no trump. deal()
		// turns no card up while this option is on.
		if (alternateTrump) {
			if (roundsPlayed % 5 == 0) {
				trumpSuit = CardSuit.HEARTS;
			} else if (roundsPlayed % 5 == 1) {
				trumpSuit = CardSuit.DIAMONDS;
			} else if (roundsPlayed % 5 == 2) {
				trumpSuit = CardSuit.SPADES;
			} else if (roundsPlayed % 5 == 3) {
				trumpSuit = CardSuit.CLUBS;
			} else {
				trumpSuit = CardSuit.NO_TRUMP;
			}
		}

		displayStartRoundTip();
		
		// Without dealer's choice the trump is already set, by the turned-up card or by the
		// alternate cycle, so no bid is asked for.
		if (!dealersChoice) {
			Thread biddingThread = new Thread(new Runnable() {
				public void run() {
					mainGame.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainView.startBidding(dealer, lastCard, isStandardPlusAnim(), false);
						}
					});
					waitInMilliSecs(BIDDING_COMPLETE_WAIT);
					biddingComplete(trumpSuit, false);
				}
			});
			biddingThread.start();
		} else {
			startBidding();
		}
	}

	/**
	 * The next dealer is determined and returned.
	 * @return the next dealer
	 */
	private Player getNextDealer() {
		//Determine dealer
		Player newDealer = null;
		// In the first round a time-seeded Random picks one of the four seats, with nextInt(4)
		// giving 0 to 3.
		if (dealer == null) {
			int randomNum = new Random(System.currentTimeMillis()).nextInt(4);
			
			if (randomNum == 0) {
				newDealer = hPlayer;
			} else if (randomNum == 1) {
				newDealer = aiPlayer1;
			} else if (randomNum == 2) {
				newDealer = aiPlayer2;
			} else {
				newDealer = aiPlayer3;
			}
		} else if (dealer.equals(hPlayer)) {
			newDealer = aiPlayer1;
		} else if (dealer.equals(aiPlayer1)) {
			newDealer = aiPlayer2;
		} else if (dealer.equals(aiPlayer2)) {
			newDealer = aiPlayer3;
		} else {
			newDealer = hPlayer;
		}
		
		return newDealer;
	}
	
	/**
	 * Deal the cards to the players.
	 */
	private void deal(boolean turnUpCard) {
		final Hand humanHand = new Hand();
		final Hand aiHand1 = new Hand();
		final Hand aiHand2 = new Hand();
		final Hand aiHand3 = new Hand();
		
		// A new ordered deck every round, shuffled with DECK_SIZE as its argument.
		myDeck = createDeck();
		myDeck.shuffle(DECK_SIZE);
		
		if (turnUpCard) {
			// The turned-up card is read from the end of the card list before any card is dealt,
			// and its suit becomes trump.
			lastCard = myDeck.getCards().get(myDeck.getNumCards() - 1);
			trumpSuit = lastCard.getSuit();
		}
		
		// deal cards into player's hands and update deck
		for (int i = 0; i < DECK_SIZE; i += 4) {
			if (dealer.equals(aiPlayer1)) {
				aiHand2.addCard(myDeck.getNextCard());
				aiHand3.addCard(myDeck.getNextCard());
				humanHand.addCard(myDeck.getNextCard());
				// if a card was turned up, the dealer's last card stays in the kitty
				if (!turnUpCard || (i + 4) != DECK_SIZE) {
					aiHand1.addCard(myDeck.getNextCard());
				}
			} else if (dealer.equals(aiPlayer2)) {
				aiHand3.addCard(myDeck.getNextCard());
				humanHand.addCard(myDeck.getNextCard());
				aiHand1.addCard(myDeck.getNextCard());
				if (!turnUpCard || (i + 4) != DECK_SIZE) {
					aiHand2.addCard(myDeck.getNextCard());
				}
			} else if (dealer.equals(aiPlayer3)) {
				humanHand.addCard(myDeck.getNextCard());
				aiHand1.addCard(myDeck.getNextCard());
				aiHand2.addCard(myDeck.getNextCard());
				if (!turnUpCard || (i + 4) != DECK_SIZE) {
					aiHand3.addCard(myDeck.getNextCard());
				}
			} else {
				aiHand1.addCard(myDeck.getNextCard());
				aiHand2.addCard(myDeck.getNextCard());
				aiHand3.addCard(myDeck.getNextCard());
				if (!turnUpCard || (i + 4) != DECK_SIZE) {
					humanHand.addCard(myDeck.getNextCard());
				}
			}
		}
		// The human's hand is set on this thread but shown on the UI thread; the AI hands are set
		// after the post.
		hPlayer.setHand(humanHand);
		mainGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainView.addCardsToHumanHand(humanHand);

				mainView.deal(dealer);				
			}
		});
		
		aiPlayer1.setHand(aiHand1);
		aiPlayer2.setHand(aiHand2);
		aiPlayer3.setHand(aiHand3);
	}
	
	/**
	 * Set up teams, teams are blue and red (hPlayer and aiPlayer2 are blue, aiPlayer1 and aiPlayer3 are red).
	 */
	private void setupTeams(){
		aiPlayer1.setTeam(RED_TEAM);
		aiPlayer2.setTeam(BLUE_TEAM);
		aiPlayer3.setTeam(RED_TEAM);
		
		BLUE_TEAM.setPlayers(hPlayer, aiPlayer2);
		RED_TEAM.setPlayers(aiPlayer1, aiPlayer3);
		
		hPlayer.setPartner(aiPlayer2);
		hPlayer.setEnemyTeam(RED_TEAM);
		aiPlayer1.setPartner(aiPlayer3);
		aiPlayer1.setEnemyTeam(BLUE_TEAM);
		aiPlayer2.setPartner(hPlayer);
		aiPlayer2.setEnemyTeam(RED_TEAM);
		aiPlayer3.setPartner(aiPlayer1);
		aiPlayer3.setEnemyTeam(BLUE_TEAM);
	}
	
	/**
	 * Shows at most one tip per round start when tips are on. In the first round it is the play
	 * tip; otherwise it is the first of the save, find-tips and progress tips whose
	 * rounds-completed threshold (4, 8, 12) is met and which the database has not recorded. For
	 * example, 9 rounds completed with the save tip recorded gives the find-tips tip.
	 */
	private void displayStartRoundTip() {
		boolean showTips = preferences.getBoolean(res.getString(R.string.show_tips), 
				res.getString(R.string.show_tips_default).equals("true"));
		
		if (showTips) {
			int roundsCompletedAllDifficulties = mDbHelper.getRoundsCompleted(mainGame);

			if (roundsPlayed == 0) {
				TipsUtil.displayTip(mainGame, mDbHelper, mainGame, R.string.play_card_tip);
			} else if (roundsCompletedAllDifficulties >= 4 
					&& !mDbHelper.databaseContainsTip(res.getResourceName(R.string.save_tip))) {
				TipsUtil.displayTip(mainGame, mDbHelper, mainGame, R.string.save_tip);
			} else if (roundsCompletedAllDifficulties >= 8 
					&& !mDbHelper.databaseContainsTip(res.getResourceName(R.string.find_tips_tip))) {
				TipsUtil.displayTip(mainGame, mDbHelper, mainGame, R.string.find_tips_tip);
			} else if (roundsCompletedAllDifficulties >= 12 
					&& !mDbHelper.databaseContainsTip(res.getResourceName(R.string.progress_tip))) {
				TipsUtil.displayTip(mainGame, mDbHelper, mainGame, R.string.progress_tip);
			}
		}
	}
	
	/**
	 * Starts the bidding for trump.
	 */
	private void startBidding() {
		// Runs on a new thread so the sleeps below do not block the caller.
		Thread biddingThread = new Thread(new Runnable() {
			public void run() {
				biddingOrPlaying = true;
				// The pause state is read before posting, so the view receives the value at this
				// moment.
				final boolean paused = mainGame.isPaused();
				mainGame.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.startBidding(dealer, lastCard, isStandardPlusAnim(), paused);
					}
				});
				
				waitInMilliSecs(BIDDING_START_WAIT);
				// Only the dealer is asked, and that one bid sets trump through bidSubmitted.
				startNextBid(dealer);
			}
		});
		biddingThread.start();
	}
	
	/**
	 * Start the next bid. If it's the human's turn then let the human player make their bid, 
	 * otherwise get the bid from the AI player.
	 * @param player
	 */
	private void startNextBid(Player player) {
		// Waits longer when the card animation setting is the fourth entry of anim_settings, the
		// same entry that updateAnimSettings treats as fancy.
		if (preferences.getString(res.getString(R.string.card_animations), 
				res.getString(R.string.card_animations_default)).equals(res.getStringArray(R.array.anim_settings)[3])) {
			waitInMilliSecs(DEALING_WAIT_FANCY);
		} else {
			waitInMilliSecs(DEALING_WAIT);
		}
		
		// The human's bid comes back later from the view through bidSubmitted.
		if (player.getId() == Player.HUMAN_PLAYER_ID) {
			humansTurn = true;
			mainGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.humansTurnToBid(isStandardPlusAnim());
				}
			});
		} else {
			// An AI bid is handled on this thread straight away, and the call goes on through
			// biddingComplete into the first turns.
			Bid bid = player.bid();
			bidSubmitted(bid);
		}
	}

	/**
	 * Finds the next player in turn.
	 * @param player the player to base the next player off
	 * @return the next player
	 */
	public Player getNextPlayer(Player player){
		// Seats rotate human, aiPlayer1, aiPlayer2, aiPlayer3. aiPlayer3 and any unknown id both
		// give the human.
		Player nextPlayer = hPlayer;
		if(player.getId() == Player.HUMAN_PLAYER_ID){
			nextPlayer = aiPlayer1;
		}else if(player.getId() == Player.AI_PLAYER1_ID){
			nextPlayer = aiPlayer2;
		}else if(player.getId() == Player.AI_PLAYER2_ID){
			nextPlayer = aiPlayer3;
		}
		return nextPlayer;
	}
	
	/**
	 * Processes the bid that was submitted.
	 * @param bid the bid that was submitted
	 */
	public void bidSubmitted(final Bid bid) {
		if (bid.getPlayer().getId() == Player.HUMAN_PLAYER_ID)
			humansTurn = false;
		// The field is set before biddingComplete because that method proceeds only when the field
		// is non-null.
		trumpSuit = bid.getSuit();

		final boolean paused = mainGame.isPaused();
		
		mainGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainView.bidSubmitted(bid, paused, isBasicPlusAnim(), isStandardPlusAnim());
			}
		});
		
		biddingComplete(bid.getSuit(), false);
	}
	
	/**
	 * Complete the bidding round and start the playing phase.
	 * @param trumpSuit the suit that was selected as trump
	 * @param skipPlayerTurn whether to skip starting the next player's turn
	 */
	public void biddingComplete(CardSuit trumpSuit, final boolean skipPlayerTurn) {
		// Checks the field, not the argument, so a call made before any trump is set does nothing.
		if (this.trumpSuit != null) {
			biddingOrPlaying = false;
			this.trumpSuit = trumpSuit;

			if (lastCard != null) {
				// The dealer takes the turned-up card into hand, which brings a 12-card hand back
				// to 13.
				dealer.getHand().addCard(lastCard);
			}
			
			waitInMilliSecs(BIDDING_COMPLETE_WAIT);
			
			mainGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.biddingComplete(dealer, lastCard, skipPlayerTurn, GameController.this.trumpSuit);
				}
			});
			
			// The calling team is always the dealer's, since only the dealer bids.
			callingTeam = dealer.getTeam();
			
			// skipPlayerTurn lets a caller show the completed bid without starting play.
			if (!skipPlayerTurn) {
				currentPlayer = dealer;
				
				// no pause when the human leads
				if (!currentPlayer.equals(aiPlayer3)) {
					waitInMilliSecs(BIDDING_COMPLETE_WAIT);
				}
	
				// The first lead goes to the seat after the dealer.
				Player nextPlayer = getNextPlayer(currentPlayer);
				setPlayersTurn(nextPlayer);
			}
		}
	}

	/**
	 * It is now the turn of the given player, this method takes care of starting the play.
	 * @param player the player whose turn it is
	 */
	public void setPlayersTurn(final Player player){
		// The human path does not wait for a card. It pauses, posts autoPlayCard and returns,
		// which ends the call chain until humanPlaysCard is called.
		if(player.getId() == Player.HUMAN_PLAYER_ID){		// Human's turn
			humansTurn = true;
			// The lead suit is null when the human leads the trick.
			final CardSuit leadSuit = curTrick.getCards().size() > 0 ? curTrick.getCards().get(0).getSuit() : null;
			final boolean autoPlayLast = preferences.getBoolean(res.getString(R.string.auto_play_last), 
					res.getString(R.string.auto_play_last_default).equals("true"));
			final boolean autoPlayValid = preferences.getBoolean(res.getString(R.string.auto_play_valid), 
					res.getString(R.string.auto_play_valid_default).equals("true"));
			
			// While paused there is no wait and no auto play, but humansTurn is still set, so
			// saveGame can store this point.
			if (!mainGame.isPaused()) {
				humanWait();
				mainGame.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.autoPlayCard(autoPlayLast, autoPlayValid, player.getHand(), leadSuit);
					}
				});
			}
		}else{							// Opponent's turn
			humansTurn = false;
			// Any seat other than the human is cast to AIPlayer, and its chosen card is played at
			// once on this thread.
			aiPlaysCard((AIPlayer)player, ((AIPlayer)player).playCard(callingTeam, roundScore, trumpSuit, curTrick));
		}
	}

    /**
     * Play a card selected by the human player.
     * @param card
     * @param view
     * @param backgroundId
     * @param width
     * @param height
     * @param keepFront
     */
	public void humanPlaysCard(final Card card, View view, final int backgroundId, final int width, final int height, final boolean keepFront) {
		// Cleared before playCard so that a save attempted during the animation waits for the next
		// stable point.
		humansTurn = false;
		playCard(hPlayer, hPlayer.playCard(card), view, backgroundId, width, height, keepFront);
	}

	/**
	 * Play an AI players card.
	 */
	public void aiPlaysCard(final AIPlayer aiPlayer, final Card card) {
		playCard(aiPlayer, card, null, 0, 0, 0, false);
	}
	
	/**
	 * Plays the card that was selected for this round and counts it towards the trick by calling 
	 * playCardComplete.
	 * @param player the player playing the card
	 * @param card the card selected by the player
	 * @param view the view of the card
	 * @param backgroundId the resource id of the back of the card
	 * @param width the width of the card
	 * @param height the height of the card
	 * @param keepFront animate the front of the card
	 */
	public void playCard(final Player player, final Card card, 
			final View view, final int backgroundId, final int width, final int height, final boolean keepFront) {
		
		boolean humanCardPlayed = player.equals(hPlayer);
		// The next seat is chosen before the card is added, so humansTurnNext below refers to the
		// player after this one.
		currentPlayer = getNextPlayer(player);
		
		curTrick.addCard(card, player);

		// True when this card is the fourth of the trick.
		boolean trickComplete = curTrick.getNumCards() == CARDS_PER_TRICK;
		boolean humansTurnNext = currentPlayer.equals(hPlayer);
		final int aiWaitTime = getAIWaitTime(true);
		
		if (!humanCardPlayed) {
			// Gray-out is passed on only when this card leads the trick.
			final boolean grayOutCardsAvail = isGrayOutCardsAvailable() && curTrick.getNumCards() == 1;
			final Trick trick = curTrick;
			final ImageView cardImage = new ImageView(mainGame);
			if (!player.equals(hPlayer)) {
				cardImage.setBackgroundResource(card.getResourceId());
			}
			// True during the first trick, before either team has taken a trick; the view uses it
			// together with dealer and lastCard.
			final boolean dealingWait = roundScore.getBlueTeamTricks() == 0 && roundScore.getRedTeamTricks() == 0;
			
			mainGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.playAICardOntoTable(grayOutCardsAvail, trick, player, card, cardImage, width, height, dealingWait, dealer, lastCard);					

				}
			});
		} else {
	    	mainGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.playHumanCardOntoTable(player, card, view, backgroundId, width, height, keepFront);
				}
			});			
		}

		// wait after a completed trick, or before an AI player plays the next card
		if (!trickComplete) {
			// After a non-final card the pause is skipped when the human is next, so the human can
			// act at once. After the fourth card the pause always happens before the trick is
			// scored.
			if (!humansTurnNext) {
				waitInMilliSecs(aiWaitTime);
			}		
		} else {
			waitInMilliSecs(aiWaitTime);
		}
		
		// playCardComplete carries the chain on to the next turn or to the end of the trick.
		playCardComplete(player);
	}
	
	/**
	 * Reads the gray-out preference on each call; the kitty runnable also calls this on the UI
	 * thread.
	 */
	public boolean isGrayOutCardsAvailable() {
		return preferences.getBoolean(res.getString(R.string.gray_out_cards), 
				res.getString(R.string.gray_out_cards_default).equals("true"));
	}
	
	/**
	 * Completes the play of the current card. If the trick is complete it is handled accordingly.
	 */
	private void playCardComplete(final Player player) {

		if (curTrick.getNumCards() == CARDS_PER_TRICK) {		// Display completed trick
			// The winner is found before trickComplete, which clears the trick.
			final Player trickWinner = curTrick.getWinningPlayer(trumpSuit);
			boolean winnerIsAI = !trickWinner.equals(hPlayer);
			
			final boolean faceCardSetting = preferences.getBoolean(res.getString(R.string.face_cards), 
					res.getString(R.string.face_cards_default).equals("true"));
			
			trickComplete(curTrick, trickWinner);
			
			// Read after trickComplete has credited the winner on the team objects that roundScore
			// was built from. For example, Blue 7 plus Red 6 equals 13, which ends the round.
			boolean roundOver = roundScore.getBlueTeamTricks() + roundScore.getRedTeamTricks() == NUM_TRICKS;
			// The fast entry of play_speed, index 2, shortens the hold on the full trick from 500
			// ms to 100 ms.
			if (preferences.getString(res.getString(R.string.ai_play_speed), 
					res.getString(R.string.ai_play_speed_default)).equals(res.getStringArray(R.array.play_speed)[2])) {
				waitInMilliSecs(DISPLAY_ENTIRE_TRICK_WAIT_FAST);
			} else {
				waitInMilliSecs(DISPLAY_ENTIRE_TRICK_WAIT);	// Hold off before cleaning up the trick
			}
			
			// The after-trick pause, split 70/30 around the cleanup below; for example, 1250 ms
			// gives 875 ms and then 375 ms.
			int msWait = getAIWaitTime(false);
			final int trickWinnerId = trickWinner.getId();
			final boolean paused = mainGame.isPaused();
			mainGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainView.trickComplete(roundScore, trickWinnerId, paused, isBasicPlusAnim());
				}
			});
			
			if (roundOver) {
				waitInMilliSecs(ROUND_COMPLETE_WAIT);
				// roundComplete runs before the table is cleared, so the final trick stays visible
				// through the round-end work.
				roundComplete();
				mainGame.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.cleanUpTrick(faceCardSetting);
					}
				});
			
			} else {
				// When an AI won, the table is cleared before it leads. When the human won, the
				// turn is started first: setPlayersTurn returns after posting, and the cleanup
				// then runs while the human chooses.
				if (winnerIsAI) {
					waitInMilliSecs((int)(msWait * .7));
					mainGame.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainView.cleanUpTrick(faceCardSetting);
						}
					});
					waitInMilliSecs((int)(msWait * .3));
					currentPlayer = trickWinner;
					setPlayersTurn(currentPlayer);
				} else {
					currentPlayer = trickWinner;
					setPlayersTurn(currentPlayer);
					waitInMilliSecs((int)(msWait * .7));
					mainGame.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mainView.cleanUpTrick(faceCardSetting);
						}
					});
					waitInMilliSecs((int)(msWait * .3));
				}
			}
			
		} else {			// Trick is not complete, continue
			boolean alternateTrump = preferences.getBoolean(res.getString(R.string.alternate_trump), 
					res.getString(R.string.alternate_trump_default).equals("true"));
			boolean dealersChoice = preferences.getBoolean(res.getString(R.string.dealers_choice), 
					res.getString(R.string.dealers_choice_default).equals("true"));
			
			// During the first trick, with a turned-up card still on the table, the kitty card is
			// moved into the dealer's hand on screen once three cards are down. The fourth card
			// belongs to the dealer, who plays last in that trick.
			if (lastCard != null && roundScore.getBlueTeamTricks() == 0 && roundScore.getRedTeamTricks() == 0
					&& curTrick.getNumCards() == 3 && mainView.kittyCardIsOnTable()) {
				mainGame.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.addKittyCardToPlayer(isGrayOutCardsAvailable(), dealer, lastCard, curTrick.getCards().get(0).getSuit());
					}
				});
				waitInMilliSecs(getAIWaitTime(true));
				currentPlayer = getNextPlayer(player);
				setPlayersTurn(currentPlayer);
			} else {
				currentPlayer = getNextPlayer(player);
				setPlayersTurn(currentPlayer);
			}
		}
	}

	/**
	 * Distribute the trick to the winning team, remove the cards from the player's hands, 
	 * record the trick in AIPlayerUtil and clear the current trick.
	 * @param trick
	 * @param player
	 */
	private void trickComplete(Trick trick, Player player) {
		// The trick goes on the winner's static team object, blue or red.
		Team winningTeam = player.getTeam();
		if (winningTeam.equals(BLUE_TEAM)) {
			BLUE_TEAM.addTrick();
		} else {
			RED_TEAM.addTrick();
		}
		
		// A clone is recorded because the trick object is cleared below and reused.
		aiPlayerUtil.recordTrick(trick.clone());
		
		List<Player> players = trick.getPlayers();
		List<Card> cards = trick.getCards();
		// Players and cards are paired by index, which is the order they were played.
		for (int i = 0; i < players.size(); i++) {
			players.get(i).removeCardFromHand(cards.get(i));
		}
		
		// Lucky unlock: the human wins the trick while a suit is trump, using a card that is not
		// trump and has value 7 or less. For example, with spades as trump the human wins with the
		// 6 of hearts.
		Card curWinningCard = trick.getCurWinningCard(trumpSuit);
		if (trick.getWinningPlayer(trumpSuit).equals(hPlayer) && !trumpSuit.equals(CardSuit.NO_TRUMP) 
				&& !curWinningCard.getSuit().equals(trumpSuit) && curWinningCard.getIntValue() <= 7) {
			luckyUnlock = UnlocksUtil.unlockingLucky(mainGame);
			mainGame.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (luckyUnlock != null) {
						ToastUtil.showToast(mainGame, luckyUnlock, ToastUtil.ToastType.UNLOCK);
						luckyUnlock = null;
					}
				}
			});
			String difficulty = preferences.getString(res.getString(R.string.difficulty), 
					res.getString(R.string.difficulty_default));
			mDbHelper.setLucky(mainGame, difficulty);
		}
		
		// This clears curTrick itself, since playCardComplete passes it in.
		trick.clear();
		lastTrickWonBy = player;
	}

	/**
	 * Complete the round. Calculate the round score and deal with stats like games completed
	 * and round/game history.
	 */
	public void roundComplete() {
		// Set first so that saveGame will store this point and resumeGame goes straight to the
		// round-end screen.
		roundEnding = true;
		boolean thatsOdd = preferences.getBoolean(res.getString(R.string.thats_odd), 
				res.getString(R.string.thats_odd_default).equals("true"));
		
		// Captured before updateScores adds the round to the player totals and before the hands
		// are emptied.
		final int blueTricksToSave = roundScore.getBlueTeamTricks();
		final int redTricksToSave = roundScore.getRedTeamTricks();
		final int scoreToSaveBlue = roundScore.getBlueTeamScore(thatsOdd);
		final int scoreToSaveRed = roundScore.getRedTeamScore(thatsOdd);
		// Incremented before isGameOver and the unlock checks, so a game decided in its first
		// round sees roundsPlayed 1.
		roundsPlayed++;
		
		updateScores(roundScore, thatsOdd);
		mainGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Decided on the UI thread after updateScores, so the totals already include this
				// round.
				if (isGameOver()) {
					mainView.gameEnding();
				} else {
					mainGame.roundComplete(roundScore); 
				}
			}
		});
		
		displayUnlock();
		lastCard = null;
		// Hands are emptied so that a save made after this has no cards to restore.
		hPlayer.getHand().removeAllCards();
		aiPlayer1.getHand().removeAllCards();
		aiPlayer2.getHand().removeAllCards();
		aiPlayer3.getHand().removeAllCards();
		
		waitInMilliSecs(500);

		// Stats are written after the view has been told, and after a 500 ms pause.
		saveRoundAndGameCompleteInfoToDb(blueTricksToSave, redTricksToSave, scoreToSaveBlue, scoreToSaveRed);
	}
	
	/**
	 * Collects unlock messages on this thread, then one UI runnable shows each non-null message as
	 * a toast and clears it. The game-end unlocks need a blue win, the moronic one needs a loss in
	 * the first round, and the one-hand check runs every round.
	 */
	private void displayUnlock() {
		String difficulty = preferences.getString(res.getString(R.string.difficulty), 
				res.getString(R.string.difficulty_default));

		if (isGameOver()) {
			if (getWinningTeam().equals(BLUE_TEAM)) {
				dominationUnlock = UnlocksUtil.unlockingDomination(mainGame, roundsPlayed);
				if (comeback) {
					comebackStrUnlock = UnlocksUtil.unlockingComeback(mainGame);
				}
				gettingStartedUnlock = UnlocksUtil.unlockingGettingStarted(mainGame);
				makingProgressUnlock = UnlocksUtil.unlockingMakingProgress(mainGame);
				tenUnlock = UnlocksUtil.unlockingTen(mainGame);
				irlUnlock = UnlocksUtil.unlockingIRL(mainGame);
				// Only the third entry of difficulties earns the expert unlock.
				if (difficulty.equals(res.getStringArray(R.array.difficulties)[2])) {
					expertUnlock = UnlocksUtil.unlockingExpert(mainGame);
				}
			} else if (roundsPlayed == 1) {
				moronicUnlock = UnlocksUtil.unlockingMoronic(mainGame);
			}
		}
		oneHandUnlock = UnlocksUtil.unlockingOneHand(mainGame);
		
		mainGame.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (oneHandUnlock != null) {
					ToastUtil.showToast(mainGame, oneHandUnlock, ToastUtil.ToastType.UNLOCK);
					oneHandUnlock = null;
				}
				if (dominationUnlock != null) {
					ToastUtil.showToast(mainGame, dominationUnlock, ToastUtil.ToastType.UNLOCK);
					dominationUnlock = null;
				}
				if (comebackStrUnlock != null) {
					ToastUtil.showToast(mainGame, comebackStrUnlock, ToastUtil.ToastType.UNLOCK);
					comebackStrUnlock = null;
				}
				if (makingProgressUnlock != null) {
					ToastUtil.showToast(mainGame, makingProgressUnlock, ToastUtil.ToastType.UNLOCK);
					makingProgressUnlock = null;
				}
				if (tenUnlock != null) {
					ToastUtil.showToast(mainGame, tenUnlock, ToastUtil.ToastType.UNLOCK);
					tenUnlock = null;
				}
				if (irlUnlock != null) {
					ToastUtil.showToast(mainGame, irlUnlock, ToastUtil.ToastType.UNLOCK);
					irlUnlock = null;
				}
				if (expertUnlock != null) {
					ToastUtil.showToast(mainGame, expertUnlock, ToastUtil.ToastType.UNLOCK);
					expertUnlock = null;
				}
				if (gettingStartedUnlock != null) {
					ToastUtil.showToast(mainGame, gettingStartedUnlock, ToastUtil.ToastType.UNLOCK);
					gettingStartedUnlock = null;
				}
				if (moronicUnlock != null) {
					ToastUtil.showToast(mainGame, moronicUnlock, ToastUtil.ToastType.UNLOCK);
					moronicUnlock = null;
				}
			}
		});
	}

	/**
	 * Save the round and game complete stats to the DB.
	 * @param blueTricksToSave Number of blue team tricks won this round
	 * @param redTricksToSave Number of red team tricks won this round
	 * @param scoreToSaveBlue Blue team score this round
	 * @param scoreToSaveRed Red team score this round
	 */
	private void saveRoundAndGameCompleteInfoToDb(int blueTricksToSave, 
			int redTricksToSave, int scoreToSaveBlue, int scoreToSaveRed) {
		String difficulty = preferences.getString(res.getString(R.string.difficulty), 
				res.getString(R.string.difficulty_default));

		// setCloseCall runs every round, whether or not the game is over.
		mDbHelper.setCloseCall(mainGame, difficulty);
		if (isGameOver()) {
			// On a blue win this records one win under the true flag, and one win and two losses
			// under false; a red win is the mirror. The shortest-win record gets roundsPlayed
			// along with the result.
			if (getWinningTeam().equals(BLUE_TEAM)) {
				mDbHelper.incrementWins(mainGame, difficulty, true, 1);
				mDbHelper.incrementWins(mainGame, difficulty, false, 1);
				mDbHelper.incrementLosses(mainGame, difficulty, false, 2);
				mDbHelper.setShortestWin(mainGame, difficulty, roundsPlayed, true);
				if (comeback) {
					mDbHelper.setComeback(mainGame, difficulty);
				}
			} else {
				mDbHelper.incrementLosses(mainGame, difficulty, true, 1);
				mDbHelper.incrementLosses(mainGame, difficulty, false, 1);
				mDbHelper.incrementWins(mainGame, difficulty, false, 2);
				mDbHelper.setShortestWin(mainGame, difficulty, roundsPlayed, false);
				if (roundsPlayed == 1) {
					mDbHelper.setMoronic(mainGame, difficulty);
				}
			}
		} else {
			// Between rounds, comeback is set once the human trails aiPlayer1 by 3 or more, and it
			// is never unset here.
			if (!comeback) {
				comeback = isComebackPossible();
			}
		}
		
		// Each round adds 1 hand under the true flag and 3 under false. Tricks and points add the
		// blue total once under true, and under false they add blue once and red twice.
		mDbHelper.incrementHandsPlayed(mainGame, difficulty, true, 1);
		mDbHelper.incrementHandsPlayed(mainGame, difficulty, false, 3);
		
		mDbHelper.incrementTricksWon(mainGame, difficulty, true, roundScore.getBlueTeamTricks());
		mDbHelper.incrementTricksWon(mainGame, difficulty, false, roundScore.getBlueTeamTricks());
		mDbHelper.incrementTricksWon(mainGame, difficulty, false, roundScore.getRedTeamTricks());
		mDbHelper.incrementTricksWon(mainGame, difficulty, false, roundScore.getRedTeamTricks());
		
		boolean thatsOdd = preferences.getBoolean(res.getString(R.string.thats_odd), 
				res.getString(R.string.thats_odd_default).equals("true"));
		
		// Points use the same thatsOdd scoring as updateScores.
		mDbHelper.incrementPointsWon(mainGame, difficulty, true, roundScore.getBlueTeamScore(thatsOdd));
		mDbHelper.incrementPointsWon(mainGame, difficulty, false, roundScore.getBlueTeamScore(thatsOdd));
		mDbHelper.incrementPointsWon(mainGame, difficulty, false, roundScore.getRedTeamScore(thatsOdd));
		mDbHelper.incrementPointsWon(mainGame, difficulty, false, roundScore.getRedTeamScore(thatsOdd));
		
		mDbHelper.incrementRoundsComplete(mainGame, difficulty, true);
	}

	/**
	 * Update all animation boolean values so we don't need to do string compares everywhere.
	 */
	public void updateAnimSettings() {
		// Speed entry 0 is slow, entry 2 is fast, and anything else is medium; for example, fast
		// gives 200 ms.
		curAnimTime = PLAY_CARD_ANIM_LENGTH_MEDIUM;
		String playSpeed = preferences.getString(res.getString(R.string.ai_play_speed), 
				res.getString(R.string.ai_play_speed_default));
		if (playSpeed.equals(res.getStringArray(R.array.play_speed)[0])) {
			curAnimTime = PLAY_CARD_ANIM_LENGTH_SLOW;
		} else if (playSpeed.equals(res.getStringArray(R.array.play_speed)[2])) {
			curAnimTime = PLAY_CARD_ANIM_LENGTH_FAST;
		} else {
			curAnimTime = PLAY_CARD_ANIM_LENGTH_MEDIUM;
		}

		// Only one animation entry can match the single preference string, so at most one flag is
		// true; entry 0 matches none and leaves all three false.
		basicAnim = animSettingSelected(res.getStringArray(R.array.anim_settings)[1]);
		standardAnim = animSettingSelected(res.getStringArray(R.array.anim_settings)[2]);
		fancyAnim = animSettingSelected(res.getStringArray(R.array.anim_settings)[3]);
	}
	
	private boolean animSettingSelected(String anim) {
		return preferences.getString(res.getString(R.string.card_animations), 
				res.getString(R.string.card_animations_default)).equals(anim);
	}
	
	/**
	 * Checks to see if the game is over.
	 * @return whether or not the game is over
	 */
	private boolean isGameOver() {
		// The target score comes from a string preference, and a non-numeric value makes
		// Integer.valueOf throw NumberFormatException. The game is over once any player's total
		// reaches the target; for example, with a target of 5 and the human at 5, it ends.
		int gameScore = Integer.valueOf(preferences.getString(res.getString(R.string.game_score), 
				res.getString(R.string.game_score_default)));
		int playerOneScore = hPlayer.getScore();
		int playerTwoScore = aiPlayer1.getScore();
		int playerThreeScore = aiPlayer2.getScore();
		int playerFourScore = aiPlayer3.getScore();
		
		return playerOneScore >= gameScore || 
				playerTwoScore >= gameScore || 
				playerThreeScore >= gameScore || 
				playerFourScore >= gameScore;
	}
	

	/**
	 * Checks to see if a comeback is possible.
	 * @return whether or not a comeback is possible
	 */
	private boolean isComebackPossible() {
		int playerOneScore = hPlayer.getScore();
		int playerTwoScore = aiPlayer1.getScore();
		// The human stands for blue and aiPlayer1 for red, since updateScores gives each player
		// its team's round score. For example, human 2 and aiPlayer1 5 gives 5 <= 5, which is
		// true.
		return (playerOneScore + 3) <= playerTwoScore;
	}
	
	/**
	 * Gets the team that won.
	 * @return the team that won
	 */
	public Team getWinningTeam(){
		// Red unless the human's total is strictly higher, so a tie returns red.
		Team winningTeam = RED_TEAM;
		int playerOneScore = hPlayer.getScore();
		int playerTwoScore = aiPlayer1.getScore();
		
		if(playerOneScore > playerTwoScore){
			winningTeam = BLUE_TEAM;
		}
		return winningTeam;
	}
	
	/**
	 * Update the scores of all the players.
	 * @param roundScore the score from the previous round
	 */
	private void updateScores(RoundScore roundScore, boolean thatsOdd) {
		// Update players score from what they won on this round
		if (hPlayer.getTeam().equals(BLUE_TEAM)) {
			hPlayer.addToScore(roundScore.getBlueTeamScore(thatsOdd));
		} else {
			hPlayer.addToScore(roundScore.getRedTeamScore(thatsOdd));
		}

		if (aiPlayer1.getTeam().equals(BLUE_TEAM)) {
			aiPlayer1.addToScore(roundScore.getBlueTeamScore(thatsOdd));
		} else {
			aiPlayer1.addToScore(roundScore.getRedTeamScore(thatsOdd));
		}

		if (aiPlayer2.getTeam().equals(BLUE_TEAM)) {
			aiPlayer2.addToScore(roundScore.getBlueTeamScore(thatsOdd));
		} else {
			aiPlayer2.addToScore(roundScore.getRedTeamScore(thatsOdd));
		}
		
		if (aiPlayer3.getTeam().equals(BLUE_TEAM)) {
			aiPlayer3.addToScore(roundScore.getBlueTeamScore(thatsOdd));
		} else {
			aiPlayer3.addToScore(roundScore.getRedTeamScore(thatsOdd));
		}
	}

	/**
	 * Complete the game.
	 */
	public void gameComplete() {
		// Clears the dealer and the round-end marker, starts the welcome screen, clears the saved
		// game, then finishes this activity.
		dealer = null;
		roundEnding = false;
		Intent intent = new Intent(mainGame, WelcomeScreen.class);
		mainGame.startActivity(intent);
		mainGame.clearSavedGame();
		mainGame.finish();
	}

	/**
	 * Returns a card from the human player's hand.
	 * @param cardId the id of the card to get
	 * @return the card with that id
	 */
	public Card getCardFromHuman(int cardId){
		return hPlayer.getCard(cardId);
	}

	/**
	 * Determines if one of the human player's cards is a valid play.
	 * @param card the card to check
	 * @return if the card is a valid play
	 */
	public boolean isHumansSelectedCardValid(Card card){

		boolean validPlay = false;
		
		if(card != null){
			
			// Any card is allowed when the trick is empty (the human leads) or when the human has
			// already played to it.
			if(curTrick.isHumanCardPlayed() || curTrick.getNumCards() == 0){
				validPlay = true;
			} else {
				CardSuit leadCardSuit = curTrick.getCards().get(0).getSuit();
				
				// Otherwise the card must follow the lead suit unless the human has none of it;
				// for example, with hearts led, a spade is refused while the human still holds a
				// heart.
				if(leadCardSuit != null && leadCardSuit.equals(card.getSuit())){
					validPlay = true;
				} else {
					// if the lead card suit is null, the card isn't valid to play unless there are no other playable cards
					List<Card> cardsInSuit = hPlayer.getCardsInSuit(leadCardSuit);
					if(cardsInSuit.size() == 0){
						validPlay = true;
					}
				}
			}
		}
		return validPlay;
	}

	/**
	 * True only in the first trick, with the human as dealer, before the human's turn, and when
	 * trump comes from a turned-up card, meaning neither alternate trump nor dealer's choice is
	 * on.
	 */
	public boolean isHumanWaitingForKittyCard() {
		if (!(roundScore.getBlueTeamTricks() + roundScore.getRedTeamTricks() == 0 
				&& hPlayer.getId() == dealer.getId() && !humansTurn)) {
			return false;
		}
		
		boolean alternateTrump = preferences.getBoolean(res.getString(R.string.alternate_trump), 
				res.getString(R.string.alternate_trump_default).equals("true"));
		boolean dealersChoice = preferences.getBoolean(res.getString(R.string.dealers_choice), 
				res.getString(R.string.dealers_choice_default).equals("true"));
		
		return !alternateTrump && !dealersChoice;
	}
	
	/**
	 * Save the current game.
	 */
	public void saveGame() {
		// Saves only at a stable point, the human's turn or a round ending. Otherwise it waits one
		// AI card delay and retries: 10 retries, 11 attempts in all. After that nothing is saved.
		// The counter resets either way, so each save gets its own retries.
		if (isHumansTurn() || roundEnding) {
			saveAttemptCount = 0;
			SaveGame sg = new SaveGame();

			// an empty human hand means the round is ending
			if (dealer != null && hPlayer.getHand().getNumCards() == 0) roundEnding = true;
			
			// -1 marks that there is no dealer.
			sg.setDealer(dealer == null ? -1 : dealer.getId());
			sg.setRoundEnding(roundEnding ? 1 : 0);
			
			sg.setHPlayerScore(hPlayer.getScore());
			sg.setAiPlayer1Score(aiPlayer1.getScore());
			sg.setAiPlayer2Score(aiPlayer2.getScore());
			sg.setAiPlayer3Score(aiPlayer3.getScore());
			
			sg.setRoundsPlayed(roundsPlayed);
			sg.setOvertime(overtime ? 1 : 0);
			sg.setComeback(comeback ? 1 : 0);
			
			if (lastTrickWonBy != null) {
				sg.setTrickLeader(lastTrickWonBy.getId());
			} else {
				// Before any trick is won, the saved leader is the seat after the dealer, who
				// leads first.
				sg.setTrickLeader(getNextPlayer(dealer).getId());
			}
			sg.setBlueTricks(roundScore.getBlueTeamTricks());
			sg.setRedTricks(roundScore.getRedTeamTricks());
			sg.setTrump(trumpSuit);
			
			sg.setHHand(hPlayer.getHand());
			sg.setAi1Hand(aiPlayer1.getHand());
			sg.setAi2Hand(aiPlayer2.getHand());
			sg.setAi3Hand(aiPlayer3.getHand());

			// The game and the trick history are stored separately, and startGame reads both back.
			mDbHelper.setSaveGame(sg);
			
			mDbHelper.setTricksPlayed(aiPlayerUtil.tricksPlayedToDbString());
		} else {
			// Each retry sleeps one AI card delay on the calling thread, so the caller can be held
			// for up to 11 delays; for example, 11 × 1250 ms at medium speed is 13.75 s.
			waitInMilliSecs(getAIWaitTime(true));
			
			saveAttemptCount++;
			
			if (saveAttemptCount <= 10) {
				saveGame();
			} else {
				saveAttemptCount = 0;
			}
		}
	}
	
	/**
	 * Get the time to wait between AI actions.
	 * @param isPlaying Is this getting inputs for playing a card
	 */
	private int getAIWaitTime(boolean isPlaying) {
		// For card plays, play_speed entry 0 gives 1500 ms, entry 2 gives 800 ms, and anything
		// else gives 1250 ms. After a trick the speed string is compared with the literals "Slow"
		// and "Fast", giving 1750 or 600 ms, and 1250 ms otherwise.
		int aiWaitTime = TIME_BETWEEN_TRICKS_MEDIUM;
		String aiPlaySpeed = preferences.getString(res.getString(R.string.ai_play_speed), 
				res.getString(R.string.ai_play_speed_default));
		if (isPlaying) {
			if (aiPlaySpeed.equals(res.getStringArray(R.array.play_speed)[0])) {
				aiWaitTime = TIME_BETWEEN_CARDS_SLOW;
			} else if (aiPlaySpeed.equals(res.getStringArray(R.array.play_speed)[2])) {
				aiWaitTime = TIME_BETWEEN_CARDS_FAST;
			}
		} else {
			if (aiPlaySpeed.equals("Slow")) {
				aiWaitTime = TIME_BETWEEN_TRICKS_SLOW;
			} else if (aiPlaySpeed.equals("Fast")) {
				aiWaitTime = TIME_BETWEEN_TRICKS_FAST;
			}
		}
		
		return aiWaitTime;
	}
	
	/**
	 * Creates a deck with all 52 cards (jokers not included).
	 * @return deck with all 52 cards
	 */
	private Deck createDeck() {
		// Suits go in the order spades, clubs, diamonds, hearts, each with values 2 to 14, for 52
		// cards before shuffling.
		Deck deck = new Deck();
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(2)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(3)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(4)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(5)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(6)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(7)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(8)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(9)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(10)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(11)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(12)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(13)));
		deck.addCard(new Card(CardSuit.SPADES, new CardValue(14)));

		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(2)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(3)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(4)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(5)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(6)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(7)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(8)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(9)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(10)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(11)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(12)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(13)));
		deck.addCard(new Card(CardSuit.CLUBS, new CardValue(14)));

		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(2)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(3)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(4)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(5)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(6)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(7)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(8)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(9)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(10)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(11)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(12)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(13)));
		deck.addCard(new Card(CardSuit.DIAMONDS, new CardValue(14)));

		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(2)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(3)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(4)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(5)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(6)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(7)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(8)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(9)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(10)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(11)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(12)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(13)));
		deck.addCard(new Card(CardSuit.HEARTS, new CardValue(14)));

		return deck;
	}
	
	/**
	 * Waits the AI card wait time from the settings before the human's turn.
	 */
	private void humanWait() {
		waitInMilliSecs(getAIWaitTime(true));
	}
	
	/**
	 * Quits the game.
	 */
	public void quitGame() {
		// Resets the round score only; player totals and hands are not touched here.
		roundScore.resetScores();
	}
	
	/**
	 * Sleeps the calling thread, and every pause in the turn chain goes through here. An interrupt
	 * ends the wait early and play goes on.
	 */
	private void waitInMilliSecs(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}

	public static boolean isPaidApp() {
		return PAID_APP;
	}
	
	public int getAnimTime() {
		return curAnimTime;
	}

	public Player getDealer() {
		return dealer;
	}

	/**
	 * Any id other than the first three returns aiPlayer3.
	 */
	public Player getPlayer(int playerId) {
		if (playerId == Player.HUMAN_PLAYER_ID) {
			return hPlayer;
		} else if (playerId == Player.AI_PLAYER1_ID) {
			return aiPlayer1;
		} else if (playerId == Player.AI_PLAYER2_ID) {
			return aiPlayer2;
		} else {
			return aiPlayer3;
		}
	}

	public RoundScore getRoundScore() {
		return roundScore;
	}

	public int getRoundsPlayed() {
		return roundsPlayed;
	}

	public boolean isBasicAnim() {
		return basicAnim;
	}

	/**
	 * True for any animation level above the first entry; isStandardPlusAnim covers only the top
	 * two.
	 */
	public boolean isBasicPlusAnim() {
		return basicAnim || standardAnim || fancyAnim;
	}

	public boolean isFancyAnim() {
		return fancyAnim;
	}

	public boolean isHumansTurn() {
		return humansTurn;
	}

	public boolean isStandardAnim() {
		return standardAnim;
	}

	public boolean isStandardPlusAnim() {
		return standardAnim || fancyAnim;
	}

	/**
	 * Clears the round-end marker that roundComplete and saveGame set.
	 */
	public void resetRoundEnding() {
		roundEnding = false;
	}
	
	/**
	 * Must be set before startGame or resumeGame, which use mainView immediately.
	 */
	public void setMainView(MainView mainView) {
		this.mainView = mainView;
	}
}
