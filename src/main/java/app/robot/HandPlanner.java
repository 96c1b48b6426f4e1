/*
 * Sorts a robot player's cards into rank groups that drive its discard and meld choices. The
 * constructor copies the hand and meld list. organizeHand then splits the hand into threes, wilds,
 * pairs, triples and meld-matching discard candidates. sortCardsToThrow must run after it, because
 * it prunes and orders the list that organizeHand builds. Afterwards hand holds only ungrouped
 * single cards, and the getters return the head of a group or null when it is empty.
 */
package app.robot;

import android.util.Log;

import com.dorlario.cardsclub.PlayingCanasta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import cards.MeldCardView;
import cards.CardPileView;
import cards.CardType;
import utility.GameUtils;

public class HandPlanner {

    private final PlayingCanasta game;
    private final int playerIndex;

    public ArrayList<MeldCardView> hand, threes, wilds, pairs, discards;
    ArrayList<MeldCardView> triples;
    /**
     * melds is a private copy of the list passed in, so the size sort in orderByMelds never
     * reorders the caller's list; sideMelds is the game's own list, chosen by getPileMelds.
     */
    public ArrayList<CardPileView> melds, sideMelds;

    public HandPlanner(PlayingCanasta game, int playerIndex, ArrayList<MeldCardView> dealtCards, ArrayList<CardPileView> melds) {
        this.game = game;
        this.playerIndex = playerIndex;
        this.hand = new ArrayList<>();
        this.melds = new ArrayList<>(melds);
        hand.addAll(dealtCards);

        organizeHand();
        sortCardsToThrow();
        sideMelds = getPileMelds();
    }

    /**
     * Collects the cards whose rank equals some meld's getExtraPoints value, grouped meld by meld
     * from the fewest cards to the most, so cards that grow short melds come first. A card is
     * added once per matching meld, so two melds with the same value list it twice.
     */
    private ArrayList<MeldCardView> orderByMelds(ArrayList<MeldCardView> playerHand) {
        ArrayList<MeldCardView> result = new ArrayList<>();
        Collections.sort(melds, new Comparator<CardPileView>() {
            @Override
            public int compare(CardPileView h1, CardPileView h2) {
                return Integer.compare(h1.getCards().size(), h2.getCards().size());
            }
        });
        for (int i = 0; i < melds.size(); i++) {
            for (int j = 0; j < playerHand.size(); j++) {
                if (melds.get(i).getExtraPoints() == playerHand.get(j).getRank()) {
                    result.add(playerHand.get(j));
                }
            }
        }
        return result;
    }

    // Splits the sorted hand into threes, wilds, pairs, triples and cards matching existing melds
    private void organizeHand() {
        threes = new ArrayList<>();
        wilds = new ArrayList<>();
        pairs = new ArrayList<>();
        triples = new ArrayList<>();
        discards = new ArrayList<>();

        game.sortByRank(hand);

        ArrayList<MeldCardView> group = new ArrayList<>();
        MeldCardView previous = null;

        // Rank-3 cards and wilds are noted here but still take part in the grouping; they are
        // stripped from pairs and triples afterwards. Example: sorted ranks 5,5,5,7,7,9 close the
        // 5 run into triples when the 7 arrives and the 7 run into pairs when the 9 arrives, and
        // the lone 9 joins no group.
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getRank() == 3) threes.add(hand.get(i));
            if (hand.get(i).getProperty() == CardType.WildCard) wilds.add(hand.get(i));

