package com.dorlario.cardsclub;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.valratix.ChipCounter;
import app.valratix.CenterCardHistory;
import app.valratix.DoublePlayScorecard;
import app.valratix.TrickCardView;
import app.valratix.history.HistoryDialog;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Random;

import app.ui.MagicCoinPopup;

import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Game screen for valratix: deals, runs the two bidding rounds and restores table state when the
 * activity returns to the foreground. Only one instance is expected at a time, since several
 * fields are static.
 */
public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {

    static PlayingValratix instance;
    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;
    public static int SEAT_TOP = 2;
    public static int SEAT_RIGHT = 3;

    public boolean biddingDone;
    public TrickCardView upCard;
    public int dealerSeat;
    public int leadSeat;
    public int leadSeat2;
    public int currentBidder;
    public int roundNumber;
    public int currentSeat;
    public int activeSeat;
    public int bottomScore;
    public boolean forcedBid;
    HistoryDialog historyDialog;
    EvdaNex.NativeAdLoader gameServices;
    MagicCoinPopup biddingDialog;
    int gameType;
    public ArrayList<CenterCardHistory> trickHistory;
    public static long betAmount;
    ImageView dealerImage;
    ImageView dealerIcon;
    public static SparseArray<ChipCounter> playerHands = new SparseArray<>();
    TurnAnimationController bottomScoreView;
    TurnAnimationController auxAnimationController;
    public static ArrayList<DoublePlayScorecard> dealtCards = new ArrayList<>();
    public ActivityHandler uiHandler;
    boolean bidCallFlagA, bidCallFlagB;
    private boolean gameOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so the window picks it up. API 19 and
        // 20 get the platform translucent fullscreen theme instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        // When setup is skipped, none of the fields below are set, so later callbacks must
        // tolerate null handlers and views.
        if (!shouldSkipSetup()) {
            setContentView(R.layout.activity_valratix);

            HomeScreen.savedTimestamp = 0;
            gameOver = false;

            gameType = getIntent().getIntExtra("GameType", IdRanges.twentyTwoId);
            betAmount = getIntent().getLongExtra("betValue", 0);

            instance = this;
            // Initialize UI handler
            uiHandler = new ActivityHandler(this, "Playing_GameHandler");

            // dealtCards is static and outlives the activity, so cards from a previous game are
            // cleared here.
            if ((dealtCards != null) && (dealtCards.size() > 0)) {
                dealtCards.clear();
            }

            // The first dealer is picked uniformly from the four seats, 0 to 3.
            dealerSeat = new Random().nextInt(4);

            applyTableBackground();

            startGame();

            initCardTouchListener();

            // A non-zero default mode index schedules the next magic-coin time that many seconds
            // ahead.
            if (GamePreferences.getDefaultModeIndex() != 0) {
                long secondsFromNow = GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex());
                GamePreferences.setMagicCoinTime(secondsFromNow);
            }

            biddingDialog = new MagicCoinPopup(this, true);

            gameServices = new EvdaNex.NativeAdLoader(this);

            AnimationHelper animationHelper =
                    new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest));
            animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json",
                    "lottie/anim_magic_coin/images");

            // 8 is View.GONE.
            updateViewVisibility(8);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.soundEnabled) {
            Log.d("TAG", "onDestroy");
        }
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The remaining magic-coin seconds are saved on both pause and stop, so either path keeps
        // the countdown.
        setPaused(true);
        GamePreferences.saveMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (biddingDialog != null) {
            biddingDialog.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!shouldSkipSetup()) {
            setPaused(false);

            inForeground = true;

            SoundManager.getInstance(this).pauseBgMusic();

            // The bottom seat counter is refreshed from stored coins, which may have changed while
            // the activity was in the background.
            if ((playerHands != null) && (playerHands.size() > 0)) {
                //updating bottom seat amount
                ChipCounter chipCounterView = playerHands.get(SEAT_BOTTOM);
                chipCounterView.showAmount(GamePreferences.getCoins(), SEAT_BOTTOM);
            }

            if (uiHandler != null) {
                // After 700 ms, card animations that were interrupted are replayed and game state
                // is restored. An active dealer animation takes priority and skips the rest.
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (dealerImage != null) {
                            resumeDealerAnimation();
                            return;
                        }

                        // bidCallFlagA covers the bottom hand and bidCallFlagB covers the three
                        // other seats. Their negations decide which seats are repositioned in the
                        // 100 ms post.
                        if (bidCallFlagA) {
                            animateCardsIntoHand(0);
                        }
                        if (bidCallFlagB) {
                            animateCardsOut(SEAT_TOP, 0);
                            animateCardsOut(SEAT_LEFT, 0);
                            animateCardsOut(SEAT_RIGHT, 0);
                        }

                        restoreGameState();
                    }
                }, 700);
            }

            if (uiHandler != null) {
                // This post runs first, after 100 ms. Seats whose card animation already finished
                // are repositioned, and those still animating are left to the 700 ms post above.
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (dealerImage != null) {
                            resumeDealerAnimation();
                            return;
                        }

                        if (!bidCallFlagA) {
                            repositionSeatCards(0);
                        }
                        if (!bidCallFlagB) {
                            for (int i = 1; i < 4; i++) {
                                repositionSeatCards(i);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        GamePreferences.saveMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
        // The countdown is stopped here and restarted in onRestart.
        if (biddingDialog != null) {
            biddingDialog.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //hide navigation bar and title bar if user come back after pause the game
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (hasFocus) {
            onFocusGained();
        } else {
            onFocusLost();
        }
    }

    /**
     * Draws an indicator next to the active seat and tints that seat's cell. Width keeps an 85:22
     * aspect ratio, so a height of 22 scaled units gives 85. A new ImageView is added on every
     * call.
     */
    void highlightActiveSeat() {
        int HEIGHT = com.dorlario.cardsclub.BaseGameActivity.getScaledSize(22);
        int WIDTH = HEIGHT * 85 / 22;

        int location[] = new int[2];
        dealerIcon = new ImageView(this);

        FrameLayout.LayoutParams params_dealer = new FrameLayout.LayoutParams(WIDTH, HEIGHT);
        playerHands.get(activeSeat).getImageView().getLocationInWindow(location);
        int x = playerHands.get(activeSeat).getImageView().getWidth() / 2;
        int y = playerHands.get(activeSeat).getImageView().getHeight() / 2;
        // On the right seat the icon is shifted left by two image widths (4 times half the width)
        // so it stays on screen. Every other seat places it half a width to the right.
        dealerIcon.setX(location[0] + ((activeSeat == SEAT_RIGHT) ? -(x * 4) : x));
        dealerIcon.setY((float) (location[1] + y) + HEIGHT / 2);
        dealerIcon.setImageResource(R.drawable.text_removed);
        dealerIcon.setLayoutParams(params_dealer);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(dealerIcon, params_dealer);

        if (activeSeat == SEAT_BOTTOM) {
            ((ImageView) findViewById(R.id.UserCellBottom)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        } else if (activeSeat == SEAT_LEFT) {
            ((ImageView) findViewById(R.id.UserCellLeft)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        } else if (activeSeat == SEAT_TOP) {
            ((ImageView) findViewById(R.id.UserCellTop)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        } else if (activeSeat == SEAT_RIGHT) {
            ((ImageView) findViewById(R.id.UserCellRight)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Moves bidding to the next seat clockwise (0 to 3, then back to 0). The second flag selects
     * the second bidding round. Handing the turn back to currentSeat ends that round.
     */
    void advanceTurn(boolean second) {
        if (second) {
            if (currentBidder == 3) {
                currentBidder = 0;
            } else {
                currentBidder = currentBidder + 1;
            }

            // The human player's turn shows the bid dialog instead of an automatic bid. This is
            // skipped when the human seat is also currentSeat, so the round-ending branch below
            // handles it.
            if (currentBidder == SEAT_BOTTOM && currentSeat != SEAT_BOTTOM) {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showBidDialog(false, upCard, false);
                    }
                });
            } else if (currentBidder == currentSeat) {
                showTurnIndicator(-1);

                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), 8, SEAT_BOTTOM);
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), 8, SEAT_LEFT);
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), 8, SEAT_TOP);
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), 8, SEAT_RIGHT);

                            animateTrickSweep();
                        }
                    }, 500);
                }

            } else {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (uiHandler != null) {
                            // The delayed post runs after the seat bounce starts. The callback
                            // reads currentBidder when it runs, so the value must not change in
                            // the 500 ms before then.
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    processSecondBid(currentBidder);
                                }
                            }, 500);
                        }
                    }
                });
            }
        } else {
            if (currentBidder == 3) {
                currentBidder = 0;
            } else {
                currentBidder = currentBidder + 1;
            }

            if (currentBidder == SEAT_BOTTOM && currentSeat != SEAT_BOTTOM) {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showBidDialog(true, upCard, false);
                    }
                });
            } else if (currentBidder == currentSeat) {
                resetRound2();
            } else {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    processFirstBid(currentBidder);
                                }
                            }, 500);
                        }
                    }
                });
            }
        }
    }

}
