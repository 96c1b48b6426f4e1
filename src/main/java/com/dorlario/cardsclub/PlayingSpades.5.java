package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.util.Log;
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

import app.scorecard4.ScoreCardSoloDialog;
import app.util.ActivityHandler;
import app.ui.BaseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.game.ScorecardDataSoloPlay;
import app.game.TrickCardView;
import app.game.UserData;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameStates;
import utility.GameUtils;
import utility.SoundIds;
import utility.TextViewOutline;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;
import utility.PulseFadeAnimator;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {
    public ArrayList<ScorecardDataSoloPlay> tricks;
    public static SparseArray<UserData> players = new SparseArray<>();
    PulseFadeAnimator gameTable, rightPanel, leftPanel, bottomSeat;
    TurnAnimationController discardPile;
    ScoreCardSoloDialog bidBoard;
    TouchSwipeListener cardTouchListener;
    boolean animationRunning;
    int bidValue;
    int bidPhase, cardsPlayed;
    private int bidIndex2;
    private int cardRotation;
    private int delayStep;
    private int cardSpacing;
    private boolean[] bidPassed;
    ArrayList<Integer> bidOrder;
    private ArrayList<TrickCardView> discardPile2;
    private Map<Integer, TrickCardView> centerCards;
    private boolean animationRunning2;
    private int dealerSeat;
    private TextViewOutline[] bidButtons;
    public long baseBet;
    public static int cardWidth;
    public static int cardHeight;
    float cardScale;
    float baseScale;
    float scaleFactor;
    boolean isHandDone;
    public static ActivityHandler delayHandler;

    private void clearAndRedeal(final boolean clearBoards) {
        if (clearBoards) {
            playSound(SoundIds.gameWinSound);

            // Index i is a seat: 0 uses gameTable, 1 leftPanel, 2 rightPanel, 3 bottomSeat.
            // bidPassed is assumed to have no more than four entries, and any extra ones are
            // ignored.
            for (int i = 0; i < bidPassed.length; i++) {
                if (bidPassed[i]) {
                    if (i == 0) {
                        gameTable.startAnimation();
                    }
                    if (i == 1) {
                        leftPanel.startAnimation();
                    }
                    if (i == 2) {
                        rightPanel.startAnimation();
                    }
                    if (i == 3) {
                        bottomSeat.startAnimation();
                    }
                }
            }
        }
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dismissAllDialogs(true);
                    resetPanels();
                    // clearBoards decides whether bidPassed reaches the score card: null when
                    // nothing was won, so no seat is marked.
                    bidBoard = new ScoreCardSoloDialog(PlayingSpades.this, false, (clearBoards ? bidPassed : null), tricks, GamePreferences.getDefault250(), GamePreferences.getNegativeDefault()).setOnCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                        }
                    });
                }
            }, (clearBoards ? 2000 : 100));
        }
    }

    final void animateSpreadCards(final int duration) {
        try {
            // Same early size() probe as in the other spread methods; any exception leaves the
            // cards where they are and is only printed.
            players.get(0).getCards().size();

            int cardCount = players.get(0).getCards().size();

            // Targets come from the ivMyCard7 anchor and the current hand size, so targetX1s and
            // targetY1s hold one entry per card, indexed like getCards().
            float[] targetX1s = xPositionsFromView(players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] targetY1s = yPositionsFromView(this, players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            if ((bidPhase == GameStates.elevenId || bidPhase == GameStates.thirteenId || bidPhase == GameStates.twelveId || bidPhase == GameStates.fourteenId)
                    || isHandDone || players.get(0).isPassed()) {
                for (int i = 0; i < cardCount; i++) {
                    TrickCardView v = players.get(0).getCards().get(i);
                    v.resetColors();
                    v.setVisibility(View.VISIBLE);
                    v.showBlank();
                    // Spades (suit 3) get a green multiply tint whenever the hand is face up.
                    if (v.getTempSuitInt() == 3) {
                        v.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                    v.bringToFront();
                    v.setTag(v.getTempCardString());

                    ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                    ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);
                    ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(oX, oY, oR);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(duration);
                    animatorSet.start();
                }
            } else {
                for (int i = 0; i < cardCount; i++) {
                    TrickCardView v = players.get(0).getCards().get(i);
                    v.resetColors();
                    v.setVisibility(View.VISIBLE);
                    v.showBack();
                    v.bringToFront();
                    v.setTag(v.getTempCardString());

                    ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                    ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);
                    ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(oX, oY, oR);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.setDuration(duration);
                    animatorSet.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams();
        params2.height = scale(55);
        // Keeps a 100:55 width-to-height ratio; for example scale(55) = 110 px gives a width of
        // 200 px. Integer division truncates.
        params2.width = 100 * params2.height / 55;


        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams();
        params1.height = scale(15);
        params1.width = scale(15);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams();
        params3.height = scale(32);
        params3.width = scale(32);


        ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(8));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(8));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Ads without an icon hide the icon view rather than showing a stale image.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else
            adView.getIconView().setVisibility(View.GONE);

        // setNativeAd must come after the headline and icon views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private void animateDealCards(final int duration, final GameEventCallbacks callback) {
        try {
            // Calls size() with no use of the result so a missing seat 0 or card list throws at
            // once and is caught below, before any view is touched.
            players.get(0).getCards().size();

            int cardCount = players.get(0).getCards().size();

            float[] targetX1s = xPositionsFromView(players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] targetY1s = yPositionsFromView(this, players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            // Cards are shown face up in the four listed bid phases, once isHandDone is set, or
            // after seat 0 has passed; otherwise they are dealt face down.
            boolean isFront = bidPhase == GameStates.elevenId || bidPhase == GameStates.thirteenId || bidPhase == GameStates.twelveId || bidPhase == GameStates.fourteenId
                    || isHandDone || players.get(0).isPassed();
            for (int i = 0; i < cardCount; i++) {
                final int current = i;
                TrickCardView v = players.get(0).getCards().get(i);
                v.resetColors();
                v.setVisibility(View.VISIBLE);
                if (isFront) {
                    v.showBlank();
                    if (v.getTempSuitInt() == 3) {
                        v.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                } else {
                    v.showBack();
                }
                v.bringToFront();
                v.setTag(v.getTempCardString());

                ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);

                ObjectAnimator oSX = ObjectAnimator.ofFloat(v, "ScaleX", 0.7f, 1f);
                ObjectAnimator oSY = ObjectAnimator.ofFloat(v, "ScaleY", 0.7f, 1f);
                ObjectAnimator oA = ObjectAnimator.ofFloat(v, "Alpha", 0.8f, 1f);
                ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(oX, oY, oR, oSX, oSY, oA);
                animatorSet.setDuration(duration);

                // The interpolator and listener are attached after start(); animationRunning is
                // set to true here and is not cleared in this method.
                animatorSet.start();
                animationRunning = true;

                // With OvershootInterpolator the cards travel slightly past their slots before
                // settling.
                animatorSet.setInterpolator(new OvershootInterpolator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Notify once, after the last face-up card has landed.
                        if (isFront) {
                            // current is captured per card, so the callback fires once, when the
                            // last card's set ends, and only in the face-up case; with face-down
                            // cards or an empty hand callback is never called.
                            if (current == cardCount - 1) {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
private void assignRandomPlayers()
{
    List<Integer> list = new ArrayList<>();

    // The shuffled indices run over cardImageIds, so playerNames must be at least as long;
    // list.get(j) keeps names and avatars paired and distinct across seats.
    for (int i = 0; i < GameUtils.cardImageIds.length; i++)
        list.add(i);
    Collections.shuffle(list);
    // Seat 0 is skipped. A bot with coins at or below twice baseBet is refilled with baseBet × 10
    // × k, where k is 10..19; for example baseBet 100 and k 12 gives 12000. It also gets a new
    // name and avatar.
    for(int j=1;j<players.size();j++) {
        if(players.get(j).getCoin()<=baseBet*2L) {
            // A new Random is created for each refilled seat.
            int k = 10 + new Random().nextInt(10);
            players.get(j).setCoin(baseBet * 10l * k);
            players.get(j).setName(GameUtils.playerNames[list.get(j)].toUpperCase());
            players.get(j).setAvatarResId(GameUtils.cardImageIds[list.get(j)]);
        }
    }
}
    /**
     * This only moves cards into place; face and tint are left as they are, unlike the spread and
     * deal methods.
     */
    private void animateInitialCards(final int duration) {
        try {
            players.get(0).getCards().size();

            int cardCount = players.get(0).getCards().size();

            float[] targetX1s = xPositionsFromView(players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] targetY1s = yPositionsFromView(this, players.get(0).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            for (int i = 0; i < cardCount; i++) {
                TrickCardView v = players.get(0).getCards().get(i);
                v.setVisibility(View.VISIBLE);
                v.bringToFront();
                v.setTag(v.getTempCardString());

                ObjectAnimator oX = ObjectAnimator.ofFloat(v, "X", targetX1s[i]);
                ObjectAnimator oY = ObjectAnimator.ofFloat(v, "Y", targetY1s[i]);

                ObjectAnimator oR = ObjectAnimator.ofFloat(v, "Rotation", 0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(oX, oY, oR);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(duration);
                animatorSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rearrangeBunch(int seat) {

        int[] location = new int[2];

        // Seat offsets: 3 shifts left of the right anchor by 1.6 card widths, 1 shifts right of
        // the left anchor by 1.65, 2 shifts by 0.15 width and half a card height down, and 0 pins
        // Y to 0.8 card heights above getWidth720().
        if (seat == 3) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(location);
            location[0] = (int) (location[0] - (cardWidth * 1.6f));
            location[1] = location[1];
        } else if (seat == 1) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(location);
            location[0] = (int) (location[0] + (cardWidth * 1.65f));
            location[1] = location[1];
        } else if (seat == 2) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(location);
            location[0] = (int) (location[0] + (cardWidth * 0.15f));
            location[1] = (int) (location[1] + (cardHeight * 0.5f));
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(location);
            location[0] = location[0];
            location[1] = (int) ((GamePreferences.getWidth720()) - (cardHeight * 0.8f));
        }
        // The layout is always computed for 13 slots, so a hand with more than 13 cards would
        // index past the arrays.
        float[] targetX1s = spacedXPositions(false, 13, location[0]);

        float[] targetY1s = arcYPositions(false, 13, location[1], (int) (cardHeight * scaleFactor));

        // The return value is ignored here.
        angleRadians(false, 13);

        if (players != null && players.get(seat) != null && players.get(seat).getCards() != null) {
            for (int i = 0; i < players.get(seat).getCards().size(); i++) {
                // Only cards whose scaleX differs from baseScale are repositioned; cards already
                // at baseScale keep their current X and Y.
                if (((TrickCardView) players.get(seat).getCards().get(i)).getScaleX() != baseScale) {
                    if (GameUtils.soundEnabled) {
                        Log.d("PLAYING__S", "ReArrangeDistributeBunch: " + players.get(seat).getCards().size());
                    }
                    ((TrickCardView) players.get(seat).getCards().get(i)).setX(targetX1s[i]);
                    ((TrickCardView) players.get(seat).getCards().get(i)).setY(targetY1s[i]);
                }
            }
        }
    }

    final void setCardsInteractive(int level) {
        int size = players.get(0).getCards().size();
        // Level 1 snaps the hand into place with no animation, leaves cards unclickable and then
        // applies the play rules; level 3 makes every card clickable. Other levels do nothing.
        if (level == 1) {
            int speed = 0;
            animateSpreadCards(speed);


            for (int i = 0; i < size; i++) {
                TrickCardView v = players.get(0).getCards().get(i);
                v.setClickable(false);
                v.setOnTouchListener(cardTouchListener);
            }
            // animationRunning2 is true while the level 1 rules apply and is cleared by level 3.
            animationRunning2 = true;
            updateCardClickable();
        } else if (level == 3) {
            for (int i = 0; i < size; i++) {
                TrickCardView v = players.get(0).getCards().get(i);
                v.setClickable(true);
                v.setOnTouchListener(cardTouchListener);
            }
            animationRunning2 = false;
        }
    }

    // Enables only the cards the player may play now and tints them accordingly.
    final void updateCardClickable() {
        int size = players.get(0).getCards().size();
        // Every card is first reset and given the touch listener back, because the rules below
        // only remove listeners; without this, a card disabled in an earlier trick would stay
        // dead.
        for (int i = 0; i < size; i++) {
            players.get(0).getCards().get(i).resetColors();
            players.get(0).getCards().get(i).setOnTouchListener(cardTouchListener);
        }
        boolean allSpadesCards = true;
        for (TrickCardView card : players.get(0).getCards()) {
            if (card.getTempSuitInt() != 3) {
                allSpadesCards = false;
                break;
            }
        }

        int no_follow = 1;
        int centerCardTypeInt = -1;
        if (centerCards.size() > 0) {
            // The suit of the first key returned by centerCards is taken as the led suit, so this
            // relies on that map yielding the led card first.
            int keyId = centerCards.keySet().iterator().next();
            centerCardTypeInt = centerCards.get(keyId).getTempSuitInt();
            for (TrickCardView c : players.get(0).getCards()) {
                if (c.getTempSuitInt() == centerCardTypeInt) {
                    no_follow = 0;
                    break;
                }
            }
        }
        // Despite the name, this is true when a spade has already been played into discardPile2,
        // which is what unlocks leading spades.
        boolean no_spddar_in_table = false;
        for (TrickCardView c : discardPile2) {
            if (c.getTempSuitInt() == 3) {
                no_spddar_in_table = true;
                break;
            }
        }


        for (TrickCardView c : players.get(0).getCards()) {
            c.resetColors();
            c.showBlank();

            // no_follow stays 1 when no card is led yet or the hand holds none of the led suit; it
            // is 0 only when the player can follow, and then every other suit is disabled below.
            if (no_follow != 0)
            {
                // Leading a trick: spades (suit 3) may only be led once a spade is already in
                // discardPile2, or when the hand holds nothing but spades; otherwise spades are
                // tinted black and lose their touch listener.
                if (centerCards.size() == 0) {

                    if (no_spddar_in_table) {
                        c.setClickable(true);
                        if (c.getTempSuitInt() == 3) {
                            c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                        }
                    } else if (allSpadesCards) {
                        c.setClickable(true);
                        if (c.getTempSuitInt() == 3) {
                            c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                        }
                    } else {
                        if (c.getTempSuitInt() == 3) {
                            c.setClickable(false);
                            c.setOnTouchListener(null);
                            c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Black);
                        } else {
                            c.setClickable(true);
                        }
                    }
                } else {
                    c.setClickable(true);
                    if (c.getTempSuitInt() == 3) {
                        c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                }
            } else {
                if (c.getTempSuitInt() == centerCardTypeInt) {
                    c.setClickable(true);
                    if (c.getTempSuitInt() == 3) {
                        c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Green);
                    }
                } else {
                    c.setClickable(false);
                    c.setOnTouchListener(null);
                    c.setColorFilter2(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorMode.Black);
                }
            }
        }
    }

}
