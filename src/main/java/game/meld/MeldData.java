/*
 * Holds one meld as a card list, a type code and a point total, set through plain setters. The
 * type stays -1 and the total 0 until they are set.
 */
package game.meld;

import java.util.ArrayList;

import cards3.TrickCardView;

public class MeldData {

    int total = 0;
    int MType = -1;
    ArrayList<TrickCardView> MCards = new ArrayList<>();

    public ArrayList<TrickCardView> getMeldCards() {
        return MCards;
    }

    public int getMeldType() {
        return MType;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Keeps the given list itself, so later edits to that list change this meld.
     */
    public void setMeldCards(ArrayList<TrickCardView> meldCards) {
        this.MCards = meldCards;
    }

    public void setMeldType(int meldType) {
        this.MType = meldType;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "MeldData{" +
                "Total=" + total +
                ", MType=" + MType +
                ", MCards=" + MCards +
                '}';
    }
}
