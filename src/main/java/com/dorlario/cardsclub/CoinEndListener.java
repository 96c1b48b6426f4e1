/*
 * Cleans up one flying coin after its animation set ends: it hides the coin view and detaches it
 * from its parent, and the last coin of a batch turns the spinner's buttons back on.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class CoinEndListener extends AnimatorListenerAdapter {
    final CoinFlyTask flyTask;


    final ImageView coin;

    CoinEndListener(final CoinFlyTask flyTask, ImageView view) {


        this.flyTask = flyTask;
        coin = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Only the task with the highest index, count - 1, re-enables the buttons.
        if (flyTask.index == flyTask.count - 1) {
            flyTask.activity.setButtonsEnabled(true);
        }

        try {
            coin.setVisibility(View.GONE);
            ((ViewGroup) coin.getParent()).removeView(coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
