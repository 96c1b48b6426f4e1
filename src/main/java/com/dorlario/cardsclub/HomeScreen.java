/*
 * Runs the main menu activity of the card games app. onCreate sizes the header, footer and spinner
 * views and fills a two-row horizontal grid of game variations. It then checks the saved date to
 * decide whether the daily reward dialog or the special-offer and free-reward chain opens first.
 * Static flags such as showRewardOnResume and pendingWinAmount are read and cleared in onResume,
 * where they open win/loss, free-reward and watch-ad dialogs after an ad. The activity also
 * schedules three daily repeating alarms, starts Play Games sign-in and an in-app update check,
 * and answers codes posted to the static messageHandler. All click paths share the inherited
 * lastClickTime debounce.
 */
package com.dorlario.cardsclub;

import EvdaNex.AdCallback;
import EvdaNex.GameEventHandler;
import EvdaNex.GooglePlayGamesHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.mediationsdk.IronSource;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Random;

import app.crashlog.CrashLogger;
import solitaire.help.HowToPlayDialog;
import app.replay.tutorial.TutorialDialog;
import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.DailyRewardDialog;
import app.ui.FollowUsDialog;
import app.ui.FreeCoinPopup;
import app.ui.FreeRewardDialog;
import app.ui.HelpDialog;
import app.ui.InviteDialog;
import app.ui.MessagePopup;
import app.ui.RemoveAdsPopup;
import app.ui.RoomVariationDialog;
import app.ui.SpecialOfferPopup;
import app.ui.WinLossDialog;

import utility.AnimationHelper;
import utility.FloatingTextAnimator;
import utility.GameEventCallbacks;
import utility.GameNotification;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * Serves as the click listener for every header and footer button registered in setClickListeners,
 * so onClick dispatches on the view id.
 */
public class HomeScreen extends BaseGameActivity implements View.OnClickListener {

