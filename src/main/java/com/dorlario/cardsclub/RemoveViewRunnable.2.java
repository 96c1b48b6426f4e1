package com.dorlario.cardsclub;

import android.view.ViewGroup;

/**
 * Removes the finished coin image from its parent.
 */
class RemoveViewRunnable implements Runnable {
	final CoinAnimationListener listener;
	final ViewGroup val$par;

	RemoveViewRunnable(CoinAnimationListener coinAnimationListener, ViewGroup viewGroup) {
		this.listener = coinAnimationListener;
		this.val$par = viewGroup;
	}

	public void run() {
		// Failures here are only printed so the scheduled callback does not crash.
		try {
			this.val$par.removeView(this.listener.val$imgView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
