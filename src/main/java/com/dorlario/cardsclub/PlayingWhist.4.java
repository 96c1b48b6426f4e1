package com.dorlario.cardsclub;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.scoring.PlayerPanel;
import app.scoring.TrickCardView;
import game.scorecard.ScorecardDialog;
import game.scorecard.TeamScorecardDialog;
import utility.AppSettings;
import utility.GameConstants;
import utility.GamePreferences;

/**
 * Activity that runs a Whist hand and chooses cards for the seats it controls. Seats are numbered
 * so that left and right are partners, and top and bottom are partners.
 */
public class PlayingWhist
    extends BaseGameActivity implements View.OnClickListener {
    /**
     * Seat index of the local player. It is paired with topSeat in every partner check below.
     */
    public static int bottomSeat;
    public static int leftSeat = 1, topSeat = 2, rightSeat = 3;

    /**
     * HashMap for storing seat and PlayerPanel instance attached at the seat.
     */
    public static HashMap<Integer, PlayerPanel> seatPlayers =
        new HashMap<Integer, PlayerPanel>();
    private ScorecardDialog bidPanel;
    private TeamScorecardDialog bidDialog;
    int gameType;

    /**
     * Cards on the table in the current trick, keyed by seat. Insertion order is play order, so
     * the first entry is always the lead card. selectPlayCard branches on its size, from 0 to 3.
     */
    final Map<Integer, TrickCardView> centerCardViews = new LinkedHashMap
        <Integer, TrickCardView>();
    /**
     * Every card seen so far. selectPlayCard treats these, minus the ones still on the table, as
     * cards already gone.
     */
    ArrayList<TrickCardView> bidders = new ArrayList<TrickCardView>();

    /**
     * Picks the card the player at the given seat plays into the current trick,
     * given the cards already on the table.
     * @param pCardList the cards in the player's hand
     * @param seat the seat of the player
     */
    private TrickCardView selectPlayCard(final ArrayList<TrickCardView> pCardList, int seat) {
        // Cards already out of play: everything in bidders except what lies in the current trick.
        // The lead rules below use it to tell whether higher cards of a suit are gone.
        ArrayList<TrickCardView> playedCards = new ArrayList<TrickCardView>();
        playedCards.addAll(bidders);
        for (Integer key : centerCardViews.keySet()) {
            playedCards.remove(centerCardViews.get(key));
        }
        if (AppSettings.soundEnabled) {
            Log.d("_discardedCards-->" + "1", "" + bidders.toString());
            Log.d("Discarded_Cards-->" + "@", "" + playedCards.toString());
        }
        // Trump suit code. It is compared with getSuit() and used to build codes such as trump +
        // "-14".
        final String currentTrumpCode = GamePreferences.getStoredCode();
        try {
            // Sorts the hand by ascending rank. A trump card counts as greater than any non-trump
            // card no matter its rank. Sort failures are only logged, so the hand may stay in its
            // earlier order.
            Collections.sort(pCardList, new Comparator<TrickCardView>() {
                @Override
                public int compare(TrickCardView o1, TrickCardView o2) {
                    if (o1.getRank() > o2.getRank() || (o1.getSuit().contentEquals(currentTrumpCode) && !o2.getSuit().contentEquals(currentTrumpCode)))
                        return 1;
                    else if (o1.getRank() < o2.getRank())
                        return -1;
                    else
                        return 0;
                }
            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<TrickCardView> lList = new ArrayList<TrickCardView>();
        String trumpSuit = currentTrumpCode;
        ArrayList<TrickCardView> kList = new ArrayList<TrickCardView>();
        ArrayList<TrickCardView> cList = new ArrayList<TrickCardView>();
        ArrayList<TrickCardView> fList = new ArrayList<TrickCardView>();
        // Splits the hand by suit code. A card whose suit is none of the four codes goes into no
        // list.
        for (TrickCardView playerCard : pCardList) {
            if (playerCard.getSuit().contentEquals("k")) {
                kList.add(playerCard);
            } else if (playerCard.getSuit().contentEquals("l")) {
                lList.add(playerCard);
            } else if (playerCard.getSuit().contentEquals("c")) {
                cList.add(playerCard);
            } else if (playerCard.getSuit().contentEquals("f")) {
                fList.add(playerCard);
            }
        }

        // Leading a new trick. The checks run suit by suit in a fixed order, so the first match
        // wins. Example: holding f-13 and l-14 leads l-14, because every ace is checked before any
        // 13.
        if (centerCardViews.size() == 0) {
            // Lead an ace, or the highest card of a suit whose higher cards are all gone
            if (containsCard(pCardList, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))) {
                return findCard(pCardList, findRankByCardCode("f-14"), findSuitByCardCode("f-14"));
            } else if (containsCard(pCardList, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))) {
                return findCard(pCardList, findRankByCardCode("l-14"), findSuitByCardCode("l-14"));
            } else if (containsCard(pCardList, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))) {
                return findCard(pCardList, findRankByCardCode("c-14"), findSuitByCardCode("c-14"));
            } else if (containsCard(pCardList, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))) {
                return findCard(pCardList, findRankByCardCode("k-14"), findSuitByCardCode("k-14"));
            } else if (containsCard(pCardList, findRankByCardCode("f-13"), findSuitByCardCode("f-13")) && containsCard(playedCards, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))) {
                return findCard(pCardList, findRankByCardCode("f-13"), findSuitByCardCode("f-13"));
            } else if (containsCard(pCardList, findRankByCardCode("l-13"), findSuitByCardCode("l-13")) && containsCard(playedCards, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))) {
                return findCard(pCardList, findRankByCardCode("l-13"), findSuitByCardCode("l-13"));
            } else if (containsCard(pCardList, findRankByCardCode("c-13"), findSuitByCardCode("c-13")) && containsCard(playedCards, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))) {
                return findCard(pCardList, findRankByCardCode("c-13"), findSuitByCardCode("c-13"));
            } else if (containsCard(pCardList, findRankByCardCode("k-13"), findSuitByCardCode("k-13")) && containsCard(playedCards, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))) {
                return findCard(pCardList, findRankByCardCode("k-13"), findSuitByCardCode("k-13"));
            } else if (containsCard(pCardList, findRankByCardCode("f-12"), findSuitByCardCode("f-12"))
                    && containsCard(playedCards, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))
                    && containsCard(playedCards, findRankByCardCode("f-13"), findSuitByCardCode("f-13"))) {
                return findCard(pCardList, findRankByCardCode("f-12"), findSuitByCardCode("f-12"));
            } else if (containsCard(pCardList, findRankByCardCode("l-12"), findSuitByCardCode("l-12"))
                    && containsCard(playedCards, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))
                    && containsCard(playedCards, findRankByCardCode("l-13"), findSuitByCardCode("l-13"))) {
                return findCard(pCardList, findRankByCardCode("l-12"), findSuitByCardCode("l-12"));
            } else if (containsCard(pCardList, findRankByCardCode("c-12"), findSuitByCardCode("c-12"))
                    && containsCard(playedCards, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))
                    && containsCard(playedCards, findRankByCardCode("c-13"), findSuitByCardCode("c-13"))) {
                return findCard(pCardList, findRankByCardCode("c-12"), findSuitByCardCode("c-12"));
            } else if (containsCard(pCardList, findRankByCardCode("k-12"), findSuitByCardCode("k-12"))
                    && containsCard(playedCards, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))
                    && containsCard(playedCards, findRankByCardCode("k-13"), findSuitByCardCode("k-13"))) {
                return findCard(pCardList, findRankByCardCode("k-12"), findSuitByCardCode("k-12"));
            } else if (containsCard(pCardList, findRankByCardCode("f-11"), findSuitByCardCode("f-11"))
                    && containsCard(playedCards, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))
                    && containsCard(playedCards, findRankByCardCode("f-13"), findSuitByCardCode("f-13"))
                    && containsCard(playedCards, findRankByCardCode("f-12"), findSuitByCardCode("f-12"))) {
                return findCard(pCardList, findRankByCardCode("f-11"), findSuitByCardCode("f-11"));
            } else if (containsCard(pCardList, findRankByCardCode("l-11"), findSuitByCardCode("l-11"))
                    && containsCard(playedCards, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))
                    && containsCard(playedCards, findRankByCardCode("l-13"), findSuitByCardCode("l-13"))
                    && containsCard(playedCards, findRankByCardCode("l-12"), findSuitByCardCode("l-12"))) {
                return findCard(pCardList, findRankByCardCode("l-11"), findSuitByCardCode("l-11"));
            } else if (containsCard(pCardList, findRankByCardCode("c-11"), findSuitByCardCode("c-11"))
                    && containsCard(playedCards, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))
                    && containsCard(playedCards, findRankByCardCode("c-13"), findSuitByCardCode("c-13"))
                    && containsCard(playedCards, findRankByCardCode("c-12"), findSuitByCardCode("c-12"))) {
                return findCard(pCardList, findRankByCardCode("c-11"), findSuitByCardCode("c-11"));
            } else if (containsCard(pCardList, findRankByCardCode("k-11"), findSuitByCardCode("k-11"))
                    && containsCard(playedCards, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))
                    && containsCard(playedCards, findRankByCardCode("k-13"), findSuitByCardCode("k-13"))
                    && containsCard(playedCards, findRankByCardCode("k-12"), findSuitByCardCode("k-12"))) {
                return findCard(pCardList, findRankByCardCode("k-11"), findSuitByCardCode("k-11"));
            } else {
                // No sure winner to lead. The hand is sorted again, and the lowest non-trump card
                // is led.
                try {
                    final String finalTrumpColor = trumpSuit;
                    Collections.sort(pCardList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank() || (o1.getSuit().contentEquals(finalTrumpColor) && !o2.getSuit().contentEquals(finalTrumpColor)))
                                return 1;
                            else if (o1.getRank() < o2.getRank())
                                return -1;
                            else
                                return 0;
                        }
                    }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < pCardList.size(); i++) {
                    if (!pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                        return pCardList.get(i);
                    }
                }
                // Reached only when every card in the hand is trump. It leads the lowest one.
                return pCardList.get(0);
            }

        } else if (centerCardViews.size() == 1) {
            TrickCardView prevCard = null;
            TrickCardView firstCard = null;
            // Finds the card currently winning (prevCard) and the lead card (firstCard). A later
            // card takes over when it is the trump 14, a 14 of the winning suit, a higher card of
            // the winning suit, or a trump over a non-trump.
            for (Integer key : centerCardViews.keySet()) {
                if ((prevCard == null
                        || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                        || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                        && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                    prevCard = centerCardViews.get(key);
                }
                if (firstCard == null) {
                    firstCard = centerCardViews.get(key);
                }
            }
            ArrayList<TrickCardView> tList = new ArrayList<TrickCardView>();
            for (int i = 0; i < pCardList.size(); i++) {
                if (pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                    tList.add(pCardList.get(i));
                }
            }
            // Points fList at the hand's cards in the lead suit. The "f" branch keeps the list
            // built above.
            if (firstCard.getSuit().contentEquals("l")) {
                fList = lList;
            } else if (firstCard.getSuit().contentEquals("f")) {
                // fList already holds this suit
            } else if (firstCard.getSuit().contentEquals("k")) {
                fList = kList;
            } else if (firstCard.getSuit().contentEquals("c")) {
                fList = cList;
            } else
                fList = null;
            // Can follow suit: play the lowest card that beats the winner, or else the lowest card
            // of the suit.
            if (fList.size() > 0) {
                try {
                    Collections.sort(fList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < fList.size(); i++) {
                    if ((fList.get(i)).getRank() > prevCard.getRank()) {
                        return fList.get(i);
                    }
                }
                return fList.get(0);
            }
            // Cannot follow suit: the hand and the trumps are sorted by ascending rank.
            try {
                Collections.sort(pCardList, new Comparator<TrickCardView>() {
                    @Override
                    public int compare(TrickCardView o1, TrickCardView o2) {
                        if (o1.getRank() > o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() < o2.getRank()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Collections.sort(tList, new Comparator<TrickCardView>() {
                    @Override
                    public int compare(TrickCardView o1, TrickCardView o2) {
                        if (o1.getRank() > o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() < o2.getRank()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Ruff with the lowest trump when holding any.
            if (tList.size() > 0) {
                return tList.get(0);
            } else {
                // No trump: play the lowest card that is not a 14. If every card is a 14, fall
                // back to the first.
                int index = 0;
                for (; index < pCardList.size(); index++) {
                    if (pCardList.get(index).getRank() != 14) {
                        break;
                    }
                }
                if (index >= pCardList.size()) {
                    index = 0;
                }
                return pCardList.get(index);
            }
        } else if (centerCardViews.size() == 2) {
            int position = 0, posSeat = 0;
            TrickCardView prevCard = null;
            TrickCardView firstCard = null;
            TrickCardView thirdCard = null;
            for (Integer key : centerCardViews.keySet()) {
                if ((prevCard == null
                        || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                        || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                        && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                    prevCard = centerCardViews.get(key);
                    posSeat = key;
                }
                if (firstCard == null) {
                    firstCard = centerCardViews.get(key);
                }
                // position counts entries from 1, so thirdCard is the second card played, not a
                // third one.
                position++;
                if (position == 2) {
                    thirdCard = centerCardViews.get(key);
                }
            }
            ArrayList<TrickCardView> tList = new ArrayList<TrickCardView>();
            for (int i = 0; i < pCardList.size(); i++) {
                if (pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                    tList.add(pCardList.get(i));
                }
            }
            if (firstCard.getSuit().contentEquals("l")) {
                fList = lList;
            } else if (firstCard.getSuit().contentEquals("f")) {
                // fList already holds this suit
            } else if (firstCard.getSuit().contentEquals("k")) {
                fList = kList;
            } else if (firstCard.getSuit().contentEquals("c")) {
                fList = cList;
            } else
                fList = null;
            // TwentySix rules are handled apart from the partnership logic below.
            if (gameType == GameConstants.twentySixId) {
                if (fList.size() > 0) {
                    // When the second card played was a trump, the lowest card of the lead suit is
                    // given.
                    if (thirdCard.getSuit().contentEquals(trumpSuit)) {
                        try {
                            Collections.sort(fList, new Comparator<TrickCardView>() {
                                @Override
                                public int compare(TrickCardView o1, TrickCardView o2) {
                                    if (o1.getRank() > o2.getRank()) {
                                        return 1;
                                    } else if (o1.getRank() < o2.getRank()) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            }

                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return fList.get(0);
                    } else {
                        try {
                            Collections.sort(fList, new Comparator<TrickCardView>() {
                                @Override
                                public int compare(TrickCardView o1, TrickCardView o2) {
                                    if (o1.getRank() > o2.getRank()) {
                                        return 1;
                                    } else if (o1.getRank() < o2.getRank()) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            }

                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When any card of the suit beats the winner, the highest card of the suit
                        // is played; otherwise the lowest.
                        for (int i = 0; i < fList.size(); i++) {
                            if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                return fList.get(fList.size() - 1);
                            }
                        }
                        return fList.get(0);
                    }
                } else {
                    try {
                        Collections.sort(pCardList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cannot follow suit and the winner is a trump: overtrump with the lowest
                    // trump that beats it.
                    if (prevCard.getSuit().contentEquals(trumpSuit)) {
                        if (tList.size() > 0) {
                            for (int i = 0; i < tList.size(); i++) {
                                if (tList.get(i).getRank() > prevCard.getRank()) {
                                    return tList.get(i);
                                }
                            }
                        }
                    }
                    // Otherwise discard the lowest card that is not a 14. If the hand is all 14s,
                    // fall back to the first card.
                    int index = 0;
                    for (; index < pCardList.size(); index++) {
                        if (pCardList.get(index).getRank() != 14) {
                            break;
                        }
                    }
                    if (index >= pCardList.size()) {
                        index = 0;
                    }
                    return pCardList.get(index);
                }
            } else {
                // Partnership games, following suit.
                if (fList.size() > 0) {
                    // the card currently winning was played by this seat's partner
                    if ((seat == leftSeat && posSeat == rightSeat)
                            || (seat == topSeat && posSeat == bottomSeat)
                            || (seat == rightSeat && posSeat == leftSeat)
                            ) {
                        // Partner already winning with rank 11 or more: play the lowest card of
                        // the suit. Otherwise try the lowest card that beats it.
                        if (centerCardViews.get(posSeat).getRank() >= 11) {
                            return fList.get(0);
                        } else {
                            for (int i = 0; i < fList.size(); i++) {
                                if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                    return fList.get(i);
                                }
                            }
                        }
                    } else {
                        // Opponent winning with a trump cannot be beaten in suit, so the lowest
                        // card of the suit is played. Against a non-trump winner, the highest card
                        // of the suit is played when any card beats it.
                        if (prevCard.getSuit().contentEquals(trumpSuit)) {
                            return fList.get(0);
                        } else {
                            for (int i = 0; i < fList.size(); i++) {
                                if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                    return fList.get(fList.size() - 1);
                                }
                            }
                        }
                    }
                    return fList.get(0);
                } else {
                    try {
                        Collections.sort(pCardList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cannot follow suit and partner is winning. When partner's card is rank 11 or
                    // more, discard the lowest non-trump card and keep trumps. A lower card gets
                    // the lowest trump.
                    if ((seat == leftSeat && posSeat == rightSeat)
                            || (seat == topSeat && posSeat == bottomSeat)
                            || (seat == rightSeat && posSeat == leftSeat)
                            ) {
                        if (centerCardViews.get(posSeat).getRank() >= 11) {
                            TrickCardView cCard = findLowestNonTrumpCard(pCardList, trumpSuit);
                            if (cCard != null) {
                                return cCard;
                            }
                        } else if (tList.size() > 0) {
                            return tList.get(0);
                        }

                        return pCardList.get(0);
                    } else {
                        // Opponent winning with a trump: overtrump with the lowest trump that
                        // beats it. With no trump at all, play the lowest card.
                        if (prevCard.getSuit().contentEquals(trumpSuit)) {
                            if (tList.size() > 0) {
                                for (int j = 0; j < tList.size(); j++) {
                                    if (tList.get(j).getRank() > prevCard.getRank()) {
                                        return tList.get(j);
                                    }
                                }
                            } else {
                                return pCardList.get(0);
                            }
                        }
                    }
                }
            }
            // Common fallback for this trick size: the first card of the hand after the sorts
            // above.
            return pCardList.get(0);
        } else if (centerCardViews.size() == 3) {
            ArrayList<TrickCardView> dList;
            // TwentySix: follow suit cheaply when a trump has cut in. Otherwise take the trick
            // with the lowest card that beats the winner.
            if (gameType == GameConstants.twentySixId) {
                TrickCardView prevCard = null;
                TrickCardView firstCard = null;
                for (Integer key : centerCardViews.keySet()) {
                    if ((prevCard == null
                            || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                            || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                            || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                            && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                            || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                        prevCard = centerCardViews.get(key);
                    }
                    if (firstCard == null) {
                        firstCard = centerCardViews.get(key);
                    }
                }

                if (firstCard.getSuit().contentEquals("l")) {
                    fList = lList;
                } else if (firstCard.getSuit().contentEquals("f")) {
                    // fList already holds this suit
                } else if (firstCard.getSuit().contentEquals("k")) {
                    fList = kList;
                } else if (firstCard.getSuit().contentEquals("c")) {
                    fList = cList;
                } else
                    fList = null;
                if (fList.size() > 0) {
                    try {
                        Collections.sort(fList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A trump winning over a non-trump lead cannot be beaten in suit, so the
                    // lowest card is given.
                    if (prevCard.getSuit().contentEquals(trumpSuit) && !firstCard.getSuit().contentEquals(prevCard.getSuit())) {
                        return fList.get(0);
                    } else {
                        for (int i = 0; i < fList.size(); i++) {
                            if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                return fList.get(i);
                            }
                        }
                    }
                    return fList.get(0);
                } else {
                    try {
                        Collections.sort(pCardList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cannot follow suit: discard the lowest card that is not a 14. If all are
                    // 14s, the first card is used.
                    int index = 0;
                    for (; index < pCardList.size(); index++) {
                        if (pCardList.get(index).getRank() != 14) {
                            break;
                        }
                    }
                    if (index >= pCardList.size()) {
                        index = 0;
                    }
                    return pCardList.get(index);
                }
            }
            // Partnership games, last seat. The winner and its seat are found again.
            int posSeat = 0;
            TrickCardView prevCard = null;
            TrickCardView firstCard = null;

            for (Integer key : centerCardViews.keySet()) {
                if ((prevCard == null
                        || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                        || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                        && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                    prevCard = centerCardViews.get(key);
                    posSeat = key;
                }
                if (firstCard == null) {
                    firstCard = centerCardViews.get(key);
                }
            }
            ArrayList<TrickCardView> tList = new ArrayList<TrickCardView>();
            for (int i = 0; i < pCardList.size(); i++) {
                if (pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                    tList.add(pCardList.get(i));
                }
            }
            // dList is the hand's cards in the lead suit. The "f" case uses the fList built from
            // the hand.
            if (firstCard.getSuit().contentEquals("l")) {
                dList = lList;
            } else if (firstCard.getSuit().contentEquals("f")) {
                dList = fList;
            } else if (firstCard.getSuit().contentEquals("k")) {
                dList = kList;
            } else if (firstCard.getSuit().contentEquals("c")) {
                dList = cList;
            } else
                dList = null;
            if (dList.size() > 0) {
                try {
                    Collections.sort(dList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A trumped trick cannot be won in suit, and a partner's winning card need not be
                // beaten. Both cases play the lowest card of the suit.
                if (prevCard.getSuit().contentEquals(trumpSuit) && !firstCard.getSuit().contentEquals(prevCard.getSuit())) {
                    return dList.get(0);
                } else {
                    // the card currently winning was played by this seat's partner
                    if ((seat == leftSeat && posSeat == rightSeat) || (seat == topSeat && posSeat == bottomSeat) || (seat == rightSeat && posSeat == leftSeat)) {
                        return dList.get(0);
                    } else {
                        // Opponent winning in suit: the lowest card that beats it wins the trick
                        // at least cost.
                        for (int i = 0; i < dList.size(); i++) {
                            if ((dList.get(i)).getRank() > prevCard.getRank()) {
                                return dList.get(i);
                            }
                        }
                    }
                }
                return dList.get(0);
            }
            try {
                Collections.sort(pCardList, new Comparator<TrickCardView>() {
                    @Override
                    public int compare(TrickCardView o1, TrickCardView o2) {
                        if (o1.getRank() > o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() < o2.getRank()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cannot follow suit and partner is winning: discard the lowest non-trump card. If the
            // hand is all trump, play the lowest card.
            if ((seat == leftSeat && posSeat == rightSeat) || (seat == topSeat && posSeat == bottomSeat) || (seat == rightSeat && posSeat == leftSeat)) {
                TrickCardView pCard = findLowestNonTrumpCard(pCardList, trumpSuit);
                if (pCard != null) {
                    return pCard;
                }

                return pCardList.get(0);
            } else {
                try {
                    Collections.sort(tList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Opponent winning with a trump: overtrump with the lowest trump that beats it.
                // With no trumps, discard the lowest card.
                if (prevCard.getSuit().contentEquals(trumpSuit)) {
                    if (tList.size() > 0) {
                        for (int i = 0; i < tList.size(); i++) {
                            if (tList.get(i).getRank() > prevCard.getRank()) {
                                return tList.get(i);
                            }
                        }
                    } else {
                        return pCardList.get(0);
                    }
                } else {
                    // Opponent winning with a non-trump: any trump wins, so the lowest one is
                    // used.
                    if (tList.size() > 0) {
                        return tList.get(0);
                    }
                }
            }
            // No winning trump is available. This discards the first non-trump card in the
            // rank-sorted hand, or the first card if all are trump.
            int index = 0;
            for (; index < pCardList.size(); index++) {
                if (pCardList.get(index).getSuit().equals(trumpSuit)) {
                    continue;
                }
                break;
            }
            if (index >= pCardList.size()) {
                index = 0;
            }
            return pCardList.get(index);
        }
        // Reached only when the trick holds more than three cards.
        return pCardList.get(0);
    }
}
