/*
 * Flips card val$c, but only when it is the same object as val$card. The card turns from 0 to 90
 * degrees about the Y axis in 200 ms, then back in another 200 ms, and an AnimatorSet plays the
 * two halves in order. CardFlipEndListener on the first half swaps the face at the midpoint.
 */
package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import utility.GameUtils;

class CardFlipRunnable implements Runnable {
	final CardFlipListener listener;

	CardFlipRunnable(CardFlipListener cardFlipListener) {
		this.listener = cardFlipListener;
	}

	public void run() {
		// Logs the hand only on the last pass, when val$i equals val$counter - 1, and only while
		// sound is enabled.
		if (this.listener.val$i == this.listener.val$counter - 1 && GameUtils.soundEnabled) {
			Log.d("removecard", "usercards in rearrange  " + this.listener.val$j + " " + PlayingRummyGold.players.get(Integer.valueOf(this.listener.val$j)).getCards().toString());
		}
		if (this.listener.val$c == this.listener.val$card) {
			ObjectAnimator flipOut = ObjectAnimator.ofFloat(this.listener.val$c, View.ROTATION_Y, new float[]{0.0f, 90.0f}).setDuration(200);
			// With a single target value, flipIn starts from the value the property has when it
			// begins, which is 90 after flipOut, and returns to 0.
			ObjectAnimator flipIn = ObjectAnimator.ofFloat(this.listener.val$c, View.ROTATION_Y, new float[]{0.0f}).setDuration(200);
			this.listener.val$c.setRotation(0.0f);
			flipOut.addListener(new CardFlipEndListener(this));
			AnimatorSet flipSet = new AnimatorSet();
			flipSet.play(flipOut).before(flipIn);
			flipSet.start();
		}
	}
}
