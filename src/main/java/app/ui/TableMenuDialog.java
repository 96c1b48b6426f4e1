/*
 * Builds and immediately shows the in-game table menu. It is a non-cancelable dialog whose layout
 * is sized from scaled pixel values and whose settings controls read and write GamePreferences
 * directly. The constructor resizes the views, binds the current sound, vibration, speed,
 * redistribute and table colour values, and then shows the dialog while keeping the activity's
 * system UI flags. Callers then chain the set*Action methods on the already visible dialog; each
 * one reveals its control and wires it to a GameEventCallbacks whose onStart runs after the press
 * or preference change. The close, help and leave-table buttons share one click timestamp, so a
 * press on any of them blocks all three for a second.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

/**
 * Dialog tied to the activity that created it; that activity supplies the sound manager context,
 * the vibrator service, its finishing state and its system UI flags.
 */
public class TableMenuDialog extends Dialog {
    private final Activity activity;
    /**
     * Bold font applied to every option label in resizeViews; the title gets a different font from
     * the same singleton.
     */
    private final Typeface typeface;

    /**
     * Time of the last accepted press on close, help or leave-table, in
     * SystemClock.elapsedRealtime milliseconds; starting at zero lets the first press through once
     * more than a second has passed since boot.
     */
    private long lastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted presses; for example, a press at 5000
     * followed by one at 5600 gives 600, which is under 1000, so the second press is ignored and
     * lastClickTime stays 5000.
     */
    private final long clickDelay = 1000;


