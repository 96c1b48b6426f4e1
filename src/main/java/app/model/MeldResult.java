package app.model;

import java.util.ArrayList;

/*
 * Wrapper class for data about a set of melded cards placed into a meld of a player
 * used in undo function
 * */
public class MeldResult {
    /**
     * Cards in the added set
     * */
    private ArrayList<Card> cards;
    /*
     * Jokers replaced by the added cards
     * */
    private ArrayList<Card> addedCards;
    /*
     * Indexes where the jokers were replaced
     * */
    private ArrayList<Integer> indexes;
    /**
     * Meld that cards were added to
     * */
    private Meld hand;

    /**
     * The lists are stored by reference, so a change to them after construction also changes what
     * undo sees.
     */
    public MeldResult(ArrayList<Card> cards, Meld hand, ArrayList<Card> addedCards, ArrayList<Integer> indexes){
        this.cards = cards;
        this.hand = hand;
        this.addedCards = addedCards;
        this.indexes = indexes;
    }

    /**
     * This constructor has no joker replacements, so getAddedCards() and getIndexes() return null.
     */
    public MeldResult(ArrayList<Card> cards, Meld hand){
        this.cards = cards;
        this.hand = hand;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public Meld getHand() {
        return hand;
    }

    public ArrayList<Card> getAddedCards() {
        return addedCards;
    }

    public ArrayList<Integer> getIndexes() {
        return indexes;
    }
}
