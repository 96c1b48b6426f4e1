/*
 * Builds, fills and shows pyramid's settings popup in its constructor, reading each toggle and the
 * stock runs radio from GamePreferences before any listener is attached. The six toggles bound in
 * the constructor save on their own; card drag, tap-to-move, card highlight, stock runs, close and
 * how-to-play only react once the host calls the matching setter, so until then changing them runs
 * no listener of this class. Each setter attaches a listener to its own view, so the order of the
 * chained calls does not change what happens.
 */
package pyramid.help;

import CustomToggleButton.CustomToggleButton;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.SoundManager;

/**
 * Pyramid's settings popup. The plain toggles write their pyramid preference as soon as they
 * change; card drag and tap-to-move leave the saving to their listener (at least one of the two
 * must stay on). The stock runs choice stores an index 0-2 into the game's run counts. The public
 * setters return this so they can be chained after the constructor, which shows the dialog.
 */
public class SettingsDialog extends Dialog {

    private final Activity activity;
    /**
     * Radio ids in index order: the saved stock runs value picks an entry here on load, and a
     * checked id's position here is what gets saved, so this order must match the game's run
     * counts; a stored value outside 0-2 makes the lookup on load throw.
     */
    private final int[] stockRunIds = {R.id.rbStockRuns1, R.id.rbStockRuns2, R.id.rbStockRuns3};

    /**
     * The steps run in a fixed order: read states, set fonts, bind the plain listeners, then show.
     */
    public SettingsDialog(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_setting_pyramid);
        setCancelable(false);
        // Enter and exit animation for the window, set before show() so the opening uses it too.
        getWindow().getAttributes().windowAnimations = R.style.DownUpInterpolatorAnimation;
        this.activity = activity;

        // States are loaded before the listeners are bound, so setting them writes nothing back.
        loadToggleStates();
        // Every label id listed below must be in the layout, or findViewById returns null and
        // setTypeface throws.
        applyTypefaces();
        bindToggleListeners();

