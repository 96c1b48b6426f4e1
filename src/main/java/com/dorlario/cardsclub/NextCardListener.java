/*
 * Runs when a dealt card's full flip ends. After the last seat it asks the owner to choose the
 * dealer. Otherwise it sends message 17 with the next seat index, so MessageHandler gives that
 * seat a random card.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

import utility.GameUtils;

class NextCardListener implements Animator.AnimatorListener {
    final CardFlipListener flipListener;

    NextCardListener(CardFlipListener cardFlipListener) {
        this.flipListener=cardFlipListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // counter[0] is the seat just dealt; with playerCount 2, seat 1 ends the deal, and seat 0
        // moves on to seat 1.
        if (flipListener.counter[0] == flipListener.owner.playerCount - 1) {
            flipListener.owner.chooseDealer();
        } else {
            try {
                JSONObject parseObject = new JSONObject();
                // Pre-increment stores the advanced index, so the counter and the message agree.
                parseObject.put("si", ++flipListener.counter[0]);
                Message msg = new Message();
                msg.what = 17;
                msg.obj = parseObject;
                // With a null cleanupHandler the message is not sent and no further seat is dealt.
                if (flipListener.owner.cleanupHandler != null)
                    flipListener.owner.cleanupHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d( PlayingCribbage.logTag, "handleMessage: 5");
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
