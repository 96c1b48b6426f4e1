/*
 * Shows a non-cancelable, transparent score board dialog at the end of a rummy round or game. It
 * builds the board from a copy of the passed score rows and from the static table state in
 * PlayingRummyGold: player count, players, game type and bet. The constructor sizes the views by
 * player count and shows or hides seat columns. It then fills the header with each seat's total
 * taken from the last row, marks the lowest total and the winner badge, and binds a RecyclerView
 * whose adapter reads the same scores list plus a padded rows list. The buttons and the coin
 * button share one one-second debounce; the buttons post numbered Messages to
 * PlayingRummyGold.gameEvents and then dismiss the dialog.
 */
package app.scoreboard;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.PlayingRummyGold;
import com.dorlario.cardsclub.R;

import app.model.ScoreTable;
import app.ui.CollectionDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.RateUsHelper;
import utility.SoundManager;

/**
 * Acts as its own click listener for the home, continue and close buttons, so onClick tells them
 * apart by comparing the clicked view with findViewById results.
 */
public class ScoreBoardDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private RecyclerView scoreList;
    /**
     * When true, the close button dismisses without sending any message; when false it sends
     * message code 4 first.
     */
    private boolean isFinal;
    private boolean isWinnerDeclared;
    int sdkVersion;
    Typeface typeface;
    /**
     * -1 means no winner. setupViews then shows only the close button, and highlightWinner shows
     * no badge. Values 0 to 3 pick a seat's badge and show the home and continue buttons instead
     * of close.
     */
    int winnerPosition = -1;
    /**
     * Set in populateScores to the number of real score rows (scores.size()), not to a seat count.
     * The adapter binds text only for positions below it.
     */
    private int playerCount;
    /**
     * Shown negated in the end point view. The adapter compares each seat's cumulative penalty
     * against it to decide when to show "-".
     */
    long endingPoint;
    /**
     * Private copy of the list passed to the constructor, so later changes to the caller's list do
     * not reach the adapter.
     */
    ArrayList<ScoreTable> scores;
    /**
     * The same ScoreTable objects as scores, followed by blank ScoreTable rows that pad the list
     * to at least four items. The adapter's item count and getWinnerMarker read this list.
     */
    ArrayList<ScoreTable> rows = new ArrayList<>();
    ImageView winnerView;
    /**
     * Shared by onClick and the coin button listener, so a click on either one blocks both for one
     * second.
     */
    private long lastClickTime = 0;


    /**
     * The order matters: winnerPosition, endingPoint and scores must be assigned before setupViews
     * and populateScores read them. sizeViews and setupViews also run before populateScores, which
     * fills the views they sized and revealed. Inside the constructor, the name scoreList refers
     * to the ArrayList parameter, while this.scoreList is the RecyclerView.
     */
    public ScoreBoardDialog(Activity context, boolean isFinalResult, boolean isWinnerDeclared, int winnerPosition, ArrayList<ScoreTable> scoreList, long ending) {
        super(context, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_score_board_rummy_gold);
        setCancelable(false);
        this.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = context;
        this.isFinal = isFinalResult;
        this.isWinnerDeclared = isWinnerDeclared;
        this.winnerPosition = winnerPosition;
        this.endingPoint = ending;
        // Copies the list so this dialog keeps its own snapshot of the rows.
        this.scores = new ArrayList<>(scoreList);
        this.scoreList = (RecyclerView) findViewById(R.id.lvScores);
        sizeViews();
        setupViews();
        populateScores();
        setButtonListeners();

        // Plays the coin animation on the magic coin button for as long as the dialog exists. The
        // click action for this button is attached separately, through setCoinClickAction.
        AnimationHelper lottieManager = new AnimationHelper(context,
                findViewById(R.id.btnMagicCoin));

        lottieManager.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json",
                "lottie/anim_magic_coin/images");


        // Checked after half a second, which gives the dialog time to appear first. Either pending
        // flag is enough to open the reward dialog, and both flags are cleared only from its claim
        // callbacks.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                    showRewardAd();
                }
            }
        }, 500);


        // Only seat 0, the local player bound through bindPlayerInfo, can trigger the rating
        // check, and it runs 700 ms after construction.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (winnerPosition == 0) {
                    RateUsHelper mRateUs = new RateUsHelper(context);
                    mRateUs.checkRateTrigger();
                }
            }
        }, 700);

        // Uses the size of the parameter list to scroll the RecyclerView to the newest real row.
        // With an empty list it does not scroll.
        if (scoreList.size() > 0)
            this.scoreList.scrollToPosition(scoreList.size() - 1);


        // The dialog shows itself. Callers only need to construct it and may chain
        // setCoinClickAction afterwards.
        if (!activity.isFinishing() && !isShowing()) {
            final ScoreBoardDialog activeDialog = this;
            // Keeps the window unfocusable while it is shown, so the activity's system UI
            // visibility can be copied onto the dialog's decor view before the dialog takes focus.
            // Focus is restored at the end of this block.
            activeDialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            activeDialog.show();
            activeDialog.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = activeDialog.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen bit is cleared on the dialog's decor view, the
                    // activity's current flags are applied again. This keeps the dialog in the
                    // same immersive state as the activity.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            activeDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Every size comes from BaseGameActivity.scale of a design value. Dependent sizes are derived
     * by ratio, so proportions stay fixed. For example, if scale(20) returns 40, a winner badge
     * becomes 40 high and 40*73/20 = 146 wide.
     */
    private void sizeViews() {
        int headerHeight = BaseGameActivity.scale(50);

        LinearLayout.LayoutParams headerParams =
                (LinearLayout.LayoutParams) findViewById(R.id.frmHeader).getLayoutParams();
        headerParams.height = headerHeight;
        // Side margins are 20/50 of the header height; a 100 px header gets 40 px margins.
        headerParams.leftMargin = headerParams.rightMargin = headerHeight * 20 / 50;

        FrameLayout.LayoutParams endPointParams =
                (FrameLayout.LayoutParams) findViewById(R.id.frmEndPoint).getLayoutParams();
        endPointParams.setMargins(BaseGameActivity.scale(5), BaseGameActivity.scale(5), BaseGameActivity.scale(5), BaseGameActivity.scale(5));

        applyTitleStyle((TextView) findViewById(R.id.tv_title), 29);

        int closeSize = BaseGameActivity.scale(43);
        FrameLayout.LayoutParams closeParams =
                (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        closeParams.height = closeSize;
        closeParams.width = closeSize;
        closeParams.rightMargin = closeSize * 5 / 43;

        int contentHeight = BaseGameActivity.scale(300);

        FrameLayout.LayoutParams contentParams =
                (FrameLayout.LayoutParams) findViewById(R.id.linContent).getLayoutParams();

        contentParams.height = contentHeight;

        // The content panel widens with more seats. If scale(300) is 600, the width is 1060 for
        // four players, 940 for three and 820 for two. Any other count leaves the layout's own
        // width.
        if (PlayingRummyGold.playerCount == 4)
            contentParams.width = contentHeight * 530 / 300;
        else if (PlayingRummyGold.playerCount == 3)
            contentParams.width = contentHeight * 470 / 300;
        else if (PlayingRummyGold.playerCount == 2)
            contentParams.width = contentHeight * 410 / 300;

        LinearLayout.LayoutParams infoParams =
                (LinearLayout.LayoutParams) findViewById(R.id.frmInfo).getLayoutParams();
        infoParams.height = BaseGameActivity.scale(74);

        applyTextStyle((TextView) findViewById(R.id.tvround), 15);

        findViewById(R.id.frmListContainer).setPadding(BaseGameActivity.scale(2), 0, 0, 0);

        // Read here but not used below; the four seat blocks that follow are sized the same way
        // whatever the player count.
        int players = PlayingRummyGold.playerCount;

        int profileSize = BaseGameActivity.scale(55);
        LinearLayout.LayoutParams bottomParams =
                (LinearLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        bottomParams.height = profileSize;
        bottomParams.width = profileSize;

        int avatarSize = BaseGameActivity.scale(45);
        FrameLayout.LayoutParams bottomPicParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottomUser).getLayoutParams();
        bottomPicParams.height = avatarSize;
        bottomPicParams.width = avatarSize;

        int winnerSize = BaseGameActivity.scale(20);
        FrameLayout.LayoutParams bottomWinnerParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivWinner1).getLayoutParams();
        bottomWinnerParams.height = winnerSize;
        // The badge is 73:20 wide to high, the same ratio used for every seat's badge.
        bottomWinnerParams.width = winnerSize * 73 / 20;
        applyTextStyle((TextView) findViewById(R.id.tvNameBottomUser), 12);
        profileSize = BaseGameActivity.scale(55);
        LinearLayout.LayoutParams leftParams =
                (LinearLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        leftParams.height = profileSize;
        leftParams.width = profileSize;

        avatarSize = BaseGameActivity.scale(45);
        FrameLayout.LayoutParams leftPicParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeftUser).getLayoutParams();
        leftPicParams.height = avatarSize;
        leftPicParams.width = avatarSize;

        winnerSize = BaseGameActivity.scale(20);
        FrameLayout.LayoutParams leftWinnerParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivWinner2).getLayoutParams();
        leftWinnerParams.height = winnerSize;
        leftWinnerParams.width = winnerSize * 73 / 20;
        applyTextStyle((TextView) findViewById(R.id.tvNameLeftUser), 12);
        profileSize = BaseGameActivity.scale(55);
        LinearLayout.LayoutParams topParams =
                (LinearLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        topParams.height = profileSize;
        topParams.width = profileSize;

        avatarSize = BaseGameActivity.scale(45);
        FrameLayout.LayoutParams topPicParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivProfileTopUser).getLayoutParams();
        topPicParams.height = avatarSize;
        topPicParams.width = avatarSize;

        winnerSize = BaseGameActivity.scale(20);
        FrameLayout.LayoutParams topWinnerParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivWinner4).getLayoutParams();
        topWinnerParams.height = winnerSize;
        topWinnerParams.width = winnerSize * 73 / 20;
        applyTextStyle((TextView) findViewById(R.id.tvNameTopUser), 12);
        profileSize = BaseGameActivity.scale(55);
        LinearLayout.LayoutParams rightParams =
                (LinearLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        rightParams.height = profileSize;
        rightParams.width = profileSize;

        avatarSize = BaseGameActivity.scale(45);
        FrameLayout.LayoutParams rightPicParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRightUser).getLayoutParams();
        rightPicParams.height = avatarSize;
        rightPicParams.width = avatarSize;

        winnerSize = BaseGameActivity.scale(20);
        FrameLayout.LayoutParams rightWinnerParams =
                (FrameLayout.LayoutParams) findViewById(R.id.ivWinner3).getLayoutParams();
        rightWinnerParams.height = winnerSize;
        rightWinnerParams.width = winnerSize * 73 / 20;
        applyTextStyle((TextView) findViewById(R.id.tvNameRightUser), 12);

        LinearLayout.LayoutParams totalParams =
                (LinearLayout.LayoutParams) findViewById(R.id.linTotal).getLayoutParams();
        totalParams.height = BaseGameActivity.scale(40);
        findViewById(R.id.linTotal).setPadding(0, BaseGameActivity.scale(5), 0, BaseGameActivity.scale(5));

        applyTextStyle((TextView) findViewById(R.id.tvtotal), 15);
        applyTextStyle((TextView) findViewById(R.id.tvtotalbottom), 18);
        applyTextStyle((TextView) findViewById(R.id.tvtotalleft), 18);
        applyTextStyle((TextView) findViewById(R.id.tvtotalright), 18);
        applyTextStyle((TextView) findViewById(R.id.tvtotaltop), 18);

        int actionBtn = BaseGameActivity.scale(55);
        FrameLayout.LayoutParams homeParams =
                (FrameLayout.LayoutParams) findViewById(R.id.btnhome).getLayoutParams();
        // The home button is 53/55 as wide as it is tall. The continue button copies that width,
        // and the home button's left margin becomes the continue button's right margin, so the two
        // buttons mirror each other.
        homeParams.width = actionBtn * 53 / 55;
        homeParams.height = actionBtn;
        homeParams.leftMargin = actionBtn * 10 / 55;
        FrameLayout.LayoutParams continueParams =
                (FrameLayout.LayoutParams) findViewById(R.id.btncontinue).getLayoutParams();
        continueParams.width = homeParams.width;
        continueParams.height = actionBtn;
        continueParams.rightMargin = homeParams.leftMargin;

        int emojiSize = BaseGameActivity.scale(42);
        FrameLayout.LayoutParams emojiParams =
                (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        emojiParams.width = emojiSize;
        emojiParams.height = emojiSize;
        // Both margins are 10/42 of the coin button's size.
        emojiParams.leftMargin = emojiParams.topMargin = emojiSize * 10 / 42;
    }

    /**
     * First hides the third and fourth seat columns and their dividers, then reveals them by
     * count. frmForth, tvtotaltop and view2 appear from three players, and frmThird, tvtotalright
     * and view1 appear only with four.
     */
    private void setupViews() {
        findViewById(R.id.frmThird).setVisibility(View.GONE);
        findViewById(R.id.tvtotaltop).setVisibility(View.GONE);
        findViewById(R.id.view2).setVisibility(View.GONE);
        findViewById(R.id.frmForth).setVisibility(View.GONE);
        findViewById(R.id.tvtotalright).setVisibility(View.GONE);
        findViewById(R.id.view1).setVisibility(View.GONE);

        if (PlayingRummyGold.playerCount >= 3) {
            findViewById(R.id.frmForth).setVisibility(View.VISIBLE);
            findViewById(R.id.tvtotaltop).setVisibility(View.VISIBLE);
            findViewById(R.id.view2).setVisibility(View.VISIBLE);
        }

        // The center column's weight shrinks as columns are added: 0.24 for two players, 0.16 for
        // three and 0.12 for four.
        if (PlayingRummyGold.playerCount == 2) {
            LinearLayout.LayoutParams centerParams =
                    (LinearLayout.LayoutParams) findViewById(R.id.iv_scorecard_center).getLayoutParams();
            centerParams.weight = 0.24f;
        }

        if (PlayingRummyGold.playerCount == 3) {
            LinearLayout.LayoutParams centerParams =
                    (LinearLayout.LayoutParams) findViewById(R.id.iv_scorecard_center).getLayoutParams();
            centerParams.weight = 0.16f;
        }

        if (PlayingRummyGold.playerCount == 4) {
            LinearLayout.LayoutParams centerParams =
                    (LinearLayout.LayoutParams) findViewById(R.id.iv_scorecard_center).getLayoutParams();
            centerParams.weight = 0.12f;
            findViewById(R.id.frmThird).setVisibility(View.VISIBLE);
            findViewById(R.id.tvtotalright).setVisibility(View.VISIBLE);
            findViewById(R.id.view1).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ivProfileRingRightUser)).setImageResource(R.drawable.img_user_yellow);
            ((ImageView) findViewById(R.id.ivProfileRingTopUser)).setImageResource(R.drawable.img_user_blue);
            ((TextView) findViewById(R.id.tvtotalright))
                    .setBackgroundResource(R.drawable.bg_red_total_sc);
            ((TextView) findViewById(R.id.tvtotaltop))
                    .setBackgroundResource(R.drawable.bg_blue_total_sc);
        }
        ((Button) findViewById(R.id.btn_close)).setTypeface(typeface);
        ((Button) findViewById(R.id.btn_close)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(25));
        // With a winner, only home and continue stay visible. Without one, only the close button
        // does, so the dialog always has exactly one way out.
        if (winnerPosition != -1) {

            ((Button) findViewById(R.id.btn_close)).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnhome).setVisibility(View.GONE);
            findViewById(R.id.btncontinue).setVisibility(View.GONE);
            ((Button) findViewById(R.id.btn_close)).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_close).setClickable(true);
        sdkVersion = Build.VERSION.SDK_INT;
    }

    private void setButtonListeners() {
        findViewById(R.id.btnhome).setOnClickListener(this);
        findViewById(R.id.btncontinue).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);

    }

    /**
     * Fills the header totals from the last score row, then highlights the seat with the lowest
     * total and the winner badge, pads rows and attaches the adapter. The header part is skipped
     * entirely when scores is empty.
     */
    @SuppressLint("NewApi")
    private void populateScores() {
        // Added first so the end point shows even when there are no rows.
        addEndPointView(activity.getString(R.string._TextEndingPoint), "-" + endingPoint);
        if (scores.size() > 0) {
            // The header totals use sumPenalty of the last row, the newest round in the list.
            ScoreTable lastRow = scores.get(scores.size() - 1);

            // Seat 0 always shows the local player's stored name and picture. The other seats show
            // names and avatars from PlayingRummyGold.players.
            bindPlayerInfo((MyImageView) findViewById(R.id.ivProfileBottomUser),
                    (TextView) findViewById(R.id.tvNameBottomUser));

            // With a player count of -1, the bottom and total columns swap roles: tvtotalbottom
            // holds the "Total" label and tvtotal holds seat 0's total. The adapter swaps the same
            // columns per row.
            if (PlayingRummyGold.playerCount == -1) {
                ((TextView) findViewById(R.id.tvtotalbottom)).setText("Total");
                // A positive penalty sum is shown negated, and anything else shows as "0". For
                // example, a sum of 25 shows "-25".
                if (lastRow.sumPenalty(0) > 0)
                    ((TextView) findViewById(R.id.tvtotal)).setText("-" + lastRow.sumPenalty(0));
                else
                    ((TextView) findViewById(R.id.tvtotal)).setText("0");
            } else {
                if (lastRow.sumPenalty(0) > 0)
                    ((TextView) findViewById(R.id.tvtotalbottom)).setText("-" + lastRow.sumPenalty(0));
                else
                    ((TextView) findViewById(R.id.tvtotalbottom)).setText("0");
            }

            ((MyImageView) findViewById(R.id.ivProfileLeftUser)).loadImage(
                    encodeResourceImage(PlayingRummyGold.players.get(1).getAvatarResId()), activity);
            ((TextView) findViewById(R.id.tvNameLeftUser))
                    .setText(PlayingRummyGold.players.get(1).getName().toUpperCase());
            if (lastRow.sumPenalty(1) > 0)
                ((TextView) findViewById(R.id.tvtotalleft)).setText("-" + lastRow.sumPenalty(1));
            else {
                // For other seats a non-positive sum shows "-" when the player reports isReady()
                // and "0" otherwise.
                if (PlayingRummyGold.players.get(1).isReady()) {
                    ((TextView) findViewById(R.id.tvtotalleft)).setText("-");
                } else {
                    ((TextView) findViewById(R.id.tvtotalleft)).setText("0");
                }
            }

            // With three players, seat 2 fills the top column.
            if (PlayingRummyGold.playerCount == 3) {
                ((MyImageView) findViewById(R.id.ivProfileTopUser)).loadImage(
                        encodeResourceImage(PlayingRummyGold.players.get(2).getAvatarResId()), activity);
                ((TextView) findViewById(R.id.tvNameTopUser))
                        .setText(PlayingRummyGold.players.get(2).getName().toUpperCase());
                if (lastRow.sumPenalty(2) > 0)
                    ((TextView) findViewById(R.id.tvtotaltop)).setText("-" + lastRow.sumPenalty(2));
                else {
                    if (PlayingRummyGold.players.get(2).isReady()) {
                        ((TextView) findViewById(R.id.tvtotaltop)).setText("-");
                    } else {
                        ((TextView) findViewById(R.id.tvtotaltop)).setText("0");
                    }
                }
            }
            // With four players, seat 3 fills the top column and seat 2 moves to the right column.
            // highlightWinner and the adapter use the same mapping.
            if (PlayingRummyGold.playerCount == 4) {
                ((MyImageView) findViewById(R.id.ivProfileTopUser)).loadImage(
                        encodeResourceImage(PlayingRummyGold.players.get(3).getAvatarResId()), activity);
                ((TextView) findViewById(R.id.tvNameTopUser))
                        .setText(PlayingRummyGold.players.get(3).getName().toUpperCase());
                if (lastRow.sumPenalty(3) > 0)
                    ((TextView) findViewById(R.id.tvtotaltop)).setText("-" + lastRow.sumPenalty(3));
                else {
                    if (PlayingRummyGold.players.get(3).isReady()) {
                        ((TextView) findViewById(R.id.tvtotaltop)).setText("-");
                    } else {
                        ((TextView) findViewById(R.id.tvtotaltop)).setText("0");
                    }
                }
                ((MyImageView) findViewById(R.id.ivProfileRightUser)).loadImage(
                        encodeResourceImage(PlayingRummyGold.players.get(2).getAvatarResId()), activity);
                ((TextView) findViewById(R.id.tvNameRightUser))
                        .setText(PlayingRummyGold.players.get(2).getName().toUpperCase());
                if (lastRow.sumPenalty(2) > 0)
                    ((TextView) findViewById(R.id.tvtotalright)).setText("-" + lastRow.sumPenalty(2));
                else {
                    if (PlayingRummyGold.players.get(2).isReady()) {
                        ((TextView) findViewById(R.id.tvtotalright)).setText("-");
                    } else {
                        ((TextView) findViewById(R.id.tvtotalright)).setText("0");
                    }
                }
            }

            ArrayList<Integer> leastScores = new ArrayList<>();

            // Collects one total per entry in PlayingRummyGold.players, so the list index equals
            // the seat index used in the switch below.
            for (int i = 0; i < PlayingRummyGold.players.size(); i++) {
                leastScores.add(lastRow.sumPenalty(i));
            }


            // The player with the lowest total gets the green highlight
            ArrayList<Integer> sortLeastScoresBody = new ArrayList<>();
            sortLeastScoresBody.addAll(leastScores);
            Collections.sort(sortLeastScoresBody);
            // indexOf returns the first match, so a tie goes to the lowest seat. For totals [12,
            // 5, 5], the sorted first value is 5 and indexOf gives seat 1, the left column.
            int leastScoreIndex = leastScores.indexOf(sortLeastScoresBody.get(0));

            // Each case colors the same header view that populateScores filled for that seat,
            // including the swapped column when the count is -1 and the right column for seat 2
            // with four players.
            switch (leastScoreIndex) {
                case 0:
                    if (PlayingRummyGold.playerCount == -1)
                        ((TextView) findViewById(R.id.tvtotal)).setTextColor(activity.getResources().getColor(R.color.green));
                    else
                        ((TextView) findViewById(R.id.tvtotalbottom)).setTextColor(activity.getResources().getColor(R.color.green));
                    break;
                case 1:
                    ((TextView) findViewById(R.id.tvtotalleft)).setTextColor(activity.getResources().getColor(R.color.green));
                    break;
                case 2:
                    ((TextView) findViewById(PlayingRummyGold.playerCount == 4 ? R.id.tvtotalright : R.id.tvtotaltop)).setTextColor(activity.getResources().getColor(R.color.green));
                    break;
                case 3:
                    ((TextView) findViewById(R.id.tvtotaltop)).setTextColor(activity.getResources().getColor(R.color.green));
                    break;

            }
        }
        // Runs for every row count, because winnerPosition comes from the constructor rather than
        // from the rows.
        highlightWinner();


        // From here on, playerCount is the number of real rows, and the adapter uses it to tell
        // real rows from padding.
        playerCount = scores.size();
        for (int i = 0; i < playerCount; i++) {
            rows.add(scores.get(i));
        }

        // Pad the table with empty rows up to four
        for (int i = 0; i < 4 - playerCount; i++)
            rows.add(new ScoreTable());


        // Created after rows is complete, because getItemCount reads rows.size().
        ScoreAdapter scoreAdapter = new ScoreAdapter(activity);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        scoreList.setLayoutManager(linearLayoutManager);
        scoreList.setAdapter(scoreAdapter);


    }

    /**
     * The seat-to-badge mapping follows the column layout: seat 2 uses ivWinner4 (top) with three
     * players and ivWinner3 (right) with four, and seat 3 uses ivWinner4 (top).
     */
    private void highlightWinner() {
        // Picks the badge for the winning seat and makes it visible. The else branch can only hide
        // a badge that this instance picked earlier, since winnerView is assigned nowhere else.
        if (winnerPosition != -1) {
            if (winnerPosition == 0)
                winnerView = (ImageView) findViewById(R.id.ivWinner1);
            else if (winnerPosition == 1)
                winnerView = (ImageView) findViewById(R.id.ivWinner2);
            else if (winnerPosition == 2)
                winnerView = (ImageView) findViewById(PlayingRummyGold.playerCount == 4 ? R.id.ivWinner3 : R.id.ivWinner4);
            else if (winnerPosition == 3)
                winnerView = (ImageView) findViewById(R.id.ivWinner4);

            winnerView.setVisibility(View.VISIBLE);
            // Configures an alpha animator for the badge that goes from 0.1 to 1.0 and reverses
            // endlessly, with 300 ms per pass.
            ObjectAnimator blinkAnimation = ObjectAnimator.ofFloat(winnerView, View.ALPHA, 0.1f, 1.0f);
            blinkAnimation.setRepeatMode(ObjectAnimator.REVERSE);
            blinkAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            blinkAnimation.setDuration(300);
        } else if (winnerView != null) {
            winnerView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the reward collection dialog for an amount based on level. A normal claim grants the
     * amount once and a double claim grants it twice. Each path clears both pending flags, so the
     * delayed check in the constructor will not open the dialog again for this reward.
     */
    private void showRewardAd() {

        // The level is cast to int before multiplying, and the product is widened to long. With
        // level 3 and a tickMillis of 1000, the amount is 3000.
        long pointCoins = (long) ((int) GamePreferences.getLevel() * GameUtils.tickMillis);

        new CollectionDialog(activity, pointCoins, true, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                // The new balance is the stored chip count plus the reward, set on the seat 0
                // player.
                PlayingRummyGold.players.get(0).setCoins(GamePreferences.getChips() + pointCoins);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // Goes through runOnUiThread, so the sound and the balance update run on the main
                // thread whatever thread calls this callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                        PlayingRummyGold.players.get(0).setCoins(GamePreferences.getChips() + pointCoins * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });

    }

    /**
     * Turns a drawable resource into the same kind of Base64 string that MyImageView.loadImage
     * receives for the profile picture. It decodes the resource, compresses it as JPEG at quality
     * 100, and encodes the bytes with Base64.DEFAULT, which inserts line breaks.
     */
    String encodeResourceImage(int resImgId) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
                resImgId);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] byte_arr = bos.toByteArray();
        String encodedImage = Base64.encodeToString(byte_arr, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Returns this so the call can be chained on the new dialog. A null callback still plays the
     * click sound but does nothing else.
     */
    public ScoreBoardDialog setCoinClickAction(GameEventCallbacks callback) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks that come within one second of the last accepted click on any of
                // this dialog's buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        return this;
    }

    /**
     * The size argument is a design value that goes through BaseGameActivity.scale and is then
     * applied as raw pixels. Titles use the poetsenone font; applyTextStyle below is the same but
     * uses the bold font.
     */
    public void applyTitleStyle(TextView textView, int pixelSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(pixelSize));
        textView.setTypeface(GamePreferences.getInstance().poetsenoneFont);
        textView.setAllCaps(true);
    }

    public void applyTextStyle(TextView textView, int pixelSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(pixelSize));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
        textView.setAllCaps(true);
    }

    /**
     * Fills a seat with the stored local player's name and picture rather than with an entry from
     * PlayingRummyGold.players.
     */
    public void bindPlayerInfo(MyImageView avatarView, TextView nameView) {
        nameView.setText(GamePreferences.getPlayerName());
        avatarView.loadImage(GamePreferences.getProfilePicture(), activity);
    }

    @Override
    public void onClick(View view) {
        // The same one-second debounce as the coin button, using the shared lastClickTime.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view == findViewById(R.id.btnhome)) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
            // A failure to send is only printed, and the dialog is still dismissed below.
            try {
                Message msg = new Message();
                msg.what = 3;
                PlayingRummyGold.gameEvents.sendOrQueue(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!activity.isFinishing() && isShowing())
                dismiss();
        } else if (view == findViewById(R.id.btncontinue)) {
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);


            // Continue sends code 14 when the stored chips are below the current bet and code 5
            // otherwise. For example, with 400 chips and a bet of 500 it sends 14.
            if (GamePreferences.getChips() < PlayingRummyGold.betValue) {
                try {
                    Message msg = new Message();
                    msg.what = 14;
                    PlayingRummyGold.gameEvents.sendOrQueue(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Message msg = new Message();
                    msg.what = 5;
                    PlayingRummyGold.gameEvents.sendOrQueue(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!activity.isFinishing() && isShowing())
                dismiss();
        } else if (view == findViewById(R.id.btn_close)) {
            // Made unclickable at once so the close action runs only once. setupViews makes it
            // clickable again when the dialog is built.
            findViewById(R.id.btn_close).setClickable(false);
            SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

            // A final result closes without telling the game. Otherwise code 4 is sent before
            // dismissing.
            if (!isFinal) {
                try {
                    Message msg = new Message();
                    msg.what = 4;
                    PlayingRummyGold.gameEvents.sendOrQueue(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Dismisses only while the activity is alive and the dialog is showing, the same guard
            // used after home and continue.
            if (!activity.isFinishing() && isShowing()) dismiss();
        }
    }


    /**
     * An inner class, so it reads the dialog's scores, rows, playerCount and endingPoint directly.
     * Real rows are bound from scores, and padding rows get only styling and column visibility.
     */
    public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.ScoreViewHolder> {
        Activity activity;

        public ScoreAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row, real or padding, is inflated from the same four-column row layout.
            return new ScoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scoreboard4, parent, false));
        }

        @Override
        public void onBindViewHolder(ScoreAdapter.ScoreViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            // Row height, padding and text styles are applied again on every bind, with the same
            // scaled values as the header.
            FrameLayout.LayoutParams pointParams =
                    (FrameLayout.LayoutParams) holder.pointFrame.getLayoutParams();
            pointParams.height = BaseGameActivity.scale(44);
            holder.pointFrame.setPadding(0, BaseGameActivity.scale(4), 0, BaseGameActivity.scale(4));

            applyTextStyle(holder.totalText, 17);
            applyTextStyle(holder.bottomText, 17);
            applyTextStyle(holder.leftText, 17);
            applyTextStyle(holder.topText, 17);
            applyTextStyle(holder.rightText, 17);

            // topAltText and rightAltText are the same views as topText and rightText. The
            // count-based visibility set here therefore also controls the score columns for three
            // and four seats.
            holder.topAltText.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.GONE);
            holder.rightAltText.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);

            if (PlayingRummyGold.playerCount >= 3) {
                holder.topAltText.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.VISIBLE);
            }
            if (PlayingRummyGold.playerCount == 4) {
                holder.rightAltText.setVisibility(View.VISIBLE);
                holder.rightAltText.setBackgroundResource(R.drawable.bg_red_sc);
                holder.topAltText.setBackgroundResource(R.drawable.bg_blue_sc);
                holder.divider1.setVisibility(View.VISIBLE);
            }

            // Only real rows get text. Positions at or past playerCount are padding rows added in
            // populateScores.
            if (position < playerCount) {

                if (PlayingRummyGold.playerCount != 4) {
                    holder.rightText.setVisibility(View.GONE);
                }

                // Mirrors the header swap: with a count of -1, the round number "#n" goes in
                // bottomText and seat 0's score in totalText.
                if (PlayingRummyGold.playerCount == -1) {
                    holder.bottomText
                            .setText("#" + (position + 1));
                    if (scores.get(position).getScore(0) > 0)
                        holder.totalText.setText("-" + scores.get(position).getScore(0));
                    else
                        holder.totalText.setText(scores.get(position).getScore(0) + getWinnerMarker(position, 0));

                } else {
                    holder.totalText
                            .setText("#" + (position + 1));
                    // A positive score is shown negated. Zero or less is shown as is, followed by
                    // the marker from getWinnerMarker.
                    if (scores.get(position).getScore(0) > 0)
                        holder.bottomText.setText("-" + scores.get(position).getScore(0));
                    else
                        holder.bottomText.setText(scores.get(position).getScore(0) + getWinnerMarker(position, 0));

                }


                if (scores.get(position).getScore(1) > 0) {
                    holder.leftText.setText("-" + scores.get(position).getScore(1));
                } else {
                    // For a non-positive score, "-" replaces the number only when all three
                    // conditions hold: the seat's cumulative penalty has reached endingPoint, the
                    // row's getRound() is not this seat's index, and the game type is thirtySixId.
                    // For example, with endingPoint 101, a penalty of 105, a round of 2 and a
                    // score of 0, seat 1 shows "-".
                    if (scores.get(position).sumPenalty(1) >= endingPoint && !(scores.get(position).getRound() == 1)
                            && PlayingRummyGold.gameType == IdRanges.thirtySixId)
                        holder.leftText.setText("-");
                    else
                        holder.leftText.setText(scores.get(position).getScore(1) + getWinnerMarker(position, 1));
                }


                // With three players, seat 2 goes to the top column, matching the header.
                if (PlayingRummyGold.playerCount == 3) {

                    if (scores.get(position).getScore(2) > 0) {
                        holder.topText.setText("-" + scores.get(position).getScore(2));
                    } else {
                        if (scores.get(position).sumPenalty(2) >= endingPoint && !(scores.get(position).getRound() == 2)
                                && PlayingRummyGold.gameType == IdRanges.thirtySixId)
                            holder.topText.setText("-");
                        else
                            holder.topText.setText(scores.get(position).getScore(2) + getWinnerMarker(position, 2));
                    }

                }

                // With four players, seat 3 goes to the top column and seat 2 to the right column,
                // matching the header mapping.
                if (PlayingRummyGold.playerCount == 4) {

                    if (scores.get(position).getScore(3) > 0) {
                        holder.topText.setText("-" + scores.get(position).getScore(3));
                    } else {
                        if (scores.get(position).sumPenalty(3) >= endingPoint && !(scores.get(position).getRound() == 3)
                                && PlayingRummyGold.gameType == IdRanges.thirtySixId)
                            holder.topText.setText("-");
                        else
                            holder.topText.setText(scores.get(position).getScore(3) + getWinnerMarker(position, 3));
                    }

                    if (scores.get(position).getScore(2) > 0) {
                        holder.rightText.setText("-" + scores.get(position).getScore(2));
                    } else {
                        if (scores.get(position).sumPenalty(2) >= endingPoint && !(scores.get(position).getRound() == 2)
                                && PlayingRummyGold.gameType == IdRanges.thirtySixId)
                            holder.rightText.setText("-");
                        else
                            holder.rightText.setText(scores.get(position).getScore(2) + getWinnerMarker(position, 2));
                    }

                }

            }

        }


        /**
         * Returns " ( R )" when the row is marked doubled and its getRound() equals the column's
         * seat index, and an empty string otherwise. It reads rows, which holds the same objects
         * as scores for every real position.
         */
        String getWinnerMarker(int row, int col) {

            String marker = "";
            if (rows.get(row).isDoubled() && col == rows.get(row).getRound()) {

                marker = " ( R )";

            }
            return marker;
        }


        /**
         * Looks up the row's views once per holder. Both the alt fields and the score fields point
         * at tvtotaltop and tvtotalright.
         */
        public class ScoreViewHolder extends RecyclerView.ViewHolder {
            TextView totalText, bottomText, leftText, topText, rightText;
            TextView topAltText,rightAltText;
            View divider1, divider2;
            LinearLayout pointFrame;


            public ScoreViewHolder(View view) {
                super(view);

                totalText = (TextView) view.findViewById(R.id.tvtotal);
                bottomText = (TextView) view.findViewById(R.id.tvtotalbottom);
                leftText = (TextView) view.findViewById(R.id.tvtotalleft);
                topText = (TextView) view.findViewById(R.id.tvtotaltop);
                rightText = (TextView) view.findViewById(R.id.tvtotalright);
                topAltText = (TextView) view.findViewById(R.id.tvtotaltop);
                rightAltText = (TextView) view.findViewById(R.id.tvtotalright);
                pointFrame = (LinearLayout) view.findViewById(R.id.frmPoint);
                divider1 = view.findViewById(R.id.view1);
                divider2 = view.findViewById(R.id.view2);
            }
        }

        @Override
        public int getItemCount() {
            // Always at least four, because populateScores pads rows, and it grows with more real
            // rows.
            return rows.size();
        }
    }

    /**
     * Builds a new EndPointView and adds it to the end point frame. init runs before the texts are
     * set.
     */
    public void addEndPointView(String title, String endingPoint) {
        EndPointView endPointView = new EndPointView(activity);
        endPointView.init();
        endPointView.setEndPointTexts(title, endingPoint);

        ((FrameLayout) findViewById(R.id.frmEndPoint)).addView(endPointView);
    }


}
