/*
 * Builds and immediately shows a transparent, non-cancelable popup at the end of a round that
 * reports a coin win or loss, and lets callers attach close, free-coin and store actions. The
 * constructor sizes each view from scaled design dimensions, sets the texts from the sign of the
 * amount and the out-of-coins flag, and shows itself only while the activity is alive. Each setter
 * installs a click handler and returns the dialog so calls can be chained. All three handlers
 * share one click timestamp, dismiss the dialog, then call the given callback's onStart.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

public class WinLossDialog extends Dialog {
    /**
     * Signed coin result of the round; its sign, together with outOfCoins, picks the texts in
     * bindResultText.
     */
    long winAmount;
    private final Activity activity;
    boolean outOfCoins;
    /**
     * Shared by all three button handlers, so one tap starts a single one-second lockout for every
     * button, not a separate one per button.
     */
    private long lastClickTime = 0;

    public WinLossDialog(final Activity activity, long winAmount, boolean outOfCoins) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_win_loss);
        // Back presses and outside taps do not close the popup; the button handlers below are what
        // dismiss it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;
        this.outOfCoins = outOfCoins;
        this.winAmount = winAmount;

        // Both steps run before show(), so the first frame is already laid out with scaled sizes
        // and final texts.
        resizeViews();
        bindResultText();


        // If the activity is finishing or the dialog is already up, the dialog is built and
        // configured but never shown here.
        if (!activity.isFinishing() && !isShowing()) {

            // show without taking focus so the activity's system UI state is kept
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();

            // Copying the activity's system UI flags after show() keeps an immersive or fullscreen
            // activity from exposing its bars when the dialog window appears.
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            activity.getWindow().getDecorView()
                                    .getSystemUiVisibility());

            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {

                            // Reacts only when the fullscreen bit has been cleared, for example
                            // when the system bars reappear, and restores the activity's flags;
                            // other visibility changes are ignored.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                            }
                        }
                    });

            // Focus is allowed again only after the UI flags are in place, so the dialog can take
            // key input without the bars flashing on show.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }

    }

    /**
     * Starts from a default of coin row shown and description hidden; only the out-of-coins branch
     * turns the description on.
     */
    private void bindResultText() {
        findViewById(R.id.linCoinValue).setVisibility(View.VISIBLE);
        findViewById(R.id.tvDesc).setVisibility(View.GONE);

        // Plain loss or win needs outOfCoins false; the third case needs an amount of exactly zero
        // while out of coins. Any other mix, such as a nonzero amount while out of coins, matches
        // no branch and leaves the result and title texts as the layout defines them.
        if (winAmount < 0 && !outOfCoins) {
            ((TextView) findViewById(R.id.tvWinLost)).setText("You Lost");
            ((MyTitleTextView) findViewById(R.id.tvTitle)).setText("oops...");
        } else if (winAmount > 0 && !outOfCoins) {
            // Only a plain win (positive amount, not out of coins) has HomeScreen offer follow-us next.
            HomeScreen.showFollowUsOnResume = true;
            ((TextView) findViewById(R.id.tvWinLost)).setText("You Won");
            ((MyTitleTextView) findViewById(R.id.tvTitle)).setText("congrats");
        } else if (winAmount == 0 && outOfCoins) {
            // In the out-of-coins case both the coin row and the description start visible, and
            // the inner check below decides what stays.
            findViewById(R.id.linCoinValue).setVisibility(View.VISIBLE);
            findViewById(R.id.tvDesc).setVisibility(View.VISIBLE);
            ((MyTitleTextView) findViewById(R.id.tvTitle)).setText("out of coins");

            if (winAmount < 0) {
                ((TextView) findViewById(R.id.tvWinLost)).setText("You Lost");
            } else if (winAmount > 0) {
                HomeScreen.showFollowUsOnResume = false;
                ((TextView) findViewById(R.id.tvWinLost)).setText("You Won");
            } else {
                // With a zero amount the coin row is hidden, so only the title and description
                // remain visible.
                findViewById(R.id.linCoinValue).setVisibility(View.GONE);
            }
        }

        ((TextView) findViewById(R.id.tvCoinValue)).setText(GameUtils.formatAmount(winAmount, false));

    }

    /**
     * Each block scales a design size with BaseGameActivity.scaledSize and derives the other
     * dimensions from fixed design ratios. Integer division truncates, so results can be a pixel
     * short of the exact ratio.
     */
    private void resizeViews() {

        int viewHeight = BaseGameActivity.scaledSize(281);
        // Keeps the panel's 417:281 aspect ratio; if scaledSize(281) returned 562, the width would
        // be 562 * 417 / 281 = 834.
        int viewWidth = viewHeight * 417 / 281;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.popupWinLoss).getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;

        params = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params.topMargin = BaseGameActivity.scaledSize(3);

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        viewHeight = BaseGameActivity.scaledSize(220);
        viewWidth = viewHeight * 375 / 220;

        params = (FrameLayout.LayoutParams) findViewById(R.id.linHeader).getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;
        // The top margin is 9/220 of the header height, so it scales with the header rather than
        // being a fixed pixel count.
        params.topMargin = viewHeight * 9 / 220;

        viewHeight = BaseGameActivity.scaledSize(35);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.tvDesc).getLayoutParams();
        params1.height = viewHeight;
        // The bottom margin is 15/35 of the row height; a 70-pixel row gives 70 * 15 / 35 = 30.
        params1.bottomMargin = viewHeight * 15 / 35;

        ((TextView) findViewById(R.id.tvDesc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(16));
        ((TextView) findViewById(R.id.tvDesc)).setTypeface(GamePreferences.getInstance().boldFont);

        viewHeight = BaseGameActivity.scaledSize(35);

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.linCoinValue).getLayoutParams();
        params1.height = viewHeight;
        params1.bottomMargin = viewHeight * 15 / 35;

        ((TextView) findViewById(R.id.tvWinLost)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(20));
        ((TextView) findViewById(R.id.tvWinLost)).setTypeface(GamePreferences.getInstance().boldFont);

        int imgSize = BaseGameActivity.scaledSize(17);

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.imgCoin).getLayoutParams();
        params1.height = imgSize;
        params1.width = imgSize;
        // Equal side margins of 3/17 of the icon size space the coin icon from the amount text on
        // both sides.
        params1.leftMargin = params1.rightMargin = imgSize * 3 / 17;

        ((TextView) findViewById(R.id.tvCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(20));
        ((TextView) findViewById(R.id.tvCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.txtCoins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(20));
        ((TextView) findViewById(R.id.txtCoins)).setTypeface(GamePreferences.getInstance().boldFont);


        viewHeight = BaseGameActivity.scaledSize(135);
        // The free-coin and store tiles share a 121:135 ratio; only the store tile adds a left
        // margin, which separates the two.
        viewWidth = (viewHeight * 121) / 135;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.frmFreeCoin).getLayoutParams();
        params1.height = viewHeight;
        params1.width = viewWidth;

        viewHeight = BaseGameActivity.scaledSize(35);
        viewWidth = (viewHeight * 105) / 35;

        params = (FrameLayout.LayoutParams) findViewById(R.id.btnFreeCoin).getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;
        // Lifts the button by 5/35 of its own height inside its tile.
        params.bottomMargin = viewHeight * 5 / 35;

        ((TextViewOutline) findViewById(R.id.btnFreeCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(18));
        ((TextViewOutline) findViewById(R.id.btnFreeCoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnFreeCoin)).setPadding(0, 0, 0, BaseGameActivity.scaledSize(3));

        viewHeight = BaseGameActivity.scaledSize(135);
        viewWidth = (viewHeight * 121) / 135;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.frmStore).getLayoutParams();
        params1.height = viewHeight;
        params1.width = viewWidth;
        params1.leftMargin = (viewHeight * 15) / 135;

        viewHeight = BaseGameActivity.scaledSize(35);
        viewWidth = (viewHeight * 105) / 35;

        params = (FrameLayout.LayoutParams) findViewById(R.id.btnStore).getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;
        params.bottomMargin = viewHeight * 5 / 35;

        ((TextViewOutline) findViewById(R.id.btnStore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(18));
        ((TextViewOutline) findViewById(R.id.btnStore)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnStore)).setPadding(0, 0, 0, BaseGameActivity.scaledSize(3));


        // Starts as a square, then the width is narrowed to 49/50 of the height.
        viewHeight = viewWidth = BaseGameActivity.scaledSize(50);
        viewWidth = (viewHeight * 49) / 50;

        params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params.height = viewHeight;
        params.width = viewWidth;
        // The margins position the close button relative to its parent's edges; with a 50-pixel
        // height they come to 200 and 130 pixels.
        params.leftMargin = viewHeight * 200 / 50;
        params.bottomMargin = viewHeight * 130 / 50;
    }

    /**
     * Replaces any earlier click listener on the close button; a null callback still gives a
     * working close.
     */
    public WinLossDialog setCloseListener(final GameEventCallbacks eventCallbacks) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap on any of the three buttons are
                // dropped; a tap at 5000 ms followed by one at 5600 ms ignores the second.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // Dismisses only while the activity is alive and the dialog is up, but the
                // callback below still runs in either case.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (eventCallbacks != null) {
                    eventCallbacks.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Same debounce, sound and dismiss sequence as the close button, applied to the free-coin
     * button.
     */
    public WinLossDialog setFreeCoinListener(final GameEventCallbacks eventCallbacks) {
        findViewById(R.id.btnFreeCoin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The dialog is dismissed before the callback runs, so any screen the callback
                // opens appears without this popup above it.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (eventCallbacks != null) {
                    eventCallbacks.onStart();
                }
            }
        });
        return this;
    }

    /**
     * Same handling for the store button; the returned dialog allows chaining after the other
     * setters.
     */
    public WinLossDialog setStoreListener(final GameEventCallbacks eventCallbacks) {
        findViewById(R.id.btnStore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // The callback is still called when the activity is finishing, so the action is
                // not lost when dismissal is skipped.
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (eventCallbacks != null) {
                    eventCallbacks.onStart();
                }
            }
        });
        return this;
    }

}
