/*
 * Cleans up one toast when its fade animation ends by hiding its layout, removing it from the
 * parent view and notifying the callbacks, so each toast triggers one onStart call.
 */
package utility;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ToastAnimatorListener extends AnimatorListenerAdapter {
    final ToastRunnable runnable;

    ToastAnimatorListener(ToastRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // A failure in any step, including null callbacks, is caught and printed, and the steps
        // after it are skipped.
        try {
            this.runnable.layout.setVisibility(View.INVISIBLE);
            this.runnable.group.removeView(this.runnable.layout);
            this.runnable.callbacks.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
