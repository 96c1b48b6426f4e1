package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cardtable.Card;
import cardtable.CardCenter;
import cardtable.CardHand;
import cardtable.PlayerProfile;
import app.ui.HelpDialog;
import java.util.ArrayList;
import app.util.ActivityHandler;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {

    CardCenter board;
    public int currentSeat;
    public ArrayList<Card> handCards;
    public int leftSeat = 2, playerCount = 3;

    public Button[] bottomButtons, rightButtons, extraButtons;
    public boolean allPlayersTonk;
    public boolean isPaused2;

    public ArrayList<Card> bottomHand, leftHand, rightHand;
    public ArrayList<Card> stackCards;
    public int animationState;

    public ImageView rightHint, baseCardView2;

    TurnAnimationController deckHelper;
    public ActivityHandler handler, postHandler;
    View.OnClickListener onClickAction;

    public int cardsMoved;
    private HelpDialog menuDialog;

    /**
     * Stack cards lose their click listeners, so only the stack image reacts to taps. The top card
     * (index 0) is hidden because the stack image stands in for it.
     */
    final synchronized void updateBaseStackView() {
        int remaining = stackCards.size();

        for (int i = 0; i < remaining; i++) {
            Card c = stackCards.get(i);
            c.setOnClickListener(null);
        }

        if (remaining != 0) {
            findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvBaseCardStackCounter)).setText(String.valueOf(remaining));
            stackCards.get(0).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivBaseCardStack).setClickable(true);
            findViewById(R.id.ivBaseCardStack).setOnClickListener(onClickAction);
        } else {
            findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.INVISIBLE);
        }
    }

    private ImageView dealerIcon;

    int dealerSeat2;

    long lastActionTime;

    boolean isAnimating2;

    /* ===================== CARD DEAL ===================== */

    PlayerProfile rightPlayer, leftPlayer;
    int dealCount;

    PlayerProfile bottomCoinView;

    private void animateDealCards() {

        int[] stackLoc = new int[2];
        findViewById(R.id.ivBaseCardStack).getLocationInWindow(stackLoc);

        // A three-player table deals to bottom, right and left. Any other count deals only to
        // bottom and right, with a longer 800 ms duration and delays shifted by one step.
        if (currentSeat == playerCount) {

            playSound(SoundManager.cardDistributeNewSound);
            for (int i = 0; i < 3; i++) {

                ArrayList<Card> cs;
                float[] xs, ys;
                float scaleX, scaleY;

                if (i == 0) {
                    cs = bottomHand;
                    // Bottom cards keep full scale. Opponent cards shrink to 0.32 so they fit
                    // beside the side profiles.
                    xs = computeBottomCardPositions(cs.size(), true);
                    ys = computeBottomCardPositions(bottomHand.size(), false);
                    scaleX = scaleY = 1f;
                } else {
                    cs = (i == 1) ? rightHand : leftHand;
                    xs = computeCardPositions(i, cs, true, false);
                    ys = computeCardPositions(i, cs, false, false);
                    scaleX = scaleY = 0.32f;
                }

                for (int j = 0; j < cs.size(); j++) {

                    Card c = cs.get(j);

                    ObjectAnimator mx = ObjectAnimator.ofFloat(c, View.X, xs[j]);
                    ObjectAnimator my = ObjectAnimator.ofFloat(c, View.Y, ys[j]);
                    ObjectAnimator sx = ObjectAnimator.ofFloat(c, View.SCALE_X, scaleX);
                    ObjectAnimator sy = ObjectAnimator.ofFloat(c, View.SCALE_Y, scaleY);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(c, View.ROTATION, 0f);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(mx, my, sx, sy, rotation);
                    set.setDuration(500);
                    // The delay staggers the cards 100 ms apart, so card j lands after j*100+500
                    // ms. Each card is hidden until its end listener runs.
                    set.setStartDelay(j * 100);

                    c.setVisibility(View.INVISIBLE);

                    set.addListener(new TonkSeatShowEndListener(this, c, i, j, cs));
                    set.start();
                }
            }
        } else {
            for (int i = 0; i < 2; i++) {

                ArrayList<Card> cs;
                float[] xs, ys;
                float scaleX, scaleY;

                if (i == 0) {
                    cs = bottomHand;
                    xs = computeBottomCardPositions(cs.size(), true);
                    ys = computeBottomCardPositions(bottomHand.size(), false);
                    scaleX = scaleY = 1f;
                } else {
                    cs = rightHand;
                    xs = computeCardPositions(i, cs, true, false);
                    ys = computeCardPositions(i, cs, false, false);
                    scaleX = scaleY = 0.32f;
                }

                for (int j = 0; j < cs.size(); j++) {

                    Card c = cs.get(j);

                    ObjectAnimator mx = ObjectAnimator.ofFloat(c, View.X, xs[j]);
                    ObjectAnimator my = ObjectAnimator.ofFloat(c, View.Y, ys[j]);
                    ObjectAnimator sx = ObjectAnimator.ofFloat(c, View.SCALE_X, scaleX);
                    ObjectAnimator sy = ObjectAnimator.ofFloat(c, View.SCALE_Y, scaleY);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(c, View.ROTATION, 0f);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(mx, my, sx, sy, rotation);
                    set.setDuration(800);
                    set.setStartDelay((j + 1) * 100);
                    c.setVisibility(View.INVISIBLE);
                    set.addListener(new TonkSeatHideEndListener(this, c, i, j, cs));
                    set.start();

                }
            }
        }
    }


    private void dispatchCoinChange(int seat, long amount) {
        animateCoinChange(seat, amount);
    }

    /**
     * State 7 is set before the deal is posted, so state checks made during the one-second wait
     * already see the deal pending. Without a handler nothing is dealt.
     */
    private void scheduleDealAnimation() {
        animationState = 7;
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    animateDealCards();
                }
            }, 1000);
        }
    }

    /**
     * Seat 0 is bottom, 1 is right and 2 is left. For seat 0 the session total and the bottom view
     * are updated from the stored balance plus amount. Seats 1 and 2 add amount to that player's
     * own coins.
     */
    private void showCoinChangeFloating(long amount, int seat) {

        int[] coins = new int[2];

        if (seat == 2) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(coins);
        } else if (seat == 1) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(coins);
        } else if (seat == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(coins);
            HomeScreen.sessionCoinChange += amount;
            bottomCoinView.setCoins(GamePreferences.getCoinBalance() + amount);
        }

        // If seat is none of 0, 1 or 2, the label starts at window origin (0,0).
        int startX = coins[0];
        int startY = coins[1];

        final ImageView coinImg = new ImageView(this);

        char[] ch2 = ((amount < 0) ? "-" : "+").toCharArray();

        // The sign is drawn separately and the magnitude is formatted, e.g. -1500 becomes "-"
        // followed by the compact form of 1500.
        String mm = (amount < 0) ? ch2[0] + "" + GameUtils.formatCompact(-amount)
                : ch2[0] + "" + GameUtils.formatCompact(amount);

        coinImg.setImageBitmap(renderText(mm));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(

                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.TEMP)).addView(coinImg, params);

        // Initial position
        coinImg.setX(startX);
        coinImg.setY(startY - dp(30));

        if (seat == 1) {
            rightPlayer.setCoins(rightPlayer.getCoins() + amount);
        }

        if (seat == 2) {
            leftPlayer.setCoins(leftPlayer.getCoins() + amount);
        }
        coinImg.bringToFront();

        // TRANSLATION_Y is animated to startY on top of Y already set to startY-30dp, so the label
        // drifts downward by its own window height. The alpha animation holds it fully opaque.
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(coinImg, View.TRANSLATION_Y, startY);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(coinImg, View.ALPHA, 1f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAnim, alphaAnim);
        set.setDuration(1000); // 1 second

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinImg.setVisibility(View.GONE);
                final ViewGroup parent2 = (ViewGroup) coinImg.getParent();

                // The label is removed 500 ms after the animation ends, and the coin texts are
                // refreshed 50 ms after that. Both steps are skipped when handler is null, which
                // leaves the hidden label in the layout.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                coinImg.setVisibility(View.GONE);
                                try {
                                    ((ViewGroup) coinImg.getParent()).removeView(coinImg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When currentSeat equals leftSeat, the left coin text is
                                        // not refreshed.
                                        if (currentSeat == leftSeat) {
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getCoinBalance(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                        } else {
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getCoinBalance(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
                                        }
                                    }
                                }, 50);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        set.start();
    }

    /**
     * Moves the dealer icon to the marker of dealerSeat2 (0 bottom, 2 left, 1 right) over 400 ms.
     * It then pins the final position and calls callback.onStart on the UI thread about 500 ms
     * later. Any other seat sends the icon to (0,0).
     */
    private void animateDealerIcon(final GameEventCallbacks callback) {

        // Move to dealer position
        int s_dealerIcon = dp(20);
        int[] coins = new int[2];
        if (dealerSeat2 == 0) {
            findViewById(R.id.tvUserBottomDealericon).getLocationInWindow(coins);
        } else if (dealerSeat2 == 2) {
            findViewById(R.id.tvUserLeftDealericon).getLocationInWindow(coins);
        } else if (dealerSeat2 == 1) {
            findViewById(R.id.tvUserRightDealericon).getLocationInWindow(coins);
        }

        dealerIcon.setLayoutParams(new FrameLayout.LayoutParams(s_dealerIcon, s_dealerIcon));
        dealerIcon.setVisibility(View.VISIBLE);

        ObjectAnimator firstMove_x = ObjectAnimator.ofFloat(dealerIcon, View.X, coins[0]);
        ObjectAnimator firstMove_y = ObjectAnimator.ofFloat(dealerIcon, View.Y, coins[1]);

        AnimatorSet firstMove = new AnimatorSet();
        firstMove.playTogether(firstMove_x, firstMove_y);
        firstMove.setInterpolator(new LinearInterpolator());
        long aTime2 = 400;
        firstMove.setDuration(aTime2);
        final float startX = coins[0];
        final float startY = coins[1];
        firstMove.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dealerIcon.setX(startX);
                dealerIcon.setY(startY);
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            });
                        }
                    }, 500);
                }
            }
        });
        firstMove.start();

    }

    // mode 0 compares temp ranks, mode 1 compares ranks, mode 2 checks equal ranks
    private boolean isValidMove(Card curDrawerCard, Card myTableCard, int mode) {

        // The pool is the hand followed by every card in every board area. The scans below start
        // at index 1, so the first hand card (or the first board card when the hand is empty) is
        // never compared.
        ArrayList<Card> myCardsOnTable = new ArrayList<>(handCards);
        for (CardHand area : board.allCards()) {
            for (int k = 0; k < area.getCards().size(); k++) {
                myCardsOnTable.add(area.getCards().get(k));
            }
        }

        if (mode == 0) {

            // Drawn card one above the table card, e.g. table 5 and drawn 6: a same-suit 4 already
            // held makes a run 4-5-6, which is rejected only if a same-suit 7 is also held.
            if (curDrawerCard.getTempRank() == myTableCard.getTempRank() + 1) {
                // When the pool is empty this branch skips its scan and falls through to the final
                // return true.
                if (myCardsOnTable.size() > 0) {

                    for (int k = 1; k < myCardsOnTable.size(); k++) {
                        if (myCardsOnTable.get(k).getTempRank() == (curDrawerCard.getTempRank() - 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {

                            for (int g = 1; g < myCardsOnTable.size(); g++) {
                                if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                    return true;
                }
            } else if (curDrawerCard.getTempRank() == myTableCard.getTempRank() - 1) {
                for (int k = 1; k < myCardsOnTable.size(); k++) {
                    if (myCardsOnTable.get(k).getTempRank() == (curDrawerCard.getTempRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {
                        for (int g = 1; g < myCardsOnTable.size(); g++) {
                            if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() + 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                return true;
            } else if (curDrawerCard.getTempRank() == myTableCard.getTempRank() - 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            } else if (curDrawerCard.getTempRank() == myTableCard.getTempRank() + 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            }
        } else if (mode == 1) {
            if (curDrawerCard.getRank() == myTableCard.getRank() + 1) {
                if (myCardsOnTable.size() > 0) {

                    for (int k = 1; k < myCardsOnTable.size(); k++) {
                        if (myCardsOnTable.get(k).getRank() == (curDrawerCard.getRank() - 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {

                            for (int g = 1; g < myCardsOnTable.size(); g++) {
                                if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                    return true;
                }
            } else if (curDrawerCard.getRank() == myTableCard.getRank() - 1) {
                for (int k = 1; k < myCardsOnTable.size(); k++) {
                    if (myCardsOnTable.get(k).getRank() == (curDrawerCard.getRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {
                        for (int g = 1; g < myCardsOnTable.size(); g++) {
                            if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() + 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                return true;
            } else if (curDrawerCard.getRank() == myTableCard.getRank() - 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            } else if (curDrawerCard.getRank() == myTableCard.getRank() + 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            }

        } else if (mode == 2) {
            // Equal ranks are rejected once more than one other pooled card (from index 1 on)
            // shares the table card's rank. Suit is ignored here.
            if (curDrawerCard.getRank() == myTableCard.getRank()) {
                if (myCardsOnTable.size() > 0) {

                    int count = 0;
                    for (int g = 1; g < myCardsOnTable.size(); g++) {
                        if (myCardsOnTable.get(g).getRank() == myTableCard.getRank()) {
                            count++;
                        }
                    }

                    if (count > 1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The label for a negative amount rises 30dp and fades out of place. A '+' label drops 30dp
     * into place. The first character of str must be '-' or '+', otherwise moveAnimation stays
     * null and setDuration throws. An empty str fails at rp[0].
     */
    private void showFloatingText(String str, long coinC, int seat, boolean isUpdate) {

        int[] coins = new int[2];
        if (seat == 2) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(coins);
        } else if (seat == 1) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(coins);
            // The right label is nudged 10dp inward from the username.
            coins[0] = coins[0] + dp(10);
        } else if (seat == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(coins);
        }

        final int x = coins[0];
        final int y = coins[1];

        final ImageView rup = new ImageView(this);
        rup.setImageBitmap(renderText(str));
        FrameLayout.LayoutParams paramsx = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsx.leftMargin = x;
        paramsx.topMargin = y;
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.TEMP);
        mainFrame.addView(rup, paramsx);

        char[] rp = str.toCharArray();

        TranslateAnimation moveAnimation = null;

        if (rp[0] == '-') {
            moveAnimation = new TranslateAnimation(
                    0F, 0F, 0F, dp(-30));
        } else if (rp[0] == '+') {
            moveAnimation = new TranslateAnimation(
                    0F, 0F, dp(-30), 0F);
        }

        // Only the bottom seat with isUpdate adds coinC to its view. Other seats just show the
        // text.
        if (seat == 0 && isUpdate) {
            bottomCoinView.setCoins(bottomCoinView.getCoins() + coinC);
        }

        moveAnimation.setDuration(1000);
        moveAnimation.setFillAfter(false);
        AnimationSet animset = new AnimationSet(false);
        animset.addAnimation(moveAnimation);
        rup.startAnimation(animset);
        animset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getCoinBalance()));
                rup.setVisibility(View.GONE);
                final ViewGroup parent = (ViewGroup) rup.getParent();

                // handler is used unguarded here, unlike the other callbacks.
                handler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(rup);
                    }
                }, 500);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });

    }

    /**
     * animationState brackets the deduction: 3 while coins are taken, 4 afterwards. amount is
     * subtracted, so a positive amount is a charge. With isUpdate false only the state changes.
     */
    final void applyCoinChange(int seatIndex, long amount, boolean isUpdate) {
        animationState = 3;

        if (seatIndex == 2) {
            if (isUpdate) {
                leftPlayer.setCoins(leftPlayer.getCoins() - amount);
            }
        } else if (seatIndex == 1) {
            if (isUpdate) {
                rightPlayer.setCoins(rightPlayer.getCoins() - amount);
            }
        } else if (seatIndex == 0) {
            if (isUpdate)
                bottomCoinView.setCoins(bottomCoinView.getCoins() - amount);
        }
        animationState = 4;
    }

    /**
     * The first matching mode wins. An unmatched mode leaves the current background.
     */
    private void updateBackground() {
        if (GamePreferences.getSelectedMode() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getSelectedMode() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getSelectedMode() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getSelectedMode() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
        }

    }

    /**
     * On a three-player table, seats 0 through currentSeat-1 are collected, since currentSeat
     * equals playerCount there. Otherwise only seats 0 and 1 are collected. The coin sound fires
     * 300 ms later and only when a handler exists.
     */
    final void collectCoins() {

        fillDealCoins();
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    playSound(SoundManager.coinSound);
                    if (GameUtils.soundEnabled) {
                        Log.d("CoinCollection", "CollectCoins");
                    }
                }
            }, 300);
        }

        if (currentSeat == playerCount) {
            for (int i = 0; i < currentSeat; i++) {
                collectSeatCoin(i);
            }
        } else {
            for (int i = 0; i < 2; i++) {
                collectSeatCoin(i);
            }
        }
        refreshBoard();
    }

}
