package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cardtable.Card;
import cardtable.CardCenter;
import cardtable.TableState;
import app.turns.MeldItem;
import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
	public static final int[] bunchDrawables = {
			R.drawable.bunch_1,
			R.drawable.bunch_2,
			R.drawable.bunch_3,
			R.drawable.bunch_4,
			R.drawable.bunch_5,};

	int activeSeat;
	public int bottomBubbleCount;
	public Button[] bottomButtons;
	public Button[] rightButtons;
	public Button[] extraButtons;
    public ActivityHandler handler;
	public ArrayList<Card> bottomHand;
	public ArrayList<Card> rightHand;
	public ArrayList<Card> leftHand;
	public int playerIds[];
	ArrayList<ImageView> coinViews;
	public DiscardPile cardSorter;
	public final int colorBlack, colorWhite, colorRed;
	ImageView baseCardView;
	public int leftBubbleCount;
	public int rightBubbleCount;
	TurnAnimationController bottomTurnAnim;
	TurnAnimationController deckHelper;
	TurnAnimationController discardHelper;
	public ImageView baseCardView2;
	public int bidLimit;
	public ActivityHandler activityRef;
	public Boolean isOpen;
	public int animationState;
	public boolean allPlayersTonk;
	public int leftSeat = 2, currentSeat, playerCount = 3;
	CardCenter board;
	TableState tableState;
	public ArrayList<Card> handCards;
	public long stake;
	boolean isAnimating;

	public final int cardsPerHand;
	public final int handLimit;
	boolean hasPlayed = false;

	int cardHeight;


	/**
	 * Flies a bitmap snapshot of fromCard... wait, careful: fromLoc is taken from toItem and toLoc
	 * from fromCard; the path runs from toItem's window position (offset by a third of its size)
	 * toward fromCard's centre, and it is toItem that is animated along it, then removed.
	 */
	private void animateCardToPile(final ImageView fromCard, final ImageView toItem, final int pos,
	                               final int cardsPerPerson) {
		int[] fromLoc = {0, 0};
		int[] toLoc = {0, 0};
		// fromLoc is filled from toItem, not fromCard; the two arrays are named for the path's
		// start and end, not for the parameters.
		toItem.getLocationInWindow(fromLoc);
		fromLoc[0] += toItem.getWidth() / 3;
		fromLoc[1] += toItem.getHeight() / 3;

		(fromCard).getLocationInWindow(toLoc);
		ImageView coinImageView = new ImageView(PlayingTonk.this);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.frmTemp);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromCard.getWidth(), fromCard.getHeight());
		viewGroup.addView(coinImageView, params);
		coinImageView.setX(toLoc[0]);
		coinImageView.setY(toLoc[1]);
		fromCard.setDrawingCacheEnabled(true);
		// The drawing cache is copied into a new Bitmap before the cache is disabled, because
		// disabling it may recycle the cached bitmap the ImageView would otherwise still point to.
		Bitmap b = Bitmap.createBitmap(fromCard.getDrawingCache());
		coinImageView.setImageBitmap(b);
		fromCard.setDrawingCacheEnabled(false);
		// The snapshot view is added hidden and is only removed in the final end listener; it is
		// never shown by this method.
		coinImageView.setVisibility(View.GONE);

		// The end point is the centre of fromCard pulled back by scaledSize(13) on each axis, so a
		// small item lands centred rather than with its top-left corner at the centre.
		toLoc[0] += fromCard.getWidth() / 2 - scaledSize(13);
		toLoc[1] += fromCard.getHeight() / 2 - scaledSize(13);
		// the last argument picks the shape of the flight path
		Path path = new Path();
		// cardsPerPerson selects the curve: 1 and any value other than 0 use a control point below
		// the target by the vertical distance; 0 uses a control point at the start's height plus
		// that distance, i.e. at the target's height.
		if (cardsPerPerson == 1) {
			path.moveTo(fromLoc[0], fromLoc[1]);
			path.cubicTo(
					fromLoc[0],
					fromLoc[1],
					fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
					toLoc[1] + ((toLoc[1]) - fromLoc[1]),
					toLoc[0],
					toLoc[1]);
		} else if (cardsPerPerson == 0) {
			path.moveTo(fromLoc[0], fromLoc[1]);
			// Both branches build the same curve, so leftSeat currently has no effect on the path.
			if (currentSeat == leftSeat)
				path.cubicTo(fromLoc[0], fromLoc[1],
						fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
						fromLoc[1] + ((toLoc[1]) - fromLoc[1]),
						toLoc[0],
						toLoc[1]);
			else
				path.cubicTo(fromLoc[0], fromLoc[1],
						fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
						fromLoc[1] + ((toLoc[1]) - fromLoc[1]),
						toLoc[0],
						toLoc[1]);
		} else {
			path.moveTo(fromLoc[0], fromLoc[1]);
			path.cubicTo(fromLoc[0], fromLoc[1],
					fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
					toLoc[1] + ((toLoc[1]) - fromLoc[1]),
					toLoc[0],
					toLoc[1]);
		}
        // The loop runs exactly once, so i is always 0 and the start delay below is always 0.
        for (int i = 0; i < 1; i++) {
            toItem.setVisibility(View.GONE);
            toItem.bringToFront();
            final ValueAnimator animator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // ObjectAnimator.ofFloat with a Path drives X and Y together and exists from API
                // 21; older devices fall back to sampled points.
                animator = ObjectAnimator.ofFloat(toItem, View.X, View.Y, path);
            } else {
                final PathMeasure pm = new PathMeasure(path, false);
                float length = pm.getLength();


                float[] position = {0f, 0f};
                // The path is pre-sampled into 400 points; index k lies at k/400 of the length, so
                // the last sample is just short of the end point, e.g. length 800 gives the last
                // point at distance 798.
                final PointF[] mCurrentPosition = new PointF[400];
                for (int i2 = 0; i2 < 400; i2++) {
                    // Get the current location
                    float distance = (i2) * length / 400;
                    pm.getPosTan(distance, position, null);
                    PointF pointF = new PointF(position[0], position[1]);
                    mCurrentPosition[i2] = pointF;
                }

                // Animates 0..399 to match the 400 samples; a larger upper bound would index past
                // the array.
                animator = ValueAnimator.ofInt(0, 399);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int index = (Integer) animation.getAnimatedValue();
                        if (GameUtils.soundEnabled) Log.d("PlayingTonk", "onAnimationUpdate: " + index);
                        toItem.setX(mCurrentPosition[index].x);
                        toItem.setY(mCurrentPosition[index].y);
                    }
                });
            }
            animator.setInterpolator(new AccelerateInterpolator(1.2f));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    toItem.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the item with pos 0 counts the pot text down from stake to 0 over 900
                    // ms, so the count runs once per batch. The (int) cast truncates stakes above
                    // Integer.MAX_VALUE.
                    if (pos == 0) {
                        ValueAnimator animator1 = new ValueAnimator();
                        animator1.setObjectValues((int) stake, 0);
                        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                TextView tvpot = (TextView) findViewById(R.id.tvpot);
                                tvpot.setText(GameUtils.formatCompact(Long.parseLong(String.valueOf(animation.getAnimatedValue()))));
                            }
                        });
                        animator1.setDuration(900);
                        animator1.start();
                    }
                    // Both scale animators go from 1 to 1, so this set changes nothing visible and
                    // serves as a 200 ms pause before the views are removed.
                    AnimatorSet roateAnim = new AnimatorSet();
                    roateAnim.setInterpolator(new AnticipateInterpolator(1.5f));
                    roateAnim.playTogether(ObjectAnimator.ofFloat(toItem, View.SCALE_X, new float[]{1, 1}),
                            ObjectAnimator.ofFloat(toItem, View.SCALE_Y, new float[]{1, 1}));
                    roateAnim.setDuration(200);
                    roateAnim.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Each removal is guarded separately so a missing parent on one view
                            // still lets the other be removed.
                            try {
                                toItem.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) toItem.getParent();
                                parent.removeView(toItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                coinImageView.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) coinImageView.getParent();
                                parent.removeView(coinImageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    roateAnim.start();

                }
            });


            animator.setStartDelay(i * 150);
            // Duration grows 50 ms per position, e.g. pos 4 takes 700 ms, so later items arrive
            // later.
            animator.setDuration(50 * pos + 500);
            animator.start();
            // This listener is added after start(); it still receives onAnimationEnd because end
            // is reported later on the UI thread.
            if (pos == currentSeat * cardHeight - 1) {
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((TextView) findViewById(R.id.tvpot)).setText("0");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
	}


	/**
	 * Moves every card in handCards onto the throw pile at 77% scale after a 500 ms wait, in 20 ms
	 * so it looks like a snap.
	 */
	private void shrinkCardsToThrowPile() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] toLoc = {0, 0};
				findViewById(R.id.ivBaseCardThrow).getLocationInWindow(toLoc);
				for (int i = 0; i < handCards.size(); i++) {
					FrameLayout view1 = (FrameLayout) (handCards).get(i);
					// The offset is half the size lost by scaling to 0.77 about the centre pivot,
					// e.g. width 100 gives (100-77)/2 = 11.5, truncated to 11, so the scaled
					// card's visible corner sits on the pile.
					float h = (view1.getWidth() - 0.77f * (view1.getWidth())) / 2;
					float v = (view1.getHeight() - 0.77f * view1.getHeight()) / 2;
					ObjectAnimator mover = ObjectAnimator.ofFloat(view1, View.X, toLoc[0] - (int) h);
					ObjectAnimator mover1 = ObjectAnimator.ofFloat(view1, View.Y, toLoc[1] - (int) v);
					ObjectAnimator mover2 = ObjectAnimator.ofFloat(view1, View.SCALE_X, 0.77f);
					ObjectAnimator mover3 = ObjectAnimator.ofFloat(view1, View.SCALE_Y, 0.77f);
					AnimatorSet k = new AnimatorSet();
					k.playTogether(mover, mover1, mover2, mover3);
					k.setDuration(20);
					k.start();
				}
			}
		}, 500);

	}

	/**
	 * The field is cleared only when the view had a parent; a detached view stays referenced.
	 */
	private void removeCardOverlay() {
		if (baseCardView != null) {
			baseCardView.setVisibility(View.GONE);
			ViewGroup v = (ViewGroup) baseCardView.getParent();
			if (v != null) {
				v.removeView(baseCardView);
				baseCardView = null;
			}
		}

	}


	/**
	 * animationState moves 9 to 10 around the table reset; isAnimating stays true until cleared
	 * elsewhere.
	 */
	private void startRound() {
		animationState = 9;
		findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.VISIBLE);
		resetTable();
		updateBaseStackView();
		resetDiscard();
		animationState = 10;
		isAnimating = true;
		// The hand is laid out at 50 ms and turn setup runs at 500 ms, so the bubbles and first
		// turn start after the hand has been drawn.
		int delay = 50;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshHand(Boolean.FALSE);
			}
		}, delay);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.btnSort).setVisibility(View.VISIBLE);
				// With currentSeat equal to playerCount all three bubbles reset to 1; with
				// leftSeat only bottom and right; any other value leaves the counters unchanged.
				if (currentSeat == playerCount) {
					bottomBubbleCount = 1;
					leftBubbleCount = 1;
					rightBubbleCount = 1;
					TextView b = (TextView) (findViewById(R.id.bottom_bubble));
					b.setText(bottomBubbleCount + "");
					TextView l = (TextView) (findViewById(R.id.left_bubble));
					l.setText(leftBubbleCount + "");
					TextView r = (TextView) (findViewById(R.id.right_bubble));
					r.setText(rightBubbleCount + "");
				} else if (currentSeat == leftSeat) {
					bottomBubbleCount = 1;
					rightBubbleCount = 1;
					TextView b = (TextView) (findViewById(R.id.bottom_bubble));
					b.setText(bottomBubbleCount + "");
					TextView r = (TextView) (findViewById(R.id.right_bubble));
					r.setText(rightBubbleCount + "");
				}
				bottomButtons[0].setBackgroundResource(R.drawable.bubble_select);
				rightButtons[0].setBackgroundResource(R.drawable.bubble_select);
				if (currentSeat == playerCount)
					extraButtons[0].setBackgroundResource(R.drawable.bubble_select);
				startTurn(activeSeat);
				findViewById(R.id.btnMenu).setEnabled(true);
				findViewById(R.id.btnSort).setEnabled(true);
			}
		}, 500);

	}





	/**
	 * pos must be a valid index into bottomHand; positions are recomputed from the current hand
	 * size so the card snaps to its slot for that size.
	 */
	final void restoreCardPosition(int pos) {
		float[] leftStates = computeCardPositions(bottomHand.size(), false);
		float[] xStates = computeCardPositions(bottomHand.size(), true);
		FrameLayout leftMover = bottomHand.get(pos);
		leftMover.bringToFront();
		leftMover.invalidate();
		ObjectAnimator moveX = ObjectAnimator.ofFloat(leftMover, View.X, xStates[pos]).setDuration(200);
		ObjectAnimator moveY = ObjectAnimator.ofFloat(leftMover, View.Y, leftStates[pos]).setDuration(200);
		AnimatorSet snap = new AnimatorSet();
		snap.playTogether(moveX, moveY);
		snap.start();
	}

	final void resetHandView(int target) {
		stopControllers();
		if (target == 2)
			discardHelper.startTurnAnimation(false);
		else if (target == 1)
			deckHelper.startTurnAnimation(false);
		else if (target == 0)
			bottomTurnAnim.startTurnAnimation(false);
	}

	/**
	 * The card is flipped before its move starts, then shrinks to 77% onto the throw pile in 200
	 * ms; SettleListener handles what follows.
	 */
	final void throwCard2(Card throwingCard, final int indexPlayer) {
		playSound(SoundManager.cardThrowSound);
		ImageView finalTarget = findViewById(R.id.ivBaseCardThrow);
		int[] indexCol = {0, 0};
		finalTarget.getLocationInWindow(indexCol);
		float h = (throwingCard.getWidth() - 0.77f * (throwingCard.getWidth())) / 2;
		float v = (throwingCard.getHeight() - 0.77f * throwingCard.getHeight()) / 2;
		ObjectAnimator animX = ObjectAnimator.ofFloat(throwingCard, View.X, indexCol[0] - (int) h);
		ObjectAnimator animY = ObjectAnimator.ofFloat(throwingCard, View.Y, indexCol[1] - (int) v);
		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(throwingCard, View.SCALE_X, 0.77f);
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(throwingCard, View.SCALE_Y, 0.77f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animX, animY, animScaleX, animScaleY);
		set.setDuration(200);
		throwingCard.flipFace();
		set.addListener(new SettleListener(this, indexPlayer, throwingCard));
		set.start();
		int tempSize;
		// indexPlayer 0, 1 and 2 map to bottom, right and left hands; any other value logs and
		// counts as an empty hand, which also disables the layout.
		if (indexPlayer == 0) tempSize = bottomHand.size();
		else if (indexPlayer == 1) tempSize = rightHand.size();
		else if (indexPlayer == 2) tempSize = leftHand.size();
		else {
			Log.e("ERROR OCCURE", "");
			tempSize = 0;
		}
		// Input is disabled once the thrower's hand is empty, whatever the seat.
		if (tempSize == 0) {
			setViewsEnabled(findViewById(R.id.frmParentLayout), false);
		}
	}




	private void removeOldCards(int count) {
		// Views are removed only when count exceeds half of size minus one, e.g. 9 views need
		// count above 4; then all coin views go, though the list itself is not cleared.
		if (count > (coinViews.size() - 1) / 2) {
			for (int i = 0; i < coinViews.size(); i++) {
				View view = coinViews.get(i);
				view.setVisibility(View.GONE);
				try {
					ViewGroup parent = (ViewGroup) (view).getParent();
					if (parent != null) {
						parent.removeView(view);
					}
				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}
		}
	}




	final void animateProfileBounce(int seat, final GameEventCallbacks callback) {
		// With a non-null callback and seat other than 0 no animation runs and the callback fires
		// at once.
		if (seat == 0 || callback == null) {
			View profileView = null;
			ArrayList<Object> extra = new ArrayList<>();
			if (seat == 0) {
				profileView = findViewById(R.id.llUserProfileBottom);
				if (bottomHand.size() > 0) extra.addAll((ArrayList<Object>) ((Object) bottomHand));

			} else if (seat == 1) {
				profileView = findViewById(R.id.llUserProfileRight);
				if (rightHand.size() > 0) extra.addAll((ArrayList<Object>) ((Object) rightHand));

			} else if (seat == 2) {
				profileView = findViewById(R.id.llUserProfileLeft);
				if (leftHand.size() > 0) extra.addAll((ArrayList<Object>) ((Object) leftHand));
			}
			// The bottom hand is collected but never bounced; only other seats' cards pulse
			// between 0.32 and 0.384, the scale those hands are drawn at.
			if (seat != 0) {
				if (extra.size() > 0) {
					for (int j = 0; j < extra.size(); j++) {
						ObjectAnimator scaleX = ObjectAnimator.ofFloat(extra.get(j), "scaleX", 0.32f, 0.384f, 0.32f);
						ObjectAnimator scaleY = ObjectAnimator.ofFloat(extra.get(j), "scaleY", 0.32f, 0.384f, 0.32f);
						AnimatorSet handAnimatorSet = new AnimatorSet();
						handAnimatorSet.playTogether(scaleX, scaleY);
						handAnimatorSet.setInterpolator(new LinearInterpolator());
						handAnimatorSet.setDuration(300);
						handAnimatorSet.start();
					}
				}
			}
			// profileView stays null for seats outside 0..2, which the animators are then given as
			// target.
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(profileView, "scaleX", 1f, 1.2f, 1f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(profileView, "scaleY", 1f, 1.2f, 1f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(scaleX, scaleY);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.setDuration(300);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (callback != null) {
						callback.onStart();
					}
				}
			});
			animatorSet.start();
		} else {
			callback.onStart();
		}
	}

	final void flipCard(Card throwCard) {
		ObjectAnimator takeAnimatorback;
		ObjectAnimator takeAnimatorfront;
		takeAnimatorfront = ObjectAnimator.ofFloat(throwCard, "scaleX", 0f);
		takeAnimatorback = ObjectAnimator.ofFloat(throwCard, "scaleX", 1f);
		throwCard.setRotation(0.0F);
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.setDuration(100);
		// Shrinks scaleX to 0, flips the face at the midpoint, then grows back, 100 ms each,
		// giving a card-turn look.
		mAnimatorSet.play(takeAnimatorfront).before(takeAnimatorback);

		takeAnimatorfront.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The face flips only while handler is set.
				if (handler != null)
					throwCard.flipFace();

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(R.id.btnSort).setClickable(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reordering waits 150 ms after the flip so the hand is re-laid out once
						// the card shows its new face.
						reorderHand();
						animateCardsTo(-1, true, false, 150);
					}
				}, 150);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		mAnimatorSet.start();


	}


	/**
	 * check true only tints meldCard from its temp tag when it is in a meld; false re-tints the
	 * whole bottom hand, GREEN for the first meld, ORANGE for later ones.
	 */
	private void highlightMeldCards(Boolean check, Card meldCard) {
		ArrayList<MeldItem> bottomHandLayouts = Card.findMeldGroups(new ArrayList<Card>(bottomHand));
		// Walks backwards so remove(i) does not skip entries; a group is kept only if its cards
		// sit contiguously in bottomHand from its first card's index.
		for (int i = bottomHandLayouts.size() - 1; i >= 0; i--) {
			int contains = 0;
			if (!bottomHandLayouts.get(i).getCards().isEmpty()) {
				int j;
				for (j = bottomHand.indexOf(bottomHandLayouts.get(i).getCards().get(0)); j < bottomHandLayouts.get(i).getCards().size() + bottomHand.indexOf(bottomHandLayouts.get(i).getCards().get(0)); j++) {
					if (j == bottomHand.size()) {
						break;
					}
					if (bottomHandLayouts.get(i).getCards().contains(bottomHand.get(j))) {
						contains++;
					}
				}
				if (contains != bottomHandLayouts.get(i).getCards().size()) {
					bottomHandLayouts.remove(i);
				}
			}
		}
		ArrayList<Card> pureSequence, mSequenceCard;
		ArrayList<MeldItem> mCombine = new ArrayList<>();
		ArrayList<MeldItem> mCombine2;
		mCombine2 = Card.findCompleteMelds(new ArrayList<Card>(bottomHand));
		if (mCombine2 != null) {
			mCombine.addAll(mCombine2);
			pureSequence = findPureSequence(new ArrayList<Card>(bottomHand));
			if (pureSequence != null && !pureSequence.isEmpty()) {
				int contains = 0;
				int j;
				// Any gap resets contains to 0, so a pure sequence not laid out contiguously makes
				// mCombine fall back to the contiguous groups.
				for (j = bottomHand.indexOf(pureSequence.get(0)); j < pureSequence.size() + bottomHand.indexOf(pureSequence.get(0)); j++) {
					if (pureSequence.contains(bottomHand.get(j))) {
						contains++;
					} else {
						contains = 0;
						break;
					}
				}

				if (contains != pureSequence.size()) {
					mCombine = new ArrayList<>(bottomHandLayouts);
				}
			}
		} else {
			mSequenceCard = findSuitRun(new ArrayList<Card>(bottomHand));
			if (mSequenceCard != null) {
				// Drops any card whose temp rank does not exceed the one before, leaving a
				// strictly rising run; under 3 cards it is discarded.
				for (int i = 0; i < mSequenceCard.size() - 1; i++) {
					if (mSequenceCard.get(i).getTempRank() >= mSequenceCard.get(i + 1).getTempRank()) {
						mSequenceCard.remove(i + 1);
						i--;
					}
				}
				if (mSequenceCard.size() < 3) {
					mSequenceCard.clear();
					mSequenceCard = null;
				}

			}

			if (mSequenceCard == null || bottomHandLayouts.size() == 2) {
				if (bottomHandLayouts.size() == 2) {
					// With exactly two groups and no run, the groups are swapped so the second
					// gets the GREEN tint.
					Collections.swap(bottomHandLayouts, 0, 1);
				}
				mCombine.addAll(bottomHandLayouts);
			} else {
				MeldItem meldItem = new MeldItem();
				meldItem.setCards(mSequenceCard);
				meldItem.setType(2);
				mCombine.add(meldItem);
				if (bottomHandLayouts.size() > 0) {
					// Cards shared with the run are taken out of the first group, which is kept
					// only if 3 or more cards remain.
					for (int j = bottomHandLayouts.get(0).getCards().size() - 1; j >= 0; j--) {
						if (mSequenceCard.contains(bottomHandLayouts.get(0).getCards().get(j))) {
							bottomHandLayouts.get(0).getCards().remove(bottomHandLayouts.get(0).getCards().get(j));
						}
					}
					if (bottomHandLayouts.get(0).getCards().size() >= 3) {
						mCombine.add(bottomHandLayouts.get(0));
					}

				}

			}
		}
		if (check) {
			int meldIndex = findMeldIndex(mCombine, meldCard);
			if (meldIndex != -1) {
				meldCard.setColorFilter(meldCard.getTempTag());
			}
		} else {
			for (int i = 0; i < bottomHand.size(); i++) {
				int meldIndex = findMeldIndex(mCombine, bottomHand.get(i));
				if (meldIndex == -1) {
					// Only GREEN or ORANGE tags are cleared, so other tints stay.
					if (bottomHand.get(i).getTag() != null && (bottomHand.get(i).getTag().toString().contentEquals("GREEN") || bottomHand.get(i).getTag().toString().contentEquals("ORANGE"))) {
						bottomHand.get(i).clearColorFilter();
					}
				} else {
					bottomHand.get(i).setColorFilter(meldIndex == 0 ? "GREEN" : "ORANGE");
				}
			}
		}


	}
}
