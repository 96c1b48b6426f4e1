/*
 * Handles the coin animation for round winner val$winPlayer. At the start it plays the coin sound
 * and shows that seat's panel. At the end it plays the win sound, hides the coin image, removes
 * the image's parent after 500 ms and updates that seat's coin text. Seat 0 adds the pot to stored
 * chips and gets the win dialog 1000 ms later. Any other seat counts up from val$amount to
 * val$amount + val$diff, and a new round starts 500 ms later.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.SoundManager;

class CoinAnimationListener implements Animator.AnimatorListener {
	final PlayingRummyGold activity;
	final long val$amount;
	final long val$diff;
	final ImageView val$imgView;
	final int val$winPlayer;

	CoinAnimationListener(PlayingRummyGold activity, int i, ImageView imageView, long j, long j2) {
		this.activity = activity;
		this.val$winPlayer = i;
		this.val$imgView = imageView;
		this.val$amount = j;
		this.val$diff = j2;
	}

	public void onAnimationCancel(Animator animator) {
	}

	public void onAnimationRepeat(Animator animator) {
	}

	public void onAnimationStart(Animator animator) {
		SoundManager.getInstance(this.activity.getApplicationContext()).playSound(SoundManager.coinSound);
		this.activity.showPanel(this.val$winPlayer);
	}

	public void onAnimationEnd(Animator animator) {
		SoundManager.getInstance(this.activity.getApplicationContext()).playSound(SoundManager.gameWinSound);
		this.val$imgView.setVisibility(View.GONE);
		final ViewGroup par = (ViewGroup) this.val$imgView.getParent();
		if (this.activity.gameHandler != null) {
			this.activity.gameHandler.postDelayed(new RemoveViewRunnable(this, par), 500L);
		}
		TextView tv = null;
		// Seat 3 uses the right text, 1 the left, 2 the top, and any other value, including 0, the
		// bottom.
		if (this.val$winPlayer == 3) {
			tv = (TextView) this.activity.findViewById(R.id.tvRightUsercoin);
		} else if (this.val$winPlayer == 1) {
			tv = (TextView) this.activity.findViewById(R.id.tvLeftUsercoin);
		} else if (this.val$winPlayer == 2) {
			tv = (TextView) this.activity.findViewById(R.id.tvTopUsercoin);
		} else {
			tv = (TextView) this.activity.findViewById(R.id.tvBottomUsercoin);
		}
		if (this.val$winPlayer != 0) {
			this.activity.animateUserCoins(tv, this.val$amount, this.val$amount + this.val$diff, this.val$winPlayer);
		}
		if (this.val$winPlayer == 0) {
			// The pot is betValue times playerCount. For example, a bet of 100 with 4 players adds
			// 400 to both pendingWinAmount and the stored chips, and the bottom text then shows
			// the new compact total.
			HomeScreen.pendingWinAmount += PlayingRummyGold.betValue * PlayingRummyGold.playerCount;
			GamePreferences.setChips(GamePreferences.getChips() + (PlayingRummyGold.betValue * PlayingRummyGold.playerCount));
			tv.setText(GameUtils.formatCompact(GamePreferences.getChips()));
			if (this.activity.gameHandler != null) {
				this.activity.gameHandler.postDelayed(new AwardCoinsRunnable(this), 1000L);
			}
		} else if (this.activity.gameHandler != null) {
			this.activity.gameHandler.postDelayed(new ContinueTurnRunnable(this), 500L);
		}
	}
}
