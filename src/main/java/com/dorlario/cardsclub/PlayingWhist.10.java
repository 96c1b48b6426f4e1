package com.dorlario.cardsclub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import EvdaNex.GoogleHelper;

import app.util.ActivityHandler;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import app.scoring.PlayerPanel;
import app.scoring.ScorecardDataDoublePlay;
import app.scoring.ScorecardDataSoloPlay;
import app.scoring.TrickCardView;
import game.scorecard.BidDialogBase;

import java.util.ArrayList;
import java.util.HashMap;

import utility.AnimationHelper;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnTimer;

/*
 * Whist table activity: records round scores, opens the scoreboard, history and dialogs,
 * and handles the activity lifecycle.
 */
public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {

    public static int bottomSeat;
    public static int FIRST_TEAM = 0;
    public static int SECOND_TEAM = 1;
    public static HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    public static ArrayList<ScorecardDataDoublePlay> handHistory = new ArrayList<>();
    public static ArrayList<ScorecardDataSoloPlay> dealtCards = new ArrayList<>();
    public static int[] teamBids = new int[2];
    public static int[] seatScores = new int[4];
    private final boolean[] seatPassed = {false, false, false, false};
    private final boolean[] bidFlags = {false, false};
    PulseFadeAnimator bottomEffect;
    GoogleHelper adManager;
    PulseFadeAnimator counterLeft;
    PulseFadeAnimator counterTop;
    PulseFadeAnimator bottomSeatPanel;
    int gameType;
    int turnIndex;
    public static PlayingWhist instance;
    boolean isPaused = false;
    public long betValue;
    private boolean isAnimating = false;
    public static ActivityHandler auxHandler;
    public static ActivityHandler delayedRunner;
    SoundManager soundManager;
    MagicCoinPopup exitCallback;
    BidDialogBase historyScreen;
    private ArrayList<TrickCardView> cardViews;
    private Animation animation;
    float[] cardPositionsX;
    private double cardAspectRatio = 0.774;
    private int cardSpacing = 100;
    public long lastClickTime = 0;
    int cardRotationDegrees = 0;
    boolean animating;
    ImageView overlayImage;
    TurnTimer buttonTimerLeft;
    TurnTimer buttonTimerTop;
    TurnTimer buttonTimerRight;
    TurnTimer buttonTimerBottom;

    private int currentRoundTricks = 0;
    private int RIGHTSCORE;
    private int LEFTSCORE;
    private int SECONDSPINBOTSCORE;
    private int bidCount;
    private int centerCardIndex;


    /**
     * Solo scoring appends one scorecard per round. The round number is the history size plus one,
     * so the first round is 1. It updates each seat's running total, marks any winner, refreshes
     * the four score labels and then opens the trump dialog.
     */
    public void recordSeatRound() {
        ScorecardDataSoloPlay coinstScorecard = new ScorecardDataSoloPlay();
        // This must be computed before dealtCards.add further down, or the round number would be
        // one too high.
        coinstScorecard.setRoundNo(dealtCards.size() + 1);

        coinstScorecard.setTricksMade(bottomSeat, seatPlayers.get(bottomSeat).getScore());
        coinstScorecard.setTricksMade(leftSeat, seatPlayers.get(leftSeat).getScore());
        coinstScorecard.setTricksMade(rightSeat, seatPlayers.get(rightSeat).getScore());
        coinstScorecard.setTricksMade(topSeat, seatPlayers.get(topSeat).getScore());

        int bottomScore = seatPlayers.get(bottomSeat).getScore();
        int leftScore = seatPlayers.get(leftSeat).getScore();
        int rightScore = seatPlayers.get(rightSeat).getScore();
        int topScore = seatPlayers.get(topSeat).getScore();

        // Each running total picks up one seat's tricks for this round. LEFTSCORE takes the right
        // seat's score and is stored under rightSeat, and RIGHTSCORE takes the left seat's score
        // and is stored under leftSeat, so each seat still gets its own total.
        currentRoundTricks += bottomScore;
        SECONDSPINBOTSCORE += topScore;
        LEFTSCORE += rightScore;
        RIGHTSCORE += leftScore;
        // seatScores is indexed by seat number 0 to 3. The tie and winner checks below read it by
        // those fixed indexes, not through bottomSeat or the other seat fields.
        seatScores[bottomSeat] = currentRoundTricks;
        seatScores[rightSeat] = LEFTSCORE;
        seatScores[leftSeat] = RIGHTSCORE;
        seatScores[topSeat] = SECONDSPINBOTSCORE;

        // Round points equal the tricks taken this round. Total points come from the updated
        // running totals.
        coinstScorecard.setRoundPoints(bottomSeat, seatPlayers.get(bottomSeat).getScore());
        coinstScorecard.setRoundPoints(leftSeat, seatPlayers.get(leftSeat).getScore());
        coinstScorecard.setRoundPoints(rightSeat, seatPlayers.get(rightSeat).getScore());
        coinstScorecard.setRoundPoints(topSeat, seatPlayers.get(topSeat).getScore());

        coinstScorecard.setLabel(GamePreferences.getStoredCode());

        coinstScorecard.setTotalPoints(bottomSeat, seatScores[bottomSeat]);
        coinstScorecard.setTotalPoints(leftSeat, seatScores[leftSeat]);
        coinstScorecard.setTotalPoints(rightSeat, seatScores[rightSeat]);
        coinstScorecard.setTotalPoints(topSeat, seatScores[topSeat]);

        // check for split tie
        if (seatScores[0] >= GamePreferences.getCardSizeDefault() && seatScores[1] >= GamePreferences.getCardSizeDefault() && seatScores[0] == seatScores[1]) {
            seatPassed[0] = true;
            seatPassed[1] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[0] >= GamePreferences.getCardSizeDefault() && seatScores[2] >= GamePreferences.getCardSizeDefault() && seatScores[0] == seatScores[2]) {
            seatPassed[0] = true;
            seatPassed[2] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[0] >= GamePreferences.getCardSizeDefault() && seatScores[3] >= GamePreferences.getCardSizeDefault() && seatScores[0] == seatScores[3]) {
            seatPassed[0] = true;
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[1] >= GamePreferences.getCardSizeDefault() && seatScores[2] >= GamePreferences.getCardSizeDefault() && seatScores[1] == seatScores[2]) {
            seatPassed[1] = true;
            seatPassed[2] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[1] >= GamePreferences.getCardSizeDefault() && seatScores[3] >= GamePreferences.getCardSizeDefault() && seatScores[1] == seatScores[3]) {
            seatPassed[1] = true;
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[2] >= GamePreferences.getCardSizeDefault() && seatScores[3] >= GamePreferences.getCardSizeDefault() && seatScores[2] == seatScores[3]) {
            seatPassed[2] = true;
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[0] >= GamePreferences.getCardSizeDefault() && seatScores[0] > seatScores[1] && seatScores[0] > seatScores[2] && seatScores[0] > seatScores[3]) {
            seatPassed[0] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[1] >= GamePreferences.getCardSizeDefault() && seatScores[1] > seatScores[0] && seatScores[1] > seatScores[2] && seatScores[1] > seatScores[3]) {
            seatPassed[1] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[2] >= GamePreferences.getCardSizeDefault() && seatScores[2] > seatScores[0] && seatScores[2] > seatScores[1] && seatScores[2] > seatScores[3]) {
            seatPassed[2] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[3] >= GamePreferences.getCardSizeDefault() && seatScores[3] > seatScores[0] && seatScores[3] > seatScores[1] && seatScores[3] > seatScores[2]) {
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        }


        // The scorecard is added only after the winner checks, so dealtCards is never empty at the
        // size check below, and the toast branch cannot be reached from here.
        dealtCards.add(coinstScorecard);
        ((TextView) findViewById(R.id.txt_bottomscore)).setText("" + seatScores[bottomSeat]);
        ((TextView) findViewById(R.id.txt_leftscore)).setText("" + seatScores[leftSeat]);
        ((TextView) findViewById(R.id.txt_topscore)).setText("" + seatScores[topSeat]);
        ((TextView) findViewById(R.id.txt_rightscore)).setText("" + seatScores[rightSeat]);
        if (dealtCards.size() > 0) {
            if (GamePreferences.isAnimationEnabled()) {

                if (seatPassed[0]) {
                    bottomEffect.startAnimation();
                }
                if (seatPassed[1]) {
                    counterLeft.startAnimation();
                }
                if (seatPassed[2]) {
                    counterTop.startAnimation();
                }
                if (seatPassed[3]) {
                    bottomSeatPanel.startAnimation();
                }

                // The dialog waits 2000 ms so the winner pulse can play first. If delayedRunner is
                // null, no dialog opens in this branch.
                if (delayedRunner != null) {
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            openTrumpDialog(true);
                        }
                    }, 2000);
                }
            } else {
                openTrumpDialog(false);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Team scoring pairs top with bottom as FIRST_TEAM and left with right as SECOND_TEAM. Only
     * tricks above six score for a team. For example, top 4 and bottom 4 give 8 tricks, which is 2
     * points.
     */
    public void recordTeamRound() {
        ScorecardDataDoublePlay whistScorecard = new ScorecardDataDoublePlay();
        whistScorecard.setRoundNo(handHistory.size() + 1);

        whistScorecard.setTricksMade(FIRST_TEAM, seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore());
        whistScorecard.setTricksMade(SECOND_TEAM, seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore());
        whistScorecard.setExtraPoints(bottomSeat, seatPlayers.get(bottomSeat).getScore());
        whistScorecard.setExtraPoints(leftSeat, seatPlayers.get(leftSeat).getScore());
        whistScorecard.setExtraPoints(rightSeat, seatPlayers.get(rightSeat).getScore());
        whistScorecard.setExtraPoints(topSeat, seatPlayers.get(topSeat).getScore());


        int teamAExtra = 0;
        int teamBExtra = 0;

        // only tricks above six count for the team
        if (seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore() > 6) {
            whistScorecard.setRoundPoints(FIRST_TEAM, seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore() - 6);
            teamAExtra = seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore() - 6;
        } else if (seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore() > 6) {
            whistScorecard.setRoundPoints(SECOND_TEAM, seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore() - 6);
            teamBExtra = seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore() - 6;
        }


        // bidCount and centerCardIndex hold the running team totals, and teamBids mirrors them for
        // the scoreboard and the win check.
        bidCount += teamAExtra;
        centerCardIndex += teamBExtra;

        teamBids[FIRST_TEAM] = bidCount;
        teamBids[SECOND_TEAM] = centerCardIndex;

        whistScorecard.setTotalPoints(FIRST_TEAM, teamBids[FIRST_TEAM]);
        whistScorecard.setTotalPoints(SECOND_TEAM, teamBids[SECOND_TEAM]);


        // A team wins only when it reaches the target and is strictly ahead. If both teams sit
        // level at or above the target, nobody wins yet and play continues.
        if (teamBids[0] >= GamePreferences.getDefault7() && teamBids[0] > teamBids[1]) {
            bidFlags[0] = true;
            distributeWinnings(bidFlags);
            GamePreferences.setGameOver(true);
        } else if (teamBids[1] >= GamePreferences.getDefault7() && teamBids[1] > teamBids[0]) {
            bidFlags[1] = true;
            distributeWinnings(bidFlags);
            GamePreferences.setGameOver(true);
        }
        whistScorecard.setLabel(GamePreferences.getStoredCode());
        handHistory.add(whistScorecard);
        ((TextView) findViewById(R.id.txt_leftscore)).setText(teamBids[SECOND_TEAM] + "");
        ((TextView) findViewById(R.id.txt_bottomscore)).setText(teamBids[FIRST_TEAM] + "");


        if (handHistory.size() > 0) {
            if (GamePreferences.isAnimationEnabled()) {

                // Each winning flag pulses both panels of the partnership: bottom with top, and
                // left with the fourth panel.
                if (bidFlags[0]) {
                    bottomEffect.startAnimation();
                    counterTop.startAnimation();
                }

                if (bidFlags[1]) {
                    counterLeft.startAnimation();
                    bottomSeatPanel.startAnimation();
                }


                if (delayedRunner != null) {
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            openBidDialog(true);
                        }
                    }, 2000);
                }
            } else {
                openBidDialog(false);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops all four turn timers first, so that at most one runs afterwards. A seat number that
     * matches no seat leaves every timer stopped.
     */
    public void highlightSeat(int seat) {
        buttonTimerBottom.stop();
        buttonTimerLeft.stop();
        buttonTimerTop.stop();
        buttonTimerRight.stop();
        if (seat == bottomSeat) {
            buttonTimerBottom.start(true);
        } else if (seat == leftSeat) {
            buttonTimerLeft.start(true);
        } else if (seat == topSeat) {
            buttonTimerTop.start(true);
        } else if (seat == rightSeat) {
            buttonTimerRight.start(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks within 1200 ms of the last accepted click are dropped. The time is recorded only
        // for accepted clicks, so rapid tapping cannot extend the lockout.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1200) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);

        if (R.id.linScore == view.getId()) {
            // These buttons do nothing while another dialog is open, which stops dialogs from
            // stacking.
            if (isDialogShowing()) return;
            showScoreboard();
        } else if (R.id.btnRemainCard == view.getId()) {

        } else if (R.id.btnHistory == view.getId()) {
            if (isDialogShowing()) return;
            showHistory();
        } else if (R.id.btn_menu == view.getId()) {
            if (isDialogShowing()) return;
            showLeaveDialog();
        } else if (R.id.btnMagicChest == view.getId()) {
            if (isDialogShowing()) return;
            setSoundState(true);
            exitCallback = new MagicCoinPopup(this, true);
            exitCallback.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    setSoundState(false);
                    // The remaining countdown is saved on close so the popup timer can resume
                    // later.
                    GamePreferences.saveCoinState(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coins, boolean b) {
                    setSoundState(false);
                    PlayingWhist.this.playSound(SoundManager.coinSound);
                    animateScoreChange(bottomSeat, coins, false, true);
                    // The stored mode cycles 0, 1, 2, 3 and then wraps back to 0 on each claim.
                    if (GamePreferences.getStoredMode() == 3) GamePreferences.setStoredMode(0);
                    else GamePreferences.setStoredMode(GamePreferences.getStoredMode() + 1);
                }
            });
        } else if (R.id.frmBottomContainer == view.getId()) {
            if (isDialogShowing()) return;
            Intent in1pl = new Intent(PlayingWhist.this, UserProfile.class);
            in1pl.putExtra("isplaying", true);
            startActivity(in1pl);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        }
    }

    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;

    //Initial Setup of Game UI.........................................
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so the window is
        // built with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);

        }
        super.onCreate(savedInstanceState);
        // If restartIfNeeded returns true, setup stops here and no layout or game state is
        // created.
        if (restartIfNeeded()) return;
        setContentView(R.layout.activity_whist);

        adManager = new GoogleHelper(this);
        HomeScreen.btnAddClickTime = 0;
        isAnimating = false;
        // Missing extras default to twentySixId as the game type and 0 as the bet.
        gameType = getIntent().getIntExtra("GameType", IdRanges.twentySixId);
        betValue = getIntent().getLongExtra("betValue", 0);
        GamePreferences.setGameOver(false);

        soundManager = SoundManager.getInstance(getApplicationContext());
        // The static instance and delayedRunner are set before startRound2, so code reached during
        // setup can find them.
        instance = PlayingWhist.this;
        delayedRunner = new ActivityHandler(this, "Playing_GameHandler");
        GamePreferences.setStoredTag("n");
        if (GameUtils.soundEnabled)
            Log.d("PLAYING_Whist", "onCreate: initiateNormalPlaying ");
        startRound2();

        setTableBackground();
        // The timer value is set only when the default mode index is not 0.
        if (GamePreferences.getDefaultModeIndex() != 0)
            GamePreferences.setTimerValue(GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        exitCallback = new MagicCoinPopup(this, true);
        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest)).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        setPlayerViewsVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound is muted while paused, and the coin countdown is saved so it can resume after
        // onRestart.
        setSoundState(true);
        GamePreferences.saveCoinState(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (exitCallback != null) {
            exitCallback.startCountdown();
            if (GameUtils.soundEnabled)
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (restartIfNeeded()) return;
        isInForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();
        setSoundState(false);
        // The size check keeps get(bottomSeat) from running before any players exist.
        if (seatPlayers != null && seatPlayers.size() > 0)
            seatPlayers.get(bottomSeat).setTimeLeft(GamePreferences.getStoredTime());

        // The two posts run in this order: card rearranging at 100 ms, then the layout and
        // animation pass at 700 ms.
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (overlayImage != null) showTrumpIndicator();
                    else {
                        if (animating) {
                            animateCardsIn(0);
                            animateHand(topSeat, 0);
                            animateHand(leftSeat, 0);
                            animateHand(rightSeat, 0);
                        }
                        positionCenterFourCards();
                    }
                }
            }, 700);

        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Hands are rearranged only when no deal animation is pending. Otherwise the
                    // 700 ms pass animates them in.
                    if (!animating) for (int i = 0; i < 4; i++) {
                        rearrangeSeatCards(i);
                    }
                }
            }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.saveCoinState(MagicCoinPopup.remainingSeconds);
        // The countdown is cancelled when stopped, and onRestart starts it again.
        if (exitCallback != null) exitCallback.cancelCountdown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode is applied again on every focus gain, because the system can show
        // the bars while focus is away.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (hasFocus) resumeGame();
        else hideNativeAd();
    }

}
