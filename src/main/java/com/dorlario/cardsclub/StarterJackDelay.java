/*
 * Continues after the starter jack bonus text. It sends a player update for the seat after the
 * crib owner and clears animationsEnabled, the same two steps StarterCardListener takes when the
 * starter is not a jack.
 */
package com.dorlario.cardsclub;

import android.util.Log;

import utility.GameEventCallbacks;
import utility.GameUtils;

class StarterJackDelay extends GameEventCallbacks {
    final StarterCardListener starterListener;

    StarterJackDelay(StarterCardListener starterCardListener) {
        super();
        this.starterListener=starterCardListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (GameUtils.soundEnabled)
            Log.d(PlayingCribbage.logTag, "Stater Card Jack-2" );
        starterListener.reveal.owner.sendPlayerUpdate(starterListener.reveal.owner.getNextPlayer(starterListener.reveal.owner.cribOwner));
        starterListener.reveal.owner.animationsEnabled=false;
    }
}
