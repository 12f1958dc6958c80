/*
 * Runs the table screen of a four-seat trick-taking card game on Android. It lays out the human's
 * hand along the bottom edge, hit-tests touches to raise, lower and play those cards, and animates
 * cards from every seat onto the table and from there to the trick winner. A GameController,
 * supplied through setGameController, drives it by calling its public methods at each phase: deal,
 * bidding, kitty pickup, card play, trick end and round end. The human's chosen card is passed
 * back to that controller on a worker thread. Per-slot flag arrays, per-slot start times and
 * cardYLocOffset are shared by the touch listener, the select and unselect listeners and
 * setSelectingCardOffset, which together work out how high a raised card sits at the moment it is
 * played. removingCardFromHand blocks new touches while a played card is leaving the hand.
 */
package com.wellerel.whist_lib.view;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellerel.whist_lib.R;
import com.wellerel.whist_lib.controller.GameController;
import com.wellerel.whist_lib.controller.Player;
import com.wellerel.whist_lib.model.Bid;
import com.wellerel.whist_lib.model.Card;
import com.wellerel.whist_lib.model.CardSuit;
import com.wellerel.whist_lib.model.Hand;
import com.wellerel.whist_lib.model.RoundScore;
import com.wellerel.whist_lib.model.Team;
import com.wellerel.whist_lib.model.Trick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Required call order: construct it with the game screen, which finds the views, measures a card
 * and builds the select and kitty animations; then call setGameController; then call init once the
 * table has been laid out. init reads the controller's animation settings and the table size, and
 * none of the play animations exist before it runs. After that the controller calls the phase
 * methods below.
 */
public class MainView {	
	/**
	 * Cards resting in the hand get a top and bottom margin of -CARD_BUFFER (-2 px). Every raise
	 * calculation subtracts this value, so offsets are measured from that resting position rather
	 * than from zero.
	 */
	private static final int CARD_BUFFER = 2;
	private static final int SELECT_CARD_START_OFFSET = 0;
	/**
	 * Length of the raise and lower translations in ms. It is also the divisor that turns time
	 * elapsed since a raise began into a fraction of the full raise, e.g. 87 ms of 175 is about
	 * half way.
	 */
	private static final int SELECT_CARD_DURATION = 175;
	private static final int DISPLAY_BID_DURATION = 275;
	/**
	 * Used for the sideways slide that updateHand gives cards moving to their new slots.
	 */
	private static final int UPDATE_HAND_DURATION = 250;
	/**
	 * Used for the human's kitty card flying from the table into the hand in addKittyCardToPlayer.
	 */
	private static final int UPDATE_HAND_FROM_KITTY_DURATION = 450;
	
	/**
	 * Shared team objects built from Team's own constants. This class only declares them.
	 */
	public static final Team BLUE_TEAM = new Team(Team.BLUE_TEAM);
	public static final Team RED_TEAM = new Team(Team.RED_TEAM);
	
	/**
	 * Set to the card height in the constructor. It is static so that getToastYLoc can be read
	 * without an instance.
	 */
	private static int TOAST_Y_LOC;
	/**
	 * Default raise distance in pixels. Every constructor overwrites it with a dp-based value. The
	 * select and unselect animations copy SELECT_CARD_SIZE when they are built, so a later change
	 * does not reach animations that already exist.
	 */
	private static int SELECT_CARD_SIZE = 20;
	/**
	 * Bottom margin of a fully raised card: the raise distance minus the resting buffer. With 20
	 * px this is 18.
	 */
	private static int SELECT_CARD_LOC = 20 - CARD_BUFFER;
	
	private Spinner suitSel;
	private LinearLayout myBiddingView;
	private Button myBidButton;
	private TextView myTrickView;
    private LinearLayout myBidContractLayout;
    private TextView myBidContractValueView;
    private ImageView myBidContractSuitView;
	private RelativeLayout myScreenView;
	private RelativeLayout myTableView;
	private RelativeLayout myHandView;
	private RelativeLayout myHandTouchArea;
	
	private LinearLayout myHumanView;
	private ImageView myHumanDealerView;
	private TextView myHumanScoreView;
	private LinearLayout myAI1View;
	private ImageView myAI1DealerView;
	private TextView myAI1ScoreView;
	private LinearLayout myAI2View;
	private ImageView myAI2DealerView;
	private TextView myAI2ScoreView;
	private LinearLayout myAI3View;
	private ImageView myAI3DealerView;
	private TextView myAI3ScoreView;

	private ScaleAnimation hideBidAnim;
	private ScaleAnimation showBidAnim;
	private Animation fadeInBiddingViewAnim;
	private Animation fadeOutBiddingViewAnim;
	private Animation fadeInKittyAnim; 
    private Animation fadeOutKittyAnim;
    private Animation pickupKittyHuman;
	private Animation pickupKittyAI1; 
    private Animation pickupKittyAI2; 
    private Animation pickupKittyAI3; 
    private Animation trickCompleteAnimHumanToHuman; 
    private Animation trickCompleteAnimHumanToAI1; 
    private Animation trickCompleteAnimHumanToAI2; 
    private Animation trickCompleteAnimHumanToAI3;
    private Animation trickCompleteAnimAI1ToHuman; 
    private Animation trickCompleteAnimAI1ToAI1; 
    private Animation trickCompleteAnimAI1ToAI2; 
    private Animation trickCompleteAnimAI1ToAI3; 
    private Animation trickCompleteAnimAI2ToHuman; 
    private Animation trickCompleteAnimAI2ToAI1; 
    private Animation trickCompleteAnimAI2ToAI2; 
    private Animation trickCompleteAnimAI2ToAI3; 
    private Animation trickCompleteAnimAI3ToHuman; 
    private Animation trickCompleteAnimAI3ToAI1; 
    private Animation trickCompleteAnimAI3ToAI2; 
    private Animation trickCompleteAnimAI3ToAI3;  
    private Animation trickCompleteAnimAI1ToHumanFace; 
    private Animation trickCompleteAnimAI1ToAI1Face; 
    private Animation trickCompleteAnimAI1ToAI2Face; 
    private Animation trickCompleteAnimAI1ToAI3Face; 
    private Animation trickCompleteAnimAI2ToHumanFace; 
    private Animation trickCompleteAnimAI2ToAI1Face; 
    private Animation trickCompleteAnimAI2ToAI2Face; 
    private Animation trickCompleteAnimAI2ToAI3Face; 
    private Animation trickCompleteAnimAI3ToHumanFace; 
    private Animation trickCompleteAnimAI3ToAI1Face; 
    private Animation trickCompleteAnimAI3ToAI2Face; 
    private Animation trickCompleteAnimAI3ToAI3Face;
    private Animation showTricksSecAnim;
    private Animation showBidSecAnim;
    private Animation updateHideHumanAnim;
    private Animation updateShowHumanAnim;
    private Animation updateHideAI1Anim;
    private Animation updateShowAI1Anim;
    private Animation updateHideAI2Anim;
    private Animation updateShowAI2Anim;
    private Animation updateHideAI3Anim;
    private Animation updateShowAI3Anim;
    private Animation selectCard1Anim;
    private Animation selectCard2Anim;
    private Animation selectCard3Anim;
    private Animation selectCard4Anim;
    private Animation selectCard5Anim;
    private Animation selectCard6Anim;
    private Animation selectCard7Anim;
    private Animation selectCard8Anim;
    private Animation selectCard9Anim;
    private Animation selectCard10Anim;
    private Animation selectCard11Anim;
    private Animation selectCard12Anim;
    private Animation selectCard13Anim;
    private Animation selectCard1NoAnim;
    private Animation selectCard2NoAnim;
    private Animation selectCard3NoAnim;
    private Animation selectCard4NoAnim;
    private Animation selectCard5NoAnim;
    private Animation selectCard6NoAnim;
    private Animation selectCard7NoAnim;
    private Animation selectCard8NoAnim;
    private Animation selectCard9NoAnim;
    private Animation selectCard10NoAnim;
    private Animation selectCard11NoAnim;
    private Animation selectCard12NoAnim;
    private Animation selectCard13NoAnim;
    private Animation unselectCard1Anim;
    private Animation unselectCard2Anim;
    private Animation unselectCard3Anim;
    private Animation unselectCard4Anim;
    private Animation unselectCard5Anim;
    private Animation unselectCard6Anim;
    private Animation unselectCard7Anim;
    private Animation unselectCard8Anim;
    private Animation unselectCard9Anim;
    private Animation unselectCard10Anim;
    private Animation unselectCard11Anim;
    private Animation unselectCard12Anim;
    private Animation unselectCard13Anim ;
    private Animation unselectCard1NoAnim;
    private Animation unselectCard2NoAnim;
    private Animation unselectCard3NoAnim;
    private Animation unselectCard4NoAnim;
    private Animation unselectCard5NoAnim;
    private Animation unselectCard6NoAnim;
    private Animation unselectCard7NoAnim;
    private Animation unselectCard8NoAnim;
    private Animation unselectCard9NoAnim;
    private Animation unselectCard10NoAnim;
    private Animation unselectCard11NoAnim;
    private Animation unselectCard12NoAnim;
    private Animation unselectCard13NoAnim;
    private Animation fancyRotateAnim;
    
    /**
     * Play-to-table animations for the human and the three AI seats. createPlayCardAnimations
     * rebuilds the AI ones whenever the face-card or fancy setting changes. rotateAnimP1 to
     * rotateAnimP3 only hold a card back at its seat angle when no motion is played.
     */
    private TranslateAnimation playCardAnimHuman;
    private AnimationSet playCardFancyAnimHuman;
    private AnimationSet playCardAnimP1;
    private Animation rotateAnimP1;
    private AnimationSet playCardAnimP2;
    private Animation rotateAnimP2;
    private AnimationSet playCardAnimP3;
    private Animation rotateAnimP3;
    
	/**
	 * Both stay 0 until init reads the laid-out table. Every placement helper divides them, so
	 * positions are only valid after init.
	 */
	private int tableWidth = 0;
	private int tableHeight = 0;
	private int cardWidth = 0;
	private int cardHeight = 0;
	/**
	 * Scores waiting to be written. updatePlayerSections stores them before the hide animations
	 * start, and the Hide*SecAnimListener classes write them into the score views when those
	 * animations end.
	 */
	private String newHumanScore = "0";
	private String newAI1Score = "0";
	private String newAI2Score = "0";
	private String newAI3Score = "0";
	/**
	 * Last card view played by each seat. They keep their value from trick to trick, and each play
	 * overwrites only its own seat's entry. trickComplete and the Play*CardAnimListener classes
	 * read them.
	 */
	private View curPlayedHumanCardView;
	private Card curPlayedHumanCard;
	private View curPlayedHumanCardTableView;
	private View curPlayedAI1CardView;
	private View curPlayedAI2CardView;
	private View curPlayedAI3CardView;
	/**
	 * True from the moment selectCard starts a raise until that animation's listener reports it
	 * has started. While it is true, unselectCard clears the flag but does not start a lowering
	 * animation.
	 */
	private boolean startingSelCardAnim = false;
	/**
	 * Per hand-slot flags, indexed by child position in the hand view. Selected is the logical
	 * raised state, set at once by selectCard and cleared by unselectCard or by a play. The array
	 * has 15 entries, but listeners exist only for slots 0 to 12.
	 */
	private boolean[] cardXSelected = {false, false, false, false, false, 
			false, false, false, false, false, false, false, false, false, false};
	/**
	 * True while a slot's raise animation is running. The slot's select listener sets it on start
	 * and clears it on end.
	 */
	private boolean[] cardXSelecting = {false, false, false, false, false, 
			false, false, false, false, false, false, false, false, false, false};
	/**
	 * True while a slot's lower animation is running. The slot's unselect listener sets it on
	 * start and clears it on end.
	 */
	private boolean[] cardXUnselecting = {false, false, false, false, false, 
			false, false, false, false, false, false, false, false, false, false};
	/**
	 * Time each slot's raise began. The select listeners and setSelectingCardOffset use it to
	 * compute how far the card has moved. setSelectingCardOffset nulls the entry after use so that
	 * a stale time is not reused.
	 */
	private Date[] cardSelectionStart = {null, null, null, null, null, 
			null, null, null, null, null, null, null, null, null, null};
	/**
	 * Last computed vertical offset of a raised card, shared by every slot. Select listeners set
	 * it when a raise ends, unselect listeners reset it to -CARD_BUFFER, and
	 * playHumanCardOntoTable adds it to the end position of the human's card.
	 */
	private int cardYLocOffset = -CARD_BUFFER;
	/**
	 * Chooses between the rotated and upright play animations, end positions and trick-complete
	 * animations for AI cards. It changes only through init or updatePlayCardAnimsNow, so it
	 * always matches the animations that were built.
	 */
	boolean curFaceCardsSetting;
	boolean curFancyAnim;
	/**
	 * Set by playCard, and cleared once the played view has left the hand, either directly in the
	 * basic path or in a posted task after the play animation. While it is true, touches are
	 * ignored, autoPlayCard returns at once, and select listeners do not reposition views.
	 */
	private boolean removingCardFromHand = false;
	/**
	 * View most recently raised. It stays set after the card is lowered, and only roundComplete
	 * clears it.
	 */
	private View curSelCard;
	/**
	 * Hand copy of the kitty card that the human picks up. It is animated in and excluded from the
	 * hand re-spacing in addKittyCardToPlayer.
	 */
	private ImageView kittyCardHandView;
	/**
	 * Dimmed table copy of the kitty card. It is created in startBidding and taken off the table
	 * when a player picks it up, but the field itself is not cleared.
	 */
	private ImageView kittyCardTableView;
	/**
	 * Stored by biddingComplete so that ShowBidSecAnimListener can fill the contract view when it
	 * animates in.
	 */
	private CardSuit curTrumpSuit;
	/**
	 * Set when a face-card change arrives during a trick. cleanUpTrick then applies the change
	 * once the table is cleared.
	 */
	private boolean updatePlayCardAnimsForNextTrick = false;
	private GameController gameController;
	private MainGame mainGame;
	/**
	 * True for large and xlarge screen layouts. It chooses the raise distance, the kitty and bid
	 * margins, and the rotated-card offset.
	 */
	private boolean tablet = false;
	
