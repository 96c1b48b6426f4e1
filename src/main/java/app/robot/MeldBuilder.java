/*
 * Plans and plays a robot's additions to table melds, one animated step at a time. The constructor
 * works on a private copy of the cards, pulls out the wilds and sorts the table melds of exactly
 * six, five or four cards into buckets. playTurn first lays new melds made of a natural pair plus
 * a wild. It then either runs all three planners and plays the queued card-to-meld pairs one by
 * one, or hands the turn back to the game; planNext plays only the first planner that succeeds.
 * Each play updates both the private copy and the game's hand list.
 */
package app.robot;

import com.dorlario.cardsclub.PlayingCanasta;

import java.util.ArrayList;

import cards.MeldCardView;
import cards.CardPileView;
import cards.CardType;
import utility.SoundManager;

public class MeldBuilder {

    private final PlayingCanasta game;
    private final int playerIndex;
    /**
     * ownCards is a copy of the given hand with the wilds removed by categorizeMelds, and
     * wildCards shrinks as plans and pair melds use wilds up; melds is the caller's list itself,
     * not a copy.
     */
    private final ArrayList<MeldCardView> ownCards, wildCards;
    private final ArrayList<CardPileView> melds;

    /**
     * The buckets are built once, and each planner removes melds from its bucket as it finishes
     * with them, so a later call moves on to the next meld; pendingPlays is consumed from its head
     * by playNextPlan.
     */
    private ArrayList<CardPileView> sixMelds, fiveMelds, fourMelds;
    private ArrayList<CardMeldPair> pendingPlays;

    public MeldBuilder(PlayingCanasta game, int playerIndex, ArrayList<MeldCardView> ownCards, ArrayList<CardPileView> melds) {
        this.game = game;
        this.playerIndex = playerIndex;
        this.melds = melds;

        this.ownCards = new ArrayList<>();
        this.ownCards.addAll(ownCards);

        wildCards = collectWildCards();
        categorizeMelds();
    }

    /**
     * Runs every planner whatever it returns, so plays queued before an early return are still
     * played, then starts working through the queue.
     */
    private void executePlans() {
        planSixCardMelds();
        planFiveCardMelds();
        planFourCardMelds();
        playNextPlan();
    }

    /**
     * Reads only the second card, so the list must hold at least two cards; true when no meld's
     * getExtraPoints equals that card's rank.
     */
    private boolean isRankNotOnTable(ArrayList<MeldCardView> cards) {
        for (int i = 0; i < melds.size(); i++) {
            if (melds.get(i).getExtraPoints() == cards.get(1).getRank()) {
                return false;
            }
        }
        return true;
    }

    private ArrayList<MeldCardView> collectWildCards() {
        ArrayList<MeldCardView> cards = new ArrayList<>();
        for (MeldCardView c : ownCards) {
            if (c.getProperty() == CardType.WildCard) {
                cards.add(c);
            }
        }
        return cards;
    }

    // Finds a pair whose rank is not melded yet and completes it with a wild card
    private ArrayList<MeldCardView> findPairWithWild() {
        ArrayList<MeldCardView> group = new ArrayList<>();
        MeldCardView previous = null;

        for (int i = 0; i < ownCards.size(); i++) {
            if (i == 0) {
                previous = ownCards.get(i);
                group.add(previous);
            } else {
                MeldCardView current = ownCards.get(i);
                if (previous.getRank() == current.getRank()) {
                    group.add(current);
                } else {
                    // Needs more than four natural cards and at least two wilds, so one wild is
                    // left behind. Example: ranks 4,6,6,9,11 with two wilds and no meld of 6: when
                    // the 9 arrives, the 6 pair is taken out and returned with one wild. A run of
                    // three or more never has size 2 here and is skipped.
                    if (group.size() == 2 && ownCards.size() > 4 && wildCards.size() > 1) {
                        if (isRankNotOnTable(group) && group.get(0).getRank() != 3) {
                            // Returning right after removeAll keeps the loop from indexing the
                            // shortened list.
                            ownCards.removeAll(group);
                            group.add(wildCards.get(0));
                            wildCards.remove(0);
                            return group;
                        }
                    }
                    group.clear();
                    previous = ownCards.get(i);
                    group.add(previous);
                }
            }
        }

        // The last run has no rank change after it, so it is tested here; this path puts the wild
        // in front of the pair.
        if (group.size() == 2 && wildCards.size() > 1 && ownCards.size() > 4) {
            if (isRankNotOnTable(group) && group.get(0).getRank() != 3) {
                ownCards.removeAll(group);
                group.add(0, wildCards.get(0));
                wildCards.remove(0);
                return group;
            }
        }

        return null;
    }

