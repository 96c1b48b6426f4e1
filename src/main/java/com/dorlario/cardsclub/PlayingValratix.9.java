package com.dorlario.cardsclub;

import android.app.Dialog;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.valratix.ChipCounter;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Map;
import app.ui.TableMenuDialog;

import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.TextViewOutline;
import utility.TurnAnimationController;
import utility.SoundManager;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import app.valratix.bot.TrumpCaller;
import valratix.round.RoundState;

/**
 * Valratix game screen.
 */
public class PlayingValratix extends BaseGameActivity implements View.OnClickListener {

    public int bidRound, activeSeat, currentSeat, currentBidder;
    ImageView bidderView;
    public ImageView dealerIcon;
    public ArrayList<TrickCardView> handCards, trickCards;
    public TrickCardView upCard;
    public Map<Integer, TrickCardView> cardMap;
    public int roundNumber, leadSeat, dealerSeat, bottomScore;
    public boolean forcedBid;

    FrameLayout centerLayout;
    TurnAnimationController auxDialogX;
    public ActivityHandler uiHandler;
    public long startTime;
    TableMenuDialog exitDialog2;
    TrumpCaller biddingRound;
    RoundState roundState;

    public static SparseArray<ChipCounter> playerHands = new SparseArray<>();
    public static int SEAT_BOTTOM = 0, seatLeft = 1, seatTop = 2, seatRight = 3;
    private boolean gameOver;
    float cardScale;
    ArrayList<FrameLayout> cardFrames;
    ArrayList<ImageView> trumpSelectors;
    public final View.OnClickListener trumpClickListener;

/**
 * Shows the user's trump dialog: either a choice among the suits (firstRound)
 * or ordering up the given base card.
 */
void showBidDialog(final boolean firstRound, final TrickCardView baseCard, final boolean orderUp) {

    cardFrames.clear();
    trumpSelectors.clear();

    dismissDialogs();
    resetDialogState();

    final Dialog passDialog = new Dialog(PlayingValratix.this, R.style.Theme_TransparentWithOutBackground);
        passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passDialog.setContentView(R.layout.layout_selecttrump_valratix);
        passDialog.setCancelable(false);
        WindowManager.LayoutParams wlp;
        wlp = passDialog.getWindow().getAttributes();


        wlp.windowAnimations = R.style.SlideAnimation;

        FrameLayout.LayoutParams outerParams = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.frmouter).getLayoutParams();

        final int defaultMargin = 40;
        outerParams.bottomMargin = scale(defaultMargin);

