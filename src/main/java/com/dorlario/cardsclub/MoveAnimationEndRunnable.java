/*
 * Runs on the handler after a move animation and throws the card at its index only when
 * shouldThrow is set; otherwise it does nothing.
 */
package com.dorlario.cardsclub;

class MoveAnimationEndRunnable implements Runnable {
  final MoveAnimationEndListener listener;

  MoveAnimationEndRunnable(final MoveAnimationEndListener animationListener) {
    listener = animationListener;
  }

  @Override
  public void run() {
    final MoveAnimationEndListener e = listener;
    if (e.shouldThrow) {
      e.tonk.throwCard2(e.card, e.index);
    }
  }
}
