/*
 * Judges whether the three rows of a CardSet are ordered from weakest to strongest, front to
 * middle to back, and records the result on that set. Row strength is the numeric type each
 * CardPile reports, and a larger type counts as stronger. Equal types fall back to isStronger or
 * isStrongerTieBreak, which compare sorted card ranks or dash-separated signature numbers.
 * checkMisSet sets the single misSet flag and, when strict is off, repairs a weaker back row by
 * exchanging it with the middle row. markMisSetRows sets one flag per row and also handles rows
 * that are only partly filled; both read, and may reorder, the shared CardSet.
 */
package cards.arrange;

import app.cards.MeldCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ArrangementChecker {

    /**
     * The set being judged. Its rows array is indexed 0 front, 1 middle, 2 back, and every method
     * reads it through getRows each time instead of keeping rows locally.
     */
    CardSet cards;
    /**
     * strict chooses flagging over exchanging rows in checkMisSet; aceHigh only matters for type 4
     * rows whose two highest cards are rank 14 then 5.
     */
    boolean strict, aceHigh;
    String misSetLabel = "MISSET";

    /**
     * The options stay fixed for the checker's life; only the target set can be replaced later,
     * through setCards.
     */
    public ArrangementChecker(CardSet _cards, boolean strictCheck, boolean aceAsHighCard) {
        cards = _cards;
        strict = strictCheck;
        aceHigh = aceAsHighCard;
    }


    /**
     * Sorts the list in place, highest rank first; Collections.sort is stable, so equal ranks keep
     * their relative order. Comparing with relational operators instead of subtraction avoids int
     * overflow. Any exception is printed and otherwise ignored, so callers carry on with whatever
     * order the list has.
     */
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
     * Runs the checks in a fixed order, each guarded by !isMisset so the first failure wins: front
     * type above back or middle, back type below middle, then equal-type tie breaks for middle
     * against back, back against front, and middle against front. The flag is written once more at
     * the end, so the set always ends up with the last computed value, including false after a
     * non-strict exchange repaired the rows.
     */
    public void checkMisSet() {
        int back_type, middle_type, front_type;
        boolean isMisset = false;
        back_type = cards.getRows()[2].getType();
        middle_type = cards.getRows()[1].getType();
        front_type = cards.getRows()[0].getType();


        // The front row may never outrank the other rows, and this is flagged in both modes
        // because no exchange is ever tried for the front row. Example: front type 2 with back
        // type 1 is flagged at once.
        if (back_type < front_type || middle_type < front_type) {
            isMisset = true;
            cards.setMisSet(isMisset);
        }

        // Back type below middle type: strict mode flags it, otherwise the two rows trade contents
        // so the stronger row sits at the back.
        if (!isMisset && back_type < middle_type) {
            if (strict) {
                isMisset = true;
                cards.setMisSet(isMisset);
            } else {

                ArrayList<MeldCardView> temp_middle_arry;
                String temp_middle_sorted_arry;
                int temp_middel_max_cardValue;
                int temp_middel_type;

                ArrayList<MeldCardView> temp_back_arry;
                String temp_back_sorted_arry;
                int temp_back_max_cardValue;
                int temp_back_type;

                // All four values of both rows are captured before either restore call, since
                // restoring the back row first would overwrite what the middle row needs.
                temp_middle_arry = cards.getRows()[1].getCards();
                temp_middle_sorted_arry = cards.getRows()[1].getSignature();
                temp_middel_max_cardValue = cards.getRows()[1].getScore();
                temp_middel_type = cards.getRows()[1].getType();

                temp_back_arry = cards.getRows()[2].getCards();
                temp_back_sorted_arry = cards.getRows()[2].getSignature();
                temp_back_max_cardValue = cards.getRows()[2].getScore();
                temp_back_type = cards.getRows()[2].getType();


                // Passes the middle row's captured signature, cards, type and score to the back
                // row's restore, and the back row's values to the middle row.
                cards.getRows()[2].restore(temp_middle_sorted_arry, temp_middle_arry, temp_middel_type, temp_middel_max_cardValue);
                cards.getRows()[1].restore(temp_back_sorted_arry, temp_back_arry, temp_back_type, temp_back_max_cardValue);

                cards.getRows()[2].restore(temp_middle_sorted_arry, temp_middle_arry, temp_middel_type, temp_middel_max_cardValue);
                cards.getRows()[1].restore(temp_back_sorted_arry, temp_back_arry, temp_back_type, temp_back_max_cardValue);
                // The local types follow the exchange, so the equal-type and front checks below
                // compare the rearranged rows. Example: middle type 3 over back type 1 becomes
                // back 3, middle 1.
                back_type = temp_middel_type;
                middle_type = temp_back_type;
                isMisset = false;
            }
        }

        // Same type in middle and back: isStronger(middle, back) is true only when middle strictly
        // beats back, so a full tie keeps the arrangement.
        if (!isMisset && back_type == middle_type) {
            isMisset = isStronger(cards.getRows()[1], cards.getRows()[2]);
            if (strict) {
                cards.setMisSet(isMisset);
            } else {
                // Non-strict mode exchanges the rows instead of flagging; the types are equal
                // here, so back_type and middle_type need no update.
                if (isMisset) {
                    ArrayList<MeldCardView> temp_middle_arry;
                    String temp_middle_sorted_arry;
                    int temp_middel_max_cardValue;
                    int temp_middel_type;

                    ArrayList<MeldCardView> temp_back_arry;
                    String temp_back_sorted_arry;
                    int temp_back_max_cardValue;
                    int temp_back_type;

                    temp_middle_arry = cards.getRows()[1].getCards();
                    temp_middle_sorted_arry = cards.getRows()[1].getSignature();
                    temp_middel_max_cardValue = cards.getRows()[1].getScore();
                    temp_middel_type = cards.getRows()[1].getType();

                    temp_back_arry = cards.getRows()[2].getCards();
                    temp_back_sorted_arry = cards.getRows()[2].getSignature();
                    temp_back_max_cardValue = cards.getRows()[2].getScore();
                    temp_back_type = cards.getRows()[2].getType();

                    cards.getRows()[2].restore(temp_middle_sorted_arry, temp_middle_arry, temp_middel_type, temp_middel_max_cardValue);
                    cards.getRows()[1].restore(temp_back_sorted_arry, temp_back_arry, temp_back_type, temp_back_max_cardValue);
                    cards.getRows()[2].restore(temp_middle_sorted_arry, temp_middle_arry, temp_middel_type, temp_middel_max_cardValue);
                    cards.getRows()[1].restore(temp_back_sorted_arry, temp_back_arry, temp_back_type, temp_back_max_cardValue);
                    isMisset = false;
                } else {
                    // Records false, because middle does not beat back.
                    cards.setMisSet(isMisset);
                }
            }
        }
        // Front against back, and below front against middle, on equal types; both are flagged in
        // every mode. isStronger walks the front row's cards or signature parts, so the compared
        // row needs at least as many.
        if (!isMisset && back_type == front_type) {
            isMisset = isStronger(cards.getRows()[0], cards.getRows()[2]);
            cards.setMisSet(isMisset);

        }
        if (!isMisset && middle_type == front_type) {
            isMisset = isStronger(cards.getRows()[0], cards.getRows()[1]);
            cards.setMisSet(isMisset);
        }

        cards.setMisSet(isMisset);
    }


    /**
     * Unlike checkMisSet, judges each row on its own and tolerates rows that are still being
     * filled; a row with 0 cards or more than its capacity skips its comparisons. A row is flagged
     * when its type is out of order against another row, when a same-type tie break goes the wrong
     * way, or when it is not full. Nothing is exchanged, but isStrongerTieBreak sorts the lists
     * that getCards returns.
     */
    public void markMisSetRows() {
        boolean isFrontMisSet = false,
                isMiddleMisSet = false,
                isBackMisSet = false;
        int frontType, backType, middleType;

        frontType = cards.getRows()[0].getType();
        middleType = cards.getRows()[1].getType();
        backType = cards.getRows()[2].getType();


        // Back row with 1 to 5 cards; an empty or overfull back row goes straight to the fill
        // check at the end, which flags it.
        if (cards.getRows()[2].getCards().size() > 5 || cards.getRows()[2].getCards().size() == 0) {
        } else {
            // A partly filled back row with both other rows empty is flagged.
            if (cards.getRows()[2].getCards().size() < 5 && cards.getRows()[1].getCards().size() == 0 && cards.getRows()[0].getCards().size() == 0) {
                isBackMisSet = true;
            }
            if (!isBackMisSet && cards.getRows()[1].getCards().size() > 0) {
                if (backType < middleType) {
                    isBackMisSet = true;
                }
                // Equal types are only tie-broken when back holds at least as many cards as
                // middle, because isStrongerTieBreak walks the first pile's cards and reads the
                // second at the same positions. A back row that survives the tie break is still
                // flagged unless it has all 5 cards.
                if (!isBackMisSet && backType == middleType && (cards.getRows()[2].getCards().size() >= cards.getRows()[1].getCards().size())) {
                    isBackMisSet = isStrongerTieBreak(cards.getRows()[1], cards.getRows()[2], false);
                    if (!isBackMisSet && cards.getRows()[2].getCards().size() != 5) {
                        isBackMisSet = true;
                    }
                }
            }
            if (!isBackMisSet && cards.getRows()[0].getCards().size() > 0) {
                if (backType < frontType) {
                    isBackMisSet = true;
                }
                if (!isBackMisSet && backType == frontType && (cards.getRows()[2].getCards().size() >= cards.getRows()[0].getCards().size())) {
                    isBackMisSet = isStrongerTieBreak(cards.getRows()[0], cards.getRows()[2], false);
                    if (!isBackMisSet && cards.getRows()[2].getCards().size() != 5) {
                        isBackMisSet = true;
                    }
                }
            }
        }

        // Middle row with 1 to 5 cards.
        if (cards.getRows()[1].getCards().size() > 5 || cards.getRows()[1].getCards().size() == 0) {
        } else {
            // A middle row with both other rows empty is flagged, whatever its size.
            if (cards.getRows()[1].getCards().size() <= 5 && cards.getRows()[0].getCards().size() == 0 && cards.getRows()[2].getCards().size() == 0) {
                isMiddleMisSet = true;
            }
            if (!isMiddleMisSet && cards.getRows()[1].getCards().size() > 0) {
                if (middleType < frontType) {
                    isMiddleMisSet = true;
                }
                if (!isMiddleMisSet && middleType == frontType && (cards.getRows()[1].getCards().size() >= cards.getRows()[0].getCards().size())) {
                    isMiddleMisSet = isStrongerTieBreak(cards.getRows()[0], cards.getRows()[1], false);
                    if (!isMiddleMisSet && cards.getRows()[1].getCards().size() != 5) {
                        isMiddleMisSet = true;
                    }
                }
            }
            if (!isMiddleMisSet && cards.getRows()[2].getCards().size() > 0) {
                if (middleType > backType) {
                    isMiddleMisSet = true;
                }
                // Middle against back in the other direction. With isNextCheck true,
                // isStrongerTieBreak(back, middle) is true as soon as back is equal or higher at
                // the first compared position, so middle is flagged only when its first value
                // exceeds back's. Example: back leading 10 and middle leading 12 flags middle,
                // while both leading 10 does not.
                if (!isMiddleMisSet && middleType == backType && (cards.getRows()[1].getCards().size() >= cards.getRows()[2].getCards().size())) {
                    isMiddleMisSet = !isStrongerTieBreak(cards.getRows()[2], cards.getRows()[1], true);

                    if (!isMiddleMisSet && cards.getRows()[1].getCards().size() != 5) {
                        isMiddleMisSet = true;
                    }
                }
            }
        }

        // Front row with 1 to 3 cards. The first two comparisons apply when the other row is at
        // least as large as front, the last two when front is at least as large, so every size
        // relation gets a tie break.
        if (cards.getRows()[0].getCards().size() > 3 || cards.getRows()[0].getCards().size() == 0) {
        } else {
            if (cards.getRows()[0].getCards().size() <= 3 && cards.getRows()[2].getCards().size() == 0 && cards.getRows()[1].getCards().size() == 0) {
                isFrontMisSet = true;
            }

            if (!isFrontMisSet && cards.getRows()[2].getCards().size() > 0) {
                if (frontType > backType) {
                    isFrontMisSet = true;
                }
                if (!isFrontMisSet && frontType == backType && (cards.getRows()[2].getCards().size() >= cards.getRows()[0].getCards().size())) {
                    // Flagged when front strictly beats back at the first differing position; a
                    // front row that survives is still flagged unless it holds 3 cards.
                    isFrontMisSet = isStrongerTieBreak(cards.getRows()[0], cards.getRows()[2], false);
                    if (!isFrontMisSet && cards.getRows()[0].getCards().size() != 3) {
                        isFrontMisSet = true;
                    }
                }
            }
            if (!isFrontMisSet && cards.getRows()[1].getCards().size() > 0) {
                if (frontType > middleType) {
                    isFrontMisSet = true;
                }
                if (!isFrontMisSet && frontType == middleType && (cards.getRows()[1].getCards().size() >= cards.getRows()[0].getCards().size())) {
                    isFrontMisSet = isStrongerTieBreak(cards.getRows()[0], cards.getRows()[1], false);
                    if (!isFrontMisSet && cards.getRows()[0].getCards().size() != 3) {
                        isFrontMisSet = true;
                    }
                }
            }
            if (!isFrontMisSet && cards.getRows()[2].getCards().size() > 0) {
                if (frontType > backType) {
                    isFrontMisSet = true;
                }

                if (!isFrontMisSet && frontType == backType && (cards.getRows()[0].getCards().size() >= cards.getRows()[2].getCards().size())) {
                    isFrontMisSet = !isStrongerTieBreak(cards.getRows()[2], cards.getRows()[0], true);

                    if (!isFrontMisSet && cards.getRows()[0].getCards().size() != 3) {
                        isFrontMisSet = true;
                    }
                }
            }
            if (!isFrontMisSet && cards.getRows()[1].getCards().size() > 0) {
                if (frontType > middleType) {
                    isFrontMisSet = true;
                }
                if (!isFrontMisSet && frontType == middleType && (cards.getRows()[0].getCards().size() >= cards.getRows()[1].getCards().size())) {
                    isFrontMisSet = !isStrongerTieBreak(cards.getRows()[1], cards.getRows()[0], true);

                    if (!isFrontMisSet && cards.getRows()[0].getCards().size() != 3) {
                        isFrontMisSet = true;
                    }
                }
            }
        }

        // Final fill check: any row not holding exactly 3, 5 and 5 cards ends flagged, including
        // the empty and overfull rows skipped above.
        if (isFrontMisSet || cards.getRows()[0].getCards().size() == 3) {
        } else {
            isFrontMisSet = true;
        }
        if (isMiddleMisSet || cards.getRows()[1].getCards().size() == 5) {
        } else {
            isMiddleMisSet = true;
        }
        if (isBackMisSet || cards.getRows()[2].getCards().size() == 5) {
        } else {
            isBackMisSet = true;
        }

        // Only the per-row flags are written here; the overall misSet flag is left to checkMisSet.
        cards.setMisSetFront(isFrontMisSet);
        cards.setMisSetMiddle(isMiddleMisSet);
        cards.setMisSetBack(isBackMisSet);
    }


    /**
     * Returns true only when pile1 strictly beats pile2; equal piles and any pile1 of type 9 give
     * false. Only pile1's type chooses the comparison, so callers pass piles of the same type.
     * Example: ranks 13, 9, 7 against 13, 8, 8 are decided at the second position, 9 over 8, so
     * the result is true.
     */
    boolean isStronger(CardPile pile1, CardPile pile2) {
        boolean isStrong = false;
        int pile1Type = pile1.getType();


        if (pile1Type == 9) {
            isStrong = false;
        } else {
            ArrayList<MeldCardView> row1 = pile1.getCards();
            ArrayList<MeldCardView> row2 = pile2.getCards();

            // These hand types are compared card by card, all others by their signature
            if (pile1Type == 8 || pile1Type == 5 || pile1Type == 4 || pile1Type == 0) {
                sortByRankDesc(row1);
                sortByRankDesc(row2);

                // When the ace is low, a straight led by an ace (rank 14) and then 5 is re-sorted
                // ascending, so the ace is compared as its lowest card.
                if (pile1Type == 4 && !aceHigh) {
                    // Example: a pile of 14, 5, 4, 3, 2 becomes 2, 3, 4, 5, 14, so against 6, 5,
                    // 4, 3, 2 it loses at the first position, 2 below 6.
                    if (row1.get(0).getRank() == 14 && row1.get(1).getRank() == 5) {
                        sortByRankAsc(row1);
                    }
                    if (row2.get(0).getRank() == 14 && row2.get(1).getRank() == 5) {
                        sortByRankAsc(row2);
                    }
                }

                // row2 is read at the same indexes, so it must hold at least as many cards as
                // row1.
                for (int i = 0; i < row1.size(); i++) {
                    MeldCardView card1 = row1.get(i);
                    MeldCardView card2 = row2.get(i);
                    if (card1.getRank() > card2.getRank()) {
                        return true;
                    } else if (card1.getRank() < card2.getRank()) {
                        return false;
                    }
                }
            } else {
                // Each part must parse as an int, or Integer.parseInt throws
                // NumberFormatException; sig2 needs at least as many parts as sig1.
                String[] sig1 = pile1.getSignature().split("-");
                String[] sig2 = pile2.getSignature().split("-");
                for (int i = 0; i < sig1.length; i++) {
                    int left = Integer.parseInt(sig1[i]);
                    int right = Integer.parseInt(sig2[i]);
                    if (left > right) {
                        return true;
                    } else if (left < right) {
                        return false;
                    }
                }
            }
        }
        return isStrong;
    }


    /**
     * Same comparison as isStronger, except that with isNextCheck true the first equal position
     * returns true instead of moving on. The result then depends only on the first position: true
     * when pile1 is equal or higher there. With isNextCheck false it matches isStronger. Example:
     * 10, 9 against 10, 8 returns true at the first position with isNextCheck, and at the second
     * without it.
     */
    boolean isStrongerTieBreak(CardPile pile1, CardPile pile2, boolean isNextCheck) {

        boolean isStrong = false;
        int pile1Type = pile1.getType();

        if (pile1Type == 9) {
            isStrong = false;
        } else {
            ArrayList<MeldCardView> row1 = pile1.getCards();
            ArrayList<MeldCardView> row2 = pile2.getCards();

            // These hand types are compared card by card, all others by their signature
            if (pile1Type == 8 || pile1Type == 5 || pile1Type == 4 || pile1Type == 0) {
                sortByRankDesc(row1);
                sortByRankDesc(row2);

                if (pile1Type == 4 && !aceHigh) {
                    if (row1.get(0).getRank() == 14 && row1.get(1).getRank() == 5) {
                        sortByRankAsc(row1);
                    }
                    if (row2.get(0).getRank() == 14 && row2.get(1).getRank() == 5) {
                        sortByRankAsc(row2);
                    }
                }

                for (int i = 0; i < row1.size(); i++) {
                    MeldCardView card1 = row1.get(i);
                    MeldCardView card2 = row2.get(i);
                    if (card1.getRank() > card2.getRank()) {
                        return true;
                    } else if (card1.getRank() < card2.getRank()) {
                        return false;
                    } else {
                        if (isNextCheck && card1.getRank() == card2.getRank()) {
                            return true;
                        }
                    }
                }
            } else {
                String[] sig1 = pile1.getSignature().split("-");
                String[] sig2 = pile2.getSignature().split("-");
                for (int i = 0; i < sig1.length; i++) {
                    int left = Integer.parseInt(sig1[i]);
                    int right = Integer.parseInt(sig2[i]);
                    if (left > right) {
                        return true;
                    } else if (left < right) {
                        return false;
                    } else {
                        if (isNextCheck && left == right) {
                            return true;
                        }
                    }
                }
            }
        }
        return isStrong;
    }

    /**
     * Ascending counterpart of sortByRankDesc, used to move a leading rank 14 to the end of a type
     * 4 row when aceHigh is off.
     */
    public void sortByRankAsc(ArrayList<MeldCardView> cardViews) {
        try {
            Collections.sort(cardViews, new Comparator<MeldCardView>() {
                @Override
                public int compare(MeldCardView left, MeldCardView right) {
                    if (left.getRank() > right.getRank()) {
                        return 1;
                    }
                    if (left.getRank() < right.getRank()) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Points the checker at another set while keeping strict and aceHigh.
     */
    public void setCards(CardSet _cards) {
        cards = _cards;
    }


}
