package com.dorlario.cardsclub;
import android.animation.AnimatorSet;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Random;

import cards2.SlotData;
import cards2.PlayerSeat;

import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.AnimationHelper;
import utility.GameConfig;
import utility.GameConstants;
import utility.SoundManager;

public class PlayingHearts extends BaseGameActivity  implements View.OnClickListener    {
    public static PlayingHearts instance;
    public static ActivityHandler gameHandler;
    public static ActivityHandler delayHandler;
    public static ArrayList<SlotData> playerSlotList = new ArrayList<>();
    public static SparseArray<PlayerSeat> playerSeats = null;
    private HelpDialog deckView;
    MagicCoinPopup configHolder;
    EvdaNex.NativeAdLoader adLoader;
    TableMenuDialog gameOverDialog;
    MessagePopup leaveDialog;
    utility.PulseFadeAnimator dealLabel;

    private Animation fadeInAnim, fadeOutAnim;

    public static int cardWidth;
    public static int cardHeight;

    boolean dealCompleted = false;
    int handCounterRound = 0;

    int currentTurn2 = 0;
    boolean isDeal = false;
    int[] hearts = new int[4], heartpassed = new int[4], rountpoint = new int[4];

    AnimatorSet cardAnimatorSet = new AnimatorSet();


    boolean isWaiting = false, flagOne = false;
    int gameType;
    String TAG = "__PlayingHearts__";

    private double aspectRatio;

    int currentRound = 1;
    ArrayList<cards2.TrickCardView> cardViews2;

    int pendingSeat, lastSeat = 3;

    public long animStartTime;
    public static int jackDiamondsSeat = 2;
    ImageView blackScreen;

    boolean busy;
    boolean isAdEnabled;

    private class SeatScore {
        int seat;
        float score;
        SeatScore(int seat, float score) {
            this.seat = seat;
            this.score = score;
        }
        @Override
        public String toString() {
            return "Seat => " + seat + " Score " + score;
        }
    }

    // Positions of cards fanned in an arc beside a seat: x coordinates when x is true, else y coordinates.
    public float[] getCardOffsets(int seatIndex, int cardCount, boolean x) {
        float[] angles = new float[cardCount];
        float angleStep = 3.5f;
        float R = dp(15);
        // The base angle grows with the hand size, so the fan stays centred as cards are added.
        // For example, 5 cards give 90 + 4 * 3.5 = 104 degrees for seat 2.
        float centerAngle = 90f + (cardCount - 1) * angleStep;

        int[] loc = new int[2];
        // This needs playerSeats to hold this seat and its view to be laid out already. Before
        // layout, getLocationInWindow reports (0, 0) and the whole fan collapses toward the window
        // corner.
        playerSeats.get(seatIndex).getSeatView().getLocationInWindow(loc);

        float centerX = loc[0];
        float centerY = loc[1];

        // Seat 2 fans around 90 degrees, and every other seat fans around 270 degrees, which is
        // the opposite side of the circle.
        if (seatIndex != 2) {
            centerAngle = 270f + (cardCount - 1) * angleStep;
        }

        // Each seat shifts its centre by its own card-width fraction and dp offset. Any seat index
        // other than 1, 2 or 3 keeps the raw seat-view location.
        if (seatIndex == 2) {
            centerX = loc[0] + cardWidth * 0.2f;
            centerY = loc[1] - dp(32);
        } else if (seatIndex == 1) {
            centerX = loc[0] + cardWidth * 0.22f;
            centerY = loc[1] - dp(40);
        } else if (seatIndex == 3) {
            centerX = loc[0] - cardWidth * 0.85f;
            centerY = loc[1] - dp(40);
        }

        // One call returns only one axis, so callers need two calls, with x true and x false, to
        // get full positions.
        for (int i = 0; i < cardCount; i++) {
            if (x) {
                // Each card steps a fixed angle below centerAngle. Multiplying by toRadians(1.0)
                // converts degrees to radians before cos and sin are applied.
                angles[i] = (float) (centerX + R * Math.cos((-6.923077f * i + centerAngle) * Math.toRadians(1.0)));
            } else {
                angles[i] = (float) (centerY + R * Math.sin((-6.923077f * i + centerAngle) * Math.toRadians(1.0)));
            }
        }

        return angles;
    }


