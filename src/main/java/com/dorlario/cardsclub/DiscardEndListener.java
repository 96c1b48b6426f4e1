/*
 * Reacts to the end of one discard animation, and only the last discard in the list moves the
 * round on. After the crib owner's discards, the starter card opens and the crib move follows 700
 * ms later. After any other seat's discards, the next seat is shown its crib choice.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;

class DiscardEndListener extends AnimatorListenerAdapter {
    final PlayingCribbage owner;
    final int index;
    final ArrayList discards;
    final int seat;

    DiscardEndListener(PlayingCribbage owner, int index, ArrayList discards, int seat) {
        super();
        this.owner=owner;
        this.index = index;
        this.discards = discards;
        this.seat = seat;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Only the listener whose index is the last in discards acts; with two discards, only
        // index 1 does.
        if (index == discards.size() - 1) {
            // A copy of the hand left after the discards is kept for the count at the end of
            // the round.
            owner.players.get(seat).setHandCardList(owner.players.get(seat).getCards());
            // When the crib owner's discards end, the top deck card opens and moveCardsToCrib runs
            // 700 ms later.
            if (seat == owner.cribOwner) {
                owner.openDeckTopCard();

                if (owner.delayedRunner != null)
                    owner.delayedRunner.postDelayedOrQueue(new NextRoundTask(DiscardEndListener.this), 700);
            } else {
                // Any other seat hands control on without the 700 ms delay.
                if (owner. delayedRunner != null)
                   owner. delayedRunner.postOrQueue(new NextTurnTask(DiscardEndListener.this));
            }

        }
    }
}
