/*
 * Decides whether a computer-controlled seat names a trump suit, either by ordering up the
 * turned-up card's suit in chooseOrderUp or by naming a suit of its own in chooseSuitToCall. Both
 * work from the hand passed in without copying it, so the suit sort in chooseSuitToCall reorders
 * the caller's list. Both return a suit string, or null to pass, and on strong hands may also set
 * game.activeSeat to oppositeSeat() as a side effect. Several thresholds are switched by flags in
 * GameSettings and by the game's forcedBid flag.
 */
package app.valratix.bot;

import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import com.dorlario.cardsclub.PlayingValratix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class TrumpCaller {

    private PlayingValratix game;
    private TrickCardView turnUpCard;
    private ArrayList<TrickCardView> hand;
    private int seat;
    private int teamSeat;
    /**
     * Stays null until chooseOrderUp runs, and is replaced on each of its calls.
     */
    public ArrayList<TrickCardView> candidates;

    public TrumpCaller(PlayingValratix gameRef, ArrayList<TrickCardView> botHand, int seatIndex, int partnerSeat, TrickCardView turnUp) {
        game = gameRef;
        hand = botHand;
        seat = seatIndex;
        teamSeat = partnerSeat;
        turnUpCard = turnUp;

    }

    /**
     * Adds the first hand card whose custom suit equals the code of the first listed card's suit
     * and returns true; an empty list throws, and the added card may already be in the list.
     */
    boolean addMatchingCard(ArrayList<TrickCardView> list) {
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getCustomSuit() == suitCode(list.get(0).getSuit())) {
                list.add(hand.get(i));
                return true;
            }
        }
        return false;
    }

    /**
     * Gives 23 for "k" or "f" and 12 for any other suit, matched against getCustomSuit.
     */
    int suitCode(String suit) {
        if (suit.contentEquals("k") || suit.contentEquals("f")) {
            return 23;
        } else {
            return 12;
        }
    }

    String fallbackSuit() {
        // Pick the suit of the first Jack found; fall back to the last card's suit.
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getRank() == 11) {
                return hand.get(i).getSuit();
            }
        }
        return hand.get(hand.size() - 1).getSuit();
    }

    /**
     * Bottom pairs with top and right with left; any other seat value gives SEAT_RIGHT.
     */
    int oppositeSeat() {
        if (seat == PlayingValratix.SEAT_BOTTOM) {
            return PlayingValratix.SEAT_TOP;
        } else if (seat == PlayingValratix.SEAT_TOP) {
            return PlayingValratix.SEAT_BOTTOM;
        } else if (seat == PlayingValratix.SEAT_RIGHT) {
            return PlayingValratix.SEAT_LEFT;
        } else {
            return PlayingValratix.SEAT_RIGHT;
        }
    }

    /**
     * Creates a new Random on each call and returns one of four suit letters, each with chance
     * 1/4.
     */
    public String randomSuit() {
        int random = new Random().nextInt(4);
        if (random == 0) return "l";
        if (random == 1) return "f";
        if (random == 2) return "c";
        return "k";
    }

    /**
     * Sorts the hand by getSuitInt, then walks it in runs of one suit; cards of rank 15 or 16 join
     * whatever run is current, whatever their suit. When a card of another suit ends a run, four
     * or more cards name that suit and set activeSeat, three name it, and two name it only if
     * addMatchingCard succeeds; otherwise a new run starts from that card.
     */
    public String chooseSuitToCall() {
        Collections.sort(hand, new Comparator<TrickCardView>() {
            @Override
            public int compare(final TrickCardView card1, final TrickCardView card2) {
                if (card1.getSuitInt() > card2.getSuitInt()) {
                    return 1;
                } else if (card1.getSuitInt() < card2.getSuitInt()) {
                    return -1;
                }
                return 0;
            }
        });

        ArrayList<TrickCardView> list = new ArrayList<TrickCardView>();
        TrickCardView leadCard = null;

        for (int i = 0; i < hand.size(); i++) {
            if (i == 0) {
                leadCard = hand.get(i);
                list.add(leadCard);
            } else {
                TrickCardView currentCard = hand.get(i);
                if (leadCard.getSuit().contentEquals(currentCard.getSuit())) {
                    list.add(currentCard);
                } else if (currentCard.getRank() == 15 || currentCard.getRank() == 16) {
                    list.add(currentCard);
                } else if (list.size() >= 4) {
                    game.activeSeat = oppositeSeat();
                    return list.get(0).getSuit();
                } else if (list.size() >= 3) {
                    return list.get(0).getSuit();
                } else if (list.size() == 2) {
                    if (addMatchingCard(list)) {
                        return list.get(0).getSuit();
                    } else {
                        list.clear();
                        leadCard = hand.get(i);
                        list.add(leadCard);
                    }
                } else {
                    list.clear();
                    leadCard = hand.get(i);
                    list.add(leadCard);
                }
            }
        }

        // The final run is judged without the activeSeat step, so four or more cards here only
        // return the suit.
        if (list.size() >= 3) {
            return list.get(0).getSuit();
        } else if (list.size() == 2) {
            if (addMatchingCard(list)) {
                return list.get(0).getSuit();
            }
        } else if (teamSeat == seat) {
            if (list.size() == 2 && GameSettings.soundEnabled) {
                return list.get(0).getSuit();
            } else if (hand.size() > 0 && GameSettings.soundEnabled) {
                return fallbackSuit();
            }
        }
        return null;
    }

    /**
     * Makes one pass over the hand to fill candidates with ranks 9 and 10 outside the turn-up
     * suit, count aces outside it, and count trumps, which are ranks 15 and 16, cards of the
     * turn-up suit, and rank-11 cards whose custom suit matches the turn-up card's.
     */
    public String chooseOrderUp() {
        String suit = turnUpCard.getSuit();
        candidates = new ArrayList<TrickCardView>();

        int trumpCount = 0;
        int aceCount = 0;

        for (int i = 0; i < hand.size(); i++) {
            TrickCardView card = hand.get(i);

            // Collect nines and tens outside the turn-up suit
            if (card.getRank() == 10 || card.getRank() == 9) {
                if (!card.getSuit().contentEquals(turnUpCard.getSuit())) {
                    candidates.add(card);
                }
            }

            if (card.getRank() == 14 && !card.getSuit().contentEquals(suit)) {
                aceCount++;
            }
            // Track trump count
            if (card.getRank() == 15 || card.getRank() == 16 || card.getSuit().contentEquals(suit)) {
                trumpCount++;
            } else if (card.getRank() == 11 && card.getCustomSuit() == turnUpCard.getCustomSuit()) {
                trumpCount++;
            }
        }

        // Three or more such low cards return the preset answer when the setting allows it
        if (candidates.size() < 3 || game.forcedBid || !GameSettings.vibrationEnabled) {

        } else {
            // Example: three off-suit 9s or 10s, forcedBid false and vibrationEnabled set return
            // defaultTitle before any trump count is checked.
            return GameSettings.defaultTitle;
        }

        // Extra trump check if turn-up card is valuable
        if ((turnUpCard.getRank() == 11 || turnUpCard.getRank() == 14 || turnUpCard.getRank() == 13)
                && (teamSeat == oppositeSeat())) {
            if (trumpCount >= 2) {
                return suit;
            }
        } else if (seat == teamSeat) {
            // With debugEnabled the bot orders up only on four or more trumps; without it, four
            // set activeSeat and two or three order up without changing the seat.
            if (GameSettings.debugEnabled) {
                if (trumpCount >= 4) {
                    game.activeSeat = oppositeSeat();
                    return suit;
                }
            } else if (trumpCount >= 4) {
                game.activeSeat = oppositeSeat();
                return suit;
            } else if (trumpCount >= 2) {
                return suit;
            }
        } else {
            // The bar is one higher when seat differs from teamSeat: five trumps set activeSeat,
            // and without debugEnabled three trumps, or two trumps with an off-suit ace, also
            // order up.
            if (GameSettings.debugEnabled) {
                if (trumpCount >= 5) {
                    game.activeSeat = oppositeSeat();
                    return suit;
                }
            } else if (trumpCount >= 5) {
                game.activeSeat = oppositeSeat();
                return suit;
            } else if (trumpCount >= 3) {
                return suit;
            } else if (aceCount > 0 && trumpCount >= 2) {
                return suit;
            }
        }
        return null;
    }
}
