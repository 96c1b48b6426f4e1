/*
 * Shows a non-cancelable score-card dialog listing per-round points for three games across two or
 * three seats. It also shows running totals, player names and avatars, an ending-point banner and
 * a reward coin button. The constructor stores the rounds in the static scores list and then runs
 * setupLayout, which sizes views, fills names and totals, and creates winnerViews. It then runs
 * setupScoreList, which needs winnerViews and fills rows, and setClickListeners, before showing
 * the window over the activity's immersive UI. ScoreAdapter reads the same static scores, rows and
 * roundCount to bind each round row, and blank rows pad short tables. Every pixel size is a dp
 * value passed through BaseGameActivity.scaleDp.
 */
package app.scorecard2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingGinRummy;
import com.dorlario.cardsclub.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyImageView;
import utility.SoundManager;

public class ScoreCardDialog2 extends Dialog {
    /**
     * Number of real rounds, set in setupScoreList from scores.size(). ScoreAdapter fills point
     * cells only for positions below it, so padding rows show just their round label.
     */
    private int roundCount;
    /**
     * Winner badges in the order ivWinner1, ivWinner2, ivWinner3. The array is created in
     * applyLayoutSizes and indexed by winnerIndex in setupScoreList, so the layout step must run
     * first or the loop there meets a null array.
     */
    ImageView[] winnerViews;
    /**
     * One entry per adapter row: each real round's list, followed by blank int[3] padding. Only
     * its size is read, through getItemCount; point values come from scores.
     */
    ArrayList<Object> rows = new ArrayList<>();

    /**
     * Static, so every instance shares one list, and ScoreAdapter reads whatever it holds when
     * rows are bound. The constructor replaces it with a new outer list holding the same round
     * lists as the argument. Item 0, 1 and 2 of each round are games 1 to 3, and each int[] holds
     * the bottom, left and right seat's points at indexes 0, 1 and 2.
     */
    public static ArrayList<ArrayList<int[]>> scores;
    /**
     * Sizes in dp before scaleDp: nameTextSize styles the per-game name headers, gameTextSize the
     * game titles, totalTextSize the total cells, and pointTextSize the adapter's point and
     * round-number cells.
     */
    int nameTextSize = 12;
    int gameTextSize = 15;
    int totalTextSize = 17;
    int pointTextSize = 16;
    /**
     * winnerIndex picks which of the three winnerViews becomes visible; the default -1, or any
     * value outside 0 to 2, shows none. viewerSeat is compared with PlayingGinRummy.twoPlayers and
     * threePlayers to decide whether the right-seat column appears. endingPoint is only shown as
     * text in the end-point banner.
     */
    int winnerIndex = -1, viewerSeat, endingPoint;
    /**
     * Elapsed-realtime stamp of the last accepted coin-button tap, used for a 1000 ms debounce.
     */
    public long lastClickTime = 0;
    public final long animDuration = 700;
    private Activity activity;

