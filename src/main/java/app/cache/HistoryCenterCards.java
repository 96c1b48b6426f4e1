/*
 * Holds one finished trick for the history view: the map of cards in the centre, the winning seat,
 * a first-turn value and a hand number for each of four seats. It is filled through setters; only
 * the cards and the winner have getters, while toString prints all four fields.
 */
package app.cache;

import java.util.Arrays;
import java.util.Map;

public class HistoryCenterCards {
    private int winnerSeatIndex;
    private int FirstTurn;
    private Map<Integer, TrickCard> Cards;
    /**
     * Four slots indexed by seatIdx, so setHand throws ArrayIndexOutOfBoundsException for any seat
     * outside 0..3.
     */
    private int[] hands = new int[4];

    public void setHand(int seatIdx, int handNo) {
        hands[seatIdx] = handNo;
    }

    public void setFirstTurn(int firstTurn) {
        FirstTurn = firstTurn;
    }

    public void setCenterCards(Map<Integer, TrickCard> cards) {
        Cards = cards;
    }

    public void setWinnerSeatIndex(int winnerSeatIndex) {
        this.winnerSeatIndex = winnerSeatIndex;
    }

    public Map<Integer, TrickCard> getCenterCards() {
        return Cards;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" +
                "winnerSeatIndex=" + winnerSeatIndex +
                ", FirstTu=" + FirstTurn +
                ", Cards=" + Cards +
                ", hands=" + Arrays.toString(hands) +
                '}';
    }
}
