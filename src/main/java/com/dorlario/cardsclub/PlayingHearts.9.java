package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import cards2.PlayerSeat;
import app.ui.RoundDialog;
import cards2.TrickCardView;
import app.lanrivia.CardDealAnimator;
import utility.PulseFadeAnimator;
import utility.TouchSwipeListener;

import utility.GamePreferences;
import utility.GameEventCallbacks;

/**
 * Game screen for Hearts; seat 0 is the device user's hand, seats 1 to 3 are the other players, as
 * positionCards maps them to the right, left and top card anchors.
 */
public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
    CardDealAnimator dialogHelper;
    public static int cardWidth;
    public static int cardHeight;
    public static float cardScale = 0.3f;
    private int playerCount = 4;
    int myIndex = 0;
    int cardSpacingX = scaledWidth(4);
    int cardSpacingY = scaledHeight(4);
    boolean isDealing = false;
    /**
     * Sized from the field initialiser order: playerCount is assigned above, so these arrays get
     * four slots; moving them above playerCount would make them empty.
     */
    int[] cardCounts = new int[playerCount];
    int[] handCounts = new int[playerCount];
    int[] roundTricks = new int[playerCount];
    /**
     * The three slots filled during the pass phase; an empty-string tag marks a slot as still
     * free.
     */
    ImageView[] cardSlots = new ImageView[3];
    boolean dealing = false;
    /**
     * Keyed by seat in insertion order, so the first key is the seat that led the current trick
     * and its card sets the suit to follow.
     */
    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
    int maxCardsPerRound = 5;
    public static SparseArray<PlayerSeat> playerViews = null;
    float cardScaleFactor;
    private TouchSwipeListener cardTouchListener;
    AnimatorSet animatorSet = new AnimatorSet();
    View.OnClickListener passClickListener;
    ArrayList<Integer> selectedIndexes = new ArrayList<Integer>();
    boolean turnFlag = false;
    boolean gameOver = false;
    boolean busy;
    PulseFadeAnimator headerLabel;
    ArrayList<TrickCardView> handCards;
    RoundDialog cardOrderHelper;

    /**
     * Sizes the native ad layout from the screen scale and binds headline and icon before handing
     * the ad to the view; setNativeAd comes last so the registered asset views are already in
     * place.
     */
    private void setupAdView(NativeAd ad, NativeAdView v) {

        v.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        int s = scaledHeight(55);
        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) v.findViewById(R.id.frm_main).getLayoutParams());

        lp.height = s;
        // Keeps a 100:55 width to height ratio, e.g. a scaled height of 110 px gives a width of
        // 200 px.
        lp.width = s * 100 / 55;

        int s15 = scaledHeight(15);
        lp = ((FrameLayout.LayoutParams) v.findViewById(R.id.tv_ad).getLayoutParams());
        lp.height = s15;
        lp.width = s15;


        int s32 = scaledHeight(32);
        lp = ((FrameLayout.LayoutParams) v.findViewById(R.id.ad_app_icon).getLayoutParams());
        lp.height = s32;
        lp.width = s32;


        ((TextView) v.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledHeight(8));
        ((TextView) v.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledHeight(8));

        v.setHeadlineView(v.findViewById(R.id.ad_headline));
        v.setIconView(v.findViewById(R.id.ad_app_icon));

        ((TextView) v.getHeadlineView()).setText(ad.getHeadline());
        // Ads may come without an icon; the icon view is hidden then so no empty box is shown.
        if (ad.getIcon() == null) {
            v.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) v.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            v.getIconView().setVisibility(View.VISIBLE);
        }
        v.setNativeAd(ad);
    }

    /**
     * Flies every card of the user's hand face down into its fanned slot, with a small scale and
     * fade in, and calls onStart once when the last card's animation has finished.
     */
    private void animateDealtCards(int x2, GameEventCallbacks actionInt) {
        try {
            // The size is read once, so the positions and the callback check all refer to the hand
            // as it was when the method began.
            int size = playerViews.get(0).getHistory().size();
            float[] fArr = getRotatedXPositions(playerViews.get(0).getHistory().size(),
                    (ImageView) findViewById(R.id.ivMyCard7));
            float[] fArr2 = getCenterYPositions(this, playerViews.get(0).getHistory().size(),
                    (ImageView) findViewById(R.id.ivMyCard7), cardHeight);
            for (int i = 0; i < size; i++) {
                TrickCardView trickCardView = playerViews.get(0).getHistory().get(i);
                trickCardView.clearColorFilters();
                trickCardView.setVisibility(View.VISIBLE);
                trickCardView.showCardBack();
                trickCardView.bringToFront();
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(trickCardView, View.X, fArr[i]);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(trickCardView, View.Y, fArr2[i]);
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, 0.7f, 1);
                ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, 0.7f, 1);
                ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(trickCardView, View.ALPHA, 0.8f, 1);
                ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2, ofFloat6, ofFloat3, ofFloat4, ofFloat5);
                animatorSet.setDuration(x2);
                animatorSet.start();
                // Set on each card but never cleared here; the callback is the only signal that
                // dealing has ended.
                busy = true;
                animatorSet.setInterpolator(new OvershootInterpolator());
                int finalI = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override

                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Notify once the last card has arrived
                        if (finalI == size - 1) {
                            if (actionInt != null) {
                                actionInt.onStart();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure here, such as a missing seat, is printed and swallowed, which also means
            // the callback is skipped.
            e.printStackTrace();
        }
    }

    // Enables touch only on the cards of the user's hand that may be played now and dims the rest
    final void updateCardTouchState() {
        // Clears all listeners first so that each branch below only has to decide which cards
        // become touchable again.
        for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
            playerViews.get(0).getHistory().get(i).setOnTouchListener(null);
        }
        // Sorts the hand in place; the fan positions are given by list order, so the visual order
        // follows this sort.
        Collections.sort(playerViews.get(0).getHistory());
        String suit = "";
        boolean flag = true;
        // flag stays true when no trick is open or when the user holds none of the led suit; false
        // means the user must follow suit.
        if (cardsBySeat.size() > 0) {
            int next = cardsBySeat.keySet().iterator().next();
            suit = cardsBySeat.get(next).getSuit();
            Iterator<TrickCardView> it = playerViews.get(0).getHistory().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (it.next().getSuit().contentEquals(suit)) {
                        flag = false;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        boolean flag2 = false;
        if (cardsBySeat.size() > 0) {
            for (TrickCardView trickCardView : playerViews.get(0).getHistory()) {
                if (trickCardView.getSuit().equals(suit)) {
                    flag2 = true;
                }
            }
        }
        // flag3 is true when the hand holds at least one card whose suit number is not 3, i.e. the
        // user is not holding only that suit.
        boolean flag3 = false;
        for (int i2 = 0; i2 < playerViews.get(0).getHistory().size(); i2++) {
            if (playerViews.get(0).getHistory().get(i2).getSuitInt() != 3) {
                flag3 = true;
            }
        }
        int hartCount = 0;
        for (int i4 = 0; i4 < playerViews.get(0).getHistory().size(); i4++) {
            if (playerViews.get(0).getHistory().get(i4).getSuitInt() == 3) {
                hartCount++;
            }
        }
        boolean isAllHarts = hartCount == playerViews.get(0).getHistory().size();
        boolean isSuitFound = false;
        // isSuitFound and isHartFound run the same test over handCards, so they always hold the
        // same value.
        for (int i = 0; i < handCards.size(); i++) {
            if (handCards.get(i).getSuitInt() == 3) {
                isSuitFound = true;
            }
        }
        boolean isHartFound = false;
        for (int i = 0; i < handCards.size(); i++) {
            if (handCards.get(i).getSuitInt() == 3) {
                isHartFound = true;
            }
        }
        boolean flagF2 = false;
        for (int i5 = 0; i5 < playerViews.get(0).getHistory().size(); i5++) {
            if (playerViews.get(0).getHistory().get(i5).matchesCode("f-2")) {
                flagF2 = true;
            }
        }
        // Thirteen cards while playing means nobody has played from this hand yet; if it holds the
        // "f-2" card, that card is the only legal one and the rest are dimmed.
        if (playerViews.get(0).getHistory().size() == 13 && dealing && flagF2) {
            for (int i6 = 0; i6 < playerViews.get(0).getHistory().size(); i6++) {
                if (playerViews.get(0).getHistory().get(i6).matchesCode("f-2")) {
                    playerViews.get(0).getHistory().get(i6).setOnTouchListener(cardTouchListener);
                    playerViews.get(0).getHistory().get(i6).showCardFace();
                    playerViews.get(0).getHistory().get(i6).clearColorFilters();
                } else {
                    playerViews.get(0).getHistory().get(i6).setOnTouchListener(null);
                    playerViews.get(0).getHistory().get(i6).showCardFace();
                    playerViews.get(0).getHistory().get(i6).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                }
            }
        } else {
            for (int j = 0; j < playerViews.get(0).getHistory().size(); j++) {
                getCardPosition(playerViews.get(0).getHistory().get(j));
                if (!flag) {
                    if (playerViews.get(0).getHistory().get(j).getSuit().contentEquals(suit)) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    } else {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(null);
                        playerViews.get(0).getHistory().get(j).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                    }
                } else if (playerViews.get(0).getHistory().size() == 13) {
                    if (playerViews.get(0).getHistory().get(j).getSuitInt() == 3 && dealing && !isHartFound) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(null);
                        playerViews.get(0).getHistory().get(j).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                    } else {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    }
                } else if (!isSuitFound && dealing && cardsBySeat.size() == 0) {
                    if (!flag3) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    } else if (playerViews.get(0).getHistory().get(j).getSuitInt() == 3 && !isHartFound) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(null);
                        playerViews.get(0).getHistory().get(j).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                    } else {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    }
                } else if (dealing && GamePreferences.isBreakHeartsOn() && !gameOver) {
                    if (!flag3) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    } else if (playerViews.get(0).getHistory().get(j).getSuitInt() == 3 && !isHartFound && !isAllHarts) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(null);
                        playerViews.get(0).getHistory().get(j).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                    } else {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    }
                } else if (dealing && !GamePreferences.isBreakHeartsOn()) {
                    if (!flag3) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    } else if (playerViews.get(0).getHistory().get(j).getSuitInt() == 3 && !isHartFound && !isAllHarts && flag2) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(null);
                        playerViews.get(0).getHistory().get(j).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                    } else {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    }
                } else {
                    playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                    playerViews.get(0).getHistory().get(j).showCardFace();
                    playerViews.get(0).getHistory().get(j).clearColorFilters();
                }
            }
        }
        // Outside of play, cards stay touchable until all three card slots are filled
        if (!dealing) {
            // getTag must be non-null on all three slots, or this check throws.
            if (cardSlots[0].getTag().equals("") || cardSlots[1].getTag().equals("") || cardSlots[2].getTag().equals("")) {
                for (int i7 = 0; i7 < playerViews.get(0).getHistory().size(); i7++) {
                    playerViews.get(0).getHistory().get(i7).setOnTouchListener(cardTouchListener);
                }
                return;
            }
            for (int i8 = 0; i8 < playerViews.get(0).getHistory().size(); i8++) {
                playerViews.get(0).getHistory().get(i8).setOnTouchListener(null);
            }
        }
    }

    /**
     * Moves the user's cards straight into their fan positions at a constant speed; unlike
     * animateDealtCards it keeps each card's face and scale and reports no completion.
     */
    private void animateCardsToHand(int x2) {
        try {
            playerViews.get(0).getHistory().size();
            int size = playerViews.get(0).getHistory().size();
            float[] fArr = getRotatedXPositions(playerViews.get(0).getHistory().size(),
                    (ImageView) findViewById(R.id.ivMyCard7));
            float[] fArr2 = getCenterYPositions(this, playerViews.get(0).getHistory().size(),
                    (ImageView) findViewById(R.id.ivMyCard7), cardHeight);
            for (int i = 0; i < size; i++) {
                TrickCardView trickCardView = playerViews.get(0).getHistory().get(i);
                trickCardView.setVisibility(View.VISIBLE);
                trickCardView.bringToFront();
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(trickCardView, View.X, fArr[i]);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(trickCardView, View.Y, fArr2[i]);
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION, 0);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(x2);
                animatorSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first entry for which isSameCard matches, so a different view showing the same
     * card counts as a hit; returns whether anything was removed.
     */
    private boolean removeCardByEquals(TrickCardView trickCardView, ArrayList<TrickCardView> aL) {
        Iterator<TrickCardView> it = aL.iterator();
        while (it.hasNext()) {
            TrickCardView next = it.next();
            if (next.isSameCard(trickCardView)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Lays seat 2's cards out as a small fan at the top of the table, scaled down to cardScale;
     * views not yet attached are added to the user-cards frame first.
     */
    private void animateCardsToTable(int x2) {
        float[] fArr = getCardOffsets(2, playerViews.get(2).getHistory().size(), true);
        float[] fArr2 = getCardOffsets(2, playerViews.get(2).getHistory().size(), false);
        float[] fArr3 = getCardRotations(2, playerViews.get(2).getHistory().size());
        if (playerViews.get(2).getHistory().size() > 0) {
            getPlayerCardLocation(2);
            layoutCards(playerViews.get(2).getHistory());
            try {
                int w = 0;
                // Runs backwards so the last card starts first; each one is delayed 10 ms more
                // than the one before, e.g. 13 cards spread over 120 ms.
                for (int k = playerViews.get(2).getHistory().size() - 1; k >= 0; k--) {
                    if (playerViews.get(2).getHistory().get(k).getParent() == null) {
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(playerViews.get(2).getHistory().get(k), lp);
                    }
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(playerViews.get(2).getHistory().get(k), View.X, fArr[k]);
                    ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(playerViews.get(2).getHistory().get(k), View.Y, fArr2[k]);
                    ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(playerViews.get(2).getHistory().get(k), View.ROTATION, fArr3[k]);
                    ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(playerViews.get(2).getHistory().get(k), View.ALPHA, 1);
                    ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(playerViews.get(2).getHistory().get(k), View.SCALE_X, cardScale);
                    ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(playerViews.get(2).getHistory().get(k), View.SCALE_Y, cardScale);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(ofFloat, ofFloat2, ofFloat3, ofFloat4, ofFloat5, ofFloat6);
                    animatorSet.setDuration(x2);
                    animatorSet.setStartDelay(w * 10);
                    // Stores the card's parameters in its tag so the view can later be mapped back
                    // to its card.
                    playerViews.get(2).getHistory().get(k).setTag(playerViews.get(2).getHistory().get(k).getCardsParam());
                    findViewById(R.id.frmUserCards).bringToFront();
                    // Raised in this order so the avatar frame always ends up above the cards on
                    // top.
                    playerViews.get(2).getHistory().get(k).bringToFront();
                    playerViews.get(2).getAvatarFrame().bringToFront();
                    w++;
                    // A local copy of the loop index, since the listener needs a value that does
                    // not change.
                    int cardIndex = k;
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // When it starts, a card that also appears in seat 1's pending list is
                            // shown face down.
                            for (int i = 0; i < playerViews.get(1).getPending().size(); i++) {
                                TrickCardView trickCardView = playerViews.get(1).getPending().get(i);
                                if (playerViews.get(2).getHistory().get(cardIndex).isSameCard(trickCardView)) {
                                    playerViews.get(2).getHistory().get(cardIndex).setVisibility(View.VISIBLE);
                                    playerViews.get(2).getHistory().get(cardIndex).showCardBack();
                                }
                            }
                        }
                    });
                    animatorSet.start();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes by equals, unlike removeCardByEquals, which uses isSameCard; only the first match is
     * removed.
     */
    final boolean removeCardByIdentity(TrickCardView trickCardView, ArrayList<TrickCardView> aL) {
        Iterator<TrickCardView> it = aL.iterator();
        while (it.hasNext()) {
            TrickCardView card = it.next();
            if (card.equals(trickCardView)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Snaps one seat's cards onto a 13-slot fan anchored at that seat's seventh card view. An
     * unknown seat number keeps the anchor at 0,0.
     */
    private void positionCards(int user) {
        int x = 0;
        int y = 0;
        if (user == 3) {
            int[] loc = new int[2];
            findViewById(R.id.ivRightCard7).getLocationInWindow(loc);
            x = loc[0];
            y = loc[1];
        } else if (user == 1) {
            int[] loc = new int[2];
            findViewById(R.id.ivLeftCard7).getLocationInWindow(loc);
            x = loc[0];
            y = loc[1];
        } else if (user == 2) {
            int[] loc = new int[2];
            findViewById(R.id.ivTopCard7).getLocationInWindow(loc);
            x = loc[0];
            y = loc[1];
        } else if (user == 0) {
            int[] loc = new int[2];
            findViewById(R.id.ivMyCard7).getLocationInWindow(loc);
            x = loc[0];
            y = loc[1];
            GamePreferences.getWidth720();
        }
        // Always sized for 13 slots, so a hand can never index past the arrays, however many cards
        // are left.
        float[] xPositions = getFanXPositions(false, 13, x);
        float[] yPositions = getFanYPositions(false, 13, y, (int) (cardHeight * cardScaleFactor));
        if (playerViews != null && playerViews.get(user) != null && playerViews.get(user).getHistory() != null) {
            for (int i = 0; i < playerViews.get(user).getHistory().size(); i++) {
                // Cards already shrunk to cardScale are left in place so layout passes do not pull
                // them back into the hand fan.
                if (playerViews.get(user).getHistory().get(i).getScaleX() != cardScale) {
                    playerViews.get(user).getHistory().get(i).setX(xPositions[i]);
                    playerViews.get(user).getHistory().get(i).setY(yPositions[i]);
                }
            }
        }
    }

    /**
     * Most controls go to this activity's onClick; the pass button uses its own listener, which
     * must be set before this is called or the button gets a null listener.
     */
    private void bindClickListeners() {
        findViewById(R.id.btnMenu).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.linScoreDetail).setOnClickListener(this);
        findViewById(R.id.linGameDetail).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.frmContainer0).setOnClickListener(this);
        findViewById(R.id.btnPass).setOnClickListener(passClickListener);
    }

}
