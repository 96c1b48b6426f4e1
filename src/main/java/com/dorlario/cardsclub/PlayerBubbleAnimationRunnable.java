/*
 * After a player's bubble animation ends, animates the cards to that seat over 300 ms, passing
 * false for both flags.
 */
package com.dorlario.cardsclub;

class PlayerBubbleAnimationRunnable implements Runnable {
  final PlayerBubbleAnimationListener listener;

  PlayerBubbleAnimationRunnable(final PlayerBubbleAnimationListener bubbleListener) {
    listener = bubbleListener;
  }

  @Override
  public void run() {
    final PlayerBubbleAnimationListener j = listener;
    j.tonk.animateCardsToSeat(false, j.seat, 300, false);
  }
}
