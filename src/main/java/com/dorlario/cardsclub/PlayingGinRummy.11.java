package com.dorlario.cardsclub;

import EvdaNex.CompletionCallback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import rummy.Card;
import app.rummy.MeldFinder;
import app.ui.CollectionDialog;
import app.ui.HelpDialog;
import app.ui.MessagePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Main gameplay screen for the Gin Rummy card game.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {

    public static int cardWidth3;
    public static int cardHeight;
    public static int playerCount;
    public static ActivityHandler animHandler;
    public static SparseArray<Card.CardPile> playerHands;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    public static int bottomSeat;
    TurnAnimationController topTurnAnimation;
    TurnAnimationController bottomPanelState;
    TurnAnimationController handArea;
    TurnAnimationController discardHelper;
    public float cardSpacing;
    public float spacingScale;

    Dialog activeDialog;
    int bonusType;
    ArrayList<Card> discardCandidates;
    ArrayList<Card> discardPile;
    ArrayList<Card> deadwoodCards;
    ArrayList<Integer> scoreHistory;
    ArrayList<Card> bottomMeld;
    private ArrayList<Card> drawPile;

    private HelpDialog helpDialog;

    private int currentTurn;
    ImageView cardImageView;

    PulseFadeAnimator animatorRight;
    int[] playerScores;
    int[] discardPosition;
    int[] deckPosition;
    public float cardScale;
    int drawCount;
    MessagePopup alertDialog;

    private int cardsDealt;

    RectF boundsRect;
    RectF bottomRegionRect;
    RectF bounds;
    int cardRotation;
    Boolean canDiscard;
    private boolean discardPending;
    private boolean canAct;
    private int cardLimit;
    long lastActionTime;
    long lastActionTime2;
    MeldFinder meldFinder;
    private boolean cardsPending;



    /**
     * Lays out the bottom player's hand along its arch and animates the cards into place.
     *
     * <p>Only the first {@code maxCards} cards are moved; when {@code maxCards}
     * exceeds the hand size or reaches the card limit, the whole hand is moved.</p>
     *
     * @param animDuration      Duration of each card's movement animation in ms.
     * @param maxCards          Number of cards to make visible.
     */
    private void fanOutHand(int animDuration, int maxCards) {
        int h = GamePreferences.getWidth720();
        // The hand size minus one picks the row of cardRankOffsets, so a ten-card hand reads row
        // 9. Each card i then takes its lift from column i of that row.
        int boundCard = playerHands.get(bottomSeat).getCards().size() - 1;
        int adjustHandSize = playerHands.get(bottomSeat).getCards().size();
        // Positions are computed for the full hand even when only some cards are shown. A partly
        // dealt hand therefore already sits in its final slots.
        float[] handPositionData = getSpacedPositions(adjustHandSize);
        // When the caller asks for more cards than the hand holds, or for at least the card limit,
        // every card in the hand is laid out instead of only the first maxCards.
        if (adjustHandSize < maxCards|| maxCards >= cardLimit)
            maxCards = adjustHandSize;

        for (int i = 0; i < maxCards; i++) {
            Card temp = playerHands.get(bottomSeat).getCards().get(i);
            temp.setVisibility(View.VISIBLE);
            temp.bringToFront();

            // Calculate floating Y based on rank offsets to create the "arch" look
            float y = h - (cardRankOffsets[boundCard][i] * cardWidth3 / 101 + cardWidth3 * cardSpacing);

            // Setting X and Y directly before animating makes the animators start and end at the
            // same point. The cards snap into place, and the animation only marks the move.
            temp.setX(handPositionData[i]);
            temp.setY(y);

            ObjectAnimator posX = ObjectAnimator.ofFloat(temp, View.X, handPositionData[i]);
            ObjectAnimator posY = ObjectAnimator.ofFloat(temp, View.Y, y);

            AnimatorSet swipeStart = new AnimatorSet();
                swipeStart.playTogether(posX, posY);
            swipeStart.setDuration(animDuration);
            swipeStart.start();
        }
    }



    /**
     * Creates {@link #animHandler} and wires it to the game logic.
     *
     * <p><b>2</b> – starts a player's turn, or ends the round when the stock is empty.</p>
     * <p><b>13</b> – first turn: the player may take the up card or pass.</p>
     * <p><b>5</b> – disables the table and resets the round.</p>
     */
    @SuppressLint("HandlerLeak")
    private void createHandler() {
        animHandler = new ActivityHandler(this, "PlayingHandlerGin") {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Message 2 starts a turn, and msg.obj must hold the Integer seat id. An empty
                    // stock ends the round here without a winner, and no turn is played.
                    case 2: {
                        int playerId = (int) msg.obj;

                        if (drawPile.size() == 0) {
                            updateIndicators(-1);
                            // A drawCount of -1 marks the round as closed by an empty stock.
                            drawCount = -1;

                            // Any dialog still open is cancelled first, so only one popup is ever
                            // shown over the table.
                            if (activeDialog != null) {
                                activeDialog.cancel();
                                activeDialog = null;
                            }
                            activeDialog = new MessagePopup(PlayingGinRummy.this)
                                    .setTitle("STOCK FINISH")
                                    .setMessage("There is not any card in the stock and the winner was not determined for that round")
                                    .setOkButton("Continue", new GameEventCallbacks() {
                                        @Override
                                        public void onStart() {
                                            // The table is cleared before message 5 is posted.
                                            // Message 5 disables the views and resets the round.
                                            clearTable(false);
                                            Message message = new Message();
                                            message.what = 5;
                                            PlayingGinRummy.animHandler.postMessage(message);
                                        }

                                    });

                            // The return skips the turn animation, so no player draws from the
                            // empty stock.
                            return;
                        }

                        // Play Bot-Turn Animation
                        updateIndicators(playerId);
                        playTurnAnimation(playerId, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (playerId == bottomSeat) {
                                    //User Turn
                                    canAct = true;
                                    if (GamePreferences.getInstance().getAppOpenManager().isEnabled()
                                            && canDiscard && GamePreferences.isNetworkConnected(PlayingGinRummy.this)) {
                                        findViewById(R.id.btnLucyCard).setVisibility(View.VISIBLE);
                                        findViewById(R.id.btnLucyCard).setEnabled(true);
                                    }

                                    // A cardsDealt of 11 marks the first regular turn after the
                                    // deal. The value is moved to 12 so this branch runs only
                                    // once.
                                    if (cardsDealt == 11) {
                                        cardsDealt = 12;
                                        playFingerHints(true, false);
                                    } else
                                        playFingerHints(true, true);
                                } else {
                                    // Melds are grouped before the draw decision, so isSafeDiscard
                                    // and the draw see the hand with its melds at the front.
                                    groupMelds(playerId);

                                    //Pick & discard...
                                    if (isSafeDiscard(playerId, discardPile.get(discardPile.size() - 1)) && cardsDealt == 12)
                                        drawFromDiscard(playerId);
                                    else
                                        drawFromStock(playerId);

                                    //anim Discard from 0th player.
                                    if (cardsDealt == 11) {
                                        cardsDealt = 12;
                                        discardPile.get(0).animateDiscard();
                                    }
                                }
                            }
                        });
                        break;
                    }

                    // Message 13 is the opening offer of the up card. The bottom player is shown
                    // the Pass button. A bot takes the card only when isSafeDiscard accepts it,
                    // and otherwise it shows a pass message.
                    case 13: {
                        int playerId = (int) msg.obj;
                        updateIndicators(playerId);
                        if (playerId == bottomSeat) {
                            findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
                            playFingerHints(false, true);
                            canAct = true;
                        } else {
                            if (isSafeDiscard(playerId, discardPile.get(discardPile.size() - 1))) {
                                // Taking the up card ends the opening phase, so cardsDealt moves
                                // to 12 before the draw.
                                cardsDealt = 12;
                                groupMelds(playerId);
                                drawFromDiscard(playerId);
                            } else showTextMessage(10, playerId);
                        }
                        break;
                    }

                    case 5:
                        setViewTreeEnabled(findViewById(R.id.frmMain), false);
                        resetRound();
                        break;
                }

            }
        };
    }


    /**
     * A playerId of -1 puts the card straight onto the discard pile without touching any hand.
     * Otherwise the card is first added to that hand, the hand is rebuilt by bestArrangement, and
     * then the same card is also added to discardPile. Errors from the rearrangement are only
     * printed, and the card still goes to the discard pile.
     */
    private void placeCard(Card card, int playerId) {
        if (playerId != -1) {
            try {
                playerHands.get(playerId).addCard(card);
                playerHands.get(playerId).setCards(meldFinder.bestArrangement(playerHands.get(playerId).getCards()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discardPile.add(card);

        discardPending = false;

        // The throw sound plays only for bot discards.
        if(playerId!=bottomSeat){
            playSound(SoundManager.cardThrowSound);
        }

        card.bringToFront();
        card.showFace();

        ObjectAnimator discardX = ObjectAnimator.ofFloat(card, View.X, discardPosition[0]);
        ObjectAnimator discardY = ObjectAnimator.ofFloat(card, View.Y, discardPosition[1]);
        ObjectAnimator discardRotation = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
        ObjectAnimator discardRotationX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);
        ObjectAnimator discardScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
        ObjectAnimator discardScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
        ObjectAnimator discardAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1);

        AnimatorSet swipeStart = new AnimatorSet();
        swipeStart.playTogether(discardX,
                discardY,
                discardRotation,
                discardRotationX,
                discardScaleX,
                discardScaleY,
                discardAlpha);
        swipeStart.setDuration(200);
        // The touch listener is removed so the bottom player can no longer drag a card that is on
        // the discard pile.
        card.setOnTouchListener(null);
        card.setVisibility(View.VISIBLE);
        // MoveAnimationListener receives the player id twice and runs when the 200 ms move ends.
        swipeStart.addListener(new MoveAnimationListener(this, playerId, playerId));
        swipeStart.start();
    }


    /**
     * Lays out a bot hand of adjustHandSize cards, face down, on its arc after sorting. A size of
     * zero or less returns before any sort or layout.
     */
    private void arrangeHand(int playerId, int animDuration, int adjustHandSize) {
        if (adjustHandSize <=0) return;
            Collections.sort(playerHands.get(playerId).getCards());
            if (GameUtils.soundEnabled)
                Log.d("CARD_SORT", "RearrangeAnimCardRobot: " + playerHands.get(playerId).getCards().toString());

            float[] cardPositionX = getArcCardPositions(playerId, adjustHandSize, true);
            float[] cardPositionY = getArcCardPositions(playerId, adjustHandSize, false);
            float[] cardDisplayAngle = getCardAngles(playerId, adjustHandSize);

            for (int i = 0; i < adjustHandSize; i++) {
                Card temp = playerHands.get(playerId).getCards().get(i);

                ObjectAnimator posX = ObjectAnimator.ofFloat(temp, View.X, cardPositionX[i]);
                ObjectAnimator posY = ObjectAnimator.ofFloat(temp, View.Y, cardPositionY[i]);

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(temp, View.SCALE_X, spacingScale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(temp, View.SCALE_Y, spacingScale);
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(temp, View.ROTATION, cardDisplayAngle[i]);
                // Alpha is held at 1 for the whole animation, so a card faded out earlier is fully
                // visible while it moves.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(temp, View.ALPHA, 1, 1, 1);

                temp.bringToFront();
                temp.showBack();

                temp.setVisibility(View.VISIBLE);
                temp.setAlpha(1.0f);

                AnimatorSet swipeStartMove = new AnimatorSet();
                swipeStartMove.playTogether(rotationAnim, scaleX, scaleY, posX, posY, alpha);
                swipeStartMove.setInterpolator(new LinearInterpolator());
                swipeStartMove.setDuration(animDuration);
                swipeStartMove.start();
            }
    }



    final void showWinReward() {
        // The stored float is cast to int before it is multiplied by tickMillis, so any fraction
        // is dropped. A record of 2.9 pays the same reward as 2.
        long reward = (int) GamePreferences.getFloatRecord() * GameUtils.tickMillis;

        CollectionDialog collectionDialog = new CollectionDialog(this,
                reward,
                true, 2);
        collectionDialog
                .setClaimListener(false, new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        GamePreferences.setHighScore(GamePreferences.getHighScore() + reward);
                        HomeScreen.isCollectPending = false;
                        GamePreferences.setCollectPending(false);
                    }
                })
                .setDoubleRewardListener(new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        runOnUiThread(() -> {
                            // The doubled reward is written on the UI thread, and the plain claim
                            // adds reward once. Both paths clear the pending-collect flag in
                            // memory and in preferences.
                            GamePreferences.setHighScore(GamePreferences.getHighScore() + reward * 2);
                            HomeScreen.isCollectPending = false;
                            GamePreferences.setCollectPending(false);
                        });

                    }
                });
    }

    /**
     * Sorts and re-lays a hand face down like arrangeHand, but covers the whole hand and calls
     * onComplete once the last card's move ends.
     */
    final void rearrangeHand(int playerId, int animDuration, CompletionCallback onComplete) {
        Collections.sort(playerHands.get(playerId).getCards());
        if (GameUtils.soundEnabled)
            Log.d("CARD_SORT", "RearrangeAnimCardRobot: " + playerHands.get(playerId).getCards().toString());

        float[] cardPositionX = getArcCardPositions(playerId, playerHands.get(playerId).getCards().size(), true);
        float[] cardPositionY = getArcCardPositions(playerId, playerHands.get(playerId).getCards().size(), false);
        float[] cardDisplayAngle = getCardAngles(playerId, playerHands.get(playerId).getCards().size());

        for (int i = 0; i < playerHands.get(playerId).getCards().size(); i++) {
            Card temp = playerHands.get(playerId).getCards().get(i);

            ObjectAnimator posX = ObjectAnimator.ofFloat(temp, View.X, cardPositionX[i]);
            ObjectAnimator posY = ObjectAnimator.ofFloat(temp, View.Y, cardPositionY[i]);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(temp, View.SCALE_X, spacingScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(temp, View.SCALE_Y, spacingScale);

            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(temp, View.ROTATION, cardDisplayAngle[i]);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(temp, View.ALPHA, 1, 1, 1);

            temp.bringToFront();
            temp.showBack();

            temp.setVisibility(View.VISIBLE);
            temp.setAlpha(1.0f);

            AnimatorSet swipeStartMove = new AnimatorSet();

            swipeStartMove.playTogether(rotationAnim, scaleX, scaleY, posX, posY, alpha);
            swipeStartMove.setInterpolator(new LinearInterpolator());
            swipeStartMove.setDuration(animDuration);
            int finalI = i;
            swipeStartMove.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the last card's animation reports completion
                    if (finalI == playerHands.get(playerId).getCards().size() - 1) {
                        if (onComplete != null)
                            onComplete.onDone();
                    }


                }
            });
            swipeStartMove.start();
        }
    }


    /**
     * Counts the TextView from startValue to finalValue over 700 ms, shown in compact number form.
     */
    final void animateCounter(int startValue, int finalValue, final TextView txtView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, finalValue);
        valueAnimator.setDuration(700);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated Integer is turned into a String and then parsed as a long,
                        // because formatCompact takes a long.
                        txtView.setText(GameUtils.formatCompact(Long.parseLong(animation
                                .getAnimatedValue()
                                .toString())));
                    }
                });
        valueAnimator.start();

    }


    /**
     * Moves the cards that form melds to the front of a player's hand,
     * leaving the unmatched cards after them.
     *
     * @param playerId Player to arrange.
     */
    private void groupMelds(int playerId) {
        ArrayList<Card> arrangedCards = new ArrayList<>();
        ArrayList<Card> remainingCards = new ArrayList<>(playerHands.get(playerId).getCards());
        // Groups are found on a copy, so the hand itself is only changed by the final remove and
        // add at index 0.
        HashMap<Integer, ArrayList<ArrayList<Card>>> cardGroups = meldFinder.groupMelds(remainingCards);
        for (Integer groupKey : cardGroups.keySet()) {
            for (ArrayList<Card> cards : cardGroups.get(groupKey)) {
                remainingCards.removeAll(cards);
                arrangedCards.addAll(cards);
            }
        }
        // Runs are searched only among cards not already used by a group, so no card is placed
        // twice.
        ArrayList<Card> meldCards = meldFinder.arrangeRuns(remainingCards);
        for (Card card : meldCards) {
            remainingCards.remove(card);
            arrangedCards.add(card);
        }
        // Removing then inserting at index 0 keeps the unmatched cards in their old order after
        // the melds.
        playerHands.get(playerId).getCards().removeAll(arrangedCards);
        playerHands.get(playerId).getCards().addAll(0, arrangedCards);
    }





    /**
     * Hides the floating card image and removes it from the layout.
     */
    private void hideOverlay() {
        if (cardImageView != null) {
            cardImageView.setVisibility(View.GONE);
            setPlayerDisabledVisibility(View.GONE);
            // The view is cleared only when it had a parent. A detached but non-null view is
            // hidden and kept.
            ViewGroup parent = (ViewGroup) cardImageView.getParent();
            if (parent != null) {
                parent.removeView(cardImageView);
                cardImageView = null;
            }
        }
    }




    /**
     * Plays a pulse animation on the current player's panel and cards to
     * show whose turn it is.
     *
     * <p>When a callback is given it is run at once and no animation is played.</p>
     *
     * @param playerId The player whose turn starts.
     * @param callback Optional callback; when null the pulse animation is played.
     */
    private void playTurnAnimation(int playerId, GameEventCallbacks callback) {
        // Every caller that passes a callback skips the pulse entirely. The listener at the end
        // can only run with a null callback, so it never calls anything.
        if(callback!=null) {
            callback.onStart();
            return;
        }
        ArrayList<Card> frontedCards;
        View targetIndicator = null;
        frontedCards = new ArrayList<>();

        // New controllers are created on every call, which replaces the ones from earlier turns.
        bottomPanelState = new TurnAnimationController(this, findViewById(R.id.ivTurn0));
        handArea = new TurnAnimationController(this, findViewById(R.id.ivTurn1));
        topTurnAnimation = new TurnAnimationController(this, findViewById(R.id.ivTurn2));
        discardHelper = new TurnAnimationController(this, findViewById(R.id.ivTurn3));


        if (playerId == bottomSeat) {
            targetIndicator = findViewById(R.id.llBottomInfoDetail);
            if ( playerHands.get(bottomSeat).getCards().size() > 0) {
                frontedCards.addAll(playerHands.get(bottomSeat).getCards());
            }
        } else if (playerId == leftSeat&&playerCount==3) {
            targetIndicator = findViewById(R.id.frmUserLeftContainer);
            if ( playerHands.get(leftSeat).getCards() .size() > 0) {
                frontedCards.addAll(playerHands.get(leftSeat).getCards());
            }
        }
        else if (playerId == leftSeat&&playerCount==2) {
            targetIndicator = findViewById(R.id.frmUserLeftContainer1);
            if ( playerHands.get(leftSeat).getCards() .size() > 0) {
                frontedCards.addAll(playerHands.get(leftSeat).getCards());
            }

        }
        else if (playerId == rightSeat) {

            targetIndicator = findViewById(R.id.frmUserRightContainer);

            if ( playerHands.get(rightSeat).getCards().size() > 0) {
                frontedCards.addAll(playerHands.get(rightSeat).getCards());
            }
        }


        // The bottom seat pulses its whole panel. Bots pulse each card by 0.08 above the spacing
        // scale and back.
        if (playerId == bottomSeat) {
            ObjectAnimator scaleX =
                    ObjectAnimator.ofFloat(findViewById(R.id.frmBottom), View.SCALE_X, new float[]{1f, 1.2f, 1f});
            ObjectAnimator scaleY =
                    ObjectAnimator.ofFloat(findViewById(R.id.frmBottom), View.SCALE_Y, new float[]{1f, 1.2f, 1f});
            AnimatorSet scaleOutSet = new AnimatorSet();
            scaleOutSet.playTogether(scaleX, scaleY);
            scaleOutSet.setInterpolator(new LinearInterpolator());
            scaleOutSet.setDuration(300);
            scaleOutSet.start();
        } else if(frontedCards!=null&&frontedCards.size()>0){
            for (int i=0;i<frontedCards.size();i++) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(frontedCards.get(i), View.SCALE_X,
                        new float[]{spacingScale, spacingScale + 0.08F, spacingScale});
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(frontedCards.get(i), View.SCALE_Y,
                        new float[]{spacingScale, spacingScale + 0.08F, spacingScale});
                AnimatorSet scaleOutSet = new AnimatorSet();
                scaleOutSet.playTogether(scaleX, scaleY);
                scaleOutSet.setInterpolator(new LinearInterpolator());
                scaleOutSet.setDuration(300);
                scaleOutSet.start();
            }
        }
        // targetIndicator stays null when playerId matches no seat, and the animators are then
        // built on a null target.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(targetIndicator, View.SCALE_X, new float[]{1f, 1.2f, 1f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetIndicator, View.SCALE_Y, new float[]{1f, 1.2f, 1f});
        AnimatorSet scaleOutSet = new AnimatorSet();
        scaleOutSet.playTogether(scaleX, scaleY);
        scaleOutSet.setInterpolator(new LinearInterpolator());
        scaleOutSet.setDuration(300);
        scaleOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null)
                    callback.onStart();
            }
        });
        scaleOutSet.start();
    }


}
