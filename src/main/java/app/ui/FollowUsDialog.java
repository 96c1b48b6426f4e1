/*
 * Shows a non-cancelable popup with Facebook and Instagram buttons, two animated arrows, a
 * checkbox whose state is saved through GamePreferences.setFollowUs, and a close button. The
 * constructor sizes the views, wires the checkbox and social buttons, starts the arrow animation
 * and then shows the dialog itself, so callers do not call show(). The close button gets its click
 * handler only when setCloseListener is called, which returns the dialog for chaining. Social
 * button clicks are debounced through lastClickTime; each one opens a link and then cancels the
 * dialog.
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.GamePreferences;
import utility.SoundManager;

public class FollowUsDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    /**
     * Time of the last accepted social button click, in elapsedRealtime milliseconds; starting at
     * 0 lets the first click through.
     */
    private long lastClickTime = 0;

    /**
     * setContentView must run before the helper calls, because each of them looks views up with
     * findViewById.
     */
    public FollowUsDialog(final Activity mContext) {
        super(mContext, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_follow_us);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;
        activity = mContext;
        applyLayoutSizes();
        setupListeners();
        startArrowAnimation();

        if (!activity.isFinishing() && !isShowing()) {
            // The window stays non-focusable while it is shown and its decor view copies the
            // activity's system UI flags; focus is enabled again at the end so the buttons can
            // take input.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(mContext.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // Restore the activity's system UI flags whenever the status bar comes back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit means the status bar is visible again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decorView.setSystemUiVisibility(mContext.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The arrows slide in opposite directions by scale(15) pixels, 800 ms each way, and reverse
     * forever because a repeat count of -1 is ValueAnimator.INFINITE; the set's duration and
     * interpolator apply to both animators.
     */
    private void startArrowAnimation() {
        int moveX = BaseGameActivity.scale(15);
        ObjectAnimator objAnm1 = ObjectAnimator.ofFloat((View) findViewById(R.id.img_arrow1), View.TRANSLATION_X, moveX);
        objAnm1.setRepeatCount(-1);
        objAnm1.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator objAnm2 = ObjectAnimator.ofFloat((View) findViewById(R.id.img_arrow2), View.TRANSLATION_X, -moveX);
        objAnm2.setRepeatCount(-1);
        objAnm2.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet animator = new AnimatorSet();
        animator.playTogether(objAnm1, objAnm2);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Tries the intent limited to pkg first; if that app is not installed,
     * ActivityNotFoundException triggers the same URI without a package, so any handler such as a
     * browser can open it.
     */
    private void openAppLink(String appLink, String pkg) {
        Uri uri = Uri.parse(appLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(pkg);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        dismiss();
    }

    private void openFacebookPage() {
        try {
            if (isPackageMissing("com.facebook.katana", activity)) {
                Intent intent_fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegames"));
                activity.startActivity(intent_fb);
            } else {
                Intent intent_fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + activity.getResources().getString(R.string.facebook_page_id)));
                activity.startActivity(intent_fb);
            }
        } catch (Exception ex) {
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            Intent intent_fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplegames"));
            activity.startActivity(intent_fb);
        }
    }

    private void setupListeners() {
        ((CheckBox) findViewById(R.id.CheckBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // The preference is written on every change, so unchecking stores false.
                GamePreferences.setFollowUs(isChecked);

            }
        });

        findViewById(R.id.btn_fb).setOnClickListener(this);
        findViewById(R.id.btn_insta).setOnClickListener(this);
    }

    /**
     * Every size comes from BaseGameActivity.scale applied to design units, keeping each design
     * ratio with integer math; if scale(275) returns 550, the frame becomes 550 by 550*391/275 =
     * 782 pixels.
     */
    private void applyLayoutSizes() {
        int h = BaseGameActivity.scale(275), w = h * 391 / 275;
        FrameLayout.LayoutParams frm_ly = (FrameLayout.LayoutParams) findViewById(R.id.frmFollowUs).getLayoutParams();
        frm_ly.height = h;
        frm_ly.width = w;


        w = BaseGameActivity.scale(40);
        ((FrameLayout.LayoutParams) findViewById(R.id.tvFollowUsDesc).getLayoutParams()).bottomMargin = w;

        ((TextView) findViewById(R.id.tvFollowUsDesc)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        ((TextView) findViewById(R.id.tvFollowUsDesc)).setTypeface(GamePreferences.getInstance().boldFont);

        w = BaseGameActivity.scale(40);
        ((FrameLayout.LayoutParams) findViewById(R.id.lincenter).getLayoutParams()).topMargin = w;
        w = BaseGameActivity.scale(15);
        findViewById(R.id.lincenter).setPadding(w, w, w, w);

        w = BaseGameActivity.scale(58);
        h = w;
        // With scale(58) = 116 the arrow becomes 116 high, 116*55/58 = 110 wide, with a 10 pixel
        // right margin; the three views below follow the same pattern with their own margin
        // ratios.
        LinearLayout.LayoutParams ll_ly = (LinearLayout.LayoutParams) findViewById(R.id.img_arrow1).getLayoutParams();
        ll_ly.height = h;
        ll_ly.width = h * 55 / 58;
        ll_ly.rightMargin = h * 5 / 58;

        w = BaseGameActivity.scale(58);
        h = w;
        ll_ly = (LinearLayout.LayoutParams) findViewById(R.id.btn_insta).getLayoutParams();
        ll_ly.height = h;
        ll_ly.width = h * 55 / 58;
        ll_ly.leftMargin = h * 10 / 58;

        w = BaseGameActivity.scale(58);
        h = w;
        ll_ly = (LinearLayout.LayoutParams) findViewById(R.id.btn_fb).getLayoutParams();
        ll_ly.height = h;
        ll_ly.width = h * 55 / 58;
        ll_ly.leftMargin = h * 10 / 58;

        w = BaseGameActivity.scale(58);
        h = w;
        ll_ly = (LinearLayout.LayoutParams) findViewById(R.id.img_arrow2).getLayoutParams();
        ll_ly.height = h;
        ll_ly.width = h * 55 / 58;
        ll_ly.leftMargin = h * 15 / 58;


        w = BaseGameActivity.scale(105);
        ((FrameLayout.LayoutParams) findViewById(R.id.linbottom).getLayoutParams()).topMargin = w;

        w = BaseGameActivity.scale(25);
        h = w;
        ll_ly = (LinearLayout.LayoutParams) findViewById(R.id.CheckBox).getLayoutParams();
        ll_ly.width = w;
        ll_ly.height = h;
        ll_ly.rightMargin = w * 8 / 25;

        ((TextView) findViewById(R.id.tv_txt)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((TextView) findViewById(R.id.tv_txt)).setTypeface(GamePreferences.getInstance().boldFont);

        w = BaseGameActivity.scale(50);
        h = w;
        frm_ly = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        frm_ly.width = w * 49 / 50;
        frm_ly.height = h;

        // The close button's margins are 190/50 and 110/50 of its height, so a 100 pixel button
        // sits 380 from the left and 220 from the bottom.
        frm_ly.leftMargin = w * 190 / 50;
        frm_ly.bottomMargin = w * 110 / 50;
    }

    /**
     * Returns true only when the package manager throws NameNotFoundException for appstr, and
     * false once package info is found.
     */
    public boolean isPackageMissing(String appstr, Context con) {
        PackageManager pm = con.getPackageManager();
        try {
            pm.getPackageInfo(appstr, PackageManager.GET_ACTIVITIES);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Dismisses only while the dialog is showing and the activity is not finishing, but calls
     * listener.onUpdate on every click either way; calling this again replaces the previous
     * handler.
     */
    public FollowUsDialog setCloseListener(final BaseListener listener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                listener.onUpdate();
            }
        });
        return this;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 800 ms of the last accepted one are dropped without resetting the timer:
        // after an accepted click at 10,000, a click at 10,500 is ignored and one at 10,800 is
        // accepted, since 800 is not below 800.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        SoundManager.getInstance(activity.getApplicationContext()).playSound(SoundManager.buttonClickSound);

        // Views are matched by identity against findViewById; any other view reaching here only
        // plays the click sound.
        if (view == findViewById(R.id.btn_fb)) {
            openFacebookPage();
            cancel();
        } else if (view == findViewById(R.id.btn_insta)) {
            openAppLink("https://www.instagram.com/example_games", "com.instagram.android");
            cancel();
        }
    }
}
