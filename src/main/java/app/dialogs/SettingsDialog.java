/*
 * Builds and immediately shows a full-screen settings popup whose toggle switches mirror values
 * stored through GamePreferences. The constructor inflates the layout, copies the stored values
 * onto the switches, sets fonts, binds the switches that only write a preference, and hides the
 * system bars, then shows the dialog if the activity is still alive. Switches whose change must
 * also reach the caller, plus the close and how-to-play controls, are wired afterwards through
 * setters that each return the dialog for chaining, so they act on an already visible window.
 * Every handler plays the same click sound before acting.
 */
package app.dialogs;

import CustomToggleButton.CustomToggleButton;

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
import utility.PrefKeys;
import utility.SoundManager;

public class SettingsDialog extends Dialog {

    /**
     * Host activity: gives the context for SoundManager and the vibrator service, and its
     * finishing state and system UI flags decide whether the dialog is shown or dismissed.
     */
    private final Activity activity;
    private long lastActionTime = 0;
    public final long clickDelayMs = 500;

    /**
     * Step order matters: the content view must exist before any helper calls findViewById, and
     * loadToggleStates runs before bindToggleListeners, so whatever setToggleStatus triggers while
     * loading cannot reach the handlers that write preferences.
     */
    public SettingsDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        // Android requires window features to be requested before setContentView, so this line
        // cannot move below the next one.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_setting);
        // Back presses and outside taps do not close the dialog; only the close and how-to-play
        // handlers call dismiss.
        setCancelable(false);
        // The animation style is written straight into the window attributes before show(), when
        // the window picks them up.
        getWindow().getAttributes().windowAnimations = R.style.DownUpInterpolatorAnimation;

        this.activity = activity;

        loadToggleStates();
        applyTypefaces();
        bindToggleListeners();
        // Sets a fixed immersive flag set as a starting point; once the dialog is shown, the
        // activity's own flags replace it.
        applyImmersiveMode();

        // Show dialog safely and sync UI flags with activity
        if (!activity.isFinishing() && !isShowing()) {
            // The flag is set before show() and cleared afterwards, so the dialog window does not
            // take focus while it appears and the system bars hidden by the activity stay hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // The dialog shows itself here, so callers chain the set...Listener methods on an
            // already visible dialog and do not call show().
            show();
            // Copies the activity's current system UI flags so the popup hides or shows exactly
            // the same bars as the screen behind it.
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility()
            );

