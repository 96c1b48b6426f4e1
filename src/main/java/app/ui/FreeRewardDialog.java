/*
 * Builds and immediately shows a non-cancelable popup that displays a formatted reward amount,
 * with a close button and a watch-ad button. The constructor inflates the layout, resizes every
 * view from fixed design units through BaseGameActivity.scale, fills in the amount, and shows the
 * window while copying the host activity's system UI flags. Callers then chain setCloseListener
 * and setWatchAdListener to attach click handlers. Both handlers share one debounce timestamp, and
 * each runs the given callback's onStart before dismissing.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;
import utility.TextViewOutline;

public class FreeRewardDialog extends Dialog {

    /**
     * Used for the finishing checks before show and dismiss, and as the context for sounds and
     * ads.
     */
    private final Activity activity;
    private final long rewardAmount;
    /**
     * Shared by both buttons, so a click on either one blocks clicks on both for clickDelayMs
     * afterward.
     */
    private long lastClickTime = 0;
    private final long clickDelayMs = 1000;

    public FreeRewardDialog(Activity act, long rewardValue) {
        super(act, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_free_reward);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        this.activity = act;
        this.rewardAmount = rewardValue;

        layoutViews();
        showRewardValue();

        // The dialog is shown only while the host activity is still alive; otherwise it is built
        // but never displayed.
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(act.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = getWindow().getDecorView();
            // Whenever the fullscreen bit is cleared, the activity's flags are applied again,
            // which hides the bars again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(act.getWindow().getDecorView().getSystemUiVisibility());
                }
            });

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    // Set reward value directly from constructor
    private void showRewardValue() {
        ((TextView) findViewById(R.id.tvRewardValue)).setText(GameUtils.formatAmount(rewardAmount, true));
    }

    /**
     * Sizes come from a design layout in fixed units; each block scales one dimension and derives
     * the others by ratio with integer division, which truncates.
     */
    private void layoutViews() {
        int originalWidth = 284;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmMain).getLayoutParams();
        // Example: if scale(284) returns 568, the width becomes 448*568/284 = 896 and the right
        // margin becomes 20*568/284 = 40.
        layoutParams.height = BaseGameActivity.scale(originalWidth);
        layoutParams.width = (448 * layoutParams.height) / originalWidth;
        layoutParams.rightMargin = ((20 * layoutParams.height) / originalWidth);

        int layWidth = BaseGameActivity.scale(380);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.linDesc).getLayoutParams();
        layoutParams1.width = layWidth;
        layoutParams1.leftMargin = BaseGameActivity.scale(20);
        layoutParams1.topMargin = BaseGameActivity.scale(72);

        int ivHeight = BaseGameActivity.scale(19);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ivLeftArrow).getLayoutParams();
        layoutParams2.height = ivHeight;
        // Arrows keep a 28:19 shape; for a height of 38 this gives a width of 56 and a margin of
        // 20.
        layoutParams2.width = (28 * layoutParams2.height) / 19;
        layoutParams2.rightMargin = ((10 * layoutParams2.height) / 19);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.ivRightArrow).getLayoutParams();
        layoutParams3.height = ivHeight;
        layoutParams3.width = (28 * layoutParams3.height) / 19;
        layoutParams3.leftMargin = ((10 * layoutParams3.height) / 19);

        ((TextView) findViewById(R.id.tvDesc1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((TextView) findViewById(R.id.tvDesc1)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvRewardValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((TextView) findViewById(R.id.tvRewardValue)).setTypeface(GamePreferences.getInstance().boldFont);

        int ivCoinHeight = BaseGameActivity.scale(20);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        layoutParams4.width = ivCoinHeight;
        layoutParams4.height = ivCoinHeight;
        // The coin's side margins are 3/20 of its size, so a 40 px coin gets 6 px on each side.
        layoutParams4.leftMargin = layoutParams4.rightMargin = ((3 * ivCoinHeight) / 20);


        int btnGetHeight = BaseGameActivity.scale(38);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnWatchAd).getLayoutParams();
        layoutParams.height = btnGetHeight;
        // For a height of 76 this gives a width of 210, a left margin of 50 and a top margin of
        // 224, all measured from the button's own height.
        layoutParams.width = ((105 * layoutParams.height) / 38);
        layoutParams.leftMargin = ((25 * layoutParams.height) / 38);
        layoutParams.topMargin = ((112 * layoutParams.height) / 38);

        ((TextViewOutline) findViewById(R.id.btnWatchAd)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(15));
        ((TextViewOutline) findViewById(R.id.btnWatchAd)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnWatchAd)).setPadding(0, 0, 0, BaseGameActivity.scale(3));

        int btnCloseHeight = BaseGameActivity.scale(55);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams.height = btnCloseHeight;
        // For a height of 110 this gives a width of 108, a left margin of 400 and a bottom margin
        // of 190.
        layoutParams.width = ((54 * layoutParams.height) / 55);
        layoutParams.leftMargin = ((200 * layoutParams.height) / 55);
        layoutParams.bottomMargin = ((95 * layoutParams.height) / 55);
    }

    /**
     * Returns this for chaining. A null listener is allowed, and the dialog then just closes.
     */
    public FreeRewardDialog setCloseListener(GameEventCallbacks listener) {
        findViewById(R.id.btnClose).setOnClickListener(view -> {
            // Ignores a click arriving less than clickDelayMs after the last accepted click on
            // either button.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            if (listener != null) {
                // The callback runs before dismiss, so the dialog is still showing while onStart
                // executes.
                listener.onStart();
            }
            if (!activity.isFinishing() && isShowing()) {
                dismiss();
            }
        });
        return this;
    }

    /**
     * Unlike the close button, this click leaves the dialog open; the listener and the dismissal
     * wait for the ad's onAdClosed.
     */
    public FreeRewardDialog setWatchAdListener(GameEventCallbacks listener) {
        findViewById(R.id.btnWatchAd).setOnClickListener(view -> {
            if ((SystemClock.elapsedRealtime() - lastClickTime) < clickDelayMs) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            BaseGameActivity.getAdHelper(activity).showAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();


                    if (listener != null) {
                        listener.onStart();
                    }
                    // The FreeRewardDialog.this prefix is needed because the call runs inside the
                    // anonymous callback. The checks also cover the dialog having already been
                    // closed, or the activity finishing, while the ad was up.
                    if (!activity.isFinishing() && FreeRewardDialog.this.isShowing()) {
                        FreeRewardDialog.this.dismiss();
                    }
                }
            });
        });
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time focus returns on API 19 or later, the fullscreen flags are applied again,
        // because they can be lost while another window holds focus.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            if (getWindow() == null) {
                return;
            }
            getWindow().getDecorView().setSystemUiVisibility(5894); // immersive sticky fullscreen flags
            if (Build.VERSION.SDK_INT >= 28) {
                // On API 28 or later, the layout is kept out of the display cutout area.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
    }
}
