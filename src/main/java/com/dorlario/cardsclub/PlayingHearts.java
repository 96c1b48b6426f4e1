/*
 * Runs a four-seat trick-taking card game in one activity: seat 0 is the local player at the
 * bottom, seats 1 to 3 are bots, and chooseCard holds the bots' card choice. startNewGame
 * schedules finishGame, which charges every seat the stake and then deals; the last dealt card
 * leads through showThreeCardAnimation, animateHandReveal and startPlay to onCardsReady, which
 * opens the three-card pass first and, after the pass, starts play through findStartingPlayer.
 * Steps chain as delayed runnables on the static animationCallbacks handler, and turns go to
 * gameHandler as messages. The static playerViews seats, cardsBySeat for the current trick and the
 * per-seat point arrays are the state these steps share.
 */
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
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import utility.GamePreferences;
import android.view.ViewGroup;
import cards2.CenterCardsHistory;
import java.util.Collections;
import java.util.Comparator;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TouchSwipeListener;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import com.airbnb.lottie.LottieAnimationView;
import java.util.Random;
import utility.GameData;
import utility.MyImageView;
import utility.GameEventCallbacks;
import android.view.animation.AnimationUtils;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;
import java.util.Iterator;
import java.util.Set;
import app.ui.BaseListener;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import EvdaNex.NativeAdCallback;
import anim.AnimationCallback;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.OvershootInterpolator;
import android.content.Context;
import android.os.Vibrator;
import utility.GameConstants;
import utility.MyTitleTextView;
import android.os.Build;
import android.os.Bundle;
import utility.AnimationHelper;
import utility.GameConfig;

/**
 * Implements View.OnClickListener so the menu, history, score, game detail, magic chest and seat 0
 * container views bound in bindClickListeners all route to onClick; the pass button gets its own
 * passClickListener instead.
 */
