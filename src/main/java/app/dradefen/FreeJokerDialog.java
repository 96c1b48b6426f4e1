/*
 * Shows a non-cancelable popup where the player watches rewarded ads toward a free joker, with
 * progress kept as the watched-ad count in GamePreferences. The constructor sizes the views, binds
 * the two buttons, draws the current count through refreshAdState and then shows itself. Each
 * rewarded ad raises the stored count and runs refreshAdState again, which animates the check
 * icons and progress bar. When the count reaches jokerLimit, the animation start clears the count
 * and grants the joker, and the animation end calls finishWithResult, which notifies the callback,
 * updates the activity's joker counter and dismisses the dialog.
 */
package app.dradefen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.R;

import app.util.ActivityHandler;

import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

import static com.dorlario.cardsclub.ScreenUtils.scale;

public class FreeJokerDialog extends Dialog implements View.OnClickListener {

    Activity activity;
    int index;
    ActivityHandler callback;
    /**
     * Number of rewarded ads needed for one joker; it also matches the two slots in watchAdChecks
     * and watchAdIcons.
     */
    private final int jokerLimit = 2;
    /**
     * Index i in this array and in watchAdIcons refers to the same ad slot.
     */
    private final CheckBox[] watchAdChecks;
    private final ImageView[] watchAdIcons;

