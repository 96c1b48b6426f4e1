/*
 * Ends a CardFlyAnimation by hiding its card and removing it from its parent view group, then
 * calls the owner's onFlightDone only when that animation's finishTurn flag is set.
 */
package com.dorlario.cardsclub;

import android.view.View;
import android.view.ViewGroup;

class CardFlyEndTask implements Runnable {
    final CardFlyAnimation anim;
    CardFlyEndTask(CardFlyAnimation animation) {
        this.anim = animation;
    }

    @Override
    public void run() {
        // The counterpart of the View.VISIBLE set when the flight starts.
        anim.card.setVisibility(View.GONE);
        ((ViewGroup) anim.card.getParent()).removeView(anim.card);
        if (anim.finishTurn) {
            anim.outer.onFlightDone();
        }
    }
}
