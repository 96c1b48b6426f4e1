/*
 * Immutable record of one queued play: the CardHand named step, the Card named queue and a seat
 * index, which ActionStep passes in that order to the game's playCard.
 */
package app.turns;

import cardtable.Card;
import cardtable.CardHand;

public class PendingAction {

    private Card queue;
    private CardHand step;
    private int seat;

    public PendingAction(CardHand step, Card queue, int seatIndex) {
        this.queue = queue;
        this.step = step;
        this.seat = seatIndex;
    }

    int getSeat() {
        return seat;
    }

    Card getQueue() {
        return queue;
    }

    CardHand getStep() {
        return step;
    }
}
