/*
 * Shows the team Spades scorecard as a full-screen dialog that the user can't cancel. It copies
 * the list of per-round team scores and builds one ViewPager page per round, moved through with
 * arrow buttons, swipes and a row of indicator radios. The constructor lays out the views, records
 * the match result in preferences, and then builds the pager. The pager's adapter rebinds the
 * shared TextView arrays to each page it inflates and fills them through showRound. Buttons close
 * the dialog, send a numbered Message to the game handler, or go back to HomeScreen, and a
 * magic-coin popup and a delayed reward popup credit coins to player 0.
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
import android.view.Window;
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
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingSpades;
import com.dorlario.cardsclub.R;

import app.game.TeamScorecardData;
import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.MagicCoinPopup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.PrefKeys;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * Everything in the constructor runs in a fixed order. layoutViews fills winnerImages, and
 * setupPlayerViews creates roundTitle and the arrow buttons. Both must run before
 * setupHistoryPager, because the adapter calls showRound as soon as it is attached.
 */
public class ScoreCardSpadeTeamDialog extends Dialog implements View.OnClickListener {
    private Activity activity;

    /**
     * Kept so the same listener instance stays registered on historyPager for the dialog's whole
     * life.
     */
    ScorePageChangeListener pageChangeListener;
    /**
     * Shared debounce timestamp for the magic-coin, continue, exit and close buttons. A click on
     * any one of them also blocks the others for that button's window, which is 1000 or 1500 ms.
     */
    private long lastClickTime = 0;
    private long clickDelay = 700;
    /**
     * When true, the close button skips the debounce, sends no handler message, and only calls its
     * listener before dismissing.
     */
    private boolean closeOnly = false;
    private Button nextRoundButton, previousRoundButton;
    /**
     * Index 0 is the user's team and index 1 the opponents, as read in the constructor. A null
     * array means no match result to record or show.
     */
    private boolean[] winnerFlags = {false, false};
    /**
     * These two-element arrays are indexed by team, using PlayingSpades.SEAT_BOTTOM for the user's
     * team and SEAT_LEFT for the opponents. They are reassigned every time the pager inflates a
     * page, so they always point at the most recently inflated page.
     */
    TextView[] bidValueViews = new TextView[2];
    TextView[] madeValueViews = new TextView[2];
    TextView[] roundBagsValueViews = new TextView[2];
    TextView[] bonusesValueViews = new TextView[2];
    TextView[] roundPointsValueViews = new TextView[2];
    TextView[] tenBagPenaltyValueViews = new TextView[2];
    TextView[] totalBagValueViews = new TextView[2];
    TextView[] totalPointsValueViews = new TextView[2];


    /**
     * Set by layoutViews in the order ivWinner1 to ivWinner4. The first two mark the user's team
     * and the last two the opponents.
     */
    ImageView[] winnerImages;
    /**
     * The four-element player arrays use slot 0 for bottom, 1 for left, 2 for top and 3 for right.
     * This matches the player indexes that setupPlayerViews uses for names and pictures.
     */
    TextView[] bidViews = new TextView[4];
    TextView[] handViews = new TextView[4];
    TextView[] bonusViews = new TextView[4];

    MyTitleTextView roundTitle;
    private Button continueButton, exitButton, closeButton;
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Stores the round last passed to showRound. Because the adapter also calls showRound for
     * neighbouring pages, this can differ from the page on screen.
     */
    int currentRound = 0;
    ViewPager historyPager;
    /**
     * A private copy of the caller's list, so later changes to the caller's list do not shift the
     * pager's page count.
     */
    ArrayList<TeamScorecardData> scores;
    /**
     * Only shown as the "teamPoints/endingPoints" text in the end-point view, for example 320 and
     * 500 give "320/500".
     */
    private int endingPoints, teamPoints;

