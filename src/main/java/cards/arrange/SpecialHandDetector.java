/*
 * Recognizes bonus arrangements of a CardSet, both patterns over every card of the three rows
 * gathered at construction and patterns across the rows. detectBonus tries detectNaturalBonus
 * first and only falls back to detectThreeRowType when that finds nothing. detectNaturalBonus
 * checks detectUnique13 before its face and suit-type tests. detectUnique13 sorts the gathered
 * list in place, which fixes the order the later suit-type walk sees, while the row helpers sort
 * copies and leave the piles' order alone.
 */
package cards.arrange;

import app.cards.MeldCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SpecialHandDetector {
    CardSet cardSet;
    /**
     * Every card of the three rows, in front, middle, back order, built only when is13 is true;
     * otherwise it stays null, and detectNaturalBonus, detectUnique13 and detectBonus all need it.
     */
    ArrayList<MeldCardView> cards;

    public SpecialHandDetector(CardSet _cardSet, boolean is13) {
        cardSet = _cardSet;
        if (is13) {
            cards = new ArrayList<>();
            for (int i = 0; i < cardSet.getRows().length; i++) {
                cards.addAll(cardSet.getRows()[i].getCards());
            }
        }
    }

    private void sortByRankDesc(ArrayList<MeldCardView> cardViews) {
        try {
            Collections.sort(cardViews, new Comparator<MeldCardView>() {
                @Override
                public int compare(MeldCardView left, MeldCardView right) {
                    if (left.getRank() > right.getRank()) {
                        return -1;
                    }
                    if (left.getRank() < right.getRank()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Walks the rows from back (index 2) to front, so each flag can only stay true or turn false
     * as it moves forward. Back and middle are judged by type number, but the six-pair test
     * accepts type 6 in the back row and not in the middle. The front row is checked directly for
     * consecutive ranks or a single suit, and for six pairs it must be type 1 and share a last
     * signature value with another row. ThreeFlush wins over SixPair, and SixPair over
     * ThreeStraight.
     */
    public SpecialHandType detectThreeRowType() {
        CardPile[] set = cardSet.getRows();
        boolean isStraight = false, isFlush = false, isSixPair = false;

        for (int i = set.length - 1; i >= 0; i--) {
            if (i == 2) {
                isStraight = (set[i].getType() == 4 || set[i].getType() == 9 || set[i].getType() == 8) ? true : false;
                isFlush = (set[i].getType() == 5 || set[i].getType() == 9 || set[i].getType() == 8) ? true : false;
                isSixPair = (set[i].getType() == 7 || set[i].getType() == 6 || set[i].getType() == 2) ? true : false;

            } else if (i == 1) {
                isStraight = (!isStraight) ? false : set[i].getType() == 4 || set[i].getType() == 9 || set[i].getType() == 8 ? true : false;
                isFlush = !isFlush ? false : set[i].getType() == 5 || set[i].getType() == 9 || set[i].getType() == 8 ? true : false;
                isSixPair = (!isSixPair) ? false : set[i].getType() == 7 || set[i].getType() == 2 ? true : false;
            } else if (i == 0) {
                isStraight = (!isStraight) ? false : isConsecutive(set[i].getCards());
                isFlush = (!isFlush) ? false : isAllSameSuit(set[i].getCards());
                isSixPair = (!isSixPair) ? false : set[i].getType() == 1 && hasSharedLastRank(set);
            }
        }
        if (isFlush) {
            return SpecialHandType.ThreeFlush;
        }
        if (isSixPair) {
            return SpecialHandType.SixPair;
        }
        if (isStraight) {
            return SpecialHandType.ThreeStraight;
        }
        return null;
    }

    public SpecialHandType detectNaturalBonus() {
        SpecialHandType bonusType = detectUnique13();
        if (bonusType != null) {
            return bonusType;
        }

        // Starts at 13 and drops by one for each card whose suit type differs from the last
        // matching card. It is RedBlack12 when exactly one card drops the count, or when every card
        // but the first drops it.
        int redBlackCount = 13;
        MeldCardView redBlackPre = null, redBlackNext;
        boolean isNoFace = true;

        for (int i = 0; i < cards.size(); i++) {
            redBlackNext = cards.get(i);
            if (isNoFace && (redBlackNext.getRank() == 13 || redBlackNext.getRank() == 12 || redBlackNext.getRank() == 11)) {
                isNoFace = false;
            }
            if (i == 0) {
                redBlackPre = cards.get(i);
                redBlackNext = cards.get(i);
            } else {
                MeldCardView nextCard = cards.get(i);
                // redBlackPre is only ever replaced by a card of its own suit type, so in effect
                // every card is compared with the first card's suit type.
                if (redBlackPre.getSuitType() != nextCard.getSuitType()) {
                    redBlackCount--;
                } else {
                    redBlackPre = redBlackNext;
                }
            }
        }
        bonusType = null;
        // NoFaceCard takes precedence over RedBlack12; a rank 14 card does not clear isNoFace.
        if (isNoFace) {
            bonusType = SpecialHandType.NoFaceCard;
        } else if (redBlackCount == 12 || redBlackCount == 1) {
            bonusType = SpecialHandType.RedBlack12;
        }
        return bonusType;
    }

    /**
     * After sorting highest first, each card must be exactly one rank below the previous,
     * otherwise the result is null, so a repeated rank also gives null. isSameSuit turns true at
     * the first neighbouring pair with different suits, so it stays false only when all cards
     * share a suit. Example: 14 down to 2 gives uniqueCardCounter 12, so Uniqe13 with mixed suits
     * or Uniqe13Samesuit with one suit.
     */
    SpecialHandType detectUnique13() {
        sortByRankDesc(cards);
        SpecialHandType bonusType = null;

        MeldCardView current = null, next;
        boolean isSameSuit = false;
        int uniqueCardCounter = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (i == 0) {
                current = cards.get(i);
                next = cards.get(i);
            } else {
                next = cards.get(i);
                if (current.getRank() - 1 != next.getRank()) {
                    return null;
                } else {
                    uniqueCardCounter++;
                }

                if (!isSameSuit && !current.getSuit().equals(next.getSuit())) {
                    isSameSuit = true;
                }
                current = next;
            }
        }

        if (!isSameSuit) {
            bonusType = SpecialHandType.Uniqe13Samesuit;
        } else if (uniqueCardCounter >= 12) {
            bonusType = SpecialHandType.Uniqe13;
        }
        return bonusType;
    }


    /**
     * Whole-hand bonuses are tried first, so a hand that qualifies for both reports the natural
     * bonus.
     */
    public SpecialHandType detectBonus() {
        SpecialHandType bonus = detectNaturalBonus();
        if (bonus == null) {
            bonus = detectThreeRowType();

        }
        return bonus;
    }


    /**
     * Sorts a copy so the pile's own list keeps its order; a row with zero or one card returns
     * true.
     */
    boolean isAllSameSuit(ArrayList<MeldCardView> row) {
        ArrayList<MeldCardView> dummy = new ArrayList<MeldCardView>(row);
        sortByRankDesc(dummy);

        MeldCardView current = null, next;
        for (int i = 0; i < dummy.size(); i++) {
            if (i == 0) {
                current = dummy.get(i);
                next = dummy.get(i);

            } else {
                next = dummy.get(i);
                if (!current.getSuit().equals(next.getSuit())) {
                    return false;
                } else {
                    current = next;
                }
            }
        }
        return true;
    }

    /**
     * Parses the last dash-separated part of each row's signature as an int and is true when any
     * two rows share that value; each signature must end in a number.
     */
    boolean hasSharedLastRank(CardPile[] set) {
        String[] row1Sig = set[0].getSignature().split("-");
        String[] row2Sig = set[1].getSignature().split("-");
        String[] row3Sig = set[2].getSignature().split("-");
        int lastScore1 = Integer.parseInt(row1Sig[row1Sig.length - 1]);
        int lastScore2 = Integer.parseInt(row2Sig[row2Sig.length - 1]);
        int lastScore3 = Integer.parseInt(row3Sig[row3Sig.length - 1]);

        if (lastScore1 == lastScore2 || lastScore1 == lastScore3 || lastScore2 == lastScore3) {
            return true;
        }
        return false;
    }

    /**
     * Checks that the copy, sorted highest first, drops by exactly one at each step. A repeated
     * rank fails, and rank 14 only counts high, so 14, 3, 2 fails while 14, 13, 12 passes.
     */
    boolean isConsecutive(ArrayList<MeldCardView> row) {
        ArrayList<MeldCardView> dummy = new ArrayList<>(row);
        sortByRankDesc(dummy);

        MeldCardView current = null, next;
        for (int i = 0; i < dummy.size(); i++) {
            if (i == 0) {
                current = dummy.get(i);
                next = dummy.get(i);
            } else {
                next = dummy.get(i);
                if (current.getRank() != next.getRank() + 1) {
                    return false;
                } else {
                    current = next;
                }
            }
        }

        return true;
    }
}
