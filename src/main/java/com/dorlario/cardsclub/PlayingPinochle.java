package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.TrickData;
import cards3.UserData;
import app.scorecard3.HistoryDialog;
import app.scorecard3.ScoreCardDialog;

import app.lanrivia.CardDealAnimator;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import utility.GameUtils;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;
import android.widget.LinearLayout;
import game.meld.MeldData;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import utility.MyTitleTextView;
import android.content.DialogInterface;
import android.os.Message;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import java.util.Collections;
import app.ui.BaseListener;
import utility.GameEventCallbacks;
import android.annotation.SuppressLint;
import utility.PrefKeys;
import static android.util.TypedValue.COMPLEX_UNIT_PX;
import android.os.SystemClock;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import animation.AnimationCallback;
import motion.view.animation.interpolator.EaseInterpolator;
import java.util.Arrays;
import java.util.Iterator;
import utility.TextViewOutline;
import android.graphics.PorterDuff;
import android.widget.Toast;
import android.app.Activity;
import android.view.Gravity;
import com.airbnb.lottie.LottieAnimationView;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.animation.OvershootInterpolator;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Comparator;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import cards.DeckManager;
import android.os.Build;
import android.os.Bundle;
import utility.AnimationHelper;
import utility.IdRanges;

/**
 * Pinochle game screen. The hands of all seats are kept in {@link #playerHands}.
 */
