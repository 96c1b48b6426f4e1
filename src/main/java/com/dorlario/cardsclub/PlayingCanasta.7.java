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
import android.widget.TextView;

import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PointList;
import cards.table.TablePanel;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Random;

import app.robot.RobotCardLayout;

import utility.GamePreferences;
import utility.GameUtils;

/**
 * Activity for a Canasta table. Much of the table state is static, so it is shared by every
 * instance and outlives the activity; configuration flags such as canMeldWild, requiredCanastas
 * and playerCount are read here but set elsewhere.
 */
public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {

    public static boolean canMeldWild;
    public static boolean isDebugMode;
    public static boolean allowTopDiscardCanasta = true;
    public static ArrayList<PointList> players;
    public static int cardHeight;
    public static int cardWidth;
    public static float cardScale = 0.7F;
    public static float secondaryCardScale = 0.39F;
    public static String logTag = "__Playing__";
    public static ActivityHandler uiHandler;
    public static ActivityHandler animationScheduler;
    public static int playerCount = 4;
    public static int gameState2;
    public static int requiredCanastas = 1;
    public int completedCanastaCount;
    public boolean deckOpen;
    public boolean isRoundOver;
    public int roundCount;
    public TablePanel tablePanel;
    long lastClickTime;
    RobotCardLayout layoutHelper;
    private ImageView undoButton;
    public FrameLayout frameLayout;
    public TextView messageText;
    public int bottomScore;
    public int bottomScore2;
    public int targetScore;
    public int bottomMeld;
    public int oppTotalPoints;
    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> deckCards = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    public ArrayList<MeldCardView> discardPile = new ArrayList<>();
    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();
    public ArrayList<MeldCardView> meldedCards = new ArrayList<>();
    public boolean isBottomTurn = false;
    public boolean canGoOut = false;
    public boolean canEndRound = false;
    public ArrayList<CardMove> canastaList = new ArrayList<>();
    public int rightSortMode = 1;
    public int meldStage = 1;
    private boolean isAnimating = false;
    private boolean isDrawing = false;
    private boolean goingOutPending = false;

    public void onMeldSelected(CardPileView meld) {

        // Split the pending cards into wild cards, threes and natural cards.
        ArrayList<MeldCardView> hearts = new ArrayList<>();
        ArrayList<MeldCardView> aces = new ArrayList<>();
        ArrayList<MeldCardView> threeOfHearts = new ArrayList<>();
        int z = 0;

        for (int a = 0; a < pendingCards.size(); a++) {
            if (pendingCards.get(a).getProperty() == CardType.WildCard) {
                hearts.add(pendingCards.get(a));
            } else if (pendingCards.get(a).getRank() == 3) {
                threeOfHearts.add(pendingCards.get(a));
            } else {
                aces.add(pendingCards.get(a));
            }
        }

        sortByRank2(pendingCards);

        if (discardPile.size() > 0) {
            MeldCardView discardedCard = discardPile.get(discardPile.size() - 1);
            // Because && binds tighter than ||, this reads as (!deckOpen && meldStage != 1 &&
            // !isDebugMode) || isPileBlocked(null). A blocked pile always takes this branch,
            // whatever the deck and stage state.
            if (!deckOpen && meldStage != 1 && !isDebugMode || isPileBlocked(null)) {
                // Reached with an empty selection, or whenever the pile is blocked. Then the top
                // discard can only be laid on an existing own meld of its rank; if none matches,
                // the method returns silently.
                if (discardPile.size() <= 0 || pendingCards.size() <= 0 || isPileBlocked(null)) {
                    // Lay the top discard onto a matching own meld.
                    for (int i = 0; i < ownMelds.size(); i++) {
                        // Threes are never laid on a meld this way, even when a meld's rank is 3.
                        if (ownMelds.get(i).getMeldRank() == discardedCard.getRank() && discardedCard.getRank() != 3) {
                            // A meld of 7 or more cards counts as a canasta elsewhere in this
                            // class, so this rule stops the top discard joining a canasta unless
                            // allowTopDiscardCanasta is set.
                            if (ownMelds.get(i).getCards().size() >= 7 && !allowTopDiscardCanasta) {
                                showNotification("You can not put top discard pile onto canasta");
                                return;
                            }
                            isAnimating = true;
                            undoButton.setEnabled(false);
                            ownMelds.get(i).addCard(discardedCard);
                            discardedCard.markMelded();
                            clearTurnIndicators();
                            meldedCards.addAll(discardedCards);
                            ArrayList<MeldCardView> movedCards = new ArrayList<>();
                            movedCards.add(discardedCard);
                            // The move is recorded with its target meld and the cards taken from
                            // the pile, so it can be undone; the undo button is shown just below.
                            canastaList.add(new CardMove(movedCards, ownMelds.get(i), meldedCards));
                            discardedCards.remove(discardedCard);
                            ownMelds.get(i).arrangeCards(0, false, true);
                            undoButton.setVisibility(View.VISIBLE);
                            // In stage 2 taking the pile leads toward going out; otherwise the
                            // turn goes on to drawing.
                            if (meldStage == 2) {
                                goingOutPending = true;
                            } else {
                                isDrawing = true;
                            }
                            discardPile.clear();
                            return;
                        }
                    }
                    return;
                }
                CardPileView owningMeld = findMatchingMeld(discardedCard);
                boolean checkWild = false;
                boolean checkHeart = false;
                boolean checkAce = false;
                if (owningMeld != null) {
                    // The number of wild cards a meld can still take is derived from its current
                    // wild count through oppositeSeat; more selected wilds than that fails the
                    // check.
                    int allowedWild = oppositeSeat(owningMeld.getWildCount());
                    checkWild = hearts.size() > allowedWild;

                    // The pile can be taken only if the first natural card has the discard's rank.
                    // With no naturals selected, only wild cards are matched against an existing
                    // meld.
                    if (aces.size() > 0 && discardedCard.getRank() != aces.get(0).getRank()) {
                        checkAce = false;
                    } else {
                        checkAce = true;
                    }
                    if (threeOfHearts.size() > 0) {
                        checkAce = false;
                    }
                    // At most 3 wild cards may be used in one meld, whatever the per-meld
                    // allowance says.
                    checkHeart = checkAce && !checkWild && hearts.size() <= 3;
                } else {
                    // A new meld may hold at most one more wild than naturals, counting the
                    // discard as a natural. For example, 2 naturals plus the discard allow up to 3
                    // wilds.
                    checkWild = hearts.size() > aces.size() + 1;
                    // A new meld needs at least 3 cards once the discard is added, and may not
                    // include threes.
                    if (hearts.size() + aces.size() + 1 < 3 || threeOfHearts.size() > 0) {
                        checkAce = false;
                    } else if (aces.size() > 0 && discardedCard.getRank() == aces.get(0).getRank()) {
                        checkAce = true;
                    }
                    checkHeart = checkAce && !checkWild && hearts.size() <= 3;
                }
                if (discardedCard.getRank() != 3) {
                    if (checkHeart) {
                        pendingCards.add(discardedCard);
                        meldedCards.addAll(discardedCards);
                        discardedCards.remove(discardedCard);
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        // The discard is appended before melding so it goes into the same group as
                        // the selection.
                        addCardToMeld(0, pendingCards, null);
                        if (meldStage == 2) {
                            goingOutPending = true;
                        } else {
                            isDrawing = true;
                        }
                        isAnimating = true;
                        discardPile.clear();
                    } else if (checkWild || hearts.size() > 3) {
                        showNotification("Every meld Only Cantains 3 WildCards");
                    } else {
                        showNotification("Card not match with meld");
                    }
                }
            } else if (discardPile.size() > 0 && pendingCards.size() > 1) {
                // Frozen-pile path: the discard's rank must match the last two selected cards.
                // pendingCards was sorted by sortByRank2 above, so these are the two
                // highest-ordered cards in that sort.
                MeldCardView discards = pendingCards.get(pendingCards.size() - 1);
                MeldCardView discards1 = pendingCards.get(pendingCards.size() - 2);
                CardPileView owningMeld = findMatchingMeld(discards);
                boolean checkWild = false;
                if (owningMeld != null) {
                    int allowedWild = oppositeSeat(owningMeld.getWildCount());
                    checkWild = hearts.size() > allowedWild;
                } else {
                    checkWild = hearts.size() > aces.size() + 1;
                }
                if (discardedCard.getRank() != 3) {
                    if (discardedCard.getRank() == discards.getRank() && discards.getRank() == discards1.getRank() && !checkWild && hearts.size() <= 3) {
                        pendingCards.add(discardedCard);
                        meldedCards.addAll(discardedCards);
                        discardedCards.remove(discardedCard);
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, pendingCards, null);
                        if (meldStage == 2) {
                            goingOutPending = true;
                        } else {
                            isDrawing = true;
                        }
                        isAnimating = true;
                        // Taking the pile by this route closes the open-deck state, so the next
                        // take goes through the stricter rules again.
                        deckOpen = false;
                        discardPile.clear();
                    } else {
                        if (meldStage == 1) {
                            showNotification("The pile is frozen for a team which has not melded yet. You can take it only by melding with 2 natural cards.");
                        } else {
                            showNotification("The pile is frozen, you can only take it by melding with 2 natural cards");
                        }
                    }
                }
            } else {
                if (!deckOpen && meldStage != 1 && !isDebugMode) {
                    showNotification("Select at least 3 cards to make a new meld");
                } else if (meldStage == 1) {
                    showNotification("The pile is frozen for a team which has not melded yet. You can take it only by melding with 2 natural cards.");
                } else {
                    showNotification("The pile is frozen, you can only take it by melding with 2 natural cards");
                }
            }
        } else if (pendingCards.size() > 0) {

            // True only when every selected card is a non-wild three, in the same order as the
            // list built above.
            if (pendingCards.equals(threeOfHearts)) {

                // Threes can be melded only when they make up the whole hand, or the whole hand
                // but one card (the final discard).
                if (threeOfHearts.size() + 1 == bottomHand.size() || threeOfHearts.size() == bottomHand.size()) {
                    // Going out with threes needs at least requiredCanastas completed canastas, at
                    // least 3 threes, and an unblocked pile.
                    if (completedCanastaCount >= requiredCanastas && threeOfHearts.size() >= 3 && !isPileBlocked(null)) {
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, threeOfHearts, null);
                        z = 1;

                    }
                }


                if (z == 0) {
                    showNotification("Black threes can only be melded as the last meld when going out");
                }

            } else if (aces.size() <= 0 && threeOfHearts.size() <= 0 && pendingCards.size() > 0) {
                if (canMeldWild) {
                    if (hearts.size() < 3 || isPileBlocked(null)) {
                        showNotification("Select at least 3 cards to make a new meld");
                    } else {
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, pendingCards, null);
                    }
                } else {
                    // With the wild-meld rule off, the selection is dropped into extraCards and
                    // the player is sent on to discard.
                    if (hearts.size() > 3) {
                        showNotification("You Can Only Select 3 Wildcards");
                    } else if (hearts.size() < 3 && meld == null) {
                        showNotification("Joker\u2019s canasta rule is off!");
                    } else if (meld != null) {
                        showNotification("Every meld Only Cantains 3 WildCards");
                    } else {
                        showNotification("Joker\u2019s canasta rule is off!");
                    }
                    extraCards.addAll(pendingCards);
                    pendingCards.clear();
                    chooseDiscard();
                }
            } else if (!isPileBlocked(null)) {
                MeldCardView lastOfPending = pendingCards.get(pendingCards.size() - 1);
                CardPileView matching = findMatchingMeld(lastOfPending);
                if (matching == null || lastOfPending.getRank() == 3) {
                    // A new meld must be natural-led and hold at least as many naturals as wilds.
                    // Two naturals with three or more wilds are refused.
                    if (lastOfPending.getRank() != 3 && aces.size() >= hearts.size()) {
                        if (aces.size() == 2 && hearts.size() > 2) {
                            showNotification("A meld cannot have more wild cards than naturals");
                        } else if (pendingCards.size() >= 3) {
                            if (GameUtils.isDebug) {
                                Log.d(logTag, "ClickForMeld: ");
                            }
                            addCardToMeld(0, pendingCards, null);
                        } else {
                            showNotification("Select at least 3 cards to make a new meld");
                        }
                    } else {
                        showNotification("Invalid Meld");
                    }
                } else if (hearts.size() >= 0 && hearts.size() <= oppositeSeat(matching.getWildCount()) && hearts.size() <= 3) {
                    if (GameUtils.isDebug) {
                        Log.d(logTag, "ClickForMeld: ");
                    }
                    addCardToMeld(0, pendingCards, null);
                } else if (hearts.size() < 0) {
                    if (GameUtils.isDebug) {
                        Log.d(logTag, "ClickForMeld: ");

                    }
                    addCardToMeld(0, pendingCards, null);
                } else {
                    showNotification("Every meld Only Cantains 3 WildCards");
                }
            }
        } else {
            showNotification("Select any Card");
        }
    }

    public void playRobotTurn(int type, final ArrayList<MeldCardView> oppCards, final int oppIndex) {
        if (type == 2) {

            ArrayList<MeldCardView> remainingMeld = findRobotMeld(oppCards);

            if (GameUtils.isDebug)
                Log.d(GameUtils.gdTag, "RobotRemainingMeld:  (Count == 2)  --->   " + remainingMeld);

            // The robot melds early only while the deck is closed, or while the stock is still
            // below 80% of its initial size.
            if (remainingMeld != null && ((deckOpen && deckCards.size() < getInitialStockSize() * 0.8F) || !deckOpen)) {

                if (playerCount == 2) {

                    // Lower ranks and short hands make an immediate meld less likely.
                    int bound = oppCards.size() < gameState2 + 11 || remainingMeld.get(0).getRank() <= 8
                            ? (remainingMeld.get(0).getRank() < 10 && remainingMeld.size() < 4 ? 5 : 3) : 2;
                    boolean isMeld = new Random().nextInt(bound) == 0;

                    // The hand-size limit is loosened by 1.5x while the human holds more than 5
                    // cards and no canasta is complete.
                    float standard = bottomHand.size() > 5 && completedCanastaCount <= 0 ? 1.5F : 1.0F;

                    boolean isLimitExceed = oppCards.size() >= (gameState2 + 11) * standard;

                    if (deckCards.size() > 5 && !isLimitExceed
                            && (oppCards.size() - countWildCards(oppCards) - remainingMeld.size() <= 4
                            || remainingMeld.get(0).getRank() != 14 && !isMeld)) {
                        ArrayList<MeldCardView> removedCards = findCardsToAddToMelds(oppCards, oppIndex);
                        meldCardsSequentially(oppIndex, removedCards, oppCards);
                    } else {
                        addCardToMeld(oppIndex, remainingMeld, null);
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    // After laying a meld the robot replays the same turn type 850
                                    // ms later, so several melds are laid one at a time. With no
                                    // uiHandler, the chain ends here.
                                    playRobotTurn(type, oppCards, oppIndex);
                                }
                            }, 850L);
                        }
                    }

                } else {
                    int t = 6;

                    // With more than two players there is no random chance: the robot holds back
                    // only when at most 6 non-wild, non-meld cards would remain.
                    if (oppCards.size() - countWildCards(oppCards) - remainingMeld.size() <= t && deckCards.size() > 6) {
                        ArrayList<MeldCardView> removedCards = findCardsToAddToMelds(oppCards, oppIndex);

                        meldCardsSequentially(oppIndex, removedCards, oppCards);

                    } else {

                        addCardToMeld(oppIndex, remainingMeld, null);
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    playRobotTurn(type, oppCards, oppIndex);
                                }
                            }, 850L);
                        }
                    }
                }

            } else {

                ArrayList<MeldCardView> removedCards = findCardsToAddToMelds(oppCards, oppIndex);

                if (GameUtils.isDebug)
                    Log.d(GameUtils.gdTag, "RobotRemainingMeld:  CheckRobotCardMatchWithMelds   ---->   " + removedCards);

                meldCardsSequentially(oppIndex, removedCards, oppCards);

            }

        } else {
            if (GameUtils.isDebug)
                Log.d(GameUtils.gdTag, "RobotRemainingMeld:   is not melded");

            // Not melded yet: pick a card and throw it after a delay.
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        MeldCardView card = buildMeldPlan(oppIndex, oppCards,
                                oppIndex == 2 ? ownMelds : oppMelds);
                        animateThrow(oppIndex, card);
                    }
                }, (long) (GamePreferences.getFloatScore() * 1300.0F));
        }
    }

    ArrayList<MeldCardView> findRobotMeld(ArrayList<MeldCardView> oppCards) {
        ArrayList<MeldCardView> remainingMeld = findCanastaGroup(oppCards);
        if (remainingMeld == null) {
            return null;
        }
        ArrayList<MeldCardView> cardsLeftAfterMeld = new ArrayList<>(oppCards);
        cardsLeftAfterMeld.removeAll(remainingMeld);
        // A meld is refused when no other three of a kind remains and too few non-wild cards would
        // be left: under 6 with two players, under 4 otherwise.
        if (!hasThreeOfAKind(cardsLeftAfterMeld) && oppCards.size() - countWildCards(oppCards) - remainingMeld.size() < (playerCount == 2 ? 6 : 4)) {
            return null;
        }
        return remainingMeld;
    }

    void updateScores() {

        int bottomHandScore = sumPoints(bottomHand);
        // The top hand is scored with the bottom hand, and the left and right hands together, so
        // this splits the table into two partnerships.
        int ownMeldScore = sumPoints(topHand) + bottomHandScore;

        int leftHandScore = sumPoints(leftHand) + sumPoints(rightHand);

        // Cards left in hand count against the team.
        if (ownMeldScore > 0) {
            // Cards left in hand are always taken as a penalty; a total of 0 stays 0.
            ownMeldScore = -ownMeldScore;
        }

        if (leftHandScore > 0) {
            leftHandScore = -leftHandScore;
        }

        int pointsT = canEndRound ? 100 : 0;
        int pointsO = canGoOut ? 100 : 0;

        int redThree = 0, redThreeOpp = 0;
        int canasta = 0;
        int canastaOpp = 0;
        int PointsThree = 0;
        int PointsThreeOpp = 0;


        if (ownMelds.size() > 0) {
            CardPileView meldB = ownMelds.get(0);
            int cardsSizeB = meldB.getCards().size();
            // A first meld led by a red three is scored as a red-three bonus: 100 per card, or 200
            // per card when there are four, e.g. 4 x 200 = 800. Before the team has melded, and
            // unless canEndRound is set, it becomes a penalty.
            if (meldB.getCards().get(0).getProperty() == CardType.RedThree) {
                int pointeB = cardsSizeB == 4 ? 200 : 100;
                redThree = meldStage != 1 || canEndRound ? cardsSizeB * pointeB : -(cardsSizeB * pointeB);
            }
            for (int q = 0; q < ownMelds.size(); q++) {
                CardPileView meldd = ownMelds.get(q);
                if (meldd.getCards().size() >= 7) {

                    // A canasta whose first and last cards share a rank scores 500. Otherwise it
                    // scores 300, unless canMeldWild is set and it ends in a wild card, which also
                    // scores 500.
                    if (meldd.getCards().get(0).getRank() == meldd.getCards().get(meldd.getCards().size() - 1).getRank() || canMeldWild && meldd.getCards().get(meldd.getCards().size() - 1).getProperty() == CardType.WildCard) {
                        canasta = canasta + 500;
                    } else {
                        PointsThree = PointsThree + 300;
                    }
                }

            }

        }

        if (oppMelds.size() > 0) {
            CardPileView meldO = oppMelds.get(0);
            int cardsSizeO = meldO.getCards().size();
            if (meldO.getCards().get(0).getProperty() == CardType.RedThree) {
                int pointeO = cardsSizeO == 4 ? 200 : 100;
                // The opponent side's red-three sign depends on rightSortMode and canGoOut, in the
                // same way the own side's depends on meldStage and canEndRound.
                redThreeOpp = rightSortMode != 1 || canGoOut ? cardsSizeO * pointeO : -(cardsSizeO * pointeO);
            }

            for (int v = 0; v < oppMelds.size(); v++) {
                CardPileView meldOppo = oppMelds.get(v);
                if (meldOppo.getCards().size() >= 7) {

                    if (meldOppo.getCards().get(0).getRank() == meldOppo.getCards().get(meldOppo.getCards().size() - 1).getRank() || canMeldWild && meldOppo.getCards().get(meldOppo.getCards().size() - 1).getProperty() == CardType.WildCard) {
                        canastaOpp = canastaOpp + 500;
                    } else {
                        PointsThreeOpp = PointsThreeOpp + 300;
                    }
                }

            }

        }

        int scoreBottom = pointsT + canasta + PointsThree + ownMeldScore + redThree + bottomScore;
        int scoreOp = pointsO + canastaOpp + PointsThreeOpp + bottomScore2 + leftHandScore + redThreeOpp;

        // Round scores add to running totals that persist across rounds. Each call adds one
        // PointList row; the pairs follow the order bottom team then opponents, and the last two
        // pairs are the round and running totals.
        bottomMeld += scoreBottom;
        oppTotalPoints += scoreOp;

        setMaxScoreLabel(bottomMeld, (TextView) findViewById(R.id.tvMeldPointValueTheirTotal));

        setMaxScoreLabel(oppTotalPoints, (TextView) findViewById(R.id.tvMeldPointValueOppTotal));


        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText(GameUtils.formatAmount(bottomMeld, true) + "/");

        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText(GameUtils.formatAmount(oppTotalPoints, true) + "/");

        PointList pointList = new PointList();
        pointList.addPair(pointsT, pointsO);
        pointList.addPair(canasta, canastaOpp);
        pointList.addPair(PointsThree, PointsThreeOpp);
        pointList.addPair(bottomScore, bottomScore2);
        pointList.addPair(ownMeldScore, leftHandScore);
        pointList.addPair(redThree, redThreeOpp);
        pointList.addPair(scoreBottom, scoreOp);
        pointList.addPair(bottomMeld, oppTotalPoints);
        players.add(pointList);
    }

    void animateCardToPile(final MeldCardView card) {

        int[] location = new int[]{0, 0};
        findViewById(R.id.ivopendeck).getLocationInWindow(location);
        // Center the scaled card on the open deck slot.
        float targetX = location[0] - (cardWidth - cardWidth * cardScale) / 2.0f;
        float targetY = location[1] - (cardHeight - cardHeight * cardScale) / 2.0f;

        discardedCards.add(card);
        // The card becomes clickable from the discard pile at once, before its animation ends.
        discardedCards.get(discardedCards.size() - 1).setOnClickListener(this.cardClickListener);

        card.bringToFront();
        ObjectAnimator ObjectAnimatorX = ObjectAnimator.ofFloat(card, View.X, targetX);
        ObjectAnimator ObjectAnimatorY = ObjectAnimator.ofFloat(card, View.Y, targetY);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

        ObjectAnimator objectAnimatorFilp = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, 0);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(300);

        float gap = (cardHeight * cardScale) / 3;
        // Placing a zero-point or wild card sets deckOpen; the card is shifted by a third of the
        // scaled height and turned 90 degrees.
        if (card.getPoint() == 0 || card.getProperty() == CardType.WildCard) {

            // Zero-point and wild cards lie sideways across the pile.
            deckOpen = true;

            ObjectAnimator ObjectAnimatorX2 = ObjectAnimator.ofFloat(card, View.X, targetX + gap);
            ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);
            set.playTogether(ObjectAnimatorX2, ObjectAnimatorY, scaleX, scaleY, rotate, objectAnimatorFilp);

        } else {
            set.playTogether(ObjectAnimatorX, ObjectAnimatorY, scaleX, scaleY, objectAnimatorFilp);
        }

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationScheduler != null) {
                    // The face is rebound halfway through the 300 ms flip, so the image changes
                    // while the card is edge-on.
                    animationScheduler.postDelayedOrQueue(() -> card.bindCardImages(), 150);
                }

            }

        });


        set.start();
    }
}
