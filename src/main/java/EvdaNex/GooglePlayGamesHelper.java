/*
 * Signs the player into Google Play Games and uses the account to open a leaderboard and post
 * scores to it; the leaderboard id comes from resources. signIn either tries a silent sign-in,
 * which submits the high score on success and otherwise opens the sign-in screen with request code
 * 1004, or opens the sign-in screen directly with request code 1000. The host activity must pass
 * the returned Intent and request code to onActivityResult, which stores the account. For code
 * 1000 it also opens the leaderboard, and on failure it shows an alert. The stored signedInAccount
 * is the state that isSignedIn and submitScore read.
 */
package EvdaNex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorlario.cardsclub.R;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import utility.GamePreferences;
import utility.GameUtils;

public class GooglePlayGamesHelper {

    private Activity activity;
    private GoogleSignInAccount signedInAccount;
    /**
     * Log tag for every message in this class; each message is written only when
     * GameUtils.soundEnabled is true.
     */
    public static String leaderBoardTag = "LeaderBoardTag";

    public GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    public GooglePlayGamesHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isSignedIn() {
        return signedInAccount != null;
    }

    /**
     * Example: an interactive sign-in started by signIn(false) returns code 1000, so the account
     * is stored and the leaderboard opens. The silent fallback returns 1004, which only stores the
     * account.
     */
    public void onActivityResult(Intent data, int requestCode) {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (GameUtils.soundEnabled) {
            Log.d(leaderBoardTag, "on Activity Result : " + result.toString());
        }
        if (result.isSuccess()) {
            signedInAccount = result.getSignInAccount();
            if (requestCode == 1000) {
                showLeaderboard(signedInAccount);
            }
        } else {
            String message = result.getStatus().getStatusMessage();
            // A null or empty status message is replaced by the sign_in_failed resource string, so
            // the alert is never blank.
            if (message == null || message.isEmpty()) {
                message = activity.getString(R.string.sign_in_failed);
            }
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Only a success listener is attached, so if the intent cannot be fetched, nothing is shown
     * and nothing is logged. The leaderboard activity is started with request code 0.
     */
    public void showLeaderboard(GoogleSignInAccount signinAcc) {
        Games.getLeaderboardsClient(activity, signinAcc)
                .getLeaderboardIntent(activity.getString(R.string.google_leaderboard_id))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        if (intent != null && activity != null) {
                            activity.startActivityForResult(intent, 0);
                        }
                    }
                });
    }

    /**
     * isSilleantLogin true tries a silent sign-in first; false goes straight to the interactive
     * sign-in screen.
     */
    public void signIn(boolean isSilleantLogin) {
        // Sign-in is skipped entirely while the activity is finishing, because the flow needs the
        // activity to start the sign-in screen.
        if (activity != null && !activity.isFinishing()) {
            final GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
            if (isSilleantLogin) {
                Task<GoogleSignInAccount> task = signInClient.silentSignIn();
                // Passing the activity scopes the listener to it; the Tasks API removes such
                // listeners when that activity stops.
                task.addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            signedInAccount = task.getResult();
                            if (GameUtils.soundEnabled) {
                                Log.d(leaderBoardTag, "on SilentSign in Complete: " + signedInAccount.toString());
                            }
                            // After a successful silent sign-in the stored high score is posted
                            // right away.
                            submitScore();
                        } else {
                            if (GameUtils.soundEnabled) {
                                Log.d(leaderBoardTag, "on SilentSign in Failed: ");
                            }
                            // The silent attempt failed, so the interactive screen is opened. Its
                            // result comes back as code 1004, which does not open the leaderboard.
                            Intent intent = signInClient.getSignInIntent();
                            activity.startActivityForResult(intent, 1004);
                        }
                    }
                });
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d(leaderBoardTag, "on SilentSign Ask For Login: ");
                }
                Intent intent = signInClient.getSignInIntent();
                activity.startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * Posts the stored high score when an account is available. Example: if isSignedIn is true,
     * the last signed-in account from GoogleSignIn is used; if it is false, getSignedInAccount
     * returns the same null field, so nothing is sent.
     */
    public void submitScore() {
        try {
            GoogleSignInAccount googleSignInAccount;
            if (isSignedIn()) {
                googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
            } else {
                googleSignInAccount = getSignedInAccount();
            }
            if (googleSignInAccount != null) {
                if (GameUtils.soundEnabled) {
                    Log.d(leaderBoardTag, "OnChips Update:--- ");
                }
                // The submitted value is GamePreferences.getHighScore() posted to the single
                // configured leaderboard.
                Games.getLeaderboardsClient(activity.getApplicationContext(), googleSignInAccount).submitScoreImmediate(activity.getResources().getString(R.string.google_leaderboard_id), GamePreferences.getHighScore())
                        .addOnCompleteListener(new OnCompleteListener<ScoreSubmissionData>() {
                            // The listeners below only log the outcome; no result is returned to
                            // the caller or retried.
                            @Override
                            public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
                                if (GameUtils.soundEnabled) {
                                    Log.d(leaderBoardTag, "onComplete: ");
                                }
                            }
                        })
                        .addOnCanceledListener(new OnCanceledListener() {
                            @Override
                            public void onCanceled() {
                                if (GameUtils.soundEnabled) {
                                    Log.d(leaderBoardTag, "onCanceled: ");
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                if (GameUtils.soundEnabled) {
                                    Log.d(leaderBoardTag, "onFailure: " + e.getMessage());
                                }
                            }
                        })
                        .addOnSuccessListener(new OnSuccessListener<ScoreSubmissionData>() {
                            @Override
                            public void onSuccess(ScoreSubmissionData scoreData) {
                                if (GameUtils.soundEnabled) {
                                    Log.d(leaderBoardTag, "onSuccess: " + scoreData.getLeaderboardId());
                                    Log.d(leaderBoardTag, "onSuccess: " + scoreData.getPlayerId());
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and swallowed, so
            // callers never see a failure.
            e.printStackTrace();
        }
    }
}