        final int rootSize = 188;
        final int panelMarginTop = 10;
        int w = scale(rootSize);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.frmmain).getLayoutParams();
        lp.height = w;
        // The panel keeps a 290:188 width-to-height ratio, e.g. a scaled height of 188 gives a
        // width of 290.
        lp.width = w * 290 / rootSize;

        FrameLayout.LayoutParams lpSmall = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.frmContent).getLayoutParams();
        lpSmall.topMargin = scale(panelMarginTop);

        final int selectfirstTrumpSize = 86;
        int selectfirstTrump = scale(selectfirstTrumpSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.SelectFirstTrump).getLayoutParams();
        layoutParams.height = selectfirstTrump;
        // The up-card slot is 66 wide for every 86 of height, with a bottom margin of 5 per 86.
        layoutParams.width = selectfirstTrump * 66 / selectfirstTrumpSize;
        layoutParams.bottomMargin = selectfirstTrump * 5 / selectfirstTrumpSize;

        LinearLayout.LayoutParams lme = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.lin_MultiTrump).getLayoutParams();
        final int checkboxLinearMargin = 25;
        lme.bottomMargin = scale(checkboxLinearMargin);

        final int trumpSelectsize = 60;
        int trumpSelectsize1 = scale(trumpSelectsize);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.trumpOfSpades).getLayoutParams();
        params.height = trumpSelectsize1;
        params.width = trumpSelectsize1;
        // Each suit button gets a right margin of 5 per 60 of its size; the last suit, diamonds,
        // gets no right margin.
        params.rightMargin = trumpSelectsize1 * 5 / trumpSelectsize;

        passDialog.findViewById( R.id.trumpOfSpades).setTag("k");
        cardFrames.add(passDialog.findViewById( R.id.trumpOfSpades));
        passDialog.findViewById( R.id.trumpOfSpades).setOnClickListener(trumpClickListener);
        final int trumpIndicatorSize = 40;
        int trump_spread1 = scale(trumpIndicatorSize);
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.trump_spread).getLayoutParams();
        params1.height = trump_spread1;
        params1.width = trump_spread1;
        trumpSelectors.add(passDialog.findViewById(R.id.tSelector1) );

        params = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.trumpOfHearts).getLayoutParams();
        params.height = trumpSelectsize1;
        params.width = trumpSelectsize1;
        params.rightMargin = trumpSelectsize1 * 5 / trumpSelectsize;

        passDialog.findViewById( R.id.trumpOfHearts).setTag("l");
        cardFrames.add(passDialog.findViewById( R.id.trumpOfHearts));
        passDialog.findViewById( R.id.trumpOfHearts).setOnClickListener(trumpClickListener);
        trump_spread1 = scale(40);
        params1 = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.trump_heart).getLayoutParams();
        params1.height = trump_spread1;
        params1.width = trump_spread1;
        trumpSelectors.add(passDialog.findViewById(R.id.tSelector2) );

        params = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.trumpOfClubs).getLayoutParams();
        params.height = trumpSelectsize1;
        params.width = trumpSelectsize1;
        params.rightMargin = trumpSelectsize1 * 5 / trumpSelectsize;

        passDialog.findViewById( R.id.trumpOfClubs).setTag("f");
        cardFrames.add(passDialog.findViewById( R.id.trumpOfClubs));
        passDialog.findViewById( R.id.trumpOfClubs).setOnClickListener(trumpClickListener);
        trump_spread1 = scale(40);
        params1 = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.trump_club).getLayoutParams();
        params1.height = trump_spread1;
        params1.width = trump_spread1;
        trumpSelectors.add(passDialog.findViewById(R.id.tSelector3) );

        params = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.trumpOfDiamonds).getLayoutParams();
        params.height = trumpSelectsize1;
        params.width = trumpSelectsize1;

        passDialog.findViewById( R.id.trumpOfDiamonds).setTag("c");
        cardFrames.add(passDialog.findViewById( R.id.trumpOfDiamonds));
        passDialog.findViewById( R.id.trumpOfDiamonds).setOnClickListener(trumpClickListener);
        trump_spread1 = scale(40);
        params1 = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.trump_diamond).getLayoutParams();
        params1.height = trump_spread1;
        params1.width = trump_spread1;
        trumpSelectors.add(passDialog.findViewById(R.id.tSelector4) );