    /**
     * The caller's winnerFlag array is used directly, not copied. Creating the dialog also updates
     * level and win-count preferences through setupPlayerViews, and shows it right away unless the
     * activity is finishing.
     */
    public ScoreCardSpadeTeamDialog(final Activity activity, boolean closeOnly, boolean[] winnerFlag, ArrayList<TeamScorecardData> scores, int endingPoints, int teamPoints) {
        super(activity, R.style.Theme_Transparent);

        // Remove the Dialog title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_score_card_double_player);
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        this.activity = activity;
        this.closeOnly = closeOnly;
        winnerFlags = winnerFlag;
        // Copying here also fixes the page count that getCount, showRound and the radios work
        // from.
        this.scores = new ArrayList<>(scores);
        this.endingPoints = endingPoints;
        this.teamPoints = teamPoints;

        // A single round gets no indicator radios, so radioButtons stays empty and onPageScrolled
        // skips its radio update.
        if (this.scores.size() > 1) {
            addRoundRadios();
        }
        layoutViews();
        setupPlayerViews();

        // Must come after setupPlayerViews and addRoundRadios. The adapter's first page calls
        // showRound, which uses roundTitle and the arrow buttons, and page scrolls index
        // radioButtons.
        setupHistoryPager();


        // The rate prompt check only runs when the user's team won.
        if (winnerFlag != null && winnerFlag[0]) {
            RateUsHelper rateUsHelper = new RateUsHelper(activity);
            rateUsHelper.checkRateTrigger();
        }

        // Only one team's pair of winner icons is shown. If neither flag is set, all four keep the
        // visibility they have in the layout.
        if (winnerFlag != null) {
            // Show winner based on the team that won
            if (winnerFlag[0]) {
                winnerImages[0].setVisibility(View.VISIBLE);
                winnerImages[1].setVisibility(View.VISIBLE);
            } else if (winnerFlag[1]) {
                winnerImages[2].setVisibility(View.VISIBLE);
                winnerImages[3].setVisibility(View.VISIBLE);
            }
        }

        // Check if a reward is available and schedule it to display
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Runs 500 ms after construction on the main looper. A pending ad reward from either
            // the static HomeScreen flag or the saved preference opens the reward popup.
            if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                showRewardDialog();
            }
        }, 500);

        new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        // Opens the magic-coin popup. Closing it saves MagicCoinPopup.remainingSeconds, and
        // claiming it credits coins and advances the magic index.
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 1000 ms of the last guarded click from any button in this
                // dialog.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                new MagicCoinPopup(activity, true).showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int magicCoin, boolean isDoubleClaimed) {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        // The claimed amount goes to player 0, the same player whose name and
                        // picture fill the bottom seat.
                        PlayingSpades.players.get(0).addCoin(magicCoin);

                        // The index cycles 0, 1, 2, 3 and then back to 0. For example, a stored 3
                        // becomes 0 and a stored 2 becomes 3.
                        if (GamePreferences.getSetMagicIndex() == 3)
                            GamePreferences.setMagicIndex(0);
                        else
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                    }
                });
            }
        });

        // Skips showing when the activity is finishing or this dialog is already visible. A dialog
        // that was not shown can still be dismissed safely by close.
        if (!activity.isFinishing() && !this.isShowing()) {
            // Showing the window while it is not focusable keeps the system bars from popping up
            // as the dialog appears. Focus is given back at the end of this block.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            show();

            // Copies the activity's system UI flags so the dialog keeps the same immersive state
            // as the screen underneath it.
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = this.getWindow().getDecorView();
            // If the status bar comes back (the FULLSCREEN bit clears), the activity's flags are
            // applied again to hide the bars.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            // Makes the window focusable again so the buttons can receive touch and key input.
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Called once for each inflated page. It looks up that page's views, stores them in the shared
     * field arrays so they replace the previous page's views, and styles them. The next showRound
     * call therefore writes into this page only.
     */
    private void bindScoreViews(ViewGroup viewGroup) {
        // The team slots use PlayingSpades.SEAT_BOTTOM and SEAT_LEFT as indexes into two-element
        // arrays. Both constants must be within 0..1 for these writes and the loop below to work.
        bidValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvBidValueUserTeamSC);
        madeValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvMadeValueUserTeamSC);
        roundBagsValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvRoundBagsValueUserTeamSC);
        bonusesValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvBonusesValueUserTeamSC);
        roundPointsValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvRoundPointsValueUserTeamSC);
        tenBagPenaltyValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvTenBagPenaltyValueUserTeamSC);
        totalBagValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvTotalBagValueUserTeamSC);
        totalPointsValueViews[PlayingSpades.SEAT_BOTTOM] = viewGroup.findViewById(R.id.tvTotalPointsValueUserTeamSC);

        bidValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvBidValueOppoTeamSC);
        madeValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvMadeValueOppoTeamSC);
        roundBagsValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvRoundBagsValueOppoTeamSC);
        bonusesValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvBonusesValueOppoTeamSC);
        roundPointsValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvRoundPointsValueOppoTeamSC);
        tenBagPenaltyValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvTenBagPenaltyValueOppoTeamSC);
        totalBagValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvTotalBagValueOppoTeamSC);
        totalPointsValueViews[PlayingSpades.SEAT_LEFT] = viewGroup.findViewById(R.id.tvTotalPointsValueOppoTeamSC);

        // The scaled size is used as raw pixels (COMPLEX_UNIT_PX), so it is not scaled a second
        // time by screen density.
        int textSize = BaseGameActivity.getScaledSize(15);
        for (int i = 0; i < 2; i++) {
            bidValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bidValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            bidValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            madeValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            madeValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            madeValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            roundBagsValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            roundBagsValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            roundBagsValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            bonusesValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bonusesValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            bonusesValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            roundPointsValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            roundPointsValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            roundPointsValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            tenBagPenaltyValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tenBagPenaltyValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            tenBagPenaltyValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            totalBagValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            totalBagValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            totalBagValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));

            totalPointsValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            totalPointsValueViews[i].setTypeface(GamePreferences.getInstance().boldFont);
            totalPointsValueViews[i].setPadding(0, 0, 0, BaseGameActivity.getScaledSize(1));
        }

        // The slots are filled out of order so that each slot number matches the player index,
        // with 1 left, 2 top and 3 right.
        bidViews[0] = viewGroup.findViewById(R.id.tvBottomBidSC);
        bidViews[2] = viewGroup.findViewById(R.id.tvTopBidSC);
        bidViews[1] = viewGroup.findViewById(R.id.tvLeftBidSC);
        bidViews[3] = viewGroup.findViewById(R.id.tvRightBidSC);

        handViews[0] = viewGroup.findViewById(R.id.tvBottomHandSC);
        handViews[2] = viewGroup.findViewById(R.id.tvTopHandSC);
        handViews[1] = viewGroup.findViewById(R.id.tvLeftHandSC);
        handViews[3] = viewGroup.findViewById(R.id.tvRightHandSC);

        bonusViews[0] = viewGroup.findViewById(R.id.tvBottomBonuseSC);
        bonusViews[2] = viewGroup.findViewById(R.id.tvTopBonuseSC);
        bonusViews[1] = viewGroup.findViewById(R.id.tvLeftBonuseSC);
        bonusViews[3] = viewGroup.findViewById(R.id.tvRightBonuseSC);


        // The loop bound comes from the player list, so it can cover at most the four slots filled
        // above.
        for (int i = 0; i < PlayingSpades.players.size(); i++) {
            bidViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bidViews[i].setTypeface(GamePreferences.getInstance().boldFont);

            handViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            handViews[i].setTypeface(GamePreferences.getInstance().boldFont);

            bonusViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            bonusViews[i].setTypeface(GamePreferences.getInstance().boldFont);

        }
        int titleSize = 13;
        styleText(viewGroup.findViewById(R.id.tvBidTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvMadeTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvRoundBagsTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvBonusesTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvRoundPointsTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvTenBagPenaltyTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvTotalBagTextSC), titleSize);
        styleText(viewGroup.findViewById(R.id.tvTotalPointsTextSC), titleSize);
    }

    /**
     * When a result is given, this updates preferences and then fills the seats and buttons. The
     * level goes up by 0.2 for a win and 0.1 for a loss, so a level of 3.0 becomes 3.2 or 3.1.
     */
    private void setupPlayerViews() {

        if (winnerFlags != null) {
            // Each construction with non-null flags records the result again. The dialog should be
            // created only once per finished match.
            float fltRecord = GamePreferences.getLevel();

            if (winnerFlags[PlayingSpades.SEAT_BOTTOM]) {
                // User's team won
                new ArrayList<>();
                int wonIndex = 0;
                double playerIndex = 0.2;
                // Reads the saved Spades win count, adds one and writes it back.
                wonIndex = GamePreferences.getIntByKeyOffset(PrefKeys.spadesKey);
                wonIndex += 1;
                GamePreferences.setIntByKeyOffset(PrefKeys.spadesKey, wonIndex);
                GamePreferences.setLevel((float) (fltRecord + playerIndex));
            } else {
                double opponentLoss = 0.1;
                GamePreferences.setLevel((float) (fltRecord + opponentLoss));
                // On a loss, player 0's in-memory coins are reset to the chip count saved in
                // preferences.
                PlayingSpades.players.get(0).setCoin(GamePreferences.getChips());
            }
        }

        // The four seat pictures get the same 5-scaled-pixel inset on every side.
        findViewById(R.id.ivUserBottomPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        findViewById(R.id.ivUserLeftPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        findViewById(R.id.ivUserRightPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        findViewById(R.id.ivUserTopPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        ((TextView) findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), activity);
        ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(encodeImage(GameUtils.cardImageIds[PlayingSpades.players.get(3).getPickIndex()]), activity);
        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(encodeImage(GameUtils.cardImageIds[PlayingSpades.players.get(1).getPickIndex()]), activity);
        ((MyImageView) findViewById(R.id.ivUserTopPic)).loadImage(encodeImage(GameUtils.cardImageIds[PlayingSpades.players.get(2).getPickIndex()]), activity);

        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingSpades.players.get(1).getName());
        ((TextView) findViewById(R.id.tvUserTopName)).setText(PlayingSpades.players.get(2).getName());
        ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingSpades.players.get(3).getName());

        ((TextView) findViewById(R.id.tvUserLeftName)).setSingleLine(true);
        ((TextView) findViewById(R.id.tvUserTopName)).setSingleLine(true);
        ((TextView) findViewById(R.id.tvUserRightName)).setSingleLine(true);
        ((TextView) findViewById(R.id.tvUserBottomName)).setSingleLine(true);

        // From here on, the round title and arrow buttons are created. showRound depends on them,
        // so this method must run before the pager adapter is attached.
        roundTitle = findViewById(R.id.tvRoundValue);
        roundTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(15));
        roundTitle.setTypeface(GamePreferences.getInstance().boldFont);

        previousRoundButton = findViewById(R.id.btnPriviousRound);
        previousRoundButton.setOnClickListener(this);

        nextRoundButton = findViewById(R.id.btnNextRound);
        styleText(nextRoundButton, 16);
        nextRoundButton.setOnClickListener(this);

        continueButton = findViewById(R.id.btnContinueGame);
        continueButton.setOnClickListener(this);
        exitButton = findViewById(R.id.btnExitGame);
        exitButton.setOnClickListener(this);

        closeButton = findViewById(R.id.btnClose);
        // With closeOnly, only the close button's visibility is set, and continue and exit keep
        // their layout defaults. Otherwise, a game in progress shows continue and exit, and a
        // finished game shows only close.
        if (closeOnly) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            if (GamePreferences.isGameInProgress()) {
                continueButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                exitButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Adds one small, disabled, box-less radio per round to the RadioGroup, so the row works only
     * as a page indicator. The last round starts checked to match the pager's starting page.
     */
    private void addRoundRadios() {

        RadioButton radio;

        for (int i = 0; i < scores.size(); i++) {

            radio = new RadioButton(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(BaseGameActivity.getScaledSize(10), BaseGameActivity.getScaledSize(10));
            // Every radio after the first gets a 5-scaled-pixel left gap, so the row has no extra
            // space at its start.
            if (i != 0)
                params.leftMargin = BaseGameActivity.getScaledSize(5);
            radio.setBackgroundResource(R.drawable.radio_how_to_play);
            radio.setButtonDrawable(null);

            // Disabled so taps on the indicators do nothing. Only page scrolls change which radio
            // is checked.
            radio.setEnabled(false);
            ((RadioGroup) findViewById(R.id.spades_team_rg_scorecard)).addView(radio, params);
            radioButtons.add(radio);

        }
        if (radioButtons.size() > 0)
            radioButtons.get(scores.size() - 1).setChecked(true);
    }

    /**
     * Adds the end-point label and attaches the listener before the adapter. It then jumps to the
     * last round, so the newest round is shown first.
     */
    private void setupHistoryPager() {
        addEndPointView(activity.getString(R.string._TextEndingPoint), teamPoints + "/" + endingPoints);

        historyPager = findViewById(R.id.viewpagerHistory_team_spade);
        historyPager.setPadding(BaseGameActivity.getScaledSize(3), BaseGameActivity.getScaledSize(3), BaseGameActivity.getScaledSize(3), BaseGameActivity.getScaledSize(3));
        pageChangeListener = new ScorePageChangeListener();
        historyPager.setOnPageChangeListener(pageChangeListener);
        historyPager.setAdapter(new ScorePagerAdapter());
        // With an empty list this asks for item -1. It is called with the latest round's index,
        // for example 4 when there are five rounds.
        historyPager.setCurrentItem(scores.size() - 1, true);
    }


    /**
     * Treats the scaled value as pixels and applies the shared bold font.
     */
    private void styleText(TextView textView, int i2) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(i2));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Sizes the dialog's views from one scaled unit. Each derived value keeps the design ratio,
     * with integer division rounding down.
     */
    @SuppressLint("WrongViewCast")
    private void layoutViews() {
        int iH = BaseGameActivity.getScaledSize(50);
        // The header is 50 units tall, with side margins of 20/50 of that height. For example, a
        // scaled height of 100 gives margins of 40.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        params.height = iH;
        params.leftMargin = iH * 20 / 50;
        params.rightMargin = iH * 20 / 50;

        ((FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams())
                .setMargins(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));

        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        iH = BaseGameActivity.getScaledSize(43);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        lp.height = iH;
        lp.width = iH;
        // The close button is a square with a right margin of 15/43 of its side. A side of 86
        // gives a margin of 30.
        lp.rightMargin = iH * 15 / 43;


        iH = BaseGameActivity.getScaledSize(7);
        params = (LinearLayout.LayoutParams) findViewById(R.id.spades_team_rg_scorecard).getLayoutParams();
        params.topMargin = iH;

        iH = BaseGameActivity.getScaledSize(280);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        params.height = iH;
        // The content area keeps a 530:280 width-to-height ratio. A scaled height of 560 gives a
        // width of 1060.
        params.width = iH * 530 / 280;

        iH = BaseGameActivity.getScaledSize(3);
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmScoreDetail).getLayoutParams();
        params.topMargin = iH;

        iH = BaseGameActivity.getScaledSize(65);
        params = (LinearLayout.LayoutParams) findViewById(R.id.linUserImage).getLayoutParams();
        params.height = iH;

        iH = BaseGameActivity.getScaledSize(47);
        // One LayoutParams object is shared by all four seat frames. Changing its size later
        // resizes every seat together.
        params = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        params.height = iH;
        params.width = iH;

        findViewById(R.id.frmUserTop).setLayoutParams(params);
        findViewById(R.id.frmUserLeft).setLayoutParams(params);
        findViewById(R.id.frmUserRight).setLayoutParams(params);

        iH = BaseGameActivity.getScaledSize(40);
        params = (LinearLayout.LayoutParams) findViewById(R.id.icnRoundValue).getLayoutParams();
        params.width = iH * 100 / 40;
        params.height = iH;

        TextView[] tvlist = {((TextView) findViewById(R.id.tvUserBottomName)),
                ((TextView) findViewById(R.id.tvUserTopName)),
                ((TextView) findViewById(R.id.tvUserLeftName)),
                ((TextView) findViewById(R.id.tvUserRightName))};

        // The four name labels get the same scaled 14-pixel bold text.
        for (int i = 0; i < 4; ++i) {
            tvlist[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(14));
            tvlist[i].setTypeface(GamePreferences.getInstance().boldFont);

            tvlist[i].setSelected(true);
        }


        iH = BaseGameActivity.getScaledSize(45);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnPriviousRound).getLayoutParams();
        lp.height = iH;
        lp.width = iH;

        // Both arrows are 45-unit squares. Their side margins are 305/45 of the side and their
        // bottom margins 60/45, so a 90-pixel side gives 610 and 120.
        lp.rightMargin = iH * 305 / 45;
        lp.bottomMargin = iH * 60 / 45;

        iH = BaseGameActivity.getScaledSize(45);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams();
        lp.height = iH;
        lp.width = iH;

        lp.leftMargin = iH * 305 / 45;
        lp.bottomMargin = iH * 60 / 45;

        iH = BaseGameActivity.getScaledSize(50);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnExitGame).getLayoutParams();
        lp.height = iH;
        lp.width = iH;
        iH = BaseGameActivity.getScaledSize(50);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnContinueGame).getLayoutParams();
        lp.height = iH;
        lp.width = iH;


        ImageView[] iconlist = {((ImageView) findViewById(R.id.ivWinner1)),
                ((ImageView) findViewById(R.id.ivWinner2)),
                ((ImageView) findViewById(R.id.ivWinner3)),
                ((ImageView) findViewById(R.id.ivWinner4))};

        // winnerImages is only set here, so the constructor must call layoutViews before it shows
        // the winner icons.
        winnerImages = iconlist;

        // Each winner icon is 20 units tall with a 73:20 width ratio. A scaled 40 gives a width of
        // 146.
        for (ImageView itemView : iconlist) {
            iH = BaseGameActivity.getScaledSize(20);
            lp = (FrameLayout.LayoutParams) itemView.getLayoutParams();
            lp.height = iH;
            lp.width = iH * 73 / 20;
        }

        // The magic-coin button is a 42-unit square, offset by 10/42 of its side from the left and
        // 70/42 from the top.
        iH = BaseGameActivity.getScaledSize(42);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        lp.width = iH;
        lp.height = iH;
        lp.leftMargin = iH * 10 / 42;
        lp.topMargin = iH * 70 / 42;
    }

    /**
     * Offers a reward worth the whole-number part of the level times GameUtils.tickMillis. A level
     * of 3.7 gives 3 times tickMillis. The normal claim credits that amount and the double claim
     * credits twice that, and both clear both pending-ad flags.
     */
    private void showRewardDialog() {
        final long amount = ((int) GamePreferences.getLevel()) * GameUtils.tickMillis;
        new CollectionDialog(activity, amount, true, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                PlayingSpades.players.get(0).addCoin(amount);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The double reward is applied through runOnUiThread, so the sound, coin update
                // and flag reset run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        PlayingSpades.players.get(0).addCoin(amount * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }


    /**
     * Dismisses only the dialog. Any game flow is started by the handler messages sent before this
     * call.
     */
    public void close() {
        dismiss();
    }


    /**
     * The close button gets its only click handler here, so it does nothing until this is called.
     * It returns this so callers can chain it after the constructor.
     */
    public ScoreCardSpadeTeamDialog setOnCloseListener(final BaseListener listener) {

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside closeOnly mode, the close button acts like the continue button but also
                // calls the listener.
                if (!closeOnly) {
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1500)
                        return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                    if (winnerFlags != null) {
                        // Too few saved chips for the base bet sends message 14 and closes without
                        // calling the listener. Otherwise message 5 is sent, then the listener
                        // runs, then the dialog closes.
                        if (GamePreferences.getChips() < PlayingSpades.instance.baseBet) {
                            sendMessageAndClose(14);
                        } else {
                            // A failure while sending is printed and ignored, so the dialog still
                            // closes.
                            try {
                                Message message = new Message();
                                message.what = 5;
                                PlayingSpades.gameHandler.sendOrQueue(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onUpdate();
                            }
                            close();
                        }
                    } else {
                        try {
                            Message message = new Message();
                            message.what = 5;
                            PlayingSpades.gameHandler.sendOrQueue(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onUpdate();
                        }
                        close();
                    }
                } else {
                    // In closeOnly mode there is no debounce, sound or handler message, only the
                    // listener and then dismissal.
                    if (listener != null) {
                        listener.onUpdate();
                    }
                    close();
                }
            }
        });
        return this;
    }


    /**
     * Turns a drawable resource into a Base64 string of a JPEG at quality 100. This lets opponent
     * avatars go through the same loadImage call as the stored profile picture.
     */
    String encodeImage(int imageId) {
        ByteArrayOutputStream bYtE = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), imageId);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bYtE);
        byte[] byteArray = bYtE.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Sends a message with the given what code to the game handler, then closes even if the send
     * throws.
     */
    void sendMessageAndClose(int id) {
        try {
            Message message = new Message();
            message.what = id;
            PlayingSpades.gameHandler.sendOrQueue(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
    }

    @Override
    public void onClick(View v) {

        // Continue uses the same chip check as the close button: message 14 when chips are below
        // the base bet, otherwise message 5. No listener is called.
        if (v == continueButton) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500)
                return;
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            if (winnerFlags != null) {
                if (GamePreferences.getChips() < PlayingSpades.getInstance().baseBet) {
                    sendMessageAndClose(14);
                } else {
                    try {
                        Message message = new Message();
                        message.what = 5;
                        PlayingSpades.gameHandler.sendOrQueue(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    close();
                }
            } else {
                try {
                    Message message = new Message();
                    message.what = 5;
                    PlayingSpades.gameHandler.sendOrQueue(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                close();
            }
        } else if (v == exitButton) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500)
                return;
            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // Sets a static flag on HomeScreen before starting it. This only dismisses the dialog
            // and leaves the current activity running.
            HomeScreen.showWinLossOnResume = true;
            Intent returner = new Intent(activity,
                    HomeScreen.class);
            activity.startActivity(returner);
            close();
        } else if (v == previousRoundButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            int currentItem = historyPager.getCurrentItem();
            // Does nothing on the first page, so the index never goes below 0.
            if (currentItem != 0) {
                historyPager.setCurrentItem(currentItem - 1);
            }
        } else if (v == nextRoundButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            int currentItem = historyPager.getCurrentItem();
            // Stops at the last page, since the adapter's count equals the number of rounds.
            if (currentItem != historyPager.getAdapter().getCount() - 1) {
                historyPager.setCurrentItem(currentItem + 1);
            }
        }
    }


    /**
     * Fills the team and player arrays from scores[round] and updates the arrow buttons and the
     * title. With three rounds, round 0 hides only previous, round 2 hides only next, and the
     * title reads "Round 1/3".
     */
    public void showRound(int round) {
        currentRound = round;
        nextRoundButton.setVisibility(View.VISIBLE);
        previousRoundButton.setVisibility(View.VISIBLE);
        // A single round is both first and last. The else-if below would only hide next, so both
        // arrows are hidden here.
        if (scores.size() == 1) {
            nextRoundButton.setVisibility(View.INVISIBLE);
            previousRoundButton.setVisibility(View.INVISIBLE);
        }
        if (round >= scores.size() - 1) {
            nextRoundButton.setVisibility(View.INVISIBLE);

        } else if (round <= 0) {

            previousRoundButton.setVisibility(View.INVISIBLE);

        }
        roundTitle.setText("Round " + (round + 1) + "/" + scores.size());


        // A negative round, such as -1 from an empty list, still updates the title and buttons but
        // leaves the value views unchanged.
        if (round >= 0) {
            // Team values
            for (int j = 0; j < bidValueViews.length; j++) {
                // Two team columns, where j follows the same team slots that bindScoreViews
                // filled.
                bidValueViews[j].setText("" + (scores.get(round).getTeamBid(j)));
                madeValueViews[j].setText("" + (scores.get(round).getTeamHand(j)));
                roundBagsValueViews[j].setText("" + (scores.get(round).getTeamRoundBags(j)));
                bonusesValueViews[j].setText("" + (scores.get(round).getTeamBonuses(j)));
                roundPointsValueViews[j].setText("" + (scores.get(round).getTeamRoundPoints(j)));
                tenBagPenaltyValueViews[j].setText("" + (scores.get(round).getTeam5BagPenalty(j)));
                totalBagValueViews[j].setText("" + (scores.get(round).getTeamTotalBags(j)));
                totalPointsValueViews[j].setText("" + (scores.get(round).getTeamTotalPoints(j)));
            }

            // Per-player values
            for (int j = 0; j < bidViews.length; j++) {

                // Four player slots, using the seat order of bidViews: 0 bottom, 1 left, 2 top, 3
                // right.
                bidViews[j].setText("" + (scores.get(round).getPlayerBid(j)));
                handViews[j].setText("" + (scores.get(round).getPlayerHand(j)));
                bonusViews[j].setText("" + (scores.get(round).getPlayerBonuses(j)));
            }

        }


    }

    /**
     * Builds an EndPointView, calls init before setting its texts, and adds it to the end-point
     * frame. Each call adds another view rather than replacing the last one.
     */
    public void addEndPointView(String title, String value) {
        EndPointView endPointView = new EndPointView(activity);
        endPointView.init();
        endPointView.setEndPointTexts(title, value);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frmEndPoint);
        frameLayout.addView(endPointView);

    }


    /**
     * Ignoring back, together with setCancelable(false), means the dialog closes only through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Inflates one scorecard page per round on demand and fills it by rebinding the shared arrays
     * and calling showRound for that position.
     */
    private class ScorePagerAdapter extends PagerAdapter {

        ScorePagerAdapter() {
        }

        /**
         * The order matters: binding first makes showRound write into this page's views and not an
         * earlier page's.
         */
        private void bindPage(int i, ViewGroup viewGroup) {
            bindScoreViews(viewGroup);
            showRound(i);
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            viewGroup.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return scores.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // Inflated without attaching to the parent so that the view can be added explicitly.
            // The view itself is returned as the page key.
            ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_scorecard_spade_team, viewGroup, false);
            viewGroup.addView(viewGroup2);
            bindPage(i, viewGroup2);
            return viewGroup2;
        }

        @Override
        public int getItemPosition(Object obj) {
            // This is PagerAdapter.POSITION_NONE. It makes notifyDataSetChanged rebuild every page
            // instead of keeping old ones.
            return -2;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The key returned by instantiateItem is the page view, so checking identity is
            // enough.
            return view == obj;
        }
    }

    /**
     * Keeps the round title, arrow buttons and indicator radio in sync while swiping. It corrects
     * whatever showRound left behind when the adapter filled neighbouring pages.
     */
    private class ScorePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float f, int i2) {
            super.onPageScrolled(i, f, i2);
            // i is the leftmost visible page, so mid-swipe the title shows that page's number.
            // Moving from page 1 toward page 2 of 3 reads "Round 2/3" until the move settles.
            roundTitle.setText("Round " + (i + 1) + "/" + scores.size());
            if (i == 0) {
                findViewById(R.id.btnPriviousRound).setVisibility(View.INVISIBLE);
            }
            if (i < historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnNextRound).setVisibility(View.VISIBLE);
            }
            if (i == historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnNextRound).setVisibility(View.INVISIBLE);
            }
            if (i > 0) {
                findViewById(R.id.btnPriviousRound).setVisibility(View.VISIBLE);
            }

            // Checking one radio in the RadioGroup unchecks the others. The size guard covers the
            // single-round case, where no radios were added.
            if (radioButtons.size() > 0)
                radioButtons.get(i).setChecked(true);

        }
    }
}
