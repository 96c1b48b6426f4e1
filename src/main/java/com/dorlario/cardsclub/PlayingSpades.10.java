package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.ConfirmDialog;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;
import app.ui.MessagePopup;

import game.CardDeckData;
import app.game.ScorecardDataSoloPlay;
import app.game.TrickCardView;
import app.game.TeamScorecardData;
import app.game.TeamPlayScore;
import app.game.HistoryCenterCards;
import app.game.UserData;
import app.scorecard4.HistoryDialog;
import app.scorecard4.ScoreCardSpadeTeamDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.SoundManager;
import utility.TextViewOutline;
import utility.TurnAnimationController;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    private int dealerSeat;//0 bottom,1 left,2 top,3 right
    // team indexes: bottom/top team and left/right team
    public static int BOTTOM_SEAT = 0;
    public static int LEFT_SEAT = 1;

    public static SparseArray<UserData> players = new SparseArray<>();
    private CardDeckData[] bidStates;
    boolean isIntroDone;
    boolean isDealing = false;
    ArrayList<ImageView> cardImages;

    private boolean allowInput;
    int activeSeat;
    int cardsPlayed;
    private boolean seatDone[];

    private TeamPlayScore[] pileViews;

    private ArrayList<TrickCardView> discardPile2;
    TurnAnimationController discardPile, opponentInfo, bottomPanel, partnerInfo;

    public static int cardWidth, cardHeight;

    private Map<Integer, TrickCardView> centerCards;
    private ArrayList<TrickCardView> handCards;

    public float[] seatScores;

    MagicCoinPopup confirmDialog;
    ConfirmDialog biddingPanel;

    TableMenuDialog exitDialog;
    MessagePopup alertDialog;

    HistoryDialog animationLayer;
    ScoreCardSpadeTeamDialog historyDialog;

    public ArrayList<TeamScorecardData> playedCards;
    public ArrayList<ScorecardDataSoloPlay> tricks;

    public static long animDelay;

    private int cards_played_int;

    RoundDialog activeOverlay;
    float scaleFactor, baseScale, cardScale;

    private ImageView centerSpadeView;
    private Dialog loadingDialog;
    private ImageView spadesBrokenView;
    public float[] cardPositions;
    float[] cardTargetX, cardTargetY, cardRotations;
    public static ActivityHandler delayHandler;
    boolean isPaused;
    boolean gameInProgress;
    int bidValue, bidPhase;
    private boolean[] bidPassed;
    public ArrayList<HistoryCenterCards> trickHistory;
    private double animationTime;
    private HelpDialog animationManager;
    private TextViewOutline[] bidButtons;


    private void animateDealerIcon() {
        int w, h;
        w = h = BaseGameActivity.getScaledSize(20);
        final int[] location = new int[2]; // will hold the coordinates
        if (dealerSeat == 0) {
            findViewById(R.id.tvUserBottomDealericon).getLocationInWindow(location);
        } else if (dealerSeat == 1) {
            findViewById(R.id.tvUserLeftDealericon).getLocationInWindow(location);
        } else if (dealerSeat == 3) {
            findViewById(R.id.tvUserRightDealericon).getLocationInWindow(location);
        } else if (dealerSeat == 2) {
            findViewById(R.id.tvUserTopDealericon).getLocationInWindow(location);
        }
        centerSpadeView.setLayoutParams(new FrameLayout.LayoutParams(w, h));
        centerSpadeView.setVisibility(View.VISIBLE);

        ObjectAnimator X = ObjectAnimator.ofFloat(centerSpadeView, View.X, location[0]);
        ObjectAnimator Y = ObjectAnimator.ofFloat(centerSpadeView, View.Y, location[1]);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(X, Y);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.setDuration(400);

        final float x = location[0], y = location[1];

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                centerSpadeView.setX(x);
                centerSpadeView.setY(y);

                if (delayHandler != null) {
                    delayHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isIntroDone) {
                                        isIntroDone = true;
                                        dealCards();
                                    }
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

        animSet.start();
    }


    private void refreshDisplay() {

        for (int i = 0; i < players.size(); i++) {
            showChatBubble(players.get(i).getStatusText(), 4, i);
        }
        resetRound();
        createShuffledDeck();
        animateDealerIcon();
    }

    private void endRoundScoring() {
        for (TeamPlayScore pileView : pileViews) {
            pileView.resetRound();
        }
        // Team totals pair seats 0 with 2 and 1 with 3, so pileViews[BOTTOM_SEAT] holds the
        // bottom/top team and pileViews[LEFT_SEAT] the left/right team; getScore() is read as the
        // bid and getRank() as tricks taken.
        pileViews[BOTTOM_SEAT].totalBid = players.get(0).getScore() + players.get(2).getScore();
        pileViews[LEFT_SEAT].totalBid = players.get(1).getScore() + players.get(3).getScore();
        pileViews[BOTTOM_SEAT].totalHand = players.get(0).getRank() + players.get(2).getRank();
        pileViews[LEFT_SEAT].totalHand = players.get(1).getRank() + players.get(3).getRank();

        // Bags are only the overtricks: with a team bid of 7 and 9 tricks taken, roundBags is 2;
        // taking fewer than bid leaves roundBags at whatever resetRound() set.
        for (TeamPlayScore pileView : pileViews) {
            if (pileView.totalHand > pileView.totalBid)
                pileView.roundBags = pileView.totalHand - pileView.totalBid;
        }

        for (int i = 0; i < pileViews.length; i++) {

            // The first argument is tricks taken and the second the bid, the same order
            // endIndividualRound passes to scoreDelta.
            pileViews[i].roundPoints = adjustForPartnerScore(i, scoreDelta(pileViews[i].totalHand, pileViews[i].totalBid));

            pileViews[i].totalBags += pileViews[i].roundBags;

            // Only one 10-bag block is taken off per round: 12 bags become 2 with a -100 penalty,
            // but 23 bags would become 13 and carry over.
            if (pileViews[i].totalBags >= 10) {
                pileViews[i].penalty10Bags = -100;
                pileViews[i].totalBags -= 10;
            }
            // penalty10Bags must be reset by resetRound() at the top of this method, or a past
            // penalty would be applied again every round.
            pileViews[i].totalPoints = (pileViews[i].totalPoints) + (pileViews[i].roundPoints) + (pileViews[i].penalty10Bags);

        }

        // userBonus[0] is the bottom or left seat and userBonus[1] its partner across the table,
        // matching the seat pairs used for the team totals.
        for (int i = 0; i < pileViews.length; i++) {
            if (i == BOTTOM_SEAT) {
                pileViews[i].userBonus[0] = getSeatScoreBonus(0);
                pileViews[i].userBonus[1] = getSeatScoreBonus(2);
            } else {
                pileViews[i].userBonus[0] = getSeatScoreBonus(1);
                pileViews[i].userBonus[1] = getSeatScoreBonus(3);
            }
        }
        pileViews[BOTTOM_SEAT].bonusPoint = (pileViews[BOTTOM_SEAT].userBonus[0] + pileViews[BOTTOM_SEAT].userBonus[1]);
        pileViews[LEFT_SEAT].bonusPoint = (pileViews[LEFT_SEAT].userBonus[0] + pileViews[LEFT_SEAT].userBonus[1]);

        TeamScorecardData data = new TeamScorecardData();

        data.setRoundNo(cards_played_int);

        //user data

        for (int i = 0; i < players.size(); i++) {
            data.setPlayerBid(i, players.get(i).getScore());
            data.setPlayerHand(i, players.get(i).getRank());
        }

        // Bonus slots are written by seat number, so index 1 of the bottom team goes to seat 2 and
        // index 0 of the left team to seat 1.
        data.setPlayerBonuses(0, pileViews[BOTTOM_SEAT].userBonus[0]);
        data.setPlayerBonuses(2, pileViews[BOTTOM_SEAT].userBonus[1]);
        data.setPlayerBonuses(1, pileViews[LEFT_SEAT].userBonus[0]);
        data.setPlayerBonuses(3, pileViews[LEFT_SEAT].userBonus[1]);

        for (int i = 0; i < pileViews.length; i++) {
            data.setTeamBid(i, pileViews[i].totalBid);
            data.setTeamHand(i, pileViews[i].totalHand);
            data.setTeamRoundBags(i, pileViews[i].roundBags);
            data.setTeamRoundPoints(i, pileViews[i].roundPoints);
            data.setTeamTotalBags(i, pileViews[i].totalBags);
            data.setTeam5BagPenalty(i, pileViews[i].penalty10Bags);
            data.setTeamTotalPoints(i, pileViews[i].totalPoints);
            data.setTeamBonuses(i, pileViews[i].bonusPoint);
        }

        ((TextView) findViewById(R.id.tvBottomPoints)).setText(String.valueOf(pileViews[BOTTOM_SEAT].totalPoints));
        ((TextView) findViewById(R.id.tvLeftPoints)).setText(String.valueOf(pileViews[LEFT_SEAT].totalPoints));
        ((TextView) findViewById(R.id.tvBottomBags)).setText(String.valueOf(pileViews[BOTTOM_SEAT].totalBags));
        ((TextView) findViewById(R.id.tvLeftBags)).setText(String.valueOf(pileViews[LEFT_SEAT].totalBags));

        playedCards.add(data);

        // This loop reads pileViews[i] for every index of cardPositions, so cardPositions must be
        // no longer than pileViews.
        for (int i = 0; i < cardPositions.length; i++) {
            cardPositions[i] = pileViews[i].totalPoints;
        }

        // Reaching the upper limit or falling to the lower one with either team's total marks the
        // winners before the next round is scheduled.
        if (cardPositions[LEFT_SEAT] >= GamePreferences.getDefault250() ||
                cardPositions[BOTTOM_SEAT] >= GamePreferences.getDefault250() ||
                cardPositions[LEFT_SEAT] <= GamePreferences.getNegativeDefault() ||
                cardPositions[BOTTOM_SEAT] <= GamePreferences.getNegativeDefault()) {
            markRoundWinners();
        }

        // The lock is cleared first and set again only when a team is flagged in seatDone, so a
        // round with no flagged team always leaves it unlocked.
        GamePreferences.setAnimationLocked(false);

        if (seatDone[LEFT_SEAT] || seatDone[BOTTOM_SEAT]) {

            GamePreferences.setAnimationLocked(true);
            long includeAnimationDelay = 0;

            // With both teams flagged each one gets half of animDelay; with one flagged it gets
            // all of it.
            if (seatDone[LEFT_SEAT] && seatDone[BOTTOM_SEAT]) {
                // Both flags are true
                includeAnimationDelay = animDelay / 2;
            } else if (seatDone[LEFT_SEAT] || seatDone[BOTTOM_SEAT]) {
                // Either of the flags is true
                includeAnimationDelay = animDelay;
            }

            if (seatDone[BOTTOM_SEAT]) {
                // Only the bottom/top team adds its share to HomeScreen.coinsWon, even though both
                // teams show floating scores.
                HomeScreen.coinsWon = HomeScreen.coinsWon + includeAnimationDelay;
                showScoreFloat(0, includeAnimationDelay, false, true);
                showScoreFloat(2, includeAnimationDelay, false, true);
            }
            if (seatDone[LEFT_SEAT]) {
                showScoreFloat(1, includeAnimationDelay, false, true);
                showScoreFloat(3, includeAnimationDelay, false, true);
            }

            // The flagged path waits 2000 ms against 850 ms otherwise, leaving time for the score
            // floats before advancing.
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        advanceAfterScoring(true);
                    }
                }, 2000);
            }
        } else {
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        advanceAfterScoring(false);
                    }
                }, 850);
            }
        }

    }

    private void setBackgroundByTheme() {
        if (GamePreferences.getGameMode() == GameUtils.selectedMode)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        else if (GamePreferences.getGameMode() == GameUtils.modeNone)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        else if (GamePreferences.getGameMode() == GameUtils.modeThree)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        else if (GamePreferences.getGameMode() == GameUtils.modeTwo)
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
    }

    /**
     * Solo scoring: each seat keeps its own bags and points in bidStates, indexed the same way as
     * players.
     */
    private void endIndividualRound() {

        for (CardDeckData bidState : bidStates) {
            bidState.resetRound();
        }

        for (int i = 0; i < bidStates.length; i++) {

            if (players.get(i).getRank() > players.get(i).getScore())
                bidStates[i].roundBags = (players.get(i).getRank() - players.get(i).getScore());

            bidStates[i].bonuses = getSeatScoreBonus(i);

            bidStates[i].roundPoints = scoreDelta(players.get(i).getRank(), players.get(i).getScore());

            bidStates[i].totalBags += bidStates[i].roundBags;

            // In solo play the limit is 5 bags at -50, and as with teams only one block is taken
            // off per round: 7 bags become 2.
            if (bidStates[i].totalBags >= 5) {
                bidStates[i].fiveBagPenalty = -50;
                bidStates[i].totalBags = bidStates[i].totalBags - 5;
            }

            // Bonuses go into each seat's total here, while the team path only records them in
            // bonusPoint.
            bidStates[i].totalPoints = bidStates[i].totalPoints + bidStates[i].roundPoints + bidStates[i].bonuses + bidStates[i].fiveBagPenalty;

        }

        ScorecardDataSoloPlay data = new ScorecardDataSoloPlay();

        for (int i = 0; i < players.size(); i++) {
            //user data

            data.setUserBid(i, players.get(i).getScore());
            data.setUserHand(i, players.get(i).getRank());

            //round Bags
            data.setUserRoundBags(i, bidStates[i].roundBags);

            //bonuses
            data.setUserBonuses(i, bidStates[i].bonuses);

            data.setUserRoundPoints(i, bidStates[i].roundPoints);

            //five_bag_penalty
            data.setUser5BagPenalty(i, bidStates[i].fiveBagPenalty);

            //total Bags
            data.setUserTotalBags(i, bidStates[i].totalBags);

            //total Points
            data.setUserTotalPoints(i, bidStates[i].totalPoints);

            //updates the player's total bags
            players.get(i).setValueText(bidStates[i].totalBags);
            //updates the player's total points
            players.get(i).setCountText(bidStates[i].totalPoints);
        }

        data.setRoundNo(cards_played_int);
        tricks.add(data);


        for (int i = 0; i < seatScores.length; i++) {
            seatScores[i] = bidStates[i].totalPoints;
        }

        // All four seats are checked against both limits; any one crossing them marks the winners.
        if (seatScores[3] >= GamePreferences.getDefault250() || seatScores[2] >= GamePreferences.getDefault250() ||
                seatScores[0] >= GamePreferences.getDefault250() || seatScores[1] >= GamePreferences.getDefault250()
                || seatScores[3] <= GamePreferences.getNegativeDefault() ||
                seatScores[2] <= GamePreferences.getNegativeDefault() || seatScores[0] <= GamePreferences.getNegativeDefault()
                || seatScores[1] <= GamePreferences.getNegativeDefault()) {
            markWinningSeats();
        }

        GamePreferences.setAnimationLocked(false);

        // The same 2000 ms against 850 ms delay split as the team path, based on which seats are
        // flagged in bidPassed.
        if (bidPassed[0] || bidPassed[3] || bidPassed[1] || bidPassed[2]) {

            showScoreBubbles(bidPassed);

            GamePreferences.setAnimationLocked(true);
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        clearAndRedeal(true);
                    }
                }, 2000);
            }
        } else {
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        clearAndRedeal(false);
                    }
                }, 850);
            }
        }
    }

    private boolean containsSpade(ArrayList<TrickCardView> cards) {
        for (TrickCardView card : cards) {
            // Suit value 3 is taken as spades here and in countSpades.
            if (card.getTempSuitInt() == 3) {
                return true;
            }
        }
        return false;
    }

    private void showSpadesBroken(int id) {

        // The sound is posted 200 ms onto the main looper so it starts a little after the frame
        // animation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.spadeBrokenSound);
            }
        }, 200);


        spadesBrokenView.bringToFront();
        spadesBrokenView.setVisibility(View.VISIBLE);
        spadesBrokenView.setBackgroundResource(R.drawable.spades_broken);
        AnimationDrawable frameAnimation = (AnimationDrawable) spadesBrokenView.getBackground();
        // Resetting visibility with restart=true rewinds the one-shot frame animation so it plays
        // from its first frame each time.
        frameAnimation.setVisible(false, true);
        frameAnimation.setOneShot(true);
        frameAnimation.start();

        // The background is cleared after 990 ms so the final frame of the one-shot animation does
        // not stay on screen.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    spadesBrokenView.setBackgroundResource(0);
                }
            }, 990);
    }

    private void playAiTurn() {

        // This local shadows the static animDelay; a value of 750 means no wait is added before
        // the winner's card animation, otherwise 300 ms.
        int animDelay = checkSpadeBreak(true);

        final int seat = new TrickEvaluator().findWinner();

        // The trick winner gets one more trick on getRank(), the count the scoring methods use as
        // tricks taken.
        players.get(seat).setRank(players.get(seat).getRank() + 1);

        // activeSeat is read again inside the delayed callback, so it must still be the winner
        // when animateTrickCollect runs.
        activeSeat = seat;

        saveTrick(seat);

        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    playSeatCard(seat, new CardAnimation.AnimationCallback() {
                        @Override
                        public void onAnimationFinished() {
                            if (delayHandler != null) {
                                delayHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        animateTrickCollect(activeSeat);
                                    }
                                }, 300);
                            }
                        }
                    });
                }
            }, animDelay == 750 ? 0 : 300);
        }
    }

    /**
     * Positions and rotations are computed for the current hand size; the arrays are indexed by
     * card index, so the hand must not change size while this runs.
     */
    private void animateHandSpread(final int seat) {
        cardTargetX = computeCardPositions(seat, players.get(seat).getCards().size(), true);
        cardTargetY = computeCardPositions(seat, players.get(seat).getCards().size(), false);
        cardRotations = computeCardRotations(seat, players.get(seat).getCards().size());

        // Iterating from the last card down and bringing each to front when its move ends sets the
        // stacking order.
        for (int i = players.get(seat).getCards().size() - 1; i >= 0; i--) {
            final TrickCardView cardView = (TrickCardView) players.get(seat).getCards().get(i);
            ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X, cardTargetX[i]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(cardView, View.Y, cardTargetY[i]);

            ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(cardView, View.SCALE_X, baseScale);
            ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, baseScale);

            ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(cardView, View.SCALE_X, scaleFactor, .8f, scaleFactor);
            ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, scaleFactor, .8f, scaleFactor);
            ObjectAnimator toAlpha = ObjectAnimator.ofFloat(cardView, View.ALPHA, 1f);

            ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(cardView, View.ROTATION, cardRotations[i]);

            AnimatorSet animSetXY1 = new AnimatorSet();
            animSetXY1.playTogether(scaleAnimationX, scaleAnimationY);
            animSetXY1.setDuration(200);
            animSetXY1.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet animSet1 = new AnimatorSet();
            animSet1.playTogether(rotateAnimation, scaleX1, scaleY1, moveX, moveY, toAlpha);
            animSet1.setInterpolator(new LinearInterpolator());
            animSet1.setDuration(300);

            animSet1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    cardView.bringToFront();
                }
            });

            // The pulse from scaleFactor down to 0.8 and back runs for 200 ms before the 300 ms
            // move, scale and fade into position.
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playSequentially(animSetXY1, animSet1);
            animSetXY.start();

        }
    }

    private int countSpades(ArrayList<TrickCardView> cards) {
        int r = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getTempSuitInt() == 3) r++;
        }
        return r;
    }

    /**
     * Pending delayed tasks are cleared first so that no queued step reopens a dialog while they
     * are being closed.
     */
    private void dismissAllDialogs(boolean arrange) {
        clearPendingTasks();

        if (arrange) clearPanelSelections();

        // isFinishing() is checked so a dialog is not cancelled while the activity is being torn
        // down; each cancelled dialog also turns background music off.
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.cancel();
            toggleBackgroundMusic(false);
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
            toggleBackgroundMusic(false);
        }
        if (confirmDialog != null && confirmDialog.isShowing() && !isFinishing()) {
            confirmDialog.cancel();
            toggleBackgroundMusic(false);
        }
        if (animationLayer != null && animationLayer.isShowing() && !isFinishing()) {
            animationLayer.cancel();
            toggleBackgroundMusic(false);
        }
        if (activeOverlay != null) {
            throw null;
        }

        // The other screens are reached through their static instances and closed if they are
        // open.
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }

        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }

        if (animationManager != null && animationManager.isShowing() && !isFinishing()) {
            animationManager.cancel();
            toggleBackgroundMusic(false);
        }
    }

    public void clearPanelSelections() {
        bottomPanel.hideTurnAnimation();
        discardPile.hideTurnAnimation();
        partnerInfo.hideTurnAnimation();
        opponentInfo.hideTurnAnimation();
    }

    /**
     * Only the bottom seat vibrates, and only when vibration is turned on in GamePreferences.
     */
    public void showPanelFor(int seat) {

        if (GamePreferences.isVibrationOn()) {
            if (seat == 0) {
                Vibrator vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrate for 100 milliseconds
                vb.vibrate(100);
            }
        }

        // Every turn animation is stopped before one is started, so at most one seat shows it.
        bottomPanel.hideTurnAnimation();
        discardPile.hideTurnAnimation();
        partnerInfo.hideTurnAnimation();
        opponentInfo.hideTurnAnimation();
        // The controller field names do not follow the seats: seat 1 uses discardPile, seat 2
        // partnerInfo and seat 3 opponentInfo.
        if (seat == 0) {
            bottomPanel.startTurnAnimation(Boolean.TRUE);
        } else if (seat == 1) {
            discardPile.startTurnAnimation(Boolean.TRUE);
        } else if (seat == 2) {
            partnerInfo.startTurnAnimation(Boolean.TRUE);
        } else if (seat == 3) {
            opponentInfo.startTurnAnimation(Boolean.TRUE);
        }
    }

    void updateBidCounters() {
        // In the elevenId phase each seat shows its own points/bags, for example "120/3";
        // otherwise only the two team counters are set.
        if (bidPhase == IdRanges.elevenId) {
            ((TextView) findViewById(R.id.bid_counter_bottom)).setText(bidStates[0].totalPoints + "/" + bidStates[0].totalBags);
            ((TextView) findViewById(R.id.bid_counter_top)).setText(bidStates[2].totalPoints + "/" + bidStates[2].totalBags);
            ((TextView) findViewById(R.id.bid_counter_left)).setText(bidStates[1].totalPoints + "/" + bidStates[1].totalBags);
            ((TextView) findViewById(R.id.bid_counter_right)).setText(bidStates[3].totalPoints + "/" + bidStates[3].totalBags);
        } else {
            ((TextView) findViewById(R.id.bid_counter_bottom)).setText(pileViews[BOTTOM_SEAT].totalPoints + "/" + pileViews[BOTTOM_SEAT].totalBags);
            ((TextView) findViewById(R.id.bid_counter_left)).setText(pileViews[LEFT_SEAT].totalPoints + "/" + pileViews[LEFT_SEAT].totalBags);
        }
    }
}
