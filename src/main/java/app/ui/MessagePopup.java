/*
 * Builds a dialog from the popup_simple layout that cannot be canceled, sizes its views through
 * BaseGameActivity.scale, and shows itself from inside the constructor. A caller creates it and
 * then fills it with the chained setters, each of which makes its view visible and returns the
 * same instance. Each button click passes through a one-second throttle held in lastClickTime,
 * plays a click sound, dismisses the dialog and then runs the optional GameEventCallbacks.onStart.
 * The constructor and onWindowFocusChanged keep the dialog's system UI flags in step with the host
 * activity's fullscreen state.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.SoundManager;

public class MessagePopup extends Dialog {
    private final Activity activity;
    private final Typeface typeface;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. The cancel and OK buttons
     * share it, so a tap on one also blocks the other for clickDelay.
     */
    private long lastClickTime = 0;
    /**
     * Value is in milliseconds. A click that comes less than 1000 ms after the previous accepted
     * click is ignored.
     */
    private final long clickDelay = 1000;

    /**
     * Shows the dialog before returning unless the activity is finishing. Setters called
     * afterwards therefore change a dialog that is already visible.
     */
    public MessagePopup(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_simple);
        // Neither the back key nor a touch outside closes the dialog; only the button handlers
        // dismiss it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;
        this.typeface = GamePreferences.getInstance().boldFont;

        setupLayout();
        // All three buttons start hidden. setCancelButton and setOkButton reveal their own button,
        // and nothing in this class shows btnClose again.
        hideButtons();


        if (!activity.isFinishing() && !isShowing()) {
            // Show without focus first so the system bars keep the activity's visibility
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();

            // Copies the activity's current system UI flags onto the dialog, so showing it does
            // not bring back bars that the activity had hidden.
            int uiFlag = activity.getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(uiFlag);

            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Acts only when the fullscreen flag has been cleared on the dialog.
                            // The activity's flags are then reapplied, and changes that keep
                            // fullscreen set are left alone.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            }
                        }
                    });
            // Runs after show(), so the dialog can take window focus once its flags match the
            // activity.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    private void hideButtons() {
        findViewById(R.id.btnClose).setVisibility(View.GONE);
        findViewById(R.id.btn_cencel).setVisibility(View.GONE);
        findViewById(R.id.btn_ok).setVisibility(View.GONE);
    }

    private void setupLayout() {

        // Every size here is a design value passed through BaseGameActivity.scale. The result is
        // used directly in layout params and with COMPLEX_UNIT_PX, so it is in pixels.
        int commonHeight = BaseGameActivity.scale(240);

        ConstraintLayout.LayoutParams lpBg = (ConstraintLayout.LayoutParams) findViewById(R.id.iv_background).getLayoutParams();

        lpBg.height = commonHeight;
        // Keeps a 340:240 width-to-height ratio, and integer division truncates. For example, if
        // scale(240) returns 480, the width is 480*340/240 = 680.
        lpBg.width = commonHeight * 340 / 240;

        int margin = BaseGameActivity.scale(15);
        lpBg.setMargins(margin, margin, margin, margin);

        int commonCloseSize = BaseGameActivity.scale(50);
        ConstraintLayout.LayoutParams lpClose = (ConstraintLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        lpClose.height = commonCloseSize;
        // Uses a 49:50 ratio, so a height of 100 gives a width of 98.
        lpClose.width = commonCloseSize * 49 / 50;

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        tvTitle.setTypeface(GamePreferences.getInstance().poetsenoneFont);

        TextView tvMassage = findViewById(R.id.tv_massage);
        tvMassage.setPadding(BaseGameActivity.scale(15), 0, BaseGameActivity.scale(15), 0);
        tvMassage.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        tvMassage.setTypeface(typeface);

        int commonButtonHeight = BaseGameActivity.scale(45);

        TextView btnCancel = findViewById(R.id.btn_cencel);
        LinearLayout.LayoutParams lpCancel = (LinearLayout.LayoutParams) btnCancel.getLayoutParams();
        lpCancel.height = commonButtonHeight;
        // Width uses 127:45 and the right margin uses 20:45 of the height. A height of 90 gives a
        // width of 254 and a 40 px gap before the OK button.
        lpCancel.width = commonButtonHeight * 127 / 45;
        lpCancel.rightMargin = commonButtonHeight * 20 / 45;

        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        btnCancel.setPadding(0, 0, 0, BaseGameActivity.scale(5));
        btnCancel.setTypeface(typeface);

        commonButtonHeight = BaseGameActivity.scale(45);

        TextView btnOk = findViewById(R.id.btn_ok);
        LinearLayout.LayoutParams lpOk = (LinearLayout.LayoutParams) btnOk.getLayoutParams();
        lpOk.height = commonButtonHeight;
        lpOk.width = commonButtonHeight * 127 / 45;

        btnOk.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        btnOk.setPadding(0, 0, 0, BaseGameActivity.scale(5));
        btnOk.setTypeface(typeface);
    }


    /**
     * Shows the cancel button with the given label and replaces any earlier listener. Because of
     * str + "", a null label is shown as the text "null".
     */
    public MessagePopup setCancelButton(String str, final GameEventCallbacks callbacks) {
        findViewById(R.id.btn_cencel).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btn_cencel)).setText(str + "");

        findViewById(R.id.btn_cencel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The dismiss is skipped if the activity is finishing or the dialog is already
                // closed, but the callback below still runs in both cases.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (callbacks != null) callbacks.onStart();
            }
        });

        return this;
    }

    public MessagePopup setMessageRes(int resId) {
        return setMessage(activity.getResources().getString(resId));
    }


    /**
     * Same visibility-and-text pattern as the title, with the same null-to-"null" conversion.
     */
    public MessagePopup setMessage(String str) {
        findViewById(R.id.tv_massage).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_massage)).setText(str + "");
        return this;
    }


    public MessagePopup setOkButtonRes(int resId, final GameEventCallbacks callbacks) {
        return setOkButton(activity.getResources().getString(resId), callbacks);
    }

    /**
     * Behaves like setCancelButton, including the shared throttle, so a quick tap on the OK button
     * just after the cancel button is ignored.
     */
    public MessagePopup setOkButton(String str, final GameEventCallbacks callbacks) {
        findViewById(R.id.btn_ok).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.btn_ok)).setText(str + "");

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (callbacks != null) callbacks.onStart();
            }
        });

        return this;
    }

    public MessagePopup setTitleRes(int resId) {
        return setTitle(activity.getResources().getString(resId));
    }


    /**
     * Overloads Dialog.setTitle with a String parameter and writes the text into tvTitle, not into
     * the window title.
     */
    public MessagePopup setTitle(String str) {
        findViewById(R.id.tvTitle).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvTitle)).setText(str + "");
        return this;
    }

    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Only gaining focus on KITKAT or later reapplies the flags. Losing focus leaves the
        // system UI untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && z) {
            if (getWindow() == null) {
                return;
            }
            // Immersive sticky fullscreen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(5894);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On P and later, the window's layout never extends into display cutout areas.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }
}