    /**
     * ownCards must be sorted because findPairWithWild groups it by rank, and wilds are removed so
     * that only natural cards form pairs. Melds outside four to six cards go into no bucket.
     */
    private void categorizeMelds() {
        sixMelds = new ArrayList<>();
        fiveMelds = new ArrayList<>();
        fourMelds = new ArrayList<>();
        pendingPlays = new ArrayList<>();

        game.sortByRank2(ownCards);
        ownCards.removeAll(wildCards);

        for (int i = 0; i < melds.size(); i++) {
            if (melds.get(i).getCards().size() == 6) {
                sixMelds.add(melds.get(i));
            } else if (melds.get(i).getCards().size() == 5) {
                fiveMelds.add(melds.get(i));
            } else if (melds.get(i).getCards().size() == 4) {
                fourMelds.add(melds.get(i));
            }
        }
    }

    /**
     * A wild-free meld that is not of rank 3 gets three wilds queued, reaching seven cards, and a
     * meld with one wild gets two. Every step needs two or more natural cards and two or more
     * wilds, so the last wild is never queued. Only the wild-free branch sets hasPlan. Example:
     * four wilds pass all three checks and leave one; three wilds return false after two plays are
     * queued.
     */
    private boolean planFourCardMelds() {
        boolean hasPlan = false;

        if (fourMelds.size() > 0) {
            game.sortFramesByRank(fourMelds);
            CardPileView pile = fourMelds.get(0);

            while (pile != null) {
                int wildCount = pile.getWildCount();
                if (wildCount == 0 && pile.getExtraPoints() != 3) {
                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return hasPlan;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));

                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return hasPlan;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));

                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return hasPlan;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));
                    hasPlan = true;
                } else if (wildCount == 1) {
                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return hasPlan;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));

                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return hasPlan;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));
                }

                // A meld leaves the bucket only once it is fully handled, and melds with two or
                // more wilds are simply passed over.
                fourMelds.remove(0);
                if (fourMelds.size() <= 0) break;
                pile = fourMelds.get(0);
            }
        }
        return hasPlan;
    }

    /**
     * A five-card meld with two wilds gets one more wild, and one with at most one wild gets two,
     * reaching seven; only that second branch sets planned. Melds with more wilds are skipped, and
     * the guards match planFourCardMelds, so one wild is always kept.
     */
    private boolean planFiveCardMelds() {
        boolean planned = false;
        game.sortFramesByRank(fiveMelds);

        if (fiveMelds.size() > 0) {
            CardPileView pile = fiveMelds.get(0);

            while (pile != null) {
                int wildCount = pile.getWildCount();
                if (wildCount == 2) {
                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return planned;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));
                } else if (wildCount <= 1) {
                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return planned;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));

                    if (ownCards.size() < 2 || wildCards.size() <= 1) {
                        return planned;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));
                    planned = true;
                }

                fiveMelds.remove(0);
                if (fiveMelds.size() <= 0) break;
                pile = fiveMelds.get(0);
            }
        }
        return planned;
    }

    /**
     * Searches a copy of the game's hand list, not the wild-free copy, for a card of the meld's
     * rank. Only when none is found does it use a wild, allowed while the meld holds at most two
     * wilds; here the last wild may go. Example: a six-card meld of 8s with no 8 in hand and one
     * wild gets that wild. The loop stops after the first planned meld, so one call queues at most
     * one card.
     */
    private boolean planSixCardMelds() {
        boolean planned = false;

        ArrayList<MeldCardView> hand = new ArrayList<>();
        hand.addAll(getOwnPile());

        game.sortFramesByRank(sixMelds);

        if (sixMelds.size() > 0) {
            CardPileView pile = sixMelds.get(0);

            while (pile != null) {
                MeldCardView matchCard = findCardByRank(hand, pile.getExtraPoints());
                if (matchCard != null) {
                    pendingPlays.add(new CardMeldPair(matchCard, pile));
                    // Taken from the copy now so later planning no longer counts it; the game's
                    // list changes only when the play is made.
                    ownCards.remove(matchCard);
                    planned = true;
                } else if (pile.getWildCount() <= 2) {
                    if (ownCards.size() < 2 || wildCards.size() <= 0) {
                        return planned;
                    }
                    pendingPlays.add(new CardMeldPair(wildCards.get(0), pile));
                    wildCards.remove(wildCards.get(0));
                    planned = true;
                }

                sixMelds.remove(0);
                if (sixMelds.size() <= 0 || planned) break;
                pile = sixMelds.get(0);
            }
        }
        return planned;
    }

    /**
     * Plays the head of the queue: the card goes into its meld and out of both the copy and the
     * game's hand list, and the meld is laid out again. 600 ms later the head is dropped and the
     * next play follows, so the head must stay in place until that callback. With an empty queue,
     * the turn goes back to game.playRobotTurn after 500 ms. The chain moves only through
     * animationScheduler; with none set, it stops here.
     */
    private void playNextPlan() {
        if (pendingPlays.size() > 0) {
            pendingPlays.get(0).getMeld().addCard(pendingPlays.get(0).getCard());
            ownCards.remove(pendingPlays.get(0).getCard());
            getOwnPile().remove(pendingPlays.get(0).getCard());

            SoundManager.getInstance(game.getApplicationContext())
                    .playSound(SoundManager.winnerHandSound);

            if (playerIndex == 2) {
                pendingPlays.get(0).getMeld().layoutTopCards(playerIndex, true, true);
            } else {
                pendingPlays.get(0).getMeld().arrangeBottomCardsWith(playerIndex, true, true);
            }

            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        pendingPlays.remove(pendingPlays.get(0));
                        playNextPlan();
                    }
                }, 600);
            }
        } else {
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        game.playRobotTurn(
                                playerIndex == 2 ? game.meldStage : game.rightSortMode,
                                getOwnPile(),
                                playerIndex
                        );
                    }
                }, 500);
            }
        }
    }

    private MeldCardView findCardByRank(ArrayList<MeldCardView> hand, int rank) {
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getRank() == rank) {
                return hand.get(i);
            }
        }
        return null;
    }

    /**
     * Index 2 maps to topHand, 3 to rightHand and any other index to leftHand.
     */
    private ArrayList<MeldCardView> getOwnPile() {
        if (playerIndex == 2) return game.topHand;
        if (playerIndex == 3) return game.rightHand;
        return game.leftHand;
    }

    /**
     * Tries the six-, five- and four-card planners in that order and plays from the first that
     * reports a plan. Plays queued by an earlier planner that returned false stay at the front of
     * the queue and are played first.
     */
    public boolean planNext() {
        if (planSixCardMelds()) {
            playNextPlan();
            return true;
        }
        if (planFiveCardMelds()) {
            playNextPlan();
            return true;
        }
        if (planFourCardMelds()) {
            playNextPlan();
            return true;
        }
        return false;
    }

    /**
     * Lays one pair-plus-wild meld per call and calls itself again 750 ms later. findPairWithWild
     * uses up cards from the copy, so each round finds a different pair until none is left.
     * compute then picks between running the planners, whose queue ends by handing the turn back,
     * and handing it back directly.
     */
    public void playTurn(boolean compute) {
        ArrayList<MeldCardView> pairCards = findPairWithWild();
        if (pairCards != null) {
            game.addCardToMeld(playerIndex, pairCards, null);

            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        playTurn(compute);
                    }
                }, 750);
            }
        } else if (compute) {
            executePlans();
        } else {
            if (PlayingCanasta.animationScheduler != null) {
                PlayingCanasta.animationScheduler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        game.playRobotTurn(
                                playerIndex == 2 ? game.meldStage : game.rightSortMode,
                                getOwnPile(),
                                playerIndex
                        );
                    }
                }, 500);
            }
        }
    }

    /**
     * True when playerHand is non-empty and the remaining wilds outnumber half its size under
     * integer division. Example: a hand of 5 gives 5 / 2 = 2, so three wilds are needed. The
     * answer depends on how many wilds plans have already used.
     */
    public boolean hasEnoughWilds(ArrayList<MeldCardView> playerHand) {
        if (playerHand.isEmpty() || wildCards.size() <= playerHand.size() / 2) {
            return false;
        }
        return true;
    }
}
