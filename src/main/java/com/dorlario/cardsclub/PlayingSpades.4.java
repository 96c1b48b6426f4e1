package com.dorlario.cardsclub;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.BaseListener;
import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.scorecard4.HistoryDialog;
import app.scorecard4.ScoreCardSoloDialog;
import app.scorecard4.ScoreCardSpadeTeamDialog;
import app.game.TeamScorecardData;
import app.game.TrickCardView;
import app.game.UserData;
import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TextViewOutline;
import utility.TurnAnimationController;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    public static PlayingSpades instance;
    public static ActivityHandler gameHandler;
    public static int cardHeight;
    public static ActivityHandler delayHandler;
    public static SparseArray<UserData> players = new SparseArray<>();
    public static int SEAT_LEFT = 1;
    PulseFadeAnimator leftTrickHolder;
    PulseFadeAnimator rightTrickHolder;
    PulseFadeAnimator leftPanel;
    PulseFadeAnimator rightPanel;
    TableMenuDialog exitDialog;
    MessagePopup alertDialog;
    ScoreCardSoloDialog bidBoard;
    ScoreCardSpadeTeamDialog historyDialog;
    MagicCoinPopup confirmDialog;
    ConfirmDialog biddingPanel;
    TurnAnimationController partnerInfo;
    TurnAnimationController opponentInfo;
    TurnAnimationController bottomPanel;
    boolean isDealing = false;
    int trickCount;
    HistoryDialog animationLayer;
    FrameLayout animationLayer2;
    boolean isIntroDone;
    boolean isHandDone;
    int bidIndex;
    int bidValue;
    boolean adsEnabled;
    private ImageView cardImage;
    private int dealerSeat;
    private ArrayList<TrickCardView> discardPile2;
    private HelpDialog animationManager;
    private Map<Integer, TrickCardView> centerCards;
    private TextViewOutline[] bidButtons;
    boolean gameInProgress;
    private boolean[] seatDone;
    private Dialog loadingDialog;
    public ArrayList<TeamScorecardData> playedCards;

    // True when the hand holds a top spade, at least four high spades or at least six spades.
    private boolean hasStrongSpades(ArrayList<TrickCardView> list) {
        for (TrickCardView w : list) {
            // A spade (suit 3) of rank 14 or more is enough on its own; the second pass is
            // skipped.
            if (w.getTempRank() >= 14 && w.getTempSuitInt() == 3) return true;
        }
        int cnt = 0, cnt1 = 0;
        for (TrickCardView l : list) {
            if (l.getTempSuitInt() == 3 && l.getTempRank() >= 8) ++cnt;
            if (l.getTempSuitInt() == 3) ++cnt1;
        }
        // Rank 8 and up counts as high; for example seven spades with three high ones still passes
        // on length.
        return cnt >= 4 || cnt1 >= 6;
    }

    private void showNilBidDialog() {
        resetPanels();
        loadingDialog = new Dialog(this, R.style.Theme_TransparentWithOutBackground);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.loadingDialog.setContentView(R.layout.popup_whizplay);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.tvTitle).getLayoutParams())).topMargin =
                scaledSize(3);


        ((TextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTextSize(0, scaledSize(25));
        ((TextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).height = scaledSize(170);
        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).width = scaledSize(170) * 384 / 170;
        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).bottomMargin = scaledSize(170) * 60 / 170;

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).height = scaledSize(70);
        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).width = scaledSize(70) * 310 / 70;

        ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.lintxt).getLayoutParams())).topMargin = scaledSize(50);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).getLayoutParams())).height = scaledSize(51);
        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).getLayoutParams())).width = scaledSize(51) * 140 / 51;
        applyTextStyle(((TextView) this.loadingDialog.findViewById(R.id.LeftButton)), 18);

        ((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).setPadding(0, 0, 0, scaledSize(5));

        ((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).setText(R.string.NILText);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.tvLeftwp)).getLayoutParams())).width = scaledSize(170);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.RightButton)).getLayoutParams())).height = scaledSize(51);
        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.RightButton)).getLayoutParams())).width = scaledSize(51) * 140 / 51;
        applyTextStyle(((TextView) this.loadingDialog.findViewById(R.id.RightButton)), 18);
        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.RightButton)).getLayoutParams())).leftMargin = scaledSize(51) * 23 / 51;

        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setText(R.string.bidnilText);
        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setPadding(0, 0, 0, scaledSize(5));
        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setText(String.valueOf(countSpades(players.get(0).getCards())));

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).getLayoutParams())).width = scaledSize(170);

        ((LinearLayout.LayoutParams) (((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).getLayoutParams())).leftMargin = scaledSize(5);

        ((TextView) this.loadingDialog.findViewById(R.id.tvLeftwp)).setTextSize(0, scaledSize(14));
        ((TextView) this.loadingDialog.findViewById(R.id.tvLeftwp)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).setTextSize(0, scaledSize(14));
        ((TextView) this.loadingDialog.findViewById(R.id.tvRightwp)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) this.loadingDialog.findViewById(R.id.RightButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound(SoundManager.buttonClickSound);
                players.get(0).setTurnDone(true);
                hideOverlay();
                loadingDialog.dismiss();
                // This button's label is the spade count, so the bid stored is the number of
                // spades in seat 0's hand; the bidnilText label set just above is overwritten.
                players.get(0).setScore(countSpades(players.get(0).getCards()));

                players.get(0).getInfoText().setText("0" + "/" + players.get(0).getScore());
                showChatBubble(players.get(0).getStatusText(), 0, 0);
                players.get(0).getStatusText().setText(getString(R.string.ibidText) + " " + players.get(0).getScore());
                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // bidIndex moves on only after the delay, so the next seat is not
                            // asked while this bid's bubble is still appearing.
                            bidIndex++;
                            nextBidTurn();
                        }
                    }, 1000);
                }
            }
        });


        ((TextView) this.loadingDialog.findViewById(R.id.LeftButton)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound(SoundManager.buttonClickSound);
                players.get(0).setTurnDone(true);
                loadingDialog.dismiss();
                hideOverlay();
                players.get(0).setActive(true);
                // Nil sets the active flag and a bid of 0, the same pair that startBidRound sets
                // for a hand with no spades.
                players.get(0).setScore(0);

                players.get(0).getInfoText().setText("0" + "/" + players.get(0).getScore());
                showChatBubble(players.get(0).getStatusText(), 0, 0);

                players.get(0).getStatusText().setText(getString(R.string.ibidnilText));
                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bidIndex++;
                            nextBidTurn();
                        }
                    }, 1000);
                }
            }
        });

        if (!isFinishing() && !this.loadingDialog.isShowing()) {
            // The window is made non-focusable before show so that showing it does not take focus
            // and reset the immersive system UI; the activity's UI flags are copied to the decor
            // view, and only then is focus restored.
            loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.loadingDialog.show();
            this.loadingDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            this.loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            overridePendingTransition(R.anim.out_updownanim, 0);

        }
    }

    /**
     * Only these six dialogs are checked; loadingDialog and biddingPanel are not included.
     */
    private boolean isAnyDialogShowing() {
        if (exitDialog != null && exitDialog.isShowing()) return true;
        if (animationLayer != null && animationLayer.isShowing()) return true;
        if (alertDialog != null && alertDialog.isShowing()) return true;
        if (confirmDialog != null && confirmDialog.isShowing()) return true;
        if (bidBoard != null && bidBoard.isShowing()) return true;
        return historyDialog != null && historyDialog.isShowing();
    }

    private void showCardShowDialog() {

        // The popup appears only while seat 0 has neither looked at its cards nor bid blind;
        // otherwise the earlier choice is replayed directly.
        if (!isHandDone && !players.get(0).isPassed()) {
            resetPanels();
            loadingDialog = new Dialog(this, R.style.Theme_TransparentWithOutBackground);
            this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.loadingDialog.setContentView(R.layout.popup_cardshow);
            this.loadingDialog.setCancelable(false);
            this.loadingDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.tvTitle).getLayoutParams())).topMargin =
                    scaledSize(5);


            ((MyTitleTextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTextSize(0, scaledSize(20));
            ((MyTitleTextView) this.loadingDialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).height = scaledSize(166);
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).width = scaledSize(166) * 377 / 166;
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.MainDialog).getLayoutParams())).bottomMargin = scaledSize(166) * 50 / 166;

            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).height = scaledSize(80);
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).width = scaledSize(80) * 310 / 80;
            ((FrameLayout.LayoutParams) (this.loadingDialog.findViewById(R.id.llbuttoncarddshow).getLayoutParams())).topMargin = scaledSize(80) * 15 / 80;
            TextView red = ((TextView) this.loadingDialog.findViewById(R.id.btnSeeCards));
            TextView green = ((TextView) this.loadingDialog.findViewById(R.id.btnBidBlind));

            ((LinearLayout.LayoutParams) red.getLayoutParams()).height = scaledSize(51);
            ((LinearLayout.LayoutParams) red.getLayoutParams()).width = scaledSize(51) * 140 / 51;
            red.setPadding(0, 0, 0, scaledSize(5));
            ((LinearLayout.LayoutParams) green.getLayoutParams()).height = scaledSize(51);
            ((LinearLayout.LayoutParams) green.getLayoutParams()).width = scaledSize(51) * 140 / 51;
            ((LinearLayout.LayoutParams) green.getLayoutParams()).leftMargin = scaledSize(51) * 10 / 51;
            green.setPadding(0, 0, 0, scaledSize(5));

            applyTextStyle(red, 17);
            applyTextStyle(green, 17);
            red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(SoundManager.buttonClickSound);
                    hideOverlay();
                    loadingDialog.dismiss();
                    // Marks the hand as seen so a later call to showCardShowDialog skips the popup
                    // and goes to normal bidding.
                    isHandDone = true;
                    flipSeatZeroCards(true, false);
                }
            });
            green.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(SoundManager.buttonClickSound);
                    hideOverlay();
                    // Marks seat 0 as having bid blind, which also keeps the popup from showing
                    // again this hand.
                    players.get(0).setPassed(true);
                    loadingDialog.dismiss();
                    flipSeatZeroCards(false, true);
                }
            });

            // Same focus handling as the nil dialog: copy the system UI flags while the window
            // cannot take focus, then clear the flag.
            if (!isFinishing() && !this.loadingDialog.isShowing()) {
                loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.loadingDialog.show();
                this.loadingDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                this.loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                overridePendingTransition(R.anim.out_updownanim, 0);

            }
        } else {
            // Having looked at the cards goes to normal bidding; every other state, including a
            // blind bid, is treated as blind.
            if (isHandDone && !players.get(0).isPassed()) {
                applyBlindChoice(true, false);
            } else {
                applyBlindChoice(false, true);
            }
        }
    }

    /**
     * disableBids opens the bid panel with some buttons disabled; blindSelected records a blind
     * nil bid of 0. If both are false nothing happens.
     */
    final void applyBlindChoice(final boolean disableBids, boolean blindSelected) {
        // The partner's state is read once here, before the callback runs later, so the button
        // limits use the values from when the choice was made.
        final boolean turnDone = players.get(2).isTurnDone();
        final int partnerScore = players.get(2).getScore();

        if (disableBids) {
            offerBidOrRedeal(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (turnDone) {
                        // Disables the top partnerScore bid buttons counting down from 13; with a
                        // partner bid of 4, buttons 13, 12, 11 and 10 go grey so the team total
                        // cannot exceed 13. A partner score above 13 would index below zero.
                        for (int i = 13; i > (13 - partnerScore); i--) {

                            bidButtons[i].setBackgroundResource(R.drawable.btn_bid_disable);
                            bidButtons[i].setClickable(false);
                        }
                    } else {
                        // When the partner has not bid yet, only one end of the range is blocked:
                        // 13 when someone else deals, 0 when seat 0 deals.
                        if (dealerSeat != 0) {

                            bidButtons[13].setBackgroundResource(R.drawable.btn_bid_disable);
                            bidButtons[13].setClickable(false);
                        } else {

                            bidButtons[0].setBackgroundResource(R.drawable.btn_bid_disable);
                            bidButtons[0].setClickable(false);
                        }
                    }

                    if (delayHandler != null) {
                        delayHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {

                                resetRound();
                                updateBidCounters();
                                removeNativeAd();
                                resetPanels();
                                animationLayer2.bringToFront();
                                animationLayer2.setVisibility(View.VISIBLE);
                                animationLayer2.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_updownanim));


                            }
                        }, 700);
                    }
                }
            });

        } else {
            if (blindSelected) {
                // A blind nil is stored as score 0, like a nil bid, but is shown with its own text
                // and waits 2000 ms instead of 1000 before the next turn.
                players.get(0).setScore(0);

                players.get(0).getInfoText().setText("0" + "/" + getString(R.string.ooText));
                showChatBubble(players.get(0).getStatusText(), 0, 0);
                players.get(0).getStatusText().setText(R.string.blindnilText);
                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bidIndex++;
                            nextBidTurn();
                        }
                    }, 2000);
                }
            }
        }
    }

    final void startBidRound() {
        // Every seat bids its own spade count at once; a seat with no spades is flagged active,
        // the same as a nil bid.
        for (int cnt = 0; cnt < players.size(); cnt++) {
            players.get(cnt).setTurnDone(true);
            players.get(cnt).setPassed(false);
            int nilCheck = countSpades(players.get(cnt).getCards());
            if (nilCheck == 0)
                players.get(cnt).setActive(true);
            players.get(cnt).setScore(nilCheck);
            players.get(cnt).getInfoText().setText("0" + "/" + players.get(cnt).getScore());
            showChatBubble(players.get(cnt).getStatusText(), 0, cnt);
            players.get(cnt).getStatusText().setText(getString(R.string.ibidText) + " " + players.get(cnt).getScore());
        }
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Runs 2000 ms after the bubbles are shown, passing mode 4 to clear them
                    // before the message queued for 3500 ms.
                    for (int cnt = 0; cnt < players.size(); cnt++) {
                        showChatBubble(players.get(cnt).getStatusText(), 4, cnt);
                    }
                }
            }, 2000);
        }
        sendDelayedMessage(3500);
        GamePreferences.setBiddingDone(true);
        adsEnabled = true;
        loadNativeAd();
    }

    /**
     * onDone runs at once when no redeal prompt applies; otherwise it runs only if the player
     * picks the bid button, and a redeal restarts the deal instead.
     */
    final void offerBidOrRedeal(final GameEventCallbacks onDone) {
        dismissAllDialogs(false);

        removeNativeAd();
        // The prompt is offered only when redeal is switched on, no redeal is already in progress,
        // and the preferences and settings both allow it.
        boolean shouldPrompt = GamePreferences.isRedealOn()
                && !isDealing
                && GamePreferences.canRedeal(this)
                && GamePreferences.getInstance().getSettings().isRedealAvailable();
        if (shouldPrompt) {
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        resetPanels();

                        biddingPanel = new ConfirmDialog(PlayingSpades.this, cardHeight)
                                .showMessage("place bid", "DO YOU WANT TO PLACE BID OR REDEAL THE CARDS?",
                                        new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                hideOverlay();
                                                if (onDone != null) onDone.onStart();
                                            }
                                        })
                                .addSecondButton(getResources().getString(R.string.txt_redistribute),
                                        new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                hideOverlay();
                                                gameInProgress = false;
                                                isIntroDone = false;
                                                // Setting isDealing makes the next offerBidOrRedeal
                                                // skip the prompt, so a hand can be redealt only
                                                // once in a row.
                                                isDealing = true;
                                                refreshDisplay();
                                            }
                                        });
                    }
                }, 150);
            }
        } else if (onDone != null) onDone.onStart();
    }

    /**
     * animate plays the win effect for each team whose seatDone flag is set, then opens the score
     * card after 2000 ms; without animation it opens after 100 ms and gets null instead of
     * seatDone.
     */
    private void endHandAnimation(boolean animate) {
        if (animate) {
            // Both flags may be set, in which case the win sound plays twice.
            if (seatDone[0]) {
                playSound(SoundManager.gameWinSound);
                leftTrickHolder.startAnimation();
                leftPanel.startAnimation();
            }
            if (seatDone[1]) {
                playSound(SoundManager.gameWinSound);
                rightTrickHolder.startAnimation();
                rightPanel.startAnimation();
            }
        }

        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    adsEnabled = false;
                    dismissAllDialogs(true);
                    bringCenterAndHandToFront();
                    historyDialog = new ScoreCardSpadeTeamDialog(PlayingSpades.this, false, animate ? seatDone : null
                            , playedCards, GamePreferences.getWinningScore(), GamePreferences.getLosingScore())
                            .setOnCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    super.onUpdate();
                                }
                            });
                }
            }, (animate) ? 2000 : 100);
        }

    }

    // Dims every card in the trick except the one currently winning it.
    private void tintNonWinningCards() {
        // Each card's colors are reset first, so the card that is winning now loses any dimming
        // left over from an earlier lead.
        int hueg = new TrickWinner().getWinningSeat();
        ArgbEvaluator fin = new ArgbEvaluator();
        for (final Integer seat : centerCards.keySet()) {
            centerCards.get(seat).resetColors();
            if (seat != hueg) {
                ValueAnimator animator1 = new ValueAnimator();
                // Animates from the card's current filter color to translucent black over 100 ms
                // instead of switching at once.
                animator1.setIntValues(centerCards.get(seat).getColoFilterColor(), Color.parseColor("#6E000000"));
                animator1.setEvaluator(fin);
                animator1.setDuration(100);
                animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int obj = (int) animation.getAnimatedValue();
                        // The card may leave the trick while the animation runs, so the map is
                        // checked again on every frame.
                        if (centerCards.get(seat) != null) {
                            centerCards.get(seat).getTrick_ivCardBase().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).getTrick_ivCardSuite().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).getTrick_ivCardSuiteSmall().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).getTrick_ivFaceCard().setColorFilter(obj, PorterDuff.Mode.SRC_ATOP);
                            centerCards.get(seat).setColoFilterColor(obj);
                            centerCards.get(seat).setColorFilterText(TrickCardView.ColorMode.Black_Center);
                        }
                    }
                });
                animator1.start();
            }
        }
    }

}
