/*
 * Runs a four-seat Whist table. It deals a shuffled deck with animations, lets the bottom seat
 * play by touching a card, picks cards for the other seats with selectPlayCard, decides each
 * trick, and scores per seat or per partnership depending on gameType. Turns pass as what-2
 * messages that sendSequenceMessage posts to auxHandler with currentSeat. Delayed steps queue on
 * delayedRunner, and setSoundState pauses both handlers while a dialog is open. The current trick
 * sits in centerCardViews in play order, and the trump code is read from GamePreferences at each
 * use. Seat numbers, scores, seatPlayers and both handlers are static and shared with other
 * classes.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AdFlow;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.RoundDialog;
import app.ui.TableMenuDialog;

import app.lanrivia.CardDealAnimator;
import app.scoring.HistoryCenterCards;
import app.scoring.PlayerPanel;
import app.scoring.ScorecardDataDoublePlay;
import app.scoring.ScorecardDataSoloPlay;
import app.scoring.TrickCardView;
import app.util.ActivityHandler;

import game.scorecard.BidDialogBase;
import game.scorecard.ScorecardDialog;
import game.scorecard.TeamScorecardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;
import app.ui.BaseListener;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import utility.GameEventCallbacks;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import EvdaNex.NativeAdCallback;
import EvdaNex.NativeAdLoader;
import animation.AnimationCallback;
import interpolation.EaseInterpolator;
import java.util.Collections;
import java.util.Comparator;
import utility.AppSettings;
import utility.GameConstants;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.OvershootInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import com.airbnb.lottie.LottieAnimationView;
import utility.MyTitleTextView;
import utility.TextViewOutline;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;
import utility.MyImageView;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import EvdaNex.GoogleHelper;
import utility.AnimationHelper;

/**
 * Game screen for four seats, bottom, left, top and right, numbered 0 to 3; much of its state is
 * static so other classes can reach the running game through these fields.
 * Activity that runs a Whist hand and chooses cards for the seats it controls. Seats are numbered
 * so that left and right are partners, and top and bottom are partners.
 * Whist table activity: records round scores, opens the scoreboard, history and dialogs,
 * and handles the activity lifecycle.
 */
public class PlayingWhist extends BaseGameActivity implements View.OnClickListener {

    /**
     * Card size in pixels, set once by applyLayoutSizes from scaleDp(cardSpacing) and
     * cardAspectRatio. The deal, fan and throw animations size their layout params from these two
     * values.
     */
    public static int cardWidth, cardHeight;
    /**
     * Receives the messages handled in initHandlers: what 2 carries the next seat as JSON under
     * "si", 3 and 14 leave the table, and 5 starts the next round after a full-screen ad.
     */
    public static ActivityHandler auxHandler;

    /**
     * Seat numbers are also the keys of seatPlayers and the indices into seatScores and
     * seatPassed. Play order follows the numbers 0, 1, 2, 3 and wraps back to 0 after the right
     * seat.
     */
    public static int bottomSeat = 0;
    /*Left from first user*/
    public static int leftSeat = 1;
    public static int topSeat = 2;
    /*Right from first user*/
    public static int rightSeat = 3;
    /**
     * Prize pool for a match, set to four times betAmount in startRound2. distributeWinnings and
     * splitPotAmongWinners divide it between the winners.
     */
    public static long animationDelay;
    /**
     * Queues the delayed game steps (next turn, next deal, end-of-round dialogs) with
     * postDelayedOrQueue. setSoundState pauses and resumes it, and the what 3 message clears it
     * and sets it to null.
     */
    public static ActivityHandler delayedRunner;
    /**
     * Running match totals for the two partnerships. recordTeamRound writes them from bidCount and
     * centerCardIndex, and resetGame clears them.
     */
    public static int[] teamBids = new int[2];
    /**
     * Per-team totals kept by advanceThrowPosition from currentX and currentY.
     */
    public static int[] runningOffsets = new int[2];
    /**
     * Cumulative tricks per seat in the per-seat mode, indexed by seat number. recordSeatRound
     * compares them with GamePreferences.getCardSize() to find a winner.
     */
    public static int[] seatScores = new int[4];
    /**
     * HashMap for storing seat and PlayerPanel instance attached at the seat.
     */
    public static HashMap<Integer, PlayerPanel> seatPlayers = new HashMap<>();
    /**
     * One team scorecard row per finished round. Its size plus one numbers the next row, and the
     * team scorecard dialogs read it.
     */
    public static ArrayList<ScorecardDataDoublePlay> handHistory = new ArrayList<>();
    /**
     * One per-seat scorecard row (ScorecardDataSoloPlay) per finished round in the per-seat mode.
     * recordSeatRound numbers the next row from its size, and the per-seat scorecard dialogs read
     * it.
     */
    public static ArrayList<ScorecardDataSoloPlay> dealtCards = new ArrayList<>();
    /**
     * Set to the running activity in onCreate.
     */
    public static PlayingWhist instance;
    /**
     * Index of the partnership of the bottom and top seats in teamBids, runningOffsets and
     * bidFlags. SECOND_TEAM indexes the left and right seats.
     */
    public static int FIRST_TEAM = 0;
    public static int SECOND_TEAM = 1;
    private final int bidStep;
    private final int lastSeatIndex;
    /**
     * True between setTurnState(1) and setTurnState(3). touchListener ignores touches while it is
     * false, so the player cannot throw a card out of turn.
     */
    private boolean hasPlayerTurn;
    private int dealDelay;
    /**
     * Fan positions and angles last computed by animateDealtCards for one side seat; each seat's
     * call overwrites them in turn.
     */
    float[] cardPositionsX, cardPositionsY, cardRotations;
    MessagePopup alertDialog;
    /**
     * Draws the effect that animateThrownCard starts when a trump card cuts a trick.
     */
    CardDealAnimator gameTimer;
    /**
     * Winner glow on the bottom seat's images. It is started when that seat or its partnership
     * wins and stopped by clearCounters.
     */
    PulseFadeAnimator bottomEffect;
    EvdaNex.NativeAdLoader adManager;
    /**
     * These drive the winner images of the left, top and right seats respectively; bottomSeatPanel
     * is built from the ivRightWinner views in applyLayoutSizes.
     */
    PulseFadeAnimator counterLeft, counterTop, bottomSeatPanel;
    /**
     * Trick-history dialog opened by showHistory. It is kept so isDialogShowing and dismissDialogs
     * can see it.
     */
    BidDialogBase historyScreen;
    /**
     * Coin chest popup. Its countdown is cancelled when the table is left (menu exit, messages 3
     * and 14, too few coins at match end) and in onStop, and restarted in onRestart. Before each
     * cancel the remaining seconds are saved to GamePreferences.
     */
    MagicCoinPopup exitCallback;
    /**
     * Per-seat scorecard dialog, opened from showScoreboard or, at the end of a round, from
     * openTrumpDialog.
     */
    private ScorecardDialog bidPanel;
    /**
     * Team scorecard dialog, opened from showScoreboard or, at the end of a round, from
     * openBidDialog.
     */
    private TeamScorecardDialog bidDialog;
    private AdFlow gameState;
    /**
     * Inputs of advanceThrowPosition; resetGame sets all four to 0.
     */
    int currentY, currentX, leftScore, bottomScore;
    /**
     * Scoring mode, read from the "GameType" extra. IdRanges.twentySixId selects per-seat scoring
     * and any other value selects team scoring; selectPlayCard compares against
     * GameConstants.twentySixId.
     */
    int gameType;
    private HelpDialog cardDeck2;
    /**
     * activeSeat is the seat pulseSeatContainer is allowed to animate. bidCount and
     * centerCardIndex are the running totals of the first and second partnership in
     * recordTeamRound.
     */
    private int activeSeat, leftCardCount, cardSpacingX, cardSpacingY, bidCount, centerCardIndex;
    private Animation fadeInAnimation, fadeOutAnimation;
    ArrayList<ImageView> trumpViews = new ArrayList<>();
    /**
     * centerView is the dealer icon: it flies to the dealer's seat, and dealInitialCards deals
     * from where it stands. cycleTrumpBid clears trumpImage at each deal.
     */
    private ImageView centerView, trumpImage;
    /**
     * Set when the player accepts a redeal in handleDealCheck and cleared by the what 5 message,
     * so the redeal offer appears at most once per round.
     */
    private boolean isAnimating = false;
    /**
     * Winner flags per seat in the per-seat mode. recordSeatRound sets them, they go to
     * splitPotAmongWinners and the end-of-round dialog, and resetRound clears them.
     */
    private final boolean[] seatPassed = {false, false, false, false};
    /**
     * Winner flags per partnership, indexed by FIRST_TEAM and SECOND_TEAM. recordTeamRound sets
     * them and resetRound clears them.
     */
    private final boolean[] bidFlags = {false, false};
    /**
     * Undealt deck. loadDeck fills and shuffles it, and dealCardToSeat takes cards from its end.
     */
    private ArrayList<TrickCardView> cardViews;
    /**
     * Width-to-height ratio of a card: with cardHeight 150 px, cardWidth comes out as 116 px.
     */
    private double cardAspectRatio = 0.774;
    /**
     * Base card height in dp, and the denominator for margins that scale with the card, so (25 *
     * cardHeight) / cardSpacing is a quarter of the card height.
     */
    private int cardSpacing = 100;

    /**
     * cardRotationDegrees tilts thrown cards on the X axis, and cardScale is their scale in the
     * middle of the table.
     */
    int cardRotationDegrees = 0;
    float cardScale = 1.0f;

    /**
     * cardDisplayScale is the scale of cards as they land in a seat during the deal. baseScale is
     * the scale of a side seat's fanned hand, which rearrangeSeatCards uses to leave those cards
     * where they are.
     */
    float cardDisplayScale = 0.7f, touchRatio = 0.52f, baseScale = 0.3f;
    /**
     * collectTrick sets isPaused and clears allowKeepPlaying when the last trick ends, and
     * resetRound undoes both; allowKeepPlaying also blocks the native ad in showNativeAd.
     * animating turns true when dealCardsAnimated runs and is cleared by resetRound; onResume uses
     * it to choose which layout to restore.
     */
    boolean isPaused = false, animating = false, allowKeepPlaying = true;
    private int roundCounter = 1;
    /**
     * One HistoryCenterCards entry per trick of the current round. saveMoveState adds entries and
     * resetRound clears them.
     */
    public ArrayList<HistoryCenterCards> historyEntries = new ArrayList<>();

    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. onClick ignores clicks
     * that come less than 1200 ms later.
     */
    public long lastClickTime = 0l;
    /**
     * Cards of the current trick, keyed by seat. A LinkedHashMap iterates in insertion order, so
     * the first key is the seat that led. The winner checks, the dimming and the play choices read
     * the lead suit and the best card from that order.
     */
    final Map<Integer, TrickCardView> centerCardViews = new LinkedHashMap<>();
    /**
     * Cards played this round, added in the bottom seat's branch of animateCardPlay. collectTrick
     * also treats 52 cards here as the end of the round, and updatePlayableCards looks here for a
     * trump.
     */
    private final ArrayList<TrickCardView> allCardViews = new ArrayList<>();
    /**
     * Every card played this round, from all seats. selectPlayCard removes the current trick from
     * a copy of it to learn which cards left play in earlier tricks.
     */
    ArrayList<TrickCardView> bidders = new ArrayList<>();
    /**
     * Non-null while a native ad slot is shown. showNativeAd fills the slot only when this is
     * null, and hideNativeAd resets it.
     */
    FrameLayout adContainer = null;
    /**
     * Dealer seat. It is -1 until startRound2 picks one of 0 to 3; after that handleRoundEnd moves
     * it one seat on per round, and the seat after it leads.
     */
    private int currentTurnSeat = -1;
    /**
     * Lets the bottom seat play a card by touch. A touch is taken only while hasPlayerTurn is set
     * and updatePlayableCards has marked the card clickable. An exception while checking or
     * playing is printed and the touch is not consumed.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Finds the touched view in the bottom hand with isSameCard; the result is -1 when it
            // is absent.
            int touchedIndex = indexOfCard((TrickCardView) v, seatPlayers.get(bottomSeat).getCards());
            try {
                if (hasPlayerTurn && seatPlayers.get(bottomSeat).getCards().get(touchedIndex).isClickable() && touchedIndex != -1) {
                    int maskedAction = event.getActionMasked();
                    switch (maskedAction) {
                        case MotionEvent.ACTION_DOWN:
                            // Remembers where the touch began. Releasing above or below this point
                            // both end the turn and throw the card.
                            touchStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            float currentY = event.getY();
                            if (touchStartY > currentY) {
                                setTurnState(3);
                                animateCardPlay(bottomSeat, (TrickCardView) v);
                            } else {
                                setTurnState(3);
                                animateCardPlay(bottomSeat, (TrickCardView) v);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };
    float touchStartY;
    /**
     * Dim layer over the table, built lazily by getOverlayView and detached by removeTempView.
     */
    ImageView overlayImage = null;
    /**
     * Seat whose turn comes next. sendSequenceMessage sends it and animateCardPlay advances it
     * after each card. resolveTrickWinner sets it to the trick winner, and handleRoundEnd and
     * cycleTrumpBid set it to the seat after the dealer.
     */
    int currentSeat = 0; //left 1 , mid 2 , right 3
    /**
     * Menu and alert dialogs registered by showLeaveDialog. dismissDialogs() closes the ones still
     * showing and empties the list.
     */
    ArrayList<Dialog> openDialogs = new ArrayList<>();
    TableMenuDialog dialogStack;


    public long timeoutMillis;
    RoundDialog continueOption;
    private int bottomSequenceOrder, leftSequenceOrder, topSequenceOrder, rightSequenceOrder;
    public long nativeAdTime;
    private int trickCount;
    private int rightScore;
    /**
     * Lottie turn markers. initPlayerViews binds ivTurn0 to the bottom, ivTurn1 to the right,
     * ivTurn2 to the top and ivTurn3 to the left seat, and highlightSeat shows one at a time.
     */
    TurnAnimationController buttonTimerBottom, buttonTimerRight, buttonTimerTop, buttonTimerLeft;
    private int throwCard;
    int currentCardIndex;
    /**
     * Stake, from the "betValue" extra. finishGame charges it when a match starts, and
     * animationDelay derives the prize pool from it.
     */
    public long betAmount;
    int turnIndex;
    SoundManager soundManager;
    private Animation animation;

    /**
     * Cumulative per-seat tricks for recordSeatRound: currentRoundTricks for the bottom seat,
     * SECONDSPINBOTSCORE for the top, LEFTSCORE for the right and RIGHTSCORE for the left seat.
     * resetGame clears them.
     */
    private int currentRoundTricks = 0;
    private int RIGHTSCORE;
    private int LEFTSCORE;
    private int SECONDSPINBOTSCORE;

    public PlayingWhist() {
        bidStep = 1;
        lastSeatIndex = 3;
    }

