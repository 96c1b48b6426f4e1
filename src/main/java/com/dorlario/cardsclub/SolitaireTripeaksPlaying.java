/*
 * Runs a Tri Peaks-style solitaire table as an Android activity with 28 pyramid slots, a stock and
 * a waste pile. An open pyramid card can go onto the waste when its rank is one above or one below
 * the waste top, and king and ace count as neighbours. onCreate sizes the cards from the stored
 * landscape screen size, lays out the slot views and wires the listeners, then starts a deal.
 * restoreDeck builds the stock, animateDealToPyramid fills the slots, dealFirstWasteCard opens the
 * waste and flipRemainingCards turns the bottom row up before input is enabled. Taps push
 * CardSnapshot entries onto moveHistory, which undo pops; score, moves, clock, penalty countdown
 * and auto-hint handlers are fields shared by all these callbacks. The first action of a game
 * takes the bet, and once isBoardCleared holds, onGameWon sorts the result into a win
 * (celebration, payout, dialog) or a loss dialog.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.PausePopup;
import app.util.ActivityHandler;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.replay.ActionCallback;
import app.replay.CardSnapshot;
import app.replay.CardView;
import app.replay.ReplayState;
import app.solitaire.ReplayStorage;
import app.replay.TriPeaksLayout;
import app.replay.tutorial.ScorecardDialog;
import app.replay.tutorial.SettingsDialog;
import app.replay.tutorial.TutorialDialog;

import utility.ParticleEmitter;
import utility.CompletionCallback;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyTitleTextView;
import utility.PrefKeys;
import utility.SoundManager;
import utility.TextViewOutline;
import utility.TouchSwipeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the settings, magic-coin, play and hint buttons registered in
 * setupListeners all arrive in onClick, which dispatches on the view id; undo and the cards use
 * their own touch listeners instead.
 */
public class SolitaireTripeaksPlaying extends BaseGameActivity implements View.OnClickListener {

    /**
     * Pause popup opened by the play button; restartGame dismisses it if it is still showing
     * before it schedules the next deal.
     */
    PausePopup newDealDialog;

    SettingsDialog settingsDialog;
    ScorecardDialog scorecardDialog;
    /**
     * Created at the end of onCreate and also opened from the result dialog; its countdown is
     * stopped in onStop and finishGame and restarted in onRestart.
     */
    MagicCoinPopup rewardManager;
    /**
     * Read from the "betValue" intent extra, defaulting to 0; subtracted from chips on the first
     * action of each game and paid back twice over by saveGameResult on a win.
     */
    private long betAmount;
    private int gameType;
    /**
     * Pixel card size set by computeCardSize; every card view, slot view and layout margin is
     * derived from these two values.
     */
    private int cardWidth, cardHeight;
    /**
     * Width divided by height; computeCardSize multiplies by it to get width from height and
     * divides by it for the reverse.
     */
    private float cardAspectRatio = 0.649f;
    /**
     * Pixel gap between neighbouring cards, used both in the ten-card width budget and in every
     * slot margin.
     */
    private int cardGap = 10;
    /**
     * Play area size in pixels from computeCardSize: the stored landscape size, with the header
     * and footer taken off the height.
     */
    private int frameHeight, frameWidth;
    private int moveCount, score;
    private ImageView wasteView, stockView;
    /**
     * The 28 slot views in deal order; index i is the target position of pyramidCards[i] and the
     * key into cardDependencies.
     */
    private ImageView [] pyramidViews;
    /**
     * Slot views grouped by row (3, 6, 9 and 10 views) so layoutViews can give each row its own
     * top margin.
     */
    private ImageView row1Views[];
    private ImageView row2Views[];
    private ImageView row3Views[];
    private ImageView row4Views[];

    /**
     * Holds whichever penalty countdown was started last; startHintTimer and startPenaltyTimer
     * both overwrite it.
     */
    CountDownTimer countDownTimer;
    /**
     * Set by stopTimer and cleared by startTimer; the penalty countdowns check it on every tick
     * and cancel themselves when it is true.
     */
    private boolean timerCancelled = false;
    private boolean timerFinished = false;
    /**
     * Time left in the current 10 s penalty countdown, saved on each tick so startHintTimer can
     * resume from that point after a pause.
     */
    private long remainingMillis = 10000L;
    /**
     * One entry per slot, indexed like pyramidViews. A played card's entry becomes null while the
     * list keeps its size, so counting nulls counts cleared slots.
     */
    private ArrayList<CardView> pyramidCards;
    /**
     * Index 0 is the card the player can tap next; only that card is given stockClickListener.
     */
    private ArrayList<CardView> stockPile;
    /**
     * The last element is the waste top that every rank check compares against.
     */
    private ArrayList<CardView> wastePile;
    /**
     * Card names from CardView.cardNames; shuffled for each deal, or replaced by the saved order
     * for a replay.
     */
    private ArrayList<String> cardCodes;
    /**
     * One ReplayState per slot, added during the deal; each holds paired lists of target and
     * source slot indexes that decide which cards flip when a slot is emptied or refilled.
     */
    private ArrayList<ReplayState> cardDependencies;
    /**
     * Move stack: label "T" marks a pyramid card played to the waste and "D" a stock draw, both
     * with value "O"; undo works from the end.
     */
    private ArrayList<CardSnapshot> moveHistory;
    /**
     * Set once by onGameWon at the end of a game; it blocks undo, the clock, the penalty countdown
     * and auto hints until resetGameState clears it.
     */
    private boolean gameWon = false;
    /**
     * True from onCreate or resetGameState until the bottom row has been flipped; while it is set,
     * the relayout that onResume schedules is skipped.
     */
    private boolean isDealing = false;
    /**
     * isDrawing and isPlacing are true while a draw or play animation runs; the undo handler
     * ignores touches while either is set.
     */
    private boolean isDrawing = false;
    private boolean isPlacing = false;
    /**
     * True while a finger is held on the undo button; undoLastMove keeps chaining as long as it
     * stays true, and both card tap handlers ignore taps while it is set.
     */
    private boolean undoPressed = false;
    /**
     * True while an undo animation is running; taps on cards are ignored until it clears.
     */
    private boolean undoing = false;
    private LinearLayout hintLayout, undoLayout;
    private String logTag = "__PLAYING__";

    /**
     * Static, created in onCreate and released and nulled in finishGame; each delayed step checks
     * it for null first, so nothing new is queued after the activity finishes.
     */
    public static ActivityHandler gameHandler;
    //For Auto Hint
    ActivityHandler autoHintHandler;
    /**
     * Temporary copy of a card that the hint animations fly to the waste; resetMoveState and
     * animateHintCard detach it from its parent.
     */
    CardView movingCard;
    /**
     * Flight time in ms of one hint card.
     */
    long moveDuration = 650L;
    /**
     * Pause in ms between two successive hint moves.
     */
    long moveDelay = 0L;
    /**
     * When true, showHintMove and animateHintCard stop before the next move, which is how a tap or
     * undo cuts a hint sequence short.
     */
    boolean stopped = false;
    /**
     * 1-based number of the hint move being shown and the total number of moves, used for the
     * "Move n of m" text.
     */
    int moveIndex = 0;
    int chainLength = 0;
    /**
     * Cards currently glowing because of a hint; clearHintCards stops their glow and empties the
     * list.
     */
    ArrayList<CardView> hintCards;
    /**
     * True while a hint card is flying; a hint press is ignored until it clears.
     */
    private boolean animating;
    /**
     * Flips to true on the first tap, hint or undo of a game; until then the bet isn't taken and
     * the clock, penalty countdown and auto hint stay off.
     */
    boolean gameStarted = false;
    int minutes, hours, seconds;
    private TouchSwipeListener pyramidClickListener;
    private TouchSwipeListener stockClickListener;

    /**
     * Game clock: each run adds one second, writes the time to preferences and the label, and
     * reposts itself after 1000 ms until stopTimer removes it. Example: elapsedMillis becoming
     * 3,661,000 gives 1 h 1 min 1 s, shown as 01:01:01; under an hour only mm:ss is shown.
     */
    public Runnable timeTicker = new Runnable() {
        @Override
        public void run() {
            // The increment happens before the division, so the first run already shows one
            // second; 59,000 becomes 60,000 and displays 01:00.
            long totalSecs = (elapsedMillis += 1000) / 1000;
            seconds = (int) (totalSecs);
            minutes = seconds / 60;
            hours = minutes / 60;
            minutes = minutes % 60;
            seconds = seconds % 60;
            // Saved on every tick so saveGameResult can read the finishing time back as bestTime.
            GamePreferences.setTime(elapsedMillis);

            // The hour field is left out of the label until a full hour has passed.
            if (hours == 0) {
                ((TextView) findViewById(R.id.ts_tvTimeValue)).setText(String.format("%02d", minutes) + ":"
                        + String.format("%02d", seconds));
                handler.postDelayed(this, 1000);
            } else {
                ((TextView) findViewById(R.id.ts_tvTimeValue)).setText(String.format("%02d", hours) + ":"
                        + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Milliseconds counted by timeTicker; zeroed only by resetTimer, so pausing and resuming keeps
     * the total.
     */
    long elapsedMillis = 0;
    /**
     * Created while the activity object is built on the main thread, so timeTicker runs on the UI
     * thread and can update the label directly.
     */
    Handler handler = new Handler();
    // Buzzes with each card shake when vibration is on
    Vibrator vibrator;
    /**
     * HintTarget wrappers for the hint cards in slot order; animateHintCard removes the head after
     * each flight.
     */
    ArrayList<HintTarget> pendingMoves = new ArrayList<>();
    /**
     * Keeps showGameResult from building the dialog twice in one game; cleared in dealNewGame and
     * on the loss path.
     */
    boolean resultShown = false;

    /**
     * Fills animPath with a seven-point arrow pointing right, centred in ts_frmPathAnimView in
     * window coordinates. The half-length is width/2.5; with a width of 500 that is 200, so the
     * shaft runs from x+50 to x+250 and the tip reaches x+450, with the shaft 200 tall and the
     * head 400 tall.
     */
    private void buildArrowPath() {
        // The usable width leaves out one card width so a card whose left edge follows the path
        // stays inside the view; the height leaves out half a card.
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        // Raising the origin half a card height means a card whose top-left follows the path has
        // its vertical centre where the unraised point would be.
        location[1] -= cardHeight / 2;
        // animPath is shared by all shape builders, so it is cleared first and the previous shape
        // doesn't linger.
        animPath.reset();
        animPath.moveTo(location[0] + (width / 2f) - (width / 2.5f), location[1] + (height / 2f) - (width / 2.5f) / 2);
        animPath.lineTo(location[0] + (width / 2f), location[1] + (height / 2f) - (width / 2.5f) / 2);
        animPath.lineTo(location[0] + (width / 2f), location[1] + (height / 2f) - (width / 2.5f));
        animPath.lineTo(location[0] + (width / 2f) + (width / 2.5f), location[1] + (height / 2f));
        animPath.lineTo(location[0] + (width / 2f), location[1] + (height / 2f) + (width / 2.5f));
        animPath.lineTo(location[0] + (width / 2f), location[1] + (height / 2f) + (width / 2.5f) / 2);
        animPath.lineTo(location[0] + (width / 2f) - (width / 2.5f), location[1] + (height / 2f) + (width / 2.5f) / 2);
        animPath.close();
    }


    long bestTime = 0;

    /**
     * Starts a deal from cardCodes: shuffles it, or for a replay loads the saved order and
     * replaces the list with it when a record exists. It then saves the order as the new replay
     * record, creates one face-down stock view per code and hands off to animateDealToPyramid.
     */
    private void restoreDeck(boolean isReplay) {

        // The shuffle runs in both cases; for a replay that finds a saved record, the shuffled
        // order is replaced before anything uses it.
        Collections.shuffle(cardCodes);

        if (isReplay) {
            JSONObject loadedReplay = ReplayStorage.loadReplay(this);
            ArrayList<String> distributeStrings = new ArrayList<>();
            if (loadedReplay != null) {
                try {
                    distributeStrings = ReplayStorage.toStringList(loadedReplay.getJSONArray(ReplayStorage.distributeCardsKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (String smartFlip : distributeStrings) {
                    smartFlip.replaceAll("_false", "");
                }
                cardCodes = new ArrayList<>();
                cardCodes.addAll(distributeStrings);
            }
        }

        // Saved before any view is made, so a Replay chosen from the pause popup later can rebuild
        // exactly this order.
        saveDealState();

        // build stock pile
        stockPile = new ArrayList<>();
        // Create cards in view
        for (int i = 0; i < cardCodes.size(); i++) {
            // Each view starts face down on the stock spot, in cardCodes order, so stockPile index
            // 0 is the first card dealt.
            stockPile.add(createStockCard(cardCodes.get(i)));
        }
        animateDealToPyramid();
    }

    /**
     * Fills animPath with a clockwise circle of radius width/2.5 centred in the usable area; for
     * example, an area 500 px wide gives a radius of 200 px.
     */
    private void buildCirclePath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        animPath.addCircle(location[0] + (width / 2f), location[1] + (height / 2f), width / 2.5f, Path.Direction.CW);
        animPath.close();
    }

    /**
     * Moves the first 28 stock cards into the slots in slot order, registering each in
     * pyramidCards and cardDependencies and stamping its slot index on it. Each move takes 200 ms
     * and starts 50 ms after the previous one, so slot 27 starts at 1350 ms and lands at 1550 ms.
     * The stock needs at least 28 cards.
     */
    private void animateDealToPyramid() {
        ArrayList<Animator> animatorList = new ArrayList<>();
        ArrayList<CardView> dealCardList = new ArrayList<>();
        AnimatorSet animatorSet;
        for (int i = 0; i < pyramidViews.length; i++) {

            // The deal sound starts once, with the first card.
            if (i == 0) {
                playSound(SoundManager.cardDistributeNewSound);
            }

            // Deal one card from the stock onto the pyramid
            CardView topStockCard = stockPile.remove(0);
            pyramidCards.add(topStockCard);
            dealCardList.add(topStockCard);
            // Entry i pairs slot i's children and parents from the TriPeaksLayout tables at the
            // same index, keeping cardDependencies aligned with pyramidCards.
            cardDependencies.add(new ReplayState(TriPeaksLayout.cardChildren.get(i), TriPeaksLayout.cardParents.get(i), i));
            topStockCard.setCardIndex(i);

            // Targets are the slot views' current X and Y, so those views must already be laid out
            // when this runs.
            float[] toPos = new float[]{pyramidViews[i].getX(), pyramidViews[i].getY()}; // pyramid slot position
            ObjectAnimator moveX = ObjectAnimator.ofFloat(topStockCard, View.X, toPos[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(topStockCard, View.Y, toPos[1]);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY);
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorList.add(animatorSet);
        }


        // The second-to-last animation stops the deal sound and the last one deals the first waste
        // card, so the waste opens only after every slot is filled.
        if (animatorList.size() > 0) {
            ((AnimatorSet) animatorList.get(animatorList.size() - 2)).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    SoundManager.getInstance(SolitaireTripeaksPlaying.this).stopSound();
                }
            });
            ((AnimatorSet) animatorList.get(animatorList.size() - 1)).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    dealFirstWasteCard();
                }
            });

            // Start delays of 0, 50, 100 ms and so on give the cascading deal; each set also gets
            // a TripeaksStackBringFrontListener built with the card list and its index.
            for (int i = 0; i < animatorList.size(); i++) {
                ((AnimatorSet) animatorList.get(i)).setStartDelay(i * 50);
                ((AnimatorSet) animatorList.get(i)).addListener(new TripeaksStackBringFrontListener(SolitaireTripeaksPlaying.this, dealCardList, i));
                ((AnimatorSet) animatorList.get(i)).start();
            }
        }
    }

    ////////////////////////////////////// For Button Click //////////////////////////////////////
    private final View.OnTouchListener undoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            ImageView undoButton = findViewById(R.id.ts_btnUndo);

            // Block undo interaction if game is won, a card is being drawn or placed,
            // or there are no moves left to undo
            if (gameWon || isDrawing || isPlacing || (moveHistory != null && moveHistory.size() == 0)) {
                undoButton.clearColorFilter();
                undoPressed = false;
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        // Disable movement if cards are currently being drawn or undo in progress
                        if (isDrawing || undoing) return true;
                        // Play touch sound
                        SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireBtnClickSound);
                        if (GameUtils.isDebug)
                            Log.d("ROVAN__TAG", "onClick: 6");
                        // Handle hint reset and undo initiation
                        scheduleAutoHint(false);
                        hideNotification();
                        // Stops any running hint sequence and removes the floating hint copy
                        // before cards start moving back.
                        resetMoveState(true);
                        // undoPressed must be set before undoLastMove runs, because the undo
                        // callback reads it to decide whether to chain.
                        undoPressed = true;
                        undoLastMove();
                        // Apply touch feedback visual effect
                        undoButton.setColorFilter(getResources()
                                .getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (GameUtils.isDebug)
                            Log.d("ROVAN__TAG", "onClick: 9");
                        // Reschedule the auto-hint and reset the undo state
                        scheduleAutoHint(true);
                        undoButton.clearColorFilter();
                        undoPressed = false;
                        undoing = false;
                    }
                    return true;

                // Lifting the finger clears undoPressed, so the running undo finishes and no
                // further one starts; undoing clears itself in that callback.
                case MotionEvent.ACTION_UP:
                    // Restore the undo button’s original color
                    try {
                        if (GameUtils.isDebug)
                            Log.d("ROVAN__TAG", "onClick: 7");
                        scheduleAutoHint(true);
                        undoButton.clearColorFilter();
                        undoPressed = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (GameUtils.isDebug)
                            Log.d("ROVAN__TAG", "onClick: 9");

                        scheduleAutoHint(true);
                        undoButton.clearColorFilter();
                        undoPressed = false;
                        undoing = false;
                    }
                    return true;

                // A cancelled gesture also clears undoing directly, since the callback that would
                // normally clear it may not run.
                case MotionEvent.ACTION_CANCEL:
                    try {
                        if (GameUtils.isDebug)
                            Log.d("ROVAN__TAG", "onClick: 8");

                        scheduleAutoHint(true);

                        // Restore the undo button’s original color
                        undoButton.clearColorFilter();
                        undoPressed = false;
                        undoing = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (GameUtils.isDebug)
                            Log.d("ROVAN__TAG", "onClick: 9");

                        scheduleAutoHint(true);
                        undoButton.clearColorFilter();
                        undoPressed = false;
                        undoing = false;
                    }
                    return true;
            }

