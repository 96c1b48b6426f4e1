package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import rummy.Card;
import app.rummy.Meld;
import app.rummy.MeldFinder;

import app.ui.HelpDialog;

import app.util.ActivityHandler;

import java.util.ArrayList;

import utility.GameUtils;
import utility.GamePreferences;
import utility.IdRanges;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    long lastActionTime2;
    long lastActionTime;
    private ArrayList<Card> drawPile;
    private ImageView imageView;
    private TextView deckCountText;
    ArrayList<Card> discardPile;
    private ArrayList<Card> selectedCards;
    private int discardCount;
    private boolean discardPending;
    private String logTag;
    public static int activeSeat;
    public static int bottomSeat;
    public static int playerCount;
    public static int cardWidth3;
    public static SparseArray<Card.Hand> playerHands;
    int animDuration;
    private int cardLimit;
    private int currentSeat;
    int gameMode;
    int winnerSeat;
    int bonusType;
    int drawCount;
    int turnCount;
    int targetScore;
    int knockLimit;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    public static int TWO_PLAYER = 2;
    public static int threePlayers = 3;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    PulseFadeAnimator animatorRight;
    PulseFadeAnimator animatorBottom;
    private HelpDialog animationState;
    Dialog gameDialog;
    ActivityHandler delayHandler;
    MeldFinder meldFinder;

    TurnAnimationController discardHelper;

    private void animateDealCard(int seat, final int dealIndex, int dealCountValue) {
        final int nextDealIndex = dealIndex + 1;

        int totalCards = playerHands.get(bottomSeat).getCards().size();
        int cardBaseY = GamePreferences.getWidth720();
        int lastIndex = playerHands.get(bottomSeat).getCards().size() - 1;

        // Final X positions for every card in the hand
        float[] xPositions = getDealXPositions(totalCards);

        final Card card = playerHands.get(bottomSeat).getCards().get(dealCountValue);

        float targetCardX;
        // Cards in the first half of the hand fly to the screen centre first and cards in the
        // second half go straight to their slot. setCardPosition always ends every card at
        // xPositions[dealCountValue].
        if (dealCountValue >= totalCards / 2) {
            targetCardX = xPositions[dealCountValue];
        } else {
            targetCardX = GamePreferences.getWidth1280() / 2 - PlayingGinRummy.cardWidth3 / 2;
        }
        float targetCardY = cardBaseY - PlayingGinRummy.cardWidth3 * 2;

        // The card starts upside down and face-down. The ROTATION animation to 360 then gives it
        // one full turn on its way to the hand.
        card.setRotationX(-180.0f);
        card.setRotation(180.0f);
        card.bringToFront();
        card.showBack();
        card.setVisibility(View.VISIBLE);

        AnimatorSet moveCard = new AnimatorSet();
        moveCard.setDuration(150);
        moveCard.playTogether(
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.X, targetCardX)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.Y, targetCardY)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.ROTATION, 360.0f)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.SCALE_X, this.cardScale2)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.SCALE_Y, this.cardScale2)));

        AnimatorSet flipCard = new AnimatorSet();
        flipCard.setDuration(150);
        flipCard.playTogether(
                ObjectAnimator.ofFloat(card, View.ROTATION_X, -180.0f, 0.0f));
        flipCard.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The face is swapped at 75 ms, halfway through the 150 ms flip, when the card is
                // edge-on and the swap cannot be seen.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        card.showFront();
                    }
                }, 75);
            }
        });

        AnimatorSet setCardPosition = new AnimatorSet();
        setCardPosition.setDuration(225);
        setCardPosition.playTogether(
                ObjectAnimator.ofFloat(card, View.ROTATION_X, 0.0f),
                ObjectAnimator.ofFloat(card, View.X, xPositions[dealCountValue]),
                ObjectAnimator.ofFloat(card, View.Y, (float) (cardBaseY - (((PlayingGinRummy.cardRankOffsets[lastIndex][dealCountValue] * PlayingGinRummy.cardWidth3) / 101) + (PlayingGinRummy.cardWidth3 * this.cardSpacing)))),
                ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f, PlayingGinRummy.cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][dealCountValue]));

        AnimatorSet fullDealing = new AnimatorSet();
        // The card moves, then flips, then settles into its slot, and each step starts only after
        // the previous one ends.
        fullDealing.playSequentially(moveCard, flipCard, setCardPosition);
        fullDealing.start();

        final int finalSeat = seat;
        // The next card starts 150 ms after this one, before the 525 ms move, flip and settle
        // sequence has finished, so dealt cards overlap in flight.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The deal ends when nextDealIndex reaches cardLimit * playerCount, for example 10
                // * 2 = 20, and the stock card is then flipped. Otherwise the deal continues at
                // the next seat: with two players it alternates between leftSeat and seat 0, and
                // with three it cycles 0, 1, 2, 0.
                if (nextDealIndex == PlayingGinRummy.this.cardLimit * playerCount) {
                    PlayingGinRummy.this.flipStockCard();
                } else if (playerCount == TWO_PLAYER) {
                    if (finalSeat == leftSeat) {
                        PlayingGinRummy.this.dealCard(finalSeat - 1, nextDealIndex);
                    } else {
                        PlayingGinRummy.this.dealCard(finalSeat + 1, nextDealIndex);
                    }
                } else if (playerCount == threePlayers) {
                    if (finalSeat == rightSeat) {
                        PlayingGinRummy.this.dealCard(0, nextDealIndex);
                    } else {
                        PlayingGinRummy.this.dealCard(finalSeat + 1, nextDealIndex);
                    }
                }
            }
        }, 150);
    }
    public float cardScale2;
    public float cardSpacing;
    private int[] roundScores;
    long startTime;
    public float spacingScale;
    RectF cardBounds;

    ArrayList<Card>  discardCandidates ;
    ArrayList<Card>  bottomMeld;
    ArrayList<Card>  deadwoodCards;

    float[] cardRotations;
    float[] cardXPositions;
    float[] cardYPositions;
    ArrayList<Integer> scoreHistory;
    private void blinkView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(imageView,
                View.ALPHA, 0.1f, 1.0f);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }



    private void startRound() {
        setAutoArrange(GamePreferences.isAutoArrange());
        if (GamePreferences.isAutoArrange()) {
           moveGroupsToFront();
        }
        refreshHand();
        rearrangeBottomCards(200.0f);
    }
    /**
     * The animation always starts from cardScale2, whatever the card's current scale is.
     */
    private void animateCardScale(Card view, float scale) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "SCALE : ");
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, cardScale2, scale);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, cardScale2, scale);

        AnimatorSet animSetY = new AnimatorSet();
        animSetY.playTogether(animScaleX, animScaleY);
        animSetY.setDuration(animDuration);
        animSetY.start();
    }

    public static ActivityHandler animHandler;

    void clearCardTouchListeners() {
        ArrayList<Card> cardList = playerHands.get(bottomSeat).getCards();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).setOnTouchListener(null);
        }
    }

    /* ===== Animation helpers ===== */

    void scheduleShowResult(long delayMillis, final boolean visible, final TextView textView) {
        // With no delayHandler the result animation is not scheduled at all. Three-player games
        // use the spread layout, and all others use the merge layout.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (playerCount == PlayingGinRummy.threePlayers)
                        animateTextsSpread(visible, textView);
                    else
                        animateTextsMerge(visible, textView);
                }
            }, delayMillis);
    }

    /**
     * Deals one robot card into its arc slot, face-down, and chains to the next seat with the same
     * seat rotation and end condition as animateDealCard, but after 200 ms. The position arrays
     * are recomputed from the current hand size on every call and stored in fields.
     */
    void rearrangeCardAnim(final int playerId, final int dealIndex, final int cardIndex) {
        if (GameUtils.soundEnabled)
            Log.d("CARD_SORT", "RearrangeAnimCardRobot 1 : " + playerHands.get(playerId).getCards().toString());

        cardXPositions = getArcCardPositions(playerId, playerHands.get(playerId).getCards().size(), true);
        cardYPositions = getArcCardPositions(playerId, playerHands.get(playerId).getCards().size(), false);
        cardRotations = getCardAngles(playerId, playerHands.get(playerId).getCards().size());

        int nextLimitFinal = dealIndex + 1;

        final Card card = playerHands.get(playerId).getCards().get(cardIndex);
        card.bringToFront();
        card.showBack();
        card.setVisibility(View.VISIBLE);

        ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[cardIndex]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, cardYPositions[cardIndex]);
        ObjectAnimator animRotX = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, spacingScale);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, spacingScale);
        ObjectAnimator animRotY = ObjectAnimator.ofFloat(card, View.ROTATION, cardRotations[cardIndex]);


        AnimatorSet animSetNew = new AnimatorSet();
        animSetNew.playTogether(animX, animY, animScaleX, animScaleY,
                animRotY, animRotX);
        animSetNew.setDuration(250);
        animSetNew.start();

        final int finalPlayerId = playerId;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nextLimitFinal == cardLimit * playerCount) {
                    flipStockCard();
                } else if (playerCount == TWO_PLAYER) {
                    if (finalPlayerId == leftSeat)
                        dealCard(finalPlayerId - 1, nextLimitFinal);
                    else
                        dealCard(finalPlayerId + 1, nextLimitFinal);
                } else if (playerCount == PlayingGinRummy.threePlayers) {
                    if (finalPlayerId == rightSeat)
                        dealCard(0, nextLimitFinal);
                    else
                        dealCard(finalPlayerId + 1, nextLimitFinal);
                }
            }
        }, 200);


        animSetNew.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });


    }

    /**
     * Fills the score columns of the result dialog and returns the winner's score view,
     * tagged with the value it is to reach.
     */
    TextView showRoundPoints(int points, int bonus) {
        TextView view;
        if (gameMode == IdRanges.threeColumnModeId) {
            int bottom1 = 0;
            int left1 = 0;
            int bottom2 = 0;
            int left2 = 0;
            int bottom3 = 0;
            int left3 = 0;
            int right1 = 0;
            int right2 = 0;
            int right3 = 0;
            for (int round = 0; round < meldGroups.size(); round++) {
                ArrayList<int[]> columns = meldGroups.get(round);
                int[] column1 = columns.get(0);
                int[] column2 = columns.get(1);
                int[] column3 = columns.get(2);
                bottom1 += Math.max(column1[0], 0);
                left1 += Math.max(column1[1], 0);
                bottom2 += Math.max(column2[0], 0);
                left2 += Math.max(column2[1], 0);
                bottom3 += Math.max(column3[0], 0);
                left3 += Math.max(column3[1], 0);
                if (playerCount == threePlayers) {
                    right1 += Math.max(column1[2], 0);
                    right2 += Math.max(column2[2], 0);
                    right3 += Math.max(column3[2], 0);
                }
            }
            if (meldGroups.size() > 0) {
                ArrayList<int[]> columns = meldGroups.get(meldGroups.size() - 1);
                int[] column1 = columns.get(0);
                int[] column2 = columns.get(1);
                int[] column3 = columns.get(2);
                int seat = winnerSeat;
                if (column3[seat] > 0) {
                    if (seat == bottomSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point3_bottom);
                        // The text shows the total before this round, and the tag holds the value
                        // to count up to, which excludes the bonus. For example, with a total of
                        // 50, points 20 and bonus 10, the text shows 20 and the tag is 40.
                        bottom3 -= points + bonus;
                        view.setTag(Integer.valueOf(bottom3 + points));
                    } else if (seat == leftSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point3_left);
                        left3 -= points + bonus;
                        view.setTag(Integer.valueOf(left3 + points));
                    } else if (seat == rightSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point3_right);
                        right3 -= points + bonus;
                        view.setTag(Integer.valueOf(right3 + points));
                    } else {
                        view = null;
                    }
                } else if (column2[seat] > 0) {
                    if (seat == bottomSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point2_bottom);
                        bottom2 -= points + bonus;
                        view.setTag(Integer.valueOf(bottom2 + points));
                    } else if (seat == leftSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point2_left);
                        left2 -= points + bonus;
                        view.setTag(Integer.valueOf(left2 + points));
                    } else if (seat == rightSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point2_right);
                        right2 -= points + bonus;
                        view.setTag(Integer.valueOf(right2 + points));
                    } else {
                        view = null;
                    }
                } else if (column1[seat] > 0) {
                    if (seat == bottomSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point1_bottom);
                        bottom1 -= points + bonus;
                        view.setTag(Integer.valueOf(bottom1 + points));
                    } else if (seat == leftSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point1_left);
                        left1 -= points + bonus;
                        view.setTag(Integer.valueOf(left1 + points));
                    } else if (seat == rightSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point1_right);
                        right1 -= points + bonus;
                        view.setTag(Integer.valueOf(right1 + points));
                    } else {
                        view = null;
                    }
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
            if (view == null) {
                int seat = winnerSeat;
                if (seat == bottomSeat) {
                    view = (TextView) gameDialog.findViewById(R.id.tv_point3_bottom);
                    bottom3 -= points + bonus;
                    view.setTag(Integer.valueOf(bottom3 + points));
                } else if (seat == leftSeat) {
                    view = (TextView) gameDialog.findViewById(R.id.tv_point3_left);
                    left3 -= points + bonus;
                    view.setTag(Integer.valueOf(left3 + points));
                } else if (seat == rightSeat) {
                    view = (TextView) gameDialog.findViewById(R.id.tv_point3_right);
                    right3 -= points + bonus;
                    view.setTag(Integer.valueOf(right3 + points));
                }
            }
            ((TextView) gameDialog.findViewById(R.id.tv_point1_bottom)).setText(String.valueOf(bottom1));
            ((TextView) gameDialog.findViewById(R.id.tv_point2_bottom)).setText(String.valueOf(bottom2));
            ((TextView) gameDialog.findViewById(R.id.tv_point3_bottom)).setText(String.valueOf(bottom3));
            ((TextView) gameDialog.findViewById(R.id.tv_point1_left)).setText(String.valueOf(left1));
            ((TextView) gameDialog.findViewById(R.id.tv_point2_left)).setText(String.valueOf(left2));
            ((TextView) gameDialog.findViewById(R.id.tv_point3_left)).setText(String.valueOf(left3));
            // The right-seat column exists only in three-player games.
            if (playerCount == threePlayers) {
                ((TextView) gameDialog.findViewById(R.id.tv_point1_right)).setText(String.valueOf(right1));
                ((TextView) gameDialog.findViewById(R.id.tv_point2_right)).setText(String.valueOf(right2));
                ((TextView) gameDialog.findViewById(R.id.tv_point3_right)).setText(String.valueOf(right3));
            }
        } else {
            // In other modes only column 1 is used. The winner's score is shown minus this round's
            // points and bonus, and its tag is the score minus the bonus alone.
            int bottomPoints = winnerSeat == bottomSeat ? roundScores[winnerSeat] - points - bonus : roundScores[bottomSeat];
            ((TextView) gameDialog.findViewById(R.id.tv_point1_bottom)).setText(String.valueOf(bottomPoints));
            int leftPoints = winnerSeat == leftSeat ? roundScores[winnerSeat] - points - bonus : roundScores[leftSeat];
            ((TextView) gameDialog.findViewById(R.id.tv_point1_left)).setText(String.valueOf(leftPoints));
            if (playerCount == threePlayers) {
                int rightPoints = winnerSeat == rightSeat ? roundScores[winnerSeat] - points - bonus : roundScores[rightSeat];
                ((TextView) gameDialog.findViewById(R.id.tv_point1_right)).setText(String.valueOf(rightPoints));
            }
            int seat = winnerSeat;
            if (seat == bottomSeat) {
                view = (TextView) gameDialog.findViewById(R.id.tv_point1_bottom);
                view.setTag(Integer.valueOf(roundScores[winnerSeat] - bonus));
            } else if (seat == leftSeat) {
                view = (TextView) gameDialog.findViewById(R.id.tv_point1_left);
                view.setTag(Integer.valueOf(roundScores[winnerSeat] - bonus));
            } else if (seat == rightSeat) {
                view = (TextView) gameDialog.findViewById(R.id.tv_point1_right);
                view.setTag(Integer.valueOf(roundScores[winnerSeat] - bonus));
            } else {
                view = null;
            }
        }
        return view;
    }

    void setViewState(View view, boolean enabled, int visibility) {
        view.setVisibility(visibility);
        view.setEnabled(enabled);
    }

    /* ===== Scoring / meld calculations ===== */

    int calculateDeadwood(int playerId) {
        // Deadwood is the point sum of the cards that are in none of the hand's stored melds. The
        // copy keeps the hand itself unchanged.
        ArrayList<Card> selectedCards = new ArrayList<>(playerHands.get(playerId).getCards());
        for (int i = 0; i < playerHands.get(playerId).getMelds().size(); i++) {
            selectedCards.removeAll(playerHands.get(playerId).getMelds().get(i).getCards());
        }
        int deadwood = meldFinder.sumPoints(selectedCards);
        return deadwood;
    }

    /**
     * Finds the robot's melds, decides whether it goes gin or knocks,
     * and schedules its discard or its show.
     */
    void robotCalculateMeld(int playerId) {
        ArrayList<Card> selectedCards = new ArrayList<>(playerHands.get(playerId).getCards());
        // The melds are saved on the hand before the decision is made, so later scoring reads the
        // same arrangement.
        ArrayList<Meld> melds = meldFinder.bestArrangement(selectedCards);
        playerHands.get(playerId).setMelds(melds);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "CalculateRobotMeld: " + selectedCards.toString());
            Log.d(logTag, "CalculateRobotMeld: " + melds.toString());
        }
        boolean isKnock = false;
        for (int i = 0; i < melds.size(); i++) {
            selectedCards.removeAll(melds.get(i).getCards());
        }
        int deadwood = meldFinder.sumPoints(selectedCards);

        // Discard the last unmatched card, or the hand's last card if all are melded
        final Card lastCard = playerHands.get(playerId).getCards().get(playerHands.get(playerId).getCards().size() - 1);
        final Card cardToDiscard;
        int remaining;
        // The candidate discard is the last unmatched card. remaining is the deadwood left after
        // discarding it, with the rank capped at 10: for example, deadwood 14 with a rank-13 card
        // discarded gives 14 - 10 = 4. If every card is melded, the hand's last card is discarded
        // and remaining is 0.
        if (selectedCards.size() > 0) {
            cardToDiscard = selectedCards.get(selectedCards.size() - 1);
            remaining = deadwood - Math.min(cardToDiscard.getRank(), 10);
        } else {
            cardToDiscard = lastCard;
            remaining = 0;
        }

        // Check gin/knock conditions
        if (remaining <= 0 && drawPile.size() < 25) {
            isKnock = true;
            currentSeat = playerId;
            if (deadwood == 0)
                bonusType = 11;
            else
                bonusType = 12;
        } else {
            if (gameMode != IdRanges.nineteenId) {
                // Knocking is never attempted in the nineteenId mode. Otherwise it needs remaining
                // <= knockLimit and one of these: more than 5 remaining after more than 16
                // discards, 8 or fewer stock cards, or 5 or fewer remaining with under 25 stock
                // cards.
                if (remaining <= knockLimit && ((remaining > 5 && discardCount > 16) || drawPile.size() <= 8 || (remaining <= 5 && drawPile.size() < 25))) {
                    isKnock = true;
                    currentSeat = playerId;
                    bonusType = 13;
                }
            }
        }

        // No gin or knock: just discard
        if (!isKnock && delayHandler != null) {
            // placeCard performs the ordinary discard, and resetting drawCount to 0 marks that the
            // turn is complete.
            final Card finalCandidate = cardToDiscard;
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    Card card = finalCandidate;
                    if (card != null) {
                        placeCard(card, playerId);
                        drawCount = 0;
                    } else {
                        Toast.makeText(PlayingGinRummy.this, "<<<<<<<<<<<<<<<<<<<< Last Card is Null  >>>>>>>>>>>>>>>", Toast.LENGTH_LONG).show();
                    }
                }
            }, 700);
        }

        // Gin or knock: discard (except on gin), then show the result
        if (bonusType != -1 && delayHandler != null) {
            final Card finalCandidate = cardToDiscard;
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // With bonusType 11 the card is not discarded and stays in the hand.
                    if (bonusType != 11) {
                        try {
                            // A failure to remove the card is only logged, and the card is still
                            // added to the discard pile and animated.
                            playerHands.get(playerId).removeCard(finalCandidate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        discardPile.add(finalCandidate);
                        animateCardToOpenDeck(playerId, finalCandidate);
                    }

                    // A drawCount of -1 sets the end-of-round state apart from a normal completed
                    // turn, which uses 0.
                    drawCount = -1;

                    // The 1700 ms wait lets the discard animation finish before the result message
                    // appears. Gin has no discard, so it shows at once.
                    final long finalMeldRuleScore = bonusType == 11 ? 0L : 1700L;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showTextMessage(bonusType, playerId);
                            // Touch listeners are removed from the bottom hand so the player
                            // cannot move cards while the result is shown.
                            clearCardTouchListeners();
                        }
                    }, finalMeldRuleScore);
                }
            }, 350);
        }
    }

}
