/*
 * Finds and checks rummy melds in a hand of Card objects, reading shared game state from
 * PlayingRummyGold (players, jokerLocked, jokerRestricted). findAllMelds runs greedy searches in a
 * fixed order: runs without fillers, sets without fillers, then runs and sets that use
 * Card.findPairCards cards as fillers. After each search it removes the found meld's cards from
 * its working copy and files the results under Slots keys. The isValid methods judge one proposed
 * meld and may reorder the caller's list and set card points, while the canExtend, canJoin, isRun
 * and isSameRankGroup helpers decide whether one card fits a Meld. isCardUsableInMelds reruns the
 * full search on a changed hand and leaves that result in MeldCache.cachedMelds; rank-20 cards are
 * handled as jokers throughout.
 */
package app.rummy.meld;

import android.util.Log;

import app.model.Card;
import app.model.Meld;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import utility.GameUtils;

/**
 * Holds only static methods and no fields; the shared state it reads lives in PlayingRummyGold,
 * GameUtils and MeldCache.
 */
public class MeldFinder {

    /**
     * Returns a map from Slots keys to lists of melds, with a key present only when at least one
     * meld of that kind was found, so callers must null-check each get. Searches run on a private
     * copy and each found meld is removed from it before the next search, so a card lands in at
     * most one meld and earlier searches win over later ones.
     */
    public static HashMap<Integer, ArrayList<ArrayList<Card>>> findAllMelds(ArrayList<Card> originalCards, int playerindex) {

        // Working copy; originalCards itself is never modified here.
        ArrayList<Card> tempCards = new ArrayList<>();
        tempCards.addAll(originalCards);
        // Cards already part of the player's declared melds are left out of the search
        if (PlayingRummyGold.players.get(playerindex).isAnimating()
                && PlayingRummyGold.players.get(playerindex).getMelds() != null) {
            // Iterates over a snapshot so that removals from tempCards don't shift the indices
            // being walked.
            ArrayList<Card> locked = new ArrayList<>();
            locked.addAll(tempCards);
            for (int k = 0; k < locked.size(); k++) {
                for (int i = 0; i < PlayingRummyGold.players.get(playerindex).getMelds().size(); i++) {
                    for (int j = 0; j < PlayingRummyGold.players.get(playerindex).getMelds().get(i).size(); j++) {
                        // Each hand card is compared with every card of every declared meld; a
                        // match removes one card from tempCards with the same rank, suit and deck
                        // type, which need not be the same object as locked.get(k).
                        if (PlayingRummyGold.players.get(playerindex).getMelds().get(i).get(j).isSameCard(locked.get(k))) {
                            boolean is = removeMatchingCard(locked.get(k), tempCards);
                            // The removal result is only logged, and only while
                            // GameUtils.soundEnabled is true.
                            if (GameUtils.soundEnabled)
                                Log.d("specialcase", "specialcase: " + is);
                        }
                    }
                }
            }
        }
        HashMap<Integer, ArrayList<ArrayList<Card>>> allMelds = new HashMap<>();

        ArrayList<Card> list;

        // Runs without fillers, whether found by temp rank or by plain rank, share this one list
        // and go under Slots.counter.
        ArrayList<ArrayList<Card>> pureSequence = new ArrayList<>();
        // Each find call returns the first qualifying run in its sorted scan, or null, which stops
        // the loop. The loop always ends because every returned run holds at least three cards
        // taken from tempCards, and removeAll then drops them.
        list = findPureSequence(tempCards);
        while (list != null) {
            pureSequence.add(list);

            tempCards.removeAll(list);

            list = findPureSequence(tempCards);
        }

        // Runs by plain rank are searched only among the cards the temp-rank runs left over.
        list = findRankSequence(tempCards);
        while (list != null) {
            pureSequence.add(list);
            tempCards.removeAll(list);
            list = findRankSequence(tempCards);
        }

        if (pureSequence.size() > 0) {
            allMelds.put(Slots.counter, pureSequence);
        }

        // Sets without fillers go under Slots.second and are built only from cards that no run has
        // taken.
        ArrayList<ArrayList<Card>> pureTrio = new ArrayList<>();
        list = findPureTrio(tempCards);
        while (list != null) {
            pureTrio.add(list);
            tempCards.removeAll(list);
            list = findPureTrio(tempCards);
        }
        if (pureTrio.size() > 0) {
            allMelds.put(Slots.second, pureTrio);
        }

        // When jokers are locked and this player hasn't won, every Card.findPairCards card is
        // dropped here, so hasJokers below is false and no filler melds are built.
        if (PlayingRummyGold.jokerLocked && !PlayingRummyGold.players.get(playerindex).isWinner())
            tempCards.removeAll(Card.findPairCards(tempCards));

        // Filler melds are tried only while at least one Card.findPairCards card is still free;
        // runs go under Slots.first and sets under Slots.third.
        if (hasJokers(tempCards)) {
            ArrayList<ArrayList<Card>> sequenceWithJokers = new ArrayList<>();
            // Each returned run carries its filler, and removeAll takes that filler out of
            // tempCards, so fillers are used up meld by meld.
            list = findSequenceWithJoker(tempCards);

            while (list != null) {
                sequenceWithJokers.add(list);
                tempCards.removeAll(list);
                list = findSequenceWithJoker(tempCards);
            }

            list = findSequenceByRank(tempCards);
            while (list != null) {
                sequenceWithJokers.add(list);
                tempCards.removeAll(list);
                list = findSequenceByRank(tempCards);
            }
            if (sequenceWithJokers.size() > 0) {
                allMelds.put(Slots.first, sequenceWithJokers);
            }

            // Sets with fillers are searched last, from whatever cards and fillers no run used.
            ArrayList<ArrayList<Card>> trioWithJokers = new ArrayList<>();
            list = findTrioWithJokers(tempCards);
            while (list != null) {
                trioWithJokers.add(list);
                tempCards.removeAll(list);
                list = findTrioWithJokers(tempCards);
            }

            if (trioWithJokers.size() > 0) {
                allMelds.put(Slots.third, trioWithJokers);
            }
        }
        return allMelds;
    }

    /**
     * Returns one entry per neighbouring pair with equal rank and suit, skipping rank-20 cards, or
     * null when there are none. The caller's list is handed straight to Card.sortByRank, not a
     * copy. Three identical cards in a row yield two entries, because each neighbour pair is
     * checked separately.
     */
    public static ArrayList<Card> listPairs(ArrayList<Card> cardsArrayList) {
        Card.sortByRank(cardsArrayList);
        ArrayList<Card> pairlist = new ArrayList<>();
        int i = 0;
        // Stops one short of the end because each step reads i + 1; an empty or one-card list
        // skips the loop and yields null.
        while (i < cardsArrayList.size() - 1) {
            if (cardsArrayList.get(i).getRank() == cardsArrayList.get(i + 1).getRank()) {
                if (cardsArrayList.get(i).getSuitInt() == cardsArrayList.get(i + 1).getSuitInt())
                    if (cardsArrayList.get(i).getRank() != 20) {
                        pairlist.add(cardsArrayList.get(i));
                    }
            }
            i++;
        }
        if (pairlist.size() > 0)
            return pairlist;
        else
            return null;
    }

