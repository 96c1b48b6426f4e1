/*
 * Builds and shows a non-cancellable scorecard dialog for a team bid whist match, with one pager
 * page per round from the list passed in. The constructor runs its steps in a fixed order: round
 * indicators, view sizing, player and button setup, then the history pager. It then shows the
 * window without focus so it keeps the activity's system UI flags. Each pager page binds a
 * RecyclerView to a four-row ScoreAdapter through showRound, while PageChangeListener keeps the
 * round title, trump icon, arrows and indicators in step with the scroll position. Button handlers
 * post numbered messages to the game's messageHandler before dismissing, and they share one
 * lastClickTime debounce.
 */
package app.scorecard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingBidWhist;
import com.dorlario.cardsclub.R;

import app.cache.ScorecardDoublePlay;
import app.ui.BaseListener;
import app.ui.CollectionDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;

import static com.dorlario.cardsclub.ScreenUtils.scale;

/**
 * The dialog owns its view references and round data, and its inner classes read them directly.
 * PageChangeListener, ScoreAdapter and RoundPagerAdapter all use the outer fields rather than
 * copies of them.
 */
public class TeamScorecardDialog extends Dialog implements View.OnClickListener {
    /**
     * Indexed by adapter position 0 to 3, so the order here has to match the branches in
     * ScoreViewHolder.setValue.
     */
    String[] rowTitles = {"BID", "TRICKS MADE", "ROUND POINTS", "TOTAL POINTS"};
    /**
     * Only index 0 is ever shown, because setValue hides the subtitle on every other row.
     */
    String[] rowSubtitles = {"[TEAMS MUST GET +6 more]", "", "", ""};