            return true;
        }
    };

    /**
     * Fills animPath with a diamond through the midpoints of the usable area's sides: top centre,
     * right middle, bottom centre, left middle, and back to the top.
     */
    private void buildDiamondPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        animPath.moveTo(location[0] + (width / 2f), location[1] + 0);
        animPath.lineTo(location[0] + width, location[1] + (height / 2f));
        animPath.lineTo(location[0] + (width / 2f), location[1] + height);
        animPath.lineTo(location[0] + 0, location[1] + (height / 2f));
        animPath.lineTo(location[0] + (width / 2f), location[1] + 0);
        animPath.close();
    }

    /**
     * Fills animPath with a closed loop of two cubic curves: from the top centre at one fifth of
     * the height, down the right side to four fifths of the height, then up the left side back to
     * the start.
     */
    private void buildWavePath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        animPath.moveTo(location[0] + (width / 2f), location[1] + (height / 5f));
        animPath.cubicTo(location[0] + (width * 9f) / 10f, location[1] + 0,
                location[0] + (width), location[1] + (height * 2f) / 5f,
                location[0] + (width / 2f), location[1] + (height * 4f) / 5f);
        animPath.cubicTo(location[0] + 0, location[1] + (height * 2f) / 5f,
                location[0] + 1f * width / 10, location[1] + 0,
                location[0] + (width / 2f), location[1] + (height / 5f));
        animPath.close();
    }

    /**
     * True when the card's rank is one away from the waste top's, with king (13) and ace (1)
     * treated as neighbours. Examples: a waste 7 accepts 6 or 8, a waste king accepts queen or
     * ace, and a waste ace accepts 2 or king. It reads the last waste card, so the waste must not
     * be empty.
     */
    private boolean canPlayOnWaste(CardView card) {
        CardView wasteCard = wastePile.get(wastePile.size() - 1);
        // King and ace wrap around each other
        if (wasteCard.getRank() == 13 && (wasteCard.getRank() == card.getRank() - 1 || card.getRank() == 1)
                || wasteCard.getRank() == 1 && (wasteCard.getRank() == card.getRank() + 1 || card.getRank() == 13)) {
            return true;
        }
        return wasteCard.getRank() == card.getRank() + 1 || wasteCard.getRank() == card.getRank() - 1;
    }

    /**
     * Called right after a stock card is tapped, while wastePile still ends with the previous top
     * card. It shakes every open pyramid card whose rank is next to that card (king and ace
     * counting as neighbours) and buzzes for each one when vibration is on; the shake sound plays
     * once if any card moved. Nothing happens when card shake is off.
     */
    private void shakeInvalidCards() {
        if (!GamePreferences.isCardShakeTs()) {
            return;
        }

        boolean isAnyCardShaken = false;

        CardView wasteCard = wastePile.get(wastePile.size() - 1);

        for (CardView pyramidCard : pyramidCards) {
            if (pyramidCard != null && pyramidCard.getisOpen()) {

                boolean isLower = wasteCard.getRank() - 1 == pyramidCard.getRank();
                boolean isHigher = wasteCard.getRank() + 1 == pyramidCard.getRank();
                boolean isLowerAce = wasteCard.getRank() == 13 && pyramidCard.getRank() == 1;
                boolean isHigherAce = wasteCard.getRank() == 1 && pyramidCard.getRank() == 13;

                // Lower and higher neighbours get the same shake and vibration; they are only
                // tested separately.
                if (isLower || isLowerAce) {
                    if (GamePreferences.isVibration()) vibrator.vibrate(50L);
                    pyramidCard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wrongcardpress));
                    isAnyCardShaken = true;
                } else if (isHigher || isHigherAce) {
                    if (GamePreferences.isVibration()) vibrator.vibrate(50L);
                    pyramidCard.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wrongcardpress));
                    isAnyCardShaken = true;
                }
            }
        }

        if (isAnyCardShaken) {
            SoundManager.getInstance(this).playSound(SoundManager.solitaireShakeSound);
        }
    }

    /**
     * Fills animPath with a hexagon whose six corners sit 60° apart on a circle of radius width/2
     * around the area's centre, starting at the rightmost point. Because screen y grows downward,
     * the corners run clockwise. Example: a 400 by 300 area gives corners at (400, 150) and (300,
     * 323), among others.
     */
    private void buildHexagonPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;

        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;

        // Clear previous path
        animPath.reset();

        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = width / 2f;

        // 6 points in the hexagon
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(60 * i);
            float x = (float) (centerX + radius * Math.cos(angle));
            float y = (float) (centerY + radius * Math.sin(angle));

            if (i == 0) {
                animPath.moveTo(x + location[0], y + location[1]);
            } else {
                animPath.lineTo(x + location[0], y + location[1]);
            }
        }

        animPath.close(); // close the hexagon
    }

    /**
     * True when no open, still-present pyramid card fits the waste top; a pyramid whose entries
     * are all null also gives true.
     */
    private boolean noPlayableCards() {
        for (CardView currentPyramidCard : pyramidCards) {
            if (currentPyramidCard != null && currentPyramidCard.getisOpen() && canPlayOnWaste(currentPyramidCard)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same construction as the hexagon with eight corners 45° apart; a radius of width/2 makes the
     * octagon span the full usable width.
     */
    private void buildOctagonPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;

        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;

        // Clear previous path
        animPath.reset();

        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = width / 2f;

        // 8 points in the octagon
        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(45 * i); // 45° steps for 8 points
            float x = (float) (centerX + radius * Math.cos(angle));
            float y = (float) (centerY + radius * Math.sin(angle));

            if (i == 0) {
                animPath.moveTo(x + location[0], y + location[1]);
            } else {
                animPath.lineTo(x + location[0], y + location[1]);
            }
        }

        animPath.close(); // close the octagon
    }

    /**
     * Builds the end-of-game ScorecardDialog at most once per game, with the outcome, score,
     * moves, bestTime and bet. The magic-coin button opens rewardManager and resumes play when it
     * is closed or claimed; Leave finishes the activity; New Game leaves when chips can't cover
     * the bet, otherwise shows an ad and then resets and redeals.
     */
    private void showGameResult(boolean success) {
        if (resultShown) {
            return;
        }
        resultShown = true;
        scorecardDialog = new ScorecardDialog(SolitaireTripeaksPlaying.this, success, score, moveCount, bestTime, betAmount)
                .setOnMagicCoinClick(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        rewardManager.showImmersive().setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                // Saves how many seconds the reward countdown had left, so the
                                // next screen can resume it.
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                if (gameStarted) {
                                    startTimer();
                                    startHintTimer();
                                    if (GameUtils.isDebug)
                                        Log.d("ROVAN__TAG", "onClick: 1");

                                    scheduleAutoHint(true);
                                }
                            }
                        })
                                .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                    @Override
                                    public void onClaim(int amount, boolean isClaimFree) {
                                        startTimer();
                                        startHintTimer();
                                        if (GameUtils.isDebug)
                                            Log.d("ROVAN__TAG", "onClick: 2");

                                        scheduleAutoHint(true);
                                        playSound(SoundManager.coinSound);
                                        GamePreferences.setChips(GamePreferences.getChips() + amount);
                                        updateBetAndBalance();
                                        // The index cycles 0, 1, 2, 3 and then back to 0.
                                        if (GamePreferences.getSetMagicIndex() == 3) {
                                            GamePreferences.setMagicIndex(0);
                                        } else {
                                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                                        }
                                    }
                                });
                    }
                })
                .setOnLeaveClick(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Tells the home screen to show the win or loss result when it resumes.
                        HomeScreen.showWinLossOnResume = true;
                        finishGame();
                    }
                })
                .setOnNewGameClick(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Chips already include any win payout at this point, because
                        // saveGameResult ran before the dialog; if they can't cover the bet, the
                        // player is sent home and the home screen is told to show an ad.
                        if (GamePreferences.getChips() < betAmount) {
                            HomeScreen.showAdOnResume = true;
                            finishGame();
                            return;
                        }
                        getAdHelper(SolitaireTripeaksPlaying.this).showAd(new EvdaNex.AdCallback() {
                            @Override
                            public void onAdComplete(boolean shown) {
                                super.onAdComplete(shown);
                                // Same reset order as the pause popup's new deal: clear the clock,
                                // cancel the hint and sound handlers, empty piles and flags, then
                                // redeal a fresh shuffle 500 ms later.
                                resetTimer();
                                cancelAutoHint();
                                cancelSoundReset();
                                resetGameState();
                                hintLayout.setEnabled(false);
                                restartGame(false);
                            }
                        });
                    }
                });
    }

    /**
     * Fills animPath with a pentagon whose five corners sit 72° apart on a circle of radius
     * width/2, starting at the rightmost point.
     */
    private void buildPentagonPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;

        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;

        // Clear previous path
        animPath.reset();

        float centerX = width / 2f;
        float centerY = height / 2f;
        float radius = width / 2f;

        // 5 points in the pentagon
        for (int i = 0; i < 5; i++) {
            double angle = Math.toRadians(72 * i); // 360° / 5 = 72°
            float x = (float) (centerX + radius * Math.cos(angle));
            float y = (float) (centerY + radius * Math.sin(angle));

            if (i == 0) {
                animPath.moveTo(x + location[0], y + location[1]);
            } else {
                animPath.lineTo(x + location[0], y + location[1]);
            }
        }

        animPath.close(); // close the shape
    }

    ////////////////////////////////////// For Cards Animation //////////////////////////////////////

    boolean dealInProgress = false;
    /**
     * 52 face-up cards created on the first win and reused on later ones, shuffled each time.
     */
    ArrayList<CardView> dealCards = null;
    /**
     * Index of the next celebration card to launch; it counts down from 51 to 0.
     */
    int dealIndex = 0;
    /**
     * Start delays for the celebration cards, used front-first; animateDealCard removes one per
     * card it launches.
     */
    ArrayList<Long> dealDelays = new ArrayList<>();
    /**
     * Shape the celebration cards follow; each build method resets and refills it in window
     * coordinates.
     */
    Path animPath = new Path();

    /**
     * True when the game should end: either every slot is null, or the stock is empty and no open
     * card fits the waste. Because && binds before ||, the test reads (stock empty and stuck) or
     * all cleared. onGameWon counts the nulls again to tell a win from a loss; for example, an
     * empty stock, a waste 5 and open cards 9 and J gives true with slots left, which is a loss.
     */
    private boolean isBoardCleared() {
        int count = 0;
        for (int i = 0; i < pyramidCards.size(); i++) {
            if (pyramidCards.get(i) == null) {
                count++;
            }
        }


        return stockPile.size() == 0 && noPlayableCards() || count == pyramidCards.size();
    }

    /**
     * Fills animPath with the outline of a plus sign traced clockwise from the upper-left corner
     * of the top arm. Each arm is 2*arm wide and reaches 2*arm from the centre, so with width 400
     * (arm 100) the shape spans x from 0 to 400.
     */
    private void buildCrossPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        float cx = width / 2f;
        float cy = height / 2f;
        float arm = width / 4f;
        animPath.moveTo(location[0] + cx - arm, location[1] + cy - 2 * arm);
        animPath.lineTo(location[0] + cx + arm, location[1] + cy - 2 * arm);
        animPath.lineTo(location[0] + cx + arm, location[1] + cy - arm);
        animPath.lineTo(location[0] + cx + 2 * arm, location[1] + cy - arm);
        animPath.lineTo(location[0] + cx + 2 * arm, location[1] + cy + arm);
        animPath.lineTo(location[0] + cx + arm, location[1] + cy + arm);
        animPath.lineTo(location[0] + cx + arm, location[1] + cy + 2 * arm);
        animPath.lineTo(location[0] + cx - arm, location[1] + cy + 2 * arm);
        animPath.lineTo(location[0] + cx - arm, location[1] + cy + arm);
        animPath.lineTo(location[0] + cx - 2 * arm, location[1] + cy + arm);
        animPath.lineTo(location[0] + cx - 2 * arm, location[1] + cy - arm);
        animPath.lineTo(location[0] + cx - arm, location[1] + cy - arm);
        animPath.close();
    }

    /**
     * Detaches and hides every waste, stock and still-placed pyramid card, then replaces all three
     * lists with empty ones so the board is bare for the celebration. Null pyramid entries are
     * skipped; those cards were played and are handled through wastePile.
     */
    private void clearAllCards() {
        for (int i = 0; i < wastePile.size(); i++) {
            ViewGroup parent = (ViewGroup) wastePile.get(i).getParent();
            if (parent != null)
                parent.removeView(wastePile.get(i));
            wastePile.get(i).setVisibility(View.INVISIBLE);
        }
        wastePile = new ArrayList<>();

        for (int i = 0; i < stockPile.size(); i++) {
            ViewGroup parent = (ViewGroup) stockPile.get(i).getParent();
            if (parent != null)
                parent.removeView(stockPile.get(i));
            stockPile.get(i).setVisibility(View.INVISIBLE);
        }
        stockPile = new ArrayList<>();

        for (int i = 0; i < pyramidCards.size(); i++) {
            if (pyramidCards.get(i) != null) {
                ViewGroup parent = (ViewGroup) pyramidCards.get(i).getParent();
                if (parent != null) {
                    parent.removeView(pyramidCards.get(i));
                }
                pyramidCards.get(i).setVisibility(View.INVISIBLE);
            }
        }
        pyramidCards = new ArrayList<>();
    }

    /**
     * Fills animPath with the top half of an ellipse inscribed in a rectangle moved down a quarter
     * of the height. The sweep starts at -180° (the left end) and runs 180° clockwise over the top
     * to the right end, and close adds the straight chord back.
     */
    private void buildArcPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        // Arc spanning 180° with top curve
        animPath.addArc(new RectF(location[0] + 0, location[1] + (height / 4f),
                        location[0] + width, location[1] + height + (height / 4f)),
                -180, 180);
        animPath.close();
    }

    /**
     * Derives the card size from the stored landscape screen size. The card height is the play
     * area height divided by 3.75 and the width follows from the 0.649 ratio; if ten cards, nine
     * gaps and 20 px don't fit across, the width is taken from the frame instead and the height
     * derived from it. Example: a frameHeight of 1080 gives 288 by 186, which needs 1970 px, so on
     * a 1920 px frame the width becomes 181 and the height 278.
     */
    private void computeCardSize() {
        // Playing area height without the header and footer
        frameHeight = GamePreferences.getLandscapeHeight() - (dp(30) + dp(75));
        frameWidth = GamePreferences.getLandscapeWidth();

        if (GameUtils.isDebug) {
            Log.d("__ROVAN_TEST__", "frm inner height -----> " + frameHeight);
            Log.d("__ROVAN_TEST__", "frm inner width -----> " + frameWidth);
        }

        int cardHeightCalculation = (int) (frameHeight / 3.75f);
        int cardWidthCalculation = (int) (cardHeightCalculation * cardAspectRatio);
        int totalWidthUses = cardWidthCalculation * 10 + cardGap * 9 + 20;

        // Shrink cards when ten of them do not fit across the frame
        if (totalWidthUses > frameWidth) {
            if (GameUtils.isDebug)
                Log.d("__ROVAN_TEST__", "totalWidthUses > mainFrmWidth " + totalWidthUses);
            // Width that makes ten cards, nine gaps and a 20 px margin exactly fill the frame.
            cardWidthCalculation = (frameWidth - cardGap * 9 - 20) / 10;
            cardHeightCalculation = (int) (cardWidthCalculation / cardAspectRatio);
        }

        cardHeight = cardHeightCalculation;
        cardWidth = cardWidthCalculation;

        if (GameUtils.isDebug) {
            Log.d("__ROVAN_TEST__", "card final height -----> " + cardHeight);
            Log.d("__ROVAN_TEST__", "card final width -----> " + cardWidth);
        }
    }

    /**
     * Fills animPath with a heart drawn from cubic curves on fractions of the usable area. A stem
     * rises from the bottom tip, the left and right lobes meet at the top centre, and two further
     * closed loops are added inside it as separate contours.
     */
    private void buildHeartPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();

// Start bottom tip
        animPath.moveTo(location[0] + width / 2f, location[1] + height * 0.9f);
        animPath.lineTo(location[0] + width / 2f, location[1] + height * 5 / 8f);

