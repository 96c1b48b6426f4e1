package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cards3.TrickCardView;
import cards3.TrickData;
import cards3.UserData;
import app.util.ActivityHandler;
import app.ui.ConfirmDialog;
import app.ui.MagicCoinPopup;
import utility.GameEventCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {
	public static PlayingPinochle instance;
	public ArrayList<TrickData> meldList;
	public static ActivityHandler uiHandler;

	ConfirmDialog bidDialog;
	int[] bidValues;
	MagicCoinPopup gameController;
	public static SparseArray<UserData> playerHands = new SparseArray<>();
	float selectedScale;
	private int cardSpacing;
	ArrayList<TrickCardView> cardsList;
	int currentTrick;
	Map<Integer, TrickCardView> trickCards2;
	int bidTurn;
	int bidCount2;

	ImageView centerCardView;

	/**
	 * Orders cards by ascending rank only. Cards of equal rank compare as 0, so sorting keeps
	 * their existing relative order.
	 */
	public class RankComparator implements Comparator<TrickCardView> {
		@Override
		public int compare(TrickCardView card1, TrickCardView card2) {
			int rank1 = card1.getRank();
			int rank2 = card2.getRank();
			if (rank1 > rank2) {
				return 1;
			} else if (rank1 < rank2) {
				return -1;
			} else {
				return 0;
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
	 * the step is q(45). Above that the step is additionalSpacing / (cardCount + 1); for example,
	 * 15 cards and 800 give a step of 50.
	 */
	public static ArrayList<Float> computeSpreadOffsets(int cardCount, float additionalSpacing) {
		ArrayList<Float> offsets = new ArrayList<Float>();
		// An even count puts no card at the centre. For 4 cards with step s, the offsets are
		// -1.5s, -0.5s, 0.5s, 1.5s.
		if (cardCount % 2 == 0) {
			float totalOffset;
			if (cardCount <= 13)
				totalOffset = BaseGameActivity.q(45);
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
				totalOffset = BaseGameActivity.q(45);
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
}