    RecyclerView scoreList;
    ScoreAdapter scoreAdapter;
    Button closeButton;
    TextView roundTitle;
    /**
     * Filled in applyLayoutSizes. The constructor reads it afterwards, so applyLayoutSizes has to
     * run before the winner check.
     */
    ImageView[] winnerIcons;
    ViewPager historyPager;
    private Button exitButton;
    private Button nextButton;
    private Button preButton;
    private Button continueButton;
    private Activity activity;
    /**
     * May be null. When it is null, no winner icons or level change are applied, and the close
     * button always posts message 5.
     */
    private boolean[] teamFlags;
    /**
     * When true, the close button only notifies the listener and dismisses, without posting any
     * message.
     */
    private boolean isFinal;
    /**
     * Shared by the close, continue and magic-coin handlers, so a tap on one also debounces the
     * others. For example, a close tap 800 ms after a coin tap passes its 700 ms check, but a coin
     * tap 800 ms after a close tap fails its 1000 ms check.
     */
    private long lastClickTime = 0;
    /**
     * Compared against GamePreferences.getChips() to choose between message 14 and message 5 when
     * the match is over.
     */
    private long targetScore;
    private int endPoint;
    /**
     * Overwritten by every showRound call, so it holds the position of the page that was built
     * most recently.
     */
    int currentPage = 0;
    /**
     * Set on every onPageScrolled callback from the bidHistory entry at the current scroll
     * position.
     */
    private String trumpCode;
    private String roundBid;
    /**
     * Stays empty when there is only one round, so every access checks its size first.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    ArrayList<ScorecardDoublePlay> rounds = new ArrayList<>();
    PageChangeListener pageListener;

    public TeamScorecardDialog(
            Activity activity,
            boolean[] teamFlags,
            boolean isFinal,
            long targetScore,
            int endPoint,
            ArrayList<ScorecardDoublePlay> roundList
    ) {
        // The transparent theme lets the dialog's own layout supply the whole visible frame.
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_team_scorecard);
        // The back key cannot close the dialog, so it only leaves through its own buttons.
        setCancelable(false);

        // Set on the window attributes before show, so the slide animation applies to showing and
        // hiding.
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        // Set data
        // ================================
        this.activity = activity;
        this.teamFlags = teamFlags;
        this.isFinal = isFinal;
        this.targetScore = targetScore;
        this.endPoint = endPoint;
        // A new list is made from the caller's, so later additions to roundList do not change the
        // pager count. With a single round, setupBidIndicators is skipped and no indicators are
        // drawn.
        rounds = new ArrayList<>(roundList);
        // ==========================
        // initialize views
        if (rounds.size() > 1)
            setupBidIndicators();

        // The order matters. applyLayoutSizes fills winnerIcons, setupPlayerViews assigns
        // nextButton and preButton, and showRound needs those buttons once the pager starts
        // building pages.
        applyLayoutSizes();
        setupPlayerViews();
        setupHistoryPager();

        // The rate prompt check only runs when the first team flag is set.
        if (teamFlags != null && teamFlags[0])
            new RateUsHelper(activity).checkRateTrigger();

        // teamFlags[0] is tested first, so at most one pair of winner icons becomes visible even
        // if both flags are true.
        if (teamFlags != null) {
            if (teamFlags[0]) {
                winnerIcons[0].setVisibility(View.VISIBLE);
                winnerIcons[1].setVisibility(View.VISIBLE);
            } else if (teamFlags[1]) {
                winnerIcons[2].setVisibility(View.VISIBLE);
                winnerIcons[3].setVisibility(View.VISIBLE);
            }
        }

        // Show reward, if any
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after construction on the main looper. It opens the reward dialog
                // when either the static HomeScreen flag or the stored preference marks an ad as
                // pending.
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                    showRewardDialog();
                }
            }
        }, 500);

        // Animate the magic coin button
        AnimationHelper animationHelper = new AnimationHelper(activity, (LottieAnimationView) ((Dialog) this).findViewById(R.id.btnMagicCoin));
        // Loads the coin animation and its image folder from the assets, using the lottie view
        // found by id.
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        // show without focus so the activity's system UI flags carry over
        if (!activity.isFinishing() && !((Dialog) this).isShowing()) {
            // While not focusable, showing the window does not take focus away from the activity.
            // The activity's immersive flags are then copied over before focus is allowed again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            ((Dialog) this).show();
            // Copies the activity's current system UI visibility so the dialog's decor uses the
            // same bar state.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Restore the activity's flags once the fullscreen flag is cleared
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // Applies the activity's flags again each time the system clears the
                        // fullscreen bit, for example after the user swipes the status bar in.
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Clearing the flag after show lets the dialog's buttons receive input again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Posts message 3 through sendOrQueue and then dismisses, but only while the activity is alive
     * and the dialog is still showing, which avoids a window error on a finishing activity.
     */
    private void sendExitMessageAndDismiss() {
        Message message = new Message();
        message.what = 3;
        PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
        if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Applies the level change, fills in the four seats' names and pictures, and chooses which
     * action buttons are visible.
     */
    private void setupPlayerViews() {
        // Update reward multiplier
        // ===========================
        if (teamFlags != null) {
            // Both branches add to the same starting value. With level 1.0, teamFlags[0] alone
            // gives 1.2, and if teamFlags[1] is also true the second call leaves it at 1.1.
            float currentRevive = GamePreferences.getLevel();
            if (teamFlags[0]) {
                GamePreferences.setLevel((float) (currentRevive + 0.2));
            }
            if (teamFlags[1]) {
                GamePreferences.setLevel((float) (currentRevive + 0.1));
            }
        }
        // ==========================

        TextView tvUserBottomName = (TextView) findViewById(R.id.tvUserBottomName);
        TextView tvUserLeftName = (TextView) findViewById(R.id.tvUserLeftName);
        TextView tvUserTopName = (TextView) findViewById(R.id.tvUserTopName);
        TextView tvUserRightName = (TextView) findViewById(R.id.tvUserRightName);
        TextView txtround = (TextView) findViewById(R.id.txtround);


        // text styling
        styleText(tvUserBottomName, 14);
        // These sizes override the 13 px name size and the 15 px round size set earlier in
        // applyLayoutSizes, because this method runs afterwards. The final sizes are 14 and 17.
        styleText(tvUserLeftName, 14);
        styleText(tvUserTopName, 14);
        styleText(tvUserRightName, 14);
        styleText(txtround, 17);


        // Session user info
        // -------------
        final MyImageView ivUserBottomPic = (MyImageView) findViewById(R.id.ivUserBottomPic);
        // The bottom seat shows the stored profile picture, while the other three seats convert
        // their drawable resources to Base64 so that loadImage receives the same string form.
        ivUserBottomPic.loadImage(GamePreferences.getProfilePicture(), activity);
        ((TextView) findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(resourceToBase64(PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().leftSeat).getImageResId()), activity);
        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().leftSeat).getText());
        ((MyImageView) findViewById(R.id.ivUserTopPic)).loadImage(resourceToBase64(PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().topSeat).getImageResId()), activity);
        ((TextView) findViewById(R.id.tvUserTopName)).setText(PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().topSeat).getText());
        ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(resourceToBase64(PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().rightSeat).getImageResId()), activity);
        ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().rightSeat).getText());
        // ==========================

        closeButton = findViewById(R.id.btnClose);
        // Hidden by default and shown again by the branch below, except when the match is over and
        // not final.
        closeButton.setVisibility(View.GONE);

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        preButton = findViewById(R.id.pre_btn);
        preButton.setOnClickListener(this);

        continueButton = findViewById(R.id.btnContinueGame);
        continueButton.setVisibility(View.GONE);
        continueButton.setOnClickListener(this);

        roundTitle = findViewById(R.id.txtround);
        styleText(roundTitle, 17);

        exitButton = findViewById(R.id.btnExitGame);
        exitButton.setVisibility(View.GONE);
        exitButton.setOnClickListener(this);

        // There are three cases. A final card shows only close. A finished match that is not final
        // shows continue and exit with close hidden. Any other case shows only close.
        if (isFinal) {
            closeButton.setVisibility(View.VISIBLE);
        } else if (GamePreferences.isMatchOver()) {
            continueButton.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            continueButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one disabled, drawable-only radio button per round to the RadioGroup. The group keeps a
     * single one checked, and the last round starts selected.
     */
    private void setupBidIndicators() {
        for (int count = 0; count < rounds.size(); count++) {
            RadioButton radioButton = new RadioButton(activity);
            // Each dot is 10 scaled units square, with a 5-unit left gap on every dot except the
            // first. Three rounds therefore take 3 × 10 + 2 × 5 = 40 units.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(scale(10), scale(10));
            if (count != 0) {
                layoutParams.leftMargin = scale(5);
            }
            radioButton.setBackgroundResource(R.drawable.radio_how_to_play);
            radioButton.setButtonDrawable(null);
            // Disabled so that tapping a dot cannot change the selection; only page scrolling
            // moves it.
            radioButton.setEnabled(false);

            ((RadioGroup) findViewById(R.id.bid_whist_team_rg_scorecard)).addView(radioButton, layoutParams);
            radioButtons.add(radioButton);
        }

        // Index rounds.size() - 1 matches radioButtons because one button was added per round.
        if (radioButtons.size() > 0)
            radioButtons.get(rounds.size() - 1).setChecked(true);
    }

    private void setupHistoryPager() {
        // The ribbon text is the negative and positive end point. For example, an endPoint of 150
        // gives "-150/150".
        addEndPointView(activity.getString(R.string._TextEndingPoint), String.valueOf(-endPoint) + "/" + endPoint);

        historyPager = findViewById(R.id.viewpagerHistory_team_bid_whist);
        historyPager.setPadding(scale(3), scale(3), scale(3), scale(3));
        pageListener = new PageChangeListener();
        historyPager.setOnPageChangeListener(pageListener);
        historyPager.setAdapter(new RoundPagerAdapter());
        // Opens on the newest round. The listener is attached first, so the title, trump and arrow
        // state are updated from the first scroll callback.
        historyPager.setCurrentItem(rounds.size() - 1, true);
    }

    /**
     * Sizes are in pixels from scale(), so the text scales with the screen factor in the same way
     * as the layout sizes.
     */
    private void styleText(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(size));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Gives each view a fixed size in scaled units, keeping the width to height ratio from the
     * design. Each cast assumes the view's parent is a LinearLayout or FrameLayout as written,
     * otherwise a ClassCastException follows.
     */
    private void applyLayoutSizes() {
        LinearLayout.LayoutParams layoutParams;
        FrameLayout.LayoutParams frmParms;
        int imageHeightParms;

        // LAY HEADER
        int expectedLayHeaderHeight = scale(50);
        View view = findViewById(R.id.frmHeader);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = expectedLayHeaderHeight;
        // The side margins are 20/50 of the header height. If scale(50) is 100 px, both margins
        // are 40 px. Integer division drops fractions.
        layoutParams.leftMargin = layoutParams.rightMargin = expectedLayHeaderHeight * 20 / 50;

        // END POINT RIBBON
        view = findViewById(R.id.frmEndPoint);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        frmParms.setMargins(scale(5), scale(5), scale(5), scale(5));

        // title
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        // CLOSE BTN
        view = findViewById(R.id.btnClose);
        int expectImageHeight = scale(43);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The width keeps a 41:43 ratio. For example, 86 px high gives 82 px wide.
        frmParms.width = expectImageHeight * 41 / 43;
        frmParms.height = expectImageHeight;
        frmParms.rightMargin = expectImageHeight * 10 / 43;

        // LINCONTENT
        view = findViewById(R.id.linContent);
        expectImageHeight = scale(277);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = expectImageHeight;
        // The content box is 530:277. At a scale factor of 1 that is 530 × 277, and at factor 2 it
        // is 1060 × 554.
        layoutParams.width = expectImageHeight * 530 / 277;

        // ROUND INDICATORS
        view = findViewById(R.id.bid_whist_team_rg_scorecard);
        expectImageHeight = scale(7);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = expectImageHeight;


        // USER INFO HEADER
        view = findViewById(R.id.llUserInfoHeader);
        expectImageHeight = scale(90);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = expectImageHeight;
        layoutParams.topMargin = expectImageHeight * 3 / 90;

        //  TRUMP
        view = findViewById(R.id.trump);
        expectImageHeight = scale(50);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = expectImageHeight;
        layoutParams.width = expectImageHeight;
        layoutParams.topMargin = expectImageHeight * 2 / 50;

        view = findViewById(R.id.trump_notrump);
        expectImageHeight = scale(10);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = expectImageHeight;
        ((MyTitleTextView) findViewById(R.id.trump_notrump)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(28));
        ((MyTitleTextView) findViewById(R.id.trump_notrump)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        // Round title text
        styleText((TextView) findViewById(R.id.txtround), 15);

        // Image layout
        // ==================
        // USER FRAMES BOTTOM, LEFT, TOP, RIGHT
        view = findViewById(R.id.frmUserBottom);
        // Only the bottom frame's params are sized. The same LayoutParams object is then given to
        // the left, top and right frames, so all four share one instance.
        expectImageHeight = scale(57);
        layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = expectImageHeight;
        layoutParams.width = expectImageHeight;
        layoutParams.bottomMargin = expectImageHeight * 1 / 57;

        view = findViewById(R.id.frmUserLeft);
        view.setLayoutParams(layoutParams);

        view = findViewById(R.id.frmUserTop);
        view.setLayoutParams(layoutParams);

        view = findViewById(R.id.frmUserRight);
        view.setLayoutParams(layoutParams);


        imageHeightParms = scale(47);

        // USER PIC
        view = findViewById(R.id.ivUserBottomPic);
        // The four pictures share this one FrameLayout.LayoutParams instance, 47 units square,
        // inside the 57-unit frames.
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        frmParms.height = imageHeightParms;
        frmParms.width = imageHeightParms;

        view = findViewById(R.id.ivUserLeftPic);
        view.setLayoutParams(frmParms);

        view = findViewById(R.id.ivUserRightPic);
        view.setLayoutParams(frmParms);

        view = findViewById(R.id.ivUserTopPic);
        view.setLayoutParams(frmParms);
        // =====================


        // TEXTVIEW USER NAME
        TextView[] userNameViews = {
                findViewById(R.id.tvUserBottomName),
                findViewById(R.id.tvUserLeftName),
                findViewById(R.id.tvUserTopName),
                findViewById(R.id.tvUserRightName)
        };
        // The 13 px size is later replaced by 14 px in setupPlayerViews.
        for (TextView userNameView : userNameViews) {
            userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
            userNameView.setTypeface(GamePreferences.getInstance().boldFont);
        }
        // ======================

        // PRE NEXT
        view = findViewById(R.id.pre_btn);
        expectImageHeight = scale(53);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        // The previous arrow sits 300/53 of its height to the right of centre-bound space and
        // 120/53 down. The next arrow mirrors it with a left margin.
        frmParms.width = expectImageHeight * 50 / 53;
        frmParms.height = expectImageHeight;
        frmParms.rightMargin = expectImageHeight * 300 / 53;
        frmParms.topMargin = expectImageHeight * 120 / 53;

        view = findViewById(R.id.next_btn);
        expectImageHeight = scale(53);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        frmParms.width = expectImageHeight * 50 / 53;
        frmParms.height = expectImageHeight;
        frmParms.leftMargin = expectImageHeight * 300 / 53;
        frmParms.topMargin = expectImageHeight * 120 / 53;
        // =============================


        // BTN_EXIT_CONTINUE_GAME
        view = findViewById(R.id.btnExitGame);
        expectImageHeight = scale(55);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Exit and continue are 53:55 buttons, pushed apart by matching right and left margins of
        // 300/55 of their height.
        frmParms.width = expectImageHeight * 53 / 55;
        frmParms.height = expectImageHeight;
        frmParms.rightMargin = expectImageHeight * 300 / 55;
        frmParms.topMargin = expectImageHeight * 15 / 55;

        view = findViewById(R.id.btnContinueGame);
        expectImageHeight = scale(55);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        frmParms.width = expectImageHeight * 53 / 55;
        frmParms.height = expectImageHeight;
        frmParms.leftMargin = expectImageHeight * 300 / 55;
        frmParms.topMargin = expectImageHeight * 15 / 55;
        // ===============================


        // IVWINNER
        ImageView[] winnersView = {
                findViewById(R.id.ivWinner1),
                findViewById(R.id.ivWinner2),
                findViewById(R.id.ivWinner3),
                findViewById(R.id.ivWinner4)
        };
        // Order matters: icons 0 and 1 go with teamFlags[0], and icons 2 and 3 with teamFlags[1].
        winnerIcons = winnersView;

        for (ImageView imageView : winnerIcons) {
            int imageParams = scale(20);
            frmParms = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            frmParms.height = imageParams;
            // Each icon is 73:20. At scale factor 1 that is 73 × 20 px.
            frmParms.width = imageParams * 73 / 20;
        }
        // ===============================

        // MAGIC COIN
        view = findViewById(R.id.btnMagicCoin);
        int coinLotSize = scale(42);
        frmParms = (FrameLayout.LayoutParams) view.getLayoutParams();
        frmParms.width = coinLotSize;
        frmParms.height = coinLotSize;
        // The coin is 42 units square, offset 10 units from the left and 70 units from the top.
        frmParms.leftMargin = coinLotSize * 10 / 42;
        frmParms.topMargin = coinLotSize * 70 / 42;


    }

    private void showRewardDialog() {
        // The cast applies to the level alone, before the multiplication. A level of 2.7 gives 2 ×
        // tickMillis.
        long tempAmount = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        // The claim listener adds tempAmount to the user's seat, and the double listener adds
        // twice that. Both clear the pending-ad flag in memory and in preferences.
        CollectionDialog collectionDialog = new CollectionDialog(activity, tempAmount, Boolean.TRUE, 2);
        collectionDialog.setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                // The pending flags are cleared only in these callbacks, so the reward stays
                // pending until one of them runs.
                PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().userSeat).addTime(tempAmount);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        });
        collectionDialog.setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // Posted to the UI thread because this callback may arrive off the main thread.
                // The same coin sound and flag reset follow.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        PlayingBidWhist.getInstance().players.get(PlayingBidWhist.getInstance().userSeat).addTime(tempAmount * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }

    /**
     * Wires the close button and returns this for chaining. Each branch notifies the listener
     * before dismissing, and a handler failure is only printed.
     */
    public TeamScorecardDialog setOnCloseListener(final BaseListener onCloseListener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap within 700 ms of any debounced tap is ignored. For example, taps at
                // 0 ms and 500 ms give one action.
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // A final scorecard posts no game message.
                if (isFinal) {
                    if (onCloseListener != null)
                        onCloseListener.onUpdate();
                    if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                        dismiss();
                    }
                } else if (teamFlags == null) {
                    // No team flags always leads to message 5, with no chips check.
                    try {
                        Message message = new Message();
                        message.what = 5;
                        PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (onCloseListener != null)
                        onCloseListener.onUpdate();

                    if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                        dismiss();
                    }

                } else if (targetScore > GamePreferences.getChips() && GamePreferences.isMatchOver()) {
                    // Message 14 is sent only when the match is over and targetScore exceeds the
                    // chip count. For example, a target of 500 with 300 chips qualifies.
                    try {
                        Message message = new Message();
                        message.what = 14;
                        PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (onCloseListener != null)
                        onCloseListener.onUpdate();

                    if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                        dismiss();
                    }
                } else {
                    // Any other close posts message 5, the same as the no-flags case.
                    try {
                        Message message = new Message();
                        message.what = 5;
                        PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (onCloseListener != null)
                        onCloseListener.onUpdate();

                    if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                        dismiss();
                    }
                }


            }
        });
        // Returning the dialog lets the caller chain setOnMagicCoinListener.
        return this;
    }


    @Override
    public void onClick(View view) {
        // Handles continue, exit, previous and next. Only continue is debounced. Previous and next
        // play the click sound and move the pager by one.
        if (view == continueButton) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // This uses the same coin test as the close button, but it also sets
            // HomeScreen.showRewardOnResume before sending message 14. Unlike the close button, it
            // does not catch handler exceptions.
            if (targetScore > GamePreferences.getChips() && GamePreferences.isMatchOver()) {
                // The static flag is set before the message is posted.
                HomeScreen.showRewardOnResume = true;
                Message message2 = new Message();
                message2.what = 14;
                PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message2);
                if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                    dismiss();
                }
                return;
            }

            Message message2 = new Message();
            message2.what = 5;
            PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message2);
            if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                dismiss();
            }
        } else if (view == exitButton) {
            // The helper may already have dismissed, so the second isShowing check stops a repeat
            // dismiss.
            sendExitMessageAndDismiss();
            if (!activity.isFinishing() && TeamScorecardDialog.this.isShowing()) {
                dismiss();
            }
        } else if (view == preButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int index = historyPager.getCurrentItem();
            // At index 0 there is no previous page, so nothing moves.
            if (index != 0) {
                historyPager.setCurrentItem(index - 1);
            }
        } else if (view == nextButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int index = historyPager.getCurrentItem();
            // The upper bound comes from the adapter count, which equals rounds.size().
            if (index != historyPager.getAdapter().getCount() - 1) {
                historyPager.setCurrentItem(index + 1);
            }
        }
    }

    /**
     * Decodes a drawable, compresses it as JPEG at quality 100 and returns Base64 text. The
     * DEFAULT flag inserts line breaks in the output.
     */
    String resourceToBase64(int resId) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final String imgBytes = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        return imgBytes;
    }

    public TeamScorecardDialog setOnMagicCoinListener(final GameEventCallbacks callback) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coin uses a 1000 ms window but the same shared lastClickTime. A null
                // callback only plays the sound.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (callback != null)
                    callback.onStart();
            }
        });
        return this;
    }

    /**
     * Called once for each page the pager builds. It attaches an adapter for
     * bidHistory.get(roundNo) to whatever scoreList currently holds, so bindRound must assign
     * scoreList first.
     */
    public void showRound(int roundNo) {
        currentPage = roundNo;
        nextButton.setVisibility(View.VISIBLE);
        preButton.setVisibility(View.VISIBLE);
        // With a single history entry both arrows are hidden. The else-if below then leaves both
        // hidden at index 0.
        if (PlayingBidWhist.getInstance().bidHistory.size() == 1) {
            nextButton.setVisibility(View.GONE);
            preButton.setVisibility(View.GONE);
        }

        // For three entries, roundNo 2 hides next and roundNo 0 hides previous. A middle index
        // keeps both arrows.
        if(roundNo >= PlayingBidWhist.getInstance().bidHistory.size()-1){
            nextButton.setVisibility(View.GONE);
        }
        else if(roundNo <= 0){
            preButton.setVisibility(View.GONE);
        }

        if (PlayingBidWhist.getInstance().bidHistory.size() > 0) {
            if (PlayingBidWhist.getInstance().bidHistory.size() > 0) {
                // A new layout manager and adapter are created on every call, so rebuilding a page
                // never reuses another page's adapter.
                scoreList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                scoreAdapter = new ScoreAdapter(PlayingBidWhist.getInstance().bidHistory.get(roundNo));
                scoreList.setAdapter(scoreAdapter);

                // Returning true consumes every touch, so the four-row list cannot scroll or take
                // taps.
                scoreList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Disable touch!
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Adds a new EndPointView to the ribbon frame on each call, so calling it twice would stack
     * two views.
     */
    public void addEndPointView(String expType, String strEndPoint) {
        // init must run before setEndPointTexts, so texts are set on an initialised view.
        EndPointView endPointView = new EndPointView(activity);
        endPointView.init();
        endPointView.setEndPointTexts(expType, strEndPoint);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointView);
    }

    /**
     * Builds one page per round, and the page view itself is the key object.
     */
    private class RoundPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The count comes from the copied rounds list, while showRound and the listener read
            // bidHistory at the same indices.
            return rounds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the adapter data changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ViewGroup newContainer = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(
                            R.layout.item_scorecard_bid_whist_solo,
                            container,
                            false
                    );
            container.addView(newContainer);

            // Adding the page to the container before binding lets bindRound search it for the
            // list.
            bindRound(position, newContainer);
            return newContainer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        private void bindRound(int position, ViewGroup container) {
            // initialize
            scoreList = (RecyclerView) container.findViewById(R.id.recycleScore);


            // Binding also updates the shared arrow visibility and currentPage for this position.
            showRound(position);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ScorecardDoublePlay round;

        /**
         * Each adapter shows one round's scorecard; a new one is made per page.
         */
        ScoreAdapter(ScorecardDoublePlay round) {
            this.round = round;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_bid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScorecardDoublePlay round = this.round;
            ((ScoreViewHolder) holder).setValue(round, position);
        }

        @Override
        public int getItemCount() {
            // Always four rows, one for each entry in rowTitles.
            return 4;
        }

        class ScoreViewHolder extends RecyclerView.ViewHolder {

            TextView firstScore;
            TextView secondScore;
            TextView firstDescription;
            TextView secondDescription;
            TextView roundTitleText;
            TextView subRoundTitleText;
            LinearLayout scoreContainer;
            ImageView separator;

            /**
             * Looks up the row's views once per holder, so setValue only changes text, visibility
             * and colours.
             */
            ScoreViewHolder(View view) {
                super(view);

                firstScore = itemView.findViewById(R.id.tvScore_1);
                secondScore = itemView.findViewById(R.id.tvScore_2);
                firstDescription = itemView.findViewById(R.id.tvDesScore_1);
                secondDescription = itemView.findViewById(R.id.tvDesScore_2);
                roundTitleText = itemView.findViewById(R.id.tvRoundTitle);
                subRoundTitleText = itemView.findViewById(R.id.tvSubRoundTitle);
                scoreContainer = itemView.findViewById(R.id.llItemContainerscore);
                separator = itemView.findViewById(R.id.ivSeparator);
            }


            /**
             * The first column is the user's team (user and top seats) and the second is the left
             * and right team. Shared state is reset first because holders are recycled between
             * rows.
             */
            @SuppressLint("SetTextI18n")
            void setValue(ScorecardDoublePlay scorecard, int position) {
                styleText(secondScore, 16);
                styleText(secondDescription, 14);
                styleText(firstScore, 16);
                styleText(firstDescription, 14);
                styleText(roundTitleText, 18);
                styleText(subRoundTitleText, 13);


                // Every row starts at 45 units high, and the totals row then drops to 37.
                LinearLayout.LayoutParams llparams = ((LinearLayout.LayoutParams) scoreContainer.getLayoutParams());
                llparams.height = scale(45);

                firstDescription.setVisibility(View.GONE);
                secondDescription.setVisibility(View.GONE);
                subRoundTitleText.setVisibility(View.GONE);

                roundTitleText.setText(rowTitles[position]);
                separator.setVisibility(View.VISIBLE);
                secondScore.setTextColor(activity.getResources().getColor(R.color.white));
                firstScore.setTextColor(activity.getResources().getColor(R.color.white));
                if (position == 0) {

                    subRoundTitleText.setVisibility(View.VISIBLE);
                    subRoundTitleText.setText(rowSubtitles[position]);

                    // The bid is shown under the lead player's team, with a dash for the other
                    // team. If the lead seat matches none of the four seats, neither branch runs
                    // and the score texts are left as they were.
                    if (scorecard.getLeadPlayer() == PlayingBidWhist.getInstance().userSeat || scorecard.getLeadPlayer() == PlayingBidWhist.getInstance().topSeat) {
                        firstDescription.setText("(" + scorecard.getRoundTitle() + ")");
                        firstDescription.setVisibility(View.VISIBLE);
                        firstScore.setVisibility(View.VISIBLE);
                        // The first column reads the bid from the user's seat, and the second
                        // column reads it from the left seat.
                        firstScore.setText("" + scorecard.getBids(PlayingBidWhist.getInstance().userSeat));
                        secondDescription.setVisibility(View.GONE);
                        secondScore.setText("-");
                    } else if (scorecard.getLeadPlayer() == PlayingBidWhist.getInstance().rightSeat || scorecard.getLeadPlayer() == PlayingBidWhist.getInstance().leftSeat) {
                        secondDescription.setText("(" + scorecard.getRoundTitle() + ")");
                        secondDescription.setVisibility(View.VISIBLE);
                        secondScore.setVisibility(View.VISIBLE);
                        secondScore.setText("" + scorecard.getBids(PlayingBidWhist.getInstance().leftSeat));
                        firstDescription.setVisibility(View.GONE);
                        firstScore.setText("-");
                    }
                }


                else if (position == 1) {
                    // The column totals come from the user and left seats, and the descriptions
                    // show the per-seat hands as "(a+b)". For example, 4 and 3 gives "(4+3)".
                    secondScore.setText("" + scorecard.getTricksMade(PlayingBidWhist.getInstance().leftSeat));
                    firstScore.setText("" + scorecard.getTricksMade(PlayingBidWhist.getInstance().userSeat));
                    firstDescription.setText("(" + scorecard.getHand(PlayingBidWhist.getInstance().userSeat) + "+" + scorecard.getHand(PlayingBidWhist.getInstance().topSeat) + ")");
                    firstDescription.setVisibility(View.VISIBLE);
                    secondDescription.setVisibility(View.VISIBLE);
                    secondDescription.setText("(" + scorecard.getHand(PlayingBidWhist.getInstance().leftSeat) + "+" + scorecard.getHand(PlayingBidWhist.getInstance().rightSeat) + ")");
                }
                else if (position == 2) {
                    secondScore.setText("" + scorecard.getRoundPoints(PlayingBidWhist.getInstance().leftSeat));
                    firstScore.setText("" + scorecard.getRoundPoints(PlayingBidWhist.getInstance().userSeat));
                    // No separator is drawn under the round points row, so it sits against the
                    // totals row.
                    separator.setVisibility(View.GONE);
                }
                else if (position == 3) {
                    ((LinearLayout.LayoutParams) scoreContainer.getLayoutParams()).height = scale(37);
                    // The totals are shown in yellow on a separate background, set after the
                    // earlier white reset.
                    secondScore.setTextColor(activity.getResources().getColor(R.color.score_yellow));
                    firstScore.setTextColor(activity.getResources().getColor(R.color.score_yellow));
                    secondScore.setText("" + scorecard.getScore(PlayingBidWhist.getInstance().leftSeat));
                    firstScore.setText("" + scorecard.getScore(PlayingBidWhist.getInstance().userSeat));
                    scoreContainer.setBackgroundResource(R.drawable.iv_total_bg);
                    separator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * onPageScrolled fires many times during a drag, with position being the leftmost visible
     * page, so all the page-dependent header state is recomputed on each call.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            // Positions are 0-based, so page 0 is titled "Round 1".
            roundTitle.setText(String.valueOf("Round " + (position + 1)));
            // Reads the round message and title from bidHistory at the same index as the pager
            // page.
            trumpCode = String.valueOf(PlayingBidWhist.getInstance().bidHistory.get(position).getRoundMessage());
            roundBid = String.valueOf(PlayingBidWhist.getInstance().bidHistory.get(position).getRoundTitle());

            // Code "n" shows the trump_notrump text. Any other code shows the trump image.
            if (!trumpCode.equals("n")) {
                ((findViewById(R.id.trump_notrump))).setVisibility(View.GONE);
                findViewById(R.id.trump).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.trump_notrump).setVisibility(View.VISIBLE);
                findViewById(R.id.trump).setVisibility(View.GONE);

            }
            // Maps four codes to suit drawables. A code outside these leaves the previous image in
            // place.
            if (trumpCode.equals("c")) {
                ((ImageView) findViewById(R.id.trump)).setImageResource(R.drawable.diamond);
            } else if (trumpCode.equals("k")) {
                ((ImageView) findViewById(R.id.trump)).setImageResource(R.drawable.spade);
            } else if (trumpCode.equals("l")) {
                ((ImageView) findViewById(R.id.trump)).setImageResource(R.drawable.heart);
            } else if (trumpCode.equals("f")) {
                ((ImageView) findViewById(R.id.trump)).setImageResource(R.drawable.club);
            }
            // Arrows here use INVISIBLE rather than GONE, so the layout spacing stays the same.
            // Whichever of this and showRound runs last decides the final state.
            if (position == 0)
                findViewById(R.id.pre_btn).setVisibility(View.INVISIBLE);
            // For a count of 3, position 1 shows next, position 2 hides it, and position 0 hides
            // previous.
            if (position < historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
            }
            if (position == historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.next_btn).setVisibility(View.INVISIBLE);
            }
            if (position > 0)
                findViewById(R.id.pre_btn).setVisibility(View.VISIBLE);

            // Guarded because indicators exist only when there is more than one round. Checking a
            // dot unchecks the previous one within the RadioGroup.
            if (radioButtons.size() > 0)
                radioButtons.get(position).setChecked(true);
        }

    }

}
