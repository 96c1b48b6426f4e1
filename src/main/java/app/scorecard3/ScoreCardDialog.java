/*
 * Builds and shows a modal, full-screen score card that lets the player page through per-round
 * team scores, shows the four seats' names and avatars, and offers close, continue, exit and coin
 * buttons. The constructor does all of the work in a fixed order: it copies the rounds, creates
 * one indicator dot per round, sizes every view from scaled units, wires the arrow buttons, fills
 * in seats and the pager, and then shows the dialog. The pager, its page listener, the arrow
 * buttons and the dots all share the `rounds` list and the `historyPager` field, so moving between
 * rounds by swipe or by arrow keeps the label, arrows and dots in step. Callers attach button
 * actions afterwards through the chained set*Listener methods, which all share one 700 ms click
 * debounce.
 */
package app.scorecard3;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.dorlario.cardsclub.PlayingPinochle;
import com.dorlario.cardsclub.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import cards3.ScoreCard;
import app.ui.CollectionDialog;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * The dialog shows itself from inside its constructor, so listeners added by the chained setters
 * are attached to an already visible window. The window is not cancelable, so it closes only
 * through its own buttons.
 */
public class ScoreCardDialog extends Dialog {
    /**
     * Filled in resizeViews: slots 0 and 1 mark team 0 as winner, and slots 2 and 3 mark team 1.
     */
    ImageView[] winnerViews;
    ViewPager historyPager;
    /**
     * The lower and upper team indexes choose which team's values each ScoreCard lane getter
     * returns; "U" views show the lower team and "O" views show the upper team.
     */
    int lowerTeamIndex = 0;
    int upperTeamIndex = 1;
    /**
     * This timestamp is shared by the close, continue, exit and coin buttons. For example, a close
     * click at 1000 ms followed by a continue click at 1500 ms ignores the second click, because
     * the gap is under 700 ms.
     */
    public long lastClickTime = 0;
    /**
     * Set each time a page is bound. Because ViewPager also builds neighbouring pages off screen,
     * this value can be an adjacent round rather than the one on screen.
     */
    int selectedRound = 0;
    PageChangeListener pageChangeListener;
    private Activity activity;
    private int winnerTeam;
    private boolean gameOver;
    private ArrayList<ScoreCard> rounds;
    private int endPoint;

