package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

import app.model.Card;
import app.model.Meld;
import app.model.MeldResult;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import app.scoreboard.ScoreBoardDialog;
import app.ui.AdFlow;
import app.ui.MagicCoinPopup;
import app.ui.TableMenuDialog;
import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.MyImageView;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {
	public static long shortDuration = 100L;
	public static int initialMeldPoints = 30;
	public static float cardScale = 0.47F;
	public static int activeTurnIndex;
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, PlayerSeat> players;
	public static ArrayList<ScoreTable> playerList;
	public static ActivityHandler gameEvents;
	public static int gameType;
	public static long betValue;
	public static int playerCount;
	private AdFlow adFlow;
	ScoreBoardDialog scoreBoardDialog;
	TurnAnimationController cardHelper;
	PulseFadeAnimator bottomSlot, bottomAction;
	public ArrayList<Meld> meldViews;
	public ActivityHandler gameHandler;
	MagicCoinPopup exitDialog;
	TableMenuDialog settingsDialog;
	public FrameLayout leftContainer;
	public FrameLayout cardContainer;
	private boolean roundLocked = false;
	public int currentPlayer ;
	public int currentTurnIndex ;
	public ArrayList<Card> cardList;
	public ArrayList<MeldResult> meldHistory;
	public ArrayList<Card> selectedCards;
	public boolean hasInitialMeld ;
	public int currentMeldPoints ;
	public boolean actionsEnabled;
	boolean isResumed, isRunning;
	ImageView highlightView;

	private void setupPlayers() {

		MyImageView[] profileArray = new MyImageView[4];
		profileArray[0] = findViewById(R.id.ivProfileBottom);
		profileArray[1] = findViewById(R.id.ivProfileLeft);
		profileArray[2] = findViewById(R.id.ivProfileTop);
		profileArray[3] = findViewById(R.id.ivProfileRight);

		TextView[] nameArray = new TextView[4];
		nameArray[0] = findViewById(R.id.tvBottomUsername);
		nameArray[1] = findViewById(R.id.tvLeftUsername);
		nameArray[2] = findViewById(R.id.tvTopUsername);
		nameArray[3] = findViewById(R.id.tvRightUsername);

		TextView[] coinArray = new TextView[4];
		coinArray[0] = findViewById(R.id.tvBottomUsercoin);
		coinArray[1] = findViewById(R.id.tvLeftUsercoin);
		coinArray[2] = findViewById(R.id.tvTopUsercoin);
		coinArray[3] = findViewById(R.id.tvRightUsercoin);

		// Seats are rebuilt from scratch, so playerCount must be 1 to 4 to index the four profile
		// views.
		players.clear();
		for (int i = 0; i < playerCount; i++) {
			PlayerSeat seat = new PlayerSeat(this, i, profileArray[i], nameArray[i], coinArray[i]);
			players.put(i, seat);
		}

		ArrayList<Integer> randomNumber = new ArrayList<>();
		for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
			randomNumber.add(i);
		}
		Collections.shuffle(randomNumber);
		// Opponent indices double as indices into the shuffled list, so seats 1..3 get distinct
		// names and avatars; this needs cardImageIds to have at least playerCount entries and
		// playerNames to be at least as long as cardImageIds.
		for (int i = 0 ; i < players.size(); i++) {
			if (i == 0){
				players.get(i).setCoinsShown(GamePreferences.getCoins());
				players.get(i).setName(GamePreferences.getLanguageCode());
				players.get(i).setAvatarUrl(GamePreferences.getLanguageName());
			}else {
				// Opponent balance is 21 to 30 bets, e.g. nextInt returning 4 with betValue 100
				// shows 2600 coins.
				int coins = 30 - new Random().nextInt(10) ;
				players.get(i).setCoinsShown(coins * betValue);
				String name = GameUtils.playerNames[randomNumber.get(i)];
				players.get(i).setName(name.toUpperCase());
				int imageID = GameUtils.cardImageIds[randomNumber.get(i)];
				players.get(i).setAvatarResId(imageID);
			}
			players.get(i).setReady(false);
			players.get(i).setWinner(false);
			players.get(i).setScore(0);
		}
	}

	private void layoutPlayerProfiles() {

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
		param.gravity = Gravity.LEFT | Gravity.TOP;
		param.leftMargin = 0;
		param = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
		param.gravity = Gravity.LEFT | Gravity.TOP;

		// Three or four players show the top seat; two players move the left profile to the top
		// centre and hide the top and right seats.
		if (playerCount == 3 || playerCount == 4) {
			param = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileTop).getLayoutParams();
			findViewById(R.id.llUserProfileTop).setVisibility(View.VISIBLE);
			findViewById(R.id.tvPlayerTop).setVisibility(View.VISIBLE);
			if (playerCount == 3) {
				//end side for 3 players
				param.gravity = Gravity.END;
			} else {
				//horizontal center for 4 players
				param.gravity = Gravity.CENTER_HORIZONTAL;
			}

		} else {
			param = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
			param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			param.leftMargin = dp(10);

			param = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
			param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			param.leftMargin = dp(20);

			findViewById(R.id.viewRightUser).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPlayerRight).setVisibility(View.GONE);
			findViewById(R.id.sep2).setVisibility(View.GONE);

			findViewById(R.id.llUserProfileTop).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPlayerTop).setVisibility(View.GONE);
			findViewById(R.id.sep1).setVisibility(View.GONE);

		}

		// Only four players use the right seat; the right separator is hidden for every other
		// count.
		if (playerCount == 4) {
			findViewById(R.id.llUserProfileRight).setVisibility(View.VISIBLE);
			findViewById(R.id.tvPlayerRight).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.llUserProfileRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPlayerRight).setVisibility(View.GONE);
			findViewById(R.id.sep2).setVisibility(View.GONE);

		}
	}



	private void showHighlight() {
		highlightView = getOverlayView();
		highlightView.setVisibility(View.VISIBLE);
		highlightView.bringToFront();

		ArrayList<Card> cards = players.get(0).getCards();
		int size = cards.size();
		for (int i = 0; i < size; i++) {
			Card c = cards.get(i);
			c.bringToFront();
		}
	}


	/**
	 * The round label is one past the number of finished rounds stored in playerList.
	 */
	private void startNextRound() {

		((TextView) findViewById(R.id.tvRoundValue)).setText("" + (playerList.size() + 1));

		actionsEnabled = false;
		distributeCards();
		// Dealing is skipped when no handler exists, leaving the distributed cards unanimated and
		// actionsEnabled false.
		if (gameHandler != null) {
			gameHandler.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {

					dealCards();
				}
			}, 500);
		}

	}

	/**
	 * Turn always goes back to the user seat, and that seat's score counts one more started round
	 * here.
	 */
	private void resetRound() {
		currentPlayer = 0;
		currentTurnIndex = 1;
		players.get(currentPlayer).setScore(players.get(currentPlayer).getScore() + 1);
		currentMeldPoints = 0;
		if (players.get(currentPlayer).isWinner())
			players.get(currentPlayer).setVisible(false);

		isResumed = false;
		selectedCards.clear();
		meldHistory.clear();

		// Until the initial meld is done the user sees progress toward initialMeldPoints, e.g.
		// "0/30".
		if (!hasInitialMeld) {
			findViewById(R.id.llinitiallymeld).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.usermeldpoint) ).setText("0/" + initialMeldPoints );
		}else {
			findViewById(R.id.llinitiallymeld).setVisibility(View.INVISIBLE);
		}

		// Reset frame type for previous melds (if any)
		for (int i = 0; i < meldViews.size(); i++) {
			meldViews.get(i).setFrameType(Meld.FrameType.Old_Frame);
		}

		// cardList is a copy of the user's hand; later changes to the seat's list do not reach it
		// until this runs again.
		cardList.clear();
		cardList.addAll(players.get(currentPlayer).getCards());
		updateUserHand();

	}

	private void dealCards() {

		playSound(SoundManager.cardDistributeNewSound);

		for (int i = 0; i < players.size(); i++) {

			// In the thirty-six game type a seat already marked ready is not re-dealt; only its
			// avatar is refreshed from the seat image view.
			if (players.get(i).isReady() && gameType == IdRanges.thirtySixId) {
				players.get(i).setAvatarImage(getSeatImageView(i));
				continue;
			}

			float[] Xvalue = null;
			float[] Yvalue = null;
			float scaleX = 1, scaleY = 1;

			if (i == 0) {
				Xvalue = getUserCardPositions(players.get(i).getCards().size(), true);
				Yvalue = getUserCardPositions(players.get(i).getCards().size(), false);
				scaleX = 1;
				scaleY = 1;
			} else {
				// The third argument tells the position helper whether this is seat 1 (the left
				// seat); other opponent seats share the same path.
				Xvalue = getOpponentCardPositions(i, players.get(i).getCards(), i == 1, true);
				Yvalue = getOpponentCardPositions(i, players.get(i).getCards(), i == 1, false);
				scaleX = cardScale;
				scaleY = cardScale;
			}

			int dd = 0;
			for (int j = 0; j < players.get(i).getCards().size(); j++) {
				final Card card = players.get(i).getCards().get(j);

				((ViewGroup) card.getParent()).bringToFront();
				card.bringToFront();

				ObjectAnimator aX = ObjectAnimator.ofFloat(card, View.X, Xvalue[j]);
				ObjectAnimator aY = ObjectAnimator.ofFloat(card, View.Y, Yvalue[j]);

				ObjectAnimator sX = ObjectAnimator.ofFloat(card, View.SCALE_X, scaleX);
				ObjectAnimator sY = ObjectAnimator.ofFloat(card, View.SCALE_Y, scaleY);

				ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(card, View.ROTATION,0);

				final AnimatorSet as = new AnimatorSet();
				as.playTogether(aX, aY, sX, sY, rotationAnimator);
				as.setDuration(500);
				// Each card in a seat starts 50 ms after the previous one, e.g. the 14th card (dd
				// 13) waits 650 ms and finishes at 1150 ms, which is why the flip below is posted
				// at 1500 ms; dd restarts at 0 for every seat, so all seats deal in parallel.
				as.setStartDelay(dd++ * 50);
				final int finalI = i;
				final int finalJ = j;
				as.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						card.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Sound stops when the last seat's second-to-last card lands, not the last
						// card, so the deal sound ends just before the final card settles; with
						// fewer than two cards in that seat this never matches and the sound is
						// left playing.
						if (finalI == players.size() - 1 && finalJ == players.get(finalI).getCards().size() - 2) {
							SoundManager.getInstance(PlayingRummyGold.this).stopSound();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				as.start();

			}

		}

		if (gameHandler != null) {
			// Runs after the deal animations (500 ms plus the per-card stagger) should be done; if
			// a seat holds enough cards that its stagger passes 1000 ms, the flip starts before
			// its last cards arrive.
			gameHandler.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {

					animateCardsFlip();
					currentTurnIndex = 1;

				}
			}, 1500);

		}

	}

	/**
	 * Sorts highest temporary rank first; equal ranks keep their order because Collections.sort is
	 * stable.
	 */
	public static void sortByTempRank(ArrayList<Card> cardList) {
		try {
			Collections.sort(cardList, new Comparator<Card>() {
				public int compare(Card c1, Card c2) {
					if (c1.getTempRank() > c2.getTempRank())
						return -1;
					if (c1.getTempRank() < c2.getTempRank())
						return 1;
					return 0;
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * The sort button stays disabled until something else enables it, so the hand is reshuffled
	 * and redealt only once per press.
	 */
	private void resortHand() {
		findViewById(R.id.btnsort).setEnabled(false);

		clearBoard();

		createDeck();
		actionsEnabled = false;
		distributeCards();
		// Unlike startNextRound, dealing starts at once here with no 500 ms delay after
		// distribution.
		dealCards();
	}

	/**
	 * Sorts highest rank first; equal ranks keep their relative order.
	 */
	public static void sortByRank(ArrayList<Card> cardList) {
		try {
			Collections.sort(cardList, new Comparator<Card>() {
				public int compare(Card c1, Card c2) {
					if (c1.getRank() > c2.getRank())
						return -1;
					if (c1.getRank() < c2.getRank())
						return 1;
					return 0;
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// Place single card on table
	private void placeCardOnTable(Card card, int player) {
		// The card leaves the seat's hand before it gets its own one-card meld view on the table.
		removeCard(card, players.get(player).getCards());

		Meld meldView = new Meld(this);
		cardContainer.addView(meldView);
		meldView.addCard(card);
		meldView.setFrameType(Meld.FrameType.New_Frame);
		meldViews.add(meldView);
		meldView.updateFrame();

		ArrayList<Card> meldCardsNew = new ArrayList<>();
		meldCardsNew.add(card);
		// Only the user's placements go to the undo history; opponent placements cannot be undone.
		if (player == 0) {
			meldHistory.add(new MeldResult(meldCardsNew, meldView));
			updateUserHand();
		}
		for (int i = 0; i < selectedCards.size(); i++) {
			selectedCards.get(i).setSelected(false);
			selectedCards.get(i).resetState();
		}
		selectedCards.clear();
		// Undo is enabled whenever history is non-empty, including entries from earlier placements
		// this turn.
		if (meldHistory.size() > 0) {
			setUndoButtonEnabled(true);
		}
	}


	private void showScoreFloat(final int seat, final long score, final boolean moveDown) {
		int[] xy = new int[2];
		int x = 0;
		if (seat == 0) {
			findViewById(R.id.ivProfileBottom).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileBottom).getWidth() / 2;
		} else if (seat == 1) {
			findViewById(R.id.ivProfileLeft).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileLeft).getWidth() / 2;
		} else if (seat == 2) {
			findViewById(R.id.ivProfileTop).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileTop).getWidth() / 2;
		} else if (seat == 3) {
			findViewById(R.id.ivProfileRight).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileRight).getWidth() / 2;
		}
		// fx is the view's left edge; it is used only when the centre x comes out zero or
		// negative, e.g. for an unlaid view or a seat outside 0..3.
		final int fx = xy[0];
		final int fy = xy[1];
		int tmp_x = x;

		if (tmp_x <= 0)
			tmp_x = fx;
		final int fixedX = tmp_x;

		// The sign is written separately so the amount formatter always gets a non-negative value.
		String text = (score < 0 ? "-" : "+") + GameUtils.formatAmount(score < 0 ? -score : score, false);
		final ImageView label = new ImageView(this);
		label.setImageBitmap(textToBitmap(text));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((FrameLayout) findViewById(R.id.frmTemp)).addView(label, params);
		label.setVisibility(View.INVISIBLE);

		// Positioning waits for layout so getWidth is known and the label can be centred on
		// fixedX.
		label.post(new Runnable() {
			@Override
			public void run() {
				label.setVisibility(View.VISIBLE);
				label.setX(fixedX - label.getWidth() / 2);

				ObjectAnimator translateY;
				if (moveDown) {
					label.setY(fy);
					translateY = ObjectAnimator.ofFloat(label, View.TRANSLATION_Y, fy + dp(40));
				} else {
					label.setY(fy + dp(40));
					translateY = ObjectAnimator.ofFloat(label, View.TRANSLATION_Y, fy);
				}

				// Alpha goes from 1 to 1, so the label stays fully opaque until it is hidden at
				// the end.
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(label, View.ALPHA, 1.0f, 1.0f);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(translateY, fadeOut);
				animatorSet.setDuration(1500);
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						label.setVisibility(View.GONE);
						// The label removes itself from its container after the animation, so
						// repeated floats do not pile up views.
						ViewGroup vp = (ViewGroup) label.getParent();
						try {
							vp.removeView(label);
						} catch (Exception ex) {

							ex.printStackTrace();
						}
					}

					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationStart(animation);

					}
				});

				animatorSet.start();
			}
		});
	}

	private void applyTableTheme() {
		if (GamePreferences.getSelectedMode() == GameUtils.selectedMode) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_green);
		} else if (GamePreferences.getSelectedMode() == GameUtils.modeNone) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_pink);
		} else if (GamePreferences.getSelectedMode() == GameUtils.modeThree) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_yellow);
		} else if (GamePreferences.getSelectedMode() == GameUtils.modeTwo) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_blue);
		}
	}

	public void showHint(Meld foundMeld) {

		final ImageView img = findViewById(R.id.ivhint);
		int gap = scaledSize(5);

		// With no melds or no target meld, the hint goes to the left container's top-left, offset
		// so the scaled image's corner lines up with it.
		if (meldViews.size() <= 0 || foundMeld == null) {
			int[] xyTable = new int[2];
			leftContainer.getLocationInWindow(xyTable);
			float x = xyTable[0] - img.getWidth() * (1 - img.getScaleY()) / 2;
			float y = xyTable[1] - img.getHeight() * (1 - img.getScaleY()) / 2;


			ObjectAnimator animX = ObjectAnimator.ofFloat(img, View.X, x);
			ObjectAnimator animY = ObjectAnimator.ofFloat(img, View.Y, y);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, Meld.hintScale);
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, Meld.hintScale);
			AnimatorSet as = new AnimatorSet();
			as.playTogether(animX, animY, animScaleY, animScaleX);
			as.setDuration(400);
			as.start();
			as.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					img.setVisibility(View.VISIBLE);

				}

			});
		} else {
			img.setVisibility(View.VISIBLE);
			int x, y;
			int[] xyTable = new int[2];
			leftContainer.getLocationInWindow(xyTable);

			// When the space after the meld reaches the container width, the hint wraps to the row
			// below the meld instead of sitting to its right.
			if (calculateMeldOffset(foundMeld) >= leftContainer.getWidth()) {
				x = (int) (xyTable[0] - img.getWidth() * (1 - Meld.hintScale) / 2);

				y = (int) (foundMeld.getY() + foundMeld.getFrameheight() - img.getHeight() * (1 - Meld.hintScale) / 2
						+ dp(3));

				if (GameUtils.soundEnabled)
					Log.d("TAG", "AnimationOfHintFrame: " + xyTable[1] + " " + leftContainer.getHeight() + " " + (y) + " "
							+ foundMeld.getFrameheight());
			} else {
				x = (int) (foundMeld.getX() + foundMeld.getFramewidth() + gap
						- img.getWidth() * (1 - Meld.hintScale) / 2);
				y = (int) ((int) foundMeld.getY() - img.getHeight() * (1 - Meld.hintScale) / 2);


			}
			ObjectAnimator animX = ObjectAnimator.ofFloat(img, View.X, x);
			ObjectAnimator animY = ObjectAnimator.ofFloat(img, View.Y, y);
			// Scale is set directly here, not animated, since in this branch the hint is already
			// visible.
			img.setScaleX(Meld.hintScale);
			img.setScaleY(Meld.hintScale);
			AnimatorSet as = new AnimatorSet();
			as.playTogether(animX, animY);
			as.setDuration(400);
			as.start();

		}
	}

	/**
	 * The 200 ms delay gives the layout time to settle before container positions are read.
	 */
	public void showHintDelayed(int duration) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final ImageView img = findViewById(R.id.ivhint);
				float x = 0, y = 0;
				int[] xyTable = new int[2];
				leftContainer.getLocationInWindow(xyTable);
				x = xyTable[0] - img.getWidth() * (1 - Meld.hintScale) / 2;
				y = xyTable[1] - img.getHeight() * (1 - Meld.hintScale) / 2;

				ObjectAnimator animX = ObjectAnimator.ofFloat(img, View.X, x);
				ObjectAnimator animY = ObjectAnimator.ofFloat(img, View.Y, y);
				ObjectAnimator animScaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, Meld.hintScale);
				ObjectAnimator animScaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, Meld.hintScale);
				AnimatorSet as = new AnimatorSet();
				as.playTogether(animX, animY, animScaleY, animScaleX);
				as.setDuration(duration);
				as.start();
				as.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						img.setVisibility(View.VISIBLE);

					}

				});
			}
		}, 200);
	}

}
