/*
 * Finishes the discard path once the flip has ended: plays the throw sound, logs the card and
 * animates it from the player's hand list to the pile, passing 250 as the final argument.
 */
package app.rummy.meld;

import android.util.Log;

import utility.GameUtils;
import utility.SoundManager;

class ShowHitRunnable implements Runnable {
    final FlipEndListener flipEnd;

    ShowHitRunnable(FlipEndListener flipEnd) {
        this.flipEnd = flipEnd;
    }

    public void run() {
        SoundManager.getInstance(flipEnd.autoTurn.game).playSound(SoundManager.cardThrowSound);
        flipEnd.autoTurn.game.logGameState("HitCenterFrme " + String.valueOf(flipEnd.card));
        flipEnd.autoTurn.game.animateCardToPile(flipEnd.card, flipEnd.autoTurn.playerIndex, flipEnd.autoTurn.cards, 250);
        if (GameUtils.soundEnabled) {
            Log.d("THC", "HitCenterFrme: ");
        }
    }
}