        // The isShowing check keeps show() from being called a second time on this dialog.
        if (!activity.isFinishing() && !isShowing()) {
            // Not focusable while showing, so the host's hidden system bars stay hidden.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copies the activity's system UI flags onto the dialog's own window so both hide the
            // same bars; done after show() while the window is still not focusable.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            // Cleared once the flags are copied, so the dialog takes key input again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Reads card drag, tap-to-move and highlight too, though their listeners only come later
     * through the setters.
     */
    private void loadToggleStates() {
        ((CustomToggleButton) findViewById(R.id.tbSounds)).setToggleStatus(GamePreferences.isSoundOn());
        ((CustomToggleButton) findViewById(R.id.tbVibration)).setToggleStatus(GamePreferences.isVibration());
        ((CustomToggleButton) findViewById(R.id.tbWinAnim)).setToggleStatus(GamePreferences.isWinAnimPs());
        ((CustomToggleButton) findViewById(R.id.tbAutoHints)).setToggleStatus(GamePreferences.isAutoHintsPs());
        ((CustomToggleButton) findViewById(R.id.tbCardShake)).setToggleStatus(GamePreferences.isCardShakePs());
        ((CustomToggleButton) findViewById(R.id.tbGameOverPropmpts)).setToggleStatus(GamePreferences.isGameOverPromptsPs());
        ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setToggleStatus(GamePreferences.isCardDragPs());
        ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setToggleStatus(GamePreferences.isTapToMoveEnabled());
        ((CustomToggleButton) findViewById(R.id.tbCardHighlight)).setToggleStatus(GamePreferences.getBooleanByKey(PrefKeys.isCardHighlightingKey));
        ((RadioButton) findViewById(stockRunIds[GamePreferences.getStockRunsPs()])).setChecked(true);
    }

    private void applyTypefaces() {
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        ((TextView) findViewById(R.id.btnClose)).setTypeface(GamePreferences.getInstance().sfProBoldFont);
        // Labels get the plain font; the title and close button above use the bold one.
        int[] labels = {R.id.tvSound, R.id.tvVibration, R.id.tvWinAnim, R.id.tvAutoHint, R.id.tvCardShake,
                R.id.tvGameOverPropmpts, R.id.tvCardDrag, R.id.tvTapToMove, R.id.tvCardHighlight, R.id.tvStockRuns,
                R.id.tvHowToPlay, R.id.tvGeneral, R.id.tvPreferences, R.id.tvInformation};
        for (int id : labels) {
            ((TextView) findViewById(id)).setTypeface(GamePreferences.getInstance().sfProFont);
        }
    }

    /**
     * Binds the toggles that only write a preference.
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
                // Saved before the check below, so isVibration() already reflects the new status.
                GamePreferences.setVibration(status);
                // A short buzz previews vibration when it is turned on.
                if (GamePreferences.isVibration()) {
                    ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
                }
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbWinAnim)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setWinAnimPs(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbAutoHints)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setAutoHintsPs(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbCardShake)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setCardShakePs(status);
            }
        });
        ((CustomToggleButton) findViewById(R.id.tbGameOverPropmpts)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                GamePreferences.setGameOverPromptsPs(status);
            }
        });
    }

    /**
     * Makes the close button visible; its click runs the callback, then dismisses.
     */
    public SettingsDialog setCloseListener(BaseListener listener) {
        // Shown here, as no other code in this class makes the close button visible.
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        return onClickThenDismiss(R.id.btnClose, listener);
    }

    public SettingsDialog setHowToPlayListener(BaseListener listener) {
        return onClickThenDismiss(R.id.llHowToPlay, listener);
    }

    /**
     * Shared by close and how-to-play: plays the click, runs the listener before dismiss(), then
     * dismisses only while the activity is alive and the dialog is showing; a null listener still
     * dismisses.
     */
    private SettingsDialog onClickThenDismiss(int viewId, BaseListener listener) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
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
     * Turning card drag off while tap-to-move is saved as off flips this toggle back on; the
     * listener is still called with the status the toggle reported, and it, not this dialog, saves
     * card drag.
     */
    public SettingsDialog setCardDragListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // Card drag and tap-to-move cannot both be off.
                if (!status && !GamePreferences.isTapToMoveEnabled()) {
                    ((CustomToggleButton) findViewById(R.id.tbCardDrag)).setToggleStatus(true);
                }
                // With no listener the change is neither saved nor acted on.
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }

    /**
     * Mirrors the card drag setter: turning tap-to-move off while card drag is saved as off flips
     * this toggle back on, and the listener still gets the reported status.
     */
    public SettingsDialog setTapToMoveListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // Reads card drag from preferences, which this dialog never writes, so the check
                // is only as current as the card drag listener's last save.
                if (!status && !GamePreferences.isCardDragPs()) {
                    ((CustomToggleButton) findViewById(R.id.tbTapToMove)).setToggleStatus(true);
                }
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }

    /**
     * The highlight preference (closed cards shown dimmed) is saved before the listener runs, so
     * cards it refreshes read the new value.
     */
    public SettingsDialog setCardHighlightListener(BaseListener listener) {
        ((CustomToggleButton) findViewById(R.id.tbCardHighlight)).setOnToggleChanged(new CustomToggleButton.ToggleChangeListener() {
            @Override
            public void onToggleChanged(CustomToggleButton.ToggleButtonView view, boolean status, int tag) {
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // Saved whether or not a listener was given.
                GamePreferences.setBooleanByKey(PrefKeys.isCardHighlightingKey, status);
                if (listener != null) {
                    listener.setActive(status);
                }
            }
        });
        return this;
    }

    /**
     * Stores the chosen button's index (0-2); the game reads it when it deals.
     */
    public SettingsDialog setStockRunsListener(BaseListener listener) {
        ((RadioGroup) findViewById(R.id.rgStockRuns)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked id's position; an id not in the array, such as the -1
                // RadioGroup reports when its check is cleared, saves nothing and skips the
                // listener.
                for (int i = 0; i < stockRunIds.length; i++) {
                    if (stockRunIds[i] == checkedId) {
                        SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                        // Picking the third button stores 2, the same index loadToggleStates uses
                        // to check it again.
                        GamePreferences.setStockRunsPs(i);
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                }
            }
        });
        return this;
    }
}