    /**
     * Builds and returns a new list in which cards close to other cards come first and isolated
     * cards last; tempMeldCard is only read. A card is close to an anchor when it has the same
     * suit and a rank or temp rank one or two lower, or the same rank in another suit. Isolated
     * cards have their points reset by Card.resetPoints and are appended in reverse of the order
     * they were set aside.
     */
    public static ArrayList<Card> listPossibleThrees(ArrayList<Card> tempMeldCard) {

        ArrayList<Card> valuableCards = new ArrayList<>();
        ArrayList<Card> fireCard = new ArrayList<>();
        ArrayList<Card> tempCardForUse = new ArrayList<>();

        tempCardForUse.addAll(tempMeldCard);
        Card.sortByRank(tempCardForUse);

        // First pass: the first remaining card is the anchor, and every card close to it is
        // collected. Each pass removes at least the anchor, either into fireCard or through
        // removeAll of valuableCards, so the loop ends.
        while (true) {
            if (tempCardForUse.isEmpty())
                break;
            Card firstCard = tempCardForUse.get(0);
            boolean isValuable = false;

            for (Card card : tempCardForUse) {

                // Example: with anchor 9♥, the cards 8♥ and 7♥ match by rank and 9♠ matches as the
                // same rank in another suit, while 6♥ and the anchor itself do not.
                if ((card.getSuitInt() == firstCard.getSuitInt() && (card.getRank() == firstCard.getRank() - 1 ||
                        card.getRank() == firstCard.getRank() - 2 || card.getTempRank() == firstCard.getTempRank() - 1 ||
                        card.getTempRank() == firstCard.getTempRank() - 2))

                        || ((card.getSuitInt() != firstCard.getSuitInt()) && (card.getRank() == firstCard.getRank()))) {
                    valuableCards.add(card);
                    // The anchor is added once, right after its first match, so in valuableCards
                    // it sits after that match.
                    if (!isValuable)
                        valuableCards.add(firstCard);
                    if (GameUtils.soundEnabled)
                        Log.d("TESTING", "111: ValuableCards = { " + valuableCards.toString() + " }");
                    isValuable = true;
                }
            }

            // An anchor with no match is set aside as a fire card, and the next pass takes the new
            // first card.
            if (!isValuable) {
                tempCardForUse.remove(firstCard);
                fireCard.add(firstCard);
                continue;
            }

            // Removes every card collected so far, including this pass's anchor and matches.
            tempCardForUse.removeAll(valuableCards);
        }


        // The second pass works on the hand minus the cards collected in the first pass.
        tempCardForUse.addAll(tempMeldCard);
        tempCardForUse.removeAll(valuableCards);
        ArrayList<Card> cardAddedFirst;

        if (valuableCards.size() > 0) {

            // valuableCards grows inside this loop and its size is re-read on each step, so cards
            // added here also serve as anchors later. This chains in same-suit cards that sit one
            // or two below an already collected card.
            for (int in = 0; in < valuableCards.size(); in++) {

                if (tempCardForUse.isEmpty())
                    break;
                Card firstCard = valuableCards.get(in);
                if (GameUtils.soundEnabled)
                    Log.d("TESTING", "TempCardForUse 222 Size = " + tempCardForUse.size() + " firstCard = " + firstCard.toString());

                // Only the same-suit, one-or-two-lower test applies on this pass; the same rank in
                // another suit does not pull a card in.
                for (Card card : tempCardForUse) {

                    if (card.getSuitInt() == firstCard.getSuitInt() && (card.getRank() == firstCard.getRank() - 1 || card.getRank() == firstCard.getRank() - 2 ||
                            card.getTempRank() == firstCard.getTempRank() - 1 || card.getTempRank() == firstCard.getTempRank() - 2)) {
                        valuableCards.add(card);
                        if (GameUtils.soundEnabled)
                            Log.d("TESTING", "222: ValuableCards = { " + valuableCards.toString() + " }");
                    }
                }
                tempCardForUse.removeAll(valuableCards);
            }
        }


        if (GameUtils.soundEnabled)
            Log.d("TESTING", "GetPossibleListSetToMakeThrees:  ValuableCards = { " + valuableCards.toString() + " }");
        tempCardForUse.removeAll(valuableCards);
        tempCardForUse.removeAll(fireCard);
        if (GameUtils.soundEnabled)
            Log.d("TESTING", "GetPossibleListSetToMakeThrees:  FiredCards = { " + fireCard.toString() + " }");
        // The result reuses the tempCardForUse list object, with all collected cards inserted at
        // its front.
        cardAddedFirst = tempCardForUse;
        cardAddedFirst.addAll(0, valuableCards);

        // Set-aside cards get their points reset and go at the end, in reverse of the order they
        // were set aside.
        Card.resetPoints(fireCard);
        Collections.reverse(fireCard);
        cardAddedFirst.addAll(fireCard);
        if (GameUtils.soundEnabled)
            Log.d("TESTING", "GetPossibleListSetToMakeThrees:  addAll = { " + cardAddedFirst.toString() + " }");

        return cardAddedFirst;
    }

    /**
     * True when Card.findPairCards finds at least one card; a null result counts as none.
     */
    private static boolean hasJokers(ArrayList<Card> tempCards) {
        ArrayList<Card> jokers = Card.findPairCards(tempCards);
        return !(jokers == null || jokers.size() <= 0);
    }

