/*
 * Shows a four-seat card game's scorecard as a dialog, with one swipeable page per finished round.
 * Each page is a fixed four-row list (bid, tricks made, round points, total) read from the game
 * singleton's score history for the bottom, left, top and right seats. A page listener keeps the
 * round label, trump icon, arrows and dot indicators in step with the pager. Buttons send numbered
 * messages to the game's message handler and then dismiss. Building the dialog also raises the
 * stored level, may start the rate prompt, and may open a reward dialog. The constructor does all
 * of this in a fixed order.
 */
package app.scorecard;

import static com.dorlario.cardsclub.BaseGameActivity.getScaledSize;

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

import app.cache.ScorecardData;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingBidWhist;
import com.dorlario.cardsclub.R;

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

/**
 * The constructor lays out, fills and shows the dialog in one step, so callers only chain
 * setCloseCallback and setCoinCallback afterwards. This class handles clicks for exit, continue,
 * previous and next; the close and coin buttons get their own listeners from those setters.
 */
public class SoloScorecardDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * One flag per seat, read at indexes 0 to 3 against the four winner badges. Index 0 is the
     * seat whose win adds 0.2 to the stored level and triggers the rate check. Null skips the
     * badges, the level change and the rate check, and selects a separate branch in the close
     * handler.
     */
    private boolean[] winners;
    private int endPoints;
    /**
     * Compared with the stored chip count. When it is higher and the match is over, continue and
     * close send code 14 instead of code 5.
     */
    private long targetScore;
    /**
     * When true, only the close button is shown, and clicking it just runs the listener and
     * dismisses without messaging the game.
     */
    private boolean showClose;
    Button btnClose;

    ViewPager viewPagerHistory;
    PageChangeListener pageChangeListener;

    /**
     * Row titles for ScoreAdapter, indexed by adapter position, so their order must match the
     * position branches in onBindViewHolder.
     */
    String[] arrRoundHeaders = {"BID", "TRICKS MADE", "ROUND POINTS", "TOTAL POINTS"};
    int currentRound = 0;

    Button btnContinueGame, btnExitGame;
    /**
     * Overwritten by ScorePagerAdapter.bindRound each time a page is inflated, so it points at the
     * list of the page instantiated most recently.
     */
    RecyclerView recycleScore;
    ScoreAdapter scoreAdapter;
    Button btn_next, btn_prev;

    TextView txtRound;
    /**
     * One timestamp shared by exit, continue, close and coin, so a click on any of them blocks all
     * of them for the debounce window.
     */
    private long lastClickTime = 0;
    private ImageView[] ivWinners;
    /**
     * Holds one disabled dot per round, built only when there are two or more rounds. The page
     * listener checks the dot at the current page index.
     */
    private ArrayList<RadioButton> RadioList = new ArrayList<>();

    /**
     * A copy of the constructor's list, used only to count the dots. Pages, labels and arrows read
     * the game instance's own history instead.
     */
    ArrayList<ScorecardData> scoreHistory = new ArrayList<>();
    private String TrumpNote;


    /**
     * The call order matters. initView assigns ivWinners, which the winner loop below reads.
     * bindPlayerViews assigns btn_next and btn_prev, which showRound uses whenever a page is
     * bound, so it runs before setViewPager.
     */
    public SoloScorecardDialog(Activity activity, boolean[] _winners, boolean _showClose, long _targetScore, int _endPoints, ArrayList<ScorecardData> shistory) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solo_scorecard);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;

        this.activity = activity;
        this.winners = _winners;
        this.showClose = _showClose;
        this.targetScore = _targetScore;
        this.endPoints = _endPoints;

        scoreHistory = new ArrayList<>(shistory);
        // A single-round history gets no dots at all.
        if (scoreHistory.size() > 1) {
            addRadio();
        }

        initView();

        bindPlayerViews();

        setViewPager();


        // Expects winners to have at least as many entries as ivWinners, which holds four.
        if (winners != null) {
            for (int i = 0; i < ivWinners.length; i++) {
                if (winners[i]) {
                    ivWinners[i].setVisibility(View.VISIBLE);
                }
            }
        }

        if (winners != null && winners[0]) {
            RateUsHelper rateUsHelper = new RateUsHelper(activity);
            rateUsHelper.checkRateTrigger();
        }
        // After 500 ms, opens the reward dialog if either pending-ad flag is set. Only collecting
        // the reward in claimReward clears both flags.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                claimReward();
            }
        }, 500);

        LottieAnimationView lottie = findViewById(R.id.btnMagicCoin);
        AnimationHelper animationHelper = new AnimationHelper(activity, lottie);
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");
        // Shows the dialog only while the activity is alive and the dialog is not already visible.
        if (!activity.isFinishing() && !isShowing()) {

            // The dialog is shown while not focusable, the activity's system UI flags are copied
            // onto it, and only then is focus allowed. This lets the dialog take the activity's
            // full-screen state before it gains focus.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen bit is cleared, for example when the system bars are
                    // revealed, the activity's current flags are reapplied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    /**
     * Sends message code 3 to the game's handler, then dismisses if the activity is not finishing
     * and the dialog is still showing.
     */
    private void exitGMae() {

        Message message = new Message();
        message.what = 3;
        PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
        if (!activity.isFinishing() && isShowing()) {
            dismiss();
        }
    }
    /**
     * Changes the stored level once per construction: plus 0.2 if winners[0] is set, plus 0.1
     * otherwise. For example, 3.0 becomes 3.2 after a win or 3.1 after a loss; nothing changes
     * when winners is null. Fills the bottom badge from the stored profile. For the other three
     * seats it reads the game's hands at leftSeat, topSeat and rightSeat, turning each drawable id
     * into a Base64 string for loadImage. It then wires the buttons.
     */
    private void bindPlayerViews() {
        if (this.winners != null) {
            float oldCoinRD = GamePreferences.getLevel();
            if (this.winners[0]) {
                double CoinRD = oldCoinRD;
                oldCoinRD = (float) (CoinRD + 0.2);
                GamePreferences.setLevel(oldCoinRD);
            }
            if (!this.winners[0]) {
                double CoinRD = oldCoinRD;
                oldCoinRD = (float) (CoinRD + 0.1);
                GamePreferences.setLevel(oldCoinRD);
            }
        }
        // These calls set the name labels to a scaled size of 14, replacing the 13 that initView
        // gave them.
        setViewText((TextView) findViewById(R.id.tvUserBottomName), 14);
        setViewText((TextView) findViewById(R.id.tvUserLeftName), 14);
        setViewText((TextView) findViewById(R.id.tvUserTopName), 14);
        setViewText((TextView) findViewById(R.id.tvUserRightName), 14);
        setViewText((TextView) findViewById(R.id.txtroundsolo), 16);
        ((MyImageView) this.findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), this.activity);
        ((TextView) this.findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) this.findViewById(R.id.ivUserLeftPic)).loadImage(bitmapToBase64(PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().leftSeat).getImageResId()), this.activity);
        ((TextView) this.findViewById(R.id.tvUserLeftName)).setText(PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().leftSeat).getText());
        ((MyImageView) this.findViewById(R.id.ivUserTopPic)).loadImage(bitmapToBase64(PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().topSeat).getImageResId()), this.activity);
        ((TextView) this.findViewById(R.id.tvUserTopName)).setText(PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().topSeat).getText());
        ((MyImageView) this.findViewById(R.id.ivUserRightPic)).loadImage(bitmapToBase64(PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().rightSeat).getImageResId()), this.activity);
        ((TextView) this.findViewById(R.id.tvUserRightName)).setText(PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().rightSeat).getText());
        // All three action buttons start hidden; the branch at the end of this method decides
        // which ones appear.
        this.btnClose = (Button) findViewById(R.id.btnClose);
        this.btnClose.setVisibility(View.GONE);
        this.btnExitGame = (Button) findViewById(R.id.btnExitGamesolo);
        this.btnExitGame.setVisibility(View.GONE);
        this.btnExitGame.setOnClickListener(this);
        this.btnContinueGame = (Button) findViewById(R.id.btnContinueGamesolo);
        this.btnContinueGame.setVisibility(View.GONE);
        this.btnContinueGame.setOnClickListener(this);
        this.btn_next = (Button) findViewById(R.id.next_solobtn);
        this.btn_next.setOnClickListener(this);
        this.btn_prev = (Button) findViewById(R.id.pre_solobtn);
        this.btn_prev.setOnClickListener(this);
        this.txtRound = (TextView) findViewById(R.id.txtroundsolo);
        // Three cases: showClose gives close only; otherwise a finished match gives continue and
        // exit; in every other case only close is shown.
        if (this.showClose) {
            this.btnClose.setVisibility(View.VISIBLE);
        } else if (GamePreferences.isMatchOver()) {
            this.btnContinueGame.setVisibility(View.VISIBLE);
            this.btnExitGame.setVisibility(View.VISIBLE);
            this.btnClose.setVisibility(View.GONE);
        } else {

            this.btnContinueGame.setVisibility(View.GONE);
            this.btnExitGame.setVisibility(View.GONE);
            this.btnClose.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Size unit 0 is pixels (TypedValue.COMPLEX_UNIT_PX), so the scaled value is applied as is.
     */
    private void setViewText(TextView tv, int fontSize) {
        tv.setTextSize(0, (float) getScaledSize(fontSize));
        tv.setTypeface(GamePreferences.getInstance().boldFont);
    }


    /**
     * Adds one dot per stored round to the round RadioGroup, each 10 by 10 scaled, with a 5-unit
     * left gap on every dot but the first. The dots are disabled so touches cannot change them;
     * only code sets which one is checked. Checking a button inside a RadioGroup unchecks the
     * previous one.
     */
    private void addRadio() {

        for (int i = 0; i < scoreHistory.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getScaledSize(10), getScaledSize(10));
            if (i != 0) {
                lp.leftMargin = getScaledSize(5);
            }
            radioButton.setBackgroundResource(R.drawable.radio_how_to_play);
            radioButton.setButtonDrawable(null);
            radioButton.setEnabled(false);

            ((RadioGroup) findViewById(R.id.bid_whist_solo_rg_scorecard)).addView(radioButton, lp);
            RadioList.add(radioButton);
        }

        if (RadioList.size() > 0) {
            RadioList.get(scoreHistory.size() - 1).setChecked(true); // check the latest round
        }
    }


    private void setViewPager() {
        // Shows the end-point range as a negative and a positive value; for example, endPoints 7
        // displays "-7/7".
        showEndPoints(activity.getString(R.string._TextEndingPoint), (-endPoints) + "/" + endPoints);

        viewPagerHistory = (ViewPager) findViewById(R.id.viewpagerHistory_solo_bid_whist);
        viewPagerHistory.setPadding(getScaledSize(2), getScaledSize(2), getScaledSize(2), getScaledSize(2));
        pageChangeListener = new PageChangeListener();
        // The listener is attached before setCurrentItem, so the jump to the last round is
        // reported to it and updates the label, trump icon, arrows and dots.
        viewPagerHistory.setOnPageChangeListener(pageChangeListener);


        ScorePagerAdapter pagerAdapter = new ScorePagerAdapter();
        viewPagerHistory.setAdapter(pagerAdapter);

        // Opens on the latest round with a smooth scroll; for example, five rounds open page index
        // 4.
        viewPagerHistory.setCurrentItem(PlayingBidWhist.getInstance().scoreHistory.size() - 1, true);
    }

    /**
     * Sizes each fixed element from getScaledSize. It usually scales one base value and derives
     * the other dimensions by integer ratios, so shapes keep their proportions on any screen.
     * Example: if getScaledSize(266) returns 400, the content width is 400*530/266 = 796 after
     * integer division. The existing LayoutParams objects are edited in place; because the dialog
     * is not shown yet, the changes apply at its first layout.
     */
    private void initView() {


        // Holds a scaled pixel size that is reused as the base for each element in turn.
        int string = getScaledSize(50);
        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        llParam.height = string;
        // The side margins are 20/50 of the header height; a base of 50 gives 20 on each side.
        llParam.leftMargin = (string * 20) / 50;
        llParam.rightMargin = llParam.leftMargin;
        FrameLayout.LayoutParams frmParam = (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams();
        frmParam.setMargins(getScaledSize(5), getScaledSize(5), getScaledSize(5), getScaledSize(5));
        ((TextView) findViewById(R.id.tvTitle)).setTextSize(0, getScaledSize(30));
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);
        string = getScaledSize(43);
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        // The close button keeps a 41:43 width-to-height ratio, with a right margin of 10/43 of
        // its height.
        frmParam.width = (string * 41) / 43;
        frmParam.height = string;
        frmParam.rightMargin = (string * 10) / 43;
        string = getScaledSize(266);
        llParam = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();

        llParam.height = string;
        // The content area keeps a 530:266 width-to-height ratio.
        llParam.width = (string * 530) / 266;
        llParam = (LinearLayout.LayoutParams) findViewById(R.id.bid_whist_solo_rg_scorecard).getLayoutParams();
        llParam.topMargin = getScaledSize(7);
        llParam = (LinearLayout.LayoutParams) findViewById(R.id.llUserInfoHeader).getLayoutParams();
        llParam.height = getScaledSize(90);
        llParam.topMargin = 0;
        string = getScaledSize(50);
        llParam = (LinearLayout.LayoutParams) findViewById(R.id.trump_solo).getLayoutParams();
        llParam.height = string;
        llParam.width = string;
        llParam.topMargin = (string * 2) / 50;
        llParam = (LinearLayout.LayoutParams) findViewById(R.id.frmMainBackgrounditem).getLayoutParams();
        llParam.topMargin = getScaledSize(3);

        llParam = (LinearLayout.LayoutParams) findViewById(R.id.trump_solonotrump).getLayoutParams();

        llParam.bottomMargin = getScaledSize(12);
        ((MyTitleTextView) findViewById(R.id.trump_solonotrump)).setTextSize(0, getScaledSize(26));
        ((MyTitleTextView) findViewById(R.id.trump_solonotrump)).setTypeface(GamePreferences.getInstance().poetsenoneFont);


        string = getScaledSize(57);
        // One LayoutParams object is assigned to all four seat frames, so they share it, and any
        // later edit to it changes all four.
        llParam = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        llParam.height = string;
        llParam.width = string;
        llParam.bottomMargin = (string * 1) / 57;
        findViewById(R.id.frmUserLeft).setLayoutParams(llParam);
        findViewById(R.id.frmUserTop).setLayoutParams(llParam);
        findViewById(R.id.frmUserRight).setLayoutParams(llParam);

        string = getScaledSize(47);
        // As with the frames, all four picture views share this single LayoutParams object.
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        frmParam.height = string;
        frmParam.width = string;
        findViewById(R.id.ivUserLeftPic).setLayoutParams(frmParam);
        findViewById(R.id.ivUserRightPic).setLayoutParams(frmParam);
        findViewById(R.id.ivUserTopPic).setLayoutParams(frmParam);

        TextView[] keys = {
                findViewById(R.id.tvUserBottomName),
                findViewById(R.id.tvUserLeftName),
                findViewById(R.id.tvUserTopName),
                findViewById(R.id.tvUserRightName)
        };
        // The names get a scaled size of 13 here; bindPlayerViews later sets 14.
        for (int i = 0; i < keys.length; i++) {
            keys[i].setTextSize(0, getScaledSize(13));
            keys[i].setTypeface(GamePreferences.getInstance().boldFont);
        }

        string = getScaledSize(53);
        // Previous and next mirror each other: previous is pushed by a right margin and next by a
        // left margin, each 300/53 of the base. With a base of 53, that is 300 on each side and a
        // top margin of 120.
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.pre_solobtn).getLayoutParams();
        frmParam.width = (string * 50) / 53;
        frmParam.height = string;
        frmParam.rightMargin = (string * 300) / 53;
        frmParam.topMargin = (string * 120) / 53;
        string = getScaledSize(53);
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.next_solobtn).getLayoutParams();
        frmParam.width = (string * 50) / 53;
        frmParam.height = string;
        frmParam.leftMargin = (string * 300) / 53;
        frmParam.topMargin = (string * 120) / 53;


        string = getScaledSize(55);
        // Exit and continue use the same mirrored placement, built on a base of 55.
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.btnExitGamesolo).getLayoutParams();
        frmParam.width = (string * 53) / 55;
        frmParam.height = string;
        frmParam.rightMargin = (string * 300) / 55;
        frmParam.topMargin = (string * 15) / 55;
        string = getScaledSize(55);
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.btnContinueGamesolo).getLayoutParams();
        frmParam.width = (string * 53) / 55;
        frmParam.height = string;
        frmParam.leftMargin = (string * 300) / 55;
        frmParam.topMargin = (string * 15) / 55;

        // The array index matches the winners index, so winners[i] controls ivWinners[i].
        this.ivWinners = new ImageView[]{
                findViewById(R.id.ivWinner1),
                findViewById(R.id.ivWinner2),
                findViewById(R.id.ivWinner3),
                findViewById(R.id.ivWinner4)
        };
        // Each badge keeps a 73:20 width-to-height ratio, e.g. 73 by 20 when the base is 20.
        for (ImageView imageView : this.ivWinners) {
            string = getScaledSize(20);
            frmParam = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            frmParam.height = string;
            frmParam.width = (string * 73) / 20;
        }
        string = getScaledSize(42);
        // The coin button is a square, offset by 10/42 of its size from the left and 70/42 from
        // the top.
        frmParam = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        frmParam.width = string;
        frmParam.height = string;
        frmParam.leftMargin = (string * 10) / 42;
        frmParam.topMargin = (string * 70) / 42;
    }


    /**
     * Exit and continue share a 700 ms debounce. For example, a click at 1000 ms sets
     * lastClickTime, a click at 1500 is ignored, and a click at 1700 goes through. Previous and
     * next are not debounced; they only move the pager, and the page listener then updates
     * everything else.
     */
    @Override
    public void onClick(View v) {
        if (v == btnExitGame) {

            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - lastClickTime < 700) {
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            exitGMae();
            if (!activity.isFinishing() && isShowing()) {
                dismiss();
            }
        } else if (v == btnContinueGame) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - lastClickTime < 700) {
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // When the target is above the chip count and the match is over, this sets
            // showRewardOnResume and sends code 14. Otherwise it resets the stored bids and sends
            // code 5. Both paths dismiss the dialog.
            if (targetScore > GamePreferences.getChips() && GamePreferences.isMatchOver()) {
                HomeScreen.showRewardOnResume = true;
                Message message = new Message();
                message.what = 14;
                PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);

                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            } else {
                GamePreferences.setBIds("");
                Message message = new Message();
                message.what = 5;
                PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);

                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        } else if (v == btn_prev) {

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            int cp = viewPagerHistory.getCurrentItem();

            // The pager stays put on the first page.
            if (cp != 0) {
                viewPagerHistory.setCurrentItem(cp - 1);

            }
        } else if (v == btn_next) {

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            int cp = viewPagerHistory.getCurrentItem();

            // The pager stays put on the last page; the count comes from the game's history.
            if (cp != viewPagerHistory.getAdapter().getCount() - 1) {
                viewPagerHistory.setCurrentItem(cp + 1);

            }
        }
    }

    /**
     * Records the round, sets arrow visibility, then gives the current recycleScore a new vertical
     * layout manager and a ScoreAdapter for that round. A history of one hides both arrows; the
     * last round hides next; round 0 otherwise hides previous. With three rounds, round 1 shows
     * both arrows. The pager calls this for each page it creates, neighbours included, so the
     * arrows reflect the last page bound until the page listener updates them.
     */
    public void showRound(int round) {
        currentRound = round;
        btn_next.setVisibility(View.VISIBLE);
        btn_prev.setVisibility(View.VISIBLE);
        if (PlayingBidWhist.getInstance().scoreHistory.size() == 1) {
            btn_next.setVisibility(View.GONE);
            btn_prev.setVisibility(View.GONE);

        }
        if (round >= PlayingBidWhist.getInstance().scoreHistory.size() - 1) {
            btn_next.setVisibility(View.GONE);
        } else if (round <= 0) {
            btn_prev.setVisibility(View.GONE);
        }

        // An empty history skips binding, so the page's list stays empty.
        if (PlayingBidWhist.getInstance().scoreHistory.size() > 0) {
            recycleScore.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

            scoreAdapter = new ScoreAdapter(PlayingBidWhist.getInstance().scoreHistory.get(round));

            recycleScore.setAdapter(scoreAdapter);

            // the score list is display-only, swallow all touches
            recycleScore.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

    }


    /**
     * Always shows four rows for one round. Columns are tied to seats: scoreView1 is the bottom
     * seat, 2 the left, 3 the top and 4 the right. Each value is read from ScorecardData using the
     * game's seat index.
     */
    public class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ScorecardData roundScores;

        ScoreAdapter(ScorecardData roundScores) {
            this.roundScores = roundScores;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_solo_bid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScorecardData roundScores = this.roundScores;
            ScoreViewHolder viewHolder = (ScoreViewHolder) holder;
            viewHolder.scoreView2.setTextSize(0, getScaledSize(16));
            viewHolder.scoreView2.setTypeface(GamePreferences.getInstance().boldFont);

            viewHolder.scoreView4.setTextSize(0, getScaledSize(16));
            viewHolder.scoreView4.setTypeface(GamePreferences.getInstance().boldFont);

            viewHolder.scoreView3.setTextSize(0, getScaledSize(16));
            viewHolder.scoreView3.setTypeface(GamePreferences.getInstance().boldFont);

            viewHolder.scoreView1.setTextSize(0, getScaledSize(16));
            viewHolder.scoreView1.setTypeface(GamePreferences.getInstance().boldFont);

            viewHolder.titleView.setTextSize(0, getScaledSize(18));
            viewHolder.titleView.setTypeface(GamePreferences.getInstance().boldFont);
            // Item height is 42 scaled units for rows 0 to 2; the totals row changes it to 37
            // further down.
            LinearLayout.LayoutParams itemLlParam = (LinearLayout.LayoutParams) viewHolder.llItemContainer.getLayoutParams();
            itemLlParam.height = getScaledSize(42);
            viewHolder.titleView.setText(arrRoundHeaders[position]);
            // The separator and text colours are reset before the row branch because holders can
            // be reused. Without the reset, a holder that last showed the totals row would keep
            // its yellow text.
            viewHolder.ivSeparator.setVisibility(View.VISIBLE);
            viewHolder.scoreView2.setTextColor(activity.getResources().getColor(R.color.white));
            viewHolder.scoreView4.setTextColor(activity.getResources().getColor(R.color.white));
            viewHolder.scoreView1.setTextColor(activity.getResources().getColor(R.color.white));
            viewHolder.scoreView3.setTextColor(activity.getResources().getColor(R.color.white));

            // Concatenating with "" turns each value into text before setText.
            if (position == 0) {
                viewHolder.scoreView2.setText("" + roundScores.getBid(PlayingBidWhist.getInstance().leftSeat));
                viewHolder.scoreView4.setText("" + roundScores.getBid(PlayingBidWhist.getInstance().rightSeat));
                viewHolder.scoreView1.setText("" + roundScores.getBid(PlayingBidWhist.getInstance().bottomSeat));
                viewHolder.scoreView3.setText("" + roundScores.getBid(PlayingBidWhist.getInstance().topSeat));
            } else if (position == 1) {
                viewHolder.scoreView2.setText("" + roundScores.getTricksMade(PlayingBidWhist.getInstance().leftSeat));
                viewHolder.scoreView4.setText("" + roundScores.getTricksMade(PlayingBidWhist.getInstance().rightSeat));
                viewHolder.scoreView1.setText("" + roundScores.getTricksMade(PlayingBidWhist.getInstance().bottomSeat));
                viewHolder.scoreView3.setText("" + roundScores.getTricksMade(PlayingBidWhist.getInstance().topSeat));
            } else if (position == 2) {
                viewHolder.scoreView2.setText("" + roundScores.getRoundPoints(PlayingBidWhist.getInstance().leftSeat));
                viewHolder.scoreView4.setText("" + roundScores.getRoundPoints(PlayingBidWhist.getInstance().rightSeat));
                viewHolder.scoreView1.setText("" + roundScores.getRoundPoints(PlayingBidWhist.getInstance().bottomSeat));
                viewHolder.scoreView3.setText("" + roundScores.getRoundPoints(PlayingBidWhist.getInstance().topSeat));

                // The round-points row and the totals row both hide the separator.
                viewHolder.ivSeparator.setVisibility(View.GONE);
            } else if (position == 3) {
                // The totals row is shorter, uses yellow text and gets its own background.
                itemLlParam.height = getScaledSize(37);

                viewHolder.scoreView2.setTextColor(activity.getResources().getColor(R.color.score_yellow));
                viewHolder.scoreView4.setTextColor(activity.getResources().getColor(R.color.score_yellow));
                viewHolder.scoreView1.setTextColor(activity.getResources().getColor(R.color.score_yellow));
                viewHolder.scoreView3.setTextColor(activity.getResources().getColor(R.color.score_yellow));

                viewHolder.scoreView2.setText("" + roundScores.getTotalScore(PlayingBidWhist.getInstance().leftSeat));
                viewHolder.scoreView4.setText("" + roundScores.getTotalScore(PlayingBidWhist.getInstance().rightSeat));
                viewHolder.scoreView1.setText("" + roundScores.getTotalScore(PlayingBidWhist.getInstance().bottomSeat));
                viewHolder.scoreView3.setText("" + roundScores.getTotalScore(PlayingBidWhist.getInstance().topSeat));

                viewHolder.ivSeparator.setVisibility(View.GONE);
                viewHolder.llItemContainer.setBackgroundResource(R.drawable.iv_total_bg);
            }


        }

        @Override
        public int getItemCount() {
            // Fixed at four to match the four entries in arrRoundHeaders; a larger count would
            // index past that array.
            return 4;
        }

        class ScoreViewHolder extends RecyclerView.ViewHolder {
            TextView scoreView1, scoreView2, scoreView3, scoreView4, titleView;
            LinearLayout llItemContainer;
            ImageView ivSeparator;

            /**
             * Looks up the four seat columns, the title, the row container and the separator once
             * per inflated row.
             */
            ScoreViewHolder(View itemView) {
                super(itemView);
                scoreView1 = itemView.findViewById(R.id.tvScore_1);
                scoreView2 = itemView.findViewById(R.id.tvScore_2);
                scoreView3 = itemView.findViewById(R.id.tvScore_3);
                scoreView4 = itemView.findViewById(R.id.tvScore_4);
                titleView = itemView.findViewById(R.id.tvRoundTitle);
                llItemContainer = itemView.findViewById(R.id.llItemContainerscore);
                ivSeparator = itemView.findViewById(R.id.iv_separator);

            }
        }


    }

    /**
     * Wires the close button, which gets no listener anywhere else in this class, and returns this
     * for chaining. After the 700 ms debounce: if showClose is set, it only runs the listener and
     * dismisses. Otherwise it first sends a message: code 5 when winners is null, code 14 when
     * targetScore exceeds the chips and the match is over, and code 5 in every other case.
     * closeListener may be null.
     */
    public SoloScorecardDialog setCloseCallback(final BaseListener closeListener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 700) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (!showClose) {
                    if (winners == null) {
                        // Each send is wrapped in a try, so a thrown exception is only logged and
                        // the listener and dismiss still run.
                        try {
                            Message message = new Message();
                            message.what = 5;
                            PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (closeListener != null) {
                            closeListener.onUpdate();
                        }
                        if (!activity.isFinishing() && isShowing()) {
                            dismiss();
                        }
                    } else if (targetScore > GamePreferences.getChips()) {

                        if (GamePreferences.isMatchOver()) {
                            try {
                                Message message = new Message();
                                message.what = 14;
                                PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (closeListener != null) {
                                closeListener.onUpdate();
                            }
                            if (!activity.isFinishing() && isShowing()) {
                                dismiss();
                            }
                        } else {
                            try {
                                Message message = new Message();
                                message.what = 5;
                                PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (closeListener != null) {
                                closeListener.onUpdate();
                            }
                            if (!activity.isFinishing() && isShowing()) {
                                dismiss();
                            }
                        }
                    } else {
                        try {
                            Message message = new Message();
                            message.what = 5;
                            PlayingBidWhist.getInstance().messageHandler.sendOrQueue(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (closeListener != null) {
                            closeListener.onUpdate();
                        }
                        if (!activity.isFinishing() && isShowing()) {
                            dismiss();
                        }
                    }
                } else {
                    if (closeListener != null) {
                        closeListener.onUpdate();
                    }
                    if (!activity.isFinishing() && isShowing()) {
                        dismiss();
                    }
                }
            }
        });
        return this;
    }

    /**
     * Decodes the drawable into a Bitmap and recompresses it as JPEG at quality 100, which drops
     * any alpha. It then encodes the bytes with Base64 flag 0, which is DEFAULT and wraps long
     * output into lines.
     */
    String bitmapToBase64(int drawableId) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(this.activity.getResources(), drawableId)
                .compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
    }


    /**
     * Creates one page per round in the game's history. Each page inflates its own layout and
     * binds that round's list through showRound.
     */
    private class ScorePagerAdapter extends PagerAdapter {
        private ScorePagerAdapter() {
        }

        @Override
        public int getCount() {
            return PlayingBidWhist.getInstance().scoreHistory.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is the view that instantiateItem returned, so the view is compared with
            // the key directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_scorecard_bid_whist_solo, container, false);
            container.addView(itemView);
            bindRound(position, itemView);
            return itemView;
        }

        private void bindRound(int round, ViewGroup container) {
            // Points the shared recycleScore at this page's list before calling showRound; the
            // order matters because showRound fills whatever list the field holds.
            recycleScore = container.findViewById(R.id.recycleScore);
            showRound(round);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is destroyed
            // and rebuilt rather than kept.
            return -2;
        }
    }

    /**
     * Uses a longer 1000 ms debounce but the same lastClickTime; for example, a close click at 0
     * ms blocks the coin until 1000 ms. With a null listener, a click only plays the sound.
     * Returns this for chaining.
     */
    public SoloScorecardDialog setCoinCallback(final GameEventCallbacks coinListener) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 1000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (coinListener != null) {
                    coinListener.onStart();
                }
            }
        });
        return this;
    }

    private void claimReward() {
        // The cast applies to the level before the multiplication, so a level of 3.7 counts as 3
        // and the amount is 3 × tickMillis.
        final long amount = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        new CollectionDialog(this.activity, amount, Boolean.TRUE, 2)
                .setClaimListener(false, new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        // A normal claim adds the amount to the bottom seat's hand. Both claim
                        // paths clear the two pending flags, so the constructor's delayed check
                        // does not reopen this dialog next time.
                        PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().bottomSeat).addTime(amount);

                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                                // The double-reward path adds twice the amount and runs on the UI
                                // thread through runOnUiThread.
                                PlayingBidWhist.getInstance().playerHands.get(PlayingBidWhist.getInstance().bottomSeat).addTime(amount * 2L);
                                HomeScreen.watchAdPending = false;

                                GamePreferences.setAdPending(false);

                            }
                        });


                    }
                });
    }

    /**
     * Adds a new EndPointView to frmEndPoint on every call, so a second call stacks another view
     * instead of replacing the first.
     */
    public void showEndPoints(String str, String EndPoint) {
        EndPointView endPointView = new EndPointView(this.activity);
        endPointView.init();
        endPointView.setEndPointTexts(str, EndPoint);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointView);
    }

    /**
     * Runs repeatedly during a swipe, with num set to the index of the leftmost visible page. It
     * refreshes the round label, trump icon, arrows and dots for that page each time.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int num, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(num, positionOffset, positionOffsetPixels);
            TextView txtviewRound = (TextView) findViewById(R.id.txtroundsolo);
            // For example, page index 1 of 5 reads "Round 2/5".
            txtviewRound.setText(String.valueOf("Round " + (num + 1)) + "/" + PlayingBidWhist.getInstance().scoreHistory.size());
            TrumpNote = String.valueOf(PlayingBidWhist.getInstance().scoreHistory.get(num).getNote());

            // A note of "n" shows the no-trump text. Each of the four other recognised letters
            // selects a suit image. Any other letter shows the image view with whatever image it
            // already had.
            if (!TrumpNote.equals("n")) {

                findViewById(R.id.trump_solonotrump).setVisibility(View.GONE);
                findViewById(R.id.trump_solo).setVisibility(View.VISIBLE);
                if (TrumpNote.equals("c")) {

                    ((ImageView) findViewById(R.id.trump_solo)).setImageResource(R.drawable.diamond);

                } else if (TrumpNote.equals("k")) {

                    ((ImageView) findViewById(R.id.trump_solo)).setImageResource(R.drawable.spade);

                } else if (TrumpNote.equals("l")) {

                    ((ImageView) findViewById(R.id.trump_solo)).setImageResource(R.drawable.heart);

                } else if (TrumpNote.equals("f")) {

                    ((ImageView) findViewById(R.id.trump_solo)).setImageResource(R.drawable.club);

                }
            } else {

                findViewById(R.id.trump_solonotrump).setVisibility(View.VISIBLE);
                findViewById(R.id.trump_solo).setVisibility(View.GONE);

            }


            // These arrows use INVISIBLE, which keeps their space, whereas showRound uses GONE.
            if (num == 0) {
                findViewById(R.id.pre_solobtn).setVisibility(View.INVISIBLE);
            }

            if (num < viewPagerHistory.getAdapter().getCount() - 1) {

                findViewById(R.id.next_solobtn).setVisibility(View.VISIBLE);
            }

            if (num == viewPagerHistory.getAdapter().getCount() - 1) {
                findViewById(R.id.next_solobtn).setVisibility(View.INVISIBLE);

            }
            if (num > 0) {
                findViewById(R.id.pre_solobtn).setVisibility(View.VISIBLE);
            }

            // Expects one dot per page. The dots are counted from the constructor's copy, while
            // the pages come from the game's history.
            if (RadioList.size() > 0) {

                    RadioList.get(num).setChecked(true);

            }
        }
    }

}
