/*
 * When a card view's animation ends, waits 700 ms and runs a RemoveViewTask, which removes the
 * view and advances play using the rotatePosition and targetSeat kept here. Nothing is queued
 * while the game's delayHandler is null.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

class RemoveViewListener extends AnimatorListenerAdapter {
    final PlayingGinRummy this$0;
    final int val$rotatePosition;
    final int val$targetSeat;
    final ImageView val$view;

    RemoveViewListener(PlayingGinRummy playingGinRummy, ImageView imageView, int rotatePosition, int targetSeat) {
        this.this$0 = playingGinRummy;
        this.val$view = imageView;
        this.val$rotatePosition = rotatePosition;
        this.val$targetSeat = targetSeat;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.this$0.delayHandler != null) {
            this.this$0.delayHandler.postDelayedOrQueue(new RemoveViewTask(this), 700);
        }
    }
}
