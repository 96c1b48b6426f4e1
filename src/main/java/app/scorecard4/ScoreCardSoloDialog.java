/*
 * Shows a modal spades score card for a solo game, with one swipeable page per recorded round.
 * Each page holds every seat's bid, tricks made, bonuses, bags, penalties and totals, and the
 * dialog adds names, pictures, winner badges and the current score against the ending score. The
 * constructor does all the work in a fixed order: indicator dots, player info and buttons, sizes,
 * the pager, and then it shows itself unless the activity is finishing. Callers only construct it
 * and may chain setOnCloseListener. Seat arrays are indexed 0 bottom (the local user), 1 left, 2
 * top, 3 right, matching PlayingSpades.players. Leaving posts message code 5 or 14 to
 * PlayingSpades.gameHandler or returns to HomeScreen, and building it also updates the stored
 * level and win count and may open a reward dialog.
 */
package app.scorecard4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.DisplayScale;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingSpades;
import com.dorlario.cardsclub.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.game.ScorecardDataSoloPlay;
import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.MagicCoinPopup;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.PrefKeys;
import utility.RateUsHelper;
import utility.SoundManager;

public class ScoreCardSoloDialog extends Dialog implements View.OnClickListener {
    /**
     * Keeps the round title, arrow buttons and indicator dots in step with the pager while it
     * scrolls.
     */
    ScoreCardPageListener pageListener;
    MyTitleTextView roundTitle;
    ViewPager pager;
    /**
     * Four winner badges in seat order 0 to 3; layoutViews fills this array and the constructor
     * shows each badge whose winners entry is true.
     */
    ImageView[] winnerIcons;
    /**
     * Shared by every debounced button: the magic coin accepts a new tap after 1000 ms, and
     * continue, exit and close after 1500 ms. A tap on any one of them therefore also blocks the
     * others for that window.
     */
    private long lastClickTime = 0, clickDelay = 700;
    private Activity activity;
    /**
     * winners is indexed by seat and may be null. Null skips the level and win updates, the rate
     * check and the badges, and makes continue and close skip the chip check. exiting is set only
     * by the exit button.
     */
    private boolean finalRound = false, winners[] = {false, false, false, false}, exiting = false;
    /**
     * Round history: pager page i shows rounds.get(i), and the last entry is the newest round.
     */
    ArrayList<ScorecardDataSoloPlay> rounds = new ArrayList<>();
    private ArrayList<RadioButton> roundRadios = new ArrayList<>();
    /**
     * Set by updateRoundView to the page most recently filled. The pager builds neighbouring pages
     * ahead of time, so this need not be the page on screen.
     */
    int currentRound = 0;
    private Button continueButton, nextButton, previousButton, exitButton, closeButton;
    /**
     * These eight arrays point at the cells of one page at a time. bindScoreViews reassigns them
     * as each page is inflated, and updateRoundView fills that page straight away, so any later
     * write lands on whichever page was bound last.
     */
    private TextView bidViews[] = new TextView[4];
    private TextView madeViews[] = new TextView[4];
    private TextView bonusesViews[] = new TextView[4];
    private TextView roundBagsViews[] = new TextView[4];
    private TextView roundPointsViews[] = new TextView[4];
    private TextView fiveBagPenaltyViews[] = new TextView[4];
    private TextView totalBagViews[] = new TextView[4];
    private TextView totalPointsViews[] = new TextView[4];
    /**
     * Shown with currentPoints as current/ending in the end point panel; for example, 120 and 500
     * display as 120/500.
     */
    private int endingPoints;
    private int currentPoints;

