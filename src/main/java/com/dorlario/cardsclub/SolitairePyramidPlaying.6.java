package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import app.solitaire.SolitaireCardView;
import pyramid.help.SettingsDialog;
import app.dialogs.NoMoreMovesDialog;

import utility.ActionCallback;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;
import utility.ToastHelper;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    public static ActivityHandler delayedRunner;
    boolean isBusy = false;
    long animDuration = 650L;
    SolitaireCardView currentCard;
    int moveCount;
    int stepCount;
    long startTime = 0L;
    private ImageView wasteView;
    private LinearLayout boardLayout, hintLayout;
    // Card dimensions
    private int cardWidth, cardHeight, cardSpacing;
    private int score;
    int drawsLeft = 5;
    boolean isHintShown = false;  // Track whether the hint is shown
    // Card data
    private ArrayList<String> cardCodes;
    private ImageView[][] pyramidRows;
    private ImageView[] pileViews, handViews, foundationViews;
    private ImageView[] iSlotViews, jSlotViews, kSlotViews, faceViews, slotViews;
    MagicCoinPopup coinManager;
    AdView adBanner;
    private ImageView stockView, clickDeckView, iPileView;
    private ArrayList<SolitaireCardView> stockCards, wasteCards, pyramidCards2;
    ActivityHandler hintHandler;
    ActivityHandler autoHintHandler;
    private boolean hintActive;
    CountDownTimer gameTimer;
    SettingsDialog cardHelper;
    NoMoreMovesDialog engine;
    int hintSlot = 0;
    int undoCount = 0;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    boolean isPaused = false;
    long elapsedTime = 0L;
    Handler uiHandler = new Handler();
    private boolean gameFinished = false;
    boolean isDealt = false;
    ArrayList<SolitaireCardView> dealCards = null;
    ArrayList<Long> dealDelays = new ArrayList<>();
    int currentCardIndex = 0;

    /**
     * Finds a hint for the hint button. It prefers a recorded move, then checks whether the stock
     * or waste can still pair with the pyramid, and otherwise reports that no moves remain.
     */
    private void showHint(boolean isThreeCall) {
        // collectHints() has to run first, because the branch below reads moveHistory as the list
        // of candidate moves.
        collectHints();

        boolean haveHint = false;
        hintSlot = 0;
        undoCount = 0;
        // undoCount holds how many candidate moves were collected; the zero assignment just above
        // is overwritten right away.
        undoCount = moveHistory.size();


        // When at least one candidate exists, only the first one is shown, with hintSlot set to 1.
        if (moveHistory.size() > 0) {

            hintSlot++;
            CardMove move = moveHistory.get(0);
            applyMove(move, hintSlot);
        } else {

            // Drawing can help only while cards remain in the stock or draws are left. With both
            // at zero this block is skipped, and haveHint stays false.
            if (stockCards.size() != 0 || drawsLeft != 0) {
                if (stockCards.size() > 0) {
                    stockCardsLoop:
                    for (SolitaireCardView pyramidCard : pyramidCards2) {
                        if (pyramidCard != null && pyramidCard.getisOpen()) {
                            for (SolitaireCardView stockCard : stockCards) {

                                // A pair counts when the ranks sum to 13, for example 6 and 7, or
                                // 12 and 1. A stock card of rank 13 counts on its own. Only
                                // pyramid cards flagged open are tested.
                                if (pyramidCard.getRank() + stockCard.getRank() == 13 || stockCard.getRank() == 13) {
                                    haveHint = true;
                                    break stockCardsLoop;
                                }

                            }
                        }

                        // The labelled break already leaves both loops, so this check only matters
                        // if the inner loop finishes without a match.
                        if (haveHint) {
                            break stockCardsLoop;
                        }
                    }
                }

                if (wasteCards.size() > 0) {
                    wasteCardsLoop:
                    for (SolitaireCardView pyramidCard : pyramidCards2) {

                        if (pyramidCard != null && pyramidCard.getisOpen()) {
                            for (SolitaireCardView stockCard : wasteCards) {


                                // The same rank rule is applied to the waste pile, so a usable
                                // waste card also leads to the draw notification.
                                if (pyramidCard.getRank() + stockCard.getRank() == 13 || stockCard.getRank() == 13) {
                                    haveHint = true;
                                    break wasteCardsLoop;

                                }

                            }
                        }

                        if (haveHint) {
                            break wasteCardsLoop;
                        }
                    }
                }
            }


            // A usable stock or waste card produces a "draw" notification instead of a board move.
            if (haveHint) {
                if (GameUtils.soundEnabled) Log.d("DEMO_HINT", "Flag");
                showDrawNotification();
            } else {
                if (GameUtils.soundEnabled)
                    Log.d("DEMO_HINT", "(Flag) else");
                // Calls flagged isThreeCall re-enable the hint button and stop here, so neither
                // the dialog nor the toast appears.
                if (isThreeCall) {
                    hintLayout.setEnabled(true);
                    return;
                }

                // The no-moves dialog stops the auto-hint, the hint timer and the game timers
                // first, so none of them fires while the dialog is open.
                if (GamePreferences.isNoMoveDialogEnabled()) {
                    cancelAutoHint();
                    cancelHintTimer();
                    stopTimers();
                    engine = (new NoMoreMovesDialog(this)).setOnNewGameListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            // A new game starts only after the app-open ad is dismissed. The score
                            // and timer are reset before resetGame2().
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onAdDismissed(boolean isRewarded) {
                                    super.onAdDismissed(isRewarded);
                                    resetTimer();
                                    score = 0;
                                    TextView scoreTV = (TextView) findViewById(R.id.ps_tvScoreValue);
                                    scoreTV.setText("0");
                                    resetGame2();
                                    dismissDialogAndContinue(false);
                                }
                            });
                        }
                    }).setOnGoBackListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            // Going back restores what the dialog stopped: the hint button, the
                            // next check, the idle timer and the auto-hint.
                            super.onUpdate();
                            hintLayout.setEnabled(true);
                            scheduleNextCheck();
                            startIdleTimer();
                            restartAutoHint(true);
                        }
                    });
                } else {
                    // Without the dialog, a toast is shown and the button is re-enabled so the
                    // player can ask again.
                    hintLayout.setEnabled(true);
                    ArrayList<String> hintTexts = new ArrayList<String>();
                    hintTexts.add(getResources().getString(R.string.no_more_move));
                    new ToastHelper(this, hintTexts, null);
                }
            }
        }
    }

    /**
     * The handler is paused, cleared and set to null. Calling this again does nothing because of
     * the null check.
     */
    private void cancelHintTimer() {
        if (hintHandler != null) {
            hintHandler.pause();

            hintHandler.removeCallbacksAndMessages(null);
            hintHandler = null;
        }
    }

    /**
     * Clears the shared static runner before finishing, so nothing queued on it runs after the
     * activity closes.
     */
    private void exitGame() {
        if (delayedRunner != null) {
            delayedRunner.pause();

            delayedRunner.removeCallbacksAndMessages(null);

            delayedRunner = null;
        }
        // The coin countdown value is saved before the countdown is cancelled.
        GamePreferences.saveCoinTimer(MagicCoinPopup.remainingSeconds);
        if (coinManager != null)
            coinManager.cancelCountdown();
        finish();
    }

    /**
     * Takes the number after the first underscore, so "x_12" gives 12. It throws if there is no
     * underscore or if that part is not an integer.
     */
    private int parseCardIndex(String cardName) {

        return Integer.valueOf(cardName.split("_")[1]);


    }

    /**
     * Flips every pyramid card with a two-half Y rotation, row by row, and calls callback once the
     * set at the end of the list finishes.
     */
    private void flipPyramidCards(final ActionCallback callback) {

        ArrayList<AnimatorSet> list = new ArrayList<>();

        // The list is filled in reverse, so list entry 0 belongs to pyramid index 27 and the last
        // entry belongs to index 0.
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {

            // Animate flip for each card with a delay
            final SolitaireCardView card = pyramidCards2.get(i);
            final int cardIndex = i;
            // Only indices 21 to 27, the seventh row, are marked open. The same range gets the
            // touch listener when its flip ends.
            if (i < 28 && i > 20) {
                card.setIsOpen(true);

            }


            AnimatorSet animatorSet;

            // First half of the flip: rotate Y from 0° to -90° (hiding the back)
            ObjectAnimator flipHalf1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f);

            // Swap the card face once the first half has finished
            flipHalf1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The face is redrawn at the -90° point, when the card is edge-on, so the swap
                    // is not visible.
                    card.refreshCard();
                }
            });

            // Second half of the flip: rotate Y from 90° back to 0° (showing the front)
            ObjectAnimator flipHalf2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f);

            // Chain both halves of the flip together
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(flipHalf1, flipHalf2);
            // On an AnimatorSet this duration applies to each child, so one full flip takes 400
            // ms.
            animatorSet.setDuration(200); // Duration of each half
            animatorSet.setInterpolator(new LinearInterpolator()); // For smooth animation

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cardIndex < 28 && cardIndex > 20) {
                        card.setOnTouchListener(touchListener);

                    }

                }
            });
            list.add(animatorSet);

        }

        if (list.size() > 0) {
            // The callback is attached to the set built last, for pyramid index 0. It starts in
            // the seventh iteration of the row loop, so its delay is 600 ms.
            list.get(list.size() - 1).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.onComplete();
                    }

                }
            });
            // Each pyramid row starts 100 ms after the previous one
            int num = 0;
            // The rows hold 1 + 2 + ... + 7 = 28 views, so 28 sets are started. pyramidCards2 must
            // hold at least 28 entries, or list.get(num) throws.
            for (int i = 0; i < pyramidRows.length; i++) {

                for (int j = 0; j < pyramidRows[i].length; j++) {

                    list.get(num).setStartDelay(i * 100);
                    list.get(num).start();
                    num++;
                }
            }
        }

    }

    /**
     * Resets hint, timer and notification state, then deals. With the deal animation off,
     * callback.onStart() runs at once. Otherwise it runs through the delayed runner.
     */
    private void dealNewGame(final GameEventCallbacks callback) {
        findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
        clearHighlights();
        isBusy = false;
        cancelAutoHint();
        cancelHintTimer();
        stopTimers();
        // The previous game's result is saved before the deal, after the timers are stopped.
        saveGameResult();

        hintLayout.setEnabled(false);
        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireWinSound);
        if (GamePreferences.isDealAnimationOff()) {
            if (callback != null)
                callback.onStart();
        } else {
            isDealt = true;


            // The delays are 0, 120, ..., 6120 ms for 52 cards. They are appended on each call and
            // never cleared here, so index 0 is always 0.
            for (int i = 0; i < 52; i++) {

                long time = (long) i * 120;
                dealDelays.add(time);

            }
            findViewById(R.id.ps_frmUserCard1).setScaleX(1);
            findViewById(R.id.ps_frmUserCard1).setScaleY(1);
            findViewById(R.id.ps_frmUserCard1).setVisibility(View.VISIBLE);

            // The 52 deal cards are created and added to the frame only once, then reused on later
            // deals.
            if (dealCards == null || dealCards.size() == 0) {
                dealCards = new ArrayList<>();
                for (int i = 0; i < 52; i++) {
                    SolitaireCardView dealCard = new SolitaireCardView(this);
                    dealCard.setCard(SolitaireCardView.cardCodes[i], cardHeight, cardWidth);
                    dealCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                    ((FrameLayout) findViewById(R.id.ps_frmUserCard1)).addView(dealCard);

                    dealCards.add(dealCard);
                }
            }


            // Dealing starts from the last card in the list. This is set before the shuffle, so it
            // points at whichever card ends up last.
            currentCardIndex = dealCards.size() - 1;
            ((FrameLayout) findViewById(R.id.ps_frmUserCard1)).bringToFront();

            // Every card is redrawn and hidden before the shuffle, so cards left over from an
            // earlier deal don't show.
            for (int i = 0; i < dealCards.size(); i++) {
                dealCards.get(i).refreshCard();
                dealCards.get(i).setVisibility(View.INVISIBLE);
            }

            Collections.shuffle(dealCards);

            // Select a random animation path
            Random random = new Random();
            // nextInt(12) gives 0 to 11, and each value selects exactly one path builder below.
            int choice = random.nextInt(12); // 12 available paths

            if (choice == 0) {
                buildRhombusPath();
            } else if (choice == 1) {
                buildCurvePath();
            } else if (choice == 2) {
                buildCurvePath2();
            } else if (choice == 3) {
                buildCirclePath();
            } else if (choice == 4) {
                buildArcPath();
            } else if (choice == 5) {
                buildTrianglePath();
            } else if (choice == 6) {
                buildStarOutlinePath();
            } else if (choice == 7) {
                buildStarPath();
            } else if (choice == 8) {
                buildHexagonPath();
            } else if (choice == 9) {
                buildOctagonPath();
            } else if (choice == 10) {
                buildArrowPath();
            } else if (choice == 11) {
                buildPyramidPath();
            }


            dealCard(dealCards.get(currentCardIndex), dealDelays.get(0), new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();

                }
            });

            // The deal frame grows to 1.2 and then shrinks to 0 over 1.5 s, taking the dealt cards
            // out of view.
            ObjectAnimator animationx = ObjectAnimator.ofFloat(findViewById(R.id.ps_frmUserCard1), View.SCALE_X, 1.0f, 1.2f, 0f);
            ObjectAnimator animationy = ObjectAnimator.ofFloat(findViewById(R.id.ps_frmUserCard1), View.SCALE_Y, 1.0f, 1.2f, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animationx, animationy);

            animatorSet.setDuration(1500);
            animatorSet.setInterpolator(new LinearInterpolator());

            // The scale-out and callback are posted 5000 ms later, only when delayedRunner exists.
            // Without it, callback never runs in the animated branch.
            if (SolitairePyramidPlaying.delayedRunner != null) {
                SolitairePyramidPlaying.delayedRunner.postDelayedOrQueue(new PyramidAnimationStartRunnable(this, animatorSet, callback), 5000L);
            }


        }
    }

    private void initCardNames() {
        cardCodes = new ArrayList<>(Arrays.asList(SolitaireCardView.cardCodes));
    }

    /**
     * Binds the 28 pyramid slots, both grouped by row and as a flat list. Both follow card ids 1
     * to 28, so flat index n is the same card as the row-major position n.
     */
    private void bindViews() {


        adBanner = (AdView) findViewById(R.id.ps_adBanner);
        // The banner is tagged FALSE on setup.
        adBanner.setTag(Boolean.FALSE);
        // ==== Pyramid row 1 ====
        pileViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_1)
        };


        // ==== Pyramid row 2 ====
        handViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_2),
                (ImageView) findViewById(R.id.ps_iv_card_3)
        };

        // ==== Pyramid row 3 ====
        foundationViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_4),
                (ImageView) findViewById(R.id.ps_iv_card_5),
                (ImageView) findViewById(R.id.ps_iv_card_6)
        };

        // ==== Pyramid row 4 ====
        iSlotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_7),
                (ImageView) findViewById(R.id.ps_iv_card_8),
                (ImageView) findViewById(R.id.ps_iv_card_9),
                (ImageView) findViewById(R.id.ps_iv_card_10)
        };

        // ==== Pyramid row 5 ====
        jSlotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_11),
                (ImageView) findViewById(R.id.ps_iv_card_12),
                (ImageView) findViewById(R.id.ps_iv_card_13),
                (ImageView) findViewById(R.id.ps_iv_card_14),
                (ImageView) findViewById(R.id.ps_iv_card_15)
        };

        // ==== Pyramid row 6 ====
        kSlotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_16),
                (ImageView) findViewById(R.id.ps_iv_card_17),
                (ImageView) findViewById(R.id.ps_iv_card_18),
                (ImageView) findViewById(R.id.ps_iv_card_19),
                (ImageView) findViewById(R.id.ps_iv_card_20),
                (ImageView) findViewById(R.id.ps_iv_card_21)
        };

        // ==== Pyramid row 7 ====
        faceViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_22),
                (ImageView) findViewById(R.id.ps_iv_card_23),
                (ImageView) findViewById(R.id.ps_iv_card_24),
                (ImageView) findViewById(R.id.ps_iv_card_25),
                (ImageView) findViewById(R.id.ps_iv_card_26),
                (ImageView) findViewById(R.id.ps_iv_card_27),
                (ImageView) findViewById(R.id.ps_iv_card_28)
        };

        // ==== All pyramid slots in order ====
        slotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_1),
                (ImageView) findViewById(R.id.ps_iv_card_2),
                (ImageView) findViewById(R.id.ps_iv_card_3),
                (ImageView) findViewById(R.id.ps_iv_card_4),
                (ImageView) findViewById(R.id.ps_iv_card_5),
                (ImageView) findViewById(R.id.ps_iv_card_6),
                (ImageView) findViewById(R.id.ps_iv_card_7),
                (ImageView) findViewById(R.id.ps_iv_card_8),
                (ImageView) findViewById(R.id.ps_iv_card_9),
                (ImageView) findViewById(R.id.ps_iv_card_10),
                (ImageView) findViewById(R.id.ps_iv_card_11),
                (ImageView) findViewById(R.id.ps_iv_card_12),
                (ImageView) findViewById(R.id.ps_iv_card_13),
                (ImageView) findViewById(R.id.ps_iv_card_14),
                (ImageView) findViewById(R.id.ps_iv_card_15),
                (ImageView) findViewById(R.id.ps_iv_card_16),
                (ImageView) findViewById(R.id.ps_iv_card_17),
                (ImageView) findViewById(R.id.ps_iv_card_18),
                (ImageView) findViewById(R.id.ps_iv_card_19),
                (ImageView) findViewById(R.id.ps_iv_card_20),
                (ImageView) findViewById(R.id.ps_iv_card_21),
                (ImageView) findViewById(R.id.ps_iv_card_22),
                (ImageView) findViewById(R.id.ps_iv_card_23),
                (ImageView) findViewById(R.id.ps_iv_card_24),
                (ImageView) findViewById(R.id.ps_iv_card_25),
                (ImageView) findViewById(R.id.ps_iv_card_26),
                (ImageView) findViewById(R.id.ps_iv_card_27),
                (ImageView) findViewById(R.id.ps_iv_card_28)
        };

        // Row i holds i + 1 cards, and flipPyramidCards uses this shape for its per-row start
        // delays.
        pyramidRows = new ImageView[][]{
                {(ImageView) findViewById(R.id.ps_iv_card_1)},                              // Top row (1 card)
                {(ImageView) findViewById(R.id.ps_iv_card_2), (ImageView) findViewById(R.id.ps_iv_card_3)},                               // Second row (2 cards)
                {(ImageView) findViewById(R.id.ps_iv_card_4), (ImageView) findViewById(R.id.ps_iv_card_5), (ImageView) findViewById(R.id.ps_iv_card_6)},         // Third row (3 cards)
                {(ImageView) findViewById(R.id.ps_iv_card_7), (ImageView) findViewById(R.id.ps_iv_card_8), (ImageView) findViewById(R.id.ps_iv_card_9), (ImageView) findViewById(R.id.ps_iv_card_10)},
                {(ImageView) findViewById(R.id.ps_iv_card_11), (ImageView) findViewById(R.id.ps_iv_card_12), (ImageView) findViewById(R.id.ps_iv_card_13), (ImageView) findViewById(R.id.ps_iv_card_14), (ImageView) findViewById(R.id.ps_iv_card_15)},
                {(ImageView) findViewById(R.id.ps_iv_card_16), (ImageView) findViewById(R.id.ps_iv_card_17), (ImageView) findViewById(R.id.ps_iv_card_18), (ImageView) findViewById(R.id.ps_iv_card_19), (ImageView) findViewById(R.id.ps_iv_card_20), (ImageView) findViewById(R.id.ps_iv_card_21)},
                {(ImageView) findViewById(R.id.ps_iv_card_22), (ImageView) findViewById(R.id.ps_iv_card_23), (ImageView) findViewById(R.id.ps_iv_card_24), (ImageView) findViewById(R.id.ps_iv_card_25), (ImageView) findViewById(R.id.ps_iv_card_26), (ImageView) findViewById(R.id.ps_iv_card_27), (ImageView) findViewById(R.id.ps_iv_card_28)}};

        stockView = (ImageView) findViewById(R.id.ps_iv_card_open_deck);
        wasteView = (ImageView) findViewById(R.id.ps_iv_card_close_deck);
        clickDeckView = (ImageView) findViewById(R.id.ps_iv_card_click_dack);
        iPileView = (ImageView) findViewById(R.id.ps_iv_card_match_dack);
        hintLayout = (LinearLayout) findViewById(R.id.ps_linHint);
        boardLayout = (LinearLayout) findViewById(R.id.ps_linUndo);
    }


    /**
     * The runner is stored in a static field and replaced on each call. exitGame() clears it.
     */
    private void initGameHandler() {

        delayedRunner = new ActivityHandler(this, "GameHandler");
    }

}
