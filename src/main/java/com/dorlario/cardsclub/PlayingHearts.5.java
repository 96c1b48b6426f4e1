package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.lanrivia.CardDealAnimator;
import app.util.ActivityHandler;
import app.ui.ConfirmDialog;
import app.ui.HelpDialog;

import cards2.CenterCardsHistory;
import cards2.PlayerSeat;
import cards2.SlotData;
import cards2.TrickCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
	public static int cardWidth, cardHeight;
	public static ActivityHandler animationCallbacks;
	public static int gameMode = 2;
	public static ArrayList<SlotData> players = new ArrayList<SlotData>();
	public static float cardScale = 0.3f;
	public static SparseArray<PlayerSeat> playerViews = null;
	int pendingSeat;
	private HelpDialog deckView;
	PulseFadeAnimator footerLabel;
	CardDealAnimator dialogHelper;
	private ConfirmDialog actionButtons;
	ImageView dimOverlay;
	private Animation fadeOutAnim, fadeInAnim;

	int passStep = 0;

	int pauseCounter = 0;

	int autoHintCountAlt = 0;

	int cardSpacingX = getWidthPx(4), cardSpacingY = getHeightPx(4);

	public ArrayList<CenterCardsHistory> cardStacks = new ArrayList<>();

	boolean gameEnded = false, heartsBroken = false;
	boolean heartsShown = false;

	boolean[] cardSelected = {false, false, false, false};
	int[] cardCounts = new int[4];
	int[] handCounts = new int[4];
	int[] roundTricks = new int[4];
	ImageView[] cardSlots = new ImageView[3];

	int animStep;
	boolean cardsDealt, cardsPassed, isReady, isCardMoving, animating;
	boolean gameOver = false;
	int maxRounds;
	ArrayList<ImageView> cardViews = new ArrayList<>();
	ArrayList<TrickCardView> handCards, pendingCards = new ArrayList<>();
	ArrayList<TrickCardView> hintedCards;
	private ArrayList<TrickCardView> deck;
	private ArrayList<String> suitNames;

	public long animStartTime;

	boolean busy, dealing = false;
	boolean roundStarted;
	boolean isGameStart;

	Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
	Map<Integer, TrickCardView> cardsByIndex = new LinkedHashMap<>();

	int maxCardsPerRound = 5;

	AnimatorSet animatorSet = new AnimatorSet();

	ArrayList<Integer> selectedIndexes = new ArrayList<>();
	boolean trickCollected = false, roundEnded = false;
	String TAG = "__PlayingHearts__";
	int currentRound = 1;
	TurnAnimationController indicatorOne, indicatorTwo, bottomPanel;

	private int firstTurnIndex = 3;

	boolean hasPendingPass = false;

	private class SeatScore {
		int seat;
		float score;

		SeatScore(int seat, float score) {
			this.seat = seat;
			this.score = score;
		}

		@Override
		public String toString() {
			return "Seat => " + seat + " Score " + score;
		}
	}

	/**
	 * Plays a card effect at the seat's thrown-card spot. The seat must be 0 to 3 (bottom, left,
	 * top, right), or no view is found.
	 */
	private void startThrowAnimation(String suitCode, boolean isQueueAdded, int seat, final GameEventCallbacks onGameEventCallbacks) {
		ImageView ivPlayerCenterCard = null;

		if (seat == 0) {
			ivPlayerCenterCard = findViewById(R.id.ivUserBottomThrownCenterCard);
		} else if (seat == 1) {
			ivPlayerCenterCard = findViewById(R.id.ivUserLeftThrownCenterCard);
		} else if (seat == 2) {
			ivPlayerCenterCard = findViewById(R.id.ivUserTopThrownCenterCard);
		} else if (seat == 3) {
			ivPlayerCenterCard = findViewById(R.id.ivUserRightThrownCenterCard);
		}

		int[] location = new int[2];
		ivPlayerCenterCard.getLocationInWindow(location);

		FrameLayout frameLayout = new FrameLayout(this);
		FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmParticalAnimation).getLayoutParams();

		// This resizes the shared frmParticalAnimation container itself to one card, not just the
		// new child frame.
		layoutParams1.width = cardWidth;
		layoutParams1.height = cardHeight;

		frameLayout.setRotationX(passStep);
		frameLayout.setX(location[0]); // Set x position from the location
		frameLayout.setY(location[1]); // Set y position from the location
		((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(frameLayout);
		((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();

		// When not queued, the callback fires right away and the animator gets null. When queued,
		// the animator receives the callback instead.
		if (!isQueueAdded) {
			onGameEventCallbacks.onStart();
		}
		dialogHelper = new CardDealAnimator(this, frameLayout);
		dialogHelper.play(suitCode, !isQueueAdded ? null : onGameEventCallbacks);
	}

	private void startNewGame(boolean isTurn) {
		logDebug(TAG, "startNewGame: IsGameStart  " + isGameStart);
		// Only the first call runs until isGameStart is cleared. Repeat calls return before any
		// state is touched.
		if (isGameStart) return;
		isGameStart = true;

		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
		currentRound = 1;

		if (players.size() > 0) {
			players.clear();
		}

		for (int i = 0; i < cardCounts.length; i++) {
			cardCounts[i] = 0;
			handCounts[i] = 0;
			roundTricks[i] = 0;
		}

		// finishGame runs 1000 ms later, but only if animationCallbacks was set.
		if (animationCallbacks != null)
			animationCallbacks.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {
					finishGame();
				}
			}, 1000);

	}

	private void animateCardThrow(final TrickCardView card) {
		if (animating) return;

		if (GameUtils.soundEnabled) {
			Log.d(TAG, "ANIMSTART: " + "1");
		}
		card.setOnTouchListener(null);

		isCardMoving = true;
		hasPendingPass = false;
		int targetX;
		int targetY;

		if (GameUtils.soundEnabled) {
			Log.d(TAG, "ThreeCardAnimation: 1");
		}
		int[] targetLocation = new int[2];
		int cardIndex = -1;

		int cardPlacedPos[] = new int[2];

		// Finds the card in seat 0's hand with isSameCard, not by reference. cardIndex stays -1 if
		// the card has already left the hand.
		for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
			if (playerViews.get(0).getHistory().get(i).isSameCard(card)) {
				cardIndex = i;
				break;
			}
		}

		if (GameUtils.soundEnabled) {
			Log.d(TAG, "ThreeCardAnimation: cardIndex " + cardIndex);
		}

		// only a card still in the hand can be moved to a pass slot
		if (cardIndex != -1) {
			setThreeCardState(3);
			playerViews.get(0).getHistory().get(cardIndex).setRotation(0);

			playerViews.get(0).getHistory().get(cardIndex).getLocationInWindow(cardPlacedPos);
			playerViews.get(0).getHistory().get(cardIndex).bringToFront();

			int freeIndex = -1;

			// the card takes the first free pass slot
			for (int i = 0; i < 3; i++) {
				if (cardsByIndex.get(i) == null) {
					cardsByIndex.put(i, playerViews.get(0).getHistory().get(cardIndex));
					playerViews.get(0).getPending().add(playerViews.get(0).getHistory().get(cardIndex));
					// This removes by object, while the lines above read by index. Both refer to
					// the same entry only because the loop matched it.
					playerViews.get(0).getHistory().remove(card);
					freeIndex = i;

					maxCardsPerRound = freeIndex;
					break;
				}
			}

			cardSlots[maxCardsPerRound].getLocationInWindow(targetLocation);

			targetX = targetLocation[0] + cardSpacingX;
			targetY = targetLocation[1] + cardSpacingY;

			AnimatorSet animatorSet = new AnimatorSet();

			animatorSet.playTogether(ObjectAnimator.ofFloat(card, View.X, targetX), ObjectAnimator.ofFloat(card, View.Y, targetY),
					ObjectAnimator.ofFloat(card, View.ROTATION, 0f));

			animatorSet.setDuration(200);

			// The timing is staged. At 100 ms the scale is reset. At 200 ms the slot gets the
			// card's tag and the pass button state is updated. After a further 200 ms isCardMoving
			// is cleared, so taps stay blocked for about 400 ms.
			if (animationCallbacks != null)
				animationCallbacks.postDelayedOrQueue(new Runnable() {
					@Override
					public void run() {
						card.setScaleX(1);
						card.setScaleY(1);
					}
				}, 100);

			if (animationCallbacks != null)
				animationCallbacks.postDelayedOrQueue(new Runnable() {
					@Override
					public void run() {
						cardSlots[maxCardsPerRound].setTag(card.getCardsParam());
						cardSlots[maxCardsPerRound].setClickable(false);

						if (GameUtils.soundEnabled) {
							Log.d(TAG, "ThreeCardAnimation: " + "FALSE");
						}

						if (selectedIndexes.size() == 0) {
							isReady = false;
						}
						updateSlotClickable();

						// The pass button is visible only while exactly three slots are filled.
						// With fewer, the turn message for seat 0 is sent again.
						if (cardsByIndex.size() != 3) {
							findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
							sendTurnMessage(0);
							if (GameUtils.soundEnabled) {
								Log.d(TAG, "ThreeCardAnimation: " + "Turn");
							}

						} else if (cardsByIndex.size() == 3) {
							if (GameUtils.soundEnabled) {
								Log.d(TAG, "ThreeCardAnimation: " + "Turn " + cardsByIndex.size());
							}
							findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
						}
					}
				}, 200);
			playSound(SoundManager.cardThrowSound);

			card.bringToFront();
			card.invalidate();

			if (animationCallbacks != null)
				animationCallbacks.postDelayedOrQueue(new Runnable() {
					@Override
					public void run() {

						cardSlots[maxCardsPerRound].setClickable(true);

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								isCardMoving = false;
							}
						}, 200);

						animStep = 0;
						dealMyCards(150);
					}
				}, 200);

			animatorSet.start();
		}
		// Restarts auto hints even when the card was not found in the hand.
		timerStartAutoHint(true);
	}

	private void timerStartAutoHint(boolean isHint) {

		if (GameUtils.soundEnabled) {
			Log.d("AUTO_HINT__", "timerStartAutoHint: " + isHint);
		}
		// Hints run only while the pass popup is shown. Otherwise the running glow is left
		// untouched.
		if (findViewById(R.id.frmPopupPass).getVisibility() != View.VISIBLE) {
			return;
		}

		timerStopAutoHint();
		if (isHint) {
			showAutoHints();
		}

	}

	private void timerStopAutoHint() {
		if (GameUtils.soundEnabled) {
			Log.d("AUTO_HINT__", "timerStopAutoHint: ");
		}
		// hintedCards must be non-null here.
		if (hintedCards.size() > 0) {
			for (int i = 0; i < hintedCards.size(); i++) {
				hintedCards.get(i).stopGlow();
			}
		}

	}

	// The first trick holding the queen of spades, and the first one holding a heart, wait longer
	final int getTurnDelay() {
		// gameOver only records that the queen of spades has appeared in a trick. Once it is set,
		// the queen animation never plays again this round.
		if (!gameOver)
			for (Integer i : cardsBySeat.keySet()) {
				// suit 0 with rank 12: queen of spades
				if (cardsBySeat.get(i).getSuitInt() == 0 && cardsBySeat.get(i).getRank() == 12) {
					gameOver = true;
					showQueenOfSpadesAnimation();
					break;
				}
			}

		// A single card on the table is a lead, so a lead heart does not trigger the hearts
		// animation.
		if (!heartsShown && cardsBySeat.size() != 1)
			for (Integer i : cardsBySeat.keySet()) {
				// suit 3: hearts
				if (cardsBySeat.get(i).getSuitInt() == 3) {
					heartsShown = true;
					showHeartsBrokenAnimation();
					break;
				}
			}

		int delay;
		// pauseCounter lets the 1500 ms pause happen only for the first queen trick. For example,
		// the queen in trick 3 gives 1500 ms, and every later trick gives 750 ms.
		if (gameOver && pauseCounter == 0) {
			pauseCounter++;
			delay = 1500;
		} else {
			delay = 750;
		}
		// The hearts check wins over delay and is also consumed only once. If the queen and the
		// first heart fall in the same trick, both counters are used up and 1500 ms is returned
		// once.
		if (heartsShown && autoHintCountAlt == 0) {
			autoHintCountAlt++;
			return 1500;
		}
		return delay;
	}

	final void animateSeatFocus(boolean flag, int seat, final GameEventCallbacks onGameEventCallbacks) {
		// The pulse runs only for seat 0 when flag is false. Every other case fires the callback
		// at once.
		if (flag || seat != 0) {
			if (onGameEventCallbacks != null) {
				onGameEventCallbacks.onStart();
			}
			return;
		}

		View playerFrame = null;
		ArrayList<View> thrownCards = new ArrayList<>();

		if (seat == 0) {

			playerFrame = findViewById(R.id.frmContainer0);

			if (playerViews.get(0).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(0).getHistory());

		} else if (seat == 1) {
			playerFrame = findViewById(R.id.frmContainer1);

			if (playerViews.get(1).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(1).getHistory());

		} else if (seat == 2) {
			playerFrame = findViewById(R.id.frmContainer2);

			if (playerViews.get(2).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(2).getHistory());

		} else if (seat == 3) {
			playerFrame = findViewById(R.id.frmContainer3);

			if (playerViews.get(3).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(3).getHistory());

		}

		// Prepare the animations

		if (seat != 0) {
			if (thrownCards.size() > 0) {
				for (int i = 0; i < thrownCards.size(); i++) {
					ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(thrownCards.get(i), View.SCALE_X, cardScale, cardScale + 0.06f, cardScale);
					ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(thrownCards.get(i), View.SCALE_Y, cardScale, cardScale + 0.06f, cardScale);

					AnimatorSet set = new AnimatorSet();
					set.playTogether(scaleXUp, scaleYUp);
					set.setInterpolator(new LinearInterpolator());
					set.setDuration(300);
					set.start();
				}
			}
		}

		ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(playerFrame, View.SCALE_X, 1.0f, 1.2f, 1.0f);
		ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(playerFrame, View.SCALE_Y, 1.0f, 1.2f, 1.0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleXUp, scaleYUp);
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(300);
		// The callback fires at the end of the 300 ms 1.0 to 1.2 to 1.0 pulse, not when it starts.
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (onGameEventCallbacks != null) {
					onGameEventCallbacks.onStart();
				}
			}
		});
		set.start();
	}

	/**
	 * Clears all per-round state and rebuilds the deck. playerViews and deck must already exist.
	 */
	private void resetRound() {
		roundStarted = false;

		setTurnIndicator(-1);
		busy = false;
		cardViews = new ArrayList<>();
		handCards = new ArrayList<>();
		suitNames = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
		cardsDealt = false;
		cardsPassed = false;
		isReady = false;
		isCardMoving = false;
		animating = false;
		maxRounds = 5;
		cardStacks = new ArrayList<>();
		gameEnded = false;
		heartsBroken = false;
		dealing = false;
		pendingCards = new ArrayList<>();
		cardsBySeat = new LinkedHashMap<>();
		cardsByIndex = new LinkedHashMap<>();
		animatorSet = new AnimatorSet();
		selectedIndexes = new ArrayList<>();
		trickCollected = false;
		roundEnded = false;
		autoHintCountAlt = 0;
		pauseCounter = 0;
		heartsShown = false;
		gameOver = false;
		findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
		setupLayout();

		cardsDealt = false;
		cardsPassed = false;
		isReady = false;
		isCardMoving = false;
		animating = false;
		maxRounds = 5;
		cardViews = new ArrayList<>();

		for (int i = 0; i < playerViews.size(); i++) {
			playerViews.get(i).getValueView().setText("0");
		}
		for (int i = 0; i < playerViews.size(); i++) {
			// History cards are hidden and removed from frmUserCards. Pending cards are only
			// hidden, and both lists are emptied below.
			for (int j = 0; j < playerViews.get(i).getHistory().size(); j++) {
				playerViews.get(i).getHistory().get(j).setVisibility(View.GONE);
				if (playerViews.get(i).getHistory().get(j).getParent() != null) {
					((ViewGroup) findViewById(R.id.frmUserCards)).removeView(playerViews.get(i).getHistory().get(j));
				}
			}

			for (int j = 0; j < playerViews.get(i).getPending().size(); j++) {
				playerViews.get(i).getPending().get(j).setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < playerViews.size(); i++) {
			playerViews.get(i).getHistory().clear();
			playerViews.get(i).getPending().clear();
		}

		pendingCards.clear();
		selectedIndexes.clear();

		if (handCards.size() > 0)
			handCards.clear();
		if (deck.size() > 0)
			deck.clear();
		// createDeck runs after deck.clear, so the new round starts from a full deck.
		createDeck();

		for (int i = 0; i < handCounts.length; i++) {
			handCounts[i] = 0;
			roundTricks[i] = 0;
		}

		for (int i = 0; i < roundTricks.length; i++) {
			roundTricks[i] = 0;
			roundTricks[i] = 0;
		}

		for (int i = 0; i < cardSelected.length; i++) {
			cardSelected[i] = false;
		}

		if (cardsBySeat.size() > 0)
			cardsBySeat.clear();

		// When the stored mode differs from gameMode, maxRounds is reset to 5 and dealing stays
		// off.
		if (GamePreferences.getGameMode() != gameMode) {
			maxRounds = 5;
			dealing = false;
		}

		setSoundsPaused(false);
	}

	private void finishGame() {

		// Coins drop by animStartTime, and each seat shows the negative change from seat 3 down to
		// seat 0. Only seat 0 is flagged as the user.
		HomeScreen.userCoins -= animStartTime;
		for (int i = playerViews.size() - 1; i >= 0; --i) {
			showScoreChange(i, -animStartTime, i == 0, false);
		}


		String key = PrefKeys.heartsKey;
		// Counts one more finished hearts game in preferences.
		GamePreferences.setIntByKey(key, GamePreferences.getIntByKey(key) + 1);
	}

	/**
	 * Linear scan. Suits are matched as strings, so the suit must use the same code that getSuit
	 * returns.
	 */
	private boolean hasCard(ArrayList<TrickCardView> cards, int rank, String suit) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getSuit().equals(suit) && cards.get(i).getRank() == rank) {
				return true;
			}
		}
		return false;
	}

	private boolean hasSuit(ArrayList<TrickCardView> cards, String suit) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getSuit().equals(suit)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Cards fly in the order from getPlayerOrder, each delayed 50 ms more than the last. With four
	 * cards, the last starts at 150 ms and ends at 350 ms.
	 */
	final void animateCollectTrick(final int winingSeats) {

		int[] winningPos = getPlayerCardLocation(winingSeats);

		ArrayList<AnimatorSet> animatorSets = new ArrayList<>();

		int i = 0;
		for (Integer playingCard : getPlayerOrder(winingSeats)) {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.X, cardsBySeat.get(playingCard).getX(), winningPos[0]);
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.Y, cardsBySeat.get(playingCard).getY(), winningPos[1]);

			ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.SCALE_X, 0.3f);
			ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.SCALE_Y, 0.3f);

			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.ALPHA, 1f, 0f);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(anim1, anim2, fadeOut, scaleXUp, scaleYUp);
			animatorSet.setDuration(200);
			animatorSet.setStartDelay(i * 50);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSets.add(animatorSet);
			i++;
		}

		if (animatorSets.size() > 0) {
			playSound(SoundManager.winnerHandSound);
			// The listener is on the last set because it starts last, so it ends last. It fires
			// once, after every card has arrived. With an empty trick there is no sound and no
			// listener.
			animatorSets.get(animatorSets.size() - 1).addListener(new CollectTrickListener(this, winingSeats));
		}
		for (AnimatorSet as : animatorSets) {
			as.start();
		}
	}

	final void animateFinalThrow(final GameEventCallbacks onGameEventCallbacks) {

		// cardsBySeat keeps insertion order, so card1 is the first card played (the lead) and
		// card2 is the last, with seat as its seat.
		TrickCardView card1 = null, card2 = null;
		int seat = 0;
		for (Integer i : cardsBySeat.keySet()) {
			card2 = cardsBySeat.get(i);
			seat = i;
			if (card1 == null) card1 = card2;
		}

		// suit 3: hearts, suit 0 with rank 12: queen of spades
		if (card1 == card2 || card1.getSuitInt() == card2.getSuitInt() || card2.getSuitInt() != 3) {
			if (card2.getSuitInt() == 0 && card2.getRank() == 12) {
				startThrowAnimation("s", false, seat, onGameEventCallbacks);
			} else {
				onGameEventCallbacks.onStart();
			}
		} else {
			startThrowAnimation("h", false, seat, onGameEventCallbacks);
		}
	}

	/**
	 * Shows the dim overlay first, then raises seat 0's hand above it so only those cards stay
	 * bright.
	 */
	private void bringCardsToFront() {
		dimOverlay = getDimOverlay();
		dimOverlay.setVisibility(View.VISIBLE);
		dimOverlay.bringToFront();

		ArrayList<TrickCardView> frmPlayerCardsHistory = playerViews.get(0).getHistory();
		for (int t = 0; t < frmPlayerCardsHistory.size(); t++) {
			frmPlayerCardsHistory.get(t).bringToFront();
		}
	}
}