public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener
{
	public final String playerId= "PLAYING__";
	private final double cardRatio = 0.774;
 	private float cardScale = 0.8f;
 	private int cardSpacing = 100;

	private int cardTotal=36;
	// Temporary Variables --------------------------------------------------------------
	int bidStage = 0;
	/**
	 * These sizes are static, so other code can read the card dimensions once setupViewSizes has
	 * run; a second instance would overwrite them.
	 */
	// cardWidth,cardHeight used to load play cards dimensions according to screen size
	public static int cardHeight,cardWidth,cardGap;
	float cardScale2 = 1;

	private ArrayList<TrickCardView> dealDeck = new ArrayList<>();

	int cardGapA = 0;

	int bidCount = 0;
	int declareCount= 0;

	public ArrayList<ScoreCard> playerList= new ArrayList<>();
	// Player hands by seat
	/**
	 * Shared across instances because it is static; resetTable and startNewDeal walk it by index 0
	 * to size()-1, so seats must be stored under those keys.
	 */
	/**
	 * Keyed by seat 0–3. exchangeCards expects an entry for handSeat, because get on a missing key
	 * returns null.
	 */
	/**
	 * Hands keyed by seat number, 0 to 3. The bidding reads entries 1, 2 and 3 through get(), and
	 * the end of bidding may read any seat, so each must be filled before bidding starts.
	 */
	/**
	 * Hand data for every seat keyed by seat index.
	 */
	public static SparseArray<UserData> playerHands = new SparseArray<>();
	/**
	 * One total per seat; only entries 0 and 1 are shown on the score board, so those two carry
	 * the displayed team totals.
	 */
	// The current bid for each seat
	public static int [] seatScores = new int[4];
	/**
	 * Table of bid amounts offered to the bottom player. bidIndex points into it, and the entry
	 * shown on tvBid is what bottomBid takes when that player bids.
	 */

	int [] bidValues = {25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110, 115, 120, 125, 130, 135, 140};
	int bidIndex = 0;
	int currentMinBid = 0;
	private final int maxCards = 1;
	private final int maxPlayers= 3;

	boolean cardSelectionEnabled = false;
	public boolean autoPlay= false;

	public static int bidRound;
	public ArrayList<TrickCardView> trickCards = new ArrayList<>();
	ArrayList<ImageView> cardViews = new ArrayList<>();
	ArrayList<Dialog> dialogs = new ArrayList<>();
	long lastTapTime=0;
	boolean isBidding=false;

	ArrayList<TrickCardView.DeckType> cardTags = new ArrayList<>();
	ArrayList<TrickCardView> cardsList = new ArrayList<>();
	// Record for all trick cards

	Map<Integer , TrickCardView> trickCards2 = new LinkedHashMap<>();
	public ArrayList<TrickData> meldList = new ArrayList<>();

	int bidCount2 = 0, currentSeat = 0, leadSeat=1;
	boolean exchangeDone=false;
	// Seats: 0=User(Bottom), 1=Left, 2=Top, 3=Right

	private final ArrayList<Integer> bidOrder = new ArrayList<>();
	ArrayList<ImageView> cardImages = new ArrayList<>();
	private int dealerIndex = -1;
	int currentTrick = 0;
	int maxRounds = 3;
	int targetScore = 100;

	float handScale = 0.7f;

	ArrayList<TrickCardView> dealtCards = new ArrayList<>();
	public static PlayingPinochle instance;
	/**
	 * Shared across instances because it is static. exchangeCards reads it once and skips the
	 * queued apply when it is null.
	 */
	public static ActivityHandler uiHandler;
	public static ActivityHandler messageHandler;

	public long lastClickTime = 0;

	int meldCountA=0;

	int leftBid= 0;
	int declaredSeat1 =0;
	int  bottomBid =0, rightBid =0;
	int  meldPoints0 =0;
	int cardsToDeal, leftDeclared;
	long timestamp;
	/**
	 * Per-seat bid state: meldCountA is the right seat, declaredSeat1 the top seat, leftBid the
	 * left seat and bottomBid the bottom seat. In each, -1 means passed, 0 means not yet bid
	 * (shown as "-") and a positive value is the current bid. meldPoints0, bidCounter and
	 * leftDeclared keep the first value getWinningBid returned for right, top and left, and later
	 * bids from those seats never go above it.
	 */
	int bidCounter = 0;
	boolean bidPlaced = false;
	boolean hasBidU = false;
	/**
	 * canBidU, canPass and canMeld mark the first turn of the right, top and left seats.
	 * isPassedU, hasMelded and isMeldDone mark that right, top and left have passed for good.
	 * hasMeldO, hasMeldU, hasBidU and bidPlaced record that right, top, left and bottom have
	 * acted, and the end-of-bidding test needs them.
	 */
	boolean hasMeldO= false;
	boolean hasMeldU = false;
	boolean awaitingOwnBid=true;
	boolean canBidU=true;
	boolean canPass=true;
	boolean canMeld= true;
	boolean bottomFirstTurn = false;
	boolean hasMelded = false;
	boolean isPassedU = false;
	boolean isMeldDone= false;
	boolean  isFirstTrick= true	;
	int animDuration = 700;

	int  bidLevel = 0;
	int currentBidSeat = 4;
	Boolean firstRoundDone = Boolean.FALSE;
	int bidValue = 0;
	int bottomBarHeight = 0;
	int bottomBarGap = 0;
	int currentBid = 0;
	String trumpSuit= "";
	boolean dealAnimated = false;

	float selectedScale = 0.3f;
	ImageView highlightView = null;
	boolean adEnabled = false;
	// Ad extension
	FrameLayout nativeAdContainer = null;
	ImageView centerCardView = null;
	HistoryDialog callback;
	// Reusable Class Objects --------------------------------------------------------------
	TurnAnimationController bottomLayout, leftLayout, playerPanel2, playerPanel3;
	MagicCoinPopup gameController;
	private ConfirmDialog bidDialog;
	PulseFadeAnimator cardLayer , meldLayer, gameSettings, bidLayer;
	MessagePopup alertDialog = null;
	HelpDialog biddingState;
	RoundDialog scoreBoard; 
	TableMenuDialog tableMenuDialog;

	ScoreCardDialog messageDialog;
	private TouchSwipeListener cardTouchListener;

	CardDealAnimator boardView;
	ArrayList<TrickCardView> passingCards;
	ArrayList<TrickCardView> hiddenCards= new ArrayList<TrickCardView>();
	EvdaNex.NativeAdLoader adHelper;
	float[] bottomOffsets;
	float[] cardYPositions;
	float[] cardOffsets;
    int bidTurn, dealIndex;

    long betAmount;
    DeckManager deckManager;

	private void dealHandAnimation(int pos) {

		// The X and Y targets and the angles are all computed for the current hand size, so the
		// hand must not change size while these arrays are in use.
		bottomOffsets = computeCardPositions(pos, playerHands.get(pos).getCards().size(), true);
		cardYPositions = computeCardPositions(pos, playerHands.get(pos).getCards().size(), false);
		cardOffsets = computeCardAngles(pos, playerHands.get(pos).getCards().size());


		// Cards run from last to first, and each one is raised to the front when its own flight
		// ends.
		for(int i=playerHands.get(pos).getCards().size()-1;i>=0;i--) {
			TrickCardView trickCardView = playerHands.get(pos).getCards().get(i);

			float endX = bottomOffsets[i];
			float endY = cardYPositions[i];

			ObjectAnimator moveX = ObjectAnimator.ofFloat(trickCardView, View.X, endX);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(trickCardView, View.Y, endY);

			ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(trickCardView, View.SCALE_X,selectedScale);
			ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, selectedScale);

			// Pulse scaling the card for more elastic animation
			ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, handScale,0.8f,handScale);
			ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, handScale,0.8f,handScale);
			ObjectAnimator fadeIn = ObjectAnimator.ofFloat(trickCardView, View.ALPHA, 1);
			ObjectAnimator rotateView = ObjectAnimator.ofFloat(trickCardView, View.ROTATION, cardOffsets[i]);

			AnimatorSet pulseScale = new AnimatorSet();
			pulseScale.playTogether(scaleDownX, scaleDownY);
			pulseScale.setDuration(200);
			pulseScale.setInterpolator(new AccelerateDecelerateInterpolator());

			AnimatorSet flyAndRotate = new AnimatorSet();
			flyAndRotate.playTogether(rotateView, scaleUpX,scaleUpY,moveX,moveY,fadeIn);
			flyAndRotate.setInterpolator(new LinearInterpolator());
			flyAndRotate.setDuration(300);

			flyAndRotate.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					trickCardView.bringToFront();
					// The user frame is raised after each card so it stays drawn above the hand
					// cards.
					findViewById(R.id.frmUser).bringToFront();
				}
			});

			AnimatorSet fullAnim = new AnimatorSet();
			// Each card first pulses around handScale for 200 ms and then flies for 300 ms to its
			// slot, scaling to selectedScale, turning to its angle and fading in.
			fullAnim.playSequentially(pulseScale, flyAndRotate);
			fullAnim.start();
		}
	}

	/**
	 * Expects an id of the form "suit-rank" such as "k-10". With no "-" the parts[1] lookup
	 * throws, and a rank that is not a number makes parseInt throw.
	 */
	private TrickCardView parseCard(String cardId) {
		String[] parts = cardId.split("-");
		TrickCardView tempView = new TrickCardView(this);
		tempView.setSuit(parts[0]);
		tempView.setRank(Integer.parseInt(parts[1]));
		return tempView;
	}

	/**
	 * Shows a floating "+N" or "-N" label over the seat's picture and changes that seat's coins by
	 * finalScore. Seat 0 also writes the stored coin total; other seats only change their hand
	 * data.
	 */
	private void animateScorePopup(final int index, final long finalScore, final boolean playCoinSound, final boolean isWinner) {
		if (playCoinSound) {
			SoundManager.getInstance(this).playSound(SoundManager.coinSound);
		}
		if (playerHands == null) return;
		int[] location = new int[2];
		int containerX = 0;

		if (index == 0) {
			findViewById(R.id.ivUserBottomPic).getLocationInWindow(location);

			containerX = location[0]+findViewById(R.id.ivUserBottomPic).getWidth()/2;
		} else if (index == 1) {
			findViewById(R.id.ivUserLeftPic).getLocationInWindow(location);
			containerX = location[0]+findViewById(R.id.ivUserLeftPic).getWidth()/2;
		} else if (index == 2) {
			findViewById(R.id.ivUserTopPic).getLocationInWindow(location);

			containerX = location[0]+findViewById(R.id.ivUserTopPic).getWidth()/2;
		} else if (index == 3) {
			findViewById(R.id.ivUserRightPic).getLocationInWindow(location);

			containerX = location[0]+findViewById(R.id.ivUserRightPic).getWidth()/2;
		}
		int startX = location[0];
		int startY = location[1];

		// If the seat index is not 0 to 3, containerX stays 0 and the label is placed at the left
		// edge of the window location, which is still all zeros.
		containerX = containerX > 0 ? containerX : startX;
		ImageView coinView = new ImageView(this);

		String sign = (finalScore < 0 ? "-" : "+");
		long amt = (finalScore < 0 ? -finalScore : finalScore);
		Bitmap coinBitmap = textToBitmap(sign + GameUtils.formatAmount(amt, false));

		coinView.setImageBitmap(coinBitmap);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((FrameLayout) findViewById(R.id.frmParentLayout)).addView(coinView, params);

		coinView.setVisibility(View.INVISIBLE);
		final int fContainerX = containerX;
		// The label's width is only known after layout, so centring and animating wait for a post.
		// The view is hidden until then so it does not flash at the wrong spot.
		coinView.post(new Runnable() {
			@Override
			public void run() {
				coinView.setVisibility(View.VISIBLE);
				// Centres the label on the picture. With containerX 300 and a label 80 px wide, X
				// becomes 260.
				coinView.setX(fContainerX - coinView.getWidth() / 2);

				ObjectAnimator translateAnim, alphaAnim;

				// Animation
				if (isWinner) {
					coinView.setY(startY);
					translateAnim =ObjectAnimator.ofFloat(coinView, View.TRANSLATION_Y, startY + dpToPx(40));
				} else {
					coinView.setY(startY + dpToPx(40));
					translateAnim =ObjectAnimator.ofFloat(coinView, View.TRANSLATION_Y,startY);
				}

				alphaAnim = ObjectAnimator.ofFloat(coinView, View.ALPHA, 1, 1);

				AnimatorSet textAnimation = new AnimatorSet();
				textAnimation.playTogether(translateAnim,alphaAnim);
				textAnimation.setInterpolator(new LinearInterpolator());
				textAnimation.setDuration(1000);
				textAnimation.start();


				if (!isWinner) {
					if (index == 0) {
						// Math.abs makes the deduction from stored coins the same whether
						// finalScore arrives signed or not. Other seats get -finalScore, which is
						// positive only when finalScore is negative.
						GamePreferences.setChips(GamePreferences.getChips() - Math.abs(finalScore));
						playerHands.get(index).updateCoin(GamePreferences.getChips());
					} else {
						playerHands.get(index).deductCoin(-finalScore);
					}
				} else {
					if (index == 0) {
						GamePreferences.setChips(GamePreferences.getChips() + finalScore);
						playerHands.get(index).updateCoin(GamePreferences.getChips());
					} else {
						playerHands.get(index).addCoin(finalScore);
					}
				}

				if (uiHandler != null) {
					// The label is removed after 1 s, which matches the animation length. The hand
					// is laid out again only when the coin sound was played.
					uiHandler.postDelayedOrQueue(new Runnable() {
						@Override
						public void run() {
							coinView.setVisibility(View.GONE);
							ViewGroup coinParent = (ViewGroup) coinView.getParent();
							try {
								coinParent.removeView(coinView);
								if (playCoinSound) {
									if (uiHandler != null) {
										uiHandler.postDelayedOrQueue(new Runnable() {
											@Override
											public void run() {
												layoutHand();
											}
										}, 100);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1000);
				}
			}
		});
	}

	/**
	 * Picks a suit for the given seat from its hand using the suits "k", "l", "c" and "f". Suits
	 * with 3 distinct ranks are preferred, then the count of low ranks decides, then the suit
	 * length.
	 */
	private String chooseMeldSuit(int seat) {
		ArrayList<String> suits = new ArrayList<>();

		ArrayList<TrickCardView> k = new ArrayList<>();
		ArrayList<TrickCardView> l = new ArrayList<>();
		ArrayList<TrickCardView> c = new ArrayList<>();
		ArrayList<TrickCardView> f = new ArrayList<>();
		String bestSuit = "";

		ArrayList<TrickCardView> cardList = new ArrayList<>(playerHands.get(seat).getCards());
		ArrayList<ArrayList<TrickCardView>> suitCards = new ArrayList<>();

		for (TrickCardView card : cardList) {
			if (card.getSuit().contentEquals("k")) {
				k.add(card);
			} else if (card.getSuit().contentEquals("l")) {
				l.add(card);
			} else if (card.getSuit().contentEquals("c")) {
				c.add(card);
			} else if (card.getSuit().contentEquals("f")) {
				f.add(card);
			}
		}

		if (hasDistinctRanks(k, 3)) {
			suits.add("k");
			suitCards.add(k);
		}
		if (hasDistinctRanks(l, 3)) {
			suits.add("l");
			suitCards.add(l);
		}
		if (hasDistinctRanks(c, 3)) {
			suits.add("c");
			suitCards.add(c);
		}
		if (hasDistinctRanks(f, 3)) {
			suits.add("f");
			suitCards.add(f);
		}
		// Each qualifying suit is compared with the next one in the list, and the later suit wins
		// when it has at least as many low ranks. With counts 2, 3, 1 for k, l, c, the pairs give
		// "l" and then nothing, so the result is "l".
		for(int i=0;i<suits.size()-1;i++){
			if(countLowRanks(suitCards.get(i))<=countLowRanks(suitCards.get(i+1))){
				bestSuit = suits.get(i+1);
			}
		}
		// Reached only when the neighbour comparison above picked nothing, which happens when
		// fewer than two suits qualified or every later suit had strictly fewer low ranks than the
		// one before it. Comparison is by reference, so it holds only because bestSuit is still
		// the literal it was initialised with.
		if (bestSuit=="") {
			if (suits.size() == 1) {
				bestSuit = suits.get(0);
			} else {
				int lowestRank = countLowRanks(k);
				int lowestRank2 = countLowRanks(l);
				// Prefers "l" over "k" when it has more low ranks, or an equal count with more
				// cards; the running winner's count is then carried into the checks for "f" and
				// "c".
				if(lowestRank <= lowestRank2 && (lowestRank != lowestRank2 || k.size() < l.size())){
					lowestRank = lowestRank2;
					bestSuit = "l";
				}else{
					bestSuit = "k";
				}
				lowestRank2 = countLowRanks(f);
				if(lowestRank <= lowestRank2 && (bestSuit.contentEquals("k") ? (lowestRank != lowestRank2 || k.size() < f.size()) : bestSuit.contentEquals("l") && (lowestRank != lowestRank2 || l.size() < f.size()))){
					lowestRank = lowestRank2;
					bestSuit = "f";
				}
				lowestRank2 = countLowRanks(c);
				// Unlike the "f" check, this uses a strict less-than, so "c" wins only on a
				// strictly higher low-rank count and never on a tie.
				if(lowestRank < lowestRank2 && (bestSuit.contentEquals("k") ? (lowestRank != lowestRank2 || k.size() < c.size()) : bestSuit.contentEquals("l") ? (lowestRank != lowestRank2 || l.size() < c.size()) : bestSuit.contentEquals("f") && (lowestRank != lowestRank2 || f.size() < c.size()))){
					lowestRank = lowestRank2;
					bestSuit = "c";
				}
				// When even the best suit has fewer than 3 low ranks, the choice falls back to the
				// longest suit, with ties going to the suit checked earlier in the order k, l, f,
				// c.
				if(lowestRank < 3){
					int max = k.size();
					if(max < l.size()){
						max = l.size();
						bestSuit = "l";
					}else{
						bestSuit = "k";
					}
					if(max < f.size()){
						max = f.size();
						bestSuit = "f";
					}
					if(max < c.size()){
						bestSuit ="c";
					}
				}
			}
		}

		// Last resort: the first non-empty suit in the order k, l, f, c. If the hand is empty or
		// holds none of these suits, an empty string is returned.
		if(bestSuit==""){
			if (k.size() > 0) {
				bestSuit = "k";
			}
			else if (l.size() > 0) {
				bestSuit = "l";
			} else if (f.size() > 0) {
				bestSuit = "f";
			} else if (c.size() > 0) {
				bestSuit = "c";
			}
		}
		return bestSuit;
	}


	private int[] getCardLocation(int index) {
		int[] location = new int[2];
		if (index == 2) {
			findViewById(R.id.ivMyCard7T).getLocationInWindow(location);
		} else if (index == 1) {
			findViewById(R.id.ivMyCard7L).getLocationInWindow(location);
		} else if (index == 3) {
			findViewById(R.id.ivMyCard7R).getLocationInWindow(location);
		} else if (index == 0) {
			findViewById(R.id.ivMyCard7).getLocationInWindow(location);
		}
		return location;
	}

	private void playCardToTrick(final TrickCardView card) {
		// The trick card goes into the first slot view that has no tag yet. If every slot is
		// tagged, nothing happens.
		for(int i=0;i<cardViews.size();i++) {

			if (cardViews.get(i).getTag() == null) {
				// Touch handling on the hand and on the trick cards is switched to mode 3 while
				// the card moves, and switched back to mode 1 with a 150 ms delay when the move
				// ends.
				setCardTouchListeners(playerHands.get(0).getCards(),3,0);
				setCardTouchListeners(trickCards,3,0);
				trickCards.add(i, card);
				playerHands.get(0).getCards().remove(card);
				startAutoHint(true);
				// The slot's tag marks it as taken, so the next card thrown goes to a later slot.
				cardViews.get(i).setTag(card.getCardKey());
				cardTags.set(i, card.getCarddeckType());

				AnimatorSet moveAnim = new AnimatorSet();
				moveAnim.setDuration(250);
				ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, cardViews.get(i).getX());
				ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, cardViews.get(i).getY());
				ObjectAnimator animRotation = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
				moveAnim.playTogether(animX, animY, animRotation);
				moveAnim.setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator());
				moveAnim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);
						playSound(SoundManager.cardThrowSound);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

						card.setOnTouchListener(cardTouchListener);
						animateCardsToHand(150);
						setCardTouchListeners(playerHands.get(0).getCards(),1,150);
						setCardTouchListeners(trickCards,1,150);
					}
				});
				moveAnim.start();
				break;
			}
		}

	}

	private void setHandlersActive(boolean value) {
		if(GameUtils.isDebug) {
			Log.d("TESTING", "SetHandler: "+value);
		}
		if(value){
			if (uiHandler != null) {
				uiHandler.pause();
			}
			if (messageHandler != null) {
				messageHandler.pause();
			}
		}else{
			if (uiHandler != null) {
				uiHandler.resume();
			}
			if (messageHandler != null) {
				messageHandler.resume();
			}
		}
	}

	private void moveSelectedCards(int player1Seat, int player2Seat) {
		// Moves every card in passingCards from one seat to the other before either hand is
		// redrawn. passingCards must be non-null.
		for(int i=0;i<passingCards.size();i++){
			TrickCardView trickCardView = passingCards.get(i);
			playerHands.get(player1Seat).getCards().remove(trickCardView);
			playerHands.get(player2Seat).addCard(trickCardView);
		}

		animateDeal(player1Seat,200);
		animateDeal(player2Seat,200);

		if (uiHandler != null) {
			uiHandler.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {
					passingCards.clear();
					// The first exchange schedules a second one 350 ms later. After that, the next
					// completed exchange opens the meld dialog.
					if(!firstRoundDone){
						firstRoundDone = Boolean.TRUE;
						uiHandler.postDelayedOrQueue(new Runnable() {
							@Override
							public void run() {
								exchangeCards(Boolean.TRUE);
							}
						},350);
					}else{
						showMeldsDialog(false);
					}
				}
			},500);
		}

	}

	/**
	 * Only looks at neighbouring cards, so pairs are found only when the list is already sorted by
	 * suit and rank. Each matching neighbour pair adds its first card, so three equal cards in a
	 * row add two entries.
	 */
	private ArrayList<TrickCardView> findPairs(ArrayList<TrickCardView> cards) {
		ArrayList<TrickCardView> pairs = new ArrayList<>();

		for (int i = 0; i < cards.size() - 1; i++) {
			if (cards.get(i).getRank() == cards.get(i + 1).getRank() &&
					cards.get(i).getSuit().contentEquals(cards.get(i + 1).getSuit())) {
				pairs.add(cards.get(i));

			}
		}
		return pairs;
	}

    /**
     * Animates the passed cards to the card slots of the user's hand.
     * After the last one arrives, shows the "Get Card" button, flips the passed cards
     * and, once the last flip ends, clicks the "Get Card" button.
     */
    private void animatePassedCards(int seat) {
        findViewById(R.id.lin4Cards).setVisibility(View.INVISIBLE);
        bringUserCardsToFront();
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setText("CARD PASSED  ");
        for (int i = 0; i < passingCards.size(); i++) {
            final TrickCardView card = passingCards.get(i);
            final int x = i;
            final TrickCardView c = card;
            card.setVisibility(View.VISIBLE);
            card.bringToFront();
            // Resets the size to the full card size, because the slide also returns scale and
            // rotation to 1 and 0.
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // A view can have only one parent, so the card is added to the user frame only when it
            // is not already attached.
            if (card.getParent() == null)
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.playTogether(
                    ObjectAnimator.ofFloat(card, "x", cardViews.get(i).getX()),
                    ObjectAnimator.ofFloat(card, "y", cardViews.get(i).getY()),
                    ObjectAnimator.ofFloat(card, "rotation", 0),
                    ObjectAnimator.ofFloat(card, "scaleY", 1),
                    ObjectAnimator.ofFloat(card, "scaleX", 1)

            );
            set.setInterpolator(new OvershootInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Each passed card leaves the seat's hand only when its own slide ends, not
                    // when the slide starts.
                    playerHands.get(seat).getCards().remove(c);
                    // x is the card's index in passingCards. Only the card that was last when the
                    // loop ran starts the follow-up steps. The check reads the list size at this
                    // moment, so the list must not change while the cards move.
                    if (x == passingCards.size() - 1) {
                        // Bottom player auto-performs "Get Card" after a brief pause
                        animateCardsToPosition(2, 150);
                        findViewById(R.id.lin4Cards).bringToFront();
                        View btnGetCard = findViewById(R.id.btnGetCard);
                        btnGetCard.setVisibility(View.VISIBLE);
                        bringUserCardsToFront();

                        for (int i = 0; i < passingCards.size(); i++) {
                            final int index = i;
                            passingCards.get(i).bringToFront();
                            // Each flip is two halves: the card turns edge-on from 0 to -90
                            // degrees, then comes back from 90 to 0. Swapping the face at the
                            // edge-on midpoint hides the change.
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(passingCards.get(i), "rotationY", 0f, -90f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(passingCards.get(i), "rotationY", 90f, 0f);
                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Runs when the first half ends, so the blank face shows
                                    // during the second half.
                                    passingCards.get(index).showBlankCard();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            final AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.play(anim1).before(anim2);
                            // Duration set on the AnimatorSet applies to each child, so each half
                            // takes 100 ms and the full flip takes 200 ms.
                            animatorSet.setDuration(100);

                            animatorSet.start();
                            // The listener is added after start(), but it still gets the end event
                            // because the animation finishes on a later frame.
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Only the last passed card's flip schedules the click, so
                                    // "Get Card" is pressed once, 500 ms after that flip ends.
                                    if (index == passingCards.size() - 1) {

                                        // With no handler the button stays visible and is not
                                        // clicked automatically.
                                        if (uiHandler != null)
                                            uiHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    findViewById(R.id.btnGetCard).performClick();

                                                }
                                            },  500);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Plays the throw sound once for the whole batch, not once per card.
                    if (x == 0) {
                        playSound(SoundManager.cardThrowSound);
                    }
                }
            });
            set.start();
        }
    }

    final int scaleByPreference(int i) {
        // The preference picks a factor one step lower: ratioMid gives ratioLow, ratioHigh gives
        // ratioMid, and ratioLow gives 0. Any other value is used as the factor itself. The result
        // is cut to an int, so 10 with factor 0.75 gives 7.
        return GamePreferences.getSpeed() == GameUtils.ratioMid ? (int) (i * GameUtils.ratioLow) :
                GamePreferences.getSpeed() == GameUtils.ratioHigh ? (int) (i * GameUtils.ratioMid) :
                        GamePreferences.getSpeed() == GameUtils.ratioLow ? (int) 0 : (int) (i * GamePreferences.getSpeed());
    }

    // Cards of melds that match each other come first, then every other meld card once
    private ArrayList<TrickCardView> collectMeldCards(ArrayList<MeldData> melds) {
        ArrayList<TrickCardView> totalMeldCards = new ArrayList<>();
        for (int i = 0; i < melds.size(); i++) {
            if (GameUtils.soundEnabled)
                Log.d("PLAYING__", "ShowMeldsPoint: -" + melds.get(i).toString());
            // Compares every pair of melds once. When two melds hold the same cards, both card
            // lists are added, so a meld that matches several others is added several times.
            for (int j = i + 1; j <= melds.size() - 1; j++) {
                if (melds.get(i).getMeldCards().size() == melds.get(j).getMeldCards().size()) {
                    if (matchesCards(melds.get(i).getMeldCards(), melds.get(j).getMeldCards())) {
                        totalMeldCards.addAll(melds.get(i).getMeldCards());
                        totalMeldCards.addAll(melds.get(j).getMeldCards());
                    }
                }
            }
        }
        // This pass only adds cards missing from the result, so the cards of matching melds keep
        // their place at the front.
        for (int i = 0; i < melds.size(); i++) {
            for (int j = 0; j < melds.get(i).getMeldCards().size(); j++) {
                if (!containsCard(totalMeldCards, melds.get(i).getMeldCards().get(j))) {
                    totalMeldCards.add(melds.get(i).getMeldCards().get(j));
                }
            }
        }
        return totalMeldCards;
    }

    private void bringUserCardsToFront() {
        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            playerHands.get(0).getCards().get(i).bringToFront();
        }
    }

    private void showPassPrompt() {
        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                // Only when currentBidSeat is 2 does the user pick cards with the hint and
                // selection mode. Any other seat goes straight to the exchange.
                if (currentBidSeat == 2) {
                    chooseCardsToPass(false);
                    findViewById(R.id.lin4Cards).setVisibility(View.VISIBLE);
                    startAutoHint(true);
                    findViewById(R.id.frmUserCards).bringToFront();
                    findViewById(R.id.lin4Cards).bringToFront();
                    bringUserCardsToFront();
                    setCardSelectionMode(1);
                } else {
                    exchangeCards(false);
                }
            }
        }, 1000);
    }

    private ArrayList<MeldData> findMelds(ArrayList<TrickCardView> cards, String trumpSuit) {
        ArrayList<MeldData> melds = new ArrayList<>();
        // The meld finders get a copy, not the caller's list.
        ArrayList<TrickCardView> handCards = new ArrayList<>(cards);
        ArrayList<ArrayList<TrickCardView>> runs = TrickCardView.extractSuitSequences(handCards, trumpSuit);
        if (runs != null) {
            for (int i = 0; i < runs.size(); i++) {
                melds.add(createMeld(15, 0, runs.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> trumpMarriages = TrickCardView.extractSuitMelds(handCards, trumpSuit);
        if (trumpMarriages != null) {
            for (int i = 0; i < trumpMarriages.size(); i++) {
                melds.add(createMeld(4, 1, trumpMarriages.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> marriages = TrickCardView.groupOtherSuits(handCards, trumpSuit);
        if (marriages != null) {
            for (int i = 0; i < marriages.size(); i++) {
                melds.add(createMeld(2, 2, marriages.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> pinochles = TrickCardView.extractFiveClubFourKing(handCards);
        if (pinochles != null) {
            for (int i = 0; i < pinochles.size(); i++) {
                melds.add(createMeld(4, 4, pinochles.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> acesAround = TrickCardView.extractQuads(handCards, 1);
        if (acesAround != null) {
            for (int i = 0; i < acesAround.size(); i++) {
                melds.add(createMeld(10, 5, acesAround.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> kingsAround = TrickCardView.extractQuads(handCards, 3);
        if (kingsAround != null) {
            for (int i = 0; i < kingsAround.size(); i++) {
                melds.add(createMeld(8, 6, kingsAround.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> queensAround = TrickCardView.extractQuads(handCards, 4);
        if (queensAround != null) {
            for (int i = 0; i < queensAround.size(); i++) {
                melds.add(createMeld(6, 7, queensAround.get(i)));
            }
        }
        ArrayList<ArrayList<TrickCardView>> jackGroups = TrickCardView.extractQuads(handCards, 5);
        if (jackGroups != null) {
            for (int i = 0; i < jackGroups.size(); i++) {
                melds.add(createMeld(4, 8, jackGroups.get(i)));
            }
        }
        // The same list is reused for the rank 6 cards of the trump suit
        jackGroups.clear();
        ArrayList<TrickCardView> trumpSixes = new ArrayList<>();
        for (int i = 0; i < handCards.size(); i++) {
            if (handCards.get(i).getRank() == 6 && handCards.get(i).getSuit().equals(trumpSuit)) {
                trumpSixes.add(handCards.get(i));
            }
        }
        if (trumpSixes.size() > 0) {
            jackGroups.add(trumpSixes);
        }
        for (int i = 0; i < jackGroups.size(); i++) {
            // Runs once at most. The first argument is the number of trump sixes found, for
            // example 2 when the hand has both.
            melds.add(createMeld(trumpSixes.size(), 3, jackGroups.get(i)));
        }
        return melds;
    }

    final void switchToSuitSelection() {
        toggleBidControls(false);
        toggleSuitControls(true);
    }

    private void showMeldGroups(ArrayList<MeldData> melds, View view) {
        LinearLayout layout = (LinearLayout) view;
        ArrayList<TrickCardView> sharedCards = new ArrayList<>();
        // Collects every card that appears in at least two melds. retainAll works on a fresh copy,
        // so the melds' own lists stay unchanged.
        for (int i = 0; i < melds.size(); i++) {
            for (int j = i + 1; j < melds.size(); j++) {
                ArrayList<TrickCardView> commonCards = new ArrayList<>(melds.get(i).getMeldCards());
                commonCards.retainAll(melds.get(j).getMeldCards());
                sharedCards.addAll(commonCards);
            }
        }
        // Drop duplicates while keeping the order
        Set<TrickCardView> uniqueCards = new LinkedHashSet<>();
        uniqueCards.addAll(sharedCards);
        sharedCards.clear();
        sharedCards.addAll(uniqueCards);
        // Starts at -1 so the first group actually shown gets index 0 and the narrower 3 margin.
        // Every later group gets 6. Melds with null or empty card lists are skipped and are not
        // counted.
        int shownGroups = -1;
        for (int i = 0; i < melds.size(); i++) {
            if (melds.get(i).getMeldCards() != null && melds.get(i).getMeldCards().size() != 0) {
                shownGroups++;
                ViewGroup group = buildCardRow(melds.get(i).getMeldCards(), sharedCards);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (shownGroups != 0) {
                    params.leftMargin = BaseGameActivity.getScaledSize(6);
                    group.setLayoutParams(params);
                } else {
                    params.leftMargin = BaseGameActivity.getScaledSize(3);
                    group.setLayoutParams(params);
                }
                layout.addView(group);
            }
        }
    }

    /**
     * Estimates the points a seat can make: the meld points of its cards for its preferred
     * trump suit, the points of melds it may still complete, and a random 9 to 12 points.
     *
     * @param seat      Player seat.
     * @param allCards  Cards to count the possible melds from.
     * @return          The estimated points.
     */
    private float evaluateHandPoints(int seat, ArrayList<TrickCardView> allCards) {
        String debugTag = GameUtils.logTag;
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "<------}---------------- " + seat + " -------------------->");
        String prefSuit = chooseMeldSuit(seat);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "dummyTrumpSuit ---> " + prefSuit);
        ArrayList<TrickCardView> tmpAllCards = new ArrayList<>(allCards);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "AllCards ----> " + getCardLabels(tmpAllCards).size() + getCardLabels(tmpAllCards));
        // Melds are found in the seat's own hand. The possible-meld count below uses allCards with
        // the run cards taken out.
        ArrayList<MeldData> melds = findMelds(playerHands.get(seat).getCards(), prefSuit);
        for (int i = 0; i < melds.size(); i++) {
            if (GameUtils.soundEnabled)
                Log.d(debugTag, "meld --->" + getCardLabels(melds.get(i).getMeldCards()).size() + getCardLabels(melds.get(i).getMeldCards()) + "  " + melds.get(i).getTotal() + " points   ");

            // Cards of a run are not counted again below
            if (melds.get(i).getMeldType() == 0) {
                // removeAll takes out every equal entry, so a card held twice in allCards is
                // dropped entirely once it is in a run.
                tmpAllCards.removeAll(melds.get(i).getMeldCards());
            }
        }
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "remove meld cards ----> " + getCardLabels(tmpAllCards).size() + getCardLabels(tmpAllCards));
        int pp0 = computeMeldPoints(melds);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "Meld Point Count ---> " + pp0);

        // Counts, for the same preferred suit, the melds that may still be completed from the
        // remaining cards. The result is added to the points already in hand.
        int pp1 = countMeldPoints(prefSuit, seat, tmpAllCards);
        pp0 += pp1;

        if (GameUtils.soundEnabled)
            Log.d(debugTag, "Make Meld Possibility Point Count ---> " + pp0);
        // nextInt(4) gives 0 to 3, so this adds 9 to 12 points. A hand with 20 meld points
        // therefore scores 29 to 32.
        pp0 = pp0 + (new Random().nextInt(4) + 9);
        if (GameUtils.soundEnabled)
            Log.d(debugTag, "Team Partener Random 5 to 8 Point Count ---> " + pp0);
        return pp0;
    }

    /**
     * Recursively deals cards one at a time with a 100 ms stagger.
     * Each card slides from the seat's starting position to its computed slot
     * in the player's row. Twelve cards are dealt (indices 0 to 11); afterwards
     * {@code startNewGame()} is called for the local player (seat 0).
     *
     * @param seat              Target player (0=local, 1=left, 2=right, 3=top).
     * @param numberOfCardsDealt  Zero-based index of the card to deal.
     */
    private void dealCard(final int seat, final int numberOfCardsDealt) {
        // Indices 0 to 11 deal twelve cards, each taken from the end of dealDeck. dealDeck must
        // hold at least that many cards.
        if (numberOfCardsDealt <= 11) {
            final int nextIndex = numberOfCardsDealt + 1;
            TrickCardView deventCard = dealDeck.get(dealDeck.size() - 1);
            playerHands.get(seat).addCard(deventCard);
            dealDeck.remove(deventCard);

            int[] startingPositions = new int[2];
            float startingX = 0, startingY = 0;
            // Each seat starts its row at an offset from its seventh card slot, scaled by the card
            // size.
            if (seat == 3) {
                findViewById(R.id.ivMyCard7R).getLocationInWindow(startingPositions);
                startingX = startingPositions[0] - (cardWidth * 1.40f);
                startingY = startingPositions[1] - (0);

            } else if (seat == 1) {
                findViewById(R.id.ivMyCard7L).getLocationInWindow(startingPositions);
                startingX = startingPositions[0] + (cardWidth * 1.45f);
                startingY = startingPositions[1] - (0);

            } else if (seat == 2) {
                findViewById(R.id.ivMyCard7T).getLocationInWindow(startingPositions);
                startingX = startingPositions[0] + (cardWidth * .15f);
                startingY = startingPositions[1] + (cardHeight * 0.5f);
            } else if (seat == 0) {
                findViewById(R.id.ivMyCard7).getLocationInWindow(startingPositions);
                startingX = startingPositions[0];
                // The bottom row's Y is measured from the 720-based height, 0.8 card heights above
                // it, not from the slot's window position.
                startingY = GamePreferences.getLandscapeHeight() - (cardHeight * 0.8f);
            }
            // Slot positions are worked out for 13 cards and recomputed on every call. Only index
            // numberOfCardsDealt, at most 11, is used.
            bottomOffsets = spreadPositionsX(13, startingX);
            // The curve height follows the card height times bidTotal, the same factor the cards
            // are scaled to.
            cardYPositions = computeYPositions(13, startingY, (int) (cardHeight * handScale));
            cardOffsets = computeAngles(13);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(deventCard, "alpha", 1f).setDuration(500);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(deventCard, "rotation", cardOffsets[numberOfCardsDealt]).setDuration(500);
            ObjectAnimator positionX = ObjectAnimator.ofFloat(deventCard, "x", bottomOffsets[numberOfCardsDealt]).setDuration(500);
            ObjectAnimator positionY = ObjectAnimator.ofFloat(deventCard, "y", cardYPositions[numberOfCardsDealt]).setDuration(500);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(deventCard, "scaleX", handScale).setDuration(500);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(deventCard, "scaleY", handScale).setDuration(500);

            final AnimatorSet finalAnim = new AnimatorSet();
            finalAnim.playTogether(alpha, positionX, positionY, rotation, scaleX, scaleY);

            deventCard.bringToFront();
            deventCard.setVisibility(View.VISIBLE);
            finalAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // nextIndex is 10 when the tenth card lands, so the deal sound stops there,
                    // before the last two cards.
                    if (nextIndex == 5 + 5) {
                        SoundManager.getInstance(PlayingPinochle.this).stopSound();
                    }
                }
            });
            finalAnim.start();
            // Without a handler the recursion stops after the current card, and the game never
            // starts.
            if (uiHandler != null) {
                final int finalNumberOfCardsDealt = numberOfCardsDealt + 1;
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        dealCard(seat, finalNumberOfCardsDealt);
                    }
                }, 100);
            }
        } else {
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // The next step is reached for every seat, but only a deal to seat 0
                        // starts the game.
                        if (seat == 0) {
                            startNewGame();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Draws without replacement from a pool of indices into GameUtils.cardImageIds. The pool is
     * refilled with every index only once it is empty, so every index comes up once before any
     * repeats.
     */
    private int drawRandomIndex() {
        if (bidOrder.size() > 0) {
        } else {
            for (int i = 0; i < GameUtils.cardImageIds.length; i++)
                bidOrder.add(i);
        }

        // The whole pool is reshuffled on each draw and the head is taken, which is a uniform pick
        // from what remains.
        Collections.shuffle(bidOrder);
        int val = bidOrder.get(0);
        bidOrder.remove(0);
        return val;
    }

    /**
     * Counts how many disjoint (rank 5 of suit "c", rank 4 of suit "k") pairs the cards hold. Each
     * found pair is removed from a working copy and the scan restarts, so no card is used twice.
     * Two of each gives 2; two of one and one of the other gives 1.
     */
    private int countPairMelds(ArrayList<TrickCardView> cards) {
        ArrayList<TrickCardView> cA = new ArrayList<>(cards);
        ArrayList<TrickCardView> arrCards = new ArrayList<>();
        boolean isRun = true;
        int points = 0;
        while (isRun) {
            isRun = false;
            for (int i = 0; i < cA.size(); i++) {
                if (cA.get(i).getRank() == 5 && cA.get(i).getSuit().contentEquals("c")) {

                    for (int j = 0; j < cA.size(); j++) {
                        if (cA.get(j).getRank() == 4 && cA.get(j).getSuit().contentEquals("k")) {
                            points++;
                            arrCards.add(cA.get(i));
                            arrCards.add(cA.get(j));
                            // arrCards keeps every card matched so far, so later passes try again
                            // to remove already removed cards; that has no effect, since they are
                            // gone from cA.
                            for (int ii = 0; ii < arrCards.size(); ii++) {
                                cA.remove(arrCards.get(ii));
                            }
                            isRun = true;
                            break;
                        }
                    }
                }

                // Restart the outer scan after a removal, because indices into cA are no longer
                // valid.
                if (isRun) {
                    break;
                }
            }
        }
        return points;
    }

    /**
     * Builds and shows the melds popup for all four seats. Seat mapping used throughout: 0 bottom,
     * 1 left, 2 top, 3 right. When bHasUserBid is false, closing also reveals btnMelds and sends
     * message 17.
     */
    private void showMeldsDialog(final boolean bHasUserBid) {
        // A seat with no discards gets its full hand copied into them, so melds are found from the
        // whole hand. A seat that already has discards keeps them as they are.
        for (int i = 0; i < playerHands.size(); i++) {
            if (playerHands.get(i).getDiscards().size() == 0) {
                playerHands.get(i).getDiscards().addAll(new ArrayList<>(playerHands.get(i).getCards()));
            }
        }

        ArrayList<MeldData> meldTop = findMelds(playerHands.get(2).getDiscards(), trumpSuit);
        ArrayList<MeldData> meldBottom = findMelds(playerHands.get(0).getDiscards(), trumpSuit);
        ArrayList<MeldData> meldRight = findMelds(playerHands.get(3).getDiscards(), trumpSuit);
        ArrayList<MeldData> meldLeft = findMelds(playerHands.get(1).getDiscards(), trumpSuit);

        final Dialog d = new Dialog(this,
                R.style.Theme_Transparent);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.popup_show_melds);
        d.setCancelable(false);
        d.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        MyTitleTextView tvTitle = d.findViewById(R.id.tvTitle);
        ((FrameLayout.LayoutParams) tvTitle.getLayoutParams()).topMargin =
                scaledSize(3);
        ((MyTitleTextView) d.findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                scaledSize(22));
        ((MyTitleTextView) d.findViewById(R.id.tvTitle)).
                setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int width = scaledSize(50);
        int height = width;
        FrameLayout.LayoutParams lpTick = (FrameLayout.LayoutParams)
                d.findViewById(R.id.btnClose).
                        getLayoutParams();
        // Sizes are given in a 50-unit design space scaled from scaledSize(50). For example, if
        // that gives 100 px, the width is 98 and the left margin is 440.
        lpTick.width = (int) (width * 49 / 50);
        lpTick.height = (int) height;
        lpTick.leftMargin = (int) (width * 220 / 50);
        lpTick.bottomMargin = (int) (width * 150 / 50);

        width = scaledSize(250);
        height = width;
        FrameLayout.LayoutParams lpUserLayout = (FrameLayout.LayoutParams)
                d.findViewById(R.id.linMainPopup).
                        getLayoutParams();
        // The same scaling in a 250-unit space. If scaledSize(250) is 500, the width is 910 and
        // the bottom margin is 172.
        lpUserLayout.width = (int) (width * 455 / 250);
        lpUserLayout.height = (int) (height);
        lpUserLayout.setMargins((int) (width * 5 / 250), (int) (width * 5 / 250), (int) (width * 10 / 250), (int) (width * 86 / 250));


        width = scaledSize(170);
        height = width;

        FrameLayout.LayoutParams lpUserLayout1 = (FrameLayout.LayoutParams)
                d.findViewById(R.id.linInnerPopup).
                        getLayoutParams();
        lpUserLayout1.width = (int) (width * 410 / 170);
        lpUserLayout1.topMargin = (int) (width * 19 / 170);
        lpUserLayout1.height = (int) (height);

        ArrayList<TrickCardView> arr1 = collectMeldCards(meldBottom);
        ArrayList<TrickCardView> arr3 = collectMeldCards(meldLeft);
        ArrayList<TrickCardView> arr4 = collectMeldCards(meldRight);
        ArrayList<TrickCardView> arr2 = collectMeldCards(meldTop);

        // These fields are reused as meld totals per seat: bidValue is bottom, bottomBarHeight
        // left, bottomBarGap right, and currentBid top. The names do not describe these values, so
        // read them by seat.
        bidValue = computeMeldPoints(meldBottom);
        bottomBarHeight = computeMeldPoints(meldLeft);
        bottomBarGap = computeMeldPoints(meldRight);
        currentBid = computeMeldPoints(meldTop);

        int widthM = scaledSize(45);
        int heightM = widthM;
        LinearLayout.LayoutParams lpMeldLayoutM = (LinearLayout.LayoutParams)
                d.findViewById(R.id.linM1).
                        getLayoutParams();
        lpMeldLayoutM.width = (int) (widthM * 55 / 45);
        lpMeldLayoutM.leftMargin = (int) (widthM * -2 / 45);
        lpMeldLayoutM.topMargin = (int) (widthM * 1 / 45);
        lpMeldLayoutM.rightMargin = (int) (widthM * 7 / 45);
        lpMeldLayoutM.height = (int) (heightM);
        d.findViewById(R.id.linM1).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));
        // A single LayoutParams object is shared across linM1 to linM4, so changing it later
        // changes all four boxes.
        d.findViewById(R.id.linM2).setLayoutParams(lpMeldLayoutM);
        d.findViewById(R.id.linM2).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));
        d.findViewById(R.id.linM3).setLayoutParams(lpMeldLayoutM);
        d.findViewById(R.id.linM3).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));
        d.findViewById(R.id.linM4).setLayoutParams(lpMeldLayoutM);
        d.findViewById(R.id.linM4).setPadding(scaledSize(7),
                scaledSize(5), scaledSize(7), scaledSize(7));

        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.pinochleTag, "---------- Meld Point Count ----------");
            Log.d(GameUtils.pinochleTag, "Bottom User --> " +
                    playerHands.get(0).getName() + " - " + bidValue + " points");
            Log.d(GameUtils.pinochleTag, "Left User --> " + playerHands.get(1).getName() +
                    " - " + bottomBarHeight + " points");
            Log.d(GameUtils.pinochleTag, "Top User --> " + playerHands.get(2).getName() +
                    " - " + currentBid + " points");
            Log.d(GameUtils.pinochleTag, "Right User --> " + playerHands.get(3).getName() +
                    " - " + bottomBarGap + " points");

            Log.d(GameUtils.pinochleTag, "---------- All users CArd ----------");
            Log.d(GameUtils.pinochleTag, "Bottom User --> " + playerHands.get(0).getName() +
                    " - " + playerHands.get(0).getCards());
            Log.d(GameUtils.pinochleTag, "Left User --> " + playerHands.get(1).getName() +
                    " - " + playerHands.get(1).getCards());
            Log.d(GameUtils.pinochleTag, "Top User --> " + playerHands.get(2).getName() +
                    " - " + playerHands.get(2).getCards());
            Log.d(GameUtils.pinochleTag, "Right User --> " + playerHands.get(3).getName() +
                    " - " + playerHands.get(3).getCards());
        }

        ((MyTitleTextView) d.findViewById(R.id.nmTop)).setText(playerHands.get(2).getName());
        ((TextView) d.findViewById(R.id.pointTop)).setText(currentBid + "");
        styleTitleView(d.findViewById(R.id.nmTop), 12);
        styleTextView(d.findViewById(R.id.pointTop), 12);

        ((MyTitleTextView) d.findViewById(R.id.nmBottom)).setText(playerHands.get(0).getName());
        ((TextView) d.findViewById(R.id.pointBottom)).setText(bidValue + "");
        styleTitleView(d.findViewById(R.id.nmBottom), 12);
        styleTextView(d.findViewById(R.id.pointBottom), 12);

        ((MyTitleTextView) d.findViewById(R.id.nmRight)).setText(playerHands.get(3).getName());
        ((TextView) d.findViewById(R.id.pointRight)).setText(bottomBarGap + "");
        styleTitleView(d.findViewById(R.id.nmRight), 12);
        styleTextView(d.findViewById(R.id.pointRight), 12);

        ((MyTitleTextView) d.findViewById(R.id.nmLeft)).setText(playerHands.get(1).getName());
        ((TextView) d.findViewById(R.id.pointLeft)).setText(bottomBarHeight + "");
        styleTitleView(d.findViewById(R.id.nmLeft), 12);
        styleTextView(d.findViewById(R.id.pointLeft), 12);

        showMeldGroups(meldBottom, d.findViewById(R.id.llCardsBottom));
        showMeldGroups(meldLeft, d.findViewById(R.id.llCardsLeft));
        showMeldGroups(meldTop, d.findViewById(R.id.llCardsTop));
        showMeldGroups(meldRight, d.findViewById(R.id.llCardsRight));

        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "FinalShowMeldsPointL: " + arr3);
            Log.d("PLAYING__", "FinalShowMeldsPointL: " + playerHands.get(1).getCards());

            Log.d("PLAYING__", "FinalShowMeldsPointR:" + arr4);
            Log.d("PLAYING__", "FinalShowMeldsPointR:" + playerHands.get(3).getCards());

            Log.d("PLAYING__", "FinalShowMeldsPointB: " + arr1);
            Log.d("PLAYING__", "FinalShowMeldsPointB: " + playerHands.get(0).getCards());

            Log.d("PLAYING__", "FinalShowMeldsPointT: " + arr2);
            Log.d("PLAYING__", "FinalShowMeldsPointT: " + playerHands.get(2).getCards());


        }
        ((TextView) findViewById(R.id.txtMeldU)).setText(String.valueOf(bidValue + currentBid));
        ((TextView) findViewById(R.id.txtMeldO)).setText(String.valueOf(bottomBarHeight + bottomBarGap));

        d.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 5087 ");
                }

                // The btnMelds pop-in is only scheduled when the user has not bid, and it runs 200
                // ms after close so it follows the dialog's exit.
                if (!bHasUserBid && uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {

                        public void run() {
                            findViewById(R.id.btnMelds).setVisibility(View.VISIBLE);
                            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(findViewById(R.id.btnMelds), View.SCALE_X, 0f, 1.2f, 1f);
                            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(findViewById(R.id.btnMelds), View.SCALE_Y, 0f, 1.2f, 1f);
                            AnimatorSet scaleDown = new AnimatorSet();
                            scaleDown.playTogether(scaleDownX, scaleDownY);
                            scaleDown.setDuration(300);
                            scaleDown.setInterpolator(new LinearInterpolator());
                            scaleDown.start();
                        }
                    }, 200);

                }
                playSound(SoundManager.buttonClickSound);
                // cancel() rather than dismiss(), so the cancel listener below runs and sends
                // message 17.
                d.cancel();

            }
        });

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (!bHasUserBid && messageHandler != null) {
                    Message ms = new Message();
                    ms.what = 17;
                    messageHandler.sendMessage(ms);
                }
            }
        });

        // The window is made non-focusable before show() so that showing it does not reset the
        // system UI. The activity's UI visibility flags are copied over, and focus is given back
        // afterwards.
        if (!PlayingPinochle.this.isFinishing() && !d.isShowing()) {
            d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            d.show();
            d.getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility());
            d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);


        }
    }

    /**
     * Builds the round result dialog with its four callbacks. Continue either leaves for the home
     * screen if coins are short, or shows an ad and then sends message 5 (a winner exists) or
     * message 4 (winScoreCard is -1).
     */
    final void showRoundResult(boolean isTeam, int winScoreCard, boolean bGameEnd) {
        messageDialog
                = new ScoreCardDialog(this,
                winScoreCard, bGameEnd, playerList, targetScore).setOnContinueListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();

                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 6244 ");
                }

                if (winScoreCard != -1) {
                    // The player cannot cover the next bet: the magic coin state is saved and the
                    // activity finishes, with HomeScreen.lowCoins set for the home screen to read.
                    if (GamePreferences.getChips() < betAmount) {
                        HomeScreen.showAdOnResume = true;
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        releaseResources();
                        PlayingPinochle.this.finish();
                    } else
                        GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                            @Override
                            public void onAdResult(boolean status) {

                                super.onAdResult(status);

                                // The ad callback may come on another thread, so the message is
                                // posted from the UI thread. A null handler means the game was
                                // already torn down.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (PlayingPinochle.messageHandler != null) {
                                            Message message = new Message();
                                            message.what = 5;
                                            PlayingPinochle.messageHandler.sendMessage(message);
                                        }
                                    }
                                });
                            }
                        });
                } else {
                    GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdResult(boolean status) {
                            super.onAdResult(status);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (PlayingPinochle.messageHandler != null) {
                                        Message message = new Message();
                                        message.what = 4;
                                        PlayingPinochle.messageHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    });
                }
            }

        }).setOnExitListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();

                HomeScreen.showWinLossOnResume = true;
                // Pending callbacks are cleared before the static handler is set to null, so
                // queued runnables do not touch a finishing activity.
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler = null;
                }

                instance = null;

                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                releaseResources();
                PlayingPinochle.this.finish();
                PlayingPinochle.this.overridePendingTransition(0, R.anim.intoright);

            }

        }).setOnCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();

                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 6222 ");
                }

                // On close, only a game still in progress moves to the next round through message
                // 4. A finished game just deactivates handlers.
                if (!bGameEnd) {
                    GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdResult(boolean status) {
                            super.onAdResult(status);

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (PlayingPinochle.messageHandler != null) {
                                        Message message = new Message();
                                        message.what = 4;
                                        PlayingPinochle.messageHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    });
                }

                if (bGameEnd) {
                    setHandlersActive(false);
                }
            }

        }).setOnCoinListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                gameController.showImmersive()
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                setHandlersActive(false);
                            }
                        })
                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                            @Override
                            public void onClaim(int count, boolean showVideo) {
                                setHandlersActive(false);

                                SoundManager.getInstance(PlayingPinochle.this)
                                        .playSound(SoundManager.buttonClickSound);
                                animateScorePopup(0, count, false, true);

                                // The magic coin index cycles 0, 1, 2, 3 and then back to 0.
                                if (GamePreferences.getSetMagicIndex() == 3)
                                    GamePreferences.setMagicIndex(0);
                                else GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                            }
                        });
            }

        });

    }


    /**
     * Scores a hand's melds: certain types that occur twice earn a fixed double bonus, and
     * everything left over is scored at its own getTotal(). Works on a copy, so the caller's list
     * is untouched.
     */
    private int computeMeldPoints(ArrayList<MeldData> meldCards) {

        ArrayList<MeldData> cA = new ArrayList<>(meldCards);
        int points = 0;

        // The double-pinochle pass adds 30 on top of nothing else; both type-4 entries are
        // removed, so neither is also counted at its own total below.
        boolean isPinochle = false;
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 4) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 4) {
                        isPinochle = true;
                        points += 30;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        // Removal is by object, not by index, so removing tc1 first does not shift
                        // which element tc2 names.
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
                // Without this outer break the scan would keep going over a list just shortened by
                // two and could pair a second set of type-4 entries.
                if (isPinochle) {
                    break;
                }
            }
        }

        // Each of the following meld types scores its bonus for one pair at most
        boolean isRun = false;
        // A pair of type-0 melds is replaced by a flat 150; a hand with three type-0 entries
        // scores 150 plus the third one's own total.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 0) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 0) {
                        isRun = true;
                        points += 150;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 5: a pair becomes 100 and the two entries leave the list before
        // the final sum.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 5) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 5) {
                        isRun = true;
                        points += 100;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 6: a pair becomes 80.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 6) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 6) {
                        isRun = true;
                        points += 80;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 7: a pair becomes 60.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 7) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 7) {
                        isRun = true;
                        points += 60;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }


        isRun = false;
        // Same pattern for type 8: a pair becomes 40.
        for (int i = 0; i < cA.size(); i++) {
            if (cA.get(i).getMeldType() == 8) {
                for (int j = i + 1; j < cA.size(); j++) {
                    if (cA.get(j).getMeldType() == 8) {
                        isRun = true;
                        points += 40;
                        MeldData tc1 = cA.get(i);
                        MeldData tc2 = cA.get(j);
                        cA.remove(tc1);
                        cA.remove(tc2);
                        break;
                    }
                }
            }

            if (isRun) {
                break;
            }
        }

        // Whatever was not consumed by a pair bonus is counted at its own total. An empty meld
        // list scores 0.
        for (int i = 0; i < cA.size(); i++) {
            points += cA.get(i).getTotal();
        }

        return points;
    }

    private void animateThrownCard(boolean isOtherPlayer, int player, GameEventCallbacks callbacks) {
        ImageView thrownCard = null;
        // Seat 0 is bottom, 1 left, 2 top, 3 right; any other value leaves thrownCard null and the
        // getLocationInWindow call below throws.
        if (player == 0)
            thrownCard = (ImageView) findViewById(R.id.ivUserBottomThrownCenterCard);
        else if (player == 1)
            thrownCard = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        else if (player == 2)
            thrownCard = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        else if (player == 3)
            thrownCard = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);
        int[] position = new int[2];
        thrownCard.getLocationInWindow(position);

        FrameLayout container = new FrameLayout(this);
        // The new container gets its own layout params, so the shared particle frame keeps its
        // own size.
        FrameLayout.LayoutParams FrameParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        // directionOrder is used directly as an X rotation in degrees.
        container.setRotationX(bidStage);
        container.setX(position[0]);
        container.setY(position[1]);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(container, FrameParams);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();

        // The start callback fires only for the local player's throw; other seats' throws never
        // call it.
        if (!isOtherPlayer)
            callbacks.onStart();

        boardView = new CardDealAnimator(this,
                container);
        // The animator gets the converted suit letter (s/h/c/d), not the internal code; with an
        // empty trump suit the empty string is passed through unchanged.
        boardView.start2(convertSuitCode(trumpSuit), null);
    }

    // Offsets spread symmetrically around 0; steps after the third are one unit wider.
    private static ArrayList<Integer> buildOffsetList(int capacity) {
        int angle = 0;
        int half = capacity / 2;
        ArrayList<Integer> offsets = new ArrayList<>();
        offsets.add(0);
        // capacity is halved with integer division, so an odd capacity gives the same list as the
        // even number below it, always of odd length 2*(capacity/2)+1.
        for (int i = 0; i < half; i++) {
            // Example for capacity 8: steps 270, 270, 270, 271 give 0, ±270, ±540, ±810, ±1081,
            // ordered from -1081 to 1081.
            if (i < 3)
                angle += 270;
            else
                angle += 270 + 1;
            offsets.add(angle);
            offsets.add(0, -angle);
        }
        return offsets;
    }

    /**
     * Clears every per-deal flag and view without moving the dealer; startNewDeal repeats this
     * reset and also advances the dealer and clears discards.
     */
    private void resetTable() {
        isBidding = false;
        BaseGameActivity.setViewTreeEnabled(findViewById(R.id.frmParentLayout), true);
        dealAnimated = false;
        adEnabled = false;
        ((TextView) findViewById(R.id.bidBottomUser)).setText("-");
        ((TextView) findViewById(R.id.bidTopUser)).setText("-");
        ((TextView) findViewById(R.id.bidRightUser)).setText("-");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("-");
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);

        // -1 selects no seat, so every seat highlight is cleared.
        selectSeatToggle(-1);

        if (trickCards2.size() > 0)
            trickCards2.clear();

        if (cardsList.size() > 0)
            cardsList.clear();

        meldList.clear();
        meldCountA = 0;
        leftBid = 0;
        declaredSeat1 = 0;
        bottomBid = 0;
        meldPoints0 = 0;
        leftDeclared = 0;
        bidCounter = 0;
        bidPlaced = false;
        hasBidU = false;
        hasMeldO = false;
        hasMeldU = false;
        canBidU = true;
        canMeld = true;
        canPass = true;
        isFirstTrick = true;
        bottomFirstTurn = false;
        hasMelded = false;
        isPassedU = false;
        isMeldDone = false;
        declareCount = 0;
        bidCount = 0;
        cardGapA = 0;
        bidValue = 0;
        currentBid = 0;
        bottomBarHeight = 0;
        bottomBarGap = 0;
        firstRoundDone = false;

        if (passingCards != null)
            passingCards.clear();
        trumpSuit = "";
        // Set true at the start of each deal, while the counters above all drop to zero.
        awaitingOwnBid = true;
        bidLevel = 0;
        currentBidSeat = 4;
        bidIndex = 0;
        currentMinBid = 0;
        cardSelectionEnabled = false;
        autoPlay = false;
        if (trickCards != null)
            trickCards.clear();
        // A fresh list is created rather than cleared, so any caller still holding the old list
        // keeps its old contents.
        cardImages = new ArrayList<>();

        if (playerHands == null) {
            return;
        }
        // Card views are detached from their parents before the hand lists are cleared; clearing
        // first would lose the references and leave the views on screen.
        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                for (int i = 0; i < playerHands.get(id).getCards().size(); i++) {
                    ((TrickCardView) playerHands.get(id).getCards().get(i)).setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) ((TrickCardView) playerHands.get(id).getCards().get(i)).getParent();
                    if (vg != null)
                        vg.removeView((View) playerHands.get(id).getCards().get(i));
                }

            }
        }

        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                playerHands.get(id).getCards().clear();
            }
        }
        ((TextView) findViewById(R.id.txtBidO)).setText("-");
        ((TextView) findViewById(R.id.txtBidU)).setText("-");
        ((TextView) findViewById(R.id.txtTrickO)).setText("-");
        ((TextView) findViewById(R.id.txtTrickU)).setText("-");
        ((TextView) findViewById(R.id.txtMeldO)).setText("-");
        ((TextView) findViewById(R.id.txtMeldU)).setText("-");

        findViewById(R.id.frmUser).bringToFront();

        // cardTags is indexed in step with cardViews, so it must be at least as long or set()
        // throws.
        for (int x = 0; x < cardViews.size(); x++) {
            cardViews.get(x).setTag(null);
            cardTags.set(x, null);
        }
    }

    /**
     * startNewDeal advances the dealer once here, but the delayed task then picks a random dealer,
     * so the first deal's dealer comes from that random pick.
     */
    final void startGame() {
        startNewDeal();

        // Totals are zeroed after startNewDeal, which does not touch playerScore.
        for (int i = 0; i < seatScores.length; i++) {
            seatScores[i] = 0;
        }
        playerList.clear();

        ((TextView) findViewById(R.id.txtScoreU)).setText(String.valueOf(seatScores[0]));
        ((TextView) findViewById(R.id.txtScoreO)).setText(String.valueOf(seatScores[1]));

        // The one-second delay lets the reset board settle before dealing starts.
        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                // nextInt(4) gives a seat from 0 to 3.
                dealerIndex = new Random().nextInt(4);

                updateDealerIcon();

                nextRound();

            }
        }, 1000);

    }

    /**
     * Returns 1 if any single suit holds four distinct ranks and 0 otherwise; the float return
     * carries a count-like flag, not a fraction.
     */
    private float hasSuitQuartet(ArrayList<TrickCardView> cards) {
        sortBySuitAndRank(cards);
        ArrayList<TrickCardView> spades = new ArrayList<>();
        ArrayList<TrickCardView> hearts = new ArrayList<>();
        ArrayList<TrickCardView> diamonds = new ArrayList<>();
        ArrayList<TrickCardView> clubs = new ArrayList<>();
        for (TrickCardView card : cards) {
            // Internal suit codes: k, l, c and f, mapped in the same way convertSuitCode maps
            // them.
            if (card.getSuit().contentEquals("k")) {
                spades.add(card);
            } else if (card.getSuit().contentEquals("l")) {
                hearts.add(card);
            } else if (card.getSuit().contentEquals("c")) {
                diamonds.add(card);
            } else if (card.getSuit().contentEquals("f")) {
                clubs.add(card);
            }
        }
        boolean hasAnyQuartet = hasDistinctRanks(spades, 4)
                || hasDistinctRanks(hearts, 4)
                || hasDistinctRanks(diamonds, 4)
                || hasDistinctRanks(clubs, 4);
        return hasAnyQuartet ? 1 : 0;
    }

    final void startNewDeal() {
        findViewById(R.id.btnMelds).setVisibility(View.GONE);
        isBidding = false;
        BaseGameActivity.setViewTreeEnabled(findViewById(R.id.frmParentLayout), true);
        dealAnimated = false;
        adEnabled = false;
        ((TextView) findViewById(R.id.bidBottomUser)).setText("-");
        ((TextView) findViewById(R.id.bidTopUser)).setText("-");
        ((TextView) findViewById(R.id.bidRightUser)).setText("-");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("-");
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);

        selectSeatToggle(-1);

        // The dealer moves clockwise by one, wrapping from 3 to 0.
        if (dealerIndex == 3)
            dealerIndex = 0;
        else
            dealerIndex = dealerIndex + 1;

        // trickCount becomes the seat after the dealer, for example dealer 3 gives 0.
        currentTrick = dealerIndex;
        if (currentTrick == 3)
            currentTrick = 0;
        else
            currentTrick = currentTrick + 1;

        // droppedRound steps back one from trickCount and so always equals the dealer seat.
        maxRounds = currentTrick;
        if (maxRounds == 0)
            maxRounds = 3;
        else
            maxRounds = maxRounds - 1;

        if (trickCards2.size() > 0)
            trickCards2.clear();

        if (cardsList.size() > 0)
            cardsList.clear();

        meldList.clear();
        meldCountA = 0;
        leftBid = 0;
        declaredSeat1 = 0;
        bottomBid = 0;
        meldPoints0 = 0;
        leftDeclared = 0;
        bidCounter = 0;
        bidPlaced = false;
        hasBidU = false;
        hasMeldO = false;
        hasMeldU = false;
        canBidU = true;
        canMeld = true;
        canPass = true;
        isFirstTrick = true;
        bottomFirstTurn = false;
        hasMelded = false;
        isPassedU = false;
        isMeldDone = false;
        declareCount = 0;
        bidCount = 0;
        cardGapA = 0;
        bidValue = 0;
        currentBid = 0;
        bottomBarHeight = 0;
        bottomBarGap = 0;
        firstRoundDone = false;

        if (passingCards != null)
            passingCards.clear();
        trumpSuit = "";
        awaitingOwnBid = true;
        bidLevel = 0;
        currentBidSeat = 4;
        bidIndex = 0;
        currentMinBid = 0;
        cardSelectionEnabled = false;
        autoPlay = false;
        if (trickCards != null)
            trickCards.clear();
        cardImages = new ArrayList<>();

        if (playerHands == null) {
            return;
        }

        // Unlike the loop after it, this loop has no null check, so every index below size() must
        // hold a hand.
        for (int i1 = 0; i1 < playerHands.size(); i1++) {
            if (playerHands.get(i1).getDiscards().size() > 0) {
                playerHands.get(i1).getDiscards().clear();
            }
        }
        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                for (int i = 0; i < playerHands.get(id).getCards().size(); i++) {
                    ((TrickCardView) playerHands.get(id).getCards().get(i)).setVisibility(View.GONE);
                    ViewGroup vg = (ViewGroup) ((TrickCardView) playerHands.get(id).getCards().get(i)).getParent();
                    if (vg != null)
                        vg.removeView((View) playerHands.get(id).getCards().get(i));
                }

            }
        }

        for (int id = 0; id < playerHands.size(); id++) {
            if (playerHands.get(id) != null) {
                playerHands.get(id).getCards().clear();
            }
        }
        ((TextView) findViewById(R.id.txtBidO)).setText("-");
        ((TextView) findViewById(R.id.txtBidU)).setText("-");
        ((TextView) findViewById(R.id.txtTrickO)).setText("-");
        ((TextView) findViewById(R.id.txtTrickU)).setText("-");
        ((TextView) findViewById(R.id.txtMeldO)).setText("-");
        ((TextView) findViewById(R.id.txtMeldU)).setText("-");
        findViewById(R.id.frmUser).bringToFront();

        for (int x = 0; x < cardViews.size(); x++) {
            cardViews.get(x).setTag(null);
            cardTags.set(x, null);
        }

    }

    /**
     * The pass prompt is shown before the trump image is updated.
     */
    private void refreshTrumpImage() {
        showPassPrompt();
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(getSuitDrawable(trumpSuit));
    }

    // Seat order starting at the given seat; empty for any other value.
    private ArrayList<Integer> buildSeatOrder(int startSeat) {
        ArrayList<Integer> seatOrder = new ArrayList<>();
        if (startSeat == 0) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(0);
                    add(1);
                    add(2);
                    add(3);
                }
            };
        }
        if (startSeat == 1) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(1);
                    add(2);
                    add(3);
                    add(0);
                }
            };
        }
        if (startSeat == 2) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(2);
                    add(3);
                    add(0);
                    add(1);
                }
            };
        }
        if (startSeat == 3) {
            seatOrder = new ArrayList<Integer>() {
                {
                    add(3);
                    add(0);
                    add(1);
                    add(2);
                }
            };
        }
        return seatOrder;
    }

    private void nextRound() {
        buildDeck();
        settleScores();
    }

    /**
     * The bet is taken from the coin total once, and a minus popup is then shown for every seat
     * from the highest down; only seat 0's popup passes true as its flag.
     */
    private void settleScores() {
        HomeScreen.pendingWinAmount -= betAmount;
        for (int center = playerHands.size() - 1; center >= 0; center--)
            animateScorePopup(center, -betAmount, center == 0, false);

        // Counts games started under this key, one per call.
        GamePreferences.setIntByKey(PrefKeys.pinochleKey, GamePreferences.getIntByKey(PrefKeys.pinochleKey) + 1);
    }

    final void showScoreFloats(int winnerSeat) {
        SoundManager.getInstance(this).playSound(SoundManager.coinSound);
        int[] fromLocation = new int[2];
        int[] toLocation = new int[2];
        int fromCenterX;
        int toCenterX;
        int fromLeft;
        int toLeft;
        // Seats 0 and 2 float their amounts between the bottom and top pictures, and seats 1 and 3
        // between the left and right pictures.
        if (winnerSeat == 0 || winnerSeat == 2) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(fromLocation);
            fromCenterX = fromLocation[0] + findViewById(R.id.ivUserBottomPic).getWidth() / 2;
            findViewById(R.id.ivUserTopPic).getLocationInWindow(toLocation);
            toCenterX = toLocation[0] + findViewById(R.id.ivUserTopPic).getWidth() / 2;
            fromLeft = fromLocation[0];
            toLeft = toLocation[0];
        } else {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(fromLocation);
            fromCenterX = fromLocation[0] + findViewById(R.id.ivUserLeftPic).getWidth() / 2;
            findViewById(R.id.ivUserRightPic).getLocationInWindow(toLocation);
            toCenterX = toLocation[0] + findViewById(R.id.ivUserRightPic).getWidth() / 2;
            toLeft = toLocation[0];
            fromLeft = fromLocation[0];
        }
        int fromY = fromLocation[1];
        int toY = toLocation[1];
        // A centre of 0 or less falls back to the view's left edge.
        int fromX = fromCenterX <= 0 ? fromLeft : fromCenterX;
        int toX = toCenterX <= 0 ? toLeft : toCenterX;
        ImageView img_drawT1 = new ImageView(this);
        ImageView img_drawT2 = new ImageView(this);

        // Shows double the bet, for example a bet of 50 gives "+100"; the sign is worked out from
        // amount, so a negative bet shows a minus sign.
        long amount = betAmount * 2;
        img_drawT1.setImageBitmap(
                createTextBitmap((amount < 0 ? "-" : "+") +
                        GameUtils.formatAmount((amount < 0 ? -amount : amount), false)));
        FrameLayout.LayoutParams FrameParams12 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(img_drawT1, FrameParams12);
        img_drawT1.setVisibility(View.INVISIBLE);
        // The code waits for post so the bitmap view has been measured; getWidth() is 0 before
        // layout, and centring on it would then be off.
        img_drawT1.post(new Runnable() {
            @Override
            public void run() {
                img_drawT1.setVisibility(View.VISIBLE);
                img_drawT1.setX(fromX - img_drawT1.getWidth() / 2);
                img_drawT1.setY(fromY);
                // TRANSLATION_Y is added to the Y set just above, so the view ends up about
                // fromY*2+40 scaled pixels down, not 40 below its start.
                ObjectAnimator _translationY = ObjectAnimator.ofFloat(img_drawT1, View.TRANSLATION_Y, fromY + dpToPx(40));
                // Alpha goes from 1 to 1, so the label stays fully visible for the whole second.
                ObjectAnimator _alpha = ObjectAnimator.ofFloat(img_drawT1, View.ALPHA, 1, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(_translationY, _alpha);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(1000);
                animatorSet.start();

                if (winnerSeat == 0 || winnerSeat == 2) {
                    // Seat 0 takes its coin value from stored preferences, while seats 1 to 3 are
                    // credited with amount directly.
                    playerHands.get(2).addCoin(amount);
                    playerHands.get(0).updateCoin(GamePreferences.getChips());
                } else {
                    playerHands.get(3).addCoin(amount);
                    playerHands.get(1).addCoin(amount);
                }

                // Without a handler the floating label is never removed.
                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            img_drawT1.setVisibility(View.GONE);
                            ViewGroup vg = (ViewGroup) img_drawT1.getParent();
                            // getParent() may already be null if the view was removed, so
                            // removeView is wrapped to keep that case from crashing.
                            try {
                                vg.removeView(img_drawT1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        });

        img_drawT2.setImageBitmap(createTextBitmap((amount >= 0 ? "+" : "-") + GameUtils.formatAmount((amount < 0 ? -amount : amount), false)));
        FrameLayout.LayoutParams FrameParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(img_drawT2, FrameParams2);
        img_drawT2.setVisibility(View.INVISIBLE);
        // Posted on img_drawT1, so it runs once img_drawT1's queue is handled and not when
        // img_drawT2 itself has been laid out.
        img_drawT1.post(new Runnable() {
            @Override
            public void run() {
                img_drawT2.setVisibility(View.VISIBLE);
                img_drawT2.setX(toX - img_drawT2.getWidth() / 2);
                img_drawT2.setY(toY);
                ObjectAnimator _translationY = ObjectAnimator.ofFloat(img_drawT2, View.TRANSLATION_Y, toY + dpToPx(40));
                ObjectAnimator _alpha = ObjectAnimator.ofFloat(img_drawT2, View.ALPHA, 1, 1);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(_translationY, _alpha);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(1000);
                animatorSet.start();

                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            img_drawT2.setVisibility(View.GONE);
                            ViewGroup vg = (ViewGroup) img_drawT2.getParent();
                            try {
                                vg.removeView(img_drawT2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }

            }
        });
    }

    /**
     * Unknown codes, including an empty string, are returned unchanged.
     */
    private String convertSuitCode(String shortSuit) {
        if (shortSuit.equals("k")) {
            return "s";
        } else if (shortSuit.equals("l")) {
            return "h";
        } else if (shortSuit.equals("f")) {
            return "c";
        } else if (shortSuit.equals("c")) {
            return "d";
        }
        return shortSuit;
    }

    /**
     * Counts cards of rank 1, 2 or 3, duplicates included.
     */
    private int countLowRanks(ArrayList<TrickCardView> arrayList) {
        int count = 0;
        for (int i = 0; i < (arrayList.size()); i++) {
            if (arrayList.get(i).getRank() == 1 ||
                    arrayList.get(i).getRank() == 2 ||
                    arrayList.get(i).getRank() == 3) {
                count++;
            }
        }
        return count;
    }

    /**
     * Two cards match on suit and rank alone, so either copy of a duplicated card matches.
     */
    private boolean containsCard(ArrayList<TrickCardView> arrayList, TrickCardView targetCard) {
        boolean contains = false;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getSuit().contentEquals(targetCard.getSuit()) && arrayList.get(i).getRank() == targetCard.getRank()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        // Static handlers are replaced on each call, so only the latest activity's handlers are
        // reachable.
        uiHandler = new ActivityHandler(this, "GameHandler");
        messageHandler = new PlayingPinochleHandler(this, this, "PlayingHandler");
    }


    /**
     * When the last card of the trick is a trump played on another led suit, runs the
     * thrown card animation for its seat; otherwise continues with the callback.
     *
     * @param gameEventCallbacks the game event callbacks
     */
    final void chooseWinnerOfHand(GameEventCallbacks gameEventCallbacks) {
        int seat = 0;
        TrickCardView first = null, last = null;
        // Walks every entry so that first ends on the first key and last and seat on the final
        // key; an empty map leaves both cards null and the log or comparison below throws.
        for (Integer pos : trickCards2.keySet()) {
            last = trickCards2.get(pos);
            seat = pos;
            if (first == null) first = last;
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "chooseWinnerOfHand: LAST" + last.toString() + " : FIRST = " + first.toString());
        }
        // The trump-over-led-suit check needs at least two cards: when the map holds a single
        // card, first and last are the same object and the callback runs directly. The loop leaves
        // seat as the last key iterated, so this relies on the map iterating in play order.
        if (first != last && (first.getSuitInt() != last.getSuitInt())) {
            if (last.getSuit().equals(trumpSuit)) {
                animateThrownCard(false, seat, gameEventCallbacks);
            } else {
                gameEventCallbacks.onStart();
            }
        } else {
            gameEventCallbacks.onStart();
        }
    }

    /**
     * Build deck with the card resources
     */
    final void buildDeck() {
        // The same name list feeds both decks, so the deal holds every card twice, once tagged
        // DECK_ONE and once DECK_TWO; removeCardFromList and findMatchingCard must tell the copies
        // apart by their own rules.
        ArrayList<String> cardRes1 = new ArrayList<>(Arrays.asList(TrickCardView.cardNames));
        ArrayList<String> cardRes = new ArrayList<>();
        cardRes.addAll(cardRes1);

        ArrayList<String> cardRes2 = new ArrayList<>();
        cardRes2.addAll(cardRes1);

        for (int i = 0; i < cardRes.size(); i++) {
            TrickCardView trickCardView = new TrickCardView(this);
            trickCardView.initCard(cardRes.get(i), cardWidth, cardHeight);
            trickCardView.setCarddeckType(TrickCardView.DeckType.DECK_ONE);
            dealDeck.add(trickCardView);
        }
        for (int i = 0; i < cardRes2.size(); i++) {
            TrickCardView trickCardView = new TrickCardView(this);
            trickCardView.initCard(cardRes2.get(i), cardWidth, cardHeight);
            trickCardView.setCarddeckType(TrickCardView.DeckType.DECK_TWO);
            dealDeck.add(trickCardView);
        }
        // Both copies are added in order before shuffling, so the shuffle has to follow both loops
        // or the two decks stay split.
        Collections.shuffle(dealDeck);
        Collections.shuffle(dealDeck);
    }

    private boolean isDialogShowing() {
        if (tableMenuDialog != null && tableMenuDialog.isShowing()) {
            return true;
        } else if (callback != null && callback.isShowing()) {
            return true;
        } else if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        } else if (gameController != null && gameController.isShowing()) {
            return true;
        } else if (messageDialog != null && messageDialog.isShowing()) {
            return true;
        } else if (messageDialog != null && messageDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Shows seat 0's cards blank and touchable, then sorts them before animating, so the animation
     * lays them out in sorted order.
     */
    private void revealHand() {
        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            playerHands.get(0).getCards().get(i).setVisibility(View.VISIBLE);
            playerHands.get(0).getCards().get(i).showBlankCard();
            playerHands.get(0).getCards().get(i).setOnTouchListener(cardTouchListener);
        }
        sortBySuitAndRank(playerHands.get(0).getCards());
        animateCardsToHand(150);
    }

    private void showTrumpSelection() {
        showCenterCardView();
        ArrayList<ImageView> selectorList = new ArrayList<>();
        final Dialog trumpDialog = new Dialog(this, R.style.Theme_TransparentWithOutBackground);
        trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trumpDialog.setContentView(R.layout.popup_trump_selection);
        trumpDialog.setCancelable(false);
        trumpDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        // Panel sizes scale from a 180-unit height: for example, a height of 180 gives a width of
        // 452 and a bottom margin of 30, keeping the 452:180 frame ratio at any scale.
        int decideHeight = scaledPx(180);
        FrameLayout.LayoutParams frmCenterFrame = (FrameLayout.LayoutParams) trumpDialog.findViewById(R.id.trump_center_frame).getLayoutParams();
        frmCenterFrame.width = decideHeight * 452 / 180;
        frmCenterFrame.height = decideHeight;
        frmCenterFrame.bottomMargin = decideHeight * 30 / 180;

        LinearLayout.LayoutParams txtTitle = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.tvTitle).getLayoutParams();
        txtTitle.topMargin = scaledPx(5);
        ((MyTitleTextView) trumpDialog.findViewById(R.id.tvTitle)).setTextSize(COMPLEX_UNIT_PX, scaledPx(25));
        ((MyTitleTextView) trumpDialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        LinearLayout.LayoutParams linInnerPopup = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.linInnerPopup).getLayoutParams();
        linInnerPopup.height = scaledPx(80);
        linInnerPopup.topMargin = scaledPx(7);
        int cardsize = scaledPx(70);
        LinearLayout.LayoutParams parentBidFrame = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm1).getLayoutParams();
        parentBidFrame.height = cardsize;
        parentBidFrame.width = cardsize;
        // The right margin is a seventh of the card size, for example 10 when cardsize is 70. The
        // same params object is then reused for frm2 and frm3, so the first three frames share
        // size and margin; frm4 sets its own size with no right margin.
        parentBidFrame.rightMargin = cardsize * 10 / 70;

        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector1));
        trumpDialog.findViewById(R.id.frm2).setLayoutParams(parentBidFrame);
        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector2));
        trumpDialog.findViewById(R.id.frm3).setLayoutParams(parentBidFrame);
        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector3));
        LinearLayout.LayoutParams parentBidFrame4 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm4).getLayoutParams();
        parentBidFrame4.width = cardsize;
        parentBidFrame4.height = cardsize;
        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector4));

        FrameLayout.LayoutParams trump_spread = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_spread)).getLayoutParams();
        trump_spread.height = scaledPx(40);
        trump_spread.width = trump_spread.height * 40 / 40;
        FrameLayout.LayoutParams trump_heart = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_heart)).getLayoutParams();
        trump_heart.height = scaledPx(40);
        trump_heart.width = trump_heart.height * 40 / 40;
        FrameLayout.LayoutParams trump_club = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_club)).getLayoutParams();
        trump_club.height = scaledPx(40);
        trump_club.width = trump_club.height * 40 / 40;
        FrameLayout.LayoutParams trump_diamond = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_diamond)).getLayoutParams();
        trump_diamond.height = scaledPx(40);
        trump_diamond.width = trump_diamond.height * 40 / 40;

        LinearLayout.LayoutParams btn_Oklay = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.btn_Ok).getLayoutParams();
        btn_Oklay.height = scaledPx(39);
        btn_Oklay.width = btn_Oklay.height * 110 / 39;

        styleTextView(((TextView) trumpDialog.findViewById(R.id.btn_Ok)), 18);
        ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setPadding(0, 0, 0, scaledPx(5));

        final ImageView[] selectors = new ImageView[]{
                trumpDialog.findViewById(R.id.tSelector1),
                trumpDialog.findViewById(R.id.tSelector2),
                trumpDialog.findViewById(R.id.tSelector3),
                trumpDialog.findViewById(R.id.tSelector4)
        };

        // All selectors start hidden and OK starts disabled, so the dialog cannot be confirmed
        // until a suit frame is tapped.
        for (int i = 0; i < 4; i++) {
            selectors[i].setVisibility(View.INVISIBLE);
        }
        ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(false);
        ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.btn_green_disable);

        trumpDialog.findViewById(R.id.frm1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4574 ");
                }
                playSound(SoundManager.buttonClickSound);
                // Each suit tap hides every selector before showing its own, so exactly one stays
                // visible and trumpSuit holds the last tapped suit.
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[0].setVisibility(View.VISIBLE);
                trumpSuit = "k";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });
        trumpDialog.findViewById(R.id.frm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4584 ");
                }
                playSound(SoundManager.buttonClickSound);
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[1].setVisibility(View.VISIBLE);
                trumpSuit = "l";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });

        trumpDialog.findViewById(R.id.frm3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4600 ");
                }
                playSound(SoundManager.buttonClickSound);
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[2].setVisibility(View.VISIBLE);
                trumpSuit = "f";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });
        trumpDialog.findViewById(R.id.frm4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4616 ");
                }
                playSound(SoundManager.buttonClickSound);
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[3].setVisibility(View.VISIBLE);
                trumpSuit = "c";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });

        trumpDialog.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps under 800 ms after the previous accepted tap are dropped; lastClickTime is
                // shared by the whole activity, so a recent tap elsewhere also blocks this one.
                long elapsedTime = SystemClock.elapsedRealtime();
                if (elapsedTime - lastClickTime < 800) {
                    return; // Ignore multiple taps
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                if (uiHandler != null) {
                    // The trump image refresh is posted and does not run when uiHandler is null,
                    // while the dialog is closed either way.
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // When no suit was chosen, the trump falls back to the first card of
                            // the current bidder's hand.
                            if (trumpSuit == null)
                                trumpSuit = playerHands.get(currentBidSeat).getCards().get(0).getSuit();
                            refreshTrumpImage();
                        }
                    }, 100);
                }
                removeHighlightView();
                trumpDialog.cancel();
            }
        });
        // The window is made non-focusable while it is shown so that copying the activity's system
        // UI flags onto the dialog keeps the activity's bar visibility; focus is restored
        // afterwards.
        if (!isFinishing() && !trumpDialog.isShowing()) {
            trumpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            trumpDialog.show();
            trumpDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView()
                    .getSystemUiVisibility());
            trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * Dim overlay over the user's cards; when none is set, a hidden one is added.
     *
     * @return the image view
     */
    private ImageView getDimOverlay() {
        // Returns centerCardView when one exists; otherwise each call adds a new hidden overlay to
        // frmUserCards without storing it, so repeated calls stack extra views.
        ImageView overlay = centerCardView;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(overlay, layoutParams);
            overlay.setVisibility(View.GONE);
        }
        return overlay;
    }

    private void showBidOrRedealDialog(final GameEventCallbacks callback) {
        dismissDialogs(false);
        removeNativeAd();

        // The redeal choice is offered only once per round, only with redeal enabled, a network
        // connection and an app-open ad available; otherwise bidding continues at once.
        if (GamePreferences.getRRedistribute() && !exchangeDone && GamePreferences.isNetworkConnected(this) && (GamePreferences.getInstance().getAppOpenManager().isAdAvailable())) {

            showCenterCardView();

            bidDialog = new ConfirmDialog(this, cardWidth).setContent("place bid", "DO YOU WANT TO PLACE BID OR REDEAL THE CARDS?", new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    removeHighlightView();
                    if (callback != null) callback.onStart();
                }
            }).setSecondButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    removeHighlightView();
                    // Setting exchangeDone before resetRound stops a second redeal offer in the
                    // round that follows.
                    exchangeDone = true;
                    resetRound();
                }
            });
        } else {
            if (callback != null) callback.onStart();
        }
    }

    /**
     * Matches by suit and rank only, so with two decks it returns the first of the two copies in
     * list order; null when no card matches.
     */
    private TrickCardView findMatchingCard(ArrayList<TrickCardView> trickCardViews, TrickCardView aCard) {
        for (int i = 0; i < trickCardViews.size(); i++) {
            if (trickCardViews.get(i).getSuit().contentEquals(aCard.getSuit()) && (trickCardViews.get(i).getRank() == aCard.getRank())) {
                return trickCardViews.get(i);
            }
        }
        return null;
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {

        // Ad sizes come from scaled units: frm_main keeps a 100:55 width-to-height ratio, and the
        // badge and icon are square.
        nativeAdView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams0 = (FrameLayout.LayoutParams) nativeAdView.findViewById(R.id.frm_main).getLayoutParams();
        layoutParams0.height = scaledPx(55);
        layoutParams0.width = layoutParams0.height * 100 / 55;

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) nativeAdView.findViewById(R.id.tv_ad).getLayoutParams();
        layoutParams1.height = scaledPx(15);
        layoutParams1.width = layoutParams1.height;

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) nativeAdView.findViewById(R.id.ad_app_icon).getLayoutParams();
        layoutParams2.height = scaledPx(32);
        layoutParams2.width = layoutParams2.height;

        ((TextView) nativeAdView.findViewById(R.id.tv_ad)).setTextSize(COMPLEX_UNIT_PX, scaledPx(8));
        ((TextView) nativeAdView.findViewById(R.id.ad_headline)).setTextSize(COMPLEX_UNIT_PX, scaledPx(8));

        // Set the ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The icon isn't guaranteed to be in every NativeAd, so check before displaying it.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Removes at most one card, the first one isSameCard accepts, and reports whether any was
     * removed.
     */
    final boolean removeCardFromList(TrickCardView card, ArrayList<TrickCardView> deck) {
        Iterator<TrickCardView> it = deck.iterator();
        while (it.hasNext()) {
            TrickCardView car = it.next();
            if (car.isSameCard(card)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when no ad loader exists; otherwise it asks for a fresh ad, then hides and
     * empties the ad frame and drops the reference to the old container.
     */
    private void removeNativeAd() {
        if (adHelper != null) {
            adHelper.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            nativeAdContainer = null;
        }
    }

    /**
     * The card at position must already be in trickCards2. The highlight is posted 100 ms later,
     * matching the start delay of the scale animation, and is skipped when uiHandler is null.
     */
    final void animatePlayedCard(final int position, final AnimationCallback callback) {
        AnimatorSet setBounceDown = new AnimatorSet();
        setBounceDown.setDuration(200);
        setBounceDown.setStartDelay(100);
        setBounceDown.playTogether(
                ObjectAnimator.ofFloat(trickCards2.get(position), View.ROTATION_X, 0),
                ObjectAnimator.ofFloat(trickCards2.get(position), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(trickCards2.get(position), View.SCALE_Y, 1.2f)
        );
        setBounceDown.setInterpolator(new EaseInterpolator());
        setBounceDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onAnimationEnd();
            }
        });
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    trickCards2.get(position).showHighlightedCard();
                }
            }, 100);
        }
        setBounceDown.start();
    }

    private void setupButtonListeners() {
        findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3007 ");

                }
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                // Lowering stops at index 0, and also when the current shown value is already no
                // higher than currentMinBid + 1, so the shown bid never drops to or below the
                // current minimum bid.
                if (bidIndex <= 0) return; // Already at min

                // Stop once the shown bid is the lowest one above the current bid
                if (currentMinBid + 1 >= bidValues[bidIndex]) return;

                bidIndex--;
                MyTitleTextView tvBid = findViewById(R.id.tvBid);
                tvBid.setText(bidValues[bidIndex] + "");

            }
        });

        // Plus button
        findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3018 ");

                }
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                // Raising stops at the last entry of bidValues; there is no check against
                // currentMinBid when going up.
                if (bidValues.length - 1 <= bidIndex) return; // Already at max

                // Always allow going up
                bidIndex++;
                MyTitleTextView tvBid = findViewById(R.id.tvBid);
                tvBid.setText(bidValues[bidIndex] + "");

            }
        });
        findViewById(R.id.btnPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks arriving within 1200 ms of the last Pass or Bid click are dropped, so a
                // double tap cannot pass or bid twice; both buttons share lastClickTime, so a Pass
                // also blocks a quick Bid.
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 1200) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3032 ");

                }
                bidPlaced = true;
                bottomFirstTurn = true;
                // A bid of -1 marks this seat as having passed; the same -1 convention is what the
                // follow-up checks read from leftBid and declaredSeat1.
                bottomBid = -1;
                findViewById(R.id.frmBidContainer).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.bidBottomUser)).setText("PASS");
                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("Pass");
                animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), 0, 0);
                // The next bidder is chosen only after the bubble animation delay, so the pass is
                // visible before bidding moves on.
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // With both leftBid and declaredSeat1 at -1 bidding resumes with seat 3,
                        // with only leftBid at -1 it resumes with seat 2, otherwise with seat 1.
                        if (leftBid == -1 && declaredSeat1 == -1) {
                            continueBidding(3, 1);
                        } else if (leftBid == -1) {
                            continueBidding(2, 1);
                        } else {
                            continueBidding(1, 1);
                        }
                    }
                }, animDuration);
            }
        });
        findViewById(R.id.btnBid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 1200) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3059 ");

                }
                bidPlaced = true;
                // The bid taken is whatever value is shown at bidIndex, so the plus and minus
                // buttons must keep bidIndex within bidValues.
                bottomBid = bidValues[bidIndex];
                findViewById(R.id.frmBidContainer).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.bidBottomUser)).setText(bottomBid + "");
                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText(bottomBid + "");
                animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), 0, 0);
                // Same follow-up as Pass: the next bidder is picked from leftBid and declaredSeat1
                // after animDuration.
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (leftBid == -1 && declaredSeat1 == -1) {
                            continueBidding(3, 1);
                        } else if (leftBid == -1) {
                            continueBidding(2, 1);
                        } else {
                            continueBidding(1, 1);
                        }

                    }
                }, animDuration);


            }
        });
        findViewById(R.id.btnGetCard).setOnClickListener(this);
        findViewById(R.id.btnPassCard).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnMelds).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.linScore).setOnClickListener(this);
        applyTableBackground();
    }

    // True when an earlier trick led in this card's suit (not trump) shows another seat not following that suit
    private boolean isSuitViolation(TrickCardView card, int rotateSeat) {
        for (TrickData trick : meldList) {
            Map<Integer, TrickCardView> cardsBySeat = trick.getCardsBySeat();
            Iterator<Integer> iterator = cardsBySeat.keySet().iterator();


            // Only tricks whose lead suit equals the tested card's suit can prove anything about
            // that suit.
            if (card.getSuit().contentEquals(cardsBySeat.get(trick.getLeadSeat()).getSuit()) ) {

                while (iterator.hasNext()) {
                    int seat = iterator.next();
                    if (!cardsBySeat.get(seat).getSuit().contentEquals(cardsBySeat.get(trick.getLeadSeat()).getSuit())&&seat!=rotateSeat(rotateSeat) ) {
                        if (cardsBySeat.get(trick.getLeadSeat()).getSuit().contentEquals(trumpSuit))
                        {

                        }else  {
                            return true;
                        }
                    }
                }


            }
        }

        return false;
    }

    /**
     * Cards fly to the winner's collection point in seat order starting from the winner, each 200
     * ms long and started 50 ms after the previous one; with four seats the last starts at 150 ms
     * and ends at 350 ms.
     */
    final void animateTrickCollection(int winner) {
        int targetX, targetY;

        // Define target collection points based on the winning player

        int[] location = getCardLocation(winner);
        targetX = location[0];
        targetY = location[1];


        // Get seat order starting from the winning player
        ArrayList<Integer> seatOrder = buildSeatOrder(winner);

        // Create animations for each card
        ArrayList<AnimatorSet> animatorSets = new ArrayList<>();
        int delayMultiplier = 0;
        for (int seat : seatOrder) {
            // Every seat in seatOrder must have a card in trickCards2, otherwise these lookups
            // return null.
            ObjectAnimator animX = ObjectAnimator.ofFloat(trickCards2.get(seat), View.X, trickCards2.get(seat).getX(), targetX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(trickCards2.get(seat), View.Y, trickCards2.get(seat).getY(), targetY);
            ObjectAnimator scalex = ObjectAnimator.ofFloat(trickCards2.get(seat), View.SCALE_X, 0.3f);
            ObjectAnimator scaley = ObjectAnimator.ofFloat(trickCards2.get(seat), View.SCALE_Y, 0.3f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(trickCards2.get(seat), View.ALPHA, 1f, 0f);
            // Rotate back to 0 degrees


            ObjectAnimator animRotate = ObjectAnimator.ofFloat(trickCards2.get(seat), View.ROTATION, trickCards2.get(seat).getRotation(), 0f);

            AnimatorSet cardAnim = new AnimatorSet();
            cardAnim.playTogether(animX, animY, animRotate, animAlpha, scalex, scaley);
            cardAnim.setDuration(200);
            cardAnim.setStartDelay(delayMultiplier * 50); // Stagger each by 50ms
            cardAnim.setInterpolator(new LinearInterpolator());

            animatorSets.add(cardAnim);
            delayMultiplier++;
        }

        // Listen for the end of the last animation
        if (!animatorSets.isEmpty()) {
            playSound(SoundManager.winnerHandSound);
            animatorSets.get(animatorSets.size() - 1).addListener(new TrickCollectListener(winner));
        }

        // Start all collection animations
        for (AnimatorSet set : animatorSets) {
            set.start();
        }
    }
    private void initCardTouchListener() {
        cardTouchListener = new TouchSwipeListener(this) {

            @Override
            public void onSwipeUp(View view) {
                TrickCardView card = (TrickCardView) view;
                // A touch is taken only while both cardSelectionEnabled and isBidding are set;
                // isBidding is cleared at once so a second touch during the same handling is
                // ignored.
                if (!cardSelectionEnabled || !isBidding ) {
                    return;
                }
                isBidding = false;
                if (!autoPlay) {
                    // In manual play isBidding is set back, so the hand stays touchable while
                    // cards are picked.
                    isBidding = true;
                    // Up to four unselected cards can be picked; the pass-card button shows only
                    // once exactly four are selected.
                    if (!card.isSelected() && trickCards.size() < 4) {

                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        selectCard(card);
                        if (trickCards.size() == 4) {
                            findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        }

                    }else if(!card.isSelected() && trickCards.size() >= 4){
                        findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        Toast.makeText(PlayingPinochle.this, "4 Cards Already Selected....", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        playCard(card);
                    }
                }
                // In auto play the hand is locked with mode 3 before the card is thrown, so no
                // further touch reaches another card.
                if (autoPlay) {
                   setCardSelectionMode(3);
                   throwCard(0, card);
                }

            }

            // Tap handling mirrors onSwipeUp exactly; changes to one should be made to the other.
            @Override
            public void onTapped(View view) {
                TrickCardView card = (TrickCardView) view;
                if (!cardSelectionEnabled || !isBidding ) {
                    return;
                }
                isBidding = false;
                if (!autoPlay) {
                    isBidding = true;
                    if (!card.isSelected() && trickCards.size() < 4) {

                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        selectCard(card);
                        if (trickCards.size() == 4) {

                            findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        }
                    } else if(!card.isSelected() && trickCards.size() >= 4){
                        findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        Toast.makeText(PlayingPinochle.this, "4 Cards Already Selected....", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        playCard(card);

                    }
                }
                if (autoPlay) {
                    setCardSelectionMode(3);
                    throwCard(0, card);

                }
            }


        };
    }
    /**
     * True when cardsList holds at least two cards of this rank and suit, matched by rank and suit
     * rather than by view identity.
     */
    private boolean hasDuplicateCard(TrickCardView overCard) {
        int count = 0;
        for (int i = 0; i < cardsList.size(); i++) {
            if (cardsList.get(i).getRank() == overCard.getRank() && cardsList.get(i).getSuit().contentEquals(overCard.getSuit())) {
                count++;

            }
        }
        return count >= 2;
    }
    private void showCenterCardView() {
        centerCardView = getDimOverlay();
        centerCardView.setVisibility(View.VISIBLE);
        centerCardView.bringToFront();
        // Seat 0's cards are raised above the dim overlay so the hand stays visible and touchable
        // over it.
        ArrayList<TrickCardView> playerAllCard = playerHands.get(0).getCards();
        for (int j = 0; j < playerAllCard.size(); j++) {
            playerAllCard.get(j).bringToFront();
        }
    }

    // Mode 1 enables card selection, mode 3 disables it and removes the touch listeners
    final void setCardSelectionMode(int selectionMode) {

        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
            card.resetColors();
            tintTrumpCards();
            card.showBlankCard();
            if (card.getSuit().equals(trumpSuit)) {

                card.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Green);
            }

        }
        if (selectionMode == 1) {
            isBidding = true;
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick ", "UTS");

            }
            cardSelectionEnabled = true;
            highlightPlayableCards();

        } else if (selectionMode == 3) {
            isBidding = false;
            cardSelectionEnabled = false;
            for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
                TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
                // Clearing the touch listener is what actually stops input; the flags alone would
                // still let a touch start the listener's check.
                card.setOnTouchListener(null);

            }
        }
    }
    /**
     * Cards are matched by rank and suit, so two identical cards in a deck are not told apart.
     */


    /**
     * Seat 0 animates the card straight to its centre slot; seats 1 to 3 are handed to
     * ThrowCardTask after 100 ms, and any other seat gets a null target.
     */
    final void throwCard(int seat, final TrickCardView foundCard) {
        foundCard.resetColors();
        tintTrumpCards();
        if (seat == 0) {
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(foundCard, View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(foundCard, View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(foundCard, View.ROTATION, 0);
            ObjectAnimator rotateAnimX = ObjectAnimator.ofFloat(foundCard, View.ROTATION_X, cardTotal);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(foundCard, View.SCALE_X, cardScale2);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(foundCard, View.SCALE_Y, cardScale2);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(foundCard, View.ALPHA, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(xAnim, yAnim, rotateAnim, scaleXAnim, scaleYAnim, rotateAnimX, alphaAnim);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(150);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    playSound(SoundManager.cardThrowSound);
                    foundCard.setVisibility(View.VISIBLE);
                    // The card leaves the hand and takes seat 0's place in trickCards2 at
                    // animation start, so later reads of the hand do not see it while it flies.
                    removeCardFromList(foundCard, playerHands.get(0).getCards());
                    trickCards2.put(0, foundCard);
                    if(GameUtils.soundEnabled){
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + trickCards2.toString());

                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(GameUtils.soundEnabled){
                        Log.d("ChooseWinLogic", "drawCenterFourCard: END");

                    }
                    cardsList.add(foundCard);
                    foundCard.setTag(foundCard.getParent());
                    animateCardsToHand(150);
                    highlightWinningCard();
                    chooseWinnerOfHand(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // After the card lands, the round ends when currentTrick equals
                            // maxRounds; otherwise currentTrick is set to 1 and the state update
                            // is sent.
                            if (currentTrick == maxRounds) {
                                finishTrick();
                            } else {
                                currentTrick=1;
                                sendStateUpdate();
                            }
                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            foundCard.bringToFront();
            animatorSet.start();
        } else {
            foundCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // Cards without a parent are added to the user card frame first, so the animation has
            // a view in the layout to move.
            if (foundCard.getParent() == null) {
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(foundCard);
            }
            final ImageView targetView;
            if (seat == 1) {
                targetView = findViewById(R.id.ivUserLeftThrownCenterCard);
            } else if (seat == 2) {
                targetView = findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (seat == 3) {
                targetView = findViewById(R.id.ivUserRightThrownCenterCard);
            } else {
                targetView = null;
            }
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new ThrowCardTask(foundCard, targetView, seat, 150), 100);
            }


        }
    }
    /**
     * Seat 1 gets the shared touch listener after the given delay, and seat 3 has its listeners
     * cleared at once; other seats are left unchanged.
     */
    private void setCardTouchListeners(final ArrayList<TrickCardView> cards, int seat, int delay) {
        if (seat == 1) {
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick Card", "UTS");

            }
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cards.size(); i++) {

                        TrickCardView card = (TrickCardView) cards.get(i);
                        card.setOnTouchListener(cardTouchListener);
                    }
                }
            }, delay);
        } else if (seat == 3) {
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick Card", "TCBU");

            }
            for (int i = 0; i < cards.size(); i++) {
                TrickCardView card = (TrickCardView) cards.get(i);

                card.setOnTouchListener(null);
            }
        }
    }

    private boolean isHighRank(TrickCardView card) {
        // Only ranks 1, 2 and 3 count as high.
        return card.getRank() == 1 || card.getRank() == 3 || card.getRank() == 2;
    }

    /**
     * Stacks the whole deck face down at screen centre, offset by 80% of a card so the scaled
     * cards look centred. Each card starts at 20% scale and fully transparent so dealing can
     * animate it in.
     */
    final void layoutHand() {
        FrameLayout.LayoutParams lp;
        int x = (int) ((GamePreferences.getLandscapeWidth() / 2) - (cardWidth * 0.8f / 2));
        int y = (int) ((GamePreferences.getLandscapeHeight() / 2) - (cardHeight * 0.8f / 2));

        for (int i = 0; i < dealDeck.size(); i++) {
            lp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView cv1 = dealDeck.get(i);
            cv1.setX(x);
            cv1.setY(y);
            cv1.setScaleX(0.2f);
            cv1.setScaleY(0.2f);
            cv1.setAlpha(0);
            cv1.showCardBack();
            FrameLayout container = (FrameLayout) findViewById(R.id.frmUserCards);
            container.addView(cv1, lp);
        }

        // Dealing is posted to the handler. With no handler the cards stay hidden at the centre.
        if (uiHandler != null) {

            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    playSound(SoundManager.cardDistributeSound);

                    // Starts one deal per seat, 0 to 3.
                    for (int j = 0; j < 4; j++) {

                        dealCard(j, 0);
                    }
                }
            }, 0);
        }
    }

    /**
     * Indexes 0 to 3 get their own tint. Every higher index shares Meld5.
     */
    private void applyMeldHighlight(final TrickCardView iv, int m) {
        if (m == 0)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld1);
        else if (m == 1)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld2);
        else if (m == 2)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld3);
        else if (m == 3)
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld4);
        else
            iv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Meld5);
    }

    /**
     * The null check on the container means an ad is requested only once per container. The
     * request is also made only while the window has focus.
     */
    final void updateNativeAd() {


        if (!GamePreferences.isPurchased() && canShowAds() && adEnabled) {
            if (nativeAdContainer == null && hasWindowFocus()) {

                nativeAdContainer = (FrameLayout) findViewById(R.id.frmNA);
                nativeAdContainer.setVisibility(View.VISIBLE);

                if (adHelper != null)
                    adHelper.deliverNativeAd(new EvdaNex.NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd aad) {

                            // The ad arrives later, so focus and the container are checked again
                            // before the view is inserted.
                            if (aad != null && hasWindowFocus() && nativeAdContainer != null) {


                                NativeAdView adView = (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.nativead_playing, null);

                                // Removing old views first keeps a single ad in the container.
                                nativeAdContainer.removeAllViews();
                                nativeAdContainer.addView(adView);
                                adView.findViewById(R.id.frm).setVisibility(View.GONE);

                                populateNativeAd(aad, adView);

                            }
                        }
                    });
            }

        } else
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * The table is cleared before the new deck is built and laid out, so the old cards are gone
     * before new ones are added.
     */
    private void resetRound() {
        resetTable();
        buildDeck();
        layoutHand();
    }

    final void resetScoreText() {
        ((TextView) findViewById(R.id.txtScoreU)).setText("-");
        ((TextView) findViewById(R.id.txtScoreO)).setText("-");
    }

    final void clearPanels() {
        bidLayer.stopAnimation();
        gameSettings.stopAnimation();
        cardLayer.stopAnimation();
        meldLayer.stopAnimation();
    }

    private void styleTextView(TextView tv, int tvSizeResource) {

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(tvSizeResource));
        tv.setTypeface(GamePreferences.getInstance().boldFont);
    }

    private void styleTitleView(MyTitleTextView tv, int tvSizeResource) {

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(tvSizeResource));
        tv.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * X positions for a row of cards that starts at the given x
     */
    public static float[] spreadPositionsX(int count, float width) {
        float[] xpos = new float[count];

        float[] screenPosition = {width, 0};

        // The spread is 9% of the 1280-based width.
        ArrayList<Float> offsets = computeCardOffsets(count, GamePreferences.getLandscapeWidth() * 0.09f);

        for (int i = 0; i < count; i++) {
            xpos[i] = screenPosition[0] + offsets.get(i);

        }

        return xpos;
    }

    public static float[] computeYPositions(int count, float heightCard, int startIndex) {

        float[] ypos = new float[count];
        float card = BaseGameActivity.getScaledSize(13);


        float[] screenPosition = {0, heightCard};
        // Offsets are subtracted, so larger offsets lift a card higher above heightCard.
        ArrayList<Float> offsets = computeArcOffsets(count, card);

        for (int i = 0; i < count; i++) {

            ypos[i] = screenPosition[1] - offsets.get(i);

        }

        return ypos;
    }

    public static float[] computeXPositions(int count, ImageView imageView) {

        float[] xpos = new float[count];
        int[] myLocation = new int[2];

        // Positions are measured in window coordinates from the view's current location. The view
        // must already be laid out for this to be meaningful.
        imageView.getLocationInWindow(myLocation);
        // The spread is 90% of the 1280-based width.
        ArrayList<Float> offsets = computeSpreadOffsets(count, GamePreferences.getLandscapeWidth() * 0.9f);

        Log.e("Rotation+xPos", "" + offsets);

        for (int i = 0; i < count; i++) {

            xpos[i] = myLocation[0] + offsets.get(i);

        }

        return xpos;
    }

    public static float[] computeYOffsets(Activity ctx, int count, ImageView imageView, int x) {

        float ypos[] = new float[count];
        int[] myLocation = new int[2];
        imageView.getLocationInWindow(myLocation);

        // Every card gets the same y: the view's top plus 5% of x.
        for (int i = 0; i < count; i++) {
            ypos[i] = myLocation[1] + x * 0.05f;
        }

        return ypos;
    }

    private void initTurnAnimators() {
        playerPanel3 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        bottomLayout = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        leftLayout = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        playerPanel2 = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));
    }

    /**
     * Each dialog is cancelled only while showing and while the activity is not finishing. Each
     * cancel turns the handlers off.
     */
    private void dismissDialogs(boolean morePrompt) {
        // Stacks are cleared only when morePrompt is set.
        if (morePrompt) clearStacks();
        if (tableMenuDialog != null && tableMenuDialog.isShowing() && !isFinishing()) {
            tableMenuDialog.cancel();
            setHandlersActive(false);
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
            setHandlersActive(false);
        }
        if (gameController != null && gameController.isShowing() && !isFinishing()) {
            gameController.cancel();
            setHandlersActive(false);
        }
        if (callback != null && callback.isShowing() && !isFinishing()) {
            callback.cancel();
            setHandlersActive(false);
        }
        if (scoreBoard != null) {
            throw null;
        }
        if (messageDialog != null && messageDialog.isShowing() && !isFinishing()) {
            messageDialog.cancel();
            setHandlersActive(false);
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }
        if (biddingState != null && biddingState.isShowing() && !isFinishing()) {
            biddingState.cancel();
            setHandlersActive(false);
        }

    }

    /**
     * Builds a small overlapping row of copies of the given cards. Cards that also appear in em
     * are tinted by their index in em.
     */
    private FrameLayout buildCardRow(ArrayList<TrickCardView> arrayList, ArrayList<TrickCardView> em) {
        // Mini cards are 35% of the full card height, and the width keeps a 0.774 aspect. For
        // example, cardHeight 200 gives 70 px high and about 54 px wide.
        final float yPos = cardHeight * 0.35f;
        final float xPos = (float) ((double) (yPos) * 0.774);
        int marginLeft = 0;
        TrickCardView iv;

        FrameLayout linearLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.item_cardframe, null);
        int arrSize = arrayList.size();
        for (int i = 0; i < arrSize; i++) {

            if (xPos > 0 && yPos > 0) {
                iv = new TrickCardView(this);
                iv.initCard(arrayList.get(i).getCardString(), (int) yPos, (int) xPos);

                iv.copyFrom(arrayList.get(i));
                iv.setVisibility(View.VISIBLE);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) xPos, (int) yPos);
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.leftMargin = marginLeft;

                // Each following card starts 40% of a card width further right, so with 54 px
                // cards the step is 21 px. The last card does not advance the margin.
                if (i != arrSize - 1)
                    marginLeft = (int) (0.4f * xPos + marginLeft);

                for (int j = 0; j < em.size(); j++) {

                    // Rank 6 cards are never tinted, and only the first five entries of em get a
                    // color.
                    if (iv.getRank() == em.get(j).getRank() && iv.getSuit().equals(em.get(j).getSuit()) && iv.getRank() != 6) {
                        if (j < 5)
                            applyMeldHighlight(iv, j);
                    }

                }

                iv.setVisibility(View.VISIBLE);
                linearLayout.addView(iv, lp);
            }

        }

        return linearLayout;
    }


    /**
     * Seat 1 may claim only when leftDeclared is below meldPoints0, and seat 3 only in the
     * opposite case. Equal values let neither claim. Seat 0 and any other value always get false.
     */
    private boolean canClaimMeld(int seat) {
        boolean canClaim = false;
        if (seat == 1) {
            if (declaredSeat1 == -1 && bottomBid == -1) {
                if (leftDeclared < meldPoints0)
                    canClaim = true;
            }
        } else if (seat == 2) {
            if (leftBid == -1 && meldCountA == -1)
                canClaim = true;
        } else if (seat == 3) {
            if (declaredSeat1 == -1 && bottomBid == -1) {
                if (meldPoints0 < leftDeclared) {
                    canClaim = true;
                }
            }

        }

        return canClaim;
    }

    private MeldData createMeld(int total, int type, ArrayList<TrickCardView> cards) {
        MeldData meld = new MeldData();
        meld.setTotal(total);
        meld.setMeldType(type);
        meld.setMeldCards(cards);

        return meld;
    }

    /**
     * Decides the trick winner by walking the played cards in the map's key order. The first card
     * starts as the winner. A later card takes over if it has a lower rank value and either
     * follows the winner's suit or is trump. It also takes over if it is trump and the current
     * winner is not. So a lower getRank() value means a stronger card.
     */
    final void finishTrick() {
        String trickLogger = "|| ";
        clearStacks();
        TrickCardView lastCard = null;
        int winnerPos = 0;

        Iterator<Integer> keys = trickCards2.keySet().iterator();
        while (keys.hasNext()) {
            Integer intEntry = keys.next();

            boolean isWinner = false;
            if (lastCard == null) {
                isWinner = true;
            } else {
                /**
                 * for same suit
                 */
                if (trickCards2.get(intEntry).getRank() < lastCard.getRank() && trickCards2.get(intEntry).getSuit().contentEquals(lastCard.getSuit())
                        || trickCards2.get(intEntry).getRank() < lastCard.getRank() && (  trickCards2.get(intEntry).getSuit().contentEquals(trumpSuit)) ) {
                    isWinner = true;
                }
                /**
                 * for check trump conditions
                 */
                else if (trickCards2.get(intEntry).getSuit().contentEquals(trumpSuit)) {
                    if (!lastCard.getSuit().contentEquals(trumpSuit)) {
                        isWinner = true;
                    }
                }

            }
            if (isWinner) {
                lastCard = trickCards2.get(intEntry);
                winnerPos = intEntry;
            }
        }
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new TrickWinnerRunnable(this, winnerPos), 0);

        // A bonus of 1 is added only when all four hands are empty, so only the last trick of the
        // round earns it.
        if (playerHands.get(1).getCards().size() == 0 && playerHands.get(2).getCards().size() == 0 && playerHands.get(3).getCards().size() == 0 && playerHands.get(0).getCards().size() == 0) {
            declareCount = 1;

        } else {
            declareCount = 0;
        }

        if (GameUtils.isDebug)
            Log.d(GameUtils.TAG, trickLogger + trickCards2.toString() + " || " + countLowRanks() + " points || " + playerHands.get(winnerPos).getName() + " ||");

        // Seats 0 and 2 add to one team total and seats 1 and 3 to the other. The running totals
        // are passed on after the display is updated.
        if (winnerPos == 0 || winnerPos == 2) {
            cardGapA += countLowRanks() + declareCount;
            ((TextView) findViewById(R.id.txtTrickU)).setText(String.valueOf(cardGapA));

        } else if (winnerPos == 1 || winnerPos == 3) {
            bidCount += countLowRanks() + declareCount;
            ((TextView) findViewById(R.id.txtTrickO)).setText(String.valueOf(bidCount));

        }
        recordTrick(winnerPos, trickCards2, cardGapA, bidCount);
    }

    private void applyTableBackground() {
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
        }
    }

    /**
     * Ties go to the later seat because of >=. A winner exists only if the highest bid reaches
     * targetScore, otherwise this returns -1. For example, scores {0, 120, 120, 90} with target
     * 100 give seat 2. With scores {0, 0, 0, 0} it returns -1 as long as the target is above zero.
     */
    final int findBiddingWinner() {
        int highestBid = 0;
        int winningSeat = -1;
        for (int i = 0; i < seatScores.length; i++)
            if (seatScores[i] >= highestBid) {
                highestBid = seatScores[i];
                winningSeat = i;
            }
        if (highestBid >= targetScore)
            return winningSeat;

        return -1;
    }

    private void showHistory() {

        // With an empty list only a toast is shown and no dialog is created.
        if (meldList.size() > 0) {
            callback = new HistoryDialog(this, meldList).setOnDismissListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });

        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupViewSizes() {
        // The four animators are built first, each from its pair of winner ImageViews, so they
        // exist before any later step in this method could throw.
        cardLayer = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        bidLayer = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        meldLayer = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));
        gameSettings = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));
        // card images keep a width of 0.774 of their height
        cardHeight = scaleSize(cardSpacing);
        // Written as h * (s * 0.774) / s, which comes to h * 0.774 and does not depend on
        // cardSpacing. If cardSpacing is 0, the double division gives NaN and the cast yields 0
        // instead of throwing. Example: a cardHeight of 100 gives a cardWidth of 77.
        cardWidth = (int) (cardHeight * (cardSpacing * 0.774) / cardSpacing);

        // bidRound is computed like cardHeight but from cardTotal, and cardGap is its 0.774 width.
        // Both are stored in the static fields.
        bidRound = scaleSize(cardTotal);
        cardGap = (int) (bidRound * (cardTotal * 0.774) / cardTotal);

        // The casts to FrameLayout.LayoutParams or LinearLayout.LayoutParams must match each
        // view's actual parent; a different parent type throws ClassCastException. The params
        // objects are changed in place and never passed back through setLayoutParams, so they take
        // effect on the next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        // Card margins are set as a ratio of cardHeight over cardSpacing, in integer arithmetic.
        // If cardSpacing is 0, this division throws ArithmeticException, so cardSpacing must be
        // nonzero before this method runs. Example: with cardSpacing 100 and cardHeight 200, the
        // margin is 30 * 200 / 100 = 60.
        params.bottomMargin = (30 * cardHeight) / cardSpacing;
        params.rightMargin = (25 * cardHeight) / cardSpacing;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = (30 * cardHeight) / cardSpacing;
        params.leftMargin = (25 * cardHeight) / cardSpacing;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = (10 * cardHeight) / cardSpacing;

        LinearLayout.LayoutParams params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS1).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.rightMargin = (11 * cardHeight) / cardSpacing;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS2).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.rightMargin = (11 * cardHeight) / cardSpacing;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS3).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.rightMargin = (11 * cardHeight) / cardSpacing;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS4).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        // Each block fixes h at the element's height in base units and scales every other size by
        // the ratio over that base. Example: width = h * 47 / 49 keeps the 47:49 shape.
        // Multiplying before dividing limits truncation to the final pixel.
        int h = scaleSize(49);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();

        params1.width = h * 47 / 49;
        params1.height = h;
        params1.rightMargin = h * 5 / 49;
        params1.leftMargin = h * 5 / 49;
        params1.topMargin = h * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        params1.width = h * 47 / 49;
        params1.height = h;
        params1.rightMargin = h * 5 / 49;
        params1.topMargin = h * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnRemainCard).getLayoutParams();
        params1.width = h * 47 / 49;
        params1.height = h;
        params1.rightMargin = h * 5 / 49;
        params1.topMargin = h * 5 / 49;

        h = scaleSize(45);

        FrameLayout.LayoutParams params23 = (FrameLayout.LayoutParams) findViewById(R.id.btnMelds).getLayoutParams();
        params23.height = h;
        params23.width = h * 40 / 45;
        params23.leftMargin = h * 7 / 45;
        // A top margin larger than h (55/45) pushes the button below a height's worth of space.
        params23.topMargin = h * 55 / 45;

        h = scaleSize(50);

        LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        params14.height = h;
        params14.width = h * 130 / 50;
        params14.topMargin = h * 5 / 50;

        int padH = scaleSize(2);
        findViewById(R.id.linPoint).setPadding(padH, padH, padH, padH);

        padH = scaleSize(1);

        findViewById(R.id.linInnerBetValue).setPadding(padH, padH, padH, padH);

        ((MyTitleTextView) findViewById(R.id.txtBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));
        ((MyTitleTextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(betAmount, false));

        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvEndPoint)).setText("" + targetScore);

        h = scaleSize(50);
        params23 = (FrameLayout.LayoutParams) ((ImageView) findViewById(R.id.img_trump)).getLayoutParams();
        params23.height = h;
        params23.width = h;
        params23.bottomMargin = h * 35 / 50;

        h = scaleSize(142);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.frmBidContainer).getLayoutParams();
        params23.height = h;
        params23.width = h * 185 / 142;
        params23.bottomMargin = h * 96 / 142;

        h = scaleSize(54);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.btn_plus).getLayoutParams();
        params23.width = h * 51 / 54;
        params23.rightMargin = h * 10 / 54;
        params23.height = h;
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.btn_minus).getLayoutParams();
        params23.width = h * 51 / 54;
        params23.leftMargin = h * 10 / 54;
        params23.height = h;


        h = scaleSize(31);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.tvBid).getLayoutParams();
        params23.height = h;
        params23.width = h * 120 / 31;

        ((MyTitleTextView) findViewById(R.id.tvBid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(19));
        ((MyTitleTextView) findViewById(R.id.tvBid)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scaleSize(43);
        params14 = (LinearLayout.LayoutParams) findViewById(R.id.btnBid).getLayoutParams();
        params14.height = h;
        params14.width = h * 80 / 43;
        params14.topMargin = h * 11 / 43;
        params14.leftMargin = h * 5 / 43;
        params14.bottomMargin = h * 20 / 43;

        findViewById(R.id.btnBid).setPadding(0, 0, 0, scaleSize(5));

        ((MyTitleTextView) findViewById(R.id.btnBid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(20));
        ((MyTitleTextView) findViewById(R.id.btnBid)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scaleSize(43);
        params14 = (LinearLayout.LayoutParams) findViewById(R.id.btnPass).getLayoutParams();
        params14.height = h;
        params14.width = h * 80 / 43;
        params14.topMargin = h * 11 / 43;
        params14.bottomMargin = h * 20 / 43;

        findViewById(R.id.btnPass).setPadding(0, 0, 0, scaleSize(5));

        ((MyTitleTextView) findViewById(R.id.btnPass)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(20));
        ((MyTitleTextView) findViewById(R.id.btnPass)).setTypeface(GamePreferences.getInstance().boldFont);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.txttrump).getLayoutParams();
        params2.topMargin = scaleSize(50);

        ((TextView) findViewById(R.id.txttrump)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(15));
        ((TextView) findViewById(R.id.txttrump)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scaleSize(35);
        FrameLayout.LayoutParams params27 = (FrameLayout.LayoutParams) findViewById(R.id.btnPassCard).getLayoutParams();
        params27.height = h;
        params27.width = h * 97 / 35;
        params27.topMargin = h * 50 / 35;

        ((MyTitleTextView) findViewById(R.id.btnPassCard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((MyTitleTextView) findViewById(R.id.btnPassCard)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.btnPassCard)).setPadding(0, 0, 0, scaleSize(5));

        h = scaleSize(35);
        params27 = (FrameLayout.LayoutParams) findViewById(R.id.btnGetCard).getLayoutParams();
        params27.height = h;
        params27.width = h * 97 / 35;
        params27.topMargin = h * 50 / 35;

        ((MyTitleTextView) findViewById(R.id.btnGetCard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((MyTitleTextView) findViewById(R.id.btnGetCard)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.btnGetCard)).setPadding(0, 0, 0, scaleSize(5));

        h = scaleSize(245);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.bg4Card).getLayoutParams();
        params2.height = h;
        params2.width = h * 455 / 245;
        params2.bottomMargin = h * 35 / 245;

        h = scaleSize(140);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.frmbg).getLayoutParams();
        params23.height = h;
        params23.width = h * 410 / 140;
        params23.bottomMargin = h * 10 / 140;


        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params2.topMargin = scaleSize(3);

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.bottomMargin = (29 * cardHeight) / cardSpacing;
        // The left thrown card takes a negative margin (-80) and the right one +80, mirroring each
        // other around the center.
        params2.leftMargin = (-80 * cardHeight) / cardSpacing;

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.bottomMargin = (70 * cardHeight) / cardSpacing;

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.bottomMargin = (29 * cardHeight) / cardSpacing;
        params2.leftMargin = (80 * cardHeight) / cardSpacing;

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.topMargin = (28 * cardHeight) / cardSpacing;

        h = scaleSize(50);

        LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) findViewById(R.id.linScore).getLayoutParams();
        paramsLin.width = h * 180 / 50;
        paramsLin.height = h;

        padH = scaleSize(2);
        findViewById(R.id.linScore).setPadding(scaleSize(1), padH, padH, padH);

        padH = scaleSize(10);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams();
        // padH is reused here as a width for the info tag, not as padding.
        params2.width = padH;

        ((TextView) findViewById(R.id.tvInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(8));
        ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

        // This padH value is not used before padH is next assigned.
        padH = scaleSize(1);
        findViewById(R.id.linScoreInner).setPadding(scaleSize(14), 0, scaleSize(2), 0);

        styleTitleView((MyTitleTextView) findViewById(R.id.tvScore), 12);
        styleTitleView((MyTitleTextView) findViewById(R.id.txtBid), 12);
        styleTitleView((MyTitleTextView) findViewById(R.id.txtTrick), 12);
        styleTitleView((MyTitleTextView) findViewById(R.id.tvMeld), 12);


        styleTextView((TextView) findViewById(R.id.txtScoreO), 13);
        styleTextView((TextView) findViewById(R.id.txtScoreU), 13);

        styleTextView((TextView) findViewById(R.id.txtBidO), 13);
        styleTextView((TextView) findViewById(R.id.txtBidU), 13);

        styleTextView((TextView) findViewById(R.id.txtTrickO), 13);
        styleTextView((TextView) findViewById(R.id.txtTrickU), 13);

        styleTextView((TextView) findViewById(R.id.txtMeldO), 13);
        styleTextView((TextView) findViewById(R.id.txtMeldU), 13);


        h = scaleSize(52);
        LinearLayout.LayoutParams paramll = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        paramll.topMargin = h * 5 / 52;
        paramll.leftMargin = h * 5 / 52;
        paramll.rightMargin = h * 5 / 52;
        paramll.height = h;
        paramll.width = h;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.bottomMargin = h * 90 / 30;
        params2.leftMargin = h * 60 / 30;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.topMargin = h * 10 / 30;
        params2.leftMargin = h * 35 / 30;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.topMargin = h * 35 / 30;
        params2.leftMargin = h * 20 / 30;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.topMargin = h * 10 / 30;
        params2.rightMargin = h * 35 / 30;

        // All four bid detail labels start hidden; they are still sized below, so they already
        // have the right size when made visible.
        findViewById(R.id.tvUserBottomBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserLeftBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserTopBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserRightBidDetails).setVisibility(View.GONE);
        h = scaleSize(42);

        // The left and right labels share h = scaleSize(42) with mirrored margins (left versus
        // right 117/42), while the bottom label recomputes the same h.
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 80 / 42;
        params2.bottomMargin = h * 20 / 42;
        params2.leftMargin = h * 117 / 42;

        // Text is padded toward the screen edge, by 15 on the left label and 22 on the right.
        findViewById(R.id.tvUserLeftBidDetails).setPadding(scaleSize(15), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.tvUserLeftBidDetails), 15);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 80 / 42;
        params2.bottomMargin = h * 20 / 42;
        params2.rightMargin = h * 117 / 42;

        findViewById(R.id.tvUserRightBidDetails).setPadding(0, 0, scaleSize(22), 0);

        styleTextView((TextView) findViewById(R.id.tvUserRightBidDetails), 15);


        h = scaleSize(42);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 80 / 42;
        params2.bottomMargin = h * 108 / 42;
        params2.leftMargin = h * 145 / 42;

        findViewById(R.id.tvUserBottomBidDetails).setPadding(scaleSize(15), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.tvUserBottomBidDetails), 15);

        h = scaleSize(54);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 70 / 54;
        params2.topMargin = h * 55 / 54;
        params2.leftMargin = h * 25 / 54;

        findViewById(R.id.tvUserTopBidDetails).setPadding(0, scaleSize(10), 0, 0);

        styleTextView((TextView) findViewById(R.id.tvUserTopBidDetails), 15);


        h = scaleSize(15);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.linCenter).getLayoutParams();
        params2.bottomMargin = h;


        h = scaleSize(50);
        paramll = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        paramll.width = h;
        paramll.height = h;


        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);


        h = scaleSize(55);

        // The final block sizes frmNA from its own base height of 55.
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        params2.height = h;
        params2.width = h * 100 / 55;
        params2.topMargin = h * 60 / 55;
        params2.rightMargin = h * 5 / 55;
    }

    /**
     * Converts the degree offsets for count cards into radians, one per card, in the same order.
     */
    public static float[] computeAngles(int count) {
        float[] angles = new float[count];
        ArrayList<Integer> activeList = buildOffsetList(count);
        for (int i = 0; i < count; i++) {
            angles[i] = (float) Math.toRadians(activeList.get(i));
        }
        return angles;
    }

    private void loadData() {
        setHandlersActive(true);
        // Input is paused while the help dialog is open and restored from its close callback.
        biddingState = new HelpDialog(this, GameUtils.pinochleGame, false).setCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                setHandlersActive(false);

            }
        });
    }

    private void initPlayerInfo() {
        // Seat 0 is the local player; this expects initPlayers to have filled all seats first.
        playerHands.get(0)
                .setName(GamePreferences.getPlayerName());
        playerHands.get(0).updateCoin(GamePreferences.getChips());
        playerHands.get(0).setAvatarUrl(GamePreferences.getProfilePicture());
        int handsCount = playerHands.size();
        for (int handNo = 1; handNo < handsCount; handNo++) {
            // One index selects a name, an avatar image and an avatar index, which keeps those
            // three consistent for each opponent.
            int picture = drawRandomIndex();
            // Each opponent receives 25 to 49 times the bet amount in coins, so with a bet of 100
            // a seat gets between 2500 and 4900.
            playerHands.get(handNo).updateCoin((new Random().nextInt(25) + 25) * betAmount);
            playerHands.get(handNo).setName(GameUtils.playerNames[picture]);
            playerHands.get(handNo).setAvatarResource(GameUtils.cardImageIds[picture]);
            playerHands.get(handNo).setAvatarIndex(picture);
        }
    }

    /**
     * The current trick index is posted to the message handler as what = 2 under key "si", queued
     * through the UI handler with no delay.
     */
    final void sendStateUpdate() {
        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    object.put("si", currentTrick);
                    Message message = new Message();
                    message.obj = object;
                    message.what = 2;
                    messageHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    private void confirmExit() {
        // The handlers are paused while the table menu is shown. Each way out of it must call
        // setHandlersActive(false) to resume them.
        setHandlersActive(true);
        tableMenuDialog = new TableMenuDialog(PlayingPinochle.this).setCloseAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setHandlersActive(false);
            }
        }).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                applyTableBackground();
            }
        }).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                loadData();
            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // Ads stay off while the leave prompt is up and are re-enabled only if the player
                // chooses to keep playing.
                adEnabled = false;
                alertDialog = new MessagePopup(PlayingPinochle.this).setTitle("Alert")
                        .setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("keep playing", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                setHandlersActive(false);
                                adEnabled = true;
                            }
                        })
                        .setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                HomeScreen.showWinLossOnResume = true;
                                // The remaining bonus timer is saved before resources are released
                                // and the activity finishes.
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                releaseResources();
                                finish();
                                overridePendingTransition(0, R.anim.intoright);
                            }
                        });
            }
        }).setRedistributeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @SuppressLint("UseSparseArrays")
    private void initPlayers() {
        // Seat numbers 0 to 3 map to bottom, left, top and right. placeCenterCards and the trick
        // maps depend on this order.
        playerHands.put(0, new UserData(this, 0, findViewById(R.id.ivUserBottomPic), findViewById(R.id.tvUserBottomCoinsValue), findViewById(R.id.tvnmBottomUser), (FrameLayout) findViewById(R.id.frmBottomContainer)));
        playerHands.put(1, new UserData(this, 1, findViewById(R.id.ivUserLeftPic), findViewById(R.id.tvUserLeftCoinsValue), findViewById(R.id.tvnmLeftUser), (FrameLayout) findViewById(R.id.frmLeftContainer)));
        playerHands.put(2, new UserData(this, 2, findViewById(R.id.ivUserTopPic), findViewById(R.id.tvUserTopCoinsValue), findViewById(R.id.tvnmTopUser), (FrameLayout) findViewById(R.id.frmTopContainer)));
        playerHands.put(3, new UserData(this, 3, findViewById(R.id.ivUserRightPic), findViewById(R.id.tvUserRightCoinsValue), findViewById(R.id.tvnmRightUser), (FrameLayout) findViewById(R.id.frmRightContainer)));
    }

    final void highlightWinningCard() {
        TrickCardView best = null;
        int winner = 0;
        for (int seat : trickCards2.keySet()) {
            // The first seat seen always becomes the initial best. A later card replaces it if it
            // has a lower rank value and follows the current best's suit, or has a lower rank
            // value and is trump, or is trump while the current best is not. Lower rank values
            // therefore count as stronger, and the result depends on the map's key iteration
            // order.
            if (best == null
                    || (trickCards2.get(seat).getRank() < best.getRank() && trickCards2.get(seat)
                    .getSuit().contentEquals(best.getSuit()))
                    || (trickCards2.get(seat).getRank() < best.getRank() && trickCards2.get(seat)
                    .getSuit().contentEquals(trumpSuit))
                    || (trickCards2.get(seat).getSuit().contentEquals(trumpSuit) && !best.getSuit()
                    .contentEquals(trumpSuit))) {
                best = trickCards2.get(seat);
                winner = seat;
            }
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        for (final Integer seat : trickCards2.keySet()) {
            trickCards2.get(seat).resetColors();
            // Only non-winning cards are dimmed; the winner keeps the colors restored by
            // resetColors just above.
            if (seat != winner) {
                // Dim effect for losing cards
                final ValueAnimator anim = new ValueAnimator();
                // The dim animates from the card's current filter color to a semi-transparent
                // black over 100 ms, so a card that is already partly dimmed fades from where it
                // is.
                anim.setIntValues(trickCards2.get(seat).getColoFilterColor(), Color.parseColor("#6E000000"));
                anim.setEvaluator(evaluator);
                anim.setDuration(100);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int color = (Integer) valueAnimator.getAnimatedValue();
                        // The card is looked up again on every frame and skipped if its seat has
                        // been removed from the map while the animation runs.
                        if (trickCards2.get(seat) != null) {
                            trickCards2.get(seat).getTrick_ivCardBase()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            trickCards2.get(seat).getTrick_ivCardSuite()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            trickCards2.get(seat).getTrick_ivCardSuiteSmall()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            trickCards2.get(seat).getTrick_ivFaceCard()
                                    .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            // The reached color is stored on the card so that the next animation
                            // starts from it.
                            trickCards2.get(seat).setColoFilterColor(color);
                            trickCards2.get(seat).setColorFilterText(TrickCardView.HighlightType.Black_Center);
                        }
                    }
                });
                anim.start();
            }
        }
    }

    private void openUserProfile() {
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("isplaying", true);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    private void showAutoHints() {
        if (GameUtils.soundEnabled) Log.d("AUTO_HINT__", "showAutoHints: ");

        // Any previous hint glow is cleared first, so an empty hidden list leaves no hints
        // showing.
        stopAutoHint();
        // A hand card glows only when its card string matches a hidden card. Duplicate hidden
        // entries each receive their own glow.
        if (hiddenCards.size() > 0) {
            {
                for (int k = 0; k < playerHands.get(0)
                        .getCards().size(); k++)
                    for (int j = 0; j < hiddenCards.size(); j++)
                        if (((TrickCardView) playerHands.get(0).getCards()
                                .get(k)).getCardString()
                                .equals(hiddenCards.get(j).getCardString())) {
                            hiddenCards.get(j).startGlow();
                        }
            }
        }
    }

    private void animateCardsToHand(int animTime) {
        // This call's result is unused and has no effect on the layout.
        playerHands.get(0).getCards().size();
        try {


            int cardCount = playerHands.get(0).getCards().size();

            // 1. Read all positions and offsets
            float[] xPos = computeXPositions(playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yOff = computeYOffsets(this, playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            // 2. Animate each card
            for (int i = 0; i < cardCount; i++) {
                TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
                card.resetColors();
                card.setVisibility(View.VISIBLE);
                card.bringToFront();
                // The tag is set to the card key on every layout, so later view lookups can
                // identify the card.
                card.setTag(card.getCardKey());

                // 3. Property animators
                ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, xPos[i]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, yOff[i]);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);
                ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

                // 4. Group and configure
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX, moveY, rotateZ, scaleX, scaleY, fadeIn);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(animTime);

                // 5. Launch
                set.start();
            }
            // Trump tinting runs after all animations have started, not after they finish.
            tintTrumpCards();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void placeCenterCards() {
        for (Integer i : trickCards2.keySet()) {
            if (GameUtils.soundEnabled) Log.d("PLAYING__", "drawCenterFourCard:" + i);
            TrickCardView card = trickCards2.get(i);
            card.setScaleX(cardScale2);
            card.setScaleY(cardScale2);
            // The bid stage value is used directly as the X rotation in degrees.
            card.setRotationX(bidStage);
            // Any seat number outside 0 to 3 keeps its previous position but is still made
            // visible.
            if (i == 0) {
                card.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (i == 1) {
                card.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (i == 2) {
                card.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (i == 3) {
                card.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            card.setVisibility(View.VISIBLE);
        }
    }

    private void animateDeal(int animTime, GameEventCallbacks events) {
        try {
            playerHands.get(0).getCards().size();
            final int cardCount = playerHands.get(0).getCards().size();

            // 1. Read all positions and offsets
            float[] xPos = computeXPositions(playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yOff = computeYOffsets(this, playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            // 2. Animate each card
            for (int i = 0; i < cardCount; i++) {
                TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
                card.resetColors();
                card.setVisibility(View.VISIBLE);
                card.showCardBack();
                card.bringToFront();
                card.setTag(card.getCardKey());

                // 3. Property animators
                ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, xPos[i]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, yOff[i]);
                // Unlike animateCardsToHand, dealt cards grow from 0.7 scale and 0.8 alpha and
                // show their backs, so they appear to arrive face down.
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.7f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.7f, 1f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 0.8f, 1f);
                ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

                // 4. Group and configure
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX, moveY, rotateZ, scaleX, scaleY, fadeIn);
                set.setDuration(animTime);

                // 5. Launch
                set.start();

                dealAnimated = true;
                // The interpolator and listener are attached after start(), on a set that is
                // already running.
                set.setInterpolator(new OvershootInterpolator());
                final int cardIndex = i;
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Notify once the last card has landed
                        if (cardIndex == cardCount - 1 && events != null) events.onStart();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Orders cards by ascending rank. Cards of equal rank compare as 0, so sorting keeps their
     * existing relative order.
     */
    public class RankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView first, TrickCardView second) {
            return first.getRank() > second.getRank() ? 1 : first.getRank() < second.getRank() ? -1 : 0;
        }
    }

    /**
     * Builds exactly four cards in passCards from the hand at handSeat, then hands them on. Rank 6
     * cards are left out of the working hand, so they are only ever passed through the refill or
     * the trimming steps below.
     */
    private void exchangeCards(Boolean keepMelds) {
        int seat = this.currentBidSeat;
        // seat across the table: 0 <-> 2, 1 <-> 3
        int partnerSeat = seat == 1 ? 3 : seat == 0 ? 2 : seat == 3 ? 1 : 0;
        ArrayList<TrickCardView> hand = new ArrayList<>();
        this.passingCards = new ArrayList<>();
        ArrayList<TrickCardView> trumpCards = new ArrayList<>();
        // fromOwnHand picks whose cards are examined: this seat's own hand, or the partner's
        // across the table. It must be non-null, because it is unboxed here.
        int handSeat = !this.firstRoundDone.booleanValue() ? partnerSeat : this.currentBidSeat;
        for (int i6 = 0; i6 < playerHands.get(handSeat).getCards().size(); i6++) {
            if (((TrickCardView) playerHands.get(handSeat).getCards().get(i6)).getRank() != 6) {
                hand.add((TrickCardView) playerHands.get(handSeat).getCards().get(i6));
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "exchangeCards: UserCARDF" + hand);
        }
        if (keepMelds.booleanValue()) {
            // Meld cards are taken out first so the later rules never offer them for passing.
            // remove drops only the first equal card on each call.
            ArrayList<TrickCardView> meldCards = collectMeldCards(findMelds(playerHands.get(handSeat).getCards(), this.trumpSuit));
            for (int i7 = 0; i7 < meldCards.size(); i7++) {
                hand.remove(meldCards.get(i7));
            }
            // Paired cards are held back from the rules below and only come back through the pair
            // loop further down.
            ArrayList<TrickCardView> pairCards = findPairs(hand);
            for (int i8 = 0; i8 < pairCards.size(); i8++) {
                hand.remove(pairCards.get(i8));
            }
            for (int i9 = 0; i9 < hand.size(); i9++) {
                // The suit test uses contentEquals, so trumpSuit must be non-null.
                if (hand.get(i9).getSuit().contentEquals(this.trumpSuit) && hand.get(i9).getRank() != 6) {
                    trumpCards.add(hand.get(i9));
                }
            }
            // Trump cards are removed from hand here and are only considered again through the
            // high trump pair step.
            for (int i10 = 0; i10 < trumpCards.size(); i10++) {
                hand.remove(trumpCards.get(i10));
            }
            if (this.passingCards.size() < 4) {
                // The rank 5 "c" and rank 4 "k" cards are picked only when the hand holds no pair
                // meld, and only while no four of that rank are present.
                if (countPairMelds(hand) < 1) {
                    for (int i11 = 0; i11 < hand.size(); i11++) {
                        if (hand.get(i11).getRank() == 5 && hand.get(i11).getSuit().contentEquals("c") && countQuads(hand, 5) < 1) {
                            this.passingCards.add(hand.get(i11));
                        } else if (hand.get(i11).getRank() == 4 && hand.get(i11).getSuit().contentEquals("k") && countQuads(hand, 4) < 1) {
                            this.passingCards.add(hand.get(i11));
                        }
                    }
                }
                // Chosen cards are removed after each stage so later stages see only the cards
                // still unpicked.
                for (int i12 = 0; i12 < this.passingCards.size(); i12++) {
                    hand.remove(this.passingCards.get(i12));
                }
                if (this.passingCards.size() < 4) {
                    for (int i13 = 0; i13 < hand.size(); i13++) {
                        // A rank 3 card is picked unless its suit has a marriage or the hand holds
                        // four of rank 3. A rank 4 card is picked under the same conditions,
                        // applied to rank 4.
                        if (hand.get(i13).getRank() != 3 || countMarriages(hand, hand.get(i13).getSuit()) >= 1 || countQuads(hand, 3) >= 1) {
                            if (hand.get(i13).getRank() == 4 && countMarriages(hand, hand.get(i13).getSuit()) < 1 && countQuads(hand, 4) < 1) {
                                this.passingCards.add(hand.get(i13));
                            }
                        } else {
                            this.passingCards.add(hand.get(i13));
                        }
                    }
                }
                for (int i14 = 0; i14 < this.passingCards.size(); i14++) {
                    hand.remove(this.passingCards.get(i14));
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: UserCARD" + hand);
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passingCards);
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: repatCARD" + pairCards);
                }
                // A pair card is appended at most once, and only when some pass card differs from
                // it in rank or suit. If passCards is empty, the inner loop never runs and no pair
                // card is added.
                for (int i15 = 0; i15 < pairCards.size(); i15++) {
                    for (int i16 = 0; i16 < this.passingCards.size(); i16++) {
                        if (pairCards.get(i15).getRank() != this.passingCards.get(i16).getRank() || !pairCards.get(i15).getSuit().contentEquals(this.passingCards.get(i16).getSuit())) {
                            this.passingCards.add(pairCards.get(i15));
                            break;
                        }
                    }
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passingCards);
                }
                for (int i17 = 0; i17 < this.passingCards.size(); i17++) {
                    hand.remove(this.passingCards.get(i17));
                }
                // Every card still in hand is appended here, so passCards can grow well past four.
                // The trim loop at the end cuts it back.
                for (int i18 = 0; i18 < hand.size(); i18++) {
                    this.passingCards.add(hand.get(i18));
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passingCards);
                }
                for (int i19 = 0; i19 < this.passingCards.size(); i19++) {
                    hand.remove(this.passingCards.get(i19));
                }
                if (trumpCards.size() > 0) {
                    Collections.sort(trumpCards, new RankComparator());
                }
                ArrayList<TrickCardView> trumpPairs = findPairs(trumpCards);
                ArrayList<TrickCardView> highTrumpPairs = new ArrayList<>();
                for (int i20 = 0; i20 < trumpPairs.size(); i20++) {
                    // Only pairs of ranks 1, 2, 5 and 6 among the remaining trump cards are
                    // considered for passing.
                    if (trumpPairs.get(i20).getRank() == 1 || trumpPairs.get(i20).getRank() == 2 || trumpPairs.get(i20).getRank() == 5 || trumpPairs.get(i20).getRank() == 6) {
                        highTrumpPairs.add(trumpPairs.get(i20));
                    }
                }
                if (highTrumpPairs.size() > 0) {
                    Collections.sort(highTrumpPairs, new RankComparator());
                    // Appends the high trump pairs from highest rank to lowest, so the lower ranks
                    // are the first dropped by the final trim.
                    for (int size = highTrumpPairs.size() - 1; size >= 0; size--) {
                        this.passingCards.add(highTrumpPairs.get(size));
                    }
                }
                if (this.passingCards.size() < 4) {
                    // not enough cards left: refill from the full hand minus the cards already chosen
                    if (4 - this.passingCards.size() > hand.size()) {
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDB" + hand);
                        }
                        hand.clear();
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDA" + hand);
                        }
                        for (int i21 = 0; i21 < playerHands.get(handSeat).getCards().size(); i21++) {
                            if (((TrickCardView) playerHands.get(handSeat).getCards().get(i21)).getRank() != 6) {
                                hand.add((TrickCardView) playerHands.get(handSeat).getCards().get(i21));
                            }
                        }
                        for (int i22 = 0; i22 < this.passingCards.size(); i22++) {
                            hand.remove(this.passingCards.get(i22));
                        }
                    }
                    // Takes cards from the end of hand. This needs hand to hold at least 4 -
                    // passCards.size() cards, otherwise get(size() - 1) throws
                    // IndexOutOfBoundsException.
                    while (this.passingCards.size() < 4) {
                        this.passingCards.add(hand.get(hand.size() - 1));
                        hand.remove(hand.get(hand.size() - 1));
                    }
                }
            }
            // Trimming drops the most recent additions first. This is why the order of the steps
            // above sets priority: the earliest-picked cards are the ones that survive.
            while (this.passingCards.size() > 4) {
                ArrayList<TrickCardView> cards = this.passingCards;
                cards.remove(cards.size() - 1);
            }
        } else {
            // Without keepMelds, melds are not protected. Only pairs are held back before the
            // trump check.
            ArrayList<TrickCardView> pairCards = findPairs(hand);
            for (int i23 = 0; i23 < pairCards.size(); i23++) {
                hand.remove(pairCards.get(i23));
            }
            for (int i24 = 0; i24 < hand.size(); i24++) {
                if (hand.get(i24).getSuit().contentEquals(this.trumpSuit) && hand.get(i24).getRank() != 6) {
                    trumpCards.add(hand.get(i24));
                }
            }
            // hasSuitQuartet returns a float. Below 1.0f, every unpaired trump card left in hand
            // is queued to pass before any other rule runs.
            if (hasSuitQuartet(trumpCards) < 1.0f) {
                this.passingCards.addAll(trumpCards);
            }
            for (int i25 = 0; i25 < this.passingCards.size(); i25++) {
                hand.remove(this.passingCards.get(i25));
            }
            if (this.passingCards.size() < 4) {
                if (countPairMelds(hand) < 1) {
                    for (int i26 = 0; i26 < hand.size(); i26++) {
                        if (hand.get(i26).getRank() == 5 && hand.get(i26).getSuit().contentEquals("c") && countQuads(hand, 5) < 1) {
                            this.passingCards.add(hand.get(i26));
                        } else if (hand.get(i26).getRank() == 4 && hand.get(i26).getSuit().contentEquals("k") && countQuads(hand, 4) < 1) {
                            this.passingCards.add(hand.get(i26));
                        }
                    }
                }
                for (int i27 = 0; i27 < this.passingCards.size(); i27++) {
                    hand.remove(this.passingCards.get(i27));
                }
                if (this.passingCards.size() < 4) {
                    for (int i28 = 0; i28 < hand.size(); i28++) {
                        if (hand.get(i28).getRank() != 3 || countMarriages(hand, hand.get(i28).getSuit()) >= 1 || countQuads(hand, 3) >= 1) {
                            if (hand.get(i28).getRank() == 4 && countMarriages(hand, hand.get(i28).getSuit()) < 1 && countQuads(hand, 4) < 1) {
                                this.passingCards.add(hand.get(i28));
                            }
                        } else {
                            this.passingCards.add(hand.get(i28));
                        }
                    }
                }
                for (int i29 = 0; i29 < this.passingCards.size(); i29++) {
                    hand.remove(this.passingCards.get(i29));
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: UserCARD" + hand);
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passingCards);
                }
                for (int i30 = 0; i30 < pairCards.size(); i30++) {
                    for (int i31 = 0; i31 < this.passingCards.size(); i31++) {
                        if (pairCards.get(i30).getRank() != this.passingCards.get(i31).getRank() || !pairCards.get(i30).getSuit().contentEquals(this.passingCards.get(i31).getSuit())) {
                            this.passingCards.add(pairCards.get(i30));
                            break;
                        }
                    }
                }
                if (GameUtils.soundEnabled) {
                    Log.d("PLAYING__", "exchangeCards: PassCard" + this.passingCards);
                }
                for (int i32 = 0; i32 < this.passingCards.size(); i32++) {
                    hand.remove(this.passingCards.get(i32));
                }
                if (this.passingCards.size() < 4) {
                    // not enough cards left: refill from the full hand minus the cards already chosen
                    if (4 - this.passingCards.size() > hand.size()) {
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDB" + hand);
                        }
                        hand.clear();
                        if (GameUtils.soundEnabled) {
                            Log.d("PLAYING__", "exchangeCards: UserCARDA" + hand);
                        }
                        for (int i33 = 0; i33 < playerHands.get(handSeat).getCards().size(); i33++) {
                            if (((TrickCardView) playerHands.get(handSeat).getCards().get(i33)).getRank() != 6) {
                                hand.add((TrickCardView) playerHands.get(handSeat).getCards().get(i33));
                            }
                        }
                        for (int i34 = 0; i34 < this.passingCards.size(); i34++) {
                            hand.remove(this.passingCards.get(i34));
                        }
                    }
                    while (this.passingCards.size() < 4) {
                        this.passingCards.add(hand.get(hand.size() - 1));
                        hand.remove(hand.get(hand.size() - 1));
                    }
                }
            }
            // Same trim as the other branch, keeping the first four cards chosen.
            while (this.passingCards.size() > 4) {
                ArrayList<TrickCardView> cards = this.passingCards;
                cards.remove(cards.size() - 1);
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "exchangeCards: " + keepMelds + "-" + this.passingCards.toString());
            Log.d(GameUtils.pinochleTag, "---------- Passing Card ----------");
            if (keepMelds.booleanValue()) {
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + this.currentBidSeat);
                Log.d(GameUtils.pinochleTag, " passing card --->" + this.passingCards.toString());
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + this.currentBidSeat);
                Log.d(GameUtils.pinochleTag, " passing card --->" + this.passingCards.toString());
                Log.d("ROBIN_CARD_DIS", " passing card --->" + this.passingCards.toString());
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + this.currentBidSeat);
                Log.d("ROBIN_CARD_DIS", " passing card --->" + this.passingCards.toString());
            } else {
                String tag = GameUtils.pinochleTag;
                Log.d(tag, "seatIndex --->" + partnerSeat);
                Log.d(tag, " passing card --->" + this.passingCards.toString());
                Log.d("ROBIN_CARD_DIS", "seatIndex --->" + partnerSeat);
                Log.d("ROBIN_CARD_DIS", " passing card --->" + this.passingCards.toString());
            }
        }
        int currentSeat = this.currentBidSeat;
        // Seats 0 and 2 apply the pass through the handler's queue instead of directly. If handler
        // is null, nothing is applied and passCards is simply left set.
        if (currentSeat == 0 || currentSeat == 2) {
            ActivityHandler activityHandler = uiHandler;
            if (activityHandler != null) {
                activityHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // handSeat is captured by the Runnable, so it must stay effectively final.
                        PlayingPinochle.this.animatePassedCards(handSeat);
                    }
                }, 0L);
                return;
            }
            return;
        }
        // Other seats transfer at once. When the cards came from the partner's hand they move to
        // this seat, otherwise from this seat to the partner.
        if (!this.firstRoundDone.booleanValue()) {
            moveSelectedCards(handSeat, this.currentBidSeat);
        } else {
            moveSelectedCards(handSeat, partnerSeat);
        }
    }

    // Seats: 0 = bottom (the user), 1 = left, 2 = top, 3 = right.
    private void continueBidding(final int fromSeat, final int nextActivityId) {
        // These logs, like the others in this method, are gated on GameUtils.soundEnabled, so they
        // appear only while that flag is on.
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "BottomUserDeclaredBid====" + this.bottomBid);
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "RightUserDeclaredBid===" + this.meldCountA);
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "TopUserDeclaredBid===" + this.declaredSeat1);
        if (GameUtils.soundEnabled)
            Log.d("LOGBID", "LeftUserDeclaredBid===" + this.leftBid);

        // The small bid labels are made visible again on every turn. The end of bidding hides
        // them, and the next auction needs them back.
        findViewById(R.id.bidBottomUser).setVisibility(View.VISIBLE);
        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);

        // Any bubble left open from the previous turn is closed on all four seats before new text
        // is written into them. The check keeps the close animation from being started when none
        // of the bubbles is showing.
        if (findViewById(R.id.tvUserBottomBidDetails).getVisibility() == View.VISIBLE ||
                findViewById(R.id.tvUserLeftBidDetails).getVisibility() == View.VISIBLE ||
                findViewById(R.id.tvUserTopBidDetails).getVisibility() == View.VISIBLE ||
                findViewById(R.id.tvUserRightBidDetails).getVisibility() == View.VISIBLE
        ) {
            animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.GONE, 0);
            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.GONE, 1);
            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.GONE, 2);
            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.GONE, 3);
        }


        // The first call of an auction clears every seat to 0, the "not yet bid" value, so that
        // bids from the last hand cannot satisfy the outbid or end tests. isFirstTrick is then
        // cleared, so this happens only once per auction.
        if (isFirstTrick) {
            meldCountA = 0;
            declaredSeat1 = 0;
            leftBid = 0;
            bottomBid = 0;
            ((TextView) findViewById(R.id.bidBottomUser)).setText("-");
            ((TextView) findViewById(R.id.bidTopUser)).setText("-");
            ((TextView) findViewById(R.id.bidRightUser)).setText("-");
            ((TextView) findViewById(R.id.bidLeftUser)).setText("-");

            isFirstTrick = false;
        } else {

            // Later calls redraw all four seats from the fields. -1 is drawn as pass, a positive
            // value as the number, and 0 as "-".
            if (meldCountA == -1) {
                ((TextView) findViewById(R.id.bidRightUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
            } else if (meldCountA > 0) {
                ((TextView) findViewById(R.id.bidRightUser)).setText("" + meldCountA);

                ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("" + meldCountA);
            } else {
                ((TextView) findViewById(R.id.bidRightUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("-");
            }

            if (declaredSeat1 == -1) {
                ((TextView) findViewById(R.id.bidTopUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
            } else if (declaredSeat1 > 0) {
                ((TextView) findViewById(R.id.bidTopUser)).setText("" + declaredSeat1);

                ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("" + declaredSeat1);
            } else {
                ((TextView) findViewById(R.id.bidTopUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("-");
            }

            if (leftBid == -1) {
                ((TextView) findViewById(R.id.bidLeftUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
            } else if (leftBid > 0) {
                ((TextView) findViewById(R.id.bidLeftUser)).setText("" + leftBid);

                ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("" + leftBid);
            } else {
                ((TextView) findViewById(R.id.bidLeftUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("-");
            }

            if (bottomBid == -1) {
                ((TextView) findViewById(R.id.bidBottomUser)).setText("pass");

                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("Pass");
            } else if (bottomBid > 0) {
                ((TextView) findViewById(R.id.bidBottomUser)).setText("" + bottomBid);

                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("" + bottomBid);
            } else {
                ((TextView) findViewById(R.id.bidBottomUser)).setText("-");

                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("-");
            }


        }


        // Bidding goes on until three seats have passed and the remaining one has bid.
        if (!((meldCountA == -1 &&
                declaredSeat1 == -1 &&
                leftBid == -1 && bidPlaced) ||
                (declaredSeat1 == -1 &&
                        leftBid == -1 &&
                        bottomBid == -1 && hasMeldO) ||
                (leftBid == -1 &&
                        bottomBid == -1 &&
                        meldCountA == -1 && hasMeldU) ||
                (bottomBid == -1 &&
                        meldCountA == -1 &&
                        declaredSeat1 == -1 && hasBidU))) {

            // Moving on from the bottom seat. Here fromSeat names the seat that acts next, not the
            // seat that just acted.
            if (fromSeat == 0) {
                // When bottomFirstTurn is set, the bottom player is recorded as passed without
                // being asked, and the turn skips straight to the next seat that has not passed.
                if (bottomFirstTurn) {
                    bottomBid = -1;
                    // These calls are synchronous. A passed seat shows no bubble, so no animation
                    // delay is needed before moving on.
                    if (this.leftBid == -1 && this.declaredSeat1 == -1) {
                        if (GameUtils.soundEnabled)
                            Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                        continueBidding(3, 1);
                    } else if (this.leftBid == -1) {
                        if (GameUtils.soundEnabled)
                            Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                        continueBidding(2, 1);
                    } else {
                        if (GameUtils.soundEnabled)
                            Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");
                        continueBidding(1, 1);
                    }
                } else {
                    // With the dealer at index 3, awaitingOwnBid makes the bottom player bid the
                    // current bidValues entry at once. Pass is hidden, so this turn cannot end in
                    // a pass.
                    if (awaitingOwnBid && this.dealerIndex
                            == 3) {
                        awaitingOwnBid = false;
                        findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
                        bidPlaced = true;
                        // bidIndex still holds the value chosen on an earlier turn, and this bid
                        // takes that entry as it stands.
                        bottomBid = bidValues[bidIndex];
                        findViewById(R.id.frmBidContainer).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.bidBottomUser)).setText(bottomBid + "");
                        ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText(bottomBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.VISIBLE, 0);
                        // The posted call waits animDuration so the bubble shows before the next
                        // seat's turn begins.
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (leftBid == -1 && declaredSeat1 == -1) {
                                    continueBidding(3, 1);
                                } else if (leftBid == -1) {
                                    continueBidding(2, 1);
                                } else {
                                    continueBidding(1, 1);
                                }
                            }
                        }, animDuration);

                    } else {
                        // Normal turn for the bottom player. The bid panel opens with Pass
                        // available, and the choice itself is made outside this method, from the
                        // panel.
                        findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
                        // currentMinBid becomes the highest value on the table. Passed seats hold
                        // -1 and unbid seats hold 0, so neither raises it. With bids 0, 26, -1 and
                        // 0 the minimum is 26.
                        currentMinBid = meldCountA;
                        if (currentMinBid < leftBid)
                            currentMinBid = leftBid;
                        if (currentMinBid < declaredSeat1)
                            currentMinBid = declaredSeat1;
                        if (currentMinBid < bottomBid)
                            currentMinBid = bottomBid;
                        // Picks the first entry strictly above the highest bid. If bidValues were
                        // {25, 30, 35} and the high bid 27, bidIndex would be 1, which shows 30.
                        // If no entry is larger, bidIndex keeps its previous value.
                        for (int i = 0; i < bidValues.length; i++) {
                            if (currentMinBid < bidValues[i]) {
                                bidIndex = i;
                                break;
                            }
                        }

                        ((MyTitleTextView) findViewById(R.id.tvBid)).setText(bidValues[bidIndex] + "");
                        awaitingOwnBid = false;
                        findViewById(R.id.frmBidContainer).setVisibility(View.VISIBLE);
                        overridePendingTransition(android.R.anim.slide_in_left, 0);
                    }
                }
            }
            // Turn for the right seat (3).
            if (fromSeat == 3) {
                // First turn for this seat. getWinningBid sets both the opening value and the
                // ceiling, meldPoints0, that later bids are capped at.
                if (canBidU) {
                    canBidU = false;
                    meldPoints0 = meldCountA = getWinningBid(3, playerHands.get(3).getCards());
                    if (GameUtils.soundEnabled)
                        Log.d("LOGBID1", "RiBIDfirstTime RightUserDeclaredBid= " + meldCountA);

                    if (GameUtils.soundEnabled)
                        Log.d("LOG", "RightUserDeclaredBid ==  " + meldCountA);

                    // The hand gives no bid. Only when dealerIndex is 2 does this seat still open
                    // at 25 rather than pass.
                    if (meldCountA == -1) {
                        if (this.dealerIndex == 2) {
                            meldCountA = 25;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");

                                    // After the forced 25 the turn moves to the bottom seat, and
                                    // bottomFirstTurn decides there whether bottom is asked or
                                    // skipped.
                                    continueBidding(0, 1);
                                }
                            }, animDuration);

                        } else {
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            // isPassedU makes later visits to this seat skip it without asking
                            // again.
                            isPassedU = true;
                            meldCountA = -1;
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    continueBidding(0, 1);
                                }
                            }, animDuration);

                        }
                    } else if (!canClaimMeld(3) && this.meldPoints0 >= this.declaredSeat1 && this.declaredSeat1 != -1 && hasMeldU) {
                        this.meldCountA = this.declaredSeat1;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);

                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.meldPoints0 >= this.leftBid && this.leftBid != -1 && hasBidU) {
                        this.meldCountA = this.leftBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.leftBid == -1 && this.meldPoints0 >= this.bottomBid && this.bottomBid != -1 && bidPlaced) {
                        this.meldCountA = this.bottomBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else {
                        // Fallback when no outbid is possible. A seat whose canClaimMeld is true
                        // passes, and so does a seat whose ceiling does not exceed the bid it
                        // would have to beat. Otherwise, with nothing to beat, it opens at 25.
                        if (canClaimMeld(3)) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else if (this.meldPoints0 <= this.declaredSeat1 && hasMeldU) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else if (this.declaredSeat1 == -1 && this.meldPoints0 <= this.leftBid && this.hasBidU) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else if (this.declaredSeat1 == -1 && this.leftBid == -1 && this.meldPoints0 <= this.bottomBid && this.bidPlaced) {
                            ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            meldCountA = -1;
                            isPassedU = true;
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        } else {
                            meldCountA = 25;
                            ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        }
                        // Every outcome of the fallback hands on to the bottom seat after the
                        // animation.
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID30", "rightseatindex--> topSeatIndex");

                                continueBidding(0, 1);
                            }
                        }, animDuration);
                    }

                } else {
                    // A seat that has passed stays passed. The turn moves straight on to the next
                    // seat still in, checking bottom and left for -1 to decide how far to skip.
                    if (isPassedU) {
                        meldCountA = -1;
                        if (this.bottomBid == -1 && this.leftBid == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                            continueBidding(2, 1);
                        } else if (this.bottomBid == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                            continueBidding(1, 1);
                        } else {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                            continueBidding(0, 1);
                        }
                    } else if (!canClaimMeld(3) && this.meldPoints0 >= this.declaredSeat1 && this.declaredSeat1 != -1 && hasMeldU && meldCountA <= this.meldPoints0) {
                        this.meldCountA = this.declaredSeat1;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID4", "rightSeatIndex--> topseatindex");
                                continueBidding(0, 1);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.meldPoints0 >= this.leftBid && this.leftBid != -1 && hasBidU && meldCountA <= this.meldPoints0) {
                        this.meldCountA = this.leftBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(3) && this.declaredSeat1 == -1 && this.leftBid == -1 && this.meldPoints0 >= this.bottomBid && this.bottomBid != -1 && bidPlaced && meldCountA <= this.meldPoints0) {
                        this.meldCountA = this.bottomBid;
                        this.meldCountA++;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(0, 0);
                            }
                        }, animDuration);
                    } else {
                        ((TextView) findViewById(R.id.bidRightUser)).setText("PASS");
                        ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.VISIBLE, 3);
                        meldCountA = -1;
                        isPassedU = true;
                        findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (bottomBid == -1 && leftBid == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                                    continueBidding(2, 1);
                                } else if (bottomBid == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                                    continueBidding(1, 1);
                                } else {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");
                                    continueBidding(0, 1);
                                }
                            }
                        }, animDuration);
                    }
                }

                // Redraws this seat's label from its final value for the turn. Some branches above
                // only write the label text after a delay, or not at all.
                if (meldCountA == -1) {
                    ((TextView) findViewById(R.id.bidRightUser)).setText("pass");

                    ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("Pass");
                } else if (meldCountA > 0) {
                    ((TextView) findViewById(R.id.bidRightUser)).setText("" + meldCountA);

                    ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("" + meldCountA);
                } else {
                    ((TextView) findViewById(R.id.bidRightUser)).setText("-");

                    ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText("-");
                }
                // Marks that the right seat has acted, which lets it win the auction and makes its
                // bid count in the other seats' outbid tests.
                hasMeldO = true;
            }

            // Turn for the top seat (2). It mirrors the right seat, with bidCounter as the
            // ceiling, hasMelded as the passed-for-good flag, and the outbid order left, then
            // bottom, then right.
            if (fromSeat == 2) {
                if (canPass) {
                    canPass = false;
                    bidCounter = declaredSeat1 = getWinningBid(2, playerHands.get(2).getCards());
                    if (GameUtils.soundEnabled)
                        Log.d("LOGBID1", "ToBIDfirstTime TopUserDeclaredBid= " + declaredSeat1);

                    if (GameUtils.soundEnabled)
                        Log.d("LOG", "TopUserDeclaredBid ==  " + declaredSeat1);
                    if (declaredSeat1 == -1) {
                        // Only when dealerIndex is 1 does this seat open at 25 instead of passing
                        // on an empty hand.
                        if (this.dealerIndex == 1) {
                            declaredSeat1 = 25;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");

                                    continueBidding(3, 1);
                                }
                            }, animDuration);
                        } else {
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            hasMelded = true;
                            declaredSeat1 = -1;
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    continueBidding(3, 1);
                                }
                            }, animDuration);
                        }
                    } else if (!canClaimMeld(2) && this.bidCounter >= this.leftBid && this.leftBid != -1 && hasBidU) {
                        this.declaredSeat1 = this.leftBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(2) && this.leftBid == -1 && this.bidCounter >= this.bottomBid && this.bottomBid != -1 && bidPlaced) {
                        this.declaredSeat1 = this.bottomBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(2) && this.leftBid == -1 && this.bottomBid == -1 && this.bidCounter >= this.meldCountA && this.meldCountA != -1 && hasMeldO) {
                        this.declaredSeat1 = this.meldCountA;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else {
                        // Same fallback as the right seat: pass when canClaimMeld is true or when
                        // the bid to beat is not below the ceiling, otherwise open at 25.
                        if (canClaimMeld(2)) {
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else if (this.bidCounter <= this.leftBid && hasBidU) {
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else if (this.leftBid == -1 && this.bidCounter <= this.bottomBid && this.bidPlaced) {
                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else if (this.bottomBid == -1 && this.leftBid == -1 && this.bidCounter <= this.meldCountA && this.hasMeldO) {

                            ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            declaredSeat1 = -1;
                            hasMelded = true;
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        } else {
                            declaredSeat1 = 25;
                            ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        }
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID30", "rightseatindex--> topSeatIndex");

                                continueBidding(3, 1);
                            }
                        }, animDuration);
                    }
                } else {
                    // A top seat that has already passed skips forward, checking the right and
                    // bottom seats for -1 to find the next seat still in.
                    if (hasMelded) {
                        declaredSeat1 = -1;
                        if (this.bottomBid == -1 && this.meldCountA == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                            continueBidding(1, 1);
                        } else if (this.meldCountA == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                            continueBidding(0, 1);
                        } else {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                            continueBidding(3, 1);
                        }
                    } else if (!canClaimMeld(2) && this.bidCounter >= this.leftBid && this.leftBid != -1 && hasBidU && declaredSeat1 <= this.bidCounter) {
                        this.declaredSeat1 = this.leftBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID4", "rightSeatIndex--> topseatindex");
                                continueBidding(3, 1);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(2) && this.leftBid == -1 && this.bidCounter >= this.bottomBid && this.bottomBid != -1 && bidPlaced && declaredSeat1 <= this.bidCounter) {
                        this.declaredSeat1 = this.bottomBid;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                continueBidding(3, 0);
                            }
                        }, animDuration);

                    } else if (!canClaimMeld(2) && this.bottomBid == -1 && this.leftBid == -1 && this.bidCounter >= this.meldCountA && this.meldCountA != -1 && hasMeldO && declaredSeat1 <= this.bidCounter) {
                        this.declaredSeat1 = this.meldCountA;
                        this.declaredSeat1++;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(3, 0);
                            }
                        }, animDuration);
                    } else {
                        ((TextView) findViewById(R.id.bidTopUser)).setText("PASS");
                        ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.VISIBLE, 2);
                        declaredSeat1 = -1;
                        hasMelded = true;
                        findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (meldCountA == -1 && bottomBid == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");
                                    continueBidding(1, 1);
                                } else if (meldCountA == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                                    continueBidding(0, 1);
                                } else {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                                    continueBidding(3, 1);
                                }
                            }
                        }, animDuration);
                    }
                }

                if (declaredSeat1 == -1) {
                    ((TextView) findViewById(R.id.bidTopUser)).setText("pass");

                    ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("Pass");
                } else if (declaredSeat1 > 0) {
                    ((TextView) findViewById(R.id.bidTopUser)).setText("" + declaredSeat1);

                    ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("" + declaredSeat1);
                } else {
                    ((TextView) findViewById(R.id.bidTopUser)).setText("-");

                    ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText("-");
                }
                // Marks that the top seat has acted. The end test and the other seats' outbid
                // tests read this flag.
                hasMeldU = true;
            }

            // Turn for the left seat (1), with leftDeclared as the ceiling, isMeldDone as the
            // passed-for-good flag, and the outbid order bottom, then right, then top.
            if (fromSeat == 1) {
                if (canMeld) {
                    canMeld = false;
                    leftDeclared = leftBid = getWinningBid(1, playerHands.get(1).getCards());
                    if (GameUtils.soundEnabled)
                        Log.d("LOGBID1", "LeBIDfirstTime LeftUserDeclaredBid= " + leftBid);

                    if (GameUtils.soundEnabled)
                        Log.d("LOG", "LeftUserDeclaredBid ==  " + leftBid);
                    if (leftBid == -1) {
                        // Only when dealerIndex is 0 does this seat open at 25 instead of passing
                        // on an empty hand.
                        if (this.dealerIndex == 0) {
                            leftBid = 25;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");

                                    continueBidding(2, 1);
                                }
                            }, animDuration);
                        } else {
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            isMeldDone = true;
                            leftBid = -1;
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    continueBidding(2, 1);
                                }
                            }, animDuration);
                        }
                    } else if (!canClaimMeld(1) && this.leftDeclared >= this.bottomBid && this.bottomBid != -1 && bidPlaced) {
                        this.leftBid = this.bottomBid;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && (this.bottomBid == -1) && (this.leftDeclared >= this.meldCountA) && (this.meldCountA != -1) && (this.hasMeldO)) {
                        this.leftBid = this.meldCountA;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && this.bottomBid == -1 && this.meldCountA == -1 && (this.leftDeclared >= this.declaredSeat1) && (this.declaredSeat1 != -1) && (this.hasMeldU)) {
                        this.leftBid = this.declaredSeat1;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else {
                        // Same fallback pattern: pass when canClaimMeld is true or when the
                        // ceiling does not exceed the bid to beat, otherwise open at 25.
                        if (canClaimMeld(1)) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else if (this.leftDeclared <= this.bottomBid && this.bidPlaced) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else if (this.bottomBid == -1 && this.leftDeclared <= this.meldCountA && this.hasMeldO) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else if (this.bottomBid == -1 && this.meldCountA == -1 && this.leftDeclared <= this.declaredSeat1 && this.hasMeldU) {
                            ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            leftBid = -1;
                            isMeldDone = true;
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        } else {
                            leftBid = 25;
                            ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        }
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID30", "rightseatindex--> topSeatIndex");

                                continueBidding(2, 1);
                            }
                        }, animDuration);
                    }
                } else {
                    // A left seat that has already passed skips forward, checking the bottom and
                    // right seats for -1 to decide where the turn goes.
                    if (isMeldDone) {
                        leftBid = -1;
                        if (this.bottomBid == -1 && this.meldCountA == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");
                            continueBidding(2, 1);
                        } else if (this.bottomBid == -1) {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                            continueBidding(3, 1);
                        } else {
                            if (GameUtils.soundEnabled)
                                Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");
                            continueBidding(0, 1);
                        }
                    } else if (!canClaimMeld(1) && this.leftDeclared >= this.bottomBid && this.bottomBid != -1 && bidPlaced && leftBid <= this.leftDeclared) {
                        this.leftBid = this.bottomBid;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID4", "rightSeatIndex--> topseatindex");
                                continueBidding(2, 1);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && this.bottomBid == -1 && (this.leftDeclared >= this.meldCountA) && (this.meldCountA != -1) && (this.hasMeldO) && (leftBid <= this.leftDeclared)) {
                        this.leftBid = this.meldCountA;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else if (!canClaimMeld(1) && this.meldCountA == -1 && this.bottomBid == -1 && (this.leftDeclared >= this.declaredSeat1) && (this.declaredSeat1 != -1) && (this.hasMeldU) && (leftBid <= this.leftDeclared)) {
                        this.leftBid = this.declaredSeat1;
                        this.leftBid++;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (GameUtils.soundEnabled)
                                    Log.d("LOGBID3", "rightSeatIndex--> UserIndexBottom");
                                continueBidding(2, 0);
                            }
                        }, animDuration);
                    } else {
                        ((TextView) findViewById(R.id.bidLeftUser)).setText("PASS");
                        ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.VISIBLE, 1);
                        leftBid = -1;
                        isMeldDone = true;
                        findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                        // After passing, the turn moves on once the animation ends. The checks on
                        // the top and right seats for -1 choose the next seat still in.
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (declaredSeat1 == -1 && meldCountA == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID6", "RiBIDrightSeatIndex--> topSeatIndex");

                                    continueBidding(0, 1);
                                } else if (declaredSeat1 == -1) {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID7", "RiBIDrightSeatIndex--> leftSeatIndex");

                                    continueBidding(3, 1);
                                } else {
                                    if (GameUtils.soundEnabled)
                                        Log.d("LOGBID8", "RiBIDrightSeatIndex--> UserIndexBottom");

                                    continueBidding(2, 1);
                                }
                            }
                        }, animDuration);

                    }
                }

                if (leftBid == -1) {
                    ((TextView) findViewById(R.id.bidLeftUser)).setText("pass");

                    ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("Pass");
                } else if (leftBid > 0) {
                    ((TextView) findViewById(R.id.bidLeftUser)).setText("" + leftBid);

                    ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("" + leftBid);
                } else {
                    ((TextView) findViewById(R.id.bidLeftUser)).setText("-");

                    ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText("-");
                }
                // Marks that the left seat has acted. The end test and the other seats' outbid
                // tests read this flag.
                hasBidU = true;
            }
            // A turn has been scheduled or recursed into, so the end-of-bidding code below must
            // not run on this call.
            return;
        }

        // The auction is over, and the one seat not at -1 is the winner. bidLevel and
        // currentBidSeat record that seat's bid and number.
        if (bottomBid == -1 && meldCountA == -1 && declaredSeat1 == -1) {

            ((TextView) findViewById(R.id.bidLeftUser)).setText(leftBid + "");
            ((TextView) findViewById(R.id.tvUserLeftBidDetails)).setText(leftBid + "");
            findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
            bidLevel = leftBid;
            currentBidSeat = 1;
            // The left and right seats write their bid into txtBidO and clear txtBidU. The bottom
            // and top seats do the reverse, so each label holds the bid of one pair of opposite
            // seats.
            trumpSuit = chooseMeldSuit(1);
            ((TextView) findViewById(R.id.txtBidO)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidU)).setText("-");


        } else if (meldCountA == -1 && declaredSeat1 == -1 && leftBid == -1) {

            ((TextView) findViewById(R.id.bidBottomUser)).setText(bottomBid + "");
            ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText(bottomBid + "");
            findViewById(R.id.bidBottomUser).setVisibility(View.VISIBLE);
            bidLevel = bottomBid;
            currentBidSeat = 0;
            ((TextView) findViewById(R.id.txtBidU)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidO)).setText("-");
            // When the bottom seat wins, that player picks trump through the UI, so no suit is
            // chosen here and the delayed trump step below is skipped.
            showTrumpSelection();
        } else if (declaredSeat1 == -1 && leftBid == -1 && bottomBid == -1) {
            ((TextView) findViewById(R.id.bidRightUser)).setText(meldCountA + "");
            ((TextView) findViewById(R.id.tvUserRightBidDetails)).setText(meldCountA + "");
            findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
            bidLevel = meldCountA;
            currentBidSeat = 3;
            trumpSuit = chooseMeldSuit(3);
            ((TextView) findViewById(R.id.txtBidO)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidU)).setText("-");


        } else if (leftBid == -1 && bottomBid == -1 && meldCountA == -1) {
            ((TextView) findViewById(R.id.bidTopUser)).setText(declaredSeat1 + "");
            ((TextView) findViewById(R.id.tvUserTopBidDetails)).setText(declaredSeat1 + "");
            findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
            bidLevel = declaredSeat1;
            currentBidSeat = 2;
            ((TextView) findViewById(R.id.txtBidU)).setText(String.valueOf(bidLevel));
            ((TextView) findViewById(R.id.txtBidO)).setText("-");

            trumpSuit = chooseMeldSuit(2);

        }

        // An AI winner's trump image is refreshed after 1500 ms. If chooseMeldSuit gave null, the
        // suit of the first card in that seat's hand is used, so the hand must not be empty.
        if (currentBidSeat != 0) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (trumpSuit == null)
                        trumpSuit = playerHands.get(currentBidSeat).getCards().get(0).getSuit();
                    refreshTrumpImage();
                }
            }, 1500);
        }
        // Once the auction ends, all bid labels and bubbles are hidden. The next call of this
        // method shows them again.
        findViewById(R.id.bidBottomUser).setVisibility(View.INVISIBLE);
        findViewById(R.id.bidTopUser).setVisibility(View.INVISIBLE);
        findViewById(R.id.bidRightUser).setVisibility(View.INVISIBLE);
        findViewById(R.id.bidLeftUser).setVisibility(View.INVISIBLE);

        animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.GONE, 0);
        animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.GONE, 1);
        animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.GONE, 2);
        animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.GONE, 3);
    }

    private void fanOutUserCards(int delay) {
        try {
            int cardCount = playerHands.get(0).getCards().size();
            float[] xPosition = computeXPositions(playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yPosition = computeYOffsets(this, playerHands.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);
            for (int i = 0; i < cardCount; i++) {
                TrickCardView toRemove = playerHands.get(0).getCards().get(i);
                toRemove.setVisibility(View.VISIBLE);
                toRemove.bringToFront();
                toRemove.setTag(toRemove.getCardKey());
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(toRemove, View.X, xPosition[i]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(toRemove, View.Y, yPosition[i]);
                ObjectAnimator rotAnim = ObjectAnimator.ofFloat(toRemove, View.ROTATION,0);
                AnimatorSet animSet = new AnimatorSet();
                animSet.playTogether(xAnim, yAnim , rotAnim);
                animSet.setInterpolator(new LinearInterpolator());
                animSet.setDuration(delay);
                animSet.start();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // Picks the four cards the user hands over, keeping melds, pairs and trump where it can.
    private void chooseCardsToPass(boolean isMeld) {
        // hiddenCards is cleared and then replaced, so any other holder of the old list sees it
        // emptied rather than refilled.
        hiddenCards.clear();
        hiddenCards = new ArrayList<>();
        ArrayList<TrickCardView> cardsTemp;
        ArrayList<TrickCardView> cardsTemp1 = new ArrayList<>();
        ArrayList<TrickCardView> cardsTemp2 = new ArrayList<>();
        // Cards of rank 6 are never candidates to pass; they are filtered out here and again in
        // both refill loops further down.
        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            if (playerHands.get(0).getCards().get(i).getRank() != 6) {
                cardsTemp2.add(playerHands.get(0).getCards().get(i));
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "exchangeCards: UserCARDF" + cardsTemp2);
        }
        if (isMeld) {
            // Meld cards leave the candidate pool before pairs and trump are pulled out, so a card
            // in both a meld and a pair is protected as meld.
            ArrayList<TrickCardView> meldCards = collectMeldCards(findMelds(playerHands.get(0).getCards(), trumpSuit));
            for (int i = 0; i < meldCards.size(); i++) {
                cardsTemp2.remove(meldCards.get(i));
            }
            // Pairs are taken from what is left after melds, and these cards can come back later
            // as pass fill if earlier steps leave fewer than four.
            cardsTemp = findPairs(cardsTemp2);
            for (int i = 0; i < cardsTemp.size(); i++) {
                cardsTemp2.remove(cardsTemp.get(i));
            }

            for (int i = 0; i < cardsTemp2.size(); i++) {
                if (cardsTemp2.get(i).getSuit().contentEquals(trumpSuit) && cardsTemp2.get(i).getRank() != 6) {
                    cardsTemp1.add(cardsTemp2.get(i));
                }
            }

            for (int i = 0; i < cardsTemp1.size(); i++) {
                cardsTemp2.remove(cardsTemp1.get(i));
            }
            // hiddenCards is still empty here on the meld path, so this test always passes.
            if (hiddenCards.size() < 4) {
                // Single candidates of rank 5 in "c" and rank 4 in "k" are passed only when the
                // pool holds no pair meld; each also needs fewer than one quad of its rank.
                if (countPairMelds(cardsTemp2) < 1) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 5 && cardsTemp2.get(i).getSuit().contentEquals("c") && countQuads(cardsTemp2, 5) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && cardsTemp2.get(i).getSuit().contentEquals("k") && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // Lone rank 3 and rank 4 cards are added only when their suit has no rank 3 to
                // rank 4 marriage left in the pool.
                if (hiddenCards.size() < 4) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 3 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 3) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // This adds a pair card as soon as it differs from any chosen card by rank or
                // suit, so a pair card can be chosen even when its twin is not.
                for (int i = 0; i < cardsTemp.size(); i++) {
                    for (int j = 0; j < hiddenCards.size(); j++) {
                        if (cardsTemp.get(i).getRank() != hiddenCards.get(j).getRank() || !cardsTemp.get(i).getSuit().contentEquals(hiddenCards.get(j).getSuit())) {
                            hiddenCards.add(cardsTemp.get(i));
                            break;
                        }
                    }
                }

                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }

                // Every remaining non-pair, non-trump candidate is added, so hiddenCards can
                // exceed four here; the trim loop after this block cuts it back.
                for (int i = 0; i < cardsTemp2.size(); i++) {
                    hiddenCards.add(cardsTemp2.get(i));
                }

                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // Trump cards are sorted by rank before pairing, and pairs of ranks 1, 2, 5 and 6
                // are appended from the highest rank down, so they are the last to survive the
                // trim.
                if (cardsTemp1.size() > 0) {
                    Collections.sort(cardsTemp1, new RankComparator());
                }
                ArrayList<TrickCardView> cardTemp3 = findPairs(cardsTemp1);
                ArrayList<TrickCardView> cardTemp4 = new ArrayList<>();
                for (int j = 0; j < cardTemp3.size(); j++) {
                    if (cardTemp3.get(j).getRank() == 1 || cardTemp3.get(j).getRank() == 2 || cardTemp3.get(j).getRank() == 5 || cardTemp3.get(j).getRank() == 6) {
                        cardTemp4.add(cardTemp3.get(j));
                    }
                }
                if (cardTemp4.size() > 0) {
                    Collections.sort(cardTemp4, new RankComparator());
                    for (int j = cardTemp4.size() - 1; j >= 0; j--) {
                        hiddenCards.add(cardTemp4.get(j));
                    }
                }
                if (hiddenCards.size() < 4) {
                    // When the leftover pool cannot cover the shortfall, it is rebuilt from the
                    // whole hand minus chosen cards and rank 6; for example, 2 chosen and 1 left
                    // triggers a rebuild that then yields the 2 more needed.
                    if (4 - hiddenCards.size() > cardsTemp2.size()) {
                        cardsTemp2.clear();
                        for (int h = 0; h < playerHands.get(0).getCards().size(); h++) {
                            if (playerHands.get(0).getCards().get(h).getRank() != 6) {
                                cardsTemp2.add(playerHands.get(0).getCards().get(h));
                            }
                        }
                        for (int j = 0; j < hiddenCards.size(); j++) {
                            cardsTemp2.remove(hiddenCards.get(j));
                        }
                    }
                    // Cards are taken from the end of the pool, so with a sorted hand the last
                    // entries go first; an empty pool here throws IndexOutOfBoundsException.
                    while (hiddenCards.size() < 4) {
                        hiddenCards.add(cardsTemp2.get(cardsTemp2.size() - 1));
                        cardsTemp2.remove(cardsTemp2.get(cardsTemp2.size() - 1));
                    }
                }
            }

            // Items added last are dropped first, so the earlier steps set the priority when more
            // than four were picked.
            while (hiddenCards.size() > 4) {
                hiddenCards.remove(hiddenCards.size() - 1);
            }
        } else {
            // Without melds, pairs are still protected, but trump is passed in full unless
            // hasSuitQuartet finds a quartet among the trump cards.
            cardsTemp = findPairs(cardsTemp2);
            for (int i1 = 0; i1 < cardsTemp.size(); i1++) {
                cardsTemp2.remove(cardsTemp.get(i1));
            }

            for (int i = 0; i < cardsTemp2.size(); i++) {
                if (cardsTemp2.get(i).getSuit().contentEquals(trumpSuit) && cardsTemp2.get(i).getRank() != 6) {
                    cardsTemp1.add(cardsTemp2.get(i));
                }
            }
            // All trump candidates are added at once, which alone can exceed four; the final trim
            // reduces the list to four.
            if (hasSuitQuartet(cardsTemp1) < 1) {
                hiddenCards.addAll(cardsTemp1);
            }

            for (int i = 0; i < hiddenCards.size(); i++) {
                cardsTemp2.remove(hiddenCards.get(i));
            }

            if (hiddenCards.size() < 4) {
                if (countPairMelds(cardsTemp2) < 1) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 5 && cardsTemp2.get(i).getSuit().contentEquals("c") && countQuads(cardsTemp2, 5) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && cardsTemp2.get(i).getSuit().contentEquals("k") && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                if (hiddenCards.size() < 4) {
                    for (int i = 0; i < cardsTemp2.size(); i++) {
                        if (cardsTemp2.get(i).getRank() == 3 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 3) < 1) {
                            hiddenCards.add(cardsTemp2.get(i));
                        } else {
                            if (cardsTemp2.get(i).getRank() == 4 && countMarriages(cardsTemp2, cardsTemp2.get(i).getSuit()) < 1 && countQuads(cardsTemp2, 4) < 1) {
                                hiddenCards.add(cardsTemp2.get(i));
                            }
                        }
                    }
                }

                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // The same pair-fill rule as on the meld path applies here: the pair card is added
                // if it differs from any single chosen card.
                for (int i = 0; i < cardsTemp.size(); i++) {
                    for (int j = 0; j < hiddenCards.size(); j++) {
                        if (cardsTemp.get(i).getRank() != hiddenCards.get(j).getRank() || !cardsTemp.get(i).getSuit().contentEquals(hiddenCards.get(j).getSuit())) {
                            hiddenCards.add(cardsTemp.get(i));
                            break;
                        }
                    }
                }
                for (int i = 0; i < hiddenCards.size(); i++) {
                    cardsTemp2.remove(hiddenCards.get(i));
                }
                // The refill on this path has no trump-pair step, so the pool refill is the only
                // fallback that keeps the count at four.
                if (hiddenCards.size() < 4) {
                    if (4 - hiddenCards.size() > cardsTemp2.size()) {
                        cardsTemp2.clear();
                        for (int h = 0; h < playerHands.get(0).getCards().size(); h++) {
                            if (playerHands.get(0).getCards().get(h).getRank() != 6) {
                                cardsTemp2.add(playerHands.get(0).getCards().get(h));
                            }
                        }
                        for (int j = 0; j < hiddenCards.size(); j++) {
                            cardsTemp2.remove(hiddenCards.get(j));
                        }
                    }
                    while (hiddenCards.size() < 4) {
                        hiddenCards.add(cardsTemp2.get(cardsTemp2.size() - 1));
                        cardsTemp2.remove(cardsTemp2.get(cardsTemp2.size() - 1));
                    }
                }
            }
            // The trim keeps the first four chosen and discards the later ones.
            while (hiddenCards.size() > 4) {
                hiddenCards.remove(hiddenCards.size() - 1);
            }
        }
    }

    private void startNewGame() {
        if (GameUtils.soundEnabled) {
            for (int h = 0; h < playerHands.size(); h++) {
                Log.d("TESTER_CARD_DIS", "cards ---> [" + h + "] -- " + getCardLabels(playerHands.get(h).getCards()));
            }
            Log.d(GameUtils.pinochleTag, "----------------------------------------------------");
            Log.d(GameUtils.pinochleTag, "start new game");
            Log.d(GameUtils.pinochleTag, "----------------------------------------------------");
        }
        // Seats 1 to 3 are sorted and dealt with an animation; seat 0's cards are only attached to
        // the layout here.
        for (int player = 0; player < 4; player++) {
            if (player != 0) {
                sortBySuitAndRank(playerHands.get(player).getCards());
                dealHandAnimation(player);
            }

            for (int i = 0; i < playerHands.get(player).getCards().size(); i++) {
                // A card view is added only when it has no parent, because adding a view that
                // already has a parent throws IllegalStateException.
                if (playerHands.get(player).getCards().get(i).getParent() == null) {
                    FrameLayout userCards = findViewById(R.id.frmUserCards);
                    userCards.addView(playerHands.get(player).getCards().get(i), new FrameLayout.LayoutParams(cardWidth, cardHeight));
                }
            }
        }

        // The first turn goes to the seat after the dealer and wraps from 3 back to 0.
        currentTrick = (dealerIndex == 3) ? 0 : dealerIndex + 1;
        animateDeal(200, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                animateCardsIn();
            }
        });

    }

    private void arrangePlayerCards(int seat) {
        float startX = 0, startY = 0;
        int[] location = new int[2];

        // Each seat takes its anchor from its own reference card, and seats 3 and 1 shift by 1.4
        // and 1.45 card widths toward the table centre.
        if (seat == 3) {
            ImageView child1 = findViewById(R.id.ivMyCard7R);
            child1.getLocationInWindow(location);
            startX = (location[0] - cardWidth * 1.4f);
            startY = location[1];
        } else if (seat == 1) {
            ImageView leftCard = findViewById(R.id.ivMyCard7L);
            leftCard.getLocationInWindow(location);
            startX = location[0] + (cardWidth * 1.45f);
            startY = location[1];
        } else if (seat == 2) {
            ImageView topCard = findViewById(R.id.ivMyCard7T);
            topCard.getLocationInWindow(location);

            startX = location[0] + cardWidth * 0.15f;
            startY = location[1] + cardHeight * 0.5f;
        } else if (seat == 0) {
            ImageView bottomCard = findViewById(R.id.ivMyCard7);

            bottomCard.getLocationInWindow(location);
            startX = location[0];
            // Seat 0's Y comes from the 720-based width value minus 0.8 card heights, not from the
            // reference card's window location.
            startY = GamePreferences.getLandscapeHeight() - (cardHeight * 0.8f);
        }

        // Positions are always built for 13 cards, so a hand larger than 13 would index past these
        // arrays.
        bottomOffsets = spreadPositionsX(13, startX);
        cardYPositions = computeYPositions(13, startY, (int) (cardHeight * handScale));

        if (playerHands != null)
            if (playerHands.get(seat) != null)
                if (playerHands.get(seat).getCards() != null)
                    for (int j = 0; j < playerHands.get(seat).getCards().size(); j++)
                        if (playerHands.get(seat).getCards().get(j).getScaleX() != selectedScale) {

                            if (GameUtils.soundEnabled)
                                Log.d("PLAYING__", "ReArrangeDistributeBunch: " + playerHands.get(seat).getCards().size());

                            playerHands.get(seat).getCards().get(j).setX(bottomOffsets[j]);
                            playerHands.get(seat).getCards().get(j).setY(cardYPositions[j]);
                        }
    }

    // Returns 15 when any suit holds a run of three, else 0.
    private int countMeldPoints(String meldtag, int points, ArrayList<TrickCardView> cards) {
        // Only the suit runs affect the result; meldTags and the meldtag and points parameters are
        // never used for it.
        ArrayList<String> meldTags = new ArrayList<>();
        ArrayList<TrickCardView> flopleft = new ArrayList<>();
        ArrayList<TrickCardView> flopTop = new ArrayList<>();
        ArrayList<TrickCardView> flopRight = new ArrayList<>();
        ArrayList<TrickCardView> flopMy = new ArrayList<>();
        ArrayList<TrickCardView> cardsTemp = new ArrayList<>(cards);
        ArrayList<ArrayList<TrickCardView>> flopFinal = new ArrayList<>();

        for (TrickCardView c : cardsTemp) {
            if (c.getSuit().contentEquals("k")) {
                flopMy.add(c);
            } else if (c.getSuit().contentEquals("l")) {
                flopleft.add(c);
            } else if (c.getSuit().contentEquals("c")) {
                flopTop.add(c);
            } else if (c.getSuit().contentEquals("f")) {
                flopRight.add(c);
            }
        }

        // Each suit is checked for three distinct ranks, and one qualifying suit is enough for 15;
        // two qualifying suits still return 15, not 30.
        if (hasDistinctRanks(flopMy, 3)) {
            meldTags.add("k");
            flopFinal.add(flopMy);
        }
        if (hasDistinctRanks(flopleft, 3)) {
            meldTags.add("l");
            flopFinal.add(flopleft);
        }

        if (hasDistinctRanks(flopTop, 3)) {
            meldTags.add("c");
            flopFinal.add(flopTop);
        }

        if (hasDistinctRanks(flopRight, 3)) {
            meldTags.add("f");
            flopFinal.add(flopRight);
        }

        if (flopFinal.size() > 0) {
            return 15;
        }
        return 0;
    }

    private void startRound() {

        applyPlayerLayouts();
        initPlayerInfo();

        // The next round waits 1000 ms so the layouts and player info applied above can settle
        // first.
        uiHandler.postDelayedOrQueue(() -> nextRound(), 1000L);

    }

    // Counts queen-king pairs of the given suit.
    private int countMarriages(ArrayList<TrickCardView> cards, String magiciantag) {
        ArrayList<TrickCardView> pairs = new ArrayList<>(cards);
        ArrayList<TrickCardView> marrigeCards = new ArrayList<>();
        int mariages = 0;
        boolean found = true;
        // After sorting by suit then rank, the code looks for a rank 3 card immediately followed
        // by a rank 4 card of the same suit.
        sortBySuitAndRank(pairs);
        while (found) {
            found = false;
            // An empty list makes size() minus 1 equal -1, so the loop is skipped and 0 is
            // returned.
            for (int h = 0; h < pairs.size() - 1; h++) {
                if (pairs.get(h).getSuit().contentEquals(magiciantag) && pairs.get(h).getRank() == 3) {
                    if (pairs.get(h + 1).getSuit().contentEquals(magiciantag) && pairs.get(h + 1).getRank() == 4) {
                        mariages++;
                        marrigeCards.add(pairs.get(h));
                        marrigeCards.add(pairs.get(h + 1));
                        // marrigeCards is never cleared, so earlier pairs are removed again; this
                        // is harmless because removing a card that is already gone does nothing.
                        for (int j = 0; j < marrigeCards.size(); j++) {
                            pairs.remove(marrigeCards.get(j));
                        }
                        found = true;
                        break;
                    }
                }
            }

        }
        return mariages;
    }

    private void startAutoHint(boolean isTrue) {
        if (GameUtils.soundEnabled)
            Log.d("AUTO_HINT__", "timerStartAutoHint: " + isTrue);
        // Hints change only while the four-card panel is visible, and any running glow is stopped
        // before new hints are shown.
        if (findViewById(R.id.lin4Cards).getVisibility() == View.VISIBLE) {
            stopAutoHint();
            if (isTrue)
                showAutoHints();
        }
    }

    final void animateCardsToPosition(int seat, int ms) {
        float[] pos = computeCardPositions(seat, playerHands.get(seat).getCards().size(), true);
        float[] posY = computeCardPositions(seat, playerHands.get(seat).getCards().size(), false);
        float[] angles = computeCardAngles(seat, playerHands.get(seat).getCards().size());

        // Cards are processed from last to first, and bringToFront makes the lowest index end up
        // drawn on top.
        for (int i = playerHands.get(seat).getCards().size() - 1; i >= 0; i--) {
            TrickCardView card = playerHands.get(seat).getCards().get(i);

            ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, View.X, pos[i]);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(card, View.Y, posY[i]);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, selectedScale);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, selectedScale);
            // Alpha animates from 1 to 1, which forces full opacity even when a card was faded
            // earlier.
            ObjectAnimator animFade = ObjectAnimator.ofFloat(card, View.ALPHA, 1, 1);

            ObjectAnimator a4 = ObjectAnimator.ofFloat(card, View.ROTATION, angles[i]);

            card.bringToFront();
            card.showCardBack();
            card.resetColors();

            findViewById(R.id.frmUser).bringToFront();
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(a4, animScaleX, animScaleY, anim1, anim2, animFade);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(ms);

            animSet.start();
        }
    }

    /**
     * The list is symmetric around 0; for example, 4 cards over width 500 give spacing 100 and
     * offsets -200, -100, 0, 100, 200.
     */
    public static ArrayList<Float> computeCardOffsets(int cardCount, float screenWidth) {
        ArrayList<Float> offsets = new ArrayList<>();
        float spacing = screenWidth / (cardCount + 1);

        offsets.add(0f);

        // Odd counts give one fewer offset than cards and even counts give one more, since only
        // cardCount/2 pairs are added around 0.
        for (int i = 0; i < cardCount / 2; i++) {
            float offset = spacing * (i + 1);
            offsets.add(offset);
            offsets.add(0, -offset);
        }

        return offsets;
    }

    private void stopAutoHint() {
        if (GameUtils.soundEnabled)
            Log.d("AUTO_HINT__", "timerStopAutoHint: ");
        if (hiddenCards.size() > 0) {
            for (int i = 0; i < hiddenCards.size(); i++) {
                hiddenCards.get(i).stopGlow();
            }
        }
    }

	/**
	 * Cards are processed from the last index down, so each bringToFront leaves index 0 on top.
	 */
	private void animateDeal(int playerIndex, int duration) {
		float[] toX = computeCardPositions(playerIndex, playerHands.get(playerIndex).getCards().size(), true);
		float[] toY = computeCardPositions(playerIndex, playerHands.get(playerIndex).getCards().size(), false);
		float[] toAngles = computeCardAngles(playerIndex, playerHands.get(playerIndex).getCards().size());
		int delay = 0;
		for (int cardIndex = playerHands.get(playerIndex).getCards().size() - 1; cardIndex >= 0; cardIndex--) {
			TrickCardView card = (TrickCardView) playerHands.get(playerIndex).getCards().get(cardIndex);
			ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, toX[cardIndex]);
			ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, toY[cardIndex]);
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, selectedScale);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, selectedScale);
			ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(card, View.ALPHA, 1, 1);
			ObjectAnimator animAngle = ObjectAnimator.ofFloat(card, View.ROTATION, toAngles[cardIndex]);
			card.bringToFront();
			card.showCardBack();
			card.resetColors();

			findViewById(R.id.frmUser).bringToFront();
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animAngle, animScaleX, animScaleY, animX, animY, animFadeIn);
			set.setDuration(delay + duration);
			// Only the first four cards get a staggered start
			if (delay < 50 * 4) {
				set.setStartDelay(delay);
				delay = delay + 50;
			}
			set.start();
		}
	}

	/**
	 * Returns symmetric offsets around 0, sorted from negative to positive. With 13 or fewer cards
	 * the step is scaledSpacing(45). Above that the step is additionalSpacing / (cardCount + 1); for example,
	 * 15 cards and 800 give a step of 50.
	 */
	public static ArrayList<Float> computeSpreadOffsets(int cardCount, float additionalSpacing) {
		ArrayList<Float> offsets = new ArrayList<Float>();
		// An even count puts no card at the centre. For 4 cards with step s, the offsets are
		// -1.5s, -0.5s, 0.5s, 1.5s.
		if (cardCount % 2 == 0) {
			float totalOffset;
			if (cardCount <= 13)
				totalOffset = BaseGameActivity.scaledSpacing(45);
			else
				totalOffset = additionalSpacing / (cardCount + 1);
			for (int i = 0; i < cardCount / 2; i++) {
				float coordinate = i * totalOffset + totalOffset / 2;
				offsets.add(coordinate);
				offsets.add(0, -coordinate);
			}
		} else {
			float totalOffset;
			if (cardCount <= 13)
				totalOffset = BaseGameActivity.scaledSpacing(45);
			else
				totalOffset = additionalSpacing / (cardCount + 1);
			// An odd count keeps one card at 0. For 3 cards the offsets are -s, 0, s.
			offsets.add(0f);
			for (int i = 0; i < cardCount / 2; i++) {
				float coordinate = (i + 1) * totalOffset;
				offsets.add(coordinate);
				offsets.add(0, -coordinate);
			}
		}
		return offsets;
	}

	private void removeHighlightView() {
		// The reference is cleared only when the view had a parent. A detached view stays
		// referenced, just hidden.
		if (centerCardView != null) {
			centerCardView.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) centerCardView.getParent();
			if (parent != null) {
				parent.removeView(centerCardView);
				centerCardView = null;
			}
		}
	}

	/**
	 * Returns sin(angle) * radius for a fan centred on 90 degrees. Right-side angles drop by 8 and
	 * left-side angles rise by 10, so the fan is not symmetric. The list holds 1 + 2 * (cardCount
	 * / 2) values. For 4 cards the angles are 110, 100, 90, 82 and 74, which is one value more
	 * than cardCount when the count is even.
	 */
	private static ArrayList<Float> computeArcOffsets(int cardCount, float radius) {
		ArrayList<Integer> angles = new ArrayList<Integer>();
		ArrayList<Float> offsets = new ArrayList<Float>();
		int step = 10;
		int fanOffset = 8;
		angles.add(90);
		offsets.add((float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))) * radius);
		for (int i = 0; i < cardCount / 2; i++) {
			angles.add(angles.get(angles.size() - 1) - fanOffset);
			offsets.add((float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))) * radius);
			angles.add(0, angles.get(0) + step);
			offsets.add(0, (float) Math.sin(Math.toRadians(angles.get(0))) * radius);
		}
		return offsets;
	}

	final void pulseContainer(final int seat, final GameEventCallbacks startGameIfRequired) {

		// Any seat other than 0 fires the callback immediately without animating. The branches
		// below therefore only run for seat 0.
		if (seat != 0) {
			if (startGameIfRequired != null)
				startGameIfRequired.onStart();
			return;
		}
		View container = null;
		ArrayList<View> views = new ArrayList<>();
		if (seat == 0) {
			container = findViewById(R.id.frmBottomContainer);
			if (playerHands.get(0).getCards().size() > 0) {
				views.addAll(playerHands.get(0).getCards());
			}
		} else if (seat == 1) {
			container = findViewById(R.id.frmLeftContainer);
			if (playerHands.get(1).getCards().size() > 0) {
				views.addAll(playerHands.get(1).getCards());
			}
		} else if (seat == 2) {
			container = findViewById(R.id.frmTopContainer);
			if (playerHands.get(2).getCards().size() > 0) {
				views.addAll(playerHands.get(2).getCards());
			}
		} else if (seat == 3) {
			container = findViewById(R.id.frmRightContainer);
			if (playerHands.get(3).getCards().size() > 0) {
				views.addAll(playerHands.get(3).getCards());
			}
		}
		if (seat != 0) {
			if (views.size() > 0) {
				ObjectAnimator animationX = null;
				ObjectAnimator animationY = null;
				for (int i = 0; i < views.size(); i++) {
					animationX = ObjectAnimator.ofFloat(views.get(i), View.SCALE_X, selectedScale, selectedScale + 0.06f, selectedScale);
					animationY = ObjectAnimator.ofFloat(views.get(i), View.SCALE_Y, selectedScale, selectedScale + 0.06f, selectedScale);
					AnimatorSet set = new AnimatorSet();
					set.playTogether(animationX, animationY);
					set.setInterpolator(new LinearInterpolator());
					set.setDuration(300);
					set.start();
				}
			}
		}
		ObjectAnimator animationX = ObjectAnimator.ofFloat(container, View.SCALE_X, 1.0f, 1.2f, 1.0f);
		ObjectAnimator animationY = ObjectAnimator.ofFloat(container, View.SCALE_Y, 1.0f, 1.2f, 1.0f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animationX, animationY);
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(300);
		// The callback fires only after the 300 ms pulse ends.
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (startGameIfRequired != null) {
					startGameIfRequired.onStart();
				}
			}
		});
		set.start();
	}

	private void animateCardsIn() {
		int numberOfCards = playerHands.get(0).getCards().size();
		final ArrayList<AnimatorSet> animatorList = new ArrayList<>();
		// The sets are built from the last card down. Card 0 is therefore the final entry and
		// starts last, at 27 * (n - 1) ms.
		for (int i = numberOfCards - 1; i >= 0; i--) {
			final int position = i;
			final TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
			ObjectAnimator animationX1 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
			ObjectAnimator animationX2 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
			// The flip is scale 0 then scale 1, with the face changed at the midpoint. Only card
			// 0's end triggers the reveal, then the bid dialog after 200 ms, then bidding after
			// another 500 ms.
			animationX2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					card.showBlankCard();
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (position == 0) {
						revealHand();
						if (uiHandler != null) {
							uiHandler.postDelayedOrQueue(new Runnable() {
								@Override
								public void run() {
									showBidOrRedealDialog(new GameEventCallbacks() {
										@Override
										public void onStart() {
											super.onStart();
											if (uiHandler != null) {
												uiHandler.postDelayedOrQueue(new Runnable() {
													@Override
													public void run() {
														continueBidding(currentTrick, 0);
													}
												}, 500);
											}
											revealHand();
										}
									});
								}
							}, 200);
						}
					}
				}
			});
			AnimatorSet animSet = new AnimatorSet();
			animSet.play(animationX2).after(animationX1);
			animSet.setDuration(150);
			animatorList.add(animSet);
		}
		for (int i = 0; i < animatorList.size(); i++) {
			animatorList.get(i).setStartDelay(27 * i);
			animatorList.get(i).start();
		}
	}

	// Counts complete groups of four cards of the given rank, removing each found group before searching again
	private int countQuads(ArrayList<TrickCardView> cards, int rank) {
		int quadCount = 0;
		ArrayList<TrickCardView> group = new ArrayList<>();
		ArrayList<TrickCardView> remainingCards = new ArrayList<>(cards);
		Collections.sort(remainingCards, new RankComparator());
		int targetRank = -1;
		boolean retry = true;
		// Each found quad is removed and the scan restarts from the top, so a second set of the
		// same rank can also be counted. This repeats until a pass finds nothing.
		while (retry) {
			retry = false;
			for (int i = 0; i < remainingCards.size(); i++) {
				TrickCardView card = remainingCards.get(i);
				if (targetRank == -1) {
					targetRank = card.getRank();
					group.add(card);
				} else if (card.getRank() == targetRank) {
					// A card whose suit is already in the group is skipped. A duplicate card
					// therefore never counts twice toward one quad.
					if (isSuitAbsent(card, group)) {
						group.add(card);
					}
				} else {
					// The rank changed. A finished group is counted only if it is four cards of
					// the requested rank; any other group is dropped and a new one starts with
					// this card.
					if (group.size() == 4 && group.get(0).getRank() == rank) {
						quadCount++;
						for (int j = 0; j < group.size(); j++) {
							remainingCards.remove(group.get(j));
						}
						group.clear();
						retry = true;
						break;
					} else {
						targetRank = card.getRank();
						group.clear();
						group.add(card);
					}
				}
			}
			// Handles a group that runs to the end of the list, where no rank change triggers the
			// check inside the loop.
			if (group.size() == 4 && group.get(0).getRank() == rank) {
				quadCount++;
				for (int j = 0; j < group.size(); j++) {
					remainingCards.remove(group.get(j));
				}
				group.clear();
				retry = true;
			}
		}
		return quadCount;
	}

	/**
	 * Counts the held cards of rank 1, 2 or 3. As a side effect, bidTurn ends up holding the rank
	 * of the last card the map iteration visits.
	 */
	private int countLowRanks() {
		int bidPoints = 0;
		for (Integer key : trickCards2.keySet()) {
			TrickCardView card = trickCards2.get(key);
			int rank = card.getRank();
			bidTurn = rank;
			if (rank == 1 || rank == 2 || rank == 3) {
				bidPoints++;
			}
		}
		return bidPoints;
	}

	// True when the list holds at least requiredCount of the distinct ranks 1 to 5
	private static boolean hasDistinctRanks(ArrayList<TrickCardView> cards, int requiredCount) {
		// Fewer cards than required can never reach the count.
		if (cards.size() < requiredCount) {
			return false;
		}
		int distinctRankCount = 0;
		boolean flag1 = false;
		boolean flag2 = false;
		boolean flag3 = false;
		boolean flag4 = false;
		boolean flag5 = false;
		// Each of ranks 1 to 5 adds at most once, however many copies are present. Other ranks are
		// ignored.
		for (int i = 0; i < cards.size(); i++) {
			if (!flag1 && cards.get(i).getRank() == 1) {
				distinctRankCount++;
				flag1 = true;
			} else if (!flag2 && cards.get(i).getRank() == 2) {
				distinctRankCount++;
				flag2 = true;
			} else if (!flag3 && cards.get(i).getRank() == 3) {
				distinctRankCount++;
				flag3 = true;
			} else if (!flag4 && cards.get(i).getRank() == 4) {
				distinctRankCount++;
				flag4 = true;
			} else if (!flag5 && cards.get(i).getRank() == 5) {
				distinctRankCount++;
				flag5 = true;
			}
		}
		if (distinctRankCount >= requiredCount) {
			ArrayList<TrickCardView> specialCards = new ArrayList<>();
			return true;
		}
		return false;
	}