    /**
     * Static so other screens can set it before returning here; while it or
     * GamePreferences.isAdPending() is true, several dialog endings open showWatchAdReward, which
     * clears both once a reward is claimed.
     */
    public static boolean watchAdPending;
    public final long delayMs = 1000L;
    /**
     * Read once in onResume, which clears it together with showWinLossOnResume, so this path wins
     * when both are set.
     */
    public static boolean showRewardOnResume;
    public static boolean showWinLossOnResume;
    /**
     * Makes onResume call showAdPrompt once and then resets the flag so later resumes skip the
     * prompt.
     */
    public static boolean showAdOnResume;
    /**
     * Consumed by showPendingDialogs, which resets it before deciding whether the follow-us dialog
     * opens.
     */
    public static boolean showFollowUsOnResume;
    public static boolean levelUpPending;
    /**
     * Amount handed to WinLossDialog on resume; in the reward path a zero skips the win/loss
     * dialog, and zero or below adds the free-reward dialog after it.
     */
    public static long pendingWinAmount;
    /**
     * Static handler built in createHandler on the thread that runs onCreate; messages posted to
     * it with what codes 0, 16 or 20 reach handleMessage, and other codes are ignored.
     */
    public static Handler messageHandler = null;
    /**
     * Set by checkRatePrompt: true on the call that opened the rate dialog and reset the counter,
     * false on calls that only raised the counter.
     */
    public boolean rateDue;
    /**
     * Set by updateDailyState; when true, onCreate skips showOffersThenFreeReward because the
     * daily reward dialog chains into it after collection.
     */
    public boolean dailyRewardShown;
    public boolean newDayStarted;
    /**
     * Request code given to startUpdateFlowForResult, so the update flow's result comes back to
     * onActivityResult under this value.
     */
    private static int updateRequestCode = 100;
    RecyclerView centerRecycler;
    RoomVariationDialog roomVariationDialog;
    FreeCoinPopup freeCoinPopup;
    GooglePlayGamesHelper playHelper;
    /**
     * Kept index-aligned with variationNames: the adapter draws icons[i] and reports names[i] as
     * the clicked title, so both arrays need the same length and order (16 entries each here).
     */
    int[] variationIcons = new int[]{R.drawable.click_btn_rummy500,
            R.drawable.click_btn_speed,
            R.drawable.click_btn_canasta,
            R.drawable.click_btn_valratix,
            R.drawable.click_btn_solitaire,
            R.drawable.click_btn_pinochle,
            R.drawable.click_btn_solitaire_tripeaks,
            R.drawable.click_btn_spades,
            R.drawable.click_btn_solitaire_pyramid,
            R.drawable.click_btn_bid_whist,
            R.drawable.click_btn_hearts,
            R.drawable.click_btn_gin_rummy,
            R.drawable.click_btn_tonk,
            R.drawable.click_btn_rummy_gold,
            R.drawable.click_btn_cribbage,
            R.drawable.click_btn_chienese_poker};
    /**
     * Title for each icon at the same index; the clicked entry is passed to RoomVariationDialog as
     * its title.
     */
    String[] variationNames = new String[]{GameUtils.rummy500Title,
            GameUtils.speedTitle,
            GameUtils.canastaTitle,
            GameUtils.valratixTitle,
            GameUtils.solitaireTitle,
            GameUtils.pinochleTitle,
            GameUtils.tripeaksTitle,
            GameUtils.spadesTitle,
            GameUtils.pyramidTitle,
            GameUtils.bidWhistTitle,
            GameUtils.heartsTitle,
            GameUtils.ginRummyTitle,
            GameUtils.tonkTitle,
            GameUtils.rummyTitle,
            GameUtils.cribbageTitle,
            GameUtils.chinesePokerTitle};
    /**
     * Frame animation taken from the outer ring's background in startOuterRingAnimation; held so
     * it keeps a reference to the running drawable.
     */
    private AnimationDrawable outerRingAnimation;
    private AppUpdateManager appUpdateManager;
    private MessagePopup exitDialog;
    private WinLossDialog winLossDialog;
    private FreeRewardDialog freeRewardDialog;
    /**
     * True only while the first-run path in onCreate has scheduled EditProfile; it keeps the offer
     * chain from opening under that screen and is reset at the end of onCreate.
     */
    private boolean profileOpening = false;
    /**
     * Registered in checkAppUpdate and unregistered in onStop, so install progress is followed
     * only while the activity is started.
     */
    private final InstallStateUpdatedListener installListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (GameUtils.soundEnabled) {
                Log.d("inappupdate", "onStateUpdate: " + state.installStatus());
            }
            // When the reported status equals 11, onUpdateDownloaded tells the update manager to
            // complete the update.
            if (state.installStatus() == 11) {
                onUpdateDownloaded();
            }
        }
    };

    /**
     * Plays the Lottie JSON on the free-coin button, with its bitmaps read from the sibling images
     * folder in assets.
     */
    private void startFreeCoinAnimation() {
        AnimationHelper animationHelper = new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnFreeCoin));
        String animationFileName = "lottie/anim_free_coin/anim_free_coin.json";
        String imageFolderPath = "lottie/anim_free_coin/images";
        animationHelper.playAnimation(animationFileName, imageFolderPath);
    }

    private void startSpinnerAnimation() {
        ImageView spinner = findViewById(R.id.ivSpinner);
        spinner.setVisibility(View.VISIBLE);
        // Pivots at half the view's own width and height, so the wheel turns about its centre
        // through a full 360 degrees.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(2000);
        // Infinite repeats with a linear interpolator give a constant speed of one turn every 2000
        // ms with no easing at each restart.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(rotate);
        // The outer ring runs its own frame animation alongside the rotation.
        startOuterRingAnimation();
    }

    /**
     * Coins are not added right away: the amount is credited only when the floating-text animation
     * calls onStart, and the header is refreshed there, so the label changes in step with the
     * animation.
     */
    final void awardCoins(final long amount) {
        playSound(SoundManager.coinSound);
        FloatingTextAnimator animator = new FloatingTextAnimator(this);
        animator.showAboveView(findViewById(R.id.tvCoin), amount, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // The new total is the current coins plus amount, stored through setChips. For
                // example, 12,000 coins plus 5,000 gives 17,000.
                GamePreferences.setChips(GamePreferences.getChips() + amount);
                updateHeader();
            }
        });
    }

    /**
     * Chooses a help screen for a variation; the three solitaire-style titles open their own
     * tutorial dialogs and ignore position, while every other title opens HelpDialog with
     * titles[position].
     */
    private void openVariation(String title, int position, int type) {
        // Index-aligned with variationIcons, but some slots hold key constants instead of titles;
        // slot 9 depends on type, so position 9 with type 0 gives bidWhistKey and any other type
        // gives whistKey.
        String[] titles = new String[]{GameUtils.rummy500Key,
                GameUtils.speedTitle,
                GameUtils.canastaTitle,
                GameUtils.valratixTitle,
                GameUtils.solitaireTitle,
                GameUtils.pinochleTitle,
                GameUtils.tripeaksTitle, GameUtils.spadesTitle, GameUtils.pyramidTitle, type == 0 ? GameUtils.bidWhistKey : GameUtils.whistKey, GameUtils.heartsTitle, GameUtils.ginRummyKey, GameUtils.tonkTitle, GameUtils.rummyGoldKey, GameUtils.cribbageTitle, GameUtils.chinesePokerKey};
        if (title.equals(GameUtils.solitaireTitle)) {
            new HowToPlayDialog(this).setOnCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                }
            });
        } else if (title.equals(GameUtils.tripeaksTitle)) {
            new TutorialDialog(this).setDismissCallback(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                }
            });
        } else if (title.equals(GameUtils.pyramidTitle)) {
            new pyramid.help.HowToPlayDialog(this).setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                }
            });
        } else {
            // Reached for every other title; position indexes the 16-entry array, so it must lie
            // between 0 and 15.
            new HelpDialog(HomeScreen.this, titles[position], false).setCloseListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }
    }

    //Leaderboard
    private void openLeaderboard() {
        // Needs network first; with a signed-in account the leaderboard opens, otherwise a sign-in
        // starts, and any exception on this path also falls back to a sign-in attempt.
        try {
            if (GamePreferences.isNetworkConnected(HomeScreen.this)) {
                if (playHelper.isSignedIn())
                    playHelper.showLeaderboard(playHelper.getSignedInAccount());
                else
                    playHelper.signIn(false);
            } else
                Toast.makeText(this, getResources()
                        .getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
        } catch (Exception e1) {
            playHelper.signIn(false);
            e1.printStackTrace();
        }
    }

    /**
     * Asks Firebase Messaging for the registration token; a failed task logs a warning with its
     * exception and returns before the success log.
     */
    private void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // An unsuccessful task stops here, so the success log below runs only for
                        // a completed token request.
                        if (!task.isSuccessful()) {
                            Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        task.getResult();

                        if (GameUtils.soundEnabled)
                            Log.d("FirebaseMessaging", "onComplete: token received");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (GameUtils.soundEnabled)
                            Log.d("FirebaseMessaging", "onFailure: " + e.getMessage());
                    }
                });
    }

    /**
     * Has to run before anything that uses playHelper, such as the message handler, the
     * leaderboard or the delayed sign-in; onCreate calls it first among the setup steps.
     */
    private void initHelpers() {
        playHelper = new GooglePlayGamesHelper(this);

        // Installs a fresh GameEventHandler on the shared base-activity instance, tied to this
        // activity.
        BaseGameActivity.getInstance().gameEventHandler = new GameEventHandler(this);

        // Publishes this activity through the GameUtils singleton so code outside this class can
        // reach the current home screen.
        GameUtils.getInstance().activity = this;
        getAdController().init(getApplicationContext());
    }

    /**
     * Clears the image source so only the background frames show; the background resource must be
     * an animation drawable, or the cast on the next lines fails.
     */
    private void startOuterRingAnimation() {
        ImageView imageView = findViewById(R.id.ivSpinnerOuter);
        imageView.setImageResource(0);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundResource(R.drawable.hscreen_anim_outerring);
        outerRingAnimation = (AnimationDrawable) imageView.getBackground();
        // Makes the drawable visible without restarting it before start() begins the frame cycle.
        outerRingAnimation.setVisible(true, false);
        outerRingAnimation.start();

    }

    /**
     * Writes the debug log only while GameUtils.soundEnabled is true, the same gate used by the
     * other logs here.
     */
    private void logDebug(String tag, String message) {
        if (GameUtils.soundEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Keeps a persisted counter: each call below 5 adds one, and the call that finds 5 opens the
     * rate dialog and resets it to 0. Starting from 0, calls one to five raise it to 5 and the
     * sixth call shows the dialog. When flag Z is set, an InviteDialog opens first and the counter
     * step runs only after it closes.
     */
    private void checkRatePrompt() {
        if (GamePreferences.isFlagZ()) {
            new InviteDialog(this).setCloseListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();

                    // Runs inside the invite dialog's close callback, so the counter changes only
                    // after the user closes that dialog.
                    if (GamePreferences.getStoredIntOrInit() == 5) {
                        showRateDialog(HomeScreen.this, false);
                        GamePreferences.setStoredInt(0);
                        rateDue = true;
                    } else {
                        GamePreferences.setStoredInt(GamePreferences.getStoredIntOrInit() + 1);
                        rateDue = false;
                    }
                }
            });
        } else {
            // Same counter step as in the close callback, run at once when flag Z is off.
            if (GamePreferences.getStoredIntOrInit() == 5) {
                showRateDialog(HomeScreen.this, false);
                GamePreferences.setStoredInt(0);
                rateDue = true;
            } else {
                GamePreferences.setStoredInt(GamePreferences.getStoredIntOrInit() + 1);
                rateDue = false;
            }
        }
    }

    /**
     * Compares today with the date saveDate stored on exit or destroy to find whether a new
     * calendar day began, then drives the daily-reward streak and flags. Calendar months are
     * zero-based here, as in saveDate.
     */
    private void updateDailyState() {
        Calendar calendar = Calendar.getInstance();
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        final int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int savedDay = GamePreferences.getDate();
        int savedMonth = GamePreferences.getMonth();
        int savedYear = GamePreferences.getYear();
        // Reads the day of year from the previous launch before overwriting it, so the streak
        // checks below compare against that earlier run.
        int previous = GamePreferences.getDayOfYear();
        GamePreferences.setDayOfYear(dayOfYear);
        // Since the clause (day <= savedDay || day > savedDay) is always true, this is true for a
        // later day in the same month, any later month in the same year, or any later year.
        // Example: saved 31 January and today 1 February gives month 1 > 0 in the same year, so
        // true; the same date twice gives false.
        boolean changedDate = (day > savedDay && month == savedMonth && year == savedYear)
                || ((day <= savedDay || day > savedDay) && month > savedMonth && year == savedYear)
                || ((day <= savedDay || day > savedDay) && (month < savedMonth || month >= savedMonth) && year > savedYear);
        // On the same date, flag G still true means the reward set up earlier today was not yet
        // collected, so the dialog opens again.
        boolean isDailyRewardOpenable = !changedDate && GamePreferences.isFlagG();
        if (isDailyRewardOpenable) {
            showDailyReward();
            dailyRewardShown = true;
        } else {
            // On the day right after the previous launch, flag H is cleared if it was set.
            if (dayOfYear == previous + 1 && GamePreferences.isFlagH()) {
                GamePreferences.setFlagH(false);
            }
            // While flag H is off, flag A is cleared unless the day-of-year clause on the left
            // holds.
            if (!(dayOfYear == previous && calendar.getActualMaximum(Calendar.DAY_OF_YEAR) == previous && dayOfYear == 1) && !GamePreferences.isFlagH()) {
                GamePreferences.setFlagA(false);
            }
            // New-day branch runs only when flag D is off and the date moved forward.
            if (!GamePreferences.isFlagD() && changedDate) {
                GamePreferences.setFlagZ(true);

                // The streak counter F survives only when today follows the previous launch,
                // including the year wrap where previous equals the year's last day and today is
                // day 1. Example: previous 120 and today 122 resets F to 0.
                if (dayOfYear == previous + 1 || (calendar.getActualMaximum(Calendar.DAY_OF_YEAR) == previous && dayOfYear == 1)) {
                } else {
                    GamePreferences.setStoredF(0);
                }
                // A reward still uncollected from the last new day (flag G true) also resets the
                // streak, so skipping a collection breaks it.
                if (GamePreferences.getStoredF() != 0 && GamePreferences.isFlagG()) {
                    GamePreferences.setStoredF(0);
                }

                // Flag G marks today's reward as pending until one of the collect listeners clears
                // it, and the spinner count grows by one for each new day.
                GamePreferences.setFlagG(true);
                GamePreferences.setSpinner(GamePreferences.getSpinner() + 1);
                newDayStarted = true;
                showDailyReward();
                dailyRewardShown = true;
            } else {
                // No reward dialog this launch, so onCreate may open the offer chain instead.
                dailyRewardShown = false;
            }
        }
    }

    /**
     * Builds share text from a localized prefix and the store link for this package, then sends it
     * as plain text through ACTION_SEND.
     */
    private void shareGame() {
        String text = getResources().getString(R.string._TextShareText) +
                "http://play.google.com/store/apps/details?id=" +
                getPackageName();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cards Club");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Opens only when the app-open ad is ready, the device is online and no purchase is recorded;
     * otherwise the method does nothing.
     */
    private void showAdPrompt() {
        if (GamePreferences.getInstance().getAppOpenManager().isAdReady() && GamePreferences.isNetworkConnected(HomeScreen.this) && !GamePreferences.isPurchased()) {
            final AlertDialog dialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
                    .setTitle(getResources().getString(R.string.hsWatchAD))
                    .setCancelable(false)
                    .setMessage(getResources().getString(R.string.hsWatchadtoget))
                    .setIcon(R.drawable.ad_icon_interstitial)
                    .setPositiveButton(getResources().getString(R.string.hs_TextYES), null)
                    .setNegativeButton(getResources().getString(R.string.hs_NoThanks), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Taps within 700 ms of the last recorded click are dropped; the time
                            // is shared with the activity's other debounce checks.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
                            lastClickTime = SystemClock.elapsedRealtime();
                            playSound(SoundManager.buttonClickSound);
                            dialogInterface.dismiss();
                        }
                    }).create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface b) {
                    // The Yes button has no listener and is made unclickable, so the dialog closes
                    // through the countdown or No Thanks.
                    final Button a = ((AlertDialog) b).getButton(AlertDialog.BUTTON_POSITIVE);
                    a.setClickable(false);
                    a.setTextColor(Color.parseColor("#A3A3A3"));
                    // Reset before the countdown; onFinish requests the ad only if this flag is
                    // still false and debug mode is off.
                    GameUtils.soundMuted = false;
                    CharSequence savedText = a.getText();

                    // Runs 4000 ms with ticks about every 1000 ms; each tick writes the whole
                    // seconds left as two digits, so 2950 ms left shows " 02".
                    new CountDownTimer(4000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int seconds = (int) ((millisUntilFinished / 1000) % 60);
                            a.setText(getResources().getString(R.string.hs_AdStart) + String.format(" %02d", seconds));
                        }

                        @Override
                        public void onFinish() {
                            // If the user already dismissed with No Thanks, the dialog is no
                            // longer showing and no ad is requested.
                            if (((AlertDialog) b).isShowing()) {
                                b.dismiss();
                                if (!GameUtils.soundMuted && !GameUtils.debugMode) {
                                    GamePreferences.getInstance().getAppOpenManager().requestAd(new AdCallback() {
                                        @Override
                                        public void onRewarded() {
                                            super.onRewarded();
                                            // awardCoins plays a sound and animates views, so the
                                            // 5000-coin reward is posted to the UI thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    awardCoins(5000);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }.start();
                }
            });
            // The window is not focusable while it is shown so the activity's system UI visibility
            // can be copied onto the dialog's decor view; the flag is then cleared so the dialog
            // can take input.
            if (!isFinishing() && !dialog.isShowing()) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.show();
                dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.in_updownanim, 0);
            }
        }
    }

    /**
     * Opens the daily reward dialog with the current streak count F. Both collect listeners
     * refresh the header, credit coins, clear flag G, set the bonus flag, add one to F and
     * continue with the offer chain; the double listener credits twice the amount, so 2000 becomes
     * 4000.
     */
    private void showDailyReward() {
        new DailyRewardDialog(this, GamePreferences.getStoredF())
                .setCollectListener(new DailyRewardDialog.RewardCollectListener() {
                    @Override
                    public void onRewardCollected(long coins) {
                        updateHeader();
                        awardCoins(coins);
                        GamePreferences.setFlagG(false);
                        GamePreferences.setBonut(true);
                        GamePreferences.setStoredF(GamePreferences.getStoredF() + 1);
                        showOffersThenFreeReward();
                    }
                })
                .setCollectDoubleListener(new DailyRewardDialog.RewardCollectListener() {
                    @Override
                    public void onRewardCollected(long rewardAmount) {
                        updateHeader();
                        awardCoins(rewardAmount * 2);
                        GamePreferences.setFlagG(false);
                        GamePreferences.setBonut(true);
                        GamePreferences.setStoredF(GamePreferences.getStoredF() + 1);
                        showOffersThenFreeReward();
                    }
                });
    }

    /**
     * Records the rating as done before launching, then tries the store app URI and falls back to
     * the web store page when no activity handles it.
     */
    private void openStoreRating() {
        GamePreferences.setIntSetIsRated(true);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Created on the thread running onCreate, so messages are handled there. Code 0 reloads the
     * profile views, 16 submits a score through playHelper, and 20 opens the watch-ad reward when
     * one is pending or else runs the rate-prompt counter.
     */
    @SuppressLint("HandlerLeak")
    private void createHandler() {
        messageHandler = new Handler() {
            @SuppressLint("WrongViewCast")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        loadProfile((MyImageView) findViewById(R.id.ivUserProfile), (TextView) findViewById(R.id.tvUserName));
                        break;
                    case 16:
                        playHelper.submitScore();
                        break;
                    case 20:
                        if (watchAdPending || GamePreferences.isAdPending()) {
                            showWatchAdReward();
                        } else {
                            checkRatePrompt();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Shows the rate prompt only when the activity has an intent. Rate Now records the rating and
     * opens the store page with the same web fallback as openStoreRating; pBoolean true also
     * finishes the activity, and both shown callers pass false.
     */
    private void showRateDialog(final HomeScreen pActivity, final boolean pBoolean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(pActivity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setMessage(pActivity.getResources().getString(R.string.hs_TextRATEGame))
                .setCancelable(false)
                .setNegativeButton(pActivity.getResources().getString(R.string.hs_TextLater), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        playSound(SoundManager.buttonClickSound);
                        if (dialog != null) dialog.dismiss();
                    }
                })
                .setPositiveButton(pActivity.getResources().getString(R.string.hs_TextRateNow),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                playSound(SoundManager.buttonClickSound);
                                GamePreferences.setIntSetIsRated(true);
                                try {
                                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("market://details?id=" + pActivity.getPackageName()));
                                    pActivity.startActivity(myIntent);
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                                            .parse("http://play.google.com/store/apps/details?id=" + pActivity.getPackageName()));
                                    pActivity.startActivity(i);
                                }
                                if (dialog != null) dialog.dismiss();
                                if (pBoolean) {
                                    pActivity.finish();
                                    pActivity.overridePendingTransition(0,
                                            R.anim.intoright);
                                }
                            }
                        });
        builder.setIcon(R.drawable.iv_star);
        AlertDialog alert = builder.create();
        alert.setTitle(pActivity.getResources().getString(R.string.hs_TextRATE));
        if (getIntent() != null)
            alert.show();
    }

    /**
     * Routes all ten header, footer and spinner buttons to this activity's onClick.
     */
    private void setClickListeners() {
        findViewById(R.id.btnRate).setOnClickListener(this);
        findViewById(R.id.btnLeaderBoard).setOnClickListener(this);
        findViewById(R.id.btnInvite).setOnClickListener(this);
        findViewById(R.id.btnSetting).setOnClickListener(this);
        findViewById(R.id.btnUserProfile).setOnClickListener(this);
        findViewById(R.id.btnCoinStore).setOnClickListener(this);
        findViewById(R.id.btnFreeCoin).setOnClickListener(this);
        findViewById(R.id.ivSpinner).setOnClickListener(this);
        findViewById(R.id.btnShareGame).setOnClickListener(this);
        findViewById(R.id.btnSpecialOffer).setOnClickListener(this);
    }

    /**
     * Level is stored as a fraction: the integer part is the label and the fractional part times
     * 100 is the bar progress, so level 7.5 shows "Lv. 7" and progress 50.
     */
    private void updateHeader() {
        ((TextView) findViewById(R.id.tvLevel)).setText("Lv. " + (int) GamePreferences.getLevel());
        ((TextView) findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), true));
        ((TextView) findViewById(R.id.tvUserName)).setText(GamePreferences.getPlayerName());
        int integerPart = (int) Math.floor(GamePreferences.getLevel());
        ((ProgressBar) findViewById(R.id.progressLevel)).setProgress((int) ((GamePreferences.getLevel() - integerPart) * 100));
    }

    /**
     * Lays out variations in two rows scrolling sideways. A tap is ignored while a room-variation,
     * win/loss or free-reward dialog is showing; otherwise a RoomVariationDialog opens, and its
     * help message is forwarded to openVariation as title, position and type.
     */
    private void setupVariations() {
        centerRecycler = findViewById(R.id.recycleCenter);
        centerRecycler.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        centerRecycler.setAdapter(new VariationAdapter(variationIcons, variationNames, new OnVariationClickListener() {
            @Override
            public void onVariationClick(View view, int pos, String title) {
                // Wrapped in a try because roomVariationDialog is null until the first tap, and
                // calling isShowing on it would throw.
                try {
                    logDebug("TAG", "popup_room_variation: " + roomVariationDialog + "SHOW: " + roomVariationDialog.isShowing());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (roomVariationDialog != null && roomVariationDialog.isShowing()) {
                    return;
                }
                if (winLossDialog != null && winLossDialog.isShowing()) {
                    return;
                }
                if (freeRewardDialog != null && freeRewardDialog.isShowing()) {
                    return;
                }
                roomVariationDialog = new RoomVariationDialog(HomeScreen.this, title, pos).setHelpListener(new BaseListener() {
                    @Override
                    public void onMessage(String action, int param1, int param2) {
                        super.onMessage(action, param1, param2);
                        openVariation(action, param1, param2);
                    }
                });
            }
        }));
    }

    /**
     * Each size is scaleDp of a base value, and the related width or margin keeps the design ratio
     * with integer division. Example: if scaleDp(44) returns 88, the profile background becomes 88
     * by 222 with a 20 px left margin. The params are changed in place before the first layout
     * pass, so they take effect when the views are first measured.
     */
    private void layoutViews() {
        // Header
        int headerHeight = scaleDp(50);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) findViewById(R.id.ivHeader).getLayoutParams();
        headerParams.height = headerHeight;
        // Side margins are 20/50 of the header height, so a 100 px header gets 40 px on each side.
        headerParams.leftMargin = headerParams.rightMargin = headerHeight * 20 / 50;

        int linHeaderHeight = scaleDp(50);
        LinearLayout.LayoutParams linHeaderParams = (LinearLayout.LayoutParams) findViewById(R.id.linHeader).getLayoutParams();
        linHeaderParams.height = linHeaderHeight;
        linHeaderParams.leftMargin = linHeaderParams.rightMargin = linHeaderHeight * 20 / 50;

        int profileBgHeight = scaleDp(44);
        LinearLayout.LayoutParams profileBgParams = (LinearLayout.LayoutParams) findViewById(R.id.linProfileBg).getLayoutParams();
        profileBgParams.height = profileBgHeight;
        profileBgParams.width = profileBgHeight * 111 / 44;
        profileBgParams.leftMargin = profileBgHeight * 10 / 44;

        int avatarSize = scaleDp(40);
        ConstraintLayout.LayoutParams avatarParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivUserProfile).getLayoutParams();
        avatarParams.width = avatarSize;
        avatarParams.height = avatarSize;
        // Stroke-only oval drawn behind the avatar, giving it a ring of fixed colour whose width
        // is scaleDp(2).
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.parseColor("#EBAA03"));
        circle.getPaint().setStrokeWidth(scaleDp(2));
        circle.getPaint().setStyle(Paint.Style.STROKE);
        ((MyImageView) findViewById(R.id.ivUserProfile)).setBackground(circle);

        int nameFrameHeight = scaleDp(12);
        ConstraintLayout.LayoutParams nameFrameParams = (ConstraintLayout.LayoutParams) findViewById(R.id.frmUserName).getLayoutParams();
        nameFrameParams.height = nameFrameHeight;
        nameFrameParams.width = nameFrameHeight * 67 / 12;

        ((TextView) findViewById(R.id.tvUserName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
        ((TextView) findViewById(R.id.tvUserName)).setTypeface(GamePreferences.getInstance().boldFont);

        int levelHeight = scaleDp(12);
        ConstraintLayout.LayoutParams levelParams = (ConstraintLayout.LayoutParams) findViewById(R.id.tvLevel).getLayoutParams();
        levelParams.height = levelHeight;
        ((TextView) findViewById(R.id.tvLevel)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
        ((TextView) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().boldFont);

        int progressHeight = scaleDp(7);
        ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) findViewById(R.id.progressLevel).getLayoutParams();
        progressParams.height = progressHeight;
        progressParams.width = progressHeight * 40 / 7;

        int storeHeight = scaleDp(38);
        LinearLayout.LayoutParams storeParams = (LinearLayout.LayoutParams) findViewById(R.id.btnCoinStore).getLayoutParams();
        storeParams.height = storeHeight;
        storeParams.width = storeHeight * 147 / 38;

        ((TextView) findViewById(R.id.tvCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextView) findViewById(R.id.tvCoin)).setTypeface(GamePreferences.getInstance().boldFont);

        int headerButtonHeight = scaleDp(43);
        LinearLayout.LayoutParams headerButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.linHeaderButton).getLayoutParams();
        headerButtonParams.height = headerButtonHeight;
        headerButtonParams.width = headerButtonHeight * 230 / 43;
        headerButtonParams.rightMargin = headerButtonHeight * 10 / 43;

        ((LinearLayout.LayoutParams) findViewById(R.id.btnShareGame).getLayoutParams()).rightMargin = scaleDp(10);
        ((FrameLayout.LayoutParams) findViewById(R.id.tvShareGame).getLayoutParams()).bottomMargin = scaleDp(4);
        ((TextView) findViewById(R.id.tvShareGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
        ((TextView) findViewById(R.id.tvShareGame)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnRate).getLayoutParams()).rightMargin = scaleDp(10);
        ((FrameLayout.LayoutParams) findViewById(R.id.tvRate).getLayoutParams()).bottomMargin = scaleDp(4);
        ((TextView) findViewById(R.id.tvRate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
        ((TextView) findViewById(R.id.tvRate)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnInvite).getLayoutParams()).rightMargin = scaleDp(10);
        ((FrameLayout.LayoutParams) findViewById(R.id.tvInvite).getLayoutParams()).bottomMargin = scaleDp(4);
        ((TextView) findViewById(R.id.tvInvite)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
        ((TextView) findViewById(R.id.tvInvite)).setTypeface(GamePreferences.getInstance().boldFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.tvSetting).getLayoutParams()).bottomMargin = scaleDp(4);
        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.recycleCenter).getLayoutParams()).topMargin = BaseGameActivity.scaleDp(10);

        // Footer
        int footerHeight = scaleDp(70);
        ((LinearLayout.LayoutParams) findViewById(R.id.linFooter).getLayoutParams()).height = footerHeight;

        int freeCoinSize = scaleDp(70);
        FrameLayout.LayoutParams freeCoinParams = (FrameLayout.LayoutParams) findViewById(R.id.btnFreeCoin).getLayoutParams();
        freeCoinParams.height = freeCoinSize;
        freeCoinParams.width = freeCoinSize * 64 / 70;

        int footerCenterHeight = scaleDp(70);
        LinearLayout.LayoutParams footerCenterParams = (LinearLayout.LayoutParams) findViewById(R.id.frmFooterCenter).getLayoutParams();
        footerCenterParams.height = footerCenterHeight;
        footerCenterParams.width = footerCenterHeight * 400 / 70;

        ((FrameLayout.LayoutParams) findViewById(R.id.ivFooterBg).getLayoutParams()).height = scaleDp(22);

        int footerButtonHeight = scaleDp(35);
        FrameLayout.LayoutParams footerButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.linFooterButton).getLayoutParams();
        footerButtonParams.height = footerButtonHeight;
        footerButtonParams.bottomMargin = footerButtonHeight * 12 / 35;

        int leaderFrameWidth = scaleDp(127);
        LinearLayout.LayoutParams leaderFrameParams = (LinearLayout.LayoutParams) findViewById(R.id.frmLeaderBoard).getLayoutParams();
        leaderFrameParams.width = leaderFrameWidth;
        leaderFrameParams.rightMargin = leaderFrameWidth * 12 / 127;

        int leaderButtonHeight = scaleDp(33);
        FrameLayout.LayoutParams leaderButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.btnLeaderBoard).getLayoutParams();
        leaderButtonParams.height = leaderButtonHeight;
        leaderButtonParams.width = leaderButtonHeight * 127 / 33;

        int leaderIconSize = scaleDp(20);
        LinearLayout.LayoutParams leaderIconParams = (LinearLayout.LayoutParams) findViewById(R.id.ivLeaderBoard).getLayoutParams();
        leaderIconParams.width = leaderIconSize;
        leaderIconParams.height = leaderIconSize;
        leaderIconParams.bottomMargin = leaderIconParams.rightMargin = leaderIconSize * 3 / 20;

        ((TextViewOutline) findViewById(R.id.tvLeaderBoard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextViewOutline) findViewById(R.id.tvLeaderBoard)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.tvLeaderBoard)).setPadding(0, 0, 0, scaleDp(5));

        int offerFrameWidth = scaleDp(127);
        LinearLayout.LayoutParams offerFrameParams = (LinearLayout.LayoutParams) findViewById(R.id.frmSpecialOffer).getLayoutParams();
        offerFrameParams.width = offerFrameWidth;
        offerFrameParams.leftMargin = offerFrameWidth * 12 / 127;

        int offerButtonHeight = scaleDp(33);
        FrameLayout.LayoutParams offerButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.btnSpecialOffer).getLayoutParams();
        offerButtonParams.height = offerButtonHeight;
        offerButtonParams.width = offerButtonHeight * 127 / 33;

        int offerIconSize = scaleDp(20);
        LinearLayout.LayoutParams offerIconParams = (LinearLayout.LayoutParams) findViewById(R.id.ivSpecialOffer).getLayoutParams();
        offerIconParams.width = offerIconSize;
        offerIconParams.height = offerIconSize;
        offerIconParams.bottomMargin = offerIconParams.rightMargin = offerIconSize * 3 / 20;

        ((TextViewOutline) findViewById(R.id.tvSpecialOffer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextViewOutline) findViewById(R.id.tvSpecialOffer)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.tvSpecialOffer)).setPadding(0, 0, 0, scaleDp(5));

        // Spinner
        int spinnerSize = scaleDp(70);
        FrameLayout.LayoutParams spinnerParams = (FrameLayout.LayoutParams) findViewById(R.id.ivSpinner).getLayoutParams();
        spinnerParams.width = spinnerSize;
        spinnerParams.height = spinnerSize;
        // The negative bottom margin lets the wheel hang below its frame by 17/70 of its size, so
        // a 140 px wheel sits 34 px lower.
        spinnerParams.bottomMargin = spinnerSize * -17 / 70;

        int spinnerBtnSize = scaleDp(21);
        FrameLayout.LayoutParams spinnerBtnParams = (FrameLayout.LayoutParams) findViewById(R.id.ivSpinnerBtn).getLayoutParams();
        spinnerBtnParams.height = spinnerBtnSize;
        spinnerBtnParams.width = spinnerBtnSize * 21 / 21;
        spinnerBtnParams.bottomMargin = spinnerBtnSize * 8 / 21;

        int outerSize = scaleDp(74);
        FrameLayout.LayoutParams outerParams = (FrameLayout.LayoutParams) findViewById(R.id.ivSpinnerOuter).getLayoutParams();
        outerParams.width = outerSize;
        outerParams.height = outerSize;
        // The outer ring drops by 20/74 of its size, close to the wheel's offset, so both stay
        // near the same centre.
        outerParams.bottomMargin = outerSize * -20 / 74;

        int pinSize = scaleDp(12);
        FrameLayout.LayoutParams pinParams = (FrameLayout.LayoutParams) findViewById(R.id.ivSpinnerPin).getLayoutParams();
        pinParams.height = pinSize;
        pinParams.width = pinSize * 9 / 12;
        // The pin sits above the wheel at 45/12 of its own height, so a 24 px pin is raised by 90
        // px.
        pinParams.bottomMargin = pinSize * 45 / 12;

        // Fills the avatar and name once layout values are set; message code 0 repeats this later.
        loadProfile((MyImageView) findViewById(R.id.ivUserProfile), (TextView) findViewById(R.id.tvUserName));
    }

    /**
     * Starts the given activity with one boolean extra under paramKey; the coin store is opened
     * this way with "showads" set to true.
     */
    public void openActivity(Class<?> clazz, String paramKey, boolean paramValue) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent.putExtra(paramKey, paramValue));
    }

    /**
     * The follow-us path wins over the watch-ad reward: when its flag is set and the user has not
     * followed, the reward opens after that dialog closes; when the flag is set but the user
     * already followed, no reward opens on this call.
     */
    void showPendingDialogs() {
        if (showFollowUsOnResume) {
            showFollowUsOnResume = false;
            if (!GamePreferences.isFollowUs()) {
                new FollowUsDialog(this).setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (watchAdPending || GamePreferences.isAdPending()) {
                            showWatchAdReward();
                        }
                    }
                });
            }
        } else if (watchAdPending || GamePreferences.isAdPending()) {
            showWatchAdReward();
        }
    }

    /**
     * Decodes the drawable to a bitmap, compresses it as JPEG at quality 100 and returns Base64
     * text with default flags.
     */
    String encodeResourceBase64(int resId) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(getResources(), resId).compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), 0);
    }

    /**
     * On Android 13 and later, returns true only if notification permission is already granted;
     * otherwise it asks with request code 1 and returns false before the user answers. Older
     * versions always return true.
     */
    public boolean requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Looks up the default avatar drawable by name, stores it as Base64 and records its key so the
     * profile falls back to it.
     */
    void setDefaultAvatar() {
        GamePreferences.setProfilePicture(encodeResourceBase64(getResources().getIdentifier("iv_default_user", "drawable", getPackageName())), true);
        GamePreferences.setAvatarKey("iv_default_user");
    }

    /**
     * Request code 200 with RESULT_OK opens the free-coins offer; codes 1000 and 1004 go to
     * playHelper, and any exception there shows a leaderboard error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                offerFreeCoinsAd();
            }
        } else if (requestCode == 1000 || requestCode == 1004) {
            try {
                playHelper.onActivityResult(data, requestCode);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.hsLeaderBoardException), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * super is never called, so Back never closes the screen by itself; it replaces any open exit
     * popup with a new one.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = new MessagePopup(this)
                .setTitle("Exit")
                .setMessageRes(R.string.ConfimationToCloseHomescreen)
                .setOkButton("keep playing", null)
                .setCancelButton("yes", new GameEventCallbacks() {
                    // Confirming exit stores today's date for the next day check, releases the
                    // manager from getManager, and closes every activity in the task.
                    @Override
                    public void onStart() {
                        super.onStart();
                        saveDate();
                        getManager(HomeScreen.this).release();
                        finishAffinity();
                        overridePendingTransition(0, R.anim.intoright);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Taps within 1000 ms of the last recorded click are ignored, and the time is shared with
        // the variation grid and the dialogs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (view.getId() == R.id.btnRate) {
            if (GamePreferences.isNetworkConnected(HomeScreen.this)) {
                openStoreRating();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.btnLeaderBoard) {
            openLeaderboard();
        } else if (view.getId() == R.id.btnInvite) {
            new InviteDialog(this).setCloseListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        } else if (view.getId() == R.id.btnSetting) {
            startActivity(new Intent(HomeScreen.this, HomeScreenSetting.class));
            overridePendingTransition(R.anim.in_updownanim, 0);
        } else if (view.getId() == R.id.btnUserProfile) {
            startActivity(new Intent(HomeScreen.this, UserProfile.class));
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (view.getId() == R.id.btnCoinStore) {
            openActivity(CoinMarket.class, "showads", true);
        } else if (view.getId() == R.id.btnFreeCoin) {
            // The free-coin popup needs connectivity; offline taps only show the connectivity
            // toast.
            if (!isConnected()) {
                Toast.makeText(this, getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
                return;
            }
            // Prevents a second free-coin popup while one is showing; closing it refreshes the
            // header.
            if (freeCoinPopup != null && freeCoinPopup.isShowing()) return;

            freeCoinPopup = new FreeCoinPopup(HomeScreen.this).setDismissCallback(new BaseListener() {
                @Override
                public void onUpdate() {
                    updateHeader();
                }
            });
        } else if (view.getId() == R.id.ivSpinner) {
            Intent intent1 = new Intent(HomeScreen.this, SpinnerActivity.class);
            // Opens the spinner with the daily bonus flag false, so the wheel is reached from the
            // button rather than the daily flow.
            intent1.putExtra("isOpenDailyBonus", false);
            startActivity(intent1);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        } else if (view.getId() == R.id.btnShareGame) {
            shareGame();
        } else if (view.getId() == R.id.btnSpecialOffer) {
            new SpecialOfferPopup(this).setCloseAction(new BaseListener() {
                @Override
                public void onUpdate() {
                    // Calls onResume directly so the header refreshes and any pending resume flags
                    // are processed after the offer closes.
                    onResume();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme styles are applied before super.onCreate so the window and views take them when
        // they are created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        // When the base activity signals that setup should be skipped, no layout or listeners are
        // created here.
        if (shouldSkipSetup()) return;
        setContentView(R.layout.activity_homescreen);

        // One-time migration for a saved version below 18: version 1 opens EditProfile after 300
        // ms, the avatar is converted and the speed reset, and saving 18 keeps this from running
        // again.
        if (18 > GamePreferences.getSavedVersion()) {
            if (GamePreferences.getSavedVersion() == 1) {
                profileOpening = true;
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed start is dropped if the activity began finishing during the
                        // 300 ms wait.
                        if (isFinishing()) {
                            return;
                        }
                        startActivity(new Intent(HomeScreen.this, EditProfile.class));
                        overridePendingTransition(R.anim.in_updownanim, 0);
                    }
                }, 300);
            }
            GamePreferences.setSavedVersion(18);
            prepareAvatar();
            GamePreferences.setSpeed(GameUtils.ratioMid);
        }

        new CrashLogger();
        // The background music is made with the home screen; each resume below plays it when music is on.
        getSoundManager().initBgMusic(this);

        // Order matters: helpers and views come before the handler and animations, and the grid
        // and click listeners are set before any dialog can open.
        initHelpers();
        layoutViews();
        createHandler();
        startSpinnerAnimation();
        startFreeCoinAnimation();
        setupVariations();
        setClickListeners();

        scheduleNotifications();
        fetchFcmToken();
        requestNotificationPermission();

        // The daily check must run before this test, because it sets dailyRewardShown, which
        // decides whether the offer chain opens now.
        updateDailyState();
        if (!dailyRewardShown && !profileOpening) {
            showOffersThenFreeReward();
        }
        // Cleared after use so only this onCreate is affected by the delayed profile screen.
        profileOpening = false;

        // Silent sign-in starts 200 ms later and only when the device is online at creation.
        if (GamePreferences.isNetworkConnected(HomeScreen.this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playHelper.signIn(true);
                }
            }, 200);
        }

        checkAppUpdate();
    }

    /**
     * Saving the date here gives the next updateDailyState a date to compare against.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveDate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ad mediation and the background music pause with the activity; onResume resumes both.
        IronSource.onPause(this);
        getSoundManager().pauseBgMusic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same skip check as onCreate, so a skipped setup never reaches the views below.
        if (shouldSkipSetup()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // An open room-variation dialog refreshes its coin value, since coins may have changed on
        // another screen.
        if (roomVariationDialog != null) {
            roomVariationDialog.refreshCoinValue();
        }
        updateHeader();
        getSoundManager().resumeBgMusic();

        getAdController().resume();
        IronSource.onResume(this);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        if (GameUtils.soundEnabled)
            Log.d("HOME_SCREEN", "onResume: " + showAdOnResume);
        if (showAdOnResume) {
            // Resetting the click time drops taps in the next second, so a tap made while
            // returning does not land on the new dialog.
            lastClickTime = SystemClock.elapsedRealtime();
            showAdOnResume = false;
            showAdPrompt();
        }
        if (showRewardOnResume) {
            lastClickTime = SystemClock.elapsedRealtime();
            showWinLossOnResume = false;
            showRewardOnResume = false;
            // After the ad, and possibly the remove-ads popup, a nonzero amount opens the win/loss
            // dialog; a free-reward dialog follows only for zero or below. Example: 2500 shows
            // only the win/loss dialog, -500 shows it and then the free reward, and 0 goes
            // straight to the free reward.
            showAdThen(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (pendingWinAmount != 0) {
                        winLossDialog = new WinLossDialog(HomeScreen.this, pendingWinAmount, false)
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        if (pendingWinAmount <= 0) {
                                            lastClickTime = SystemClock.elapsedRealtime();
                                            freeRewardDialog = new FreeRewardDialog(HomeScreen.this, 10000)
                                                    .setCloseListener(new GameEventCallbacks() {
                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                            showPendingDialogs();
                                                        }
                                                    }).setWatchAdListener(new GameEventCallbacks() {
                                                        @Override
                                                        public void onStart() {
                                                            super.onStart();
                                                            // The watch-ad path credits 10,000 coins before
                                                            // checking for the follow-us or watch-ad reward
                                                            // dialogs.
                                                            awardCoins(10000);
                                                            showPendingDialogs();
                                                        }
                                                    });
                                        }
                                    }
                                })
                                .setFreeCoinListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        freeCoinPopup = new FreeCoinPopup(HomeScreen.this).setDismissCallback(new BaseListener() {
                                            @Override
                                            public void onUpdate() {
                                                updateHeader();
                                            }
                                        });
                                    }
                                })
                                .setStoreListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        lastClickTime = SystemClock.elapsedRealtime();
                                        openActivity(CoinMarket.class, "showads", true);
                                    }
                                });
                    } else if (pendingWinAmount <= 0) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        freeRewardDialog = new FreeRewardDialog(HomeScreen.this, 10000)
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        showPendingDialogs();
                                    }
                                }).setWatchAdListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        awardCoins(10000);
                                        showPendingDialogs();
                                    }
                                });
                    }
                }
            });
        } else if (showWinLossOnResume) {
            lastClickTime = SystemClock.elapsedRealtime();
            showWinLossOnResume = false;
            showRewardOnResume = false;
            showAdThen(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    winLossDialog = new WinLossDialog(HomeScreen.this, pendingWinAmount, true)
                            .setCloseListener(new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    freeRewardDialog = new FreeRewardDialog(HomeScreen.this, 10000)
                                            .setCloseListener(new GameEventCallbacks() {
                                                @Override
                                                public void onStart() {
                                                    super.onStart();
                                                    showPendingDialogs();
                                                }
                                            }).setWatchAdListener(new GameEventCallbacks() {
                                                @Override
                                                public void onStart() {
                                                    super.onStart();
                                                    awardCoins(10000);
                                                    showPendingDialogs();
                                                }
                                            });
                                }
                            })
                            .setFreeCoinListener(new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    freeCoinPopup = new FreeCoinPopup(HomeScreen.this).setDismissCallback(new BaseListener() {
                                        @Override
                                        public void onUpdate() {
                                            updateHeader();
                                        }
                                    });
                                }
                            })
                            .setStoreListener(new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    lastClickTime = SystemClock.elapsedRealtime();
                                    openActivity(CoinMarket.class, "showads", true);
                                }
                            });
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the slide transition each time the screen becomes visible, including on return
        // from other activities.
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the ad controller and drops the install listener; a later checkAppUpdate registers
        // it again.
        getAdController().stop();
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installListener);
        }
    }

    /**
     * Sets three daily repeating alarms that fire the GameNotification broadcast. Request codes 0,
     * 1 and 2 keep the PendingIntents apart, so each call replaces the same three alarms instead
     * of adding more. Calendar.HOUR is the 12-hour field, and AM_PM set to PM fixes the afternoon
     * or evening time.
     */
    void scheduleNotifications() {
        // notification scheduler
        Intent notifyIntent = new Intent(HomeScreen.this, GameNotification.class);

        // From Android 12 on, PendingIntents need a mutability flag, so immutable is paired with
        // update-current; older versions pass no flags.
        int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : 0;
        PendingIntent pIntent = PendingIntent.getBroadcast(HomeScreen.this, 0, notifyIntent, flags);
        AlarmManager alarmManager = (AlarmManager) HomeScreen.this.getSystemService(Context.ALARM_SERVICE);

        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();

        firingCal.set(Calendar.HOUR, 9); // At 9 PM
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.AM_PM, Calendar.PM);
        long intendedTime = firingCal.getTimeInMillis();

        // A time already past today starts tomorrow instead; at 22:30 the 21:00 alarm first fires
        // at 21:00 the next day.
        if (intendedTime >= currentCal.getTimeInMillis()) {
            // set from today
            if (alarmManager != null) {
                // RTC uses wall-clock time and does not wake the device; the interval is
                // 86,400,000 ms, one day.
                alarmManager.setRepeating(AlarmManager.RTC, intendedTime, 24 * 60 * 60 * 1000, pIntent);
            }

        } else {
            // set from next day
            firingCal.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime = firingCal.getTimeInMillis();
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC, intendedTime, 24 * 60 * 60 * 1000, pIntent);
            }
        }

        // for second notification scheduler
        Intent notifyIntent1 = new Intent(HomeScreen.this, GameNotification.class);

        int flags1 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : 0;
        PendingIntent pIntent1 = PendingIntent.getBroadcast(HomeScreen.this, 1, notifyIntent1, flags1);
        AlarmManager alarmManager1 = (AlarmManager) HomeScreen.this.getSystemService(Context.ALARM_SERVICE);

        Calendar firingCal1 = Calendar.getInstance();
        Calendar currentCal1 = Calendar.getInstance();

        firingCal1.set(Calendar.HOUR, 4); // At 4 PM
        firingCal1.set(Calendar.MINUTE, 0); // Particular minute
        firingCal1.set(Calendar.SECOND, 0); // particular second
        firingCal1.set(Calendar.AM_PM, Calendar.PM);
        long intendedTime1 = firingCal1.getTimeInMillis();

        if (intendedTime1 >= currentCal1.getTimeInMillis()) {
            // set from today
            if (alarmManager1 != null) {
                alarmManager1.setRepeating(AlarmManager.RTC, intendedTime1, 24 * 60 * 60 * 1000, pIntent1);
            }

        } else {
            // set from next day
            firingCal1.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime = firingCal1.getTimeInMillis();
            if (alarmManager1 != null) {
                alarmManager1.setRepeating(AlarmManager.RTC, intendedTime, 24 * 60 * 60 * 1000, pIntent1);
            }
        }

        // for third notification scheduler
        Intent notifyIntent2 = new Intent(HomeScreen.this, GameNotification.class);
        // Only the third alarm carries the "rc" extra, letting the receiver tell it apart.
        notifyIntent2.putExtra("rc", 2);

        int flags2 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ? (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE) : 0;
        PendingIntent pIntent2 = PendingIntent.getBroadcast(HomeScreen.this, 2, notifyIntent2, flags2);
        AlarmManager alarmManager2 = (AlarmManager) HomeScreen.this.getSystemService(Context.ALARM_SERVICE);

        Calendar firingCal2 = Calendar.getInstance();
        Calendar currentCal2 = Calendar.getInstance();

        firingCal2.set(Calendar.HOUR, 12); // 12 in the PM half, which rolls over to midnight
        firingCal2.set(Calendar.MINUTE, 0); // Particular minute
        firingCal2.set(Calendar.SECOND, 0); // particular second
        firingCal2.set(Calendar.AM_PM, Calendar.PM);
        long intendedTime2 = firingCal2.getTimeInMillis();

        if (intendedTime2 >= currentCal2.getTimeInMillis()) {
            // set from today
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC, intendedTime2, 24 * 60 * 60 * 1000, pIntent2);
            }

        } else {
            // set from next day
            firingCal2.add(Calendar.DAY_OF_MONTH, 1);
            intendedTime2 = firingCal2.getTimeInMillis();
            if (alarmManager2 != null) {
                alarmManager2.setRepeating(AlarmManager.RTC, intendedTime2, 24 * 60 * 60 * 1000, pIntent2);
            }
        }
    }

    /**
     * A stored picture that is not a URL and is at least 1000 characters is taken as Base64
     * already; it is checked by decoding. Anything else is read as a file path, scaled to 100 by
     * 100, saved as PNG and stored as Base64. Any exception, such as a failed decode, resets to
     * the default avatar.
     */
    void prepareAvatar() {
        try {
            if (!URLUtil.isValidUrl(GamePreferences.getProfilePicture()) && GamePreferences.getProfilePicture().length() >= 1000) {
                byte[] decodedString = Base64.decode(GamePreferences.getProfilePicture(), Base64.DEFAULT);
                if (decodedString == null || decodedString.length == 0) {
                    setDefaultAvatar();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(GamePreferences.getProfilePicture(), options);
                // Scaling fixes the stored avatar at 100 by 100 pixels whatever the source size.
                bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] byteArrayImage = baos.toByteArray();
                GamePreferences.setProfilePicture(Base64.encodeToString(byteArrayImage, 0), false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            setDefaultAvatar();
        }
    }

    /**
     * The avatar view loads the stored picture string, and the name label gets the saved player
     * name.
     */
    public void loadProfile(MyImageView ivUserProfile, TextView txtUsername) {
        ivUserProfile.loadImage(GamePreferences.getProfilePicture(), HomeScreen.this);
        txtUsername.setText(GamePreferences.getPlayerName());
    }

    /**
     * Saves day of month, zero-based month and year, the three values updateDailyState compares on
     * the next launch.
     */
    public void saveDate() {
        Calendar calendar = Calendar.getInstance();
        GamePreferences.setDate(calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(calendar.get(Calendar.MONTH));
        GamePreferences.setYear(calendar.get(Calendar.YEAR));
    }

    /**
     * Shows the app-open ad, then on the UI thread continues with the callback. If the ad started,
     * Random.nextInt(3) returns 0 about one time in three and a remove-ads popup opens first,
     * running the callback when it closes; a null callback is skipped.
     */
    void showAdThen(final GameEventCallbacks callback) {
        GamePreferences.getInstance().getAppOpenManager().showAd(new AdCallback() {
            @Override
            public void onAdFinished(final boolean adStarted) {
                super.onAdFinished(adStarted);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Random random = new Random();
                        if (adStarted && random.nextInt(3) == 0) {
                            new RemoveAdsPopup(HomeScreen.this).setOnCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            });
                        } else if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * SpecialOfferPopup opens with ads disabled; when it closes, a 10,000-coin free-reward dialog
     * follows. Either ending of that dialog opens the watch-ad reward when one is pending, and the
     * watch-ad ending credits the 10,000 coins first.
     */
    void showOffersThenFreeReward() {
        new SpecialOfferPopup(this).disableAds()
                .setCloseAction(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        updateHeader();
                        freeRewardDialog = new FreeRewardDialog(HomeScreen.this, 10000)
                                .setWatchAdListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        awardCoins(10000);
                                        if (watchAdPending || GamePreferences.isAdPending()) {
                                            showWatchAdReward();
                                        }
                                    }
                                })
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        updateHeader();
                                        if (watchAdPending || GamePreferences.isAdPending()) {
                                            showWatchAdReward();
                                        }
                                    }
                                });
                    }
                });
    }

    private void onUpdateDownloaded() {
        // Completes the downloaded update
        appUpdateManager.completeUpdate();
    }

    /**
     * Skipped when offline and below Lollipop. Each call makes a new update manager and registers
     * installListener at once, before the availability answer arrives.
     */
    private void checkAppUpdate() {
        if (!isConnected())
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(HomeScreen.this);

            // Checks if an update is available
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    if (GameUtils.soundEnabled)
                        Log.d("inappupdate", "onSuccess: " + appUpdateInfo.updateAvailability());
                    // An update flow starts only for this availability value and when
                    // isUpdateTypeAllowed(0) holds. Its result returns with updateRequestCode.
                    if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, HomeScreen.this, updateRequestCode);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).addOnFailureListener(new com.google.android.play.core.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (GameUtils.soundEnabled)
                        Log.d("inappupdate", "onFailure: " + e.getMessage());
                }
            });
            // Registered on every check and removed in onStop, matching the activity's start and
            // stop.
            appUpdateManager.registerListener(installListener);
        }
    }

    /**
     * Reward is the integer level times GameUtils.tickMillis, so level 7.8 gives 7 times that
     * value; the double button gives twice it. Both buttons clear the in-memory and stored pending
     * flags, so the offer does not open again.
     */
    private void showWatchAdReward() {
        final long amount = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        new CollectionDialog(this, amount, true, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                awardCoins(amount);
                watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                awardCoins(amount * 2);
                watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        });
    }

    /**
     * Opens only while flag Z is set and clears Z right away, so the 10,000-coin dialog is offered
     * once even if it is closed without claiming.
     */
    private void offerFreeCoinsAd() {
        if (GamePreferences.isFlagZ()) {
            new CollectionDialog(this, 10000, false, 1).setClaimListener(false, new CollectionDialog.CollectionListener() {
                @Override
                public void onFinish() {
                    awardCoins(10000);
                }
            });
            GamePreferences.setFlagZ(false);
        }
    }

    /**
     * Callback from the variation grid carrying the tapped view, its adapter position and the
     * matching title.
     */
    public interface OnVariationClickListener {
        void onVariationClick(View view, int pos, String title);
    }

    /**
     * Adapter over the parallel icon and title arrays; item count comes from icons, and titles are
     * read at the same index on each tap.
     */
    class VariationAdapter extends RecyclerView.Adapter<VariationAdapter.VariationHolder> {
        int size;
        FrameLayout.LayoutParams params;
        int[] icons;
        String[] keys;
        OnVariationClickListener listener;

        public VariationAdapter(int[] mIcons, String[] keys, OnVariationClickListener listener) {
            this.icons = mIcons;
            this.keys = keys;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return icons.length;
        }

        @Override
        public void onBindViewHolder(VariationAdapter.VariationHolder variationHolder, int i) {
            // Tiles are scaleDp(96) high with width in a 94:96 ratio and scaleDp(7) margins on all
            // sides; the size field is reused for both values.
            size = scaleDp(96);
            params = (FrameLayout.LayoutParams) variationHolder.image.getLayoutParams();
            params.height = size;
            params.width = size * 94 / 96;
            size = scaleDp(7);
            params.setMargins(size, size, size, size);
            variationHolder.image.setImageResource(icons[i]);
        }

        @Override
        public VariationAdapter.VariationHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new VariationHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_variation, viewGroup, false));
        }

        /**
         * The click listener is set once when the holder is made and reads getAdapterPosition at
         * tap time, so a recycled holder reports its current item.
         */
        public class VariationHolder extends RecyclerView.ViewHolder {
            ImageView image;

            public VariationHolder(View view) {
                super(view);

                image = view.findViewById(R.id.ivVariation);
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Shares the activity's 1000 ms debounce, so a grid tap right after a
                        // header tap is ignored.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
                        lastClickTime = SystemClock.elapsedRealtime();
                        playSound(SoundManager.buttonClickSound);
                        listener.onVariationClick(view, getAdapterPosition(), keys[getAdapterPosition()]);
                    }
                });
            }
        }
    }
}
