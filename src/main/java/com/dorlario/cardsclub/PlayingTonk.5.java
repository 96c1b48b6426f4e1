package com.dorlario.cardsclub;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import utility.GamePreferences;
import utility.IdRanges;

/**
 * Tonk table screen. Views are sized from design-pixel numbers passed to getScaledSize, so the
 * proportions below stay fixed whatever the scale.
 */
public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    public int currentSeat;

    int cardDelay;

    public int gameMode;

    public int leftSeat = 2;

    /**
     * The casts below assume each view's parent type. Changing a view's parent in the layout XML
     * (FrameLayout vs LinearLayout) makes the matching cast throw ClassCastException.
     */
    @SuppressLint("WrongViewCast")
    private void applyLayoutSizes() {
        // Runs before any sizing, so the left profile's visibility is settled before its params
        // are changed.
        hideLeftProfile();
        // Only thirtyId shows "KNOCK". Every other gameMode value, including an unset 0, falls to
        // "NO KNOCK".
        if (gameMode == IdRanges.thirtyId)
            ((TextView) findViewById(R.id.tvMode)).setText("KNOCK");
        else
            ((TextView) findViewById(R.id.tvMode)).setText("NO KNOCK");

        // Each size is scaled once and the margins are derived from it as base * designValue /
        // designBase. Multiplying first keeps precision in integer math. For example, wd = 156
        // gives bottomMargin 156 * 45 / 78 = 90 and leftMargin 156 * 10 / 78 = 20.
        int wd = getScaledSize(78);
        // Layout params are edited in place and never reassigned through setLayoutParams, so they
        // apply on the views' next layout pass.
        FrameLayout.LayoutParams profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
        profileLParams.height = wd;
        profileLParams.bottomMargin = wd * 45/78;
        profileLParams.leftMargin = wd * 10/78;
        wd = getScaledSize(39);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeft).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        // The top margin is a rounded-down fraction of wd. With wd = 39 it is 3, and with wd = 20
        // it is 20 * 3 / 39 = 1.
        profileLParams.topMargin = wd*3/39;

        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivFrameLeft).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivTurn1).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;

        int height = getScaledSize(34);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.frmleftnamecoins).getLayoutParams();
        profileLParams.height = height;
        // Keeps the 70:34 width-to-height ratio of the name/coin box. Height 68 gives width 140.
        profileLParams.width = height*70/34;

        findViewById(R.id.frmleftnamecoins).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        setScaledTextSize((TextView) findViewById(R.id.tvLeftUsername),12);

        int ivHeight = getScaledSize(10);
        LinearLayout.LayoutParams linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivleftcoin).getLayoutParams();
        linLNameObjec.width = ivHeight;
        linLNameObjec.height = ivHeight;
        // The coin icon's gap is a fifth of its size. A 10 px icon gets a 2 px margin.
        linLNameObjec.rightMargin = ivHeight*2/10;

        setScaledTextSize((TextView) findViewById(R.id.tvLeftUsercoin),12);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.linLeftPonit).getLayoutParams();
        // A negative top margin pulls the point rows up over the element above them.
        layoutParams.topMargin = getScaledSize(-10);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.linRightPonit).getLayoutParams();
        layoutParams.topMargin = getScaledSize(-10);
        wd = getScaledSize(8);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_1).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        // The gap is 3/8 of a dot. wd = 16 gives 6, and below 3 px it truncates to 0.
        int marginRight = 3 * wd/8;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_2).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_3).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin =marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_4).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        // The fifth dot gets no rightMargin here, so it keeps whatever the layout XML gives it.
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_5).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        wd = getScaledSize(20);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        layoutParams.width = wd;
        layoutParams.height = wd;
        // The dealer icon offset is 1.75 icon widths across and one icon height down. wd = 20
        // gives leftMargin 35 and topMargin 20.
        layoutParams.leftMargin = wd*35/20;
        layoutParams.topMargin = wd*20/20;


        // The right profile mirrors the left. Same numbers, with rightMargin in place of
        // leftMargin.
        wd = getScaledSize(78);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileRight).getLayoutParams();
        profileLParams.height = wd;
        profileLParams.bottomMargin = wd * 45/78;
        profileLParams.rightMargin = wd * 10/78;
        wd = getScaledSize(39);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRight).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        profileLParams.topMargin = wd*3/39;

        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivFrameRight).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivTurn3).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;

        height = getScaledSize(34);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.frmrightnamecoins).getLayoutParams();
        profileLParams.height = height;
        profileLParams.width = height*70/34;

        findViewById(R.id.frmrightnamecoins).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        setScaledTextSize((TextView) findViewById(R.id.tvRightUsername),12);

        ivHeight = getScaledSize(10);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivrightcoin).getLayoutParams();
        linLNameObjec.width = ivHeight;
        linLNameObjec.height = ivHeight;
        linLNameObjec.rightMargin = ivHeight*2/10;

        setScaledTextSize((TextView) findViewById(R.id.tvRightUsercoin),12);
        wd = getScaledSize(8);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_1).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        marginRight = 3 * wd/8;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_2).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_3).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin =marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_4).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_5).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        wd = getScaledSize(20);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        layoutParams.width = wd;
        layoutParams.height = wd;
        layoutParams.rightMargin = wd*35/20;
        layoutParams.topMargin = wd*20/20;

        wd = getScaledSize(84);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileBottom).getLayoutParams();
        profileLParams.height = wd;
        // The bottom profile is narrower than it is tall, at a 70:84 ratio. Height 84 gives width
        // 70.
        profileLParams.width = wd*70/84;

        wd = getScaledSize(40);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.turnBottomfrm).getLayoutParams();
        linLNameObjec.width = wd;
        linLNameObjec.height = wd;
        linLNameObjec.topMargin = wd*2/40;

        wd = getScaledSize(37);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottom).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;


        height = getScaledSize(34);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.linbottomcoins).getLayoutParams();
        linLNameObjec.height = height;
        linLNameObjec.width = height*70/34;


        findViewById(R.id.linbottomcoins).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        ((TextView) findViewById(R.id.tvBottomUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(getScaledSize(12)));

        ((TextView) findViewById(R.id.tvBottomUsername)).setTypeface(GamePreferences.getInstance().boldFont);


        ivHeight = getScaledSize(10);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivbottomcoin).getLayoutParams();
        linLNameObjec.width = ivHeight;
        linLNameObjec.height = ivHeight;
        linLNameObjec.rightMargin = ivHeight*2/10;

        ((TextView) findViewById(R.id.tvBottomUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(getScaledSize(12)));
        ((TextView) findViewById(R.id.tvBottomUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);

        wd = getScaledSize(8);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_1).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        marginRight = 3 * wd/8;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_2).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_3).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin =marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_4).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_5).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        wd = getScaledSize(20);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        layoutParams.width = wd;
        layoutParams.height = wd;
        // The bottom dealer icon uses its own offsets (32/20, 17/20), not the side ones (35/20,
        // 20/20).
        layoutParams.leftMargin = wd*32/20;
        layoutParams.topMargin = wd*17/20;



        wd = getScaledSize(50);
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
        param2.height = wd;
        param2.width = wd;
        param2.topMargin = wd * 5/50;
        // This margin divides by 60 while the other values here divide by 50. wd = 50 gives 54.
        param2.leftMargin = wd * 65/60;

        wd = getScaledSize(50);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.btnMenu).getLayoutParams();
        param2.width =  wd;
        param2.height =  wd;
        param2.setMargins(getScaledSize(5),  getScaledSize(5),  getScaledSize(5),  getScaledSize(5));

        wd = getScaledSize(40);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmRoundDetails).getLayoutParams();
        param2.height =  wd;
        // The round-details box is 130:40 wide. wd = 40 gives width 130 and topMargin 5.
        param2.width =  wd * 130/40;
        param2.topMargin =  wd * 5/40;
        param2.rightMargin =  wd * 15/40;
        findViewById(R.id.frmRoundDetails).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        findViewById(R.id.linInner).setPadding(getScaledSize(1),getScaledSize(1),getScaledSize(1),getScaledSize(1));
        setScaledTextSize((TextView) findViewById(R.id.tvBetText),11);
        setScaledTextSize((TextView) findViewById(R.id.tvpot),14);
        setScaledTextSize((TextView) findViewById(R.id.tvModeText),11);
        setScaledTextSize((TextView) findViewById(R.id.tvMode),14);


        wd = getScaledSize(50);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.btnSort).getLayoutParams();
        linLNameObjec.width = wd;
        linLNameObjec.height = wd;
        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) findViewById(R.id.btn_knock).getLayoutParams();
        param1.width = wd;
        param1.height = wd;
        param1.bottomMargin = 55 * wd/50;

        wd = getScaledSize(47);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivBottomPoints).getLayoutParams();
        linLNameObjec.width = wd;
        linLNameObjec.height = wd;
        // Left and right margins are set together so the points badge stays centred between them.
        linLNameObjec.rightMargin = linLNameObjec.leftMargin = 5 * wd/47;
        linLNameObjec.bottomMargin = 3 * wd/47;
        // ivBottomPoints is a TextView inside a LinearLayout, so it is both resized and given a
        // text size.
        setScaledTextSize((TextView) findViewById(R.id.ivBottomPoints), 24);

        wd = getScaledSize(90);

        param1 = (FrameLayout.LayoutParams) findViewById(R.id.lltfrm1).getLayoutParams();
        param1.height = wd;
        param1.width = wd * 165/90;
        param1.topMargin = 5 * wd/90;

        wd = getScaledSize(81);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBaseCardStack).getLayoutParams();
        param2.height = wd;
        // Card stack width keeps the 58:81 card ratio. wd = 81 gives 58 wide and a 40 px right
        // margin.
        param2.width = 58 * wd/81;
        param2.rightMargin = 40 * wd/81;

        int wdh = getScaledSize(17);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.tvBaseCardStackCounter).getLayoutParams();
        param2.height = wdh;
        param2.width = wdh *26/17;
        // The counter badge is placed relative to the stack by fractions of its own 17-unit
        // height, so it stays on the stack corner as the scale changes.
        param2.bottomMargin = wdh *24/17;
        param2.rightMargin = wdh *41/17;
        setScaledTextSize((TextView) findViewById(R.id.tvBaseCardStackCounter),14);

        wd = getScaledSize(81);
        param1 = (FrameLayout.LayoutParams) findViewById(R.id.ivBaseCardThrow).getLayoutParams();
        param1.height = wd;
        param1.width = 62 * wd/81;
        param1.leftMargin = 35 * wd/81;

        wd = getScaledSize(10);
        FrameLayout.LayoutParams fl  =(FrameLayout.LayoutParams) findViewById(R.id.frmMeldBackground).getLayoutParams();
        fl.leftMargin = wd;
        fl.rightMargin = wd;

        wd = getScaledSize(74);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lltfrm).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.bottomMargin = 5 * wd/74;
        // Both side margins are 80/74 of the row height. wd = 74 gives 80 on each side.
        linLNameObjec.rightMargin = linLNameObjec.leftMargin = 80 * wd/74;

        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lltfrm2).getLayoutParams();
        linLNameObjec.height = wd;
        // The second card row is wider when the current seat is leftSeat: 400 rather than 300
        // design units. wd = 74 gives 400 or 300.
        linLNameObjec.width = ((currentSeat == leftSeat)?400:300) * wd/74;
        linLNameObjec.bottomMargin = 10 * wd/74;



        wd = getScaledSize(20);
        fl = (FrameLayout.LayoutParams) findViewById(R.id.centercoin).getLayoutParams();
        fl.leftMargin = wd;
        fl.rightMargin = wd;

        wd = getScaledSize(25);
        fl = ((FrameLayout.LayoutParams) findViewById(R.id.frmTable).getLayoutParams());
        fl.height = wd;

        wd = getScaledSize(21);
        LinearLayout.LayoutParams llp = ((LinearLayout.LayoutParams) findViewById(R.id.icn_noti).getLayoutParams());
        llp.height = wd;
        llp.width = wd * 19/21;


        setScaledTextSize((TextView) findViewById(R.id.tvNotify),12);

        wd = getScaledSize(103);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        param2.height = wd;
        // Only ivMyCard7 is sized here, at an 80:103 width-to-height ratio. wd = 103 gives width
        // 80.
        param2.width = 80 * wd/103;

        // cardDelay is borrowed as the size base for the double-pay labels. After this method the
        // field holds getScaledSize(15), which any later reader of cardDelay will see.
        cardDelay =  getScaledSize(15);

        param1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDoublePayBottom).getLayoutParams();
        param1.height = cardDelay;
        param1.width = cardDelay * 102/15;
        // The bottom label sits 6 label-heights up (90/15). The side labels at 356 and 362 sit
        // higher, at 110/15.
        param1.bottomMargin = 90 * cardDelay/15;

        cardDelay =  getScaledSize(15);
        param1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDoublePayRight).getLayoutParams();
        param1.height = cardDelay;
        param1.width = cardDelay * 102/15;
        param1.bottomMargin = 110 * cardDelay/15;

        cardDelay =  getScaledSize(15);
        param1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDoublePayLeft).getLayoutParams();
        param1.height = cardDelay;
        param1.width = cardDelay * 102/15;
        param1.bottomMargin = 110 * cardDelay/15;


        wd = getScaledSize(30);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        param2.height = wd;
        // The winner banners share a 61:30 ratio. Only their margins differ by seat.
        param2.width = 61 * wd/30;

        param2.leftMargin = 5 * wd/30;
        param2.bottomMargin = 25 * wd/30;

        wd = getScaledSize(30);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        param2.height = wd;
        param2.width = 61 * wd/30;
        param2.leftMargin = 15 * wd/30;
        param2.bottomMargin = 45 * wd/30;

        wd = getScaledSize(30);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        param2.height = wd;
        param2.width = 61 * wd/30;
        param2.bottomMargin = 45 * wd/30;
        param2.rightMargin = 15 * wd/30;

        // Called after all sizing, so the background update sees the final params.
        updateBackground();


        // This uses the same seat test as the lltfrm2 width at 317, so the two must change
        // together.
        if(currentSeat == leftSeat){
            // In this branch only frm_1 is hidden and frm_2 is left as it was. The else branch
            // always shows both.
            findViewById(R.id.frm_1).setVisibility(View.GONE);
        }else{
            findViewById(R.id.frm_1).setVisibility(View.VISIBLE);
            findViewById(R.id.frm_2).setVisibility(View.VISIBLE);
        }

        wd = getScaledSize(55);
        fl = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        fl.height = wd;
        fl.width = 100 * wd/55;
        fl.topMargin = 5 * wd/55;
        // frmNA is offset 120/55 of its height from the left. wd = 55 gives leftMargin 120 and
        // width 100.
        fl.leftMargin = 120 * wd/55;
    }

}
