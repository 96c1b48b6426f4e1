package com.dorlario.cardsclub;

import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.PulseFadeAnimator;
import utility.TextViewOutline;

/**
 * Activity for the Pinochle table; setupViewSizes sizes its views from one shared scale through
 * scaleSize, so each layout keeps its own proportions on every screen.
 */
public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    /**
     * These sizes are static, so other code can read the card dimensions once setupViewSizes has
     * run; a second instance would overwrite them.
     */
    public static int cardHeight, cardWidth, cardGap;
    public static int bidRound;
    long amount;
    PulseFadeAnimator cardLayer, bottomCardSlot, meldLayer, gameSettings;
    int targetScore = 100;
    private int cardSpacing;
    private int cardTotal;

    private void setupViewSizes() {
        // The four animators are built first, each from its pair of winner ImageViews, so they
        // exist before any later step in this method could throw.
        cardLayer = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        bottomCardSlot = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        meldLayer = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));
        gameSettings = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));
        // card images keep a width of 0.774 of their height
        cardHeight = scaleSize(cardSpacing);
        // Written as h * (s * 0.774) / s, which comes to h * 0.774 and does not depend on
        // cardSpacing. If cardSpacing is 0, the double division gives NaN and the cast yields 0
        // instead of throwing. Example: a cardHeight of 100 gives a cardWidth of 77.
        cardWidth = (int) (cardHeight * (cardSpacing * 0.774) / cardSpacing);

        // bidRound is computed like cardHeight but from cardTotal, and cardGap is its 0.774 width.
        // Both are stored in the static fields.
        bidRound = scaleSize(cardTotal);
        cardGap = (int) (bidRound * (cardTotal * 0.774) / cardTotal);

        // The casts to FrameLayout.LayoutParams or LinearLayout.LayoutParams must match each
        // view's actual parent; a different parent type throws ClassCastException. The params
        // objects are changed in place and never passed back through setLayoutParams, so they take
        // effect on the next layout pass.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        // Card margins are set as a ratio of cardHeight over cardSpacing, in integer arithmetic.
        // If cardSpacing is 0, this division throws ArithmeticException, so cardSpacing must be
        // nonzero before this method runs. Example: with cardSpacing 100 and cardHeight 200, the
        // margin is 30 * 200 / 100 = 60.
        params.bottomMargin = (30 * cardHeight) / cardSpacing;
        params.rightMargin = (25 * cardHeight) / cardSpacing;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = (30 * cardHeight) / cardSpacing;
        params.leftMargin = (25 * cardHeight) / cardSpacing;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = (10 * cardHeight) / cardSpacing;

        LinearLayout.LayoutParams params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS1).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.rightMargin = (11 * cardHeight) / cardSpacing;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS2).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.rightMargin = (11 * cardHeight) / cardSpacing;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS3).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.rightMargin = (11 * cardHeight) / cardSpacing;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        params_62 = (LinearLayout.LayoutParams) findViewById(R.id.imgS4).getLayoutParams();
        params_62.width = cardWidth;
        params_62.height = cardHeight;
        params_62.bottomMargin = (45 * cardHeight) / cardSpacing;

        // Each block fixes h at the element's height in base units and scales every other size by
        // the ratio over that base. Example: width = h * 47 / 49 keeps the 47:49 shape.
        // Multiplying before dividing limits truncation to the final pixel.
        int h = scaleSize(49);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();

        params1.width = h * 47 / 49;
        params1.height = h;
        params1.rightMargin = h * 5 / 49;
        params1.leftMargin = h * 5 / 49;
        params1.topMargin = h * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        params1.width = h * 47 / 49;
        params1.height = h;
        params1.rightMargin = h * 5 / 49;
        params1.topMargin = h * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnRemainCard).getLayoutParams();
        params1.width = h * 47 / 49;
        params1.height = h;
        params1.rightMargin = h * 5 / 49;
        params1.topMargin = h * 5 / 49;

        h = scaleSize(45);

        FrameLayout.LayoutParams params23 = (FrameLayout.LayoutParams) findViewById(R.id.btnMelds).getLayoutParams();
        params23.height = h;
        params23.width = h * 40 / 45;
        params23.leftMargin = h * 7 / 45;
        // A top margin larger than h (55/45) pushes the button below a height's worth of space.
        params23.topMargin = h * 55 / 45;

        h = scaleSize(50);

        LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        params14.height = h;
        params14.width = h * 130 / 50;
        params14.topMargin = h * 5 / 50;

        int padH = scaleSize(2);
        findViewById(R.id.linPoint).setPadding(padH, padH, padH, padH);

        padH = scaleSize(1);

        findViewById(R.id.linInnerBetValue).setPadding(padH, padH, padH, padH);

        ((MyTitleTextView) findViewById(R.id.txtBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));
        ((MyTitleTextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(14));
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(amount, false));

        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvEndPoint)).setText("" + targetScore);

        h = scaleSize(50);
        params23 = (FrameLayout.LayoutParams) ((ImageView) findViewById(R.id.img_trump)).getLayoutParams();
        params23.height = h;
        params23.width = h;
        params23.bottomMargin = h * 35 / 50;

        h = scaleSize(142);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.frmBidContainer).getLayoutParams();
        params23.height = h;
        params23.width = h * 185 / 142;
        params23.bottomMargin = h * 96 / 142;

        h = scaleSize(54);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.btn_plus).getLayoutParams();
        params23.width = h * 51 / 54;
        params23.rightMargin = h * 10 / 54;
        params23.height = h;
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.btn_minus).getLayoutParams();
        params23.width = h * 51 / 54;
        params23.leftMargin = h * 10 / 54;
        params23.height = h;


        h = scaleSize(31);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.tvBid).getLayoutParams();
        params23.height = h;
        params23.width = h * 120 / 31;

        ((MyTitleTextView) findViewById(R.id.tvBid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(19));
        ((MyTitleTextView) findViewById(R.id.tvBid)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scaleSize(43);
        params14 = (LinearLayout.LayoutParams) findViewById(R.id.btnBid).getLayoutParams();
        params14.height = h;
        params14.width = h * 80 / 43;
        params14.topMargin = h * 11 / 43;
        params14.leftMargin = h * 5 / 43;
        params14.bottomMargin = h * 20 / 43;

        findViewById(R.id.btnBid).setPadding(0, 0, 0, scaleSize(5));

        ((MyTitleTextView) findViewById(R.id.btnBid)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(20));
        ((MyTitleTextView) findViewById(R.id.btnBid)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scaleSize(43);
        params14 = (LinearLayout.LayoutParams) findViewById(R.id.btnPass).getLayoutParams();
        params14.height = h;
        params14.width = h * 80 / 43;
        params14.topMargin = h * 11 / 43;
        params14.bottomMargin = h * 20 / 43;

        findViewById(R.id.btnPass).setPadding(0, 0, 0, scaleSize(5));

        ((MyTitleTextView) findViewById(R.id.btnPass)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(20));
        ((MyTitleTextView) findViewById(R.id.btnPass)).setTypeface(GamePreferences.getInstance().boldFont);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) findViewById(R.id.txttrump).getLayoutParams();
        params2.topMargin = scaleSize(50);

        ((TextView) findViewById(R.id.txttrump)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(15));
        ((TextView) findViewById(R.id.txttrump)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scaleSize(35);
        FrameLayout.LayoutParams params27 = (FrameLayout.LayoutParams) findViewById(R.id.btnPassCard).getLayoutParams();
        params27.height = h;
        params27.width = h * 97 / 35;
        params27.topMargin = h * 50 / 35;

        ((MyTitleTextView) findViewById(R.id.btnPassCard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((MyTitleTextView) findViewById(R.id.btnPassCard)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.btnPassCard)).setPadding(0, 0, 0, scaleSize(5));

        h = scaleSize(35);
        params27 = (FrameLayout.LayoutParams) findViewById(R.id.btnGetCard).getLayoutParams();
        params27.height = h;
        params27.width = h * 97 / 35;
        params27.topMargin = h * 50 / 35;

        ((MyTitleTextView) findViewById(R.id.btnGetCard)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(16));
        ((MyTitleTextView) findViewById(R.id.btnGetCard)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.btnGetCard)).setPadding(0, 0, 0, scaleSize(5));

        h = scaleSize(245);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.bg4Card).getLayoutParams();
        params2.height = h;
        params2.width = h * 455 / 245;
        params2.bottomMargin = h * 35 / 245;

        h = scaleSize(140);
        params23 = (FrameLayout.LayoutParams) findViewById(R.id.frmbg).getLayoutParams();
        params23.height = h;
        params23.width = h * 410 / 140;
        params23.bottomMargin = h * 10 / 140;


        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params2.topMargin = scaleSize(3);

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.bottomMargin = (29 * cardHeight) / cardSpacing;
        // The left thrown card takes a negative margin (-80) and the right one +80, mirroring each
        // other around the center.
        params2.leftMargin = (-80 * cardHeight) / cardSpacing;

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.bottomMargin = (70 * cardHeight) / cardSpacing;

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.bottomMargin = (29 * cardHeight) / cardSpacing;
        params2.leftMargin = (80 * cardHeight) / cardSpacing;

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params2.width = cardWidth;
        params2.height = cardHeight;
        params2.topMargin = (28 * cardHeight) / cardSpacing;

        h = scaleSize(50);

        LinearLayout.LayoutParams paramsLin = (LinearLayout.LayoutParams) findViewById(R.id.linScore).getLayoutParams();
        paramsLin.width = h * 180 / 50;
        paramsLin.height = h;

        padH = scaleSize(2);
        findViewById(R.id.linScore).setPadding(scaleSize(1), padH, padH, padH);

        padH = scaleSize(10);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams();
        // padH is reused here as a width for the info tag, not as padding.
        params2.width = padH;

        ((TextView) findViewById(R.id.tvInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(8));
        ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

        // This padH value is not used before padH is next assigned.
        padH = scaleSize(1);
        findViewById(R.id.linScoreInner).setPadding(scaleSize(14), 0, scaleSize(2), 0);

        styleTitleView((MyTitleTextView) findViewById(R.id.tvScore), 12);
        styleTitleView((MyTitleTextView) findViewById(R.id.txtBid), 12);
        styleTitleView((MyTitleTextView) findViewById(R.id.txtTrick), 12);
        styleTitleView((MyTitleTextView) findViewById(R.id.tvMeld), 12);


        styleTextView((TextView) findViewById(R.id.txtScoreO), 13);
        styleTextView((TextView) findViewById(R.id.txtScoreU), 13);

        styleTextView((TextView) findViewById(R.id.txtBidO), 13);
        styleTextView((TextView) findViewById(R.id.txtBidU), 13);

        styleTextView((TextView) findViewById(R.id.txtTrickO), 13);
        styleTextView((TextView) findViewById(R.id.txtTrickU), 13);

        styleTextView((TextView) findViewById(R.id.txtMeldO), 13);
        styleTextView((TextView) findViewById(R.id.txtMeldU), 13);


        h = scaleSize(52);
        LinearLayout.LayoutParams paramll = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        paramll.topMargin = h * 5 / 52;
        paramll.leftMargin = h * 5 / 52;
        paramll.rightMargin = h * 5 / 52;
        paramll.height = h;
        paramll.width = h;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.bottomMargin = h * 90 / 30;
        params2.leftMargin = h * 60 / 30;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.topMargin = h * 10 / 30;
        params2.leftMargin = h * 35 / 30;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.topMargin = h * 35 / 30;
        params2.leftMargin = h * 20 / 30;

        h = scaleSize(30);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        params2.height = h;
        params2.width = h * 61 / 30;
        params2.topMargin = h * 10 / 30;
        params2.rightMargin = h * 35 / 30;

        // All four bid detail labels start hidden; they are still sized below, so they already
        // have the right size when made visible.
        findViewById(R.id.tvUserBottomBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserLeftBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserTopBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserRightBidDetails).setVisibility(View.GONE);
        h = scaleSize(42);

        // The left and right labels share h = scaleSize(42) with mirrored margins (left versus
        // right 117/42), while the bottom label recomputes the same h.
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 80 / 42;
        params2.bottomMargin = h * 20 / 42;
        params2.leftMargin = h * 117 / 42;

        // Text is padded toward the screen edge, by 15 on the left label and 22 on the right.
        findViewById(R.id.tvUserLeftBidDetails).setPadding(scaleSize(15), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.tvUserLeftBidDetails), 15);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 80 / 42;
        params2.bottomMargin = h * 20 / 42;
        params2.rightMargin = h * 117 / 42;

        findViewById(R.id.tvUserRightBidDetails).setPadding(0, 0, scaleSize(22), 0);

        styleTextView((TextView) findViewById(R.id.tvUserRightBidDetails), 15);


        h = scaleSize(42);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 80 / 42;
        params2.bottomMargin = h * 108 / 42;
        params2.leftMargin = h * 145 / 42;

        findViewById(R.id.tvUserBottomBidDetails).setPadding(scaleSize(15), 0, 0, 0);

        styleTextView((TextView) findViewById(R.id.tvUserBottomBidDetails), 15);

        h = scaleSize(54);

        params2 = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopBidDetails).getLayoutParams();
        params2.height = h;
        params2.width = h * 70 / 54;
        params2.topMargin = h * 55 / 54;
        params2.leftMargin = h * 25 / 54;

        findViewById(R.id.tvUserTopBidDetails).setPadding(0, scaleSize(10), 0, 0);

        styleTextView((TextView) findViewById(R.id.tvUserTopBidDetails), 15);


        h = scaleSize(15);
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.linCenter).getLayoutParams();
        params2.bottomMargin = h;


        h = scaleSize(50);
        paramll = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        paramll.width = h;
        paramll.height = h;


        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);


        h = scaleSize(55);

        // The final block sizes frmNA from its own base height of 55.
        params2 = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        params2.height = h;
        params2.width = h * 100 / 55;
        params2.topMargin = h * 60 / 55;
        params2.rightMargin = h * 5 / 55;
    }

}
