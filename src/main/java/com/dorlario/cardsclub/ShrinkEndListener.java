/*
 * Once the discard sprite has shrunk onto the label, hides it and sets winnerSeat to the bottom
 * seat if it is still -1. It then calls animateCounter with the label's current number, targetY
 * and the label; label text that is not an integer throws NumberFormatException.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShrinkEndListener extends AnimatorListenerAdapter {
    final ShrinkToTargetListener this$1;

    ShrinkEndListener(ShrinkToTargetListener shrinkToTargetListener) {
        this.this$1 = shrinkToTargetListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.this$1.val$discardSprite.setVisibility(View.INVISIBLE);
        if (this.this$1.this$0.winnerSeat == -1) {
            this.this$1.this$0.winnerSeat = PlayingGinRummy.bottomSeat;
        }
        this.this$1.this$0.animateCounter(Integer.parseInt(this.this$1.val$rotateLabel.getText().toString()), this.this$1.val$targetY, this.this$1.val$rotateLabel);
    }
}
