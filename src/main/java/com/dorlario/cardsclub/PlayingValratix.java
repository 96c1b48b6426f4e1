/*
 * Runs one table of a four-seat trick-taking card game on Android. It deals five cards to each
 * seat, runs an order-up round and then a suit-calling round to fix trump, plays tricks with three
 * bot seats, scores each hand and charges and pays out coin stakes. Control moves through chained
 * animator listeners and runnables queued on two pausable handlers: uiHandler carries animation
 * steps, and gameHandler takes message 2 with the seat to act, message 3 to exit and message 5 to
 * close a hand. State is shared through fields rather than arguments: seatLayouts holds each
 * seat's hand and trick count, cardMap holds the current trick in play order, handCards is the
 * undealt pile and GameSettings.userName holds the trump suit letter. A trick runs from
 * postSeatMessage to a card throw, then checkTrickWinner, then either the next seat's turn or
 * startNextTrick; when sweepTrickCards clears a trick and finds a hand empty, scoreRound scores
 * the hand.
 */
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
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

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
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import utility.PrefKeys;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Message;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import anim.AnimationCallback;
import app.ui.BaseListener;
import org.json.JSONException;
import org.json.JSONObject;
import android.annotation.SuppressLint;
import android.util.TypedValue;
import java.util.Random;
import android.widget.LinearLayout;
import com.airbnb.lottie.LottieAnimationView;
import utility.MyTitleTextView;
import utility.TextViewOutline;
import android.content.Context;
import android.os.Vibrator;
import app.util.PausableHandler;
import utility.AnimationEndCallback;
import utility.MyImageView;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import java.util.Arrays;
import android.os.Build;
import android.os.Bundle;
import utility.AnimationHelper;
import utility.IdRanges;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import valratix.round.RoundState;

/**
 * Game screen for valratix: deals, runs the two bidding rounds and restores table state when the
 * activity returns to the foreground. Only one instance is expected at a time, since several
 * fields are static.
 * <p>
 * Most view sizes are derived from one scaled base value per group, so their proportions stay
 * fixed across screen sizes.
 */
public class PlayingValratix extends BaseActivity implements View.OnClickListener {

    /**
     * Static handler for game-step messages, built by initGameHandler and set to null by exitGame.
     * Every sender checks it for null, so a step posted after exit is skipped rather than
     * delivered.
     */
    public static ActivityHandler gameHandler = null;
    public static long delayedRunner;
    /**
     * Seat indices run 0 bottom, 1 left, 2 top, 3 right. Turn and dealer code moves a seat on by
     * adding 1 and wrapping 3 back to 0, so these values must stay 0 to 3 in this clockwise order.
     */
    public static int SEAT_BOTTOM = 0;
    /**
     * Index of the bottom/top team in each DoublePlayScorecard; teamTwoIndex (1) is the left/right
     * team.
     */
    public static int teamOneIndex = 0;
    /**
     * Scorecards of the current game, one appended per scored hand by scoreRound. Because the list
     * is static it outlives this activity, so onCreate, resetScores and prepareNextGame clear it.
     */
    public static ArrayList<DoublePlayScorecard> dealtCards = new ArrayList<>();
    /**
     * Card size in pixels, set once in initLayout. All deal, fan and throw offsets are fractions
     * of these two values, so nothing that uses them may run before initLayout.
     */
    public static int cardWidth, cardHeight;


