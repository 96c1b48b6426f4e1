package com.dorlario.cardsclub;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.TextViewOutline;
import utility.TurnAnimationController;

public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {
    public static int cardHeight;
    public static int cardWidth;
    int gameType;
    public long betAmount;
    PulseFadeAnimator bottomEffect;
    PulseFadeAnimator counterLeft;
    PulseFadeAnimator counterTop;
    PulseFadeAnimator bottomSeatPanel;

    TurnAnimationController buttonLeft, buttonTimerTop, buttonTimerLeft;
    TurnAnimationController bottomPlayerHelper;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private double cardAspectRatio = 0.774;
    private int cardSpacing = 100;

    /**
     * Sets the text size in raw pixels from the scaled dp value so it matches the other scaled
     * sizes. Using COMPLEX_UNIT_PX keeps the platform from applying density a second time.
     */
    private void applyTextStyle(TextView view, int baseSize) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(baseSize));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * The casts below assume the layout types of these ids. If a view's type changes in the XML,
     * the matching cast fails with ClassCastException at runtime.
     */
    @SuppressLint("WrongViewCast")
    private void initPlayerViews() {
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_updownanim);
        // The names look swapped: fadeOutAnimation loads in_updownanim and fadeInAnimation loads
        // out_updownanim. Check which resource each field holds before reusing either one.
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_updownanim);

        // There is one turn-indicator controller for each seat id, ivTurn0 through ivTurn3. The
        // order of the ids matches the order of the four fields.
        buttonLeft = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        bottomPlayerHelper = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        buttonTimerTop = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        buttonTimerLeft = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn3));

        // Every control below routes clicks to this activity's onClick. Any new button also needs
        // a case there.
        findViewById(R.id.linScore).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);

        // Only the twentySix mode shows the top and right score views, with blue and yellow seats.
        // Every other mode hides those four views and uses green and pink seats instead.
        if (gameType == IdRanges.twentySixId) {
            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_blue_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.PointBlue));

            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_yellow_round);
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointRed));

        } else {
            // These views are hidden, but applyLayoutSizes still styles txt_topscore and
            // txt_rightscore. That is harmless because GONE views remain in the hierarchy and
            // findViewById still returns them.
            findViewById(R.id.txt_topscore).setVisibility(View.GONE);
            findViewById(R.id.iv2).setVisibility(View.GONE);
            findViewById(R.id.txt_rightscore).setVisibility(View.GONE);
            findViewById(R.id.iv3).setVisibility(View.GONE);

            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_green_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.Pointgreen));

            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_pink_round);
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointPink));

        }
    }

    /**
     * Must run after the content view is set, because every lookup here assumes the view exists
     * and has LayoutParams of the cast type. It also has to run after gameType and betAmount are
     * assigned, since the end points and bet text are read from them.
     */
    private void applyLayoutSizes() {

        // Each winner effect animates a pair of images for one seat.
        bottomEffect = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));

        counterLeft = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));

        counterTop = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));

        bottomSeatPanel = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));
        // Card height is cardSpacing in dp, scaled for the device, and every card size and offset
        // below is derived from it. Both cardHeight and cardWidth are static, so other code
        // reading them sees the values from the most recent call.
        double baseCardHeight = scaleDp(cardSpacing);
        cardHeight = (int) baseCardHeight;
        // Card width follows the card aspect ratio
        cardWidth = (int) (baseCardHeight * (cardSpacing * cardAspectRatio) / cardSpacing);

        // Only width and height are set for this card, so it keeps the margins from the layout.
        FrameLayout.LayoutParams myCard17 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        myCard17.width = cardWidth;
        myCard17.height = cardHeight;

        // --- Right Card ---
        FrameLayout.LayoutParams myCard2 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        myCard2.width = cardWidth;
        myCard2.height = cardHeight;
        // Offsets are written as fractions of cardSpacing applied to the real cardHeight, so they
        // keep their proportion on any screen. With cardHeight = 150, (25 * 150) / 100 = 37 px,
        // because integer division drops the .5.
        myCard2.rightMargin = (25 * cardHeight) / cardSpacing;
        myCard2.bottomMargin = (30 * cardHeight) / cardSpacing;

        // --- Left Card ---
        FrameLayout.LayoutParams myCard3 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        myCard3.width = cardWidth;
        myCard3.height = cardHeight;
        myCard3.leftMargin = (25 * cardHeight) / cardSpacing;
        myCard3.bottomMargin = (30 * cardHeight) / cardSpacing;

        // --- Top Card ---
        FrameLayout.LayoutParams myCard4 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        myCard4.width = cardWidth;
        myCard4.height = cardHeight;
        myCard4.leftMargin = (10 * cardHeight) / cardSpacing;

        // Toolbar buttons are sized relative to a 49 dp base. Width is 47/49 of the height and
        // margins are 5/49 of it. For example, a base of 98 px gives a width of 94 px and margins
        // of 10 px.
        int baseSize = scaleDp(49);
        int backButton = (47 * baseSize) / 49;

        LinearLayout.LayoutParams menu = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();
        menu.width = backButton;
        menu.height = baseSize;

        int margin = (5 * baseSize) / 49;
        menu.rightMargin = margin;
        menu.leftMargin = margin;
        menu.topMargin = margin;

        LinearLayout.LayoutParams history = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        history.width = backButton;
        history.height = baseSize;

        history.rightMargin = margin;
        history.topMargin = margin;

        LinearLayout.LayoutParams remaincard = (LinearLayout.LayoutParams) findViewById(R.id.btnRemainCard).getLayoutParams();
        remaincard.width = backButton;
        remaincard.height = baseSize;

        remaincard.rightMargin = margin;
        remaincard.topMargin = margin;

        int linPointbaseSize = scaleDp(50);
        LinearLayout.LayoutParams linPoint = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        linPoint.height = linPointbaseSize;
        // The point panel keeps a 130:50 width-to-height ratio. A 100 px height gives a width of
        // 260 px and a margin of 10 px.
        linPoint.width = (linPointbaseSize * 130 / 50);
        int marginlinPoint = (5 * linPointbaseSize / 50);
        linPoint.leftMargin = marginlinPoint;
        linPoint.topMargin = marginlinPoint;
        int linPadding = scaleDp(2);
        findViewById(R.id.linPoint).setPadding(linPadding, linPadding, linPadding, linPadding);

        int linBetSize = scaleDp(1);
        findViewById(R.id.linInnerBetValue).setPadding(linBetSize, linBetSize, linBetSize, linBetSize);

        ((MyTitleTextView) findViewById(R.id.txtBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(14));
        ((MyTitleTextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(14));
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        // The target points text is set only for the twentySix and twentySeven modes. In any other
        // mode tvEndPoint keeps whatever text the layout gives it.
        if (gameType == IdRanges.twentySixId) {
            ((TextView) findViewById(R.id.tvEndPoint)).setText("" + GamePreferences.getCardSizeDefault());
        } else if (gameType == IdRanges.twentySevenId) {
            ((TextView) findViewById(R.id.tvEndPoint)).setText("" + GamePreferences.getDefault7());
        }

        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(betAmount, false));

        int imgsize = scaleDp(50);
        FrameLayout.LayoutParams imgTrump = (FrameLayout.LayoutParams) ((ImageView) findViewById(R.id.img_trump)).getLayoutParams();
        imgTrump.height = imgsize;
        imgTrump.width = imgsize;
        // The trump image is lifted by 35/50 of its own size. A 100 px image gets a 70 px bottom
        // margin.
        imgTrump.bottomMargin = imgsize * 35 / 50;

        FrameLayout.LayoutParams myCard5 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        myCard5.width = cardWidth;
        myCard5.height = cardHeight;
        myCard5.bottomMargin = (29 * cardHeight) / cardSpacing;
        // A negative left margin pulls the left player's thrown card left of its gravity anchor.
        // It mirrors the +80 used for the right player's card below.
        myCard5.leftMargin = (-80 * cardHeight) / cardSpacing;

        FrameLayout.LayoutParams myCard6 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        myCard6.width = cardWidth;
        myCard6.height = cardHeight;
        myCard6.bottomMargin = (70 * cardHeight) / cardSpacing;

        FrameLayout.LayoutParams myCard7 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        myCard7.width = cardWidth;
        myCard7.height = cardHeight;
        myCard7.bottomMargin = (29 * cardHeight) / cardSpacing;
        myCard7.leftMargin = (80 * cardHeight) / cardSpacing;

        FrameLayout.LayoutParams myCard8 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        myCard8.width = cardWidth;
        myCard8.height = cardHeight;
        myCard8.topMargin = (28 * cardHeight) / cardSpacing;

        int baseSize1 = scaleDp(50);
        LinearLayout.LayoutParams linscore = (LinearLayout.LayoutParams) findViewById(R.id.linScore).getLayoutParams();
        // The score panel keeps a 182:50 ratio. A 100 px height gives a width of 364 px and a top
        // margin of 4 px.
        linscore.width = (182 * baseSize1) / 50;
        linscore.height = baseSize1;
        linscore.topMargin = (2 * baseSize1) / 50;
        int linpad = scaleDp(2);
        findViewById(R.id.linScore).setPadding(0, linpad, linpad, linpad);

        // Only the width of the info tag is scaled; its height comes from the layout.
        int linBaadshahbaseSize = scaleDp(10);
        ((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).width = linBaadshahbaseSize;
        ((TextView) findViewById(R.id.tvInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(8));
        ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

        int padSize = scaleDp(1);

        // The asymmetric padding leaves extra room on the left of the score details.
        findViewById(R.id.linInnerScoreDetail).setPadding(scaleDp(14), padSize, scaleDp(2), padSize);

        applyTextStyle((TextView) findViewById(R.id.tvScore), 14);
        applyTextStyle((TextView) findViewById(R.id.txt_bottomscore), 16);
        applyTextStyle((TextView) findViewById(R.id.txt_leftscore), 16);
        applyTextStyle((TextView) findViewById(R.id.txt_topscore), 16);
        applyTextStyle((TextView) findViewById(R.id.txt_rightscore), 16);

        int magciChestbaseSize = scaleDp(52);

        LinearLayout.LayoutParams magic = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        int magicMargin = (7 * magciChestbaseSize / 52);
        magic.topMargin = magicMargin;
        // magicMargin is recomputed at the 5/52 ratio and overwrites the topMargin set from the
        // 7/52 ratio just above. Only the final assignment takes effect.
        magicMargin = (5 * magciChestbaseSize / 52);
        magic.topMargin = magicMargin;
        magic.leftMargin = magicMargin;
        magic.rightMargin = magicMargin;
        magic.height = magciChestbaseSize;
        magic.width = magciChestbaseSize;

        // The dealer marks are positioned in multiples of their own 20 dp size. At 40 px, the left
        // mark's leftMargin is 105 * 40 / 20 = 210 px.
        int dealMarkbaseSize = scaleDp(20);
        FrameLayout.LayoutParams dealLeft = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        dealLeft.height = dealMarkbaseSize;
        dealLeft.width = dealMarkbaseSize;
        dealLeft.leftMargin = (105 * dealMarkbaseSize / 20);
        dealLeft.bottomMargin = (45 * dealMarkbaseSize / 20);

        FrameLayout.LayoutParams dealRight = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        dealRight.height = dealMarkbaseSize;
        dealRight.width = dealMarkbaseSize;
        dealRight.rightMargin = (105 * dealMarkbaseSize / 20);
        dealRight.bottomMargin = (45 * dealMarkbaseSize / 20);

        FrameLayout.LayoutParams dealTop = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        dealTop.height = dealMarkbaseSize;
        dealTop.width = dealMarkbaseSize;
        dealTop.topMargin = (45 * dealMarkbaseSize / 20);
        dealTop.leftMargin = (70 * dealMarkbaseSize / 20);

        FrameLayout.LayoutParams dealBottom = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        dealBottom.height = dealMarkbaseSize;
        dealBottom.width = dealMarkbaseSize;
        dealBottom.bottomMargin = (148 * dealMarkbaseSize / 20);
        dealBottom.leftMargin = (128 * dealMarkbaseSize / 20);

        // The winner badges use a 61:30 width-to-height ratio, and each side has its own offsets.
        int winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        winnerLeft.height = winHeight;
        winnerLeft.width = (61 * winHeight / 30);
        winnerLeft.bottomMargin = (90 * winHeight / 30);
        winnerLeft.leftMargin = (60 * winHeight / 30);

        // winHeight is set again to the same scaleDp(30) value before each winner frame, so each
        // block stands on its own.
        winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeftLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        winnerLeftLeft.height = winHeight;
        winnerLeftLeft.width = (61 * winHeight / 30);
        winnerLeftLeft.topMargin = (10 * winHeight / 30);
        winnerLeftLeft.leftMargin = (35 * winHeight / 30);

        winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeftTop = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        winnerLeftTop.height = winHeight;
        winnerLeftTop.width = (61 * winHeight / 30);
        winnerLeftTop.topMargin = (35 * winHeight / 30);
        winnerLeftTop.leftMargin = (20 * winHeight / 30);

        winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeftRight = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        winnerLeftRight.height = winHeight;
        winnerLeftRight.width = (61 * winHeight / 30);
        winnerLeftRight.topMargin = (10 * winHeight / 30);
        winnerLeftRight.rightMargin = (35 * winHeight / 30);

        int linCentralbaseSize = scaleDp(15);
        ((FrameLayout.LayoutParams) findViewById(R.id.linCenter).getLayoutParams()).bottomMargin = (linCentralbaseSize);

        int desTrump = scaleDp(50);
        LinearLayout.LayoutParams des = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        des.width = desTrump;
        des.height = desTrump;
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);

        ((TextViewOutline) findViewById(R.id.des_noTrump)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(35));
        ((TextViewOutline) findViewById(R.id.des_noTrump)).setTypeface(GamePreferences.getInstance().digitalFont);

        // This frame keeps a 100:55 ratio. A 110 px height gives a width of 200 px and a top
        // margin of 120 px.
        int frmNALayoutSize = scaleDp(55);
        FrameLayout.LayoutParams frmNA = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        frmNA.height = frmNALayoutSize;
        frmNA.width = (100 * frmNALayoutSize / 55);
        frmNA.topMargin = (60 * frmNALayoutSize / 55);
        frmNA.rightMargin = (5 * frmNALayoutSize / 55);

    }

}
