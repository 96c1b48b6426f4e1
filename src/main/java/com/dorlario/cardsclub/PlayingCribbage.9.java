package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CardView;
import app.core.PlayerData;
import core.crib.CribBoard;
import app.core.rules.ScoreCardData;
import app.core.rules.ScoreType;
import session.PlaySession;
import app.ui.MessagePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {
	static String logTag = "PlayingActivity__";
	public static int bottomPlayer;
	public static int topPlayer = 1;

	float[] xValues;
	float cardYValue;
	public RectF[] cardRects;
	public RectF discardRect;
	public ImageView[] cardImages;
	private int seatIndex;
	ImageView shuffleArrow;
	public boolean[] cardSelected;
	int cardWidth;
	int cardHeight;
	int boardWidth;
	int boardHeight;
	PlaySession playSession;
	CribBoard gameOverDialog;
	MessagePopup settingsDialog;

	HashMap<Integer, PlayerData> players = new HashMap<>();
	int cardPoints = 0;
	float cardScale = 0.8f;
	boolean isBusy = false;

	ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.names));

	float baseScale = 1.29f;
	float bounceBase = .3f;
	int cribOwner = -1;
	Boolean cribMoveDone = Boolean.FALSE;
	int cutCardIndex = -1;
	int starterSeat = 1;
	int playerCount = 2;

	final void scorePlayedCard(final GameEventCallbacks callback,
			final CardView card, final int moverSeat) {

		if (GameUtils.soundEnabled) {
			Log.d(logTag, "setPointDisCard: ");
		}

		// Running count of the current play; updatePlayableCards reads it to keep the total at or
		// below 31.
		cardPoints += card.getPointRank();

		((TextView) findViewById(R.id.tvDisCardPoint)).setText(cardPoints + "");

		// Computed before the branches so the run length is known whichever branch is taken; it is
		// final because the run callbacks capture it.
		final int sequenceLen = getHandScore(card);

		// The checks form one chain, so a single played card scores at most one of 31, 15, pair or
		// run here; only the 15 branch goes on to score pairs and runs through scoreCardSequence.
		if (cardPoints == 31) {

			showPointAnimation(moverSeat, ScoreType.ThirtyOne.getPoint(),
					"Thirty-oNE", "+2 pts!", new ThirtyOneEndCallback(this,
							callback, card, moverSeat));

		} else if (cardPoints == 15) {

			// After the fifteen, pairs and runs are scored for the same card
			showPointAnimation(moverSeat, ScoreType.Fifteen.getPoint(), "FIFTEEN",
					"+2 pts!", new GameEventCallbacks() {

						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim 15 points-2");
							}

							// The caller's callback is handed on to scoreCardSequence and fires
							// only after any pair or run animation for the same card, so the next
							// turn waits for all scoring.
							scoreCardSequence(new GameEventCallbacks() {
								@Override
								public void onStart() {
									super.onStart();
									if (callback != null) {
										if (GameUtils.soundEnabled) {
											Log.d(logTag, "onEnd: ON END1");
										}

										callback.onStart();
									}
								}
							}, card, moverSeat);
						}
					});
		}

		else if (getPairPoints() == 2) {

			showPointAnimation(moverSeat, ScoreType.SetOfTwo.getPoint(), "Pair Of "
					+ getLastCardRankName(), "+2 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-2");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END2");
								}

								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 3) {

			showPointAnimation(moverSeat, ScoreType.SetOfThree.getPoint(),
					"Triple " + getLastCardRankName(), "+6 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-6");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END3");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 4) {

			showPointAnimation(moverSeat, ScoreType.SetOfFour.getPoint(),
					"Quadruple " + getLastCardRankName(), "+12 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-12");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END4");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (sequenceLen > 2) {

			showPointAnimation(moverSeat, sequenceLen, "Straights of "
					+ sequenceLen + " Cards", "+" + sequenceLen + " pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Seq - " + sequenceLen);
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END5");
								}
								callback.onStart();
							}
						}
					});
		} else {
			// Nothing scored, so the callback fires at once without an animation; a null callback
			// ends the chain silently.
			if (callback != null) {
				if (GameUtils.soundEnabled) {
					Log.d(logTag, "onEnd: ON END6");
				}

				callback.onStart();
			}
		}

	}

	/**
	 * Places a seat's hand at once, with no animation. The bottom hand is shown full size with 70%
	 * card width spacing; other seats are packed tightly at bounceBase scale.
	 */
	private void layoutHand(int seat) {
		ArrayList<CardView> handCards = players.get(seat).getCards();
		float scaleFactor;

		int frmMoverViewLoc[] = new int[2];

		PlayerData moverData = players.get(seat);
		moverData.getArrangeView().getLocationInWindow(frmMoverViewLoc);

		if (seat == bottomPlayer) {

			int cardWidthBottom = (int) (cardWidth * .7f);
			xValues = getHandCardPositions(handCards.size(), true, cardWidthBottom,
					(ImageView) findViewById(R.id.ivMyCard0));
			cardYValue = findViewById(R.id.ivMyCard0).getY();
			scaleFactor = 1.f;

		} else {
			int cardWidthOverlap = (int) (cardWidth * .15f);
			xValues = getCardPositions(handCards.size(), true,
					cardWidthOverlap, players.get(seat).getArrangeView(),
					bounceBase, GamePreferences.getWidth1280(), 13);
			// Raises the scaled card so it stays centred on the arrange view: with cardHeight 200
			// and bounceBase 0.3 the shift is (200 - 60) / 2.3, about 61 px.
			cardYValue = players.get(seat).getArrangeView().getY()
					-
					 (cardHeight - cardHeight * bounceBase) / 2.3f;
			scaleFactor = bounceBase;

		}

		for (int i = 0; i < handCards.size(); i++) {
			CardView card = handCards.get(i);
			card.bringToFront();
			card.setX(xValues[i]);
			card.setY(cardYValue);
			card.setScaleX(scaleFactor);
			card.setScaleY(scaleFactor);

			// Keeps the user cell drawn above the other seat's cards after each card is raised.
			if (seat != bottomPlayer) {
				findViewById(R.id.FrmUserCell).bringToFront();
			}
		}

	}

	/**
	 * Same as the pair and run branches of scorePlayedCard, without the 31 and 15 checks, so it
	 * can follow a fifteen without scoring it twice. It does not add to cardPoints, only
	 * redisplays it.
	 */
	final void scoreCardSequence(final GameEventCallbacks callback,
			final CardView card, final int moverSeat) {

		if (GameUtils.soundEnabled) {
			Log.d(logTag, "setPointDisCardSetSeq: ");
		}

		((TextView) findViewById(R.id.tvDisCardPoint)).setText(cardPoints + "");

		final int sequenceLen = getHandScore(card);

		if (getPairPoints() == 2) {

			showPointAnimation(moverSeat, ScoreType.SetOfTwo.getPoint(), "Pair Of "
					+ getLastCardRankName(), "+2 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-2");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END2");
								}

								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 3) {

			showPointAnimation(moverSeat, ScoreType.SetOfThree.getPoint(),
					"Triple " + getLastCardRankName(), "+6 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-6");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END3");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 4) {

			showPointAnimation(moverSeat, ScoreType.SetOfFour.getPoint(),
					"Quadruple " + getLastCardRankName(), "+12 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-12");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END4");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (sequenceLen > 2) {

			showPointAnimation(moverSeat, sequenceLen, "Straights of "
					+ sequenceLen + " Cards", "+" + sequenceLen + " pts!",
					new GameEventCallbacks() {

						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Seq - " + sequenceLen);
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END5");
								}
								callback.onStart();
							}
						}
					});
		} else {
			if (callback != null) {
				if (GameUtils.soundEnabled) {
					Log.d(logTag, "onEnd: ON END6");
				}
				callback.onStart();
			}
		}

	}

	/**
	 * Duration 0 makes this an instant jump to the crib view of the crib owner; any seat but
	 * topPlayer uses viewCrib0.
	 */
	private void slideMovingCardToCrib() {
		if (shuffleArrow != null) {
			int[] loc = new int[2];
			if (cribOwner == topPlayer) {
				findViewById(R.id.viewCrib1).getLocationInWindow(loc);
			} else {
				findViewById(R.id.viewCrib0).getLocationInWindow(loc);
			}

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(shuffleArrow,
					View.TRANSLATION_X, loc[0]);
			ObjectAnimator yAnim = ObjectAnimator.ofFloat(shuffleArrow,
					View.TRANSLATION_Y, loc[1] + BaseGameActivity.scaleSize(5));

			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnim, yAnim);
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(0);
			set.start();

		}
	}

	/**
	 * Appends one score card per seat for the round just played. Seats are read as 0 to
	 * players.size() - 1, so the map keys must be consecutive from 0.
	 */
	final void recordRoundScores() {

		for (int i = 0; i < players.size(); i++) {
			ScoreCardData scoreCard = new ScoreCardData();
			scoreCard.setPlayPoint(players.get(i).getPoint());
			scoreCard.setCribPoint(players.get(i).getCribPoint());
			scoreCard.setHandPoint(players.get(i).getHandPoint());
			scoreCard.setRoundTotal(players.get(i).getTotal());
			scoreCard.setRoundNo(players.get(i).getScoreCards().size() + 1);
			players.get(i).addScoreCard(scoreCard);
			// The total is set after adding the card, so getScoreCardTotal can include this round.
			scoreCard.setTotalPoint(players.get(i).getScoreCardTotal());

			int size = players.get(i).getScoreCards().size();
			if (size > 0) {
				// A total of 121 or more marks this seat as the winner on its newest score card;
				// more than one seat can be marked.
				if (players.get(i).getScoreCards().get(size - 1)
						.getTotalPoint() >= 121) {
					players.get(i).getScoreCards().get(size - 1)
							.setWinnerSeat(i);
				}
			}
		}
	}

	private void animateCardToSlot(final CardView card, final int targetX, final int targetY,
			final int cardIndex, final boolean playSound) {
		card.bringToFront();

		ObjectAnimator aAnim = ObjectAnimator.ofFloat(card, View.ALPHA,
				card.getAlpha(), 1f);
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, targetX);
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, targetY);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X,
				1.38f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y,
				1.38f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleY, scaleX, yAnim, xAnim, aAnim);
		set.setDuration(150);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The throw sound plays only when both x and y still differ from the target, so a
				// card moving on one axis only is silent.
				if (card.getX() != targetX && card.getY() != targetY) {
					if (playSound) {
						playSound(SoundManager.cardThrowSound);
					}
				}
				// The index is set when the animation starts, not when it ends.
				card.setCardIndex(cardIndex);
			}
		});
		set.start();
	}

	private void setBoardBackground() {
		int bgResId = R.drawable.bg_playing_green;

		// Any stored background other than the selected mode picks pink, yellow or blue; an
		// unknown value keeps green.
		if (GamePreferences.getPlayingBackground() != GameUtils.selectedMode) {
			if (GamePreferences.getPlayingBackground() == GameUtils.modeNone) {
				bgResId = R.drawable.bg_playing_pink;
			} else if (GamePreferences.getPlayingBackground() == GameUtils.modeThree) {
				bgResId = R.drawable.bg_playing_yellow;
			} else if (GamePreferences.getPlayingBackground() == GameUtils.modeTwo) {
				bgResId = R.drawable.bg_playing_blue;
			}
		}

		((ImageView) findViewById(R.id.frmBoardImg)).setImageResource(bgResId);

		((ImageView) findViewById(R.id.cribBoardImg))
				.setImageResource(R.drawable.iv_crib_board_brown);

		resetAllCards();
	}

	/**
	 * Every bottom card is reset and given the touch listener first; the second loop then removes
	 * touch and darkens any card that would push the count past 31.
	 */
	private void updatePlayableCards() {
		for (int i = 0; i < players.get(bottomPlayer).getCards().size(); i++) {
			((CardView) players.get(bottomPlayer).getCards().get(i)).resetState();

			((CardView) players.get(bottomPlayer).getCards().get(i))
					.setOnTouchListener(cardTouchListener);
		}

		for (CardView card : players.get(bottomPlayer).getCards()) {
			card.resetState();
			card.clearTint();

			// A card is playable when the count stays at or below 31, e.g. count 25 allows a rank
			// of 6 but not 7.
			if (cardPoints + card.getPointRank() <= 31) {
				card.setEnabled(true);

			} else {
				card.setEnabled(false);
				card.setOnTouchListener(null);
				card.setTint(PorterDuff.Mode.MULTIPLY, CardView.TintColor.Black);
			}
		}
	}

	private void setupBoard() {
		generateDotViews();
		generatePegViews();

	}

	/**
	 * Gathers every seat's crib cards in seat order and animates them into a row at 60% scale over
	 * the crib view.
	 */
	final void rearrangeCrib(int seat) {

		final ArrayList<CardView> cribCards = new ArrayList<>();
		for (int i = 0; i < players.size(); i++) {
			cribCards.addAll(players.get(i).getCribList());

			if (GameUtils.soundEnabled) {
				Log.d(logTag, "RearrangeAtCrib: " + cribCards.toString());
			}
		}

		int[] cribViewLocation = new int[2];
		float[] xLoc;

		int cardWidthMini = (int) (cardWidth * .35f);
		cardScale = .6f;
		findViewById(R.id.ivCrib).getLocationInWindow(cribViewLocation);
		xLoc = getCardPositions(cribCards.size(), true,
				cardWidthMini, (ImageView) findViewById(R.id.ivCrib),
				cardScale, GamePreferences.getWidth1280(), 13);

		// Raises the row by half the height lost to scaling, e.g. 200 px cards at 0.6 move up 40
		// px.
		float y = cribViewLocation[1] - (cardHeight - cardHeight * cardScale) / 2;

		playSound(SoundManager.cardThrowSound);

		for (int i = 0; i < cribCards.size(); i++) {

			final CardView card = cribCards.get(i);

			card.bringToFront();
			((ViewGroup) card.getParent()).invalidate();
			card.setOnTouchListener(null);

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X,
					xLoc[i]);

			ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, y);

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X,
					cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y,
					cardScale);

			float rotation = 0f;
			// The first two cards in the list are taken as the bottom player's own crib cards when
			// that seat owns the crib; this relies on seat 0 being bottomPlayer and being added
			// first.
			if (seat == bottomPlayer && (i == 0 || i == 1)) {
				rotation = -180f;
			}
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(card,
					View.ROTATION_Y, rotation);

			ObjectAnimator flipOut = ObjectAnimator.ofFloat(card,
					View.ROTATION_Y, 0f, -90f).setDuration(200);
			ObjectAnimator flipIn = ObjectAnimator.ofFloat(card,
					View.ROTATION_Y, 90f, 0f).setDuration(200);

			AnimatorSet flipSet = new AnimatorSet();
			flipSet.play(flipOut).before(flipIn);

			// The bottom player's own two crib cards are flipped over, the rest only turn into place
			Animator turnAnim = flipSet;
			if (seat != bottomPlayer || i != 0 && i != 1) {
				turnAnim = rotateAnim;
			}

			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnim, yAnim, scaleX, scaleY, turnAnim);
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(300);
			set.addListener(new DiscardEndListener(this, i, cribCards, seat));

			flipOut.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The face flips at the edge-on point of the turn; no flip happens once
					// playSession is null.
					if (PlayingCribbage.this.playSession != null) {
						card.flipCard();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationStart(Animator animation) {
				}
			});

			set.start();
		}
	}

	/**
	 * Two slots for the crib cards, all starting empty and unselected.
	 */
	private void initCribViews() {
		discardRect = new RectF(0, 0, 0, 0);
		cardRects = new RectF[] { new RectF(0, 0, 0, 0),
				new RectF(0, 0, 0, 0) };
		cardImages = new ImageView[] {
				(ImageView) findViewById(R.id.imgCribCard1),
				(ImageView) findViewById(R.id.imgCribCard2) };
		cardSelected = new boolean[] { false, false };
	}

	/**
	 * Restores the crib without animation after resuming. When the top player owns it, only that
	 * seat's crib list is used.
	 */
	private void rearrangeCribOnResume(int returnedCribOwnerSeat) {

		int[] cribViewLocation = new int[2];
		ArrayList<CardView> cribCards = new ArrayList<>();
		if (returnedCribOwnerSeat == topPlayer) {
			cribCards.addAll(players.get(topPlayer).getCribList());
			if (GameUtils.soundEnabled) {
				Log.d(logTag, "RearrangeAtCribRESUMR: " + cribCards.toString());
			}

		} else {

			for (int i = 0; i < players.size(); i++) {
				cribCards.addAll(players.get(i).getCribList());

				if (GameUtils.soundEnabled) {
					Log.d(logTag, "RearrangeAtCribRESUME: " + cribCards.toString());
				}

			}
		}

		float[] xLoc;

		int cardWidthMini = (int) (cardWidth * .35f);
		cardScale = .6f;
		findViewById(R.id.ivCrib).getLocationInWindow(cribViewLocation);
		xLoc = getCardPositions(cribCards.size(), true,
				cardWidthMini, (ImageView) findViewById(R.id.ivCrib),
				cardScale, GamePreferences.getWidth1280(), 13);

		float y = cribViewLocation[1] - (cardHeight - cardHeight * cardScale) / 2;

		for (int i = 0; i < cribCards.size(); i++) {

			CardView card = cribCards.get(i);

			// A null card stops the layout, leaving later cards where they are.
			if (card == null) {
				return;
			}

			card.bringToFront();

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X,
					xLoc[i]);

			ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, y);

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X,
					cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y,
					cardScale);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnim, yAnim, scaleX, scaleY);
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(0);
			set.start();
		}

	}
}
