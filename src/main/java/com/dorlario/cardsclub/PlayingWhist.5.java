package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.scoring.PlayerPanel;
import app.scoring.TrickCardView;
import app.ui.HelpDialog;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;

public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {

    public static int cardHeight;
    public static int cardWidth;
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int topSeat = 2;
    public static int rightSeat = 3;
    public static HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    private HelpDialog helpDialog;
    private int activeSeat;
    private int leftCardCount;
    private int cardSpacingX;
    private int cardSpacingY;
    private int bidCount;
    private int trickCount;
    PulseFadeAnimator counterBottom;
    PulseFadeAnimator counterLeft;
    PulseFadeAnimator counterTop;
    PulseFadeAnimator counterRight;
    final Map<Integer, TrickCardView> centerCardViews = new LinkedHashMap<>();
    private final ArrayList<TrickCardView> allCardViews = new ArrayList<>();
    float cardDisplayScale;
    float baseScale;
    boolean animating;

    /**
     * Returns x screen X positions: pos_x plus a spread offset per card. The spread width is 10%
     * of the 1280-based width when included, otherwise 9%.
     */
    public static float[] computeSpreadX(boolean included, final int x, final float pos_x) {
        float centerXOffset = included ? 0.1F : 0.09F;

        float[] xvalue = new float[x];
        float[] dynamicAreas = {pos_x};
        float fl = GamePreferences.getWidth1280() * centerXOffset;
        ArrayList<Float> pos_x_list = getSpreadOffsets(x, fl);

        for (int i = 0; i < x; ++i) {
            xvalue[i] = dynamicAreas[0] + pos_x_list.get(i);
        }
        return xvalue;
    }

    private TrickCardView createHiddenCard(String code) {
        TrickCardView view = new TrickCardView(this);
        view.setCard(code, cardHeight, cardWidth);
        view.setVisibility(View.GONE);
        return view;
    }

    public static float[] getStartXPositions(int none, ImageView ivMyCardStart) {
        float[] cardX = new float[none];
        int[] cardLoc = new int[2];
        ivMyCardStart.getLocationInWindow(cardLoc);

        ArrayList<Float> alignCard = getAlignedCardOffsets(none, GamePreferences.getWidth1280() * 0.9f);
        Log.e("Rotation+xPos", alignCard + "");
        for (int x = 0; x < none; x++) {
            cardX[x] = cardLoc[0] + alignCard.get(x);
        }
        return cardX;
    }

    private int[] getSeatCardLocation(int seat) {
        int[] location = new int[2];
        if (seat == topSeat) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(location);
        } else if (seat == leftSeat) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(location);
        } else if (seat == rightSeat) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(location);
        } else if (seat == bottomSeat) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(location);
        }
        return location;
    }

    /**
     * Returns x Y positions by subtracting an arc offset per card from pos_y, so cards with larger
     * arc values sit higher. The layers argument is not used.
     */
    public static float[] computeSpreadY(boolean included, int x, float pos_y, int layers) {
        float[] pos;
        // The arc offset is random each call, so two calls for the same seat give slightly
        // different heights.
        final float topCardYOffset = randomInRange(13);
        final float[] centralCardPosition = {pos_y};
        pos = new float[x];
        ArrayList<Float> sequence_y = getArcPositions(included, x, topCardYOffset);
        for (int i = 0; i < x; ++i) {
            pos[i] = centralCardPosition[0] - sequence_y.get(i);
        }
        return pos;
    }

    /**
     * Maps the stored scale to a smaller one: the mid ratio gives the low-ratio size, the high
     * ratio gives the mid-ratio size, and the low ratio gives 0. Any other value scales directly
     * by the stored score.
     */
    private int getScaledSize(final int a) {
        if (GamePreferences.getFloatScore() == GameUtils.ratioMid) {
            return (int) ((float) a * GameUtils.ratioLow);
        } else if (GamePreferences.getFloatScore() == GameUtils.ratioHigh) {
            return (int) ((float) a * GameUtils.ratioMid);
        } else if (GamePreferences.getFloatScore() == GameUtils.ratioLow) {
            return 0;
        }
        return (int) ((float) a * GamePreferences.getFloatScore());
    }

    /**
     * Every card in the hand gets the same Y: the anchor view's window Y plus 5% of the card
     * height. The activity argument is not used.
     */
    public static float[] getStartYPositions(Activity activity, int none, ImageView ivMyCardStart, int cardHeight) {
        float[] cardY = new float[none];
        int[] cardLoc = new int[2];
        ivMyCardStart.getLocationInWindow(cardLoc);
        for (int x = 0; x < none; x++) {
            cardY[x] = cardLoc[1] + cardHeight * 0.05f;
        }
        return cardY;
    }

    /**
     * Matches by card identity through isSameCard, not by reference; returns -1 when absent.
     */
    private int indexOfCard(TrickCardView v, ArrayList<TrickCardView> cardViews) {
        for (int x = 0; x < cardViews.size(); x++) {
            if (cardViews.get(x).isSameCard(v)) return x;
        }
        return -1;
    }

    public static float[] getRotationRadians(boolean included, int x) {
        float[] radians = new float[x];
        ArrayList<Integer> sequence = buildRotationAngles(included, x);
        for (int i = 0; i < x; ++i) {
            radians[i] = (float) Math.toRadians(sequence.get(i));
        }
        return radians;
    }

    /**
     * Expects codes shaped "suit-rank"; a code without a dash throws
     * ArrayIndexOutOfBoundsException, and a non-numeric rank throws NumberFormatException.
     */
    private int parseCardRank(String code) {
        String[] arr = code.split("-");
        return (Integer.valueOf(arr[1]));
    }

    /**
     * Picks the winning card of the current trick, then dims every other center card. Iterates in
     * insertion order, so the first card placed is the lead. A card on the stored trump code with
     * rank 14 always takes over; a same-suit higher card or same-suit 14 takes over; an off-suit
     * non-trump card never does; a trump beats a non-trump leader.
     */
    private void dimCenterCards_NonWinning() {
        TrickCardView maxCard = null;
        // Starts at 0, so if centerCardViews is empty the loop never runs and no card is dimmed.
        int maxKey = 0;
        // This copy is filled but not read further down.
        final Map<Integer, TrickCardView> centerViews = new LinkedHashMap<>();
        centerViews.putAll(centerCardViews);
        final Iterator<Integer> iterator = centerCardViews.keySet().iterator();
        while (iterator.hasNext()) {
            final int n4 = iterator.next();
            if (maxCard == null) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (centerCardViews.get(n4).toString().contentEquals(GamePreferences.getStoredCode() + "-14")) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (centerCardViews.get(n4).getRank() == 14 && centerCardViews.get(n4).getSuit().contentEquals(maxCard.getSuit())) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (centerCardViews.get(n4).getRank() > maxCard.getRank() && centerCardViews.get(n4).getSuit().contentEquals(maxCard.getSuit())) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (!centerCardViews.get(n4).getSuit().contentEquals(GamePreferences.getStoredCode())) {
                continue;
            } else if (maxCard.getSuit().contentEquals(GamePreferences.getStoredCode())) {
                continue;
            } else {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            }
        }
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();

        for (Integer key : centerCardViews.keySet()) {
            centerCardViews.get(key).resetHighlight();
            // Key is a boxed Integer compared against an int, so this is a value comparison, not a
            // reference one.
            if (key != maxKey) {
                ValueAnimator valueAnimator = new ValueAnimator();
                // Fades from the card's current filter color to a semi-transparent black over 100
                // ms; the start value is read per card so a repeat call starts where the last fade
                // left off.
                valueAnimator.setIntValues(centerCardViews.get(key).getColoFilterColor(), Color.parseColor("#6E000000"));
                valueAnimator.setEvaluator(argbEvaluator);
                valueAnimator.setDuration(100);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int i = (int) animator.getAnimatedValue();
                        // The map can change while the fade runs, so each frame looks the card up
                        // again and skips it if it has been removed.
                        if (centerCardViews.get(key) != null) {
                            centerCardViews.get(key).getTrick_ivCardBase().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            centerCardViews.get(key).getTrick_ivCardSuite().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            centerCardViews.get(key).getTrick_ivCardSuiteSmall().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            centerCardViews.get(key).getTrick_ivFaceCard().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            // Stores the animated color so the next fade on this card starts from
                            // it.
                            centerCardViews.get(key).setColoFilterColor(i);
                            centerCardViews.get(key).setColorFilterText(TrickCardView.CardTint.Black_Center);
                        }
                    }
                });
                valueAnimator.start();
            }
        }
    }

    /**
     * Builds a fan of angles symmetric about 0. Each step appends +angle at the end and inserts
     * -angle at the front, so the result has 2*(cardSize/2)+1 entries. For cardSize 13: 6 steps
     * give 13 entries. For an even count the list is one longer than cardSize.
     */
    private static ArrayList<Integer> buildRotationAngles(final boolean included, final int cardSize) {
        final ArrayList<Integer> vags = new ArrayList<>();
        vags.add(0);

        int angle = 0;
        for (int layerIndex = 0; layerIndex < cardSize / 2; ++layerIndex) {
            // The first three steps add a fixed 270; later steps add 270 plus either a random
            // extra (included) or exactly 1. Example, not included, 6 steps: 270, 540, 810, 1081,
            // 1352, 1623.
            if (layerIndex < 3) {
                angle += 270;
            }
            else {
                angle += 270;
                if (included) {
                    angle += randomInRange(1);
                }
                else {
                    angle += 1;
                }
            }
            vags.add(angle);
            vags.add(0, -angle);
        }
        return vags;
    }

    private void animateCardsToHand(int i) {
        int cardnum = seatPlayers.get(bottomSeat).getCards().size();
        int cardnum2 = seatPlayers.get(bottomSeat).getCards().size();
        // Positions are computed before sorting, so index x gets the x-th slot of the sorted
        // order.
        float[] xf = getStartXPositions(seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
        float[] yf = getStartYPositions(this, seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

        // Sorting must happen before the loop so each card animates to the slot matching its
        // sorted place.
        sortCards(seatPlayers.get(bottomSeat).getCards());
        for (int x = 0; x < cardnum2; x++) {
            TrickCardView v = seatPlayers.get(bottomSeat).getCards().get(x);
            v.resetHighlight();
            v.setVisibility(View.VISIBLE);
            v.showFront();
            // Trump cards are tinted green so the player can spot them in hand.
            if (v.getSuit().equals(GamePreferences.getStoredCode())) {
                v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
            }
            v.bringToFront();
            ObjectAnimator zAnim = ObjectAnimator.ofFloat(v, View.ROTATION, 0);
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(v, View.X, xf[x]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(v, View.Y, yf[x]);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(xAnim, yAnim, zAnim);
            animSetXY.setInterpolator(new LinearInterpolator());
            animSetXY.setDuration(i);
            animSetXY.start();
        }
    }

    // Seat indices in playing order, starting from the given seat.
    private ArrayList<Integer> getTurnOrder(int startSeat) {
        ArrayList<Integer> order = new ArrayList<>();
        if (startSeat == 0) {
            order.add(0);
            order.add(1);
            order.add(2);
            order.add(3);
        } else if (startSeat == 1) {
            order.add(1);
            order.add(2);
            order.add(3);
            order.add(0);
        } else if (startSeat == 2) {
            order.add(2);
            order.add(3);
            order.add(0);
            order.add(1);
        } else if (startSeat == 3) {
            order.add(3);
            order.add(0);
            order.add(1);
            order.add(2);
        }
        return order;
    }

    /**
     * Deals the bottom hand face down with an overshoot scale-and-fade; the callback's onStart
     * fires only when the last card's animation ends. With an empty hand no animation runs and the
     * callback never fires.
     */
    private void dealCardsAnimated(int duration, final GameEventCallbacks callback) {
        try {
            final int cardnum = seatPlayers.get(bottomSeat).getCards().size();
            final int cardnum2 = seatPlayers.get(bottomSeat).getCards().size();
            float[] xf = getStartXPositions(seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yf = getStartYPositions(this, seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            for (int x = 0; x < cardnum2; x++) {
                TrickCardView v = seatPlayers.get(bottomSeat).getCards().get(x);

                v.resetHighlight();

                v.setVisibility(View.VISIBLE);
                v.showBack();
                v.bringToFront();


                v.setTag(v.getCardCode());
                ObjectAnimator xAnim = ObjectAnimator.ofFloat(v, View.X, xf[x]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(v, View.Y, yf[x]);

                ObjectAnimator SX = ObjectAnimator.ofFloat(v, View.SCALE_X, 0.7f, 1f);
                ObjectAnimator SY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.7f, 1f);
                ObjectAnimator MA = ObjectAnimator.ofFloat(v, View.ALPHA, 0.8f, 1);
                ObjectAnimator zAnim = ObjectAnimator.ofFloat(v, View.ROTATION, 0);
                AnimatorSet animSetXY = new AnimatorSet();
                animSetXY.playTogether(xAnim, yAnim, zAnim, SX, SY, MA);
                animSetXY.setDuration(duration);
                animSetXY.start();
                // Set true here but never cleared in this method.
                animating = true;
                // The interpolator is set after start(); whether it applies to the running set
                // depends on the framework.
                animSetXY.setInterpolator(new OvershootInterpolator());

                final int index = x;
                // The listener is added after start(); it still receives the end event, since the
                // set has not finished yet.
                animSetXY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only the last index triggers the callback, so with equal durations it
                        // fires once for the whole deal.
                        if (index == cardnum - 1) {
                            if (callback != null)
                                callback.onStart();
                        }
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private String parseCardSuit(String c) {
        String[] arr = c.split("-");
        return arr[0];
    }

    private void animateCardsIn(int duration) {
        try {

            int cardnum = seatPlayers.get(bottomSeat).getCards().size();
            int cardnum2 = seatPlayers.get(bottomSeat).getCards().size();
            float[] xf = getStartXPositions(seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] yf = getStartYPositions(this, seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

            for (int x = 0; x < cardnum2; x++) {
                TrickCardView v = seatPlayers.get(bottomSeat).getCards().get(x);
                v.setVisibility(View.VISIBLE);

                v.bringToFront();

                v.setTag(v.getCardCode());

                ObjectAnimator xAnim = ObjectAnimator.ofFloat(v, View.X, xf[x]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(v, View.Y, yf[x]);
                ObjectAnimator zAnim = ObjectAnimator.ofFloat(v, View.ROTATION, 0);
                AnimatorSet animSetXY = new AnimatorSet();
                animSetXY.playTogether(xAnim, yAnim, zAnim);
                animSetXY.setInterpolator(new LinearInterpolator());
                animSetXY.setDuration(duration);
                animSetXY.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates the internal suit letters to standard ones; any other letter is returned
     * unchanged. Note "c" maps to "d", so an already standard club code would be turned into
     * diamond.
     */
    private String normalizeSuitCode(String suit) {
        /*
        k:spade
        l:heart
        f:club
        c:diamond
         */
        if (suit.equals("k")) return "s";
        if (suit.equals("l")) return "h";
        if (suit.equals("f")) return "c";
        if (suit.equals("c")) return "d";

        return suit;
    }

    /**
     * Snaps cards that are not at baseScale back to their fan slot for the seat. The spread is
     * always computed for 13 cards, so a hand larger than 13 would index past the arrays.
     */
    private void rearrangeSeatCards(int seat) {
        int[] loc = new int[2];
        if (seat == rightSeat) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(loc);
        } else if (seat == leftSeat) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(loc);
        } else if (seat == topSeat) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(loc);
        } else if (seat == bottomSeat) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(loc);
            GamePreferences.getHeight1080();
        }


        float[] xf = computeSpreadX(false, 13, loc[0]);
        float[] yf = computeSpreadY(false, 13, loc[1], (int) (cardHeight * cardDisplayScale));
        float[] zf = getRotationRadians(false, 13);

        // These null checks come after the positions are computed, so the findViewById lookups
        // above run even when there is nothing to rearrange.
        if (seatPlayers == null) return;
        if (seatPlayers.get(seat) == null) return;
        if (seatPlayers.get(seat).getCards() == null) return;


        for (int x = 0; x < seatPlayers.get(seat).getCards().size(); x++) {
            if (seatPlayers.get(seat).getCards().get(x).getScaleX() != baseScale) {
                if (GameUtils.soundEnabled)
                    Log.d("PLAYING_Whist", "ReArrangeDistributeBunch: " + seatPlayers.get(seat).getCards().size());
                seatPlayers.get(seat).getCards().get(x).setX(xf[x]);
                seatPlayers.get(seat).getCards().get(x).setY(yf[x]);
            }
        }
    }

    /**
     * Applies one visibility value to all four seats' disabled name, image and point views;
     * expects all twelve ids to exist in the layout.
     */
    private void setPlayerViewsVisibility(int viewvisibilty) {
        ImageView mUserName[] = new ImageView[4];
        ImageView mUserCenter[] = new ImageView[4];
        ImageView mUserPoint[] = new ImageView[4];

        mUserCenter[0] = findViewById(R.id.iv_user_name_disable_1);
        mUserCenter[1] = findViewById(R.id.iv_user_name_disable_2);
        mUserCenter[2] = findViewById(R.id.iv_user_name_disable_3);
        mUserCenter[3] = findViewById(R.id.iv_user_name_disable_4);

        mUserName[0] = findViewById(R.id.iv_user_image_disable_1);
        mUserName[1] = findViewById(R.id.iv_user_image_disable_2);
        mUserName[2] = findViewById(R.id.iv_user_image_disable_3);
        mUserName[3] = findViewById(R.id.iv_user_image_disable_4);

        mUserPoint[0] = findViewById(R.id.iv_user_point_disable_1);
        mUserPoint[1] = findViewById(R.id.iv_user_point_disable_2);
        mUserPoint[2] = findViewById(R.id.iv_user_point_disable_3);
        mUserPoint[3] = findViewById(R.id.iv_user_point_disable_4);

        for (int id = 0; id < 4; id++) {
            mUserName[id].setVisibility(viewvisibilty);
            mUserCenter[id].setVisibility(viewvisibilty);
            mUserPoint[id].setVisibility(viewvisibilty);
        }
    }

    /**
     * Sets which bottom-seat cards can be played. Every card is first made unclickable and given
     * the touch listener.
     */
    private void updatePlayableCards() {


        for (int x = 0; x < seatPlayers.get(bottomSeat).getCards().size(); x++) {
            seatPlayers.get(bottomSeat).getCards().get(x).setClickable(false);
            seatPlayers.get(bottomSeat).getCards().get(x).resetHighlight();
            seatPlayers.get(bottomSeat).getCards().get(x).setOnTouchListener(touchListener);
        }
        boolean hasFollowSuit = false;
        int leadSuit = -1;
        // The lead suit is the suit of the first card placed in the trick; with an empty trick
        // there is no lead and every card becomes playable.
        if (centerCardViews.size() > 0) {
            int firstKey = centerCardViews.keySet().iterator().next();
            leadSuit = centerCardViews.get(firstKey).getSuitInt();
            for (TrickCardView v : seatPlayers.get(bottomSeat).getCards()) {
                if (v.getSuitInt() == leadSuit) hasFollowSuit = true;
            }
        }

        boolean hasTrump = false;
        // Scans all card views, not only the bottom hand, for the trump suit.
        for (TrickCardView v : allCardViews) {
            if (v.getSuit().equals(GamePreferences.getStoredCode())) {
                hasTrump = true;
                break;
            }
        }


        for (TrickCardView v : seatPlayers.get(bottomSeat).getCards()) {
            v.resetHighlight();
            v.showFront();

            // If the player cannot follow suit, or is leading, every card is playable and trumps
            // get the green tint.
            if (!hasFollowSuit) {
                if (centerCardViews.size() == 0) {
                    if (hasTrump) {
                        v.setClickable(true);
                        if (v.getSuit().equals(GamePreferences.getStoredCode())) {
                            v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                        }
                    } else {
                        v.setClickable(true);
                        if (v.getSuit().equals(GamePreferences.getStoredCode())) {
                            v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                        }
                    }
                } else {
                    v.setClickable(true);
                    if (v.getSuit().equals(GamePreferences.getStoredCode())) {
                        v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                    }
                }
            } else {
                // If the player can follow suit, only lead-suit cards are playable and the rest
                // are tinted black.
                if (v.getSuitInt() == leadSuit) {
                    v.setClickable(true);
                    if (v.getSuit().equals(GamePreferences.getStoredCode())) {
                        v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                    }
                } else {
                    v.setClickable(false);
                    v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Black);
                }
            }
        }
    }
}
