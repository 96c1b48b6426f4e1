package com.dorlario.cardsclub;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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

    /**
     * The handler is shared statically, and every deferred layout step goes through it.
     */
    public static ActivityHandler gameHandler;
    /**
     * These are static and computed once when the class loads, so every instance and every later
     * layout pass use the same card size. They are not recomputed on configuration change.
     */
    public static int cardWidth = getScaledSize(49);
    /**
     * The height is kept at the 49:76 card-art ratio. Integer division truncates, so if
     * getScaledSize(49) were 98 the height would be 98 * 76 / 49 = 152, and odd widths can round
     * down by a pixel.
     */
    public static int cardHeight = cardWidth * 76 / 49;
    ArrayList<PlayingCardView> cardPile;
    ImageView bunchImage;
    PlayingCardView selectedCard;
    private boolean stateFlag = false;
    int moveCount;
    long startTime = 0;
    /**
     * Waste cards are all positioned on the stock slot during layout. An empty list leaves nothing
     * to move.
     */
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    /**
     * Each foundation maps to the card views stacked on it. A key may be absent, and the layout
     * treats an absent key as an empty pile.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();

    /**
     * Declaration order matters because the layout maps ONE to FOUR onto ivAce1 to ivAce4 in turn.
     */
    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    /**
     * This sizes the header, footer, banner space and text from the scaled unit. Both the main
     * frame and its "Empty" twin get identical margins so that the two overlay exactly. The top
     * margin leaves room for the header, and the bottom margin equals the banner ad height.
     */
    private void setUpLayout() {
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).height = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).width = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).topMargin = getScaledSize(65);
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).height = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).width = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).topMargin = getScaledSize(65);
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        // adapt inner cards
        if (gameHandler != null) {
            // Layout work that needs real sizes runs through the handler after a 50 ms delay so
            // that frmInnerMain has been measured. Reading getWidth or getHeight here directly
            // would give 0 before the first layout pass, and every position below would collapse
            // onto the left or top edge. When gameHandler is null none of the card slots are
            // placed at all, while the header, footer and ad sizes further down are still applied.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    // W and H are sampled once, so a later size change is not reflected until
                    // setUpLayout runs again.
                    int H = findViewById(R.id.frmInnerMain).getHeight();
                    int W = findViewById(R.id.frmInnerMain).getWidth();


                    // This only logs the measured size when the debug flag is on. The tag text
                    // does not control anything.
                    if (GameUtils.IS_DEBUG_B) {
                        Log.d("HEIGHT_WIDTH", "setUpLayout_LeftHanded_Portrait: " + findViewById(R.id.frmInnerMain).getHeight() + " , "
                                + findViewById(R.id.frmInnerMain).getWidth());
                    }

                    ((FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams()).width = GamePreferences.getHeight720();
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams()).topMargin = (int) ((float) cardHeight * 2.5f);
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams()).bottomMargin = getScaledSize(85);

                    ((FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams()).width = GamePreferences.getHeight720();
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams()).topMargin = (int) ((float) cardHeight * 1.38f);
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams()).bottomMargin = getScaledSize(85);


                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams()).height = cardHeight;
                    // Column centres sit at fractions 0.08, 0.22, ... 0.92 of the width, 0.14
                    // apart, and half a card width is subtracted to centre each slot. For W = 720
                    // and cardWidth = 98 this gives 0.50 * 720 - 49 = 311 px. The four foundations
                    // reuse the centres of tableau columns four to seven.
                    findViewById(R.id.ivAce1).setX(((W * 0.50f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce1).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivAce2).setX(((W * 0.64f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce2).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivAce3).setX(((W * 0.78f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce3).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivAce4).setX(((W * 0.92f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce4).setY(H * 0.02f);
                    // gameHandler is static and may be cleared while the outer runnable waits, so
                    // it is checked again before each nested post.
                    if (gameHandler != null) {
                        // This is posted 20 ms after the ace placeholders are moved, and it reads
                        // their X and Y back with getX and getY. Running it before the setX and
                        // setY calls above would snap the foundation cards to the placeholders'
                        // old positions.
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Every card in one foundation gets the same X and Y, so a pile is
                                // drawn as a single stack with only its last-added view visible on
                                // top. ONE to FOUR map in order to ivAce1 to ivAce4. Adding a
                                // constant to FoundationPile without a matching branch leaves that
                                // pile's cards where they were.
                                for (FoundationPile f : FoundationPile.values()) {
                                    // A pile that has never been put in the map returns null and
                                    // is skipped, so foundations may hold fewer than four entries.
                                    if (foundations.get(f) != null) {
                                        for (int i = 0; i < foundations.get(f).size(); i++) {
                                            if (f == FoundationPile.ONE) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce1).getY());
                                            } else if (f == FoundationPile.TWO) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce2).getY());
                                            } else if (f == FoundationPile.THREE) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce3).getY());
                                            } else if (f == FoundationPile.FOUR) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }
                                // These calls come after the foundation cards have been moved, so
                                // they work with the new slot positions. Passing false is kept as
                                // the code has it.
                                cardsSeen(false);
                                rearrangeTableau(false);
                            }
                        }, 20);
                    }

                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.iv_bunch).setX(((W * 0.08f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_bunch).setY(H * 0.02f);
                    if (gameHandler != null) {
                        // The 100 ms delay is longer than the 20 ms foundation pass and this
                        // runnable reads iv_bunch's position, so it has to run after iv_bunch is
                        // moved just above. All waste cards are stacked exactly on the stock slot.
                        // bringToFront then puts the stock image over them, so tapping that spot
                        // reaches the stock view and not the top waste card.
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                // The cards are moved in list order, but since they all share one
                                // position the order only affects which view was last touched.
                                for (int i = 0; i < wasteCards.size(); i++) {
                                    wasteCards.get(i).setX(findViewById(R.id.iv_bunch).getX());
                                    wasteCards.get(i).setY(findViewById(R.id.iv_bunch).getY());
                                }
                                // Tableau cards are arranged only after the waste cards are moved,
                                // and the stock image is raised last so it stays above them.
                                arrangeTableau(false, true);
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100);
                    }

                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams()).height = cardHeight;
                    // The three open waste slots are 0.07 apart, half the column step, so the
                    // fanned cards overlap. Their first and last centres match the second and
                    // third columns.
                    findViewById(R.id.iv_open_1).setX(((W * 0.22f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_open_1).setY(H * 0.02f);


                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.iv_open_2).setX(((W * 0.29f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_open_2).setY(H * 0.02f);


                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.iv_open_3).setX(((W * 0.36f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_open_3).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX(((W * 0.08f) - (cardWidth / 2f)));
                    // The tableau row starts 1.2 card heights below the top row. That leaves a gap
                    // of 0.2 card between a top-row card and the first tableau card in the same
                    // column.
                    findViewById(R.id.ivBlindCard1).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX(((W * 0.22f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard2).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX(((W * 0.36f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard3).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX(((W * 0.50f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard4).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX(((W * 0.64f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard5).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX(((W * 0.78f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard6).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX(((W * 0.92f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard7).setY(H * 0.02f + (1.2f * cardHeight));

                    ((LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams()).width = getScaledSize(189);
                    ((LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams()).height = getScaledSize(189) * 50 / 189;
                    ((LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams()).bottomMargin = getScaledSize(189) * 5 / 189;
                }
            }, 50);
        }

        ((FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());
        ((FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).width = getScaledSize(385);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).height = getScaledSize(385) * 60 / 385;
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).topMargin = getScaledSize(5);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).width = getScaledSize(385);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).height = getScaledSize(385) * 60 / 385;
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).topMargin = getScaledSize(5);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams()).height = getScaledSize(1) * 45;
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams()).height = getScaledSize(1) * 45;

        ((MyTitleTextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(25));
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(25));
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(25));
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(22));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(22));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(22));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams()).width = getScaledSize(385);
        ((FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams()).height = getScaledSize(385) * 70 / 385;
        ((FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams()).bottomMargin = getScaledSize(385) * 10 / 385;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams()).height = getScaledSize(1) * 35;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams()).height = getScaledSize(1) * 35;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams()).height = getScaledSize(1) * 35;


        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams()).height = getScaledSize(1) * 35;

        ((LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvMagicCoin)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().boldFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams()).width = GamePreferences.getHeight720() - 60;
        ((FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams()).bottomMargin = getScaledSize(120);


        ((TextView) findViewById(R.id.tvNotification)).setPadding(0, getScaledSize(5), 0, getScaledSize(5));
        ((TextView) findViewById(R.id.tvNotification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvNotification)).setTypeface(GamePreferences.getInstance().boldFont);

        // Both header copies are made visible here, whatever state they were left in earlier.
        findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
        findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);

        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.ss_linCenter).getLayoutParams()).bottomMargin = getScaledSize(85) + AdSize.BANNER.getHeightInPixels(getApplicationContext());

        ((LinearLayout.LayoutParams) findViewById(R.id.ss_frm_coin_bg).getLayoutParams()).width = getScaledSize(385);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_frm_coin_bg).getLayoutParams()).height = getScaledSize(385) * 25 / 385;

        ((FrameLayout.LayoutParams) findViewById(R.id.ss_iv_separator).getLayoutParams()).width = getScaledSize(1);
        ((FrameLayout.LayoutParams) findViewById(R.id.ss_lin_bet_value).getLayoutParams()).width = getScaledSize(192);

        ((TextView) findViewById(R.id.ss_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.ss_tv_bet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams()).height = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams()).width = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams()).leftMargin = getScaledSize(14) * 3 / 14;

        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(18));
        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTypeface(GamePreferences.getInstance().boldFont);


        ((FrameLayout.LayoutParams) findViewById(R.id.ss_lin_you_have).getLayoutParams()).width = getScaledSize(192);

        ((TextView) findViewById(R.id.ss_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.ss_tv_you_have)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams()).height = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams()).width = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams()).leftMargin = getScaledSize(14) * 3 / 14;

        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(18));
        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTypeface(GamePreferences.getInstance().boldFont);
    }

}
