/*
 * Shows a non-cancelable scorecard for a four-seat game, with one swipeable page per round, and
 * each page is a three-row table of tricks made, round points and running totals per seat. The
 * constructor copies the round list, sizes the views, fills names and avatars from PlayingWhist's
 * static seat data and raises the stored level. It then opens the pager on the latest round and
 * shows itself unless the activity is finishing. As the pager scrolls, the title, trump indicator,
 * step buttons and dots follow the page. The exit, continue and close buttons post numeric
 * messages to PlayingWhist's handler, while the magic-coin button and a delayed payout check grant
 * chips or time.
 */
package game.scorecard;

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
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingWhist;
import com.dorlario.cardsclub.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.scoring.ScorecardDataSoloPlay;
import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.MagicCoinPopup;
import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * Implements OnClickListener itself so the exit, continue, previous and next buttons share one
 * onClick, which tells them apart by identity.
 */
public class ScorecardDialog extends Dialog implements View.OnClickListener {
    MyTitleTextView titleText;
    /**
     * The constructor replaces this with a copy of the caller's list, so later changes to that
     * list do not change the page count. Pager page i shows round i, titled as round i+1.
     */
    ArrayList<ScorecardDataSoloPlay> rounds = new ArrayList<>();
    ViewPager historyPager;
    RecyclerView scoreList;
    Button closeButton;
    RoundScoreAdapter scoreAdapter;
    RoundPageListener pageListener;
    /**
     * Indexed by adapter row position: row 0 is tricks, row 1 is round points and row 2 is total
     * points, matching RoundScoreAdapter's fixed count of three.
     */
    String[] rowTitles = new String[]{"TRICKS MADE", "ROUND POINTS", "TOTAL POINTS"};
    /**
     * Set by showRound each time a page is bound. Because the pager also builds neighbouring
     * pages, it holds the last page built rather than the page on screen.
     */
    int currentRound = 0;
    /**
     * One disabled dot per round, filled only when there is more than one round. It stays empty
     * for a single round, so every index into it is guarded by a size check.
     */
    private ArrayList<RadioButton> roundDots = new ArrayList<>();
    private Activity activity;
    /**
     * When true, only the close button is shown and pressing it sends nothing to the game handler.
     */
    private boolean closeOnly = false;
    /**
     * Per-seat winner marks, index-aligned with winnerIcons. The constructor replaces this default
     * with its argument, which may be null when no winner is given.
     */
    private boolean[] winnerFlags = new boolean[4];
    private int endPoints;
    private String trumpSuit;
    private Button exitButton;
    private Button continueButton;
    private Button prevButton;
    private Button nextButton;


    /**
     * The four winner badges, filled in layoutViews. The constructor reads winnerFlags up to this
     * array's length, so a non-null flag array needs at least four entries.
     */
    ImageView[] winnerIcons;

    /**
     * Shared by the magic-coin, close, exit and continue handlers, so a press on one also blocks
     * the others until the gap passes: 1000 ms after a magic-coin press, clickDelay after the
     * others.
     */
    private long lastClickTime = 0;
    /**
     * Debounce gap in milliseconds for close, exit and continue; the previous and next buttons are
     * not debounced.
     */
    private long clickDelay = 700;