    public ScoreCardSoloDialog(Activity activity, boolean finalRound, boolean winners[], ArrayList<ScorecardDataSoloPlay> rounds, int ep, int cp) {
        super(activity, R.style.Theme_Transparent);
        // Requested before setContentView, since the platform requires window features to be set
        // before content is added.
        requestWindowFeature(1);
        setContentView(R.layout.activity_score_card_solo_player);
        setCancelable(false);

        this.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.finalRound = finalRound;
        this.winners = winners;
        // Copied into a new list, so later changes to the caller's list don't change the page
        // count; the round objects themselves are shared.
        this.rounds = new ArrayList<>(rounds);
        this.endingPoints = ep;
        this.currentPoints = cp;

        // With a single round no dots are added, and the code that checks the dots guards against
        // the empty list.
        if (rounds.size() > 1)
            addRoundRadios();

        // Order matters here. loadPlayerInfo assigns roundTitle and the arrow buttons that the
        // page listener and updateRoundView use, so they must exist before setupPager lets the
        // pager create pages. layoutViews creates winnerIcons, which the badge loop below reads.
        loadPlayerInfo();

        layoutViews();

        setupPager();

        // Only a win for seat 0, the local user, triggers the rate check.
        if (winners != null && winners[0])
            new RateUsHelper(activity).checkRateTrigger();

        if (winners != null) {
            // Assumes winners has at least four entries, one per badge.
            for (int i = 0; i < winnerIcons.length; i++)
                if (winners[i]) winnerIcons[i].setVisibility(View.VISIBLE);
        }

        // Runs on the main thread 500 ms after construction. The reward is due if either
        // HomeScreen's static flag or the stored preference is set, and grantRoundReward clears
        // both when the reward is claimed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending())
                    grantRoundReward();
            }
        }, 500);

        // Starts the Lottie animation on the magic coin button, passing AnimationHelper the
        // animation JSON path and its image folder.
        AnimationHelper helper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));

        helper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        findViewById(R.id.btnMagicCoin).setOnClickListener(v -> {

            // Ignore rapid repeated taps
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();



            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // On close, the popup's remaining seconds are saved through setPlTomTime. On claim,
            // the coins go to the seat 0 player and the magic index advances.
            new MagicCoinPopup(activity, true).showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coin, boolean isAd) {

                    SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                    PlayingSpades.players.get(0).addCoin(coin);
                    // Cycles the magic index through 0, 1, 2, 3: from 3 it wraps to 0, otherwise
                    // it adds one, so 1 becomes 2.
                    if (GamePreferences.getSetMagicIndex() == 3) {
                        GamePreferences.setMagicIndex(0);
                    } else {
                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                    }

                }
            });

        });

        // Skips showing when the activity is finishing or the dialog is already visible.
        if (!activity.isFinishing() && !isShowing()) {
            // Not focusable while showing, so the system bars stay hidden
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();

            // Match the activity's system UI visibility
            int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Re-apply it whenever the status bar comes back
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A zero FULLSCREEN bit means the status bar has come back. The activity's
                    // flags are read again at that moment rather than reusing the copy taken right
                    // after show().
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            // Make the dialog focusable again
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Points the eight seat arrays at the cells of one inflated page and applies fonts and sizes.
     * The pager adapter calls it for every page it creates, each time replacing what the arrays
     * held before.
     */
    private void bindScoreViews(ViewGroup group) {
        // INDEX 0 (BOTTOM - CURRENT USER)
        bidViews[0] = group.findViewById(R.id.tvBidBottom);
        madeViews[0] = group.findViewById(R.id.tvMadeBottom);
        roundBagsViews[0] = group.findViewById(R.id.tvRoundBagsBottom);
        bonusesViews[0] = group.findViewById(R.id.tvBonusesBottom);
        roundPointsViews[0] = group.findViewById(R.id.tvRoundPointsBottom);
        fiveBagPenaltyViews[0] = group.findViewById(R.id.tvFiveBagPenaltyBottom);
        totalBagViews[0] = group.findViewById(R.id.tvTotalBagBottom);
        totalPointsViews[0] = group.findViewById(R.id.tvTotalPointsBottom);

        // INDEX 1 (LEFT)
        bidViews[1] = group.findViewById(R.id.tvBidLeft);
        madeViews[1] = group.findViewById(R.id.tvMadeLeft);
        roundBagsViews[1] = group.findViewById(R.id.tvRoundBagsLeft);
        bonusesViews[1] = group.findViewById(R.id.tvBonusesLeft);
        roundPointsViews[1] = group.findViewById(R.id.tvRoundPointsLeft);
        fiveBagPenaltyViews[1] = group.findViewById(R.id.tvFiveBagPenaltyLeft);
        totalBagViews[1] = group.findViewById(R.id.tvTotalBagLeft);
        totalPointsViews[1] = group.findViewById(R.id.tvTotalPointsLeft);

        // INDEX 2 (TOP)
        bidViews[2] = group.findViewById(R.id.tvBidTop);
        madeViews[2] = group.findViewById(R.id.tvMadeTop);
        roundBagsViews[2] = group.findViewById(R.id.tvRoundBagsTop);
        bonusesViews[2] = group.findViewById(R.id.tvBonusesTop);
        roundPointsViews[2] = group.findViewById(R.id.tvRoundPointsTop);
        fiveBagPenaltyViews[2] = group.findViewById(R.id.tvFiveBagPenaltyTop);
        totalBagViews[2] = group.findViewById(R.id.tvTotalBagTop);
        totalPointsViews[2] = group.findViewById(R.id.tvTotalPointsTop);

        // INDEX 3 (RIGHT)
        bidViews[3] = group.findViewById(R.id.tvBidRight);
        madeViews[3] = group.findViewById(R.id.tvMadeRight);
        roundBagsViews[3] = group.findViewById(R.id.tvRoundBagsRight);
        bonusesViews[3] = group.findViewById(R.id.tvBonusesRight);
        roundPointsViews[3] = group.findViewById(R.id.tvRoundPointsRight);
        fiveBagPenaltyViews[3] = group.findViewById(R.id.tvFiveBagPenaltyRight);
        totalBagViews[3] = group.findViewById(R.id.tvTotalBagRight);
        totalPointsViews[3] = group.findViewById(R.id.tvTotalPointsRight);

        // Styling
        int size = DisplayScale.scale(16);
        // The arrays have four slots, so this loop relies on PlayingSpades.players holding no more
        // than four players; with fewer, the unused seats keep their layout styling.
        for (int i = 0; i < PlayingSpades.players.size(); i++) {
            bidViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            bidViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            bidViews[i].setPadding(0, 0, 0, 0);

            madeViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            madeViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            madeViews[i].setPadding(0, 0, 0, 0);

            roundBagsViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            roundBagsViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            roundBagsViews[i].setPadding(0, 0, 0, 0);

            bonusesViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            bonusesViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            bonusesViews[i].setPadding(0, 0, 0, 0);

            roundPointsViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            roundPointsViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            roundPointsViews[i].setPadding(0, 0, 0, 0);

            fiveBagPenaltyViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fiveBagPenaltyViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            fiveBagPenaltyViews[i].setPadding(0, 0, 0, 0);

            totalBagViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            totalBagViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            totalBagViews[i].setPadding(0, 0, 0, 0);

            totalPointsViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            totalPointsViews[i].setTypeface(GamePreferences.getFonts().boldFont);
            totalPointsViews[i].setPadding(0, 0, 0, 0);
        }

        int[] labelIds = {
                R.id.tvBidText,
                R.id.tvMadeText,
                R.id.tvRoundBagsText,
                R.id.tvBonusesText,
                R.id.tvRoundPointsText,
                R.id.tvFiveBagPenaltyText,
                R.id.tvTotalBagText,
                R.id.tvTotalPointsText
        };
        // Row labels share one style
        for (int id : labelIds) {
            styleText(group.findViewById(id), 15);
        }
    }

    /**
     * Runs once per construction, so every score card built with non-null winners changes stored
     * progress. A win for seat 0 adds one to the counter stored under PrefKeys.spadesKey and 0.2
     * to the level, and any other result adds 0.1; level 3.0 becomes 3.2 on a win or 3.1 on a
     * loss. It then fills names and pictures and decides which of the close, continue and exit
     * buttons are visible.
     */
    private void loadPlayerInfo() {
        // Check if we actually have winners (not null)
        if (winners != null) {
            float xp = GamePreferences.getLevel();
            if (winners[0]) {
                ArrayList<ArrayList<Integer>> wr = new ArrayList<>();
                String wKey = PrefKeys.spadesKey;
                GamePreferences.setIntByKeyOffset(wKey, GamePreferences.getIntByKeyOffset(wKey) + 1);
                GamePreferences.setLevel((float) ((double) xp + 0.2));
            } else {
                GamePreferences.setLevel((float) ((double) xp + 0.1));
            }
        }

        //bottom user
        MyImageView ivUserBottomPic = findViewById(R.id.ivUserBottomPic);
        // The local user's picture comes from preferences. The other three seats use card images,
        // chosen by each player's pick index and encoded by loadImageBase64.
        ivUserBottomPic.loadImage(GamePreferences.getProfilePicture(), activity);
        TextView tvUserBottomName = findViewById(R.id.tvUserBottomName);
        tvUserBottomName.setText(GamePreferences.getPlayerName());


        //other users
        MyImageView ivUserRightPic = findViewById(R.id.ivUserRightPic);
        MyImageView ivUserLeftPic = findViewById(R.id.ivUserLeftPic);
        MyImageView ivUserTopPic = findViewById(R.id.ivUserTopPic);

        // Seats 3, 1 and 2 are right, left and top. Each getPickIndex must be a valid index into
        // GameUtils.cardImageIds.
        String right_picurl = loadImageBase64(GameUtils.cardImageIds[PlayingSpades.players.get(3).getPickIndex()]);
        ivUserRightPic.loadImage(right_picurl, activity);

        String left_picurl = loadImageBase64(GameUtils.cardImageIds[PlayingSpades.players.get(1).getPickIndex()]);
        ivUserLeftPic.loadImage(left_picurl, activity);

        String top_picurl = loadImageBase64(GameUtils.cardImageIds[PlayingSpades.players.get(2).getPickIndex()]);
        ivUserTopPic.loadImage(top_picurl, activity);

        int name_size = DisplayScale.scale(13);

        //bottom user name
        tvUserBottomName = findViewById(R.id.tvUserBottomName);
        tvUserBottomName.setTypeface(GamePreferences.getFonts().boldFont);
        tvUserBottomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, name_size);
        tvUserBottomName.setSingleLine(true);


        //top user name
        TextView tvUserTopName = findViewById(R.id.tvUserTopName);
        tvUserTopName.setTypeface(GamePreferences.getFonts().boldFont);
        tvUserTopName.setText(PlayingSpades.players.get(2).getName());
        tvUserTopName.setTextSize(TypedValue.COMPLEX_UNIT_PX, name_size);
        tvUserTopName.setSingleLine(true);

        //left user name
        TextView tvUserLeftName = findViewById(R.id.tvUserLeftName);
        tvUserLeftName.setTypeface(GamePreferences.getFonts().boldFont);
        tvUserLeftName.setText(PlayingSpades.players.get(1).getName());
        tvUserLeftName.setTextSize(TypedValue.COMPLEX_UNIT_PX, name_size);
        tvUserLeftName.setSingleLine(true);

        //right user name
        TextView tvUserRightName = findViewById(R.id.tvUserRightName);
        tvUserRightName.setText(PlayingSpades.players.get(3).getName());
        tvUserRightName.setTypeface(GamePreferences.getFonts().boldFont);
        tvUserRightName.setTextSize(TypedValue.COMPLEX_UNIT_PX, name_size);
        tvUserRightName.setSingleLine(true);

        //round
        roundTitle = findViewById(R.id.tvRoundValue);
        roundTitle.setTypeface(GamePreferences.getFonts().boldFont);
        // Starts at N/N because setupPager opens on the last round. The page listener rewrites it
        // while scrolling, so page index 1 of 3 shows Round 2/3.
        roundTitle.setText("Round " + rounds.size() + "/" + rounds.size());

        //buttons
        previousButton = findViewById(R.id.btnPriviousRound);
        previousButton.setOnClickListener(this);

        nextButton = findViewById(R.id.btnNextRound);
        nextButton.setOnClickListener(this);

        continueButton = findViewById(R.id.btnContinueGame);
        continueButton.setOnClickListener(this);

        exitButton = findViewById(R.id.btnExitGame);
        exitButton.setOnClickListener(this);

        // On the final round only close is made visible here, and continue and exit keep their
        // layout visibility. Otherwise, a game still in progress shows continue and exit, and a
        // finished one shows close instead.
        closeButton = findViewById(R.id.btnClose);
        closeButton.setVisibility(View.GONE);
        if (finalRound) {
            closeButton.setVisibility(View.VISIBLE);
        } else {

            if (GamePreferences.isGameInProgress()) {
                continueButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                continueButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adds one disabled dot per round to the RadioGroup, so the dots only mark the position and
     * can't be tapped. Every dot after the first gets a scaled left margin of 5. The last dot is
     * checked to match the pager's starting page, and since the dots share a RadioGroup, checking
     * another one later unchecks it.
     */
    private void addRoundRadios() {
        for (int i = 0; i < rounds.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayScale.scale(10), DisplayScale.scale(10));
            if (i != 0) params.leftMargin = DisplayScale.scale(5);
            radioButton.setBackgroundResource(R.drawable.radio_how_to_play);
            radioButton.setButtonDrawable(null);
            radioButton.setEnabled(false);
            ((RadioGroup) findViewById(R.id.spades_solo_rg_scorecard)).addView(radioButton, params);
            roundRadios.add(radioButton);
        }

        if (roundRadios.size() > 0)
            roundRadios.get(rounds.size() - 1).setChecked(true);
    }

    /**
     * Adds the end point panel, wires the listener and adapter, then moves to the newest round;
     * five rounds open on position 4.
     */
    private void setupPager() {
        showEndPoint(activity.getString(R.string._TextEndingPoint), currentPoints + "/" + endingPoints);

        pager = findViewById(R.id.viewpagerHistory_solo_spade);
        pager.setPadding(DisplayScale.scale(1), 0, DisplayScale.scale(1), DisplayScale.scale(3));
        pageListener = new ScoreCardPageListener();
        // This setter holds a single listener, so calling it again replaces this one.
        pager.setOnPageChangeListener(pageListener);
        pager.setAdapter(new ScoreCardPagerAdapter());
        int lastRoundPosition = rounds.size() - 1;
        pager.setCurrentItem(lastRoundPosition, true);
    }

    /**
     * size is in unscaled units; it is passed through DisplayScale.scale and applied in pixels
     * together with the bold font.
     */
    private void styleText(TextView tv, int size) {

        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(size));
        tv.setTypeface(GamePreferences.getFonts().boldFont);

    }

    /**
     * Sizes the header, content, avatars and buttons from scaled base heights, deriving widths and
     * margins as fixed ratios of each base. If DisplayScale.scale(280) returns 560, the content
     * panel becomes 560 high and 560*530/280 = 1060 wide. The params are changed in place before
     * the dialog is shown, so they take effect at the first layout.
     */
    @SuppressLint("WrongViewCast")
    private void layoutViews() {
        int h = DisplayScale.scale(50);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        params.height = h;
        // Both side margins are 20/50 of the header height, so 40 when h is 100; integer division
        // drops any remainder.
        params.leftMargin = params.rightMargin = (h * 20 / 50);

        FrameLayout.LayoutParams tparamsEndPoint = (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams();
        tparamsEndPoint.setMargins(DisplayScale.scale(5), DisplayScale.scale(5), DisplayScale.scale(5), DisplayScale.scale(5));

        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getFonts().poetsenoneFont);

        h = DisplayScale.scale(43);
        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params3.width = h * 41 / 43;
        params3.height = h;
        params3.rightMargin = h * 10 / 43;

        h = DisplayScale.scale(7);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) findViewById(R.id.spades_solo_rg_scorecard).getLayoutParams();
        params4.topMargin = h;

        h = DisplayScale.scale(280);
        LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        params5.height = h;
        params5.width = h * 530 / 280;

        h = DisplayScale.scale(65);
        LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) findViewById(R.id.linUserProfile).getLayoutParams();
        params6.height = h;

        h = DisplayScale.scale(2);
        LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) findViewById(R.id.linScoreDetail).getLayoutParams();
        params7.topMargin = h;

        h = DisplayScale.scale(28);
        LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) findViewById(R.id.textGType).getLayoutParams();
        params8.height = h;
        params8.width = h * 65 / 28;
        params8.bottomMargin = h * 5 / 28;

        //round
        ((MyTitleTextView) findViewById(R.id.tvRoundValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(15));
        ((MyTitleTextView) findViewById(R.id.tvRoundValue)).setTypeface(GamePreferences.getFonts().boldFont);

        //bottom user profile
        h = DisplayScale.scale(50);

        //bottom user
        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        // One LayoutParams object ends up on all four avatar frames. They share its size and
        // margins, and any later change to it affects all of them.
        lparam.height = h;
        lparam.width = h;
        lparam.bottomMargin = h * 1 / 50;

        //left user
        findViewById(R.id.frmUserLeft).setLayoutParams(lparam);

        //top user
        findViewById(R.id.frmUserTop).setLayoutParams(lparam);

        //right user
        findViewById(R.id.frmUserRight).setLayoutParams(lparam);


        //profile picture
        h = DisplayScale.scale(40);
        // The four profile pictures share one params object in the same way. tparam is later only
        // reassigned to other views' params, never changed through this object, so these four keep
        // this size.
        FrameLayout.LayoutParams tparam = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        tparam.height = h;
        tparam.width = h;

        findViewById(R.id.ivUserLeftPic).setLayoutParams(tparam);
        findViewById(R.id.ivUserRightPic).setLayoutParams(tparam);
        findViewById(R.id.ivUserTopPic).setLayoutParams(tparam);


        //user name
        TextView[] tvName = new TextView[4];

        tvName[0] = (TextView) findViewById(R.id.tvUserBottomName);
        tvName[1] = (TextView) findViewById(R.id.tvUserLeftName);
        tvName[2] = (TextView) findViewById(R.id.tvUserTopName);
        tvName[3] = (TextView) findViewById(R.id.tvUserRightName);


        // loadPlayerInfo gives these name views the same size and font, and it runs earlier.
        for (int i = 0; i < 4; i++) {
            tvName[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(13));
            tvName[i].setTypeface(GamePreferences.getFonts().boldFont);
        }

        h = DisplayScale.scale(53);
        FrameLayout.LayoutParams tparamsPrevious = (FrameLayout.LayoutParams) findViewById(R.id.btnPriviousRound).getLayoutParams();
        tparamsPrevious.width = h * 50 / 53;
        tparamsPrevious.height = h;
        // Previous gets a right margin and next a left margin of the same h*300/53, so about 600
        // when h is 106.
        tparamsPrevious.rightMargin = h * 300 / 53;
        tparamsPrevious.bottomMargin = h * 60 / 53;

        h = DisplayScale.scale(53);
        FrameLayout.LayoutParams tparamsNext = (FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams();
        tparamsNext.width = h * 50 / 53;
        tparamsNext.height = h;
        tparamsNext.leftMargin = h * 300 / 53;
        tparamsNext.bottomMargin = h * 60 / 53;

        h = DisplayScale.scale(55);

        FrameLayout.LayoutParams tparamsExit = (FrameLayout.LayoutParams) findViewById(R.id.btnExitGame).getLayoutParams();
        tparamsExit.width = h * 53 / 55;
        tparamsExit.height = h;
        tparamsExit.leftMargin = h * 10 / 55;

        h = DisplayScale.scale(55);

        FrameLayout.LayoutParams tparamsContinue = (FrameLayout.LayoutParams) findViewById(R.id.btnContinueGame).getLayoutParams();
        tparamsContinue.width = h * 53 / 55;
        tparamsContinue.height = h;
        tparamsContinue.rightMargin = h * 10 / 55;


        // Badges follow seat order 0 to 3 to match winners; each is 73/20 as wide as it is tall.
        winnerIcons = new ImageView[]{
                findViewById(R.id.ivWinner1),
                findViewById(R.id.ivWinner2),
                findViewById(R.id.ivWinner3),
                findViewById(R.id.ivWinner4)
        };

        for (ImageView img : winnerIcons) {
            h = DisplayScale.scale(20);

            tparam = (FrameLayout.LayoutParams) img.getLayoutParams();
            tparam.height = h;
            tparam.width = h * 73 / 20;
        }

        h = DisplayScale.scale(42);

        tparam = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        tparam.width = h;
        tparam.height = h;
        tparam.leftMargin = h * 10 / 42;
        tparam.topMargin = h * 70 / 42;

    }

    /**
     * The reward is the integer part of the stored level times GameUtils.tickMillis, so level 3.2
     * gives 3 * tickMillis. A plain claim adds it once and the double option adds twice that. Both
     * clear the pending flag in HomeScreen and in preferences, so the constructor's 500 ms check
     * won't offer it again.
     */
    private void grantRoundReward() {
        int xp = (int) GamePreferences.getLevel();
        final long reward = xp * GameUtils.tickMillis;

        CollectionDialog dialog = new CollectionDialog(this.activity, reward, Boolean.TRUE, 2);
        dialog.setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                PlayingSpades.players.get(0).addCoin(reward);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The double reward callback switches to the UI thread before playing sound and
                // adding coins; the single claim callback runs on whatever thread calls it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        PlayingSpades.players.get(0).addCoin(reward * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }

    /**
     * Left empty so the back key can't close the score card; together with setCancelable(false),
     * only the dialog's buttons dismiss it.
     */
    @Override
    public void onBackPressed() {
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * One page per round. Each page is inflated fresh from its layout, bound through
     * bindScoreViews and filled for its position before it is returned.
     */
    private class ScoreCardPagerAdapter extends PagerAdapter {
        private void refreshPage(int pos, ViewGroup pageView) {
            bindScoreViews(pageView);
            updateRoundView(pos);
        }

        @Override
        public int getCount() {
            return rounds.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page view itself is the key object that instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup myPage = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_scorecard_spade_solo, container, false);
            container.addView(myPage);
            refreshPage(position, myPage);
            return myPage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages leaving the pager's offscreen range are removed and rebuilt from rounds when
            // they are needed again.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are destroyed and inflated again.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Runs on every scroll frame, not only when a page settles, so the title and arrows follow the
     * page at the left edge while dragging. Dragging from page index 2 toward index 1 shows Round
     * 2 as soon as position becomes 1.
     */
    private class ScoreCardPageListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float arg0, int arg1) {
            super.onPageScrolled(position, arg0, arg1);

            roundTitle.setText("Round " + (position + 1) + "/" + rounds.size());
            // Uses INVISIBLE, while updateRoundView uses GONE for the same buttons; whichever runs
            // last decides what is shown.
            if (position == 0)
                findViewById(R.id.btnPriviousRound).setVisibility(View.INVISIBLE);

            if (position < pager.getAdapter().getCount() - 1)
                findViewById(R.id.btnNextRound).setVisibility(View.VISIBLE);

            if (position == pager.getAdapter().getCount() - 1)
                findViewById(R.id.btnNextRound).setVisibility(View.INVISIBLE);

            if (position > 0)
                findViewById(R.id.btnPriviousRound).setVisibility(View.VISIBLE);

            // No dots exist for a single round, so this guard avoids an index error.
            if (roundRadios.size() > 0)
                roundRadios.get(position).setChecked(true);
        }
    }

    /**
     * Sets the arrow visibility for pos and fills the currently bound page's cells from
     * rounds.get(pos). With three rounds, pos 2 hides next, pos 0 hides previous and pos 1 shows
     * both; with one round both are hidden.
     */
    public void updateRoundView(int pos) {
        currentRound = pos;

        nextButton.setVisibility(Button.VISIBLE);
        previousButton.setVisibility(Button.VISIBLE);
        if (rounds.size() == 1) {
            nextButton.setVisibility(Button.GONE);
            previousButton.setVisibility(Button.GONE);
        }
        // Because of the else-if, previous is hidden here only when pos is not the last page; the
        // single-round case is handled above.
        if (pos >= rounds.size() - 1) {
            nextButton.setVisibility(Button.GONE);
        } else if (pos <= 0) {
            previousButton.setVisibility(Button.GONE);
        }
        if (pos >= 0) {
            // Reads each seat i from the round by the same index, so each round's data must cover
            // at least as many seats as PlayingSpades.players holds.
            for (int i = 0; i < PlayingSpades.players.size(); i++) {
                bidViews[i].setText(String.valueOf(rounds.get(pos).getUserBid(i)));
                madeViews[i].setText(String.valueOf(rounds.get(pos).getUserHand(i)));
                bonusesViews[i].setText(String.valueOf(rounds.get(pos).getUserBonuses(i)));
                roundBagsViews[i].setText(String.valueOf(rounds.get(pos).getUserRoundBags(i)));
                roundPointsViews[i].setText(String.valueOf(rounds.get(pos).getUserRoundPoints(i)));
                fiveBagPenaltyViews[i].setText(String.valueOf(rounds.get(pos).getUser5BagPenalty(i)));
                totalBagViews[i].setText(String.valueOf(rounds.get(pos).getUserTotalBags(i)));
                totalPointsViews[i].setText(String.valueOf(rounds.get(pos).getUserTotalPoints(i)));
            }
        }
    }

    /**
     * Each call adds another EndPointView to the frame; it is called once, from setupPager.
     */
    public void showEndPoint(String title, String value) {
        EndPointView epv = new EndPointView(activity);
        epv.init();
        epv.setEndPointTexts(title, value);

        FrameLayout frmEndPoint = findViewById(R.id.frmEndPoint);
        frmEndPoint.addView(epv);
    }

    /**
     * Installs the close button's handler and returns this for chaining; until it is called, this
     * class sets no click handler on the close button. On the final round, close only notifies the
     * listener and dismisses, with no debounce. Otherwise it follows the continue button's rules
     * and also calls the listener, except when chips are below the base bet: then code 14 is sent
     * and the listener is not called.
     */
    public ScoreCardSoloDialog setOnCloseListener(BaseListener listener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalRound) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1500) return;
                    lastClickTime = SystemClock.elapsedRealtime();
                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);


                    // No result recorded, so code 5 is sent without the chip check.
                    if (winners == null) {
                        try {
                            Message msg = new Message();
                            msg.what = 5;
                            // A failure to send is only printed, and the dialog still closes.
                            PlayingSpades.gameHandler.sendOrQueue(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null)
                            listener.onUpdate();
                        dismissDialog();
                        return;
                    }
                    // Fewer chips than PlayingSpades' base bet sends code 14 instead of 5; for
                    // example, 400 chips against a 500 bet.
                    if (GamePreferences.getChips() < PlayingSpades.getInstance().baseBet) {
                        sendMessageAndDismiss(14);
                    } else {
                        try {
                            Message msg = new Message();
                            msg.what = 5;
                            PlayingSpades.gameHandler.sendOrQueue(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null)
                            listener.onUpdate();
                        dismissDialog();
                    }
                } else {
                    if (listener != null)
                        listener.onUpdate();
                    dismissDialog();
                }
            }
        });

        return this;
    }

    /**
     * Decodes a drawable resource, re-encodes it as JPEG at quality 100 and returns the bytes as
     * Base64 text, which the same string-based loadImage used for the profile picture accepts.
     * BitmapFactory.decodeResource returns null for resources it can't decode, so imageID must
     * refer to a bitmap image.
     */
    String loadImageBase64(int imageID) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                imageID);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Sends the given code to gameHandler and prints any exception; the dialog is dismissed either
     * way.
     */
    void sendMessageAndDismiss(int what) {
        try {
            Message msg = new Message();
            msg.what = what;
            PlayingSpades.gameHandler.sendOrQueue(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismissDialog();
    }

    /**
     * Continue, exit, previous and next share this handler, while close is handled through
     * setOnCloseListener. Only continue and exit are debounced.
     */
    @Override
    public void onClick(View v) {
        if (v == continueButton) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) return;
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // Same branching as the close button when not on the final round, without the listener
            // call.
            if (winners == null) {
                try {
                    Message msg = new Message();
                    msg.what = 5;
                    PlayingSpades.gameHandler.sendOrQueue(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialog();
                return;
            }
            if (GamePreferences.getChips() < PlayingSpades.getInstance().baseBet) {
                sendMessageAndDismiss(14);
            } else {
                try {
                    Message msg = new Message();
                    msg.what = 5;
                    PlayingSpades.gameHandler.sendOrQueue(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        } else if (v == exitButton) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) return;
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // Sets HomeScreen.showWinLossOnResume before starting HomeScreen. With
            // FLAG_ACTIVITY_CLEAR_TOP, if a HomeScreen is already in the task, the activities
            // above it are finished, including the one hosting this dialog when it sits above.
            exiting = true;
            HomeScreen.showWinLossOnResume = true;
            Intent inn = new Intent(activity, HomeScreen.class);
            inn.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(inn);
            dismissDialog();
        } else if (v == previousButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int current = pager.getCurrentItem();

            // The bounds checks keep the pager within 0 to count-1; these arrows are not
            // debounced.
            if (current != 0)
                pager.setCurrentItem(current - 1);
        } else if (v == nextButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int current = pager.getCurrentItem();

            if (current != pager.getAdapter().getCount() - 1)
                pager.setCurrentItem(current + 1);
        }
    }
}
