package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ActivityHandler;

import cards3.TrickCardView;
import cards3.TrickData;
import cards3.UserData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler uiHandler;
    public static int cardHeight;
    public static int cardWidth;
    public static SparseArray<UserData> playerHands = new SparseArray<UserData>();
    TurnAnimationController leftLayout, playerPanel3, bottomLayout;
    private TouchSwipeListener cardTouchListener;
    private final double layoutRatio;
    private int cardOffset;
    int cardTotal;
    float cardScale2;
    private ArrayList<TrickCardView> dealDeck;
    int lastSwipeX, lastSwipeY;
    int[] bidValues;
    int bidIndex;
    int currentMinBid;
    boolean cardSelectionEnabled;
    public boolean autoPlay;
    public ArrayList<TrickCardView> trickCards;
    ArrayList<ImageView> cardViews;
    boolean isBidding;
    ArrayList<TrickCardView> cardsList;
    Map<Integer, TrickCardView> trickCards2;
    public ArrayList<TrickData> meldList;
    int currentSeat;
    int currentTrick;
    int maxRounds;
    public long lastClickTime;
    int leftBid;
    int declaredSeat1;
    int bottomBid;
    boolean bidPlaced;
    boolean bottomFirstTurn;
    int animDuration;
    String trumpSuit;
    ImageView centerCardView;

    private void setupButtonListeners() {
        findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3007 ");

                }
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                // Lowering stops at index 0, and also when the current shown value is already no
                // higher than currentMinBid + 1, so the shown bid never drops to or below the
                // current minimum bid.
                if (bidIndex <= 0) return; // Already at min

                // Stop once the shown bid is the lowest one above the current bid
                if (currentMinBid + 1 >= bidValues[bidIndex]) return;

                bidIndex--;
                MyTitleTextView tvBid = findViewById(R.id.tvBid);
                tvBid.setText(bidValues[bidIndex] + "");

            }
        });

        // Plus button
        findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3018 ");

                }
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                // Raising stops at the last entry of bidValues; there is no check against
                // currentMinBid when going up.
                if (bidValues.length - 1 <= bidIndex) return; // Already at max

                // Always allow going up
                bidIndex++;
                MyTitleTextView tvBid = findViewById(R.id.tvBid);
                tvBid.setText(bidValues[bidIndex] + "");

            }
        });
        findViewById(R.id.btnPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks arriving within 1200 ms of the last Pass or Bid click are dropped, so a
                // double tap cannot pass or bid twice; both buttons share lastClickTime, so a Pass
                // also blocks a quick Bid.
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 1200) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3032 ");

                }
                bidPlaced = true;
                bottomFirstTurn = true;
                // A bid of -1 marks this seat as having passed; the same -1 convention is what the
                // follow-up checks read from leftBid and declaredSeat1.
                bottomBid = -1;
                findViewById(R.id.frmBidContainer).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.bidBottomUser)).setText("PASS");
                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText("Pass");
                animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), 0, 0);
                // The next bidder is chosen only after the bubble animation delay, so the pass is
                // visible before bidding moves on.
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // With both leftBid and declaredSeat1 at -1 bidding resumes with seat 3,
                        // with only leftBid at -1 it resumes with seat 2, otherwise with seat 1.
                        if (leftBid == -1 && declaredSeat1 == -1) {
                            continueBidding(3, 1);
                        } else if (leftBid == -1) {
                            continueBidding(2, 1);
                        } else {
                            continueBidding(1, 1);
                        }
                    }
                }, animDuration);
            }
        });
        findViewById(R.id.btnBid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClickTime < 1200) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 3059 ");

                }
                bidPlaced = true;
                // The bid taken is whatever value is shown at bidIndex, so the plus and minus
                // buttons must keep bidIndex within bidValues.
                bottomBid = bidValues[bidIndex];
                findViewById(R.id.frmBidContainer).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.bidBottomUser)).setText(bottomBid + "");
                ((TextView) findViewById(R.id.tvUserBottomBidDetails)).setText(bottomBid + "");
                animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), 0, 0);
                // Same follow-up as Pass: the next bidder is picked from leftBid and declaredSeat1
                // after animDuration.
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (leftBid == -1 && declaredSeat1 == -1) {
                            continueBidding(3, 1);
                        } else if (leftBid == -1) {
                            continueBidding(2, 1);
                        } else {
                            continueBidding(1, 1);
                        }

                    }
                }, animDuration);


            }
        });
        findViewById(R.id.btnGetCard).setOnClickListener(this);
        findViewById(R.id.btnPassCard).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnMelds).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.linScore).setOnClickListener(this);
        applyTableBackground();
    }

    // True when an earlier trick led in this card's suit (not trump) shows another seat not following that suit
    private boolean isSuitViolation(TrickCardView card, int rotateSeat) {
        for (TrickData trick : meldList) {
            Map<Integer, TrickCardView> cardsBySeat = trick.getCardsBySeat();
            Iterator<Integer> iterator = cardsBySeat.keySet().iterator();


            // Only tricks whose lead suit equals the tested card's suit can prove anything about
            // that suit.
            if (card.getSuit().contentEquals(cardsBySeat.get(trick.getLeadSeat()).getSuit()) ) {

                while (iterator.hasNext()) {
                    int seat = iterator.next();
                    if (!cardsBySeat.get(seat).getSuit().contentEquals(cardsBySeat.get(trick.getLeadSeat()).getSuit())&&seat!=rotateSeat(rotateSeat) ) {
                        if (cardsBySeat.get(trick.getLeadSeat()).getSuit().contentEquals(trumpSuit))
                        {

                        }else  {
                            return true;
                        }
                    }
                }


            }
        }

        return false;
    }

    /**
     * Cards fly to the winner's collection point in seat order starting from the winner, each 200
     * ms long and started 50 ms after the previous one; with four seats the last starts at 150 ms
     * and ends at 350 ms.
     */
    final void animateTrickCollection(int winner) {
        int targetX, targetY;

        // Define target collection points based on the winning player

        int[] location = getCardLocation(winner);
        targetX = location[0];
        targetY = location[1];


        // Get seat order starting from the winning player
        ArrayList<Integer> seatOrder = buildSeatOrder(winner);

        // Create animations for each card
        ArrayList<AnimatorSet> animatorSets = new ArrayList<>();
        int delayMultiplier = 0;
        for (int seat : seatOrder) {
            // Every seat in seatOrder must have a card in trickCards2, otherwise these lookups
            // return null.
            ObjectAnimator animX = ObjectAnimator.ofFloat(trickCards2.get(seat), View.X, trickCards2.get(seat).getX(), targetX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(trickCards2.get(seat), View.Y, trickCards2.get(seat).getY(), targetY);
            ObjectAnimator scalex = ObjectAnimator.ofFloat(trickCards2.get(seat), View.SCALE_X, 0.3f);
            ObjectAnimator scaley = ObjectAnimator.ofFloat(trickCards2.get(seat), View.SCALE_Y, 0.3f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(trickCards2.get(seat), View.ALPHA, 1f, 0f);
            // Rotate back to 0 degrees


            ObjectAnimator animRotate = ObjectAnimator.ofFloat(trickCards2.get(seat), View.ROTATION, trickCards2.get(seat).getRotation(), 0f);

            AnimatorSet cardAnim = new AnimatorSet();
            cardAnim.playTogether(animX, animY, animRotate, animAlpha, scalex, scaley);
            cardAnim.setDuration(200);
            cardAnim.setStartDelay(delayMultiplier * 50); // Stagger each by 50ms
            cardAnim.setInterpolator(new LinearInterpolator());

            animatorSets.add(cardAnim);
            delayMultiplier++;
        }

        // Listen for the end of the last animation
        if (!animatorSets.isEmpty()) {
            playSound(SoundManager.winnerHandSound);
            animatorSets.get(animatorSets.size() - 1).addListener(new TrickCollectListener(winner));
        }

        // Start all collection animations
        for (AnimatorSet set : animatorSets) {
            set.start();
        }
    }
    private void initCardTouchListener() {
        cardTouchListener = new TouchSwipeListener(this) {

            @Override
            public void onSwipeUp(View view) {
                TrickCardView card = (TrickCardView) view;
                // A touch is taken only while both cardSelectionEnabled and isBidding are set;
                // isBidding is cleared at once so a second touch during the same handling is
                // ignored.
                if (!cardSelectionEnabled || !isBidding ) {
                    return;
                }
                isBidding = false;
                if (!autoPlay) {
                    // In manual play isBidding is set back, so the hand stays touchable while
                    // cards are picked.
                    isBidding = true;
                    // Up to four unselected cards can be picked; the pass-card button shows only
                    // once exactly four are selected.
                    if (!card.isSelected() && trickCards.size() < 4) {

                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        selectCard(card);
                        if (trickCards.size() == 4) {
                            findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        }

                    }else if(!card.isSelected() && trickCards.size() >= 4){
                        findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        Toast.makeText(PlayingPinochle.this, "4 Cards Already Selected....", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        playCard(card);
                    }
                }
                // In auto play the hand is locked with mode 3 before the card is thrown, so no
                // further touch reaches another card.
                if (autoPlay) {
                   setCardSelectionMode(3);
                   throwCard(0, card);
                }

            }

            // Tap handling mirrors onSwipeUp exactly; changes to one should be made to the other.
            @Override
            public void onTapped(View view) {
                TrickCardView card = (TrickCardView) view;
                if (!cardSelectionEnabled || !isBidding ) {
                    return;
                }
                isBidding = false;
                if (!autoPlay) {
                    isBidding = true;
                    if (!card.isSelected() && trickCards.size() < 4) {

                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        selectCard(card);
                        if (trickCards.size() == 4) {

                            findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        }
                    } else if(!card.isSelected() && trickCards.size() >= 4){
                        findViewById(R.id.btnPassCard).setVisibility(View.VISIBLE);
                        Toast.makeText(PlayingPinochle.this, "4 Cards Already Selected....", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        findViewById(R.id.btnPassCard).setVisibility(View.GONE);
                        playCard(card);

                    }
                }
                if (autoPlay) {
                    setCardSelectionMode(3);
                    throwCard(0, card);

                }
            }


        };
    }
    /**
     * True when cardsList holds at least two cards of this rank and suit, matched by rank and suit
     * rather than by view identity.
     */
    private boolean hasDuplicateCard(TrickCardView overCard) {
        int count = 0;
        for (int i = 0; i < cardsList.size(); i++) {
            if (cardsList.get(i).getRank() == overCard.getRank() && cardsList.get(i).getSuit().contentEquals(overCard.getSuit())) {
                count++;

            }
        }
        return count >= 2;
    }
    private void showCenterCardView() {
        centerCardView = getDimOverlay();
        centerCardView.setVisibility(View.VISIBLE);
        centerCardView.bringToFront();
        // Seat 0's cards are raised above the dim overlay so the hand stays visible and touchable
        // over it.
        ArrayList<TrickCardView> playerAllCard = playerHands.get(0).getCards();
        for (int j = 0; j < playerAllCard.size(); j++) {
            playerAllCard.get(j).bringToFront();
        }
    }

    // Mode 1 enables card selection, mode 3 disables it and removes the touch listeners
    final void setCardSelectionMode(int selectionMode) {

        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
            card.resetColors();
            tintTrumpCards();
            card.showBlankCard();
            if (card.getSuit().equals(trumpSuit)) {

                card.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Green);
            }

        }
        if (selectionMode == 1) {
            isBidding = true;
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick ", "UTS");

            }
            cardSelectionEnabled = true;
            highlightPlayableCards();

        } else if (selectionMode == 3) {
            isBidding = false;
            cardSelectionEnabled = false;
            for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
                TrickCardView card = (TrickCardView) playerHands.get(0).getCards().get(i);
                // Clearing the touch listener is what actually stops input; the flags alone would
                // still let a touch start the listener's check.
                card.setOnTouchListener(null);

            }
        }
    }
    /**
     * Cards are matched by rank and suit, so two identical cards in a deck are not told apart.
     */
    private boolean containsCard(TrickCardView overCard, ArrayList<TrickCardView> cards) {
        for (int j = 0; j < cards.size(); j++) {
            if (cards.get(j).getRank() == overCard.getRank() && cards.get(j).getSuit().contentEquals(overCard.getSuit())) {
                return true;
            }
        }
        return false;
    }



    /**
     * Seat 0 animates the card straight to its centre slot; seats 1 to 3 are handed to
     * ThrowCardTask after 100 ms, and any other seat gets a null target.
     */
    final void throwCard(int seat, final TrickCardView foundCard) {
        foundCard.resetColors();
        tintTrumpCards();
        if (seat == 0) {
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(foundCard, View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(foundCard, View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(foundCard, View.ROTATION, 0);
            ObjectAnimator rotateAnimX = ObjectAnimator.ofFloat(foundCard, View.ROTATION_X, cardTotal);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(foundCard, View.SCALE_X, cardScale2);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(foundCard, View.SCALE_Y, cardScale2);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(foundCard, View.ALPHA, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(xAnim, yAnim, rotateAnim, scaleXAnim, scaleYAnim, rotateAnimX, alphaAnim);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(150);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    playSound(SoundManager.cardThrowSound);
                    foundCard.setVisibility(View.VISIBLE);
                    // The card leaves the hand and takes seat 0's place in trickCards2 at
                    // animation start, so later reads of the hand do not see it while it flies.
                    removeCardFromList(foundCard, playerHands.get(0).getCards());
                    trickCards2.put(0, foundCard);
                    if(GameUtils.soundEnabled){
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + trickCards2.toString());

                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(GameUtils.soundEnabled){
                        Log.d("ChooseWinLogic", "drawCenterFourCard: END");

                    }
                    cardsList.add(foundCard);
                    foundCard.setTag(foundCard.getParent());
                    animateCardsToHand(150);
                    highlightWinningCard();
                    runCallback(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // After the card lands, the round ends when currentTrick equals
                            // maxRounds; otherwise currentTrick is set to 1 and the state update
                            // is sent.
                            if (currentTrick == maxRounds) {
                                finishTrick();
                            } else {
                                currentTrick=1;
                                sendStateUpdate();
                            }
                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            foundCard.bringToFront();
            animatorSet.start();
        } else {
            foundCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            // Cards without a parent are added to the user card frame first, so the animation has
            // a view in the layout to move.
            if (foundCard.getParent() == null) {
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(foundCard);
            }
            final ImageView targetView;
            if (seat == 1) {
                targetView = findViewById(R.id.ivUserLeftThrownCenterCard);
            } else if (seat == 2) {
                targetView = findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (seat == 3) {
                targetView = findViewById(R.id.ivUserRightThrownCenterCard);
            } else {
                targetView = null;
            }
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new ThrowCardTask(foundCard, targetView, seat, 150), 100);
            }


        }
    }
    /**
     * Seat 1 gets the shared touch listener after the given delay, and seat 3 has its listeners
     * cleared at once; other seats are left unchanged.
     */
    private void setCardTouchListeners(final ArrayList<TrickCardView> cards, int seat, int delay) {
        if (seat == 1) {
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick Card", "UTS");

            }
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cards.size(); i++) {

                        TrickCardView card = (TrickCardView) cards.get(i);
                        card.setOnTouchListener(cardTouchListener);
                    }
                }
            }, delay);
        } else if (seat == 3) {
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick Card", "TCBU");

            }
            for (int i = 0; i < cards.size(); i++) {
                TrickCardView card = (TrickCardView) cards.get(i);

                card.setOnTouchListener(null);
            }
        }
    }

    private boolean isHighRank(TrickCardView card) {
        // Only ranks 1, 2 and 3 count as high.
        return card.getRank() == 1 || card.getRank() == 3 || card.getRank() == 2;
    }
}
