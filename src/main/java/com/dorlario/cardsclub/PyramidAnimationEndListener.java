/*
 * Tidies up after the Pyramid deal animation by hiding every temporary deal card and the
 * ps_frmUserCard1 frame. Only while isDealt is set does it also drop the stored deal delays and
 * fire the start callback.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class PyramidAnimationEndListener extends AnimatorListenerAdapter {
    final PyramidAnimationStartRunnable owner;

    PyramidAnimationEndListener(PyramidAnimationStartRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Any view animation still attached is cleared before hiding, so it cannot keep drawing
        // the card after it turns invisible.
        for (int i = 0; i < owner.playing.dealCards.size(); i++) {
            if (owner.playing.dealCards.get(i).getAnimation() != null) {
                owner.playing.dealCards.get(i).clearAnimation();
            }
            owner.playing.dealCards.get(i).setVisibility(View.INVISIBLE);
        }
        if (owner.playing.isDealt) {
            owner.playing.dealDelays.clear();
            // Clearing the flag lets this block run once per deal, so onStart is not fired again
            // by a later end event.
            owner.playing.isDealt = false;
            if (owner.callback != null) {
                owner.callback.onStart();
            }
        }
        owner.playing.findViewById(R.id.ps_frmUserCard1).setVisibility(View.INVISIBLE);
    }
}
