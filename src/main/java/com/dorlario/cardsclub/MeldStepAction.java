/*
 * Runs after a meld's points text. It shows the seat's panel (bottom for the human seat, top
 * otherwise) with the running total and a CRIB or HAND label, and clears the selection prompts. It
 * then counts the meld and either calls onFinish or schedules the next meld 100 ms later.
 */
package com.dorlario.cardsclub;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import utility.GameEventCallbacks;
import utility.GameUtils;

class MeldStepAction extends GameEventCallbacks {
    final MeldAnimListener listener;

    MeldStepAction(MeldAnimListener meldAnimListener) {
        this.listener=meldAnimListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (GameUtils.soundEnabled)
            Log.d("ShowMeldAnim__", "USER_TURN_START :LAST " + listener.seat);
        ( listener.owner.findViewById(listener.seat == PlayingCribbage.humanSeat ? R.id.frmPBottom : R.id.frmPTop)).setVisibility(View.VISIBLE);
        ((TextView) listener.owner.findViewById(listener.seat == PlayingCribbage.humanSeat ? R.id.txtAnimBottomP2 : R.id.txtAnimTopP2)).setText((listener.isCrib ?  (listener.owner.players.get(listener.seat).getCribPoint()):( listener.owner.players.get(listener.seat).getHandPoint())) + " POINTS");
        ((TextView) listener.owner.findViewById(listener.seat == PlayingCribbage.humanSeat ? R.id.txtAnimBottomP1 : R.id.txtAnimTopP1)).setText(listener.isCrib ? "CRIB" : "HAND");
        ((TextView) listener.owner.findViewById(R.id.txtSelectCard1)).setText("");
        ((TextView) listener.owner.findViewById(R.id.txtSelectCard)).setText("");
        // The shared count advances first, so the check below and MeldStepDelay see the meld just
        // shown; with 3 cards, the third call reaches 3 and finishes.
        listener.progress[0]++;
        if (listener.progress[0] == listener.cards.size()) {
            if (GameUtils.soundEnabled)
                Log.d("ShowMeldAnim__", "onAnimationEnd14: On End");
            listener.onFinish.onStart();
        } else {
            // With a null runner, nothing further is scheduled for this seat.
            if(listener.owner.delayedRunner!=null)
            listener.owner.delayedRunner.postDelayedOrQueue(new MeldStepDelay(this),100);
        }
    }
}