            if (i == 0) {
                previous = hand.get(i);
                group.add(previous);
            } else {
                MeldCardView current = hand.get(i);
                if (previous.getRank() == current.getRank()) {
                    group.add(current);
                } else {
                    // A run is judged only when the rank changes, so its full length is known;
                    // runs of one card are dropped.
                    if (group.size() >= 3) {
                        triples.addAll(group);
                        group.clear();
                        previous = hand.get(i);
                        group.add(previous);
                    } else if (group.size() == 2) {
                        pairs.addAll(group);
                        group.clear();
                        previous = hand.get(i);
                        group.add(previous);
                    } else {
                        group.clear();
                        previous = hand.get(i);
                        group.add(previous);
                    }
                }
            }
        }

        // The last run never meets a rank change inside the loop, so it is closed here.
        if (group.size() >= 3) {
            triples.addAll(group);
        } else if (group.size() == 2) {
            pairs.addAll(group);
        }

        // Built from the full hand before any removal, so it can overlap the other groups; the
        // removals below decide which group keeps each card.
        discards = orderByMelds(hand);

        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "cardtothrow:  MatchCards   --->    " + discards);
        }

        // After these removals the hand holds only cards that are in no other group. The removal
        // order matters: threes and wilds leave pairs and triples, and meld-matching cards leave
        // pairs but stay in triples.
        hand.removeAll(threes);
        hand.removeAll(wilds);
        hand.removeAll(pairs);
        hand.removeAll(triples);
        pairs.removeAll(threes);
        triples.removeAll(threes);
        pairs.removeAll(wilds);
        triples.removeAll(wilds);
        pairs.removeAll(discards);
        hand.removeAll(discards);
        discards.removeAll(threes);
        discards.removeAll(triples);
        discards.removeAll(pairs);

        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "cardtothrow:  threePaireCards   --->    " + triples);
            Log.d(GameUtils.gdTag, "cardtothrow:  RobotCards   --->    " + hand);
        }
    }

    /**
     * Player index 2 reads game.ownMelds; every other index reads game.oppMelds.
     */
    private ArrayList<CardPileView> getPileMelds() {
        return playerIndex == 2 ? game.ownMelds : game.oppMelds;
    }

    public MeldCardView firstWild() {
        return wilds.size() > 0 ? wilds.get(0) : null;
    }

    public MeldCardView firstThree() {
        return threes.size() > 0 ? threes.get(0) : null;
    }

    /**
     * Offers a leftover single card that fits a meld of seven or more cards on sideMelds, and only
     * in a two-player game and only for ranks up to 10. hand is searched after the removals, so
     * grouped cards, threes and wilds are never offered.
     */
    public MeldCardView findMatchingCard() {
        if (PlayingCanasta.playerCount != 2) return null;
        for (int i = 0; i < sideMelds.size(); i++) {
            if (sideMelds.get(i).getCards().size() >= 7) {
                for (int j = 0; j < hand.size(); j++) {
                    if (hand.get(j).getRank() <= 10 && sideMelds.get(i).getExtraPoints() == hand.get(j).getRank()) {
                        return hand.get(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tests the combined size of triples, not the length of one run. A card is returned as soon as
     * any meld's getExtraPoints differs from its rank; with no melds, null is returned.
     */
    public MeldCardView findThreePairCard() {
        for (int i = 0; i < triples.size(); i++) {
            if (triples.size() >= 3 && triples.size() <= 5) {
                for (int j = 0; j < melds.size(); j++) {
                    if (melds.get(j).getExtraPoints() != triples.get(i).getRank()) {
                        return triples.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * After sortCardsToThrow, the head of discards is the card to throw.
     */
    public MeldCardView getCardToThrow() {
        return discards.isEmpty() ? null : discards.get(0);
    }

    /**
     * Returns the first ungrouped single in the game's rank order, as getHandHead does.
     */
    public MeldCardView getFirstCard() {
        return hand.size() > 0 ? hand.get(0) : null;
    }

    public MeldCardView getHandHead() {
        return hand.size() > 0 ? hand.get(0) : null;
    }

    public MeldCardView getFirstPairCard() {
        return pairs.size() > 0 ? pairs.get(0) : null;
    }

    /**
     * Returns a rank-3 card only when more than three are held.
     */
    public MeldCardView getFirstFourOfKind() {
        return threes.size() > 3 ? threes.get(0) : null;
    }

    /**
     * Counts runs of equal rank: a pairs run counts once it has two cards, and a triples run once
     * it has three. Runs cut short by the removals in organizeHand no longer count. Example: pairs
     * 7,7,9,9 and triples 5,5,5 give 2 + 1 = 3.
     */
    public int countMelds() {
        int i = 0, meldCount = 0, groupCount = 0;
        MeldCardView current = null;

        for (i = 0; i < pairs.size(); i++) {
            if (i == 0) {
                current = pairs.get(i);
                groupCount = 1;
            } else {
                if (current.getRank() == pairs.get(i).getRank()) {
                    groupCount++;
                } else {
                    if (groupCount >= 2) {
                        meldCount++;
                    }
                    current = pairs.get(i);
                    groupCount = 1;
                }
            }
        }
        if (groupCount >= 2) {
            meldCount++;
        }

        for (i = 0; i < triples.size(); i++) {
            if (i == 0) {
                current = triples.get(i);
                groupCount = 1;
            } else {
                if (current.getRank() == triples.get(i).getRank()) {
                    groupCount++;
                } else {
                    if (groupCount >= 3) {
                        meldCount++;
                    }
                    current = triples.get(i);
                    groupCount = 1;
                }
            }
        }
        if (groupCount >= 3) {
            meldCount++;
        }

        return meldCount;
    }

    /**
     * For each meld of exactly six cards, one discard candidate of that rank is dropped, so the
     * robot keeps the card that would bring the meld to seven. The break limits this to one card
     * per meld.
     */
    void sortCardsToThrow() {
        for (int i = 0; i < melds.size(); i++) {
            for (int j = 0; j < discards.size(); j++) {
                if (melds.get(i).getCards().size() == 6 && melds.get(i).getExtraPoints() == discards.get(j).getRank()) {
                    discards.remove(j);
                    break;
                }
            }
        }

        // When no meld has seven or more cards, candidates sort by ascending rank, so
        // getCardToThrow returns the lowest one.
        Collections.sort(discards, new Comparator<MeldCardView>() {
            @Override
            public int compare(MeldCardView c1, MeldCardView c2) {
                for (int i = 0; i < melds.size(); i++) {
                    if (melds.get(i).getCards().size() >= 7) {
                        return -1;
                    }
                }
                return Integer.compare(c1.getRank(), c2.getRank());
            }
        });
    }
}
