package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.util.ActivityHandler;
import app.dialogs.HowToPlayDialog;
import app.dialogs.PausePopup;
import app.dialogs.ScorecardPopup;
import app.dialogs.SettingsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import cards4.GameState;
import cards4.PlayingCardView;
import cards4.ReplayFile;

import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.PrefKeys;
import utility.SoundManager;

/**
 * Game screen for solitaire: owns the stock, waste, foundation and tableau piles as lists of card
 * views, and gates every board tap behind the debounce and lock flags below.
 */
public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    /**
     * Default card size before computeCardSize or onResume recalculates it; height keeps a 49:76
     * width-to-height ratio, so 49 px wide gives 76 px tall.
     */
    public static int cardWidth = dpToPx(49);
    public static int cardHeight = cardWidth * 76 / 49;
    /**
     * Width divided by height used when sizing from screen height; 49/76 is about 0.6447, matching
     * the default size above.
     */
    public static float cardAspectRatio = 0.6447F;
    /**
     * Static, so the score survives across instances of this activity and must be reset by hand on
     * every new or replayed deal.
     */
    public static int score = 0;
    public static boolean autoCompleting = false;
    public static boolean autoMoving = false;
    public static ActivityHandler gameHandler;
    private final int GAP;
    private final int BOARD_PADDING;
    int elapsedTicks;
    long betAmount;
    SettingsDialog lastCard;
    ScorecardPopup gameEndFlow;
    PlayingCardView selectedCard;
    int moveCount;
    ActivityHandler animationHelper;
    ImageView stockView;
    ArrayList<FrameLayout> columnFrames;
    ImageView foundationTwo;
    ImageView wasteSlot3;
    LinearLayout topRow;
    ImageView foundationFour;
    ImageView blindCard0;
    private boolean animationsRunning = false;
    AdView adView;
    boolean gameStarted = false;
    private boolean isPaused = false;
    private boolean frozen = false;
    boolean boardLocked = false;
    boolean isFinished = false;
    private boolean pendingUndo = false;
    long startTime = 0;
    ArrayList<GameState> moveHistory = new ArrayList<>();
    ArrayList<CardGroup> hintData = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    MagicCoinPopup actionHelper;
    PausePopup dealDialog;
    boolean canAutoMove = false;
    boolean canHint = false;
    boolean isFirstGame = true;
    boolean adPaused = false;
    boolean canUndo;
    private int displayScaleX;
    private boolean busy;
    boolean autoCompleteAllowed;

    @Override
    public void onClick(View view) {
        // While card animations run, every tap is dropped, including menu buttons, so no dialog
        // can open over a half-finished move.
        if (animationsRunning) return;

        if (view.getId() == R.id.linSetting) {
            // Debounce — ignore taps within 800 ms of the last one.
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return;
            lastClickTime = SystemClock.elapsedRealtime();

            // A second settings dialog is never stacked on one that is still showing.
            if (lastCard != null && lastCard.isShowing()) return;

            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

            // Stop the timers while settings is open.
            stopGameTimer();
            stopHintTimer();
            stopIdleTimer();

            lastCard = new SettingsDialog(this).setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    // Timers restart only when the game had already started and hints were active;
                    // before the first move the clock stays stopped.
                    if (canAutoMove && canHint) {
                        startGameTimer();
                        startHintTimer();
                        startIdleTimer(true);
                    }

                }
            }).setHowToPlayListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    new HowToPlayDialog(SolitairePlaying.this).setOnCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            if (canAutoMove && canHint) {
                                startGameTimer();
                                startHintTimer();
                                startIdleTimer(true);
                            }
                        }
                    });

                }
            }).setLeftHandModeListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    refreshMode();
                }
            }).setTapToMoveListener(new BaseListener() {
                @Override
                public void setActive(boolean isActive) {
                    super.setActive(isActive);
                    // At least one input method must stay on: turning tap-to-move off while
                    // dragging is also off shows an alert and forces tap-to-move back on.
                    if (!isActive) {
                        boolean canDrag = GamePreferences.isCardDragEnabled();
                        if (!canDrag) {
                            showAlertDialog(getResources().getString(R.string.oops), getResources().getString(R.string.either_tap_to_move), getResources().getString(R.string.ok));
                            isActive = true;
                        }
                    }
                    GamePreferences.setTapToMoveEnabled(isActive);
                }
            }).setCardDragListener(new BaseListener() {
                @Override
                public void setActive(boolean isActive) {
                    super.setActive(isActive);
                    // Mirror of the tap-to-move rule: dragging cannot be switched off while
                    // tap-to-move is off.
                    if (!isActive) {
                        boolean canTap = GamePreferences.isTapToMoveEnabled();
                        if (!canTap) {
                            showAlertDialog(getResources().getString(R.string.oops), getResources().getString(R.string.either_tap_to_move), getResources().getString(R.string.ok));
                            isActive = true;
                        }
                    }
                    GamePreferences.setCardDragEnabled(isActive);
                }
            }).setAutoCompleteListener(new BaseListener() {
                        @Override
                        public void setActive(boolean isActive) {
                            super.setActive(isActive);

                            // Turning auto-complete off hides its button at once; turning it on
                            // re-checks whether the board already qualifies.
                            if (!isActive) {
                                TextView noCard = findViewById(R.id.tvAutoComplete);
                                noCard.setVisibility(View.GONE);

                                if (GameUtils.soundEnabled) {
                                    Log.d("AUTO_COMPLETE", "GONE 3202 : ");
                                }
                            } else {
                                checkAutoComplete();
                            }
                        }
                    })
                    .setQuickPlayListener(new BaseListener() {
                        @Override
                        public void setActive(boolean isActive) {
                            super.setActive(isActive);
                            // Quick play and the auto-complete button are exclusive here: enabling
                            // quick play hides the button, disabling it re-checks the board.
                            if (isActive) {
                                TextView noCard = findViewById(R.id.tvAutoComplete);
                                noCard.setVisibility(View.GONE);

                                if (GameUtils.soundEnabled) {
                                    Log.d("AUTO_COMPLETE", "GONE 3213 : ");
                                }
                            } else {
                                checkAutoComplete();
                            }
                        }
                    });
        } else if (view.getId() == R.id.linPlay) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L)
                return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (dealDialog != null && dealDialog.isShowing()) return;
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

            stopGameTimer();
            stopHintTimer();
            stopIdleTimer();

            // With no saved replay the pause dialog offers only a random deal and leave; with one
            // it also offers replaying the same deal.
            if (ReplayFile.loadReplay(this) == null) {


                dealDialog = new PausePopup(this).setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (canAutoMove && canHint) {
                            startGameTimer();
                            startHintTimer();
                            startIdleTimer(true);
                        }
                    }
                }).setRandomDealListener(betAmount, getResources().getString(R.string.random_deal), new BaseListener() {
                    @Override
                    public void onUpdate() {


                        isFirstGame = true;

                        // Reset timer & score
                        resetTimer();
                        score = 0;

                        stopGameTimer();
                        TextView textView = findViewById(R.id.tvScoreValue);
                        textView.setText("0");
                        // A new random deal resets the game type to the default id, while the
                        // replay path below keeps the current one.
                        elapsedTicks = IdRanges.twentyThreeId;

                        resetCards();

                        dealCards(false);
                    }
                }).setLeaveListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        // Guards against starting a second exit while the activity is already
                        // finishing.
                        if (!SolitairePlaying.this.isFinishing()) {
                            HomeScreen.returningFromGame = true;
                            leaveGame();
                        }

                    }
                });


            } else {
                dealDialog = new PausePopup(this).setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (canAutoMove && canHint) {
                            startGameTimer();
                            startHintTimer();
                            startIdleTimer(true);
                        }
                    }
                }).setRandomDealListener(betAmount, getResources().getString(R.string.random_deal), new BaseListener() {
                    @Override
                    public void onUpdate() {
                        isFirstGame = true;

                        // Reset timer & score
                        resetTimer();
                        score = 0;

                        stopGameTimer();
                        TextView textView = findViewById(R.id.tvScoreValue);
                        textView.setText("0");
                        elapsedTicks = IdRanges.twentyThreeId;

                        resetCards();

                        dealCards(false);
                    }
                }).setReplayListener(betAmount, new BaseListener() {
                    @Override
                    public void onUpdate() {

                        isFirstGame = true;

                        // Reset timer & score
                        resetTimer();
                        score = 0;

                        TextView textView = findViewById(R.id.tvScoreValue);
                        textView.setText("0");

                        stopGameTimer();
                        resetCards();

                        // Replay the same deal
                        dealCards(true);
                    }
                }).setLeaveListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (!SolitairePlaying.this.isFinishing()) {
                            HomeScreen.returningFromGame = true;
                            leaveGame();
                        }

                    }
                });
            }
        } else if (view.getId() == R.id.linMagicCoin) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return;
            lastClickTime = SystemClock.elapsedRealtime();
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

            stopGameTimer();
            stopHintTimer();
            stopIdleTimer();

            actionHelper.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);
                    // Unlike the other dialogs, only canAutoMove is checked here before restarting
                    // timers.
                    if (canAutoMove) {
                        startGameTimer();
                        startHintTimer();
                        startIdleTimer(true);
                    }
                }
            }).setClaimListener(new MagicCoinPopup.ClaimListener() {
                @Override
                public void onClaimed(int coins, boolean isMaxAds) {
                    startGameTimer();
                    startHintTimer();
                    startIdleTimer(true);
                    SolitairePlaying.this.playSound(SoundManager.coinSound);

                    GamePreferences.setCoins(GamePreferences.getCoins() + coins);
                    updateCoinText();

                    // Advance the magic coin slot, cycling back to 0 after the last slot.
                    if (GamePreferences.getMagicCoinSlot() == 3) {
                        GamePreferences.setMagicCoinSlot(0);
                    } else {
                        GamePreferences.setMagicCoinSlot(GamePreferences.getMagicCoinSlot() + 1);
                    }
                }
            });
        }
        // -----------------------------------------------------------------------
        // TOP ROW
        // -----------------------------------------------------------------------
        else if (view == topRow) {
            // Top-row taps count only while the footer is visible and no game end, start flag or
            // auto-complete is in progress.
            if (findViewById(R.id.linFooter).getVisibility() != View.VISIBLE) return;
            if (isFinished || gameStarted || autoCompleting) return;
            if (!autoCompleteAllowed) return;
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return;
            lastClickTime = SystemClock.elapsedRealtime();
            // Repeats the earlier isFinished check after the debounce; harmless but redundant.
            if (isFinished) return;

            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            clearAnimations();


            // First real move of a deal: starts the clock, counts a played game and charges the
            // bet exactly once, because canAutoMove stays true afterwards.
            if (!canAutoMove) {
                startGameTimer();

                canAutoMove = true;
                canHint = true;
                markGameStarted();

                GamePreferences.putInt(PrefKeys.solitaireKey, GamePreferences.getInt(PrefKeys.solitaireKey) + 1);
                HomeScreen.coinChange = HomeScreen.coinChange - betAmount;
                GamePreferences.setCoins(GamePreferences.getCoins() - betAmount);
                updateCoinText();
            } else if (canAutoMove && !canHint) {
                startGameTimer();
                canAutoMove = true;
                canHint = true;
                markGameStarted();
            }


            topRow.setEnabled(false);
            hintData.clear();
            // hintData is replaced with a new list after clearing, so any holder of the old list
            // keeps an empty one.
            hintData = new ArrayList<>();
            canUndo = false;
            showHint(false);
            startIdleTimer(true);


        }

        // -----------------------------------------------------------------------
        // STOCK  — tap to draw cards
        // -----------------------------------------------------------------------
        else if (view == stockView) {
            // Stock taps use their own timestamp and delay; clickDelay is zeroed after the first
            // accepted tap, so only that first tap is throttled by its value.
            if (SystemClock.elapsedRealtime() - lastStockClickTime < clickDelay) return;
            lastStockClickTime = SystemClock.elapsedRealtime();
            clickDelay = 0;
            // Drawing is blocked during auto-moves, while a previous draw is still frozen, or when
            // board input is not allowed.
            if (autoMoving || frozen || !autoCompleteAllowed) return;
            // Nothing to draw from?
            if (wasteCards.size() == 0 && stockCards.size() == 0) return;

            SoundManager.getInstance(this).playSound(SoundManager.solitaireCardClickSound);

            resetBoard(true);
            hideNotification();

            // Same first-move rule as the top row: the bet is deducted only on the first action of
            // a deal.
            if (!canAutoMove) {
                startGameTimer();

                canAutoMove = true;
                canHint = true;
                markGameStarted();

                GamePreferences.putInt(PrefKeys.solitaireKey, GamePreferences.getInt(PrefKeys.solitaireKey) + 1);
                HomeScreen.coinChange = HomeScreen.coinChange - betAmount;


                GamePreferences.setCoins(GamePreferences.getCoins() - betAmount);
                updateCoinText();
            } else if (canAutoMove && !canHint) {
                startGameTimer();
                canAutoMove = true;
                canHint = true;
                markGameStarted();
            }

            startIdleTimer(true);

            // frozen blocks further stock taps until the draw finishes; the empty-pile branch
            // below must clear it or the stock stays locked.
            frozen = true;

            // If both piles are empty, unfreeze immediately.
            if (stockCards.size() == 0 && wasteCards.size() == 0) {
                frozen = false;

            } else {
                // Draw-three mode flips up to three cards per tap; both paths animate with 150 as
                // their argument.
                if (GamePreferences.isDrawThree()) {
                    drawStockThree(150);
                } else {
                    drawStock(150);
                }
            }
        }

        else if (view == findViewById(R.id.tvAutoComplete)) {
            if (autoCompleting) return;
            if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return;
            lastClickTime = SystemClock.elapsedRealtime();

            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            startAutoComplete();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView for it to take
        // effect; API 19 and 20 get the platform translucent fullscreen theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);
        // Setup is skipped entirely when the base class says so, leaving fields such as
        // actionHelper unset for that path.
        if (shouldSkipSetup()) return;
        setContentView(R.layout.activity_solitaire);

        elapsedTicks = getIntent().getIntExtra("GameType", IdRanges.twentyThreeId);
        betAmount = getIntent().getLongExtra("betValue", 0L);
        // coinChange is zeroed per game so the home screen sees only this session's net coin
        // change.
        HomeScreen.coinChange = 0L;
        setViewVisible(findViewById(R.id.frmMain), false);
        updateCoinText();
        // Any replay from an earlier session is deleted, so the replay option appears only after a
        // deal in this session is saved.
        ReplayFile.deleteReplay(this);
        setupViews();

        computeCardSize();

        // Board setup is deferred 200 ms so the layout and computed card size are in place before
        // views are found and cards dealt.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initGameHandler();
                initCardNames();
                findViews();
                bindClickListeners();
                refreshMode();

                // About half the time an ad is requested first and the game is initialised from
                // its callback; otherwise it starts at once. Either way initializeGameState runs
                // once per path.
                if (new Random().nextBoolean()) {
                    getAdHelper(SolitairePlaying.this).requestAd(new EvdaNex.AdCallback() {
                        @Override
                        public void setActive(boolean isActive) {
                            super.setActive(isActive);
                            initializeGameState();
                        }
                    });
                } else {
                    initializeGameState();
                }
            }
        }, 200);

        if (GamePreferences.getDefaultModeIndex() != 0)
            GamePreferences.setFutureTimeSeconds(GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        actionHelper = new MagicCoinPopup(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.soundEnabled) {
            Log.d("TAG__LIFECYCLE", "onDestroy: ");
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app posted, not only those from this screen.
        notificationManager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.soundEnabled) {
            Log.d("TAG__LIFECYCLE", "onPause: ");
        }

        stopGameTimer();
        stopHintTimer();
        stopIdleTimer();
        // The banner is destroyed, not just paused, and its tag set to false so later code treats
        // it as not loaded.
        if (adView != null) {
            adView.pause();
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView.setTag(false);
        }

        // Saves the countdown so the magic coin timer continues correctly after returning.
        GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (actionHelper != null) actionHelper.startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldSkipSetup()) return;
        busy = false;
        pendingRefresh = true;

        SoundManager.getInstance(this).pauseBgMusic();

        // Timers resume only for a started, unfinished game with hints enabled.
        if (canAutoMove && canHint && !isFinished) {
            startGameTimer();
            startHintTimer();
            startIdleTimer(true);
        }
        if (gameHandler != null && !boardLocked && !isFinished) {
            // Card width is a seventh of the stored height value minus 40 px, for the seven
            // tableau columns; with 720 that gives (720-40)/7 = 97.1, so width 97 and height
            // floor(97.14/0.6447) = 150.
            final float sw = ((float) GamePreferences.getHeight720() - 40) / 7;
            final int w = (int) Math.floor(sw);
            final int h = (int) Math.floor(sw / cardAspectRatio);
            cardWidth = w;
            cardHeight = h;

            // Layout refresh waits 700 ms, or is queued, so the new card size is applied after the
            // window has settled.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    refreshMode();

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
        if (GameUtils.soundEnabled) {
            Log.d("TAG__LIFECYCLE", "onStop: ");
        }
        GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);
        if (actionHelper != null) {
            actionHelper.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The ad is shown only while this window has focus and is torn down whenever a dialog or
        // another app takes focus.
        if (hasFocus)
            resumeAd();
        else
            destroyAd();
    }

    public void hideNotification() {
        // Re-enables the top row, which the top-row tap disables until the notification is
        // dismissed.
        if (topRow != null) topRow.setEnabled(true);

        clearAnimations();
        // Fades the notification out over 500 ms, then makes it INVISIBLE so it keeps its layout
        // space but takes no taps.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.tvNotification), View.ALPHA, 1f, 0.0f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            }
        });
        animator.start();


    }

    /**
     * Builds a new face-up copy of srcCard at arr[0], arr[1] and inserts it at index 0, behind
     * existing children. It also becomes selectedCard; on an exception the partly set view is
     * still returned.
     */
    public PlayingCardView placeCardAt(PlayingCardView srcCard, float[] arr, boolean isSet) {
        selectedCard = new PlayingCardView(this);
        try {
            selectedCard.setCard(srcCard.getCardName(), cardHeight, cardWidth);
            selectedCard.bringToFront();
            if (isSet) {
                selectedCard.setX(arr[0]);
                selectedCard.setY(arr[1]);
            } else {
                selectedCard.setX(arr[0]);
                selectedCard.setY(arr[1]);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            selectedCard.setLayoutParams(params);
            FrameLayout frmInnerMain = findViewById(R.id.frmInnerMain);
            frmInnerMain.addView(selectedCard, 0, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedCard;
    }

    void loadBannerAd() {
        if (!isFinishing() && !GamePreferences.isAdsRemoved() && GamePreferences.canShowAds(this)) {
            // Loading stops quietly if the banner view was never created.
            if (adView == null) return;
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The view tag stores whether a banner is loaded; focus handlers read it to
                    // decide between resume and destroy.
                    adView.setTag(false);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setTag(true);
                    if (hasWindowFocus()) {
                        resumeAd();
                    } else {
                        destroyAd();
                    }
                }
            });
        }
    }

    // Adds a single card or a list of cards to the given tableau column.
    public void addToColumn(Column column, PlayingCardView card, ArrayList<PlayingCardView> cards) {
        // On a column's first use the given list itself becomes the pile, so later changes to that
        // list change the pile; later adds copy cards in one by one. A single card wins when both
        // arguments are given.
        if (!tableauPiles.containsKey(column)) {
            if (card != null) {
                ArrayList<PlayingCardView> pile = new ArrayList<>();
                pile.add(card);
                tableauPiles.put(column, pile);
            } else if (cards != null) {
                tableauPiles.put(column, cards);
            }
        } else if (card != null) {
            tableauPiles.get(column).add(card);
        } else if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                tableauPiles.get(column).add(cards.get(i));
            }
        }
    }

    // Creates a face-down card placed on the stock pile.
    public PlayingCardView createStockCard(String cardName) {
        // Returns the card even if setup threw, so the caller may get a view that was never added
        // to the board.
        PlayingCardView card = new PlayingCardView(this);
        try {
            card.setCard(cardName, cardHeight, cardWidth);
            card.turnFaceDown();
            card.setX(stockView.getX());
            card.setY(stockView.getY());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            card.setLayoutParams(params);
            FrameLayout frmInnerMain = findViewById(R.id.frmInnerMain);
            // Index 0 places each new stock card beneath earlier ones in drawing order.
            frmInnerMain.addView(card, 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    // Swallows clicks on views that should not react to taps.
    public void DoNotClick(View view) {}

    /**
     * Seven tableau columns, used as keys of tableauPiles.
     */
    public enum Column {ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN}

    /**
     * Four foundation piles, used as keys of foundations.
     */
    public enum FoundationPile {ONE, TWO, THREE, FOUR}

    /**
     * Holds a card, a list of cards, a face-up flag and an ImageView together.
     */
    public class CardGroup {
        private boolean faceUp = false;
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;

        /**
         * Fields are stored as given; the list is not copied, so later changes to it show through
         * getCards.
         */
        public CardGroup(PlayingCardView c, ArrayList<PlayingCardView> cs, boolean f, ImageView i) {
            card = c;
            cards = cs;
            faceUp = f;
            image = i;
        }

        public PlayingCardView getCard2() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }

        public ImageView getImage() {
            return image;
        }

        public boolean isFaceUp() {
            return faceUp;
        }
    }

}