    /**
     * Returns the first same-suit run of at least three cards by temp rank, in which a
     * Card.findPairCards filler may fill a one-card gap or complete a two-card run, or null.
     * Fillers are taken out of the copy before scanning and are only ever inserted into the
     * result, each at most once. Results are scored with Card.setPointsOfAKQSeq, except when a
     * suit change closes a two-card run, which uses Card.setPointsOfSeq.
     */
    public static ArrayList<Card> findSequenceWithJoker(ArrayList<Card> cardsArrayList) {
        ArrayList<Card> tempList = new ArrayList<>();
        tempList.addAll(cardsArrayList);
        ArrayList<Card> sequenceWithJoker = null;
        // Each card is compared only with the last run card, so a run is found only where its
        // cards sit next to each other after Card.sortByTempRank, each one temp rank below the one
        // before.
        Card.sortByTempRank(tempList);
        ArrayList<Card> pairlist = Card.findPairCards(tempList);

        // Without any filler the method returns null at once.
        if (pairlist.size() > 0) {
            tempList.removeAll(pairlist);

            sequenceWithJoker = new ArrayList<>();
            int counter = 0;
            Card firstCard = null;

            int i = 0;
            while (i < tempList.size()) {


                // firstCard always holds the last real card added to the current run, not the
                // run's first card.
                if (i == 0) {
                    counter = 1;
                    firstCard = tempList.get(i);
                    sequenceWithJoker.add(firstCard);
                } else {
                    Card compareCard = tempList.get(i);
                    // A second copy of the same card is skipped and leaves the run unchanged.
                    if (compareCard.isSameCard(firstCard)) {
                        i++;
                        continue;
                    }

                    // Same-suit cards that are neither one nor two temp ranks below the last run
                    // card fail both tests below and are ignored, keeping the run as it is.
                    if (compareCard.getSuitInt() == firstCard.getSuitInt()) {

                        // One step down in the same suit extends the run.
                        if (compareCard.getTempRank() == firstCard.getTempRank() - 1) {
                            sequenceWithJoker.add(compareCard);
                            counter++;

                            // A run of three or more returns here only when the extending card is
                            // the last in the list; otherwise scanning continues and the run can
                            // keep growing.
                            if (counter >= 3 && i == tempList.size() - 1) {
                                Card.setPointsOfAKQSeq(sequenceWithJoker);
                                return sequenceWithJoker;
                            }

                            // A two-card run with at least two cards still after it, where the
                            // very next card doesn't continue it, takes a filler as its third
                            // card. Example: 9♥, 8♥, 5♥, 3♣ returns 9♥, 8♥ and one filler. When
                            // exactly one card follows a two-card run, none of these branches
                            // applies and the scan moves on to that card.
                            if (counter == 2 && i + 1 < tempList.size() - 1) {
                                if (tempList.get(i + 1).getTempRank() != compareCard.getTempRank() - 1) {
                                    if (pairlist.size() > 0) {
                                        sequenceWithJoker.add(pairlist.get(0));
                                        counter++;
                                        pairlist.remove(0);

                                        if (counter >= 3) {
                                            Card.setPointsOfAKQSeq(sequenceWithJoker);
                                            return sequenceWithJoker;
                                        }
                                    }
                                }
                            } else if (counter == 2 && tempList.size() == 2) {
                                // A list of only two real cards: the filler makes the third, and
                                // since i is 1 here the check below always passes.
                                if (pairlist.size() > 0) {

                                    sequenceWithJoker.add(pairlist.get(0));
                                    counter++;
                                    pairlist.remove(0);
                                    if (counter >= 3 && i == tempList.size() - 1) {
                                        Card.setPointsOfAKQSeq(sequenceWithJoker);
                                        return sequenceWithJoker;
                                    }
                                }
                            } else if (counter == 2 && i == tempList.size() - 1) {
                                // The two-card run ends the list, so a filler completes it as the
                                // third card.
                                if (pairlist.size() > 0) {
                                    sequenceWithJoker.add(pairlist.get(0));
                                    counter++;
                                    pairlist.remove(0);
                                    Card.setPointsOfAKQSeq(sequenceWithJoker);
                                    return sequenceWithJoker;
                                }
                            }
                            firstCard = compareCard;
                        } else if (compareCard.getTempRank() == firstCard.getTempRank() - 2) {
                            // Two steps down leaves a one-card gap, so a filler goes in the gap
                            // and then the card. counter rises by two from at least one, so the
                            // run always returns here; for example 9♥ then 7♥ gives 9♥, filler,
                            // 7♥. With no filler left the card is ignored and the run stays as it
                            // was.
                            if (pairlist.size() > 0) {
                                sequenceWithJoker.add(pairlist.get(0));
                                counter++;
                                pairlist.remove(0);
                                sequenceWithJoker.add(compareCard);
                                counter++;
                                if (counter >= 3) {
                                    Card.setPointsOfAKQSeq(sequenceWithJoker);
                                    return sequenceWithJoker;
                                }

                                firstCard = compareCard;
                            }
                        }
                    } else {
                        // Suit change: a two-card run can still be closed with a filler before the
                        // run restarts.
                        if (counter == 2 && tempList.size() == 2) {
                            if (pairlist.size() > 0) {

                                sequenceWithJoker.add(pairlist.get(0));
                                counter++;
                                pairlist.remove(0);
                                if (counter >= 3 && i == tempList.size() - 1) {
                                    Card.setPointsOfAKQSeq(sequenceWithJoker);
                                    return sequenceWithJoker;
                                }
                            }
                        } else if (counter == 2 && pairlist.size() > 0) {

                            // Closing on a suit change scores with Card.setPointsOfSeq rather than
                            // the temp-rank scoring used elsewhere in this method.
                            sequenceWithJoker.add(pairlist.get(0));
                            counter++;
                            pairlist.remove(0);
                            if (counter >= 3) {
                                Card.setPointsOfSeq(sequenceWithJoker);
                                return sequenceWithJoker;
                            }
                        }
                        // For any other count the current run is dropped and a new one starts at
                        // the card of the new suit.
                        sequenceWithJoker.clear();
                        counter = 1;
                        sequenceWithJoker.add(compareCard);
                        firstCard = compareCard;

                    }
                }

                i++;
            }
        }
        // Reached when there are no fillers or the scan finds no run it can complete.
        return null;
    }

