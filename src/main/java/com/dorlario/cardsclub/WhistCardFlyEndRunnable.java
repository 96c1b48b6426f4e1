/*
 * Finishes a card's flight: hides the card, detaches it from its parent, and animates the dealer
 * icon only when the fly runnable asked for it.
 */
package com.dorlario.cardsclub;

import android.view.View;
import android.view.ViewGroup;

class WhistCardFlyEndRunnable implements Runnable {

    final WhistCardFlyRunnable fly;

    WhistCardFlyEndRunnable(WhistCardFlyRunnable fly) {
        this.fly = fly;
    }

    @Override
    public void run() {
        fly.card.setVisibility(View.GONE);
        ((ViewGroup) fly.card.getParent()).removeView(fly.card);
        if (fly.animateDealer) fly.whist.animateDealerIcon();
    }
}
