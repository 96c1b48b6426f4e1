/*
 * Builds and immediately shows a popup, which the user cannot cancel, for a seven-day daily coin
 * bonus. The constructor saves today's date in GamePreferences and picks the reward for the given
 * day index; days past the seventh reuse the last amount. applyLayout then sizes every view, fills
 * the balance rows and records bonusCoins, and initDayViews marks today's, earlier and later
 * slots. Callers chain setCollectListener and setCollectDoubleListener on the dialog to wire its
 * two buttons. Plain collect dismisses and reports bonusCoins at once; the second button first
 * opens a watch-video prompt and reports bonusCoins only after a rewarded ad reports the reward as
 * earned.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import java.util.Calendar;

import EvdaNex.AdCallback;
import utility.ActionCallback;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * Holds the reward tables, the computed balances and the owning activity, which every click
 * handler uses for sounds, strings and system UI flags.
 */
public class DailyRewardDialog extends Dialog {


    /**
     * Amounts for day slots 0 to 6, parsed with Integer.parseInt, so each entry must stay a plain
     * integer string within int range; the array length also caps the day index.
     */
    private final String[] rewardValues = {"500", "1000", "5000", "10000", "15000", "20000", "25000"};
    /**
     * Display text for the same seven slots, written into the slot buttons by applyLayout; it must
     * stay parallel to rewardValues.
     */
    private final String[] rewardLabels = {"500", "1,000", "5,000", "10,000", "15,000", "20,000", "25,000"};
    /**
     * Current chips plus today's reward, set in applyLayout and shown in the last balance row.
     */
    public long totalCoins = 0;
    /**
     * Today's reward amount, set in applyLayout and passed to RewardCollectListener by both
     * collect paths.
     */
    public long bonusCoins = 0;
    final Activity activity;
    /**
     * Zero-based streak day; a value of seven or more is treated as the last slot.
     */
    private final int dayIndex;

