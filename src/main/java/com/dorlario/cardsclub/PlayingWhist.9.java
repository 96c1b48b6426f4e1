package com.dorlario.cardsclub;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import utility.TurnAnimationController;

public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {
    // Class members
    public static int topSeat = 2;
    MessagePopup alertDialog;
    MagicCoinPopup exitCallback;
    ArrayList<Dialog> openDialogs = new ArrayList<Dialog>();
    TurnAnimationController bottomIndicator;
    TurnAnimationController buttonTimerLeft;

    // Rotation angles for a fan of cards; the top seat fans from 90 degrees, all others from 270.
    float[] getFanAngles(int seat, int count) {
        float[] angles = new float[count];
        // The spread grows by 3.5 per card, but each card then steps by 6.923077, so the first
        // card sits at +spread relative to the seat base. A count of 0 returns an empty array, and
        // a negative count throws NegativeArraySizeException.
        float spread = (count - 1) * 3.5F;
        float start = spread + 90.0F;
        // Any seat other than topSeat takes the 270 base, including seat numbers outside the
        // table. topSeat is a mutable public static, so changing it flips which seat fans from 90.
        if (seat != topSeat) {
            start = spread + 270.0F;
        }
        for (int i = 0; i < count; i++) {
            // The angle equals the spread minus 6.923077 per card, minus 180 for the top seat. For
            // three cards the spread is 7, so other seats get 7, 0.077 and -6.846, and the top
            // seat gets -173, -179.923 and -186.846.
            angles[i] = -6.923077F * i + start - 90.0F - 180.0F;
        }
        return angles;
    }

    public void dismissDialogs() {
        // This walks by index and only dismisses entries that are non-null and still showing. Null
        // or already-closed entries are skipped and then dropped by the clear below.
        for (int i = 0; i < openDialogs.size(); i++) {
            if (openDialogs.get(i) != null && openDialogs.get(i).isShowing()) {
                openDialogs.get(i).dismiss();
            }
        }
        // Sound is switched off every time, even when the list held no dialogs.
        setSoundState(false);
        // The list is cleared only after every dialog has been dismissed. Clearing first would
        // leave open dialogs with no reference to close them later.
        openDialogs.clear();
    }

    public void applyPlayerLayouts() {
        // Bottom (me)
        {
            // Each block takes one base size in dp and derives the other sizes as numerator times
            // base over the base's dp value. This keeps the design ratios at any density.
            // Multiplying before dividing limits truncation, since integer division drops the
            // remainder. At 2x density, dp(40) is 80, so the bottom margin is 110*80/40 = 220.
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomContainer).getLayoutParams();
            // These margins lift the bottom seat's block clear of the lower and left screen edges.
            flp.bottomMargin = (110 * s) / 40;
            flp.leftMargin = (30 * s) / 40;
        }
        {
            int s = dp(32);
            // The picture is 32 dp inside a 40 dp frame, which leaves room for the frame border
            // around it.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            // This disabled overlay uses the same 40 dp size as the frame, so it fully covers the
            // seat picture.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_1).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linBottomInfo).getLayoutParams();
            // The info bar is 70/31 of its height wide. At dp(31) = 62 px, that gives 140 px wide
            // with a 28 px left margin.
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            // The disabled name overlay repeats the info bar's size and margin exactly, so it
            // lines up on top of the bar.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_1).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            // Both the name and the coin views use LinearLayout params, so they must stay children
            // of a LinearLayout inside the info bar. Casting to any other params type throws
            // ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmBottomUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = (6 * h) / 13;
            lp.leftMargin = (14 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (18 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
            lp.rightMargin = dp(6);
        }
        {
            ((TextView) findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
            // The name is forced to a single line so long names cannot grow past the fixed 13 dp
            // height.
            applyTextStyle((TextView) findViewById(R.id.tvnmBottomUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserBottomCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidBottomUser).getLayoutParams();
            // The negative right margin of -37/31 of the height pushes the bid badge past the
            // container's edge. At 62 px the badge is 66 px wide with a -74 px margin.
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidBottomUser)).setPadding(dp(1), 0, 0, 0);
            applyTextStyle((TextView) findViewById(R.id.bidBottomUser), 13);
        }
        {
            int h = dp(31);
            // The disabled point overlay copies the bid badge's geometry so it sits exactly over
            // it.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_1).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
        }

        // Top
        {
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmTopContainer).getLayoutParams();
            // The top seat only needs a small top margin, which is 5/40 of the base.
            flp.topMargin = s * 5 / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_3).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linTopInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linTopInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_3).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmTopUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = (6 * h) / 13;
            lp.leftMargin = (14 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (18 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
            lp.rightMargin = dp(6);
        }
        {
            ((TextView) findViewById(R.id.tvnmTopUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmTopUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserTopCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidTopUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidTopUser)).setPadding(dp(1), 0, 0, 0);
            applyTextStyle((TextView) findViewById(R.id.bidTopUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_3).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
        }

        // Right
        {
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmRightContainer).getLayoutParams();
            // Side seats are raised 15/40 of the base from the bottom, the same for right and
            // left.
            flp.bottomMargin = (15 * s) / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_4).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linRightInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            // The right seat mirrors the others: it anchors with right margins instead of left
            // ones.
            lp.rightMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linRightInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_4).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.rightMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmRightUser).getLayoutParams();
            lp.height = h;
            // The right name's right margin equals its full height, where the other seats use
            // 6/13. This spacing is paired with the 18 dp coin value margin below.
            lp.rightMargin = h;
            lp.leftMargin = (6 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            // The right seat's coin icon keeps only a 6/9 left gap, against 18/9 on the other
            // seats, because the extra space moves to the value's right margin.
            lp.leftMargin = (6 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
            lp.rightMargin = dp(18);
        }
        {
            ((TextView) findViewById(R.id.tvnmRightUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmRightUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserRightCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidRightUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            // On the right seat the badge hangs off the left side instead, with a negative left
            // margin. The right padding mirrors the 1 dp left padding used elsewhere.
            lp.leftMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidRightUser)).setPadding(0, 0, dp(3), 0);
            applyTextStyle((TextView) findViewById(R.id.bidRightUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_4).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            // This keeps the overlay mirrored in step with the right seat's bid badge.
            lp.leftMargin = (-37 * h) / 31;
        }

        // Left
        {
            // The left seat uses the same left-anchored geometry as the bottom and top seats.
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftContainer).getLayoutParams();
            flp.bottomMargin = (15 * s) / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_2).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linLeftInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_2).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmLeftUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = (6 * h) / 13;
            lp.leftMargin = (14 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (18 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
            lp.rightMargin = dp(6);
        }
        {
            ((TextView) findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmLeftUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserLeftCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidLeftUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidLeftUser)).setPadding(dp(1), 0, 0, 0);
            applyTextStyle((TextView) findViewById(R.id.bidLeftUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_2).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
        }
    }

}
