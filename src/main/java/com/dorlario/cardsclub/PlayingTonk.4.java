package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import java.util.ArrayList;

import utility.GamePreferences;
import utility.SoundManager;
import app.turns.MessageQueue;
import cardtable.Card;
import cardtable.PlayerProfile;
import cardtable.RoundResult;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {

    MessageQueue selectedCard;
    public int currentSeat;
    public ActivityHandler handler;
    public ActivityHandler popupHandler;
    public ImageView baseCardView2;
    PlayerProfile rightPlayer;

    /*
     * Player Seats
     * 0 - Bottom
     * 1 - Right
     * 2 - Left
     */
    public int playerCount = 3;
    public int roundNumber;
    public ArrayList<Card> handCards;
    public Button[] bottomButtons;

    public boolean allPlayersTonk;
    public boolean isRoundOver;
    public boolean bottomOpened;
    public boolean discardPending;
    public boolean isPaused2;
    public int leftBubbleCount;
    public ArrayList<Card> bottomHand;
    public ArrayList<Card> leftHand;
    public ArrayList<Card> rightHand;
    public ArrayList<Card> stackCards;
    public int animationState;
    public int dealer;
    public int bottomBubbleCount;
    public RoundResult roundResult;
    boolean dealtFlag;
    int cardWidth;
    boolean hasMelded;
    private boolean chaseDone;
    int dealerSeat2;

    /**
     * Animates a card from its current spot onto the centre throw pile, then on finish picks the
     * next seat or ends the round. seatIndex is 0 bottom, 1 right, 2 left; any other value logs an
     * error and takes an empty list, so the round-over branch runs with activeSeat -1.
     */
    private void throwCard(final Card cardView, final int seatIndex) {

        prepareThrow();
        deselectCard(cardView);

        chaseDone = false;
        cardView.bringToFront();

        // ---- Location of center throw pile ----
        int[] loc = new int[2];
        ImageView throwPile = findViewById(R.id.ivBaseCardThrow);
        throwPile.getLocationInWindow(loc);

        // ---- Small scale values to match discard card size ----
        float scale = 0.77f;

        // Scaling pivots on the view centre, so the scaled card's visible top-left shifts by half
        // the lost size. Subtracting it puts the shrunk card's corner on the pile's corner, e.g. a
        // 100px wide card at 0.77 gives (100 - 77) / 2 = 11px.
        int margLeft = (int) ((cardView.getWidth() - (cardView.getWidth() * scale)) / 2);
        int margTop = (int) ((cardView.getHeight() - (cardView.getHeight() * scale)) / 2);

        // ---- Animate X ----
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(
                cardView, View.X,
                loc[0] - margLeft
        );

        // ---- Animate Y ----
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(
                cardView, View.Y,
                loc[1] - margTop
        );

        // ---- Scale down ----
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                cardView,
                View.SCALE_Y,
                scale
        );

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                cardView,
                View.SCALE_X,
                scale
        );

        AnimatorSet set = new AnimatorSet();
        set.playTogether(yAnim, xAnim, scaleY, scaleX);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Controllers are stopped before any turn change so no seat acts while the next
                // step is decided.
                stopControllers();

                ArrayList<Card> list;
                int activeSeat;

                // The next seat depends on who threw. When currentSeat equals playerCount, bottom
                // passes to seat 2 (left); otherwise to seat 1. Right hands to bottom and left to
                // right.
                switch (seatIndex) {
                    case 0: // bottom player
                        list = bottomHand;
                        if (currentSeat == playerCount)
                            activeSeat = 2;
                        else
                            activeSeat = 1;
                        break;
                    case 1:
                        list = rightHand;
                        activeSeat = 0;
                        break;
                    case 2:
                        list = leftHand;
                        activeSeat = 1;
                        break;

                    default:
                        list = new ArrayList<>();
                        activeSeat = -1;
                        Log.e("ERROR OCCURE", "");
                        break;
                }

                // The bubble counter only drops while not paused and before a meld. It is held to
                // at most 5, and once it reaches 0 the buttons are refreshed with 0 on each later
                // throw.
                if (!isPaused2) {
                    if (!hasMelded) {
                        if (bottomBubbleCount > 0) {
                            bottomBubbleCount--;
                            if (bottomBubbleCount > 5)
                                bottomBubbleCount = 5;
                            ((TextView) (findViewById(R.id.bottom_bubble))).setText("" + bottomBubbleCount);
                            updateBubbleSelection(bottomBubbleCount, bottomButtons, true);

                        } else {
                            updateBubbleSelection(0, bottomButtons, true);
                        }

                    }
                }

                // The hand is checked after the card was removed in the body below, which runs
                // right after start(), before this end callback fires.
                if (list.size() == 0) { // thrower has no cards left
                    if (seatIndex == 0) {
                        // Only the bottom seat gets the empty-hand ending here; a right or left
                        // seat with no cards ends its throw with nothing further.
                        updateSeatScore(0, GamePreferences.saveAndReturnInt(3));
                          if (handler != null) {
                              // The end of round is posted 200ms later, and only when a handler
                              // exists.
                              handler.postDelayedOrQueue(new Runnable() {
                                  @Override
                                  public void run() {
                                      if (selectedCard != null)
                                          selectedCard.getMessages().clear();
                                      animationState = 13;

                                      roundResult =  RoundResult.ZERO_CARDS_OF_USER ;
                                      // setWinnerSeat is called twice; the second call runs last,
                                      // so its seat is the one left set on the result.
                                      roundResult.setWinnerSeat(dealerSeat2);
                                      roundResult.setWinnerSeat(0);
                                      endRound(roundResult, false, 2750);

                                      }
                              }, 200);
                          }

                    }

                } else {

                    stopControllers();
                    // With cards left to draw play goes on; once the stack is empty the round
                    // closes on hand point totals, lowest winning.
                    if (stackCards.size() != 0) {
                        startTurn(activeSeat);

                    } else {

                        // stack is empty: the lowest hand total wins
                        int p1 = Card.handPoints(bottomHand);

                        int p2 = Card.handPoints(rightHand);
                        int p3 = Card.handPoints(leftHand);
                        // The three-way comparison is used only when currentSeat equals
                        // playerCount; otherwise just bottom and right are compared.
                        if (currentSeat == playerCount) {

                            // The strict cases take a sole lowest total. The tie cases that follow
                            // set allPlayersTonk, isRoundOver, bottomOpened or discardPending to
                            // mark which seats tied, and all name seat 2 last. A tie for highest,
                            // e.g. p1 = 5, p2 = 9, p3 = 9, meets none of these branches, so no
                            // endRound is called.
                            if (p1 < p3 && p1 < p2) {
                    if (selectedCard != null)
                        selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(0);
                                endRound(roundResult, false, 2781);
                            } else if (p2 < p3 && p2 < p1) {
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(1);
                                endRound(roundResult, false, 2790);
                            } else if (p3 < p2 && p3 < p1) {
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2799);
                            } else if (p3 == p2 && p2 == p1) {
                                allPlayersTonk = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2809);
                            } else if (p1 == p2 && p2 < p3)
                            {
                                isRoundOver = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2719);
                            } else if (p1 == p3 && p3 < p2)
                            {
                                bottomOpened = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2829);
                            } else if (p3 == p2 && p3 < p1)
                            {
                                discardPending = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = RoundResult.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2839);
                            }
                        }
                        else if(p1<p2){
                            if (selectedCard != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 2851);
                        }
                        else if(p2<p1){
                            if (selectedCard != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 2860);
                        }
                        else if(p1==p2){
                            allPlayersTonk = true;
                            if (selectedCard != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = RoundResult.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 2870);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        set.start();

        // The sound plays only for other seats.
        if (seatIndex != 0) { // Not Self player
            playSound(SoundManager.cardThrowSound);
        }
        // The card is shown at the start of the animation so the flight is visible.
        cardView.setVisibility(View.VISIBLE);
        if (seatIndex == 0) {
            // The bottom hand is re-laid out and the thrown card removed from it right after the
            // animation starts, so the list is already shorter when onAnimationEnd runs.
            animateCardsHome(cardWidth, false);
            bottomHand.remove(cardView);
            deselectCard(cardView);
        }

        // The thrown card goes to the front of handCards, so index 0 is always the latest throw.
        handCards.add(0, cardView);
    }


}
