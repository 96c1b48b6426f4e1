/*
 * Asks the player for a store rating based on the total number of games played. checkRateTrigger
 * sums sixteen per-game counters and, at set totals, either starts the Play in-app review flow or
 * shows an app dialog with Later and Rate Now buttons. The in-app path runs in order: create
 * reviewManager, request a ReviewInfo, then launch the flow once that request succeeds.
 * GameUtils.debugMode serves as a shared busy flag, so no second flow is launched while one is
 * open.
 */
package utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.dorlario.cardsclub.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;

public class RateUsHelper {
    Activity activity;
    ReviewManager reviewManager;
    String logTag = "__RateUs__";

    public RateUsHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs when requestReviewFlow completes. It launches only if the request succeeded, no flow is
     * marked busy and the activity is not finishing. The busy flag is set before launch and
     * cleared when the flow completes or fails.
     */
    private void onReviewReady(Task task) {
        if (task.isSuccessful() && !GameUtils.debugMode && !activity.isFinishing()) {
            GameUtils.debugMode = true;
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task flowTask = reviewManager.launchReviewFlow(activity, reviewInfo);
            flowTask.addOnCompleteListener(completedTask -> GameUtils.debugMode = false);
            flowTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The failure message is logged only while GameUtils.soundEnabled is true; the
                    // busy flag is cleared either way.
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onFailure: " + e.getMessage());
                    GameUtils.debugMode = false;
                }
            });
        }
    }

    /**
     * The dialog is built non-cancelable, so back and outside taps cannot close it; only the two
     * buttons do.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setMessage(activity.getResources().getString(R.string.hs_TextRATEGame)).setCancelable(false).setNegativeButton(activity.getResources().getString(R.string.hs_TextLater), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (dialog != null)
                    dialog.dismiss();
            }
        }).setPositiveButton(activity.getResources().getString(R.string.hs_TextRateNow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // The app is marked as rated before the store opens, so the flag is set even if
                // neither store intent can start.
                GamePreferences.setIntSetIsRated(true);
                // Tries the store app's market scheme first; if no activity handles it, falls back
                // to the web store page for the same package name.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    activity.startActivity(intent2);
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        builder.setIcon(R.drawable.iv_star);
        AlertDialog dialog = builder.create();
        dialog.setTitle(activity.getResources().getString(R.string.hs_TextRATE));
        // The dialog is shown only when the activity has a launching intent.
        if (activity.getIntent() != null)
            dialog.show();
    }

    /**
     * Requires reviewManager to be set, which checkRateTrigger does just before calling this. On
     * API levels below 21 nothing happens.
     */
    public void requestReview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            reviewManager.requestReviewFlow().addOnCompleteListener(requestTask -> onReviewReady(requestTask));
        }
    }

    public void checkRateTrigger() {
        int totalGamesPlayed;
        int rummy500GP = GamePreferences.getIntByKeyOffset(PrefKeys.rummy500Key);
        int rummySpeedGP = GamePreferences.getIntByKeyOffset(PrefKeys.gameSpeedKey);
        int canastaGP = GamePreferences.getIntByKeyOffset(PrefKeys.canastaKey);
        int valratixGP = GamePreferences.getIntByKeyOffset(PrefKeys.valratixKey);
        int solitaireGP = GamePreferences.getIntByKeyOffset(PrefKeys.solitaireKey);
        int pinochleGP = GamePreferences.getIntByKeyOffset(PrefKeys.pinochleKey);
        int spadesGP = GamePreferences.getIntByKeyOffset(PrefKeys.spadesKey);
        int bidWhistGP = GamePreferences.getIntByKeyOffset(PrefKeys.bidWhistKey);
        int heartsGP = GamePreferences.getIntByKeyOffset(PrefKeys.heartsKey);
        int ginRummyGP = GamePreferences.getIntByKeyOffset(PrefKeys.ginRummyKey);
        int tonkGP = GamePreferences.getIntByKeyOffset(PrefKeys.tonkKey);
        int rummyGoldGP = GamePreferences.getIntByKeyOffset(PrefKeys.rummyGoldKey);
        int cribbageGP = GamePreferences.getIntByKeyOffset(PrefKeys.cribbageKey);
        int chinesePokerGP = GamePreferences.getIntByKeyOffset(PrefKeys.chinesePokerKey);
        int tripeaksSolitaireGP = GamePreferences.getIntByKeyOffset(PrefKeys.tripeaksSolitaireKey);
        int pyramidSolitaireGP = GamePreferences.getIntByKeyOffset(PrefKeys.pyramidSolitaireKey);
        // Adds the sixteen counters. For example, 2 solitaire games plus 1 spades game gives a
        // total of 3, which triggers the review request.
        totalGamesPlayed = rummy500GP + rummySpeedGP + canastaGP + valratixGP + solitaireGP + pinochleGP
                + spadesGP + bidWhistGP + heartsGP + ginRummyGP + tonkGP + rummyGoldGP + cribbageGP
                + chinesePokerGP + tripeaksSolitaireGP + pyramidSolitaireGP;

        // && binds tighter than ||, so this reads as (nonzero and a multiple of 30) or exactly 3.
        // Totals of 3, 30, 60 and 90 request a review, while 0 does not because of the nonzero
        // test.
        if (totalGamesPlayed != 0 && totalGamesPlayed % 30 == 0 || totalGamesPlayed == 3) {
            reviewManager = ReviewManagerFactory.create(activity);
            requestReview();
        }

        // Fires at totals of 15, 45, 75 and so on. None of these is 3 or a multiple of 30, so the
        // dialog and the review request never fall on the same total.
        if (totalGamesPlayed % 30 == 15 || totalGamesPlayed == 15) {
            showRateDialog();
        }
    }
}
