package com.dorlario.cardsclub;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.game.UserData;
import app.game.table.TableData;
import app.util.ActivityHandler;

import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * Activity for a Spades table. setupLayout sizes every view in pixels from scale() and
 * cardWidth/cardHeight, and wires the bid buttons, the OK button and the scorecard tap.
 */
public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {

    // ─── STATIC INSTANCE ───
    public static PlayingSpades instance = null;
    /**
     * These are static, so they outlive this activity instance and are shared with any code
     * reading them. cardWidth and cardHeight must be set before setupLayout runs, or the cards get
     * zero size.
     */
    public static int cardWidth, cardHeight;
    /**
     * Seat index maps to player. Seat 0 is the local player, as used by the OK handler.
     */
    public static SparseArray<UserData> players = new SparseArray<UserData>();

    /**
     * This may be null. Callers check it before posting, and when it is null the queued bid step
     * is skipped.
     */
    public static ActivityHandler delayHandler;

    // ─── TRICK WIN ANIMATORS ───
    PulseFadeAnimator leftTrickHolder;
    PulseFadeAnimator rightTrickHolder;
    PulseFadeAnimator leftSeatLabel;
    PulseFadeAnimator rightSeatLabel;
    private ImageView flashView;
    TableData tableData;
    // ─── BID UI ───
    FrameLayout cardShowLayout;
    int bidIndex, dealerSeat;
    private int bidValue;
    private boolean bidLocked = false;
    private TextViewOutline[] bidButtons;
    private int cardSpacing;
    private View.OnClickListener bidClickListener;
    private long lastClickTime;

    private void setupLayout() {
        // These animator fields are named left/right/seat, but their views are bottom, left, top
        // and right. Go by the view ids when changing which seat flashes.
        leftTrickHolder = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        rightTrickHolder = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        leftSeatLabel = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));
        rightSeatLabel = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));

        // ── Cards ──

        FrameLayout.LayoutParams lp; // reused for all FrameLayout.LayoutParams casts

        // Each cast assumes the view's parent is a FrameLayout. If the parent type changes in XML,
        // this throws ClassCastException. The params object is changed in place and takes effect
        // on the next layout pass.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        // cardSpacing is an integer divisor for every card offset, so it must be non-zero before
        // setupLayout runs or this throws ArithmeticException. Multiplying before dividing keeps
        // precision: cardHeight 140 and cardSpacing 100 give 140 * 30 / 100 = 42 px, where 30 /
        // 100 alone would truncate to 0.
        lp.bottomMargin = cardHeight * 30 / cardSpacing;
        lp.rightMargin = cardHeight * 25 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 30 / cardSpacing;
        lp.leftMargin = cardHeight * 25 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.leftMargin = cardHeight * 20 / cardSpacing;


        // ── Menu / History ──
        int so47 = scale(47);
        LinearLayout.LayoutParams llp;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();

        // Sizes derive from one scaled base, so proportions hold at any density. For example,
        // scale(47) = 94 gives width 94 * 45 / 47 = 90 and margins 94 * 5 / 47 = 10, both
        // truncated toward zero.
        llp.width = so47 * 45 / 47;
        llp.height = so47;
        // Chained assignment gives right, left and top margins the same value. Bottom keeps its
        // XML value.
        llp.rightMargin = llp.leftMargin = llp.topMargin = so47 * 5 / 47;

        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();

        llp.width = so47 * 45 / 47;
        llp.height = so47;
        llp.rightMargin = llp.topMargin = so47 * 5 / 47;


        // ── Scorecard ──
        int so50 = scale(50);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        llp.height = so50;
        // Scorecard width is 140/50 of its height. A height of 100 px gives a width of 280.
        llp.width = so50 * 140 / 50;
        llp.topMargin = so50 * 5 / 50;


        int so2 = scale(2);
        findViewById(R.id.linPoint).setPadding(so2, so2, so2, so2);

        int so1 = scale(1);
        findViewById(R.id.linInnerBetValue).setPadding(so1, so1, so1, so1);

        ((TextView) findViewById(R.id.txtBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.txtEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        applyTextStyle((TextView) findViewById(R.id.txtScoreCard), 13);

        int[] pointIds = {
                R.id.tvBottomPoints, R.id.tvLeftPoints, R.id.tvTopPoints, R.id.tvRightPoints,
                R.id.tvBottomBags, R.id.tvLeftBags, R.id.tvTopBags, R.id.tvRightBags};
        // Points and bags views for all four seats share one size, in bottom, left, top, right
        // order.
        for (int pid : pointIds) applyTextStyle((TextView) findViewById(pid), 12);

        ImageView[] bagIvs = {
                (ImageView) findViewById(R.id.imgBagBottom),
                (ImageView) findViewById(R.id.imgBagTop),
                (ImageView) findViewById(R.id.imgBagRight),
                (ImageView) findViewById(R.id.imgBagLeft)};
        int so10 = scale(10);
        for (ImageView iv : bagIvs) {
            llp = (LinearLayout.LayoutParams) iv.getLayoutParams();
            llp.height = so10;
            // Bag icons are 9/10 as wide as they are tall. A height of 20 gives a width of 18 and
            // a right margin of 4.
            llp.width = so10 * 9 / 10;
            llp.rightMargin = so10 * 2 / 10;
        }

        int so47b = scale(47);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        llp.rightMargin = llp.leftMargin = so47b * 5 / 47;
        llp.topMargin = so47b * 3 / 47;
        llp.height = so47b;
        llp.width = so47b;


        int so40 = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomContainer).getLayoutParams();

        lp.bottomMargin = so40 * 110 / 40;
        lp.leftMargin = so40 * 30 / 40;


        int so32 = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
        lp.height = so32;
        lp.width = so32;

        int so40b = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
        lp.height = so40b;
        lp.width = so40b;

        int so40c = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_1).getLayoutParams();
        lp.height = so40c;
        lp.width = so40c;

        int so35 = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linBottomInfo).getLayoutParams();
        lp.width = so35 * 79 / 35;
        lp.leftMargin = so35 * 14 / 35;


        // lp still refers to linBottomInfo's params from the lines above, so this sets that view's
        // height.
        lp.height = so35;

        findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, scale(2));

        int so35b = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_1).getLayoutParams();
        lp.width = so35b * 79 / 35;


        lp.leftMargin = so35b * 14 / 35;


        lp.height = so35b;
        int so14 = scale(14);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmBottomUser).getLayoutParams();
        llp.height = so14;
        llp.rightMargin = so14 * 6 / 14;
        llp.leftMargin = so14;
        llp.topMargin = so14 * 3 / 14;

        int so10b = scale(10);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
        llp.height = so10b;
        llp.width = so10b;
        llp.leftMargin = so10b * 18 / 10;
        llp.rightMargin = so10b * 1 / 10;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
        llp.rightMargin = scale(6);

        ((TextView) findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmBottomUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserBottomCoinsValue), 11);


        int so35c = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidBottomUser).getLayoutParams();
        lp.height = so35c;
        lp.width = so35c * 37 / 35;
        // A negative margin pulls the bid badge past the info box edge so they overlap. With so35c
        // = 70, the margin is 70 * -41 / 35 = -82.
        lp.rightMargin = so35c * -41 / 35;


        ((TextView) findViewById(R.id.bidBottomUser)).setPadding(scale(5), 0, scale(3), 0);
        ((TextView) findViewById(R.id.bidBottomUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidBottomUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35d = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_1).getLayoutParams();
        lp.height = so35d;
        lp.width = so35d * 37 / 35;
        // The disabled overlay copies the bid badge's size and offset so it covers the badge
        // exactly. Keep both in step.
        lp.rightMargin = so35d * -41 / 35;


        int so40d = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmTopContainer).getLayoutParams();

        lp.leftMargin = lp.topMargin = so40d * 5 / 40;


        int so32b = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
        lp.height = so32b;
        lp.width = so32b;

        int so40e = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
        lp.height = so40e;
        lp.width = so40e;

        int so40f = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_3).getLayoutParams();
        lp.height = so40f;
        lp.width = so40f;

        int so35e = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linTopInfo).getLayoutParams();
        lp.width = so35e * 79 / 35;
        lp.leftMargin = so35e * 14 / 35;


        lp.height = so35e;


        findViewById(R.id.linTopInfo).setPadding(0, 0, 0, scale(2));

        int so35f = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_3).getLayoutParams();
        lp.width = so35f * 79 / 35;


        lp.leftMargin = so35f * 14 / 35;


        lp.height = so35f;

        int so14b = scale(14);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmTopUser).getLayoutParams();
        llp.height = so14b;
        llp.rightMargin = so14b * 6 / 14;
        llp.leftMargin = so14b;
        llp.topMargin = so14b * 3 / 14;


        int so10c = scale(10);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
        llp.height = so10c;
        llp.width = so10c;
        llp.leftMargin = so10c * 18 / 10;
        llp.rightMargin = so10c * 1 / 10;
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
        llp.rightMargin = scale(6);

        ((TextView) findViewById(R.id.tvnmTopUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmTopUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserTopCoinsValue), 11);


        int so35g = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidTopUser).getLayoutParams();
        lp.height = so35g;
        lp.width = so35g * 37 / 35;
        lp.rightMargin = so35g * -41 / 35;


        ((TextView) findViewById(R.id.bidTopUser)).setPadding(scale(5), 0, scale(3), 0);
        ((TextView) findViewById(R.id.bidTopUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidTopUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35h = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_3).getLayoutParams();
        lp.height = so35h;
        lp.width = so35h * 37 / 35;
        lp.rightMargin = so35h * -41 / 35;


        int so40g = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmRightContainer).getLayoutParams();


        lp.bottomMargin = so40g * 15 / 40;


        int so32c = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
        lp.height = so32c;
        lp.width = so32c;

        int so40h = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
        lp.height = so40h;
        lp.width = so40h;

        int so40i = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_4).getLayoutParams();
        lp.height = so40i;
        lp.width = so40i;

        int so35i = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linRightInfo).getLayoutParams();
        lp.width = so35i * 79 / 35;
        lp.rightMargin = so35i * 14 / 35;


        lp.height = so35i;

        findViewById(R.id.linRightInfo).setPadding(0, 0, 0, scale(2));

        int so35j = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_4).getLayoutParams();
        lp.width = so35j * 79 / 35;


        lp.rightMargin = so35j * 14 / 35;


        lp.height = so35j;

        int so14c = scale(14);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmRightUser).getLayoutParams();
        llp.height = so14c;
        // The right seat's name padding is mirrored: the full so14c goes on the right and 6/14 on
        // the left.
        llp.rightMargin = so14c;
        llp.leftMargin = so14c * 6 / 14;
        llp.topMargin = so14c * 3 / 14;


        int so10d = scale(10);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
        llp.height = so10d;
        llp.width = so10d;
        llp.leftMargin = so10d * 6 / 10;
        llp.rightMargin = so10d * 1 / 10;


        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
        // The right seat's coin value takes a larger right margin (18) than the other seats (6).
        llp.rightMargin = scale(18);

        ((TextView) findViewById(R.id.tvnmRightUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmRightUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserRightCoinsValue), 11);


        int so35k = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidRightUser).getLayoutParams();
        lp.height = so35k;
        lp.width = so35k * 37 / 35;
        // The right seat mirrors the others. Its badge uses a negative left margin of -42/35, not
        // -41/35 on the right, and its padding is swapped.
        lp.leftMargin = so35k * -42 / 35;


        ((TextView) findViewById(R.id.bidRightUser)).setPadding(scale(3), 0, scale(5), 0);
        ((TextView) findViewById(R.id.bidRightUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidRightUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35l = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_4).getLayoutParams();
        lp.height = so35l;
        lp.width = so35l * 37 / 35;
        lp.leftMargin = so35l * -42 / 35;


        int so40j = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftContainer).getLayoutParams();


        lp.bottomMargin = so40j * 15 / 40;


        int so32d = scale(32);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
        lp.height = so32d;
        lp.width = so32d;

        int so40k = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
        lp.height = so40k;
        lp.width = so40k;

        int so40l = scale(40);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_2).getLayoutParams();
        lp.height = so40l;
        lp.width = so40l;

        int so35m = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.linLeftInfo).getLayoutParams();
        lp.width = so35m * 79 / 35;
        lp.leftMargin = so35m * 14 / 35;


        lp.height = so35m;


        findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, scale(2));

        int so35n = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_2).getLayoutParams();
        lp.width = so35n * 79 / 35;


        lp.leftMargin = so35n * 14 / 35;


        lp.height = so35n;


        int so14d = scale(14);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmLeftUser).getLayoutParams();
        llp.height = so14d;
        llp.rightMargin = so14d * 6 / 14;
        llp.leftMargin = so14d;
        llp.topMargin = so14d * 3 / 14;


        int so10e = scale(10);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
        llp.height = so10e;
        llp.width = so10e;
        llp.leftMargin = so10e * 18 / 10;
        llp.rightMargin = so10e * 1 / 10;

        llp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
        llp.rightMargin = scale(6);

        ((TextView) findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
        applyTextStyle((TextView) findViewById(R.id.tvnmLeftUser), 11);
        applyTextStyle((TextView) findViewById(R.id.tvUserLeftCoinsValue), 11);


        int so35o = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.bidLeftUser).getLayoutParams();
        lp.height = so35o;
        lp.width = so35o * 37 / 35;
        lp.rightMargin = so35o * -41 / 35;


        ((TextView) findViewById(R.id.bidLeftUser)).setPadding(scale(5), 0, scale(3), 0);
        ((TextView) findViewById(R.id.bidLeftUser)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.bidLeftUser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));


        int so35p = scale(35);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_2).getLayoutParams();
        lp.height = so35p;
        lp.width = so35p * 37 / 35;
        lp.rightMargin = so35p * -41 / 35;


        // ── Thrown cards ──
        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 29 / cardSpacing;
        // Thrown-card offsets are fractions of cardHeight over cardSpacing. Left and right use -80
        // and +80, so the two cards sit symmetrically about center.
        lp.leftMargin = cardHeight * -80 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 70 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.bottomMargin = cardHeight * 29 / cardSpacing;
        lp.leftMargin = cardHeight * 80 / cardSpacing;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        lp.width = cardWidth;
        lp.height = cardHeight;
        lp.topMargin = cardHeight * 28 / cardSpacing;

        // Spade center views
        int so200 = scale(200);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.ivSpadeCenter).getLayoutParams();
        // The spade art keeps a 356:200 aspect ratio. A height of 200 px gives a width of 356.
        lp.width = so200 * 356 / 200;
        lp.height = so200;
        lp.bottomMargin = so200 * 30 / 200;

        // ── Variation ──

        int so63 = scale(63);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.variationType).getLayoutParams();
        lp.height = so63;
        lp.width = so63 * 90 / 63;
        lp.topMargin = so63 * 60 / 63;
        lp.leftMargin = so63 * 70 / 63;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.txtVariation).getLayoutParams();
        lp.leftMargin = lp.bottomMargin = scale(3);
        applyTextStyle((TextView) findViewById(R.id.txtVariation), 18);

        // ── Chat ──
        int so42 = scale(42);

        // The left and right chat bubbles share size and vertical offset and differ only in side
        // margin. Padding sits on the side where the text starts.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextLeft).getLayoutParams();
        lp.height = so42;
        lp.width = so42 * 80 / 42;
        lp.bottomMargin = so42 * 35 / 42;
        lp.leftMargin = so42 * 127 / 42;

        findViewById(R.id.tvUserChatTextLeft).setPadding(scale(15), 0, 0, 0);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextRight).getLayoutParams();
        lp.height = so42;
        lp.width = so42 * 80 / 42;
        lp.bottomMargin = so42 * 35 / 42;
        lp.rightMargin = so42 * 127 / 42;

        findViewById(R.id.tvUserChatTextRight).setPadding(0, 0, scale(22), 0);

        int so42b = scale(42);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextBottom).getLayoutParams();
        lp.height = so42b;
        lp.width = so42b * 80 / 42;
        lp.bottomMargin = so42b * 108 / 42;
        lp.leftMargin = so42b * 155 / 42;

        findViewById(R.id.tvUserChatTextBottom).setPadding(scale(15), 0, 0, 0);

        int so54 = scale(54);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserChatTextTop).getLayoutParams();
        lp.height = so54;
        lp.width = so54 * 70 / 54;
        lp.topMargin = so54 * 55 / 54;
        lp.leftMargin = so54 * 30 / 54;

        findViewById(R.id.tvUserChatTextTop).setPadding(0, scale(10), 0, 0);

        int[] chatIds = {
                R.id.tvUserChatTextLeft, R.id.tvUserChatTextRight,
                R.id.tvUserChatTextBottom, R.id.tvUserChatTextTop};
        // All four chat bubbles get the same text style after their individual sizing.
        for (int cid : chatIds) applyTextStyle((TextView) findViewById(cid), 15);

        // ── Bid layout ──
        cardShowLayout = (FrameLayout) findViewById(R.id.frmSelectBid);


        int so237 = scale(237);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmBidContainer).getLayoutParams();
        lp.height = so237;
        lp.width = so237 * 425 / 237;
        lp.bottomMargin = so237 * 40 / 237;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvTitleBid).getLayoutParams();
        lp.height = scale(30);
        ((TextView) findViewById(R.id.tvTitleBid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((TextView) findViewById(R.id.tvTitleBid)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.llBid).getLayoutParams();
        lp.topMargin = scale(10);

        FrameLayout[] bidFrms = {
                findViewById(R.id.frm_bid_counter_bottom), findViewById(R.id.frm_bid_counter_top),
                findViewById(R.id.frm_bid_counter_left), findViewById(R.id.frm_bid_counter_right)};
        // scale(33) is recomputed on every pass but does not depend on i. Only the last frame
        // (index 3) gets no right margin, so the row ends flush.
        for (int i = 0; i < 4; i++) {
            int so33 = scale(33);
            llp = (LinearLayout.LayoutParams) bidFrms[i].getLayoutParams();
            llp.height = so33;
            llp.width = so33 * 95 / 33;
            if (i != 3) llp.rightMargin = so33 * 3 / 33;
            bidFrms[i].setPadding(0, 0, 0, scale(5));
        }

        // These four labels each get the same left margin and text size. The array order below
        // differs (right before left), but it only matters for per-index logic, and that loop has
        // none.
        TextView tvbc1 = findViewById(R.id.tvbid_counter_bottom);
        lp = (FrameLayout.LayoutParams) tvbc1.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc1, 13);
        TextView tvbc2 = findViewById(R.id.tvbid_counter_top);
        lp = (FrameLayout.LayoutParams) tvbc2.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc2, 13);
        TextView tvbc3 = findViewById(R.id.tvbid_counter_right);
        lp = (FrameLayout.LayoutParams) tvbc3.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc3, 13);
        TextView tvbc4 = findViewById(R.id.tvbid_counter_left);
        lp = (FrameLayout.LayoutParams) tvbc4.getLayoutParams();
        lp.leftMargin = scale(11);
        applyTextStyle(tvbc4, 13);

        // All four counters share one size. With so19 = 38, the width is 90 and the left margin is
        // 28.
        TextView[] bidCounters = {
                findViewById(R.id.bid_counter_bottom), findViewById(R.id.bid_counter_top),
                findViewById(R.id.bid_counter_right), findViewById(R.id.bid_counter_left)};
        int so19 = scale(19);
        for (TextView btv : bidCounters) {
            lp = (FrameLayout.LayoutParams) btv.getLayoutParams();
            lp.height = so19;
            lp.width = so19 * 45 / 19;
            lp.leftMargin = so19 * 14 / 19;
            applyTextStyle(btv, 12);
        }

        int so100 = scale(100);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.linBid).getLayoutParams();
        llp.height = so100;
        llp.width = so100 * 375 / 100;
        // Top and bottom margins are equal, each 5/100 of the bid row height.
        llp.topMargin = llp.bottomMargin = so100 * 5 / 100;

        int so39 = scale(39);

        llp = (LinearLayout.LayoutParams) findViewById(R.id.btn_Ok).getLayoutParams();
        llp.height = so39;
        llp.width = so39 * 110 / 39;
        applyTextStyle(((TextView) findViewById(R.id.btn_Ok)), 18);
        ((TextViewOutline) findViewById(R.id.btn_Ok)).setPadding(0, 0, 0, scale(5));

        // The OK button's enabled state is fixed from bidLocked only when the layout is built.
        // Later changes to bidLocked need their own update of btn_Ok.
        if (bidLocked) {
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(true);
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
        } else {
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setEnabled(false);
            ((TextViewOutline) findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.btn_green_disable);
        }

        // There are fourteen bid buttons for bids 0 through 13, with bidButtons[j] standing for
        // bid j.
        bidButtons = new TextViewOutline[]{
                findViewById(R.id.btnBid0), findViewById(R.id.btnBid1), findViewById(R.id.btnBid2),
                findViewById(R.id.btnBid3), findViewById(R.id.btnBid4), findViewById(R.id.btnBid5),
                findViewById(R.id.btnBid6), findViewById(R.id.btnBid7), findViewById(R.id.btnBid8),
                findViewById(R.id.btnBid9), findViewById(R.id.btnBid10), findViewById(R.id.btnBid11),
                findViewById(R.id.btnBid12), findViewById(R.id.btnBid13)};
        int so48 = scale(48);
        for (int j = 0; j < bidButtons.length; j++) {
            TextViewOutline btn = bidButtons[j];
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            btnLp.height = so48;
            btnLp.width = so48;
            // Indexes 6 and 13 are the last button of each group of seven and get no right margin,
            // so each group ends flush.
            if (j != 6 && j != 13) btnLp.rightMargin = so48 * 6 / 48;
            // Each bid button gets whatever bidClickListener holds at this moment. A listener
            // assigned after setupLayout never reaches the buttons, and a null value leaves them
            // with no click handler.
            btn.setOnClickListener(bidClickListener);
            applyOutlineTextStyle(btn, 17);
        }

        findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This debounce ignores a second tap within 800 ms. elapsedRealtime is monotonic,
                // so wall-clock changes cannot break it. lastClickTime is shared with the
                // scorecard handler, so a tap on either one also blocks the other.
                if (SystemClock.elapsedRealtime() - lastClickTime < 800L) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingSpades.this).play(SoundManager.buttonClickSound);
                // Bid buttons are made unclickable before the panel hides, so the confirmed bid
                // cannot change while the hide animation plays.
                for (TextViewOutline btn : bidButtons) btn.setClickable(false);
                hideOverlay();
                cardShowLayout.setVisibility(View.GONE);
                cardShowLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.out_updownanim));
                loadNativeAd();

                // Seat 0 is the local player. SparseArray.get returns null for a missing key, so
                // seat 0 must already be in players or these lines throw NullPointerException.
                showChatBubble(players.get(0).getStatusText(), 0, 0);
                // A score of 0 here means the player bid nil. Only that case marks the player
                // active and shows the nil text; any other value is shown as "bid N".
                if (players.get(0).getScore() == 0) {
                    players.get(0).setActive(true);
                    players.get(0).getStatusText().setText(R.string.ibidnilText);
                } else {
                    players.get(0).getStatusText().setText(getString(R.string.ibidText) + " " + players.get(0).getScore());
                }
                // Shows tricks taken over the bid, starting at 0. A bid of 4 displays "0/4".
                players.get(0).getInfoText().setText("0/" + players.get(0).getScore());
                // If delayHandler is null the bid turn never advances and bidding stalls on this
                // seat. The 600 ms delay lets the bubble and panel animation show first.
                if (delayHandler != null) delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // bidIndex is advanced before nextBidTurn so that the next call handles
                        // the following bidder, not this one again.
                        ++bidIndex;
                        nextBidTurn();
                    }
                }, 600);

            }
        });

        // The background is applied after all sizing so the theme call sees the final layout
        // params.
        setBackgroundByTheme();

        findViewById(R.id.linScorecard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scorecard ignores taps while isBusy() is true, and also within 700 ms of the
                // last click on either button.
                if (isBusy())
                    return;
                if (SystemClock.elapsedRealtime() - lastClickTime < 700L)
                    return;
                lastClickTime = SystemClock.elapsedRealtime();
                playSound(SoundManager.buttonClickSound);
                showScoreboard();

            }
        });

        // ── Dealer icons ──
        int so20 = scale(20);

        // Left and right dealer icons use mirrored margins of 115/20 with the same bottom offset.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.leftMargin = so20 * 115 / 20;
        lp.bottomMargin = so20 * 45 / 20;


        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.rightMargin = so20 * 115 / 20;
        lp.bottomMargin = so20 * 45 / 20;

        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.topMargin = so20 * 45 / 20;
        lp.leftMargin = so20 * 75 / 20;


        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        lp.height = so20;
        lp.width = so20;
        lp.bottomMargin = so20 * 150 / 20;
        lp.leftMargin = so20 * 137 / 20;

        // ── Trick winner frames ──

        int so30 = scale(30);

        // All winner frames share a 61:30 aspect ratio and differ only in their offsets. Their
        // views are the ones the trick animators flash.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        lp.height = so30;
        lp.width = so30 * 61 / 30;
        lp.bottomMargin = so30 * 90 / 30;
        lp.leftMargin = so30 * 62 / 30;

        int so30b = scale(30);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        lp.height = so30b;
        lp.width = so30b * 61 / 30;
        lp.topMargin = so30b * 10 / 30;
        lp.leftMargin = so30b * 37 / 30;

        int so30c = scale(30);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        lp.height = so30c;
        lp.width = so30c * 61 / 30;
        lp.topMargin = so30c * 35 / 30;
        lp.leftMargin = so30c * 20 / 30;

        int so30d = scale(30);

        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        lp.height = so30d;
        lp.width = so30d * 61 / 30;
        lp.topMargin = so30d * 10 / 30;
        lp.rightMargin = so30d * 39 / 30;

        // ── NA frame ──

        int so55 = scale(55);

        // The NA frame is 100/55 as wide as it is tall. A height of 55 px gives a width of 100.
        lp = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        lp.height = so55;
        lp.width = so55 * 100 / 55;
        lp.topMargin = so55 * 60 / 55;
        lp.rightMargin = so55 * 5 / 55;
    }
}
