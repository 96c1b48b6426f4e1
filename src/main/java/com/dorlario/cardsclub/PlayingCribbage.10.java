package com.dorlario.cardsclub;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.PlayerData;
import util.UiHandler;
import java.util.HashMap;

import utility.GamePreferences;

/**
 * Game screen for cribbage that handles its own view clicks. The scaled layout below reads
 * cardWidth, cardHeight, boardWidth and boardHeight, so those fields must be set before it runs.
 * Java int fields start at 0, so a field left unset gives a view of zero size instead of an error.
 */
public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {
    public static int bottomPlayer;
    public static int layoutVariant = 2;

    HashMap<Integer, PlayerData> players = new HashMap<Integer, PlayerData>();

    int cardWidth, cardHeight;
    int boardWidth, boardHeight;
    /**
     * Scale factor for the c1Arrange view against the card size. With a 200 px card height the
     * view is 60 px tall. Changing this value resizes that view as well.
     */
    float bounceBase = 0.3f;

    /**
     * This also serves as the divisor for every card-relative margin below, so "cardHeight * 75 /
     * moveDuration" means 75 percent of the card height. Changing it to tune timing would move
     * those margins too. A value of 0 would throw ArithmeticException during layout.
     */
    int moveDuration = 100;
    UiHandler delayedRunner;

    // Sizes and positions the table views relative to the card and screen scale.
    private void applyScaledLayout() {
        // Replaces the map rather than clearing it, so any PlayerData stored before this call is
        // dropped. Code holding the old map keeps a separate copy that this screen no longer
        // updates.
        players = new HashMap<Integer, PlayerData>();

        FrameLayout.LayoutParams img = (FrameLayout.LayoutParams) findViewById(R.id.ivCardCenter)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        img = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard0)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        img = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard1)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        img = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard2)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        // Shifts the third hand card right by 75 percent of a card height. For a 200 px card this
        // is 200 * 75 / 100 = 150 px. Integer division rounds down.
        img.leftMargin = cardHeight * 75 / moveDuration;
        img = (FrameLayout.LayoutParams) findViewById(R.id.c1Arrange)
                .getLayoutParams();
        img.height = (int) (cardHeight * bounceBase);
        img.width = (int) (cardWidth * bounceBase);
        // A negative margin pulls the view past its parent's bottom edge. For a 200 px card this
        // is -50 px.
        img.bottomMargin = -cardHeight * 25 / moveDuration;
        img.leftMargin = cardHeight * 23 / moveDuration;
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard)
                .getLayoutParams();
        img.bottomMargin = scaleSize(68);
        setScaledTextSize(23, (TextView) findViewById(R.id.txtSelectCard));
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1)
                .getLayoutParams();
        img.topMargin = scaleSize(70);
        setScaledTextSize(18, (TextView) findViewById(R.id.txtSelectCard1));

        int py = scaleSize(49);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnMenu)
                .getLayoutParams();
        layoutParams.height = py;
        // Width is 47/49 of the height, which keeps the button's aspect ratio. Multiplying before
        // dividing avoids truncating the ratio to 0. For py = 98 the width is 98 * 47 / 49 = 94.
        layoutParams.width = py * 47 / 49;
        layoutParams.setMargins(scaleSize(5), scaleSize(5), scaleSize(5), scaleSize(5));

        py = scaleSize(49);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnScorecard)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 47 / 49;

        py = scaleSize(41);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnHint)
                .getLayoutParams();
        layoutParams1.width = py;
        layoutParams1.height = py;
        layoutParams1.setMargins(scaleSize(5), scaleSize(5), scaleSize(5), scaleSize(5));

        py = scaleSize(35);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btn_store)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 135 / 35;
        layoutParams.leftMargin = py * 5 / 35;
        setScaledTextSize(15, (TextView) findViewById(R.id.btn_store));

        findViewById(R.id.btn_store).setPadding(scaleSize(28), 0, scaleSize(32), 0);

        py = scaleSize(52);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicChest)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py;
        // The ratio uses 42 even though py came from scaleSize(52). For py = 52 both margins are
        // 52 * 5 / 42 = 6. Both margins share one value because of the chained assignment.
        layoutParams1.topMargin = layoutParams1.rightMargin = py * 5 / 42;

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmContainer2)
                .getLayoutParams();
        layoutParams1.topMargin = scaleSize(5);

        py = scaleSize(55);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmTopImg)
                .getLayoutParams();
        layoutParams1.width = py;
        layoutParams1.height = py;

        py = scaleSize(49);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmTopInfo)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 110 / 49;
        layoutParams1.leftMargin = py * 18 / 49;

        findViewById(R.id.frmTopInfo).setPadding(0, 0, 0, scaleSize(4));

        py = scaleSize(20);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Top_Name)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 80 / 20;
        layoutParams.leftMargin = py * 16 / 20;
        layoutParams.topMargin = py * 4 / 20;
        layoutParams.rightMargin = py * 6 / 20;

        ((TextView) findViewById(R.id.txt_Top_Name)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Top_Name))
                .setTypeface(GamePreferences.getInstance().boldFont);

        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.icn_Coin_Top)
                .getLayoutParams();
        layoutParams.width = py;
        layoutParams.height = py;
        layoutParams.leftMargin = py * 25 / 15;

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Top_Coin)
                .getLayoutParams();
        layoutParams.rightMargin = scaleSize(10);
        ((TextView) findViewById(R.id.txt_Top_Coin)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Top_Coin))
                .setTypeface(GamePreferences.getInstance().boldFont);

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmContainer1)
                .getLayoutParams();
        layoutParams1.leftMargin = scaleSize(5);
        layoutParams1.bottomMargin = scaleSize(57);

        py = scaleSize(55);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomImg)
                .getLayoutParams();
        layoutParams1.width = py;
        layoutParams1.height = py;

        py = scaleSize(49);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomInfo)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 110 / 49;
        layoutParams1.leftMargin = py * 18 / 49;

        findViewById(R.id.frmBottomInfo).setPadding(0, 0, 0, scaleSize(4));

        py = scaleSize(20);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Bottom_Name)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 80 / 20;
        layoutParams.leftMargin = py * 16 / 20;
        layoutParams.topMargin = py * 4 / 20;
        layoutParams.rightMargin = py * 6 / 20;

        ((TextView) findViewById(R.id.txt_Bottom_Name)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Bottom_Name))
                .setTypeface(GamePreferences.getInstance().boldFont);

        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.icn_Coin_bottom)
                .getLayoutParams();
        layoutParams.width = py;
        layoutParams.height = py;
        layoutParams.leftMargin = py * 25 / 15;

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Bottom_Coin)
                .getLayoutParams();
        layoutParams.rightMargin = scaleSize(10);
        ((TextView) findViewById(R.id.txt_Bottom_Coin)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Bottom_Coin))
                .setTypeface(GamePreferences.getInstance().boldFont);

        // Deck backdrop. Width and left margin follow the 110 base height, so for py = 110 the
        // result is 80 wide with a 40 margin.
        py = scaleSize(110);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.bg_deck)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 80 / 110;
        layoutParams1.leftMargin = py * 40 / 110;

        py = scaleSize(100);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.bg_Discard)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 150 / 100;
        layoutParams1.rightMargin = py * 10 / 100;

        py = scaleSize(73);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.ViewAreaDiscard)
                .getLayoutParams();
        layoutParams1.height = py;
        // For py = 73 the top margin is 73 * 23 / 73 = 23.
        layoutParams1.topMargin = py * 23 / 73;

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.ivDiscard)
                .getLayoutParams();
        // The discard and crib card images are 60 percent of a full card. Casting to int
        // truncates, so a 201 px card gives 120 px.
        layoutParams1.height = (int) (cardHeight * 0.6f);
        layoutParams1.width = (int) (cardWidth * 0.6f);
        // py still holds the ViewAreaDiscard height from scaleSize(73), but the divisor is 100.
        // For py = 73 the margin is 73 * 14 / 100 = 10. Moving this block would change which
        // height it scales from.
        layoutParams1.topMargin = py * 14 / 100;

        py = scaleSize(20);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDisCardPoint)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 80 / 20;
        layoutParams1.topMargin = py * 2 / 20;

        setScaledTextSize(18, (TextView) findViewById(R.id.tvDisCardPoint));

        img = (FrameLayout.LayoutParams) findViewById(
                R.id.frmMainCribbage).getLayoutParams();
        // The board takes its size directly from the precomputed fields, not from scaleSize.
        img.height = boardHeight;
        img.width = boardWidth;

        py = scaleSize(140);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.bg_Crib)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py;
        layoutParams1.rightMargin = py * 10 / 140;

        findViewById(R.id.bg_Crib).setPadding(scaleSize(10), 0, scaleSize(10), 0);

        img = (FrameLayout.LayoutParams) findViewById(R.id.ivCrib)
                .getLayoutParams();
        img.height = (int) (cardHeight * 0.6f);
        img.width = (int) (cardWidth * 0.6f);
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtCrib1)
                .getLayoutParams();
        img.bottomMargin = scaleSize(13);
        setScaledTextSize(22, (TextView) findViewById(R.id.txtCrib1));
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtCrib2)
                .getLayoutParams();
        img.topMargin = scaleSize(13);
        setScaledTextSize(22, (TextView) findViewById(R.id.txtCrib2));

        img = (FrameLayout.LayoutParams) findViewById(R.id.frmMain)
                .getLayoutParams();
        img.bottomMargin = scaleSize(45);

        py = scaleSize(209);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.FrmCribInner)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 310 / 209;
        // One margin value is used on all four sides. For py = 209 it is 10.
        int m = py * 10 / 209;
        layoutParams1.setMargins(m, m, m, m);

        img = (FrameLayout.LayoutParams) findViewById(R.id.imgCribCard1)
                .getLayoutParams();
        // The height factor 1.42 is slightly larger than the width factor 1.4, so the enlarged
        // crib cards are a little taller relative to their width than a normal card. For a 100 x
        // 140 card the image is 140 x 198.
        img.height = (int) (cardHeight * 1.42f);
        img.width = (int) (cardWidth * 1.4f);
        // The two crib cards mirror each other: one takes a right margin and the other a left
        // margin of 65 percent of a card height. This spreads them apart from the centre.
        img.rightMargin = cardHeight * 65 / moveDuration;
        img.bottomMargin = cardHeight * 3 / moveDuration;

        img = (FrameLayout.LayoutParams) findViewById(R.id.imgCribCard2)
                .getLayoutParams();
        img.height = (int) (cardHeight * 1.42f);
        img.width = (int) (cardWidth * 1.4f);
        img.leftMargin = cardHeight * 65 / moveDuration;
        img.bottomMargin = cardHeight * 3 / moveDuration;

        py = scaleSize(130);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.imgBgRect1)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 99 / 130;
        layoutParams1.bottomMargin = py * 54 / 130;
        layoutParams1.rightMargin = py * 65 / 130;

        py = scaleSize(130);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.imgBgRect2)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 99 / 130;
        layoutParams1.bottomMargin = py * 54 / 130;
        layoutParams1.leftMargin = py * 65 / 130;

        py = scaleSize(38);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnCribHelp)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py;

        py = scaleSize(37);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnCribPass)
                .getLayoutParams();
        layoutParams1.width = py * 100 / 37;
        layoutParams1.height = py;

        findViewById(R.id.btnCribPass).setPadding(0, 0, 0, scaleSize(4));

        setScaledTextSize(19, (TextView) findViewById(R.id.btnCribPass));
        ((FrameLayout.LayoutParams) findViewById(R.id.txtCrib)
                .getLayoutParams()).topMargin = scaleSize(1);
        styleTextView((TextView) findViewById(R.id.txtCrib), 21);

        py = scaleSize(60);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.viewCrib1)
                .getLayoutParams();
        layoutParams1.width = py * 53 / 60;
        layoutParams1.rightMargin = py * 30 / 60;
        // The ratio is 60/60, so the top margin equals py.
        layoutParams1.topMargin = py * 60 / 60;
        layoutParams1.height = py;

        py = scaleSize(60);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.viewCrib0)
                .getLayoutParams();
        layoutParams1.width = py * 53 / 60;
        layoutParams1.rightMargin = py * 30 / 60;
        layoutParams1.bottomMargin = py * 20 / 60;
        layoutParams1.height = py;

        py = scaleSize(150);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.lottiViewBottom)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 262 / 150;

        py = scaleSize(96);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.glowBottom)
                .getLayoutParams();
        layoutParams1.width = py * 100 / 96;
        layoutParams1.height = py;

        py = scaleSize(150);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.lottiViewTop)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 262 / 150;

        img = (FrameLayout.LayoutParams) findViewById(R.id.frmTextBottom)
                .getLayoutParams();
        // A negative bottom margin lets the bottom text frame overhang its parent by about 30
        // scaled units.
        img.bottomMargin = scaleSize(-30);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.txtAnimTop1)
                .getLayoutParams();
        layoutParams2.bottomMargin = scaleSize(4);
        layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.txtAnimBottom1)
                .getLayoutParams();
        layoutParams2.bottomMargin = scaleSize(4);

        py = scaleSize(50);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmPTop)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.topMargin = py * 45 / 50;
        layoutParams1.rightMargin = py * 180 / 50;
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTopP1));
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTopP2));

        py = scaleSize(50);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmPBottom)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.rightMargin = py * 180 / 50;
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottomP1));
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottomP2));

        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTop1));
        // Each pair of animation texts splits the vertical padding. The first line gets top
        // padding and the second gets bottom padding, so together they look like one padded block.
        findViewById(R.id.txtAnimTop1).setPadding(scaleSize(10), scaleSize(7), scaleSize(10), 0);
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTop2));
        findViewById(R.id.txtAnimTop2).setPadding(scaleSize(10), 0, scaleSize(10), scaleSize(7));
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottom1));
        findViewById(R.id.txtAnimBottom1).setPadding(scaleSize(10), scaleSize(7), scaleSize(10), 0);
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottom2));
        findViewById(R.id.txtAnimBottom2).setPadding(scaleSize(10), 0, scaleSize(10), scaleSize(7));

        py = scaleSize(68);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.imgalert)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 354 / 68;

        py = scaleSize(55);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmProgress)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.rightMargin = py * 65 / 55;
        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivProgressBg1)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 160 / 15;
        py = scaleSize(9);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.mProgressBar1)
                .getLayoutParams();
        layoutParams1.height = py;
        // This mixes double and int arithmetic. For py = 9 the margin is 9 * 3.2 / 9 = 3.2,
        // truncated to 3. The left and right margins are 9 * 2.5 / 9 = 2.5, truncated to 2.
        layoutParams1.bottomMargin = (int) (py * 3.2 / 9);
        layoutParams1.topMargin = py * 3 / 9;
        layoutParams1.rightMargin = layoutParams1.leftMargin = (int) (py * 2.5f / 9);
        py = scaleSize(21);
        layoutParams = (LinearLayout.LayoutParams) findViewById(
                R.id.txt_Bottom_Points).getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 30 / 21;
        // A negative left margin makes the points text overlap the progress bar before it. For py
        // = 21 the margin is -5.
        layoutParams.leftMargin = py * -5 / 21;

        setScaledTextSize(14, (TextView) findViewById(R.id.txt_Bottom_Points));
        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivProgressBg2)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 160 / 15;
        py = scaleSize(9);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.mProgressBar2)
                .getLayoutParams();
        layoutParams1.height = py;
        // Same bar geometry as mProgressBar1. Keep the two in step so both players' bars match.
        layoutParams1.bottomMargin = (int) (py * 3.2 / 9);
        layoutParams1.topMargin = py * 3 / 9;
        layoutParams1.rightMargin = layoutParams1.leftMargin = (int) (py * 2.5f / 9);
        py = scaleSize(21);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Top_Points)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 30 / 21;
        layoutParams.leftMargin = py * -5 / 21;

        setScaledTextSize(14, (TextView) findViewById(R.id.txt_Top_Points));

        py = scaleSize(46);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.tvMyChatTop)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 60 / 46;
        layoutParams1.leftMargin = py * 30 / 46;
        layoutParams1.topMargin = py * 50 / 46;
        // The top padding lowers the chat text within its bubble image.
        findViewById(R.id.tvMyChatTop).setPadding(0, scaleSize(8), 0, 0);
        setScaledTextSize(20, (TextView) findViewById(R.id.tvMyChatTop));

        py = scaleSize(46);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.tvMyChatBottom)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 60 / 46;
        layoutParams1.leftMargin = py * 40 / 46;
        layoutParams1.bottomMargin = py * 20 / 46;
        findViewById(R.id.tvMyChatBottom).setPadding(0, scaleSize(8), 0, 0);
        setScaledTextSize(20, (TextView) findViewById(R.id.tvMyChatBottom));

        // Created last, after all views are sized. Posts from this handler therefore act on a
        // laid-out table. Calling this method again replaces the handler, and runnables queued on
        // the old one are not cancelled here.
        delayedRunner = new UiHandler(this, "gameHandler");
    }
}
