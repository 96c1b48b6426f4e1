/*
 * Runs a Canasta table for two or four seats: seat 0 is the touch-driven bottom player, seats 1 to
 * 3 are robots, and seats 0 and 2 share ownMelds while seats 1 and 3 share oppMelds. startGame
 * builds the views, handlers and seats; startRound charges the stake, and its coin animation leads
 * through updateBetDisplay, startNewGame and dealCards to the deal and the first turn. Turns pass
 * as gameHandler messages (what 2, seat in obj), and each throw in animateThrow hands the turn on
 * unless checkRoundEnd stops play. endRound scores with updateScores and shows showGameOver, and
 * startNewRound clears the table for the next deal.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.CardMove;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PlayerData;
import cards.PointList;
import app.dradefen.FreeJokerDialog;
import app.dradefen.ScorecardDialog;
import app.robot.RobotCardLayout;
import app.robot.RobotPlayer;
import app.util.ActivityHandler;
import app.ui.AdFlow;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;

import java.util.ArrayList;
import java.util.Random;

import utility.GameUtils;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.view.ViewManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;
import app.ui.BaseListener;
import app.robot.RobotStrategy;
import app.robot.MeldPlanner;
import java.util.Arrays;
import java.util.Collections;
import utility.GameEventCallbacks;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.airbnb.lottie.LottieAnimationView;
import utility.MyTitleTextView;
import utility.MyImageView;
import utility.SoundManager;
import java.util.Comparator;
import android.os.SystemClock;
import android.animation.ValueAnimator;
import android.view.animation.BounceInterpolator;
import app.robot.MeldBuilder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import utility.AnimationHelper;
import utility.IdRanges;
import android.graphics.Rect;
import android.view.MotionEvent;

public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Set to true when any seat throws a wild card onto the discard pile. While it is true,
     * addFrame keys a wild-led pile as -1, a wild-topped pile of seven or more scores 500 instead
     * of 300, and onCardTapped allows more than three wild cards when no natural card is selected.
     */
    public static boolean canMeldWild;
    /**
     * When false, the top discard may not be laid onto one of the team's piles that already holds
     * seven or more cards: onMeldSelected refuses it with a message and tryAddToMeld shows no hint
     * for that pile.
     */
    public static boolean allowTopDiscardCanasta = true;

    /**
     * Treated like a frozen pile (deckOpen) by the pile-taking paths: hints then need two matching
     * natural cards, and the top discard is not hinted on its own.
     */
    public static boolean isDebugMode = false;
    /**
     * pointsLabel and oppMeldPointText show the two teams' meld points for the deal; deckCountText
     * shows how many cards remain in the stock and is updated by drawFromStock.
     */
    public TextView pointsLabel, oppMeldPointText, deckCountText;
    /**
     * bottomScore and bottomScore2 are the meld points of the own and the other team in the
     * current deal; canastaCountA and canastaCountB are each team's minimum for its first meld as
     * returned by setMaxScoreLabel (15, 50, 90 or 120); bottomMeld and oppTotalPoints are the
     * running game totals that updateScores adds to.
     */
    public int bottomScore, bottomScore2, canastaCountA, canastaCountB, bottomMeld, oppTotalPoints;
    /**
     * Set when a zero-point or wild card lands on the discard pile. While it is set the pile is
     * handled as frozen, so taking it needs two natural cards of the top card's rank, and
     * onMeldSelected clears it after such a take.
     */
    public boolean deckOpen;
    /**
     * Set after an extra joker is added; while it is false, the joker button is shown again
     * whenever going out is refused.
     */
    public boolean canMeld;
    /**
     * Piles of the team of seats 0 and 2. addFrame keeps a pile of zero-point cards at index 0,
     * which updateScores and undoPendingMelds rely on when they look for red threes.
     */
    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    /**
     * Piles of the team of seats 1 and 3, ordered the same way as ownMelds.
     */
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    /**
     * The table menu dialog opened by the menu button, kept so dismissDialogs and
     * isAnyDialogShowing can reach it.
     */
    TableMenuDialog deck;
    /**
     * Text of the last notification, so showNotification does not restart a message that is still
     * on screen.
     */
    public String lastMessage = null;
    MessagePopup alertDialog;
    /**
     * Hands of seats 0 (bottom), 1 (left), 3 (right) and 2 (top); each seat's PlayerData is given
     * the same list objects, so changes here show through playerSeats. deckCards is the stock,
     * taken from its end by drawFromStock.
     */
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> deckCards = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    /**
     * The discard pile views in play order; the last element is the top card and is the only one
     * cardClickListener lets the player take.
     */
    public ArrayList<MeldCardView> discardedCards = new ArrayList<>();
    /**
     * dealerIndex decides the first turn in endTurn, where the seat after it plays first;
     * currentTurn records the seat of the last turn message; dealCardsPerPlayer is the number of
     * stake coins per seat used by createCoinViews and the coin animations.
     */
    public int teamScoreA = 0, teamScoreB = 0, dealerIndex = 0, currentTurn = 0, dealCardsPerPlayer = 4, deckSize = 110, stockDrawCount = 0;
    /**
     * Completed canastas per team; the bottom player is refused going out while
     * completedCanastaCount is below requiredCanastas.
     */
    public int completedCanastaCount, oppCompletedCanastaCount;
    /**
     * Holds the top discard while the player is taking the pile; it is cleared once the take
     * succeeds or is cancelled.
     */
    public ArrayList<MeldCardView> discardPile = new ArrayList<>();
    /**
     * pendingCards holds the selected natural cards (and, after a merge, wild ones); extraCards
     * holds selected wild cards apart until an action merges them in; meldedCards holds the
     * discard pile as it was when its top card was taken, so the undo record can restore it.
     */
    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();
    public ArrayList<MeldCardView> meldedCards = new ArrayList<>();
    /**
     * An empty list handed to CardMove as the taken-pile part when a move took nothing from the
     * discard pile.
     */
    public ArrayList<MeldCardView> bottomMelds = new ArrayList<>(1);
    /**
     * canEndRound marks that the own team went out and canGoOut that the other team did; each adds
     * a 100 point bonus in updateScores and decides the sign of that team's red threes.
     */
    public boolean isRoundOver = false, isGameOver = false, canEndRound = false;
    /**
     * Undo history of the bottom player's melds in the current turn, replayed newest first by
     * undoPendingMelds and cleared at the start of each bottom turn.
     */
    public ArrayList<CardMove> canastaList = new ArrayList<>();
    /**
     * meldStage and rightSortMode are the first-meld state of the own and of the other team: 1
     * until the team has melded, then 2. Both return to 1 for each new deal.
     */
    public int rightSortMode = 1, meldStage = 1, selectedPileIndex = 0;
    /**
     * Positions and rearranges the robot hands on the table.
     */
    public RobotCardLayout layoutHelper;
    /**
     * The RobotPlayer last built by decideGoingOut or startMeld; the going-out reply (message 9)
     * and startMeld(side, false) reuse it.
     */
    RobotPlayer cardDealer = null;
    /**
     * dumpLayer is the parent layout holding the loose card views and receiving the hand-swipe
     * touches; framesLayout holds the meld piles.
     */
    public FrameLayout dumpLayer;
    public FrameLayout tableLayout;
    public FrameLayout framesLayout;
    public FrameLayout frmCardArea;
    ImageView deckBackground;
    ScorecardDialog exitDialog;
    MagicCoinPopup activityHelper;
    long startTime;
    TextView jokerCounterText;
    FrameLayout drawPileLayout;
    /**
     * GameType extra from the launching intent; in onCreate it decides the seat count and whether
     * scoring is compact.
     */
    int gameType;
    /**
     * Turn indicators for seats 0 (bottomTimer), 1 (gameState), 2 (gamePrefsHelper) and 3
     * (bottomPanel); resetSeatTimer runs exactly one of them or none.
     */
    TurnAnimationController gameState;
    TurnAnimationController gamePrefsHelper;
    TurnAnimationController bottomPanel;
    TurnAnimationController bottomTimer;
    /**
     * Slide animation for the notification banner, shared by every showNotification call.
     */
    Animation notificationAnimation;
    public int currentCoin;
    FreeJokerDialog cardDealer2;
    /**
     * Winner pulse animations for the bottom, left, top and right seats, started by showGameOver
     * and stopped by resetTimers.
     */
    PulseFadeAnimator bottomIdleTimer;
    PulseFadeAnimator leftIdleTimer;
    PulseFadeAnimator overAnimC;
    PulseFadeAnimator overAnimD;
    /**
     * Native ad loader created in onCreate and destroyed by hideNativeAd.
     */
    EvdaNex.NativeAdLoader nativeAdLoader;
    private HelpDialog coinManager;
    private AdFlow adFlow;
    private ImageView undoButton;
    private boolean adShown = false;
    /**
     * Stake coin images, dealCardsPerPlayer per seat in seat order, built by createCoinViews and
     * cleared by resetRound.
     */
    ArrayList<ImageView> cardViews = new ArrayList<>();
    /**
     * The placeholder card on the open-deck slot made by createDumpCard; tapping it runs
     * cardClickListener, so a single selected card can be discarded onto an empty pile.
     */
    MeldCardView selectedCard = null;
    ArrayList<ImageView> coinViews = new ArrayList<>();
    /**
     * Set by showGameOver so the delayed relayout in onResume leaves the end screen alone.
     */
    boolean isDealing = false;
    boolean isLeaving = false;

    public static ActivityHandler gameHandler;
    public static ActivityHandler uiHandler;
    public static ActivityHandler animHandler;
    public static ActivityHandler animationScheduler;

    public static int playerCount = 4;
    public static ArrayList<PointList> players;
    public static SparseArray<PlayerData> playerSeats;
    public static int cardWidth, cardHeight;
    public static float cardScale = 0.7f;
    public static float smallCardScale = 0.39f;

    public static String logTag = "__Playing__";
    public static boolean compactScore = false;
    public static int requiredCanastas = 1;
    public static int drawCount = 1;
    public static int finalScore = 5000;

    /**
     * canDraw marks a stock draw this turn and isAnimating a pile take in progress; canTakePile
     * follows setCardsEnabled; isDrawing and isBuyPlayed tell animateRearrange to move the taken
     * pile into the hand; goingOutLocked copies compactScore.
     */
    private boolean canDraw = false, isAnimating = false, canTakePile = true, isDrawing = false, goingOutLocked = false, isFinished = false;
    /**
     * handLimit is compared with selection and hand sizes as the count of one card, and firstIndex
     * is compared with bottomScore as zero.
     */
    final int unsetIndex = -1;
    final int firstIndex = 0;
    final int handLimit = 1;
    /**
     * Cleared while the leave dialog or the end screen is up, set again when play resumes.
     */
    boolean hasFocus = true;
    FrameLayout adFrame = null;
    ImageView darkOverlay = null;

    // Handles taps on a hand card or on the top card of the discard pile.
    private final View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps arrive both from discard pile cards and from the placeholder card on the
            // open-deck slot.
            final MeldCardView img1 = (MeldCardView) v;
            // Wild selections join pendingCards first, so every size check below counts them too.
            pendingCards.addAll(extraCards);
            extraCards.clear();

            // A tinted card here is the top discard already chosen for taking, so tapping it again
            // cancels the take: its scale is restored, discardPile and the hints are cleared, and
            // any selection is dropped and untinted.
            if (img1.getColorFilter() != null) {
                isAnimating = false;
                img1.resetTint();
                img1.setScaleX(cardScale);
                img1.setScaleY(cardScale);
                discardPile.clear();
                clearHighlights();
                for (MeldCardView mcv : pendingCards) {
                    mcv.resetTint();
                    mcv.setScaleX(1);
                    mcv.setScaleY(1);
                }
                pendingCards.clear();
                return;
            }

            // With exactly one card selected, tapping the pile discards that card through
            // discardPendingCards.
            if (pendingCards.size() == handLimit) {
                // Before the team's first meld, a discard is allowed with no meld points down yet,
                // or once bottomScore has reached canastaCountA, which also marks the team as
                // melded.
                if (meldStage == 1) {
                    // A bottomScore of zero means the team has put no points down, so a plain
                    // discard needs no minimum.
                    if (bottomScore == firstIndex) {
                        discardPendingCards();
                    } else if (bottomScore >= canastaCountA) {
                        // Throwing the last card would be going out, which needs requiredCanastas
                        // completed; e.g. requiredCanastas 1 with completedCanastaCount 0 shows
                        // the message and offers undo instead of discarding.
                        if (bottomHand.size() == handLimit && completedCanastaCount < requiredCanastas) {
                            if (!canastaList.isEmpty()) {
                                undoButton.setVisibility(View.VISIBLE);
                                undoButton.setEnabled(true);
                            }
                            if (!canMeld)
                                drawPileLayout.setVisibility(View.VISIBLE);
                            if (requiredCanastas == 2) {
                                showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                                return;
                            } else {
                                showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                                return;
                            }
                        }
                        // The minimum is met, so the team counts as melded before the discard is
                        // thrown.
                        meldStage = 2;
                        discardPendingCards();
                    } else {
                        // Melds below the minimum, e.g. 40 points against a minimum of 50, are not
                        // accepted: the selection is dropped and undo is suggested instead of
                        // discarding.
                        showNotification("Your initial melds must be not less than " + canastaCountA + " points. Please, press undo button");
                        for (MeldCardView mcv : pendingCards) {
                            mcv.resetTint();
                            mcv.setScaleX(1);
                            mcv.setScaleY(1);
                        }
                        pendingCards.clear();
                    }
                } else if (bottomHand.size() == handLimit) {
                    // After the first meld only going out is checked, with the same canasta rule
                    // as above.
                    if (completedCanastaCount >= requiredCanastas) {
                        discardPendingCards();
                    } else {
                        if (!canastaList.isEmpty()) {
                            undoButton.setVisibility(View.VISIBLE);
                            undoButton.setEnabled(true);
                        }
                        if (!canMeld)
                            drawPileLayout.setVisibility(View.VISIBLE);
                        if (requiredCanastas == 2) {
                            showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                        } else {
                            showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                        }
                    }
                } else {
                    discardPendingCards();
                }
            } else if (pendingCards.size() > 1) {
                // Several cards are selected, so the discard is unclear; a tinted tapped card is
                // reset and the player is asked to pick one.
                if (img1.getColorFilter() != null) {
                    img1.resetTint();
                    img1.setScaleX(cardScale);
                    img1.setScaleY(cardScale);
                    discardPile.clear();
                }
                showNotification("Please, choose 1 card to discard");
            } else if (checkPlayerTurn(true)) {
                // No card selected: tapping the top discard starts taking the pile on the player's
                // own turn. The take is refused while the hand is disabled, after a stock draw, or
                // while a take is already under way.
                if (!canTakePile || canDraw || isAnimating) return;

                // Only the top card of the discard pile responds to this path.
                if (img1 == discardedCards.get(discardedCards.size() - 1)) {
                    // A black three blocks the pile.
                    if (img1.getProperty() == CardType.BlackThree) {
                        showNotification("You cannot take the pile when its top card is black 3");
                        return;
                    }
                    // A wild top card blocks the take as well.
                    if (img1.getProperty() == CardType.WildCard) {
                        showNotification("You cannot take the pile when its top card is Wildcard");
                        return;
                    }
                    // The green tint and scale mark the discard as chosen, and discardPile records
                    // it for onMeldSelected and the hints.
                    img1.applyTint(PorterDuff.Mode.MULTIPLY, MeldCardView.CardTint.Green);
                    img1.setScaleX(cardScale);
                    img1.setScaleY(cardScale);
                    discardPile.add(img1);
                    // On an unfrozen pile, hints show at once which own piles can take the
                    // discard.
                    if(!deckOpen&&!isDebugMode)
                    tryAddToMeld(img1, 0, 0, true);
                    // isAnimating now means a take is in progress, which onCardTapped needs before
                    // hand cards can be chosen to go with the discard.
                    isAnimating = true;
                    for (int i2 = firstIndex; i2 < pendingCards.size(); i2++) {
                        pendingCards.get(i2).resetTint();
                        pendingCards.get(i2).setScaleX(1);
                        pendingCards.get(i2).setScaleY(1);
                    }
                    pendingCards.clear();
                }
            }
        }
    };

    int pendingCardIndex = -1;
    public int roundNumber;
    public boolean isBottomTurn = false;
	long lastClickTime;
	public int leftMeldCount = 0, leftPoints = 0;
    public static boolean gameFlag;
    public int meldState = 0;
    public FrameLayout topLayer;
    boolean isRoundFinished = false;


    public static boolean prefTableThree = true;
    public int counter = 0;
    public int meldPhase = 0;
    private boolean isBuyPlayed = false;
    private boolean isWin = false;
    public static int selectedMode;

    public TextView statusText;
    public int overlap;
    public int cardSpacing = 110;
    ArrayList<ImageView> hintViews = new ArrayList<>();
    public FrameLayout frameLayout;
    public TextView messageText;
    public int targetScore;
    public boolean canGoOut = false;
    boolean finishClick;
    public static int cardDealt;
    public ArrayList<MeldCardView> dealtCards = new ArrayList<>();
    private boolean isPointsOnlyGoingOut = false;
    public int windowLeft;

    /**
     * Floats a +amount or -amount label past a seat's profile image. sid 0 to 3 picks the bottom,
     * left, top or right profile, and the label is centred on it horizontally.
     */
    private void showCoinChange(final int sid, long amount, boolean isGain, boolean end) {
        int[] outLocation = new int[2];
        int xcenter = 0;
        if (sid == 0) {
            findViewById(R.id.ivProfileBottom).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileBottom).getWidth() / 2;
        } else if (sid == 1) {
            findViewById(R.id.ivProfileLeft).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileLeft).getWidth() / 2;
        } else if (sid == 2) {
            findViewById(R.id.ivProfileTop).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileTop).getWidth() / 2;
        } else if (sid == 3) {
            findViewById(R.id.ivProfileRight).getLocationInWindow(outLocation);
            xcenter = outLocation[0] + findViewById(R.id.ivProfileRight).getWidth() / 2;
        }

        int x = outLocation[0];
        int y = outLocation[1];

        // A seat number outside 0 to 3 leaves the location at 0, and the left edge is then used as
        // the centre too.
        if (xcenter <= 0) {
            xcenter = x;
        }

        final int finalX = xcenter, finalY = y;
        final ImageView coinText = new ImageView(this);
        // The sign comes from amount and the magnitude is formatted as a positive number, so -250
        // shows a minus sign followed by 250 as GameUtils formats it.
        Bitmap b1 = createTextBitmap((amount < 0 ? "-" : "+") + GameUtils.formatAmount(amount < 0 ? -amount : amount, false));
        coinText.setImageBitmap(b1);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.frmfirst)).addView(coinText, params);
        // Kept invisible until laid out, because centring needs the label's measured width.
        coinText.setVisibility(View.INVISIBLE);

        // The posted runnable runs after the view has been measured, so getWidth gives the
        // bitmap's width for centring.
        coinText.post(new Runnable() {
            @Override
            public void run() {
                coinText.setVisibility(View.VISIBLE);
                coinText.setX(finalX - coinText.getWidth() / 2);
                ObjectAnimator posY, alpha;

                // With end the label starts at the profile and moves 40 scaled pixels lower;
                // otherwise it starts 40 pixels lower and rises to the profile.
                if (end) {
                    coinText.setY(finalY);
                    posY = ObjectAnimator.ofFloat(coinText, View.TRANSLATION_Y, finalY + scaledPx(40));
                } else {
                    coinText.setY(finalY + scaledPx(40));
                    posY = ObjectAnimator.ofFloat(coinText, View.TRANSLATION_Y, finalY);
                }
                // Alpha stays at 1 for the whole 1.5 seconds, so the label does not fade.
                alpha = ObjectAnimator.ofFloat(coinText, View.ALPHA, 1f, 1f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(posY, alpha);
                animatorSet.setDuration(1500);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Refreshes the bottom coin balance from preferences, then removes the
                        // label; a failure to remove it is only printed.
                        TextView coinView = (TextView) findViewById(R.id.tvBottomUsercoin);
                        coinView.setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                        coinText.setVisibility(View.GONE);
                        ViewGroup vg2 = (ViewGroup) (coinText.getParent());
                        try {
                            vg2.removeView(coinText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                animatorSet.start();
            }
        });
    }

    /**
     * Dims the table behind the bottom hand while an ad flow is showing: the shared overlay goes
     * to the front, then each hand card is brought above it, and the black covers of both teams'
     * piles are shown.
     */
    private void showBlackOverlays() {
        darkOverlay=  getDimOverlay();
        darkOverlay.setVisibility(View.VISIBLE);
        darkOverlay.bringToFront();
        for (int i = 0; i < bottomHand.size(); i++) {
            bottomHand.get(i).bringToFront();
        }
        if (ownMelds != null && ownMelds.size() > 0) {
            for (int i = 0; i < ownMelds.size(); i++) {
                ownMelds.get(i).getIvBlackView().setVisibility(View.VISIBLE);
            }
        }
        if (oppMelds != null && oppMelds.size() > 0) {
            for (int i = 0; i < oppMelds.size(); i++) {
                oppMelds.get(i).getIvBlackView().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides all four turn indicators, then starts the one for sid; -1, as passed by endRound,
     * leaves them all hidden.
     */
    private void resetSeatTimer(int sid) {
       bottomTimer.hideTurnAnimation();
       gameState.hideTurnAnimation();
       gamePrefsHelper.hideTurnAnimation();
       bottomPanel.hideTurnAnimation();
        if (sid == 0) {
            bottomTimer.startTurnAnimation(false);
        } else if (sid == 1) {
            gameState.startTurnAnimation(false);
        } else if (sid == 2) {
            gamePrefsHelper.startTurnAnimation(false);
        } else if (sid == 3) {
           bottomPanel.startTurnAnimation(false);
        }
    }

    /**
     * Clears the bottom hand and deals 800 ms later; after exitGame uiHandler is null and nothing
     * is dealt.
     */
    private void startNewGame() {
        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "                                         ");
            Log.d(GameUtils.gdTag, "                                         ");
            Log.d(GameUtils.gdTag, "  <---------- New Game ----------> ");
            Log.d(GameUtils.gdTag, "                                         ");
            Log.d(GameUtils.gdTag, "                                         ");
        }
        bottomHand.clear();
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 800);
    }

    /**
     * Called once the ad at the start of a deal has been shown; it restarts the deal through
     * resetBoard.
     */
    private void resumeTurn() {
        resetBoard();
    }

    /**
     * Removes the dim overlay from its parent and forgets it, so getDimOverlay builds a fresh one
     * next time; the pile covers of both teams are hidden.
     */
    private void hideBlackOverlays() {
        if (darkOverlay != null) {
            darkOverlay.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup) (darkOverlay.getParent());
            if(vg!=null) {
                vg.removeView(darkOverlay);
                darkOverlay = null;
            }
        }
        if (ownMelds != null && ownMelds.size() > 0) {
            for (int i = 0; i < ownMelds.size(); i++) {
                ownMelds.get(i).getIvBlackView().setVisibility(View.GONE);
            }
        }
        if (oppMelds != null && oppMelds.size() > 0) {
            for (int i = 0; i < oppMelds.size(); i++) {
                oppMelds.get(i).getIvBlackView().setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds coins to, or takes them from, the seat's PlayerData balance.
     */
    private void adjustCoins(int sid, long coins, boolean isGain) {
        if (isGain) {
            playerSeats.get(sid).setCoins((playerSeats.get(sid).getCoins() + coins));
        } else {
            playerSeats.get(sid).setCoins((playerSeats.get(sid).getCoins() - coins));
        }
    }

    /**
     * Hides the stake coin images after the last one reaches the bet display.
     */
    private void hideDealtCards() {
        for (int i = 0; i < cardViews.size(); i++) {
            cardViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Picks the table image from the stored table colour; a value matching none of the four modes
     * leaves the current image in place.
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
     * Closes open dialogs before a deal starts or the game ends; with stopMusic the turn
     * indicators are also hidden through releaseDecks. Dialogs are not cancelled once the activity
     * is finishing.
     */
    private void dismissDialogs(boolean stopMusic) {
        if (stopMusic) {
            releaseDecks();
        }

        if (deck != null && deck.isShowing() && !isFinishing()) {
            deck.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
        }
        if (activityHelper != null && activityHelper.isShowing() && !isFinishing()) {
            activityHelper.cancel();
        }
        if (exitDialog != null && exitDialog.isShowing() && !isFinishing()) {
            exitDialog.cancel();
        }
        // CoinMarket and UserProfile expose a static instance while open; finishing them brings
        // the table back to the front.
        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();
        if (coinManager != null && coinManager.isShowing() && !isFinishing())
            coinManager.cancel();
    }

    /**
     * Stops all four winner pulse animations.
     */
    final void resetTimers() {
       bottomIdleTimer.stopAnimation();
       leftIdleTimer.stopAnimation();
       overAnimC.stopAnimation();
       overAnimD.stopAnimation();
    }


    /**
     * Moves stake coin i to location, later coins taking longer: 300 + 30·i ms, so coin 0 takes
     * 300 ms and coin 15 takes 750 ms. The last coin, index playerCount·dealCardsPerPlayer − 1 (15
     * with four seats of four coins), gets a listener that hides all coins when it arrives.
     */
    private void animateDealtCard(final int i, int[] location) {
        ObjectAnimator animX = ObjectAnimator.ofFloat(cardViews.get(i), View.X, location[0]);
       animX.setDuration(300 + i * 30);
        ObjectAnimator animY = ObjectAnimator.ofFloat(cardViews.get(i), View.Y, location[1]).setDuration(300 + i * 30);

        AnimatorSet set = new AnimatorSet();

        set.playTogether(animX,animY);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        set.start();

        // The listener is added while the set is running, so it fires when the last coin lands.
        if (i == playerCount * dealCardsPerPlayer - 1) {//getting last card
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideDealtCards();
                }
            });
        }
    }

    /**
     * Flips the bottom player's cards face up one after another: each flip shrinks scaleX to 0 and
     * grows it back, 187 ms per half, binding the face as the second half starts. Flips are built
     * from the last card down and started 34 ms apart, so card 0 flips last; with 11 cards its
     * flip starts after 340 ms, and 1000 ms after it ends takeTopCard turns up the first discard.
     * An empty hand builds no flips and schedules nothing.
     */
    private void animatePileIn() {
            int lastIndex = playerSeats.get(0).getCards().size();
            ArrayList<Animator> flips = new ArrayList<Animator>();
            for (int i = lastIndex - 1; i >= 0; i--) {
                final MeldCardView card = (MeldCardView) playerSeats.get(0).getCards().get(i);
                ObjectAnimator left = ObjectAnimator.ofFloat(card, View.SCALE_X, 0);
                ObjectAnimator right = ObjectAnimator.ofFloat(card, View.SCALE_X, 1);
                final int position = i;
                right.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // second half of the flip shows the card face
                        card.bindCardImages();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (position == 0) {
                            if (uiHandler != null) {
                                uiHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        takeTopCard();
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
                AnimatorSet flip = new AnimatorSet();
                flip.play(right).after(left);
                flip.setDuration(187);
                flips.add(flip);
            }
            for (int i = 0; i < flips.size(); i++) {
                flips.get(i).setStartDelay(i * 34);
                flips.get(i).start();
            }
    }

    /**
     * Throws one stake coin into the pot at the centre base image, landing up to 19 pixels off in
     * each direction at random; coin index i takes 300 + 150·i ms, so the fourth coin takes 750
     * ms.
     */
    private void animateCoinFly(View v, int index, int dealMode) {
        ObjectAnimator animX;
        ObjectAnimator animY;
        int[] location = new int[2];
        findViewById(R.id.ivCoinCenterBase).getLocationInWindow(location);
        int xValue = location[0] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));
        int yValue = location[1] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));

            animX = ObjectAnimator.ofFloat(v, View.X, xValue);
            animX.setDuration(300 + index * 150);
            animY = ObjectAnimator.ofFloat(v, View.Y, yValue).setDuration(300 + index * 150);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());

            set.playTogether(animX, animY);

            set.start();


        // dealMode is the seat number passed by refreshCoinViews, so the fourth coin of seat 1
        // drives what follows: it adds one to the integer stored under canastaKey, then 400 ms
        // later runs updateBetDisplay, which starts the deal, and moves every coin to the bet
        // value icon.
        if (dealMode == 1 && index == 3) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final int actual = GamePreferences.getIntByKey(PrefKeys.canastaKey);
                        GamePreferences.setIntByKey(PrefKeys.canastaKey, actual + 1);
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    updateBetDisplay();
                                    int[] location = new int[2];
                                    findViewById(R.id.ivCoinBetValue).getLocationInWindow(location);

                                    for (int i1 = 0; i1 < playerCount * dealCardsPerPlayer; i1++) {
                                        animateDealtCard(i1, location);
                                    }
                                }
                            }, 400);
                        }
                    }
                });
        }
    }
    /**
     * Returns the existing overlay, or builds a full-size image from the black60Opacity colour in
     * the parent layout, hidden; the caller stores it in darkOverlay.
     */
    private ImageView getDimOverlay() {
        ImageView overlay = darkOverlay;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(overlay, params);
            overlay.setVisibility(View.GONE);
        }
        return overlay;
    }
    /**
     * Shows a coin change next to a seat's name and books it on that seat's PlayerData. The first
     * character of text picks the effect: a minus drifts the label up 30 scaled pixels and
     * subtracts bonus, a plus drifts it down into place and adds bonus. For seat 0 the balance
     * changes only when pointsVisible is set; other seats change either way.
     */
    final void showFloatingText(String text, long bonus, int seat, boolean pointsVisible) {
        // Start the text next to the seat's user name
        int[] pos = new int[2];
        boolean increaseCoins = true;
        if (seat == 1) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(pos);
        } else if (seat == 3) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(pos);
            // The right seat's label starts 10 scaled pixels further right than its name.
            pos[0] += scaledPx(10);
        } else if (seat == 2) {
            findViewById(R.id.tvTopUsername).getLocationInWindow(pos);
        } else if (seat == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(pos);
        }
        int x = pos[0];
        int y = pos[1];
        final ImageView ivNew = new ImageView(this);
        ivNew.setImageBitmap(textToBitmap(text));
        FrameLayout.LayoutParams rprms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rprms.leftMargin = x;
        rprms.topMargin = y;
        dumpLayer.addView(ivNew, rprms);
        TranslateAnimation a = null;
        char[] ch = text.toCharArray();
        if (ch[0] == '-') {
            a = new TranslateAnimation(0, 0, 0, scaledPx(-30));
            increaseCoins = false;
        } else if (ch[0] == '+') {
            a = new TranslateAnimation(0, 0, scaledPx(-30), 0);
        } else {
            increaseCoins = false;
        }
        if (seat == 0) {
            if (pointsVisible) {
                adjustCoins(seat, bonus, increaseCoins);
            }
        } else {
            adjustCoins(seat, bonus, increaseCoins);
        }
        // After 1.5 seconds the bottom balance text is refreshed and the label hidden; animHandler
        // removes it 500 ms later.
        a.setDuration(1500);
        a.setFillAfter(false);
        final AnimationSet as = new AnimationSet(false);
        as.addAnimation(a);
        ivNew.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation n) {
            }
            public void onAnimationEnd(Animation n) {
                TextView tvBottomUsercoin = findViewById(R.id.tvBottomUsercoin);
                tvBottomUsercoin.setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                ivNew.setVisibility(View.GONE);
                final ViewGroup holder = (ViewGroup) ivNew.getParent();
                if (animHandler != null) {
                    animHandler.postDelayedOrQueue(() -> holder.removeView(ivNew), 500);
                }
            }
            public void onAnimationRepeat(Animation n) {
            }
        });
    }
    /**
     * Returns count horizontal offsets, centred on 0 and in ascending order, for spreading the
     * bottom hand. The gap is 40 width-scaled units, or for 13 or more cards 80 percent of the
     * landscape width divided by count, capped at 40 units. Even counts sit at ±(gap·i + gap/2)
     * and odd counts at 0 and ±gap·(i+1); e.g. 4 cards with gap 40 give −60, −20, 20, 60 and 3
     * cards give −40, 0, 40.
     */
    private ArrayList<Float> computeCardOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<>();
        float width = GamePreferences.getLandscapeWidth() * 0.8f;
        float cardGap = 0;
        if (count % 2 == 0) {
            if (count < 13) {
                cardGap = scaleByWidth(40);
            } else {
                cardGap = width / (float) count;
            }
            if (cardGap > scaleByWidth(40)) {
                cardGap = scaleByWidth(40);
            }
            for (int i = 0; i < count / 2; i++) {
                float pos = (cardGap * i) + (cardGap / 2);
                offsets.add(pos);
                offsets.add(0, -pos); // Insert at index 0
            }
        } else {
            if (count < 13) {
                cardGap = scaleByWidth(40);
            } else {
                cardGap = width / (float) count;
            }
            if (cardGap > scaleByWidth(40)) {
                cardGap = scaleByWidth(40);
            }
            offsets.add(0f);
            for (int i = 0; i < count / 2; i++) {
                float pos = cardGap * (i + 1);
                offsets.add(pos);
                offsets.add(0, -pos); // Insert at index 0
            }
        }
        return offsets;
    }
    /**
     * Posts one coin throw per coin of the seat; the index seat·4 + i matches the order of
     * createCoinViews while dealCardsPerPlayer is 4.
     */
    private void refreshCoinViews(final int seat) {
        for (int i = 0; i < dealCardsPerPlayer; i++) {
            final int coinI = i;
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        animateCoinFly(cardViews.get(seat * 4 + coinI), coinI, seat);
                    }
                });
            }
        }
    }
    /**
     * Builds the shoe from two copies of MeldCardView.cardKeys, shuffled, as face-down card views.
     * Each is parked over the deck image at cardScale, hidden, in dumpLayer; the offset centres
     * the scaled card, e.g. width 186 at scale 0.7 shifts it left by 27.9 pixels.
     */
    private ArrayList<MeldCardView> createDeck() {
        ArrayList<MeldCardView> deck = new ArrayList<>();
        ArrayList<String> deckKeys = new ArrayList<>();
        deckKeys.addAll(Arrays.asList(MeldCardView.cardKeys));
        deckKeys.addAll(Arrays.asList(MeldCardView.cardKeys));
        Collections.shuffle(deckKeys);
        for (int i = 0; i < deckKeys.size(); i++) {
            MeldCardView cardView = new MeldCardView(this);
            cardView.setCard(deckKeys.get(i), cardHeight, cardWidth);
            cardView.showCardBack();
            deck.add(cardView);
        }
        int[] pos = new int[2];
        View deckView = findViewById(R.id.ivdeck);
        deckView.getLocationInWindow(pos);
        float deckX = pos[0];
        float deckY = pos[1] - scaledPx(2);
        for (int i = 0; i < deck.size(); i++) {
            MeldCardView card = deck.get(i);
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            // keep the scaled-down card centred on the deck image
            card.setX(deckX - (cardWidth - (cardWidth * cardScale)) / 2);
            card.setY(deckY - (cardHeight - (cardHeight * cardScale)) / 2);
            card.setScaleX(cardScale);
            card.setScaleY(cardScale);
            if (card.getParent() != null) {
                ((ViewManager) card.getParent()).removeView(card);
            }
            dumpLayer.addView(card, parms);
            card.setVisibility(View.GONE);
        }
        return deck;
    }
    /**
     * Turns up the first discard from the stock; processTurn keeps turning cards while the one
     * shown is zero-point or wild.
     */
    private void takeTopCard() {
        MeldCardView card = drawFromStock();
        animateCardToPile(card);
        processTurn(card);
    }
    /**
     * True when the menu, free-joker, alert, magic-coin or scorecard dialog is on screen; buttons
     * check it so dialogs don't stack.
     */
    private boolean isAnyDialogShowing() {
        return (deck != null && deck.isShowing())
                || (cardDealer2 != null && cardDealer2.isShowing())
                || (alertDialog != null && alertDialog.isShowing())
                || (activityHelper != null && activityHelper.isShowing())
                || (exitDialog != null && exitDialog.isShowing());
    }
    /**
     * Returns true when some run of adjacent equal ranks holds four or more cards: count tracks
     * the cards after the first of a run, so ranks 5, 5, 5 give 2 (false) and 5, 5, 5, 5 give 3
     * (true). Equal ranks that are not next to each other form separate runs.
     */
    private boolean hasThreeOfAKind(ArrayList<MeldCardView> cards) {
        boolean tripleFound = false;
        int rank = 0;
        int count = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (i == 0) {
                rank = cards.get(i).getRank();
                continue;
            }
            if (cards.get(i).getRank() == rank) {
                count++;
            } else {
                if (count > 2) {
                    tripleFound = true;
                    break;
                }
                rank = cards.get(i).getRank();
                count = 0;
            }
        }
        // The final run is checked after the loop because no rank change follows it.
        if (count > 2) {
            tripleFound = true;
        }
        return tripleFound;
    }
    /**
     * Returns the first own pile whose extraPoints, the pile's rank key, equals the card's rank,
     * or null when none does.
     */
    private CardPileView findMatchingMeld(MeldCardView card) {
        for (CardPileView pile : ownMelds) {
            if (pile.getExtraPoints() == card.getRank()) {
                return pile;
            }
        }
        return null;
    }
    /**
     * Selects or deselects one bottom-hand card; onTouch calls it for each card under the finger.
     * Selection needs a stock draw or a pile take in progress, and a tinted card counts as
     * selected.
     */
    private void onCardTapped(MeldCardView cardView) {
        if (!isAnimating && !canDraw) {
            showNotification("Start your turn by tapping stock or a top card of the discard pile");
            return;
        }
        if (cardView.getColorFilter() == null) {
            // During a pile take, natural cards of a different rank than the top discard are
            // ignored.
            if (isAnimating && !discardPile.isEmpty() && cardView.getProperty() != CardType.WildCard) {
                if (discardPile.get(discardPile.size() - 1).getRank() != (cardView.getRank())) {
                    return;
                }
            }
            if (cardView.getProperty() == CardType.WildCard) {
                // A fourth wild card is refused unless wild melds are allowed and no natural card
                // is selected.
                if ((!canMeldWild || !pendingCards.isEmpty()) && extraCards.size() >= 3) {
                    showNotification("You Can Only Select 3 Wildcards");
                    return;
                }
                extraCards.add(cardView);
                tintCard(cardView);
            } else {
                pendingCards.add(cardView);
            }
            // A natural card of the first card's rank extends the selection; any other rank clears
            // it and starts a new one from this card.
            if (pendingCards.size() > 1) {
                MeldCardView secondCard = pendingCards.get(pendingCards.size() - 1);
                if (pendingCards.get(0).getRank() == secondCard.getRank()) {
                    tintCard(secondCard);
                    refreshMeldHint();
                } else {
                    pendingCards.addAll(extraCards);
                    for (int i = 0; i < pendingCards.size(); i++) {
                        pendingCards.get(i).resetTint();
                        pendingCards.get(i).setScaleX(1.0f);
                        pendingCards.get(i).setScaleY(1.0f);
                    }
                    pendingCards.clear();
                    extraCards.clear();
                    // The condition reduces to: a discard is chosen and its rank differs from this
                    // card. Then the hints are just cleared; otherwise hints are shown, through
                    // refreshMeldHint on a frozen pile or straight from tryAddToMeld.
                    if (discardPile.size() > 0 && (discardPile.size() <= 0 || discardPile.get(0).getRank() != cardView.getRank())) {
                        if (discardPile.size() > 0 && discardPile.get(0).getRank() != cardView.getRank()) {
                            clearHighlights();
                        }
                    } else {
                        clearHighlights();
                        if (deckOpen || isDebugMode) {
                            refreshMeldHint();
                        } else {
                            tryAddToMeld(cardView, 0, 0, discardPile.size() > 0);
                        }
                    }
                    tintCard(cardView);
                    pendingCards.add(cardView);
                }
            } else {
                tintCard(cardView);
                refreshMeldHint();
            }
        } else {
            // card is clicked when color filter is available, and it means we are unclicking the card
            if (pendingCards.contains(cardView)) {
                pendingCards.remove(cardView);
                cardView.resetTint();
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
            } else if (extraCards.contains(cardView)) {
                extraCards.remove(cardView);
                cardView.resetTint();
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
            }
            // Hints are rebuilt for what is still selected.
            refreshMeldHint();
        }
    }
    /**
     * Starts a deal after closing dialogs and the native ad. When the redistribute preference is
     * on, no ad was shown this deal, the network is up and an app-open ad is ready, the table is
     * dimmed and an AdFlow runs: closing it calls callBack.onStart, and showing it sets adShown
     * and restarts the deal through resumeTurn. Otherwise callBack.onStart runs at once.
     */
    private void startGame(final GameEventCallbacks callBack) {
        dismissDialogs(false);
        hideNativeAd();
        if (GamePreferences.getRRedistribute() && !adShown && GamePreferences.isNetworkConnected(this) && GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
            showBlackOverlays();
            adFlow = new AdFlow(this, cardHeight)
                    .setOnClosedListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            hideBlackOverlays();
                            if (callBack != null) callBack.onStart();
                        }
                    })
                    .setOnShownListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            hideBlackOverlays();
                            adShown = true;
                            resumeTurn();
                        }
                    });
        } else {
            if (callBack != null) callBack.onStart();
        }
    }
    /**
     * Places each robot hand at the positions layoutHelper computes and shows the card faces. Seat
     * 3 is walked from its last card down, so its stacking order is the reverse of seats 1 and 2;
     * with two players only seat 1 is placed.
     */
    final void layoutPlayerCards() {
        new RobotCardLayout(this);
        ArrayList<MeldCardView> handArray = new ArrayList<>();
        for (int i = 1; i < playerCount; i++) {
            switch (i) {
                case 1:
                    handArray = leftHand;
                    break;
                case 2:
                    handArray = topHand;
                    break;
                case 3:
                    handArray = rightHand;
                    break;
            }
            float[] faceX = layoutHelper.calculateCardPositions(i, playerSeats.get(i).getCards(), true, true);
            float[] faceY = layoutHelper.calculateCardPositions(i, playerSeats.get(i).getCards(), false, true);
            if (i == 3) {
                for (int j = handArray.size() - 1; j >= 0; j--) {
                    playerSeats.get(i).getCards().get(j).setX(faceX[j]);
                    playerSeats.get(i).getCards().get(j).setY(faceY[j]);
                    final MeldCardView robotCard = handArray.get(j);
                    robotCard.bringToFront();
                    robotCard.bindCardImages();
                }
            } else {
                for (int j = 0; j < handArray.size(); j++) {
                    playerSeats.get(i).getCards().get(j).setX(faceX[j]);
                    playerSeats.get(i).getCards().get(j).setY(faceY[j]);
                    final MeldCardView robotCard = handArray.get(j);
                    robotCard.bringToFront();
                    robotCard.bindCardImages();
                }
            }
        }
    }
    /**
     * Creates a coin image 15 scaled pixels square at the seat's coin icon. With two players only
     * seats 0 and 1 have icons, and an unmatched seat leaves the coin at 0, 0.
     */
    private ImageView createCoinView(int seat) {
        int[] pos = new int[2];
        if (playerCount == 2) {
            if (seat == 0) {
                findViewById(R.id.ivbottomcoin).getLocationInWindow(pos);
            } else if (seat == 1) {
                findViewById(R.id.ivleftcoin).getLocationInWindow(pos);
            }
        } else {
            if (seat == 0) {
                findViewById(R.id.ivbottomcoin).getLocationInWindow(pos);
            } else if (seat == 3) {
                findViewById(R.id.ivrightcoin).getLocationInWindow(pos);
            } else if (seat == 1) {
                findViewById(R.id.ivleftcoin).getLocationInWindow(pos);
            } else if (seat == 2) {
                findViewById(R.id.ivtopcoin).getLocationInWindow(pos);
            }
        }
        ImageView view = new ImageView(this);
        view.setX(pos[0]);
        view.setY(pos[1]);
        view.setImageResource(R.drawable.coin_img);
        int coinSize = scaledPx(15);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(coinSize, coinSize);
        view.setLayoutParams(layoutParams);
        this.addContentView(view, layoutParams);
        return view;
    }
    /**
     * Creates dealCardsPerPlayer coins per seat, seat by seat, so coin i of seat s sits at index
     * s·dealCardsPerPlayer + i.
     */
    private void createCoinViews() {
        for (int seat = 0; seat < playerCount; seat++) {
            for (int i = 0; i < dealCardsPerPlayer; i++) {
                ImageView cardView = createCoinView(seat);
                cardViews.add(cardView);
            }
        }
    }
    /**
     * Builds the message handler that drives play: what 2 starts the turn of the seat in obj, 5
     * starts a new deal, 9 carries the reply to askToGoOut in obj, and 10 adds an extra joker.
     */
    @SuppressLint("HandlerLeak")
    private void initGameHandler() {
        gameHandler = new ActivityHandler(this, "gamehandler") {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2: {
                        final int seat = (Integer) msg.obj;
                        // isBottomTurn gates checkPlayerTurn, so taps outside seat 0's turn only
                        // show a notice.
                        isBottomTurn = seat == 0;
                        currentTurn = seat;
                        resetSeatTimer(seat);
                        if (seat == 0) {
                            if (GamePreferences.isVibration()) {
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(100);
                            }
                            // The bottom turn's callback clears last turn's undo history and
                            // pile-card record and re-enables the hand, which setCardsEnabled also
                            // uses to allow a pile take.
                            animateSeatHighlight(seat, new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    if (GameUtils.soundEnabled) {
                                        Log.d(GameUtils.gdTag, "         ");
                                        Log.d(GameUtils.gdTag, "         ");
                                        Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                        Log.d(GameUtils.gdTag, "bottom user turn: \n");
                                        Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                        Log.d(GameUtils.gdTag, "         ");
                                        Log.d(GameUtils.gdTag, "         ");
                                    }
                                    if (bottomHand.size() > 0) {
                                        canastaList.clear();
                                        meldedCards.clear();
                                        if (!canMeld) {
                                            drawPileLayout.setVisibility(View.VISIBLE);
                                        }
                                        setCardsEnabled(true);
                                    }
                                }
                            });
                        } else if (uiHandler != null) {
                            // robot turns start after a speed-dependent delay
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                public void run() {
                                    // Each robot picks its move through RobotStrategy.selectCard;
                                    // the flag says whether the seat's team has melded. At speed
                                    // 1.0 the move starts 600 ms after the turn message.
                                    RobotStrategy robotStrategy = new RobotStrategy(PlayingCanasta.this);
                                    if (seat == 3) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "right user turn: \n");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                        }
                                        if (rightHand.size() > 0) {
                                            robotStrategy.selectCard(3, rightHand, rightSortMode != 1);
                                        }
                                    } else if (seat == 1) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            if (playerCount == 2) {
                                                Log.d(GameUtils.gdTag, "top user turn: \n");
                                            } else {
                                                Log.d(GameUtils.gdTag, "left user turn: \n");
                                            }
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                        }
                                        if (leftHand.size() > 0) {
                                            robotStrategy.selectCard(1, leftHand, rightSortMode != 1);
                                        }
                                    } else if (seat == 2) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "top user turn: \n");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                        }
                                        if (topHand.size() > 0) {
                                            robotStrategy.selectCard(2, topHand, meldStage != 1);
                                        }
                                    }
                                }
                            }, (long) (GamePreferences.getSpeed() * 600.0F));
                        }
                        break;
                    }
                    // Message 5 clears the table for the next deal.
                    case 5:
                        startNewRound();
                        break;
                    case 9:
                        // Yes: the top robot goes out, laying its melds first when ready, reusing
                        // cardDealer from decideGoingOut when it is set. No: the top robot plays
                        // its turn as usual.
                        if ((Boolean) msg.obj) {
                            if (cardDealer == null) {
                                RobotPlayer robotPlayer = new RobotPlayer(PlayingCanasta.this, 2, topHand, ownMelds);
                                if (robotPlayer.isReadyForGoingOut()) {
                                    robotPlayer.performMelds(true);
                                } else {
                                    robotPlayer.performGoingOut();
                                }
                            } else {
                                if (cardDealer.readyForGoingOut) {
                                    cardDealer.performMelds(true);
                                } else {
                                    cardDealer.performGoingOut();
                                }
                            }
                        } else {
                            playRobotTurn(meldStage, topHand, 2);
                        }
                        break;
                    case 10: {
                        // With no obj, as sent by the menu confirmation, the joker is added at
                        // once; with obj it is added only when obj equals players.size(), the same
                        // count handed to FreeJokerDialog. A null score sheet or empty bottom hand
                        // ends the message.
                        boolean addToMeld = true;
                        if (msg.obj != null) {
                            Toast.makeText(getApplicationContext(), "Joker added", Toast.LENGTH_SHORT).show();
                            if (players == null) return;
                            if (bottomHand == null || bottomHand.isEmpty()) return;
                            addToMeld = (Integer) msg.obj == players.size();
                        }
                        if (addToMeld) addJokerCard();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

	/**
	 * Sizes and styles the table views from density-independent units and creates the handlers,
	 * turn controllers and winner pulses; it runs before anything posts to uiHandler.
	 */
	private void layoutViews() {
		bottomIdleTimer = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1), (ImageView) findViewById(R.id.ivBottomWinner2));
		leftIdleTimer = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1), (ImageView) findViewById(R.id.ivLeftWinner2));
		overAnimC = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivTopWinner1), (ImageView) findViewById(R.id.ivTopWinner2));
		overAnimD = new PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivRightWinner1), (ImageView) findViewById(R.id.ivRightWinner2));
		notificationAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt_canasta);
		// Seat data and score sheet start empty; initPlayerSeats and updateScores fill them.
		playerSeats = new SparseArray<>(playerCount);
		players = new ArrayList<>();
		// The three posting handlers; exitGame clears and nulls each, and callers check for null
		// before posting.
		uiHandler = new ActivityHandler(this, "gameHandler");
		animHandler = new ActivityHandler(this, "second_gameHandler");
		animationScheduler = new ActivityHandler(this, "animation_gameHandler");
		layoutHelper = new RobotCardLayout(this);

		bottomTimer = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
		gameState = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
		gamePrefsHelper = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn2));
		bottomPanel = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));

		// leftMeldCount and leftPoints hold the landscape width and height: addJokerCard drops the
		// joker in from the bottom centre, and getCardPositions lines the hand up against the
		// bottom edge.
		leftMeldCount = GamePreferences.getLandscapeWidth();
		leftPoints = GamePreferences.getLandscapeHeight();

		// Cards are 85 dp tall with a 62:85 width ratio, e.g. 255 px tall and 186 px wide at a
		// density of 3.
		cardHeight = BaseGameActivity.dp(85);
		cardWidth = cardHeight * 62 / 85;

		if (uiHandler != null) {
			// Posted to frmCenter itself, the work waits for the first layout pass, when frmCenter
			// has a real height (a zero-delay handler post would still run before it and read 0).
			findViewById(R.id.frmCenter).post(new Runnable() {
				@Override
				public void run() {
					// Scale the center deck cards so they fit the height of the center frame.
					int height = findViewById(R.id.frmCenter).getHeight() - BaseGameActivity.dp(5);
					if (GameUtils.soundEnabled)
						Log.d("CARD_RATIO", "onClick: center patti height --->" + height);
					float cardsWidth = cardHeight;
					if (GameUtils.soundEnabled)
						Log.d("CARD_RATIO", "onClick: bottomCard orignal height --->" + cardsWidth);
					// E.g. a 200 px centre frame minus a 15 px margin over a 255 px card gives a
					// scale of about 0.73.
					float scal = height / cardsWidth;
					if (GameUtils.soundEnabled)
						Log.d("CARD_RATIO", "onClick: final center card scal ratio --->" + scal);
					cardScale = scal;

					findViewById(R.id.deckbkg).setScaleX(cardScale);
					findViewById(R.id.deckbkg).setScaleY(cardScale);

					findViewById(R.id.ivdeck).setScaleX(cardScale);
					findViewById(R.id.ivdeck).setScaleY(cardScale);

					findViewById(R.id.ivopendeck).setScaleX(cardScale);
					findViewById(R.id.ivopendeck).setScaleY(cardScale);
				}
			});
		}

		deckBackground = findViewById(R.id.deckbkg);
		// The deck background, stock and open deck are sized to one card; the biases place the
		// stock at 45 percent and the open deck at 55 percent across the centre.
		ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) deckBackground.getLayoutParams();
		bgParams.width = cardWidth;
		bgParams.height = cardHeight;
		bgParams.horizontalBias = 0.45f;

		ConstraintLayout.LayoutParams deckCardParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivdeck).getLayoutParams();
		deckCardParams.width = cardWidth;
		deckCardParams.height = cardHeight;
		deckCardParams.horizontalBias = 0.45f;
		((ImageView) findViewById(R.id.ivdeck)).setImageResource(MeldCardView.bunchCardResIds[GamePreferences.getBlindCardBkg()]);

		ConstraintLayout.LayoutParams discardParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivopendeck).getLayoutParams();
		discardParams.width = cardWidth;
		discardParams.height = cardHeight;
		discardParams.horizontalBias = 0.55f;


		// Left profile: a frame whose height is 50 dp and width 120 dp, a 32 dp avatar frame
		// holding a 27 dp avatar, and an 18 dp name strip 114/18 times as wide.
		int width = dp(50);
		int height = width * 120 / 50;

		FrameLayout.LayoutParams params;
		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
		params.height = width;
		params.width = height;

		int size = dp(32);
		LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) findViewById(R.id.frmLeftUserprofile).getLayoutParams();
		pp.width = size;
		pp.height = size;

		size = dp(32 - 5);
		FrameLayout.LayoutParams ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeft).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(18);
		LinearLayout.LayoutParams pppp = (LinearLayout.LayoutParams) findViewById(R.id.frmleftnamecoins).getLayoutParams();
		pppp.height = size;
		pppp.width = size * 114 / 18;

		((TextView) findViewById(R.id.tvLeftUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvLeftUsername)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvLeftUsername)).setPadding(dp(7), 0, dp(3), 0);

		size = dp(11);
		LinearLayout.LayoutParams ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivleftcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;
		ppppp.rightMargin = size * 2 / 11;

		((TextView) findViewById(R.id.tvLeftUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvLeftUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvLeftUsercoin)).setPadding(0, 0, dp(5), 0);

		// Top profile, sized like the left one.
		width = dp(50);
		height = width * 120 / 50;

		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileTop).getLayoutParams();
		params.height = width;
		params.width = height;

		size = dp(32);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmTopUserprofile).getLayoutParams();
		pp.width = size;
		pp.height = size;

		size = dp(32 - 5);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileTop).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(18);
		pppp = (LinearLayout.LayoutParams) findViewById(R.id.frmtopnamecoins).getLayoutParams();
		pppp.height = size;
		pppp.width = size * 114 / 18;

		((TextView) findViewById(R.id.tvTopUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvTopUsername)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvTopUsername)).setPadding(dp(7), 0, dp(3), 0);

		size = dp(11);
		ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivtopcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;
		ppppp.rightMargin = size * 2 / 11;

		((TextView) findViewById(R.id.tvTopUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvTopUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvTopUsercoin)).setPadding(0, 0, dp(5), 0);


		// Right profile, sized like the left one except for the name strip's width factor of
		// 114/20.
		width = dp(50);
		height = width * 120 / 50;

		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileRight).getLayoutParams();
		params.height = width;
		params.width = height;

		size = dp(32);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmRightUserprofile).getLayoutParams();
		pp.width = size;
		pp.height = size;

		size = dp(32 - 5);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRight).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(18);
		pppp = (LinearLayout.LayoutParams) findViewById(R.id.frmrightnamecoins).getLayoutParams();
		pppp.height = size;
		pppp.width = size * 114 / 20;

		((TextView) findViewById(R.id.tvRightUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvRightUsername)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvRightUsername)).setPadding(dp(7), 0, dp(3), 0);

		size = dp(11);
		ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivrightcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;
		ppppp.rightMargin = size * 2 / 11;

		((TextView) findViewById(R.id.tvRightUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvRightUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvRightUsercoin)).setPadding(0, 0, dp(5), 0);

		// Bottom profile: 69 dp tall and about 70 dp wide, with a 35 dp turn frame, a 32 dp avatar
		// and a 34 dp coin panel about twice as wide.
		width = dp(69);
		height = width * 70 / 69;

		params = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileBottom).getLayoutParams();
		params.height = width;
		params.width = height;

		size = dp(35);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.turnBottomfrm).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(32);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottom).getLayoutParams();
		ppp.width = size;
		ppp.height = size;

		size = dp(34);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.linbottomcoins).getLayoutParams();
		ppp.height = size;
		ppp.width = size * 70 / 34;

		findViewById(R.id.linbottomcoins).setPadding(dp(2), dp(2), dp(2), dp(2));

		((TextView) findViewById(R.id.tvBottomUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvBottomUsername)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(10);
		ppppp = (LinearLayout.LayoutParams) findViewById(R.id.ivbottomcoin).getLayoutParams();
		ppppp.width = size;
		ppppp.height = size;

		((TextView) findViewById(R.id.tvBottomUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(11));
		((TextView) findViewById(R.id.tvBottomUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);

		// Winner badges are 30 dp by 61 dp; margins are fractions of 30 dp, e.g. 40/30 of it for
		// the left badge's left margin.
		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.leftMargin = width * 5 / 30;
		params.bottomMargin = width * 25 / 30;

		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.leftMargin = width * 40 / 30;
		params.topMargin = width * 10 / 30;

		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.leftMargin = width * 10 / 30;
		params.topMargin = width * 10 / 30;

		width = dp(30);
		height = width * 61 / 30;

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
		params.height = width;
		params.width = height;
		params.topMargin = width * 10 / 30;
		params.rightMargin = width * 40 / 30;

		// With two players the left robot plays from the top slot, so its badge takes the top
		// badge's layout.
		if (playerCount == 2) {
			findViewById(R.id.frmLeftWinner).setLayoutParams(findViewById(R.id.frmTopWinner).getLayoutParams());
			final float x = findViewById(R.id.frmLeftWinner).getX();
			findViewById(R.id.frmLeftWinner).setX(x);
		}

		size = dp(100);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewLeftUser).getLayoutParams();
		pp.width = size;

		size = dp(100);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewCenterUser).getLayoutParams();
		pp.width = size;

		size = dp(45);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.linBetValueDetail).getLayoutParams();
		pp.height = size;
		pp.width = size * 110 / 45;

		size = dp(3);
		findViewById(R.id.linBetValueDetail).setPadding(dp(2), size, dp(2), size);

		size = dp(15);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.linheaderBet).getLayoutParams();
		pp.height = size;

		((MyTitleTextView) findViewById(R.id.tvGameDetail)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((MyTitleTextView) findViewById(R.id.tvGameDetail)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvBet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvBet)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(8);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.ivCoinBetValue).getLayoutParams();
		pp.width = size;
		pp.height = size;
		pp.rightMargin = size * 3 / 8;

		((TextView) findViewById(R.id.tvBetValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvBetValue)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvGameMode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvGameMode)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvGameModeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvGameModeValue)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(100);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewRightUser).getLayoutParams();
		pp.width = size;

		// Team score panels are 56 dp tall and 137 dp wide; the own team's panel comes first, then
		// the other team's.
		width = dp(56);
		height = width * 137 / 56;

		ViewGroup.MarginLayoutParams marginParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linYourTeam).getLayoutParams();
		marginParams.height = width;
		marginParams.width = height;
		size = dp(1);
		findViewById(R.id.linYourTeam).setPadding(size, size, size, size);

		size = 3;
		((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams()).leftMargin = size;

		((TextView) findViewById(R.id.tvInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(9));
		((TextView) findViewById(R.id.tvInfo)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(1);
		findViewById(R.id.linInnerYourTeam).setPadding(dp(11), size, dp(2), size);

		((MyTitleTextView) findViewById(R.id.tvYourTeam)).setPadding(0, 2, 0, 0);
		((MyTitleTextView) findViewById(R.id.tvYourTeam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(15));
		((MyTitleTextView) findViewById(R.id.tvYourTeam)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPoint)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueTheirCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueTheirCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPoint)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueTheirTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueTheirTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		width = dp(56);
		height = width * 137 / 56;

		marginParams = (ConstraintLayout.LayoutParams) findViewById(R.id.linTheirTeam).getLayoutParams();
		marginParams.height = width;
		marginParams.width = height;
		size = dp(1);
		findViewById(R.id.linTheirTeam).setPadding(size, size, size, size);

		size = 3;
		((FrameLayout.LayoutParams) findViewById(R.id.linInfoTag1).getLayoutParams()).leftMargin = size;

		((TextView) findViewById(R.id.tvInfo1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(9));
		((TextView) findViewById(R.id.tvInfo1)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(1);
		findViewById(R.id.linInnerTheirTeam).setPadding(dp(11), size, dp(2), size);

		((MyTitleTextView) findViewById(R.id.tvTheirTeam)).setPadding(0, 2, 0, 0);
		((MyTitleTextView) findViewById(R.id.tvTheirTeam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(15));
		((MyTitleTextView) findViewById(R.id.tvTheirTeam)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointTheir)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointTheir)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueOppCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueOppCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvMeldPointValueOppTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvMeldPointValueOppTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointTheir)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointTheir)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvTotalPointValueOppTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(12));
		((TextView) findViewById(R.id.tvTotalPointValueOppTotal)).setTypeface(GamePreferences.getInstance().boldFont);

		// Compact scoring shows only the meld points, in larger text, and hides the total rows
		// with their separators.
		if (compactScore) {
			((TextView) findViewById(R.id.tvMeldPoint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueTheirCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));

			((TextView) findViewById(R.id.tvMeldPointTheir)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueOppCalculate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
			((TextView) findViewById(R.id.tvMeldPointValueOppTotal)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));

			findViewById(R.id.linTotalPointYour).setVisibility(View.GONE);
			findViewById(R.id.ivYourSaperator).setVisibility(View.GONE);
			findViewById(R.id.llinTotalPointTheir).setVisibility(View.GONE);
			findViewById(R.id.ivTheirSaperator).setVisibility(View.GONE);
		} else {
			findViewById(R.id.linTotalPointYour).setVisibility(View.VISIBLE);
			findViewById(R.id.ivYourSaperator).setVisibility(View.VISIBLE);
			findViewById(R.id.llinTotalPointTheir).setVisibility(View.VISIBLE);
			findViewById(R.id.ivTheirSaperator).setVisibility(View.VISIBLE);
		}

		size = dp(30);
		marginParams = (ConstraintLayout.LayoutParams) findViewById(R.id.ivCoinCenterBase).getLayoutParams();
		marginParams.width = size;
		marginParams.height = size;


		size = dp(50);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.viewTop).getLayoutParams();
		pp.height = size;

		tableLayout = (FrameLayout) findViewById(R.id.frmMeldsRobot);
		size = dp(5);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmMeldsRobot).getLayoutParams();
		pp.rightMargin = size;
		pp.leftMargin = size;

		size = dp(31);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.img_drop_area_txt_robot).getLayoutParams();
		ppp.height = size;
		ppp.width = size * 141 / 31;

		size = dp(5);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmCenter).getLayoutParams();
		pp.setMargins(size, size, size, size);

		size = dp(40);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnMenu).getLayoutParams();
		pp.width = size;
		pp.height = size;

		// The joker button, shown when going out is refused and hidden once a joker is added or a
		// card is thrown.
		drawPileLayout = (FrameLayout) findViewById(R.id.btnJoker);
		size = dp(40);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnJoker).getLayoutParams();
		pp.width = size;
		pp.height = size;
		pp.leftMargin = size * 5 / 40;

		jokerCounterText = (TextView) findViewById(R.id.tvJokerCounter);

		size = dp(15);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.tvJokerCounter).getLayoutParams();
		ppp.width = size;
		ppp.height = size;
		ppp.rightMargin = ppp.topMargin = dp(-3);

		((TextView) findViewById(R.id.tvJokerCounter)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(10));
		((TextView) findViewById(R.id.tvJokerCounter)).setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(40);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
		pp.width = size;
		pp.height = size;
		pp.leftMargin = size * 5 / 40;

		// The undo button is shown after a meld this turn and hidden after a discard or an undo.
		undoButton = (ImageView) findViewById(R.id.btnUndo);

		size = dp(44);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
		pp.height = size;
		pp.width = size;
		pp.leftMargin = size * 5 / 44;


		frmCardArea = (FrameLayout) findViewById(R.id.frmMelds);
		size = dp(5);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmMelds).getLayoutParams();
		pp.rightMargin = size;
		pp.leftMargin = size;

		size = dp(31);
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.img_drop_area_txt_user).getLayoutParams();
		ppp.height = size;
		ppp.width = size * 141 / 31;

		// The hand anchor is one card wide; getCardPositions spreads the hand around its left
		// edge.
		ppp = (FrameLayout.LayoutParams) findViewById(R.id.mycardcenterbase).getLayoutParams();
		ppp.width = cardWidth;
		ppp.height = cardHeight;
		ppp.leftMargin = cardHeight * 19 / 85;


		// Stock counter beside the deck, placed at 42 percent across the centre.
		deckCountText = (TextView) findViewById(R.id.tvDeckCardCounter);

		size = dp(26);
		ConstraintLayout.LayoutParams counterParams = (ConstraintLayout.LayoutParams) deckCountText.getLayoutParams();
		counterParams.height = size;
		counterParams.width = size * 45 / 26;
		counterParams.horizontalBias = 0.42f;

		deckCountText.setPadding(dp(6), 0, 0, dp(2));
		deckCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(13));
		deckCountText.setTypeface(GamePreferences.getInstance().boldFont);

		size = dp(21);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.icn_bell).getLayoutParams();
		pp.height = size;
		pp.width = size;

		pp = (LinearLayout.LayoutParams) findViewById(R.id.notification).getLayoutParams();
		pp.leftMargin = dp(8);

		((TextView) findViewById(R.id.notification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.dp(14));
		((TextView) findViewById(R.id.notification)).setTypeface(GamePreferences.getInstance().boldFont);

		applyTableBackground();
		oppMeldPointText = findViewById(R.id.tvMeldPointValueOppCalculate);
		pointsLabel = findViewById(R.id.tvMeldPointValueTheirCalculate);

		pp = (LinearLayout.LayoutParams) findViewById(R.id.ivwin_Round_Game).getLayoutParams();
		pp.height = dp(39);

		pp = (LinearLayout.LayoutParams) findViewById(R.id.ivwin_won_lost).getLayoutParams();
		pp.height = dp(35);
		pp.topMargin = pp.height * 20 / 35;

		size = dp(50);
		pp = (LinearLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
		pp.height = size;
		pp.width = size * 100 / 50;
	}

    /**
     * Destroys the loaded native ad and empties its frame; nativeAdLoader itself is kept.
     */
    private void hideNativeAd() {
        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
            adFrame = null;
        }
    }

    /**
     * Creates PlayerData for seats 0 to playerCount − 1 from the profile, name and coin views in
     * seat order. Seat 0 takes the stored coins, name and picture; robots get distinct names and
     * avatars from a shuffled index list and (25 to 49) × startTime coins, e.g. 25,000 to 49,000
     * at a stake of 1,000. Each seat gets its hand list, which later code fills in place.
     */
    private void initPlayerSeats() {
        MyImageView[] avatars = new MyImageView[]{findViewById(R.id.ivProfileBottom), findViewById(R.id.ivProfileLeft),
                findViewById(R.id.ivProfileTop), findViewById(R.id.ivProfileRight)};
        TextView[] names = new TextView[]{findViewById(R.id.tvBottomUsername), findViewById(R.id.tvLeftUsername),
                findViewById(R.id.tvTopUsername), findViewById(R.id.tvRightUsername)};
        TextView[] coins = new TextView[]{findViewById(R.id.tvBottomUsercoin), findViewById(R.id.tvLeftUsercoin),
                findViewById(R.id.tvTopUsercoin), findViewById(R.id.tvRightUsercoin)};

        playerSeats.clear();

        for (int i = 0; i < playerCount; i++) {
            PlayerData data = new PlayerData(this, i, avatars[i], names[i], coins[i]);
            playerSeats.put(i, data);
        }

        ArrayList<Integer> nums = new ArrayList<>();
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            nums.add(i);
        }
        Collections.shuffle(nums);

        for (int i = 0; i < playerSeats.size(); i++) {
            if (i == 0) {
                playerSeats.get(i).setCoins(GamePreferences.getCoins());
                playerSeats.get(i).setUserName(GamePreferences.getPlayerName());
                playerSeats.get(i).setAvatarUrl(GamePreferences.getProfilePicture());
                playerSeats.get(i).setCards(bottomHand);

            } else {

                playerSeats.get(i).setCoins((new Random().nextInt(25) + 25) * startTime);
                playerSeats.get(i).setUserName(GameUtils.playerNames[nums.get(i)].toUpperCase());
                playerSeats.get(i).setAvatar(GameUtils.cardImageIds[nums.get(i)]);

                if (i == 2) {
                    playerSeats.get(i).setCards(topHand);
                } else if (i == 1) {
                    playerSeats.get(i).setCards(leftHand);
                } else if (i == 3) {
                    playerSeats.get(i).setCards(rightHand);
                }
            }
        }
    }

    /**
     * Shows the stake, the deck background and the open-deck placeholder, then deals through
     * startNewGame.
     */
    private void updateBetDisplay() {

        ((TextView) findViewById(R.id.tvBetValue)).setText(GameUtils.formatNumber(startTime, true));

        deckBackground.setVisibility(View.VISIBLE);
        selectedCard = createDumpCard();
        findViewById(R.id.ivdeck).bringToFront();
        startNewGame();
    }

    /**
     * Deals a fresh shoe: each hand gets cardDealt + 11 consecutive cards and the stock gets the
     * rest up to index 107. With four players the order is top, right, left, bottom; e.g.
     * cardDealt 0 gives 11 cards each, 44 in hands, and indices 44 to 107 in the stock. Cards at
     * index 108 and above go to no list.
     */
    @SuppressLint({"CutPasteId", "SetTextI18n"})
    private void dealCards() {
        isRoundFinished = false;
        isDealing = false;

        oppMelds.clear();
        ownMelds.clear();

        bottomHand.clear();
        leftHand.clear();
        rightHand.clear();
        topHand.clear();

        ArrayList<MeldCardView> deck = createDeck();

        int cardsPerHand = cardDealt;

        if (playerCount == 2) {
            for (int i = 0; i < deck.size(); i++) {
                // Two players: bottom then left, and the stock from index 2·(cardDealt + 11).
                if (i < cardsPerHand + 11) {
                    bottomHand.add(deck.get(i));
                } else if (i >= cardsPerHand + 11 && i < (cardsPerHand * 2) + 22) {
                    leftHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 2) + 22 && i < 108) {
                    deckCards.add(deck.get(i));
                }
            }
        } else {
            for (int i = 0; i < deck.size(); i++) {
                if (i < cardsPerHand + 11) {
                    topHand.add(deck.get(i));
                } else if (i >= cardsPerHand + 11 && i < (cardsPerHand * 2) + 22) {
                    rightHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 2) + 22 && i < (cardsPerHand * 3) + 33) {
                    leftHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 3) + 33 && i < (cardsPerHand * 4) + 44) {
                    bottomHand.add(deck.get(i));
                } else if (i >= (cardsPerHand * 4) + 44 && i < 108) {
                    deckCards.add(deck.get(i));
                }
            }
        }

        deck.clear();
        // The hand stays disabled until the bottom player's first turn message.
        setCardsEnabled(false);
        for (int i = 0; i < playerSeats.size(); i++) {
            if (i == 0) {
                playerSeats.get(i).setCards(bottomHand);
            } else if (i == 2) {
                playerSeats.get(i).setCards(topHand);
            } else if (i == 1) {
                playerSeats.get(i).setCards(leftHand);
            } else if (i == 3) {
                playerSeats.get(i).setCards(rightHand);
            }

            // Each seat's hand is sorted ascending by rank.
            sortByRank(playerSeats.get(i).getCards());
        }

        // stores the compact-score flag and branches on it
        if (goingOutLocked = compactScore) {
            // Compact scoring fixes both first-meld minimums at 120 (setMaxScoreLabel of 4000);
            // otherwise each minimum follows that team's running total, e.g. 1600 gives 90.
            this.canastaCountA = setMaxScoreLabel(4000, (TextView) findViewById(R.id.tvMeldPointValueTheirTotal));
            this.canastaCountB = setMaxScoreLabel(4000, (TextView) findViewById(R.id.tvMeldPointValueOppTotal));

        } else {
            this.canastaCountA = setMaxScoreLabel(bottomMeld, (TextView) findViewById(R.id.tvMeldPointValueTheirTotal));
            this.canastaCountB = setMaxScoreLabel(oppTotalPoints, (TextView) findViewById(R.id.tvMeldPointValueOppTotal));
            ((TextView) findViewById(R.id.tvTotalPointValueTheirTotal)).setText(GameUtils.formatNumber(finalScore, true));
            ((TextView) findViewById(R.id.tvTotalPointValueOppTotal)).setText(GameUtils.formatNumber(finalScore, true));
        }

        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText(GameUtils.formatNumber(this.bottomMeld, true) + "/");
        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText(GameUtils.formatNumber(this.oppTotalPoints, true) + "/");

        // Starts the dealing animation with the hands just built.
        dealInitialCards();
    }

    /**
     * Pulses a seat's avatar frame from scale 1 to 1.2 and back over 300 ms, and for robot seats
     * also pulses each hand card 0.078 above smallCardScale; the callback's onComplete runs when
     * the avatar pulse ends. An id outside 0 to 3 leaves avatarFrame null.
     */
    private void animateSeatHighlight(final int id, final GameEventCallbacks callback) {
        View avatarFrame = null;
        ArrayList<MeldCardView> objects = new ArrayList<>();
        if (id == 0) {
            avatarFrame = findViewById(R.id.llUserProfileBottom);
            if (bottomHand.size() > 0)
                objects.addAll(bottomHand);
        } else if (id == 1) {
            avatarFrame = findViewById(R.id.llUserProfileLeft);
            if (leftHand.size() > 0)
                objects.addAll(leftHand);
        } else if (id == 2) {
            avatarFrame = findViewById(R.id.llUserProfileTop);
            if (topHand.size() > 0)
                objects.addAll(topHand);
        } else if (id == 3) {
            avatarFrame = findViewById(R.id.llUserProfileRight);
            if (rightHand.size() > 0)
                objects.addAll(rightHand);
        }
        if (id != 0 && objects.size() > 0) {
            for (int i = 0; i < objects.size(); i++) {

                ObjectAnimator pulseX = ObjectAnimator.ofFloat(objects.get(i), View.SCALE_X, smallCardScale, smallCardScale + 0.078f, smallCardScale);
                ObjectAnimator pulseY = ObjectAnimator.ofFloat(objects.get(i), View.SCALE_Y, smallCardScale, smallCardScale + 0.078f, smallCardScale);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(pulseX, pulseY);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        }

        ObjectAnimator pulseX = ObjectAnimator.ofFloat(avatarFrame, View.SCALE_X, 1f, 1.2f, 1f);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(avatarFrame, View.SCALE_Y, 1f, 1.2f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(pulseX, pulseY);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Hides the native ad frame without destroying the ad.
     */
    private void hideAdFrame() {
        findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the turn message (what 2) for seat msg; it is dropped when gameHandler is null after
     * exitGame.
     */
    private void sendHandlerMessage(int msg) {
        try {
            Message uiMsg = new Message();
            uiMsg.obj = msg;
            uiMsg.what = 2;
            if (gameHandler != null) {
                gameHandler.sendMessage(uiMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one stored extra joker to the bottom hand: its view starts at the bottom centre, the
     * stored count drops by one, and animateRearrange slides it in without a scale animation.
     * canMeld set true keeps the joker button hidden until the next deal, and the counter shows
     * what is left or hides at zero.
     */
    private void addJokerCard() {
        if (GamePreferences.getExtraJkr() > 0) {
            MeldCardView jokerCard;
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            jokerCard = new MeldCardView(this);
            jokerCard.setCard("Ex-16", cardHeight, cardWidth);
            dumpLayer.addView(jokerCard, params);
            jokerCard.setX(leftMeldCount / 2);
            jokerCard.setY(leftPoints);

            bottomHand.add(jokerCard);

            GamePreferences.setExtraJkr(GamePreferences.getExtraJkr() - 1);
            animateRearrange(true, true);
            canMeld = true;
            drawPileLayout.setVisibility(View.GONE);
            if (GamePreferences.getExtraJkr() > 0) {
                ((TextView) findViewById(R.id.tvJokerCounter)).setText(String.valueOf(GamePreferences.getExtraJkr()));
            } else {
                findViewById(R.id.tvJokerCounter).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Moves a seat's discard onto the open-deck slot over 200 ms and, when it lands, appends it to
     * discardedCards as the new takeable top card and passes the turn. The order is 0, 1, 2, 3 and
     * back to 0, or 0, 1, 0 with two players, unless checkRoundEnd returns true. A null card
     * returns before any change, so no turn message is sent.
     */
    public synchronized void animateThrow(final int id, final MeldCardView card) {
        if (GameUtils.debugMode) {
            Log.d(logTag, "AnimCardThrow: ");
            Log.d(GameUtils.debugTag, "         ");
            Log.d(GameUtils.debugTag, "         ");
            Log.d(GameUtils.debugTag, " --------------------------------------------------------------------------------------------------------------------- ");
            Log.d(GameUtils.debugTag, "AnimCardThrow: (" + seatName(id) + ")  --------->     " + card);
            Log.d(GameUtils.debugTag, " --------------------------------------------------------------------------------------------------------------------- ");
            Log.d(GameUtils.debugTag, "         ");
            Log.d(GameUtils.debugTag, "         ");
        }

        int[] location = new int[2];
        findViewById(R.id.ivopendeck).getLocationInWindow(location);

        // The offsets centre the card once it is scaled by cardScale, as in animateCardToPile.
        float endX = location[0] - (cardWidth - cardWidth * cardScale) / 2;
        float endY = location[1] - (cardHeight - cardHeight * cardScale) / 2;

        if (card == null) {
            return;
        }

        playSound(SoundManager.cardThrowSound);

        if (id == 0) {

            // The bottom hand is disabled for the throw; the next bottom turn message enables it
            // again.
            clearHighlights();

            card.bringToFront();
            card.resetTint();
            bottomHand.remove(card);

            setCardsEnabled(false);

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            // A wild discard lies crosswise, rotated 90 degrees and shifted right by a third of
            // its scaled height, and allows wild melds from then on.
            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;

                // wild cards lie rotated across the discard pile
                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);

            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    undoButton.setVisibility(View.GONE);
                    drawPileLayout.setVisibility(View.GONE);

                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();

                    refreshLayout();

                    // meldState 1, set by a meld this turn, becomes 2 once a discard follows.
                    if (meldState == 1) {
                        meldState = 2;
                    }

                    if (!checkRoundEnd()) {
                        sendHandlerMessage(1);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The draw and take flags are cleared as the throw starts, so a new draw waits
                    // for the next turn.
                    undoButton.setEnabled(false);
                    isAnimating = false;
                    canDraw = false;
                }
            });
            set.start();
        } else if (id == 1) {
            leftHand.remove(card);
            card.bringToFront();
            card.resetTint();
            // Robot cards are shown face up as they are thrown.
            card.bindCardImages();

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(10);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;
                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);
            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();

                    layoutHelper.rearrangeRobotCards(1, false, true);

                    if (!checkRoundEnd()) {
                        // With two players there is no top seat, so seat 0 plays after the left
                        // robot.
                        if (playerCount == 2) {
                            sendHandlerMessage(0);
                        } else {
                            sendHandlerMessage(2);
                        }
                    }
                }
            });
            set.start();
        } else if (id == 2) {
            topHand.remove(card);

            card.bringToFront();
            card.resetTint();
            card.bindCardImages();

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(10);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;

                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);
            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();
                    layoutHelper.rearrangeRobotCards(2, false, true);


                    if (!checkRoundEnd()) {
                        sendHandlerMessage(3);
                    }
                }
            });
            set.start();
        } else if (id == 3) {
            rightHand.remove(card);
            card.bringToFront();
            card.resetTint();
            card.bindCardImages();

            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, endX);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, endY);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet set = new AnimatorSet();
            set.setStartDelay(10);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(200);

            if (card.getProperty() == CardType.WildCard) {
                canMeldWild = true;
                ObjectAnimator translateXWild = ObjectAnimator.ofFloat(card, View.X, endX + (cardHeight * cardScale) / 3);
                ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);

                set.playTogether(translateXWild, translateY, scaleX, scaleY, rotate);
            } else {
                set.playTogether(translateX, translateY, scaleX, scaleY);
            }

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    discardedCards.add(card);
                    discardedCards.get(discardedCards.size() - 1).setOnClickListener(cardClickListener);
                    discardedCards.get(discardedCards.size() - 1).bringToFront();

                    layoutHelper.rearrangeRobotCards(3, false, true);

                    if (!checkRoundEnd()) {
                        sendHandlerMessage(0);
                    }
                }
            });
            set.start();
        }
    }

    /**
     * Lays the top robot's given cards down (endTurn passes its red threes) and draws one
     * replacement per card. A zero-point replacement is laid down in turn by a recursive call, and
     * the loop stops there.
     */
    void fillTopHand(ArrayList<MeldCardView> doubles) {
        if (doubles.size() > 0) {

            if (GameUtils.debugMode) {
                Log.d(logTag, "RR3Top: ");
            }
            placeMeldCards(2, doubles, null, false);

            for (int j = 0; j < doubles.size(); j++) {
                MeldCardView topCard = drawFromStock();

                topHand.add(topCard);

                if (topCard.getPoint() == 0) {
                    doubles.clear();
                    doubles.add(topCard);

                    fillTopHand(doubles);
                    break;
                }
            }
        }
    }

    /**
     * Re-lays the bottom hand with animation.
     */
    public void refreshLayout() {
        rearrangeCards(true);
    }

    /**
     * Chooses a robot's meld play for seat position 1 (left), 2 (top) or 3 (right). Before the
     * seat's team has melded, MeldPlanner looks for a qualifying first meld under a chain of
     * conditions, plays it and marks the team melded; otherwise showMelds runs 850 ms later. After
     * the team has melded, findRobotMeld looks for a new group, which 850 ms later is laid down or
     * held back before showMelds.
     */
    public void onRobotAnimationEnd(int position) {


        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: ");
            Log.d(logTag, "AnimationEndFor_Robots: ");
        }
        if (position == 1) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + leftHand);

            // rightSortMode 1: the left seat's team has not melded, and its minimum is
            // canastaCountB.
            if (rightSortMode == 1) {

                MeldPlanner obj = new MeldPlanner(this, 1, leftHand, canastaCountB, false);

                if (playerCount == 2) {
                    // Melds when the other team is far ahead on meld points: at least 3 times its
                    // minimum when that is 120, else 4 times, e.g. 200 points against a minimum of
                    // 50.
                    if (bottomScore >= canastaCountA * (canastaCountA >= 120 ? 3 : 4)) {

                        if (obj.canReachMinimum()) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        " (UserPoint >= UserInitPoint * (UserInitPoint >= 120 ? 3 : 4))   ---->     isMelded");
                            obj.playGroups();
                            rightSortMode = 2;
                            return;
                        }
                    }
                    // Once the stock is down to 90 percent of its initial size (77 cards or fewer
                    // from 86), on a coin flip, tries MeldPlanner.meetsMinimum with false.
                    if (deckCards.size() <= getInitialStockSize() * .9f && new Random().nextBoolean()) {
                        if (obj.meetsMinimum(false)) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        "  (Deckcard.size() <= getRemamingDeckCardSize() * .9f)    ---->    MakeMeldWithoutWildCard");
                            obj.playGroups();
                            rightSortMode = 2;
                            return;
                        }
                    }
                    // With five or more piles on the other side, on a coin flip, tries
                    // findCompletingGroup.
                    if (ownMelds.size() >= 5 && new Random().nextBoolean()) {
                        if (obj.findCompletingGroup()) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        "UserMelds.size() >= 5 && new Random().nextBoolean()" + "    ---->     MakeMeld2Player");
                            obj.playGroups();
                            rightSortMode = 2;
                            return;
                        }
                    }


                    if (!deckOpen) {

                        // On an unfrozen pile, once the stock holds at most 70 cards, or under 80
                        // with the other team melded, tries findCompletingGroup again with odds of
                        // 1 in 2 for a minimum of 120 and 1 in 4 otherwise.
                        if ((deckCards.size() <= 70 ||
                                (deckCards.size() < 80 && meldStage == 2)) &&
                                (new Random().nextInt(canastaCountB >= 120 ? 2 : 4) == 0)) {

                            if (obj.findCompletingGroup()) {
                                if (GameUtils.soundEnabled)
                                    Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                            "!isPileFrozenWithWild && ((Deckcard.size() <= 65 && InitialUser == 2) || " +
                                            "Deckcard.size() <= 55) && new Random().nextInt(4) == 0     ---->     MakeMeld2Player");
                                obj.playGroups();
                                rightSortMode = 2;
                                return;
                            }
                        }
                    }

                    // A last attempt once the stock is at 95 percent of its start, on a coin flip
                    // or when the other team has melded; high priority when the stock is under 75
                    // or the minimum is 120.
                    if (deckCards.size() <= getInitialStockSize() * .95f && (new Random().nextBoolean() || meldStage == 2)) {
                        if (obj.findGroupForTake(deckCards.size() < 75 || canastaCountB >= 120)) {
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + "Deckcard.size() <= 80     ---->     MakeInitSingleMeld");
                            obj.playGroups();
                            rightSortMode = 2;
                            return;
                        }
                    }
                } else {
                    // Four players: findGroupForTake first, with high priority once the stock is
                    // at 90 percent or the minimum is 120.
                    if (obj.findGroupForTake(deckCards.size() <= getInitialStockSize() * .9f || canastaCountB >= 120)) {
                        if (GameUtils.soundEnabled) {
                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                    "Deckcard.size() <= getRemamingDeckCardSize() * .9f && 50%     ---->     MakeInitSingleMeld" +
                                    "(highPriority:- " + (deckCards.size() <= getInitialStockSize() * .8f || canastaCountB >= 120) + ")");
                        }
                        obj.playGroups();
                        rightSortMode = 2;
                        return;
                    }
                    // Then the full minimum, tried on an unfrozen pile, or when the minimum is
                    // 120, the other team has melded, or the stock has shrunk to 60 percent
                    // (compact) or 80 percent of its start.
                    if ((!deckOpen || (canastaCountB == 120 || meldStage == 2 || deckCards.size() <= getInitialStockSize() * (compactScore ? .6f : .8f)))) {
                        if (obj.canReachMinimum()) {
                            if (GameUtils.soundEnabled) {
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                        "(RobotInitPoint == 120 || InitialUser == 2 || " +
                                        "Deckcard.size() <= getRemamingDeckCardSize() * .8f)" + "    --->   isMelded ");
                            }
                            obj.playGroups();
                            rightSortMode = 2;
                            return;
                        }
                    }
                }
                // No first meld now: the rest of the turn goes through showMelds after 850 ms.
                if (animHandler != null)
                    animHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showMelds(leftHand, 1);
                            if (GameUtils.soundEnabled)
                                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + " is --->  RobotAvialableMeld ");
                        }
                    }, 850);
            } else {
                // Team already melded: a new group from the hand is considered.
                ArrayList<MeldCardView> tempci = findRobotMeld(leftHand);
                if (GameUtils.soundEnabled) {
                    Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + " findsamecard" + "  -->  " + tempci);
                }
                if (uiHandler != null)
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (tempci != null && ((deckOpen && deckCards.size() < getInitialStockSize() * .8f) || !deckOpen)) {
                                if (playerCount == 2) {
                                    // isNewRandom, true with odds of 1 in 3 for ranks 8 and up and
                                    // 1 in 5 below, lets a group of another rank than 14 be laid
                                    // down.
                                    boolean isNewRandom = new Random().nextInt(tempci.get(0).getRank() >= 8 ? 3 : 5) == 0 ? true : false;
                                    // The group is held back while the stock has more than 5 cards
                                    // and either at most 4 non-wild cards would remain after it,
                                    // or its rank is not 14 and the roll failed; e.g. 12 cards
                                    // with 1 wild and a group of 3 leave 8, so a failed roll holds
                                    // the group back.
                                    if (deckCards.size() > 5 &&
                                            ((leftHand.size() - countWildCards(leftHand) - tempci.size())
                                                    <= 4 || tempci.get(0).getRank() != 14 && !isNewRandom)) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                                    "2 (RobotAvialableMeld)  --->    " + isNewRandom);
                                        }
                                        showMelds(leftHand, 1);
                                    } else {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                                    "  --->   " + (deckCards.size() <= 5 ?
                                                    "Deckcard.size() <= 5" : tempci.get(0).getRank() == 14 ?
                                                    "tempci.get(0).getRank() == 14" : "new Random()" +
                                                    ".nextInt(tempci.get(0).getRank() >= 8 ? 3 : 5) == 0"));
                                        }
                                        addCardToMeld(1, tempci, null);
                                        if (uiHandler != null)
                                            uiHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMelds(leftHand, 1);
                                                }
                                            }, 850);
                                    }
                                } else {
                                    // Four players: the group goes down when the stock has at most
                                    // 10 cards or more than 4 non-wild cards would remain (more
                                    // than 10 on a frozen pile).
                                    if (deckCards.size() <= 10 ||
                                            (leftHand.size() - countWildCards(leftHand)
                                                    - tempci.size()) > (deckOpen ? 10 : 4)) {
                                        if (GameUtils.soundEnabled)
                                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + "3");
                                        addCardToMeld(1, tempci, null);
                                        if (uiHandler != null)
                                            uiHandler.postDelayedOrQueue(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showMelds(leftHand, 1);
                                                }
                                            }, 850);
                                    } else {
                                        showMelds(leftHand, 1);
                                    }
                                }
                            } else {
                                if (GameUtils.soundEnabled)
                                    Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                            "5 (RobotAvialableMeld)");

                                showMelds(leftHand, 1);
                            }

                        }
                    }, 850);
            }
        } else if (position == 2) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + topHand);
            // Top robot, own team: the same first-meld steps against canastaCountA, with meldStage
            // recording the meld.
            if (meldStage == 1) {
                MeldPlanner obj = new MeldPlanner(this, 2, topHand, canastaCountA, false);
                if (obj.findGroupForTake(deckCards.size() <= getInitialStockSize() * .9f || canastaCountA >= 120)) {
                    if (GameUtils.soundEnabled) {
                        Log.d(GameUtils.gdTag, "AnimationEndFor_Robots:     ---->     MakeInitSingleMeld");
                    }
                    obj.playGroups();
                    meldStage = 2;
                    return;
                }

                // Here rightSortMode 2 means the other team has melded.
                if ((!deckOpen || (canastaCountA == 120 || rightSortMode == 2 || deckCards.size() <= getInitialStockSize() * (compactScore ? .6f : .8f)))) {
                    if (obj.canReachMinimum()) {
                        if (GameUtils.soundEnabled) {
                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                    "(UserInitPoint == 120 || InitialRobot == 2 || " +
                                    "Deckcard.size() <= getRemamingDeckCardSize() * (isSpeedPlay ? .6f : .8f))" + "    --->   isMelded ");
                        }
                        obj.playGroups();
                        meldStage = 2;
                        return;
                    }
                }
                if (uiHandler != null)
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showMelds(topHand, 2);
                        }
                    }, 850);
            } else {
                // After the first meld the group goes down under the same stock and hand-size rule
                // as the four-player left seat.
                ArrayList<MeldCardView> tempci = findRobotMeld(topHand);
                if (uiHandler != null)
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (tempci != null) {
                                if (deckCards.size() <= 10 ||
                                        (topHand.size() - countWildCards(topHand) -
                                                tempci.size()) > (!deckOpen ? 4 : 10)) {
                                    if (GameUtils.soundEnabled) {
                                        Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                                "(Deckcard.size() <= 10 || " +
                                                "(TopCards.size() - getTotalWildCards(TopCards)" +
                                                " - tempci.size() > (isPileFrozenWithWild ? 10 : 4)))");
                                    }
                                    addCardToMeld(2, tempci, null);
                                    if (uiHandler != null)
                                        uiHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMelds(topHand, 2);
                                            }
                                        }, 850);
                                } else {
                                    showMelds(topHand, 2);
                                }
                            } else {
                                showMelds(topHand, 2);
                            }
                        }
                    }, 850);
            }
        } else if (position == 3) {
            if (GameUtils.soundEnabled)
                Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " + rightHand);
            // Right robot: the same steps as the four-player left seat, with its team's state in
            // rightSortMode.
            if (rightSortMode == 1) {
                MeldPlanner obj = new MeldPlanner(this, 3, rightHand, canastaCountB, false);
                if (obj.findGroupForTake(deckCards.size() <= getInitialStockSize() * .9f || canastaCountB >= 120)) {

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                " (Deckcard.size() <= getRemamingDeckCardSize() * .9f || RobotInitPoint >= 120)    ---->     MakeInitSingleMeld" +
                                "(highPriority:- " + (deckCards.size() <= getInitialStockSize() * .8f || canastaCountB >= 120) + ")");
                    obj.playGroups();
                    rightSortMode = 2;
                    return;
                }
                if (!deckOpen || (canastaCountB == 120 || meldStage == 2 || deckCards.size() <= getInitialStockSize() * (compactScore ? .6f : .8f))) {
                    if (obj.canReachMinimum()) {
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "AnimationEndFor_Robots: " +
                                    "(!isPileFrozenWithWild " +
                                    "|| (RobotInitPoint == 120 || InitialUser == 2 || " +
                                    "Deckcard.size() <= getRemamingDeckCardSize() * .9f))" + "    --->   isMelded ");

                        obj.playGroups();
                        rightSortMode = 2;
                        return;
                    }
                }
                if (animHandler != null)
                    animHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            showMelds(rightHand, 3);
                        }
                    }, 850);
            } else {
                ArrayList<MeldCardView> tempci = findRobotMeld(rightHand);
                if (uiHandler != null)
                    uiHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (tempci != null) {
                                if (deckCards.size() <= 10 ||
                                        (rightHand.size() - countWildCards(rightHand) -
                                                tempci.size()) > (!deckOpen ? 4 : 10)) {

                                    if (GameUtils.soundEnabled)
                                        Log.d(logTag, "AnimationEndFor_Robots: (tempci != null)__");

                                    addCardToMeld(3, tempci, null);
                                    if (uiHandler != null)
                                        uiHandler.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                showMelds(rightHand, 3);
                                            }
                                        }, 850);
                                    // Returning skips the direct showMelds call below, which
                                    // serves a held-back or missing group.
                                    return;
                                }
                            }
                            showMelds(rightHand, 3);
                        }
                    }, 850);
            }
        }

    }

    /**
     * Re-lays the bottom hand with its scale animated back to 1.
     */
    public void rearrangeCards(boolean arrangeAnim) {
        this.animateRearrange(arrangeAnim, false);
    }

    /**
     * Re-lays the bottom hand at the getCardPositions positions over 150 ms, rotation reset to 0
     * and, unless isPortrait, scale back to 1. Cards are made non-clickable because selection runs
     * through onTouch. A zero-point card met in the hand is laid down instead and ends the pass,
     * and an empty hand either ends the round, if the team has its canastas, or shows why it
     * cannot go out.
     */
    public void animateRearrange(boolean arrangeAnim, boolean isPortrait) {
        try {
            // Cards set aside during a draw or a buy go back into the hand at their sorted position
            if (meldStage == 1) {
                // Before the first meld, the taken pile joins the hand only after a take and once
                // bottomScore has reached the minimum.
                if (bottomScore >= canastaCountA && isDrawing) {
                    for (int i = 0; i < discardedCards.size(); i++) {
                        final MeldCardView card = discardedCards.get(i);
                        discardedCards.get(i).resetTint();
                        // Each pile card is inserted at its sorted position, after cards of equal
                        // rank.
                        int pos = indexInSortedList(bottomHand, card);
                        bottomHand.add(pos, card);
                    }
                    discardedCards.clear();
                    isDrawing = false;
                }
            } else if (isBuyPlayed) {
                for (int i = 0; i < discardedCards.size(); i++) {
                    final MeldCardView card = discardedCards.get(i);
                    discardedCards.get(i).resetTint();
                    int pos = indexInSortedList(bottomHand, card);
                    bottomHand.add(pos, card);
                }
                discardedCards.clear();
                isBuyPlayed = false;
            }
            final float[] xpositions = getCardPositions(bottomHand.size(), true);
            final float[] ypositions = getCardPositions(bottomHand.size(), false);
            for (int i = 0; i < bottomHand.size(); i++) {
                final MeldCardView card = bottomHand.get(i);
                final int pos = i;
                // The pass stops at a zero-point card, so later cards keep their old positions
                // this time.
                if (card.getPoint() == 0) {
                    addCardToMeld(0, null, card);
                    break;
                }

                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                card.setClickable(false);
                card.bindCardImages();
                ObjectAnimator scaleXAnim = null;
                ObjectAnimator scaleYAnim = null;

                ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, xpositions[pos]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, ypositions[pos]);

                if (!isPortrait) {
                    scaleXAnim = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f);
                    scaleYAnim = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1f);
                }
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

                AnimatorSet animSet = new AnimatorSet();
                if (!isPortrait) {
                    animSet.playTogether(xAnim, yAnim, scaleXAnim, scaleYAnim, rotationAnim);

                } else {
                    animSet.playTogether(xAnim, yAnim, rotationAnim);

                }
                animSet.setInterpolator(new LinearInterpolator());
                animSet.setDuration(150);
                // The last card's animation re-enables undo.
                if (pos == bottomHand.size() - 1) {
                    animSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            undoButton.setEnabled(true);
                            if (GameUtils.soundEnabled) {
                                Log.d("click_card", "ReArrangeCards: " + pendingCards);
                                Log.d("click_card", "ReArrangeCards: " + extraCards);
                            }
                            if (pendingCards.size() > 0) {
                                for (int i = 0; i < pendingCards.size(); i++) {
                                    MeldCardView tempcardView = pendingCards.get(i);
                                }
                            }
                            if (extraCards.size() > 0) {
                                for (int i = 0; i < extraCards.size(); i++) {
                                    MeldCardView tempcardView = extraCards.get(i);
                                }
                            }
                        }
                    });
                }
                animSet.start();
            }
            // An empty hand after melding means going out.
            if (bottomHand.size() == 0) {
                if (completedCanastaCount >= requiredCanastas) {
                    isRoundOver = true;
                    canEndRound = true;
                    // isWin follows meldPhase being 1.
                    isWin = meldPhase == 1 ? true : false;
                    endRound();
                } else {
                    if (!canastaList.isEmpty()) {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    }
                    if (!canMeld) {
                        drawPileLayout.setVisibility(View.VISIBLE);
                    }
                    if (requiredCanastas == 2) {
                        showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                    } else {
                        showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                    }

                    undoButton.setEnabled(true);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes a pile's point total and wild count from its cards; an empty pile keeps its old
     * values.
     */
    void updateMeldTotals(CardPileView cardPile) {
        int cardsCount = cardPile.getCards().size();
        if (cardsCount > 0) {
            int total = 0;
            int wildCount = 0;
            for (int i = 0; i < cardsCount; i++) {
                MeldCardView cardView = (MeldCardView) cardPile.getCards().get(i);
                total += cardView.getPoint();
                if (cardView.getProperty() == CardType.WildCard)
                    wildCount++;
            }
            cardPile.setTotalPoints(total);
            cardPile.setWildCount(wildCount);
        }

    }

    /**
     * Animates every dealt card from the deck to its seat: the bottom hand at full scale to
     * getCardPositions, robot hands at smallCardScale to layoutHelper positions, each card
     * spinning 360 degrees over 500 ms. Start delays grow 100 ms per card within a seat and
     * restart for each seat, so seats are dealt side by side; with 11 cards the last starts at
     * 1000 ms. The last seat's cards time the deck image, the sound stop and animatePileIn.
     */
    public void dealInitialCards() {
        findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);

        playSound(SoundManager.cardDistributeNewSound);

        // currentScale switches to smallCardScale at the first robot seat and stays there for the
        // later seats.
        float currentScale = 1.0f;
        for (int i2 = 0; i2 < playerSeats.size(); i2++) {
            float[] fArr;
            float[] fArr2;
            if (i2 == 0) {
                fArr = getCardPositions(playerSeats.get(0).getCards().size(), true);
                fArr2 = getCardPositions(playerSeats.get(0).getCards().size(), false);
            } else {
                fArr = layoutHelper.getCardPositions(i2, playerSeats.get(i2).getCards(), true);
                fArr2 = layoutHelper.getCardPositions(i2, playerSeats.get(i2).getCards(), false);
                currentScale = smallCardScale;

            }
            int i4 = 0;
            for (int j = 0; j < playerSeats.get(i2).getCards().size(); j++) {
                MeldCardView card = playerSeats.get(i2).getCards().get(j);
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                ObjectAnimator px = ObjectAnimator.ofFloat(card, View.X, fArr[j]);
                ObjectAnimator py = ObjectAnimator.ofFloat(card, View.Y, fArr2[j]);
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, currentScale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, currentScale);
                ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, 360.0f, 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.playTogether(px, py, scaleX, scaleY, rot);
                animatorSet.setDuration(500);
                int i5 = i4 + 1;
                animatorSet.setStartDelay((long) (i4 * 100));

                final int finalI = i2;
                final int finalI2 = j;
                animatorSet.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Second-to-last card of the last seat: the dealing sound stops.
                        if (finalI == playerCount - 1 && finalI2 == playerSeats.get(finalI).getCards().size() - 2) {
                            SoundManager.getInstance(PlayingCanasta.this).stopSound();
                        }
                        // Last card of the last seat: the bottom hand is flipped face up and the
                        // stock counter shown.
                        if (finalI == playerCount - 1 && finalI2 == playerSeats.get(finalI).getCards().size() - 1) {
                            animatePileIn();
                            deckCountText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Fifth-to-last card of the last seat: the deck image reappears.
                        if (finalI == playerCount - 1 && finalI2 == playerSeats.get(finalI).getCards().size() - 5) {
                            findViewById(R.id.ivdeck).setVisibility(View.VISIBLE);
                        }

                    }
                });
                animatorSet.start();
                i4 = i5;
            }
        }
    }

    /**
     * Slides the bottom hand to its positions at full scale over 450 ms with faces shown; endTurn
     * runs it after red threes have been replaced.
     */
    public void dealHand() {
        float currentScale = 1.0f;
        float[] fArr = getCardPositions(bottomHand.size(), true);
        float[] fArr2 = getCardPositions(bottomHand.size(), false);

        int i2 = 0;
        while (i2 < bottomHand.size()) {
            MeldCardView card = bottomHand.get(i2);

            card.bringToFront();
            card.setVisibility(View.VISIBLE);
            card.setClickable(false);
            card.bindCardImages();
            ObjectAnimator px = ObjectAnimator.ofFloat(card, View.X, fArr[i2]);
            ObjectAnimator py = ObjectAnimator.ofFloat(card, View.Y, fArr2[i2]);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, currentScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, currentScale);
            ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(px, py, scaleX, scaleY, rot);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(450);
            animatorSet.start();
            i2++;
        }
    }

    /**
     * Rebuilds one seat's PlayerData; a robot seat gets a new random name, avatar and (25 to 49) ×
     * startTime coins, and its hand list is attached again, with seats other than 1 and 2 getting
     * the right hand.
     */
    void setupPlayer(int i2) {
        int[] iArr = {R.id.ivProfileBottom, R.id.ivProfileLeft, R.id.ivProfileTop, R.id.ivProfileRight};
        int[] iArr3 = {R.id.tvBottomUsername, R.id.tvLeftUsername, R.id.tvTopUsername, R.id.tvRightUsername};
        int[] iArr4 = {R.id.tvBottomUsercoin, R.id.tvLeftUsercoin, R.id.tvTopUsercoin, R.id.tvRightUsercoin};

        MyImageView img = (MyImageView) findViewById(iArr[i2]);
        TextView tv = (TextView) findViewById(iArr3[i2]);
        TextView tv2 = (TextView) findViewById(iArr4[i2]);

        playerSeats.put(
                i2, new PlayerData(
                        this, i2,
                        img,
                        tv,
                        tv2
                )
        );
        ArrayList<Integer> array = new ArrayList<>();
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            array.add(i);
        }
        Collections.shuffle(array);
        if (i2 != 0) {
            playerSeats.get(i2).setCoins((new Random().nextInt(25) + 25) * startTime);
            playerSeats.get(i2).setUserName(GameUtils.playerNames[array.get(i2)].toUpperCase());
            playerSeats.get(i2).setAvatar(GameUtils.cardImageIds[array.get(i2)]);
            if (i2 == 2) {
                final ArrayList<MeldCardView> createCards = topHand;
                playerSeats.get(i2).setCards(createCards);
            } else if (i2 == 1) {
                final ArrayList<MeldCardView> createCards = leftHand;
                playerSeats.get(i2).setCards(createCards);
            } else {
                final ArrayList<MeldCardView> createCards = rightHand;
                playerSeats.get(i2).setCards(createCards);
            }
        }
    }

    /**
     * Sorts ascending by rank; an exception is printed and the list is left as the sort left it.
     */
    public void sortByRank(ArrayList<MeldCardView> arrayList) {
        try {
            Collections.sort(arrayList, new Comparator<MeldCardView>() {
                @Override
                public int compare(MeldCardView o1, MeldCardView o2) {
                    if (o1.getRank() > o2.getRank()) {
                        return 1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the card RobotStrategy picks for seat i to throw, given its hand and its team's
     * piles.
     */
    public MeldCardView buildMeldPlan(int i, ArrayList<MeldCardView> list, ArrayList<CardPileView> list2) {
        return new RobotStrategy(this).cardToThrow(i, list, list2);
    }

    // Keeps drawing from the stock while the drawn card has no points or is wild.
    void processTurn(final MeldCardView card) {
        // Each zero-point or wild card is turned onto the pile by animateCardToPile, which freezes
        // it, and another card follows; the first plain card ends the chain and endTurn runs 750
        // ms later.
        if (card.getPoint() == 0 || card.getProperty() == CardType.WildCard) {
            MeldCardView createCards = drawFromStock();
            animateCardToPile(createCards);
            processTurn(createCards);
        } else {
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(new Runnable() {

                    @Override
                    public void run() {
                        endTurn();
                    }
                }, 750L);
            }
        }
    }

    /**
     * Finishes the deal: red threes are laid down and replaced for the top, right, left and bottom
     * seats, the bottom hand is re-laid 400 ms later, and 1000 ms later startGame opens the first
     * turn. The first turn goes to the seat after the dealer, e.g. dealer 3 gives seat 0 with four
     * players, and dealer 1 gives seat 0 with two.
     */
    void endTurn() {

        if (topHand.size() > 0) {
            fillTopHand(getRedThrees(topHand));
        }
        if (rightHand.size() > 0) {
            rearrangeRight(getRedThrees(rightHand));
        }
        rearrangeLeft(getRedThrees(leftHand));
        rearrangeBottom(getRedThrees(bottomHand));
        if (animationScheduler != null) {
            animationScheduler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    dealHand();
                }
            }, 400L);
        }
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startGame(new GameEventCallbacks() {

                        @Override
                        public void onStart() {
                            super.onStart();

                            if (playerCount == 2) {
                                sendHandlerMessage(dealerIndex != 1 ? 1 : 0);
                            } else {
                                int i = dealerIndex;
                                sendHandlerMessage(i != 3 ? i + 1 : 0);
                            }
                        }
                    });
                }
            }, 1000L);
        }
    }

    /**
     * Removes each hint arrow: its image and visibility are reset, the bouncing animator kept in
     * its tag is cancelled, and the tag is cleared so showHint starts a new one.
     */
    public void clearHighlights() {
        for (int i = 0; i < hintViews.size(); i++) {
            ImageView view = hintViews.get(i);
            view.setImageResource(0);
            view.setVisibility(View.INVISIBLE);
            ((ObjectAnimator) view.getTag()).cancel();
            view.setTag(null);
        }
        hintViews.clear();
    }

    // Shows a meld hint for the cards currently picked or staged by the player.
    void refreshMeldHint() {
        // Old hints go first, so only piles matching the current selection are marked.
        clearHighlights();
        // During a pile take the selection is split into wild cards, a three and natural cards,
        // with extraCards counted as wild.
        if (discardPile.size() > 0) {
            if (pendingCards.size() > 0) {
                ArrayList<MeldCardView> wildCards = new ArrayList<>();
                ArrayList<MeldCardView> naturalCards = new ArrayList<>();
                MeldCardView threeCard = null;
                for (int i = 0; i < pendingCards.size(); i++) {
                    if (pendingCards.get(i).getProperty() == CardType.WildCard) {
                        wildCards.add(pendingCards.get(i));
                    } else if (pendingCards.get(i).getRank() == 3) {
                        threeCard = pendingCards.get(i);
                    } else {
                        naturalCards.add(pendingCards.get(i));
                    }
                }
                if (extraCards.size() > 0) {
                    wildCards.addAll(extraCards);
                }
                // On an unfrozen pile, natural cards matching the discard count together with the
                // pile card; with only wild cards selected and no three, the discard's rank is
                // hinted.
                if (!deckOpen && !isDebugMode) {
                    if (naturalCards.size() > 0) {
                        if (discardPile.get(0).getRank() == naturalCards.get(0).getRank()) {
                            tryAddToMeld(naturalCards.get(0), wildCards.size(), naturalCards.size() + discardPile.size(), true);
                        }
                    } else if (wildCards.size() > 0 && threeCard == null) {
                        tryAddToMeld(discardPile.get(0), wildCards.size(), discardPile.size(), true);
                    }
                } else if (naturalCards.size() >= 2 && discardPile.get(0).getRank() == naturalCards.get(0).getRank()) {
                    // On a frozen pile, two matching natural cards are needed before a hint shows.
                    tryAddToMeld(naturalCards.get(0), wildCards.size(), naturalCards.size() + discardPile.size(), true);
                }
            } else {
                // With nothing selected on a frozen pile no hint is shown; on an unfrozen one the
                // discard's own rank is hinted with the wild count.
                if (deckOpen || isDebugMode) {
                    return;
                }
                if (extraCards.size() > 0 && pendingCards.size() <= 0) {
                    tryAddToMeld(discardPile.get(0), extraCards.size(), discardPile.size(), true);
                } else if (extraCards.size() <= 0 && pendingCards.size() <= 0) {
                    tryAddToMeld(discardPile.get(0), extraCards.size(), discardPile.size(), true);
                }
            }
        } else if (pendingCards.size() > 0 && extraCards.size() > 0) {
            // Without a pile take, the first selected natural card, or the first wild one, keys
            // the hint.
            tryAddToMeld(pendingCards.get(0), extraCards.size(), pendingCards.size(), false);
        } else if (extraCards.size() > 0 && pendingCards.size() <= 0) {
            tryAddToMeld(extraCards.get(0), extraCards.size(), pendingCards.size(), false);
        } else if (pendingCards.size() > 0 && extraCards.size() <= 0) {
            tryAddToMeld(pendingCards.get(0), extraCards.size(), pendingCards.size(), false);
        }
    }

    /**
     * Lets robot seat i decide between going out, melding and its normal turn.
     */
    public void showMelds(ArrayList<MeldCardView> list, int i) {
        decideGoingOut(i, list, false);
    }

    // Collects cards that can be laid off onto existing melds without overfilling them.
    ArrayList<MeldCardView> findCardsToAddToMelds(ArrayList<MeldCardView> cards, int idx) {
        ArrayList<MeldCardView> findNav = new ArrayList<>();
        int i5;

        // Top robot (idx 2): lays off its own cards onto the team's piles other than threes,
        // filling each up to seven cards while keeping five or more cards in hand; e.g. with 9
        // cards at most 4 are picked.
        if (idx == 2) {
            int i7 = 0;
            while (i7 < ownMelds.size()) {
                CardPileView pile = ownMelds.get(i7);
                int limit = pile.getCards().size();
                int i9 = 0;

                if (pile.getExtraPoints() != 3) {

                    if (pile.getCards().size() < 7) {

                        while (i9 < topHand.size() && limit < 7) {
                            if (pile.getExtraPoints() == topHand.get(i9).getRank() && findNav.size() + 5 < topHand.size()) {
                                findNav.add(topHand.get(i9));
                                limit++;
                            }
                            i9++;
                        }
                    }
                }
                i7++;
            }
        } else {
            // Two players: only piles of five or six cards, or of rank 14, take lay-offs, up to
            // seven cards each.
            if (playerCount == 2) {
                int i10 = 0;
                while (i10 < oppMelds.size()) {
                    CardPileView pile = oppMelds.get(i10);
                    int limit = pile.getCards().size();
                    int i11 = 0;
                    if (pile.getExtraPoints() != 3) {

                        if (pile.getCards().size() < 7) {
                            if (pile.getCards().size() == 6 || pile.getCards().size() == 5) {
                                i5 = 1;
                            } else
                                i5 = pile.getExtraPoints() == 14 ? 1 : 0;
                            if (i5 != 0) {
                                while (i11 < cards.size() && limit < 7) {
                                    if (pile.getExtraPoints() == cards.get(i11).getRank()) {
                                        findNav.add(cards.get(i11));
                                        limit++;

                                    }
                                    i11++;
                                }
                            }
                        }
                    }
                    i10++;
                }
            } else {
                // Four players: piles of up to six cards take lay-offs up to seven, again keeping
                // five or more cards in hand.
                int i12 = 0;
                while (i12 < oppMelds.size()) {
                    CardPileView pile = oppMelds.get(i12);
                    int limit = pile.getCards().size();
                    int i13 = 0;
                    if (pile.getExtraPoints() != 3) {
                        if (pile.getCards().size() <= 6) {
                            i5 = 1;
                        } else
                            i5 = pile.getExtraPoints() == 14 ? 1 : 0;
                        if (i5 != 0) {
                            while (i13 < cards.size() && limit <= 6) {
                                if (pile.getExtraPoints() == cards.get(i13).getRank() && findNav.size() + 5 < cards.size()) {
                                    findNav.add(cards.get(i13));
                                    limit++;

                                }
                                i13++;
                            }
                        }
                    }
                    i12++;
                }
            }
        }
        return findNav;
    }

    /**
     * Runs the going-out decision, with z forcing going out when the robot is ready.
     */
    public void displayMelds(ArrayList<MeldCardView> list, int i, boolean z) {
        decideGoingOut(i, list, z);
    }

    /**
     * Hides all four turn indicators.
     */
    public void releaseDecks() {
        bottomTimer.hideTurnAnimation();
        gameState.hideTurnAnimation();
        gamePrefsHelper.hideTurnAnimation();
        bottomPanel.hideTurnAnimation();
    }

    /**
     * Handles a tap on the meld area with the current selection: it takes the discard pile, lays
     * cards off onto a matching pile or starts a new meld, and otherwise shows why it cannot.
     */
    public void onMeldSelected(CardPileView meld) {

        // Split the pending cards into wild cards, threes and natural cards.
        ArrayList<MeldCardView> hearts = new ArrayList<>();
        // hearts collects the wild cards, aces the natural cards other than threes, and
        // threeOfHearts the rank-3 cards.
        ArrayList<MeldCardView> aces = new ArrayList<>();
        ArrayList<MeldCardView> threeOfHearts = new ArrayList<>();
        int z = 0;

        for (int a = 0; a < pendingCards.size(); a++) {
            if (pendingCards.get(a).getProperty() == CardType.WildCard) {
                hearts.add(pendingCards.get(a));
            } else if (pendingCards.get(a).getRank() == 3) {
                threeOfHearts.add(pendingCards.get(a));
            } else {
                aces.add(pendingCards.get(a));
            }
        }

        // Sorted descending by rank, so the lowest ranks sit at the end.
        sortByRank2(pendingCards);

        // A pile take is in progress.
        if (discardPile.size() > 0) {
            MeldCardView discardedCard = discardPile.get(discardPile.size() - 1);
            // Unfrozen pile with the team already melded, or blocksGoingOut (which may clear the
            // selection and notify): the discard may be laid off or joined with the selection.
            if (!deckOpen && meldStage != 1 && !isDebugMode || blocksGoingOut(null)) {
                // With no selection, the top discard alone goes onto the own pile of its rank, if
                // there is one.
                if (discardPile.size() <= 0 || pendingCards.size() <= 0 || blocksGoingOut(null)) {
                    // Lay the top discard onto a matching own meld.
                    for (int i = 0; i < ownMelds.size(); i++) {
                        if (ownMelds.get(i).getExtraPoints() == discardedCard.getRank() && discardedCard.getRank() != 3) {
                            if (ownMelds.get(i).getCards().size() >= 7 && !allowTopDiscardCanasta) {
                                showNotification("You can not put top discard pile onto canasta");
                                return;
                            }
                            isAnimating = true;
                            undoButton.setEnabled(false);
                            // The discard joins the pile and the rest of the pile is kept in
                            // meldedCards for undo; the hand receives those cards at the next
                            // rearrange through isBuyPlayed or isDrawing.
                            ownMelds.get(i).addCard(discardedCard);
                            discardedCard.resetTint();
                            clearHighlights();
                            meldedCards.addAll(discardedCards);
                            ArrayList<MeldCardView> movedCards = new ArrayList<>();
                            movedCards.add(discardedCard);
                            canastaList.add(new CardMove(movedCards, ownMelds.get(i), meldedCards));
                            discardedCards.remove(discardedCard);
                            ownMelds.get(i).layoutTopCards(0, false, true);
                            undoButton.setVisibility(View.VISIBLE);
                            // In stage 2 the pile's other cards go into the hand when it is
                            // rearranged; otherwise the turn goes on to drawing.
                            if (meldStage == 2) {
                                isBuyPlayed = true;
                            } else {
                                isDrawing = true;
                            }
                            discardPile.clear();
                            return;
                        }
                    }
                    return;
                }
                // With a selection, the discard plus the selection must form a valid lay-off or
                // new meld.
                CardPileView owningMeld = findMatchingMeld(discardedCard);
                boolean checkWild = false;
                boolean checkHeart = false;
                boolean checkAce = false;
                if (owningMeld != null) {
                    // An existing pile of the rank accepts up to 3 − its wild count wild cards
                    // (oppositeSeat gives 3 − n for 0 to 3); natural cards must share the
                    // discard's rank and no three may be selected.
                    int allowedWild = oppositeSeat(owningMeld.getWildCount());
                    checkWild = hearts.size() > allowedWild;

                    if (aces.size() > 0 && discardedCard.getRank() != aces.get(0).getRank()) {
                        checkAce = false;
                    } else {
                        checkAce = true;
                    }
                    if (threeOfHearts.size() > 0) {
                        checkAce = false;
                    }
                    checkHeart = checkAce && !checkWild && hearts.size() <= 3;
                } else {
                    // For a new meld, wild cards may exceed natural cards by at most one and the
                    // selection plus the discard must reach three; e.g. one 5 and one wild with a
                    // 5 on the pile make 3 cards and pass.
                    checkWild = hearts.size() > aces.size() + 1;
                    if (hearts.size() + aces.size() + 1 < 3 || threeOfHearts.size() > 0) {
                        checkAce = false;
                    } else if (aces.size() > 0 && discardedCard.getRank() == aces.get(0).getRank()) {
                        checkAce = true;
                    }
                    checkHeart = checkAce && !checkWild && hearts.size() <= 3;
                }
                if (discardedCard.getRank() != 3) {
                    if (checkHeart) {
                        pendingCards.add(discardedCard);
                        meldedCards.addAll(discardedCards);
                        discardedCards.remove(discardedCard);
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, pendingCards, null);
                        if (meldStage == 2) {
                            isBuyPlayed = true;
                        } else {
                            isDrawing = true;
                        }
                        isAnimating = true;
                        discardPile.clear();
                    } else if (checkWild || hearts.size() > 3) {
                        showNotification("Every meld Only Cantains 3 WildCards");
                    } else {
                        showNotification("Card not match with meld");
                    }
                }
            } else if (discardPile.size() > 0 && pendingCards.size() > 1) {
                MeldCardView discards = pendingCards.get(pendingCards.size() - 1);
                MeldCardView discards1 = pendingCards.get(pendingCards.size() - 2);
                CardPileView owningMeld = findMatchingMeld(discards);
                boolean checkWild = false;
                if (owningMeld != null) {
                    int allowedWild = oppositeSeat(owningMeld.getWildCount());
                    checkWild = hearts.size() > allowedWild;
                } else {
                    checkWild = hearts.size() > aces.size() + 1;
                }
                if (discardedCard.getRank() != 3) {
                    if (discardedCard.getRank() == discards.getRank() && discards.getRank() == discards1.getRank() && !checkWild && hearts.size() <= 3) {
                        pendingCards.add(discardedCard);
                        meldedCards.addAll(discardedCards);
                        discardedCards.remove(discardedCard);
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, pendingCards, null);
                        if (meldStage == 2) {
                            isBuyPlayed = true;
                        } else {
                            isDrawing = true;
                        }
                        isAnimating = true;
                        deckOpen = false;
                        discardPile.clear();
                    } else {
                        if (meldStage == 1) {
                            showNotification("The pile is frozen for a team which has not melded yet. You can take it only by melding with 2 natural cards.");
                        } else {
                            showNotification("The pile is frozen, you can only take it by melding with 2 natural cards");
                        }
                    }
                }
            } else {
                if (!deckOpen && meldStage != 1 && !isDebugMode) {
                    showNotification("Select at least 3 cards to make a new meld");
                } else if (meldStage == 1) {
                    showNotification("The pile is frozen for a team which has not melded yet. You can take it only by melding with 2 natural cards.");
                } else {
                    showNotification("The pile is frozen, you can only take it by melding with 2 natural cards");
                }
            }
        } else if (pendingCards.size() > 0) {

            // No pile take, melding from the hand alone; this branch handles a selection of threes
            // only.
            if (pendingCards.equals(threeOfHearts)) {

                // Threes go down only as the going-out meld: they must be the whole hand or all
                // but one card, the team needs its canastas, and at least three are needed.
                if (threeOfHearts.size() + 1 == bottomHand.size() || threeOfHearts.size() == bottomHand.size()) {
                    if (completedCanastaCount >= requiredCanastas && threeOfHearts.size() >= 3 && !blocksGoingOut(null)) {
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, threeOfHearts, null);
                        z = 1;

                    }
                }


                if (z == 0) {
                    showNotification("Black threes can only be melded as the last meld when going out");
                }

            } else if (aces.size() <= 0 && threeOfHearts.size() <= 0 && pendingCards.size() > 0) {
                // Only wild cards selected: a wild meld needs canMeldWild and three or more cards;
                // otherwise they return to extraCards.
                if (canMeldWild) {
                    if (hearts.size() < 3 || blocksGoingOut(null)) {
                        showNotification("Select at least 3 cards to make a new meld");
                    } else {
                        if (GameUtils.isDebug) {
                            Log.d(logTag, "ClickForMeld: ");
                        }
                        addCardToMeld(0, pendingCards, null);
                    }
                } else {
                    if (hearts.size() > 3) {
                        showNotification("You Can Only Select 3 Wildcards");
                    } else if (hearts.size() < 3 && meld == null) {
                        showNotification("Joker\u2019s canasta rule is off!");
                    } else if (meld != null) {
                        showNotification("Every meld Only Cantains 3 WildCards");
                    } else {
                        showNotification("Joker\u2019s canasta rule is off!");
                    }
                    extraCards.addAll(pendingCards);
                    pendingCards.clear();
                    refreshMeldHint();
                }
            } else if (!blocksGoingOut(null)) {
                // Mixed selection while going out is not blocked: the last sorted card decides
                // whether an own pile exists.
                MeldCardView lastOfPending = pendingCards.get(pendingCards.size() - 1);
                CardPileView matching = findMatchingMeld(lastOfPending);
                // No own pile of this rank, or a three: a new meld needs at least as many natural
                // as wild cards and three cards in all.
                if (matching == null || lastOfPending.getRank() == 3) {
                    if (lastOfPending.getRank() != 3 && aces.size() >= hearts.size()) {
                        if (aces.size() == 2 && hearts.size() > 2) {
                            showNotification("A meld cannot have more wild cards than naturals");
                        } else if (pendingCards.size() >= 3) {
                            if (GameUtils.isDebug) {
                                Log.d(logTag, "ClickForMeld: ");
                            }
                            addCardToMeld(0, pendingCards, null);
                        } else {
                            showNotification("Select at least 3 cards to make a new meld");
                        }
                    } else {
                        showNotification("Invalid Meld");
                    }
                } else if (hearts.size() >= 0 && hearts.size() <= oppositeSeat(matching.getWildCount()) && hearts.size() <= 3) {
                    if (GameUtils.isDebug) {
                        Log.d(logTag, "ClickForMeld: ");
                    }
                    // Laying off onto the pile of that rank allows up to 3 − its wild count wild
                    // cards, and never more than three.
                    addCardToMeld(0, pendingCards, null);
                } else if (hearts.size() < 0) {
                    if (GameUtils.isDebug) {
                        Log.d(logTag, "ClickForMeld: ");

                    }
                    addCardToMeld(0, pendingCards, null);
                } else {
                    showNotification("Every meld Only Cantains 3 WildCards");
                }
            }
        } else {
            showNotification("Select any Card");
        }
    }

    /**
     * Plays a robot's melding and discard. type is the team's first-meld state: 2 after melding,
     * anything else before. A melded robot may lay down a new group and repeat after 850 ms, or
     * lays off onto team piles card by card, places wilds and throws; an unmelded robot only
     * throws, after GamePreferences.getSpeed() × 1300 ms (1.3 s at speed 1.0).
     */
    public void playRobotTurn(int type, final ArrayList<MeldCardView> oppCards, final int oppIndex) {
        if (type == 2) {

            ArrayList<MeldCardView> remainingMeld = findRobotMeld(oppCards);

            if (GameUtils.isDebug)
                Log.d(GameUtils.gdTag, "RobotRemainingMeld:  (Count == 2)  --->   " + remainingMeld);

            // A group is used on an unfrozen pile, or once the stock is under 80 percent of its
            // start.
            if (remainingMeld != null && ((deckOpen && deckCards.size() < getInitialStockSize() * 0.8F) || !deckOpen)) {

                if (playerCount == 2) {

                    // Lower ranks and short hands make an immediate meld less likely.
                    int bound = oppCards.size() < cardDealt + 11 || remainingMeld.get(0).getRank() <= 8
                            ? (remainingMeld.get(0).getRank() < 10 && remainingMeld.size() < 4 ? 5 : 3) : 2;
                    // bound is 2 for a full-size hand with a group above rank 8; otherwise 3, or 5
                    // for a group below rank 10 with fewer than 4 cards. isMeld is then a
                    // 1-in-bound roll.
                    boolean isMeld = new Random().nextInt(bound) == 0;

                    // standard is 1.5 while the bottom player holds more than 5 cards and the own
                    // team has no canasta; with cardDealt 0 the hand limit is then 16.5 cards
                    // instead of 11.
                    float standard = bottomHand.size() > 5 && completedCanastaCount <= 0 ? 1.5F : 1.0F;

                    boolean isLimitExceed = oppCards.size() >= (cardDealt + 11) * standard;

                    // Hold the group back and only lay off when the stock has more than 5 cards,
                    // the hand is under the limit, and either at most 4 non-wild cards would
                    // remain or the group is not rank 14 and the roll failed.
                    if (deckCards.size() > 5 && !isLimitExceed
                            && (oppCards.size() - countWildCards(oppCards) - remainingMeld.size() <= 4
                            || remainingMeld.get(0).getRank() != 14 && !isMeld)) {
                        ArrayList<MeldCardView> removedCards = findCardsToAddToMelds(oppCards, oppIndex);
                        meldCardsSequentially(oppIndex, removedCards, oppCards);
                    } else {
                        addCardToMeld(oppIndex, remainingMeld, null);
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    playRobotTurn(type, oppCards, oppIndex);
                                }
                            }, 850L);
                        }
                    }

                } else {
                    // Four players: hold the group back when at most 6 non-wild cards would remain
                    // and the stock has more than 6.
                    int t = 6;

                    if (oppCards.size() - countWildCards(oppCards) - remainingMeld.size() <= t && deckCards.size() > 6) {
                        ArrayList<MeldCardView> removedCards = findCardsToAddToMelds(oppCards, oppIndex);

                        meldCardsSequentially(oppIndex, removedCards, oppCards);

                    } else {

                        addCardToMeld(oppIndex, remainingMeld, null);
                        if (uiHandler != null) {
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    playRobotTurn(type, oppCards, oppIndex);
                                }
                            }, 850L);
                        }
                    }
                }

            } else {

                // No usable group: only lay-offs, then wild placement and the throw.
                ArrayList<MeldCardView> removedCards = findCardsToAddToMelds(oppCards, oppIndex);

                if (GameUtils.isDebug)
                    Log.d(GameUtils.gdTag, "RobotRemainingMeld:  CheckRobotCardMatchWithMelds   ---->   " + removedCards);

                meldCardsSequentially(oppIndex, removedCards, oppCards);

            }

        } else {
            if (GameUtils.isDebug)
                Log.d(GameUtils.gdTag, "RobotRemainingMeld:   is not melded");

            // Not melded yet: pick a card and throw it after a delay.
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        MeldCardView card = buildMeldPlan(oppIndex, oppCards,
                                oppIndex == 2 ? ownMelds : oppMelds);
                        animateThrow(oppIndex, card);
                    }
                }, (long) (GamePreferences.getSpeed() * 1300.0F));
        }
    }

    /**
     * Returns a hand group from findCanastaGroup, or null when laying it would leave too few
     * cards: with no run of four equal ranks left, fewer than 6 (two players) or 4 (four players)
     * non-wild cards after the group give null. E.g. four players, 7 cards with 1 wild and a group
     * of 3 leave 3, so null.
     */
    ArrayList<MeldCardView> findRobotMeld(ArrayList<MeldCardView> oppCards) {
        ArrayList<MeldCardView> remainingMeld = findCanastaGroup(oppCards);
        if (remainingMeld == null) {
            return null;
        }
        ArrayList<MeldCardView> cardsLeftAfterMeld = new ArrayList<>(oppCards);
        cardsLeftAfterMeld.removeAll(remainingMeld);
        if (!hasThreeOfAKind(cardsLeftAfterMeld) && oppCards.size() - countWildCards(oppCards) - remainingMeld.size() < (playerCount == 2 ? 6 : 4)) {
            return null;
        }
        return remainingMeld;
    }

    /**
     * Scores the deal for both teams, adds it to the running totals, updates the labels and
     * appends a PointList row to players. Each team's score is the going-out bonus, canasta
     * bonuses, meld points, the negated value of cards left in its seats' hands, and red threes.
     */
    void updateScores() {

        // The own team holds the bottom and top hands, the other team the left and right ones.
        int bottomHandScore = sumPoints(bottomHand);
        int ownMeldScore = sumPoints(topHand) + bottomHandScore;

        int leftHandScore = sumPoints(leftHand) + sumPoints(rightHand);

        // Cards left in hand count against the team.
        if (ownMeldScore > 0) {
            ownMeldScore = -ownMeldScore;
        }

        if (leftHandScore > 0) {
            leftHandScore = -leftHandScore;
        }

        // 100 for the team that went out.
        int pointsT = canEndRound ? 100 : 0;
        int pointsO = canGoOut ? 100 : 0;

        int redThree = 0, redThreeOpp = 0;
        int canasta = 0;
        int canastaOpp = 0;
        int PointsThree = 0;
        int PointsThreeOpp = 0;


        // Red threes sit in the first pile; four of them score 200 each (800), fewer 100 each, and
        // the value is negative if the team neither melded nor went out.
        if (ownMelds.size() > 0) {
            CardPileView meldB = ownMelds.get(0);
            int cardsSizeB = meldB.getCards().size();
            if (meldB.getCards().get(0).getProperty() == CardType.RedThree) {
                int pointeB = cardsSizeB == 4 ? 200 : 100;
                redThree = meldStage != 1 || canEndRound ? cardsSizeB * pointeB : -(cardsSizeB * pointeB);
            }
            for (int q = 0; q < ownMelds.size(); q++) {
                CardPileView meldd = ownMelds.get(q);
                // A pile of seven or more is a canasta: 500 when its first and last cards share a
                // rank, or its last card is wild while wild melds are allowed; 300 otherwise.
                if (meldd.getCards().size() >= 7) {

                    if (meldd.getCards().get(0).getRank() == meldd.getCards().get(meldd.getCards().size() - 1).getRank() || canMeldWild && meldd.getCards().get(meldd.getCards().size() - 1).getProperty() == CardType.WildCard) {
                        canasta = canasta + 500;
                    } else {
                        PointsThree = PointsThree + 300;
                    }
                }

            }

        }

        if (oppMelds.size() > 0) {
            CardPileView meldO = oppMelds.get(0);
            int cardsSizeO = meldO.getCards().size();
            if (meldO.getCards().get(0).getProperty() == CardType.RedThree) {
                int pointeO = cardsSizeO == 4 ? 200 : 100;
                redThreeOpp = rightSortMode != 1 || canGoOut ? cardsSizeO * pointeO : -(cardsSizeO * pointeO);
            }

            for (int v = 0; v < oppMelds.size(); v++) {
                CardPileView meldOppo = oppMelds.get(v);
                if (meldOppo.getCards().size() >= 7) {

                    if (meldOppo.getCards().get(0).getRank() == meldOppo.getCards().get(meldOppo.getCards().size() - 1).getRank() || canMeldWild && meldOppo.getCards().get(meldOppo.getCards().size() - 1).getProperty() == CardType.WildCard) {
                        canastaOpp = canastaOpp + 500;
                    } else {
                        PointsThreeOpp = PointsThreeOpp + 300;
                    }
                }

            }

        }

        // E.g. going out 100, one natural canasta 500, 250 meld points, 30 left in hands and two
        // red threes for 200 give 100 + 500 + 250 − 30 + 200 = 1020.
        int scoreBottom = pointsT + canasta + PointsThree + ownMeldScore + redThree + bottomScore;
        int scoreOp = pointsO + canastaOpp + PointsThreeOpp + bottomScore2 + leftHandScore + redThreeOpp;

        bottomMeld += scoreBottom;
        oppTotalPoints += scoreOp;

        setMaxScoreLabel(bottomMeld, (TextView) findViewById(R.id.tvMeldPointValueTheirTotal));

        setMaxScoreLabel(oppTotalPoints, (TextView) findViewById(R.id.tvMeldPointValueOppTotal));


        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText(GameUtils.formatAmount(bottomMeld, true) + "/");

        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText(GameUtils.formatAmount(oppTotalPoints, true) + "/");

        // Eight pairs per deal: going out, canastas, mixed canastas, meld points, hand cards, red
        // threes, deal total and game total; showScoreCard needs at least one row.
        PointList pointList = new PointList();
        pointList.addPair(pointsT, pointsO);
        pointList.addPair(canasta, canastaOpp);
        pointList.addPair(PointsThree, PointsThreeOpp);
        pointList.addPair(bottomScore, bottomScore2);
        pointList.addPair(ownMeldScore, leftHandScore);
        pointList.addPair(redThree, redThreeOpp);
        pointList.addPair(scoreBottom, scoreOp);
        pointList.addPair(bottomMeld, oppTotalPoints);
        players.add(pointList);
    }

    /**
     * Turns a stock card face up onto the open-deck slot: it joins discardedCards as the takeable
     * top before the 300 ms flip, and its face is bound 150 ms in, halfway through the flip.
     */
    void animateCardToPile(final MeldCardView card) {

        int[] location = new int[]{0, 0};
        findViewById(R.id.ivopendeck).getLocationInWindow(location);
        // Center the scaled card on the open deck slot.
        float targetX = location[0] - (cardWidth - cardWidth * cardScale) / 2.0f;
        float targetY = location[1] - (cardHeight - cardHeight * cardScale) / 2.0f;

        discardedCards.add(card);
        discardedCards.get(discardedCards.size() - 1).setOnClickListener(this.cardClickListener);

        card.bringToFront();
        ObjectAnimator ObjectAnimatorX = ObjectAnimator.ofFloat(card, View.X, targetX);
        ObjectAnimator ObjectAnimatorY = ObjectAnimator.ofFloat(card, View.Y, targetY);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

        ObjectAnimator objectAnimatorFilp = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -180, 0);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(300);

        float gap = (cardHeight * cardScale) / 3;
        if (card.getPoint() == 0 || card.getProperty() == CardType.WildCard) {

            // Zero-point and wild cards lie sideways across the pile.
            deckOpen = true;

            // The pile is now frozen, and the card shifts right by a third of its scaled height to
            // lie crosswise.
            ObjectAnimator ObjectAnimatorX2 = ObjectAnimator.ofFloat(card, View.X, targetX + gap);
            ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 90);
            set.playTogether(ObjectAnimatorX2, ObjectAnimatorY, scaleX, scaleY, rotate, objectAnimatorFilp);

        } else {
            set.playTogether(ObjectAnimatorX, ObjectAnimatorY, scaleX, scaleY, objectAnimatorFilp);
        }

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationScheduler != null) {
                    animationScheduler.postDelayedOrQueue(() -> card.bindCardImages(), 150);
                }

            }

        });


        set.start();
    }


    /**
     * Wires the table's click and touch listeners, picks a random dealer and sets the score panels
     * for the game mode. Touches on dumpLayer go to onTouch, which drives hand selection.
     */
    void setupViews() {
        findViewById(R.id.ivProfileBottom).setOnClickListener(this);
        findViewById(R.id.linbottomcoins).setOnClickListener(this);
        findViewById(R.id.btnMenu).setOnClickListener(this);
        findViewById(R.id.frmMelds).setOnClickListener(this);
        findViewById(R.id.ivdeck).setOnClickListener(this);
        findViewById(R.id.btnMegicCoin).setOnClickListener(this);
        undoButton.setOnClickListener(this);

        drawPileLayout.setOnClickListener(this);
        dumpLayer = findViewById(R.id.frmParentLayout);
        dumpLayer.setOnTouchListener(this);
        framesLayout = findViewById(R.id.frmTemp);

        goingOutLocked = compactScore;
        // Either team panel opens the score sheet; lastClickTime is shared with onClick, so one
        // 700 ms guard spans both.
        findViewById(R.id.linYourTeam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = SystemClock.elapsedRealtime();

                if (now - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                playSound(SoundManager.buttonClickSound);

                showScoreCard();
            }
        });
        findViewById(R.id.linTheirTeam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long now = SystemClock.elapsedRealtime();

                if (now - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                playSound(SoundManager.buttonClickSound);

                showScoreCard();
            }
        });

        updateGameModeText();

        // Dealer from 0 to playerCount − 1; endTurn gives the first turn to the seat after it.
        dealerIndex = new Random().nextInt(playerCount);
        if (goingOutLocked) {
            findViewById(R.id.linTotalPointYour).setVisibility(View.GONE);
            findViewById(R.id.ivYourSaperator).setVisibility(View.GONE);
            findViewById(R.id.llinTotalPointTheir).setVisibility(View.GONE);
            findViewById(R.id.ivTheirSaperator).setVisibility(View.GONE);


        } else if (playerCount == 2) {
            // Two players: the left robot takes the top seat's profile slot and the top and right
            // profiles are hidden.
            findViewById(R.id.llUserProfileLeft).setLayoutParams(findViewById(R.id.llUserProfileTop).getLayoutParams());
            findViewById(R.id.llUserProfileLeft).setX(findViewById(R.id.llUserProfileLeft).getX());
            findViewById(R.id.llUserProfileTop).setVisibility(View.GONE);
            findViewById(R.id.llUserProfileRight).setVisibility(View.GONE);
            findViewById(R.id.linTotalPointYour).setVisibility(View.VISIBLE);
            findViewById(R.id.ivYourSaperator).setVisibility(View.VISIBLE);
            findViewById(R.id.llinTotalPointTheir).setVisibility(View.VISIBLE);
            findViewById(R.id.ivTheirSaperator).setVisibility(View.VISIBLE);


        } else {
            findViewById(R.id.linTotalPointYour).setVisibility(View.VISIBLE);
            findViewById(R.id.ivYourSaperator).setVisibility(View.VISIBLE);
            findViewById(R.id.llinTotalPointTheir).setVisibility(View.VISIBLE);
            findViewById(R.id.ivTheirSaperator).setVisibility(View.VISIBLE);

        }


    }


    /**
     * Hand for seat i; any value other than 1, 2 or 3 gives the bottom hand.
     */
    ArrayList<MeldCardView> getPileForIndex(int i) {
        if (i == 2)
            return topHand;

        if (i == 3)
            return rightHand;

        if (i == 1)
            return leftHand;

        return bottomHand;
    }

    // Cards left in the stock once every player has been dealt
    public int getInitialStockSize() {
        // Each key appears twice (two decks) and each player is dealt cardDealt + 11 cards; e.g.
        // 54 keys, cardDealt = 0, 4 players gives 108 - 44 = 64 cards left.
        return MeldCardView.cardKeys.length * 2 - (cardDealt + 11) * playerCount;
    }

    /**
     * Starts a new game after one has ended: the score sheet, coin views and totals are cleared,
     * table items hidden, robots that cannot cover the stake replaced through setupPlayer, and
     * startRound charges the stake again 2 s later.
     */
    void resetRound() {
        players.clear();

        cardViews.clear();

        bottomMeld = 0;
        oppTotalPoints = 0;

        setMaxScoreLabel(bottomMeld, ((TextView) findViewById(R.id.tvMeldPointValueTheirTotal)));
        setMaxScoreLabel(oppTotalPoints, ((TextView) findViewById(R.id.tvMeldPointValueOppTotal)));

        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText(GameUtils.formatAmount(bottomMeld, true) + "/");
        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText(GameUtils.formatAmount(oppTotalPoints, true) + "/");

        findViewById(R.id.ivopendeck).setVisibility(View.INVISIBLE);
        deckCountText.setVisibility(View.INVISIBLE);
        if (selectedCard != null)
            selectedCard.setVisibility(View.GONE);

        deckBackground.setVisibility(View.GONE);


        // Replace opponents whose coins no longer cover the stake
        for (int i = 0; i < playerSeats.size(); i++) {
            if (i != 0) {

                // The balance is cast to int before it is compared with startTime.
                int amount = (int) playerSeats.get(i).getCoins();
                if (startTime > amount) {
                    setupPlayer(i);
                }
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "StartNewGame: ------->" + amount);


            }
        }

        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    startRound();
                }
            }, 2000);
    }

    /**
     * Values a team's piles for the robot's going-out decision: a red-three pile gives count × 200
     * for four or count × 100 otherwise, positive or negative by tempBlnIsBoolean; other piles
     * give their card points plus 500 or 300 for a canasta as in updateScores. E.g. a natural
     * seven of 10-point cards gives 500 + 70 = 570.
     */
    public int calculateMeldPoints(ArrayList<CardPileView> meldCards, boolean tempBlnIsBoolean) {
        int mTempPoints = 0;
        for (int i = 0; i < meldCards.size(); i++) {
            int size = meldCards.get(i).getCards().size();
            if (meldCards.get(i).getCards().get(0).getProperty() == CardType.RedThree) {
                mTempPoints += size * (size == 4 ? 200 : 100) * (tempBlnIsBoolean ? 1 : -1);
            } else {
                if (meldCards.get(i).getCards().size() >= 7) {
                    if (meldCards.get(i).getCards().get(0).getRank() == meldCards.get(i).getCards().get(size - 1).getRank()) {
                        mTempPoints += 500;
                    } else if (canMeldWild && meldCards.get(i).getCards().get(size - 1).getProperty() == CardType.WildCard) {
                        mTempPoints += 500;
                    } else {
                        mTempPoints += 300;
                    }
                }
                mTempPoints += sumPoints(meldCards.get(i).getCards());
            }
        }

        return mTempPoints;
    }

    /**
     * Charges every seat the startTime stake: each seat shows a floating "-amount" and
     * HomeScreen.pendingWinAmount is reduced once by startTime.
     */
    public void startRound() {
        // players is cleared so the score sheet starts empty; coin views must exist before
        // refreshCoinViews indexes them.
        players.clear();
        createCoinViews();
        playSound(SoundManager.coinSound);
        // Each seat's coins fly to the pot and its balance drops by the stake; the fourth coin of
        // seat 1 goes on to the deal.
        for (int i = 0; i < playerCount; i++) {

            refreshCoinViews(i);

            showFloatingText("-" + GameUtils.formatCompact(startTime), startTime, i, true);

        }
        HomeScreen.pendingWinAmount = HomeScreen.pendingWinAmount - startTime;
        ((TextView)findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getCoins()));

    }

    /**
     * Shows a banner message with the slide animation and hides it when the animation ends. A
     * message equal to lastMessage is ignored while the banner is still visible, so repeated taps
     * don't restart it.
     */
    public void showNotification(String string) {
        if (findViewById(R.id.frmNotification).getVisibility() == View.GONE ||
                !(string.equals(lastMessage))) {
            findViewById(R.id.frmNotification).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.notification)).setText(string);
            lastMessage = string;
            findViewById(R.id.frmNotification).startAnimation(notificationAnimation);
            notificationAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmNotification).setVisibility(View.GONE);
                }
            });
        }
    }
    /**
     * Four players show Speed for compact scoring or Team otherwise; two players show Solo.
     */
    void updateGameModeText() {
        if (playerCount == 4) {

            if (compactScore)
                ((TextView) findViewById(R.id.tvGameModeValue)).setText("Speed");
            else
                ((TextView) findViewById(R.id.tvGameModeValue)).setText("Team");

        } else {
            ((TextView) findViewById(R.id.tvGameModeValue)).setText("Solo");
        }
    }
    /**
     * Creates a new pile for selectedCards at the given seat and moves the cards out of that
     * seat's hand.
     */
    public void moveToPile(int position, ArrayList<MeldCardView> selectedCards) {
        CardPileView addcardPileView;
        if (position == 0) {
            undoButton.setEnabled(false);
            addcardPileView = addFrame(selectedCards, true);

            // A non-three meld by the bottom player sets meldState to 1 unless a discard has
            // already made it 2.
            if (addcardPileView.getExtraPoints() != 3 && meldState != 2)
                meldState = 1;
            if (addcardPileView.getExtraPoints() != 3)
                undoButton.setVisibility(View.VISIBLE);

            // ifExtra: the selection includes the last card of meldedCards, the top discard taken
            // this turn, so the undo record carries the pile cards.
            boolean ifExtra = false;
            for (int i = 0; i < selectedCards.size(); i++) {
                if (meldedCards.size() > 0 && selectedCards.get(i).equals(meldedCards.get(meldedCards.size() - 1)))
                    ifExtra = true;

                selectedCards.get(i).resetTint();
                addcardPileView.addCard(selectedCards.get(i));
                bottomHand.remove(selectedCards.get(i));
            }
            pendingCards.clear();
            if (ifExtra) {
                canastaList.add(new CardMove(selectedCards, addcardPileView, meldedCards));
                meldedCards.clear();
            } else {
                // Red-three piles are not recorded for undo.
                if (selectedCards.get(0).getProperty() != CardType.RedThree)
                    canastaList.add(new CardMove(selectedCards, addcardPileView, bottomMelds));
            }

            // Three piles use layoutTopCards with its flags; other piles use arrangeTopCards.
            if (selectedCards.get(0).getRank() == 3) {
                addcardPileView.layoutTopCards(position, true, true);

            } else
                addcardPileView.arrangeTopCards(position);

        }
        else if (position == 1) {
            addcardPileView = addFrame(selectedCards, false);

            // Robot piles stay hidden while cards are moved in, then show.
            addcardPileView.setVisibility(View.GONE);
            if (selectedCards.size() == 1 && selectedCards.get(0).getRank() == 3) {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    leftHand.remove(selectedCards.get(i));
                }
                addcardPileView.arrangeBottomCardsWith(position, true, true);
            } else {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    leftHand.remove(selectedCards.get(i));
                }
                if (selectedCards.get(0).getRank() == 3)
                    addcardPileView.arrangeBottomCardsWith(position, true, true);
                else
                    addcardPileView.arrangeBottomCards(position);
            }

        } else if (position == 2) {
            addcardPileView = addFrame(selectedCards, true);

            addcardPileView.setVisibility(View.GONE);
            if (selectedCards.size() == 1 && selectedCards.get(0).getRank() == 3) {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    topHand.remove(selectedCards.get(i));
                }
                addcardPileView.layoutTopCards(position, true, true);
            } else {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    topHand.remove(selectedCards.get(i));
                }
                if (selectedCards.get(0).getRank() == 3)
                    addcardPileView.layoutTopCards(position, true, true);
                else
                    addcardPileView.arrangeTopCards(position);
            }

        } else if (position == 3) {
            addcardPileView = addFrame(selectedCards, false);

            addcardPileView.setVisibility(View.GONE);
            if (selectedCards.size() == 1 && selectedCards.get(0).getRank() == 3) {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    rightHand.remove(selectedCards.get(i));
                }
                addcardPileView.arrangeBottomCardsWith(position, true, true);
            } else {
                addcardPileView.setVisibility(View.VISIBLE);
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).resetTint();
                    addcardPileView.addCard(selectedCards.get(i));
                    rightHand.remove(selectedCards.get(i));
                }
                if (selectedCards.get(0).getRank() == 3)
                    addcardPileView.arrangeBottomCardsWith(position, true, true);
                else
                    addcardPileView.arrangeBottomCards(position);
            }

        }

    }

    /**
     * One-time setup of views, listeners, handler and seats, in that order because later steps
     * read what earlier ones create (undoButton, playerSeats); then, after an ad on a coin flip or
     * directly, startRound runs 1 s later.
     */
    void startGame() {
        layoutViews();
        setupViews();
        initGameHandler();
        initPlayerSeats();

        boolean ads = new Random().nextBoolean();
        if (ads) {
            getAdHelper(this).
                    showAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdClosed(boolean adsWatched) {
                            super.onAdClosed(adsWatched);
                            if (uiHandler != null)
                                uiHandler.postDelayedOrQueue(() -> startRound(), 1000);
                        }
                    });
        } else {
            if (uiHandler != null)
                uiHandler.postDelayedOrQueue(() -> startRound(), 1000);
        }
    }

    /**
     * Counts the wild cards in a hand.
     */
    public int countWildCards(ArrayList<MeldCardView> hand) {
        int count = 0;
        for (int i = 0; i < hand.size(); i++) {
            if (hand.get(i).getProperty() == CardType.WildCard) {
                count++;
            }
        }
        return count;
    }

    /**
     * Finishes the activity and drops posted work: each handler is cleared and nulled, so the null
     * checks before posts skip from then on. The magic coin time left is saved and its countdown
     * stopped.
     */
    void exitGame() {
        finish();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (animHandler != null) {
            animHandler.removeCallbacksAndMessages(null);
            animHandler = null;
        }
        if (animationScheduler != null) {
            animationScheduler.removeCallbacksAndMessages(null);
            animationScheduler = null;
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (activityHelper != null)
            activityHelper.cancelCountdown();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Clears the table for the next deal (message 5): touch is re-enabled, card and pile views are
     * taken out of their parents, selection and per-deal state are reset, and 1 s later resetRound
     * runs when a team reached finalScore or compact scoring is on, otherwise a new deal starts.
     */
    void startNewRound() {

        BaseGameActivity.setTouchEnabled(findViewById(R.id.frmfirst), true);
        adShown = false;
        if (GameUtils.soundEnabled)
            Log.d("TAG____", "StartNewRound: ------->");
        deckCountText.setVisibility(View.INVISIBLE);
        undoButton.setVisibility(View.GONE);
        drawPileLayout.setVisibility(View.GONE);
        findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);
        for (CardPileView meld : ownMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
            if (meld.getHintView() != null)
                ((ViewManager) meld.getHintView().getParent()).removeView(meld.getHintView());
        }
        for (CardPileView meld : oppMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
        }
        for (MeldCardView oppcard : topHand) {
            oppcard.setVisibility(View.GONE);
            if (oppcard.getParent() != null)
                ((ViewManager) oppcard.getParent()).removeView(oppcard);
        }
        for (MeldCardView leftcard : leftHand) {
            leftcard.setVisibility(View.GONE);
            if (leftcard.getParent() != null)
                ((ViewManager) leftcard.getParent()).removeView(leftcard);
        }
        for (MeldCardView rightcard : rightHand) {
            rightcard.setVisibility(View.GONE);
            if (rightcard.getParent() != null)
                ((ViewManager) rightcard.getParent()).removeView(rightcard);
        }
        for (MeldCardView card : bottomHand) {
            card.setVisibility(View.GONE);
            if (card.getParent() != null)
                ((ViewManager) card.getParent()).removeView(card);
        }

        for (MeldCardView disc : discardedCards) {
            disc.setVisibility(View.GONE);
            if (disc.getParent() != null)
                ((ViewManager) disc.getParent()).removeView(disc);
        }

        for (MeldCardView deck : deckCards) {
            deck.setVisibility(View.GONE);
            if (deck.getParent() != null)
                ((ViewManager) deck.getParent()).removeView(deck);
        }
        pendingCards.clear();
        extraCards.clear();
        discardPile.clear();
        // Pile card scales return to 0.7.
        CardPileView.lowerScale = 0.7f;
        CardPileView.upperScale = 0.7f;
        meldState = 0;
        meldStage = 1;
        rightSortMode = 1;
        bottomScore = 0;
        canastaCountB = 0;
        completedCanastaCount = 0;
        oppCompletedCanastaCount = 0;
        canastaCountA = 0;
        bottomScore2 = 0;
        pointsLabel.setText(String.valueOf(0));
        oppMeldPointText.setText(String.valueOf(0));
        ((TextView) findViewById(R.id.tvTotalPointValueTheirCalculate)).setText("0/");
        ((TextView) findViewById(R.id.tvTotalPointValueOppCalculate)).setText("0/");
        canMeld = false;
        canEndRound = false;
        canGoOut = false;
        isFinished = false;
        deckOpen = false;
        canTakePile = false;
        canDraw = false;
        isAnimating = false;
        ownMelds.clear();
        oppMelds.clear();
        discardedCards.clear();
        topHand.clear();
        deckCards.clear();
        leftHand.clear();
        rightHand.clear();
        bottomHand.clear();
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    hasFocus = true;
                    // keep dealing new games until a side reaches the target score
                    if (oppTotalPoints >= finalScore || bottomMeld >= finalScore || goingOutLocked) {
                        resetRound();
                    } else {
                        startNewGame();
                    }
                }
            }, 1000);

    }

    /**
     * Brings a drawn card to a seat. For seat 0, bottomIndex is the card's place in the hand: a
     * zero-point card is laid down and replaced 500 ms later by a fresh draw at its sorted place;
     * otherwise the whole hand slides to its new positions at full scale over 200 ms. Robot seats
     * add the card and rearrange; with drawCount 2 the first card slides just past the last one (3
     * scaled units right, or left for seat 3) and the second is drawn when it lands.
     */
    public void animateCardToSeat(final int seatIndex, final int bottomIndex) {
        if (GameUtils.soundEnabled)
            Log.d("_MultiPlayer___", "RobotCardsLocationsArray: ");

        if (GameUtils.soundEnabled)
            Log.d(logTag, "DeckToUseranimatoin: ");
        float xPos;
        float yPos;
        float spacing = BaseGameActivity.scaledDimen(3);
        if (seatIndex == 0) {

            MeldCardView card1 = bottomHand.get(bottomIndex);
            card1.bindCardImages();
            // a zero-point card goes to the meld area and a replacement is drawn
            if (card1.getPoint() == 0) {
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "DeckToUseranimatoin: ");
                addCardToMeld(0, null, bottomHand.get(bottomIndex));
                if (animationScheduler != null)
                    animationScheduler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {

                            MeldCardView card = drawFromStock();
                            if (card != null) {
                                int insertPos = indexInSortedList(bottomHand, card);
                                bottomHand.add(insertPos, card);
                                animateCardToSeat(0, insertPos);
                            }
                        }
                    }, 500L);
            } else {
                float[] bottomXPositions = getCardPositions(bottomHand.size(), true);
                float[] bottomYPositions = getCardPositions(bottomHand.size(), false);
                for (int i = 0; i < bottomHand.size(); i++) {
                    xPos = bottomXPositions[i];
                    yPos = bottomYPositions[i];

                    final MeldCardView card = bottomHand.get(i);
                    card.resetTint();
                    card.bringToFront();
                    card.setVisibility(View.VISIBLE);
                    card.setClickable(false);

                    ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X, xPos);
                    ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y, yPos);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(200);
                    animatorSet.setInterpolator(new LinearInterpolator());
                    animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                    animatorSet.start();

                    if (i == bottomHand.size() - 1) {
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (GameUtils.soundEnabled) {
                                    Log.d("click_card", "DeckToUseranimatoin: " + pendingCards);
                                    Log.d("click_card", "DeckToUseranimatoin: " + extraCards);
                                }
                                if (pendingCards.size() > 0) {
                                    for (int j = 0; j < pendingCards.size(); j++) {

                                        final MeldCardView card = pendingCards.get(j);
                                    }
                                }
                                if ((extraCards.size() > 0)) {
                                    for (int j = 0; j < extraCards.size(); j++) {

                                        final MeldCardView card = extraCards.get(j);
                                    }

                                }
                            }
                        });

                    }
                }
            }

        } else if (seatIndex == 1) {
            if (drawCount == 2) {
                MeldCardView frameLayout = drawFromStock();
                float endXPos = leftHand.get(leftHand.size() - 1).getX() + spacing;
                float endYPos = leftHand.get(leftHand.size() - 1).getY();
                leftHand.add(frameLayout);
                frameLayout.bringToFront();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(frameLayout, View.X, endXPos);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(frameLayout, View.Y, endYPos);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, cardScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, cardScale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MeldCardView card = drawFromStock();
                        if (card != null) {
                            leftHand.add(card);
                        }
                        layoutHelper.rearrangeRobotCards(1, true, true);

                    }
                });
                animatorSet.start();
            } else {
                MeldCardView card = drawFromStock();

                if (GameUtils.soundEnabled)
                    Log.d(GameUtils.gdTag, "DeckToUseranimatoin: leftSeatIndex pick card :--  " + card.toString());
                leftHand.add(card);
                layoutHelper.rearrangeRobotCards(1, true, true);
            }

        } else if (seatIndex == 2) {
            if (drawCount == 2) {
                MeldCardView frameLayout = drawFromStock();
                float endXPos = (int) topHand.get(topHand.size() - 1).getX() + spacing;
                float endYPos = (int) topHand.get(topHand.size() - 1).getY();
                topHand.add(frameLayout);
                frameLayout.bringToFront();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(frameLayout, View.X, endXPos);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(frameLayout, View.Y, endYPos);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, cardScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, cardScale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MeldCardView card = drawFromStock();
                        if (card != null) {
                            topHand.add(card);
                        }
                        layoutHelper.rearrangeRobotCards(2, true, true);

                    }
                });
                animatorSet.start();
            } else {
                MeldCardView card = drawFromStock();

                if (GameUtils.soundEnabled)
                    Log.d(GameUtils.gdTag, "DeckToUseranimatoin: topSeatIndex :--  " + card.toString());
                topHand.add(card);
                layoutHelper.rearrangeRobotCards(2, true, true);
            }

        } else if (seatIndex == 3) {
            if (drawCount == 2) {
                MeldCardView frameLayout = drawFromStock();
                float endXPos = (int) rightHand.get(rightHand.size() - 1).getX() - spacing;
                float endYPos = (int) rightHand.get(rightHand.size() - 1).getY();
                rightHand.add(frameLayout);
                frameLayout.bringToFront();
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(frameLayout, View.X, endXPos);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(frameLayout, View.Y, endYPos);
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, cardScale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, cardScale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnimator, yAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(200);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        MeldCardView card = drawFromStock();
                        if (card != null) {
                            rightHand.add(card);
                        }
                        layoutHelper.rearrangeRobotCards(3, true, true);

                    }
                });
                animatorSet.start();
            } else {
                MeldCardView card = drawFromStock();

                if (GameUtils.soundEnabled)
                    Log.d(GameUtils.gdTag, "DeckToUseranimatoin: rightSeatIndex :--  " + card.toString());
                rightHand.add(card);
                layoutHelper.rearrangeRobotCards(3, true, true);
            }
        }
    }

    /**
     * Clears the table and deals again 500 ms later, after the ad shown at the start of a deal.
     * Unlike startNewRound it leaves touch, adShown and the total texts alone and does not check
     * for the end of the game.
     */
    void resetBoard() {
        if (GameUtils.soundEnabled)
            Log.d("TAG____", "StartNewRound: ------->");
        deckCountText.setVisibility(View.INVISIBLE);
        undoButton.setVisibility(View.GONE);
        drawPileLayout.setVisibility(View.GONE);
        findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);
        for (CardPileView meld : ownMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
            if (meld.getHintView() != null)
                ((ViewManager) meld.getHintView().getParent()).removeView(meld.getHintView());
        }
        for (CardPileView meld : oppMelds) {
            meld.getHouseView().setVisibility(View.GONE);
            meld.removeView(meld.getHouseView());
            for (MeldCardView card : meld.getCards()) {
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
            if (meld.getParent() != null)
                ((ViewManager) meld.getParent()).removeView(meld);
        }
        for (MeldCardView oppcard : topHand) {
            oppcard.setVisibility(View.GONE);
            if (oppcard.getParent() != null)
                ((ViewManager) oppcard.getParent()).removeView(oppcard);
        }
        for (MeldCardView leftcard : leftHand) {
            leftcard.setVisibility(View.GONE);
            if (leftcard.getParent() != null)
                ((ViewManager) leftcard.getParent()).removeView(leftcard);
        }
        for (MeldCardView rightcard : rightHand) {
            rightcard.setVisibility(View.GONE);
            if (rightcard.getParent() != null)
                ((ViewManager) rightcard.getParent()).removeView(rightcard);
        }
        for (MeldCardView card : bottomHand) {
            card.setVisibility(View.GONE);
            if (card.getParent() != null)
                ((ViewManager) card.getParent()).removeView(card);
        }

        for (MeldCardView disc : discardedCards) {
            disc.setVisibility(View.GONE);
            if (disc.getParent() != null)
                ((ViewManager) disc.getParent()).removeView(disc);
        }

        for (MeldCardView deck : deckCards) {
            deck.setVisibility(View.GONE);
            if (deck.getParent() != null)
                ((ViewManager) deck.getParent()).removeView(deck);
        }
        pendingCards.clear();
        extraCards.clear();
        discardPile.clear();
        CardPileView.lowerScale = 0.7f;
        CardPileView.upperScale = 0.7f;
        meldState = 0;
        meldStage = 1;
        rightSortMode = 1;
        bottomScore = 0;
        canastaCountB = 0;
        completedCanastaCount = 0;
        oppCompletedCanastaCount = 0;
        canastaCountA = 0;
        bottomScore2 = 0;
        pointsLabel.setText(String.valueOf(0));
        oppMeldPointText.setText(String.valueOf(0));
        canMeld = false;
        canEndRound = false;
        canGoOut = false;
        isFinished = false;
        deckOpen = false;
        canTakePile = false;
        canDraw = false;
        isAnimating = false;
        ownMelds.clear();
        oppMelds.clear();
        discardedCards.clear();
        topHand.clear();
        deckCards.clear();
        leftHand.clear();
        rightHand.clear();
        bottomHand.clear();
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    hasFocus = true;
                    startNewGame();


                }
            }, 500);

    }

    /**
     * Wild cards performing on frame.
     */
    void hitWildCardOnMeld(int side, ArrayList<MeldCardView> openCards) {
        // When the stock has at most 6 cards and the robot holds more than 3, one wild card goes
        // onto its team's largest pile that is not threes, has under seven cards and at most two
        // wilds, and the step repeats 600 ms later. Otherwise the robot throws after getSpeed() ×
        // 1300 ms.
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag,"hitWildCardOnMeld:    " + seatName(side) + "     --->     " + openCards);

        ArrayList<MeldCardView> wildList = new ArrayList<>();
        for (int k = 0; k < openCards.size(); k++) {
            if (openCards.get(k).getProperty() == CardType.WildCard)
                wildList.add(openCards.get(k));
        }
        sortByRank2(wildList);
        if (!wildList.isEmpty() && deckCards.size() <= 6 && openCards.size() > 3) {
            ArrayList<CardPileView> meldList = side == 2 ? ownMelds : oppMelds;
            ArrayList<CardPileView> sortedList = new ArrayList<>(meldList);
            // Sorted by size, largest first, e.g. piles of 3, 6 and 4 cards become 6, 4, 3.
            Collections.sort(sortedList, new Comparator<CardPileView>() {
                @Override
                public int compare(CardPileView rhs, CardPileView lhs) {
                    return Integer.valueOf(rhs.getCards().size()).compareTo(lhs.getCards().size()) * -1;
                }
            });

            for (int i = 0; i < sortedList.size(); i++) {
                if (sortedList.get(i).getExtraPoints() != 3  && sortedList.get(i).getCards().size() < 7 && sortedList.get(i).getWildCount() <= 2) {
                    CardPileView frame = meldList.get(meldList.indexOf(sortedList.get(i)));

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag,"hitWildCardOnMeld:    FrameRank:- " + frame.getExtraPoints() + "     --->     " + wildList.get(0));

                    frame.addCard(wildList.get(0));
                    openCards.remove(wildList.remove(0));
                    if (side == 2) {
                        frame.arrangeTopCards(side);
                    } else {
                        frame.arrangeBottomCards(side);
                    }

                    if (animationScheduler != null) {
                        animationScheduler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                hitWildCardOnMeld(side, openCards);
                            }

                        }, 600);
                    }
                    return;
                }
            }
        }
        if (uiHandler != null) {
            uiHandler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    ArrayList<CardPileView> meldList = side == 2 ? ownMelds : oppMelds;
                    MeldCardView card = buildMeldPlan(side, openCards, meldList);
                    animateThrow(side, card);
                }

            }, (long) (GamePreferences.getSpeed() * 1300.0F));
        }
    }

    /**
     * Lets the robot at the given side go out when it can, otherwise lays down its melds.
     *
     * @param side position of player
     * @param go   whether a new robot move has to be set up first
     */
    public void startMeld(int side, boolean go) {
        // With go false the RobotPlayer from the last decision is reused, so one must have been
        // built.
        if (go) {
            cardDealer = new RobotPlayer(this, side, getPileForIndex(side), side == 2 ? ownMelds : oppMelds);
            if (cardDealer.isGoingOutPossible()) {
                cardDealer.performGoingOut();
            } else {
                showMelds(getPileForIndex(side), side);
            }
        } else {
            cardDealer.performGoingOut();
        }
    }

    /**
     * Collects the red threes of a hand in hand order.
     */
    ArrayList<MeldCardView> getRedThrees(ArrayList<MeldCardView> cards) {
        ArrayList<MeldCardView> redThrees = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getProperty() == CardType.RedThree)
                redThrees.add(cards.get(i));
        }
        return redThrees;
    }

    /**
     * Reverses this turn's melds, newest first. A pile holding exactly the moved cards is removed;
     * cards return to the hand at sorted positions; when the move took the discard pile, the top
     * discard goes back onto it and the pile cards leave the hand for the open deck. Afterward,
     * with no own piles left the team counts as unmelded again.
     */
    void undoPendingMelds() {
        if (canastaList.size() > 0) {
            CardPileView frame = null;
            playSound(SoundManager.buttonClickSound);
            for (int i = canastaList.size() - 1; i >= 0; i--) {
                frame = canastaList.get(i).getPile();
                ArrayList<MeldCardView> undoList = canastaList.get(i).getFromCards();
                ArrayList<MeldCardView> meldList = canastaList.get(i).getToCards();
                boolean canRemove = false;
                if (frame.getCards().size() == undoList.size()) {
                    frame.getHouseView().setVisibility(View.GONE);
                    frame.removeView(frame.getHouseView());
                    ((ViewManager) frame.getParent()).removeView(frame);
                    canRemove = true;
                }
                // meldState returns to 0 unless a discard has already made it 2.
                if (meldState != 2) {
                    meldState = 0;
                }
                if (meldList.size() > 0) {
                    // The top discard was part of the move but goes back to the pile, not to the
                    // hand.
                    undoList.remove(meldList.get(meldList.size() - 1));
                    MeldCardView card = meldList.get(0);
                    // If the taken pile began with a red three or wild card, red threes are taken
                    // back off the first own pile, which is dropped when it is empty.
                    if (card.getProperty() == CardType.RedThree ||
                            card.getProperty() == CardType.WildCard) {
                        CardPileView frameView = ownMelds.get(0);
                        for (int j = 0; j < meldList.size(); j++) {
                            if (meldList.get(j).getProperty() == CardType.RedThree) {
                                frameView.removeCard(meldList.get(j));

                            }
                        }
                        if (frameView.getCards().size() <= 0) {
                            frameView.getHouseView().setVisibility(View.GONE);
                            frameView.removeView(frameView.getHouseView());
                            ((ViewManager) frameView.getParent()).removeView(frameView);
                            ownMelds.remove(frameView);
                        }
                    }
                    discardPile.clear();

                }
                for (int j = 0; j < undoList.size(); j++) {
                    int index = indexInSortedList(bottomHand, undoList.get(j));
                    bottomHand.add(index, undoList.get(j));
                }
                if (meldList.size() > 0) {
                    frame.removeCard(meldList.get(meldList.size() - 1));
                    bottomHand.removeAll(meldList);
                    rearrangeOpenDeck(meldList);
                }
                // The moved cards leave the pile; a pile that stays has its totals recomputed.
                frame.removeCards(undoList);
                if (canRemove)
                    ownMelds.remove(frame);
                else
                    updateMeldTotals(frame);

            }
            // Scales reset, and the team loses its melded state when no piles remain.
            CardPileView.lowerScale = 0.7f;
            CardPileView.upperScale = 0.7f;
            if (ownMelds.size() == 0) {
                meldStage = 1;
                bottomScore = 0;
                pointsLabel.setText("0");
            } else {
                frame.layoutTopCards(0, false, true);
            }
            isDrawing = false;
            canastaList.clear();
            refreshLayout();
            clearHighlights();
            pendingCards.addAll(extraCards);
            extraCards.clear();
            for (int i = 0; i < pendingCards.size(); i++) {
                pendingCards.get(i).resetTint();
            }
            undoButton.setVisibility(View.GONE);
            pendingCards.clear();
        }
    }

    // Flags which side ran out of cards and schedules the end of the round when play cannot go on.
    boolean checkRoundEnd() {
        boolean gameEnd = true;
        // Two players: an empty left hand means the other team went out; an empty bottom hand sets
        // canEndRound and returns true without scheduling endRound, which the hand's rearrange
        // reaches. With cards in both hands play goes on while the stock has cards.
        if (playerCount == 2) {
            if (leftHand.size() <= 0) {
                canGoOut = true;
            } else {
                if (bottomHand.size() <= 0) {
                    canEndRound = true;
                    return true;
                }
                if (deckCards.size() > 0) {
                    gameEnd = false;
                }
            }

        } else if (rightHand.size() <= 0) {
            canGoOut = true;
        } else if (leftHand.size() <= 0) {
            canGoOut = true;
        } else if (topHand.size() <= 0) {
            canEndRound = true;
        } else {
            if (bottomHand.size() <= 0) {
                canEndRound = true;
                return true;
            }
            if (deckCards.size() > 0) {
                gameEnd = false;
            }
        }
        // True ends the round and stops the throw from passing the turn; e.g. four players with an
        // empty stock and no empty hand also end it.
        if (gameEnd) {
            if (animHandler != null) {
                animHandler.postOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        endRound();

                    }
                });
            }
        }
        return gameEnd;
    }

    /**
     * Throws the last selected card and untints the rest; callers reach it with one card selected.
     */
    void discardPendingCards() {
        animateThrow(0, pendingCards.get(pendingCards.size() - 1));
        for (MeldCardView card : pendingCards) {
            card.resetTint();
        }
        pendingCards.clear();
    }

    /**
     * Returns true, clearing the selection and showing why, when the team lacks its canastas and
     * the selection is the whole hand but would not bring a pile to seven. E.g. the last 3 cards
     * onto a pile of 3 make 6 and are blocked, while 4 cards onto a pile of 3 make 7 and pass.
     * During a pile take it returns false.
     */
    public boolean blocksGoingOut(CardPileView pendFrame) {
        if (completedCanastaCount < requiredCanastas) {
            int frameCardCount;
            if (pendFrame != null) {
                frameCardCount = pendFrame.getCards().size();
            } else {
                if (pendingCards.size() > 0) {
                    pendFrame = findMatchingMeld(pendingCards.get(pendingCards.size() - 1));
                }
                frameCardCount = pendFrame != null ? pendFrame.getCards().size() : 0;
            }

            if (pendingCards.containsAll(bottomHand)) {
                if (discardPile.size() > 0) {
                    return false;
                }
                if (frameCardCount + pendingCards.size() < 7) {
                    for (MeldCardView card : pendingCards) {
                        card.resetTint();
                    }
                    pendingCards.clear();
                    clearHighlights();
                    if (requiredCanastas == 2) {
                        showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                    } else {
                        showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                    }
                    if (!canastaList.isEmpty()) {
                        undoButton.setVisibility(View.VISIBLE);
                        undoButton.setEnabled(true);
                    }
                    if (!canMeld)
                        drawPileLayout.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sorts piles by rank key, highest first.
     */
    public void sortFramesByRank(ArrayList<CardPileView> frames) {
        try {
            Collections.sort(frames, new Comparator<CardPileView>() {


                @Override
                public int compare(CardPileView frame1, CardPileView frame2) {
                    if (frame1.getExtraPoints() < frame2.getExtraPoints())
                        return 1;
                    else if (frame1.getExtraPoints() > frame2.getExtraPoints())
                        return -1;
                    return 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on the bottom player's turn; otherwise, with showNotify, a notice is shown.
     */
    public boolean checkPlayerTurn(boolean showNotify) {
        if (!isBottomTurn && showNotify) {
            showNotification("It's not your turn, please wait for your turn");
        }
        return isBottomTurn;
    }

    /**
     * Handles a selection played onto frame. Anything but an all-wild selection, a threes pile, an
     * empty selection or a pile take goes to onMeldSelected; an all-wild lay-off is checked
     * against the pile's wild count here.
     */
    public void applyPendingMeld(CardPileView frame) {
        ArrayList<MeldCardView> wildCards = new ArrayList<>();
        pendingCards.addAll(extraCards);
        extraCards.clear();
        for (int i = 0; i < pendingCards.size(); i++) {
            if (pendingCards.get(i).getProperty() == CardType.WildCard)
                wildCards.add(pendingCards.get(i));
        }
        if (frame != null) {
            if (wildCards.size() != pendingCards.size() ||
                    frame.getExtraPoints() == 3 || pendingCards.size() <= 0 || discardPile.size() > 0) {
                onMeldSelected(frame);
            } else {
                int wildCount = frame.getWildCount();
                // Wild pile (-1): allowed when wild melds are. Otherwise no wilds yet takes up to
                // 3; one wild takes 1 on a pile of three and 2 on a larger one; two wilds take
                // none on a pile of four and 1 on a larger one. E.g. five cards with one wild take
                // up to 2.
                boolean valid = frame.getExtraPoints() == -1 ? canMeldWild :
                        (wildCount == 0 && wildCards.size() <= 3) ||
                        (wildCount == 1 && ((frame.getCards().size() == 3 && wildCards.size() <= 1) || (frame.getCards().size() > 3 && wildCards.size() <= 2))) ||
                        (wildCount == 2 && ((frame.getCards().size() == 4 && wildCards.size() <= 0) || (frame.getCards().size() > 4 && wildCards.size() <= 1)));
                if (!valid || wildCards.size() <= 0)
                    onMeldSelected(frame);
                else {

                    // Laying off every remaining card is going out, refused while
                    // completedCanastaCount, plus one if this lay-off lifts the pile from under
                    // seven to seven or more, stays below requiredCanastas.
                    if ((bottomHand.size() - wildCards.size()) == 0 && (completedCanastaCount + ((frame.getCards().size() >= 7 || frame.getCards().size() + pendingCards.size() < 7) ? 0 : 1)) < requiredCanastas) {

                        int x = frame.getCards().size() >= 7 || frame.getCards().size() + pendingCards.size() < 7 ? 0 : 1;
                        if ((completedCanastaCount + x) >= requiredCanastas)
                            showNotification("Invalid Meld");
                        else if (requiredCanastas == 2) {
                            showNotification("You cannot go until you have two completed canasta. Please, press undo button");
                        } else {
                            showNotification("You cannot go until you have a completed canasta. Please, press undo button");
                        }
                    } else {
                        canastaList.add(new CardMove(pendingCards, frame, bottomMelds));

                        for (int i = 0; i < pendingCards.size(); i++) {
                            frame.addCard(pendingCards.get(i));
                        }
                        bottomHand.removeAll(pendingCards);
                        frame.layoutTopCards(0, true, true);
                        undoButton.setVisibility(View.VISIBLE);
                        clearHighlights();
                        pendingCards.clear();
                    }
                }

            }
        }
    }

    /**
     * Pops the stock's last card and shows it; returns null when the stock is empty and hides the
     * deck image when drawing the last card.
     */
    public MeldCardView drawFromStock() {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "GenerateCardimage: ");
        if (deckCards.size() == 0) {
            return null;
        } else if (deckCards.size() == 1) {
            findViewById(R.id.ivdeck).setVisibility(View.INVISIBLE);
        }


        playSound(SoundManager.cardThrowSound);
        MeldCardView card = deckCards.get(deckCards.size() - 1);
        deckCards.remove(card);
        deckCountText.setText(deckCards.size() + "");
        card.setVisibility(View.VISIBLE);
        return card;
    }

    /**
     * Adds up the card points of a list.
     */
    public int sumPoints(ArrayList<MeldCardView> cards) {
        int sum = 0;
        for (int i = 0; i < cards.size(); i++) {
            sum = sum + cards.get(i).getPoint();
        }
        return sum;
    }

    /**
     * Shows the end screen. wonIt is true when a team reached the goal and gameEnd when that team
     * is the own one; an own win adds twice the stake to HomeScreen.pendingWinAmount. Table touch
     * is disabled and isDealing set so onResume won't relayout.
     */
    void showGameOver(boolean wonIt, boolean gameEnd) {
        BaseGameActivity.setViewEnabled(findViewById(R.id.frmfirst), false);
        if (GameUtils.soundEnabled) {
            Log.d(GameUtils.gdTag, "setAnimForOver:     ---------->      " + wonIt);
            Log.d(GameUtils.gdTag, "setAnimForOver:     ---------->      " + wonIt);
        }
        isDealing = true;
        dismissDialogs(true);

        if (wonIt) {
            playSound(SoundManager.gameWinSound);
        } else {
            playSound(SoundManager.roundEndSound);
        }

        // Winner pulses: bottom (and top with four players) for an own win, left (and right) for
        // the other team.
        if (wonIt) {
            if (playerCount == 2) {
                if (gameEnd) {
                    bottomIdleTimer.startAnimation();
                } else {
                    leftIdleTimer.startAnimation();
                }
            } else {
                if (gameEnd) {
                    bottomIdleTimer.startAnimation();
                    overAnimC.startAnimation();
                } else {
                    leftIdleTimer.startAnimation();
                    overAnimD.startAnimation();
                }
            }
        }
        hideNativeAd();
        hasFocus=false;
        findViewById(R.id.frmOverAnim).setVisibility(View.VISIBLE);

        final ImageView win_Round_Game_img = (ImageView) findViewById(R.id.ivwin_Round_Game);
        final ImageView won_lost_img = (ImageView) findViewById(R.id.ivwin_won_lost);


        undoButton.setVisibility(View.GONE);
        if (wonIt && gameEnd) {
            HomeScreen.pendingWinAmount += startTime * 2L;
            findViewById(R.id.ivwin_won_lost).setVisibility(View.VISIBLE);
            findViewById(R.id.ivwin_Round_Game).setVisibility(View.VISIBLE);
            findViewById(R.id.frmOverAnim).setVisibility(View.VISIBLE);
            win_Round_Game_img.setImageResource(R.drawable.iv_game_over);
            won_lost_img.setImageResource(R.drawable.iv_you_won);

            ObjectAnimator winroundX = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator winroundY = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            ObjectAnimator overgameX = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator overgameY = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(winroundX, winroundY, overgameX, overgameY);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.setDuration(450);

            animSet.addListener(new RoundEndListener(this, gameEnd));
            animSet.start();
        } else {
            findViewById(R.id.ivwin_Round_Game).setVisibility(View.VISIBLE);
            findViewById(R.id.frmOverAnim).setVisibility(View.VISIBLE);
            // The other team won: game over with the lost image. No winner: the round-over image
            // alone.
            if (wonIt && !gameEnd) {
                findViewById(R.id.ivwin_won_lost).setVisibility(View.VISIBLE);
                win_Round_Game_img.setImageResource(R.drawable.iv_game_over);
                won_lost_img.setImageResource(R.drawable.iv_you_lost);
            } else {
                findViewById(R.id.ivwin_won_lost).setVisibility(View.GONE);
                win_Round_Game_img.setImageResource(R.drawable.iv_round_over);
            }
            ObjectAnimator winroundX = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator winroundY = ObjectAnimator.ofFloat(win_Round_Game_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            ObjectAnimator overgameX = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_X, 0.7f, 1.2f);

            ObjectAnimator overgameY = ObjectAnimator.ofFloat(won_lost_img,
                    View.SCALE_Y, 0.7f, 1.2f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(winroundX, winroundY, overgameX, overgameY);
            animSet.setInterpolator(new BounceInterpolator());
            animSet.setDuration(450);

            animSet.addListener(new RoundEndListenerWithFlag(this, wonIt, gameEnd));
            animSet.start();
        }
    }

    /**
     * Creates a pile for the given cards in framesLayout and adds it to the team list (ownMelds
     * when makePending). The key comes from the last card after a descending sort: -1 for a wild
     * card when wild melds are allowed, else its rank. Zero-point piles go to index 0, where
     * updateScores and undo look for red threes.
     */
    public CardPileView addFrame(ArrayList<MeldCardView> wildCards, boolean makePending) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "GenerateFrame: ");
        sortByRank2(wildCards);
        CardPileView frame = new CardPileView(this, makePending);
        frame.setVisibility(View.VISIBLE);
        framesLayout.addView(frame);
        MeldCardView card = wildCards.get(wildCards.size() - 1);
        card.setVisibility(View.VISIBLE);
        frame.setExtraPoints(card.getProperty() == CardType.WildCard && canMeldWild ? -1 : card.getRank());
        if (card.getPoint() == 0) {
            if (makePending) {
                ownMelds.add(0, frame);
            } else {
                oppMelds.add(0, frame);
            }
        } else {
            if (makePending) {
                ownMelds.add(frame);
            } else {
                oppMelds.add(frame);
            }
        }
        return frame;
    }

    /**
     * The green tint marks selection; code tests getColorFilter() != null to tell selected cards.
     */
    public void tintCard(MeldCardView cardView) {
        cardView.applyTint(PorterDuff.Mode.MULTIPLY, MeldCardView.CardTint.Green);
    }

    /**
     * Adds the placeholder on the open-deck slot; with one selected card, tapping it discards
     * through cardClickListener even when the pile is empty.
     */
    public MeldCardView createDumpCard() {
        MeldCardView cardView = new MeldCardView(this);
        cardView.setScaleX(cardScale);
        cardView.setScaleY(cardScale);
        cardView.setVisibility(View.VISIBLE);
        cardView.setBackgroundResource(R.drawable.bkg_dumpcard);

        int x_y[] = new int[2];
        findViewById(R.id.ivopendeck).getLocationInWindow(x_y);
        cardView.setX(x_y[0] - (cardWidth - (cardWidth * cardScale)) / 2);
        cardView.setY(x_y[1] - (cardHeight - (cardHeight * cardScale)) / 2);
        cardView.setOnClickListener(cardClickListener);
        cardView.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
        dumpLayer.addView(cardView);
        return cardView;
    }

    /**
     * Asks the runtime for finalization and garbage collection when memory is trimmed.
     */
    @Override
    public void releaseMemory() {
        System.runFinalization();
        Runtime.getRuntime().freeMemory();
        System.gc();
    }

    /**
     * Insertion index for card in cards by rank: Collections.sort is stable, so the card lands
     * after equal ranks; e.g. ranks 4, 7, 7, 9 and a 7 give 3.
     */
    public int indexInSortedList(ArrayList<MeldCardView> cards, MeldCardView card) {
        ArrayList<MeldCardView> copyList = new ArrayList<>(cards);
        sortByRank(copyList);
        copyList.add(card);
        sortByRank(copyList);
        return copyList.indexOf(card);
    }

    /**
     * Puts a bouncing arrow at the bottom centre of a pile, 43 scaled units × lowerScale wide with
     * a 50:43 shape. The animator is created once per arrow and stored in its tag; clearHighlights
     * cancels it.
     */
    public void showHint(CardPileView frame) {
        ImageView imageView = frame.getHintView();
        int width = (int) (BaseGameActivity.getScaledSize(43) * CardPileView.lowerScale);
        int height = width * 50 / 43;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        imageView.setVisibility(View.VISIBLE);
        int xy[] = new int[2];
        frame.getLocationInWindow(xy);
        imageView.setX(xy[0] + frame.getWidth() / 2 - width / 2);
        imageView.setY(xy[1] + frame.getHeight() - height);
        imageView.setImageResource(R.drawable.hint_arrow);
        if (imageView.getTag() == null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageView, View.Y, xy[1] - width / 5);
            objectAnimator.setDuration(400);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.start();
            imageView.setTag(objectAnimator);
        }
        hintViews.add(imageView);
    }

    /**
     * Selects the user's melds that the current card can be added to.
     */
    void tryAddToMeld(MeldCardView currentCard, int ipCount, int cardCountInHand, boolean isFive) {
        if (ipCount >= 4 && !canMeldWild) return; // can't meld wild if instruction is set

        if (ipCount >= 4 && canMeldWild) { // if there is instruction for wild card existing meld
            for (int i = 0; i < ownMelds.size(); i++) {
                if (ownMelds.get(i).getExtraPoints() == -1) {
                    showHint(ownMelds.get(i));
                    return;
                }
            }
        }

        // ipCount is the number of wild cards, cardCountInHand the natural cards (the discard
        // counted when isFive). A pile is hinted when its wilds plus ipCount stay within 3 and its
        // naturals plus cardCountInHand reach its wilds plus ipCount; e.g. a pile of 4 with 1 wild
        // and 1 natural plus 2 wilds: 2 ≤ 2 and 3 + 1 ≥ 1 + 2.
        if (currentCard.getRank() != 3) {
            if (currentCard.getProperty() != CardType.WildCard) {
                // A natural card hints only the first pile of its rank; the loop stops there
                // either way.
                for (int i = 0; i < ownMelds.size(); i++) {
                    CardPileView cpToCheck = ownMelds.get(i);
                    if (cpToCheck.getExtraPoints() == currentCard.getRank() && (!isFive || cpToCheck.getCards().size() < 7 || allowTopDiscardCanasta)) {
                        if (ipCount <= oppositeSeat(cpToCheck.getWildCount()) && (cpToCheck.getCards().size() - cpToCheck.getWildCount()) + cardCountInHand >= (cpToCheck.getWildCount() + ipCount)) {
                            showHint(cpToCheck);
                            cpToCheck.getHouseView().bringToFront();
                        }
                        break;

                    }
                }
            } else if (ipCount > 0) {//wild card

                // Wild cards alone: each pile other than threes with room is hinted, as is an
                // all-wild pile.
                for (int i = 0; i < ownMelds.size(); i++) {

                    CardPileView cpToCheck = ownMelds.get(i);
                    if (cpToCheck.getExtraPoints() == 3 || (isFive && cpToCheck.getCards().size() >= 7 && !allowTopDiscardCanasta)) { // if 3's pile
                        continue;
                    }

                    if (ipCount <= oppositeSeat(cpToCheck.getWildCount()) && (cpToCheck.getCards().size() - cpToCheck.getWildCount()) + cardCountInHand >= (cpToCheck.getWildCount() + ipCount)) {
                        showHint(cpToCheck);
                        cpToCheck.getHouseView().bringToFront();
                    } else if (cpToCheck.getCards().get(0).getProperty() == cpToCheck.getCards().get(cpToCheck.getCards().size() - 1).getProperty() && cpToCheck.getCards().get(0).getProperty() == CardType.WildCard) {
                        showHint(cpToCheck);
                        cpToCheck.getHouseView().bringToFront();
                    }
                }
            }
        }

    }


    /**
     * Returns the first group of three or more cards of one rank in the hand, black threes and wild cards excluded,
     * or null if there is none
     **/
    ArrayList<MeldCardView> findCanastaGroup(ArrayList<MeldCardView> firstHand) {
        ArrayList<MeldCardView> dealedCards = new ArrayList<MeldCardView>(firstHand);
        ArrayList<MeldCardView> crAdd = new ArrayList<MeldCardView>();

        Collections.sort(dealedCards, new Comparator<MeldCardView>() {   // sort by rank, highest first
            @Override
            public int compare(MeldCardView lhs, MeldCardView rhs) {
                if (lhs.getRank() < rhs.getRank())
                    return 1;
                else if (lhs.getRank() > rhs.getRank())
                    return -1;

                return 0;
            }
        });

        // Walks the descending copy in runs of equal rank; the first run of three or more that is
        // not rank 3 or wild is returned, if the hand has at least three non-wild cards. The last
        // run is excluded as black three or wild.
        MeldCardView prev = null, current = null;
        for (int cr = 0; cr < dealedCards.size(); cr++) {
            if (cr == 0) {
                prev = dealedCards.get(cr);
                crAdd.add(prev);
                continue;
            } else {
                current = dealedCards.get(cr);
                if (prev.getRank() != current.getRank()) {
                    if (crAdd.size() >= 3 && firstHand.size() - countWildCards(firstHand) >= 3) {
                        if (crAdd.get(0).getRank() == 3 || crAdd.get(0).getProperty() == CardType.WildCard) {
                            crAdd.clear();
                            prev = dealedCards.get(cr);
                            crAdd.add(prev);
                        } else {
                            return crAdd;
                        }
                    } else {
                        crAdd.clear();
                        prev = dealedCards.get(cr);
                        crAdd.add(prev);
                    }
                } else {
                    crAdd.add(current);
                }
            }
        }
        // check the last group
        if (crAdd.size() >= 3 && firstHand.size() - countWildCards(firstHand) >= 3 && crAdd.get(0).getProperty() != CardType.BlackThree && crAdd.get(0).getProperty() != CardType.WildCard)
            return crAdd;
        else
            return null;
    }

    /**
     * Decides whether the given player goes out; otherwise lets the player meld or play its turn.
     */
    void decideGoingOut(int ip, ArrayList<MeldCardView> cardlist, boolean goingOutWithoutChecking) {

        boolean isGoingOut = false;
        int ThierCansta, OpponentCansta, InitialMeld;
        int opponentCardCount1, opponentCardCount2, teamMemberCards;
        int thierScore, opponentScore;

        MeldBuilder throwtheWilds;

        // Top robot: its team is the own team, its partner the bottom player, its opponents left
        // and right.
        if (ip == 2) {
            cardDealer = new RobotPlayer(this, 2, topHand, ownMelds);
            throwtheWilds = new MeldBuilder(this, 2, topHand, ownMelds);
            OpponentCansta = oppCompletedCanastaCount;
            ThierCansta = completedCanastaCount;
            InitialMeld = meldStage;
            opponentCardCount1 = leftHand.size();
            opponentCardCount2 = rightHand.size();
            teamMemberCards = bottomHand.size();
            thierScore = bottomScore;
            opponentScore = bottomScore2;

        } else {
            // Left or right robot: the other team, with the opposite robot as partner.
            cardDealer = new RobotPlayer(this, ip, cardlist, oppMelds);
            throwtheWilds = new MeldBuilder(this, ip, cardlist, oppMelds);
            ThierCansta = oppCompletedCanastaCount;
            OpponentCansta = completedCanastaCount;
            InitialMeld = rightSortMode;
            opponentCardCount1 = bottomHand.size();
            opponentCardCount2 = topHand.size();
            thierScore = bottomScore2;
            opponentScore = bottomScore;
            teamMemberCards = (ip == 1 ? rightHand : leftHand).size();
        }

        // Both RobotPlayer answers feed the decision; either one lets the going-out tests run.
        boolean isredy = cardDealer.isGoingOutPossible();
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "GoingOut:     ------>     " + isredy + "     |     deck card size  (" + deckCards.size() + ")");

        boolean isReadyForGoingOut = cardDealer.isReadyForGoingOut();
        if (GameUtils.soundEnabled)
            Log.d(GameUtils.gdTag, "GoingOut:   isReadyForGoingOut   ------>     " + isReadyForGoingOut);

        // Two players: going out is chosen by a chain of score and hand tests.
        if (playerCount == 2) {
            if (isredy || isReadyForGoingOut) {
                int initIpScore = cardDealer.goingOutScore;
                int initOpScore = calculateMeldPoints(ownMelds, meldStage == 2);

                int thierTeamGrandTotal = ((ip == 2 ? this.bottomMeld : this.oppTotalPoints) + initIpScore), oppTeamGrandTotal = ((ip == 2 ? this.oppTotalPoints : this.bottomMeld) + initOpScore);

                // Near the goal means within 400 points below it, e.g. 4600 to 4999 for a goal of
                // 5000; several tests avoid going out there.
                boolean isNearToFinalScore = (thierTeamGrandTotal >= (finalScore - 400) && (thierTeamGrandTotal < finalScore));

                if (GameUtils.soundEnabled) {
                    Log.d(GameUtils.gdTag, "GoingOut: thierTeamPoint  :-  " + initIpScore + "          |          oppTeamPoint  :-  " + initOpScore);
                    Log.d(GameUtils.gdTag, "GoingOut:     isNearToFinalScore   ---->   " + isNearToFinalScore);
                }

                if (isReadyForGoingOut && isredy && goingOutWithoutChecking) {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:  isReadyForGoingout && isredy && goingOutWithoutCheck ");

                } else if (((thierTeamGrandTotal >= finalScore) && (thierTeamGrandTotal > oppTeamGrandTotal))) {
                    // Going out reaches the goal ahead of the other side.
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:  thierTeamGrandTotal>= GameData.FinalScore && thierTeamGrandTotal > oppTeamGrandTotal ");

                } else if ((!isNearToFinalScore && initIpScore > 700 && initIpScore >= (initOpScore * 1.5))) {
                    // A strong lead: over 700 and at least 1.5 times the other side's meld value.
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: thierTeamPoint > 700 && thierTeamPoint >= oppTeamPoint * 1.5 ");

                } else if (((cardlist.size() > 2 && cardlist.size() != (countWildCards(cardlist) + 1)) || (countWildCards(cardlist) < (cardlist.size() / 2)))) {

                    if ((!isNearToFinalScore && initIpScore > 600 && initIpScore > initOpScore && countWildCards(cardlist) > (cardlist.size() / 2))) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: thierTeamPoint > 600 && thierTeamPoint > oppTeamPoint && getTotalWildCards(RobotCards) > (RobotCards.size() / 2) ");

                    } else if ((initIpScore > 0 && initOpScore >= (initIpScore * 3))) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: thierTeamPoint > 0 && oppTeamPoint >= thierTeamPoint * 3 ");

                    } else if ((ownMelds.size() > 6 && oppMelds.size() <= 3)) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: UserMelds.size() > 6 && RobotMelds.size() <= 3 ");

                    } else if (opponentCardCount1 > (11 + cardDealt) && (initIpScore > 600 && initIpScore > initOpScore)) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: oppCards > (11+CardDealt) && thierTeamPoint > 600 && thierTeamPoint > oppTeamPoint ");

                    } else if ((opponentCardCount1 < 4 && (OpponentCansta > 0 || ownMelds.size() > 6))) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: Opponent1Cards < 4 && (OpponentCansta > 0 || UserMelds.size() > 6) ");

                    } else if (deckCards.size() <= 10) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: Deckcard.size() <= 10 ");

                    } else if (!isNearToFinalScore && OpponentCansta >= requiredCanastas) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut:   (OpponentCansta >= CanstaGoingOut) ");

                    }
                } else {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: (RobotCards.size() <= 2 || RobotCards.size() == getTotalWildCards(RobotCards) + 1) && getTotalWildCards(RobotCards) >= (RobotCards.size() / 2) ");

                }

                if (isGoingOut && isReadyForGoingOut && !goingOutWithoutChecking) {
                    cardDealer.performMelds(false);
                    return;
                }


            }
            if (!isGoingOut) {
                if (oppCompletedCanastaCount <= 0 && ((oppMelds.size() > 4) || (oppMelds.size() == 1 && completedCanastaCount > 0)) && throwtheWilds.planNext()) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    RobotCanstas <= 0 && (RobotMelds.size() > 4 || (RobotMelds.size() == 1 && UserCanastas > 0)) && throwtheWilds.CheckForCansta() ");

                } else if (((bottomHand.size() <= 3 && rightSortMode == 2 && completedCanastaCount > 0) || deckCards.size() <= 5) && (throwtheWilds.planNext())) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    ((BottomCards.size() <= 3 && InitialRobot == 2 && UserCanastas > 0) || Deckcard.size() <= 5)    ----->     CheckForCansta ");

                } else if (throwtheWilds.hasEnoughWilds(leftHand) && (throwtheWilds.planNext())) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    onlyWildCardRemaining    ----->     CheckForCansta ");

                } else if (((ip == 2 ? this.meldStage : rightSortMode) == 2) && (((bottomHand.size() <= 3 && completedCanastaCount > 0) || ownMelds.size() > 6) && cardlist.size() > 8 || deckCards.size() <= 5)) {
                    throwtheWilds.playTurn(false);
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    ((((BottomCards.size() <= 3 && UserCanastas > 0) || UserMelds.size() > 6) && RobotCards.size() > 8) || Deckcard.size() <= 5)    ----->     SetTheWildAddMeld ");

                } else {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:        ----->     RobotRemainingMeld ");

                    playRobotTurn((ip == 2 ? this.meldStage : rightSortMode), cardlist, ip);
                }
            }
        } else {
            int our = (ip == 2 ? ownMelds : oppMelds).size(),
                    their = (ip == 2 ? oppMelds : ownMelds).size();

            int opCr;
            if (ip == 2)
                opCr = Math.min(leftHand.size(), rightHand.size());
            else
                opCr = Math.min(topHand.size(), bottomHand.size());

            if (GameUtils.soundEnabled) {
                Log.d("__GOING__", " ");
                Log.d("__GOING__", "    --------------->   " + seatName(ip) + "  (" + deckCards.size() + ")");

                Log.d("__GOING__", "Canastas:-    " + ThierCansta + "      |      " + OpponentCansta);
                Log.d("__GOING__", "Melds:-    " + our + "      |      " + their);
                Log.d("__GOING__", "Points:-    " + thierScore + "      |      " + opponentScore);
                Log.d("__GOING__", "Cards:-    " + teamMemberCards + "      |      " + opCr);
                Log.d("__GOING__", " ");
                Log.d("__GOING__", " ");
            }

            if (isredy || isReadyForGoingOut) {
                int teamMemberPenalty = 10 * teamMemberCards;
                int initIpScore = cardDealer.goingOutScore - teamMemberPenalty;

                int initOpScore = calculateMeldPoints(ip == 2 ? oppMelds : ownMelds, ip == 2 ? rightSortMode == 2 : meldStage == 2);

                int thierTeamGrandTotal = ((ip == 2 ? this.bottomMeld : this.oppTotalPoints) + initIpScore), oppTeamGrandTotal = ((ip == 2 ? this.oppTotalPoints : this.bottomMeld) + initOpScore);


                boolean isNearToFinalScore = (thierTeamGrandTotal >= (finalScore - 400) && (thierTeamGrandTotal < finalScore));

                if (GameUtils.soundEnabled) {
                    Log.d(GameUtils.gdTag, "GoingOut: thierTeamPoint  :-  " + initIpScore + "          |          oppTeamPoint  :-  " + initOpScore);
                    Log.d(GameUtils.gdTag, "GoingOut:     isNearToFinalScore   ---->   " + isNearToFinalScore);
                }
                if (isPointsOnlyGoingOut) {
                    isGoingOut = (float) initIpScore > 1.5f * initOpScore || deckCards.size() < 10 && (float) initIpScore > initOpScore * 1.1f;
                } else if (isReadyForGoingOut && isredy && goingOutWithoutChecking) {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:  isReadyForGoingout && isredy && goingOutWithoutCheck ");

                } else if (((thierTeamGrandTotal + teamMemberPenalty >= finalScore) && (thierTeamGrandTotal + teamMemberPenalty > oppTeamGrandTotal))) {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: thierTeamGrandTotal >= GameData.FinalScore && thierTeamGrandTotal > oppTeamGrandTotal ");

                } else if (teamMemberCards <= 8 && initIpScore > initOpScore * 1.2f && !isNearToFinalScore) {
                    if (initIpScore > 1000) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: !isNearToFinalScore && thierTeamPoint > 1000 ");

                    } else if (initIpScore > 800 && countWildCards(cardlist) > (cardlist.size() / 2)) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: !isNearToFinalScore && thierTeamPoint > 800  && getTotalWildCards(RobotCards) > (RobotCards.size() / 2) ");

                    } else if ((((their > 6 && our <= 3) || their > 8)) && initIpScore > initOpScore) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: ((oppTeamMelds > 6 && thierTeamMelds <= 3) || oppTeamMelds > 8)  && thierTeamPoint > oppTeamPoint ");

                    } else if (opCr >= 10 && initIpScore > 800 && (OpponentCansta > 0 || deckCards.size() < (getInitialStockSize() * .7f))) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: oppTeamCardSize >= 10 && thierTeamPoint > 800 && (OpponentCansta > 0 || Deckcard.size() < getRemamingDeckCardSize() * .7f) ");

                    } else if ((opCr < 4 && (OpponentCansta > 0 || their > 6))) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: oppTeamCardSize < 4 && (OpponentCansta > 0 || oppTeamMelds > 6) ");

                    } else if (teamMemberCards < 3) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: TeamMemberCards < 3 ");

                    } else if (deckCards.size() <= 20) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut: Deckcard.size() <= 15 ");

                    } else if ((OpponentCansta >= requiredCanastas)) {
                        isGoingOut = true;
                        if (GameUtils.soundEnabled)
                            Log.d(GameUtils.gdTag, "GoingOut:   (OpponentCansta >= CanstaGoingOut) ");
                    }

                } else if (!isNearToFinalScore && initIpScore > 1000 && (initOpScore > initIpScore * 1.5f)) {
                    isGoingOut = true;

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:  (thierTeamPoint > 1000 && oppTeamPoint > thierTeamPoint * 1.5f) ");

                } else if (deckCards.size() <= 10) {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: Deckcard.size() <= 10 ");

                } else if ((initIpScore > 0 && (initOpScore >= (initIpScore * 3) && deckCards.size() < (getInitialStockSize() / 2.2f)))) {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: (thierTeamPoint > 0 && oppTeamPoint >= thierTeamPoint * 3 && Deckcard.size() < getRemamingDeckCardSize() / 2.2f) ");

                } else if ((((their > 6 && our <= 3) || (their > 8 && initIpScore > initOpScore)))) {
                    isGoingOut = true;

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: ((oppTeamMelds > 6 && thierTeamMelds <= 3) || (oppTeamMelds > 8 && thierTeamPoint > oppTeamPoint)) ");

                } else if (cardlist.size() - countWildCards(cardlist) <= 1 && thierScore >= (opponentScore / 2)) {
                    isGoingOut = true;
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut: (RobotCards.size() - getTotalWildCards(RobotCards) <= 1 && ThierPoint >= OpponentPoint / 2) ");

                } else if (!isNearToFinalScore && (OpponentCansta >= requiredCanastas)) {
                    isGoingOut = true;

                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:   (OpponentCansta >= CanstaGoingOut) --------");
                }

                if (ip != 2 && isGoingOut && isReadyForGoingOut && !goingOutWithoutChecking) {
                    cardDealer.performMelds(false);
                    return;
                }
            }
            if (!isGoingOut) {
                if (ThierCansta <= 0 && (our > 4 || their >= 6) && throwtheWilds.planNext()) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    ThierCansta <= 0 && thierTeamMelds > 4     ----->     CheckForCansta ");

                } else if (teamMemberCards < 4 && (OpponentCansta > ThierCansta && (throwtheWilds.planNext()))) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    TeamMemberCards < 4 && OpponentCansta > ThierCansta     ----->     CheckForCansta ");

                } else if (((opCr <= 3 && ThierCansta > 0) || deckCards.size() < 10) && (throwtheWilds.planNext())) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    ((oppTeamCardSize <= 3 && ThierIniMeld == 2 && ThierCansta > 0) || Deckcard.size() < 10)     ----->     CheckForCansta ");

                } else if (throwtheWilds.hasEnoughWilds(cardlist) && (throwtheWilds.planNext())) {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    onlyWildCardRemaining    ----->     CheckForCansta ");

                } else if (InitialMeld == 2 && ((opCr <= 3 && OpponentCansta > 0 && cardlist.size() > 8) || (deckCards.size() <= 6) || (teamMemberCards < 3 && ThierCansta > 0))) {
                    throwtheWilds.playTurn(false);
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:    (oppTeamCardSize <= 3 && OpponentCansta > 0 && RobotCards.size() > 8) || Deckcard.size() <= 5 || (TeamMemberCards < 3 && ThierCansta > 0)    ----->     SetTheWildAddMeld ");

                } else {
                    if (GameUtils.soundEnabled)
                        Log.d(GameUtils.gdTag, "GoingOut:        ----->     RobotRemainingMeld ");

                    playRobotTurn((ip == 2 ? this.meldStage : rightSortMode), cardlist, ip);
                }

            }
        }
        if (isGoingOut) {
            if (ip == 2)
                askToGoOut();
            else {
                cardDealer.performGoingOut();
            }
        }
    }

    public void askToGoOut() {
        String msg = playerSeats.get(2).getUserName() + " asking you for going out , do you want to going out?";
        alertDialog = new MessagePopup(PlayingCanasta.this).setTitle("Alert").setMessage(msg).setOkButton("yes", new GameEventCallbacks() {
            @Override
            public void onStart() {
                try {
                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = 9;

                    if (gameHandler != null) {
                        gameHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setCancelButton("no", new GameEventCallbacks() {
            @Override
            public void onStart() {
                try {
                    Message msg = new Message();
                    msg.obj = false;
                    msg.what = 9;
                    if (gameHandler != null) {
                        gameHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void addCardToMeld(int seatIndex, ArrayList<MeldCardView> cardarylst, MeldCardView card) {
        placeMeldCards(seatIndex, cardarylst, card, true);
    }

    public void placeMeldCards(final int seatIndex, ArrayList<MeldCardView> cardarylst, MeldCardView card, boolean playSound) {
        boolean cardMelded = false;
        if (playSound) {
            playSound(SoundManager.winnerHandSound);
        }

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "setimgmeld: :---------------" + card);

            Log.d(GameUtils.gdTag, " ---- ");
            Log.d(GameUtils.gdTag, "setimgmeld:  Seatindex :-  " + seatName(seatIndex));
            Log.d(GameUtils.gdTag, "setimgmeld:  cardarylst :-  " + cardarylst);
            Log.d(GameUtils.gdTag, "setimgmeld:  card :-  " + card);
            Log.d(GameUtils.gdTag, " ---- ");
        }

        ArrayList<MeldCardView> copyCards = new ArrayList();
        if (cardarylst != null) {
            copyCards.addAll(cardarylst);
            MeldCardView cd = copyCards.get(copyCards.size() - 1);


            if (seatIndex == 0 && cd.getProperty() != CardType.BlackThree) {
                clearHighlights();
                undoButton.setEnabled(false);

                for (int i = 0; i < ownMelds.size(); i++) {
                    if (ownMelds.get(i).getExtraPoints() != 3 && meldState != 2) {
                        meldState = 1;
                    }

                    if (ownMelds.get(i).getExtraPoints() != -1 || !canMeldWild || cd.getProperty() != CardType.WildCard) {
                        if (ownMelds.get(i).getExtraPoints() == cd.getRank()) {
                            if ((cd.getRank() != 3 || (!cd.getSuit().equals("l") && !cd.getSuit().equals("c")))) {
                                undoButton.setVisibility(View.VISIBLE);
                            } else {
                                undoButton.setVisibility(View.GONE);
                            }
                            boolean isCardMelded = false;
                            for (int i2 = 0; i2 < copyCards.size(); i2++) {
                                if (meldedCards.size() > 0) {
                                    if (copyCards.get(i2).equals(meldedCards.get(meldedCards.size() - 1))) {
                                        isCardMelded = true;
                                    }
                                }
                                ownMelds.get(i).addCard(copyCards.get(i2));
                                copyCards.get(i2).resetTint();
                                bottomHand.remove(copyCards.get(i2));
                            }
                            if (isCardMelded) {
                                canastaList.add(new CardMove(copyCards, ownMelds.get(i), meldedCards));
                                meldedCards.clear();
                            } else {
                                canastaList.add(new CardMove(copyCards, ownMelds.get(i), bottomMelds));
                            }
                            ownMelds.get(i).layoutTopCards(seatIndex, false, true);
                            cardMelded = true;
                            break;
                        }
                    } else {
                        // A wild card may go onto the empty wild meld
                        undoButton.setVisibility(View.VISIBLE);
                        boolean isCardMelded = false;
                        for (int i2 = 0; i2 < copyCards.size(); i2++) {
                            if (meldedCards.size() > 0) {
                                if (copyCards.get(i2).equals(meldedCards.get(meldedCards.size() - 1))) {
                                    isCardMelded = true;
                                }
                            }
                            ownMelds.get(i).addCard(copyCards.get(i2));
                            copyCards.get(i2).resetTint();
                            bottomHand.remove(copyCards.get(i2));
                        }
                        if (isCardMelded) {
                            canastaList.add(new CardMove(copyCards, ownMelds.get(i), meldedCards));
                            meldedCards.clear();
                        } else {
                            canastaList.add(new CardMove(copyCards, ownMelds.get(i), bottomMelds));
                        }
                        ownMelds.get(i).layoutTopCards(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    }
                }
                pendingCards.clear();
            } else if (seatIndex == 1 && cd.getProperty() != CardType.BlackThree) {
                for (int i3 = 0; i3 < oppMelds.size(); i3++) {
                    if (oppMelds.get(i3).getExtraPoints() == cd.getRank()) {
                        for (int i4 = 0; i4 < cardarylst.size(); i4++) {
                            oppMelds.get(i3).addCard(cardarylst.get(i4));
                            cardarylst.get(i4).resetTint();
                            leftHand.remove(cardarylst.get(i4));
                        }
                        oppMelds.get(i3).layoutBottomCards(seatIndex, false, true, false);
                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 2 && cd.getProperty() != CardType.BlackThree) {
                for (int i5 = 0; i5 < ownMelds.size(); i5++) {
                    if (ownMelds.get(i5).getExtraPoints() == cd.getRank()) {
                        for (int i6 = 0; i6 < cardarylst.size(); i6++) {
                            ownMelds.get(i5).addCard(cardarylst.get(i6));
                            cardarylst.get(i6).resetTint();
                            topHand.remove(cardarylst.get(i6));
                        }
                        ownMelds.get(i5).layoutTopCards(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 3 && cd.getProperty() != CardType.BlackThree) {
                int i7 = 0;
                while (true) {
                    if (i7 >= oppMelds.size()) {
                        break;
                    } else if (oppMelds.get(i7).getExtraPoints() == cd.getRank()) {
                        for (int i8 = 0; i8 < cardarylst.size(); i8++) {
                            oppMelds.get(i7).addCard(cardarylst.get(i8));
                            cardarylst.get(i8).resetTint();
                            rightHand.remove(cardarylst.get(i8));
                        }
                        oppMelds.get(i7).arrangeBottomCardsWith(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    } else {
                        i7++;
                    }
                }
            }
        } else if (card != null) {
            copyCards.add(card);
            card.resetTint();

            if (seatIndex == 0) {
                clearHighlights();
                undoButton.setEnabled(false);

                for (int i9 = 0; i9 < ownMelds.size(); i9++) {
                    if (ownMelds.get(i9).getExtraPoints() != 3 && meldState != 2) {
                        meldState = 1;
                    }
                    if (ownMelds.get(i9).getExtraPoints() == card.getRank()) {
                        if (ownMelds.get(i9).getExtraPoints() != 3) {
                            undoButton.setVisibility(View.VISIBLE);
                        }
                        ownMelds.get(i9).addCard(card);
                        bottomHand.remove(card);
                        ownMelds.get(i9).layoutTopCards(seatIndex, false, true);

                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 1) {
                int i10 = 0;
                while (true) {
                    if (i10 >= oppMelds.size()) {
                        break;
                    } else if (oppMelds.get(i10).getExtraPoints() == card.getRank()) {
                        oppMelds.get(i10).addCard(card);
                        leftHand.remove(card);
                        oppMelds.get(i10).arrangeBottomCardsWith(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    } else {
                        i10++;
                    }
                }
            } else if (seatIndex == 2) {
                for (int i11 = 0; i11 < ownMelds.size(); i11++) {
                    if (ownMelds.get(i11).getExtraPoints() == card.getRank()) {
                        ownMelds.get(i11).addCard(card);
                        topHand.remove(card);
                        ownMelds.get(i11).layoutTopCards(seatIndex, false, true);

                        cardMelded = true;
                        break;
                    }
                }
            } else if (seatIndex == 3) {
                int i12 = 0;
                while (true) {
                    if (i12 >= oppMelds.size()) {
                        break;
                    } else if (oppMelds.get(i12).getExtraPoints() == card.getRank()) {
                        oppMelds.get(i12).addCard(card);
                        rightHand.remove(card);
                        oppMelds.get(i12).arrangeBottomCardsWith(seatIndex, false, true);
                        cardMelded = true;
                        break;
                    } else {
                        i12++;
                    }
                }
            }
        }

        // No existing meld took the cards
        if (!cardMelded) {
            moveToPile(seatIndex, copyCards);
        }
    }

    int setMaxScoreLabel(int score, TextView tv) {
        if (score < 0) {
            tv.setText(" / 15");
            return 15;
        } else if (score < 1500) {
            tv.setText(" / 50");
            return 50;
        } else if (score < 3000) {
            tv.setText(" / 90");
            return 90;
        } else {
            tv.setText(" / 120");
            return 120;
        }
    }

    // Melds the cards one by one, 500 ms apart, then hands the rest on
    void meldCardsSequentially(final int seatIndex, final ArrayList<MeldCardView> toMeld, final ArrayList<MeldCardView> rest) {
        if (toMeld.size() > 0) {
            if (GameUtils.soundEnabled) {
                Log.d(logTag, "IsCardMelded: ");
            }
            addCardToMeld(seatIndex, null, toMeld.get(0));
            if (uiHandler != null) {
                uiHandler.postDelayedOrQueue(() -> {
                    toMeld.remove(toMeld.get(0));
                    meldCardsSequentially(seatIndex, toMeld, rest);
                }, 500L);
            }

        } else {
            hitWildCardOnMeld(seatIndex, rest);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            // Preventing multiple clicks
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (view.getId() == R.id.ivProfileBottom || view.getId() == R.id.linbottomcoins) {
            playSound(SoundManager.buttonClickSound);
            Intent intent = new Intent(this, UserProfile.class);
            intent.putExtra("isplaying", true);
            startActivity(intent);
            PlayingCanasta.this.overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            return;
        }
        if (view.getId() == R.id.btnMegicCoin) {
            if (isAnyDialogShowing()) return;
            playSound(SoundManager.buttonClickSound);
            activityHelper = new MagicCoinPopup(PlayingCanasta.this, true);
            activityHelper.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener((coins, isFreeClaim) -> {
                playSound(SoundManager.coinSound);
                showCoinChange(0, coins, false, true);
                long bonus = coins;
                // The new total is the current coin balance plus the claimed coins, and it is
                // stored through setChips.
                GamePreferences.setChips(GamePreferences.getChips() + bonus);
                if (GamePreferences.getSetMagicIndex() == 3)
                    GamePreferences.setMagicIndex(0);
                else
                    GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
            });
            return;
        }

        if (view == undoButton) {
            playSound(SoundManager.buttonClickSound);
            undoPendingMelds();
            return;
        }
        if (view == drawPileLayout) {
            if (isAnyDialogShowing()) return;
            playSound(SoundManager.buttonClickSound);
            if (GamePreferences.getExtraJkr() > 0) {
                alertDialog = new MessagePopup(PlayingCanasta.this).setTitle("Alert").setMessage("Do you want to add an extra joker?").setOkButton("yes", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        try {
                            Message msg = new Message();
                            msg.what = 10;
                            if (gameHandler != null) {
                                gameHandler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setCancelButton("no", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                    }
                });
            } else {
                cardDealer2 = new FreeJokerDialog(PlayingCanasta.this, players.size(), gameHandler);
            }

        } else if (view.getId() == R.id.frmMelds) {
            if (checkPlayerTurn(false)) {
                pendingCards.addAll(extraCards);
                extraCards.clear();
                onMeldSelected(null);
            }

        } else if (view.getId() == R.id.ivdeck) {
            playSound(SoundManager.buttonClickSound);
            if (checkPlayerTurn(true)) {
                if (isAnimating || canDraw) {
                    showNotification("You cannot draw from stack mid-turn");
                } else if (deckCards.size() > 0) {
                    canDraw = true;
                    MeldCardView mAddcard = drawFromStock();
                    int discardPos = indexInSortedList(bottomHand, mAddcard);
                    bottomHand.add(discardPos, mAddcard);
                    animateCardToSeat(0, discardPos);
                    if (drawCount == 2) {
                        MeldCardView card = drawFromStock();
                        if (card != null) {
                            int discardPos2 = indexInSortedList(bottomHand, card);
                            bottomHand.add(discardPos2, card);
                            animateCardToSeat(0, discardPos2);
                        }
                    }
                }

            }

        } else if (view.getId() == R.id.btnMenu) {
            if (isAnyDialogShowing()) return;
            playSound(SoundManager.buttonClickSound);
            deck = new TableMenuDialog(PlayingCanasta.this).setCloseAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            }).setHelpAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    coinManager = new HelpDialog(PlayingCanasta.this, GameUtils.canastaTitle, false).setCloseListener(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }
                    });
                }
            }).setTableChangeAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    applyTableBackground();
                }
            }).setLeaveTableAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    hasFocus = false;
                    alertDialog = new MessagePopup(PlayingCanasta.this).setTitle("alert").setMessage(getResources().getString(R.string.txt_leave_desc)).setOkButton("Keep playing", new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            hasFocus = true;
                        }
                    }).setCancelButton("exit", new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                            HomeScreen.showRewardOnResume = true;
                            exitGame();
                        }
                    });
                }
            }).setRedistributeAction(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int ver = Build.VERSION.SDK_INT;

        if (ver >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (ver == 19 || ver == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);

        if (shouldSkipSetup()) {
            return;
        }

        setContentView(R.layout.activity_canasta);
        nativeAdLoader = new EvdaNex.NativeAdLoader(this);
        isInForeground = true;
        adShown = false;


        Intent intent = getIntent();
        gameType = intent.getIntExtra("GameType", IdRanges.sevenId);
        startTime = intent.getLongExtra("betValue", 0);


        if (gameType == IdRanges.eightId) {
            playerCount = 2;
            compactScore = false;
        } else if (gameType == IdRanges.sevenId) {
            playerCount = 4;
            compactScore = false;
        } else {
            playerCount = 4;
            compactScore = true;
        }

        ownMelds.clear();
        oppMelds.clear();

        discardedCards.clear();
        topHand.clear();
        deckCards.clear();
        leftHand.clear();
        rightHand.clear();
        bottomHand.clear();
        canastaList.clear();
        pendingCards.clear();
        extraCards.clear();
        discardPile.clear();
        HomeScreen.pendingWinAmount = 0L;
        startGame();
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }
        activityHelper = new MagicCoinPopup(this, true);
        LottieAnimationView animationView = findViewById(R.id.btnMegicCoin);
        AnimationHelper animHelper = new AnimationHelper(this, animationView);
        animHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (activityHelper != null) {
            activityHelper.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        releaseMemory();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (activityHelper != null) activityHelper.cancelCountdown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (hasFocus) {
            hideAdFrame();
        } else {
            hideNativeAd();
        }
    }
    void setCardsEnabled(boolean enabled) {
        for (MeldCardView c : bottomHand) {
            c.setEnabled(enabled);
        }
        canTakePile = enabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldSkipSetup()) return;
        isInForeground=true;
        SoundManager.getInstance(this).pauseBgMusic();
        try {
            if (gameHandler != null) gameHandler.resume();
            if (uiHandler != null) uiHandler.resume();
            if (animHandler != null) animHandler.resume();
            if (animationScheduler != null) animationScheduler.resume();

        } catch (Exception e) {
            e.printStackTrace();
        }
        final TextView tvBottomUsercoin = findViewById(R.id.tvBottomUsercoin);
        tvBottomUsercoin.setText(GameUtils.formatCompact(GamePreferences.getCoins()));
        TextView tvJokerCounter = findViewById(R.id.tvJokerCounter);
        final View l = findViewById(R.id.tvJokerCounter);
        if (GamePreferences.getExtraJkr() > 0) {
            tvJokerCounter.setText(String.valueOf(GamePreferences.getExtraJkr()));
        } else {
            l.setVisibility(View.INVISIBLE);
        }

        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    int centerMchHght = findViewById(R.id.frmCenter).getHeight() - BaseGameActivity.getScaledSize(5);
                    if (GameUtils.soundEnabled)
                        Log.d("CARD_RATIO", "onClick: center patti height --->" + centerMchHght);
                    float bottomCard = cardHeight;
                    if (GameUtils.soundEnabled)
                        Log.d("CARD_RATIO", "onClick: bottomCard orignal height --->" + bottomCard);

                    float scal = (float) centerMchHght / (float) bottomCard;
                    if (GameUtils.soundEnabled) Log.d("CARD_RATIO", "onClick: final center card scal ratio --->" + scal);
                    cardScale = scal;
                    findViewById(R.id.deckbkg).setScaleX(cardScale);
                    findViewById(R.id.deckbkg).setScaleY(cardScale);

                    findViewById(R.id.ivdeck).setScaleX(cardScale);
                    findViewById(R.id.ivdeck).setScaleY(cardScale);

                    findViewById(R.id.ivopendeck).setScaleX(cardScale);
                    findViewById(R.id.ivopendeck).setScaleY(cardScale);
                }
            }, 0L);

        if (uiHandler != null)
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDealing) return;

                    if (darkOverlay != null) {
                        showBlackOverlays();
                        return;
                    }
                    if (deckCards == null || deckCards.isEmpty()) return;
                    if(playerCount==2) {
                        if (ownMelds.size() > 0) {
                            ownMelds.get(0).layoutTopCards(0, false, true);
                        }
                        if (oppMelds.size() > 0) {
                            oppMelds.get(0).layoutBottomCards(1, false, true, true);
                        }
                        rearrangeCards(false);
                        layoutHelper.rearrangeRobotCards(1, false, false);
                    }else{
                        if (ownMelds.size() > 0) {
                            ownMelds.get(0).layoutTopCards(0, false, true);
                            ownMelds.get(0).layoutTopCards(2, false, true);
                        }
                        if (oppMelds.size() > 0) {
                            oppMelds.get(0).layoutBottomCards(1, false, true, true);
                            oppMelds.get(0).layoutBottomCards(3, false, true, true);
                        }
                        rearrangeCards(false);
                        layoutHelper.rearrangeRobotCards(1, false, false);
                        layoutHelper.rearrangeRobotCards(2, false, false);
                        layoutHelper.rearrangeRobotCards(3, false, false);
                    }
                }
            }, 700);
    }

    public float[] getCardPositions(int count, boolean faceUp) {
        float[] positions = new float[count];
        int[] loc = new int[2];
        View myCardsContainer = findViewById(R.id.mycardcenterbase);
        myCardsContainer.getLocationInWindow(loc);

        ArrayList<Float> offsets = computeCardOffsets(count);

        if (faceUp) {
            for (int i = 0; i < count; i++) {
                float offsetX = offsets.get(i);
                positions[i] = loc[0] + offsetX;
            }
        } else {
            for (int i = 0; i < count; i++) {
                positions[i] = leftPoints - cardHeight + BaseGameActivity.getScaledSize(4);
            }
        }
        return positions;
    }

    public void sortByRank2(ArrayList<MeldCardView> cards) {
        try {
            Collections.sort(cards, new Comparator<MeldCardView>() {
                @Override
                public int compare(MeldCardView o1, MeldCardView o2) {
                    if (o1.getRank() > o2.getRank()) {
                        return -1;
                    } else if (o1.getRank() < o2.getRank()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void rearrangeOpenDeck(ArrayList<MeldCardView> list) {
        if (GameUtils.soundEnabled) Log.d(logTag, "OpendeckCard_Rearrange: ");

        int[] loc = new int[]{0, 0};
        View openDeckContainer = findViewById(R.id.ivopendeck);
        openDeckContainer.getLocationInWindow(loc);

        float localX = loc[0] - (cardWidth - (cardWidth*cardScale)) / 2f;
        float localY = loc[1] - (cardHeight - (cardHeight*cardScale)) / 2f;

        if (list != null) {
            discardedCards.clear();
            discardedCards.addAll(list);
        }

        for (int i = 0; i < discardedCards.size(); i++) {
            MeldCardView card = discardedCards.get(i);
            card.setOnClickListener(cardClickListener);
            card.bringToFront();
            card.setVisibility(View.VISIBLE);

            ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, localX);
            ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, localY);
            ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(200);

            isAnimating = false;

            if (card.getPoint() != 0 && card.getProperty() != CardType.WildCard) {
                animatorSet.playTogether(animX, animY, animScaleX, animScaleY);
            } else {
                ObjectAnimator animWildOffset = ObjectAnimator.ofFloat(card, View.X,
                        localX + (cardHeight * cardScale / 3f));
                deckOpen = true;
                ObjectAnimator animRotation = ObjectAnimator.ofFloat(card, View.ROTATION, 90);
                animatorSet.playTogether(animWildOffset, animY, animScaleX, animScaleY, animRotation);
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    meldedCards.clear();
                }
            });

            animatorSet.start();
        }
    }

    public void endRound() {
        if (isRoundFinished) return;
        boolean hasWinner = true;
        isRoundFinished = true;
        resetSeatTimer(-1);
        updateScores();
        isBottomTurn = false;
        if (goingOutLocked) { // Case 1: Locked scenario
            if (bottomMeld >= oppTotalPoints) {
                long baseCoins = startTime;
                adjustCoins(0, (playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2, true);
                GamePreferences.setLevel(GamePreferences.getFloatRecord() + 0.2f);
                String canastaKey = PrefKeys.canastaKey;
                GamePreferences.setIntByKeyOffset(canastaKey, GamePreferences.getIntByKeyOffset(canastaKey) + 1);
                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2);
                Long n = (playerCount == 2) ? baseCoins * playerCount : (baseCoins * playerCount) / 2;
                playSound(SoundManager.coinSound);
                showFloatingText(totalWinText, n, 0, false);
                if (playerCount == 4) showFloatingText(totalWinText, n, 2, false);
                showGameOver(true, true);
            } else if (oppTotalPoints >= bottomMeld) {
                GamePreferences.setLevel(GamePreferences.getFloatRecord() + 0.1f);
                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2);
                Long n = (playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2;
                playSound(SoundManager.coinSound);
                if (playerCount == 4) showFloatingText(totalWinText, n, 3, false);
                showFloatingText(totalWinText, n, 1, false);
                showGameOver(true, false);
            } else {
                hasWinner = false;
            }
        } else { // Case 2: Not locked scenario
            if (bottomMeld >= finalScore && bottomMeld >= oppTotalPoints) {
                long baseCoins = startTime;
                adjustCoins(0, (playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2, true);

                GamePreferences.setLevel(GamePreferences.getFloatRecord() + 0.2f);
                String canastaKey = PrefKeys.canastaKey;
                GamePreferences.setIntByKeyOffset(canastaKey, GamePreferences.getIntByKeyOffset(canastaKey) + 1);

                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? baseCoins * playerCount : baseCoins * playerCount / 2);
                Long n = (playerCount == 2) ? baseCoins * playerCount : (baseCoins * playerCount) / 2;
                playSound(SoundManager.coinSound);
                showFloatingText(totalWinText, n, 0, false);
                if (playerCount == 4) showFloatingText(totalWinText, n, 2, false);
                showGameOver(true, true);
            } else if (oppTotalPoints>= finalScore) {
                GamePreferences.setLevel(GamePreferences.getFloatRecord() + 0.1f);
                String totalWinText = "+" + GameUtils.formatCompact((playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2);
                Long n = (playerCount == 2) ? startTime * playerCount : (startTime * playerCount) / 2;
                playSound(SoundManager.coinSound);
                if (playerCount == 4) showFloatingText(totalWinText, n, 3, false);
                showFloatingText(totalWinText, n, 1, false);
                showGameOver(true, false);
            } else {
                showGameOver(false, false);
                hasWinner = false;
            }
        }
        if (hasWinner) playSound(SoundManager.gameWinSound);
    }

    void rearrangeBottom(ArrayList<MeldCardView> list) {
        if (list.size() > 0) {
            if (GameUtils.soundEnabled) Log.d(logTag, "RR3Bottom: ");
            placeMeldCards(0, list, null, false);
            for (int i = 0; i < list.size(); i++) {
                MeldCardView c = drawFromStock();
                int indexN = indexInSortedList(bottomHand, c);
                bottomHand.add(indexN, c);
                if (c.getPoint() == 0) {
                    list.clear();
                    list.add(c);
                    rearrangeBottom(list);
                    return;
                }
            }
        }
    }

    void rearrangeLeft(ArrayList<MeldCardView> list) {
        if (list.size() > 0) {
            if (GameUtils.soundEnabled) Log.d(logTag, "RR3Left: ");
            placeMeldCards(1, list, null, false);
            for (int i = 0; i < list.size(); i++) {
                MeldCardView c = drawFromStock();
                leftHand.add(c);
                if (c.getPoint() == 0) {
                    list.clear();
                    list.add(c);
                    rearrangeLeft(list);
                    return;
                }
            }
        }
    }

    void rearrangeRight(ArrayList<MeldCardView> list) {
        if (list.size() > 0) {
            if (GameUtils.soundEnabled) Log.d(logTag, "RR3Right: ");
            placeMeldCards(3, list, null, false);
            for (int i = 0; i < list.size(); i++) {
                MeldCardView c = drawFromStock();
                rightHand.add(c);
                if (c.getPoint() == 0) {
                    list.clear();
                    list.add(c);
                    rearrangeRight(list);
                    return;
                }
            }
        }
    }

    void showScoreCard() {
        if (GameUtils.soundEnabled) Log.d(logTag, "OpenScorCard_From_BtnScroCard: ");
        if (players.size() <= 0) showNotification("ScoreCard Is Not Generated");
        else {
            exitDialog = new ScorecardDialog(this, false, true, false, finalScore,compactScore,players).withCoinListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();

                    activityHelper.showImmersive()
                            .setCloseListener(new BaseListener() {
                                @Override
                                public void onUpdate() {
                                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                }
                            })
                            .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                @Override
                                public void onClaim(int noOfCoin, boolean ignored) {
                                    playSound(SoundManager.coinSound);
                                    showFloatingText("+" + GameUtils.formatCompact((long) noOfCoin), (long) noOfCoin, 0, true);
                                    if (GamePreferences.getSetMagicIndex() == 3) {
                                        GamePreferences.setMagicIndex(0);
                                    } else {
                                        GamePreferences.setMagicIndex((GamePreferences.getSetMagicIndex() + 1));
                                    }
                                }
                            });
                }
            }).withCloseListener(new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                }
            });
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pendingCardIndex = -1;
            case MotionEvent.ACTION_MOVE:
                if (bottomHand == null) return false;

                int[] loc = new int[2];
                getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(loc);
                windowLeft = loc[0];

                int x = (int) event.getRawX() - windowLeft;
                int y = (int) event.getRawY();
                Rect childRect = new Rect();

                for (int i = bottomHand.size() - 1; i >= 0; i--) {
                    MeldCardView card = bottomHand.get(i);
                    if (!card.isEnabled()) return false;

                    if (card.getGlobalVisibleRect(childRect) && childRect.contains(x, y)) {
                        if (pendingCardIndex == -1) {
                            pendingCardIndex = card.getColorFilter() == null ? 0 : 1;
                        }
                        if ((pendingCardIndex == 0 && card.getColorFilter() == null)
                                || (pendingCardIndex == 1 && card.getColorFilter() != null)) {
                            onCardTapped(card);
                        }
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                pendingCardIndex = -1;
                break;
        }
        return false;
    }

    private String seatName(int seat) {
        return seat == 0 ? "Bottom" : seat == 1 ? "Left" : seat == 2 ? "Top" : seat == 3 ? "Right" : "null";
    }

    public void DoNothing(View view) {
    }

    // Reverses the seat order: 0<->3, 1<->2
    int oppositeSeat(int seat) {
        switch (seat) {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
        }
        return 0;
    }
}
