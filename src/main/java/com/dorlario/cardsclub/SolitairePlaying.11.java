package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.GameState;
import cards4.PlayingCardView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

public class SolitairePlaying extends BaseGameActivity implements
        View.OnClickListener {
    Vibrator vibrator;
    ImageView stockView;
    CountDownTimer timer;
    ArrayList<PlayingCardView> highlightedCards;
    private boolean isPaused = false;
    boolean isFinished = false;
    private boolean isAutoMoving = false;
    private boolean isStopped = false;
    /**
     * Remaining countdown in milliseconds; onTick writes the time left back here, so a restarted
     * timer resumes from where the last one stopped instead of from the full 10000.
     */
    private long animDuration2 = 10000;

    long startTime = 0;
    ArrayList<GameState> moveHistory = new ArrayList<GameState>();
    ArrayList<PileView> hintData = new ArrayList<PileView>();
    ArrayList<PileView> wastePiles = new ArrayList<PileView>();
    ArrayList<PileView> foundationPiles = new ArrayList<PileView>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<PlayingCardView>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<PlayingCardView>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<SolitairePlaying.FoundationPile, ArrayList<PlayingCardView>>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>>();
    boolean isFlipping = false;
    boolean cardsLocked = false;
    long animDuration;
    public static int cardWidth = scaleDp(49);
    /**
     * Card height keeps a 49:76 width-to-height ratio to the width; with a width of 49 this gives
     * 76, and integer division rounds down for other widths.
     */
    public static int cardHeight = 76 * cardWidth / 49;
    ArrayList<PlayingCardView> pendingCards;
    int deckIndex;
    ArrayList<PlayingCardView> deckCards;
    public static int score = 0;
    int moveCount2;
    private int displayScaleX;
    private int animationDelay3;
    String logTag;
    final View.OnTouchListener cardTouchListener;
    Path animPath;

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    };

    public enum Column {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    };

    /**
     * Moves every foundation card onto its ace slot view. Each card gets its own 100 ms animation,
     * or 0 ms when isAnimate is false, and each card's face or back is re-applied from its open
     * state.
     */
    private void animateFoundations(final boolean isAnimate,
                                    final boolean isBringToFront) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null && foundations.get(f).size() > 0) {

                float finalX[] = new float[2];
                if (f == FoundationPile.ONE) {
                    finalX[0] = findViewById(R.id.ivAce1).getX();
                    finalX[1] = findViewById(R.id.ivAce1).getY();
                } else if (f == FoundationPile.TWO) {
                    finalX[0] = findViewById(R.id.ivAce2).getX();
                    finalX[1] = findViewById(R.id.ivAce2).getY();
                } else if (f == FoundationPile.THREE) {
                    finalX[0] = findViewById(R.id.ivAce3).getX();
                    finalX[1] = findViewById(R.id.ivAce3).getY();
                } else if (f == FoundationPile.FOUR) {
                    finalX[0] = findViewById(R.id.ivAce4).getX();
                    finalX[1] = findViewById(R.id.ivAce4).getY();
                }

                for (int i = 0; i < foundations.get(f).size(); i++) {

                    ObjectAnimator xAnim = ObjectAnimator.ofFloat(
                            foundations.get(f).get(i), View.X, finalX[0]);
                    ObjectAnimator yAnim = ObjectAnimator.ofFloat(
                            foundations.get(f).get(i), View.Y, finalX[1]);
                    // Cards are brought to front in list order, so the last card in each
                    // foundation ends up on top.
                    if (isBringToFront)
                        foundations.get(f).get(i).bringToFront();
                    if (foundations.get(f).get(i).getisOpen())
                        foundations.get(f).get(i).showFront();
                    else
                        foundations.get(f).get(i).showBack();
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(xAnim, yAnim);
                    if (isAnimate) {
                        set.setDuration(100);
                    } else {
                        set.setDuration(0);
                    }
                    set.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    set.start();
                }
            }
        }
    }

    /**
     * The build*Path methods fill animPath inside frmPathAnimView, shrunk by one card width and
     * half a card height so a card following the path stays inside the view. In landscape,
     * coordinates are offset by the view's window position; in portrait they are shifted down by
     * 2.2 card heights instead.
     */
    private void buildDiamondPath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // The arrow shape has a half-thickness of width/2.5/2 and a tip reach of width/2.5.
            // For example, a width of 500 gives a reach of 200 and a shaft half-height of 100
            // around the centre.
            animPath.moveTo(pos[0] + width / 2f - width / 2.5f, pos[1]
                    + height / 2f - width / 2.5f / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f
                    - width / 2.5f / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f
                    - width / 2.5f);
            animPath.lineTo(pos[0] + width / 2f + width / 2.5f, pos[1] + height
                    / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f + width
                    / 2.5f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f
                    + width / 2.5f / 2f);
            animPath.lineTo(pos[0] + width / 2f - width / 2.5f, pos[1]
                    + height / 2f + width / 2.5f / 2f);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(width / 2f - width / 2.5f, height / 2f
                    - width / 2.5f / 2f + h);
            animPath.lineTo(width / 2f, height / 2f - width / 2.5f / 2f + h);
            animPath.lineTo(width / 2f, height / 2f - width / 2.5f + h);
            animPath.lineTo(width / 2f + width / 2.5f, height / 2f + h);
            animPath.lineTo(width / 2f, height / 2f + width / 2.5f + h);
            animPath.lineTo(width / 2f, height / 2f + width / 2.5f / 2f + h);
            animPath.lineTo(width / 2f - width / 2.5f, height / 2f
                    + width / 2.5f / 2f + h);
            animPath.close();
        }
    }

    private void handleInvalidMove(PlayingCardView card) {


        boolean isMoveValid = false;
        // With pending cards (a dragged run), only tableau targets are checked; a run is never
        // tested against the foundations.
        if (pendingCards.size() > 0) {
            for (Column column : Column.values()) {
                if (tableauPiles.get(column) != null) {
                    if (canPlaceOnPile(tableauPiles.get(column), card)) {
                        isMoveValid = true;
                        break;
                    }
                }
            }
        } else {
            // An ace that is not yet on any foundation is always a valid move, because it can
            // start an empty foundation.
            if (card.getRank() == 1) {
                if (!isUniqueInFoundation(card)) {
                    for (Column column : Column.values()) {
                        if (tableauPiles.get(column) != null) {
                            if (canPlaceOnPile(tableauPiles.get(column), card)) {
                                isMoveValid = true;
                                break;
                            }
                        }
                    }
                    // isUniqueInFoundation returned false a few lines above, so this condition
                    // never holds for an ace; only the tableau check can make it valid here.
                    if (canGoToFoundation(card) && isUniqueInFoundation(card)) {
                        isMoveValid = true;
                    }
                } else {
                    isMoveValid = true;
                }
            } else {
                for (Column column : Column.values()) {
                    if (tableauPiles.get(column) != null) {
                        if (canPlaceOnPile(tableauPiles.get(column), card)) {
                            isMoveValid = true;
                            break;
                        }
                    }
                }
                if (canGoToFoundation(card) && isUniqueInFoundation(card)) {
                    isMoveValid = true;
                }
            }
        }

        // Shake, sound and vibration happen only when the wrong-move feedback setting is on; with
        // it off, an invalid move is silent and the click sound is not played either.
        if (!isMoveValid && GamePreferences.isWrongMoveFeedbackOn()) {
            SoundManager.getInstance(this).playSound(
                    SoundManager.solitaireShakeSound);
            // cardsLocked is set here but not cleared in this method, so whatever unlocks the
            // cards must run once the shake animation ends.
            cardsLocked = true;
            // While a run is being moved, every card in it shakes and the phone vibrates once per
            // card; otherwise only the touched card shakes.
            if (isFlipping) {
                for (int i = 0; i < pendingCards.size(); i++) {
                    if (GamePreferences.isVibrationOn()) {
                        vibrator.vibrate(50);
                    }
                    Animation bounceAnimation = AnimationUtils
                            .loadAnimation(this,
                                    R.anim.wrongcardpress);
                    pendingCards.get(i).startAnimation(bounceAnimation);
                }
            } else {
                if (GamePreferences.isVibrationOn()) {
                    vibrator.vibrate(50);
                }
                Animation bounceAnimation = AnimationUtils.loadAnimation(
                        this, R.anim.wrongcardpress);
                card.startAnimation(bounceAnimation);
            }
        } else {
            SoundManager.getInstance(this).playSound(
                    SoundManager.solitaireCardClickSound);
        }

    }

    private void buildCirclePath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // The circle radius is width/2.5. For example, a width of 500 gives a radius of 200
            // around the centre.
            animPath.addCircle(pos[0] + width / 2f, pos[1] + height / 2f,
                    width / 2.5f, Path.Direction.CW);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.addCircle(width / 2f, height / 2f + h, width / 2.5f,
                    Path.Direction.CW);
            animPath.close();

        }
    }

    /**
     * Returns false if any foundation already holds a card with the same suit and rank, which
     * keeps a card from being counted twice.
     */
    private boolean isUniqueInFoundation(PlayingCardView card2) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null && foundations.get(f).size() > 0) {
                for (int i = 0; i < foundations.get(f).size(); i++) {
                    if (foundations.get(f).get(i).getSuit()
                            .contentEquals(card2.getSuit())
                            && foundations.get(f).get(i).getRank() == card2
                            .getRank()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void buildRhombusPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // The rhombus spans the whole reduced area, with corners at the midpoint of each edge.
            animPath.moveTo(pos[0] + width / 2f, pos[1] + 0);
            animPath.lineTo(pos[0] + width, pos[1] + height / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height);
            animPath.lineTo(pos[0] + 0, pos[1] + height / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + 0);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(width / 2f, 0 + h);
            animPath.lineTo(width, height / 2f + h);
            animPath.lineTo(width / 2f, height + h);
            animPath.lineTo(0, height / 2f + h);
            animPath.lineTo(width / 2f, 0 + h);
            animPath.close();
        }
    }

    /**
     * Removes at most one matching card from each foundation. Removing an ace also drops that
     * foundation's key, so the pile counts as empty and get() returns null for it.
     */
    private void removeFromFoundation(PlayingCardView card2) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null) {
                for (int i = 0; i < foundations.get(f).size(); i++) {
                    if (PlayingCardView.isSameCard(foundations.get(f).get(i),
                            card2)) {
                        foundations.get(f).remove(i);
                        if (card2.getRank() == 1) {
                            foundations.remove(f);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void refreshBoard() {
        startAutoComplete2();
    }

    private void buildHeartPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // Two cubic curves meet at the top notch (height/5) and at the bottom point (4/5 of
            // the height) to form a heart.
            animPath.moveTo(pos[0] + width / 2f, pos[1] + height / 5f);
            animPath.cubicTo(pos[0] + width * 9f / 10f, pos[1] + 0, pos[0]
                            + width * 10f / 10f, pos[1] + height * 2f / 5f,
                    pos[0] + width / 2f, pos[1] + height * 4f / 5f);
            animPath.cubicTo(pos[0] + 0, pos[1] + height * 2f / 5f, pos[0]
                            + width * 1f / 10f, pos[1] + 0, pos[0] + width / 2f,
                    pos[1] + height / 5f);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(width / 2f, height / 5f + h);
            animPath.cubicTo(width * 9f / 10f, 0 + h, width * 10f / 10f,
                    height * 2f / 5f + h, width / 2f, height * 4f / 5f + h);
            animPath.cubicTo(0, height * 2f / 5f + h, width * 1f / 10f, 0 + h,
                    width / 2f, height / 5f + h);
            animPath.close();
        }
    }

    /**
     * Like removeFromFoundation, but first appends the matched card to the given list. Removing an
     * ace drops the foundation entry altogether.
     */
    private void moveFromFoundation(PlayingCardView card2,
                                    ArrayList<PlayingCardView> cards) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null) {
                for (int i = 0; i < foundations.get(f).size(); i++) {
                    if (PlayingCardView.isSameCard(foundations.get(f).get(i),
                            card2)) {
                        cards.add(foundations.get(f)
                                .get(i));
                        foundations.get(f).remove(i);
                        if (card2.getRank() == 1) {
                            foundations.remove(f);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Picks one of two layout setups according to the layout preference.
     */
    private void refreshMode() {
        if (GamePreferences.isNewLayout()) {
            setUpLayout();
        } else {
            setUpLayout2();
        }
    }

    private void buildHexagonPath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            double x = 0, y = 0;
            // Six vertices are placed 60 degrees apart. Both axes use width/2 as the radius, so
            // the hexagon is regular and may extend past the area vertically when the height is
            // less than the width.
            for (int i = 0; i < 6; i++) {
                x = (width / 2.0) + ((width / 2.0) * Math.cos(Math.toRadians(i * 60)));
                y = (height / 2.0) + ((width / 2.0) * Math.sin(Math.toRadians(i * 60)));
                if (i == 0)
                    animPath.moveTo((float) x + pos[0], (float) y + pos[1]);
                else
                    animPath.lineTo((float) x + pos[0], (float) y + pos[1]);
            }
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            double x = 0, y = 0;
            for (int i = 0; i < 6; i++) {
                x = (width / 2.0) + ((width / 2.0) * Math.cos(Math.toRadians(i * 60)));
                y = (height / 2.0) + ((width / 2.0) * Math.sin(Math.toRadians(i * 60)));
                if (i == 0)
                    animPath.moveTo((float) x, (float) y + h);
                else
                    animPath.lineTo((float) x, (float) y + h);
            }
            animPath.close();

        }
    }

    private void startTimer() {
        if (!isFinished && !isPaused) {
            // Ticks once per second; does nothing when the game is finished or paused, and each
            // call replaces the previous timer reference without cancelling it.
            timer = new CountDownTimer(animDuration2, 1000) {

                public void onTick(long millisUntilFinished) {
                    // A running auto-move or a stop request cancels the countdown on its next
                    // tick, leaving animDuration2 at the last value it recorded.
                    if (isAutoMoving || isStopped) {
                        cancel();
                    } else {
                        animDuration2 = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    // Each expiry costs 2 points, and the score is held at 0 rather than going
                    // negative.
                    score = score - 2;
                    if (score < 0)
                        score = 0;
                    ((TextView) findViewById(R.id.tvScoreValue))
                            .setText(score + "");
                    cancel();
                    // The score label is updated before onTimerFinished runs, so that handler sees
                    // the reduced score.
                    onTimerFinished();
                }
            }.start();
        }
    }

    /**
     * If auto-complete takes over, the board is left disabled. Otherwise hints are rebuilt, and
     * any foundation-bound moves found start auto-complete before the main view is re-enabled.
     */
    private void enableBoard() {
        if (checkAutoComplete())
            return;
        buildHints();
        if (foundationPiles.size() > 0) {
            startAutoComplete();
        } else {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "enableDisableView true 3787");
            enableDisableView(findViewById(R.id.frmMain), true);
        }
    }

    private void buildOctagonPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            double x = 0, y = 0;
            // Eight vertices are placed 45 degrees apart, with the same width-based radius on both
            // axes as the hexagon.
            for (int i = 0; i < 8; i++) {
                x = (width / 2.0)
                        + ((width / 2.0) * Math.cos(Math.toRadians(i * 45)));
                y = (height / 2.0)
                        + ((width / 2.0) * Math.sin(Math.toRadians(i * 45)));
                if (i == 0)
                    animPath.moveTo((float) x + pos[0], (float) y + pos[1]);
                else
                    animPath.lineTo((float) x + pos[0], (float) y + pos[1]);
            }
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            double x = 0, y = 0;
            for (int i = 0; i < 8; i++) {
                x = (width / 2.0)
                        + ((width / 2.0) * Math.cos(Math.toRadians(i * 45)));
                y = (height / 2.0)
                        + ((width / 2.0) * Math.sin(Math.toRadians(i * 45)));
                if (i == 0)
                    animPath.moveTo((float) x, (float) y + h);
                else
                    animPath.lineTo((float) x, (float) y + h);
            }
            animPath.close();

        }
    }

    /**
     * No lower bound is applied here, unlike the timer penalty, so a negative n can drive the
     * score below zero.
     */
    private void addScore(int n) {
        score = score + n;
        ((TextView) findViewById(R.id.tvScoreValue)).setText(score + "");
    }

    /**
     * Enabling toggles only the stock view and the foundation cards' touch listener; tableau and
     * waste cards are not touched here.
     */
    private void setBoardInteractive(boolean b) {
        stockView.setEnabled(b);
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null && foundations.get(f).size() > 0) {
                for (PlayingCardView card : foundations.get(f)) {
                    card.setOnTouchListener(b ? cardTouchListener : null);
                }
            }
        }
    }
}
