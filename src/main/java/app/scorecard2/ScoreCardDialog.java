/*
 * Shows a non-cancelable score-card dialog at the end of a Gin Rummy game, in a two-player or
 * three-player layout, and lists the per-round scores, the total per seat and the winner's badge.
 * The constructor does all the setup in a fixed order and then shows the dialog itself. It picks a
 * layout, sizes its views with BaseGameActivity.scaledSize, fills in player pictures and names,
 * builds the score list and wires the buttons. The rows are read through the static scoreRows
 * list, which ScoreAdapter reads again when it draws each row. Both the magic-coin button and the
 * close button play a click sound, and the magic coin opens a reward popup that adds chips.
 */
package app.scorecard2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingGinRummy;
import com.dorlario.cardsclub.R;

import app.rummy.GinRummyStorage;
import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.SoundManager;

public class ScoreCardDialog extends Dialog {
    /**
     * Totals indexed by the PlayingGinRummy seat constants, read only in setupScoreTexts.
     */
    int[] scores;
    int playerCount;
    /**
     * Index into winnerIcons of the icon to reveal; -1 leaves every winner icon in its
     * layout-defined visibility.
     */
    int winnerIndex = -1;
    /**
     * Created in applyLayout with two or three entries to match playerCount, so it must exist
     * before setupScoreList loops over it.
     */
    ImageView[] winnerIcons;
    private boolean animating = false;
    /**
     * Elapsed-realtime stamp of the last accepted magic-coin click, used to drop taps that come
     * within one second.
     */
    public long lastClickTime = 0;
    /**
     * Adapter backing list: one String[] for each played round, followed by GinRummyStorage
     * placeholders that pad the list to five entries.
     */
    ArrayList<Object> scoreItems = new ArrayList<>();
    /**
     * Static, so ScoreAdapter.getView reads the copy made by the most recently constructed dialog.
     */
    public static ArrayList<String[]> scoreRows;
    /**
     * Number of real rounds; rows at or past this position get no text from the adapter.
     */
    private int rowCount;
    public final long animDuration = 700;
    private Activity activity;
    /**
     * Target score shown in the end-point row added by setupScoreList.
     */
    int endPoint;

    /**
     * The content view must be set before any findViewById call, so the layout choice comes first.
     * The later calls depend on each other in order: applyLayout creates winnerIcons, which
     * setupScoreList reads, and all of them read the fields assigned just above.
     */
    public ScoreCardDialog(Activity activity, int[] scores, int playerCount, int winnerIndex, ArrayList<String[]> scoreRows, int endPoint) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (playerCount == PlayingGinRummy.threePlayers) {
            setContentView(R.layout.layout_scorecards3p_gin);
        } else {
            setContentView(R.layout.layout_scorecards2p_gin);
        }
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        // Shallow copy of the caller's list: the round arrays are shared, but adding or removing
        // rows in the caller's list later does not change what this dialog shows.
        ScoreCardDialog.scoreRows = new ArrayList<>(scoreRows);
        this.scores = scores;
        this.playerCount = playerCount;
        this.winnerIndex = winnerIndex;
        this.endPoint = endPoint;
        applyLayout();
        setupScoreList();
        setupListeners();
        setupScoreTexts();
        // Plays a looping Lottie coin animation from assets on the magic-coin view, which doubles
        // as the button wired in setupListeners.
        AnimationHelper animationHelper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");
        // Skips showing when the activity is finishing or the dialog is already visible. The
        // constructor still builds the whole layout in that case.
        if (!activity.isFinishing() && !isShowing()) {
            // Marking the window not focusable while it is shown keeps it from taking focus before
            // it copies the activity's system-UI flags. Focus is given back once the flags are in
            // place.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            show();
            // 1. Sync with Activity’s current hidden state
            View decor = getWindow().getDecorView();
            // Copies the activity's current immersive or fullscreen flags so the dialog keeps the
            // bars hidden in the same way.
            decor.setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility()
            );

