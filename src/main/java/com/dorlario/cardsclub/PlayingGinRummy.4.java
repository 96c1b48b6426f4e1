package com.dorlario.cardsclub;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import rummy.Card;
import app.scorecard2.ScoreCardDialog;
import app.scorecard2.ScoreCardDialog2;

import java.util.ArrayList;

import utility.AnimationHelper;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static ArrayList<String[]> cardNameLists;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    public static ActivityHandler animHandler;
    public static int leftSeat = 1, rightSeat = 2;
    public static int TWO_PLAYER = 2;
    public static int playerCount, bottomSeat;
    public static int cardHeight;
    private String logTag;
    public float cardScale2;
    ScoreCardDialog cardAnimator;
    ScoreCardDialog2 cardSettings;
    boolean gameOver, isFirstRound;
    long startTime;
    int gameMode;
    int winnerSeat;
    TextView continueButton;

    Dialog gameDialog;
    long jackpotCoins;
    MessagePopup alertDialog;
    int cardsToDeal;
    ArrayList<Card> deadwoodCards;
    private int cardLimit;
    private int currentSeat;
    private ArrayList<Card> selectedCards;
    private boolean cardsPending;
    private int[] meldCounts;
    private HelpDialog animationState;
    private int discardCount, cardsDealt;
    MagicCoinPopup adManager;
    ArrayList<Integer> scoreHistory;
    TurnAnimationController turnAnimator;
    long lastActionTime2;
    TableMenuDialog settingsDialog;
    Dialog activeDialog;
    PulseFadeAnimator animatorTop, animatorBottom, animatorLeft, animatorRight;
    RectF bounds;
    int pendingDraws;
    int pendingKnocks;
    int pendingDealsRight;

    final void showScoreCard(boolean forcePending, int seat, int score) {
        // Input to the whole table is disabled before any dialog work, so no card move can land
        // while the round is being closed out.
        setViewTreeEnabled(findViewById(R.id.frmMain), false);

        // Any other active dialog is closed first, so only the score card remains on screen.
        if (activeDialog != null) {
            activeDialog.cancel();
            activeDialog = null;
        }
        dismissDialogs(true);

        stopAnimators();


        isFirstRound = false;


        // The card setting dialogs are checked again after resources are released, so neither of
        // them is left showing behind the new score card.
        releaseResources();
        if (cardSettings != null && cardSettings.isShowing()) {
            cardSettings.dismiss();
        }
        if (cardAnimator != null && cardAnimator.isShowing()) {
            cardAnimator.dismiss();
        }
        gameDialog = new Dialog(this, R.style.Theme_Transparent);
        gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameDialog.setContentView(R.layout.layout_scorecard_gin);
        gameDialog.setCancelable(false);
        gameDialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;


        // Only a pending round that the bottom seat did not win gets the small reward.
        if (forcePending && winnerSeat != bottomSeat) {
            addSmallReward();
        }


        setupEndDialog(gameDialog, forcePending);
        TextView pointLabel = updatePointLabels(seat, score);

        new AnimationHelper(this, (LottieAnimationView) gameDialog.findViewById(R.id.btnMagicCoin)).playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        addEndPointView(gameDialog, getString(R.string._TextEndingPoint), GamePreferences.getDefault100Setting() + "");

        // Work that depends on the score card's measured views is posted to the decor view, so it
        // runs after the layout pass.
        gameDialog.getWindow().getDecorView().post(new ShowPlayerRefsRunnable(this, forcePending, pointLabel));


        gameDialog.findViewById(R.id.btnExitGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                gameDialog.cancel();
                HomeScreen.fromGameExit = true;
                exitGame();
            }
        });

        gameDialog.findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 700 ms
                long nowMs = SystemClock.elapsedRealtime();
                // Taps closer than 700 ms to the last accepted one are dropped, so double taps
                // can't open two popups. The time is stored only after a tap is accepted.
                if (nowMs - lastActionTime2 < 700L) {
                    return;
                }
                lastActionTime2 = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                adManager = new MagicCoinPopup(PlayingGinRummy.this, true);
                adManager.showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setMagicCoinTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean secondAttempt) {
                        playSound(SoundManager.coinSound);
                        addCoinsWithAnimation(0, coins, false, true);

                        // The count cycles 0, 1, 2, 3 and then back to 0 on the claim after 3.
                        if (GamePreferences.getMagicCoinCount() == 3) {
                            GamePreferences.setMagicCoinCount(0);
                        } else {
                            GamePreferences.setMagicCoinCount(GamePreferences.getMagicCoinCount() + 1);
                        }

                    }
                });
            }
        });

        gameDialog.findViewById(R.id.btnPointTable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(SoundManager.buttonClickSound);
                showScoreboard();
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    gameDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // startTime is compared with the coin balance here and is multiplied by
                // playerCount as the stake in showWinnerDialog, so it serves as the per-round
                // stake. A player who can't cover it leaves to the home screen with the coin
                // shortage flag set.
                if ((forcePending && GamePreferences.getCoins() < startTime)) {
                    try {
                        HomeScreen.showCoinShortage = true;
                        exitGame();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return;

                }


                // The next round (message 5 to animHandler) starts only after the app-open ad
                // callback fires. If that callback never runs, the round never starts.
                GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                    @Override
                    public void onAdFinished(boolean b) {
                        super.onAdFinished(b);


                        // The ad callback may arrive off the UI thread, so the dispatch is posted
                        // back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    android.os.Message msg = new android.os.Message();
                                    msg.what = 5;
                                    animHandler.dispatch(msg);

                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                }

                            }
                        });

                    }
                });
            }
        });


        // The window is made non-focusable before show() so that copying the activity's system UI
        // flags onto the dialog's decor view happens before the dialog takes focus. Focus is
        // restored right after. The same sequence ends showWinnerDialog.
        if (!isFinishing() && !gameDialog.isShowing()) {
            // Reordering these steps lets the dialog take focus with its own default system UI for
            // a moment.
            gameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            gameDialog.show();

            gameDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            gameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);

        }
    }


    /**
     * Picks the table background by theme. A theme that matches none of the four keeps the current
     * image.
     */
    private void setPlayingBackground() {
        if (GamePreferences.getTableTheme() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTableTheme() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);

        } else if (GamePreferences.getTableTheme() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);

        } else if (GamePreferences.getTableTheme() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);

        }
    }


    final void showWinnerDialog() {
        Dialog winnerDialog = new Dialog(this, R.style.Theme_Transparent);
        winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        winnerDialog.setContentView(R.layout.layout_winner);
        winnerDialog.setCancelable(false);

        addLargeReward();

        // Each size is a scaled base value, and the related widths and margins keep the design
        // ratios. For example, a base of 50 gives a width of 250/50 times the base, so 5:1, and a
        // bottom margin of 5/50 times the base. Integer math truncates each result.
        int woddingProportion = scaledPx(50);

        LinearLayout.LayoutParams ivyouwonParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.iv_youwon).getLayoutParams();
        ivyouwonParam.width = (250 * woddingProportion) / 50;
        ivyouwonParam.height = woddingProportion;
        ivyouwonParam.bottomMargin = (5 * woddingProportion) / 50;

        int woddingProportion5 = scaledPx(152);

        FrameLayout.LayoutParams ivwinnerbkgParam = (FrameLayout.LayoutParams) winnerDialog.findViewById(R.id.ivwinnerbkg).getLayoutParams();
        ivwinnerbkgParam.width = (190 * woddingProportion5) / 152;
        ivwinnerbkgParam.height = woddingProportion5;

        int woddingProportion6 = scaledPx(110);
        FrameLayout.LayoutParams ivUserWinnerPicParam = (FrameLayout.LayoutParams) winnerDialog.findViewById(R.id.ivUserWinnerPic).getLayoutParams();

        ivUserWinnerPicParam.height = woddingProportion6;
        ivUserWinnerPicParam.width = woddingProportion6;
        ivUserWinnerPicParam.topMargin = (13 * woddingProportion6) / 110;

        LinearLayout.LayoutParams llcoinsParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llcoins).getLayoutParams();

        llcoinsParam.topMargin = scaledPx(10);


        int woddingProportion1 = scaledPx(44);

        LinearLayout.LayoutParams llCoinuserCoinParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llCoinuserCoin).getLayoutParams();
        llCoinuserCoinParam.width = (130 * woddingProportion1) / 44;
        llCoinuserCoinParam.height = woddingProportion1;

        int woddingProportion2 = scaledPx(22);
        LinearLayout.LayoutParams imgcointitleParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.imgcointitle).getLayoutParams();

        imgcointitleParam.height = woddingProportion2;
        imgcointitleParam.width = woddingProportion2;
        imgcointitleParam.rightMargin = (5 * woddingProportion2) / 22;
        imgcointitleParam.topMargin = (1 * woddingProportion2) / 22;

        ((TextView) winnerDialog.findViewById(R.id.tvUserCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.tvUserCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(20));

        int woddingProportion11 = scaledPx(25);
        LinearLayout.LayoutParams ivPlusSymbolParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.ivPlusSymbol1).getLayoutParams();

        ivPlusSymbolParam.height = woddingProportion11;
        ivPlusSymbolParam.width = woddingProportion11;
        ivPlusSymbolParam.leftMargin = ivPlusSymbolParam.rightMargin = (10 * woddingProportion11) / 25;


        int woddingProportion3 = scaledPx(50);
        LinearLayout.LayoutParams llJackPotCoinParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llJackPotCoin).getLayoutParams();

        llJackPotCoinParam.width = (80 * woddingProportion3) / 50;
        llJackPotCoinParam.height = woddingProportion3;


        setTextSizePx(14, (TextView) winnerDialog.findViewById(R.id.tvjackpot));

        int woddingProportion4 = scaledPx(15);
        LinearLayout.LayoutParams imgJackPotcointitleParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.imgJackPotcointitle).getLayoutParams();

        imgJackPotcointitleParam.height = woddingProportion4;
        imgJackPotcointitleParam.width = woddingProportion4;
        imgJackPotcointitleParam.topMargin = (int) (1 * woddingProportion4) / 15;


        ((TextView) winnerDialog.findViewById(R.id.tvJackPotCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.tvJackPotCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(15));

        ((TextView) winnerDialog.findViewById(R.id.tvJackPotCoinValue)).setText(GameUtils.formatCompact(jackpotCoins));

        LinearLayout.LayoutParams llBottomButtonsParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llBottomButtons).getLayoutParams();

        llBottomButtonsParam.topMargin = scaledPx(10);


        int woddingProportion7 = scaledPx(39);


        LinearLayout.LayoutParams btnexitgameParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.btnExitGame).getLayoutParams();

        btnexitgameParam.width = (120 * woddingProportion7) / 39;
        btnexitgameParam.height = woddingProportion7;
        btnexitgameParam.rightMargin = (7 * woddingProportion7) / 39;


        ((TextView) winnerDialog.findViewById(R.id.btnExitGame)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.btnExitGame)).setPadding(0, 0, 0, scaledPx(5));
        ((TextView) winnerDialog.findViewById(R.id.btnExitGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(17));


        LinearLayout.LayoutParams btnPointTableParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.btnPointTable).getLayoutParams();

        btnPointTableParam.width = (120 * woddingProportion7) / 39;
        btnPointTableParam.height = woddingProportion7;
        btnPointTableParam.rightMargin = (7 * woddingProportion7) / 39;

        ((TextView) winnerDialog.findViewById(R.id.btnPointTable)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.btnPointTable)).setPadding(0, 0, 0, scaledPx(5));
        ((TextView) winnerDialog.findViewById(R.id.btnPointTable)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(17));


        // continueButton is reassigned to the winner dialog's button here. Any later setup through
        // the field refers to this button, not to the score card's.
        LinearLayout.LayoutParams btnContinueGameParam = (LinearLayout.LayoutParams) (continueButton = (TextView) winnerDialog.findViewById(R.id.btnContinueGame)).getLayoutParams();


        btnContinueGameParam.width = (120 * woddingProportion7) / 39;
        btnContinueGameParam.height = woddingProportion7;
        btnContinueGameParam.rightMargin = (7 * woddingProportion7) / 39;

        (continueButton).setTypeface(GamePreferences.getInstance().boldFont);
        (continueButton).setPadding(0, 0, 0, scaledPx(5));
        (continueButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(17));


        int woddingProportion9 = scaledPx(50);
        FrameLayout.LayoutParams btnseetableParam = (FrameLayout.LayoutParams) winnerDialog.findViewById(R.id.btnseetable).getLayoutParams();

        btnseetableParam.height = woddingProportion9;
        btnseetableParam.width = woddingProportion9;

        // Total stake of all players minus a 10% cut
        long winAmount = ((startTime * playerCount) - ((startTime * playerCount) / 10));

        int size = scoreHistory.size();

        // Jackpot shows when the same seat won the last two rounds
        if (size >= 2 && scoreHistory.get(size - 1) == winnerSeat && scoreHistory.get(size - 2) == winnerSeat) {
            winnerDialog.findViewById(R.id.llJackPotCoin).setVisibility(View.VISIBLE);
            winnerDialog.findViewById(R.id.ivPlusSymbol1).setVisibility(View.VISIBLE);
        }

        ((TextView) winnerDialog.findViewById(R.id.tvUserCoinValue)).setText(GameUtils.formatCompact(winAmount));


        // Called after the win amount is shown and before the handlers are attached.
        onSkippedAction();


        winnerDialog.findViewById(R.id.btnseetable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        SoundManager.getInstance(PlayingGinRummy.this).playSound(SoundManager.buttonClickSound);
                        winnerDialog.findViewById(R.id.frmPerent).setVisibility(View.INVISIBLE);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        winnerDialog.findViewById(R.id.frmPerent).setVisibility(View.VISIBLE);
                        break;

                    }
                }


                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });

        ((MyImageView) winnerDialog.findViewById(R.id.ivUserWinnerPic)).loadImage(GamePreferences.getLanguageName(), this);

        winnerDialog.findViewById(R.id.btnExitGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // While the see-table button is held, frmPerent is INVISIBLE. Ignoring taps then
                // keeps a finger sliding from that button from also triggering a dialog button.
                // The same guard appears in the two handlers below.
                if (winnerDialog.findViewById(R.id.frmPerent).getVisibility() != View.VISIBLE) {
                    return;
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // This cancels the score card dialog created by showScoreCard. If gameDialog was
                // never assigned, this throws.
                gameDialog.cancel();
                winnerDialog.cancel();
                HomeScreen.fromGameExit = true;
                exitGame();
            }
        });

        winnerDialog.findViewById(R.id.btnPointTable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (winnerDialog.findViewById(R.id.frmPerent).getVisibility() != View.VISIBLE) {
                    return;
                }

                playSound(SoundManager.buttonClickSound);
                showScoreboard();
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (winnerDialog.findViewById(R.id.frmPerent).getVisibility() != View.VISIBLE) {
                    return;
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                winnerDialog.cancel();
                gameDialog.cancel();

                // The winner path checks the stake without forcePending, so any winner short of
                // coins is sent home.
                if ((GamePreferences.getCoins() < startTime)) {
                    try {
                        HomeScreen.showCoinShortage = true;
                        exitGame();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return;

                }


                GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                    @Override
                    public void onAdFinished(boolean b) {
                        super.onAdFinished(b);


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    android.os.Message msg = new android.os.Message();
                                    msg.what = 5;
                                    animHandler.dispatch(msg);

                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                }

                            }
                        });

                    }
                });

            }
        });


        if (!isFinishing() && !winnerDialog.isShowing()) {
            winnerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            winnerDialog.show();

            winnerDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            winnerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.fadein, 0);

        }
    }

    /**
     * leaveGame also resets the panels. Each dialog is cancelled only while showing and while the
     * activity is not finishing, so a teardown during finish doesn't touch dialogs. CoinMarket and
     * UserProfile are finished whenever an instance exists.
     */
    private void dismissDialogs(boolean leaveGame) {

        if (leaveGame)
            resetPanels();
        if (cardSettings != null && cardSettings.isShowing() && !isFinishing()) {
            cardSettings.cancel();
        }
        if (cardAnimator != null && cardAnimator.isShowing() && !isFinishing()) {
            cardAnimator.cancel();
        }
        if (settingsDialog != null && settingsDialog.isShowing() && !isFinishing()) {
            settingsDialog.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
        }
        if (adManager != null && adManager.isShowing() && !isFinishing()) {
            adManager.cancel();
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();

        }
        if (animationState != null && animationState.isShowing() && !isFinishing()) {
            animationState.cancel();
        }


    }

    /**
     * Deals are accepted only while cardIndex is at most cardLimit * playerCount, so index 0
     * through that product inclusive. Each seat keeps its own counter, which is passed before it
     * is incremented, so each seat's nth card gets slot n - 1. A seat that matches none of the
     * three does nothing.
     */
    private void dealCard(int playerIndex, int cardIndex) {
        if (isFinishing()) return;
        if (cardIndex <= cardLimit * playerCount) {


            if (playerIndex == bottomSeat) {


                animateDealCard(playerIndex, cardIndex, pendingDraws);
                pendingDraws++;

            } else if (playerIndex == leftSeat) {


                rearrangeCardAnim(playerIndex, cardIndex, pendingKnocks);
                pendingKnocks++;

            } else if (playerIndex == rightSeat) {

                // Deal card for the seat represented by rightSeat

                rearrangeCardAnim(playerIndex, cardIndex, pendingDealsRight);
                pendingDealsRight++;
            }
        }


    }

    /**
     * All four animators must be non-null. This is called only from showScoreCard.
     */
    private void stopAnimators() {
        animatorTop.stop();
        animatorBottom.stop();
        animatorLeft.stop();
        animatorRight.stop();
    }


    /**
     * Returns true when no card in allCards shares newDiscard's suit. An empty list gives true.
     * The suit comparison uses equals, so getSuit must not return null for the listed cards.
     */
    private boolean isSuitAbsent(Card newDiscard, ArrayList<Card> allCards) {

        for (int i = 0; i < allCards.size(); i++) {

            if (GameUtils.soundEnabled) {
                Log.d("error_check", "run: while loop 85 ");
            }

            if (allCards.get(i).getSuit().equals(newDiscard.getSuit())) {

                return false;
            }
        }
        return true;
    }

}
