/*
 * Finishes the starter card reveal. It moves the arrangement image to the crib owner's crib view.
 * It then either awards the starter jack bonus or passes play to the seat after the crib owner.
 * The discard background is shown in both cases.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.core.rules.ScoreType;

class StarterCardListener extends AnimatorListenerAdapter {
    final CribRevealRunnable reveal;

    StarterCardListener(CribRevealRunnable cribRevealRunnable) {
        super();
        this.reveal=cribRevealRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The opponent's crib is at viewCrib1 and any other owner's at viewCrib0; the window
        // position fills the shared location array.
        if (reveal.owner.cribOwner == PlayingCribbage.opponentSeat) {
            (reveal.owner.findViewById(R.id.viewCrib1)).getLocationInWindow(reveal.location);
        } else {
            (reveal.owner.findViewById(R.id.viewCrib0)).getLocationInWindow(reveal.location);
        }
        reveal.owner.cardArrangeImage.setX((float) reveal.location[0]);
        // The image sits a scaled 5 units below the crib view's top.
        reveal.owner.cardArrangeImage.setY((float) (reveal.location[1] + GameActivity.scaleSize(5)));
        // a jack turned up as the starter card scores for the crib owner
        if (reveal.owner.selectedCard != null && reveal.owner.selectedCard.getRank() == 11) {
            // Here the next-seat update and clearing the animation flag are left to
            // StarterJackDelay.
            reveal.owner.showTurnText(reveal.owner.cribOwner, ScoreType.Stater_Jack.getPoint(), "Starter Card Is JAck", "+2 pts!", new StarterJackDelay(StarterCardListener.this));
        } else {
            // animationsEnabled is cleared right after the update is sent.
            reveal.owner.sendPlayerUpdate(reveal.owner.getNextPlayer(reveal.owner.cribOwner));
            reveal.owner.animationsEnabled=false;
        }
        reveal.owner.findViewById(R.id.bg_Discard).setVisibility(View.VISIBLE);

    }
}
