/*
 * Holds the record of one finished trick for a history view: the cards keyed by an integer, the
 * winning seat, a first-trick value and four per-seat hand values, with toString giving a one-line
 * dump.
 */
package app.scoring;

import java.util.Arrays;
import java.util.Map;

public class HistoryCenterCards {

    private int firstTrick;
    private int winnerSeat;
    private int[] hands = new int[4];
    private Map<Integer, TrickCardView> cards;

    public HistoryCenterCards() {

    }

    public void setCards(Map<Integer, TrickCardView> _cards) {
        this.cards = _cards;
    }

    public void setFirstTrick(int firstTrick) {
        this.firstTrick = firstTrick;
    }


    public void setWinnerSeat(int seatIndex) {
        this.winnerSeat = seatIndex;
    }


    public Map<Integer, TrickCardView> getCards() {
        return cards;
    }

    public int getWinnerSeat() {
        return winnerSeat;
    }


    /**
     * The index must be 0 to 3 because hands has four slots; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setHand(int i, int hand) {
        hands[i] = hand;
    }


    @Override
    public String toString () {
        return "HistoryCenterCards{" +
                "winnerSeatIndex=" + winnerSeat +
                ", FirstTu=" + firstTrick +
                ", Cards=" + cards +
                ", hands=" + Arrays.toString(hands) +
                '}';
    }
}
