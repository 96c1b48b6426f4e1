package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.SoundManager;

/**
 * Asks the player to invite friends. Invite hands the store link to the system share sheet; close
 * dismisses the popup and runs the close listener. Shows itself from the constructor when the
 * activity is alive.
 */
public class InviteDialog extends Dialog {

    private final Activity activity;
    private long lastClickTime = 0;

    public InviteDialog(final Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_invite);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;

        findViewById(R.id.btnInvite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 800 ms of the last accepted one are dropped: after an accepted tap
                // at 5000 ms, one at 5600 is ignored and one at 5900 opens the share sheet again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The link follows the shared text directly, with nothing added between them.
                sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getResources().getString(R.string._TextShareText)
                        + "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
                sendIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sendIntent, null));
            }
        });

        if (!activity.isFinishing() && !isShowing()) {
            // Shown without focus so the activity's fullscreen flags carry over, as the other popups do.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copied after show has built the decor view and while the window is still
            // unfocusable, so the popup takes on the activity's system UI state.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            // Cleared only after the copy, so the popup then takes key input like any dialog.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /** The listener runs on close, after the popup is dismissed; it may be null. */
    public InviteDialog setCloseListener(final GameEventCallbacks listener) {
        // Replaces any earlier close handler on the button.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // Dismissed only while showing and while the screen lives; the listener runs
                // either way.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        return this;
    }
}
