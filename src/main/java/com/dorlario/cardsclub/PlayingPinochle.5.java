package com.dorlario.cardsclub;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import EvdaNex.NativeAdLoader;

import animation.AnimationCallback;

import cards3.TrickCardView;
import cards3.UserData;
import app.scorecard3.HistoryDialog;
import app.scorecard3.ScoreCardDialog;

import app.util.ActivityHandler;

import motion.view.animation.interpolator.EaseInterpolator;

import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    int bidStage;
    private ArrayList<TrickCardView> dealDeck;
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    ArrayList<ImageView> bidIndicationList;
    Map<Integer, TrickCardView> trickCards2;

    public static int cardWidth, cardHeight, cardGap;
    ImageView centerCardView;
    private final double scale;
    int currentBidSeat;
    int previousDirection;
    String trumpSuit;

    HistoryDialog callback;
    MagicCoinPopup gameController;
    MessagePopup alertDialog;
    TableMenuDialog bidPanel;
    boolean exchangeDone = false;
    private TouchSwipeListener cardTouchListener;
    private HelpDialog biddingState;
    TurnAnimationController bottomLayout, leftLayout, playerPanel2, playerPanel3;
    private int cardTotal;
    ScoreCardDialog messageDialog;
    NativeAdLoader adHelper;
    ConfirmDialog bidDialog;
    private int bottomBarHeight;
    public static ActivityHandler uiHandler;
    FrameLayout nativeAdContainer;
    float[] cardOffsets;
    float[] bottomOffsets;

    public long lastClickTime = 0;


    /**
     * When the last card of the trick is a trump played on another led suit, runs the
     * thrown card animation for its seat; otherwise continues with the callback.
     *
     * @param gameEventCallbacks the game event callbacks
     */
    final void chooseWinnerOfHand(GameEventCallbacks gameEventCallbacks) {
        int seat = 0;
        TrickCardView first = null, last = null;
        // Walks every entry so that first ends on the first key and last and seat on the final
        // key; an empty map leaves both cards null and the log or comparison below throws.
        for (Integer pos : trickCards2.keySet()) {
            last = trickCards2.get(pos);
            seat = pos;
            if (first == null) first = last;
        }
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "chooseWinnerOfHand: LAST" + last.toString() + " : FIRST = " + first.toString());
        }
        // The trump-over-led-suit check needs at least two cards: when the map holds a single
        // card, first and last are the same object and the callback runs directly. The loop leaves
        // seat as the last key iterated, so this relies on the map iterating in play order.
        if (first != last && (first.getSuitInt() != last.getSuitInt())) {
            if (last.getSuit().equals(trumpSuit)) {
                animateThrownCard(false, seat, gameEventCallbacks);
            } else {
                gameEventCallbacks.onStart();
            }
        } else {
            gameEventCallbacks.onStart();
        }
    }

    /**
     * Build deck with the card resources
     */
    final void buildDeck() {
        // The same name list feeds both decks, so the deal holds every card twice, once tagged
        // DECK_ONE and once DECK_TWO; removeCardFromList and findMatchingCard must tell the copies
        // apart by their own rules.
        ArrayList<String> cardRes1 = new ArrayList<>(Arrays.asList(TrickCardView.cardNames));
        ArrayList<String> cardRes = new ArrayList<>();
        cardRes.addAll(cardRes1);

        ArrayList<String> cardRes2 = new ArrayList<>();
        cardRes2.addAll(cardRes1);

        for (int i = 0; i < cardRes.size(); i++) {
            TrickCardView trickCardView = new TrickCardView(this);
            trickCardView.initCard(cardRes.get(i), cardWidth, cardHeight);
            trickCardView.setCarddeckType(TrickCardView.DeckType.DECK_ONE);
            dealDeck.add(trickCardView);
        }
        for (int i = 0; i < cardRes2.size(); i++) {
            TrickCardView trickCardView = new TrickCardView(this);
            trickCardView.initCard(cardRes2.get(i), cardWidth, cardHeight);
            trickCardView.setCarddeckType(TrickCardView.DeckType.DECK_TWO);
            dealDeck.add(trickCardView);
        }
        // Both copies are added in order before shuffling, so the shuffle has to follow both loops
        // or the two decks stay split.
        Collections.shuffle(dealDeck);
        Collections.shuffle(dealDeck);
    }

    private boolean isDialogShowing() {
        if (bidPanel != null && bidPanel.isShowing()) {
            return true;
        } else if (callback != null && callback.isShowing()) {
            return true;
        } else if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        } else if (gameController != null && gameController.isShowing()) {
            return true;
        } else if (messageDialog != null && messageDialog.isShowing()) {
            return true;
        } else if (messageDialog != null && messageDialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Shows seat 0's cards blank and touchable, then sorts them before animating, so the animation
     * lays them out in sorted order.
     */
    private void revealHand() {
        for (int i = 0; i < playerHands.get(0).getCards().size(); i++) {
            playerHands.get(0).getCards().get(i).setVisibility(View.VISIBLE);
            playerHands.get(0).getCards().get(i).showBlankCard();
            playerHands.get(0).getCards().get(i).setOnTouchListener(cardTouchListener);
        }
        sortBySuitAndRank(playerHands.get(0).getCards());
        animateCardsToHand(150);
    }

    private void showTrumpSelection() {
        showCenterCardView();
        ArrayList<ImageView> selectorList = new ArrayList<>();
        final Dialog trumpDialog = new Dialog(this, R.style.Theme_TransparentWithOutBackground);
        trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trumpDialog.setContentView(R.layout.popup_trump_selection);
        trumpDialog.setCancelable(false);
        trumpDialog.getWindow().getAttributes().windowAnimations = R.style.UpDownInterpolatorAnimation;

        // Panel sizes scale from a 180-unit height: for example, a height of 180 gives a width of
        // 452 and a bottom margin of 30, keeping the 452:180 frame ratio at any scale.
        int decideHeight = scaledPx(180);
        FrameLayout.LayoutParams frmCenterFrame = (FrameLayout.LayoutParams) trumpDialog.findViewById(R.id.trump_center_frame).getLayoutParams();
        frmCenterFrame.width = decideHeight * 452 / 180;
        frmCenterFrame.height = decideHeight;
        frmCenterFrame.bottomMargin = decideHeight * 30 / 180;

        LinearLayout.LayoutParams txtTitle = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.tvTitle).getLayoutParams();
        txtTitle.topMargin = scaledPx(5);
        ((MyTitleTextView) trumpDialog.findViewById(R.id.tvTitle)).setTextSize(COMPLEX_UNIT_PX, scaledPx(25));
        ((MyTitleTextView) trumpDialog.findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        LinearLayout.LayoutParams linInnerPopup = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.linInnerPopup).getLayoutParams();
        linInnerPopup.height = scaledPx(80);
        linInnerPopup.topMargin = scaledPx(7);
        int cardsize = scaledPx(70);
        LinearLayout.LayoutParams parentBidFrame = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm1).getLayoutParams();
        parentBidFrame.height = cardsize;
        parentBidFrame.width = cardsize;
        // The right margin is a seventh of the card size, for example 10 when cardsize is 70. The
        // same params object is then reused for frm2 and frm3, so the first three frames share
        // size and margin; frm4 sets its own size with no right margin.
        parentBidFrame.rightMargin = cardsize * 10 / 70;

        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector1));
        trumpDialog.findViewById(R.id.frm2).setLayoutParams(parentBidFrame);
        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector2));
        trumpDialog.findViewById(R.id.frm3).setLayoutParams(parentBidFrame);
        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector3));
        LinearLayout.LayoutParams parentBidFrame4 = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.frm4).getLayoutParams();
        parentBidFrame4.width = cardsize;
        parentBidFrame4.height = cardsize;
        selectorList.add((ImageView) trumpDialog.findViewById(R.id.tSelector4));

        FrameLayout.LayoutParams trump_spread = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_spread)).getLayoutParams();
        trump_spread.height = scaledPx(40);
        trump_spread.width = trump_spread.height * 40 / 40;
        FrameLayout.LayoutParams trump_heart = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_heart)).getLayoutParams();
        trump_heart.height = scaledPx(40);
        trump_heart.width = trump_heart.height * 40 / 40;
        FrameLayout.LayoutParams trump_club = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_club)).getLayoutParams();
        trump_club.height = scaledPx(40);
        trump_club.width = trump_club.height * 40 / 40;
        FrameLayout.LayoutParams trump_diamond = (FrameLayout.LayoutParams) ((ImageView) trumpDialog.findViewById(R.id.trump_diamond)).getLayoutParams();
        trump_diamond.height = scaledPx(40);
        trump_diamond.width = trump_diamond.height * 40 / 40;

        LinearLayout.LayoutParams btn_Oklay = (LinearLayout.LayoutParams) trumpDialog.findViewById(R.id.btn_Ok).getLayoutParams();
        btn_Oklay.height = scaledPx(39);
        btn_Oklay.width = btn_Oklay.height * 110 / 39;

        styleTextView(((TextView) trumpDialog.findViewById(R.id.btn_Ok)), 18);
        ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setPadding(0, 0, 0, scaledPx(5));

        final ImageView[] selectors = new ImageView[]{
                trumpDialog.findViewById(R.id.tSelector1),
                trumpDialog.findViewById(R.id.tSelector2),
                trumpDialog.findViewById(R.id.tSelector3),
                trumpDialog.findViewById(R.id.tSelector4)
        };

        // All selectors start hidden and OK starts disabled, so the dialog cannot be confirmed
        // until a suit frame is tapped.
        for (int i = 0; i < 4; i++) {
            selectors[i].setVisibility(View.INVISIBLE);
        }
        ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(false);
        ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.btn_green_disable);

        trumpDialog.findViewById(R.id.frm1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4574 ");
                }
                playSound(SoundManager.buttonClickSound);
                // Each suit tap hides every selector before showing its own, so exactly one stays
                // visible and trumpSuit holds the last tapped suit.
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[0].setVisibility(View.VISIBLE);
                trumpSuit = "k";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });
        trumpDialog.findViewById(R.id.frm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4584 ");
                }
                playSound(SoundManager.buttonClickSound);
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[1].setVisibility(View.VISIBLE);
                trumpSuit = "l";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });

        trumpDialog.findViewById(R.id.frm3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4600 ");
                }
                playSound(SoundManager.buttonClickSound);
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[2].setVisibility(View.VISIBLE);
                trumpSuit = "f";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });
        trumpDialog.findViewById(R.id.frm4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.soundEnabled) {
                    Log.d("TESTING", "onClick: 4616 ");
                }
                playSound(SoundManager.buttonClickSound);
                for (int i = 0; i < selectors.length; i++) {
                    selectors[i].setVisibility(View.INVISIBLE);
                }
                selectors[3].setVisibility(View.VISIBLE);
                trumpSuit = "c";
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setEnabled(true);
                ((TextViewOutline) trumpDialog.findViewById(R.id.btn_Ok)).setBackgroundResource(R.drawable.click_btn_green);
            }
        });

        trumpDialog.findViewById(R.id.btn_Ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps under 800 ms after the previous accepted tap are dropped; lastClickTime is
                // shared by the whole activity, so a recent tap elsewhere also blocks this one.
                long elapsedTime = SystemClock.elapsedRealtime();
                if (elapsedTime - lastClickTime < 800) {
                    return; // Ignore multiple taps
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(PlayingPinochle.this).playSound(SoundManager.buttonClickSound);
                if (uiHandler != null) {
                    // The trump image refresh is posted and does not run when uiHandler is null,
                    // while the dialog is closed either way.
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // When no suit was chosen, the trump falls back to the first card of
                            // the current bidder's hand.
                            if (trumpSuit == null)
                                trumpSuit = playerHands.get(currentBidSeat).getCards().get(0).getSuit();
                            refreshTrumpImage();
                        }
                    }, 100);
                }
                removeHighlightView();
                trumpDialog.cancel();
            }
        });
        // The window is made non-focusable while it is shown so that copying the activity's system
        // UI flags onto the dialog keeps the activity's bar visibility; focus is restored
        // afterwards.
        if (!isFinishing() && !trumpDialog.isShowing()) {
            trumpDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            trumpDialog.show();
            trumpDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView()
                    .getSystemUiVisibility());
            trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);
        }
    }

    /**
     * Dim overlay over the user's cards; when none is set, a hidden one is added.
     *
     * @return the image view
     */
    private ImageView getDimOverlay() {
        // Returns centerCardView when one exists; otherwise each call adds a new hidden overlay to
        // frmUserCards without storing it, so repeated calls stack extra views.
        ImageView overlay = centerCardView;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(overlay, layoutParams);
            overlay.setVisibility(View.GONE);
        }
        return overlay;
    }

    private void showBidOrRedealDialog(final GameEventCallbacks callback) {
        dismissDialogs(false);
        removeNativeAd();

        // The redeal choice is offered only once per round, only with redeal enabled, a network
        // connection and an app-open ad available; otherwise bidding continues at once.
        if (GamePreferences.isRedealEnabled() && !exchangeDone && GamePreferences.isNetworkConnected(this) && (GamePreferences.getInstance().getAppOpenManager().isAdAvailable())) {

            showCenterCardView();

            bidDialog = new ConfirmDialog(this, cardWidth).setContent("place bid", "DO YOU WANT TO PLACE BID OR REDEAL THE CARDS?", new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    removeHighlightView();
                    if (callback != null) callback.onStart();
                }
            }).setSecondButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    removeHighlightView();
                    // Setting exchangeDone before resetRound stops a second redeal offer in the
                    // round that follows.
                    exchangeDone = true;
                    resetRound();
                }
            });
        } else {
            if (callback != null) callback.onStart();
        }
    }

    /**
     * Matches by suit and rank only, so with two decks it returns the first of the two copies in
     * list order; null when no card matches.
     */
    private TrickCardView findMatchingCard(ArrayList<TrickCardView> trickCardViews, TrickCardView aCard) {
        for (int i = 0; i < trickCardViews.size(); i++) {
            if (trickCardViews.get(i).getSuit().contentEquals(aCard.getSuit()) && (trickCardViews.get(i).getRank() == aCard.getRank())) {
                return trickCardViews.get(i);
            }
        }
        return null;
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView nativeAdView) {

        // Ad sizes come from scaled units: frm_main keeps a 100:55 width-to-height ratio, and the
        // badge and icon are square.
        nativeAdView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams0 = (FrameLayout.LayoutParams) nativeAdView.findViewById(R.id.frm_main).getLayoutParams();
        layoutParams0.height = scaledPx(55);
        layoutParams0.width = layoutParams0.height * 100 / 55;

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) nativeAdView.findViewById(R.id.tv_ad).getLayoutParams();
        layoutParams1.height = scaledPx(15);
        layoutParams1.width = layoutParams1.height;

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) nativeAdView.findViewById(R.id.ad_app_icon).getLayoutParams();
        layoutParams2.height = scaledPx(32);
        layoutParams2.width = layoutParams2.height;

        ((TextView) nativeAdView.findViewById(R.id.tv_ad)).setTextSize(COMPLEX_UNIT_PX, scaledPx(8));
        ((TextView) nativeAdView.findViewById(R.id.ad_headline)).setTextSize(COMPLEX_UNIT_PX, scaledPx(8));

        // Set the ad assets.
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The icon isn't guaranteed to be in every NativeAd, so check before displaying it.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            nativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Removes at most one card, the first one isSameCard accepts, and reports whether any was
     * removed.
     */
    final boolean removeCardFromList(TrickCardView card, ArrayList<TrickCardView> deck) {
        Iterator<TrickCardView> it = deck.iterator();
        while (it.hasNext()) {
            TrickCardView car = it.next();
            if (car.isSameCard(card)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when no ad loader exists; otherwise it asks for a fresh ad, then hides and
     * empties the ad frame and drops the reference to the old container.
     */
    private void removeNativeAd() {
        if (adHelper != null) {
            adHelper.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            nativeAdContainer = null;
        }
    }

    /**
     * The card at position must already be in trickCards2. The highlight is posted 100 ms later,
     * matching the start delay of the scale animation, and is skipped when uiHandler is null.
     */
    final void animatePlayedCard(final int position, final AnimationCallback callback) {
        AnimatorSet setBounceDown = new AnimatorSet();
        setBounceDown.setDuration(200);
        setBounceDown.setStartDelay(100);
        setBounceDown.playTogether(
                ObjectAnimator.ofFloat(trickCards2.get(position), View.ROTATION_X, 0),
                ObjectAnimator.ofFloat(trickCards2.get(position), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(trickCards2.get(position), View.SCALE_Y, 1.2f)
        );
        setBounceDown.setInterpolator(new EaseInterpolator());
        setBounceDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onAnimationEnd();
            }
        });
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    trickCards2.get(position).showHighlightedCard();
                }
            }, 100);
        }
        setBounceDown.start();
    }

}
