package com.dorlario.cardsclub;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.solitaire.ReplayStorage;

import ui.dialogs.MessagePopup;
import app.dialogs.ScorecardPopup;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.TextViewOutline;
import utility.PrefKeys;
import utility.SoundManager;
import utility.IdRanges;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler delayedRunner;

    private int bestTime;
    private int score;
    private boolean isBusy;
    private ImageView clickDeckView;
    private LinearLayout bottomRowLayout;
    app.dialogs.PausePopup gameDialog;
    int secs;
    pyramid.help.SettingsDialog cardHelper;
    int cardsDealt;
    long betAmount;
    MagicCoinPopup coinManager;
    private ImageView[] hSlotViews;
    AdView adBanner;
    private ImageView[] iSlotViews;
    private ImageView[] jSlotViews;
    private ImageView[] kSlotViews;
    private ImageView[] slotViews;
    private ImageView[] faceViews;

    private ArrayList<java.lang.String> cardCodes;
    private ArrayList<app.solitaire.SolitaireCardView> wasteCards;
    private ArrayList<app.solitaire.SolitaireCardView> stockCards;
    private ArrayList<app.solitaire.SolitaireCardView> pyramidCards;
    private ArrayList<app.solitaire.SolitaireCardView> exposedCards;
    private ArrayList<app.solitaire.SolitaireCardView> pyramidCards2;
    private ArrayList<app.solitaire.MeldPair> moveHistory2;
    private ArrayList<app.solitaire.PyramidSnapshot> cardLinks;
    MessagePopup messagePopup;
    ScorecardPopup scorecardPopup;

    private boolean drawLocked = false;
    private boolean awaitingAd = false;

    boolean isHintShown = false;
    int undoCount = 0;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    boolean autoHintEnabled = false;
    long elapsedTime = 0L;
    private boolean isPaused2 = false;
    private boolean drawAnimating = false;
    private boolean adInProgress = false;
    private boolean isAnimating2 = false;
    private boolean isPaused = false;
    private boolean gameEnding = false;
    boolean isInputEnabled = true;
    private boolean isClickLocked = false;

    void loadBannerAd() {

        if (isFinishing() || GamePreferences.isAdsRemoved() || !GamePreferences.isNetworkConnected(this))
            return; // No Internet

        if (adBanner == null)
            return;

        adBanner.loadAd(new AdRequest.Builder().build());
        adBanner.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adBanner.setTag(false);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adBanner.setTag(true);
                // A load can finish after focus is lost. In that case it is paused at once so it
                // does not stay visible behind dialogs.
                if (hasWindowFocus()) resumeBannerAd();
                else pauseBannerAd();
            }
        });
    }

    public void pauseBannerAd() {
        // The tag is set only by the listener, so this unboxing assumes a load has already
        // finished or failed. A banner still null-tagged would throw here.
        if (adBanner != null && (boolean) adBanner.getTag()) {
            adBanner.pause();
            adBanner.setVisibility(View.INVISIBLE);
            // The banner is destroyed, not just hidden, and its tag is reset to false. The next
            // resumeBannerAd therefore calls loadBannerAd again instead of resuming it.
            adBanner.destroy();
            adBanner.setTag(false);
        }
    }

    public void resumeBannerAd() {
        if (!GamePreferences.isNetworkConnected(this)) {
            // With no network the banner is destroyed but its tag is left unchanged.
            if (adBanner != null) adBanner.destroy();
            return; // No Internet
        }

        if (adBanner != null && (boolean) adBanner.getTag()) {
            adBanner.resume();
            adBanner.setVisibility(View.VISIBLE);
        } else {
            loadBannerAd();
        }
    }

    @Override
    public void onClick(View view) {

        // This lock comes first, so even the settings and pause buttons are ignored while it is
        // set.
        if (isClickLocked) return; // Ignore all clicks

        int viewId = view.getId();
        if (viewId == R.id.ps_btn_draw || viewId == R.id.ps_iv_card_close_deck) {

            // The draw is blocked during pause and animation, and while an earlier draw is still
            // pending.
            if (!isInputEnabled || isPaused || isAnimating2 || adInProgress) return;

            if (stockCards.size() != 0 || wasteCards.size() != 0) {
                SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

                // --- Penalty timer start ---
                if (!autoHintEnabled) {
                    // The first draw or reset of a deal starts the timers, counts one more play
                    // under the pyramid key, and takes the bet from both the session delta and the
                    // saved high score. Later taps skip this block because autoHintEnabled stays
                    // true.
                    scheduleNextCheck();
                    autoHintEnabled = true;
                    startPenaltyTimer(); // Start coin penalty timer on first draw
                    GamePreferences.setIntByKey(PrefKeys.pyramidSolitaireKey,
                            GamePreferences.getIntByKey(PrefKeys.pyramidSolitaireKey) + 1);
                    // The same bet is subtracted from the delta and from the stored high score.
                    // Any refund or payout has to change both to keep them matching.
                    HomeScreen.coinsDelta -= betAmount;
                    GamePreferences.setHighScore(GamePreferences.getHighScore() - betAmount);
                    updateBetAndMoney();
                }

                restartAutoHint(true);
                hideNotification();
                resetBoard(true);
                // This is set before the branch, so it also stays set when the recycle dialog is
                // shown. While it is true, the guard at the top of this branch ignores further
                // draw taps.
                adInProgress = true;

                if (stockCards.size() > 0) {
                    // The top of the stock is the last element. The move is recorded before the
                    // card is played, so undo can find it under the D1/O1 tags.
                    app.solitaire.SolitaireCardView card = stockCards.remove(stockCards.size() - 1);
                    moveHistory2.add(new app.solitaire.MeldPair(card, "D1", "O1"));
                    shakeInvalidPairs(card);
                    incrementMoveCount();
                    addCardToPlayed(card);
                } else if (!drawLocked && awaitingAd) {
                    // Stock is empty: the recycle is unlocked by watching an ad
                    showConfirmDialog(
                            getResources().getString(R.string.hsWatchadtoGetRecycle),
                            getResources().getString(R.string.recycle),
                            new ActionCallback() {
                                @Override
                                public void onAction() {
                                    awaitingAd = false;
                                    drawLocked = true;
                                    // Posted to the UI thread because the ad callback may not run
                                    // on it.
                                    runOnUiThread(SolitairePyramidPlaying.this::recycleStock);
                                }
                            }
                    );
                } else {
                    recycleStock();
                }
            } else {
                // Both the stock and the waste are empty, so there is nothing to draw or recycle.
                // Disable the draw button and hide the recycle icon.
                ImageView scDrawImage = findViewById(R.id.ps_iv_draw_view);
                scDrawImage.setImageResource(R.drawable.ps_btn_blue_draw_disable);
                findViewById(R.id.ps_btn_draw).setEnabled(false);
                findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);

                TextViewOutline textViewOutline = findViewById(R.id.ps_tv_draw);
                textViewOutline.setText(getResources().getString(R.string.draw));
            }

        } else if (view == bottomRowLayout) {

            // Guards on gameEnding and isBusy here, unlike the draw branch, so the board cannot be
            // reset while the game is finishing.
            if (!isInputEnabled || gameEnding || isBusy || isAnimating2) return;
            // Ignore taps that come within 800 ms of the previous one
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            clearHighlights();

            // --- Penalty timer start ---
            if (!autoHintEnabled) {
                scheduleNextCheck();
                autoHintEnabled = true;
                startPenaltyTimer();
                GamePreferences.setIntByKey(PrefKeys.pyramidSolitaireKey,
                        GamePreferences.getIntByKey(PrefKeys.pyramidSolitaireKey) + 1);
                HomeScreen.coinsDelta -= betAmount;
                GamePreferences.setHighScore(GamePreferences.getHighScore() - betAmount);
                updateBetAndMoney();
            }

            resetBoard(true);
            // Both the undo list and the hint state are dropped, so nothing can be undone after a
            // reset.
            moveHistory.clear();
            moveHistory = new ArrayList<>();
            isHintShown = false;
            showHint(false);
            startAutoHint(true, false);

        } else if (viewId == R.id.ps_linSetting) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (cardHelper != null && cardHelper.isShowing()) return;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelHintTimer();
            stopTimers();
            resetBoard(true);

            cardHelper = new pyramid.help.SettingsDialog(this)
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            // Timers restart only after the first move. Before that, the idle and
                            // hint timers were never started for this deal.
                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                        }
                    })
                    .setHowToPlayListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            new pyramid.help.HowToPlayDialog(SolitairePyramidPlaying.this)
                                    .setCloseListener(new BaseListener() {
                                        @Override
                                        public void onUpdate() {
                                            super.onUpdate();
                                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                                        }
                                    });
                        }
                    })
                    .setCardDragListener(new BaseListener() {
                        @Override
                        public void setActive(boolean active) {
                            super.setActive(active);
                            // At least one of drag and tap-to-move must stay on
                            if (!active && !GamePreferences.isTapToMoveEnabled()) {
                                active = true;
                                showAlert(getResources().getString(R.string.oops),
                                        getResources().getString(R.string.either_tap_to_move),
                                        getResources().getString(R.string.ok));
                            }
                            // Saving the corrected value means the preference can never end with
                            // both drag and tap-to-move off.
                            GamePreferences.setCardDragEnabled(active);
                        }
                    })
                    .setCardHighlightListener(new BaseListener() {
                        @Override
                        public void setActive(boolean active) {
                            super.setActive(active);
                            for (app.solitaire.SolitaireCardView view1 : pyramidCards2) {
                                if (view1 != null) view1.refreshCard();
                            }
                        }
                    })
                    .setStockRunsListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                        }
                    })
                    .setTapToMoveListener(new BaseListener() {
                        @Override
                        public void setActive(boolean active) {
                            super.setActive(active);
                            if (!active && !GamePreferences.isCardDragEnabled()) {
                                active = true;
                                showAlert(getResources().getString(R.string.oops),
                                        getResources().getString(R.string.either_tap_to_move),
                                        getResources().getString(R.string.ok));
                            }
                            GamePreferences.setTapToMoveEnabled(active);
                        }
                    });

        } else if (viewId == R.id.ps_linPlay) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (gameDialog != null && gameDialog.isShowing()) return;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelHintTimer();
            stopTimers();
            resetBoard(true);

            // The replay option is offered only when a stored replay exists. Otherwise the popup
            // has just new deal, close and leave.
            if (ReplayStorage.loadReplay(this) == null) {
                gameDialog = new app.dialogs.PausePopup(this)
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            }
                        })
                        .setRandomDealListener(betAmount, getResources().getString(R.string.new_deal), new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGame2();
                                resetTimer();
                                cancelAutoHint();
                                cancelHintTimer();
                                dismissDialogAndContinue(false);
                            }
                        })
                        .setLeaveListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (!isFinishing()) {
                                    HomeScreen.fromGame = true;
                                    exitGame();
                                }
                            }
                        });
            } else {
                gameDialog = new app.dialogs.PausePopup(this)
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            }
                        })
                        .setRandomDealListener(betAmount, getResources().getString(R.string.new_deal), new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGame2();
                                resetTimer();
                                cancelAutoHint();
                                cancelHintTimer();
                                dismissDialogAndContinue(false);
                            }
                        })
                        .setReplayListener(betAmount, new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGame2();
                                resetTimer();
                                cancelAutoHint();
                                cancelHintTimer();
                                // The true argument replays the stored deal, while false in the
                                // new-deal path starts a fresh one.
                                dismissDialogAndContinue(true);
                            }
                        })
                        .setLeaveListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (!isFinishing()) {
                                    HomeScreen.fromGame = true;
                                    exitGame();
                                }
                            }
                        });
            }

        } else if (viewId == R.id.ps_linMagicCoin) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelHintTimer();
            stopTimers();
            resetBoard(true);

            coinManager.showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int coins, boolean isPremium) {
                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            playSoundEffect(SoundManager.coinSound);
                            GamePreferences.setHighScore(GamePreferences.getHighScore() + coins);
                            updateBetAndMoney();
                            // The magic coin index cycles through 0, 1, 2, 3 and then back to 0.
                            if (GamePreferences.getMagicCoinIndex() == 3) GamePreferences.setMagicCoinIndex(0);
                            else GamePreferences.setMagicCoinIndex(GamePreferences.getMagicCoinIndex() + 1);
                        }
                    });
        }
    }

    /**
     * Undo record for a card move. It holds the moved card, the card or target it went to, and the
     * string tags for each side.
     */
    public class CardMove {
        private app.solitaire.SolitaireCardView firstCard;
        private app.solitaire.SolitaireCardView destination;
        private String firstType;
        private String destTag;

        public CardMove(app.solitaire.SolitaireCardView firstCard, app.solitaire.SolitaireCardView destination, String firstType, String destTag) {
            this.firstCard = firstCard;
            this.destination = destination;
            this.firstType = firstType;
            this.destTag = destTag;
        }

        public app.solitaire.SolitaireCardView getFirstCard() {
            return firstCard;
        }

        public String getFirstType() {
            return firstType;
        }

        public app.solitaire.SolitaireCardView getDestination() {
            return destination;
        }

        public String getDestTag() {
            return destTag;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so the window uses it. API 19 and 20
        // fall back to the platform translucent fullscreen style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // Stops here when the base class is already finishing, before any layout or state is set
        // up.
        if (isFinishingEarly())
            return;

        setContentView(R.layout.activity_pyramid_solitaire);
        // When no GameType extra is given, the default id is used. A missing bet defaults to 0, so
        // no coins are charged.
        cardsDealt = getIntent().getIntExtra("GameType", IdRanges.twentyThreeId);
        betAmount = getIntent().getLongExtra("betValue", 0L);
        // The session coin delta starts from zero for each new game screen.
        HomeScreen.coinsDelta = 0L;
        cardCodes = new ArrayList<>();
        wasteCards = new ArrayList<>();
        stockCards = new ArrayList<>();
        pyramidCards = new ArrayList<>();
        exposedCards = new ArrayList<>();
        pyramidCards2 = new ArrayList<>();
        cardLinks = new ArrayList<>();
        moveHistory2 = new ArrayList<>();
        // This flag stays true until the deal finishes animating. The delayed relayout in onResume
        // checks it so it does not move cards mid-animation.
        drawAnimating = true;

        score = 0;
        bestTime = 0;

        // Update top bar money
        updateBetAndMoney();

        ReplayStorage.initialize(this);
        calculateCardSize();
        initGameHandler();
        initCardNames();
        bindViews();
        resizeBackground();
        layoutGameScreen();
        bindClickListeners();

        // Half of all entries show an interstitial first. The deal starts only in the ad's result
        // callback, whether or not the ad loaded.
        Random objGenerator = new Random();
        boolean isLuckyCoin = objGenerator.nextBoolean();
        if (isLuckyCoin) {
            BaseGameActivity.getAdHelper(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onResult(boolean isLoaded) {
                    super.onResult(isLoaded);
                    resetGame();
                }
            });
        } else {
            resetGame();
        }

        BaseGameActivity.setViewState(findViewById(R.id.frmMain), false);
        if (GamePreferences.getDefaultModeIndex() != 0)
            GamePreferences.setNextCoinTime(utility.GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        coinManager = new MagicCoinPopup(this, false);
        afterCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelAutoHint();
        cancelHintTimer();
        stopTimers();
        // Saves the magic coin countdown so it continues from the same point after pause. onStop
        // saves it too and cancels the countdown, and onRestart starts it again.
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (coinManager != null) coinManager.startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishingEarly())
            return;
        isInForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();

        resizeBackground();

        // Timers restart on resume only when a game is in progress and not ending.
        if (autoHintEnabled && !gameEnding) {
            scheduleNextCheck();
            startIdleTimer();
            restartAutoHint(true);
        }

        if (delayedRunner != null) {
            // After 700 ms the card sizes are recomputed and every pile is laid out again, because
            // the screen size may have changed while paused.
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (!drawAnimating) {
                        calculateCardSize();
                        moveTableauCards(true);
                        moveFPileCards(true);
                        moveGPileCards(true);
                        moveHPileCards(true);
                        moveIPileCards(true);
                    }
                }
            }, 700);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        if (coinManager != null) coinManager.cancelCountdown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            resumeBannerAd();
        else
            pauseBannerAd();
    }

    /**
     * Shuffles the given list in place and removes cards from it as they are dealt, so the
     * caller's list ends up shorter. It returns a new list, which is all the caller should rely
     * on. The three debug blocks only log state before dealing, after the bottom row and after
     * fillPyramid.
     */
    public ArrayList<String> distributeCards(ArrayList<String> cards, boolean fillMode) {
        Collections.shuffle(cards);
        String tag = utility.GameUtils.logTag;
        // The pyramid has 28 places; indexes 21..27 form its bottom row
        String[] pyramidArray = new String[28];
        int[] pyramidCardSituationArray = new int[28];
        ArrayList<String> deckCards = new ArrayList<>();
        if (utility.GameUtils.debugLogs) {
            Log.d(tag, "  ");
            Log.d(tag, "  ");
            Log.d(tag, "1.distributeCards ---> [" + cards.size() + "] -- " + cards);
            String pyramidLog = "";
            String situationLog = "";
            for (int i = 0; i < 28; i++) {
                pyramidLog = pyramidLog + "," + pyramidArray[i];
                situationLog = situationLog + "," + pyramidCardSituationArray[i];
            }
            Log.d(tag, "1.pyramidArray ---> [28] -- " + pyramidLog);
            Log.d(tag, "1.pyramidCardSituationArray ---> [28] -- " + situationLog);
            Log.d(tag, "1.dackCardArray ---> [" + deckCards.size() + "] -- " + deckCards);
        }
        // Deals the first seven shuffled cards into the bottom row, places 21..27, and marks each
        // one's situation as 1. Takes from the front of the already shuffled list, so with a
        // 52-card list 45 remain for fillPyramid.
        for (int i = 21; i < 28; i++) {
            pyramidArray[i] = cards.remove(0);
            pyramidCardSituationArray[i] = 1;
        }
        if (utility.GameUtils.debugLogs) {
            Log.d(tag, "  ");
            Log.d(tag, "  ");
            Log.d(tag, "2.distributeCards ---> [" + cards.size() + "] -- " + cards);
            String pyramidLog = "";
            String situationLog = "";
            for (int i = 0; i < 28; i++) {
                pyramidLog = pyramidLog + "," + pyramidArray[i];
                situationLog = situationLog + "," + pyramidCardSituationArray[i];
            }
            Log.d(tag, "2.pyramidArray ---> [28] -- " + pyramidLog);
            Log.d(tag, "2.pyramidCardSituationArray ---> [28] -- " + situationLog);
            Log.d(tag, "2.dackCardArray ---> [" + deckCards.size() + "] -- " + deckCards);
        }
        fillPyramid(tag, fillMode, cards, deckCards, pyramidArray, pyramidCardSituationArray, 1, 0, -1);
        if (utility.GameUtils.debugLogs) {
            Log.d(tag, "  ");
            Log.d(tag, "  ");
            Log.d(tag, "5.distributeCards ---> [" + cards.size() + "] -- " + cards);
            String pyramidLog = "";
            String situationLog = "";
            for (int i = 0; i < 28; i++) {
                pyramidLog = pyramidLog + "," + pyramidArray[i];
                situationLog = situationLog + "," + pyramidCardSituationArray[i];
            }
            Log.d(tag, "5.pyramidArray ---> [28] -- " + pyramidLog);
            Log.d(tag, "5.pyramidCardSituationArray ---> [28] -- " + situationLog);
            Log.d(tag, "5.dackCardArray ---> [" + deckCards.size() + "] -- " + deckCards);
        }
        // Arrays.asList keeps the array order, so any place fillPyramid left unset goes in as null
        // rather than being skipped.
        ArrayList<String> pyramidList = new ArrayList<>(Arrays.asList(pyramidArray));
        // Both lists are reversed before joining. The returned order is the deck cards from last
        // to first, then the pyramid from place 27 down to place 0. For 24 deck cards, index 24
        // holds place 27 and index 51 holds place 0.
        Collections.reverse(pyramidList);
        Collections.reverse(deckCards);
        // Deck cards first, then the pyramid in reverse order
        ArrayList<String> result = new ArrayList<>();
        result.addAll(deckCards);
        result.addAll(pyramidList);
        return result;
    }

    public void DoNotClick(View view) {
    }
}
