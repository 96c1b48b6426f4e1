package com.dorlario.cardsclub;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

/**
 * Removes a finished animation view: the pass image of a valratix turn (then advances the turn),
 * or the coin image of a coin animation from its parent.
 */
class RemoveViewRunnable implements Runnable {
    final PassAnimationListener listener;
    final CoinAnimationListener coinListener;
    final ViewGroup val$par;

    RemoveViewRunnable(PassAnimationListener listener) {
        this.listener = listener;
        this.coinListener = null;
        this.val$par = null;
    }

    RemoveViewRunnable(CoinAnimationListener coinAnimationListener, ViewGroup viewGroup) {
        this.listener = null;
        this.coinListener = coinAnimationListener;
        this.val$par = viewGroup;
    }

    @Override
    public void run() {
        if (this.coinListener != null) {
            // Failures here are only printed so the scheduled callback does not crash.
            try {
                this.val$par.removeView(this.coinListener.val$imgView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        this.listener.view.setVisibility(View.GONE);
        ((ViewManager) this.listener.view.getParent()).removeView(this.listener.view);
        // Advances only after the view is detached, so the next turn never sees the pass image.
        this.listener.valratix.advanceTurn(this.listener.advance);
    }
}