// Left lobe
        animPath.cubicTo(location[0] + width / 2f, location[1] + height * 7 / 8f,
                location[0] + width / 6f, location[1] + height * 7 / 8f,
                location[0] + width / 6f, location[1] + height / 2f);

        animPath.cubicTo(location[0] + width / 6f, location[1] + height / 4f,
                location[0] + width / 2f, location[1] + height / 4f,
                location[0] + width / 2f, location[1] + height / 8f);

// Right lobe
        animPath.cubicTo(location[0] + width / 2f, location[1] + height / 4f,
                location[0] + 5f * width / 6f, location[1] + height / 4f,
                location[0] + 5f * width / 6f, location[1] + height / 2f);

        animPath.cubicTo(location[0] + 5f * width / 6f, location[1] + height * 7 / 8f,
                location[0] + width / 2f, location[1] + height * 7 / 8f,
                location[0] + width / 2f, location[1] + height * 5 / 8f);

        animPath.close();

// Inner loop
        animPath.moveTo(location[0] + width / 2f, location[1] + height * 5 / 8f);
        animPath.cubicTo(location[0] + width / 2f, location[1] + height / 2f,
                location[0] + width / 4f, location[1] + height / 2f,
                location[0] + width / 4f, location[1] + height * 3 / 8f);

        animPath.cubicTo(location[0] + width / 4f, location[1] + height / 4f,
                location[0] + width / 2f, location[1] + height / 4f,
                location[0] + width / 2f, location[1] + height / 8f);

        animPath.cubicTo(location[0] + width / 2f, location[1] + height / 4f,
                location[0] + 3f * width / 4f, location[1] + height / 4f,
                location[0] + 3f * width / 4f, location[1] + height * 3 / 8f);

        animPath.cubicTo(location[0] + 3f * width / 4f, location[1] + height / 2f,
                location[0] + width / 2f, location[1] + height / 2f,
                location[0] + width / 2f, location[1] + height * 5 / 8f);

        animPath.close();

