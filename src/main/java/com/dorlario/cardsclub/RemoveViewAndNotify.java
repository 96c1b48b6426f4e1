/*
 * After a card slide, detaches its image and, when the slide asked for a refresh, calls
 * animateDealerIconThenStart with true.
 */
package com.dorlario.cardsclub;

import android.view.View;
import android.view.ViewGroup;

class RemoveViewAndNotify implements Runnable {
    final CardSlideAnimation animation;

    RemoveViewAndNotify(CardSlideAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        // The image is hidden and detached before any board refresh.
        this.animation.image.setVisibility(View.GONE);
        ((ViewGroup) this.animation.image.getParent()).removeView(this.animation.image);
        // When refreshAfter is false, the chain ends once the view is removed.
        if (this.animation.refreshAfter) {
            this.animation.valratix.animateDealerIconThenStart(true);
        }
    }
}
