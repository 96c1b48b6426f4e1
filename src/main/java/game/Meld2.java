/*
 * Splits a hand of MeldCardView cards into rummy melds: sets of equal rank (type 1) and same-suit
 * runs (type 2). The finder rules depend on the game variant and Gamblit mode read from the
 * GameManager singleton. buildMelds passes the hand to splitIntoMelds, which works on a copy and
 * repeatedly asks findSet, then findMeld, for one meld at a time, taking the used cards out of the
 * copy. Melds holding a golden joker are then ranked with scorePoints and MeldScore and given
 * distinct jokers from the hand. The finders sort the list they receive in place, and some read
 * selection and joker flags from the PlayingRummy500 singleton.
 */
package game;

import com.dorlario.cardsclub.PlayingRummy500;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One found meld: its cards plus a numeric kind. The static methods do all the finding and scoring
 * and create instances only through the no-argument constructor.
 */
public class Meld2 {
    /**
     * Set to false by the constructor and only read back through isReady.
     */
    boolean ready;
    /**
     * The live list given to setCards; splitIntoMelds swaps jokers into it in place and may remove
     * cards from it after the meld is built.
     */
    protected ArrayList<MeldCardView> cards;
    /**
     * 0 until set; splitIntoMelds stores 1 for sets and 2 for runs, and typeName maps 0 to 5 to
     * labels.
     */
    int type;