public class PlayingHearts extends BaseGameActivity implements View.OnClickListener {
    /**
     * Card size in pixels, set once in onCreate: cardHeight is dp(100) and cardWidth is that times
     * 0.774, truncated, so a cardHeight of 300 gives a cardWidth of 232. Both are static, and
     * setupLayout, createDeck and every card layout parameter read them, so onCreate must set them
     * before those run.
     */
    public static int cardWidth;
    public static int cardHeight;
    /**
     * selectCardsToPass compares leadSeat with modeSmart, dealerSeat and modeRandom. leadSeat
     * starts at 2, equal to dealerSeat, so bots use the rank-based pass choice; a leadSeat of 0
     * would make them pick randomly.
     */
    public static int modeSmart = 1;
    public static int dealerSeat = 2;
    /**
     * Receives turn messages: sendTurnMessage and sendTurnMessage2 send what 2 with a JSON object
     * holding the seat under si and a repeat flag under isRepeateTurn. Created in initHandlers,
     * paused and resumed alongside animationCallbacks by setSoundsPaused, and set to null by
     * exitGame.
     */
    public static ActivityHandler gameHandler;
    public static int modeRandom = 0;
    /**
     * Sequencer for almost every delayed step: postDelayedOrQueue and runDelayed schedule the next
     * stage of a deal, a pass or a trick. exitGame clears and nulls it, which is why callers test
     * it for null first; once it is null, the follow-up steps of those callers are simply not
     * scheduled.
     */
    public static ActivityHandler animationCallbacks;
    public static int gameMode = 2;
    /**
     * Set to the running activity in onCreate and handed out by getInstance.
     */
    public static PlayingHearts instance;
    /**
     * One SlotData row per finished round, appended by recordRoundScores and passed to the
     * scorecard dialogs. Being static it outlives the activity, so onCreate and startNewGame empty
     * it before a game begins.
     */
    public static ArrayList<SlotData> players = new ArrayList<>();
    /**
     * Scale of the bot seats' fanned cards. positionCards also uses it as a marker: a card already
     * at exactly this scale is left where it is.
     */
    public static float cardScale = 0.3f;
    public static int leadSeat = 2;
    /**
     * Seat number to PlayerSeat: 0 bottom (local player), 1 left, 2 top, 3 right, following the
     * view arrays in initSeats. getHistory is the list of cards a seat holds and getPending the
     * three it passes. Null until setupInfoLabels creates it and empty until initSeats fills it,
     * so both must run before any card code touches it.
     */
    public static SparseArray<PlayerSeat> playerViews = null;
    /**
     * Read from the GameType extra. When it equals IdRanges.fifteenId the game lasts pendingSeat
     * rounds; when it equals IdRanges.sixteenId it ends once some seat's running total reaches
     * pendingSeat points.
     */
    int gameType;
    int gameLevel;
    /**
     * The stake, read from the betValue extra. finishGame charges it to every seat,
     * recordRoundScores pays winners in multiples of it, initSeats gives bots 25 to 49 times it in
     * chips, and startNextRound closes the table when the player's chips fall below it.
     */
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
    CardDealAnimator dialogHelper;
    HeartsScorecardDialog dealCard;
    private ImageView brokenSpadesView;
    NativeAdLoader adLoader;
    boolean isPaused = false;
    boolean isResumed = false;
    private int playerCount = 4;
    /**
     * Applied as rotationX to cards in the centre and to the throw effect frame; it starts at 0.
     */
    int passStep = 0;
    /**
     * Scale for cards laid in the centre by animateThrowCard and repositionCenterCards.
     */
    float cardScale2 = 1.0f;
    int autoHintCount = 0;
    int autoHintCountAlt = 0;
    /**
     * Offset added to a pass slot's position when a card is placed over it, so the card sits just
     * inside the slot image.
     */
    int cardSpacingX = scaleWidth(4);
    int cardSpacingY = scaleHeight(4);
    public ArrayList<CenterCardsHistory> cardStacks = new ArrayList<>();
    boolean roundStarted = false;
    boolean roundFinished = false;
    /**
     * Winners of the finished game, one flag per seat, filled by markWinners; several seats are
     * set when the lowest totals tie.
     */
    boolean[] cardSelected = new boolean[]{false, false, false, false};
    boolean isDealing = false;
    /**
     * Running points per seat across the whole game; resetRound leaves these alone and
     * startNewGame zeroes them.
     */
    int[] cardCounts = new int[4];
    /**
     * Points per seat in the current round, raised as heart icons land in animateTrickPoints and
     * rewritten by the all-points rule in recordRoundScores.
     */
    int[] handCounts = new int[4];
    /**
     * Incremented by beginTrick for the seat it receives; recordRoundScores treats a value of 13
     * as one seat having every trick.
     */
    int[] roundTricks = new int[4];
    /**
     * The three pass slots. A slot's tag is an empty string while it is free and the card's
     * parameter once a card sits over it; updateCardTouchState reads those tags to decide whether
     * hand cards stay touchable.
     */
    ImageView[] cardSlots = new ImageView[3];
    /**
     * False while the player is choosing cards to pass; set true by the pass button's delayed step
     * and by findStartingPlayer. Taps move cards to pass slots while it is false and throw them
     * into the trick while it is true, and updateCardTouchState applies its play rules only when
     * true.
     */
    boolean dealing = false;
    /**
     * Chooses how the pass button moves cards between seats. startPlay sets it to 1 before each
     * pass, and the pass button then changes it: 1 becomes 3, 3 becomes 1, 2 stays 2. The delayed
     * steps of animateTrickCollection act only when it reads 3.
     */
    int passDirection = 0;
    /**
     * Cards the local seat receives in the pass, copied from the passing seat's pending list and
     * inserted into seat 0's hand.
     */
    ArrayList<TrickCardView> pendingCards = new ArrayList<>();
    /**
     * Maps seat to the card that seat played in the current trick. Insertion order is play order,
     * which the winner highlight relies on.
     * Keyed by seat in insertion order, so the first key is the seat that led the current trick
     * and its card sets the suit to follow.
     */
    Map<Integer, TrickCardView> cardsBySeat = new LinkedHashMap<>();
    /**
     * Pass slot index 0 to 2 mapped to the card placed there; a slot with no entry is free. Its
     * size reaching 3 shows the pass button, and the pass button closes the popup only at that
     * size.
     */
    Map<Integer, TrickCardView> cardsByIndex = new LinkedHashMap<>();
    /**
     * Holds the slot index animateCardThrow just filled; the delayed steps of that method read it
     * to find the slot they finish.
     */
    int maxCardsPerRound = 5;
    AnimatorSet animatorSet = new AnimatorSet();
    ArrayList<Integer> selectedIndexes = new ArrayList<>();
    boolean trickRunning = false;
    boolean gameOver = false;
    /**
     * Cleared for every seat by beginTrick and set for every seat by resolveTrick.
     */
    boolean[] playerReady = new boolean[]{false, false, false, false};
    boolean handSorted = false;
    boolean handRevealed = false;
    /**
     * LOGS
     */
    String logTag = "__PlayingHearts__";
    int currentRound = 1;
    ArrayList<ImageView> cardViews = new ArrayList<>();
    HelpDialog deckView;
    /**
     * startPlay turns this into currentTurn: 3 gives 0, any other value gives the next seat.
     */
    private int firstTurnIndex = 3;
    /**
     * Seat whose turn it is; written by beginTrick, findStartingPlayer, animateThrowCard and
     * sendTurnMessage.
     */
    int currentTurn = 0;
    /**
     * Seat that plays the fourth card, the one before the leader: a lead of 2 makes it 1 and a
     * lead of 0 makes it 3. When seat 0 throws and currentTurn equals it, animateThrowCard
     * resolves the trick.
     */
    int lastSeat = 3;
    /**
     * Card taps and swipes act only while this and cardTouchEnabled are both true;
     * animateCardThrow and the redeal choice clear it.
     */
    boolean hasPendingPass = false;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private final int cardWidth2 = 85;
    private final int cardHeight2 = 100;
    /**
     * Width-to-height ratio onCreate uses to derive cardWidth from cardHeight.
     */
    private double aspectRatio = 0.774d;
    ArrayList<TrickCardView> handCards = new ArrayList<>();
    private ArrayList<String> suitNames = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
    /**
     * Shuffled card views built by createDeck; dealCardToSeat removes from the end, so the deck
     * must hold 13 cards for each seat when dealCards runs.
     */
    private ArrayList<TrickCardView> deck = new ArrayList<>();
    /**
     * Shared by two debounces: the pass button ignores clicks within 1000 ms of it and onClick
     * within 700 ms. Because both write it, a menu tap also holds off the pass button for a
     * second.
     */
    long lastClickTime = 0;
    int animStep = 0;
    boolean hintShown = false;
    boolean autoPlay = false;
    boolean isReady = false;
    /**
     * True while a card travels to a pass slot and for 200 ms after the slot is re-enabled; slot
     * clicks do nothing while it is set.
     */
    boolean isCardMoving = false;
    boolean animating = false;
    /**
     * Pass slot last clicked, set to 0, 1 or 2 by cardClickListener before takeThreeCard runs.
     */
    int selectedSlot = 5;
    private final int seatLeft = 1;
    private final int seatRight = 3;
    boolean exitPending = false;
    boolean isGameStart = false;
    boolean exchangeOk = false;
    /**
     * Click on a filled pass slot: records which slot was hit and hands it to takeThreeCard, which
     * returns the card to the hand, unless a card is still moving into a slot. updateSlotClickable
     * runs first so only occupied slots stay clickable.
     */
    View.OnClickListener cardClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            PlayingHearts.this.updateSlotClickable();
            if (v == PlayingHearts.this.cardSlots[0]) {
                PlayingHearts.this.selectedSlot = 0;
            } else if (v == PlayingHearts.this.cardSlots[1]) {
                PlayingHearts.this.selectedSlot = 1;
            } else if (v == PlayingHearts.this.cardSlots[2]) {
                PlayingHearts.this.selectedSlot = 2;
            }
            if (!PlayingHearts.this.isCardMoving) {
                PlayingHearts.this.takeThreeCard(PlayingHearts.this.selectedSlot);
            }
        }
    };
    /**
     * Pass button: bots pick their three cards, all pending cards change hands according to
     * passDirection, the received cards go into the local hand, and once three slots are filled
     * the popup closes and the flip and exchange animation begin.
     */
    View.OnClickListener passClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Debounce: a press within one second of the last click is dropped.
            if (SystemClock.elapsedRealtime() - PlayingHearts.this.lastClickTime < 1000) {
                return;
            }
            PlayingHearts.this.lastClickTime = SystemClock.elapsedRealtime();
            PlayingHearts.this.playSound(utility.SoundManager.buttonClickSound);
            // The local hand stops reacting to touches while the exchange runs.
            for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
                ((TrickCardView) playerViews.get(0).getHistory().get(i)).setOnTouchListener(null);
            }
            // selectCardsToPass removes each chosen card from the bot's hand, so each bot hand
            // shrinks to ten cards before it receives three.
            playerViews.get(1).getPending().addAll(PlayingHearts.this.selectCardsToPass(playerViews.get(1).getHistory()));
            playerViews.get(2).getPending().addAll(PlayingHearts.this.selectCardsToPass(playerViews.get(2).getHistory()));
            playerViews.get(3).getPending().addAll(PlayingHearts.this.selectCardsToPass(playerViews.get(3).getHistory()));
            playerViews.get(0).getPending().addAll(playerViews.get(0).getPending());
            if (utility.GameUtils.soundEnabled) {
                int k;
                for (k = 0; k < playerViews.size(); k++) {
                    Log.d("STATIC_CARDS", "pass cards ----- [ " + k + " ] -- " + playerViews.get(k).getPending().toString());
                }
            }
            // Hand the chosen cards to the other seats according to the current pass direction
            int i2;
            // Direction 1 moves seat 0's cards to seat 1, 1's to 2 and 2's to 3, while seat 0
            // receives seat 3's. Direction 3 runs the other way round and seat 0 receives seat
            // 1's. Direction 2 swaps seats 0 and 2, and seats 1 and 3 get their own pending cards
            // back.
            if (PlayingHearts.this.passDirection == 1) {
                for (i2 = 0; i2 < 3; i2++) {
                    playerViews.get(1).getHistory().add(playerViews.get(0).getPending().get(i2));
                    playerViews.get(2).getHistory().add(playerViews.get(1).getPending().get(i2));
                    playerViews.get(3).getHistory().add(playerViews.get(2).getPending().get(i2));
                }
                PlayingHearts.this.pendingCards.addAll(playerViews.get(3).getPending());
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
            // The closing steps run only with all three slots filled; each turn of the loop hides
            // one slot and closes the popup again.
            if (PlayingHearts.this.cardsByIndex.size() == 3) {
                for (int i = 0; i < 3; i++) {
                    PlayingHearts.this.cardSlots[i].setClickable(false);
                    PlayingHearts.this.cardSlots[i].setVisibility(View.INVISIBLE);
                    PlayingHearts.this.removeFloatingCard();
                    PlayingHearts.this.findViewById(R.id.frmPopupPass).setVisibility(View.GONE);
                    PlayingHearts.this.findViewById(R.id.frmPopupPass).startAnimation(PlayingHearts.this.fadeInAnim);
                }
                if (PlayingHearts.animationCallbacks != null) {
                    // After 300 ms play mode begins; 200 ms later the hint glow is stopped and the
                    // three passed cards flip, and the end of that flip calls onCardsReady.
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
    /**
     * Scale of dealt cards; animateSeatCards bounces from it to 0.8 and back before shrinking bot
     * cards to 0.3.
     */
    float cardScaleFactor = 0.7f;
    /**
     * Set by animateDealtCards once the local hand is being fanned and cleared by resetRound;
     * onResume uses it to choose between snapping hands onto their layouts and calling
     * positionCards.
     */
    boolean busy = false;
    /**
     * Gate for refreshNativeAd; cleared while a new round is being set up and while the leave
     * prompt is open.
     */
    boolean isAdEnabled = true;
    //Native Ad
    FrameLayout naFrame = null;
    /**
     * Hint cards chosen by selectPassCards; showAutoHints and timerStopAutoHint start and stop the
     * glow on exactly these views.
     */
    ArrayList<TrickCardView> cardViews2 = new ArrayList<>();
    /**
     * Dark overlay behind the local hand during the pass step, built lazily by getDimOverlay and
     * removed by removeFloatingCard.
     */
    ImageView dimOverlay = null;
    /**
     * pendingSeat comes from the roundValue extra: the number of rounds when gameType is
     * fifteenId, the target score when it is sixteenId.
     */
    int roundState = 0, pendingSeat;
    boolean gameOver2 = false, heartsBroken = false;
    /**
     * Highest running total, refreshed by recordRoundScores in points mode and compared with
     * pendingSeat to decide whether the game is over.
     */
    int currentTurn2 = 0;
    /**
     * Set true by setThreeCardState(1) and false by setThreeCardState(3) and by the tap handlers,
     * so a single tap is handled and further taps wait until touch is enabled again.
     */
    boolean cardTouchEnabled;
    ArrayList<TrickCardView> cards;

    int roundIndex = 0;

    boolean flagOne = false, flagTwo = false;
	private ConfirmDialog actionButtons;

	int pauseCounter = 0;
	boolean heartsShown = false;
	boolean cardsDealt, cardsPassed;
	int maxRounds;
	boolean trickCollected = false, roundEnded = false;
	String TAG = "__PlayingHearts__";
    HeartsScorecardDialog scoreboardDialog;
    int roundCounter = 0;
    boolean trickFlag = false;
    boolean dealFinished = false;
    int roundCount = 0;
    MagicCoinPopup magicCoinPopup;
    private int seatCount = 4;
    int turnIndex = 0;
    int gapX = BaseGameActivity.scaleWidth(4);
    int gapY = BaseGameActivity.scaleHeight(4);
    int stepIndex = 0;
    int[] seatScores = new int[4];
    int[] seatTotals = new int[4];
    int[] seatCounts = new int[4];
    ImageView[] slotImages = new ImageView[3];
    int passIndex = 0;
    ArrayList<TrickCardView> selectedCards = new ArrayList<>();
    Map<Integer, TrickCardView> lastTrickBySeat = new LinkedHashMap<>();
    ImageView highlightView;
    int myIndex = 0;
    boolean turnFlag = false;
	cards2.model.State tableState;
	private ConfirmDialog confPopup;
	boolean[] seatFlags = new boolean[4];
    public static ActivityHandler delayHandler;

    boolean dealCompleted = false;
    int handCounterRound = 0;
    boolean isDeal = false;
    int[] hearts = new int[4], heartpassed = new int[4], rountpoint = new int[4];

    AnimatorSet cardAnimatorSet = new AnimatorSet();

    boolean isWaiting = false;
    public static int jackDiamondsSeat = 2;

    /**
     * Pairs a seat with its running total so markWinners can sort seats by score and still know
     * which seat each entry belongs to.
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
     * Lays a bot seat's hand out on its arc. Every card first pulses from cardScaleFactor to 0.8
     * and back over 200 ms, then moves, turns and shrinks to 0.3 over 300 ms to the positions
     * getCardOffsets and getCardRotations give for the current hand size. All cards animate at the
     * same time.
     */
    private void animateSeatCards(final int seat) {
        float[] xOffsets = getCardOffsets(seat, playerViews.get(seat).getHistory().size(), true);
        float[] yOffsets = getCardOffsets(seat, playerViews.get(seat).getHistory().size(), false);
        float[] rotations = getCardRotations(seat, playerViews.get(seat).getHistory().size());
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
            // When the move ends the card and then the seat's avatar frame are raised, so the
            // avatar stays drawn above the fan.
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
     * Turns the local hand face up with one flip per card: X scale to 0, then back to 1, 150 ms
     * each, with the face shown as the second half starts. The list is built from the last card to
     * the first, so the first card in hand has the longest delay: with 13 cards its flip starts at
     * 12 × 27 = 324 ms and ends near 624 ms, and its end posts startPlay 50 ms later.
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
            animatorSet.setDuration(150);
            flipAnimSet.add(animatorSet);

        }
        // Stagger the flips so the hand turns over card by card
        for (iCard = 0; iCard < flipAnimSet.size(); iCard++) {
            flipAnimSet.get(iCard).setStartDelay((long) (iCard * 27));
            flipAnimSet.get(iCard).start();
        }
    }



    // Sizes and styles the table's views relative to the screen scale.
    private void setupLayout() {
        // Winner pulses per seat: bottomWinnerViews for seat 0, headerLabel for seat 1 (left
        // views), footerLabel for seat 2 (top views) and dealLabel for seat 3 (right views).
        // recordRoundScores starts the one matching each winning seat.
        bottomWinnerViews = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivBottomWinner1),
                (ImageView) this.findViewById(R.id.ivBottomWinner2));
        headerLabel = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivLeftWinner1),
                (ImageView) this.findViewById(R.id.ivLeftWinner2));
        footerLabel = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivTopWinner1),
                (ImageView) this.findViewById(R.id.ivTopWinner2));
        dealLabel = new utility.PulseFadeAnimator(this,
                (ImageView) this.findViewById(R.id.ivRightWinner1),
                (ImageView) this.findViewById(R.id.ivRightWinner2));
        this.brokenSpadesView = (ImageView) this.findViewById(R.id.ivSpadeCenter);

            // Each block picks one scaled base size and derives the rest as design ratios,
            // multiplying before dividing to keep integer precision. For a base of 332, width is
            // 332 × 270 / 166 = 540 and the bottom margin 332 × 40 / 166 = 80.
            int gameNameWidth = scale(166);
            FrameLayout.LayoutParams gameNameParams = (FrameLayout.LayoutParams) this.findViewById(R.id.ivSpadeCenter).getLayoutParams();
            gameNameParams.width = gameNameWidth * 270 / 166;
            gameNameParams.height = gameNameWidth;
            gameNameParams.bottomMargin = gameNameWidth * 40 / 166;

        // Anchor cards for the four hands. getPlayerCardLocation, dealCardToSeat, positionCards
        // and the hand layouts read their window positions, so the size and margins set here
        // decide where every hand is drawn.
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) this.findViewById(R.id.ivMyCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivLeftCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivTopCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.leftMargin = cardHeight * 5 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivRightCard7).getLayoutParams();
        params.width = cardWidth;
        params.height = cardHeight;
        params.rightMargin = cardHeight * 25 / 100;
        params.bottomMargin = cardHeight * 30 / 100;

       // Round buttons are 47:49 with margins of 5/49 of their height.
       int btnMenuWidth = scale(49);
        LinearLayout.LayoutParams params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnMenu).getLayoutParams();
        params_btnmenu.height = btnMenuWidth;
        params_btnmenu.width = btnMenuWidth * 47 / 49;
        params_btnmenu.rightMargin =
                params_btnmenu.topMargin = params_btnmenu.leftMargin = btnMenuWidth * 5 / 49;

       int btnHistoryWidth = scale(49);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnHistory).getLayoutParams();
        params_btnmenu.height = btnHistoryWidth;
        params_btnmenu.width = btnHistoryWidth * 47 / 49;
        params_btnmenu.topMargin =
                params_btnmenu.rightMargin = btnHistoryWidth * 5 / 49;

       int btnRockWidth = scale(49);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnRemainCard).getLayoutParams();
        params_btnmenu.height = btnRockWidth;
        params_btnmenu.width = btnRockWidth * 47 / 49;
        params_btnmenu.topMargin =
                params_btnmenu.rightMargin = btnRockWidth * 5 / 49;

       int scoreDetailWidth = scale(45);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.linScoreDetail).getLayoutParams();
        params_btnmenu.height = scoreDetailWidth;
        params_btnmenu.width = scoreDetailWidth * 160 / 45;
        params_btnmenu.topMargin =
                params_btnmenu.rightMargin = scoreDetailWidth * 5 / 45;

       int bordersize = scale(2);
        this.findViewById(R.id.linScoreDetail).setPadding(0, bordersize, bordersize, bordersize);
        bordersize = scale(1);
        this.findViewById(R.id.linInnerScoreDetail).setPadding(scale(14), 0, scale(2), 0);

       int infoViewWidth = scale(10);
        FrameLayout.LayoutParams params_view = (FrameLayout.LayoutParams) this.findViewById(R.id.linInfoTag).getLayoutParams();
        params_view.width = infoViewWidth;
        ((TextView) (this.findViewById(R.id.tvInfo))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(8));
        ((TextView) (this.findViewById(R.id.tvInfo))).setTypeface(GamePreferences.getInstance().boldFont);

        ((utility.MyTitleTextView) (this.findViewById(R.id.tvScore))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((utility.MyTitleTextView) (this.findViewById(R.id.tvScore))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerBottom))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerBottom))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerLeft))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerLeft))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerTop))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerTop))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (this.findViewById(R.id.tvPlayerRight))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (this.findViewById(R.id.tvPlayerRight))).setTypeface(GamePreferences.getInstance().boldFont);

       int scoreDetailWidght = scale(45);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.linGameDetail).getLayoutParams();
        params_btnmenu.height = scoreDetailWidght;
        params_btnmenu.width = scoreDetailWidght * 140 / 45;
       int scoreDetailPadding = scale(2);
        this.findViewById(R.id.linGameDetail).setPadding(scoreDetailPadding, scoreDetailPadding, scoreDetailPadding, scoreDetailPadding);
        bordersize = scale(1);
        this.findViewById(R.id.linInnerBetDetail).setPadding(bordersize, bordersize, bordersize, bordersize);

        ((utility.MyTitleTextView) (findViewById(R.id.tvBet))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((utility.MyTitleTextView) (findViewById(R.id.tvBet))).setTypeface(GamePreferences.getInstance().boldFont);
        ((utility.MyTitleTextView) (findViewById(R.id.tvGameType))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((utility.MyTitleTextView) (findViewById(R.id.tvGameType))).setTypeface(GamePreferences.getInstance().boldFont);
        ((utility.MyTitleTextView) (findViewById(R.id.tvRound))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(13));
        ((utility.MyTitleTextView) (findViewById(R.id.tvRound))).setTypeface(GamePreferences.getInstance().boldFont);


        ((TextView) (findViewById(R.id.tvBetValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (findViewById(R.id.tvBetValue))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (findViewById(R.id.tvGameTypeValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (findViewById(R.id.tvGameTypeValue))).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) (findViewById(R.id.tvRoundValue))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(14));
        ((TextView) (findViewById(R.id.tvRoundValue))).setTypeface(GamePreferences.getInstance().boldFont);

       int MagicChestWidth = scale(47);
        params_btnmenu = (LinearLayout.LayoutParams) this.findViewById(R.id.btnMagicChest).getLayoutParams();
        params_btnmenu.height = MagicChestWidth;
        params_btnmenu.width = MagicChestWidth;
        params_btnmenu.rightMargin =
                MagicChestWidth * 5 / 47;


       // Pass popup frame at a 397:226 ratio, lifted by 50/226 of its height.
       int frmPopupCardPassHeight = scale(226);
        FrameLayout.LayoutParams params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmPopupCardPass).getLayoutParams();
        params_frm.height = frmPopupCardPassHeight;
        params_frm.width = frmPopupCardPassHeight * 397 / 226;
        params_frm.bottomMargin = frmPopupCardPassHeight * 50 / 226;

        ((FrameLayout.LayoutParams) this.findViewById(R.id.tvTitle).getLayoutParams()).topMargin = scale(2);
        ((utility.MyTitleTextView) (findViewById(R.id.tvTitle))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((utility.MyTitleTextView) (findViewById(R.id.tvTitle))).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        ((FrameLayout.LayoutParams) this.findViewById(R.id.linMainPassPopup).getLayoutParams())
                .setMargins(scale(20), scale(40), scale(20), scale(40));

        // Pass slots sit side by side: the first pushed left by a right margin of 115% of card
        // height, the second centred, the third pushed right by the same amount; the dummy images
        // copy those positions.
        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass1Card).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.rightMargin = cardHeight * 115 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass2Card).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass3Card).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.leftMargin = cardHeight * 115 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass1CardDummy).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.rightMargin = cardHeight * 115 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass2CardDummy).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;

        params = (FrameLayout.LayoutParams) this.findViewById(R.id.ivPass3CardDummy).getLayoutParams();
        params.height = cardHeight;
        params.width = cardWidth;
        params.bottomMargin = cardHeight * 50 / 100;
        params.leftMargin = cardHeight * 115 / 100;

       int btnPassWidth = scale(43);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.btnPass).getLayoutParams();
        params_frm.height = btnPassWidth;
        params_frm.width = btnPassWidth * 120 / 43;
        params_frm.topMargin = btnPassWidth * 60 / 43;
        ((utility.TextViewOutline) (findViewById(R.id.btnPass))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((utility.TextViewOutline) (findViewById(R.id.btnPass))).setTypeface(GamePreferences.getInstance().boldFont);
        // cardSlots is filled here, and because resetRound calls setupLayout, every slot's tag
        // returns to the empty string and its click listener is bound again at the start of each
        // round.
        cardSlots[0] = (ImageView) findViewById(R.id.ivPass1Card);
        cardSlots[1] =  (ImageView) findViewById(R.id.ivPass2Card);
        cardSlots[2] = (ImageView) findViewById(R.id.ivPass3Card);

        for (int i = 0; i < cardSlots.length; i++) {
            cardSlots[i].setVisibility(View.INVISIBLE);
            cardSlots[i].setOnClickListener(cardClickListener);
            cardSlots[i].setTag("");
        }

        // Centre anchors where each seat's played card lands: left and right shifted sideways by
        // 80% of card height, top raised by 70% and bottom lowered by 28%.
        FrameLayout.LayoutParams params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserLeftThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.bottomMargin = cardHeight * 29 / 100;
        params_throw.leftMargin = cardHeight * -80 / 100;

        params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserTopThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.bottomMargin = cardHeight * 70 / 100;

        params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserRightThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.bottomMargin = cardHeight * 29 / 100;
        params_throw.leftMargin = cardHeight * 80 / 100;

        params_throw = (FrameLayout.LayoutParams) this.findViewById(R.id.ivUserBottomThrownCenterCard).getLayoutParams();
        params_throw.width = cardWidth;
        params_throw.height = cardHeight;
        params_throw.topMargin = cardHeight * 28 / 100;

       // Winner badges are 61:30, with per-seat margins taken from the same 30-unit base.
       int frmBottomWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmBottomWinner).getLayoutParams();
        params_frm.height = frmBottomWinnerWidth;
        params_frm.width = frmBottomWinnerWidth * 61 / 30;
        params_frm.bottomMargin = frmBottomWinnerWidth * 90 / 30;
        params_frm.leftMargin = frmBottomWinnerWidth * 55 / 30;

       int frmLeftWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmLeftWinner).getLayoutParams();
        params_frm.height = frmLeftWinnerWidth;
        params_frm.width = frmLeftWinnerWidth * 61 / 30;
        params_frm.topMargin = frmLeftWinnerWidth * 10 / 30;
        params_frm.leftMargin = frmLeftWinnerWidth * 30 / 30;

       int frmTopWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmTopWinner).getLayoutParams();
        params_frm.height = frmTopWinnerWidth;
        params_frm.width = frmTopWinnerWidth * 61 / 30;
        params_frm.topMargin = frmTopWinnerWidth * 40 / 30;
        params_frm.leftMargin = frmTopWinnerWidth * 20 / 30;

       int frmRightWinnerWidth = scale(30);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmRightWinner).getLayoutParams();
        params_frm.height = frmRightWinnerWidth;
        params_frm.width = frmRightWinnerWidth * 61 / 30;
        params_frm.topMargin = frmRightWinnerWidth * 10 / 30;
        params_frm.rightMargin = frmRightWinnerWidth * 35 / 30;

        ((utility.TextViewOutline) (findViewById(R.id.tvGameName))).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40));
        ((utility.TextViewOutline) (findViewById(R.id.tvGameName))).setTypeface(GamePreferences.getInstance().digitalFont);

       // Native ad frame at 100:55; setupAdView sizes the inflated ad from the same 55-unit base.
       int frmNAHeight = scale(55);
        params_frm = (FrameLayout.LayoutParams) this.findViewById(R.id.frmNA).getLayoutParams();
        params_frm.height = frmNAHeight;
        params_frm.width = frmNAHeight * 100 / 55;
        params_frm.topMargin = frmNAHeight * 60 / 55;
        params_frm.rightMargin = frmNAHeight * 5 / 55;

    }

    /**
     * Floats a signed amount over seat i's avatar and updates that seat's chips. c2 is the amount,
     * z plays the coin sound and makes the label's removal start the deal, and z2 chooses a gain
     * (label drifts down) over a loss (label rises). The label is added invisible and placed
     * inside a post, once its width is measured, so it can be centred.
     */
    private void showScoreChange(final int i, final long c2, final boolean z, final boolean z2) {
        if (z) {
            playSound(SoundManager.coinSound);
        }
        if (playerViews == null) {
            return;
        }
        // Centre x of the avatar in window coordinates; for a seat outside 0 to 3 both location
        // values stay 0.
        int[] iArr = new int[2];
        int j = 0;
        if (i == 0) {
            playerViews.get(0).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(0).getAvatarView().getWidth() / 2);
        } else if (i == 1) {

            playerViews.get(1).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(1).getAvatarView().getWidth() / 2);
        } else if (i == 2) {

            playerViews.get(2).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(2).getAvatarView().getWidth() / 2);
        } else if (i == 3) {

            playerViews.get(3).getAvatarView().getLocationInWindow(iArr);
            j = iArr[0] + (playerViews.get(3).getAvatarView().getWidth() / 2);
        }

        final int i2 = iArr[0];
        final int i3 = iArr[1];
        // If the centre comes out zero or negative, the avatar's left edge is used instead.
        if (j <= 0) {
            j = i2;
        }
        final int finali = j;
        final ImageView scoreView = new ImageView(this);
        // Label text is the sign followed by the formatted absolute value: c2 = -500 formats 500
        // and prefixes a minus sign.
        scoreView.setImageBitmap(createTextBitmap(((c2 < 0) ? "-" : "+") + GameUtils.formatAmount((c2 < 0) ? -c2 : c2, false)));
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(scoreView, new FrameLayout.LayoutParams(-2, -2));
        scoreView.setVisibility(View.INVISIBLE);
        scoreView.post(new Runnable() {
            @Override
            public void run() {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setX((float) (finali - (scoreView.getWidth() / 2)));
                ObjectAnimator animatorY;
                if (z2) {
                    scoreView.setY((float) i3);
                    animatorY = ObjectAnimator.ofFloat(scoreView, View.TRANSLATION_Y, (float) (i3 + BaseGameActivity.scaledSize(40)));
                } else {
                    scoreView.setY((float) (i3 + BaseGameActivity.scaledSize(40)));
                    animatorY = ObjectAnimator.ofFloat(scoreView, View.TRANSLATION_Y, (float) i3);
                }
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(scoreView, View.ALPHA, new float[]{1.0f, 1.0f});

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorY, animatorAlpha);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(1000);
                set.start();
                // Chips change as the label starts moving, not when it finishes. On a loss seat
                // 0's saved chips drop by the absolute amount (10,000 with a 500 stake becomes
                // 9,500) and a bot gets removeChips(-c2), a positive 500; on a gain both add c2.
                if (!z2) {
                    if (i == 0) {
                        GamePreferences.setChips(GamePreferences.getChips() - Math.abs(c2));
                        playerViews.get(i).updateChipsText(GamePreferences.getChips());
                    } else {
                        playerViews.get(i).removeChips(-c2);
                    }
                } else {
                    if (i == 0) {
                        GamePreferences.setChips(GamePreferences.getChips() + c2);
                        playerViews.get(i).updateChipsText(GamePreferences.getChips());
                    } else {
                        playerViews.get(i).addChips(c2);
                    }
                }

                // After the one-second animation the label is removed. Only a call with z set then
                // deals, 200 ms later, and exchangeOk lets that happen once per game start.
                if (animationCallbacks != null) {
                    animationCallbacks.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            scoreView.setVisibility(View.GONE);
                            ViewGroup scoreParent = (ViewGroup) scoreView.getParent();
                            try {
                                scoreParent.removeView(scoreView);
                                if (z) {
                                    if (animationCallbacks != null) {
                                        animationCallbacks.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!exchangeOk) {
                                                    exchangeOk = true;
                                                    dealCards();
                                                }
                                            }
                                        }, 200);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 1000);
                }
            }
        });
    }
    /**
     * Raises every card of the local hand in hand order, leaving the last card on top, so the hand
     * stays above slots and overlays.
     */
    private void bringPlayerCardsToFront() {
        for (int i = 0; i < playerViews.get(0).getHistory().size(); i++)
            ((TrickCardView) playerViews.get(0).getHistory().get(i)).bringToFront();
    }
    /**
     * Closes a round: applies the all-points rule, adds round points to the running totals,
     * appends a scorecard row, refreshes the score labels, and then either pays the winners and
     * shows the final scorecard or shows the round scorecard. It reads handCounts, so the heart
     * icons of animateTrickPoints must have landed before it runs.
     */
    final void recordRoundScores() {
        if (GameUtils.isDebug) {
            Log.d("JAINIL_CRASh", "SCORECARDS_SET: ");
        }
        SlotData roundScore = new SlotData();
        boolean[] faceUp = {false, false, false, false};
        boolean[] selected = {false, false, false, false};

        // One player took every penalty point: everyone else is charged instead.
        if (GamePreferences.isShootMoonOn() || GamePreferences.isShootSunOn()) {
            // Counts seats with zero round points; the rule fires only when exactly three are at
            // zero and the fourth holds 26, which is 13 hearts at 1 point each plus 13 for the
            // queen.
            ArrayList<Integer> temp = new ArrayList<>();
            for (int i : handCounts) temp.add(i);
            int tempCount = 0;
            for (int i = 0; i < temp.size(); i++)
                if (temp.get(i) == 0) {
                    tempCount += 1;
                }
            if (tempCount == 3) {
                for (int i = 0; i < 4; i++) {
                    if (handCounts[i] == 26) {
                        // With all 13 tricks the other seats are charged 39 and the flag goes to
                        // selected; otherwise they are charged 26 and the flag goes to faceUp. For
                        // seat 2 with 13 tricks, handCounts becomes [39, 39, 0, 39].
                        if (roundTricks[i] == 13) {
                            selected[i] = true;
                            heartsBroken = true;
                            for (int j = 0; j < handCounts.length; j++) {
                                handCounts[j] = 39;
                            }
                            handCounts[i] = 0;
                        } else {
                            faceUp[i] = true;
                            gameOver2 = true;
                            for (int j = 0; j < handCounts.length; j++) {
                                handCounts[j] = 26;
                            }
                            handCounts[i] = 0;
                        }
                        break;
                    }
                }
            }
        }
        // Round points join the running totals only after the rule above has rewritten them.
        for (int i = 0; i < cardCounts.length; i++) cardCounts[i] += handCounts[i];
        // The flags and row number are the same for every seat; the row number is players.size() +
        // 1, so the first round is row 1.
        for (int i = 0; i < playerViews.size(); i++) {
            roundScore.setFaceUp(faceUp);
            roundScore.setSelected(selected);
            roundScore.setSize(players.size() + 1);
            roundScore.setValue(i, roundTricks[i]);
            roundScore.setCount(i, handCounts[i]);
            roundScore.setIndex(i, cardCounts[i]);
        }
        players.add(roundScore);

        // Points mode: currentTurn2 becomes the highest running total, so totals [40, 12, 77, 30]
        // give 77, and the game ends when pendingSeat is at most that.
        if (gameType == IdRanges.sixteenId) {
            ArrayList<Integer> temp = new ArrayList<>();
            for (int i = 0; i < cardCounts.length; i++) {
                temp.add(i, cardCounts[i]);
            }
            Collections.sort(temp);
            currentTurn2 = temp.get(temp.size() - 1);
        }

        ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + cardCounts[0]);
        ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + cardCounts[1]);
        ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + cardCounts[2]);
        ((TextView) findViewById(R.id.tvPlayerRight)).setText("" + cardCounts[3]);

        final ArrayList<Boolean> miniCardsTemp = new ArrayList<>();

        // Game over when round mode has reached its last round (currentRound equals pendingSeat)
        // or points mode has a total at or above pendingSeat.
        if ((pendingSeat == currentRound && gameType == IdRanges.fifteenId) || (pendingSeat <= currentTurn2 && gameType == IdRanges.sixteenId)) {
            cardStacks.clear();

            markWinners();
            for (boolean anMCard : cardSelected)
                if (anMCard) miniCardsTemp.add(true);
            // Fewer winners share a larger prize.
            long value3 = 0;
            // Each winner receives: four winners 1 stake, three winners a stake plus a third
            // (integer division), two winners 2 stakes, one winner 4 stakes. With a 300 stake,
            // three winners get 400 each and two get 600 each, both adding up to the 1,200 the
            // four seats paid in.
            if (miniCardsTemp.size() == 4) {
                value3 += animStartTime;
            } else if (miniCardsTemp.size() == 3) {
                value3 += animStartTime;
                value3 += animStartTime / (long) 3;
            } else if (miniCardsTemp.size() == 2) {
                value3 += animStartTime;
                value3 += animStartTime;
            } else if (miniCardsTemp.size() == 1) {
                value3 += animStartTime;
                value3 += animStartTime;
                value3 += animStartTime;
                value3 += animStartTime;
            }
            // A local win raises the counter under heartsKey, adds 0.2 to the level and adds the
            // prize to HomeScreen.pendingWinAmount; any other result adds 0.1 to the level.
            if (cardSelected[0]) {
                GamePreferences.setIntByKeyOffset(PrefKeys.heartsKey, GamePreferences.getIntByKeyOffset(PrefKeys.heartsKey) + 1);
                GamePreferences.setLevel((float) ((double) GamePreferences.getLevel() + 0.2));
                HomeScreen.pendingWinAmount += value3;
            } else {
                GamePreferences.setLevel((float) ((double) GamePreferences.getLevel() + 0.1));
            }
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    handCards.clear();
                    cardStacks.clear();
                }
            }, 500);

            playSound(SoundManager.gameWinSound);
            findViewById(R.id.frmWinTag).bringToFront();

            // Each winning seat gets a gain label, which does not deal, and its pulse; the final
            // scorecard opens 2000 ms later with the winners highlighted.
            if (cardSelected[0]) {
                showScoreChange(0, value3, false, true);
                bottomWinnerViews.startAnimation();

            }
            if (cardSelected[1]) {
                showScoreChange(1, value3, false, true);
                headerLabel.startAnimation();
            }

            if (cardSelected[2]) {
                showScoreChange(2, value3, false, true);
                footerLabel.startAnimation();
            }

            if (cardSelected[3]) {
                showScoreChange(3, value3, false, true);
                dealLabel.startAnimation();
            }
            if (animationCallbacks != null) {
                animationCallbacks.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        startNewRound(true);
                    }
                }, 2000);
            }
        } else {
            // Not the last round: the trick records are cleared and the round scorecard opens
            // without highlighting.
            handCards.clear();
            cardStacks.clear();
            startNewRound(false);
        }

    }

    /**
     * Pauses (true) or resumes (false) both animationCallbacks and gameHandler, so queued game
     * steps wait while a dialog is open; dialog openers call it with true and their close
     * callbacks with false.
     */
    private void setSoundsPaused(boolean z) {
        if (z) {
            if (animationCallbacks != null) {
                animationCallbacks.pause();
            }
            if (gameHandler != null) {
                gameHandler.pause();
            }


        } else {
            if (animationCallbacks != null) {
                animationCallbacks.resume();
            }
            if (gameHandler != null) {
                gameHandler.resume();
            }
        }

    }
    /**
     * Marks the seats with the lowest running total as winners in cardSelected, clearing the
     * previous flags first.
     */
    private void markWinners() {
        int i;
        for (i = 0; i < cardSelected.length; i++) {
            cardSelected[i] = false;
        }
        // Ties count only with the lowest total, and Collections.sort is stable so tied seats keep
        // seat order: totals [50, 20, 20, 80] sort to seats 1, 2, 0, 3, and seats 1 and 2 win.
        ArrayList<SeatScore> temp3 = new ArrayList<>();
        for (int seat = 0; seat < 4; seat++) {
            temp3.add(seat, new SeatScore(seat, (float) cardCounts[seat]));
        }
        try {
            Collections.sort(temp3, new Comparator<SeatScore>() {
                @Override
                public int compare(SeatScore o1, SeatScore o2) {
                    if (o1.score > o2.score) {
                        return 1;
                    }
                    if (o1.score < o2.score) {
                        return -1;
                    }
                    return 0;
                }
            });
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // The lowest score wins; ties share the win.
        if (temp3.get(0).score == temp3.get(1).score && temp3.get(0).score == temp3.get(2).score && temp3.get(0).score == temp3.get(3).score) {
            for (i = 0; i < cardSelected.length; i++) {
                cardSelected[i] = true;
            }
        } else if (temp3.get(0).score == temp3.get(1).score && temp3.get(0).score == temp3.get(2).score) {
            for (i = 0; i <= 2; i++) {
                cardSelected[temp3.get(i).seat] = true;
            }
        } else if (temp3.get(0).score == temp3.get(1).score) {
            for (i = 0; i < 2; i++) {
                cardSelected[temp3.get(i).seat] = true;
            }
        } else {
            cardSelected[temp3.get(0).seat] = true;
        }
        for (boolean b :
                cardSelected) {
        }

    }

    /**
     * Runs after a scorecard: resetRound builds a fresh deck; at game end it either leaves the
     * table when chips are below the stake or starts a new game after 1000 ms, and otherwise deals
     * the next round after 200 ms. startNewGame returns at once while isGameStart is true, so
     * startNewRound, which clears it, must have run first.
     */
    final void startNextRound() {
        resetRound();
        if ((currentRound == pendingSeat && gameType == IdRanges.fifteenId) || (pendingSeat <= currentTurn2 && gameType == IdRanges.sixteenId)) {
            // Round mode restarts numbering at 1 for the new game.
            if (currentRound == pendingSeat && gameType == IdRanges.fifteenId) {
                currentRound = 1;
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(currentRound, true) + "/" + GameUtils.formatAmount(pendingSeat, true));
            }
            if (gameType == IdRanges.fifteenId) {
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(currentRound, true) + "/" + GameUtils.formatAmount(pendingSeat, true));
            } else {
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(pendingSeat, true));

            }
            // Too few chips for another stake: stop the magic coin countdown, save its remaining
            // time, ask the home screen to show an ad on resume, and close the activity.
            if (GamePreferences.getChips() < animStartTime) {
                if (configHolder != null)
                    configHolder.cancelCountdown();
                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                HomeScreen.showAdOnResume = true;
                finish();
            } else {
                if (animationCallbacks != null) {
                    animationCallbacks.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {

                            isAdEnabled = true;
                            refreshNativeAd();
                            ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + 0);
                            ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + 0);
                            ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + 0);
                            ((TextView) findViewById(R.id.tvPlayerRight)).setText("" + 0);

                            startNewGame(false);
                        }
                    }, 1000);
                }
            }
        } else {
            if (animationCallbacks != null) {
                animationCallbacks.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        isAdEnabled = true;
                        dealCards();
                    }
                }, 200);
            }
            // Round mode counts up and shows the label as current/total, for example 3/5; points
            // mode leaves the label alone on this path.
            if (gameType == IdRanges.fifteenId) {
                currentRound++;
                ((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(currentRound, true) + "/" + GameUtils.formatAmount(pendingSeat, true));
            }
        }
    }
    private void logDebug(String tag, String message) {
        if (GameUtils.isDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * Builds the one touch listener attached to playable cards; tap and swipe up behave the same.
     * Touch is disabled at once so a second gesture during the animation is ignored. In the pass
     * phase the card goes to a free pass slot, in play it is thrown into the trick as seat 0.
     */
    private void createCardTouchListener() {
        cardTouchListener = new TouchSwipeListener(this) {
            @Override
            public void onTapped(final View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TrickCardView card = (TrickCardView) view;
                        if (hasPendingPass && cardTouchEnabled) {
                            cardTouchEnabled = false;
                            setThreeCardState(3);
                            if (!dealing) {
                                // When dealing is false, at most three cards may be collected in
                                // cardsByIndex. Extra taps only disable touch.
                                if (cardsByIndex.size() < 3) {
                                    animateCardThrow(card);
                                }
                            } else {
                                animateThrowCard(0, card);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSwipeUp(final View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final TrickCardView card = (TrickCardView) view;
                        // Swipe up follows exactly the tap path above.
                        if (hasPendingPass && cardTouchEnabled) {
                            cardTouchEnabled = false;
                            setThreeCardState(3);
                            if (!dealing) {
                                if (cardsByIndex.size() < 3) {
                                    animateCardThrow(card);
                                }
                            } else {
                                animateThrowCard(0, card);
                            }
                        }
                    }
                });
            }

        };
    }

    /* --------------- All game related functions ------------------------------*/
    private void initSeats() {

        // Wraps each seat's views into a PlayerSeat. Every array is indexed by seat, so index 0 is
        // the bottom views, 1 left, 2 top and 3 right. The four TurnAnimationControllers built
        // here are what setTurnIndicator switches between.
        indicatorOne = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        indicatorTwo = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        indicatorThree = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
        bottomPanel = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));

        FrameLayout[] cardLayouts = {
                (FrameLayout) findViewById(R.id.frmContainer0),
                (FrameLayout) findViewById(R.id.frmContainer1),
                (FrameLayout) findViewById(R.id.frmContainer2),
                (FrameLayout) findViewById(R.id.frmContainer3)};

        FrameLayout[] avatarLayouts = {
                (FrameLayout) findViewById(R.id.frmUserBottom),
                (FrameLayout) findViewById(R.id.frmUserLeft),
                (FrameLayout) findViewById(R.id.frmUserTop),
                (FrameLayout) findViewById(R.id.frmUserRight)};

        MyImageView[] avatarImages = {
                (MyImageView) findViewById(R.id.ivUserImage0),
                (MyImageView) findViewById(R.id.ivUserImage1),
                (MyImageView) findViewById(R.id.ivUserImage2),
                (MyImageView) findViewById(R.id.ivUserImage3)};

        ImageView[] frmUserCells = {
                (ImageView) findViewById(R.id.ivUserCell0),
                (ImageView) findViewById(R.id.ivUserCell1),
                (ImageView) findViewById(R.id.ivUserCell2),
                (ImageView) findViewById(R.id.ivUserCell3)};

        LinearLayout[] infoLayouts = {
                (LinearLayout) findViewById(R.id.linTableInfo0),
                (LinearLayout) findViewById(R.id.linTableInfo1),
                (LinearLayout) findViewById(R.id.linTableInfo2),
                (LinearLayout) findViewById(R.id.linTableInfo3)};

        TextView[] infoTitles = {
                (TextView) findViewById(R.id.tvUserName0),
                (TextView) findViewById(R.id.tvUserName1),
                (TextView) findViewById(R.id.tvUserName2),
                (TextView) findViewById(R.id.tvUserName3)};

        ImageView[] infoCoinImages = {
                (ImageView) findViewById(R.id.ivCoinImg0),
                (ImageView) findViewById(R.id.ivCoinImg1),
                (ImageView) findViewById(R.id.ivCoinImg2),
                (ImageView) findViewById(R.id.ivCoinImg3)};

        TextView[] infoCoins = {
                (TextView) findViewById(R.id.tvUserCoin0),
                (TextView) findViewById(R.id.tvUserCoin1),
                (TextView) findViewById(R.id.tvUserCoin2),
                (TextView) findViewById(R.id.tvUserCoin3)};

        LottieAnimationView[] ivTurns = {
                (LottieAnimationView) findViewById(R.id.ivTurn0),
                (LottieAnimationView) findViewById(R.id.ivTurn1),
                (LottieAnimationView) findViewById(R.id.ivTurn2),
                (LottieAnimationView) findViewById(R.id.ivTurn3)};

        TextView[] scoreViews = {
                (TextView) findViewById(R.id.tvUserPoint0),
                (TextView) findViewById(R.id.tvUserPoint1),
                (TextView) findViewById(R.id.tvUserPoint2),
                (TextView) findViewById(R.id.tvUserPoint3)};

        // Needs playerViews from setupInfoLabels; any seats from an earlier call are dropped.
        playerViews.clear();

        for (int i = 0; i < 4; i++) {
            playerViews.put(i, new PlayerSeat(this, i,
                    cardLayouts[i], avatarLayouts[i], avatarImages[i], frmUserCells[i],
                    ivTurns[i], infoLayouts[i], infoTitles[i], infoCoinImages[i], infoCoins[i], scoreViews[i]));
        }


        // Bots get random, distinct names and avatars
        ArrayList<Integer> cardIndexes = new ArrayList<>();
        // Bots take entries 1 to 3 of a shuffled index list, so their avatars differ; botNames is
        // read with the same indices, so it must be at least as long as those picks.
        for (int i = 0; i < GameData.botAvatars.length; i++) cardIndexes.add(i);
        Collections.shuffle(cardIndexes);

        for (int i = 0; i < playerViews.size(); i++) {
            if (i == 0) {
                playerViews.get(i).setChips(GamePreferences.getChips());
                playerViews.get(i).setTitle(GamePreferences.getPlayerName());
                playerViews.get(i).setAvatar(GamePreferences.getProfilePicture());
            } else {
                // Bot chips are 25 to 49 stakes: with a 100 stake, 2,500 to 4,900.
                playerViews.get(i).setChips((new Random().nextInt(25) + 25) * animStartTime);
                playerViews.get(i).setTitle(GameData.botNames[cardIndexes.get(i)].toUpperCase());
                playerViews.get(i).setCardRes(GameData.botAvatars[cardIndexes.get(i)]);
            }
        }
    }

    /**
     * Stops any glow, then makes each hint card that is still in the local hand glow; a hint card
     * already moved to a pass slot has left the hand and stays dark.
     */
    private void showAutoHints() {

        if (GameData.isDebug) Log.d("AUTO_HINT__", "showAutoHints: ");

        timerStopAutoHint();

        // Glow every hinted card that is still in the player's hand
        if (cardViews2.size() > 0) {
            for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
                for (int j = 0; j < cardViews2.size(); j++) {
                    if (((TrickCardView) playerViews.get(0).getHistory().get(i)).getCardString().equals(cardViews2.get(j).getCardString())) {
                        cardViews2.get(j).startGlow();
                    }
                }

            }
        }
    }

    /**
     * Plays the card exchange after a pass. Each bot's passed cards go back into its hand at their
     * sorted place so they can be seen leaving, and seat 0's passed cards are pinned over the pass
     * slots. After 300 ms, with passDirection 3, seats 1 and 2 drop their passed cards and
     * rearrange, then seat 3's passed cards fly into the pass slots face up before being removed
     * and the hands laid out again.
     */
    private void animateTrickCollection() {

        addCardsToHand(playerViews.get(1).getPending(), 1);
        addCardsToHand(playerViews.get(2).getPending(), 2);
        addCardsToHand(playerViews.get(3).getPending(), 3);

        // Seat 0's passed cards sit one scaled pixel left and two up from each slot; the block
        // needs all three cards present.
        if (playerViews.get(0).getPending().size() > 0) {
            ((TrickCardView) playerViews.get(0).getPending().get(0)).setX(cardSlots[0].getX() - scaleWidth(1));
            ((TrickCardView) playerViews.get(0).getPending().get(0)).setY(cardSlots[0].getY() - scaleHeight(2));

            ((TrickCardView) playerViews.get(0).getPending().get(1)).setX(cardSlots[1].getX() - scaleWidth(1));
            ((TrickCardView) playerViews.get(0).getPending().get(1)).setY(cardSlots[1].getY() - scaleHeight(2));

            ((TrickCardView) playerViews.get(0).getPending().get(2)).setX(cardSlots[2].getX() - scaleWidth(1));
            ((TrickCardView) playerViews.get(0).getPending().get(2)).setY(cardSlots[2].getY() - scaleHeight(2));
        }


        if (animationCallbacks != null)
            animationCallbacks.runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (passDirection == 3) {
                        for (int i = 0; i < playerViews.get(1).getPending().size(); i++)
                            playerViews.get(1).getHistory().remove(playerViews.get(1).getPending().get(i));
                        for (int i = 0; i < playerViews.get(2).getPending().size(); i++)
                            playerViews.get(2).getHistory().remove(playerViews.get(2).getPending().get(i));

                        // Top and left hands rearrange over 500 ms and the right hand over 300 ms;
                        // their start listeners show the cards each received face down.
                        animateCardsToTable(500);
                        dealLeftPlayerCards(500);
                        dealRightPlayerCards(300);

                        if (animationCallbacks != null)
                            animationCallbacks.runDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Move each passed card from seat 3 into its pass slot and flip it face up
                                    for (int j = 0; j < pendingCards.size(); j++) {


                                        // Finds the card in seat 3's hand with the same suit and
                                        // rank as each received card; break stops at the first
                                        // match.
                                        for (int k = 0; k < playerViews.get(3).getHistory().size(); k++) {
                                            if (pendingCards.get(j).getSuit().equals(((TrickCardView) playerViews.get(3).getHistory().get(k)).getSuit()) &&
                                                    pendingCards.get(j).getRank() == ((TrickCardView) playerViews.get(3).getHistory().get(k)).getRank()) {


                                                ObjectAnimator moveX = null;
                                                ObjectAnimator moveY = null;

                                                if (j == 0) {
                                                    moveX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.X, cardSlots[0].getX() + cardSpacingX).setDuration(600);
                                                    moveY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.Y, cardSlots[0].getY() + cardSpacingY).setDuration(600);
                                                } else if (j == 1) {
                                                    moveX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.X, cardSlots[1].getX() + cardSpacingX).setDuration(600);
                                                    moveY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.Y, cardSlots[1].getY() + cardSpacingY).setDuration(600);
                                                } else if (j == 2) {
                                                    moveX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.X, cardSlots[2].getX() + cardSpacingX).setDuration(600);
                                                    moveY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.Y, cardSlots[2].getY() + cardSpacingY).setDuration(600);
                                                }


                                                ObjectAnimator rotation = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.ROTATION, ((TrickCardView) playerViews.get(3).getHistory().get(k)).getRotation(), 0f);
                                                ObjectAnimator cardScaleX = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.SCALE_X, cardScale, 1f);
                                                ObjectAnimator cardScaleY = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.SCALE_Y, cardScale, 1f);
                                                AnimatorSet scaleSet = new AnimatorSet();
                                                scaleSet.playTogether(rotation, cardScaleX, cardScaleY);

                                                ObjectAnimator outRotation = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.ROTATION_Y, ((TrickCardView) playerViews.get(3).getHistory().get(k)).getRotationY(), -90f);
                                                ObjectAnimator inRotation = ObjectAnimator.ofFloat(playerViews.get(3).getHistory().get(k), View.ROTATION_Y, 90f, 0f);

                                                // Chaining after() on one Builder makes inRotation
                                                // wait for each listed animator, and those run
                                                // together. setDuration(600) applies to all of them,
                                                // so the card moves, unrotates, grows to full size
                                                // and turns edge-on in 600 ms, then turns back over
                                                // another 600.
                                                AnimatorSet cardAnim = new AnimatorSet();

                                                cardAnim.setDuration(600);
                                                cardAnim.play(inRotation).after(moveX).after(moveY).after(scaleSet).after(outRotation);
                                                int finalK = k;

                                                // At 600 ms the card is edge-on, so its face is
                                                // swapped in without being seen.
                                                if (animationCallbacks != null)
                                                    animationCallbacks.runDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ((TrickCardView) playerViews.get(3).getHistory().get(finalK)).showCardFace();
                                                        }
                                                    }, 600);

                                                int finalJ = j;

                                                if (animationCallbacks != null)
                                                    animationCallbacks.runDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            // The third card's 1500 ms step removes all three
                                                            // received cards from seat 3's hand, rearranges seat
                                                            // 3 and re-fans the local hand.
                                                            if (finalJ == 2) {
                                                                for (int m = 0; m < pendingCards.size(); m++) {
                                                                    for (int n = 0; n < playerViews.get(3).getHistory().size(); n++) {

                                                                        if (pendingCards.get(m).getSuit().equals(((TrickCardView) playerViews.get(3).getHistory().get(n)).getSuit()) &&
                                                                                pendingCards.get(m).getRank() == ((TrickCardView) playerViews.get(3).getHistory().get(n)).getRank()) {


                                                                            playerViews.get(3).getHistory().remove(playerViews.get(3).getHistory().get(n));
                                                                            break;
                                                                        }


                                                                    }
                                                                }


                                                                animateCardsToPosition(3, 300);
                                                                dealMyCards(400);
                                                            }
                                                        }
                                                    }, 1500);

                                                cardAnim.start();

                                                break;

                                            }

                                        }

                                    }

                                }
                            }, 100);

                    }
                }
            }, 300);
    }

    /**
     * Plays the one-shot queen frame animation on the centre image, its sound 200 ms in, and
     * clears the background after 990 ms. setVisible(false, true) restarts the drawable from its
     * first frame.
     */
    private void showQueenOfSpadesAnimation() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.spadeBrokenSound);
            }
        }, 200);
        brokenSpadesView.bringToFront();
        brokenSpadesView.setVisibility(View.VISIBLE);
        brokenSpadesView.setBackgroundResource(R.drawable.spades_broken_hs);
        final AnimationDrawable anim = (AnimationDrawable) brokenSpadesView.getBackground();
        anim.setVisible(false, true);
        anim.setOneShot(true);
        anim.start();
        if (animationCallbacks != null) {
            animationCallbacks.runDelayed(new Runnable() {
                @Override
                public void run() {
                    brokenSpadesView.setBackgroundResource(0);
                }
            }, 990);
        }
    }

    /**
     * Runs after the deal's last card lands: disables touches, sorts and arcs each bot hand,
     * attaches any card not yet on screen, and animates the local hand into its fan face down; the
     * reveal starts when the last local card arrives.
     */
    private void showThreeCardAnimation() {


        if (GameData.isDebug)
            Log.d(logTag, "ThreeCardAnimation: BLOCK2");

        setThreeCardState(3);

        int i;

        for (i = 0; i < 4; i++) {
            if (i != 0) {
                sortBySuitAndRank(playerViews.get(i).getHistory());
                animateSeatCards(i);
            }

            for (int j = 0; j < playerViews.get(i).getHistory().size(); j++) {
                if (((TrickCardView) playerViews.get(i).getHistory().get(j)).getParent() == null)
                    ((FrameLayout) findViewById(R.id.frmUserCards)).addView((View) playerViews.get(i).getHistory().get(j), new FrameLayout.LayoutParams(cardWidth, cardHeight));
            }
        }


        if (GameData.isDebug) {
            for (i = 0; i < playerViews.size(); i++) {
                Log.d("STATIC_CARDS", "cards ----- [ " + i + " ] -- " + playerViews.get(i).getHistory().toString());
            }
        }
        animateDealtCards(150, new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                animateHandReveal();
            }
        });
    }

    // Deals the top card of the deck to a seat and animates it into that seat's fan
    private void dealCardToSeat(int seat, int i) {


        logDebug(logTag, "CardDeal: " + deck.size());
        logDebug(logTag, "CardDeal: " + deck.size());
        // The card leaves the deck and joins the seat's hand before its animation starts, so hand
        // sizes are final while cards are still in flight.
        final TrickCardView card = deck.get(deck.size() - 1);


        playerViews.get(seat).addHistory(card);
        deck.remove(card);

        int targetX = 0, targetY = 0;

        int[] loc = new int[2];
        // Targets come from each seat's anchor card: left and right anchors shifted 1.5 card
        // widths inward, the top one shifted 15% of a card width right and half a card height
        // down.
        if (seat == 3) {
            findViewById(R.id.ivRightCard7).getLocationInWindow(loc);
            targetX = (int) (loc[0] - cardWidth * 1.5f);
            targetY = loc[1];
        } else if (seat == 1) {
            findViewById(R.id.ivLeftCard7).getLocationInWindow(loc);
            targetX = (int) (loc[0] + cardWidth * 1.5f);
            targetY = loc[1];
        } else if (seat == 2) {
            findViewById(R.id.ivTopCard7).getLocationInWindow(loc);
            targetX = (int) (loc[0] + cardWidth * .15f);
            targetY = (int) (loc[1] + cardHeight * .5f);
        } else if (seat == 0) {
            findViewById(R.id.ivMyCard7).getLocationInWindow(loc);
            targetX = loc[0];
            // The bottom seat's Y is measured from GamePreferences.getLandscapeHeight() rather than
            // from the anchor view's window position. For example, with cardHeight 100 the card sits
            // 80 px above that value.
            targetY = (int) (GamePreferences.getLandscapeHeight() - cardHeight * .8f);
        }

        // The fan is computed for 13 slots and the card takes slot i, its deal round.
        int totalCards = 13;

        float[] fanX = getFanXPositions(false, totalCards, targetX);
        float[] fanY = getFanYPositions(false, totalCards, targetY, (int) (cardHeight * cardScaleFactor));
        float[] fanRot = getRadians(false, totalCards);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1f); // slowly appears

        ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, fanRot[i]);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, fanX[i]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, fanY[i]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScaleFactor);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScaleFactor);

        AnimatorSet cardAnim = new AnimatorSet();
        cardAnim.playTogether(alpha, rotate, moveX, moveY, scaleX, scaleY);

        card.bringToFront();
        card.setVisibility(View.VISIBLE);

        cardAnim.setDuration(500);
        cardAnim.setInterpolator(new LinearInterpolator());
        // The delay is 100 ms per round, so the four seats' cards of one round fly together; round
        // 12 starts at 1200 ms and lands at 1700 ms.
        cardAnim.setStartDelay((long) (i * 100f));
        cardAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Only the last seat, playerCount - 1, triggers end-of-deal effects. The deal
                // sound is stopped when the animating card is the second-to-last in that
                // seat's history, which presumes the seat holds at least two cards by the time
                // this listener runs.
                if (seat == playerCount - 1 && card == playerViews.get(seat).getHistory().get(playerViews.get(seat).getHistory().size() - 2)) {
                    SoundManager.getInstance(PlayingHearts.this).stopSound();
                }

                // The last card of seat playerCount - 1 starts showThreeCardAnimation 250 ms after
                // it lands.
                if (seat == playerCount - 1 && card == playerViews.get(seat).getHistory().get(playerViews.get(seat).getHistory().size() - 1)) {
                    if (animationCallbacks != null)
                        animationCallbacks.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showThreeCardAnimation();
                            }
                        }, 250);
                }
            }
        });
        cardAnim.start();
    }

	/**
	 * Plays the suit effect for a thrown card: a card-sized frame is placed at the seat's centre
	 * anchor inside frmParticalAnimation and handed to CardDealAnimator.start2 with the suit code.
	 * With isQueueAdded false the callback fires right away and start2 receives none; with true,
	 * start2 receives the callback.
	 */
	private void startThrowAnimation(String suitCode, boolean isQueueAdded, int seat, final GameEventCallbacks onGameEventCallbacks) {
		ImageView ivPlayerCenterCard = null;

		if (seat == 0) {
			ivPlayerCenterCard = findViewById(R.id.ivUserBottomThrownCenterCard);
		} else if (seat == 1) {
			ivPlayerCenterCard = findViewById(R.id.ivUserLeftThrownCenterCard);
		} else if (seat == 2) {
			ivPlayerCenterCard = findViewById(R.id.ivUserTopThrownCenterCard);
		} else if (seat == 3) {
			ivPlayerCenterCard = findViewById(R.id.ivUserRightThrownCenterCard);
		}

		int[] location = new int[2];
		// The seat must be 0 to 3; any other value leaves the anchor image null.
		ivPlayerCenterCard.getLocationInWindow(location);

		FrameLayout frameLayout = new FrameLayout(this);
		// The new child frame gets its own size, so the shared frmParticalAnimation container
		// keeps its own.
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(cardWidth, cardHeight);

		frameLayout.setRotationX(passStep);
		frameLayout.setX(location[0]); // Set x position from the location
		frameLayout.setY(location[1]); // Set y position from the location
		((FrameLayout) findViewById(R.id.frmParticalAnimation)).addView(frameLayout, layoutParams1);
		((FrameLayout) findViewById(R.id.frmParticalAnimation)).bringToFront();

		if (!isQueueAdded) {
			onGameEventCallbacks.onStart();
		}
		dialogHelper = new CardDealAnimator(this, frameLayout);
		dialogHelper.start2(suitCode, !isQueueAdded ? null : onGameEventCallbacks);
	}

	/**
	 * Begins a game once per isGameStart cycle: loads the fades that showPassPopup and the pass
	 * button use, resets the round number, scorecard rows and every per-seat counter, and after
	 * 1000 ms calls finishGame to take the stakes and start the deal.
	 */
	private void startNewGame(boolean isTurn) {
		logDebug(TAG, "startNewGame: IsGameStart  " + isGameStart);
		if (isGameStart) return;
		isGameStart = true;

		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
		currentRound = 1;

		if (players.size() > 0) {
			players.clear();
		}

		for (int i = 0; i < cardCounts.length; i++) {
			cardCounts[i] = 0;
			handCounts[i] = 0;
			roundTricks[i] = 0;
		}

		if (animationCallbacks != null)
			animationCallbacks.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {
					finishGame();
				}
			}, 1000);

	}

	/**
	 * Moves a hand card into the first free pass slot. The card leaves the hand and joins seat 0's
	 * pending list at once; 100 ms later it is set to full size, at 200 ms the slot is tagged with
	 * the card and the pass button shows once three slots are full, and a parallel 200 ms step
	 * re-enables the slot and re-fans the hand. Nothing happens while animating is set.
	 */
	private void animateCardThrow(final TrickCardView card) {
		if (animating) return;

		if (GameUtils.soundEnabled) {
			Log.d(TAG, "ANIMSTART: " + "1");
		}
		card.setOnTouchListener(null);

		isCardMoving = true;
		hasPendingPass = false;
		int targetX;
		int targetY;

		if (GameUtils.soundEnabled) {
			Log.d(TAG, "ThreeCardAnimation: 1");
		}
		int[] targetLocation = new int[2];
		int cardIndex = -1;

		int cardPlacedPos[] = new int[2];

		for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
			if (playerViews.get(0).getHistory().get(i).isSameCard(card)) {
				cardIndex = i;
				break;
			}
		}

		if (GameUtils.soundEnabled) {
			Log.d(TAG, "ThreeCardAnimation: cardIndex " + cardIndex);
		}

		// only a card still in the hand can be moved to a pass slot
		if (cardIndex != -1) {
			setThreeCardState(3);
			playerViews.get(0).getHistory().get(cardIndex).setRotation(0);

			playerViews.get(0).getHistory().get(cardIndex).getLocationInWindow(cardPlacedPos);
			playerViews.get(0).getHistory().get(cardIndex).bringToFront();

			int freeIndex = -1;

			// the card takes the first free pass slot
			for (int i = 0; i < 3; i++) {
				// With slots 0 and 2 filled, the card takes slot 1.
				if (cardsByIndex.get(i) == null) {
					cardsByIndex.put(i, playerViews.get(0).getHistory().get(cardIndex));
					playerViews.get(0).getPending().add(playerViews.get(0).getHistory().get(cardIndex));
					playerViews.get(0).getHistory().remove(card);
					freeIndex = i;

					maxCardsPerRound = freeIndex;
					break;
				}
			}

			cardSlots[maxCardsPerRound].getLocationInWindow(targetLocation);

			// The card lands offset by cardSpacingX and cardSpacingY from the slot's window
			// position, over 200 ms.
			targetX = targetLocation[0] + cardSpacingX;
			targetY = targetLocation[1] + cardSpacingY;

			AnimatorSet animatorSet = new AnimatorSet();

			animatorSet.playTogether(ObjectAnimator.ofFloat(card, View.X, targetX), ObjectAnimator.ofFloat(card, View.Y, targetY),
					ObjectAnimator.ofFloat(card, View.ROTATION, 0f));

			animatorSet.setDuration(200);

			if (animationCallbacks != null)
				animationCallbacks.postDelayedOrQueue(new Runnable() {
					@Override
					public void run() {
						card.setScaleX(1);
						card.setScaleY(1);
					}
				}, 100);

			if (animationCallbacks != null)
				animationCallbacks.postDelayedOrQueue(new Runnable() {
					@Override
					public void run() {
						cardSlots[maxCardsPerRound].setTag(card.getCardsParam());
						cardSlots[maxCardsPerRound].setClickable(false);

						if (GameUtils.soundEnabled) {
							Log.d(TAG, "ThreeCardAnimation: " + "FALSE");
						}

						if (selectedIndexes.size() == 0) {
							isReady = false;
						}
						updateSlotClickable();

						// Fewer than three chosen: hide the pass button and send seat 0 a repeat
						// turn message.
						if (cardsByIndex.size() != 3) {
							findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
							sendTurnMessage(0);
							if (GameUtils.soundEnabled) {
								Log.d(TAG, "ThreeCardAnimation: " + "Turn");
							}

						} else if (cardsByIndex.size() == 3) {
							if (GameUtils.soundEnabled) {
								Log.d(TAG, "ThreeCardAnimation: " + "Turn " + cardsByIndex.size());
							}
							findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
						}
					}
				}, 200);
			playSound(SoundManager.cardThrowSound);

			card.bringToFront();
			card.invalidate();

			if (animationCallbacks != null)
				animationCallbacks.postDelayedOrQueue(new Runnable() {
					@Override
					public void run() {

						cardSlots[maxCardsPerRound].setClickable(true);

						// isCardMoving stays set 200 ms beyond this step, so slot clicks keep
						// being ignored until the card has settled.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								isCardMoving = false;
							}
						}, 200);

						animStep = 0;
						dealMyCards(150);
					}
				}, 200);

			animatorSet.start();
		}
		// The hint glow is refreshed after every throw attempt, whether or not a card moved.
		timerStartAutoHint(true);
	}

	/**
	 * Does nothing unless the pass popup is visible; then it stops any glow and, with isHint true,
	 * glows the hints still in hand. onPause passes false, which leaves every hint dark.
	 */
	private void timerStartAutoHint(boolean isHint) {

		if (GameUtils.soundEnabled) {
			Log.d("AUTO_HINT__", "timerStartAutoHint: " + isHint);
		}
		if (findViewById(R.id.frmPopupPass).getVisibility() != View.VISIBLE) {
			return;
		}

		timerStopAutoHint();
		if (isHint) {
			showAutoHints();
		}

	}

	/**
	 * Stops the glow on every hint card.
	 */
	private void timerStopAutoHint() {
		if (GameUtils.soundEnabled) {
			Log.d("AUTO_HINT__", "timerStopAutoHint: ");
		}
		// cardViews2 must be non-null here.
		if (cardViews2.size() > 0) {
			for (int i = 0; i < cardViews2.size(); i++) {
				cardViews2.get(i).stopGlow();
			}
		}

	}

	// The first trick holding the queen of spades, and the first one holding a heart, wait longer
	final int getTurnDelay() {
		// gameOver marks that the queen has appeared this round (resetRound clears it); her first
		// appearance plays the queen effect.
		if (!gameOver)
			for (Integer i : cardsBySeat.keySet()) {
				// suit 0 with rank 12: queen of spades
				if (cardsBySeat.get(i).getSuitInt() == 0 && cardsBySeat.get(i).getRank() == 12) {
					gameOver = true;
					showQueenOfSpadesAnimation();
					break;
				}
			}

		// heartsShown marks the first trick holding a heart, unless only one card is down; that
		// first trick plays the hearts effect.
		if (!heartsShown && cardsBySeat.size() != 1)
			for (Integer i : cardsBySeat.keySet()) {
				// suit 3: hearts
				if (cardsBySeat.get(i).getSuitInt() == 3) {
					heartsShown = true;
					showHeartsBrokenAnimation();
					break;
				}
			}

		// Returns 1500 ms once for the queen and once for the first heart, 750 otherwise.
		// resolveTrick posts the winner step at once for 750 and 300 ms later for any longer
		// delay.
		int delay;
		if (gameOver && pauseCounter == 0) {
			pauseCounter++;
			delay = 1500;
		} else {
			delay = 750;
		}
		if (heartsShown && autoHintCountAlt == 0) {
			autoHintCountAlt++;
			return 1500;
		}
		return delay;
	}

	/**
	 * Only flag false together with seat 0 animates: the seat 0 container pulses from 1.0 to 1.2
	 * and back over 300 ms, then the callback runs. Every other call runs the callback straight
	 * away.
	 */
	final void animateSeatFocus(boolean flag, int seat, final GameEventCallbacks onGameEventCallbacks) {
		if (flag || seat != 0) {
			if (onGameEventCallbacks != null) {
				onGameEventCallbacks.onStart();
			}
			return;
		}

		View playerFrame = null;
		ArrayList<View> thrownCards = new ArrayList<>();

		if (seat == 0) {

			playerFrame = findViewById(R.id.frmContainer0);

			if (playerViews.get(0).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(0).getHistory());

		} else if (seat == 1) {
			playerFrame = findViewById(R.id.frmContainer1);

			if (playerViews.get(1).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(1).getHistory());

		} else if (seat == 2) {
			playerFrame = findViewById(R.id.frmContainer2);

			if (playerViews.get(2).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(2).getHistory());

		} else if (seat == 3) {
			playerFrame = findViewById(R.id.frmContainer3);

			if (playerViews.get(3).getHistory().size() > 0)
				thrownCards.addAll(playerViews.get(3).getHistory());

		}

		// Prepare the animations

		if (seat != 0) {
			if (thrownCards.size() > 0) {
				for (int i = 0; i < thrownCards.size(); i++) {
					ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(thrownCards.get(i), View.SCALE_X, cardScale, cardScale + 0.06f, cardScale);
					ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(thrownCards.get(i), View.SCALE_Y, cardScale, cardScale + 0.06f, cardScale);

					AnimatorSet set = new AnimatorSet();
					set.playTogether(scaleXUp, scaleYUp);
					set.setInterpolator(new LinearInterpolator());
					set.setDuration(300);
					set.start();
				}
			}
		}

		ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(playerFrame, View.SCALE_X, 1.0f, 1.2f, 1.0f);
		ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(playerFrame, View.SCALE_Y, 1.0f, 1.2f, 1.0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleXUp, scaleYUp);
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(300);
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (onGameEventCallbacks != null) {
					onGameEventCallbacks.onStart();
				}
			}
		});
		set.start();
	}

	/**
	 * Prepares a fresh round: clears trick, pass and effect flags, replaces the trick maps and
	 * lists, reruns setupLayout, zeroes the seat point labels, hides and detaches every hand and
	 * pass card, empties hands, builds a new shuffled deck, zeroes round points, tricks and winner
	 * flags, and resumes the handlers. Running totals in cardCounts are kept.
	 */
	private void resetRound() {
		roundStarted = false;

		setTurnIndicator(-1);
		busy = false;
		cardViews = new ArrayList<>();
		handCards = new ArrayList<>();
		suitNames = new ArrayList<>(Arrays.asList(TrickCardView.cardCodes));
		cardsDealt = false;
		cardsPassed = false;
		isReady = false;
		isCardMoving = false;
		animating = false;
		maxRounds = 5;
		cardStacks = new ArrayList<>();
		gameOver2 = false;
		heartsBroken = false;
		dealing = false;
		pendingCards = new ArrayList<>();
		cardsBySeat = new LinkedHashMap<>();
		cardsByIndex = new LinkedHashMap<>();
		animatorSet = new AnimatorSet();
		selectedIndexes = new ArrayList<>();
		trickCollected = false;
		roundEnded = false;
		autoHintCountAlt = 0;
		pauseCounter = 0;
		heartsShown = false;
		gameOver = false;
		findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
		// setupLayout also rebuilds the winner pulses and resets every pass slot tag to the empty
		// string.
		setupLayout();

		cardsDealt = false;
		cardsPassed = false;
		isReady = false;
		isCardMoving = false;
		animating = false;
		maxRounds = 5;
		cardViews = new ArrayList<>();

		for (int i = 0; i < playerViews.size(); i++) {
			playerViews.get(i).getValueView().setText("0");
		}
		// The old deck's card views leave frmUserCards here, before createDeck makes new ones for
		// dealCards to add.
		for (int i = 0; i < playerViews.size(); i++) {
			for (int j = 0; j < playerViews.get(i).getHistory().size(); j++) {
				playerViews.get(i).getHistory().get(j).setVisibility(View.GONE);
				if (playerViews.get(i).getHistory().get(j).getParent() != null) {
					((ViewGroup) findViewById(R.id.frmUserCards)).removeView(playerViews.get(i).getHistory().get(j));
				}
			}

			for (int j = 0; j < playerViews.get(i).getPending().size(); j++) {
				playerViews.get(i).getPending().get(j).setVisibility(View.GONE);
			}
		}
		for (int i = 0; i < playerViews.size(); i++) {
			playerViews.get(i).getHistory().clear();
			playerViews.get(i).getPending().clear();
		}

		pendingCards.clear();
		selectedIndexes.clear();

		if (handCards.size() > 0)
			handCards.clear();
		if (deck.size() > 0)
			deck.clear();
		createDeck();

		for (int i = 0; i < handCounts.length; i++) {
			handCounts[i] = 0;
			roundTricks[i] = 0;
		}

		for (int i = 0; i < roundTricks.length; i++) {
			roundTricks[i] = 0;
			roundTricks[i] = 0;
		}

		for (int i = 0; i < cardSelected.length; i++) {
			cardSelected[i] = false;
		}

		if (cardsBySeat.size() > 0)
			cardsBySeat.clear();

		// When the stored table setting differs from gameMode, maxRounds and dealing are set again
		// to the values above.
		if (GamePreferences.getTColor() != gameMode) {
			maxRounds = 5;
			dealing = false;
		}

		setSoundsPaused(false);
	}

	/**
	 * Starts a game by charging stakes: the stake comes off HomeScreen.pendingWinAmount and each
	 * seat shows a loss of one stake, from seat 3 down to seat 0. Only seat 0's call has z set, so
	 * the removal of its label triggers dealCards. The counter stored under heartsKey goes up by
	 * one.
	 */
	private void finishGame() {

		HomeScreen.pendingWinAmount -= animStartTime;
		for (int i = playerViews.size() - 1; i >= 0; --i) {
			showScoreChange(i, -animStartTime, i == 0, false);
		}


		String key = PrefKeys.heartsKey;
		GamePreferences.setIntByKey(key, GamePreferences.getIntByKey(key) + 1);
	}

	/**
	 * True when any card matches both the suit code and the rank.
	 */
	private boolean containsCard(ArrayList<TrickCardView> cards, int rank, String suit) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getSuit().equals(suit) && cards.get(i).getRank() == rank) {
				return true;
			}
		}
		return false;
	}

	private boolean containsSuit(ArrayList<TrickCardView> cards, String suit) {
		for (int i = 0; i < cards.size(); i++) {
			if (cards.get(i).getSuit().equals(suit)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sweeps the four centre cards to the winner's hand anchor, each shrinking to 0.3 and fading
	 * out over 200 ms, in play order starting at the winner and 50 ms apart. For winner 2 the
	 * order is 2, 3, 0, 1 and the last sweep ends at 350 ms, when CollectTrickListener receives
	 * the winning seat. Every seat in that order needs a card in cardsBySeat.
	 */
	final void animateCollectTrick(final int winingSeats) {

		int[] winningPos = getPlayerCardLocation(winingSeats);

		ArrayList<AnimatorSet> animatorSets = new ArrayList<>();

		int i = 0;
		for (Integer playingCard : getPlayerOrder(winingSeats)) {
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.X, cardsBySeat.get(playingCard).getX(), winningPos[0]);
			ObjectAnimator anim2 = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.Y, cardsBySeat.get(playingCard).getY(), winningPos[1]);

			ObjectAnimator scaleXUp = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.SCALE_X, 0.3f);
			ObjectAnimator scaleYUp = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.SCALE_Y, 0.3f);

			ObjectAnimator fadeOut = ObjectAnimator.ofFloat(cardsBySeat.get(playingCard), View.ALPHA, 1f, 0f);

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(anim1, anim2, fadeOut, scaleXUp, scaleYUp);
			animatorSet.setDuration(200);
			animatorSet.setStartDelay(i * 50);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSets.add(animatorSet);
			i++;
		}

		if (animatorSets.size() > 0) {
			playSound(SoundManager.winnerHandSound);
			animatorSets.get(animatorSets.size() - 1).addListener(new CollectTrickListener(this, winingSeats));
		}
		for (AnimatorSet as : animatorSets) {
			as.start();
		}
	}

	/**
	 * Picks the effect for the trick's last card: card1 is the first card played, card2 and seat
	 * the last. A heart played on a different led suit plays the hearts effect; otherwise the
	 * queen (suit 0, rank 12) plays the spade effect and anything else calls the callback
	 * directly. A lead of suit 1 with a last card of suit 3 gives the hearts effect.
	 */
	final void animateFinalThrow(final GameEventCallbacks onGameEventCallbacks) {

		TrickCardView card1 = null, card2 = null;
		int seat = 0;
		for (Integer i : cardsBySeat.keySet()) {
			card2 = cardsBySeat.get(i);
			seat = i;
			if (card1 == null) card1 = card2;
		}

		// suit 3: hearts, suit 0 with rank 12: queen of spades
		if (card1 == card2 || card1.getSuitInt() == card2.getSuitInt() || card2.getSuitInt() != 3) {
			if (card2.getSuitInt() == 0 && card2.getRank() == 12) {
				startThrowAnimation("s", false, seat, onGameEventCallbacks);
			} else {
				onGameEventCallbacks.onStart();
			}
		} else {
			startThrowAnimation("h", false, seat, onGameEventCallbacks);
		}
	}

	/**
	 * Shows the dim overlay and lifts the local hand above it, so only the hand stays bright.
	 */
	private void bringCardsToFront() {
		dimOverlay = getDimOverlay();
		dimOverlay.setVisibility(View.VISIBLE);
		dimOverlay.bringToFront();

		ArrayList<TrickCardView> frmPlayerCardsHistory = playerViews.get(0).getHistory();
		for (int t = 0; t < frmPlayerCardsHistory.size(); t++) {
			frmPlayerCardsHistory.get(t).bringToFront();
		}
	}

    /**
     * Animates the score increment for the trick winner when point cards are in the trick.
     */
    private void animateTrickPoints(int player) {


        ImageView test = new ImageView(this);
        test.bringToFront();

        FrameLayout topCenterLayout = (FrameLayout) findViewById(R.id.animFrm);
        topCenterLayout.bringToFront();
        int count = 0;
        ArrayList<Integer> order = getPlayerOrder(player);
        ArrayList<ImageView> myCardsImg = new ArrayList<>();
        // Walks the trick in play order from the winner. Each heart gets an icon worth 1 and the
        // queen (suit 0, rank 12) one worth 13; icons pop for 150 ms, then start moving 500 ms
        // plus 100 ms per earlier icon.
        for (int seat : order) {

            if (cardsBySeat.get(seat).getSuitInt() == 3) {
                final ImageView heartIcon = new ImageView(this);
                heartIcon.setLayoutParams(new FrameLayout.LayoutParams(getScaledHeight(30), getScaledHeight(30)));
                heartIcon.setImageResource(R.drawable.hearts_set_3);

                int[] iconPos = getThrownCardLocation(seat);
                heartIcon.setX(iconPos[0] + (float) cardWidth / 2.27f);
                heartIcon.setY(iconPos[1] + (float) cardHeight / 1.75f);

                // Icons from other seats go under the winner's card, while the winner's own icon
                // is kept above it and raised again as later icons are added.
                if (player != seat) {
                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    if (myCardsImg.size() > 0) {
                        if (myCardsImg.get(0) != null) {
                            myCardsImg.get(0).bringToFront();
                        }

                    }
                } else {

                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    myCardsImg.add(heartIcon);
                    heartIcon.bringToFront();
                }

                // scale
                ObjectAnimator sx = ObjectAnimator.ofFloat(heartIcon, View.SCALE_X, 1f, 1.4f, 0.85f);
                sx.setDuration(150);
                sx.start();
                ObjectAnimator sy = ObjectAnimator.ofFloat(heartIcon, View.SCALE_Y, 1f, 1.4f, 0.85f);
                sy.setDuration(150);
                sy.start();

                // fly to the player's value view
                int[] xy = new int[2];
                playerViews.get(player).getValueView().getLocationInWindow(xy);
                ObjectAnimator moveX = ObjectAnimator.ofFloat(heartIcon, View.X, xy[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(heartIcon, View.Y, xy[1]);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setStartDelay(count++ * 100 + 500);
                moveSet.setDuration(350);
                moveSet.start();
                moveSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (heartIcon.getParent() != null)
                            ((ViewGroup) heartIcon.getParent()).removeView(heartIcon);
                        // Points are added as each icon lands, so handCounts lags the trick by up
                        // to about a second. Two hearts and the queen give 1 + 1 + 13 = 15,
                        // matching countHeartPoints.
                        handCounts[player]++;
                        playerViews.get(player).getValueView().setText(String.valueOf(handCounts[player]));
                    }
                });
            } else if (cardsBySeat.get(seat).getSuitInt() == 0 && cardsBySeat.get(seat).getRank() == 12) {
                final ImageView heartIcon = new ImageView(this);
                heartIcon.bringToFront();
                heartIcon.setLayoutParams(new FrameLayout.LayoutParams(getScaledHeight(30), getScaledHeight(30)));
                heartIcon.setImageResource(R.drawable.hearts_set_3);

                int[] iconPos = getThrownCardLocation(seat);
                heartIcon.setX(iconPos[0] + (float) cardWidth / 2.27f);
                heartIcon.setY(iconPos[1] + (float) cardHeight / 1.87f);

                if (player != seat) {
                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    if (myCardsImg.size() > 0) {
                        if (myCardsImg.get(0) != null) {
                            myCardsImg.get(0).bringToFront();
                        }

                    }
                } else {

                    FrameLayout animFrame = (FrameLayout) findViewById(R.id.frmUserCards);
                    animFrame.addView(heartIcon);
                    cardsBySeat.get(player).bringToFront();
                    myCardsImg.add(heartIcon);
                    heartIcon.bringToFront();
                }

                // scale
                ObjectAnimator sx = ObjectAnimator.ofFloat(heartIcon, View.SCALE_X, 1f, 1.4f, 0.85f);
                sx.setDuration(150);
                sx.start();
                ObjectAnimator sy = ObjectAnimator.ofFloat(heartIcon, View.SCALE_Y, 1f, 1.4f, 0.85f);
                sy.setDuration(150);
                sy.start();

                // fly to the player's value view
                int[] xy = new int[2];
                playerViews.get(player).getValueView().getLocationInWindow(xy);
                ObjectAnimator moveX = ObjectAnimator.ofFloat(heartIcon, View.X, xy[0]);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(heartIcon, View.Y, xy[1]);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setStartDelay(count++ * 100 + 500);
                moveSet.setDuration(350);
                moveSet.start();
                moveSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (heartIcon.getParent() != null)
                            ((ViewGroup) heartIcon.getParent()).removeView(heartIcon);
                        handCounts[player] += 13;
                        playerViews.get(player).getValueView().setText(String.valueOf(handCounts[player]));
                    }
                });
            }
        }
    }

    /**
     * Animates one card being thrown into the center for the given seat.
     */
    final void animateThrowCard(final int player, final TrickCardView card) {
        card.clearColorFilters();
        // Seat 0: the card flies to the bottom centre anchor in 150 ms. At start it leaves the
        // hand and enters cardsBySeat, so trick order follows when throws begin; at end it joins
        // handCards, which collects every card played this round, the hand re-fans, the winning
        // card is highlighted, and after any effect the trick resolves when seat 0 is lastSeat or
        // the turn passes to seat 1.
        if (player == 0) {
            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivUserBottomThrownCenterCard).getX());
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 0f);
            ObjectAnimator rotationX = ObjectAnimator.ofFloat(card, View.ROTATION_X, passStep);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale2);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale2);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY, rotation, scaleX, scaleY, rotationX);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(150);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    playSound(SoundManager.cardThrowSound);
                    card.setVisibility(View.VISIBLE);
                    removeCardByIdentity(card, playerViews.get(0).getHistory());
                    cardsBySeat.put(0, card);
                    if (GameUtils.soundEnabled)
                        Log.d("ChooseWinLogic", "drawCenterFourCard: " + cardsBySeat.toString());
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    if (GameUtils.soundEnabled)
                        Log.d("ChooseWinLogic", "drawCenterFourCard: END");
                    handCards.add(card);
                    card.setTag(card.getParent());
                    dealMyCards(150);
                    highlightWinningCard();
                    animateFinalThrow(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // A lead by seat 1 makes lastSeat 0, so seat 0's card completes that
                            // trick.
                            if (currentTurn == lastSeat) {
                                resolveTrick();
                            } else {
                                currentTurn = 1;
                                sendTurnMessage2(currentTurn);
                            }
                        }
                    });

                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
            card.bringToFront();
            animatorSet.start();
        } else {
            // Bot seats: the card is shown face down, sized and attached, and ThrowCardTask runs
            // 100 ms later with the seat's centre anchor and a value of 150.
            card.showCardBack();
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            if (card.getParent() == null)
                ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card);


            ImageView viewToAnim = null;
            if (player == 1) viewToAnim = (ImageView) findViewById(R.id.ivUserLeftThrownCenterCard);
            else if (player == 2)
                viewToAnim = (ImageView) findViewById(R.id.ivUserTopThrownCenterCard);
            else if (player == 3)
                viewToAnim = (ImageView) findViewById(R.id.ivUserRightThrownCenterCard);


            if (animationCallbacks != null)
                animationCallbacks.postDelayedOrQueue(new ThrowCardTask(this, card, viewToAnim, player, 150), 100);


        }
    }

    /**
     * Stacks every deck card face down, transparent and at 0.2 scale at the screen centre, then
     * deals 13 rounds of one card per seat. The centre x for a 1920 px wide screen and a 232 px
     * card is 960 − 92.8, truncated to 867.
     */
    private void dealCards() {
        int centerX = (int) (GamePreferences.getLandscapeWidth() / 2 - cardWidth * 0.8f / 2);
        int centerY = (int) (GamePreferences.getLandscapeHeight() / 2 - cardHeight * 0.8f / 2);

        for (int i = 0; i < deck.size(); i++) {
            FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            TrickCardView card = deck.get(i);
            card.setX(centerX);
            card.setY(centerY);
            card.setScaleX(0.2f);
            card.setScaleY(0.2f);
            card.setAlpha(0.0F);
            card.showCardBack();
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(card, fparam);
        }
        for (int r = 0; r < 13; r++) {
            if (r == 0) {
                // The deal sound starts with the first round; dealCardToSeat stops it near the end
                // of the deal.
                playSound(SoundManager.cardDistributeNewSound);

            }
            for (int p = 0; p < playerViews.size(); p++) {
                dealCardToSeat(p, r);
            }
        }
    }


    /**
     * Opens the scorecard over the rounds so far with both handlers paused, resuming them on
     * close; with no rounds yet it shows a toast instead.
     */
    private void showScoreboard() {
        if (players.size() > 0) {

            setSoundsPaused(true);
            HeartsScorecardDialog scoreboard;
            {
                scoreboard = new HeartsScorecardDialog(this, players, true, null, pendingSeat, gameType == IdRanges.fifteenId);
                scoreboardDialog = scoreboard.setCloseAction(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        super.onUpdate();
                        setSoundsPaused(false);
                    }
                });
            }

        } else {
            Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by the redeal choice: resets the round and deals again after 300 ms without charging
     * stakes.
     */
    private void startRound() {
        resetRound();
        isAdEnabled = true;
        if (animationCallbacks != null)
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 300);


    }

    /**
     * Maps the saved table setting to a background image; a setting matching none of the four
     * leaves the current image.
     */
    private void applyTableBackground() {
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);
        } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);
        } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);
        }

    }


    /**
     * Inserts each card into a bot seat's hand at its sorted position; seat 0 is not handled here.
     */
    private void addCardsToHand(ArrayList<TrickCardView> cards, int player) {
        if (player == 3) {
            for (int d = 0; d < cards.size(); d++) {
                int index = indexForInsert(playerViews.get(3).getHistory(), cards.get(d));
                playerViews.get(3).getHistory().add(index, cards.get(d));

            }
        }
        if (player == 1) {
            for (int d = 0; d < cards.size(); d++) {
                int index = indexForInsert(playerViews.get(1).getHistory(), cards.get(d));
                playerViews.get(1).getHistory().add(index, cards.get(d));

            }
        }
        if (player == 2) {
            for (int d = 0; d < cards.size(); d++) {
                int index = indexForInsert(playerViews.get(2).getHistory(), cards.get(d));
                playerViews.get(2).getHistory().add(index, cards.get(d));

            }
        }


    }

    /**
     * Ends a full trick: picks its delay, marks every seat ready, finds the winner, schedules
     * TrickWinnerTask, records the trick for the history dialog and starts the point icons.
     */
    final void resolveTrick() {

        int delay = getTurnDelay();
        trickFlag = false;
        flagOne = false;
        for (int t = 0; t < playerReady.length; t++) {
            playerReady[t] = true;
        }

        TrickCardView topCard = null;
        int bestFlag = 0;

        Iterator<Integer> keys = cardsBySeat.keySet().iterator();

        // the highest card of the suit of the first card wins the trick
        while (keys.hasNext()) {
            int key = keys.next();


            // A later card replaces the top card only when it has the top card's suit and a higher
            // rank. Played in order seat 2 suit c rank 5, seat 3 c 11, seat 0 k 14, seat 1 c 9:
            // seat 3 wins.
            if ((topCard != null && cardsBySeat.get(key).getRank() > topCard.getRank() && cardsBySeat.get(key).getSuit().contentEquals(topCard.getSuit()))) {
                topCard = cardsBySeat.get(key);
                bestFlag = key;
            } else if (topCard == null) {
                topCard = cardsBySeat.get(key);
                bestFlag = key;
            }
        }

        // countHeartPoints gives the trick's value; TrickWinnerTask runs at once after a normal
        // delay and 300 ms later after a long one.
        int count = countHeartPoints();
        if (animationCallbacks != null)
            animationCallbacks.postDelayedOrQueue(new TrickWinnerTask(this, bestFlag, count), delay == 750 ? 0 : 300);


        if (playerReady[0] || playerReady[3] || playerReady[1] || playerReady[2]) {
            addTrick(bestFlag, cardsBySeat, count);
        }
        if (count > 0) {
            animateTrickPoints(bestFlag);
        }
    }

    /**
     * Returns the dim overlay, creating it once as a hidden full-size child of frmUserCards;
     * removeFloatingCard deletes it, so the next call builds a new one.
     */
    private ImageView getDimOverlay() {
        ImageView overlay = dimOverlay;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(overlay, lParam);
            overlay.setVisibility(View.GONE);
            dimOverlay = overlay;
        }
        return overlay;
    }

    /**
     * Cancels each dialog that is showing, resuming the handlers after each, and finishes
     * CoinMarket and UserProfile when they have live instances. finishActivity only controls
     * whether the turn indicators are hidden.
     */
    private void closeAllDialogs(boolean finishActivity) {
        if (finishActivity) {
            hideTurnIndicators();
        }
        if (gameOverDialog != null && gameOverDialog.isShowing() && !this.isFinishing()) {
            gameOverDialog.cancel();
            setSoundsPaused(false);
        }
        if (scoreboardDialog != null && scoreboardDialog.isShowing() && !this.isFinishing()) {
            scoreboardDialog.cancel();
            setSoundsPaused(false);

        }
        if (leaveDialog != null && leaveDialog.isShowing() && !this.isFinishing()) {
            leaveDialog.cancel();
            setSoundsPaused(false);

        }
        if (configHolder != null && configHolder.isShowing() && !this.isFinishing()) {
            configHolder.cancel();
            setSoundsPaused(false);
        }

        if (exitDialog != null && exitDialog.isShowing() && !this.isFinishing()) {
            exitDialog.cancel();
            setSoundsPaused(false);

        }

        if (cardOrderHelper != null) {
            throw null;
        }
        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();

        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();

        if (deckView != null && deckView.isShowing() && !this.isFinishing()) {
            deckView.cancel();
            setSoundsPaused(false);

        }
    }

    /**
     * Position the card would take in the hand sorted by TrickCardView's natural order: sorting
     * [a, b, d] plus c gives 2. The hand itself is not sorted here, so the index fits only a hand
     * already in that order.
     */
    private int indexOfSortedCard(ArrayList<TrickCardView> cards, TrickCardView card) {
        ArrayList<TrickCardView> tempcards = new ArrayList<>();
        tempcards.addAll(cards);
        Collections.sort(tempcards);
        tempcards.add(card);
        Collections.sort(tempcards);
        return tempcards.indexOf(card);
    }


    /**
     * First card with the given suit code and rank, or null when none matches.
     */
    private TrickCardView findCard(ArrayList<TrickCardView> cards, int val, String suit) {
        for (int f = 0; f < cards.size(); f++) {
            if (cards.get(f).getSuit().equals(suit) && cards.get(f).getRank() == val) {
                return cards.get(f);
            }
        }
        return null;
    }

    /**
     * Stops the four winner pulses.
     */
    private void stopAllTimers() {

        bottomWinnerViews.stopAnimation();
        headerLabel.stopAnimation();
        footerLabel.stopAnimation();
        dealLabel.stopAnimation();

    }

    /**
     * Opens the trick history of the round; with no tricks recorded it shows a toast.
     */
    private void showHistory() {
        if (cardStacks.size() > 0) {
            exitDialog = new HistoryDialog(this, cardStacks).setDismissCallback(new GameEventCallbacks() {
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
     * Sends a turn message for the given seat to the game handler.
     */
    final void sendTurnMessage2(int turn) {
        // Sends what 2 with si set to the seat and isRepeateTurn false. gameHandler must be
        // non-null, since this method does not check it.
        JSONObject Obj = new JSONObject();
        try {
            Obj.put("si", turn);
            Obj.put("isRepeateTurn", false);
            Message m = new Message();
            m.obj = Obj;
            m.what = 2;
            gameHandler.sendMessage(m);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the profile screen with isplaying set to true.
     */
    private void openUserProfile() {
        Intent intent = new Intent(this, UserProfile.class);
        intent.putExtra("isplaying", true);

        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);

    }

    /**
     * Same flow as showQueenOfSpadesAnimation with the hearts frames; here the background is
     * cleared through animationCallbacks, so that step is skipped once the handler is gone.
     */
    private void showHeartsBrokenAnimation() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(SoundManager.spadeBrokenSound);
            }
        }, 200);
        brokenSpadesView.bringToFront();
        brokenSpadesView.setVisibility(View.VISIBLE);
        brokenSpadesView.setBackgroundResource(R.drawable.hearts_broken_hs);

        final AnimationDrawable frameAnimation = (AnimationDrawable) brokenSpadesView
                .getBackground();
        frameAnimation.setVisible(false, true);
        frameAnimation.setOneShot(true);
        frameAnimation.start();

        if (animationCallbacks != null)
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    brokenSpadesView.setBackgroundResource(0);
                }
            }, 990);
    }


    /**
     * Snaps every card of the current trick onto its seat's centre anchor at centre scale and
     * makes it visible; onResume calls it once layout has settled.
     */
    private void repositionCenterCards() {
        Set keySetOne = cardsBySeat.keySet();
        for (Iterator i = keySetOne.iterator(); i.hasNext(); ) {
            int ix = (Integer) i.next();

            if (GameUtils.soundEnabled)
                Log.d(logTag, "drawCenterFourCard:" + ix);
            TrickCardView card = (TrickCardView) cardsBySeat.get(ix);
            card.setScaleX(cardScale2);
            card.setScaleY(cardScale2);
            card.setRotationX(passStep);
            if (ix == 0) {
                card.setX(findViewById(R.id.ivUserBottomThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserBottomThrownCenterCard).getY());
            } else if (ix == 1) {
                card.setX(findViewById(R.id.ivUserLeftThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserLeftThrownCenterCard).getY());
            } else if (ix == 2) {

                card.setX(findViewById(R.id.ivUserTopThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserTopThrownCenterCard).getY());
            } else if (ix == 3) {

                card.setX(findViewById(R.id.ivUserRightThrownCenterCard).getX());
                card.setY(findViewById(R.id.ivUserRightThrownCenterCard).getY());
            }
            card.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Asks the loader to refresh, hides and empties the ad frame, and clears naFrame so
     * refreshNativeAd can load again.
     */
    private void hideNativeAd() {
        if (adLoader != null) {
            adLoader.refreshNativeAd();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            naFrame = null;
        }
    }


    // For selecting pass cards
    private void selectPassCards() {
        cardViews2.clear();
        ArrayList<TrickCardView> aSelectCard = new ArrayList<>(playerViews.get(0).getHistory());
        // Sorts a copy highest rank first, ties by getSuitIntForHint ascending, and keeps the top
        // three; a hand with two aces and a king hints those three. A non-empty hand needs at
        // least three cards.
        Collections.sort(aSelectCard, new Comparator<TrickCardView>() {
            @Override
            public int compare(TrickCardView lhs, TrickCardView rhs) {
                if (lhs.getRank() < rhs.getRank()) return 1;
                else if (lhs.getRank() > rhs.getRank()) return -1;
                else {
                    if (lhs.getSuitIntForHint() > rhs.getSuitIntForHint()) return 1;
                    else if (lhs.getSuitIntForHint() < rhs.getSuitIntForHint()) return -1;
                    else return 0;
                }
            }
        });
        if (aSelectCard.size() > 0) {
            cardViews2.add(aSelectCard.get(0));
            cardViews2.add(aSelectCard.get(1));
            cardViews2.add(aSelectCard.get(2));
        }
    }


    /**
     * Stands the seat's centre card upright and grows it to 1.2 over 200 ms after a 100 ms wait,
     * applying its highlight at 100 ms and calling back at the end; a round of 0 or below also
     * raises it.
     */
    final void playCardAnimation(final int seat, int round, final AnimationCallback callback) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setStartDelay(100);
        set.playTogether(
                ObjectAnimator.ofFloat(cardsBySeat.get(seat), View.ROTATION_X, 0),
                ObjectAnimator.ofFloat(cardsBySeat.get(seat), View.SCALE_X, 1.2f),
                ObjectAnimator.ofFloat(cardsBySeat.get(seat), View.SCALE_Y, 1.2f));

        // The interpolator for this set is FastOutSlowInInterpolator.
        set.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (callback != null)
                    callback.onAnimationComplete();
            }
        });

        if (animationCallbacks != null) {
            animationCallbacks.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    cardsBySeat.get(seat).showHighlightedCard();
                }
            }, 100);

        }
        if (round <= 0) {
            cardsBySeat.get(seat).bringToFront();
        }
        set.start();
    }

    /**
     * Starts a trick led by seat: counts it in roundTricks, sets currentTurn and lastSeat (seat 0
     * gives 3), and clears the ready flags.
     */
    final void beginTrick(int seat, int trick) {
        isDealing = false;
        roundTricks[seat]++;

        currentTurn = seat;
        lastSeat = seat == 0 ? 3 : seat - 1;

        for (int i = 0; i < playerReady.length; i++) {
            playerReady[i] = false;
        }
    }

    /**
     * Picks a bot's card from availablePlays, which is sorted ascending by rank in place, so the
     * caller's list is reordered. Leading, it plays the f-2 card if held, otherwise low
     * non-hearts, or unbeaten top cards late in a round when no other seat has points. Following,
     * it plays under the winning card when it can and discards high cards and the queen when void.
     * Otherwise it falls back to the lowest card.
     */
    final TrickCardView chooseCard(ArrayList<TrickCardView> availablePlays, int seat, int trick) {

        // isHeart: a suit 3 card has already been played this round, since handCards holds every
        // played card.
        boolean isHeart = false;
        for (int i = 0; i < handCards.size(); i++) {
            if (handCards.get(i).getSuitInt() == 3) {
                isHeart = true;
                break;
            }
        }

        // cList: cards from earlier tricks only, with the current trick removed; used to check
        // which higher cards are already gone.
        ArrayList<TrickCardView> cList = new ArrayList<>();
        cList.addAll(handCards);
        for (Integer integer : cardsBySeat.keySet()) {
            cList.remove(cardsBySeat.get(integer));
        }

        sortByRank(availablePlays);

        // Buckets by the suit codes k, l, c and f; the rules below test these buckets.
        ArrayList<TrickCardView> aSpadaA = new ArrayList<>();
        ArrayList<TrickCardView> aHeart = new ArrayList<>();
        ArrayList<TrickCardView> aClubA = new ArrayList<>();
        ArrayList<TrickCardView> aDiamond = new ArrayList<>();


        TrickCardView c;
        for (int i = 0; i < availablePlays.size(); i++) {
            c = availablePlays.get(i);
            if (c.getSuit().contentEquals("k")) {
                aSpadaA.add(c);
            } else if (c.getSuit().contentEquals("l")) {
                aHeart.add(c);
            } else if (c.getSuit().contentEquals("c")) {
                aClubA.add(c);
            } else if (c.getSuit().contentEquals("f")) {
                aDiamond.add(c);
            }
        }

        ArrayList<Integer> aRemaining = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            aRemaining.add(i);
        }
        // remove(int) removes by index, and since the list is [0, 1, 2, 3] the index equals the
        // seat.
        aRemaining.remove(seat);


        // True when every other seat still has a zero count
        boolean allZero = true;
        for (int i = 0; i < aRemaining.size(); i++) {
            if (handCounts[aRemaining.get(i)] > 0) {
                allZero = false;
                break;
            }

        }

        if (cardsBySeat.size() == 0) { // first to throw
            // The "f-2" card is played first whenever it is held
            for (int i = 0; i < availablePlays.size(); i++) {
                if (availablePlays.get(i).matchesCode("f-2"))
                    return availablePlays.get(i);
            }
            sortByRank(availablePlays);

            // From the second trick on with no other seat scoring, lead a card that tops its suit
            // among unplayed cards: the ace, the king once the ace is in cList, the queen once
            // both are, the jack once all three are. A card of suit l is led only if an l card was
            // played before.
            if (trick > 0 && allZero) {
                if (containsCard(availablePlays, 14, "f"))
                    return findCard(availablePlays, 14, "f");
                if (containsCard(availablePlays, 14, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 14, "l");
                    }
                } else if (containsCard(availablePlays, 14, "c"))
                    return findCard(availablePlays, 14, "c");
                else if (containsCard(availablePlays, 14, "k"))
                    return findCard(availablePlays, 14, "k");
                if (containsCard(availablePlays, 13, "f") && containsCard(cList, 14, "f"))
                    return findCard(availablePlays, 13, "f");
                if (containsCard(availablePlays, 13, "l") && containsCard(cList, 14, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 13, "l");
                    }
                } else if (containsCard(availablePlays, 13, "c") && containsCard(cList, 14, "c"))
                    return findCard(availablePlays, 13, "c");
                else if (containsCard(availablePlays, 13, "k") && containsCard(cList, 14, "k"))
                    return findCard(availablePlays, 13, "k");
                if (containsCard(availablePlays, 12, "f") && containsCard(cList, 14, "f") && containsCard(cList, 13, "f"))
                    return findCard(availablePlays, 12, "f");
                if (containsCard(availablePlays, 12, "l") && containsCard(cList, 14, "l") && containsCard(cList, 13, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 12, "l");
                    }
                } else if (containsCard(availablePlays, 12, "c") && containsCard(cList, 14, "c") && containsCard(cList, 13, "c"))
                    return findCard(availablePlays, 12, "c");
                else if (containsCard(availablePlays, 12, "k") && containsCard(cList, 14, "k") && containsCard(cList, 13, "k")) {
                    // In this case the lowest card is returned instead, skipping suit 3 while no
                    // heart has been played; the k queen is the fallback.
                    for (int i = 0; i < availablePlays.size(); i++) {
                        if (availablePlays.get(i).getSuitInt() == 3 && !isHeart) {
                            continue;
                        }
                        return availablePlays.get(i);
                    }
                    return findCard(availablePlays, 12, "k");
                }
                if (containsCard(availablePlays, 11, "f") && containsCard(cList, 14, "f") && containsCard(cList, 13, "f") && containsCard(cList, 12, "f"))
                    return findCard(availablePlays, 11, "f");
                if (containsCard(availablePlays, 11, "l") && containsCard(cList, 14, "l") && containsCard(cList, 13, "l") && containsCard(cList, 12, "l")) {
                    if (containsSuit(cList, "l")) {
                        return findCard(availablePlays, 11, "l");
                    }
                } else if (containsCard(availablePlays, 11, "c") && containsCard(cList, 14, "c") && containsCard(cList, 13, "c") && containsCard(cList, 12, "c"))
                    return findCard(availablePlays, 11, "c");
                else if (containsCard(availablePlays, 11, "k") && containsCard(cList, 14, "k") && containsCard(cList, 13, "k") && containsCard(cList, 12, "k"))
                    return findCard(availablePlays, 11, "k");
                {
                    // No such top card: with an l card played before, lead the highest card;
                    // otherwise the highest non-heart.
                    if (containsSuit(cList, "l")) {
                        return availablePlays.get(availablePlays.size() - 1);
                    }
                    for (int i = availablePlays.size() - 1; i >= 0; i--) {
                        if (availablePlays.get(i).getSuitInt() != 3) {
                            return availablePlays.get(i);
                        }
                    }
                }
            }

            // Default lead: the lowest non-heart, or the lowest card when only hearts remain.
            for (int i = 0; i < availablePlays.size(); i++) {
                if (availablePlays.get(i).getSuitInt() != 3) {
                    return availablePlays.get(i);
                }
            }
            return availablePlays.get(0);

        } else if (cardsBySeat.size() == 3) { // last to throw

            // myLead is the led card, the first in cardsBySeat, and highLead the card currently
            // winning, the highest of the led suit.
            TrickCardView myLead = null;
            TrickCardView highLead = null;
            for (Integer integer : cardsBySeat.keySet()) {
                if (highLead != null) {
                    if (cardsBySeat.get(integer).getRank() > highLead.getRank() && cardsBySeat.get(integer).getSuit().contentEquals(highLead.getSuit())) {
                        highLead = cardsBySeat.get(integer);
                    }
                }
                if (highLead == null) {
                    highLead = cardsBySeat.get(integer);
                }
                if (myLead == null) {
                    myLead = cardsBySeat.get(integer);
                }
            }

            ArrayList<TrickCardView> aSuitCards = null;
            if (myLead != null) {
                if (myLead.getSuit().contentEquals("l")) {
                    aSuitCards = aHeart;
                } else if (myLead.getSuit().contentEquals("f")) {
                    aSuitCards = aDiamond;
                } else if (myLead.getSuit().contentEquals("k")) {
                    aSuitCards = aSpadaA;
                } else if (myLead.getSuit().contentEquals("c")) {
                    aSuitCards = aClubA;
                }
            }

            if (aSuitCards != null) {
                if (aSuitCards.size() > 0) { // User has same suit cards
                    sortByRank(aSuitCards);
                    // A led f of rank 2 marks the first trick: play the highest card of that suit.
                    // A k led at 14 or 13 with the k queen in hand: play the queen.
                    if (myLead.getSuit().contentEquals("f") && myLead.getRank() == 2) return aSuitCards.get(aSuitCards.size() - 1);
                    if (myLead.getSuit().contentEquals("k") && (myLead.getRank() == 14 || myLead.getRank() == 13) && containsCard(aSuitCards, 12, "k"))
                        return findCard(aSuitCards, 12, "k");

                    // Late trick with no other seat scoring: take the trick with the lowest
                    // winning card, or play the lowest when none wins.
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < aSuitCards.size(); i++) {
                            if (aSuitCards.get(i).getRank() > highLead.getRank())
                                return aSuitCards.get(i);
                        }
                        return aSuitCards.get(0);
                    } else {
                        // Otherwise search from the top for the highest card below the winner;
                        // with a winner of rank 10 and cards 3, 8 and 12 it plays 8. If another
                        // seat has over 10 points and is the only seat with any, it plays the
                        // lowest card instead.
                        for (int i = aSuitCards.size() - 1; i >= 0; i--) {
                            for (int j = 0; j < aRemaining.size(); j++) {
                                if (handCounts[aRemaining.get(j)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (iRemaining == 1) // only one seat has a positive count
                                        return aSuitCards.get(0);
                                }
                            }
                            if (aSuitCards.get(i).getRank() < highLead.getRank())
                                return aSuitCards.get(i);

                        }
                        // Every card beats the winner: play the highest, but not the suit 0 queen
                        // when another card is left.
                        if (aSuitCards.size() > 1 && aSuitCards.get(aSuitCards.size() - 1).getSuitInt() == 0 && aSuitCards.get(aSuitCards.size() - 1).getRank() == 12) {
                            return aSuitCards.get(aSuitCards.size() - 2);
                        }
                        return aSuitCards.get(aSuitCards.size() - 1);
                    }
                } else {
                    // Void in the led suit; a late trick with no other seat scoring plays the
                    // lowest non-heart.
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < availablePlays.size(); i++) {
                            if (availablePlays.get(i).getSuitInt() != 3) {
                                return availablePlays.get(i);
                            }
                        }
                        return availablePlays.get(0);
                    }

                    // Not the first trick: discard the k queen, else the highest k above 11, else
                    // the highest f or c above 11, else the highest heart, or the lowest heart
                    // when one other seat holds all points above 10; failing all, the highest
                    // card.
                    if (availablePlays.size() != 13) {
                        if (aSpadaA.size() > 0) {
                            for (int i = 0; i < aSpadaA.size(); i++) {
                                if (aSpadaA.get(i).getRank() == 12) {
                                    return aSpadaA.get(i);
                                }
                            }
                            sortByRank(aSpadaA);
                            if (aSpadaA.get(aSpadaA.size() - 1).getRank() > 11)
                                return aSpadaA.get(aSpadaA.size() - 1);
                        }
                        if (aDiamond.size() > 0) {
                            sortByRank(aDiamond);
                            if (aDiamond.get(aDiamond.size() - 1).getRank() > 11)
                                return aDiamond.get(aDiamond.size() - 1);
                        }
                        if (aClubA.size() > 0) {
                            sortByRank(aClubA);
                            if (aClubA.get(aClubA.size() - 1).getRank() > 11)
                                return aClubA.get(aClubA.size() - 1);
                        }
                        if (aHeart.size() > 0) {
                            sortByRank(aHeart);
                            for (int i = 0; i < aRemaining.size(); i++) {
                                if (handCounts[aRemaining.get(i)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (iRemaining == 1) // only one seat has a positive count
                                        return aHeart.get(0);
                                }
                            }

                            return aHeart.get(aHeart.size() - 1);
                        }
                        return availablePlays.get(availablePlays.size() - 1);
                    } else {
                        // First trick (13 cards): discard the highest card that is neither a heart
                        // nor the suit 0 queen; if none qualifies, the final fallback applies.
                        for (int i = availablePlays.size() - 1; i >= 0; i--) {
                            if (availablePlays.get(i).getSuitInt() != 3
                                    && (availablePlays.get(i).getSuitInt() != 0 || availablePlays.get(i).getRank() != 12)) {
                                return availablePlays.get(i);
                            }
                        }
                    }
                }
            }

        } else if (cardsBySeat.size() == 1 || cardsBySeat.size() == 2) { // 2nd or 3rd to throw

            // Second and third seats follow the same rules, except that a late trick plays the
            // lowest winning card and otherwise the lowest of the suit, and when every card beats
            // the winner the lowest is played with no queen guard.
            TrickCardView myLead = null;
            TrickCardView lead = null;
            for (Integer integer : cardsBySeat.keySet()) {
                if (lead != null) {
                    if (cardsBySeat.get(integer).getRank() > lead.getRank() && cardsBySeat.get(integer).getSuit().contentEquals(lead.getSuit())) {
                        lead = cardsBySeat.get(integer);
                    }
                }
                if (lead == null) {
                    lead = cardsBySeat.get(integer);
                }
                if (myLead == null) {
                    myLead = cardsBySeat.get(integer);
                }
            }

            ArrayList<TrickCardView> aSuitCards = null;
            if (myLead != null) {
                if (myLead.getSuit().contentEquals("l")) {
                    aSuitCards = aHeart;
                } else if (myLead.getSuit().contentEquals("f")) {
                    aSuitCards = aDiamond;
                } else if (myLead.getSuit().contentEquals("k")) {
                    aSuitCards = aSpadaA;
                } else if (myLead.getSuit().contentEquals("c")) {
                    aSuitCards = aClubA;
                }
            }

            if (aSuitCards != null) {
                if (aSuitCards.size() > 0) { // User has same suit cards
                    sortByRank(aSuitCards);
                    if (myLead.getSuit().contentEquals("f") && myLead.getRank() == 2) return aSuitCards.get(aSuitCards.size() - 1);
                    if (myLead.getSuit().contentEquals("k") && (myLead.getRank() == 14 || myLead.getRank() == 13) && containsCard(aSuitCards, 12, "k"))
                        return findCard(aSuitCards, 12, "k");

                    if (trick > 0 && allZero) {
                        for (int i = 0; i < aSuitCards.size(); i++) {
                            if (lead != null && aSuitCards.get(i).getRank() > lead.getRank())
                                return aSuitCards.get(i);
                        }
                    } else {
                        for (int i = aSuitCards.size() - 1; i >= 0; i--) {
                            for (int j = 0; j < aRemaining.size(); j++) {
                                if (handCounts[aRemaining.get(j)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (lead != null && iRemaining == 1) // only one seat has a positive count
                                        return aSuitCards.get(0);
                                }
                            }
                            if (lead != null && aSuitCards.get(i).getRank() < lead.getRank())
                                return aSuitCards.get(i);
                        }
                    }
                    return aSuitCards.get(0);
                } else {
                    sortByRank(availablePlays);
                    if (trick > 0 && allZero) {
                        for (int i = 0; i < availablePlays.size(); i++) {
                            if (availablePlays.get(i).getSuitInt() != 3) {
                                return availablePlays.get(i);
                            }
                        }
                        return availablePlays.get(0);
                    }

                    if (availablePlays.size() != 13) {
                        if (aSpadaA.size() > 0) {
                            for (int i = 0; i < aSpadaA.size(); i++) {
                                if (aSpadaA.get(i).getRank() == 12) {
                                    return aSpadaA.get(i);
                                }
                            }
                            sortByRank(aSpadaA);
                            if (aSpadaA.get(aSpadaA.size() - 1).getRank() > 11)
                                return aSpadaA.get(aSpadaA.size() - 1);
                        }
                        if (aDiamond.size() > 0) {
                            sortByRank(aDiamond);
                            if (aDiamond.get(aDiamond.size() - 1).getRank() > 11)
                                return aDiamond.get(aDiamond.size() - 1);
                        }
                        if (aClubA.size() > 0) {
                            sortByRank(aClubA);
                            if (aClubA.get(aClubA.size() - 1).getRank() > 11)
                                return aClubA.get(aClubA.size() - 1);
                        }
                        if (aHeart.size() > 0) {
                            sortByRank(aHeart);
                            for (int i = 0; i < aRemaining.size(); i++) {
                                if (handCounts[aRemaining.get(i)] > 10) {
                                    int iRemaining = 0;
                                    for (int p = 0; p < playerViews.size(); p++) {
                                        if (handCounts[p] > 0) {
                                            iRemaining = iRemaining + 1;
                                        }
                                    }
                                    if (iRemaining == 1) // only one seat has a positive count
                                        return aHeart.get(0);
                                }
                            }

                            return aHeart.get(aHeart.size() - 1);
                        }
                        return availablePlays.get(availablePlays.size() - 1);
                    } else {
                        for (int i = availablePlays.size() - 1; i >= 0; i--) {
                            if (availablePlays.get(i).getSuitInt() != 3
                                    && (availablePlays.get(i).getSuitInt() != 0 || availablePlays.get(i).getRank() != 12)) {
                                return availablePlays.get(i);
                            }
                        }
                    }
                }
            }
        }

        // Reached when the led suit matches no bucket or no rule returned a card: the lowest card.
        return availablePlays.get(0);
    }