            // 2. Listen for system bars reveal and re-hide
            decor.setOnSystemUiVisibilityChangeListener(visibility -> {
                // Reacts only when the fullscreen bit is cleared, that is, when the status bar has
                // become visible. It then re-applies the activity's flags, which are read fresh on
                // each call.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    // visible → re-apply hidden state
                    decor.setSystemUiVisibility(
                        activity.getWindow().getDecorView().getSystemUiVisibility()
                    );
                }
            });
            // Restores focusability so the buttons can receive touches normally.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }


    /**
     * Sizes the two-player layout from base design units; scaledSize turns each unit value into
     * pixels. Derived sizes keep the design proportions through integer math, so results are
     * truncated.
     */
    private void applyTwoPlayerSizes() {
        int frmHeaderHigh = BaseGameActivity.scaledSize(50);
        LinearLayout.LayoutParams fparamfrmHeaderHigh = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        fparamfrmHeaderHigh.height = frmHeaderHigh;
        // Side margins are 20/50 of the header height. For example, a scaled height of 50 gives
        // margins of 20, and 100 gives 40.
        fparamfrmHeaderHigh.leftMargin = fparamfrmHeaderHigh.rightMargin = (frmHeaderHigh * 20) / 50;

        ((MyTitleTextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(29));
        ((MyTitleTextView) findViewById(R.id.tv_title)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int linContentHight = BaseGameActivity.scaledSize(300);
        FrameLayout.LayoutParams fparamlinContentHight = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.linContent)).getLayoutParams();
        // Keeps the content panel at a 530:300 aspect ratio. If scaledSize(300) returns 600, the
        // width becomes 600 * 530 / 300 = 1060.
        fparamlinContentHight.width = (linContentHight * 530) / 300;
        fparamlinContentHight.height = linContentHight;

        int ivUserHW = BaseGameActivity.scaledSize(74);
        LinearLayout.LayoutParams fparamivUserHW = (LinearLayout.LayoutParams) findViewById(R.id.linUserImages).getLayoutParams();
        fparamivUserHW.height = ivUserHW;

        int ivVsHW = BaseGameActivity.scaledSize(40);
        FrameLayout.LayoutParams fparamivVsHW = (FrameLayout.LayoutParams) findViewById(R.id.ivVs).getLayoutParams();
        // The "vs" image is 1.5 times as wide as it is tall, with a bottom margin of 1/8 of its
        // height. A height of 80 gives a width of 120 and a margin of 10.
        fparamivVsHW.width = (ivVsHW * 60) / 40;
        fparamivVsHW.bottomMargin = (ivVsHW * 5) / 40;
        fparamivVsHW.height = ivVsHW;

        setTextStyle(17, (TextView) findViewById(R.id.tvRoundValue));

        int frmUserBottomHW = BaseGameActivity.scaledSize(55);
        LinearLayout.LayoutParams fparamfrmUserBottomHW = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        fparamfrmUserBottomHW.height = frmUserBottomHW;
        fparamfrmUserBottomHW.width = frmUserBottomHW;

        int ivUserBottomPicHW = BaseGameActivity.scaledSize(45);
        FrameLayout.LayoutParams fparamivUserBottomPicHW = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        fparamivUserBottomPicHW.height = ivUserBottomPicHW;
        fparamivUserBottomPicHW.width = ivUserBottomPicHW;

        setTextStyle(12, (TextView) findViewById(R.id.tvUserBottomName));

        int frmUserLeftHW = BaseGameActivity.scaledSize(55);
        LinearLayout.LayoutParams fparamfrmUserLeftHW = (LinearLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        fparamfrmUserLeftHW.height = frmUserLeftHW;
        fparamfrmUserLeftHW.width = frmUserLeftHW;

        int ivUserLeftPicHW = BaseGameActivity.scaledSize(45);
        FrameLayout.LayoutParams fparamivUserLeftPicHW = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        fparamivUserLeftPicHW.height = ivUserLeftPicHW;
        fparamivUserLeftPicHW.width = ivUserLeftPicHW;

        setTextStyle(12, (TextView) findViewById(R.id.tvUserLeftName));

        int linTotalHight = BaseGameActivity.scaledSize(40);
        LinearLayout.LayoutParams fparamlinTotalHight = (LinearLayout.LayoutParams) findViewById(R.id.linTotal).getLayoutParams();
        fparamlinTotalHight.height = linTotalHight;
        fparamlinTotalHight.setMargins(BaseGameActivity.scaledSize(2), BaseGameActivity.scaledSize(2), BaseGameActivity.scaledSize(2), BaseGameActivity.scaledSize(2));
        // The vertical padding insets the totals text inside its 40-unit row.
        findViewById(R.id.linTotal).setPadding(0, BaseGameActivity.scaledSize(6), 0, BaseGameActivity.scaledSize(5));

        Button btnClose = findViewById(R.id.btnClose);
        int btnCloseHW = BaseGameActivity.scaledSize(43);
        FrameLayout.LayoutParams fparambtnCloseHW = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
        fparambtnCloseHW.height = btnCloseHW;
        fparambtnCloseHW.width = btnCloseHW;
        // This ratio uses 50 while the button size is 43, so the margin is about a tenth of the
        // button. For 43 px, 43 * 5 / 50 truncates to 4.
        fparambtnCloseHW.rightMargin = (btnCloseHW * 5) / 50;
        // setupListeners later sets a listener on the same button, and that one replaces this one.
        btnClose.setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            dismiss();
        });

        int btnMagicCoinWH = BaseGameActivity.scaledSize(42);
        FrameLayout.LayoutParams fparambtnMagicCoinWH = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        fparambtnMagicCoinWH.width = btnMagicCoinWH;
        fparambtnMagicCoinWH.height = btnMagicCoinWH;
        // Both margins scale with the coin size. At 42 px the margins are 10 and 70, and at 84 px
        // they are 20 and 140.
        fparambtnMagicCoinWH.leftMargin = (btnMagicCoinWH * 10) / 42;
        fparambtnMagicCoinWH.topMargin = (btnMagicCoinWH * 70) / 42;
    }

    /**
     * The three-player version of applyTwoPlayerSizes. Here the "vs" images sit in a LinearLayout
     * inside linVs, so their params are cast to LinearLayout.LayoutParams and the bottom spacing
     * goes on linVs instead. It also sizes the right-hand player's frame, picture and name, and
     * this version sets no listener on the close button.
     */
    private void applyThreePlayerSizes() {
        int frmHeaderHigh = BaseGameActivity.scaledSize(50);
        LinearLayout.LayoutParams fparamfrmHeaderHigh = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        fparamfrmHeaderHigh.height = frmHeaderHigh;
        fparamfrmHeaderHigh.leftMargin = fparamfrmHeaderHigh.rightMargin = (frmHeaderHigh * 20) / 50;

        ((MyTitleTextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(29));
        ((MyTitleTextView) findViewById(R.id.tv_title)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        int linContentHight = BaseGameActivity.scaledSize(300);
        FrameLayout.LayoutParams fparamlinContentHight = (FrameLayout.LayoutParams) ((LinearLayout) findViewById(R.id.linContent)).getLayoutParams();
        fparamlinContentHight.width = (linContentHight * 530) / 300;
        fparamlinContentHight.height = linContentHight;

        int ivUserHW = BaseGameActivity.scaledSize(74);
        LinearLayout.LayoutParams fparamivUserHW = (LinearLayout.LayoutParams) findViewById(R.id.linUserImages).getLayoutParams();
        fparamivUserHW.height = ivUserHW;

        int linVsBottomMargin = BaseGameActivity.scaledSize(7);
        FrameLayout.LayoutParams fparamlinVsBottomMargin = (FrameLayout.LayoutParams) findViewById(R.id.linVs).getLayoutParams();
        fparamlinVsBottomMargin.bottomMargin = linVsBottomMargin;

        int ivVsHW = BaseGameActivity.scaledSize(40);
        // The first of the two "vs" separators in the three-player layout, sized with the same 3:2
        // ratio as the second.
        LinearLayout.LayoutParams fparamivVsHW = (LinearLayout.LayoutParams) findViewById(R.id.ivVs1).getLayoutParams();
        fparamivVsHW.width = (ivVsHW * 60) / 40;
        fparamivVsHW.height = ivVsHW;

        ivVsHW = BaseGameActivity.scaledSize(40);
        fparamivVsHW = (LinearLayout.LayoutParams) findViewById(R.id.ivVs).getLayoutParams();
        fparamivVsHW.width = (ivVsHW * 60) / 40;
        fparamivVsHW.height = ivVsHW;

        setTextStyle(17, (TextView) findViewById(R.id.tvRoundNoText));

        int frmUserBottomHW = BaseGameActivity.scaledSize(55);
        LinearLayout.LayoutParams fparamfrmUserBottomHW = (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        fparamfrmUserBottomHW.height = frmUserBottomHW;
        fparamfrmUserBottomHW.width = frmUserBottomHW;

        int ivUserBottomPicHW = BaseGameActivity.scaledSize(45);
        FrameLayout.LayoutParams fparamivUserBottomPicHW = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        fparamivUserBottomPicHW.height = ivUserBottomPicHW;
        fparamivUserBottomPicHW.width = ivUserBottomPicHW;

        setTextStyle(12, (TextView) findViewById(R.id.tvUserBottomName));

        int frmUserLeftHW = BaseGameActivity.scaledSize(55);
        LinearLayout.LayoutParams fparamfrmUserLeftHW = (LinearLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        fparamfrmUserLeftHW.height = frmUserLeftHW;
        fparamfrmUserLeftHW.width = frmUserLeftHW;

        int ivUserLeftPicHW = BaseGameActivity.scaledSize(45);
        FrameLayout.LayoutParams fparamivUserLeftPicHW = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        fparamivUserLeftPicHW.height = ivUserLeftPicHW;
        fparamivUserLeftPicHW.width = ivUserLeftPicHW;

        setTextStyle(12, (TextView) findViewById(R.id.tvUserLeftName));

        int frmUserRightHW = BaseGameActivity.scaledSize(55);
        LinearLayout.LayoutParams fparamfrmUserRightHW = (LinearLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        fparamfrmUserRightHW.height = frmUserRightHW;
        fparamfrmUserRightHW.width = frmUserRightHW;

        int ivUserRightPicHW = BaseGameActivity.scaledSize(45);
        FrameLayout.LayoutParams fparamivUserRightPicHW = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        fparamivUserRightPicHW.height = ivUserRightPicHW;
        fparamivUserRightPicHW.width = ivUserRightPicHW;

        setTextStyle(12, (TextView) findViewById(R.id.tvUserRightName));

        int frmListContainerPadding = BaseGameActivity.scaledSize(2);
        // Left padding only, a small inset for the score list in the three-player layout.
        findViewById(R.id.frmListContainer).setPadding(frmListContainerPadding, 0, 0, 0);

        int linTotalHight = BaseGameActivity.scaledSize(40);
        LinearLayout.LayoutParams fparamlinTotalHight = (LinearLayout.LayoutParams) findViewById(R.id.linTotal).getLayoutParams();
        fparamlinTotalHight.height = linTotalHight;
        fparamlinTotalHight.setMargins(BaseGameActivity.scaledSize(2), BaseGameActivity.scaledSize(2), BaseGameActivity.scaledSize(2), BaseGameActivity.scaledSize(2));
        findViewById(R.id.linTotal).setPadding(0, BaseGameActivity.scaledSize(6), 0, BaseGameActivity.scaledSize(5));

        Button btnClose = findViewById(R.id.btnClose);
        int btnCloseHW = BaseGameActivity.scaledSize(43);
        FrameLayout.LayoutParams fparambtnCloseHW = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
        fparambtnCloseHW.height = btnCloseHW;
        fparambtnCloseHW.width = btnCloseHW;
        fparambtnCloseHW.rightMargin = (btnCloseHW * 5) / 50;

        int btnMagicCoinWH = BaseGameActivity.scaledSize(42);
        FrameLayout.LayoutParams fparambtnMagicCoinWH = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        fparambtnMagicCoinWH.width = btnMagicCoinWH;
        fparambtnMagicCoinWH.height = btnMagicCoinWH;
        fparambtnMagicCoinWH.leftMargin = (btnMagicCoinWH * 10) / 42;
        fparambtnMagicCoinWH.topMargin = (btnMagicCoinWH * 70) / 42;
    }


    /**
     * Fills the TOTAL row from scores, indexing by seat constant rather than by display order. The
     * bottom seat goes in column 1, the left seat in column 2 and, with three players, the right
     * seat in column 3.
     */
    private void setupScoreTexts() {
        ((TextView) findViewById(R.id.tvRoundNo)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvScore_1)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvScore_2)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvRoundNo)).setText("TOTAL");
        // With a null or empty array the total cells keep their layout text. Only the label, font
        // and size are applied.
        if (scores != null && scores.length > 0) {
            ((TextView) findViewById(R.id.tvScore_1)).setText(String.valueOf(scores[PlayingGinRummy.bottomSeat]));
            ((TextView) findViewById(R.id.tvScore_2)).setText(String.valueOf(scores[PlayingGinRummy.leftSeat]));
            if (playerCount == PlayingGinRummy.threePlayers) {
                ((TextView) findViewById(R.id.tvScore_3)).setTypeface(GamePreferences.getInstance().boldFont);
                ((TextView) findViewById(R.id.tvScore_3)).setText(String.valueOf(scores[PlayingGinRummy.rightSeat]));
            }
        } else {
            // Logging here is controlled by GameUtils.soundEnabled.
            if (GameUtils.soundEnabled) Log.d("TAG", "Final Arry is Null");
        }
        // A single scaled size is used for the label and every total cell so the row stays
        // aligned.
        int tempValue = BaseGameActivity.scaledSize(18);
        ((TextView) findViewById(R.id.tvRoundNo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tempValue);
        ((TextView) findViewById(R.id.tvScore_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tempValue);
        ((TextView) findViewById(R.id.tvScore_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tempValue);
        if (playerCount == PlayingGinRummy.threePlayers) {
            ((TextView) findViewById(R.id.tvScore_3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, tempValue);
        }
    }

    /**
     * The local player's picture comes from the stored profile picture. Opponents' pictures are
     * drawable resources picked by each seat's avatar index, encoded to Base64 so the same
     * MyImageView.loadImage(String, Activity) call can take them. PlayingGinRummy.playerHands must
     * already hold entries for the left seat and, with three players, the right seat.
     */
    private void loadPlayerInfo() {
        ((MyImageView) findViewById(R.id.ivUserBottomPic)).loadImage(
                GamePreferences.getProfilePicture(), activity
        );
        // The avatar index selects an entry in GameUtils.cardImageIds. The resource is then
        // decoded, re-encoded as JPEG and turned into Base64 text by encodeResourceToBase64.
        String picData = encodeResourceToBase64(GameUtils.cardImageIds[PlayingGinRummy.playerHands.get(PlayingGinRummy.leftSeat).getAvatarIndex()]);
        ((MyImageView) findViewById(R.id.ivUserLeftPic)).loadImage(picData, activity);
        // The right seat exists only in the three-player layout, so its views are touched only
        // then.
        if (playerCount == PlayingGinRummy.threePlayers) {
            String picData1 = encodeResourceToBase64(GameUtils.cardImageIds[PlayingGinRummy.playerHands.get(PlayingGinRummy.rightSeat).getAvatarIndex()]);
            ((MyImageView) findViewById(R.id.ivUserRightPic)).loadImage(picData1, activity);
        }
        ((TextView) findViewById(R.id.tvUserBottomName)).setText(GamePreferences.getPlayerName());
        ((TextView) findViewById(R.id.tvUserLeftName)).setText(PlayingGinRummy.playerHands.get(PlayingGinRummy.leftSeat).getName());
        if (playerCount == PlayingGinRummy.threePlayers) {
            ((TextView) findViewById(R.id.tvUserRightName)).setText(PlayingGinRummy.playerHands.get(PlayingGinRummy.rightSeat).getName());
        }
    }

    /**
     * Wires the magic-coin popup and the close button. It runs after applyLayout, so its close
     * listener replaces the one set in applyTwoPlayerSizes.
     */
    private void setupListeners() {
        findViewById(R.id.btnMagicCoin).setOnClickListener(v -> {
            long currentClickTime = SystemClock.elapsedRealtime();
            // Debounce: with lastClickTime at 4500 ms, a tap at 5000 ms is dropped because 500 <
            // 1000, while a tap at 5600 ms goes through.
            if (currentClickTime - lastClickTime < 1000L) {
                return;
            }
            // Reads the clock again rather than reusing currentClickTime; the two values differ by
            // at most a few milliseconds.
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // The second argument is passed as true to the popup's constructor.
            MagicCoinPopup popup = new MagicCoinPopup(activity, true);
            popup.showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            // When the popup closes, the popup's static remaining-seconds value is
                            // saved through GamePreferences.setPlTomTime.
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int amount, boolean doubled) {
                            SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                            // The claimed amount is added to the stored chip balance before the
                            // step index moves on. For example, 1200 chips plus an amount of 300
                            // stores 1500.
                            GamePreferences.setChips(GamePreferences.getChips() + amount);
                            // Cycle the magic coin step through 0..3
                            if (GamePreferences.getSetMagicIndex() == 3) {
                                GamePreferences.setMagicIndex(0);
                            } else {
                                GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                            }
                        }
                    });
        });

        // Dismissing only closes this dialog; the activity is left as it is.
        findViewById(R.id.btnClose).setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            dismiss();
        });
    }

    /**
     * Adds the end-point banner and reveals the winner's icon. It then loads every round row into
     * scoreItems and pads the list so the ListView always shows at least five rows.
     */
    private void setupScoreList() {
        addEndPointRow(activity.getString(R.string._TextEndingPoint), "" + endPoint);
        // Only the icon whose index equals winnerIndex is made visible. An index of -1, or one at
        // or past the array length, matches none.
        for (int i = 0; i < winnerIcons.length; i++) {
            if (winnerIndex == i) {
                winnerIcons[i].setVisibility(View.VISIBLE);
            }
        }
        rowCount = scoreRows.size();
        for (int i = 0; i < rowCount; i++) {
            scoreItems.add(scoreRows.get(i));
        }

        final ListView listView = (ListView) findViewById(R.id.lvScore);
        // Pad the list with empty rows up to five
        if (GamePreferences.getLandscapeHeight() < 720) {
            // Pads up to five entries. With rowCount 3, two GinRummyStorage placeholders are
            // added; with 5 or more the loop does not run and no padding is added.
            for (int i = 0; i < 5 - rowCount; i++) {
                scoreItems.add(new GinRummyStorage());
            }
        } else {
            for (int i = 0; i < 5 - rowCount; i++) {
                scoreItems.add(new GinRummyStorage());
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d("ScoreCardGinRummy", "init() called with: listScore = [" + scoreItems.toString() + "]");
        }
        // The adapter keeps a reference to this same scoreItems list.
        listView.setAdapter(new ScoreAdapter(scoreItems));
        // The 100 ms delay posts the scroll after the ListView has had a chance to lay out, so
        // setSelection lands on the last row. The no-argument Handler posts to the looper of the
        // thread running the constructor.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(scoreItems.size() - 1);
            }
        }, 100L);
    }

    /**
     * Despite the parameter name, the size is passed through scaledSize and applied in raw pixels,
     * not sp.
     */
    private void setTextStyle(int textSizeInSp, TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(textSizeInSp));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Applies the size pass for the current player count, then loads player info, which writes
     * into the views just sized. It creates winnerIcons last, so setupScoreList must run after
     * this method.
     */
    private void applyLayout() {
        if (playerCount == PlayingGinRummy.threePlayers) {
            applyThreePlayerSizes();
        } else {
            applyTwoPlayerSizes();
        }

        loadPlayerInfo();

        ((FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams()).setMargins(BaseGameActivity.scaledSize(5), BaseGameActivity.scaledSize(5), BaseGameActivity.scaledSize(5), BaseGameActivity.scaledSize(5));
        if (winnerIndex != -1) {
            ((MyTitleTextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(29));
            ((MyTitleTextView) findViewById(R.id.tv_title)).setTypeface(GamePreferences.getInstance().poetsenoneFont);
        }
        // Winner badges are 73:20 wide to tall. A scaled height of 20 gives a width of 73, and 40
        // gives 146.
        if (playerCount == PlayingGinRummy.threePlayers) {
            winnerIcons = new ImageView[]{
                    findViewById(R.id.ivWinner1),
                    findViewById(R.id.ivWinner2),
                    findViewById(R.id.ivWinner3)
            };
            for (ImageView winnerIcon : winnerIcons) {
                int iconSize = BaseGameActivity.scaledSize(20);
                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) winnerIcon.getLayoutParams();
                iconParams.height = iconSize;
                iconParams.width = (iconSize * 73) / 20;
            }
        } else {
            winnerIcons = new ImageView[]{
                    findViewById(R.id.ivWinner1),
                    findViewById(R.id.ivWinner2)
            };
            for (ImageView winnerIcon : winnerIcons) {
                int iconSize = BaseGameActivity.scaledSize(20);
                FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) winnerIcon.getLayoutParams();
                iconParams.height = iconSize;
                iconParams.width = (iconSize * 73) / 20;
            }
        }
    }

    /**
     * Decodes a drawable resource into a Bitmap, compresses it as JPEG at quality 100 and returns
     * the bytes as Base64. DEFAULT flags insert line breaks into the output.
     */
    String encodeResourceToBase64(int id) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), id);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] b = bos.toByteArray();
        return android.util.Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Builds a new EndPointView with a label and a value and adds it to the frmEndPoint container;
     * init() is called before the texts are set.
     */
    public void addEndPointRow(String text1, String text2) {
        EndPointView tableRow = new EndPointView(activity);
        tableRow.init();
        tableRow.setEndPointTexts(text1, text2);
        FrameLayout container = findViewById(R.id.frmEndPoint);
        container.addView(tableRow);
    }

    /**
     * Adapter over scoreItems. getCount follows that list's size, placeholders included, while the
     * text for each row is read from the static scoreRows by position.
     */
    class ScoreAdapter extends BaseAdapter {
        ArrayList<Object> items;
        LayoutInflater inflater;

        ScoreAdapter(ArrayList<Object> items) {
            this.items = items;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row positions double as ids, which holds because the list is fixed once set.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                if (playerCount == PlayingGinRummy.threePlayers) {
                    // The layout must match playerCount, because the three-player row also holds a
                    // tvScore_3 cell.
                    view = inflater.inflate(R.layout.item_scoreboard3, null);
                } else {
                    view = inflater.inflate(R.layout.item_scoreboard2, null);
                }
                holder = new ViewHolder();

                // Fixes every row's point frame at 37 scaled units with 4 units of vertical
                // padding.
                int ll2 = BaseGameActivity.scaledSize(37);
                LinearLayout.LayoutParams fparami2 = (LinearLayout.LayoutParams) view.findViewById(R.id.frmPoint).getLayoutParams();
                fparami2.height = ll2;
                view.findViewById(R.id.frmPoint).setPadding(0, BaseGameActivity.scaledSize(4), 0, BaseGameActivity.scaledSize(4));

                holder.rankText = view.findViewById(R.id.tvRoundNo);
                holder.score1Text = view.findViewById(R.id.tvScore_1);
                holder.score2Text = view.findViewById(R.id.tvScore_2);
                if (playerCount == PlayingGinRummy.threePlayers) {
                    // score3Text stays null in two-player rows, so it is styled and filled only
                    // when playerCount is three.
                    holder.score3Text = view.findViewById(R.id.tvScore_3);
                }
                if (playerCount == PlayingGinRummy.threePlayers) {
                    int tempWidth = BaseGameActivity.scaledSize(17);
                    holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);
                    holder.score1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);
                    holder.score2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);
                    holder.score3Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);

                    holder.rankText.setTypeface(GamePreferences.getInstance().boldFont);
                    holder.score1Text.setTypeface(GamePreferences.getInstance().boldFont);
                    holder.score2Text.setTypeface(GamePreferences.getInstance().boldFont);
                    holder.score3Text.setTypeface(GamePreferences.getInstance().boldFont);
                } else {
                    int tempWidth = BaseGameActivity.scaledSize(17);
                    holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);
                    holder.score1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);
                    holder.score2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempWidth);

                    holder.rankText.setTypeface(GamePreferences.getInstance().boldFont);
                    holder.score1Text.setTypeface(GamePreferences.getInstance().boldFont);
                    holder.score2Text.setTypeface(GamePreferences.getInstance().boldFont);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Disabling the row view keeps the score rows out of the enabled state.
            view.setEnabled(false);

            // Placeholder rows (position >= rowCount) are given no text.
            if (position < rowCount) {
                // Round labels start at one: position 0 shows "#1" and position 4 shows "#5".
                holder.rankText.setText(String.format("#%s", position + 1));
                switch (playerCount) {
                    // Columns follow seat order, not list order. Each round array is indexed by
                    // the bottom, left and, for three players, right seat constants. Any
                    // playerCount other than 2 or 3 leaves the score cells as they are.
                    case 2:
                        holder.score1Text.setText(scoreRows.get(position)[PlayingGinRummy.bottomSeat]);
                        holder.score2Text.setText(scoreRows.get(position)[PlayingGinRummy.leftSeat]);
                        break;
                    case 3:
                        holder.score1Text.setText(scoreRows.get(position)[PlayingGinRummy.bottomSeat]);
                        holder.score2Text.setText(scoreRows.get(position)[PlayingGinRummy.leftSeat]);
                        holder.score3Text.setText(scoreRows.get(position)[PlayingGinRummy.rightSeat]);
                        break;
                }
            }
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            // Defers straight to BaseAdapter; it adds nothing of its own.
            super.notifyDataSetChanged();
        }

        /**
         * Caches the row's text views so a recycled row needs no findViewById calls. score3Text is
         * set only in three-player rows.
         */
        class ViewHolder {
            TextView rankText;
            TextView score1Text;
            TextView score2Text;
            TextView score3Text;
        }
    }
}