//Checkbox Section

        final CheckBox blindBid = (CheckBox) passDialog.findViewById(R.id.alon_CheckBox);

        LinearLayout.LayoutParams ch = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.lin_CheckBox).getLayoutParams();
        ch.topMargin = scale(5);

        final int checkSize = 31;
        int checkbox = scale(checkSize);
        final LinearLayout.LayoutParams checkboxLayoutParams = (LinearLayout.LayoutParams) blindBid.getLayoutParams();
        checkboxLayoutParams.height = checkbox;
        // The checkbox keeps a 110:31 width-to-height ratio.
        checkboxLayoutParams.width = checkbox * 110 / checkSize;
        blindBid.setPadding(scale(25), 0, 0, 0);
        blindBid.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(17));
        blindBid.setTypeface(GamePreferences.getInstance().boldFont);

        FrameLayout.LayoutParams lpof= (FrameLayout.LayoutParams) passDialog.findViewById(R.id.ivTitle).getLayoutParams();
        lpof.topMargin = scale(3);

        ((MyTitleTextView) passDialog.findViewById(R.id.ivTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((MyTitleTextView) passDialog.findViewById(R.id.ivTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

//Button Section in Trump Dialog
        final int buttonSize = 41;
        int button_width = scale(41);

        final LinearLayout.LayoutParams btnPassLayoutParams = (LinearLayout.LayoutParams) passDialog.findViewById( R.id.btnPass).getLayoutParams();
        // Pass and order-up share one size, 110 wide by 41 high in scaled units, so the two
        // buttons line up.
        int btnPass_width = btnPassLayoutParams.width = button_width * 110 / buttonSize;
        int btn_PassHeight = btnPassLayoutParams.height = button_width;
        btnPassLayoutParams.rightMargin = button_width * 5 / buttonSize;
        ((TextViewOutline) passDialog.findViewById( R.id.btnPass)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18) );
        ((TextViewOutline) passDialog.findViewById( R.id.btnPass)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) passDialog.findViewById( R.id.btnPass)).setPadding(0, 0, 0, scale(5));

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) passDialog.findViewById( R.id.btnOrderUp).getLayoutParams();
        params2.height = btn_PassHeight;
        params2.width = btnPass_width;
        ((TextViewOutline) passDialog.findViewById( R.id.btnOrderUp)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18) );
        ((TextViewOutline) passDialog.findViewById( R.id.btnOrderUp)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) passDialog.findViewById( R.id.btnOrderUp)).setPadding(0, 0, 0, scale(5));

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) passDialog.findViewById( R.id.btngounder).getLayoutParams();
        layoutParams2.width = button_width;
        // The go-under button is as wide as a 41-unit button and 41/99 of that high, e.g. a width
        // of 99 gives a height of 41.
        layoutParams2.height= button_width * 41 / 99;
        layoutParams2.leftMargin = button_width * 5 / 99;
        ((TextViewOutline) passDialog.findViewById( R.id.btngounder)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18) );
        ((TextViewOutline) passDialog.findViewById( R.id.btngounder)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) passDialog.findViewById( R.id.btngounder)).setPadding(0, 0, 0, scale(5));

