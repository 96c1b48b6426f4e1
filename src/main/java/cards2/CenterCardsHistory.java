/*
 * Holds the record of one trick: the placed cards keyed by an Integer, the first-turn value and
 * the winner seat index. getCards and getWinnerSeatIndex read it back later.
 */
package cards2;

import java.util.Map;

public class CenterCardsHistory {

    /**
     * Kept by reference, so later changes the caller makes to the map show up here and in
     * toString.
     */
    private Map<Integer, TrickCardView> cards;
    private int firstTurn;
    private int userPoints;
    private int oppoPoints;

    public void setCards(Map<Integer, TrickCardView> cards) {
        this.cards = cards;
    }

    public void setFirstTurn(int p) {
        this.firstTurn = p;
    }

    private int winnerSeatIndex;

    public void setWinnerSeatIndex(int idx) {
        this.winnerSeatIndex = idx;
    }

    public Map<Integer, TrickCardView> getCards() {
        return this.cards;
    }

    public int getWinnerSeatIndex() {
        return winnerSeatIndex;
    }

    @Override
    public String toString() {
        return "HistoryCenterCards{" +
                "winnerSeatIndex=" + winnerSeatIndex +
                ", FirstTu=" + firstTurn +
                ", userPOints=" + userPoints +
                ", OppoPOints=" + oppoPoints +
                ", Cards=" + cards +
                '}';
    }
}
