/*
 * Decides and carries out a computer-controlled seat's going-out turn in canasta. One path calls
 * isGoingOutPossible, which groups the hand into match cards and runs the staged
 * planSix→Five→Four→ThreeCardGroups recursion to plan wild cards onto table piles and set
 * canGoOut; performGoingOut then lays the matches down and playOutMoves places the planned wild
 * cards before a final throw or endRound. The other path calls isReadyForGoingOut, which projects
 * the table piles plus the hand into TempMeld objects, scores them and fills tempMelds;
 * performMelds then plays that queue. Every play step is posted through
 * PlayingCanasta.animationScheduler after 650 or 1000 ms, so each step runs after the previous
 * one, and nothing is played when no scheduler exists.
 */
package app.robot;

import android.util.Log;

import cards.MeldCardView;
import cards.CardPileView;
import cards.CardType;

import com.dorlario.cardsclub.PlayingCanasta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utility.GameUtils;
import utility.SoundManager;

/**
 * Holds one seat's hand and table piles for a single planning pass: the size buckets and the wild
 * card list are used up as the planning recursion runs and are only built in the constructor, so
 * each instance plans once.
 */
public class RobotPlayer {
    /**
     * Seat 2 selects the top hand and own melds, 3 the right hand, and any other value the left
     * hand; every seat but 2 uses the opponents' melds.
     */
    private final int seat;
    /**
     * Working copy of the hand; splitGroupsBySize strips the wild cards and extractGoingOutMelds
     * strips match cards and black threes, so after planning it holds only cards that still need a
     * place.
     */
    private final ArrayList<MeldCardView> handCards;
    /**
     * Kept as the same list object the constructor received, not a copy, so changes made to that
     * list outside this class are seen here.
     */
    private final ArrayList<CardPileView> tableGroups;
    /**
     * Wild cards are always taken from the front by the planning stages and removed, so each wild
     * card is planned onto at most one pile.
     */
    private final ArrayList<MeldCardView> wildCards;
    private final PlayingCanasta game;
    /**
     * Table piles bucketed by exact card count; each planning stage removes the head of its bucket
     * once that pile is handled.
     */
    private ArrayList<CardPileView> sixCardGroups;
    private ArrayList<CardPileView> fiveCardGroups;
    private ArrayList<CardPileView> fourCardGroups;
    /**
     * Hand cards that can be laid down: members of an equal-rank run of three or more that is not
     * rank 3, or cards whose rank equals a table pile's getExtraPoints value; rebuilt by
     * extractGoingOutMelds and emptied by performGoingOut.
     */
    private ArrayList<MeldCardView> matchCards;
    /**
     * Black threes found in the hand; performGoingOut lays them down together only when there are
     * three or more.
     */
    private ArrayList<MeldCardView> blackThrees;
    private ArrayList<CardPileView> threeCardGroups;
    /**
     * Queue of wild card to pile assignments made by the planning stages; playOutMoves plays and
     * removes them from the front.
     */
    private ArrayList<CardMeldPair> plannedMoves;
    /**
     * Starts at this side's completed canasta count and gains one for each pile the match scan or
     * the planning would bring to seven cards; planThreeCardGroups compares it with
     * PlayingCanasta.requiredCanastas.
     */
    private int extraMeldCount = 0;
    /**
     * Set by planThreeCardGroups and returned by isGoingOutPossible.
     */
    public boolean canGoOut;
    public boolean readyForGoingOut = false;
    /**
     * Queue for performMelds, filled by isReadyForGoingOut with table melds that receive match
     * cards and with new melds built from pairs and runs in the hand.
     */
    ArrayList<TempMeld> tempMelds = new ArrayList<>();
    /**
     * Projected score from the last isReadyForGoingOut call: red-three bonuses, canasta bonuses,
     * card points and a flat 100 going-out bonus.
     */
    public int goingOutScore = 0;


    /**
     * The hand list is copied but the pile list is kept by reference. collectWildCards must run
     * before splitGroupsBySize, because the second removes exactly the collected wild cards from
     * handCards.
     */
    public RobotPlayer(PlayingCanasta playingCanasta, int seat, ArrayList<MeldCardView> robotCards, ArrayList<CardPileView> robotCardPiles) {
        this.game = playingCanasta;
        this.seat = seat;
        handCards = new ArrayList<>();
        handCards.addAll(robotCards);
        this.tableGroups = robotCardPiles;
        wildCards = new ArrayList<>();
        extraMeldCount = 0;
        extraMeldCount += seat == 2 ? playingCanasta.completedCanastaCount : playingCanasta.oppCompletedCanastaCount;
        readyForGoingOut = false;
        collectWildCards();
        splitGroupsBySize();
    }

    /**
     * Puts non-natural melds before natural ones, since Boolean.compare ranks false below true;
     * Collections.sort is stable, so melds keep their earlier order within each group.
     */
    private void sortByNatural(ArrayList<TempMeld> tempGoingOuts) {
        Collections.sort(tempGoingOuts, new Comparator<TempMeld>() {
            @Override
            public int compare(TempMeld o1, TempMeld o2) {
                return Boolean.compare(o1.isNatural(), o2.isNatural());

            }
        });
    }

    private void collectWildCards() {
        wildCards.clear();
        for (MeldCardView card : handCards) {
            if (card.getProperty() == CardType.WildCard) {
                wildCards.add(card);
            }
        }
    }

    /**
     * Seat 2 plays into game.ownMelds, every other seat into game.oppMelds.
     */
    private ArrayList<CardPileView> getPile() {
        return seat == 2 ? game.ownMelds : game.oppMelds;
    }

