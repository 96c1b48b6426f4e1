package app.robot;

import cards.Card;
import cards.CardPileView;

/**
 * Links a planned card with the meld it is to be added to.
 */
public class CardMeldPair {
    private final Card card;
    private final CardPileView meld;

    public CardMeldPair(Card card, CardPileView meld) {
        this.card = card;
        this.meld = meld;
    }

    public Card getCard() {
        return card;
    }

    public CardPileView getMeld() {
        return meld;
    }
}