// Flag =================================== CPU PlayingPinochle Logic =====================================
	// Picks the card a computer player throws, based on how many cards are already in the trick.
	final TrickCardView getBestCardToThrow(ArrayList<TrickCardView> cardsList1, int compPlayerId_6) {

		if(GameUtils.soundEnabled)
			Log.d("PLAYING__","getBestCardToThrow: "+cardsList1+"-"+compPlayerId_6);
		
		TrickCardView fOne = parseCard("f-1");
		TrickCardView lOne = parseCard("l-1");
		TrickCardView cOne = parseCard("c-1");
		TrickCardView kOne = parseCard("k-1");
		TrickCardView fTwo = parseCard("f-2");
		TrickCardView lTwo = parseCard("l-2");
		TrickCardView cTwo = parseCard("c-2");
		TrickCardView kTwo = parseCard("k-2");
		TrickCardView fThree= parseCard("f-3");
		TrickCardView lThree = parseCard("l-3");
		TrickCardView cThree = parseCard("c-3");
		TrickCardView kThree = parseCard("k-3");

		// Sorting ascending by getRank() means index 0 holds the strongest card and the last index
		// the weakest, which the later loops rely on when they scan from either end.
		Collections.sort(cardsList1, new RankComparator());
		
		ArrayList<TrickCardView> lCards = new ArrayList(); ArrayList<TrickCardView> kCards = new ArrayList();
		ArrayList<TrickCardView> cCards = new ArrayList(); ArrayList<TrickCardView> fCards = new ArrayList();
		for (TrickCardView i : cardsList1) {
			TrickCardView card = i;
			if (card.getSuit().contentEquals("k")) {
				kCards.add(card);
			} else if (card.getSuit().contentEquals("l")) {
				lCards.add(card);
			} else if (card.getSuit().contentEquals("c")) {
				cCards.add(card);
			} else if (card.getSuit().contentEquals("f")) {
				fCards.add(card);
			}
		}
		// The branch taken depends on how many cards are already in the trick: zero means this
		// player leads, and one to three means it follows.
		if (trickCards2.size() == 0) {

			Collections.sort(cardsList1, new RankComparator());

			if (trumpSuit.contentEquals("k")) {
				if (containsCard(cardsList1, kOne)) {
					return findMatchingCard(cardsList1, kOne);
				} else if (containsCard(cardsList1, kTwo) && hasDuplicateCard(kOne)) {
					return findMatchingCard(cardsList1, kTwo);
				} else if (containsCard(cardsList1, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne)) {
					return findMatchingCard(cardsList1, kThree);
				}
			} else if (trumpSuit.contentEquals("l")) {
				if (containsCard(cardsList1, lOne)) {
					return findMatchingCard(cardsList1, lOne);
				} else if (containsCard(cardsList1, lTwo) && hasDuplicateCard(lOne)) {
					return findMatchingCard(cardsList1, lTwo);
				} else if (containsCard(cardsList1, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne)) {
					return findMatchingCard(cardsList1, lThree);
				}
			} else if (trumpSuit.contentEquals("c")) {
				if (containsCard(cardsList1, cOne)) {
					return findMatchingCard(cardsList1, cOne);
				} else if (containsCard(cardsList1, cTwo) && hasDuplicateCard(cOne)) {
					return findMatchingCard(cardsList1, cTwo);
				} else if (containsCard(cardsList1, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne)) {
					return findMatchingCard(cardsList1, cThree);
				}
			} else if (trumpSuit.contentEquals("f")) {
				if (containsCard(cardsList1, fOne)) {
					return findMatchingCard(cardsList1, fOne);
				} else if (containsCard(cardsList1, fTwo) && hasDuplicateCard(fOne)) {
					return findMatchingCard(cardsList1, fTwo);
				} else if (containsCard(cardsList1, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne)) {
					return findMatchingCard(cardsList1, fThree);
				}
			}

			if (!trumpSuit.contentEquals("k")) {
				if (containsCard(cardsList1, kOne)) {
					return findMatchingCard(cardsList1, kOne);
				} else if (containsCard(cardsList1, kTwo) && hasDuplicateCard(kOne) && !isSuitViolation(kOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, kTwo);
				} else if (containsCard(cardsList1, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne) && !isSuitViolation(kOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, kThree);
				}
			}
			if (!trumpSuit.contentEquals("l")) {
				if (containsCard(cardsList1, lOne)) {
					return findMatchingCard(cardsList1, lOne);
				} else if (containsCard(cardsList1, lTwo) && hasDuplicateCard(lOne) && !isSuitViolation(lOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, lTwo);
				} else if (containsCard(cardsList1, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne) && !isSuitViolation(lOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, lThree);
				}
			}
			if (!trumpSuit.contentEquals("c")) {
				if (containsCard(cardsList1, cOne)) {
					return findMatchingCard(cardsList1, cOne);
				} else if (containsCard(cardsList1, cTwo) && hasDuplicateCard(cOne) && !isSuitViolation(cOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, cTwo);
				} else if (containsCard(cardsList1, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne) && !isSuitViolation(cOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, cThree);
				}
			}
			if (!trumpSuit.contentEquals("f")) {
				if (containsCard(cardsList1, fOne)) {
					return findMatchingCard(cardsList1, fOne);
				} else if (containsCard(cardsList1, fTwo) && hasDuplicateCard(fOne) && !isSuitViolation(fOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, fTwo);
				} else if (containsCard(cardsList1, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne) && !isSuitViolation(fOne, compPlayerId_6)) {
					return findMatchingCard(cardsList1, fThree);
				}
			}
			// With no sure winner to lead, this scans from the weakest card upward and leads the
			// first card that is neither trump nor reported high by isHighRank.
			for (int i = cardsList1.size() - 1; i >= 0; i--) {
				if (!cardsList1.get(i).getSuit().contentEquals(trumpSuit) && !isHighRank(cardsList1.get(i))) {
					return cardsList1.get(i);
				}
			}
			// If every card is trump or high, the weakest card is led; this and the other size()-1
			// reads throw when the hand is empty.
			return cardsList1.get(cardsList1.size() - 1);
		} else if (trickCards2.size() == 1) {

			TrickCardView currentHighestCard = null, leadingCard = null;
			// Map iteration order decides which card is taken as leadingCard, so the trick map's
			// order must match play order or the led suit is misread.
			for (Integer key : trickCards2.keySet()) {
				boolean condition;
				// The highest card so far is replaced by a lower rank of the same suit, a
				// lower-ranked trump, or any trump over a non-trump, so a lower getRank() value
				// counts as the stronger card throughout this method.
				condition = currentHighestCard != null && (trickCards2.get(key).getRank() < currentHighestCard.getRank() && trickCards2.get(key).getSuit().contentEquals(currentHighestCard.getSuit())
						|| trickCards2.get(key).getRank() < currentHighestCard.getRank()
						&& trickCards2.get(key).getSuit().contentEquals(trumpSuit) || trickCards2.get(key).getSuit().contentEquals(trumpSuit)
						&& !currentHighestCard.getSuit().contentEquals(trumpSuit));
				if (condition || currentHighestCard == null) {
					currentHighestCard = trickCards2.get(key);
				}

				if (leadingCard == null) {
					leadingCard = trickCards2.get(key);
				}
			}
			
			String suit =null;
			ArrayList suitCards = null;
			// If the led suit is none of the four letters, suitCards stays null and the size check
			// below throws.
			if (leadingCard.getSuit().contentEquals("l")) {
				suit="l";
				suitCards = lCards;
			} else if (leadingCard.getSuit().contentEquals("f")) {
				suit="f";
				suitCards = fCards;
			} else if (leadingCard.getSuit().contentEquals("k")) {
				suit="k";
				suitCards = kCards;
			} else if (leadingCard.getSuit().contentEquals("c")) {
				suit="c";
				suitCards = cCards;
			} 

			// Following suit: a sure-winning high card is played only when it outranks, meaning
			// has a lower rank value than, the current best card.
			if (suitCards.size() > 0) {
				if (suit.contentEquals("f")) {
					if (containsCard(suitCards, fOne) && currentHighestCard.getRank() > fOne.getRank()) {
						return findMatchingCard(suitCards, fOne);
					} else if (containsCard(suitCards, fTwo) && hasDuplicateCard(fOne) && currentHighestCard.getRank() > fTwo.getRank()) {
						return findMatchingCard(suitCards, fTwo);
					} else if (containsCard(suitCards, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne)  && currentHighestCard.getRank() > fThree.getRank()) {
						return findMatchingCard(suitCards, fThree);
					}
				}
				if (suit.contentEquals("l")) {
					if (containsCard(suitCards, lOne) && currentHighestCard.getRank() > lOne.getRank()) {
						return findMatchingCard(suitCards, lOne);
					} else if (containsCard(suitCards, lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lTwo.getRank()) {
						return findMatchingCard(suitCards, lTwo);
					} else if (containsCard(suitCards, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lThree.getRank()) {
						return findMatchingCard(suitCards, lThree);
					}
				}
				if (suit.contentEquals("c")) {
					if (containsCard(suitCards, cOne) && currentHighestCard.getRank() > cOne.getRank()) {
						return findMatchingCard(suitCards, cOne);
					} else if (containsCard(suitCards, cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cTwo.getRank()) {
						return findMatchingCard(suitCards, cTwo);
					} else if (containsCard(suitCards, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cThree.getRank()) {
						return findMatchingCard(suitCards, cThree);
					}
				}
				if (suit.contentEquals("k")) {
					if (containsCard(suitCards, kOne) && currentHighestCard.getRank() > kOne.getRank()) {
						return findMatchingCard(suitCards, kOne);
					} else if (containsCard(suitCards, kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kTwo.getRank()) {
						return findMatchingCard(suitCards, kTwo);
					} else if (containsCard(suitCards, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kThree.getRank()) {
						return findMatchingCard(suitCards, kThree);
					}
				}
				// Otherwise the first card in the led suit that beats the current best is played,
				// falling back to the weakest card in that suit when none does.
				for (int i = 0; i < suitCards.size(); i++) {
					if (((TrickCardView) suitCards.get(i)).getRank() < currentHighestCard.getRank()) {
						return (TrickCardView) suitCards.get(i);
					}
				}
				return (TrickCardView) suitCards.get(suitCards.size() - 1);
			} else {

				// This empty list is replaced in every branch where trumpSuit is one of the four
				// letters, so it only matters when trumpSuit holds some other value.
				suitCards = new ArrayList();

				if (trumpSuit.contentEquals("k")) {
					suitCards = kCards;
				} else if (trumpSuit.contentEquals("l")) {
					suitCards = lCards;
				} else if (trumpSuit.contentEquals("f")) {
					suitCards = fCards;
				} else if (trumpSuit.contentEquals("c")) {
					suitCards = cCards;
				}

				if (suitCards.size() > 0) {
					// Void in the led suit: trumping with the strongest trump at index 0 wins the
					// trick outright.
					Collections.sort(suitCards, new RankComparator());
					return (TrickCardView) suitCards.get(0);
				} else {
					// With no trump either, the weakest card whose rank is above 3 is discarded,
					// so the three strongest ranks are held back when possible.
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() > 3) {
							return cardsList1.get(i);
						}
					}
					return cardsList1.get(cardsList1.size() - 1);
				}
			}
		} else if (trickCards2.size() == 2) {

			// compPlayerId_7 is the seat of this player's partner: 2 maps to 0, 1 to 3, 3 to 1,
			// and any other seat, including 0, maps to 0.
			int compPlayerId_7;
			if (compPlayerId_6 == 2) {
				compPlayerId_7 = 0;
			} else if (compPlayerId_6 == 1) {
				compPlayerId_7 = 3;
			} else if (compPlayerId_6 == 3) {
				compPlayerId_7 = 1;
			} else {
				compPlayerId_7 = 0;
			}

			for (int i = 0; i < cardsList1.size(); i++) {

				TrickCardView bCard = cardsList1.get(i);
				// When the partner is already winning with a rank-1 or rank-2 card, a lower card
				// of the same suit is added to the partner's trick. The partner's card is read
				// from trickCards2 by seat, so trickCards2 must hold an entry for that seat or the
				// rank lookup throws.
				if (bCard.getRank() == 2 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 2
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				}
			}
			TrickCardView currentHighestCard = null, leadingCard = null;
			for (Integer key : trickCards2.keySet()) {

				boolean condition;
				condition = currentHighestCard != null && (trickCards2.get(key).getRank() < currentHighestCard.getRank() && trickCards2.get(key).getSuit().contentEquals(currentHighestCard.getSuit())
						|| trickCards2.get(key).getRank() < currentHighestCard.getRank()
						&& trickCards2.get(key).getSuit().contentEquals(trumpSuit) || trickCards2.get(key).getSuit().contentEquals(trumpSuit)
						&& !currentHighestCard.getSuit().contentEquals(trumpSuit));

				if (condition || currentHighestCard == null) {
					currentHighestCard = trickCards2.get(key);
				}

				if (leadingCard == null) {
					leadingCard = trickCards2.get(key);
				}
			}
			
			String suit =null;
			ArrayList suitCards = null;
			if (leadingCard.getSuit().contentEquals("l")) {
				suit="l";
				suitCards = lCards;
			} else if (leadingCard.getSuit().contentEquals("f")) {
				suit="f";
				suitCards = fCards;
			} else if (leadingCard.getSuit().contentEquals("k")) {
				suit="k";
				suitCards = kCards;
			} else if (leadingCard.getSuit().contentEquals("c")) {
				suit="c";
				suitCards = cCards;
			} 

			if (suitCards.size() > 0) {
				if (suit.contentEquals("f")) {
					// A sure winner in the led suit is played only when the best card so far is in
					// the led suit or is not trump, since a trumped trick cannot be won by
					// following suit.
					if (containsCard(suitCards, fOne) && currentHighestCard.getRank() > fOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, fOne);
					}
					else if (containsCard(suitCards, fTwo) && hasDuplicateCard(fOne) && currentHighestCard.getRank() > fTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, fTwo);
					}
					else if (containsCard(suitCards, fThree) && hasDuplicateCard(fTwo) && hasDuplicateCard(fOne)  && currentHighestCard.getRank() > fThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, fThree);
					}
				}
				if (suit.contentEquals("l")) {
					if (containsCard(suitCards, lOne) && currentHighestCard.getRank() > lOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, lOne);
					} else if (containsCard(suitCards, lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, lTwo);
					} else if (containsCard(suitCards, lThree) && hasDuplicateCard(lTwo) && hasDuplicateCard(lOne) && currentHighestCard.getRank() > lThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, lThree);
					}
				}
				if (suit.contentEquals("c")) {
					if (containsCard(suitCards, cOne) && currentHighestCard.getRank() > cOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, cOne);
					} else if (containsCard(suitCards, cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, cTwo);
					} else if (containsCard(suitCards, cThree) && hasDuplicateCard(cTwo) && hasDuplicateCard(cOne) && currentHighestCard.getRank() > cThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, cThree);
					}
				}
				if (suit.contentEquals("k")) {
					if (containsCard(suitCards, kOne) && currentHighestCard.getRank() > kOne.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, kOne);
					} else if (containsCard(suitCards, kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kTwo.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, kTwo);
					} else if (containsCard(suitCards, kThree) && hasDuplicateCard(kTwo) && hasDuplicateCard(kOne) && currentHighestCard.getRank() > kThree.getRank()
							&& (currentHighestCard.getSuit().contentEquals(leadingCard.getSuit()) || !currentHighestCard.getSuit().contentEquals(trumpSuit))) {
						return findMatchingCard(suitCards, kThree);
					}
				}
				for (int i = 0; i < suitCards.size(); i++) {
					if (((TrickCardView) suitCards.get(i)).getRank() < currentHighestCard.getRank()) {
						return (TrickCardView) suitCards.get(i);
					}
				}
				return (TrickCardView) suitCards.get(suitCards.size() - 1);
			} else {

				ArrayList suitCards2 = new ArrayList();

				if (trumpSuit.contentEquals("k")) {
					suitCards2 = kCards;
				} else if (trumpSuit.contentEquals("l")) {
					suitCards2 = lCards;
				} else if (trumpSuit.contentEquals("f")) {
					suitCards2 = fCards;
				} else if (trumpSuit.contentEquals("c")) {
					suitCards2 = cCards;
				}
				if (suitCards2.size() > 0) {
					Collections.sort(suitCards2, new RankComparator());

					// If the trick has already been trumped, the weakest trump that still beats it
					// is chosen; if none beats it, the lowest trump is thrown.
					if (currentHighestCard.getSuit().contentEquals(trumpSuit)) {
						for (int i = 0; i < suitCards2.size(); i++) {
							if (((TrickCardView) suitCards2.get(i)).getRank() < currentHighestCard.getRank()) {
								return (TrickCardView) suitCards2.get(i);
							}
						}
						return (TrickCardView) suitCards2.get(suitCards2.size() - 1);
					} else {
						// If nobody has trumped yet, the strongest trump is played.
						return (TrickCardView) suitCards2.get(0);
					}
				} else {
					// When void in both the led suit and trump and the partner is winning, the
					// weakest card of rank 3 or lower is given to the partner's trick; otherwise
					// it falls back to the weakest card above rank 3.
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() <= 3 && findWinningCardIndex() == compPlayerId_7) {
							return cardsList1.get(i);
						}
					}
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() > 3) {
							return cardsList1.get(i);
						}
					}
					return cardsList1.get(cardsList1.size() - 1);
				}
			}
		} else if (trickCards2.size() == 3) {

			Set<Integer> keys = trickCards2.keySet();
			int compPlayerId_7;
			if (compPlayerId_6 == 2) {
				compPlayerId_7 = 0;
			} else if (compPlayerId_6 == 1) {
				compPlayerId_7 = 3;
			} else if (compPlayerId_6 == 3) {
				compPlayerId_7 = 1;
			} else {
				compPlayerId_7 = 0;
			}

			for (int i = 0; i < cardsList1.size(); i++) {

				TrickCardView bCard = cardsList1.get(i);
				if (bCard.getRank() == 2 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 1
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				} else if (bCard.getRank() == 3 && trickCards2.get(compPlayerId_7).getRank() == 2
						&& trickCards2.get(compPlayerId_7).getSuit().contentEquals(bCard.getSuit()) && findWinningCardIndex() == compPlayerId_7) {
					return cardsList1.get(i);
				}
			}
			TrickCardView currentHighestCard = null, leadingCard = null;
			for (Integer key : keys) {
				boolean condition = currentHighestCard != null
						&& (trickCards2.get(key).getRank() < currentHighestCard.getRank() && trickCards2.get(key).getSuit().contentEquals(currentHighestCard.getSuit())
								|| trickCards2.get(key).getRank() < currentHighestCard.getRank()
								&& trickCards2.get(key).getSuit().contentEquals(trumpSuit) || trickCards2.get(key).getSuit().contentEquals(trumpSuit)
								&& !currentHighestCard.getSuit().contentEquals(trumpSuit));

				if (condition || currentHighestCard == null) {
					currentHighestCard = trickCards2.get(key);
				}

				if (leadingCard == null) {
					leadingCard = trickCards2.get(key);
				}
			}
			
			ArrayList suitCards = null;
			if (leadingCard.getSuit().contentEquals("l")) {
				suitCards = lCards;
			} else if (leadingCard.getSuit().contentEquals("f")) {
				suitCards = fCards;
			} else if (leadingCard.getSuit().contentEquals("k")) {
				suitCards = kCards;
			} else if (leadingCard.getSuit().contentEquals("c")) {
				suitCards = cCards;
			} 

			if (suitCards.size() > 0) {
				// As the last card of the trick, if an off-suit trump is already winning,
				// following suit cannot win, so the weakest card of the suit is thrown.
				Collections.sort(suitCards, new RankComparator());
				if (currentHighestCard.getSuit().contentEquals(trumpSuit) && !leadingCard.getSuit().contentEquals(currentHighestCard.getSuit())) {
					return (TrickCardView) suitCards.get(suitCards.size() - 1);
				} else {
					// Otherwise the first card in the led suit that beats the current best is
					// played, since the trick closes after this card.
					for (int i = 0; i < suitCards.size(); i++) {
						if (((TrickCardView) suitCards.get(i)).getRank() < currentHighestCard.getRank()) {
							return (TrickCardView) suitCards.get(i);
						}
					}
					return (TrickCardView) suitCards.get(suitCards.size() - 1);
				}
			} else {

				ArrayList suitCards2 = new ArrayList();

				if (trumpSuit.contentEquals("k")) {
					suitCards2 = kCards;
				} else if (trumpSuit.contentEquals("l")) {
					suitCards2 = lCards;
				} else if (trumpSuit.contentEquals("f")) {
					suitCards2 = fCards;
				} else if (trumpSuit.contentEquals("c")) {
					suitCards2 = cCards;
				}

				if (suitCards2.size() > 0) {
					Collections.sort(suitCards2, new RankComparator());

					if (currentHighestCard.getSuit().contentEquals(trumpSuit)) {
						for (int i = 0; i < suitCards2.size(); i++) {
							if (((TrickCardView) suitCards2.get(i)).getRank() < currentHighestCard.getRank()) {
								return (TrickCardView) suitCards2.get(i);
							}
						}
						return (TrickCardView) suitCards2.get(suitCards2.size() - 1);
					} else {
						return (TrickCardView) suitCards2.get(0);
					}
				} else {
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() <= 3 && findWinningCardIndex() == compPlayerId_7) {
							return cardsList1.get(i);
						}
					}
					for (int i = cardsList1.size() - 1; i >= 0; i--) {
						if (cardsList1.get(i).getRank() > 3) {
							return cardsList1.get(i);
						}
					}
					return cardsList1.get(cardsList1.size() - 1);
				}
			}
		}
		// Reached only when the trick has more than three cards or a branch falls through; the
		// weakest card is returned.
		return cardsList1.get(cardsList1.size() - 1);
	}

    // Moves the passed cards into the bottom user's hand, then either starts the exchange
    // or continues to the melds.
    private void collectPassedCards() {
        // Each passed card loses its touch listener before joining seat 2's hand, so it can't be
        // dragged or played while the hand re-lays out.
        for (int i3 = 0; i3 < passingCards.size(); i3++) {
            TrickCardView card = passingCards.get(i3);
            card.setOnTouchListener(null);
            playerHands.get(2).getCards().add(card);
        }
        // The hand is animated over 500 ms, which matches the 500 ms delay below before
        // passedCards is cleared and the next step runs.
        animateCardsToPosition(2, 500);
        // This uses a plain Handler, not gameHandler, so the views are brought to the front at 250
        // ms even when gameHandler is null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // lin4Cards goes to the front first, and the user's cards go above it after that;
                // reversing the two calls would leave the container covering the cards.
                PlayingPinochle.this.findViewById(R.id.lin4Cards).bringToFront();
                PlayingPinochle.this.bringUserCardsToFront();
            }
        }, 250L);
        // gameHandler is static and may be null; when it is, passedCards is never cleared and
        // neither the exchange nor the melds dialog starts.
        ActivityHandler activityHandler = uiHandler;
        if (activityHandler != null) {
            activityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared only after the move animation has had its 500 ms, so the
                    // cards are out of it before another pass can fill it.
                    PlayingPinochle.this.passingCards.clear();
                    // firstRoundDone works as a one-shot latch, as in moveSelectedCards. The first
                    // collection sets it and starts the exchange, and any later collection goes to
                    // the melds. Auto-unboxing here throws if the field was never set.
                    if (!PlayingPinochle.this.firstRoundDone) {
                        PlayingPinochle.this.firstRoundDone = Boolean.TRUE;
                        PlayingPinochle.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The exchange starts 1 s after the latch is set, so the total
                                // delay after collection is 1.5 s.
                                PlayingPinochle.this.exchangeCards(Boolean.TRUE);
                            }
                        }, 1000L);
                    } else {
                        // The melds dialog opens only on a collection that happens after the
                        // exchange has already run once.
                        PlayingPinochle.this.showMeldsDialog(false);
                    }
                }
            }, 500L);
        }
    }

    // True when every card of the second list matches the card at the same index of the first
    // list by rank and suit; false for an empty second list.
    private boolean matchesCards(ArrayList<TrickCardView> list, ArrayList<TrickCardView> list1) {
        // This starts false so that an empty list1 gives false, not a vacuous true.
        boolean matched = false;
        // Only list1.size() bounds the loop, so list must be at least as long as list1 or the
        // index goes out of range. Extra cards in list are ignored.
        for (int i3 = 0; i3 < list1.size(); i3++) {
            if (list1.get(i3).getRank() != list.get(i3).getRank()
                    || !list1.get(i3).getSuit().contentEquals(list.get(i3).getSuit())) {
                return false;
            }
            matched = true;
        }
        return matched;
    }

    // Returns the bid for a seat, or -1 when the hand is worth less than 25 points.
    private int getWinningBid(int seatIndex, ArrayList<TrickCardView> list) {
        // The threshold is checked on the float score, and the bid is the score truncated toward
        // zero. For example, 31.7 gives 31, and 24.9 gives -1 even though it is close to 25.
        float points = evaluateHandPoints(seatIndex, list);
        if (GameUtils.DEBUG) {
            Log.d(GameUtils.TAG, "SeatIndex || " + seatIndex + " || Total Bid Counter ----> " + points);
        }
        // -1 marks a pass, so callers must treat any negative value as "no bid", not as a number.
        if (points >= 25.0F) {
            return (int) points;
        }
        return -1;
    }

    /**
     * Selecting a card removes its touch listener before it is played, so a second touch can't
     * play the same card twice.
     */
    public void selectCard(TrickCardView card) {
        card.setOnTouchListener(null);
        card.setSelected(true);
        playCardToTrick(card);
    }

    // Builds "suit-label-rank" strings for the given cards.
    ArrayList<String> getCardLabels(ArrayList<TrickCardView> list) {
        ArrayList<String> list1 = new ArrayList<>();
        // label is declared outside the loop, so a rank outside 1..6 reuses the previous card's
        // label, or "" for the first card. The numeric rank is still appended, so the output shows
        // the real value.
        String label = "";
        for (int i3 = 0; i3 < list.size(); i3++) {
            // Ranks go 1=A, 2=10, 3=K, 4=Q, 5=J, 6=9; for example a rank-2 card gives
            // "<suit>-10-2".
            if (list.get(i3).getRank() == 1) {
                label = "A";
            } else if (list.get(i3).getRank() == 2) {
                label = "10";
            } else if (list.get(i3).getRank() == 3) {
                label = "K";
            } else if (list.get(i3).getRank() == 4) {
                label = "Q";
            } else if (list.get(i3).getRank() == 5) {
                label = "J";
            } else if (list.get(i3).getRank() == 6) {
                label = "9";
            }
            list1.add(list.get(i3).getSuit() + "-" + label + "-" + list.get(i3).getRank());
        }
        return list1;
    }

    // Stores a finished trick; the first key of the map is the seat that led it.
    public void recordTrick(int winnerSeatIndex, Map<Integer, TrickCardView> map, int userTeamPoints, int oppoTeamPoints) {
        TrickData trickData = new TrickData();
        // The cards are copied into a LinkedHashMap so the trick keeps the play order and later
        // changes to the caller's map don't affect history.
        Map<Integer, TrickCardView> map1 = new LinkedHashMap<>();
        map1.putAll(map);
        // The leader is taken as the first key of the caller's map, so that map must iterate in
        // play order, for example a LinkedHashMap. An empty map throws NoSuchElementException
        // here.
        trickData.setLeadSeat(map.keySet().iterator().next());
        trickData.setCardsBySeat(map1);
        trickData.setWinnerSeat(winnerSeatIndex);
        trickData.setUserTeamPoints(userTeamPoints);
        trickData.setOppoTeamPoints(oppoTeamPoints);
        meldList.add(trickData);
        // last is the index of the trick just added and is used only by the debug logging below.
        int last = meldList.size() - 1;
        if (GameUtils.DEBUG) {
            Log.d("L!!getFirstTurn", "" + meldList.get(last).getLeadSeat());
            Log.d("L!!getStaticCards", "" + meldList.get(last).getCardsBySeat().toString());
            Log.d("L!!getWinnerSeatIndex", "" + meldList.get(last).getWinnerSeat());
            Log.d("L!!getUSERTEAMPOINTS", "" + meldList.get(last).getUserTeamPoints());
            Log.d("L!!getOPPOTEAMPOINTS", "" + meldList.get(last).getOppoTeamPoints());
        }
    }

    public void applyPlayerLayouts() {
        // Every size in this method is a design value divided by its base unit and multiplied by
        // the scaled unit, so the proportions stay the same on every screen. For example, with
        // scaledPx(40) = 80, the bottom margin is 110*80/40 = 220.
        int size40Unit = scaledPx((int) (40));

        FrameLayout.LayoutParams lpFrmBottomContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomContainer).getLayoutParams();
        // Integer division happens after the multiplication, so rounding loses at most 1 px.
        // Reversing the order (110/40 = 2) would shrink the margin noticeably.
        lpFrmBottomContainer.bottomMargin = 110 * size40Unit / 40;
        lpFrmBottomContainer.leftMargin = 30 * size40Unit / 40;


        int size32Unit = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatar = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        lpfrmAvatar.height = size32Unit;
        lpfrmAvatar.width = size32Unit;


        int sizeUnit = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserBottom = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        lpfrmUserBottom.height = sizeUnit;
        lpfrmUserBottom.width = sizeUnit;


        int size31Unit = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutBottom = (FrameLayout.LayoutParams) findViewById(R.id.linBottomInfo).getLayoutParams();
        // The info box is 70 by 31 design units; for example, scaledPx(31) = 62 gives a width of
        // 140 and a left margin of 28.
        lpMainLayoutBottom.width = 70 * size31Unit / 31;
        lpMainLayoutBottom.leftMargin = 14 * size31Unit / 31;
        lpMainLayoutBottom.height = size31Unit;
        findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, scaledPx(2));


        int sizeTvUserName = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmBottom = (LinearLayout.LayoutParams) findViewById(R.id.tvnmBottomUser).getLayoutParams();
        lptvnmBottom.height = sizeTvUserName;
        lptvnmBottom.rightMargin = 6 * sizeTvUserName / 13;
        lptvnmBottom.leftMargin = 14 * sizeTvUserName / 13;
        lptvnmBottom.topMargin = 2 * sizeTvUserName / 13;


        int sizeTvUserCoins = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageBottom = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
        lpUserMoneyImageBottom.height = sizeTvUserCoins;
        lpUserMoneyImageBottom.width = sizeTvUserCoins;
        lpUserMoneyImageBottom.leftMargin = 18 * sizeTvUserCoins / 9;
        lpUserMoneyImageBottom.rightMargin = 1 * sizeTvUserCoins / 9;


        LinearLayout.LayoutParams lpUserMoneyBottom = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
        lpUserMoneyBottom.rightMargin = scaledPx((int) (6));


        ((TextView) findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmBottomUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserBottomCoinsValue)), 10);


        int sz31BidBottom = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardBottom = (FrameLayout.LayoutParams) findViewById(R.id.bidBottomUser).getLayoutParams();
        lpBidCardBottom.height = sz31BidBottom;
        lpBidCardBottom.width = 33 * sz31BidBottom / 31;
        // The negative right margin (-37 against a 33-wide badge) pushes the bid badge out past
        // the edge of its container, so it sits beside the avatar rather than over it.
        lpBidCardBottom.rightMargin = -37 * sz31BidBottom / 31;

        ((TextView) findViewById(R.id.bidBottomUser)).setPadding(scaledPx((int) (1)), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.bidBottomUser), 13);


