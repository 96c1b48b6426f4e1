/*
 * Nothing is shown or animated until show() is called; the constructor only wires the popup, and
 * the setters store callbacks and window options and return the same object so they chain. The
 * home button, the next button and the dialog's dismiss listener share the leaving flag: the home
 * button sets it before dismissing, so the dismiss listener, which runs on every close, knows to
 * skip the dismiss action.
 */
package e.c;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.GameUtils;

/**
 * Shown when the player wins a cribbage game: the title pops in, then the prize fades in below
 * it. The home button runs the win action (leaving the table); any other way of closing it (the
 * next game button, or back when cancelable) runs the dismiss action.
 */
public class WinSequenceDialog {
    private final Activity activity;
    private final Dialog dialog;
    /**
     * Either may stay null; each is checked before it is run.
     */
    private GameEventCallbacks onWin, onDismiss;
    private boolean leaving = false;

    public WinSequenceDialog(Activity activity, long prize) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_crib_win);
        ((TextView) dialog.findViewById(R.id.tvCribWinCoins)).setText("+" + GameUtils.formatAmount(prize, false));
        dialog.findViewById(R.id.btnCribWinHome).setOnClickListener(v -> {
            // Set before dismiss(), because the dismiss listener runs on that call and must see it
            // to skip onDismiss; it is never cleared, so after home is tapped this instance never
            // runs the dismiss action.
            leaving = true;
            dialog.dismiss();
            if (onWin != null)
                onWin.onStart();
        });
        // Only dismisses; the dismiss listener then runs the dismiss action, so this button and
        // back share one path.
        dialog.findViewById(R.id.btnCribWinNext).setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (!leaving && onDismiss != null)
                onDismiss.onStart();
        });
    }

    public WinSequenceDialog setOnWin(GameEventCallbacks onWin) {
        this.onWin = onWin;
        return this;
    }

    public WinSequenceDialog setOnDismiss(GameEventCallbacks onDismiss) {
        this.onDismiss = onDismiss;
        return this;
    }

    public WinSequenceDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public WinSequenceDialog setFullScreen(boolean fullScreen) {
        // With false the layout the theme and content give is kept; an earlier full-screen layout
        // is not undone.
        if (fullScreen)
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return this;
    }

    public void show() {
        // Over a finishing activity nothing is shown or animated.
        if (activity.isFinishing())
            return;
        dialog.show();
        View title = dialog.findViewById(R.id.tvCribWinTitle);
        View coins = dialog.findViewById(R.id.tvCribWinCoins);
        // The prize starts invisible so it appears only when the fade runs after the pop.
        coins.setAlpha(0f);
        AnimatorSet pop = new AnimatorSet();
        // Both axes overshoot to 1.2 before settling at 1, so the title grows from nothing and
        // springs back.
        pop.playTogether(ObjectAnimator.ofFloat(title, View.SCALE_X, 0f, 1.2f, 1f),
                ObjectAnimator.ofFloat(title, View.SCALE_Y, 0f, 1.2f, 1f));
        pop.setDuration(500);
        ObjectAnimator fade = ObjectAnimator.ofFloat(coins, View.ALPHA, 0f, 1f);
        fade.setDuration(400);
        AnimatorSet sequence = new AnimatorSet();
        // The 400 ms fade starts when the 500 ms pop ends, so the whole sequence takes 900 ms.
        sequence.playSequentially(pop, fade);
        sequence.start();
    }
}
