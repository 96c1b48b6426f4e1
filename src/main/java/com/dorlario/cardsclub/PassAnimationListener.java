/*
 * Shows the pass image on an animated view. 400 ms after the animation ends, it hands off to
 * RemoveViewRunnable, which hides and detaches the view and then advances the turn with the stored
 * advance flag.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.widget.ImageView;

import app.util.ActivityHandler;

class PassAnimationListener implements Animator.AnimatorListener {
    final PlayingValratix valratix;
    final ImageView view;
    final boolean advance;

    PassAnimationListener(PlayingValratix valratix, ImageView view, boolean advance) {
        this.valratix = valratix;
        this.view = view;
        this.advance = advance;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The image is set at start, so the pass text shows for the whole animation.
        this.view.setImageResource(R.drawable.text_pass);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ActivityHandler activityHandler = this.valratix.uiHandler;
        // With no handler the view stays attached and the turn does not advance.
        if (activityHandler != null) {
            activityHandler.postDelayedOrQueue(new RemoveViewRunnable(this), 400L);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
