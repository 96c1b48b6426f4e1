/*
 * A non-cancelable transparent pause dialog that shows itself as soon as it is built, so callers
 * chain the returning setters onto a dialog already on screen. The setters attach handlers for the
 * close, leave, new-deal and replay buttons. The close and leave handlers dismiss the popup and
 * then notify their listener. The new-deal and replay handlers first open a confirmation alert
 * that names the coin cost, and they dismiss and notify only when the positive button is pressed.
 * Every handler shares one click timestamp, so taps on any two buttons within 1000 ms run only the
 * first.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

public class PausePopup extends Dialog {
    private final Activity activity;
    /**
     * Shared debounce timestamp read and written by every button handler in this dialog, so a
     * quick tap on a second button is also ignored.
     */
    private long lastClickTime = 0;

    /**
     * Layout and sizing are done before the show block, so the dialog appears already scaled; the
     * close button stays hidden until setCloseListener is called.
     */
    public PausePopup(Activity activity) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_pause);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;
        setupLayout();

        // Showing a dialog for an activity that is finishing can fail, so the popup is only shown
        // while the activity is alive; otherwise it is built but never displayed.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is made non-focusable before show() so that it does not disturb the
            // activity's immersive system UI while it appears; the activity's visibility flags are
            // then copied onto the dialog's decor view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.show();
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = this.getWindow().getDecorView();

            // If the system bars come back while the dialog has focus, this restores the
            // activity's flags so that they hide again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int
                                                               visibility) {
                    // A cleared fullscreen bit means the bars became visible; any other change is
                    // left alone.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Focus is restored only after the flags are copied, so that the buttons can receive
            // input.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Builds an uppercased alert whose negative button only closes the alert, and whose positive
     * button calls callback.onStart(). The alert cannot be cancelled, so one of the two buttons is
     * the only way out. The alert copies this popup's system UI flags rather than the activity's.
     */
    private void showConfirmDialog(final String subject, final String message, String
            rightButtonText, final GameEventCallbacks callback) {
        AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(subject.toUpperCase())
                .setCancelable(false)
                .setMessage(message.toUpperCase())
                .setIcon(R.drawable.iv_alert_icon)
                .setNegativeButton("CANCEL", null)
                .setPositiveButton(rightButtonText.toUpperCase(), new DialogInterface.OnClickListener() {
                    // A null callback makes the positive button simply close the alert.
                    public void onClick(DialogInterface i, int at) {
                        if (callback != null)
                            callback.onStart();
                    }
                })
                .create();

        // The same non-focusable show sequence as the constructor, applied to the alert.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    /**
     * Every size is derived from one scaled base width and the design ratio, and integer division
     * truncates. For example, if scale(300) returns 450, the frame height is 450*340/300 = 510.
     */
    private void setupLayout() {
        int width;
        FrameLayout.LayoutParams lp;

        // Main frame
        width = BaseGameActivity.scale(300);
        // The main frame keeps a 300:340 design ratio.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmPopup).getLayoutParams();
        lp.width = width;
        lp.height = width * 340 / 300;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        lp.topMargin = BaseGameActivity.scale(3);
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        // Left and top margins use scale while right and bottom use scaleAlt; the difference
        // between the two is kept as written.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams();
        lp.setMargins(BaseGameActivity.scale(20),
                BaseGameActivity.scale(40),
                BaseGameActivity.scaleAlt(20),
                BaseGameActivity.scaleAlt(20));

        // Random Deal Button
        width = BaseGameActivity.scale(183);
        // Each deal button keeps a 183:65 ratio with a bottom gap of 5 design units. With a width
        // of 366, the height is 130 and the gap is 10.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) findViewById(R.id.btnRandomDeal).getLayoutParams();
        llp.width = width;
        llp.height = width * 65 / 183;
        llp.bottomMargin = width * 5 / 183;
        ((TextViewOutline) findViewById(R.id.btnRandomDeal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(22));
        ((TextViewOutline) findViewById(R.id.btnRandomDeal)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnRandomDeal)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

        // Winning Deal Button
        width = BaseGameActivity.scale(183);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnWinningDeal).getLayoutParams();
        llp.width = width;
        llp.height = width * 65 / 183;
        llp.bottomMargin = width * 5 / 183;
        ((TextViewOutline) findViewById(R.id.btnWinningDeal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(22));
        ((TextViewOutline) findViewById(R.id.btnWinningDeal)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnWinningDeal)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

        // Replay Deal Button
        width = BaseGameActivity.scale(183);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnReplayDeal).getLayoutParams();
        llp.width = width;
        llp.height = width * 65 / 183;
        llp.bottomMargin = width * 5 / 183;
        ((TextViewOutline) findViewById(R.id.btnReplayDeal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(22));
        ((TextViewOutline) findViewById(R.id.btnReplayDeal)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnReplayDeal)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

        // Leave Button
        width = BaseGameActivity.scale(183);
        // The leave button gets no bottom margin, unlike the three buttons sized before it.
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnLeave).getLayoutParams();
        llp.width = width;
        llp.height = width * 65 / 183;
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(22));
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnLeave)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

        // Close Button
        width = BaseGameActivity.scale(48);
        // The close button's size (48:51) and its offsets (145 left, 160 bottom) are all measured
        // in the same 48-unit scale. With a width of 96, the left margin is 290 and the bottom
        // margin is 320.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        lp.width = width;
        lp.height = width * 51 / 48;
        lp.leftMargin = width * 145 / 48;
        lp.bottomMargin = width * 160 / 48;
        // Stays invisible until a close listener is attached.
        findViewById(R.id.btnClose).setVisibility(View.INVISIBLE);
    }

    /**
     * Reveals the close button and wires it. The listener runs even when the activity is finishing
     * and dismiss() was skipped.
     */
    public PausePopup setCloseListener(final BaseListener listener) {
        findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An ignored tap does not move the timestamp. With taps at 5000, 5600 and 6100 ms,
                // the second tap (600 ms later) is dropped and the third (1100 ms after the first)
                // runs.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
        return this;
    }

    /**
     * The same flow as close: debounce, click sound, dismiss if still showing, then onUpdate.
     */
    public PausePopup setLeaveListener(final BaseListener listener) {
        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                if (listener != null) {
                    listener.onUpdate();
                }
            }
        });
        return this;
    }

    /**
     * Sets the button label to text. The click does not act at once; it opens a confirmation that
     * states how much the new deal costs.
     */
    public PausePopup setRandomDealListener(final long amount, String text, final BaseListener listener) {
        ((TextViewOutline) findViewById(R.id.btnRandomDeal)).setText(text);
        findViewById(R.id.btnRandomDeal).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // The message joins string resources with fixed English words and the amount
                // formatted by GameUtils.formatAmount with false.
                String msg = activity.getResources().getString(R.string.if_you_play) + " New Deal " + activity.getResources().getString(R.string.you_will_lose) + " " + GameUtils.formatAmount(amount, false) + " Coins, " + activity.getResources().getString(R.string.do_you_want_to) + " New Deal?";
                // If the player chooses cancel in the alert, the pause popup stays open and the
                // listener is not called.
                showConfirmDialog("Alert", msg, "New Deal", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!activity.isFinishing()) {
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                });

            }
        });
        return this;
    }

    /**
     * Makes the replay button visible as well as wiring it, so calling this setter is what reveals
     * that button.
     */
    public PausePopup setReplayListener(final long amount, final BaseListener listener) {
        findViewById(R.id.btnReplayDeal).setVisibility(View.VISIBLE);
        findViewById(R.id.btnReplayDeal).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                // The same message shape as the new-deal prompt, with "Replay" in place of "New
                // Deal".
                String msg = activity.getResources().getString(R.string.if_you_play) + " Replay " + activity.getResources().getString(R.string.you_will_lose) + " " + GameUtils.formatAmount(amount, false) + " Coins, " + activity.getResources().getString(R.string.do_you_want_to) + " Replay?";
                showConfirmDialog("Alert", msg, "Replay", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!activity.isFinishing()) {
                            if (isShowing()) {
                                dismiss();
                            }
                        }
                        if (listener != null) {
                            listener.onUpdate();
                        }
                    }
                });
            }
        });
        return this;
    }
}
