package com.dorlario.cardsclub;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.util.ActivityHandler;
import java.util.ArrayList;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import cardtable.Card;
import cardtable.CardCenter;
import cardtable.PlayerProfile;
import cardtable.RoundInfo;
import cardtable.Score;
import cardtable.WinnerEvent;
import cardtable.TableState;
import ui.scorecard.ScoreCardDialog;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    CardCenter board;
    public long stake;
    public Button[] bottomButtons, rightButtons, extraButtons;
    public int playerCount = 3, cardsMoved, currentSeat, leadSeat;
    public boolean isBonusRound, allPlayersTonk, isRoundOver, bottomOpened,
            discardPending, isPaused2;
    public WinnerEvent roundResult;
    public ArrayList<Card> bottomHand, leftHand, discardedCards, rightHand;
    public int[] cardCounts;
    int dealerSeat2, cardOffset, dealCount;
    public int animationState, dealer;
    public  int dealerIndex, roundNumber, cardsPerPlayer;
    PlayerProfile rightPlayer, leftPlayer, bottomCoinView;
    MagicCoinPopup gameEngine;
    public int phase;
    public ActivityHandler handler, postHandler;
    public TableState currentRound;
    ArrayList<ImageView> coinViews;
    private long lastAmount;
    boolean isDoubleStake, hasPlayed = false, hasKnockBonus, dealtFlag, isBusy;
    PulseFadeAnimator bottomWinnerMarks, rightWinnerMarks, leftWinnerMarks;
    public final int colorBlue;


    /**
     * Ends a round: freezes input, resets every hand, builds the ordered round slots for the score
     * card, records stats when isFinal is false, shows coin changes and then queues the delayed
     * payout, pot-coin and score-card steps. The three-seat path runs only when currentSeat equals
     * playerCount; any other value takes the two-seat path with the bottom and right hands only.
     */
    public void endRound(WinnerEvent event, boolean isFinal, long delay) {
        // Controllers stop and round state clears before anything else, so no queued turn can act
        // on hands that are reset below.
        stopControllers();
        clearRoundState();
        // The stack, the sort button and the knock button are turned off so the user cannot draw,
        // sort or knock while the round closes.
        findViewById(R.id.ivBaseCardStack).setClickable(false);
        findViewById(R.id.btnSort).setEnabled(false);
        findViewById(R.id.btn_knock).setVisibility(View.GONE);


        // In a bonus round, cardsMoved equal to 6 sets the bonus flag, makes seat 0 the lead seat
        // and deals coins from the value 5; any other count clears the flag and uses 3.
        if (isBonusRound) {
            if (cardsMoved == 6) {
                GamePreferences.setBonusFlag(true);
                leadSeat = 0;
                applyDealCoins(0, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setBonusFlag(false);
                applyDealCoins(0, GamePreferences.saveAndReturnInt(3));
            }
        }
        // Only bottom cards carry click and touch listeners here, so only they are detached; every
        // hand loses its state and tag so no card keeps a reference into the closed round.
        for (Card card : bottomHand) {
            card.setOnClickListener(null);
            card.setOnTouchListener(null);
            card.resetState();
            card.setTag(null);
        }
        for (Card card : rightHand) {
            card.resetState();
            card.setTag(null);
        }
        for (Card card : leftHand) {
            card.resetState();
            card.setTag(null);
        }
        board.clearClickListeners();

        RoundInfo sw;
        int wi = -1;
        Score[] sr;

        // With three seats the round slots are filled in winner order; slot 1 always gets the
        // winner's RoundInfo, and later code reads the winner back from slot 1.
        if (currentSeat == playerCount) {
            RoundInfo Round2;
            RoundInfo Round1;
            RoundInfo Round3;
            int rPPC, rRPC, lPPC, lRPC;

            Round1 = new RoundInfo();
            Round2 = new RoundInfo();
            Round3 = new RoundInfo();

            // computeHandValues returns two numbers per hand; index 0 is passed as the first value
            // to configure and is used below to break ordering ties, index 1 is passed as the
            // second value.
            int[] AdditionalScoreArray = Card.computeHandValues(bottomHand);
            int PPC1 = AdditionalScoreArray[0];
            int RPC1 = AdditionalScoreArray[1];

            int[] AdditionalScoreArray1 = Card.computeHandValues(rightHand);
            int PPC2 = AdditionalScoreArray1[0];
            int RPC2 = AdditionalScoreArray1[1];

            int[] AdditionalScoreArray2 = Card.computeHandValues(leftHand);
            int PPC3 = AdditionalScoreArray2[0];
            int RPC3 = AdditionalScoreArray2[1];

            RoundInfo[] RoundArray = new RoundInfo[3];
            // Only ZERO_CARDS_OF_USER fills the slots. Any other event leaves every slot null, so
            // the null check below skips the score card and payout for that round.
            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                Round1.configure(1005, bottomHand, PPC1, RPC1, 0, bottomCoinView.getCoins(), event.getWinnerSeat() == 0, bottomCoinView.getName(), 0);
                // The left seat's values come from PPC3 and RPC3, and the right seat's from PPC2
                // and RPC2, matching the hands each was computed from despite the r/l prefixes.
                rPPC = PPC3;
                rRPC = RPC3;
                Round3.configure(1005, leftHand, rPPC, rRPC, 2, leftPlayer.getCoins(), event.getWinnerSeat() == 2, leftPlayer.getName(), leftPlayer.getLevel());
                lPPC = PPC2;
                lRPC = RPC2;
                Round2.configure(1005, rightHand, lPPC, lRPC, 1, rightPlayer.getCoins(), event.getWinnerSeat() == 1, rightPlayer.getName(), rightPlayer.getLevel());

                // The fixed placement table applies only when none of bottomOpened, discardPending
                // or isRoundOver is set; otherwise orderHands places the slots.
                if (!bottomOpened && !discardPending && !isRoundOver) {

                    // The winner's round always goes in the middle slot
                    switch (event.getWinnerSeat()) {
                        case 0:
                            // When the bottom seat wins, the dealer seat decides the outer slots
                            // first. With dealer 0, the lower left value goes to slot 0, and equal
                            // values place the right seat first.
                            if (dealer == 2) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round3;
                            } else if (dealer == 1) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round2;
                            } else if (PPC3 < PPC2) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round2;
                            } else if (PPC3 > PPC2) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round3;
                            } else {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round3;
                            }
                            break;
                        case 1:
                            sw = Round2;
                            // When the right seat wins, dealer 0 or 2 fixes the order. Otherwise
                            // the lower value between the left and bottom hands goes to slot 0,
                            // and a tie puts the bottom seat first.
                            if (dealer == 0) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round1;
                            } else if (dealer == 2) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round3;
                            } else if (PPC3 < PPC1) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round1;
                            } else if (PPC3 > PPC1) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round3;
                            } else {
                                RoundArray[0] = Round1;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round3;
                            }
                            break;
                        case 2:
                            // When the left seat wins, dealer 0 or 1 fixes the order. Otherwise
                            // the lower value between the right and bottom hands goes to slot 0,
                            // and a tie puts the bottom seat first.
                            if (dealer == 0) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round1;
                            } else if (dealer == 1) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round2;
                            } else if (PPC2 < PPC1) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round1;
                            } else if (PPC2 > PPC1) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round2;
                            } else {
                                RoundArray[0] = Round1;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round2;
                            }
                            break;
                    }
                    // wi keeps the winning seat so the winner marks below can be chosen; it stays
                    // at -1 when the event is not ZERO_CARDS_OF_USER.
                    wi = event.getWinnerSeat();
                } else {
                    orderHands(RoundArray, event.getWinnerSeat(), Round3, Round2, Round1);
                    wi = event.getWinnerSeat();
                }

            } else if (event == WinnerEvent.DRAW_AND_FIGHT) {
                // DRAW_AND_FIGHT ends the method here with a NullPointerException before any
                // marks, scores or payout.
                throw null;
            }

            // Flags are checked in this order, and only the first one that is set counts. All-tonk
            // marks all three seats, isRoundOver marks bottom and right, bottomOpened marks bottom
            // and left, and discardPending marks right and left. With none set, only seat wi is
            // marked.
            if (allPlayersTonk) {
                bottomWinnerMarks.startAnimation();
                rightWinnerMarks.startAnimation();
                leftWinnerMarks.startAnimation();
            } else if (isRoundOver) {
                bottomWinnerMarks.startAnimation();
                rightWinnerMarks.startAnimation();
            } else if (bottomOpened) {
                bottomWinnerMarks.startAnimation();
                leftWinnerMarks.startAnimation();
            } else if (discardPending) {
                rightWinnerMarks.startAnimation();
                leftWinnerMarks.startAnimation();
            } else {
                if (wi == 0) {
                    bottomWinnerMarks.startAnimation();
                } else if (wi == 1) {
                    rightWinnerMarks.startAnimation();

                } else if (wi == 2) {
                    leftWinnerMarks.startAnimation();

                }
            }


            // Any null slot means the ordering did not run for this event, and the whole score and
            // payout block is skipped.
            boolean sk = false;
            for (int i = 0; i < RoundArray.length; i++) {
                if (RoundArray[i] == null) {
                    sk = true;
                }
            }


            if (!sk) {
                // The event seat is read from slot 1, which holds the winner's RoundInfo.
                this.currentRound = new TableState(RoundArray);
                currentRound.setEventSeat(RoundArray[1].getKind());
                currentRound.setServerTime(stake);
                currentRound.setEvent(event);
                animateCardsToSeat(true, 2, 100, true);
                animateCardsToSeat(true, 1, 100, true);
                animateCardsTo(-1, false, false, 150);
                boolean isDrawRound = false;
                // A draw round requires that the previous winner, the previous dealCount and this
                // winner are all seat 0. In that case the winner is marked ready and dealCount is
                // set to -1 instead of the winner seat.
                if (cardOffset == currentRound.getRounds()[1].getKind() && dealCount == currentRound.getRounds()[1].getKind() && cardOffset == 0) {
                    currentRound.getRounds()[1].setReady(true);
                    isDrawRound = true;
                }
                this.dealCount = currentRound
                        .getRounds()[1].getKind();
                if (isDrawRound) {
                    dealCount = -1;
                }

                sr = buildScores(currentRound);
                currentRound.setScores(sr);

                // s1, s2 and s3 are the seat kinds in slot order; s2 is the winner and decides
                // both the floating text and the pot direction.
                int s1 = currentRound.getRounds()[0].getKind();
                int s2 = currentRound.getRounds()[1].getKind();
                int s3 = currentRound.getRounds()[2].getKind();

                // animationState goes from 14 to 16 with nothing between the steps, so only the
                // final value 16 stays in effect.
                animationState = 14;
                if (!isFinal) {
                    ArrayList<RoundInfo> Roundlist = new ArrayList<>();
                    // The tonk counter rises when the bottom seat wins or any shared-win flag is
                    // set. The record then gets +0.3 for a draw round, +0.25 for
                    // ZERO_CARDS_OF_USER, otherwise +0.2. A loss adds only +0.1. None of this runs
                    // when isFinal is true.
                    if (s2 == 0 || allPlayersTonk || isRoundOver || bottomOpened) {
                        GamePreferences.setIntByKeyOffset(PrefKeys.tonkKey, GamePreferences.getIntByKeyOffset(PrefKeys.tonkKey) + 1);
                        if (isDrawRound) {
                            float c = GamePreferences.getFloatRecord() + 0.3f;
                            GamePreferences.saveScoreAndCheckRecord(c);
                        } else {
                            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                                float c = GamePreferences.getFloatRecord() + 0.25f;
                                GamePreferences.saveScoreAndCheckRecord(c);
                            } else {
                                float c = GamePreferences.getFloatRecord() + 0.2f;
                                GamePreferences.saveScoreAndCheckRecord(c);
                            }
                        }
                    } else {
                        float c = GamePreferences.getFloatRecord() + 0.1f;
                        GamePreferences.saveScoreAndCheckRecord(c);
                    }

                }
                animationState = 15;

                animationState = 16;
                // The previous winner seat moves to dealerSeat2, and cardOffset takes this round's
                // winner; the draw check on the next round reads both.
                dealerSeat2 = cardOffset;
                cardOffset = currentRound.getRounds()[1].getKind();


                // roundResult must be non-null at this point, or setWinnerSeat throws. It is reset
                // to seat -1 and cleared so it cannot be read again.
                WinnerEvent winnerSeat = roundResult;

                winnerSeat.setWinnerSeat(-1);
                roundResult = null;
                // Split payouts are shown as 1.5 times the stake, or 2 times with double stake.
                // For a stake of 100 that gives 150, or (300 + 100) / 2 = 200. A single winner
                // gets 3 stakes, plus 1 in ante mode or plus 2 in pot mode; for 100 that is 300,
                // 400 or 500.
                if (allPlayersTonk) {
                    showCoinChangeFloating(stake, s1);
                    showCoinChangeFloating(stake, s2);
                    showCoinChangeFloating(stake, s3);
                } else if (isRoundOver) {
                    if (isDoubleStake) {
                        showCoinChangeFloating((stake * 3 + stake) / 2, 0);
                        showCoinChangeFloating((3 * stake + stake) / 2, 1);
                    } else {
                        showCoinChangeFloating(stake + (stake / 2), 0);
                        showCoinChangeFloating(stake + (stake / 2), 1);
                    }
                } else if (bottomOpened) {
                    if (isDoubleStake) {
                        showCoinChangeFloating((stake * 3 + stake) / 2, 0);
                        showCoinChangeFloating((3 * stake + stake) / 2, 2);
                    } else {
                        showCoinChangeFloating(stake + (stake / 2), 0);
                        showCoinChangeFloating(stake + (stake / 2), 2);
                    }
                } else if (discardPending) {
                    if (isDoubleStake) {
                        showCoinChangeFloating((stake * 3 + stake) / 2, 1);
                        showCoinChangeFloating((3 * stake + stake) / 2, 2);
                    } else {
                        showCoinChangeFloating(stake + (stake / 2), 1);
                        showCoinChangeFloating(stake + (stake / 2), 2);
                    }
                } else {
                    if (GamePreferences.isAnteMode()) {
                        showCoinChangeFloating(3 * stake + stake, s2);

                    } else if (GamePreferences.isPotMode()) {
                        showCoinChangeFloating(3 * stake + (2 * stake), s2);

                    } else {
                        showCoinChangeFloating(stake * 3, s2);

                    }
                }

                if (handler != null) {
                    // After 400 ms the stakes are charged. Ante mode charges the dealer seat in
                    // every case. Pot mode, only for a single winner, charges the two seats other
                    // than leadSeat.
                    handler.runDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (allPlayersTonk || discardPending || bottomOpened || isRoundOver) {
                                if (GamePreferences.isAnteMode()) {
                                    if (dealer == 0) {
                                        adjustSeatCoins(0, -stake);
                                    } else if (dealer == 2) {
                                        adjustSeatCoins(2, -stake);
                                    } else if (dealer == 1) {
                                        adjustSeatCoins(1, -stake);
                                    }
                                }
                            } else {

                                if (GamePreferences.isAnteMode()) {
                                    if (dealer == 0) {
                                        adjustSeatCoins(0, -stake);
                                    } else if (dealer == 2) {
                                        adjustSeatCoins(2, -stake);
                                    } else if (dealer == 1) {
                                        adjustSeatCoins(1, -stake);
                                    }
                                } else if (GamePreferences.isPotMode()) {
                                    if (leadSeat == 0) {
                                        adjustSeatCoins(1, -stake);
                                        adjustSeatCoins(2, -stake);
                                    } else if (leadSeat == 2) {
                                        adjustSeatCoins(1, -stake);
                                        adjustSeatCoins(0, -stake);
                                    } else if (leadSeat == 1) {
                                        adjustSeatCoins(0, -stake);
                                        adjustSeatCoins(2, -stake);
                                    }
                                }
                            }
                            playSound(SoundManager.gameWinSound);
                            // isBusy is cleared only after the charges have been made, so new
                            // input waits until the coins are settled.
                            isBusy = false;
                            clearAdFrame();
                            if (handler != null) {
                                // Pot coins fly 700 ms after the charge. The 15 coin views are
                                // used as 5 per seat for all-tonk, 7 and 8 for a two-way split,
                                // and all 15 to the winner s2 otherwise.
                                handler.runDelayed(new Runnable() {
                                    public void run() {

                                        if (allPlayersTonk) {
                                            fillPotCoins();
                                            for (int i = 0; i < 5; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, 0);
                                            }
                                            for (int i = 5; i < 10; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, 1);
                                            }
                                            for (int i = 10; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, 2);
                                            }
                                        } else if (isRoundOver) {
                                            fillPotCoins();
                                            for (int i = 0; i < 7; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, 0);
                                            }
                                            for (int i = 7; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, 1);
                                            }
                                        } else if (bottomOpened) {
                                            fillPotCoins();
                                            for (int i = 0; i < 7; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, 0);
                                            }
                                            for (int i = 7; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, 2);
                                            }
                                        } else if (discardPending) {
                                            fillPotCoins();
                                            for (int i = 0; i < 7; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, 2);
                                            }
                                            for (int i = 7; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, 1);
                                            }
                                        } else {
                                            fillPotCoins();
                                            int wi = s2;
                                            if (wi == 0) {
                                                for (int i = 0; i < 15; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, wi);
                                                }
                                            } else if (wi == 2) {
                                                for (int i = 0; i < 15; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, wi);
                                                }
                                            } else if (wi == 1) {
                                                for (int i = 0; i < 15; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, wi);
                                                }
                                            }
                                        }
                                    }
                                }, 700);
                            }

                            if (handler != null) {
                                // Dialogs close at 1200 ms, and again at 2000 ms just before the
                                // score card opens, so the card never stacks on an older dialog.
                                handler.runDelayed(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                    }
                                }, 1200);
                            }
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                        ScoreCardDialog sd = new ScoreCardDialog(PlayingTonk.this, currentRound);
                                        sd.setMagicCoinListener(new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                gameEngine.showImmersive()
                                                        .setCloseListener(new BaseListener() {
                                                            @Override
                                                            public void onUpdate() {
                                                                GamePreferences.saveMagicCoinTimer(MagicCoinPopup.remainingSeconds);
                                                            }
                                                        })
                                                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                                            @Override
                                                            public void onClaim(int ect, boolean isDub) {
                                                                playSound(SoundManager.coinSound);
                                                                showFloatingText("+" + GameUtils.formatCompact(ect), ect, 0, true);
                                                                // The magic-coin claim count goes 0, 1, 2, 3 and
                                                                // then back to 0 on the next claim.
                                                                if (GamePreferences.getMagicCoinClaims() == 3) {
                                                                    GamePreferences.setMagicCoinClaims(0);
                                                                } else {
                                                                    GamePreferences.setMagicCoinClaims(GamePreferences.getMagicCoinClaims() + 1);

                                                                }

                                                            }
                                                        });
                                            }
                                        });

                                    }
                                }, 2000);
                            }
                        }

                    }, 4 * 100);
                }


            }

        } else {
            // In the two-seat path the winner again goes to slot 1. The bottom hand is seat 0 and
            // the right hand is seat 1, and there is no dealer tiebreak.
            RoundInfo Round2;
            RoundInfo Round1;
            int PPC1, RPC1;
            int PPC2, RPC2;

            Round1 = new RoundInfo();
            Round2 = new RoundInfo();

            int[] AdditionalScoreArray = Card.computeHandValues(bottomHand);
            PPC1 = AdditionalScoreArray[0];
            RPC1 = AdditionalScoreArray[1];

            int[] AdditionalScoreArray1 = Card.computeHandValues(rightHand);
            PPC2 = AdditionalScoreArray1[0];
            RPC2 = AdditionalScoreArray1[1];

            RoundInfo[] sp = new RoundInfo[2];
            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                Round1.configure(1005, bottomHand, PPC1, RPC1, 0, bottomCoinView.getCoins(), event.getWinnerSeat() == 0, bottomCoinView.getName(), 0);
                Round2.configure(1005, rightHand, PPC2, RPC2, 1, rightPlayer.getCoins(), event.getWinnerSeat() == 1, rightPlayer.getName(), rightPlayer.getLevel());

                // A winner seat other than 0 or 1 leaves both slots null, and the payout block
                // below is skipped.
                switch (event.getWinnerSeat()) {
                    case 0:
                    sp[0] = Round2;
                    sp[1] = Round1;
                    wi = 0;
                    break;
                    case 1:
                      sp[0] = Round1;
                      sp[1] = Round2;
                      wi = 1;
                    break;
                }
            } else if (event == WinnerEvent.DRAW_AND_FIGHT) {
                throw null;
            }
            if (allPlayersTonk) {
                rightWinnerMarks.startAnimation();
                bottomWinnerMarks.startAnimation();
              } else {
                if (wi == 0) {
                    bottomWinnerMarks.startAnimation();
                } else if (wi == 1) {
                    rightWinnerMarks.startAnimation();
                }
              }

            boolean sk = false;
            for (int i = 0; i < sp.length; i++) {
                if (sp[i] == null) {
                    sk = true;
                }
            }

            if (!sk) {
                this.currentRound = new TableState(sp);
                currentRound.setEventSeat(sp[1].getKind());
                currentRound.setServerTime(stake);
                currentRound.setEvent(event);
                animateCardsToSeat(true, 1, 100, true);
                animateCardsTo(-1, false, false, 150);
                boolean drawRound = false;
                // Here dealCount is overwritten with the winner before the check, so its second
                // condition always holds. A draw round only needs the previous winner (cardOffset)
                // to equal this winner, for any seat.
                this.dealCount = currentRound.getRounds()[1].getKind();
                if (cardOffset == currentRound.getRounds()[1].getKind() && dealCount == currentRound.getRounds()[1].getKind()) {
                    currentRound.getRounds()[1].setReady(true);
                    drawRound = true;
                }
                if (drawRound) {
                    dealCount = -1;
                }

                sr = buildScores(currentRound);
                currentRound.setScores(sr);

                int s1 = currentRound.getRounds()[0].getKind();
                int s2 = currentRound.getRounds()[1].getKind();
                animationState = 14;
                if (!isFinal) {
                    // In this path, a loss is only +0.1. The bottom seat winning or all-tonk
                    // raises the tonk counter and adds the same +0.3, +0.25 or +0.2 as the
                    // three-seat path.
                    if (s2 != 0 && !allPlayersTonk) {
                        float c = GamePreferences.getFloatRecord() + 0.1f;
                         GamePreferences.saveScoreAndCheckRecord(c);

                      } else {
                        GamePreferences.setIntByKeyOffset(PrefKeys.tonkKey, GamePreferences.getIntByKeyOffset(PrefKeys.tonkKey) + 1);
                        if (drawRound) {
                            float c = GamePreferences.getFloatRecord() + 0.3f;
                            GamePreferences.saveScoreAndCheckRecord(c);

                        } else {
                            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                                float c = GamePreferences.getFloatRecord() + 0.25f;
                                GamePreferences.saveScoreAndCheckRecord(c);
                            } else {
                                float c = GamePreferences.getFloatRecord() + 0.2f;
                                GamePreferences.saveScoreAndCheckRecord(c);
                            }
                        }
                    }
                    // Ante mode takes the stake from the bottom coin view directly here, outside
                    // the delayed charge below.
                    if (GamePreferences.isAnteMode()) {
                        bottomCoinView.setCoins(bottomCoinView.getCoins() - stake);
                    }
                }
                animationState = 15;

                animationState = 16;
                dealerSeat2 = cardOffset;
                cardOffset = currentRound.getRounds()[1].getKind();


                // The menu is disabled only in the two-seat path, to block leaving during the
                // payout sequence.
                findViewById(R.id.btnMenu).setEnabled(false);
                // The floating amount is one stake per seat for all-tonk. Otherwise it is the
                // winner's score total from sr[1], plus one stake in ante or pot mode.
                if (allPlayersTonk) {
                    showCoinChangeFloating(stake, s2);
                    showCoinChangeFloating(stake, s1);
                } else if (GamePreferences.isAnteMode() || GamePreferences.isPotMode()) {
                    showCoinChangeFloating(sr[1].getTotal() + stake, s2);
                } else
                    showCoinChangeFloating(sr[1].getTotal(), s2);

                WinnerEvent winnerSeat = roundResult;

                winnerSeat.setWinnerSeat(-1);
                roundResult = null;

                if (handler != null) {
                    handler.runDelayed(new Runnable() {
                        public void run() {
                            // Two-seat charges are skipped for all-tonk. Ante mode charges the
                            // dealer seat, and pot mode charges the seat that is not leadSeat.
                            if (!allPlayersTonk) {
                                if (GamePreferences.isAnteMode()) {
                                    if (dealer == 0) {
                                        adjustSeatCoins(0, -stake);

                                    } else if (dealer == 1) {
                                        adjustSeatCoins(1, -stake);
                                    }
                                } else if (GamePreferences.isPotMode()) {
                                    if (leadSeat == 0) {
                                        adjustSeatCoins(1, -stake);
                                    } else if (leadSeat == 1) {
                                        adjustSeatCoins(0, -stake);

                                    }

                                }
                            }
                            playSound(SoundManager.gameWinSound);
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    public void run() {

                                        // For all-tonk the same first 5 coin views are animated
                                        // twice, once from each seat, and all go to s2. A single
                                        // winner gets the first 10 coin views.
                                        if (allPlayersTonk) {
                                            fillPotCoins();
                                            for (int i = 0; i < 5; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, s2);
                                            }
                                            for (int i = 0; i < 5; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, s2);
                                            }
                                        } else {
                                            fillPotCoins();
                                            int wi = s2;
                                            if (wi == 0) {
                                                for (int i = 0; i < 10; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, wi);
                                                }
                                            } else if (wi == 1) {
                                                for (int i = 0; i < 10; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, wi);
                                                }
                                            }
                                        }
                                    }
                                }, 500);
                            }
                            if (handler != null) {
                                handler.runDelayed(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                    }
                                }, 1200);
                            }
                            if (handler != null) {
                                // The score card opens after 4500 ms here, later than in the
                                // three-seat path, and dialogs are dismissed first.
                                handler.runDelayed(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                        ScoreCardDialog sd = new ScoreCardDialog(PlayingTonk.this, currentRound);
                                        sd.setMagicCoinListener(new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                gameEngine.showImmersive()
                                                        .setCloseListener(new BaseListener() {
                                                            @Override
                                                            public void onUpdate() {
                                                                GamePreferences.saveMagicCoinTimer(MagicCoinPopup.remainingSeconds);
                                                            }
                                                        })
                                                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                                            @Override
                                                            public void onClaim(int ect, boolean isDub) {
                                                                playSound(SoundManager.coinSound);
                                                                showFloatingText("+" + GameUtils.formatCompact(ect), ect, 0, true);
                                                                if (GamePreferences.getMagicCoinClaims() == 3) {
                                                                    GamePreferences.setMagicCoinClaims(0);
                                                                } else {
                                                                    GamePreferences.setMagicCoinClaims(GamePreferences.getMagicCoinClaims() + 1);

                                                                }

                                                            }
                                                        });
                                            }
                                        });
                                    }
                                }, 4500);
                            }
                        }

                    }, 4 * 100);
                }
            }
        }
    }


}