    public DailyRewardDialog(final Activity activity, int currentDayIndex) {
        super(activity, R.style.Theme_Transparent);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of the next line.
        requestWindowFeature(1);
        setContentView(R.layout.popup_daily_reward);
        // With cancel disabled, neither the back key nor an outside touch closes the popup; only
        // the collect paths dismiss it.
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.dayIndex = currentDayIndex;
        // The date is saved as soon as the dialog is built, before the user collects anything.
        Calendar calendar = Calendar.getInstance();
        GamePreferences.setDate(calendar.get(Calendar.DAY_OF_MONTH));
        GamePreferences.setMonth(calendar.get(Calendar.MONTH));
        GamePreferences.setYear(calendar.get(Calendar.YEAR));
        // The index must be non-negative. Example: index 2 gives 5000; index 9 is past the last
        // slot and gives 25000.
        long reward = currentDayIndex >= rewardValues.length
                ? Integer.parseInt(rewardValues[rewardValues.length - 1])
                : Integer.parseInt(rewardValues[currentDayIndex]);
        // applyLayout sets bonusCoins, which both button listeners report, so it has to run before
        // the dialog is shown.
        applyLayout(reward);
        initDayViews();

        // The dialog is shown only while the activity is alive; otherwise it is built but stays
        // hidden, and the listener setters still work on it.
        if (!activity.isFinishing() && !isShowing()) {
            // Show without focus so the activity's immersive system UI state is kept
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copies the activity's current system UI flags so the dialog window hides the same
            // system bars.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // When the fullscreen bit is cleared, for example because the status bar came back,
            // the activity's flags are applied again to restore immersive mode.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            // Focus is restored after the flags are copied so the buttons can receive input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    /**
     * Sets each slot's day caption and state images from dayIndex; each array lists its seven
     * views in slot order, so index i always refers to day i+1.
     */
    private void initDayViews() {
        TextView[] dayLabels = {
                findViewById(R.id.txt_day_item_1),
                findViewById(R.id.txt_day_item_2),
                findViewById(R.id.txt_day_item_3),
                findViewById(R.id.txt_day_item_4),
                findViewById(R.id.txt_day_item_5),
                findViewById(R.id.txt_day_item_6),
                findViewById(R.id.txt_day_item_7)
        };
        ImageView[] iv_blocks = {
                findViewById(R.id.iv_block_1),
                findViewById(R.id.iv_block_2),
                findViewById(R.id.iv_block_3),
                findViewById(R.id.iv_block_4),
                findViewById(R.id.iv_block_5),
                findViewById(R.id.iv_block_6),
                findViewById(R.id.iv_block_7)
        };
        ImageView[] iv_locks = {
                findViewById(R.id.iv_lock_db_1),
                findViewById(R.id.iv_lock_db_2),
                findViewById(R.id.iv_lock_db_3),
                findViewById(R.id.iv_lock_db_4),
                findViewById(R.id.iv_lock_db_5),
                findViewById(R.id.iv_lock_db_6),
                findViewById(R.id.iv_lock_db_7)
        };
        TextViewOutline[] rewardLabels = {
                findViewById(R.id.txt_dr_citem_d1),
                findViewById(R.id.txt_dr_citem_d2),
                findViewById(R.id.txt_dr_citem_d3),
                findViewById(R.id.txt_dr_citem_d4),
                findViewById(R.id.txt_dr_citem_d5),
                findViewById(R.id.txt_dr_citem_d6),
                findViewById(R.id.txt_dr_citem_d7)
        };
        ImageView[] iv_blocks1 = {
                findViewById(R.id.iv_block_1),
                findViewById(R.id.iv_block_2),
                findViewById(R.id.iv_block_3),
                findViewById(R.id.iv_block_4),
                findViewById(R.id.iv_block_5),
                findViewById(R.id.iv_block_6),
                findViewById(R.id.iv_block_7)
        };
        // s and completed always equal i in their loops; they index the parallel arrays for the
        // same slot.
        int s = 0;
        for (int i = 0; i < 7; i++) {
            TextView tv = dayLabels[i];
            // Example with dayIndex 3: slots 0 to 2 show the day string followed by 1, 2 and 3,
            // slot 3 shows the today string, and slots 4 to 6 show the day string with 5, 6 and 7.
            if (dayIndex == s) {
                tv.setText(activity.getResources().getString(R.string.today));
                rewardLabels[s].setOutlineColor(activity.getResources().getColor(R.color.black30opacity));
            } else {
                int min = s + 1;
                tv.setText(activity.getResources().getString(R.string.day) + min);
                rewardLabels[s].setOutlineColor(activity.getResources().getColor(R.color.black30opacity));
            }
            // When the streak is past seven days no slot equals dayIndex, so the last slot is
            // relabeled as today instead.
            if (dayIndex >= rewardValues.length && s == rewardValues.length - 1) {
                tv.setText(activity.getResources().getString(R.string.today));
                rewardLabels[s].setOutlineColor(activity.getResources().getColor(R.color.black30opacity));
            }
            s++;
        }
        int completed = 0;
        for (int i = 0; i < 7; i++) {
            ImageView iv = iv_blocks[i];
            // Today's slot gets the plain block and a hidden lock. In the else branch, iv and
            // iv_blocks[completed] are the same view, so the second image call wins and the slot
            // ends with the done block and a visible lock.
            if (dayIndex == completed) {
                iv.setImageResource(R.drawable.iv_daily_reward_block);
                iv_blocks1[completed].setImageResource(R.drawable.iv_daily_reward_block);
                iv_locks[completed].setVisibility(View.GONE);
            } else {
                iv.setImageResource(R.drawable.iv_daily_reward_block);
                iv_blocks[completed].setImageResource(R.drawable.iv_daily_reward_block_done);
                iv_locks[completed].setVisibility(View.VISIBLE);
            }
            // Same overflow case as the captions: with dayIndex at seven or more, the last slot is
            // shown as today's open block.
            if (dayIndex >= rewardValues.length && completed == rewardValues.length - 1) {
                iv.setImageResource(R.drawable.iv_daily_reward_block);
                iv_blocks1[completed].setImageResource(R.drawable.iv_daily_reward_block);
                iv_locks[completed].setVisibility(View.GONE);
            }
            // Slots before today swap the lock picture for the completed icon, while later slots
            // keep the lock picture.
            if (completed < dayIndex) {
                iv_locks[completed].setImageResource(R.drawable.iv_completed);
            }
            completed++;
        }

    }

    /**
     * Click handler for the second collect button; it keeps explicit references to the dialog and
     * the caller's listener so the nested ad callback can reach both after the prompt closes.
     */
    class CollectClickListener implements View.OnClickListener {
        final DailyRewardDialog dialog;
        final RewardCollectListener rewardListener;

        CollectClickListener(DailyRewardDialog dailyRewardDialog, RewardCollectListener _rewardListener) {
            this.dialog = dailyRewardDialog;
            this.rewardListener = _rewardListener;
        }

        @Override
        public void onClick(View view) {
            SoundManager.getInstance(dialog.activity).playSound(SoundManager.buttonClickSound);
            String message = dialog.activity.getResources().getString(R.string.hsWatchAdDoubleReward);
            String title = dialog.activity.getResources().getString(R.string.dailyBonus);
            // Nothing is reported here; the listener runs only if the ad flow later calls
            // onComplete.
            dialog.showWatchVideoDialog(message, title, new DoubleRewardCallback(this));
        }

        /**
         * Callback that showWatchVideoDialog runs once a rewarded ad reports the reward as earned.
         */
        class DoubleRewardCallback implements ActionCallback {
            final CollectClickListener clickListener;

            DoubleRewardCallback(CollectClickListener _clickListener) {
                this.clickListener = _clickListener;
            }

            @Override
            public void onComplete() {
                // The reward dialog is dismissed before the listener runs, and the amount passed
                // is bonusCoins as set in applyLayout.
                this.clickListener.dialog.dismiss();
                this.clickListener.rewardListener.onRewardCollected(this.clickListener.dialog.bonusCoins);
            }
        }
    }


    /**
     * Wires the plain collect button and returns this so it can be chained with
     * setCollectDoubleListener; calling it again replaces the earlier listener.
     */
    public DailyRewardDialog setCollectListener(final RewardCollectListener listener) {
        findViewById(R.id.txt_btn_collect_dr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // Dismissing first means the dialog is already closed when the listener runs.
                dismiss();
                listener.onRewardCollected(bonusCoins);
            }
        });
        return this;
    }

