/*
 * Lays out the end-of-round melds. It re-enables the main layout, clears the table, and shows each
 * seat's melded cards in the dialog's top frame. After half a second it hands over to
 * DelayedRoundRunnable.
 */
package com.dorlario.cardsclub;

import android.widget.FrameLayout;
import android.widget.TextView;

class ShowPlayerRefsRunnable implements Runnable {
    final PlayingGinRummy game;
    final boolean exitEnabled;
    final TextView scoreView;

    ShowPlayerRefsRunnable(PlayingGinRummy pokerGame, boolean exitEnabled, TextView textView) {
        this.game = pokerGame;
        this.exitEnabled = exitEnabled;
        this.scoreView = textView;
    }

    public void run() {
        // This undoes an earlier disable of the main layout so the player can interact again.
        PlayingGinRummy.setViewTreeEnabled(this.game.findViewById(R.id.frmMain), true);
        this.game.clearTable(false);
        this.game.showMeldedCards((FrameLayout) this.game.gameDialog.findViewById(R.id.frmtop), PlayingGinRummy.bottomSeat, this.game.gameDialog.findViewById(R.id.iv_ref_bottom));
        this.game.showMeldedCards((FrameLayout) this.game.gameDialog.findViewById(R.id.frmtop), PlayingGinRummy.leftSeat, this.game.gameDialog.findViewById(R.id.iv_ref_left));
        // The right seat's meld is shown only in a three-player game, since two-player games use
        // just the bottom and left seats.
        if (PlayingGinRummy.playerCount == PlayingGinRummy.threePlayers) {
            this.game.showMeldedCards((FrameLayout) this.game.gameDialog.findViewById(R.id.frmtop), PlayingGinRummy.rightSeat, this.game.gameDialog.findViewById(R.id.iv_ref_right));
        }
        if (this.game.delayHandler != null) {
            // exitEnabled and scoreView are kept on this object so that the later runnables can
            // pass them to scheduleShowResult.
            this.game.delayHandler.postDelayed(new DelayedRoundRunnable(this), 500);
        }
    }
}