    public ScoreCardDialog(Activity activity, int winnerTeam, boolean gameOver, ArrayList<ScoreCard> rounds, int endPoint) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_scorecard);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.winnerTeam = winnerTeam;
        this.gameOver = gameOver;
        // The list is a shallow copy, so adding or removing rounds in the caller's list later does
        // not change the pages or counts shown here.
        this.rounds = new ArrayList<>(rounds);
        this.endPoint = endPoint;
        // With one round or none, no dots are created and roundRadios stays empty; the page
        // listener checks for that before it indexes the list.
        if (this.rounds.size() > 1)
            setupRadioButtons();
        // resizeViews must run before populateContent and show, because the layout params it
        // changes take effect on the first layout pass with no further relayout request.
        resizeViews();
        setupRoundButtons();
        populateContent();

        new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The 300 ms delay runs these checks after the dialog has started to appear. A level-up
        // reward dialog therefore opens on top of the score card.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Is score card Winner our team then show rate us.
                if (winnerTeam == 0) {
                    RateUsHelper rateUsHelper = new RateUsHelper(activity);
                    rateUsHelper.checkRateTrigger();
                }
                // A level-up is detected through either the in-memory flag or the stored
                // preference, and showReward clears both once the reward is claimed.
                if (HomeScreen.levelUpPending ||
                        GamePreferences.isLevelUp()) {
                    showReward();
                }
            }
        }, 300);
        // If the activity is finishing, the dialog is built but never shown. The guard also stops
        // a second show() call.
        if (!activity.isFinishing() && !isShowing()) {
            // Marking the window not focusable before show() keeps the dialog from taking focus.
            // Taking focus would make the activity's hidden system bars reappear.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // After show(), the decor view exists, so its system UI flags can be set to match the
            // activity's immersive state.
            show();
            // Match the activity's system UI visibility
            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            // Make transient states again un-transient after show was called.
            View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the fullscreen bit clears, for example because the user pulled
                            // the system bars in, the activity's flags are applied again so the
                            // bars hide once more.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(activity.getWindow()
                                        .getDecorView()
                                        .getSystemUiVisibility());
                            }
                        }
                    });
            // Clear the not focusable flag from the window
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Creates one dot per round in the RadioGroup. Each dot is 10 scaled units square, and every
     * dot after the first has a 5-unit left gap.
     */
    private void setupRadioButtons() {
        for (int i = 0; i < rounds.size(); i++) {
            RadioButton rb = new RadioButton(activity);
            LinearLayout.LayoutParams rprms = new LinearLayout.LayoutParams(BaseGameActivity.getScaledSize(10), BaseGameActivity.getScaledSize(10));
            if (i != 0) {
                rprms.leftMargin = BaseGameActivity.getScaledSize(5);
            }
            rb.setBackgroundResource(R.drawable.radio_how_to_play);
            rb.setButtonDrawable(null);

            RadioGroup rg = (RadioGroup) findViewById(R.id.pinochle_rg_scorecard);
            // The dots are disabled so that a tap cannot check them; only the page listener
            // changes which dot is checked.
            rb.setEnabled(false);
            rg.addView(rb, rprms);
            // roundRadios is a field initializer, so it is already set before the constructor body
            // calls this method, even though it is declared further down.
            roundRadios.add(rb);
        }
        // The last dot is checked to match the pager, which opens on the newest round.
        if (roundRadios.size() > 0) {
            RadioButton rb = roundRadios.get(rounds.size() - 1);
            rb.setChecked(true);
        }
    }

    /**
     * These arrow handlers read historyPager only when clicked, so they can be wired before
     * populateContent assigns it.
     */
    private void setupRoundButtons() {
        findViewById(R.id.btnPreviousRound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameUtils.soundEnabled)
                    Log.d("TESTING", "onClick: 6297 ");
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                int currentItem = historyPager.getCurrentItem();
                // The previous arrow does nothing on the first page; the page listener also hides
                // it there.
                if (currentItem != 0)
                    historyPager.setCurrentItem(currentItem - 1);
            }
        });

        findViewById(R.id.btnNextRound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GameUtils.soundEnabled)
                    Log.d("TESTING", "onClick: 6306 ");
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                int currentItem = historyPager.getCurrentItem();
                // The next arrow stops at the last page, at index count - 1. With 3 rounds, clicks
                // from page 2 are ignored.
                if (currentItem != historyPager.getAdapter().getCount() - 1)
                    historyPager.setCurrentItem(currentItem + 1);
            }
        });
    }

    /**
     * Seat 0, the bottom seat, uses the local player's stored name and picture. Seats 1, 2 and 3
     * map to left, top and right and use PlayingPinochle.playerHands.
     */
    private void populateContent() {

        // The end point, meaning the target score passed to the constructor, is shown as a
        // labelled row in frmEndPoint.
        addEndPointRow(activity.getString(R.string._TextEndingPoint), "" + endPoint);

        ((TextView) findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((MyImageView) findViewById(R.id.ivUserBottomPic)).loadImage(GamePreferences.getProfilePicture(), activity);
        ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(encodeResourceToBase64(GameUtils.cardImageIds[PlayingPinochle.playerHands.get(3).getAvatarIndex()]), activity);
        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(encodeResourceToBase64(GameUtils.cardImageIds[PlayingPinochle.playerHands.get(1).getAvatarIndex()]), activity);
        ((MyImageView) findViewById(R.id.ivUserTopPic)).loadImage(encodeResourceToBase64(GameUtils.cardImageIds[PlayingPinochle.playerHands.get(2).getAvatarIndex()]), activity);

        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingPinochle.playerHands.get(1).getName());
        ((TextView) findViewById(R.id.tvUserTopName)).setText(PlayingPinochle.playerHands.get(2).getName());
        ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingPinochle.playerHands.get(3).getName());

        // Button choice: if the game is not over and a team won, Continue and Exit are shown in
        // place of Close. If the game is not over and winnerTeam is -1, only Close is shown. If
        // the game is over, Close is shown and Continue and Exit keep their layout visibility.
        if (!gameOver) {
            if (winnerTeam != -1) {
                findViewById(R.id.btnClose).setVisibility(View.GONE);
                findViewById(R.id.btnContinueGame).setVisibility(View.VISIBLE);
                findViewById(R.id.btnExitGame).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.btnContinueGame).setVisibility(View.GONE);
                findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
        }

        historyPager = findViewById(R.id.viewpagerHistory_pinochle);
        historyPager.setPadding(BaseGameActivity.getScaledSize(2), BaseGameActivity.getScaledSize(3), BaseGameActivity.getScaledSize(2), BaseGameActivity.getScaledSize(3));
        // The listener is set before the adapter and the starting page, so the label, arrows and
        // dots update as the pager moves to its first position.
        pageChangeListener = new PageChangeListener();
        historyPager.setOnPageChangeListener(pageChangeListener);
        historyPager.setAdapter(new ScorePagerAdapter());
        // Opens on the newest round. For 4 rounds this is index 3, labelled "Round 4/4".
        historyPager.setCurrentItem(rounds.size() - 1, true);
    }

    /**
     * Sizes every view in scaled units and keeps the artwork's aspect ratios with integer math.
     * Each block takes a base size `oo` and derives the other dimensions as oo × ratio.
     */
    private void resizeViews() {

        winnerViews = new ImageView[]{
                (ImageView) findViewById(R.id.ivWinner1), (ImageView) findViewById(R.id.ivWinner2),
                (ImageView) findViewById(R.id.ivWinner3), (ImageView) findViewById(R.id.ivWinner4)
        };
        for (ImageView imageView : winnerViews) {
            int oo = BaseGameActivity.getScaledSize(20);
            FrameLayout.LayoutParams lprm = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            lprm.height = oo;
            // The winner ribbon keeps a 73:20 ratio. For example, oo = 40 gives a width of 40 * 73
            // / 20 = 146.
            lprm.width = oo * 73 / 20;
        }

        // Winner ribbons are made visible only while the game is not over, and only for winnerTeam
        // 0 or 1; -1 leaves them unchanged.
        if (!gameOver) {
            if (winnerTeam == 0) {
                winnerViews[0].setVisibility(View.VISIBLE);
                winnerViews[1].setVisibility(View.VISIBLE);
            } else if (winnerTeam == 1) {
                winnerViews[2].setVisibility(View.VISIBLE);
                winnerViews[3].setVisibility(View.VISIBLE);
            }
        }

        int oo = BaseGameActivity.getScaledSize(42);
        FrameLayout.LayoutParams lprm = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        lprm.width = oo;
        lprm.height = oo;
        // The coin's margins scale with its size. At oo = 42 the left margin is 10 and the top
        // margin is 70.
        lprm.leftMargin = oo * 10 / 42;
        lprm.topMargin = oo * 70 / 42;

        oo = BaseGameActivity.getScaledSize(50);
        LinearLayout.LayoutParams lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        lprm_lin.height = oo;
        lprm_lin.rightMargin = lprm_lin.leftMargin = oo * 20 / 50;

        lprm = (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams();
        lprm.setMargins(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));

        ((TextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(30));
        ((TextView) findViewById(R.id.tv_title)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        oo = BaseGameActivity.getScaledSize(40);
        lprm = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        lprm.width = oo * 38 / 40;
        lprm.height = oo;
        lprm.rightMargin = oo * 10 / 40;


        oo = BaseGameActivity.getScaledSize(7);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.pinochle_rg_scorecard).getLayoutParams();
        lprm_lin.topMargin = oo;

        //Score card 530:280
        oo = BaseGameActivity.getScaledSize(280);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();
        // The content panel is kept at 530:280. At oo = 300, the width is 300 * 530 / 280 = 159000
        // / 280 = 567, because integer division drops the fraction.
        lprm_lin.width = oo * 530 / 280;
        lprm_lin.height = oo;

        oo = BaseGameActivity.getScaledSize(2);
        findViewById(R.id.frmScoreDetail).setPadding(oo, 0, oo, oo);

        oo = BaseGameActivity.getScaledSize(50);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        lprm_lin.height = oo;
        lprm_lin.width = oo;

        findViewById(R.id.ivUserBottomPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        setTextStyle((TextView) findViewById(R.id.tvUserBottomName), 13);

        oo = BaseGameActivity.getScaledSize(50);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        lprm_lin.height = oo;
        lprm_lin.width = oo;

        findViewById(R.id.ivUserTopPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        setTextStyle((TextView) findViewById(R.id.tvUserTopName), 13);

        oo = BaseGameActivity.getScaledSize(50);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        lprm_lin.height = oo;
        lprm_lin.width = oo;

        findViewById(R.id.ivUserRightPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        setTextStyle((TextView) findViewById(R.id.tvUserRightName), 13);

        oo = BaseGameActivity.getScaledSize(50);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        lprm_lin.height = oo;
        lprm_lin.width = oo;

        findViewById(R.id.ivUserLeftPic).setPadding(BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5), BaseGameActivity.getScaledSize(5));
        setTextStyle((TextView) findViewById(R.id.tvUserLeftName), 13);

        oo = BaseGameActivity.getScaledSize(50);
        lprm_lin = (LinearLayout.LayoutParams) findViewById(R.id.icnRoundValue).getLayoutParams();
        lprm_lin.width = oo * 82 / 50;
        lprm_lin.height = oo;

        oo = BaseGameActivity.getScaledSize(66);
        lprm = (FrameLayout.LayoutParams) findViewById(R.id.btnContinueGame).getLayoutParams();
        lprm.width = oo * 64 / 66;
        // The same value sets both the top and the right margin. At oo = 66, each is 10, and the
        // button is 64 wide by 66 high.
        lprm.topMargin = lprm.rightMargin = oo * 10 / 66;
        lprm.height = oo;

        oo = BaseGameActivity.getScaledSize(66);
        lprm = (FrameLayout.LayoutParams) findViewById(R.id.btnExitGame).getLayoutParams();
        lprm.width = oo * 64 / 66;
        lprm.topMargin = lprm.leftMargin = oo * 10 / 66;
        lprm.height = oo;

        // Navigation views-------------------------------------
        oo = BaseGameActivity.getScaledSize(53);
        lprm = (FrameLayout.LayoutParams) findViewById(R.id.btnNextRound).getLayoutParams();
        lprm.width = oo * 50 / 53;
        lprm.bottomMargin = oo * 60 / 53;
        // The next arrow is pushed right by a left margin of 300/53 of its height, and the
        // previous arrow is pushed left by an equal right margin, so the two sit on opposite sides
        // of the round label.
        lprm.leftMargin = oo * 300 / 53;
        lprm.height = oo;

        oo = BaseGameActivity.getScaledSize(53);
        lprm = (FrameLayout.LayoutParams) findViewById(R.id.btnPreviousRound).getLayoutParams();
        lprm.width = oo * 50 / 53;
        lprm.bottomMargin = oo * 60 / 53;
        lprm.rightMargin = oo * 300 / 53;
        lprm.height = oo;

        setTextStyle((TextView) findViewById(R.id.tvRoundValue), 15);
    }

    private ArrayList<RadioButton> roundRadios = new ArrayList<>();

    /**
     * Fills one inflated page from rounds[currentRound]. Lane 1 is the bid, lane 2 the meld, lane
     * 3 the tricks, lane 4 the hand score and lane 5 the total score. Each lane is read once for
     * the lower team and once for the upper team.
     */
    private void bindRound(int currentRound, ViewGroup viewGroup) {
        selectedRound = currentRound;
        String u = "-";

        // Fonts are styled again on every page because each page is a freshly inflated layout that
        // does not keep styles from earlier pages.
        setTextStyle((TextView) viewGroup.findViewById(R.id.tvBid), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.tvTrick), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.tvMeld), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.tvHandScore), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.tvScore), 18);

        setTextStyle((TextView) viewGroup.findViewById(R.id.txtScoreO), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtScoreU), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtBidO), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtBidU), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtTrickO), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtTrickU), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtMeldO), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtMeldU), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtHandScoreU), 18);
        setTextStyle((TextView) viewGroup.findViewById(R.id.txtHandScoreO), 18);

        //All values according to current round
        if (currentRound >= 0) {
            int intValue = rounds.get(currentRound).getLane1(lowerTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtBidU)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane1(upperTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtBidO)).setText(String.valueOf(intValue));

            // A bid of 0 is shown as "-" in place of the number. The else-if checks the upper team
            // only when the lower team's bid is not 0.
            if (rounds.get(currentRound).getLane1(lowerTeamIndex) == 0) {
                ((TextView) viewGroup.findViewById(R.id.txtBidU)).setText(u);
            } else if (rounds.get(currentRound).getLane1(upperTeamIndex) == 0) {
                ((TextView) viewGroup.findViewById(R.id.txtBidO)).setText(u);
            }

            intValue = rounds.get(currentRound).getLane2(lowerTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtMeldU)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane2(upperTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtMeldO)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane3(lowerTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtTrickU)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane3(upperTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtTrickO)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane4(lowerTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtHandScoreU)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane4(upperTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtHandScoreO)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane5(lowerTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtScoreU)).setText(String.valueOf(intValue));

            intValue = rounds.get(currentRound).getLane5(upperTeamIndex);
            ((TextView) viewGroup.findViewById(R.id.txtScoreO)).setText(String.valueOf(intValue));
        }
    }

    /**
     * Sizes are in raw pixels from getScaledSize, so the text does not scale with the user's font
     * setting. For example, tvRoundValue uses getScaledSize(15) px.
     */
    private void setTextStyle(TextView textView, int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(size));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * The reward is the player's level multiplied by GameUtils.tickMillis. Claiming it adds that
     * amount, and the double option adds twice the amount.
     */
    private void showReward() {
        final long amount = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        new CollectionDialog(activity, amount, true, 2)
                .setClaimListener(false, new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getChips() + amount);
                        // Both flags are cleared so the level-up check in a later score card does
                        // not offer the same reward again.
                        HomeScreen.levelUpPending = false;
                        GamePreferences.setLevelUp(false);
                    }
                }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {

                        // The double-reward callback may arrive off the main thread, so the sound
                        // and chip update are moved onto the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                                GamePreferences.setChips(GamePreferences.getChips() + amount * 2);
                                HomeScreen.levelUpPending = false;
                                GamePreferences.setLevelUp(false);
                            }
                        });
                    }
                });
    }

    /**
     * Each set*Listener method replaces the button's click handler and returns this, so a caller
     * can chain calls right after the constructor.
     */
    public ScoreCardDialog setOnCloseListener(GameEventCallbacks listener) {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long SystemClockls = SystemClock.elapsedRealtime();
                // Clicks within 700 ms of the last accepted click on any of the four buttons are
                // dropped. Only accepted clicks update lastClickTime.
                if (SystemClockls - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // The dialog is dismissed only if the activity is alive and the dialog is showing,
                // which avoids a dismiss on a dead window.
                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }

                // The callback runs after dismissal and even if dismissal was skipped. A null
                // listener just closes the dialog.
                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }

    public ScoreCardDialog setOnContinueListener(GameEventCallbacks listener) {
        findViewById(R.id.btnContinueGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long SystemClockls = SystemClock.elapsedRealtime();
                if (SystemClockls - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }

                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }

    public ScoreCardDialog setOnExitListener(GameEventCallbacks listener) {
        findViewById(R.id.btnExitGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long SystemClockls = SystemClock.elapsedRealtime();
                if (SystemClockls - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }

                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }


    /**
     * Unlike the other buttons, the coin button leaves the dialog open and only forwards the
     * click.
     */
    public ScoreCardDialog setOnCoinListener(GameEventCallbacks listener) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long SystemClockls = SystemClock.elapsedRealtime();
                if (SystemClockls - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            ((TextView) findViewById(R.id.tvRoundValue)).setText("Round " + (position + 1) + "/" + rounds.size());
            // With a single round, position 0 is both the first and the last page, so both arrows
            // are hidden.
            if (position == 0) {
                findViewById(R.id.btnPreviousRound).setVisibility(View.INVISIBLE);
            }
            if (position < historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnNextRound).setVisibility(View.VISIBLE);
            }
            if (position == historyPager.getAdapter().getCount() - 1) {
                findViewById(R.id.btnNextRound).setVisibility(View.INVISIBLE);
            }
            if (position > 0) {
                findViewById(R.id.btnPreviousRound).setVisibility(View.VISIBLE);
            }


            // This is skipped when there is only one round, because no dots were created.
            // Otherwise the dot at the same index is checked, and the RadioGroup unchecks the
            // rest.
            if (roundRadios.size() > 0) {
                RadioButton rb = roundRadios.get(position);
                rb.setChecked(true);
            }
        }
    }

    /**
     * Each round is a separate view inflated on demand, and the view itself serves as the page
     * key.
     */
    private class ScorePagerAdapter extends PagerAdapter {

        private void bindPage(int position, ViewGroup pageView) {
            bindRound(position, pageView);
        }

        @Override
        public int getCount() {
            return rounds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup pageView = (ViewGroup) LayoutInflater.from(activity)
                    .inflate(R.layout.item_scorecard_pinochle, container, false);
            container.addView(pageView);
            bindPage(position, pageView);
            return pageView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
            // called.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This is an identity check, which works because instantiateItem returns the page view
            // itself as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Decodes a drawable, recompresses it as JPEG at quality 100 and returns it as Base64 text.
     * With Base64.DEFAULT, the output contains line breaks.
     */
    String encodeResourceToBase64(int resourceId) {
        String encoded = "";
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), resourceId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] byteArrayImage = baos.toByteArray();

        encoded = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
        return encoded;
    }

    /**
     * Adds a new row each time it is called; existing rows in frmEndPoint are not removed.
     * populateContent calls it once, with the end-point label and value.
     */
    public void addEndPointRow(String textEPL, String textEPR) {
        EndPointView vw = new EndPointView(activity);
        vw.init();
        vw.setEndPointTexts(textEPL, textEPR);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(vw);
    }


}
