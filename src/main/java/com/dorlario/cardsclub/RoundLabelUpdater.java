/*
 * Runs 1500 ms after the round-start ad: prepares the card pool and shows the round number as
 * stored results plus one, so two finished rounds show 3. It increments dealRounds only in the
 * PERSIAN variant, then sets up the table layout.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

import game.GameManager;
import game.GameVariant;

class RoundLabelUpdater implements Runnable {
    final AfterAdRoundStartCallback this$1;

    RoundLabelUpdater(AfterAdRoundStartCallback afterAdRoundStartCallback) {
        this.this$1 = afterAdRoundStartCallback;
    }

    public void run() {
        this.this$1.this$0.game.prepareCardPool();
        ((TextView) this.this$1.this$0.game.findViewById(R.id.tvRoundValue)).setText(String.valueOf(this.this$1.this$0.game.roundResults.size() + 1));
        if (GameManager.getInstance().getGameVariant() == GameVariant.PERSIAN) {
            PlayingRummy500 playingRummy500 = this.this$1.this$0.game;
            playingRummy500.dealRounds++;
        }
        this.this$1.this$0.game.setupTableLayout();
    }
}