if (firstRound) {            passDialog.findViewById( R.id.lin_MultiTrump).setVisibility(View.VISIBLE);
            passDialog.findViewById( R.id.SelectFirstTrump).setVisibility(View.GONE);
            passDialog.findViewById( R.id.btngounder).setVisibility(View.GONE);
            if(!orderUp) {

                for(int t = 0; t < cardFrames.size(); t++) {
                    // The tag set on each suit frame above is compared with the card's suit
                    // string, so the frame tags and the suit codes from TrickCardView must use the
                    // same letters.
                    if (cardFrames.get(t).getTag().equals(baseCard.getSuit())) {
                        cardFrames.get(t).setVisibility(View.GONE);
                        // Removing at index t shifts later frames down; the matching selector is
                        // removed at the same index so both lists stay aligned, and the break
                        // stops the loop before the shifted indices are read again.
                        cardFrames.remove(cardFrames.get(t));
                        trumpSelectors.remove(trumpSelectors.get(t));
                        break;
                    }
                }

                // Offer only the trump suits that the user holds
                if (GameSettings.musicEnabled) {
                    ArrayList<TrickCardView> userHand = playerHands.get(SEAT_BOTTOM).getHistory();
                    ArrayList<FrameLayout> filtered = new ArrayList<>();
                    for(int c= 0 ;c< userHand.size(); c++)
                    {
                        for(int i = 0; i < cardFrames.size(); i++) {
                            // Keep only trump suits that match suits in our hand
                            if(userHand.get(c).getSuit().contentEquals((String) cardFrames.get(i).getTag())) {
                                filtered.add(cardFrames.get(i));
                            }
                        }
                    }
                    // A frame is added to filtered once for every matching card, so a suit held
                    // three times appears three times; removeAll drops every copy from cardFrames,
                    // leaving only the suits the user does not hold.
                    cardFrames.removeAll(filtered);
                    // Hide all invalid trump indicators
                    for(int i = 0; i < cardFrames.size(); i++) {
                        cardFrames.get(i).setVisibility(View.GONE);
                    }
                    // After the clear, cardFrames becomes filtered, which can hold the same frame
                    // more than once, in the order the hand's cards were read.
                    cardFrames.clear();
                    cardFrames.addAll(filtered);
                    // Selectors are rebuilt from the tags so that index i in trumpSelectors keeps
                    // pointing at the indicator of frame i; a duplicated frame gets its selector
                    // added again too.
                    trumpSelectors.clear();
                    for(int i = 0; i < cardFrames.size(); i++) {
                        if ("k".equals(cardFrames.get(i).getTag())) {
                            trumpSelectors.add(passDialog.findViewById(R.id.tSelector1));
                        } else if ("l".equals(cardFrames.get(i).getTag())) {
                            trumpSelectors.add(passDialog.findViewById(R.id.tSelector2));
                        } else if ("f".equals(cardFrames.get(i).getTag())) {
                            trumpSelectors.add(passDialog.findViewById(R.id.tSelector3));
                        } else if ("c".equals(cardFrames.get(i).getTag())) {
                            trumpSelectors.add(passDialog.findViewById(R.id.tSelector4));
                        }
                    }

                }
            } // Passing is not allowed in this case
            else {
                passDialog.findViewById( R.id.btnPass).setVisibility(View.GONE);
            }

            // The first offered suit is preselected and stored as the pending choice; if the
            // filtering leaves no suits, userName keeps whatever value it had before.
            if(trumpSelectors.size() > 0) {
                trumpSelectors.get(0).setVisibility(View.VISIBLE);
                GameSettings.userName = (String) cardFrames.get(0).getTag();
            }
            // The dealer may not pass when this option is on
            if(GameSettings.soundEnabled){
            // Only the dealer is kept from passing here; any other bidder keeps the pass button.
            if(currentBidder==dealerSeat)
            passDialog.findViewById(R.id.btnPass).setVisibility(View.GONE);
            }
        }// Up-card choice: the user may order up the shown card
        else {
            passDialog.findViewById( R.id.SelectFirstTrump).setVisibility(View.VISIBLE);
            passDialog.findViewById( R.id.lin_MultiTrump).setVisibility(View.GONE);
            TrickCardView baseCard1 = new TrickCardView(PlayingValratix.this);
            // A new card view shows the up card, so the card object on the table is left where it
            // is.
            baseCard1.setCard(baseCard.toCardCode(),scale(86), scale(86) * 66 / 86);
            ((FrameLayout)  passDialog.findViewById( R.id.SelectFirstTrump)).addView(baseCard1);
            if(GameSettings.musicEnabled) {
                boolean flag =false;
                ArrayList<TrickCardView> userHand = playerHands.get(SEAT_BOTTOM).getHistory();
                for (int i = 0; i < userHand.size(); i++) {
                    if(userHand.get(i).getSuit().equals(baseCard.getSuit()))
                    {
                      flag =true;
                        break;

                    }
                }
                // With this option on, the user can only order up a suit that appears in their
                // hand.
                if(!flag)
                    // Hide button if user doesn't have cards of that suit
                    passDialog.findViewById( R.id.btnOrderUp).setVisibility(View.GONE);
            }
            // Offer going under when the user holds at least three cards ranked below 11
            if(GameSettings.vibrationEnabled) {
                // Going under is never offered while a bid is forced.
                if(!forcedBid) {
                    ArrayList<TrickCardView> userHand = playerHands.get(SEAT_BOTTOM).getHistory();
                    int cnt=0;
                    for(int m=0;m<userHand.size();m++)
                    {
                    // Only cards with a rank below 11 count toward the three needed to go under.
                    if(userHand.get(m).getRank()<11)
                         cnt++;
                    }
                if(cnt>=3)
                    passDialog.findViewById( R.id.btngounder).setVisibility(View.VISIBLE);
                }
            }
            // When the user's partner deals, the checkbox is forced on and locked
            if(GameSettings.debugEnabled && dealerSeat == partnerSeat(SEAT_BOTTOM)) {
                // The checkbox is ticked and locked, and activeSeat is set at the same time, so
                // the state matches even though the click handler never runs.
                blindBid.setChecked(true);
                activeSeat = partnerSeat(SEAT_BOTTOM);
                blindBid.setEnabled(false);
            } else {
                blindBid.setEnabled(true);
            }
        }
