/*
 * Shows a four-seat card game's score history as a pager with one page per round, plus buttons to
 * continue, exit or close. The constructor copies the rounds and builds one page dot per round,
 * then sizes the layout and binds views. It then sets up the pager at the last round, shows the
 * winner icons for the game mode, and shows the dialog with the activity's system UI flags. Each
 * page the pager creates points the shared scoreList at its list and calls showRound, which fills
 * it with a fixed three-row TeamScoreAdapter. The page listener updates the round title, bid
 * badge, trump icon, arrows and dots. Continue, exit and close send message 3 or 5 to
 * PlayingValratix.gameHandler and then dismiss.
 */
package app.valratix.history;

import static com.dorlario.cardsclub.BaseGameActivity.scale;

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
import com.dorlario.cardsclub.PlayingValratix;
import com.dorlario.cardsclub.R;

import app.valratix.DoublePlayScorecard;
import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.MagicCoinPopup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyImageView;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * Several fields are reassigned as pages are built: scoreList and scoreAdapter always belong to
 * the page the pager instantiated most recently, not necessarily the one on screen.
 */
public class ScoreCardDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * Time of the last handled click, used to ignore repeated taps
     */
    private long lastClickTime = 0;
    private Button exitButton;
    private Button continueButton;
    /**
     * Its click handler is installed only by setOnCloseListener; onClick never checks for this
     * button.
     */
    Button closeButton;
    private Button preButton;
    private Button nextButton;
    /**
     * Kept so the same listener instance is the one registered on historyPager in setupPager.
     */
    ScorePageListener pageListener;
    RecyclerView scoreList;
    /**
     * Holds -1 until the constructor runs; afterwards it is compared with
     * PlayingValratix.bidKindOne, bidKindTwo and bidKindThree to choose buttons, winner icons and
     * close behaviour.
     */
    int gameMode = -1;
    /**
     * Filled in applyLayoutSizes with four icons; icons 0 and 1 are shown for bidKindTwo, and
     * icons 2 and 3 for bidKindThree.
     */
    ImageView[] winnerIcons;
    private int endPoint;
    TextView roundTitle;
    ViewPager historyPager;
    /**
     * Rewritten on every onPageScrolled call from the current round's note and passed to suitIcon.
     */
    private String trumpSuit;
    /**
     * Indexed by the PlayingValratix seat constants; only the slot equal to a round's
     * getDoublePlayWinner value is made visible.
     */
    private TextView[] bidIndicators = new TextView[4];
    TeamScoreAdapter scoreAdapter;
    /**
     * Set by showRound to the last position it bound. That can be a neighbouring page the pager
     * pre-built, not the visible one.
     */
    int currentRound = 0;
    /**
     * Row labels read by adapter position 0 to 2, matching the fixed item count of 3 in
     * TeamScoreAdapter.
     */
    String[] rowTitles = {"TRICKS MADE", "ROUND POINTS", "TOTAL POINTS"};
    /**
     * The pager count, the page dots and the round title all read this list, so they stay in step
     * with each other.
     */
    ArrayList<DoublePlayScorecard> rounds = new ArrayList<>();
    private ArrayList<RadioButton> roundRadios = new ArrayList<>();

    /**
     * scoreCard supplies one DoublePlayScorecard per round; the last entry is the page shown
     * first.
     */
    public ScoreCardDialog(Activity activity, int gameMode, int endPoint, ArrayList<DoublePlayScorecard> scoreCard) {
        super(activity, R.style.Theme_Transparent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back, outside taps and the cancel key don't close the dialog; only the buttons dismiss
        // it.
        setContentView(R.layout.activity_score_card_valratix);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        this.activity = activity;
        this.gameMode = gameMode;
        this.endPoint = endPoint;

        // A new list is built so that adding or removing rounds in the caller's list doesn't
        // change the pager's count after the adapter is set.
        this.rounds = new ArrayList<>(scoreCard);

        // With one round no dots are made and roundRadios stays empty, which is why the page
        // listener checks its size before using it.
        if (rounds.size() > 1) {
            createRoundRadios();
        }

        // Must run before the winner icon code below, because it is the step that fills
        // winnerIcons.
        applyLayoutSizes();

        // Must run before setupPager: creating the first pages calls showRound, which uses
        // nextButton and preButton, and the listener uses roundTitle and bidIndicators.
        bindViews();

        setupPager();

        if (gameMode == PlayingValratix.bidKindTwo) {
            new RateUsHelper(activity).checkRateTrigger();
        }

        // bidKindOne and any other mode leave all four winner icons as the layout defines them.
        if (gameMode == PlayingValratix.bidKindTwo) {
            winnerIcons[0].setVisibility(View.VISIBLE);
            winnerIcons[1].setVisibility(View.VISIBLE);
        } else if (gameMode == PlayingValratix.bidKindThree) {
            winnerIcons[2].setVisibility(View.VISIBLE);
            winnerIcons[3].setVisibility(View.VISIBLE);
        }

        // Runs half a second after construction on the main thread; the reward dialog opens only
        // if either the home screen flag or the stored preference marks an ad as pending.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override

            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending())
                    autoPlayRound();
            }

        }, 500);

        // Starts the looping coin animation on the same view whose click handler is set just
        // below.
        new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin)).playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");


        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps within 1000 ms of the last handled tap on any of this dialog's buttons are
                // ignored. lastClickTime is shared with the 800 ms checks elsewhere, so they also
                // block each other.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // When the popup closes, its static remainingSeconds is saved through
                // setPlTomTime.
                MagicCoinPopup magicCoinPopup = new MagicCoinPopup(activity, true).showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    }
                });
                magicCoinPopup.setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean isBattlePassClient) {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getChips() + coins);
                        // Cycles the stored index through 0, 1, 2, 3 and back: for example 2
                        // becomes 3, and 3 wraps to 0.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            GamePreferences.setMagicIndex(0);
                        } else {
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }

                    }
                });
            }
        });

        // Showing is skipped if the activity is finishing or the dialog is already visible; in
        // that case none of the system UI handling below runs either.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is shown as not focusable so it takes on the activity's system UI flags.
            // The flag is cleared afterwards so the dialog can receive input.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            // Whenever the fullscreen bit is dropped, for example when the system bars reappear,
            // the activity's current flags are copied back onto the dialog.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int v) {
                    if ((v & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * For finding view
     */
    private void bindViews() {

        if (gameMode != PlayingValratix.bidKindTwo) {
            int hasScoreView = PlayingValratix.bidKindThree;
        }

        // Slots are filled by seat constant rather than in order, so bidIndicators[i] always
        // matches the seat number that getDoublePlayWinner reports.
        bidIndicators[PlayingValratix.SEAT_BOTTOM] = this.findViewById(R.id.ivbiderBottom);
        bidIndicators[PlayingValratix.SEAT_TOP] = this.findViewById(R.id.ivbiderTop);
        bidIndicators[PlayingValratix.SEAT_LEFT] = this.findViewById(R.id.ivbiderLeft);
        bidIndicators[PlayingValratix.SEAT_RIGHT] = this.findViewById(R.id.ivbiderRight);

        // Runs after applyLayoutSizes, so these 14-unit sizes replace the 13-unit sizes set there
        // for the same four name labels.
        styleText(findViewById(R.id.tvUserBottomName), 14);
        styleText(findViewById(R.id.tvUserTopName), 14);
        styleText(findViewById(R.id.tvUserLeftName), 14);
        styleText(findViewById(R.id.tvUserRightName), 14);

        ((TextView) this.findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) this.findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), activity);
        ((MyImageView) this.findViewById(R.id.ivUserTopPic)).loadImage(encodeImageResource(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_TOP).getSelectedIndex()), activity);
        ((TextView) this.findViewById(R.id.tvUserTopName)).setText(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_TOP).getLabel());
        ((MyImageView) this.findViewById(R.id.ivUserRightPic)).loadImage(encodeImageResource(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_RIGHT).getSelectedIndex()), activity);
        ((TextView) this.findViewById(R.id.tvUserRightName)).setText(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_RIGHT).getLabel());
        ((MyImageView) this.findViewById(R.id.ivUserLeftPic)).loadImage(encodeImageResource(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_LEFT).getSelectedIndex()), activity);
        ((TextView) this.findViewById(R.id.tvUserLeftName)).setText(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_LEFT).getLabel());

        // The opponent seats' selected index values are passed to encodeImageResource as drawable
        // resource ids.
        closeButton = findViewById(R.id.btnClose);

        // Set The click listener
        nextButton = findViewById(R.id.next_btn);
        // Both arrows go through onClick, which moves the pager one page and stays within the
        // first and last page.
        nextButton.setOnClickListener(this);
        preButton = findViewById(R.id.pre_btn);
        preButton.setOnClickListener(this);

        continueButton = findViewById(R.id.btnContinueGame);
        continueButton.setOnClickListener(this);
        // Continue is enabled again here on each construction; onClick disables it only on the
        // path that sends message 5.
        continueButton.setEnabled(true);

        roundTitle = (TextView) findViewById(R.id.txtround);
        // Size 17 replaces the 15 that applyLayoutSizes set on the same view.
        styleText(roundTitle, 17);

        exitButton = findViewById(R.id.btnExitGame);
        exitButton.setOnClickListener(this);

        // bidKindOne shows close and leaves exit and continue as the layout has them. bidKindTwo
        // and bidKindThree show exit and continue and hide close. Any other mode shows only close.
        if (gameMode == PlayingValratix.bidKindOne) {
            closeButton.setVisibility(View.VISIBLE);
        } else if (gameMode == PlayingValratix.bidKindTwo || gameMode == PlayingValratix.bidKindThree) {

            exitButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds one 10 by 10 scaled dot per round to the radio group, each 5 units from the previous
     * one except the first. Dots are disabled so they only show the position.
     */
    private void createRoundRadios() {

        for (int i = 0; i < rounds.size(); i++) {

            RadioButton radioButton = new RadioButton(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(scale(10), scale(10));

            if (i != 0)
                params.leftMargin = scale(5);

            radioButton.setBackgroundResource(R.drawable.radio_how_to_play);

            radioButton.setButtonDrawable(null);
            radioButton.setEnabled(false);
            // The group is looked up again on each pass; every dot goes into the same group.
            RadioGroup radioGroup = findViewById(R.id.valratix_rg_scorecard);
            radioGroup.addView(radioButton, params);

            roundRadios.add(radioButton);
        }

        if (roundRadios.size() > 0) {
            // Checks the last dot so it matches the pager's starting page, the last round.
            roundRadios.get(rounds.size() - 1).setChecked(true);
        }


    }

    /**
     * The end point label is added before the pager exists; the listener is registered before the
     * adapter, so page changes during setup also run it.
     */
    private void setupPager() {

        addEndPoint(activity.getString(R.string._TextEndingPoint), endPoint + "");

        historyPager = (ViewPager) findViewById(R.id.viewpagerHistory_valratix);
        historyPager.setPadding(scale(2), scale(2), scale(2), scale(2));
        pageListener = new ScoreCardDialog.ScorePageListener();
        historyPager.setOnPageChangeListener(pageListener);
        historyPager.setAdapter(new ScoreCardDialog.ScorePagerAdapter());
        // Opens on the newest round, which matches the dot checked in createRoundRadios.
        historyPager.setCurrentItem(rounds.size() - 1, true);
    }

    /**
     * Style text views
     *
     * @param view     textview
     * @param fontSize new font size
     */
    private void styleText(TextView view, int fontSize) {
        // The size is given in raw pixels from scale, so text follows the game's own scaling
        // rather than the user's font-size setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(fontSize));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Apply layout sizes to the view widgets
     */
    private void applyLayoutSizes() {

        // Each block scales one design size and derives the other dimensions from it in the same
        // ratio. For example, if scale(50) gives 100 px, the header margins are 20 × 100 / 50 = 40
        // px.
        int headerHeight = scale(50);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        lp1.height = headerHeight;
        // Integer division truncates, so small scaled heights can round margins down by a pixel.
        lp1.leftMargin = lp1.rightMargin = (20 * headerHeight) / 50;

        ((FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams()).setMargins(scale(5), scale(5), scale(5), scale(5));

        ((TextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int closeSize = scale(43);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        // Width is 41/43 of the height: a height of 86 px gives 82 px.
        lp2.width = (closeSize * 41) / 43;
        lp2.height = closeSize;
        lp2.rightMargin = (closeSize * 10) / 43;

        int contentHeight = scale(250);
        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        lp3.height = contentHeight;
        // Width keeps the 530:250 design ratio: if the height is 500 px, the width is 1060 px.
        lp3.width = (530 * contentHeight) / 250;

        int userHeaderHeight = scale(84);
        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) findViewById(R.id.llUserInfoHeader).getLayoutParams();
        lp4.height = userHeaderHeight;

        int trumpSize = scale(50);
        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) findViewById(R.id.trump).getLayoutParams();
        lp5.height = trumpSize;
        lp5.width = trumpSize;
        lp5.topMargin = (2 * trumpSize) / 50;

        styleText((TextView) findViewById(R.id.txtround), 15);

        int userInfoSize = scale(57);
        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        lp6.height = userInfoSize;
        lp6.width = userInfoSize;
        lp6.bottomMargin = (1 * userInfoSize) / 57;

        // The same LayoutParams object is given to all four user frames, so they share one size
        // and margin.
        findViewById(R.id.frmUserLeft).setLayoutParams(lp6);
        findViewById(R.id.frmUserTop).setLayoutParams(lp6);
        findViewById(R.id.frmUserRight).setLayoutParams(lp6);

        int userPicSize = scale(49);
        FrameLayout.LayoutParams lp7 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        lp7.height = userPicSize;
        lp7.width = userPicSize;

        // As above, all four pictures share the one FrameLayout.LayoutParams instance from the
        // bottom picture.
        findViewById(R.id.ivUserLeftPic).setLayoutParams(lp7);
        findViewById(R.id.ivUserRightPic).setLayoutParams(lp7);
        findViewById(R.id.ivUserTopPic).setLayoutParams(lp7);

        // A negative top margin pulls each bid badge up by 15 scaled units toward the picture
        // above it.
        int topMargin = scale(-15);

        ((LinearLayout.LayoutParams) findViewById(R.id.ivbiderBottom).getLayoutParams()).topMargin = topMargin;
        ((TextView) findViewById(R.id.ivbiderBottom)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) findViewById(R.id.ivbiderBottom)).setTypeface(GamePreferences.getInstance().boldFont);

        topMargin = scale(-15);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivbiderTop).getLayoutParams()).topMargin = topMargin;
        ((TextView) findViewById(R.id.ivbiderTop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) findViewById(R.id.ivbiderTop)).setTypeface(GamePreferences.getInstance().boldFont);

        topMargin = scale(-15);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivbiderLeft).getLayoutParams()).topMargin = topMargin;
        ((TextView) findViewById(R.id.ivbiderLeft)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) findViewById(R.id.ivbiderLeft)).setTypeface(GamePreferences.getInstance().boldFont);

        topMargin = scale(-15);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivbiderRight).getLayoutParams()).topMargin = topMargin;
        ((TextView) findViewById(R.id.ivbiderRight)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextView) findViewById(R.id.ivbiderRight)).setTypeface(GamePreferences.getInstance().boldFont);

        // These 13-unit sizes are later replaced by the 14-unit sizes that bindViews sets.
        TextView[] textViews = {(TextView) findViewById(R.id.tvUserBottomName), (TextView) findViewById(R.id.tvUserLeftName), (TextView) findViewById(R.id.tvUserTopName), (TextView) findViewById(R.id.tvUserRightName)};

        for (int i = 0; i < 4; i++) {
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
            textViews[i].setTypeface(GamePreferences.getInstance().boldFont);
        }

        int preSize = scale(53);
        FrameLayout.LayoutParams lp8 = (FrameLayout.LayoutParams) findViewById(R.id.pre_btn).getLayoutParams();
        lp8.width = (preSize * 50) / 53;
        lp8.height = preSize;
        // The back arrow sits 300/53 of its size from the right and the forward arrow the same
        // distance from the left, so the two mirror each other.
        lp8.rightMargin = (preSize * 300) / 53;
        lp8.topMargin = (preSize * 120) / 53;

        int nextSize = scale(53);
        FrameLayout.LayoutParams lp9 = (FrameLayout.LayoutParams) findViewById(R.id.next_btn).getLayoutParams();
        lp9.width = (nextSize * 50) / 53;
        lp9.height = nextSize;
        lp9.leftMargin = (nextSize * 300) / 53;
        lp9.topMargin = (nextSize * 120) / 53;

        // Exit and continue use the same mirrored margins, at 15/55 of their size from the top.
        int exitSize = scale(55);
        FrameLayout.LayoutParams lp10 = (FrameLayout.LayoutParams) findViewById(R.id.btnExitGame).getLayoutParams();
        lp10.width = (exitSize * 53) / 55;
        lp10.height = exitSize;
        lp10.rightMargin = (exitSize * 300) / 55;
        lp10.topMargin = (exitSize * 15) / 55;

        int continueSize = scale(55);
        FrameLayout.LayoutParams lp11 = (FrameLayout.LayoutParams) findViewById(R.id.btnContinueGame).getLayoutParams();
        lp11.width = (continueSize * 53) / 55;
        lp11.height = continueSize;
        lp11.leftMargin = (continueSize * 300) / 55;
        lp11.topMargin = (continueSize * 15) / 55;

        // This is where winnerIcons gets its four entries, which the constructor later makes
        // visible by game mode.
        ImageView[] imageViews = {(ImageView) findViewById(R.id.ivWinner1), (ImageView) findViewById(R.id.ivWinner2), (ImageView) findViewById(R.id.ivWinner3), (ImageView) findViewById(R.id.ivWinner4)};
        winnerIcons = imageViews;
        for (ImageView view : winnerIcons) {
            int w = scale(20);
            FrameLayout.LayoutParams l = (FrameLayout.LayoutParams) view.getLayoutParams();
            l.height = w;
            // Each icon is 73/20 as wide as it is tall: 20 scaled units high gives 73 wide.
            l.width = (w * 73) / 20;
        }

        int coinSize = scale(42);
        FrameLayout.LayoutParams lp12 = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        lp12.width = coinSize;
        lp12.height = coinSize;
        lp12.leftMargin = (coinSize * 10) / 42;
        // Offsets are 10/42 and 70/42 of the coin size; a 42-unit coin sits 10 units from the left
        // and 70 from the top.
        lp12.topMargin = (coinSize * 70) / 42;

        int topMrgn = scale(7);
        ((LinearLayout.LayoutParams) findViewById(R.id.valratix_rg_scorecard).getLayoutParams()).topMargin = topMrgn;


    }

    /**
     * The reward equals the player level times GameUtils.tickMillis; a player at level 4 gets four
     * times tickMillis, or eight times with the double reward.
     */
    private void autoPlayRound() {
        final long amount = (int) (GamePreferences.getLevel()) * GameUtils.tickMillis;
        CollectionDialog dialog = new CollectionDialog(activity, amount, Boolean.TRUE, 2);
        dialog.setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                // A plain claim credits the bottom seat once and clears both pending flags, so the
                // delayed check in the constructor won't open this dialog again.
                PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).addAmount(amount, PlayingValratix.SEAT_BOTTOM);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);

            }
        });
        dialog.setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The doubled credit runs through the activity's UI thread; otherwise it clears
                // the same two flags as a plain claim.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).addAmount(amount * 2, PlayingValratix.SEAT_BOTTOM);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }

    /**
     * Sets the listener notified after the close button dismisses the dialog
     */
    public ScoreCardDialog setOnCloseListener(final BaseListener listener) {
        // Replaces any earlier handler on the close button. Taps within 800 ms of the last handled
        // tap are ignored.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // In modes other than bidKindOne, message 5 is sent to the game handler first. A
                // failed send is only printed, so the dialog still closes and the listener still
                // runs.
                if (gameMode != PlayingValratix.bidKindOne) {
                    try {
                        Message handlerMessage = new Message();
                        handlerMessage.what = 5;
                        PlayingValratix.gameHandler.sendMessage(handlerMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dismiss();

                    // The listener runs after dismiss in both branches; a null listener just
                    // closes the dialog.
                    if (listener != null) {
                        listener.onUpdate();
                    }

                } else {
                    dismiss();
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }

            }
        });
        // Returns the dialog so the call can be chained onto the constructor.
        return this;
    }

    /**
     * Encodes a drawable resource as a Base64 JPEG string
     */
    String encodeImageResource(int resId) {
        // Decodes the drawable, compresses it as JPEG at quality 100, and returns the bytes as
        // Base64 with the DEFAULT flag, which puts line breaks in the output.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(activity.getResources(), resId).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Get's icon id given a string to represent suit of trump card
     *
     * @param suit string to represent suit of trump card
     * @return icon id
     */
    int suitIcon(String suit) {
        // Matches single letters exactly: "l" gives heart, "k" spade, "c" diamond and "f" club.
        // Any other string returns 0, which leaves the trump view with no image.
        if (suit.contentEquals("l")) {
            return R.drawable.heart;
        }
        if (suit.contentEquals("k")) {
            return R.drawable.spade;
        }
        if (suit.contentEquals("c")) {
            return R.drawable.diamond;
        }
        if (suit.contentEquals("f")) {
            return R.drawable.club;
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Continue and exit share the 800 ms throttle with the close button through lastClickTime.
        if (v == continueButton) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // prepareNextGame runs before the chip check, so the bet compared below is the value
            // after that call.
            PlayingValratix.prepareNextGame();
            // When the bet is more than the coins, the home screen's out-of-coins flag is set and
            // message 3 is sent instead of 5. The continue button is disabled only on the success
            // path.
            if (PlayingValratix.betAmount > GamePreferences.getChips()) {
                HomeScreen.showWinLossOnResume = true;
                Message handlerMsg = new Message();
                handlerMsg.what = 3;
                PlayingValratix.gameHandler.sendMessage(handlerMsg);
                dismiss();
            } else {
                continueButton.setEnabled(false);
                Message handlerMsg = new Message();
                handlerMsg.what = 5;
                PlayingValratix.gameHandler.sendMessage(handlerMsg);
                dismiss();
            }


        } else if (v == exitButton) {
            // Exit sends message 3 whatever the chip count; a failed send is printed and the
            // dialog still closes.
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // The home screen's result flag is set before message 3 is sent to leave the game.
            HomeScreen.showRewardOnResume = true;

            try {
                Message handlerMsg2 = new Message();
                handlerMsg2.what = 3;
                PlayingValratix.gameHandler.sendMessage(handlerMsg2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismiss();

        } else if (v == preButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // The back arrow does nothing on the first page; the forward arrow does nothing on the
            // last page.
            int viewPagerItem = historyPager.getCurrentItem();
            if (viewPagerItem != 0) {
                historyPager.setCurrentItem(viewPagerItem - 1);
            }
        } else if (v == nextButton) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            int viewPagerItem = historyPager.getCurrentItem();
            if (viewPagerItem != historyPager.getAdapter().getCount() - 1) {
                historyPager.setCurrentItem(viewPagerItem + 1);
            }
        }
    }

    /**
     * The pager calls this for every page it builds, including neighbours next to the visible one.
     * Arrow visibility therefore reflects the last page built until the page listener resets it.
     */
    public void showRound(int roundNo) {
        currentRound = roundNo;
        nextButton.setVisibility(View.VISIBLE);
        preButton.setVisibility(View.VISIBLE);
        // A single round hides both arrows. Otherwise the last round hides forward and round 0
        // hides back; with 3 rounds, round 2 hides forward only.
        if (rounds.size() == 1) {
            nextButton.setVisibility(View.GONE);
            preButton.setVisibility(View.GONE);
        }
        if (roundNo >= rounds.size() - 1) {
            nextButton.setVisibility(View.GONE);
        } else if (roundNo <= 0) {
            preButton.setVisibility(View.GONE);
        }
        if (rounds.size() > 0) {
            if (rounds.size() > 0) {
                // A new layout manager and adapter are made for each bound page, because scoreList
                // now points at that page's own list.
                scoreList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                scoreAdapter = new TeamScoreAdapter(rounds.get(roundNo));
                scoreList.setAdapter(scoreAdapter);

                // Returning true consumes every touch, so the three rows don't respond to drags on
                // the list.
                scoreList.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
    }

    /**
     * init must run before setEndPointTexts; the view is then added to frmEndPoint, which
     * applyLayoutSizes has already given its margins.
     */
    public void addEndPoint(String title, String endPoint) {
        EndPointView view = new EndPointView(activity);
        view.init();
        view.setEndPointTexts(title, endPoint);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(view);
    }

    // Adapters
    public class TeamScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The one round this adapter shows; every row reads from it.
         */
        private DoublePlayScorecard roundData;

        TeamScoreAdapter(DoublePlayScorecard item) {
            roundData = item;
        }

        /**
         * Columns pair the bottom seat (left column) against the left seat (right column). Row 0
         * shows tricks and the seat scores as text; for example, scores 3 and 2 give "(3+2)". Row
         * 1 shows round points. Row 2 shows getExtraPoints in yellow under TOTAL POINTS.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DoublePlayScorecard n = roundData;
            TeamScoreHolder teamscoreholder = (TeamScoreHolder) holder;

            styleText(teamscoreholder.scoreRight, 16);
            styleText(teamscoreholder.detailRight, 14);
            styleText(teamscoreholder.scoreLeft, 16);
            styleText(teamscoreholder.detailLeft, 14);
            styleText(teamscoreholder.titleView, 18);
            styleText(teamscoreholder.subtitleView, 13);

            ((LinearLayout.LayoutParams) teamscoreholder.container.getLayoutParams()).height = scale(52);
            // The detail views, subtitle and colours are reset on every bind, so a reused holder
            // doesn't keep row 0's details or row 2's yellow.
            teamscoreholder.detailLeft.setVisibility(View.GONE);
            teamscoreholder.detailRight.setVisibility(View.GONE);
            teamscoreholder.subtitleView.setVisibility(View.GONE);

            teamscoreholder.titleView.setText(rowTitles[position]);
            teamscoreholder.scoreRight.setTextColor(activity.getResources().getColor(R.color.white));
            teamscoreholder.scoreLeft.setTextColor(activity.getResources().getColor(R.color.white));
            if (position == 0) {
                teamscoreholder.scoreRight.setText(n.getTricksMade(PlayingValratix.SEAT_LEFT) + "");
                teamscoreholder.scoreLeft.setText(n.getTricksMade(PlayingValratix.SEAT_BOTTOM) + "");

                // The left detail pairs the bottom and top seats, and the right detail pairs the
                // left and right seats. This matches the two teams shown in the columns.
                teamscoreholder.detailLeft.setText("(" + n.getPlayerScore(PlayingValratix.SEAT_BOTTOM) + "+" + n.getPlayerScore(PlayingValratix.SEAT_TOP) + ")");
                teamscoreholder.detailLeft.setVisibility(View.VISIBLE);
                teamscoreholder.detailRight.setVisibility(View.VISIBLE);
                teamscoreholder.detailRight.setText("(" + n.getPlayerScore(PlayingValratix.SEAT_LEFT) + "+" + n.getPlayerScore(PlayingValratix.SEAT_RIGHT) + ")");

            } else if (position == 1) {

                teamscoreholder.scoreRight.setText(n.getRoundPoints(PlayingValratix.SEAT_LEFT) + "");
                teamscoreholder.scoreLeft.setText(n.getRoundPoints(PlayingValratix.SEAT_BOTTOM) + "");
            } else if (position == 2) {
                teamscoreholder.scoreRight.setTextColor(activity.getResources().getColor(R.color.score_yellow));
                teamscoreholder.scoreLeft.setTextColor(activity.getResources().getColor(R.color.score_yellow));

                teamscoreholder.scoreRight.setText(n.getExtraPoints(PlayingValratix.SEAT_LEFT) + "");
                teamscoreholder.scoreLeft.setText(n.getExtraPoints(PlayingValratix.SEAT_BOTTOM) + "");
                teamscoreholder.separator.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TeamScoreAdapter.TeamScoreHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_bid, parent, false));
        }

        @Override
        public int getItemCount() {
            // Fixed at three rows, one per rowTitles entry.
            return 3;
        }

        /**
         * Holds the item_team_bid views looked up once per inflated row.
         */
        class TeamScoreHolder extends RecyclerView.ViewHolder {
            TextView scoreLeft;
            TextView scoreRight;
            TextView detailLeft;
            TextView detailRight;
            TextView titleView;
            TextView subtitleView;
            LinearLayout container;
            ImageView separator;

            TeamScoreHolder(View view) {
                super(view);

                scoreLeft = view.findViewById(R.id.tvScore_1);
                scoreRight = view.findViewById(R.id.tvScore_2);
                detailLeft = view.findViewById(R.id.tvDesScore_1);
                detailRight = view.findViewById(R.id.tvDesScore_2);
                titleView = view.findViewById(R.id.tvRoundTitle);
                subtitleView = view.findViewById(R.id.tvSubRoundTitle);
                container = view.findViewById(R.id.llItemContainerscore);
                separator = view.findViewById(R.id.ivSeparator);
            }
        }
    }

    /**
     * Builds one page per round; a page only hosts a list that showRound fills for that round.
     */
    private class ScorePagerAdapter extends PagerAdapter {


        ScorePagerAdapter() {

        }

        /**
         * Points the shared scoreList field at this page's list before showRound uses it, so the
         * order of the two lines matters.
         */
        private void bindPage(final int pos, ViewGroup view) {
            scoreList = (RecyclerView) view.findViewById(R.id.recycleScore);
            showRound(pos);
        }

        @Override
        public int getCount() {
            return rounds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated without attaching, then added by hand, so the pager owns it until
            // destroyItem removes it.
            ViewGroup scoreContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_scorecard_bid_whist_solo, container, false);
            container.addView(scoreContainer);
            bindPage(position, scoreContainer);
            return scoreContainer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever it is told the data
            // changed.
            return POSITION_NONE;
        }
    }

    /**
     * onPageScrolled fires repeatedly while dragging, with position being the page on the left of
     * the drag. So title, badge, trump icon and arrows follow that page until the scroll settles.
     */
    private class ScorePageListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // For the second of five rounds this shows "Round 2/5".
            roundTitle.setText(String.valueOf("Round " + (position + 1)) + "/" + rounds.size());
            trumpSuit = String.valueOf(rounds.get(position).getNote());
            for (int i = 0; i < bidIndicators.length; i++) {
                // Only the seat whose index equals the round's getDoublePlayWinner value shows its
                // bid badge. A value outside 0 to 3 hides all four.
                if (i == rounds.get(position).getDoublePlayWinner()) {
                    bidIndicators[i].setVisibility(View.VISIBLE);
                } else {
                    bidIndicators[i].setVisibility(View.INVISIBLE);
                }

            }

            ((ImageView) findViewById(R.id.trump)).setImageResource(suitIcon(trumpSuit));
            // Arrows here use INVISIBLE, which keeps their space, while showRound uses GONE.
            // Whichever of the two ran last decides what is shown.
            if (position == 0) {
                findViewById(R.id.pre_btn).setVisibility(View.INVISIBLE);

            }
            if (position < historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.next_btn).setVisibility(View.VISIBLE);
            }
            if (position == historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.next_btn).setVisibility(View.INVISIBLE);

            }
            if (position > 0) {
                findViewById(R.id.pre_btn).setVisibility(View.VISIBLE);

            }

            if (roundRadios.size() > 0) {
                // RadioGroup keeps one dot checked, so checking this one unchecks the dot of the
                // page shown before.
                roundRadios.get(position).setChecked(true);
            }

        }

    }
}
