package com.dorlario.cardsclub;

import android.view.ViewManager;

class RemoveViewRunnable implements Runnable {
    final PassAnimationListener listener;

    RemoveViewRunnable(PassAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Value 8 is View.GONE.
        this.listener.view.setVisibility(8);
        ((ViewManager) this.listener.view.getParent()).removeView(this.listener.view);
        // Advances only after the view is detached, so the next turn never sees the pass image.
        this.listener.valratix.advanceTurn(this.listener.advance);
    }
}
