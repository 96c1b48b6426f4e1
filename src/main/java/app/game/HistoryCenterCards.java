/*
 * Holds the record of one finished trick: the cards played into the centre, keyed by an integer,
 * plus the winning seat, a first-turn marker and four per-seat hand values. Callers fill it
 * through the setters. The class itself only stores the values and prints them in toString.
 */
package app.game;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class HistoryCenterCards
{
    private int[] hands = new int[4];
    /**
     * Stays -1 until setWinnerSeatIndex is called, and so does firstTu.
     */
    private int  winnerSeatIndex = -1;
    private int  firstTu = -1;
    private Map<Integer, TrickCardView> Cards = new LinkedHashMap<>();

    public void setCards(Map<Integer, TrickCardView> cards) {
        // Copies into a new LinkedHashMap, so later changes to the caller's map don't reach this
        // record, while its iteration order is kept.
        Cards = new LinkedHashMap<>();
        Cards.putAll(cards);
    }

    public void setFirstTu(int firstTu) {
        this.firstTu = firstTu;
    }

    public void setWinnerSeatIndex(int winnerSeatIndex) {
        this.winnerSeatIndex = winnerSeatIndex;
    }

    /**
     * Returns the internal map itself, so callers can change the stored cards through it.
     */
    public Map<Integer, TrickCardView> getCards() {
        return Cards;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    /**
     * Valid indexes are 0 to 3; any other index throws ArrayIndexOutOfBoundsException.
     */
    public void setHand(int index, int hand) {
        this.hands[index] = hand;
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" +
                "winnerSeatIndex=" + winnerSeatIndex +
                ", FirstTu=" + firstTu +
                ", Cards=" + Cards +
                ", hands=" + Arrays.toString(hands) +
                '}';
    }

}
