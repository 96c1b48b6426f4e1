/*
 * After an animation ends, moves the cards for the listener's seat with its forward and dealing
 * flags over 200 ms.
 */
package com.dorlario.cardsclub;

class RunAfterAnimationRunnable implements Runnable {
  final RunAfterAnimationListener listener;

  RunAfterAnimationRunnable(final RunAfterAnimationListener animationListener) {
    listener = animationListener;
  }

  @Override
  public void run() {
    final RunAfterAnimationListener h = listener;
    h.tonk.animateCardsTo(h.seat, h.forward, h.dealing, 200);
  }
}