    public FreeJokerDialog(final Activity activity, int index, ActivityHandler callback) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_free_joker);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        this.activity = activity;
        this.index = index;
        this.callback = callback;

        // The arrays must be filled before refreshAdState runs, because it loops over them.
        watchAdChecks = new CheckBox[]{findViewById(R.id.cb_watchAd_1), findViewById(R.id.cb_watchAd_2)};
        watchAdIcons = new ImageView[]{findViewById(R.id.iv_watchAd_1_comp), findViewById(R.id.iv_watchAd_2_comp)};
        layoutViews();
        bindClickListeners();
        refreshAdState();

        // Showing only while the activity is alive and the dialog is not already up avoids showing
        // it twice.
        if (!activity.isFinishing() && !isShowing()) {
            // The window stays not-focusable while it is shown and while it copies the activity's
            // system UI flags; the flag is cleared afterwards so the dialog's buttons still get
            // input.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView()
                    .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // Restore the activity's system UI flags whenever the dialog leaves fullscreen
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Acts only when the fullscreen bit has been cleared, e.g. when the
                            // system bars reappear.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                        }
                    });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Posted to the UI thread because the reward callback in onClick also calls this, and it
     * touches views and starts animators.
     */
    private void refreshAdState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int watched = GamePreferences.getWatchedAdCount();
                for (int i = 0; i < watchAdChecks.length; i++) {
                    // A slot is checked when i <= watched, so the next pending slot is checked
                    // too: with watched = 1, slots 0 and 1 are both checked.
                    watchAdChecks[i].setChecked(i <= watched);
                    // The fill animation runs only for a completed slot whose icon is still GONE,
                    // so slots already shown on an earlier refresh are not animated again.
                    if (i < watched && watchAdIcons[i].getVisibility() == View.GONE) {
                        int finalI = i;
                        new CountDownTimer(1000L, 1) {
                            @Override
                            public void onTick(long timeLeft) {
                                // Elapsed milliseconds times 10 moves the drawable level from 0 to
                                // about 10000 over one second, the full level range of an Android
                                // drawable.
                                watchAdIcons[finalI].setImageLevel((int) ((1000L - timeLeft) * 10));
                                watchAdIcons[finalI].setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFinish() {
                            }
                        }.start();
                    }
                    // The final visibility is set right away: completed slots show their icon and
                    // the rest stay hidden.
                    watchAdIcons[i].setVisibility(i < watched ? View.VISIBLE : View.GONE);
                }

                ProgressBar progressBar = findViewById(R.id.mProgressBar);
                // The target is 100 * watched / jokerLimit, so watched = 1 gives 50 and watched =
                // 2 gives 100; zero maps straight to 0. Starting from the current progress makes
                // each refresh animate only the newly added part.
                ObjectAnimator jokerProgress = ObjectAnimator.ofInt(findViewById(R.id.mProgressBar), "progress",
                        progressBar.getProgress(), watched == 0 ? 0 : (int) ((100F / (jokerLimit / (float) watched))));
                jokerProgress.setDuration(1000);
                jokerProgress.setStartDelay(500);
                jokerProgress.setInterpolator(new LinearInterpolator());
                jokerProgress.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The dialog closes only after the bar has finished filling, 1500 ms after
                        // start() counting the delay.
                        if (watched >= jokerLimit) {
                            finishWithResult();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The reward is stored when the animation starts, not when it ends: the
                        // count returns to 0 and the extra joker is set to 1. The captured watched
                        // value still drives onAnimationEnd.
                        if (watched >= jokerLimit) {
                            findViewById(R.id.btn_watchAd).setEnabled(false);
                            findViewById(R.id.btn_watchAd).setVisibility(View.INVISIBLE);
                            GamePreferences.setWatchedAdCount(0);
                            GamePreferences.setExtraJkr(1);

                        }
                    }
                });
                jokerProgress.start();
                // At the limit the button is hidden at once, so no further ad can start while the
                // bar animates.
                if (watched >= jokerLimit) {
                    findViewById(R.id.btn_watchAd).setEnabled(false);
                    findViewById(R.id.btn_watchAd).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.btn_watchAd).setEnabled(true);
                    findViewById(R.id.btn_watchAd).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_watchAd).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    /**
     * Every size comes from scale() applied to a base unit, and the other side is kept in a fixed
     * ratio; e.g. if scale(260) returned 520, the popup would be 520 high and 520 * 437 / 260 =
     * 874 wide. Integer division truncates each result.
     */
    private void layoutViews() {
        int mainW = scale(260);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmPopup).getLayoutParams();
        params.height = mainW;
        params.width = mainW * 437 / 260;

        params = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params.topMargin = scale(5);
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        params = (FrameLayout.LayoutParams) findViewById(R.id.lin_main).getLayoutParams();
        params.setMargins(scale(20), scale(45), scale(20), scale(30));

        ((TextView) findViewById(R.id.tv_desc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.tv_desc)).setTypeface(GamePreferences.getInstance().boldFont);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.lin_center).getLayoutParams();
        params1.topMargin = scale(20);
        params1.bottomMargin = scale(30);

        int frmW = scale(40);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_watchAd_1).getLayoutParams();
        params.height = frmW;
        params.width = frmW * 37 / 40;
        // Slot 1's right margin is 135/40 of its height, which places it to the left of slot 2.
        params.rightMargin = frmW * 135 / 40;
        params.bottomMargin = frmW * 2 / 40;

        int iconW = scale(19);
        params = (FrameLayout.LayoutParams) findViewById(R.id.iv_watchAd_1_comp).getLayoutParams();
        params.width = iconW;
        params.height = iconW;
        // The negative right margin lets the completion icon stick out past the slot's right edge.
        params.rightMargin = iconW * -5 / 19;

        frmW = scale(40);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_watchAd_2).getLayoutParams();
        params.height = frmW;
        params.width = frmW * 37 / 40;
        params.bottomMargin = frmW * 2 / 40;

        iconW = scale(19);
        params = (FrameLayout.LayoutParams) findViewById(R.id.iv_watchAd_2_comp).getLayoutParams();
        params.width = iconW;
        params.height = iconW;
        params.rightMargin = iconW * -5 / 19;

        int off = scale(20);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.frm_center).getLayoutParams();
        params2.height = off;
        params2.width = off * 286 / 20;

        off = scale(20);
        params = (FrameLayout.LayoutParams) findViewById(R.id.img_pg2).getLayoutParams();
        params.height = off;
        params.width = off * 2 / 20;

        iconW = scale(57);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frm_highLight).getLayoutParams();
        params.width = iconW;
        params.height = iconW;
        // The highlight frame extends past its right edge by about half its own width.
        params.rightMargin = iconW * -30 / 57;

        off = scale(43);
        params2 = (LinearLayout.LayoutParams) findViewById(R.id.btn_watchAd).getLayoutParams();
        params2.height = off;
        params2.width = off * 109 / 43;
        ((TextViewOutline) findViewById(R.id.btn_watchAd)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(16));
        ((TextViewOutline) findViewById(R.id.btn_watchAd)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btn_watchAd)).setPadding(0, 0, 0, scale(5));

        off = scale(50);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params.height = off;
        params.width = off * 49 / 50;

        // The close button is positioned by its own size through leftMargin and bottomMargin, in
        // the same scaled units.
        params.leftMargin = off * 215 / 50;
        params.bottomMargin = off * 120 / 50;
    }

    /**
     * Sends message what = 10 carrying index to the callback, if there is one. An exception from
     * sending is only printed, so the counter update and dismiss still run.
     */
    void finishWithResult() {
        try {
            Message message = new Message();
            message.obj = index;
            message.what = 10;
            if (callback != null) callback.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!activity.isFinishing()) {
            // The on-screen joker counter is refreshed only when the host is PlayingCanasta; other
            // hosts rely on the callback message.
            if (activity instanceof PlayingCanasta) {
                ((TextView) activity.findViewById(R.id.tvJokerCounter)).setText(String.valueOf(GamePreferences.getExtraJkr()));
            }
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
        if (view.getId() == R.id.btnClose) {
            if (!activity.isFinishing() && isShowing())
                dismiss();

        } else if (view.getId() == R.id.btn_watchAd) {
            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                @Override
                public void onRewarded() {
                    super.onRewarded();
                    // Reads, increments and writes the stored count, then redraws the slots, the
                    // bar and the button from the new value.
                    GamePreferences.setWatchedAdCount(GamePreferences.getWatchedAdCount() + 1);
                    refreshAdState();
                }
            });
        }
    }

}