    public TableMenuDialog(final Activity activity) {
        // The title feature must be removed before setContentView, since Android rejects
        // requestWindowFeature once content has been added.
        super(activity, R.style.Theme_Transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_menu);
        // Back presses do not dismiss the menu, so it closes through the close, help or
        // leave-table handlers or through code outside the class.
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;

        // Read before resizeViews runs, because that method applies this font to the labels.
        typeface = GamePreferences.getInstance().boldFont;

        resizeViews();
        // Preference values are pushed into the views here, before any set*Action method adds
        // change listeners, so these initial checks fire no sound and no callback.
        bindOptions();

        // The dialog shows itself from the constructor and skips showing when the activity is
        // finishing; later set*Action calls still wire the views, but nothing appears.
        if (!activity.isFinishing() && !isShowing()) {
            // Showing the window while it cannot take focus, copying the activity's system UI
            // flags onto it, and only then clearing the flag keeps the dialog from taking focus
            // before it carries those flags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();

            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // Re-apply the activity's system UI flags whenever the status bar comes back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            // Clearing the flag after show lets the dialog take focus and key input;
            // onWindowFocusChanged then applies the full-screen flags once focus arrives.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Mirrors the stored preferences into the controls and attaches the sound, vibration and speed
     * listeners; the redistribute row is hidden here and shown only by the two redistribute
     * setters.
     */
    private void bindOptions() {
        // Each stored table colour value maps to one radio button: selectedMode to green, modeNone
        // to pink, modeThree to yellow and modeTwo to blue. Any other value leaves the group as
        // the layout defines it.
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableGreen);
        } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTablePink);
        } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableYellow);
        } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
            ((RadioGroup) findViewById(R.id.rdgtables)).check(R.id.rbTableBlue);
        }

        // The speed button shows the image for the current setting: ratioHigh shows the slow
        // image, ratioMid the medium one and ratioLow the fast one. An unmatched value keeps the
        // layout's image.
        if (GamePreferences.getSpeed() == GameUtils.ratioHigh) {
            ((ImageView) findViewById(R.id.btnspeed)).setImageResource(R.drawable.click_speedslowbtn);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioMid) {
            ((ImageView) findViewById(R.id.btnspeed)).setImageResource(R.drawable.click_speedmediumbtn);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioLow) {
            ((ImageView) findViewById(R.id.btnspeed)).setImageResource(R.drawable.click_speedfastbtn);
        }

        ((CheckBox) findViewById(R.id.rbSound)).setChecked(GamePreferences.isSoundOn());
        ((CheckBox) findViewById(R.id.rbVibrate)).setChecked(GamePreferences.isVibration());
        ((CheckBox) findViewById(R.id.rbRedistribute)).setChecked(GamePreferences.getRRedistribute());

        // Hidden by default so the redistribute row takes no space unless setRedistributeAction or
        // setRedistributeOnlyAction reveals it.
        findViewById(R.id.linRedistribute).setVisibility(View.GONE);

        findViewById(R.id.rbSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // The click has already toggled the CheckBox itself; setting it from the stored
                // value afterwards keeps the box matched to the preference that was just flipped.
                GamePreferences.setSoundOn(!GamePreferences.isSoundOn());
                ((CheckBox) findViewById(R.id.rbSound)).setChecked(GamePreferences.isSoundOn());
            }
        });

        findViewById(R.id.rbVibrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                GamePreferences.setVibration(!GamePreferences.isVibration());
                ((CheckBox) findViewById(R.id.rbVibrate)).setChecked(GamePreferences.isVibration());
                // A 300 millisecond buzz is given only when vibration has just been switched on,
                // as feedback for the new setting.
                if (GamePreferences.isVibration()) {
                    ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
                }
            }
        });

        findViewById(R.id.btnspeed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // Each press moves one step round a cycle, ratioHigh to ratioMid to ratioLow and
                // back to ratioHigh, and sets the image for the new value. With a stored value
                // outside these three, the press only plays the sound.
                if (GamePreferences.getSpeed() == GameUtils.ratioHigh) {
                    ((ImageView) v).setImageResource(R.drawable.click_speedmediumbtn);
                    GamePreferences.setSpeed(GameUtils.ratioMid);
                } else if (GamePreferences.getSpeed() == GameUtils.ratioMid) {
                    ((ImageView) v).setImageResource(R.drawable.click_speedfastbtn);
                    GamePreferences.setSpeed(GameUtils.ratioLow);
                } else if (GamePreferences.getSpeed() == GameUtils.ratioLow) {
                    ((ImageView) v).setImageResource(R.drawable.click_speedslowbtn);
                    GamePreferences.setSpeed(GameUtils.ratioHigh);
                }
            }
        });
    }

    /**
     * Sizes the views in pixels from design values passed through BaseGameActivity.scaledSize.
     * Each view keeps its design aspect ratio because its width and margins are derived from its
     * scaled height.
     */
    private void resizeViews() {
        int hh = BaseGameActivity.scaledSize(311);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmMenu).getLayoutParams();
        layoutParams.height = hh;
        // Multiplying before dividing keeps the ratio in integer arithmetic. With hh at 100, width
        // is 48000 / 311 = 154 and rightMargin is 1000 / 311 = 3, whereas 480 / 311 alone would
        // truncate to 1.
        layoutParams.width = 480 * hh / 311;
        layoutParams.rightMargin = 10 * hh / 311;

        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        layoutParams.topMargin = BaseGameActivity.scaledSize(5);
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int bb = BaseGameActivity.scaledSize(50);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams.height = bb;
        layoutParams.width = 49 * bb / 50;
        // Negative margins push the close button partly past the frame's top and right edges; at
        // bb 50 the button is 49 wide and is shifted by 8 and 12 pixels.
        layoutParams.rightMargin = -8 * bb / 50;
        layoutParams.topMargin = -12 * bb / 50;

        hh = BaseGameActivity.scaledSize(240);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        layoutParams.height = hh;
        layoutParams.width = 430 * hh / 240;
        layoutParams.topMargin = 18 * hh / 240;
        layoutParams.bottomMargin = 5 * hh / 240;

        hh = BaseGameActivity.scaledSize(80);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.linMenuBtn1).getLayoutParams();
        layoutParams1.height = hh;
        layoutParams1.width = 300 * hh / 80;

        hh = BaseGameActivity.scaledSize(80);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.linMenuBtn2).getLayoutParams();
        layoutParams1.height = hh;
        // This row is 220 wide per 80 of height by default; setRedistributeAction widens it to 300
        // when the redistribute option joins it.
        layoutParams1.width = 220 * hh / 80;
        layoutParams1.topMargin = layoutParams1.bottomMargin = 5 * hh / 80;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnleaveTable).getLayoutParams();
        layoutParams1.height = bb;
        // The square option buttons all get the same scaled 50-pixel size and a bottom gap of a
        // tenth of it; bb is recomputed for each button with the same value.
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbVibrate).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbSound).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnspeed).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnhelp).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.btnhelp1).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        bb = BaseGameActivity.scaledSize(50);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbRedistribute).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 50 * bb / 50;
        layoutParams1.bottomMargin = 5 * bb / 50;

        ((TextView) findViewById(R.id.tv_leaveTable)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_leaveTable)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_vibrate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_vibrate)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_sound)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_sound)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_speed)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_speed)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_help)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_help)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_help1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_help1)).setTypeface(typeface);
        ((TextView) findViewById(R.id.tv_redistribute)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tv_redistribute)).setTypeface(typeface);

        // The four table colour buttons share one height, with width and right gap following the
        // 94:53 and 9:53 design ratios. The last button gets no gap.
        bb = BaseGameActivity.scaledSize(53);
        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbTablePink).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 94 * bb / 53;
        layoutParams1.rightMargin = 9 * bb / 53;

        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbTableGreen).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 94 * bb / 53;
        layoutParams1.rightMargin = 9 * bb / 53;

        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbTableBlue).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 94 * bb / 53;
        layoutParams1.rightMargin = 9 * bb / 53;

        layoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.rbTableYellow).getLayoutParams();
        layoutParams1.height = bb;
        layoutParams1.width = 94 * bb / 53;
    }

    /**
     * Shows the close button and makes it dismiss the menu first and then run the callback;
     * returns this for chaining.
     */
    public TableMenuDialog setCloseAction(final GameEventCallbacks callback) {
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses within clickDelay of the last accepted close, help or leave-table press
                // are dropped, since all three handlers read and write the same lastClickTime.
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // Dismissing is skipped when the activity is finishing or the dialog is no longer
                // shown, but the callback still runs.
                if (!activity.isFinishing() && isShowing()) {
                    TableMenuDialog.this.dismiss();
                }

                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Reveals the help row. Unlike close, its handler runs the callback before dismissing, so the
     * callback runs while the menu is still showing.
     */
    public TableMenuDialog setHelpAction(final GameEventCallbacks callback) {
        findViewById(R.id.linHelp).setVisibility(View.VISIBLE);
        findViewById(R.id.btnhelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (callback != null) {
                    callback.onStart();
                }
                if (!activity.isFinishing() && isShowing()) {
                    TableMenuDialog.this.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Reveals the leave-table button. As with help, the callback runs before the dismiss, and a
     * press within the shared delay triggers neither.
     */
    public TableMenuDialog setLeaveTableAction(final GameEventCallbacks callback) {
        findViewById(R.id.btnleaveTable).setVisibility(View.VISIBLE);
        findViewById(R.id.btnleaveTable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (callback != null) {

                    callback.onStart();
                }
                if (!activity.isFinishing() && isShowing()) {
                    TableMenuDialog.this.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Adds the redistribute option alongside the speed row and widens the second button row to fit
     * it; no click delay applies to this checkbox.
     */
    public TableMenuDialog setRedistributeAction(final GameEventCallbacks callback) {
        int hh = BaseGameActivity.scaledSize(80);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.linMenuBtn2).getLayoutParams();
        layoutParams.height = hh;
        layoutParams.width = 300 * hh / 80;
        layoutParams.topMargin = layoutParams.bottomMargin = 5 * hh / 80;

        findViewById(R.id.linRedistribute).setVisibility(View.VISIBLE);

        ((CheckBox) findViewById(R.id.rbRedistribute)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The new checked state is stored before the callback runs, so the callback reads
                // the updated preference.
                GamePreferences.setRRedistribute(isChecked);
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Puts the redistribute row in place of the speed row. Its listener replaces any listener set
     * by setRedistributeAction, since a CheckBox keeps only one change listener.
     */
    public TableMenuDialog setRedistributeOnlyAction(final GameEventCallbacks callback) {
        findViewById(R.id.linspeed).setVisibility(View.GONE);
        findViewById(R.id.linRedistribute).setVisibility(View.VISIBLE);

        ((CheckBox) findViewById(R.id.rbRedistribute)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                GamePreferences.setRRedistribute(isChecked);
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Wires the table colour radio buttons to GamePreferences; the callback runs after every check
     * change, even for an id that none of the four tests match.
     */
    public TableMenuDialog setTableChangeAction(final GameEventCallbacks callback) {
        // The colour row shows only for a game whose table takes the colour.
        findViewById(R.id.rdgtables).setVisibility(View.VISIBLE);
        ((RadioGroup) findViewById(R.id.rdgtables)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The radio id is mapped back to the stored value with the same pairing
                // bindOptions uses, so reopening the menu checks the same button.
                if (checkedId == R.id.rbTableBlue)
                    GamePreferences.setTColor(GameUtils.modeTwo);

                if (checkedId == R.id.rbTableGreen)
                    GamePreferences.setTColor(GameUtils.selectedMode);

                if (checkedId == R.id.rbTablePink)
                    GamePreferences.setTColor(GameUtils.modeNone);

                if (checkedId == R.id.rbTableYellow)
                    GamePreferences.setTColor(GameUtils.modeThree);

                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Whenever the dialog gains focus on KitKat or later, its own decor view gets the full-screen,
     * hide-navigation and stable-layout flags. These replace the copy of the activity's flags made
     * in the constructor.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // A null window returns early before any flags are set.
            if (getWindow() == null) {
                return;
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | 4096);
            // From API 28 onward the window is kept out of display cutout areas.
            if (Build.VERSION.SDK_INT >= 28) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }

        }
    }
}
