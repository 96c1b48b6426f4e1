package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import helper.ActionHelper;
import cards4.ChangeListener;
import cards4.PlayingCardView;

import utility.AnimationEndCallback;
import utility.GamePreferences;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {


    public static ActivityHandler gameHandler;
    public static int score = 0;
    int cardCount2;
    ImageView foundationOne, foundationTwo, foundationThree, foundationFour;
    private int animationDelay3;
    private long animDuration2 = 10000L;
    Handler handler = new Handler();
    long animDuration;
    final View.OnTouchListener cardTouchListener;
    ArrayList<CardGroup> foundationPiles = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    PlayingCardView selectedCard;
    boolean canAutoMove = false;
    boolean canHint = false;
    boolean isFirstGame = true;
    boolean adPaused = false;
    boolean canUndo;
    int undoCount;
    int animationDelay2;
    ArrayList<PlayingCardView> animatingCards;
    int soundCounter;
    ActionHelper actionHelper;
    private boolean soundResetDisabled = false;
    private boolean isPaused = false;
    boolean isFinished = false;
    int dealCount = 0;

    CountDownTimer timer;
    ActivityHandler autoCompleteHandler;
    ActivityHandler animationHelper;
    long lastMoveTime;
    int moveCount;
    int minutes;
    long startTime = 0L;
    private boolean busy;
    String logTag;
    private boolean isAutoMoving = false;
    private boolean autoMoveCancelled = false;


    private void moveWasteToFoundation() {
        // Only the top card of the first entry in foundationPiles is tried; if it cannot go to a
        // foundation, the main frame is re-enabled instead.
        if (foundationPiles.get(0).getCards() != null && foundationPiles.get(0).getCards().size() > 0) {
            PlayingCardView cardToFm = (PlayingCardView) foundationPiles.get(0).getCards().get(foundationPiles.get(0).getCards().size() - 1);

            if (canPlaceOnFoundation(cardToFm)) {
                stopAutoCompleteHandler();
                adPaused = false;
                // Flags are cleared before the move starts so the completion callback can chain
                // into tryAutoComplete with a clean state.
                busy = false;
                moveSingleCard(cardToFm, 150, new AnimationEndCallback() {
                    @Override
                    public void onComplete(boolean isCancel) {
                        super.onFinished();
                        tryAutoComplete(150);
                    }
                });
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (foundationPiles.size() > 0) {
                                // The removal of the first waste card is scheduled 150 ms later to
                                // match the move animation length; if gameHandler is null the card
                                // stays in foundationPiles.
                                foundationPiles.remove(0);
                            }
                        }
                    }, 150L);
                }
            } else {


                if (utility.GameUtils.showMessageLog) Log.d(logTag,"enableDisableView true 3844");
                enableDisableView(findViewById(R.id.frmMain), true);
            }
        } else {


            if (utility.GameUtils.showMessageLog) Log.d(logTag,"enableDisableView true 3851");
            enableDisableView(findViewById(R.id.frmMain), true);
        }


    }

    private void startScoreTimer() {
        timer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long l) {
                // Any auto-move activity, running or cancelled, stops this countdown; otherwise
                // the remaining milliseconds are kept in animDuration2.
                if (isAutoMoving || autoMoveCancelled) {
                    this.cancel();
                } else {
                    animDuration2 = l;
                }
            }

            @Override
            public void onFinish() {

                // Every full 10-second period without interruption costs 2 points, clamped so the
                // score never goes below 0, then the timer restarts itself, so it repeats until
                // cancelled.
                score = score - 2;
                if (score < 0) {
                    score = 0;
                }
                ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
                startScoreTimer();

            }
        }.start();
    }

    private boolean matchesAlternateColor(ArrayList<PlayingCardView> pile, PlayingCardView card) {
        ArrayList<String> allowedCardTypes = new ArrayList<>();

        boolean validC = false;
        // Hearts and diamonds are one colour, clubs and spades the other; a card may be placed
        // only on the opposite colour.
        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            allowedCardTypes.add("c");
            allowedCardTypes.add("s");
        } else {
            allowedCardTypes.add("h");
            allowedCardTypes.add("d");
        }

        if (pile.size() > 0) {
            // The pile's top card must be exactly one rank higher, e.g. a red 6 goes on a black 7.
            if (pile.get(pile.size() - 1).getRank() == card.getRank() + 1 && allowedCardTypes.contains(pile.get(pile.size() - 1).getSuit())) {
                validC = true;
            } else {
                validC = false;
            }
        } else {
            // An empty tableau pile accepts only a king, rank 13.
            if (card.getRank() == 13) {
                validC = true;
            } else {
                validC = false;
            }
        }
        return validC;
    }

    public static void sortDescendingByNumber(ArrayList<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Entries are split on "_" and ordered by the integer after the first underscore,
                // largest first, e.g. "x_12" sorts before "x_3".
                String[] parts1 = o1.split("_");
                String[] parts2 = o2.split("_");

                // Compare the numbers in descending order
                int number1 = Integer.parseInt(parts1[1]);
                int number2 = Integer.parseInt(parts2[1]);

                // Ties return -1 rather than 0, so the comparator is inconsistent for equal
                // numbers; each entry must contain "_" followed by an integer in its second part,
                // or split/parseInt throws.
                if (number1 >= number2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    private void startNewGame() {

        // The timer and score reset first, and the handlers are stopped before resetGame, so no
        // pending auto-complete or hint runs against the new deal.
        loadBannerAd();
        isFirstGame = true;

        resetTimer();

        score = 0;
        stopAutoCompleteHandler();
        stopHintHandler();
        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
        resetGame();
        lockBoard(false);
    }

    private boolean hasSameSuitPrev(ArrayList<PlayingCardView> pile, PlayingCardView card) {

        boolean validC = false;
        if (pile != null) {

            if (pile.size() > 0) {
                for (int i = 0; i < pile.size(); i++) {

                    // Any card anywhere in the pile, not just the top, satisfies the rule if it
                    // has the same suit and rank one lower.
                    if (pile.get(i).getSuit().contentEquals(card.getSuit()) && pile.get(i).getRank() == card.getRank() - 1) {
                        validC = true;
                        break;
                    } else {
                        validC = false;
                    }
                }
            } else {

                // Both an empty and a null pile accept only an ace, rank 1.
                if (card.getRank() == 1) {
                    validC = true;
                } else {
                    validC = false;
                }
            }

        } else {
            if (card.getRank() == 1) {
                validC = true;
            } else {
                validC = false;
            }
        }
        return validC;
    }

    private void layoutTableau(boolean animate) {
        layoutTableauAnimated(animate, null);
    }

    private void stopAutoMoving() {
        // Setting isAutoMoving makes the score timer cancel itself on its next tick, in addition
        // to removing the pending runnable.
        isAutoMoving = true;
        handler.removeCallbacks(timerRunnable);


    }

    private boolean hasFoundationPrev(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
                for (int i = 0; i < foundations.get(pile).size(); i++) {
                    // Every foundation is scanned for a same-suit card one rank lower, so
                    // ownership of a suit by a particular pile is not assumed.
                    if (foundations.get(pile).get(i).getSuit().contentEquals(card.getSuit())  && foundations.get(pile).get(i).getRank() == card.getRank() - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private void layoutTableauAnimated(boolean animate, AnimationEndCallback callback) {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {

                float y = 0;


                int cardSpacing = 0;
                if (tableauPiles.get(column).size() > 0) {
                    // Landscape and portrait use different spacing calculations for face-up cards.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        cardSpacing = computeCardSpacing(tableauPiles.get(column));

                    } else {
                        cardSpacing = computeCardSpacing2(tableauPiles.get(column));
                    }
                }


                for (int i = 0; i < tableauPiles.get(column).size(); i++) {



                    float[] loc = new float[2];
                    ImageView colView = getColumnView(column);

                    loc[0] = colView.getX();
                    loc[1] = colView.getY();




                    if (i == 0) {
                        y = loc[1];
                        // With i equal to 0 this adds nothing; the first card sits exactly at the
                        // column view's top.
                        y = y + (dp(8) * i);

                    } else {

                        // open cards are fanned wider than face-down ones
                        if (tableauPiles.get(column).get(i - 1).getisOpen()) {
                            y = y + cardSpacing;

                        } else {
                            y = y + dp(8);
                        }
                    }

                    tableauPiles.get(column).get(i).bringToFront();


                    // The card is centred horizontally inside its column placeholder; a card wider
                    // than the column gets a negative offset and shifts left.
                    float x = loc[0] + (colView.getWidth() - tableauPiles.get(column).get(i).getWidth()) / 2;

                    ObjectAnimator animX = ObjectAnimator.ofFloat(tableauPiles.get(column).get(i), View.X, x);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(tableauPiles.get(column).get(i), View.Y, y);
                    tableauPiles.get(column).get(i).bringToFront();


                    if (tableauPiles.get(column).get(i).getisOpen()) {

                        tableauPiles.get(column).get(i).showFront();
                    } else {

                        tableauPiles.get(column).get(i).showBack();
                    }
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.playTogether(animX, animY);


                    if (animate) {
                        animSetXY.setDuration(150);
                    } else {
                        animSetXY.setDuration(0);
                    }
                    int finalI = i;
                    animSetXY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Only the last card of column SEVEN fires the callback, so a layout
                            // pass reports completion once, after the final column has settled;
                            // earlier columns may still be animating if their sets run longer.
                            if (column == Column.SEVEN && finalI == tableauPiles.get(column).size() - 1) {
                                if (callback != null) {
                                    callback.onComplete(false);
                                }
                            }
                        }
                    });
                    animSetXY.start();
                    // Touch listeners are only reassigned while isFirstGame is set; otherwise
                    // cards keep whatever listener they already had.
                    if (isFirstGame) {
                        if (tableauPiles.get(column).get(i).getisOpen()) {


                            tableauPiles.get(column).get(i).setOnTouchListener(cardTouchListener);
                        } else {
                            clearBusy();

                            tableauPiles.get(column).get(i).setOnTouchListener(null);
                        }
                    }
                }
            } else {


                // An empty column SEVEN has no card animation to end on, so the callback is fired
                // directly here or it would never be called.
                if (column == Column.SEVEN && callback != null) {
                    callback.onComplete(false);
                }
            }
        }
    }

    private void resetTimer() {
        startTime = 0;
        cardCount2 = 0;
        minutes = 0;
        moveCount = 0;
        ((TextView) findViewById(R.id.tvTimeValue)).setText("00:00");
        // The saved elapsed time is cleared along with the on-screen clock so a reset game does
        // not resume an old time.
        GamePreferences.setSavedTime(0L);

    }

    /**
     * Looks for a foundation card whose code matches cardToMove, starting at index 1 so the bottom
     * card is skipped; on a match the particle effect plays over that foundation and true is
     * returned.
     */
    private boolean moveToSameCodeFoundation(PlayingCardView cardToMove, int basePile, AnimationEndCallback callback) {
        // when set, only the foundation matching basePile is searched
        if (adPaused) {
            // With adPaused set, foundation index basePile 0..3 maps to ONE..FOUR and only that
            // one is checked; any other basePile finds nothing.
            for (FoundationPile foundationPile : FoundationPile.values()) {
                if (foundations.get(foundationPile) != null) {
                    if (basePile == 0 && foundationPile == FoundationPile.ONE) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationOne.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 1 && foundationPile == FoundationPile.TWO) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationTwo.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 2 && foundationPile == FoundationPile.THREE) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationThree.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 3 && foundationPile == FoundationPile.FOUR) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationFour.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        } else {
            // Without adPaused all four foundations are searched in enum order and the first match
            // wins.
            for (FoundationPile foundationPile : FoundationPile.values()) {
                if (foundations.get(foundationPile) != null) {
                    if (foundations.get(foundationPile).size() > 1) {
                        for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                            if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                if (foundationPile == FoundationPile.ONE) {
                                    int[] loc = new int[2];
                                    foundationOne.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                } else if (foundationPile == FoundationPile.TWO) {
                                    int[] loc = new int[2];
                                    foundationTwo.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                } else if (foundationPile == FoundationPile.THREE) {
                                    int[] loc = new int[2];
                                    foundationThree.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                } else if (foundationPile == FoundationPile.FOUR) {
                                    int[] loc = new int[2];
                                    foundationFour.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                }

                                // True is returned even if the foundation enum gains a value with
                                // no matching view branch, in which case no effect is shown.
                                return true;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Lays out pile under imageView over 150 ms; touch handling and changeListener are applied
     * only once the last card's animation ends, so changeListener must be non-null.
     */
    private void animateColumnThen(ArrayList<PlayingCardView> pile, ImageView imageView, boolean setTouch, ChangeListener changeListener) {


        int cardSpacing = 0;
        if (pile.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardSpacing = computeCardSpacing(pile);

            } else {
                cardSpacing = computeCardSpacing2(pile);
            }
        }
        float x = 0;
        float y = 0;
        for (int i = 0; i < pile.size(); i++) {
            float[] loc = {imageView.getX(), imageView.getY()};

            if (i == 0) {
                y = loc[1];
            } else {
                if (pile.get(i - 1).getisOpen()) {
                    y = y + cardSpacing;
                } else {
                    y = y + dp(8);
                }
            }
            x = loc[0] + (imageView.getWidth() - pile.get(i).getWidth()) / 2;

            ObjectAnimator animX = ObjectAnimator.ofFloat(pile.get(i), View.X, x);
            ObjectAnimator animY = ObjectAnimator.ofFloat(pile.get(i), View.Y, y);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animX, animY);
            animSetXY.setDuration(150);
            int finalI = i;
            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Each card is raised as its own animation starts, so later cards end up on
                    // top of earlier ones.
                    pile.get(finalI).bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // An empty pile starts no animations, so changeListener is never called for
                    // it.
                    if (finalI == pile.size() - 1) {
                        if (setTouch) {

                            if (pile.get(finalI).getisOpen()) {
                                pile.get(finalI).setOnTouchListener(cardTouchListener);
                            } else {
                                clearBusy();

                                pile.get(finalI).setOnTouchListener(null);
                            }
                        }
                        changeListener.onChange();
                    }
                }
            });
            animSetXY.start();
        }
    }

    private void startAutoMove() {
        // A finished or paused game never schedules the auto-move runnable.
        if (isFinished || isPaused) return;
        isAutoMoving = false;
        autoMoveCancelled = false;
        // The flags are cleared before posting so the score timer is not cancelled by a stale
        // auto-move state.
        handler.postDelayed(timerRunnable, 60L);
    }

    /**
     * Returns true when some foundation already holds a same-suit card one rank lower, or when the
     * card is an ace and at least one foundation is empty or missing.
     */
    private boolean canPlaceOnFoundation(PlayingCardView card) {
        boolean validC = false;

        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                if (foundations.get(pile).size() > 0) {

                    for (int i = 0; i < foundations.get(pile).size(); i++) {
                        if (foundations.get(pile).get(i).getSuit().contentEquals(card.getSuit()) && foundations.get(pile).get(i).getRank() == card.getRank() - 1) {
                            return true;
                        } else {
                            validC = false;
                        }
                    }
                } else {
                    // The break leaves the enum loop on the first empty foundation, so later
                    // foundations are not checked for a follow-on card; this only matters for
                    // aces.
                    if (card.getRank() == 1) {
                        validC = true;
                        break;
                    } else {
                        validC = false;
                    }
                }
            } else {
                if (card.getRank() == 1) {
                    validC = true;
                    break;
                } else {
                    validC = false;
                }
            }
        }
        return validC;
    }


    private void rearrangeCardsAnimated(final int animLen, final ArrayList<PlayingCardView> pile, final ImageView imageView, final boolean setTouch, final boolean addScore, final int yFinal) {
        rearrangeCards(animLen, pile, imageView, setTouch, addScore, yFinal, true);
    }

    /**
     * Does nothing unless auto-move or hint is enabled; on a finished game both handlers are
     * stopped instead.
     */
    private void startAutoHint(boolean isMove) {
        if (utility.GameUtils.showMessageLog) {
            Log.d("timerStartAutoHint", "timerStartAutoHint: ");
        }
        if (!canAutoMove && !canHint) return;

        if (isFinished) {
            stopAutoCompleteHandler();
            stopHintHandler();
            return;
        }
        stopAutoCompleteHandler();
        if (isMove) {
            // Any earlier handler was stopped just above, so only one finishMove is pending,
            // firing after 10 seconds.
            autoCompleteHandler = new ActivityHandler(this, "autoHintHandler");
            autoCompleteHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    finishMove();

                }
            }, 10000L);
        }
    }

    /**
     * Finds the same-suit foundation card one rank below fmcard and plays the particle effect over
     * that foundation; unlike moveToSameCodeFoundation the search starts at index 0.
     */
    private boolean moveNextToFoundation(final PlayingCardView fmcard, final int basePile, AnimationEndCallback callback) {

        // when set, only the foundation matching basePile is searched
        if (adPaused) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null) {
                    if (basePile == 0 && pile == FoundationPile.ONE) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationOne.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 1 && pile == FoundationPile.TWO) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationTwo.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 2 && pile == FoundationPile.THREE) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationThree.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 3 && pile == FoundationPile.FOUR) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationFour.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        } else {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
                    for (int i = 0; i < foundations.get(pile).size(); i++) {
                        if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                            if (pile == FoundationPile.ONE) {
                                int[] loc = new int[2];
                                foundationOne.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), foundations.get(pile).get(i), callback);
                            } else if (pile == FoundationPile.TWO) {
                                int[] loc = new int[2];
                                foundationTwo.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), foundations.get(pile).get(i), callback);
                            } else if (pile == FoundationPile.THREE) {
                                int[] loc = new int[2];
                                foundationThree.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), foundations.get(pile).get(i), callback);
                            } else if (pile == FoundationPile.FOUR) {
                                int[] loc = new int[2];
                                foundationFour.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), foundations.get(pile).get(i), callback);
                            }
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * Cards are laid out from the placeholder's top edge; yFinal is only logged and does not
     * affect positions.
     */
    private void rearrangeCards(final int animLen, final ArrayList<PlayingCardView> pile, final ImageView imageView, final boolean setTouch, final boolean addScore, final int yFinal, boolean isAddStartAnim) {
        if (utility.GameUtils.showMessageLog)
            Log.d("DEV_DEMO", "ReArrangeCardNew : " + yFinal);


        int cardSpacing = 0;
        if (pile.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardSpacing = computeCardSpacing(pile);
            } else {
                cardSpacing = computeCardSpacing2(pile);
            }
        }
        if (utility.GameUtils.showMessageLog)
            Log.d("DEV_DEMO", "ReArrangeCardNew 7427: " + cardSpacing);
        float x = 0;
        float y = 0;


        for (int i = 0; i < pile.size(); i++) {
            float[] loc = {imageView.getX(), imageView.getY()};

            if (i == 0) {
                y = loc[1];
            } else {
                if (pile.get(i - 1).getisOpen()) {
                    y = y + cardSpacing;
                } else {
                    y = y + dp(8);
                }
            }
            x = loc[0] + (imageView.getWidth() - pile.get(i).getWidth()) / 2;

            // Raising each card in order keeps the stacking order matching the pile order; callers
            // passing false leave z-order unchanged.
            if (isAddStartAnim) pile.get(i).bringToFront();
            ObjectAnimator animX = ObjectAnimator.ofFloat(pile.get(i), View.X, x);
            ObjectAnimator animY = ObjectAnimator.ofFloat(pile.get(i), View.Y, y);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animX, animY);
            animSetXY.setDuration(animLen);
            int finalI = i;
            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (addScore) {
                        // The 5 points are added once per call, when the last card's animation
                        // ends; an empty pile adds nothing.
                        if (finalI == pile.size() - 1) {
                            addScore(5);
                        }
                    }
                }
            });
            animSetXY.start();
            // Touch listeners are set immediately, not after the animation, so cards are touchable
            // while still moving.
            if (setTouch) {

                if (pile.get(i).getisOpen()) {
                    pile.get(i).setOnTouchListener(cardTouchListener);
                } else {

                    clearBusy();
                    pile.get(i).setOnTouchListener(null);
                }
            }
        }
    }

    private void resetSoundCounter() {
        // When resets are disabled the hint handler is still stopped, but no new reset is
        // scheduled.
        if (soundResetDisabled) {
            stopHintHandler();
            return;
        }
        stopHintHandler();
        animationHelper = new ActivityHandler(this, "soundResetHandler");
        animationHelper.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {

                // soundCounter goes back to 0 seven seconds after the last call, since each call
                // stops and replaces the previous handler.
                soundCounter = 0;
            }
        }, 7000L);
    }

    public enum Column {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }


    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }


}
