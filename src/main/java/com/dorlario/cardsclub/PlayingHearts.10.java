package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import cards2.CenterCardsHistory;
import cards2.PlayerSeat;
import cards2.SlotData;
import cards2.TrickCardView;
import app.ui.ConfirmDialog;
import app.ui.MagicCoinPopup;

import org.json.JSONException;
import org.json.JSONObject;

import utility.GameConstants;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.GameEventCallbacks;
import utility.PulseFadeAnimator;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
	public static ActivityHandler gameHandler;
	public static PlayingHearts instance;
	public static ActivityHandler animationCallbacks;
	public static int cardHeight;
	public long animStartTime;
	public static int dealerSeat=2,leadSeat=2,modeSmart=1,modeRandom=0;
	TurnAnimationController bottomPanel, indicatorOne, indicatorTwo,indicatorThree;
	private TouchSwipeListener cardTouchListener;
	boolean dealFinished=false;
	private int playerCount = 4;

	MagicCoinPopup configHolder;
	cards2.model.State tableState;
	public static ArrayList<SlotData> players = new ArrayList<>();
	int gameType,pendingSeat;
	float cardScale2 = 1.0f;
	public static float cardScale = .3f;
	int roundIndex = 0;
	int cardSpacingX = scaleWidth(4), cardSpacingY = scaleHeight(4);
	public ArrayList<CenterCardsHistory> cardStacks = new ArrayList<>();
	boolean gameOver2=false;
	int currentTurn2=0;
	boolean isDealing=false;
	public static SparseArray<PlayerSeat> playerViews=null;
	private ConfirmDialog confPopup;
	int[] cardCounts = new int[4];
	ImageView[] cardSlots=new ImageView[3];
	boolean dealing=false;
	int passDirectionKey =0;
	ArrayList<TrickCardView> pendingCards=new ArrayList<>();
	Map<Integer,TrickCardView> cardsBySeat=new LinkedHashMap<>();
	Map<Integer,TrickCardView> cardsByIndex=new LinkedHashMap<>();
	ArrayList<Integer> selectedIndexes=new ArrayList<>();
	boolean flagOne=false;
	boolean[] seatFlags = new boolean[4];
	String logTag = "__PlayingHearts__";
	int currentRound = 1;
	boolean cardTouchEnabled = false;
	ImageView dimOverlay;
	PulseFadeAnimator bottomWinnerViews,headerLabel,footerLabel;
	private Animation fadeInAnim,fadeOutAnim;

	final void animateCardsToPosition(final int playerIndex, final int duration) {
		// Offsets and rotations are computed for the current hand size, so every card is laid out
		// again whenever the size changes.
		float targetX[] = getCardOffsets(playerIndex, playerViews.get(playerIndex).getHistory().size(), true);
		float targetY[] = getCardOffsets(playerIndex, playerViews.get(playerIndex).getHistory().size(), false);
		float targetRot[] = getCardRotations(playerIndex, playerViews.get(playerIndex).getHistory().size());

		for (int i = playerViews.get(playerIndex).getHistory().size() - 1; i >= 0; i--) {
			final int cardIndex = i;
			TrickCardView card = playerViews.get(playerIndex).getHistory().get(cardIndex);

			ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, targetX[cardIndex]);
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, targetY[cardIndex]);

			ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
			ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
			// Alpha runs from 1 to 1, which sets a card back to fully opaque.
			ObjectAnimator alphaScale = ObjectAnimator.ofFloat(card, View.ALPHA, 1.0f, 1.0f);
			ObjectAnimator animatorRotationZ = ObjectAnimator.ofFloat(card, View.ROTATION, targetRot[cardIndex]);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animatorRotationZ, animatorScaleX, animatorScaleY, animatorX, animatorY,alphaScale);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.setDuration(duration);
			animatorSet.start();
		}
	}

	final void setThreeCardState(int state) {
		// State 1 enables touch on the hand; state 3 disables it and removes each card's touch
		// listener; other values do nothing.
		if (state == 1) {
			cardTouchEnabled = true;
			if (GameUtils.soundEnabled)
				Log.d(logTag, "ThreeCardAnimation: 2");
			updateCardTouchState();
		} else if (state == 3) {
			cardTouchEnabled = false;
			if (GameUtils.soundEnabled)
				Log.d(logTag, "ThreeCardAnimation: 3");
			for (int s = 0; s < playerViews.get(0).getHistory().size(); s++)
				playerViews.get(0).getHistory().get(s).setOnTouchListener(null);

		}
	}

	// ========================== LOGIC ====================================
	private void findStartingPlayer() {
		cardsByIndex.clear();
		playerViews.get(0).getPending().clear();
		for (int i = 0; i < 13; i++) {
			// Scans hand position i for all four seats before moving to i+1, so the first seat
			// holding "f-2" sets currentTurn; assumes every seat holds at least 13 cards,
			// otherwise get(i) throws.
			if (playerViews.get(0).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 0;
				break;
			} else if (playerViews.get(1).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 1;
				break;
			} else if (playerViews.get(2).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 2;
				break;
			} else if (playerViews.get(3).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 3;
				break;
			}
		}
		// lastSeat is the seat before the starting seat, wrapping 0 back to 3, so for currentTurn
		// 2 it is 1.
		if (currentTurn == 0) lastSeat = 3;
		else lastSeat = currentTurn - 1;
		dealing = true;
		if (animationCallbacks != null) {
			animationCallbacks.runDelayed(new Runnable() {
				@Override
				public void run() {
					// Rescans all four hands after the delay; seats are checked in the order 0, 3,
					// 1, 2 and a later match overwrites an earlier one, so if more than one hand
					// matched "f-2" seat 2 would win over seat 1, then seat 3, then seat 0.
					for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
						if (playerViews.get(0).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 0;
						}
					}
					for (int i = 0; i < playerViews.get(3).getHistory().size(); i++) {
						if (playerViews.get(3).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 3;
						}
					}
					for (int i = 0; i < playerViews.get(1).getHistory().size(); i++) {
						if (playerViews.get(1).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 1;
						}
					}
					for (int i = 0; i < playerViews.get(2).getHistory().size(); i++) {
						if (playerViews.get(2).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 2;
						}
					}
					// Only seat 0 throws its matching card here, 400 ms later; any other seat is
					// handed to sendTurnMessage2 instead.
					if (currentTurn == 0) {
						for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
							if (playerViews.get(0).getHistory().get(i).matchesCode("f-2")) {
								final int index = i;
								if (animationCallbacks != null) {
									animationCallbacks.runDelayed(new Runnable() {
										@Override
										public void run() {
											animateThrowCard(0, playerViews.get(0).getHistory().get(index));
										}

									}, 400);
								}

							}
						}
					} else {
						sendTurnMessage2(currentTurn);
					}
				}
			}, 1000);
		}

	}
	private void removeFloatingCard() {
		if (dimOverlay!=null){
			dimOverlay.setVisibility(View.GONE);
			// The overlay is cleared only once it has been detached from a parent; an overlay with
			// no parent is hidden but kept.
			ViewGroup parent = (ViewGroup) dimOverlay.getParent();
			if (parent != null) {
				parent.removeView(dimOverlay);
				dimOverlay = null;
			}
		}
	}
	private void setupInfoLabels() {
		playerViews = new SparseArray<>(4);
		((TextView) findViewById(R.id.tvBetValue)).setText(GameUtils.formatCompact(animStartTime));
		((TextView) findViewById(R.id.tvGameTypeValue)).setText(gameType == GameConstants.fifteenId ? "round" : "points");
		if (gameType == GameConstants.fifteenId) {
			((MyTitleTextView) findViewById(R.id.tvRound)).setText("round");
			((TextView) findViewById(R.id.tvRoundValue)).setText("1/" + GameUtils.formatAmount(pendingSeat, true));
		} else {
			((MyTitleTextView) findViewById(R.id.tvRound)).setText("points");
			((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(pendingSeat, true));
		}
	}
	public void showPassPopup() {
		selectPassCards();
		bringCardsToFront();
		findViewById(R.id.frmPopupPass).setVisibility(View.VISIBLE);
		findViewById(R.id.frmPopupPass).startAnimation(fadeOutAnim);
		timerStartAutoHint(true);
		findViewById(R.id.frmUserCards).bringToFront();
		findViewById(R.id.frmPopupPass).bringToFront();
		for (int i = 0; i < 3; i++) {
			cardSlots[i].bringToFront();
			cardSlots[i].setVisibility(View.VISIBLE);
			cardSlots[i].setClickable(false);
		}
		bringPlayerCardsToFront();
		findViewById(R.id.frmUserCardsThree).bringToFront();
	}
	// ======================== CARD SELECTION ===========================
	public ArrayList<TrickCardView> selectCardsToPass(ArrayList<TrickCardView> hand) {
		ArrayList<TrickCardView> result = new ArrayList<>(3);
		// Only modeSmart, the dealer's value, or modeRandom picks any cards; any other leadSeat
		// returns an empty list.
		if (leadSeat == modeSmart || leadSeat == dealerSeat) {
			layoutCards(hand);
			// These loops stop at i > 0, so index 0 is never checked, and removing while walking
			// down means the next card checked is the one that slid into position i.
			for (int i = hand.size() - 1; i > 0; i--)
				if (result.size() < 3 && hand.get(i).getSuitInt() == 0 && hand.get(i).getRank() == 12) {
					result.add(hand.get(i));
					removeCardByEquals(hand.get(i), hand);
				}
			for (int i = hand.size() - 1; i > 0; i--)
				if (result.size() < 3 && hand.get(i).getSuitInt() == 3 && hand.get(i).getRank() >= 11) {
					result.add(hand.get(i));
					removeCardByEquals(hand.get(i), hand);
				}
			for (int i = hand.size() - 1; i > 0; i--)
				if (result.size() < 3 && hand.get(i).getRank() > 12) {
					result.add(hand.get(i));
					removeCardByEquals(hand.get(i), hand);
				}
			if (result.size() < 3) {
				// Tops up from the end of the hand until exactly three are chosen; fails if the
				// hand runs out first.
				while (result.size() < 3) {
					result.add(hand.get(hand.size() - 1));
					removeCardByEquals(hand.get(hand.size() - 1), hand);
				}
			}
		} else if (leadSeat == modeRandom) {
			for (int i = 0; i < 3; i++) {
				// Each pick draws from the shrinking hand, so the same card is never taken twice;
				// the hand must hold at least three cards.
				int rand = new Random().nextInt(hand.size());
				result.add(hand.get(rand));
				removeCardByEquals(hand.get(rand), hand);
			}
		}
		return result;
	}
	public void onCardsReady() {
		// dealing is set by findStartingPlayer, so reaching this point a second time finishes the
		// deal and starts play instead of asking about the pass again.
		if (dealing) {
			finishDealAnimation();
			if (animationCallbacks != null) {
				animationCallbacks.runDelayed(new Runnable() {
					@Override
					public void run() {
						findStartingPlayer();
					}
				}, 2500);
			}
		} else if (GamePreferences.isRedealEnabled() && !dealFinished && GamePreferences.isRedealAllowed(this)
				&& GamePreferences.getData().getSettings().isEnabled()) {
			hideNativeAd();
			closeAllDialogs(false);
			bringCardsToFront();
			confPopup = new ConfirmDialog(this, cardHeight)
					.show(
							"card exchange",
							"DO YOU WANT TO EXCHANGE CARD OR REDEAL THE CARDS?",
							new GameEventCallbacks() {
								@Override
								public void onStart() {
									super.onStart();
									removeFloatingCard();
									if (animationCallbacks != null)
										animationCallbacks.runDelayed(new Runnable() {
											@Override
											public void run() {
												showPassPopup();
												sendTurnMessage2(currentTurn);
											}
										}, 1000);

								}
							}
					).setSecondButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							removeFloatingCard();
							// Redeal clears pass state and sets dealFinished, so the exchange or
							// redeal prompt is not shown again for this deal.
							hasPendingPass = false;
							exchangeOk = false;
							dealFinished = true;
							startRound();
						}
					});
		} else {
			if (animationCallbacks != null)
				animationCallbacks.runDelayed(new Runnable() {
					@Override
					public void run() {
						showPassPopup();
						sendTurnMessage2(currentTurn);
					}
				}, 1000);

		}
	}
	public void addTrick(int winnerSeat, Map<Integer,TrickCardView> picks, int trickIndex) {
		CenterCardsHistory card = new CenterCardsHistory();
		Map<Integer, TrickCardView> tempHash = new LinkedHashMap<>();
		// Copies picks into a new map so later clearing of the caller's map leaves the stored
		// trick as it was.
		tempHash.putAll(picks);
		// The first key of the map, in insertion order, is recorded as the seat that led the
		// trick; picks must not be empty.
		card.setFirstTurn(picks.keySet().iterator().next());
		card.setCards(tempHash);
		card.setWinnerSeatIndex(winnerSeat);
		cardStacks.add(card);
	}
	public void sortByRank(ArrayList<TrickCardView> list) {
		try {
			Collections.sort(list, new Comparator<TrickCardView>() {
				public int compare(TrickCardView a, TrickCardView b) {

					if (a.getRank() > b.getRank())
						return 1;
					if (a.getRank() < b.getRank())
						return -1;
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void layoutCards(ArrayList<TrickCardView> p1_history) {
		try {
			Collections.sort(p1_history, new Comparator<TrickCardView>() {
				public int compare(TrickCardView a, TrickCardView b) {

					// Returns 1 only when both rank and suit are higher, so cards of equal rank
					// and mixed suit compare as equal; this can break the contract
					// Collections.sort expects, and any exception is only logged.
					if (a.getRank() > b.getRank() && a.getSuitInt() > b.getSuitInt())
						return 1;
					if (a.getRank() < b.getRank()) return -1;
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void flipThreeCards()   {
		AnimatorSet back1 = new AnimatorSet();
		ObjectAnimator flip_0 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(0), "rotationY", 0, 90);
		ObjectAnimator flip_00 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(0), "rotationY", -90, 0);
		// Each set turns the card edge-on (0 to 90), then back from -90 to 0, so the face swap
		// happens while it is edge-on; each half lasts 200 ms.
		back1.play(flip_00).after(flip_0);
		back1.setDuration(200);
		AnimatorSet back2 = new AnimatorSet();
		ObjectAnimator flip_1 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(1), "rotationY", 0, 90);
		ObjectAnimator flip_11 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(1), "rotationY", -90, 0);
		back2.play(flip_11).after(flip_1);
		back2.setDuration(200);
		AnimatorSet back3 = new AnimatorSet();
		ObjectAnimator flip_2 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(2), "rotationY", 0, 90);
		ObjectAnimator flip_22 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(2), "rotationY", -90, 0);
		back3.play(flip_22).after(flip_2);
		back3.setDuration(200);

		// Only the first card's second half carries this listener: all three faces are shown when
		// it starts, and onCardsReady runs once when it ends.
		flip_00.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				for (int i = 0; i < 3; i++) {
					playerViews.get(0).getPending().get(i).showCardFace();
				}

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				onCardsReady();
			}
		});
		back1.start();
		back2.start();
		back3.start();
	}
	public void takeThreeCard(final int index) {
		if (GameUtils.soundEnabled)
			Log.d(logTag, "ANIMSTART: 2");
		setThreeCardState(3);
		animating = true;
		// Sorts the hand before finding the insert point, since indexOfSortedCard depends on
		// sorted order.
		Collections.sort(playerViews.get(0).getHistory());
		final TrickCardView card = cardsByIndex.get(index);
		card.setOnTouchListener(null);
		for (int i = 0; i < 3; i++) {
			cardSlots[i].setClickable(false);
		}
		// Places the card at its pass slot plus the spacing offset before it animates back into
		// the hand from there.
		card.setX(cardSlots[index].getX() + cardSpacingX);
		card.setY(cardSlots[index].getY() + cardSpacingY);
		final int insertAT = indexOfSortedCard(playerViews.get(0).getHistory(), card);
		playerViews.get(0).getHistory().add(insertAT, card);
		cardsByIndex.remove(index);
		// Holds off the touch listener and slot clicks for 150 ms, the same duration given to
		// dealMyCards, so the card cannot be grabbed mid-move.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				card.setOnTouchListener(cardTouchListener);
				updateSlotClickable();
			}
		}, 150);
		playerViews.get(0).getHistory().get(insertAT).setScaleX(1f);
		playerViews.get(0).getHistory().get(insertAT).setScaleY(1f);
		dealMyCards(150);
		cardSlots[index].setTag("");
		cardSlots[index].setClickable(false);
		// Removes the card from the pending pass list and records its slot index; selectedIndexes
		// is kept sorted.
		removeCardByEquals(card, playerViews.get(0).getPending());
		selectedIndexes.add(index);

		Collections.sort(selectedIndexes);
		isReady = true;
		updateSlotClickable();
		sendTurnMessage(0);
			// The pass button is visible only while all three slots are filled.
			if (cardsByIndex.size()!=3)
				findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
			else if (cardsByIndex.size()==3)
				findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
		timerStartAutoHint(true);
	}
	public int getCardIndex(TrickCardView player1) {
		// Returns -1 when the card's code is not in cardCodes.
		return Arrays.asList(TrickCardView.cardCodes).indexOf(player1.getCardsParam());
	}
	public void updateSlotClickable() {
		for (int i = 0; i < 3; i++) {
			if (cardsByIndex.get(i) != null) {
				cardSlots[i].setClickable(true);
			} else {
				cardSlots[i].setClickable(false);
				if (GameUtils.soundEnabled)
					Log.d(logTag, "ThreeCardAnimation: FALSE1");
			}
		}

	}
	public void setTurnIndicator(int seat) {
		if (seat == 0) {
			// Vibrates for 100 ms only when it is seat 0's turn and vibration is on.
			if (GamePreferences.isVibrateOn()) {
				Vibrator vibrator = (Vibrator) PlayingHearts.this.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
			}
		}
		bottomPanel.hideTurnAnimation();
		indicatorOne.hideTurnAnimation();
		indicatorTwo.hideTurnAnimation();
		indicatorThree.hideTurnAnimation();
		if (seat == 0) {
			bottomPanel.startTurnAnimation(true);
		} else if (seat == 1) {
			indicatorOne.startTurnAnimation(true);
		} else if (seat == 2) {
			indicatorTwo.startTurnAnimation(true);
		} else if (seat == 3) {
			indicatorThree.startTurnAnimation(true);
		}
	}
	public void sortBySuitAndRank(ArrayList<TrickCardView> p1_history) {
		try {
			Collections.sort(p1_history, new Comparator<TrickCardView>() {
				@Override
				public int compare(TrickCardView o1, TrickCardView o2) {
					if (o1.getSuitInt() > o2.getSuitInt())
						return 1;
					else if (o1.getSuitInt() < o2.getSuitInt())
						return -1;
					else {
						if (o1.getRank() < o2.getRank())
							return -1;
						else if (o1.getRank() > o2.getRank())
							return 1;
						else
							return 0;
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Counts 1 for each suit 3 card, plus rank + 1 for the suit 0 rank 12 card, so that card adds
	 * 13; a trick holding it and two suit 3 cards scores 15.
	 */
	public int countHeartPoints() {
		int sum = 0;
		for(int slots : cardsBySeat.keySet()) {
			if (cardsBySeat.get(slots).getSuitInt() == 3) {
				sum = sum + 1;
			} else if (cardsBySeat.get(slots).getSuitInt() == 0 && cardsBySeat.get(slots).getRank() == 12) {
				sum = sum + cardsBySeat.get(slots).getRank() + 1;
			}
		}
		return sum;
	}
	private int firstTurnIndex = 3;
	int currentTurn = 0;
	int lastSeat = 3;
	boolean isReady;
	boolean animating;
	boolean hasPendingPass;
	boolean exchangeOk;
	boolean isAdEnabled;

	void exitGame() {
		// Clears pending runnables on both handlers and nulls them, so delayed callbacks elsewhere
		// that check for null stop scheduling work after exit.
		if (animationCallbacks != null) {
			animationCallbacks.removeCallbacksAndMessages(null);
			animationCallbacks = null;
		}
		if (gameHandler != null) {
			gameHandler.removeCallbacksAndMessages(null);
			gameHandler = null;
		}
		if (configHolder != null) configHolder.cancelCountdown();
		// Saves the coin popup countdown after it is cancelled, so the remaining seconds carry
		// over.
		GamePreferences.saveRemainingSeconds(MagicCoinPopup.remainingSeconds);
		finish();
		overridePendingTransition(0, R.anim.intoright);
	}

	public void startPlay() {
		for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
			playerViews.get(0).getHistory().get(i).setVisibility(View.VISIBLE);
			playerViews.get(0).getHistory().get(i).revealCard();
			playerViews.get(0).getHistory().get(i).setOnTouchListener(cardTouchListener);
		}
		sortBySuitAndRank(playerViews.get(0).getHistory());
		dealMyCards(150);
		// Play starts at the seat after firstTurnIndex, wrapping 3 back to 0.
		currentTurn = firstTurnIndex != 3 ? firstTurnIndex + 1 : 0;
		passDirectionKey = 1;
		if (animationCallbacks != null) {
			animationCallbacks.runDelayed(new Runnable() {
				@Override
				public void run() {
					onCardsReady();
				}
			}, 1000);
		}
	}
	public void hideTurnIndicators() {
		bottomPanel.hideTurnAnimation();
		indicatorOne.hideTurnAnimation();
		indicatorTwo.hideTurnAnimation();
		indicatorThree.hideTurnAnimation();
	}
	public void sendTurnMessage(int timer)  {
		if (animationCallbacks != null) {
			animationCallbacks.runDelayed(new Runnable() {
				@Override
				public void run() {
						// Forces the turn to seat 0 whatever timer was passed; msg.what 2 with
						// "isRepeateTurn" tells gameHandler to repeat that turn.
						currentTurn = 0;

					JSONObject data = new JSONObject();
					if (gameHandler != null) {
						try {
							data.put("si", currentTurn);
							data.put("isRepeateTurn", true);
							Message msg = new Message();
							msg.obj = data;
							msg.what = 2;
							gameHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, timer);
		}
	}
	/**
	 * Sorts a copy with the card added and returns its position there; p1_history is left
	 * unchanged, and if an equal card is already present indexOf returns the first one.
	 */
	public int indexForInsert(ArrayList<TrickCardView> p1_history, TrickCardView cardToInsert) {
		ArrayList<TrickCardView> tempList = new ArrayList<>();
		tempList.addAll(p1_history);
		Collections.sort(tempList);
		tempList.add(cardToInsert);
		Collections.sort(tempList);
		return tempList.indexOf(cardToInsert);
	}
}
