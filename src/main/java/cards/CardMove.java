/*
 * Holds one card move: its own copies of the source and target card lists, taken in the
 * constructor, plus the target pile. The getters hand out those copies, so edits through them
 * change this move.
 */
package cards;

import java.util.ArrayList;

public class CardMove {
    private ArrayList<MeldCardView> fromCards = new ArrayList<>();
    private ArrayList<MeldCardView> toCards = new ArrayList<>();
    private CardPileView pile;

    public CardMove(ArrayList<MeldCardView> fromCards, CardPileView pile, ArrayList<MeldCardView> toCards) {
        this.fromCards.addAll(fromCards);
        this.toCards.addAll(toCards);
        this.pile = pile;
    }

    public ArrayList<MeldCardView> getFromCards() {
        return this.fromCards;
    }

    public CardPileView getPile() {
        return this.pile;
    }

    public ArrayList<MeldCardView> getToCards() {
        return this.toCards;
    }
}