	/**
	 * Attached to the hand touch area in the constructor. The fields below are scratch values
	 * reused on every event.
	 */
	private View.OnTouchListener screenTouchListener = new View.OnTouchListener() {
		int cardTop = 0;
		View curCard = null;
		int cardLeftX = 0;
		int cardRightX = 0;
		
		public boolean onTouch(View v, MotionEvent event) {
			// Ignore every touch while a played card is leaving the hand, or while the hand is
			// empty.
			if ((!removingCardFromHand) && (myHandView.getChildCount() > 0)) {
				// Y at which unraised cards begin. The constructor sizes the touch area to twice
				// the card height, so for a 96 px card this is 96.
				cardTop = v.getHeight() - cardHeight;
				// Accept touches on the card band, or, while any card is raised, also on the strip
				// above it. With cardTop 96 and SELECT_CARD_LOC 18, any y above 78 counts.
				if ((event.getY() > cardTop) || ((isACardSelected()) && (event.getY() > (cardTop - SELECT_CARD_LOC)))) { 
					cardLeftX = 0;
					cardRightX = 0;
					// A touch left of the first card or right of the last card lowers the current
					// selection instead of choosing a card.
					if ((event.getX() < myHandView.getChildAt(0).getLeft()) || (event.getX() > myHandView.getChildAt(myHandView.getChildCount() - 1).getRight())) {
						//outside of the cards
						unselectCard(curSelCard, getCardIndex(curSelCard));
					} else {
						// Scans from the last child to the first, because later children overlap
						// earlier ones and the visible card must win. With 34 px spacing and 71 px
						// cards, x = 50 lies in card 0 (0 to 71) and in card 1 (34 to 105), and
						// card 1 is found first.
						for (int i = (myHandView.getChildCount() - 1); i >= 0; i--) {
							curCard = myHandView.getChildAt(i);
							cardLeftX = curCard.getLeft();
							cardRightX = cardLeftX + curCard.getWidth();
							
							if ((event.getX() > cardLeftX) && (event.getX() < cardRightX)) {
								// While the touch area itself is animating, the touch is consumed
								// and the hand is left unchanged.
								if (v.getAnimation() != null) {
									return true;
								} else {
									//good, user selected a card
									if ((curSelCard != null) && (cardXSelected[getCardIndex(curSelCard)])) {
										// Moving onto another card lowers the one raised before,
										// so dragging across the hand raises one card at a time.
										if (!curSelCard.equals(curCard)) {
											//user selected a different card
											unselectCard(curSelCard, getCardIndex(curSelCard));
										}
									}
									
									// Lifting the finger plays the card only when it is the
									// human's turn, the controller accepts the card and no other
									// play is in progress. Otherwise the raised card drops back.
									if (event.getAction() == MotionEvent.ACTION_UP) {
										// The controller looks the card up by view id, because
										// each hand view's id is set to its card id when the view
										// is created.
										if ((gameController.isHumansTurn()) && (gameController.isHumansSelectedCardValid(gameController.getCardFromHuman(curCard.getId()))) && (!removingCardFromHand)) {
											playCard(curCard, i, false);
										} else {
											//user clicked on an invalid card, or waiting on AI to complete turn
											unselectCard(curSelCard, getCardIndex(curSelCard));
										}
									} else if (!cardXSelected[i]) {
										// A down or move event on a card that is not yet raised
										// raises it. selectCard itself rejects invalid cards.
										selectCard(curCard, i);
									}
									// Returning true consumes the event, so later events of the
									// same gesture keep arriving here.
									return true;
								}
							}
						}
					}
				} else {
					//unselect current card
					if ((curSelCard != null) && (cardXSelected[getCardIndex(curSelCard)])) {
						// Above the card band, the raised card is lowered only once the finger is
						// also above the raised strip. A touch between the strip and the band
						// leaves it raised.
						if (event.getY() < (cardTop - SELECT_CARD_LOC)) {
							unselectCard(curSelCard, getCardIndex(curSelCard));
						}
					}
				}
			}
			// Every event is consumed, even when it changes nothing.
			return true;
		}
	};

	/**
	 * Finds every view it will use, wires the touch listener and sizes the touch area. It measures
	 * a card, fixes the raise distance for the screen size, and builds the bidding and card
	 * animations. It does not touch the game controller.
	 */
	public MainView(MainGame game) {
		mainGame = game;
		myTrickView = (TextView) mainGame.findViewById(R.id.trickView);
		myBidContractLayout = (LinearLayout) mainGame.findViewById(R.id.bidContractLayout);
		myBidContractValueView = (TextView) mainGame.findViewById(R.id.bidContractValueView);
		myBidContractSuitView = (ImageView) mainGame.findViewById(R.id.bidContractSuitView);
		myScreenView = (RelativeLayout) mainGame.findViewById(R.id.myScreen);
		myTableView = (RelativeLayout) mainGame.findViewById(R.id.myTable);
		myHandView  = (RelativeLayout) mainGame.findViewById(R.id.myHand);
		myHandTouchArea = (RelativeLayout) mainGame.findViewById(R.id.myHandTouchArea);
		myHandTouchArea.setOnTouchListener(screenTouchListener);
		myHumanView  = (LinearLayout) mainGame.findViewById(R.id.humanPlayerView);
		myHumanDealerView  = (ImageView) mainGame.findViewById(R.id.humanPlayerDealerView);
		myHumanScoreView = (TextView) mainGame.findViewById(R.id.humanPlayerScoreView);
		myAI1View  = (LinearLayout) mainGame.findViewById(R.id.player1View);
		myAI1DealerView  = (ImageView) mainGame.findViewById(R.id.player1DealerView);
		myAI1ScoreView = (TextView) mainGame.findViewById(R.id.player1ScoreView);
		myAI2View  = (LinearLayout) mainGame.findViewById(R.id.player2View);
		myAI2DealerView  = (ImageView) mainGame.findViewById(R.id.player2DealerView);
		myAI2ScoreView = (TextView) mainGame.findViewById(R.id.player2ScoreView);
		myAI3View  = (LinearLayout) mainGame.findViewById(R.id.player3View);
		myAI3DealerView  = (ImageView) mainGame.findViewById(R.id.player3DealerView);
		myAI3ScoreView = (TextView) mainGame.findViewById(R.id.player3ScoreView);
		
		Resources resources = mainGame.getResources();
		// Width and height of one card drawable's intrinsic size are used as the size of every
		// card in later layout math.
		cardWidth = resources.getDrawable(R.drawable.card5c).getIntrinsicWidth();
		cardHeight = resources.getDrawable(R.drawable.card5c).getIntrinsicHeight();
		
		// The touch area is bottom-aligned and twice the card height, so it covers the hand plus a
		// band above it where raised cards and near misses still register.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, cardHeight * 2);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		myHandTouchArea.setLayoutParams(params);
		
		// Masks the size bits out of screenLayout. Large and xlarge count as tablet, and all
		// smaller sizes count as phone.
		int screenSize = (mainGame.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		if ((screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)) {
			tablet = true;
		}
		
		if (tablet) {
			// The raise distance is converted from dp to pixels. For example, 20 dp at density 1.5
			// gives 30 px. Because these fields are static, the most recently constructed view
			// sets them for all instances.
			SELECT_CARD_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, resources.getDisplayMetrics());
		}
		else {
			SELECT_CARD_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
		}
		
		// A raised card's bottom margin is the raise distance minus the buffer, because resting
		// cards start at -CARD_BUFFER. For example, 30 px gives 28.
		SELECT_CARD_LOC = SELECT_CARD_SIZE - CARD_BUFFER;
		TOAST_Y_LOC = cardHeight;
		
		// Keeps the hand area at least one card tall even when it holds no cards.
		mainGame.findViewById(R.id.myHand).setMinimumHeight(cardHeight);
		
		// Animation building comes last, because the select and unselect translations copy
		// SELECT_CARD_SIZE and fancyRotateAnim uses the card size computed above.
		createBiddingAnims();
		
		createCardAnims();
	}
	
