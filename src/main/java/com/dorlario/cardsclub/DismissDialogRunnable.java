/*
 * Removes val$dd from openDialogs and dismisses it. The dismiss listener is attached before
 * dismiss() so that its resume calls run on this dismissal.
 */
package com.dorlario.cardsclub;

class DismissDialogRunnable implements Runnable {
	final DialogHideListener listener;

	DismissDialogRunnable(DialogHideListener dialogHideListener) {
		this.listener = dialogHideListener;
	}

	public void run() {
		this.listener.val$dd.setOnDismissListener(new DialogDismissEndListener(this));

		this.listener.activity.openDialogs.remove(this.listener.val$dd);
		this.listener.val$dd.dismiss();
	}
}