    public final String logTag = "PLAYING__EU";
    /**
     * Set in onCreate and handed out by getInstance, so only the most recently created table is
     * reachable this way.
     */
    static PlayingValratix instance;
    private final int minSeatIndex = 1;
    private final int maxSeatIndex = 3;
    private final int defaultDelay = 100;
    private final double cardAspectRatio = 0.774;
    /**
     * One ChipCounter per seat, keyed by seat index and filled in createSeats. getHistory() is
     * that seat's hand of card views and getCount() is its tricks taken this hand. Because the
     * array is static it outlives the activity, and SparseArray.get returns null for a seat that
     * was never put.
     */
    public static SparseArray<ChipCounter> seatLayouts = new SparseArray<>();
    public static int SEAT_LEFT = 1, SEAT_TOP = 2, SEAT_RIGHT = 3, teamTwoIndex = 1;
    /**
     * Dealer seat. It is -1 until onCreate picks a random seat 0–3, and finishHand and resetRound2
     * move it clockwise after each hand.
     */
    public int dealerSeat = -1;
    /**
     * Seat whose turn it is in play. It starts at the seat after the dealer, becomes each trick's
     * winner in startNextTrick, and otherwise moves clockwise while skipping activeSeat.
     */
    public int currentSeat = 0;
    /**
     * Seat that fixed trump this hand, or -1 after clearTable. scoreRound uses it to tell which
     * team bid, and showBidIcon reads it to choose the icon, so it must be set before
     * announceTrump runs.
     */
    public int leadSeat;
    /**
     * Seat being asked during bidding. advanceTurn moves it clockwise, and each round ends when it
     * comes back to currentSeat.
     */
    public int currentBidder;
    /**
     * Seat that sits out this hand, or -1 when all four play. seatOrder leaves it out, a trick is
     * complete at three cards while it is set, and scoreRound raises a five-trick sweep from 2 to
     * 4 points when it belongs to the sweeping team.
     */
    public int activeSeat = -1;
    /**
     * Cards on the table for the current trick, keyed by seat. A LinkedHashMap keeps play order,
     * and checkTrickWinner, highlightPlayableCards and recordTrick all treat the first key as the
     * led card.
     */
    public Map<Integer, TrickCardView> cardMap = new LinkedHashMap<>();
    /**
     * biddingDone and biddingOpen must both be true for a tap to play a card. setTurnState(1) sets
     * both and setTurnState(3) clears both.
     */
    public boolean biddingDone = false;
    /**
     * When true, showBidDialog keeps the go-under button hidden. clearTable sets it back to false.
     */
    public boolean forcedBid = false;
    public int roundNumber = 1;
    /**
     * One CenterCardHistory per finished trick, plus the up-card entry that announceTrump adds.
     * HistoryDialog shows the list and clearTable empties it.
     */
    public ArrayList<CenterCardHistory> trickHistory = new ArrayList<>();
    /**
     * Undealt pile for the current deal. dealDeck refills it and dealCardsToSeat takes cards from
     * its end. Once twenty cards are dealt, the last remaining card becomes upCard and the first
     * becomes centerLayout.
     */
    public ArrayList<TrickCardView> handCards;
    /**
     * Card turned up after dealing. Both bidding rounds are about it, and the dealer picks it up
     * when trump is ordered.
     */
    public TrickCardView upCard;
    /**
     * Label image that highlightActiveSeat places beside the seat that sits out; clearTable
     * detaches it.
     */
    ImageView dealerIcon;
    /**
     * Dealer chip made by createDealerIcon. It flies to the dealer's seat before each deal, and
     * the new deck is stacked on its position.
     */
    public ImageView bidderView;
    /**
     * Tilt for cards on the table, used as the ROTATION_X target of thrown and discarded cards.
     */
    int cardRotation = 0;
    /**
     * Cards played this hand, added as each throw lands; clearTable empties it.
     */
    public ArrayList<TrickCardView> trickCards = new ArrayList<>();
    /**
     * UI-step handler created in onCreate. Most animation chains are posted through it, so
     * setPaused can hold them and cancelPendingTasks or exitGame can drop them.
     */
    public ActivityHandler uiHandler;
    /**
     * Bottom card of the undealt pile, held as a FrameLayout. Discards sent by playCardToTable fly
     * to its position.
     */
    FrameLayout centerLayout;
    /**
     * cardFrames and trumpSelectors are parallel lists filled by showBidDialog: the selector at
     * index j marks the suit frame at index j. trumpClickListener depends on that pairing, so any
     * removal must drop the same index from both lists.
     */
    ArrayList<FrameLayout> cardFrames = new ArrayList<>();
    /**
     * Kind passed to ScoreCardDialog: bidKindOne comes from the score button, bidKindTwo is used
     * when the bottom/top team reached the level and bidKindThree when the left/right team did.
     * scoreRound passes -1 for a game that is still running.
     */
    public static int bidKindOne = 1, bidKindTwo = 2, bidKindThree = 3;
    /**
     * Last TrumpCaller built for a bot seat; a new one is made for every bidding decision.
     */
    TrumpCaller biddingRound;
    /**
     * Magic-coin popup. Its countdown is cancelled in onStop and exitGame and started again in
     * onRestart.
     */
    MagicCoinPopup biddingDialog;
    /**
     * Scratch slot arrays. fanCardsIntoArc, dealCardsToSeat and repositionSeatCards rewrite them
     * on every call, and no method relies on values left from an earlier call.
     */
    float[] cardXPositions;
    float[] cardYPositions;
    float[] cardRotations;
    /**
     * Game type read from the GameType intent extra in onCreate.
     */
    int gameType;
    /**
     * Dim overlay over the table, created by getOverlayImage. While it is non-null, onResume calls
     * showDealerCards instead of restoring card positions. removeOverlayImage detaches it and sets
     * it back to null.
     */
    ImageView dealerImage = null;
    /**
     * Place-bid-or-redeal prompt built by promptRedeal.
     */
    private ConfirmDialog placeBidDialog;
    /**
     * Bot for the seat now acting. initGameHandler builds a new one for each bot turn from that
     * seat's hand, the trump letter and the live cardMap.
     */
    BotPlayer aiPlayer;
    /**
     * Particle effect that animateCardThrow builds on a frame placed at the throwing seat's
     * anchor.
     */
    CardDealAnimator dealAnimator;
    /**
     * Score card dialog, opened from the score button or after each hand.
     */
    private ScoreCardDialog infoDialog;
    private boolean paused = false;
    // Set when the table comes back to the foreground (onResume).
    boolean inForeground = false;
    /**
     * Dialogs opened from the table menu, dismissed together by dismissDialogs.
     */
    ArrayList<Dialog> openDialogs = new ArrayList<>();
    ArrayList<ImageView> trumpSelectors = new ArrayList<>();
    RoundDialog exitDialog;
    /**
     * Scale at which thrown cards settle on their seat's table anchor.
     */
    float cardScale = 1;
    float cardOffsetY = 0.94f;
    /**
     * Set when the bottom seat picks up the up card. While it is set, the next tapped card goes to
     * the center pile through playCardToTable instead of into the trick, and layOutHand shows the
     * discard prompt.
     */
    boolean cardRemovalPending = false;
    /**
     * Guard that allows one deal per dealer-chip flight: animateDealerIconThenStart deals only
     * while it is false and then sets it. scoreRound, the redeal button and resetRound2 clear it
     * so the next flight deals again.
     */
    boolean redealNeeded = false;
    /**
     * Scale of opponent cards while they are dealt, and the resting value of the pop in
     * fanCardsIntoArc.
     */
    float cardSpacing = 0.7f;
    float smallCardScale = 0.55f;
    HistoryDialog historyDialog;
    /**
     * Scale of fanned opponent cards. repositionSeatCards leaves cards already at this scale where
     * they are, and bounceSeatContainer pulses around it.
     */
    public static float cardBaseScale = 0.3f;
    FrameLayout overlayLayout = null;
    /**
     * Click handler for the four suit frames in the trump dialog. It hides every selector, shows
     * the one whose index matches the tapped frame in cardFrames, and stores the frame's tag, a
     * suit letter, in GameSettings.userName, which the rest of the class reads as the trump suit.
     */
    public final View.OnClickListener trumpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playSound(SoundManager.buttonClickSound);
            for (int i = 0; i < PlayingValratix.this.trumpSelectors.size(); i++) {
                PlayingValratix.this.trumpSelectors.get(i).setVisibility(View.INVISIBLE);
            }
            FrameLayout frameLayout = (FrameLayout) v;
            for (int j = 0; j < PlayingValratix.this.cardFrames.size(); j++) {
                if (v == PlayingValratix.this.cardFrames.get(j)) {
                    PlayingValratix.this.trumpSelectors.get(j).setVisibility(View.VISIBLE);
                    break;
                }
            }
            GameSettings.userName = (String) frameLayout.getTag();
        }
    };
    /**
     * Touch handler for the bottom hand. initCardTouchListener builds it, and layOutHand and
     * highlightPlayableCards attach it to the cards that may be played.
     */
    private TouchSwipeListener cardTouchListener;
    /**
     * Running game points: bottomScore for the bottom/top team and leftScore for the left/right
     * team. finishHand starts a new game once either one reaches GameSettings.level.
     */
    public int bottomScore;
    public int leftScore;
    /**
     * bidCallFlagA is set once the bottom hand is laid out during the deal, and bidCallFlagB once
     * the other seats are fanned. onResume uses them to choose between snapping fanned positions
     * and dealt slots. roundOver is set when the up card has slid into place, and it makes
     * repositionCards restore the center pile.
     */
    public boolean bidCallFlagA = false, bidCallFlagB = false, roundOver = false;
    boolean overlayVisible = false;
    /**
     * Help dialog opened from the table menu; it keeps both handlers paused while it is open.
     */
    private HelpDialog cardDealer;
    /**
     * Set when the user chooses to redeal, so promptRedeal makes no second offer. Message 5 and
     * onCreate clear it.
     */
    private boolean gameOver = false;
    /**
     * Table menu dialog built by showTableMenu.
     */
    TableMenuDialog exitDialog2;
    /**
     * Native ad loader created in onCreate. updateNativeAd requests ads through it and
     * clearNativeAd refreshes it.
     */
    EvdaNex.NativeAdLoader gameServices;

    /**
     * Leave-table confirmation built from the table menu.
     */
    MessagePopup deckManager;
    /**
     * Winner pulse overlays, one pair per seat. initLayout binds teamOneWinSound to the top seat's
     * pair (ivTopWinner1 and ivTopWinner2).
     */
    PulseFadeAnimator leftPlayerView, rightPlayerView, bottomPlayerView, teamOneWinSound;
    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, used by onClick's 700 ms
     * guard.
     */
    public long startTime = 0;
    /**
     * Turn-glow controllers bound in initTurnViews to ivTurn0 through ivTurn3.
     */
    TurnAnimationController bottomScoreView, leftScoreView, topScoreView, rightScoreView;
    /**
     * Stake per player for one game, read from the betValue intent extra.
     */
    public static long betAmount;
    /**
     * The touch handler clears this as soon as a card is tapped, so a second tap during the throw
     * animation does nothing.
     */
    private boolean biddingOpen;
    /**
     * True while a hand is in play after trump is fixed. updateNativeAd shows an ad only while it
     * is set, and the leave-table prompt clears it until the user chooses to keep playing.
     */
    boolean scoringPending;
    public static int TEAM_COUNT = 2;
    int redealCount;
    float savedX;
    float savedY;


    public int bidRound;
    RoundState roundState;

    public PlayingValratix() {
    }

    /**
     * Moves every card of one seat's hand onto its arc beside the avatar. Slots come from
     * computeArcPositions and computeRotations for the current hand size. Each card first pops
     * from cardSpacing to 0.8 and back in 150 ms, then moves, turns and shrinks to 0.3 in 250 ms,
     * and it is raised to the front when it lands. All cards start together, and the seat must
     * already exist in seatLayouts.
     */
    private void fanCardsIntoArc(int seat) {

        cardXPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), true);
        cardYPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), false);
        cardRotations = computeRotations(seat, seatLayouts.get(seat).getHistory().size());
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
     * Floats a signed coin amount up from a seat's avatar. The x anchor is the avatar's horizontal
     * center in window coordinates and the avatar's top edge is passed as y. The label is drawn
     * into a bitmap and added hidden to the parent frame, and the animation is posted so it starts
     * only after the view is attached.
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
        // seatPosY holds the avatar's left edge and seatPosZ its top. The left edge becomes the x
        // fallback when the center comes out as 0 or less, and a seat outside 0–3 leaves both
        // values at 0.
        int seatPosY = scrPos[0];
        int seatPosZ = scrPos[1];
        if (seatPosX <= 0) {
            seatPosX = seatPosY;
        }
        final int fXPos = seatPosX;
        ImageView imgWinAmount = new ImageView(this);
        // The sign comes from value and the magnitude is formatted on its own. For example, -100
        // becomes "-" followed by GameUtils.formatCompact(100). isNegative is only passed on to
        // CardSlideAnimation.
        imgWinAmount.setImageBitmap(createTextBitmap((value < 0 ? "-" : "+") + GameUtils.formatCompact((value < 0) ? -value : value)));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.
                LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imgWinAmount, layoutParams);
        imgWinAmount.setVisibility(View.INVISIBLE);
        imgWinAmount.post(new CardSlideAnimation(this, imgWinAmount, fXPos, isNegative, seatPosZ, seat, value, b));

    }

    /**
     * Flies the dealer chip to the dealer seat's icon in 800 ms, snaps it there, and after 1 s on
     * uiHandler deals. Only the first flight after redealNeeded was cleared deals; later flights
     * only move the chip.
     */
    final void animateDealerIconThenStart(boolean isNewGame) {
        // The chip is a square of scaledSize(20).
        int size = scaledSize(20);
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
                                    // The check and the set happen in the same runnable on the UI
                                    // thread, so two queued flights cannot both deal.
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
     * Deals five cards to one seat by recursing on index. Each step moves the last card of
     * handCards into the seat's hand, animates it in 500 ms to slot index of five slots, and posts
     * the next step 100 ms later. layoutUserHand starts all four seats together, so they take
     * cards from the pile in interleaved order. At index 5 only the right seat's chain continues,
     * so the center-pile step runs once per deal.
     */
    private void dealCardsToSeat(final int seat, final int index) {
        if (index < 5) {
            final TrickCardView lastImageView = handCards.get(handCards.size() - 1);
            seatLayouts.get(seat).addEntry(lastImageView);
            handCards.remove(handCards.size() - 1);
            int[] topSeatPos = new int[2];
            // Each seat's slots are laid out from its reference card view. The right seat starts
            // 1.4 card widths left of it, the left seat 1.45 widths right, the top seat 0.15
            // widths right and 0.52 heights down, and the bottom seat sits 0.8 card heights above
            // the screen's bottom edge.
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
                startY = GamePreferences.getLandscapeHeight() - cardHeight * 0.8f;
            }

            // With five cards, the x offsets are -2u to 2u for u = 9% of the screen width divided
            // by 6; for example, a width of 1200 gives -36, -18, 0, 18, 36. The y values rise
            // toward the middle card, and the outer cards get rotations of about ±4.71 and ±9.42.
            cardXPositions = computeHorizontalPositions(5, startX);
            cardYPositions = computeVerticalPositions(5, startY, (int) (cardHeight * cardSpacing));
            cardRotations = computeRotationRadians(5);
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(lastImageView, View.ALPHA, 1f).setDuration(500);
            // The bottom seat's cards are dealt upright; every other seat takes its rotation slot.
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
                    // The deal sound is stopped when a seat's fourth card lands.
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

        // Every seat's chain reaches index 5, but only the right seat's chain goes on, so the
        // steps below are not repeated four times.
        if (seat != SEAT_RIGHT) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Lays out the bottom hand (with showCardBack, because shouldShowFaceUp is
                    // true) and records that it is placed. It then takes the last pile card as
                    // upCard and the first as centerLayout, and stacks four pile cards at the
                    // center before the up-card slide.
                    layOutHand(150, true);
                    bidCallFlagA = true;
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
     * Sweeps the current trick toward a seat's card anchor. The cards go in seatOrder starting
     * from that seat; each one moves, shrinks to 0.3 and fades out in 200 ms, starting 50 ms after
     * the one before. seatOrder must list exactly the seats in cardMap, and seat must be 0–3,
     * since seatOrder returns an empty list otherwise.
     */
    final void sweepTrickCards(final int seat) {
        int index = 0;
        int[] targetPos = getCardLocation(seat);
        ArrayList<AnimatorSet> resetAnimatorSets = new ArrayList<>();
        for (Integer num : seatOrder(seat)) {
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

        // The listener sits on the set that starts last and has the longest delay, so its end
        // marks the end of the whole sweep.
        resetAnimatorSets.get(resetAnimatorSets.size() - 1).addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                playSound(SoundManager.winnerHandSound);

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
                            cardMap.clear();

                            // 300 ms after the sweep the cards are hidden and cardMap is cleared.
                            // The hand is scored as soon as any one seat's hand is empty;
                            // otherwise play continues with currentSeat.
                            if (seatLayouts.get(SEAT_BOTTOM).getHistory().size() == 0 || seatLayouts.get(SEAT_LEFT).getHistory().size() == 0 || seatLayouts.get(SEAT_TOP).getHistory().size() == 0 || seatLayouts.get(SEAT_RIGHT).getHistory().size() == 0) {
                                scoreRound();
                            } else {
                                PlayingValratix.this.postSeatMessage(false);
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
     * Stacks the first four pile cards at the table center by recursion. Each card fades in,
     * scales to 0.85 and moves in 150 ms, and the next one follows 30 ms later. When index 4 is
     * reached, the callback runs 150 ms later. The sound is stopped after the second card lands.
     */
    private void animateCardsToCenter(final int startIndex, final GameEventCallbacks callback) {
        if (startIndex < 4) {
            int cardIndex = startIndex;
            final TrickCardView cardView = handCards.get(cardIndex);
            int[] trumpImageLocation = new int[2];
            ((ImageView) findViewById(R.id.img_trump)).getLocationInWindow(trumpImageLocation);
            // Target position in center line
            float screenCenterX = GamePreferences.getLandscapeWidth() / 2;
            float screenCenterY = GamePreferences.getLandscapeHeight() / 2;
            float restingX = screenCenterX - cardWidth;
            float restingY = screenCenterY + cardHeight * 0.2f;
            // centerOffsetY grows by 2 px per card, so the pile steps upward. For h = 200, card 0
            // rests at H/2 - 60 and card 3 at H/2 - 66.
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
                        if (startIndex >= 4 && callback != null) {
                            callback.onStart();
                        }
                    }
                }, 150);
            }
        }
    }

    /**
     * Plays the particle effect over a seat's table anchor. An empty card-sized frame is added to
     * the particle layer at that anchor, and CardDealAnimator runs on it with the trump letter
     * converted by mapSuitCode. Unless deferCallback is set, the callback runs at once, before the
     * effect plays. seat must be 0–3, because any other value leaves the anchor view null.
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
            imageViewThrownCard = seat == SEAT_RIGHT ? (ImageView) findViewById(R.id.ivUserRightThrownCenterCard) : null;
        }
        int[] scrPos = new int[2];
        imageViewThrownCard.getLocationInWindow(scrPos);
        final FrameLayout card = new FrameLayout(this);
        // The new frame gets its own LayoutParams at the card size, so the shared particle layer
        // keeps its own size.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        card.setRotationX(cardRotation);
        card.setX(scrPos[0]);
        card.setY(scrPos[1]);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(card, layoutParams);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();
        if (!deferCallback) {
            gameEventCallbacks.onStart();
        }
        dealAnimator = new CardDealAnimator(this, card);
        dealAnimator.start2(mapSuitCode(GameSettings.userName), null);
    }

    /**
     * Restores the dimmed layout on resume. The overlay is shown, the bottom hand goes back to its
     * dealt slots, and the hand cards are raised above the overlay so only they stay bright. The
     * order of the bringToFront calls sets the stacking: overlay first, then each card.
     */
    private void showDealerCards() {
        dealerImage = getOverlayImage();
        dealerImage.setVisibility(View.VISIBLE);
        repositionSeatCards(0);
        dealerImage.bringToFront();
        ArrayList<TrickCardView> list = seatLayouts.get(SEAT_BOTTOM).getHistory();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).bringToFront();
        }
    }

    /**
     * Plays one card from a seat into the trick. The bottom seat's card slides straight to its
     * anchor in 150 ms and joins cardMap as the move starts. A bot's card flips as it flies,
     * starts 100 ms later and joins cardMap only when it lands. In both cases, on landing the
     * trick is re-dimmed, the throwing hand is re-laid, and checkTrickWinner leads either to the
     * next seat or to startNextTrick.
     */
    private void animateThrownCard(int seat, TrickCardView card) {
        card.resetAppearance();
        if (seat == SEAT_BOTTOM) {
            // Closes play at once, so no other bottom card can be tapped during the throw.
            setTurnState(3);
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getX()});
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, new float[]{findViewById(R.id.ivUserBottomThrownCenterCard).getY()});
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0f});
            ObjectAnimator rotationXAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
            AnimatorSet cardEntry = new AnimatorSet();
            cardEntry.playTogether(xAnim, yAnim, rotationAnim, rotationXAnim, scaleXAnim, scaleYAnim);
            cardEntry.setInterpolator(new LinearInterpolator());
            cardEntry.setDuration(150);
            cardEntry.addListener(new Animator.AnimatorListener() {
                public void onAnimationEnd(Animator animator) {
                    PlayingValratix.this.trickCards.add(card);
                    PlayingValratix.this.layOutHand(150, false);
                    PlayingValratix.this.applyDimFilter();
                    // A trick is complete at three cards while a seat sits out, or at four
                    // otherwise, and complete tricks go to startNextTrick. Otherwise the turn
                    // moves clockwise from currentSeat and skips activeSeat once; for example,
                    // currentSeat 3 with activeSeat 0 gives 0 and then 1.
                    PlayingValratix.this.checkTrickWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (PlayingValratix.this.activeSeat != -1 && PlayingValratix.this.cardMap.size() == 3) {
                                PlayingValratix.this.startNextTrick();
                            } else if (PlayingValratix.this.cardMap.size() >= 4) {
                                PlayingValratix.this.startNextTrick();
                            } else {
                                if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                    PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                                } else {
                                    PlayingValratix.this.currentSeat++;
                                }
                                if (PlayingValratix.this.currentSeat == PlayingValratix.this.activeSeat) {
                                    if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                        PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                                    } else {
                                        PlayingValratix.this.currentSeat++;
                                    }
                                }
                                PlayingValratix.this.postSeatMessage(false);
                            }
                        }
                    });
                }

                // The card joins cardMap and leaves the hand as the move starts, so applyDimFilter
                // and checkTrickWinner already see it when it lands, and cardMap's order follows
                // the order of throws.
                public void onAnimationStart(Animator animator) {
                    card.setVisibility(View.VISIBLE);
                    PlayingValratix.this.cardMap.put(Integer.valueOf(seat), card);
                    seatLayouts.get(seat).getHistory().remove(card);
                    PlayingValratix.this.playSound(SoundManager.cardThrowSound);
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
            card.bringToFront();
            cardEntry.start();
            return;
        }
        // Bot seats: the card moves to the seat's anchor while it flips. Top-seat cards flip about
        // X and side-seat cards about Y.
        ImageView ImageTarget = null;
        if (seat == SEAT_LEFT) {
            ImageTarget = findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (seat == SEAT_TOP) {
            ImageTarget = findViewById(R.id.ivUserTopThrownCenterCard);
        } else if (seat == SEAT_RIGHT) {
            ImageTarget = findViewById(R.id.ivUserRightThrownCenterCard);
        }
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, new float[]{ImageTarget.getX()});
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, new float[]{ImageTarget.getY()});
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(card, View.ROTATION, new float[]{0.0f});
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{cardScale});
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{cardScale});
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(card, View.ALPHA, new float[]{1.0f, 1.0f});
        ObjectAnimator rotationYAnim = ObjectAnimator.ofFloat(card, View.ROTATION_X, new float[]{cardRotation});
        // The first half turns the card edge-on (0 to -90 degrees) and the face is switched at
        // that point. The second half turns it back from 90 so the new face comes into view; the
        // top seat ends tilted at cardRotation.
        ObjectAnimator animationFlipA = ObjectAnimator.ofFloat(card, (seat == SEAT_TOP) ? View.ROTATION_X : View.ROTATION_Y, new float[]{0.0f, -90.0f});
        ObjectAnimator animationFlipB = ObjectAnimator.ofFloat(card, (seat == SEAT_TOP) ? View.ROTATION_X : View.ROTATION_Y, new float[]{90.0f, (seat == SEAT_TOP) ? (float) cardRotation : 0.0f});
        animationFlipA.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                card.showBlankCard();
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
        AnimatorSet cardFlip = new AnimatorSet();
        cardFlip.play(animationFlipA).before(animationFlipB);
        long flipDuration = 150;
        // Each flip half lasts 150 / 2.5 = 60 ms, so the whole flip (120 ms) ends before the 150
        // ms move does.
        cardFlip.setDuration((long) (((float) flipDuration) / 2.5f));
        AnimatorSet cardEntry2 = new AnimatorSet();
        cardEntry2.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, alphaAnim, rotationAnim, rotationYAnim);
        cardEntry2.setInterpolator(new LinearInterpolator());
        cardEntry2.setDuration(flipDuration);
        cardEntry2.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            // A bot card joins cardMap only on landing; then it leaves the seat's hand and the
            // remaining cards are re-fanned.
            public void onAnimationEnd(Animator animator) {
                PlayingValratix.this.cardMap.put(Integer.valueOf(seat), card);
                if (GameUtils.isDebug) {
                    Log.d("ChooseWinLogic", "centerFourCards: " + PlayingValratix.this.cardMap.toString());
                }
                seatLayouts.get(seat).getHistory().remove(card);
                PlayingValratix.this.trickCards.add(card);
                PlayingValratix.this.animateCardsToSeat(seat, 150);
                PlayingValratix.this.applyDimFilter();
                PlayingValratix.this.checkTrickWinner(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (PlayingValratix.this.activeSeat != -1 && PlayingValratix.this.cardMap.size() == 3) {
                            PlayingValratix.this.startNextTrick();
                        } else if (PlayingValratix.this.cardMap.size() >= 4) {
                            PlayingValratix.this.startNextTrick();
                        } else {
                            if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                            } else {
                                PlayingValratix.this.currentSeat++;
                            }
                            if (PlayingValratix.this.currentSeat == PlayingValratix.this.activeSeat) {
                                if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                    PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                                } else {
                                    PlayingValratix.this.currentSeat++;
                                }
                            }
                            PlayingValratix.this.postSeatMessage(false);
                        }
                    }
                });
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
        final AnimatorSet animatorSet = cardFlip;
        // A plain Handler is used here rather than uiHandler, so setPaused does not hold this step
        // and cancelPendingTasks does not remove it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                cardEntry2.start();
                animatorSet.start();
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                PlayingValratix.this.playSound(SoundManager.cardThrowSound);
            }
        }, 100);
    }

    /**
     * Fixes the trump suit and starts play. It hides all bid bubbles, stores suit as the trump
     * letter, moves matching rank-11 cards and rank 15/16 cards into trump, re-sorts the bottom
     * hand, marks the bidder's icon and records the dealer's up card as a history entry. With
     * orderUp the dealer picks up the up card; otherwise the first turn goes to currentSeat, moved
     * on once if that seat sits out.
     */
    private void announceTrump(final String suit, final boolean orderUp) {
        animateChatBubble(findViewById(R.id.tvUserBottomBidDetails), 8, SEAT_BOTTOM);
        animateChatBubble(findViewById(R.id.tvUserLeftBidDetails), 8, SEAT_LEFT);
        animateChatBubble(findViewById(R.id.tvUserTopBidDetails), 8, SEAT_TOP);
        animateChatBubble(findViewById(R.id.tvUserRightBidDetails), 8, SEAT_RIGHT);
        GameSettings.userName = suit;
        sortTrumpCards();
        // showBidIcon reads leadSeat, so callers set leadSeat before calling here.
        showBidIcon(suit);
        Map<Integer, TrickCardView> mapCentral = new LinkedHashMap<>();
        mapCentral.put(Integer.valueOf(dealerSeat), upCard);
        recordTrick(dealerSeat, mapCentral);
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(suitBidDrawable(suit));
        showTurnIndicator(-1);
        // Marks a hand as in play, so updateNativeAd may show the ad.
        scoringPending = true;
        updateNativeAd();
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    if (orderUp) {
                        PlayingValratix.this.playCardToSeat(PlayingValratix.this.dealerSeat, suit);
                    } else {
                        if (PlayingValratix.this.currentSeat == PlayingValratix.this.activeSeat) {
                            if (PlayingValratix.this.currentSeat == SEAT_RIGHT) {
                                PlayingValratix.this.currentSeat = SEAT_BOTTOM;
                            } else {
                                PlayingValratix.this.currentSeat++;
                            }
                        }
                        PlayingValratix.this.postSeatMessage(false);
                    }
                }
            }, 0);
        }
    }

    /**
     * Starts a deal. dealDeck shuffles a new pile into handCards, and every pile card is stacked
     * face down, invisible and at 0.2 scale on the dealer chip; then all four seats start
     * dealCardsToSeat together. The stack is centered on the chip by half the card's 0.7-scaled
     * size, so a 154 px wide card shifts left by 53.9 px.
     */
    private void layoutUserHand() {
        int count;
        FrameLayout.LayoutParams lps;
        dealDeck();
        int[] location = new int[2];
        bidderView.getLocationInWindow(location);
        float halfWidth = ((float) cardWidth) * cardSpacing;
        float halfHeight = ((float) cardHeight) * cardSpacing;
        int initialX = (int) (((float) location[0]) - (halfWidth / 2.0f));
        int initialY = (int) (((float) location[1]) - (halfHeight / 2.0f));
        for (int i = 0; i < handCards.size(); i++) {
            count = i;
            // Each card gets full card-size LayoutParams; its scale, not its size, is what makes
            // it small here.
            lps = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView nextCard = (TrickCardView) handCards.get(count);
            nextCard.setX((float) initialX);
            nextCard.setY((float) initialY);
            nextCard.setScaleX(0.2f);
            nextCard.setScaleY(0.2f);
            nextCard.setAlpha(0.0f);
            nextCard.showCardBack();
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(nextCard, lps);
        }
        playSound(SoundManager.cardDistributeNewSound);
        count = 0;
        while (count < 4) {
            dealCardsToSeat(count, 0);
            count++;
        }
    }

    /**
     * Clears the finished hand from the table and flies the dealer chip to start the next deal.
     * The flight deals only if redealNeeded has been cleared.
     */
    private void resetRound() {
        clearTable();
        animateDealerIconThenStart(false);
    }

    private void awardStakes(boolean playerTeamWon) {
        // The pot is four stakes, and each winning seat animates half of it. For example, a bet of
        // 100 gives a pool of 400, so each of the two winning seats animates 200.
        // HomeScreen.pendingWinAmount only grows when the player's team wins: the bottom seat gets
        // half the pool, and that returns its own stake plus one more.
        final long pool = betAmount * 4;
        GamePreferences.setCoinsUpdated(true);
        playSound(SoundManager.coinSound);
        if (playerTeamWon) {
            HomeScreen.pendingWinAmount += pool / 2;
            showPointChange(SEAT_TOP, pool / 2, false, true);
            showPointChange(SEAT_BOTTOM, pool / 2, false, true);
        }
        if (!playerTeamWon) {
            showPointChange(SEAT_RIGHT, pool / 2, false, true);
            showPointChange(SEAT_LEFT, pool / 2, false, true);
        }
    }

    /**
     * Settles a complete trick. The winner from findWinningCard gains one trick, leads the next
     * one, and the trick is copied into trickHistory before BidTurnRunnable is posted. recordTrick
     * copies cardMap, so clearing cardMap later leaves the history intact.
     */
    private void startNextTrick() {
        int winner = findWinningCard();
        ((ChipCounter) seatLayouts.get(winner)).setCount(((ChipCounter) seatLayouts.get(winner)).getCount() + 1);
        currentSeat = winner;
        recordTrick(winner, cardMap);
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new BidTurnRunnable(this, winner), 0);
        }
    }

    /**
     * Resets all per-hand state before a new deal: the trump letter, bid boxes, bubbles, trick
     * lists, cardMap and the sit-out seat. Each card still in a hand gets its temporary suit set
     * back to getSuit(), which undoes sortTrumpCards, and is detached from its parent; the pile
     * gets the same treatment. Team totals are only redrawn, not reset.
     */
    private void clearTable() {
        int index;
        biddingOpen = false;
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        scoringPending = false;
        bidCallFlagA = false;
        bidCallFlagB = false;
        GameSettings.userName = "";
        showBidIcon("Null");
        leadSeat = -1;
        ((TextView) findViewById(R.id.bidBottomUser)).setText("0");
        ((TextView) findViewById(R.id.bidTopUser)).setText("0");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("0");
        ((TextView) findViewById(R.id.bidRightUser)).setText("0");
        ((TextView) findViewById(R.id.txt_bottomscore)).setText(String.valueOf(bottomScore));
        ((TextView) findViewById(R.id.txt_leftscore)).setText(String.valueOf(leftScore));
        findViewById(R.id.tvUserBottomBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserLeftBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserTopBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserRightBidDetails).setVisibility(View.GONE);
        trickCards.clear();
        trickHistory.clear();
        cardMap.clear();
        roundOver = false;
        forcedBid = false;
        // Card views are reset and detached before the hands are emptied in the next loop.
        for (index = 0; index < seatLayouts.size(); index++) {
            ArrayList<TrickCardView> collectedCards = ((ChipCounter) seatLayouts.get(index)).getHistory();
            for (int i = 0; i < collectedCards.size(); i++) {
                TrickCardView cardView = (TrickCardView) collectedCards.get(i);
                cardView.setTempSuit(cardView.getSuit());
                cardView.setVisibility(View.GONE);
                if (cardView.getParent() != null) {
                    ((ViewGroup) cardView.getParent()).removeView(cardView);
                }
            }
        }
        for (index = 0; index < seatLayouts.size(); index++) {
            ((ChipCounter) seatLayouts.get(index)).clearHistory();
        }
        for (index = 0; index < handCards.size(); index++) {
            ((TrickCardView) handCards.get(index)).setVisibility(View.GONE);
            if (((TrickCardView) handCards.get(index)).getParent() != null) {
                ((ViewGroup) ((TrickCardView) handCards.get(index)).getParent()).removeView(handCards.get(index));
            }
        }
        // dealerIcon must be attached whenever activeSeat is set, because its parent is used here
        // without a null check.
        if (activeSeat != -1) {
            ((ViewGroup) dealerIcon.getParent()).removeView(dealerIcon);
            if (activeSeat == SEAT_BOTTOM) {
                ((ImageView) findViewById(R.id.UserCellBottom)).clearColorFilter();
            } else if (activeSeat == SEAT_LEFT) {
                ((ImageView) findViewById(R.id.UserCellLeft)).clearColorFilter();
            } else if (activeSeat == SEAT_TOP) {
                ((ImageView) findViewById(R.id.UserCellTop)).clearColorFilter();
            } else if (activeSeat == SEAT_RIGHT) {
                ((ImageView) findViewById(R.id.UserCellRight)).clearColorFilter();
            }
            activeSeat = -1;
        }
        showTurnIndicator(-1);
    }

    /**
     * Cancels every dialog of this screen that is showing and resumes both handlers after each
     * one. It then finishes the coin market and profile screens if either is open. With isRequest
     * the turn glows are hidden too, and dialogs are cancelled only while the activity is not
     * finishing.
     */
    private void closeDialogs(boolean isRequest) {
        if (isRequest) {
            resetTrickViews();
        }
        if (infoDialog != null && infoDialog.isShowing() && !isFinishing()) {
            infoDialog.cancel();
            setPaused(false);
        }
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.cancel();
            setPaused(false);
        }
        if (deckManager != null && deckManager.isShowing() && !isFinishing()) {
            deckManager.cancel();
            setPaused(false);
        }
        if (biddingDialog != null && biddingDialog.isShowing() && !isFinishing()) {
            biddingDialog.cancel();
            setPaused(false);
        }
        if (historyDialog != null && historyDialog.isShowing() && !isFinishing()) {
            historyDialog.cancel();
            setPaused(false);
        }
        if (exitDialog2 != null && exitDialog2.isShowing() && !isFinishing()) {
            exitDialog2.cancel();
            setPaused(false);
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }
        if (cardDealer != null && cardDealer.isShowing() && !isFinishing()) {
            cardDealer.cancel();
            setPaused(false);
        }
    }

    /**
     * Starts a new game's scoring. Team totals go to 0, the scorecards are cleared and the rule
     * toggles in GameSettings are switched off. With defaultToggle set to "off", dealDeck leaves
     * out rank 15 and rank 16 cards, and the other flags turn off the bid-dialog options that
     * showBidDialog checks.
     */
    private void resetScores() {
        scoringPending = false;
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        GameSettings.userName = "";
        bottomScore = 0;
        leftScore = 0;
        if (dealtCards.size() > 0) {
            dealtCards.clear();
        }
        GameSettings.defaultToggle = "off";
        GameSettings.soundEnabled = false;
        GameSettings.vibrationEnabled = false;
        GameSettings.debugEnabled = false;
        GameSettings.musicEnabled = false;
        ((TextView) findViewById(R.id.txt_bottomscore)).setText("0");
        ((TextView) findViewById(R.id.txt_leftscore)).setText("0");
    }

    /**
     * Charges the stake for a new game. The counter stored under PrefKeys.valratixKey goes up by
     * one, the pending win amount goes down by one stake, and each seat shows a minus-stake label.
     */
    private void deductEntryFee() {
        String key = PrefKeys.valratixKey;
        GamePreferences.setIntByKey(key, GamePreferences.getIntByKey(key) + 1);
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinSound);
        HomeScreen.pendingWinAmount -= betAmount;
        // The stake animation runs for seats 3 down to 0. Only the bottom seat's animation gets
        // the flag set to true. HomeScreen.pendingWinAmount is reduced once, for the player only.
        for (int seat = 3; seat >= 0; seat--) {
            showPointChange(seat, -betAmount, seat == SEAT_BOTTOM, false);
        }
    }

    /**
     * Stops all four winner pulses; scoreRound calls this just before the final score card opens.
     */
    private void stopPulseAnimations() {
        bottomPlayerView.stopAnimation();
        leftPlayerView.stopAnimation();
        teamOneWinSound.stopAnimation();
        rightPlayerView.stopAnimation();
    }

    /**
     * Opens the trick history when at least one trick or up-card entry exists; otherwise it shows
     * a toast.
     */
    private void showHistory() {
        if (trickHistory.size() > 0) {
            historyDialog = new HistoryDialog(this, trickHistory).setOnTapListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        } else {
            Toast.makeText(this, "No History Found", 0).show();
        }
    }

    /**
     * Decides whether the card just played gets the trump effect. Walking cardMap in play order
     * gives the led card (first) and the latest card (second) with its seat. The callback runs at
     * once when only one card is down, when the latest card's suit code matches the led card's, or
     * when it is not trump. Otherwise animateCardThrow plays the effect at the latest seat and
     * runs the callback as it starts. cardMap must not be empty.
     */
    private void checkTrickWinner(GameEventCallbacks runnable) {
        Iterator it = this.cardMap.keySet().iterator();
        int currentWinner = 0;
        TrickCardView first = null;
        TrickCardView second = null;
        while (it.hasNext()) {
            int player = ((Integer) it.next()).intValue();
            currentWinner = player;
            TrickCardView winner = (TrickCardView) this.cardMap.get(Integer.valueOf(player));
            if (first == null) {
                first = winner;
            }
            second = winner;
        }
        if (GameUtils.isDebug) {
            Log.d("TAG", "chooseWinnerOfHand: LAST" + second.toString() + " : FIRST = " + first.toString());
        }
        if (first == second || first.getSuitInt() == second.getSuitInt() || !second.getSuit().equals(GameSettings.userName)) {
            runnable.onStart();
        } else {
            animateCardThrow(false, currentWinner, runnable);
        }
    }

    /**
     * Opens the help dialog with both handlers paused; its close listener resumes them.
     */
    private void showLoadingDialog() {
        setPaused(true);
        this.cardDealer = new HelpDialog(this, GameUtils.valratixTitle, false).setCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                PlayingValratix.this.setPaused(false);
            }
        });
    }

    /**
     * Starts bidding once the up card is shown. If the up card is rank 15 or 16, the dealer must
     * take it: a bottom dealer gets the dialog with pass hidden, and a bot dealer's TrumpCaller
     * picks a random suit, which is announced with a pick-up. Any other up card starts the
     * order-up round: the bottom hand is flipped, sorted and re-laid, the redeal offer may appear,
     * and processSecondBid asks currentSeat first, 350 ms after its pulse.
     */
    private void handleUpCard() {
        if (upCard.getRank() == 15 || upCard.getRank() == 16) {
            String chosen;
            if (dealerSeat == SEAT_BOTTOM) {
                showBidDialog(true, upCard, true);
                return;
            }
            flipHandCards();
            biddingRound = new TrumpCaller(this, seatLayouts.get(dealerSeat).getHistory(), dealerSeat, dealerSeat, upCard);
            chosen = biddingRound.randomSuit();
            leadSeat = dealerSeat;
            if (chosen != null) {
                announceTrump(chosen, true);
                return;
            } else {
                Toast.makeText(this, "Get Null Suit", 0).show();
                return;
            }
        }
        flipHandCards();
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    // SuitRankComparator groups same-suit cards together in rank order before the
                    // hand is re-laid.
                    Collections.sort(PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).getHistory(), new SuitRankComparator());
                    PlayingValratix.this.layOutHand(150, false);
                    if (PlayingValratix.this.uiHandler != null) {
                        PlayingValratix.this.uiHandler.postDelayedOrQueue(new Runnable() {
                            public void run() {
                                PlayingValratix.this.promptRedeal(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        PlayingValratix.this.showTurnIndicator(PlayingValratix.this.currentSeat);
                                        PlayingValratix.this.bounceSeatContainer(PlayingValratix.this.currentSeat, new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                if (PlayingValratix.this.uiHandler != null) {
                                                    PlayingValratix.this.uiHandler.postDelayedOrQueue(new Runnable() {
                                                        public void run() {
                                                            PlayingValratix.this.currentBidder = PlayingValratix.this.currentSeat;
                                                            PlayingValratix.this.processSecondBid(PlayingValratix.this.currentBidder);
                                                        }
                                                    }, 350);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }, 200);
                    }
                }
            }, 500);
        }
    }

    /**
     * Orders cards by temporary suit code and then by rank, both ascending. Sorting by the
     * temporary suit keeps cards that sortTrumpCards moved into trump next to the other trump
     * cards.
     */
    public static class SuitRankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView a, TrickCardView b) {
            if (a.getTempSuitInt() > b.getTempSuitInt()) {
                return 1;
            }
            if (a.getTempSuitInt() < b.getTempSuitInt()) {
                return -1;
            }
            if (a.getRank() > b.getRank()) {
                return 1;
            }
            if (a.getRank() < b.getRank()) {
                return -1;
            }
            return 0;
        }
    }
    /**
     * Opens the table menu with both handlers paused. Close resumes them, table change redraws the
     * background, and help opens the help dialog. Leave opens a confirmation: keep playing resumes
     * play, and exit saves the magic-coin countdown and leaves.
     */
    private void showTableMenu() {
        setPaused(true);
        exitDialog2 = new TableMenuDialog(this)
                .setCloseAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        setPaused(false);
                    }

                })
                .setTableChangeAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        applyTableBackground();
                    }
                })
                .setHelpAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }
                })
                .setLeaveTableAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        // Cleared while the leave prompt is up, so an updateNativeAd call made in
                        // the meantime keeps the ad hidden; keep playing sets it back.
                        scoringPending = false;
                        deckManager = new MessagePopup(PlayingValratix.this).setTitle("alert")
                                .setMessage(getResources().getString(R.string.txt_leave_desc))
                                .setOkButton("keep playing", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        setPaused(false);
                                        scoringPending = true;
                                    }
                                })
                                .setCancelButton("exit", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        HomeScreen.showRewardOnResume = true;
                                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                        exitGame();
                                    }
                                });
                        // Tracked in openDialogs, so dismissDialogs also closes this prompt.
                        openDialogs.add(deckManager);
                    }
                })
                .setRedistributeAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }
                });
        openDialogs.add(exitDialog2);
    }
    private void openUserProfile() {
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("isplaying", true);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }
    private ImageView getOverlayImage() {
        // The caller stores the overlay in dealerImage, so a new view is added only while that
        // field is null.
        ImageView oV = dealerImage;
        if (oV == null) {
            oV = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            oV.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(oV, params);
            oV.setVisibility(View.GONE);
        }
        return oV;
    }
    /**
     * Shows the running score card only when at least one hand has been scored, and keeps both
     * handlers paused until it closes.
     */
    private void showScoreboard() {
        if (dealtCards.size() > 0) {
            setPaused(true);
            infoDialog = new ScoreCardDialog(this, bidKindOne, GameSettings.level, dealtCards)
                    .setOnCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            setPaused(false);
                        }
                    });
        } else
            Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
    }
    /**
     * Snaps the table back after a resume, with no animation. Each trick card goes to its seat's
     * anchor at cardScale with the table tilt; once roundOver is set, the center pile and up card
     * go to their resting spots; and the dealer chip returns to the dealer's icon.
     */
    private void repositionCards() {
        for (Integer i : cardMap.keySet()) {
            TrickCardView ivCard = cardMap.get(i);
            ivCard.setScaleX(cardScale);
            ivCard.setScaleY(cardScale);
            ivCard.setRotationX(cardRotation);

            if (i == SEAT_BOTTOM) {
                ivCard.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (i == SEAT_LEFT) {
                ivCard.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (i == SEAT_TOP) {
                ivCard.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (i == SEAT_RIGHT) {
                ivCard.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                ivCard.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            ivCard.setVisibility(View.VISIBLE);
        }
        if (roundOver && centerLayout != null) {
            // Same resting y as animateCardsToCenter's first card, H/2 + 0.2h - 0.5h; for example
            // H/2 - 60 when h = 200.
            centerLayout.setX((GamePreferences.getLandscapeWidth() / 2f) - centerLayout.getWidth());
            centerLayout.setY((GamePreferences.getLandscapeHeight() / 2f) + (cardHeight * 0.2f - (cardHeight * 0.5f)));
        }
        if (roundOver && upCard != null) {
            // The up card rests a fifth of its own width right of screen center.
            upCard.setX((GamePreferences.getLandscapeWidth() / 2f) + (upCard.getWidth() / 5f));
            upCard.setY((GamePreferences.getLandscapeHeight() / 2f) + (cardHeight * 0.2f - (cardHeight * 0.5f)));
        }

        // seatLayouts.get(dealerSeat) must exist here. A missing hand for a valid dealerSeat would
        // throw before the icon check.
        if (dealerSeat != -1 && bidderView != null && seatLayouts.get(dealerSeat).getIcon() != null) {
            int[] xy = new int[2];

            seatLayouts.get(dealerSeat).getIcon().getLocationInWindow(xy);
            int x = xy[0];
            int y = xy[1];
            bidderView.setX(x);
            bidderView.setY(y);
        }


    }
    /**
     * Returns offsets symmetric about 0 in steps of totalSpread / (range + 1). The list always has
     * 2*(range/2)+1 entries, so an even range gets one extra entry that callers ignore. Example:
     * range 5 with a spread of 108 gives a unit of 18 and -36, -18, 0, 18, 36.
     */
    public static ArrayList<Float> spreadOffsets(int range, float totalSpread) {
        ArrayList<Float> distanceList = new ArrayList<>();
        float unit = totalSpread / (range + 1);
        distanceList.add(0f);
        for (int j = 0; j < range / 2; j++) {
            float dist = unit * (j + 1);
            distanceList.add(dist);
            distanceList.add(0, -dist);
        }
        return distanceList;
    }
    /**
     * Returns vertical lifts for a curved row. The middle entry sits at 90 degrees, entries to the
     * right drop 8 degrees per step and entries to the left gain 10, and each is scaled by
     * arcRange through sin. For range 5 the angles are 110, 100, 90, 82, 74, giving about 0.94,
     * 0.98, 1.00, 0.99 and 0.96 times arcRange. The length is 2*(range/2)+1, as in spreadOffsets.
     */
    private static ArrayList<Float> arcOffsets(int range, float arcRange) {
        ArrayList<Integer> angleList = new ArrayList<>();
        ArrayList<Float> distanceList = new ArrayList<Float>();

        angleList.add(90);
        distanceList.add((float) Math.sin(Math.toRadians(angleList.get(angleList.size() - 1))) * arcRange);

        for (int j = 0; j < range / 2; j++) {
            angleList.add(angleList.get(angleList.size() - 1) - 8);
            distanceList.add((float) Math.sin(Math.toRadians(angleList.get(angleList.size() - 1))) * arcRange);
            angleList.add(0, (angleList.get(0) + 10));
            distanceList.add(0, (float) Math.sin(Math.toRadians(angleList.get(0))) * arcRange);
        }

        return distanceList;
    }
    /**
     * Builds a card view for one card code at the current card size; it stays hidden until it is
     * dealt.
     */
    private TrickCardView createTrickCard(String s) {
        TrickCardView ivCard = new TrickCardView(this);
        ivCard.setCard(s, cardHeight, cardWidth);
        ivCard.setVisibility(View.GONE);
        return ivCard;
    }
    /**
     * Asks gameHandler to start currentSeat's turn through message 2, with the seat under "si".
     * The seat is read when the runnable runs, not when it is posted, so any change to currentSeat
     * made in between is picked up.
     */
    private void postSeatMessage(boolean isRightTrickHolderTimer) {
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("si", currentSeat);
                        Message msg = new Message();
                        msg.obj = jsonObject;
                        msg.what = 2;
                        if (gameHandler != null)
                            gameHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
    }
    /**
     * Window position of a seat's reference card view, which is the target of sweepTrickCards; a
     * seat outside 0–3 gives (0, 0).
     */
    private int[] getCardLocation(int i) {
        int[] position = new int[2];
        if (i == PlayingValratix.SEAT_TOP)
            findViewById(R.id.ivMyCard7T).getLocationInWindow(position);
        else if (i == PlayingValratix.SEAT_LEFT)
            findViewById(R.id.ivMyCard7L).getLocationInWindow(position);
        else if (i == PlayingValratix.SEAT_RIGHT)
            findViewById(R.id.ivMyCard7R).getLocationInWindow(position);
        else if (i == PlayingValratix.SEAT_BOTTOM)
            findViewById(R.id.ivMyCard7).getLocationInWindow(position);
        return position;
    }
    /**
     * On focus loss, asks the loader to refresh, hides and empties the ad frame, and clears
     * overlayLayout so the next focus gain can request an ad again.
     */
    private void clearNativeAd() {
        if (gameServices != null) {
            gameServices.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            overlayLayout = null;
        }
    }
    /**
     * Turns a base delay into the bot delay for the speed setting. Speed ratioMid gives offset ×
     * ratioLow, ratioHigh gives offset × ratioMid, ratioLow gives 0, and any other value gives
     * offset × speed; the result is truncated to int.
     */
    private int computeRatioOffset(int offset) {
        if (GamePreferences.getSpeed() == GameUtils.ratioMid)
            return (int) (offset * GameUtils.ratioLow);
        else if (GamePreferences.getSpeed() == GameUtils.ratioHigh)
            return (int) (offset * GameUtils.ratioMid);
        else if (GamePreferences.getSpeed() == GameUtils.ratioLow)
            return 0;
        return ((int) (offset * GamePreferences.getSpeed()));
    }
    /**
     * Lifts one trick card. After 100 ms it straightens (ROTATION_X to 0) and grows to 1.2 over
     * 200 ms; the ring face is switched on after 100 ms through uiHandler; and onComplete runs
     * when the lift ends. seatKey must be in cardMap.
     */
    final void highlightCard(int seatKey, AnimationCallback onComplete) {
        AnimatorSet hightlightAnimSet = new AnimatorSet();
        hightlightAnimSet.setDuration(200);
        hightlightAnimSet.setStartDelay(100);
        hightlightAnimSet.playTogether(
                //remove rotation
                ObjectAnimator.ofFloat(cardMap.get(seatKey), View.ROTATION_X, 0),
                ObjectAnimator.ofFloat(cardMap.get(seatKey), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(cardMap.get(seatKey), View.SCALE_Y, 1.2f));
        hightlightAnimSet.setInterpolator(new FastOutSlowInInterpolator());
        hightlightAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (onComplete != null)
                    onComplete.onAnimationComplete();
            }
        });


        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    cardMap.get(seatKey).showCardWithRing();
                }
            }, 100);

        cardMap.get(seatKey).bringToFront();
        hightlightAnimSet.start();
    }
    /**
     * Called by the score card's continue button before the bet is checked against the coins: the
     * finished game's score cards are dropped, so the next game starts with an empty history.
     */
    public static void prepareNextGame() {
        dealtCards.clear();
    }

    public static PlayingValratix getInstance() {
        return instance;
    }
    private void updateNativeAd() {
        // No ad is shown for purchasers, when ads are off, or while no hand is in play.
        if (GamePreferences.isPurchased() || !canShowAds() || !scoringPending) {
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            return;
        }
        // overlayLayout doubles as a "request in flight" marker. clearNativeAd resets it to null so
        // the next call can load again.
        if (overlayLayout == null && hasWindowFocus()) {
            overlayLayout = findViewById(R.id.frmNA);
            overlayLayout.setVisibility(View.VISIBLE);

            if (gameServices != null)
                gameServices.deliverNativeAd(new EvdaNex.NativeAdCallback() {
                    @Override
                    public void onNativeAdReceived(NativeAd ad) {
                        // The ad can arrive after focus is lost or after clearNativeAd has nulled
                        // overlayLayout, so both are checked before the view is inflated.
                        if (ad != null && hasWindowFocus() && overlayLayout != null) {
                            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.nativead_playing, null);

                            overlayLayout.removeAllViews();
                            overlayLayout.addView(adView);

                            adView.findViewById(R.id.frm).setVisibility(View.GONE);


                            populateNativeAd(ad, adView);
                        }
                    }
                });
        }
    }
    /**
     * Returns exactly count x offsets, 0.8 card widths apart and centered on 0. An even count puts
     * the middle pair at ± half a gap; for example, count 4 with an 80 px card (gap 64) gives -96,
     * -32, 32, 96. An odd count puts one card at 0; for example, count 5 gives -128, -64, 0, 64,
     * 128.
     */
    private ArrayList<Float> computeCardSpacing(int count) {
        ArrayList<Float> offsets = new ArrayList<>();
        float gap = cardWidth * 0.8f;
        if (count % 2 == 0) {
            for (int i = 0; i < count / 2; i++) {
                float offset = (gap * i) + (gap / 2);
                offsets.add(offset);
                offsets.add(0, -offset);
            }
        } else {
            offsets.add(0f);
            for (int i = 0; i < count / 2; i++) {
                float offset = (gap * (i + 1));
                offsets.add(offset);
                offsets.add(0, -offset);
            }
        }
        return offsets;
    }
    /**
     * Returns the seats clockwise from i, leaving out activeSeat. For example, i = 2 gives [2, 3,
     * 1] with activeSeat 0 and [2, 3, 0, 1] with activeSeat -1. Any i outside 0–3 gives an empty
     * list.
     */
    private ArrayList<Integer> seatOrder(final int i) {
        ArrayList<Integer> positions = new ArrayList<>();
        if (i == 0) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 0) add(0);
                if (activeSeat != 1) add(1);
                if (activeSeat != 2) add(2);
                if (activeSeat != 3) add(3);
            }};
        }
        if (i == 1) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 1) add(1);
                if (activeSeat != 2) add(2);
                if (activeSeat != 3) add(3);
                if (activeSeat != 0) add(0);
            }};
        }
        if (i == 2) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 2) add(2);
                if (activeSeat != 3) add(3);
                if (activeSeat != 0) add(0);
                if (activeSeat != 1) add(1);
            }};
        }
        if (i == 3) {
            positions = new ArrayList<Integer>() {{
                if (activeSeat != 3) add(3);
                if (activeSeat != 0) add(0);
                if (activeSeat != 1) add(1);
                if (activeSeat != 2) add(2);
            }};
        }
        return positions;
    }
    /**
     * X slots for the bottom hand around the reference card's window x; each offset is truncated
     * to whole pixels before it is added.
     */
    private float[] computeBottomCardXs(int count) {
        float[] pos = new float[count];
        int[] xy7 = new int[2];
        findViewById(R.id.ivMyCard7).getLocationInWindow(xy7);

        ArrayList<Float> offsets = computeCardSpacing(count);
        for (int i = 0; i < count; i++) {
            pos[i] = xy7[0] + offsets.get(i).intValue();
        }
        return pos;
    }
    /**
     * Positions for count cards spread about startOffset across 9% of the screen width. Only the
     * first count entries of spreadOffsets are read.
     */
    public static float[] computeHorizontalPositions(int count, float startOffset) {
        float[] pos = new float[count];
        float[] xStart = {startOffset};
        ArrayList<Float> offsets = spreadOffsets(count, GamePreferences.getLandscapeWidth() * 0.09f);
        for (int i = 0; i < count; i++) {
            float offset = offsets.get(i);
            pos[i] = xStart[0] + offset;
        }
        return pos;
    }
    /**
     * Y positions for count cards on a shallow arc, each lifted up to getScaledSize(13) above
     * startOffset, with the middle card highest.
     */
    public static float[] computeVerticalPositions(int count, float startOffset, int width) {
        float[] pos = new float[count];
        float[] yStart = {startOffset};
        float arcRange = BaseGameActivity.getScaledSize(13);
        ArrayList<Float> offsets = arcOffsets(count, arcRange);
        for (int i = 0; i < count; i++) {
            float offset = offsets.get(i);
            pos[i] = yStart[0] - offset;
        }
        return pos;
    }
    // Maps the internal suit letters to the standard s/h/c/d codes.
    private String mapSuitCode(String s) {
        if (s.equals("k"))
            return "s";
        if (s.equals("l"))
            return "h";
        if (s.equals("f"))
            return "c";
        if (s.equals("c"))
            return "d";
        return s;
    }
    /**
     * Returns angles symmetric about 0, stepping 270 for the first three steps and 271 after that.
     * For example, range 9 gives -1081, -810, -540, -270, 0, 270, 540, 810, 1081. The length is
     * 2*(range/2)+1.
     */
    private static ArrayList<Integer> computeRotationAngles(int range) {
        ArrayList<Integer> angleList = new ArrayList<>();
        angleList.add(0);
        int offset = 0;
        for (int j = 0; j < range / 2; j++) {
            if (j >= 3)
                offset += 270 + 1;
            else
                offset += 270;
            angleList.add(offset);
            angleList.add(0, -offset);
        }
        return angleList;
    }
    /**
     * Converts those angles with Math.toRadians; for example, count 5 gives about -9.42, -4.71, 0,
     * 4.71, 9.42.
     */
    public static float[] computeRotationRadians(int count) {
        float[] angles = new float[count];
        ArrayList<Integer> rotations = computeRotationAngles(count);
        for (int i = 0; i < count; i++) {
            int offset = rotations.get(i);
            angles[i] = (float) Math.toRadians(offset);
        }
        return angles;
    }
    /**
     * Finds the seat holding the best card in the trick for dimming, and hides the turn glow. In
     * the first pass a rank 15 or 16 card wins at once, while a rank-11 card whose suit is the
     * trump letter is remembered and the scan goes on. If neither is found, a second pass runs. An
     * empty cardMap returns 0.
     */
    private int findHighestCardKey() {
        showTurnIndicator(-1);
        int highestKey = 0;
        TrickCardView highestCard = null;
        for (Integer i : cardMap.keySet())
            if (cardMap.get(i).getRank() == 15 || cardMap.get(i).getRank() == 16) {
                highestKey = i;
                highestCard = cardMap.get(i);
                break;
            } else if (cardMap.get(i).getRank() == 11 && cardMap.get(i).getSuit().contentEquals(GameSettings.userName)) {
                highestKey = i;
                highestCard = cardMap.get(i);
            }
        if (highestCard == null)
            for (Integer i : cardMap.keySet()) {

                // In the second pass, a rank-11 card whose custom suit equals bowerSuitCode(trump)
                // is returned at once. Otherwise the first card becomes the best so far, and a
                // later card replaces it when its text is the trump letter followed by -14, when
                // it is rank 14 or higher rank in the best card's suit, or when it is trump and
                // the best card is not.
                if (cardMap.get(i).getRank() == 11 && cardMap.get(i).getCustomSuit() == bowerSuitCode(GameSettings.userName))
                    return i;
                else
                if (highestCard == null ||
                        ((cardMap.get(i).toString().contentEquals(GameSettings.userName + "-14")
                                || (cardMap.get(i).getRank() == 14 && cardMap.get(i).getSuit().contentEquals(highestCard.getSuit()))
                                || ((cardMap.get(i).getRank() > highestCard.getRank()) && cardMap.get(i).getSuit().contentEquals(highestCard.getSuit()))
                                || (cardMap.get(i).getSuit().contentEquals(GameSettings.userName) && !highestCard.getSuit().contentEquals(GameSettings.userName))))) {
                    highestCard = cardMap.get(i);
                    highestKey = i;
                }
            }
        return highestKey;
    }
    /**
     * Sets one visibility on all twelve dim overlays (name, avatar and points for each of the four
     * seats); onCreate passes 8, which is View.GONE.
     */
    private void setDisabledNameVisibility(int visibility) {
        ImageView[] disableChipCounterNames = new ImageView[]
                {findViewById(R.id.iv_user_name_disable_1),
                        findViewById(R.id.iv_user_name_disable_2),
                        findViewById(R.id.iv_user_name_disable_3),
                        findViewById(R.id.iv_user_name_disable_4)};

        ImageView[] disableChipCounterIcons = new ImageView[]
                {findViewById(R.id.iv_user_image_disable_1),
                        findViewById(R.id.iv_user_image_disable_2),
                        findViewById(R.id.iv_user_image_disable_3),
                        findViewById(R.id.iv_user_image_disable_4)};

        ImageView[] disableChipCounterPoints = new ImageView[]
                {findViewById(R.id.iv_user_point_disable_1),
                        findViewById(R.id.iv_user_point_disable_2),
                        findViewById(R.id.iv_user_point_disable_3),
                        findViewById(R.id.iv_user_point_disable_4)};


        for (int i = 0; i < disableChipCounterPoints.length; i++) {
            disableChipCounterPoints[i].setVisibility(visibility);
            disableChipCounterNames[i].setVisibility(visibility);
            disableChipCounterIcons[i].setVisibility(visibility);
        }

    }
    // Dims every card in the trick except the winning one.
    private void applyDimFilter() {
        // The winner is found first. Then every card is reset, and each non-winning card fades
        // from its current filter color to a translucent black over 100 ms. The card is looked up
        // in cardMap on every frame, so a fade that outlives the trick stops touching the card
        // once cardMap is cleared.
        final int index = findHighestCardKey();
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        for (Integer key : cardMap.keySet()) {
            cardMap.get(key).resetAppearance();
            if (key != index) {

                final ValueAnimator colorO = new ValueAnimator();
                colorO.setIntValues(cardMap.get(key).getColoFilterColor(), Color.parseColor("#6E000000"));
                colorO.setEvaluator(argbEvaluator);
                colorO.setDuration(100);
                colorO.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int color = (int) animator.getAnimatedValue();
                        if (cardMap.get(key) != null) {
                            cardMap.get(key).getTrick_ivCardBase().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardMap.get(key).getTrick_ivCardSuite().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardMap.get(key).getTrick_ivCardSuiteSmall().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            cardMap.get(key).getTrick_ivFaceCard().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                            // The color is stored on the card so that the next fade starts from
                            // it.
                            cardMap.get(key).setColoFilterColor(color);
                            cardMap.get(key).setColorFilterText(TrickCardView.ColorFilterMode.Black_Center);
                        }
                    }
                });
                colorO.start();
            }
        }
    }

    /**
     * Builds gameHandler, which runs game steps from messages: 3 saves the magic-coin countdown
     * and exits, 2 starts a seat's turn, and 5 shows an interstitial ad and then runs finishHand.
     * For message 2 the seat glows and, once the seat's pulse ends, the bid boxes appear. The
     * bottom seat is then opened for play, while a bot seat waits computeRatioOffset(600) ms and
     * throws the card its BotPlayer chooses, provided its hand is not empty.
     */
    @SuppressLint("HandlerLeak")
    private void initGameHandler() {
        gameHandler = new ActivityHandler(PlayingValratix.this, "Playing_GameHandlerValratix") {
            @Override
            public void handleMessage(Message msg) {

               if (msg.what == 3) {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    exitGame();

                } else if (msg.what == 2) {
                    try {
                        JSONObject data = new JSONObject(msg.obj.toString());

                        int seat = data.getInt("si");


                        // For the user, playable cards are marked against the led suit before the
                        // turn glow starts.
                        if (seat == SEAT_BOTTOM) {
                            biddingOpen = true;
                            highlightPlayableCards(false);
                        }
                        showTurnIndicator(seat);

                        bounceSeatContainer(seat, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                findViewById(R.id.bidLeftUser).setVisibility(View.VISIBLE);
                                findViewById(R.id.bidRightUser).setVisibility(View.VISIBLE);
                                findViewById(R.id.bidTopUser).setVisibility(View.VISIBLE);
                                findViewById(R.id.bidBottomUser).setVisibility(View.VISIBLE);
                                if (seat == SEAT_BOTTOM) {
                                    setTurnState(1);

                                } else if (seat == SEAT_RIGHT) {
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatLayouts.get(SEAT_RIGHT).getHistory().size() > 0) {
                                                    // Each bot turn gets a new BotPlayer with the seat's
                                                    // hand, the trump letter and the live cardMap.
                                                    aiPlayer = new BotPlayer(PlayingValratix.this,SEAT_RIGHT,seatLayouts.get(SEAT_RIGHT).getHistory(), GameSettings.userName,cardMap);
                                                    TrickCardView throwCard=aiPlayer.chooseCard();

                                                    animateThrownCard(SEAT_RIGHT, throwCard);
                                                }

                                            }
                                        }, computeRatioOffset(600));

                                    }
                                }else if (seat == SEAT_TOP) {
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatLayouts.get(SEAT_TOP).getHistory().size() > 0) {
                                                    aiPlayer = new BotPlayer(PlayingValratix.this,SEAT_TOP,seatLayouts.get(SEAT_TOP).getHistory(), GameSettings.userName,cardMap);
                                                    TrickCardView throwCard=aiPlayer.chooseCard();
                                                    animateThrownCard(SEAT_TOP, throwCard);

                                                }
                                            }
                                        }, computeRatioOffset(600));
                                    }


                                } else if (seat == SEAT_LEFT) {
                                    if (uiHandler != null) {
                                        uiHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatLayouts.get(SEAT_LEFT).getHistory().size() > 0) {
                                                    aiPlayer = new BotPlayer(PlayingValratix.this,SEAT_LEFT,seatLayouts.get(SEAT_LEFT).getHistory(), GameSettings.userName,cardMap);
                                                    TrickCardView throwCard=aiPlayer.chooseCard();
                                                    animateThrownCard(SEAT_LEFT, throwCard);

                                                }
                                            }
                                        }, computeRatioOffset(600));

                                    }
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (msg.what == 5) {

                    // Cleared so the redeal offer is available again for the next hand.
                    gameOver=false;

                    adsManager(PlayingValratix.this).showInterstitialAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdClosed(boolean isAdCloses) {
                            super.onAdClosed(isAdCloses);

                               // finishHand runs only once the interstitial reports it closed, and
                               // it deducts the stakes itself when a new game starts.

                                finishHand();

                        }
                    });

                }
            }
        };
    }

    /**
     * Sets up the table once per activity: sizes and listeners first, then the seat objects, then
     * their players, then the player views. createSeats must run before setupPlayers, which reads
     * seatLayouts. Half the time an interstitial is shown first. Either way the dealer chip and
     * gameHandler are then created, trump is cleared, a new pile list is made, and the stake is
     * charged 1 s later.
     */
    private void startGame() {
        initTurnViews();


        initLayout();
        createSeats();

        setupPlayers();


        layoutPlayerViews();


        if (new Random().nextBoolean()){
            adsManager(this).showInterstitialAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean isAdCloses) {
                    super.onAdClosed(isAdCloses);
                    bidderView = createDealerIcon();
                    initGameHandler();
                    GameSettings.userName = "";
                    handCards = new ArrayList<>();
                    if (uiHandler != null) {
                        uiHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                deductEntryFee();
                            }
                        }, 1000);
                    }
                }
            });
        }else {
            bidderView = createDealerIcon();
            initGameHandler();
            GameSettings.userName = "";
            handCards = new ArrayList<>();
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        deductEntryFee();
                    }
                }, 1000);
            }
        }


    }

    /**
     * Places the bottom hand in a row along the bottom edge at full size, upright and opaque, each
     * card moving over animDuration ms. Cards whose temporary suit is the trump letter get a green
     * tint. The touch handler is attached both before and after the move, and the discard prompt
     * is shown while cardRemovalPending is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void layOutHand(int animDuration, boolean shouldShowFaceUp) {

        ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
        float[] listXPos = computeBottomCardXs(svCardList.size());
        float cardYPos = GamePreferences.getLandscapeHeight() - cardHeight;
        for (int index = 0; index < svCardList.size(); index++) {

            TrickCardView currentCard = svCardList.get(index);

            currentCard.resetAppearance();
            currentCard.setVisibility(View.VISIBLE);
            currentCard.setOnTouchListener(cardTouchListener);
            if (shouldShowFaceUp) {
                currentCard.showCardBack();
            } else {
                currentCard.showBlankCard();

                if (currentCard.getTempSuit().contentEquals(GameSettings.userName))
                currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Green);

            }
            ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, listXPos[index]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, cardYPos);
            ObjectAnimator animRotX = ObjectAnimator.ofFloat(currentCard, View.ROTATION_X, 0f);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(currentCard, View.SCALE_X, 1f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(currentCard, View.SCALE_Y, 1f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(currentCard, View.ALPHA, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animX, animY, animScaleX, animScaleY, animRotX, animAlpha);
            animatorSet.setDuration(animDuration);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    currentCard.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (GameUtils.soundEnabled) {
                        Log.d("CARD_CLICK", "ReDraw true 3226: " + String.valueOf(currentCard));
                    }
                    currentCard.setOnTouchListener(cardTouchListener);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
if (cardRemovalPending) {
    showNotification("Throw One Card",false);
}
    }

    /**
     * True when the menu, history, leave prompt, magic-coin popup or score card is showing;
     * onClick uses it so that only one of these opens at a time.
     */
    private boolean isAnyDialogShowing() {
        return (exitDialog2 != null && exitDialog2.isShowing()) ||
                (historyDialog != null && historyDialog.isShowing()) ||
                (deckManager != null && deckManager.isShowing()) ||
                (biddingDialog != null && biddingDialog.isShowing()) ||
                (infoDialog != null && infoDialog.isShowing());
    }

    /**
     * Moves the bottom hand back to its row, position only; onResume calls it with 0 ms to snap
     * the cards. Each card's tag is set to getCardsParam(), and any exception is caught and
     * printed.
     */
    private void animateCardsIntoHand(int animDuration) {
        try {
            float cardXPos, cardYPos;
            ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
            int size = svCardList.size();
            float[] listXPos = computeBottomCardXs(size);
            for (int index = 0; index < size; index++) {
                TrickCardView currentCard = seatLayouts.get(SEAT_BOTTOM).getHistory().get(index);
                currentCard.setVisibility(View.VISIBLE);
                currentCard.bringToFront();
                currentCard.setTag(currentCard.getCardsParam());
                cardXPos = listXPos[index];
                cardYPos = GamePreferences.getLandscapeHeight() - cardHeight;
                ObjectAnimator moveX = ObjectAnimator.ofFloat(currentCard, View.X, cardXPos);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(currentCard, View.Y, cardYPos);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setInterpolator(new LinearInterpolator());
                moveSet.setDuration(animDuration);
                moveSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers a redeal before bidding, or runs cb at once. The offer needs the redeal setting on,
     * no redeal yet this hand, a network connection and an app-open ad ready. When it is offered,
     * every queued step on both handlers is dropped first. Place bid removes the overlay and runs
     * cb; redeal clears redealNeeded, sets gameOver to block a second offer, and resets the round.
     */
    private void promptRedeal(GameEventCallbacks cb) {
        closeDialogs(false);
        showTurnIndicator(-1);
        if (GamePreferences.getRRedistribute() && !gameOver && GamePreferences.isNetworkConnected(this)) {
            if (GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
                cancelPendingTasks();
                placeBidDialog = new ConfirmDialog(this, cardHeight)
                        .setMessage("place bid", "DO YOU WANT TO PLACE BID OR REDEAL THE CARDS?", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                removeOverlayImage();
                                if (cb != null) {
                                    cb.onStart();
                                }

                            }
                        })
                        .setSecondButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                removeOverlayImage();
                                redealNeeded = false;
                                gameOver = true;
                                resetRound();

                            }
                        });

            } else {
                if (cb != null) {
                    cb.onStart();
                }
            }
        } else {
            if (cb != null) {
                cb.onStart();
            }
        }


    }

    /**
     * Puts a seat's unfanned cards back on the five dealt slots, using the same anchors as
     * dealCardsToSeat. Cards already at cardBaseScale are fanned and stay where they are. The slot
     * arrays have five entries, so the seat may hold at most five cards that are not fanned.
     */
    private void repositionSeatCards(int seat) {
        float baseX = 0, baseY = 0;

        int[] cardPos = new int[2];
        if (seat == SEAT_RIGHT) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(cardPos);
            baseX = cardPos[0] - cardWidth * 1.4f;
            baseY = cardPos[1];
        } else if (seat == SEAT_LEFT) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(cardPos);
            baseX = cardPos[0] + cardWidth * 1.45f;
            baseY = cardPos[1];
        } else if (seat == SEAT_TOP) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(cardPos);
            baseX = cardPos[0] + cardWidth*0.15f;
            baseY = cardPos[1] + cardHeight*0.52f;
        } else if (seat == SEAT_BOTTOM) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(cardPos);
            baseX = cardPos[0];
            baseY = GamePreferences.getLandscapeHeight() - (cardHeight * (0.8f));
        }
        cardXPositions = computeHorizontalPositions(5, baseX);
        cardYPositions = computeVerticalPositions(5, baseY, (int) (cardHeight * (cardSpacing)));
        if (seatLayouts != null && seatLayouts.get(seat) != null && seatLayouts.get(seat).getHistory() != null) {
            for (int i = 0; i < seatLayouts.get(seat).getHistory().size(); i++) {
                if (seatLayouts.get(seat).getHistory().get(i).getScaleX() != cardBaseScale) {
                    if (GameUtils.soundEnabled)
                        Log.d("TAG", "ReArrangeDistributeBunch: " + seatLayouts.get(seat).getHistory().size());
                    seatLayouts.get(seat).getHistory().get(i).setX(cardXPositions[i]);
                    seatLayouts.get(seat).getHistory().get(i).setY(cardYPositions[i]);
                }
            }
        }
    }

    /**
     * Sizes the ad view from one base: the frame is scaleSize(55) high and 100/55 of that wide
     * (110 gives 200), with a square label of 15, an icon of 32 and text of 8. The icon view is
     * hidden when the ad has no icon.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams();
        mainParams.height = scaleSize(55);
        mainParams.width = mainParams.height * 100 / 55;
        FrameLayout.LayoutParams adLabelParams = (FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams();
        adLabelParams.height = scaleSize(15);
        adLabelParams.width = adLabelParams.height;
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams();
        iconParams.height = scaleSize(32);
        iconParams.width = iconParams.height;
        ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(8));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(8));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Marks which bottom cards may be played. With true, every card above rank 10 is disabled and
     * darkened. With false, the led card is the first in cardMap: if the hand holds its temporary
     * suit, cards of that suit get the touch handler (trump cards tinted green) and all others
     * lose it and are darkened. With no card led, or none of the led suit in hand, the hand stays
     * as layOutHand left it, so any card may be played.
     */
    private void highlightPlayableCards(boolean disableHighCards) {
        int index = 0;
        if (disableHighCards) {
            ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
            for (int i = 0; i < svCardList.size(); i++) {
                TrickCardView currentCard = svCardList.get(i);
                if (currentCard.getRank() > 10) {
                    if (GameUtils.soundEnabled) {
                        Log.d("CARD_CLICK", "ReDraw false  971: " + currentCard);
                    }
                    currentCard.setOnTouchListener(null);
                    currentCard.setEnabled(false);
                    currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Black);
                }
            }
        } else {
            ArrayList<TrickCardView> svCardList = seatLayouts.get(SEAT_BOTTOM).getHistory();
            Iterator<Integer> iterator = cardMap.keySet().iterator();
            int leadKey;
            if (iterator.hasNext()) {
                leadKey = iterator.next().intValue();
            } else {
                leadKey = 0;
            }
            // Only when the hand holds the led suit are the other cards locked
            boolean hasLedSuit = false;
            if (cardMap.size() > 0) {
                for (int i = 0; i < svCardList.size(); i++) {
                    if (svCardList.get(i).getTempSuit().equals(cardMap.get(leadKey).getTempSuit())) {
                        hasLedSuit = true;
                        break;
                    }
                }
            }
            if (hasLedSuit) {
                for (; index < svCardList.size(); index++) {
                    TrickCardView currentCard = svCardList.get(index);
                    if (currentCard.getTempSuit().equals(cardMap.get(leadKey).getTempSuit())) {
                        if (GameUtils.soundEnabled) {
                            Log.d("CARD_CLICK", "ReDraw true 999: " + currentCard);
                        }
                        currentCard.setOnTouchListener(cardTouchListener);
                        if (currentCard.getTempSuit().contentEquals(GameSettings.userName)) {
                            currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Green);
                        } else {
                            currentCard.resetAppearance();
                        }
                    } else {
                        if (GameUtils.soundEnabled) {
                            Log.d("CARD_CLICK", "ReDraw false 1006: " + currentCard);
                        }
                        currentCard.setOnTouchListener(null);
                        currentCard.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.ColorFilterMode.Black);
                    }
                }
            }
        }
    }

    /**
     * Re-fans a seat's whole hand on its arc for the current hand size. Each card moves, turns,
     * drops its tilt and shrinks to 0.3 over animDuration ms. It runs after a card leaves or joins
     * the hand, and with 0 ms on resume.
     */
    private void animateCardsToSeat(int seat, int animDuration) {
        float[] xPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), true);
        float[] yPositions = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(), false);
        float[] rotations = computeRotations(seat, seatLayouts.get(seat).getHistory().size());
        for (int index = seatLayouts.get(seat).getHistory().size() - 1; index >= 0; index--) {
            TrickCardView currentCard = seatLayouts.get(seat).getHistory().get(index);
            ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, xPositions[index]);
            ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, yPositions[index]);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(currentCard, View.SCALE_X, 0.3f);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(currentCard, View.SCALE_Y, 0.3f);
            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(currentCard, View.ALPHA, 1f, 1f);
            ObjectAnimator animRotation = ObjectAnimator.ofFloat(currentCard, View.ROTATION, rotations[index]);
            ObjectAnimator animRotX = ObjectAnimator.ofFloat(currentCard, View.ROTATION_X, 0f);
            currentCard.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animRotX, animRotation, animScaleX, animScaleY, animX, animY, animAlpha);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(animDuration);
            animatorSet.start();
        }
    }

    /**
     * Tap and swipe-up both play the touched card. biddingOpen is cleared first, so further
     * touches are ignored until the next turn opens play. While cardRemovalPending is set, the
     * card is discarded to the center pile instead.
     */
    private void initCardTouchListener() {
        cardTouchListener = new TouchSwipeListener(PlayingValratix.this) {
            @Override
            public void onTapped(View view) {
                TrickCardView clickedCard = (TrickCardView) view;

                if (biddingDone&&biddingOpen) {
                    biddingOpen = false;
                    if (cardRemovalPending) {
                        setTurnState(3);
                        playCardToTable(SEAT_BOTTOM, GameSettings.userName, clickedCard);
                    } else {
                        setTurnState(3);
                        animateThrownCard(SEAT_BOTTOM, clickedCard);
                    }
                }


            }

            @Override
            public void onSwipeUp(View view) {
                TrickCardView clickedCard = (TrickCardView) view;

                if (biddingDone&&biddingOpen) {
                    biddingOpen = false;
                    if (cardRemovalPending) {
                        setTurnState(3);
                        playCardToTable(SEAT_BOTTOM, GameSettings.userName, clickedCard);
                    } else {
                        setTurnState(3);
                        animateThrownCard(SEAT_BOTTOM, clickedCard);
                    }
                }


            }
        };
    }

    /**
     * Hides the overlay and the dim overlays. dealerImage is cleared only once the view has
     * actually been detached.
     */
    private void removeOverlayImage() {
        if (dealerImage != null) {
            dealerImage.setVisibility(View.GONE);
            setDisabledNameVisibility(View.GONE);
            ViewGroup parent = (ViewGroup)dealerImage.getParent();
            if(parent != null){
                parent.removeView(dealerImage);
                dealerImage = null;
            }
        }
    }

    /**
     * 1 opens play for the user and marks the playable cards; 3 closes play. Other values change
     * nothing.
     */
    private void setTurnState(int newTurnState) {
        if (newTurnState == 1) {
            biddingDone = true;
            biddingOpen = true;
            highlightPlayableCards(false);
        } else if (newTurnState == 3) {
            biddingDone = false;
            biddingOpen = false;
        }
    }

    /**
     * Sets the table background from the saved color. A value that matches none of the four leaves
     * the image unchanged.
     */
    private void applyTableBackground() {
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else {

            if (GamePreferences.getTColor() == GameUtils.modeNone) {
                ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);

            } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
                ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);


            } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
                ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);


            }
        }
    }

    // =====================================================================
    //  Animation Helpers
    // =====================================================================

    // Flips each card: shrinks it to zero width, swaps its face, then grows it back, staggered per card
    private void flipHandCards() {
        // Only the bottom seat's hand is flipped. seatLayouts must already hold an entry for
        // SEAT_BOTTOM, because SparseArray.get returns null for a missing key. An empty history
        // creates no animators.
        int count = seatLayouts.get(SEAT_BOTTOM).getHistory().size();
        // Animator sets are collected first and started together below with staggered delays.
        ArrayList<AnimatorSet> cardAnimators = new ArrayList<>();

        for (int cardIndex = count - 1; cardIndex >= 0; cardIndex--) {
            final TrickCardView trickCard = (TrickCardView) seatLayouts.get(SEAT_BOTTOM).getHistory().get(cardIndex);

            ObjectAnimator halfFlip = ObjectAnimator.ofFloat(trickCard, View.SCALE_X, 0f);
            ObjectAnimator fullFlip = ObjectAnimator.ofFloat(trickCard, View.SCALE_X, 1f);
            fullFlip.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) { trickCard.showBlankCard(); }
                @Override public void onAnimationEnd(Animator animation) { }
            });

            AnimatorSet sequence = new AnimatorSet();
            sequence.play(fullFlip).after(halfFlip);
            sequence.setDuration(125);
            cardAnimators.add(sequence);
        }

        // Sets are built from the last card down, so the last card flips first. With five cards
        // the delays are 0, 22, 44, 66 and 88 ms, and each half of a flip takes 125 ms.
        final int staggerMs = 22;
        for (int i = 0; i < cardAnimators.size(); i++) {
            cardAnimators.get(i).setStartDelay(i * staggerMs);
            cardAnimators.get(i).start();
        }
    }

    /**
     * Text size is in pixels (unit 0), scaled from the given size.
     */
    private void styleText(TextView textView, int dpSize) {
        textView.setTextSize(0, scale(dpSize));
        textView.setTypeface(GamePreferences.getInstance().boldFont);
    }

    // =====================================================================
    //  View Initialiser Methods
    // =====================================================================

    @SuppressLint("WrongViewCast")
    private void initTurnViews() {
        // The six controls share onClick, which dispatches by view id.
        findViewById(R.id.linScore).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);


        // The four turn glows, one per ivTurn view; showTurnIndicator decides which one each seat
        // starts.
        bottomScoreView = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        leftScoreView = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        topScoreView = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        rightScoreView = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));
    }

    /**
     * Sets the card size first, because the reference cards and thrown-card anchors below are
     * sized from it. Then it sizes the winner overlays, the buttons, the bet and score panels, the
     * dealer icons, the bid bubbles and the ad frame.
     */
    private void initLayout() {
        // Winner pop overlays
        bottomPlayerView = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        leftPlayerView = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        teamOneWinSound = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));
        rightPlayerView = new PulseFadeAnimator(this,
                (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));

        // Card size
        cardHeight = scale(100);
        // Width keeps a 77.4% aspect; for example, a height of 200 gives a width of 154 after
        // truncation.
        cardWidth = (int) (cardHeight * 77.4 / 100);

        FrameLayout.LayoutParams params;

        // Player my card
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;

        // Side reference cards sit a quarter of a card height in from their edge and 30% up;
        // dealCardsToSeat, repositionSeatCards and getCardLocation measure from them.
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.rightMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 10 / 100;


        // Deck base is scale(118) high and 87/118 of that wide, raised 30/118 of its height.
        int scaleh;
        scaleh = scale(118);
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivDackCardBase).getLayoutParams();
        params.width = scaleh * 87 / 118;
        params.height = scaleh;
        params.bottomMargin = scaleh * 30 / 118;

        // Menu, history and remaining-card buttons are scale(49) high and 47/49 of that wide, with
        // 5/49 margins.
        scaleh = scale(49);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();
        params1.width = scaleh * 47 / 49;
        params1.height = scaleh;
        params1.rightMargin = scaleh * 5 / 49;
        params1.leftMargin = scaleh * 5 / 49;
        params1.topMargin = scaleh * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        params1.width = scaleh * 47 / 49;
        params1.height = scaleh;
        params1.rightMargin = scaleh * 5 / 49;
        params1.topMargin = scaleh * 5 / 49;

        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnRemainCard).getLayoutParams();
        params1.width = scaleh * 47 / 49;
        params1.height = scaleh;
        params1.rightMargin = scaleh * 5 / 49;
        params1.topMargin = scaleh * 5 / 49;



        scaleh = scale(50);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        params1.height = scaleh;
        params1.width = scaleh * 130 / 50;
        params1.topMargin = scaleh * 5 / 50;

        int padding = scale(2);
        findViewById(R.id.linPoint).setPadding(padding, padding, padding, padding);

        padding = scale(1);
        findViewById(R.id.linInnerBetValue).setPadding(padding, padding, padding, padding);

        ((MyTitleTextView) findViewById(R.id.txtBet)).setTextSize(0, scale(14));
        ((MyTitleTextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTextSize(0, scale(14));
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvBet)).setTextSize(0, scale(16));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(0, scale(16));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvEndPoint)).setText("" + GameSettings.level);


        // Trump image is a square of scale(50), lifted by 35/50 of its size.
        int iconScale = scale(50);
        FrameLayout.LayoutParams params11 = (FrameLayout.LayoutParams) findViewById(R.id.img_trump).getLayoutParams();
        params11.width = iconScale;
        params11.height = iconScale;
        params11.bottomMargin = iconScale * 35 / 50;

        // Thrown-card anchors: left and right sit -80% and +80% of a card height off center, top
        // is lifted 70% and bottom pushed down 28%. animateThrownCard and repositionCards read
        // these views' positions.
        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = cardHeight * 29 / 100;
        params.leftMargin = cardHeight * -80 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = cardHeight * 70 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.bottomMargin = cardHeight * 29 / 100;
        params.leftMargin = cardHeight * 80 / 100;

        params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.topMargin = cardHeight * 28 / 100;


        // Score panel is scale(50) high and 160/50 of that wide.
        scaleh = scale(50);
        LinearLayout.LayoutParams scoreParams = (LinearLayout.LayoutParams) findViewById(R.id.linScore).getLayoutParams();
        scoreParams.width = scaleh * 160 / 50;
        scoreParams.height = scaleh;

        padding = scale(2);
        findViewById(R.id.linScore).setPadding(0, padding, padding, padding);

        scaleh = scale(10);
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams();
        fl.width = scaleh;
        ((TextView) findViewById(R.id.tvInfo)).setTextSize(0, scale(8));
        ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

        padding = scale(1);
        padding = scale(14);
        findViewById(R.id.linInnerScore).setPadding(padding, 0, scale(2), 0);

        styleText((TextView) findViewById(R.id.tvScore), 14);
        styleText((TextView) findViewById(R.id.txt_bottomscore), 16);
        styleText((TextView) findViewById(R.id.txt_leftscore), 16);


        scaleh = scale(52);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        params2.topMargin = scaleh * 5 / 52;
        params2.leftMargin = scaleh * 5 / 52;
        params2.rightMargin = scaleh * 5 / 52;
        params2.height = scaleh;
        params2.width = scaleh;


        // Dealer icons per seat are squares of scale(20); animateDealerIconThenStart flies the
        // chip onto them.
        scaleh = scale(20);
        FrameLayout.LayoutParams para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.leftMargin = scaleh * 105 / 20;
        para.bottomMargin = scaleh * 45 / 20;

        para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.rightMargin = scaleh * 105 / 20;
        para.bottomMargin = scaleh * 45 / 20;

        para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.topMargin = scaleh * 45 / 20;
        para.leftMargin = scaleh * 70 / 20;

        para = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        para.height = scaleh;
        para.width = scaleh;
        para.bottomMargin = scaleh * 148 / 20;
        para.leftMargin = scaleh * 128 / 20;


        // Notification banner is scale(25) high and 170/25 of that wide, lifted 90/25 of its
        // height.
        final int notificationHeight = scale(25);

        FrameLayout.LayoutParams params4;
        params4 = (FrameLayout.LayoutParams) findViewById(R.id.notificatoin).getLayoutParams();
        params4.height = notificationHeight;
        params4.width = notificationHeight * 170 / 25;
        params4.bottomMargin = notificationHeight * 90 / 25;

        styleText((TextView) findViewById(R.id.notificatoin), 14);


        // Winner frames are scale(30) high and 61/30 of that wide, each with its own seat margins.
        int headthSize;
        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.bottomMargin = headthSize * 90 / 30;
        params.leftMargin = headthSize * 60 / 30;

        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.topMargin = headthSize * 10 / 30;
        params.leftMargin = headthSize * 35 / 30;


        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.topMargin = headthSize * 35 / 30;
        params.leftMargin = headthSize * 20 / 30;

        headthSize = scale(30);
        params = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        params.height = headthSize;
        params.width = headthSize * 61 / 30;
        params.topMargin = headthSize * 10 / 30;
        params.rightMargin = headthSize * 35 / 30;


        findViewById(R.id.tvUserBottomBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserLeftBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserTopBidDetails).setVisibility(View.GONE);
        findViewById(R.id.tvUserRightBidDetails).setVisibility(View.GONE);

        // Bid bubbles stay hidden until a seat bids; the side bubbles are scale(42) high and 80/42
        // of that wide.
        scaleh = scale(42);
        FrameLayout.LayoutParams pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 80 / 42;
        pa.bottomMargin = scaleh * 30 / 42;
        pa.leftMargin = scaleh * 110 / 42;
        findViewById(R.id.tvUserLeftBidDetails).setPadding(scale(15), 0, 0, 0);
        styleText((TextView) findViewById(R.id.tvUserLeftBidDetails), 15);

        pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 80 / 42;
        pa.bottomMargin = scaleh * 30 / 42;
        pa.rightMargin = scaleh * 110 / 42;
        findViewById(R.id.tvUserRightBidDetails).setPadding(0, 0, scale(22), 0);
        styleText((TextView) findViewById(R.id.tvUserRightBidDetails), 15);

        scaleh = scale(42);
        pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 80 / 42;
        pa.bottomMargin = scaleh * 112 / 42;
        pa.leftMargin = scaleh * 140 / 42;
        findViewById(R.id.tvUserBottomBidDetails).setPadding(scale(15), 0, 0, 0);
        styleText((TextView) findViewById(R.id.tvUserBottomBidDetails), 15);

        scaleh = scale(54);
        pa = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopBidDetails).getLayoutParams();
        pa.height = scaleh;
        pa.width = scaleh * 70 / 54;
        pa.topMargin = scaleh * 55 / 54;
        pa.leftMargin = scaleh * 20 / 54;
        findViewById(R.id.tvUserTopBidDetails).setPadding(0, scale(10), 0, 0);
        styleText((TextView) findViewById(R.id.tvUserTopBidDetails), 15);

        FrameLayout.LayoutParams plp = (FrameLayout.LayoutParams) findViewById(R.id.linCenter).getLayoutParams();
        plp.bottomMargin = scale(15);

        scaleh = scale(50);
        LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        params10.width = scaleh;
        params10.height = scaleh;


        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(0, scale(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);

        // Ad frame is scale(55) high and 100/55 of that wide, so populateNativeAd's view fits it.
        scaleh = scale(55);
        FrameLayout.LayoutParams params20 = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        params20.height = scaleh;
        params20.width = scaleh * 100 / 55;
        params20.topMargin = scaleh * 60 / 55;
        params20.rightMargin = scaleh * 5 / 55;


    }

    /**
     * Fills the seat labels. The bottom seat uses the saved chips, name and picture. Seats 1–3 use
     * a shuffled list of avatar indices, each with a random stack of 25 to 49 stakes (2500 to 4900
     * for a stake of 100). Seat i uses the i-th shuffled index, so userPics must have at least
     * four entries and playerNames at least as many as userPics.
     */
    @SuppressLint("UseSparseArrays")
    private void setupPlayers() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < GameUtils.userPics.length; i++) {
            arrayList.add(Integer.valueOf(i));
        }

        Collections.shuffle(arrayList);
        seatLayouts.get(SEAT_BOTTOM).showAmount(GamePreferences.getChips(), SEAT_BOTTOM);
        seatLayouts.get(SEAT_BOTTOM).setLabel(GamePreferences.getPlayerName());
        seatLayouts.get(SEAT_BOTTOM).showImage(GamePreferences.getProfilePicture());
        int size = seatLayouts.size();
        for (int i2 = 1; i2 < size; i2++) {
            seatLayouts.get(i2).showAmount((new Random().nextInt(25) + 25) * betAmount, i2);
            seatLayouts.get(i2).setLabel(GameUtils.playerNames[((Integer) arrayList.get(i2)).intValue()]);
            seatLayouts.get(i2).showCard(GameUtils.userPics[((Integer) arrayList.get(i2)).intValue()]);
        }
    }

    /**
     * Binds each seat index to its avatar, dealer icon, coin text and name views; this must run
     * before anything reads seatLayouts.
     */
    @SuppressLint("UseSparseArrays")
    private void createSeats() {
        seatLayouts.put(SEAT_BOTTOM, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserBottomPic), (ImageView) findViewById(R.id.tvUserBottomDealericon), (TextView) findViewById(R.id.tvUserBottomCoinsValue), (TextView) findViewById(R.id.tvnmBottomUser)));
        seatLayouts.put(SEAT_LEFT, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserLeftPic), (ImageView) findViewById(R.id.tvUserLeftDealericon), (TextView) findViewById(R.id.tvUserLeftCoinsValue), (TextView) findViewById(R.id.tvnmLeftUser)));
        seatLayouts.put(SEAT_TOP, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserTopPic), (ImageView) findViewById(R.id.tvUserTopDealericon), (TextView) findViewById(R.id.tvUserTopCoinsValue), (TextView) findViewById(R.id.tvnmTopUser)));
        seatLayouts.put(SEAT_RIGHT, new ChipCounter(this, (MyImageView) findViewById(R.id.ivUserRightPic), (ImageView) findViewById(R.id.tvUserRightDealericon), (TextView) findViewById(R.id.tvUserRightCoinsValue), (TextView) findViewById(R.id.tvnmRightUser)));
    }

    /**
     * Logs only when GameUtils.soundEnabled is set.
     */
    private void logDebug(String tag, String message) {
        if (GameUtils.soundEnabled)
            Log.d(tag, message);
    }
    /**
     * Runs after a hand's score card and ad. Once either team has reached GameSettings.level the
     * game is over: with fewer chips than one stake the user goes home, otherwise the scores reset
     * and a new stake is charged after 1 s. Otherwise the next deal starts after 1 s. In every
     * case the dealer then moves clockwise and currentSeat goes to the seat after the new dealer
     * (dealer 3 becomes 0 and currentSeat 1), and the delayed steps run after this change.
     */
    private void finishHand() {
        int bottomScore2 = this.bottomScore;
        if (bottomScore2 >= GameSettings.level || this.leftScore >= GameSettings.level) {
            if (GamePreferences.getChips() < betAmount) {
                HomeScreen.showWinLossOnResume = true;
                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                Intent intent = new Intent(this, HomeScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                exitGame();
            } else {
                resetScores();
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            deductEntryFee();
                        }
                    }, 1000);
                }
            }
        } else if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    animateDealerIconThenStart(false);
                }
            }, 1000);
        }
        int i = this.dealerSeat;
        if (i == 3) {
            this.dealerSeat = 0;
        } else {
            this.dealerSeat = i + 1;
        }
        int i2 = this.dealerSeat;
        if (i2 == 3) {
            this.currentSeat = 0;
        } else {
            this.currentSeat = i2 + 1;
        }
    }

    /**
     * Called when the up card has slid into place. currentSeat becomes the seat after the dealer.
     * 300 ms later bidding starts and seats 1–3 are fanned, and any hand card without a parent is
     * attached to frmUserCards so it can be seen.
     */
    private void beginDealing() {
        int i = this.dealerSeat;
        this.currentSeat = i == 3 ? 0 : i + 1;
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    handleUpCard();
                    for (int i2 = 0; i2 < 4; i2++) {
                        if (i2 != SEAT_BOTTOM) {
                            fanCardsIntoArc(i2);
                            bidCallFlagB = true;
                        }
                        for (int i3 = 0; i3 < seatLayouts.get(i2).getHistory().size(); i3++) {
                            if (((TrickCardView) seatLayouts.get(i2).getHistory().get(i3)).getParent() == null) {
                                ((FrameLayout) findViewById(R.id.frmUserCards)).addView((View) seatLayouts.get(i2).getHistory().get(i3), new FrameLayout.LayoutParams(cardWidth, cardHeight));
                            }
                        }
                    }
                }
            }, 300);
        }
    }

    /**
     * Drops every queued game step and UI step of both handlers, so nothing queued before a
     * prompt runs while it shows.
     */
    private void cancelPendingTasks() {
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * true pauses both handlers and false resumes both; queued steps wait while the handlers are
     * paused.
     */
    private void setPaused(boolean z) {
        if (z) {
            if (gameHandler != null) {
                gameHandler.pause();
            }
            if (uiHandler != null) {
                uiHandler.pause();
                return;
            }
            return;
        }
        if (gameHandler != null) {
            gameHandler.resume();
        }
        if (uiHandler != null) {
            uiHandler.resume();
        }
    }

    /**
     * Pulses the bottom seat's container from 1 to 1.2 and back in 300 ms, then runs onEnd. Any
     * other seat runs onEnd at once without animating.
     */
    private void bounceSeatContainer(int i, AnimationEndCallback onEnd) {
        View view;
        if (i != SEAT_BOTTOM) {
            if (onEnd != null) {
                onEnd.onComplete();
                return;
            }
            return;
        }
        ArrayList arrayList = new ArrayList();
        if (i == SEAT_BOTTOM) {
            view = findViewById(R.id.frmBottomContainer);
            if (seatLayouts.get(SEAT_BOTTOM).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(SEAT_BOTTOM).getHistory());
            }
        } else if (i == SEAT_LEFT) {
            view = findViewById(R.id.frmLeftContainer);
            if (seatLayouts.get(SEAT_LEFT).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(SEAT_LEFT).getHistory());
            }
        } else if (i == SEAT_TOP) {
            view = findViewById(R.id.frmTopContainer);
            if (seatLayouts.get(SEAT_TOP).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(SEAT_TOP).getHistory());
            }
        } else if (i == SEAT_RIGHT) {
            view = findViewById(R.id.frmRightContainer);
            if (seatLayouts.get(SEAT_RIGHT).getHistory().size() > 0) {
                arrayList.addAll(seatLayouts.get(SEAT_RIGHT).getHistory());
            }
        } else {
            view = null;
        }
        if (i != SEAT_BOTTOM && arrayList.size() > 0) {
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat((View) arrayList.get(i2), View.SCALE_X, new float[]{cardBaseScale, cardBaseScale + 0.06f, cardBaseScale});
                ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat((View) arrayList.get(i2), View.SCALE_Y, new float[]{cardBaseScale, cardBaseScale + 0.06f, cardBaseScale});
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{ofFloat2, ofFloat3});
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{1.0f, 1.2f, 1.0f});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{1.0f, 1.2f, 1.0f});
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(new Animator[]{ofFloat4, ofFloat5});
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(300);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (onEnd != null) {
                    onEnd.onComplete();
                }
            }
        });
        animatorSet2.start();
    }

    /**
     * Appends one history entry: a copy of the given cards in their order, the first key as the
     * first turn, i as the winner, and every seat's trick count at this moment. map must not be
     * empty.
     */
    private void recordTrick(int i, Map<Integer, TrickCardView> map) {
        CenterCardHistory centerCardHistory = new CenterCardHistory();
        Map<Integer, TrickCardView> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.putAll(map);
        centerCardHistory.setFirstTurn((Integer) linkedHashMap.keySet().iterator().next());
        centerCardHistory.setCards(linkedHashMap);
        centerCardHistory.setWinnerSeatIndex(i);
        for (int i2 = 0; i2 < seatLayouts.size(); i2++) {
            centerCardHistory.setHand(i2, seatLayouts.get(i2).getCount());
        }
        this.trickHistory.add(centerCardHistory);
    }


    /**
     * With z true the banner is hidden and str is ignored; otherwise str is shown on top of the
     * table.
     */
    public void showNotification(String str, boolean z) {
        if (z) {
            findViewById(R.id.notificatoin).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.notificatoin).bringToFront();
        findViewById(R.id.notificatoin).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.notificatoin)).setText(str);
    }

    /**
     * Scores one finished round from the trick counts held in seatLayouts. Bottom and top form
     * team one, left and right form team two. The points are added to the running totals
     * bottomScore (team one) and leftScore (team two), and the scorecard is appended to
     * dealtCards.
     */
    public void scoreRound() {
        DoublePlayScorecard scorecard = new DoublePlayScorecard();
        // Each team's tricks are the sum of its two partners' counts.
        scorecard.setTricksMade(teamOneIndex, seatLayouts.get(SEAT_TOP).getCount() + seatLayouts.get(SEAT_BOTTOM).getCount());
        scorecard.setTricksMade(teamTwoIndex, seatLayouts.get(SEAT_RIGHT).getCount() + seatLayouts.get(SEAT_LEFT).getCount());
        scorecard.setPlayerScore(SEAT_BOTTOM, seatLayouts.get(SEAT_BOTTOM).getCount());
        scorecard.setPlayerScore(SEAT_LEFT, seatLayouts.get(SEAT_LEFT).getCount());
        scorecard.setPlayerScore(SEAT_RIGHT, seatLayouts.get(SEAT_RIGHT).getCount());
        scorecard.setPlayerScore(SEAT_TOP, seatLayouts.get(SEAT_TOP).getCount());
        int i2 = this.leadSeat;
        // 1 when the bottom/top team made the bid
        int z;
        if (i2 != SEAT_BOTTOM && i2 != SEAT_TOP) {
            z = 0;
        } else {
            z = 1;
        }
        // 1 when the bottom/top team took at least as many tricks as the other team
        int i3;
        if (seatLayouts.get(SEAT_TOP).getCount() + seatLayouts.get(SEAT_BOTTOM).getCount() >= seatLayouts.get(SEAT_RIGHT).getCount() + seatLayouts.get(SEAT_LEFT).getCount()) {
            i3 = 1;
        } else {
            i3 = 0;
        }
        int count = seatLayouts.get(SEAT_TOP).getCount() + seatLayouts.get(SEAT_BOTTOM).getCount();
        // Team one's points start at 2, which is the result when team two bid and team one still
        // took at least as many tricks.
        int bottomPoints = 2;
        int otherPoints;
        // A five-trick sweep gives 2 points, or 4 when activeSeat is on the sweeping team.
        // Otherwise the bidding team gets 1 for taking at least as many tricks, and the defenders
        // get 2 when the bidders fall short. Example: leadSeat left, team one 3 tricks and team
        // two 2 gives team one 2 points.
        if (count != 5) {
            if (seatLayouts.get(SEAT_RIGHT).getCount() + seatLayouts.get(SEAT_LEFT).getCount() == 5) {
                int bonus = this.activeSeat != SEAT_RIGHT && this.activeSeat != SEAT_LEFT ? 0 : 2;
                otherPoints = 2 + bonus;
                scorecard.setRoundPoints(teamTwoIndex, otherPoints);
                bottomPoints = 0;
            } else if (i3 != 0 && z != 0) {
                scorecard.setRoundPoints(teamOneIndex, 1);
                otherPoints = 0;
                bottomPoints = 1;
            } else if (i3 == 0 && z == 0) {
                scorecard.setRoundPoints(teamTwoIndex, 1);
                otherPoints = 1;
                bottomPoints = 0;
            } else if (i3 == 0 && z != 0) {
                scorecard.setRoundPoints(teamTwoIndex, 2);
                otherPoints = 2;
                bottomPoints = 0;
            } else if (i3 != 0 && z == 0) {
                scorecard.setRoundPoints(teamOneIndex, 2);
                otherPoints = 0;
            } else {
                otherPoints = 0;
                bottomPoints = 0;
            }
        } else {
            int bonus = this.activeSeat != SEAT_TOP && this.activeSeat != SEAT_BOTTOM ? 0 : 2;
            bottomPoints = 2 + bonus;
            scorecard.setRoundPoints(teamOneIndex, bottomPoints);
            otherPoints = 0;
        }

        this.bottomScore += bottomPoints;
        this.leftScore += otherPoints;

        // The extra-points fields carry each team's running total after this hand.
        scorecard.setExtraPoints(teamOneIndex, this.bottomScore);
        scorecard.setExtraPoints(teamTwoIndex, this.leftScore);
        ((TextView) findViewById(R.id.txt_bottomscore)).setText(String.valueOf(this.bottomScore));
        ((TextView) findViewById(R.id.txt_leftscore)).setText(String.valueOf(this.leftScore));
        // When team one reaches the level, the saved level also rises by 0.2 and the offset
        // counter under valratixKey goes up by one; when team two reaches it, the level rises by
        // 0.1. Only the first matching branch runs.
        if (this.bottomScore >= GameSettings.level) {
            GamePreferences.setLevel((float) (((double) GamePreferences.getLevel()) + 0.2));
            GamePreferences.setIntByKeyOffset(PrefKeys.valratixKey, GamePreferences.getIntByKeyOffset(PrefKeys.valratixKey) + 1);
            awardStakes(true);
        } else if (this.leftScore >= GameSettings.level) {
            GamePreferences.setLevel((float) (((double) GamePreferences.getLevel()) + 0.1));
            awardStakes(false);
        }
        // The trump letter and the bidding seat are stored on the scorecard.
        scorecard.setNote(GameSettings.userName);
        scorecard.setDoublePlayWinner(this.leadSeat);
        dealtCards.add(scorecard);
        this.redealNeeded = false;
        // dealtCards was just appended to, so this is always true at this point and the toast
        // below is never reached from here.
        if (dealtCards.size() > 0) {
            this.scoringPending = false;
            // resetRound clears the table and starts the dealer chip's flight now. Since
            // redealNeeded was cleared above, that flight deals.
            resetRound();
            int i4 = this.bottomScore;
            if (i4 >= GameSettings.level ) {
                playSound(SoundManager.gameWinSound);
                bottomPlayerView.startAnimation();
                teamOneWinSound.startAnimation();
                // On a win the pulses play for 2.5 s; then they stop and the final score card
                // opens with the table locked until it closes.
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            setInteractionEnabled(findViewById(R.id.frmParentLayout), false);
                            closeDialogs(true);
                            stopPulseAnimations();
                            infoDialog = new ScoreCardDialog(PlayingValratix.this, bidKindTwo, GameSettings.level, dealtCards).setOnCloseListener(new BaseListener() {
                                public void onUpdate() {
                                    super.onUpdate();
                                    setInteractionEnabled(findViewById(R.id.frmParentLayout), true);
                                }
                            });
                        }
                    }, 2500);
                }
            } else if (this.leftScore >= GameSettings.level) {
                playSound(SoundManager.gameWinSound);
                leftPlayerView.startAnimation();
                rightPlayerView.startAnimation();

                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            setInteractionEnabled(findViewById(R.id.frmParentLayout), false);
                            closeDialogs(true);
                            stopPulseAnimations();
                            infoDialog = new ScoreCardDialog(PlayingValratix.this, bidKindThree, GameSettings.level, dealtCards).setOnCloseListener(new BaseListener() {
                                public void onUpdate() {
                                    super.onUpdate();
                                    setInteractionEnabled(findViewById(R.id.frmParentLayout), true);
                                }
                            });
                        }
                    }, 2500);
                }
            } else if (gameHandler != null) {
                // In mid-game the score card opens on the next handler turn with kind -1.
                gameHandler.postOrQueue(new Runnable() {
                    public void run() {
                        setInteractionEnabled(findViewById(R.id.frmParentLayout), false);
                        closeDialogs(true);
                        stopPulseAnimations();
                        infoDialog = new ScoreCardDialog(PlayingValratix.this, -1, GameSettings.level, dealtCards).setOnCloseListener(new BaseListener() {
                            public void onUpdate() {
                                super.onUpdate();
                                setInteractionEnabled(findViewById(R.id.frmParentLayout), true);
                            }
                        });
                    }
                });
            }
            return;
        }
        Toast.makeText(this, "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sorts by rank, highest first; exceptions are caught and printed.
     */
    public void sortCardsByRank(ArrayList<TrickCardView> arrayList) {
        try {
            Collections.sort(arrayList, new Comparator<TrickCardView>() {
                public int compare(TrickCardView trickCardView, TrickCardView trickCardView2) {
                    if (trickCardView.getRank() > trickCardView2.getRank()) {
                        return -1;
                    }
                    if (trickCardView.getRank() < trickCardView2.getRank()) {
                        return 1;
                    }
                    return 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards a card to the center pile. It moves to centerLayout's position, 2% of a card height
     * higher, at 0.85 scale over 250 ms, showing its back; for a bot seat the hand is re-fanned as
     * the move starts. On landing, a pending bottom discard is taken out of the hand, the prompt
     * is cleared and the hand is re-sorted and re-laid. 200 ms later the pile, this card and the
     * deck are hidden, and play opens at currentSeat, moved on once if that seat sits out.
     */
    void playCardToTable(int i, String str, TrickCardView trickCardView) {
        trickCardView.setVisibility(View.VISIBLE);
        trickCardView.bringToFront();
        trickCardView.resetAppearance();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(trickCardView, View.X, new float[]{centerLayout.getX()});
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(trickCardView, View.Y, new float[]{centerLayout.getY() - (((float) cardHeight) * 0.02f)});
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(trickCardView, View.SCALE_X, new float[]{0.85f});
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(trickCardView, View.SCALE_Y, new float[]{0.85f});
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION_X, new float[]{(float) cardRotation});
        ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(trickCardView, View.ROTATION, new float[]{0.0f});
        ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(trickCardView, View.ALPHA, new float[]{1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat6, ofFloat3, ofFloat4, ofFloat5, ofFloat7});
        animatorSet.setDuration(250);
        final int i2 = i;
        final TrickCardView trickCardView2 = trickCardView;
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationStart(Animator animator) {
                trickCardView2.showCardBack();
                if (i2 != SEAT_BOTTOM) {
                    animateCardsToSeat(i2, 150);
                }
            }

            public void onAnimationEnd(Animator animator) {
                if (cardRemovalPending) {
                    cardRemovalPending = false;
                    seatLayouts.get(SEAT_BOTTOM).getHistory().remove(trickCardView2);
                    showNotification("", true);
                    Collections.sort(seatLayouts.get(SEAT_BOTTOM).getHistory(), new SuitRankComparator());
                    layOutHand(150, false);
                }
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            centerLayout.setVisibility(View.GONE);
                            trickCardView2.setVisibility(View.GONE);
                            for (int i = 0; i < handCards.size(); i++) {
                                handCards.get(i).setVisibility(View.GONE);
                            }
                        }
                    }, 200);
                }
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            int i = currentSeat;
                            PlayingValratix playingValratix = PlayingValratix.this;
                            if (i == playingValratix.activeSeat) {
                                if (i == SEAT_RIGHT) {
                                    currentSeat = SEAT_BOTTOM;
                                } else {
                                    currentSeat = i + 1;
                                }
                            }
                            postSeatMessage(false);
                        }
                    }, 0);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Picks and removes a bot dealer's discard after it picks up the up card. The hand is copied
     * and sorted highest rank first. Cards of the up card's suit, and rank-11 cards with the up
     * card's custom suit, are set aside, and the lowest-ranked remaining card is discarded; if
     * only set-aside cards are left, the lowest of them goes. Example: with up-card suit l and
     * ranks 14(l), 12(c), 10(f), 9(k), 9(l), the 9 of k is discarded.
     */
    TrickCardView removeBestCard(int i) {
        ArrayList arrayList = new ArrayList();
        ArrayList<TrickCardView> arrayList2 = new ArrayList<>();
        arrayList2.addAll(seatLayouts.get(i).getHistory());
        sortCardsByRank(arrayList2);
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            TrickCardView trickCardView = arrayList2.get(i2);
            if (trickCardView.getRank() == 11 && trickCardView.getCustomSuit() == upCard.getCustomSuit()) {
                arrayList.add(trickCardView);
            } else if (trickCardView.getSuit().equals(upCard.getSuit())) {
                arrayList.add(trickCardView);
            }
        }
        arrayList2.removeAll(arrayList);
        TrickCardView trickCardView2 = arrayList2.size() > 0 ? arrayList2.get(arrayList2.size() - 1) : (TrickCardView) arrayList.get(arrayList.size() - 1);
        seatLayouts.get(i).getHistory().remove(trickCardView2);
        return trickCardView2;
    }

    /**
     * Moves the turn glow: all four are hidden, then one is started, and -1 only hides them. The
     * bottom seat also vibrates for 100 ms when vibration is on. The seat-to-controller mapping
     * is: bottom → rightScoreView (ivTurn3), left → leftScoreView (ivTurn1), top → bottomScoreView
     * (ivTurn0), right → topScoreView (ivTurn2).
     */
    public void showTurnIndicator(int i) {
        if (i == SEAT_BOTTOM && GamePreferences.isVibration()) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        }
        rightScoreView.hideTurnAnimation();
        leftScoreView.hideTurnAnimation();
        bottomScoreView.hideTurnAnimation();
        topScoreView.hideTurnAnimation();
        if (i == SEAT_BOTTOM) {
            rightScoreView.startTurnAnimation(true);
        } else if (i == SEAT_LEFT) {
            leftScoreView.startTurnAnimation(true);
        } else if (i == SEAT_TOP) {
            bottomScoreView.startTurnAnimation(true);
        } else if (i == SEAT_RIGHT) {
            topScoreView.startTurnAnimation(true);
        }
    }

    /**
     * Moves cards into trump for this hand by setting their temporary suit to the trump letter.
     * This covers rank-11 cards whose custom suit equals bowerSuitCode(trump) and all rank 15 and
     * 16 cards, in every hand, the up card and the rest of the pile. The bottom hand is then
     * re-sorted and re-laid so these cards join the trump group. The trump letter must already be
     * set.
     */
    void sortTrumpCards() {
        for (int z = 0; z < seatLayouts.size(); z++) {
            ArrayList<TrickCardView> cv = seatLayouts.get(z).getHistory();
            for (int ca = 0; ca < cv.size(); ca++) {
                TrickCardView cv1 = cv.get(ca);
                if (cv1.getRank() == 11 && cv1.getCustomSuit() == this.bowerSuitCode(GameSettings.userName)) {
                    cv1.setTempSuit(GameSettings.userName);
                } else if (cv1.getRank() == 15 || cv1.getRank() == 16) {
                    cv1.setTempSuit(GameSettings.userName);

                }

            }

        }
        if (upCard.getRank() == 11 && upCard.getCustomSuit() == this.bowerSuitCode(GameSettings.userName)) {
            upCard.setTempSuit(GameSettings.userName);
        } else if (upCard.getRank() == 15 || upCard.getRank() == 16) {
            upCard.setTempSuit(GameSettings.userName);

        }
        for (int j = 0; j < handCards.size(); j++) {
            TrickCardView cv1 = handCards.get(j);
            if (cv1.getRank() == 11 && cv1.getCustomSuit() == this.bowerSuitCode(GameSettings.userName)) {
                cv1.setTempSuit(GameSettings.userName);
            } else if (cv1.getRank() == 15 || cv1.getRank() == 16) {
                cv1.setTempSuit(GameSettings.userName);

            }
        }

        Collections.sort(seatLayouts.get(SEAT_BOTTOM).getHistory(), new SuitRankComparator());
        layOutHand(150, false);
    }

    /**
     * Hides all four turn glows; closeDialogs(true) calls this.
     */
    public void resetTrickViews() {
        rightScoreView.hideTurnAnimation();
        leftScoreView.hideTurnAnimation();
        bottomScoreView.hideTurnAnimation();
        topScoreView.hideTurnAnimation();
    }

    /**
     * Returns the custom suit code that rank-11 cards are compared against in findWinningCard,
     * findHighestCardKey, sortTrumpCards and removeBestCard: 23 for k or f and 12 for any other
     * letter.
     */
    int bowerSuitCode(String suit) {
        if (suit.contentEquals("k") || suit.contentEquals("f")) {
            return 23;
        } else {
            return 12;
        }
    }

    /**
     * Leaves the table. The magic-coin countdown is saved and stopped, and both handlers are
     * paused, emptied and set to null so later null checks skip any remaining step. The activity
     * then finishes with a slide-out.
     */
    void exitGame() {

        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (biddingDialog != null) {
            biddingDialog.cancelCountdown();
        }

        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        if (uiHandler != null) {
            uiHandler.pause();
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Shows a seat's bid. Its bubble pops up with the chat sound, and a new image grows from 0.1
     * scale at the avatar's center to full size at screen center in 400 ms. PassAnimationListener
     * receives the image and isPass when the growth ends.
     */
    void showBidDetails(final int seat, boolean isPass) {
        if (seat == SEAT_BOTTOM) {

            TextView tvUserBottomBidDetails = (TextView) findViewById(R.id.tvUserBottomBidDetails);
            animateChatBubble(tvUserBottomBidDetails, 0, seat);

        } else if (seat == SEAT_LEFT) {
            TextView tvUserLeftBidDetails = (TextView) findViewById(R.id.tvUserLeftBidDetails);
            animateChatBubble(tvUserLeftBidDetails, 0, seat);

        } else if (seat == SEAT_TOP) {
            TextView tvUserTopBidDetails = (TextView) findViewById(R.id.tvUserTopBidDetails);
            animateChatBubble(tvUserTopBidDetails, 0, seat);

        } else if (seat == SEAT_RIGHT) {
            TextView tvUserRightBidDetails = (TextView) findViewById(R.id.tvUserRightBidDetails);
            animateChatBubble(tvUserRightBidDetails, 0, seat);

        }
        // The bid image is scaledSize(56) high and 150/56 of that wide; for example, 112 high
        // gives 300 wide.
        int defbidH = scaledSize(56);
        int defbidW = defbidH * 150 / 56;

        int[] vcardloc = {0, 0};

        ImageView cardimage = new ImageView(PlayingValratix.this);
        FrameLayout.LayoutParams bidcardlayout = new FrameLayout.LayoutParams(defbidW, defbidH);

        seatLayouts.get(seat).getImageView()
                .getLocationInWindow(vcardloc);
        int vcardwidth = (seatLayouts.get(seat).getImageView()
                .getWidth()) / 2;
        int vcardheight = seatLayouts.get(seat).getImageView()
                .getHeight() / 2;
        // The image starts offset from the avatar's center by 0.45 of its own width and height, so
        // its scaled-down form appears over the avatar.
        cardimage.setX((vcardloc[0] + vcardwidth) - (defbidW - (defbidW * 0.1f)) / 2);
        cardimage.setY((vcardloc[1] + vcardheight) - (defbidH - (defbidH * 0.1f)) / 2);
        cardimage.setScaleX(0.1f);
        cardimage.setScaleY(0.1f);
        cardimage.setLayoutParams(bidcardlayout);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(cardimage, bidcardlayout);

        final float originX = GamePreferences.getLandscapeWidth() / 2 - defbidW / 2;
        final float originY = GamePreferences.getLandscapeHeight() / 2 - defbidH / 2;

        ObjectAnimator moveAnimationx = ObjectAnimator.ofFloat(cardimage, View.X, originX);
        ObjectAnimator moveAnimationy = ObjectAnimator.ofFloat(cardimage, View.Y, originY);
        ObjectAnimator growAnimationx = ObjectAnimator.ofFloat(cardimage, View.SCALE_X, 1f);
        ObjectAnimator growAnimationy = ObjectAnimator.ofFloat(cardimage, View.SCALE_Y, 1f);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(moveAnimationx, moveAnimationy, growAnimationx, growAnimationy);

        animSetXY.setDuration(400);
        animSetXY.addListener(new PassAnimationListener(this, cardimage, isPass));

        animSetXY.start();

    }

    /**
     * Turns the up card down and moves it onto the pile once the order-up round has gone all the
     * way around. A width flip shows the back at its midpoint, then the card slides to
     * centerLayout's x. When this finishes, the pile, the deck and the up card are hidden, and the
     * suit-calling round starts at currentBidder after its pulse and 500 ms.
     */
    void animateTrickSweep() {
        ObjectAnimator trickX = ObjectAnimator.ofFloat(upCard, View.X, centerLayout.getX());
        ObjectAnimator trickRotate = ObjectAnimator.ofFloat(upCard, View.ROTATION_Y,
                0, -180);
        ObjectAnimator sweep1 = ObjectAnimator.ofFloat(upCard, View.SCALE_X, 0);
        ObjectAnimator sweep2 = ObjectAnimator.ofFloat(upCard, View.SCALE_X, 1);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(sweep2).after(sweep1);
        animSet.setDuration(100);

        sweep2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                upCard.showCardBack();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playSequentially(animSet, trickX);
        animSet2.setDuration(200);

        animSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                centerLayout.setVisibility(View.INVISIBLE);
                for (int i = 0; i < handCards.size(); i++) {
                    handCards.get(i).setVisibility(View.GONE);
                }
                upCard.setVisibility(View.INVISIBLE);
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    processFirstBid(currentBidder);
                                }
                            }, 500);
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animSet2.start();
    }

    /**
     * Creates the hidden dealer chip at screen center in the dealer-icon layer;
     * animateDealerIconThenStart shows it and moves it.
     */
    public ImageView createDealerIcon() {
        ImageView dealButton = new ImageView(PlayingValratix.this);
        dealButton.setX(GamePreferences.getLandscapeWidth() / 2);
        dealButton.setY(GamePreferences.getLandscapeHeight() / 2);
        dealButton.setImageResource(R.drawable.icn_dealer);
        dealButton.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmDealerIcon)).addView(dealButton);
        return dealButton;
    }

    /**
     * Returns the seat that wins the trick. First, among rank 15 or 16 cards and rank-11 cards of
     * the trump letter, the last one in play order wins outright. Otherwise a rank-11 card whose
     * custom suit equals bowerSuitCode(trump) wins at once; failing that, the best card is tracked
     * by the same rules as findHighestCardKey, starting from the led card. An empty cardMap gives
     * -1.
     */
    public int findWinningCard() {
        TrickCardView card = null;
        int winner = -1;
        TrickCardView bowerCard = null;
        for (Integer seat : cardMap.keySet()) {
            if (cardMap.get(seat).getRank() == 15 || cardMap.get(seat).getRank() == 16) {
                bowerCard = cardMap.get(seat);
                winner = seat;
            } else if (cardMap.get(seat).getRank() == 11
                    && cardMap.get(seat).getSuit()
                    .contentEquals(GameSettings.userName)) {
                bowerCard = cardMap.get(seat);
                winner = seat;
            }

        }

        if (bowerCard == null) {
            for (Integer seat : cardMap.keySet()) {
                if (cardMap.get(seat).getRank() == 11 && cardMap.get(seat).getCustomSuit() == this.bowerSuitCode(GameSettings.userName)) {
                    return seat;
                }
                if (card == null || ((cardMap.get(seat).toString().contentEquals(GameSettings.userName + "-14") || (cardMap.get(seat).getRank() == 14 && cardMap.get(seat).getSuit().contentEquals(card.getSuit()))
                        || (cardMap.get(seat).getRank() > card.getRank() && cardMap.get(seat).getSuit().contentEquals(card.getSuit()))
                        || (cardMap.get(seat).getSuit().contentEquals(GameSettings.userName) && !card.getSuit().contentEquals(GameSettings.userName))))) {
                    card = cardMap.get(seat);
                    winner = seat;
                }
            }


        } else {
            return winner;
        }


        return winner;

    }

    /**
     * Seat across the table: 0 and 2 are partners, and 1 and 3 are partners; any other value gives
     * SEAT_LEFT.
     */
    int partnerSeat(int seat) {
        if (seat == SEAT_BOTTOM) {
            return SEAT_TOP;
        }
        if (seat == SEAT_TOP) {
            return SEAT_BOTTOM;
        }
        if (seat == SEAT_LEFT) {
            return SEAT_RIGHT;
        }
        return SEAT_LEFT;
    }

    /**
     * The dealer picks up the up card. A bottom dealer's card joins the hand, play opens, and
     * cardRemovalPending turns the next tap into a discard; the hand is re-laid over 350 ms. A bot
     * dealer's card joins its hand and the hand is re-fanned, the card shows its back after 150
     * ms, removeBestCard picks the discard at once, and that card goes to the pile 350 ms later.
     */
    void playCardToSeat(final int seat, final String code) {
        if (seat == SEAT_BOTTOM) {
            seatLayouts.get(SEAT_BOTTOM).getHistory()
                    .add(upCard);
            // Taking the card out of handCards keeps it out of the pile that playCardToTable hides
            // afterward.
            handCards.remove(upCard);
            roundOver = false;
            cardRemovalPending = true;
            setTurnState(1);
            layOutHand(350, false);
        } else {
            seatLayouts.get(seat).addEntry(upCard);
            handCards.remove(upCard);
            roundOver = false;
            float[] X = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(),
                    true);
            float[] Y = computeArcPositions(seat, seatLayouts.get(seat).getHistory().size(),
                    false);
            float[] Rotate = computeRotations(seat,
                    seatLayouts.get(seat).getHistory().size());
            // card fly
            ObjectAnimator aleft = ObjectAnimator.ofFloat(upCard, View.X,
                    X[seatLayouts.get(seat).getHistory().size() - 1]);
            ObjectAnimator atop = ObjectAnimator.ofFloat(upCard, View.Y,
                    Y[seatLayouts.get(seat).getHistory().size() - 1]);
            ObjectAnimator arotate = ObjectAnimator.ofFloat(upCard, View.ROTATION,
                    Rotate[seatLayouts.get(seat).getHistory().size() - 1]);
            ObjectAnimator scale1 = ObjectAnimator.ofFloat(upCard, View.SCALE_X,
                    0.3f);
            ObjectAnimator scale2 = ObjectAnimator.ofFloat(upCard, View.SCALE_Y,
                    0.3f);
            ObjectAnimator flip2 = ObjectAnimator.ofFloat(upCard, View.ROTATION_X,
                    cardRotation);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(aleft, atop, arotate, scale1, scale2);
            animSetXY.setDuration(250);

            animSetXY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            animateCardsToSeat(seat, 150);

            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        upCard.showCardBack();
                    }
                }, 150);
            }

            // The discard is chosen now, while the move is still running, from a hand that already
            // includes the up card.
            final TrickCardView finalM = removeBestCard(seat);
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        playCardToTable(seat, code, finalM);
                    }
                }, 350);
            }
        }
    }

    /**
     * Gives slots on a circle of radius scaledSize(15) around a point near the seat's avatar.
     * Angles start at topAngle and fall by 6.923077 degrees per card; topAngle is 270 +
     * 3.5(count-1) for bottom, left and right and 90 + 3.5(count-1) for top. Example: count 5 on
     * the left gives 284, 277.08, 270.15, 263.23 and 256.31 degrees, so card 0 sits right of the
     * center point, later cards move left, and all of them sit above it. isX selects x (cos) or y
     * (sin).
     */
    public float[] computeArcPositions(int seat, int count, boolean isX) {
        float[] result = new float[count];
        float radius = scaledSize(15);
        float xField;
        float yField;
        float topAngle = 90 + 3.5f * (count - 1);

        int[] playerLocation = {0, 0};

        seatLayouts.get(seat).getImageView()
                .getLocationInWindow(playerLocation);

        xField = playerLocation[0];
        yField = playerLocation[1];

        // The bottom seat uses the avatar's own corner as the center. The other seats shift it by
        // a fraction of a card width and move it up by scaledSize(32) or scaledSize(40).
        if (seat != SEAT_TOP) {
            topAngle = 270 + 3.5f * (count - 1);
        }
        if (seat == SEAT_TOP) {
            xField = playerLocation[0] + cardWidth * 0.18f;
            yField = (playerLocation[1] - scaledSize(32));

        } else if (seat == SEAT_LEFT) {
            xField = playerLocation[0] + cardWidth * 0.197f;
            yField = (playerLocation[1] - scaledSize(40));

        } else if (seat == SEAT_RIGHT) {
            xField = playerLocation[0] - cardWidth * 0.820f;
            yField = (playerLocation[1] - scaledSize(40));

        }

        for (int i = 0; i < count; i++) {
            if (isX) {
                result[i] = (float) (xField + radius
                        * Math.cos(Math
                        .toRadians(topAngle + i * -6.923077f)));
            } else {
                result[i] = (float) (yField + radius
                        * Math.sin(Math
                        .toRadians(topAngle + i * -6.923077f)));
            }
        }

        return result;
    }

    /**
     * Card turns that match computeArcPositions: each angle minus 270. Example: count 5 for a side
     * seat gives 14, 7.08, 0.15, -6.77 and -13.69 degrees. The top seat's angles are 180 degrees
     * lower, for example -166 for card 0.
     */
    float[] computeRotations(int seat, int count) {
        float[] result = new float[count];
        float topAngle = 90 + 3.5f * (count - 1);

        if (seat != SEAT_TOP) {
            topAngle = 270 + 3.5f * (count - 1);
        }

        for (int i = 0; i < count; i++) {
            result[i] = (topAngle + i * -6.923077f)
                    - 90 - 180;
        }

        return result;
    }

    /**
     * Maps a suit letter to its suit icon: l heart, k spade, c diamond, f club. Any other letter
     * gives 0, which clears the image.
     */
    int suitDrawable(String suit) {
        if (suit.contentEquals("l")) {
            return R.drawable.heart;
        } else if (suit.contentEquals("k")) {
            return R.drawable.spade;
        } else if (suit.contentEquals("c")) {
            return R.drawable.diamond;
        } else if (suit.contentEquals("f")) {
            return R.drawable.club;
        } else
            return 0;
    }

    /**
     * Maps the same letters to the larger bid icons shown in des_Trump; any other letter gives 0.
     */
    int suitBidDrawable(String suit) {
        if (suit.contentEquals("l")) {
            return R.drawable.heart_bid_whist;
        } else if (suit.contentEquals("k")) {
            return R.drawable.spade_bid_whist;
        } else if (suit.contentEquals("c")) {
            return R.drawable.diamond_bid_whist;
        } else if (suit.contentEquals("f")) {
            return R.drawable.club_bid_whist;
        } else
            return 0;
    }

    /**
     * Turns the up card over and slides it next to the pile. A width flip in 175 ms halves
     * switches the face at its midpoint, and the card moves right of center while a second
     * animator moves it toward W/2 - cardWidth. When the flip-and-move sequence ends, beginDealing
     * starts bidding and roundOver tells repositionCards that the pile is in place.
     */
    void animateCardSlide() {

        int finalX = ((GamePreferences.getLandscapeWidth() / 2) + (cardWidth / 5));
        ObjectAnimator aleft = ObjectAnimator.ofFloat(upCard, View.X, finalX);
        ObjectAnimator slide1 = ObjectAnimator.ofFloat(upCard, View.SCALE_X,
                0).setDuration(175);
        ObjectAnimator slide2 = ObjectAnimator.ofFloat(upCard, View.SCALE_X,
                0.85f).setDuration(175);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(aleft);
        AnimatorSet animSetXY2 = new AnimatorSet();
        animSetXY2.play(slide2).after(slide1);
        slide2.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                upCard.showBlankCard();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        AnimatorSet animSetXY3 = new AnimatorSet();
        animSetXY3.playSequentially(animSetXY2, animSetXY);
        animSetXY3.setDuration(200);
        int vx2 = (int) ((GamePreferences.getLandscapeWidth() / 2) - cardWidth);
        ObjectAnimator trickX2 = ObjectAnimator.ofFloat(upCard, View.X,
                vx2);
        AnimatorSet trickPage = new AnimatorSet();
        trickPage.playTogether(trickX2, animSetXY3);
        trickPage.setDuration(350);

        animSetXY3.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                beginDealing();
                roundOver = true;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        trickPage.start();

    }

    /**
     * Requests finalization and garbage collection; onDestroy calls it.
     */
    @Override
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Sorts by rank, lowest first; exceptions are caught and printed.
     */
    public void sortByRank(
            ArrayList<TrickCardView> handCardList) {
        try {
            Collections.sort(handCardList,
                    new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1,
                                           TrickCardView o2) {
                            // ASC order:
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            }
                            return 0;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 plays the chat sound, pops the bubble in with the seat's scale-up animation (the
     * bottom seat uses the left one) and shows it. Any other type plays the matching scale-down
     * only if the bubble was visible, then sets it INVISIBLE; callers pass 8 or View.GONE for
     * this.
     */
    public void animateChatBubble(TextView textchat, int type, int seat) {
        if (type == 0) {
            /* Play Chat Sound */
            playSound(SoundManager.bidChatSound);

            Animation am = null;
            if (seat == SEAT_RIGHT) {
                am = AnimationUtils.loadAnimation(this,
                        R.anim.scale_up_chatr);
            } else if (seat == SEAT_TOP) {
                am = AnimationUtils.loadAnimation(this,
                        R.anim.scale_up_chatt);
            } else {
                am = AnimationUtils.loadAnimation(this,
                        R.anim.scale_up_chatl);
            }

            textchat.startAnimation(am);
            textchat.setVisibility(View.VISIBLE);
        } else {
            Animation am2 = null;

            if (textchat.getVisibility() == View.VISIBLE) {
                if (seat == SEAT_RIGHT) {
                    am2 = AnimationUtils.loadAnimation(this,
                            R.anim.scale_down_chatr);
                } else if (seat == SEAT_TOP) {
                    am2 = AnimationUtils.loadAnimation(this,
                            R.anim.scale_down_chatt);
                } else {
                    am2 = AnimationUtils.loadAnimation(this,
                            R.anim.scale_down_chatl);
                }
                textchat.startAnimation(am2);
            }
            textchat.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Dismisses every tracked dialog that is still showing, resumes both handlers and empties the
     * list.
     */
    public void dismissDialogs() {
        for (int i = 0; i < openDialogs.size(); i++) {
            if (openDialogs.get(i) != null) {
                if (openDialogs.get(i).isShowing())
                    openDialogs.get(i).dismiss();
            }
        }
        setPaused(false);
        openDialogs.clear();
    }

    /**
     * Refills handCards with a shuffled set of new card views, one per code in
     * TrickCardView.cardCodes. Rank 16 cards are added only when defaultToggle is "Joker" and rank
     * 15 cards only when it is "2", so a deck has at most one of the two kinds.
     */
    void dealDeck() {
        ArrayList<String> cardCodeList = new ArrayList<String>(
                Arrays.asList(TrickCardView.cardCodes));
        Collections.shuffle(cardCodeList);
        handCards.clear();

        for (String suitKey : cardCodeList) {
            TrickCardView cV = createTrickCard(suitKey);
            if (cV.getRank() == 16) {

                if (GameSettings.defaultToggle
                        .equals("Joker")) {
                    handCards.add(cV);
                }
            } else if (cV.getRank() == 15) {
                if (GameSettings.defaultToggle
                        .equals("2")) {

                    handCards.add(cV);
                }
            } else {

                handCards.add(cV);
            }

        }

    }

    /* ********************************************
     * ****************** CLICKS ******************
     * *********************************************/

    @Override
    public void onClick(View v) {
        /* Prevent multi clicks */
        if (SystemClock.elapsedRealtime() - startTime < 700) {
            // A click less than 700 ms after the last accepted one is ignored (for example, a
            // second tap after 500 ms), and startTime moves only on accepted clicks.
            return;
        }
        startTime = SystemClock.elapsedRealtime();

        /* Play Click Sound */
        playSound(SoundManager.buttonClickSound);

        int id = v.getId();
        if (R.id.linScore == id) {
            if (isAnyDialogShowing()) return;

            showScoreboard();
        } else if (R.id.btnRemainCard == id) {
            // the remaining-cards button has no action here
        } else if (R.id.btnHistory == id) {
            if (isAnyDialogShowing()) return;

            showHistory();
        } else if (R.id.btn_menu == id) {
            if (isAnyDialogShowing()) return;

            showTableMenu();
        } else if (R.id.frmBottomContainer == id) {
            openUserProfile();
        } else if (R.id.btnMagicChest == id) {
            if (isAnyDialogShowing()) return;

            // The magic-coin popup pauses play. Its close listener resumes play and saves the
            // countdown; a claim shows the reward at the bottom seat and moves the magic index
            // through 0–3, wrapping to 0.
            setPaused(true);

            biddingDialog = new MagicCoinPopup(this, true);
            biddingDialog.showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            setPaused(false);
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int rewardAmount, boolean fromAd) {

                            setPaused(false);
                            playSound(SoundManager.coinSound);
                            showPointChange(SEAT_BOTTOM, rewardAmount, false, true);
                            int indexs = GamePreferences.getSetMagicIndex();
                            if (indexs == 3) {
                                GamePreferences.setMagicIndex(0);
                            } else {
                                GamePreferences.setMagicIndex(indexs + 1);
                            }
                        }
                    });
        }

    }

    /**
     * The theme is applied before super.onCreate so the window uses it. Setup runs only when
     * shouldSkipSetup is false: the stake and game type come from the intent, uiHandler is created
     * before startGame posts through it, the scorecards are cleared, and the first dealer is
     * random.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);
        if (!shouldSkipSetup()) {
            setContentView(R.layout.activity_valratix);

            HomeScreen.pendingWinAmount = 0;
            gameOver = false;

            gameType = getIntent().getIntExtra("GameType", IdRanges.twentyTwoId);
            betAmount = getIntent().getLongExtra("betValue", 0);

            instance = this;
            // Initialize UI handler
            uiHandler = new ActivityHandler(this, "Playing_GameHandler");

            if ((dealtCards != null) && (dealtCards.size() > 0)) {
                dealtCards.clear();
            }

            dealerSeat = new Random().nextInt(4);

            applyTableBackground();

            startGame();

            // The touch handler is built after startGame; the first layOutHand that attaches it
            // runs later, from queued steps.
            initCardTouchListener();

            // A non-zero saved countdown schedules the next magic-coin time that many seconds
            // ahead.
            if (GamePreferences.getPlTomTime() != 0) {
                String secondsFromNow = GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime());
                GamePreferences.setPlTom(secondsFromNow);
            }

            biddingDialog = new MagicCoinPopup(this, true);

            gameServices = new EvdaNex.NativeAdLoader(this);

            AnimationHelper animationHelper =
                    new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest));
            animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json",
                    "lottie/anim_magic_coin/images");

            setDisabledNameVisibility(8);
        }

    }


    /**
     * Logs when debug logging is on, then forces a garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.soundEnabled) {
            Log.d("TAG", "onDestroy");
        }
        forceGarbageCollect();
    }

    /**
     * Pauses both handlers, so queued game steps wait until onResume, and saves the magic-coin
     * countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setPaused(true);
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    /**
     * Starts the magic-coin countdown again after onStop cancelled it.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (biddingDialog != null) {
            biddingDialog.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }

    /**
     * Resumes the handlers, redraws the bottom chip count and restores card positions through two
     * queued steps. At 100 ms, cards not yet laid out or fanned go back to their dealt slots. At
     * 700 ms, the bottom row, the fanned hands, the trick cards, the pile and the dealer chip are
     * snapped into place. While the dim overlay exists, both steps show it instead.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (!shouldSkipSetup()) {
            setPaused(false);

            inForeground = true;

            SoundManager.getInstance(this).pauseBgMusic();

            // The bottom seat's chip count is redrawn from the saved chips.
            if ((seatLayouts != null) && (seatLayouts.size() > 0)) {
                //updating bottom seat amount
                ChipCounter chipCounterView = seatLayouts.get(SEAT_BOTTOM);
                chipCounterView.showAmount(GamePreferences.getChips(), SEAT_BOTTOM);
            }

            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (dealerImage != null) {
                            showDealerCards();
                            return;
                        }

                        // Once the bottom row exists it is snapped into place, and once the
                        // opponents are fanned their arcs are snapped, all with 0 ms durations.
                        if (bidCallFlagA) {
                            animateCardsIntoHand(0);
                        }
                        if (bidCallFlagB) {
                            animateCardsToSeat(SEAT_TOP, 0);
                            animateCardsToSeat(SEAT_LEFT, 0);
                            animateCardsToSeat(SEAT_RIGHT, 0);
                        }

                        repositionCards();
                    }
                }, 700);
            }

            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (dealerImage != null) {
                            showDealerCards();
                            return;
                        }

                        // Hands not yet laid out or fanned go back to their dealt slots.
                        if (!bidCallFlagA) {
                            repositionSeatCards(0);
                        }
                        if (!bidCallFlagB) {
                            for (int i = 1; i < 4; i++) {
                                repositionSeatCards(i);
                            }
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Saves and stops the magic-coin countdown while the table is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();

        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (biddingDialog != null) {
            biddingDialog.cancelCountdown();
        }
    }

    /**
     * Applies immersive full screen again when focus returns, loads an ad when focus is gained and
     * clears it when focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //hide navigation bar and title bar if user come back after pause the game
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        if (hasFocus) {
            updateNativeAd();
        } else {
            clearNativeAd();
        }
    }

    /**
     * Marks the seat that sits out. A label scaledSize(22) high and 85/22 of that wide is placed
     * near its avatar, shifted left by twice the avatar width for the right seat. It is stored in
     * dealerIcon so clearTable can remove it, and the seat's cell is tinted. activeSeat must be
     * 0–3.
     */
    void highlightActiveSeat() {
        int HEIGHT = com.dorlario.cardsclub.BaseGameActivity.getScaledSize(22);
        int WIDTH = HEIGHT * 85 / 22;

        int location[] = new int[2];
        dealerIcon = new ImageView(this);

        FrameLayout.LayoutParams params_dealer = new FrameLayout.LayoutParams(WIDTH, HEIGHT);
        seatLayouts.get(activeSeat).getImageView().getLocationInWindow(location);
        int x = seatLayouts.get(activeSeat).getImageView().getWidth() / 2;
        int y = seatLayouts.get(activeSeat).getImageView().getHeight() / 2;
        dealerIcon.setX(location[0] + ((activeSeat == SEAT_RIGHT) ? -(x * 4) : x));
        dealerIcon.setY((float) (location[1] + y) + HEIGHT / 2);
        dealerIcon.setImageResource(R.drawable.text_removed);
        dealerIcon.setLayoutParams(params_dealer);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(dealerIcon, params_dealer);

        if (activeSeat == SEAT_BOTTOM) {
            ((ImageView) findViewById(R.id.UserCellBottom)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        } else if (activeSeat == SEAT_LEFT) {
            ((ImageView) findViewById(R.id.UserCellLeft)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        } else if (activeSeat == SEAT_TOP) {
            ((ImageView) findViewById(R.id.UserCellTop)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        } else if (activeSeat == SEAT_RIGHT) {
            ((ImageView) findViewById(R.id.UserCellRight)).setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Moves bidding to the next seat clockwise. With second true (the order-up round), the user
     * gets the order-up dialog, a full circle back to currentSeat turns the up card down and
     * starts the suit round, and a bot is asked after its pulse and 500 ms. With second false (the
     * suit round), the user gets the suit dialog, a full circle leads to a redeal through
     * resetRound2, and a bot is asked the same way. When a round opened at the bottom seat, coming
     * back to it ends the round instead of showing the dialog.
     */
    void advanceTurn(boolean second) {
        if (second) {
            if (currentBidder == 3) {
                currentBidder = 0;
            } else {
                currentBidder = currentBidder + 1;
            }

            if (currentBidder == SEAT_BOTTOM && currentSeat != SEAT_BOTTOM) {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showBidDialog(false, upCard, false);
                    }
                });
            } else if (currentBidder == currentSeat) {
                showTurnIndicator(-1);

                if (uiHandler != null) {
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), 8, SEAT_BOTTOM);
                            animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), 8, SEAT_LEFT);
                            animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), 8, SEAT_TOP);
                            animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), 8, SEAT_RIGHT);

                            animateTrickSweep();
                        }
                    }, 500);
                }

            } else {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    processSecondBid(currentBidder);
                                }
                            }, 500);
                        }
                    }
                });
            }
        } else {
            if (currentBidder == 3) {
                currentBidder = 0;
            } else {
                currentBidder = currentBidder + 1;
            }

            if (currentBidder == SEAT_BOTTOM && currentSeat != SEAT_BOTTOM) {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showBidDialog(true, upCard, false);
                    }
                });
            } else if (currentBidder == currentSeat) {
                resetRound2();
            } else {
                showTurnIndicator(currentBidder);
                bounceSeatContainer(currentBidder, new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    processFirstBid(currentBidder);
                                }
                            }, 500);
                        }
                    }
                });
            }
        }
    }