    /**
     * This uses the same angles as getCardOffsets, so each card's tilt matches its place on the
     * arc. Keep the step and base angles in both methods identical.
     */
    float[] getCardRotations(int seatIndex, int cardCount) {
        float[] rotations = new float[cardCount];
        float angleStep = 3.5f;
        float centerAngle = 90f + (cardCount - 1) * angleStep;
        if (seatIndex != 2) {
            centerAngle = 270f + (cardCount - 1) * angleStep;
        }

        for (int i = 0; i < cardCount; i++) {
            // The rotation is the arc angle minus 270. For example, seat 2 with one card gives 90
            // - 270 = -180 degrees.
            rotations[i] = -6.923077f * i + centerAngle - 90f - 180f;
        }

        return rotations;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 700 ms of the previous accepted click are dropped, so a double tap cannot
        // open two dialogs or play the sound twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnMenu) {
            // Each dialog branch returns early while another dialog is showing, so popups never
            // stack.
            if (isDialogShowing())
                return;
            setSoundsPaused(true);
            gameOverDialog = new TableMenuDialog(this)
                    .setCloseAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            setSoundsPaused(false);
                        }
                    })
                    .setHelpAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            setSoundsPaused(true);
                            deckView = new HelpDialog(PlayingHearts.this, GameConfig.heartsTitle, false)
                                    .setCloseListener(new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    setSoundsPaused(false);
                                }
                            });
                        }
                    })
                    .setTableChangeAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            applyTableBackground();

                        }
                    })
                    .setLeaveTableAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            isAdEnabled = false;
                            // Choosing "Keep playing" restores ads and sounds. Choosing "exit"
                            // saves the magic-coin timer before leaving, so the countdown survives
                            // the exit.
                            leaveDialog = new MessagePopup(PlayingHearts.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc)).setOkButton("Keep playing", new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    setSoundsPaused(false);
                                    isAdEnabled = true;
                                }
                            }).setCancelButton("exit", new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    GamePreferences.saveState(MagicCoinPopup.remainingTime);
                                    HomeScreen.returnFromGame = true;
                                    exitGame();
                                }
                            });
                        }
                    })
                    .setRedistributeAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();


                        }
                    });
        } else if (v.getId() == R.id.linScoreDetail) {
            if (isDialogShowing())
                return;
            showScoreboard();
        } else if (v.getId() == R.id.btnHistory) {
            if (isDialogShowing())
                return;
            showHistory();
        } else if (v.getId() == R.id.btnRemainCard) {

        } else if (v.getId() == R.id.btnMagicChest) {
            if (isDialogShowing())
                return;
            setSoundsPaused(true);
            configHolder = new MagicCoinPopup(this, true);
            configHolder.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    setSoundsPaused(false);
                    GamePreferences.saveState(MagicCoinPopup.remainingTime);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int earnCoins, boolean bonus) {
                    setSoundsPaused(false);
                    playSound(SoundManager.coinSound);
                    showScoreChange(0, earnCoins, false, true);
                    // The cycle index wraps through 0, 1, 2, 3 and back to 0 after each claim.
                    if (GamePreferences.getCycleIndex() == 3) {
                        GamePreferences.setCycleIndex(0);
                    } else {
                        GamePreferences.setCycleIndex((GamePreferences.getCycleIndex() + 1));
                    }
                }
            });
        }  else if (v.getId() == R.id.frmContainer0) {
            openUserProfile();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme style must be applied before super.onCreate and setContentView, or it does not
        // take effect for this window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // Check restriction at startup
        if (checkAccess())
            return;

        setContentView(R.layout.activity_hearts);

        adLoader=new EvdaNex.NativeAdLoader(PlayingHearts.this);

        HomeScreen.lastPauseTime = 0L;
        instance = this;
        dealCompleted = false;

        gameType = getIntent().getIntExtra("GameType", GameConstants.fifteenId);
        // Several intent extras land in fields with unrelated names: "roundValue" goes into
        // pendingSeat and "betValue" into animStartTime.
        pendingSeat = getIntent().getIntExtra("roundValue", GameConstants.rangeOneToFour[0]);
        animStartTime = getIntent().getLongExtra("betValue", 0);
        // The score-detail button is hidden only for the fifteen game type combined with the first
        // round option.
        if (gameType == GameConstants.fifteenId && pendingSeat == GameConstants.rangeOneToFour[0]) {
            findViewById(R.id.linScoreDetail).setVisibility(View.INVISIBLE);
        }
        if (GameConfig.soundEnabled) {
            Log.d(TAG, "GameType ----> " + gameType);
            Log.d(TAG, "roundValue ----> " + pendingSeat);
            Log.d(TAG, "BetValue ----> " + animStartTime);
        }

        cardHeight = dp(100);
        // The card width is cardHeight scaled by aspectRatio. For example, a 300 px height with a
        // ratio of 0.7 gives 300 * 70 / 100 = 210 px.
        double width = aspectRatio * 100.0;
        cardWidth = (int) ((double) cardHeight * width / 100.0);

        applyTableBackground();
        setupLayout();
        setupInfoLabels();
        initSeats();

        bindClickListeners();

        initHandlers();

        currentRound = 1;

        // playerSlotList is static and outlives earlier instances of this activity, so it is
        // emptied before a new deck is built.
        if (playerSlotList.size() > 0)
            playerSlotList.clear();
        // The per-seat heart counts, passed counts and round points start at zero for every new
        // game.
        for (int i = 0; i < hearts.length; i++) {
            hearts[i] = 0;
            heartpassed[i] = 0;
            rountpoint[i] = 0;
        }
        createDeck();

        // An interstitial is attempted on roughly half of the launches. Either way,
        // startNewGame(true) runs exactly once, inside the ad callback when an ad is shown.
        final boolean showad = new Random().nextBoolean();
        if (showad) {
            BaseGameActivity.getAdHelper(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onAdFinished(boolean loaded) {
                    super.onAdFinished(loaded);

                    startNewGame(true);
                }
            });
        } else {
            startNewGame(true);
        }

        // A future time is stored only when a non-default mode index is set.
        if (GamePreferences.getDefaultModeIndex() != 0) {
            GamePreferences.setFutureTime(GameConfig.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        }
        configHolder = new MagicCoinPopup(this, true);
        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest)).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");

        createCardTouchListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        timerStartAutoHint(false);
        GamePreferences.saveState(MagicCoinPopup.remainingTime);
        setSoundsPaused(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (configHolder != null) {
            configHolder.startCountdown();
            if (GameConfig.soundEnabled) Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkAccess())
            return;

        isResumed = true;

        SoundManager.getInstance(this).pauseBgMusic();

        setSoundsPaused(false);
        timerStartAutoHint(true);

        // Seat 0 is the local player. Its coin display is refreshed on resume because chips may
        // have changed while the activity was away.
        if (playerSeats != null && playerSeats.size() > 0)
            playerSeats.get(0).updateCoins(GamePreferences.getStoredChips());

        if (gameHandler != null) {
            // After 700 ms, views are restacked once layout has settled. When blackScreen exists,
            // the method returns early and skips repositioning the centre cards.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (blackScreen != null) {
                        bringCardsToFront();
                        return;
                    }
                    // While busy, every seat's cards are snapped to their positions with zero
                    // duration. The pass popup and the player's cards are then raised above them.
                    if (busy) {
                        animateCardsToHand(0);
                        animateCardsToPosition(2, 0);
                        animateCardsToPosition(1, 0);
                        animateCardsToPosition(3, 0);
                        if (findViewById(R.id.frmPopupPass).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.frmPopupPass).bringToFront();
                            bringPlayerCardsToFront();
                            findViewById(R.id.frmUserCardsThree).bringToFront();
                            if (playerSeats != null && playerSeats.get(0) != null
                                    && playerSeats.get(0).getCards() != null)
                                for (int j = 0; j < playerSeats.get(0).getCards().size(); j++) {
                                    ((cards2.TrickCardView) playerSeats.get(0).getCards().get(j)).bringToFront();
                                }
                        }
                    }
                    repositionCenterCards();
                }
            }, 700);
        }

        if (gameHandler != null) {
            // This 100 ms pass lays out all four seats only when no animation is running, so it
            // cannot fight the busy restack above.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    if (!busy) {
                        for (int i = 0; i < 4; i++) {
                            positionCards(i);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.saveState(MagicCoinPopup.remainingTime);
        // The countdown stops in onStop and restarts in onRestart, so it does not run while the
        // activity is hidden. Its remaining time is saved first.
        if (configHolder != null) {
            configHolder.cancelCountdown();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The UI visibility flags are reapplied every time focus returns, because the system can
        // clear them when dialogs or other windows take focus.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        // The native ad is refreshed on gaining focus and hidden on losing it.
        if (hasFocus)
            refreshNativeAd();
        else
            hideNativeAd();
    }

    public void DoNothing(View view) {
    }


}
