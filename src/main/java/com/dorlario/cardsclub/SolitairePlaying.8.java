package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.ChangeListener;
import cards4.GameState;
import cards4.PlayingCardView;

import app.dialogs.NoMoreMovesDialog;
import app.dialogs.ScorecardPopup;
import app.dialogs.SettingsDialog;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PrefKeys;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {
    public static int score = 0;
    public static boolean autoCompleting = false;
    public static boolean autoMoving = false;
    long betAmount;
    CountDownTimer timer;
    AdView adView;
    SettingsDialog lastCard;
    NoMoreMovesDialog cardAnimator;
    ScorecardPopup scorecardPopup;
    int counterValue;
    ImageView stockView;
    ImageView foundationOne;
    AnimatorSet glowAnimatorSet;
    ImageView wasteSlot3;
    ImageView wasteSlot2;
    ImageView wasteSlot1;
    LinearLayout bottomRow;
    ImageView blindCard1;
    private boolean isStarted = false;
    private boolean isHintVisible = false;
    private boolean animationsRunning = false;
    boolean isDialogShown = false;
    int hintIndex = 0;
    boolean isFinished = false;
    int dealCount = 0;
    private boolean isAutoFinishing = false;
    private boolean isRestarting = false;
    ArrayList<GameState> moveHistory = new ArrayList<>();
    ArrayList<HintData> hints = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean canAutoMove = false;
    boolean canHint = false;
    boolean cardsLocked = false;
    boolean adPaused = false;
    boolean canUndo;
    int animationDelay2;
    private long lastActionTime;
    int deckIndex;
    private boolean busy = false;
    boolean isPaused;
    private ImageView highlightView;
    final View.OnTouchListener cardTouchListener;
    boolean canMove;

    private boolean isKing(PlayingCardView card) {
        if (card.getRank() == 13) {
            return true;
        } else {
            return false;
        }
    }

    public enum Column {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN,
    }

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    // Deals one card from the stock, or turns the dealt cards back over when the stock is empty.
    private void drawStock(int time) {
        // Here wasteCards is the face-down pile still to deal and stockCards the face-up dealt
        // cards, so a size above zero means there is a card left to deal.
        if (wasteCards.size() > 0) {
            incrementMoves();
            canUndo = true;
            float startingX = 0, startingY = 0, startingX1 = 0, startingY1 = 0, startingX2 = 0, startingY2 = 0;
            // The slot chosen depends on how many cards are already face up: zero, one or two go
            // to the first, second or third slot, three or more make the whole fan shift.
            if (stockCards.size() == 0) {
                startingX = wasteSlot1.getX();
                startingY = wasteSlot1.getY();
            } else if (stockCards.size() == 1) {
                startingX = wasteSlot2.getX();
                startingY = wasteSlot2.getY();
            } else if (stockCards.size() == 2) {
                startingX = wasteSlot3.getX();
                startingY = wasteSlot3.getY();
            } else {
                startingX = wasteSlot1.getX();
                startingY = wasteSlot1.getY();
                startingX1 = wasteSlot2.getX();
                startingY1 = wasteSlot2.getY();
                startingX2 = wasteSlot3.getX();
                startingY2 = wasteSlot3.getY();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // With three or more dealt cards, the two newest face-up cards slide one slot left and
            // the new card takes the third slot, so the fan always shows the last three.
            if (stockCards.size() > 2) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, startingX),
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, startingY),
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, startingX1),
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, startingY1),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX2),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY2)
                );
            } else {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY)
                );
            }
            wasteCards.get(0).bringToFront();
            wasteCards.get(0).showFront();
            wasteCards.get(0).setIsOpen(true);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(time);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    busy = false;
                    if (stockCards.size() > 0) {
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);
                    }
                    animationsRunning = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // When the card being dealt is the last face-down one, the stock image shows
                    // the empty base.
                    if (wasteCards.size() == 1) {
                        stockView.setImageResource(R.drawable.iv_bunch_base);
                    }
                    // The move is recorded before the card changes lists, so undo sees its place
                    // as it was before the deal.
                    recordMove(wasteCards.get(0), "O", false, false, false, -1, null);
                    stockCards.add(wasteCards.get(0));
                    wasteCards.remove(0);
                    // Every dealt card loses its touch listener while the deal runs;
                    // onAnimationEnd gives it back only to the top face-up card.
                    for (int i1 = 0; i1 < stockCards.size(); i1++) {
                        stockCards.get(i1).setOnTouchListener(null);
                    }
                }
            });
            animatorSet.start();

        } else {
            canUndo = true;
            final float startingXs = stockView.getX();
            final float startingYs = stockView.getY();
            // In relaxed scoring every third reset costs 20 points, so three resets cost 20 in
            // all; otherwise each reset costs 100.
            if (GamePreferences.isRelaxedScoring()) {
                dealCount++;
                if (dealCount == 3) {
                    score -= 20;
                    dealCount = 0;
                }
            } else {
                score -= 100;
            }
            // The score never goes below zero after a reset penalty.
            if (score < 0) {
                score = 0;
            }
            ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
            // The reset is recorded once, before any card moves, so undo can restore the whole
            // face-up pile as one step.
            recordMove(null, "D", false, false, false, -1, null);
            for (int i1 = 0; i1 < stockCards.size(); i1++) {
                final int index = i1;

                ObjectAnimator cardX = ObjectAnimator.ofFloat(stockCards.get(index), View.X, startingXs);
                ObjectAnimator cardY = ObjectAnimator.ofFloat(stockCards.get(index), View.Y, startingYs);
                // Each card is turned face down and closed before it returns to the stock
                // position.
                stockCards.get(index).showBack();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        cardX, cardY
                );
                animatorSet.setDuration(100);
                stockCards.get(index).setIsOpen(false);
                clearBusy();
                // The busy flag is cleared when the animation is queued, not when it ends, so the
                // next tap is accepted during the 100 ms return.
                busy = false;

                stockCards.get(index).setOnTouchListener(null);
                wasteCards.add(stockCards.get(index));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only the listener for the last card clears the list, so the reset
                        // happens once; the size is read at end time, after every card was queued
                        // into wasteCards.
                        if (index == stockCards.size() - 1) {
                            // The list is replaced rather than cleared; the same cards were
                            // already appended to wasteCards in dealing order.
                            stockCards = new ArrayList<>();
                            stockView.setImageResource(0);
                            stockView.setVisibility(View.VISIBLE);
                            animationsRunning = false;
                        }
                    }
                });
                animatorSet.start();
            }

        }
    }

    private void finishMove() {
        if (!isPaused) {
            // When the game is not paused and a notification is shown, the move ends here without
            // clearing hints or showing a new hint.
            if (findViewById(R.id.tvNotification).getVisibility() == View.VISIBLE) {
                return;
            }
        }
        hints.clear();
        // A new list replaces the cleared one, so any reference still held to the old list keeps
        // no hints.
        hints = new ArrayList<>();
        canUndo = false;
        showAutoHint();
    }

    private void checkPossibleMove(final int time, final PlayingCardView card, final GameEventCallbacks callback) {
        boolean validPileFound = false;
        ArrayList<PlayingCardView> currentPile = findPileContaining(card, true);
        ImageView currentHolder = null;
        if (currentPile != null) {
            currentHolder = findColumnContaining(currentPile);
        }
        final ImageView p = currentHolder;
        // An ace always goes to the first foundation view; addToFoundation runs before the
        // animation starts.
        if (card.getRank() == 1) {
            card.setOnTouchListener(null);
            setBoardInteractive(false);
            if (GameUtils.soundEnabled) {
                Log.d("CheckForPossibleMove", "card.getRank() == 1");
            }
            addToFoundation(card);
            animateCardMove(time, card, currentPile, foundationOne, p, 0, callback);

        } else {
            if (GameUtils.soundEnabled) {
                Log.d("CheckForPossibleMove", "card.getRank() != 1");
            }
            addToFoundation(card);
            // For any other rank the foundation is tried first, then each tableau column in Column
            // order, and the first valid column is used.
            ImageView foundationHolder = findFoundationWithSameRank(card);
            if (foundationHolder != null) {
                card.setOnTouchListener(null);
                setBoardInteractive(false);
                if (GameUtils.soundEnabled) {
                    Log.d("CheckForPossibleMove", "imageView != null");
                }
                animateCardMove(time, card, currentPile, foundationHolder, p, -1, callback);
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d("CheckForPossibleMove", "imageView == null");
                }
                for (Column column : Column.values()) {
                    if (tableauPiles.get(column) != null && checkForValidMove(tableauPiles.get(column), card)) {
                        card.setOnTouchListener(null);
                        setBoardInteractive(false);
                        if (GameUtils.soundEnabled) {
                            Log.d("CheckForPossibleMove", "CheckForValidMove(FinalArrayOfSeven.get(type), card)");
                        }
                        moveCardToTableau(null, time, card, tableauPiles.get(column), currentPile, p, getColumnView(column), null);
                        validPileFound = true;
                        break;
                    }
                }

                // When no column accepts the card and adPaused is set, a card from the waste pile
                // animates the tableau; any other card goes back to its pile.
                if (!validPileFound && adPaused) {
                    if (GameUtils.soundEnabled) {
                        Log.d("CheckForPossibleMove", "isCardMove");
                    }
                    if (findWastePileOf(card) != null) {
                        animateTableau(time);
                        return;
                    }
                    moveBackToPile(time, currentPile, p, false, false, 6381);
                }

            }
        }
    }

    /**
     * Deals up to three cards from the stock, or turns the dealt cards back over when the stock is empty.
     */
    private void drawStockThree(int time) {
        if (wasteCards.size() > 0) {
            incrementMoves();
            canUndo = true;
            ArrayList<PlayingCardView> dealCardList = new ArrayList<>();
            float startingX = 0, startingY = 0, startingX1 = 0, startingY1 = 0, startingX2 = 0, startingY2 = 0;
            startingX = wasteSlot1.getX();
            startingY = wasteSlot1.getY();
            startingX1 = wasteSlot2.getX();
            startingY1 = wasteSlot2.getY();
            startingX2 = wasteSlot3.getX();
            startingY2 = wasteSlot3.getY();
            ObjectAnimator cardX, cardY;
            // Three or more cards left to deal: they are dealt as a group of three to the three
            // waste slots.
            if (wasteCards.size() > 2) {

                // Cards already face up all move to the first slot so the new three cover them.
                for (int i1 = 0; i1 < stockCards.size(); i1++) {
                    cardX = ObjectAnimator.ofFloat(stockCards.get(i1), View.X, startingX);
                    cardY = ObjectAnimator.ofFloat(stockCards.get(i1), View.Y, startingY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            cardX, cardY
                    );
                    animatorSet.setDuration(time);
                    animatorSet.start();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.X, startingX1),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.Y, startingY1),
                        ObjectAnimator.ofFloat(wasteCards.get(2), View.X, startingX2),
                        ObjectAnimator.ofFloat(wasteCards.get(2), View.Y, startingY2)
                );
                wasteCards.get(0).showFront();
                wasteCards.get(0).bringToFront();
                wasteCards.get(1).showFront();
                wasteCards.get(1).bringToFront();
                wasteCards.get(2).showFront();
                wasteCards.get(2).bringToFront();
                // When the three just dealt were the last face-down cards, the stock image shows
                // the empty base.
                if (wasteCards.size() <= 3) {
                    stockView.setImageResource(R.drawable.iv_bunch_base);
                }
                dealCardList.add(wasteCards.get(0));
                dealCardList.add(wasteCards.get(1));
                dealCardList.add(wasteCards.get(2));
                // The three cards are recorded as one move so a single undo returns all of them.
                addFinalRecord(dealCardList, "O");
                stockCards.add(wasteCards.get(0));
                stockCards.add(wasteCards.get(1));
                stockCards.add(wasteCards.get(2));
                // Index 0 is removed three times because each removal shifts the next card down to
                // index 0.
                wasteCards.remove(0);
                wasteCards.remove(0);
                wasteCards.remove(0);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(time);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        deckIndex = 3;
                        if (stockCards.size() > 0) {
                            stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);
                        }
                        busy = false;
                        animationsRunning = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (int i1 = 0; i1 < stockCards.size(); i1++) {
                            stockCards.get(i1).setIsOpen(true);
                            stockCards.get(i1).setOnTouchListener(null);
                        }
                    }
                });
                animatorSet.start();
            } else if (wasteCards.size() == 2) {
                for (int i1 = 0; i1 < stockCards.size(); i1++) {
                    cardX = ObjectAnimator.ofFloat(stockCards.get(i1), View.X, startingX);
                    cardY = ObjectAnimator.ofFloat(stockCards.get(i1), View.Y, startingY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            cardX, cardY
                    );
                    animatorSet.setDuration(time);
                    animatorSet.start();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX1),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY1),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.X, startingX2),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.Y, startingY2)
                );
                wasteCards.get(0).showFront();
                wasteCards.get(0).bringToFront();
                wasteCards.get(1).showFront();
                wasteCards.get(1).bringToFront();
                if (wasteCards.size() <= 3) {
                    stockView.setImageResource(R.drawable.iv_bunch_base);
                }
                dealCardList.add(wasteCards.get(0));
                dealCardList.add(wasteCards.get(1));
                addFinalRecord(dealCardList, "O");
                stockCards.add(wasteCards.get(0));
                stockCards.add(wasteCards.get(1));
                wasteCards.remove(0);
                wasteCards.remove(0);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(time);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        deckIndex = 3;
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);
                        busy = false;
                        animationsRunning = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (int i1 = 0; i1 < stockCards.size(); i1++) {
                            stockCards.get(i1).setIsOpen(true);
                            stockCards.get(i1).setOnTouchListener(null);
                        }
                    }
                });
                animatorSet.start();
            } else {
                // A single remaining card uses the one-card deal with a fixed 150 ms duration.
                drawStock(150);
            }
        } else {
            canUndo = true;
            final float startingXs = stockView.getX();
            final float startingYs = stockView.getY();
            // The full reset is recorded as one move before the cards go back face down.
            addFinalRecord(null, "D");
            for (int i1 = 0; i1 < stockCards.size(); i1++) {
                final int index = i1;
                ObjectAnimator cardX = ObjectAnimator.ofFloat(stockCards.get(index), View.X, startingXs);
                ObjectAnimator cardY = ObjectAnimator.ofFloat(stockCards.get(index), View.Y, startingYs);
                stockCards.get(index).showBack();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        cardX, cardY
                );
                animatorSet.setDuration(100);
                stockCards.get(index).setIsOpen(false);
                clearBusy();
                busy = false;
                stockCards.get(index).setOnTouchListener(null);
                wasteCards.add(stockCards.get(index));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (index == stockCards.size() - 1) {
                            stockCards = new ArrayList<>();
                            deckIndex = 3;
                            stockView.setImageResource(0);
                            stockView.setVisibility(View.VISIBLE);
                            animationsRunning = false;
                        }
                    }
                });
                animatorSet.start();
            }

        }
    }

    private void moveSingleCard(final PlayingCardView view, final int time, final GameEventCallbacks callback) {
        ArrayList<PlayingCardView> currentPile = findPileContaining(view, true);
        ImageView currentHolder = null;
        if (currentPile != null) {
            currentHolder = findColumnContaining(currentPile);
        }
        final ImageView v = currentHolder;
        // An ace always targets the first foundation view; other ranks target the foundation found
        // for that card, which may be null.
        if (view.getRank() == 1) {
            addToFoundation(view);
            moveCardDirectly(view, currentPile, foundationOne, v, 0, time, callback);
        } else {
            addToFoundation(view);
            moveCardDirectly(view, currentPile, findFoundationWithSameRank(view), v, -1, time, callback);
        }
    }

    private void undoMove() {
        if (moveHistory.size() > 0) {
            hideNotification();
            // The first undo of a game charges the bet again and adds one to the saved count for
            // this mode; later undos only refresh the undo state.
            if (!canAutoMove) {
                prepareForUndo();
                canAutoMove = true;
                canHint = true;
                refreshUndoUi();
                GamePreferences.setCount(PrefKeys.solitaireKey, GamePreferences.getCount(PrefKeys.solitaireKey) + 1);
                HomeScreen.balance -= betAmount;
                GamePreferences.setBalance((GamePreferences.getBalance() - betAmount));
                updateBetAndBalanceLabels();
            } else if (canAutoMove && !canHint) {
                prepareForUndo();
                canAutoMove = true;
                canHint = true;
                refreshUndoUi();
            }
            // autoMoving stays set until the undo callback ends, so other moves wait while it
            // runs.
            autoMoving = true;
            dispatchMove(new ChangeListener() {
                @Override
                public void onChanged() {
                    // The history entry is removed only after the undo has been applied in the
                    // callback.
                    moveHistory.remove(moveHistory.size() - 1);
                    if (wasteCards.size() != 0) {
                        incrementMoves();
                    }
                    if (wasteCards.size() > 0) {
                        stockView.setImageResource(0);
                        stockView.setVisibility(View.VISIBLE);
                    }
                    // During auto-complete each undo starts the next one until the history is
                    // empty; on an exception the history is cleared and the controls are turned
                    // back on.
                    if (autoCompleting) {
                        try {
                            undoMove();
                        } catch (Exception e) {
                            e.printStackTrace();
                            autoMoving = false;
                            autoCompleting = false;
                            setControlsEnabled(true);
                            moveHistory = new ArrayList<>();
                            if (highlightView != null) {
                                highlightView.clearColorFilter();
                            }
                        }
                    } else {
                        autoMoving = false;
                    }
                    checkAutoComplete();
                }
            });
        } else {
            autoMoving = false;
        }
    }

    private void startHighlightPulse(boolean repeat) {
        findViewById(R.id.btn_pause_highlighting).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_pause_highlighting).setAlpha(0.0f);
        // The alpha goes 0 to 0.8 and back to 0 in 400 ms, making one full pulse per run.
        ObjectAnimator highlightFadeIn = ObjectAnimator.ofFloat(findViewById(R.id.btn_pause_highlighting), View.ALPHA, 0.0f, 0.8f, 0.0f);
        glowAnimatorSet = new AnimatorSet();
        glowAnimatorSet.playTogether(highlightFadeIn);
        glowAnimatorSet.setDuration(400);
        glowAnimatorSet.setInterpolator(new LinearInterpolator());
        glowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Unless it was cancelled, the pulse runs again after an 800 ms pause each time it
                // ends; cancelling the set stops the loop.
                if (!cancelled && repeat) {
                    animation.setStartDelay(800);
                    animation.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        });
        glowAnimatorSet.start();
    }

    private void checkMultiCardMove(final int time, final ArrayList<PlayingCardView> multipleCardPile, final GameEventCallbacks callback) {
        // A null or empty stack is ignored.
        if (multipleCardPile == null || multipleCardPile.size() == 0) {
            return;
        }
        boolean validPileFound = false;
        ArrayList<PlayingCardView> currentPile = findPileContaining(multipleCardPile.get(0), true);
        ImageView currentHolder = null;
        if (currentPile != null) {
            currentHolder = findColumnContaining(currentPile);
        }
        final ImageView validTargetHolder = currentHolder;

        for (Column column : Column.values()) {
            // Only the bottom card of the stack is checked against each column; the whole stack
            // moves to the first column that accepts it.
            if (tableauPiles.get(column) != null && checkForValidMove(tableauPiles.get(column), multipleCardPile.get(0))) {
                moveCardStackToPile(time, multipleCardPile, tableauPiles.get(column), currentPile, validTargetHolder, getColumnView(column), callback);
                validPileFound = true;
                break;
            }
        }

        if (!validPileFound && adPaused) {
            if (GameUtils.soundEnabled) {
                Log.d("ORLAN", "CheckForPossibleMoveForMultipleCards 7636: ");
            }
            moveBackToPile(time, currentPile, validTargetHolder, false, false, 6329);
        }
    }
}