    /**
     * Sizes every view from BaseGameActivity.getScaledSize with fixed width-to-height ratios and
     * fills the three balance rows. It also sets totalCoins and bonusCoins, so it must run before
     * any collect click.
     */
    private void applyLayout(long reward) {
        int dp50 = BaseGameActivity.getScaledSize(50);
        LinearLayout.LayoutParams frameTopLayoutParam = (LinearLayout.LayoutParams) findViewById(R.id.frm_top)
                .getLayoutParams();
        frameTopLayoutParam.height = dp50;
        // Side margins are 20/50 of the scaled top bar height; a height of 100 gives margins of
        // 40.
        frameTopLayoutParam.rightMargin = (dp50 * 20) / 50;
        frameTopLayoutParam.leftMargin = frameTopLayoutParam.rightMargin;

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(0, BaseGameActivity.getScaledSize(30));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences
                .getInstance().poetsenoneFont);

        FrameLayout[] frameLayouts = new FrameLayout[]{
                findViewById(R.id.frmMainBlock_1), findViewById(R.id.frmMainBlock_2),
                findViewById(R.id.frmMainBlock_3), findViewById(R.id.frmMainBlock_4),
                findViewById(R.id.frmMainBlock_5), findViewById(R.id.frmMainBlock_6),
                findViewById(R.id.frmMainBlock_7)
        };

