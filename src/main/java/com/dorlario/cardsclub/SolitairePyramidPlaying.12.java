package com.dorlario.cardsclub;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdSize;

import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.TextViewOutline;

/**
 * Lays out the pyramid solitaire screen. Every size is a design value passed through
 * BaseGameActivity scaling, and most heights are derived from a width so each element keeps its
 * drawn aspect ratio.
 */
public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    /**
     * cardHeight, cardSpacing, cardWidth and frameInnerWidth are read but never assigned in
     * layoutGameScreen, so they must already hold final pixel sizes when it runs. If they are
     * still zero, every card collapses to 0x0 at margin 0.
     */
    private int cardHeight, cardSpacing, cardWidth, frameInnerWidth;

    /**
     * Each array is iterated without a null check, so all seven must be filled before layout; an
     * empty array simply positions nothing.
     */
    private ImageView[] pileViews, handViews, foundationViews, iSlotViews, jSlotViews,
            kSlotViews, faceViews;

    /**
     * This is the horizontal gap between neighbouring pyramid cards, used only for X positions. It
     * is a raw 10, not scaled, unlike the vertical cardSpacing.
     */
    private int cardSpacing2 = 10;


    /**
     * Only mutates LayoutParams already attached to inflated views, so the content view must be
     * set first. Every findViewById cast assumes the parent type named here, and a mismatch throws
     * ClassCastException.
     */
    private void layoutGameScreen() {
        int topMargin = BaseGameActivity.scaledSize(70);

        FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linCenter).getLayoutParams();
        centerParams.topMargin = topMargin;
        centerParams.rightMargin = BaseGameActivity.scaledSize(10);

        ((TextViewOutline) findViewById(R.id.ps_tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(30));
        ((TextViewOutline) findViewById(R.id.ps_tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);


        int coinWidth = BaseGameActivity.scaledSize(117);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_frm_coin_bg).getLayoutParams();
        coinParams.width = coinWidth;
        // Integer division truncates, e.g. coinWidth 117 gives height 39 and top margin 3, while
        // coinWidth 100 gives height 33 and margin 2.
        coinParams.height = (coinWidth * 39) / 117;
        coinParams.topMargin = (coinWidth * 3) / 117;

        int length = BaseGameActivity.scaledFractionalSize(18.5f);
        FrameLayout.LayoutParams separatorParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_separator).getLayoutParams();
        separatorParams.topMargin = length;
        separatorParams.height = BaseGameActivity.scaledSize(1);


        int betWidth = BaseGameActivity.scaledSize(112);
        FrameLayout.LayoutParams betParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_lin_bet_value).getLayoutParams();
        betParams.width = betWidth;
        betParams.height = (betWidth * 18) / 112;
        betParams.topMargin = (betWidth * 2) / 112;

        ((TextView) findViewById(R.id.ps_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_bet)).setTypeface(GamePreferences.getInstance().boldFont);

        int pointSize = BaseGameActivity.scaledSize(12);
        LinearLayout.LayoutParams pointparams = (LinearLayout.LayoutParams) findViewById(R.id.ps_iv_bet_value).getLayoutParams();
        pointparams.height = pointSize;
        pointparams.width = pointSize;
        // Side margins are a quarter of the icon size, e.g. a 12 px icon gets 3 px on each side.
        pointparams.leftMargin = pointparams.rightMargin = ((pointSize * 3) / 12);
        ((TextView) findViewById(R.id.ps_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_bet_value)).setTypeface(GamePreferences.getInstance().boldFont);


        int youHaveWidth = BaseGameActivity.scaledSize(112);
        FrameLayout.LayoutParams youHaveParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_lin_you_have).getLayoutParams();
        youHaveParams.width = youHaveWidth;
        youHaveParams.height = (youHaveWidth * 18) / 112;
        youHaveParams.bottomMargin = (youHaveWidth * 2) / 112;

        ((TextView) findViewById(R.id.ps_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_you_have)).setTypeface(GamePreferences.getInstance().boldFont);

        pointSize = BaseGameActivity.scaledSize(12);
        pointparams = (LinearLayout.LayoutParams) findViewById(R.id.ps_iv_you_have).getLayoutParams();
        pointparams.height = pointSize;
        pointparams.width = pointSize;
        pointparams.leftMargin = pointparams.rightMargin = ((pointSize * 3) / 12);
        ((TextView) findViewById(R.id.ps_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_you_have_value)).setTypeface(GamePreferences.getInstance().boldFont);


        int playingGameValueHeight = BaseGameActivity.scaledSize(25);
        FrameLayout.LayoutParams playingValueParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linPlayingValue).getLayoutParams();
        // The height and top margin set here are overwritten below in the header section, which
        // assigns the same params again; only the later values take effect.
        playingValueParams.height = playingGameValueHeight;
        playingValueParams.topMargin = (playingGameValueHeight * 5) / 25;

        FrameLayout.LayoutParams innerLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmInnerMain).getLayoutParams();
        innerLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        innerLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        innerLayoutParams.topMargin = BaseGameActivity.scaledSize(65);
        // The bottom margin equals the banner height, which is also given to ps_linBannerAd below,
        // so the play area ends exactly where the banner starts.
        innerLayoutParams.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams innerEmptyParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmInnerMainEmpty).getLayoutParams();
        innerEmptyParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        innerEmptyParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        innerEmptyParams.topMargin = BaseGameActivity.scaledSize(65);
        innerEmptyParams.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        // This reuses innerEmptyParams for the banner container; the empty frame's params were
        // already applied above.
        innerEmptyParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linBannerAd).getLayoutParams();
        innerEmptyParams.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        //-----------------------------Header Layout side---------------------------------
        playingGameValueHeight = BaseGameActivity.scaledSize(385);
        playingValueParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linPlayingValue).getLayoutParams();
        playingValueParams.width = playingGameValueHeight;
        // With a scaled width of 385 the height is 60; the ratio 60/385 is kept for any scale
        // factor, rounded down.
        playingValueParams.height = (playingGameValueHeight * 60) / 385;
        playingValueParams.topMargin = BaseGameActivity.scaledSize(5);
        playingValueParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;


        int sepWidth2 = BaseGameActivity.scaledSize(1);
        LinearLayout.LayoutParams sepParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorHeader1).getLayoutParams();
        sepParams1.width = sepWidth2;
        // Separators are 1 scaled pixel wide and 45 times that tall. If the scaled pixel rounds up
        // to 2, the height doubles to 90.
        sepParams1.height = (sepWidth2 * 45);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        LinearLayout.LayoutParams sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorHeader2).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 45);

        ((MyTitleTextView) findViewById(R.id.ps_tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((MyTitleTextView) findViewById(R.id.ps_tvScore)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.ps_tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((MyTitleTextView) findViewById(R.id.ps_tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.ps_tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((MyTitleTextView) findViewById(R.id.ps_tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.ps_tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(22));
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.ps_tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(22));
        ((TextView) findViewById(R.id.ps_tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.ps_tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(22));
        ((TextView) findViewById(R.id.ps_tvMovesValue)).setTypeface(GamePreferences.getInstance().boldFont);

        //-----------------------------Footer Layout side---------------------------------
        playingGameValueHeight = BaseGameActivity.scaledSize(385);
        playingValueParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linFooterMainOuter).getLayoutParams();
        playingValueParams.width = playingGameValueHeight;
        playingValueParams.height = (playingGameValueHeight * 70) / 385;
        // The footer is 385 wide, 70 tall and sits 10 above the bottom, all in the same 385-based
        // ratio.
        playingValueParams.bottomMargin = ((playingGameValueHeight * 10) / 385);


        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter1).getLayoutParams();
        sepParams1.width = sepWidth2;
        sepParams1.height = (sepWidth2 * 35);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter2).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 35);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter3).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 35);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter4).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 35);

        //---------------------------Setting Button----------------------------------
        int settingButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams settingButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnSetting).getLayoutParams();
        settingButtonParams.width = settingButtonWidth;
        // All five footer buttons share the 38x40 proportion, e.g. width 38 gives height 40 and
        // width 76 gives 80.
        settingButtonParams.height = (settingButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        //---------------------------Magic Coin----------------------------------
        int magicCoinWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams magicCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnMagicCoin).getLayoutParams();
        magicCoinParams.width = magicCoinWidth;
        magicCoinParams.height = (magicCoinWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvMagicCoin)).setTypeface(GamePreferences.getInstance().boldFont);


        //---------------------------Play Button----------------------------------
        int playButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams playButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnPlay).getLayoutParams();
        playButtonParams.width = playButtonWidth;
        playButtonParams.height = (playButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvPlay)).setTypeface(GamePreferences.getInstance().boldFont);


        //---------------------------Hint Button----------------------------------
        int hintButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams hintButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnHint).getLayoutParams();
        hintButtonParams.width = hintButtonWidth;
        hintButtonParams.height = (hintButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvHint)).setTypeface(GamePreferences.getInstance().boldFont);


        //---------------------------Undo Button----------------------------------
        int UndoButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams undoButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnUndo).getLayoutParams();
        undoButtonParams.width = UndoButtonWidth;
        undoButtonParams.height = (UndoButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvUndo)).setTypeface(GamePreferences.getInstance().boldFont);

        FrameLayout.LayoutParams linNoti = (FrameLayout.LayoutParams) findViewById(R.id.ps_linNotification).getLayoutParams();
        // The notification width is the value from getHeight720 minus a fixed, unscaled 60 px.
        linNoti.width = GamePreferences.getHeight720() - 60;

        FrameLayout.LayoutParams frmL = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmNotification).getLayoutParams();
        frmL.bottomMargin = BaseGameActivity.scaledSize(80);
        // Puts the notification directly below the draw button, which starts at cardSpacing/2 +
        // 2.15*cardHeight, with an extra scaled 58 for the button's height. Changing the draw
        // button's top offset requires changing this too.
        int temp = (int) (cardSpacing / 2.f + (cardHeight * 2.15f)) + BaseGameActivity.scaledSize(58);
        frmL.topMargin = temp;


        TextView tvNotification = (TextView) findViewById(R.id.ps_tvNotification);
        tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledDimension(15));
        tvNotification.setTypeface(GamePreferences.getInstance().boldFont);
        tvNotification.setPadding(0, BaseGameActivity.scaledDimension(5), 0, BaseGameActivity.scaledDimension(5));


        FrameLayout.LayoutParams lpPathAnimIV = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmPathAnimView).getLayoutParams();
        lpPathAnimIV.width = GamePreferences.getHeight720();
        lpPathAnimIV.topMargin = BaseGameActivity.scaledSize(70);
        lpPathAnimIV.bottomMargin = BaseGameActivity.scaledSize(85);

        //--------------------------Play Area Layout Params-------------------------
        for (ImageView ImageView : pileViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 2.65f));
        }

        for (ImageView ImageView : handViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 2.25f));
        }

        for (ImageView ImageView : foundationViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 1.85f));
        }

        for (ImageView ImageView : iSlotViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 1.45f));
        }

        for (ImageView ImageView : jSlotViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 1.05f));
        }

        for (ImageView ImageView : kSlotViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 0.65f));
        }

        for (ImageView ImageView : faceViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 0.25f));
        }

        //X Axis manage
        int tem = (int) (frameInnerWidth / 2.f - cardWidth / 2.f);
        // Card 1 is the single apex card, centred.
        FrameLayout.LayoutParams check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_1).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_2).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_3).getLayoutParams();
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem);

        // Cards 4 to 6 form the third row at -1, 0 and +1 pitch from centre. Card 4 subtracts two
        // half-pitches, giving 270 - 70 = 200 in the example.
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_4).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_5).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_6).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_7).getLayoutParams();
        // Cards 7 to 10 sit at -1.5, -0.5, +0.5 and +1.5 pitches.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_8).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f));


        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_9).getLayoutParams();
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_10).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_11).getLayoutParams();
        // Cards 11 to 15 sit at -2 to +2 pitches.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_12).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_13).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_14).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 0.5f + cardSpacing2 * 0.5f));


        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_15).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_16).getLayoutParams();
        // Cards 16 to 21 sit at -2.5 to +2.5 pitches.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 2.f + cardSpacing2 * 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_17).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_18).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_19).getLayoutParams();
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_20).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_21).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 2.f + cardSpacing2 * 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_22).getLayoutParams();
        // Cards 22 to 28 form the widest row, at -3 to +3 pitches. In the example card 22 lands at
        // 270 - 210 = 60, so a narrower frame can give negative margins.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 2.5f + cardSpacing2 * 2.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_23).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_24).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_25).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_26).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 0.5f + cardSpacing2 * 0.5f));


        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_27).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_28).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 2.5f + cardSpacing2 * 2.5f));


        // The closed deck sits one card height below cardSpacing/2, left of centre by one pitch,
        // the same X as cards 4, 12 and 24.
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_close_deck).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.f));
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));


        int counterWH = BaseGameActivity.scaledSize(40);
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_tv_stock_run_counter).getLayoutParams();
        check.height = counterWH;
        check.width = counterWH;
        // Centres the 40-sized counter on the closed deck by subtracting a scaled 20 from the
        // card's centre on each axis. This holds only while 20 stays half of counterWH after
        // scaling.
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.f) + (cardHeight / 2.f) - BaseGameActivity.scaledSize(20));
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f) + (cardWidth / 2.f) - BaseGameActivity.scaledSize(20));
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(30));
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_open_deck).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.f));
        // The open deck mirrors the closed deck one pitch right of centre.
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem + (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_click_dack).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        // A negative bottom margin of 1.5 card heights pushes these two views partly below their
        // parent's bottom edge.
        check.bottomMargin = (int) (-cardHeight * 1.5f);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_match_dack).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        check.bottomMargin = (int) (-cardHeight * 1.5f);

        int arrowWidth = BaseGameActivity.scaledSize(34);
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_center_arrow).getLayoutParams();
        check.width = arrowWidth;
        check.height = (arrowWidth * 31) / 34;
        // Vertically centres the arrow on the deck row, whose middle is cardSpacing/2 +
        // 1.5*cardHeight, by subtracting half the arrow's own height.
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.5f) - ((arrowWidth * 31) / 34) / 2.f);
        check.leftMargin = (int) (tem + (arrowWidth) * 0.6f - cardSpacing2);

        int drawButtonWidth = BaseGameActivity.scaledSize(185);
        FrameLayout.LayoutParams drawButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_btn_draw).getLayoutParams();
        drawButtonParams.width = drawButtonWidth;
        drawButtonParams.height = (drawButtonWidth * 58) / 185;
        // The button starts 0.15 card heights below the bottom of the deck row, which ends at
        // cardSpacing/2 + 2*cardHeight.
        drawButtonParams.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 2.15f));

        int recycleWidth = BaseGameActivity.scaledSize(30);
        LinearLayout.LayoutParams recycleParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_iv_recycle).getLayoutParams();
        recycleParams.height = recycleWidth;
        recycleParams.width = recycleWidth;
        recycleParams.rightMargin = (recycleWidth * 5) / 30;
        recycleParams.bottomMargin = (recycleWidth * 3) / 30;

        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setPadding(0, 0, 0, BaseGameActivity.scaledSize(7));
        // The draw button and arrow stay in layout while INVISIBLE, keeping their space. The
        // recycle icon is GONE, so it takes no room in its LinearLayout until shown.
        findViewById(R.id.ps_btn_draw).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
    }
}
