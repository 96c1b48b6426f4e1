/*
 * Builds the round-end scorecard after the overlay is hidden, cards are laid out and timers reset,
 * choosing its buttons by the listener's isRoundComplete flag.
 */
package com.dorlario.cardsclub;

import android.view.View;

import app.dradefen.ScorecardDialog;

class RoundEndTaskWithFlag implements Runnable {
    final RoundEndListenerWithFlag listener;

    RoundEndTaskWithFlag(RoundEndListenerWithFlag listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Hides the round-over overlay.
        listener.canasta.findViewById(R.id.frmOverAnim).setVisibility(View.GONE);
        listener.canasta.layoutPlayerCards();
        listener.canasta.resetTimers();
        // A completed round gets new-game and home buttons leading to CheckScoreActionWithFlag and
        // ShowHomeActionWithFlag, plus ClaimBonusActionWithFlag for coins.
        if (this.listener.isRoundComplete) {
            this.listener.canasta.exitDialog = (new ScorecardDialog(this.listener.canasta, this.listener.isGameComplete, false, true, PlayingCanasta.finalScore, PlayingCanasta.compactScore, PlayingCanasta.players)).withCoinListener(new ClaimBonusActionWithFlag(this)).withNewGameListener(new CheckScoreActionWithFlag(this)).withHomeListener(new ShowHomeActionWithFlag(this));
        } else {
            this.listener.canasta.resetTimers();
            // Otherwise the fourth dialog argument is false, coins go to ClaimPlainBonusAction,
            // and closing runs GrantRewardAction, which starts the next round after an ad.
            this.listener.canasta.exitDialog = (new ScorecardDialog(this.listener.canasta, this.listener.isGameComplete, false, false, PlayingCanasta.finalScore, PlayingCanasta.compactScore, PlayingCanasta.players)).withCoinListener(new ClaimPlainBonusAction(this)).withCloseListener(new GrantRewardAction(this));
        }
    }
}
