/*
 * Animates a computer seat's card from its hand onto the table, then updates shared PlayingHearts
 * state. When the flight starts the card is made visible face up, leaves the seat's history and is
 * recorded under its seat in cardsBySeat; when it ends the card joins handCards and the winning
 * card is highlighted. The final callback then resolves the trick or gives the turn to the next
 * seat.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cards2.TrickCardView;
import utility.GameEventCallbacks;
import utility.SoundManager;

/**
 * Posted by PlayingHearts.animateThrowCard for seats 1 to 3: the card flies face up to the seat's
 * centre slot and goes on as the user's own throw does, then the trick is resolved or the turn
 * passes to the next seat.
 */
class ThrowCardTask implements Runnable {
    final PlayingHearts game;
    final TrickCardView card;
    final ImageView target;
    final int seat;
    final int duration;

    ThrowCardTask(PlayingHearts game, TrickCardView card, ImageView target, int seat, int duration) {
        this.game = game;
        this.card = card;
        this.target = target;
        this.seat = seat;
        this.duration = duration;
    }

    @Override
    public void run() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(card, View.X, target.getX()),
                ObjectAnimator.ofFloat(card, View.Y, target.getY()),
                ObjectAnimator.ofFloat(card, View.ROTATION, 0f),
                ObjectAnimator.ofFloat(card, View.ROTATION_X, game.passStep),
                ObjectAnimator.ofFloat(card, View.SCALE_X, game.cardScale2),
                ObjectAnimator.ofFloat(card, View.SCALE_Y, game.cardScale2));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                game.playSound(SoundManager.cardThrowSound);
                card.setVisibility(View.VISIBLE);
                card.showCardFace();
                // Removing it from the seat's history here means a later chooseCard for this seat
                // no longer sees it.
                game.removeCardByIdentity(card, PlayingHearts.playerViews.get(seat).getHistory());
                game.cardsBySeat.put(seat, card);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                game.handCards.add(card);
                card.setTag(card.getParent());
                game.animateCardsToPosition(seat, duration);
                game.highlightWinningCard();
                game.animateFinalThrow(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The trick is resolved only when the seat in turn is lastSeat; otherwise
                        // the turn moves on through a message.
                        if (game.currentTurn == game.lastSeat) {
                            game.resolveTrick();
                        } else {
                            // Seats are 0 to 3, so seat 2 hands the turn to 3 and seat 3 wraps
                            // round to 0, the user.
                            game.currentTurn = seat == 3 ? 0 : seat + 1;
                            game.sendTurnMessage2(game.currentTurn);
                        }
                    }
                });
            }
        });
        // Raised first so the flying card is drawn above the other views it passes over.
        card.bringToFront();
        animatorSet.start();
    }
}