//Top
        int sz40 = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmTopContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmTopContainer).getLayoutParams();
        lpfrmTopContainer.topMargin = 5 * sz40 / 40;


        int sz32 = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatarTop = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
        lpfrmAvatarTop.height = sz32;
        lpfrmAvatarTop.width = sz32;


        int sz40Top = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserTop = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        lpfrmUserTop.height = sz40Top;
        lpfrmUserTop.width = sz40Top;


        int sz31 = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutTop = (FrameLayout.LayoutParams) findViewById(R.id.linTopInfo).getLayoutParams();
        lpMainLayoutTop.width = 70 * sz31 / 31;
        lpMainLayoutTop.leftMargin = 14 * sz31 / 31;
        lpMainLayoutTop.height = sz31;
        findViewById(R.id.linTopInfo).setPadding(0, 0, 0, scaledPx(2));


        int sz13 = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmTop = (LinearLayout.LayoutParams) findViewById(R.id.tvnmTopUser).getLayoutParams();
        lptvnmTop.height = sz13;
        lptvnmTop.rightMargin = 6 * sz13 / 13;
        lptvnmTop.leftMargin = 14 * sz13 / 13;
        lptvnmTop.topMargin = 2 * sz13 / 13;


        int sz9 = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageTop = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
        lpUserMoneyImageTop.height = sz9;
        lpUserMoneyImageTop.width = sz9;
        lpUserMoneyImageTop.leftMargin = 18 * sz9 / 9;
        lpUserMoneyImageTop.rightMargin = 1 * sz9 / 9;


        LinearLayout.LayoutParams lpUserMoneyTop = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
        lpUserMoneyTop.rightMargin = scaledPx((int) (6));


        ((TextView) findViewById(R.id.tvnmTopUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmTopUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserTopCoinsValue)), 10);


        int sz31Card = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardTop = (FrameLayout.LayoutParams) findViewById(R.id.bidTopUser).getLayoutParams();
        lpBidCardTop.height = sz31Card;
        lpBidCardTop.width = 33 * sz31Card / 31;
        lpBidCardTop.rightMargin = -37 * sz31Card / 31;

        ((TextView) findViewById(R.id.bidTopUser)).setPadding(scaledPx((int) (1)), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.bidTopUser), 13);