        for (FrameLayout frameLayout : frameLayouts) {
            // dp50 is reused here for the scaled 130 size; each day block is 81/130 as wide as it
            // is tall, so a height of 260 gives a width of 162.
            dp50 = BaseGameActivity.getScaledSize(130);
            LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            frameLayoutParams.height = dp50;
            frameLayoutParams.width = (dp50 * 81) / 130;
        }

        TextViewOutline[] textViews = new TextViewOutline[]{
                findViewById(R.id.txt_day_item_1), findViewById(R.id.txt_day_item_2),
                findViewById(R.id.txt_day_item_3), findViewById(R.id.txt_day_item_4),
                findViewById(R.id.txt_day_item_5), findViewById(R.id.txt_day_item_6),
                findViewById(R.id.txt_day_item_7)
        };

        for (TextView textView : textViews) {
            FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            textViewLayoutParams.height = BaseGameActivity.getScaledSize(18);
            // Top margin is 4/18 of the label height, rounded down by integer division; a height
            // of 36 gives 8.
            textViewLayoutParams.topMargin = (textViewLayoutParams.height * 4) / 18;
            textView.setTextSize(0, BaseGameActivity.getScaledSize(16));
            textView.setTypeface(GamePreferences.getInstance().boldFont);
        }

        ImageView[] ivStacks = new ImageView[]{
                findViewById(R.id.iv_stack_1), findViewById(R.id.iv_stack_2),
                findViewById(R.id.iv_stack_3), findViewById(R.id.iv_stack_4),
                findViewById(R.id.iv_stack_5), findViewById(R.id.iv_stack_6),
                findViewById(R.id.iv_stack_7)
        };

        for (ImageView imageView : ivStacks) {
            FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            ivLayoutParams.height = BaseGameActivity.getScaledSize(60);
            // Stack images sit 35/60 of their height from the top; a height of 120 gives a top
            // margin of 70.
            ivLayoutParams.topMargin = (ivLayoutParams.height * 35) / 60;
        }

        TextViewOutline[] txtbtnBoxes = new TextViewOutline[]{
                findViewById(R.id.txt_dr_citem_d1), findViewById(R.id.txt_dr_citem_d2),
                findViewById(R.id.txt_dr_citem_d3), findViewById(R.id.txt_dr_citem_d4),
                findViewById(R.id.txt_dr_citem_d5), findViewById(R.id.txt_dr_citem_d6),
                findViewById(R.id.txt_dr_citem_d7)
        };

        // i1 walks the slot buttons in order, so slot i shows rewardLabels[i] from the field, not
        // from the local array of the same name in initDayViews.
        int i1 = 0;
        for (TextView textView : txtbtnBoxes) {
            FrameLayout.LayoutParams textViewLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
            textViewLayoutParams.height = BaseGameActivity.getScaledSize(30);
            // Buttons keep a 70:30 width-to-height ratio with a bottom margin of 6/30 of the
            // height; a height of 60 gives a width of 140 and a margin of 12.
            textViewLayoutParams.width = (textViewLayoutParams.height * 70) / 30;
            textViewLayoutParams.bottomMargin = (textViewLayoutParams.height * 6) / 30;
            textView.setPadding(0, 0, 0, BaseGameActivity.getScaledSize(5));
            textView.setTextSize(0, BaseGameActivity.getScaledSize(18));
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setText(rewardLabels[i1]);
            i1++;
        }

        ImageView[] iv_locks = new ImageView[]{
                findViewById(R.id.iv_lock_db_1), findViewById(R.id.iv_lock_db_2),
                findViewById(R.id.iv_lock_db_3), findViewById(R.id.iv_lock_db_4),
                findViewById(R.id.iv_lock_db_5), findViewById(R.id.iv_lock_db_6),
                findViewById(R.id.iv_lock_db_7)
        };

