/*
 * Passes the end of a card move animation to the activity's handler, which runs a
 * MoveAnimationEndRunnable that may throw the card.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

import app.util.ActivityHandler;

import cardtable.Card;

class MoveAnimationEndListener implements Animator.AnimatorListener {
  final PlayingTonk tonk;
  final boolean shouldThrow;
  final Card card;
  final int index;

  MoveAnimationEndListener(final PlayingTonk tonk, final boolean shouldThrow, final Card card, final int index) {
    this.tonk = tonk;
    this.shouldThrow = shouldThrow;
    this.card = card;
    this.index = index;
  }

  @Override
  public void onAnimationStart(final Animator animation) {
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    final ActivityHandler handler = tonk.handler;
    // A null handler skips the throw entirely. Android's Animator also calls onAnimationEnd after
    // a cancel, so cancelled moves take this path too.
    if (handler != null) {
      handler.postOrQueue(new MoveAnimationEndRunnable(this));
    }
  }

  @Override
  public void onAnimationCancel(final Animator animation) {
  }

  @Override
  public void onAnimationRepeat(final Animator animation) {
  }
}
