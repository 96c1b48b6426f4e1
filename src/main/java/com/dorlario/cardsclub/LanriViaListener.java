/*
 * Reacts to one card's deal animation by index. The first card's start plays the deal sound, and
 * every start schedules that card's bring-to-front. The end of index 25 stops the sound. The end
 * of index 27 unlocks the board, allows auto-complete and re-enables the main frame.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import app.util.ActivityHandler;

import utility.GameUtils;
import utility.SoundManager;

class LanriViaListener extends AnimatorListenerAdapter {
    final DealCards dealCards;
    final int index;

    LanriViaListener(DealCards dealCards, int i)
    {
        super();
        this.dealCards = dealCards;
        index = i;
    }




    public void onAnimationEnd(Animator animationv)
    {
        super.onAnimationEnd(animationv);

        if (index == 25)
        {
            SoundManager.getInstance(dealCards.owner).stopSound();
        }
        if (index == 27)
        {
            dealCards.owner.boardLocked=false;
            dealCards.owner.autoCompleteAllowed=true;
            if (GameUtils.soundEnabled){
                Log.d(dealCards.owner.logTag, "enableDisableView true 873");
            }
            BaseGameActivity.enableDisableView(dealCards.owner.findViewById(R.id.frmMain), true);

        }
    }

    public void onAnimationStart(Animator animationv) {

        super.onAnimationStart(animationv);

        if (index == 0)
        {
            dealCards.owner.playSound(SoundManager.cardDistributeNewSound);
        }

        ActivityHandler handlerv = SolitairePlaying.gameHandler;
        if (handlerv !=null) {
            // The delay is 50 ms per index plus 100, matching the card's 50 ms stagger; for
            // example, index 4 waits 300 ms. Nothing is scheduled when gameHandler is null.
            handlerv.postDelayedOrQueue(new BringToFront(LanriViaListener.this), (long) (50 * index) + 100);
        }
    }
}