//blindBid Checkbox
            blindBid.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    playSound(SoundManager.buttonClickSound);
                    if(blindBid.isChecked()){
                        // activeSeat holds the partner seat while the box is ticked and -1
                        // otherwise; the order-up handler checks -1 to decide whether to highlight
                        // a seat.
                        activeSeat= partnerSeat(SEAT_BOTTOM);
                    } else
                        activeSeat = -1;
                }
            });

//Button Pass

        passDialog.findViewById( R.id.btnPass).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                playSound(SoundManager.buttonClickSound);
                removeOverlayImage();
                passDialog.dismiss();
                // Passing always clears the checkbox choice, so a pass never leaves a partner seat
                // active.
                activeSeat = -1;
                // The second argument is true after the first-round dialog and false after the
                // up-card dialog, so bidding moves on to the other kind of choice.
                showBidDetails(currentBidder, !firstRound);
            }});


//Button OrderUp
        passDialog.findViewById( R.id.btnOrderUp).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                playSound(SoundManager.buttonClickSound);
                removeOverlayImage();
                passDialog.dismiss();
                // In the up-card dialog the trump is always the up card's suit; in the suit dialog
                // the preselected or clicked suit is used, and the first offered suit is the
                // fallback when none is set.
                if (!firstRound)
                    GameSettings.userName = baseCard.getSuit();
                else if (cardFrames.size() > 0 && GameSettings.userName == null)
                    GameSettings.userName = (String) cardFrames.get(0).getTag();
                leadSeat = SEAT_BOTTOM;
                if(activeSeat != -1)
                    highlightActiveSeat();
                // When the bid is forced to order up, the hand cards are flipped before trump is
                // announced.
                if (orderUp){
                    flipHandCards();
                    announceTrump(GameSettings.userName, true);}
                 else
                    announceTrump(GameSettings.userName, !firstRound);
            }});

        if (!this.isFinishing())
            if (!passDialog.isShowing()) {
                // The window is made non-focusable while it is shown so that showing it does not
                // reset the system UI flags; the screen's flags are then copied to the dialog and
                // focus is given back.
                passDialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                passDialog.show();
                final View newDecorView = passDialog.getWindow().getDecorView();
                newDecorView.setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
                passDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                overridePendingTransition(R.anim.outfromleft, 0);
            }

    }

/**
 * Asks the given seat to pick a trump suit; the user gets the dialog,
 * other seats are decided by a TrumpCaller.
 */
void processFirstBid(int seatIndex) {
    if (seatIndex == SEAT_BOTTOM) {
        showBidDialog(true, upCard, false);
    } else {
        // A new TrumpCaller is built for every bid, using this seat's current hand, the dealer and
        // the up card.
        biddingRound = new TrumpCaller( PlayingValratix.this, playerHands.get(seatIndex).getHistory(), seatIndex, dealerSeat, upCard);
        String choice = biddingRound.chooseSuitToCall();

        // A null choice means this seat passes; the next bid follows after 350 ms and stays in the
        // same round.
        if (choice != null) {
            if(activeSeat != -1)
               highlightActiveSeat();
            leadSeat = seatIndex;
            announceTrump(choice, false);
        } else {
            // No call from this seat; continue bidding after a short delay
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override public void run() { showBidDetails(currentBidder, false); }
                }, 350);
        }
    }
}

/**
 * Asks the given seat whether to order up the up card; the user gets the
 * dialog, other seats are decided by a TrumpCaller.
 */
