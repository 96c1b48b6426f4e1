/*
 * Attaches one toast layout to its parent on the UI thread, styles its text and fades it in and
 * out with an alpha animation, after which ToastAnimatorListener removes it.
 */
package utility;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;
import com.google.android.gms.ads.AdSize;

class ToastRunnable implements Runnable {
    final ToastHelper helper;
    final ViewGroup group;
    final FrameLayout layout;
    final String message;
    final int index;
    final GameEventCallbacks callbacks;

    ToastRunnable(ToastHelper helper, ViewGroup group, FrameLayout layout, String message, int index, GameEventCallbacks callbacks) {
        this.helper = helper;
        this.group = group;
        this.layout = layout;
        this.message = message;
        this.index = index;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        ViewGroup viewGroup = this.group;
        viewGroup.addView(this.layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.layout.findViewById(R.id.tvNotificationTitle).getLayoutParams();
        // Width is 60 px less than GamePreferences.getPortraitWidth().
        layoutParams.width = GamePreferences.getPortraitWidth() - 60;
        // Lifts the toast above a banner ad's height plus 90 scaled pixels.
        layoutParams.bottomMargin = (AdSize.BANNER.getHeightInPixels(this.helper.activity.getApplicationContext()) + BaseGameActivity.scale(90));
        TextView textView1 = (TextView) this.layout.findViewById(R.id.tvNotificationTitle);
        textView1.setPadding(0, BaseGameActivity.scale(5), 0, BaseGameActivity.scale(5));
        textView1.setText(this.message);
        // Unit 0 is pixels, so the scaled value is applied as raw pixels.
        textView1.setTextSize(0, BaseGameActivity.scale(15));
        textView1.setTypeface(GamePreferences.getInstance().boldFont);
        FrameLayout frameLayout = this.layout;
        // Seven evenly spaced keyframes over 2200 ms: the toast fades in during the first sixth
        // (about 367 ms), holds full opacity, then fades out during the last sixth.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(frameLayout, View.ALPHA, new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F});
        objectAnimator.setDuration(2200L);
        // Staggers toasts by their index so they appear in turn: index 0 starts at once, index 1
        // after 2200 ms and index 2 after 4400 ms.
        objectAnimator.setStartDelay((long) this.index * 2200L);
        objectAnimator.addListener(new ToastAnimatorListener(this));
        objectAnimator.start();
    }
}
