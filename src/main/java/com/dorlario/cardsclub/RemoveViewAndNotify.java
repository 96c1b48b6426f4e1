package com.dorlario.cardsclub;

import android.view.ViewGroup;

class RemoveViewAndNotify implements Runnable {
    final CardSlideAnimation animation;

    RemoveViewAndNotify(CardSlideAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void run() {
        // Value 8 is View.GONE; the image is hidden and detached before any board refresh.
        this.animation.image.setVisibility(8);
        ((ViewGroup) this.animation.image.getParent()).removeView(this.animation.image);
        // Refresh is optional so callers chaining several slides can redraw only once.
        if (this.animation.refreshAfter) {
            this.animation.valratix.animateDealerIconThenStart(true);
        }
    }
}