/**
 * Shows the user's trump dialog: either a choice among the suits (firstRound)
 * or ordering up the given base card.
 */
void showBidDialog(final boolean firstRound, final TrickCardView baseCard, final boolean orderUp) {

    // Both lists are emptied first, so the frames and selectors added below pair up by index from
    // 0.
    cardFrames.clear();
    trumpSelectors.clear();

    // Open menu dialogs and the screen's other dialogs are closed, so this is the only prompt
    // showing.
    dismissDialogs();
    closeDialogs(false);

    final Dialog passDialog = new Dialog(PlayingValratix.this, R.style.Theme_TransparentWithOutBackground);
        passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        passDialog.setContentView(R.layout.layout_selecttrump_valratix);
        passDialog.setCancelable(false);
        WindowManager.LayoutParams wlp;
        wlp = passDialog.getWindow().getAttributes();


        wlp.windowAnimations = R.style.SlideAnimation;

        FrameLayout.LayoutParams outerParams = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.frmouter).getLayoutParams();

        // Sizes below are in scaled units, one base per group; for example, the panel is
        // scale(188) high and 290/188 of that wide.
        final int defaultMargin = 40;
        outerParams.bottomMargin = scale(defaultMargin);

        final int rootSize = 188;
        final int panelMarginTop = 10;
        int w = scale(rootSize);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.frmmain).getLayoutParams();
        lp.height = w;
        lp.width = w * 290 / rootSize;

        FrameLayout.LayoutParams lpSmall = (FrameLayout.LayoutParams) passDialog.findViewById(R.id.frmContent).getLayoutParams();
        lpSmall.topMargin = scale(panelMarginTop);

        final int selectfirstTrumpSize = 86;
        int selectfirstTrump = scale(selectfirstTrumpSize);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) passDialog.findViewById(R.id.SelectFirstTrump).getLayoutParams();
        layoutParams.height = selectfirstTrump;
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
        params.rightMargin = trumpSelectsize1 * 5 / trumpSelectsize;

        // Each suit frame carries its suit letter as its tag and is appended to cardFrames, with
        // its selector appended to trumpSelectors at the same index, in the order k, l, f, c.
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
        // Pass and order-up share one size: scale(41) high and 110/41 of that wide.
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

        // Go-under button is scale(41) wide and 41/99 of that high.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) passDialog.findViewById( R.id.btngounder).getLayoutParams();
        layoutParams2.width = button_width;
        layoutParams2.height= button_width * 41 / 99;
        layoutParams2.leftMargin = button_width * 5 / 99;
        ((TextViewOutline) passDialog.findViewById( R.id.btngounder)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18) );
        ((TextViewOutline) passDialog.findViewById( R.id.btngounder)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) passDialog.findViewById( R.id.btngounder)).setPadding(0, 0, 0, scale(5));

