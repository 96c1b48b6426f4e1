/*
 * Groups cards under an integer type that defaults to 0. getCards and setCards share the list
 * itself rather than a copy, and withCard returns this for chaining.
 */
package app.rummy;

import java.util.ArrayList;
import java.util.Arrays;

public class Meld {

    private ArrayList<Card> cards = new ArrayList<>();
    private int type = 0;

    public void addCard(Card card) {
        cards.add(card);
    }

    public Meld withCard(Card card) {
        cards.add(card);
        return this;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public int getType() {
        return type;
    }

    public void removeCard(Card card) {
        cards.remove(card);
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Arrays.asList wraps the whole list as one element, so cards print inside double
        // brackets.
        return "Meld Type " + type + " Cards " + Arrays.asList(cards).toString();
    }
}
