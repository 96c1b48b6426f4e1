package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import app.solitaire.CardPile;
import app.solitaire.MeldPair;
import app.solitaire.ReplayStorage;
import app.solitaire.SolitaireCardView;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.SoundManager;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

CountDownTimer countDownTimer;


private long remainingTime = 10000;

// ui
    private int cardSpacing;
    private int cardWidth;
    private int cardHeight;
    private int containerWidth;
    private float cardAspectRatio = 0.649f;
    private ImageView[][] pyramidRows;
    private ImageView[] slotViews;
    private ImageView wasteView;
    private ImageView stockView;

    private boolean adInProgress = false;
    private boolean gameEnding = false;

// card lists
    private ArrayList<String> cardCodes;
    private ArrayList<SolitaireCardView> wasteCards;
    private ArrayList<SolitaireCardView> stockCards;

    private ArrayList<SolitaireCardView> pyramidCards;
    private ArrayList<SolitaireCardView> pyramidCards2;

// game state
    private int score;

    private boolean hintActive;             // currently showing hint
    private boolean isPaused;
    private boolean gameOver = false;

    private ArrayList<SolitaireCardView> exposedCards;



// animation
    Path animPath = new Path();
    int cardsDealt;


    boolean isHintShown = false;

    int undoCount=0;

    ArrayList<CardMove> moveHistory = new ArrayList<CardMove>();


    /**
     * One recorded move: the first card with its pile tag, plus an optional second card and tag.
     * Here these are hint candidates filled by collectHints, where an empty destTag with a null
     * destination means a single king.
     */
    public class CardMove {
        private SolitaireCardView firstCard = null;
        private  SolitaireCardView destination=null;
        private String firstType="", destTag="";

        public CardMove(SolitaireCardView firstCard, SolitaireCardView destination, String firstType, String destTag) {
            this.firstCard = firstCard;
            this.destination = destination;
            this.firstType = firstType;
            this.destTag = destTag;
        }

        public SolitaireCardView getFirstCard() {
            return firstCard;
        }

        public String getFirstType() {
            return firstType;
        }

        public SolitaireCardView getDestination() {
            return destination;
        }

        public String getDestTag() {
            return destTag;
        }
    }

    /**
     * Turns the stock top face up with a two-half Y rotation. The face image is swapped at 90
     * degrees, when the card is edge-on. adInProgress is released only after both halves finish.
     */
    private void flipLastWasteCard() {
        final SolitaireCardView card = stockCards.get(stockCards.size() - 1);
        card.setIsOpen(true);
        card.bringToFront();
        ObjectAnimator _50 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, 90f);
        _50.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.refreshCard();

            }
        });
        // The second half starts at -90 so the new face rotates in from the opposite edge, not
        // mirrored.
        ObjectAnimator _51 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -90f, 0f);
        AnimatorSet flip = new AnimatorSet();
        flip.playSequentially(_50, _51);
        flip.setDuration(150);
        flip.setInterpolator(new LinearInterpolator());

        AnimatorSet move = new AnimatorSet();
        move.playSequentially(flip);
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (stockCards.size() > 0 ) {
                    stockCards.get(stockCards.size() - 1).setOnTouchListener(touchListener);
                }
                adInProgress = false;

            }
        });
        move.start();

    }







    /**
     * Starts a countdown from remainingTime, resuming where a previous timer stopped. Each tick
     * saves the remaining time, so a pause or game over cancels it without losing progress. On
     * expiry it costs 2 points and hands off to the penalty timer. Nothing is started once
     * gameEnding is set.
     */
    private void startIdleTimer() {

        if (gameEnding) return;

        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || gameOver) {
                    cancel(); // Stop the timer
                    return;
                }
                remainingTime = millisUntilFinished; // Save the remaining time


            }

            @Override
            public void onFinish() {
                addScore(-2);
                this.cancel();
                startPenaltyTimer();
            }
        }.start();
    }

    /**
     * Makes the waste top face up, raised and touchable. The callback still fires when the waste
     * is empty.
     */
    private void enableTopCard(final CardPile callback) {
        if (wasteCards.size() > 0) {
            SolitaireCardView topCard = wasteCards.get(wasteCards.size() - 1);
            topCard.setIsOpen(true);
            topCard.bringToFront();
            topCard.setOnTouchListener(touchListener);
        }

        if (callback != null)
            callback.onFinished();
    }

    // add score, clamp to 0 minimum
    private void addScore(int delta) {
        score += delta;
        if (score < 0)
            score = 0;
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("" + score);
    }


    /**
     * Like flipLastWasteCard, but delayed 50 ms and without touching adInProgress. The moved card
     * is raised above the flipping card at start so it stays on top.
     */
    private void flipStockCard(final SolitaireCardView moved) {
        final SolitaireCardView card = stockCards.get(stockCards.size() - 1);

        ObjectAnimator _90 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, 90f);

        _90.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                card.bringToFront();
                moved.bringToFront();
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // flip card:
                card.setIsOpen(true);
                card.refreshCard();

                if (stockCards.size() > 0 ) {
                    stockCards.get(stockCards.size() - 1).setOnTouchListener(touchListener);
                }
            }
        });

        ObjectAnimator _90_180 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -90f, 0f);

        AnimatorSet flipSet = new AnimatorSet();
        flipSet.playSequentially(_90, _90_180);
        flipSet.setDuration(150);
        flipSet.setStartDelay(50);
        flipSet.setInterpolator(new LinearInterpolator());
        flipSet.start();
    }



    /**
     * Collects every currently legal move into moveHistory in a fixed priority. First come pyramid
     * pairs summing to 13, then single pyramid kings, then a pyramid card with the stock or waste
     * top, then stock top with waste top, then stock king, then waste king. Type tags are "P" for
     * pyramid, "D" for stockCards and "O" for wasteCards, and applyMove dispatches on these exact
     * tag pairs.
     */
    private void collectHints() {
        // pairs of exposed pyramid cards in DESCENDING order
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            final SolitaireCardView card1 = pyramidCards2.get(i);
            if (card1 != null && card1.getisOpen() && card1.getRank() != 13) {
                // j starts below i, so each unordered pair is listed once, with the higher index
                // as firstCard.
                for (int j = i - 1; j >= 0; j--) {
                    SolitaireCardView card2 = pyramidCards2.get(j);
                    if (card2 != null && card2.getisOpen() && card2.getRank() != 13) {
                        if (card1.getRank() + card2.getRank() == 13) {
                            moveHistory.add(new CardMove(card1, card2, "P", "P"));
                        }
                    }
                }
            }
        }

        // individual exposed pyramid K in DESCENDING order
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            SolitaireCardView card = pyramidCards2.get(i);
            if (card != null && card.getisOpen() && card.getRank() == 13)
                moveHistory.add(new CardMove(card, null, "P", ""));
        }


        // single exposed pyramid card with last stock or waste card
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            final SolitaireCardView card1 = pyramidCards2.get(i);
            if (card1 != null && card1.getisOpen() && card1.getRank() != 13) {

                if (stockCards.size() > 0) {
                    final SolitaireCardView card2 = stockCards.get(stockCards.size() - 1);
                    if (card2 != null && card2.getisOpen() && card2.getRank() != 13) {
                        if (card1.getRank() + card2.getRank() == 13)
                            moveHistory.add(new CardMove(card1, card2, "P", "D"));
                    }
                }

                if (wasteCards.size() > 0) {
                    final SolitaireCardView card2 = wasteCards.get(wasteCards.size() - 1);
                    if (card2 != null && card2.getisOpen() && card2.getRank() != 13) {
                        if (card1.getRank() + card2.getRank() == 13)
                            moveHistory.add(new CardMove(card1, card2, "P", "O"));
                    }
                }
            }
        }


        // waste / discard last card when both visible
        if (stockCards.size() > 0 && wasteCards.size() > 0) {
            SolitaireCardView card1 = stockCards.get(stockCards.size() - 1);
            SolitaireCardView card2 = wasteCards.get(wasteCards.size() - 1);
            // Unlike the pyramid checks, this pair is not filtered by getisOpen or by rank 13. Two
            // kings sum to 26, so they can never match here.
            if (card1.getRank() + card2.getRank() == 13)
                moveHistory.add(new CardMove(card1, card2, "D", "O"));
        }

        // stock K
        if (stockCards.size() > 0) {
            SolitaireCardView card = stockCards.get(stockCards.size() - 1);
            if (stockCards.get(stockCards.size() - 1).getRank() == 13)
                moveHistory.add(new CardMove(card, null, "D", ""));
        }

        // waste/discard pile K
        if ( wasteCards.size() > 0) {
            SolitaireCardView card = wasteCards.get(wasteCards.size() - 1);
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 13)
                moveHistory.add(new CardMove(card, null, "O", ""));
        }

    }


    private void dealCard(final SolitaireCardView card, long delay, final GameEventCallbacks callback) {

        final GameEventCallbacks cb = callback;


        card.setIsOpen(true);
        card.refreshCard();

        ValueAnimator dealCardAnimator = ValueAnimator.ofFloat(0f, 1f);
        dealCardAnimator.setDuration(4000);
        dealCardAnimator.setRepeatCount(0);
        dealCardAnimator.setStartDelay(delay);
        // The interpolator is set after start(). The deal therefore relies on the animator reading
        // it once it begins running after the start delay.
        dealCardAnimator.start();
        dealCardAnimator.setInterpolator(new LinearInterpolator());

        final PathMeasure pm = new PathMeasure(animPath, false);
        final float[] point = new float[2];
        final float[] tan = new float[2];

        dealCardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                // Only the card at index 0 fires onStart. It is dealt last in the recursion, so
                // its end marks the end of the whole deal, provided its delay is the largest.
                if (card == dealCards.get(0)) {
                    if (cb != null) cb.onStart();
                }
            }
        });

        dealCardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 over 4000 ms, scaled to the length of animPath.
                // For example, with a path 800 px long, a fraction of 0.25 places the card 200 px
                // along the path.
                float offset = (float) animation.getAnimatedFraction() * pm.getLength();
                pm.getPosTan(offset, point, tan);

                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                card.setX(point[0]);
                card.setY(point[1]);
                card.setScaleX(0.8f);
                card.setScaleY(0.8f);
                card.setAlpha(1.0f);
            }
        });


        // Advances to the next card by recursion, so every animator in the deal is created and
        // started in this one synchronous call, each offset by its own start delay. dealCards is
        // walked from the last index down to 0, and dealDelays is consumed from its head, so both
        // lists must be filled with matching lengths before the first call.
        currentCardIndex--;
        dealDelays.remove(0);

        if (currentCardIndex >= 0) {
            dealCard(dealCards.get(currentCardIndex), dealDelays.get(0), callback);
        }
    }

    int drawsLeft = 5;

    ArrayList<SolitaireCardView> dealCards = null;
    ArrayList<Long> dealDelays = new ArrayList<Long>();
    int currentCardIndex = 0;

    private void showAlert(String title, String message, String btnText) {

        AlertDialog alert1 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog)).setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setIcon(R.drawable.iv_alert_icon)
                .setPositiveButton(btnText, null)
                .create();
        // The dialog is shown while not focusable so that copying the activity's system UI flags
        // onto it keeps the navigation bar hidden. Focus is then restored so the button works.
        if (!isFinishing() && !alert1.isShowing()) {
            alert1.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // show the alert
            alert1.show();
            // hide the navigation bar from dialog after show dialog
            alert1.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            // clear the not focusable flag from the window
            alert1.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }








    // background scaling for different aspect ratios
    private void resizeBackground() {

        // Fits a 9:16 background (0.5625) that covers at least the reference size. For example,
        // with a width of 720, the height becomes 1280. If that height comes out below the
        // reference height, height becomes the anchor and width is derived from it.
        int toWidth = GamePreferences.getHeight720();
        int toHeight = (int) (toWidth / 0.5625f);

        if (toHeight < GamePreferences.getHeight1280()) {
            toHeight = GamePreferences.getHeight1280();
            toWidth = (int) (toHeight * 0.5625f);
        }

        if (toHeight >= GamePreferences.getHeight1280() && toWidth >= GamePreferences.getHeight720()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ps_ivPlayingBackground).getLayoutParams();
            params.height = toHeight;
            params.width = toWidth;
        }
    }


    // apply hint move - show its number and animate it
    private void applyMove(final CardMove move, int moveNo) {

        if (!isHintShown) {

            hintActive = true;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);
            String str1 = "Move "+moveNo;
            String str2 = " of "+undoCount;

            Spannable spannable = new SpannableString(str1);
            // Colour starts at index 5, just after "Move ", so only the number is highlighted. In
            // the same way, index 4 skips " of " in the second span.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), 5, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable spannable2 = new SpannableString(str2);
            spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), 4, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spanned sequence = (Spanned) TextUtils.concat(spannable, spannable2);

            ((TextView) findViewById(R.id.ps_tvNotification)).setText(sequence, TextView.BufferType.SPANNABLE);
            findViewById(R.id.ps_tvNotification).setVisibility(View.VISIBLE);
            findViewById(R.id.ps_tvNotification).setAlpha(1.0f);

            SolitaireCardView cardFirst = move.getFirstCard();
            SolitaireCardView cardSecond = move.getDestination();
            String typeFirst = move.getFirstType();
            String typeSecond = move.getDestTag();

            // Tag pairs not listed below, such as "O","P", fall through without any animation, but
            // the notification is still shown.
            if (typeFirst.equals("P") && typeSecond.equals("P"))
                moveCardToSlot(cardFirst, cardSecond);

            else if (typeFirst.equals("P") && typeSecond.equals("D"))
                animatePyramidCardToStock(cardFirst, cardSecond);

            else if (typeFirst.equals("P") && typeSecond.equals("O"))
                flyCardToWaste(cardFirst, cardSecond);

            else if (typeFirst.equals("D") && typeSecond.equals("O"))
                animateStockToWaste(cardFirst, cardSecond);

            else if (typeFirst.equals("P") && typeSecond.equals(""))
                animateCardInPlace(cardFirst);

            else if (typeFirst.equals("D") && typeSecond.equals(""))
                animateCardToStock(cardFirst);

            else if (typeFirst.equals("O") && typeSecond.equals(""))
                animateCardToWaste(cardFirst);
        } else {
            hintActive = false;
            findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
            clearHighlights();
        }
    }


    // put the waste cards back into the stock in reverse order
    private void recycleStock() {
        // Each recycle costs 50 points and one draw. drawsLeft is clamped at 0, so the check below
        // always passes and the else branch is never taken.
        addScore(-50);
        drawsLeft--;
        if (drawsLeft < 0) drawsLeft = 0;

        if (drawsLeft >= 0) {

            // The history entry is recorded with a null card, marking the whole waste-to-stock
            // transfer as one move.
            moveHistory2.add(new MeldPair(null, "O1", "D1"));
            incrementMoveCount();

            // Reversing the waste list before copying it makes the last discarded card the first
            // one drawn again.
            stockCards = new ArrayList<SolitaireCardView>();
            Collections.reverse(wasteCards);
            stockCards.addAll(wasteCards);
            wasteCards = new ArrayList<SolitaireCardView>();
            updateDrawButtons();
            recycleGPile();
        } else {
            adInProgress = false;
        }
    }


    private ArrayList<MeldPair> moveHistory2;


    /**
     * Removes the card from the pyramid and flies it to wasteView's position. In the model,
     * though, it is appended to stockCards. The previous stock top is turned face down and loses
     * touch, so only the newly added card stays interactive.
     */
    private void moveToWaste(final SolitaireCardView card, final CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card);

        card.setIsOpen(true);
        card.bringToFront();
        card.setRotation(0);

        ObjectAnimator moveCardX = ObjectAnimator.ofFloat(card, View.X, wasteView.getX());
        ObjectAnimator moveCardY = ObjectAnimator.ofFloat(card, View.Y, wasteView.getY());
        AnimatorSet moveAnimation = new AnimatorSet();
        moveAnimation.playTogether(moveCardX, moveCardY);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (stockCards.size() > 0) {
                    final SolitaireCardView topCard = stockCards.get(stockCards.size() - 1);
                    topCard.setOnTouchListener(null);

                    card.setIsOpen(true);

                    ObjectAnimator _90 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 0f, -90f);
                    _90.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            topCard.bringToFront();
                            card.bringToFront();
                        }

                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            topCard.setIsOpen(false);
                            topCard.showBlindCard();


                        }
                    });

                    ObjectAnimator _90_180 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 90f, 0f);

                    AnimatorSet flipSet = new AnimatorSet();
                    flipSet.playSequentially(_90, _90_180);
                    flipSet.setDuration(150);
                    flipSet.setInterpolator(new LinearInterpolator());
                    flipSet.start();
                }

                // Added at animation start, not at the end, so stockCards already holds the card
                // while it is still travelling.
                stockCards.add(card);
                updateDrawButtons();
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                card.setOnTouchListener(touchListener);

                if (callback != null)
                    callback.onFinished();
            }
        });
        moveAnimation.start();
    }

    /**
     * Replaces any stored replay with one holding only the initial card order from cardCodes. On a
     * JSON error nothing new is saved, and the old replay has already been deleted.
     */
    private void saveGame() {

        ReplayStorage.deleteReplay(this);
        JSONObject replayData = new JSONObject();

        try {
            replayData.put(ReplayStorage.distributeCardsKey, ReplayStorage.toJsonArray(cardCodes));
            ReplayStorage.saveReplay(this, replayData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }




    // move exposed pyramid card + card pair to stock & waste
    private void removePair(final SolitaireCardView card1, final SolitaireCardView card2, final CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        exposedCards.remove(card2);

        card1.setIsOpen(true);
        card2.setIsOpen(true);
        card1.bringToFront();
        card2.bringToFront();
        card1.setRotation(0);
        card2.setRotation(0);

        ObjectAnimator move1X = ObjectAnimator.ofFloat(card2, View.X, stockView.getX());
        ObjectAnimator move1Y = ObjectAnimator.ofFloat(card2, View.Y, stockView.getY());
        ObjectAnimator move2X = ObjectAnimator.ofFloat(card1, View.X, wasteView.getX());
        ObjectAnimator move2Y = ObjectAnimator.ofFloat(card1, View.Y, wasteView.getY());
        AnimatorSet moveAnimation = new AnimatorSet();
        moveAnimation.playTogether(move1X, move1Y, move2X, move2Y);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (stockCards.size() > 0) {
                    final SolitaireCardView topCard = stockCards.get(stockCards.size() - 1);
                    topCard.setOnTouchListener(null);

                    card1.setIsOpen(true);

                    ObjectAnimator _90 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 0f, -90f);
                    _90.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            topCard.bringToFront();
                            card1.bringToFront();
                        }

                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            topCard.setIsOpen(false);
                            topCard.showBlindCard();

                        }
                    });

                    ObjectAnimator _90_180 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 90f, 0f);

                    AnimatorSet flipSet = new AnimatorSet();
                    flipSet.playSequentially(_90, _90_180);
                    flipSet.setDuration(150);
                    flipSet.setInterpolator(new LinearInterpolator());
                    flipSet.start();
                }

                stockCards.add(card1);
                updateDrawButtons();

                // The previous waste top is kept face up but loses touch before card2 is placed
                // above it.
                if (wasteCards.size() > 0) {
                    SolitaireCardView topCard = wasteCards.get(wasteCards.size() - 1);
                    topCard.setIsOpen(true);
                    topCard.refreshCard();
                    topCard.bringToFront();
                    topCard.setOnTouchListener(null);
                }

                card2.bringToFront();
                wasteCards.add(card2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                card1.setOnTouchListener(touchListener);
                card2.setOnTouchListener(touchListener);

                if (callback != null)
                    callback.onFinished();
            }
        });
        moveAnimation.start();
    }


}
