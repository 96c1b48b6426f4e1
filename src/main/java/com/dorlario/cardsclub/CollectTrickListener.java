package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import cards2.TrickCardView;

/**
 * Ends a trick once its cards have reached the winner: the cards leave the table, the winner is
 * credited with the trick and leads the next one, or the round is scored when the hands are empty.
 */
class CollectTrickListener extends AnimatorListenerAdapter {
    final PlayingHearts owner;
    final int winnerSeat;

    CollectTrickListener(PlayingHearts owner, int winnerSeat) {
        this.owner = owner;
        this.winnerSeat = winnerSeat;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // A card may already be off the table; only cards still attached are removed.
        for (TrickCardView card : owner.cardsBySeat.values()) {
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
        }
        // Cleared after the loop, so the values are not changed while they are being walked.
        owner.cardsBySeat.clear();
        // beginTrick counts the trick for the winner and makes it the next seat to lead.
        owner.beginTrick(winnerSeat, owner.cardStacks.size());
        // A non-empty history in the first player view means another trick follows, led by the
        // winner.
        if (!PlayingHearts.playerViews.get(0).getHistory().isEmpty()) {
            owner.sendTurnMessage2(winnerSeat);
        } else if (PlayingHearts.animationCallbacks != null) {
            // The last trick's point icons land up to 1150 ms after the trick was resolved, and
            // each one adds its point to handCounts; the round is scored after they are in.
            PlayingHearts.animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    owner.recordRoundScores();
                }
            }, 600);
        }
    }
}