//Right
        int sz40Right = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmRightContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmRightContainer).getLayoutParams();
        lpfrmRightContainer.bottomMargin = 15 * sz40Right / 40;


        int sz32Right = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatarRight = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        lpfrmAvatarRight.height = sz32Right;
        lpfrmAvatarRight.width = sz32Right;


        int size40UnitRight = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserRight = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        lpfrmUserRight.height = size40UnitRight;
        lpfrmUserRight.width = size40UnitRight;


        int size31UnitRight = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutRight = (FrameLayout.LayoutParams) findViewById(R.id.linRightInfo).getLayoutParams();
        lpMainLayoutRight.width = 70 * size31UnitRight / 31;
        // The right seat mirrors the others, so its info box uses a right margin where the other
        // seats use a left margin.
        lpMainLayoutRight.rightMargin = 14 * size31UnitRight / 31;
        lpMainLayoutRight.height = size31UnitRight;
        findViewById(R.id.linRightInfo).setPadding(0, 0, 0, scaledPx(2));


        int sizeTvUserNameRight = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmRight = (LinearLayout.LayoutParams) findViewById(R.id.tvnmRightUser).getLayoutParams();
        lptvnmRight.height = sizeTvUserNameRight;
        // For the right seat the name's margins are swapped: a full unit (13) on the right and 6
        // on the left.
        lptvnmRight.rightMargin = sizeTvUserNameRight;
        lptvnmRight.leftMargin = 6 * sizeTvUserNameRight / 13;
        lptvnmRight.topMargin = 2 * sizeTvUserNameRight / 13;


        int sizeTvUserCoinsRight = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageRight = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
        lpUserMoneyImageRight.height = sizeTvUserCoinsRight;
        lpUserMoneyImageRight.width = sizeTvUserCoinsRight;
        // The right seat's coin icon has a 6-unit left margin, where the other seats use 18.
        lpUserMoneyImageRight.leftMargin = 6 * sizeTvUserCoinsRight / 9;
        lpUserMoneyImageRight.rightMargin = 1 * sizeTvUserCoinsRight / 9;


        LinearLayout.LayoutParams lpUserMoneyRight = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
        // The right seat's coin value has an 18-unit right margin, where the others use 6, which
        // keeps the mirrored layout balanced.
        lpUserMoneyRight.rightMargin = scaledPx((int) (18));


        ((TextView) findViewById(R.id.tvnmRightUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmRightUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserRightCoinsValue)), 10);


        int sz31BidRight = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardRight = (FrameLayout.LayoutParams) findViewById(R.id.bidRightUser).getLayoutParams();
        lpBidCardRight.height = sz31BidRight;
        lpBidCardRight.width = 33 * sz31BidRight / 31;
        // The right seat's bid badge hangs off the left side, mirroring the -37 right margin used
        // by the other seats.
        lpBidCardRight.leftMargin = -37 * sz31BidRight / 31;

        ((TextView) findViewById(R.id.bidRightUser)).setPadding(0, 0, scaledPx((int) (3)), 0);

        styleTextView((TextView) findViewById(R.id.bidRightUser), 13);