    /**
     * Returns the first same-suit run of at least three cards, each one temp rank below the one
     * before in the sorted copy, or null. No fillers are used and no points are set.
     */
    private static ArrayList<Card> findPureSequence(ArrayList<Card> cardsArrayList) {
        ArrayList<Card> tempArrayList = new ArrayList<>();
        tempArrayList.addAll(cardsArrayList);
        ArrayList<Card> sequence = null;
        Card.sortByTempRank(tempArrayList);

        sequence = new ArrayList<>();
        int counter = 0;
        Card firstCard = null;

        int i = 0;
        while (i < tempArrayList.size()) {

            if (i == 0) {
                counter = 1;
                firstCard = tempArrayList.get(i);
                sequence.add(firstCard);
            } else {
                Card compareCard = tempArrayList.get(i);
                // Exact copies, and same-suit cards that share the last run card's rank or temp
                // rank, are skipped without breaking the run.
                if (compareCard.isSameCard(firstCard)) {
                    i++;
                    continue;
                }

                if (compareCard.getRank() == firstCard.getRank() && compareCard.getSuitInt() == firstCard.getSuitInt()) {
                    i++;
                    continue;
                }
                if (compareCard.getTempRank() == firstCard.getTempRank() && compareCard.getSuitInt() == firstCard.getSuitInt()) {
                    i++;
                    continue;
                }
                if (compareCard.getTempRank() == firstCard.getTempRank() - 1 && compareCard.getSuitInt() == firstCard.getSuitInt()) {
                    sequence.add(compareCard);
                    counter++;

                    // A run returns either here, when its last card is also the list's last, or
                    // when a later card breaks it. A run followed only by skipped cards reaches
                    // the end of the loop and is not returned.
                    if (counter >= 3 && i == tempArrayList.size() - 1) {
                        return sequence;
                    }
                    firstCard = compareCard;
                } else {

                    // A break after three or more cards returns the run so far; shorter runs are
                    // dropped and the breaking card starts a new run. Example: 9♥, 8♥, 7♥, 5♠
                    // returns the three hearts when 5♠ is reached.
                    if (counter >= 3) {
                        return sequence;
                    }

                    sequence.clear();
                    counter = 1;
                    sequence.add(compareCard);
                    firstCard = compareCard;
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Same search as findSequenceWithJoker, but on plain rank after Card.sortByRank, and every
     * result is scored with Card.setPointsOfSeq. Fillers are taken out of the copy first and each
     * is inserted at most once; the result is null when there are none or no run completes.
     */
    private static ArrayList<Card> findSequenceByRank(ArrayList<Card> cardsArrayList) {

        ArrayList<Card> tempArrayList = new ArrayList<>();
        tempArrayList.addAll(cardsArrayList);
        ArrayList<Card> sequenceWithJoker = null;

        Card.sortByRank(tempArrayList);
        ArrayList<Card> pairArrayList = Card.findPairCards(tempArrayList);

        if (pairArrayList.size() > 0) {
            tempArrayList.removeAll(pairArrayList);

            sequenceWithJoker = new ArrayList<>();
            int counter = 0;
            Card firstCard = null;
            int i = 0;
            while (i < tempArrayList.size()) {

                if (i == 0) {
                    counter = 1;
                    firstCard = tempArrayList.get(i);
                    sequenceWithJoker.add(firstCard);
                } else {
                    Card compareCard = tempArrayList.get(i);
                    if (compareCard.isSameCard(firstCard)) {
                        i++;
                        continue;
                    }
                    // Same-suit cards sharing the last run card's rank are skipped here; in
                    // findSequenceWithJoker such cards fall through both tests instead, with the
                    // same effect.
                    if (compareCard.getRank() == firstCard.getRank() && compareCard.getSuitInt() == firstCard.getSuitInt()) {
                        i++;
                        continue;
                    }
                    if (compareCard.getSuitInt() == firstCard.getSuitInt()) {
                        // One step down in the same suit extends the run. The branches below
                        // mirror findSequenceWithJoker: a filler is added after a two-card run
                        // when the next card doesn't continue it, when the list holds only two
                        // cards, or when the run reaches the end.
                        if (compareCard.getRank() == firstCard.getRank() - 1) {

                            sequenceWithJoker.add(compareCard);
                            counter++;
                            if (counter == 2 && i + 1 < tempArrayList.size() - 1) {
                                if (tempArrayList.get(i + 1).getRank() != compareCard.getRank() - 1) {
                                    if (pairArrayList.size() > 0) {
                                        sequenceWithJoker.add(pairArrayList.get(0));
                                        counter++;
                                        pairArrayList.remove(0);

                                        if (counter >= 3) {
                                            Card.setPointsOfSeq(sequenceWithJoker);
                                            return sequenceWithJoker;
                                        }
                                    }
                                }
                            } else if (counter == 2 && tempArrayList.size() == 2) {
                                if (pairArrayList.size() > 0) {

                                    sequenceWithJoker.add(pairArrayList.get(0));
                                    counter++;
                                    pairArrayList.remove(0);
                                    if (counter >= 3) {
                                        Card.setPointsOfSeq(sequenceWithJoker);
                                        return sequenceWithJoker;
                                    }
                                }
                            } else if (counter == 2 && i == tempArrayList.size() - 1) {
                                if (pairArrayList.size() > 0) {
                                    sequenceWithJoker.add(pairArrayList.get(0));
                                    counter++;
                                    pairArrayList.remove(0);
                                    Card.setPointsOfSeq(sequenceWithJoker);
                                    return sequenceWithJoker;
                                }
                            }
                            firstCard = compareCard;
                        } else if (compareCard.getRank() == firstCard.getRank() - 2) {

                            // Two steps down: a filler fills the gap and the run, now at least
                            // three cards, returns. Example: ranks 6♣ then 4♣ give 6♣, filler, 4♣.
                            if (pairArrayList.size() > 0) {
                                sequenceWithJoker.add(pairArrayList.get(0));
                                counter++;
                                pairArrayList.remove(0);
                                sequenceWithJoker.add(compareCard);
                                counter++;
                                if (counter >= 3) {
                                    Card.setPointsOfSeq(sequenceWithJoker);
                                    return sequenceWithJoker;
                                }

                                firstCard = compareCard;
                            }
                        }
                    } else {
                        // Suit change: a two-card run is closed with a filler if one is left;
                        // otherwise the run restarts at the new card.
                        if (counter == 2 && tempArrayList.size() == 2) {
                            if (pairArrayList.size() > 0) {

                                sequenceWithJoker.add(pairArrayList.get(0));
                                counter++;
                                pairArrayList.remove(0);
                                if (counter >= 3 && i == tempArrayList.size() - 1) {
                                    Card.setPointsOfSeq(sequenceWithJoker);
                                    return sequenceWithJoker;
                                }
                            }
                        } else if (counter == 2 && pairArrayList.size() > 0) {
                            sequenceWithJoker.add(pairArrayList.get(0));
                            counter++;
                            pairArrayList.remove(0);
                            if (counter >= 3) {
                                Card.setPointsOfSeq(sequenceWithJoker);
                                return sequenceWithJoker;
                            }
                        }
                        sequenceWithJoker.clear();
                        counter = 1;
                        sequenceWithJoker.add(compareCard);
                        firstCard = compareCard;
                    }
                }

                i++;
            }
        }
        return null;
    }

    /**
     * Returns the first group of same-rank cards in distinct suits, topped up with one filler when
     * only two real cards match, or null. countSuit marks the suits already in the group and is
     * indexed by getSuitInt, so suit ints must lie in 0 to 3. Results are scored with
     * Card.setpointsOfTrio.
     */
    private static ArrayList<Card> findTrioWithJokers(ArrayList<Card> cardsArrayList) {
        ArrayList<Card> tempArrayList = new ArrayList<>();
        tempArrayList.addAll(cardsArrayList);
        ArrayList<Card> trioWithJokers = null;
        // Only neighbouring cards are compared, so a set is found only where Card.sortForTrios
        // places its cards together.
        Card.sortForTrios(tempArrayList);
        ArrayList<Card> pairlist = Card.findPairCards(tempArrayList);

        if (pairlist.size() > 0) {

            tempArrayList.removeAll(pairlist);
            boolean[] countSuit = {false, false, false, false};

            trioWithJokers = new ArrayList<>();

            int counter = 0;
            Card firstCard = null;

            int i = 0;
            while (i < tempArrayList.size()) {

                if (i == 0) {

                    counter = 1;
                    firstCard = tempArrayList.get(i);
                    trioWithJokers.add(firstCard);

                    countSuit[firstCard.getSuitInt()] = true;

                } else {

                    Card compareCard = tempArrayList.get(i);

                    // A suit not yet in the group: a card of the same rank joins it, and reaching
                    // three real cards returns at once, so this method never adds a fourth real
                    // card.
                    if (!countSuit[compareCard.getSuitInt()]) {
                        if (compareCard.getRank() == firstCard.getRank()) {
                            countSuit[compareCard.getSuitInt()] = true;
                            counter++;
                            trioWithJokers.add(compareCard);
                            if (counter == 3 || counter == 4) {
                                Card.setpointsOfTrio(trioWithJokers);
                                return trioWithJokers;
                            }


                            // At the list's end a two-card group takes one filler. Example: 7♠ and
                            // 7♥ as the last two cards, with a filler left, give 7♠, 7♥, filler.
                            if (i == tempArrayList.size() - 1) {
                                if (trioWithJokers.size() < 3 && pairlist.size() > 0) {
                                    trioWithJokers.add(pairlist.get(0));
                                    counter++;
                                    pairlist.remove(0);

                                }

                                if (counter == 3 || counter == 4) {
                                    Card.setpointsOfTrio(trioWithJokers);
                                    return trioWithJokers;
                                }
                            }
                        } else {
                            if (counter == 3 || counter == 4) {
                                Card.setpointsOfTrio(trioWithJokers);
                                return trioWithJokers;
                            }

                            // A different rank ends the group: two real cards plus a filler are
                            // returned; otherwise the group restarts at this card with all suit
                            // marks cleared.
                            if (counter == 2 && pairlist.size() > 0) {
                                trioWithJokers.add(pairlist.get(0));
                                counter++;
                                pairlist.remove(0);

                                if (counter == 3 || counter == 4) {
                                    Card.setpointsOfTrio(trioWithJokers);
                                    return trioWithJokers;
                                }
                            } else {

                                for (int j = 0; j < 4; j++) {
                                    countSuit[j] = false;
                                }
                                trioWithJokers.clear();
                                counter = 1;
                                countSuit[compareCard.getSuitInt()] = true;
                                trioWithJokers.add(compareCard);
                                firstCard = compareCard;
                            }
                        }
                    } else {

                        // A suit already in the group: three or more cards return, and two are
                        // closed with a filler if one is left. A lone card is replaced by this one
                        // as the new group start, while with two cards and no filler the card is
                        // ignored and the group kept.
                        if (counter >= 3) {
                            Card.setpointsOfTrio(trioWithJokers);
                            return trioWithJokers;
                        }
                        if (counter == 2) {
                            if (pairlist.size() > 0) {
                                trioWithJokers.add(pairlist.get(0));
                                counter++;
                                pairlist.remove(0);

                                if (counter >= 3) {
                                    Card.setpointsOfTrio(trioWithJokers);
                                    return trioWithJokers;
                                }

                            }
                        } else {

                            for (int j = 0; j < 4; j++) {
                                countSuit[j] = false;
                            }
                            trioWithJokers.clear();
                            counter = 1;
                            countSuit[compareCard.getSuitInt()] = true;
                            trioWithJokers.add(compareCard);
                            firstCard = compareCard;

                        }
                    }
                }


                i++;
            }

        }
        return null;
    }

    /**
     * Plain-rank counterpart of findPureSequence: after Card.sortByRank it returns the first
     * same-suit run of at least three cards, each one rank below the one before, or null. It uses
     * no fillers and sets no points.
     */
    public static ArrayList<Card> findRankSequence(ArrayList<Card> cardsArrayList) {
        ArrayList<Card> tempArrayList = new ArrayList<>();
        tempArrayList.addAll(cardsArrayList);

        ArrayList<Card> sequenceWithJoker = null;

        Card.sortByRank(tempArrayList);
        sequenceWithJoker = new ArrayList<>();
        int counter = 0;
        Card firstCard = null;

        int i = 0;
        while (i < tempArrayList.size()) {

            if (i == 0) {
                counter = 1;
                firstCard = tempArrayList.get(i);
                sequenceWithJoker.add(firstCard);
            } else {
                Card compareCard = tempArrayList.get(i);
                if (compareCard.isSameCard(firstCard)) {
                    i++;
                    continue;
                }

                if (compareCard.getRank() == firstCard.getRank() && compareCard.getSuitInt() == firstCard.getSuitInt()) {
                    i++;
                    continue;
                }

                if (compareCard.getRank() == firstCard.getRank() - 1 && compareCard.getSuitInt() == firstCard.getSuitInt()) {
                    sequenceWithJoker.add(compareCard);
                    counter++;
                    if (counter >= 3 && i == tempArrayList.size() - 1) {
                        return sequenceWithJoker;
                    }
                    firstCard = compareCard;
                } else {

                    if (counter >= 3) {
                        return sequenceWithJoker;
                    }

                    sequenceWithJoker.clear();
                    counter = 1;
                    sequenceWithJoker.add(compareCard);
                    firstCard = compareCard;
                }
            }

            i++;
        }
        return null;
    }

    /**
     * Returns the first group of three or four same-rank cards in distinct suits from the
     * Card.sortForTrios order, scored by Card.setpointsOfTrio, or null; no fillers are used.
     * Unlike findTrioWithJokers, a group of three keeps collecting so that a fourth suit can join.
     */
    private static ArrayList<Card> findPureTrio(ArrayList<Card> cardsArrayList) {
        ArrayList<Card> tempArrayList = new ArrayList<>();
        tempArrayList.addAll(cardsArrayList);

        ArrayList<Card> trioWithJoker = null;

        Card.sortForTrios(tempArrayList);

        trioWithJoker = new ArrayList<>();
        boolean[] countSuit = {false, false, false, false};

        int i = 0;
        int counter = 0;
        Card firstCard = null;

        while (i < tempArrayList.size()) {

            if (i == 0) {
                counter = 1;
                firstCard = tempArrayList.get(i);
                trioWithJoker.add(firstCard);
                countSuit[firstCard.getSuitInt()] = true;
            } else {
                Card compareCard = tempArrayList.get(i);


                if (!countSuit[compareCard.getSuitInt()]) {
                    if (compareCard.getRank() == firstCard.getRank()) {

                        countSuit[compareCard.getSuitInt()] = true;
                        counter++;

                        trioWithJoker.add(compareCard);

                        // Three or four cards return here only at the list's end; otherwise the
                        // scan continues so that a fourth card of the rank can still join.
                        if (counter == 3 || counter == 4) {

                            if (i == tempArrayList.size() - 1) {
                                Card.setpointsOfTrio(trioWithJoker);
                                return trioWithJoker;
                            }

                        }
                    } else {
                        // A rank change closes a group of three or four; a smaller group is
                        // discarded and this card starts a new one with all suit marks cleared.
                        // Example: 8♣, 8♦, 8♥, 8♠, 2♣ returns the four eights when 2♣ is reached.
                        if (counter == 3 || counter == 4) {
                            Card.setpointsOfTrio(trioWithJoker);
                            return trioWithJoker;
                        }
                        for (int j = 0; j < 4; j++) {
                            countSuit[j] = false;
                        }
                        trioWithJoker.clear();
                        counter = 1;
                        countSuit[compareCard.getSuitInt()] = true;
                        trioWithJoker.add(compareCard);
                        firstCard = compareCard;
                    }
                } else {

                    // A repeated suit likewise closes a finished group or restarts a short one at
                    // this card.
                    if (counter == 3 || counter == 4) {

                        Card.setpointsOfTrio(trioWithJoker);
                        return trioWithJoker;
                    }

                    for (int j = 0; j < 4; j++) {
                        countSuit[j] = false;
                    }

                    trioWithJoker.clear();
                    counter = 1;
                    countSuit[compareCard.getSuitInt()] = true;
                    trioWithJoker.add(compareCard);
                    firstCard = compareCard;
                }
            }
            i++;
        }
        return null;
    }

    /**
     * True when card can join the meld, read by isRunByTempRank as a run rising in temp rank. The
     * card may go one step below a real first card or one step above a real last card in the same
     * suit, two steps past the card next to an end joker, or in as a joker.
     */
    private static boolean canExtendRunByTempRank(Meld meld, Card card) {
        ArrayList<Card> temp = new ArrayList<>();
        temp.addAll(meld.getCards());

        // An empty meld, or one that isn't a temp-rank run, gives false without reading any cards.
        if (isRunByTempRank(meld)) {
            Card firstCard = temp.get(0);
            Card lastCard = temp.get(temp.size() - 1);

            // Joker in front: the card must be two below the second card in the same suit, taking
            // the place before the joker. Example: joker, 6♦, 7♦ accepts 4♦.
            if (firstCard.getRank() == 20) {
                if (card.getRank() != 20) {
                    Card secondCard = temp.get(1);
                    if (secondCard.getTempRank() == card.getTempRank() + 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            } else {
                if (firstCard.getTempRank() == card.getTempRank() + 1 && firstCard.getSuit().equals(card.getSuit())) {
                    return true;
                }

                // A joker is accepted whenever the first card is real.
                if(card.getRank() == 20){
                    return true;
                }
            }

            // Joker at the end: the card must be two above the second-to-last card. Example: 5♣,
            // 6♣, joker accepts 8♣.
            if (lastCard.getRank() == 20) {

                if (card.getRank() != 20) {
                    Card secondCard = temp.get(temp.size() - 2);
                    if (secondCard.getTempRank() == card.getTempRank() - 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            } else {
                if (lastCard.getTempRank() == card.getTempRank() - 1 && lastCard.getSuit().equals(card.getSuit())) {
                    return true;
                }

                // A joker card reaches this test only when the first card is itself a joker, and
                // is then accepted unless the last card has rank 1. A one-card meld with a real
                // card has its last card at index 0, so it accepts any card.
                if((card.getRank() == 20 && lastCard.getRank() != 1) || temp.indexOf(lastCard) == 0){
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Plain-rank version of canExtendRunByTempRank, gated by isRunByRank. A joker is accepted at
     * the end whenever the last card is real, and there is no one-card-meld shortcut. Example: a
     * run of ranks 9 and 10 in spades accepts rank 8 or 11 in spades.
     */
    private static boolean canExtendRunByRank(Meld meld, Card card) {
        ArrayList<Card> temp = new ArrayList<>();
        temp.addAll(meld.getCards());

        if (isRunByRank(meld)) {
            Card firstCard = temp.get(0);
            Card lastCard = temp.get(temp.size() - 1);

            if (firstCard.getRank() == 20) {
                if (card.getRank() != 20) {
                    Card secondCard = temp.get(1);
                    if (secondCard.getRank() == card.getRank() + 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            } else {
                if (firstCard.getRank() == card.getRank() + 1 && firstCard.getSuit().equals(card.getSuit())) {
                    return true;
                }
                if (card.getRank() == 20 && firstCard.getRank() != 1 && temp.indexOf(firstCard) != 0) {
                    return true;
                }
            }

            if (lastCard.getRank() == 20) {
                if (card.getRank() != 20) {
                    Card secondCard = temp.get(temp.size() - 2);
                    if (secondCard.getRank() == card.getRank() - 2 && secondCard.getSuit().equals(card.getSuit())) {
                        return true;
                    }
                }
            } else {
                if (lastCard.getRank() == card.getRank() - 1 && lastCard.getSuit().equals(card.getSuit())) {
                    return true;
                }

                if(card.getRank() == 20){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when card can join a same-rank group of fewer than four cards. A joker always can, and
     * a real card must share the rank of every real meld card and differ from each in suit.
     * Example: 9♠, 9♥ accepts 9♦ but not 9♠ or 8♦. When every meld card has rank 20, no real card
     * is accepted, because the loop below has nothing to check.
     */
    private static boolean canJoinSetWith(Meld meld, Card card) {

        ArrayList<Card> temp = new ArrayList<>();
        temp.addAll(meld.getCards());

        boolean isSameRankGroup = isSameRankGroup(meld);

        if (temp.size() < 4 && isSameRankGroup) {

            if (card.getRank() == 20)
                return true;

            // Jokers are removed by index; the index steps back after each removal so adjacent
            // jokers are all removed.
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).getRank() == 20)
                    temp.remove(i--);
            }

            // Each remaining card must share the card's rank and differ in suit; true is returned
            // only once the last one passes.
            for (int i = 0; i < temp.size(); i++) {
                Card tempCard = temp.get(i);
                if (tempCard.getRank() == card.getRank()) {
                    if (!tempCard.getSuit().equals(card.getSuit())) {
                        if (i == temp.size() - 1) {
                            if (card.getRank() == temp.get(i).getRank())
                                return true;
                        }
                    } else
                        return false;
                } else
                    return false;
            }
        }

        return false;
    }

    /**
     * True when any meld card has rank 20; false for an empty meld.
     */
    static boolean containsJoker(Meld meld) {
        for (int i = 0; i < meld.getCards().size(); i++) {
            if (meld.getCards().get(i).getRank() == 20)
                return true;
        }
        return false;
    }

    /**
     * Judges whether cards form one same-suit run by plain rank, with Card.findPairCards fillers
     * standing in for missing cards. On success at the last card it rewrites the caller's list as
     * the run plus fillers in reversed order; on other paths the list is left alone. Filler points
     * may be set even when the result is false.
     */
    public static boolean isValidSequence(ArrayList<Card> cards, int index) {

        ArrayList<Card> clone = new ArrayList<>();
        clone.addAll(cards);
        PlayingRummyGold.sortByRank(clone);

        ArrayList<Card> pairJoker = Card.findPairCards(clone);
        // Locked jokers: any filler makes the run invalid unless this player has won.
        if (PlayingRummyGold.jokerLocked && pairJoker.size() > 0) {
            if (!PlayingRummyGold.players.get(index).isWinner())
                return false;
        }

        // Restricted jokers: at most one filler per run.
        if (PlayingRummyGold.jokerRestricted && pairJoker.size() > 1) {
            return false;
        }

        // A run with fewer Card.findJokers cards than Card.findPairCards cards is rejected.
        if (Card.findJokers(cards).size() < Card.findPairCards(cards).size())
            return false;

        clone.removeAll(pairJoker);


        // No real cards, or more fillers than real cards: valid only with exactly one filler.
        // Example: a lone filler is true, while two fillers with one 5 are false.
        if (clone.size() <= 0 || clone.size() < pairJoker.size()) {
            if (pairJoker.size() == 1)
                return true;
            else return false;
        }
        // counter is the distance in ranks from clone's first card to the card at i; inserted
        // fillers take up positions too, so they raise it.
        int counter = 1;
        boolean isValid = false;
        for (int i = 0; i < clone.size(); i++) {

            if (i == 0) {
                isValid = true;
                continue;
            }
            Card firstCard = clone.get(0);
            Card compareCard = clone.get(i);

            // Every real card must share the first card's suit.
            if (!firstCard.getSuit().equals(compareCard.getSuit())) {
                isValid = false;
                break;
            }

            // Example: 9♥ and 7♥ with one filler. At i = 1 the 7 is not 9 − 1, so a filler is
            // inserted before it and counter becomes 2. At i = 2 the 7 is 9 − 2, so the run closes
            // and, after the reverse, reads 7♥, filler, 9♥.
            if (firstCard.getRank() == compareCard.getRank() + counter) {
                isValid = true;
                counter++;

                if (i == clone.size() - 1) {

                    // With two fillers still unused at the end, one is appended past the last
                    // card, which is rejected if that card has rank 1 or 20. The appended filler's
                    // points are 10 above rank 10, 11 after rank 2, else one more than the card
                    // before.
                    if (pairJoker.size() == 2) {

                        if (compareCard.getRank() == 1 || compareCard.getRank() == 20) {
                            isValid = false;
                            break;
                        }
                        if (clone.get(i).getRank() > 10) {
                            pairJoker.get(0).setPoint(10);

                        } else if (clone.get(i).getRank() == 2) {
                            pairJoker.get(0).setPoint(11);
                        } else {
                            pairJoker.get(0).setPoint(clone.get(i - 1).getPoint() + 1);
                        }
                        clone.add(clone.size(), pairJoker.get(0));
                        pairJoker.remove(0);

                    } else if (pairJoker.size() > 2) {
                        // Three or more leftover fillers can't all be placed, so the run fails.
                        isValid = false;
                        break;
                    }

                    // The caller's list is rewritten only after the whole run has been checked.
                    cards.clear();

                    // At most one filler is still unused here. It gets 11 points when the first
                    // card has rank 13 and the last card is above 10, 10 otherwise above 10, else
                    // one more than the card before.
                    for (int j = 0; j < pairJoker.size(); j++) {
                        if (clone.get(i).getRank() > 10) {
                            if (clone.get(0).getRank() == 13) {
                                pairJoker.get(j).setPoint(11);
                            } else
                                pairJoker.get(j).setPoint(10);
                        } else {
                            pairJoker.get(j).setPoint(clone.get(i - 1).getPoint() + 1);
                        }
                    }
                    // Unused fillers go first, and the reverse then moves them to the end, after
                    // the run.
                    cards.addAll(pairJoker);
                    cards.addAll(clone);
                    Collections.reverse(cards);
                    // Emptying clone ends the for loop, since i is no longer below its size.
                    clone.clear();
                }
            } else {

                // A gap: one filler is inserted before compareCard and counter grows, so on the
                // next pass the same card, now at i + 1, is checked one rank further from the
                // first. A card whose left neighbour has rank 20 can't take a filler before it,
                // which fails the run.
                if (pairJoker.size() > 0) {

                    int pos = clone.indexOf(compareCard);

                    if (pos != 0) {
                        if (clone.get(pos - 1).getRank() == 20) {
                            isValid = false;
                            break;
                        }
                    }

                    // The inserted filler gets 10 points when the card before is above rank 10,
                    // else one less than that card's points.
                    if (clone.get(i - 1).getRank() > 10) {
                        pairJoker.get(0).setPoint(10);

                    } else {
                        pairJoker.get(0).setPoint(clone.get(i - 1).getPoint() - 1);
                    }
                    clone.add(pos, pairJoker.get(0));
                    pairJoker.remove(0);
                    counter++;
                } else {
                    // A gap with no filler left ends the check as invalid.
                    isValid = false;
                    break;
                }
            }
        }

        return isValid;
    }

    /**
     * Judges whether up to four cards form a same-rank group in distinct suits, allowing
     * Card.findPairCards fillers under the same locked and restricted rules as isValidSequence.
     * The real cards are sorted with Collections.sort, and each neighbouring pair must match in
     * rank and differ in suit. On success with two or more real cards, Card.setpointsOfTrio is
     * applied to the caller's list.
     */
    public static boolean isValidTrio(ArrayList<Card> cards, int index) {
        if (cards.size() > 4) {
            return false;
        }
        ArrayList<Card> tempCards = new ArrayList<>();
        tempCards.addAll(cards);

        Collections.sort(tempCards);

        ArrayList<Card> pairlist = Card.findPairCards(tempCards);

        if (PlayingRummyGold.jokerLocked && pairlist.size() > 0) {
            if (!PlayingRummyGold.players.get(index).isWinner())
                return false;
        }

        if (PlayingRummyGold.jokerRestricted && pairlist.size() > 1) {
            return false;
        }

        if (Card.findJokers(cards).size() < Card.findPairCards(cards).size()) {
            return false;
        }
        tempCards.removeAll(pairlist);

        for (int i = 0; i < tempCards.size() - 1; i++) {

            Card firstCard = tempCards.get(i);
            Card SecondCard = tempCards.get(i + 1);


            if (firstCard.getRank() == SecondCard.getRank()) {
                if (!firstCard.getSuit().equals(SecondCard.getSuit())) {

                    if (tempCards.size() > 4)
                        return false;

                    // Passing the last neighbouring pair means the whole group passed. Example:
                    // 7♠, 7♥ and a filler return true here at i = 0.
                    if (i == tempCards.size() - 2) {
                        if (tempCards.get(i).getRank() == tempCards.get(i + 1).getRank()) {
                            Card.setpointsOfTrio(cards);
                            return true;
                        }
                    }
                } else
                    return false;
            } else
                return false;
        }
        // One real card is valid whatever fillers join it, with no points set; zero real cards
        // fail.
        if (tempCards.size() == 1)
            return true;

        return false;
    }

    /**
     * Temp-rank version of isValidSequence: each real card must be exactly counter temp ranks
     * below the first in the same suit, and every rank-1 card gets 11 points. Unused fillers are
     * first placed above the top card up to temp rank 14, and any remaining ones go below the run.
     */
    public static boolean isValidSequenceWithAce(ArrayList<Card> cards, int index) {

        ArrayList<Card> clone = new ArrayList<>();
        clone.addAll(cards);

        ArrayList<Card> pairJoker = Card.findPairCards(clone);

        if (PlayingRummyGold.jokerLocked && pairJoker.size() > 0) {
            if (!PlayingRummyGold.players.get(index).isWinner())
                return false;
        }

        if (PlayingRummyGold.jokerRestricted && pairJoker.size() > 1) {
            return false;
        }

        if (Card.findJokers(cards).size() < Card.findPairCards(cards).size())
            return false;

        clone.removeAll(pairJoker);

        PlayingRummyGold.sortByRank(clone);
        PlayingRummyGold.sortByTempRank(clone);

        if (clone.size() > 0) {
            int counter = 1;
            boolean isValid = false;
            for (int i = 0; i < clone.size(); i++) {
                // Rank-1 cards get their points before the i == 0 skip, so the first card is
                // covered too.
                if (clone.get(i).getRank() == 1) {
                    clone.get(i).setPoint(11);
                }
                if (i == 0)
                    continue;

                Card firstCard = clone.get(0);
                Card compareCard = clone.get(i);
                if (!firstCard.getSuit().equals(compareCard.getSuit())) {
                    return false;
                }

                if (firstCard.getTempRank() == compareCard.getTempRank() + counter) {
                    isValid = true;
                    counter++;

                    if (i == clone.size() - 1) {

                        cards.clear();
                        // Places one filler per temp rank from the first card's temp rank up to
                        // 14. Example: a first card of temp rank 12 with three fillers places two
                        // here and leaves one.
                        int rankTemp = 14;
                        while (rankTemp - firstCard.getTempRank() != 0 && pairJoker.size() > 0) {

                            if (clone.get(i).getTempRank() > 10) {
                                if (firstCard.getTempRank() == 13) {
                                    pairJoker.get(0).setPoint(11);
                                } else {
                                    pairJoker.get(0).setPoint(10);
                                }

                            } else {
                                pairJoker.get(0).setPoint(clone.get(i - 1).getPoint() - 1);
                            }

                            cards.add(pairJoker.get(0));
                            pairJoker.remove(0);
                            rankTemp--;
                        }

                        // Remaining fillers get 10 points when the last card's temp rank is above
                        // 10, else one less than the points of the card before.
                        for (int j = 0; j < pairJoker.size(); j++) {
                            if (clone.get(i).getTempRank() > 10) {
                                pairJoker.get(j).setPoint(10);
                            } else {
                                pairJoker.get(j).setPoint(clone.get(i - 1).getPoint() - 1);
                            }
                        }
                        // After the reverse, the remaining fillers come first, then the run from
                        // its last card to its first, then the fillers placed up to 14.
                        cards.addAll(clone);
                        cards.addAll(pairJoker);
                        Collections.reverse(cards);
                    }
                } else {
                    // Gaps are handled as in isValidSequence, except that the 10-point cutoff is
                    // tested on temp rank.
                    if (pairJoker.size() > 0) {

                        int pos = clone.indexOf(compareCard);

                        if (pos != 0) {
                            if (clone.get(pos - 1).getRank() == 20) {
                                return false;
                            }
                        }

                        if (clone.get(i - 1).getTempRank() > 10) {
                            pairJoker.get(0).setPoint(10);

                        } else {
                            pairJoker.get(0).setPoint(clone.get(i - 1).getPoint() - 1);
                        }
                        clone.add(pos, pairJoker.get(0));
                        pairJoker.remove(0);
                        counter++;
                    } else {
                        return false;
                    }
                }
            }
            // One real card is valid, and so is any run that ends with exactly one filler left
            // over.
            if (clone.size() == 1)
                isValid = true;

            if (pairJoker.size() == 1)
                isValid = true;

            return isValid;

        } else if (pairJoker.size() == 1)
            return true;

        // With no real cards the run is valid only when exactly one filler is present.
        return false;
    }

    /**
     * Removes the first card in list that matches toRemove in rank, suit and deck type, and
     * reports whether one was found; a list holding two such cards loses only one.
     */
    public static boolean removeMatchingCard(Card toRemove, ArrayList<Card> list) {

        boolean isElementThere = false;

        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getRank() == toRemove.getRank() && list.get(j).getSuit().equals(toRemove.getSuit()) && list.get(j).getCarddeckType()
                    == toRemove.getCarddeckType()) {
                list.remove(j);

                if (GameUtils.soundEnabled)
                    Log.d("trytoremove", "removeElement: true");
                isElementThere = true;

                break;
            }

        }
        if (GameUtils.soundEnabled)
            if (!isElementThere)
                Log.d("trytoremove", "removeElement: false");

        return isElementThere;
    }

    /**
     * True when the meld's real cards rise by temp rank from the first real card, each rank-20
     * card after it taking up one position. Example: 5, joker, 7 passes because the 7 is 5 + 2.
     * Suits are not compared here; an empty meld is false and a single card is true.
     */
    public static boolean isRunByTempRank(Meld meld) {

        if (meld.getCards().size() > 0) {

            ArrayList<Card> temp = new ArrayList<>();
            temp.addAll(meld.getCards());

            Card firstCard = null;
            int counter = 1;

            for (int i = 0; i < temp.size(); i++) {

                if (firstCard == null) {

                    // Leading jokers are skipped until the first real card
                    if (temp.get(i).getTempRank() != 20)
                        firstCard = temp.get(i);
                    else
                        continue;

                    if (temp.size() - 1 == i)
                        return true;

                    continue;
                }
                Card compareCard = null;
                if (temp.get(i).getTempRank() != 20)
                    compareCard = temp.get(i);
                else {
                    // A joker after the first real card takes up one position in the run, unlike
                    // leading jokers, which are skipped without counting.
                    counter++;
                    if (temp.size() - 1 == i)
                        return true;

                    continue;
                }

                if (firstCard.getTempRank() == compareCard.getTempRank() - counter) {
                    counter++;

                    if (temp.size() - 1 == i)
                        return true;
                } else {
                    return false;
                }
            }
            // Reached only when every card has temp rank 20; true for a lone one.
            if (temp.size() == 1)
                return true;
        }
        return false;
    }

    /**
     * Same check as isRunByTempRank, using plain rank. Example: ranks 3, joker, 5 pass, while 3, 5
     * fail because the 5 must equal 3 + 1.
     */
    public static boolean isRunByRank(Meld meld) {
        if (meld.getCards().size() > 0) {
            ArrayList<Card> temp = new ArrayList<>();
            temp.addAll(meld.getCards());
            Card firstCard = null;
            int counter = 1;

            for (int i = 0; i < temp.size(); i++) {

                if (firstCard == null) {

                    // Leading jokers are skipped until the first real card
                    if (temp.get(i).getRank() != 20)
                        firstCard = temp.get(i);
                    else
                        continue;

                    if (temp.size() - 1 == i)
                        return true;

                    continue;
                }
                Card compareCard = null;
                if (temp.get(i).getRank() != 20)
                    compareCard = temp.get(i);
                else {
                    counter++;
                    if (temp.size() - 1 == i)
                        return true;
                    continue;
                }

                if (firstCard.getRank() == compareCard.getRank() - counter) {
                    counter++;
                    if (temp.size() - 1 == i)
                        return true;
                } else
                    return false;
            }
            if (temp.size() == 1)
                return true;
        }
        return false;
    }

    /**
     * True when the meld holds at most three cards and all its real cards share one rank; suits
     * are not compared. Card.findPairCards cards are set aside first; when no real card is left,
     * the meld passes only if Card.findPairCards finds exactly one card in it.
     */
    public static boolean isSameRankGroup(Meld meld) {

        ArrayList<Card> temp = new ArrayList<>();
        temp.addAll(meld.getCards());

        ArrayList<Card> pairlist;

        pairlist = Card.findPairCards(temp);
        temp.removeAll(pairlist);

        // The size limit counts fillers too, so any four cards fail.
        if (meld.getCards().size() >= 4) {
            return false;
        }

        for (int i = 0; i < temp.size() - 1; i++) {

            int firstRank = temp.get(i).getRank();
            int SecondRank = temp.get(i + 1).getRank();

            if (firstRank == SecondRank) {
                if (temp.size() - 2 == i)
                    return true;
                else
                    continue;
            } else
                return false;
        }
        // A single real card passes with up to two fillers beside it.
        if (temp.size() == 1)
            return true;

        return Card.findPairCards(meld.getCards()).size() == 1 && temp.size() == 0;

    }
    /**
     * Asks whether added would end up in some meld if it replaced remove in the hand, by rerunning
     * findAllMelds on the changed copy and searching every meld found. Whatever the answer,
     * MeldCache.cachedMelds is cleared and refilled with the melds of that changed hand.
     */
    static boolean isCardUsableInMelds(Card remove, Card added, ArrayList<Card> originalCards, int playerindex) {
        MeldCache.cachedMelds.clear();
        ArrayList<Card> tempCards = new ArrayList<>();
        tempCards.addAll(originalCards);
        // Removes the first card equal to remove from the copy; if none matches, the hand simply
        // gains added.
        tempCards.remove(remove);
        tempCards.add(added);

        HashMap<Integer, ArrayList<ArrayList<Card>>> allMelds = MeldFinder.findAllMelds(tempCards, playerindex);
        if (allMelds != null) {
            // Melds from all four Slots keys are gathered; an absent key means no melds of that
            // kind.
            if (allMelds.get(Slots.counter) != null)
                MeldCache.cachedMelds.addAll(allMelds.get(Slots.counter));
            if (allMelds.get(Slots.first) != null)
                MeldCache.cachedMelds.addAll(allMelds.get(Slots.first));
            if (allMelds.get(Slots.second) != null)
                MeldCache.cachedMelds.addAll(allMelds.get(Slots.second));
            if (allMelds.get(Slots.third) != null)
                MeldCache.cachedMelds.addAll(allMelds.get(Slots.third));
        }

        for (int i = 0; i < MeldCache.cachedMelds.size(); i++) {
            // contains uses equals, so any card in a meld equal to added counts.
            if (MeldCache.cachedMelds.get(i).contains(added))
                return true;
        }

        return false;
    }

    /**
     * True when cardToBeAdded fits at least one meld, as a set member or at either end of a run by
     * temp rank or by plain rank. With jokers restricted, melds that already hold a
     * Card.findPairCards card are skipped.
     */
    static boolean canAttachToAnyMeld(Card cardToBeAdded, ArrayList<Meld> melds) {
        for (int i = 0; i < melds.size(); i++) {
            if (PlayingRummyGold.jokerRestricted) {
                if (Card.findPairCards(melds.get(i).getCards()).size() > 0)
                    continue;
            }

            if (canJoinSetWith(melds.get(i), cardToBeAdded) ||
                    canExtendRunByTempRank(melds.get(i), cardToBeAdded) ||
                    canExtendRunByRank(melds.get(i), cardToBeAdded)) {
                return true;
            }

        }
        return false;
    }
}
