/*
 * Shows the splash layout, waits 2000 ms on an ActivityHandler, then measures the root frame
 * frm_main and stores its size in GamePreferences twice: once as landscape width and height, and
 * once crossed as portrait width and height. After that it starts HomeScreen and finishes. The
 * timer is paused in onPause and resumed in onResume. A granted result for request code 1002 also
 * leads to proceedToHome, while a denial shows a toast and closes the task. Each resume cancels
 * every notification the app has posted.
 */
package com.dorlario.cardsclub;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.util.ActivityHandler;

import utility.GamePreferences;
import utility.GameUtils;

public class Splash extends BaseGameActivity {

    private final String tag = "__Splash__";
    /**
     * Created in onCreate; the null checks in onPause and onResume cover the case where it was
     * never assigned.
     */
    private ActivityHandler splashTimer;

    /**
     * Reads the content view's [x, y] offset inside its window and on the screen, and logs both
     * only while GameUtils.soundEnabled is true.
     */
    private void logWindowLocation() {
        int[] loc_window = new int[]{0, 0};
        int[] loc_screen = new int[]{0, 0};
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(loc_window);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(loc_screen);
        if (GameUtils.soundEnabled) {
            Log.d(tag, "setNotchOffSet: loc_window  --->  " + loc_window[0] + "  |  " + loc_window[1]);
            Log.d(tag, "setNotchOffSet: loc_screen  --->  " + loc_screen[0] + "  |  " + loc_screen[1]);
        }
    }

    private void proceedToHome() {
        // Posting to the frame runs the work later on the UI thread, usually after layout, so the
        // sizes read are measured values; a zero size is still never stored.
        findViewById(R.id.frm_main).post(new Runnable() {
            @Override
            public void run() {
                int _widt22 = findViewById(R.id.frm_main).getWidth();
                int _Height22 = findViewById(R.id.frm_main).getHeight();
                // A stored width is replaced only when it is 0 or 1280, and only by a non-zero
                // measurement. For example, stored 1280 and measured 2340 gives 2340, while stored
                // 2000 is kept.
                if (GamePreferences.getLandscapeWidth() == 0 || GamePreferences.getLandscapeWidth() == 1280) {
                    if (_widt22 != 0) {
                        GamePreferences.setLandscapeWidth(_widt22);
                    }
                }
                if (GamePreferences.getLandscapeHeight() == 0 || GamePreferences.getLandscapeHeight() == 720) {
                    if (_Height22 != 0) {
                        GamePreferences.setLandscapeHeight(_Height22);
                    }
                }
                if (GameUtils.soundEnabled) {
                    Log.d("__Splash__", "run: Height  --->   H " + GamePreferences.getLandscapeWidth());
                    Log.d("__Splash__", "run: Height  --->   W " + GamePreferences.getLandscapeHeight());
                }

                // keep the larger side stored first
                if (GamePreferences.getLandscapeWidth() < GamePreferences.getLandscapeHeight()) {
                    int getwidth = GamePreferences.getLandscapeWidth();
                    GamePreferences.setLandscapeWidth(GamePreferences.getLandscapeHeight());
                    GamePreferences.setLandscapeHeight(getwidth);
                }

                // The same frame is read again but crossed: its height feeds the portrait width
                // and its width feeds the portrait height. A 2340 by 1080 measurement therefore
                // becomes portrait 1080 by 2340.
                int _A_WidgetH = findViewById(R.id.frm_main).getHeight();
                int _A_WidgetW = findViewById(R.id.frm_main).getWidth();

                // Portrait width is replaced only when it is 0 or 720, and portrait height only
                // when it is 0 or 1280, each by a non-zero value.
                if (GamePreferences.getPortraitWidth() == 0 || GamePreferences.getPortraitWidth() == 720) {
                    if (_A_WidgetH != 0) {
                        GamePreferences.setPortraitWidth(_A_WidgetH);
                    }
                }
                if (GamePreferences.getPortraitHeight() == 0 || GamePreferences.getPortraitHeight() == 1280) {
                    if (_A_WidgetW != 0) {
                        GamePreferences.setPortraitHeight(_A_WidgetW);
                    }
                }

                if (GameUtils.soundEnabled) {
                    Log.d("__Splash__", "run: Height  --->   H2 " + GamePreferences.getPortraitHeight());
                    Log.d("__Splash__", "run: Height  --->   W2 " + GamePreferences.getPortraitWidth());
                }
                // keep the smaller side stored first
                if (GamePreferences.getPortraitWidth() > GamePreferences.getPortraitHeight()) {
                    int data = GamePreferences.getPortraitWidth();
                    GamePreferences.setPortraitWidth(GamePreferences.getPortraitHeight());
                    GamePreferences.setPortraitHeight(data);
                }

                logWindowLocation();

                // Navigation happens inside the posted runnable after all four sizes are written,
                // so they are stored before HomeScreen starts. finish removes the splash from the
                // back stack.
                startActivity(new Intent(Splash.this, HomeScreen.class));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores this process id in GamePreferences before any other startup step runs.
        GamePreferences.setPid(android.os.Process.myPid());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);

        FirebaseAnalytics.getInstance(Splash.this).a(true);
        FirebaseMessaging.f().A(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        splashTimer = new ActivityHandler(this, "splash");

        // proceedToHome is reached 2000 ms after onCreate, through the timer, not directly.
        splashTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                proceedToHome();
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashTimer != null)
            splashTimer.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 1002, a first result other than granted shows a toast and calls finishAffinity,
        // which closes this activity and those below it in its task. A grant goes straight to
        // proceedToHome. Any other code is passed to the superclass.
        switch (requestCode) {
            case 1002:
                if(grantResults[0]!=PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getApplicationContext(), "READ_PHONE_STATE Denied", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
                else
                {
                    proceedToHome();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (splashTimer != null)
            splashTimer.resume();

        // Every visible notification from this app is removed each time the splash comes to the
        // front.
        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the outfromleft and intoright transition each time the activity starts.
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

}
