package com.dorlario.cardsclub;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.TableMenuDialog;

import rummy.Card;
import app.rummy.Meld;
import utility.GamePreferences;
import utility.IdRanges;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {

	public static int rightSeat = 2, leftSeat = 1, bottomSeat = 0;

	private final int handSize;
	TurnAnimationController turnAnimator;

	private boolean hasDiscarded;
	private boolean adShown;
	private boolean animating;
	private int[] roundScores; // Stores scores for 2 or 3 players

	private Card selectedCard;
	public static int playerCount;
	int gameMode;

	public static int threePlayers = 3;
	public static int cardWidth3;
	int[] deckPosition;
	int activeSeat;

	TableMenuDialog settingsDialog;

	public static SparseArray<Card.CardPile> playerHands;

	// Horizontal offset between the decor view's position on screen and in its window
	int lastAction;
	int knockPoints;

	// ==================== UI Initialization ====================
	private void updateInfoPanel() {
		ImageView ivDeckBase = findViewById(R.id.ivDeckBase);
		int style = GamePreferences.getDeckStyle();
		// The deck style indexes this five-entry table, so a stored style outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		ivDeckBase.setImageResource((new int[]{R.drawable.bunch_1_trick,
				R.drawable.bunch_2_trick, R.drawable.bunch_3_trick,
				R.drawable.bunch_4_trick, R.drawable.bunch_5_trick})[style]);

		if (gameMode == IdRanges.eighteenId) {
			((TextView) findViewById(R.id.txtVariation)).setText("CLASSIC");
		} else if (gameMode == IdRanges.nineteenId) {
			((TextView) findViewById(R.id.txtVariation)).setText("STRAIGHT");
		} else if (gameMode == IdRanges.twentyId) {
			setTextStyle(13, (TextView) findViewById(R.id.txtVariation));
			((TextView) findViewById(R.id.txtVariation)).setText("OKLAHOMA");
		} else if (gameMode == IdRanges.twentyOneId) {
			setTextStyle(13, (TextView) findViewById(R.id.txtVariation));
			((TextView) findViewById(R.id.txtVariation)).setText("HOLLYWOOD");
		}
		((TextView) findViewById(R.id.tvEndingPoint)).setText(String.valueOf(GamePreferences.getDefault100Setting()));
		// Only one scorecard is made visible, chosen by mode first and then by player count, so
		// this mode never shows the per-seat point views.
		if (gameMode == IdRanges.twentyOneId) {
			findViewById(R.id.btnScorecard).setVisibility(View.VISIBLE);
		} else if (playerCount == threePlayers) {
			findViewById(R.id.ll3PScorecard).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll2PScorecard).setVisibility(View.VISIBLE);
		}

		if (gameMode == IdRanges.eighteenId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText("" + knockPoints);
		} else if (gameMode == IdRanges.nineteenId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText("0");
		} else if (gameMode == IdRanges.twentyId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText(String.valueOf(knockPoints != 10 ? (Object) Integer.valueOf(knockPoints) : "-"));
		} else if (gameMode == IdRanges.twentyOneId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText("" + knockPoints);
		}
		if (gameMode != IdRanges.twentyOneId) {
			// In two-player games only the bottom and left seats are read, so roundScores needs at
			// least two entries, and three when three seats play.
			if (playerCount == 3) {
				((TextView) findViewById(R.id.txt3PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
				((TextView) findViewById(R.id.txt3PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
				((TextView) findViewById(R.id.txt3PUser3Points)).setText(String.valueOf(roundScores[rightSeat]));
			} else {
				((TextView) findViewById(R.id.txt2PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
				((TextView) findViewById(R.id.txt2PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
			}
		}
		updateKnockButtons(false);
	}


	private void moveGroupsToFront() {
		ArrayList<Card> hand = playerHands.get(bottomSeat).getHandCards();
		ArrayList<Meld> groups = playerHands.get(bottomSeat).getMelds();

		// Remove grouped cards from the hand
		for (int i = 0; i < groups.size(); i++) {
			// Every grouped card is removed before any are reinserted, so a card listed in two
			// groups ends up in the hand twice, while a card the hand never held is added anyway.
			hand.removeAll(groups.get(i).getCards());
		}

		// Put the grouped cards back at the front, group after group
		int insertIndex = 0;
		for (int i = 0; i < groups.size(); i++) {
			// Inserting at the running offset keeps group order; with groups of 3 and 4 cards, the
			// second group starts at index 3 and ungrouped cards start at 7.
			hand.addAll(insertIndex, groups.get(i).getCards());
			insertIndex += groups.get(i).getCards().size();
		}
	}

	private void computeWindowOffset() {
		int[] windowLocation = new int[2];
		int[] screenLocation = new int[2];
		getWindow().getDecorView().getLocationInWindow(windowLocation);
		getWindow().getDecorView().getLocationOnScreen(screenLocation);
		lastAction = screenLocation[0] - windowLocation[0];
	}

	private void animateDeal() {
		dismissDialogs(false);
		revealOpenDeckCard();

		AdFlow adFlow = new AdFlow(this, cardWidth3 * 1.3f);
		adFlow.setPrimaryAction(new BaseListener() {
			@Override
			public void onUpdate() {
				super.onUpdate();
				PlayingGinRummy.this.hideOverlay();
				PlayingGinRummy.this.advanceTurnWithVibration();
			}
		}).setSecondaryAction(new BaseListener() {
			@Override
			public void onUpdate() {
				super.onUpdate();
				PlayingGinRummy.this.hideOverlay();
				setViewTreeEnabled(PlayingGinRummy.this.findViewById(R.id.frmMain), false);
				// The secondary path clears the animation flag and marks the discard as done and
				// the ad as shown before starting the next round, so that round starts from these
				// values.
				animating = false;
				hasDiscarded = true;
				adShown = true;
				PlayingGinRummy.this.resetRound2();
			}
		});
	}
}
