package com.dorlario.cardsclub;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Path;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialogs.ScorecardPopup;
import app.solitaire.CardPile;
import app.solitaire.MeldPair;
import app.solitaire.PyramidSnapshot;
import app.solitaire.SolitaireCardView;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.util.ActivityHandler;

import java.util.ArrayList;

import utility.ActionCallback;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;
import utility.TextViewOutline;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener{
    long timeTaken = 0;

    private boolean drawLocked = false;

    boolean isInputEnabled = true;

    private boolean awaitingAd = false;

    boolean isHintShown = false;
    int hintCount = 0;
    int undoCount = 0;

    private int bestTime;
    private ImageView stockView;
    private ImageView wasteView;
    private LinearLayout bottomRowLayout;
    MagicCoinPopup coinManager;
    private ArrayList<SolitaireCardView> wasteCards;
    private ArrayList<SolitaireCardView> stockCards;
    private ArrayList<SolitaireCardView> removedCards;
    private ArrayList<SolitaireCardView> openedCards;
    private ArrayList<MeldPair> moveHistory2;
    private ArrayList<PyramidSnapshot> snapshots;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    boolean autoHintEnabled = false;
    int drawsLeft = 5;

    private void updateDrawButtons() {
        // Cleared first so that every branch that does not offer the ad leaves the flag false.
        awaitingAd = false;
        if (stockCards.size() > 0) {
            ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_blue_enable);
            findViewById(R.id.ps_btn_draw).setEnabled(true);
          
            // Always true here, since the outer branch already requires a non-empty stock, so the
            // recycle arrow stays hidden and the label reads draw; the else branch never runs from
            // this path.
            if (stockCards.size() > 0) {
                findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
            } else {
                findViewById(R.id.ps_iv_recycle).setVisibility(View.VISIBLE);
                ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.recycle));
            }
        } else {
            // With the stock empty, the waste pile is tappable while draws remain; at zero draws
            // it is re-enabled below only when the ad route is offered.
            if (stockCards.size() == 0 && drawsLeft != 0)
                wasteView.setEnabled(true);
            else wasteView.setEnabled(false);

            // Once drawsLeft reaches zero, recycling is gated on a connection and a loaded ad;
            // awaitingAd is the flag that tells the draw handler the next press must go through
            // the rewarded ad.
            if (drawsLeft == 0) {
                // No draws left: recycling is offered only behind a loaded rewarded ad
                if (stockCards.size() == 0 && wasteCards.size() == 0 || drawLocked || !GamePreferences.isNetworkConnected(this)
                        || !GamePreferences.getInstance().getAppOpenManager().isAdLoaded())
                {
                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.ps_btn_blue_draw_disable);
                    findViewById(R.id.ps_btn_draw).setEnabled(false);
                    findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                    ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
                    ((ImageView)findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);

                } else {
                    awaitingAd = true;
                    wasteView.setEnabled(true);

                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_purple_enable);
                    findViewById(R.id.ps_btn_draw).setEnabled(true);
                    findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                    ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.recycle));
                    ((ImageView)findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle_watch_ad);

                }
            } else { 
                // An empty waste with an empty stock leaves nothing to draw or recycle, so the
                // button is disabled.
                if (wasteCards.size() == 0) {
                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.ps_btn_blue_draw_disable);
                    findViewById(R.id.ps_btn_draw).setEnabled(false);
                    findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                    ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
                } else {
                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_blue_enable);
                    findViewById(R.id.ps_btn_draw).setEnabled(true);
                   
                    // The stock is always empty in this branch, so the button shows the recycle
                    // arrow and label.
                    if (stockCards.size() > 0) {
                        findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
                    } else {
                        findViewById(R.id.ps_iv_recycle).setVisibility(View.VISIBLE);
                        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.recycle));
                    }
                }
            }
        }
    }

    private ArrayList<SolitaireCardView> pyramidCards2;
    private int score;
    private int cardWidth;
    private int cardHeight;
    private int cardSpacing;
    private boolean isPaused2 = false;
    private boolean gameOver = false;
    CountDownTimer countDownTimer;
    private long remainingTime = 10000;

    // Takes two points off the score every ten seconds
    private void startPenaltyTimer() {
        // One ten-second window ticking each second; onFinish restarts it, so the penalty repeats
        // until paused or over.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long milis) {
                // Pausing or ending the game cancels the timer from its own tick; remainingTime
                // keeps the last tick value, in milliseconds.
                if (isPaused2 || gameOver)
                    cancel();
                else
                    remainingTime = milis;
            }

            @Override
            public void onFinish() {
                // Score is clamped at zero, so a score of 1 drops to 0, not -1.
                score = score - 2;
                if (score < 0)
                    score = 0;
                ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("" + score);
                // Chains a new timer for the next ten seconds; each timer lives for one window
                // only.
                startPenaltyTimer();
            }
        }.start();
    }

    private void resetGame() {
        loadBannerAd();
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("0");
        
        resetGame2();
        resetTimer();
        cancelAutoHint();
        cancelHintTimer();
        dismissDialogAndContinue(false);
    }
    
    private boolean drawAnimating = false;

    public static ActivityHandler delayedRunner = null;
    private boolean adInProgress = false;
    Path animPath = new Path();
    
    private void buildCurvePath() {
        // Path coordinates are kept one card width inside the frame so a card drawn at any point
        // stays on screen.
        int totalW = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int totalH = findViewById(R.id.ps_frmPathAnimView).getHeight() ;
        float padding = cardHeight*1f;
        // One card height of margin is removed top and bottom, and added back as the y offset of
        // every point.
        totalH -= (padding * 2);

        animPath.reset();

        float startX = totalW / 2f;
        float startY = padding + totalH / 5f;

        animPath.moveTo(startX, startY);
        // Two cubic curves form a loop from the start point around to four fifths of the height
        // and back, for example totalH 500 and padding 100 give a start at y 200 and a bottom at y
        // 500.
        animPath.cubicTo((9f * totalW) / 10f, padding + 0f, totalW, padding + (2f * totalH) / 5f, startX, padding + (4f * totalH) / 5f);
        animPath.cubicTo(0f, padding + (2f * totalH) / 5f, (1f * totalW) / 10f, padding + 0f, startX, startY);

        animPath.close();
    }

    private void buildHexagonPath() {
        int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int h = findViewById(R.id.ps_frmPathAnimView).getHeight() ;
        float padding = cardHeight*1f;
        h -= (padding * 2);
        animPath.reset();
        int sides = 6;
        // Radius is half the usable width, so the polygon spans it exactly; on a frame shorter
        // than it is wide, the points can run past the vertical margin.
        float radius = w / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        for (int i = 0; i < sides; i++) {
            // Vertices every 60 degrees starting at the right; Android's y axis points down, so
            // angles advance clockwise on screen.
            double angle = Math.toRadians(i * 60);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0)
                animPath.moveTo(x, y + padding);
            else
                animPath.lineTo(x, y + padding);
        }
        animPath.close();
    }

    private void buildOctagonPath() {
        int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int h = findViewById(R.id.ps_frmPathAnimView).getHeight() ;
        float padding = cardHeight*1f;
        h -= (padding * 2);
        animPath.reset();
        int sides = 8;
        float radius = w / 2f;
        float cx = w / 2f;
        float cy = h / 2f;

        for (int i = 0; i < sides; i++) {
            // Vertices every 45 degrees for eight sides, shifted down by the same padding as the
            // hexagon.
            double angle = Math.toRadians(i * 45);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));

            if (i == 0)
                animPath.moveTo(x, y + padding);
            else
                animPath.lineTo(x, y + padding);
        }
        animPath.close();
    }

    // Shakes every open pyramid card that would pair with the selected one to 13
    private void shakeInvalidPairs(SolitaireCardView selectedCard) {
        
        if (!GamePreferences.isShakeEnabled()) return;
        
        boolean hasInvalid = false;
        for (SolitaireCardView card : pyramidCards2) {
            // Removed slots are null and face-down cards are skipped, so only open cards can
            // shake.
            if (card == null || !card.getisOpen()) continue;
            // Ranks summing to 13 mark the pairs that are shaken; the flag below plays the shake
            // sound once, not once per card.
            if ((card.getRank() + selectedCard.getRank()) == 13) {
                hasInvalid = true;
                if (GamePreferences.isVibrationOn()) Haptics.vibrate(50);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.wrongcardpress);
                card.startAnimation(anim);
            }
        }
        if (hasInvalid)
            SoundManager.getInstance(this).playSound(SoundManager.solitaireShakeSound);
    }

    // Dispatches on the source and target tags of the last recorded move
    private void applyMove(CardPile currentMove) {
            // An empty history does nothing. The last MeldPair's title and subtitle tags name
            // source and target, and the checks run in order, so the first match wins.
            if (moveHistory2.size() > 0) {
                SolitaireCardView top
                        = moveHistory2.get(moveHistory2.size() - 1).getMain();
                SolitaireCardView bottom = moveHistory2.get(moveHistory2.size() - 1).getSideA();
                SolitaireCardView third = moveHistory2.get(moveHistory2.size() - 1).getSideB();
                String topTag = moveHistory2.get(moveHistory2.size() - 1).getTitle();
                String bottomTag = moveHistory2.get(moveHistory2.size() - 1).getSubtitle();
                // The first two tag checks do not test the main card; every later branch requires
                // it to be null and uses the two side cards instead.
                if (topTag.equals("D1") && bottomTag.equals("O1")) {

                    animateCardToWaste(top, currentMove);
                } else if (topTag.equals("O1") && bottomTag.equals("D1")) {

                    recycleStock(currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("P")) {

                    animatePairToSlots(bottom, third,currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("D")) {

                    animatePairToFoundation(bottom, third,currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("O")) {
                    animatePairToWaste(bottom, third,currentMove);
                } else if (top == null && topTag.equals("D") && bottomTag.equals("P")) {

                    moveTwoCardsToFoundation(bottom, third,currentMove);
                } else if (top == null && topTag.equals("O") && bottomTag.equals("P")) {

                    animateMoveToTableau(bottom, third,currentMove);
                } else if (top == null && topTag.equals("D") && bottomTag.equals("O")) {

                    removePair(bottom, third,currentMove);
                } else if (top == null && topTag.equals("O") && bottomTag.equals("D")) {

                    moveCardPairToPiles(bottom, third,currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("")) {

                    moveCardToTableauSlot(bottom,currentMove);
                } else if (top == null && topTag.equals("D") && bottomTag.equals("")) {

                    moveToWaste(bottom,currentMove);
                } else if (top == null && topTag.equals("O") && bottomTag.equals("")) {

                    moveCardToWaste(bottom,currentMove);
                }
            }
    }

    private void showConfirmDialog(String msg, String btnTxt, final ActionCallback callback) {
        AlertDialog alretD = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(btnTxt.toUpperCase())
                .setCancelable(false)
                .setMessage(msg.toUpperCase())
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.buttonClickSound);
                        GamePreferences.getInstance().getAppOpenManager().showRewardedAd(new EvdaNex.AdCallback() {

                            @Override
                            public void onAdDismissed() {
                                super.onAdDismissed();
                                adInProgress = false;
                            }

                            @Override
                            public void onRewardEarned() {
                                super.onRewardEarned();
                                if (callback != null)
                                    callback.onAction();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        adInProgress = false;
                        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.buttonClickSound);
                        dialog.dismiss();
                    }
                }).create();


        // Shown only while the activity is alive, since showing a dialog on a finishing activity
        // fails.
        if (!isFinishing() && !alretD.isShowing()) {


            // The window is shown non-focusable so it copies the activity's system UI flags before
            // taking focus; focus is then restored by clearing the flag.
            alretD.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            alretD.show();

            alretD.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            alretD.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    /**
     * A recorded move: the first card and its type tag, plus the destination card and its tag.
     */
    public class CardMove {
        private SolitaireCardView firstCard;
        private SolitaireCardView destination;
        private String firstType, destTag;
        public CardMove(SolitaireCardView firstCard, SolitaireCardView destination, String firstType, String destTag) {
            this.firstCard = firstCard;
            this.destination = destination;
            this.firstType = firstType;
            this.destTag = destTag;
        }

        public SolitaireCardView getFirstCard() {
            return firstCard;
        }

        public String getFirstType() {
            return firstType;
        }

        public SolitaireCardView getDestination() {
            return destination;
        }

        public String getDestTag() {
            return destTag;
        }
    }
    
    int moveCount=0,cardCount=0,recycleCount=0;
    long betAmount;
    ScorecardPopup players;
    boolean isBusy = false;

    private void onGameFinished() {
        // isBusy makes the scorecard popup build once per finished game, even if the finish path
        // runs twice.
        if (isBusy) return;
        isBusy = true;
        // The popup is handed twice the bet amount.
        players = new ScorecardPopup(SolitairePyramidPlaying.this, score, bestTime, timeTaken, betAmount*2L, GameUtils.pyramidTitle).setMagicCoinListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                coinManager.showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setClaimState(MagicCoinPopup.remainingSeconds);
                        
                        if (autoHintEnabled) {
                            scheduleNextCheck();
                            startIdleTimer();
                            restartAutoHint(true);
                        }
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coinsEarned, boolean isXReward) {
                        
                        scheduleNextCheck();
                        startIdleTimer();
                        restartAutoHint(true);
                        
                        playSound(SoundManager.coinSound);
                        GamePreferences.setHighScore(GamePreferences.getHighScore() + coinsEarned);
                        
                        updateBetAndMoney();
                        // The cycle index runs 0 to 3 and wraps to 0 after each claim.
                        if (GamePreferences.getCycleIndex() == 3)
                            GamePreferences.setCycleIndex(0);
                        else
                            GamePreferences.setCycleIndex(GamePreferences.getCycleIndex() + 1);
                    }
                });
            }
        }).setLeaveListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                if (delayedRunner != null)
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            HomeScreen.leftGame = true;
                            exitGame();
                        }
                    }, 200);
            }
        }).setNewGameListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // Starting a new game needs at least the bet in coins; otherwise the screen exits
                // with the not-enough-coins flag set.
                if (GamePreferences.getHighScore() < betAmount)
                {
                    HomeScreen.notEnoughCoins=true;exitGame();
                }
                else
                {
                    GamePreferences.getInstance().getAppOpenManager().showInterstitialAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdResult(boolean success) {
                            super.onAdResult(success);
                            // The ad result may arrive off the UI thread, so the reset is moved
                            // back to it before being posted with a delay.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null delayedRunner skips the reset entirely, and the same
                                    // holds for leaving and for ending the game.
                                    if (delayedRunner != null)
                                        delayedRunner.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                resetTimer();
                                                score = 0;
                                                cancelAutoHint();
                                                cancelHintTimer();
                                                resetGame2();
                                                bottomRowLayout.setEnabled(false);
                                                dismissDialogAndContinue(false);
                                            }
                                        }, 500);
                                }
                            });
                        }
                    });

                }

            }
        });
    }

    long elapsedTime = 0;
    Handler handler = new Handler();

    private void stopTimers() {
        isPaused2 = true;
        handler.removeCallbacks(timerTask);
    }

    private boolean isPaused=false;
    private boolean gameEnding = false;
    private void endGame() {
        // gameEnding blocks a second end sequence; it is set only after the UI is hidden, and all
        // on the same thread.
        if (gameEnding) return;   
        stopTimers();
        cancelAutoHint();
        cancelHintTimer();
        bottomRowLayout.setEnabled(false);
        findViewById(R.id.ps_btn_draw).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.INVISIBLE);
        wasteView.setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.INVISIBLE);
        stockView.setVisibility(View.INVISIBLE);
        gameEnding = true;
        if (delayedRunner != null) {
            // The short delay lets the last move finish showing before the final deal and
            // scorecard.
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealNewGame(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onGameFinished();
                        }
                    });
                }
            }, 800);
        }
    }

    private boolean isAnimating = false;
    private boolean isAnimating2 = false;
    private ImageView[] slotViews;
    private ImageView[] faceViews;

    /**
     * Counts filled entries; an empty array gives 0.
     */
    private int countNonNull(String[] cards) {
        int count = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                count++;
            }
        }
        return count;
    }
    private void resetTimer() {
        elapsedTime = 0;
        // Move, card and recycle counters are reset along with the clock and the saved time.
        moveCount=0;cardCount=0;recycleCount=0;
        ((TextView) findViewById(R.id.ps_tvTimeValue)).setText("00:00");
        GamePreferences.setSavedTime(0);
    }
}
