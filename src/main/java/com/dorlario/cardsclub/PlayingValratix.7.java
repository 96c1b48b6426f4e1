package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.valratix.CenterCardHistory;
import valratix.GameEngine;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import app.valratix.bot.BotPlayer;
import app.valratix.history.HistoryDialog;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {

    public static int SEAT_BOTTOM = 0;
    public static int SEAT_LEFT = 1;
    public static int SEAT_TOP = 2;
    public static int SEAT_RIGHT = 3;

    public static int BID_KIND_ONE = 1;
    static PlayingValratix instance;
    public static ActivityHandler gameHandler;
    public static SparseArray<GameEngine> playerHands = new SparseArray<>();
    public static int cardWidth;
    private boolean gameOver;
    public int currentBidder;
    public int dealerSeat;
    public int currentSeat;
    public int leadSeat;
    public int leadSeat2;
    public long startTime;
    boolean cardRemovalPending;
    boolean roundOver;
    public TrickCardView upCard;
    public ArrayList<TrickCardView> handCards;
    public Map<Integer, TrickCardView> cardMap;
    public ArrayList<TrickCardView> trickCards;
    public ArrayList<CenterCardHistory> trickHistory;
    public final String rightTrickHolder;
    public ActivityHandler uiHandler;
    HistoryDialog historyDialog;
    MagicCoinPopup biddingDialog;
    TableMenuDialog exitDialog2;
    MessagePopup deckManager;
    PulseFadeAnimator leftPlayerView;
    PulseFadeAnimator bottomPlayerView;
    TurnAnimationController auxDialogV;
    TurnAnimationController bottomScoreView;
    TurnAnimationController auxDialogX;
    TurnAnimationController auxDialogY;

    ArrayList<Dialog> openDialogs;
    int gameType;
    FrameLayout centerLayout;
    int cardRotation;
    ImageView dealerIcon;
    BotPlayer aiPlayer;
    private final int trickCount;

    /**
     * Gives every card that now counts as trump the trump suit as its temporary suit, so sorting
     * and play treat it as trump. This covers the jack whose custom suit matches
     * bowerSuitCode(trumpSuit) and any rank 15 or 16 card. Bot hands, the up card and the undealt
     * cards all get the same treatment, then only the bottom hand is re-sorted and laid out again.
     */
    void sortTrumpCards() {
        for (int z = 0; z < playerHands.size(); z++) {
            ArrayList<TrickCardView> cv = playerHands.get(z).getCards();
            for (int ca = 0; ca < cv.size(); ca++) {
                TrickCardView cv1 = cv.get(ca);
                // A jack counts here only when its custom suit equals the code for the trump suit.
                // The trump jack itself is not retagged in this method.
                if (cv1.getRank() == 11 && cv1.getCustomSuit() == this.bowerSuitCode(GameSettings.trumpSuit)) {
                    cv1.setTempSuit(GameSettings.trumpSuit);
                } else if (cv1.getRank() == 15 || cv1.getRank() == 16) {
                    cv1.setTempSuit(GameSettings.trumpSuit);

                }

            }

        }
        // The up card is not in any hand yet, but it still has to be tagged in case a player picks
        // it up.
        if (upCard.getRank() == 11 && upCard.getCustomSuit() == this.bowerSuitCode(GameSettings.trumpSuit)) {
            upCard.setTempSuit(GameSettings.trumpSuit);
        } else if (upCard.getRank() == 15 || upCard.getRank() == 16) {
            upCard.setTempSuit(GameSettings.trumpSuit);

        }
        for (int j = 0; j < handCards.size(); j++) {
            TrickCardView cv1 = handCards.get(j);
            if (cv1.getRank() == 11 && cv1.getCustomSuit() == this.bowerSuitCode(GameSettings.trumpSuit)) {
                cv1.setTempSuit(GameSettings.trumpSuit);
            } else if (cv1.getRank() == 15 || cv1.getRank() == 16) {
                cv1.setTempSuit(GameSettings.trumpSuit);

            }
        }

        // Only the bottom seat is sorted. The bot hands keep their dealt order.
        Collections.sort(playerHands.get(SEAT_BOTTOM).getCards(), new SuitRankComparator());
        layOutHand(150, false);
    }

    /**
     * Orders cards by temporary suit, then by rank, both ascending. Temporary suit comes first so
     * retagged bowers and extra cards group with trump.
     */
    public static class SuitRankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView arg0, TrickCardView arg1) {
            if (arg0.getTempSuitInt() > arg1.getTempSuitInt()) {
                return 1;
            } else if (arg0.getTempSuitInt() < arg1.getTempSuitInt()) {
                return -1;
            } else if (arg0.getRank() > arg1.getRank()) {
                return 1;
            } else if (arg0.getRank() < arg1.getRank()) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    public void resetTrickViews() {
        auxDialogY.hideTurnAnimation();
        auxDialogV.hideTurnAnimation();
        bottomScoreView.hideTurnAnimation();
        auxDialogX.hideTurnAnimation();
    }

    /**
     * Returns the custom suit code compared against a jack's getCustomSuit(). "k" and "f" map to
     * 23, every other suit maps to 12.
     */
    int bowerSuitCode(String suit) {
        if (suit.contentEquals("k") || suit.contentEquals("f")) {
            return 23;
        } else {
            return 12;
        }
    }

    /**
     * The chest timer is saved before its countdown is cancelled, so the remaining seconds are
     * stored first. Each handler is paused, emptied and nulled before finish(). Callbacks that run
     * later check for null and do nothing.
     */
    void exitGame() {

        GamePreferences.saveMagicChestTime(MagicCoinPopup.remainingSeconds);
        if (biddingDialog != null) {
            biddingDialog.cancelCountdown();
        }

        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.pause();
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Pops the seat's chat bubble. It then grows a bid image from the centre of that seat's hand
     * view to the centre of the screen, and PassAnimationListener takes over when it ends.
     */
    void showBidDetails(final int seat, boolean isPass) {
        if (seat == SEAT_BOTTOM) {

            TextView tvUserBottomBidDetails = (TextView) findViewById(R.id.tvUserBottomBidDetails);
            animateChatBubble(tvUserBottomBidDetails, 0, seat);

        } else if (seat == SEAT_LEFT) {
            TextView tvUserLeftBidDetails = (TextView) findViewById(R.id.tvUserLeftBidDetails);
            animateChatBubble(tvUserLeftBidDetails, 0, seat);

        } else if (seat == SEAT_TOP) {
            TextView tvUserTopBidDetails = (TextView) findViewById(R.id.tvUserTopBidDetails);
            animateChatBubble(tvUserTopBidDetails, 0, seat);

        } else if (seat == SEAT_RIGHT) {
            TextView tvUserRightBidDetails = (TextView) findViewById(R.id.tvUserRightBidDetails);
            animateChatBubble(tvUserRightBidDetails, 0, seat);

        }
        int defbidH = scaledSize(56);
        // Keeps a 150:56 aspect ratio. For example, a height of 56 gives a width of 150.
        int defbidW = defbidH * 150 / 56;

        int[] vcardloc = {0, 0};

        ImageView cardimage = new ImageView(PlayingValratix.this);
        FrameLayout.LayoutParams bidcardlayout = new FrameLayout.LayoutParams(defbidW, defbidH);

        playerHands.get(seat).getView()
                .getLocationInWindow(vcardloc);
        int vcardwidth = (playerHands.get(seat).getView()
                .getWidth()) / 2;
        int vcardheight = playerHands.get(seat).getView()
                .getHeight() / 2;
        // Starts at the centre of the hand view. It is offset by 90% of half the image size, to
        // allow for the 0.1 start scale.
        cardimage.setX((vcardloc[0] + vcardwidth) - (defbidW - (defbidW * 0.1f)) / 2);
        cardimage.setY((vcardloc[1] + vcardheight) - (defbidH - (defbidH * 0.1f)) / 2);
        cardimage.setScaleX(0.1f);
        cardimage.setScaleY(0.1f);
        cardimage.setLayoutParams(bidcardlayout);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(cardimage, bidcardlayout);

        final float originX = GamePreferences.getScreenWidth() / 2 - defbidW / 2;
        final float originY = GamePreferences.getScreenHeight() / 2 - defbidH / 2;

        ObjectAnimator moveAnimationx = ObjectAnimator.ofFloat(cardimage, View.X, originX);
        ObjectAnimator moveAnimationy = ObjectAnimator.ofFloat(cardimage, View.Y, originY);
        ObjectAnimator growAnimationx = ObjectAnimator.ofFloat(cardimage, View.SCALE_X, 1f);
        ObjectAnimator growAnimationy = ObjectAnimator.ofFloat(cardimage, View.SCALE_Y, 1f);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(moveAnimationx, moveAnimationy, growAnimationx, growAnimationy);

        animSetXY.setDuration(400);
        animSetXY.addListener(new PassAnimationListener(this, cardimage, isPass));

        animSetXY.start();

    }

    /**
     * Flips the up card by squeezing its X scale to 0 and back to 1. The back face is shown at the
     * midpoint. The card then slides to centerLayout's X.
     */
    void animateTrickSweep() {
        ObjectAnimator trickX = ObjectAnimator.ofFloat(upCard, View.X, centerLayout.getX());
        ObjectAnimator trickRotate = ObjectAnimator.ofFloat(upCard, View.ROTATION_Y,
                0, -180);
        ObjectAnimator sweep1 = ObjectAnimator.ofFloat(upCard, View.SCALE_X, 0);
        ObjectAnimator sweep2 = ObjectAnimator.ofFloat(upCard, View.SCALE_X, 1);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(sweep2).after(sweep1);
        animSet.setDuration(100);

        sweep2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                upCard.showCardBack();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playSequentially(animSet, trickX);
        // This 200 ms is set on the outer set, so it replaces the 100 ms on the inner flip set.
        animSet2.setDuration(200);

        animSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                centerLayout.setVisibility(View.INVISIBLE);
                for (int i = 0; i < handCards.size(); i++) {
                    handCards.get(i).setVisibility(View.GONE);
                }
                upCard.setVisibility(View.INVISIBLE);
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The handler is null after exitGame(), and in that case no bid is
                        // scheduled.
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

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animSet2.start();
    }

    public ImageView createDealerIcon() {
        ImageView dealButton = new ImageView(PlayingValratix.this);
        dealButton.setX(GamePreferences.getScreenWidth() / 2);
        dealButton.setY(GamePreferences.getScreenHeight() / 2);
        dealButton.setImageResource(R.drawable.icn_dealer);
        dealButton.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmDealerIcon)).addView(dealButton);
        return dealButton;
    }

    /**
     * Returns the seat whose card wins the trick in cardMap. Ranks 15 and 16, and the jack of the
     * trump suit, take the first pass. Several of them can match in that pass, and the last one in
     * keySet order is kept.
     */
    public int findWinningCard() {
        TrickCardView card = null;
        int winner = -1;
        TrickCardView bowerCard = null;
        for (Integer seat : cardMap.keySet()) {
            if (cardMap.get(seat).getRank() == 15 || cardMap.get(seat).getRank() == 16) {
                bowerCard = cardMap.get(seat);
                winner = seat;
            } else if (cardMap.get(seat).getRank() == 11
                    && cardMap.get(seat).getSuit()
                    .contentEquals(GameSettings.trumpSuit)) {
                bowerCard = cardMap.get(seat);
                winner = seat;
            }

        }

        if (bowerCard == null) {
            // The jack whose custom suit matches the trump code returns at once, so it beats every
            // card except those caught in the first pass.
            for (Integer seat : cardMap.keySet()) {
                if (cardMap.get(seat).getRank() == 11 && cardMap.get(seat).getCustomSuit() == this.bowerSuitCode(GameSettings.trumpSuit)) {
                    return seat;
                }
                // A card takes the lead when it is the first one seen, the trump ace, an ace of
                // the current leader's suit, a higher card of the leader's suit, or a trump over a
                // non-trump leader. The lead card changes as the loop runs, so iteration order
                // matters.
                if (card == null || ((cardMap.get(seat).toString().contentEquals(GameSettings.trumpSuit + "-14") || (cardMap.get(seat).getRank() == 14 && cardMap.get(seat).getSuit().contentEquals(card.getSuit()))
                        || (cardMap.get(seat).getRank() > card.getRank() && cardMap.get(seat).getSuit().contentEquals(card.getSuit()))
                        || (cardMap.get(seat).getSuit().contentEquals(GameSettings.trumpSuit) && !card.getSuit().contentEquals(GameSettings.trumpSuit))))) {
                    card = cardMap.get(seat);
                    winner = seat;
                }
            }


        } else {
            return winner;
        }


        return winner;

    }

    /**
     * Partners sit opposite each other: bottom with top, left with right. Any value other than 0,
     * 1 or 2 returns SEAT_LEFT.
     */
    int partnerSeat(int seat) {
        if (seat == SEAT_BOTTOM) {
            return SEAT_TOP;
        }
        if (seat == SEAT_TOP) {
            return SEAT_BOTTOM;
        }
        if (seat == SEAT_LEFT) {
            return SEAT_RIGHT;
        }
        return SEAT_LEFT;
    }

    /**
     * Hands the up card to a seat. The bottom player gets it in their hand and must then discard
     * (cardRemovalPending, turn state 1). A bot gets it animated into its fan.
     */
    void playCardToSeat(final int seat, final String code) {
        if (seat == SEAT_BOTTOM) {
            playerHands.get(SEAT_BOTTOM).getCards()
                    .add(upCard);
            handCards.remove(upCard);
            roundOver = false;
            cardRemovalPending = true;
            setTurnState(1);
            layOutHand(350, false);
        } else {
            playerHands.get(seat).addCard(upCard);
            handCards.remove(upCard);
            roundOver = false;
            // The arc is recomputed for the new hand size, and the up card takes the last slot.
            float[] X = computeArcPositions(seat, playerHands.get(seat).getCards().size(),
                    true);
            float[] Y = computeArcPositions(seat, playerHands.get(seat).getCards().size(),
                    false);
            float[] Rotate = computeRotations(seat,
                    playerHands.get(seat).getCards().size());
            // card fly
            ObjectAnimator aleft = ObjectAnimator.ofFloat(upCard, View.X,
                    X[playerHands.get(seat).getCards().size() - 1]);
            ObjectAnimator atop = ObjectAnimator.ofFloat(upCard, View.Y,
                    Y[playerHands.get(seat).getCards().size() - 1]);
            ObjectAnimator arotate = ObjectAnimator.ofFloat(upCard, View.ROTATION,
                    Rotate[playerHands.get(seat).getCards().size() - 1]);
            ObjectAnimator scale1 = ObjectAnimator.ofFloat(upCard, View.SCALE_X,
                    0.3f);
            ObjectAnimator scale2 = ObjectAnimator.ofFloat(upCard, View.SCALE_Y,
                    0.3f);
            ObjectAnimator flip2 = ObjectAnimator.ofFloat(upCard, View.ROTATION_X,
                    cardRotation);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(aleft, atop, arotate, scale1, scale2);
            animSetXY.setDuration(250);

            animSetXY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animateCardsOut(seat, 150);

            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the up card face down 150 ms in, once it is part of a bot's hand.
                        upCard.showCardBack();
                    }
                }, 150);
            }

            // The bot chooses its discard now. The card is played to the table 350 ms later, after
            // the fly animation.
            final TrickCardView finalM = removeBestCard(seat);
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        playCardToTable(seat, code, finalM);
                    }
                }, 350);
            }
        }
    }

    /**
     * Spreads count cards along a short arc of radius 15 scaled units near the seat's hand view.
     * Each card sits 6.923077 degrees further round. The start angle adds 3.5 degrees per extra
     * card so the fan is roughly centred. For example, with 5 cards at a side seat, the angles run
     * from 284 down to about 256.3, around 270.
     */
    public float[] computeArcPositions(int seat, int count, boolean isX) {
        float[] result = new float[count];
        float radius = scaledSize(15);
        float xField;
        float yField;
        float topAngle = 90 + 3.5f * (count - 1);

        int[] playerLocation = {0, 0};

        playerHands.get(seat).getView()
                .getLocationInWindow(playerLocation);

        xField = playerLocation[0];
        yField = playerLocation[1];

        // The top seat is centred on 90 degrees and every other seat on 270. Each seat also shifts
        // the centre by a fraction of cardWidth and a scaled upward offset.
        if (seat != SEAT_TOP) {
            topAngle = 270 + 3.5f * (count - 1);
        }
        if (seat == SEAT_TOP) {
            xField = playerLocation[0] + cardWidth * 0.18f;
            yField = (playerLocation[1] - scaledSize(32));

        } else if (seat == SEAT_LEFT) {
            xField = playerLocation[0] + cardWidth * 0.197f;
            yField = (playerLocation[1] - scaledSize(40));

        } else if (seat == SEAT_RIGHT) {
            xField = playerLocation[0] - cardWidth * 0.820f;
            yField = (playerLocation[1] - scaledSize(40));

        }

        for (int i = 0; i < count; i++) {
            if (isX) {
                result[i] = (float) (xField + radius
                        * Math.cos(Math
                        .toRadians(topAngle + i * -6.923077f)));
            } else {
                result[i] = (float) (yField + radius
                        * Math.sin(Math
                        .toRadians(topAngle + i * -6.923077f)));
            }
        }

        return result;
    }

    /**
     * Uses the same angles as computeArcPositions minus 270, so each card is turned to match its
     * place on the arc. For example, an angle of 270 gives a rotation of 0.
     */
    float[] computeRotations(int seat, int count) {
        float[] result = new float[count];
        float topAngle = 90 + 3.5f * (count - 1);

        if (seat != SEAT_TOP) {
            topAngle = 270 + 3.5f * (count - 1);
        }

        for (int i = 0; i < count; i++) {
            result[i] = (topAngle + i * -6.923077f)
                    - 90 - 180;
        }

        return result;
    }

    /**
     * Maps the single-letter suit codes to drawables. Any other string returns 0, which is not a
     * valid resource.
     */
    int suitDrawable(String suit) {
        if (suit.contentEquals("l")) {
            return R.drawable.heart;
        } else if (suit.contentEquals("k")) {
            return R.drawable.spade;
        } else if (suit.contentEquals("c")) {
            return R.drawable.diamond;
        } else if (suit.contentEquals("f")) {
            return R.drawable.club;
        } else
            return 0;
    }

    int suitBidDrawable(String suit) {
        if (suit.contentEquals("l")) {
            return R.drawable.heart_bid_whist;
        } else if (suit.contentEquals("k")) {
            return R.drawable.spade_bid_whist;
        } else if (suit.contentEquals("c")) {
            return R.drawable.diamond_bid_whist;
        } else if (suit.contentEquals("f")) {
            return R.drawable.club_bid_whist;
        } else
            return 0;
    }

    /**
     * Squeezes the up card to zero width and back to 0.85, showing it blank at the midpoint, then
     * slides it. Dealing starts when the sequence ends, and roundOver is set only after
     * beginDealing() returns.
     */
    void animateCardSlide() {

        int finalX = ((GamePreferences.getScreenWidth() / 2) + (cardWidth / 5));
        ObjectAnimator aleft = ObjectAnimator.ofFloat(upCard, View.X, finalX);
        ObjectAnimator slide1 = ObjectAnimator.ofFloat(upCard, View.SCALE_X,
                0).setDuration(175);
        ObjectAnimator slide2 = ObjectAnimator.ofFloat(upCard, View.SCALE_X,
                0.85f).setDuration(175);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(aleft);
        AnimatorSet animSetXY2 = new AnimatorSet();
        animSetXY2.play(slide2).after(slide1);
        slide2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                upCard.showBlankCard();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        AnimatorSet animSetXY3 = new AnimatorSet();
        animSetXY3.playSequentially(animSetXY2, animSetXY);
        animSetXY3.setDuration(200);
        int vx2 = (int) ((GamePreferences.getScreenWidth() / 2) - cardWidth);
        ObjectAnimator trickX2 = ObjectAnimator.ofFloat(upCard, View.X,
                vx2);
        AnimatorSet trickPage = new AnimatorSet();
        trickPage.playTogether(trickX2, animSetXY3);
        // The 350 ms set on trickPage overrides the durations of its children.
        trickPage.setDuration(350);

        animSetXY3.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                beginDealing();
                roundOver = true;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        trickPage.start();

    }

    @Override
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Sorts by rank only, ascending. Suit order within equal ranks is left as it was.
     */
    public void sortByRank(
            ArrayList<TrickCardView> handCardList) {
        try {
            Collections.sort(handCardList,
                    new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1,
                                           TrickCardView o2) {
                            // ASC order:
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 plays a sound and pops the bubble in. Any other type shrinks the bubble only if it is
     * visible, then always hides it. Seats other than right and top use the left-side animation.
     */
    public void animateChatBubble(TextView textchat, int type, int seat) {
        if (type == 0) {
            /* Play Chat Sound */
            playSound(SoundManager.bidChatSound);

            Animation am = null;
            if (seat == SEAT_RIGHT) {
                am = AnimationUtils.loadAnimation(this,
                        R.anim.scale_up_chatr);
            } else if (seat == SEAT_TOP) {
                am = AnimationUtils.loadAnimation(this,
                        R.anim.scale_up_chatt);
            } else {
                am = AnimationUtils.loadAnimation(this,
                        R.anim.scale_up_chatl);
            }

            textchat.startAnimation(am);
            textchat.setVisibility(View.VISIBLE);
        } else {
            Animation am2 = null;

            if (textchat.getVisibility() == View.VISIBLE) {
                if (seat == SEAT_RIGHT) {
                    am2 = AnimationUtils.loadAnimation(this,
                            R.anim.scale_down_chatr);
                } else if (seat == SEAT_TOP) {
                    am2 = AnimationUtils.loadAnimation(this,
                            R.anim.scale_down_chatt);
                } else {
                    am2 = AnimationUtils.loadAnimation(this,
                            R.anim.scale_down_chatl);
                }
                textchat.startAnimation(am2);
            }
            textchat.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Dismisses only the dialogs that are showing, unpauses the game, then empties the list.
     */
    public void dismissDialogs() {
        for (int i = 0; i < openDialogs.size(); i++) {
            if (openDialogs.get(i) != null) {
                if (openDialogs.get(i).isShowing())
                    openDialogs.get(i).dismiss();
            }
        }
        setPaused(false);
        openDialogs.clear();
    }

    /**
     * Shuffles all card codes into handCards. Rank 16 is kept only when defaultToggle is "Joker",
     * and rank 15 only when it is "2". With any other setting, both are dropped.
     */
    void dealDeck() {
        ArrayList<String> cardCodeList = new ArrayList<String>(
                Arrays.asList(TrickCardView.cardCodes));
        Collections.shuffle(cardCodeList);
        handCards.clear();

        for (String suitKey : cardCodeList) {
            TrickCardView cV = buildCard(suitKey);
            if (cV.getRank() == 16) {

                if (GameSettings.defaultToggle
                        .equals("Joker")) {
                    handCards.add(cV);
                }
            } else if (cV.getRank() == 15) {
                if (GameSettings.defaultToggle
                        .equals("2")) {

                    handCards.add(cV);
                }
            } else {

                handCards.add(cV);
            }

        }

    }

    /* ********************************************
     * ****************** CLICKS ******************
     * *********************************************/

    @Override
    public void onClick(View v) {
        /* Prevent multi clicks */
        if (SystemClock.elapsedRealtime() - startTime < 700) {
            return;
        }
        startTime = SystemClock.elapsedRealtime();

        /* Play Click Sound */
        playSound(SoundManager.buttonClickSound);

        int id = v.getId();
        if (R.id.linScore == id) {
            if (isAnyDialogShowing()) return;

            showScoreboard();
        } else if (R.id.btnRemainCard == id) {
            // the remaining-cards button has no action here
        } else if (R.id.btnHistory == id) {
            if (isAnyDialogShowing()) return;

            showHistory();
        } else if (R.id.btn_menu == id) {
            if (isAnyDialogShowing()) return;

            openMenu();
        } else if (R.id.frmBottomContainer == id) {
            onBottomContainerTapped();
        } else if (R.id.btnMagicChest == id) {
            if (isAnyDialogShowing()) return;

            // The game stays paused while the chest popup is open. It is resumed by either closing
            // the popup or claiming.
            setPaused(true);

            biddingDialog = new MagicCoinPopup(this, true);
            biddingDialog.showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            setPaused(false);
                            GamePreferences.saveMagicChestTime(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int rewardAmount, boolean fromAd) {

                            setPaused(false);
                            playSound(SoundManager.coinSound);
                            // The claimed reward goes to the bottom player through placeBid.
                            placeBid(SEAT_BOTTOM, rewardAmount, false, true);
                            int indexs = GamePreferences.getMagicChestIndex();
                            // The chest index cycles 0, 1, 2, 3 and then back to 0.
                            if (indexs == 3) {
                                GamePreferences.setMagicChestIndex(0);
                            } else {
                                GamePreferences.setMagicChestIndex(indexs + 1);
                            }
                        }
                    });
        }

    }

}
