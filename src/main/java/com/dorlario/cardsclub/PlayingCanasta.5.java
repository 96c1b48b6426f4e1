package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.robot.RobotMeldLogic;
import app.util.ActivityHandler;
import app.ui.TableMenuDialog;
import utility.GameUtils;

import java.util.ArrayList;
import java.util.Random;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener,
        View.OnTouchListener {

    public static boolean prefTableThree = true;
    public static String TAG = "__Playing__";
    public static ActivityHandler mHandler, aHandler;

    public static int USER_COUNT = 4;

    public static boolean isSpeedPlay;

    public static int canastaCompletion = 1;

    public static int Deal = 1;

    public int canastaCount;

    public boolean isPileFrozenWithWild;

    public boolean isMeldPile;
    long startTime;
    TableMenuDialog mTableMenuDialog;
    FrameLayout drawPile;
    private ImageView undoButton;
    public FrameLayout tableLyt;
    public int UserPoint, UserInitPoint, RobotInitPoint;
    public int MeldPoint;
    public ArrayList<CardPileView> UserMelds = new ArrayList<>();
    public ArrayList<MeldCardView> userHand = new ArrayList<>();
    public ArrayList<MeldCardView> Opp1Cards = new ArrayList<>();
    public ArrayList<MeldCardView> Deckcard = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> Opp2Cards = new ArrayList<>();
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    public int counter = 0;
    public int playerCount = 4;
    public int meldPhase = 0;
    public ArrayList<MeldCardView> UserPendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> totalCardcombinations = new ArrayList<>();
    public boolean roundCompleted = false;
    public ArrayList<CardMove> cardMoves = new ArrayList<>();
    public int InitialRobot = 1;
    public int InitialUser = 1;
    private boolean drawCardInProgress = false;
    private boolean isBuyPlayed = false;
    private boolean isWin = false;

    /**
     * Runs when a robot's deal or draw animation ends and decides its next meld move. Position 1
     * and 3 play for the robot side and position 2 for the user's side. Each branch either opens a
     * first meld, adds cards to existing melds, or just shows the hand after a delay.
     */
    public void onAnimationEnd(int position) {


        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: ");
            Log.d(TAG, "AnimationEndFor_Robots: ");
        }
        if (position == 1) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + Opp1Cards);

            if (InitialRobot == 1) {

                RobotMeldLogic obj = new RobotMeldLogic(this, 1, Opp1Cards, RobotInitPoint, false);

                if (USER_COUNT == 2) {
                    // In two-player games the first meld is tried once the user's points reach a
                    // multiple of their own opening requirement. The multiple is 3 when that
                    // requirement is 120 or more and 4 otherwise, so a requirement of 90 needs 360
                    // points and one of 120 needs 360.
                    if (UserPoint >= UserInitPoint * (UserInitPoint >= 120 ? 3 : 4)) {

                        if (obj.isPointsMeld()) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        " (UserPoint >= UserInitPoint * (UserInitPoint >= 120 ? 3 : 4))   ---->     isMelded");
                            obj.fetchRobotMeldedCards();
                            // Setting this to 2 marks this side as opened, so later turns take the
                            // add-to-meld branch. The return skips the delayed showMelds, since
                            // the meld fetch drives what happens next.
                            InitialRobot = 2;
                            return;
                        }
                    }
                    // This happens at most once the stock is down to 90% of
                    // getRemamingDeckCardSize(), and then only on a coin flip, so the robot does
                    // not always open at the earliest chance.
                    if (Deckcard.size() <= getRemamingDeckCardSize() * .9f && new Random().nextBoolean()) {
                        if (obj.makeMeldWithoutWildCard(false)) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        "  (Deckcard.size() <= getRemamingDeckCardSize() * .9f)    ---->    MakeMeldWithoutWildCard");
                            obj.fetchRobotMeldedCards();
                            InitialRobot = 2;
                            return;
                        }
                    }
                    if (UserMelds.size() >= 5 && new Random().nextBoolean()) {
                        if (obj.SimilarColorMelds()) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        "UserMelds.size() >= 5 && new Random().nextBoolean()" + "    ---->     MakeMeld2Player");
                            obj.fetchRobotMeldedCards();
                            InitialRobot = 2;
                            return;
                        }
                    }


                    if (!isPileFrozenWithWild) {

                        // This only runs while the discard pile is not frozen by a wild card. It
                        // needs a stock of 70 or fewer, or fewer than 80 once the partner side has
                        // opened. It then has a one in two chance when the robot's requirement is
                        // 120 or more, and one in four otherwise.
                        if ((Deckcard.size() <= 70 ||
                                (Deckcard.size() < 80 && InitialUser == 2)) &&
                                (new Random().nextInt(RobotInitPoint >= 120 ? 2 : 4) == 0)) {

                            if (obj.SimilarColorMelds()) {
                                if (GameUtils.soundEnabled)
                                    Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                            "!isPileFrozenWithWild && ((Deckcard.size() <= 65 && InitialUser == 2) || " +
                                            "Deckcard.size() <= 55) && new Random().nextInt(4) == 0     ---->     MakeMeld2Player");
                                obj.fetchRobotMeldedCards();
                                InitialRobot = 2;
                                return;
                            }
                        }
                    }

                    if (Deckcard.size() <= getRemamingDeckCardSize() * .95f && (new Random().nextBoolean() || InitialUser == 2)) {
                        if (obj.makeSingleTruePointMeld(Deckcard.size() < 75 || RobotInitPoint >= 120)) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + "Deckcard.size() <= 80     ---->     MakeInitSingleMeld");
                            obj.fetchRobotMeldedCards();
                            InitialRobot = 2;
                            return;
                        }
                    }
                } else {
                    // A true argument lets the single-meld opening go ahead once the stock has
                    // dropped to 90% of getRemamingDeckCardSize(), or whenever the opening
                    // requirement is already 120 or more.
                    if (obj.makeSingleTruePointMeld(Deckcard.size() <= getRemamingDeckCardSize() * .9f || RobotInitPoint >= 120)) {
                        if (GameUtils.soundEnabled) {
                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                    "Deckcard.size() <= getRemamingDeckCardSize() * .9f && 50%     ---->     MakeInitSingleMeld" +
                                    "(highPriority:- " + (Deckcard.size() <= getRemamingDeckCardSize() * .8f || RobotInitPoint >= 120) + ")");
                        }
                        obj.fetchRobotMeldedCards();
                        InitialRobot = 2;
                        return;
                    }
                    // While the pile is frozen by a wild card, a points opening waits until the
                    // requirement is exactly 120, the other side has opened, or the stock is down
                    // to 60% in speed play or 80% otherwise.
                    if ((!isPileFrozenWithWild || (RobotInitPoint == 120 || InitialUser == 2 || Deckcard.size() <= getRemamingDeckCardSize() * (isSpeedPlay ? .6f : .8f)))) {
                        if (obj.isPointsMeld()) {
                            if (GameUtils.soundEnabled) {
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        "(RobotInitPoint == 120 || InitialUser == 2 || " +
                                        "Deckcard.size() <= getRemamingDeckCardSize() * .8f)" + "    --->   isMelded ");
                            }
                            obj.fetchRobotMeldedCards();
                            InitialRobot = 2;
                            return;
                        }
                    }
                }
                // No opening was possible this turn, so after 850 ms the hand is simply shown. If
                // the handler is null, nothing follows this turn.
                if (aHandler != null)
                    aHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showMelds(Opp1Cards, 1);
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + " is --->  RobotAvialableMeld ");
                        }
                    }, 850);
            } else {
                // Done before the delay so the candidate cards are chosen from the hand as it is
                // now. A null result means no meld can take cards, and the hand is just shown.
                ArrayList<MeldCardView> tempci = findRobotMeld(Opp1Cards);
                if (GameUtils.soundEnabled) {
                    Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + " findsamecard" + "  -->  " + tempci);
                }
                if (mHandler != null)
                    mHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // Adding to a meld is allowed when the pile is not frozen by a wild
                            // card. If it is frozen, the stock must first drop below 80% of
                            // getRemamingDeckCardSize().
                            if (tempci != null && ((isPileFrozenWithWild && Deckcard.size() < getRemamingDeckCardSize() * .8f) || !isPileFrozenWithWild)) {
                                if (USER_COUNT == 2) {
                                    boolean isNewRandom = new Random().nextInt(tempci.get(0).getRank() >= 8 ? 3 : 5) == 0 ? true : false;
                                    // In two-player games the robot keeps building its hand
                                    // instead of adding to melds while more than five cards remain
                                    // in the stock and, after the meld cards and wild cards are
                                    // taken away, more than four cards are left, but only when the
                                    // rank is 14 or the random roll hit. Rank 8 and up rolls one
                                    // in three, lower ranks one in five.
                                    if (Deckcard.size() > 5 &&
                                            ((Opp1Cards.size() - getTotalWildCards(Opp1Cards) - tempci.size())
                                                    <= 4 || tempci.get(0).getRank() != 14 && !isNewRandom)) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                                    "2 (RobotAvialableMeld)  --->    " + isNewRandom);
                                        }
                                        showMelds(Opp1Cards, 1);
                                    } else {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                                    "  --->   " + (Deckcard.size() <= 5 ?
                                                    "Deckcard.size() <= 5" : tempci.get(0).getRank() == 14 ?
                                                    "tempci.get(0).getRank() == 14" : "new Random()" +
                                                    ".nextInt(tempci.get(0).getRank() >= 8 ? 3 : 5) == 0"));
                                        }
                                        addCardToMeld(1, tempci, null);
                                        if (mHandler != null)
                                            mHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMelds(Opp1Cards, 1);
                                                }
                                            }, 850);
                                    }
                                } else {
                                    // In four-player games a robot adds to its melds when the
                                    // stock is nearly empty (10 or fewer) or when it still holds
                                    // many cards besides wild cards and the cards about to be
                                    // added. The bar is 10 cards while the pile is frozen by a
                                    // wild card and 4 otherwise, so a frozen pile makes the robot
                                    // hold cards back.
                                    if (Deckcard.size() <= 10 ||
                                            (Opp1Cards.size() - getTotalWildCards(Opp1Cards)
                                                    - tempci.size()) > (isPileFrozenWithWild ? 10 : 4)) {
                                        if (GameUtils.soundEnabled)
                                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + "3");
                                        addCardToMeld(1, tempci, null);
                                        if (mHandler != null)
                                            mHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMelds(Opp1Cards, 1);
                                                }
                                            }, 850);
                                    } else {
                                        showMelds(Opp1Cards, 1);
                                    }
                                }
                            } else {
                                if (GameUtils.soundEnabled)
                                    Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                            "5 (RobotAvialableMeld)");

                                showMelds(Opp1Cards, 1);
                            }

                        }
                    }, 850);
            }
        } else if (position == 2) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + Opp2Cards);
            if (InitialUser == 1) {
                // The second position plays for the user's side, so it uses UserInitPoint and
                // InitialUser instead of the robot side's fields.
                RobotMeldLogic obj = new RobotMeldLogic(this, 2, Opp2Cards, UserInitPoint, false);
                if (obj.makeSingleTruePointMeld(Deckcard.size() <= getRemamingDeckCardSize() * .9f || UserInitPoint >= 120)) {
                    if (GameUtils.soundEnabled) {
                        Log.d(GameUtils.gdTag, "AnimationEndFor_Robots:     ---->     MakeInitSingleMeld");
                    }
                    obj.fetchRobotMeldedCards();
                    InitialUser = 2;
                    return;
                }

                // The frozen-pile gate mirrors the robot side's, but here the other side counts as
                // opened when InitialRobot is 2.
                if ((!isPileFrozenWithWild || (UserInitPoint == 120 || InitialRobot == 2 || Deckcard.size() <= getRemamingDeckCardSize() * (isSpeedPlay ? .6f : .8f)))) {
                    if (obj.isPointsMeld()) {
                        if (GameUtils.soundEnabled) {
                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                    "(UserInitPoint == 120 || InitialRobot == 2 || " +
                                    "Deckcard.size() <= getRemamingDeckCardSize() * (isSpeedPlay ? .6f : .8f))" + "    --->   isMelded ");
                        }
                        obj.fetchRobotMeldedCards();
                        InitialUser = 2;
                        return;
                    }
                }
                if (mHandler != null)
                    mHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showMelds(Opp2Cards, 2);
                        }
                    }, 850);
            } else {
                ArrayList<MeldCardView> tempci = findRobotMeld(Opp2Cards);
                if (mHandler != null)
                    mHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (tempci != null) {
                                // Same rule as for the first robot in a four-player game, with the
                                // condition written the other way round. The bar is 4 cards when
                                // the pile is not frozen and 10 when it is.
                                if (Deckcard.size() <= 10 ||
                                        (Opp2Cards.size() - getTotalWildCards(Opp2Cards) -
                                                tempci.size()) > (!isPileFrozenWithWild ? 4 : 10)) {
                                    if (GameUtils.soundEnabled) {
                                        Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                                "(Deckcard.size() <= 10 || " +
                                                "(TopCards.size() - getTotalWildCards(TopCards)" +
                                                " - tempci.size() > (isPileFrozenWithWild ? 10 : 4)))");
                                    }
                                    addCardToMeld(2, tempci, null);
                                    if (mHandler != null)
                                        mHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMelds(Opp2Cards, 2);
                                            }
                                        }, 850);
                                } else {
                                    showMelds(Opp2Cards, 2);
                                }
                            } else {
                                showMelds(Opp2Cards, 2);
                            }
                        }
                    }, 850);
            }
        } else if (position == 3) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + rightHand);
            // The third position shares InitialRobot and RobotInitPoint with the first, so an
            // opening by either one marks that whole side as opened.
            if (InitialRobot == 1) {
                RobotMeldLogic obj = new RobotMeldLogic(this, 3, rightHand, RobotInitPoint, false);
                if (obj.makeSingleTruePointMeld(Deckcard.size() <= getRemamingDeckCardSize() * .9f || RobotInitPoint >= 120)) {

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                " (Deckcard.size() <= getRemamingDeckCardSize() * .9f || RobotInitPoint >= 120)    ---->     MakeInitSingleMeld" +
                                "(highPriority:- " + (Deckcard.size() <= getRemamingDeckCardSize() * .8f || RobotInitPoint >= 120) + ")");
                    obj.fetchRobotMeldedCards();
                    InitialRobot = 2;
                    return;
                }
                if (!isPileFrozenWithWild || (RobotInitPoint == 120 || InitialUser == 2 || Deckcard.size() <= getRemamingDeckCardSize() * (isSpeedPlay ? .6f : .8f))) {
                    if (obj.isPointsMeld()) {
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                    "(!isPileFrozenWithWild " +
                                    "|| (RobotInitPoint == 120 || InitialUser == 2 || " +
                                    "Deckcard.size() <= getRemamingDeckCardSize() * .9f))" + "    --->   isMelded ");

                        obj.fetchRobotMeldedCards();
                        InitialRobot = 2;
                        return;
                    }
                }
                if (aHandler != null)
                    aHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showMelds(rightHand, 3);
                        }
                    }, 850);
            } else {
                ArrayList<MeldCardView> tempci = findRobotMeld(rightHand);
                if (mHandler != null)
                    mHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (tempci != null) {
                                // After adding to a meld, the delayed showMelds call takes over,
                                // and the return stops the plain showMelds call below from also
                                // running.
                                if (Deckcard.size() <= 10 ||
                                        (rightHand.size() - getTotalWildCards(rightHand) -
                                                tempci.size()) > (!isPileFrozenWithWild ? 4 : 10)) {

                                    if (GameUtils.soundEnabled)
                                        Log.d(TAG, "AnimationEndFor_Robots: (tempci != null)__");

                                    addCardToMeld(3, tempci, null);
                                    if (mHandler != null)
                                        mHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMelds(rightHand, 3);
                                            }
                                        }, 850);
                                    return;
                                }
                            }
                            showMelds(rightHand, 3);
                        }
                    }, 850);
            }
        }

    }

    public void rearrangeCards(boolean arrangeAnim) {
        this.animateRearrange(arrangeAnim, false);
    }

    public void animateRearrange(boolean arrangeAnim, boolean isPortrait) {
        try {
            // Cards set aside during a draw or a buy go back into the hand at their sorted position
            if (InitialUser == 1) {
                if (UserPoint >= UserInitPoint && drawCardInProgress) {
                    for (int i = 0; i < discardedCards.size(); i++) {
                        final MeldCardView card = discardedCards.get(i);
                        discardedCards.get(i).resetTint();
                        // Inserting at the sorted position keeps userHand ordered, so the
                        // positions worked out below match the card order.
                        int pos = findInsertPosition(userHand, card);
                        userHand.add(pos, card);
                    }
                    discardedCards.clear();
                    drawCardInProgress = false;
                }
            } else if (isBuyPlayed) {
                for (int i = 0; i < discardedCards.size(); i++) {
                    final MeldCardView card = discardedCards.get(i);
                    discardedCards.get(i).resetTint();
                    int pos = findInsertPosition(userHand, card);
                    userHand.add(pos, card);
                }
                discardedCards.clear();
                isBuyPlayed = false;
            }
            // Positions are worked out from the final hand size, after merged cards have been
            // added, so every card gets a slot.
            final float[] xpositions = getCardPositions(userHand.size(), true);
            final float[] ypositions = getCardPositions(userHand.size(), false);
            for (int i = 0; i < userHand.size(); i++) {
                final MeldCardView card = userHand.get(i);
                final int pos = i;
                // A card worth 0 points is sent to a meld and ends the loop, so the cards after it
                // are not moved on this pass.
                if (card.getPoint() == 0) {
                    addCardToMeld(0, null, card);
                    break;
                }

                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                card.setClickable(false);
                card.bindCardImages();
                ObjectAnimator scaleXAnim = null;
                ObjectAnimator scaleYAnim = null;

                ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, xpositions[pos]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, ypositions[pos]);

                if (!isPortrait) {
                    scaleXAnim = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
                    scaleYAnim = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
                }
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

                AnimatorSet animSet = new AnimatorSet();
                if (!isPortrait) {
                    animSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, rotationAnim);

                } else {
                    animSet.playTogether(xAnim, yAnim, rotationAnim);

                }
                animSet.setInterpolator(new LinearInterpolator());
                animSet.setDuration(150);
                // Only the last card's animation gets a listener, so the undo button is enabled
                // once, when the final card is in place.
                if (pos == userHand.size() - 1) {
                    animSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            undoButton.setEnabled(true);
                            if (GameUtils.soundEnabled) {
                                Log.d("click_card", "ReArrangeCards: " + UserPendingCards);
                                Log.d("click_card", "ReArrangeCards: " + totalCardcombinations);
                            }
                            if (UserPendingCards.size() > 0) {
                                for (int i = 0; i < UserPendingCards.size(); i++) {
                                    MeldCardView tempcardView = UserPendingCards.get(i);
                                }
                            }
                            if (totalCardcombinations.size() > 0) {
                                for (int i = 0; i < totalCardcombinations.size(); i++) {
                                    MeldCardView tempcardView = totalCardcombinations.get(i);
                                }
                            }
                        }
                    });
                }
                animSet.start();
            }
            // An empty hand ends the round only when enough canastas are complete. Otherwise the
            // user is told to undo, and the undo button and draw pile are shown again so the user
            // can get out of that state.
            if (userHand.size() == 0) {
                if (canastaCount >= canastaCompletion) {
                    roundCompleted = true;
                    // meldPhase 1 counts as a win for this round, and any other value does not.
                    isWin = meldPhase == 1 ? true : false;
                    endRound();
                } else {
                    if (!cardMoves.isEmpty()) {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    }
                    if (!isMeldPile) {
                        drawPile.setVisibility(View.VISIBLE);
                    }
                    if (canastaCompletion == 2) {
                        showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                    } else {
                        showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                    }

                    undoButton.setEnabled(true);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes a meld's total points and its count of wild cards from its current cards. An
     * empty pile keeps its old totals because nothing is written.
     */
    void updateMeldTotals(CardPileView cardPile) {
        int cardsCount = cardPile.getCards().size();
        if (cardsCount > 0) {
            int total = 0;
            int wildCount = 0;
            for (int i = 0; i < cardsCount; i++) {
                MeldCardView cardView = (MeldCardView) cardPile.getCards().get(i);
                total += cardView.getPoint();
                if (cardView.getProperty() == CardType.WildCard)
                    wildCount++;
            }
            cardPile.setTotalPoints(total);
            cardPile.setWildCount(wildCount);
        }

    }


}
