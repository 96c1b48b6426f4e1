package com.dorlario.cardsclub;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import utility.GamePreferences;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
    utility.PulseFadeAnimator bottomWinnerViews, headerLabel, footerLabel, dealLabel;

    public static int cardWidth;
    public static int cardHeight;
    ImageView[] cardSlots = new ImageView[3];

    View.OnClickListener cardClickListener;
    private ImageView brokenSpadesView;



    // Sizes and styles the table's views relative to the screen scale.
    private void setupLayout() {
        // Each seat's winner indicator is animated from a pair of image views. The field names are
        // used as they stand; each one drives the views whose ids give its seat.
        bottomWinnerViews = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivBottomWinner1),
                (ImageView) this.findViewById(R.id.ivBottomWinner2));
        headerLabel = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivLeftWinner1),
                (ImageView) this.findViewById(R.id.ivLeftWinner2));
        footerLabel = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivTopWinner1),
                (ImageView) this.findViewById(R.id.ivTopWinner2));
        dealLabel = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivRightWinner1),
                (ImageView) this.findViewById(R.id.ivRightWinner2));
        this.brokenSpadesView = (ImageView) this.findViewById(R.id.ivSpadeCenter);

            int gameNameWidth = scale(166);
            FrameLayout.LayoutParams gameNameParams = (FrameLayout.LayoutParams) this.findViewById(R.id.ivSpadeCenter).getLayoutParams();
            // The width keeps the 270:166 aspect ratio of the center image, and its bottom margin
            // scales with it. Integer division truncates: if scale(166) gives 332, the width is
            // 540, the height 332 and the bottom margin 80.
            gameNameParams.width = gameNameWidth * 270 / 166;
            gameNameParams.height = gameNameWidth;
            gameNameParams.bottomMargin = gameNameWidth * 40 / 166;

        // Card sizes and margins come from the static cardWidth and cardHeight, so both must be
        // set before this method runs. If they are still zero, every card view below gets zero
        // size and zero offset.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) this.findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivLeftCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        // The left and right hands mirror each other with the same 25% side and 30% bottom
        // offsets, measured as a share of the card height. Change both together to keep the table
        // symmetric.
        params.leftMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivTopCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 5 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivRightCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.rightMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

       int btnMenuWidth = scale(49);
        // Each button keeps a 47:49 width to height ratio with a 5/49 margin. The cast assumes the
        // parent is a LinearLayout, and a different parent type would throw ClassCastException.
        LinearLayout.LayoutParams params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnMenu).getLayoutParams();
        params_btnmenu.height = btnMenuWidth;
        params_btnmenu.width = btnMenuWidth * 47 / 49;
        // The chained assignment gives the right, top and left margins the same value. With
        // scale(49) at 98, the width is 94 and each margin is 10.
        params_btnmenu.rightMargin =
                params_btnmenu.topMargin = params_btnmenu.leftMargin = btnMenuWidth * 5 / 49;

       int btnHistoryWidth = scale(49);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnHistory).getLayoutParams();
        params_btnmenu.height = btnHistoryWidth;
        params_btnmenu.width = btnHistoryWidth * 47 / 49;
        // Only the top and right margins are set here, unlike the menu button, which also gets a
        // left margin.
        params_btnmenu.topMargin =
                params_btnmenu.rightMargin = btnHistoryWidth * 5 / 49;

       int btnRockWidth = scale(49);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnRemainCard).getLayoutParams();
        params_btnmenu.height = btnRockWidth;
        params_btnmenu.width = btnRockWidth * 47 / 49;
        params_btnmenu.topMargin =
                params_btnmenu.rightMargin = btnRockWidth * 5 / 49;

       int scoreDetailWidth = scale(45);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.linScoreDetail).getLayoutParams();
        params_btnmenu.height = scoreDetailWidth;
        params_btnmenu.width = scoreDetailWidth * 160 / 45;
        params_btnmenu.topMargin =
                params_btnmenu.rightMargin = scoreDetailWidth * 5 / 45;

       int bordersize = scale(2);
        // The outer score box has no left padding but a 2-unit border on the other three sides.
        // The inner box adds its own horizontal padding, 14 on the left and 2 on the right.
        this.findViewById(R.id.linScoreDetail).setPadding(0, bordersize, bordersize, bordersize);
        bordersize = scale(1);
        this.findViewById(R.id.linInnerScoreDetail).setPadding(scale(14), 0, scale(2), 0);

       int infoViewWidth = scale(10);
        FrameLayout.LayoutParams params_view = (FrameLayout.LayoutParams) this.findViewById(R.id.linInfoTag).getLayoutParams();
        params_view.width = infoViewWidth;
        ((TextView) (this.findViewById(R.id.tvInfo))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(8));
        ((TextView) (this.findViewById(R.id.tvInfo))).setTypeface(GamePreferences.getInstance().boldFont);

        ((utility.MyTitleTextView) (this.findViewById(R.id.tvScore))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((utility.MyTitleTextView) (this.findViewById(R.id.tvScore))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerBottom))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerBottom))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerLeft))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerLeft))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerTop))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerTop))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerRight))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerRight))).setTypeface(GamePreferences.getInstance().boldFont);

       int scoreDetailWidght = scale(45);
        // The game detail box uses a 140:45 ratio with even 2-unit padding, and its inner box is
        // padded by 1 on every side.
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.linGameDetail).getLayoutParams();
        params_btnmenu.height = scoreDetailWidght;
        params_btnmenu.width = scoreDetailWidght * 140 / 45;
       int scoreDetailPadding = scale(2);
        this.findViewById(R.id.linGameDetail).setPadding(scoreDetailPadding, scoreDetailPadding, scoreDetailPadding, scoreDetailPadding);
        bordersize = scale(1);
        this.findViewById(R.id.linInnerBetDetail).setPadding(bordersize, bordersize, bordersize, bordersize);

        ((utility.MyTitleTextView) (findViewById(R.id.tvBet))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((utility.MyTitleTextView) (findViewById(R.id.tvBet))).setTypeface(GamePreferences.getInstance().boldFont);
        ((utility.MyTitleTextView) (findViewById(R.id.tvGameType))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((utility.MyTitleTextView) (findViewById(R.id.tvGameType))).setTypeface(GamePreferences.getInstance().boldFont);
        ((utility.MyTitleTextView) (findViewById(R.id.tvRound))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((utility.MyTitleTextView) (findViewById(R.id.tvRound))).setTypeface(GamePreferences.getInstance().boldFont);


        ((TextView) (findViewById(R.id.tvBetValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (findViewById(R.id.tvBetValue))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (findViewById(R.id.tvGameTypeValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (findViewById(R.id.tvGameTypeValue))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (findViewById(R.id.tvRoundValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (findViewById(R.id.tvRoundValue))).setTypeface(GamePreferences.getInstance().boldFont);

       // The chest is square, with a right margin of 5/47 of its side.
       int MagicChestWidth = scale(47);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnMagicChest).getLayoutParams();
        params_btnmenu.height = MagicChestWidth;
        params_btnmenu.width = MagicChestWidth;
        params_btnmenu.rightMargin =
                MagicChestWidth * 5 / 47;


       // The popup keeps a 397:226 aspect ratio and is lifted by 50/226 of its height. For
       // example, at 452 the width is 794 and the bottom margin is 100.
       int frmPopupCardPassHeight = scale(226);
        FrameLayout.LayoutParams params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmPopupCardPass).getLayoutParams();
        params_frm.height = frmPopupCardPassHeight;
        params_frm.width = frmPopupCardPassHeight * 397 / 226;
        params_frm.bottomMargin = frmPopupCardPassHeight * 50 / 226;

        ((FrameLayout.LayoutParams) this.findViewById(R.id.tvTitle).getLayoutParams()).topMargin = scale(2);
        ((utility.MyTitleTextView) (findViewById(R.id.tvTitle))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((utility.MyTitleTextView) (findViewById(R.id.tvTitle))).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        ((FrameLayout.LayoutParams) this.findViewById(R.id.linMainPassPopup).getLayoutParams())
                .setMargins(scale(20), scale(40), scale(20), scale(40));

        // The three pass slots sit at -115%, 0 and +115% of the card height from the center, all
        // lifted 50%. The dummy views below repeat the same numbers so each dummy lines up exactly
        // over its slot.
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass1Card).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.rightMargin = cardHeight * 115 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass2Card).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass3Card).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.leftMargin = cardHeight * 115 / 100;

        // Keep these values identical to ivPass1Card to ivPass3Card above, or the dummies and real
        // slots drift apart.
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass1CardDummy).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.rightMargin = cardHeight * 115 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass2CardDummy).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass3CardDummy).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.leftMargin = cardHeight * 115 / 100;

       int btnPassWidth = scale(43);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.btnPass).getLayoutParams();
        // The pass button is 120:43 wide and sits 60/43 of its height below its gravity anchor.
        params_frm.height = btnPassWidth;
        params_frm.width = btnPassWidth * 120 / 43;
        params_frm.topMargin = btnPassWidth * 60 / 43;
        ((utility.TextViewOutline) (findViewById(R.id.btnPass))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((utility.TextViewOutline) (findViewById(R.id.btnPass))).setTypeface(GamePreferences.getInstance().boldFont);
        cardSlots[0] = (ImageView) findViewById(R.id.ivPass1Card);
        cardSlots[1] =  (ImageView) findViewById(R.id.ivPass2Card);
        cardSlots[2] = (ImageView) findViewById(R.id.ivPass3Card);

        // Every pass slot starts hidden with an empty tag, and all three share one listener.
        // cardClickListener is read at this point, so it must be assigned before setupLayout runs;
        // a listener assigned later is not attached to these slots.
        for (int i = 0; i < cardSlots.length; i++) {
            cardSlots[i].setVisibility(View.INVISIBLE);
            cardSlots[i].setOnClickListener(cardClickListener);
            cardSlots[i].setTag("");
        }

        // The left and right thrown cards are offset by -80% and +80% of the card height. The
        // negative margin pushes the left card the other way from the right one, so the two sit on
        // either side of center. The top and bottom cards use only vertical margins.
        FrameLayout.LayoutParams params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.bottomMargin = cardHeight * 29 / 100;
        params_throw.leftMargin = cardHeight * -80 / 100;

        params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.bottomMargin = cardHeight * 70 / 100;

        params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.bottomMargin = cardHeight * 29 / 100;
        params_throw.leftMargin = cardHeight * 80 / 100;

        params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.topMargin = cardHeight * 28 / 100;

       // All four winner frames share a 61:30 aspect ratio. Only their offsets differ, placing
       // each one near its own player.
       int frmBottomWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmBottomWinner).getLayoutParams();
        params_frm.height = frmBottomWinnerWidth;
        params_frm.width = frmBottomWinnerWidth * 61 / 30;
        params_frm.bottomMargin = frmBottomWinnerWidth * 90 / 30;
        params_frm.leftMargin = frmBottomWinnerWidth * 55 / 30;

       int frmLeftWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmLeftWinner).getLayoutParams();
        params_frm.height = frmLeftWinnerWidth;
        params_frm.width = frmLeftWinnerWidth * 61 / 30;
        params_frm.topMargin = frmLeftWinnerWidth * 10 / 30;
        params_frm.leftMargin = frmLeftWinnerWidth * 30 / 30;

       int frmTopWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmTopWinner).getLayoutParams();
        params_frm.height = frmTopWinnerWidth;
        params_frm.width = frmTopWinnerWidth * 61 / 30;
        params_frm.topMargin = frmTopWinnerWidth * 40 / 30;
        params_frm.leftMargin = frmTopWinnerWidth * 20 / 30;

       int frmRightWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmRightWinner).getLayoutParams();
        params_frm.height = frmRightWinnerWidth;
        params_frm.width = frmRightWinnerWidth * 61 / 30;
        params_frm.topMargin = frmRightWinnerWidth * 10 / 30;
        params_frm.rightMargin = frmRightWinnerWidth * 35 / 30;

        ((utility.TextViewOutline) (findViewById(R.id.tvGameName))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40));
        ((utility.TextViewOutline) (findViewById(R.id.tvGameName))).setTypeface(GamePreferences.getInstance().digitalFont);

       int frmNAHeight = scale(55);
        // The frame keeps a 100:55 width to height ratio, with margins scaled from the same base
        // value.
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmNA).getLayoutParams();
        params_frm.height = frmNAHeight;
        params_frm.width = frmNAHeight * 100 / 55;
        params_frm.topMargin = frmNAHeight * 60 / 55;
        params_frm.rightMargin = frmNAHeight * 5 / 55;

    }
}
