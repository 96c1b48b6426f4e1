/*
 * Shows a four-slot reward popup in which the player claims coin rewards one slot at a time, with
 * progress and deadlines kept in GamePreferences. The constructor picks a layout for the
 * orientation, sizes every view from a fixed design size, caches the per-slot views and draws each
 * slot's state. The current slot runs a CountDownTimer toward the saved deadline. Claiming during
 * the countdown goes through a rewarded-video dialog, and claiming after it ends goes straight
 * through. Each claim reports the amount to the caller's ClaimCallback, moves the saved index
 * forward, stores the next deadline, redraws and dismisses. After the fourth claim the cycle
 * starts again from slot 0.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.ActionCallback;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * A caller builds the popup, attaches listeners and shows it with showImmersive; each of those
 * calls returns this, so they can be chained.
 */
public class MagicCoinPopup extends Dialog {
    /**
     * The host activity, used for resources, sounds, running work on the UI thread and copying its
     * system UI flags onto this dialog's window.
     */
    private final Activity activity;
    boolean isLandscape = false;
    /**
     * Index i in each of these four arrays is slot i, so the index saved in GamePreferences (0 to
     * 3) selects the same slot in every array.
     */
    TextViewOutline[] claimButtons;
    ImageView[] disableIcons;
    ImageView[] completeIcons;
    TextView[] timerViews;
    /**
     * Static, so every instance writes the same value: the whole seconds left on the current
     * slot's countdown, updated on each tick.
     */
    public static int remainingSeconds;
    /**
     * Only one timer runs per popup, because startCountdown cancels the old one before making a
     * new one.
     */
    CountDownTimer countDownTimer;
    /**
     * The close and claim listeners share this timestamp, so a click on either button also blocks
     * the other button for its debounce window.
     */
    private long lastClickTime = 0;

    /**
     * Everything is prepared here except the listeners, which the caller adds afterwards through
     * setClaimListener and setCloseListener.
     */
    public MagicCoinPopup(Activity activity, boolean isLandscape) {
        super(activity, R.style.Theme_Transparent);
        this.activity = activity;
        this.isLandscape = isLandscape;
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isLandscape)
            setContentView(R.layout.popup_megic_coin_landscap);
        else
            setContentView(R.layout.popup_megic_coin_protrait);
        // Back presses and outside touches do not close the popup, so the close button and a
        // finished claim are the only ways it dismisses itself.
        setCancelable(false);
        // Changing this attributes object alone sets the open and close animation for this
        // dialog's window.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.windowAnimations = R.style.UpDownInterpolatorAnimation;

