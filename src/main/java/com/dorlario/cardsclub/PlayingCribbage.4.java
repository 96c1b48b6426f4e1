package com.dorlario.cardsclub;

import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CardView;
import app.core.PlayerData;

import app.core.rules.DotImageView;
import app.core.rules.HandAnalyzer;
import app.core.rules.KukariImageView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import utility.AnimationEndCallback;
import utility.GamePreferences;
import utility.GameUtils;

public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {

	static String logTag = "PlayingActivity__";


	float cardYPosition;
	public static int humanSeat = 0;
	public static int opponentSeat = 1;
	private final int cribSize;
	private final int maxScore;
	HashMap<Integer, PlayerData> players = new HashMap<>();
	HandAnalyzer animationHelper;
	long animDelay = 100;

	boolean awaitingCardSelection = false;
	boolean dealing = false;
	boolean animationsEnabled = true;
	ArrayList<CardView> handCards = new ArrayList<>();
	ArrayList<CardView> cribCards2 = new ArrayList<>();
	ArrayList<CardView> playedCards = new ArrayList<>();
	CardView selectedCard;
	private Animation slideInAnimation;
	int cardPoints = 0;
	float cardScale = 0.80f;


	public static int layoutVariant = 2;

	boolean dealDone = false;

	public RectF discardRect;
	boolean isDiscarding = false;
	HashMap<Integer, Integer> cardPositions = new HashMap<Integer, Integer>();
	int cribOwner = -1;
	ArrayList<CardView> cribCards = new ArrayList<CardView>();
	private int roundIndex;
	ImageView cardArrangeImage;
	int boardWidth, boardHeight, cribSpacing, dotHeight, cribStartX, cribStartY;
	private Animation slideOutAnimation;
	ActivityHandler delayedRunner;

	
	/**
	 * Clears all card views and per-round state, then hands the crib to the next player.
	 * resetBoard performs the same clearing but leaves cribOwner as it is.
	 */
	private void resetRound() {

		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard).getLayoutParams() ).bottomMargin = scaled(68);
		applyTextSize(23, (TextView) findViewById(R.id.txtSelectCard));
		((TextView) findViewById(R.id.txtSelectCard)).setText("");



		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1).getLayoutParams() ).topMargin = scaled(70);
		applyTextSize(18, (TextView) findViewById(R.id.txtSelectCard1));
		((TextView) findViewById(R.id.txtSelectCard1)).setText("");


		findViewById(R.id.frmContainer2).setVisibility(View.VISIBLE);
		findViewById(R.id.frmContainer1).setVisibility(View.VISIBLE);
		cardPoints =0;
		showTurnIndicator(-1);
		if (cardArrangeImage != null && cardArrangeImage.getParent() != null)
			((ViewGroup) cardArrangeImage.getParent()).removeView(cardArrangeImage);
		// Reset background
		((ImageView) findViewById(R.id.bg_deck)).setImageResource(0);
		//Reset views
		findViewById(R.id.bg_Discard).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvDisCardPoint)).setText(""+cardPoints);


		findViewById(R.id.btnCribPass).setVisibility(View.INVISIBLE);

		//View Area Crib
		findViewById(R.id.bg_Crib).setAlpha(1f);
		findViewById(R.id.bg_Crib).setScaleX(1f);
		findViewById(R.id.bg_Crib).setScaleY(1f);
		findViewById(R.id.bg_Crib).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtCrib1)).setText(" ");
		// Reset player card lists and points
		if (players != null) {
			// players is looked up by index from 0 to size-1, so seats must be keyed 0..n-1 with
			// no gaps.
			for(int i=0; i< players.size(); i++){
				if(players.get(i).getCards() != null) {
					for (int j = 0; j < players.get(i).getCards().size(); j++) {
						players.get(i).getCards().get(j).setVisibility(View.GONE);
						if (players.get(i).getCards().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCards().get(j).getParent()).removeView(players.get(i).getCards().get(j));
					}

				}
				if(players.get(i).getCribList() != null) {
					for (int j = 0; j < players.get(i).getCribList().size(); j++) {
						players.get(i).getCribList().get(j).setVisibility(View.GONE);
						if (players.get(i).getCribList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCribList().get(j).getParent()).removeView(players.get(i).getCribList().get(j));
					}
				}
				if(players.get(i).getHandCardList() != null) {
					for (int j = 0; j < players.get(i).getHandCardList().size(); j++) {
						players.get(i).getHandCardList().get(j).setVisibility(View.GONE);
						if (players.get(i).getHandCardList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getHandCardList().get(j).getParent()).removeView(players.get(i).getHandCardList().get(j));
					}
				}
				players.get(i).getCards().clear();
				players.get(i).getCribList().clear();
				players.get(i).getHandCardList().clear();
				players.get(i).setPoint(0);
				// Hand and crib points are passed 0 through add methods. This only resets them if
				// those methods assign the value rather than add it.
				players.get(i).addHandPoint(0);
				players.get(i).addCribPoint(0);
				players.get(i).setCards(new ArrayList<>());
			}
		}

		awaitingCardSelection = false;
		dealing = false;
		animationsEnabled = true;

		// Clear these lists (and remove their ImageViews from the UI if needed)
		if (handCards != null) {
			for (int i = 0; i < handCards.size(); i++) {
				handCards.get(i).setVisibility(View.GONE);
				if (handCards.get(i).getParent() != null)
					((ViewGroup) handCards.get(i).getParent()).removeView(handCards.get(i));
			}
		}
		handCards.clear();

		if (cribCards2 != null) {
			for (int i = 0; i < cribCards2.size(); i++) {
				cribCards2.get(i).setVisibility(View.GONE);
				if (cribCards2.get(i).getParent() != null)
					((ViewGroup) cribCards2.get(i).getParent()).removeView(cribCards2.get(i));
			}
		}
		cribCards2.clear();

		if (playedCards != null) {
			for (int i = 0; i < playedCards.size(); i++) {
				playedCards.get(i).setVisibility(View.GONE);
				if (playedCards.get(i).getParent() != null)
					((ViewGroup) playedCards.get(i).getParent()).removeView(playedCards.get(i));
			}
		}
		playedCards.clear();
		selectedCard = null;


		initCribViews();
		dealDone = false;
		isDiscarding = false;
		cardPositions = new HashMap<Integer, Integer>();
		// Crib ownership passes to the next player every round. The first call starts from -1, so
		// the first owner is whatever getNextPlayer(-1) returns.
		cribOwner = getNextPlayer(cribOwner);

	}

	private void showNextPhase() {

		resetRound();
		// The game continues only while both totals are below 121. Otherwise the main views are
		// hidden and the meld groups laid out, and the delayed step starts a new game instead of
		// dealing.
		if(players.get(humanSeat).getTotal().getTotal() < 121 && players.get(opponentSeat).getTotal().getTotal() < 121) {
			findViewById(R.id.bg_Crib).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtCrib1)).setText(cribOwner == humanSeat ? "YOUR" : players.get(cribOwner).getUserName());
		} else {
			setMainViewsVisibility(View.INVISIBLE);
			positionMeldGroups();
		}
		if(delayedRunner != null)
		delayedRunner.postDelayedOrQueue(new Runnable() {
			public void run() {

				// The totals are checked again when the delayed task runs rather than reusing the
				// earlier check. If delayedRunner is null, neither the deal nor the new game is
				// started.
				if(players.get(humanSeat).getTotal().getTotal() < 121 && players.get(opponentSeat).getTotal().getTotal() < 121) {
					beginDeal();
				} else {
					startNewGame();
				}
			}
		}, 700);
	}

	/**
	 * Builds 121 board dots per player, one for each score position from 0 to 120, and places them
	 * using the per-player fractional offsets from getDotsX, getDotsY and getRotationX. Those
	 * arrays must hold at least 121 entries.
	 */
	private void generateDotViews(){
		if(GameUtils.soundEnabled)
			Log.d(logTag, "generateDots: START");
		for (int i = 0; i < players.size(); i++) {
			if(players != null && players.get(i).getDots() != null)
				players.get(i).getDots().clear();
			for (int j = 0; j < 121; j++) {
				DotImageView dot = new DotImageView(this);
				dot.setup(i, j);
				players.get(i).addDot(dot);
			}
		}

		// After generating all dots for all players

		float boardCenterX = GamePreferences.getWidth1280() / 2.f;
		float boardCenterY = GamePreferences.getWidth720() / 2.f;


		// For each player and each dot:
		float startingx = (float) boardCenterX - cribSpacing / 2.f;
		// Positions are measured from the board centre, moved back by half a dot so each offset
		// gives the dot's centre rather than its corner.
		float startingy = (float) boardCenterY - dotHeight / 2.f;
		for (int i = 0; i < players.size(); i++) {
			for (int j = 0; j < players.get(i).getDots().size(); j++) {
				DotImageView dot = players.get(i).getDots().get(j);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cribSpacing, dotHeight);
				dot.setX(startingx - boardWidth * players.get(i).getDotsX()[j]);
				dot.setY(startingy - boardHeight * players.get(i).getDotsY()[j]);
				dot.setScaleX(1f);
				dot.setScaleY(1f);
				dot.setRotationX(players.get(i).getRotationX()[j]);
				// A view can have only one parent, so each dot is detached before it is added to
				// frmMainDots.
				if (dot.getParent() != null)
					((ViewManager) dot.getParent()).removeView(dot);

				((FrameLayout) findViewById(R.id.frmMainDots)).addView(dot, lp);
				dot.setVisibility(View.VISIBLE);
			}
			logDebug(logTag, "generateDots: " + players.get(i).getDots().size()+" SEAT: "+i);

		}
	}

	/**
	 * Same reset as resetRound, except that crib ownership is not advanced.
	 */
	private void resetBoard(){

		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard).getLayoutParams() ).bottomMargin = scaled(68);
		applyTextSize(23, (TextView) findViewById(R.id.txtSelectCard));
		((TextView) findViewById(R.id.txtSelectCard)).setText("");


		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1).getLayoutParams() ).topMargin = scaled(70);
		applyTextSize(18, (TextView) findViewById(R.id.txtSelectCard1));
		((TextView) findViewById(R.id.txtSelectCard1)).setText("");

		findViewById(R.id.frmContainer2).setVisibility(View.VISIBLE);
		findViewById(R.id.frmContainer1).setVisibility(View.VISIBLE);
		cardPoints =0;
		showTurnIndicator(-1);
		if (cardArrangeImage != null && cardArrangeImage.getParent() != null)
			((ViewGroup) cardArrangeImage.getParent()).removeView(cardArrangeImage);
		// Reset background
		((ImageView) findViewById(R.id.bg_deck)).setImageResource(0);
		//Reset views
		findViewById(R.id.bg_Discard).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvDisCardPoint)).setText(""+cardPoints);


		findViewById(R.id.btnCribPass).setVisibility(View.INVISIBLE);

		//View Area Crib
		findViewById(R.id.bg_Crib).setAlpha(1f);
		findViewById(R.id.bg_Crib).setScaleX(1f);
		findViewById(R.id.bg_Crib).setScaleY(1f);
		findViewById(R.id.bg_Crib).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtCrib1)).setText(" ");
		// Reset player card lists and points
		if (players != null) {
			for(int i=0; i< players.size(); i++){
				if(players.get(i).getCards() != null) {
					for (int j = 0; j < players.get(i).getCards().size(); j++) {
						players.get(i).getCards().get(j).setVisibility(View.GONE);
						if (players.get(i).getCards().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCards().get(j).getParent()).removeView(players.get(i).getCards().get(j));
					}

				}
				if(players.get(i).getCribList() != null) {
					for (int j = 0; j < players.get(i).getCribList().size(); j++) {
						players.get(i).getCribList().get(j).setVisibility(View.GONE);
						if (players.get(i).getCribList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCribList().get(j).getParent()).removeView(players.get(i).getCribList().get(j));
					}
				}
				if(players.get(i).getHandCardList() != null) {
					for (int j = 0; j < players.get(i).getHandCardList().size(); j++) {
						players.get(i).getHandCardList().get(j).setVisibility(View.GONE);
						if (players.get(i).getHandCardList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getHandCardList().get(j).getParent()).removeView(players.get(i).getHandCardList().get(j));
					}
				}
				players.get(i).getCards().clear();
				players.get(i).getCribList().clear();
				players.get(i).getHandCardList().clear();
				players.get(i).setPoint(0);
				players.get(i).addHandPoint(0);
				players.get(i).addCribPoint(0);
				players.get(i).setCards(new ArrayList<>());
			}
		}

		awaitingCardSelection = false;
		dealing = false;
		animationsEnabled = true;

		// Clear these lists (and remove their ImageViews from the UI if needed)
		if (handCards != null) {
			for (int i = 0; i < handCards.size(); i++) {
				handCards.get(i).setVisibility(View.GONE);
				if (handCards.get(i).getParent() != null)
					((ViewGroup) handCards.get(i).getParent()).removeView(handCards.get(i));
			}
		}
		handCards.clear();

		if (cribCards2 != null) {
			for (int i = 0; i < cribCards2.size(); i++) {
				cribCards2.get(i).setVisibility(View.GONE);
				if (cribCards2.get(i).getParent() != null)
					((ViewGroup) cribCards2.get(i).getParent()).removeView(cribCards2.get(i));
			}
		}
		cribCards2.clear();

		if (playedCards != null) {
			for (int i = 0; i < playedCards.size(); i++) {
				playedCards.get(i).setVisibility(View.GONE);
				if (playedCards.get(i).getParent() != null)
					((ViewGroup) playedCards.get(i).getParent()).removeView(playedCards.get(i));
			}
		}
		playedCards.clear();
		selectedCard = null;

		initCribViews();
		dealDone = false;
		isDiscarding = false;
		cardPositions = new HashMap<Integer, Integer>();

	}

	/**
	 * The discard rectangle is measured after a 200 ms delay, giving ViewAreaDiscard time to be
	 * laid out; read earlier, its window location and size could still be zero. Played cards are
	 * collected later, at 1000 ms.
	 */
	final void setupDiscardArea() {
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {

				createCardViews();
				int[] l = new int[2];
				findViewById(R.id.ViewAreaDiscard).getLocationInWindow(l);
				discardRect=new RectF (l[0],l[1],l[0]+findViewById(R.id.ViewAreaDiscard).getWidth(),l[1]+findViewById(R.id.ViewAreaDiscard).getHeight());
			}
		}, 200);
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				collectPlayedCards(true);
			}
		}, 1000);
	}

	/**
	 * Gives each player two pegs. Old pegs are removed from their parents first so that repeated
	 * calls do not stack views.
	 */
	private void generatePegViews() {
		for (int i = 0; i < players.size(); i++) {
			if (players != null && players.get(i).getKukaris() != null) {
				for(int j = 0; j< players.get(i).getKukaris().size(); j++)
					if (players.get(i).getKukaris().get(j).getParent() != null)
						((ViewGroup)players.get(i).getKukaris().get(j).getParent()).removeView(players.get(i).getKukaris().get(j));
				players.get(i).getKukaris().clear();
			}
			for(int j =0; j < 2; j++) {
				KukariImageView dot = new KukariImageView(this);
				dot.setup(i, -1);
				players.get(i).addKukari(dot);
			}
		}
		float boardCenterX = GamePreferences.getWidth1280() / 2.f;
		float boardCenterY = GamePreferences.getWidth720() / 2.f;
		// For each player and each peg:
		float sx = (float) boardCenterX - (float) cribStartX / 2.f;
		float sy = (float) boardCenterY - (float) cribStartY / 2.f;
		for (int i = 0; i < players.size(); i++) {
			for (int j = 0; j < players.get(i).getKukaris().size(); j++) {
				KukariImageView dot = players.get(i).getKukaris().get(j);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cribStartX, cribStartY);
				dot.setX(sx - boardWidth * players.get(i).getKukariX()[j]);
				// The extra half peg height moves each peg up so that it sits above its hole.
				dot.setY(sy - boardHeight * players.get(i).getKukariY()[j] - cribStartY * .5f);
				dot.setScaleX(1f);
				dot.setScaleY(1f);
				if (dot.getParent() != null)
					((ViewManager) dot.getParent()).removeView(dot);

				((FrameLayout) findViewById(R.id.frmMainDots)).addView(dot, lp);
				dot.setVisibility(View.VISIBLE);
			}
			logDebug(logTag, "generateDots: " + players.get(i).getKukaris().size()+" SEAT: "+i);

		}
	}

	private void hideCards(ArrayList<CardView> cardHolder) {
		for (int i = 0; i < cardHolder.size(); i++) {
			cardHolder.get(i).reset();
			cardHolder.get(i).setScaleX(1.0f);
			cardHolder.get(i).setScaleY(1.0f);
			cardHolder.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Callers pass i so that even values move the human's peg and odd values move the opponent's.
	 */
	final void dealToPlayer(int animationRound, int i, AnimationEndCallback onAnimationFinished) {
		if (i % 2 == 0) {
			animateKukari(humanSeat, animationRound, onAnimationFinished);
		} else {
			animateKukari(opponentSeat, animationRound, onAnimationFinished);
		}

	}

	/**
	 * Picks the card the computer plays from myCards against the current count, cardPoints, and
	 * the played pile. Rules are tried in a fixed order and the first match wins, so reordering
	 * the blocks changes how the opponent plays. nextarr is not read.
	 */
	final CardView getBestCardToThrow(ArrayList<CardView> myCards, int nextarr) {
		ArrayList<CardView> arrCards = new ArrayList<>();
		arrCards.addAll(playedCards);
		for (int i = 0; i < myCards.size(); i++) {
			arrCards.add(myCards.get(i));
			// First preference: a card that would extend the run of equal ranks at the end of the
			// pile to three or more, as long as the count stays at or under 31. The card is added
			// to a scratch copy of the pile only to measure it and is removed again before
			// returning, so playedCards itself is never changed.
			if (animationHelper.getSetLength(arrCards) > 2 && (cardPoints + myCards.get(i).getPointRank() <= 31)) {
				arrCards.remove(myCards.get(i));
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 1Set" + myCards.get(i));
				return myCards.get(i);
			}
			arrCards.remove(myCards.get(i));
		}
		for (int i = 0; i < myCards.size(); i++) {
			arrCards.add(myCards.get(i));
			// Second preference: a card that makes a sequence of three or more with the tail of
			// the pile, under the same 31 limit.
			if (animationHelper.getSequenceLength(arrCards) > 2 && (cardPoints + myCards.get(i).getPointRank() <= 31)) {
				arrCards.remove(myCards.get(i));
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 1" + myCards.get(i));
				return myCards.get(i);
			}
			arrCards.remove(myCards.get(i));
		}
		// Only when the count is already 21 or more can a single card reach exactly 31, since the
		// largest point rank tested here is 10; for example, 24 plus a 7 gives 31.
		if (cardPoints >= 21) {
			for (int i = 0; i < myCards.size(); i++) {
				if (cardPoints + myCards.get(i).getPointRank() == 31) {
					if (GameUtils.soundEnabled)
						Log.d(logTag, "getBestCardToThrow: 2" + myCards.get(i));
					return myCards.get(i);
				}
			}
		}
		for (int i = 0; i < myCards.size(); i++) {
			// A card that brings the count to exactly 15 is preferred next; for example, a count
			// of 8 plus a 7.
			if (cardPoints + myCards.get(i).getPointRank() == 15) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 3" + myCards.get(i));
				return myCards.get(i);
			}
		}

		// Pairing the last played card needs a non-empty pile, so this step is skipped at the
		// start of a count.
		if (playedCards != null && playedCards.size() >= 1)
			for (int i = 0; i < myCards.size(); i++) {
				if ((cardPoints + myCards.get(i).getPointRank() <= 31)
						&& (playedCards.get(playedCards.size() - 1).getRank() == myCards.get(i).getRank())
				) {
					if (GameUtils.soundEnabled)
						Log.d(logTag, "getBestCardToThrow: 4" + myCards.get(i));
					return myCards.get(i);
				}
			}

		for (int i = 0; i < myCards.size(); i++) {
			if ((cardPoints + myCards.get(i).getPointRank() <= 31)) {
				// On an empty count, a 5 or a 10-point card is avoided as the lead, because either
				// lets the next card make 15 with a single 10 or 5.
				if (cardPoints == 0) {
					if (myCards.get(i).getPointRank() != 10 && myCards.get(i).getPointRank() != 5) {
						if (GameUtils.soundEnabled)
							Log.d(logTag, "getBestCardToThrow: 5 " + myCards.get(i));
						return myCards.get(i);
					}
				} else {
					// With cards already down, take a card only if the count passes 15, it is not
					// a 5 or 10 point card, and its rank is not within two of the last played
					// rank. That leaves no easy 15 and no easy run for the reply. This branch
					// reads the last played card, so it depends on cardPoints being zero whenever
					// the pile is empty.
					if (((myCards.get(i).getPointRank() + cardPoints) >= 15)
							&& myCards.get(i).getPointRank() != 10
							&& myCards.get(i).getPointRank() != 5
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 1
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 1
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 2
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 2
					) {
						if (GameUtils.soundEnabled)
							Log.d(logTag, "getBestCardToThrow: 6 " + myCards.get(i));
						return myCards.get(i);
					}

				}
			}
		}

		for (int i = 0; i < myCards.size(); i++) {
			// Looser rule: drop the 15 threshold and the 5/10 ban, but still avoid ranks within
			// two of the last card. The explicit size check keeps an empty pile from being read.
			if ((cardPoints + myCards.get(i).getPointRank() <= 31) && playedCards.size() > 0
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 1
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 1
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 2
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 2) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 7" + myCards.get(i));
				return myCards.get(i);
			}
		}

		for (int i = 0; i < myCards.size(); i++) {
			// Next, any legal card that takes the count to 15 or more.
			if ((cardPoints + myCards.get(i).getPointRank() <= 31) && ((myCards.get(i).getPointRank() + cardPoints) >= 15)) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 8" + myCards.get(i));
				return myCards.get(i);
			}
		}

		// Last resort: the first card that keeps the count at or under 31. If the result is null,
		// no card in myCards can be played without going over 31.
		for (int i = 0; i < myCards.size(); i++) {
			if ((cardPoints + myCards.get(i).getPointRank() <= 31)) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 9" + myCards.get(i));
				return myCards.get(i);
			}
		}
		return null;
	}
}