void processSecondBid(int seatIndex){
    if (seatIndex == SEAT_BOTTOM) {
        showBidDialog(false, upCard, false);
    } else {
        biddingRound = new TrumpCaller( PlayingValratix.this, playerHands.get(seatIndex).getHistory(), seatIndex, dealerSeat, upCard);

        String choice = biddingRound.chooseOrderUp();

        if (choice != null) {

            // A choice equal to defaultTitle is treated as no call, and then nothing more happens
            // here: no announcement and no next bid is scheduled.
            if (!choice.contentEquals(GameSettings.defaultTitle)) {
                if(activeSeat != -1)
               highlightActiveSeat();
                leadSeat = seatIndex;
                announceTrump(choice, true);
            }
        } else {
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override public void run() { showBidDetails(currentBidder, true); }
                }, 350);
        }

    }
}

/**
 * Shows the chosen suit's icon next to the seat that made the bid.
 */
void showBidIcon(String choice) {
ImageView bidIcon = null;
    if (leadSeat == SEAT_BOTTOM)
        bidIcon = findViewById(R.id.ivbiderBottom);
    else if (leadSeat == seatLeft)
        bidIcon = findViewById(R.id.ivbiderLeft);
    else if (leadSeat == seatTop)
        bidIcon = findViewById(R.id.ivbiderTop);
    else if(leadSeat == seatRight)
        bidIcon = findViewById(R.id.ivbiderRight);

    if (bidIcon != null) {
        // Both branches set the same image, so the icon is always replaced with the new suit.
        if (bidIcon.getDrawable() == null)
            bidIcon.setImageResource(suitDrawable(choice));
        else
            bidIcon.setImageResource(suitDrawable(choice));
    }

}

/**
 * Clears the table after a hand, advances dealerSeat and sets currentSeat
 * to the seat after the dealer.
 */
         void resetRound2() {

    animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.GONE, SEAT_BOTTOM);
    animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.GONE, seatLeft);
    animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.GONE, seatTop);
    animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.GONE, seatRight);

    showTurnIndicator(-1);

    // Clearing the stored suit here keeps the next hand from starting with this hand's trump
    // choice.
    GameSettings.userName = "";
            // Every card view is taken off its parent before the lists are cleared, so later hands
            // can add new views without the old ones staying on the table.
            for (int i = 0; i < playerHands.size(); i++) {
        ArrayList<TrickCardView> hand = playerHands.get(i).getHistory();
                for (int h = 0; h < hand.size(); h++) {
                    hand.get(h).setVisibility(View.GONE);
                    if (hand.get(h).getParent() != null) {
                        ((ViewGroup) hand.get(h).getParent()).removeView(hand.get(h));
                    }
                }
        playerHands.get(i).getHistory().clear();
    }

            centerLayout.setVisibility(View.INVISIBLE);
            if (centerLayout.getParent() != null) {
        ((ViewGroup) centerLayout.getParent()).removeView(centerLayout);
    }
            for (int i = 0; i < handCards.size(); i++) {
        handCards.get(i).setVisibility(View.GONE);
        if (handCards.get(i).getParent() != null) {
            ((ViewGroup) handCards.get(i).getParent()).removeView(handCards.get(i));
        }
    }
            handCards.clear();

            upCard.setVisibility(View.INVISIBLE);
    if (upCard.getParent() != null) {
        ((ViewGroup) upCard.getParent()).removeView(upCard);
    }

            // blindFlags(false) runs one second later, after the table has already been cleared.
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override public void run() { blindFlags(false); }
                }, 1000);
    // Seats go 0 to 3, and the dealer moves one seat each hand, wrapping from 3 back to 0.
    if (dealerSeat == 3)
        dealerSeat = 0;
    else
        dealerSeat++;

    // currentSeat is the seat after the new dealer, e.g. a dealer at seat 3 gives seat 0 and a
    // dealer at seat 1 gives seat 2.
    if (dealerSeat == 3)
        currentSeat = 0;
    else
        currentSeat = dealerSeat + 1;
}

}