// Suit round: the suit row is shown, and the up-card view and go-under button are hidden.
if (firstRound) {            passDialog.findViewById( R.id.lin_MultiTrump).setVisibility(View.VISIBLE);
            passDialog.findViewById( R.id.SelectFirstTrump).setVisibility(View.GONE);
            passDialog.findViewById( R.id.btngounder).setVisibility(View.GONE);
            if(!orderUp) {

                // Drops the base card's suit frame and the selector at the same index, which keeps
                // the two lists paired.
                for(int t = 0; t < cardFrames.size(); t++) {
                    if (cardFrames.get(t).getTag().equals(baseCard.getSuit())) {
                        cardFrames.get(t).setVisibility(View.GONE);
                        cardFrames.remove(cardFrames.get(t));
                        trumpSelectors.remove(trumpSelectors.get(t));
                        break;
                    }
                }

                // Offer only the trump suits that the user holds
                if (GameSettings.musicEnabled) {
                    // filtered gets one entry per matching hand card, so a suit held twice appears
                    // twice. trumpSelectors is rebuilt from it, so every entry still has its
                    // selector at the same index.
                    ArrayList<TrickCardView> userHand = seatLayouts.get(SEAT_BOTTOM).getHistory();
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
                    cardFrames.removeAll(filtered);
                    // Hide all invalid trump indicators
                    for(int i = 0; i < cardFrames.size(); i++) {
                        cardFrames.get(i).setVisibility(View.GONE);
                    }
                    cardFrames.clear();
                    cardFrames.addAll(filtered);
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

            // The first listed suit is preselected and stored as trump, so pressing order-up
            // without tapping a suit calls that suit.
            if(trumpSelectors.size() > 0) {
                trumpSelectors.get(0).setVisibility(View.VISIBLE);
                GameSettings.userName = (String) cardFrames.get(0).getTag();
            }
            // The dealer may not pass when this option is on
            if(GameSettings.soundEnabled){
            if(currentBidder==dealerSeat)
            passDialog.findViewById(R.id.btnPass).setVisibility(View.GONE);
            }
        }// Up-card choice: the user may order up the shown card
        else {
            // Order-up round: only the copy of the base card and the buttons are shown.
            passDialog.findViewById( R.id.SelectFirstTrump).setVisibility(View.VISIBLE);
            passDialog.findViewById( R.id.lin_MultiTrump).setVisibility(View.GONE);
            TrickCardView baseCard1 = new TrickCardView(PlayingValratix.this);
            // The card copy is scale(86) high and 66/86 of that wide.
            baseCard1.setCard(baseCard.toCardCode(),scale(86), scale(86) * 66 / 86);
            ((FrameLayout)  passDialog.findViewById( R.id.SelectFirstTrump)).addView(baseCard1);
            if(GameSettings.musicEnabled) {
                boolean flag =false;
                ArrayList<TrickCardView> userHand = seatLayouts.get(SEAT_BOTTOM).getHistory();
                for (int i = 0; i < userHand.size(); i++) {
                    if(userHand.get(i).getSuit().equals(baseCard.getSuit()))
                    {
                      flag =true;
                        break;

                    }
                }
                if(!flag)
                    // Hide button if user doesn't have cards of that suit
                    passDialog.findViewById( R.id.btnOrderUp).setVisibility(View.GONE);
            }
            // Offer going under when the user holds at least three cards ranked below 11
            if(GameSettings.vibrationEnabled) {
                if(!forcedBid) {
                    ArrayList<TrickCardView> userHand = seatLayouts.get(SEAT_BOTTOM).getHistory();
                    int cnt=0;
                    for(int m=0;m<userHand.size();m++)
                    {
                    if(userHand.get(m).getRank()<11)
                         cnt++;
                    }
                if(cnt>=3)
                    passDialog.findViewById( R.id.btngounder).setVisibility(View.VISIBLE);
                }
            }
            // When the user's partner deals, the checkbox is forced on and locked
            if(GameSettings.debugEnabled && dealerSeat == partnerSeat(SEAT_BOTTOM)) {
                blindBid.setChecked(true);
                activeSeat = partnerSeat(SEAT_BOTTOM);
                blindBid.setEnabled(false);
            } else {
                blindBid.setEnabled(true);
            }
        }
//blindBid Checkbox
            blindBid.setOnClickListener(new View.OnClickListener() {
                // Checking the box makes the user's partner sit out; unchecking it lets all four
                // play again.
                public void onClick(View v){
                    playSound(SoundManager.buttonClickSound);
                    if(blindBid.isChecked()){
                        activeSeat= partnerSeat(SEAT_BOTTOM);
                    } else
                        activeSeat = -1;
                }
            });

//Button Pass

        passDialog.findViewById( R.id.btnPass).setOnClickListener(new View.OnClickListener() {
            // Pass clears any sit-out choice and shows the pass animation for the current bidder,
            // with isPass set to !firstRound.
            public void onClick(View v){
                playSound(SoundManager.buttonClickSound);
                removeOverlayImage();
                passDialog.dismiss();
                activeSeat = -1;
                showBidDetails(currentBidder, !firstRound);
            }});


//Button OrderUp
        passDialog.findViewById( R.id.btnOrderUp).setOnClickListener(new View.OnClickListener() {
            // In the order-up round, trump is the base card's suit; in the suit round it is the
            // selected frame's letter, with the first frame as a fallback when that value is null.
            // The user becomes the bidder and the sit-out label is placed if chosen. announceTrump
            // then runs with a pick-up in the order-up round, or when orderUp forced the dialog,
            // in which case the hand is flipped first.
            public void onClick(View v){
                playSound(SoundManager.buttonClickSound);
                removeOverlayImage();
                passDialog.dismiss();
                if (!firstRound)
                    GameSettings.userName = baseCard.getSuit();
                else if (cardFrames.size() > 0 && GameSettings.userName == null)
                    GameSettings.userName = (String) cardFrames.get(0).getTag();
                leadSeat = SEAT_BOTTOM;
                if(activeSeat != -1)
                    highlightActiveSeat();
                if (orderUp){
                    flipHandCards();
                    announceTrump(GameSettings.userName, true);}
                 else
                    announceTrump(GameSettings.userName, !firstRound);
            }});

        // The dialog is shown unfocusable, given the activity's system-UI flags, and then made
        // focusable, so showing it does not bring the system bars back.
        if (!this.isFinishing())
            if (!passDialog.isShowing()) {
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
    // A bot that names a suit becomes the bidder, the sit-out label is placed if activeSeat is
    // set, and trump is announced without a pick-up. A bot that names none shows a pass after 350
    // ms.
    if (seatIndex == SEAT_BOTTOM) {
        showBidDialog(true, upCard, false);
    } else {
        biddingRound = new TrumpCaller( PlayingValratix.this, seatLayouts.get(seatIndex).getHistory(), seatIndex, dealerSeat, upCard);
        String choice = biddingRound.chooseSuitToCall();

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
    // A bot's choice other than GameSettings.defaultTitle becomes trump, with the dealer picking
    // up the up card. A null choice shows a pass after 350 ms.
    if (seatIndex == SEAT_BOTTOM) {
        showBidDialog(false, upCard, false);
    } else {
        biddingRound = new TrumpCaller( PlayingValratix.this, seatLayouts.get(seatIndex).getHistory(), seatIndex, dealerSeat, upCard);

        String choice = biddingRound.chooseOrderUp();

        if (choice != null) {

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
// Sets the suit icon on the bidder's seat. A leadSeat of -1 sets no icon, and a letter with no
// icon clears it.
ImageView bidIcon = null;
    if (leadSeat == SEAT_BOTTOM)
        bidIcon = findViewById(R.id.ivbiderBottom);
    else if (leadSeat == SEAT_LEFT)
        bidIcon = findViewById(R.id.ivbiderLeft);
    else if (leadSeat == SEAT_TOP)
        bidIcon = findViewById(R.id.ivbiderTop);
    else if(leadSeat == SEAT_RIGHT)
        bidIcon = findViewById(R.id.ivbiderRight);

    if (bidIcon != null) {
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

    // Runs when the suit round goes all the way around. Bubbles are hidden (View.GONE is non-zero,
    // so the hide path runs); every hand, the pile, the deck and the up card are detached and
    // emptied; and redealNeeded is cleared so that the chip flight posted 1 s later deals again.
    // The dealer change below happens before that flight runs.
    animateChatBubble((TextView) findViewById(R.id.tvUserBottomBidDetails), View.GONE, SEAT_BOTTOM);
    animateChatBubble((TextView) findViewById(R.id.tvUserLeftBidDetails), View.GONE, SEAT_LEFT);
    animateChatBubble((TextView) findViewById(R.id.tvUserTopBidDetails), View.GONE, SEAT_TOP);
    animateChatBubble((TextView) findViewById(R.id.tvUserRightBidDetails), View.GONE, SEAT_RIGHT);

    showTurnIndicator(-1);

    GameSettings.userName = "";
            for (int i = 0; i < seatLayouts.size(); i++) {
        ArrayList<TrickCardView> hand = seatLayouts.get(i).getHistory();
                for (int h = 0; h < hand.size(); h++) {
                    hand.get(h).setVisibility(View.GONE);
                    if (hand.get(h).getParent() != null) {
                        ((ViewGroup) hand.get(h).getParent()).removeView(hand.get(h));
                    }
                }
        seatLayouts.get(i).getHistory().clear();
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

            redealNeeded = false;
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override public void run() { animateDealerIconThenStart(false); }
                }, 1000);
    if (dealerSeat == 3)
        dealerSeat = 0;
    else
        dealerSeat++;

    if (dealerSeat == 3)
        currentSeat = 0;
    else
        currentSeat = dealerSeat + 1;
}

	/**
	 * Sizes each seat's avatar, info band, name, coins, bid box and bid icon, together with their
	 * dim overlays, in the order bottom, top, right, left. Each piece scales from its own base,
	 * for example scale(31) for the band with a width of 70/31 of it. The dim overlays copy their
	 * live view's size so they cover it exactly.
	 */
	public void layoutPlayerViews()
	{
		int avatarSize = scale(40);
		FrameLayout.LayoutParams btmHeadFrame = (FrameLayout.LayoutParams)findViewById(R.id.frmBottomContainer).getLayoutParams();
		// Bottom container margins come from scale(40): for example, 80 gives 220 up and 60 in.
		btmHeadFrame.bottomMargin = 110 * avatarSize / 40;
		btmHeadFrame.leftMargin = 30 * avatarSize / 40;

		avatarSize = scale(32);
		FrameLayout.LayoutParams btmAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserBottomPic).getLayoutParams();
		btmAvatar.height = avatarSize;
		btmAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams btmAvatarFrame = (FrameLayout.LayoutParams)findViewById(R.id.frmUserBottom).getLayoutParams();
		btmAvatarFrame.height = avatarSize;
		btmAvatarFrame.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams btmAvatarDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_1).getLayoutParams();
		btmAvatarDim.height = avatarSize;
		btmAvatarDim.width = avatarSize;
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams btmBandFrame = (FrameLayout.LayoutParams)findViewById(R.id.linBottomInfo).getLayoutParams();
		btmBandFrame.width = 70 * avatarSize / 31;
		btmBandFrame.leftMargin = 14 * avatarSize / 31;
		btmBandFrame.height = avatarSize;
		findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, scale(2));


		avatarSize = scale(31);
		FrameLayout.LayoutParams btmBand = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_1).getLayoutParams();
		btmBand.width = 70 * avatarSize / 31;
		btmBand.leftMargin = 14 * avatarSize / 31;
		btmBand.height = avatarSize;
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams lyBtmName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmBottomUser).getLayoutParams();
		lyBtmName.height = avatarSize;
		lyBtmName.rightMargin = 6 * avatarSize / 13;
		lyBtmName.leftMargin = 14 * avatarSize / 13;
		lyBtmName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams lyBtmCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
		lyBtmCoins.height = avatarSize;
		lyBtmCoins.width = avatarSize;
		lyBtmCoins.leftMargin = 18 * avatarSize / 9;
		lyBtmCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams lyBtmCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
		lyBtmCoinsVal.rightMargin = scale(6);
		
		((TextView)findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmBottomUser), 10);
		styleText((TextView)findViewById(R.id.tvUserBottomCoinsValue), 10);
		
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyBtmGames = (FrameLayout.LayoutParams)findViewById(R.id.bidBottomUser).getLayoutParams();
		lyBtmGames.height = avatarSize;
		lyBtmGames.width = 33 * avatarSize / 31;
		lyBtmGames.rightMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidBottomUser)).setPadding(scale(1), 0, 0, 0);
		styleText((TextView)findViewById(R.id.bidBottomUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyBtmGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_1).getLayoutParams();
		lyBtmGamesDim.height = avatarSize;
		lyBtmGamesDim.width = 33 * avatarSize / 31;
		lyBtmGamesDim.rightMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams lyBtmBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderBottom).getLayoutParams();
		lyBtmBidDim.height = avatarSize;
		lyBtmBidDim.width = avatarSize;
		lyBtmBidDim.rightMargin = -65 * avatarSize / 25;
		lyBtmBidDim.bottomMargin= 1 * avatarSize / 25;
		
		
		
		// Top
		avatarSize = scale(40);
		// The top seat repeats the bottom seat's sizes, with its container held 5/40 of scale(40)
		// below the top edge.
		FrameLayout.LayoutParams lyTopHF = (FrameLayout.LayoutParams)findViewById(R.id.frmTopContainer).getLayoutParams();
		lyTopHF.topMargin = 5 * avatarSize / 40;
		
		avatarSize = scale(32);
		FrameLayout.LayoutParams lyTopAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserTopPic).getLayoutParams();
		lyTopAvatar.height = avatarSize;
		lyTopAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lyTopAvaF = (FrameLayout.LayoutParams)findViewById(R.id.frmUserTop).getLayoutParams();
		lyTopAvaF.height = avatarSize;
		lyTopAvaF.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lyTopAvaDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_3).getLayoutParams();
		lyTopAvaDim.height = avatarSize;
		lyTopAvaDim.width = avatarSize;


		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopIF = (FrameLayout.LayoutParams)findViewById(R.id.linTopInfo).getLayoutParams();
		lyTopIF.width = 70 * avatarSize / 31;
		lyTopIF.leftMargin = 14 * avatarSize / 31;
		lyTopIF.height = avatarSize;
		findViewById(R.id.linTopInfo).setPadding(0, 0, 0, scale(2));


		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopIFDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_3).getLayoutParams();
		lyTopIFDim.width = 70 * avatarSize / 31;
		lyTopIFDim.leftMargin = 14 * avatarSize / 31;
		lyTopIFDim.height = avatarSize;
		
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams lyTopName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmTopUser).getLayoutParams();
		lyTopName.height = avatarSize;
		lyTopName.rightMargin = 6 * avatarSize / 13;
		lyTopName.leftMargin = 14 * avatarSize / 13;
		lyTopName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams lyTopCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
		lyTopCoins.height = avatarSize;
		lyTopCoins.width = avatarSize;
		lyTopCoins.leftMargin = 18 * avatarSize / 9;
		lyTopCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams lyTopCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
		lyTopCoinsVal.rightMargin = scale(6);
		
		((TextView)findViewById(R.id.tvnmTopUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmTopUser), 10);
		styleText((TextView)findViewById(R.id.tvUserTopCoinsValue), 10);
		
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopGames = (FrameLayout.LayoutParams)findViewById(R.id.bidTopUser).getLayoutParams();
		lyTopGames.height = avatarSize;
		lyTopGames.width = 33 * avatarSize / 31;
		lyTopGames.rightMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidTopUser)).setPadding(scale(1), 0, 0, 0);
		styleText((TextView)findViewById(R.id.bidTopUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lyTopGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_3).getLayoutParams();
		lyTopGamesDim.height = avatarSize;
		lyTopGamesDim.width = 33 * avatarSize / 31;
		lyTopGamesDim.rightMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams lyTopBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderTop).getLayoutParams();
		lyTopBidDim.height = avatarSize;
		lyTopBidDim.width = avatarSize;
		lyTopBidDim.rightMargin = -65 * avatarSize / 25;
		lyTopBidDim.bottomMargin= 1 * avatarSize / 25;
		
		
		
		// Right
		avatarSize = scale(40);
		// Right-side pieces mirror the other seats, using right margins where those use left
		// margins, and the right bid box and bid icon are pulled left.
		FrameLayout.LayoutParams lyRightHF = (FrameLayout.LayoutParams)findViewById(R.id.frmRightContainer).getLayoutParams();
		lyRightHF.bottomMargin = 15 * avatarSize / 40;
		
		avatarSize = scale(32);
		FrameLayout.LayoutParams rightAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserRightPic).getLayoutParams();
		rightAvatar.height = avatarSize;
		rightAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams rightAvaF = (FrameLayout.LayoutParams)findViewById(R.id.frmUserRight).getLayoutParams();
		rightAvaF.height = avatarSize;
		rightAvaF.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams rightAvaDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_4).getLayoutParams();
		rightAvaDim.height = avatarSize;
		rightAvaDim.width = avatarSize;


		avatarSize = scale(31);
		FrameLayout.LayoutParams rightIF = (FrameLayout.LayoutParams)findViewById(R.id.linRightInfo).getLayoutParams();
		rightIF.width = 70 * avatarSize / 31;
		rightIF.rightMargin = 14 * avatarSize / 31;
		rightIF.height = avatarSize;
		findViewById(R.id.linRightInfo).setPadding(0, 0, 0, scale(2));
		

		avatarSize = scale(31);
		FrameLayout.LayoutParams rightIFDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_4).getLayoutParams();
		rightIFDim.width = 70 * avatarSize / 31;
		rightIFDim.rightMargin = 14 * avatarSize / 31;
		rightIFDim.height = avatarSize;
		
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams rightName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmRightUser).getLayoutParams();
		rightName.height = avatarSize;        
		rightName.rightMargin = avatarSize;
		rightName.leftMargin = 6 * avatarSize / 13;
		rightName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams rightCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
		rightCoins.height = avatarSize;
		rightCoins.width = avatarSize;
		rightCoins.leftMargin = 6 * avatarSize / 9;
		rightCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams rightCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
		rightCoinsVal.rightMargin = scale(18);
		
		((TextView)findViewById(R.id.tvnmRightUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmRightUser), 10);
		styleText((TextView)findViewById(R.id.tvUserRightCoinsValue), 10);
		
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams rightGames = (FrameLayout.LayoutParams)findViewById(R.id.bidRightUser).getLayoutParams();
		rightGames.height = avatarSize;
		rightGames.width = 33 * avatarSize / 31;
		rightGames.leftMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidRightUser)).setPadding(0, 0, scale(3), 0);
		styleText((TextView)findViewById(R.id.bidRightUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams rightGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_4).getLayoutParams();
		rightGamesDim.height = avatarSize;
		rightGamesDim.width = 33 * avatarSize / 31;
		rightGamesDim.leftMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams rightBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderRight).getLayoutParams();
		rightBidDim.height = avatarSize;
		rightBidDim.width = avatarSize;
		rightBidDim.leftMargin = -67 * avatarSize / 25;
		rightBidDim.bottomMargin= 1 * avatarSize / 25;
		
		
		// Left
		avatarSize = scale(40);
		FrameLayout.LayoutParams lftHF = (FrameLayout.LayoutParams)findViewById(R.id.frmLeftContainer).getLayoutParams();
		lftHF.bottomMargin = 15 * avatarSize / 40;
		
		avatarSize = scale(32);
		FrameLayout.LayoutParams lftAvatar = (FrameLayout.LayoutParams)findViewById(R.id.ivUserLeftPic).getLayoutParams();
		lftAvatar.height = avatarSize;
		lftAvatar.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lftAvaFrm = (FrameLayout.LayoutParams)findViewById(R.id.frmUserLeft).getLayoutParams();
		lftAvaFrm.height = avatarSize;
		lftAvaFrm.width = avatarSize;


		avatarSize = scale(40);
		FrameLayout.LayoutParams lftAvaDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_image_disable_2).getLayoutParams();
		lftAvaDim.height = avatarSize;
		lftAvaDim.width = avatarSize;


		avatarSize = scale(31);
		FrameLayout.LayoutParams lftIF = (FrameLayout.LayoutParams)findViewById(R.id.linLeftInfo).getLayoutParams();
		lftIF.width = 70 * avatarSize / 31;
		lftIF.leftMargin = 14 * avatarSize / 31;
		lftIF.height = avatarSize;
		findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, scale(2));


		avatarSize = scale(31);
		FrameLayout.LayoutParams lftIFrm = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_name_disable_2).getLayoutParams();
		lftIFrm.width = 70 * avatarSize / 31;
		lftIFrm.leftMargin = 14 * avatarSize / 31;
		lftIFrm.height = avatarSize;
		
		
		avatarSize = scale(13);
		LinearLayout.LayoutParams lftName = (LinearLayout.LayoutParams)findViewById(R.id.tvnmLeftUser).getLayoutParams();
		lftName.height = avatarSize;
		lftName.rightMargin = 6 * avatarSize / 13;
		lftName.leftMargin = 14 * avatarSize / 13;
		lftName.topMargin = 2 * avatarSize / 13;
		
		avatarSize = scale(9);
		LinearLayout.LayoutParams lftCoins = (LinearLayout.LayoutParams)findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
		lftCoins.height = avatarSize;
		lftCoins.width = avatarSize;
		lftCoins.leftMargin = 18 * avatarSize / 9;
		lftCoins.rightMargin= 1 * avatarSize / 9;
		
		LinearLayout.LayoutParams lftCoinsVal = (LinearLayout.LayoutParams)findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
		lftCoinsVal.rightMargin = scale(6);
		
		((TextView)findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
		styleText((TextView)findViewById(R.id.tvnmLeftUser), 10);
		styleText((TextView)findViewById(R.id.tvUserLeftCoinsValue), 10);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lftGames = (FrameLayout.LayoutParams)findViewById(R.id.bidLeftUser).getLayoutParams();
		lftGames.height = avatarSize;
		lftGames.width = 33 * avatarSize / 31;
		lftGames.rightMargin = -37 * avatarSize / 31;
		((TextView)findViewById(R.id.bidLeftUser)).setPadding(scale(1), 0, 0, 0);
		styleText((TextView)findViewById(R.id.bidLeftUser), 13);
		
		avatarSize = scale(31);
		FrameLayout.LayoutParams lftGamesDim = (FrameLayout.LayoutParams)findViewById(R.id.iv_user_point_disable_2).getLayoutParams();
		lftGamesDim.height = avatarSize;
		lftGamesDim.width = 33 * avatarSize / 31;
		lftGamesDim.rightMargin = -37 * avatarSize / 31;
		
		avatarSize = scale(25);
		FrameLayout.LayoutParams lftBidDim = (FrameLayout.LayoutParams)findViewById(R.id.ivbiderLeft).getLayoutParams();
		lftBidDim.height = avatarSize;
		lftBidDim.width = avatarSize;
		lftBidDim.rightMargin = -65 * avatarSize / 25;
		lftBidDim.bottomMargin= 1 * avatarSize / 25;
	}
}