    /**
     * Order matters here. scores is assigned before setupLayout because applyLayoutSizes sums it,
     * and setupScoreList follows setupLayout because it reads winnerViews. The coin animation on
     * btnMagicCoin is started before the window is shown.
     */
    public ScoreCardDialog2(Activity activity, int viewerSeat, int winnerIndex, ArrayList<ArrayList<int[]>> scores, int endingPoint) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_score_card_hollywood);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = activity;
        this.scores = new ArrayList<>(scores);
        this.viewerSeat = viewerSeat;
        this.winnerIndex = winnerIndex;
        this.endingPoint = endingPoint;
        setupLayout();
        setupScoreList();
        setClickListeners();

        // Set up LottieAnimationView
        LottieAnimationView lottieAnimationView = findViewById(R.id.btnMagicCoin);
        // Initialize the AnimationHelper
        AnimationHelper animationHelper = new AnimationHelper(activity, lottieAnimationView);
        // Play the magic coin animation
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        // Returns without showing when the activity is finishing or this dialog is already
        // visible. By then the whole view has been built and the listeners set; only the window
        // display is skipped.
        if (activity.isFinishing() || isShowing()) return;
        // The window is made not focusable while show() runs, and the activity's system UI flags
        // are copied onto the dialog's decor view. This keeps a dialog opened over an immersive
        // activity from bringing back the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
        View decorView = getWindow().getDecorView();
        // Whenever the fullscreen bit is cleared, meaning the bars came back, the activity's
        // current flags are reapplied to the dialog so they hide again.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            }
        });
        // Focus is restored only after the flags are copied, so the dialog takes input focus again
        // for key events such as back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Sizes every fixed part of the card from dp constants, fills names, avatars and per-game
     * totals, and then calls applyTextStyles. Layout params are changed in place on the live
     * objects. This takes effect because it runs from the constructor before the window is shown
     * and laid out.
     */
    @SuppressLint("CutPasteId")
    private void applyLayoutSizes() {
        ImageView ivWinner1 = findViewById(R.id.ivWinner1);
        ImageView ivWinner2 = findViewById(R.id.ivWinner2);
        ImageView ivWinner3 = findViewById(R.id.ivWinner3);

        winnerViews = new ImageView[]{ivWinner1, ivWinner2, ivWinner3};

        for (ImageView iv : winnerViews) {
            // Each badge is scaleDp(20) tall and 73/20 of that wide, with integer division. If
            // scaleDp(20) returned 40, the width would be 40*73/20 = 146.
            int h = BaseGameActivity.scaleDp(20);
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) iv.getLayoutParams();


            p.height = h;
            p.width = h  * 73 / 20;
        }
        // When viewerSeat equals PlayingGinRummy.twoPlayers, ivVs3 and view1 appear, and ivVs2,
        // linDetail and the right-seat container are hidden. Any other value shows ivVs2,
        // linDetail and the right container and leaves ivVs3 invisible but still taking space.
        if (viewerSeat == PlayingGinRummy.twoPlayers) {
            findViewById(R.id.ivVs3).setVisibility(View.VISIBLE);
            findViewById(R.id.linDetail).setVisibility(View.GONE);
            findViewById(R.id.ivVs2).setVisibility(View.GONE);
            findViewById(R.id.llRightContainer).setVisibility(View.GONE);
            findViewById(R.id.view1).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivVs3).setVisibility(View.INVISIBLE);
            findViewById(R.id.linDetail).setVisibility(View.VISIBLE);
            findViewById(R.id.ivVs2).setVisibility(View.VISIBLE);
            findViewById(R.id.llRightContainer).setVisibility(View.VISIBLE);
        }


        // The content card keeps a 580:300 ratio from a scaleDp(300) height. A height of 600 gives
        // a width of 600*580/300 = 1160.
        int cardHeight = BaseGameActivity.scaleDp(300);
        FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();

        cardParams.width = cardHeight * 580 / 300;
        cardParams.height = cardHeight;

        int userHeight = BaseGameActivity.scaleDp(77);
        FrameLayout.LayoutParams usersParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserContainer).getLayoutParams();
        usersParams.height = userHeight;

        //********Userlayout*********//
        FrameLayout.LayoutParams userLayoutParms = (FrameLayout.LayoutParams) findViewById(R.id.linDetail).getLayoutParams();
        userLayoutParms.height = userHeight;

        // All three vs images are 60/40 as wide as they are tall. ivVs1 and ivVs2 sit in a
        // LinearLayout with 7 dp margins all round, while ivVs3 sits in a FrameLayout and gets
        // only a left margin of 30/40 of its height.
        int ivVSlay = BaseGameActivity.scaleDp(40);

        //********ivVs*********//
        LinearLayout.LayoutParams ivVs1Params = (LinearLayout.LayoutParams) findViewById(R.id.ivVs1).getLayoutParams();
        ivVs1Params.height = ivVSlay;
        ivVs1Params.width = ivVSlay * 60 / 40;
        ivVs1Params.setMargins(BaseGameActivity.scaleDp(7), BaseGameActivity.scaleDp(7), BaseGameActivity.scaleDp(7), BaseGameActivity.scaleDp(7));

        //********ivVs2*********//
        LinearLayout.LayoutParams ivVs2Params = (LinearLayout.LayoutParams) findViewById(R.id.ivVs2).getLayoutParams();
        ivVs2Params.height = ivVSlay;
        ivVs2Params.width = ivVSlay * 60 / 40;
        ivVs2Params.setMargins(BaseGameActivity.scaleDp(7), BaseGameActivity.scaleDp(7), BaseGameActivity.scaleDp(7), BaseGameActivity.scaleDp(7));

        //********ivVs3*********//
        FrameLayout.LayoutParams ivVs3Params = (FrameLayout.LayoutParams) findViewById(R.id.ivVs3).getLayoutParams();
        ivVs3Params.height = ivVSlay;
        ivVs3Params.width = ivVSlay * 60 / 40;
        ivVs3Params.leftMargin = ivVSlay * 30 / 40;

        int profileImageHeight = BaseGameActivity.scaleDp(50);
        //********Bottom profileImage*********//
        FrameLayout.LayoutParams bottomProfileImageLayoutParms = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomProfile).getLayoutParams();
        bottomProfileImageLayoutParms.width = profileImageHeight;
        bottomProfileImageLayoutParms.height = profileImageHeight;
        findViewById(R.id.ivBottomProfile).setPadding(BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5));

        // The frame around the bottom avatar receives the very same LayoutParams object as the
        // image, so both are 50 dp square, and a later change through either view changes both.
        // The left and right frames below are set up the same way.
        findViewById(R.id.ivBottomProfilefrm).setLayoutParams(bottomProfileImageLayoutParms);

        //********Left profileImage*********//
        FrameLayout.LayoutParams leftProfileImageLayoutParms = (FrameLayout.LayoutParams) findViewById(R.id.ivLeftProfile).getLayoutParams();
        leftProfileImageLayoutParms.width = profileImageHeight;
        leftProfileImageLayoutParms.height = profileImageHeight;
        findViewById(R.id.ivLeftProfile).setPadding(BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5));
        findViewById(R.id.ivLeftProfilefrm).setLayoutParams(leftProfileImageLayoutParms);

        //********Right profileImage*********//
        FrameLayout.LayoutParams rightProfileImageLayoutParms = (FrameLayout.LayoutParams) findViewById(R.id.ivRightProfile).getLayoutParams();
        rightProfileImageLayoutParms.width = profileImageHeight;
        rightProfileImageLayoutParms.height = profileImageHeight;
        findViewById(R.id.ivRightProfile).setPadding(BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5));
        findViewById(R.id.ivRightProfilefrm).setLayoutParams(rightProfileImageLayoutParms);

        int gameDataHeight = BaseGameActivity.scaleDp(40);
        // Game header row
        LinearLayout.LayoutParams gameDataParams = (LinearLayout.LayoutParams) findViewById(R.id.frmGameData).getLayoutParams();
        gameDataParams.height = gameDataHeight;
        findViewById(R.id.frmGameData).setPadding(BaseGameActivity.scaleDp(3), 0, BaseGameActivity.scaleDp(8), 0);

        LinearLayout.LayoutParams roundParms = (LinearLayout.LayoutParams) findViewById(R.id.tvRoundNo1).getLayoutParams();
        // The round header is 72/40 of the 40 dp header row, about 72 dp. The adapter sizes each
        // row's round cell as 71/35 of its 35 dp row, about 71 dp, so the two are computed
        // separately but nearly match.
        roundParms.width = gameDataHeight * 72 / 40;

        // Add padding dynamically to the ListView
        findViewById(R.id.frmListview).setPadding(BaseGameActivity.scaleDp(2), 0, BaseGameActivity.scaleDp(2), 0);

