/*
 * Shows a text banner by animating the notification layout to a Y offset of 0, and hides it two
 * seconds later by moving it up by its own height. Each new message restarts the hide timer, so a
 * burst of messages keeps the banner up until two seconds after the last one. The constructor also
 * makes the text white and bold.
 */
package game;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import utility.GamePreferences;

public class NotificationBanner {

    /**
     * A Handler built with no looper argument binds to the constructing thread's looper, so the
     * banner must be created on a thread that has one.
     */
    private Handler handler = new Handler();
    PlayingRummy500 game;

    public NotificationBanner(PlayingRummy500 in_game,int actReq) {
        game = in_game;
        ((TextView) game.findViewById(R.id.tvNotificationText)).setTextColor(Color.WHITE);
        ((TextView) game.findViewById(R.id.tvNotificationText)).setTypeface(GamePreferences.getInstance().boldFont);
        initialize(actReq);
    }

    private void resetHideTimer() {
        if (handler != null) {
            // removeCallbacksAndMessages(null) already drops any earlier hideRunnable along with
            // every other pending message on this handler; the hide is then rescheduled at 2000
            // ms.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 2000);
        }
    }

    /**
     * Hiding reuses showNotification with null text, which selects the slide-up target and skips
     * the timer.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showNotification(null);
        }
    };

    public void showNotification(String text) {
        // Null text animates to minus the layout's current height over 200 ms, so the layout moves
        // up by its full height; any other text animates back to offset 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(game.findViewById(R.id.llMainNotification), View.TRANSLATION_Y, text == null ? -game.findViewById(R.id.llMainNotification).getHeight() : 0);
        objectAnimator.setDuration(200);

        if (text != null) {
            // Only a real message restarts the timer, so a hide never schedules another hide.
            resetHideTimer();
            ((TextView) game.findViewById(R.id.tvNotificationText)).setText(text);
            objectAnimator.start();
        } else {
            objectAnimator.start();
        }
    }

    private void initialize( int actionReq) {

    }

}
