/*
 * Finishes a center-clearing animation by hiding every deck card, after cancelling any view
 * animation still attached to it, and then hiding the center card frame. If a deal was in
 * progress, it also empties the move timings, drops the dealing flag and fires the callback's
 * onStart.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ClearCenterListener extends AnimatorListenerAdapter {
    final ClearCenterTask task;

    ClearCenterListener(ClearCenterTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        for (int i = 0; i < task.owner.deckCards.size(); i++) {
            if (task.owner.deckCards.get(i).getAnimation() != null) {
                task.owner.deckCards.get(i).clearAnimation();
            }
            task.owner.deckCards.get(i).setVisibility(View.INVISIBLE);
        }
        if (task.owner.dealing) {
            task.owner.moveTimes.clear();
            // The dealing flag is cleared before onStart runs, so the callback already sees the
            // deal as finished.
            task.owner.dealing = false;
            if (task.callback != null) {
                task.callback.onStart();
            }
        }
        task.owner.findViewById(R.id.frmCenterCards1).setVisibility(View.INVISIBLE);
    }
}