    /**
     * Call order matters here. Dots need rounds, and layoutViews must fill winnerIcons before the
     * badge loop reads them. setupPlayerViews must also bind nextButton and prevButton before the
     * pager binds pages through showRound, which reads both.
     */
    public ScorecardDialog(Activity activity, boolean closeOnly, boolean[] winnerFlags, int endPoints, ArrayList<ScorecardDataSoloPlay> roundList) {
        super(activity, R.style.Theme_Transparent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solo_scorecard);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.closeOnly = closeOnly;
        this.winnerFlags = winnerFlags;
        this.endPoints = endPoints;
        this.rounds = new ArrayList<>(roundList);
        // With a single round no dots are built, leaving roundDots empty.
        if (this.rounds.size() > 1) {
            addRoundDots();
        }
        layoutViews();
        setupPlayerViews();
        setupPager();



        // The rating check runs only when winnerFlags is non-null and its first entry is set; the
        // same first flag picks the level increment in setupPlayerViews.
        if (winnerFlags != null && winnerFlags[0]) {
            new RateUsHelper(activity).checkRateTrigger();
        }



        // Only badges whose flag is set are made visible; the others keep the visibility the
        // layout gives them.
        if (winnerFlags != null) {
            for (int i2 = 0; i2 < this.winnerIcons.length; i2++) {
                if (winnerFlags[i2]) {
                    this.winnerIcons[i2].setVisibility(View.VISIBLE);
                }
            }
        }
        // After half a second on the main thread, a pending-ad flag from either the home screen or
        // preferences starts payout, whose claim paths clear both flags.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                    payout();
                }
            }
        }, 500);

        // Plays the magic-coin Lottie animation on the coin button, using its JSON asset and image
        // folder.
        AnimationHelper animationHelper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
        animationHelper.playAnimation( "lottie/anim_magic_coin/anim_magic_coin_5_sec.json",
                "lottie/anim_magic_coin/images");

        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // One-second debounce, longer than clickDelay, and it shares lastClickTime with
                // the other debounced buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                (new MagicCoinPopup(activity, true)).showImmersive()
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                super.onUpdate();
                                // On popup close, the popup's static remaining-seconds value is
                                // stored through setPlTomTime.
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                            }
                        })
                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                            @Override
                            public void onClaim(int earned, boolean watchedAd) {
                                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                                // Chips grow by the earned amount; watchedAd is not used here.
                                GamePreferences.setChips(GamePreferences.getChips() + earned);

                                // The index cycles 0, 1, 2, 3 and back to 0: at 3 it resets,
                                // otherwise it steps up by one.
                                int currentStreak = GamePreferences.getSetMagicIndex();
                                if (currentStreak == 3) {
                                    GamePreferences.setMagicIndex(0);
                                } else {
                                    GamePreferences.setMagicIndex(currentStreak + 1);
                                }
                            }
                        });
            }
        });


        // Nothing is shown for a finishing activity, and show is skipped when the dialog is
        // already visible.
        if (!this.activity.isFinishing()) {
            if (!isShowing()) {
                // The window shows without taking focus, so the system bars stay as they are while
                // the activity's UI visibility flags are copied across. Focus is given back by
                // clearFlags below.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                show();
                getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                final View decorView = getWindow().getDecorView();
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        // Whenever bit 4 of the reported flags is clear, the activity's current
                        // flags are copied back onto the dialog's decor view.
                        if ((i & 4) == 0) {
                            decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                        }
                    }
                });
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
    }

    /**
     * Posts message code 3 to the game's auxiliary handler and then dismisses; the exit button
     * calls dismiss again after this returns.
     */
    private void notifyExit() {
        Message message = new Message();
        message.what = 3;
        PlayingWhist.auxHandler.sendOrQueue(message);
        dismiss();
    }

    /**
     * Every construction with non-null winnerFlags raises the stored level, by 0.2 when the first
     * flag is set and by 0.1 otherwise, so a level of 2.9 becomes about 3.1 or 3.0. Since payout
     * multiplies by the level's whole part, crossing an integer raises the reward. The method then
     * styles and fills the seats, binds the buttons and chooses between close and
     * exit-plus-continue.
     */
    private void setupPlayerViews() {
        if (winnerFlags != null) {
            float f = (float) GamePreferences.getLevel();
            if (winnerFlags[0]) {
                GamePreferences.setLevel((float) (f + 0.2d));
            }
            // This test is the exact opposite of the one above, so exactly one increment applies.
            if (!winnerFlags[0]) {
                GamePreferences.setLevel((float) (f + 0.1d));
            }
        }

        // Runs after layoutViews, so this 14-unit size replaces the 13 set there for the four name
        // views.
        styleText((TextView) findViewById(R.id.tvUserBottomName), 14);
        styleText((TextView) findViewById(R.id.tvUserLeftName), 14);
        styleText((TextView) findViewById(R.id.tvUserTopName), 14);
        styleText((TextView) findViewById(R.id.tvUserRightName), 14);
        ((MyTitleTextView) findViewById(R.id.txtroundsolo)).setTextSize(0, (float) BaseGameActivity.scale(16));
        ((MyTitleTextView) findViewById(R.id.txtroundsolo)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), this.activity);

        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(encodeAvatar(PlayingWhist.seatPlayers.get(PlayingWhist.leftSeat).getImageRes()), this.activity);
        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingWhist.seatPlayers.get(Integer.valueOf(PlayingWhist.leftSeat)).getLabel());
        ((MyImageView) findViewById(R.id.ivUserTopPic)).loadImage(encodeAvatar(PlayingWhist.seatPlayers.get(PlayingWhist.topSeat).getImageRes()), this.activity);
        ((TextView) findViewById(R.id.tvUserTopName)).setText(PlayingWhist.seatPlayers.get(Integer.valueOf(PlayingWhist.topSeat)).getLabel());
        ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(encodeAvatar(PlayingWhist.seatPlayers.get(PlayingWhist.rightSeat).getImageRes()), this.activity);
        ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingWhist.seatPlayers.get(Integer.valueOf(PlayingWhist.rightSeat)).getLabel());
        // Close starts hidden and has no click handler here; setOnCloseListener attaches one.
        this.closeButton = (Button) findViewById(R.id.btnClose);
        this.closeButton.setVisibility(View.GONE);
        this.closeButton.setClickable(true);
        this.nextButton = (Button) findViewById(R.id.next_solobtn);
        this.nextButton.setOnClickListener(this);
        this.prevButton = (Button) findViewById(R.id.pre_solobtn);
        this.prevButton.setOnClickListener(this);
        this.titleText = (MyTitleTextView) findViewById(R.id.txtroundsolo);
        this.exitButton = (Button) findViewById(R.id.btnExitGamesolo);
        this.exitButton.setVisibility(View.GONE);
        this.exitButton.setOnClickListener(this);
        this.continueButton = (Button) findViewById(R.id.btnContinueGamesolo);
        this.continueButton.setVisibility(View.GONE);
        this.continueButton.setOnClickListener(this);
        // In close-only mode, exit and continue stay hidden whatever the match state.
        if (this.closeOnly) {
            this.closeButton.setVisibility(View.VISIBLE);
            return;
        }
        // When the match is over the player chooses exit or continue; otherwise only close is
        // offered.
        if (GamePreferences.isMatchOver()) {
            this.continueButton.setVisibility(View.VISIBLE);
            this.exitButton.setVisibility(View.VISIBLE);
            this.closeButton.setVisibility(View.GONE);
        } else {
            this.continueButton.setVisibility(View.GONE);
            this.exitButton.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each dot is disabled so it only mirrors the page, and every dot after the first gets a
     * 5-unit left gap. The last dot is checked to match the pager opening on the latest round.
     */
    private void addRoundDots() {
        for (int i = 0; i < this.rounds.size(); i++) {
            RadioButton radioButton = new RadioButton(this.activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(BaseGameActivity.scale(10), BaseGameActivity.scale(10));
            if (i != 0) {
                layoutParams.leftMargin = BaseGameActivity.scale(5);
            }
            radioButton.setBackgroundResource(R.drawable.radio_how_to_play);
            radioButton.setButtonDrawable(null);
            radioButton.setEnabled(false);
            ((RadioGroup) findViewById(R.id.bid_whist_solo_rg_scorecard)).addView(radioButton, layoutParams);
            this.roundDots.add(radioButton);
        }
        if (this.roundDots.size() > 0) {
            this.roundDots.get(this.rounds.size() - 1).setChecked(true);
        }
    }

    /**
     * Adds the end-points label, then wires the page listener and adapter and asks for the last
     * page, so with three rounds the pager opens on page 2.
     */
    private void setupPager() {
        addEndPointLabel(this.activity.getString(R.string._TextEndingPoint), "" + this.endPoints);
        this.historyPager = (ViewPager) findViewById(R.id.viewpagerHistory_solo_bid_whist);
        this.historyPager.setPadding(BaseGameActivity.scale(2), BaseGameActivity.scale(2), BaseGameActivity.scale(2), BaseGameActivity.scale(2));
        this.pageListener = new RoundPageListener();
        this.historyPager.setOnPageChangeListener(this.pageListener);
        this.historyPager.setAdapter(new ScorePagerAdapter());
        this.historyPager.setCurrentItem(this.rounds.size() - 1, true);
    }

    /**
     * Builds one page per round on demand. Each page inflates its own score list, and bindRound
     * points scoreList at that list just before showRound fills it.
     */
    private class ScorePagerAdapter extends PagerAdapter {
        private ScorePagerAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Pages are the inflated views themselves, so an identity check is enough.
            return view == obj;
        }

        @Override
        public int getCount() {
            return ScorecardDialog.this.rounds.size();
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated without attaching and then added by hand, so the page is in the container
            // before its list is bound.
            ViewGroup pageView = (ViewGroup) LayoutInflater.from(ScorecardDialog.this.activity).inflate(R.layout.item_scorecard_bid_whist_solo, viewGroup, false);
            viewGroup.addView(pageView);
            bindRound(i, pageView);
            return pageView;
        }

        /**
         * Overwrites the shared scoreList field. showRound must run straight after, while the
         * field still points at this page's list.
         */
        private void bindRound(int i, ViewGroup viewGroup) {
            ScorecardDialog.this.scoreList = (RecyclerView) viewGroup.findViewById(R.id.recycleScore);
            ScorecardDialog.this.showRound(i);
        }

        @Override
        public int getItemPosition(Object obj) {
            // -2 is PagerAdapter.POSITION_NONE, so on a data-set change every page is dropped and
            // rebuilt rather than kept.
            return -2;
        }
    }

    /**
     * Keeps the title, trump indicator, step buttons and dots in step with the position the pager
     * reports. It runs on every scroll step, not only when a page settles.
     */
    private class RoundPageListener extends ViewPager.SimpleOnPageChangeListener {
        private RoundPageListener() {
        }

        @Override
        public void onPageScrolled(int i, float f, int i2) {
            super.onPageScrolled(i, f, i2);
            // Counts from 1: page 0 of five rounds reads Round 1/5.
            ScorecardDialog.this.titleText.setText("Round " + (i + 1) + "/" + ScorecardDialog.this.rounds.size());
            // The round's label letter picks the trump display. The letter n shows the no-trump
            // text and hides the suit image.
            ScorecardDialog.this.trumpSuit = String.valueOf(ScorecardDialog.this.rounds.get(i).getLabel());
            if (!ScorecardDialog.this.trumpSuit.equals("n")) {
                ScorecardDialog.this.findViewById(R.id.trump_solonotrump).setVisibility(View.GONE);
                ScorecardDialog.this.findViewById(R.id.trump_solo).setVisibility(View.VISIBLE);
                // The letters c, k, l and f pick the diamond, spade, heart and club images; any
                // other letter leaves the previous image in place.
                if (ScorecardDialog.this.trumpSuit.equals("c")) {
                    ((ImageView) ScorecardDialog.this.findViewById(R.id.trump_solo)).setImageResource(R.drawable.diamond);
                } else if (ScorecardDialog.this.trumpSuit.equals("k")) {
                    ((ImageView) ScorecardDialog.this.findViewById(R.id.trump_solo)).setImageResource(R.drawable.spade);
                } else if (ScorecardDialog.this.trumpSuit.equals("l")) {
                    ((ImageView) ScorecardDialog.this.findViewById(R.id.trump_solo)).setImageResource(R.drawable.heart);
                } else if (ScorecardDialog.this.trumpSuit.equals("f")) {
                    ((ImageView) ScorecardDialog.this.findViewById(R.id.trump_solo)).setImageResource(R.drawable.club);
                }
            } else {
                ScorecardDialog.this.findViewById(R.id.trump_solonotrump).setVisibility(View.VISIBLE);
                ScorecardDialog.this.findViewById(R.id.trump_solo).setVisibility(View.GONE);
            }
            // Uses INVISIBLE, which keeps the buttons' space, unlike the GONE used in showRound.
            // With three rounds, page 0 hides previous, page 2 hides next and shows previous, and
            // page 1 shows both.
            if (i == 0) {
                ScorecardDialog.this.findViewById(R.id.pre_solobtn).setVisibility(View.INVISIBLE);
            }
            if (i < ScorecardDialog.this.historyPager.getAdapter().getCount() - 1) {
                ScorecardDialog.this.findViewById(R.id.next_solobtn).setVisibility(View.VISIBLE);
            }
            if (i == ScorecardDialog.this.historyPager.getAdapter().getCount() - 1) {
                ScorecardDialog.this.findViewById(R.id.next_solobtn).setVisibility(View.INVISIBLE);
            }
            if (i > 0) {
                ScorecardDialog.this.findViewById(R.id.pre_solobtn).setVisibility(View.VISIBLE);
            }
            // roundDots is empty for a single round, hence the size check before indexing.
            if (ScorecardDialog.this.roundDots.size() > 0) {
                ((RadioButton) ScorecardDialog.this.roundDots.get(i)).setChecked(true);
            }
        }
    }

    /**
     * Unit 0 means pixels, so the scaled value is applied as-is.
     */
    private void styleText(TextView textView, int i) {
        textView.setTextSize(0, (float) BaseGameActivity.scale(i));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Sizes the views in code from one scaled base value per element, deriving widths and margins
     * from it by integer ratios. For example, if scale(50) gives 100 px, the header is 100 px high
     * with 100*20/50 = 40 px side margins. It also fills winnerIcons, which the constructor reads
     * next.
     */
    private void layoutViews() {
        int scale = BaseGameActivity.scale(50);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        layoutParams.height = scale;
        // The chained assignment gives both side margins the same value.
        layoutParams.leftMargin = (layoutParams.rightMargin = (scale * 20) / 50);
        ((FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams()).setMargins(BaseGameActivity.scale(5), BaseGameActivity.scale(5), BaseGameActivity.scale(5), BaseGameActivity.scale(5));
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(0, (float) BaseGameActivity.scale(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);
        // Close button width is 41/43 of its height, so at 86 px high it is 86*41/43 = 82 px wide.
        int scale2 = BaseGameActivity.scale(43);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        layoutParams2.width = (scale2 * 41) / 43;
        layoutParams2.height = scale2;
        layoutParams2.rightMargin = (scale2 * 10) / 43;
        int scale3 = BaseGameActivity.scale(210);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        layoutParams3.height = scale3;
        // The content panel keeps a 530:210 shape, so a 420 px height gives 420*530/210 = 1060 px
        // width.
        layoutParams3.width = (scale3 * 530) / 210;
        ((LinearLayout.LayoutParams) findViewById(R.id.bid_whist_solo_rg_scorecard).getLayoutParams()).topMargin = BaseGameActivity.scale(7);
        int scale4 = BaseGameActivity.scale(90);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) findViewById(R.id.llUserInfoHeader).getLayoutParams();
        layoutParams4.height = scale4;
        // A negative top margin of -20/90 of the header height pulls the header upward; at 180 px
        // high it moves up 40 px.
        layoutParams4.topMargin = (scale4 * -20) / 90;
        int scale5 = BaseGameActivity.scale(45);
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) findViewById(R.id.trump_solo).getLayoutParams();
        layoutParams5.height = scale5;
        layoutParams5.width = scale5;
        ((LinearLayout.LayoutParams) findViewById(R.id.trump_solonotrump).getLayoutParams()).bottomMargin = BaseGameActivity.scale(2);
        ((MyTitleTextView) findViewById(R.id.trump_solonotrump)).setTextSize(0, (float) BaseGameActivity.scale(26));
        ((MyTitleTextView) findViewById(R.id.trump_solonotrump)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int scale6 = BaseGameActivity.scale(57);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        layoutParams6.height = scale6;
        layoutParams6.width = scale6;
        // One params object is shared by all four seat frames, so a later change to it resizes all
        // four.
        findViewById(R.id.frmUserLeft).setLayoutParams(layoutParams6);
        findViewById(R.id.frmUserTop).setLayoutParams(layoutParams6);
        findViewById(R.id.frmUserRight).setLayoutParams(layoutParams6);

        int scale7 = BaseGameActivity.scale(47);
        FrameLayout.LayoutParams layoutParams7 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        layoutParams7.height = scale7;
        layoutParams7.width = scale7;
        // The four avatar images likewise share one 47-unit square params object.
        findViewById(R.id.ivUserLeftPic).setLayoutParams(layoutParams7);
        findViewById(R.id.ivUserRightPic).setLayoutParams(layoutParams7);
        findViewById(R.id.ivUserTopPic).setLayoutParams(layoutParams7);

        TextView[] textViewArr = {(TextView) findViewById(R.id.tvUserBottomName), (TextView) findViewById(R.id.tvUserLeftName), (TextView) findViewById(R.id.tvUserTopName), (TextView) findViewById(R.id.tvUserRightName)};
        // The loop bound of four matches the four seat name views in the array.
        for (int i = 0; i < 4; i++) {
            textViewArr[i].setTextSize(0, (float) BaseGameActivity.scale(13));
            textViewArr[i].setTypeface(GamePreferences.getInstance().boldFont);
        }
        int scale8 = BaseGameActivity.scale(53);
        FrameLayout.LayoutParams layoutParams8 = (FrameLayout.LayoutParams) findViewById(R.id.pre_solobtn).getLayoutParams();
        layoutParams8.width = (scale8 * 50) / 53;
        layoutParams8.height = scale8;
        // Previous and next mirror each other: 50/53 of their 53-unit height wide, with a 300/53
        // side margin and a 95/53 top margin.
        layoutParams8.rightMargin = (scale8 * 300) / 53;
        layoutParams8.topMargin = (scale8 * 95) / 53;
        int scale9 = BaseGameActivity.scale(53);
        FrameLayout.LayoutParams layoutParams9 = (FrameLayout.LayoutParams) findViewById(R.id.next_solobtn).getLayoutParams();
        layoutParams9.width = (scale9 * 50) / 53;
        layoutParams9.height = scale9;
        layoutParams9.leftMargin = (scale9 * 300) / 53;
        layoutParams9.topMargin = (scale9 * 95) / 53;
        int scale10 = BaseGameActivity.scale(55);
        FrameLayout.LayoutParams layoutParams10 = (FrameLayout.LayoutParams) findViewById(R.id.btnExitGamesolo).getLayoutParams();
        layoutParams10.width = (scale10 * 53) / 55;
        layoutParams10.height = scale10;
        // Exit and continue mirror each other in the same way at 55 units high and 53/55 of that
        // wide.
        layoutParams10.rightMargin = (scale10 * 300) / 55;
        layoutParams10.topMargin = (scale10 * 15) / 55;
        int scale11 = BaseGameActivity.scale(55);
        FrameLayout.LayoutParams layoutParams11 = (FrameLayout.LayoutParams) findViewById(R.id.btnContinueGamesolo).getLayoutParams();
        layoutParams11.width = (scale11 * 53) / 55;
        layoutParams11.height = scale11;
        layoutParams11.leftMargin = (scale11 * 300) / 55;
        layoutParams11.topMargin = (scale11 * 15) / 55;
        this.winnerIcons = new ImageView[]{(ImageView) findViewById(R.id.ivWinner1), (ImageView) findViewById(R.id.ivWinner2), (ImageView) findViewById(R.id.ivWinner3), (ImageView) findViewById(R.id.ivWinner4)};
        // Each badge is 20 units high and 73/20 of that wide, so 40 px high gives 146 px.
        for (ImageView imageView : this.winnerIcons) {
            int scale12 = BaseGameActivity.scale(20);
            FrameLayout.LayoutParams layoutParams12 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams12.height = scale12;
            layoutParams12.width = (scale12 * 73) / 20;
        }

        int scale13 = BaseGameActivity.scale(42);
        FrameLayout.LayoutParams layoutParams13 = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        layoutParams13.width = scale13;
        layoutParams13.height = scale13;
        layoutParams13.leftMargin = (scale13 * 10) / 42;
        // Square coin button, offset by 10/42 and 70/42 of its size from the left and top.
        layoutParams13.topMargin = (scale13 * 70) / 42;
    }

    /**
     * The reward is the level's whole part times GameUtils.tickMillis, computed once and captured
     * by both listeners. A claim adds it to the bottom seat's time, and the double-reward path
     * adds twice that. Both paths clear the home-screen and stored ad-pending flags, which the
     * constructor's delayed check reads.
     */
    private void payout() {
        // The (int) cast applies to getLevel() before the multiply, so the fraction is dropped
        // first: level 3.7 gives 3 * tickMillis, and a level below 1 gives 0.
        final long f = (long) ((int) GamePreferences.getLevel() * GameUtils.tickMillis);
        new CollectionDialog(this.activity, f, Boolean.TRUE, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {

                SoundManager.getInstance(ScorecardDialog.this.activity).playSound(SoundManager.coinSound);
                PlayingWhist.seatPlayers.get(PlayingWhist.bottomSeat).addTime(f);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // Only this path moves its updates onto the activity's UI thread; the single claim
                // runs its updates directly in the callback.
                ScorecardDialog.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(ScorecardDialog.this.activity).playSound(SoundManager.coinSound);
                        PlayingWhist.seatPlayers.get(PlayingWhist.bottomSeat).addTime(f * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }

    /**
     * Attaches the close handler and returns this for chaining; until it is called, the close
     * button has no click handler. Outside close-only mode it first posts a message: code 14 when
     * winners are known, the bet exceeds the chips and the match is over, and code 5 otherwise. It
     * then calls the listener, if any, and dismisses.
     */
    public ScorecardDialog setOnCloseListener(final BaseListener baseListener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!ScorecardDialog.this.closeOnly) {
                    if (ScorecardDialog.this.winnerFlags == null) {
                        // Send failures are caught and printed so the listener call and dismissal
                        // still run.
                        try {
                            Message message = new Message();
                            message.what = 5;
                            PlayingWhist.auxHandler.sendOrQueue(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (baseListener != null) {
                            baseListener.onUpdate();
                        }
                        ScorecardDialog.this.dismiss();

                    } else if (PlayingWhist.instance.betAmount > GamePreferences.getChips() && GamePreferences.isMatchOver()) {
                        try {
                            Message message2 = new Message();
                            message2.what = 14;
                            PlayingWhist.auxHandler.sendOrQueue(message2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (baseListener != null) {
                            baseListener.onUpdate();
                        }
                        ScorecardDialog.this.dismiss();
                    } else {
                        try {
                            Message message3 = new Message();
                            message3.what = 5;
                            PlayingWhist.auxHandler.sendOrQueue(message3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (baseListener != null) {
                            baseListener.onUpdate();
                        }
                        ScorecardDialog.this.dismiss();
                    }
                } else if (baseListener != null) {
                    // Close-only mode sends nothing to the game handler, only notifying the
                    // listener and dismissing.
                    baseListener.onUpdate();
                    ScorecardDialog.this.dismiss();
                } else {
                    ScorecardDialog.this.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Turns a drawable resource into a Base64 string of a quality-100 JPEG, the same string form
     * that loadImage receives for every seat.
     */
    String encodeAvatar(int i) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(this.activity.getResources(), i).compress(Bitmap.CompressFormat.JPEG, 100, bo);
        return Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Exit and continue are debounced with clickDelay and the shared timestamp, while previous and
     * next are not and only step the pager within its bounds.
     */
    @Override
    @SuppressLint("WrongViewCast")
    public void onClick(View view) {
        if (view == this.exitButton) {

            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            notifyExit();
            dismiss();
        } else if (view == this.continueButton) {

            if (SystemClock.elapsedRealtime() - lastClickTime < clickDelay) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // Same test as the close button: too few chips for the bet at match end sends code 14
            // instead of code 5.
            if (PlayingWhist.instance.betAmount > GamePreferences.getChips() && GamePreferences.isMatchOver()) {
                Message message2 = new Message();
                message2.what = 14;
                PlayingWhist.auxHandler.sendOrQueue(message2);
                dismiss();
            } else {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                Message message = new Message();
                message.what = 5;
                PlayingWhist.auxHandler.sendOrQueue(message);
                // On the code-5 path, the stored bids string is emptied before dismissing.
                GamePreferences.setBIds("");
                dismiss();
            }
        } else if (view == this.prevButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int currentItem = this.historyPager.getCurrentItem();
            // Page 0 is the lower bound, and next likewise stops at the last page.
            if (currentItem != 0) {
                this.historyPager.setCurrentItem(currentItem + -1);
            }
        } else if (view == this.nextButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int currentItem2 = this.historyPager.getCurrentItem();
            if (currentItem2 != this.historyPager.getAdapter().getCount() - 1) {
                this.historyPager.setCurrentItem(currentItem2 + 1);
            }
        }
    }

    /**
     * Binds round i to the current scoreList and sets the step buttons with GONE. Both are hidden
     * for a single round, next is hidden on the last page, and otherwise previous is hidden on
     * page 0; with three rounds, i=1 shows both. A page that is both first and last is covered by
     * the single-round check.
     */
    public void showRound(int i) {
        this.currentRound = i;
        this.nextButton.setVisibility(View.VISIBLE);
        this.prevButton.setVisibility(View.VISIBLE);
        if (this.rounds.size() == 1) {
            this.nextButton.setVisibility(View.GONE);
            this.prevButton.setVisibility(View.GONE);
        }
        if (i >= this.rounds.size() - 1) {
            this.nextButton.setVisibility(View.GONE);
        } else if (i <= 0) {
            this.prevButton.setVisibility(View.GONE);
        }
        // With no rounds, the list is left without an adapter.
        if (this.rounds.size() > 0) {
            // Orientation 1 is vertical, and the layout is not reversed.
            this.scoreList.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
            // A fresh adapter per bind, holding just this round.
            this.scoreAdapter = new RoundScoreAdapter(this.rounds.get(i));
            this.scoreList.setAdapter(this.scoreAdapter);
            // the score table is display-only, so swallow all touches
            scoreList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
    }

    /**
     * Shows one round as three fixed rows. Columns score1 to score4 hold the bottom, left, top and
     * right seats.
     */
    public class RoundScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ScorecardDataSoloPlay round;

        RoundScoreAdapter(ScorecardDataSoloPlay scorecardDataSoloPlay) {
            this.round = scorecardDataSoloPlay;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ScoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_solo_bid, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Every bind restyles all the views and first sets white text and a visible separator,
            // so each row branch only changes what differs.
            ScorecardDataSoloPlay round2 = this.round;
            ScoreViewHolder scoreViewHolder = (ScoreViewHolder) viewHolder;
            scoreViewHolder.score2.setTextSize(0, (float) BaseGameActivity.scale(16));
            scoreViewHolder.score2.setTypeface(GamePreferences.getInstance().boldFont);

            scoreViewHolder.score4.setTextSize(0, (float) BaseGameActivity.scale(16));
            scoreViewHolder.score4.setTypeface(GamePreferences.getInstance().boldFont);

            scoreViewHolder.score3.setTextSize(0, (float) BaseGameActivity.scale(16));
            scoreViewHolder.score3.setTypeface(GamePreferences.getInstance().boldFont);

            scoreViewHolder.score1.setTextSize(0, (float) BaseGameActivity.scale(16));
            scoreViewHolder.score1.setTypeface(GamePreferences.getInstance().boldFont);

            scoreViewHolder.roundTitle.setTextSize(0, (float) BaseGameActivity.scale(18));
            scoreViewHolder.roundTitle.setTypeface(GamePreferences.getInstance().boldFont);

            ((LinearLayout.LayoutParams) scoreViewHolder.container.getLayoutParams()).height = BaseGameActivity.scale(47);
            scoreViewHolder.roundTitle.setText(ScorecardDialog.this.rowTitles[i]);
            scoreViewHolder.separator.setVisibility(View.VISIBLE);

            scoreViewHolder.score2.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.white));
            scoreViewHolder.score4.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.white));
            scoreViewHolder.score1.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.white));
            scoreViewHolder.score3.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.white));

            // Row 0 shows tricks, row 1 shows round points without a separator, and row 2 shows
            // running totals in yellow on a shorter 38-unit row with its own background.
            if (i == 0) {
                scoreViewHolder.score2.setText("" + round2.getTricksMade(PlayingWhist.leftSeat));
                scoreViewHolder.score4.setText("" + round2.getTricksMade(PlayingWhist.rightSeat));
                scoreViewHolder.score1.setText("" + round2.getTricksMade(PlayingWhist.bottomSeat));
                scoreViewHolder.score3.setText("" + round2.getTricksMade(PlayingWhist.topSeat));
            } else if (i == 1) {
                scoreViewHolder.score2.setText("" + round2.getRoundPoints(PlayingWhist.leftSeat));
                scoreViewHolder.score4.setText("" + round2.getRoundPoints(PlayingWhist.rightSeat));
                scoreViewHolder.score1.setText("" + round2.getRoundPoints(PlayingWhist.bottomSeat));
                scoreViewHolder.score3.setText("" + round2.getRoundPoints(PlayingWhist.topSeat));
                scoreViewHolder.separator.setVisibility(View.GONE);
            } else if (i == 2) {
                ((LinearLayout.LayoutParams) scoreViewHolder.container.getLayoutParams()).height = BaseGameActivity.scale(38);

                scoreViewHolder.score2.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.score_yellow));
                scoreViewHolder.score4.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.score_yellow));
                scoreViewHolder.score1.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.score_yellow));
                scoreViewHolder.score3.setTextColor(ScorecardDialog.this.activity.getResources().getColor(R.color.score_yellow));

                scoreViewHolder.score2.setText("" + round2.getTotalPoints(PlayingWhist.leftSeat));
                scoreViewHolder.score4.setText("" + round2.getTotalPoints(PlayingWhist.rightSeat));
                scoreViewHolder.score1.setText("" + round2.getTotalPoints(PlayingWhist.bottomSeat));
                scoreViewHolder.score3.setText("" + round2.getTotalPoints(PlayingWhist.topSeat));

                scoreViewHolder.container.setBackgroundResource(R.drawable.iv_total_bg);
                scoreViewHolder.separator.setVisibility(View.GONE);

            }
        }

        @Override
        public int getItemCount() {
            // Fixed at three, the length of rowTitles.
            return 3;
        }

        /**
         * Looks up the row's views once at creation so binds do not repeat the lookups.
         */
        class ScoreViewHolder extends RecyclerView.ViewHolder {
            TextView roundTitle;
            TextView score1;
            TextView score2;
            TextView score3;
            TextView score4;
            LinearLayout container;
            ImageView separator;

            ScoreViewHolder(View view) {
                super(view);
                this.score1 = (TextView) view.findViewById(R.id.tvScore_1);
                this.score2 = (TextView) view.findViewById(R.id.tvScore_2);
                this.score3 = (TextView) view.findViewById(R.id.tvScore_3);
                this.score4 = (TextView) view.findViewById(R.id.tvScore_4);
                this.roundTitle = (TextView) view.findViewById(R.id.tvRoundTitle);
                this.container = (LinearLayout) view.findViewById(R.id.llItemContainerscore);
                this.separator = (ImageView) view.findViewById(R.id.iv_separator);
            }
        }
    }

    /**
     * Creates, initialises and appends a new EndPointView to the end-point frame on each call, so
     * two calls add two labels. init runs before the texts are set.
     */
    public void addEndPointLabel(String label, String value) {
        EndPointView endPointView = new EndPointView(this.activity);
        endPointView.init();
        endPointView.setEndPointTexts(label, value);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointView);
    }
}