// Lower loop
        animPath.moveTo(location[0] + width / 2f, location[1] + height * 3 / 4f);
        animPath.cubicTo(location[0] + 3f * width / 4f, location[1] + height * 3 / 4f,
                location[0] + 7f * width / 8f, location[1] + height / 2f,
                location[0] + width / 2f, location[1] + height / 2f);

        animPath.cubicTo(location[0] + width / 8f, location[1] + height / 2f,
                location[0] + width / 4f, location[1] + height * 3 / 4f,
                location[0] + width / 2f, location[1] + height * 3 / 4f);

        animPath.close();
    }

    /**
     * Static hint used by the auto-hint timer. It finds every open pyramid card that fits the
     * waste top, makes the first one glow, and shows a notice naming the two accepted ranks and
     * the waste rank. With no match it makes the top stock card glow and shows the draw text; with
     * an empty stock as well, it hides the notice. Example: a waste king gives accepted ranks 12
     * and 1, shown through rankName as queen and ace.
     */
    private void showHint() {
        clearHintCards();
// build list of all matching moves
        hintCards = new ArrayList<>();
        // collectPlayableCards appends to pendingMoves, so the list must already be empty;
        // showAutoHint clears it just before calling this.
        collectPlayableCards();
        moveIndex = 0;
        chainLength = 0;
        chainLength = pendingMoves.size();
        if (chainLength > 0) {
            moveIndex++;
            CardView cardView = pendingMoves.get(0).getCard();
            if (cardView != null) {
                CardView topTalonCard = wastePile.get(wastePile.size() - 1);
                pendingMoves.get(0).getCard().startGlowAnimation();
                hintCards.add(pendingMoves.get(0).getCard());

                int pom1RankValue;
                int pom2RankValue;

                // Neighbour ranks with wrap-around: a king's are 12 and ace, an ace's are 2 and
                // king, and any other rank's are rank-1 and rank+1.
                if (topTalonCard.getRank() == 13) {
                    pom1RankValue = topTalonCard.getRank() - 1;
                    pom2RankValue = 1;
                } else if (topTalonCard.getRank() == 1) {
                    pom1RankValue = topTalonCard.getRank() + 1;
                    pom2RankValue = 13;
                } else {
                    pom1RankValue = topTalonCard.getRank() - 1;
                    pom2RankValue = topTalonCard.getRank() + 1;
                }

                String tapAnyPom1 = getResources().getString(R.string.tap_any) + " ";
                tapAnyPom1 += rankName(pom1RankValue);
                String orString = " " + getResources().getString(R.string.or) + " ";
                orString += rankName(pom2RankValue);

                String playOnTopTalon = " " + getResources().getString(R.string.to_play_onto_the) + " ";
                playOnTopTalon += rankName(topTalonCard.getRank());

                Spannable s1 = new SpannableString(tapAnyPom1);
                // The yellow span covers only the rank word, from just after the localized prefix
                // to the end of the piece; s2 and s3 follow the same rule.
                s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), (getResources().getString(R.string.tap_any) + " ").length(), tapAnyPom1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                Spannable s2 = new SpannableString(orString);
                s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), (" " + getResources().getString(R.string.or) + " ").length(), orString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                Spannable s3 = new SpannableString(playOnTopTalon);
                s3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), (" " + getResources().getString(R.string.to_play_onto_the) + " ").length(), playOnTopTalon.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The three coloured pieces are joined into one spanned string so each rank word
                // keeps its own colour.
                Spanned fromHtml = (Spanned) TextUtils.concat(s1, s2, s3);
                ((TextView) findViewById(R.id.ts_tvNotification)).setText(fromHtml, TextView.BufferType.SPANNABLE);
                showNotification();
            }
        } else {
            // No pyramid card fits, so the hint points at the stock instead.
            if (stockPile.size() > 0) {
                stockPile.get(0).startGlowAnimation();
                hintCards.add(stockPile.get(0));

                ((TextView) findViewById(R.id.ts_tvNotification))
                        .setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));

                showNotification();
            } else {
                findViewById(R.id.ts_tvNotification).setVisibility(View.INVISIBLE);
                clearHintCards();
            }
        }

    }

    /**
     * Fills animPath with a five-pointed star: five outer corners at radius width/2 starting at
     * 36° and spaced 72° apart, each followed by an inner corner at half that radius, ten corners
     * in all.
     */
    private void buildStarPath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        float cx = width / 2f;
        float cy = height / 2f;
        float outerRadius = width / 2f;
        float innerRadius = outerRadius / 2f;

        for (int i = 0; i < 5; i++) {
            // Outer point
            double angle = Math.toRadians(72 * i + 36);
            float x1 = (float) (cx + outerRadius * Math.cos(angle));
            float y1 = (float) (cy + outerRadius * Math.sin(angle));

            // Inner point, a further 36° on
            double angle2 = angle + 0.6283185307179586;
            float x2 = (float) (cx + innerRadius * Math.cos(angle2));
            float y2 = (float) (cy + innerRadius * Math.sin(angle2));

            if (i == 0) {
                animPath.moveTo(x1 + location[0], y1 + location[1]);
            } else {
                animPath.lineTo(x1 + location[0], y1 + location[1]);
            }
            animPath.lineTo(x2 + location[0], y2 + location[1]);
        }

        animPath.close();
    }

    /**
     * Animated hint for the hint button. It fills pendingMoves and plays the first one as move 1
     * of chainLength, and animateHintCard then plays the rest in turn. With no playable pyramid
     * card, it flies a copy of the top stock card to the waste instead.
     */
    private void showHintSequence(boolean flag) {
        collectPlayableCards();
        moveIndex = 0;
        chainLength = 0;
        chainLength = pendingMoves.size();
        if (pendingMoves.size() > 0) {
            moveIndex++;
            showHintMove(pendingMoves.get(0), moveIndex);
        } else {
            animateStockHint();
        }
    }

    /**
     * Fills animPath with a triangle: apex at the top centre, base along the bottom of the usable
     * area.
     */
    private void buildTrianglePath() {
        int width = (findViewById(R.id.ts_frmPathAnimView)).getWidth() - cardWidth;
        int height = (findViewById(R.id.ts_frmPathAnimView)).getHeight() - cardHeight / 2;
        int[] location = new int[2];
        (findViewById(R.id.ts_frmPathAnimView)).getLocationInWindow(location);
        location[1] -= cardHeight / 2;
        animPath.reset();
        animPath.moveTo(location[0] + width / 2f, location[1] + 0);
        animPath.lineTo(location[0] + 0, location[1] + height);
        animPath.lineTo(location[0] + width, location[1] + height);
        animPath.close();
    }

    /**
     * Picks which entry of solitairePlaceSoundIds plays for a placement. It climbs by one per
     * placed card to a cap of 12, and returns to 0 after 7 s without a placement or when the game
     * resets.
     */
    int soundIndex = 0;

    /**
     * Flies a copy of the top stock card from the stock spot to the waste over moveDuration, shown
     * with showBackWithGlow, then hides the copy and re-enables the hint button. The real stock
     * card never moves.
     */
    private void animateStockHint() {
        animating = true;
        if (stockPile.size() > 0) {
            SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);
            float[] fromPos = new float[2];
            float[] toPos = new float[2];

            fromPos[0] = stockView.getX();
            fromPos[1] = stockView.getY();
            movingCard = createMovingCard(stockPile.get(0), fromPos, true);
            movingCard.showBackWithGlow();

            toPos[0] = wasteView.getX();
            toPos[1] = wasteView.getY();

            movingCard.bringToFront();

            AnimatorSet hintCardAnimSet = new AnimatorSet();
            hintCardAnimSet.playTogether(ObjectAnimator.ofFloat(movingCard, View.X, toPos[0]),
                    ObjectAnimator.ofFloat(movingCard, View.Y, toPos[1]));
            hintCardAnimSet.setDuration(moveDuration);
            hintCardAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // resetMoveState may have cleared movingCard while the copy was flying, hence
                    // the null check.
                    if (movingCard != null) {
                        movingCard.setVisibility(View.INVISIBLE);
                    }
                    hintLayout.setEnabled(true);
                    animating = false;
                }
            });
            hintCardAnimSet.start();
        }
    }

    /**
     * Leaves the activity: releases and nulls the static gameHandler so no queued step runs
     * afterwards, saves the reward seconds, stops the reward countdown and finishes.
     */
    private void finishGame() {
        if (gameHandler != null) {

            gameHandler.release();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }

        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);

        if (rewardManager != null) {
            rewardManager.cancelCountdown();
        }
        finish();
    }

    /**
     * Flips the bottom row (slots 27 down to 18 of a full 28-slot pyramid) face up in two halves:
     * 0° to -90° about Y, swap to the face, then 90° to 0°. setDuration on the set gives each half
     * 300 ms, so a card takes 600 ms. Each card is marked open and becomes tappable when it
     * finishes; starts are 50 ms apart, so the callback fires when slot 18 ends at 1050 ms.
     */
    private void flipRemainingCards(CompletionCallback callback) {
        ArrayList<Animator> animatorList = new ArrayList<>();

        // Turn up the bottom row of the pyramid
        for (int i = pyramidCards.size() - 1; i >= pyramidCards.size() - 10; i--) {

            CardView topStockCard = pyramidCards.get(i);

            ObjectAnimator firstHalf = ObjectAnimator.ofFloat(topStockCard, View.ROTATION_Y, 0f, -90f);
            firstHalf.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The face is swapped while the card is edge-on at -90°, so the change can't
                    // be seen.
                    topStockCard.showFaceUp();
                }
            });
            ObjectAnimator secondHalf = ObjectAnimator.ofFloat(topStockCard, View.ROTATION_Y, 90f, 0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(firstHalf, secondHalf);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    topStockCard.setIsOpen(true);
                    topStockCard.setOnTouchListener(pyramidClickListener);
                }
            });
            animatorList.add(animatorSet);
        }


        if (animatorList.size() > 0) {
            ((AnimatorSet) animatorList.get(animatorList.size() - 1)).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null)
                        callback.onComplete();
                }
            });

            for (int i = 0; i < animatorList.size(); i++) {
                ((AnimatorSet) animatorList.get(i)).setStartDelay(i * 50);
                ((AnimatorSet) animatorList.get(i)).start();
            }
        }
    }

    /**
     * Fresh list of all card names in CardView.cardNames order; restoreDeck shuffles it before
     * each deal.
     */
    private void initCardCodes() {
        cardCodes = new ArrayList<>(Arrays.asList(CardView.cardNames));
    }

    /**
     * Win sequence: clears hint state, stops timers, pays out through saveGameResult(true) and
     * plays the win sound. If the win animation is off, it calls back at once. Otherwise it clears
     * the board, sends 52 face-up cards along one of twelve randomly chosen paths with starts 120
     * ms apart, and after 5 s hands a grow-then-shrink of the card layer and the callback to
     * TripeaksAnimationStartRunnable.
     */
    private void dealNewGame(GameEventCallbacks callback) {

        clearHintCards();

        // Cleared so the win dialog that follows can open.
        resultShown = false;
        cancelAutoHint();
        cancelSoundReset();
        stopTimer();
        // The payout happens before any animation or dialog, so the balance is already updated by
        // the time the dialog opens.
        saveGameResult(true);

        hintLayout.setEnabled(false);

        SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireWinSound);

        if (!GamePreferences.isWinAnimTs()) {
            if (callback != null) {
                callback.onStart();
            }
            return;
        }

        clearAllCards();
        dealInProgress = true;
        // Delays of 0, 120, …, 6120 ms; animateDealCard removes one per card launched, so all 52
        // are used up.
        for (int i = 0; i < 52; i++) {
            dealDelays.add(120L * (i));
        }

        // The previous celebration ended with this layer scaled to 0, so it is restored to full
        // size first.
        findViewById(R.id.ts_frmUserCards1).setScaleX(1f);
        findViewById(R.id.ts_frmUserCards1).setScaleY(1f);
        findViewById(R.id.ts_frmUserCards1).setVisibility(View.VISIBLE);

        // Create cards in view
        if (dealCards == null || dealCards.size() == 0) {
            dealCards = new ArrayList<>();
            for (int i = 0; i < 52; i++) {
                CardView cardView = new CardView(this);
                cardView.setupCard(CardView.cardNames[i], cardHeight, cardWidth);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                cardView.setLayoutParams(params);
                ((FrameLayout) findViewById(R.id.ts_frmUserCards1)).addView(cardView);
                dealCards.add(cardView);
            }
        }
        // The chain starts with the last card in the list and works down to index 0.
        dealIndex = dealCards.size() - 1;
        ((FrameLayout) findViewById(R.id.ts_frmUserCards1)).bringToFront();

        // Show cards and animate one by one
        for (int i = 0; i < dealCards.size(); i++) {
            dealCards.get(i).showFaceUp();
            dealCards.get(i).setVisibility(View.INVISIBLE);
        }

        // Shuffling changes which cards lead the line along the path on each win.
        Collections.shuffle(dealCards);

        Random random = new Random();
        // Values 0 to 11, one for each shape builder below.
        int shape = random.nextInt(12); // Random number from 0 to 11
        if (shape == 0) {
            buildDiamondPath();
        } else if (shape == 1) {
            buildWavePath();
        } else if (shape == 2) {
            buildHeartPath();
        } else if (shape == 3) {
            buildCirclePath();
        } else if (shape == 4) {
            buildArcPath();
        } else if (shape == 5) {
            buildTrianglePath();
        } else if (shape == 6) {
            buildStarPath();
        } else if (shape == 7) {
            buildPentagonPath();
        } else if (shape == 8) {
            buildHexagonPath();
        } else if (shape == 9) {
            buildOctagonPath();
        } else if (shape == 10) {
            buildArrowPath();
        } else if (shape == 11) {
            buildCrossPath();
        }

        // animateDealCard launches the whole chain in one call, each card with its own start
        // delay; the callback passed here is empty.
        animateDealCard(dealCards.get(dealIndex), dealDelays.get(0), new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
            }
        });

        // The card layer grows to 120% and then shrinks to nothing over 1500 ms, once the runnable
        // starts it.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(findViewById(R.id.ts_frmUserCards1), View.SCALE_X, 1f, 1.2f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(findViewById(R.id.ts_frmUserCards1), View.SCALE_Y, 1f, 1.2f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new LinearInterpolator());

        // Queued 5 s after the cards start flying, and only if the activity hasn't already
        // finished.
        if (gameHandler != null) {
            gameHandler.runDelayed(new TripeaksAnimationStartRunnable(this, animatorSet, callback), 5000);
        }
    }

    /**
     * Looks up the 28 slot views twice: per row for sizing in layoutViews, and in deal order for
     * positions. Ids 1 to 3 form the top row and ids 4–9, 10–18 and 19–28 the rows below, so the
     * last ten indexes are the bottom row.
     */
    private void findCardViews() {
        row1Views = new ImageView[]{findViewById(R.id.ts_iv_card_1),
                findViewById(R.id.ts_iv_card_2),
                findViewById(R.id.ts_iv_card_3)
        };
        row2Views = new ImageView[]{findViewById(R.id.ts_iv_card_4),
                findViewById(R.id.ts_iv_card_5),
                findViewById(R.id.ts_iv_card_6),
                findViewById(R.id.ts_iv_card_7),
                findViewById(R.id.ts_iv_card_8),
                findViewById(R.id.ts_iv_card_9)
        };
        row3Views = new ImageView[]{findViewById(R.id.ts_iv_card_10),
                findViewById(R.id.ts_iv_card_11),
                findViewById(R.id.ts_iv_card_12),
                findViewById(R.id.ts_iv_card_13),
                findViewById(R.id.ts_iv_card_14),
                findViewById(R.id.ts_iv_card_15),
                findViewById(R.id.ts_iv_card_16),
                findViewById(R.id.ts_iv_card_17),
                findViewById(R.id.ts_iv_card_18)
        };
        row4Views = new ImageView[]{findViewById(R.id.ts_iv_card_19),
                findViewById(R.id.ts_iv_card_20),
                findViewById(R.id.ts_iv_card_21),
                findViewById(R.id.ts_iv_card_22),
                findViewById(R.id.ts_iv_card_23),
                findViewById(R.id.ts_iv_card_24),
                findViewById(R.id.ts_iv_card_25),
                findViewById(R.id.ts_iv_card_26),
                findViewById(R.id.ts_iv_card_27),
                findViewById(R.id.ts_iv_card_28)
        };
        pyramidViews = new ImageView[]{findViewById(R.id.ts_iv_card_1),
                findViewById(R.id.ts_iv_card_2),
                findViewById(R.id.ts_iv_card_3),
                findViewById(R.id.ts_iv_card_4),
                findViewById(R.id.ts_iv_card_5),
                findViewById(R.id.ts_iv_card_6),
                findViewById(R.id.ts_iv_card_7),
                findViewById(R.id.ts_iv_card_8),
                findViewById(R.id.ts_iv_card_9),
                findViewById(R.id.ts_iv_card_10),
                findViewById(R.id.ts_iv_card_11),
                findViewById(R.id.ts_iv_card_12),
                findViewById(R.id.ts_iv_card_13),
                findViewById(R.id.ts_iv_card_14),
                findViewById(R.id.ts_iv_card_15),
                findViewById(R.id.ts_iv_card_16),
                findViewById(R.id.ts_iv_card_17),
                findViewById(R.id.ts_iv_card_18),
                findViewById(R.id.ts_iv_card_19),
                findViewById(R.id.ts_iv_card_20),
                findViewById(R.id.ts_iv_card_21),
                findViewById(R.id.ts_iv_card_22),
                findViewById(R.id.ts_iv_card_23),
                findViewById(R.id.ts_iv_card_24),
                findViewById(R.id.ts_iv_card_25),
                findViewById(R.id.ts_iv_card_26),
                findViewById(R.id.ts_iv_card_27),
                findViewById(R.id.ts_iv_card_28)
        };

        wasteView = findViewById(R.id.ts_iv_card_open_deck);
        stockView = findViewById(R.id.ts_iv_card_close_deck);

        hintLayout = findViewById(R.id.ts_linHint);
        undoLayout = findViewById(R.id.ts_linUndo);
    }

    private void createGameHandler() {
        // Static handler shared by the deal, win and resume steps; finishGame releases it.
        gameHandler = new ActivityHandler(this, "GameHandler");
    }

    /**
     * Dismisses the pause popup if it is open, then deals 500 ms later through gameHandler; a
     * fresh shuffle is used unless isReplay is true.
     */
    private void restartGame(boolean isReplay) {
        if (newDealDialog != null && newDealDialog.isShowing()) {
            newDealDialog.dismiss();
        }

        if (gameHandler != null) {
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreDeck(isReplay);
                }
            }, 500);
        }
    }

    /**
     * Stops the glow on every hinted card, then empties the list after the last one.
     */
    private void clearHintCards() {
        if (hintCards != null && hintCards.size() > 0) {
            for (int i = 0; i < hintCards.size(); i++) {
                hintCards.get(i).stopGlowAnimation();
                if (i == hintCards.size() - 1) {
                    hintCards.clear();
                    break;
                }
            }
        }
    }

    /**
     * Puts a card already taken off the stock onto the waste: adds it to wastePile, marks it open
     * and restacks the remaining stock. The card then slides 150 ms to the waste and flips in two
     * 150 ms halves. When all of that ends, isDrawing clears and the game ends if the board is
     * cleared.
     */
    private void drawStockCard(CardView topStockCard) {
        wastePile.add(topStockCard);
        topStockCard.setIsOpen(true);
        float[] toPos = new float[]{wasteView.getX(), wasteView.getY()}; //waste position
        // Restacks the cards still in the stock over 50 ms so the fan closes up behind the drawn
        // card.
        animateStockPile(50);

        topStockCard.bringToFront();

        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(topStockCard, View.ROTATION_Y, 0f, -90f);
        firstHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topStockCard.showFaceUp();

                // The new top stock card becomes tappable only halfway through the flip, so a
                // second draw can't start before then.
                if (stockPile.size() > 0)
                    stockPile.get(0).setOnTouchListener(stockClickListener);
            }
        });
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(topStockCard, View.ROTATION_Y, 90f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstHalf, secondHalf);
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());

        ObjectAnimator moveX = ObjectAnimator.ofFloat(topStockCard, View.X, toPos[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(topStockCard, View.Y, toPos[1]);

        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(moveX, moveY);
        moveSet.setDuration(150);
        moveSet.setInterpolator(new LinearInterpolator());

        // Move to the waste first, then flip
        AnimatorSet sequenceSet = new AnimatorSet();
        sequenceSet.playSequentially(moveSet, animatorSet);

        sequenceSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isDrawing = false;

                // Drawing the last stock card can leave the player stuck, so the end check runs
                // here too; input on the main frame is then disabled.
                if (isBoardCleared()) {
                    onGameWon();
                    setInteractive(findViewById(R.id.frmMain), false);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        sequenceSet.start();
    }

    /**
     * Flies a copy of a hinted pyramid card from its slot to the waste over moveDuration, then
     * removes the copy and drops the head of pendingMoves. If more moves remain and the sequence
     * wasn't stopped, the next one shows after moveDelay with moveIndex one higher; otherwise
     * resetMoveState(false) ends the sequence. The real card never moves.
     */
    private void animateHintCard(CardView cardData) {
        if (cardData != null) {
            SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);
            float[] fromPos = new float[2];
            float[] toPos = new float[2];

            // Create the moving card at its pyramid position
            fromPos[0] = pyramidViews[cardData.getCardIndex()].getX();
            fromPos[1] = pyramidViews[cardData.getCardIndex()].getY();
            movingCard = createMovingCard(cardData, fromPos, true);
            movingCard.showBackWithGlow();

            toPos[0] = wasteView.getX();
            toPos[1] = wasteView.getY();

            // Fly it to the waste
            movingCard.bringToFront();

            AnimatorSet hintCardAnimSet = new AnimatorSet();
            hintCardAnimSet.playTogether(ObjectAnimator.ofFloat(movingCard, View.X, toPos[0]),
                    ObjectAnimator.ofFloat(movingCard, View.Y, toPos[1]));
            hintCardAnimSet.setDuration(moveDuration);
            hintCardAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (movingCard != null) {
                        movingCard.setVisibility(View.INVISIBLE);
                        if (movingCard.getParent() != null) {
                            ((ViewGroup) movingCard.getParent()).removeView(movingCard);
                        }
                    }
                    // The finished move is removed first so the head of the list is always the
                    // next move to show.
                    if (pendingMoves.size() > 0) pendingMoves.remove(0);
                    if (pendingMoves.size() > 0) {
                        if (!stopped) {
                            moveIndex++;
                            if (gameHandler != null) {
                                gameHandler.runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again after the delay, because a tap or an undo
                                        // in between may have emptied pendingMoves.
                                        if (pendingMoves.size() > 0) {
                                            showHintMove(pendingMoves.get(0), moveIndex);
                                        }
                                    }
                                }, moveDelay);
                            }
                        }
                    } else {
                        resetMoveState(false);
                    }
                }
            });
            hintCardAnimSet.start();
        }
    }

    /**
     * Animates a pyramid card, already nulled in pyramidCards by the tap handler, to the waste
     * along a curve while it spins three full turns in 600 ms. At the start it checks the slot's
     * dependency pairs and flips up each paired source card, +10 points each; at the end it plays
     * the placement sound and particles and checks for the end of the game.
     */
    private void playCardToWaste(CardView topPyramidCard) {
        wastePile.add(topPyramidCard);
        topPyramidCard.setIsOpen(true);
        float[] fromPos = new float[2];
        float[] toPos = new float[2];

        fromPos[0] = topPyramidCard.getX();
        fromPos[1] = topPyramidCard.getY();

        toPos[0] = wasteView.getX();
        toPos[1] = wasteView.getY();

        topPyramidCard.bringToFront();
        ValueAnimator pathAnimator;

        final int frames = 400; // Number of animation points

        Path path = new Path();
        path.reset();
        path.moveTo(fromPos[0], fromPos[1]);
        // The first control point equals the start; the second sits above the waste's x, three
        // card heights above slot 1's top, so the card rises before dropping onto the waste.
        path.cubicTo(fromPos[0], fromPos[1], toPos[0], pyramidViews[1].getY() - (3 * cardHeight), toPos[0], toPos[1]);
        path.setFillType(Path.FillType.EVEN_ODD);
        // From API 21 the ObjectAnimator moves X and Y along the path directly; older versions
        // sample 400 points with PathMeasure and set them frame by frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathAnimator = ObjectAnimator.ofFloat(topPyramidCard, View.X, View.Y, path);
        } else {
            PathMeasure measurePath = new PathMeasure(path, false);
            float pathLength = measurePath.getLength();
            float[] pathPoint = {0f, 0f};
            final PointF[] points = new PointF[frames];
            for (int i = 0; i < frames; i++) {
                // Point i lies at i/400 of the path's length, so frame 399 lands just short of the
                // end.
                measurePath.getPosTan(i * pathLength / frames, pathPoint, null);
                points[i] = new PointF(pathPoint[0], pathPoint[1]);
            }
            pathAnimator = ValueAnimator.ofInt(0, frames - 1);
            pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int frame = (Integer) animation.getAnimatedValue();
                    topPyramidCard.setX(points[frame].x);
                    topPyramidCard.setY(points[frame].y);
                }
            });
        }
        pathAnimator.setDuration(600);

        // Rotation to 1080°, three full turns, ending upright; undoPlayCard sets it back to 0.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(topPyramidCard, View.ROTATION, 3 * 360);

        // Fly along the path while spinning
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(pathAnimator, scaleX);
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cleared at the end, so undo stays blocked for the whole flight.
                isPlacing = false;

                int[] location = new int[2];
                wasteView.getLocationInWindow(location);

                showParticleEffect(location, cardWidth, cardHeight, topPyramidCard);

                if (isBoardCleared()) {
                    onGameWon();
                    setInteractive(findViewById(R.id.frmMain), false);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Pairs are read by index, target i with source i; a source card flips up only
                // when its paired target slot is empty. For instance, a pair (target 26, source
                // 17) turns up slot 17's card once slot 26 is null.
                for (int i = 0; i < cardDependencies.get(topPyramidCard.getCardIndex()).getTargetCards().size(); i++) {
                    int childCards = cardDependencies.get(topPyramidCard.getCardIndex()).getTargetCards().get(i);
                    int parentCards = cardDependencies.get(topPyramidCard.getCardIndex()).getSourceCards().get(i);
                    if (pyramidCards.get(childCards) == null) {
                        addScore(10);
                        flipPyramidCardUp(pyramidCards.get(parentCards));
                    }
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Builds 23 horizontal offsets 0, -d, -2d, … so the stock fans out to the left. Twenty-three
     * randomInt draws are summed, less one more draw at the end, and the sum is compared with a
     * random maxStack. Above it, d is maxStack/22 so the fan is at most maxStack wide; otherwise d
     * is another random draw. Example: with maxStack 110 and a sum of 200, d is 5 and the offsets
     * run from 0 to -110.
     */
    private ArrayList<Float> randomCardOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<>();
        float maxStack = BaseGameActivity.randomInt(200);
        float stackHeight = 0;
        for (int i = 0; i < 23; i++) {
            stackHeight += BaseGameActivity.randomInt(20);
            if (i == 22) {
                stackHeight = stackHeight - BaseGameActivity.randomInt(10);
            }
        }
        // Twenty-three offsets have 22 steps between them, hence the division by 22.
        float offsetX = stackHeight > maxStack ? (maxStack / 22) : BaseGameActivity.randomInt(20);
        float xPos = 0;
        for (int i = 0; i < 23; i++) {
            offsets.add(xPos);
            xPos = xPos - offsetX;
        }
        return offsets;
    }

    /**
     * Starts one card's 4 s run along animPath and immediately recurses to the next lower
     * dealIndex with the next delay, so every card is launched in one call chain. Each frame puts
     * the card at the animated fraction of the path's length and keeps it visible and on top. The
     * callback fires when dealCards index 0 finishes, and that card is launched last with the
     * longest delay.
     */
    private void animateDealCard(CardView cardData, long delay, GameEventCallbacks callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(4000);
        animator.setRepeatCount(0);
        animator.setStartDelay(delay);
        animator.start();
        animator.setInterpolator(new LinearInterpolator());
        // Each card gets its own PathMeasure over the shared path, built when the card is
        // launched.
        PathMeasure pathMeasure = new PathMeasure(animPath, false);
        float[] pos = new float[2];
        float[] tan = new float[2];

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (cardData == dealCards.get(0) && callback != null) {
                    callback.onStart();
                }
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                float length = pathMeasure.getLength();
                pathMeasure.getPosTan(length * value, pos, tan);
                cardData.bringToFront();
                cardData.setVisibility(View.VISIBLE);
                cardData.setX(pos[0]);
                cardData.setY(pos[1]);
                cardData.setScaleX(1f);
                cardData.setScaleY(1f);
                cardData.setAlpha(1f);
            }
        });
        // Decrementing and removing the used delay before recursing lines up the next card with
        // the next delay.
        dealIndex--;
        dealDelays.remove(0);
        if (dealIndex >= 0) {
            animateDealCard(dealCards.get(dealIndex), dealDelays.get(0), callback);
        }
    }

    /**
     * Moves the next stock card onto the waste: a 300 ms slide, then a flip in two 300 ms halves.
     * Afterwards the stock is restacked and the bottom row turned up; once those finish, dealing
     * ends, the main frame takes input again and the top stock card becomes tappable.
     */
    private void dealFirstWasteCard() {
        ////////////////// First Card Of Waste Pile ////////////////////

        //Deal one card to waste
        CardView topStockCard = stockPile.remove(0);
        wastePile.add(topStockCard);
        topStockCard.setIsOpen(true);

        float[] toPos = new float[]{wasteView.getX(), wasteView.getY()}; //waste position
        topStockCard.bringToFront();

        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(topStockCard, View.ROTATION_Y, 0f, -90f);
        firstHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                topStockCard.showFaceUp();
            }
        });
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(topStockCard, View.ROTATION_Y, 90f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstHalf, secondHalf);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());

        ObjectAnimator moveX = ObjectAnimator.ofFloat(topStockCard, View.X, toPos[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(topStockCard, View.Y, toPos[1]);

        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(moveX, moveY);
        moveSet.setDuration(300);
        moveSet.setInterpolator(new LinearInterpolator());

        AnimatorSet sequenceSet = new AnimatorSet();
        sequenceSet.playSequentially(moveSet, animatorSet);

        sequenceSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateStockPile(200);
                flipRemainingCards(new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        isDealing = false;
                        setInteractive(findViewById(R.id.frmMain), true);
                        if (stockPile.size() > 0)
                            stockPile.get(0).setOnTouchListener(stockClickListener);
                    }
                });
            }
        });
        sequenceSet.start();
    }

    /**
     * Sizes the background image to cover the landscape screen at 16:9. The height is set to the
     * screen height and the width to 1.7778 times it; if that width is narrower than the screen,
     * the width is set to the screen width and the height derived from it. Example: 1080 high by
     * 2400 wide gives 1920 first, too narrow, so the image becomes 2400 by 1349. bgWidth720 holds
     * the height and bgHeight1280 the width.
     */
    private void resizeBackground() {
        int bgWidth720 = GamePreferences.getLandscapeHeight();
        int bgHeight1280 = (int) (bgWidth720 * 1.7778f); // 16:9 aspect ratio

        if (bgHeight1280 < GamePreferences.getLandscapeWidth()) {
            bgHeight1280 = GamePreferences.getLandscapeWidth();
            bgWidth720 = (int) (bgHeight1280 / 1.7778f);
        }

        // Leaves the layout unchanged if the image still wouldn't cover the screen.
        if (bgWidth720 < GamePreferences.getLandscapeHeight() || bgHeight1280 < GamePreferences.getLandscapeWidth()) {
            return;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_ivPlayingBackground).getLayoutParams();
        layoutParams.height = bgWidth720;
        layoutParams.width = bgHeight1280;
    }

    /**
     * Called for plays, draws and every undo step alike, so undos also count towards the move
     * total.
     */
    private void incrementMoves() {
        moveCount++;
        ((TextView) findViewById(R.id.ts_tvMovesValue)).setText("" + moveCount);
    }

    /**
     * Turns a pyramid card face down: marks it closed at once, rotates 0° to 90° about Y, swaps to
     * the back, then -90° to 0°, 150 ms per half. The touch listener is removed at the end so the
     * card can't be tapped.
     */
    private void flipCardDown(CardView bottomPyramidCard) {
        bottomPyramidCard.setIsOpen(false);

        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(bottomPyramidCard, View.ROTATION_Y, 0f, 90f);
        firstHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPyramidCard.showCardBack();
            }
        });
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(bottomPyramidCard, View.ROTATION_Y, -90f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstHalf, secondHalf);
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPyramidCard.setOnTouchListener(null);
            }
        });

        animatorSet.start();
    }

    /**
     * Plays the placement sound at the current soundIndex, restarts the 7 s reset timer and raises
     * the index to a cap of 12. It then launches a ParticleEmitter with 15 particles over the
     * waste spot, coloured by the card's suit. The origin is the waste's window position plus half
     * the card size, less half of a box scaled(16) wide and 19/16 as tall.
     */
    private void showParticleEffect(int[] location, int width, int height, CardView topWasteCard) {
        if (topWasteCard != null) {
            if (GameUtils.isDebug)
                Log.d("ParticalAnimation", "ParticalAnimation: " + soundIndex);
            SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitairePlaceSoundIds[soundIndex]);
            startSoundReset();
            // Index 12 is the ceiling; further placements keep playing that sound until the reset
            // timer fires.
            if (soundIndex == 12) {
                soundIndex = 12;
            } else {
                soundIndex = soundIndex + 1;
            }
        }

        int widthPixel = BaseGameActivity.scaled(16);
        int heightPixel = widthPixel * 19 / 16;

        int x = location[0] + (width / 2 - widthPixel / 2);
        int y = location[1] + (height / 2 - heightPixel / 2);

        ParticleEmitter blastAnimator = new ParticleEmitter(this, (ViewGroup) findViewById(R.id.ts_frmParticalAnimation), x, y, width, height, 15);
        blastAnimator.play(topWasteCard.getSuit());
    }

    /**
     * Turns a pyramid card face up: marks it open at once, rotates 0° to -90°, swaps to the face,
     * then 90° to 0°, 150 ms per half. It is given pyramidClickListener at the end, so it can't be
     * tapped mid-flip.
     */
    private void flipPyramidCardUp(CardView bottomPyramidCard) {
        bottomPyramidCard.setIsOpen(true);
        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(bottomPyramidCard, View.ROTATION_Y, 0f, -90f);
        firstHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPyramidCard.showFaceUp();
            }
        });
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(bottomPyramidCard, View.ROTATION_Y, 90f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstHalf, secondHalf);
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bottomPyramidCard.setOnTouchListener(pyramidClickListener);
            }
        });

        animatorSet.start();
    }

    /**
     * Undoes the newest move and, through its callback, keeps going while undoPressed is true, so
     * one held press rewinds repeatedly. Each step drops its history entry only after its
     * animation ends. If undo is the first action of a game, it also starts the clock and penalty
     * countdown and takes the bet; with an empty history it just clears undoing.
     */
    private void undoLastMove() {
        if (moveHistory.size() > 0) {
            undoing = true;
            hideNotification();

            if (!gameStarted) {
                startTimer();
                gameStarted = true;
                startPenaltyTimer();

                // Track and reduce bet
                GamePreferences.setIntByKey(PrefKeys.tripeaksSolitaireKey, GamePreferences.getIntByKey(PrefKeys.tripeaksSolitaireKey) + 1);
                HomeScreen.pendingWinAmount -= betAmount;
                GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                updateBetAndBalance();
            }

            undoMove(new ActionCallback() {
                @Override
                public void onAction() {
                    // Remove last move from history
                    if (moveHistory.size() > 0) {
                        // Removing the entry only here keeps undoMove reading the same entry until
                        // its animation has finished.
                        moveHistory.remove(moveHistory.size() - 1);
                    }
                    // An undo step counts as a move too.
                    incrementMoves();

                    // Decide next step: continue undoing or stop
                    if (undoPressed) {
                        // Chaining from inside the callback means the next undo starts only after
                        // the previous animation ends.
                        undoLastMove();
                    } else {
                        undoing = false;
                    }
                }
            });

        } else {
            // Reset undo state if no moves are left
            undoing = false;
        }
    }

    /**
     * Replaces the replay record with a JSON object holding the card order under
     * distributeCardsKey, the key restoreDeck reads for a replay. If building the JSON fails, the
     * error is logged and no record remains, since the old one was already deleted.
     */
    private void saveDealState() {
        ReplayStorage.deleteReplay(this);

        // Save initial states
        JSONObject replay = new JSONObject();
        try {
            replay.put(ReplayStorage.distributeCardsKey, ReplayStorage.toJsonArray(cardCodes));
            ReplayStorage.saveReplay(this, replay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restacks every stock card on the stock spot, each shifted left by its fan offset, instantly
     * when resizing and otherwise over 200 ms. Going from the last index down to 0 and bringing
     * each card to the front leaves index 0, the tappable card, on top.
     */
    private void arrangeStockPile(boolean isResizing) {

        int currentCount = stockPile.size();

        float[] toPos = new float[]{stockView.getX(), stockView.getY()};
        ArrayList<Float> randomPositions = randomCardOffsets(currentCount);

        // This local moveDelay, a duration for the restack, hides the hint field of the same name.
        int moveDelay = isResizing ? 0 : 200;
        ObjectAnimator moveStockX, moveStockY;
        AnimatorSet animatorSet;

        // Start from the bottom of the stack for correct stacking order
        for (int i = currentCount - 1; i >= 0; i--) {
            CardView stockCard = stockPile.get(i);


            moveStockX = ObjectAnimator
                    .ofFloat(stockCard, View.X, toPos[0] + randomPositions.get(i))
                    .setDuration(moveDelay);
            moveStockY = ObjectAnimator
                    .ofFloat(stockCard, View.Y, toPos[1])
                    .setDuration(moveDelay);

            stockCard.bringToFront();

            // Play animations together
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveStockX, moveStockY);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.start();
        }
    }

    /**
     * Routes the four footer buttons to onClick and the undo button to its hold handler. It also
     * creates the pyramid and stock tap listeners, which card views receive as they become
     * playable.
     */
    private void setupListeners() {
        findViewById(R.id.ts_linSetting).setOnClickListener(this);
        findViewById(R.id.ts_linMagicCoin).setOnClickListener(this);
        findViewById(R.id.ts_linPlay).setOnClickListener(this);
        findViewById(R.id.ts_linHint).setOnClickListener(this);
        undoLayout.setOnTouchListener(undoTouchListener);

        // Tap on a pyramid card, ignored during undo. The first action of a game starts the clock
        // and penalty countdown and takes the bet; then any hint is stopped. A card that doesn't
        // fit the waste top is only shaken when card shake is on; a card that fits is cleared from
        // its slot, recorded as "T", counted and animated to the waste.
        pyramidClickListener = new TouchSwipeListener(SolitaireTripeaksPlaying.this) {
            @Override
            public void onTapped(View v) {
                if (undoing || undoPressed) {
                    return;
                }

                CardView topPyramidCard = (CardView) v;

                if (!gameStarted) {
                    startTimer();
                    gameStarted = true;
                    startPenaltyTimer();
                    // Bumps the counter stored under tripeaksSolitaireKey and takes the bet from
                    // chips and from the session total shown on the home screen.
                    GamePreferences.setIntByKey(PrefKeys.tripeaksSolitaireKey, GamePreferences.getIntByKey(PrefKeys.tripeaksSolitaireKey) + 1);
                    HomeScreen.pendingWinAmount -= betAmount;
                    GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                    updateBetAndBalance();
                }

                if (GameUtils.isDebug)
                    Log.d("ROVAN__TAG", "onClick: 3");

                // Each tap pushes the auto hint back 10 s.
                scheduleAutoHint(true);
                hideNotification();
                resetMoveState(true);

                boolean playingCase = canPlayOnWaste(topPyramidCard);
                if (!playingCase) {
                    if (GamePreferences.isCardShakeTs()) {
                        SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireShakeSound);

                        if (GamePreferences.isVibration()) SolitaireTripeaksPlaying.this.vibrator.vibrate(50L);

                        topPyramidCard.startAnimation(AnimationUtils.loadAnimation(SolitaireTripeaksPlaying.this, R.anim.wrongcardpress));
                    }
                    return;
                }

                isPlacing = true;

                SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireCardClickSound);

                // Removing the listener first means a second quick tap can't play the same card
                // twice.
                topPyramidCard.setOnTouchListener(null);
                // The slot is nulled before the animation starts, so playCardToWaste's dependency
                // check already sees it as empty.
                pyramidCards.set(topPyramidCard.getCardIndex(), null);
                if (GameUtils.isDebug)
                    Log.d("ROVAN_DEMO", "TopPyramidCard ---> " + pyramidCards);

                moveHistory.add(new CardSnapshot(topPyramidCard, "T", "O"));

                incrementMoves();

                // +20 for the card itself; playCardToWaste adds +10 for each card it turns up.
                addScore(20);
                playCardToWaste(topPyramidCard);
            }
        };

        // Tap on the top stock card, ignored during undo. It starts the game and takes the bet if
        // needed, stops any hint, removes the card from the stock, records a "D" move and draws it
        // onto the waste; a draw scores nothing.
        stockClickListener = new TouchSwipeListener(SolitaireTripeaksPlaying.this) {
            @Override
            public void onTapped(View v) {
                if (undoing || undoPressed) {
                    return;
                }

                if (!gameStarted) {
                    startTimer();
                    gameStarted = true;
                    startPenaltyTimer();
                    GamePreferences.setIntByKey(PrefKeys.tripeaksSolitaireKey, GamePreferences.getIntByKey(PrefKeys.tripeaksSolitaireKey) + 1);
                    HomeScreen.pendingWinAmount -= betAmount;
                    GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                    updateBetAndBalance();
                }

                SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireCardClickSound);

                if (GameUtils.isDebug)
                    Log.d("ROVAN__TAG", "onClick: 4");

                scheduleAutoHint(true);
                hideNotification();
                resetMoveState(true);

                isDrawing = true;

                CardView topStockCard = (CardView) v;
                topStockCard.setOnTouchListener(null);
                // Removed by identity; the tapped view is stockPile index 0, the only stock card
                // that has this listener.
                stockPile.remove(topStockCard);
                moveHistory.add(new CardSnapshot(topStockCard, "D", "O"));

                // Runs before drawStockCard adds the card to the waste, so the shake compares
                // against the previous waste top.
                shakeInvalidCards();

                incrementMoves();
                drawStockCard(topStockCard);
            }
        };
    }

    /**
     * Moves every waste card back onto the waste spot, instantly when resizing and otherwise over
     * 200 ms; onResume uses it after a relayout. The piles themselves don't change.
     */
    private void moveWasteToStock(boolean isResizing) {
        for (int i = 0; i < wastePile.size(); i++) {
            CardView topWasteCard = wastePile.get(i);

            ObjectAnimator moveX = ObjectAnimator.ofFloat(topWasteCard, View.X, wasteView.getX());
            ObjectAnimator moveY = ObjectAnimator.ofFloat(topWasteCard, View.Y, wasteView.getY());

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY);
            animatorSet.setDuration(isResizing ? 0 : 200);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.start();
        }

    }

    /**
     * Shows the bet and the current chip balance, both formatted by GameUtils.formatAmount.
     */
    private void updateBetAndBalance() {
        ((TextView) findViewById(R.id.ts_tv_bet_value)).setText(GameUtils.formatAmount(betAmount, (false)));
        ((TextView) findViewById(R.id.ts_tv_you_have_value)).setText(GameUtils.formatAmount(GamePreferences.getChips(), (false)));
    }

    /**
     * Moves each remaining pyramid card to its slot view's current position, instantly when
     * resizing; null entries are skipped.
     */
    private void layoutPyramidCards(boolean isResizing) {
        for (int i = 0; i < pyramidCards.size(); i++) {

            CardView pyramidCard = pyramidCards.get(i);
            if (pyramidCard != null) {
                float[] toPos = new float[]{pyramidViews[i].getX(), pyramidViews[i].getY()}; // pyramid slot position
                ObjectAnimator moveX = ObjectAnimator.ofFloat(pyramidCard, View.X, toPos[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(pyramidCard, View.Y, toPos[1]);

                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setDuration(isResizing ? 0 : 200);
                moveSet.setInterpolator(new LinearInterpolator());
                moveSet.start();
            }
        }
    }

    /**
     * First-deal reset called from updateCounterLabel. If chips can't cover the bet, it leaves and
     * asks the home screen to show an ad. Otherwise it shows the deck spots, clears particles and
     * the notice, removes all card views and zeroes moves and score. Unlike resetGameState it
     * leaves the flags and moveHistory alone.
     */
    private void resetBoard() {

        if (betAmount > GamePreferences.getChips()) {
            HomeScreen.showAdOnResume = true;
            finishGame();
            return;
        }

        findViewById(R.id.ts_iv_card_close_deck).setVisibility(View.VISIBLE);
        findViewById(R.id.ts_iv_card_open_deck).setVisibility(View.VISIBLE);

        ((ViewGroup) findViewById(R.id.ts_frmParticalAnimation)).removeAllViews();
        findViewById(R.id.ts_tvNotification).setVisibility(View.INVISIBLE);

        updateBetAndBalance();
        for (int i = 0; i < wastePile.size(); i++) {
            ViewGroup parent = (ViewGroup) wastePile.get(i).getParent();
            if (parent != null)
                parent.removeView(wastePile.get(i));
            wastePile.get(i).setVisibility(View.INVISIBLE);

        }
        wastePile = new ArrayList<>();

        for (int i = 0; i < stockPile.size(); i++) {
            ViewGroup parent = (ViewGroup) stockPile.get(i).getParent();
            if (parent != null)
                parent.removeView(stockPile.get(i));
            stockPile.get(i).setVisibility(View.INVISIBLE);
        }
        stockPile = new ArrayList<>();

        for (int i = 0; i < pyramidCards.size(); i++) {
            if (pyramidCards.get(i) != null) {
                ViewGroup parent = (ViewGroup) pyramidCards.get(i).getParent();
                if (parent != null) {
                    parent.removeView(pyramidCards.get(i));
                }
                pyramidCards.get(i).setVisibility(View.INVISIBLE);
            }
        }
        pyramidCards = new ArrayList<>();

        moveCount = 0;
        ((TextView) findViewById(R.id.ts_tvMovesValue)).setText("" + moveCount);
        score = 0;
        ((TextView) findViewById(R.id.ts_tvScoreValue)).setText("" + score);

        stockView.setVisibility(View.VISIBLE);
        wasteView.setVisibility(View.VISIBLE);
    }

    /**
     * Resumes the penalty countdown from remainingMillis, the time left when it was paused. When
     * it runs out it takes 2 points and hands over to a fresh 10 s startPenaltyTimer. Example:
     * paused with 4000 ms left, the next penalty comes 4 s after resuming. It isn't started once
     * the game is won.
     */
    private void startHintTimer() {
        if (gameWon) {
            return;
        }
        countDownTimer = new CountDownTimer(remainingMillis, 1000L) {
            @Override
            public void onTick(long l) {
                // stopTimer only sets flags, so the countdown ends itself at its next tick.
                if (timerCancelled || timerFinished) {
                    cancel();
                    return;
                }
                remainingMillis = l;
            }

            @Override
            public void onFinish() {
                addScore(-2);
                cancel();
                startPenaltyTimer();
            }
        }.start();
    }

    /**
     * Sets sizes, margins and fonts for the header, footer, notice, deck spots and card slots in
     * pixels, from dp values and the computed card size, so computeCardSize and findCardViews must
     * run first. Slots are placed by left margin around centerLeft, the margin that centres one
     * card, in steps of cardWidth + cardGap. Top margins of 0.25, 0.5, 0.75 and 1 card height
     * stack the four rows a quarter card apart.
     */
    private void layoutViews() {
        int paddingPixel = dp(100);

        FrameLayout.LayoutParams centerLinParam = (FrameLayout.LayoutParams) findViewById(R.id.ts_linCenter).getLayoutParams();
        centerLinParam.bottomMargin = paddingPixel;
        centerLinParam.rightMargin = dp(10);

        ((TextViewOutline) findViewById(R.id.ts_tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(30));
        ((TextViewOutline) findViewById(R.id.ts_tvGameName)).setTypeface(GamePreferences.getFonts().digitalFont);

        // The background box keeps a 117:39 shape; for example, if dp(39) returns 117, it is 351
        // wide with a top margin of 9.
        int rowHeightPixel = dp(39);
        int rowWidthPixel = rowHeightPixel * 117 / 39;
        int topMarginPixel = rowHeightPixel * 3 / 39;

        LinearLayout.LayoutParams coinBgFrm = (LinearLayout.LayoutParams) findViewById(R.id.ts_frm_coin_bg).getLayoutParams();
        coinBgFrm.height = rowHeightPixel;
        coinBgFrm.width = rowWidthPixel;
        coinBgFrm.topMargin = topMarginPixel;

        int topMarginPixel11 = dpFromFloat(18.5f);
        FrameLayout.LayoutParams ivSeparator = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_separator).getLayoutParams();
        ivSeparator.topMargin = topMarginPixel11;
        ivSeparator.height = dp(1);


////////////////////////////////// Current Bet Amount Layout ///////////////////////////////////

        rowHeightPixel = dp(18);
        // Bet row at a 112:18 shape with a top margin of 2/18 of its height.
        rowWidthPixel = rowHeightPixel * 112 / 18;
        topMarginPixel = rowHeightPixel * 2 / 18;

        FrameLayout.LayoutParams tvBetBgFrm = (FrameLayout.LayoutParams) findViewById(R.id.ts_lin_bet_value).getLayoutParams();
        tvBetBgFrm.height = rowHeightPixel;
        tvBetBgFrm.width = rowWidthPixel;

        tvBetBgFrm.topMargin = topMarginPixel;

        ((TextView) findViewById(R.id.ts_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12));
        ((TextView) findViewById(R.id.ts_tv_bet)).setTypeface(GamePreferences.getFonts().boldFont);

        // The coin icon is square, with side margins a quarter of its size.
        int ivSideSize = dp(12);
        int ivSidePadding = ivSideSize * 3 / 12;
        LinearLayout.LayoutParams ivCoinSetBetLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.ts_iv_bet_value).getLayoutParams();
        ivCoinSetBetLayoutParam.height = ivSideSize;
        ivCoinSetBetLayoutParam.width = ivSideSize;
        ivCoinSetBetLayoutParam.leftMargin = ivCoinSetBetLayoutParam.rightMargin = ivSidePadding;

        ((TextView) findViewById(R.id.ts_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12));
        ((TextView) findViewById(R.id.ts_tv_bet_value)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Current Your Have Amount Layout //////////////////////////////////////

        rowHeightPixel = dp(18);
        // The balance row uses the same 112:18 shape as the bet row, but with a bottom margin
        // instead of a top one.
        rowWidthPixel = rowHeightPixel * 112 / 18;
        topMarginPixel = rowHeightPixel * 2 / 18;

        FrameLayout.LayoutParams tvHaveBgFrmParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_lin_you_have).getLayoutParams();
        tvHaveBgFrmParams.height = rowHeightPixel;
        tvHaveBgFrmParams.width = rowWidthPixel;
        tvHaveBgFrmParams.bottomMargin = topMarginPixel;

        ((TextView) findViewById(R.id.ts_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12));
        ((TextView) findViewById(R.id.ts_tv_you_have)).setTypeface(GamePreferences.getFonts().boldFont);

        ivSideSize = dp(12);
        ivSidePadding = ivSideSize * 3 / 12;
        LinearLayout.LayoutParams ivCoinHaveLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.ts_iv_you_have).getLayoutParams();
        ivCoinHaveLayoutParam.height = ivSideSize;
        ivCoinHaveLayoutParam.width = ivSideSize;
        ivCoinHaveLayoutParam.leftMargin = ivCoinHaveLayoutParam.rightMargin = ivSidePadding;

        ((TextView) findViewById(R.id.ts_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12));
        ((TextView) findViewById(R.id.ts_tv_you_have_value)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Playing Values Layout //////////////////////////////////////

        int playingValHeightPixel = dp(25);
        // The score, time and moves row is dp(25) high with a top margin of a fifth of that.
        int playingValTopMarginPixel = playingValHeightPixel * 5 / 25;

        FrameLayout.LayoutParams linVal = (FrameLayout.LayoutParams) findViewById(R.id.ts_linPlayingValue).getLayoutParams();

        linVal.height = playingValHeightPixel;
        linVal.topMargin = playingValTopMarginPixel;

////////////////////////////////////// Playing Values Font Settings //////////////////////////////////////

        // Score

        ((MyTitleTextView) findViewById(R.id.ts_tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(20));
        ((MyTitleTextView) findViewById(R.id.ts_tvScore)).setTypeface(GamePreferences.getFonts().boldFont);

        ((TextView) findViewById(R.id.ts_tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(18));
        ((TextView) findViewById(R.id.ts_tvScoreValue)).setTypeface(GamePreferences.getFonts().boldFont);

        // Time

        ((MyTitleTextView) findViewById(R.id.ts_tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(20));
        ((MyTitleTextView) findViewById(R.id.ts_tvTime)).setTypeface(GamePreferences.getFonts().boldFont);

        ((TextView) findViewById(R.id.ts_tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(18));
        ((TextView) findViewById(R.id.ts_tvTimeValue)).setTypeface(GamePreferences.getFonts().boldFont);

        // Moves

        ((MyTitleTextView) findViewById(R.id.ts_tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(20));
        ((MyTitleTextView) findViewById(R.id.ts_tvMoves)).setTypeface(GamePreferences.getFonts().boldFont);

        ((TextView) findViewById(R.id.ts_tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(18));
        ((TextView) findViewById(R.id.ts_tvMovesValue)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Playing Values Header Separator //////////////////////////////////////

        int HeaderSeparatorHeightPixel = dp(20);
        LinearLayout.LayoutParams ivSepHeader1 = (LinearLayout.LayoutParams) findViewById(R.id.ts_ivSeparatorHeader1).getLayoutParams();
        ivSepHeader1.height = HeaderSeparatorHeightPixel;
        // Separators are a twentieth of their height wide, for example 3 px for a 60 px separator.
        ivSepHeader1.width = HeaderSeparatorHeightPixel * 1 / 20;


        LinearLayout.LayoutParams ivSepHeader2 = (LinearLayout.LayoutParams) findViewById(R.id.ts_ivSeparatorHeader2).getLayoutParams();
        ivSepHeader2.height = HeaderSeparatorHeightPixel;
        ivSepHeader2.width = HeaderSeparatorHeightPixel * 1 / 20;

////////////////////////////////////// Notification Settings //////////////////////////////////////

        int marginPixel = (int) (dp(30) + cardHeight * 2.0f);
        paddingPixel = (int) (dp(75) + cardHeight * 1.25f);

        FrameLayout.LayoutParams notificationLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_frmNotification).getLayoutParams();
        notificationLayoutParams.topMargin = marginPixel;
        notificationLayoutParams.bottomMargin = paddingPixel;

        int notifyWidthsPixel = dp(400);

        FrameLayout.LayoutParams notificationTextParam = (FrameLayout.LayoutParams) findViewById(R.id.ts_linNotification).getLayoutParams();
        notificationTextParam.width = notifyWidthsPixel;

        ((TextView) findViewById(R.id.ts_tvNotification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(12));
        ((TextView) findViewById(R.id.ts_tvNotification)).setTypeface(GamePreferences.getFonts().boldFont);
        ((TextView) findViewById(R.id.ts_tvNotification)).setPadding(0, dp(3), 0, dp(3));

////////////////////////////////////// Quick Play Layout //////////////////////////////////////

        int innerHeightPixel = dp(70);
        // The footer bar keeps a 385:70 shape with a bottom margin of 5/70 of its height.
        int innerWidthPixel = innerHeightPixel * 385 / 70;
        int footerBottomMarginPixel = innerHeightPixel * 5 / 70;

        FrameLayout.LayoutParams linOuterFooterParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_linFooterMainOuter).getLayoutParams();
        linOuterFooterParams.height = innerHeightPixel;
        linOuterFooterParams.width = innerWidthPixel;

        linOuterFooterParams.bottomMargin = footerBottomMarginPixel;

////////////////////////////////////// Settings Button Layout //////////////////////////////////////

        int btnHeightPixel = dp(40);
        // Every footer button is 38:40, and each separator is 2/35 of its height wide.
        int btnWidthPixel = btnHeightPixel * 38 / 40;

        LinearLayout.LayoutParams linSettingParams = (LinearLayout.LayoutParams) findViewById(R.id.ts_btnSetting).getLayoutParams();

        linSettingParams.height = btnHeightPixel;
        linSettingParams.width = btnWidthPixel;

        ((TextView) findViewById(R.id.ts_tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(15));
        ((TextView) findViewById(R.id.ts_tvSetting)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Settings Button Separator //////////////////////////////////////

        int btnSeparatorHeightPixel = dp(35);
        int btnSeparatorWidthPixel = btnSeparatorHeightPixel * 2 / 35;
        LinearLayout.LayoutParams ivSeparatorFooterParams = (LinearLayout.LayoutParams) findViewById(R.id.ts_ivSeparatorFooter1).getLayoutParams();

        ivSeparatorFooterParams.height = btnSeparatorHeightPixel;
        ivSeparatorFooterParams.width = btnSeparatorWidthPixel;

////////////////////////////////////// Magic Coin Button Layout //////////////////////////////////////

        btnHeightPixel = dp(40);
        btnWidthPixel = btnHeightPixel * 38 / 40;
        LinearLayout.LayoutParams linMagicCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ts_btnMagicCoin).getLayoutParams();

        linMagicCoinParams.height = btnHeightPixel;
        linMagicCoinParams.width = btnWidthPixel;

        ((TextView) findViewById(R.id.ts_tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(15));
        ((TextView) findViewById(R.id.ts_tvMagicCoin)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Magic Coin Button Separator //////////////////////////////////////

        btnSeparatorHeightPixel = dp(35);
        btnSeparatorWidthPixel = btnSeparatorHeightPixel * 2 / 35;
        LinearLayout.LayoutParams ivSeparatorFooterParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ts_ivSeparatorFooter2).getLayoutParams();

        ivSeparatorFooterParams2.height = btnSeparatorHeightPixel;
        ivSeparatorFooterParams2.width = btnSeparatorWidthPixel;

////////////////////////////////////// Play Button Layout //////////////////////////////////////

        btnHeightPixel = dp(40);
        btnWidthPixel = btnHeightPixel * 38 / 40;
        LinearLayout.LayoutParams linPlayParams = (LinearLayout.LayoutParams) findViewById(R.id.ts_btnPlay).getLayoutParams();

        linPlayParams.height = btnHeightPixel;
        linPlayParams.width = btnWidthPixel;

        ((TextView) findViewById(R.id.ts_tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(15));
        ((TextView) findViewById(R.id.ts_tvPlay)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Play Button Separator //////////////////////////////////////

        btnSeparatorHeightPixel = dp(35);
        btnSeparatorWidthPixel = btnSeparatorHeightPixel * 2 / 35;
        LinearLayout.LayoutParams ivSeparatorFooterParams3 = (LinearLayout.LayoutParams) findViewById(R.id.ts_ivSeparatorFooter3).getLayoutParams();

        ivSeparatorFooterParams3.height = btnSeparatorHeightPixel;
        ivSeparatorFooterParams3.width = btnSeparatorWidthPixel;

////////////////////////////////////// Hint Button Layout //////////////////////////////////////

        btnHeightPixel = dp(40);
        btnWidthPixel = btnHeightPixel * 38 / 40;
        LinearLayout.LayoutParams linHintParams = (LinearLayout.LayoutParams) findViewById(R.id.ts_btnHint).getLayoutParams();

        linHintParams.height = btnHeightPixel;
        linHintParams.width = btnWidthPixel;

        ((TextView) findViewById(R.id.ts_tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(15));
        ((TextView) findViewById(R.id.ts_tvHint)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Hint Button Separator //////////////////////////////////////

        btnSeparatorHeightPixel = dp(35);
        btnSeparatorWidthPixel = btnSeparatorHeightPixel * 2 / 35;
        LinearLayout.LayoutParams ivSeparatorFooterParams4 = (LinearLayout.LayoutParams) findViewById(R.id.ts_ivSeparatorFooter4).getLayoutParams();

        ivSeparatorFooterParams4.height = btnSeparatorHeightPixel;
        ivSeparatorFooterParams4.width = btnSeparatorWidthPixel;

////////////////////////////////////// Undo Button Layout //////////////////////////////////////

        btnHeightPixel = dp(40);
        btnWidthPixel = btnHeightPixel * 38 / 40;
        LinearLayout.LayoutParams linUndoParams = (LinearLayout.LayoutParams) findViewById(R.id.ts_btnUndo).getLayoutParams();

        linUndoParams.height = btnHeightPixel;
        linUndoParams.width = btnWidthPixel;

        ((TextView) findViewById(R.id.ts_tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(15));
        ((TextView) findViewById(R.id.ts_tvUndo)).setTypeface(GamePreferences.getFonts().boldFont);

////////////////////////////////////// Main Layouts //////////////////////////////////////

        topMarginPixel = dp(30);
        // The 30 dp top margin here matches the header height that computeCardSize takes off the
        // play area.
        FrameLayout.LayoutParams frmEmptyParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_frmInnerMainEmpty).getLayoutParams();

        frmEmptyParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        frmEmptyParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        frmEmptyParams.topMargin = topMarginPixel;

////////////////////////////////////// Game Main Layouts //////////////////////////////////////

        topMarginPixel = dp(30);
        FrameLayout.LayoutParams frmInnerMainParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_frmInnerMain).getLayoutParams();

        frmInnerMainParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        frmInnerMainParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        frmInnerMainParams.topMargin = topMarginPixel;

////////////////////////////////////// Animation View Layout //////////////////////////////////////

        FrameLayout.LayoutParams frmPathParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_frmPathAnimView).getLayoutParams();

        // The celebration area is seven cards wide, so the path shapes scale with the cards.
        frmPathParams.width = (int) (cardWidth * 7f);
        frmPathParams.setMargins(0, 0, 0, dp(75));

////////////////////////////////////// Tableau Card Layout //////////////////////////////////////

        for (ImageView row1View : row1Views) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) row1View.getLayoutParams();
            layoutParams.height = cardHeight;
            layoutParams.width = cardWidth;
            layoutParams.topMargin = (int) (cardHeight * 0.25f);
        }

        for (ImageView row2View : row2Views) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) row2View.getLayoutParams();
            layoutParams.height = cardHeight;
            layoutParams.width = cardWidth;
            layoutParams.topMargin = (int) (cardHeight * 0.5f);
        }

        for (ImageView row3View : row3Views) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) row3View.getLayoutParams();
            layoutParams.height = cardHeight;
            layoutParams.width = cardWidth;
            layoutParams.topMargin = (int) (cardHeight * 0.75f);
        }

        for (ImageView row4View : row4Views) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) row4View.getLayoutParams();
            layoutParams.height = cardHeight;
            layoutParams.width = cardWidth;
            layoutParams.topMargin = (int) (cardHeight);
        }



////////////////////////////////////// Waste & Stock View Cards Layout //////////////////////////////////////

        // Left margin that centres a card horizontally
        int centerLeft = (int) ((frameWidth / 2f) - (cardWidth / 2f));
        // Float copy of the centring margin used by the half-step arithmetic below.
        float center = centerLeft;

        // The stock spot is centred horizontally and raised a quarter card above the 75 dp footer.
        FrameLayout.LayoutParams stockParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_close_deck).getLayoutParams();
        stockParams.height = cardHeight;
        stockParams.width = cardWidth;
        stockParams.bottomMargin = (int) (dp(75) + cardHeight * 0.25f);
        stockParams.leftMargin = centerLeft;

        FrameLayout.LayoutParams wasteParams = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_open_deck).getLayoutParams();
        wasteParams.height = cardHeight;
        wasteParams.width = cardWidth;
        wasteParams.bottomMargin = (int) (dp(75) + cardHeight * 0.25f);
        // The waste spot sits one and a half steps right of centre. Example: with width 181 and
        // gap 10, that is centerLeft + 286.5, cut to an int.
        wasteParams.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center + (cardWidth + cardGap));

        ////////////////////////////////////// Pyramid Row 1 //////////////////////////////////////

        FrameLayout.LayoutParams pyramidRow1Card1 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_1).getLayoutParams();
        // The three peak cards sit at the centre and three steps to either side, the outer two
        // shifted a further half gap; with width 181 and gap 10 that is 578 px from the centre.
        pyramidRow1Card1.leftMargin = (int) (center - cardGap / 2f - (cardWidth * 3 + cardGap * 3));

        ((FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_2).getLayoutParams()).leftMargin = centerLeft;

        FrameLayout.LayoutParams pyramidRow1Card3 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_3).getLayoutParams();
        pyramidRow1Card3.leftMargin = (int) (cardGap / 2f + center + (cardWidth * 3 + cardGap * 3));

        ////////////////////////////////////// Pyramid Row 2 //////////////////////////////////////

        FrameLayout.LayoutParams pyramidRow2Card4 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_4).getLayoutParams();
        // Row 2 places two cards under each peak, half a step either side of it.
        pyramidRow2Card4.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f) - (cardWidth * 3 + cardGap * 3));

        FrameLayout.LayoutParams pyramidRow2Card5 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_5).getLayoutParams();
        pyramidRow2Card5.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f) - (cardWidth * 2 + cardGap * 2));

        FrameLayout.LayoutParams pyramidRow2Card6 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_6).getLayoutParams();
        pyramidRow2Card6.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f));

        FrameLayout.LayoutParams pyramidRow2Card7 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_7).getLayoutParams();
        pyramidRow2Card7.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center);

        FrameLayout.LayoutParams pyramidRow2Card8 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_8).getLayoutParams();
        pyramidRow2Card8.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center + (cardWidth * 2 + cardGap * 2));

        FrameLayout.LayoutParams pyramidRow2Card9 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_9).getLayoutParams();
        pyramidRow2Card9.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center + (cardWidth * 3 + cardGap * 3));

        ////////////////////////////////////// Pyramid Row 3 //////////////////////////////////////

        FrameLayout.LayoutParams pyramidRow3Card10 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_10).getLayoutParams();
        // Row 3's nine cards sit one step apart from four steps left to four steps right of
        // centre, those off centre shifted half a gap outward.
        pyramidRow3Card10.leftMargin = (int) (center - cardGap / 2f - (cardWidth * 4 + cardGap * 4));

        FrameLayout.LayoutParams pyramidRow3Card11 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_11).getLayoutParams();
        pyramidRow3Card11.leftMargin = (int) (center - cardGap / 2f - (cardWidth * 3 + cardGap * 3));

        FrameLayout.LayoutParams pyramidRow3Card12 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_12).getLayoutParams();
        pyramidRow3Card12.leftMargin = (int) (center - cardGap / 2f - (cardWidth * 2 + cardGap * 2));

        FrameLayout.LayoutParams pyramidRow3Card13 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_13).getLayoutParams();
        pyramidRow3Card13.leftMargin = (int) (center - cardGap / 2f - (cardWidth + cardGap));

        ((FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_14).getLayoutParams()).leftMargin = centerLeft;

        FrameLayout.LayoutParams pyramidRow3Card15 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_15).getLayoutParams();
        pyramidRow3Card15.leftMargin = (int) (cardGap / 2f + center + (cardWidth + cardGap));

        FrameLayout.LayoutParams pyramidRow3Card16 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_16).getLayoutParams();
        pyramidRow3Card16.leftMargin = (int) (cardGap / 2f + center + (cardWidth * 2 + cardGap * 2));

        FrameLayout.LayoutParams pyramidRow3Card17 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_17).getLayoutParams();
        pyramidRow3Card17.leftMargin = (int) (cardGap / 2f + center + (cardWidth * 3 + cardGap * 3));

        FrameLayout.LayoutParams pyramidRow3Card18 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_18).getLayoutParams();
        pyramidRow3Card18.leftMargin = (int) (cardGap / 2f + center + (cardWidth * 4 + cardGap * 4));

        ////////////////////////////////////// Pyramid Row 4 //////////////////////////////////////

        FrameLayout.LayoutParams pyramidRow4Card19 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_19).getLayoutParams();
        // Row 4's ten cards sit half a step off a whole step, from four and a half steps left to
        // four and a half steps right of centre.
        pyramidRow4Card19.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f) - (cardWidth * 4 + cardGap * 4));

        FrameLayout.LayoutParams pyramidRow4Card20 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_20).getLayoutParams();
        pyramidRow4Card20.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f) - (cardWidth * 3 + cardGap * 3));

        FrameLayout.LayoutParams pyramidRow4Card21 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_21).getLayoutParams();
        pyramidRow4Card21.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f) - (cardWidth * 2 + cardGap * 2));

        FrameLayout.LayoutParams pyramidRow4Card22 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_22).getLayoutParams();
        pyramidRow4Card22.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f) - (cardWidth + cardGap));

        FrameLayout.LayoutParams pyramidRow4Card23 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_23).getLayoutParams();
        pyramidRow4Card23.leftMargin = (int) (center - (cardWidth / 2f + cardGap / 2f));

        FrameLayout.LayoutParams pyramidRow4Card24 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_24).getLayoutParams();
        pyramidRow4Card24.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center);

        FrameLayout.LayoutParams pyramidRow4Card25 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_25).getLayoutParams();
        pyramidRow4Card25.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center + (cardWidth + cardGap));

        FrameLayout.LayoutParams pyramidRow4Card26 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_26).getLayoutParams();
        pyramidRow4Card26.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center + (cardWidth * 2 + cardGap * 2));

        FrameLayout.LayoutParams pyramidRow4Card27 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_27).getLayoutParams();
        pyramidRow4Card27.leftMargin = (int) (cardWidth / 2f + cardGap / 2f + center + (cardWidth * 3 + cardGap * 3));

        FrameLayout.LayoutParams pyramidRow4Card28 = (FrameLayout.LayoutParams) findViewById(R.id.ts_iv_card_28).getLayoutParams();
        pyramidRow4Card28.leftMargin = (int) (center + (cardWidth / 2f + cardGap / 2f) + (cardWidth * 4 + cardGap * 4));
    }

    /**
     * Adds val and clamps at 0; for example, a score of 3 plus -5 becomes 0.
     */
    private void addScore(int val) {
        score = score + val;
        if (score < 0) {
            score = 0;
        }
        ((TextView) findViewById(R.id.ts_tvScoreValue)).setText("" + score);
    }

    /**
     * Saves the end-of-game records. A win pays twice the bet, so with the bet already taken that
     * is a net gain of one bet, and adds to the win count. On a win, the best score, time and move
     * count are updated when improved. A stored value of 0 for best time or best moves means no
     * record yet.
     */
    private void saveGameResult(boolean success) {

        // Pay out the win and count it
        if (success) {
            GamePreferences.setChips(GamePreferences.getChips() + (betAmount * 2));
            HomeScreen.pendingWinAmount += betAmount * 2;
            updateBetAndBalance();
            // Bumps the win counter stored under tripeaksSolitaireKey.
            GamePreferences.setIntByKeyOffset(PrefKeys.tripeaksSolitaireKey, GamePreferences.getIntByKeyOffset(PrefKeys.tripeaksSolitaireKey) + 1);

            // A win adds 0.2 to the level; the loss path in onGameWon adds 0.1.
            GamePreferences.setLevel(GamePreferences.getLevel() + 0.2f);
        }

        // The time timeTicker last saved is read on both outcomes, so the dialog can show it.
        bestTime = GamePreferences.getTime();

        if (!success) {
            return;
        }

        if (GamePreferences.getBestScoreTripeaks() < score) {
            GamePreferences.setBestScoreTripeaks(score);
        }

        if ((GamePreferences.getBestTimeTripeaks() == 0) || GamePreferences.getBestTimeTripeaks() > bestTime) {
            GamePreferences.setBestTimeTripeaks(bestTime);
        }

        if ((GamePreferences.getBestMoveTripeaks() == 0) || (GamePreferences.getBestMoveTripeaks() > moveCount)) {
            GamePreferences.setBestMoveTripeaks(moveCount);
        }
    }

    /**
     * Full reset before a new deal. It applies the same chip check as resetBoard, then clears
     * every play flag, with isDealing set to true so onResume won't relayout during the deal. It
     * also resets the sound index, hint and sound handlers, counters, history and all card views.
     */
    private void resetGameState() {
        if (betAmount > GamePreferences.getChips()) {
            HomeScreen.showAdOnResume = true;
            finishGame();
            return;
        }

        findViewById(R.id.ts_iv_card_close_deck).setVisibility(View.VISIBLE);
        findViewById(R.id.ts_iv_card_open_deck).setVisibility(View.VISIBLE);

        updateBetAndBalance();

        ((ViewGroup) findViewById(R.id.ts_frmParticalAnimation)).removeAllViews();
        findViewById(R.id.ts_tvNotification).setVisibility(View.INVISIBLE);

        gameWon = false;
        // Stays true until flipRemainingCards finishes in dealFirstWasteCard.
        isDealing = true;
        isDrawing = false;
        isPlacing = false;
        undoPressed = false;
        undoing = false;
        gameStarted = false;

        soundIndex = 0;

        clearHintCards();
        cancelAutoHint();
        cancelSoundReset();
// reset collections
        moveCount = 0;
        score = 0;
        ((TextView) findViewById(R.id.ts_tvMovesValue)).setText("" + moveCount);
        ((TextView) findViewById(R.id.ts_tvScoreValue)).setText("" + score);
        moveHistory.clear();
        moveHistory = new ArrayList<>();
        for (int i = 0; i < wastePile.size(); i++) {
            ViewGroup parent = (ViewGroup) wastePile.get(i).getParent();
            if (parent != null)
                parent.removeView(wastePile.get(i));
            wastePile.get(i).setVisibility(View.INVISIBLE);
        }
        wastePile = new ArrayList<>();
        for (int i = 0; i < stockPile.size(); i++) {
            ViewGroup parent = (ViewGroup) stockPile.get(i).getParent();
            if (parent != null)
                parent.removeView(stockPile.get(i));
            stockPile.get(i).setVisibility(View.INVISIBLE);
        }
        stockPile = new ArrayList<>();
        for (int i = 0; i < pyramidCards.size(); i++) {
            if (pyramidCards.get(i) != null) {
                ViewGroup parent = (ViewGroup) pyramidCards.get(i).getParent();
                if (parent != null) {
                    parent.removeView(pyramidCards.get(i));
                }
                pyramidCards.get(i).setVisibility(View.INVISIBLE);
            }
        }
        pyramidCards = new ArrayList<>();
    }

    /**
     * Runs when the auto-hint timer fires. It returns early if the game is won and a notice is
     * visible; otherwise it clears pending moves, lifts the stop flag and shows the static hint.
     */
    private void showAutoHint() {
        // Don't show hints if the game is won and the notification is already visible
        if (gameWon && findViewById(R.id.ts_tvNotification).getVisibility() == View.VISIBLE) {
            return;
        }

        pendingMoves.clear();
        pendingMoves = new ArrayList<>();

        stopped = false;
        showHint();
    }

    /**
     * Appends a HintTarget for each open pyramid card one rank away from the waste top, with king
     * and ace as neighbours, in slot order. It doesn't clear pendingMoves, so callers empty it
     * first, and it adds nothing when the waste is empty.
     */
    private void collectPlayableCards() {
        if (wastePile != null && wastePile.size() <= 0) {
            return;
        }
        CardView wasteCard = wastePile.get(wastePile.size() - 1);

        for (CardView currentPyramidCard : pyramidCards) {
            if (currentPyramidCard != null && currentPyramidCard.getisOpen()) {
                // Wrap-around cases: a pyramid king on a waste ace, or a pyramid ace on a waste
                // king.
                boolean isPyramidCardHigher = currentPyramidCard.getRank() == 13 && wasteCard.getRank() == 1;
                boolean isPyramidCardLower = wasteCard.getRank() == 13 && currentPyramidCard.getRank() == 1;
                if (wasteCard.getRank() + 1 == currentPyramidCard.getRank() || wasteCard.getRank() - 1 == currentPyramidCard.getRank()
                        || isPyramidCardHigher || isPyramidCardLower) {
                    pendingMoves.add(new HintTarget(currentPyramidCard));
                }
            }
        }
    }

    /**
     * Fades the notice in over 700 ms; it is made visible when the fade starts, so it doesn't
     * flash at full opacity first.
     */
    public void showNotification() {
        ObjectAnimator showT = ObjectAnimator.ofFloat(findViewById(R.id.ts_tvNotification), View.ALPHA, 0f, 1f);
        showT.setDuration(700);
        showT.setInterpolator(new LinearInterpolator());
        showT.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                findViewById(R.id.ts_tvNotification).setVisibility(View.VISIBLE);
            }
        });
        showT.start();
    }

    /**
     * Shows "Move n of m" with the numbers in yellow and flies the move's card to the waste. If
     * the sequence has been stopped, it hides the notice and clears the glows instead.
     */
    private void showHintMove(HintTarget move, int moveIndex) {
        if (!stopped) {
            animating = true;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);
            String firstTextPom = "Move " + moveIndex;
            String lastTextPom = " of " + chainLength;

            Spannable s1 = new SpannableString(firstTextPom);
            s1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), ("Move ").length(), firstTextPom.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            Spannable s2 = new SpannableString(lastTextPom);
            s2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), (" of ").length(), lastTextPom.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            Spanned fromHtml = (Spanned) TextUtils.concat(s1, s2);

            ((TextView) findViewById(R.id.ts_tvNotification)).setText(fromHtml, TextView.BufferType.SPANNABLE);
            findViewById(R.id.ts_tvNotification).setVisibility(View.VISIBLE);
            findViewById(R.id.ts_tvNotification).setAlpha(1f);

            animateHintCard(move.getCard());
        } else {
            animating = false;
            findViewById(R.id.ts_tvNotification).setVisibility(View.INVISIBLE);
            clearHintCards();
        }
    }

    /**
     * Runs a 10 s countdown that takes 2 points, never going below 0, and then starts another, so
     * the score keeps losing 2 every 10 s. This continues until stopTimer sets timerCancelled and
     * the next tick cancels the countdown. Each tick saves the time left for startHintTimer.
     */
    private void startPenaltyTimer() {
        // Every 10 seconds without a move costs 2 points
        countDownTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long l) {
                if (timerCancelled || timerFinished) {
                    cancel();
                    return;
                }
                remainingMillis = l;
            }

            @Override
            public void onFinish() {
                score = score - 2;
                if (score < 0) {
                    score = 0;
                }
                ((TextView) findViewById(R.id.ts_tvScoreValue)).setText("" + score);
                startPenaltyTimer();
            }
        }.start();
    }

    /**
     * Reverses a stock draw. It takes 5 points (never below 0), removes the card from the waste,
     * takes the listener off the current stock top, and puts the card back at index 0, closed. The
     * card flips face down in place in two 150 ms halves; then it becomes the tappable stock top,
     * the stock restacks over 100 ms and the callback runs.
     */
    private void undoDrawCard(CardView card, ActionCallback undoCallback) {
        addScore(-5);
        wastePile.remove(card);
        if (stockPile.size() > 0) {
            // Only index 0 may hold the stock listener, so the old top loses it before the
            // returned card takes that place.
            stockPile.get(0).setOnTouchListener(null);
        }
        stockPile.add(0, card);
        card.setIsOpen(false);
        card.bringToFront();

        ObjectAnimator firstHalf = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, 90f);
        firstHalf.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.showCardBack();
            }
        });
        ObjectAnimator secondHalf = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -90f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(firstHalf, secondHalf);
        animatorSet.setDuration(150);
        animatorSet.setInterpolator(new LinearInterpolator());

        //Animate both in sequence
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playSequentially(animatorSet);

        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.setOnTouchListener(stockClickListener);
                animateStockPile(100);
                if (undoCallback != null) {
                    undoCallback.onAction();
                }
            }
        });
        animatorSet2.start();
    }

    /**
     * First-deal entry from onCreate, run after the optional ad. It zeroes the score label, resets
     * the board and clock, cancels the handlers and deals a fresh shuffle.
     */
    private void updateCounterLabel() {
        ((TextView) findViewById(R.id.ts_tvScoreValue)).setText("0");
        resetBoard();
        resetTimer();
        cancelAutoHint();
        cancelSoundReset();
        restartGame(false);
    }

    /**
     * Reverses a pyramid play. It takes 20 points, puts the card back in its slot, marks it open,
     * clears the spin and slides it home in 200 ms. At the start, each source slot of its pairs
     * whose card is open is flipped down at 10 points each, mirroring playCardToWaste. Example:
     * undoing a play that turned up two cards takes 40 in all. At the end the card is tappable
     * again and the callback runs.
     */
    private void undoPlayCard(CardView card, ActionCallback undoCallback) {
        addScore(-20);
        wastePile.remove(card);
        pyramidCards.set(card.getCardIndex(), card);
        card.setIsOpen(true);
        card.bringToFront();

        float[] toPos = new float[]{pyramidViews[card.getCardIndex()].getX(), pyramidViews[card.getCardIndex()].getY()}; // pyramid slot position
        // Resets the 1080° spin from playCardToWaste, so a later play starts again from 0.
        card.setRotation(0f);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, toPos[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, toPos[1]);

        AnimatorSet moveSet = new AnimatorSet();
        moveSet.playTogether(moveX, moveY);
        moveSet.setDuration(200);
        moveSet.setInterpolator(new LinearInterpolator());

        moveSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.setOnTouchListener(pyramidClickListener);
                if (undoCallback != null) {
                    undoCallback.onAction();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (int i = 0; i < cardDependencies.get(card.getCardIndex()).getSourceCards().size(); i++) {
                    int parentCards = cardDependencies.get(card.getCardIndex()).getSourceCards().get(i);
                    if (pyramidCards.get(parentCards).getisOpen()) {
                        addScore(-10);
                        flipCardDown(pyramidCards.get(parentCards));
                    }
                }
            }
        });
        moveSet.start();
    }

    /**
     * Stops the clock by removing timeTicker, and through timerCancelled makes any penalty
     * countdown cancel itself at its next tick.
     */
    private void stopTimer() {
        timerCancelled = true;
        handler.removeCallbacks(timeTicker);
    }

    /**
     * Reads the newest history entry: "D" with "O" is undone as a draw and "T" with "O" as a
     * pyramid play. The entry itself is removed by the callback from undoLastMove.
     */
    private void undoMove(ActionCallback undoCallback) {
        if (!moveHistory.isEmpty()) {
            if (moveHistory.get(moveHistory.size() - 1).getLabel().equals("D") && moveHistory.get(moveHistory.size() - 1).getValue().equals("O")) {
                undoDrawCard(moveHistory.get(moveHistory.size() - 1).getCard(), undoCallback);
            } else if (moveHistory.get(moveHistory.size() - 1).getLabel().equals("T") && moveHistory.get(moveHistory.size() - 1).getValue().equals("O")) {
                undoPlayCard(moveHistory.get(moveHistory.size() - 1).getCard(), undoCallback);
            }
        }
    }

    /**
     * Zeroes the clock both in memory and in preferences, and resets the label to 00:00.
     */
    private void resetTimer() {
        elapsedMillis = 0;
        seconds = 0;
        minutes = 0;
        hours = 0;

        ((TextView) findViewById(R.id.ts_tvTimeValue)).setText("00:00");
        GamePreferences.setTime(0L);
    }

    /**
     * Ends the game once, guarded by gameWon, and handles both outcomes. It stops the clock, hint
     * and sound timers and disables hints, then after 800 ms counts empty slots. If all slots are
     * empty, it hides the deck spots and dealNewGame pays out, animates and opens the win dialog.
     * Otherwise the lost sound plays, saveGameResult(false) reads the time, the level rises by 0.1
     * and the loss dialog opens.
     */
    private void onGameWon() {
        if (gameWon) return;

        stopTimer();
        cancelAutoHint();
        cancelSoundReset();
        hintLayout.setEnabled(false);
        gameWon = true;

        if (gameHandler != null) {
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Count how many cards are removed from the tableau
                    int removedCount = 0;
                    for (int i = 0; i < pyramidCards.size(); i++) {
                        if (pyramidCards.get(i) == null) {
                            removedCount++;
                        }
                    }

                    // Check if all pyramid cards are removed
                    if (removedCount == pyramidCards.size()) {
                        findViewById(R.id.ts_iv_card_close_deck).setVisibility(View.INVISIBLE);
                        findViewById(R.id.ts_iv_card_open_deck).setVisibility(View.INVISIBLE);

                        dealNewGame(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showGameResult(true);
                            }
                        });
                    } else {
                        SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireLostSound);
                        clearHintCards();
                        resultShown = false;
                        cancelAutoHint();
                        cancelSoundReset();
                        stopTimer();
                        saveGameResult(false);
                        GamePreferences.setLevel(GamePreferences.getLevel() + 0.1f);
                        showGameResult(false);
                    }
                }
            }, 800);
        }
    }

    /**
     * Clears the stop flags and posts timeTicker after 60 ms; that first run already adds a full
     * second, then it repeats every second. Nothing starts once the game is won.
     */
    private void startTimer() {
        if (gameWon) return;

        timerCancelled = false;
        timerFinished = false;
        handler.postDelayed(timeTicker, 60);
    }

    /**
     * Reschedules the auto hint and fades out any notice on the way.
     */
    private void scheduleAutoHint(boolean restart) {
        scheduleAutoHintTimer(restart, true);
    }

    /**
     * Cancels any pending auto hint, fading the notice if hideHint is set, and the sound reset. If
     * restart is true, it schedules showAutoHint 10 s later on a new handler. Auto hints off or a
     * won game cancel without rescheduling.
     */
    private void scheduleAutoHintTimer(boolean restart, boolean hideHint) {
        if (GameUtils.isDebug)
            Log.d("timerStartAutoHint", "timerStartAutoHint: ");

        // If auto hint is not enabled or game is won, cancel auto hint timer
        if (!GamePreferences.isAutoHintsTs() || gameWon) {
            cancelAutoHintTimer(hideHint);
            cancelSoundReset();
            return;
        }

        // Before the first action nothing is cancelled or scheduled, so the board stays hint-free
        // until play begins.
        if (!gameStarted) return;

        cancelAutoHintTimer(hideHint);
        cancelSoundReset();

        // And after a while if nothing is pressed show auto hints
        if (restart) {
            autoHintHandler = new ActivityHandler(this, "autoHintHandler");
            autoHintHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GamePreferences.isAutoHintsTs()) {
                        showAutoHint();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Replaces any pending reset with a fresh 7 s one, so the placement sounds keep climbing while
     * cards are placed less than 7 s apart.
     */
    private void startSoundReset() {
        cancelSoundReset();
        soundResetHandler = new ActivityHandler(this, "soundResetHandler");
        soundResetHandler.runDelayed(new Runnable() {
            @Override
            public void run() {
                soundIndex = 0;
            }
        }, 7000);
    }

    private void cancelAutoHint() {
        cancelAutoHintTimer(true);
    }

    /**
     * Releases and nulls the auto-hint handler so its queued showAutoHint never runs.
     */
    private void cancelAutoHintTimer(boolean hideHint) {
        if (hideHint) {
            hideNotification();
        }

        if (autoHintHandler != null) {
            autoHintHandler.release();
            autoHintHandler.removeCallbacksAndMessages(null);
            autoHintHandler = null;
        }
    }

    private void cancelSoundReset() {
        if (soundResetHandler != null) {
            soundResetHandler.release();
            soundResetHandler.removeCallbacksAndMessages(null);
            soundResetHandler = null;
        }
    }

    ActivityHandler soundResetHandler;

    /**
     * Stops and clears any hint sequence. It zeroes the counters, empties pendingMoves and sets
     * stopped so a chained animateHintCard won't continue. It also removes the floating copy,
     * hides the notice at once, stops the glows and re-enables the hint button.
     */
    private void resetMoveState(boolean isStopped) {
        animating = false;
        moveIndex = 0;
        chainLength = 0;

        pendingMoves.clear();
        pendingMoves = new ArrayList<>();

        if (isStopped) {
            stopped = true;
        } else {
            stopped = false;
        }

        if (movingCard != null) {
            movingCard.clearAnimation();
            movingCard.setVisibility(View.INVISIBLE);
            if (movingCard.getParent() != null) {
                ((ViewGroup) movingCard.getParent()).removeView(movingCard);
            }
        }

        movingCard = null;
        findViewById(R.id.ts_tvNotification).setVisibility(View.INVISIBLE);
        clearHintCards();
        hintLayout.setEnabled(true);
    }

    /**
     * Restacks the stock like arrangeStockPile, fanned from the stock spot with index 0 on top,
     * but with a caller-chosen duration in ms.
     */
    public void animateStockPile(int moveDelay) {
        int currentCount = stockPile.size();

        float[] toPos = new float[]{stockView.getX(), stockView.getY()};
        ArrayList<Float> randomPositions = randomCardOffsets(currentCount);

        ObjectAnimator moveStockX, moveStockY;
        AnimatorSet animatorSet;

        // Start from the bottom of the stack for correct stacking order
        for (int i = currentCount - 1; i >= 0; i--) {
            CardView stockCard = stockPile.get(i);

            moveStockX = ObjectAnimator
                    .ofFloat(stockCard, View.X, toPos[0] + randomPositions.get(i))
                    .setDuration(moveDelay);
            moveStockY = ObjectAnimator
                    .ofFloat(stockCard, View.Y, toPos[1])
                    .setDuration(moveDelay);

            stockCard.bringToFront();

            // Play animations together
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveStockX, moveStockY);
            animatorSet.start();
        }
    }

    /**
     * Ranks 1, 11, 12 and 13 map to the localized ace, jack, queen and king; any other rank prints
     * as its number, so 7 gives "7".
     */
    public String rankName(int n) {
        if (n == 1) return getResources().getString(R.string.ace);
        if (n == 11) return getResources().getString(R.string.jack);
        if (n == 12) return getResources().getString(R.string.queen);
        if (n == 13) return getResources().getString(R.string.king);
        return "" + n;
    }

    /**
     * Re-enables the hint button and clears the glows at once, then fades the notice out over 500
     * ms and hides it.
     */
    public void hideNotification() {
        hintLayout.setEnabled(true);
        clearHintCards();

        ObjectAnimator hideT = ObjectAnimator.ofFloat(findViewById(R.id.ts_tvNotification), View.ALPHA, 1f, 0f);
        hideT.setDuration(500);
        hideT.setInterpolator(new LinearInterpolator());
        hideT.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.ts_tvNotification).setVisibility(View.INVISIBLE);
            }
        });
        hideT.start();
    }

    /**
     * Builds a separate copy of card from its key at the current card size, places it at position
     * and inserts it at index 0 of ts_frmInnerMain; the copy is also stored in movingCard. Setup
     * errors are logged, and the copy is still returned.
     */
    public CardView createMovingCard(CardView card, float[] position, boolean animate) {
        movingCard = new CardView(this);
        try {
            movingCard.setupCard(card.toKey(), cardHeight, cardWidth);
            movingCard.bringToFront();
            if (animate) {
                movingCard.setX(position[0]);
                movingCard.setY(position[1]);
            } else {
                movingCard.setX(position[0]);
                movingCard.setY(position[1]);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            movingCard.setLayoutParams(params);
            ((FrameLayout) findViewById(R.id.ts_frmInnerMain)).addView(movingCard, 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return movingCard;
    }

    /**
     * Builds a face-down card view for a card name at the current card size, places it on the
     * stock spot and adds it to ts_frmUserCards, then brings it to the front. Setup errors are
     * logged, and the view is still returned.
     */
    public CardView createStockCard(String fileName) {
        CardView cardView = new CardView(this);
        try {
            cardView.setupCard(fileName, cardHeight, cardWidth);
            cardView.showCardBack();
            cardView.setX(stockView.getX());
            cardView.setY(stockView.getY());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            cardView.setLayoutParams(params);
            ((FrameLayout) findViewById(R.id.ts_frmUserCards)).addView(cardView, 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cardView.bringToFront();
        return cardView;
    }

    /**
     * Applies a theme by API level, returns early if shouldStop says so, and reads the bet and
     * game type from the intent. It creates the card lists, deletes any old replay, sizes the
     * cards and lays out views before wiring listeners. A coin flip decides whether an ad plays
     * before the first deal; the main frame stays unresponsive until dealFirstWasteCard finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }


        super.onCreate(savedInstanceState);

        if (shouldStop()) {
            return;
        }

        setContentView(R.layout.activity_tripeaks_solitaire);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Intent intent = getIntent();

        betAmount = intent.getLongExtra("betValue", 0L);
        gameType = intent.getIntExtra("GameType", IdRanges.twentyThreeId);

        // Session total for the home screen: the bet is subtracted when a game starts and twice
        // the bet added on a win.
        HomeScreen.pendingWinAmount = 0L;

        cardCodes = new ArrayList<>();
        wastePile = new ArrayList<>();
        stockPile = new ArrayList<>();
        pyramidCards = new ArrayList<>();
        cardDependencies = new ArrayList<>();
        moveHistory = new ArrayList<>();

        isDealing = true;
        score = 0;
        moveCount = 0;

        updateBetAndBalance();

        if (GameUtils.isDebug)
            Log.d(logTag, "onCreate: " + betAmount);

        // No replay record remains until the first deal saves one, so before that the pause popup
        // offers no Replay.
        ReplayStorage.deleteReplay(this);
        computeCardSize();

        createGameHandler();
        initCardCodes();

        findCardViews();

        resizeBackground();
        layoutViews();
        setupListeners();

        Random random = new Random();
        // About half the launches show an ad first; either way updateCounterLabel starts the deal.
        if (random.nextBoolean()) {
            getAdHelper(this).showAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdComplete(boolean shown) {
                    super.onAdComplete(shown);
                    updateCounterLabel();
                }
            });
        } else {
            updateCounterLabel();
        }

        setInteractive(findViewById(R.id.frmMain), false);

        // When reward seconds were saved earlier, they are passed through
        // GameUtils.getFutureTimeSeconds and stored with setPlTom before the popup is created.
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }
        rewardManager = new MagicCoinPopup(SolitaireTripeaksPlaying.this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the clock, the penalty countdown through its flag, the auto hint and the sound reset,
     * and saves the reward seconds while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancelAutoHint();
        cancelSoundReset();
        stopTimer();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the reward countdown that onStop stopped.
        if (rewardManager != null) rewardManager.startCountdown();
    }

    /**
     * Restarts the clock, penalty countdown and auto hint if a game is in progress. After 700 ms,
     * unless a deal is animating, it recomputes the card size and moves pyramid, waste and stock
     * cards to the slot positions as they stand now.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (shouldStop()) return;

        resizeBackground();

        // isInForeground and the background music are handled through the base class and
        // SoundManager, so music is paused while this screen is shown.
        isInForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();

        if (gameStarted && !gameWon) {
            startTimer();
            startHintTimer();
            if (GameUtils.isDebug)
                Log.d("ROVAN__TAG", "onClick: 5");

            scheduleAutoHint(true);
        }

        if (gameHandler != null) {
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-layout the cards once the screen size is known again
                    if (!isDealing) {
                        computeCardSize();
                        layoutPyramidCards(true);
                        moveWasteToStock(true);
                        arrangeStockPile(true);
                    }
                }
            }, 700);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    public void DoNotClick(View view) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the reward seconds and stops the countdown; onRestart starts it again.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (rewardManager != null) rewardManager.cancelCountdown();
    }

    /**
     * Dispatches the footer buttons. Each one is guarded by the same 800 ms debounce on
     * lastClickTime, so a press within 800 ms of any other guarded press is ignored. Settings,
     * play and magic coin pause the clock and hints while their dialog is open and resume them on
     * close if a game has started. Hint plays the animated hint sequence.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.ts_linSetting) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            // A second settings dialog isn't stacked on one that is still showing.
            if (settingsDialog != null && settingsDialog.isShowing()) {
                return;
            }
            SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelSoundReset();
            stopTimer();
            // Cuts off any running hint animation before the dialog covers the board.
            resetMoveState(true);
            settingsDialog = new SettingsDialog(this)
                    .setOnCloseClick(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            if (gameStarted) {
                                startTimer();
                                startHintTimer();
                                if (GameUtils.isDebug)
                                    Log.d("ROVAN__TAG", "onClick: 10");

                                scheduleAutoHint(true);
                            }
                        }
                    })
                    .setOnHowToPlayClick(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            TutorialDialog tutorialDialog = new TutorialDialog(SolitaireTripeaksPlaying.this);
                            tutorialDialog.setDismissCallback(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    super.onUpdate();
                                    if (gameStarted) {
                                        startTimer();
                                        startHintTimer();
                                        if (GameUtils.isDebug)
                                            Log.d("ROVAN__TAG", "onClick: 11");

                                        scheduleAutoHint(true);
                                    }
                                }
                            });
                        }
                    });


        } else if (view.getId() == R.id.ts_linPlay) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (newDealDialog != null && newDealDialog.isShowing()) {
                return;
            }

            SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelSoundReset();
            stopTimer();
            resetMoveState(true);
            // Without a saved deal order the popup offers only new deal and leave; with one it
            // adds Replay, which redeals the same order through restoreDeck(true).
            if (ReplayStorage.loadReplay(this) == null) {
                newDealDialog = new PausePopup(this)
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (gameStarted) {
                                    startTimer();
                                    startHintTimer();
                                    if (GameUtils.isDebug)
                                        Log.d("ROVAN__TAG", "onClick: 12");

                                    scheduleAutoHint(true);
                                }
                            }
                        })
                        .setRandomDealListener(betAmount, getResources().getString(R.string.new_deal), new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGameState();
                                resetTimer();
                                cancelAutoHint();
                                cancelSoundReset();
                                restartGame(false);
                            }
                        })
                        .setLeaveListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (!isFinishing()) {
                                    HomeScreen.showWinLossOnResume = true;
                                    finishGame();
                                }
                            }
                        });
            } else {
                newDealDialog = new PausePopup(this)
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (gameStarted) {
                                    startTimer();
                                    startHintTimer();
                                    if (GameUtils.isDebug)
                                        Log.d("ROVAN__TAG", "onClick: 13");

                                    scheduleAutoHint(true);
                                }
                            }
                        })
                        .setRandomDealListener(betAmount, getResources().getString(R.string.new_deal), new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGameState();
                                resetTimer();
                                cancelAutoHint();
                                cancelSoundReset();
                                // These branches make the main frame unresponsive right away;
                                // dealFirstWasteCard makes it responsive again when the new deal
                                // is ready.
                                setInteractive(findViewById(R.id.frmMain), false);
                                restartGame(false);
                            }
                        })
                        .setReplayListener(betAmount, new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGameState();
                                resetTimer();
                                cancelAutoHint();
                                cancelSoundReset();
                                setInteractive(findViewById(R.id.frmMain), false);
                                restartGame(true);
                            }
                        })
                        .setLeaveListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (!isFinishing()) {
                                    HomeScreen.showWinLossOnResume = true;
                                    finishGame();
                                }
                            }
                        });
            }
        } else if (view.getId() == R.id.ts_linMagicCoin) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            cancelAutoHint();
            cancelSoundReset();
            stopTimer();
            resetMoveState(true);

            SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireBtnClickSound);
            rewardManager.showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            if (gameStarted) {
                                startTimer();
                                startHintTimer();
                                if (GameUtils.isDebug)
                                    Log.d("ROVAN__TAG", "onClick: 14");

                                scheduleAutoHint(true);
                            }
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int amount, boolean isClaimFree) {
                            if (gameStarted) {
                                startTimer();
                                startHintTimer();
                                if (GameUtils.isDebug)
                                    Log.d("ROVAN__TAG", "onClick: 15");

                                scheduleAutoHint(true);
                            }
                            playSound(SoundManager.coinSound);
                            GamePreferences.setChips(GamePreferences.getChips() + amount);
                            updateBetAndBalance();
                            if (GamePreferences.getSetMagicIndex() == 3) {
                                GamePreferences.setMagicIndex(0);
                            } else {
                                GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                            }
                        }
                    });

        } else if (view == hintLayout && !gameWon && !animating && !undoPressed) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(SolitaireTripeaksPlaying.this).playSound(SoundManager.solitaireBtnClickSound);

            clearHintCards();

            // Asking for a hint counts as the first action: the clock starts and the bet is taken.
            if (!gameStarted) {
                startTimer();
                gameStarted = true;
                startPenaltyTimer();
                GamePreferences.setIntByKey(PrefKeys.tripeaksSolitaireKey, GamePreferences.getIntByKey(PrefKeys.tripeaksSolitaireKey) + 1);
                HomeScreen.pendingWinAmount -= betAmount;
                GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                updateBetAndBalance();
            }

            // Stops any hint in progress, then clears the stop flag so the new sequence can play.
            resetMoveState(true);

            pendingMoves.clear();
            pendingMoves = new ArrayList<>();

            stopped = false;
            showHintSequence(false);
            if (GameUtils.isDebug)
                Log.d("ROVAN__TAG", "onClick: 16");

            // Restarts the 10 s auto-hint countdown without fading out the notice this press just
            // showed.
            scheduleAutoHintTimer(true, false);
        }
    }

    /**
     * Wraps one playable pyramid card for pendingMoves.
     */
    public class HintTarget {
        private CardView card;

        public HintTarget(CardView c) {
            this.card = c;
        }

        public CardView getCard() {
            return card;
        }
    }
}