//Left
        int sz40Left = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmLeftContainer = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftContainer).getLayoutParams();
        lpfrmLeftContainer.bottomMargin = 15 * sz40Left / 40;


        int sz32Left = scaledPx((int) (32));
        FrameLayout.LayoutParams lpfrmAvatarLeft = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        lpfrmAvatarLeft.height = sz32Left;
        lpfrmAvatarLeft.width = sz32Left;


        int size40UnitLeft = scaledPx((int) (40));
        FrameLayout.LayoutParams lpfrmUserLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        lpfrmUserLeft.height = size40UnitLeft;
        lpfrmUserLeft.width = size40UnitLeft;


        int size31UnitLeft = scaledPx((int) (31));
        FrameLayout.LayoutParams lpMainLayoutLeft = (FrameLayout.LayoutParams) findViewById(R.id.linLeftInfo).getLayoutParams();
        lpMainLayoutLeft.width = 70 * size31UnitLeft / 31;
        lpMainLayoutLeft.leftMargin = 14 * size31UnitLeft / 31;
        lpMainLayoutLeft.height = size31UnitLeft;
        findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, scaledPx(2));


        int sizeTvUserNameLeft = scaledPx((int) (13));
        LinearLayout.LayoutParams lptvnmLeft = (LinearLayout.LayoutParams) findViewById(R.id.tvnmLeftUser).getLayoutParams();
        lptvnmLeft.height = sizeTvUserNameLeft;
        lptvnmLeft.rightMargin = 6 * sizeTvUserNameLeft / 13;
        lptvnmLeft.leftMargin = 14 * sizeTvUserNameLeft / 13;
        lptvnmLeft.topMargin = 2 * sizeTvUserNameLeft / 13;


        int sizeTvUserCoinsLeft = scaledPx((int) (9));
        LinearLayout.LayoutParams lpUserMoneyImageLeft = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
        lpUserMoneyImageLeft.height = sizeTvUserCoinsLeft;
        lpUserMoneyImageLeft.width = sizeTvUserCoinsLeft;
        lpUserMoneyImageLeft.leftMargin = 18 * sizeTvUserCoinsLeft / 9;
        lpUserMoneyImageLeft.rightMargin = 1 * sizeTvUserCoinsLeft / 9;


        LinearLayout.LayoutParams lpUserMoneyLeft = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
        lpUserMoneyLeft.rightMargin = scaledPx((int) (6));


        ((TextView) findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
        styleTextView(((TextView) findViewById(R.id.tvnmLeftUser)), 10);
        styleTextView(((TextView) findViewById(R.id.tvUserLeftCoinsValue)), 10);


        int sz31BidLeft = scaledPx((int) (31));
        FrameLayout.LayoutParams lpBidCardLeft = (FrameLayout.LayoutParams) findViewById(R.id.bidLeftUser).getLayoutParams();
        lpBidCardLeft.height = sz31BidLeft;
        lpBidCardLeft.width = 33 * sz31BidLeft / 31;
        lpBidCardLeft.rightMargin = -37 * sz31BidLeft / 31;

        ((TextView) findViewById(R.id.bidLeftUser)).setPadding(scaledPx((int) (1)), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.bidLeftUser), 13);
    }

    public void finishRound() {
        BaseGameActivity.setViewTreeEnabled(findViewById(R.id.frmParentLayout), false);

        // Seats 0 and 2 form the first team, seats 1 and 3 the second one
        boolean firstTeamSucceeded;
        // The bid team succeeds when its seats' melds plus trick points reach the bid; for a
        // second-team winner the test is inverted, so firstTeamSucceeded then means the second
        // team fell short of its bid.
        if (currentBidSeat != 0 && currentBidSeat != 2
                ? bidLevel > bottomBarHeight + bottomBarGap + bidCount
                : bidLevel <= bidValue + currentBid + cardGapA) {
            firstTeamSucceeded = true;
        } else {
            firstTeamSucceeded = false;
        }

        int firstTeamDiff;
        int secondTeamDiff;
        // When the bidding team makes its bid, both teams bank melds plus trick points; when it
        // fails, it loses the whole bid and the other team still banks its own total. Example: bid
        // 250 by seat 1 with 230 collected gives the second team -250.
        if (firstTeamSucceeded) {
            // In this branch firstTeamSucceeded is true while the bid winner is on the second
            // team, so the second team missed its bid and is charged -winningBid.
            if (currentBidSeat != 0 && currentBidSeat != 2) {
                firstTeamDiff = bidValue + currentBid + cardGapA;
                secondTeamDiff = -bidLevel;
            } else {
                firstTeamDiff = bidValue + currentBid + cardGapA;
                secondTeamDiff = bottomBarHeight + bottomBarGap + bidCount;
            }
        } else {
            // Here the bid winner's team missed its bid. A first-team winner is charged
            // -winningBid. A second-team winner made the bid, so the first team keeps its total.
            if (currentBidSeat == 0 || currentBidSeat == 2) {
                firstTeamDiff = -bidLevel;
            } else {
                firstTeamDiff = bidValue + currentBid + cardGapA;
            }
            secondTeamDiff = bottomBarHeight + bottomBarGap + bidCount;
        }

        ScoreCard scoreCard = new ScoreCard();
        scoreCard.setPoints(0, bidValue);
        scoreCard.setPoints(2, currentBid);
        scoreCard.setPoints(1, bottomBarHeight);
        scoreCard.setPoints(3, bottomBarGap);

        // Lane 1 shows the bid only for the bidding team; the other team's lane is set to 0.
        if (currentBidSeat != 0 && currentBidSeat != 2) {
            scoreCard.setLane1(leadSeat, bidLevel);
            scoreCard.setLane1(bidCount2, 0);
        } else {
            scoreCard.setLane1(bidCount2, bidLevel);
            scoreCard.setLane1(leadSeat, 0);
        }

        scoreCard.setLane2(bidCount2, bidValue + currentBid);
        scoreCard.setLane2(leadSeat, bottomBarHeight + bottomBarGap);
        scoreCard.setLane3(bidCount2, cardGapA);
        scoreCard.setLane3(leadSeat, bidCount);
        scoreCard.setLane4(bidCount2, firstTeamDiff);
        scoreCard.setLane4(leadSeat, secondTeamDiff);
        // Lane 5 must be computed before seatScores is updated below, because it shows the running
        // total after this round. Team totals live in seatScores[0] and [1] only.
        scoreCard.setLane5(bidCount2, seatScores[0] + firstTeamDiff);
        scoreCard.setLane5(leadSeat, seatScores[1] + secondTeamDiff);

        // The card is appended before the totals change, so the list keeps one entry per finished
        // round; its size is what onClick checks before showing the scoreboard.
        playerList.add(scoreCard);

        seatScores[0] += firstTeamDiff;
        seatScores[1] += secondTeamDiff;

        adEnabled = false;
        removeNativeAd();

        if (uiHandler != null) {
            // The round-end task runs 500 ms later. It is skipped if releaseResources has already
            // cleared the handler.
            uiHandler.postDelayedOrQueue(new RoundEndTask(this, firstTeamSucceeded), 500);
        }
    }

    /**
     * Returns true when no card in the list shares the suit of the given card; an empty list also
     * gives true.
     */
    boolean isSuitAbsent(TrickCardView card, ArrayList<TrickCardView> players) {
        for (int j = 0; j < players.size(); j++) {

            if (players.get(j).getSuit().equals(card.getSuit())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Suit letters map to bid icons; any other letter returns 0, meaning no drawable.
     */
    int getSuitDrawable(String suit) {

        if (suit.contentEquals("l")) return R.drawable.heart_bid_whist;
        else if (suit.contentEquals("k")) return R.drawable.spade_bid_whist;
        else if (suit.contentEquals("c")) return R.drawable.diamond_bid_whist;
        else if (suit.contentEquals("f")) return R.drawable.club_bid_whist;
        return 0;
    }

    public void sortBySuitAndRank(ArrayList<TrickCardView> cards) {
        try {
            // Cards are ordered by suit number first and by rank inside a suit, both ascending.
            // Equal suit and rank compare as 0, so duplicate cards from a double deck keep their
            // relative order.
            Collections.sort(cards, new Comparator<TrickCardView>() {

                @Override
                public int compare(TrickCardView card1, TrickCardView card2) {
                    if (card1.getSuitInt() > card2.getSuitInt()) {
                        return 1;
                    } else if (card1.getSuitInt() < card2.getSuitInt()) {
                        return -1;
                    } else {
                        if (card1.getRank() < card2.getRank()) {
                            return -1;
                        } else if (card1.getRank() > card2.getRank()) {
                            return 1;
                        }
                    }
                    return 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handlers are paused and emptied before they are nulled, so no queued callback runs
     * after teardown. The magic-chest countdown is stored before it is cancelled, so its remaining
     * time survives.
     */
    public void releaseResources() {
        if (messageHandler != null) {
            messageHandler.pause();
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.pause();
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (gameController != null) {
            gameController.cancelCountdown();
        }
    }

    public boolean removeCard(TrickCardView card, ArrayList<TrickCardView> collection) {
        boolean removed = false;
        // Only the first card matching rank, suit and deck type is removed, so one of two
        // identical pinochle cards stays. The loop breaks right after removal, so the shifted
        // index is never reused.
        for (int i = 0; i < collection.size(); i++) {
            if (collection.get(i).getRank() == card.getRank()
                    && collection.get(i).getSuit().equals(card.getSuit())
                    && collection.get(i).getCarddeckType() == card
                    .getCarddeckType()) {
                collection.remove(i);
                if (GameUtils.soundEnabled) {
                    Log.d("trytoremove", "removeElement: true");
                }
                removed = true;
                break;
            }
        }
        if (GameUtils.soundEnabled && !removed)
            Log.d("trytoremove", "removeElement: false");
        return removed;
    }

    /**
     * Returns the key of the card currently winning the trick, or -1 if no cards are on the table.
     * A card takes over when it has a lower rank than the leader in the same suit or in trump, or
     * when it is trump and the leader is not. Because the comparison is strictly lower, the
     * earlier of two equal cards stays ahead, which depends on the map's key order.
     */
    int findWinningCardIndex() {
        int winnerIndex = -1;

        TrickCardView highestCard = null;
        for (int i : trickCards2.keySet()) {
            if (highestCard != null
                    && (trickCards2.get(i).getRank() < highestCard.getRank()
                    && trickCards2.get(i).getSuit().contentEquals(
                    highestCard.getSuit())
                    || trickCards2.get(i).getRank() < highestCard
                    .getRank()
                    && trickCards2.get(i).getSuit().contentEquals(
                    trumpSuit) || trickCards2.get(i).getSuit()
                    .contentEquals(trumpSuit)
                    && !highestCard.getSuit().contentEquals(
                    trumpSuit))
                    || highestCard == null) {

                highestCard = trickCards2.get(i);
                winnerIndex = i;
            }
        }
        return winnerIndex;
    }

    public void animateChatBubble(final TextView chatTextView, int startAt,
                                  int currentPlayer) {

        // startAt 0 shows the bubble; any other value hides it. Seat 3 uses the right-hand
        // animation, seat 2 the top one, and every other seat the left one.
        if (startAt == 0) {

            playSound(SoundManager.bidChatSound);

            int resId;
            if (currentPlayer == 3) {
                resId = R.anim.scale_up_chatr;
            } else if (currentPlayer == 2) {
                resId = R.anim.scale_up_chatt;
            } else {
                resId = R.anim.scale_up_chatl;
            }

            Animation scaleUpX = AnimationUtils.loadAnimation(this, resId);
            chatTextView.startAnimation(scaleUpX);
            chatTextView.setVisibility(View.VISIBLE);

        } else {

            // The shrink animation plays only when the bubble is visible, but the bubble is made
            // invisible in every case.
            if (chatTextView.getVisibility() == View.VISIBLE) {
                int resId;
                if (currentPlayer == 3) {
                    resId = R.anim.scale_down_chatr;
                } else if (currentPlayer == 2) {
                    resId = R.anim.scale_down_chatt;
                } else {
                    resId = R.anim.scale_down_chatl;
                }

                Animation scaleDownX = AnimationUtils.loadAnimation(this,
                        resId);
                chatTextView.startAnimation(scaleDownX);
            }

            chatTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns one coordinate per card on a circle of radius 15 scaled units, either x or y
     * depending on isHorizontal. The fan is centred: the start angle is raised by 3.5° per extra
     * card and each card steps back 6.923077°. For example, 5 cards start at 90+14=104° on seat 2.
     * The pivot comes from the seat's holder view, so that view must already be laid out.
     */
    public float[] computeCardPositions(int seatOffset, int cardCount,
                                        boolean isHorizontal) {
        float fixedObj[] = new float[cardCount];
        float orbitRadius = BaseGameActivity.getScaledSize(15);
        float spreadAngle = 3.5f * (cardCount - 1);
        float pivotAngle = 90 + spreadAngle;
        int[] pivotCoords = new int[2];
        playerHands.get(seatOffset).getHolderView().getLocationInWindow(pivotCoords);
        float pivotX = (float) pivotCoords[0];
        float pivotY = (float) pivotCoords[1];
        // Every seat except the top seat (2) fans from the opposite side of the circle, at 270°
        // plus the spread.
        if (seatOffset != 2) pivotAngle = 270 + spreadAngle;

        if (seatOffset == 2) {
            pivotX = pivotCoords[0] + cardWidth * 0.155f;
            pivotY = pivotCoords[1] - BaseGameActivity.getScaledSize(33);
        } else if (seatOffset == 1) {
            pivotX = pivotCoords[0] + cardWidth * 0.17f;
            pivotY = pivotCoords[1] - BaseGameActivity.getScaledSize(40);
        } else if (seatOffset == 3) {
            pivotX = pivotCoords[0] - cardWidth * 0.8f;
            pivotY = pivotCoords[1] - BaseGameActivity.getScaledSize(40);
        }

        for (int i = 0; i < cardCount; ++i) {
            if (isHorizontal) {
                fixedObj[i] = (float) (pivotX
                        + (orbitRadius * Math
                        .cos((pivotAngle - 6.923077f * (float) i)
                                * Math.toRadians(1.0))));
            } else {
                fixedObj[i] = (float) (pivotY
                        + (orbitRadius * Math
                        .sin((pivotAngle - 6.923077f * (float) i)
                                * Math.toRadians(1.0))));
            }
        }
        return fixedObj;
    }

    @Override
    public void forceGarbageCollection() {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    /**
     * Card rotations that match computeCardPositions. Subtracting 270 turns the orbit angle into a
     * tilt; for example, on seat 2 a single card gets 90-270 = -180°.
     */
    float[] computeCardAngles(int seatIndex, int cardCount) {

        float[] degs = new float[cardCount];
        float deg = 90;
        float spreadDeg = 3.5f;
        deg = deg + spreadDeg * (cardCount - 1);
        if (seatIndex != 2)
            deg = deg + 180;

        for (int i = 0; i < cardCount; i++) {
            degs[i] = deg - 6.923077f * (float) (i) - 90 - 180;
        }
        return degs;
    }

    public void clearStacks() {

        leftLayout.hideTurnAnimation();
        bottomLayout.hideTurnAnimation();
        playerPanel2.hideTurnAnimation();
        playerPanel3.hideTurnAnimation();
    }

    public void playCard(TrickCardView cardView) {

        for (int i = 0; i < cardViews.size(); i++) {
            if (cardViews.get(i).getTag() != null
                    && cardViews.get(i).getTag().equals(cardView.getCardKey())
                    && cardTags.get(i) == cardView.getCarddeckType()) {

                // Touch is set to mode 3 on both the hand and the selected cards during the return
                // animation; after 250 ms, the animation length, mode 1 is restored.
                setCardTouchListeners(playerHands.get(0).getCards(), 3, 0);

                setCardTouchListeners(trickCards, 3, 0);

                // Clearing the slot's tag and deck type frees that slot so a later selection can
                // reuse it. The deck type is checked as well as the key because a double deck
                // holds identical keys.
                cardViews.get(i).setTag(null);
                cardTags.set(i, null);
                cardView.setOnTouchListener(null);
                cardView.resetColors();
                tintTrumpCards();
                cardView.setSelected(false);

                removeCard(cardView, trickCards);
                playSound(SoundManager.cardThrowSound);

                playerHands.get(0).getCards().add(cardView);
                startAutoHint(true);
                sortBySuitAndRank(playerHands.get(0).getCards());
                animateCardsToHand(250);

                break;
            }
        }

        uiHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                setCardTouchListeners(playerHands.get(0).getCards(), 1, 100);
                setCardTouchListeners(trickCards, 1, 100);
            }
        }, 250);
    }

    @Override
    public void onClick(View v) {

        if (findViewById(R.id.frmBidContainer).getVisibility() == View.VISIBLE) {
            return;
        }

        // Clicks within 700 ms of the previous accepted click are dropped. lastClickTime is
        // updated only on accepted clicks.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 700) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        playSound(SoundManager.buttonClickSound);

        if (R.id.btn_menu == v.getId()) {
            if (isDialogShowing())
                return;

            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3343 ");
            }
            confirmExit();
        } else if (R.id.btnMelds == v.getId()) {
            if (isDialogShowing())
                return;
            showMeldsDialog(true);
        } else if (R.id.btnHistory == v.getId()) {

            if (isDialogShowing())
                return;
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3348 ");
            }
            showHistory();
        } else if (R.id.btnRemainCard == v.getId()) {
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3353 ");
            }
        } else if (R.id.frmBottomContainer == v.getId()) {
            if (isDialogShowing())
                return;
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3363 ");
            }
            openUserProfile();
        } else if (R.id.btnMagicChest == v.getId()) {
            if (isDialogShowing()) return;
            setHandlersActive(true);
            gameController = new MagicCoinPopup(PlayingPinochle.this, true);
            gameController.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    setHandlersActive(false);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coins, boolean bonus) {

                    setHandlersActive(false);
                    playSound(SoundManager.coinSound);
                    animateScorePopup(0, coins, false, true);
                    // The chest index cycles through 0 to 3 and then wraps back to 0.
                    if (GamePreferences.getSetMagicIndex() == 3) {
                        GamePreferences.setMagicIndex(0);
                    } else {
                        GamePreferences.setMagicIndex((GamePreferences.getSetMagicIndex() + 1));
                    }

                }
            });
        } else if (R.id.linScore == v.getId()) {
            if (isDialogShowing())
                return;
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3401 ");
            }
            if (playerList.size() > 0) {
                setHandlersActive(true);
                showRoundResult(false, -1, true);
            } else {
                Toast.makeText(getApplicationContext(),
                        "Scoreboard is not generated.", Toast.LENGTH_SHORT)
                        .show();
            }

        } else if (R.id.btnGetCard == v.getId()) {
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3410 ");
            }
            findViewById(R.id.btnGetCard).setVisibility(View.GONE);

            removeHighlightView();
            // The first press of this button restores the passed cards and then opens four-card
            // selection; a later press closes that selection row and goes on to melds.
            if (firstRoundDone) {
                findViewById(R.id.lin4Cards).setVisibility(View.GONE);
            }

            for (int i = 0; i < passingCards.size(); i++) {
                passingCards.get(i).setOnTouchListener(cardTouchListener);
                playerHands.get(0).addCard(passingCards.get(i));
            }

            sortBySuitAndRank(playerHands.get(0).getCards());
            animateCardsToHand(400);
            passingCards.clear();

            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    // The first pass asks the player to choose four cards to return.
                    // firstRoundDone is set here, so the next press shows melds instead.
                    if (!firstRoundDone) {
                        chooseCardsToPass(true);
                        firstRoundDone = true;
                        findViewById(R.id.lin4Cards).setVisibility(
                                View.VISIBLE);
                        startAutoHint(true);
                        ((MyTitleTextView) findViewById(R.id.tvTitle))
                                .setText("PUT FOUR CARD  ");
                        findViewById(R.id.frmUserCards)
                                .bringToFront();
                        findViewById(R.id.lin4Cards)
                                .bringToFront();
                        bringUserCardsToFront();
                        setCardSelectionMode(1);
                    } else {
                        showMeldsDialog(false);
                    }
                }
            }, 400);


        } else if (R.id.btnPassCard == v.getId()) {
            if (GameUtils.soundEnabled) {
                Log.d("TESTING", "onClick: 3438 ");
            }
            stopAutoHint();
            hiddenCards.clear();
            autoPlay = true;
            passingCards = new ArrayList<TrickCardView>();

            findViewById(R.id.btnPassCard).setVisibility(View.GONE);
            findViewById(R.id.lin4Cards).setVisibility(View.INVISIBLE);

            if (firstRoundDone) {
                findViewById(R.id.lin4Cards).setVisibility(View.INVISIBLE);
            }

            cardSelectionEnabled = false;
            setCardSelectionMode(3);
            // Exactly the first four selected cards are passed, so trickCards must hold at least
            // four here.
            for (int i = 0; i < 4; i++) {
                passingCards.add(trickCards.get(i));
            }

            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < trickCards.size(); i++) {

                            trickCards.get(i).bringToFront();
                            trickCards.get(i).resetColors();
                            ObjectAnimator anim1 = ObjectAnimator.ofFloat(
                                    trickCards.get(i), View.ROTATION_Y, 0f, -90f);
                            ObjectAnimator anim2 = ObjectAnimator.ofFloat(
                                    trickCards.get(i), View.ROTATION_Y, 90f, 0f);

                            final int cardIndex = i;
                            anim1.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // The card face turns to its back at the 90° midpoint, so the
                                    // swap is hidden while the card is edge-on.
                                    trickCards.get(cardIndex).showCardBack();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });

                            AnimatorSet animSet = new AnimatorSet();
                            animSet.play(anim1).before(anim2);
                            animSet.setDuration(100);
                            animSet.start();

                            animSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Only the last card's animation starts the new round.
                                    // trickCards is cleared after startNewRound, so the round code
                                    // still sees the selection.
                                    if (cardIndex == trickCards.size() - 1) {

                                        if (uiHandler != null) {
                                            uiHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    collectPassedCards();
                                                    trickCards.clear();
                                                }
                                            }, 500);
                                        }
                                    }
                                }
                            });

                        }
                    }
                }, 200);
            }

            if (GameUtils.soundEnabled) {
                Log.d(GameUtils.pinochleTag, "---------- Passing Card ----------");
                Log.d(GameUtils.pinochleTag, " seatIndex --->" + 0);
                Log.d(GameUtils.pinochleTag, " passing card --->" + passingCards.toString());
                Log.d("ORLAN_CARD_DIS", " seatIndex --->" + 0);
                Log.d("ORLAN_CARD_DIS", " passing card --->" + passingCards.toString());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and above
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true); //for lower kitkat devices
        }
        super.onCreate(savedInstanceState);

        // Stops setup here when the activity must restart, so no views or game state are built for
        // this instance.
        if (shouldSkipSetup()) {
            return;
        }

        setContentView(R.layout.activity_pinochle);
        adHelper = new EvdaNex.NativeAdLoader(this);
        HomeScreen.pendingWinAmount = 0L;

        dealIndex = getIntent().getIntExtra("GameType", IdRanges.twentyFiveId);
        betAmount = getIntent().getLongExtra("betValue", 0L);

        exchangeDone = false;

        cardViews.add(findViewById(R.id.imgS1));
        cardViews.add(findViewById(R.id.imgS2));
        cardViews.add(findViewById(R.id.imgS3));
        cardViews.add(findViewById(R.id.imgS4));

        cardTags.add(null);
        cardTags.add(null);
        cardTags.add(null);
        cardTags.add(null);

        instance = this;

        initHandlers();

        // The dealer seat is chosen at random from 0 to 3 on every create.
        dealerIndex = new Random().nextInt(4);

        if (playerList != null && playerList.size() > 0)
            playerList.clear();

        // Seat scores are static and would otherwise keep values from an earlier game in the same
        // process.
        seatScores = new int[]{0, 0, 0, 0};

        setupViewSizes();

        initTurnAnimators();
        setupButtonListeners();
        initCardTouchListener();
        initPlayers();

        // On about half of the starts an interstitial is shown first and the round begins only
        // once it closes; otherwise the round starts at once.
        if (new Random().nextBoolean())
            BaseGameActivity.getAdManager(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean isFromIntroAd) {
                    super.onAdClosed(isFromIntroAd);
                    startRound();
                }
            });
        else {
            startRound();
        }

        // A mode index of 0 leaves the stored end time for the magic coin untouched.
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }

        gameController = new MagicCoinPopup(this, true);
        AnimationHelper animationHelper = new AnimationHelper(PlayingPinochle.this, (LottieAnimationView) findViewById(R.id.btnMagicChest));
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");

        findViewById(R.id.btnMelds).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "onDestroy");
        }
        forceGarbageCollection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.soundEnabled) {
            Log.d("TESTING", "onPause: ");
        }
        // Paired with setHandlersActive(false) in onResume, so posted work is switched off while
        // paused and back on when resumed.
        setHandlersActive(true);
        // Saves the remaining countdown seconds so the magic coin timer can resume from them
        // later.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        startAutoHint(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (gameController != null) {
            gameController.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same restart check as onCreate, so resume work is skipped when setup never ran.
        if (shouldSkipSetup()) {
            return;
        }
        setHandlersActive(false);
        isGameResumed = true;
        SoundManager.getInstance(this).pauseBgMusic();
        startAutoHint(true);
        // Seat 0 is the local player; its shown coin count is refreshed from stored preferences
        // after returning.
        if (playerHands != null && playerHands.size() > 0)
            playerHands.get(0).updateCoin(GamePreferences.getChips());


        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (centerCardView != null) {
                        showCenterCardView();

                    } else {
                        if (dealAnimated) {
                            animateCardsToHand(0);
                            animateCardsToPosition(2, 0);
                            animateCardsToPosition(1, 0);
                            animateCardsToPosition(3, 0);
                            if (findViewById(R.id.lin4Cards).getVisibility() == View.VISIBLE) {
                                findViewById(R.id.frmUserCards).bringToFront();
                                findViewById(R.id.lin4Cards).bringToFront();
                                bringUserCardsToFront();
                                if (trickCards != null) {
                                    for (int i = 0; i < trickCards.size(); i++)
                                        trickCards.get(i).bringToFront();
                                }
                                // Passing cards are put back face down onto the four slot views by
                                // index, so passingCards must hold no more entries than cardViews.
                                if (passingCards != null && (currentBidSeat == 0 || currentBidSeat == 2)) {
                                    for (int i = 0; i < passingCards.size(); i++) {
                                        passingCards.get(i).bringToFront();
                                        passingCards.get(i).showBlankCard();
                                        ObjectAnimator anim = ObjectAnimator.ofFloat(passingCards.get(i), View.X, cardViews.get(i).getX());
                                        anim.start();
                                        anim = ObjectAnimator.ofFloat(passingCards.get(i), View.Y, cardViews.get(i).getY());
                                        anim.start();
                                    }
                                }
                            }
                        }
                        placeCenterCards();
                    }

                }
            }, 700);
        // At 100 ms, before the 700 ms task, hands are laid out again only when the deal animation
        // has not run.
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (!dealAnimated) {
                        for (int i = 0; i < 4; i++) {
                            arrangePlayerCards(i);
                        }
                    }
                }
            }, 100);


    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (gameController != null) {
            gameController.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            // 5894 is the flag mask handed to setSystemUiVisibility, applied again whenever focus
            // returns.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        // The native ad is kept only while the window has focus and is removed when focus is lost.
        if (hasFocus) {
            updateNativeAd();
        } else {
            removeNativeAd();
        }
    }

    /**
     * Seat 0 drives playerPanel3, 1 bottomLayout, 2 leftLayout and 3 playerPanel2; any other seat
     * hides every indicator.
     */
    public void selectSeatToggle(int seat) {
        playerPanel3.hideTurnAnimation();
        bottomLayout.hideTurnAnimation();
        leftLayout.hideTurnAnimation();
        playerPanel2.hideTurnAnimation();
        if (seat == 0) {
            playerPanel3.startTurnAnimation(true);
        } else if (seat == 1) {
            bottomLayout.startTurnAnimation(true);
        } else if (seat == 2) {
            leftLayout.startTurnAnimation(true);
        } else if (seat == 3) {
            playerPanel2.startTurnAnimation(true);
        }
    }

    // The user must follow the lead suit if possible, otherwise play trump if held, otherwise any card.
    public void highlightPlayableCards() {
        // canPlayAnyCard stays true when no trick card is down or when the hand holds neither lead
        // suit nor trump; either holding turns it off.
        boolean canPlayAnyCard = true, canPlayLeadSuit = false;
        String leadSuit = "";

        for (int c = 0; c < playerHands.get(0).getCards().size(); c++) {
            ((TrickCardView) playerHands.get(0).getCards().get(c)).resetColors();
            ((TrickCardView) playerHands.get(0).getCards().get(c)).setOnTouchListener(null);
        }

        if (trickCards2.size() > 0) {
            // Only the first key of trickCards2 is read as the lead; which entry comes first
            // depends on the map's iteration order, so the map must yield the lead card first.
            int leadPosition = trickCards2.keySet().iterator().next();
            leadSuit = trickCards2.get(leadPosition).getSuit();
            for (TrickCardView tcv : playerHands.get(0).getCards()) {
                if (tcv.getSuit().contentEquals(leadSuit)) {
                    canPlayLeadSuit = true;
                    canPlayAnyCard = false;
                    break;
                }
            }

            if (!canPlayLeadSuit) {
                for (TrickCardView tcv : playerHands.get(0).getCards()) {
                    if (tcv.getSuit().contentEquals(trumpSuit)) {
                        canPlayAnyCard = false;
                        break;
                    }
                }
            }
        }

        // Every card is reset and shown again before its rule is applied, so tints and listeners
        // from an earlier trick never carry over.
        for (int c = 0; c < playerHands.get(0).getCards().size(); c++) {
            TrickCardView tcv = (TrickCardView) playerHands.get(0).getCards().get(c);
            tcv.resetColors();
            tcv.showBlankCard();
            // Trump cards are tinted green in every case, and a trump card the user may not play
            // also gets the black tint on top of it.
            if (tcv.getSuit().equals(trumpSuit)) {
                tcv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Green);
            }


            if (canPlayAnyCard) {
                tcv.setOnTouchListener(cardTouchListener);
            } else {
                if (tcv.getSuit().contentEquals(leadSuit)) {
                    tcv.setOnTouchListener(cardTouchListener);
                } else if (canPlayLeadSuit == false && tcv.getSuit().contentEquals(trumpSuit)) {
                    tcv.setOnTouchListener(cardTouchListener);
                } else {
                    // Clearing the listener is what stops the card being played; the black tint
                    // only marks it as blocked.
                    tcv.setOnTouchListener(null);
                    tcv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Black);
                }
            }
        }

    }

    /**
     * Same tinting as the first pass of highlightPlayableCards, but listeners are left as they
     * are.
     */
    void tintTrumpCards() {
        for (int c = 0; c < playerHands.get(0).getCards().size(); c++) {
            TrickCardView tcv = (TrickCardView) playerHands.get(0).getCards().get(c);
            tcv.resetColors();
            tcv.showBlankCard();
            if (tcv.getSuit().equals(trumpSuit)) {
                tcv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Green);
            }
        }

    }

    private void noOp() {
    }

    /**
     * Maps seats 0, 1 and 2 to 2, 3 and 0; any other value, including 3 or out-of-range input,
     * returns 1.
     */
    private int rotateSeat(int seat) {
        if (seat == 2) {
            return 0;
        }

        if (seat == 1) {
            return 3;
        }

        if (seat == 0) {
            return 2;
        }
        return 1;

    }

    public void DoNothing(View view) {

    }

    public void nothingdo(View view) {
    }

    /** Set once onResume has run for this activity. */
    boolean isGameResumed;

    /**
     * Shows the dealer badge at the dealer's seat (0 bottom, 1 left, 2 top, 3 right) and hides the
     * others.
     */
    void updateDealerIcon() {
        int[] badges = {R.id.tvDealerBottom, R.id.tvDealerLeft, R.id.tvDealerTop, R.id.tvDealerRight};
        for (int seat = 0; seat < badges.length; seat++) {
            findViewById(badges[seat]).setVisibility(seat == dealerIndex ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Shows or hides the bid panel (the bid value, its plus and minus buttons, Bid and Pass). */
    private void toggleBidControls(boolean visible) {
        findViewById(R.id.frmBidContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Opens the trump suit choice when visible is true; the choice closes itself once made. */
    private void toggleSuitControls(boolean visible) {
        if (visible) {
            showTrumpSelection();
        }
    }

    /**
     * Posted by throwCard for seats 1 to 3: the card flies face up to the seat's centre slot and
     * goes on as the user's own throw does, then the trick is finished or the next seat plays.
     */
    class ThrowCardTask implements Runnable {
        private final TrickCardView card;
        private final ImageView target;
        private final int seat;
        private final int duration;

        ThrowCardTask(TrickCardView card, ImageView target, int seat, int duration) {
            this.card = card;
            this.target = target;
            this.seat = seat;
            this.duration = duration;
        }

        @Override
        public void run() {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(card, View.X, target.getX()),
                    ObjectAnimator.ofFloat(card, View.Y, target.getY()),
                    ObjectAnimator.ofFloat(card, View.ROTATION, 0),
                    ObjectAnimator.ofFloat(card, View.ROTATION_X, cardTotal),
                    ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale2),
                    ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale2),
                    ObjectAnimator.ofFloat(card, View.ALPHA, 1.0f));
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(duration);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    playSound(SoundManager.cardThrowSound);
                    card.setVisibility(View.VISIBLE);
                    card.showBlankCard();
                    removeCardFromList(card, playerHands.get(seat).getCards());
                    trickCards2.put(seat, card);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    cardsList.add(card);
                    card.setTag(card.getParent());
                    animateCardsToPosition(seat, duration);
                    highlightWinningCard();
                    chooseWinnerOfHand(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (currentTrick == maxRounds) {
                                finishTrick();
                            } else {
                                currentTrick = seat == 3 ? 0 : seat + 1;
                                sendStateUpdate();
                            }
                        }
                    });
                }
            });
            card.bringToFront();
            animatorSet.start();
        }
    }

    /**
     * Ends the collection of a trick: the winner's pulse stops, the four cards leave the table,
     * and the winner leads the next trick, or the round is scored once every hand is empty.
     */
    class TrickCollectListener extends AnimatorListenerAdapter {
        private final int winner;

        TrickCollectListener(int winner) {
            this.winner = winner;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            clearPanels();
            for (TrickCardView card : trickCards2.values()) {
                card.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) card.getParent();
                if (parent != null) {
                    parent.removeView(card);
                }
            }
            trickCards2.clear();
            // The winner leads, so the seat before the winner plays the trick's last card.
            currentTrick = winner;
            maxRounds = winner == 0 ? 3 : winner - 1;
            if (playerHands.get(0).getCards().isEmpty() && playerHands.get(1).getCards().isEmpty()
                    && playerHands.get(2).getCards().isEmpty() && playerHands.get(3).getCards().isEmpty()) {
                finishRound();
            } else {
                sendStateUpdate();
            }
        }
    }

    /**
     * Shows the round's score card once the round is scored. A team that has reached targetScore
     * wins the game; the higher total wins when both have. The winning side is paid twice the
     * stake with its floats; the player's stored coins only when seats 0 and 2 win.
     */
    static class RoundEndTask implements Runnable {
        private final PlayingPinochle activity;
        private final boolean firstTeamSucceeded;

        RoundEndTask(PlayingPinochle activity, boolean firstTeamSucceeded) {
            this.activity = activity;
            this.firstTeamSucceeded = firstTeamSucceeded;
        }

        @Override
        public void run() {
            int winnerTeam = -1;
            if (seatScores[0] >= activity.targetScore || seatScores[1] >= activity.targetScore) {
                winnerTeam = seatScores[0] >= seatScores[1] ? 0 : 1;
                if (winnerTeam == 0) {
                    GamePreferences.setChips(GamePreferences.getChips() + activity.betAmount * 2);
                    HomeScreen.pendingWinAmount += activity.betAmount * 2;
                }
                activity.showScoreFloats(winnerTeam);
            }
            activity.showRoundResult(firstTeamSucceeded, winnerTeam, false);
        }
    }
}/* eof */
