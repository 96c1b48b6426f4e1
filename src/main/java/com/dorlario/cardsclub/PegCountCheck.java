/*
 * Decides what follows a peg move once the peg's index equals the target score minus one. At 121
 * or more, it hides both crib card groups, records the round scores and checks for the game's end.
 * Below 121, it starts the continue callback if there is one. When the index has not reached the
 * target, nothing happens.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameUtils;

class PegCountCheck implements Runnable {
    final PegAnimEndListener endListener;

    PegCountCheck(PegAnimEndListener pegAnimEndListener) {
        this.endListener=pegAnimEndListener;
    }

    @Override
    public void run() {
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "run: moveNumber1 T " + endListener.pegListener.score + " " + endListener.pegListener.peg.getKukariIndex());

        // Peg indices run one below the score: a score of 15 is reached when getKukariIndex
        // returns 14.
        if ((endListener.pegListener.peg.getKukariIndex()) == endListener.pegListener.score - 1) {
            if (endListener.pegListener.peg.getKukariIndex() == endListener.pegListener.score - 1) {
                if (GameUtils.soundEnabled)
                    Log.d(PlayingCribbage.logTag, "run: moveNumber TTTT " + endListener.pegListener.score);

                // a peg reaching 121 ends the game
                if (endListener.pegListener.score >= 121) {
                    if (GameUtils.soundEnabled)
                        Log.d(PlayingCribbage.logTag, "OPEN SCORE");
                    // Both crib card groups are hidden before the scores are recorded and the
                    // game-over check runs.
                    endListener.pegListener. owner.hideCards2(endListener.pegListener. owner.cribCards3);
                    endListener.pegListener. owner.hideCards2(endListener.pegListener. owner.cribCards);
                    endListener.pegListener. owner.recordRoundScores();
                    endListener.pegListener. owner.checkGameOver();
                } else {
                    // A null onEnd leaves nothing further to run.
                    if (endListener.pegListener.onEnd != null) {
                        if (GameUtils.soundEnabled)
                            Log.d(PlayingCribbage.logTag, "run: ON END11 T ");
                        endListener.pegListener.onEnd.onStart();
                    }
                }
            }
        }
    }
}
