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
	int bidStage = 0;
	public static int cardHeight,cardWidth,cardGap;
	float cardScale2 = 1;

	private ArrayList<TrickCardView> dealDeck = new ArrayList<>();

	int cardGapA = 0;

	int bidCount = 0;
	int declareCount= 0;

	public ArrayList<ScoreCard> playerList= new ArrayList<>();
	/**
	 * Hand data for every seat keyed by seat index.
	 */
	public static SparseArray<UserData> playerHands = new SparseArray<>();
	public static int [] seatScores = new int[4];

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
	int bidCounter = 0;
	boolean bidPlaced = false;
	boolean hasBidU = false;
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
	FrameLayout nativeAdContainer = null;
	ImageView centerCardView = null;
	HistoryDialog callback;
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
						GamePreferences.setCoins(GamePreferences.getCoins() - Math.abs(finalScore));
						playerHands.get(index).updateCoin(GamePreferences.getCoins());
					} else {
						playerHands.get(index).deductCoin(-finalScore);
					}
				} else {
					if (index == 0) {
						GamePreferences.setCoins(GamePreferences.getCoins() + finalScore);
						playerHands.get(index).updateCoin(GamePreferences.getCoins());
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
				moveAnim.setInterpolator(new y.o.a.a.c_2());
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

	private void setHandlersPaused(boolean value) {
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

}/* eof */