        // Sizing has to run after setContentView, because it looks up views in the inflated
        // layout; each orientation scales from its own design size.
        if (isLandscape)
            adjustHeightIfLandscape();
        else
            adjustWidthIfPortrait();
        // setupViews must come before updateClaimButtonsUI, which reads the four cached arrays and
        // would fail on null arrays if the order were swapped.
        setupViews();
        updateClaimButtonsUI();

    }

    // Whether claiming the current slot requires watching an ad
    boolean needsAd = true;

    /**
     * Builds a themed confirm dialog that offers a rewarded video. The positive button plays the
     * ad, and once the ad reports completion it runs actionCallback and closes the dialog. The
     * negative button only closes the dialog. The reward itself is granted only inside
     * actionCallback, so cancelling grants nothing.
     */
    private void showAdDialog(String message, String title, ActionCallback actionCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));
        builder.setTitle(title).setCancelable(false).setMessage(message).setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(activity.getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                        // The dialog stays open while the ad plays and is dismissed only in
                        // onAdCompleted, after the callback has run.
                        GamePreferences.getInstance().getAppOpenManager().showRewardedVideo(new EvdaNex.AdCallback() {
                            @Override
                            public void onAdCompleted() {
                                super.onAdCompleted();
                                // A null callback is allowed; the dialog still closes after the
                                // ad.
                                if (actionCallback != null) {
                                    actionCallback.onComplete();
                                }
                                dialogInterface.dismiss();
                            }
                        });
                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        // Showing a window while the activity is finishing can throw, so the dialog is skipped in
        // that case.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // Showing the dialog as not focusable first keeps it from taking focus and bringing
            // back the system bars. Its decor view then copies the activity's system UI flags, and
            // the flag is cleared so the dialog can take touches.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            dialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    /**
     * Caches the per-slot views that updateClaimButtonsUI and the countdown change on every
     * refresh and every tick. The other views are only sized, so they are looked up just during
     * layout.
     */
    private void setupViews() {
        claimButtons = new TextViewOutline[]{findViewById(R.id.btnCliam_1), findViewById(R.id.btnCliam_2), findViewById(R.id.btnCliam_3), findViewById(R.id.btnCliam_4)};
        timerViews = new TextView[]{findViewById(R.id.tvTimer_1), findViewById(R.id.tvTimer_2), findViewById(R.id.tvTimer_3), findViewById(R.id.tvTimer_4)};
        disableIcons = new ImageView[]{findViewById(R.id.ivDisable_1), findViewById(R.id.ivDisable_2), findViewById(R.id.ivDisable_3), findViewById(R.id.ivDisable_4)};
        completeIcons = new ImageView[]{findViewById(R.id.ivComplete_1), findViewById(R.id.ivComplete_2), findViewById(R.id.ivComplete_3), findViewById(R.id.ivComplete_4)};

    }

    // Height-based layout
    private void adjustHeightIfLandscape() {
        // Landscape scales from a 525 by 300 design with height as the base. For example, if
        // scaleHeight(300) returns 600, the width becomes 600 * 525 / 300 = 1050 px. Integer
        // division rounds each derived size down.
        int h = BaseGameActivity.scaleHeight(300);
        int w = h * 525 / 300;

        FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) findViewById(R.id.frmMagicPopup).getLayoutParams();
        lay.height = h;
        lay.width = w;

        ((FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams()).topMargin = BaseGameActivity.scaleHeight(3);
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleHeight(25));
        ((MyTitleTextView) findViewById(R.id.tvTitle))
                .setTypeface(GamePreferences.getInstance().poetsenoneFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams()).setMargins(
                BaseGameActivity.scaleHeight(20),
                BaseGameActivity.scaleHeight(55),
                BaseGameActivity.scaleHeight(20),
                BaseGameActivity.scaleHeight(25)
        );


        FrameLayout[] frm_block = {
                findViewById(R.id.frm_block_1),
                findViewById(R.id.frm_block_2),
                findViewById(R.id.frm_block_3),
                findViewById(R.id.frm_block_4),
        };

        // Each slot block keeps its 121 by 193 design ratio. With hi = 386, the width is 386 * 121
        // / 193 = 242.
        for (int i = 0; i < frm_block.length; i++) {
            int hi = BaseGameActivity.scaleHeight(193);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frm_block[i].getLayoutParams();
            params.height = hi;
            params.width = hi * 121 / 193;
        }

        LinearLayout[] lin_block = {
                findViewById(R.id.lin_block_1),
                findViewById(R.id.lin_block_2),
                findViewById(R.id.lin_block_3),
                findViewById(R.id.lin_block_4),
        };

        for (int i = 0; i < lin_block.length; i++) {
            int m = BaseGameActivity.scaleHeight(4);
            FrameLayout.LayoutParams frm = (FrameLayout.LayoutParams) lin_block[i].getLayoutParams();
            frm.setMargins(m, m, m, m);
        }


        LinearLayout[] linCoins = {
                findViewById(R.id.linCoin_1),
                findViewById(R.id.linCoin_2),
                findViewById(R.id.linCoin_3),
                findViewById(R.id.linCoin_4),
        };

        for (int i = 0; i < linCoins.length; i++) {
            int br = BaseGameActivity.scaleHeight(20);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linCoins[i].getLayoutParams();
            params.height = br;
            // Margins are written as fractions of the scaled base, so they keep their design
            // proportion: with br = 40, 40 * 2 / 20 = 4 px.
            params.topMargin = br * 2 / 20;
        }


        ImageView[] ivCoins = {
                findViewById(R.id.ivCoin_1),
                findViewById(R.id.ivCoin_2),
                findViewById(R.id.ivCoin_3),
                findViewById(R.id.ivCoin_4),
        };

        for (int i = 0; i < ivCoins.length; i++) {
            int br = BaseGameActivity.scaleHeight(20);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCoins[i].getLayoutParams();
            params.width = br;
            params.height = br;
            params.topMargin = br * 2 / 20;
            params.rightMargin = br * 3 / 20;
        }


        TextViewOutline[] tvCoins = {
                findViewById(R.id.tvCoin_1),
                findViewById(R.id.tvCoin_2),
                findViewById(R.id.tvCoin_3),
                findViewById(R.id.tvCoin_4),
        };

        for (int i = 0; i < tvCoins.length; i++) {
            tvCoins[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleHeight(17));
            tvCoins[i].setTypeface(GamePreferences.getInstance().boldFont);
        }


        ImageView[] iv_Chest = {
                findViewById(R.id.ivChest_1),
                findViewById(R.id.ivChest_2),
                findViewById(R.id.ivChest_3),
                findViewById(R.id.ivChest_4),
        };

        for (int i = 0; i < iv_Chest.length; i++) {
            int br = BaseGameActivity.scaleHeight(90);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_Chest[i].getLayoutParams();
            params.height = br;
        }


        LinearLayout[] linTImer = {
                findViewById(R.id.linTImer_1),
                findViewById(R.id.linTImer_2),
                findViewById(R.id.linTImer_3),
                findViewById(R.id.linTImer_4),
        };

        for (int i = 0; i < linTImer.length; i++) {
            int br = BaseGameActivity.scaleHeight(23);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linTImer[i].getLayoutParams();
            params.height = br;
            params.topMargin = br * 10 / 23;
        }


        ImageView[] ivTimer = {
                findViewById(R.id.ivTimer_1),
                findViewById(R.id.ivTimer_2),
                findViewById(R.id.ivTimer_3),
                findViewById(R.id.ivTimer_4),
        };

        for (int i = 0; i < ivTimer.length; i++) {
            // The timer icon's base comes from scaleSize rather than scaleHeight. Its width and
            // right margin then follow the 16 by 18 design ratio, and its right margin 3 by 18 of
            // the height.
            int br = BaseGameActivity.scaleSize(18);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTimer[i].getLayoutParams();
            params.height = br;
            params.width = br * 16 / 18;
            params.rightMargin = br * 3 / 18;
        }


        TextView[] tvTimer = {
                findViewById(R.id.tvTimer_1),
                findViewById(R.id.tvTimer_2),
                findViewById(R.id.tvTimer_3),
                findViewById(R.id.tvTimer_4),
        };

        for (int i = 0; i < tvTimer.length; i++) {
            tvTimer[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleHeight(17));
            tvTimer[i].setTypeface(GamePreferences.getInstance().boldFont);
        }


        TextViewOutline[] btnCliam = {
                findViewById(R.id.btnCliam_1),
                findViewById(R.id.btnCliam_2),
                findViewById(R.id.btnCliam_3),
                findViewById(R.id.btnCliam_4),
        };

        for (int i = 0; i < btnCliam.length; i++) {
            int br = BaseGameActivity.scaleHeight(33);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnCliam[i].getLayoutParams();
            params.height = br;
            // A claim button is 93 by 33 in design units. With br = 66, the width is 66 * 93 / 33
            // = 186 and the top margin is 66 * 4 / 33 = 8.
            params.width = br * 93 / 33;
            params.topMargin = br * 4 / 33;
            btnCliam[i].setPadding(0, 0, 0, BaseGameActivity.scaleHeight(5));
            btnCliam[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleHeight(16));
            btnCliam[i].setTypeface(GamePreferences.getInstance().boldFont);
        }


        ImageView[] ivDisable = {
                findViewById(R.id.ivDisable_1),
                findViewById(R.id.ivDisable_2),
                findViewById(R.id.ivDisable_3),
                findViewById(R.id.ivDisable_4),
        };

        for (int i = 0; i < ivDisable.length; i++) {
            int br = BaseGameActivity.scaleHeight(4);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivDisable[i].getLayoutParams();
            params.setMargins(br, br, br, br);
        }


        ImageView[] ivComplete = {
                findViewById(R.id.ivComplete_1),
                findViewById(R.id.ivComplete_2),
                findViewById(R.id.ivComplete_3),
                findViewById(R.id.ivComplete_4),
        };

        for (int i = 0; i < ivComplete.length; i++) {
            int br = BaseGameActivity.scaleHeight(49);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivComplete[i].getLayoutParams();
            params.height = br;
            params.width = br * 62 / 49;
        }


        // The close button is placed by left and bottom margins taken from the same base. With br
        // = 100, it is 98 wide, 510 from the left and 280 from the bottom.
        int br = BaseGameActivity.scaleHeight(50);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();

        params.height = br;
        params.width = br * 49 / 50;
        params.leftMargin = br * 255 / 50;
        params.bottomMargin = br * 140 / 50;
    }

    // Width-based layout
    private void adjustWidthIfPortrait() {
        // Portrait scales from a 362 by 504 design with width as the base. For example, if
        // scaleWidth(362) returns 724, the height becomes 724 * 504 / 362 = 1008 px.
        int w = BaseGameActivity.scaleWidth(362);
        int h = w * 504 / 362;

        FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) findViewById(R.id.frmMagicPopup).getLayoutParams();
        lay.width = w;
        lay.height = h;

        ((FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams()).topMargin = BaseGameActivity.scaleWidth(7);
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleWidth(25));
        ((MyTitleTextView) findViewById(R.id.tvTitle))
                .setTypeface(GamePreferences.getInstance().poetsenoneFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.linMain).getLayoutParams()).setMargins(
                BaseGameActivity.scaleWidth(20),
                BaseGameActivity.scaleWidth(60),
                BaseGameActivity.scaleWidth(20),
                BaseGameActivity.scaleWidth(25)
        );


        FrameLayout[] frm_block = {
                findViewById(R.id.frm_block_1),
                findViewById(R.id.frm_block_2),
                findViewById(R.id.frm_block_3),
                findViewById(R.id.frm_block_4),
        };

        // In portrait, the same 121 by 193 block ratio is derived from the width instead, so with
        // hi = 242 the height is 242 * 193 / 121 = 386.
        for (int i = 0; i < frm_block.length; i++) {
            int hi = BaseGameActivity.scaleWidth(121);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frm_block[i].getLayoutParams();
            params.width = hi;
            params.height = hi * 193 / 121;
        }

        LinearLayout[] lin_block = {
                findViewById(R.id.lin_block_1),
                findViewById(R.id.lin_block_2),
                findViewById(R.id.lin_block_3),
                findViewById(R.id.lin_block_4),
        };

        for (int i = 0; i < lin_block.length; i++) {
            int m = BaseGameActivity.scaleWidth(4);
            FrameLayout.LayoutParams frm = (FrameLayout.LayoutParams) lin_block[i].getLayoutParams();
            frm.setMargins(m, m, m, m);
        }


        LinearLayout[] linCoins = {
                findViewById(R.id.linCoin_1),
                findViewById(R.id.linCoin_2),
                findViewById(R.id.linCoin_3),
                findViewById(R.id.linCoin_4),
        };

        for (int i = 0; i < linCoins.length; i++) {
            int br = BaseGameActivity.scaleWidth(20);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linCoins[i].getLayoutParams();
            params.height = br;
            params.topMargin = br * 2 / 20;
        }


        ImageView[] ivCoins = {
                findViewById(R.id.ivCoin_1),
                findViewById(R.id.ivCoin_2),
                findViewById(R.id.ivCoin_3),
                findViewById(R.id.ivCoin_4),
        };

        for (int i = 0; i < ivCoins.length; i++) {
            int br = BaseGameActivity.scaleWidth(20);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCoins[i].getLayoutParams();
            params.width = br;
            params.height = br;
            params.topMargin = br * 2 / 20;
            params.rightMargin = br * 3 / 20;
        }


        TextView[] tvCoins = {
                findViewById(R.id.tvCoin_1),
                findViewById(R.id.tvCoin_2),
                findViewById(R.id.tvCoin_3),
                findViewById(R.id.tvCoin_4),
        };

        for (int i = 0; i < tvCoins.length; i++) {
            tvCoins[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleWidth(17));
            tvCoins[i].setTypeface(GamePreferences.getInstance().boldFont);
        }


        ImageView[] iv_Chest = {
                findViewById(R.id.ivChest_1),
                findViewById(R.id.ivChest_2),
                findViewById(R.id.ivChest_3),
                findViewById(R.id.ivChest_4),
        };

        for (int i = 0; i < iv_Chest.length; i++) {
            int br = BaseGameActivity.scaleWidth(90);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_Chest[i].getLayoutParams();
            params.height = br;
        }


        LinearLayout[] linTImer = {
                findViewById(R.id.linTImer_1),
                findViewById(R.id.linTImer_2),
                findViewById(R.id.linTImer_3),
                findViewById(R.id.linTImer_4),
        };

        for (int i = 0; i < linTImer.length; i++) {
            int br = BaseGameActivity.scaleWidth(23);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linTImer[i].getLayoutParams();
            params.height = br;
            params.topMargin = br * 10 / 23;
        }


        ImageView[] ivTimer = {
                findViewById(R.id.ivTimer_1),
                findViewById(R.id.ivTimer_2),
                findViewById(R.id.ivTimer_3),
                findViewById(R.id.ivTimer_4),
        };

        for (int i = 0; i < ivTimer.length; i++) {
            // In portrait, the timer icon uses its 16-unit width as the base and derives the
            // 18-unit height from it, the reverse of the landscape code.
            int br = BaseGameActivity.scaleWidth(16);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivTimer[i].getLayoutParams();
            params.height = br * 18 / 16;
            params.width = br;
            params.rightMargin = br * 3 / 16;
        }


        TextView[] tvTimer = {
                findViewById(R.id.tvTimer_1),
                findViewById(R.id.tvTimer_2),
                findViewById(R.id.tvTimer_3),
                findViewById(R.id.tvTimer_4),
        };

        for (int i = 0; i < tvTimer.length; i++) {
            tvTimer[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleWidth(17));
            tvTimer[i].setTypeface(GamePreferences.getInstance().boldFont);
        }


        TextViewOutline[] btnCliam = {
                findViewById(R.id.btnCliam_1),
                findViewById(R.id.btnCliam_2),
                findViewById(R.id.btnCliam_3),
                findViewById(R.id.btnCliam_4),
        };

        for (int i = 0; i < btnCliam.length; i++) {
            // In portrait, the button width is the base. With br = 186, the height is 186 * 33 /
            // 93 = 66, the same ratio as in landscape.
            int br = BaseGameActivity.scaleWidth(93);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnCliam[i].getLayoutParams();
            params.width = br;
            params.height = br * 33 / 93;
            params.topMargin = br * 4 / 93;
            btnCliam[i].setPadding(0, 0, 0, BaseGameActivity.scaleWidth(5));
            btnCliam[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) BaseGameActivity.scaleWidth(16));
            btnCliam[i].setTypeface(GamePreferences.getInstance().boldFont);
        }


        ImageView[] ivDisable = {
                findViewById(R.id.ivDisable_1),
                findViewById(R.id.ivDisable_2),
                findViewById(R.id.ivDisable_3),
                findViewById(R.id.ivDisable_4),
        };

        for (int i = 0; i < ivDisable.length; i++) {
            int br = BaseGameActivity.scaleWidth(4);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivDisable[i].getLayoutParams();
            params.setMargins(br, br, br, br);
        }


        ImageView[] ivComplete = {
                findViewById(R.id.ivComplete_1),
                findViewById(R.id.ivComplete_2),
                findViewById(R.id.ivComplete_3),
                findViewById(R.id.ivComplete_4),
        };

        for (int i = 0; i < ivComplete.length; i++) {
            // The completion badge keeps a 62 by 49 ratio from the width. With br = 124, the
            // height is 124 * 49 / 62 = 98.
            int br = BaseGameActivity.scaleWidth(62);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivComplete[i].getLayoutParams();
            params.width = br;
            params.height = br * 49 / 62;
        }


        // In portrait, the close button margins come from a 49-unit base. With br = 98, it sits
        // 340 from the left and 480 from the bottom.
        int br = BaseGameActivity.scaleWidth(49);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();

        params.width = br;
        params.height = br * 50 / 49;
        params.leftMargin = br * 170 / 49;
        params.bottomMargin = br * 240 / 49;
    }


    /**
     * Draws all four slots from the saved claim index. Slots below the index appear completed, the
     * slot at the index is enabled and starts its countdown, and slots above it show their fixed
     * timer labels and wait. The method also resets the cycle once every slot is used.
     */
    private void updateClaimButtonsUI() {
        // An index of 4 means all four slots have been claimed. The index goes back to 0, slot 0's
        // duration and deadline are saved, and the completed marks are cleared before redrawing.
        if (GamePreferences.getSetMagicIndex() == 4) {
            GamePreferences.setMagicIndex(0);
            GamePreferences.setPlTomTime(GameUtils.timerSeconds[0]);
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GameUtils.timerSeconds[0]));
            for (int i = 0; i < claimButtons.length; i++) {
                claimButtons[i].setText("claim");
                completeIcons[i].setVisibility(View.GONE);
            }
        }

        // runOnUiThread runs at once when already on the UI thread, which covers both the
        // constructor and the claim handlers that call this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentClaim = GamePreferences.getSetMagicIndex();
                for (int i = 0; i < claimButtons.length; i++) {

                    // Only the current slot is enabled and starts the countdown, so one timer runs
                    // for one slot.
                    if (i == currentClaim) {
                        claimButtons[i].setBackgroundResource(R.drawable.click_btn_green_ad);
                        claimButtons[i].setEnabled(true);
                        needsAd = true;
                        disableIcons[i].setVisibility(View.GONE);
                        startCountdown();
                    } else {
                        claimButtons[i].setEnabled(false);
                        claimButtons[i].setBackgroundResource(R.drawable.click_btn_green_ad);
                        disableIcons[i].setVisibility(View.VISIBLE);
                        // A slot below the index has already been claimed: it gets the plain
                        // background, the "Completed" text, the badge and a zeroed timer.
                        if (i < currentClaim) {
                            disableIcons[i].setVisibility(View.VISIBLE);
                            claimButtons[i].setBackgroundResource(R.drawable.click_btn_green);
                            claimButtons[i].setText("Completed");
                            completeIcons[i].setVisibility(View.VISIBLE);
                            timerViews[i].setText("00 : 00");
                        } else {
                            claimButtons[i].setBackgroundResource(R.drawable.click_btn_green_ad);
                            claimButtons[i].setText("Claim");
                            completeIcons[i].setVisibility(View.GONE);
                            timerViews[i].setText(GameUtils.timerLabels[i]);
                        }
                        needsAd = false;
                    }
                }
            }
        });


    }

    /**
     * Stops the current slot's ticking without changing the saved deadline. Calling it before any
     * countdown has started does nothing.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The close button plays a sound, dismisses the popup, and then calls listener.onUpdate so the
     * caller can refresh.
     */
    public MagicCoinPopup setCloseListener(BaseListener listener) {
        findViewById(R.id.btnClose).setOnClickListener(v -> {
            // Taps within 1000 ms of the previous close or claim tap are ignored. For example, a
            // tap 600 ms after a claim tap does nothing.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            dismiss();
            listener.onUpdate();
        });
        return this;
    }

    /**
     * amount is taken from GameUtils.startingChips for the slot being claimed, and watchAd tells
     * the caller whether it came through the rewarded-video path.
     */
    public interface ClaimCallback {
        void onClaim(int reward, boolean watchAd);
    }

    /**
     * Attaches the same handler to all four buttons. Only the current slot's button is enabled, so
     * the handler always acts on the saved index, not on which button was tapped.
     */
    public MagicCoinPopup setClaimListener(ClaimCallback listener) {
        for (int i = 0; i < claimButtons.length; i++) {
            claimButtons[i].setOnClickListener(view -> {
                // The claim debounce is 800 ms and shares lastClickTime with the close button.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // While the countdown runs, needsAd is true and the claim must go through a
                // rewarded video. When debugMode is on, this branch does nothing.
                if (needsAd) {
                    if (!GameUtils.debugMode) {
                        String label = "";
                        // The dialog text for slot 3 is a fixed resource string. For slots 0 to 2
                        // it is the formatted amount for that slot.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            label = activity.getResources().getString(R.string.tvUpTo10k);
                        } else {
                            label += GameUtils.formatAmount(GameUtils.startingChips[GamePreferences.getSetMagicIndex()], true);
                        }

                        String message = activity.getResources().getString(R.string.hsWatchadtoGet) + " " + label + activity.getResources().getString(R.string.Txt_coins) + ".";
                        showAdDialog(message, activity.getResources().getString(R.string.magicCoins), new ActionCallback() {
                            @Override
                            public void onComplete() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The old timer is stopped before the index moves, so it
                                        // cannot tick or finish against the next slot.
                                        if (countDownTimer != null) {
                                            countDownTimer.cancel();
                                        }
                                        // The amount is read before the index is incremented, so
                                        // it belongs to the slot that was just claimed.
                                        int amount = GameUtils.startingChips[GamePreferences.getSetMagicIndex()];
                                        listener.onClaim(amount, true);
                                        // After the index moves up, the deadline is cleared, and a
                                        // new one is saved only if slots remain. Claiming slot 3
                                        // leaves the index at 4, and updateClaimButtonsUI then
                                        // resets it to 0 with slot 0's deadline.
                                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                                        GamePreferences.setPlTom("");
                                        if (GamePreferences.getSetMagicIndex() != 4) {
                                            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GameUtils.timerSeconds[GamePreferences.getSetMagicIndex()]));
                                        }
                                        // Redrawing starts the countdown for the next slot before
                                        // the popup dismisses, and that timer keeps running
                                        // afterwards unless cancelCountdown is called.
                                        updateClaimButtonsUI();
                                        dismiss();
                                    }
                                });

                            }
                        });
                    }
                } else {
                    // This branch runs once the countdown has finished and needsAd is false. It
                    // follows the same claim steps as the ad path but passes watchAd as false, and
                    // it has no timer to cancel because onFinish has already run.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int amount = GameUtils.startingChips[GamePreferences.getSetMagicIndex()];
                            listener.onClaim(amount, false);
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                            GamePreferences.setPlTom("");
                            if (GamePreferences.getSetMagicIndex() != 4) {
                                GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GameUtils.timerSeconds[GamePreferences.getSetMagicIndex()]));
                            }
                            updateClaimButtonsUI();
                            dismiss();
                        }
                    });

                }
            });
        }
        return this;
    }

    /**
     * Shows the popup without pulling the system bars back into view, and does nothing if the
     * activity is finishing or the popup is already showing.
     */
    public MagicCoinPopup showImmersive() {
        if (!activity.isFinishing() && !isShowing()) {
            // Not-focusable while showing, then the activity's UI flags are copied and focus is
            // allowed again, in the same order as in showAdDialog.
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.show();
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = this.getWindow().getDecorView();
            // If the dialog's fullscreen bit is ever cleared, for example because the bars were
            // revealed, the activity's flags are applied again to hide them.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }

    /**
     * Counts down to the deadline saved in GamePreferences for the current slot. It writes the mm
     * : ss text into that slot's timer view each second, and at the end unlocks a claim that needs
     * no ad.
     */
    public void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer length is the time left until the saved deadline. A CountDownTimer given zero
        // or less calls onFinish at once without ticking.
        long future = GameUtils.getTimeDifference(GamePreferences.getPlTom());
        countDownTimer = new CountDownTimer(future, 1000) {
            public void onTick(long millisUntilFinished) {
                // The minutes are taken modulo 60, so hours are dropped. For example, 125000 ms
                // shows "02 : 05", and so does 3725000 ms.
                int minute = (int) (millisUntilFinished / (60 * 1000) % 60);
                int second = (int) ((millisUntilFinished / 1000) % 60);
                int currentClaim = GamePreferences.getSetMagicIndex();
                // Each tick sets needsAd back to true, so claims made while time remains go
                // through the ad.
                needsAd = true;
                for (int i = 0; i < claimButtons.length; i++) {
                    if (i == currentClaim) {
                        timerViews[i].setText(String.format("%02d : %02d",
                                minute, second));
                        // The remaining seconds are published to the shared static field on each
                        // tick. For example, 125000 ms gives 125.
                        remainingSeconds = (int) (millisUntilFinished / 1000);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Clearing the deadline and setting needsAd to false make the next tap on the
                // current slot a claim without an ad.
                GamePreferences.setPlTom("");
                int currentClaim = GamePreferences.getSetMagicIndex();
                for (int i = 0; i < claimButtons.length; i++) {
                    if (i == currentClaim) {
                        needsAd = false;
                        timerViews[i].setText("00 : 00");
                        claimButtons[i].setBackgroundResource(R.drawable.click_btn_green);
                        claimButtons[i].setText("claim");
                        completeIcons[i].setVisibility(View.GONE);
                    }
                }
            }
        }.start();
    }
}