    /**
     * Floats a "+N" or "-N" label from a seat's avatar. It measures the avatar's window position
     * and takes its horizontal centre. It renders the amount through GameUtils.formatCompact with
     * an explicit sign, adds the label invisibly to frmParentLayout and leaves the rest to
     * WhistCardFlyRunnable. For val -250 the text is "-" followed by the compact form of 250. A
     * seat outside 0 to 3 starts at x 0 and y 0.
     */
    private void animateScoreChange(int seatIndex, long val, boolean isVisible, boolean teamScore) {

        int displaySeatX;
        int[] location = new int[2];

        if (seatIndex == bottomSeat) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserBottomPic).getWidth() / 2);
        } else if (seatIndex == leftSeat) {
            findViewById(R.id.ivUserLeftPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserLeftPic).getWidth() / 2);
        } else if (seatIndex == topSeat) {
            findViewById(R.id.ivUserTopPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserTopPic).getWidth() / 2);
        } else if (seatIndex == rightSeat) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(location);
            displaySeatX = location[0] + (findViewById(R.id.ivUserRightPic).getWidth() / 2);
        } else {
            displaySeatX = 0;
        }


        // A centre of 0 or less, as when the avatar has no width yet, falls back to the measured
        // left edge.
        if (displaySeatX <= 0) {
            displaySeatX = location[0];
        }

        final ImageView imgPlus = new ImageView(this);

        imgPlus.setImageBitmap(createTextBitmap(((val < 0) ? "-" : "+") + GameUtils.formatCompact((val < 0) ? (val * -1) : val)));



        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imgPlus, params);

        // Stays hidden until WhistCardFlyRunnable runs. post queues it on the UI thread after the
        // current work, once the label is in the layout.
        imgPlus.setVisibility(View.INVISIBLE);
        final int finalDisplayX = displaySeatX, finalDisplaySeatY = location[1];
        imgPlus.post(new WhistCardFlyRunnable(this,imgPlus,finalDisplayX,teamScore,finalDisplaySeatY,seatIndex,val,isVisible));
    }

    /**
     * Moves the top card of the deck into a seat's hand and animates it there. The card leaves
     * cardViews and joins the PlayerPanel at once, so the hand counts are final before any
     * animation ends. The target is the seat's anchor card view shifted per seat; the card takes
     * slot startPosition of a 13-card spread and scales to cardDisplayScale. With cardWidth 116,
     * the right seat's anchor shifts 185 px left.
     */
    private void dealCardToSeat(int dealTarget, int startPosition) {

        // The end of the list is the top of the deck; taking from the end leaves the other indices
        // unchanged.
        TrickCardView dealtCard = cardViews.get(cardViews.size() - 1);

        ((seatPlayers.get(dealTarget))).addCard(dealtCard);
        cardViews.remove(cardViews.size() - 1);
        int finalXpos;
        int finalYpos;
        int[] temp = new int[2];
        if (dealTarget == rightSeat) {
            findViewById(R.id.ivMyCard7R).getLocationInWindow(temp);
            finalXpos = (int) (temp[0] - (cardWidth * 1.60f));
            finalYpos = temp[1];
        } else if (dealTarget == leftSeat) {
            findViewById(R.id.ivMyCard7L).getLocationInWindow(temp);
            finalXpos = (int) (temp[0] + (cardWidth * 1.65f));
            finalYpos = temp[1];
        } else if (dealTarget == topSeat) {
            findViewById(R.id.ivMyCard7T).getLocationInWindow(temp);
            finalXpos = (int) (temp[0] + (cardWidth * 0.15f));
            finalYpos = (int) (temp[1] + (cardHeight * 0.5f));
        } else if (dealTarget == bottomSeat) {
            // The bottom seat keeps its anchor's x but sits 0.8 card heights above the bottom of
            // the landscape height.
            findViewById(R.id.ivMyCard7).getLocationInWindow(temp);
            finalXpos = temp[0];
            finalYpos = (int) (GamePreferences.getLandscapeHeight() - (cardHeight * 0.8f));
        } else {
            finalXpos = 0;
            finalYpos = 0;
        }
        // Slots are computed for 13 cards whatever the hand size; the deal gives each seat 13
        // cards, one slot per round.
        float[] finalXPositions = PlayingWhist.computeSpreadX(false, 13, finalXpos);
        float[] finalYPositions = PlayingWhist.computeSpreadY(false, 13, finalYpos, (int) (cardHeight * cardDisplayScale));
        // Tilt for each slot, from getRotationRadians; the middle slot, 6, gets 0.
        float[] finalTilts = PlayingWhist.getRotationRadians(false, 13);
        ObjectAnimator transparencyAnimator = ObjectAnimator.ofFloat(dealtCard, View.ALPHA, 1.0f);
        ObjectAnimator tiltAnimator = ObjectAnimator.ofFloat(dealtCard, View.ROTATION, finalTilts[startPosition]);
        ObjectAnimator horizontalMotion = ObjectAnimator.ofFloat(dealtCard, View.X, finalXPositions[startPosition]);
        ObjectAnimator verticalMotion = ObjectAnimator.ofFloat(dealtCard, View.Y, finalYPositions[startPosition]);
        ObjectAnimator growXAnimator = ObjectAnimator.ofFloat(dealtCard, View.SCALE_X, cardDisplayScale);
        ObjectAnimator growYAnimator = ObjectAnimator.ofFloat(dealtCard, View.SCALE_Y, cardDisplayScale);
        AnimatorSet distributionSequence = new AnimatorSet();
        distributionSequence.playTogether(transparencyAnimator, tiltAnimator, horizontalMotion, verticalMotion, growXAnimator, growYAnimator);
        dealtCard.bringToFront();
        dealtCard.setVisibility(View.VISIBLE);
        distributionSequence.setDuration(500);
        distributionSequence.setInterpolator(new LinearInterpolator());
        // The start delay is the slot times 100 ms, so each round of the deal leaves for all four
        // seats together. Round i starts i * 100 ms after the call, and the thirteenth round
        // starts at 1200 ms and lands at 1700 ms.
        distributionSequence.setStartDelay((long) (startPosition * 100f));
        distributionSequence.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // seatPlayers.size() - 1 is the right seat, the last to get a card in each round.
                // When its second-to-last card lands the deal sound stops; when its last card
                // lands, cycleTrumpBid runs 250 ms later to set trump and lay out the hands.
                if (dealTarget == seatPlayers.size() - 1 && dealtCard == seatPlayers.get(dealTarget).getCards().get((seatPlayers.get(dealTarget).getCards().size() - 2))) {
                    SoundManager.getInstance(PlayingWhist.this).stopSound();
                }

                if (dealTarget == seatPlayers.size() - 1 && dealtCard == seatPlayers.get(dealTarget).getCards().get((seatPlayers.get(dealTarget).getCards().size() - 1))) {

                    if (delayedRunner != null) {
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                cycleTrumpBid();
                            }
                        }, 250);
                    }

                }
            }
        });
        distributionSequence.start();

    }

    /**
     * Clears one round's state before a new deal: bid labels, trump picture, the trick, history
     * and winner flags. Each card view still in a seat's hand is detached from its parent, so the
     * new deck's views can be added to frmUserCards. It ends by resuming both handlers.
     */
    private void resetRound() {

        animating = false;
        allowKeepPlaying = true;
        findViewById(R.id.btn_menu).setClickable(true);
        isPaused = false;
        bidders.clear();

        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(0);
        findViewById(R.id.des_noTrump).setVisibility(View.GONE);
        findViewById(R.id.des_Trump).setVisibility((View.VISIBLE));
        ((TextView) findViewById(R.id.bidLeftUser)).setText("-");
        ((TextView) findViewById(R.id.bidRightUser)).setText("");
        ((TextView) findViewById(R.id.bidTopUser)).setText("-");
        ((TextView) findViewById(R.id.bidBottomUser)).setText("-");

        if (allCardViews != null && allCardViews.size() > 0) {
            allCardViews.clear();
        }
        if (historyEntries != null) {
            historyEntries.clear();
        }
        // Views leave the layout before the hands are emptied. The reset loop that follows needs
        // keys 0 to size-1 in seatPlayers, which createPlayerViews provides.
        for (int players = 0; players < seatPlayers.size(); players++) {
            if (seatPlayers.get(players) != null) {
                for (int handCards = 0; handCards < seatPlayers.get(players).getCards().size(); handCards++) {
                    seatPlayers.get(players).getCards().get(handCards).setVisibility(View.GONE);
                    ViewGroup temp = (ViewGroup) seatPlayers.get(players).getCards().get(handCards).getParent();
                    if (temp != null) {
                        temp.removeView(seatPlayers.get(players).getCards().get(handCards));
                    }
                }
            }
        }
        for (int players = 0; players < seatPlayers.size(); players++) {
            seatPlayers.get(players).reset();
        }


        if (centerCardViews != null && centerCardViews.size() > 0) {
            centerCardViews.clear();
        }
        if (seatPassed != null) {
            for (int figureCounter = 0; figureCounter < seatPassed.length; figureCounter++) {
                seatPassed[figureCounter] = false;
            }
        }
        if (bidFlags != null) {
            for (int bidsCounter = 0; bidsCounter < bidFlags.length; bidsCounter++) {
                bidFlags[bidsCounter] = false;
            }
        }


        setSoundState(false);
    }

    /**
     * Sweeps the four trick cards to the winner's hand and then moves the game on. Cards move in
     * turn order starting at the winner, each for 200 ms with a 50 ms stagger, shrinking to 0.3
     * and fading out. The listener sits on the last set, which starts 150 ms after the first and
     * so ends last.
     */
    final void collectTrick(int winningHand) {

        int[] winnerLocation = getSeatCardLocation(winningHand);
        ArrayList<AnimatorSet> animSets = new ArrayList<>();

        int cardOrder = 0;
        // getTurnOrder starts at the winner, so the winner's own card moves first; a seat outside
        // 0 to 3 gives an empty order.
        for (Integer key : getTurnOrder(winningHand)) {

            ObjectAnimator horizontalMovement = ObjectAnimator.ofFloat(centerCardViews.get(key), View.X, centerCardViews.get(key).getX(), winnerLocation[0]);
            ObjectAnimator verticalMovement = ObjectAnimator.ofFloat(centerCardViews.get(key), View.Y, centerCardViews.get(key).getY(), winnerLocation[1]);
            ObjectAnimator widthReduce = ObjectAnimator.ofFloat(centerCardViews.get(key), View.SCALE_X, 0.3f);
            ObjectAnimator heightReduce = ObjectAnimator.ofFloat(centerCardViews.get(key), View.SCALE_Y, 0.3f);
            ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(centerCardViews.get(key), View.ALPHA, 1.0f, 0f);
            AnimatorSet cardAnimation = new AnimatorSet();
            cardAnimation.playTogether(horizontalMovement, verticalMovement, fadeAnimator, widthReduce, heightReduce);
            cardAnimation.setDuration(200);
            cardAnimation.setStartDelay(cardOrder * 50);
            cardAnimation.setInterpolator(new LinearInterpolator());
            animSets.add(cardAnimation);
            cardOrder++;
        }

        // With nothing to animate no listener is added, and the game does not move on from here.
        if (animSets.size() > 0) {

            animSets.get(animSets.size() - 1).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    playSound(SoundManager.winnerHandSound);
                    for (Integer key : centerCardViews.keySet()) {
                        centerCardViews.get(key).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The round is over when all four hands are empty or allCardViews holds 52
                    // cards. Dialogs and the ad close, and after 300 ms the trick is cleared and
                    // the round recorded.
                    if ((seatPlayers.get(bottomSeat).getCards().size() == 0 && seatPlayers.get(leftSeat).getCards().size() == 0 && seatPlayers.get(topSeat).getCards().size() == 0 && seatPlayers.get(rightSeat).getCards().size() == 0) || (allCardViews.size() == 52)) {
                        dismissDialogs(true);
                        dismissDialogs();
                        isPaused = true;
                        allowKeepPlaying = false;
                        hideNativeAd();
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                for (int key : centerCardViews.keySet()) {
                                    centerCardViews.get(key).setVisibility(View.GONE);
                                }
                                centerCardViews.clear();
                                findViewById(R.id.frmUserCards).requestLayout();
                                // The scoring mode decides which recorder runs; both add a
                                // scorecard row and open the end-of-round dialog.
                                if (gameType == IdRanges.twentySixId) {
                                    recordSeatRound();
                                } else {
                                    recordTeamRound();
                                }
                            }
                        }, 300L);
                    } else {
                        // Otherwise the trick is cleared after 300 ms, and the next turn goes to
                        // currentSeat, which resolveTrickWinner has set to the winner.
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                for (int key : centerCardViews.keySet()) {
                                    centerCardViews.get(key).setVisibility(View.GONE);
                                }

                                centerCardViews.clear();
                                findViewById(R.id.frmUserCards).requestLayout();
                                sendSequenceMessage(0);
                            }
                        }, 300L);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

            });

            for (AnimatorSet aniset : animSets) {

                aniset.start();

            }
        }

    }

    /**
     * Resets the whole match: score labels, per-seat and per-team totals, running counters, the
     * round counter and both scorecard histories. GamePreferences.setBIds("n") is stored again, as
     * in onCreate.
     */
    private void resetGame() {

        findViewById(R.id.btn_menu).setClickable(true);
        isPaused = false;
        bidders.clear();
        GamePreferences.setBIds("n");
        currentY = currentX = leftScore = bottomScore = 0;
        ((TextView) findViewById(R.id.txt_bottomscore)).setText("0");
        ((TextView) findViewById(R.id.txt_leftscore)).setText("0");
        ((TextView) findViewById(R.id.txt_topscore)).setText("0");
        ((TextView) findViewById(R.id.txt_rightscore)).setText("0");
        ((TextView) findViewById(R.id.bidLeftUser)).setText("0");
        ((TextView) findViewById(R.id.bidRightUser)).setText("0");
        ((TextView) findViewById(R.id.bidTopUser)).setText("0");
        ((TextView) findViewById(R.id.bidBottomUser)).setText("0");
        if (seatScores != null) {
            for (int scoreCounter = 0; scoreCounter < seatScores.length; scoreCounter++) {
                seatScores[scoreCounter] = 0;
            }
        }
        if (runningOffsets != null) {
            for (int teamScoreCounter = 0; teamScoreCounter < runningOffsets.length; teamScoreCounter++) {
                runningOffsets[teamScoreCounter] = 0;
            }
        }
        if (teamBids != null) {
            for (int teamBidCounter = 0; teamBidCounter < teamBids.length; teamBidCounter++) {
                teamBids[teamBidCounter] = 0;
            }
        }
        activeSeat = 0;
        leftCardCount = 0;
        cardSpacingX = cardSpacingY = 0;
        bidCount = 0;
        centerCardIndex = 0;
        roundCounter = 0;
        currentRoundTricks = SECONDSPINBOTSCORE = LEFTSCORE = RIGHTSCORE = 0;
        if (handHistory != null && handHistory.size() > 0) {
            handHistory.clear();
        }
        if (dealtCards != null && dealtCards.size() > 0) {
            dealtCards.clear();
        }
    }


    /**
     * Dims the table for the redeal offer. The shared overlay is shown with the seat disable
     * images (0 is View.VISIBLE), and the bottom hand is raised above it so only the player's
     * cards stand out. onResume calls it again while the overlay exists.
     */
    private void showTrumpIndicator() {

        overlayImage = getOverlayView();
        overlayImage.setVisibility(View.VISIBLE);
        setPlayerViewsVisibility(0);
        overlayImage.bringToFront();
        ArrayList<TrickCardView> handCards = seatPlayers.get(bottomSeat).getCards();
        for (int visibilityCounter = 0; visibilityCounter < handCards.size(); visibilityCounter++) {

            handCards.get(visibilityCounter).bringToFront();

        }
    }

    /**
     * Counts one more finished game and takes the stake from the coin total; every seat shows a
     * loss of betAmount, and only the bottom seat's popup is visible.
     */
    private void finishGame() {
        // Increments the stored counter under PrefKeys.bidWhistKey. Wins are counted separately,
        // through setIntByKeyOffset, in distributeWinnings and splitPotAmongWinners.
        GamePreferences.setIntByKey(PrefKeys.bidWhistKey, (GamePreferences.getIntByKey(PrefKeys.bidWhistKey) + 1));
        // With betAmount 100, pendingWinAmount drops by 100 here, and a later win adds back half
        // or all of the pool.
        HomeScreen.pendingWinAmount -= betAmount;
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinSound);

        for (int i = 3; i >= 0; i--) {
            animateScoreChange(i, -betAmount, i == bottomSeat, false);
        }
    }
    /**
     * Returns the lowest card that is neither in cardSuit nor an ace. The scan starts at rank 14,
     * so only ranks below it qualify; with no match, index 0 stays and the first card is returned.
     * On an empty list get(0) throws, the exception is printed, and the blank TrickCardView made
     * at the start comes back, so the result is not null. Example: trump "l" and hand f-3, l-2,
     * k-14 gives f-3.
     */
    private TrickCardView findLowestNonTrumpCard(ArrayList<TrickCardView> allCards, String cardSuit) {
        int lowest = 14;
        TrickCardView fallbackCard = new TrickCardView(this);
        int lowestIndex = 0;
        try {
            for (int i = 0; i < allCards.size(); i++) {
                if (!allCards.get(i).getSuit().contentEquals(cardSuit)
                        && allCards.get(i).getRank() != 14
                        && allCards.get(i).getRank() < lowest) {
                    lowest = allCards.get(i).getRank();
                    lowestIndex = i;
                }
            }
            fallbackCard = allCards.get(lowestIndex);
        } catch (IndexOutOfBoundsException e) {

            e.printStackTrace();
        }
        return fallbackCard;
    }

    /**
     * Throws a card from a seat into its slot in the middle of the table, then runs the trick
     * bookkeeping. The bottom seat's card slides there at once. A computer seat's card is first
     * attached to frmUserCards if needed, then flipped face up during a 150 ms slide that starts
     * after 100 ms. When a slide ends, the card joins the trick and bidders and leaves the hand.
     * The hand is laid out again, losing cards are dimmed, and checkTrickWinner either resolves a
     * full trick or passes the turn on.
     */
    private void animateCardPlay(int seat, TrickCardView card) {
        card.resetHighlight();
        if (seat == bottomSeat) {
            setTurnState(3);

            ObjectAnimator posX = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator posY = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
            ObjectAnimator rotateX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotationDegrees);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(posX, posY, rotateZ, rotateX, scaleX, scaleY);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.setVisibility(View.VISIBLE);
                    playSound(SoundManager.cardThrowSound);//play sound
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    centerCardViews.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "centerFourCards: " + centerCardViews.toString());
                    }
                    allCardViews.add(card);
                    bidders.add(card);

                    // The card leaves the hand only after landing, so the hand layout keeps its
                    // slot during the throw.
                    removeCardFromList(card, seatPlayers.get(seat).getCards());

                    // Re-spreads the remaining bottom cards for the smaller count over 150 ms.
                    animateCardsToHand(150);
                    dimCenterCards_NonWinning();
                    checkTrickWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Four cards complete the trick. Otherwise the left seat, which
                            // follows the bottom seat in seat order, is asked to play.
                            if (centerCardViews.size() >= 4) {
                                resolveTrickWinner();

                            } else {
                                currentSeat = leftSeat;
                                sendSequenceMessage(0);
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
            card.bringToFront();
            set.start();

        } else {
            // A computer card is shown at full card size before it leaves the fan.
            card.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            card.setLayoutParams(layoutParams);

            if (card.getParent() == null) {// Very important to prevent double view exception
                FrameLayout cardLayer = findViewById(R.id.frmUserCards);
                cardLayer.addView(card);
            }
            ImageView startView = null;
            if (seat == leftSeat) {
                startView = findViewById(R.id.ivUserLeftThrownCenterCard);
            } else if (seat == topSeat) {
                startView = findViewById(R.id.ivUserTopThrownCenterCard);
            } else if (seat == rightSeat) {
                startView = findViewById(R.id.ivUserRightThrownCenterCard);
            }

            ObjectAnimator posX = ObjectAnimator.ofFloat(card, View.X, startView.getX());
            ObjectAnimator posY = ObjectAnimator.ofFloat(card, View.Y, startView.getY());
            ObjectAnimator rotateZ = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
            ObjectAnimator alphabet = ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f);
            ObjectAnimator rotateX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotationDegrees);

            // The flip turns the card to -90 degrees, shows its face in the listener, then turns
            // it back from 90. The top seat flips on the X axis and ends at cardRotationDegrees, while
            // the side seats flip on the Y axis and end at 0.
            ObjectAnimator rotateY = ObjectAnimator.ofFloat(card, (seat == topSeat) ? View.ROTATION_X : View.ROTATION_Y, 0f, -90f);
            ObjectAnimator rotateYr = ObjectAnimator.ofFloat(card, (seat == topSeat) ? View.ROTATION_X : View.ROTATION_Y, 90f, (seat == topSeat) ? cardRotationDegrees : 0f);

            // The face appears when the first half of the flip ends, with the card edge-on, so the
            // swap is not seen.
            rotateY.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.showFront();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            final AnimatorSet flipCardsSet = new AnimatorSet();
            flipCardsSet.play(rotateY).before(rotateYr);
            // AnimatorSet.setDuration applies to each child, so each half of the flip lasts 60 ms
            // (150 / 2.5). The whole flip takes 120 ms and finishes before the 150 ms slide.
            flipCardsSet.setDuration((long) (150 / 2.5f));

            final AnimatorSet set = new AnimatorSet();
            set.playTogether(posX, posY, scaleX, scaleY, alphabet, rotateZ, rotateX);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeCardFromList(card, seatPlayers.get(seat).getCards());
                    centerCardViews.put(seat, card);
                    if (GameUtils.soundEnabled) {
                        Log.d("ChooseWinLogic", "centerFourCards: " + centerCardViews.toString());
                    }

                    bidders.add(card);
                    animateHand(seat, 150);
                    dimCenterCards_NonWinning();
                    checkTrickWinner(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            if (centerCardViews.size() >= 4) {
                                resolveTrickWinner();

                            } else {
                                // Advance to the next seat, wrapping from the right seat (3) back
                                // to the bottom seat (0).
                                if (currentSeat == rightSeat) {
                                    currentSeat = bottomSeat;
                                } else {
                                    currentSeat++;
                                }
                                sendSequenceMessage(0);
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

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });

            // A plain Handler is used here, so the pause in setSoundState does not hold this 100
            // ms delay back.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    set.start();
                    flipCardsSet.start();
                    card.bringToFront();
                    playSound(SoundManager.cardThrowSound);//play sound
                }
            }, 100);
        }
    }

    /**
     * Stacks the whole deck face down at the dealer icon, centred for cards scaled by
     * cardDisplayScale, shrunk to 0.2 and transparent. It then deals 13 rounds of one card per
     * seat, in seat order 0 to 3.
     */
    private void dealInitialCards() {
        int[] position = new int[2];
        centerView.getLocationInWindow(position);
        // Example: with the icon at x 600, cardWidth 116 and scale 0.7, the start x is 600 - 40.6,
        // stored as 559.
        int centerX = (int) (position[0] - (cardWidth * cardDisplayScale) / 2f);
        int centerY = (int) (position[1] - (cardHeight * cardDisplayScale) / 2f);

        for (int i = 0; i < cardViews.size(); i++) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView item = cardViews.get(i);
            item.setX(centerX);
            item.setY(centerY);
            item.setScaleX(.2f);
            item.setScaleY(.2f);
            item.setAlpha(0);
            item.showBack();
            FrameLayout cardLayer = findViewById(R.id.frmUserCards);
            cardLayer.addView(item, layoutParams);
        }

        // The deal sound starts with the first round only; dealCardToSeat stops it near the end.
        for (int i = 0; i < 13; i++) {
            if (i == 0)
                playSound(SoundManager.cardDistributeNewSound);
            for (int j = 0; j < seatPlayers.size(); j++) {
                dealCardToSeat(j, i);
            }
        }
    }

    /**
     * Starts a fresh deal within the same round after the player accepts a redeal. It clears the
     * round, builds and shuffles a new deck, and moves the dealer icon, whose animation end deals
     * the cards.
     */
    private void startRound() {
        resetRound();
        loadDeck();
        animateDealerIcon();
    }

    /**
     * True when a card of this rank and suit is in the list; selectPlayCard pairs it with
     * findCard.
     */
    private boolean containsCard(ArrayList<TrickCardView> list, int rank, String suit) {
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING_Whist", "Contains: " + rank + suit);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSuit().equals(suit) && list.get(i).getRank() == rank) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides who won the full trick by walking centerCardViews in play order. The best card is
     * replaced by the trump ace, an ace of the best card's suit, a higher card of that suit, or a
     * trump over a non-trump. The winner gains one trick, leads next, and the trick is saved to
     * history. Example with trump "k": l-10, l-14, k-2, l-13 in that order makes k-2 the winner.
     * With trump "n" no suit matches, so only the led suit counts.
     */
    private void resolveTrickWinner() {

        TrickCardView topCard = null;
        new LinkedHashMap<>().putAll(centerCardViews);
        Iterator itr = centerCardViews.keySet().iterator();
        int winner = 0;
        while (itr.hasNext()) {
            Integer i = (Integer) itr.next();
            if (topCard == null || (centerCardViews.get(i).toString().contentEquals(GamePreferences.getBTrump() + "-14")) || (centerCardViews.get(i).getRank() == 14 && centerCardViews.get(i).getSuit().contentEquals(topCard.getSuit())) || (centerCardViews.get(i).getRank() > topCard.getRank() && centerCardViews.get(i).getSuit().contentEquals(topCard.getSuit())) || (centerCardViews.get(i).getSuit().contentEquals(GamePreferences.getBTrump()) && !topCard.getSuit().contentEquals(GamePreferences.getBTrump()))) {
                topCard = centerCardViews.get(i);
                winner = i;
            }
        }
        // Trick counts live in each PlayerPanel's score, which the recorders read at the end of
        // the round.
        seatPlayers.get(winner).setScore(seatPlayers.get(winner).getScore() + 1);
        currentSeat = winner;
        saveMoveState(winner, centerCardViews);

        if (delayedRunner != null) {
            // WhistBidShowRunnable gets the winner for both of its arguments and carries on from
            // there through the queue, with no delay.
            delayedRunner.postDelayedOrQueue(new WhistBidShowRunnable(this, winner, winner), 0);
        }
    }

    /**
     * Runs the callback once the played card is in centerCardViews. When the newest card is a
     * trump of a different suit from the lead card, animateThrownCard first starts the trump-cut
     * effect at that seat and then calls the callback straight away. With one card on the table,
     * the first and last cards are the same and no effect plays.
     */
    private void checkTrickWinner(GameEventCallbacks gameEventCallbacks) {
        int winner = 0;
        TrickCardView firstCard = null, secondCard = null;
        // The loop leaves firstCard on the lead, and secondCard and winner on the card played
        // last.
        for (Integer i : centerCardViews.keySet()) {
            secondCard = centerCardViews.get(i);
            winner = i;
            if (firstCard == null) {
                firstCard = secondCard;
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d("PLAYING_Whist", "chooseWinnerOfHand: LAST" + secondCard.toString() + " : FIRST = " + firstCard.toString());
        }

        // getSuitInt compares the two suits, while getSuit is compared with the trump code.
        if (firstCard != secondCard && (firstCard.getSuitInt() != secondCard.getSuitInt()) && secondCard.getSuit().equals(GamePreferences.getBTrump())) {
            animateThrownCard(false, winner, gameEventCallbacks);
        } else {
            gameEventCallbacks.onStart();
        }


    }

    /**
     * Closes the table menu, scorecard, alert, coin, history and help dialogs that are showing,
     * resuming the handlers after each one. With unbind true it also hides the four turn markers.
     * The CoinMarket and UserProfile activities are finished when their getInstance returns one.
     */
    private void dismissDialogs(boolean unbind) {
        if (unbind) {
            releaseResources();
        }

        if (dialogStack != null && dialogStack.isShowing() && !isFinishing()) {
            dialogStack.cancel();

            setSoundState(false);
        }

        if (bidPanel != null && bidPanel.isShowing() && !isFinishing()) {
            bidPanel.cancel();
            setSoundState(false);
        }

        if (bidDialog != null && bidDialog.isShowing() && !isFinishing()) {
            bidDialog.cancel();
            setSoundState(false);
        }

        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
            setSoundState(false);
        }
        if (exitCallback != null && exitCallback.isShowing() && !isFinishing()) {
            exitCallback.cancel();
            setSoundState(false);
        }

        if (historyScreen != null && historyScreen.isShowing() && !isFinishing()) {
            historyScreen.cancel();
            setSoundState(false);
        }
        if (continueOption != null) {
            throw null;
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();
        }
        if (cardDeck2 != null && cardDeck2.isShowing() && !isFinishing()) {
            cardDeck2.cancel();
            setSoundState(false);
        }


    }

    /**
     * Starts play after the deal check. Bid labels show 0, and the bottom hand is sorted and slid
     * into place over 150 ms. The first turn message goes out 700 ms later, for the seat in
     * currentSeat at that moment.
     */
    private void resetBidDisplay() {

        ((TextView) findViewById(R.id.bidLeftUser)).setText("0");
        ((TextView) findViewById(R.id.bidRightUser)).setText("0");
        ((TextView) findViewById(R.id.bidTopUser)).setText("0");
        ((TextView) findViewById(R.id.bidBottomUser)).setText("0");

        sortCards(seatPlayers.get(bottomSeat).getCards());
        // The 700 ms wait lets the hand settle before the first turn is announced.
        delayedRunner.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                sendSequenceMessage(0);
            }
        }, 700);
        animateCardsToHand(150);

    }


    /**
     * Returns overlayImage, or a new full-screen view tinted with black60Opacity when none exists.
     * A new view is added hidden to frmUserCards, and the caller stores it in overlayImage.
     */
    private ImageView getOverlayView() {
        ImageView overlayView = overlayImage;
        if (overlayView == null) {
            overlayView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlayView.setImageResource(R.color.black60Opacity);

            FrameLayout cardContainer = findViewById(R.id.frmUserCards);
            cardContainer.addView(overlayView, params);
            overlayView.setVisibility(View.GONE);
        }
        return overlayView;
    }

    /**
     * Stops the four winner glows before an end-of-round scorecard opens.
     */
    private void clearCounters() {
        bottomEffect.stopAnimation();
        counterLeft.stopAnimation();
        counterTop.stopAnimation();
        bottomSeatPanel.stopAnimation();

    }

    /**
     * Opens the trick history of the current round, or shows a toast when no trick has been played
     * yet.
     */
    private void showHistory() {
        if (historyEntries.size() > 0) {
            historyScreen = new BidDialogBase(this, historyEntries).setOnClose(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });

        } else {
            Toast.makeText(this, "No History Found", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Returns the first card in the list with this rank and suit, or null; selectPlayCard checks
     * containsCard first.
     */
    private TrickCardView findCard(ArrayList<TrickCardView> list, int rank, String suit) {
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING_Whist", "GetContainsCard: " + rank + suit);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSuit().equals(suit) && list.get(i).getRank() == rank) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Opens the help dialog for GameUtils.whistKey and pauses both handlers until it closes.
     */
    private void showNextRoundDialog() {
        setSoundState(true);
        cardDeck2 = new HelpDialog(this, GameUtils.whistKey, false).setCloseListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                setSoundState(false);

            }
        });
    }

    /**
     * Builds the table menu. Its close resumes the handlers, table change reapplies the
     * background, help opens the help dialog, and leave asks for confirmation. The menu and the
     * confirmation both go into openDialogs, so dismissDialogs() can close them.
     */
    private void showLeaveDialog() {
        setSoundState(true);
        dialogStack = new TableMenuDialog(this).setCloseAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setSoundState(false);
            }
        }).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                setTableBackground();
            }
        }).setHelpAction(new GameEventCallbacks() {

            @Override
            public void onStart() {
                super.onStart();
                showNextRoundDialog();

            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // Blocks the native ad while the leave question is open; "keep playing" sets the
                // flag back.
                allowKeepPlaying = false;
                alertDialog = new MessagePopup(PlayingWhist.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("keep playing", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                setSoundState(false);
                                allowKeepPlaying = true;
                            }
                        }).setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                // Exit flags the home screen to show an ad on resume, saves the
                                // coin chest's remaining seconds, stops its countdown, and closes
                                // the table with a slide out.
                                HomeScreen.showAdOnResume = true;
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);

                                if (exitCallback != null) {
                                    exitCallback.cancelCountdown();
                                }

                                finish();
                                overridePendingTransition(0, R.anim.intoright);
                            }
                        });
                openDialogs.add(alertDialog);
            }
        });
        openDialogs.add(dialogStack);
    }

    /**
     * Posts the seat in currentSeat to auxHandler as a what 2 message under the JSON key "si".
     * initHandlers must have run first, since auxHandler is created there.
     */
    private void sendSequenceMessage(int p) {
        JSONObject jSONObject = new JSONObject();

        try {
            jSONObject.put("si", currentSeat);
            Message message = new Message();
            message.obj = jSONObject;
            message.what = 2;

            // The handler parses msg.obj.toString() back into JSON, so the object is sent as it
            // is.
            auxHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the running scorecard for the current mode, pausing the handlers until it closes.
     * Per-seat rows come from dealtCards when gameType is twentySixId, and team rows from
     * handHistory otherwise. With no rows yet, a toast appears instead.
     */
    private void showScoreboard() {

        if (gameType == IdRanges.twentySixId) {
            if (dealtCards.size() > 0) {
                setSoundState(true);
                bidPanel = new ScorecardDialog(this, true, null, GamePreferences.getCardSize(), dealtCards).setOnCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        setSoundState(false);
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

            }
        } else {
            if (handHistory.size() > 0) {
                setSoundState(true);

                bidDialog = new TeamScorecardDialog(this, true, null, GamePreferences.getCardSize(), handHistory).setOnCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        setSoundState(false);
                    }
                });
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Refreshes the ad loader, hides and empties the ad slot, and clears adContainer so the next
     * showNativeAd can fill the slot again. Does nothing without adManager.
     */
    private void hideNativeAd() {
        if (adManager != null) {
            adManager.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            adContainer = null;
        }
    }

    /**
     * Puts the trick cards back on their seats' slots with the thrown scale and tilt, without
     * animation; onResume calls it to restore the middle of the table.
     */
    private void positionCenterFourCards() {
        for (Integer pos : centerCardViews.keySet()) {
            if (GameUtils.soundEnabled) {
                Log.d("PLAYING_Whist", "drawCenterFourCard:" + pos);
            }
            TrickCardView view = centerCardViews.get(pos);
            view.setScaleX(cardScale);
            view.setScaleY(cardScale);
            view.setRotationX(cardRotationDegrees);
            if (pos == bottomSeat) {
                view.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (pos == leftSeat) {
                view.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());

            } else if (pos == topSeat) {
                view.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (pos == rightSeat) {
                view.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                view.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lifts one trick card. After a 100 ms wait it flattens its tilt and grows to 1.2 over 200 ms
     * with EaseInterpolator, and delayedRunner swaps in the ringed face after 100 ms. The callback
     * runs when the animation ends. Without delayedRunner the face is not swapped, but the
     * animation still runs.
     */
    final void animateCardToCenter(int seat, AnimationCallback callback) {
        AnimatorSet prop = new AnimatorSet();
        prop.setDuration(200);
        prop.setStartDelay(100);
        prop.playTogether(
                ObjectAnimator.ofFloat(centerCardViews.get(seat), View.ROTATION_X, 0f),
                ObjectAnimator.ofFloat(centerCardViews.get(seat), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(centerCardViews.get(seat), View.SCALE_Y, 1.2f)
        );
        prop.setInterpolator(new EaseInterpolator());
        prop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onComplete();
            }
        });
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(() -> {
                centerCardViews.get(seat).showFrontWithRing();
            }, 100);
        prop.start();
    }

    //-------------------------- Card Adjustment to limit Screen width Start ------------------


    public static ArrayList<Float> getSpreadOffsets(int cardCount, float totalSpreadAngle) {
        // Builds offsets symmetric around 0 with a step of totalSpreadAngle / (cardCount + 1). The
        // list has 1 + 2 * (cardCount / 2) entries: 13 for 13 cards, but 5 for 4 cards, of which
        // callers read the first 4. Example: a spread of 172.8 over 13 cards gives a step of 12.34
        // and offsets from -74.06 to 74.06.
        ArrayList<Float> offsets = new ArrayList<>();

        float angleStep = totalSpreadAngle / (cardCount + 1);
        offsets.add(0f); // The middle card
        // Each pass adds one offset at the right end and its mirror at the left end.
        for (int i = 0; i < cardCount / 2; i++) {
            float angle = angleStep * (i + 1);
            offsets.add(angle);
            offsets.add(0, -angle);
        }
        return offsets;
    }

    /**
     * Shows a native ad slot when the player has not purchased, ads are allowed and play goes on.
     * The slot is filled only once, while adContainer is null, and only with window focus. The ad
     * callback checks focus and the container again, because the ad can arrive after hideNativeAd
     * or a loss of focus.
     */
    private void showNativeAd() {
        if (!(GamePreferences.isPurchased() || !canShowAds() || !allowKeepPlaying)) {
            if (adContainer == null) {
                if (!hasWindowFocus()) return;
                adContainer = findViewById(R.id.frmNA);
                adContainer.setVisibility(View.VISIBLE);
                if (adManager != null)
                    adManager.deliverNativeAd(new NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd nativeAd) {
                            if (nativeAd == null) return;
                            if (!hasWindowFocus() || adContainer == null) return;
                            NativeAdView view = (NativeAdView) getLayoutInflater()
                                    .inflate(R.layout.nativead_playing, null);
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                            view.findViewById(R.id.frm).setVisibility(View.GONE);
                            populateNativeAd(nativeAd, view);
                        }
                    });
            }
        } else {
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Offsets for the bottom hand, with exactly cardCount entries. An even count gets ±(step * i +
     * step / 2), with no card at 0; an odd count gets 0 and ±step * (i + 1). Up to 13 cards the
     * step is the fixed getScaledValue(45), so the spread argument matters only above 13. Example
     * with step s: 4 cards give -1.5s, -0.5s, 0.5s and 1.5s; 3 cards give -s, 0 and s.
     */
    public static ArrayList<Float> getAlignedCardOffsets(int cardCount, float totalSpreadAngle) {
        ArrayList<Float> offsets = new ArrayList<>();

        if (cardCount % 2 == 0) {
            float angleStep;
            if (cardCount <= 13) angleStep = getScaledValue(45);
            else angleStep = totalSpreadAngle / (cardCount + 1);

            for (int i = 0; i < (cardCount / 2); i++) {
                float angle = angleStep * i + angleStep / 2;
                offsets.add(angle);
                offsets.add(0, -angle);
            }
        } else {
            float angleStep;
            if (cardCount <= 13) angleStep = getScaledValue(45);
            else angleStep = totalSpreadAngle / (cardCount + 1);

            offsets.add(0f); // The middle card
            for (int i = 0; i < (cardCount / 2); i++) {
                float angle = angleStep * (i + 1);
                offsets.add(angle);
                offsets.add(0, -angle);
            }
        }
        return offsets;
    }

    /**
     * Heights along an arc, arcRadius * sin(angle), with 90 degrees in the middle. When not
     * centralized, the right side steps down 8 degrees (delta 10 minus 2) and the left side steps
     * up 10, so the arc is slightly lopsided; centralized uses toScaledInt(5.8) both ways.
     * Example: the middle value is arcRadius, its right neighbour arcRadius * sin 82 (0.990 of it)
     * and its left neighbour arcRadius * sin 100 (0.985). The list has 1 + 2 * (n / 2) entries.
     */
    private static ArrayList<Float> getArcPositions(boolean isCentralized, int n, float arcRadius) {
        int delta = isCentralized ? toScaledInt(5.8f) : 10;
        ArrayList<Integer> angles = new ArrayList<>();

        ArrayList<Float> arcCoordinates = new ArrayList<>();
        // The middle card sits at 90 degrees, where the sine is 1, so it gets the full arcRadius.
        angles.add(90); // Initialize with 90 degrees
        arcCoordinates.add(arcRadius * (float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))));
        for (int i = 0; i < n / 2; i++) {
            angles.add(angles.get(angles.size() - 1) - (delta - (isCentralized ? 0 : 2)));
            arcCoordinates.add(arcRadius * (float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))));
            angles.add(0, angles.get(0) + delta);
            arcCoordinates.add(0, arcRadius * (float) Math.sin(Math.toRadians(angles.get(0))));
        }
        return arcCoordinates;
    }

    //-------------------------- Card Adjustment to limit Screen width END------------------

    /**
     * Picks the card the player at the given seat plays into the current trick,
     * given the cards already on the table.
     * @param pCardList the cards in the player's hand
     * @param seat the seat of the player
     */
    private TrickCardView selectPlayCard(final ArrayList<TrickCardView> pCardList, int seat) {
        // Cards from earlier tricks of this round: everything played so far, minus the cards in
        // the current trick.
        ArrayList<TrickCardView> playedCards = new ArrayList<TrickCardView>();
        playedCards.addAll(bidders);
        for (Integer key : centerCardViews.keySet()) {
            playedCards.remove(centerCardViews.get(key));
        }
        if (AppSettings.soundEnabled) {
            Log.d("_discardedCards-->" + "1", "" + bidders.toString());
            Log.d("Discarded_Cards-->" + "@", "" + playedCards.toString());
        }
        // Trump code for this pick. "n" matches no suit, so every trump test fails and only the
        // led suit counts.
        final String currentTrumpCode = GamePreferences.getBTrump();
        try {
            // Sorts the hand low to high by rank, with the trump check placing a trump above a
            // non-trump when the trump is the first argument. An exception from the sort is
            // printed, and the list is used in whatever order it has.
            Collections.sort(pCardList, new Comparator<TrickCardView>() {
                @Override
                public int compare(TrickCardView o1, TrickCardView o2) {
                    if (o1.getRank() > o2.getRank() || (o1.getSuit().contentEquals(currentTrumpCode) && !o2.getSuit().contentEquals(currentTrumpCode)))
                        return 1;
                    else if (o1.getRank() < o2.getRank())
                        return -1;
                    else
                        return 0;
                }
            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<TrickCardView> lList = new ArrayList<TrickCardView>();
        String trumpSuit = currentTrumpCode;
        ArrayList<TrickCardView> kList = new ArrayList<TrickCardView>();
        ArrayList<TrickCardView> cList = new ArrayList<TrickCardView>();
        ArrayList<TrickCardView> fList = new ArrayList<TrickCardView>();
        // Splits the hand by suit code, following the mapping in normalizeSuitCode: k spades, l
        // hearts, c diamonds and f clubs.
        for (TrickCardView playerCard : pCardList) {
            if (playerCard.getSuit().contentEquals("k")) {
                kList.add(playerCard);
            } else if (playerCard.getSuit().contentEquals("l")) {
                lList.add(playerCard);
            } else if (playerCard.getSuit().contentEquals("c")) {
                cList.add(playerCard);
            } else if (playerCard.getSuit().contentEquals("f")) {
                fList.add(playerCard);
            }
        }

        // Leading the trick. At each rank, suits are tried in the order f, l, c, k;
        // findRankByCardCode and findSuitByCardCode split codes such as "f-14" into 14 and "f".
        // Example: with no ace in hand, l-13 held and l-14 gone in an earlier trick, l-13 is led.
        if (centerCardViews.size() == 0) {
            // Lead an ace, or the highest card of a suit whose higher cards are all gone
            if (containsCard(pCardList, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))) {
                return findCard(pCardList, findRankByCardCode("f-14"), findSuitByCardCode("f-14"));
            } else if (containsCard(pCardList, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))) {
                return findCard(pCardList, findRankByCardCode("l-14"), findSuitByCardCode("l-14"));
            } else if (containsCard(pCardList, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))) {
                return findCard(pCardList, findRankByCardCode("c-14"), findSuitByCardCode("c-14"));
            } else if (containsCard(pCardList, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))) {
                return findCard(pCardList, findRankByCardCode("k-14"), findSuitByCardCode("k-14"));
            } else if (containsCard(pCardList, findRankByCardCode("f-13"), findSuitByCardCode("f-13")) && containsCard(playedCards, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))) {
                return findCard(pCardList, findRankByCardCode("f-13"), findSuitByCardCode("f-13"));
            } else if (containsCard(pCardList, findRankByCardCode("l-13"), findSuitByCardCode("l-13")) && containsCard(playedCards, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))) {
                return findCard(pCardList, findRankByCardCode("l-13"), findSuitByCardCode("l-13"));
            } else if (containsCard(pCardList, findRankByCardCode("c-13"), findSuitByCardCode("c-13")) && containsCard(playedCards, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))) {
                return findCard(pCardList, findRankByCardCode("c-13"), findSuitByCardCode("c-13"));
            } else if (containsCard(pCardList, findRankByCardCode("k-13"), findSuitByCardCode("k-13")) && containsCard(playedCards, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))) {
                return findCard(pCardList, findRankByCardCode("k-13"), findSuitByCardCode("k-13"));
            } else if (containsCard(pCardList, findRankByCardCode("f-12"), findSuitByCardCode("f-12"))
                    && containsCard(playedCards, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))
                    && containsCard(playedCards, findRankByCardCode("f-13"), findSuitByCardCode("f-13"))) {
                return findCard(pCardList, findRankByCardCode("f-12"), findSuitByCardCode("f-12"));
            } else if (containsCard(pCardList, findRankByCardCode("l-12"), findSuitByCardCode("l-12"))
                    && containsCard(playedCards, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))
                    && containsCard(playedCards, findRankByCardCode("l-13"), findSuitByCardCode("l-13"))) {
                return findCard(pCardList, findRankByCardCode("l-12"), findSuitByCardCode("l-12"));
            } else if (containsCard(pCardList, findRankByCardCode("c-12"), findSuitByCardCode("c-12"))
                    && containsCard(playedCards, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))
                    && containsCard(playedCards, findRankByCardCode("c-13"), findSuitByCardCode("c-13"))) {
                return findCard(pCardList, findRankByCardCode("c-12"), findSuitByCardCode("c-12"));
            } else if (containsCard(pCardList, findRankByCardCode("k-12"), findSuitByCardCode("k-12"))
                    && containsCard(playedCards, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))
                    && containsCard(playedCards, findRankByCardCode("k-13"), findSuitByCardCode("k-13"))) {
                return findCard(pCardList, findRankByCardCode("k-12"), findSuitByCardCode("k-12"));
            } else if (containsCard(pCardList, findRankByCardCode("f-11"), findSuitByCardCode("f-11"))
                    && containsCard(playedCards, findRankByCardCode("f-14"), findSuitByCardCode("f-14"))
                    && containsCard(playedCards, findRankByCardCode("f-13"), findSuitByCardCode("f-13"))
                    && containsCard(playedCards, findRankByCardCode("f-12"), findSuitByCardCode("f-12"))) {
                return findCard(pCardList, findRankByCardCode("f-11"), findSuitByCardCode("f-11"));
            } else if (containsCard(pCardList, findRankByCardCode("l-11"), findSuitByCardCode("l-11"))
                    && containsCard(playedCards, findRankByCardCode("l-14"), findSuitByCardCode("l-14"))
                    && containsCard(playedCards, findRankByCardCode("l-13"), findSuitByCardCode("l-13"))
                    && containsCard(playedCards, findRankByCardCode("l-12"), findSuitByCardCode("l-12"))) {
                return findCard(pCardList, findRankByCardCode("l-11"), findSuitByCardCode("l-11"));
            } else if (containsCard(pCardList, findRankByCardCode("c-11"), findSuitByCardCode("c-11"))
                    && containsCard(playedCards, findRankByCardCode("c-14"), findSuitByCardCode("c-14"))
                    && containsCard(playedCards, findRankByCardCode("c-13"), findSuitByCardCode("c-13"))
                    && containsCard(playedCards, findRankByCardCode("c-12"), findSuitByCardCode("c-12"))) {
                return findCard(pCardList, findRankByCardCode("c-11"), findSuitByCardCode("c-11"));
            } else if (containsCard(pCardList, findRankByCardCode("k-11"), findSuitByCardCode("k-11"))
                    && containsCard(playedCards, findRankByCardCode("k-14"), findSuitByCardCode("k-14"))
                    && containsCard(playedCards, findRankByCardCode("k-13"), findSuitByCardCode("k-13"))
                    && containsCard(playedCards, findRankByCardCode("k-12"), findSuitByCardCode("k-12"))) {
                return findCard(pCardList, findRankByCardCode("k-11"), findSuitByCardCode("k-11"));
            } else {
                // With no sure winner, the seat sorts again and leads the lowest card that is not
                // trump; a hand of only trumps leads its first card.
                try {
                    final String finalTrumpColor = trumpSuit;
                    Collections.sort(pCardList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank() || (o1.getSuit().contentEquals(finalTrumpColor) && !o2.getSuit().contentEquals(finalTrumpColor)))
                                return 1;
                            else if (o1.getRank() < o2.getRank())
                                return -1;
                            else
                                return 0;
                        }
                    }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The list runs low to high, so the first non-trump found is the lowest one.
                for (int i = 0; i < pCardList.size(); i++) {
                    if (!pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                        return pCardList.get(i);
                    }
                }
                return pCardList.get(0);
            }

        } else if (centerCardViews.size() == 1) {
            // Second to play: one card is on the table, so it is both the lead and the card to
            // beat. A seat that can follow plays its lowest card that beats it, else its lowest
            // card of that suit; for example, lead l-9 with hearts 4, 10 and 12 in hand gives the
            // 10. A seat that cannot follow plays its lowest trump, else its lowest card that is
            // not an ace.
            TrickCardView prevCard = null;
            TrickCardView firstCard = null;
            for (Integer key : centerCardViews.keySet()) {
                if ((prevCard == null
                        || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                        || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                        && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                    prevCard = centerCardViews.get(key);
                }
                if (firstCard == null) {
                    firstCard = centerCardViews.get(key);
                }
            }
            // tList collects the hand's trumps in the hand's current order.
            ArrayList<TrickCardView> tList = new ArrayList<TrickCardView>();
            for (int i = 0; i < pCardList.size(); i++) {
                if (pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                    tList.add(pCardList.get(i));
                }
            }
            // fList becomes the hand's cards of the led suit.
            if (firstCard.getSuit().contentEquals("l")) {
                fList = lList;
            } else if (firstCard.getSuit().contentEquals("f")) {
                // fList already holds this suit
            } else if (firstCard.getSuit().contentEquals("k")) {
                fList = kList;
            } else if (firstCard.getSuit().contentEquals("c")) {
                fList = cList;
            } else
                fList = null;
            if (fList.size() > 0) {
                try {
                    Collections.sort(fList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < fList.size(); i++) {
                    if ((fList.get(i)).getRank() > prevCard.getRank()) {
                        return fList.get(i);
                    }
                }
                // No card of the suit beats the one on the table, so the seat follows with its
                // lowest.
                return fList.get(0);
            }
            try {
                Collections.sort(pCardList, new Comparator<TrickCardView>() {
                    @Override
                    public int compare(TrickCardView o1, TrickCardView o2) {
                        if (o1.getRank() > o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() < o2.getRank()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Collections.sort(tList, new Comparator<TrickCardView>() {
                    @Override
                    public int compare(TrickCardView o1, TrickCardView o2) {
                        if (o1.getRank() > o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() < o2.getRank()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tList.size() > 0) {
                return tList.get(0);
            } else {
                // Skips aces from the low end; a hand of only aces plays its first card.
                int index = 0;
                for (; index < pCardList.size(); index++) {
                    if (pCardList.get(index).getRank() != 14) {
                        break;
                    }
                }
                if (index >= pCardList.size()) {
                    index = 0;
                }
                return pCardList.get(index);
            }
        } else if (centerCardViews.size() == 2) {
            // Third to play. posSeat is the seat of the best card so far, and thirdCard is the
            // second card on the table, the one played just before this seat.
            int position = 0, posSeat = 0;
            TrickCardView prevCard = null;
            TrickCardView firstCard = null;
            TrickCardView thirdCard = null;
            for (Integer key : centerCardViews.keySet()) {
                if ((prevCard == null
                        || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                        || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                        && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                    prevCard = centerCardViews.get(key);
                    posSeat = key;
                }
                if (firstCard == null) {
                    firstCard = centerCardViews.get(key);
                }
                position++;
                if (position == 2) {
                    thirdCard = centerCardViews.get(key);
                }
            }
            ArrayList<TrickCardView> tList = new ArrayList<TrickCardView>();
            for (int i = 0; i < pCardList.size(); i++) {
                if (pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                    tList.add(pCardList.get(i));
                }
            }
            if (firstCard.getSuit().contentEquals("l")) {
                fList = lList;
            } else if (firstCard.getSuit().contentEquals("f")) {
                // fList already holds this suit
            } else if (firstCard.getSuit().contentEquals("k")) {
                fList = kList;
            } else if (firstCard.getSuit().contentEquals("c")) {
                fList = cList;
            } else
                fList = null;
            // twentySixId branch, where no seat has a partner. When following suit after a trump
            // on the previous card, the seat throws its lowest card of the suit. Otherwise it
            // plays its highest card of the suit if any of them beats the best card, else its
            // lowest. When it cannot follow, it beats a winning trump with the first higher trump,
            // else plays its lowest card that is not an ace.
            if (gameType == GameConstants.twentySixId) {
                if (fList.size() > 0) {
                    if (thirdCard.getSuit().contentEquals(trumpSuit)) {
                        try {
                            Collections.sort(fList, new Comparator<TrickCardView>() {
                                @Override
                                public int compare(TrickCardView o1, TrickCardView o2) {
                                    if (o1.getRank() > o2.getRank()) {
                                        return 1;
                                    } else if (o1.getRank() < o2.getRank()) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            }

                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return fList.get(0);
                    } else {
                        try {
                            Collections.sort(fList, new Comparator<TrickCardView>() {
                                @Override
                                public int compare(TrickCardView o1, TrickCardView o2) {
                                    if (o1.getRank() > o2.getRank()) {
                                        return 1;
                                    } else if (o1.getRank() < o2.getRank()) {
                                        return -1;
                                    } else {
                                        return 0;
                                    }
                                }
                            }

                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If any card of the suit beats the best card, the seat plays its highest
                        // card of that suit.
                        for (int i = 0; i < fList.size(); i++) {
                            if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                return fList.get(fList.size() - 1);
                            }
                        }
                        return fList.get(0);
                    }
                } else {
                    try {
                        Collections.sort(pCardList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Overtrumps only when the best card is a trump and a higher trump is held.
                    if (prevCard.getSuit().contentEquals(trumpSuit)) {
                        if (tList.size() > 0) {
                            for (int i = 0; i < tList.size(); i++) {
                                if (tList.get(i).getRank() > prevCard.getRank()) {
                                    return tList.get(i);
                                }
                            }
                        }
                    }
                    // Skips aces from the low end; a hand of only aces plays its first card.
                    int index = 0;
                    for (; index < pCardList.size(); index++) {
                        if (pCardList.get(index).getRank() != 14) {
                            break;
                        }
                    }
                    if (index >= pCardList.size()) {
                        index = 0;
                    }
                    return pCardList.get(index);
                }
            } else {
                // Partnership branch, following suit. When the partner holds a jack (11) or
                // better, the seat follows with its lowest card; when the partner's card is lower,
                // it plays its lowest card that beats it. Against an opponent, a winning trump
                // gets the lowest card, otherwise the seat plays its highest card of the suit if
                // any beats the best card. All other cases end on the lowest card.
                if (fList.size() > 0) {
                    // the card currently winning was played by this seat's partner
                    if ((seat == leftSeat && posSeat == rightSeat)
                            || (seat == topSeat && posSeat == bottomSeat)
                            || (seat == rightSeat && posSeat == leftSeat)
                            ) {
                        if (centerCardViews.get(posSeat).getRank() >= 11) {
                            return fList.get(0);
                        } else {
                            for (int i = 0; i < fList.size(); i++) {
                                if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                    return fList.get(i);
                                }
                            }
                        }
                    } else {
                        if (prevCard.getSuit().contentEquals(trumpSuit)) {
                            return fList.get(0);
                        } else {
                            for (int i = 0; i < fList.size(); i++) {
                                if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                    return fList.get(fList.size() - 1);
                                }
                            }
                        }
                    }
                    return fList.get(0);
                } else {
                    try {
                        Collections.sort(pCardList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Partnership branch, unable to follow suit. Behind a partner's jack or
                    // better, the seat discards its lowest card that is neither trump nor an ace;
                    // behind a lower partner card, it plays its first trump. Against an opponent's
                    // trump it plays the first higher trump. The partner checks cover the left,
                    // top and right seats, the ones initHandlers calls this method for.
                    if ((seat == leftSeat && posSeat == rightSeat)
                            || (seat == topSeat && posSeat == bottomSeat)
                            || (seat == rightSeat && posSeat == leftSeat)
                            ) {
                        if (centerCardViews.get(posSeat).getRank() >= 11) {
                            TrickCardView cCard = findLowestNonTrumpCard(pCardList, trumpSuit);
                            if (cCard != null) {
                                return cCard;
                            }
                        } else if (tList.size() > 0) {
                            return tList.get(0);
                        }

                        return pCardList.get(0);
                    } else {
                        if (prevCard.getSuit().contentEquals(trumpSuit)) {
                            if (tList.size() > 0) {
                                for (int j = 0; j < tList.size(); j++) {
                                    if (tList.get(j).getRank() > prevCard.getRank()) {
                                        return tList.get(j);
                                    }
                                }
                            } else {
                                return pCardList.get(0);
                            }
                        }
                    }
                }
            }
            // A case above that returns nothing falls back to the lowest card by rank, which may
            // be a trump.
            return pCardList.get(0);
        } else if (centerCardViews.size() == 3) {
            ArrayList<TrickCardView> dList;
            // twentySixId branch. The seat follows suit with its lowest card when a trump has cut
            // the lead, else with its lowest card that beats the best one. When it cannot follow,
            // it plays its lowest card that is not an ace.
            if (gameType == GameConstants.twentySixId) {
                TrickCardView prevCard = null;
                TrickCardView firstCard = null;
                for (Integer key : centerCardViews.keySet()) {
                    if ((prevCard == null
                            || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                            || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                            || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                            && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                            || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                        prevCard = centerCardViews.get(key);
                    }
                    if (firstCard == null) {
                        firstCard = centerCardViews.get(key);
                    }
                }

                if (firstCard.getSuit().contentEquals("l")) {
                    fList = lList;
                } else if (firstCard.getSuit().contentEquals("f")) {
                    // fList already holds this suit
                } else if (firstCard.getSuit().contentEquals("k")) {
                    fList = kList;
                } else if (firstCard.getSuit().contentEquals("c")) {
                    fList = cList;
                } else
                    fList = null;
                if (fList.size() > 0) {
                    try {
                        Collections.sort(fList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (prevCard.getSuit().contentEquals(trumpSuit) && !firstCard.getSuit().contentEquals(prevCard.getSuit())) {
                        return fList.get(0);
                    } else {
                        for (int i = 0; i < fList.size(); i++) {
                            if ((fList.get(i)).getRank() > prevCard.getRank()) {
                                return fList.get(i);
                            }
                        }
                    }
                    return fList.get(0);
                } else {
                    try {
                        Collections.sort(pCardList, new Comparator<TrickCardView>() {
                            @Override
                            public int compare(TrickCardView o1, TrickCardView o2) {
                                if (o1.getRank() > o2.getRank()) {
                                    return 1;
                                } else if (o1.getRank() < o2.getRank()) {
                                    return -1;
                                } else {
                                    return 0;
                                }
                            }
                        }

                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int index = 0;
                    for (; index < pCardList.size(); index++) {
                        if (pCardList.get(index).getRank() != 14) {
                            break;
                        }
                    }
                    if (index >= pCardList.size()) {
                        index = 0;
                    }
                    return pCardList.get(index);
                }
            }
            // Partnership branch. posSeat again marks the seat holding the best card, and dList
            // takes the hand's cards of the led suit.
            int posSeat = 0;
            TrickCardView prevCard = null;
            TrickCardView firstCard = null;

            for (Integer key : centerCardViews.keySet()) {
                if ((prevCard == null
                        || (centerCardViews.get(key).toString().contentEquals(trumpSuit + "-14")
                        || ((centerCardViews.get(key).getRank() == 14) && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || ((centerCardViews.get(key).getRank() > prevCard.getRank())
                        && centerCardViews.get(key).getSuit().contentEquals(prevCard.getSuit()))
                        || (centerCardViews.get(key).getSuit().contentEquals(trumpSuit) && !prevCard.getSuit().contentEquals(trumpSuit)))) || prevCard == null) {
                    prevCard = centerCardViews.get(key);
                    posSeat = key;
                }
                if (firstCard == null) {
                    firstCard = centerCardViews.get(key);
                }
            }
            ArrayList<TrickCardView> tList = new ArrayList<TrickCardView>();
            for (int i = 0; i < pCardList.size(); i++) {
                if (pCardList.get(i).getSuit().contentEquals(trumpSuit)) {
                    tList.add(pCardList.get(i));
                }
            }
            if (firstCard.getSuit().contentEquals("l")) {
                dList = lList;
            } else if (firstCard.getSuit().contentEquals("f")) {
                dList = fList;
            } else if (firstCard.getSuit().contentEquals("k")) {
                dList = kList;
            } else if (firstCard.getSuit().contentEquals("c")) {
                dList = cList;
            } else
                dList = null;
            if (dList.size() > 0) {
                try {
                    Collections.sort(dList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After a trump cut, or with the partner winning, the seat follows with its lowest
                // card. Against an opponent it plays its lowest card that beats the best one, else
                // its lowest.
                if (prevCard.getSuit().contentEquals(trumpSuit) && !firstCard.getSuit().contentEquals(prevCard.getSuit())) {
                    return dList.get(0);
                } else {
                    // the card currently winning was played by this seat's partner
                    if ((seat == leftSeat && posSeat == rightSeat) || (seat == topSeat && posSeat == bottomSeat) || (seat == rightSeat && posSeat == leftSeat)) {
                        return dList.get(0);
                    } else {
                        for (int i = 0; i < dList.size(); i++) {
                            if ((dList.get(i)).getRank() > prevCard.getRank()) {
                                return dList.get(i);
                            }
                        }
                    }
                }
                // No card of the suit beats the best one, so the seat follows low.
                return dList.get(0);
            }
            try {
                Collections.sort(pCardList, new Comparator<TrickCardView>() {
                    @Override
                    public int compare(TrickCardView o1, TrickCardView o2) {
                        if (o1.getRank() > o2.getRank()) {
                            return 1;
                        } else if (o1.getRank() < o2.getRank()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                }

                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the seat cannot follow and its partner is winning, it discards its lowest card
            // that is neither trump nor an ace. Against an opponent it overtrumps a trump with its
            // lowest higher trump, or trumps a non-trump with its lowest trump.
            if ((seat == leftSeat && posSeat == rightSeat) || (seat == topSeat && posSeat == bottomSeat) || (seat == rightSeat && posSeat == leftSeat)) {
                TrickCardView pCard = findLowestNonTrumpCard(pCardList, trumpSuit);
                if (pCard != null) {
                    return pCard;
                }

                return pCardList.get(0);
            } else {
                try {
                    Collections.sort(tList, new Comparator<TrickCardView>() {
                        @Override
                        public int compare(TrickCardView o1, TrickCardView o2) {
                            if (o1.getRank() > o2.getRank()) {
                                return 1;
                            } else if (o1.getRank() < o2.getRank()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    }

                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a trump winning and no trump in hand, the seat plays its lowest card.
                if (prevCard.getSuit().contentEquals(trumpSuit)) {
                    if (tList.size() > 0) {
                        for (int i = 0; i < tList.size(); i++) {
                            if (tList.get(i).getRank() > prevCard.getRank()) {
                                return tList.get(i);
                            }
                        }
                    } else {
                        return pCardList.get(0);
                    }
                } else {
                    if (tList.size() > 0) {
                        return tList.get(0);
                    }
                }
            }
            // Otherwise the seat plays its first card in rank order that is not trump, or its
            // first card when all are trump.
            int index = 0;
            for (; index < pCardList.size(); index++) {
                if (pCardList.get(index).getSuit().equals(trumpSuit)) {
                    continue;
                }
                break;
            }
            if (index >= pCardList.size()) {
                index = 0;
            }
            return pCardList.get(index);
        }
        // Reached when the trick already holds four or more cards.
        return pCardList.get(0);
    }

    /**
     * Horizontal slots for a seat's 13-card row around pos_x. The spread is 9% of the landscape
     * width (10% when included is true), divided up by getSpreadOffsets. Example: a width of 1920
     * with included false gives 172.8 px, so 13 cards run from pos_x - 74.06 to pos_x + 74.06 in
     * steps of 12.34.
     */
    public static float[] computeSpreadX(boolean included, final int x, final float pos_x) {
        float centerXOffset = included ? 0.1F : 0.09F;

        float[] xvalue = new float[x];
        float[] dynamicAreas = {pos_x};
        float fl = GamePreferences.getLandscapeWidth() * centerXOffset;
        ArrayList<Float> pos_x_list = getSpreadOffsets(x, fl);

        for (int i = 0; i < x; ++i) {
            xvalue[i] = dynamicAreas[0] + pos_x_list.get(i);
        }
        return xvalue;
    }

    /**
     * Builds a card view for the given code at the current card size, hidden until it is dealt.
     */
    private TrickCardView createHiddenCard(String code) {
        TrickCardView view = new TrickCardView(this);
        view.setCard(code, cardHeight, cardWidth);
        view.setVisibility(View.GONE);
        return view;
    }

    /**
     * X slots for the bottom hand: the anchor ivMyCard7's window x plus getAlignedCardOffsets for
     * the card count. That helper uses 90% of the landscape width as the spread only above 13
     * cards. Each call also logs the offsets.
     */
    public static float[] getStartXPositions(int none, ImageView ivMyCardStart) {
        float[] cardX = new float[none];
        int[] cardLoc = new int[2];
        ivMyCardStart.getLocationInWindow(cardLoc);

        ArrayList<Float> alignCard = getAlignedCardOffsets(none, GamePreferences.getLandscapeWidth() * 0.9f);
        Log.e("Rotation+xPos", alignCard + "");
        for (int x = 0; x < none; x++) {
            cardX[x] = cardLoc[0] + alignCard.get(x);
        }
        return cardX;
    }

    /**
     * Window position of a seat's anchor card, where collectTrick sends the trick cards; an
     * unknown seat gives 0, 0.
     */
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
     * Vertical slots along an arc: each slot is pos_y minus the arc height from getArcPositions,
     * so the middle card rises highest. The arc's height comes from randomInRange(13).
     */
    public static float[] computeSpreadY(boolean included, int x, float pos_y, int layers) {
        float[] pos;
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
     * Scales a computer seat's delay by the speed preference. A speed equal to ratioMid multiplies
     * by ratioLow, ratioHigh multiplies by ratioMid, ratioLow gives 0 ms, and other values
     * multiply by the speed itself. Example: 600 ms at speed ratioLow gives 0, so the computer
     * cards follow at once.
     */
    private int getScaledSize(final int a) {
        if (GamePreferences.getSpeed() == GameUtils.ratioMid) {
            return (int) ((float) a * GameUtils.ratioLow);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioHigh) {
            return (int) ((float) a * GameUtils.ratioMid);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioLow) {
            return 0;
        }
        return (int) ((float) a * GamePreferences.getSpeed());
    }

    /**
     * All bottom cards share one y: the anchor's window y plus 5% of the card height, which is 7.5
     * px down for a 150 px card.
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
     * Index of the card matching by isSameCard, or -1.
     */
    private int indexOfCard(TrickCardView v, ArrayList<TrickCardView> cardViews) {
        for (int x = 0; x < cardViews.size(); x++) {
            if (cardViews.get(x).isSameCard(v)) return x;
        }
        return -1;
    }

    /**
     * Converts the angles from buildRotationAngles from degrees to radians. For 13 cards the steps
     * are 270, 540, 810, 1081, 1352 and 1623, so the end slots get ±28.33 and the slots next to
     * the middle get ±4.71.
     */
    public static float[] getRotationRadians(boolean included, int x) {
        float[] radians = new float[x];
        ArrayList<Integer> sequence = buildRotationAngles(included, x);
        for (int i = 0; i < x; ++i) {
            radians[i] = (float) Math.toRadians(sequence.get(i));
        }
        return radians;
    }

    /**
     * Rank part of a code such as "l-12", giving 12; a code without "-" throws.
     */
    private int findRankByCardCode(String code) {
        String[] arr = code.split("-");
        return (Integer.valueOf(arr[1]));
    }

    /**
     * Dims every trick card except the one now winning. The winner is found in play order by the
     * same rules as in resolveTrickWinner, written as a chain: an off-suit non-trump is skipped,
     * and a trump is skipped once a trump is already best unless it is higher in that suit. The
     * other cards fade over 100 ms from their current filter colour to a partly transparent black.
     */
    private void dimCenterCards_NonWinning() {
        TrickCardView maxCard = null;
        int maxKey = 0;
        final Map<Integer, TrickCardView> centerViews = new LinkedHashMap<>();
        centerViews.putAll(centerCardViews);
        final Iterator<Integer> iterator = centerCardViews.keySet().iterator();
        while (iterator.hasNext()) {
            final int n4 = iterator.next();
            // The first card starts as the best.
            if (maxCard == null) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (centerCardViews.get(n4).toString().contentEquals(GamePreferences.getBTrump() + "-14")) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (centerCardViews.get(n4).getRank() == 14 && centerCardViews.get(n4).getSuit().contentEquals(maxCard.getSuit())) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (centerCardViews.get(n4).getRank() > maxCard.getRank() && centerCardViews.get(n4).getSuit().contentEquals(maxCard.getSuit())) {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            } else if (!centerCardViews.get(n4).getSuit().contentEquals(GamePreferences.getBTrump())) {
                continue;
            } else if (maxCard.getSuit().contentEquals(GamePreferences.getBTrump())) {
                continue;
            } else {
                maxCard = centerCardViews.get(n4);
                maxKey = n4;
            }
        }
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();

        for (Integer key : centerCardViews.keySet()) {
            centerCardViews.get(key).resetHighlight();
            // The best card keeps its normal colours after resetHighlight.
            if (key != maxKey) {
                ValueAnimator valueAnimator = new ValueAnimator();
                valueAnimator.setIntValues(centerCardViews.get(key).getColoFilterColor(), Color.parseColor("#6E000000"));
                valueAnimator.setEvaluator(argbEvaluator);
                valueAnimator.setDuration(100);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int i = (int) animator.getAnimatedValue();
                        // The trick may be cleared while the fade runs, so each frame checks that
                        // the seat's card is still there.
                        if (centerCardViews.get(key) != null) {
                            centerCardViews.get(key).getTrick_ivCardBase().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            centerCardViews.get(key).getTrick_ivCardSuite().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            centerCardViews.get(key).getTrick_ivCardSuiteSmall().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
                            centerCardViews.get(key).getTrick_ivFaceCard().setColorFilter(i, PorterDuff.Mode.SRC_ATOP);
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
     * Degree values for a fan: 0 in the middle and ±angle outward. The angle grows by 270 for the
     * first three layers and by 271 after that (270 plus randomInRange(1) when included). The list
     * has 1 + 2 * (cardSize / 2) values.
     */
    private static ArrayList<Integer> buildRotationAngles(final boolean included, final int cardSize) {
        final ArrayList<Integer> vags = new ArrayList<>();
        vags.add(0);

        int angle = 0;
        for (int layerIndex = 0; layerIndex < cardSize / 2; ++layerIndex) {
            // Layers count outward from the middle; 13 cards give 6 layers.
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

    /**
     * Lays out the bottom hand face up. Cards are sorted, highlights reset and trumps tinted
     * green. Each card is brought to front in order, so later cards overlap earlier ones, and
     * slides to its slot with rotation 0 over the given milliseconds. The slot arrays are sized
     * before the sort, which does not change the count.
     */
    private void animateCardsToHand(int i) {
        int cardnum = seatPlayers.get(bottomSeat).getCards().size();
        int cardnum2 = seatPlayers.get(bottomSeat).getCards().size();
        float[] xf = getStartXPositions(seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7));
        float[] yf = getStartYPositions(this, seatPlayers.get(bottomSeat).getCards().size(), (ImageView) findViewById(R.id.ivMyCard7), cardHeight);

        sortCards(seatPlayers.get(bottomSeat).getCards());
        for (int x = 0; x < cardnum2; x++) {
            TrickCardView v = seatPlayers.get(bottomSeat).getCards().get(x);
            v.resetHighlight();
            v.setVisibility(View.VISIBLE);
            v.showFront();
            // A multiply tint marks trumps green in the hand.
            if (v.getSuit().equals(GamePreferences.getBTrump())) {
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
        // Any other seat gives an empty list.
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
     * Flies the bottom hand face down into its slots: scale 0.7 to 1 and alpha 0.8 to 1, with an
     * overshoot, over duration ms. Each card is tagged with its code and animating is set. The
     * callback runs when the last card's animation ends; with an empty hand it does not run.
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
                animating = true;
                animSetXY.setInterpolator(new OvershootInterpolator());

                final int index = x;
                animSetXY.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only the last card's end runs the callback, so it fires once per call.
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

    /**
     * Suit part of a code such as "l-12", giving "l".
     */
    private String findSuitByCardCode(String c) {
        String[] arr = c.split("-");
        return arr[0];
    }

    /**
     * Puts the bottom hand back in its slots over duration ms without changing faces or tints;
     * onResume calls it with 0.
     */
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
     * Turns the game's suit letters into the letters that CardDealAnimator.start2 receives in
     * animateThrownCard; any other code, such as "n", comes back unchanged.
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
     * Snaps a seat's cards onto a 13-slot spread at its anchor, with no animation. Cards at
     * baseScale, the fanned side hands, keep their place; others, such as the bottom hand at full
     * scale, are moved. onResume calls it for each seat when no deal animation is pending.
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
            GamePreferences.getLandscapeHeight();
        }


        float[] xf = computeSpreadX(false, 13, loc[0]);
        float[] yf = computeSpreadY(false, 13, loc[1], (int) (cardHeight * cardDisplayScale));
        float[] zf = getRotationRadians(false, 13);

        if (seatPlayers == null) return;
        if (seatPlayers.get(seat) == null) return;
        if (seatPlayers.get(seat).getCards() == null) return;


        for (int x = 0; x < seatPlayers.get(seat).getCards().size(); x++) {
            // The scale test is an exact float comparison, so a card caught mid-animation at
            // another scale is moved.
            if (seatPlayers.get(seat).getCards().get(x).getScaleX() != baseScale) {
                if (GameUtils.soundEnabled)
                    Log.d("PLAYING_Whist", "ReArrangeDistributeBunch: " + seatPlayers.get(seat).getCards().size());
                seatPlayers.get(seat).getCards().get(x).setX(xf[x]);
                seatPlayers.get(seat).getCards().get(x).setY(yf[x]);
            }
        }
    }

    /**
     * Sets the twelve disable images, avatar, name and point for each of the four seats, to one
     * View visibility value.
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
     * Prepares the bottom hand for a turn. Each card gets the touch listener and starts
     * unclickable. When the player holds the led suit, taken from the first key of
     * centerCardViews, only those cards become clickable and the rest are tinted black. When
     * leading or void in that suit, every card is clickable. Playable trumps are tinted green.
     */
    private void updatePlayableCards() {


        for (int x = 0; x < seatPlayers.get(bottomSeat).getCards().size(); x++) {
            seatPlayers.get(bottomSeat).getCards().get(x).setClickable(false);
            seatPlayers.get(bottomSeat).getCards().get(x).resetHighlight();
            seatPlayers.get(bottomSeat).getCards().get(x).setOnTouchListener(touchListener);
        }
        boolean hasFollowSuit = false;
        int leadSuit = -1;
        // With no card in the trick the seat leads, and the lead suit stays -1.
        if (centerCardViews.size() > 0) {
            int firstKey = centerCardViews.keySet().iterator().next();
            leadSuit = centerCardViews.get(firstKey).getSuitInt();
            for (TrickCardView v : seatPlayers.get(bottomSeat).getCards()) {
                if (v.getSuitInt() == leadSuit) hasFollowSuit = true;
            }
        }

        boolean hasTrump = false;
        for (TrickCardView v : allCardViews) {
            if (v.getSuit().equals(GamePreferences.getBTrump())) {
                hasTrump = true;
                break;
            }
        }


        for (TrickCardView v : seatPlayers.get(bottomSeat).getCards()) {
            v.resetHighlight();
            v.showFront();

            // With no card of the led suit, or when leading, every card may be played.
            if (!hasFollowSuit) {
                if (centerCardViews.size() == 0) {
                    if (hasTrump) {
                        v.setClickable(true);
                        if (v.getSuit().equals(GamePreferences.getBTrump())) {
                            v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                        }
                    } else {
                        v.setClickable(true);
                        if (v.getSuit().equals(GamePreferences.getBTrump())) {
                            v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                        }
                    }
                } else {
                    v.setClickable(true);
                    if (v.getSuit().equals(GamePreferences.getBTrump())) {
                        v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                    }
                }
            } else {
                if (v.getSuitInt() == leadSuit) {
                    v.setClickable(true);
                    if (v.getSuit().equals(GamePreferences.getBTrump())) {
                        v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Green);
                    }
                } else {
                    v.setClickable(false);
                    v.applyTint(PorterDuff.Mode.MULTIPLY, TrickCardView.CardTint.Black);
                }
            }
        }
    }

    /**
     * Builds auxHandler. What 2 starts the named seat's turn, what 3 and 14 leave the table, and
     * what 5 starts the next round after a full-screen ad.
     */
    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        auxHandler = new ActivityHandler(this, "PlayingHandlerWhist") {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        try {
                            JSONObject obj = new JSONObject(msg.obj.toString());
                            int nextPlayerSeat = obj.getInt("si");
                            // Lights the turn marker of the seat in currentSeat, the field the
                            // message was built from.
                            highlightSeat(currentSeat);
                            if (nextPlayerSeat == bottomSeat) {
                                if (seatPlayers.get(bottomSeat).getCards().size() != 0) {
                                    setTurnState(1);
                                }
                                // Vibrates for 100 ms when vibration is on in the settings.
                                if (GamePreferences.isVibration()) {
                                    Vibrator vibarator;
                                    vibarator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibarator.vibrate(100);
                                }
                                pulseSeatContainer(currentSeat, new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                    }
                                });
                            } else {
                                // A computer seat plays after getScaledSize(600) ms.
                                // selectPlayCard sorts the list it receives, so it gets a copy and
                                // the seat's own hand keeps its order.
                                if (nextPlayerSeat == rightSeat) {
                                    if (delayedRunner != null) {
                                        delayedRunner.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatPlayers.get(rightSeat).getCards().size() > 0) {
                                                    TrickCardView card = selectPlayCard(new ArrayList<>(seatPlayers.get(rightSeat).getCards()), rightSeat);
                                                    animateCardPlay(rightSeat, card);
                                                }
                                            }
                                        }, getScaledSize(600));

                                    }
                                } else if (nextPlayerSeat == topSeat) {
                                    if (delayedRunner != null) {
                                        delayedRunner.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatPlayers.get(topSeat).getCards().size() > 0) {
                                                    TrickCardView card = selectPlayCard(new ArrayList<>(seatPlayers.get(topSeat).getCards()), topSeat);
                                                    animateCardPlay(topSeat, card);
                                                }
                                            }
                                        }, getScaledSize(600));
                                    }
                                } else if (nextPlayerSeat == leftSeat) {
                                    if (delayedRunner != null) {
                                        delayedRunner.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (seatPlayers.get(leftSeat).getCards().size() > 0) {
                                                    TrickCardView card = selectPlayCard(new ArrayList<>(seatPlayers.get(leftSeat).getCards()), leftSeat);
                                                    animateCardPlay(leftSeat, card);
                                                }
                                            }
                                        }, getScaledSize(600));
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    // Leaves the table: clears and drops delayedRunner, sets
                    // HomeScreen.showWinLossOnResume, saves the coin timer and finishes.
                    case 3:
                        if (delayedRunner != null) {
                            delayedRunner.removeCallbacksAndMessages(null);
                            delayedRunner = null;
                        }
                        HomeScreen.showWinLossOnResume = true;
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        if (exitCallback != null) {
                            exitCallback.cancelCountdown();
                        }
                        finish();
                        overridePendingTransition(0, R.anim.intoright);
                        break;

                    // Next round: after the full-screen ad it clears the round, adds the team
                    // offsets, builds a deck and calls handleRoundEnd, which decides between a new
                    // deal, a new match or going home. loadDeck replaces the deck built in the
                    // loop with a freshly shuffled one.
                    case 5:
                        isAnimating = false;
                        getEvdaNex(PlayingWhist.this).showFullScreenAd(new EvdaNex.AdCallback() {
                            @Override
                            public void onComplete(boolean shown) {
                                super.onComplete(shown);
                                resetRound();
                                advanceThrowPosition();
                                dealDelay = 500;
                                ArrayList<String> cardList = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
                                cardViews = new ArrayList<>();
                                TrickCardView card = null;
                                for (String cardCode : cardList) {
                                    card = new TrickCardView(PlayingWhist.this);
                                    card.setCard(cardCode, cardHeight, cardWidth);
                                    cardViews.add(createHiddenCard(cardCode));
                                }
                                loadDeck();
                                handleRoundEnd();
                            }
                        });
                        break;
                    // The same exit as what 3, except that delayedRunner is left running.
                    case 14:
                        HomeScreen.showWinLossOnResume = true;
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        if (exitCallback != null) {
                            exitCallback.cancelCountdown();
                        }
                        finish();
                        overridePendingTransition(0, R.anim.intoright);
                        break;
                }
            }
        };
    }

    /**
     * Moves the dealer icon to the dealer seat's marker over 500 ms, then deals one second later
     * with dealInitialCards on the UI thread. With currentTurnSeat at -1, no marker matches and
     * the icon goes to 0, 0.
     */
    final void animateDealerIcon() {
        int width = BaseGameActivity.scaledSize(20);
        final int[] startingPosition = new int[2];
        // The dealer seat's marker is the icon's target.
        if (currentTurnSeat == bottomSeat) {

            findViewById(R.id.tvUserBottomDealericon).getLocationInWindow(startingPosition);
        } else if (currentTurnSeat == leftSeat) {
            findViewById(R.id.tvUserLeftDealericon).getLocationInWindow(startingPosition);
        } else if (currentTurnSeat == rightSeat) {
            findViewById(R.id.tvUserRightDealericon).getLocationInWindow(startingPosition);
        } else if (currentTurnSeat == topSeat) {
            findViewById(R.id.tvUserTopDealericon).getLocationInWindow(startingPosition);
        }

        final float startX = startingPosition[0];
        final float startY = startingPosition[1];
        centerView.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        centerView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimatorPlayAnimation1 = ObjectAnimator.ofFloat(centerView, View.X, startX);
        ObjectAnimator objectAnimatorPlayAnimation2 = ObjectAnimator.ofFloat(centerView, View.Y, startY);

        AnimatorSet animSetMoveOut = new AnimatorSet();
        animSetMoveOut.playTogether(objectAnimatorPlayAnimation1, objectAnimatorPlayAnimation2);
        animSetMoveOut.setInterpolator(new LinearInterpolator());
        animSetMoveOut.setDuration(500);
        animSetMoveOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                centerView.setX(startX);
                centerView.setY(startY);
                centerView.bringToFront();
                // This runs after the icon stops, so dealInitialCards reads its final window
                // position as the deal origin.
                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        PlayingWhist.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dealInitialCards();
                            }
                        });
                    }
                }, 1000);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {


            }
        });

        animSetMoveOut.start();

    }

    /**
     * Re-fans a computer seat's hand beside its avatar at scale 0.3 over duration ms, using
     * computeCardCoordinates and getFanAngles for the current count. The loop runs from the last
     * card to the first and brings each to front, so the first card ends on top.
     */
    private void animateHand(final int seat, int duration) {
        float[] xL = computeCardCoordinates(seat, seatPlayers.get(seat).getCards().size(), true);
        float[] yL = computeCardCoordinates(seat, seatPlayers.get(seat).getCards().size(), false);
        float[] angL = getFanAngles(seat, seatPlayers.get(seat).getCards().size());
        TrickCardView card = null;
        for (int i = seatPlayers.get(seat).getCards().size() - 1; i >= 0; i--) {
            card = seatPlayers.get(seat).getCards().get(i);
            ObjectAnimator objectAnimatorPlayAnimationX = ObjectAnimator.ofFloat(card, View.X, xL[i]);
            ObjectAnimator objectAnimatorPlayAnimationY = ObjectAnimator.ofFloat(card, View.Y, yL[i]);
            ObjectAnimator objectAnimatorPlayAnimationScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, .3f);
            ObjectAnimator objectAnimatorPlayAnimationScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, .3f);
            ObjectAnimator objectAnimatorAlphaAnim = ObjectAnimator.ofFloat(card, View.ALPHA, 1f, 1f);
            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(card, View.ROTATION, angL[i]);
            card.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(rotateAnim, objectAnimatorPlayAnimationScaleX, objectAnimatorPlayAnimationScaleY, objectAnimatorPlayAnimationX, objectAnimatorPlayAnimationY, objectAnimatorAlphaAnim);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
        }
    }

    /**
     * Makes one hidden card view per code in TrickCardView.cardCodes and shuffles them into
     * cardViews.
     */
    private void loadDeck() {
        TrickCardView card = null;
        ArrayList<String> cardList = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
        cardViews = new ArrayList<>();
        for (String cardCode : cardList) {
            card = new TrickCardView(this);
            card.setCard(cardCode, cardHeight, cardWidth);
            cardViews.add(createHiddenCard(cardCode));
        }
        // The views themselves are shuffled, so each new deck is dealt in a random order.
        Collections.shuffle(cardViews);
    }

    /**
     * Hides and detaches the overlay and the disable images. overlayImage is cleared only when the
     * overlay had a parent; getOverlayView then builds a new one next time.
     */
    private void removeTempView() {
        if (overlayImage != null) {
            overlayImage.setVisibility(View.GONE);
            setPlayerViewsVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) overlayImage.getParent();
            if (parent != null) {
                parent.removeView(overlayImage);
                overlayImage = null;
            }
        }
    }

    /**
     * One-time table setup from onCreate. Views and listeners come first, then the seat panels,
     * which initPlayerProfiles and applyPlayerLayouts need, then the sizes. Both paths below then
     * make the dealer icon, clear the histories, build auxHandler, and set the pool and the deck.
     * One second later they pick a random dealer and charge the stake with finishGame.
     */
    private void startRound2() {
        initPlayerViews();
        createPlayerViews();
        applyLayoutSizes();
        initPlayerProfiles();
        applyPlayerLayouts();

        // A coin flip decides whether a full-screen ad plays before the rest of the setup.
        if (new Random().nextBoolean()) {
            getEvdaNex(this).showFullScreenAd(new EvdaNex.AdCallback() {
                @Override
                public void onComplete(boolean shown) {
                    super.onComplete(shown);
                    trumpImage = (ImageView) findViewById(R.id.img_trump);
                    centerView = addDealerIcon();

                    if (handHistory != null && handHistory.size() > 0) {
                        handHistory.clear();
                    }
                    if (dealtCards != null && dealtCards.size() > 0) {

                        dealtCards.clear();
                    }
                    initHandlers();
                    // Animation delay is four times betAmount; a betAmount of 100 gives 400 ms.
                    animationDelay = betAmount * 4;
                    loadDeck();
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            // nextInt(4) gives 0 to 3, one of the four seats.
                            currentTurnSeat = new Random().nextInt(4);
                            finishGame();
                        }
                    }, 1000);
                }
            });
        } else {
            trumpImage = (ImageView) findViewById(R.id.img_trump);
            centerView = addDealerIcon();
            if (handHistory != null && handHistory.size() > 0) {
                handHistory.clear();
            }
            if (dealtCards != null && dealtCards.size() > 0) {
                dealtCards.clear();
            }
            initHandlers();
            animationDelay = betAmount * 4;
            loadDeck();
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    currentTurnSeat = new Random().nextInt(4);
                    finishGame();
                }
            }, 1000);
        }
    }

    /**
     * Removes the first card matching by isSameCard; nothing happens when none matches.
     */
    private void removeCardFromList(TrickCardView card, ArrayList<TrickCardView> playbleCards) {
        for (Iterator<TrickCardView> iterator = playbleCards.iterator(); iterator.hasNext(); ) {
            TrickCardView aCard = iterator.next();
            if (aCard.isSameCard(card)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * True while the table menu, history, alert, coin chest or either scorecard dialog is showing;
     * onClick does not open another dialog while one of these is up.
     */
    private boolean isDialogShowing() {
        if (dialogStack != null && dialogStack.isShowing()) {
            return true;
        }
        if (historyScreen != null && historyScreen.isShowing()) {
            return true;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }

        if (exitCallback != null && exitCallback.isShowing()) {
            return true;
        }

        if (bidDialog != null && bidDialog.isShowing()) {
            return true;
        }

        return bidPanel != null && bidPanel.isShowing();
    }

    /**
     * Offers a redeal before play. The offer needs the redistribute setting on, no redeal taken
     * this round, a network connection and an app-open ad ready. Then the table is dimmed, the
     * sorted hand shown, and AdFlow opens after 200 ms: closing it continues through the callback,
     * while accepting sets isAnimating and deals again with startRound. In all other cases the
     * callback runs at once.
     */
    private void handleDealCheck(GameEventCallbacks callback) {
        dismissDialogs(false);
        hideNativeAd();
        if (GamePreferences.getRRedistribute() && !isAnimating) {
            if (GamePreferences.isNetworkConnected(PlayingWhist.this)) {
                if (GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
                    // The hand is shown face up over the dimmed table so the player can judge it
                    // before choosing.
                    showTrumpIndicator();
                    sortCards(seatPlayers.get(bottomSeat).getCards());
                    animateCardsToHand(150);
                    if (delayedRunner != null) {
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                gameState = new AdFlow(PlayingWhist.this, cardHeight).setOnCloseListener(new BaseListener() {
                                    @Override
                                    public void onUpdate() {
                                        super.onUpdate();
                                        removeTempView();

                                        if (callback != null) {
                                            callback.onStart();
                                        }
                                    }


                                }).setOnAcceptListener(new BaseListener() {
                                    @Override
                                    public void onUpdate() {
                                        super.onUpdate();
                                        removeTempView();
                                        // isAnimating stays set until message 5, so the deal that
                                        // follows skips this offer.
                                        isAnimating = true;
                                        startRound();
                                    }
                                });
                            }
                        }, 200);
                    }
                } else {
                    if (callback != null) {
                        callback.onStart();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onStart();
                }
            }
        } else {
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * Flips the bottom hand face up from the last card to the first: scaleX shrinks to 0, the face
     * is shown, and it grows back, each half taking 100 ms. Starts are 18 ms apart, so with 13
     * cards the first card starts at 216 ms and ends at 416 ms, after all the others, and its end
     * runs the deal check.
     */
    private void animateCardsOut() {
        int size = seatPlayers.get(bottomSeat).getCards().size();
        final List<AnimatorSet> sets = new ArrayList<>();

        for (int k = size - 1; k >= 0; k--) {
            final TrickCardView card = seatPlayers.get(bottomSeat).getCards().get(k);
            final int cardIndex = k;
            ObjectAnimator objectAnimatorHide = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
            final ObjectAnimator objectAnimatorShow = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
            objectAnimatorShow.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    card.showFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // cardIndex 0 starts last, so its end marks the end of the whole flip.
                    if (cardIndex == 0) {
                        handleDealCheck(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                resetBidDisplay();
                            }
                        });

                    }
                }
            });
            AnimatorSet set = new AnimatorSet();
            set.play(objectAnimatorShow).after(objectAnimatorHide);
            set.setDuration(100);
            sets.add(set);
        }

        for (int j = 0; j < sets.size(); j++) {
            sets.get(j).setStartDelay(j * 18);
            sets.get(j).start();
        }
    }


    /**
     * Opens the team scorecard at the end of a round, after closing other dialogs and stopping the
     * glows. The winner flags are passed only when check is true, which is when the win animation
     * ran. Closing the dialog resumes the handlers.
     */
    private void openBidDialog(boolean check) {
        dismissDialogs();
        dismissDialogs(true);
        clearCounters();
        boolean[] nFlags = new boolean[]{false, false};
        // Fresh false flags are used when the win animation did not run.
        boolean[] bFlags = (check) ? bidFlags : nFlags;

        TeamScorecardDialog teamDialog = new TeamScorecardDialog(this, false, bFlags, GamePreferences.getCardSize(), handHistory);
        bidDialog = teamDialog.setOnCloseListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                setSoundState(false);
            }
        });
    }

    // Pauses or resumes both game handlers.
    private void setSoundState(boolean pause) {
        // Dialogs call this with true when they open and false when they close, so queued turns
        // and steps wait while a dialog is up.
        if (pause) {
            if (delayedRunner != null) {
                delayedRunner.pause();
            }
            if (auxHandler != null) {
                auxHandler.pause();
            }
        } else {
            if (delayedRunner != null) {
                delayedRunner.resume();
            }
            if (auxHandler != null) {
                auxHandler.resume();
            }
        }
    }

    /**
     * Per-seat counterpart of openBidDialog, with seatPassed as the flags and dealtCards as the
     * rows.
     */
    private void openTrumpDialog(boolean check) {
        dismissDialogs();
        dismissDialogs(true);
        clearCounters();
        boolean[] fFlags = new boolean[]{false, false, false, false};
        boolean[] bFlags = (check) ? seatPassed : fFlags;

        ScorecardDialog dialog = new ScorecardDialog(this, false, bFlags, GamePreferences.getCardSize(), dealtCards);
        this.bidPanel = dialog.setOnCloseListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                setSoundState(false);
            }
        });
    }

    /**
     * Saves a trick for the history. The copy keeps the cards after centerCardViews is cleared,
     * the first key records the lead seat, and each seat's trick count is stored as it stands
     * after this trick.
     */
    private void saveMoveState(int winnerSeat, Map<Integer, TrickCardView> cards) {
        HistoryCenterCards card = new HistoryCenterCards();
        // A LinkedHashMap copy keeps the play order.
        Map<Integer, TrickCardView> mapTrick = new LinkedHashMap<>();
        mapTrick.putAll(cards);
        card.setFirstTrick(mapTrick.keySet().iterator().next());
        card.setCards(mapTrick);
        card.setWinnerSeat(winnerSeat);
        for (int i = 0; i < seatPlayers.size(); i++) {
            card.setHand(i, seatPlayers.get(i).getScore());
        }
        historyEntries.add(card);
    }

    /**
     * Lays out and binds the native ad view: the frame is 55 scaled dp high and 100/55 of that
     * wide, the ad label 15 square, the icon 32 square, and the texts 8. setNativeAd comes last,
     * after the headline and icon views are registered and filled.
     */
    private void populateNativeAd(NativeAd nativeAd, NativeAdView nAdView) {
        nAdView.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) nAdView.findViewById(R.id.frm_main).getLayoutParams();
        layoutParams.height = BaseGameActivity.scaledSize(55);
        layoutParams.width = layoutParams.height * 100 / 55;
        layoutParams = (FrameLayout.LayoutParams) nAdView.findViewById(R.id.tv_ad).getLayoutParams();
        layoutParams.height = BaseGameActivity.scaledSize(15);
        layoutParams.width = layoutParams.height;
        layoutParams = (FrameLayout.LayoutParams) nAdView.findViewById(R.id.ad_app_icon).getLayoutParams();
        layoutParams.height = BaseGameActivity.scaledSize(32);
        layoutParams.width = layoutParams.height;
        ((TextView) nAdView.findViewById(R.id.tv_ad)).setTextSize(0, BaseGameActivity.scaledSize(8));
        ((TextView) nAdView.findViewById(R.id.ad_headline)).setTextSize(0, BaseGameActivity.scaledSize(8));
        // Find the views for the headline, from your NativeAdView
        nAdView.setHeadlineView(nAdView.findViewById(R.id.ad_headline));
        nAdView.setIconView(nAdView.findViewById(R.id.ad_app_icon));
        // Set the text of the headline, from NativeAd
        ((TextView) nAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Same for icon
        if (nativeAd.getIcon() == null) {
            nAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) nAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            nAdView.getIconView().setVisibility(View.VISIBLE);
        }
        nAdView.setNativeAd(nativeAd);
    }

    // 1 starts the player's turn, 3 ends it.
    private void setTurnState(int state) {
        // Other values do nothing. Ending a turn only clears the flag: cards keep their clickable
        // state, and touchListener checks the flag first.
        switch (state) {
            case 1:
                hasPlayerTurn = true;
                updatePlayableCards();
                break;
            case 3:
                hasPlayerTurn = false;
                break;
        }
    }

    /**
     * Picks one of four table backgrounds from the colour preference; any other value leaves the
     * current image.
     */
    private void setTableBackground() {
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
            ImageView btnBackground = findViewById(R.id.bg_playing);
            btnBackground.setImageResource(R.drawable.bg_playing_blue);
        }
    }

    /**
     * Sets a pixel text size scaled from baseSize dp, and the bold font.
     */
    private void applyTextStyle(TextView view, int baseSize) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(baseSize));
        view.setTypeface(GamePreferences.getInstance().boldFont);
    }

    /**
     * Loads the up/down animations, binds the four turn markers, registers the click listeners and
     * colours the top and right seats for the current mode.
     */
    @SuppressLint("WrongViewCast")
    private void initPlayerViews() {
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_updownanim);
        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_updownanim);

        // Each controller wraps one Lottie view, ivTurn0 to ivTurn3.
        buttonTimerBottom = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        buttonTimerRight = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        buttonTimerTop = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        buttonTimerLeft = new TurnAnimationController(PlayingWhist.this, (LottieAnimationView) findViewById(R.id.ivTurn3));

        findViewById(R.id.linScore).setOnClickListener(this);
        findViewById(R.id.btnRemainCard).setOnClickListener(this);
        findViewById(R.id.btnHistory).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btnMagicChest).setOnClickListener(this);
        findViewById(R.id.frmBottomContainer).setOnClickListener(this);

        // Per-seat mode gives the top and right seats their own colours; team mode also hides
        // their score views.
        if (gameType == IdRanges.twentySixId) {
            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_blue_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.PointBlue));

            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_yellow_round);
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointRed));

        } else {
            // In team mode recordTeamRound writes the first team's total to the bottom score and
            // the second team's to the left, so these views are not needed.
            findViewById(R.id.txt_topscore).setVisibility(View.GONE);
            findViewById(R.id.iv2).setVisibility(View.GONE);
            findViewById(R.id.txt_rightscore).setVisibility(View.GONE);
            findViewById(R.id.iv3).setVisibility(View.GONE);

            ((ImageView) findViewById(R.id.UserCellTop)).setImageResource(R.drawable.img_user_green_round);
            ((TextView) findViewById(R.id.bidTopUser)).setTextColor(getResources().getColor(R.color.Pointgreen));

            ((ImageView) findViewById(R.id.UserCellRight)).setImageResource(R.drawable.img_user_pink_round);
            ((TextView) findViewById(R.id.bidRightUser)).setTextColor(getResources().getColor(R.color.PointPink));

        }
    }

    /**
     * Creates the winner glows and sizes the table from scaleDp: card size first, then anchors,
     * slots and controls, with margins kept in proportion to a base size. Example: scaleDp(100) of
     * 150 px gives cardHeight 150 and cardWidth 116, and the right anchor's right margin becomes
     * (25 * 150) / 100 = 37.
     */
    private void applyLayoutSizes() {

        bottomEffect = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));

        counterLeft = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));

        counterTop = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivTopWinner1),
                (ImageView) findViewById(R.id.ivTopWinner2));

        bottomSeatPanel = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));
        // scaleDp turns the base height into pixels for this screen.
        double baseCardHeight = scaleDp(cardSpacing);
        cardHeight = (int) baseCardHeight;
        // Card width follows the card aspect ratio
        cardWidth = (int) (baseCardHeight * (cardSpacing * cardAspectRatio) / cardSpacing);

        FrameLayout.LayoutParams myCard17 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        myCard17.width = cardWidth;
        myCard17.height = cardHeight;

        // --- Right Card ---
        FrameLayout.LayoutParams myCard2 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R).getLayoutParams();
        myCard2.width = cardWidth;
        myCard2.height = cardHeight;
        // Margins are fractions of the card height, so the layout keeps its shape at any density.
        myCard2.rightMargin = (25 * cardHeight) / cardSpacing;
        myCard2.bottomMargin = (30 * cardHeight) / cardSpacing;

        // --- Left Card ---
        FrameLayout.LayoutParams myCard3 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L).getLayoutParams();
        myCard3.width = cardWidth;
        myCard3.height = cardHeight;
        myCard3.leftMargin = (25 * cardHeight) / cardSpacing;
        myCard3.bottomMargin = (30 * cardHeight) / cardSpacing;

        // --- Top Card ---
        FrameLayout.LayoutParams myCard4 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T).getLayoutParams();
        myCard4.width = cardWidth;
        myCard4.height = cardHeight;
        myCard4.leftMargin = (10 * cardHeight) / cardSpacing;

        // The menu, history and remaining-card buttons share one size: 49 dp high and 47/49 of
        // that wide, with margins of 5/49.
        int baseSize = scaleDp(49);
        int backButton = (47 * baseSize) / 49;

        LinearLayout.LayoutParams menu = (LinearLayout.LayoutParams) findViewById(R.id.btn_menu).getLayoutParams();
        menu.width = backButton;
        menu.height = baseSize;

        int margin = (5 * baseSize) / 49;
        menu.rightMargin = margin;
        menu.leftMargin = margin;
        menu.topMargin = margin;

        LinearLayout.LayoutParams history = (LinearLayout.LayoutParams) findViewById(R.id.btnHistory).getLayoutParams();
        history.width = backButton;
        history.height = baseSize;

        history.rightMargin = margin;
        history.topMargin = margin;

        LinearLayout.LayoutParams remaincard = (LinearLayout.LayoutParams) findViewById(R.id.btnRemainCard).getLayoutParams();
        remaincard.width = backButton;
        remaincard.height = baseSize;

        remaincard.rightMargin = margin;
        remaincard.topMargin = margin;

        int linPointbaseSize = scaleDp(50);
        LinearLayout.LayoutParams linPoint = (LinearLayout.LayoutParams) findViewById(R.id.linPoint).getLayoutParams();
        linPoint.height = linPointbaseSize;
        linPoint.width = (linPointbaseSize * 130 / 50);
        int marginlinPoint = (5 * linPointbaseSize / 50);
        linPoint.leftMargin = marginlinPoint;
        linPoint.topMargin = marginlinPoint;
        int linPadding = scaleDp(2);
        findViewById(R.id.linPoint).setPadding(linPadding, linPadding, linPadding, linPadding);

        int linBetSize = scaleDp(1);
        findViewById(R.id.linInnerBetValue).setPadding(linBetSize, linBetSize, linBetSize, linBetSize);

        ((MyTitleTextView) findViewById(R.id.txtBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(14));
        ((MyTitleTextView) findViewById(R.id.txtBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(14));
        ((MyTitleTextView) findViewById(R.id.txtEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvEndPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
        ((TextView) findViewById(R.id.tvEndPoint)).setTypeface(GamePreferences.getInstance().boldFont);

        // Both modes show the target score from GamePreferences.getCardSize().
        if (gameType == IdRanges.twentySixId) {
            ((TextView) findViewById(R.id.tvEndPoint)).setText("" + GamePreferences.getCardSize());
        } else if (gameType == IdRanges.twentySevenId) {
            ((TextView) findViewById(R.id.tvEndPoint)).setText("" + GamePreferences.getCardSize());
        }

        ((TextView) findViewById(R.id.tvBet)).setText(GameUtils.formatAmount(betAmount, false));

        int imgsize = scaleDp(50);
        FrameLayout.LayoutParams imgTrump = (FrameLayout.LayoutParams) ((ImageView) findViewById(R.id.img_trump)).getLayoutParams();
        imgTrump.height = imgsize;
        imgTrump.width = imgsize;
        imgTrump.bottomMargin = imgsize * 35 / 50;

        // The left and right trick slots sit 80% of a card height to either side of the centre.
        FrameLayout.LayoutParams myCard5 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        myCard5.width = cardWidth;
        myCard5.height = cardHeight;
        myCard5.bottomMargin = (29 * cardHeight) / cardSpacing;
        myCard5.leftMargin = (-80 * cardHeight) / cardSpacing;

        FrameLayout.LayoutParams myCard6 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        myCard6.width = cardWidth;
        myCard6.height = cardHeight;
        myCard6.bottomMargin = (70 * cardHeight) / cardSpacing;

        FrameLayout.LayoutParams myCard7 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        myCard7.width = cardWidth;
        myCard7.height = cardHeight;
        myCard7.bottomMargin = (29 * cardHeight) / cardSpacing;
        myCard7.leftMargin = (80 * cardHeight) / cardSpacing;

        FrameLayout.LayoutParams myCard8 = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        myCard8.width = cardWidth;
        myCard8.height = cardHeight;
        myCard8.topMargin = (28 * cardHeight) / cardSpacing;

        int baseSize1 = scaleDp(50);
        LinearLayout.LayoutParams linscore = (LinearLayout.LayoutParams) findViewById(R.id.linScore).getLayoutParams();
        linscore.width = (182 * baseSize1) / 50;
        linscore.height = baseSize1;
        linscore.topMargin = (2 * baseSize1) / 50;
        int linpad = scaleDp(2);
        findViewById(R.id.linScore).setPadding(0, linpad, linpad, linpad);

        int linBaadshahbaseSize = scaleDp(10);
        ((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).width = linBaadshahbaseSize;
        ((TextView) findViewById(R.id.tvInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(8));
        ((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

        int padSize = scaleDp(1);

        findViewById(R.id.linInnerScoreDetail).setPadding(scaleDp(14), padSize, scaleDp(2), padSize);

        applyTextStyle((TextView) findViewById(R.id.tvScore), 14);
        applyTextStyle((TextView) findViewById(R.id.txt_bottomscore), 16);
        applyTextStyle((TextView) findViewById(R.id.txt_leftscore), 16);
        applyTextStyle((TextView) findViewById(R.id.txt_topscore), 16);
        applyTextStyle((TextView) findViewById(R.id.txt_rightscore), 16);

        int magciChestbaseSize = scaleDp(52);

        LinearLayout.LayoutParams magic = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest).getLayoutParams();
        int magicMargin = (7 * magciChestbaseSize / 52);
        magic.topMargin = magicMargin;
        magicMargin = (5 * magciChestbaseSize / 52);
        magic.topMargin = magicMargin;
        magic.leftMargin = magicMargin;
        magic.rightMargin = magicMargin;
        magic.height = magciChestbaseSize;
        magic.width = magciChestbaseSize;

        int dealMarkbaseSize = scaleDp(20);
        FrameLayout.LayoutParams dealLeft = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        dealLeft.height = dealMarkbaseSize;
        dealLeft.width = dealMarkbaseSize;
        dealLeft.leftMargin = (105 * dealMarkbaseSize / 20);
        dealLeft.bottomMargin = (45 * dealMarkbaseSize / 20);

        FrameLayout.LayoutParams dealRight = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        dealRight.height = dealMarkbaseSize;
        dealRight.width = dealMarkbaseSize;
        dealRight.rightMargin = (105 * dealMarkbaseSize / 20);
        dealRight.bottomMargin = (45 * dealMarkbaseSize / 20);

        FrameLayout.LayoutParams dealTop = (FrameLayout.LayoutParams) findViewById(R.id.tvUserTopDealericon).getLayoutParams();
        dealTop.height = dealMarkbaseSize;
        dealTop.width = dealMarkbaseSize;
        dealTop.topMargin = (45 * dealMarkbaseSize / 20);
        dealTop.leftMargin = (70 * dealMarkbaseSize / 20);

        FrameLayout.LayoutParams dealBottom = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        dealBottom.height = dealMarkbaseSize;
        dealBottom.width = dealMarkbaseSize;
        dealBottom.bottomMargin = (148 * dealMarkbaseSize / 20);
        dealBottom.leftMargin = (128 * dealMarkbaseSize / 20);

        int winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        winnerLeft.height = winHeight;
        winnerLeft.width = (61 * winHeight / 30);
        winnerLeft.bottomMargin = (90 * winHeight / 30);
        winnerLeft.leftMargin = (60 * winHeight / 30);

        winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeftLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        winnerLeftLeft.height = winHeight;
        winnerLeftLeft.width = (61 * winHeight / 30);
        winnerLeftLeft.topMargin = (10 * winHeight / 30);
        winnerLeftLeft.leftMargin = (35 * winHeight / 30);

        winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeftTop = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        winnerLeftTop.height = winHeight;
        winnerLeftTop.width = (61 * winHeight / 30);
        winnerLeftTop.topMargin = (35 * winHeight / 30);
        winnerLeftTop.leftMargin = (20 * winHeight / 30);

        winHeight = scaleDp(30);
        FrameLayout.LayoutParams winnerLeftRight = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        winnerLeftRight.height = winHeight;
        winnerLeftRight.width = (61 * winHeight / 30);
        winnerLeftRight.topMargin = (10 * winHeight / 30);
        winnerLeftRight.rightMargin = (35 * winHeight / 30);

        int linCentralbaseSize = scaleDp(15);
        ((FrameLayout.LayoutParams) findViewById(R.id.linCenter).getLayoutParams()).bottomMargin = (linCentralbaseSize);

        int desTrump = scaleDp(50);
        LinearLayout.LayoutParams des = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        des.width = desTrump;
        des.height = desTrump;
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);

        ((TextViewOutline) findViewById(R.id.des_noTrump)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(35));
        ((TextViewOutline) findViewById(R.id.des_noTrump)).setTypeface(GamePreferences.getInstance().digitalFont);

        // Native ad slot: 55 dp high, 100/55 of that wide, and 60/55 of it down from the top.
        int frmNALayoutSize = scaleDp(55);
        FrameLayout.LayoutParams frmNA = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        frmNA.height = frmNALayoutSize;
        frmNA.width = (100 * frmNALayoutSize / 55);
        frmNA.topMargin = (60 * frmNALayoutSize / 55);
        frmNA.rightMargin = (5 * frmNALayoutSize / 55);

    }

    /**
     * Starts the trump-cut effect on a new frame placed at a seat's trick slot. The frame is sized
     * and tilted like a card and added to frmParticalAnimation, which is raised above the table.
     * With z false the callback runs before the effect starts; with z true it is not called here.
     */
    private void animateThrownCard(final boolean z, final int i, final GameEventCallbacks gameEventCallbacks) {
        ImageView imageView;

        if (i == bottomSeat) {
            imageView = findViewById(R.id.ivUserBottomThrownCenterCard);
        } else if (i == leftSeat) {
            imageView = findViewById(R.id.ivUserLeftThrownCenterCard);
        } else if (i == topSeat) {
            imageView = findViewById(R.id.ivUserTopThrownCenterCard);
        } else if (i == rightSeat) {
            imageView = findViewById(R.id.ivUserRightThrownCenterCard);
        } else {
            imageView = null;
        }
        int[] iArr = new int[2];
        imageView.getLocationInWindow(iArr);
        FrameLayout frameLayout = new FrameLayout(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);

        frameLayout.setRotationX(cardRotationDegrees);
        frameLayout.setX(iArr[0]);
        frameLayout.setY(iArr[1]);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(frameLayout, params);
        ((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();
        // Callers passing false want the turn to move on without waiting for the effect.
        if (!z) {
            gameEventCallbacks.onStart();
        }
        gameTimer = new CardDealAnimator(this, frameLayout);
        // The trump letter goes through normalizeSuitCode before reaching CardDealAnimator.
        gameTimer.start2(normalizeSuitCode(GamePreferences.getBTrump()), null);
    }

    /**
     * Fills the seat panels. The bottom seat shows the player's chips, name and picture. The other
     * three take distinct entries from a shuffled index list over GameUtils.cardImageIds, used for
     * both name and picture. They get 25 to 49 times betAmount in coins, which is 2500 to 4900 for
     * a stake of 100.
     */
    @SuppressLint("UseSparseArrays")
    private void initPlayerProfiles() {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            arrayList.add(Integer.valueOf(i));
        }
        Collections.shuffle(arrayList);
        // The bottom panel shows the player's real chip count, which onResume refreshes.
        seatPlayers.get(bottomSeat).setTimeLeft(GamePreferences.getChips());
        seatPlayers.get(bottomSeat).setLabel(GamePreferences.getPlayerName());
        seatPlayers.get(bottomSeat).setAvatarImage(GamePreferences.getProfilePicture());
        seatPlayers.get(bottomSeat).setIndex(bottomSeat);
        int size = seatPlayers.size();
        // Seat i takes entry i of the shuffled list, so entry 0 is not used.
        for (int i2 = 1; i2 < size; i2++) {
            seatPlayers.get(i2).setTimeLeft((new Random().nextInt(25) + 25) * betAmount);
            seatPlayers.get(i2).setLabel(GameUtils.playerNames[((Integer) arrayList.get(i2)).intValue()]);
            seatPlayers.get(i2).setImageRes(GameUtils.cardImageIds[((Integer) arrayList.get(i2)).intValue()]);
            seatPlayers.get(i2).setIndex((Integer) arrayList.get(i2));
        }
    }

    private void setTrumpImage(ImageView imageView, int i) {
        ((ImageView) findViewById(R.id.des_Trump)).setImageResource(i);
    }

    /**
     * Binds each seat number to its avatar, coin text, name text, bid text and container, giving
     * seatPlayers the keys 0 to 3.
     */
    @SuppressLint("UseSparseArrays")
    private void createPlayerViews() {
        seatPlayers.put(bottomSeat, new PlayerPanel(this, bottomSeat, (MyImageView) findViewById(R.id.ivUserBottomPic), (TextView) findViewById(R.id.tvUserBottomCoinsValue), (TextView) findViewById(R.id.tvnmBottomUser), (TextView) findViewById(R.id.bidBottomUser), (FrameLayout) findViewById(R.id.frmBottomContainer)));
        seatPlayers.put(leftSeat, new PlayerPanel(this, leftSeat, (MyImageView) findViewById(R.id.ivUserLeftPic), (TextView) findViewById(R.id.tvUserLeftCoinsValue), (TextView) findViewById(R.id.tvnmLeftUser), (TextView) findViewById(R.id.bidLeftUser), (FrameLayout) findViewById(R.id.frmLeftContainer)));
        seatPlayers.put(topSeat, new PlayerPanel(this, topSeat, (MyImageView) findViewById(R.id.ivUserTopPic), (TextView) findViewById(R.id.tvUserTopCoinsValue), (TextView) findViewById(R.id.tvnmTopUser), (TextView) findViewById(R.id.bidTopUser), (FrameLayout) findViewById(R.id.frmTopContainer)));
        seatPlayers.put(rightSeat, new PlayerPanel(this, rightSeat, (MyImageView) findViewById(R.id.ivUserRightPic), (TextView) findViewById(R.id.tvUserRightCoinsValue), (TextView) findViewById(R.id.tvnmRightUser), (TextView) findViewById(R.id.bidRightUser), (FrameLayout) findViewById(R.id.frmRightContainer)));
    }

    /**
     * Adds leftScore to currentY for the second team and bottomScore to currentX for the first.
     * With currentY 3 and leftScore 2, the second team's offset becomes 5.
     */
    private void advanceThrowPosition() {
        int i = this.currentY + this.leftScore;
        this.currentY = i;
        runningOffsets[SECOND_TEAM] = i;
        int i2 = this.currentX + this.bottomScore;
        this.currentX = i2;
        runningOffsets[FIRST_TEAM] = i2;
    }

    /**
     * Runs after the round-end ad. A finished match either sends a player who cannot cover the
     * stake home with the reward flag, or resets and charges a new stake after a second. An
     * unfinished match deals again after a second. In every case the dealer moves one seat on and
     * the seat after the dealer leads; these fields change before the queued steps run.
     */
    private void handleRoundEnd() {
        if (GamePreferences.isMatchOver()) {
            GamePreferences.setMatchOver(false);
            // The player cannot cover another stake, so the table closes and the home screen
            // opens.
            if (GamePreferences.getChips() < betAmount) {
                HomeScreen.showRewardOnResume = true;
                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                MagicCoinPopup cForATimer = this.exitCallback;

                if (cForATimer != null) {
                    cForATimer.cancelCountdown();
                }
                Intent intent = new Intent(this, HomeScreen.class);
                // An existing HomeScreen instance is brought forward and the activities above it
                // are cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // With enough coins, the match is cleared and the next stake is charged after a
                // second.
                resetGame();
                ActivityHandler activityHandler = delayedRunner;
                if (activityHandler != null) {
                    activityHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            PlayingWhist.this.finishGame();
                        }
                    }, 1000);
                }
            }
        } else {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    PlayingWhist.this.animateDealerIcon();
                }
            }, 1000);
        }
        this.roundCounter++;
        // Example: dealer 2 becomes 3, so the bottom seat (0) leads; dealer 3 wraps to 0, and the
        // left seat (1) leads.
        if (this.currentTurnSeat == 3) {
            this.currentTurnSeat = 0;
        } else {
            this.currentTurnSeat++;
        }
        if (this.currentTurnSeat == 3) {
            this.currentSeat = 0;
        } else {
            this.currentSeat = this.currentTurnSeat + 1;
        }
    }

    /**
     * Pays the partnerships from the pool in animationDelay. When both teams are flagged they
     * share it, when one is flagged it takes it all, and each member shows half of the team's
     * payout. Example with stake 100: the pool is 400, one team wins, and each member shows +200.
     * Only a first-team win adds to pendingWinAmount and the stored win count, because the bottom
     * seat is in that team.
     */
    private void distributeWinnings(boolean[] finishersFlag) {
        long payout;

        // With both flags set, each team gets half the pool.
        if (finishersFlag[SECOND_TEAM] && finishersFlag[FIRST_TEAM]) {
            payout = animationDelay / 2;
        } else {
            payout = (finishersFlag[SECOND_TEAM] || finishersFlag[FIRST_TEAM]) ? animationDelay : 0L;
        }
        GamePreferences.setMatchOver(true);
        if (finishersFlag[FIRST_TEAM]) {
            animateScoreChange(topSeat, payout / 2, false, true);
            animateScoreChange(bottomSeat, payout / 2, false, true);
            GamePreferences.setIntByKeyOffset(PrefKeys.bidWhistKey, GamePreferences.getIntByKeyOffset(PrefKeys.bidWhistKey) + 1);
            HomeScreen.pendingWinAmount += payout / 2;
        }
        if (finishersFlag[SECOND_TEAM]) {
            animateScoreChange(rightSeat, payout / 2, false, true);
            animateScoreChange(leftSeat, payout / 2, false, true);
        }
    }

    /**
     * Sets the trump for the new deal and brings in the bottom hand. With the "Random" rule it
     * draws one of five outcomes, one of them no trump, which shows the no-trump label. Otherwise
     * trump rotates hearts, spades, diamonds, clubs, no trump and back to hearts. Computer hands
     * are then sorted and fanned, loose views attached and the leader set, and the bottom hand
     * flies in face down before animateCardsOut turns it up.
     */
    private void cycleTrumpBid() {
        trumpImage.setImageResource(0);
        trumpImage.setVisibility(View.INVISIBLE);
        GamePreferences.setTrumpSelected(false);
        int i = BaseGameActivity.scaledSize(50);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.des_Trump).getLayoutParams();
        layoutParams.width = i;
        layoutParams.height = i;
        // Random draws: 0 diamonds, 1 clubs, 2 no trump, 3 hearts and 4 spades.
        if (GamePreferences.getRule().equals("Random")) {
            int nextInt = new Random().nextInt(5);
            if (nextInt == 0) {
                GamePreferences.setBTrump("c");
                setTrumpImage(this.trumpImage, R.drawable.diamond_bid_whist);
            } else if (nextInt == 1) {
                GamePreferences.setBTrump("f");
                setTrumpImage(this.trumpImage, R.drawable.club_bid_whist);
            } else if (nextInt == 2) {
                findViewById(R.id.des_Trump).setVisibility(View.GONE);
                findViewById(R.id.des_noTrump).setVisibility(View.VISIBLE);
                GamePreferences.setBTrump("n");
            } else if (nextInt == 3) {
                GamePreferences.setBTrump("l");
                setTrumpImage(this.trumpImage, R.drawable.heart_bid_whist);
            } else if (nextInt == 4) {
                GamePreferences.setBTrump("k");
                setTrumpImage(this.trumpImage, R.drawable.spade_bid_whist);
            }
        } else if (GamePreferences.getBTrump().contentEquals("l")) {
            setTrumpImage(this.trumpImage, R.drawable.spade_bid_whist);
            GamePreferences.setBTrump("k");
        } else if (GamePreferences.getBTrump().contentEquals("k")) {
            setTrumpImage(this.trumpImage, R.drawable.diamond_bid_whist);
            GamePreferences.setBTrump("c");
        } else if (GamePreferences.getBTrump().contentEquals("c")) {
            setTrumpImage(this.trumpImage, R.drawable.club_bid_whist);
            GamePreferences.setBTrump("f");
        } else if (GamePreferences.getBTrump().contentEquals("f")) {
            findViewById(R.id.des_noTrump).setVisibility(View.VISIBLE);
            findViewById(R.id.des_Trump).setVisibility(View.VISIBLE);
            GamePreferences.setBTrump("n");
        } else if (GamePreferences.getBTrump().contentEquals("n")) {
            setTrumpImage(this.trumpImage, R.drawable.heart_bid_whist);
            GamePreferences.setBTrump("l");
        }
        // A hand card without a parent is added to frmUserCards so the animations act on a view in
        // the layout.
        for (int im = 0; im < 4; im++) {
            if (im != bottomSeat) {
                sortCards(seatPlayers.get(im).getCards());
                animateDealtCards(im);
            }
            for (int i5 = 0; i5 < seatPlayers.get(im).getCards().size(); i5++) {
                if (seatPlayers.get(im).getCards().get(i5).getParent() == null) {
                    ((FrameLayout) findViewById(R.id.frmUserCards)).addView(seatPlayers.get(Integer.valueOf(im)).getCards().get(i5), new FrameLayout.LayoutParams(cardWidth, cardHeight));
                }
            }
        }
        // The seat after the dealer leads, wrapping from 3 to 0.
        this.currentSeat = this.currentTurnSeat == 3 ? 0 : this.currentTurnSeat + 1;
        // The bottom hand flies in over 400 ms; when it lands, the hand is flipped and the deal
        // check runs.
        dealCardsAnimated(400, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                PlayingWhist playingWhist = PlayingWhist.this;
                playingWhist.animateCardsOut();
            }
        });
    }

    /**
     * Splits the pool evenly between the flagged seats: with a pool of 400 and two tied seats,
     * each gets 200. Callers set at least one flag first, since the count divides the pool. A
     * bottom-seat win also adds its share to pendingWinAmount and increments the stored win count.
     */
    private void splitPotAmongWinners(boolean[] teamFlags) {
        int count = 0;

        for (boolean team : teamFlags) {
            if (Boolean.valueOf(team)) {
                count++;
            }
        }

        // Integer division: a pool of 400 over three seats gives 133 each.
        long s = animationDelay / count;
        GamePreferences.setMatchOver(true);
        if (teamFlags[bottomSeat]) {
            GamePreferences.setIntByKeyOffset(PrefKeys.bidWhistKey, GamePreferences.getIntByKeyOffset(PrefKeys.bidWhistKey) + 1);
            HomeScreen.pendingWinAmount += s;
            animateScoreChange(bottomSeat, s, false, true);
        }
        if (teamFlags[topSeat]) {
            animateScoreChange(topSeat, s, false, true);
            GamePreferences.setMatchOver(true);
        }
        if (teamFlags[leftSeat]) {
            animateScoreChange(leftSeat, s, false, true);
            GamePreferences.setMatchOver(true);
        }
        if (teamFlags[rightSeat]) {
            animateScoreChange(rightSeat, s, false, true);
            GamePreferences.setMatchOver(true);
        }
    }

    /**
     * Pulses a seat's container, and a computer seat's cards, then runs the callback. For any seat
     * other than activeSeat, the callback runs at once without a pulse; activeSeat starts at 0 and
     * resetGame sets it to 0.
     */
    private void pulseSeatContainer(int i, GameEventCallbacks gameEventCallbacks) {
        View view;
        if (i != activeSeat) {
            if (gameEventCallbacks != null) {
                gameEventCallbacks.onStart();
                return;
            }
            return;
        }
        ArrayList<View> arrayList = new ArrayList<>();
        if (i == bottomSeat) {
            view = findViewById(R.id.frmBottomContainer);

            if (seatPlayers.get(bottomSeat).getCards().size() > 0) {
                arrayList.addAll(seatPlayers.get(Integer.valueOf(bottomSeat)).getCards());
            }
        } else if (i == leftSeat) {
            view = findViewById(R.id.frmLeftContainer);
            if (seatPlayers.get(leftSeat).getCards().size() > 0) {
                arrayList.addAll(seatPlayers.get(Integer.valueOf(leftSeat)).getCards());
            }
        } else if (i == topSeat) {
            view = findViewById(R.id.frmTopContainer);
            if (seatPlayers.get(topSeat).getCards().size() > 0) {
                arrayList.addAll(seatPlayers.get(Integer.valueOf(topSeat)).getCards());
            }
        } else {
            int im = rightSeat;
            if (i == im) {
                view = findViewById(R.id.frmRightContainer);
                if (seatPlayers.get(rightSeat).getCards().size() > 0) {
                    arrayList.addAll(seatPlayers.get(Integer.valueOf(rightSeat)).getCards());
                }
            } else {
                view = null;
            }
        }
        // Computer cards swell from baseScale by 0.06 and back over 300 ms; the bottom hand stays
        // still.
        if (i != bottomSeat && arrayList.size() > 0) {
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(arrayList.get(i5), View.SCALE_X, this.baseScale, this.baseScale + 0.06f, this.baseScale);
                ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(arrayList.get(i5), View.SCALE_Y, this.baseScale, this.baseScale + 0.06f, this.baseScale);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(ofFloat, ofFloat2);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(300L);
                animatorSet.start();
            }
        }
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 1.2f, 1.0f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 1.2f, 1.0f));
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.setDuration(300L);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                GameEventCallbacks callbacks = gameEventCallbacks;
                if (callbacks != null) {
                    callbacks.onStart();
                }
            }
        });
        animatorSet2.start();
    }

    /**
     * Fans a computer seat's hand after the deal. Each card first pulses from cardDisplayScale to
     * 0.8 and back over 200 ms, then moves to its fan slot at scale 0.3 with its angle over 300
     * ms, and comes to front when it lands. The slots and angles are stored in the card position
     * fields.
     */
    private void animateDealtCards(final int j) {
        cardPositionsX = computeCardCoordinates(j, seatPlayers.get(j).getCards().size(), true);
        cardPositionsY = computeCardCoordinates(j, seatPlayers.get(j).getCards().size(), false);
        cardRotations = getFanAngles(j, seatPlayers.get(j).getCards().size());
        // The loop runs from the last card to the first, so the first card lands in front.
        for (int i = seatPlayers.get(j).getCards().size() - 1; i >= 0; i--) {
            final TrickCardView cardView = seatPlayers.get(j).getCards().get(i);
            ObjectAnimator ofFloat = ObjectAnimator.ofFloat(cardView, View.X, this.cardPositionsX[i]);
            ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(cardView, View.Y, this.cardPositionsY[i]);
            ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 0.3f);
            ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 0.3f);
            ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(cardView, View.SCALE_X, this.cardDisplayScale, 0.8f, this.cardDisplayScale);
            ObjectAnimator ofFloat6 = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, this.cardDisplayScale, 0.8f, this.cardDisplayScale);
            ObjectAnimator ofFloat7 = ObjectAnimator.ofFloat(cardView, View.ALPHA, 1.0f);
            ObjectAnimator ofFloat8 = ObjectAnimator.ofFloat(cardView, View.ROTATION, this.cardRotations[i]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ofFloat5, ofFloat6);
            animatorSet.setDuration(200L);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playTogether(ofFloat8, ofFloat3, ofFloat4, ofFloat, ofFloat2, ofFloat7);
            animatorSet2.setInterpolator(new LinearInterpolator());
            animatorSet2.setDuration(300L);
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    cardView.bringToFront();
                }
            });
            AnimatorSet animatorSet3 = new AnimatorSet();
            animatorSet3.playSequentially(animatorSet, animatorSet2);
            animatorSet3.start();
        }
    }

    /**
     * Orders cards by getTempSuitInt, then by rank, low to high; an exception is printed and the
     * list keeps the order it has.
     */
    public void sortCards(ArrayList<TrickCardView> arrayList) {
        try {
            Collections.sort(arrayList, new Comparator<TrickCardView>() {

                @Override
                public int compare(TrickCardView card1, TrickCardView card2) {
                    // Suit is compared first, so cards of one suit sit together.
                    if (card1.getTempSuitInt() > card2.getTempSuitInt()) {
                        return 1;
                    }
                    if (card1.getTempSuitInt() < card2.getTempSuitInt()) {
                        return -1;
                    }
                    if (card1.getRank() > card2.getRank()) {
                        return 1;
                    }
                    if (card1.getRank() < card2.getRank()) {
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
     * Hides all four turn markers; dismissDialogs(true) calls it at the end of a round.
     */
    public void releaseResources() {
        buttonTimerBottom.hideTurnAnimation();
        buttonTimerRight.hideTurnAnimation();
        buttonTimerLeft.hideTurnAnimation();
        buttonTimerTop.hideTurnAnimation();
    }

    /**
     * Makes the hidden dealer icon near the centre of the landscape area and adds it to
     * frmDealerIcon.
     */
    public ImageView addDealerIcon() {
        ImageView imageView = new ImageView(PlayingWhist.this);
        imageView.setX(BaseGameActivity.scaledPosition(GamePreferences.getLandscapeWidth() / 2));
        imageView.setY(BaseGameActivity.scaledPosition(GamePreferences.getLandscapeHeight() / 2));
        imageView.setImageResource(R.drawable.icn_dealer);
        ((FrameLayout) findViewById(R.id.frmDealerIcon)).addView(imageView);
        imageView.setVisibility(View.INVISIBLE);
        return imageView;
    }

    // Positions of a seat's cards spread along a small arc next to the player's avatar.
    public float[] computeCardCoordinates(final int i, final int i2, final boolean z) {
        // Points on a circle of radius scaledSize(15), in steps of -6.923077 degrees. The start is
        // 270 degrees (90 for the top seat) plus 3.5 per card beyond the first. Example: 13 cards
        // at a side seat start at 312 degrees and end at about 228.9. Each seat's centre is offset
        // from its avatar by a fraction of cardWidth and a scaled rise; the bottom seat uses the
        // avatar position as it is. z true returns x values and false returns y values.
        float[] result = new float[i2];
        float radius = scaledSize(15);
        float angleStep = -6.923077f;

        float startAngle = 90;
        // The start grows by 3.5 degrees per extra card, so the arc stays centred as the hand
        // grows.
        startAngle += (i2 - 1) * 3.5f;
        int[] position = new int[2];
        seatPlayers.get(i).getAvatar().getLocationInWindow(position);
        float startX = position[0];
        float startY = position[1];

        if (i != topSeat) {
            startAngle = 270 + (i2 - 1) * 3.5f;
        }
        if (i == topSeat) {
            startX = position[0] + cardWidth * ((float) 31 / 200);
            startY = position[1] - BaseGameActivity.scaledSize(33);
        } else if (i == leftSeat) {
            startX = position[0] + cardWidth * ((float) 34 / 200);
            startY = position[1] - BaseGameActivity.scaledSize(40);
        } else if (i == rightSeat) {
            startX = position[0] - cardWidth * ((float) 160 / 200);
            startY = position[1] - BaseGameActivity.scaledSize(40);
        }
        for (int j = 0; j < i2; j++) {
            if (z) {
                result[j] = (float) (startX + radius * Math.cos(Math.toRadians(startAngle + (j * angleStep))));
            } else {
                result[j] = (float) (startY + radius * Math.sin(Math.toRadians(startAngle + (j * angleStep))));
            }
        }
        return result;
    }

    // Rotation angles for a fan of cards; the top seat fans from 90 degrees, all others from 270.
    float[] getFanAngles(int seat, int count) {
        // Each angle is start - 270 - 6.923077 * i. For 13 cards at a side seat that runs from 42
        // down to about -41.1. At the top seat the start is 132, giving -138 down to about -221.1,
        // so the top fan is upside down.
        float[] angles = new float[count];
        float spread = (count - 1) * 3.5F;
        float start = spread + 90.0F;
        if (seat != topSeat) {
            start = spread + 270.0F;
        }
        for (int i = 0; i < count; i++) {
            angles[i] = -6.923077F * i + start - 90.0F - 180.0F;
        }
        return angles;
    }

    /**
     * Closes the dialogs registered in openDialogs that are still showing, resumes both handlers
     * and empties the list.
     */
    public void dismissDialogs() {
        for (int i = 0; i < openDialogs.size(); i++) {
            if (openDialogs.get(i) != null && openDialogs.get(i).isShowing()) {
                openDialogs.get(i).dismiss();
            }
        }
        setSoundState(false);
        openDialogs.clear();
    }

    /**
     * Sizes the four seat panels. Each block scales a dp base and keeps sizes and margins in
     * proportion to it. The right seat mirrors the others, using right margins where they use left
     * ones.
     */
    public void applyPlayerLayouts() {
        // Bottom (me)
        {
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomContainer).getLayoutParams();
            flp.bottomMargin = (110 * s) / 40;
            flp.leftMargin = (30 * s) / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserBottomPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserBottom).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_1).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            // Name plate: 31 dp high, 70/31 of that wide, inset by 14/31.
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linBottomInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linBottomInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_1).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmBottomUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = (6 * h) / 13;
            lp.leftMargin = (14 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (18 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsValue).getLayoutParams();
            lp.rightMargin = dp(6);
        }
        {
            ((TextView) findViewById(R.id.tvnmBottomUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmBottomUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserBottomCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidBottomUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidBottomUser)).setPadding(dp(1), 0, 0, 0);
            applyTextStyle((TextView) findViewById(R.id.bidBottomUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_1).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
        }

        // Top
        {
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmTopContainer).getLayoutParams();
            flp.topMargin = s * 5 / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserTopPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserTop).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_3).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linTopInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linTopInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_3).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmTopUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = (6 * h) / 13;
            lp.leftMargin = (14 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (18 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserTopCoinsValue).getLayoutParams();
            lp.rightMargin = dp(6);
        }
        {
            ((TextView) findViewById(R.id.tvnmTopUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmTopUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserTopCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidTopUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidTopUser)).setPadding(dp(1), 0, 0, 0);
            applyTextStyle((TextView) findViewById(R.id.bidTopUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_3).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
        }

        // Right
        {
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmRightContainer).getLayoutParams();
            flp.bottomMargin = (15 * s) / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserRight).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_4).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linRightInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.rightMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linRightInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_4).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.rightMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmRightUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = h;
            lp.leftMargin = (6 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (6 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserRightCoinsValue).getLayoutParams();
            lp.rightMargin = dp(18);
        }
        {
            ((TextView) findViewById(R.id.tvnmRightUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmRightUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserRightCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidRightUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.leftMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidRightUser)).setPadding(0, 0, dp(3), 0);
            applyTextStyle((TextView) findViewById(R.id.bidRightUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_4).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.leftMargin = (-37 * h) / 31;
        }

        // Left
        {
            int s = dp(40);
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftContainer).getLayoutParams();
            flp.bottomMargin = (15 * s) / 40;
        }
        {
            int s = dp(32);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmUserLeft).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int s = dp(40);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_2).getLayoutParams();
            lp.height = s;
            lp.width = s;
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.linLeftInfo).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
            findViewById(R.id.linLeftInfo).setPadding(0, 0, 0, dp(2));
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_2).getLayoutParams();
            lp.width = (70 * h) / 31;
            lp.leftMargin = (14 * h) / 31;
            lp.height = h;
        }
        {
            int h = dp(13);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvnmLeftUser).getLayoutParams();
            lp.height = h;
            lp.rightMargin = (6 * h) / 13;
            lp.leftMargin = (14 * h) / 13;
            lp.topMargin = (2 * h) / 13;
        }
        {
            int s = dp(9);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsImage).getLayoutParams();
            lp.height = s;
            lp.width = s;
            lp.leftMargin = (18 * s) / 9;
            lp.rightMargin = (1 * s) / 9;
        }
        {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(R.id.tvUserLeftCoinsValue).getLayoutParams();
            lp.rightMargin = dp(6);
        }
        {
            ((TextView) findViewById(R.id.tvnmLeftUser)).setSingleLine(true);
            applyTextStyle((TextView) findViewById(R.id.tvnmLeftUser), 10);
            applyTextStyle((TextView) findViewById(R.id.tvUserLeftCoinsValue), 10);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.bidLeftUser).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
            ((TextView) findViewById(R.id.bidLeftUser)).setPadding(dp(1), 0, 0, 0);
            applyTextStyle((TextView) findViewById(R.id.bidLeftUser), 13);
        }
        {
            int h = dp(31);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_point_disable_2).getLayoutParams();
            lp.height = h;
            lp.width = (33 * h) / 31;
            lp.rightMargin = (-37 * h) / 31;
        }
    }


    /**
     * Records a per-seat round. Each seat's tricks this round are its round points and are added
     * to its cumulative total, which is then stored and shown. The first seat or tied pair to
     * reach the target wins and the pool is split. The winner glows show before the scorecard
     * opens two seconds later; without the win animation setting it opens at once.
     */
    public void recordSeatRound() {
        ScorecardDataSoloPlay coinstScorecard = new ScorecardDataSoloPlay();
        // Rows are numbered from 1.
        coinstScorecard.setRoundNo(dealtCards.size() + 1);

        coinstScorecard.setTricksMade(bottomSeat, seatPlayers.get(bottomSeat).getScore());
        coinstScorecard.setTricksMade(leftSeat, seatPlayers.get(leftSeat).getScore());
        coinstScorecard.setTricksMade(rightSeat, seatPlayers.get(rightSeat).getScore());
        coinstScorecard.setTricksMade(topSeat, seatPlayers.get(topSeat).getScore());

        int bottomScore = seatPlayers.get(bottomSeat).getScore();
        int leftScore = seatPlayers.get(leftSeat).getScore();
        int rightScore = seatPlayers.get(rightSeat).getScore();
        int topScore = seatPlayers.get(topSeat).getScore();

        // seatScores receives these running sums by seat.
        currentRoundTricks += bottomScore;
        SECONDSPINBOTSCORE += topScore;
        LEFTSCORE += rightScore;
        RIGHTSCORE += leftScore;
        seatScores[bottomSeat] = currentRoundTricks;
        seatScores[rightSeat] = LEFTSCORE;
        seatScores[leftSeat] = RIGHTSCORE;
        seatScores[topSeat] = SECONDSPINBOTSCORE;

        // Round points equal the tricks made.
        coinstScorecard.setRoundPoints(bottomSeat, seatPlayers.get(bottomSeat).getScore());
        coinstScorecard.setRoundPoints(leftSeat, seatPlayers.get(leftSeat).getScore());
        coinstScorecard.setRoundPoints(rightSeat, seatPlayers.get(rightSeat).getScore());
        coinstScorecard.setRoundPoints(topSeat, seatPlayers.get(topSeat).getScore());

        coinstScorecard.setLabel(GamePreferences.getBTrump());

        coinstScorecard.setTotalPoints(bottomSeat, seatScores[bottomSeat]);
        coinstScorecard.setTotalPoints(leftSeat, seatScores[leftSeat]);
        coinstScorecard.setTotalPoints(rightSeat, seatScores[rightSeat]);
        coinstScorecard.setTotalPoints(topSeat, seatScores[topSeat]);

        // check for split tie
        if (seatScores[0] >= GamePreferences.getCardSize() && seatScores[1] >= GamePreferences.getCardSize() && seatScores[0] == seatScores[1]) {
            // Pairs are tested in the order 0-1, 0-2, 0-3, 1-2, 1-3, 2-3. The first pair at or
            // above the target with equal totals shares the pool: with target 30 and totals 32,
            // 30, 32, 10, seats 0 and 2 share. Only the first match counts, so a three-way tie
            // flags two seats.
            seatPassed[0] = true;
            seatPassed[1] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[0] >= GamePreferences.getCardSize() && seatScores[2] >= GamePreferences.getCardSize() && seatScores[0] == seatScores[2]) {
            seatPassed[0] = true;
            seatPassed[2] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[0] >= GamePreferences.getCardSize() && seatScores[3] >= GamePreferences.getCardSize() && seatScores[0] == seatScores[3]) {
            seatPassed[0] = true;
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[1] >= GamePreferences.getCardSize() && seatScores[2] >= GamePreferences.getCardSize() && seatScores[1] == seatScores[2]) {
            seatPassed[1] = true;
            seatPassed[2] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[1] >= GamePreferences.getCardSize() && seatScores[3] >= GamePreferences.getCardSize() && seatScores[1] == seatScores[3]) {
            seatPassed[1] = true;
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[2] >= GamePreferences.getCardSize() && seatScores[3] >= GamePreferences.getCardSize() && seatScores[2] == seatScores[3]) {
            seatPassed[2] = true;
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[0] >= GamePreferences.getCardSize() && seatScores[0] > seatScores[1] && seatScores[0] > seatScores[2] && seatScores[0] > seatScores[3]) {
            seatPassed[0] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[1] >= GamePreferences.getCardSize() && seatScores[1] > seatScores[0] && seatScores[1] > seatScores[2] && seatScores[1] > seatScores[3]) {
            seatPassed[1] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[2] >= GamePreferences.getCardSize() && seatScores[2] > seatScores[0] && seatScores[2] > seatScores[1] && seatScores[2] > seatScores[3]) {
            seatPassed[2] = true;
            splitPotAmongWinners(seatPassed);
        } else if (seatScores[3] >= GamePreferences.getCardSize() && seatScores[3] > seatScores[0] && seatScores[3] > seatScores[1] && seatScores[3] > seatScores[2]) {
            seatPassed[3] = true;
            splitPotAmongWinners(seatPassed);
        }


        // The row is added before the dialogs, so the scorecard includes this round.
        dealtCards.add(coinstScorecard);
        ((TextView) findViewById(R.id.txt_bottomscore)).setText("" + seatScores[bottomSeat]);
        ((TextView) findViewById(R.id.txt_leftscore)).setText("" + seatScores[leftSeat]);
        ((TextView) findViewById(R.id.txt_topscore)).setText("" + seatScores[topSeat]);
        ((TextView) findViewById(R.id.txt_rightscore)).setText("" + seatScores[rightSeat]);
        if (dealtCards.size() > 0) {
            // With the win animation setting on, the glows run first.
            if (GamePreferences.isWinAnim()) {

                if (seatPassed[0]) {
                    bottomEffect.startAnimation();
                }
                if (seatPassed[1]) {
                    counterLeft.startAnimation();
                }
                if (seatPassed[2]) {
                    counterTop.startAnimation();
                }
                if (seatPassed[3]) {
                    bottomSeatPanel.startAnimation();
                }

                // The scorecard opens two seconds later, after the glow, and shows the winner
                // flags.
                if (delayedRunner != null) {
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            openTrumpDialog(true);
                        }
                    }, 2000);
                }
            } else {
                openTrumpDialog(false);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records a partnership round. Partners' tricks are added together, only the amount above six
     * counts, and the running totals are shown on the bottom and left labels. A team at or above
     * the target with more than the other wins the pool, and the glows show before the scorecard,
     * as in recordSeatRound.
     */
    public void recordTeamRound() {
        ScorecardDataDoublePlay whistScorecard = new ScorecardDataDoublePlay();
        whistScorecard.setRoundNo(handHistory.size() + 1);

        // Team tricks are top plus bottom, and right plus left.
        whistScorecard.setTricksMade(FIRST_TEAM, seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore());
        whistScorecard.setTricksMade(SECOND_TEAM, seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore());
        whistScorecard.setExtraPoints(bottomSeat, seatPlayers.get(bottomSeat).getScore());
        whistScorecard.setExtraPoints(leftSeat, seatPlayers.get(leftSeat).getScore());
        whistScorecard.setExtraPoints(rightSeat, seatPlayers.get(rightSeat).getScore());
        whistScorecard.setExtraPoints(topSeat, seatPlayers.get(topSeat).getScore());


        int teamAExtra = 0;
        int teamBExtra = 0;

        // only tricks above six count for the team
        if (seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore() > 6) {
            // With 13 tricks in a deal, only one side can pass six. Example: top 4 and bottom 4
            // make 8, so the first team scores 2; a 6 to 7 split gives the second team 1.
            whistScorecard.setRoundPoints(FIRST_TEAM, seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore() - 6);
            teamAExtra = seatPlayers.get(topSeat).getScore() + seatPlayers.get(bottomSeat).getScore() - 6;
        } else if (seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore() > 6) {
            whistScorecard.setRoundPoints(SECOND_TEAM, seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore() - 6);
            teamBExtra = seatPlayers.get(rightSeat).getScore() + seatPlayers.get(leftSeat).getScore() - 6;
        }


        // bidCount and centerCardIndex carry the team totals from round to round.
        bidCount += teamAExtra;
        centerCardIndex += teamBExtra;

        teamBids[FIRST_TEAM] = bidCount;
        teamBids[SECOND_TEAM] = centerCardIndex;

        whistScorecard.setTotalPoints(FIRST_TEAM, teamBids[FIRST_TEAM]);
        whistScorecard.setTotalPoints(SECOND_TEAM, teamBids[SECOND_TEAM]);


        // Equal totals at or above the target leave both flags clear, and the match goes on.
        if (teamBids[0] >= GamePreferences.getCardSize() && teamBids[0] > teamBids[1]) {
            bidFlags[0] = true;
            distributeWinnings(bidFlags);
            GamePreferences.setMatchOver(true);
        } else if (teamBids[1] >= GamePreferences.getCardSize() && teamBids[1] > teamBids[0]) {
            bidFlags[1] = true;
            distributeWinnings(bidFlags);
            GamePreferences.setMatchOver(true);
        }
        whistScorecard.setLabel(GamePreferences.getBTrump());
        handHistory.add(whistScorecard);
        ((TextView) findViewById(R.id.txt_leftscore)).setText(teamBids[SECOND_TEAM] + "");
        ((TextView) findViewById(R.id.txt_bottomscore)).setText(teamBids[FIRST_TEAM] + "");


        if (handHistory.size() > 0) {
            if (GamePreferences.isWinAnim()) {

                if (bidFlags[0]) {
                    bottomEffect.startAnimation();
                    counterTop.startAnimation();
                }

                if (bidFlags[1]) {
                    counterLeft.startAnimation();
                    bottomSeatPanel.startAnimation();
                }


                if (delayedRunner != null) {
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            openBidDialog(true);
                        }
                    }, 2000);
                }
            } else {
                openBidDialog(false);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the four turn markers and starts the one for the given seat; any other value leaves
     * all of them hidden.
     */
    public void highlightSeat(int seat) {
        buttonTimerBottom.hideTurnAnimation();
        buttonTimerLeft.hideTurnAnimation();
        buttonTimerTop.hideTurnAnimation();
        buttonTimerRight.hideTurnAnimation();
        if (seat == bottomSeat) {
            buttonTimerBottom.startTurnAnimation(true);
        } else if (seat == leftSeat) {
            buttonTimerLeft.startTurnAnimation(true);
        } else if (seat == topSeat) {
            buttonTimerTop.startTurnAnimation(true);
        } else if (seat == rightSeat) {
            buttonTimerRight.startTurnAnimation(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Drops clicks within 1200 ms of the last accepted one; the buttons that open dialogs also
        // check isDialogShowing.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1200) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);

        if (R.id.linScore == view.getId()) {
            if (isDialogShowing()) return;
            showScoreboard();
        } else if (R.id.btnRemainCard == view.getId()) {

        } else if (R.id.btnHistory == view.getId()) {
            if (isDialogShowing()) return;
            showHistory();
        } else if (R.id.btn_menu == view.getId()) {
            if (isDialogShowing()) return;
            showLeaveDialog();
        } else if (R.id.btnMagicChest == view.getId()) {
            // Coin chest: the popup pauses play. Claiming resumes it, floats the coins from the
            // bottom seat and moves the magic index on.
            if (isDialogShowing()) return;
            setSoundState(true);
            exitCallback = new MagicCoinPopup(this, true);
            exitCallback.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    setSoundState(false);
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coins, boolean b) {
                    setSoundState(false);
                    PlayingWhist.this.playSound(SoundManager.coinSound);
                    animateScoreChange(bottomSeat, coins, false, true);
                    // The magic index cycles 0, 1, 2, 3 and back to 0.
                    if (GamePreferences.getSetMagicIndex() == 3) GamePreferences.setMagicIndex(0);
                    else GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                }
            });
        } else if (R.id.frmBottomContainer == view.getId()) {
            // Opens the profile screen with "isplaying" set.
            if (isDialogShowing()) return;
            Intent in1pl = new Intent(PlayingWhist.this, UserProfile.class);
            in1pl.putExtra("isplaying", true);
            startActivity(in1pl);
            overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
        }
    }

    //Initial Setup of Game UI.........................................
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate, so the window is built with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);

        }
        super.onCreate(savedInstanceState);
        // restartIfNeeded can end setup here.
        if (restartIfNeeded()) return;
        setContentView(R.layout.activity_whist);

        // Resets the pending amount and reads the mode and stake from the intent.
        adManager = new GoogleHelper(this);
        HomeScreen.pendingWinAmount = 0;
        isAnimating = false;
        // The mode defaults to twentySixId and the stake to 0 when the extras are missing.
        gameType = getIntent().getIntExtra("GameType", IdRanges.twentySixId);
        betAmount = getIntent().getLongExtra("betValue", 0);
        GamePreferences.setMatchOver(false);

        soundManager = SoundManager.getInstance(getApplicationContext());
        // instance and delayedRunner are set before startRound2, which posts its later steps to
        // delayedRunner; being static, they replace those of any earlier table.
        instance = PlayingWhist.this;
        delayedRunner = new ActivityHandler(this, "Playing_GameHandler");
        GamePreferences.setBIds("n");
        if (GameUtils.soundEnabled)
            Log.d("PLAYING_Whist", "onCreate: initiateNormalPlaying ");
        startRound2();

        setTableBackground();
        // A saved coin timer is turned back into a future time.
        if (GamePreferences.getPlTomTime() != 0)
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        exitCallback = new MagicCoinPopup(this, true);
        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest)).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        setPlayerViewsVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing both handlers holds queued turns while the activity is in the background; the
        // coin chest's remaining seconds are saved.
        setSoundState(true);
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The coin countdown restarts when the activity comes back.
        if (exitCallback != null) {
            exitCallback.startCountdown();
            if (GameUtils.soundEnabled)
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restartIfNeeded can end resume here; otherwise the handlers resume and the bottom seat's
        // chips are refreshed.
        if (restartIfNeeded()) return;
        isInForeground = true;
        // Background music pauses while at the table.
        SoundManager.getInstance(this).pauseBgMusic();
        setSoundState(false);
        if (seatPlayers != null && seatPlayers.size() > 0)
            seatPlayers.get(bottomSeat).setTimeLeft(GamePreferences.getChips());

        // 700 ms later the table is restored: the overlay again while it exists; otherwise the
        // hands, when the deal animation has run, and the trick in the middle.
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (overlayImage != null) showTrumpIndicator();
                    else {
                        if (animating) {
                            animateCardsIn(0);
                            animateHand(topSeat, 0);
                            animateHand(leftSeat, 0);
                            animateHand(rightSeat, 0);
                        }
                        positionCenterFourCards();
                    }
                }
            }, 700);

        // 100 ms later, before the restore above, the seats are snapped to their spreads while
        // animating is false.
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (!animating) for (int i = 0; i < 4; i++) {
                        rearrangeSeatCards(i);
                    }
                }
            }, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the coin chest's remaining seconds and stops its countdown; onRestart starts it
        // again.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (exitCallback != null) exitCallback.cancelCountdown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the system bars in sticky immersive mode when focus returns.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // The native ad follows window focus: shown with it, hidden without it.
        if (hasFocus) showNativeAd();
        else hideNativeAd();
    }
}
