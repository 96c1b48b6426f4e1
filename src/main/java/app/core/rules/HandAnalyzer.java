/*
 * Finds scoring groups in lists of CardView objects: runs of three or more consecutive ranks with
 * duplicate-rank variants, pairs and larger same-rank groups, suit matches, and a rank-11 card
 * sharing the turn-up card's suit. The find methods and isSequence work on sorted copies, while
 * sortByRank sorts in place and getSequenceLength and getSetLength read the list in the order
 * given, looking back from its last card. The find methods return null rather than an empty list
 * when nothing matches, so callers must check. Debug logging runs only while
 * GameUtils.soundEnabled is set.
 */
package app.core.rules;

import android.util.Log;

import app.core.CardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utility.GameUtils;

public class HandAnalyzer {

    /**
     * Sorts the caller's list in place from highest rank to lowest; equal ranks compare as 0, so
     * Collections.sort, being stable, keeps their existing order.
     */
    public void sortByRank(ArrayList<CardView> cards) {
        Collections.sort(cards, new Comparator<CardView>() {
            @Override
            public int compare(CardView o1, CardView o2) {
                if (o1.getRank() > o2.getRank()) {
                    return -1;
                } else if (o1.getRank() < o2.getRank()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Returns the first run of three or more ranks plus variants of it in which duplicate-rank
     * cards stand in for run cards, or null when no run exists. The run scan stops at its first
     * hit, so a hand holding two separate runs yields only the first.
     */
    public ArrayList<ArrayList<CardView>> findAllSequences(ArrayList<CardView> cards, int seat) {
        ArrayList<CardView> sortedCards = new ArrayList<>();
        sortedCards.addAll(cards);
        // Sorts a copy by CardView's natural order; the run scan below extends only forward
        // through this order.
        Collections.sort(sortedCards);

        ArrayList<CardView> sequenceList = new ArrayList<>();
        ArrayList<ArrayList<CardView>> allCardSeqList = new ArrayList<>();
        ArrayList<CardView> doubleDeckList = new ArrayList<>();

        if (GameUtils.soundEnabled) {


            Log.d("TAG", "getAllSeqList: seat" + seat);
            Log.d("TAG", "getAllSeqList: 2" + sortedCards.toString());

        }

        // Every card whose rank matches an earlier card is collected once, so each rank keeps its
        // first card in sortedCards and the rest move to doubleDeckList. Three 4s a, b, c put b
        // and c here and keep a.
        for (int i = 0; i < sortedCards.size(); i++) {
            for (int j = i + 1; j < sortedCards.size(); j++) {
                if (sortedCards.get(i).getRank() == sortedCards.get(j).getRank()) {
                    if (doubleDeckList.size() > 0 && !doubleDeckList.contains(sortedCards.get(j))) {
                        doubleDeckList.add(sortedCards.get(j));
                    } else if (doubleDeckList.size() <= 0) {
                        doubleDeckList.add(sortedCards.get(j));
                    }
                }
            }
        }



        if (GameUtils.soundEnabled) {

            Log.d("TAG", "getAllSeqList: 3" + sortedCards.toString());
            Log.d("TAG", "getAllSeqList: 1" + doubleDeckList.toString());
        }

        //remove double deck cards from sorted card list for particular seat
        sortedCards.removeAll(doubleDeckList);

        if (GameUtils.soundEnabled) {

            Log.d("TAG", "getAllSeqList: 4" + sortedCards.toString());
        }

        //sequence list without double deck cards
        for (int i = 0; i < sortedCards.size(); i++) {
            // From each start, later cards extend the run when their rank is exactly one above the
            // last added card, skipping any in between. sequenceList itself goes into
            // allCardSeqList, and the later loops read it as the found run; when no run is found
            // it ends empty and those loops add nothing.
            CardView currentCard = sortedCards.get(i);
            sequenceList.clear();
            sequenceList.add(currentCard);
            for (int j = i + 1; j < sortedCards.size(); j++) {
                CardView nextCard = sortedCards.get(j);
                if (nextCard.getRank() == currentCard.getRank() + 1) {
                    sequenceList.add(nextCard);
                    currentCard = nextCard;
                }
            }
            if (sequenceList.size() >= 3) {
                allCardSeqList.add(sequenceList);
                break;
            } else {
                sequenceList.clear();
                continue;
            }

        }

        // Builds one variant per duplicate: the duplicate first, then the run cards of other
        // ranks. For ranks 3,4,4,5 the run is 3,4,5 and the second 4 gives the variant 4,3,5.
        for (int i = 0; i < doubleDeckList.size(); i++) {
            nestedLoop:
            for (int j = 0; j < sequenceList.size(); j++) {

                if (GameUtils.soundEnabled) {

                    Log.d("TAG", "getAllSeqList: 5" + sequenceList.get(j).toString());
                    Log.d("TAG", "getAllSeqList: 6" + doubleDeckList.get(i).toString());
                }

                ArrayList<CardView> list = new ArrayList<>();

                // Duplicates whose rank is not in the run match no position and add nothing.
                if (sequenceList.get(j).getRank() == doubleDeckList.get(i).getRank()) {
                    list.add(doubleDeckList.get(i));
                    for (int k = 0; k < sequenceList.size(); k++) {
                        if (sequenceList.get(k).getRank() != doubleDeckList.get(i).getRank()) {
                            list.add(sequenceList.get(k));
                        }
                    }
                } else {
                    continue;
                }

                if (list.size() > 2) {
                    allCardSeqList.add(list);
                }
                break nestedLoop;
            }

        }
        if (GameUtils.soundEnabled) {

            Log.d("TAG", "getAllSeqList: 8" + allCardSeqList.toString());
        }

        //add double card in sequences
        for (int i = 0; i < doubleDeckList.size(); i++) {

            // Pairs two duplicates of different ranks and swaps both into the run, e.g. ranks
            // 3,4,4,5,5 give run 3,4,5 and variant 4,5,3. Only the first fitting partner j for
            // each i is kept.
            nestedLoop:
            for (int j = i + 1; j < doubleDeckList.size(); j++) {
                ArrayList<CardView> list = new ArrayList<>();

                if (doubleDeckList.get(i).getRank() != doubleDeckList.get(j).getRank()) {
                    list.add(doubleDeckList.get(i));
                    list.add(doubleDeckList.get(j));
                    for (int k = 0; k < sequenceList.size(); k++) {
                        if (sequenceList.get(k).getRank() != doubleDeckList.get(i).getRank() &&
                                sequenceList.get(k).getRank() != doubleDeckList.get(j).getRank()) {
                            list.add(sequenceList.get(k));
                        }
                    }
                } else {
                    continue;
                }

                // Both duplicates must replace a card of the run, so the size stays the same.
                if (list.size() != sequenceList.size()) {
                    continue;
                }

                if (list.size() > 2) {
                    allCardSeqList.add(list);
                }
                break nestedLoop;

            }
        }


        if (GameUtils.soundEnabled) {

            Log.d("TAG", "getAllSeqList: 8" + allCardSeqList.toString());
        }

        // Callers receive null, not an empty list, when no run was found.
        if (allCardSeqList.size() > 0) {
            return allCardSeqList;
        } else {
            return null;
        }
    }

    /**
     * Checks that the first seq cards share the suit of cards.get(0); a seq larger than the list
     * gives false, and seq 0 gives true without reading any card.
     */
    public boolean isSameSuit(int seq, ArrayList<CardView> cards) {

        if (seq > cards.size()) {
            return false;
        }

        for (int i = 0; i < seq; i++) {
            if (!cards.get(0).getSuit().equals(cards.get(i).getSuit())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Same greedy scan as in findAllSequences on a sorted copy: for ranks 2,3,3,4 the start card 2
     * picks the first 3, passes the second 3, then takes 4, returning 2,3,4. Returns null if no
     * start reaches three cards.
     */
    public ArrayList<CardView> findFirstSequence(ArrayList<CardView> cards) {
        ArrayList<CardView> sortedCards = new ArrayList<>(cards);
        Collections.sort(sortedCards);

        ArrayList<CardView> seq = new ArrayList<>();

        for (int i = 0; i < sortedCards.size(); i++) {
            CardView currentCard = sortedCards.get(i);
            seq.clear();
            seq.add(currentCard);
            for (int j = i + 1; j < sortedCards.size(); j++) {
                CardView nextCard = sortedCards.get(j);
                if (nextCard.getRank() == currentCard.getRank() + 1) {
                    seq.add(nextCard);
                    currentCard = nextCard;
                }
            }
            if (seq.size() >= 3) {
                return seq;
            }
        }

        return null;
    }

    /**
     * True only when every card continues one unbroken run: it walks the sorted copy from the last
     * card down, each step needing a rank exactly one lower. Any gap or repeated rank stops the
     * walk with fewer counted cards than the list holds, so it returns false; an empty list
     * returns true.
     */
    public boolean isSequence(ArrayList<CardView> cards) {
        ArrayList<CardView> sortedCards = new ArrayList<>();
        sortedCards.addAll(cards);
        Collections.sort(sortedCards);
        ArrayList<CardView> tempCards = new ArrayList<>();
        int cardCount = 0;
        int currCardRank = -1;
        for (int i = sortedCards.size() - 1; i >= 0; i--) {
            CardView card = sortedCards.get(i);
            if (currCardRank == -1) {
                currCardRank = card.getRank();
                cardCount++;
                tempCards.add(card);
            } else {

                if (card.getRank() == currCardRank - 1) {
                    currCardRank = card.getRank();
                    cardCount++;
                    tempCards.add(card);
                } else {
                    if (cardCount >= cards.size()) {
                        if (GameUtils.soundEnabled) {

                            Log.d("TAG", "getSequence: 1" + tempCards.toString());
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        if (cardCount >= cards.size()) {
            if (GameUtils.soundEnabled) {

                Log.d("TAG", "getSequence: 2" + tempCards.toString());
            }
            return true;
        }

        return false;

    }


    /**
     * Returns the length of the longest tail of cards, in the order given, that forms a run of at
     * least three, or 0. For ranks 9,4,6,5 the last three 4,6,5 form a run, giving 3; adding 9
     * breaks it, so 3 stays. Lists shorter than three never reach the check and return 0.
     */
    public int getSequenceLength(ArrayList<CardView> cards) {
        ArrayList<CardView> tempCards = new ArrayList<>();
        ArrayList<CardView> subList = new ArrayList<>();
        int currSeq = -1;
        for (int i = (cards.size() - 1); i >= 0; i--) {
            // The last three cards are only tested together, once the third is added, so tails of
            // one or two cards never count.
            if (i >= cards.size() - 3) {
                subList.add(cards.get(i));
                if (i == (cards.size() - 3) && isSequence(subList)) {
                    currSeq = subList.size();
                }
            } else {
                subList.add(cards.get(i));
                // A failed test does not stop the walk; a longer tail can still form a run and
                // overwrite currSeq.
                if (isSequence(subList)) {
                    currSeq = subList.size();
                } else {
                    tempCards.clear();
                    tempCards.addAll(subList);
                    tempCards.remove(tempCards.size() - 1);
                }
            }
        }
        if (currSeq > 0) {
            tempCards.clear();
            tempCards.addAll(subList);
            if (GameUtils.soundEnabled) {

                Log.d("TAG", "getSequence: 7" + tempCards.toString());
            }
            return currSeq;
        }
        return 0;
    }

    /**
     * Counts how many cards at the end of the list, in the given order, share the last card's
     * rank, returning that count when it is 2 or more and 0 otherwise. Ranks 5,8,8 give 2, 8,8,8,8
     * give 4, and 8,5 give 0.
     */
    public int getSetLength(ArrayList<CardView> cards) {
        ArrayList<CardView> tempCards = new ArrayList<>();
        int cardCount = 0;
        int cardRank = -1;
        for (int i = cards.size() - 1; i >= 0; i--) {
            CardView card = cards.get(i);
            if (cardRank == -1) {
                cardRank = card.getRank();
                cardCount++;
                tempCards.add(card);
            } else {
                if (card.getRank() == cardRank) {
                    cardCount++;
                    tempCards.add(card);
                } else {
                    if (cardCount >= 2) {
                        if (GameUtils.soundEnabled) {

                            Log.d("TAG", "getSequence: 3" + tempCards.toString());
                        }
                        return tempCards.size();
                    } else {
                        return 0;
                    }
                }
            }
        }

        if (cardCount >= 2) {
            if (GameUtils.soundEnabled) {

                Log.d("TAG", "getSequence: 4" + tempCards.toString());
            }
            return tempCards.size();
        }
        return 0;
    }

    /**
     * Returns the lowest-ranked group of two or more equal ranks: it sorts a copy high to low,
     * then walks from the end so the lowest ranks come first. For ranks 9,3,3,7,7 it meets 3,3,
     * stops at the 7 and returns the two 3s; null when no rank repeats.
     */
    public ArrayList<CardView> findFirstSet(ArrayList<CardView> cards) {
        ArrayList<CardView> sortedCards = new ArrayList<>(cards);
        sortByRank(sortedCards);
        ArrayList<CardView> set = new ArrayList<>();
        int cardCount = 0;
        int cardRank = -1;
        for (int i = sortedCards.size() - 1; i >= 0; i--) {
            CardView card = sortedCards.get(i);
            if (cardRank == -1) {
                cardRank = card.getRank();
                cardCount++;
                set.add(card);
            } else {
                if (card.getRank() == cardRank) {
                    cardCount++;
                    set.add(card);
                } else {
                    if (cardCount >= 2) {
                        if (GameUtils.soundEnabled) {

                            Log.d("TAG", "getSetList: 5" + set.toString());
                        }
                        return set;
                    } else {
                        // A lone rank restarts the count with this card as the new candidate.
                        cardRank = card.getRank();
                        cardCount = 1;
                        set.clear();
                        set.add(card);
                    }
                }
            }
        }

        if (cardCount >= 2) {
            if (GameUtils.soundEnabled) {

                Log.d("TAG", "getSequence: 6" + set.toString());
            }
            return set;
        } else {
            return null;
        }
    }

    /**
     * Returns a one-card list with the first card of rank 11 that shares turnUpCard's suit, or
     * null when there is none.
     */
    public ArrayList<CardView> findJackOfSuit(ArrayList<CardView> cards, CardView turnUpCard) {
        ArrayList<CardView> stterCards = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getSuit().equals(turnUpCard.getSuit()) && cards.get(i).getRank() == 11) {
                stterCards.add(cards.get(i));
                return stterCards;
            }
        }
        return null;
    }
}
