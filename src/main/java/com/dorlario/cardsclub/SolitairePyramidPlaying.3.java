package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import app.dialogs.ScorecardPopup;
import app.solitaire.CardPile;
import app.solitaire.MeldPair;
import app.solitaire.PyramidLinks;
import app.solitaire.PyramidSnapshot;
import app.solitaire.SolitaireCardView;
import utility.SoundManager;

import java.util.ArrayList;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

	long startTime = 0L;

	Path animPath = new Path();
	int animFrame = 0;

	// Arrow pointing right, centred in the path animation view
	private void buildArrowPath()
	{
		// The width is cut by one card so that a card following the path stays inside the view.
		int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardW;
		int h = findViewById(R.id.ps_frmPathAnimView).getHeight();

		float pathHeight = cardH * 1.0f;

		animPath.reset();
		float centerX = w / 2f;
		// The vertical centre leaves out two card heights, and the path is then shifted down by
		// one card height.
		float centerY = (h - (cardH * 2)) / 2f;
		// With w = 500 the arrow half-length is 200, so the shaft is 200 tall and the head 400
		// tall.
		float arrowSize = w / 2.5f;

		animPath.moveTo(centerX - arrowSize, centerY - (arrowSize / 2) + pathHeight);
		animPath.lineTo(centerX, centerY - (arrowSize / 2) + pathHeight);
		animPath.lineTo(centerX, centerY - arrowSize + pathHeight); // Notch top
		animPath.lineTo(centerX + arrowSize, centerY + pathHeight);
		animPath.lineTo(centerX, centerY + arrowSize + pathHeight); // Notch bottom
		animPath.lineTo(centerX, centerY + (arrowSize / 2) + pathHeight);
		animPath.lineTo(centerX - arrowSize, centerY + (arrowSize / 2) + pathHeight);
		animPath.close();
	}

	private void buildCirclePath()
	{
		int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardW;
		int h = findViewById(R.id.ps_frmPathAnimView).getHeight();

		animPath.reset();
		// Uses the same centre and radius rules as the arrow path, so every shape sits in the same
		// area.
		animPath.addCircle(w / 2f, (h - (cardH * 2)) / 2f + cardH * 1.0f, w / 2.5f, Path.Direction.CW);
		animPath.close();
	}

	// Diamond spanning the full width of the path animation view
	private void buildDiamondPath()
	{
		int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardW;
		int h = findViewById(R.id.ps_frmPathAnimView).getHeight();

		float pathHeight = cardH * 1.0f;

		animPath.reset();
		float centerX = w / 2f;
		float top = pathHeight + 0.0f;
		animPath.moveTo(centerX, top);
		float areaHeight = h - (cardH * 2);
		float middleY = areaHeight / 2f + pathHeight;
		// The diamond's side points touch x = 0 and x = w, and its top and bottom points lie one
		// card height below the top of the view and one card height above the bottom.
		animPath.lineTo(w, middleY);
		animPath.lineTo(centerX, areaHeight + pathHeight);
		animPath.lineTo(0.0f, middleY);
		animPath.lineTo(centerX, top);
		animPath.close();
	}

	private ImageView[] handViews;
	private int cardW, cardH;
	private int screenWidth;
	private int cardSpacing = 10;
	private ImageView stockView;
	private ImageView wasteView;
	private ImageView[] slotViews;
	private boolean drawLocked = false;

	private ArrayList<SolitaireCardView> stockCards;
	private ArrayList<SolitaireCardView> pyramidCards;
	private ImageView[][] pyramidRows;

	long animDuration = 650L;

	private boolean adInProgress=false, isAnimating=false, isAnimating2=false, isPaused=false, gameEnding=false;
	boolean isInputEnabled = true;
	private boolean isFinished = false;
	private boolean isClickLocked = false;

	
	private final View.OnTouchListener undoTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView btn = (ImageView) findViewById(R.id.ps_btnUndo);

			// While any lock is on, or there is nothing to undo, the touch is turned down and the
			// button and hint go back to their idle state.
			if(!isInputEnabled  ||  isFinished
			|| isClickLocked
			|| gameEnding
			|| adInProgress
			|| isAnimating
			|| (moveHistory2!=null&&moveHistory2.size()==0) ) {
				btn.clearColorFilter();
				restartAutoHint(true);
				isAnimating2=false;
				return false;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				try {
					// Returning true here still takes the gesture, so ACTION_UP reaches this
					// listener and clears the highlight.
					if(adInProgress || isPaused) return true;
					SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireBtnClickSound);
					restartAutoHint(false);
					// The board is reset before the undo, so it starts from a still state.
					resetBoard(true);
					isAnimating2=true;
					hideNotification();
					undoLastMove();
					btn.setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
				} catch (Exception e) {
					e.printStackTrace();
					btn.clearColorFilter();
					restartAutoHint(true);
					isAnimating2=false;
					isPaused=false;
				}
				break;
			case MotionEvent.ACTION_UP:
				try {
					restartAutoHint(true);
					btn.clearColorFilter();
					isAnimating2=false;
				} catch (Exception e) {
					e.printStackTrace();
					btn.clearColorFilter();
					restartAutoHint(true);
					isAnimating2=false;
					isPaused=false;
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				try {
					restartAutoHint(true);
					btn.clearColorFilter();
					isAnimating2=false;
					// A cancelled gesture also clears the pause flag, the same as the error path.
					isPaused=false;
				} catch (Exception e) {
					e.printStackTrace();
					btn.clearColorFilter();
					restartAutoHint(true);
					isAnimating2=false;
					isPaused=false;
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	ArrayList<SolitaireCardView> dealCards = null;
	ArrayList<Long> dealDelays = new ArrayList<Long>();

	int currentCardIndex = 0;
	boolean isDealt=false;

	int hintCount2=0;

	long currentTime=0L;

	private ArrayList<SolitaireCardView> removedCards;
	private ArrayList<SolitaireCardView> removedPartnerCards;
	private ArrayList<MeldPair> moveHistory2;
	private ArrayList<SolitaireCardView> wasteCards;
	ScorecardPopup players;

	SolitaireCardView currentCard;
	private ArrayList<PyramidSnapshot> cardLinks;

	int rowCount;
	private float cardAspectRatio = 0.649f;

	AnimatorSet highlightAnimator;

	// Closes every open pyramid card that the given card covers again
	private void closeCoveredCards(SolitaireCardView card) {
		// The covered list comes from the snapshot stored for this card's slot index at deal time.
		for (int i = 0; i < cardLinks.get(card.getCardIndex()).getCoveredIndexes().size(); i++) {
			int linkedIndex = cardLinks.get(card.getCardIndex()).getCoveredIndexes().get(i);
			// Only cards that are still in the pyramid and open are closed, so a slot that is
			// already closed or removed costs no points.
			if (pyramidCards.get(linkedIndex) != null && pyramidCards.get(linkedIndex).getisOpen()) {
				pyramidCards.get(linkedIndex).setIsOpen(false);
				pyramidCards.get(linkedIndex).updateFace();
				pyramidCards.get(linkedIndex).setOnTouchListener(null);
				// Each card closed again takes 10 points; restoring a card that covers two open
				// cards costs 20 on top of the pair's 20.
				addScore(-10);
			}
		}
	}

	// Puts a pyramid card back in its slot and its partner back on the stock
	private void restoreStockPair(final SolitaireCardView card, final SolitaireCardView partner, final CardPile callback) {
		// Undoing a pair always takes 20 points, before any points lost for closing covered cards.
		addScore(-20);
		removedCards.remove(card);
		removedPartnerCards.remove(partner);
		// Putting the card back at its own index re-fills the slot that was emptied when the pair
		// was removed.
		pyramidCards.set(card.getCardIndex(), card);
		card.setIsOpen(true);
		partner.setIsOpen(true);
		card.bringToFront();
		partner.bringToFront();
		card.setRotation(0.0f);
		partner.setRotation(0.0f);
		ObjectAnimator cardX = ObjectAnimator.ofFloat(card, View.X, slotViews[card.getCardIndex()].getX());
		ObjectAnimator cardY = ObjectAnimator.ofFloat(card, View.Y, slotViews[card.getCardIndex()].getY());
		ObjectAnimator partnerX = ObjectAnimator.ofFloat(partner, View.X, stockView.getX());
		ObjectAnimator partnerY = ObjectAnimator.ofFloat(partner, View.Y, stockView.getY());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(cardX, cardY, partnerX, partnerY);
		set.setDuration(300L);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Touch is given back to both cards only once they have landed, so they can't be
				// dragged mid-flight.
				card.setOnTouchListener(touchListener);
				partner.setOnTouchListener(touchListener);
				if (callback != null) {
					callback.onMoveFinished();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Covered cards are closed at the start of the move, so nothing under the restored
				// card stays playable while it slides back.
				closeCoveredCards(card);
				if (stockCards.size() > 0) {
					// The old stock top is flipped face down so the returned partner becomes the
					// only open stock card.
					final SolitaireCardView stockTop = stockCards.get(stockCards.size() - 1);
					stockTop.setOnTouchListener(null);
					partner.setIsOpen(true);
					// A 90-degree turn hides the face at the edge-on point, where the back is
					// swapped in before turning back to 0.
					ObjectAnimator flipOut = ObjectAnimator.ofFloat(stockTop, View.ROTATION_Y, 0.0f, -90.0f);
					flipOut.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator flipAnimation) {
							super.onAnimationEnd(flipAnimation);
							stockTop.setIsOpen(false);
							stockTop.showBack();
						}

						@Override
						public void onAnimationStart(Animator flipAnimation) {
							super.onAnimationStart(flipAnimation);
							stockTop.bringToFront();
							partner.bringToFront();
						}
					});
					ObjectAnimator flipIn = ObjectAnimator.ofFloat(stockTop, View.ROTATION_Y, 90.0f, 0.0f);
					AnimatorSet flipSet = new AnimatorSet();
					flipSet.playSequentially(flipOut, flipIn);
					flipSet.setDuration(150L);
					flipSet.setInterpolator(new LinearInterpolator());
					flipSet.start();
				}
				// The partner is added after the old top is read, so it becomes the new top of the
				// stock.
				stockCards.add(partner);
				updateDrawButtons();
			}
		});
		set.start();
	}

	private void dealPyramidCards() {
		ArrayList<SolitaireCardView> dealtCards = new ArrayList<>();
		ArrayList<AnimatorSet> dealAnimators = new ArrayList<>();
		int i = 0;
		for (int slot = 0; slot < slotViews.length; slot++) {
			if (slot == 0) {
				playSoundEffect(SoundManager.dealCardsSound);
			}
			// Deals from the end of the stock, so the stock must hold at least as many cards as
			// there are slots.
			SolitaireCardView card = stockCards.remove(stockCards.size() - 1);
			pyramidCards.add(card);
			dealtCards.add(card);
			// The cover links are stored by slot, so cardLinks lines up with pyramidCards only
			// when both start empty before the deal.
			cardLinks.add(new PyramidSnapshot(PyramidLinks.coveringIndexes.get(slot), PyramidLinks.coveredIndexes.get(slot), slot));
			card.setCardIndex(slot);
			float[] target = {slotViews[slot].getX(), slotViews[slot].getY()};
			ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, target[0]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, target[1]);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(moveX, moveY);
			set.setDuration(200L);
			set.setInterpolator(new LinearInterpolator());
			dealAnimators.add(set);
		}
		if (dealAnimators.size() > 0) {
			// Picks the second-to-last deal animation, so it needs at least two slots; with
			// exactly one slot the index becomes -1 and this throws. The deal sound stops as that
			// card lands.
			dealAnimators.get(dealAnimators.size() - 2).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					SoundManager.getInstance(SolitairePyramidPlaying.this).stopSound();
				}
			});
			// The waste top is revealed only after the last dealt card has finished moving.
			dealAnimators.get(dealAnimators.size() - 1).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					revealWasteTop();
				}
			});
			for (; i < dealAnimators.size(); i++) {
				// Staggers the deal by 50 ms per slot; for example, slot 10 starts after 500 ms,
				// so cards land one after another in slot order.
				dealAnimators.get(i).setStartDelay(i * 50);
				dealAnimators.get(i).addListener(new PyramidStackBringFrontListener(this, dealtCards, i));
				dealAnimators.get(i).start();
			}
		}
	}

	// Puts a pyramid card back in its slot and its partner back on the waste pile
	private void restoreWastePair(final SolitaireCardView card, final SolitaireCardView partner, final CardPile callback) {
		addScore(-20);
		removedCards.remove(card);
		removedPartnerCards.remove(partner);
		pyramidCards.set(card.getCardIndex(), card);
		card.setIsOpen(true);
		partner.setIsOpen(true);
		card.bringToFront();
		partner.bringToFront();
		card.setRotation(0.0f);
		partner.setRotation(0.0f);
		ObjectAnimator cardX = ObjectAnimator.ofFloat(card, View.X, slotViews[card.getCardIndex()].getX());
		ObjectAnimator cardY = ObjectAnimator.ofFloat(card, View.Y, slotViews[card.getCardIndex()].getY());
		ObjectAnimator partnerX = ObjectAnimator.ofFloat(partner, View.X, wasteView.getX());
		ObjectAnimator partnerY = ObjectAnimator.ofFloat(partner, View.Y, wasteView.getY());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(cardX, cardY, partnerX, partnerY);
		set.setDuration(300L);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				card.setOnTouchListener(touchListener);
				partner.setOnTouchListener(touchListener);
				if (callback != null) {
					callback.onMoveFinished();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				closeCoveredCards(card);
				// The old waste top stays open but loses touch, so only the returned partner on
				// top of it can be played.
				if (wasteCards.size() > 0) {
					SolitaireCardView wasteTop = wasteCards.get(wasteCards.size() - 1);
					wasteTop.setIsOpen(true);
					wasteTop.updateFace();
					wasteTop.bringToFront();
					wasteTop.setOnTouchListener(null);
				}
				partner.bringToFront();
				// Adding the partner last makes it the top of the waste pile.
				wasteCards.add(partner);
			}
		});
		set.start();
	}

	/**
	 * Makes the pause highlight blink; with repeat set, it keeps blinking until the animator is
	 * cancelled.
	 */
	private void highlightPauseButton(final boolean repeat) {
		findViewById(R.id.ps_btn_pause_highlighting).setVisibility(View.VISIBLE);
		findViewById(R.id.ps_btn_pause_highlighting).setAlpha(0.0f);
		ObjectAnimator fade = ObjectAnimator.ofFloat(findViewById(R.id.ps_btn_pause_highlighting),
				View.ALPHA, 0.0f, 0.8f, 0.0f);
		highlightAnimator = new AnimatorSet();
		highlightAnimator.playTogether(fade);
		highlightAnimator.setDuration(400L);
		highlightAnimator.setInterpolator(new LinearInterpolator());
		highlightAnimator.addListener(new AnimatorListenerAdapter() {
			// The flag is reset at each start, so a cancel stops only the cycle it happened in.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Blink again after a pause until cancelled
				if (!cancelled && repeat) {
					// Each new blink waits 800 ms after the last one ends, making one cycle last
					// about 1.2 s.
					animation.setStartDelay(800L);
					animation.start();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				cancelled = false;
			}
		});
		highlightAnimator.start();
	}

	// Puts both cards of a pyramid pair back into their slots
	private void restorePyramidPair(final SolitaireCardView card, final SolitaireCardView partner, final CardPile callback) {
		addScore(-20);
		removedCards.remove(card);
		removedPartnerCards.remove(partner);
		pyramidCards.set(card.getCardIndex(), card);
		// Both cards go back to their own slots, so both must still hold the index they had when
		// dealt.
		pyramidCards.set(partner.getCardIndex(), partner);
		card.setIsOpen(true);
		partner.setIsOpen(true);
		card.bringToFront();
		partner.bringToFront();
		card.setRotation(0.0f);
		partner.setRotation(0.0f);
		ObjectAnimator cardX = ObjectAnimator.ofFloat(card, View.X, slotViews[card.getCardIndex()].getX());
		ObjectAnimator cardY = ObjectAnimator.ofFloat(card, View.Y, slotViews[card.getCardIndex()].getY());
		ObjectAnimator partnerX = ObjectAnimator.ofFloat(partner, View.X, slotViews[partner.getCardIndex()].getX());
		ObjectAnimator partnerY = ObjectAnimator.ofFloat(partner, View.Y, slotViews[partner.getCardIndex()].getY());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(cardX, cardY, partnerX, partnerY);
		set.setDuration(300L);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				card.setOnTouchListener(touchListener);
				partner.setOnTouchListener(touchListener);
				if (callback != null) {
					callback.onMoveFinished();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Both restored cards close whatever they cover again, each adding its own point
				// loss.
				closeCoveredCards(card);
				closeCoveredCards(partner);
			}
		});
		set.start();
	}
}