    /**
     * Builds matchCards and blackThrees from the sorted hand, then decides whether everything but
     * at most one card can be laid down; on success it removes those cards from handCards, starts
     * the planning chain that sets canGoOut, and returns true. Example with no black threes: after
     * wild cards were stripped the hand is 5,5,5,K,K,9 and a table pile matches K; matchCards
     * holds five cards and the hand six, which is five plus one, so it returns true with the 9
     * left over.
     */
    private boolean extractGoingOutMelds() {

        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "  RobotCards   ----------------->     : " + handCards);
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "  MatchCards   ----------------->     : " + matchCards);

        matchCards = new ArrayList<>();
        ArrayList<MeldCardView> equals = new ArrayList<>();
        blackThrees = new ArrayList<>();
        MeldCardView last = null;

        // Runs are found by comparing each card with the previous one, so detection relies on this
        // sort placing equal ranks side by side.
        game.sortByRank(handCards);

        MeldCardView card;

        for (int card1 = 0; card1 < handCards.size(); card1++) {

            if (handCards.get(card1).getProperty() == CardType.BlackThree)
                blackThrees.add(handCards.get(card1));

            if (card1 == 0) {
                last = handCards.get(card1);
                equals.add(last);
            } else {
                card = handCards.get(card1);

                if (last.getRank() == card.getRank()) {
                    equals.add(card);
                } else {
                    // A run closes on a rank change and qualifies with at least three cards, a
                    // rank other than 3, and a first card not already taken as a table match.
                    if (equals.size() >= 3)
                        if (!matchCards.contains(equals.get(0)) && equals.get(0).getRank() != 3)
                            matchCards.addAll(equals);
                    equals.clear();
                    last = handCards.get(card1);
                    equals.add(last);
                }
            }


            // A non-black-three card whose rank equals a pile's getExtraPoints value can go onto
            // that pile; a six-card pile would then reach seven, so it counts as one more canasta.
            if (handCards.get(card1).getProperty() != CardType.BlackThree) {

                for (int tableCards = 0; tableCards < tableGroups.size(); tableCards++) {

                    if (handCards.get(card1).getRank() == tableGroups.get(tableCards).getExtraPoints()) {

                        if (!matchCards.contains(handCards.get(card1))) {
                            matchCards.add(handCards.get(card1));

                            if (tableGroups.get(tableCards).getCards().size() == 6)
                                extraMeldCount++;
                        }

                    }
                }
            }
        }

        // The loop only closes a run on a rank change, so the final run is checked here.
        if (equals.size() >= 3)
            if (!matchCards.contains(equals.get(0)) && equals.get(0).getRank() != 3)
                matchCards.addAll(equals);

        // Three or more black threes form their own meld, so they are taken out before the count
        // check; if the check fails they are added back, leaving handCards with its content
        // unchanged.
        if (blackThrees.size() >= 3) {
            handCards.removeAll(blackThrees);

            // Passes when the hand is fully matched, or matched with one card left to discard, or
            // when any extra canasta is already counted.
            if (handCards.size() == matchCards.size() || handCards.size() == matchCards.size() + 1 || extraMeldCount > 0) {
                handCards.removeAll(matchCards);

                planSixCardGroups();
                return true;

            } else {
                handCards.addAll(blackThrees);
            }

        } else if (blackThrees.size() == 2) {
            return false;
        } else {


            // With zero or one black three, that card stays in handCards and can be the single
            // card left over.
            if (handCards.size() == matchCards.size() || handCards.size() == matchCards.size() + 1 || extraMeldCount > 0) {
                handCards.removeAll(matchCards);
                planSixCardGroups();
                return true;
            }
        }
        return false;
    }

    /**
     * Only piles of exactly 3 to 6 cards land in a bucket; piles of any other size take no part in
     * planning. plannedMoves is also emptied here.
     */
    private void splitGroupsBySize() {
        sixCardGroups = new ArrayList<>();
        fiveCardGroups = new ArrayList<>();
        fourCardGroups = new ArrayList<>();
        threeCardGroups = new ArrayList<>();

        handCards.removeAll(wildCards);

        plannedMoves = new ArrayList<>();

        for (int meldCard = 0; meldCard < tableGroups.size(); meldCard++) {

            if (tableGroups.get(meldCard).getCards().size() == 6) {
                sixCardGroups.add(tableGroups.get(meldCard));
            } else if (tableGroups.get(meldCard).getCards().size() == 5) {
                fiveCardGroups.add(tableGroups.get(meldCard));
            } else if (tableGroups.get(meldCard).getCards().size() == 4) {
                fourCardGroups.add(tableGroups.get(meldCard));
            } else if (tableGroups.get(meldCard).getCards().size() == 3) {
                threeCardGroups.add(tableGroups.get(meldCard));
            }
        }

    }

    // last planning stage: fills three-card melds, then decides whether the robot may go out
    private void planThreeCardGroups() {

        // In this stage canStartGoingOut turning false means the head pile could not be filled,
        // which ends the recursion and triggers the going-out decision below.
        boolean canStartGoingOut = true;

        boolean needSort = false;


        if (threeCardGroups.size() > 0) {
            sortGroups(threeCardGroups);

            // A three-card pile with no wild card and a rank other than 3 takes two wild cards,
            // reaching five; one with a single wild card takes one; all other piles are skipped.
            int wildCardsOnMeld = threeCardGroups.get(0).getWildCount();
            if (wildCardsOnMeld == 0 && threeCardGroups.get(0).getExtraPoints() != 3) {

                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), threeCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));

                    if (wildCards.size() > 0) {
                        plannedMoves.add(new CardMeldPair(wildCards.get(0), threeCardGroups.get(0)));
                        wildCards.remove(wildCards.get(0));
                        needSort = true;
                    } else
                        canStartGoingOut = false;
                } else
                    canStartGoingOut = false;
            } else if (wildCardsOnMeld == 1) {
                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), threeCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));
                    needSort = true;
                } else
                    canStartGoingOut = false;
            } else
                needSort = true;
        }


        // Going out is refused while both the completed canastas and extraMeldCount are below
        // requiredCanastas; otherwise it is allowed only when at most one leftover card and at
        // most one wild card remain. Example: requiredCanastas 2, one completed, extraMeldCount 2,
        // one card and no wilds left: 2 > 1 but not 2 > 2, and max(1, 0) is 1, so canGoOut becomes
        // true.
        if (threeCardGroups.size() <= 0 || canStartGoingOut == false) {
            int playerCnCahnastaCast = 0;

            if (seat == 2)
                playerCnCahnastaCast = game.completedCanastaCount;
            else playerCnCahnastaCast = game.oppCompletedCanastaCount;

            if (PlayingCanasta.requiredCanastas > playerCnCahnastaCast && PlayingCanasta.requiredCanastas > extraMeldCount) {
                canGoOut = false;
            } else {
                if (Math.max(handCards.size(), wildCards.size()) > 1)
                    canGoOut = false;
                else
                    canGoOut = true;
            }
        }

        // The handled head pile is dropped and the stage repeats; the sort at the top then picks
        // the remaining pile with the fewest wild cards.
        if (needSort) {
            threeCardGroups.remove(threeCardGroups.get(0));
            planThreeCardGroups();
        }
    }

    /**
     * A pile with no wild card and a rank other than 3 needs three wild cards to reach seven and
     * then counts as an extra canasta; a pile with one wild card gets two, reaching six. Wild
     * cards are still planned when too few arrive to finish the pile, and the stage then falls
     * through to planThreeCardGroups with that pile still listed.
     */
    private void planFourCardGroups() {
        boolean canStartGoingOut = true;

        boolean needSort = false;


        if (fourCardGroups.size() > 0) {
            sortGroups(fourCardGroups);

            int wildCardsOnMeld = fourCardGroups.get(0).getWildCount();

            if (wildCardsOnMeld == 0 && fourCardGroups.get(0).getExtraPoints() != 3) {

                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), fourCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));

                    if (wildCards.size() > 0) {
                        plannedMoves.add(new CardMeldPair(wildCards.get(0), fourCardGroups.get(0)));
                        wildCards.remove(wildCards.get(0));
                        if (wildCards.size() > 0) {
                            plannedMoves.add(new CardMeldPair(wildCards.get(0), fourCardGroups.get(0)));
                            wildCards.remove(wildCards.get(0));
                            extraMeldCount++;
                            needSort = true;
                            canStartGoingOut = false;
                        }

                    }

                }

            } else if (wildCardsOnMeld == 1) {
                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), fourCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));

                    if (wildCards.size() > 0) {
                        plannedMoves.add(new CardMeldPair(wildCards.get(0), fourCardGroups.get(0)));
                        wildCards.remove(wildCards.get(0));
                        needSort = true;
                        canStartGoingOut = false;

                    }
                }

            } else {
                needSort = true;
                canStartGoingOut = false;
            }
        }
        // Here canStartGoingOut still true means the head pile was not finished, so control moves
        // to the next stage instead of repeating; a handled pile makes needSort repeat this stage,
        // and the next stage is reached once the bucket is empty.
        if (fourCardGroups.size() <= 0 || canStartGoingOut) {
            planThreeCardGroups();
        }

        if (needSort) {
            fourCardGroups.remove(fourCardGroups.get(0));
            planFourCardGroups();
        }

    }

    /**
     * A pile holding two wild cards gets a third, reaching six; a pile with at most one wild card
     * and a rank other than 3 gets two, reaching seven, and counts as an extra canasta; other
     * piles are skipped.
     */
    private void planFiveCardGroups() {
        boolean canStartGoingOut = true;

        boolean needSort = false;

        if (fiveCardGroups.size() > 0) {
            sortGroups(fiveCardGroups);

            if (fiveCardGroups.get(0).getWildCount() == 2) {
                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), fiveCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));
                    needSort = true;
                    canStartGoingOut = false;
                }
            } else if (fiveCardGroups.get(0).getWildCount() <= 1 && fiveCardGroups.get(0).getExtraPoints() != 3) {
                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), fiveCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));
                    // With only one wild card left, that one move stays planned but the pile is
                    // unfinished, so this stage hands over to planFourCardGroups without removing
                    // the pile.
                    if (wildCards.size() > 0) {
                        plannedMoves.add(new CardMeldPair(wildCards.get(0), fiveCardGroups.get(0)));
                        wildCards.remove(wildCards.get(0));
                        extraMeldCount++;
                        needSort = true;
                        canStartGoingOut = false;
                    }

                }

            } else {
                needSort = true;
                canStartGoingOut = false;
            }
        }
        if (fiveCardGroups.size() <= 0 || canStartGoingOut) {
            planFourCardGroups();

        }

        if (needSort) {
            fiveCardGroups.remove(fiveCardGroups.get(0));
            planFiveCardGroups();
        }

    }

    // first planning stage: tries to turn six-card melds into canastas with wild cards
    private void planSixCardGroups() {
        boolean canStartGoingOut = true;

        boolean needSort = false;


        // One wild card turns the head pile into a seven-card canasta when it holds at most two
        // wilds and is not rank 3. When no wild card is left, control drops to planFiveCardGroups,
        // and each lower stage then has no wild card to place.
        if (sixCardGroups.size() > 0) {
            sortGroups(sixCardGroups);

            if (sixCardGroups.get(0).getWildCount() <= 2 && sixCardGroups.get(0).getExtraPoints() != 3) {
                if (wildCards.size() > 0) {
                    plannedMoves.add(new CardMeldPair(wildCards.get(0), sixCardGroups.get(0)));
                    wildCards.remove(wildCards.get(0));
                    extraMeldCount++;
                    needSort = true;
                    canStartGoingOut = false;
                }
            } else {
                needSort = true;
                canStartGoingOut = false;
            }

        }
        if (sixCardGroups.size() <= 0 || canStartGoingOut) {
            planFiveCardGroups();

        }

        if (needSort) {
            sixCardGroups.remove(sixCardGroups.get(0));
            planSixCardGroups();
        }
    }

    /**
     * Sorts by ascending wild count, so index 0 is the pile with the fewest wild cards; an
     * exception from the sort is only printed.
     */
    private void sortGroups(ArrayList<CardPileView> groups) {
        try {
            Collections.sort(groups, new Comparator<CardPileView>() {
                @Override
                public int compare(CardPileView lhs, CardPileView rhs) {

                    if (lhs.getWildCount() > rhs.getWildCount())
                        return 1;
                    else if (lhs.getWildCount() < rhs.getWildCount())
                        return -1;
                    else return 0;

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The head card joins its pile, leaves both handCards and the given hand list, and the pile is
     * laid out for the seat; 650 ms later the head is removed and the method runs again. Because
     * the head stays queued until that callback, every get(0) in one pass refers to the same move.
     */
    private void playOutMoves(ArrayList<MeldCardView> robotCards) {


        if (plannedMoves.size() > 0) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "ThrowGoingOutCard:     ---->     " + plannedMoves.get(0).getMeld().getExtraPoints() + "         |          " + plannedMoves.get(0).getCard());
            plannedMoves.get(0).getMeld().addCard(plannedMoves.get(0).getCard());
            handCards.remove(plannedMoves.get(0).getCard());
            robotCards.remove(plannedMoves.get(0).getCard());

            SoundManager.getInstance(game.getApplicationContext()).playSound(SoundManager.winnerHandSound);
            if (seat == 2) {
                plannedMoves.get(0).getMeld().layoutTopCards(seat, true, true);
            } else {
                plannedMoves.get(0).getMeld().arrangeBottomCardsWith(seat, true, true);
            }
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        plannedMoves.remove(plannedMoves.get(0));
                        playOutMoves(robotCards);
                    }
                }, 650);
            }

        } else {

            // When the queue is empty, a single leftover hand card or single wild card goes to
            // game.buildMeldPlan, which gets the full seat hand if a hand card is left and the
            // wild card list otherwise, and its result is thrown with animateThrow. In every other
            // case the seat's flag is set, canEndRound for seat 2 and canGoOut otherwise, before
            // endRound.
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (handCards.size() == 1 || wildCards.size() == 1) {
                            MeldCardView robotThrowCard = game.buildMeldPlan(seat, handCards.size() == 1 ? getUserCards() : wildCards, getPile());

                            game.animateThrow(seat, robotThrowCard);

                        } else {
                            if (seat == 2)
                                game.canEndRound = true;
                            else game.canGoOut = true;
                            game.endRound();
                        }

                    }
                }, 1000);
            }

        }
    }

    /**
     * Returns the first run of three or more equal-rank neighbours in matchCards, or null.
     * Example: [K, 5, 5, 5] yields [5, 5, 5] through the check after the loop, while [5, 5, K]
     * yields null, leaving those cards for the one-at-a-time branch of performGoingOut.
     */
    private ArrayList<MeldCardView> findMatchMeld() {
        ArrayList<MeldCardView> goingOutCards = new ArrayList<>();
        MeldCardView lastCard = null;

        for (int card = 0; card < matchCards.size(); card++) {

            if (card == 0) {
                lastCard = matchCards.get(card);
                goingOutCards.add(lastCard);
            } else {
                MeldCardView currentCard = matchCards.get(card);

                if (lastCard.getRank() == currentCard.getRank()) {
                    goingOutCards.add(currentCard);
                } else {
                    if (goingOutCards.size() >= 3)
                        return goingOutCards;
                    goingOutCards.clear();
                    lastCard = matchCards.get(card);
                    goingOutCards.add(lastCard);
                }
            }
        }
        if (goingOutCards.size() >= 3)
            return goingOutCards;

        return null;
    }

    /**
     * Same seat mapping performGoingOut uses: 2 top, 3 right, any other seat left.
     */
    private ArrayList<MeldCardView> getUserCards() {
        if (seat == 2)
            return game.topHand;
        else if (seat == 3)
            return game.rightHand;
        else return game.leftHand;
    }

    /**
     * Plays tempMelds one action per 650 ms tick and calls itself after each action. For the head
     * meld the order is: lay it down if it is new, then add its planned wild cards one per tick,
     * then its match cards one per tick, then drop it. Once the queue is empty, startMeld runs for
     * seat 2 when PlayingCanasta.playerCount is not 2, and displayMelds for the seat's hand
     * otherwise.
     */
    public void performMelds(boolean firstTime) {

        if (tempMelds.size() > 0) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "makeMeldsForGoingOut:     ---->      " + tempMelds.get(0));
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (tempMelds.get(0).isInitNewMeld == false && tempMelds.get(0).getWildCardsForGoingOut().size() > 0) {

                            wildCardLoop:
                            for (int meld = 0; meld < tableGroups.size(); meld++) {

                                // A planned wild card goes onto the table pile whose
                                // getExtraPoints equals the meld's rank and leaves handCards,
                                // wildCards and the seat's hand.
                                if (tableGroups.get(meld).getExtraPoints() == tempMelds.get(0).getRank2()) {

                                    tableGroups.get(meld).addCard(tempMelds.get(0).getWildCardsForGoingOut().get(0));
                                    handCards.remove(tempMelds.get(0).getWildCardsForGoingOut().get(0));
                                    wildCards.remove(tempMelds.get(0).getWildCardsForGoingOut().get(0));
                                    getUserCards().remove(tempMelds.get(0).getWildCardsForGoingOut().get(0));

                                    if (seat == 2)
                                        tableGroups.get(meld).layoutTopCards(seat, true, true);
                                    else
                                        tableGroups.get(meld).arrangeBottomCardsWith(seat, true, true);

                                    break wildCardLoop;
                                }
                            }
                            // The wild card is dropped from the meld's list even if no pile
                            // matched, so the queue keeps advancing.
                            tempMelds.get(0).getWildCardsForGoingOut().remove(0);

                        } else if (tempMelds.get(0).isInitNewMeld) {

                            // The whole card list, including a wild card added when a pair became
                            // a meld, is laid down as one new meld; clearing isInitNewMeld sends
                            // the following ticks to its remaining wild and match cards.
                            game.addCardToMeld(seat, tempMelds.get(0).getCardList(), null);
                            handCards.removeAll(tempMelds.get(0).getCardList());
                            wildCards.removeAll(tempMelds.get(0).getCardList());
                            tempMelds.get(0).setInitNewMeld(false);
                        } else if (tempMelds.get(0).getMatchCards().size() > 0) {
                            game.addCardToMeld(seat, null, tempMelds.get(0).getMatchCards().get(0));
                            handCards.remove(tempMelds.get(0).getMatchCards().get(0));
                            // The match card is removed from the meld's own list and the same card
                            // from the matchCards field in one step.
                            matchCards.remove(tempMelds.get(0).getMatchCards().remove(0));
                        } else {
                            tempMelds.remove(0);
                        }
                        performMelds(firstTime);
                    }
                }, 650);
            }
            // Returning here keeps the hand-back below from running until the scheduled chain has
            // emptied the queue.
            return;


        }

        if (PlayingCanasta.playerCount != 2 && seat == 2) {
            game.startMeld(seat, firstTime);
        } else {
            game.displayMelds(getUserCards(), seat, true);
        }

    }

    /**
     * Sorts in descending order: longer card lists first, and for equal lengths the one whose last
     * card has the higher rank first; two empty lists compare as equal. Example: a 4-card meld
     * comes before a 3-card one, and of two 3-card melds ending in rank 9 and rank 12, the rank-12
     * meld comes first.
     */
    public void sortTempMeldsByValue(ArrayList<TempMeld> tempMeld) {
        Collections.sort(tempMeld, new Comparator<TempMeld>() {
            @Override
            public int compare(TempMeld person1, TempMeld person2) {

                int sort = 0;
                if (person1.getCardList().size() == person2.getCardList().size()) {
                    if (person1.getCardList().size() > 0)
                        sort = Integer.compare(person1.getCardList().get(person1.getCardList().size() - 1).getRank(), person2.getCardList().get(person2.getCardList().size() - 1).getRank());
                } else
                    sort = Integer.compare(person1.getCardList().size(), person2.getCardList().size());

                return sort * -1;
            }
        });
    }

    /**
     * Projection of one meld: cardList holds cards in or joining the meld, while
     * wildCardsForGoingOut holds wild cards only planned for it; getCards2 and getTotalPoints
     * count both, but recalculate, meldRank and wildCardOnFrame see only cardList.
     */
    class TempMeld {
        private int meldPoint;
        /**
         * Rank of the last non-wild card in cardList; keeps its previous value, zero for a new
         * object, when cardList holds only wild cards.
         */
        private int meldRank;
        /**
         * Counts wild cards inside cardList, as opposed to planned ones.
         */
        private int wildCardOnFrame = 0;
        private final ArrayList<MeldCardView> cardList;
        /**
         * True while the meld still has to be laid down as a new meld; performMelds clears it
         * after doing so.
         */
        private boolean isInitNewMeld;
        private final ArrayList<MeldCardView> wildCardsForGoingOut = new ArrayList<>(0);
        private final ArrayList<MeldCardView> matchCardList = new ArrayList<>(0);

        /**
         * Works on its own copy of the list, so adding match cards to a table projection leaves
         * the pile's card list untouched.
         */
        public TempMeld(ArrayList<MeldCardView> matchCards) {
            this.cardList = new ArrayList<>(matchCards);
            recalculate();
        }

        public void addCards(MeldCardView... cards) {
            cardList.addAll(Arrays.asList(cards));
            recalculate();
        }

        /**
         * Match cards join matchCardList, which performMelds plays one by one, and also cardList,
         * so the projected size and rank include them.
         */
        public void addMatchCards(MeldCardView... cards) {
            matchCardList.addAll(Arrays.asList(cards));
            addCards(cards);
        }

        /**
         * Planned wild cards skip recalculate, so meldRank and wildCardOnFrame do not change.
         */
        public void addWildCards(MeldCardView... cards) {
            wildCardsForGoingOut.addAll(Arrays.asList(cards));
        }

        public void setInitNewMeld(boolean initNewMeld) {
            this.isInitNewMeld = initNewMeld;
        }

        public ArrayList<MeldCardView> getCards2() {
            ArrayList<MeldCardView> temp = new ArrayList<>();
            temp.addAll(cardList);
            temp.addAll(wildCardsForGoingOut);
            return temp;
        }

        public ArrayList<MeldCardView> getCardList() {
            return cardList;
        }

        public int getTotalPoints() {
            int point = 0;

            for (int card = 0; card < cardList.size(); card++) {
                point += cardList.get(card).getPoint();
            }
            for (int card = 0; card < wildCardsForGoingOut.size(); card++) {
                point += wildCardsForGoingOut.get(card).getPoint();
            }

            return point;
        }

        public ArrayList<MeldCardView> getMatchCards() {
            return matchCardList;
        }

        public int getRank2() {
            return meldRank;
        }

        public ArrayList<MeldCardView> getWildCardsForGoingOut() {
            return wildCardsForGoingOut;
        }

        /**
         * getWildCardSlots shrinks with each wild card already in the meld while getWildCardCount
         * grows with both kinds, so the test count < slots allows planning only while on-frame
         * plus planned is below 3 minus on-frame. Example: with no wild in the meld three can be
         * planned; with one, only one (count 1 to 2, slots 2); with two, none.
         */
        public int getWildCardCount() {
            return wildCardOnFrame + getWildCardsForGoingOut().size();
        }

        public int getWildCardSlots() {
            return 3 - wildCardOnFrame;
        }

        /**
         * Any card type other than PureCard, not only WildCard, makes the meld non-natural.
         */
        public boolean isNatural() {
            if (wildCardsForGoingOut.size() > 0)
                return false;
            for (int card = 0; card < cardList.size(); card++) {
                if (cardList.get(card).getProperty() != CardType.PureCard)
                    return false;
            }
            return true;
        }

        /**
         * Recomputes rank, point total and on-frame wild count from cardList; called after every
         * change to cardList.
         */
        public void recalculate() {
            meldPoint = 0;
            wildCardOnFrame = 0;

            for (int card = 0; card < cardList.size(); card++) {
                if (!wildCardsForGoingOut.contains(cardList.get(card))) {

                    if (cardList.get(card).getProperty() != CardType.WildCard)
                        meldRank = cardList.get(card).getRank();
                    if (cardList.get(card).getProperty() == CardType.WildCard)
                        wildCardOnFrame++;
                    meldPoint += cardList.get(card).getPoint();
                }
            }
        }


        @Override
        public String toString() {
            return "robotTempGoingOut{" +
                    "  meldPoint=" + meldPoint +
                    ",   meldRank=" + meldRank +
                    ",   wildCardOnFrame=" + wildCardOnFrame +
                    ",   isInitNewMeld=" + isInitNewMeld +
                    ",   cardList=" + cardList +
                    ",   wildCardForGoingOut=" + wildCardsForGoingOut +
                    ",   matchCardList=" + matchCardList +
                    '}';
        }
    }


    /**
     * Must run before performGoingOut, which uses the matchCards, blackThrees and plannedMoves
     * this call leaves behind; canGoOut is only returned when the meld check passes, so a value
     * from an earlier call is ignored otherwise.
     */
    public boolean isGoingOutPossible() {
        boolean goingOut = extractGoingOutMelds();

        if (goingOut)
            return canGoOut;

        else return false;
    }

    /**
     * Lays the hand down one step per 650 ms tick, calling itself after each: every run of three
     * or more from matchCards as a new meld, then the remaining match cards one at a time, then
     * three or more black threes as one meld, and finally playOutMoves with the seat's hand list
     * to place the planned wild cards.
     */
    public void performGoingOut() {
        final ArrayList<MeldCardView> meld = findMatchMeld();

        if (meld != null) {
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        game.addCardToMeld(seat, meld, null);
                        matchCards.removeAll(meld);
                        performGoingOut();
                    }
                }, 650);
            }
        } else if (matchCards.size() > 0) {
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        game.addCardToMeld(seat, null, matchCards.get(0));
                        matchCards.remove(0);
                        performGoingOut();
                    }
                }, 650);
            }
        } else if (blackThrees.size() >= 3) {
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        game.addCardToMeld(seat, blackThrees, null);
                        blackThrees.clear();
                        performGoingOut();
                    }
                }, 650);
            }
        } else {
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (seat == 2) {
                            playOutMoves(game.topHand);
                        } else if (seat == 3) {
                            playOutMoves(game.rightHand);
                        } else {
                            playOutMoves(game.leftHand);
                        }
                    }
                }, 650);
            }
        }
    }

    /**
     * Simulates going out from the seat's full hand using copies of the hand and pile card lists,
     * plans wild cards on the projections, scores the result into goingOutScore and queues the
     * melds to play in tempMelds. The local matchCards and wildCards shadow the fields of the same
     * names, so those fields are not touched here.
     */
    public boolean isReadyForGoingOut() {
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:           ");

        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:        userCards   --->    " + getUserCards());

        tempMelds.clear();
        goingOutScore = 0;

        ArrayList<MeldCardView> remainingCard = new ArrayList<>(getUserCards());
        ArrayList<MeldCardView> matchCards = new ArrayList<>();
        ArrayList<List<MeldCardView>> twoPairMeld = new ArrayList<>();
        ArrayList<List<MeldCardView>> threePairMelds = new ArrayList<>();
        ArrayList<MeldCardView> blackThreeCards = new ArrayList<>();
        ArrayList<MeldCardView> wildCards = new ArrayList<>();

        ArrayList<TempMeld> tempMeldsTmp = new ArrayList<>();

        ArrayList<MeldCardView> equals = new ArrayList<>();

        game.sortByRank(remainingCard);
        int totalCanastaC = 0;

        // score red threes on the table and collect the other table melds
        for (int cTable = 0; cTable < tableGroups.size(); cTable++) {
            // A red-three pile scores 100 per card, or 200 per card when it holds four, so three
            // red threes add 300 and four add 800; these piles get no projection. Every table pile
            // must hold at least one card for get(0).
            if (tableGroups.get(cTable).getCards().get(0).getProperty() == CardType.RedThree) {
                goingOutScore += tableGroups.get(cTable).getCards().size() * (tableGroups.get(cTable).getCards().size() == 4 ? 200 : 100);

                continue;
            }
            tempMeldsTmp.add(new TempMeld(tableGroups.get(cTable).getCards()));
        }

        MeldCardView card;
        MeldCardView last = null;

        // Same run detection as extractGoingOutMelds on the sorted copy: runs of exactly two go to
        // twoPairMeld and runs of three or more to threePairMelds. A card matching a projection's
        // rank is added to it, and that projection is queued once in tempMelds.
        for (int card1 = 0; card1 < remainingCard.size(); card1++) {

            if (remainingCard.get(card1).getProperty() == CardType.BlackThree)
                blackThreeCards.add(remainingCard.get(card1));

            if (remainingCard.get(card1).getProperty() == CardType.WildCard)
                wildCards.add(remainingCard.get(card1));


            if (card1 == 0) {
                last = remainingCard.get(card1);
                equals.add(remainingCard.get(card1));
            } else {
                card = remainingCard.get(card1);

                if (last.getRank() == card.getRank()) {
                    equals.add(remainingCard.get(card1));
                } else {
                    if (equals.size() == 2)
                        twoPairMeld.add(new ArrayList<>(equals));
                    if (equals.size() >= 3)
                        threePairMelds.add(new ArrayList<>(equals));
                    equals.clear();
                    last = remainingCard.get(card1);
                    equals.add(remainingCard.get(card1));
                }
            }


            if (remainingCard.get(card1).getProperty() != CardType.BlackThree) {

                for (int tableCards = 0; tableCards < tempMeldsTmp.size(); tableCards++) {

                    if (remainingCard.get(card1).getRank() == tempMeldsTmp.get(tableCards).getRank2()) {

                        if (!matchCards.contains(remainingCard.get(card1))) {
                            matchCards.add(remainingCard.get(card1));
                            tempMeldsTmp.get(tableCards).addMatchCards(remainingCard.get(card1));

                            if (!tempMelds.contains(tempMeldsTmp.get(tableCards)))
                                tempMelds.add(tempMeldsTmp.get(tableCards));
                        }

                    }
                }
            }
        }

        remainingCard.removeAll(blackThreeCards);

        if (equals.size() == 2)
            twoPairMeld.add(new ArrayList<>(equals));
        if (equals.size() >= 3)
            threePairMelds.add(new ArrayList<>(equals));


        // After these removals remainingCard holds only cards that fit nowhere: no black threes,
        // wild cards, match cards or members of pairs and runs.
        remainingCard.removeAll(wildCards);


        remainingCard.removeAll(matchCards);


        for (int card1 = 0; card1 < twoPairMeld.size(); card1++) {
            remainingCard.removeAll(twoPairMeld.get(card1));
        }

        for (int card1 = 0; card1 < threePairMelds.size(); card1++) {
            remainingCard.removeAll(threePairMelds.get(card1));
        }

        remainingCard.removeAll(wildCards);


        // Wild cards and matched cards are taken back out of pairs and runs, and lists left empty
        // are dropped, so only cards still needing a new meld remain.
        for (int card1 = 0; card1 < twoPairMeld.size(); card1++) {
            twoPairMeld.get(card1).removeAll(wildCards);
            twoPairMeld.get(card1).removeAll(matchCards);
        }


        for (int card1 = 0; card1 < threePairMelds.size(); card1++) {
            threePairMelds.get(card1).removeAll(wildCards);
            threePairMelds.get(card1).removeAll(matchCards);
        }

        for (int ur = twoPairMeld.size() - 1; ur >= 0; ur--) {
            if (twoPairMeld.get(ur).isEmpty()) {
                twoPairMeld.remove(ur);
            }
        }

        for (int ur = threePairMelds.size() - 1; ur >= 0; ur--) {
            if (threePairMelds.get(ur).isEmpty()) {
                threePairMelds.remove(ur);
            }
        }


        // While wild cards last, each pair becomes a new three-card meld with one wild card added;
        // walking backwards keeps remove(ur) from shifting indexes still to be visited. A pair
        // that gets no wild card stays in twoPairMeld.
        for (int ur = twoPairMeld.size() - 1; ur >= 0; ur--) {
            if (wildCards.size() > 0) {
                TempMeld m = new TempMeld((ArrayList<MeldCardView>) twoPairMeld.remove(ur));
                m.addCards(wildCards.remove(0));
                m.setInitNewMeld(true);
                tempMeldsTmp.add(m);
                tempMelds.add(m);
            }

        }

        // Every run of three or more becomes a projection that counts in the score, but a rank-3
        // run is not marked new or queued, so performMelds never lays it down.
        for (int ur = threePairMelds.size() - 1; ur >= 0; ur--) {

            TempMeld m = new TempMeld((ArrayList<MeldCardView>) threePairMelds.remove(ur));
            if (m.getRank2() != 3) {
                m.setInitNewMeld(true);
                tempMelds.add(m);
            }
            tempMeldsTmp.add(m);
        }


        // A pair left without a wild card cannot be melded, so the hand is not ready.
        if (twoPairMeld.size() > 0 || threePairMelds.size() > 0) {
            return false;
        }

        // Longest projections come first, so the wild card loop below fills the melds closest to
        // seven cards before smaller ones.
        sortTempMeldsByValue(tempMeldsTmp);

        game.sortByRank2(wildCards);

        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:           ");

            Log.d(GameUtils.gdTag, "isReadyForGoingOut:           ");
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   robotCards     ---->     " + remainingCard);
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   matchCards     ---->     " + matchCards);
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   twoPairMeld     ---->     " + twoPairMeld);
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   threePairMelds     ---->     " + threePairMelds);
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   blackThreeCards     ---->     " + blackThreeCards);
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   wildCards     ---->     " + wildCards);
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:   totalCanasta     ---->     " + totalCanastaC);
        }


        // add wild cards to melds that still have room for them
        for (int card1 = 0; card1 < tempMeldsTmp.size(); card1++) {
            // A six-card meld gets one wild card, five-card and four-card melds as many as the
            // slot rule allows, and a three-card meld two if it has none or one if it has one;
            // rank-3 melds of four or three cards get none. The checks run in the order 6, 5, 4, 3
            // within one pass, so a meld grown by one check is never topped up by a later one.
            if (tempMeldsTmp.get(card1).getCards2().size() == 6) {
                if (tempMeldsTmp.get(card1).getWildCardCount() < tempMeldsTmp.get(card1).getWildCardSlots() && wildCards.size() > 0) {
                    tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                }
            }
            if (tempMeldsTmp.get(card1).getCards2().size() == 5) {
                while (wildCards.size() > 0) {
                    if (tempMeldsTmp.get(card1).getWildCardCount() < tempMeldsTmp.get(card1).getWildCardSlots()) {
                        tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                    } else break;
                }
            }
            if (tempMeldsTmp.get(card1).getCards2().size() == 4 && tempMeldsTmp.get(card1).getRank2() != 3) {
                while (wildCards.size() > 0) {
                    if (tempMeldsTmp.get(card1).getWildCardCount() < tempMeldsTmp.get(card1).getWildCardSlots()) {
                        tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                    } else break;
                }
            }
            if (tempMeldsTmp.get(card1).getCards2().size() == 3 && tempMeldsTmp.get(card1).getRank2() != 3) {
                if (tempMeldsTmp.get(card1).getWildCardCount() == 0) {
                    if (wildCards.size() > 0) {

                        tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                        if (wildCards.size() > 0) {
                            tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                        }
                    }
                } else if (tempMeldsTmp.get(card1).getWildCardCount() == 1) {
                    if (wildCards.size() > 0) {
                        tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                    }
                }
            }
        }

        if (wildCards.size() > 0) {
            // put leftover wild cards on mixed canastas, up to three wild cards each

            sortByNatural(tempMeldsTmp);

            for (int card1 = 0; card1 < tempMeldsTmp.size(); card1++) {
                // Natural canastas are skipped so they keep the 500 bonus counted below instead of
                // 300.
                if (tempMeldsTmp.get(card1).getCards2().size() >= 7 && !tempMeldsTmp.get(card1).isNatural()) {
                    while (wildCards.size() > 0) {
                        if (tempMeldsTmp.get(card1).getWildCardCount() < 3) {
                            tempMeldsTmp.get(card1).addWildCards(wildCards.remove(0));
                        } else break;
                    }
                }
            }

        }


        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:           ");
        int totalPoint = 0;
        totalCanastaC = 0;


        // Each projection of seven or more adds 500 if natural or 300 otherwise and counts as a
        // canasta; every projection adds its card points, which include cards already on the
        // table. totalPoint collects only card points, without bonuses.
        for (int card1 = 0; card1 < tempMeldsTmp.size(); card1++) {
            if (tempMeldsTmp.get(card1).getCards2().size() >= 7) {
                goingOutScore += tempMeldsTmp.get(card1).isNatural() ? 500 : 300;
                totalCanastaC++;
            }
            goingOutScore += tempMeldsTmp.get(card1).getTotalPoints();
            totalPoint += tempMeldsTmp.get(card1).getTotalPoints();
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "isReadyForGoingOut:      " + card1 + "   --->   " + tempMeldsTmp.get(card1).toString());

        }

        if (blackThreeCards.size() >= 3) {
            goingOutScore += game.sumPoints(blackThreeCards);
            totalPoint += game.sumPoints(blackThreeCards);
        }

        // This 100 goes into goingOutScore only, not into totalPoint used for the threshold test.
        goingOutScore += 100;

        // Leftover cards are the unplaced hand cards plus unused wild cards; black threes are
        // checked separately.
        int remainingCardCount = remainingCard.size() + wildCards.size();

        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:       remainingCard:-  " + remainingCard + "            |            remainingWildCard:-  " + wildCards + "            |            totalCanasta:-  " + totalCanastaC + "            |            blackThreeCards:-  " + blackThreeCards);

        // Ready needs card points of at least the seat's threshold (canastaCountA for seat 2,
        // canastaCountB otherwise), at least requiredCanastas canastas, at most one leftover card,
        // and black threes that are none, three or more, or a single one with nothing else left.
        // Example: one black three plus a leftover 9 fails, since a lone black three needs
        // remainingCardCount 0; two black threes always fail.
        readyForGoingOut = totalPoint >= (seat == 2 ? game.canastaCountA : game.canastaCountB) && totalCanastaC >= PlayingCanasta.requiredCanastas && (blackThreeCards.size() >= 3 || (blackThreeCards.size() == 0) || (blackThreeCards.size() == 1 && remainingCardCount == 0)) && remainingCardCount <= 1;
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:          ---->     " + readyForGoingOut);
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "isReadyForGoingOut:           ");
        return readyForGoingOut;

    }

}
