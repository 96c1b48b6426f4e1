package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardPileView;
import cards.CardMove;
import cards.CardType;
import cards.MeldCardView;
import app.dradefen.FreeJokerDialog;
import app.robot.RobotCardLayout;

import app.util.ActivityHandler;

import java.util.ArrayList;

import ui.GameTable;
import app.ui.MagicCoinPopup;

import utility.GameUtils;
import utility.GamePreferences;
import utility.TurnAnimationController;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {

    public static ActivityHandler uiHandler;
    public static ActivityHandler animHandler;
    public static ActivityHandler animationScheduler;
    public static ActivityHandler gameHandler;

    public static int finalScore = 5000;
    public static int drawCount = 1;
    FrameLayout FrmView;
    private ImageView ivUndo;
    boolean hasFocus;
    public static String logTag = "__Playing__";
    public TextView oppMeldPointText, pointsLabel;
    public FrameLayout tableLayout;
    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> deckCards = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    public int bottomScore, canastaCountB, bottomMeld, bottomScore2;
    public int canastaCountA;
    public int meldState = 0;
    public TextView deckCountText;
    public ArrayList<MeldCardView> discardPile = new ArrayList<>();
    public boolean deckOpen, canMeld;
    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();
    public boolean canEndRound = false,
            canGoOut = false;
    public ArrayList<CardMove> canastaList = new ArrayList<>();
    public int roundCount, rightSortMode = 1;
    public int oppTotalPoints;
    EvdaNex.NativeAdLoader adHolder;
    public RobotCardLayout myLayout;

    public int completedCanastaCount;
    public int meldStage = 1;
    private boolean adShown = false;
    private boolean canTakePile = true;
    private boolean goingOutLocked = false;
    private boolean isFinished = false;

    /**
     * Counts the cards whose property is WildCard. An empty hand gives 0.
     */
    public int countWildCards(ArrayList<MeldCardView> hand) {
        int count = 0;
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getProperty() == CardType.WildCard) {
                count++;
            }
        }
        return count;
    }

    /**
     * finish() is called first, and the cleanup below still runs in the same call. Each static
     * handler is emptied and then set to null, so callbacks already queued do not fire later, and
     * code that checks for null skips posting.
     */
    void exitGame() {
        finish();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
        if (animationScheduler != null) {
            animationScheduler.removeCallbacksAndMessages(null);
            animationScheduler = null;
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        // The magic-coin countdown is saved before it is cancelled, so the time left carries over
        // to the next session.
        GamePreferences.saveMagicCoinTime(MagicCoinPopup.remainingSeconds);
        if (activityHelper != null)
            activityHelper.cancelCountdown();
        // The exit slide only takes effect because it directly follows finish().
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Clears the table between deals and then, after one second, either starts the next deal or
     * resets the match. The view teardown must run before the lists are cleared, because the loops
     * walk those lists to find views to detach.
     */
    void startNewRound() {

        BaseGameActivity.setTouchEnabled(findViewById(R.id.frmfirst), true);
        adShown = false;
        if (GameUtils.soundEnabled)
            Log.d("TAG____", "StartNewRound: ------->");
        deckCountText.setVisibility(View.INVISIBLE);
        ivUndo.setVisibility(View.GONE);
        FrmView.setVisibility(View.GONE);
        findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);
        for (CardPileView meld : ownMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            // The house view is removed from its meld before the meld itself is detached, so a
            // reused house view has no parent left.
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                // Each view is detached from its current parent so it can be re-added later
                // without an "already has a parent" error.
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
            // Hint views belong to another container and only exist on own melds, so opponent
            // melds skip this step.
            if (meld.getHintView() != null)
                ((ViewManager) meld.getHintView().getParent()).removeView(meld.getHintView());
        }
        for (CardPileView meld : oppMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
        }
        for (MeldCardView oppcard : topHand) {
            oppcard.setVisibility(View.GONE);
            if (oppcard.getParent() != null)
                ((ViewManager) oppcard.getParent()).removeView(oppcard);
        }
        for (MeldCardView leftcard : leftHand) {
            leftcard.setVisibility(View.GONE);
            if (leftcard.getParent() != null)
                ((ViewManager) leftcard.getParent()).removeView(leftcard);
        }
        for (MeldCardView rightcard : rightHand) {
            rightcard.setVisibility(View.GONE);
            if (rightcard.getParent() != null)
                ((ViewManager) rightcard.getParent()).removeView(rightcard);
        }
        for (MeldCardView card : bottomHand) {
            card.setVisibility(View.GONE);
            if (card.getParent() != null)
                ((ViewManager) card.getParent()).removeView(card);
        }

        for (MeldCardView disc : discardedCards) {
            disc.setVisibility(View.GONE);
            if (disc.getParent() != null)
                ((ViewManager) disc.getParent()).removeView(disc);
        }

        for (MeldCardView deck : deckCards) {
            deck.setVisibility(View.GONE);
            if (deck.getParent() != null)
                ((ViewManager) deck.getParent()).removeView(deck);
        }
        pendingCards.clear();
        extraCards.clear();
        discardPile.clear();
        // Pile scales go back to 0.7, which matches the starting cardScale.
        CardPileView.lowerScale = 0.7f;
        CardPileView.upperScale = 0.7f;
        meldState = 0;
        meldStage = 1;
        rightSortMode = 1;
        bottomScore = 0;
        canastaCountB = 0;
        completedCanastaCount = 0;
        pendingActions = 0;
        canastaCountA = 0;
        bottomScore2 = 0;
        pointsLabel.setText(String.valueOf(0));
        oppMeldPointText.setText(String.valueOf(0));
        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText("0/");
        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText("0/");
        canMeld = false;
        canEndRound = false;
        canGoOut = false;
        isFinished = false;
        deckOpen = false;
        // Every turn flag starts false, so no input is acted on until the new deal enables it.
        canTakePile = false;
        canDraw = false;
        isAnimating = false;
        ownMelds.clear();
        oppMelds.clear();
        discardedCards.clear();
        topHand.clear();
        deckCards.clear();
        leftHand.clear();
        rightHand.clear();
        bottomHand.clear();
        // When the handler was nulled by exitGame, no new deal is scheduled.
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    hasFocus = true;
                    // keep dealing new games until a side reaches the target score
                    if (oppTotalPoints >= finalScore || bottomMeld >= finalScore || goingOutLocked) {
                        resetRound();
                    } else {
                        startNewGame();
                    }
                }
            }, 1000);

    }

    public static float cardScale = 0.7f;
    private boolean canDraw = false;
    private boolean isAnimating = false;

    /**
     * Deals or draws one card to a seat: 0 is the bottom (player) hand, 1 left, 2 top, 3 right.
     * bottomIndex is read only for seat 0 and must be a valid index into bottomHand.
     */
    public void animateCardToSeat(final int seatIndex, final int bottomIndex) {
        if (GameUtils.soundEnabled)
            Log.d("_MultiPlayer___", "RobotCardsLocationsArray: ");

        if (GameUtils.soundEnabled)
            Log.d(logTag, "DeckToUseranimatoin: ");
        float xPos;
        float yPos;
        float spacing = BaseGameActivity.scaledDimen(3);
        if (seatIndex == 0) {

            MeldCardView card1 = bottomHand.get(bottomIndex);
            card1.bindCardImages();
            // a zero-point card goes to the meld area and a replacement is drawn
            if (card1.getPoint() == 0) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "DeckToUseranimatoin: ");
                // The card is handed to the meld area while still held in bottomHand, and it is
                // not removed from the list here.
                addCardToMeld(0, null, bottomHand.get(bottomIndex));
                // The redraw is skipped entirely once exitGame has cleared the scheduler, so no
                // card is drawn after leaving the screen.
                if (animationScheduler != null)
                    animationScheduler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {

                            MeldCardView card = drawFromStock();
                            if (card != null) {
                                int insertPos = getInsertIndex(bottomHand, card);
                                bottomHand.add(insertPos, card);
                                animateCardToSeat(0, insertPos);
                            }
                        }
                    }, 500L);
            } else {
                // Positions are computed for the whole hand at its current size, so every card
                // slides to its new slot rather than only the new one.
                float[] bottomXPositions = getCardPositions(bottomHand.size(), true);
                float[] bottomYPositions = getCardPositions(bottomHand.size(), false);
                for (int i = 0; i < bottomHand.size(); i++) {
                    xPos = bottomXPositions[i];
                    yPos = bottomYPositions[i];

                    final MeldCardView card = bottomHand.get(i);
                    card.resetTint();
                    card.bringToFront();
                    card.setVisibility(View.VISIBLE);
                    // Cards stay unclickable while they move, and this method never turns clicking
                    // back on for the bottom hand.
                    card.setClickable(false);

                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X, xPos);
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y, yPos);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                    animatorSet.start();

                    // Only the last card's animation gets an end listener, so the end step runs
                    // once per redraw and not once per card.
                    if (i == bottomHand.size() - 1) {
                        // The listener is attached after start(); it still fires because the set
                        // runs asynchronously on the UI thread and cannot end within this call.
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (GameUtils.soundEnabled) {
                                    Log.d("click_card", "DeckToUseranimatoin: " + pendingCards);
                                    Log.d("click_card", "DeckToUseranimatoin: " + extraCards);
                                }
                                // These loops only read each pending and extra card, so the end
                                // step changes no state.
                                if (pendingCards.size() > 0) {
                                    for (int j = 0; j < pendingCards.size(); j++) {

                                        final MeldCardView card = pendingCards.get(j);
                                    }
                                }
                                if ((extraCards.size() > 0)) {
                                    for (int j = 0; j < extraCards.size(); j++) {

                                        final MeldCardView card = extraCards.get(j);
                                    }

                                }
                            }
                        });

                    }
                }
            }

        } else if (seatIndex == 1) {
            // With drawCount 2 the first card is animated onto the last card of the hand, offset
            // by spacing, and the second card is drawn when that animation ends. Both cards are
            // added before rearrangeRobotCards runs.
            if (drawCount == 2) {
                MeldCardView frameLayout = drawFromStock();
                // This reads the last card of leftHand, so the hand must not be empty. The first
                // drawFromStock result is also used without a null check.
                float endXPos = leftHand.get(leftHand.size() - 1).getX() + spacing;
                float endYPos = leftHand.get(leftHand.size() - 1).getY();
                leftHand.add(frameLayout);
                frameLayout.bringToFront();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(frameLayout, View.X, endXPos);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(frameLayout, View.Y, endYPos);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, cardScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, cardScale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MeldCardView card = drawFromStock();
                        // A null second draw, such as an empty stock, is skipped so the hand grows
                        // by one card only.
                        if (card != null) {
                            leftHand.add(card);
                        }
                        myLayout.rearrangeRobotCards(1, true, true);

                    }
                });
                animatorSet.start();
            } else {
                // In the single-draw path the card is not null-checked before toString and add, so
                // the stock must not be empty here.
                MeldCardView card = drawFromStock();

                if (GameUtils.soundEnabled)
                    Log.d(GameUtils.gdTag, "DeckToUseranimatoin: leftSeatIndex pick card :--  " + card.toString());
                leftHand.add(card);
                myLayout.rearrangeRobotCards(1, true, true);
            }

        } else if (seatIndex == 2) {
            if (drawCount == 2) {
                MeldCardView frameLayout = drawFromStock();
                // The int casts drop sub-pixel offsets, which the left-seat branch keeps.
                float endXPos = (int) topHand.get(topHand.size() - 1).getX() + spacing;
                float endYPos = (int) topHand.get(topHand.size() - 1).getY();
                topHand.add(frameLayout);
                frameLayout.bringToFront();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(frameLayout, View.X, endXPos);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(frameLayout, View.Y, endYPos);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, cardScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, cardScale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MeldCardView card = drawFromStock();
                        if (card != null) {
                            topHand.add(card);
                        }
                        myLayout.rearrangeRobotCards(2, true, true);

                    }
                });
                animatorSet.start();
            } else {
                MeldCardView card = drawFromStock();

                if (GameUtils.soundEnabled)
                    Log.d(GameUtils.gdTag, "DeckToUseranimatoin: topSeatIndex :--  " + card.toString());
                topHand.add(card);
                myLayout.rearrangeRobotCards(2, true, true);
            }

        } else if (seatIndex == 3) {
            if (drawCount == 2) {
                MeldCardView frameLayout = drawFromStock();
                // The right seat fans inward, so the offset is subtracted where left and top add
                // it.
                float endXPos = (int) rightHand.get(rightHand.size() - 1).getX() - spacing;
                float endYPos = (int) rightHand.get(rightHand.size() - 1).getY();
                rightHand.add(frameLayout);
                frameLayout.bringToFront();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(frameLayout, View.X, endXPos);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(frameLayout, View.Y, endYPos);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, cardScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, cardScale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MeldCardView card = drawFromStock();
                        if (card != null) {
                            rightHand.add(card);
                        }
                        myLayout.rearrangeRobotCards(3, true, true);

                    }
                });
                animatorSet.start();
            } else {
                MeldCardView card = drawFromStock();

                if (GameUtils.soundEnabled)
                    Log.d(GameUtils.gdTag, "DeckToUseranimatoin: rightSeatIndex :--  " + card.toString());
                rightHand.add(card);
                myLayout.rearrangeRobotCards(3, true, true);
            }
        }
    }

    public int pendingActions;

    MagicCoinPopup activityHelper;
    GameTable deck;
    FreeJokerDialog cardDealer2;
    long startTime;
    TurnAnimationController gamePrefsHelper;
    TurnAnimationController bottomPanel;

    /**
     * Same teardown as startNewRound, but it always deals a fresh game after 500 ms and never
     * checks the target score. It also leaves the two "0/" total labels unchanged.
     */
    void resetBoard() {
        if (GameUtils.soundEnabled)
            Log.d("TAG____", "StartNewRound: ------->");
        deckCountText.setVisibility(View.INVISIBLE);
        ivUndo.setVisibility(View.GONE);
        FrmView.setVisibility(View.GONE);
        findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);
        for (CardPileView meld : ownMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
            if (meld.getHintView() != null)
                ((ViewManager) meld.getHintView().getParent()).removeView(meld.getHintView());
        }
        for (CardPileView meld : oppMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
        }
        for (MeldCardView oppcard : topHand) {
            oppcard.setVisibility(View.GONE);
            if (oppcard.getParent() != null)
                ((ViewManager) oppcard.getParent()).removeView(oppcard);
        }
        for (MeldCardView leftcard : leftHand) {
            leftcard.setVisibility(View.GONE);
            if (leftcard.getParent() != null)
                ((ViewManager) leftcard.getParent()).removeView(leftcard);
        }
        for (MeldCardView rightcard : rightHand) {
            rightcard.setVisibility(View.GONE);
            if (rightcard.getParent() != null)
                ((ViewManager) rightcard.getParent()).removeView(rightcard);
        }
        for (MeldCardView card : bottomHand) {
            card.setVisibility(View.GONE);
            if (card.getParent() != null)
                ((ViewManager) card.getParent()).removeView(card);
        }

        for (MeldCardView disc : discardedCards) {
            disc.setVisibility(View.GONE);
            if (disc.getParent() != null)
                ((ViewManager) disc.getParent()).removeView(disc);
        }

        for (MeldCardView deck : deckCards) {
            deck.setVisibility(View.GONE);
            if (deck.getParent() != null)
                ((ViewManager) deck.getParent()).removeView(deck);
        }
        pendingCards.clear();
        extraCards.clear();
        discardPile.clear();
        CardPileView.lowerScale = 0.7f;
        CardPileView.upperScale = 0.7f;
        meldState = 0;
        meldStage = 1;
        rightSortMode = 1;
        bottomScore = 0;
        canastaCountB = 0;
        completedCanastaCount = 0;
        pendingActions = 0;
        canastaCountA = 0;
        bottomScore2 = 0;
        pointsLabel.setText(String.valueOf(0));
        oppMeldPointText.setText(String.valueOf(0));
        canMeld = false;
        canEndRound = false;
        canGoOut = false;
        isFinished = false;
        deckOpen = false;
        canTakePile = false;
        canDraw = false;
        isAnimating = false;
        ownMelds.clear();
        oppMelds.clear();
        discardedCards.clear();
        topHand.clear();
        deckCards.clear();
        leftHand.clear();
        rightHand.clear();
        bottomHand.clear();
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    hasFocus = true;
                    startNewGame();


                }
            }, 500);

    }
}