        for (ImageView imageView : iv_locks) {
            FrameLayout.LayoutParams ivDRPlayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            ivDRPlayoutParams.height = BaseGameActivity.getScaledSize(42);
            // Locks keep a 53:42 ratio; a height of 84 gives a width of 106.
            ivDRPlayoutParams.width = (ivDRPlayoutParams.height * 53) / 42;
        }

        LinearLayout.LayoutParams txtbtnCollectLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.linBottom)
                .getLayoutParams();
        txtbtnCollectLayoutParams.topMargin = BaseGameActivity.getScaledSize(15);

        LinearLayout.LayoutParams otherPopupLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_count)
                .getLayoutParams();
        otherPopupLayoutParams.height = BaseGameActivity.getScaledSize(100);
        // The balance strip is 561/100 as wide as it is tall, so a height of 200 gives a width of
        // 1122.
        otherPopupLayoutParams.width = (otherPopupLayoutParams.height * 561) / 100;

        // The equals and plus signs between the balance values are sized as squares.
        LinearLayout.LayoutParams ivLayoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_equal)
                .getLayoutParams();
        ivLayoutParams1.height = BaseGameActivity.getScaledSize(16);
        ivLayoutParams1.width = ivLayoutParams1.height;

        ivLayoutParams1 = (LinearLayout.LayoutParams) findViewById(R.id.iv_plus)
                .getLayoutParams();
        ivLayoutParams1.height = BaseGameActivity.getScaledSize(16);
        ivLayoutParams1.width = ivLayoutParams1.height;

        MyTitleTextView[] tvsProfileData = new MyTitleTextView[]{
                findViewById(R.id.txt_you_had), findViewById(R.id.txt_you_got),
                findViewById(R.id.txt_you_have)
        };

        for (TextView textView : tvsProfileData) {
            textView.setTextSize(0, BaseGameActivity.getScaledSize(18));
            textView.setTypeface(GamePreferences.getInstance().boldFont);
        }

        LinearLayout.LayoutParams tvProfileParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_you_had)
                .getLayoutParams();
        tvProfileParams.height = BaseGameActivity.getScaledSize(34);
        // The three row captions share the 94:34 box that their value fields use below.
        tvProfileParams.width = (tvProfileParams.height * 94) / 34;

        tvProfileParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_you_got)
                .getLayoutParams();
        tvProfileParams.height = BaseGameActivity.getScaledSize(34);
        tvProfileParams.width = (tvProfileParams.height * 94) / 34;

        tvProfileParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_you_have)
                .getLayoutParams();
        tvProfileParams.height = BaseGameActivity.getScaledSize(34);
        tvProfileParams.width = (tvProfileParams.height * 94) / 34;

        // Value fields in row order: current chips, today's bonus and the resulting total.
        TextViewOutline[] textViews1 = new TextViewOutline[]{
                findViewById(R.id.txt_ucoinValue), findViewById(R.id.txt_dBonusValue),
                findViewById(R.id.txt_fCoinValue)
        };

        for (TextView textView : textViews1) {
            LinearLayout.LayoutParams tvProfileDataParams1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
            tvProfileDataParams1.height = BaseGameActivity.getScaledSize(34);
            tvProfileDataParams1.width = (tvProfileDataParams1.height * 94) / 34;
            textView.setTextSize(0, BaseGameActivity.getScaledSize(20));
            textView.setTypeface(GamePreferences.getInstance().boldFont);
        }

        // Example: with 12000 chips on day index 1, the rows show 12000, 1000 and a total of
        // 13000, each formatted by GameUtils.formatAmount.
        textViews1[0].setText(GameUtils.formatAmount(GamePreferences.getChips(),false));
        textViews1[1].setText(GameUtils.formatAmount(reward,false));
        // totalCoins is only displayed; nothing in this class writes the new total back to the
        // stored chips.
        totalCoins = GamePreferences.getChips() + reward;
        this.bonusCoins = reward;
        textViews1[2].setText(GameUtils.formatAmount(totalCoins,false));

        LinearLayout.LayoutParams txtbtnRedeemLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_btn_collect_dr)
                .getLayoutParams();
        txtbtnRedeemLayoutParams.height = BaseGameActivity.getScaledSize(38);
        txtbtnRedeemLayoutParams.width = (txtbtnRedeemLayoutParams.height * 120) / 38;
        // The plain collect button keeps a 120:38 box with a bottom margin of 7/38 of its height;
        // the second button below gets the same box but no bottom margin.
        txtbtnRedeemLayoutParams.bottomMargin = (txtbtnRedeemLayoutParams.height * 7) / 38;
        ((TextViewOutline) findViewById(R.id.txt_btn_collect_dr)).setTextSize(0, BaseGameActivity.getScaledSize(18));
        ((TextViewOutline) findViewById(R.id.txt_btn_collect_dr)).setTypeface(GamePreferences.getInstance().boldFont);

        txtbtnRedeemLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_btn_collect2x_dr)
                .getLayoutParams();
        txtbtnRedeemLayoutParams.height = BaseGameActivity.getScaledSize(38);
        txtbtnRedeemLayoutParams.width = (txtbtnRedeemLayoutParams.height * 120) / 38;
        ((TextViewOutline) findViewById(R.id.txt_btn_collect2x_dr)).setTextSize(0, BaseGameActivity.getScaledSize(18));
        ((TextViewOutline) findViewById(R.id.txt_btn_collect2x_dr)).setTypeface(GamePreferences.getInstance().boldFont);



    }

    /**
     * Wires the second button through CollectClickListener, so its listener receives a value only
     * after a rewarded ad completes; returns this for chaining.
     */
    public DailyRewardDialog setCollectDoubleListener(final RewardCollectListener rewardListener) {
        findViewById(R.id.txt_btn_collect2x_dr).setOnClickListener(new CollectClickListener(this, rewardListener));
        return this;
    }


    /**
     * Shows a themed confirmation that the user cannot cancel; the positive button starts a
     * rewarded ad, and the negative button only closes the prompt, leaving the reward dialog open
     * so plain collect is still available.
     */
    final void showWatchVideoDialog(final String message, final String title, final ActionCallback actionCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog));

        AlertDialog alertDialog = builder.setTitle(title).setCancelable(false).
                setMessage(message).setIcon(R.drawable.ad_icon_interstitial).setPositiveButton(
                        activity.getResources().getString(R.string.hsWatchVideo),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, int i) {
                                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                                // The ad result arrives later; if the ad never reports a reward,
                                // actionCallback is never run and the reward dialog stays open.
                                GamePreferences.getInstance().getAppOpenManager().showRewardedAd(new AdCallback() {
                                    @Override
                                    public void onRewardEarned() {
                                        super.onRewardEarned();
                                        // A null actionCallback is allowed; the prompt is still
                                        // dismissed.
                                        if (actionCallback != null) {
                                            actionCallback.onComplete();
                                        }
                                        dialogInterface.dismiss();
                                    }
                                });
                            }
                        })
                .setNegativeButton(activity.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                                dialogInterface.dismiss();
                            }
                        }).create();

        // Returns without showing anything when the activity is finishing.
        if (activity.isFinishing() || alertDialog.isShowing()) return;

        // Uses the same no-focus show and flag copy as the reward dialog so the prompt keeps the
        // system bars hidden; unlike the reward dialog, it has no listener that reapplies the
        // flags later.
        alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertDialog.show();
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Applies the in_updownanim enter animation to the activity's pending transition.
        activity.overridePendingTransition(R.anim.in_updownanim, 0);
    }


    /**
     * Receives the coin amount from either collect path; the implementation decides how the amount
     * is credited.
     */
    public interface RewardCollectListener {

        void onRewardCollected(long coins);
    }
}
