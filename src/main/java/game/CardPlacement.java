/*
 * Pairs a meld with one of its card views and an integer index, fixed at construction and read
 * through package-level getters.
 */
package game;

public class CardPlacement {
    private MeldCardView card;
    private Meld frame;
    private int index;

    CardPlacement(Meld frame, MeldCardView card, int index) {
        this.frame = frame;
        this.card = card;
        this.index = index;
    }

    MeldCardView getCard() {
        return card;
    }

    Meld getFrame() {
        return frame;
    }

    int getIndex() {
        return index;
    }
}
