package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.lanrivia.CardDealAnimator;
import cards2.PlayerSeat;
import cards2.SlotData;
import cards2.TrickCardView;
import cards2.ui.DialogManager;
import cards.history.HistoryDialog;

import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.RoundDialog;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import cards.history.HeartsScorecardDialog;
import EvdaNex.NativeAdLoader;
import utility.TurnAnimationController;

public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
    public static int cardWidth;
    public static int cardHeight;
    public static int modeSmart = 1;
    public static int dealerSeat = 2;
    public static ActivityHandler gameHandler;
    public static int modeRandom = 0;
    public static ActivityHandler animationCallbacks;
    public static int gameMode = 2;
    public static PlayingHearts instance;
    public static ArrayList<SlotData> players = new ArrayList<>();
    public static float cardScale = 0.3f;
    public static int leadSeat = 2;
    public static SparseArray<PlayerSeat> playerViews = null;
    int gameType;
    int gameLevel;
    public long animStartTime;
    MessagePopup leaveDialog;
    private MagicCoinPopup configHolder;
    HistoryDialog exitDialog;
    private ConfirmDialog confirmDialog;
    utility.PulseFadeAnimator bottomWinnerViews;
    utility.PulseFadeAnimator headerLabel;
    utility.PulseFadeAnimator footerLabel;
    utility.PulseFadeAnimator dealLabel;
    TurnAnimationController indicatorOne;
    TurnAnimationController indicatorTwo;
    TurnAnimationController indicatorThree;
    TurnAnimationController bottomPanel;
    TableMenuDialog gameOverDialog;
    private utility.TouchSwipeListener cardTouchListener;
    RoundDialog cardOrderHelper;
    DialogManager dialogHelper;
    HeartsScorecardDialog dealCard;
    private ImageView brokenSpadesView;
    NativeAdLoader adLoader;
    boolean isPaused = false;
    private int playerCount = 4;
    int passStep = 0;
    float cardScale2 = 1.0f;
    int autoHintCount = 0;
    int autoHintCountAlt = 0;
    int cardSpacingX = scaleWidth(4);
    int cardSpacingY = scaleHeight(4);
    public ArrayList<CardDealAnimator> cardStacks = new ArrayList<>();
    boolean roundStarted = false;
    boolean roundFinished = false;
    int passDirectionKey = 0;
    boolean[] cardSelected = new boolean[]{false, false, false, false};
    boolean isDealing = false;
    int[] cardCounts = new int[4];
    int[] handCounts = new int[4];
    int[] roundTricks = new int[4];
    ImageView[] cardSlots = new ImageView[3];
    boolean dealing = false;
    int passDirection = 0;
    ArrayList<TrickCardView> pendingCards = new ArrayList<>();
    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
    Map<Integer, TrickCardView> cardsByIndex = new LinkedHashMap<>();
    int maxCardsPerRound = 5;
    AnimatorSet animatorSet = new AnimatorSet();
    ArrayList<Integer> selectedIndexes = new ArrayList<>();
    boolean trickRunning = false;
    boolean gameOver = false;
    boolean[] playerReady = new boolean[]{false, false, false, false};
    boolean handSorted = false;
    boolean handRevealed = false;
    String logTag = "__PlayingHearts__";
    int currentRound = 1;
    ArrayList<ImageView> cardViews = new ArrayList<>();
    HelpDialog deckView;
    private int firstTurnIndex = 3;
    int currentTurn = 0;
    int lastSeat = 3;
    boolean hasPendingPass = false;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private final int cardWidth2 = 85;
    private final int cardHeight2 = 100;
    private double aspectRatio = 0.774d;
    ArrayList<TrickCardView> handCards = new ArrayList<>();
    private ArrayList<String> suitNames = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
    private ArrayList<TrickCardView> deck = new ArrayList<>();
    long lastUpdate = 0;
    int animStep = 0;
    boolean hintShown = false;
    boolean autoPlay = false;
    boolean isReady = false;
    boolean isCardMoving = false;
    boolean animating = false;
    int selectedSlot = 5;
    private final int seatLeft = 1;
    private final int seatRight = 3;
    boolean exitPending = false;
    boolean isGameStart = false;
    boolean exchangeOk = false;
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PlayingHearts.this.updateSlotClickable();
            // The tapped view is matched against the three pass slots; any other view keeps the
            // previous selectedSlot, which starts at 5 and is not a valid slot index.
            if (v == PlayingHearts.this.cardSlots[0]) {
                PlayingHearts.this.selectedSlot = 0;
            } else if (v == PlayingHearts.this.cardSlots[1]) {
                PlayingHearts.this.selectedSlot = 1;
            } else if (v == PlayingHearts.this.cardSlots[2]) {
                PlayingHearts.this.selectedSlot = 2;
            }
            // The slot choice is still stored while a card is moving, but the card is only taken
            // once no card is in motion.
            if (!PlayingHearts.this.isCardMoving) {
                PlayingHearts.this.takeThreeCard(PlayingHearts.this.selectedSlot);
            }
        }
    };
    View.OnClickListener passClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Taps within 1000 ms of the previous accepted tap are dropped, so one pass cannot be
            // sent twice from a double tap.
            if (SystemClock.elapsedRealtime() - PlayingHearts.this.lastClickTime < 1000) {
                return;
            }
            PlayingHearts.this.lastClickTime = SystemClock.elapsedRealtime();
            PlayingHearts.this.playSound(utility.SoundManager.buttonClickSound);
            // Touch listeners are removed from every card in the local hand before any card moves,
            // so the hand cannot be dragged while the exchange runs.
            for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
                ((TrickCardView) playerViews.get(0).getHistory().get(i)).setOnTouchListener(null);
            }
            playerViews.get(1).getPending().addAll(PlayingHearts.this.selectCardsToPass(playerViews.get(1).getHistory()));
            playerViews.get(2).getPending().addAll(PlayingHearts.this.selectCardsToPass(playerViews.get(2).getHistory()));
            playerViews.get(3).getPending().addAll(PlayingHearts.this.selectCardsToPass(playerViews.get(3).getHistory()));
            // The local seat's pending list is added to itself here, so its size doubles. Only
            // indices 0 to 2 are read later.
            playerViews.get(0).getPending().addAll(playerViews.get(0).getPending());
            if (utility.GameUtils.soundEnabled) {
                int k;
                for (k = 0; k < playerViews.size(); k++) {
                    Log.d("STATIC_CARDS", "pass cards ----- [ " + k + " ] -- " + playerViews.get(k).getPending().toString());
                }
            }
            // Hand the chosen cards to the other seats according to the current pass direction
            int i2;
            // Seat mapping for the pass: in this branch seat 0's three cards go to seat 1, seat
            // 1's to seat 2, seat 2's to seat 3, and seat 3's cards become the local player's
            // incoming cards.
            if (PlayingHearts.this.passDirection == 1) {
                // Every branch reads indices 0 to 2 of each pending list, so every seat must hold
                // at least three pending cards before this point.
                for (i2 = 0; i2 < 3; i2++) {
                    playerViews.get(1).getHistory().add(playerViews.get(0).getPending().get(i2));
                    playerViews.get(2).getHistory().add(playerViews.get(1).getPending().get(i2));
                    playerViews.get(3).getHistory().add(playerViews.get(2).getPending().get(i2));
                }
                PlayingHearts.this.pendingCards.addAll(playerViews.get(3).getPending());
                // The direction is switched right after use, so the next pass with value 1 follows
                // the mapping of the value-3 branch, and the two directions alternate.
                PlayingHearts.this.passDirection = 3;
            } else if (PlayingHearts.this.passDirection == 3) {
                for (i2 = 0; i2 < 3; i2++) {
                    playerViews.get(1).getHistory().add(playerViews.get(2).getPending().get(i2));
                    playerViews.get(2).getHistory().add(playerViews.get(3).getPending().get(i2));
                    playerViews.get(3).getHistory().add(playerViews.get(0).getPending().get(i2));
                }
                PlayingHearts.this.pendingCards.addAll(playerViews.get(1).getPending());
                PlayingHearts.this.passDirection = 1;
            } else if (PlayingHearts.this.passDirection == 2) {
                for (i2 = 0; i2 < 3; i2++) {
                    playerViews.get(1).getHistory().add(playerViews.get(1).getPending().get(i2));
                    playerViews.get(2).getHistory().add(playerViews.get(0).getPending().get(i2));
                    playerViews.get(3).getHistory().add(playerViews.get(3).getPending().get(i2));
                }
                PlayingHearts.this.pendingCards.addAll(playerViews.get(2).getPending());
                PlayingHearts.this.passDirection = 2;
            }
            // Insert the received cards into the local player's hand at their sorted positions
            for (int i = 0; i < PlayingHearts.this.pendingCards.size(); i++) {
                playerViews.get(0).getHistory().add(PlayingHearts.this.indexOfSortedCard(playerViews.get(0).getHistory(), (TrickCardView) PlayingHearts.this.pendingCards.get(i)), PlayingHearts.this.pendingCards.get(i));
            }
            // The slots are cleared and the follow-up runs only when exactly three cards have been
            // picked; with any other count the pass data above is still moved but the popup stays
            // open.
            if (PlayingHearts.this.cardsByIndex.size() == 3) {
                for (int i = 0; i < 3; i++) {
                    PlayingHearts.this.cardSlots[i].setClickable(false);
                    PlayingHearts.this.cardSlots[i].setVisibility(4);
                    PlayingHearts.this.removeFloatingCard();
                    PlayingHearts.this.findViewById(R.id.frmPopupPass).setVisibility(8);
                    PlayingHearts.this.findViewById(R.id.frmPopupPass).startAnimation(PlayingHearts.this.fadeInAnim);
                }
                if (PlayingHearts.animationCallbacks != null) {
                    // The runs are chained: after 300 ms dealing is set, then after another 200 ms
                    // the hint timer stops and the three received cards flip. animationCallbacks
                    // is checked again inside because it is static and may be cleared in between.
                    PlayingHearts.animationCallbacks.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            PlayingHearts.this.dealing = true;
                            if (PlayingHearts.animationCallbacks != null) {
                                PlayingHearts.animationCallbacks.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        PlayingHearts.this.timerStopAutoHint();
                                        PlayingHearts.this.cardViews2.clear();
                                        PlayingHearts.this.flipThreeCards();
                                    }
                                }, 200);
                            }
                        }
                    }, 300);
                }
            }
        }
    };
    float cardScaleFactor = 0.7f;
    boolean busy = false;
    boolean isAdEnabled = true;
    FrameLayout naFrame = null;
    ArrayList<TrickCardView> cardViews2 = new ArrayList<>();
    ImageView dimOverlay = null;

    /**
     * Pairs a seat number with a float score; toString is used only for logging.
     */
    private class SeatScore {
        int seat;
        float score;

        SeatScore(int seat, float score) {
            this.seat = seat;
            this.score = score;
        }

        public String toString() {
            return "Seat => " + this.seat + " Score " + this.score;
        }
    }

    /**
     * Lays out one seat's hand in a fan. Each card first bounces in scale through cardScaleFactor,
     * 0.8 and back over 200 ms. It then moves over 300 ms to its offset and rotation at scale 0.3
     * with full alpha.
     */
    private void animateSeatCards(final int seat) {
        // The offset and rotation arrays are built for the current hand size and indexed by card
        // position, so the hand must not change size until this loop ends.
        float[] xOffsets = getCardOffsets(seat, playerViews.get(seat).getHistory().size(), true);
        float[] yOffsets = getCardOffsets(seat, playerViews.get(seat).getHistory().size(), false);
        float[] rotations = getCardRotations(seat, playerViews.get(seat).getHistory().size());
        // Cards are animated from last to first. On each move's end the card is brought to the
        // front, and then the avatar frame, so the avatar stays on top of the fan.
        for (int iCard = playerViews.get(seat).getHistory().size() - 1; iCard >= 0; iCard--) {
            final TrickCardView card = (TrickCardView) playerViews.get(seat).getHistory().get(iCard);
            ObjectAnimator mvTransX = ObjectAnimator.ofFloat(card, View.X, xOffsets[iCard]);
            ObjectAnimator mvTransY = ObjectAnimator.ofFloat(card, View.Y, yOffsets[iCard]);
            ObjectAnimator mvScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.3f);
            ObjectAnimator mvScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.3f);
            ObjectAnimator bounceX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScaleFactor, 0.8f, cardScaleFactor);
            ObjectAnimator bounceY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScaleFactor, 0.8f, cardScaleFactor);
            ObjectAnimator mvAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1.0f);
            ObjectAnimator mvRotate = ObjectAnimator.ofFloat(card, View.ROTATION, rotations[iCard]);
            AnimatorSet bouncingSet = new AnimatorSet();
            bouncingSet.playTogether(bounceX, bounceY);
            bouncingSet.setDuration(200L);
            bouncingSet.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet mvDirectSet = new AnimatorSet();
            mvDirectSet.playTogether(mvRotate, mvScaleX, mvScaleY, mvTransX, mvTransY, mvAlpha);
            mvDirectSet.setInterpolator(new LinearInterpolator());
            mvDirectSet.setDuration(300L);
            mvDirectSet.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    card.bringToFront();
                    playerViews.get(seat).getAvatarFrame().bringToFront();

                }
            });
            AnimatorSet fullAnim = new AnimatorSet();
            fullAnim.playSequentially(bouncingSet, mvDirectSet);
            fullAnim.start();
        }
    }


    /**
     * Flips the local hand face up by shrinking each card's width to 0 and growing it back to 1.
     * The face is shown as it starts to grow, so the back is never seen at full width.
     */
    private void animateHandReveal() {
        int iCard = 0;
        int cardSize = playerViews.get(0).getHistory().size();
        ArrayList<AnimatorSet> flipAnimSet = new ArrayList<>();
        for (iCard = cardSize - 1; iCard >= 0; iCard--) {
            final TrickCardView card = (TrickCardView) playerViews.get(0).getHistory().get(iCard);
            Animator scaleDown = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f);
            Animator scaleUp = ObjectAnimator.ofFloat(card, View.SCALE_X, 1F);


            final int index = iCard;
            scaleUp.addListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animation) {
                    card.showCardFace();
                }

                public void onAnimationEnd(Animator animation) {
                    // Only the card at index 0 starts play. It is the last to start and has the
                    // longest delay, so play begins after every flip is done.
                    if (index == 0 && PlayingHearts.animationCallbacks != null) {
                        PlayingHearts.animationCallbacks.postDelayedOrQueue(new Runnable() {
                            public void run() {
                                PlayingHearts.this.startPlay();
                            }
                        }, 50);
                    }
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleUp).after(scaleDown);
            // 150 ms is set for each of the two halves, so one flip takes 300 ms.
            animatorSet.setDuration(150);
            flipAnimSet.add(animatorSet);

        }
        // Stagger the flips so the hand turns over card by card
        for (iCard = 0; iCard < flipAnimSet.size(); iCard++) {
            // Each flip starts 27 ms after the previous one. For a 13-card hand, the last flip
            // starts at 12 × 27 = 324 ms and ends near 624 ms.
            flipAnimSet.get(iCard).setStartDelay((long) (iCard * 27));
            flipAnimSet.get(iCard).start();
        }
    }

}
