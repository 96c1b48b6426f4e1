/*
 * Builds the round-end scorecard from PlayingCanasta's static scores and players, and wires its
 * coin, new-game and home buttons to the action classes.
 */
package com.dorlario.cardsclub;

import android.view.View;

import app.dradefen.ScorecardDialog;

class RoundEndTask implements Runnable {
    final RoundEndListener listener;

    RoundEndTask(RoundEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Hides the round-over overlay before the scorecard appears.
        listener.canasta.findViewById(R.id.frmOverAnim).setVisibility(View.GONE);
        // Cards are laid out and timers reset before the dialog opens.
        listener.canasta.layoutPlayerCards();
        listener.canasta.resetTimers();
        // The dialog is kept in exitDialog; coin, new-game and home go to ClaimBonusAction,
        // CheckScoreAction and ShowHomeAction.
        this.listener.canasta.exitDialog = (new ScorecardDialog(this.listener.canasta, this.listener.isGameComplete, false, true, PlayingCanasta.finalScore, PlayingCanasta.compactScore, PlayingCanasta.players)).withCoinListener(new ClaimBonusAction(this)).withNewGameListener(new CheckScoreAction(this)).withHomeListener(new ShowHomeAction(this));
    }
}
