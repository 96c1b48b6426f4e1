/*
 * Records one trick: who led it (firstTurn), the winning seat index, a map from Integer keys to
 * card views, and a four-slot hands array filled through setHand. The setters store values as
 * given and do not validate them; toString prints all four fields.
 */
package app.valratix;

import java.util.Arrays;
import java.util.Map;

public class CenterCardHistory {

    private int firstTurn;
    private int winnerSeatIndex;
    private Map<Integer, TrickCardView> cards;
    /**
     * Fixed at four slots, so setHand with an id outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int hands[] = new int[4];

    public void setCards(Map<Integer, TrickCardView> cards) {
        this.cards = cards;
    }

    public void setFirstTurn(int firstTurn) {
        this.firstTurn = firstTurn;
    }

    public void setWinnerSeatIndex(int winnerSeatIndex) {
        this.winnerSeatIndex = winnerSeatIndex;
    }

    public Map<Integer, TrickCardView> getCards() {
        return cards;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    public void setHand(int id, int idx) {
        hands[id] = idx;
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" + "winnerSeatIndex=" + winnerSeatIndex + ", FirstTu=" + firstTurn + ", Cards=" + cards + ", hands=" + Arrays.toString(hands) + '}';
    }
}