//Helper Methods

    public static ArrayList<Float> linearOffsets(int cardCount, float aiWidth) {
        // Symmetric offsets around 0 spaced aiWidth / (cardCount + 1): 13 cards over 900 px give
        // steps of about 64.3, from −385.7 to +385.7. 0 is added in every case, so an even count
        // yields one extra entry.
        ArrayList<Float> aiOffsets = new ArrayList<>();
        float xOffset = aiWidth / (cardCount + 1);
        aiOffsets.add(0f);
        for (int i = 0; i < cardCount / 2; i++) {
            aiOffsets.add((i + 1) * xOffset);
            aiOffsets.add(0, -(i + 1) * xOffset);
        }
        return aiOffsets;
    }

    /**
     * Symmetric offsets with exactly cardCount entries: odd counts include 0, even counts use half
     * steps. Up to 13 cards the step is getScaledWidth(45), larger hands split aiWidth; 4 cards
     * with a step of 45 give −67.5, −22.5, 22.5 and 67.5.
     */
    public static ArrayList<Float> centeredOffsets(int cardCount, float aiWidth) {
        ArrayList<Float> aiOffsets = new ArrayList<>();
        if (cardCount % 2 == 0) {
            float xOffset;
            if (cardCount <= 13)
                xOffset = getScaledWidth(45);
            else
                xOffset = aiWidth / (cardCount + 1);
            for (int i = 0; i < cardCount / 2; i++) {
                aiOffsets.add(xOffset * i + xOffset / 2);
                aiOffsets.add(0, -(xOffset * i + xOffset / 2));
            }
        } else {
            float xOffset;
            if (cardCount <= 13)
                xOffset = getScaledWidth(45);
            else
                xOffset = aiWidth / (cardCount + 1);
            aiOffsets.add(0f);
            for (int i = 0; i < cardCount / 2; i++) {
                aiOffsets.add((i + 1) * xOffset);
                aiOffsets.add(0, -(i + 1) * xOffset);
            }
        }
        return aiOffsets;
    }

    /**
     * Heights along a circle of the given radius: the middle card sits at 90°, full radius, and
     * neighbours step away rightward by ANGLE_DELTA − offs and leftward by ANGLE_DELTA. For bots
     * that is 8° right and 10° left, so the middle card rides highest; the list has 2 × (cardCount
     * / 2) + 1 entries.
     */
    private static ArrayList<Float> computeArcOffsets(boolean isPlayer, int cardCount, float radius) {
        int ANGLE_DELTA = isPlayer ? getScaledSize(5.8f) : 10;
        ArrayList<Integer> angles = new ArrayList<>();
        ArrayList<Float> ai = new ArrayList<>();

        int offs = isPlayer ? 0 : 2;
        angles.add(90);
        ai.add((float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))) * radius);

        for (int i = 0; i < cardCount / 2; i++) {
            angles.add(angles.get(angles.size() - 1) - (ANGLE_DELTA - offs));
            ai.add((float) Math.sin(Math.toRadians(angles.get(angles.size() - 1))) * radius);

            angles.add(0, angles.get(0) + ANGLE_DELTA);
            ai.add(0, (float) Math.sin(Math.toRadians(angles.get(0))) * radius);
        }

        return ai;
    }

    /**
     * Shows a native ad in frmNA unless isPurchased is true, canShowAds is false or isAdEnabled is
     * off. A load starts only with no ad frame held and window focus; the callback checks focus
     * and naFrame again because hideNativeAd may have run in between.
     */
    private void refreshNativeAd() {
        if (GamePreferences.isPurchased() || !canShowAds() || !isAdEnabled) {
            findViewById(com.dorlario.cardsclub.R.id.frmNA).setVisibility(View.INVISIBLE);
            return;
        }

        if (naFrame == null && hasWindowFocus()) {
            naFrame = (FrameLayout) findViewById(com.dorlario.cardsclub.R.id.frmNA);
            naFrame.setVisibility(View.VISIBLE);

            if (adLoader == null)return;
            adLoader.deliverNativeAd(new NativeAdCallback() {
                @Override
                public void onNativeAdReceived(NativeAd nativeAd) {
                    if (nativeAd == null || !hasWindowFocus() || naFrame == null) return;
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(com.dorlario.cardsclub.R.layout.nativead_playing, null);
                    naFrame.removeAllViews();
                    naFrame.addView(adView);
                    adView.findViewById(com.dorlario.cardsclub.R.id.frm).setVisibility(View.GONE);
                    setupAdView(nativeAd, adView);
                }
            });
        }
    }

    /**
     * Window position of a seat's anchor card; any other seat number returns (0, 0).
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
     * Scales a value by the speed setting: ratioMid multiplies by ratioLow, ratioHigh by ratioMid,
     * ratioLow gives 0, and any other setting multiplies by the setting itself.
     */
    final int scaleForScreen(int value) {
        if (GamePreferences.getSpeed() == GameUtils.ratioMid) {
            return (int) (value * GameUtils.ratioLow);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioHigh) {
            return (int) (value * GameUtils.ratioMid);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioLow) {
            return (int) (0);
        } else {
            return (int) (value * GamePreferences.getSpeed());
        }
    }

    /**
     * X for each card of a straight fan centred on pos, spread over 10% (p0 true) or 9% of the
     * landscape width. On a 1920 px width with 13 cards that is 172.8 px, about 12.3 px apart.
     */
    public static float[] getFanXPositions(boolean p0, int ordinalPlayer, float pos) {
        float[] positions = new float[ordinalPlayer];
        float x = pos;
        ArrayList<Float> offsets = linearOffsets(ordinalPlayer, GamePreferences.getLandscapeWidth() * (p0 ? 0.1F : 0.09F));
        for (int i = 0; i < ordinalPlayer; i++) {
            positions[i] = x + offsets.get(i);
        }
        return positions;
    }

    public static PlayingHearts getInstance() {
        return instance;
    }

    /**
     * X for each card of the local hand, centred on the anchor's window x across 90% of the
     * landscape width.
     */
    public static float[] getRotatedXPositions(int ordinalPlayer, ImageView imgCard) {
        float[] positions = new float[ordinalPlayer];
        int[] xy = new int[2];
        imgCard.getLocationInWindow(xy);
        ArrayList<Float> offsets = centeredOffsets(ordinalPlayer, GamePreferences.getLandscapeWidth() * 0.90f);
        Log.e("Rotation+xPos", "" + offsets);
        for (int i = 0; i < ordinalPlayer; i++) {
            positions[i] = xy[0] + offsets.get(i);
        }
        return positions;
    }

    /**
     * Window position of a seat's centre anchor; any other seat number returns (0, 0).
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
     * Y for each card, raising each by its arc offset with a radius of scaleHeight(13), so the
     * middle cards sit highest.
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
     * Symmetric values 270 apart, with 1 extra per step from the fourth pair on (scaleHeight(1)
     * when p0). 13 cards give 0, ±270, ±540, ±810, ±1081, ±1352 and ±1623.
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
            rotation.add(0, -angle);
        }
        return rotation;
    }

    /**
     * The same y for every card: the anchor's y plus 5% of the card height.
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
     * Seats in play order starting at q, so 2 gives [2, 3, 0, 1]; a q outside 0 to 3 gives an
     * empty list.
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
     * Converts those values to radians; dealCardToSeat passes them to View.ROTATION, which takes
     * degrees, so 1623 becomes a tilt of about 28.3° and 270 about 4.7°.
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
     * Creates both handlers; this must happen before anything schedules through them, startNewGame
     * included.
     */
    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        animationCallbacks = new ActivityHandler(this, "GameHandler");
        gameHandler = new PlayingHeartsHandler(this, this, "PlayingHandler");
    }

    // The first card played sets the led suit; the highest card of that suit stays lit, the others are dimmed.
    final void highlightWinningCard() {
        // The first card sets ref; a later card replaces it only with the same suit and a higher
        // rank.
        TrickCardView ref = null;
        int index = 0;
        for (Integer i : cardsBySeat.keySet()) {
            if (ref == null || cardsBySeat.get(i).getRank() > ref.getRank() && cardsBySeat.get(i).getSuit().contentEquals(ref.getSuit()) || ref == null) {
                index = i;
                ref = cardsBySeat.get(i);
            }
        }
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        for (final Integer finalIndex1 : cardsBySeat.keySet()) {
            final Integer finalIndex = finalIndex1;
            // Every filter is cleared first so earlier dimming in the trick starts over; each
            // losing card then fades to translucent black over 100 ms on all four of its image
            // layers.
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
     * One card view per code in TrickCardView.cardCodes, sized to the current card size, then
     * shuffled.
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
     * Re-fans the local hand over speeed ms: flat, visible, filters cleared, positions from
     * getRotatedXPositions and getCenterYPositions. It also clears animating, which lets
     * animateCardThrow run again.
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
     * True while the menu, history, leave, magic coin or round scorecard dialog is showing; the
     * button handlers use it to open one dialog at a time.
     */
    private boolean isDialogShowing() {
        if (gameOverDialog != null && gameOverDialog.isShowing()) return true;
        else if (exitDialog != null && exitDialog.isShowing()) return true;
        else if (leaveDialog != null && leaveDialog.isShowing()) return true;
        else if (configHolder != null && configHolder.isShowing()) return true;
        else return dealCard != null && dealCard.isShowing();
    }

    /**
     * Sorts and re-arcs seat 1's hand, attaching any card not yet on screen; cards start 10 ms
     * apart counting from the last. When a card's move starts, a card matching one of seat 0's
     * passed cards is shown face down, which is how the received cards appear.
     */
    private void dealLeftPlayerCards(final int speeed) {
        float[] cardX = getCardOffsets(1, playerViews.get(1).getHistory().size(), true);
        float[] cardY = getCardOffsets(1, playerViews.get(1).getHistory().size(), false);
        float[] rotation = getCardRotations(1, playerViews.get(1).getHistory().size());
        if (playerViews.get(1).getHistory().size() > 0) {
            getPlayerCardLocation(1);

            layoutCards(playerViews.get(1).getHistory());
            try {
                int i = 0;
                int j = playerViews.get(1).getHistory().size() - 1;
                for (i = j; i >= 0; i--) {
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
     * Tears down the round's UI (dialogs, pulses, ad), clears isGameStart and exchangeOk so the
     * next game start and its deal can run again, and after 100 ms shows the scorecard; winners
     * stay highlighted only when keepSelection is true.
     */
    private void startNewRound(final boolean keepSelection) {
        closeAllDialogs(true);
        stopAllTimers();
        hideNativeAd();
        isGameStart = false;
        exchangeOk = false;
        isAdEnabled = false;

        if (animationCallbacks != null) {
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
     * Seat 3 counterpart of dealLeftPlayerCards: cards matching seat 2's passed cards appear face
     * down, and the end of each move shows seat 3's first three pending cards, so seat 3 must hold
     * three.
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
                    findViewById(R.id.frmUserCards).bringToFront();
                    playerViews.get(3).getHistory().get(i).bringToFront();
                    playerViews.get(3).getAvatarFrame().bringToFront();
                    dealCardAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            for (int i = 0; i < 3; i++) {
                                playerViews.get(3).getPending().get(i).setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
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

    /**
     * Sizes the ad layout from a 55-unit base, binds headline and icon, hides the icon when the ad
     * has none, and registers the ad with the view.
     */
    private void setupAdView(NativeAd ad, NativeAdView v) {

        v.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        int s = scaledHeight(55);
        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) v.findViewById(R.id.frm_main).getLayoutParams());

        lp.height = s;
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
        if (ad.getIcon() == null) {
            v.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) v.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            v.getIconView().setVisibility(View.VISIBLE);
        }
        v.setNativeAd(ad);
    }

    /**
     * Flies the local hand face down into its fan with overshoot, growing from 0.7 and fading in
     * from 0.8, and sets busy. The callback runs when the last card's animation ends.
     */
    private void animateDealtCards(int x2, GameEventCallbacks actionInt) {
        try {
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
            e.printStackTrace();
        }
    }

    // Enables touch only on the cards of the user's hand that may be played now and dims the rest
    final void updateCardTouchState() {
        // Listeners are stripped and the hand sorted by natural order before any check runs.
        for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
            playerViews.get(0).getHistory().get(i).setOnTouchListener(null);
        }
        Collections.sort(playerViews.get(0).getHistory());
        String suit = "";
        boolean flag = true;
        // flag stays true when leading or when no card of the led suit is held; flag2 is true when
        // a led-suit card is held.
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
        // flag3: a non-heart is held; isAllHarts: only hearts are held; isHartFound, and
        // isSuitFound with the same test, means a heart has been played this round.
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
        // First trick with f-2 in hand: only that card is playable and the rest are dimmed.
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
                getCardIndex(playerViews.get(0).getHistory().get(j));
                // Holding the led suit: only that suit is playable.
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
                    // Full hand otherwise: everything except hearts until a heart has been played.
                    if (playerViews.get(0).getHistory().get(j).getSuitInt() == 3 && dealing && !isHartFound) {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(null);
                        playerViews.get(0).getHistory().get(j).applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.CardColorType.Black);
                    } else {
                        playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                        playerViews.get(0).getHistory().get(j).showCardFace();
                        playerViews.get(0).getHistory().get(j).clearColorFilters();
                    }
                } else if (!isSuitFound && dealing && cardsBySeat.size() == 0) {
                    // Leading with no heart played yet: hearts are blocked unless the hand is all
                    // hearts.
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
                    // Break-hearts setting on and the queen not yet seen: hearts are blocked until
                    // played, unless the hand is all hearts.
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
                    // Break-hearts setting off: a heart is blocked only when none has been played,
                    // the hand holds other suits and a led-suit card is held.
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
                    // Pass phase or none of the cases above: every card is playable.
                    playerViews.get(0).getHistory().get(j).setOnTouchListener(cardTouchListener);
                    playerViews.get(0).getHistory().get(j).showCardFace();
                    playerViews.get(0).getHistory().get(j).clearColorFilters();
                }
            }
        }
        // Outside of play, cards stay touchable until all three card slots are filled
        if (!dealing) {
            if (cardSlots[0].getTag().equals("") || cardSlots[1].getTag().equals("") || cardSlots[2].getTag().equals("")) {
                for (int i7 = 0; i7 < playerViews.get(0).getHistory().size(); i7++) {
                    playerViews.get(0).getHistory().get(i7).setOnTouchListener(cardTouchListener);
                }
                return;
            }
            // All three slots filled: no card can be touched until one is taken back.
            for (int i8 = 0; i8 < playerViews.get(0).getHistory().size(); i8++) {
                playerViews.get(0).getHistory().get(i8).setOnTouchListener(null);
            }
        }
    }

    /**
     * Moves the local hand to its fan without changing faces or filters; onResume calls it with 0
     * to snap.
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
     * Removes the first card matching by isSameCard and reports whether one was found.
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
     * Seat 2 counterpart of dealLeftPlayerCards: cards matching seat 1's passed cards appear face
     * down.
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
                    playerViews.get(2).getHistory().get(k).setTag(playerViews.get(2).getHistory().get(k).getCardsParam());
                    findViewById(R.id.frmUserCards).bringToFront();
                    playerViews.get(2).getHistory().get(k).bringToFront();
                    playerViews.get(2).getAvatarFrame().bringToFront();
                    w++;
                    int cardIndex = k;
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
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
     * Removes the first card for which equals holds and reports whether one was found;
     * animateThrowCard uses it to drop the thrown view from the hand.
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
     * Places a seat's cards directly on a 13-slot straight fan around its anchor, skipping cards
     * already at bot scale. onResume calls it while busy is false.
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
            GamePreferences.getLandscapeHeight();
        }
        float[] xPositions = getFanXPositions(false, 13, x);
        float[] yPositions = getFanYPositions(false, 13, y, (int) (cardHeight * cardScaleFactor));
        if (playerViews != null && playerViews.get(user) != null && playerViews.get(user).getHistory() != null) {
            for (int i = 0; i < playerViews.get(user).getHistory().size(); i++) {
                if (playerViews.get(user).getHistory().get(i).getScaleX() != cardScale) {
                    playerViews.get(user).getHistory().get(i).setX(xPositions[i]);
                    playerViews.get(user).getHistory().get(i).setY(yPositions[i]);
                }
            }
        }
    }

    /**
     * Routes the table buttons to onClick and the pass button to passClickListener.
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

	/**
	 * Moves a seat's hand onto its arc at bot scale over duration ms; 0 snaps it.
	 */
	final void animateCardsToPosition(final int playerIndex, final int duration) {
		float targetX[] = getCardOffsets(playerIndex, playerViews.get(playerIndex).getHistory().size(), true);
		float targetY[] = getCardOffsets(playerIndex, playerViews.get(playerIndex).getHistory().size(), false);
		float targetRot[] = getCardRotations(playerIndex, playerViews.get(playerIndex).getHistory().size());

		for (int i = playerViews.get(playerIndex).getHistory().size() - 1; i >= 0; i--) {
			final int cardIndex = i;
			TrickCardView card = playerViews.get(playerIndex).getHistory().get(cardIndex);

			ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, targetX[cardIndex]);
			ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, targetY[cardIndex]);

			ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
			ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
			ObjectAnimator alphaScale = ObjectAnimator.ofFloat(card, View.ALPHA, 1.0f, 1.0f);
			ObjectAnimator animatorRotationZ = ObjectAnimator.ofFloat(card, View.ROTATION, targetRot[cardIndex]);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animatorRotationZ, animatorScaleX, animatorScaleY, animatorX, animatorY,alphaScale);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.setDuration(duration);
			animatorSet.start();
		}
	}

	/**
	 * 1 enables touch and recomputes playable cards; 3 disables touch and strips every hand
	 * listener; other values do nothing.
	 */
	final void setThreeCardState(int state) {
		if (state == 1) {
			cardTouchEnabled = true;
			if (GameUtils.soundEnabled)
				Log.d(logTag, "ThreeCardAnimation: 2");
			updateCardTouchState();
		} else if (state == 3) {
			cardTouchEnabled = false;
			if (GameUtils.soundEnabled)
				Log.d(logTag, "ThreeCardAnimation: 3");
			for (int s = 0; s < playerViews.get(0).getHistory().size(); s++)
				playerViews.get(0).getHistory().get(s).setOnTouchListener(null);

		}
	}

	// ========================== LOGIC ====================================
	private void findStartingPlayer() {
		// Finds the holder of f-2 to lead the first trick and enters play mode after clearing the
		// pass slots and seat 0's pending list. The first scan checks position i of seats 0 to 3
		// before position i + 1, so all four hands must hold 13 cards. If seat 2 holds it,
		// currentTurn is 2 and lastSeat 1.
		cardsByIndex.clear();
		playerViews.get(0).getPending().clear();
		for (int i = 0; i < 13; i++) {
			if (playerViews.get(0).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 0;
				break;
			} else if (playerViews.get(1).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 1;
				break;
			} else if (playerViews.get(2).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 2;
				break;
			} else if (playerViews.get(3).getHistory().get(i).matchesCode("f-2")) {
				currentTurn = 3;
				break;
			}
		}
		if (currentTurn == 0) lastSeat = 3;
		else lastSeat = currentTurn - 1;
		dealing = true;
		if (animationCallbacks != null) {
			// A second scan 1000 ms later finds the holder again; seat 0 then plays that card
			// itself after 400 ms, and any other seat gets a turn message.
			animationCallbacks.runDelayed(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
						if (playerViews.get(0).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 0;
						}
					}
					for (int i = 0; i < playerViews.get(3).getHistory().size(); i++) {
						if (playerViews.get(3).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 3;
						}
					}
					for (int i = 0; i < playerViews.get(1).getHistory().size(); i++) {
						if (playerViews.get(1).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 1;
						}
					}
					for (int i = 0; i < playerViews.get(2).getHistory().size(); i++) {
						if (playerViews.get(2).getHistory().get(i).matchesCode("f-2")) {
							currentTurn = 2;
						}
					}
					if (currentTurn == 0) {
						for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
							if (playerViews.get(0).getHistory().get(i).matchesCode("f-2")) {
								final int index = i;
								if (animationCallbacks != null) {
									animationCallbacks.runDelayed(new Runnable() {
										@Override
										public void run() {
											animateThrowCard(0, playerViews.get(0).getHistory().get(index));
										}

									}, 400);
								}

							}
						}
					} else {
						sendTurnMessage2(currentTurn);
					}
				}
			}, 1000);
		}

	}
	/**
	 * Hides and detaches the dim overlay and nulls it so getDimOverlay builds a new one.
	 */
	private void removeFloatingCard() {
		if (dimOverlay!=null){
			dimOverlay.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) dimOverlay.getParent();
			if (parent != null) {
				parent.removeView(dimOverlay);
				dimOverlay = null;
			}
		}
	}
	/**
	 * Creates playerViews, which initSeats fills, and sets the stake, mode and round or target
	 * labels; round mode starts at 1/total.
	 */
	private void setupInfoLabels() {
		playerViews = new SparseArray<>(4);
		((TextView) findViewById(R.id.tvBetValue)).setText(GameUtils.formatCompact(animStartTime));
		((TextView) findViewById(R.id.tvGameTypeValue)).setText(gameType == GameConstants.fifteenId ? "round" : "points");
		if (gameType == GameConstants.fifteenId) {
			((MyTitleTextView) findViewById(R.id.tvRound)).setText("round");
			((TextView) findViewById(R.id.tvRoundValue)).setText("1/" + GameUtils.formatAmount(pendingSeat, true));
		} else {
			((MyTitleTextView) findViewById(R.id.tvRound)).setText("points");
			((TextView) findViewById(R.id.tvRoundValue)).setText(GameUtils.formatAmount(pendingSeat, true));
		}
	}
	/**
	 * Opens the pass step: picks hint cards, dims the table with the hand above it, fades the
	 * popup in, glows the hints, and shows the three empty, unclickable slots, then restacks so
	 * the hand and pass cards sit on top.
	 */
	public void showPassPopup() {
		selectPassCards();
		bringCardsToFront();
		findViewById(R.id.frmPopupPass).setVisibility(View.VISIBLE);
		findViewById(R.id.frmPopupPass).startAnimation(fadeOutAnim);
		timerStartAutoHint(true);
		findViewById(R.id.frmUserCards).bringToFront();
		findViewById(R.id.frmPopupPass).bringToFront();
		for (int i = 0; i < 3; i++) {
			cardSlots[i].bringToFront();
			cardSlots[i].setVisibility(View.VISIBLE);
			cardSlots[i].setClickable(false);
		}
		bringPlayerCardsToFront();
		findViewById(R.id.frmUserCardsThree).bringToFront();
	}
	// ======================== CARD SELECTION ===========================
	public ArrayList<TrickCardView> selectCardsToPass(ArrayList<TrickCardView> hand) {
		// In rank mode (leadSeat 1 or 2) the hand is sorted, then scanned from the end for the
		// suit 0 queen, then suit 3 cards ranked 11 or more, then any card above 12, and topped up
		// from the end; index 0 is not examined by the scans. Chosen cards leave the hand. A hand
		// with the queen, a heart ace and a king gives those three.
		ArrayList<TrickCardView> result = new ArrayList<>(3);
		if (leadSeat == modeSmart || leadSeat == dealerSeat) {
			layoutCards(hand);
			for (int i = hand.size() - 1; i > 0; i--)
				if (result.size() < 3 && hand.get(i).getSuitInt() == 0 && hand.get(i).getRank() == 12) {
					result.add(hand.get(i));
					removeCardByEquals(hand.get(i), hand);
				}
			for (int i = hand.size() - 1; i > 0; i--)
				if (result.size() < 3 && hand.get(i).getSuitInt() == 3 && hand.get(i).getRank() >= 11) {
					result.add(hand.get(i));
					removeCardByEquals(hand.get(i), hand);
				}
			for (int i = hand.size() - 1; i > 0; i--)
				if (result.size() < 3 && hand.get(i).getRank() > 12) {
					result.add(hand.get(i));
					removeCardByEquals(hand.get(i), hand);
				}
			if (result.size() < 3) {
				while (result.size() < 3) {
					result.add(hand.get(hand.size() - 1));
					removeCardByEquals(hand.get(hand.size() - 1), hand);
				}
			}
		} else if (leadSeat == modeRandom) {
			// Random mode (leadSeat 0): three random cards.
			for (int i = 0; i < 3; i++) {
				int rand = new Random().nextInt(hand.size());
				result.add(hand.get(rand));
				removeCardByEquals(hand.get(rand), hand);
			}
		}
		return result;
	}
	/**
	 * Next step after the hand is shown by startPlay or the pass flip ends. In play mode the
	 * exchange animates and findStartingPlayer runs 2500 ms later, after the 300 + 100 + 1500 =
	 * 1900 ms of exchange steps. Before the pass, a redeal offer appears when the redistribute
	 * setting is on, no redeal was taken, the network is up and an app-open ad is ready; otherwise
	 * the pass popup opens after 1000 ms.
	 */
	public void onCardsReady() {
		if (dealing) {
			animateTrickCollection();
			if (animationCallbacks != null) {
				animationCallbacks.runDelayed(new Runnable() {
					@Override
					public void run() {
						findStartingPlayer();
					}
				}, 2500);
			}
		} else if (GamePreferences.getRRedistribute() && !dealFinished && GamePreferences.isNetworkConnected(this)
				&& GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
			hideNativeAd();
			closeAllDialogs(false);
			bringCardsToFront();
			confPopup = new ConfirmDialog(this, cardHeight)
					.show(
							"card exchange",
							"DO YOU WANT TO EXCHANGE CARD OR REDEAL THE CARDS?",
							new GameEventCallbacks() {
								@Override
								public void onStart() {
									super.onStart();
									removeFloatingCard();
									if (animationCallbacks != null)
										animationCallbacks.runDelayed(new Runnable() {
											@Override
											public void run() {
												showPassPopup();
												sendTurnMessage2(currentTurn);
											}
										}, 1000);

								}
							}
					).setSecondButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							removeFloatingCard();
							// Redeal: closes the pass state and sets dealFinished so the offer
							// does not come back; startRound deals again without stakes.
							hasPendingPass = false;
							exchangeOk = false;
							dealFinished = true;
							startRound();
						}
					});
		} else {
			if (animationCallbacks != null)
				animationCallbacks.runDelayed(new Runnable() {
					@Override
					public void run() {
						showPassPopup();
						sendTurnMessage2(currentTurn);
					}
				}, 1000);

		}
	}
	/**
	 * Saves a copy of the trick with its leader, the first key, and its winner for the history
	 * dialog; trickIndex is not stored.
	 */
	public void addTrick(int winnerSeat, Map<Integer,TrickCardView> picks, int trickIndex) {
		CenterCardsHistory card = new CenterCardsHistory();
		Map<Integer, TrickCardView> tempHash = new LinkedHashMap<>();
		tempHash.putAll(picks);
		card.setFirstTurn(picks.keySet().iterator().next());
		card.setCards(tempHash);
		card.setWinnerSeatIndex(winnerSeat);
		cardStacks.add(card);
	}
	/**
	 * Ascending by rank; Collections.sort is stable, so equal ranks keep their order.
	 */
	public void sortByRank(ArrayList<TrickCardView> list) {
		try {
			Collections.sort(list, new Comparator<TrickCardView>() {
				public int compare(TrickCardView a, TrickCardView b) {

					if (a.getRank() > b.getRank())
						return 1;
					if (a.getRank() < b.getRank())
						return -1;
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Comparator: 1 only when a is higher in both rank and suit, −1 when a's rank is lower,
	 * otherwise 0. Any exception from the sort is caught and printed.
	 */
	public void layoutCards(ArrayList<TrickCardView> p1_history) {
		try {
			Collections.sort(p1_history, new Comparator<TrickCardView>() {
				public int compare(TrickCardView a, TrickCardView b) {

					if (a.getRank() > b.getRank() && a.getSuitInt() > b.getSuitInt())
						return 1;
					if (a.getRank() < b.getRank()) return -1;
					return 0;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Flips seat 0's three pending cards face up together, each turning 0 to 90° and then −90 to
	 * 0° at 200 ms per half. Faces appear as the first card's second half starts, and onCardsReady
	 * runs when it ends, about 400 ms in.
	 */
	public void flipThreeCards()   {
		AnimatorSet back1 = new AnimatorSet();
		ObjectAnimator flip_0 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(0), "rotationY", 0, 90);
		ObjectAnimator flip_00 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(0), "rotationY", -90, 0);
		back1.play(flip_00).after(flip_0);
		back1.setDuration(200);
		AnimatorSet back2 = new AnimatorSet();
		ObjectAnimator flip_1 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(1), "rotationY", 0, 90);
		ObjectAnimator flip_11 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(1), "rotationY", -90, 0);
		back2.play(flip_11).after(flip_1);
		back2.setDuration(200);
		AnimatorSet back3 = new AnimatorSet();
		ObjectAnimator flip_2 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(2), "rotationY", 0, 90);
		ObjectAnimator flip_22 = ObjectAnimator.ofFloat(playerViews.get(0).getPending().get(2), "rotationY", -90, 0);
		back3.play(flip_22).after(flip_2);
		back3.setDuration(200);

		flip_00.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				for (int i = 0; i < 3; i++) {
					playerViews.get(0).getPending().get(i).showCardFace();
				}

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				onCardsReady();
			}
		});
		back1.start();
		back2.start();
		back3.start();
	}
	/**
	 * Returns a pass slot's card to the hand: the hand is sorted, the card placed over its slot
	 * and inserted at its sorted position, the slot entry and pending copy removed, the slot
	 * tagged empty and its index recorded. After 150 ms the card is touchable again; the hand
	 * re-fans, seat 0 gets a repeat turn message and the pass button hides.
	 */
	public void takeThreeCard(final int index) {
		if (GameUtils.soundEnabled)
			Log.d(logTag, "ANIMSTART: 2");
		setThreeCardState(3);
		animating = true;
		Collections.sort(playerViews.get(0).getHistory());
		final TrickCardView card = cardsByIndex.get(index);
		card.setOnTouchListener(null);
		for (int i = 0; i < 3; i++) {
			cardSlots[i].setClickable(false);
		}
		card.setX(cardSlots[index].getX() + cardSpacingX);
		card.setY(cardSlots[index].getY() + cardSpacingY);
		final int insertAT = indexOfSortedCard(playerViews.get(0).getHistory(), card);
		playerViews.get(0).getHistory().add(insertAT, card);
		cardsByIndex.remove(index);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				card.setOnTouchListener(cardTouchListener);
				updateSlotClickable();
			}
		}, 150);
		playerViews.get(0).getHistory().get(insertAT).setScaleX(1f);
		playerViews.get(0).getHistory().get(insertAT).setScaleY(1f);
		dealMyCards(150);
		cardSlots[index].setTag("");
		cardSlots[index].setClickable(false);
		removeCardByEquals(card, playerViews.get(0).getPending());
		selectedIndexes.add(index);

		Collections.sort(selectedIndexes);
		isReady = true;
		updateSlotClickable();
		sendTurnMessage(0);
			if (cardsByIndex.size()!=3)
				findViewById(R.id.btnPass).setVisibility(View.INVISIBLE);
			else if (cardsByIndex.size()==3)
				findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
		timerStartAutoHint(true);
	}
	/**
	 * Position of the card's code in TrickCardView.cardCodes, or −1 when absent.
	 */
	public int getCardIndex(TrickCardView player1) {
		return Arrays.asList(TrickCardView.cardCodes).indexOf(player1.getCardsParam());
	}
	/**
	 * A slot is clickable exactly when it holds a card.
	 */
	public void updateSlotClickable() {
		for (int i = 0; i < 3; i++) {
			if (cardsByIndex.get(i) != null) {
				cardSlots[i].setClickable(true);
			} else {
				cardSlots[i].setClickable(false);
				if (GameUtils.soundEnabled)
					Log.d(logTag, "ThreeCardAnimation: FALSE1");
			}
		}

	}
	/**
	 * Shows the turn animation for one seat after hiding all four; any other value, such as the −1
	 * from resetRound, leaves them all hidden. The local turn vibrates for 100 ms when vibration
	 * is on.
	 */
	public void setTurnIndicator(int seat) {
		if (seat == 0) {
			if (GamePreferences.isVibration()) {
				Vibrator vibrator = (Vibrator) PlayingHearts.this.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(100);
			}
		}
		bottomPanel.hideTurnAnimation();
		indicatorOne.hideTurnAnimation();
		indicatorTwo.hideTurnAnimation();
		indicatorThree.hideTurnAnimation();
		if (seat == 0) {
			bottomPanel.startTurnAnimation(true);
		} else if (seat == 1) {
			indicatorOne.startTurnAnimation(true);
		} else if (seat == 2) {
			indicatorTwo.startTurnAnimation(true);
		} else if (seat == 3) {
			indicatorThree.startTurnAnimation(true);
		}
	}
	/**
	 * Ascending by suit number, then ascending by rank.
	 */
	public void sortBySuitAndRank(ArrayList<TrickCardView> p1_history) {
		try {
			Collections.sort(p1_history, new Comparator<TrickCardView>() {
				@Override
				public int compare(TrickCardView o1, TrickCardView o2) {
					if (o1.getSuitInt() > o2.getSuitInt())
						return 1;
					else if (o1.getSuitInt() < o2.getSuitInt())
						return -1;
					else {
						if (o1.getRank() < o2.getRank())
							return -1;
						else if (o1.getRank() > o2.getRank())
							return 1;
						else
							return 0;
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Trick value: 1 per suit 3 card and rank + 1 = 13 for the suit 0 queen, so two hearts and the
	 * queen give 15.
	 */
	public int countHeartPoints() {
		int sum = 0;
		for(int slots : cardsBySeat.keySet()) {
			if (cardsBySeat.get(slots).getSuitInt() == 3) {
				sum = sum + 1;
			} else if (cardsBySeat.get(slots).getSuitInt() == 0 && cardsBySeat.get(slots).getRank() == 12) {
				sum = sum + cardsBySeat.get(slots).getRank() + 1;
			}
		}
		return sum;
	}

	/**
	 * Drops every queued step by clearing and nulling both handlers, so later null checks skip
	 * scheduling, saves the magic coin time and closes with a slide.
	 */
	void exitGame() {
		if (animationCallbacks != null) {
			animationCallbacks.removeCallbacksAndMessages(null);
			animationCallbacks = null;
		}
		if (gameHandler != null) {
			gameHandler.removeCallbacksAndMessages(null);
			gameHandler = null;
		}
		if (configHolder != null) configHolder.cancelCountdown();
		GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
		finish();
		overridePendingTransition(0, R.anim.intoright);
	}

	/**
	 * After the reveal: shows the hand face up with touch, sorts it by suit and rank and fans it,
	 * sets currentTurn from firstTurnIndex (0 with the default 3) and passDirection to 1, then
	 * calls onCardsReady after 1000 ms.
	 */
	public void startPlay() {
		for (int i = 0; i < playerViews.get(0).getHistory().size(); i++) {
			playerViews.get(0).getHistory().get(i).setVisibility(View.VISIBLE);
			playerViews.get(0).getHistory().get(i).showCardFace();
			playerViews.get(0).getHistory().get(i).setOnTouchListener(cardTouchListener);
		}
		sortBySuitAndRank(playerViews.get(0).getHistory());
		dealMyCards(150);
		currentTurn = firstTurnIndex != 3 ? firstTurnIndex + 1 : 0;
		passDirection = 1;
		if (animationCallbacks != null) {
			animationCallbacks.runDelayed(new Runnable() {
				@Override
				public void run() {
					onCardsReady();
				}
			}, 1000);
		}
	}
	public void hideTurnIndicators() {
		bottomPanel.hideTurnAnimation();
		indicatorOne.hideTurnAnimation();
		indicatorTwo.hideTurnAnimation();
		indicatorThree.hideTurnAnimation();
	}
	/**
	 * After timer ms sets currentTurn to 0 and sends gameHandler a what 2 message with si 0 and
	 * isRepeateTurn true; nothing is sent when either handler is null.
	 */
	public void sendTurnMessage(int timer)  {
		if (animationCallbacks != null) {
			animationCallbacks.runDelayed(new Runnable() {
				@Override
				public void run() {
						currentTurn = 0;

					JSONObject data = new JSONObject();
					if (gameHandler != null) {
						try {
							data.put("si", currentTurn);
							data.put("isRepeateTurn", true);
							Message msg = new Message();
							msg.obj = data;
							msg.what = 2;
							gameHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, timer);
		}
	}
	/**
	 * Same computation as indexOfSortedCard; addCardsToHand uses it when bots take their passed
	 * cards back.
	 */
	public int indexForInsert(ArrayList<TrickCardView> p1_history, TrickCardView cardToInsert) {
		ArrayList<TrickCardView> tempList = new ArrayList<>();
		tempList.addAll(p1_history);
		Collections.sort(tempList);
		tempList.add(cardToInsert);
		Collections.sort(tempList);
		return tempList.indexOf(cardToInsert);
	}

    // Positions of cards fanned in an arc beside a seat: x coordinates when x is true, else y coordinates.
    public float[] getCardOffsets(int seatIndex, int cardCount, boolean x) {
        float[] angles = new float[cardCount];
        // Card i sits at centerAngle − 6.923077 × i degrees on a circle of radius dp(15). The top
        // seat starts at 90 + (cardCount − 1) × 3.5, the side seats at 270 plus that; 13 cards at
        // the top run from 132° down to about 48.9°.
        float angleStep = 3.5f;
        float R = dp(15);
        float centerAngle = 90f + (cardCount - 1) * angleStep;

        int[] loc = new int[2];
        // This needs playerViews to hold this seat and its view to be laid out already. Before
        // layout, getLocationInWindow reports (0, 0) and the whole fan collapses toward the window
        // corner.
        playerViews.get(seatIndex).getAvatarFrame().getLocationInWindow(loc);

        float centerX = loc[0];
        float centerY = loc[1];

        if (seatIndex != 2) {
            centerAngle = 270f + (cardCount - 1) * angleStep;
        }

        // Circle centres: top shifted right 20% of card width and up dp(32), left shifted right
        // 22% and up dp(40), right shifted left 85% and up dp(40).
        if (seatIndex == 2) {
            centerX = loc[0] + cardWidth * 0.2f;
            centerY = loc[1] - dp(32);
        } else if (seatIndex == 1) {
            centerX = loc[0] + cardWidth * 0.22f;
            centerY = loc[1] - dp(40);
        } else if (seatIndex == 3) {
            centerX = loc[0] - cardWidth * 0.85f;
            centerY = loc[1] - dp(40);
        }

        for (int i = 0; i < cardCount; i++) {
            if (x) {
                // Math.toRadians(1.0) is the degrees-to-radians factor.
                angles[i] = (float) (centerX + R * Math.cos((-6.923077f * i + centerAngle) * Math.toRadians(1.0)));
            } else {
                angles[i] = (float) (centerY + R * Math.sin((-6.923077f * i + centerAngle) * Math.toRadians(1.0)));
            }
        }

        return angles;
    }


    /**
     * Rotation per card: its arc angle minus 270, so each card leans with its place on the arc.
     * Top seat with 13 cards: −138° for the first card down to about −221° for the last; side
     * seats: 42° down to about −41°.
     */
    float[] getCardRotations(int seatIndex, int cardCount) {
        float[] rotations = new float[cardCount];
        float angleStep = 3.5f;
        float centerAngle = 90f + (cardCount - 1) * angleStep;
        if (seatIndex != 2) {
            centerAngle = 270f + (cardCount - 1) * angleStep;
        }

        for (int i = 0; i < cardCount; i++) {
            rotations[i] = -6.923077f * i + centerAngle - 90f - 180f;
        }

        return rotations;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Button handler, ignoring taps within 700 ms of the last click. Menu, scorecard, history and
     * magic chest open only when no other dialog is up, and each pauses the handlers and resumes
     * them on close. The seat 0 container opens the profile.
     */
    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) return;
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnMenu) {
            if (isDialogShowing())
                return;
            setSoundsPaused(true);
            gameOverDialog = new TableMenuDialog(this)
                    .setCloseAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            setSoundsPaused(false);
                        }
                    })
                    .setHelpAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            setSoundsPaused(true);
                            deckView = new HelpDialog(PlayingHearts.this, GameConfig.heartsTitle, false)
                                    .setCloseListener(new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    setSoundsPaused(false);
                                }
                            });
                        }
                    })
                    .setTableChangeAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            applyTableBackground();

                        }
                    })
                    .setLeaveTableAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            isAdEnabled = false;
                            // Leave prompt: keep playing resumes handlers and ads; exit saves the
                            // magic coin time, asks the home screen for its win and loss view on
                            // resume, and leaves.
                            leaveDialog = new MessagePopup(PlayingHearts.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc)).setOkButton("Keep playing", new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    setSoundsPaused(false);
                                    isAdEnabled = true;
                                }
                            }).setCancelButton("exit", new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                    HomeScreen.showWinLossOnResume = true;
                                    exitGame();
                                }
                            });
                        }
                    })
                    .setRedistributeAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();


                        }
                    });
        } else if (v.getId() == R.id.linScoreDetail) {
            if (isDialogShowing())
                return;
            showScoreboard();
        } else if (v.getId() == R.id.btnHistory) {
            if (isDialogShowing())
                return;
            showHistory();
        } else if (v.getId() == R.id.btnRemainCard) {

        } else if (v.getId() == R.id.btnMagicChest) {
            if (isDialogShowing())
                return;
            setSoundsPaused(true);
            configHolder = new MagicCoinPopup(this, true);
            configHolder.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    setSoundsPaused(false);
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                // Claimed magic coins show as a gain on seat 0, and the magic index cycles 0, 1,
                // 2, 3 and back to 0.
                @Override
                public void onClaim(int earnCoins, boolean bonus) {
                    setSoundsPaused(false);
                    playSound(SoundManager.coinSound);
                    showScoreChange(0, earnCoins, false, true);
                    if (GamePreferences.getSetMagicIndex() == 3) {
                        GamePreferences.setMagicIndex(0);
                    } else {
                        GamePreferences.setMagicIndex((GamePreferences.getSetMagicIndex() + 1));
                    }
                }
            });
        }  else if (v.getId() == R.id.frmContainer0) {
            openUserProfile();
        }
    }


    /**
     * Applies the theme, reads stake, mode and target, sizes cards, builds the table and starts
     * the game, after an interstitial half the time. Order matters: setupLayout needs the card
     * size, initSeats needs playerViews from setupInfoLabels, and the handlers must exist before
     * startNewGame schedules through them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // Check restriction at startup
        if (shouldSkipSetup())
            return;

        setContentView(R.layout.activity_hearts);

        adLoader=new EvdaNex.NativeAdLoader(PlayingHearts.this);

        HomeScreen.pendingWinAmount = 0L;
        instance = this;
        dealCompleted = false;

        // Extras: GameType (default fifteenId), roundValue, the target, and betValue, the stake
        // (default 0).
        gameType = getIntent().getIntExtra("GameType", GameConstants.fifteenId);
        pendingSeat = getIntent().getIntExtra("roundValue", GameConstants.rangeOneToFour[0]);
        animStartTime = getIntent().getLongExtra("betValue", 0);
        // A round-mode game whose round count is the first entry of rangeOneToFour hides the
        // scorecard button.
        if (gameType == GameConstants.fifteenId && pendingSeat == GameConstants.rangeOneToFour[0]) {
            findViewById(R.id.linScoreDetail).setVisibility(View.INVISIBLE);
        }
        if (GameConfig.soundEnabled) {
            Log.d(TAG, "GameType ----> " + gameType);
            Log.d(TAG, "roundValue ----> " + pendingSeat);
            Log.d(TAG, "BetValue ----> " + animStartTime);
        }

        // cardHeight is dp(100) and cardWidth is cardHeight × 77.4 / 100, so 300 gives 232.
        cardHeight = dp(100);
        double width = aspectRatio * 100.0;
        cardWidth = (int) ((double) cardHeight * width / 100.0);

        applyTableBackground();
        setupLayout();
        setupInfoLabels();
        initSeats();

        bindClickListeners();

        initHandlers();

        currentRound = 1;

        // players is static and outlives earlier instances of this activity, so it is
        // emptied before a new deck is built.
        if (players.size() > 0)
            players.clear();
        for (int i = 0; i < hearts.length; i++) {
            hearts[i] = 0;
            heartpassed[i] = 0;
            rountpoint[i] = 0;
        }
        createDeck();

        // A random coin flip decides whether an interstitial plays before startNewGame runs.
        final boolean showad = new Random().nextBoolean();
        if (showad) {
            BaseGameActivity.getAdHelper(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onAdFinished(boolean loaded) {
                    super.onAdFinished(loaded);

                    startNewGame(true);
                }
            });
        } else {
            startNewGame(true);
        }

        // A saved magic coin time is turned into a future deadline through setPlTom.
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameConfig.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }
        configHolder = new MagicCoinPopup(this, true);
        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest)).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");

        // The card touch listener is built last; cards get it only after the deal, which starts
        // later through delayed steps.
        createCardTouchListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Stops the hint glow, saves the magic coin time and pauses both handlers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timerStartAutoHint(false);
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        setSoundsPaused(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (configHolder != null) {
            configHolder.startCountdown();
            if (GameConfig.soundEnabled) Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }

    }

    /**
     * Resumes handlers, restarts the hint glow and refreshes chips, then schedules two layout
     * passes: at 100 ms cards snap to straight fans while busy is false, and at 700 ms hands snap
     * to their layouts and centre cards to their anchors.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (shouldSkipSetup())
            return;

        isResumed = true;

        SoundManager.getInstance(this).pauseBgMusic();

        setSoundsPaused(false);
        timerStartAutoHint(true);

        if (playerViews != null && playerViews.size() > 0)
            playerViews.get(0).updateChipsText(GamePreferences.getChips());

        if (gameHandler != null) {
            // After 700 ms, views are restacked once layout has settled. When dimOverlay exists,
            // the method returns early and skips repositioning the centre cards.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dimOverlay != null) {
                        bringCardsToFront();
                        return;
                    }
                    // busy: cards were dealt, so every hand snaps into place with a 0 ms duration,
                    // and an open pass popup, the hand and the pass cards are lifted back on top.
                    if (busy) {
                        animateCardsToHand(0);
                        animateCardsToPosition(2, 0);
                        animateCardsToPosition(1, 0);
                        animateCardsToPosition(3, 0);
                        if (findViewById(R.id.frmPopupPass).getVisibility() == View.VISIBLE) {
                            findViewById(R.id.frmPopupPass).bringToFront();
                            bringPlayerCardsToFront();
                            findViewById(R.id.frmUserCardsThree).bringToFront();
                            if (playerViews != null && playerViews.get(0) != null
                                    && playerViews.get(0).getHistory() != null)
                                for (int j = 0; j < playerViews.get(0).getHistory().size(); j++) {
                                    ((cards2.TrickCardView) playerViews.get(0).getHistory().get(j)).bringToFront();
                                }
                        }
                    }
                    repositionCenterCards();
                }
            }, 700);
        }

        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    if (!busy) {
                        for (int i = 0; i < 4; i++) {
                            positionCards(i);
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Saves the magic coin time and stops its countdown; onRestart starts it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (configHolder != null) {
            configHolder.cancelCountdown();
        }
    }


    /**
     * Reapplies the full-screen flags on gaining focus, and loads or hides the native ad as focus
     * comes and goes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        if (hasFocus)
            refreshNativeAd();
        else
            hideNativeAd();
    }

    /**
     * Empty click handler; calling it has no effect.
     */
    public void DoNothing(View view) {
    }
}
