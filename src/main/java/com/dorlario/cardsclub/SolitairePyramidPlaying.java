package com.dorlario.cardsclub;
import android.animation.AnimatorSet;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import java.util.ArrayList;

import app.ui.MagicCoinPopup;
import app.solitaire.SolitaireCardView;
import app.solitaire.MeldPair;
import app.solitaire.PyramidSnapshot;
import pyramid.help.SettingsDialog;

import app.dialogs.ScorecardPopup;

import utility.GamePreferences;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    private boolean awaitingAd = false;
    private int bestTime;
    int cardCount;
    private float cardAspectRatio = 0.649f;
    /**
     * Each entry records the card that moved, where it went, and the type strings of both ends.
     * Undo reads entries back from moveHistory.
     */
    public class CardMove {
        private SolitaireCardView firstCard;
        private SolitaireCardView destination;
        private String firstType;
        private String destTag;

        public CardMove(SolitaireCardView Card, SolitaireCardView second, String firstType, String secondType) {
            this.firstCard = Card;
            this.destination = second;
            this.firstType = firstType;
            this.destTag = secondType;
        }

        public SolitaireCardView getFirstCard() {
            return this.firstCard;
        }

        public String getFirstType() {
            return this.firstType;
        }

        public SolitaireCardView getDestination() {
            return this.destination;
        }

        public String getDestTag() {
            return this.destTag;
        }
    }

    private int cardSpacing;
    SolitaireCardView currentCard;
    private int score;
    private ImageView stockView;
    private ImageView wasteView;
    private ImageView stockEmptyView;
    private ImageView wasteEmptyView;
    private int cardSpacing2Default = 10;
    private boolean drawAnimating = false;
    private boolean drawLocked = false;

    boolean isInputEnabled = true;
    private int cardHeight;
    AnimatorSet glowAnimator;
    private int cardSpacing2;
    AnimatorSet highlightAnimator;
    ArrayList<SolitaireCardView> highlightedCards;
    private int cardWidth;
    CountDownTimer countDownTimer;
    long betAmount;
    private boolean adInProgress = false;
    MagicCoinPopup coinManager;
    private ImageView[] pileViews;
    private ImageView[] handViews;
    private ImageView[] foundationViews;
    private boolean isAnimating = false;
    private boolean isAnimating2 = false;
    private boolean isPaused = false;
    AdView adBanner;
    private boolean gameEnding = false;
    private ImageView[] iSlotViews;
    private ImageView[] faceViews;
    private ImageView[] kSlotViews;
    int moveCount;
    private ArrayList<String> cardCodes;
    private ArrayList<SolitaireCardView> wasteCards;
    public static ActivityHandler delayedRunner;
    private ArrayList<SolitaireCardView> stockCards;
    private ArrayList<SolitaireCardView> pyramidCards;
    private ArrayList<SolitaireCardView> exposedCards;
    private ArrayList<SolitaireCardView> pyramidCards2;
    private ArrayList<MeldPair> moveHistory2;
    private ImageView[] slotViews;
    private ImageView[] cardSlotViews;
    private ImageView[][] pyramidRows;
    private ArrayList<PyramidSnapshot> cardLinks;
    private LinearLayout boardLayout;
    private LinearLayout bottomRowLayout;
    int hours;
    app.dialogs.NoMoreMovesDialog engine;
    app.dialogs.PausePopup gameDialog;
    boolean isDragging = false;

    ScorecardPopup adRequestHolder;

    private long pauseOffset = 0;
    int cardsDealt2;
    SettingsDialog cardHelper;
    private SolitaireCardView lastCard = null;

    int drawsLeft;
    private boolean isHintShown;
    int hintCount;
    int undoCount;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    boolean autoHintEnabled = false;
    // Ticks once a second: stores the elapsed time and shows it as [hh:]mm:ss
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // moveCount, cardCount and hours hold seconds, minutes and hours here, whatever their
            // names say. Every value comes from the running elapsedTime, so a skipped tick does
            // not drift the display.
            SolitairePyramidPlaying Common = SolitairePyramidPlaying.this;
            Common.elapsedTime += 1000;
            Common.moveCount = (int) (SolitairePyramidPlaying.this.elapsedTime / 1000);
            // Minutes and hours must be taken from the full totals before the modulo lines below
            // cut them down. Moving the `%= 60` steps earlier would leave hours stuck at zero. For
            // example, 3,725,000 ms gives 3725 s and 62 min, so the clock shows 1 h, 2 min and 5 s
            // as "01:02:05".
            Common.cardCount = SolitairePyramidPlaying.this.moveCount / 60;
            Common.hours = SolitairePyramidPlaying.this.cardCount / 60;
            Common.cardCount %= 60;
            Common.moveCount %= 60;
            // The time is saved on every tick, so a stored game resumes from at most one second
            // behind.
            GamePreferences.setElapsedTime(SolitairePyramidPlaying.this.elapsedTime);
            // Below one hour the hours field is dropped, so 62 s shows as "01:02".
            if (SolitairePyramidPlaying.this.hours == 0) {
                ((TextView) SolitairePyramidPlaying.this.findViewById(R.id.ps_tvTimeValue)).setText(String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.cardCount)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.moveCount)}));
                // The task schedules its own next run. It keeps ticking until it is removed from
                // the handler, and posting it twice would double the clock speed.
                SolitairePyramidPlaying.this.handler.postDelayed(this, 1000);
                return;
            }
            ((TextView) SolitairePyramidPlaying.this.findViewById(R.id.ps_tvTimeValue)).setText(String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.hours)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.cardCount)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.moveCount)}));
            SolitairePyramidPlaying.this.handler.postDelayed(this, 1000);
        }
    };
    long elapsedTime = 0;
    /**
     * This handler binds to the thread that builds the activity. That is the UI thread, so
     * timerTask can touch views directly.
     */
    Handler handler = new Handler();
    private boolean isPaused2 = false;
    private boolean gameOver = false;
    int currentLevel;
    long startTime;
    private long remainingTime;
    ActivityHandler hintHandler;
    ActivityHandler autoHintTimer;
    int[] levelSteps;
    boolean isHintShown2;
    boolean isBusy;

    long animDuration = 650;
    {
        this.drawsLeft = 5;
        this.hintCount = 0;
        this.undoCount = 0;
        this.startTime = 0;
        this.remainingTime = 10000;
        // The three step values stay in ascending order. currentLevel starts at 0, the first of
        // them.
        this.levelSteps = new int[]{1, 3, 5};
        this.currentLevel = 0;
        this.isBusy = false;
        this.isHintShown2 = false;
    }
    private boolean isFinished = false;
    private boolean isResuming = false;

}
