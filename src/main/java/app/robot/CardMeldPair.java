/*
 * Immutable pairing of one card with the meld pile it is planned to join; MeldBuilder queues these
 * as pending plays.
 */
package app.robot;

import cards.MeldCardView;
import cards.CardPileView;

public class CardMeldPair {
    private final MeldCardView card;
    private final CardPileView meld;

    public CardMeldPair(MeldCardView card, CardPileView meld) {
        this.card = card;
        this.meld = meld;
    }

    public MeldCardView getCard() {
        return card;
    }

    public CardPileView getMeld() {
        return meld;
    }
}