	/**
	 * Each of the 13 hand slots gets its own select and unselect instances, bound to a listener
	 * for that slot index, so an end callback knows which child to reposition. The NoAnim variants
	 * come from resources and are used when isBasicPlusAnim is false. They share the same listener
	 * classes, so flag and layout handling is identical in both modes.
	 */
	private void createCardAnims() {
        selectCard1Anim = createSelectCardAnim();
        selectCard1Anim.setAnimationListener(new SelectCard1AnimListener());
        selectCard2Anim = createSelectCardAnim();
        selectCard2Anim.setAnimationListener(new SelectCard2AnimListener());
        selectCard3Anim = createSelectCardAnim();
        selectCard3Anim.setAnimationListener(new SelectCard3AnimListener());
        selectCard4Anim = createSelectCardAnim();
        selectCard4Anim.setAnimationListener(new SelectCard4AnimListener());
        selectCard5Anim = createSelectCardAnim();
        selectCard5Anim.setAnimationListener(new SelectCard5AnimListener());
        selectCard6Anim = createSelectCardAnim();
        selectCard6Anim.setAnimationListener(new SelectCard6AnimListener());
        selectCard7Anim = createSelectCardAnim();
        selectCard7Anim.setAnimationListener(new SelectCard7AnimListener());
        selectCard8Anim = createSelectCardAnim();
        selectCard8Anim.setAnimationListener(new SelectCard8AnimListener());
        selectCard9Anim = createSelectCardAnim();
        selectCard9Anim.setAnimationListener(new SelectCard9AnimListener());
        selectCard10Anim = createSelectCardAnim();
        selectCard10Anim.setAnimationListener(new SelectCard10AnimListener());
        selectCard11Anim = createSelectCardAnim();
        selectCard11Anim.setAnimationListener(new SelectCard11AnimListener());
        selectCard12Anim = createSelectCardAnim();
        selectCard12Anim.setAnimationListener(new SelectCard12AnimListener());
        selectCard13Anim = createSelectCardAnim();
        selectCard13Anim.setAnimationListener(new SelectCard13AnimListener());
        selectCard1NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard1NoAnim.setAnimationListener(new SelectCard1AnimListener());
        selectCard2NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard2NoAnim.setAnimationListener(new SelectCard2AnimListener());
        selectCard3NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard3NoAnim.setAnimationListener(new SelectCard3AnimListener());
        selectCard4NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard4NoAnim.setAnimationListener(new SelectCard4AnimListener());
        selectCard5NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard5NoAnim.setAnimationListener(new SelectCard5AnimListener());
        selectCard6NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard6NoAnim.setAnimationListener(new SelectCard6AnimListener());
        selectCard7NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard7NoAnim.setAnimationListener(new SelectCard7AnimListener());
        selectCard8NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard8NoAnim.setAnimationListener(new SelectCard8AnimListener());
        selectCard9NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard9NoAnim.setAnimationListener(new SelectCard9AnimListener());
        selectCard10NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard10NoAnim.setAnimationListener(new SelectCard10AnimListener());
        selectCard11NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard11NoAnim.setAnimationListener(new SelectCard11AnimListener());
        selectCard12NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard12NoAnim.setAnimationListener(new SelectCard12AnimListener());
        selectCard13NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.select_card_no_anim);
        selectCard13NoAnim.setAnimationListener(new SelectCard13AnimListener());
        unselectCard1Anim = createUnselectCardAnim();
        unselectCard1Anim.setAnimationListener(new UnselectCard1AnimListener());
        unselectCard2Anim = createUnselectCardAnim();
        unselectCard2Anim.setAnimationListener(new UnselectCard2AnimListener());
        unselectCard3Anim = createUnselectCardAnim();
        unselectCard3Anim.setAnimationListener(new UnselectCard3AnimListener());
        unselectCard4Anim = createUnselectCardAnim();
        unselectCard4Anim.setAnimationListener(new UnselectCard4AnimListener());
        unselectCard5Anim = createUnselectCardAnim();
        unselectCard5Anim.setAnimationListener(new UnselectCard5AnimListener());
        unselectCard6Anim = createUnselectCardAnim();
        unselectCard6Anim.setAnimationListener(new UnselectCard6AnimListener());
        unselectCard7Anim = createUnselectCardAnim();
        unselectCard7Anim.setAnimationListener(new UnselectCard7AnimListener());
        unselectCard8Anim = createUnselectCardAnim();
        unselectCard8Anim.setAnimationListener(new UnselectCard8AnimListener());
        unselectCard9Anim = createUnselectCardAnim();
        unselectCard9Anim.setAnimationListener(new UnselectCard9AnimListener());
        unselectCard10Anim = createUnselectCardAnim();
        unselectCard10Anim.setAnimationListener(new UnselectCard10AnimListener());
        unselectCard11Anim = createUnselectCardAnim();
        unselectCard11Anim.setAnimationListener(new UnselectCard11AnimListener());
        unselectCard12Anim = createUnselectCardAnim();
        unselectCard12Anim.setAnimationListener(new UnselectCard12AnimListener());
        unselectCard13Anim = createUnselectCardAnim();
        unselectCard13Anim.setAnimationListener(new UnselectCard13AnimListener());
        unselectCard1NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard1NoAnim.setAnimationListener(new UnselectCard1AnimListener());
        unselectCard2NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard2NoAnim.setAnimationListener(new UnselectCard2AnimListener());
        unselectCard3NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard3NoAnim.setAnimationListener(new UnselectCard3AnimListener());
        unselectCard4NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard4NoAnim.setAnimationListener(new UnselectCard4AnimListener());
        unselectCard5NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard5NoAnim.setAnimationListener(new UnselectCard5AnimListener());
        unselectCard6NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard6NoAnim.setAnimationListener(new UnselectCard6AnimListener());
        unselectCard7NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard7NoAnim.setAnimationListener(new UnselectCard7AnimListener());
        unselectCard8NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard8NoAnim.setAnimationListener(new UnselectCard8AnimListener());
        unselectCard9NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard9NoAnim.setAnimationListener(new UnselectCard9AnimListener());
        unselectCard10NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard10NoAnim.setAnimationListener(new UnselectCard10AnimListener());
        unselectCard11NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard11NoAnim.setAnimationListener(new UnselectCard11AnimListener());
        unselectCard12NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard12NoAnim.setAnimationListener(new UnselectCard12AnimListener());
        unselectCard13NoAnim = AnimationUtils.loadAnimation(mainGame, R.anim.unselect_card_no_anim);
        unselectCard13NoAnim.setAnimationListener(new UnselectCard13AnimListener());
        // The AI pickup animations come from resources. The human's pickup is built in
        // addKittyCardToPlayer on each call, because its start depends on where the kitty and the
        // target slot lie.
        pickupKittyAI1 = AnimationUtils.loadAnimation(mainGame, R.anim.pickup_kitty_ai1);
        pickupKittyAI2 = AnimationUtils.loadAnimation(mainGame, R.anim.pickup_kitty_ai2);
        pickupKittyAI3 = AnimationUtils.loadAnimation(mainGame, R.anim.pickup_kitty_ai3);
        // One animation for each pair of (seat that played, seat that won). AI cards also have
        // Face variants used when cards are shown face up. The human's card has a single set,
        // because it is always placed upright.
        trickCompleteAnimHumanToHuman = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_human_to_human);
        trickCompleteAnimHumanToAI1 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_human_to_ai1);
        trickCompleteAnimHumanToAI2 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_human_to_ai2);
        trickCompleteAnimHumanToAI3 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_human_to_ai3);
        trickCompleteAnimAI1ToHuman = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_human);
        trickCompleteAnimAI1ToAI1 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_ai1);
        trickCompleteAnimAI1ToAI2 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_ai2);
        trickCompleteAnimAI1ToAI3 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_ai3);
        trickCompleteAnimAI2ToHuman = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_human);
        trickCompleteAnimAI2ToAI1 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_ai1);
        trickCompleteAnimAI2ToAI2 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_ai2);
        trickCompleteAnimAI2ToAI3 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_ai3);
        trickCompleteAnimAI3ToHuman = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_human);
        trickCompleteAnimAI3ToAI1 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_ai1);
        trickCompleteAnimAI3ToAI2 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_ai2);
        trickCompleteAnimAI3ToAI3 = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_ai3);
        trickCompleteAnimAI1ToHumanFace = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_human_face);
        trickCompleteAnimAI1ToAI1Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_ai1_face);
        trickCompleteAnimAI1ToAI2Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_ai2_face);
        trickCompleteAnimAI1ToAI3Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai1_to_ai3_face);
        trickCompleteAnimAI2ToHumanFace = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_human_face);
        trickCompleteAnimAI2ToAI1Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_ai1_face);
        trickCompleteAnimAI2ToAI2Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_ai2_face);
        trickCompleteAnimAI2ToAI3Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai2_to_ai3_face);
        trickCompleteAnimAI3ToHumanFace = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_human_face);
        trickCompleteAnimAI3ToAI1Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_ai1_face);
        trickCompleteAnimAI3ToAI2Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_ai2_face);
        trickCompleteAnimAI3ToAI3Face = AnimationUtils.loadAnimation(mainGame, R.anim.trick_complete_ai3_to_ai3_face);
        // Both views use the same resource but need separate instances, because each carries a
        // listener that fills its own view when the animation starts.
        showTricksSecAnim = AnimationUtils.loadAnimation(mainGame, R.anim.show_round_info);
        showTricksSecAnim.setAnimationListener(new ShowTricksSecAnimListener());
        showBidSecAnim = AnimationUtils.loadAnimation(mainGame, R.anim.show_round_info);
        showBidSecAnim.setAnimationListener(new ShowBidSecAnimListener());
        // Each hide animation's listener starts the matching show animation and writes the pending
        // score, so the score changes while its view is hidden.
        updateHideHumanAnim = AnimationUtils.loadAnimation(mainGame, R.anim.hide_human_score_view);
        updateHideHumanAnim.setAnimationListener(new HideHumanSecAnimListener());
        updateShowHumanAnim = AnimationUtils.loadAnimation(mainGame, R.anim.show_human_score_view);
        updateHideAI1Anim = AnimationUtils.loadAnimation(mainGame, R.anim.hide_ai1_score_view);
        updateHideAI1Anim.setAnimationListener(new HideAI1SecAnimListener());
        updateShowAI1Anim = AnimationUtils.loadAnimation(mainGame, R.anim.show_ai1_score_view);
        updateHideAI2Anim = AnimationUtils.loadAnimation(mainGame, R.anim.hide_ai2_score_view);
        updateHideAI2Anim.setAnimationListener(new HideAI2SecAnimListener());
        updateShowAI2Anim = AnimationUtils.loadAnimation(mainGame, R.anim.show_ai2_score_view);
        updateHideAI3Anim = AnimationUtils.loadAnimation(mainGame, R.anim.hide_ai3_score_view);
        updateHideAI3Anim.setAnimationListener(new HideAI3SecAnimListener());
        updateShowAI3Anim = AnimationUtils.loadAnimation(mainGame, R.anim.show_ai3_score_view);
        // A full turn about the card centre. Its duration is set on every human play in
        // playHumanCardOntoTable.
        fancyRotateAnim = new RotateAnimation(0, 360, cardWidth / 2, cardHeight / 2);
        fadeInBiddingViewAnim = AnimationUtils.loadAnimation(mainGame, R.anim.fade_in);
        fadeOutBiddingViewAnim = AnimationUtils.loadAnimation(mainGame, R.anim.fade_out);
        fadeInKittyAnim = AnimationUtils.loadAnimation(mainGame, R.anim.fade_in_kitty);
        fadeOutKittyAnim = AnimationUtils.loadAnimation(mainGame, R.anim.fade_out_kitty);
	}

	/**
	 * Moves the card up by SELECT_CARD_SIZE. It has no fill-after, so when it ends the slot's
	 * listener has to move the real layout position to keep the card raised.
	 */
	private Animation createSelectCardAnim() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -SELECT_CARD_SIZE);
		anim.setDuration(SELECT_CARD_DURATION);
		return anim;
	}
	
	/**
	 * The mirror move downward. The slot's unselect listener then restores the resting
	 * -CARD_BUFFER margin.
	 */
	private Animation createUnselectCardAnim() {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, SELECT_CARD_SIZE);
		anim.setDuration(SELECT_CARD_DURATION);
		return anim;
	}
	
	/**
	 * Both scale about the view centre. The hide animation shrinks to nothing over
	 * DISPLAY_BID_DURATION, and the show animation grows from a point horizontally and from one
	 * tenth vertically.
	 */
	private void createBiddingAnims() {
		hideBidAnim = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		hideBidAnim.setDuration(DISPLAY_BID_DURATION);
		showBidAnim = new ScaleAnimation(0f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	}
	
	/**
	 * Must run after the table has been laid out, because it reads the table size, and after
	 * setGameController, because it reads the animation level. Every seat's dealer marker is
	 * hidden until updatePlayerSections picks the dealer.
	 */
	public void init(boolean hideTrickInfo, boolean faceCardsSetting, String suitHintTxt) {
		tableWidth = myTableView.getWidth();
		tableHeight = myTableView.getHeight();
		
		myHumanDealerView.setVisibility(View.INVISIBLE);
		myAI1DealerView.setVisibility(View.INVISIBLE);
		myAI2DealerView.setVisibility(View.INVISIBLE);
		myAI3DealerView.setVisibility(View.INVISIBLE);
		
		setTeamColors();
		
		createBiddingView(suitHintTxt);
		
		curFaceCardsSetting = faceCardsSetting;
		// Both settings are stored before createPlayCardAnimations runs, because that method
		// builds its rotations from them.
		curFancyAnim = gameController.isFancyAnim();
		
		// When trick info is hidden, the trick score and bid contract views are removed from
		// layout. biddingComplete later makes them visible again.
		if (hideTrickInfo) {
			myTrickView.setVisibility(View.GONE);
			myBidContractLayout.setVisibility(View.GONE);
        }
 
		createPlayCardAnimations();
		showPlayerSections();
	}
	
	/**
	 * Starts with the bidding panel invisible. humansTurnToBid shows it.
	 */
	private void createBiddingView(String suitHintTxt) {
		myBiddingView = (LinearLayout) mainGame.findViewById(R.id.bidding_view);
		myBidButton = (Button) mainGame.findViewById(R.id.bid_button);
		suitSel = (Spinner) mainGame.findViewById(R.id.bid_suit);
		
		myBiddingView.setVisibility(View.INVISIBLE);
		// Bottom padding of one card height lifts the panel's content clear of the hand at the
		// bottom edge.
		myBiddingView.setPadding(0, 0, 0, cardHeight);
		
		Resources r = mainGame.getResources();
		// Suit order in the spinner is hearts, diamonds, spades, clubs, then no trump.
		// startBidding resets the choice to position 0 each round.
		List<String> bidderSuits = new ArrayList<String>();
		bidderSuits.add(r.getString(R.string.hearts));
		bidderSuits.add(r.getString(R.string.diamonds));
		bidderSuits.add(r.getString(R.string.spades));
		bidderSuits.add(r.getString(R.string.clubs));
		bidderSuits.add(r.getString(R.string.noTrump));
		
		MyBidSuitArrayAdapter spinnerBidAdapter = new MyBidSuitArrayAdapter(mainGame, R.layout.bid_suit_row, R.id.suitText, bidderSuits);
		suitSel.setAdapter(spinnerBidAdapter);
		suitSel.setPrompt(suitHintTxt);
		suitSel.setBackgroundResource(R.drawable.custom_spinner);
		suitSel.setPopupBackgroundResource(R.drawable.custom_spinner_popup);
	}
	
	/**
	 * Builds one animation set for each AI seat: a translation along a single axis to the seat's
	 * end offset, combined with a rotation. When cards are shown as backs, the rotation holds the
	 * seat angle (90, 180 or 270 degrees), or in fancy mode spins a full extra turn from it, such
	 * as 90 to 450. Face-up cards stay at 0 or spin 0 to 360. Every set shares the interpolator
	 * and takes the controller's animation time for all its children.
	 */
	public void createPlayCardAnimations() {
		int animTime = gameController.getAnimTime();
		// The literal 2 is passed as the id argument. It gives the x offset to the table centre
		// for the left seat, while y stays fixed.
		TranslateAnimation tranRtoFAnim = new TranslateAnimation(0, getEndCardLocation(2, curFaceCardsSetting), 0, 0);
		RotateAnimation rotRtoFAnim;
		if (!curFancyAnim) {
			if (!curFaceCardsSetting) {
				rotRtoFAnim = new RotateAnimation(90, 90, cardWidth / 2, cardHeight / 2);
			} else {
				rotRtoFAnim = new RotateAnimation(0, 0, cardWidth / 2, cardHeight / 2);
			}
		} else if (!curFaceCardsSetting) {
			rotRtoFAnim = new RotateAnimation(90, 450, cardWidth / 2, cardHeight / 2);
		} else {
			rotRtoFAnim = new RotateAnimation(0, 360, cardWidth / 2, cardHeight / 2);
		}	
		playCardAnimP1 = new AnimationSet(true);
		playCardAnimP1.setAnimationListener(new PlayP1CardAnimListener());
		if (curFancyAnim) {
			rotRtoFAnim.setDuration(animTime);
		}
		playCardAnimP1.addAnimation(rotRtoFAnim);
		playCardAnimP1.addAnimation(tranRtoFAnim);
		playCardAnimP1.setDuration(animTime);
		// Used instead of the set when no motion is played. Fill-after keeps the card at this
		// angle after the zero-length turn ends.
		rotateAnimP1 = new RotateAnimation(90, 90, cardWidth / 2, cardHeight / 2);
		rotateAnimP1.setFillAfter(true);
		
		// The second seat's card moves vertically only, using the offset getEndCardLocation
		// returns for id 3.
		tranRtoFAnim = new TranslateAnimation(0, 0, 0, getEndCardLocation(3, curFaceCardsSetting));
		if (!curFancyAnim) {
			if (!curFaceCardsSetting) {
				rotRtoFAnim = new RotateAnimation(180, 180, cardWidth / 2, cardHeight / 2);
			} else {
				rotRtoFAnim = new RotateAnimation(0, 0, cardWidth / 2, cardHeight / 2);
			}
		} else if (!curFaceCardsSetting) {
			rotRtoFAnim = new RotateAnimation(180, 540, cardWidth / 2, cardHeight / 2);
		} else {
			rotRtoFAnim = new RotateAnimation(0, 360, cardWidth / 2, cardHeight / 2);
		}
		playCardAnimP2 = new AnimationSet(true);
		playCardAnimP2.setAnimationListener(new PlayP2CardAnimListener());
		if (curFancyAnim) {
			rotRtoFAnim.setDuration(animTime);
		}
		playCardAnimP2.addAnimation(rotRtoFAnim);
		playCardAnimP2.addAnimation(tranRtoFAnim);
		playCardAnimP2.setDuration(animTime);
		rotateAnimP2 = new RotateAnimation(180, 180, cardWidth / 2, cardHeight / 2);
		rotateAnimP2.setFillAfter(true);
		
		// The third seat's card moves horizontally only, using the offset for id 4.
		tranRtoFAnim = new TranslateAnimation(0, getEndCardLocation(4, curFaceCardsSetting), 0, 0);
		if (!curFancyAnim) {
			if (!curFaceCardsSetting) {
				rotRtoFAnim = new RotateAnimation(270, 270, cardWidth / 2, cardHeight / 2);
			} else {
				rotRtoFAnim = new RotateAnimation(0, 0, cardWidth / 2, cardHeight / 2);
			}
		} else if (!curFaceCardsSetting) {
			rotRtoFAnim = new RotateAnimation(270, 630, cardWidth / 2, cardHeight / 2);
		} else {
			rotRtoFAnim = new RotateAnimation(0, 360, cardWidth / 2, cardHeight / 2);
		}
		playCardAnimP3 = new AnimationSet(true);
		playCardAnimP3.setAnimationListener(new PlayP3CardAnimListener());
		if (curFancyAnim) {
			rotRtoFAnim.setDuration(animTime);
		}
		playCardAnimP3.addAnimation(rotRtoFAnim);
		playCardAnimP3.addAnimation(tranRtoFAnim);
		playCardAnimP3.setDuration(animTime);
		rotateAnimP3 = new RotateAnimation(270, 270, cardWidth / 2, cardHeight / 2);
		rotateAnimP3.setFillAfter(true);
	}

	private void showPlayerSections() {
		myAI1View.setVisibility(View.VISIBLE);
        myAI2View.setVisibility(View.VISIBLE);
        myAI3View.setVisibility(View.VISIBLE);
        myHumanView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Plays only in fancy mode. Each card already in the hand slides in from the given player's
	 * seat, staggered by its position.
	 */
	public void deal(Player player) {
		if (gameController.isFancyAnim()) {
			for (int i = 0; i < myHandView.getChildCount(); i++) {
				View view = myHandView.getChildAt(i);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// Each card's final leftMargin is passed in so that the start point can be
				// expressed relative to where the card will end.
				Animation dealAnim = createDealAnimation(player, params.leftMargin, i);
				dealAnim.setInterpolator(new DecelerateInterpolator());
				view.startAnimation(dealAnim);
			}
		}
	}

	/**
	 * Translation deltas are relative to the card's final place, so subtracting toXLoc turns an
	 * absolute seat position into a delta. For a 480 px table, 71 px cards and toXLoc 100, the
	 * human case starts at 240 - 35 - 100 = 105 px right. Any id other than the first three is
	 * treated as the last seat.
	 */
	private TranslateAnimation createDealAnimation(Player player, int toXLoc, int cardNumber) {
		TranslateAnimation tranFromAnim;
		if (player.getId() == Player.HUMAN_PLAYER_ID) {
			tranFromAnim = new TranslateAnimation(
					(tableWidth / 2) - (cardWidth / 2) - toXLoc, 0,
					cardHeight - 1, 0);	
		} else if (player.getId() == Player.AI_PLAYER1_ID) {
			tranFromAnim = new TranslateAnimation(
					-toXLoc - cardWidth + 1, 0,
					-(tableHeight / 2 - cardHeight / 2), 0);	
		} else if (player.getId() == Player.AI_PLAYER2_ID) {
			tranFromAnim = new TranslateAnimation(
					(tableWidth / 2) - (cardWidth / 2) - toXLoc, 0,
					-tableHeight + 1, 0);
		} else {
			tranFromAnim = new TranslateAnimation(
					tableWidth - 1 - toXLoc, 0,
					-(tableHeight / 2 - cardHeight / 2), 0);	
		}
		tranFromAnim.setDuration(400);
		// Cards leave 100 ms apart after a 750 ms pause. Card 3 starts at 1050 ms and arrives at
		// 1450 ms.
		tranFromAnim.setStartOffset(cardNumber * 100 + 750);
		return tranFromAnim;
	}

	/**
	 * Resets the bid controls, disables card touches for the bidding phase and clears the previous
	 * trick. It then, if there is a kitty card, lays it dimmed on the table at the current
	 * bidder's position.
	 */
	public void startBidding(Player currentBidder, Card kittyCard, boolean animationComplete, boolean isFirstRound) {	
        suitSel.setSelection(0);
        myBidContractLayout.setPadding(0, 0, 0, 0);
        myBidContractSuitView.setVisibility(View.GONE);
        myHandTouchArea.setVisibility(View.INVISIBLE);
        clearCardsFromTable();
		
		if (kittyCard != null) {
			kittyCardTableView = new ImageView(mainGame);
			kittyCardTableView.setDrawingCacheEnabled(true);
			kittyCardTableView.setImageResource(kittyCard.getResourceId());	
			// Tints the kitty card with partly transparent black, the same tint used for
			// unplayable hand cards.
			kittyCardTableView.setColorFilter(Color.argb(115, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			RelativeLayout.LayoutParams params = getBidOrKittyTableLayout(currentBidder);
			myTableView.addView(kittyCardTableView, params);
					
			// The kitty fades in only when earlier animations have finished and this is not the
			// first round. The delay is 1500 ms in fancy mode and 250 ms otherwise.
			if ((animationComplete) && (!isFirstRound)) {
				if (curFancyAnim) {
					fadeInKittyAnim.setStartOffset(1500);
				} else {
					fadeInKittyAnim.setStartOffset(250);
				}
				kittyCardTableView.startAnimation(fadeInKittyAnim);
			}
		}
	}
	
	/**
	 * Only the team colours and, in fancy mode, the show animations of the four player sections
	 * are used here. The bidder arguments play no part.
	 */
	public void startFirstRound(Player currentBidder, Player human, Player cpuBidder) {
		setTeamColors();
		if (gameController.isFancyAnim()) {
			myHumanView.startAnimation(updateShowHumanAnim);
			myAI1View.startAnimation(updateShowAI1Anim);
			myAI2View.startAnimation(updateShowAI2Anim);
			myAI3View.startAnimation(updateShowAI3Anim);
		}
	}
	
	/**
	 * Hides the hand touch area so cards cannot be raised while the bid panel is up.
	 */
	public void humansTurnToBid(boolean animationComplete) {
		myHandTouchArea.setVisibility(View.INVISIBLE);
		myBiddingView.setVisibility(View.VISIBLE);
		if (animationComplete) {
			myBiddingView.startAnimation(fadeInBiddingViewAnim);
		}
	}
	
	/**
	 * Only a bid by the human hides the panel. The panel is made invisible first, and the fade-out
	 * still draws because an animation renders the view while it runs.
	 */
	public void bidSubmitted(Bid bid, boolean skipAnim, boolean openKittyOnCompletion, boolean animationComplete) {
		if (bid.getPlayer().getId() == Player.HUMAN_PLAYER_ID) {
			myBiddingView.setVisibility(View.INVISIBLE);
			if ((animationComplete) && (!skipAnim)) {
				myBiddingView.startAnimation(fadeOutBiddingViewAnim);
			}	
		} 	
	}

	/**
	 * Places the kitty or bid marker just inside the table edge in front of the given seat. On a
	 * phone at density 1, the left seat gets leftMargin 50 + 3 = 53 and topMargin 400/2 - 96/2 - 4
	 * = 148 for a 400 px table. An unknown id returns params with no rules, which places the view
	 * top-left.
	 */
	private RelativeLayout.LayoutParams getBidOrKittyTableLayout(Player player) {
		Resources r = mainGame.getResources();
		int blindLocOfSmall;
		int blindLocOfLarge;
		int tableLocOfFar;
		if (!tablet) {
			blindLocOfSmall =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, r.getDisplayMetrics());
			blindLocOfLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
			tableLocOfFar = 3;
		} else {
			blindLocOfSmall =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, r.getDisplayMetrics());
			blindLocOfLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, r.getDisplayMetrics());
			tableLocOfFar = 5;
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if (player.getId() == Player.HUMAN_PLAYER_ID) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.bottomMargin = cardHeight + tableLocOfFar;
		} else if (player.getId() == Player.AI_PLAYER1_ID) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = blindLocOfLarge + tableLocOfFar;
			params.topMargin = (tableHeight / 2) - (cardHeight / 2) - 4;
		} else if (player.getId() == Player.AI_PLAYER2_ID) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.topMargin = blindLocOfSmall + 4;
		} else if (player.getId() == Player.AI_PLAYER3_ID) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.rightMargin = blindLocOfLarge + tableLocOfFar;
			params.topMargin = (tableHeight / 2) - (cardHeight / 2) - 4;
		}
		return params;
	}

	/**
	 * Stores the trump suit for the contract animation's listener, shows the trick and contract
	 * views with a 0 - 0 score, and re-enables card touches for play.
	 */
	public void biddingComplete(Player winningBidder, Card kittyCard, boolean animationComplete, CardSuit trumpSuit) {
		curTrumpSuit = trumpSuit;
		
		// The reveal animations run only while animationComplete is false and the controller
		// allows standard-plus animation. Their start listeners refill the text and contract.
		if ((!animationComplete) && (gameController.isStandardPlusAnim())) {
			myTrickView.startAnimation(showTricksSecAnim);
			myBidContractLayout.startAnimation(showBidSecAnim);
		}
		myTrickView.setVisibility(View.VISIBLE);
		myBidContractLayout.setVisibility(View.VISIBLE);
        myTrickView.setText(getDefaultScoresInHtml());
		updateBidContractView(trumpSuit);
		myHandTouchArea.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Moves the kitty card into the human's hand at its sorted slot, or lets an AI seat take it.
	 * It then dims the human's unplayable cards when suit following is enforced.
	 */
	public void addKittyCardToPlayer(boolean restrictSuitFollow, 
			Player player, Card kittyCard, CardSuit newRoundSuit) {

		int kittyLocation = 0;
		List<View> animArray = new ArrayList<View>();
		
		if (player.getId() == Player.HUMAN_PLAYER_ID) {
			// Position comes from the model hand. getKittyCardXLoc lays out one more card than the
			// hand view holds, because the kitty card has not been added yet.
			int cardIndex = player.getHand().getCardIndex(kittyCard);
			kittyLocation = getKittyCardXLoc(cardIndex);
			addKittyCardToHuman(kittyCard, cardIndex, kittyLocation); 
		}
		
		if (gameController.isStandardPlusAnim()) {
			if (player.getId() == Player.HUMAN_PLAYER_ID) {
				int startingYLoc = kittyCardTableView.getTop();
				int startingXLoc = kittyCardTableView.getLeft();
				// The hand copy starts where the table copy sat. With a kitty left edge of 204 px
				// and a slot at 137 px it starts 67 px right. With a kitty top of 205 px on a 400
				// px table and a 96 px card it starts 205 - 400 + 96 - 2 = -101, that is 101 px
				// up.
				pickupKittyHuman = new TranslateAnimation(
						startingXLoc - kittyLocation, 0,
						startingYLoc - tableHeight + cardHeight - 2, 0);
				pickupKittyHuman.setDuration(UPDATE_HAND_FROM_KITTY_DURATION);
				pickupKittyHuman.setFillAfter(true);
				pickupKittyHuman.setAnimationListener(new HumanPickupKittyAnimListener());
				kittyCardHandView.startAnimation(pickupKittyHuman);
				animArray.add(kittyCardHandView);
				// The kitty view is excluded so the other cards slide apart to make room while it
				// flies in.
				updateHand(animArray, false);
			} else if (player.getId() == Player.AI_PLAYER1_ID) {
				kittyCardTableView.startAnimation(pickupKittyAI1);
			} else if (player.getId() == Player.AI_PLAYER2_ID) {
				kittyCardTableView.startAnimation(pickupKittyAI2);
			} else if (player.getId() == Player.AI_PLAYER3_ID) {
				kittyCardTableView.startAnimation(pickupKittyAI3);
			}
		} else {
			if (player.getId() == Player.HUMAN_PLAYER_ID) {
				animArray = new ArrayList<View>();
				animArray.add(kittyCardHandView);
				updateHand(animArray, false);
			}
		}
		
		// For the human the table copy was already removed in addKittyCardToHuman. For AI seats it
		// is removed here, right after its pickup animation starts.
		if (player.getId() != Player.HUMAN_PLAYER_ID) {
			myTableView.removeView(kittyCardTableView);
		}
		List<Card> invalidCards = gameController.getPlayer(Player.HUMAN_PLAYER_ID).getCardsNotInSuit(newRoundSuit);
		// No dimming when every card is invalid, because then the human may play any card.
		if ((player.getId() == Player.HUMAN_PLAYER_ID) && (restrictSuitFollow) && (invalidCards.size() != myHandView.getChildCount())) {
			grayOutInvalidHumanCards(invalidCards);
		}
	}
	
	/**
	 * No trump shows the letter N with no suit image. Any other suit hides the letter and shows
	 * that suit's image.
	 */
	private void updateBidContractView(CardSuit trumpSuit) {
        myBidContractSuitView.setVisibility(View.VISIBLE);
        
		if (!trumpSuit.equals(CardSuit.NO_TRUMP)) {
	        myBidContractValueView.setVisibility(View.GONE);
	    } else {
	    	myBidContractValueView.setVisibility(View.VISIBLE);
	    	myBidContractValueView.setText("N");
	   	}
        
	    if (trumpSuit.equals(CardSuit.SPADES)) {
	    	myBidContractSuitView.setImageResource(R.drawable.spades);
	   	} else if (trumpSuit.equals(CardSuit.CLUBS)) {
	   		myBidContractSuitView.setImageResource(R.drawable.clubs);
	    } else if (trumpSuit.equals(CardSuit.DIAMONDS)) {
	    	myBidContractSuitView.setImageResource(R.drawable.diamonds);
	   	} else if (trumpSuit.equals(CardSuit.HEARTS)) {
	   		myBidContractSuitView.setImageResource(R.drawable.hearts);
	    } else {//no trump
	    	myBidContractSuitView.setVisibility(View.GONE);
	    }
	    myBidContractLayout.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Plays for the human when only one choice remains: the last card, when either follow flag is
	 * set, or the single card of the lead suit when suit following applies. It does nothing while
	 * another play is still leaving the hand or when it is not the human's turn.
	 */
	public void autoPlayCard(boolean leadHandCardFollows, boolean leadSuitCardFollows, Hand humanHand, CardSuit leadSuit) {
		if (removingCardFromHand) {
			return;
		}
		if (gameController.isHumansTurn()) {
			int index = 0;
			if ((humanHand.getNumCards() == 1)
					&& (leadHandCardFollows || (leadSuitCardFollows))
					&& (myHandView.getChildAt(0) != null)) {
				playCard(myHandView.getChildAt(0), 0, true);
			} else if ((leadSuitCardFollows) && (leadSuit != null) && (humanHand.getCardsInSuit(leadSuit).size() == 1)) {
				// find the only card in the lead suit; past the end no view is found
				while ((index < myHandView.getChildCount())
						&& (!humanHand.getCardByIndex(index).getSuit().equals(leadSuit))) {
					index++;
				}
				View cardView = myHandView.getChildAt(index);
				if (cardView != null) {
					playCard(cardView, index, true);
				}
			}
		}
	}
	
	/**
	 * A face-card change while the table holds more than two children is deferred until
	 * cleanUpTrick, so cards already played keep the animations they started with. Any other
	 * change is applied at once.
	 */
	public void updatePlayCardAnims(boolean newFaceCardsSetting) {
		if ((myTableView.getChildCount() > 2) && (newFaceCardsSetting != curFaceCardsSetting)) {
			updatePlayCardAnimsForNextTrick = true;
		} else {
			updatePlayCardAnimsNow(newFaceCardsSetting);
		}
	}

	/**
	 * Rebuilds the AI play animations only when the face-card setting or the controller's fancy
	 * flag actually changed.
	 */
	private void updatePlayCardAnimsNow(boolean newFaceCardsSetting) {
		boolean originalFaceCardsSetting = curFaceCardsSetting;
		boolean originalFancyAnim = curFancyAnim;
		curFaceCardsSetting = newFaceCardsSetting;
		curFancyAnim = gameController.isFancyAnim();
		if ((originalFaceCardsSetting != curFaceCardsSetting) || (originalFancyAnim != curFancyAnim)) {
			createPlayCardAnimations();
		}
	}

	/**
	 * Updates the trick score, then sends each played card that is still held toward the winner's
	 * seat. AI cards use the Face variants when cards are face up. An unrecognised winner id
	 * starts nothing. Without animation, or when skipAnim is set, the table is cleared at once;
	 * otherwise the cards stay until cleanUpTrick.
	 */
	public void trickComplete(RoundScore score, int winningPlayerId, boolean skipAnim, boolean animated) {
		setTrickScore(score);
		
    	if ((animated) && (!skipAnim)) {
    		if (winningPlayerId == Player.HUMAN_PLAYER_ID) {
        		if (curPlayedHumanCardTableView != null) {
        			curPlayedHumanCardTableView.startAnimation(trickCompleteAnimHumanToHuman);
        		}
        		if (!curFaceCardsSetting) {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToHuman);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToHuman);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToHuman);
        			}
        		} else {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToHumanFace);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToHumanFace);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToHumanFace);
        			}
        		}
        	} else  if (winningPlayerId == Player.AI_PLAYER1_ID) {
        		if (curPlayedHumanCardTableView != null) {
        			curPlayedHumanCardTableView.startAnimation(trickCompleteAnimHumanToAI1);
        		}
        		if (!curFaceCardsSetting) {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToAI1);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToAI1);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToAI1);
        			}
        		} else {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToAI1Face);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToAI1Face);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToAI1Face);
        			}
        		}
        	} else if (winningPlayerId == Player.AI_PLAYER2_ID) {
        		if (curPlayedHumanCardTableView != null) {
        			curPlayedHumanCardTableView.startAnimation(trickCompleteAnimHumanToAI2);
        		}
        		if (!curFaceCardsSetting) {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToAI2);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToAI2);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToAI2);
        			}
        		} else {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToAI2Face);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToAI2Face);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToAI2Face);
        			}
        		}
        	} else if (winningPlayerId == Player.AI_PLAYER3_ID) {
        		if (curPlayedHumanCardTableView != null) {
        			curPlayedHumanCardTableView.startAnimation(trickCompleteAnimHumanToAI3);
        		}
        		if (!curFaceCardsSetting) {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToAI3);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToAI3);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToAI3);
        			}
        		} else {
        			if (curPlayedAI1CardView != null) {
        				curPlayedAI1CardView.startAnimation(trickCompleteAnimAI1ToAI3Face);
        			}
        			if (curPlayedAI2CardView != null) {
        				curPlayedAI2CardView.startAnimation(trickCompleteAnimAI2ToAI3Face);
        			}
        			if (curPlayedAI3CardView != null) {
        				curPlayedAI3CardView.startAnimation(trickCompleteAnimAI3ToAI3Face);
        			}
        		}
        	}
    	} else {
    		clearCardsFromTable();
    	}
	}

	public void setTrickScore(RoundScore score) {
		myTrickView.setText(score.getScoresInHtml());
	}
	
	/**
	 * Lays the model hand out left to right along the bottom. When the cards are wider than the
	 * table they overlap evenly so the last ends at the table width plus 2. With a 480 px table,
	 * 71 px cards and 13 cards: overlap = 923 - 480 - 2 = 441, spacing = 71 - 441/12 = 34.25, and
	 * the last card sits at 411.
	 */
	public void addCardsToHumanHand(Hand humanHand) {
		float handWidth = cardWidth;
		float overlap = 0;
		float startX = 0;
		if (tableWidth < humanHand.getNumCards() * cardWidth) {
			overlap = (humanHand.getNumCards() * cardWidth - tableWidth - 2);
		} else {
			// When the cards fit, they are centred. Five 71 px cards give startX = 482 - 355 =
			// 127, and half of it, 63.5, is added to each position, so card 1 lands at (int)(71 +
			// 63.5) = 134.
			startX = tableWidth + 2 - (humanHand.getNumCards() * cardWidth);
		}
		
		// With one card this divides 0 by 0 as floats, which gives NaN. Math.round of 0 times NaN
		// is 0, so the single card sits at startX / 2.
		float spacing = handWidth - (overlap / (humanHand.getNumCards() - 1));
		
		List<Card> humanCards = new ArrayList<Card>(humanHand.getCards());
		
		for (int i = 0; i < humanCards.size(); i++) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			Card card = humanCards.get(i);
			params.leftMargin = (int) (Math.round(i * spacing) + (startX / 2));
			params.bottomMargin = -CARD_BUFFER;
			params.topMargin = -CARD_BUFFER;
			ImageView cardView = new ImageView(mainGame);
			cardView.setImageResource(card.getResourceId());
			// The view id is set to the card id. Hit tests, validity checks and dimming all find
			// the card through this id.
			cardView.setId(card.getCardId());
			cardView.setDrawingCacheEnabled(true);
			myHandView.addView(cardView, params);
		}
	}

	/**
	 * Inserts at the model index so that hand view order keeps matching the model hand, which
	 * autoPlayCard and the per-slot flags depend on.
	 */
	private void addKittyCardToHuman(Card kittyCard, int index, int kittyLocation) {
		kittyCardHandView = new ImageView(mainGame);
		kittyCardHandView.setImageResource(kittyCard.getResourceId());
		kittyCardHandView.setId(kittyCard.getCardId());
		kittyCardHandView.setDrawingCacheEnabled(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.leftMargin = kittyLocation;
		params.bottomMargin = -CARD_BUFFER;
		params.topMargin = -CARD_BUFFER;
		kittyCardHandView.setLayoutParams(params);
		myHandView.addView(kittyCardHandView, index, params);
		myTableView.removeView(kittyCardTableView);
	}

	/**
	 * True if any of the 15 slot flags is set. The touch listener uses it to widen its hit band.
	 */
	private boolean isACardSelected() {
		boolean cardSelected = false;
		for (int i = 0; i < cardXSelected.length; i++) {
			cardSelected = cardSelected || cardXSelected[i];
		}
		return cardSelected;
	}

	/**
	 * Blocks further touches, then hands the card to the controller on a new thread so the UI
	 * thread is not held while the controller handles the play. The card's current left and top
	 * are read on that thread and passed on as the start of its flight.
	 */
	public void playCard(View view, int index, boolean autoPlay) {
		removingCardFromHand = true;
		
		final View cardView = view;
		final int handIndex = index;
		final boolean fromAutoPlay = autoPlay;
		new Thread(new Runnable() {
			public void run() {
				gameController.humanPlaysCard(gameController.getCardFromHuman(cardView.getId()), cardView, 
						handIndex, cardView.getLeft(), cardView.getTop(), fromAutoPlay);
			}
		  }).start();

		// In basic mode every pending raise or lower animation is dropped so that no listener
		// repositions a card mid-play.
		if (gameController.isBasicAnim()) {
			clearAllCardAnimations();
		}
	}
	
	private void clearAllCardAnimations() {
		int childCount = myHandView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			myHandView.getChildAt(i).clearAnimation();
		}
	}
	
	/**
	 * Raises a card only if the controller accepts it, the human is not still waiting for the
	 * kitty card, and the view is not already animating. The start time is recorded so a play
	 * during the raise can start from the card's current height.
	 */
	public void selectCard(View view, int cardIndex) {
		if ((gameController.isHumansSelectedCardValid(gameController.getCardFromHuman(view.getId())))
			&& (!gameController.isHumanWaitingForKittyCard())
			&& (view.getAnimation() == null)) {
			Animation anim = getSelectCardAnim(cardIndex);
			if ((!cardXSelected[cardIndex])) {
				curSelCard = view;
				startingSelCardAnim = true;
				cardXSelected[cardIndex] = true;
				cardSelectionStart[cardIndex] = new Date();
				view.startAnimation(anim);
			}
		}
	}
	
	/**
	 * Lowers the card only if it is raised, its raise has actually started, and the raise
	 * animation is not mid-run. A raise caught mid-run is lowered by its own listener when it
	 * ends, because the flag is now false. The flag is cleared in every case.
	 */
	public void unselectCard(View view, int cardIndex) {
		Animation anim = getSelectCardAnim(cardIndex);
		if ((cardXSelected[cardIndex])
			&& (!startingSelCardAnim)
			&& ((!anim.hasStarted()) || (anim.hasEnded()))
			){
			anim = getUnselectCardAnim(cardIndex);
			view.startAnimation(anim);
		}
		cardXSelected[cardIndex] = false;
	}

	/**
	 * Clears the finished trick, then applies any face-card change deferred by
	 * updatePlayCardAnims.
	 */
	public void cleanUpTrick(boolean updateCardSetting) {
		clearCardsFromTable();
		if (updatePlayCardAnimsForNextTrick) {
			updatePlayCardAnimsForNextTrick = false;
			updatePlayCardAnimsNow(updateCardSetting);
		}
	}

	/**
	 * Re-spaces every hand view, except those in exclusions, with the same overlap rule as
	 * addCardsToHumanHand, and slides each from its previous x when animation allows. Five 71 px
	 * cards on a 480 px table start at (480 - 355) / 2 + 2 = 64 using integer division, then 135,
	 * 206 and so on.
	 */
	private void updateHand(List<View> exclusions, boolean roundComplete) {
		int handSize = myHandView.getChildCount();
		if (handSize > 0) {
			float updateStartXLoc = 0;
			float spacing = cardWidth;
			if (tableWidth < handSize * cardWidth) {
				float overlap = (handSize * cardWidth - tableWidth - 2);
				spacing = cardWidth - (overlap / (handSize - 1));
			} else {
				updateStartXLoc = ((tableWidth - (handSize * cardWidth)) / 2) + 2;
			}
			for (int i = 0; i < handSize; i++) {
				View view = myHandView.getChildAt(i);
				if ((exclusions == null) || (!exclusions.contains(view))) {
					// The old left edge is read before the new params are set, because the slide
					// is expressed as the distance from the old place to the new one.
					int prevLoc = view.getLeft();
					int newLoc = Math.round(i * spacing) + (int)updateStartXLoc;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					params.leftMargin = newLoc;
					params.bottomMargin = -CARD_BUFFER;
					params.topMargin = -CARD_BUFFER;
					view.setLayoutParams(params);
					// After a round ends, or in basic mode, cards jump straight to their new
					// places.
					if ((gameController.isStandardPlusAnim()) && (!roundComplete)) {
						TranslateAnimation tranFromAnim = new TranslateAnimation(
								prevLoc - newLoc, 0,
								0, 0);
						tranFromAnim.setDuration(UPDATE_HAND_DURATION);
						view.startAnimation(tranFromAnim);
					}
				}
			}
		}
	}

	/**
	 * Computes where the card at index will sit once the kitty card joins the hand, hence the
	 * extra card in handSize. With 12 cards in view, 13 are laid out on a 480 px table; spacing is
	 * 34.25, so index 4 gives 137.
	 */
	private int getKittyCardXLoc(int index) {
		int handSize = myHandView.getChildCount() + 1;
		float updateStartXLoc = 0;
		float spacing = cardWidth;
		if (tableWidth < handSize * cardWidth) {
			float overlap = (handSize * cardWidth - tableWidth - 2);
			spacing = cardWidth - (overlap / (handSize - 1));
		} else {
			updateStartXLoc = ((tableWidth - (handSize * cardWidth)) / 2) + 2;
		}
		return Math.round(index * spacing) + (int)updateStartXLoc;
	}

	/**
	 * Moves the human's played card from its hand slot to the centre of the table. Fancy mode
	 * spins it while it travels, standard-plus mode translates it, and in basic mode a table copy
	 * is placed directly and the hand re-spaced. All raise flags are cleared and any dimming
	 * removed.
	 */
	public void playHumanCardOntoTable(Player player, Card card, View cardView, 
			int index, int xLoc, int yLoc, boolean firstCardToPlay) {
		// Must run before the flags are cleared below, because it reads them to find how high the
		// card currently sits.
		int yOffset = setSelectingCardOffset(firstCardToPlay, index, cardView);

		int animateCardOntoTableTime = gameController.getAnimTime();
		curPlayedHumanCard = card;
		curPlayedHumanCardView = cardView;
		for (int i = 0; i < cardXSelected.length; i++) {
        	cardXSelected[i] = false;
		}
        if (curFancyAnim) {
        	// A hardware layer is used for the spinning card, as for the AI cards in fancy mode.
        	curPlayedHumanCardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        	// The move starts yOffset px up, where a card caught mid-raise is drawn, and ends at
        	// the table centre plus any raise already applied to its layout.
        	TranslateAnimation tranToTableAnim = new TranslateAnimation(0, 
        			getHumanCardXLocChange(xLoc),
        			-yOffset, 
        			getEndCardLocation(1, false) + cardYLocOffset);
        	playCardFancyAnimHuman = new AnimationSet(true);
        	playCardFancyAnimHuman.setAnimationListener(new PlayHumanCardAnimListener());
        	fancyRotateAnim.setDuration(animateCardOntoTableTime);
        	tranToTableAnim.setDuration(animateCardOntoTableTime);
        	playCardFancyAnimHuman.addAnimation(fancyRotateAnim);
        	playCardFancyAnimHuman.addAnimation(tranToTableAnim);
        	playCardFancyAnimHuman.setDuration(animateCardOntoTableTime);
        	curPlayedHumanCardView.startAnimation(playCardFancyAnimHuman);
        } else if (gameController.isStandardPlusAnim()) {
        	TranslateAnimation tranToTableAnim = new TranslateAnimation(0, 
        			getHumanCardXLocChange(xLoc), 
        			-yOffset, 
        			getEndCardLocation(1, false) + cardYLocOffset);
        	playCardAnimHuman = tranToTableAnim;
        	playCardAnimHuman.setAnimationListener(new PlayHumanCardAnimListener());
        	playCardAnimHuman.setDuration(animateCardOntoTableTime);
        	curPlayedHumanCardView.startAnimation(playCardAnimHuman);
        } else {
        	// Basic path: the table copy is added, and the hand view removed and re-spaced
        	// immediately, in the same call that sets and clears removingCardFromHand.
        	removingCardFromHand = true;
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			setEndCardLocation(params, gameController.getPlayer(Player.HUMAN_PLAYER_ID), false);
			curPlayedHumanCardTableView = new ImageView(mainGame);
			curPlayedHumanCardTableView.setBackgroundResource(curPlayedHumanCard.getResourceId());
			myTableView.addView(curPlayedHumanCardTableView, params); 
			myHandView.removeView(curPlayedHumanCardView);
			clearAllCardAnimations();
			updateHand(null, false);
			removingCardFromHand = false;
        }
		clearGrayedOutCards();
	}

	/**
	 * Returns how far up a card mid-raise is drawn, and sets cardYLocOffset for a card whose
	 * layout already holds the raise. With SELECT_CARD_SIZE 20 and a raise begun 100 ms ago:
	 * round(100 / 175 * 20) - 2 = 11 - 2 = 9, which is below 18, so yOffset is 9. At 200 ms the
	 * result is 21, capped at 18.
	 */
	private int setSelectingCardOffset(boolean firstCardToPlay, int cardIndex, View cardView) {
		int yOffset = 0;
		cardYLocOffset = -CARD_BUFFER;
		if ((gameController.isBasicPlusAnim())
			&& ((cardXSelected[cardIndex]) || (cardXSelecting[cardIndex]))
			&& (cardSelectionStart[cardIndex] != null)) {
			long curTime = (new Date()).getTime();
			long selectionDuration = curTime - cardSelectionStart[cardIndex].getTime();
			int raisedBy = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
			if (raisedBy > -CARD_BUFFER) {
				if (raisedBy >= SELECT_CARD_LOC) {
					// A margin of 0 or more means the raise listener has already moved the layout
					// up, so the raise goes into the end position. Otherwise the card is still
					// raised only by its translation, so the flight starts from that height.
					if (((RelativeLayout.LayoutParams)cardView.getLayoutParams()).bottomMargin >= 0) {
						cardYLocOffset = SELECT_CARD_LOC;
					} else {
						yOffset = SELECT_CARD_LOC;
					}
				} else {
					yOffset = raisedBy;
				}
			}
			// Clears the start time so a later play of this slot does not reuse it.
			cardSelectionStart[cardIndex] = null;
		} else if ((gameController.isBasicPlusAnim())
			&& ((!cardXSelected[cardIndex]))
			&& ((cardXUnselecting[cardIndex]))
			&& (!firstCardToPlay)) {
			// A card being lowered, and not also being raised, still has its raised layout, so the
			// full raise is added to the end position.
			if (!cardXSelecting[cardIndex]) {
				cardYLocOffset = SELECT_CARD_LOC;
			} else {
				cardYLocOffset = 0;
			}
		} else if ((gameController.isBasicPlusAnim()) && (firstCardToPlay)) {
			if ((( cardXSelected[cardIndex])) || (cardXUnselecting[cardIndex])) {
				cardYLocOffset = SELECT_CARD_LOC;
			} else {
				cardYLocOffset = -CARD_BUFFER;
			}
		} 
		return yOffset;
	}
	
	/**
	 * Dims the human's cards that cannot follow this card when suit following is set. It places
	 * the AI card just off its seat edge, drops the human's raised card if the new lead made it
	 * invalid, and starts the seat's play animation or places it directly.
	 */
	public void playAICardOntoTable(boolean isLeadFollowSet, Trick trick, Player player, Card card, ImageView cardView, int lenXLoc, int lenYLoc, boolean isFirstTrick, Player dealer, Card kittyCard) {
		Player humanPlayer = gameController.getPlayer(Player.HUMAN_PLAYER_ID);
		List<Card> invalidCards = humanPlayer.getCardsNotInSuit(card.getSuit());
		int numCardsInHand = myHandView.getChildCount();
		// On the first trick, a human dealer with a kitty card still out has one more card than
		// the hand view shows, so the count used to decide on dimming includes it.
		if ((isFirstTrick) && (humanPlayer.getId() == dealer.getId()) && (kittyCard != null)) {
			numCardsInHand++;
		}
		// No dimming when every card is unplayable, because then any card may be played.
		if ((isLeadFollowSet) && (invalidCards.size() != numCardsInHand)) {
			grayOutInvalidHumanCards(invalidCards);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		setStartCardLocation(params, player, card, lenXLoc, lenYLoc);
		myTableView.addView(cardView, params);
		
		// One card in the trick means this AI card leads, which can change which human cards are
		// valid.
		if (trick.getCards().size() == 1) {
			if (cardXSelected[getCardIndex(curSelCard)]) {
				if (!gameController.isHumansSelectedCardValid(gameController.getCardFromHuman(curSelCard.getId()))) {
					unselectCard(curSelCard, getCardIndex(curSelCard));
				}
			}
		} 
		int animateCardOntoTableTime = gameController.getAnimTime();
		if (player.getId() == Player.AI_PLAYER1_ID) {
			curPlayedAI1CardView = cardView;
			if (curFancyAnim) {
				curPlayedAI1CardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
        	// While the game screen is paused, or below standard-plus, the card is placed at its
        	// end at once and, when shown as a back, held at the seat angle.
        	if ((gameController.isStandardPlusAnim()) && (!mainGame.isPaused())) {
	    	    playCardAnimP1.setDuration(animateCardOntoTableTime);
	    	    cardView.startAnimation(playCardAnimP1);
        	} else {
        		setEndCardLocation((RelativeLayout.LayoutParams)cardView.getLayoutParams(), 
        				gameController.getPlayer(Player.AI_PLAYER1_ID), curFaceCardsSetting);
        		if (!curFaceCardsSetting) {
        			cardView.startAnimation(rotateAnimP1);
        		}
        	}
	    	
		} else if (player.getId() == Player.AI_PLAYER2_ID) {
			curPlayedAI2CardView = cardView;
			if (curFancyAnim) {
				curPlayedAI2CardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
        	if ((gameController.isStandardPlusAnim()) && (!mainGame.isPaused())) {
	    	    playCardAnimP2.setDuration(animateCardOntoTableTime);
	    	    cardView.startAnimation(playCardAnimP2);
        	} else {
        		setEndCardLocation((RelativeLayout.LayoutParams)cardView.getLayoutParams(), 
        				gameController.getPlayer(Player.AI_PLAYER2_ID), curFaceCardsSetting);
        		if (!curFaceCardsSetting) {
        			cardView.startAnimation(rotateAnimP2);
        		}
        	}
		} else if (player.getId() == Player.AI_PLAYER3_ID) {
			curPlayedAI3CardView = cardView;
			if (curFancyAnim) {
				curPlayedAI3CardView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
        	if ((gameController.isStandardPlusAnim()) && (!mainGame.isPaused())) {
	    	    playCardAnimP3.setDuration(animateCardOntoTableTime);
	    	    cardView.startAnimation(playCardAnimP3);
        	} else {
        		setEndCardLocation((RelativeLayout.LayoutParams)cardView.getLayoutParams(), 
        				gameController.getPlayer(Player.AI_PLAYER3_ID), curFaceCardsSetting);
        		if (!curFaceCardsSetting) {
        			cardView.startAnimation(rotateAnimP3);
        		}
        	}
		}
	}
	
	/**
	 * Dims the hand views whose cards are in invalidCards. A view whose id has no card in the
	 * model hand is left untouched.
	 */
	private void grayOutInvalidHumanCards(List<Card> invalidCards) {
		Hand hand = gameController.getPlayer(Player.HUMAN_PLAYER_ID).getHand();
		if (invalidCards.size() > 0) {
			for (int i = 0; i < myHandView.getChildCount(); i++) {
				View cardView = myHandView.getChildAt(i); 
				Card card = hand.getCardById(cardView.getId());
				if ((card != null) && (invalidCards.contains(card))) {
					((ImageView) cardView).setColorFilter(Color.argb(115, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				}
			}
		}
	}
	
	/**
	 * Removes the tint from every hand view. It runs after each human play.
	 */
	private void clearGrayedOutCards() {
		for (int i = 0; i < myHandView.getChildCount(); i++) {
			((ImageView)myHandView.getChildAt(i)).setColorFilter(null);
		}
	}
	
	/**
	 * Places an AI card just outside the table at its seat: past the left edge, above the top
	 * edge, or past the right edge, centred on the other axis. On a 480 px table the right seat
	 * starts at 481. The human case sets nothing.
	 */
	private void setStartCardLocation(RelativeLayout.LayoutParams params, Player player, Card card, int xLoc, int yLoc) {
		if (player.getId() == Player.AI_PLAYER1_ID) {
			params.leftMargin = -cardWidth + 1;
			params.topMargin = (tableHeight / 2) - (cardHeight / 2);
		} else if (player.getId() == Player.AI_PLAYER2_ID) {
			params.leftMargin = (tableWidth / 2) - (cardWidth / 2);
			params.topMargin = -cardHeight + 1;
		} else if (player.getId() == Player.AI_PLAYER3_ID) {
			params.leftMargin = tableWidth + 1;
			params.topMargin = (tableHeight / 2) - (cardHeight / 2);
		}
	}

	/**
	 * Final table position for each seat, found by adding getEndCardLocation's offset to the start
	 * position. On a 480 by 400 px table with 71 by 96 px cards: the human's card gets topMargin
	 * 400 - 96 - 104 = 200, and the top seat gets -96 + 1 + 199 = 104.
	 */
	private void setEndCardLocation(RelativeLayout.LayoutParams params, Player player, boolean isFaceCards) {
		if (player.getId() == Player.HUMAN_PLAYER_ID) {
			params.leftMargin = (tableWidth / 2) - (cardWidth / 2);
			params.topMargin = tableHeight - cardHeight + getEndCardLocation(player.getId(), isFaceCards);
		} else if (player.getId() == Player.AI_PLAYER1_ID) {
			params.leftMargin = -cardWidth + 1 + getEndCardLocation(player.getId(), isFaceCards);
			params.topMargin = (tableHeight / 2) - (cardHeight / 2);
		} else if (player.getId() == Player.AI_PLAYER2_ID) {
			params.leftMargin = (tableWidth / 2) - (cardWidth / 2);
			params.topMargin = -cardHeight + 1 + getEndCardLocation(player.getId(), isFaceCards);
		} else if (player.getId() == Player.AI_PLAYER3_ID) {
			params.leftMargin = tableWidth + getEndCardLocation(player.getId(), isFaceCards);
			params.topMargin = (tableHeight / 2) - (cardHeight / 2);
		}
	}
	
	/**
	 * Offset from a seat's start position to its resting place near the table centre. Cards drawn
	 * turned, that is backs, use rotatedOffset, which is (96 - 71) / 2 = 12 on a phone. Upright
	 * cards use half the card width, plus 1 when the width is odd. For a 480 px table the left
	 * seat gets 241 - 12 - 2 = 227 for backs or 241 - 35 - 2 = 204 face up. The right seat gets
	 * -228 or -204. Unknown ids give 0.
	 */
	private int getEndCardLocation(int playerId, boolean isFaceCards) {
		int width = 0;
		int rotatedOffset = 0;
		int odd = 0;
		if (!isFaceCards) {
			// card backs are shown rotated
			if (tablet) {
				rotatedOffset = (cardHeight / 2);
			} else {
				rotatedOffset = (cardHeight - cardWidth) / 2;
			}
		} else {
			width = cardWidth / 2;
			if ((cardWidth % 2) != 0) {
				odd = 1;
			}
		}
		if (playerId == Player.HUMAN_PLAYER_ID) {
			return 0 - ((tableHeight / 2) - cardHeight);
		} else if (playerId == Player.AI_PLAYER1_ID) {
			return ((tableWidth / 2) + 1 - width) - rotatedOffset - 2;
		} else if (playerId == Player.AI_PLAYER2_ID) {
			return ((tableHeight / 2) + cardHeight + 1) - cardHeight - 2;
		} else if (playerId == Player.AI_PLAYER3_ID) {
			return 0 - ((tableWidth / 2) - width - odd - rotatedOffset);
		}
		return 0;
	}

	/**
	 * Horizontal distance from the card's hand position to the table centre. A card at x 300 on a
	 * 480 px table with 71 px cards moves 240 - 35 + 1 - 300 = -94, that is 94 px left.
	 */
	private int getHumanCardXLocChange(int xLoc) {
		return (tableWidth / 2) - (cardWidth / 2) + 1 - xLoc;
	}

	/**
	 * With five or more children, removes the four after the first. The first child is kept. With
	 * fewer, for example a trick only partly played, nothing is removed.
	 */
	public void clearCardsFromTable() {
		int numCards = myTableView.getChildCount();
		if ((myTableView != null) && (numCards >= 5)) {
			myTableView.removeViews(1, 4);
		}
	}

	/**
	 * Empties the hand and hides the trick and contract views until the next bidding completes.
	 * curSelCard is cleared so no stale view carries into the next round.
	 */
	public void roundComplete() {
		myHandView.removeAllViews();
		myTrickView.setVisibility(View.GONE);
		myBidContractLayout.setVisibility(View.GONE);
		myAI1View.setVisibility(View.VISIBLE);
        myAI2View.setVisibility(View.VISIBLE);
        myAI3View.setVisibility(View.VISIBLE);
        myHumanView.setVisibility(View.VISIBLE);
        curSelCard = null;
	}
	
	/**
	 * Passes the end of the game straight to the game screen.
	 */
	public void gameEnding() {
		mainGame.gameEnding();
	}

	/**
	 * From round 1 on in fancy mode, the new scores are stored and each section plays a hide
	 * animation, whose listener writes the score and shows the section again. Otherwise scores,
	 * dealer marker and team colours are set immediately.
	 */
	public void updatePlayerSections(boolean skipAnim, int roundNumber, Player human, Player ai1, Player ai2, Player ai3) {
		if ((!skipAnim) && (roundNumber > 0) && (gameController.isFancyAnim())) {
			newHumanScore = Integer.toString((human.getScore()));
			newAI1Score = Integer.toString((ai1.getScore()));
			newAI2Score = Integer.toString((ai2.getScore()));
			newAI3Score = Integer.toString((ai3.getScore()));
			myHumanView.startAnimation(updateHideHumanAnim);
			myAI1View.startAnimation(updateHideAI1Anim);
			myAI2View.startAnimation(updateHideAI2Anim);
			myAI3View.startAnimation(updateHideAI3Anim);
		} else {
			myHumanScoreView.setText(Integer.toString(human.getScore()));
			myAI1ScoreView.setText(Integer.toString(ai1.getScore()));
			myAI2ScoreView.setText(Integer.toString(ai2.getScore()));
			myAI3ScoreView.setText(Integer.toString(ai3.getScore()));
			
			// Exactly one dealer marker is visible. Any dealer id other than the first three marks
			// the last AI seat.
			Player dealer = gameController.getDealer();
			if (dealer.getId() == Player.HUMAN_PLAYER_ID) {
				myHumanDealerView.setVisibility(View.VISIBLE);
				myAI1DealerView.setVisibility(View.INVISIBLE);
				myAI2DealerView.setVisibility(View.INVISIBLE);
				myAI3DealerView.setVisibility(View.INVISIBLE);
			} else if (dealer.getId() == Player.AI_PLAYER1_ID) {
				myHumanDealerView.setVisibility(View.INVISIBLE);
				myAI1DealerView.setVisibility(View.VISIBLE);
				myAI2DealerView.setVisibility(View.INVISIBLE);
				myAI3DealerView.setVisibility(View.INVISIBLE);
			} else if (dealer.getId() == Player.AI_PLAYER2_ID) {
				myHumanDealerView.setVisibility(View.INVISIBLE);
				myAI1DealerView.setVisibility(View.INVISIBLE);
				myAI2DealerView.setVisibility(View.VISIBLE);
				myAI3DealerView.setVisibility(View.INVISIBLE);
			} else {
				myHumanDealerView.setVisibility(View.INVISIBLE);
				myAI1DealerView.setVisibility(View.INVISIBLE);
				myAI2DealerView.setVisibility(View.INVISIBLE);
				myAI3DealerView.setVisibility(View.VISIBLE);
			}

			setTeamColors();
		}
	}
		
	/**
	 * Team colours are fixed backgrounds: the first and third AI seats red, the second blue. Their
	 * padding is reset to 0, because setting a background drawable can apply that drawable's
	 * padding.
	 */
	private void setTeamColors() {
		myAI1View.setBackgroundResource(R.drawable.ai1_score_red);
		myAI2View.setBackgroundResource(R.drawable.ai2_score_blue);
		myAI3View.setBackgroundResource(R.drawable.ai3_score_red);
		
		myAI1View.setPadding(0, 0, 0, 0);
		myAI2View.setPadding(0, 0, 0, 0);
		myAI3View.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * Position of view among the hand's children. A view not in the hand, or null, gives 0, so
	 * callers then read slot 0's flags.
	 */
	private int getCardIndex(View view) {
		int index = 0;
		for (int i = 0; i < myHandView.getChildCount(); i++) {
			if (myHandView.getChildAt(i).equals(view)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Maps a hand position to its prebuilt raise animation, animated or instant depending on the
	 * controller's level. Any index from 12 up maps to the thirteenth.
	 */
	private Animation getSelectCardAnim(int index) {
		Animation anim;
		if (gameController.isBasicPlusAnim()) {
			anim = index == 0 ? selectCard1Anim : 
				(index == 1 ? selectCard2Anim : 
				(index == 2 ? selectCard3Anim : 
				(index == 3 ? selectCard4Anim : 
				(index == 4 ? selectCard5Anim :
				(index == 5 ? selectCard6Anim : 
				(index == 6 ? selectCard7Anim : 
				(index == 7 ? selectCard8Anim : 
				(index == 8 ? selectCard9Anim : 
				(index == 9 ? selectCard10Anim : 
				(index == 10 ? selectCard11Anim : 
				(index == 11 ? selectCard12Anim : 
				selectCard13Anim)))))))))));
		} else {
			anim = index == 0 ? selectCard1NoAnim : 
				(index == 1 ? selectCard2NoAnim : 
				(index == 2 ? selectCard3NoAnim : 
				(index == 3 ? selectCard4NoAnim : 
				(index == 4 ? selectCard5NoAnim :
				(index == 5 ? selectCard6NoAnim : 
				(index == 6 ? selectCard7NoAnim : 
				(index == 7 ? selectCard8NoAnim : 
				(index == 8 ? selectCard9NoAnim : 
				(index == 9 ? selectCard10NoAnim : 
				(index == 10 ? selectCard11NoAnim : 
				(index == 11 ? selectCard12NoAnim : 
				selectCard13NoAnim)))))))))));
		}
		return anim;
	}
	
	/**
	 * The same mapping for the lowering animations.
	 */
	private Animation getUnselectCardAnim(int index) {
		Animation anim;
		if (gameController.isBasicPlusAnim()) {
			anim = index == 0 ? unselectCard1Anim : 
				(index == 1 ? unselectCard2Anim : 
				(index == 2 ? unselectCard3Anim : 
				(index == 3 ? unselectCard4Anim : 
				(index == 4 ? unselectCard5Anim :
				(index == 5 ? unselectCard6Anim : 
				(index == 6 ? unselectCard7Anim : 
				(index == 7 ? unselectCard8Anim : 
				(index == 8 ? unselectCard9Anim : 
				(index == 9 ? unselectCard10Anim : 
				(index == 10 ? unselectCard11Anim : 
				(index == 11 ? unselectCard12Anim : 
				unselectCard13Anim)))))))))));
		} else {
			anim = index == 0 ? unselectCard1NoAnim : 
				(index == 1 ? unselectCard2NoAnim : 
				(index == 2 ? unselectCard3NoAnim : 
				(index == 3 ? unselectCard4NoAnim : 
				(index == 4 ? unselectCard5NoAnim :
				(index == 5 ? unselectCard6NoAnim : 
				(index == 6 ? unselectCard7NoAnim : 
				(index == 7 ? unselectCard8NoAnim : 
				(index == 8 ? unselectCard9NoAnim : 
				(index == 9 ? unselectCard10NoAnim : 
				(index == 10 ? unselectCard11NoAnim : 
				(index == 11 ? unselectCard12NoAnim : 
				unselectCard13NoAnim)))))))))));
		}
		return anim;
	}
	
	/**
	 * Fresh 0 - 0 score in blue, white and red, shown until the first trick is scored.
	 */
	private Spanned getDefaultScoresInHtml() {
        return Html.fromHtml("<font color=\"#0000FF\">0</font>"
        		+"<font color=\"#FFFFFF\"> - </font>"
        		+"<font color=\"#FF0000\">0</font>");
	}
	
	public static int getToastYLoc() {
		return TOAST_Y_LOC;
	}
	
	/**
	 * Reports whether a kitty table view was ever created. Taking it off the table does not clear
	 * the field.
	 */
	public boolean kittyCardIsOnTable() {
		return kittyCardTableView != null;
	}
	
	/**
	 * Must be called before init and before any touch reaches the hand, since both read the
	 * controller.
	 */
	public void setGameController(GameController gameController) {
		this.gameController = gameController;
	}
	
	/**
	 * The pickup animation has fill-after, so when it ends it is cleared to leave the card in its
	 * layout slot. Posting to a Handler created here runs the clear after this callback returns.
	 */
	class HumanPickupKittyAnimListener implements AnimationListener {

		public void onAnimationEnd(Animation animation) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					kittyCardHandView.clearAnimation();
				}
			});
		}

		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Raise listener for hand slot 0. On start it marks the slot as rising and ends the short
	 * window in which unselectCard may not lower it. On end it turns the translation into a real
	 * raised margin and, if the card was deselected meanwhile, lowers it.
	 */
	class SelectCard1AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			// The margin is recomputed from elapsed time rather than assumed full. At the normal
			// 175 ms end: round(175 / 175 * 20) - 2 = 18, exactly SELECT_CARD_LOC. Anything later
			// is capped there, and anything at or below -2 becomes the resting -2.
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[0] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[0].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				// In basic mode the raise is instant, so the full raised margin is used.
				cardYLocOffset = SELECT_CARD_LOC;
			}
			
			View view = myHandView.getChildAt(0);
			// Skipped when the slot is empty, or while a played card is leaving, so the hand is
			// not changed under the play animation.
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[0] = false;
				// The card was lowered while rising, so the lowering starts now from the raised
				// position.
				if (!cardXSelected[0]) {
					Animation anim = getUnselectCardAnim(0);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			// Clears the short guard set by selectCard. Lowering requests are honoured from here
			// on.
			startingSelCardAnim = false;
			cardXSelecting[0] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 1. Started 87 ms ago, the margin would be round(87 / 175 * 20) -
	 * 2 = 10 - 2 = 8.
	 */
	class SelectCard2AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[1] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[1].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(1);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[1] = false;
				if (!cardXSelected[1]) {
					Animation anim = getUnselectCardAnim(1);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[1] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 2. Every slot writes the single shared cardYLocOffset, so the
	 * last raise to finish sets the value a later play reads.
	 */
	class SelectCard3AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[2] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[2].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(2);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[2] = false;
				if (!cardXSelected[2]) {
					Animation anim = getUnselectCardAnim(2);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[2] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 3. On a 30 px tablet raise the capped margin is 28.
	 */
	class SelectCard4AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[3] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[3].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(3);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[3] = false;
				if (!cardXSelected[3]) {
					Animation anim = getUnselectCardAnim(3);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[3] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 4. An elapsed time of 0 gives round(0) - 2 = -2, the resting
	 * margin.
	 */
	class SelectCard5AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[4] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[4].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(4);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[4] = false;
				if (!cardXSelected[4]) {
					Animation anim = getUnselectCardAnim(4);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[4] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 5. The slot index is fixed per listener, so it follows the child
	 * position, not a particular card.
	 */
	class SelectCard6AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[5] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[5].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(5);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[5] = false;
				if (!cardXSelected[5]) {
					Animation anim = getUnselectCardAnim(5);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[5] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 6. A card removed from the hand shifts later cards into lower
	 * slots and their listeners.
	 */
	class SelectCard7AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[6] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[6].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(6);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[6] = false;
				if (!cardXSelected[6]) {
					Animation anim = getUnselectCardAnim(6);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[6] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 7. After 140 ms of a 20 px raise the margin is 16 - 2 = 14.
	 */
	class SelectCard8AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[7] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[7].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(7);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[7] = false;
				if (!cardXSelected[7]) {
					Animation anim = getUnselectCardAnim(7);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[7] = true;
		}
	}

	/**
	 * Same handling for hand slot 8. An empty slot skips repositioning and leaves cardXSelecting
	 * set.
	 */
	class SelectCard9AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[8] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[8].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(8);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[8] = false;
				if (!cardXSelected[8]) {
					Animation anim = getUnselectCardAnim(8);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[8] = true;
		}
	}

	/**
	 * Same handling for hand slot 9. The time value is taken at callback time, not from the
	 * animation clock.
	 */
	class SelectCard10AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[9] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[9].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(9);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[9] = false;
				if (!cardXSelected[9]) {
					Animation anim = getUnselectCardAnim(9);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[9] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 10. It is used with both the animated and the instant raise for
	 * this slot.
	 */
	class SelectCard11AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[10] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[10].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(10);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[10] = false;
				if (!cardXSelected[10]) {
					Animation anim = getUnselectCardAnim(10);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[10] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 11. After 300 ms the margin is capped at SELECT_CARD_LOC.
	 */
	class SelectCard12AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[11] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[11].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(11);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[11] = false;
				if (!cardXSelected[11]) {
					Animation anim = getUnselectCardAnim(11);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[11] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 12, the last slot that has a listener, which getSelectCardAnim
	 * also returns for every higher index.
	 */
	class SelectCard13AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			if ((gameController.isBasicPlusAnim()) 
					&& (cardSelectionStart[12] != null)) {
				long curTime = (new Date()).getTime();
				long selectionDuration = curTime - cardSelectionStart[12].getTime();
				int yOffset = Math.round((selectionDuration / (float) SELECT_CARD_DURATION) * SELECT_CARD_SIZE) - CARD_BUFFER;
				if (yOffset <= -CARD_BUFFER) {
					cardYLocOffset = -CARD_BUFFER;
				} else if (yOffset < SELECT_CARD_LOC) {
					cardYLocOffset = yOffset;
				} else {
					cardYLocOffset = SELECT_CARD_LOC;
				}
			} else {
				cardYLocOffset = SELECT_CARD_LOC;
			}

			View view = myHandView.getChildAt(12);
			if ((view != null) && (!removingCardFromHand)) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = cardYLocOffset;
				view.setLayoutParams(params);
				
				cardXSelecting[12] = false;
				if (!cardXSelected[12]) {
					Animation anim = getUnselectCardAnim(12);
					view.startAnimation(anim);
				}
			}
		}

		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			startingSelCardAnim = false;
			cardXSelecting[12] = true;
		}
	}

	/**
	 * Lowering listener for hand slot 0. On start it resets the shared offset to resting and marks
	 * the slot as lowering. On end it clears the translation and puts the margin back to
	 * -CARD_BUFFER.
	 */
	class UnselectCard1AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[0] = false;
			View view = myHandView.getChildAt(0);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[0] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 1. setSelectingCardOffset reads the lowering flag to decide
	 * where a card played mid-lower should end.
	 */
	class UnselectCard2AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[1] = false;
			View view = myHandView.getChildAt(1);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[1] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 2. An empty slot only clears its flag.
	 */
	class UnselectCard3AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[2] = false;
			View view = myHandView.getChildAt(2);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[2] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 3. Any lowering start resets the offset shared by all slots.
	 */
	class UnselectCard4AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[3] = false;
			View view = myHandView.getChildAt(3);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[3] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 4, used with both the animated and the instant lower.
	 */
	class UnselectCard5AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[4] = false;
			View view = myHandView.getChildAt(4);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[4] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 5. The margin restored is the value addCardsToHumanHand gives
	 * new cards.
	 */
	class UnselectCard6AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[5] = false;
			View view = myHandView.getChildAt(5);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[5] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 6. Clearing the animation first keeps the translation from being
	 * applied on top of the new margin.
	 */
	class UnselectCard7AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[6] = false;
			View view = myHandView.getChildAt(6);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[6] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 7.
	 */
	class UnselectCard8AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[7] = false;
			View view = myHandView.getChildAt(7);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[7] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 8. Unlike the raise listener it runs even while a card is
	 * leaving the hand.
	 */
	class UnselectCard9AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[8] = false;
			View view = myHandView.getChildAt(8);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[8] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 9.
	 */
	class UnselectCard10AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[9] = false;
			View view = myHandView.getChildAt(9);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[9] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 10.
	 */
	class UnselectCard11AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[10] = false;
			View view = myHandView.getChildAt(10);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[10] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 11.
	 */
	class UnselectCard12AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[11] = false;
			View view = myHandView.getChildAt(11);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[11] = true;
		}
	}
	
	/**
	 * Same handling for hand slot 12, the last slot with a lowering listener.
	 */
	class UnselectCard13AnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			cardXUnselecting[12] = false;
			View view = myHandView.getChildAt(12);
			if (view != null) {
				view.clearAnimation();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
				params.bottomMargin = -CARD_BUFFER;
				view.setLayoutParams(params);
			}
        }
		
		public void onAnimationRepeat(Animation animation) {}
		
		public void onAnimationStart(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			cardXUnselecting[12] = true;
		}
	}
	
	/**
	 * When the left seat's card lands, its animation is cleared and its layout moved to the end
	 * position so it stays there. A back is re-turned to 90 degrees with fill-after, since
	 * clearing the set dropped its rotation.
	 */
	class PlayP1CardAnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			curPlayedAI1CardView.clearAnimation();
			if (!curFaceCardsSetting) {
				RotateAnimation rotateAnimFinal = new RotateAnimation(90, 90, cardWidth / 2, cardHeight / 2);
				rotateAnimFinal.setFillAfter(true);
				curPlayedAI1CardView.startAnimation(rotateAnimFinal);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curPlayedAI1CardView.getLayoutParams();
			setEndCardLocation(params, gameController.getPlayer(Player.AI_PLAYER1_ID), curFaceCardsSetting);
			curPlayedAI1CardView.setLayoutParams(params);

		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}

	/**
	 * Same for the top seat, holding backs at 180 degrees.
	 */
	class PlayP2CardAnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			curPlayedAI2CardView.clearAnimation();
			if (!curFaceCardsSetting) {
				RotateAnimation rotateAnimFinal = new RotateAnimation(180, 180, cardWidth / 2, cardHeight / 2);
				rotateAnimFinal.setFillAfter(true);
				curPlayedAI2CardView.startAnimation(rotateAnimFinal);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curPlayedAI2CardView.getLayoutParams();
			setEndCardLocation(params, gameController.getPlayer(Player.AI_PLAYER2_ID), curFaceCardsSetting);
			curPlayedAI2CardView.setLayoutParams(params);
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Same for the right seat, holding backs at 270 degrees.
	 */
	class PlayP3CardAnimListener implements AnimationListener {
		
		public void onAnimationEnd(Animation animation) {
			curPlayedAI3CardView.clearAnimation();
			if (!curFaceCardsSetting) {
				RotateAnimation rotateAnimFinal = new RotateAnimation(270, 270, cardWidth / 2, cardHeight / 2);
				rotateAnimFinal.setFillAfter(true);
				curPlayedAI3CardView.startAnimation(rotateAnimFinal);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) curPlayedAI3CardView.getLayoutParams();
			setEndCardLocation(params, gameController.getPlayer(Player.AI_PLAYER3_ID), curFaceCardsSetting);
			curPlayedAI3CardView.setLayoutParams(params);

		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * When the human's card lands, an upright copy is placed at the table centre and the hand view
	 * is removed in a posted task after this callback. The hand is then re-spaced and touches are
	 * re-enabled. The offset is reset to resting so the next play starts clean.
	 */
	class PlayHumanCardAnimListener implements AnimationListener {
		public void onAnimationEnd(Animation animation) {
			cardYLocOffset = -CARD_BUFFER;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			curPlayedHumanCardTableView = new ImageView(mainGame);
			curPlayedHumanCardTableView.setBackgroundResource(curPlayedHumanCard.getResourceId());
			setEndCardLocation(params, gameController.getPlayer(Player.HUMAN_PLAYER_ID), false);
			myTableView.addView(curPlayedHumanCardTableView, params);
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					myHandView.removeView(curPlayedHumanCardView);
					clearAllCardAnimations();
					updateHand(null, false);
					removingCardFromHand = false;
				}
			});
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Fills the 0 - 0 score as the trick view starts appearing.
	 */
	class ShowTricksSecAnimListener implements AnimationListener {
		public void onAnimationStart(Animation animation) {
			myTrickView.setText(getDefaultScoresInHtml());
		}
		public void onAnimationEnd(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
	}

	/**
	 * Fills the contract from the trump stored by biddingComplete as the contract view starts
	 * appearing.
	 */
	class ShowBidSecAnimListener implements AnimationListener {
		public void onAnimationStart(Animation animation) {
			updateBidContractView(curTrumpSuit);
		}
		public void onAnimationEnd(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
	}
	
	/**
	 * Writes the human's new score and starts the show animation. This listener alone also moves
	 * the dealer marker, which the AI listeners do not touch.
	 */
	class HideHumanSecAnimListener implements AnimationListener {
		public void onAnimationEnd(Animation animation) {
			myHumanView.startAnimation(updateShowHumanAnim);
			myHumanScoreView.setText(newHumanScore);
			Player dealer = gameController.getDealer();
			if (dealer.getId() == Player.HUMAN_PLAYER_ID) {
				myHumanDealerView.setVisibility(View.VISIBLE);
				myAI1DealerView.setVisibility(View.INVISIBLE);
				myAI2DealerView.setVisibility(View.INVISIBLE);
				myAI3DealerView.setVisibility(View.INVISIBLE);
			} else if (dealer.getId() == Player.AI_PLAYER1_ID) {
				myHumanDealerView.setVisibility(View.INVISIBLE);
				myAI1DealerView.setVisibility(View.VISIBLE);
				myAI2DealerView.setVisibility(View.INVISIBLE);
				myAI3DealerView.setVisibility(View.INVISIBLE);
			} else if (dealer.getId() == Player.AI_PLAYER2_ID) {
				myHumanDealerView.setVisibility(View.INVISIBLE);
				myAI1DealerView.setVisibility(View.INVISIBLE);
				myAI2DealerView.setVisibility(View.VISIBLE);
				myAI3DealerView.setVisibility(View.INVISIBLE);
			} else {
				myHumanDealerView.setVisibility(View.INVISIBLE);
				myAI1DealerView.setVisibility(View.INVISIBLE);
				myAI2DealerView.setVisibility(View.INVISIBLE);
				myAI3DealerView.setVisibility(View.VISIBLE);
			}
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Writes the first AI seat's new score and shows the section again.
	 */
	class HideAI1SecAnimListener implements AnimationListener {
		public void onAnimationEnd(Animation animation) {
			myAI1View.startAnimation(updateShowAI1Anim);
			myAI1ScoreView.setText(newAI1Score);			
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Writes the second AI seat's new score and shows the section again.
	 */
	class HideAI2SecAnimListener implements AnimationListener {
		public void onAnimationEnd(Animation animation) {
			myAI2View.startAnimation(updateShowAI2Anim);
			myAI2ScoreView.setText(newAI2Score);
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
	
	/**
	 * Writes the third AI seat's new score and shows the section again.
	 */
	class HideAI3SecAnimListener implements AnimationListener {
		public void onAnimationEnd(Animation animation) {
			myAI3View.startAnimation(updateShowAI3Anim);
			myAI3ScoreView.setText(newAI3Score);
		}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationStart(Animation animation) {}
	}
}
