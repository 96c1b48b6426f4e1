/*
 * Shows a non-cancelable settings popup whose toggles load their states from GamePreferences and
 * write each change back. The constructor loads the toggle states, sets fonts, attaches listeners
 * and applies immersive flags. It then shows the window without focus and copies the host
 * activity's system UI flags. Close and How to Play actions are attached afterwards through
 * chainable setters that fire a BaseListener and then dismiss the dialog.
 */
package app.replay.tutorial;

import CustomToggleButton.ToggleButtonView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Settings dialog for Tri-Peaks.
 * Displays toggles for sounds, vibration, win animation,
 * auto hints and card shake, plus a How to Play row.
 */
public class SettingsDialog extends Dialog {

    /** Screen context passed from calling screen. */
    private final Activity activity;

    private long lastClickTime = 0;
    public final long clickDelayMillis = 500;

    /**
     * Builds the dialog and shows it if the host screen is still running.
     *
     * @param activity host screen context.
     */
    public SettingsDialog(Activity activity) {
        // The content view must be set before the helpers below call findViewById, which would
        // otherwise return null.
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_setting_tripeaks);
        setCancelable(false);
        // The slide animation is written into the window's live attributes before show(), so it
        // applies on the first appearance.
        getWindow().getAttributes().windowAnimations = R.style.DownUpInterpolatorAnimation;
        this.activity = activity;
        // Saved states are loaded before listeners are attached, so a change callback raised while
        // loading reaches no handler and neither plays a sound nor rewrites a preference.
        initToggleStates();
        applyTypefaces();
        bindToggleListeners();
        // When the dialog is shown below, the flags set here are replaced by a copy of the host's
        // flags. Its visibility listener is replaced too, because a view keeps only one such
        // listener.
        applyImmersiveMode();

        // Show without taking focus, then copy the host activity's system UI flags
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            // Focus is restored only after the flags are copied, so the dialog can take key input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Applies full-screen immersive mode on API 19+.
     */
    private void applyImmersiveMode() {
        // Below API 19 no flags or listener are set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            // If the full-screen flag is dropped, for example when the user swipes the bars in,
            // the same six flags are applied again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            });
            // On API 28 and up the window is kept out of the display cutout area. This is set
            // before show(), so it takes effect when the window is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Wires up all toggle button listeners to persist settings.
     */
    private void bindToggleListeners() {
        ((ToggleButtonView) findViewById(R.id.tbSounds)).setOnToggleChanged(new ToggleButtonView.ToggleChangeListener() {
            @Override
            public void onToggle(ToggleButtonView.ToggleState toggleState, boolean z, int i) {
                // In each handler the boolean argument is the new toggle state and is saved as is;
                // the state and int arguments are not used.
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setSoundOn(z);
            }
        });

        ((ToggleButtonView) findViewById(R.id.tbVibration)).setOnToggleChanged(new ToggleButtonView.ToggleChangeListener() {
            @Override
            public void onToggle(ToggleButtonView.ToggleState toggleState, boolean z, int i) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setVibration(z);
                // Reads back the value just saved, so the 300 ms vibration plays only when
                // vibration has just been turned on, as feedback.
                if (GamePreferences.isVibration()) {
                    Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(300);
                }
            }
        });

        ((ToggleButtonView) findViewById(R.id.tbWinAnim)).setOnToggleChanged(new ToggleButtonView.ToggleChangeListener() {
            @Override
            public void onToggle(ToggleButtonView.ToggleState toggleState, boolean z, int i) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setWinAnimTs(z);
            }
        });

        ((ToggleButtonView) findViewById(R.id.tbAutoHints)).setOnToggleChanged(new ToggleButtonView.ToggleChangeListener() {
            @Override
            public void onToggle(ToggleButtonView.ToggleState toggleState, boolean z, int i) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setAutoHintsTs(z);
            }
        });
        ((ToggleButtonView) findViewById(R.id.tbCardShake)).setOnToggleChanged(new ToggleButtonView.ToggleChangeListener() {
            @Override
            public void onToggle(ToggleButtonView.ToggleState toggleState, boolean z, int i) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setCardShakeTs(z);
            }
        });
    }

    /**
     * Sets toggle button states from saved preferences.
     */
    private void initToggleStates() {
        ((ToggleButtonView) findViewById(R.id.tbSounds)).setToggleStatus(GamePreferences.isSoundOn());
        ((ToggleButtonView) findViewById(R.id.tbVibration)).setToggleStatus(GamePreferences.isVibration());
        ((ToggleButtonView) findViewById(R.id.tbWinAnim)).setToggleStatus(GamePreferences.isWinAnimTs());
        ((ToggleButtonView) findViewById(R.id.tbAutoHints)).setToggleStatus(GamePreferences.isAutoHintsTs());
        ((ToggleButtonView) findViewById(R.id.tbCardShake)).setToggleStatus(GamePreferences.isCardShakeTs());
    }

    /**
     * Applies the title font to the title and close button and the
     * body font to all settings rows and labels.
     */
    private void applyTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.btnClose)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        // Settings row labels + section headers
        ((TextView) findViewById(R.id.tvSound)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvVibration)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvWinAnim)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvAutoHint)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvHowToPlay)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvCardShake)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvGeneral)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvPreferences)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvVisualStyles)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvInformation)).setTypeface(GamePreferences.getInstance().sfProFont);
    }

    /**
     * Shows the close button and fires the callback on click.
     *
     * @param onClose listener for close event.
     * @return this instance.
     */
    public SettingsDialog setOnCloseClick(final BaseListener onClose) {
        // The close button is made visible only through this setter, so it appears once a close
        // action is wired.
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // The listener runs before dismiss(). It runs even when the host is finishing and
                // the dialog stays up.
                if (onClose != null) onClose.onUpdate();
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Wires the "How to Play" row to fire the callback and close.
     *
     * @param onHowToPlay listener for how-to-play click.
     * @return this instance.
     */
    public SettingsDialog setOnHowToPlayClick(final BaseListener onHowToPlay) {
        // Unlike the close setter, this one does not change the row's visibility; it only attaches
        // the click handler.
        findViewById(R.id.llHowToPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // Same order as close: the callback runs first, then the dialog is dismissed only
                // if the host is still active and the dialog is showing.
                if (onHowToPlay != null) onHowToPlay.onUpdate();
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;
    }

}
