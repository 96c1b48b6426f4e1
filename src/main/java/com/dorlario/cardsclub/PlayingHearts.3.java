package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import app.ui.MagicCoinPopup;

import cards2.CenterCardsHistory;
import cards2.PlayerSeat;
import cards2.SlotData;
import cards2.TrickCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler gameHandler = null;

    public static ActivityHandler animationCallbacks = null;

    public static int cardHeight;

    public static ArrayList<SlotData> players = new ArrayList<>();
    public static SparseArray<PlayerSeat> playerViews = null;

    public static int leadSeat = 2;
    int gameType, roundState = 0, pendingSeat;
    TurnAnimationController indicatorOne;
    public ArrayList<CenterCardsHistory> cardStacks = new ArrayList<>();
    MagicCoinPopup configHolder;
    PulseFadeAnimator headerLabel, bottomWinnerViews, footerLabel, dealLabel;
    boolean gameOver2 = false, heartsBroken = false;
    public long animStartTime;
    int currentTurn2 = 0;
    boolean[] cardSelected = {false, false, false, false};
    boolean isDealing = false, isAdEnabled;
    int cardCounts[] = new int[4];
    int handCounts[] = new int[4];
    int roundTricks[] = new int[4];
    boolean dealing2 = false;
    Map<Integer, TrickCardView> cardsByIndex = new LinkedHashMap<>();
    private TouchSwipeListener cardTouchListener;
    private Animation fadeOutAnim;
    boolean gameOver = false;
    String logTag = "__PlayingHearts__";
    boolean exchangeOk;
    private class SeatScore {
        int seat;
        float score;

        SeatScore(int seat2, float score2) {
            this.seat = seat2;
            this.score = score2;
        }

        @Override
        public String toString() {
            return "Seat => " + this.seat + " Score " + this.score;
        }
    }
    int currentRound = 1;

    private int firstTurnIndex = 3;

    /**
     * Floats a "+N" or "-N" label over seat i's avatar for 1 s. With z2 true it moves down 40
     * scaled px and credits c2; with z2 false it rises and debits |c2|. With z true it plays the
     * coin sound, and after the label is removed it deals once, guarded by exchangeOk.
     */
    private void showScoreChange(final int i, final long c2, final boolean z, final boolean z2) {
        if (z) {
            playSound(SoundManager.coinSound);
        }
        if (playerViews == null) {
            return;
        }
        int[] iArr = new int[2];
        int j = 0;
        if (i == 0) {
            playerViews.get(0).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(0).getAvatarView().getWidth() / 2);
        } else if (i == 1) {

            playerViews.get(1).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(1).getAvatarView().getWidth() / 2);
        } else if (i == 2) {

            playerViews.get(2).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(2).getAvatarView().getWidth() / 2);
        } else if (i == 3) {

            playerViews.get(3).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(3).getAvatarView().getWidth() / 2);
        }

        final int i2 = iArr[0];
        final int i3 = iArr[1];
        // When the centre x comes out non-positive, for example before layout or with an unknown
        // seat, the avatar's left edge is used instead.
        if (j <= 0) {
            j = i2;
        }
        final int finali = j;
        final ImageView scoreView = new ImageView(this);
        scoreView.setImageBitmap(createTextBitmap(((c2 < 0) ? "-" : "+") + GameUtils.formatAmount((c2 < 0) ? -c2 : c2, false)));
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(scoreView, new FrameLayout.LayoutParams(-2, -2));
        scoreView.setVisibility(View.INVISIBLE);
        // Position is set in post() because getWidth() stays 0 until the view has been laid out.
        // The view is kept invisible until then so it doesn't flash at 0,0.
        scoreView.post(new Runnable() {
            @Override
            public void run() {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setX((float) (finali - (scoreView.getWidth() / 2)));
                ObjectAnimator animatorY;
                if (z2) {
                    scoreView.setY((float) i3);
                    animatorY = ObjectAnimator.ofFloat(scoreView, View.TRANSLATION_Y, (float) (i3 + BaseGameActivity.scaledSize(40)));
                } else {
                    scoreView.setY((float) (i3 + BaseGameActivity.scaledSize(40)));
                    animatorY = ObjectAnimator.ofFloat(scoreView, View.TRANSLATION_Y, (float) i3);
                }
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(scoreView, View.ALPHA, new float[]{1.0f, 1.0f});

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorY, animatorAlpha);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(1000);
                set.start();
                if (!z2) {
                    if (i == 0) {
                        GamePreferences.setCoins(GamePreferences.getCoins() - Math.abs(c2));
                        playerViews.get(i).updateChipsText(GamePreferences.getCoins());
                    } else {
                        // Negating c2 makes the passed amount a positive |c2| only when c2 is
                        // negative. A positive c2 here passes a negative value.
                        playerViews.get(i).removeChips(-c2);
                    }
                } else {
                    if (i == 0) {
                        GamePreferences.setCoins(GamePreferences.getCoins() + c2);
                        playerViews.get(i).updateChipsText(GamePreferences.getCoins());
                    } else {
                        playerViews.get(i).addChips(c2);
                    }
                }

                if (animationCallbacks != null) {
                    animationCallbacks.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            scoreView.setVisibility(View.GONE);
                            ViewGroup scoreParent = (ViewGroup) scoreView.getParent();
                            try {
                                scoreParent.removeView(scoreView);
                                if (z) {
                                    if (animationCallbacks != null) {
                                        animationCallbacks.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                // exchangeOk ensures the deal triggered by a coin
                                                // animation runs only once, even if several labels
                                                // finish.
                                                if (!exchangeOk) {
                                                    exchangeOk = true;
                                                    dealCards();
                                                }
                                            }
                                        }, 200);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 1000);
                }
            }
        });
    }
    boolean hasPendingPass = false;
    private void bringPlayerCardsToFront() {
        for (int i = 0; i < playerViews.get(0).getHistory().size(); i++)
            ((TrickCardView) playerViews.get(0).getHistory().get(i)).bringToFront();
    }
    ArrayList<TrickCardView> handCards;
    final void recordRoundScores() {
        if (GameUtils.isDebug) {
            Log.d("JAINIL_CRASh", "SCORECARDS_SET: ");
        }
        SlotData roundScore = new SlotData();
        boolean[] faceUp = {false, false, false, false};
        boolean[] selected = {false, false, false, false};

        // One player took every penalty point: everyone else is charged instead.
        if (GamePreferences.isShootMoonOn() || GamePreferences.isShootSunOn()) {
            ArrayList<Integer> temp = new ArrayList<>();
            for (int i : handCounts) temp.add(i);
            int tempCount = 0;
            for (int i = 0; i < temp.size(); i++)
                if (temp.get(i) == 0) {
                    tempCount += 1;
                }
            if (tempCount == 3) {
                for (int i = 0; i < 4; i++) {
                    // A round counts as a shoot only when three seats took 0 and this seat took
                    // all 26 points.
                    if (handCounts[i] == 26) {
                        // Taking all 13 tricks charges every other seat 39; otherwise each other
                        // seat is charged 26. In both cases the shooter's count is reset to 0.
                        if (roundTricks[i] == 13) {
                            selected[i] = true;
                            heartsBroken = true;
                            for (int j = 0; j < handCounts.length; j++) {
                                handCounts[j] = 39;
                            }
                            handCounts[i] = 0;
                        } else {
                            faceUp[i] = true;
                            // Sets gameOver2, not heartsBroken, so later code can tell the
                            // 26-point shoot from the 13-trick one.
                            gameOver2 = true;
                            for (int j = 0; j < handCounts.length; j++) {
                                handCounts[j] = 26;
                            }
                            handCounts[i] = 0;
                        }
                        // At most one seat can hold 26 while the other three hold 0, so the search
                        // stops at the first match.
                        break;
                    }
                }
            }
        }
        // cardCounts holds running game totals; handCounts holds this round's points after any
        // shoot adjustment.
        for (int i = 0; i < cardCounts.length; i++) cardCounts[i] += handCounts[i];
        for (int i = 0; i < playerViews.size(); i++) {
            roundScore.setFaceUp(faceUp);
            roundScore.setSelected(selected);
            // Every pass writes the same flags and size. The size is one more than the rounds
            // already stored, because this round is appended next.
            roundScore.setSize(players.size() + 1);
            roundScore.setValue(i, roundTricks[i]);
            roundScore.setCount(i, handCounts[i]);
            roundScore.setIndex(i, cardCounts[i]);
        }
        players.add(roundScore);

        if (gameType == IdRanges.sixteenId) {
            ArrayList<Integer> temp = new ArrayList<>();
            for (int i = 0; i < cardCounts.length; i++) {
                temp.add(i, cardCounts[i]);
            }
            Collections.sort(temp);
            // In this mode the game ends once the highest running total reaches pendingSeat.
            // currentTurn2 holds that highest total, e.g. totals 12, 40, 7, 55 give 55.
            currentTurn2 = temp.get(temp.size() - 1);
        }

        ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + cardCounts[0]);
        ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + cardCounts[1]);
        ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + cardCounts[2]);
        ((TextView) findViewById(R.id.tvPlayerRight)).setText("" + cardCounts[3]);

        final ArrayList<Boolean> miniCardsTemp = new ArrayList<>();

        // The game ends when the last numbered round is played in the fifteenId mode, or when any
        // total reaches the limit in the sixteenId mode. Otherwise the next round starts right
        // away.
        if ((pendingSeat == currentRound && gameType == IdRanges.fifteenId) || (pendingSeat <= currentTurn2 && gameType == IdRanges.sixteenId)) {
            cardStacks.clear();

            markWinners();
            for (boolean anMCard : cardSelected)
                if (anMCard) miniCardsTemp.add(true);
            // Fewer winners share a larger prize.
            long value3 = 0;
            // With animStartTime as the stake, one winner gets 4x, two get 2x each, three get 4/3x
            // each and four get 1x each. For a stake of 300 that is 1200, 600, 400 and 300.
            if (miniCardsTemp.size() == 4) {
                value3 += animStartTime;
            } else if (miniCardsTemp.size() == 3) {
                value3 += animStartTime;
                value3 += animStartTime / (long) 3;
            } else if (miniCardsTemp.size() == 2) {
                value3 += animStartTime;
                value3 += animStartTime;
            } else if (miniCardsTemp.size() == 1) {
                value3 += animStartTime;
                value3 += animStartTime;
                value3 += animStartTime;
                value3 += animStartTime;
            }
            if (cardSelected[0]) {
                // The stats counter and the coin credit apply only when the local seat (0) is
                // among the winners. A loss still adds 0.1 to the float record.
                GamePreferences.setIntByKeyOffset(PrefKeys.heartsKey, GamePreferences.getIntByKeyOffset(PrefKeys.heartsKey) + 1);
                GamePreferences.saveScoreAndCheckRecord((float) ((double) GamePreferences.getFloatRecord() + 0.2));
                HomeScreen.pendingWinCoins += value3;
            } else {
                GamePreferences.saveScoreAndCheckRecord((float) ((double) GamePreferences.getFloatRecord() + 0.1));
            }
            // Clearing is delayed 500 ms so the payout animations can still use these lists.
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    handCards.clear();
                    cardStacks.clear();
                }
            }, 500);

            playSound(SoundManager.gameWinSound);
            findViewById(R.id.frmWinTag).bringToFront();

            if (cardSelected[0]) {
                // The z2=true path credits coins: seat 0 goes to stored preferences, other seats
                // go to their on-screen chips.
                showScoreChange(0, value3, false, true);
                bottomWinnerViews.startAnimation();

            }
            if (cardSelected[1]) {
                showScoreChange(1, value3, false, true);
                headerLabel.startAnimation();
            }

            if (cardSelected[2]) {
                showScoreChange(2, value3, false, true);
                footerLabel.startAnimation();
            }

            if (cardSelected[3]) {
                showScoreChange(3, value3, false, true);
                dealLabel.startAnimation();
            }
            if (animationCallbacks != null) {
                animationCallbacks.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the 2000 ms payout animations (1000 ms each) have finished.
                        startNewRound(true);
                    }
                }, 2000);
            }
        } else {
            handCards.clear();
            cardStacks.clear();
            startNewRound(false);
        }

    }

    private void setSoundsPaused(boolean z) {
        if (z) {
            if (animationCallbacks != null) {
                animationCallbacks.pause();
            }
            if (gameHandler != null) {
                gameHandler.pause();
            }


        } else {
            if (animationCallbacks != null) {
                animationCallbacks.resume();
            }
            if (gameHandler != null) {
                gameHandler.resume();
            }
        }

    }
    /**
     * Marks every seat that ties for the lowest running total in cardSelected. The seats are
     * sorted in ascending order of total.
     */
    private void markWinners() {
        int i;
        for (i = 0; i < cardSelected.length; i++) {
            cardSelected[i] = false;
        }
        ArrayList<SeatScore> temp3 = new ArrayList<>();
        for (int seat = 0; seat < 4; seat++) {
            temp3.add(seat, new SeatScore(seat, (float) cardCounts[seat]));
        }
        try {
            Collections.sort(temp3, new Comparator<SeatScore>() {
                @Override
                public int compare(SeatScore o1, SeatScore o2) {
                    if (o1.score > o2.score) {
                        return 1;
                    }
                    if (o1.score < o2.score) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // The lowest score wins; ties share the win.
        if (temp3.get(0).score == temp3.get(1).score && temp3.get(0).score == temp3.get(2).score && temp3.get(0).score == temp3.get(3).score) {
            for (i = 0; i < cardSelected.length; i++) {
                cardSelected[i] = true;
            }
        } else if (temp3.get(0).score == temp3.get(1).score && temp3.get(0).score == temp3.get(2).score) {
            for (i = 0; i <= 2; i++) {
                cardSelected[temp3.get(i).seat] = true;
            }
        } else if (temp3.get(0).score == temp3.get(1).score) {
            for (i = 0; i < 2; i++) {
                cardSelected[temp3.get(i).seat] = true;
            }
        } else {
            cardSelected[temp3.get(0).seat] = true;
        }
        for (boolean b :
                cardSelected) {
        }

    }

    final void startNextRound() {
        resetRound();
        // This uses the same end-of-game test as recordRoundScores. When it is true, the round
        // counter restarts at 1 and a fresh game begins.
        if ((currentRound == pendingSeat && gameType == IdRanges.fifteenId) || (pendingSeat <= currentTurn2 && gameType == IdRanges.sixteenId)) {
            if (currentRound == pendingSeat && gameType == IdRanges.fifteenId) {
                currentRound = 1;
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(currentRound, true) + "/" + GameUtils.formatAmount(pendingSeat, true));
            }
            if (gameType == IdRanges.fifteenId) {
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(currentRound, true) + "/" + GameUtils.formatAmount(pendingSeat, true));
            } else {
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(pendingSeat, true));

            }
            // When the player can no longer cover the stake, the magic-coin countdown is saved and
            // the activity closes, flagging the reason for HomeScreen.
            if (GamePreferences.getCoins() < animStartTime) {
                if (configHolder != null)
                    configHolder.cancelCountdown();
                GamePreferences.setMagicCoinSeconds(MagicCoinPopup.remainingSeconds);
                HomeScreen.lowCoinsExit = true;
                finish();
            } else {
                if (animationCallbacks != null) {
                    animationCallbacks.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {

                            isAdEnabled = true;
                            refreshNativeAd();
                            ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + 0);
                            ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + 0);
                            ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + 0);
                            ((TextView) findViewById(R.id.tvPlayerRight)).setText("" + 0);

                            startNewGame(false);
                        }
                    }, 1000);
                }
            }
        } else {
            if (animationCallbacks != null) {
                animationCallbacks.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        isAdEnabled = true;
                        dealCards();
                    }
                }, 200);
            }
            // Only the fifteenId mode counts rounds. The other mode shows just the point limit.
            if (gameType == IdRanges.fifteenId) {
                currentRound++;
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(currentRound, true) + "/" + GameUtils.formatAmount(pendingSeat, true));
            }
        }
    }
    private void logDebug(String tag, String message) {
        if (GameUtils.isDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * Tap and swipe-up do the same thing. Touch stays disabled until code elsewhere sets
     * cardTouchEnabled again, so a second touch can't throw another card mid-animation.
     */
    private void createCardTouchListener() {
        cardTouchListener = new TouchSwipeListener(this) {
            @Override
            public void onTapped(final View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TrickCardView card = (TrickCardView) view;
                        if (hasPendingPass && cardTouchEnabled) {
                            cardTouchEnabled = false;
                            setThreeCardState(3);
                            if (!dealing2) {
                                // When dealing2 is false, at most three cards may be collected in
                                // cardsByIndex. Extra taps only disable touch.
                                if (cardsByIndex.size() < 3) {
                                    animateCardThrow(card);
                                }
                            } else {
                                animateThrowCard(0, card);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSwipeUp(final View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TrickCardView card = (TrickCardView) view;
                        if (hasPendingPass && cardTouchEnabled) {
                            cardTouchEnabled = false;
                            setThreeCardState(3);
                            if (!dealing2) {
                                if (cardsByIndex.size() < 3) {
                                    animateCardThrow(card);
                                }
                            } else {
                                animateThrowCard(0, card);
                            }
                        }
                    }
                });
            }

        };
    }
    boolean cardTouchEnabled;
    ArrayList<TrickCardView> cards;
}