            View decorView = getWindow().getDecorView();
            // A view holds a single visibility listener, so this one replaces the listener set in
            // applyImmersiveMode. Example: if the user swipes the bars in, the FULLSCREEN bit is
            // cleared, the AND gives 0, and the activity's flags are applied again; while the bit
            // is still set, nothing happens.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            activity.getWindow().getDecorView().getSystemUiVisibility()
                    );
                }
            });

            // With the flag cleared the dialog can take focus again, so key events such as back
            // presses reach it after it has appeared.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Runs only on KitKat and later, because IMMERSIVE_STICKY was added in API 19; older devices
     * keep the default bars.
     */
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            View decorView = getWindow().getDecorView();
            // Whenever the status bar comes back (FULLSCREEN bit cleared), the same fixed flag set
            // is applied again; the constructor replaces this listener if the dialog is shown.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    );
                }
            });

            // Display cutout modes exist from API 28; NEVER keeps the dialog content out of the
            // notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }

    /**
     * Binds the eight switches that only persist their value; auto-complete, left-hand mode, card
     * drag, quick play and tap-to-move get no handler here and stay inert until their public
     * setter is called.
     */
    private void bindToggleListeners() {
        ((CustomToggleButton) findViewById(R.id.tbSounds)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setSoundOn(status);
            }
        });

        ((CustomToggleButton) findViewById(R.id.tbVibration)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setVibration(status);
                // Reads back the value just written, so the phone vibrates for 300 ms only when
                // vibration is switched on, as confirmation.
                if (GamePreferences.isVibration()) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(300L);
                }
            }
        });

        ((CustomToggleButton) findViewById(R.id.tbWinAnim)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setWinAnim(status);
            }
        });

        ((CustomToggleButton) findViewById(R.id.tbAutoHints)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setAutoHints(status);
            }
        });

        ((CustomToggleButton) findViewById(R.id.tbEmphasizedAutoHints)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setEmphasizedAutoHints(status);
            }
        });

        ((CustomToggleButton) findViewById(R.id.tb3DrawMode)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setThreeCard(status);
            }
        });

        ((CustomToggleButton) findViewById(R.id.tbCardShake)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setCardShake(status);
            }
        });

        ((CustomToggleButton) findViewById(R.id.tbGameOverPropmpts)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setGameOverPrompts(status);
            }
        });
    }

    /**
     * Loads all thirteen switch states from storage; auto-complete is read through a generic key,
     * the same key setAutoCompleteListener writes.
     */
    private void loadToggleStates() {
        ((CustomToggleButton) findViewById(R.id.tbSounds)).setToggleStatus(GamePreferences.isSoundOn());
        ((CustomToggleButton) findViewById(R.id.tbVibration)).setToggleStatus(GamePreferences.isVibration());
        ((CustomToggleButton) findViewById(R.id.tbWinAnim)).setToggleStatus(GamePreferences.isWinAnim());
        ((CustomToggleButton) findViewById(R.id.tbAutoHints)).setToggleStatus(GamePreferences.isAutoHints());
        ((CustomToggleButton) findViewById(R.id.tbEmphasizedAutoHints)).setToggleStatus(GamePreferences.isEmphasizedAutoHints());
        ((CustomToggleButton) findViewById(R.id.tbAutoComplete)).setToggleStatus(GamePreferences.getBooleanByKey(PrefKeys.isAutoCompleteKey));
        ((CustomToggleButton) findViewById(R.id.tbLeftHandMode)).setToggleStatus(GamePreferences.isLeftHanded());
        ((CustomToggleButton) findViewById(R.id.tb3DrawMode)).setToggleStatus(GamePreferences.isThreeCard());
        ((CustomToggleButton) findViewById(R.id.tbCardShake)).setToggleStatus(GamePreferences.isCardShake());
        ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setToggleStatus(GamePreferences.isCardDrag());
        ((CustomToggleButton) findViewById(R.id.tbQuickPlay)).setToggleStatus(GamePreferences.isQuickPlay());
        ((CustomToggleButton) findViewById(R.id.tbGameOverPropmpts)).setToggleStatus(GamePreferences.isGameOverPrompts());
        ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setToggleStatus(GamePreferences.isTapToMoveEnabled());
    }

    /**
     * Bold face for the title and close control, regular face for the option labels and section
     * headers; both fonts come from the GamePreferences singleton instance.
     */
    private void applyTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.btnClose)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        ((TextView) findViewById(R.id.tvSound)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvVibration)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvWinAnim)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvAutoHint)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvEmphasizedAutoHints)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvAutoComplete)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvLeftHandMode)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvThreeDrawMode)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvHowToPlay)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvCardShake)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvCardDrag)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvQuickPlay)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvGameOverPropmpts)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvTapToMove)).setTypeface(GamePreferences.getInstance().sfProFont);

        ((TextView) findViewById(R.id.tvGeneral)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvGameMode)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvPreferences)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvVisualStyles)).setTypeface(GamePreferences.getInstance().sfProFont);
        ((TextView) findViewById(R.id.tvInformation)).setTypeface(GamePreferences.getInstance().sfProFont);
    }

    /**
     * Persists auto-complete under the generic key and passes the new state to the caller's
     * setActive; a null listener only skips the notification.
     */
    public SettingsDialog setAutoCompleteListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbAutoComplete)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setBooleanByKey(PrefKeys.isAutoCompleteKey, status);
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }

    /**
     * This handler writes no preference itself. It keeps drag and tap-to-move from both being off:
     * with tap-to-move stored as false, turning drag off (status false) sets the switch back to
     * on.
     */
    public SettingsDialog setCardDragListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // Card drag and tap-to-move cannot both be off
                if (!status && !GamePreferences.isTapToMoveEnabled()) {
                    ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setToggleStatus(true);
                }
                // The listener receives the status from the toggle event.
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }

    /**
     * Forces the close control visible and makes it the regular way out, since the dialog is not
     * cancelable.
     */
    public SettingsDialog setCloseListener(BaseListener listener) {
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // The caller's onUpdate runs before dismiss, while the dialog is still on screen.
                if (listener != null) {
                    listener.onUpdate();
                }
                // Dismisses only while the activity is not finishing and the dialog is still
                // showing, so a second tap or a closing activity skips dismiss.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * The whole how-to-play row is the click target; it notifies the caller and then closes the
     * settings the same way the close control does.
     */
    public SettingsDialog setHowToPlayListener(BaseListener listener) {
        findViewById(R.id.llHowToPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (listener != null) {
                    listener.onUpdate();
                }
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Persists left-hand mode, then calls onUpdate rather than setActive, so the caller gets no
     * state value and must read it from GamePreferences.
     */
    public SettingsDialog setLeftHandModeListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbLeftHandMode)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setLeftHanded(status);
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
        return this;
    }

    /**
     * Persists quick play before notifying, so a caller that reads GamePreferences inside
     * setActive already sees the new value.
     */
    public SettingsDialog setQuickPlayListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbQuickPlay)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setQuickPlay(status);
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }

    /**
     * Mirror of the card drag rule: with card drag stored as false, turning tap-to-move off sets
     * this switch back to on. Like the drag handler, it writes no preference.
     */
    public SettingsDialog setTapToMoveListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // Tap-to-move and card drag cannot both be off
                if (!status && !GamePreferences.isCardDrag()) {
                    ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setToggleStatus(true);
                }
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }
}
