/*
 * Chooses which card a computer-controlled seat plays to the current trick. chooseCard picks a
 * strategy by how many cards the shared trick map already holds: a lead strategy for an empty
 * trick, or one of three follow strategies that read earlier plays in the map's key iteration
 * order. The follow strategies call collectSuitCards first, which also refills trumpCards from the
 * hand, then call canBeatCard, which leaves the card it found in match for the caller to return.
 * resolveTrump and firstOffSuit pick a card from a list, usually after one of the game's sorting
 * helpers has reordered it.
 */
package app.valratix.bot;

import app.valratix.TrickCardView;
import com.dorlario.cardsclub.PlayingValratix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class BotPlayer {

    PlayingValratix game;
    ArrayList<TrickCardView> hand;
    /**
     * Keyed by seat index and shared with the caller rather than copied, so it shows plays made
     * after this object was built.
     */
    Map<Integer, TrickCardView> trick;
    String trumpSuit;
    /**
     * Written by canBeatCard only when it returns true; a false result leaves the value from an
     * earlier call in place, so read it only right after a true result.
     */
    TrickCardView match;

    ArrayList<TrickCardView> discards;
    int seat;
    ArrayList<TrickCardView> trumpCards;

    public BotPlayer(PlayingValratix gameRef, int seatIndex, ArrayList<TrickCardView> botHand, String trump, Map<Integer, TrickCardView> trickCards) {
        game = gameRef;
        seat = seatIndex;
        // Copied so that the shuffling and sorting done here never reorder the list the caller
        // passed in.
        hand = new ArrayList<TrickCardView>(botHand);
        trumpSuit = trump;
        trick = trickCards;
        discards = gameRef.trickCards;
        // Filled by collectSuitCards in the follow strategies, and rebuilt from the hand by
        // chooseLeadCard for the side seats.
        trumpCards = new ArrayList<TrickCardView>();
    }

    public TrickCardView chooseCard() {
        // Pick a strategy by the number of cards already played to the trick.
        if (trick.size() == 0) {
            return chooseLeadCard();
        } else if (trick.size() == 1) {
            return chooseSecondCard();
        } else if (trick.size() == 2) {
            return chooseThirdCard();
        } else if (trick.size() == 3) {
            return chooseLastCard();
        }
        // Reached only when the trick already holds four or more cards.
        return null;
    }

    /**
     * While the list holds at least two cards, a card of rank 15 or 16, or a rank-11 card whose
     * temp suit is trump, is removed from the caller's list and the new first card is tried
     * instead. Example: [rank 16, trump rank 11, 9] drops the 16 and then the 11 and returns the
     * 9, while [rank 16, trump rank 11] drops only the 16 and returns the 11, because one card is
     * left.
     */
    TrickCardView resolveTrump(TrickCardView defaultCard, ArrayList<TrickCardView> cardsInSuit) {
        TrickCardView card = defaultCard;
        if (cardsInSuit.size() >= 2) {
            if (card.getRank() == 15 || card.getRank() == 16) {
                cardsInSuit.remove(card);
                return resolveTrump(cardsInSuit.get(0), cardsInSuit);
            } else if (card.getRank() == 11 && card.getTempSuit().equals(trumpSuit)) {
                cardsInSuit.remove(card);
                return resolveTrump(cardsInSuit.get(0), cardsInSuit);
            } else if (card.getRank() == 11 && card.getTempSuit().equals(trumpSuit) && card.getCustomSuit() == suitCode()) {
                cardsInSuit.remove(card);
                return resolveTrump(cardsInSuit.get(0), cardsInSuit);
            }

        }
        return card;
    }

    /**
     * Returns the first card whose temp suit is not trump, or the first card if every card is
     * trump; an empty list throws IndexOutOfBoundsException.
     */
    TrickCardView firstOffSuit(ArrayList<TrickCardView> cardList) {
        for (int i = 0; i < cardList.size(); i++) {
            if (!cardList.get(i).getTempSuit().equals(trumpSuit)) {
                return cardList.get(i);
            }
        }
        return cardList.get(0);
    }

    /**
     * Maps "k" to "f", "f" to "k" and "l" to "c"; any other suit, "c" included, gives "f".
     */
    String sameColorSuit(String suit) {
        if (suit.equals("k")) {
            return "f";
        }
        if (suit.equals("f")) {
            return "k";
        }
        if (suit.equals("l")) {
            return "c";
        }
        return "f";

    }

    /**
     * Gives 23 when trump is "k" or "f" and 12 otherwise; callers compare the result with a card's
     * getCustomSuit.
     */
    int suitCode() {
        if (trumpSuit.equals("k") || trumpSuit.equals("f")) {
            return 23;
        } else {
            return 12;
        }
    }

    /**
     * Returns the hand cards that share the lead card's temp suit and, as a side effect, rebuilds
     * trumpCards from the hand. When trump is led, the same cards land in both lists.
     */
    ArrayList<TrickCardView> collectSuitCards(TrickCardView leadCard) {
        ArrayList<TrickCardView> list = new ArrayList<TrickCardView>();
        trumpCards.clear();

        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getTempSuit().equals(trumpSuit)) {
                trumpCards.add(hand.get(i));
            }
            if (hand.get(i).getTempSuit().contentEquals(leadCard.getTempSuit())) {
                list.add(hand.get(i));
            }
        }

        return list;
    }

    TrickCardView chooseLeadCard() {
        // Only the side seats lead by a priority order; every other seat leads a random card.
        if (seat == PlayingValratix.SEAT_LEFT || seat == PlayingValratix.SEAT_RIGHT) {
            trumpCards.clear();
            for (int i = 0; i < hand.size(); i++) {
                if (hand.get(i).getTempSuit().equals(trumpSuit)) {
                    trumpCards.add(hand.get(i));
                }
            }
            if (trumpCards.size() > 0) {
                // The searches match getCardsParam strings, and every one looks only inside
                // trumpCards, so a card whose temp suit is not trump is never found here.
                int bowerIndex = indexOfCardParam("jb-16", trumpCards);
                int rightBower = indexOfCardParam("k-15", trumpCards);
                int leftBower = indexOfCardParam(trumpSuit + "-11", trumpCards);
                int nonTrumpLeft = indexOfCardParam(sameColorSuit(trumpSuit) + "-11", trumpCards);

                if (bowerIndex != -1) {
                    return trumpCards.get(bowerIndex);
                }
                if (rightBower != -1) {
                    return trumpCards.get(rightBower);
                }
                // When both rank-11 strings are found, the one built from sameColorSuit wins over
                // the one built from the trump suit itself.
                if (leftBower != -1 && nonTrumpLeft != -1) {
                    return trumpCards.get(nonTrumpLeft);
                }
                if (leftBower != -1) {
                    return trumpCards.get(leftBower);
                }
                // With two or more trumps and none of the named cards, the first trump after
                // game.sortByRank is led; a lone trump is held back and an off-suit card from the
                // sorted hand is led instead.
                if (trumpCards.size() >= 2) {
                    game.sortByRank(trumpCards);
                    return trumpCards.get(0);
                }
                game.sortCardsByRank(hand);
                return firstOffSuit(hand);
            } else {
                game.sortCardsByRank(hand);
                return firstOffSuit(hand);
            }
        } else {
            // Shuffles the private copy, so repeated calls can return different cards; an empty
            // hand throws.
            Collections.shuffle(hand);
            if (hand.size() > 0) {
                return hand.get(0);
            } else {
                return hand.get(0);
            }
        }
    }

    TrickCardView chooseLastCard() {
        int leadCardSeat = -1;
        int secondCardSeat = -1;
        int thirdCardSeat = -1;

        TrickCardView leadCard = null;
        TrickCardView secondCard = null;

        // Takes keys in the map's iteration order: the first key becomes leadCardSeat, the second
        // thirdCardSeat and the third secondCardSeat, so secondCard is the card stored under the
        // third key.
        for (Integer seatIndex : trick.keySet()) {
            if (leadCardSeat == -1) {
                leadCardSeat = seatIndex;
                continue;
            }

            if (thirdCardSeat == -1) {
                thirdCardSeat = seatIndex;
                continue;
            }

            if (secondCardSeat == -1) {
                secondCardSeat = seatIndex;
            }
        }

        leadCard = trick.get(leadCardSeat);
        secondCard = trick.get(secondCardSeat);

        ArrayList<TrickCardView> list = collectSuitCards(leadCard);
        if (list.size() > 0) {
            game.sortByRank(list);
            // When game.findWinningCard() equals partnerSeat(), the bot follows suit with
            // resolveTrump instead of trying to win.
            if (game.findWinningCard() == partnerSeat()) {
                return resolveTrump(list.get(0), list);
            }
            if (canBeatCard(leadCard)) {
                TrickCardView beatingCard = new TrickCardView(game);
                beatingCard = match;
                // If the second card is in the lead suit and can also be beaten, match now holds
                // the card found against it; otherwise beatingCard keeps the card found against
                // the lead, because a false result does not change match.
                return (secondCard.getTempSuit().equals(leadCard.getTempSuit()) && canBeatCard(secondCard)) ? match : beatingCard;
            } else {
                return (secondCard.getTempSuit().equals(leadCard.getTempSuit()) && canBeatCard(secondCard)) ? match : resolveTrump(list.get(0), list);
            }
        } else if (game.findWinningCard() == partnerSeat()) {
            game.sortByRank(hand);
            return firstOffSuit(hand);
        } else if (trumpCards.size() > 0) {
            if (canBeatCard(leadCard)) {
                TrickCardView beatingCard = new TrickCardView(game);
                beatingCard = match;
                return (secondCard.getTempSuit().equals(leadCard.getTempSuit()) && canBeatCard(secondCard)) ? match : beatingCard;
            } else {
                // Neither card could be beaten by the first check: a trump second card that can be
                // beaten is beaten; if neither card is trump, resolveTrump picks a trump;
                // otherwise an off-suit card is thrown.
                if (secondCard.getTempSuit().equals(trumpSuit) && canBeatCard(secondCard)) {
                    return match;
                } else {
                    if (!leadCard.getTempSuit().equals(trumpSuit) && !secondCard.getTempSuit().equals(trumpSuit)) {
                        return resolveTrump(trumpCards.get(0), trumpCards);
                    } else {
                        game.sortByRank(hand);
                        return firstOffSuit(hand);
                    }
                }
            }
        } else {
            // No lead-suit cards and no trumps: the first card after sorting is played, and an
            // empty hand throws in either branch.
            game.sortByRank(hand);
            if (hand.size() > 0) {
                return hand.get(0);
            } else {
                return hand.get(hand.size() - 1);
            }
        }
    }

    /**
     * Top pairs with bottom and left with right; any seat value not matched falls through to
     * SEAT_LEFT.
     */
    int partnerSeat() {
        if (seat == PlayingValratix.SEAT_TOP) {
            return PlayingValratix.SEAT_BOTTOM;
        } else if (seat == PlayingValratix.SEAT_BOTTOM) {
            return PlayingValratix.SEAT_TOP;
        } else if (seat == PlayingValratix.SEAT_LEFT) {
            return PlayingValratix.SEAT_RIGHT;
        } else {
            return PlayingValratix.SEAT_LEFT;
        }
    }

    TrickCardView chooseSecondCard() {
        int leadCard = 0;
        // The first key in the map's iteration order is taken as the seat that led.
        for (Integer seatIndex : trick.keySet()) {
            leadCard = seatIndex;
            break;
        }

        TrickCardView evilCard = trick.get(leadCard);
        ArrayList<TrickCardView> list = collectSuitCards(evilCard);
        if (list.size() > 0) {
            game.sortByRank(list);
            // Holding the lead suit: beat the lead with match when possible, otherwise let
            // resolveTrump pick from the sorted suit cards.
            if (canBeatCard(evilCard)) {
                return match;
            } else {
                return resolveTrump(list.get(0), list);
            }
        } else if (trumpCards.size() > 0) {
            if (canBeatCard(evilCard)) {
                return match;
            } else if (evilCard.getTempSuit().equals(trumpSuit)) {
                game.sortByRank(hand);
                return firstOffSuit(hand);
            } else {
                return resolveTrump(trumpCards.get(0), trumpCards);
            }
        } else {
            // Neither lead-suit cards nor trumps: the first card after sorting is played.
            game.sortByRank(hand);
            if (hand.size() > 0) {
                return hand.get(0);
            } else {
                return hand.get(0);
            }
        }
    }

    TrickCardView chooseThirdCard() {
        int leadCardSeat = -1;
        int secondCardSeat = -1;

        TrickCardView leadCard = null;
        TrickCardView secondCard = null;

        // The first key in iteration order becomes the lead seat and the second the second seat; a
        // third key would be skipped because both seats are already set.
        for (Integer seatIndex : trick.keySet()) {
            if (leadCardSeat == -1) {
                leadCardSeat = seatIndex;
                continue;
            }

            if (secondCardSeat == -1) {
                secondCardSeat = seatIndex;
            }
        }

        leadCard = trick.get(leadCardSeat);
        secondCard = trick.get(secondCardSeat);
        ArrayList<TrickCardView> list = collectSuitCards(leadCard);

        if (list.size() > 0) {
            game.sortByRank(list);
            if (game.findWinningCard() == partnerSeat()) {
                return resolveTrump(list.get(0), list);
            } else if (leadCard.getTempSuit().equals(secondCard.getTempSuit()) && canBeatCard(secondCard)) {
                return match;
            } else {
                return resolveTrump(list.get(0), list);
            }
        } else if (game.findWinningCard() == partnerSeat()) {
            game.sortByRank(hand);
            return firstOffSuit(hand);
        } else if (trumpCards.size() > 0) {
            if (canBeatCard(secondCard)) {
                return match;
            } else if (secondCard.getTempSuit().equals(trumpSuit)) {
                game.sortByRank(hand);
                return firstOffSuit(hand);
            } else {
                return resolveTrump(trumpCards.get(0), trumpCards);
            }
        } else {
            // An empty hand throws here.
            game.sortByRank(hand);
            return hand.get(0);
        }
    }

    /**
     * Linear search by getCardsParam; returns -1 when no card matches, and the first index when
     * several do.
     */
    int indexOfCardParam(String cardParam, ArrayList<TrickCardView> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getCardsParam().equals(cardParam)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Searches the hand in its current order and stops at the first qualifying card, so the card
     * put in match is not always the lowest one that would win.
     */
    boolean canBeatCard(TrickCardView evilCard) {
        // A card of rank 15 or 16 cannot be beaten.
        if (evilCard.getRank() == 15 || evilCard.getRank() == 16) {
            return false;
        }
        // A jack of the trump suit is beaten only by a card of rank 15 or 16.
        if (evilCard.getRank() == 11 && evilCard.getSuit().equals(trumpSuit)) {
            for (int i = 0; i < hand.size(); i++) {
                if (hand.get(i).getRank() == 15 || hand.get(i).getRank() == 16) {
                    match = hand.get(i);
                    return true;
                }
            }
        } else if (evilCard.getRank() == 11 && evilCard.getCustomSuit() == suitCode()) {
            for (int i = 0; i < hand.size(); i++) {
                if (hand.get(i).getRank() == 15 || hand.get(i).getRank() == 16) {
                    match = hand.get(i);
                    return true;
                } else if (hand.get(i).getRank() == 11 && hand.get(i).getTempSuit().equals(trumpSuit)) {
                    match = hand.get(i);
                    return true;
                }
            }
        } else {
            // Check if you have a higher-ranked card in the same suit
            for (int i = 0; i < hand.size(); i++) {
                // For any other card, only a higher rank in the same temp suit wins; trump cards
                // are not considered in this branch.
                if (hand.get(i).getRank() > evilCard.getRank() && hand.get(i).getTempSuit().equals(evilCard.getTempSuit())) {
                    match = hand.get(i);
                    return true;
                }
            }
        }
        return false;
    }
}
