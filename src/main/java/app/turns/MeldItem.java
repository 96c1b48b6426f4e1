/*
 * One group of cards with an integer type and a meld flag; getTotalPoints adds each card's
 * getPoint value, so cards worth 3, 5 and 10 give 18, and a null list gives 0.
 */
package app.turns;

import cardtable.Card;

import java.util.ArrayList;

public class MeldItem {

    private boolean meld = false;
    private ArrayList<Card> cards = new ArrayList<>();
    private int type = 0;

    public ArrayList<Card> getCards() {
        return cards;
    }

    public int getTotalPoints(){
        if(cards == null)
            return 0;

        int total = 0;
        for(int i = 0; i< cards.size(); i++){
            total += cards.get(i).getPoint();
        }
        return total;
    }

    public int getType() {
        return type;
    }

    boolean isMeld() {
        return meld;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCards and the
     * point total.
     */
    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ItemMeldMultiPlayer{" +
                "card=" + cards.toString() +
                ", Type=" + type +
                ", IsMeld=" + meld +
                '}';
    }
}
