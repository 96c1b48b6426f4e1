package com.dorlario.cardsclub;

import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdSize;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.PlayingCardView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.TextViewOutline;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {
    public static ActivityHandler gameHandler;
    public static int cardWidth;
    /**
     * Assigns cardWidth inside cardHeight's initializer so both are set together, in this order,
     * when the class loads. Height keeps a 49:76 ratio to width; for example, if scale(49) returns
     * 98 px, cardHeight is 98 * 76 / 49 = 152 px.
     */
    public static int cardHeight = (SolitairePlaying.cardWidth = BaseGameActivity.scale(49)) * 76 / 49;
    PlayingCardView selectedCard;
    int moveCount;
    ImageView placeImage;
    private boolean busy = false;
    /////////////////////// variables ///////////////////////
    long starttime = 0L;
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    /**
     * Maps each foundation pile to its cards. A key may have no entry, which the layout code
     * skips.
     */
    HashMap<PileType, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    ArrayList<PlayingCardView> pendingCards;

    private void setUpLayout2() {

        FrameLayout.LayoutParams frmInnerMain_params = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        frmInnerMain_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMain_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMain_params.topMargin = BaseGameActivity.scale(65);
        // The bottom margin equals the banner ad height, so the play area ends above the ad strip.
        // The Empty twin below gets the same margins so that the two frames overlap exactly.
        frmInnerMain_params.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams frmInnerMainEmpty_params = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        frmInnerMainEmpty_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMainEmpty_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMainEmpty_params.topMargin = BaseGameActivity.scale(65);
        frmInnerMainEmpty_params.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        if (gameHandler != null) {
            // Positions are read from frmInnerMain's measured size, which is 0 until a layout pass
            // has run. The 50 ms delay gives the margins set above a chance to take effect first.
            // If gameHandler is null, none of the card slots are placed.
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {

                    int Height = findViewById(R.id.frmInnerMain).getHeight();
                    int Width = findViewById(R.id.frmInnerMain).getWidth();
                    if (GameUtils.debugMode)
                        Log.d("HEIGHT_WIDTH", "setUpLayout_RightHanded_Portrait: " + findViewById(R.id.frmInnerMain).getHeight() + " , " + findViewById(R.id.frmInnerMain).getWidth());

                    FrameLayout.LayoutParams frmPathAnimView_Params = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
                    frmPathAnimView_Params.width = GamePreferences.getHeight720();
                    // The animation frame starts 2.5 card heights from the top. This clears the
                    // top row plus the first part of the tableau.
                    frmPathAnimView_Params.topMargin = (int) (cardHeight * 2.5f);
                    frmPathAnimView_Params.bottomMargin = BaseGameActivity.scale(85);

                    FrameLayout.LayoutParams frmCardArrange_Params = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
                    frmCardArrange_Params.width = GamePreferences.getHeight720();
                    // The arrange frame starts 1.38 card heights down, just under the blind-card
                    // row, which sits at 1.2 card heights.
                    frmCardArrange_Params.topMargin = (int) (cardHeight * 1.38f);
                    frmCardArrange_Params.bottomMargin = BaseGameActivity.scale(85);

                    //ivAce1
                    FrameLayout.LayoutParams ivAce1_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    ivAce1_Params.width = cardWidth;
                    ivAce1_Params.height = cardHeight;
                    // Each slot's X is a fraction of the inner frame width, minus half a card, so
                    // the fraction marks the card's centre. For example, with a width of 1000 px
                    // and a cardWidth of 98, 0.08 * 1000 - 49 = 31 px.
                    findViewById(R.id.ivAce1).setX((Width * .08f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce1).setY((Height * .02f));

                    //ivAce2
                    FrameLayout.LayoutParams ivAce2_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    ivAce2_Params.width = cardWidth;
                    ivAce2_Params.height = cardHeight;
                    findViewById(R.id.ivAce2).setX((Width * .22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce2).setY((Height * .02f));

                    // ivAce3
                    FrameLayout.LayoutParams ivAce3_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    ivAce3_Params.width = cardWidth;
                    ivAce3_Params.height = cardHeight;
                    findViewById(R.id.ivAce3).setX((Width * .36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce3).setY((Height * .02f));

                    //ivAce4
                    FrameLayout.LayoutParams ivAce4_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    ivAce4_Params.width = cardWidth;
                    ivAce4_Params.height = cardHeight;
                    findViewById(R.id.ivAce4).setX((Width * .5f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce4).setY((Height * .02f));


                    if (gameHandler != null) {
                        // This runs 20 ms after the slot positions are set, so each foundation
                        // card snaps onto the current X/Y of its ace slot. Every card in a pile
                        // gets the same position, stacking them exactly on top of one another.
                        gameHandler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (PileType key : PileType.values()) {
                                    // A pile with no list in the map is skipped. An empty list
                                    // does nothing.
                                    if (foundations.get(key) != null) {
                                        for (int i = 0; i < foundations.get(key).size(); i++) {
                                            if (key == PileType.ONE) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce1).getY());
                                            } else if (key == PileType.TWO) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce2).getY());
                                            } else if (key == PileType.THREE) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce3).getY());
                                            } else if (key == PileType.FOUR) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }
                                // Refreshes visible cards and the tableau only after the
                                // foundation cards have moved. The false argument is passed
                                // through as given.
                                cardsSeen(false);
                                rearrangeTableau(false);
                            }
                        }, 20L);
                    }

                    //iv_bunch
                    FrameLayout.LayoutParams iv_bunch_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    iv_bunch_Params.width = cardWidth;
                    iv_bunch_Params.height = cardHeight;
                    // The stock slot is centred at 92% of the width, the same column as
                    // ivBlindCard7.
                    findViewById(R.id.iv_bunch).setX((Width * .92f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_bunch).setY((Height * .02f));
                    if (gameHandler != null) {
                        // The 100 ms delay makes this run after the 20 ms foundation pass. Waste
                        // cards are stacked on the iv_bunch slot, then the tableau is arranged,
                        // then iv_bunch is raised so the stock image sits above the cards moved
                        // here.
                        gameHandler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < wasteCards.size(); i++) {
                                    wasteCards.get(i).setX(findViewById(R.id.iv_bunch).getX());
                                    wasteCards.get(i).setY(findViewById(R.id.iv_bunch).getY());
                                }
                                arrangeTableau(false, true);
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100L);
                    }

                    //iv_open_1
                    FrameLayout.LayoutParams iv_open_1_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    iv_open_1_Params.width = cardWidth;
                    iv_open_1_Params.height = cardHeight;
                    // The three open-card slots are centred at 64%, 71% and 78% of the width. They
                    // step by 7% so each one partly overlaps the next, unlike the 14% steps
                    // between foundation columns.
                    findViewById(R.id.iv_open_1).setX((Width * .64f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_1).setY((Height * .02f));


                    //iv_open_2
                    FrameLayout.LayoutParams iv_open_2_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    iv_open_2_Params.width = cardWidth;
                    iv_open_2_Params.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX((Width * .71f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_2).setY((Height * .02f));

                    //iv_open_3
                    FrameLayout.LayoutParams iv_open_3_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    iv_open_3_Params.width = cardWidth;
                    iv_open_3_Params.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX((Width * .78f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_3).setY((Height * .02f));

                    //ivBlindCard1
                    FrameLayout.LayoutParams ivBlindCard1_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    ivBlindCard1_Params.width = cardWidth;
                    ivBlindCard1_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX((Width * .08f) - (cardWidth / 2.0f));
                    // Tableau slots sit 1.2 card heights below the top row, which leaves a gap of
                    // 0.2 card height between the two rows. Their columns reuse the foundation and
                    // open-slot X fractions: 0.08, 0.22, 0.36, 0.5, 0.64, 0.78 and 0.92.
                    findViewById(R.id.ivBlindCard1).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard2
                    FrameLayout.LayoutParams ivBlindCard2_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    ivBlindCard2_Params.width = cardWidth;
                    ivBlindCard2_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX((Width * .22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard2).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard3
                    FrameLayout.LayoutParams ivBlindCard3_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    ivBlindCard3_Params.width = cardWidth;
                    ivBlindCard3_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX((Width * .36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard3).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard4
                    FrameLayout.LayoutParams ivBlindCard4_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    ivBlindCard4_Params.width = cardWidth;
                    ivBlindCard4_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX((Width * .5f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard4).setY((Height * .02f) + (cardHeight * 1.2f));


                    //ivBlindCard5
                    FrameLayout.LayoutParams ivBlindCard5_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    ivBlindCard5_Params.width = cardWidth;
                    ivBlindCard5_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX((Width * .64f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard5).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard6
                    FrameLayout.LayoutParams ivBlindCard6_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    ivBlindCard6_Params.width = cardWidth;
                    ivBlindCard6_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX((Width * .78f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard6).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard7
                    FrameLayout.LayoutParams ivBlindCard7_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    ivBlindCard7_Params.width = cardWidth;
                    ivBlindCard7_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX((Width * .92f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard7).setY((Height * .02f) + (cardHeight * 1.2f));

                    //tvAutoComplete
                    int tvAutoCompleteWidth = scale(189);
                    LinearLayout.LayoutParams tvAutoComplete_params = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
                    tvAutoComplete_params.width = tvAutoCompleteWidth;
                    // Keeps the 189:50 aspect ratio at any scale. For example, with a width of 378
                    // px the height is 378 * 50 / 189 = 100 px and the bottom margin is 10 px.
                    tvAutoComplete_params.height = (tvAutoCompleteWidth * 50) / 189;
                    tvAutoComplete_params.bottomMargin = (tvAutoCompleteWidth * 5) / 189;


                }
            }, 50L);
        }

        ////////////////////////// frmAd //////////////////////////
        FrameLayout.LayoutParams linBannerAd_params = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        // The banner containers are sized to AdSize.BANNER, matching the bottom margins used for
        // the play frames.
        linBannerAd_params.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams linBannerAdEmpty_params = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        linBannerAdEmpty_params.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());


        ////////////////////////// Playing //////////////////////////
        int PlayingRoyalValueWidth = scale(385);
        FrameLayout.LayoutParams linPlayingValue = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        linPlayingValue.width = PlayingRoyalValueWidth;
        // The header bar keeps a 385:60 ratio. For example, with a width of 770 px the height is
        // 770 * 60 / 385 = 120 px.
        linPlayingValue.height = (PlayingRoyalValueWidth * 60) / 385;
        linPlayingValue.topMargin = scale(5);
        linPlayingValue.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        FrameLayout.LayoutParams linPlayingValueEmpty = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        linPlayingValueEmpty.width = PlayingRoyalValueWidth;
        linPlayingValueEmpty.height = (PlayingRoyalValueWidth * 60) / 385;
        linPlayingValueEmpty.topMargin = scale(5);
        linPlayingValueEmpty.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;


        //ivSeparatorHeader1
        int ivSeparatorHeaderWidth1 = scale(1);
        LinearLayout.LayoutParams ivSeparatorHeader1_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        ivSeparatorHeader1_Params.width = ivSeparatorHeaderWidth1;
        // Separators are 1 scaled unit wide and 45 units tall, so a width of 2 px gives a height
        // of 90 px.
        ivSeparatorHeader1_Params.height = ivSeparatorHeaderWidth1 * 45;

        //ivSeparatorHeader2
        int ivSeparatorHeaderWidth2 = scale(1);
        LinearLayout.LayoutParams ivSeparatorHeader2_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        ivSeparatorHeader2_Params.width = ivSeparatorHeaderWidth2;
        ivSeparatorHeader2_Params.height = ivSeparatorHeaderWidth2 * 45;

        //Title
        int title_text_size = scale(25);
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ////////////////////////// Footer //////////////////////////

        int linFooter_width = scale(385);
        FrameLayout.LayoutParams linFooterMainOuter_Params = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        linFooterMainOuter_Params.width = linFooter_width;
        // The footer keeps a 385:70 ratio with a bottom margin of 10/385 of its width. For
        // example, with a width of 385 px the height is 70 px and the margin is 10 px.
        linFooterMainOuter_Params.height = (linFooter_width * 70) / 385;
        linFooterMainOuter_Params.bottomMargin = (linFooter_width * 10) / 385;


        //ivSeparatorFooter1
        int ivSeparatorFooterWidth1 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter1_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        ivSeparatorFooter1_Params.width = ivSeparatorFooterWidth1;
        ivSeparatorFooter1_Params.height = ivSeparatorFooterWidth1 * 35;

        //ivSeparatorFooter2
        int ivSeparatorFooterWidth2 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter2_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        ivSeparatorFooter2_Params.width = ivSeparatorFooterWidth2;
        ivSeparatorFooter2_Params.height = ivSeparatorFooterWidth2 * 35;

        //ivSeparatorFooter3
        int ivSeparatorFooterWidth3 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter3_params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        ivSeparatorFooter3_params.width = ivSeparatorFooterWidth3;
        ivSeparatorFooter3_params.height = ivSeparatorFooterWidth3 * 35;

        //ivSeparatorFooter4
        int ivSeparatorFooterWidth4 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter4_params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        ivSeparatorFooter4_params.width = ivSeparatorFooterWidth4;
        ivSeparatorFooter4_params.height = ivSeparatorFooterWidth4 * 35;

        //settings
        int settingWidth = scale(38);
        LinearLayout.LayoutParams btnSetting_params = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        btnSetting_params.width = settingWidth;
        // Each footer button is 38:40. For example, with a width of 76 px the height is 76 * 40 /
        // 38 = 80 px.
        btnSetting_params.height = (settingWidth * 40) / 38;

        //settingsTextView
        int settings_ts = scale(15);
        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, settings_ts);
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        //magic coin
        int magicCoinWidth = scale(38);
        LinearLayout.LayoutParams btnMagicCoin_params = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        btnMagicCoin_params.width = magicCoinWidth;
        btnMagicCoin_params.height = (magicCoinWidth * 40) / 38;

        //magic coin TextView
        int magic_coin_ts = scale(15);
        ((TextView) findViewById(R.id.tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, magic_coin_ts);
        ((TextView) findViewById(R.id.tvMagicCoin)).setTypeface(GamePreferences.getInstance().boldFont);

        //play
        int playWidth = scale(38);
        LinearLayout.LayoutParams btnPlay_params = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        btnPlay_params.width = playWidth;
        btnPlay_params.height = (playWidth * 40) / 38;

        //play textview
        int setPlay_ts = scale(15);
        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, setPlay_ts);
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().boldFont);

        //Hint
        int hintWidth = scale(38);
        LinearLayout.LayoutParams btnHint_params = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        btnHint_params.width = hintWidth;
        btnHint_params.height = (hintWidth * 40) / 38;

        //hint textview
        int set_hint_ts = scale(15);
        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, set_hint_ts);
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().boldFont);


        //undo
        int undoWidth = scale(38);
        LinearLayout.LayoutParams btnUndo_params = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        btnUndo_params.width = undoWidth;
        btnUndo_params.height = (undoWidth * 40) / 38;

        //undo textview
        int set_undo_ts = scale(15);
        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, set_undo_ts);
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().boldFont);


        FrameLayout.LayoutParams linNotification_params = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        // Unlike the other sizes here, the 60 is subtracted in raw pixels and is not passed
        // through scale().
        linNotification_params.width = GamePreferences.getHeight720() - 60;
        linNotification_params.bottomMargin = scale(120);

        //text
        ((TextView) findViewById(R.id.tvNotification)).setPadding(0, scale(5), 0, scale(5));
        ((TextView) findViewById(R.id.tvNotification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.tvNotification)).setTypeface(GamePreferences.getInstance().boldFont);

        //////////////////////// Coin ////////////////////////////////

        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);
        // Lifts the centre panel above both the 85-unit footer area and the banner ad.
        int frmCenter_height = scale(85) + AdSize.BANNER.getHeightInPixels(getApplicationContext());
        FrameLayout.LayoutParams ss_linCenter_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_linCenter).getLayoutParams();
        ss_linCenter_Params.bottomMargin = frmCenter_height;

        int ss_linCoin_width = scale(385);
        LinearLayout.LayoutParams ss_frm_coin_bg_Params = (LinearLayout.LayoutParams) findViewById(R.id.ss_frm_coin_bg).getLayoutParams();
        ss_frm_coin_bg_Params.width = ss_linCoin_width;
        // The coin background keeps a 385:25 ratio; with a width of 385 px the height is 25 px.
        ss_frm_coin_bg_Params.height = (ss_linCoin_width * 25) / 385;

        int ss_iv_separator_width = scale(1);
        FrameLayout.LayoutParams ss_iv_separator_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_iv_separator).getLayoutParams();
        ss_iv_separator_Params.width = ss_iv_separator_width;

        int ss_linBetValue_width = scale(192);
        FrameLayout.LayoutParams ss_lin_bet_value_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_lin_bet_value).getLayoutParams();
        // The bet and "you have" halves are each 192 units wide, which fits both halves plus the
        // 1-unit separator inside the 385-unit coin bar.
        ss_lin_bet_value_Params.width = ss_linBetValue_width;

        ((TextView) findViewById(R.id.ss_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.ss_tv_bet)).setTypeface(GamePreferences.getInstance().boldFont);

        int ss_iv_betValue_height = scale(14);
        LinearLayout.LayoutParams ss_iv_bet_value_Params = (LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams();
        ss_iv_bet_value_Params.height = ss_iv_betValue_height;
        ss_iv_bet_value_Params.width = ss_iv_betValue_height;
        // The margin is 3/14 of the icon size; a 28 px icon gets a 6 px left margin.
        ss_iv_bet_value_Params.leftMargin = (ss_iv_betValue_height * 3) / 14;

        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTypeface(GamePreferences.getInstance().boldFont);


        int ss_you_have_width = scale(192);
        FrameLayout.LayoutParams ss_you_have_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_lin_you_have).getLayoutParams();
        ss_you_have_Params.width = ss_you_have_width;


        ((TextView) findViewById(R.id.ss_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.ss_tv_you_have)).setTypeface(GamePreferences.getInstance().boldFont);

        int ss_iv_you_have_height = scale(14);
        LinearLayout.LayoutParams iv_you_have_Params = (LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams();
        iv_you_have_Params.height = ss_iv_you_have_height;
        iv_you_have_Params.width = ss_iv_you_have_height;
        iv_you_have_Params.leftMargin = (ss_iv_you_have_height * 3) / 14;


        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTypeface(GamePreferences.getInstance().boldFont);


    }

    /**
     * These are the keys of the foundations map; ONE to FOUR map to ivAce1 to ivAce4.
     */
    public enum PileType {ONE, TWO, THREE, FOUR}

}