// Update LayoutParams for llTotals
        int totalLayoutHeight = BaseGameActivity.scaleDp(36);
        LinearLayout.LayoutParams llTotalsParams = (LinearLayout.LayoutParams) findViewById(R.id.llTotals).getLayoutParams();
        llTotalsParams.height = totalLayoutHeight;
        llTotalsParams.setMargins(BaseGameActivity.scaleDp(2), 0, BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2));

// Update padding for llTotals
        findViewById(R.id.llTotals).setPadding(0, BaseGameActivity.scaleDp(6), 0, BaseGameActivity.scaleDp(5));

// Update LayoutParams for tvTotal
        LinearLayout.LayoutParams tvTotalParams = (LinearLayout.LayoutParams) findViewById(R.id.tvTotal).getLayoutParams();
        // The Total label's width is 71/36 of the 36 dp totals row, so it lines up with the 71 dp
        // round cells in the rows above. Its left padding uses scaleDpAlt rather than scaleDp.
        tvTotalParams.width = totalLayoutHeight * 71 / 36;

// Set padding for tvTotal
        findViewById(R.id.tvTotal).setPadding(BaseGameActivity.scaleDpAlt(6), 0, 0, 0);

        // Header height and side margins
        int headerHeight = BaseGameActivity.scaleDp(50);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        // Both side margins are 20/50 of the header height. If scaleDp(50) returned 100, each
        // margin would be 40.
        headerParams.leftMargin = headerParams.rightMargin = headerHeight * 20 / 50;
        headerParams.height = headerHeight;
        // Title text
        TextView title = findViewById(R.id.tv_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(30));
        title.setTypeface(GamePreferences.getInstance().poetsenoneFont);

        // Close button
        Button closeBtn = findViewById(R.id.btnClose);
        int btnHeight = BaseGameActivity.scaleDp(45);
        FrameLayout.LayoutParams btnParams = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
        btnParams.height = btnHeight;
        btnParams.width = btnHeight;
        // The close button is a square of scaleDp(45), with a right margin of 10/45 of that side.
        btnParams.rightMargin = btnHeight * 10 / 45;
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(20));
        closeBtn.setTypeface(GamePreferences.getInstance().boldFont);

        ((MyImageView) findViewById(R.id.ivBottomProfile)).loadImage(GamePreferences.getProfilePicture(), activity);
        ((MyImageView) findViewById(R.id.ivLeftProfile)).loadImage((bitmapToBase64(GameUtils.cardImageIds[PlayingGinRummy.playerHands.get(PlayingGinRummy.leftSeat).getAvatarIndex()])), activity);
        // The bottom seat takes its name and picture from GamePreferences. The left seat, and the
        // right seat below, take name and avatar from PlayingGinRummy.playerHands at leftSeat and
        // rightSeat. Avatars pass through bitmapToBase64 because loadImage is given strings. Each
        // seat name is written to the label under its avatar and to the header of each of the
        // three games.
        String paramsBottomPlayerName = GamePreferences.getPlayerName();
        String paramsLeftPlayerName = PlayingGinRummy.playerHands.get(PlayingGinRummy.leftSeat).getName();
        ((TextView) findViewById(R.id.tvLeftName)).setText(paramsLeftPlayerName);
        ((TextView) findViewById(R.id.tvBottomName)).setText(paramsBottomPlayerName);
        ((TextView) findViewById(R.id.tvBottomUserNameGame1)).setText(paramsBottomPlayerName);
        ((TextView) findViewById(R.id.tvLeftUserNameGame1)).setText(paramsLeftPlayerName);

        ((TextView) findViewById(R.id.tvBottomUserNameGame2)).setText(paramsBottomPlayerName);
        ((TextView) findViewById(R.id.tvLeftUserNameGame2)).setText(paramsLeftPlayerName);

        ((TextView) findViewById(R.id.tvBottomUserNameGame3)).setText(paramsBottomPlayerName);
        ((TextView) findViewById(R.id.tvLeftUserNameGame3)).setText(paramsLeftPlayerName);

        // Right-seat avatar and names are filled only when viewerSeat equals
        // PlayingGinRummy.threePlayers; otherwise those views keep their layout text.
        if (viewerSeat == PlayingGinRummy.threePlayers){
            ((MyImageView) findViewById(R.id.ivRightProfile)).loadImage(bitmapToBase64(GameUtils.cardImageIds[PlayingGinRummy.playerHands.get(PlayingGinRummy.rightSeat).getAvatarIndex()]), activity);
            String paramsRightPlayerName = PlayingGinRummy.playerHands.get(PlayingGinRummy.rightSeat).getName();
            ((TextView) findViewById(R.id.tvRightUserNameGame1)).setText(paramsRightPlayerName);

            ((TextView) findViewById(R.id.tvRightUserNameGame2)).setText(paramsRightPlayerName);

            ((TextView) findViewById(R.id.tvRightUserNameGame3)).setText(paramsRightPlayerName);

            ((TextView) findViewById(R.id.tvRightName)).setText(paramsRightPlayerName);
        }

        // Running totals per seat and game; for example, playerTotal2 is the bottom seat's sum for
        // game 2.
        int playerTotal1 = 0;
        int leftTotal1 = 0;
        int playerTotal2 = 0;
        int leftTotal2 = 0;
        int playerTotal3 = 0;
        int leftTotal3 = 0;
        int rightTotal1 = 0;
        int rightTotal2 = 0;
        int rightTotal3 = 0;
        // Only values of zero or more are added, so negative entries count as 0; the adapter shows
        // those as "-" in games 2 and 3. For example, bottom game-1 points of 10, -1 and 5 total
        // 15. Right-seat sums are added only when viewerSeat equals threePlayers and stay 0
        // otherwise. The labels are rewritten on every pass and end on the final sums; with an
        // empty scores list nothing is written.
        for (int i = 0; i < scores.size(); i++) {
            ArrayList<int[]> starRoundList = scores.get(i);
            int[] scoresGame1 = starRoundList.get(0);
            int[] scoresGame2 = starRoundList.get(1);
            int[] scoresGame3 = starRoundList.get(2);

            playerTotal1 += Math.max(scoresGame1[0], 0);
            leftTotal1 += Math.max(scoresGame1[1], 0);
            playerTotal2 += Math.max(scoresGame2[0], 0);
            leftTotal2 += Math.max(scoresGame2[1], 0);
            playerTotal3 += Math.max(scoresGame3[0], 0);
            leftTotal3 += Math.max(scoresGame3[1], 0);
            if(viewerSeat == PlayingGinRummy.threePlayers) {
                rightTotal1 += Math.max(scoresGame1[2], 0);
                rightTotal2 += Math.max(scoresGame2[2], 0);
                rightTotal3 += Math.max(scoresGame3[2], 0);
            }
            ((TextView) findViewById(R.id.tvTotalBottomUserGame1)).setText(String.valueOf(playerTotal1));
            ((TextView) findViewById(R.id.tvTotalLeftUserGame1)).setText(String.valueOf(leftTotal1));
            ((TextView) findViewById(R.id.tvTotalRightUserGame1)).setText(String.valueOf(rightTotal1));

            ((TextView) findViewById(R.id.tvTotalBottomUserGame2)).setText(String.valueOf(playerTotal2));
            ((TextView) findViewById(R.id.tvTotalLeftUserGame2)).setText(String.valueOf(leftTotal2));
            ((TextView) findViewById(R.id.tvTotalRightUserGame2)).setText(String.valueOf(rightTotal2));

            ((TextView) findViewById(R.id.tvTotalBottomUserGame3)).setText(String.valueOf(playerTotal3));
            ((TextView) findViewById(R.id.tvTotalLeftUserGame3)).setText(String.valueOf(leftTotal3));
            ((TextView) findViewById(R.id.tvTotalRightUserGame3)).setText(String.valueOf(rightTotal3));
        }

        // Runs after names and totals are in place; it changes only visibility, fonts, marquee
        // selection and text sizes, never the text itself.
        applyTextStyles();

        // The coin button is a square of scaleDp(42), with its left margin at 10/42 and top margin
        // at 70/42 of that side. A side of 84 gives margins of 20 and 140.
        int btnMagicCoinSize = BaseGameActivity.scaleDp(42);
        FrameLayout.LayoutParams btnMagicCoinParms = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();

        btnMagicCoinParms.width = btnMagicCoinSize;
        btnMagicCoinParms.height = btnMagicCoinSize;
        btnMagicCoinParms.leftMargin = btnMagicCoinSize * 10 / 42;
        btnMagicCoinParms.topMargin = btnMagicCoinSize * 70 / 42;

    }


    /**
     * When viewerSeat equals twoPlayers, hides the right seat's name headers, totals and the
     * separators View1 to View5. Otherwise it shows the right seat's name and total views. It then
     * applies the bold font and scaled sizes to the header, name and total text.
     */
    private void applyTextStyles() {
        if (viewerSeat == PlayingGinRummy.twoPlayers) {
            findViewById(R.id.tvRightUserNameGame1).setVisibility(View.GONE);
            findViewById(R.id.tvRightUserNameGame2).setVisibility(View.GONE);
            findViewById(R.id.tvRightUserNameGame3).setVisibility(View.GONE);
            findViewById(R.id.tvTotalRightUserGame1).setVisibility(View.GONE);
            findViewById(R.id.View1).setVisibility(View.GONE);
            findViewById(R.id.View2).setVisibility(View.GONE);
            findViewById(R.id.tvTotalRightUserGame2).setVisibility(View.GONE);
            findViewById(R.id.View3).setVisibility(View.GONE);
            findViewById(R.id.View4).setVisibility(View.GONE);
            findViewById(R.id.tvTotalRightUserGame3).setVisibility(View.GONE);
            findViewById(R.id.View5).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tvRightUserNameGame1).setVisibility(View.VISIBLE);
            findViewById(R.id.tvRightUserNameGame2).setVisibility(View.VISIBLE);
            findViewById(R.id.tvRightUserNameGame3).setVisibility(View.VISIBLE);
            findViewById(R.id.tvTotalRightUserGame1).setVisibility(View.VISIBLE);
            findViewById(R.id.tvTotalRightUserGame2).setVisibility(View.VISIBLE);
            findViewById(R.id.tvTotalRightUserGame3).setVisibility(View.VISIBLE);
        }

        TextView tvRoundNo1 = findViewById(R.id.tvRoundNo1);
        tvRoundNo1.setTypeface(GamePreferences.getInstance().boldFont);
        TextView tvUmeedGame1 = findViewById(R.id.tvGame1);
        tvUmeedGame1.setTypeface(GamePreferences.getInstance().boldFont);
        TextView tvTunnelGame2 = findViewById(R.id.tvGame2);
        tvTunnelGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvHollywoodGame3 = findViewById(R.id.tvGame3);
        tvHollywoodGame3.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvBottomUserNameGame1 = findViewById(R.id.tvBottomUserNameGame1);
        tvBottomUserNameGame1.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvLeftUserNameGame1 = findViewById(R.id.tvLeftUserNameGame1);
        tvLeftUserNameGame1.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvRightUserNameGame1 = findViewById(R.id.tvRightUserNameGame1);
        tvRightUserNameGame1.setTypeface(GamePreferences.getInstance().boldFont);


        TextView tvBottomUserNameGame2 = findViewById(R.id.tvBottomUserNameGame2);
        tvBottomUserNameGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvLeftUserNameGame2 = findViewById(R.id.tvLeftUserNameGame2);
        tvLeftUserNameGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvRightUserNameGame2 = findViewById(R.id.tvRightUserNameGame2);
        tvRightUserNameGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvBottomUserNameGame3 = findViewById(R.id.tvBottomUserNameGame3);
        tvBottomUserNameGame3.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvLeftUserNameGame3 = findViewById(R.id.tvLeftUserNameGame3);
        tvLeftUserNameGame3.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvRightUserNameGame3 = findViewById(R.id.tvRightUserNameGame3);
        tvRightUserNameGame3.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvBottomUserNameGame1s = findViewById(R.id.tvBottomUserNameGame1);
        // Each name header is selected because a TextView with marquee ellipsizing scrolls only
        // while selected or focused, which lets long names run across narrow columns.
        tvBottomUserNameGame1s.setSelected(true);

        TextView tvLeftUserNameGame1s = findViewById(R.id.tvLeftUserNameGame1);
        tvLeftUserNameGame1s.setSelected(true);

        TextView tvRightUserNameGame1s = findViewById(R.id.tvRightUserNameGame1);
        tvRightUserNameGame1s.setSelected(true);


        TextView tvBottomUserNameGame2s = findViewById(R.id.tvBottomUserNameGame2);
        tvBottomUserNameGame2s.setSelected(true);

        TextView tvLeftUserNameGame2s = findViewById(R.id.tvLeftUserNameGame2);
        tvLeftUserNameGame2s.setSelected(true);

        TextView tvRightUserNameGame2s = findViewById(R.id.tvRightUserNameGame2);
        tvRightUserNameGame2s.setSelected(true);

        TextView tvBottomUserNameGame3s = findViewById(R.id.tvBottomUserNameGame3);
        tvBottomUserNameGame3s.setSelected(true);

        TextView tvLeftUserNameGame3s = findViewById(R.id.tvLeftUserNameGame3);
        tvLeftUserNameGame3s.setSelected(true);

        TextView tvRightUserNameGame3s = findViewById(R.id.tvRightUserNameGame3);
        tvRightUserNameGame3s.setSelected(true);



        TextView tvTotal = findViewById(R.id.tvTotal);
        tvTotal.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvBottomUserTotalGame1 = findViewById(R.id.tvTotalBottomUserGame1);
        tvBottomUserTotalGame1.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvLeftUserTotalGame1 = findViewById(R.id.tvTotalLeftUserGame1);
        tvLeftUserTotalGame1.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvRightUserTotalGame1 = findViewById(R.id.tvTotalRightUserGame1);
        tvRightUserTotalGame1.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvBottomUserTotalGame2 = findViewById(R.id.tvTotalBottomUserGame2);
        tvBottomUserTotalGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvLeftUserTotalGame2 = findViewById(R.id.tvTotalLeftUserGame2);
        tvLeftUserTotalGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvRightUserTotalGame2 = findViewById(R.id.tvTotalRightUserGame2);
        tvRightUserTotalGame2.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvBottomUserTotalGame3 = findViewById(R.id.tvTotalBottomUserGame3);
        tvBottomUserTotalGame3.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvLeftUserTotalGame3 = findViewById(R.id.tvTotalLeftUserGame3);
        tvLeftUserTotalGame3.setTypeface(GamePreferences.getInstance().boldFont);

        TextView tvRightUserTotalGame3 = findViewById(R.id.tvTotalRightUserGame3);
        tvRightUserTotalGame3.setTypeface(GamePreferences.getInstance().boldFont);


        // The round header and Total label use fixed sizes of 15 and 17 dp; game titles, names and
        // totals use the size fields.
        tvRoundNo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(15));
        tvUmeedGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(gameTextSize));
        tvTunnelGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(gameTextSize));
        tvHollywoodGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(gameTextSize));

        tvBottomUserNameGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));
        tvLeftUserNameGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));
        tvRightUserNameGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));

        tvBottomUserNameGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));
        tvLeftUserNameGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));
        tvRightUserNameGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));

        tvBottomUserNameGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));
        tvLeftUserNameGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));
        tvRightUserNameGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(nameTextSize));

        tvTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(17));

        tvBottomUserTotalGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
        tvLeftUserTotalGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
        tvRightUserTotalGame1.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));

        tvBottomUserTotalGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
        tvLeftUserTotalGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
        tvRightUserTotalGame2.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));

        tvBottomUserTotalGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
        tvLeftUserTotalGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
        tvRightUserTotalGame3.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp(totalTextSize));
    }


    /**
     * The coin button opens the reward popup and the close button dismisses the dialog, both with
     * a click sound.
     */
    private void setClickListeners() {
        // Magic Coin button click
        findViewById(R.id.btnMagicCoin).setOnClickListener(v -> {
            // Prevent double-clicking
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // Taps less than 1000 ms after the last accepted tap are dropped. The stamp changes
            // only on accepted taps, so continuous fast tapping still lets one tap through each
            // second.
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // Opens the popup in immersive mode. Its close listener stores
            // MagicCoinPopup.remainingSeconds through setPlTomTime, and its claim listener plays
            // the coin sound and adds amountGranted to the chip balance.
            new MagicCoinPopup(activity, true)
                    .showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener((amountGranted, isRewarded) -> {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getChips() + amountGranted);
                        // The magic index cycles 0, 1, 2, 3 and back to 0: at 3 it resets, and
                        // otherwise it rises by one.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            GamePreferences.setMagicIndex(0);
                        } else {
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }
                    });
        });

        // Close button click
        findViewById(R.id.btnClose).setOnClickListener(v -> {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // Closing only dismisses the window; the static scores list keeps its rounds after the
            // dialog is gone.
            dismiss();
        });


    }

    /**
     * The local nameTextSize of 15 hides the 12 dp field, so seat labels under the avatars are
     * larger than the per-game name headers. Long names are cut with an ellipsis at the end.
     * Called last in setupScoreList.
     */
    private void styleNameViews() {
        float nameTextSize = 15;

        // Bottom player
        TextView bottomName = findViewById(R.id.tvBottomName);
        bottomName.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp((int) nameTextSize));
        bottomName.setTypeface(GamePreferences.getInstance().boldFont);
        bottomName.setEllipsize(TextUtils.TruncateAt.END);

        TextView rightName = findViewById(R.id.tvRightName);
        rightName.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp((int) nameTextSize));
        rightName.setTypeface(GamePreferences.getInstance().boldFont);
        rightName.setEllipsize(TextUtils.TruncateAt.END);

        TextView leftName = findViewById(R.id.tvLeftName);
        leftName.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleDp((int) nameTextSize));
        leftName.setTypeface(GamePreferences.getInstance().boldFont);
        leftName.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Sets 5 dp margins on the end-point frame that addEndPoint fills later, then runs
     * applyLayoutSizes. It must run before setupScoreList, which uses the winnerViews created
     * there.
     */
    private void setupLayout() {
        FrameLayout frmEndPoint = findViewById(R.id.frmEndPoint);
        FrameLayout.LayoutParams endPointLayoutParams = (FrameLayout.LayoutParams) frmEndPoint.getLayoutParams();
        endPointLayoutParams.setMargins(BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5));

        applyLayoutSizes();
    }

    /**
     * Decodes a drawable resource to a Bitmap, compresses it as JPEG at quality 100 into memory,
     * and returns the bytes as Base64 text. Base64.DEFAULT breaks the text into lines, and JPEG
     * keeps no transparency. A resource that does not decode to a bitmap makes decodeResource
     * return null, and compress then throws.
     */
    String bitmapToBase64(int drawable) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawable);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream); // Compress to JPEG
        byte[] imageBytes = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }


    /**
     * Adds the ending-point banner and copies the rounds into rows, padding to at least four. It
     * then attaches ScoreAdapter, reveals the winner badge and styles the seat names, so it needs
     * winnerViews from setupLayout.
     */
    public void setupScoreList() {

        addEndPoint(activity.getString(R.string._TextEndingPoint), "" + endingPoint);
        roundCount = scores.size();
        for (int i = 0; i < roundCount; i++) {
            rows.add(scores.get(i));
        }
        // Pad the list with empty rows up to four
        for (int i = 0; i < 4 - roundCount; i++) {
            // With two rounds, this adds two blank rows, for four in all. With four or more
            // rounds, the bound is zero or negative and nothing is added. The blank arrays only
            // supply the count; the adapter never reads them.
            rows.add(new int[3]);
        }

        RecyclerView recyclerView = findViewById(R.id.lvScore);
        ScoreAdapter adapter = new ScoreAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // With four or more rounds, the list jumps to its last row so the newest round is on
        // screen.
        if (roundCount >= 4)
            recyclerView.scrollToPosition(rows.size() - 1);

        // Only the badge at winnerIndex is made visible, and the others keep their layout
        // visibility. With -1, or any index above 2, no badge changes.
        for (int i = 0; i < winnerViews.length; i++) {
            if (winnerIndex == i) {
                winnerViews[i].setVisibility(View.VISIBLE);
            }
        }

        styleNameViews();

    }

    /**
     * Binds one row per entry in rows, but reads point values from the static scores by position
     * rather than from rows.
     */
    public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {

        Activity activity;

        public ScoreAdapter(Activity activity) {
            this.activity = activity;
        }

        public class ScoreViewHolder extends RecyclerView.ViewHolder {
            TextView roundNoView;
            TextView bottomGame1Point,leftGame1Point,rightGame1Point;
            TextView bottomGame2Point,leftGame2Point,rightGame2Point;
            TextView bottomGame3Point,leftGame3Point,rightGame3Point;
            LinearLayout totalsRow;
            View space1,space4,space2,space5,space6;

            public ScoreViewHolder(View itemView) {
                super(itemView);
                // The cell views are looked up once per inflated row, and the holder reuses them
                // on every later bind.
                this.roundNoView = itemView.findViewById(R.id.tvRoundNo);
                this.bottomGame1Point = itemView.findViewById(R.id.tvBottomUserPointGame1);
                this.leftGame1Point = itemView.findViewById(R.id.tvLeftUserPointGame1);
                this.rightGame1Point = itemView.findViewById(R.id.tvRightUserPointGame1);

                this.bottomGame2Point = itemView.findViewById(R.id.tvBottomUserPointGame2);
                this.leftGame2Point = itemView.findViewById(R.id.tvLeftUserPointGame2);
                this.rightGame2Point = itemView.findViewById(R.id.tvRightUserPointGame2);

                this.bottomGame3Point = itemView.findViewById(R.id.tvBottomUserPointGame3);
                this.leftGame3Point = itemView.findViewById(R.id.tvLeftUserPointGame3);
                this.rightGame3Point = itemView.findViewById(R.id.tvRightUserPointGame3);

                this.totalsRow = itemView.findViewById(R.id.llTotals);

                this.space1 = itemView.findViewById(R.id.space1);
                this.space4 = itemView.findViewById(R.id.space4);

                this.space2 = itemView.findViewById(R.id.space2);
                this.space5 = itemView.findViewById(R.id.space5);
                this.space6 = itemView.findViewById(R.id.space6);
            }
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scorecardhollywood, parent, false);
            return new ScoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ScoreViewHolder holder,@SuppressLint("RecyclerView") int position) {
            // Every bind reapplies the row height, round-cell width, fonts and text sizes, so
            // recycled rows always end up styled the same. The round cell is 71/35 of the 35 dp
            // row height.
            int totalRowHeight = BaseGameActivity.scaleDp(35);
            LinearLayout.LayoutParams totalsParams = (LinearLayout.LayoutParams) holder.totalsRow.getLayoutParams();
            totalsParams.height = totalRowHeight ;
            holder.totalsRow.setPadding(0,BaseGameActivity.scaleDpAlt(4),0, BaseGameActivity.scaleDp(3));

            LinearLayout.LayoutParams roundParms = (LinearLayout.LayoutParams) holder.roundNoView.getLayoutParams();
            roundParms.width = totalRowHeight * 71 / 35;

            holder.bottomGame1Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.bottomGame2Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.bottomGame3Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));

            holder.leftGame1Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.leftGame2Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.leftGame3Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));

            holder.rightGame1Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.rightGame2Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.rightGame3Point.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));

            holder.roundNoView.setTextSize(TypedValue.COMPLEX_UNIT_PX,BaseGameActivity.scaleDp(pointTextSize));
            holder.roundNoView.setTypeface(GamePreferences.getInstance().boldFont);
            holder.bottomGame1Point.setTypeface(GamePreferences.getInstance().boldFont);
            holder.leftGame1Point.setTypeface(GamePreferences.getInstance().boldFont);
            holder.rightGame1Point.setTypeface(GamePreferences.getInstance().boldFont);

            holder.bottomGame2Point.setTypeface(GamePreferences.getInstance().boldFont);
            holder.leftGame2Point.setTypeface(GamePreferences.getInstance().boldFont);
            holder.rightGame2Point.setTypeface(GamePreferences.getInstance().boldFont);

            holder.bottomGame3Point.setTypeface(GamePreferences.getInstance().boldFont);
            holder.leftGame3Point.setTypeface(GamePreferences.getInstance().boldFont);
            holder.rightGame3Point.setTypeface(GamePreferences.getInstance().boldFont);

            // Right-seat cells get a visibility in both branches because holders are recycled
            // between binds.
            if (viewerSeat == PlayingGinRummy.twoPlayers) {
                holder.rightGame1Point.setVisibility(View.GONE);
                holder.space1.setVisibility(View.GONE);
                holder.space4.setVisibility(View.GONE);

                holder.rightGame2Point.setVisibility(View.GONE);
                holder.space2.setVisibility(View.GONE);
                holder.space5.setVisibility(View.GONE);

                holder.rightGame3Point.setVisibility(View.GONE);
                holder.space6.setVisibility(View.GONE);
            }
            else {
                holder.rightGame1Point.setVisibility(View.VISIBLE);
                holder.rightGame2Point.setVisibility(View.VISIBLE);
                holder.rightGame3Point.setVisibility(View.VISIBLE);
            }

            // The label is one-based: position 0 shows "#1". Padding rows are labelled too, so two
            // rounds give "#1" to "#4".
            holder.roundNoView.setText("#" + (position + 1));
            
            if (position < roundCount) {
                // ✅ Get the ArrayList<int[]> for this row
                ArrayList<int[]> starRoundList = scores.get(position);

                // ✅ Extract 3 games from that list
                int[] scoresGame1 = starRoundList.get(0);
                // Each round must hold three game arrays at indexes 0 to 2, matching the totals
                // loop in applyLayoutSizes.
                int[] scoresGame2 = starRoundList.get(1);
                int[] scoresGame3 = starRoundList.get(2);

                // ✅ Display Game 1
                holder.bottomGame1Point.setText(String.valueOf(scoresGame1[0]));
                // Game-1 points are printed exactly as stored, negatives included.
                holder.leftGame1Point.setText(String.valueOf(scoresGame1[1]));

                // ✅ Display Game 2
                holder.bottomGame2Point.setText(String.valueOf(scoresGame2[0] >= 0 ? scoresGame2[0] : "-"));
                // In games 2 and 3, a negative value prints "-". The conditional yields either an
                // Integer or a String, and String.valueOf(Object) prints either one, so -1 shows
                // "-" and 25 shows "25".
                holder.leftGame2Point.setText(String.valueOf(scoresGame2[1] >= 0 ? scoresGame2[1] : "-"));

                // ✅ Display Game 3
                holder.bottomGame3Point.setText(String.valueOf(scoresGame3[0] >= 0 ? scoresGame3[0] : "-"));
                holder.leftGame3Point.setText(String.valueOf(scoresGame3[1] >= 0 ? scoresGame3[1] : "-"));

                // ✅ Handle right player if in 3-player mode
                if (viewerSeat == PlayingGinRummy.threePlayers) {
                    // Right-seat points come from index 2 of each game array and are written only
                    // when viewerSeat equals threePlayers.
                    holder.rightGame1Point.setText(String.valueOf(scoresGame1[2]));
                    holder.rightGame2Point.setText(String.valueOf(scoresGame2[2] >= 0 ? scoresGame2[2] : "-"));
                    holder.rightGame3Point.setText(String.valueOf(scoresGame3[2] >= 0 ? scoresGame3[2] : "-"));
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is rows.size(), which setupScoreList keeps at four or more, so the table
            // always has at least four rows.
            return rows.size();
        }
    }

    /**
     * Builds an EndPointView, initialises it before setting its label and value, and adds it to
     * frmEndPoint. Each call adds another view to that frame.
     */
    public void addEndPoint(String text, String value) {
        EndPointView endPointView = new EndPointView(activity);
        endPointView.init();
        endPointView.setEndPointTexts(text, value);
        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointView);

    }

}