    /**
     * Adds up each card's points times a multiplier. Golden jokers use a fixed face value instead
     * of getCardPoints. The result only orders melds that contain jokers; nothing else reads it.
     */
    private static int scorePoints(Meld2 meld2) {
        int point = 0;
        ArrayList<MeldCardView> cards = meld2.getCards();
        int type = meld2.type;
        // The starting 2 is always overwritten: a Persian set of exactly four cards scores double,
        // a Dealers Gamblit DOUBLE meld scores double when any card is a golden joker, and every
        // other case scores single.
        int additionFactor = 2;
        int goldenExist = 0;
        if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN && type == 1) {
            if (cards.size() == 4) {
                additionFactor = 2;
            } else {
                additionFactor = 1;
            }
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE) {
            additionFactor = 1;
            // Scans every card rather than stopping at the first joker, so goldenExist ends up 1
            // if at least one golden joker is present.
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == MeldCardView.goldenJokerRank) {
                    additionFactor = 2;
                    goldenExist = 1;
                }
            }
        } else {
            additionFactor = 1;
            goldenExist = 0;
        }
        // Face value for a golden joker. In Gamblit DOUBLE with a joker present it is 0, so only
        // the other cards count, doubled. Under Persian it is 20; otherwise 15.
        int facePoints = 10;
        // Both branches below do the same per-card sum. For example, a Persian set of four cards
        // worth 5 each scores 4 × 5 × 2 = 40, while the same three cards score 15.
        if (type == 1)
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == MeldCardView.goldenJokerRank) {
                    if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && goldenExist == 1)
                        facePoints = 0;
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN)
                        facePoints = 20;
                    else
                        facePoints = 15;
                    // facePoints is set again for every joker, so a value from an earlier card
                    // never carries over.
                    point += facePoints * additionFactor;
                } else
                    point += ((cards.get(i).getCardPoints()) * additionFactor);
            }
        else {
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getRank() == MeldCardView.goldenJokerRank) {
                    if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && goldenExist == 1)
                        facePoints = 0;
                    else if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN)
                        facePoints = 20;
                    else
                        facePoints = 15;
                    point += (facePoints) * additionFactor;
                } else
                    point += ((cards.get(i).getCardPoints()) * additionFactor);
            }
        }
        return point;
    }

    /**
     * Returns the melds found in the given hand and, as a side effect, removes their cards from
     * the passed list.
     */
    public static ArrayList<Meld2> buildMelds(ArrayList<MeldCardView> cards) {
        ArrayList<Meld2> meldList = splitIntoMelds(cards);

        return meldList;
    }


    /**
     * Pairs a meld with its scorePoints total so that melds using jokers can be handled
     * best-first.
     */
    static class MeldScore implements Comparable<MeldScore> {
        Meld2 meld;
        int points;

        public MeldScore(Meld2 meld, int points) {
            this.meld = meld;
            this.points = points;
        }

        @Override
        public int compareTo(final MeldScore that) {
            if (this.getPoints() > that.getPoints()) {
                return -1;
            } else if (this.getPoints() < that.getPoints()) {
                return 1;
            } else {
                return 0;
            }
        }


        public Meld2 getMeld() {
            return meld;
        }

        public int getPoints() {
            return points;
        }

        @Override
        public String toString() {
            return "MeldAndPoints{" +
                    "meld=" + meld +
                    ", Points=" + points +
                    '}';
        }


    }

    /**
     * Works in three phases: take sets from a working copy, then runs, then give each joker-using
     * meld real jokers from the hand, highest score first. The caller's list loses every card that
     * ends up in a returned meld.
     */
    private static ArrayList<Meld2> splitIntoMelds(ArrayList<MeldCardView> cards) {
        // The finders sort and the loops remove from this copy, so the caller's list is untouched
        // until the final removeAll.
        ArrayList<MeldCardView> playerCards = new ArrayList<>(cards);
        ArrayList<Meld2> melds = new ArrayList<>();
        // Jokers are collected before any search. This gives a pool from which each meld later
        // receives distinct joker objects.
        ArrayList<MeldCardView> goldenJokers = new ArrayList<>();
        for (int i = 0; i < playerCards.size(); i++) {
            if (playerCards.get(i).getRank() == MeldCardView.goldenJokerRank) {
                goldenJokers.add(playerCards.get(i));
            }
        }
        // Each findSet call returns at most one set, so the loop repeats until no set of three is
        // left in the working copy.
        while (true) {
            ArrayList<MeldCardView> meld = findSet(playerCards);
            boolean removedAny = false;
            if (meld == null) {
                break;
            } else {

                for (int j = 0; j < meld.size(); j++) {
                    // Outside Persian, jokers stay in the working copy after being used, so later
                    // searches can use them again. The pool step further down decides which melds
                    // really get a joker.
                    if (meld.get(j).getRank() != MeldCardView.goldenJokerRank || GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                        playerCards.remove(meld.get(j));
                        removedAny = true;
                    }
                }
                // A set made only of jokers takes nothing out of the working copy, so searching
                // again would return the same set.
                if (!removedAny) {
                    break;
                }

                // The list returned by findSet is stored directly, so later joker swaps edit this
                // meld's own list.
                Meld2 item = new Meld2();
                item.setCards(meld);
                item.setType(1);
                melds.add(item);
            }

        }

        // Runs are searched only after sets have taken their cards, so a card used in a set is not
        // offered to a run.
        while (true) {
            ArrayList<MeldCardView> meld = findMeld(playerCards);
            if (meld == null) {
                break;
            } else {


                for (int j = 0; j < meld.size(); j++) {

                    // Same joker rule as for sets: outside Persian, jokers are left for later runs
                    // to use again.
                    if (meld.get(j).getRank() != MeldCardView.goldenJokerRank || GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
                        playerCards.remove(meld.get(j));
                    }
                }


                Meld2 item = new Meld2();
                item.setCards(meld);
                item.setType(2);
                melds.add(item);
            }
        }
        // melds2 gathers, in the order found, every meld that holds at least one golden joker;
        // those are removed from melds.
        ArrayList<Meld2> melds2 = new ArrayList<>();
        boolean isFound = false;
        int mIndex = -1;
        // Finds the index of the first meld that contains a joker; mIndex stays -1 when no meld
        // has one.
        for (int i = 0; i < melds.size(); i++) {
            for (int m = 0; m < melds.get(i).getCards().size(); m++) {
                if (melds.get(i).getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                    mIndex = i;
                    isFound = true;
                    break; // inner loop
                }
            }
            if (isFound) {// outer loop
                break;
            }
        }
        // After each move the search starts over from index 0, because the removal shifts the
        // later melds down by one.
        while (mIndex != -1) {
            melds2.add(melds.remove(mIndex));
            mIndex = -1;
            isFound = false;
            for (int i = 0; i < melds.size(); i++) {
                for (int m = 0; m < melds.get(i).getCards().size(); m++) {
                    if (melds.get(i).getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                        mIndex = i;
                        isFound = true;
                        break; // inner loop
                    }
                }
                if (isFound) {// outer loop
                    break;
                }
            }

        }

        //melds is list of those melds who dont have any golden card
        //melds2 is list of those melds who have golden card
        //golden cards in goldenJokers list
        ArrayList<MeldScore> meldScoreList = new ArrayList<>();
        // Only joker-using melds are scored; melds without jokers are already final in melds.
        for (int i = 0; i < melds2.size(); i++) {
            meldScoreList.add(new MeldScore(melds2.get(i), scorePoints(melds2.get(i))));
        }
        // The highest-scoring joker meld claims jokers from the pool first, so when jokers run
        // short the weaker melds lose out.
        Collections.sort(meldScoreList);
        for (int i = 0; i < meldScoreList.size(); i++) {
            // The number of joker slots this meld needs.
            int jokerCountInOpen = 0;
            for (int m = 0; m < meldScoreList.get(i).getMeld().getCards().size(); m++) {
                if (meldScoreList.get(i).getMeld().getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                    jokerCountInOpen++;
                }
            }

            // When the pool is already empty, this meld is not added back. It is left out of the
            // result and its cards stay in the caller's hand.
            if (goldenJokers.size() > 0) {
                // When the pool covers every slot, each joker in the meld is replaced by the next
                // unused joker from the pool. This way no single joker card sits in two returned
                // melds.
                if (goldenJokers.size() >= jokerCountInOpen) {//jokerCountInOpen is the count of jokers in the meld
                    for (int m = 0; m < meldScoreList.get(i).getMeld().getCards().size(); m++) {
                        if (goldenJokers.size() > 0) {

                            if (meldScoreList.get(i).getMeld().getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                                // Removing from the front of the pool makes the jokers it holds
                                // handed out in hand order and never reused.
                                meldScoreList.get(i).getMeld().getCards().set(m, goldenJokers.remove(0));
                            }
                        } else {
                            break;
                        }
                    }
                    // The meld rejoins the result after its non-joker melds, so joker melds come
                    // last, in score order.
                    melds.add(meldScoreList.get(i).getMeld());
                } else if (meldScoreList.get(i).getMeld().getCards().size() > 3) {
                    int placedFromStart = 0;//jokers at the start of the meld
                    int placedFromPlayer = 0;//jokers at the end of the meld
                    int placcedInMiddle = 0;//jokers before the last card, counted backwards
                    int finalMeldSize = 0;
                    finalMeldSize = meldScoreList.get(i).getMeld().getCards().size();
                    // Counts leading jokers, stopping at the first real card.
                    for (int m = 0; m < meldScoreList.get(i).getMeld().getCards().size(); m++) {

                        if (meldScoreList.get(i).getMeld().getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                            placedFromStart++;
                        } else {
                            break;
                        }
                    }
                    // Counts trailing jokers, walking back from the last card.
                    for (int m = meldScoreList.get(i).getMeld().getCards().size() - 1; m >= 0; m--) {

                        if (meldScoreList.get(i).getMeld().getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                            placedFromPlayer++;
                        } else {
                            break;
                        }
                    }
                    for (int m = meldScoreList.get(i).getMeld().getCards().size() - 2; m > 0; m--) {

                        if (meldScoreList.get(i).getMeld().getCards().get(m).getRank() == MeldCardView.goldenJokerRank) {
                            placcedInMiddle++;
                        } else {
                            break;
                        }
                    }
                    // The meld is added back only if all three nested tests pass; otherwise it is
                    // dropped like a short meld.
                    if ((placedFromStart + placedFromPlayer + placcedInMiddle) <= goldenJokers.size()) {
                        if (finalMeldSize - (placedFromStart + placedFromPlayer + placcedInMiddle) >= 3) {
                            if (goldenJokers.size() < placcedInMiddle) {

                                for (int m = 0; m < placedFromStart; m++) {
                                    meldScoreList.get(i).getMeld().getCards().remove(0);
                                }

                                for (int m = 0; m < placedFromPlayer; m++) {
                                    meldScoreList.get(i).getMeld().getCards().remove(meldScoreList.get(i).getMeld().getCards().size() - 1);
                                }

                                melds.add(meldScoreList.get(i).getMeld());
                            }
                        }
                    }
                }
            }
        }

        // removeAll matches by equals, so every card equal to one in a returned meld, including
        // swapped-in jokers, leaves the caller's hand.
        for (int i = 0; i < melds.size(); i++) {
            cards.removeAll(melds.get(i).getCards());
        }
        return melds;
    }


    /**
     * Chooses the run finder by rules: pure runs for Persian and Gamblit SPLIT, one optional joker
     * for Gamblit DOUBLE, and joker-filled runs for Gamblit WILD and every other variant. The
     * chosen finder sorts the passed list in place.
     */
    public static ArrayList<MeldCardView> findMeld(ArrayList<MeldCardView> meld) {

        if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
            return findPureRun(meld);
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE) {
            return findRunForDouble(meld);
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.SPLIT) {
            return findPureRun(meld);
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.WILD) {
            return findRunWithJokers(meld);
        } else
            return findRunWithJokers(meld);
    }

    /**
     * Scans the sorted hand for the first same-suit run of consecutive ranks. Jokers may prepend
     * an ace-side card, fill a one-rank gap, or extend a run of two. Returns at most one run, or
     * null.
     */
    public static ArrayList<MeldCardView> findRunWithJokers(ArrayList<MeldCardView> meldCardViews) {
        int jokers = countJokers(meldCardViews);
        // Sorted in place with the cards' natural order. The joker lookups below take cards from
        // the end of the list, so they rely on jokers sorting last.
        Collections.sort(meldCardViews);

        ArrayList<MeldCardView> meld = new ArrayList<>();
        String sameSuit = "";
        int jokersUsed = 0;
        int jokerCount = jokers;
        int count = 0;
        int num = -1;

        // A run grows while each card has the same suit and the next rank. The first break decides
        // whether to return the meld, patch it with an ace or a joker, or restart from the
        // breaking card.
        for (int i = 0; i < meldCardViews.size(); i++) {
            MeldCardView item = meldCardViews.get(i);

            if (num == -1) {
                num = item.getRank();
                count++;
                sameSuit = item.getSuit();
                meld.add(item);
            } else if (item.getSuit().contentEquals(sameSuit) && item.getRank() == (num + 1)) {
                num = item.getRank();
                count++;
                meld.add(item);
            } else {
                // A run of three or more is returned at the first break. If it starts at two and a
                // same-suit ace is in the hand and not yet used, the ace is put in front first.
                if (count >= 3) {
                    if (meld.size() > 0) {
                        if (meld.get(0).getRank() == MeldCardView.twoRank) {
                            for (int m = 0; m < meldCardViews.size(); m++) {
                                if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                    if (!meld.contains(meldCardViews.get(m))) {
                                        meld.add(0, meldCardViews.get(m));
                                        return meld;
                                    }
                                }
                            }
                        }
                    }
                    return meld;
                } else if (count >= 2) {
                    if (meld.size() > 0) {
                        if (meld.get(0).getRank() == MeldCardView.twoRank) {
                            for (int m = 0; m < meldCardViews.size(); m++) {
                                if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                    if (!meld.contains(meldCardViews.get(m))) {
                                        meld.add(0, meldCardViews.get(m));
                                        return meld;
                                    }
                                }
                            }
                        }
                    }
                }


                // A run starting at rank 3 with a joker available becomes ace, joker, 3…: the
                // first joker in the list fills the missing rank 2.
                if (meld.size() > 0) {
                    if (meld.get(0).getRank() == 3) {
                        if (jokerCount > 0) {
                            for (int m = 0; m < meldCardViews.size(); m++) {
                                if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                    if (!meld.contains(meldCardViews.get(m))) {
                                        for (int l = 0; l < meldCardViews.size(); l++) {
                                            if (meldCardViews.get(l).getRank() == MeldCardView.goldenJokerRank) {
                                                meld.add(0, meldCardViews.get(l));
                                                meld.add(0, meldCardViews.get(m));
                                                return meld;
                                            }

                                        }
                                    }
                                }
                            }

                        }
                    }
                }

                // A run starting at rank 2 with a joker available gets a same-suit ace in front
                // and the first joker in the list at the end.
                if (meld.size() > 0) {
                    if (meld.get(0).getRank() == 2) {
                        if (jokerCount > 0) {
                            for (int m = 0; m < meldCardViews.size(); m++) {
                                if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                    if (!meld.contains(meldCardViews.get(m))) {
                                        for (int l = 0; l < meldCardViews.size(); l++) {
                                            if (meldCardViews.get(l).getRank() == MeldCardView.goldenJokerRank) {

                                                meld.add(0, meldCardViews.get(m));
                                                meld.add(meldCardViews.get(l));
                                                return meld;

                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // When the breaking card is itself a joker and the run of two or more starts at a
                // king, that joker is put in front of the king.
                if (count >= 2 && meld.size() > 0 && meld.get(0).getRank() == MeldCardView.kingRank && meldCardViews.get(i).getRank() == MeldCardView.goldenJokerRank) {

                    meld.add(0, meldCardViews.get(i));
                    return meld;

                }

                if (jokerCount > 0) {
                    // Gap fill: if the breaking card is two ranks above the run's top in the same
                    // suit, a joker goes between them. With five and six of hearts, eight of
                    // hearts and one joker, this gives five, six, joker, eight with count 4. The
                    // check i + 1 < size keeps the last card of the list out of this case.
                    if (i + 1 < meldCardViews.size() && meldCardViews.get(i).getRank() == (num + 2) && meldCardViews.get(i).getSuitInt() == meld.get(0).getSuitInt()) {
                        jokersUsed++;
                        jokerCount--;
                        // Counting jokersUsed back from the end picks a different joker each time,
                        // as long as jokers sit at the end of the sorted list.
                        meld.add(meldCardViews.get(meldCardViews.size() - jokersUsed));
                        meld.add(meldCardViews.get(i));
                        num = meldCardViews.get(i).getRank();
                        count = count + 2;
                        // The run keeps growing from the new top rank without reaching the break
                        // logic for this card.
                        continue;
                    }
                    // Joins a card of rank 14 onto a run topped at 3 in the same suit, with a
                    // joker between them.
                    if ((meldCardViews.get(i).getRank() == 14) && (num == 3) && meldCardViews.get(i).getSuit().equals(sameSuit)) {
                        jokersUsed++;
                        jokerCount--;
                        meld.add(meldCardViews.get(meldCardViews.size() - jokersUsed));
                        meld.add(meldCardViews.get(i));
                        num = meldCardViews.get(i).getRank();
                        count = count + 2;
                        if (count >= 3) {
                            return meld;
                        }
                    }
                }

                // With two or more cards and a joker left, the joker extends the run by one rank.
                // count then reaches at least 3, so the meld is returned and the breaking card is
                // not used.
                if (jokerCount > 0 && count >= 2) {
                    num = num + 1;
                    count = count + 1;
                    jokersUsed++;
                    jokerCount--;
                    meld.add(meldCardViews.get(meldCardViews.size() - jokersUsed));
                    if (count >= 3) {
                        return meld;
                    }
                } else {
                    // No patch applied: a new run starts at the breaking card and the joker
                    // allowance is reset for it.
                    num = item.getRank();
                    sameSuit = item.getSuit();
                    meld.clear();
                    meld.add(item);
                    jokersUsed = 0;
                    jokerCount = jokers;
                    count = 1;
                }
            }
        }
        // Covers a run still open when the list ends; no ace or joker patching happens here.
        if (count >= 3) {
            return meld;
        }

        return null;
    }

    /**
     * Finds one pure same-suit run and, in Gamblit DOUBLE, may add the hand's first golden joker
     * at the end. Returns at most one run, or null.
     */
    private static ArrayList<MeldCardView> findRunForDouble(ArrayList<MeldCardView> meldCardViews) {
        MeldCardView jokerCard = null;
        // The joker is found before sorting, so it is the first joker in the caller's order.
        for (int i = 0; i < meldCardViews.size(); i++) {
            if (meldCardViews.get(i).getRank() == MeldCardView.goldenJokerRank) {
                jokerCard = meldCardViews.get(i);
                break;
            }
        }
        // Sorts the caller's list in place.
        Collections.sort(meldCardViews);

        ArrayList<MeldCardView> meld = new ArrayList<>();
        String sameSuit = "";
        int count = 0;
        int num = -1;

        for (int i = 0; i < meldCardViews.size(); i++) {

            MeldCardView item = meldCardViews.get(i);

            if (num == -1) {
                num = item.getRank();
                count++;
                sameSuit = item.getSuit();
                meld.add(item);
            } else {
                if (item.getSuit().contentEquals(sameSuit) && item.getRank() == (num + 1)) {
                    num = item.getRank();
                    count++;
                    meld.add(item);

                } else {
                    if (count >= 3) {
                        // The joker is added only when the run's top rank is at least 8 or the
                        // forceJokerInMeld flag is set. For example, eight, nine, ten plus a joker
                        // returns all four; five, six, seven returns three cards unless the flag
                        // is set.
                        if (((num >= 8) || (PlayingRummy500.getInstance().forceJokerInMeld)) && jokerCard != null) {
                            if (!meld.contains(jokerCard)) {
                                meld.add(jokerCard);
                            }
                        }
                        if (meld.size() > 0) {
                            if (meld.get(0).getRank() == MeldCardView.twoRank) {
                                for (int m = 0; m < meldCardViews.size(); m++) {
                                    if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                        if (!meld.contains(meldCardViews.get(m))) {
                                            meld.add(0, meldCardViews.get(m));
                                            return meld;
                                        }
                                    }
                                }
                            }
                        }
                        return meld;
                    } else if (count >= 2) {

                        if (meld.size() > 0) {
                            if (meld.get(0).getRank() == MeldCardView.twoRank) {
                                for (int m = 0; m < meldCardViews.size(); m++) {
                                    if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                        if (!meld.contains(meldCardViews.get(m))) {
                                            meld.add(0, meldCardViews.get(m));
                                            return meld;
                                        }
                                    }
                                }
                            }
                        }

                    }

                    num = item.getRank();
                    sameSuit = item.getSuit();
                    meld.clear();
                    meld.add(item);
                    count = 1;
                }
            }

        }
        // At the end of the list only the rank-8 test applies; forceJokerInMeld is not checked
        // here.
        if (count >= 3) {
            if ((num >= 8) && jokerCard != null) {
                if (!meld.contains(jokerCard)) {
                    meld.add(jokerCard);
                }
            }
            return meld;
        } else {
            return null;
        }

    }

    /**
     * Finds one same-suit run of consecutive ranks with no jokers, putting a same-suit ace in
     * front of a run that starts at two. Returns null when no run of three exists.
     */
    private static ArrayList<MeldCardView> findPureRun(ArrayList<MeldCardView> meldCardViews) {

        Collections.sort(meldCardViews);

        ArrayList<MeldCardView> meld = new ArrayList<>();
        String sameSuit = "";
        int count = 0;
        int num = -1;

        for (int i = 0; i < meldCardViews.size(); i++) {

            MeldCardView item = meldCardViews.get(i);

            if (num == -1) {
                num = item.getRank();
                count++;
                sameSuit = item.getSuit();
                meld.add(item);
            } else {
                // The pre-increment changes num even when the test fails. Every failing path then
                // either returns or resets num from the breaking card, so the changed value is
                // never used.
                if (item.getSuit().contentEquals(sameSuit) && (item.getRank() == ++num)) {
                    num = item.getRank();
                    count++;
                    meld.add(item);

                } else {
                    // Both a run of two and a longer run starting at two take a same-suit ace if
                    // the hand has one. A run of two followed by an ace returns as ace, two,
                    // three.
                    if (count >= 2) {
                        if (count >= 2) {
                            if (meld.size() > 0) {
                                if (meld.get(0).getRank() == MeldCardView.twoRank) {
                                    for (int m = 0; m < meldCardViews.size(); m++) {
                                        if (meldCardViews.get(m).getRank() == MeldCardView.aceRank && meldCardViews.get(m).getSuit().contentEquals(meld.get(0).getSuit())) {
                                            if (!meld.contains(meldCardViews.get(m))) {
                                                meld.add(0, meldCardViews.get(m));
                                                return meld;
                                            }
                                        }
                                    }
                                }
                            }

                        }

                    }

                    // A run shorter than three is dropped, and the search restarts from the card
                    // that broke it.
                    if (count >= 3) {
                        return meld;
                    } else {
                        num = item.getRank();
                        sameSuit = item.getSuit();
                        meld.clear();
                        meld.add(item);
                        count = 1;
                    }
                }
            }

        }

        if (count >= 3) {
            return meld;
        } else {
            return null;
        }

    }

    /**
     * Chooses the set finder by the same variant and mode rules as findMeld: pure sets for Persian
     * and Gamblit SPLIT, one optional joker for Gamblit DOUBLE, and joker sets for Gamblit WILD
     * and all other cases.
     */
    public static ArrayList<MeldCardView> findSet(ArrayList<MeldCardView> meld) {
        if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
            return findPureSet(meld);
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.DOUBLE) {
            return findSetForDouble(meld);
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.SPLIT) {
            return findPureSet(meld);
        } else if (GameManager.getInstance().getGameVariant() == GameVariant.DEALERS_GAMBLIT && GameManager.getInstance().getMode() == GamblitOption.WILD) {
            return findSetWithJokers(meld);
        } else
            return findSetWithJokers(meld);
    }

    /**
     * Finds one group of equal ranks. If the group has two or three cards and the hand holds a
     * joker, the list's last card is appended as the joker. Returns null when no group reaches
     * three.
     */
    private static ArrayList<MeldCardView> findSetWithJokers(ArrayList<MeldCardView> meldCardViews) {
        int jokers = countJokers(meldCardViews);
        // Sorts the caller's list in place by descending rank; null entries compare as equal to
        // anything.
        Collections.sort(meldCardViews, new Comparator<MeldCardView>() {
            @Override
            public int compare(MeldCardView o1, MeldCardView o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getRank() > o2.getRank()) {
                        return -1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }

            }
        });
        // once per joker, move the first card to the end of the list
        for (int p = 0; p < jokers; p++) {
            for (int m = 0; m < meldCardViews.size() - 1; m++) {
                Collections.swap(meldCardViews, m, m + 1);
            }
        }
        // Each pass of the rotation moves the first card to the end. For example, joker, king,
        // king, queen becomes king, king, queen, joker. The joker then sits last, where the append
        // below takes it.
        ArrayList<MeldCardView> meld = new ArrayList<>();
        int count = 0;
        int num = -1;

        for (int i = 0; i < meldCardViews.size(); i++) {

            MeldCardView item = meldCardViews.get(i);
            // The card comparing equal to the player's selected card is skipped unless bonusPoints
            // is 1. This keeps that card out of any set.
            if (PlayingRummy500.getInstance().selectedCard != null && item.compareTo(PlayingRummy500.getInstance().selectedCard) == 0 && PlayingRummy500.getInstance().bonusPoints != 1) {
                continue;
            }

            if (num == -1) {
                num = item.getRank();
                count++;
                meld.add(item);
            } else {
                if ((item.getRank() == num)) {
                    num = item.getRank();
                    count++;
                    meld.add(item);

                } else {


                    // Any rank break with two or three matching cards and a joker in hand returns
                    // them plus the last card. For example, king, king, queen, joker returns king,
                    // king, joker.
                    if (jokers > 0 && count >= 2 && count <= 3) {
                        meld.add(meldCardViews.get(meldCardViews.size() - 1));
                        return meld;
                    }

                    if (count >= 3) {
                        return meld;
                    } else {
                        num = item.getRank();
                        meld.clear();
                        meld.add(item);
                        count = 1;
                    }
                }
            }


        }
        // A group still open at the end is returned without a joker.
        if (count >= 3) {
            return meld;
        } else {
            return null;
        }

    }

    /**
     * Finds one group of equal ranks with no joker filling, then may append the hand's first
     * golden joker to a group of three or more.
     */
    private static ArrayList<MeldCardView> findSetForDouble(ArrayList<MeldCardView> meldCardViews) {
        MeldCardView jokerCard = null;
        for (int i = 0; i < meldCardViews.size(); i++) {
            if (meldCardViews.get(i).getRank() == MeldCardView.goldenJokerRank) {
                jokerCard = meldCardViews.get(i);
                break;
            }
        }
        // Descending rank order in place, with no rotation, so the joker's place in the list is
        // left to the sort.
        Collections.sort(meldCardViews, new Comparator<MeldCardView>() {
            @Override
            public int compare(MeldCardView o1, MeldCardView o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getRank() > o2.getRank()) {
                        return -1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }

            }
        });
        ArrayList<MeldCardView> meld = new ArrayList<>();
        int count = 0;
        int num = -1;

        for (int i = 0; i < meldCardViews.size(); i++) {

            MeldCardView item = meldCardViews.get(i);
            // The selected card is left out unless bonusPoints is 1, the same rule as the other
            // set finders.
            if (PlayingRummy500.getInstance().selectedCard != null && item.compareTo(PlayingRummy500.getInstance().selectedCard) == 0 && PlayingRummy500.getInstance().bonusPoints != 1) {
                continue;
            }

            if (num == -1) {
                num = item.getRank();
                count++;
                meld.add(item);
            } else {
                if ((item.getRank() == num)) {
                    num = item.getRank();
                    count++;
                    meld.add(item);

                } else {

                    if (count >= 3) {
                        // The joker is added when the group's rank is at least 7 or
                        // forceJokerInMeld is set. For example, three sevens plus a joker return
                        // four cards; three fives return three unless the flag is set.
                        if (((num >= 7) || (PlayingRummy500.getInstance().forceJokerInMeld)) && jokerCard != null) {
                            if (!meld.contains(jokerCard)) {
                                meld.add(jokerCard);
                            }
                        }
                        return meld;
                    } else {
                        num = item.getRank();
                        meld.clear();
                        meld.add(item);
                        count = 1;
                    }
                }
            }


        }
        if (count >= 3) {
            // A group still open at the end gets the joker only on the rank-7 test, not on
            // forceJokerInMeld.
            if (((num >= 7)) && jokerCard != null) {
                if (!meld.contains(jokerCard)) {
                    meld.add(jokerCard);
                }
            }
            return meld;
        } else {
            return null;
        }


    }

    /**
     * Finds the first group of three or more equal ranks in descending rank order, with jokers
     * treated as an ordinary rank. Returns null if there is none.
     */
    private static ArrayList<MeldCardView> findPureSet(ArrayList<MeldCardView> meldCardViews) {

        Collections.sort(meldCardViews, new Comparator<MeldCardView>() {
            @Override
            public int compare(MeldCardView o1, MeldCardView o2) {
                if (o1 != null && o2 != null) {
                    if (o1.getRank() > o2.getRank()) {
                        return -1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }

            }
        });
        ArrayList<MeldCardView> meld = new ArrayList<>();
        int count = 0;
        int num = -1;

        for (int i = 0; i < meldCardViews.size(); i++) {

            MeldCardView item = meldCardViews.get(i);
            // The selected card is skipped unless bonusPoints is 1, so a group may need a fourth
            // matching card to reach three.
            if (PlayingRummy500.getInstance().selectedCard != null && item.compareTo(PlayingRummy500.getInstance().selectedCard) == 0 && PlayingRummy500.getInstance().bonusPoints != 1) {
                continue;
            }

            if (num == -1) {
                num = item.getRank();
                count++;
                meld.add(item);
            } else {
                if ((item.getRank() == num)) {
                    num = item.getRank();
                    count++;
                    meld.add(item);

                } else {

                    // At each rank change, a group of three or more is returned at once; a smaller
                    // group is dropped and counting restarts from the current card.
                    if (count >= 3) {
                        return meld;
                    } else {
                        num = item.getRank();
                        meld.clear();
                        meld.add(item);
                        count = 1;
                    }
                }
            }


        }
        if (count >= 3) {
            return meld;
        } else {
            return null;
        }


    }

    /**
     * Counts golden jokers by rank. Zero for an empty list.
     */
    private static int countJokers(ArrayList<MeldCardView> meldCardViews) {

        int count = 0;

        for (int i = 0; i < meldCardViews.size(); i++) {

            MeldCardView item = meldCardViews.get(i);

            if ((item.getRank() == MeldCardView.goldenJokerRank)) {

                count++;
            }
        }

        return count;
    }

    /**
     * Private, so only splitIntoMelds sets the kind after building a meld.
     */
    private void setType(int type) {
        this.type = type;
    }


    /**
     * A new meld starts empty, not ready, with kind 0.
     */
    public Meld2() {
        this.ready = false;
        cards = new ArrayList<>();
        this.type = 0;
    }

    /**
     * Returns the live list, not a copy, so callers' changes alter this meld.
     */
    public ArrayList<MeldCardView> getCards() {
        return cards;
    }

    public int getType() {
        return type;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show up in this meld.
     */
    public void setCards(ArrayList<MeldCardView> cards) {
        this.cards = cards;
    }

    @Override
    public String toString() {
        return "ItemMeld{" +
                "cards=" + cards.toString() + ", typeOfCards=" + typeName(this.type) +
                '}';
    }

    /**
     * Maps the kind to a label for toString; only 1 and 2 are assigned in this class.
     */
    private String typeName(int type) {
        switch (type) {
            case 0:
                return "DEFAULT";
            case 1:
                return "SAME";
            case 2:
                return "RUN";
            case 3:
                return "WITH_JOKER";
            case 4:
                return "Gamblit_SAME";
            case 5:
                return "Gamblit_RUN";

        }
        // Any kind outside 0 to 5 is shown as a single space.
        return " ";
    }
}
