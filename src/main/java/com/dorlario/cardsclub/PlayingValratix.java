package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.valratix.CenterCardHistory;
import app.valratix.ChipCounter;
import app.valratix.DoublePlayScorecard;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;

import app.valratix.history.HistoryDialog;
import app.valratix.history.ScoreCardDialog;

import app.valratix.bot.BotPlayer;
import app.valratix.bot.TrumpCaller;

import app.lanrivia.CardDealAnimator;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingValratix extends BaseActivity implements View.OnClickListener {

    public static ActivityHandler gameHandler = null;
    public static long delayedRunner;
    public static int SEAT_BOTTOM = 0;
    public static int teamOneIndex = 0;
    public static ArrayList<DoublePlayScorecard> dealtCards = new ArrayList<>();
    public static int cardWidth, cardHeight;


    public final String logTag = "PLAYING__EU";
    static PlayingValratix instance;
    private final int minSeatIndex = 1;
    private final int maxSeatIndex = 3;
    private final int defaultDelay = 100;
    private final double cardAspectRatio = 0.774;
    public static SparseArray<ChipCounter> seatLayouts = new SparseArray<>();
    public static int SEAT_LEFT = 1, SEAT_TOP = 2, SEAT_RIGHT = 3, teamTwoIndex = 1;
    public int dealerSeat = -1;
    public int currentSeat = 0;
    public int leadSeat;
    public int currentBidder;
    public int activeSeat = -1;
    public Map<Integer, TrickCardView> cardMap = new LinkedHashMap<>();
    public boolean biddingDone = false;
    public boolean forcedBid = false;
    public int roundNumber = 1;
    public ArrayList<CenterCardHistory> trickHistory = new ArrayList<>();
    public ArrayList<TrickCardView> handCards;
    public TrickCardView upCard;
    ImageView dealerIcon;
    public ImageView bidderView;
    int cardRotation = 0;
    public ArrayList<TrickCardView> trickCards = new ArrayList<>();
    public ActivityHandler uiHandler;
    FrameLayout centerLayout;
    ArrayList<FrameLayout> cardFrames = new ArrayList<>();
    public static int bidKindOne = 1, bidKindTwo = 2, bidKindThree = 3;
    TrumpCaller biddingRound;
    MagicCoinPopup biddingDialog;
    float[] cardXPositions;
    float[] cardYPositions;
    float[] cardRotations;
    int gameType;
    ImageView dealerImage = null;
    private ConfirmDialog placeBidDialog;
    BotPlayer aiPlayer;
    CardDealAnimator dealAnimator;
    private ScoreCardDialog infoDialog;
    private boolean paused = false;
    ArrayList<Dialog> openDialogs = new ArrayList<>();
    ArrayList<ImageView> trumpSelectors = new ArrayList<>();
    RoundDialog exitDialog;
    float cardScale = 1;
    float cardOffsetY = 0.94f;
    boolean cardRemovalPending = false;
    boolean redealNeeded = false;
    float cardSpacing = 0.7f;
    float smallCardScale = 0.55f;
    HistoryDialog historyDialog;
    public static float cardBaseScale = 0.3f;
    FrameLayout overlayLayout = null;
    /**
     * Shows only the selector that belongs to the tapped frame. It then stores the frame's tag
     * string in GameSettings.userName, which animateCardThrow later reads.
     */
    public final View.OnClickListener trumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playSound(SoundManager.buttonClickSound);
            for (int i = 0; i < PlayingValratix.this.trumpSelectors.size(); i++) {
                PlayingValratix.this.trumpSelectors.get(i).setVisibility(View.INVISIBLE);
            }
            FrameLayout frameLayout = (FrameLayout) v;
            // cardFrames and trumpSelectors are matched by index, so both lists must stay the same
            // length and in the same order.
            for (int j = 0; j < PlayingValratix.this.cardFrames.size(); j++) {
                if (v == PlayingValratix.this.cardFrames.get(j)) {
                    PlayingValratix.this.trumpSelectors.get(j).setVisibility(View.VISIBLE);
                    break;
                }
            }
            GameSettings.userName = (String) frameLayout.getTag();
        }
    };
    private TouchSwipeListener cardTouchListener;
    public int bottomScore;
    public int topScore;
    public boolean bidCallFlagA = false, bidCallFlagB = false, roundOver = false;
    boolean overlayVisible = false;
    private HelpDialog cardDealer;
    private boolean gameOver = false;
    TableMenuDialog exitDialog2;
    EvdaNex.NativeAdLoader gameServices;

    MessagePopup deckManager;
    PulseFadeAnimator leftPlayerView, rightPlayerView, bottomPlayerView, teamOneWinSound;
    public long startTime = 0;
    TurnAnimationController bottomScoreView, leftScoreView, topScoreView, rightScoreView;

    public PlayingValratix() {
    }

    /**
     * Fans all of a seat's cards into their arc positions. Each card first pulses in scale
     * (cardSpacing, then 0.8, then back) for 150 ms, then moves, rotates and shrinks to 0.3 over
     * 250 ms.
     */
    private void animateCardsIntoHand(int seat) {

        cardXPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), true);
        cardYPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), false);
        cardRotations = computeRotations(seat, seatLayouts.get(seat).getHistory().size());
        // Iterates from the last card to the first. Each card is brought to front only when its
        // own move ends, so the final stacking follows the order in which the animations finish.
        for (int i = seatLayouts.get(seat).getHistory().size() - 1; i >= 0; i--) {
            TrickCardView imageView = seatLayouts.get(seat).getHistory().get(i);
            ObjectAnimator posXAnimator = ObjectAnimator.ofFloat(imageView, View.X, cardXPositions[i]);
            ObjectAnimator posYAnimator = ObjectAnimator.ofFloat(imageView, View.Y, cardYPositions[i]);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.3f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.3f);
            ObjectAnimator scaleXAnimatorUp = ObjectAnimator.ofFloat(imageView, View.SCALE_X, cardSpacing, 0.8f, cardSpacing);
            ObjectAnimator scaleYAnimatorUp = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, cardSpacing, 0.8f, cardSpacing);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, cardRotations[i]);

            AnimatorSet scaleUpAnimatorSet = new AnimatorSet();
            scaleUpAnimatorSet.playTogether(scaleXAnimatorUp, scaleYAnimatorUp);
            scaleUpAnimatorSet.setDuration(150);
            scaleUpAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

            AnimatorSet positionAnimatorSet = new AnimatorSet();
            positionAnimatorSet.playTogether(rotationAnimator, scaleXAnimator, scaleYAnimator, posXAnimator, posYAnimator, alphaAnimator);
            positionAnimatorSet.setInterpolator(new LinearInterpolator());
            positionAnimatorSet.setDuration(250);
            positionAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imageView.bringToFront();
                }
            });

            AnimatorSet finalAnims = new AnimatorSet();
            finalAnims.playSequentially(scaleUpAnimatorSet, positionAnimatorSet);

            finalAnims.start();

        }
    }


    /**
     * Shows a floating "+N" or "-N" amount above the given seat's avatar. The sign comes from
     * value, and the magnitude is passed to formatCompact.
     */
    private void showPointChange(int seat, long value, boolean b, boolean isNegative) {
        int[] scrPos = new int[2];
        int seatPosX = 0;
        if (seat == SEAT_BOTTOM) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(scrPos);
            seatPosX = scrPos[0] + findViewById(R.id.ivUserBottomPic).getWidth() / 2;
        } else if (seat == SEAT_LEFT) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(scrPos);
            seatPosX = scrPos[0] + findViewById(R.id.ivUserLeftPic).getWidth() / 2;
        } else if (seat == SEAT_TOP) {
            findViewById(R.id.ivUserTopPic).getLocationInWindow(scrPos);
            seatPosX = scrPos[0] + findViewById(R.id.ivUserTopPic).getWidth() / 2;
        } else if (seat == SEAT_RIGHT) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(scrPos);
            seatPosX = scrPos[0] + findViewById(R.id.ivUserRightPic).getWidth() / 2;
        }
        // seatPosY actually holds the window X of the avatar. It is used as a fallback when the
        // centered X is 0 or negative, for example when no seat matched.
        int seatPosY = scrPos[0];
        int seatPosZ = scrPos[1];
        if (seatPosX <= 0) {
            seatPosX = seatPosY;
        }
        final int fXPos = seatPosX;
        ImageView imgWinAmount = new ImageView(this);
        imgWinAmount.setImageBitmap(createTextBitmap((value < 0 ? "-" : "+") + GameUtils.formatCompact((value < 0) ? -value : value)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imgWinAmount, layoutParams);
        // The amount view is added invisible. The animation is posted so it runs after layout,
        // when the view's size is known.
        imgWinAmount.setVisibility(View.INVISIBLE);
        imgWinAmount.post(new CardSlideAnimation(this, imgWinAmount, fXPos, isNegative, seatPosZ, seat, value, b));

    }

    /**
     * Moves bidderView onto the dealer's icon over 800 ms. One second after it arrives, the user's
     * hand is laid out.
     */
    final void animateDealerIconThenStart(boolean isNewGame) {
        int size = scaledSize(20);
        // This is a slightly reduced size. For example, with size 29, reducedSize is 28.
        int reducedSize = size * 28 / 29;
        int[] scrPos = new int[2];
        seatLayouts.get(dealerSeat).getIcon().getLocationInWindow(scrPos);
        final float finalX = scrPos[0];
        final float finalY = scrPos[1];
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        bidderView.setLayoutParams(layoutParams);
        bidderView.setVisibility(View.VISIBLE);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(bidderView, View.X, finalX);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(bidderView, View.Y, finalY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(800);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The final position is set again explicitly, so the icon ends exactly on the
                // target even if the animation stopped short.
                bidderView.setX(finalX);
                bidderView.setY(finalY);
                bidderView.bringToFront();
                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    logDebug(logTag, "startNewGame: IsGameStart  " + redealNeeded);
                                    // redealNeeded guards the hand layout so it runs only once. A
                                    // second arrival of this callback returns here without laying
                                    // out the hand again.
                                    if (redealNeeded) {
                                        return;
                                    }
                                    redealNeeded = true;
                                    layoutUserHand();
                                }
                            });
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    /**
     * Deals one card per call, taking the last card of handCards into this seat, then reschedules
     * itself with index + 1 every 100 ms until index reaches 5, so each seat receives five cards
     * in this chain.
     */
    private void dealCardsToSeat(final int seat, final int index) {
        // Indices 0 to 4 cover the five cards. At index 5 the chain stops for this seat, and only
        // the SEAT_RIGHT chain goes on to lay out the hand and send cards to the center.
        if (index < 5) {
            // Cards are always taken from the end of handCards, so whatever remains after dealing
            // starts at index 0. The last remaining card later becomes upCard.
            final TrickCardView lastImageView = handCards.get(handCards.size() - 1);
            seatLayouts.get(seat).addEntry(lastImageView);
            handCards.remove(handCards.size() - 1);
            int[] topSeatPos = new int[2];
            float startX = 0, startY = 0;
            if (seat == SEAT_RIGHT) {
                findViewById(R.id.ivMyCard7R).getLocationInWindow(topSeatPos);
                startX = topSeatPos[0] - cardWidth * 1.4f;
                startY = topSeatPos[1];

            } else if (seat == SEAT_LEFT) {
                findViewById(R.id.ivMyCard7L).getLocationInWindow(topSeatPos);
                startX = topSeatPos[0] + cardWidth * 1.45f;
                startY = topSeatPos[1];

            } else if (seat == SEAT_TOP) {
                findViewById(R.id.ivMyCard7T).getLocationInWindow(topSeatPos);
                startX = topSeatPos[0] + cardWidth * 0.15f;
                startY = topSeatPos[1] + cardHeight * 0.52f;

            } else if (seat == SEAT_BOTTOM) {
                findViewById(R.id.ivMyCard7).getLocationInWindow(topSeatPos);
                startX = topSeatPos[0];
                startY = GamePreferences.getWidth720() - cardHeight * 0.8f;
            }

            // The positions and rotations are recomputed on every call for a five-card fan, and
            // only the entry at the current index is used.
            cardXPositions = computeXPositions(5, startX);
            cardYPositions = computeYPositions(5, startY, (int) (cardHeight * cardSpacing));
            cardRotations = computeStackRotations(5);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(lastImageView, View.ALPHA, 1f).setDuration(500);
            // The bottom seat's cards stay upright. Other seats use the fanned rotation for their
            // slot.
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(lastImageView, View.ROTATION, seat == SEAT_BOTTOM ? 0 : cardRotations[index]).setDuration(500);
            ObjectAnimator posXAnim = ObjectAnimator.ofFloat(lastImageView, View.X, cardXPositions[index]).setDuration(500);
            ObjectAnimator posYAnim = ObjectAnimator.ofFloat(lastImageView, View.Y, cardYPositions[index]).setDuration(500);
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(lastImageView, View.SCALE_X, cardSpacing).setDuration(500);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(lastImageView, View.SCALE_Y, cardSpacing).setDuration(500);
            AnimatorSet lanriVia = new AnimatorSet();
            lanriVia.playTogether(alphaAnim, posXAnim, posYAnim, rotationAnim, scaleXAnim, scaleYAnim);
            lastImageView.bringToFront();
            lastImageView.setVisibility(View.VISIBLE);
            final int nextIndex = index + 1;
            lanriVia.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The dealing sound is stopped once the animation for the fourth card, index
                    // 3, ends.
                    if (nextIndex == 4) {
                        SoundManager.getInstance(PlayingValratix.this).stopSound();

                    }
                }
            });
            lanriVia.start();
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        dealCardsToSeat(seat, nextIndex);
                    }
                }, 100);
            }
            return;
        }

        // Only the right seat's finished chain continues the deal. Other seats return here, so the
        // follow-up runs once.
        if (seat != SEAT_RIGHT) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    layOutHand(150, true);
                    bidCallFlagA = true;
                    // upCard and centerLayout are read after dealing. This assumes handCards still
                    // holds the undealt cards; with an empty list, get() would throw.
                    upCard = handCards.get(handCards.size() - 1);
                    centerLayout = handCards.get(0);
                    playSound(SoundManager.cardDistributeNewSound);
                    animateCardsToCenter(0, new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            animateCardSlide();
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Flies every card of the finished trick toward the winning seat, shrinking and fading them 50
     * ms apart. Then it either scores the round or plays the next trick.
     */
    final void sweepTrickCards(final int seat) {
        int index = 0;
        int[] targetPos = computeTargetPosition(seat);
        ArrayList<AnimatorSet> resetAnimatorSets = new ArrayList<>();
        for (Integer num : cardIdsForSeat(seat)) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(cardMap.get(num), View.X, cardMap.get(num).getX(), (float) targetPos[0]);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(cardMap.get(num), View.Y, cardMap.get(num).getY(), (float) targetPos[1]);
            ObjectAnimator scaleUpXAnimator = ObjectAnimator.ofFloat(cardMap.get(num), View.SCALE_X, 0.3f);
            ObjectAnimator scaleUpYAnimator = ObjectAnimator.ofFloat(cardMap.get(num), View.SCALE_Y, 0.3f);
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(cardMap.get(num), View.ALPHA, 1, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimator, objectAnimator2, objectAnimator4, scaleUpXAnimator, scaleUpYAnimator);
            animatorSet.setDuration(200);
            animatorSet.setStartDelay(index * 50);
            animatorSet.setInterpolator(new LinearInterpolator());
            resetAnimatorSets.add(animatorSet);
            index++;
        }

        // The listener is attached to the last animator set, which has the largest start delay, so
        // its end marks the end of the whole sweep. If cardIdsForSeat returned nothing, get(-1)
        // would throw.
        resetAnimatorSets.get(resetAnimatorSets.size() - 1).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                playSound(SoundManager.winnerHandSound);

                // All trick cards are made visible when the final sweep starts, so cards hidden
                // earlier still appear while they fade out.
                for (Integer entry : cardMap.keySet()) {
                    cardMap.get(entry).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            for (Integer num : cardMap.keySet()) {
                                cardMap.get(num).setVisibility(View.GONE);
                            }
                            // The map is cleared after the views are hidden. The next trick then
                            // starts from an empty cardMap.
                            cardMap.clear();

                            // The round ends as soon as any seat's hand is empty. Otherwise
                            // another trick is played.
                            if (seatLayouts.get(SEAT_BOTTOM).getHistory().size() == 0 || seatLayouts.get(SEAT_LEFT).getHistory().size() == 0 || seatLayouts.get(SEAT_TOP).getHistory().size() == 0 || seatLayouts.get(SEAT_RIGHT).getHistory().size() == 0) {
                                scoreRound();
                            } else {
                                PlayingValratix.this.playTrick(false);
                            }
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        for (AnimatorSet animatorSet3 : resetAnimatorSets) {
            animatorSet3.start();
        }
    }

    /**
     * Recursively moves handCards entries 0 to 3 to a small stack near the screen center, 30 ms
     * apart. After the fourth card the callback fires once, 150 ms later.
     */
    private void animateCardsToCenter(final int startIndex, final GameEventCallbacks callback) {
        if (startIndex < 4) {
            int cardIndex = startIndex;
            final TrickCardView cardView = handCards.get(cardIndex);
            int[] trumpImageLocation = new int[2];
            ((ImageView) findViewById(R.id.img_trump)).getLocationInWindow(trumpImageLocation);
            // Target position in center line
            float screenCenterX = GamePreferences.getWidth1280() / 2;
            float screenCenterY = GamePreferences.getWidth720() / 2;
            float restingX = screenCenterX - cardWidth;
            float restingY = screenCenterY + cardHeight * 0.2f;
            // Each card sits 2 px higher than the one before it, giving a slight stacked look. For
            // example, index 3 is 6 px above index 0.
            float centerOffsetY = cardHeight * 0.5f + startIndex * 2;

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cardView, View.ALPHA, 1).setDuration(150);
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(cardView, View.ROTATION_X, cardRotation).setDuration(150);
            ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(cardView, View.X, restingX).setDuration(150);
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(cardView, View.Y, restingY - centerOffsetY).setDuration(150);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(cardView, View.SCALE_X, .85f).setDuration(150);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, .85f).setDuration(150);

            AnimatorSet movementAnimator = new AnimatorSet();
            movementAnimator.playTogether(alphaAnimator, translateXAnimator, translateYAnimator, rotateAnimator, scaleXAnimator, scaleYAnimator);
            cardView.bringToFront();
            cardView.setVisibility(View.VISIBLE);
            final int nextIndex = startIndex + 1;
            movementAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The distribution sound stops after the second card, index 1, finishes
                    // moving.
                    if (nextIndex == 2) {
                        SoundManager.getInstance(PlayingValratix.this).stopSound();
                    }
                }
            });
            movementAnimator.start();
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        animateCardsToCenter(nextIndex, callback);
                    }
                }, 30);
            }
        } else {
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // startIndex is always at least 4 in this branch, so only the null check
                        // matters.
                        if (startIndex >= 4 && callback != null) {
                            callback.onStart();
                        }
                    }
                }, 150);
            }
        }
    }

    /**
     * Creates a card frame at the chosen seat's thrown-card spot and starts the deal animator on
     * it. The callback fires right away unless deferCallback is set.
     */
    private void animateCardThrow(boolean deferCallback, int seat, final GameEventCallbacks gameEventCallbacks) {
        ImageView imageViewThrownCard;
        if (seat == SEAT_BOTTOM) {
            imageViewThrownCard = (ImageView) findViewById(R.id.ivUserBottomThrownCenterCard);
        } else if (seat == SEAT_LEFT) {
            imageViewThrownCard = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (seat == SEAT_TOP) {
            imageViewThrownCard = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
        } else {
            // Any seat value outside 0 to 3 leaves the view null, and getLocationInWindow below
            // would then throw.
            imageViewThrownCard = seat == SEAT_RIGHT ? (ImageView) findViewById(R.id.ivUserRightThrownCenterCard) : null;
        }
        int[] scrPos = new int[2];
        imageViewThrownCard.getLocationInWindow(scrPos);
        final FrameLayout card = new FrameLayout(this);
        // These are the shared particle layer's own LayoutParams, changed in place to the card
        // size. The new frame is added without explicit params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.frmParticalAnimation).getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        card.setRotationX(cardRotation);
        card.setX(scrPos[0]);
        card.setY(scrPos[1]);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(card);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();
        if (!deferCallback) {
            gameEventCallbacks.onStart();
        }
        dealAnimator = new CardDealAnimator(this, card);
        dealAnimator.start2(cardResourceName(GameSettings.userName), null);
    }

    /**
     * Shows the dealer image, then raises the bottom seat's cards above it one by one in list
     * order. The last card in the list ends up on top.
     */
    private void showDealerCards() {
        dealerImage = getDealerImage();
        dealerImage.setVisibility(View.VISIBLE);
        bringSeatCardsForward(0);
        dealerImage.bringToFront();
        ArrayList<TrickCardView> list = seatLayouts.get(SEAT_BOTTOM).getHistory();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).bringToFront();
        }
    }
}
