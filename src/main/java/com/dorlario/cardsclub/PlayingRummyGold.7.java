package com.dorlario.cardsclub;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

/**
 * Sizes every table view from scale() values so the layout keeps fixed proportions across screen
 * densities. applyLayoutSizes must run after the content view is set, since every findViewById
 * here must resolve or the cast and getLayoutParams calls fail.
 */
public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {

    //region Static fields
    // Game configuration values
    public static int initialMeldPoints = 30;
    /**
     * Filled in only by applyLayoutSizes; it stays 0 until that method has run, so anything
     * reading it earlier sizes cards to nothing.
     */
    public static int cardHeight;
    public static int cardWidth;
    public static int cardSpacing = 82;

    // Player mode settings
    public static int modeSolo = 2;
    public static int maxPlayers = 4;
    /**
     * Compared against modeSolo when positioning the waiting indicator; it must be set before
     * applyLayoutSizes runs for that offset to apply.
     */
    public static int playerCount = 0;
    // Animation controllers for turn visualization
    TurnAnimationController bottomSeatView, panelTop, leftSeatView, cardHelper;
    // Winner animation controllers
    PulseFadeAnimator bottomAction, bottomSlot, centerSlot, bottomSeatInfo;
    //endregion

    private void applyLayoutSizes() {
        // Card height is the scaled base spacing; width keeps a 62:82 ratio, so with cardSpacing
        // 82 a scaled height of 164 gives a width of 124. Changing cardSpacing alters both the
        // height and the ratio divisor.
        cardHeight = scale(cardSpacing);
        // Integer division truncates, so widths can be one pixel short of the exact ratio; later
        // views that copy cardWidth inherit the same rounding.
        cardWidth = (cardHeight * 62) / cardSpacing;
        // Winner animators are built before any layout changes; each pairs two image views for one
        // seat.
        bottomAction = new PulseFadeAnimator(this, findViewById(R.id.ivBottomWinner1), findViewById(R.id.ivBottomWinner2));
        bottomSlot = new PulseFadeAnimator(this, findViewById(R.id.ivLeftWinner1), findViewById(R.id.ivLeftWinner2));
        centerSlot = new PulseFadeAnimator(this, findViewById(R.id.ivTopWinner1), findViewById(R.id.ivTopWinner2));
        bottomSeatInfo = new PulseFadeAnimator(this, findViewById(R.id.ivRightWinner1), findViewById(R.id.ivRightWinner2));
        // Turn controllers are indexed by seat, ivTurn0 to ivTurn3, matching the order of the seat
        // views.
        bottomSeatView = new TurnAnimationController(this, findViewById(R.id.ivTurn0));
        panelTop = new TurnAnimationController(this, findViewById(R.id.ivTurn1));
        leftSeatView = new TurnAnimationController(this, findViewById(R.id.ivTurn2));
        cardHelper = new TurnAnimationController(this, findViewById(R.id.ivTurn3));
        LinearLayout.LayoutParams lpLeftUser = (LinearLayout.LayoutParams) findViewById(R.id.viewLeftUser).getLayoutParams();
        lpLeftUser.width = scale(115);

        LinearLayout.LayoutParams lpCenterUser = (LinearLayout.LayoutParams) findViewById(R.id.viewCenterUser).getLayoutParams();
        lpCenterUser.width = scale(115);

        LinearLayout.LayoutParams lpRightUser = (LinearLayout.LayoutParams) findViewById(R.id.viewRightUser).getLayoutParams();
        lpRightUser.width = scale(115);

        FrameLayout.LayoutParams lpNewJoinedUserBck = (FrameLayout.LayoutParams) findViewById(R.id.llDetailsBack).getLayoutParams();
        lpNewJoinedUserBck.height = scale(50);
        // Derived sizes follow the height to keep the drawn aspect; here 140:50, so a scaled
        // height of 100 gives a width of 280.
        lpNewJoinedUserBck.width = lpNewJoinedUserBck.height * 140 / 50;
        findViewById(R.id.llDetailsBack).setPadding(scale(2), scale(2), scale(2), scale(2));

        findViewById(R.id.linScorebet).setPadding(scale(1), scale(1), scale(1), scale(1));

        scaleText(findViewById(R.id.tvBootText), 14);
        scaleText(findViewById(R.id.tvGameTypeText), 14);
        scaleText(findViewById(R.id.tvRoundText), 14);

        scaleText(findViewById(R.id.tvbetcoin), 13);

        scaleText(findViewById(R.id.tvGameTypeValue), 11);

        scaleText(findViewById(R.id.tvRoundValue), 13);

        // The center card slot uses the same card size as the hand, so the meld base lines up with
        // the dealt cards.
        FrameLayout.LayoutParams lpml = (FrameLayout.LayoutParams) findViewById(R.id.mycardcenterbase).getLayoutParams();
        lpml.width = cardWidth;
        lpml.height = cardHeight;
        // The margin scales with card height at 19/85; for a height of 170 it is 38.
        lpml.leftMargin = (cardHeight * 19) / 85;

        LinearLayout.LayoutParams lPaddingDeck = (LinearLayout.LayoutParams) findViewById(R.id.frmUserProMain).getLayoutParams();
        lPaddingDeck.height = scale(60);

        LinearLayout.LayoutParams lpLeftdeck = (LinearLayout.LayoutParams) findViewById(R.id.llDeckcards).getLayoutParams();
        lpLeftdeck.width = scale(80);
        // The side margins are 5/80 of the deck width and both sides use the same value, keeping
        // the deck centered.
        lpLeftdeck.rightMargin = (lpLeftdeck.width * 5) / 80;
        lpLeftdeck.leftMargin = lpLeftdeck.rightMargin;

        LinearLayout.LayoutParams lpSepMulti = (LinearLayout.LayoutParams) findViewById(R.id.frmBoard).getLayoutParams();
        lpSepMulti.rightMargin = scale(6);
        findViewById(R.id.frmBoard).setPadding(scale(7), scale(7), scale(7), scale(7));

        // The hint image is sized to exactly one card so it overlays a card slot.
        FrameLayout.LayoutParams lpmsgsent = (FrameLayout.LayoutParams) findViewById(R.id.ivhint).getLayoutParams();
        lpmsgsent.width = cardWidth;
        lpmsgsent.height = cardHeight;

        FrameLayout.LayoutParams lpMenushow = (FrameLayout.LayoutParams) findViewById(R.id.llinitiallymeld).getLayoutParams();
        lpMenushow.height = scale(23);
        lpMenushow.width = (lpMenushow.height * 73) / 23;
        scaleText(findViewById(R.id.usermeldpoint), 15);

        ViewGroup.LayoutParams lpbottombarback = findViewById(R.id.frmbottom).getLayoutParams();
        lpbottombarback.height = scale(85);

        FrameLayout.LayoutParams lpMenu = (FrameLayout.LayoutParams) findViewById(R.id.llmenusmall).getLayoutParams();
        lpMenu.rightMargin = scale(7);
        LinearLayout.LayoutParams lpMenuresize = (LinearLayout.LayoutParams) findViewById(R.id.btnsort).getLayoutParams();
        lpMenuresize.height = scale(40);
        lpMenuresize.width = lpMenuresize.height;
        // The leading zero makes 03 an octal literal; it still equals 3, so the margin is 3/40 of
        // the button height.
        lpMenuresize.bottomMargin = (lpMenuresize.height * 03) / 40;

        LinearLayout.LayoutParams lpundo = (LinearLayout.LayoutParams) findViewById(R.id.btnmenu).getLayoutParams();
        lpundo.height = scale(40);
        lpundo.width = lpundo.height ;
        lpundo.bottomMargin = (lpundo.height * 03) / 40;
        lpundo.topMargin = (lpundo.height * 03) / 40;

        FrameLayout.LayoutParams lpprofill = (FrameLayout.LayoutParams) findViewById(R.id.btnundo).getLayoutParams();
        lpprofill.height = scale(40);
        lpprofill.width = lpprofill.height;
        lpprofill.bottomMargin = (lpprofill.height * 03) / 40;


        FrameLayout.LayoutParams lpSoundOn = (FrameLayout.LayoutParams) findViewById(R.id.centercoin).getLayoutParams();
        lpSoundOn.width = scale(20);
        lpSoundOn.height = lpSoundOn.width;

        // The closed deck is 87 units high with a 62:87 card ratio; its bottom margin of 60/87 of
        // the height lifts it above the bottom bar.
        FrameLayout.LayoutParams lpDiscard = (FrameLayout.LayoutParams) findViewById(R.id.ivblinddeck).getLayoutParams();
        lpDiscard.height = scale(87);
        lpDiscard.width = (lpDiscard.height * 62) / 87;
        lpDiscard.leftMargin = (lpDiscard.height * 13) / 87;
        lpDiscard.bottomMargin = (lpDiscard.height * 60) / 87;


        // The open pile is slightly shorter than the closed deck, 83 against 87, and its top
        // margin of 30/83 offsets it from the closed deck.
        FrameLayout.LayoutParams lpDiscardOpen = (FrameLayout.LayoutParams) findViewById(R.id.ivopendeck).getLayoutParams();
        lpDiscardOpen.height = scale(83);
        lpDiscardOpen.width = (lpDiscardOpen.height * 62) / 83;
        lpDiscardOpen.topMargin = (lpDiscardOpen.height * 30) / 83;
        lpDiscardOpen.leftMargin = (lpDiscardOpen.height * 13) / 83;
        findViewById(R.id.ivopendeck).setPadding(scale(2), scale(2), scale(2), scale(3));

        //region Top/Left/Right User Profiles (Opponents)
        // Left opponent profile
        FrameLayout.LayoutParams lpovleft = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
        // The three opponent panels share the same sizes, 55 high and 120/55 wide, so the seats
        // look identical apart from padding and coin margins.
        lpovleft.height = scale(55);
        lpovleft.width = (lpovleft.height * 120) / 55;
        LinearLayout.LayoutParams lpovleftProfile = (LinearLayout.LayoutParams) findViewById(R.id.frmLeftUserprofile).getLayoutParams();
        lpovleftProfile.width = scale(35);
        lpovleftProfile.height = lpovleftProfile.width;
        FrameLayout.LayoutParams lpprofileop = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeft).getLayoutParams();
        lpprofileop.width = scale(27);
        lpprofileop.height = lpprofileop.width;
        LinearLayout.LayoutParams lpovleftToptag = (LinearLayout.LayoutParams) findViewById(R.id.frmleftnamecoins).getLayoutParams();
        lpovleftToptag.height = scale(18);
        lpovleftToptag.width = (lpovleftToptag.height * 114) / 18;
        ((TextView) findViewById(R.id.tvLeftUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvLeftUsername)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvLeftUsername)).setPadding(scale(7), 0, scale(3), 0);
        LinearLayout.LayoutParams lpCoinmainLeft = (LinearLayout.LayoutParams) findViewById(R.id.ivleftcoin).getLayoutParams();
        lpCoinmainLeft.width = scale(11);
        lpCoinmainLeft.height = lpCoinmainLeft.width;
        lpCoinmainLeft.rightMargin = (lpCoinmainLeft.width * 2) / 11;
        ((TextView) findViewById(R.id.tvLeftUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvLeftUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvLeftUsercoin)).setPadding(0, 0, scale(5), 0);

        // Top opponent profile
        FrameLayout.LayoutParams lpovtop = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileTop).getLayoutParams();
        lpovtop.height = scale(55);
        lpovtop.width = (lpovtop.height * 120) / 55;
        LinearLayout.LayoutParams lpovtopProfile = (LinearLayout.LayoutParams) findViewById(R.id.frmTopUserprofile).getLayoutParams();
        lpovtopProfile.width = scale(35);
        lpovtopProfile.height = lpovtopProfile.width;
        FrameLayout.LayoutParams lpprofilotp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileTop).getLayoutParams();
        lpprofilotp.width = scale(27);
        lpprofilotp.height = lpprofilotp.width;
        LinearLayout.LayoutParams lpovtopToptag = (LinearLayout.LayoutParams) findViewById(R.id.frmtopnamecoins).getLayoutParams();
        lpovtopToptag.height = scale(18);
        lpovtopToptag.width = (lpovtopToptag.height * 114) / 18;
        ((TextView) findViewById(R.id.tvTopUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvTopUsername)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTopUsername)).setPadding(scale(1), 0, scale(3), 0);
        LinearLayout.LayoutParams lptopcoinop = (LinearLayout.LayoutParams) findViewById(R.id.ivtopcoin).getLayoutParams();
        lptopcoinop.width = scale(11);
        lptopcoinop.height = lptopcoinop.width;
        lptopcoinop.rightMargin = (lptopcoinop.width * 2) / 11;
        lptopcoinop.leftMargin = (lptopcoinop.width * 5) / 11;
        ((TextView) findViewById(R.id.tvTopUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvTopUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTopUsercoin)).setPadding(0, 0, scale(1), 0);

        // Right opponent profile
        FrameLayout.LayoutParams lpovright = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileRight).getLayoutParams();
        lpovright.height = scale(55);
        lpovright.width = (lpovright.height * 120) / 55;
        LinearLayout.LayoutParams lpovtopright = (LinearLayout.LayoutParams) findViewById(R.id.frmRightUserprofile).getLayoutParams();
        lpovtopright.width = scale(35);
        lpovtopright.height = lpovtopright.width;
        FrameLayout.LayoutParams lpRightProfile = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRight).getLayoutParams();
        lpRightProfile.width = scale(27);
        lpRightProfile.height = lpRightProfile.width;
        LinearLayout.LayoutParams lpovrightToptag = (LinearLayout.LayoutParams) findViewById(R.id.frmrightnamecoins).getLayoutParams();
        lpovrightToptag.height = scale(18);
        lpovrightToptag.width = (lpovrightToptag.height * 114) / 18;
        ((TextView) findViewById(R.id.tvRightUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvRightUsername)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvRightUsername)).setPadding(0, 0, scale(3), 0);
        ((LinearLayout) findViewById(R.id.lin_rightUsername)).setPadding(scale(4), 0, scale(3), 0);
        LinearLayout.LayoutParams lprightcoinop = (LinearLayout.LayoutParams) findViewById(R.id.ivrightcoin).getLayoutParams();
        lprightcoinop.width = scale(11);
        lprightcoinop.height = lprightcoinop.width;
        lprightcoinop.rightMargin =  (lprightcoinop.width * 1) / 11;
        ((TextView) findViewById(R.id.tvRightUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvRightUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvRightUsercoin)).setPadding(0, 0, scale(1), 0);
        //endregion

        //region Bottom User Profile (Current Player)
        FrameLayout.LayoutParams lpbottom = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileBottom).getLayoutParams();
        lpbottom.height = scale(74);
        FrameLayout.LayoutParams lpturnbottom = (FrameLayout.LayoutParams) findViewById(R.id.turnBottomfrm).getLayoutParams();
        lpturnbottom.width = scale(40);
        lpturnbottom.height = lpturnbottom.width;

        FrameLayout.LayoutParams lpbottomProfile = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottom).getLayoutParams();
        lpbottomProfile.width = scale(37);
        lpbottomProfile.height = lpbottomProfile.width;
        FrameLayout.LayoutParams lpCoinBottom = (FrameLayout.LayoutParams) findViewById(R.id.linbottomcoins).getLayoutParams();
        lpCoinBottom.height = scale(34);
        lpCoinBottom.width = (lpCoinBottom.height * 70) / 34;
        findViewById(R.id.linbottomcoins).setPadding(scale(2), scale(2), scale(2), scale(2));
        ((TextView) findViewById(R.id.tvBottomUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView)findViewById(R.id.tvBottomUsername)).setTypeface(GamePreferences.getInstance().boldFont);

        LinearLayout.LayoutParams lpCoinbottomresize = (LinearLayout.LayoutParams) findViewById(R.id.ivbottomcoin).getLayoutParams();
        lpCoinbottomresize.width = scale(10);
        lpCoinbottomresize.height = lpCoinbottomresize.width;
        lpCoinbottomresize.rightMargin = (lpCoinbottomresize.width * 2) / 10;
        ((TextView) findViewById(R.id.tvBottomUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView)findViewById(R.id.tvBottomUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        //endregion

        //region Winner Indicators (Animation containers)
        FrameLayout.LayoutParams lpWinnerBottom = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        lpWinnerBottom.height = scale(30);
        lpWinnerBottom.width = (lpWinnerBottom.height * 61) / 30;
        // Margins are fractions of the badge height; for a height of 60 the left margin is 10 and
        // the bottom margin is 50.
        lpWinnerBottom.leftMargin =  (lpWinnerBottom.height * 5) / 30;
        lpWinnerBottom.bottomMargin= (lpWinnerBottom.height * 25) / 30;

        FrameLayout.LayoutParams lpWinnerLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        lpWinnerLeft.height = scale(30);
        lpWinnerLeft.width = (lpWinnerLeft.height * 61) / 30;

        // The left and right badges mirror each other with a 40/30 side offset, which places each
        // badge past its seat panel.
        lpWinnerLeft.leftMargin =  (lpWinnerLeft.height * 40) / 30;
        lpWinnerLeft.topMargin = (lpWinnerLeft.height * 10) / 30;

        FrameLayout.LayoutParams lpWinnerTop = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        lpWinnerTop.height = scale(30);
        lpWinnerTop.width = (lpWinnerTop.height * 61) / 30;
        // The chained assignment gives the top badge equal right and top margins of 10/30 of its
        // height.
        lpWinnerTop.rightMargin = lpWinnerTop.topMargin =  (lpWinnerTop.height * 10) / 30;

        FrameLayout.LayoutParams lpWinnerRight = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        lpWinnerRight.height = scale(30);
        lpWinnerRight.width = (lpWinnerRight.height * 61) / 30;
        lpWinnerRight.topMargin=  (lpWinnerRight.height * 10) / 30;
        lpWinnerRight.rightMargin = (lpWinnerRight.height * 40) / 30;
        //endregion

        //region Bell Icon and Notification
        LinearLayout.LayoutParams lpBell = (LinearLayout.LayoutParams) findViewById(R.id.icn_bell).getLayoutParams();
        lpBell.height = scale(21);
        lpBell.width = lpBell.height;
        LinearLayout.LayoutParams lpovleftTexttag = (LinearLayout.LayoutParams) findViewById(R.id.tvNotification).getLayoutParams();
        lpovleftTexttag.leftMargin = scale(8);

        scaleText(findViewById(R.id.tvNotification), 14);

        FrameLayout.LayoutParams lpbtnMegicCoin = (FrameLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
        lpbtnMegicCoin.height = scale(40);
        lpbtnMegicCoin.width = (lpbtnMegicCoin.height * 36) / 40;
        lpbtnMegicCoin.bottomMargin = (lpbtnMegicCoin.height * 5) / 40;
        //endregion

        //region Score Detail Display
        LinearLayout.LayoutParams lpScoreDetail = (LinearLayout.LayoutParams) findViewById(R.id.linScoreDetail).getLayoutParams();
        lpScoreDetail.height = scale(42);
        lpScoreDetail.width = (lpScoreDetail.height * 150) / 42;
        lpScoreDetail.leftMargin =  (lpScoreDetail.height * 10) / 42;

        findViewById(R.id.linScoreDetail).setPadding(0, scale(2), scale(2), scale(2));
        findViewById(R.id.linInnerScoreDetail).setPadding(scale(11), 0, scale(1), 0);


        FrameLayout.LayoutParams lpinfo = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams();
        lpinfo.width = scale(10);
        // A negative factor yields a negative margin, so the tag overlaps the view before it by
        // about one tenth of its width.
        lpinfo.leftMargin = (lpinfo.width * -1) / 10;
        scaleText(findViewById(R.id.tvInfo), 7);
        scaleText(findViewById(R.id.tvScore), 11);
        scaleText(findViewById(R.id.tvPlayerBottom), 16);
        scaleText(findViewById(R.id.tvPlayerLeft), 16);
        scaleText(findViewById(R.id.tvPlayerTop), 16);
        scaleText(findViewById(R.id.tvPlayerRight), 16);
        //endregion

        showHintDelayed(100);

        //region Waiting Indicator (when waiting for players)
        FrameLayout.LayoutParams lpwaitingForPlayerNA = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        lpwaitingForPlayerNA.height = scale(55);
        lpwaitingForPlayerNA.width = (lpwaitingForPlayerNA.height * 100) / 55;
        lpwaitingForPlayerNA.topMargin = (lpwaitingForPlayerNA.height*2)/55;
        // Only in the mode where playerCount equals modeSolo is the waiting indicator shifted
        // right by 35/55 of its height; other counts keep the layout default.
        if (playerCount == modeSolo)
        {
            lpwaitingForPlayerNA.leftMargin = (lpwaitingForPlayerNA.height * 35) / 55;
        }
        //endregion
        layoutPlayerProfiles();
    }
}
