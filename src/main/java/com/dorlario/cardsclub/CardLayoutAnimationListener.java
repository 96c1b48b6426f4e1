/*
 * Passes the end of a card layout animation to the activity's handler, which runs a
 * CardLayoutAnimationRunnable that reads this listener's card, touch flag and deal count.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;

import app.util.ActivityHandler;

import cardtable.Card;

class CardLayoutAnimationListener implements Animator.AnimatorListener {
  final PlayingTonk tonk;
  final boolean enableTouch;
  final Card card;
  final int dealCount;

  CardLayoutAnimationListener(final PlayingTonk tonk, final boolean enableTouch, final Card card, final int dealCount) {
    this.tonk = tonk;
    this.enableTouch = enableTouch;
    this.card = card;
    this.dealCount = dealCount;
  }

  @Override
  public void onAnimationStart(final Animator animation) {
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    final ActivityHandler handler = tonk.handler;
    // The handler is null after message 3 has cleared it, and then no follow-up runs.
    if (handler != null) {
      handler.postOrQueue(new CardLayoutAnimationRunnable(this));
    }
    // The first hand card gets the discard click listener directly, so this happens even when the
    // handler is null.
    if (tonk.handCards.size() > 0) {
      tonk.handCards.get(0).setOnClickListener(tonk.discardClickListener);
    }
  }

  @Override
  public void onAnimationCancel(final Animator animation) {
  }

  @Override
  public void onAnimationRepeat(final Animator animation) {
  }
}
