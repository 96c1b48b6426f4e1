package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cards.PlayerData;
import cards2.PlayerSeat;
import cards2.TrickCardView;

import cards.history.HeartsScorecardDialog;
import cards.history.HistoryDialog;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
    public static int cardWidth;
    public static int cardHeight;
    public static ActivityHandler animationCallbacks;
    public static ActivityHandler gameHandler;
    public static PlayingHearts instance;
    public static ArrayList<PlayerData> players = new ArrayList<>();
    public static float cardScale = 0.3F;
    public static SparseArray<PlayerSeat> playerViews = null;
    int gameType;
    int pendingSeat;
    HeartsScorecardDialog dealCard;
    RoundDialog gameOverDialog;
    MessagePopup leaveDialog;
    TableMenuDialog configHolder;
    HistoryDialog exitDialog;
    MagicCoinPopup magicCoinPopup;
    private int seatCount = 4;
    int turnIndex = 0;
    int gapX = BaseGameActivity.scaleWidth(4);
    int gapY = BaseGameActivity.scaleHeight(4);
    int stepIndex = 0;
    /**
     * One selection flag per seat, passed to the scorecard when a new round keeps the selection.
     */
    boolean[] cardSelected = {false, false, false, false};
    boolean busy = false;
    int[] seatScores = new int[4];
    int[] seatTotals = new int[4];
    int[] seatCounts = new int[4];
    ImageView[] slotImages = new ImageView[3];
    boolean cardsPassed = false;
    int passIndex = 0;
    ArrayList<TrickCardView> selectedCards = new ArrayList<>();
    /**
     * Maps seat to the card that seat played in the current trick. Insertion order is play order,
     * which the winner highlight relies on.
     */
    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
    Map<Integer, TrickCardView> lastTrickBySeat = new LinkedHashMap<>();
    private ArrayList<TrickCardView> deck;
    boolean animating;
    boolean isGameStart;
    boolean exchangeOk;
    boolean isAdEnabled;
    ImageView highlightView;

    /**
     * Seat indices map to screen sides: 0 bottom, 1 left, 2 top, 3 right. Any other value returns
     * {0, 0}.
     */
    private int[] getPlayerCardLocation(int p0) {
        int[] xy = new int[2];
        if (p0 == 2) {
            findViewById(R.id.ivTopCard7).
                    getLocationInWindow(xy);
        } else if (p0 == 1) {
            findViewById(R.id.ivLeftCard7).
                    getLocationInWindow(xy);
        } else if (p0 == 3) {
            findViewById(R.id.ivRightCard7).
                    getLocationInWindow(xy);
        } else if (p0 == 0) {
            findViewById(R.id.ivMyCard7).
                    getLocationInWindow(xy);
        }
        return xy;
    }

    /**
     * Maps the stored screen ratio down one level: the mid ratio scales by the low ratio, and the
     * high ratio by the mid ratio. The low ratio always returns 0. Any other stored value scales
     * by itself. The float comparisons use ==, so only exact matches take the special branches.
     */
    final int scaleForScreen(int value) {
        if (GamePreferences.getFloatScore() == GameUtils.ratioMid) {
            return (int) (value * GameUtils.ratioLow);
        } else if (GamePreferences.getFloatScore() == GameUtils.ratioHigh) {
            return (int) (value * GameUtils.ratioMid);
        } else if (GamePreferences.getFloatScore() == GameUtils.ratioLow) {
            return (int) (0);
        } else {
            return (int) (value * GamePreferences.getFloatScore());
        }
    }

    /**
     * The spread is 10% of the 1280-based width when p0 is true and 9% otherwise, added to the
     * starting X.
     */
    public static float[] getFanXPositions(boolean p0, int ordinalPlayer, float pos) {
        float[] positions = new float[ordinalPlayer];
        float x = pos;
        ArrayList<Float> offsets = linearOffsets(ordinalPlayer, GamePreferences.getWidth1280() * (p0 ? 0.1F : 0.09F));
        for (int i = 0; i < ordinalPlayer; i++) {
            positions[i] = x + offsets.get(i);
        }
        return positions;
    }

    public static PlayingHearts getInstance() {
        return instance;
    }

    /**
     * Spreads ordinalPlayer cards across 90% of the 1280-based width, centred on the window X of
     * imgCard.
     */
    public static float[] getRotatedXPositions(int ordinalPlayer, ImageView imgCard) {
        float[] positions = new float[ordinalPlayer];
        int[] xy = new int[2];
        imgCard.getLocationInWindow(xy);
        ArrayList<Float> offsets = centeredOffsets(ordinalPlayer, GamePreferences.getWidth1280() * 0.90f);
        Log.e("Rotation+xPos", "" + offsets);
        for (int i = 0; i < ordinalPlayer; i++) {
            positions[i] = xy[0] + offsets.get(i);
        }
        return positions;
    }

    /**
     * This uses the same seat-to-side mapping for the centre spot where each seat's played card
     * lands.
     */
    private int[] getThrownCardLocation(int p0) {
        int[] xy = new int[2];
        if (p0 == 0) {
            findViewById(R.id.ivUserBottomThrownCenterCard).
                    getLocationInWindow(xy);
        } else if (p0 == 1) {
            findViewById(R.id.ivUserLeftThrownCenterCard).
                    getLocationInWindow(xy);
        } else if (p0 == 2) {
            findViewById(R.id.ivUserTopThrownCenterCard).
                    getLocationInWindow(xy);
        } else if (p0 == 3) {
            findViewById(R.id.ivUserRightThrownCenterCard).
                    getLocationInWindow(xy);
        }
        return xy;
    }

    /**
     * Arc offsets are subtracted, so a positive offset lifts a card above pos. The tH argument is
     * not read.
     */
    public static float[] getFanYPositions(boolean p0, int ordinalPlayer, float pos,
                                           int tH) {
        float[] positions = new float[ordinalPlayer];
        float y = pos;
        float baseDifference = BaseGameActivity.scaleHeight(13);
        ArrayList<Float> offsets = computeArcOffsets(p0, ordinalPlayer, baseDifference);
        for (int i = 0; i < ordinalPlayer; i++) {
            positions[i] = y - offsets.get(i);
        }
        return positions;
    }

    /**
     * Builds a symmetric list of angles around a central 0, adding one angle on each side per pair
     * of cards. For ordinalPlayer = 4 it gives -540, -270, 0, 270, 540. From the fourth pair
     * onward each step grows by one extra unit, scaled by screen height when p0 is true. The list
     * has 2 * (ordinalPlayer / 2) + 1 entries, so an even count yields one more entry than cards.
     */
    private static ArrayList<Integer> buildRotationAngles(boolean p0, int ordinalPlayer) {
        ArrayList<Integer> rotation = new ArrayList<>();
        rotation.add(0);
        int angle = 0;
        for (int i = 0; i < ordinalPlayer / 2; i++) {
            if (i >= 3) {
                angle += 270 + (p0 ? BaseGameActivity.scaleHeight(1) : 1);
            } else {
                angle += 270;
            }
            rotation.add(angle);
            // Inserting at the front mirrors each positive angle, which keeps 0 in the middle of
            // the list.
            rotation.add(0, -angle);
        }
        return rotation;
    }

    /**
     * Every card gets the same Y: the top of imgCard plus 5% of the card height. With a card
     * height of 200, that is 10 px below the top.
     */
    public static float[] getCenterYPositions(Activity context, int cardCount, ImageView imgCard,
                                              int cardHeight) {
        float[] positions = new float[cardCount];
        int[] xy = new int[2];
        imgCard.getLocationInWindow(xy);
        for (int i = 0; i < cardCount; i++) {
            positions[i] = (xy[1]
                    + (cardHeight * 0.05f));
        }
        return positions;
    }

    /**
     * Returns the seat order starting at q and wrapping round, so q = 2 gives 2, 3, 0, 1. Any q
     * outside 0..3 falls through every branch and yields an empty list.
     */
    private ArrayList<Integer> getPlayerOrder(int q) {
        final ArrayList<Integer> order = new ArrayList<>();
        ArrayList<Integer> order1 = q == 0 ? new ArrayList<Integer>() {{
            add(0);
            add(1);
            add(2);
            add(3);
        }} : order;
        ArrayList<Integer> order2 = q == 1 ? new ArrayList<Integer>() {{
            add(1);
            add(2);
            add(3);
            add(0);
        }} : order1;
        ArrayList<Integer> order3 = q == 2 ? new ArrayList<Integer>() {{
            add(2);
            add(3);
            add(0);
            add(1);
        }} : order2;
        return q == 3 ? new ArrayList<Integer>() {{
            add(3);
            add(0);
            add(1);
            add(2);
        }} : order3;
    }

    /**
     * Reads only the first playerCount angles. For an even count this drops the last positive
     * angle, so the fan ends one step short on that side.
     */
    public static float[] getRadians(boolean p0, int playerCount) {
        float[] angles = new float[playerCount];
        ArrayList<Integer> angs = buildRotationAngles(p0, playerCount);
        for (int i = 0; i < playerCount; i++) {
            angles[i] = (float) Math.toRadians(angs.get(i));
        }
        return angles;
    }

    /**
     * Both handlers are kept in static fields, so they hold on to this activity until they are
     * replaced.
     */
    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        animationCallbacks = new ActivityHandler(this, "GameHandler");
        gameHandler = new PlayingHandler(this, this, "PlayingHandler");
    }

    // The first card played sets the led suit; the highest card of that suit stays lit, the others are dimmed.
    final void highlightWinningCard() {
        TrickCardView ref = null;
        int index = 0;
        // cardsBySeat is a LinkedHashMap, so iteration follows the order cards were put in. The
        // first key therefore becomes the reference card and fixes the suit.
        for (Integer i : cardsBySeat.keySet()) {
            if (ref == null || cardsBySeat.get(i).getRank() > ref.getRank() && cardsBySeat.get(i).getSuit().contentEquals(ref.getSuit()) || ref == null) {
                index = i;
                ref = cardsBySeat.get(i);
            }
        }
        // Every card first loses its old filters. All cards except the leading one then fade to a
        // translucent black over 100 ms, starting from each card's current filter colour.
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        for (final Integer finalIndex1 : cardsBySeat.keySet()) {
            final Integer finalIndex = finalIndex1;
            cardsBySeat.get(finalIndex).clearColorFilters();
            if (finalIndex != index) {
                final ValueAnimator colorAnimation = new ValueAnimator();
                colorAnimation.setIntValues(cardsBySeat.get(finalIndex).getColoFilterColor(), Color.parseColor("#6E000000"));
                colorAnimation.setEvaluator(evaluator);
                colorAnimation.setDuration(100);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int color = (int) animator.getAnimatedValue();
                        // The card may leave the map while its fade is still running, so each
                        // frame checks it is still present before tinting it.
                        if (cardsBySeat.get(finalIndex1) != null) {
                            cardsBySeat.get(finalIndex1).getTrick_ivCardBase().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardsBySeat.get(finalIndex1).getTrick_ivCardSuite().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardsBySeat.get(finalIndex1).getTrick_ivCardSuiteSmall().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardsBySeat.get(finalIndex1).getTrick_ivFaceCard().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardsBySeat.get(finalIndex1).setColoFilterColor(color);
                            cardsBySeat.get(finalIndex1).setColorFilterText(TrickCardView.CardColorType.Black_Center);
                        }
                    }
                });
                colorAnimation.start();
            }
        }
    }

    /**
     * Builds one view per card code at the current card size, then shuffles. Call it only after
     * cardWidth and cardHeight are set, since each card is sized here.
     */
    private void createDeck() {
        ArrayList<String> cardCodes = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
        deck = new ArrayList<>();
        for (String code : cardCodes) {
            TrickCardView card = new TrickCardView(this);
            card.setCard(code, cardHeight, cardWidth);
            deck.add(card);
        }
        Collections.shuffle(deck);
    }

    /**
     * Lays the user's hand flat along the row of ivMyCard7: each card gets its own X from the
     * centred spread, a shared Y, and rotation 0. The animating flag is cleared before the
     * animations start.
     */
    private void dealMyCards(final int speeed) {
        animating = false;
        try {
            int totalCardsToAnimate = playerViews.get(0).getHistory().size();
            float[] midX = getRotatedXPositions(playerViews.get(0).getHistory().size(), (ImageView) findViewById(R.id.ivMyCard7));
            float[] midY = getCenterYPositions(this, playerViews.get(0).getHistory().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);
            int i = 0;
            for (i = 0; i < totalCardsToAnimate; i++) {
                TrickCardView card = playerViews.get(0).getHistory().get(i);
                card.clearColorFilters();
                card.setVisibility(View.VISIBLE);
                card.bringToFront();
                ObjectAnimator translationX1 = ObjectAnimator.ofFloat(card, View.X, new float[]{midX[i]});
                ObjectAnimator translationY1 = ObjectAnimator.ofFloat(card, View.Y, new float[]{midY[i]});
                ObjectAnimator rotationTr1 = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0});
                AnimatorSet dealCardAnim = new AnimatorSet();
                dealCardAnim.playTogether(new Animator[]{translationX1, translationY1, rotationTr1});
                dealCardAnim.setInterpolator(new LinearInterpolator());
                dealCardAnim.setDuration(speeed);
                dealCardAnim.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True while any of the five tracked dialogs is showing. A null dialog counts as not showing.
     */
    private boolean isDialogShowing() {
        if (gameOverDialog != null && gameOverDialog.isShowing()) return true;
        else if (exitDialog != null && exitDialog.isShowing()) return true;
        else if (leaveDialog != null && leaveDialog.isShowing()) return true;
        else if (configHolder != null && configHolder.isShowing()) return true;
        else return dealCard != null && dealCard.isShowing();
    }

    /**
     * The left seat's cards are animated from the last index down to 0. Each card gets a start
     * delay of (j - i) * 10 ms, so the last card moves first. With 13 cards, index 12 starts at 0
     * ms and index 0 at 120 ms.
     */
    private void dealLeftPlayerCards(final int speeed) {
        float[] cardX = getCardOffsets(1, playerViews.get(1).getHistory().size(), true);
        float[] cardY = getCardOffsets(1, playerViews.get(1).getHistory().size(), false);
        float[] rotation = getCardRotations(1, playerViews.get(1).getHistory().size());
        // With an empty hand no layout or animation runs. The offsets above are still computed for
        // a count of zero.
        if (playerViews.get(1).getHistory().size() > 0) {
            getPlayerCardLocation(1);

            layoutCards(playerViews.get(1).getHistory());
            try {
                int i = 0;
                int j = playerViews.get(1).getHistory().size() - 1;
                for (i = j; i >= 0; i--) {
                    // A card is added to the card frame only if it has no parent yet, so repeated
                    // deals do not add the same view twice.
                    if (playerViews.get(1).getHistory().get(i).getParent() == null) {
                        FrameLayout.LayoutParams trumpCardParam = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(playerViews.get(1).getHistory().get(i), trumpCardParam);
                    }

                    final ObjectAnimator translationX2 = ObjectAnimator.ofFloat(playerViews.get(1).getHistory().get(i), View.X, new float[]{cardX[i]});
                    final ObjectAnimator translationY2 = ObjectAnimator.ofFloat(playerViews.get(1).getHistory().get(i), View.Y, new float[]{cardY[i]});
                    final ObjectAnimator rotationTr2 = ObjectAnimator.ofFloat(playerViews.get(1).getHistory().get(i), View.ROTATION, new float[]{rotation[i]});
                    ObjectAnimator opacity = ObjectAnimator.ofFloat(playerViews.get(1).getHistory().get(i), View.ALPHA, new float[]{1});
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(playerViews.get(1).getHistory().get(i), View.SCALE_X, new float[]{cardScale});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(playerViews.get(1).getHistory().get(i), View.SCALE_Y, new float[]{cardScale});
                    final AnimatorSet dealCardAnim = new AnimatorSet();
                    dealCardAnim.playTogether(new Animator[]{translationX2, translationY2, rotationTr2, opacity, scaleX, scaleY});

                    dealCardAnim.setDuration(speeed);
                    dealCardAnim.setStartDelay((j - i) * 10);
                    final int finalCount = i;
                    playerViews.get(1).getHistory().get(i).setTag(playerViews.get(1).getHistory().get(i).getCardsParam());
                    // The whole card frame is raised first, then this card, then the avatar. The
                    // avatar therefore stays above the fanned cards.
                    bringPlayerCardsToFront();
                    playerViews.get(1).getHistory().get(i).bringToFront();
                    playerViews.get(1).getAvatarFrame().bringToFront();
                    dealCardAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            for (int i = 0; i < playerViews.get(0).getPending().size(); i++) {
                                TrickCardView card = playerViews.get(0).getPending().get(i);
                                if (playerViews.get(1).getHistory().get(finalCount).isSameCard(card)) {
                                    playerViews.get(1).getHistory().get(finalCount).setVisibility(View.VISIBLE);
                                    playerViews.get(1).getHistory().get(finalCount).showCardBack();
                                }
                            }
                        }
                    });
                    dealCardAnim.start();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Open dialogs, timers and the native ad are cleared first. Round flags are then reset before
     * the scorecard is built.
     */
    private void startNewRound(final boolean keepSelection) {
        closeAllDialogs(true);
        stopAllTimers();
        hideNativeAd();
        isGameStart = false;
        exchangeOk = false;
        isAdEnabled = false;

        if (animationCallbacks != null) {
            // The scorecard is built 100 ms later through the handler, which may queue it instead.
            // With keepSelection false, an all-false selection is passed instead of cardSelected.
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    boolean[] f = {false, false, false, false};
                    dealCard = new HeartsScorecardDialog(PlayingHearts.this, players, false,
                            keepSelection ? cardSelected : f,
                            pendingSeat,
                            gameType == IdRanges.fifteenId).setCloseAction(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * This mirrors the left-seat deal for seat 3, using the same reversed order and 10 ms stagger.
     */
    private void dealRightPlayerCards(final int speeed) {
        float[] cardX = getCardOffsets(3, playerViews.get(3).getHistory().size(), true);
        float[] cardY = getCardOffsets(3, playerViews.get(3).getHistory().size(), false);
        float[] rotation = getCardRotations(3, playerViews.get(3).getHistory().size());
        if (playerViews.get(3).getHistory().size() > 0) {
            getPlayerCardLocation(3);

            layoutCards(playerViews.get(3).getHistory());
            try {
                int i = 0;
                int j = playerViews.get(3).getHistory().size() - 1;
                for (i = j; i >= 0; i--) {
                    if (playerViews.get(3).getHistory().get(i).getParent() == null) {
                        FrameLayout.LayoutParams trumpCardParam = new FrameLayout.LayoutParams(cardWidth, cardHeight);
                        ((FrameLayout) findViewById(R.id.frmUserCards)).addView(playerViews.get(3).getHistory().get(i), trumpCardParam);
                    }
                    final ObjectAnimator translationX2 = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(i), View.X, new float[]{cardX[i]});
                    final ObjectAnimator translationY2 = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(i), View.Y, new float[]{cardY[i]});
                    final ObjectAnimator rotationTr2 = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(i), View.ROTATION, new float[]{rotation[i]});
                    ObjectAnimator opacity = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(i), View.ALPHA, new float[]{1});
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(i), View.SCALE_X, new float[]{cardScale});
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(i), View.SCALE_Y, new float[]{cardScale});
                    final AnimatorSet dealCardAnim = new AnimatorSet();
                    dealCardAnim.playTogether(new Animator[]{translationX2, translationY2, rotationTr2, opacity, scaleX, scaleY});
                    dealCardAnim.setDuration(speeed);
                    dealCardAnim.setStartDelay((j - i) * 10);
                    final int finalCount = i;
                    playerViews.get(3).getHistory().get(i).setTag(playerViews.get(3).getHistory().get(i).getCardsParam());
                    // Here the card frame is raised directly, whereas the left-seat deal calls
                    // bringPlayerCardsToFront.
                    findViewById(R.id.frmUserCards).bringToFront();
                    playerViews.get(3).getHistory().get(i).bringToFront();
                    playerViews.get(3).getAvatarFrame().bringToFront();
                    dealCardAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // This expects seat 3 to hold at least three pending cards; fewer
                            // throws inside the listener, outside the try block. It runs once per
                            // card animation, so the same cards are set visible repeatedly.
                            for (int i = 0; i < 3; i++) {
                                playerViews.get(3).getPending().get(i).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Cards passed from seat 2's pending list appear face down as they
                            // join the right hand.
                            for (int i = 0; i < playerViews.get(2).getPending().size(); i++) {
                                TrickCardView card = playerViews.get(2).getPending().get(i);
                                if (playerViews.get(3).getHistory().get(finalCount).isSameCard(card)) {
                                    playerViews.get(3).getHistory().get(finalCount).setVisibility(View.VISIBLE);
                                    playerViews.get(3).getHistory().get(finalCount).showCardBack();
                                }
                            }
                        }
                    });

                    dealCardAnim.start();
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
