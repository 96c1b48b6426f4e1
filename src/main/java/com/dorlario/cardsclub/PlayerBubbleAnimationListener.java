/*
 * Passes the end of a player bubble animation to the activity's handler, which then animates the
 * cards to this listener's seat.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

import app.util.ActivityHandler;

class PlayerBubbleAnimationListener implements Animator.AnimatorListener {
  final PlayingTonk tonk;
  final int seat;

  PlayerBubbleAnimationListener(final PlayingTonk tonk, final int seat) {
    this.tonk = tonk;
    this.seat = seat;
  }

  @Override
  public void onAnimationStart(final Animator animation) {
  }

  @Override
  public void onAnimationEnd(final Animator animator) {
    final ActivityHandler handler = tonk.handler;
    // With no handler, the card animation for the seat never starts.
    if (handler != null) {
      handler.postOrQueue(new PlayerBubbleAnimationRunnable(this));
    }
  }

  @Override
  public void onAnimationCancel(final Animator animation) {
  }

  @Override
  public void onAnimationRepeat(final Animator animation) {
  }
}
