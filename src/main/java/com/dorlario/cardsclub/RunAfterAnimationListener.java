/*
 * Passes the end of an animation to the activity's handler, which then runs a further card
 * animation using this listener's seat, forward and dealing values.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

import app.util.ActivityHandler;

class RunAfterAnimationListener implements Animator.AnimatorListener {
  final PlayingTonk tonk;
  final int seat;
  final boolean forward;
  final boolean dealing;

  RunAfterAnimationListener(final PlayingTonk tonk, final int seat, final boolean forward, final boolean dealing) {
    this.tonk = tonk;
    this.seat = seat;
    this.forward = forward;
    this.dealing = dealing;
  }

  @Override
  public void onAnimationStart(final Animator animation) {
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    final ActivityHandler handler = tonk.handler;
    // A null handler ends the chain here; Android's Animator also reports a cancel through
    // onAnimationEnd.
    if (handler != null) {
      handler.postOrQueue(new RunAfterAnimationRunnable(this));
    }
  }

  @Override
  public void onAnimationCancel(final Animator animation) {
  }

  @Override
  public void onAnimationRepeat(final Animator animation) {
  }
}
