/*
 * Runs one cribbage table on Android: it builds a shuffled deck of CardView objects, cuts for the
 * crib, deals, lets the bottom seat drag two cards into crib slots, plays pegging onto a discard
 * pile with a running count to 31, then scores hands and crib and moves two pegs per seat along a
 * 121-hole board. Fields carry the shared state: players maps seat numbers to PlayerData,
 * handCards is the undealt deck, playedCards the pile and cardPoints its count. Steps chain
 * through animator listeners, GameEventCallbacks and delays on delayedRunner, with turn messages
 * sent to cleanupHandler; lastPlayedIndex marks the phase onResume restores.
 */
package com.dorlario.cardsclub;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.core.CardView;
import app.core.PlayerData;
import core.crib.CribBoard;
import core.crib.CribHelpDialog;
import app.core.rules.EndSetData;
import app.core.rules.HandAnalyzer;
import app.core.rules.ScoreType;
import app.ui.ConfirmDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.SoundManager;
import utility.TurnAnimationController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.animation.LinearInterpolator;
import session.SessionData;
import java.util.Random;
import utility.GamePreferences;
import android.widget.TextView;
import app.core.rules.DotImageView;
import app.core.rules.KukariImageView;
import app.ui.BaseListener;
import java.util.Comparator;
import java.util.Map;
import utility.ToastHelper;
import android.view.ViewManager;
import android.widget.ProgressBar;
import app.core.rules.GameConstants;
import java.util.LinkedHashSet;
import utility.MyImageView;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.BounceInterpolator;
import e.c.WinSequenceDialog;
import org.json.JSONException;
import org.json.JSONObject;
import utility.MyTitleTextView1;
import utility.PrefKeys;
import android.annotation.SuppressLint;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.graphics.PorterDuff;
import app.core.rules.ScoreCardData;
import android.widget.LinearLayout;
import util.UiHandler;
import android.content.Context;
import android.os.Vibrator;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;
import utility.AnimationHelper;

// Cribbage table screen: view and game state, and the touch handler that drags cards
// between the hand, the crib slots and the play pile.
public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {
    /**
     * baseScale is the height-to-width ratio that onCreate divides cardHeight by to get cardWidth;
     * bounceBase (0.3) is the scale at which the other seats' hand cards and their c1Arrange
     * anchor are drawn, and the base of the small pulse in pulseContainer.
     */
    float baseScale = 1.29f, bounceBase = 0.3f;
    //use for display log
    static String logTag = "PlayingActivity__";
    /**
     * Seat numbers used as keys into players: 0 is the bottom seat that receives touches, 1 the
     * top seat, and layoutVariant the third seat, used only when playerCount is 3, as in
     * prepareDeal, animateCardToHand and getNextPlayer.
     */
    public static int humanSeat = 0, opponentSeat = 1, layoutVariant = 2;

    /**
     * The two crib slot ImageViews (imgCribCard1 and imgCribCard2), assigned in initCribViews.
     * Their window positions are where animateCardToSlot sends cards, and showCrib measures them
     * into cardRects.
     */
    public ImageView[] cardImages;
    ImageView imgFlippedCard;
    /**
     * The Lottie view, top or bottom, that playTextAnimation last started.
     */
    LottieAnimationView celebrationAnimation;
    /**
     * Scratch output shared by the layout methods: x positions for the hand currently being
     * arranged and the y they share. Many methods overwrite them and moveCardToSlot reads them, so
     * during a drag they must hold the bottom seat's positions, which the ACTION_MOVE branch
     * recomputes before any reordering.
     */
    float[] cardXPositions;
    float cardYPosition;
    /**
     * Window rectangle of ViewAreaDiscard. A pegging-phase release whose raw point, minus
     * horizontalOffset, lands inside it plays the card. It is zero-sized after initCribViews until
     * startRound, beginDeal or setupDiscardArea measures it.
     */
    public RectF discardRect;
    /**
     * Hit rectangles of the two crib slots in window coordinates. They stay zero-sized from
     * initCribViews until showCrib measures them 200 ms after the crib frame appears; the touch
     * handler tests every crib-phase release against them.
     */
    public RectF[] cardRects;
    /**
     * Fade animations loaded in onCreate with a 200 ms duration: slideOutAnimation (the fadeout
     * resource) runs when showCrib opens the crib frame, slideInAnimation (fadein) when the pass
     * button closes it.
     */
    private Animation slideInAnimation;
    // Animations
    private Animation slideOutAnimation;
    /**
     * Crib slot the pressed card sat in at ACTION_DOWN, or -1 when it came from the hand. The
     * release logic uses it to choose between exchanging a hand card with a slot card, swapping
     * the two slot cards, and returning a card.
     */
    private int selectedIndex;
    /**
     * Index of the last card in the bottom seat's hand, taken at each press; the drag reordering
     * treats index 0 and this index as the two ends of the row, each with only one neighbour.
     */
    private int lastHandIndex;
    /**
     * One flag per crib slot, true while a card occupies it. The touch handler clears a slot on
     * press and sets it on drop; exchangeCards and swapWithSelected set slots too, and
     * initCribViews clears both.
     */
    public boolean[] cardSelected;
    /**
     * cardHeight and cardWidth are fixed in onCreate; boardWidth, boardHeight, dotWidth, dotHeight
     * and the peg size cribStartX by cribStartY are fixed in initSizes. Every hand, pile, crib and
     * board layout is derived from them.
     */
    int cardWidth, cardHeight, boardWidth, boardHeight;
    int dotWidth, dotHeight, cribStartX, cribStartY;
    /**
     * cleanupHandler receives seat messages built by sendPlayerUpdate (what 2), showCrib (what 18)
     * and sendPlayerSignal (what 19); delayedRunner runs the delayed steps. Both are paused in
     * onPause, and emptied and nulled in exitGame, after which the null checks around their use
     * skip the step.
     */
    ActivityHandler cleanupHandler, delayedRunner;
    /**
     * Turn markers over ivTurn0 (bottom seat) and ivTurn1 (top seat), switched by
     * showTurnIndicator.
     */
    TurnAnimationController bottomIndicator;
    TurnAnimationController bottomBarView;
    /**
     * Dialog references kept so isDialogShowing can test them and dismissDialogs can close them.
     */
    private ConfirmDialog confirmDialog;
    HelpDialog helpDialog;
    /**
     * Rule helper for same-rank sets, runs, suits and nobs, used by computePoints, getCribList and
     * the pegging logic.
     */
    HandAnalyzer handAnalyzer;
    CribHelpDialog cribHelpDialog;
    // All Dialog
    CribBoard cribBoard;
    MessagePopup messagePopup;
    private TableMenuDialog tableMenuDialog;
    MagicCoinPopup magicCoinPopup;
    /**
     * The starter card turned up by openDeckTopCard. computePoints appends it to every hand and
     * crib it scores, and both resets set it back to null.
     */
    CardView selectedCard;
    /**
     * Set when the player chooses to redeal in showPassCribDialog; while it is set the
     * pass-or-redeal offer is skipped, and starting play from the scoreboard clears it.
     */
    private boolean busy = false;
    //Player model class
    HashMap<Integer, PlayerData> players = new HashMap<>();
    /**
     * Seat count from the totalPlayer intent extra, default 2. It decides between 6 and 5 cards
     * per hand in dealCards and the turn order in getNextPlayer.
     */
    int playerCount = 0;
    /**
     * Holds the betValue intent extra, default 1000: the stake taken at each new round, the
     * minimum coins needed to start another game, and half of the amount paid to the winner in
     * checkGameOver.
     */
    long animDelay = 100;
    /**
     * Touch modes: the card listener ignores touches unless awaitingCardSelection is set; dealing
     * selects the drag-and-drop branches over the send-to-hand branch used for the cut;
     * animationsEnabled picks crib-slot drops when true and pile drops when false.
     */
    boolean awaitingCardSelection = false, dealing = false, animationsEnabled = true;
    /**
     * handCards is the undealt deck built by createCardViews, with its top card last; cribCards2
     * collects the cut cards and is also reached as cutCards; playedCards is the pegging pile in
     * play order.
     */
    ArrayList<CardView> handCards = new ArrayList<>(), cribCards2 = new ArrayList<>(), playedCards = new ArrayList<>();
    /**
     * Running pegging count: scorePlayedCard adds each card's point rank, clearPlayedCards resets
     * it to 0, and updatePlayableCards disables cards that would take it past 31.
     */
    int cardPoints = 0;
    int[] cardLocation = new int[2];

    /**
     * Scale of cards on the pile and in the crib. animateDiscardToPile, layoutDiscardCards and
     * both crib layouts set it to 0.6, and moveCardsToCrib starts its shrink animation from it.
     */
    float cardScale = 0.80f;
    /**
     * dealDone is cleared on every press and set once a drag starts moving the card, so on release
     * it tells a drag from a tap. isDiscarding, when set at a bottom-seat play, makes that play
     * award the Go point before the pile is cleared.
     */
    boolean dealDone = false, isDiscarding = false;
    /**
     * Seat to cut-card value, read by chooseDealer; both resets replace it with an empty map.
     */
    HashMap<Integer, Integer> cardPositions = new HashMap<>();
    /**
     * Copy of CardView.names that createCardViews reshuffles for each new deck.
     */
    ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.names));
    /**
     * Base size 100: onCreate sets cardHeight to getScaledSize(100), and applyScaledLayout divides
     * by it so margins read as percentages of cardHeight.
     */
    int moveDuration = 100;
    /**
     * Seat owning the crib: -1 until chooseDealer picks the lowest cut, then moved on to the next
     * seat by resetRound after each hand.
     */
    int cribOwner = -1;
    /**
     * Screen-to-window x shift of the content view from computeNotchSize; it is subtracted from
     * raw touch x before positioning or hit testing.
     */
    int horizontalOffset = 0;
    /**
     * True while the bottom seat's crib frame is open; onResume uses it to choose which crib cards
     * to re-lay.
     */
    Boolean cribShown = false;
    /**
     * lastPlayedIndex is a phase marker compared in onResume: firstPlayerId (1) once the deck is
     * spread for the cut, phaseTwo (2) once the cut is decided, cardsPerHand (3) once cards are
     * dealt, and -1 when a round or the show phase starts.
     */
    int lastPlayedIndex = -1, firstPlayerId = 1, phaseTwo = 2, cardsPerHand = 3;
    ArrayList<CardView> cribCards3 = new ArrayList<>(), cribCards = new ArrayList<>();
    /**
     * Filled by computePoints: meldsByPlayer maps a ScoreType position to the card groups found,
     * animationQueue holds one EndSetData per scoring entry for animateMeldShow, and cardSequences
     * is the flattened group list whose size decides whether anything scored.
     */
    HashMap<Integer, ArrayList<ArrayList<CardView>>> meldsByPlayer = new HashMap<>();
    ArrayList<EndSetData> animationQueue = new ArrayList<>();
    ArrayList<ArrayList<CardView>> cardSequences = new ArrayList<>();
    /**
     * Elapsed-realtime stamp of the last press; moves within 190 ms of it are ignored and releases
     * within 100 ms of it count as quick taps.
     */
    long lastTouchTime = 0;
    /**
     * Set on a press and cleared on release or cancel; a new press while it is set is refused, so
     * one card is handled at a time.
     */
    private boolean isAnimating = false;
    /**
     * Path reused by buildZigzagPath and animated by moveCardAlongPath for every peg move.
     */
    final Path dragPath;

    /**
     * One listener serves every card. With dealing unset, releasing a card sends it to the bottom
     * seat's hand (the cut). With dealing and animationsEnabled set, cards are reordered in the
     * hand and dropped into or out of crib slots; with animationsEnabled unset, a drop on the pile
     * or a tap plays the card.
     */
    View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            CardView cardView = (CardView) v;
            // Position of the card in the bottom seat's hand, or -1 when it sits in a crib slot or
            // is not a hand card.
            int cardIndex = indexOfHandCard(cardView);
            // Touches are ignored until a prompt or setHandInteractive has opened selection, and
            // on disabled cards such as those that would pass 31.
            if (!awaitingCardSelection || !cardView.isEnabled())
                return false;
            // Re-measured on every touch so horizontalOffset matches the window's current
            // placement.
            PlayingCribbage.this.computeNotchSize();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = SystemClock.elapsedRealtime();
                    // A press while the previous gesture is still marked active is refused.
                    if (isAnimating) {
                        if (GameUtils.soundEnabled)
                            Log.d(logTag, "onTouch: return false1");
                        return false;
                    }
                    // Remember the slot, or -1, before it is cleared below.
                    selectedIndex = cardView.getCardIndex();
                    isAnimating = true;

                    // Pressing a card that sits in a crib slot frees the slot and removes the card
                    // from the crib list; the release then decides where it goes, while
                    // selectedIndex still names the old slot.
                    if (cardView.getCardIndex() != -1) {
                        cardSelected[cardView.getCardIndex()] = false;
                        players.get(humanSeat).getCribList().remove(cardView);
                        cardView.setCardIndex(-1);  // mark as free again
                    }
                    // Cleared so the release can tell whether the card was dragged.
                    dealDone = false;
                    lastHandIndex = players.get(humanSeat).getCards().size() - 1;
                    // A card detached from its parent is put back under FramCards so it can be
                    // moved on screen.
                    if (cardView.getParent() == null)
                        ((FrameLayout) findViewById(R.id.FramCards)).addView(cardView);
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onTouch: DOWN " + cardView.toString() + " " + isAnimating);
                    // Returning true makes the card the gesture's target, so MOVE and UP events
                    // keep coming to this listener.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    long now = SystemClock.elapsedRealtime();
                    // Moves in the first 190 ms after the press are ignored, so a short tap does
                    // not shift the card.
                    if (now - lastTouchTime < 190) {
                        return false; // too soon after the press to count as a drag
                    }
                    if (dealing) {

                        // Slot positions for the current hand size at 0.7 card-width spacing
                        // around ivMyCard0; setting dealDone marks the gesture as a drag for the
                        // release.
                        int cardsCount = players.get(humanSeat).getCards().size();
                        cardXPositions = getCardPositions(cardsCount, true, (int) (cardWidth * 0.7f), findViewById(R.id.ivMyCard0));
                        cardYPosition = findViewById(R.id.ivMyCard0).getY();
                        dealDone = true;

                        cardView.getParent().bringChildToFront(cardView);
                        ((ViewGroup) cardView.getParent()).bringToFront();

                        // With more than one card in hand the dragged card also pushes its
                        // neighbours aside; with a single card it only follows the finger.
                        if (players.get(humanSeat).getCards().size() > 1) {
                            scaleCardByDistance(cardView);
                            int right = cardIndex + 1;
                            int left = cardIndex - 1;

                            // The finger holds the card at its horizontal centre and at 60% of its
                            // height. Raw coordinates are screen based, so horizontalOffset
                            // converts x to the parent's frame.
                            cardView.setX(event.getRawX() - cardView.getWidth() / 2f - horizontalOffset);
                            cardView.setY(event.getRawY() - cardView.getHeight() * 0.6f);
                            cardView.getParent().bringChildToFront(cardView);
                            ((ViewGroup) cardView.getParent()).bringToFront();

                            // Compare the dragged card's centre with the centres of its neighbour
                            // slots; the first and last cards have only one neighbour, filled in
                            // by the two checks that follow.
                            float cardX = cardView.getX() + cardView.getWidth() / 2f;
                            float rightCenter = 0f, leftCenter = 0f;
                            if (cardIndex == 0)
                                rightCenter = cardXPositions[cardIndex + 1] + cardView.getWidth() / 2f;
                            if (cardIndex == lastHandIndex)
                                leftCenter = cardXPositions[lastHandIndex - 1] + cardView.getWidth() / 2f;

                            if (right <= lastHandIndex && cardIndex != 0) {
                                rightCenter = cardXPositions[right] + cardView.getWidth() / 2f;
                            }
                            if (left >= 0 && cardIndex != lastHandIndex) {
                                leftCenter = cardXPositions[left] + cardView.getWidth() / 2f;
                            }
                            if (cardIndex >= 0 && cardIndex <= lastHandIndex) {
                                if (cardX > leftCenter && cardX < rightCenter) {
                                    if (cardIndex == 0) {
                                        if (cardX > rightCenter) {
                                            moveCardToSlot(0, 1);
                                            Collections.swap(players.get(humanSeat).getCards(), 0, 1);
                                        }

                                    } else if (cardIndex == lastHandIndex) {
                                        if (cardX < leftCenter) {
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            moveCardToSlot(lastHandIndex, lastHandIndex - 1);
                                            Collections.swap(players.get(humanSeat).getCards(), lastHandIndex, lastHandIndex - 1);

                                        }
                                    }
                                } else {
                                    // Once the dragged card's centre passes a neighbour's centre,
                                    // that neighbour animates into the dragged card's slot and the
                                    // two swap in the hand list. Example: card 2 dragged left of
                                    // slot 1's centre runs moveCardToSlot(2, 1), swaps entries 1
                                    // and 2, and continues the drag as card 1.
                                    if (cardIndex == 0) {
                                        if (cardX > rightCenter) {
                                            moveCardToSlot(0, 1);
                                            Collections.swap(players.get(humanSeat).getCards(), 0, 1);
                                        }

                                    } else if (cardIndex == lastHandIndex) {
                                        if (cardX < leftCenter) {
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            moveCardToSlot(lastHandIndex, lastHandIndex - 1);
                                            Collections.swap(players.get(humanSeat).getCards(), lastHandIndex, lastHandIndex - 1);

                                        }
                                    } else {
                                        if (cardX < leftCenter) {
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            moveCardToSlot(cardIndex, left);
                                            Collections.swap(players.get(humanSeat).getCards(), left, cardIndex);
                                            cardIndex = cardIndex - 1;
                                        }
                                        if (cardX > rightCenter) {
                                            moveCardToSlot(cardIndex, right);
                                            Collections.swap(players.get(humanSeat).getCards(), cardIndex, cardIndex + 1);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A single card in hand just follows the finger.
                            if (cardView.getParent() == null) {
                                ((FrameLayout) findViewById(R.id.FramCards)).addView(cardView);
                            }
                            cardView.setX(event.getRawX() - cardView.getWidth() / 2f - horizontalOffset);
                            cardView.setY(event.getRawY() - cardView.getHeight() * 0.6f);
                            cardView.getParent().bringChildToFront(cardView);
                            ((ViewGroup) cardView.getParent()).bringToFront();
                        }
                        if (GameUtils.soundEnabled)
                            Log.d(logTag, "onTouch: MOVE" + event.getX() + " " + event.getY());
                    }
                    // Move events are not consumed, but the rest of the gesture still arrives
                    // because ACTION_DOWN returned true.
                    return false;

                case MotionEvent.ACTION_UP:

                    if (dealing) {
                        if ((GameUtils.soundEnabled))
                            Log.d("ROBIN__", "onTouch: 1");

                        // Crib selection: the release is tested against both slots first;
                        // quick-tap and drag fallbacks follow when no slot took the card.
                        if (animationsEnabled) {
                            if ((GameUtils.soundEnabled))
                                Log.d("ROBIN__", "onTouch: 2");

                            isAnimating = false;
                            int targetIndex = -1;
                            for (int i = 0; i < cardRects.length; i++) {
                                // Release over a slot that already holds a card.
                                if (cardRects[i].contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY()) && cardSelected[i]) {
                                    targetIndex = i;
                                    if (GameUtils.soundEnabled) {
                                        Log.d(logTag, "onTouch: " + cardView);
                                        Log.d(logTag, "onTouch: " + selectedIndex);
                                        Log.d(logTag, "onTouch: " + targetIndex);
                                    }

                                    // A hand card dropped on an occupied slot: exchangeCards sends
                                    // the slot card back to the hand and gives the dropped card
                                    // its slot, the dropped card animates in, and the hand is
                                    // re-laid.
                                    if (selectedIndex == -1) {
                                        CardView cardView1 = null;
                                        for (int j = 0; j < players.get(humanSeat).getCribList().size(); j++) {
                                            if (players.get(humanSeat).getCribList().get(j).getCardIndex() == targetIndex) {
                                                cardView1 = players.get(humanSeat).getCribList().get(j);
                                                break;
                                            }
                                        }

                                        exchangeCards(cardView1, cardView);
                                        int[] path = new int[2];
                                        cardImages[targetIndex].getLocationInWindow(path);

                                        // Slot placement: the card is shifted right by 0.2 of its
                                        // width and down by 0.21 of its height, so its centre
                                        // matches the slot image, which applyScaledLayout sizes at
                                        // 1.4 by 1.42 cards. Example: cardWidth 78 puts it 15 px
                                        // in, with its centre at 54 px, half of the 109-px slot.
                                        int x = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                        int y = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);
                                        animateCardToSlot(cardView, x, y, targetIndex, true);

                                        // The hand closes up around the card that came back from
                                        // the slot.
                                        arrangeSeatCards(200, humanSeat);

                                        // The pass button is visible only while exactly two cards
                                        // are in the crib.
                                        if (players.get(humanSeat).getCribList().size() == 2)
                                            findViewById(R.id.btnCribPass).setVisibility(View.VISIBLE);
                                        else
                                            findViewById(R.id.btnCribPass).setVisibility(View.GONE);
                                        return false;
                                    } else {
                                        // A card lifted from one slot and dropped on the other
                                        // slot: the two slot cards trade places.
                                        CardView cardView1 = null;

                                        for (int j = 0; j < players.get(humanSeat).getCribList().size(); j++) {
                                            if (players.get(humanSeat).getCribList().get(j).getCardIndex() == targetIndex) {
                                                cardView1 = players.get(humanSeat).getCribList().get(j);
                                                break;
                                            }
                                        }

                                        playSound(SoundManager.cardThrowSound);
                                        // swapWithSelected marks both slots taken; each card then
                                        // animates into the other's slot.
                                        swapWithSelected(cardView, cardView1);
                                        int selectedIndex2 = selectedIndex;
                                        int targetIndex2 = cardView1.getCardIndex();
                                        int[] path = new int[2];
                                        cardImages[targetIndex2].getLocationInWindow(path);

                                        int x = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                        int y = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);
                                        animateCardToSlot(cardView, x, y, targetIndex2, false);
                                        cardImages[selectedIndex2].getLocationInWindow(path);

                                        x = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                        y = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);
                                        animateCardToSlot(cardView1, x, y, selectedIndex2, false);

                                        if (players.get(humanSeat).getCribList().size() == 2)
                                            findViewById(R.id.btnCribPass).setVisibility(View.VISIBLE);
                                        else
                                            findViewById(R.id.btnCribPass).setVisibility(View.GONE);
                                        return false;

                                    }
                                } else if (cardRects[i].contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY()) && selectedIndex != -1) {
                                    // Release over an empty slot by a card lifted from a slot: a
                                    // tap returns the card to the hand and clears that slot's
                                    // flag; a drag falls through to the next check, which places
                                    // the card in the slot.
                                    if (!dealDone) {
                                        cardSelected[i] = false;
                                        playSound(SoundManager.cardThrowSound);
                                        if (!players.get(humanSeat).getCards().contains(cardView)) {
                                            players.get(humanSeat).addCard(cardView);
                                        }
                                        arrangeSeatCards(150, humanSeat);

                                        targetIndex = i;
                                        int[] path = new int[2];
                                        cardImages[targetIndex].getLocationInWindow(path);
                                        path[0] = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                        path[1] = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);
                                        if (players.get(humanSeat).getCribList().size() == 2)
                                            findViewById(R.id.btnCribPass).setVisibility(View.VISIBLE);
                                        else
                                            findViewById(R.id.btnCribPass).setVisibility(View.GONE);
                                        return false;
                                    }
                                }
                                // Release over an empty slot: the card leaves the hand, joins the
                                // crib list and animates into that slot.
                                if (cardRects[i].contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY()) && !cardSelected[i]) {
                                    cardSelected[i] = true;
                                    // The card leaves the hand before the hand is re-laid, so the
                                    // row closes its gap.
                                    players.get(humanSeat).removeCard(cardView);
                                    arrangeSeatCards(150, humanSeat);
                                    int[] path = new int[2];
                                    cardImages[i].getLocationInWindow(path);
                                    path[0] = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                    path[1] = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);
                                    selectCardForSet(cardView, i);
                                    animateCardToSlot(cardView, path[0], path[1], i, true);

                                    if (players.get(humanSeat).getCribList().size() == 2)
                                        findViewById(R.id.btnCribPass).setVisibility(View.VISIBLE);
                                    else
                                        findViewById(R.id.btnCribPass).setVisibility(View.GONE);
                                    return false;
                                }
                            }
                            // A quick tap, released within 100 ms, with fewer than two crib cards
                            // sends the card to the first free slot, slot 0 before slot 1.
                            if (Math.abs(SystemClock.elapsedRealtime() - lastTouchTime) <= 100) {
                                if (players.get(humanSeat).getCribList().size() < 2) {
                                    for (int i = 0; i < 2; i++) {
                                        if (!cardSelected[i]) {
                                            cardSelected[i] = true;
                                            players.get(humanSeat).removeCard(cardView);

                                            int[] path = new int[2];
                                            cardImages[i].getLocationInWindow(path);
                                            path[0] = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                            path[1] = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);

                                            selectCardForSet(cardView, i);
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            animateCardToSlot(cardView, path[0], path[1], i, true);
                                            selectedIndex = i;
                                            arrangeSeatCards(150, humanSeat);
                                            cardView.getParent().bringChildToFront(cardView);
                                            ((ViewGroup) cardView.getParent()).bringToFront();
                                            break;
                                        }
                                    }
                                }
                            }

                            // A drag that ended outside the slots returns the card to the hand
                            // unless it is still bound to a slot, and the hand is re-laid over 300
                            // ms.
                            if (dealDone) {
                                if ((GameUtils.soundEnabled))
                                    Log.d("ROBIN__", "onTouch: 3");
                                if (!players.get(humanSeat).getCards().contains(cardView) && cardView.getCardIndex() == -1) {
                                    players.get(humanSeat).addCard(cardView);
                                }
                                playSound(SoundManager.cardThrowSound);
                                arrangeSeatCards(300, humanSeat);
                            } else {

                                if ((GameUtils.soundEnabled))
                                    Log.d("ROBIN__", "onTouch: 4");
                                // Not a drag, and the card came from a slot other than the one it
                                // now reports: it is placed into slot selectedIndex.
                                if (selectedIndex != -1 && selectedIndex != cardView.getCardIndex()) {
                                    if ((GameUtils.soundEnabled))
                                        Log.d("ROBIN__", "onTouch: 5");
                                    cardSelected[selectedIndex] = true;
                                    players.get(humanSeat).removeCard(cardView);
                                    arrangeSeatCards(150, humanSeat);

                                    int[] path = new int[2];
                                    cardImages[selectedIndex].getLocationInWindow(path);
                                    path[0] = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                    path[1] = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);

                                    selectCardForSet(cardView, selectedIndex);
                                    animateCardToSlot(cardView, path[0], path[1], selectedIndex, true);
                                }

                            }
                            if (players.get(humanSeat).getCribList().size() == 2)
                                findViewById(R.id.btnCribPass).setVisibility(View.VISIBLE);
                            else
                                findViewById(R.id.btnCribPass).setVisibility(View.GONE);
                        } else {
                            // Pegging phase; cards that would pass 31 were disabled by
                            // updatePlayableCards and are rejected before getting here.
                            isAnimating = false;

                            if (GameUtils.soundEnabled)
                                Log.d(logTag, "onTouch: card throw");
                            // Release over the discard area plays the card.
                            if (discardRect.contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY())) {
                                // Handle discard pile drop
                                if (GameUtils.soundEnabled)
                                    Log.d(logTag, "onTouch: THrow on touch1");
                                // The card joins playedCards before the pile animation, so
                                // animateDiscardToPile lays it out with the others.
                                players.get(PlayingCribbage.humanSeat).removeCard(cardView);
                                playedCards.add(cardView);
                                animateDiscardToPile(humanSeat, new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        // Ordinary play: if both hands are now empty the last-card
                                        // point is shown, the pile cleared and the show phase
                                        // started with the seat after the crib owner; otherwise
                                        // the turn message goes to the top seat.
                                        if (!isDiscarding) {
                                            if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {
                                                showTurnText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
                                                    @Override
                                                    public void onStart() {
                                                        super.onStart();
                                                        if (GameUtils.soundEnabled)
                                                            Log.d(logTag, "onEnd: Anim Last Card-1");
                                                        clearPlayedCards(new GameEventCallbacks() {
                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();
                                                                nextTurn(getNextPlayer(cribOwner), true);
                                                            }
                                                        });
                                                    }
                                                });

                                            } else
                                                sendPlayerUpdate(opponentSeat);

                                        } else {
                                            // A play that followed the other seat's Go: the Go
                                            // point is shown and the pile cleared first. Then the
                                            // last-card point ends the hand when both hands are
                                            // empty; otherwise the turn stays with the bottom seat
                                            // when the top seat's hand is empty (isHandEmpty
                                            // checks the seat after the one given), or passes to
                                            // the top seat.
                                            if (isDiscarding) {
                                                isDiscarding = false;
                                                if (GameUtils.soundEnabled)
                                                    Log.d(logTag, "USER_TURN_START: POINT");
                                                showTurnText(humanSeat, ScoreType.Go.getPoint(), "Point For GO", "+1 pts!", new GameEventCallbacks() {
                                                    @Override
                                                    public void onStart() {
                                                        super.onStart();
                                                        if (GameUtils.soundEnabled)
                                                            Log.d(logTag, "onEnd: Anim GO-3");
                                                        clearPlayedCards(new GameEventCallbacks() {
                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();


                                                                if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {

                                                                    if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {
                                                                        showTurnText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
                                                                            @Override
                                                                            public void onStart() {
                                                                                super.onStart();
                                                                                if (GameUtils.soundEnabled)
                                                                                    Log.d(logTag, "onEnd: Anim Last Card-1");
                                                                                clearPlayedCards(new GameEventCallbacks() {
                                                                                    @Override
                                                                                    public void onStart() {
                                                                                        super.onStart();
                                                                                        nextTurn(getNextPlayer(cribOwner), true);
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }


                                                                } else {
                                                                    if (isHandEmpty(humanSeat))
                                                                    {
                                                                        sendPlayerUpdate(humanSeat);

                                                                    } else {
                                                                        sendPlayerUpdate(getNextPlayer(humanSeat));
                                                                    }

                                                                }
                                                            }
                                                        });
                                                    }
                                                });

                                            }
                                        }
                                    }

                                    // onStop plays the throw sound and locks the hand with
                                    // setHandInteractive(3) until a later step reopens it.
                                    @Override
                                    public void onStop() {
                                        super.onStop();
                                        playSound(SoundManager.cardThrowSound);
                                        setHandInteractive(3);
                                    }
                                }, cardView);
                                // Close the gap the played card left.
                                arrangeSeatCards(300, humanSeat);
                                return false;
                            }

                            // A tap (no drag) anywhere also plays the card, with the same
                            // follow-up as a drop on the pile.
                            if (!dealDone) {
                                if (GameUtils.soundEnabled)
                                    Log.d(logTag, "onTouch: THrow on touch2");
                                players.get(PlayingCribbage.humanSeat).removeCard(cardView);
                                playedCards.add(cardView);
                                animateDiscardToPile(humanSeat, new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        if (!isDiscarding) {
                                            if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {
                                                showTurnText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
                                                    @Override
                                                    public void onStart() {
                                                        super.onStart();
                                                        if (GameUtils.soundEnabled)
                                                            Log.d(logTag, "onEnd: Anim Last Card-1");
                                                        clearPlayedCards(new GameEventCallbacks() {
                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();
                                                                nextTurn(getNextPlayer(cribOwner), true);
                                                            }
                                                        });
                                                    }
                                                });

                                            } else
                                                sendPlayerUpdate(opponentSeat);

                                        } else {
                                            if (isDiscarding) {
                                                isDiscarding = false;
                                                showTurnText(humanSeat, ScoreType.Go.getPoint(), "Point For GO", "+1 pts!", new GameEventCallbacks() {
                                                    @Override
                                                    public void onStart() {
                                                        super.onStart();
                                                        if (GameUtils.soundEnabled)
                                                            Log.d(logTag, "onEnd: Anim GO-4");
                                                        clearPlayedCards(new GameEventCallbacks() {
                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();


                                                                if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {

                                                                    if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {
                                                                        showTurnText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
                                                                            @Override
                                                                            public void onStart() {
                                                                                super.onStart();
                                                                                if (GameUtils.soundEnabled)
                                                                                    Log.d(logTag, "onEnd: Anim Last Card-1");
                                                                                clearPlayedCards(new GameEventCallbacks() {
                                                                                    @Override
                                                                                    public void onStart() {
                                                                                        super.onStart();
                                                                                        nextTurn(getNextPlayer(cribOwner), true);
                                                                                    }
                                                                                });
                                                                            }
                                                                        });
                                                                    }


                                                                } else {
                                                                    if (isHandEmpty(humanSeat))
                                                                    {
                                                                        sendPlayerUpdate(humanSeat);

                                                                    } else {
                                                                        sendPlayerUpdate(getNextPlayer(humanSeat));
                                                                    }

                                                                }
                                                            }
                                                        });
                                                    }
                                                });

                                            }
                                        }
                                    }

                                    @Override
                                    public void onStop() {
                                        super.onStop();
                                        playSound(SoundManager.cardThrowSound);
                                        setHandInteractive(3);
                                    }
                                }, cardView);
                                arrangeSeatCards(300, humanSeat);
                                return false;
                            }
                            // A drag released away from the pile: the card goes back into the
                            // hand.
                            if (!players.get(humanSeat).getCards().contains(cardView) && cardView.getCardIndex() == -1) {
                                players.get(humanSeat).addCard(cardView);
                            }
                            arrangeSeatCards(300, humanSeat);
                        }
                    } else {
                        // Cut phase: the released card flies to the bottom seat's area, and
                        // CardFlipListener is attached to that flight.
                        animateCardToHand(humanSeat, cardView);
                    }

                    // Cleared for every release so the next press is accepted.
                    isAnimating = false;
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onTouch: UP");
                    return true;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture only clears the lock; the card stays where it was left.
                    isAnimating = false;
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onTouch: CANCEL");
                    return false;
            }
            return false;
        }

    };
    CardView draggedCard;
    private int turnState;
    ImageView cardArrangeImage;
    public boolean[] seatReady;
    long coinUnit = 100L;
    boolean animating = false;
    boolean firstRound = true;
    boolean scoring = false;
    float cardAspectRatio = 1.29F;
    int roundIndex = 0;
    int cribCardCount = 3;
    ArrayList<CardView> seatCards = new ArrayList<>();
    ArrayList<EndSetData> scoreSets = new ArrayList<>();
    ArrayList<ArrayList<CardView>> cardGroups = new ArrayList<>();
    long lastClickTime = 0L;
    private boolean exitRequested = false;
    private final int minOpponents;
    private final int maxPlayers;
    int touchOffsetX;
    int touchOffsetY;
    /**
     * Dim overlay created lazily by getOverlayView and removed by removeTempView; onResume treats
     * a non-null value as the crib or pass dialog still being open.
     */
    ImageView overlayView;
    // The cut cards: CardFlipListener moves each one out of handCards into cribCards2.
    ArrayList<CardView> cutCards=cribCards2;

    private int pendingCount;
    /**
     * Set once chooseDealer has a crib owner without a tie.
     */
    boolean dealerChosen=false;
    int meldOffset;
    int dragOffsetX;
    private int lastRotation;
    int currentPlayer;
    int pileWidth;
    int pileHeight;
	private int seatIndex;
	boolean isBusy = false;
	Boolean cribMoveDone = Boolean.FALSE;
	int cutCardIndex = -1;
	int starterSeat = 1;
    private int scaleUnit;
    private int pendingIndex;
    int Spacing = 0;
    boolean finished = false;
    boolean firstHand = true;
    boolean waiting = false;

    /**
     * Only plain field values are set here; views can be looked up only after setContentView in
     * onCreate.
     */
    public PlayingCribbage() {
        minOpponents = 1;
        maxPlayers = 3;
        touchOffsetX = 0;
        touchOffsetY = 0;
        dragPath = new Path();
        overlayView = null;
    }

    /**
     * Floats a coin change above a seat: over the store button when isAnimation is set, else over
     * the bottom or top avatar frame; any other seat falls back to the unfilled location (0, 0).
     * The text is a sign plus GameUtils.formatCompact of the magnitude, so -1000 becomes "-"
     * followed by the compact form of 1000. The bitmap view is added hidden and a CardMoveRunnable
     * posted to it takes over.
     */
    private void showPointsPopup(int playerId, long points, boolean isExpenses, boolean isJump, boolean isAnimation, GameEventCallbacks eventCallbacks) {
        if (players != null && players.containsKey(playerId)) {
            int[] location = new int[2];
            int centerX;
            if (isAnimation) {
                findViewById(R.id.btn_store).getLocationInWindow(location);
                centerX = location[0] + (findViewById(R.id.btn_store).getWidth() / 2);
            } else if (playerId == humanSeat) {
                findViewById(R.id.frmBottomImg).getLocationInWindow(location);
                centerX = location[0] + (findViewById(R.id.frmBottomImg).getWidth() / 2);
            } else if (playerId != opponentSeat) {
                centerX = 0;
            } else {
                findViewById(R.id.frmTopImg).getLocationInWindow(location);
                centerX = location[0] + (findViewById(R.id.frmTopImg).getWidth() / 2);
            }
            int y = location[1];
            // A zero centre means no anchor width was measured, so the raw left edge is used.
            int x = centerX <= 0 ? location[0] : centerX;

            ImageView background = new ImageView(this);
            String str = (points < 0L ? "-" : "+") + GameUtils.formatCompact(points < 0L ? -points : points);

            background.setImageBitmap(createTextBitmap(str));
            FrameLayout.LayoutParams backParam = new FrameLayout.LayoutParams(-2, -2);
            ((FrameLayout) findViewById(R.id.FrmText)).addView(background, backParam);
            background.setVisibility(View.INVISIBLE);
            // Posting defers the runnable until the view has been attached and laid out.
            background.post(new CardMoveRunnable(this, background, x, isJump, isAnimation, y, playerId, points, isExpenses, eventCallbacks));
        }
    }

    /**
     * Logs only when GameUtils.isDebug is set.
     */
    private void logDebug(String tag, String message) {
        if (GameUtils.isDebug) Log.d(tag, message);
    }

    /**
     * Shows and scores the crib for playerId: every seat's crib cards are gathered, re-parented to
     * FramCards, flipped and flown from off-screen into a row in front of that seat's hand area at
     * 0.8 scale. When the last card lands, computePoints scores them with the starter, and its
     * callback hides them, records the round's scores and checks for game over.
     */
    private void dealCardsToPlayer(int playerId) {
        int[] iArr = new int[2];
        players.get(playerId).getArrangeView().getLocationInWindow(iArr);
        ImageView imageView = (ImageView) findViewById(R.id.ivMyCard0);
        if (playerId == humanSeat) {
            imageView = (ImageView) findViewById(R.id.ivMyCard0);
        } else if (playerId == opponentSeat) {
            imageView = (ImageView) findViewById(R.id.ivMyCard1);
        }
        // cribCards is rebuilt from every seat's crib list, seat 0 first.
        cribCards = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            cribCards.addAll(players.get(i).getCribList());
        }

        cardXPositions = getCardPositions(cribCards.size(), true, (int) (cardWidth * .9f), imageView);

        // The top row sits on its anchor; the bottom row is lowered by (h - 0.8h) / 2, a tenth of
        // the card height, e.g. 10 px for cardHeight 100.
        if (playerId == opponentSeat) {
            cardYPosition = imageView.getY();
        } else {
            cardYPosition = (imageView.getY()) + (cardHeight - (cardHeight) * 0.80f) / 2f;
        }

        for (int i2 = 0; i2 < cribCards.size(); i2++) {
            CardView card = cribCards.get(i2);
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            ((FrameLayout) findViewById(R.id.FramCards)).addView(card);
            card.resetState();
            card.flipCard();
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            card.setX(imageView.getX());
            // Start below the screen for the bottom seat and three quarters of a card above the
            // top edge for the others.
            card.setY(playerId == humanSeat ? GamePreferences.getLandscapeHeight() + cardHeight : 0 - (cardHeight * .75f));
            card.setOnTouchListener(null);
            card.setCardIndex(-1);
            card.setAlpha(1);
            card.setVisibility(View.VISIBLE);
            card.bringToFront();
            ViewGroup parent2 = (ViewGroup) card.getParent();
            parent2.invalidate();

            ObjectAnimator animationX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[i2]);
            ObjectAnimator animationY = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
            ObjectAnimator animationCardY = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.8f);
            ObjectAnimator animationCardH = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.8f);
            AnimatorSet animatorX = new AnimatorSet();
            animatorX.playTogether(animationX, animationY, animationCardY, animationCardH);
            animatorX.setInterpolator(new LinearInterpolator());
            animatorX.setDuration(200);
            animatorX.start();
            final int index = i2;

            animatorX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Every card uses the same 200 ms animation started in order, so the last
                    // card's end means the row is complete. computePoints appends selectedCard to
                    // cribCards, so the hideCards call afterwards hides the starter too.
                    if (index == cribCards.size() - 1) {
                        computePoints(cribCards, playerId, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                hideCards(cribCards);
                                recordRoundScores();
                                checkGameOver();
                            }
                        }, Boolean.TRUE);
                    }
                }
            });
        }
    }

    /**
     * Fills seat identities for a new table: the bottom seat takes coins, name and picture from
     * GamePreferences; the top (and third) seat takes a random stake of 25 to 49 times coinUnit,
     * 2500 to 4900 coins, plus the name and avatar at its own seat number in a shuffled index
     * list. Example: shuffled [7, 2, ...] gives seat 1 playerNames[2] and avatarImages[2].
     */
    private void prepareDeal() {
        ArrayList<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < GameUtils.avatarImages.length; i++) indexes.add(i);
        Collections.shuffle(indexes);
        players.get(humanSeat).setCoins(GamePreferences.getCoins());
        players.get(humanSeat).setUserName(GamePreferences.getPlayerName());
        players.get(humanSeat).reset();
        players.get(humanSeat).addPoint(0);
        bindLanguage(players.get(humanSeat).getUserImage(), players.get(humanSeat).getTvUserName());
        players.get(opponentSeat).setCoins((new Random().nextInt(25) + 25) * coinUnit);
        players.get(opponentSeat).setUserName(GameUtils.playerNames[indexes.get(opponentSeat)]);
        players.get(opponentSeat).setImage(GameUtils.avatarImages[indexes.get(opponentSeat)]);
        players.get(opponentSeat).addPoint(0);
        if (playerCount == 3) {
            players.get(layoutVariant).setCoins((new Random().nextInt(25) + 25) * coinUnit);
            players.get(layoutVariant).setUserName(GameUtils.playerNames[indexes.get(layoutVariant)]);
            players.get(layoutVariant).setImage(GameUtils.avatarImages[indexes.get(layoutVariant)]);
            players.get(layoutVariant).addPoint(0);
        }
    }

    /**
     * Flashes the frmlost overlay with a pulsing alert and the lost sound, then after 1.5 s fades
     * it out and calls callbacks. When delayedRunner is null, as after exitGame, the fade-out and
     * callback are not scheduled.
     */
    private void showLostAnimation(final GameEventCallbacks callbacks) {
        findViewById(R.id.frmlost).setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(findViewById(R.id.frmlost), View.ALPHA, 0f, 1f).setDuration(50).start();
        ObjectAnimator.ofFloat(findViewById(R.id.imgalert), View.SCALE_X, 1f, 1.3f, 1f).setDuration(500).start();
        ObjectAnimator.ofFloat(findViewById(R.id.imgalert), View.SCALE_Y, 1f, 1.3f, 1f).setDuration(500).start();

        playSound(SoundManager.gameLostSound);

        if (delayedRunner != null) {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator animation = ObjectAnimator.ofFloat(findViewById(R.id.frmlost), View.ALPHA, 1f, 0f).setDuration(50);
                    animation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            findViewById(R.id.frmlost).setVisibility(View.GONE);
                            if (callbacks != null) callbacks.onStart();
                        }
                    });
                    animation.start();
                }
            }, 1500L);
        }
    }

    /**
     * Board geometry from scaled sizes: the peg view is cribStartY tall and 10/28 of that wide,
     * the board keeps a 340:126 aspect ratio, and each dot is 8 scaled units square. Example:
     * scaledSize(28) = 56 gives 20 by 56 pegs, and scaledSize(126) = 252 gives a 680 by 252 board.
     */
    private void initSizes() {
        cribStartX = (cribStartY = BaseGameActivity.scaledSize(28)) * 10 / 28;
        boardWidth = (BaseGameActivity.scaledSize(126) * 340) / 126;
        boardHeight = BaseGameActivity.scaledSize(126);
        dotWidth = dotHeight = BaseGameActivity.scaledSize(8);
    }

    /**
     * Shows the dim overlay above the cards and then raises each bottom-seat hand card above it,
     * so only the hand stays undimmed; the overlay is kept in overlayView for removeTempView and
     * onResume.
     */
    private void showTopCard() {
        overlayView = getOverlayView();
        overlayView.setVisibility(View.VISIBLE);
        overlayView.bringToFront();

        ArrayList<CardView> cv = players.get(humanSeat).getCards();

        for (int i = 0; i < cv.size(); i++) {
            cv.get(i).bringToFront();
        }
    }

    /**
     * Sends a released card to seat i2's hand anchor (ivMyCard0, 1 or 2) while shrinking it to
     * 0.85 over 300 ms, with CardFlipListener attached. After 250 ms the card is raised and the
     * remaining deck re-spread in the centre so the gap closes. A seat matching none of the three
     * leaves the target at window (0, 0).
     */
    final void animateCardToHand(int i2, CardView Card) {
        logDebug(logTag, "onAnimationStart: " + Card);
        int[] seatHolder = {i2};

        int[] startLocation = new int[2];

        if (i2 == humanSeat) {
            findViewById(R.id.ivMyCard0).getLocationInWindow(startLocation);
        } else if (i2 == opponentSeat) {
            findViewById(R.id.ivMyCard1).getLocationInWindow(startLocation);
        } else if (i2 == layoutVariant) {
            findViewById(R.id.ivMyCard2).getLocationInWindow(startLocation);
        }
        ObjectAnimator animationX = ObjectAnimator.ofFloat(Card, View.X, startLocation[0]);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(Card, View.Y, startLocation[1]);
        ObjectAnimator CardW = ObjectAnimator.ofFloat(Card, View.SCALE_X, 1f, 0.85f);
        ObjectAnimator CardH = ObjectAnimator.ofFloat(Card, View.SCALE_Y, 1f, 0.85f);
        AnimatorSet animatorX = new AnimatorSet();
        animatorX.playTogether(animationX, animationY, CardW, CardH);
        animatorX.setInterpolator(new LinearInterpolator());
        animatorX.setDuration(300);
        animatorX.addListener(new CardFlipListener(this, Card, i2, seatHolder));
        animatorX.start();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Card.bringToFront();
                arrangeHandCards(false);
            }
        }, 250L);
    }

    /**
     * Highlights one scoring entry: every card of mCardList[index] bobs on TRANSLATION_Y towards
     * its Y minus 5 scaled units and back, 300 ms per leg with 3 reverses, 1.2 s in all. Each
     * card's animator gets a MeldAnimListener with the card position, the entry index, the queue
     * and game_callbacks.
     */
    final void animateMeldShow(final boolean is_show_all, final int playerid, final int index, final ArrayList<EndSetData> mCardList, final GameEventCallbacks game_callbacks) {
        logDebug("ShowMeldAnim__", "ShowMeldAnim: " + index + " " + mCardList.toString());
        for (int i = 0; i < mCardList.get(index).getCards().size(); i++) {
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mCardList.get(index).getCards().get(i), View.TRANSLATION_Y, ((CardView) mCardList.get(index).getCards().get(i)).getY() - BaseGameActivity.scaledSize(5));
            animatorY.setDuration(300);
            animatorY.setRepeatCount(3);
            animatorY.setRepeatMode(ValueAnimator.REVERSE);
            int[] indexHolder = {index};
            animatorY.addListener(new MeldAnimListener(this, i, is_show_all, playerid, index, indexHolder, mCardList, game_callbacks));
            animatorY.start();
        }
    }

    /**
     * Redeal: resetBoard clears the table, then 500 ms later a new deck is built, the discard
     * rectangle measured and cards dealt. The crib owner is left unchanged, unlike after
     * resetRound.
     */
    private void startRound() {
        lastPlayedIndex = -1;

        resetBoard();
        if (delayedRunner != null) {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealing = true;
                    createCardViews();
                    ((ImageView) findViewById(R.id.bg_deck)).setImageResource(R.drawable.bg_deck_card);
                    int[] location = new int[2];
                    findViewById(R.id.ViewAreaDiscard).getLocationInWindow(location);
                    discardRect = new RectF(location[0], location[1], location[0] + findViewById(R.id.ViewAreaDiscard).getWidth(),
                            location[1] + findViewById(R.id.ViewAreaDiscard).getHeight());
                    dealCards();
                }
            }, 500);
        }
    }

    /**
     * Slides the deck cards back onto the deck image, each 0.0015 of a card height above the
     * previous one so the stack looks thick (card 10 sits 1.5 px higher at cardHeight 100). Touch
     * is removed from them, and the last card's end starts dealCards.
     */
    private void collectCardsToDeck() {
        ((ImageView) findViewById(R.id.bg_deck)).setImageResource(R.drawable.bg_deck_card);
        int[] locationInWindow = new int[2];
        findViewById(R.id.bg_deck).getLocationInWindow(locationInWindow);
        for (int index = 0; index < handCards.size(); index++) {
            handCards.get(index).setOnTouchListener(null);
            ObjectAnimator carX = ObjectAnimator.ofFloat(handCards.get(index), View.X, locationInWindow[0] + (cardWidth * 0.01f));
            ObjectAnimator carY = ObjectAnimator.ofFloat(handCards.get(index), View.Y, locationInWindow[1] + (cardHeight * 0.08f) - (((cardHeight) * index * .0015f)));
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(carX, carY);
            animSet.setInterpolator(new LinearInterpolator());
            animSet.setDuration(500);
            animSet.start();
            int finalIndex = index;
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    handCards.get(finalIndex).setVisibility(View.VISIBLE);
                    handCards.get(finalIndex).setX(locationInWindow[0] + (cardWidth * 0.01f));
                    handCards.get(finalIndex).setY(locationInWindow[1] + (cardHeight * 0.08f) - (((cardHeight) * finalIndex * .0015f)));
                    if (finalIndex == handCards.size() - 1) {
                        dealCards();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    int[] iArr = new int[2];
                    findViewById(R.id.bg_deck).getLocationInWindow(iArr);
                }
            });
        }
    }

    /**
     * Flies the crib icon (cardArrangeImage) in 400 ms to the top centre for the top seat or near
     * the bottom centre for others, then after 600 ms shrinks and fades it for 400 ms, removes it
     * and shows the crib through dealCardsToPlayer. cardArrangeImage must already exist;
     * moveCardsToCrib creates it.
     */
    private void showCribAnimation(int ai) {
        int animWidth = (BaseGameActivity.scaledSize(63) * 53) / 63;
        int animHeight = BaseGameActivity.scaledSize(63);
        int[] locationInWindow = new int[2];
        if (ai == opponentSeat) {
            locationInWindow[0] = GamePreferences.getLandscapeWidth() / 2 - (animWidth / 2);
            locationInWindow[1] = BaseGameActivity.scaledSize(5) + 0;
        } else {
            locationInWindow[0] = GamePreferences.getLandscapeWidth() / 2 - (animWidth / 2);
            locationInWindow[1] = GamePreferences.getLandscapeHeight() - animHeight - BaseGameActivity.scaledSize(10);
        }
        cardArrangeImage.setImageResource(R.drawable.icn_crib);
        ObjectAnimator carX = ObjectAnimator.ofFloat(cardArrangeImage, View.TRANSLATION_X, locationInWindow[0]);
        ObjectAnimator carY = ObjectAnimator.ofFloat(cardArrangeImage, View.TRANSLATION_Y, locationInWindow[1]);
        ObjectAnimator carW = ObjectAnimator.ofFloat(cardArrangeImage, View.SCALE_X, 1f, 1.2f, 0.5f);
        ObjectAnimator carH = ObjectAnimator.ofFloat(cardArrangeImage, View.SCALE_Y, 1f, 1.2f, 0.5f);
        ObjectAnimator carA = ObjectAnimator.ofFloat(cardArrangeImage, View.ALPHA, 1f, 0.3f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(carX, carY);
        animSet.setDuration(400);
        animSet.start();
        // Shrink and fade the crib icon after it has reached its seat
        AnimatorSet animSet2 = new AnimatorSet();
        animSet2.playTogether(carW, carH, carA);
        animSet2.setStartDelay(600);
        animSet2.setDuration(400);
        animSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (cardArrangeImage.getParent() != null)
                    ((ViewGroup) cardArrangeImage.getParent()).removeView(cardArrangeImage);
                dealCardsToPlayer(ai);
            }
        });
        animSet2.start();
    }

    /**
     * Adds card to the bottom seat's crib list; player_id, a slot index at the call sites, is only
     * logged.
     */
    private void selectCardForSet(CardView card, int player_id) {
        logDebug(logTag, "checkSetsTag: " + player_id + " " + card);
        players.get(humanSeat).addCribCard(card);
    }

    /**
     * Show phase step for seat i: its saved hand list (getHandCardList) is copied into seatCards
     * and laid out by dealCardsToSeat. When that finishes, the crib owner's seat goes on to the
     * crib; otherwise the bottom seat hands over to the top seat and any other seat to the bottom
     * seat. Example: crib owner 0 and a start at seat 1 runs seat 1, then seat 0, then
     * showCribAnimation(0).
     */
    final void nextTurn(int i, boolean immediate) {
        // Both player info containers are hidden while hands are shown.
        findViewById(R.id.frmContainer1).setVisibility(View.INVISIBLE);
        findViewById(R.id.frmContainer2).setVisibility(View.INVISIBLE);

        lastPlayedIndex = -1;
        if (i == humanSeat) {
            (seatCards = new ArrayList<>()).addAll(players.get(i).getHandCardList());
            dealCardsToSeat(200, i, seatCards, new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (cribOwner == i) {
                        showCribAnimation(cribOwner);
                    } else {
                        nextTurn(opponentSeat, false);
                    }
                }
            });
        } else {
            (seatCards = new ArrayList<>()).addAll(players.get(i).getHandCardList());
            dealCardsToSeat(200, i, seatCards, new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();
                    if (cribOwner == i) {
                        showCribAnimation(cribOwner);
                    } else {
                        nextTurn(humanSeat, false);
                    }
                }
            });
        }
    }

    /**
     * Leaves to the home screen after flagging it to show the reward and saving the magic-coin
     * countdown.
     */
    private void exitToHome(long turntime) {
        HomeScreen.showRewardOnResume = true;
        HomeScreen.showRewardOnResume = true;
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);

        exitGame();
    }

    /**
     * Deals from the top of handCards, its last element: 6 cards per seat for two players, 5 for
     * three. It then shows the board and crib label and animates every card from the deck to its
     * seat, the bottom row at full scale with 0.7 card-width spacing and other rows at bounceBase
     * scale. Within a seat each card starts 45 ms after the previous one; all seats run at the
     * same time.
     */
    private void dealCards() {

        int numCardsToDeal = (playerCount == 2) ? 6 : 5;

        for (int index1 = 0; index1 < players.size(); index1++) {
            // Each seat's hand is emptied before dealing; removing from the end of handCards keeps
            // the rest of the deck in order.
            players.get(index1).getCards().clear();
            int index2 = numCardsToDeal - 1;

            for (int i = index2; i >= 0; i--) {
                players.get(index1).addCard((handCards.get(handCards.size() - 1)));
                handCards.remove(handCards.size() - 1);
            }
            if (GameUtils.soundEnabled) {
                Log.d(logTag, "CardDealingAnim: " + index1 + " " + players.get(index1).getCards().toString());
            }
        }

        setMainViewsVisibility(View.VISIBLE);

        findViewById(R.id.bg_Crib).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtCrib1)).setText(cribOwner==humanSeat?"YOUR":(players.get(cribOwner).getUserName()));

        findViewById(R.id.FrmUserCell).bringToFront();

        playSound(SoundManager.cardDistributeNewSound);

        for (int seatIndex = 0; seatIndex < playerCount; seatIndex++)
        {
            final int currentSeat = seatIndex;

            int[] location = new int[2];
            players.get(seatIndex).getArrangeView().getLocationInWindow(location);

            float scale;

            if (seatIndex == humanSeat) {
                cardXPositions = getCardPositions(players.get(humanSeat).getCards().size(), true, (int) (cardWidth * (0.7f)), (ImageView) findViewById(R.id.ivMyCard0));
                cardYPosition = findViewById(R.id.ivMyCard0).getY();
                scale = 1f;
            } else {
                cardXPositions = getAlignedCardPositions(players.get(seatIndex).getCards().size(), true, (int) (cardWidth * (0.15f)), players.get(seatIndex).getArrangeView(), bounceBase, GamePreferences.getLandscapeWidth(), 13);
                float arrangeY = players.get(seatIndex).getArrangeView().getY();
                scale = bounceBase;
                // Other seats' rows are raised by (h - 0.3h) / 2.3; at cardHeight 100 that is
                // about 30 px above the anchor's y.
                cardYPosition = arrangeY - (cardHeight - (cardHeight * scale)) / 2.3f;
            }

            for (int index = 0; index < players.get(seatIndex).getCards().size(); index++) {
                final CardView card = (CardView) players.get(seatIndex).getCards().get(index);

                // prepareForDeal readies the card for its flight; the set then spins it a full
                // turn from -360 to 0, fades it in, levels its X rotation and scales it to the
                // row's scale.
                card.prepareForDeal();

                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(card, View.ROTATION, -360f, 0f);

                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X, cardXPositions[index]);
                ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(card, View.ALPHA, 1f);

                ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0.0f);

                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(card, View.SCALE_X, scale);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(card, View.SCALE_Y, scale);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(alphaAnimator, xAnimator, yAnimator, rotationAnimator, flipAnimator, scaleXAnimator, scaleYAnimator);
                animatorSet.setDuration(500);
                // Example: a seat's sixth card starts 225 ms after its first.
                animatorSet.setStartDelay(index * 45);
                animatorSet.setInterpolator(new LinearInterpolator());

                final int finalIndex = index;
                final int finalSeatIndex = seatIndex;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Marks the dealt phase for onResume. For two players the last index is 5
                        // (six cards), for three it is 4; only the final seat's last card
                        // schedules flipPlayerCards.
                        lastPlayedIndex = cardsPerHand;

                        if (currentSeat != humanSeat) {
                            findViewById(R.id.FrmUserCell).bringToFront();
                        }
                        // the last card of the last seat starts the next step
                        if (finalSeatIndex == playerCount - 1 && finalIndex == (playerCount == 2 ? 5 : 4)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    flipPlayerCards();

                                }
                            }, 300);
                        }

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        int[] location = new int[2];
                        findViewById(R.id.bg_deck).getLocationInWindow(location);

                        // As each card starts, it is placed at the deck's x; its y is left as it
                        // is.
                        card.setX(location[0] + cardWidth * (0.01f));
                        card.setY(card.getY());

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Stops the dealing sound 500 ms after each card starts.
                                SoundManager.getInstance(PlayingCribbage.this).stopSound();

                            }
                        }, 500);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Raised again a third of a second in, so cards that start later
                                // stack above earlier ones.
                                card.bringToFront();
                            }
                        }, 333);
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * Asks before leaving: "Keep playing" only closes the popup; "exit" saves the magic-coin
     * countdown, flags the home screen to show the reward and leaves through exitGame.
     */
    private void showLeaveDialog()
    {

        messagePopup=new MessagePopup(PlayingCribbage.this)
                .setTitle("alert")
                .setMessage(getResources().getString(R.string.txt_leave_desc))
                .setOkButton("Keep playing",new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                    }

                })
                .setCancelButton("exit", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        HomeScreen.showRewardOnResume =true;

                        exitGame();
                    }
                })
        ;

    }

    /**
     * Scores a hand, or the crib when showCrib is set, with the starter: flushes, nobs, runs, sets
     * and fifteens each queue an EndSetData in animationQueue and their groups in meldsByPlayer.
     * With anything found, animateMeldShow plays the entries from index 0 and a DelayedStep
     * carries on to callback; with nothing, "0 POINTS FOR THE HAND" or "CRIB" is shown after 700
     * ms and then callback runs. selectedCard is appended to the caller's cards list.
     */
    final void computePoints(ArrayList<CardView> cards, int player, final GameEventCallbacks callback, final Boolean showCrib)
    {
        meldsByPlayer =new HashMap<Integer, ArrayList<ArrayList<CardView>>>();
        animationQueue =new ArrayList<EndSetData>();

        // temp is a copy plus the starter, used for the five-card flush check and then consumed by
        // the set search.
        ArrayList<CardView> temp=new ArrayList<>();
        temp.addAll(cards);
        temp.add(selectedCard);

        ArrayList<ArrayList<CardView>> gg1=new ArrayList<ArrayList<CardView>>();

        ArrayList<CardView> cardsFlash;

        // Five cards of one suit counting the starter: in the hand the entry is queued under
        // FiveFlush, in the crib under the FourFlush position, both with FiveFlush points.
        if(handAnalyzer.isSameSuit(5, temp))
        {
            if (!showCrib)
            {
                meldsByPlayer.put(ScoreType.FiveFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FiveFlush.getPos(),ScoreType.FiveFlush.getPoint(), "2 POINTS FOR FLUSH 5 IN HAND",cards));
            }

            else
            {

                gg1.add(cards);
                meldsByPlayer.put(ScoreType.FourFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FourFlush.getPos(),ScoreType.FiveFlush.getPoint(), "2 POINTS FOR FLUSH 5 IN CRIB",cards));

            }
        }

        else if(handAnalyzer.isSameSuit(4,cards) && !showCrib)
        {
            // Four hand cards of one suit, the starter not yet counted, queue ScoreType.FourFlush
            // points; the outer condition limits this to hands.
            if(!showCrib)
            {
                gg1.add(cards);
                meldsByPlayer.put(ScoreType.FourFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FourFlush.getPos(),ScoreType.FourFlush.getPoint(),"2 POINTS FOR FLUSH 4 IN HAND",cards));
            }
            else
            {
                gg1.add(cards);
                meldsByPlayer.put(ScoreType.FourFlush.getPos(),gg1);
                animationQueue.add(new EndSetData(ScoreType.FourFlush.getPos(), 0, "0 POINTS FOR FLUSH 4 IN CRIB",cards));

            }

        }

        // Nob: HandAnalyzer.findJackOfSuit compares the cards with the starter, and a non-null
        // result queues ScoreType.Stater_Same_Jack points.
        cardsFlash=handAnalyzer.findJackOfSuit(cards,selectedCard);

        ArrayList<ArrayList<CardView>> gg11=new ArrayList<ArrayList<CardView>>();
        if(cardsFlash!=null)
        {
            gg11.add(cardsFlash);
            meldsByPlayer.put(ScoreType.Stater_Same_Jack.getPos(),gg11);
            animationQueue.add(new EndSetData(ScoreType.Stater_Same_Jack.getPos(),ScoreType.Stater_Same_Jack.getPoint(),"1 POINT FOR NOB",cardsFlash));
        }

        // From here the starter is part of cards, so runs and fifteens count it.
        cards.add(selectedCard);

        // Each run found scores its length, e.g. a 3-4-5 run queues 3 points.
        ArrayList<ArrayList<CardView>> sets=handAnalyzer.findAllSequences(cards,player);
        if(sets!=null) {
            meldsByPlayer.put(ScoreType.Straights.getPos(),sets);
            for(int k=0;k<sets.size();k++) {
                animationQueue.add(new EndSetData(ScoreType.Straights.getPos(),sets.get(k).size(),sets.get(k).size()+" POINTS FOR STRAIGHTS",sets.get(k)));
            }
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: 1" + temp.toString());
            Log.d(logTag, "StartAnimationForPoints: 2" + cards.toString());
        }


        ArrayList<ArrayList<CardView>> list=new ArrayList<ArrayList<CardView>>();

        // Sets: findFirstSet is called repeatedly and each found set is removed from temp, so
        // every rank is counted once. Points come from countCombinations: a pair 2, three of a
        // kind 6, four of a kind 12, all queued under the SetOfTwo position.
        ArrayList<CardView> ll=handAnalyzer.findFirstSet(temp);

        while (ll!=null) {

            list.add(ll);
            if(ll.size()==2) {
                animationQueue.add(new EndSetData(ScoreType.SetOfTwo.getPos(),countCombinations(ll),countCombinations(ll)+" POINTS FOR PAIR",ll));
            }
            else if(ll.size()==3) {
                animationQueue.add(new EndSetData(ScoreType.SetOfTwo.getPos(),countCombinations(ll),countCombinations(ll)+" POINTS FOR 3 of a kind",ll));
            }
            else if(ll.size()==4) {
                animationQueue.add(new EndSetData(ScoreType.SetOfTwo.getPos(),countCombinations(ll),countCombinations(ll)+" POINTS FOR 4 of a kind",ll));
            }

            temp.removeAll(ll);
            ll=handAnalyzer.findFirstSet(temp);
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: 3" + temp.toString());
            Log.d(logTag, "StartAnimationForPoints: 4" + cards.toString());
        }

        if(list.size()>0) {
            meldsByPlayer.put(ScoreType.SetOfTwo.getPos(),list);
        }

        // Every subset of cards, starter included, whose point ranks sum to 15 queues
        // ScoreType.Fifteen points.
        list=findSumCombinations(cards, 15);

        if(list.size()>0)
        {
            meldsByPlayer.put(ScoreType.Fifteen.getPos(),list);
            for(int i = 0; i < list.size(); i++)
            {
                animationQueue.add(new EndSetData(ScoreType.Fifteen.getPos(),ScoreType.Fifteen.getPoint(),"2 POINTS FOR 15's",list.get(i)));
            }
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: 8" + animationQueue.toString());
            Log.d(logTag, "StartAnimationForPoints: 5" + meldsByPlayer.toString());
        }

        // Flatten the groups; their order follows the HashMap rather than animationQueue, and only
        // the count is used here.
        ArrayList<ArrayList<ArrayList<CardView>>> list1=new ArrayList<>(meldsByPlayer.values());

        cardSequences =new ArrayList<ArrayList<CardView>>();
        for(int i = 0; i< list1.size(); i++)
        {

            for(int j=0;j<list1.get(i).size();j++)
            {
                cardSequences.add(list1.get(i).get(j));

                if(GameUtils.soundEnabled) {
                    Log.d(logTag, "StartAnimationForPoints: 6" + i + " " + j + " - " + list1.get(i).get(j));
                }


            }
        }


        if(GameUtils.soundEnabled) {
            Log.d(logTag, "StartAnimationForPoints: list1 7" + cardSequences.toString());
        }

        // meldOffset is the queue index of the entry being shown, starting at the first.
        meldOffset=0;

        if(cardSequences.size()>0)
        {

            if(GameUtils.soundEnabled) {
                Log.d("ShowMeldAnim__", "ShowMeldAnim1189: ");
            }

            animateMeldShow(showCrib,player,meldOffset, animationQueue,new DelayedStep(PlayingCribbage.this,player,showCrib,callback));
        }
        else if(delayedRunner != null)
        {
            // Nothing scored: the zero message is shown after 700 ms before callback runs.
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    showScoreText(player, -1, "0 POINTS FOR THE "+(showCrib?"CRIB":"HAND"), "", new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            callback.onStart();

                            if(GameUtils.soundEnabled) {
                                Log.d(logTag, "onEnd:o POINTS ON END");
                            }
                        }
                    });
                }
            },700);
        }

    }

    /**
     * Picks the crib owner from the cut cards: the lowest card wins, a tie cuts again.
     */
    final void chooseDealer()
    {
        if(GameUtils.soundEnabled) {
            Log.d(logTag, "ChooseDealer: " + cardPositions.toString());
        }

        // Entries are sorted by cut value, lowest first, and the comparator records a tie when it
        // meets two equal values. Example: {0: 9, 1: 4} sorts seat 1 first, so seat 1 owns the
        // crib.
        ArrayList<Map.Entry<Integer, Integer>> entries=new ArrayList<>();
        for(Map.Entry<Integer, Integer> entry : cardPositions.entrySet()) {
            entries.add(entry);
        }

        final boolean[] isTie={false};
        Collections.sort(entries, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> entry1, Map.Entry<Integer, Integer> entry2) {
                if(entry1.getValue().intValue() > entry2.getValue().intValue()) {
                    return 1;
                }
                if(entry1.getValue() == entry2.getValue()) {
                    isTie[0]=true;
                    return 0;
                }
                return -1;
            }
        });

        if(GameUtils.soundEnabled) {
            Log.d(logTag, "ChooseDealer: " + cardPositions.toString());
            Log.d(logTag, "ChooseDealer: " + entries.toString());
            Log.d(logTag, "ChooseDealer: " + entries.get(0) + " " + isTie[0]);
            Log.d(logTag, "ChooseDealer: " + entries.get(0).getKey());
        }

        // The lowest cut owns the crib. On a tie this owner is provisional and both seats are
        // asked to cut again with the reselect prompt.
        cribOwner=entries.get(0).getKey();

        if(isTie[0])
        {
            showSelectCardPrompt(Boolean.FALSE);
        }
        else
        {
            // No tie: announce the winner, then after 1 s return the cut cards to the deck list,
            // hide them, mark the cut as decided (phaseTwo) and collect the deck, whose last card
            // then starts dealCards.
            dealerChosen=true;
            ((TextView)findViewById(R.id.txtSelectCard)).setText(new StringBuilder()
                    .append(cribOwner==humanSeat?"YOU WIN ":players.get(cribOwner).getUserName()+" WON ")
                    .append(localized(R.string._textCRIB)).toString());
            ((TextView)findViewById(R.id.txtSelectCard1)).setText("");

            if(delayedRunner != null)
            {
                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView)findViewById(R.id.txtSelectCard)).setText("");
                        handCards.addAll(cutCards);
                        hideCards(cutCards);
                        lastPlayedIndex=phaseTwo;
                        // The deal after the cut is a deal like startRound's and beginDeal's.
                        dealing = true;
                        collectCardsToDeck();
                    }
                },1000);
            }
        }
    }

    /**
     * Spreads the deck in a line across the centre for the cut: x comes from getCardPositions
     * around ivCardCenter and y centres the cards vertically. Cards start from the top one, 6 ms
     * apart, with 40 ms moves. With 13 or more cards the 40 px padding becomes three quarters of
     * the screen width over the count, e.g. 1440 / 52 ≈ 27.7 px for 52 cards on a 1920 px width.
     */
    private void collectPlayedCards(final boolean isCrib) {

        playSound(SoundManager.singleCardDistributeSound);

        final float y2=(GamePreferences.getLandscapeHeight()-cardHeight)/2;
        final float[] xy2=getCardPositions(handCards.size(), true, 40, (ImageView) findViewById(R.id.ivCardCenter));

        int delayStep=1;
        for (int j=handCards.size()-1;j>=0;j--, delayStep++) {
            ObjectAnimator xA,yA;

            xA = ObjectAnimator.ofFloat(handCards.get(j),View.X,xy2[j]);
            yA = ObjectAnimator.ofFloat(handCards.get(j),View.Y,y2);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xA,yA);

            set.setInterpolator(new LinearInterpolator());
            set.setDuration(40);
            set.setStartDelay(delayStep*6);
            final int finalJ = j;
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Card 1 is the second-to-last to start, so the sound stops just before the
                    // spread ends; card 0 starts last and, for a cut, opens card selection.
                    if(finalJ ==1) {
                        SoundManager.getInstance(PlayingCribbage.this).stopSound();
                    }
                    if(finalJ ==0 && isCrib) {
                        showSelectCardPrompt(true);
                    }

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The top card starts first and marks the spread phase for onResume.
                    if(finalJ ==handCards.size()-1) {
                        lastPlayedIndex =firstPlayerId;
                    }
                }
            });
            set.start();
        }
    }

    /**
     * Shows the menu with options
     */
    private void showMenuDialog()
    {
        // An open menu is not stacked again.
        if(tableMenuDialog != null && tableMenuDialog.isShowing()) {
            return;
        }

        tableMenuDialog = new TableMenuDialog(PlayingCribbage.this)
                .setCloseAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }
                })
                .setHelpAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        helpDialog = new HelpDialog(PlayingCribbage.this, GameUtils.cribbageTitle,false)
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();

                                    }
                                });
                    }
                })
                .setRedistributeOnlyAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                })
                .setLeaveTableAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLeaveDialog();
                    }
                })
                .setTableChangeAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Reapplies the background chosen in preferences.
                        setBoardBackground();
                    }
                })
        ;
    }


    /**
     * Returns every peg to its start position and clears every seat's dots, used when a game has
     * ended and a new one begins. Each peg sits at the board centre minus boardWidth and
     * boardHeight times the seat's KukariX and KukariY fractions, and half a peg higher. Pegs are
     * raised afterwards so they draw over the dots.
     */
    private void positionMeldGroups() {

        float x=GamePreferences.getLandscapeWidth()/2f-cribStartX/2f;
        float y=GamePreferences.getLandscapeHeight()/2f-cribStartY/2f;



        for(int i=0;i<players.size();i++)
        {
            for(int j=0;j<players.get(i).getKukaris().size();j++) {

                ((KukariImageView) players.get(i).getKukaris().get(j)).reset();

                ((KukariImageView) players.get(i).getKukaris().get(j)).setX(x-boardWidth*(players.get(i).getKukariX()[j]));
                ((KukariImageView) players.get(i).getKukaris().get(j)).setY(y-boardHeight*(players.get(i).getKukariY()[j])-(cribStartY*0.5f));

            }

            for(int j=0;j<players.get(i).getDots().size();j++) {

                ((DotImageView) players.get(i).getDots().get(j)).reset();
            }

        }
        for(int i=0;i<players.size();i++)
        {
            for(int j=0;j<players.get(i).getKukaris().size();j++) {
                ((KukariImageView) players.get(i).getKukaris().get(j)).bringToFront();

            }
        }
    }

    /**
     * Places the deck cards in the center at once, without animation time.
     */
    private void arrangeDeckInstantly()
    {
        final float y2=(GamePreferences.getLandscapeHeight()-cardHeight)/2;
        final float[] xy2=getCardPositions(handCards.size(), true, 40, (ImageView) findViewById(R.id.ivCardCenter));

        // Zero-length animations place the spread deck at once, for onResume.
        for (int j=handCards.size()-1;j>=0;j--) {
            ObjectAnimator xA,yA;

            xA = ObjectAnimator.ofFloat(handCards.get(j),View.X,xy2[j]);
            yA = ObjectAnimator.ofFloat(handCards.get(j),View.Y,y2);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(xA,yA);

            set.setInterpolator(new LinearInterpolator());
            set.setDuration(0);
            set.start();
        }
    }

    /**
     * Opens the CribBoard scoreboard once the bottom seat has at least one score card, wiring its
     * free-coins action to the magic coin popup; with no score card it shows a toast instead.
     */
    private void checkAndStartGame()
    {
        if(players!=null && players!=null && players.get(humanSeat).getScoreCards().size()>0) {

            cribBoard = new CribBoard(PlayingCribbage.this, players, 121)
                    .setCloseAction(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                        }
                    })
                    .show()
                    .setOnFreeCoins(new GameEventCallbacks() {
                        @Override
                        public void onStart()
                        {
                            super.onStart();

                            magicCoinPopup
                                    .setCloseListener(new BaseListener() {
                                        @Override
                                        public void onUpdate() {
                                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                        }
                                    })
                                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                        @Override
                                        public void onClaim(int coins, boolean isX2) {
                                            playSound(SoundManager.coinSound);

                                            showPointsPopup(humanSeat,coins,false,true,true,null);

                                            // The magic index cycles 0, 1, 2, 3 and back to 0.
                                            if(GamePreferences.getSetMagicIndex() ==3) {
                                                GamePreferences.setMagicIndex(0);
                                            }
                                            else {
                                                GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() +1);
                                            }
                                        }
                                    })
                                    .showImmersive();
                        }
                    });
            return;
        }

        new ToastHelper(this, new ArrayList<String>() {{
            add(getString(R.string._TextNotGeneratedSc));
        }}, null);
    }

	
	/**
	 * Clears the table after a hand: prompt texts and margins, count, turn marker, crib icon, deck
	 * image, pile and crib areas; then every seat's hand, crib and show lists are hidden, detached
	 * and emptied, and the deck, cut cards and pile likewise. Selection flags return to crib mode,
	 * crib slots are rebuilt, and cribOwner moves to the next seat. resetBoard does the same
	 * without moving cribOwner.
	 */
	private void resetRound() {

		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard).getLayoutParams() ).bottomMargin = scaled(68);
		setScaledTextSize(23, (TextView) findViewById(R.id.txtSelectCard));
		((TextView) findViewById(R.id.txtSelectCard)).setText("");



		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1).getLayoutParams() ).topMargin = scaled(70);
		setScaledTextSize(18, (TextView) findViewById(R.id.txtSelectCard1));
		((TextView) findViewById(R.id.txtSelectCard1)).setText("");


		findViewById(R.id.frmContainer2).setVisibility(View.VISIBLE);
		findViewById(R.id.frmContainer1).setVisibility(View.VISIBLE);
		cardPoints =0;
		showTurnIndicator(-1);
		if (cardArrangeImage != null && cardArrangeImage.getParent() != null)
			((ViewGroup) cardArrangeImage.getParent()).removeView(cardArrangeImage);
		// Reset background
		((ImageView) findViewById(R.id.bg_deck)).setImageResource(0);
		//Reset views
		findViewById(R.id.bg_Discard).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvDisCardPoint)).setText(""+cardPoints);


		findViewById(R.id.btnCribPass).setVisibility(View.INVISIBLE);

		//View Area Crib
		findViewById(R.id.bg_Crib).setAlpha(1f);
		findViewById(R.id.bg_Crib).setScaleX(1f);
		findViewById(R.id.bg_Crib).setScaleY(1f);
		findViewById(R.id.bg_Crib).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtCrib1)).setText(" ");
		// Reset player card lists and points
		if (players != null) {
			// Views are hidden and removed from their parents before the lists are cleared, so no
			// stale card stays on screen.
			for(int i=0; i< players.size(); i++){
				if(players.get(i).getCards() != null) {
					for (int j = 0; j < players.get(i).getCards().size(); j++) {
						players.get(i).getCards().get(j).setVisibility(View.GONE);
						if (players.get(i).getCards().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCards().get(j).getParent()).removeView(players.get(i).getCards().get(j));
					}

				}
				if(players.get(i).getCribList() != null) {
					for (int j = 0; j < players.get(i).getCribList().size(); j++) {
						players.get(i).getCribList().get(j).setVisibility(View.GONE);
						if (players.get(i).getCribList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCribList().get(j).getParent()).removeView(players.get(i).getCribList().get(j));
					}
				}
				if(players.get(i).getHandCardList() != null) {
					for (int j = 0; j < players.get(i).getHandCardList().size(); j++) {
						players.get(i).getHandCardList().get(j).setVisibility(View.GONE);
						if (players.get(i).getHandCardList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getHandCardList().get(j).getParent()).removeView(players.get(i).getHandCardList().get(j));
					}
				}
				players.get(i).getCards().clear();
				players.get(i).getCribList().clear();
				players.get(i).getHandCardList().clear();
				players.get(i).addPoint(0);
				players.get(i).addHandPoint(0);
				players.get(i).addCribPoint(0);
				players.get(i).setCards(new ArrayList<>());
			}
		}

		// Back to crib-selection mode for the next deal.
		awaitingCardSelection = false;
		dealing = false;
		animationsEnabled = true;

		// Clear these lists (and remove their ImageViews from the UI if needed)
		if (handCards != null) {
			for (int i = 0; i < handCards.size(); i++) {
				handCards.get(i).setVisibility(View.GONE);
				if (handCards.get(i).getParent() != null)
					((ViewGroup) handCards.get(i).getParent()).removeView(handCards.get(i));
			}
		}
		handCards.clear();

		if (cribCards2 != null) {
			for (int i = 0; i < cribCards2.size(); i++) {
				cribCards2.get(i).setVisibility(View.GONE);
				if (cribCards2.get(i).getParent() != null)
					((ViewGroup) cribCards2.get(i).getParent()).removeView(cribCards2.get(i));
			}
		}
		cribCards2.clear();

		if (playedCards != null) {
			for (int i = 0; i < playedCards.size(); i++) {
				playedCards.get(i).setVisibility(View.GONE);
				if (playedCards.get(i).getParent() != null)
					((ViewGroup) playedCards.get(i).getParent()).removeView(playedCards.get(i));
			}
		}
		playedCards.clear();
		selectedCard = null;


		initCribViews();
		dealDone = false;
		isDiscarding = false;
		cardPositions = new HashMap<Integer, Integer>();
		// The crib passes to the next seat, e.g. from 0 to 1 with two players.
		cribOwner = getNextPlayer(cribOwner);

	}

	/**
	 * After a hand: clears it, then if both totals are under 121 shows the crib label and deals
	 * after 700 ms; otherwise hides the board, resets pegs and dots, and after 700 ms starts a new
	 * game.
	 */
	private void showNextPhase() {

		resetRound();
		if(players.get(humanSeat).getTotal() < 121 && players.get(opponentSeat).getTotal() < 121) {
			findViewById(R.id.bg_Crib).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.txtCrib1)).setText(cribOwner == humanSeat ? "YOUR" : players.get(cribOwner).getUserName());
		} else {
			setMainViewsVisibility(View.INVISIBLE);
			positionMeldGroups();
		}
		if(delayedRunner != null)
		delayedRunner.postDelayedOrQueue(new Runnable() {
			public void run() {

				if(players.get(humanSeat).getTotal() < 121 && players.get(opponentSeat).getTotal() < 121) {
					beginDeal();
				} else {
					startNewGame();
				}
			}
		}, 700);
	}

	/**
	 * Creates 121 DotImageView holes per seat and places each at the board centre minus boardWidth
	 * times its DotsX fraction and boardHeight times its DotsY fraction, with the seat's per-hole
	 * X rotation. Example: DotsX 0.25 on a 680 px board puts the dot 170 px left of centre.
	 */
	private void generateDotViews(){
		if(GameUtils.soundEnabled)
			Log.d(logTag, "generateDots: START");
		for (int i = 0; i < players.size(); i++) {
			if(players != null && players.get(i).getDots() != null)
				players.get(i).getDots().clear();
			for (int j = 0; j < 121; j++) {
				DotImageView dot = new DotImageView(this);
				dot.setup(i, j);
				players.get(i).addDot(dot);
			}
		}

		// After generating all dots for all players

		float boardCenterX = GamePreferences.getLandscapeWidth() / 2.f;
		float boardCenterY = GamePreferences.getLandscapeHeight() / 2.f;


		// For each player and each dot:
		float startingx = (float) boardCenterX - dotWidth / 2.f;
		float startingy = (float) boardCenterY - dotHeight / 2.f;
		for (int i = 0; i < players.size(); i++) {
			for (int j = 0; j < players.get(i).getDots().size(); j++) {
				DotImageView dot = players.get(i).getDots().get(j);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dotWidth, dotHeight);
				dot.setX(startingx - boardWidth * players.get(i).getDotsX()[j]);
				dot.setY(startingy - boardHeight * players.get(i).getDotsY()[j]);
				dot.setScaleX(1f);
				dot.setScaleY(1f);
				dot.setRotationX(players.get(i).getRotationX()[j]);
				if (dot.getParent() != null)
					((ViewManager) dot.getParent()).removeView(dot);

				((FrameLayout) findViewById(R.id.frmMainDots)).addView(dot, lp);
				dot.setVisibility(View.VISIBLE);
			}
			logDebug(logTag, "generateDots: " + players.get(i).getDots().size()+" SEAT: "+i);

		}
	}

	/**
	 * The same clearing as resetRound but with cribOwner unchanged; startRound uses it for a
	 * redeal.
	 */
	private void resetBoard(){

		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard).getLayoutParams() ).bottomMargin = scaled(68);
		setScaledTextSize(23, (TextView) findViewById(R.id.txtSelectCard));
		((TextView) findViewById(R.id.txtSelectCard)).setText("");


		( (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1).getLayoutParams() ).topMargin = scaled(70);
		setScaledTextSize(18, (TextView) findViewById(R.id.txtSelectCard1));
		((TextView) findViewById(R.id.txtSelectCard1)).setText("");

		findViewById(R.id.frmContainer2).setVisibility(View.VISIBLE);
		findViewById(R.id.frmContainer1).setVisibility(View.VISIBLE);
		cardPoints =0;
		showTurnIndicator(-1);
		if (cardArrangeImage != null && cardArrangeImage.getParent() != null)
			((ViewGroup) cardArrangeImage.getParent()).removeView(cardArrangeImage);
		// Reset background
		((ImageView) findViewById(R.id.bg_deck)).setImageResource(0);
		//Reset views
		findViewById(R.id.bg_Discard).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tvDisCardPoint)).setText(""+cardPoints);


		findViewById(R.id.btnCribPass).setVisibility(View.INVISIBLE);

		//View Area Crib
		findViewById(R.id.bg_Crib).setAlpha(1f);
		findViewById(R.id.bg_Crib).setScaleX(1f);
		findViewById(R.id.bg_Crib).setScaleY(1f);
		findViewById(R.id.bg_Crib).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.txtCrib1)).setText(" ");
		// Reset player card lists and points
		if (players != null) {
			for(int i=0; i< players.size(); i++){
				if(players.get(i).getCards() != null) {
					for (int j = 0; j < players.get(i).getCards().size(); j++) {
						players.get(i).getCards().get(j).setVisibility(View.GONE);
						if (players.get(i).getCards().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCards().get(j).getParent()).removeView(players.get(i).getCards().get(j));
					}

				}
				if(players.get(i).getCribList() != null) {
					for (int j = 0; j < players.get(i).getCribList().size(); j++) {
						players.get(i).getCribList().get(j).setVisibility(View.GONE);
						if (players.get(i).getCribList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getCribList().get(j).getParent()).removeView(players.get(i).getCribList().get(j));
					}
				}
				if(players.get(i).getHandCardList() != null) {
					for (int j = 0; j < players.get(i).getHandCardList().size(); j++) {
						players.get(i).getHandCardList().get(j).setVisibility(View.GONE);
						if (players.get(i).getHandCardList().get(j).getParent() != null)
							((ViewGroup) players.get(i).getHandCardList().get(j).getParent()).removeView(players.get(i).getHandCardList().get(j));
					}
				}
				players.get(i).getCards().clear();
				players.get(i).getCribList().clear();
				players.get(i).getHandCardList().clear();
				players.get(i).addPoint(0);
				players.get(i).addHandPoint(0);
				players.get(i).addCribPoint(0);
				players.get(i).setCards(new ArrayList<>());
			}
		}

		awaitingCardSelection = false;
		dealing = false;
		animationsEnabled = true;

		// Clear these lists (and remove their ImageViews from the UI if needed)
		if (handCards != null) {
			for (int i = 0; i < handCards.size(); i++) {
				handCards.get(i).setVisibility(View.GONE);
				if (handCards.get(i).getParent() != null)
					((ViewGroup) handCards.get(i).getParent()).removeView(handCards.get(i));
			}
		}
		handCards.clear();

		if (cribCards2 != null) {
			for (int i = 0; i < cribCards2.size(); i++) {
				cribCards2.get(i).setVisibility(View.GONE);
				if (cribCards2.get(i).getParent() != null)
					((ViewGroup) cribCards2.get(i).getParent()).removeView(cribCards2.get(i));
			}
		}
		cribCards2.clear();

		if (playedCards != null) {
			for (int i = 0; i < playedCards.size(); i++) {
				playedCards.get(i).setVisibility(View.GONE);
				if (playedCards.get(i).getParent() != null)
					((ViewGroup) playedCards.get(i).getParent()).removeView(playedCards.get(i));
			}
		}
		playedCards.clear();
		selectedCard = null;

		initCribViews();
		dealDone = false;
		isDiscarding = false;
		cardPositions = new HashMap<Integer, Integer>();

	}

	/**
	 * Prepares the cut: after 200 ms a new deck is built and the discard area measured, and after
	 * 1 s the deck is spread for selection; the 800 ms between them lets the deck exist before it
	 * is spread.
	 */
	final void setupDiscardArea() {
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {

				createCardViews();
				int[] l = new int[2];
				findViewById(R.id.ViewAreaDiscard).getLocationInWindow(l);
				discardRect=new RectF (l[0],l[1],l[0]+findViewById(R.id.ViewAreaDiscard).getWidth(),l[1]+findViewById(R.id.ViewAreaDiscard).getHeight());
			}
		}, 200);
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				collectPlayedCards(true);
			}
		}, 1000);
	}

	/**
	 * Replaces each seat's pegs with two new KukariImageView views at index -1, off the board, and
	 * places them at their start positions, computed as in positionMeldGroups.
	 */
	private void generatePegViews() {
		for (int i = 0; i < players.size(); i++) {
			if (players != null && players.get(i).getKukaris() != null) {
				for(int j = 0; j< players.get(i).getKukaris().size(); j++)
					if (players.get(i).getKukaris().get(j).getParent() != null)
						((ViewGroup)players.get(i).getKukaris().get(j).getParent()).removeView(players.get(i).getKukaris().get(j));
				players.get(i).getKukaris().clear();
			}
			for(int j =0; j < 2; j++) {
				KukariImageView dot = new KukariImageView(this);
				dot.setup(i, -1);
				players.get(i).addKukari(dot);
			}
		}
		float boardCenterX = GamePreferences.getLandscapeWidth() / 2.f;
		float boardCenterY = GamePreferences.getLandscapeHeight() / 2.f;
		// For each player and each peg:
		float sx = (float) boardCenterX - (float) cribStartX / 2.f;
		float sy = (float) boardCenterY - (float) cribStartY / 2.f;
		for (int i = 0; i < players.size(); i++) {
			for (int j = 0; j < players.get(i).getKukaris().size(); j++) {
				KukariImageView dot = players.get(i).getKukaris().get(j);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cribStartX, cribStartY);
				dot.setX(sx - boardWidth * players.get(i).getKukariX()[j]);
				dot.setY(sy - boardHeight * players.get(i).getKukariY()[j] - cribStartY * .5f);
				dot.setScaleX(1f);
				dot.setScaleY(1f);
				if (dot.getParent() != null)
					((ViewManager) dot.getParent()).removeView(dot);

				((FrameLayout) findViewById(R.id.frmMainDots)).addView(dot, lp);
				dot.setVisibility(View.VISIBLE);
			}
			logDebug(logTag, "generateDots: " + players.get(i).getKukaris().size()+" SEAT: "+i);

		}
	}

	/**
	 * Hides cards in place: state reset, scale back to 1, visibility GONE; they stay attached to
	 * their parent.
	 */
	private void hideCards(ArrayList<CardView> cardHolder) {
		for (int i = 0; i < cardHolder.size(); i++) {
			cardHolder.get(i).reset();
			cardHolder.get(i).setScaleX(1.0f);
			cardHolder.get(i).setScaleY(1.0f);
			cardHolder.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * Moves a seat's peg by animationRound points: an even i moves the bottom seat's peg, an odd i
	 * the top seat's.
	 */
	final void dealToPlayer(int animationRound, int i, GameEventCallbacks onAnimationFinished) {
		if (i % 2 == 0) {
			animateKukari(humanSeat, animationRound, onAnimationFinished);
		} else {
			animateKukari(opponentSeat, animationRound, onAnimationFinished);
		}

	}

	/**
	 * Chooses the top seat's pegging card by first match in priority order: a card that lengthens
	 * a same-rank set past 2, one that makes a run over 2, 31 once the count is 21 or more,
	 * exactly 15, a pair with the last card, then safer plays, then any card that fits. Each rule
	 * scans myCards in order and keeps the count at or under 31; null means no card fits, a Go.
	 */
	final CardView getBestCardToThrow(ArrayList<CardView> myCards, int nextarr) {
		ArrayList<CardView> arrCards = new ArrayList<>();
		arrCards.addAll(playedCards);
		for (int i = 0; i < myCards.size(); i++) {
			arrCards.add(myCards.get(i));
			// Example: the pile ends 7, 7 and the hand holds a 7; the set length becomes 3 and the
			// 7 is thrown if the count allows.
			if (handAnalyzer.getSetLength(arrCards) > 2 && (cardPoints + myCards.get(i).getPointRank() <= 31)) {
				arrCards.remove(myCards.get(i));
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 1Set" + myCards.get(i));
				return myCards.get(i);
			}
			arrCards.remove(myCards.get(i));
		}
		for (int i = 0; i < myCards.size(); i++) {
			arrCards.add(myCards.get(i));
			if (handAnalyzer.getSequenceLength(arrCards) > 2 && (cardPoints + myCards.get(i).getPointRank() <= 31)) {
				arrCards.remove(myCards.get(i));
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 1" + myCards.get(i));
				return myCards.get(i);
			}
			arrCards.remove(myCards.get(i));
		}
		// Example: at count 24 a card of point rank 7 makes exactly 31.
		if (cardPoints >= 21) {
			for (int i = 0; i < myCards.size(); i++) {
				if (cardPoints + myCards.get(i).getPointRank() == 31) {
					if (GameUtils.soundEnabled)
						Log.d(logTag, "getBestCardToThrow: 2" + myCards.get(i));
					return myCards.get(i);
				}
			}
		}
		for (int i = 0; i < myCards.size(); i++) {
			// Example: at count 10 a card of point rank 5 makes 15.
			if (cardPoints + myCards.get(i).getPointRank() == 15) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 3" + myCards.get(i));
				return myCards.get(i);
			}
		}

		if (playedCards != null && playedCards.size() >= 1)
			for (int i = 0; i < myCards.size(); i++) {
				if ((cardPoints + myCards.get(i).getPointRank() <= 31)
						&& (playedCards.get(playedCards.size() - 1).getRank() == myCards.get(i).getRank())
				) {
					if (GameUtils.soundEnabled)
						Log.d(logTag, "getBestCardToThrow: 4" + myCards.get(i));
					return myCards.get(i);
				}
			}

		// Defensive plays: leading at count 0 avoids cards worth 10 or 5; otherwise a card is
		// taken if it brings the count to 15 or more, is not worth 10 or 5, and is not within two
		// ranks of the last pile card.
		for (int i = 0; i < myCards.size(); i++) {
			if ((cardPoints + myCards.get(i).getPointRank() <= 31)) {
				if (cardPoints == 0) {
					if (myCards.get(i).getPointRank() != 10 && myCards.get(i).getPointRank() != 5) {
						if (GameUtils.soundEnabled)
							Log.d(logTag, "getBestCardToThrow: 5 " + myCards.get(i));
						return myCards.get(i);
					}
				} else {
					if (((myCards.get(i).getPointRank() + cardPoints) >= 15)
							&& myCards.get(i).getPointRank() != 10
							&& myCards.get(i).getPointRank() != 5
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 1
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 1
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 2
							&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 2
					) {
						if (GameUtils.soundEnabled)
							Log.d(logTag, "getBestCardToThrow: 6 " + myCards.get(i));
						return myCards.get(i);
					}

				}
			}
		}

		// Next, any legal card not within two ranks of the last pile card.
		for (int i = 0; i < myCards.size(); i++) {
			if ((cardPoints + myCards.get(i).getPointRank() <= 31) && playedCards.size() > 0
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 1
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 1
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() - 2
					&& myCards.get(i).getRank() != playedCards.get(playedCards.size() - 1).getRank() + 2) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 7" + myCards.get(i));
				return myCards.get(i);
			}
		}

		// Then any legal card that takes the count to 15 or more, and finally any legal card.
		for (int i = 0; i < myCards.size(); i++) {
			if ((cardPoints + myCards.get(i).getPointRank() <= 31) && ((myCards.get(i).getPointRank() + cardPoints) >= 15)) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 8" + myCards.get(i));
				return myCards.get(i);
			}
		}

		for (int i = 0; i < myCards.size(); i++) {
			if ((cardPoints + myCards.get(i).getPointRank() <= 31)) {
				if (GameUtils.soundEnabled)
					Log.d(logTag, "getBestCardToThrow: 9" + myCards.get(i));
				return myCards.get(i);
			}
		}
		return null;
	}

    /**
     * Clears both score bars to zero.
     */
    private void resetProgressBars() {
        final ProgressBar mProgressBars = (ProgressBar) findViewById(R.id.mProgressBar1);
        mProgressBars.clearAnimation();
        mProgressBars.setProgress(0);

        final ProgressBar mProgressBars1 = (ProgressBar) findViewById(R.id.mProgressBar2);
        mProgressBars1.clearAnimation();
        mProgressBars1.setProgress(0);
    }

    /**
     * Starts another game after one ends: score cards are cleared and the bars animated to the
     * current totals. Without coins for the bet the player is sent home; otherwise, in the
     * AdCallback completion, each other seat that cannot cover the bet gets a new identity and
     * stake, and 2 s later startNewRound takes the stake.
     */
    private void startNewGame() {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                players.get(i).clearScoreCards();
            }
        }

        // Bar 2 belongs to the top seat, bar 1 to the bottom seat.
        animateProgress(1, (ProgressBar) findViewById(R.id.mProgressBar2));
        animateProgress(0, (ProgressBar) findViewById(R.id.mProgressBar1));
        if (players != null)
            players.get(humanSeat).setCoins(GamePreferences.getCoins());
        // not enough coins to play another game
        if (GamePreferences.getCoins() < animDelay)
            exitToHome(animDelay << 2);
        else {
            BaseGameActivity.getInstance(this).show(new EvdaNex.AdCallback() {
                @Override
                public void onComplete(boolean closed) {
                    super.onComplete(closed);
                    for (int i = 0; i < players.size(); i++) {
                        if (i != humanSeat) {
                            // Seats other than the bottom one holding less than the bet get a
                            // fresh identity and stake.
                            int cg = (int) players.get(i).getCoins();
                            if (animDelay > cg) {
                                assignRandomCard(i);
                            }

                            if (GameUtils.soundEnabled)
                                Log.d(logTag, "StartNewGame: ------->" + cg);
                        }
                    }
                    if (delayedRunner != null)
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                startNewRound();
                            }
                        }, 2000);
                }
            });
        }
    }

    //bring cards to front
    private void bringCardsToFront(int index, int num, KukariImageView childAt, int num2) {
        // Orders the pegs' drawing after peg num (0 or 1) of seat index moves toward hole num2.
        // Targets 66 to 70 compare both seats' peg indexes pairwise and finish with the
        // single-argument bringCardsToFront; elsewhere the GameConstants tables humanFrontHoles
        // and topFrontHoles decide whether the moving peg alone is raised or the other pegs are
        // reordered. Targets below 1 change nothing.
        if (GameUtils.soundEnabled)
            Log.d(logTag, "getBringToFront: " + num + " " + index + " " + num2 + " " + childAt.toString());
        if (num2 < 1)
            return;
        if (index == humanSeat) {
            if (num2 > 65 && num2 < 71) {
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(1).bringToFront();

                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                    }
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() > players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {

                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                }
                if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < players.get(humanSeat).getKukaris().get(1).getKukariIndex()) {
                    if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                    }
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                }
                if (num == 1)
                    if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                    }
                if (num == 0)
                    if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < players.get(humanSeat).getKukaris().get(1).getKukariIndex()) {
                        players.get(humanSeat).getKukaris().get(0).bringToFront();
                        players.get(humanSeat).getKukaris().get(1).bringToFront();
                    }
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < num2) {
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() > players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                    if (num != 1)
                        if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(1).bringToFront();
                        }
                    if (num != 0)
                        if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(0).bringToFront();
                        }
                }
                if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < num2) {
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() > players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    } else {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                    if (num != 1)
                        if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(1).bringToFront();
                        }
                    if (num != 0)
                        if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < num2) {
                            players.get(humanSeat).getKukaris().get(0).bringToFront();
                        }
                }

                bringCardsToFront(num);
            } else if (GameConstants.humanFrontHoles[num2 - 1]) {
                childAt.bringToFront();
            } else {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex())
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                else if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() > players.get(humanSeat).getKukaris().get(1).getKukariIndex())
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < players.get(opponentSeat).getKukaris().get(1).getKukariIndex()) {
                    if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(opponentSeat).getKukaris().get(0).getKukariIndex()]
                            || players.get(opponentSeat).getKukaris().get(0).getKukariIndex() == 20) {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    }

                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(opponentSeat).getKukaris().get(1).getKukariIndex()]
                            || players.get(opponentSeat).getKukaris().get(1).getKukariIndex() == 20) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                } else {
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(opponentSeat).getKukaris().get(1).getKukariIndex()]
                            || players.get(opponentSeat).getKukaris().get(1).getKukariIndex() == 20) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }

                    if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.topFrontHoles[players.get(opponentSeat).getKukaris().get(0).getKukariIndex()]
                            || players.get(opponentSeat).getKukaris().get(0).getKukariIndex() == 20) {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    }
                }
            }
        } else if (num2 > 65 && num2 < 71) {
            if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
            }
            if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < players.get(opponentSeat).getKukaris().get(1).getKukariIndex()) {
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
            }
            if (num == 1)
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                }
            if (num == 0)
                if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < players.get(opponentSeat).getKukaris().get(1).getKukariIndex()) {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
            if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() < num2) {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
                if (num != 1)
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                if (num != 0)
                    if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < players.get(opponentSeat).getKukaris().get(1).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    }
            }
            if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < num2) {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                }
                if (num != 1)
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(opponentSeat).getKukaris().get(0).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                if (num != 0)
                    if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < players.get(opponentSeat).getKukaris().get(1).getKukariIndex()) {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    }
                if (num != 1)
                    if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < num2) {
                        players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    }
                if (num != 0)
                    if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < num2) {
                        players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    }
            }
            if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() > num2 || players.get(humanSeat).getKukaris().get(0).getKukariIndex() > num2) {
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < players.get(humanSeat).getKukaris().get(0).getKukariIndex()) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                } else {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
            }
            bringCardsToFront(num);
        } else if (GameConstants.topFrontHoles[num2 - 1]) {
            childAt.bringToFront();
        } else {
            if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() > players.get(opponentSeat).getKukaris().get(0).getKukariIndex())
                players.get(opponentSeat).getKukaris().get(0).bringToFront();
            else if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() > players.get(opponentSeat).getKukaris().get(1).getKukariIndex())
                players.get(opponentSeat).getKukaris().get(1).bringToFront();

            if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() < players.get(humanSeat).getKukaris().get(1).getKukariIndex()) {
                if (((players.get(humanSeat).getKukaris().get(0).getKukariIndex()) != -1
                        && ((GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(0).getKukariIndex()])
                        || (players.get(humanSeat).getKukaris().get(0).getKukariIndex() == 67))))
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() != -1 && (GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(1).getKukariIndex()]))
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
            } else {
                if (players.get(humanSeat).getKukaris().get(1).getKukariIndex() != -1 && (GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(1).getKukariIndex()] || players.get(humanSeat).getKukaris().get(1).getKukariIndex() == 67))
                    players.get(humanSeat).getKukaris().get(1).bringToFront();
                if (players.get(humanSeat).getKukaris().get(0).getKukariIndex() != -1 && (GameConstants.humanFrontHoles[players.get(humanSeat).getKukaris().get(0).getKukariIndex()]))
                    players.get(humanSeat).getKukaris().get(0).bringToFront();
            }
        }


    }

    /**
     * Closes anything stacked over the table: the profile and coin-market screens if running, and
     * every table dialog that is showing.
     */
    private void dismissDialogs() {
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();

        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();

        if (helpDialog != null) {
            if (helpDialog.isShowing() && !isFinishing()) {
                helpDialog.cancel();
            }
        }
        if (magicCoinPopup != null) {
            if (magicCoinPopup.isShowing()) {
                magicCoinPopup.dismiss();
            }
        }

        if (messagePopup != null) {
            if (messagePopup.isShowing()) {
                messagePopup.dismiss();
            }
        }

        if (cribBoard != null) {
            if (cribBoard.isShowing()) {
                cribBoard.dismiss();
            }
        }

        if (tableMenuDialog != null) {
            if (tableMenuDialog.isShowing()) {
                tableMenuDialog.dismiss();
            }
        }
    }

    /**
     * Deal for a later hand: dealing is set at once, after 200 ms a fresh deck is built and the
     * discard area measured, and after 1 s the cards are dealt.
     */
    private void beginDeal() {
        dealing = true;
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                createCardViews();

                final ImageView deck = (ImageView) findViewById(R.id.bg_deck);
                deck.setImageResource(R.drawable.bg_deck_card);

                int[] location = new int[2];
                findViewById(R.id.ViewAreaDiscard).getLocationInWindow(location);
                discardRect = new RectF(location[0], location[1], location[0] + findViewById(R.id.ViewAreaDiscard).getWidth(),
                        location[1] + findViewById(R.id.ViewAreaDiscard).getHeight());

            }
        }, 200);


        Handler mHandler1 = new Handler();
        mHandler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                dealCards();
            }
        }, 1000);
    }

    /**
     * Takes the stake for a new round: counts the game in preferences, plays the coin sound,
     * lowers the pending win, and shows a minus-stake popup for seat 1 and then seat 0, the bottom
     * seat's marked as an expense.
     */
    private void startNewRound(){
        incrementStatCounter();
        playSound(SoundManager.coinSound);
        // The stake is subtracted here and checkGameOver adds twice the bet on a win.
        HomeScreen.pendingWinAmount -= animDelay;

        for (int i = 1; i >=0; i--) {
            showPointsPopup(i, -animDelay,humanSeat==i, false, false,null);
        }
    }


    /**
     * Animates a seat's bar from its current progress to the seat's total over 600 ms, and its
     * points label from the number it shows to the total in two digits (7 shows as "07"). The
     * label must hold a plain integer for parseInt.
     */
    final void animateProgress(int playerIndex, ProgressBar progressBar) {

        ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), players.get(playerIndex).getTotal());
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                progressBar.setProgress(animatedValue);
            }
        });
        animator.start();
        ValueAnimator animatorPoints = ValueAnimator.ofInt(Integer.parseInt(players.get(playerIndex).getTvUserPoint().getText().toString()), players.get(playerIndex).getTotal());
        animatorPoints.setDuration(600);
        animatorPoints.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                players.get(playerIndex).getTvUserPoint().setText(String.format("%02d",animatedValue));
            }
        });
        animatorPoints.start();
    }


    /**
     * Picks the top seat's crib discards. Keepers come from runs (each with one matching-rank
     * card), then sets, then fifteens sharing a keeper or paired together, deduplicated in order.
     * The first four keepers stay; the rest of the hand, trimmed from the front to two cards,
     * leaves the hand and is returned. Example: 3,4,5,9,K,K keeps 3,4,5,K and discards 9 and the
     * other K.
     */
    final ArrayList<CardView> getCribList(int playerIndex) {
        ArrayList<CardView> cribList = new ArrayList<>();
// Clone the current hand
        ArrayList<CardView> tempHand = new ArrayList<>(players.get(playerIndex).getCards());

// Step 1: Detect sequences
        ArrayList<CardView> seq = handAnalyzer.findFirstSequence(tempHand);
        while (seq != null) {
            tempHand.removeAll(seq);
            cribList.addAll(seq);

// For each kept card, move one card of the same rank over from the rest of the hand
            for (int i = 0; i < cribList.size(); i++) {
                int rankInCrib = cribList.get(i).getRank();
                // Example: with kept run 3,4,5 and a spare 4 in the rest, the spare 4 joins the
                // keepers.
                for (int j = 0; j < tempHand.size(); j++) {
                    if (tempHand.get(j).getRank() == rankInCrib) {
                        cribList.add(tempHand.get(j));
                        tempHand.remove(tempHand.get(j));
                        break;
                    }
                }
            }

            seq = handAnalyzer.findFirstSequence(tempHand);
        }

// Step 2: Detect sets if cribList < 4 cards
        if (cribList.size() < 4) {
            // Fewer than four keepers: sets are searched in the whole hand, not only in the cards
            // left after runs.
            tempHand = new ArrayList<>(players.get(playerIndex).getCards());
            ArrayList<CardView> set = handAnalyzer.findFirstSet(tempHand);
            while (set != null) {
                tempHand.removeAll(set);
                cribList.addAll(set);
                set = handAnalyzer.findFirstSet(tempHand);
            }

// Step 3: Combinations summing to 15 if cribList is still < 4
            if (cribList.size() < 4) {
                // Fifteen combinations are sorted smallest first before matching.
                ArrayList<CardView> originalHand = new ArrayList<>(players.get(playerIndex).getCards());
                ArrayList<ArrayList<CardView>> comblist = findSumCombinations(originalHand,15);
                Collections.sort(comblist, new Comparator<ArrayList>() {
                    @Override
                    public int compare(ArrayList o1, ArrayList o2) {
                        return o1.size()>o2.size()?1:-1;
                    }
                });
// Step 4: Add combinations that share a card with cribList
                for (int i = 0; i < comblist.size(); i++) {
                    for (int j = 0; j < cribList.size(); j++) {
                        if(comblist.get(i).contains(cribList.get(j))){
                            cribList.addAll(comblist.get(i));
                            break;
                        }
                    }
                }
                // Still no keeper: every pair of fifteens that together use at most four distinct
                // cards is added.
                if(cribList.size()==0) {
                    for (int i = 0; i < comblist.size(); i++) {
                        for (int j = i + 1; j < comblist.size(); j++) {
                            ArrayList<CardView> combList1 = new ArrayList<>(comblist.get(i));
                            if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList"+combList1);

                            combList1.retainAll(comblist.get(j));
                            if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList"+combList1);
                            int c = comblist.get(i).size() + comblist.get(j).size() - combList1.size();
                            if(c<=4) {
                                cribList.addAll(comblist.get(i));
                                cribList.addAll(comblist.get(j));
                                if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList"+cribList);

                            }
                        }
                    }
                }
                else {
                    if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList "+comblist.toString());
// Still fewer than 4 cards: add every combination
                    if (cribList.size() < 4) {
                        for (int i = 0; i < comblist.size(); i++) {
                            cribList.addAll(comblist.get(i));
                        }
                    }

                }

                if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList BEFORE"+cribList.toString());
                // LinkedHashSet drops repeated cards while keeping first-seen order.
                cribList = new ArrayList<>(new LinkedHashSet<>(cribList));
                if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: CombList AFTER"+cribList.toString());

            }

        }


        // Step 5: the first 4 cards of cribList stay in the hand, the others go to the crib


        ArrayList<CardView> remainingCards = new ArrayList<>(players.get(playerIndex).getCards());
        // With a five-card hand (three players) four keepers leave one card for the crib.
        for (int i = 0; i < 4 && i < cribList.size(); i++) {
            remainingCards.remove(cribList.get(i));
        }
// Only the last two cards go to the crib
        while (remainingCards.size() > 2) {
            remainingCards.remove(0);
        }

        // The discards leave the seat's hand here; the caller receives them.
        players.get(playerIndex).getCards().removeAll(remainingCards);
        if(GameUtils.soundEnabled)  Log.d(logTag, "getCribList: "+remainingCards.toString());
        return remainingCards;
    }

    /**
     * Builds a new deck: names are shuffled and one CardView is made per name, placed on the deck
     * image in a slightly rising stack, given the shared touch listener and disabled until a
     * prompt enables it. Each is appended to handCards, so the last one is the top card.
     */
    private void createCardViews() {
        int[] deckLocation = new int[2];
        Collections.shuffle(cardNames);
        findViewById(R.id.bg_deck).getLocationInWindow(deckLocation);

        for (int i = 0; i < cardNames.size(); i++) {
            CardView c = new CardView(this);
            c.setCard(cardNames.get(i), cardHeight, cardWidth);
            ((FrameLayout) findViewById(R.id.FramCards)).addView(c);
            c.initView();
            c.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            c.setX(deckLocation[0] + cardWidth * 0.01f);
            c.setY( cardHeight*0.08f + deckLocation[1] - i * cardHeight * 0.0015f);
            c.bringToFront();
            c.setOnTouchListener(cardTouchListener);
            c.setEnabled(false);
            handCards.add(c);
        }
    }

    /**
     * Shows the scoreboard between hands or games. As a continue screen, after a loss, it offers
     * "New Game" and Home; otherwise a play button. Both play actions show an ad, then clear busy,
     * refresh coins and go to showNextPhase; the free-coins action opens the magic coin popup.
     */
    private void showNewGameDialog(boolean isOpenedAsContinue) {
            if (isOpenedAsContinue) {
                cribBoard = new CribBoard(PlayingCribbage.this, players, 121).setOnFreeCoins(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        magicCoinPopup.setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                            }
                        }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                    @Override
                                    public void onClaim(int coins, boolean canClaim) {
                                        playSound(SoundManager.coinSound);
                                        showPointsPopup(humanSeat, coins, false, true, true,null);
                                        if (GamePreferences.getSetMagicIndex() == 3) {
                                            GamePreferences.setMagicIndex(0);
                                        } else {
                                            GamePreferences.setMagicIndex((GamePreferences.getSetMagicIndex() + 1));
                                        }
                                    }
                                }).
                                showImmersive();
                    }
                }).
                        setPlayButton("New Game", new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        BaseGameActivity.getAdHelper(PlayingCribbage.this).showAd(new EvdaNex.AdCallback() {
                                    @Override
                                    public void onComplete(boolean isAlreadyAdLoaded) {
                                        super.onComplete(isAlreadyAdLoaded);
                                        busy =false;
                                        updateCoinDisplay();
                                        showNextPhase();
                                    }
                                }
                        );
                    }
                }).

                        setOnHome(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                HomeScreen.showRewardOnResume = true;
                                exitGame();
                            }
                        }).

                        show().setContinueMode(isOpenedAsContinue);
            } else {
                cribBoard = new CribBoard(PlayingCribbage.this, players, 121).setOnFreeCoins(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        magicCoinPopup.setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                            }
                        }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                    @Override
                                    public void onClaim(int coins, boolean canClaim) {
                                        playSound(SoundManager.coinSound);
                                        showPointsPopup(humanSeat, coins, false, true, true,null);
                                        if (GamePreferences.getSetMagicIndex() == 3) {
                                            GamePreferences.setMagicIndex(0);
                                        } else {
                                            GamePreferences.setMagicIndex((GamePreferences.getSetMagicIndex() + 1));
                                        }
                                    }
                                }).
                                showImmersive();
                    }
                }).

                        setOnPlay(
                                new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        BaseGameActivity.getAdHelper(PlayingCribbage.this).showAd(new EvdaNex.AdCallback() {
                                                    @Override
                                                    public void onComplete(boolean isAlreadyAdLoaded) {
                                                        super.onComplete(isAlreadyAdLoaded);
                                                        busy =false;
                                                        updateCoinDisplay();
                                                        showNextPhase();
                                                    }
                                                }
                                        );
                                    }
                                }
                        ).show();

            }


        }


    /**
     * Length of the same-rank set at the end of the pile as HandAnalyzer.getSetLength reports it;
     * 2, 3 and 4 select pair, triple and quadruple scoring.
     */
    private int getPairPoints(){
        if(GameUtils.soundEnabled)  Log.d(logTag, "getIsPair: "+playedCards.toString());
        return handAnalyzer.getSetLength(playedCards);
    }
    /**
     * Builds the peg's route from its current spot (its start position at index -1) through every
     * hole up to count - 1, bowed upward: heights rise by bendAmount / halfLength per hole to
     * bendAmount at the middle hole, fall back, and end on the last hole. Example: index 10, count
     * 20, bend 40 gives halfLength 5 and step 8; holes 11 to 14 rise 8 to 32, hole 15 rises 40,
     * holes 16 to 18 drop from 32 to 16. halfLength must be at least 1 for the integer division.
     */
    private void buildZigzagPath(KukariImageView iv, int player, int count, int index) {
        float xPos1 = GamePreferences.getLandscapeWidth() / 2f -cribStartX/2f;
        float yPos1 = GamePreferences.getLandscapeHeight() / 2f-cribStartY/2f;
        float x3=0,y3=0;
        if(iv.getKukariIndex()==-1){
            x3=xPos1 - boardWidth * players.get(player).getKukariX()[index];
            y3=yPos1 - boardHeight * players.get(player).getKukariY()[index]-cribStartY*0.5f;
        }else {
            x3=xPos1 - boardWidth * players.get(player).getDotsX()[iv.getKukariIndex()];
            y3=yPos1 - boardHeight * players.get(player).getDotsY()[iv.getKukariIndex()]-cribStartY*0.49f;
        }
        dragPath.reset();
        dragPath.moveTo(x3,y3);
        int bendAmount = BaseGameActivity.getScaledSize(20);
        int mainLength = count - iv.getKukariIndex();
        int halfLength = (int) ((count - iv.getKukariIndex()) / 2);
        int step = 0;
        int kukariIndex=0;
        if(iv.getKukariIndex()==-1){

        }else {
            kukariIndex=iv.getKukariIndex();
        }
        // The path rises towards the middle dot and falls back after it
        int midIndex=kukariIndex+ halfLength;
        int yDecrement=bendAmount/ halfLength;
        for (int i = kukariIndex; i < count; i++) {
            if (GameUtils.soundEnabled) {
                Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + i + " - " + mainLength + " " + count + " " + halfLength + " -- " + yDecrement + " --- " + midIndex);
            }
            float x2 = xPos1 - boardWidth * players.get(player).getDotsX()[i];
            float y2 = yPos1 - boardHeight * players.get(player).getDotsY()[i]-cribStartY*0.49f;

            if(i==iv.getKukariIndex() || i==count-1){
                dragPath.lineTo(x2, y2);
            }
            else if (i == midIndex) {
                float bentY = y2 - bendAmount;
                dragPath.lineTo(x2, bentY);
                if (GameUtils.soundEnabled) {
                    Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + (y2 - bentY) + " " + step);
                }
            } else if (i< midIndex) {
                step++;
                dragPath.lineTo(x2, y2 - yDecrement*step);
                if (GameUtils.soundEnabled) {
                    Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + (y2 - yDecrement*i) + " " + step);
                }
            }else if (i > midIndex) {
                dragPath.lineTo(x2, y2 -yDecrement*step);
                if (GameUtils.soundEnabled) {
                    Log.d(PlayingCribbage.logTag, "DataForAnimationZShape: " + (y2 - yDecrement*step) + " " + step);
                }
                step--;
            }
        }

    }

    /**
     * Animates the hand card at selectedInd to slot iPosNew's x over 200 ms, using the
     * cardXPositions the drag computed; the caller swaps the hand list itself.
     */
    private void moveCardToSlot(int iPosNew, int selectedInd) {
        FrameLayout card=players.get(humanSeat).getCards().get(selectedInd);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[iPosNew]);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();

    }

    /**
     * Run length at the end of the pile from HandAnalyzer.getSequenceLength.
     */
    private int getHandScore(CardView cardView){
        return handAnalyzer.getSequenceLength(playedCards);
    }


    /**
     * Builds PlayerData for each seat from the bottom and top view sets; seat i takes entries i*2
     * and i*2+1 of GameConstants.seatPositions and seatOffsets, and board position 0.
     */
    private void createPlayers() {

        players=new HashMap<>(playerCount);
        MyImageView[] ivUserPic=new MyImageView[]{findViewById(R.id.ivBottomImg),findViewById(R.id.ivTopImg)};
        TextView[] txtUserCoins=new TextView[]{findViewById(R.id.txt_Bottom_Coin),findViewById(R.id.txt_Top_Coin) };
        TextView[] txtUserName=new TextView[]{findViewById(R.id.txt_Bottom_Name),findViewById(R.id.txt_Top_Name) };
        TextView[] txtUserPoint=new TextView[]{findViewById(R.id.txt_Bottom_Points),findViewById(R.id.txt_Top_Points) };
        ImageView[] cardArrangeImages=new ImageView[]{findViewById(R.id.ivMyCard0), findViewById(R.id.c1Arrange)};
        int ind=0;
        for (int i = 0; i < playerCount; i++) {
            players.put(i,new PlayerData(PlayingCribbage.this,i,ivUserPic[i],txtUserName[i],txtUserCoins[i],txtUserPoint[i],  cardArrangeImages[i],GameConstants.seatPositions.get(ind), GameConstants.seatPositions.get((ind + 1)), GameConstants.seatOffsets.get(ind), GameConstants.seatOffsets.get((ind + 1)),GameConstants.boardPositions.get(0)));
            ind+=2;

        }
    }

    /**
     * Announces a pegging score for seat id: title and message pop in on that seat's side while
     * the glow spins and the Lottie text plays. When it ends the texts shrink away; with n other
     * than -1 the seat gains n points, its bar animates and its peg moves n holes before
     * gameCallbacks runs, and with -1 gameCallbacks runs at once. An empty message hides the
     * second line.
     */
    final void showTurnText(int id,int n,String title,String message, GameEventCallbacks gameCallbacks){
        FrameLayout fl;
        TextView txtTitle,txtMSG;
        if(id==humanSeat) {
            fl=findViewById(R.id.frmTextBottom);
            txtTitle=findViewById(R.id.txtAnimBottom1);
            txtMSG=findViewById(R.id.txtAnimBottom2);
        }
        else {
            fl=findViewById(R.id.frmTextTop);
            txtTitle=findViewById(R.id.txtAnimTop1);
            txtMSG=findViewById(R.id.txtAnimTop2);
        }
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        txtMSG.setText(message);
        if(message.equals("")){
            txtMSG.setVisibility(View.GONE);
        }else {
            txtMSG.setVisibility(View.VISIBLE);
        }
        fl.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(txtTitle, View.SCALE_X, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(txtTitle, View.SCALE_Y, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(txtTitle, View.ALPHA, 0.5f, 1f);

        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(txtMSG, View.SCALE_X, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(txtMSG, View.SCALE_Y, 0f, 1.1f, 0.9f, 1f);
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(txtMSG, View.ALPHA, 0.5f, 1f);

        // Each call starts another endless spin of the glow view.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(findViewById(R.id.glowBottom), View.ROTATION, 0f, 360f);
        rotationAnimator.setDuration(800);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.start();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha,scaleX1, scaleY1, alpha1);
        animatorSet.setInterpolator(new LinearInterpolator());  // Set the interpolator
        animatorSet.setDuration(500);  // Set the duration
        animatorSet.start();

        TextView finalTxtTitle = txtTitle;
        TextView finalTxtMSG = txtMSG;
        playTextAnimation(id,new GameEventCallbacks(){
            @Override
            public void onStart() {
                super.onStart();
                ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(finalTxtTitle, View.SCALE_X, 1f, 0f);
                ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(finalTxtTitle, View.SCALE_Y, 1f, 0f);
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(finalTxtTitle, View.ALPHA, 1f, 0f);
                scaleX2.setDuration(150);
                scaleY2.setDuration(150);
                alpha2.setDuration(150);
                scaleX2.start();
                scaleY2.start();
                alpha2.start();

                ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(finalTxtMSG, View.SCALE_X, 1f, 0f);
                ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(finalTxtMSG, View.SCALE_Y, 1f, 0f);
                ObjectAnimator alpha3 = ObjectAnimator.ofFloat(finalTxtMSG, View.ALPHA, 1f, 0f);
                scaleX3.setDuration(150);
                scaleY3.setDuration(150);
                alpha3.setDuration(150);
                scaleX3.start();
                scaleY3.start();
                alpha3.start();
                if(n!=-1){
                    if(GameUtils.soundEnabled)  Log.d(logTag, "USER_TURN_START: "+"MOVE1");
                    players.get(id).addPoint(n);
                    animateProgress(id,(ProgressBar) findViewById(id==opponentSeat?R.id.mProgressBar2:R.id.mProgressBar1));
                    dealToPlayer(n,id,gameCallbacks);
                }
                else {
                    gameCallbacks.onStart();
                }
                if(GameUtils.soundEnabled)  Log.d(logTag, "run: ON END12");
            }
        });
    }

    /**
     * Offsets for cardCount cards, symmetric about 0. Spacing is cardPadding below maxGap cards,
     * else 75% of tableWidth over cardCount (even) or cardCount + 1 (odd). Even counts sit at
     * ±(i·p + p/2), odd counts at 0 and ±(i+1)·p. Example: 4 cards at 54 give -81, -27, 27, 81; 3
     * cards give -54, 0, 54.
     */
    private ArrayList<Float> getCardOffsets(int cardCount,int cardPadding,int tableWidth,int maxGap) {

        ArrayList<Float> cardOffsets=new ArrayList<>();
        float maxTableCoverage=tableWidth*0.75f;
        float avgPadding=0f;
        if(cardCount%2==0){
            if(cardCount< maxGap){
                avgPadding=cardPadding;
            }else {
                avgPadding=maxTableCoverage/(cardCount);
            }
            for (int i = 0; i < (cardCount/2); i++) {
                float xPos = i*avgPadding+avgPadding/2;
                cardOffsets.add((float) (xPos));
                cardOffsets.add(0,(float) (-xPos));
            }
            return cardOffsets;


        }else {
            if(cardCount< maxGap){
                avgPadding=cardPadding;
            }else {
                avgPadding=maxTableCoverage/(cardCount+1);
            }
            cardOffsets.add(0f);
            for (int i = 0; i < (cardCount /2); i++) {
                float xPos = (i+1)*avgPadding;
                cardOffsets.add((float) (xPos));
                cardOffsets.add(0,(float) (-xPos));

            }
        }

        return cardOffsets;
    }

    /**
     * Shows a score message near seat s: a gradient-stroked label in a new frame inside frmText,
     * bottom-centred for the bottom seat and 55 dp from the top for the top seat, popped in over
     * 300 ms with a bounce; ScoreTextAnimatorListener then takes it with onDone. For the 15's and
     * 31's messages the character at index 16, the trailing "s", is drawn at 80% size.
     */
    final void showScoreText(int s, int pts, String msg, String sound, GameEventCallbacks onDone) {
        int[] pos = new int[2];
        if (s == humanSeat) {
            findViewById(R.id.frmPBottom).getLocationInWindow(pos);
            pos[0] -= findViewById(R.id.frmPBottom).getWidth();
        } else {
            findViewById(R.id.frmPTop).getLocationInWindow(pos);
            pos[0] -= findViewById(R.id.frmPTop).getWidth();
        }

        FrameLayout text = new FrameLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(40));
        text.setLayoutParams(lp);

        if (s == opponentSeat) {
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = dp(55);
        } else lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        ((ViewGroup) findViewById(R.id.frmText)).addView(text);

        MyTitleTextView1 tv = new MyTitleTextView1(this);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp2);
        if (msg.equals("2 POINTS FOR 31's") || msg.equals("2 POINTS FOR 15's")) {
            SpannableString ss = new SpannableString(msg);
            ss.setSpan(new RelativeSizeSpan(0.8f), 16, 17, 0);
            tv.setText(ss);

        } else {
            tv.setText(msg);
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(16));

        tv.setTypeface(GamePreferences.getInstance().boldFont);
        tv.setShadowLayer(1, 1, 3, getResources().getColor(R.color.AnimTextShadowColor));
        tv.setGradientAndStroke(
                getResources().getColor(R.color.AnimTextStart),
                getResources().getColor(R.color.AnimTextEnd),
                getResources().getColor(R.color.AnimTextEnd),
                getResources().getColor(R.color.AnimTextStrockColor),
                getResources().getColor(R.color.AnimTextStrockColor),
                3
        );

        tv.setPadding(dp(10), 0, dp(10), 0);

        text.addView(tv);

        final int[] loc = pos;

        ObjectAnimator sx = ObjectAnimator.ofFloat(text, View.SCALE_X, 0f, 1f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(text, View.SCALE_Y, 0f, 1f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(text, View.ALPHA, 0f, 1f);

        AnimatorSet scale = new AnimatorSet();
        scale.setInterpolator(new BounceInterpolator()); // bouncy pop
        scale.playTogether(sx, sy, alpha);
        scale.setDuration(300);

        playSound(SoundManager.msg2Sound);
        scale.addListener(new ScoreTextAnimatorListener(this, text, loc, onDone, s));

        scale.start();
    }

    /**
     * Points for a set of equal ranks, two per pair of cards: 2 cards make 1 pair (2), 3 cards 3
     * pairs (6), 4 cards 6 pairs (12); other sizes give 2.
     */
    private int countCombinations(ArrayList<CardView> list) {

        if (list.size() == 2) {
            return 2;
        } else if (list.size() == 3) {
            return 6;
        } else if (list.size() == 4) {
            return 12;
        }

        return 2;
    }

    /**
     * Trades a slot card for a hand card: cribCard takes user's slot index, the slot stays marked,
     * user becomes free (-1), and the two switch between the crib list and the hand. The touch
     * handler passes the slot's card as user and the dropped card as cribCard.
     */
    private void exchangeCards(CardView user, CardView cribCard) {
        int oldCardIndex = user.getCardIndex();
        cribCard.setCardIndex(oldCardIndex);
        cardSelected[oldCardIndex] = true;

        user.setCardIndex(-1);

        players.get(humanSeat).getCribList().remove(user);
        players.get(humanSeat).getCards().remove(cribCard);

        players.get(humanSeat).getCribList().add(cribCard);
        players.get(humanSeat).getCards().add(user);
    }

    /**
     * A seat plays card: it joins the pile and leaves the seat's hand at once, and
     * PlayTurnRunnable continues the turn 300 ms later.
     */
    final void throwCard(CardView card, int s, boolean last, boolean crib) {

        if (GameUtils.soundEnabled)
            Log.d(logTag, "ThrowCardToUser: " + card);

        playedCards.add(card);
        players.get(s).getCards().remove(card);

        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new PlayTurnRunnable(this, s, last, crib, card), 300);
    }

    /**
     * Every subset of 2 to 6 cards whose point ranks add up to i. The nested loops pick strictly
     * increasing indexes (b+1, c+2 and so on always exceed the previous pick), so each subset is
     * tried once; five cards give 26 subsets. A new list is built for each candidate.
     */
    private ArrayList<ArrayList<CardView>> findSumCombinations(ArrayList<CardView> playedCards, int i) {

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "getSumOf15: " + playedCards.toString());
        }

        ArrayList<Integer> wich = new ArrayList<>();
        ArrayList<ArrayList<CardView>> pairs = new ArrayList<>();

        for (int a = 0; a < playedCards.size(); a++) {
            wich.add(a);
        }

        for (int a = 0; a < wich.size(); a++) {

            for (int b = a; b < wich.size() - 1; b++) {

                for (int c = b; c < wich.size() - 2; c++) {
                    for (int d = c; d < wich.size() - 3; d++) {
                        for (int e = d; e < wich.size() - 4; e++) {
                            for (int f = e; f < wich.size() - 5; f++) {
                                ArrayList<CardView> list = new ArrayList<>();
                                list.add(playedCards.get(wich.get(a)));
                                list.add(playedCards.get(wich.get(b + 1)));
                                list.add(playedCards.get(wich.get(c + 2)));
                                list.add(playedCards.get(wich.get(d + 3)));
                                list.add(playedCards.get(wich.get(e + 4)));
                                list.add(playedCards.get(wich.get(f + 5)));
                                if (sumsTo(list, i)) {
                                    pairs.add(list);
                                }
                            }

                            ArrayList<CardView> list = new ArrayList<>();
                            list.add(playedCards.get(wich.get(a)));
                            list.add(playedCards.get(wich.get(b + 1)));
                            list.add(playedCards.get(wich.get(c + 2)));
                            list.add(playedCards.get(wich.get(d + 3)));
                            list.add(playedCards.get(wich.get(e + 4)));
                            if (sumsTo(list, i)) {
                                pairs.add(list);
                            }
                        }
                        ArrayList<CardView> list = new ArrayList<>();
                        list.add(playedCards.get(wich.get(a)));
                        list.add(playedCards.get(wich.get(b + 1)));
                        list.add(playedCards.get(wich.get(c + 2)));
                        list.add(playedCards.get(wich.get(d + 3)));
                        if (sumsTo(list, i)) {
                            pairs.add(list);
                        }
                    }
                    ArrayList<CardView> list = new ArrayList<>();
                    list.add(playedCards.get(wich.get(a)));
                    list.add(playedCards.get(wich.get(b + 1)));
                    list.add(playedCards.get(wich.get(c + 2)));
                    if (sumsTo(list, i)) {
                        pairs.add(list);
                    }
                }

                ArrayList<CardView> list = new ArrayList<>();
                list.add(playedCards.get(wich.get(a)));
                list.add(playedCards.get(wich.get(b + 1)));
                if (sumsTo(list, i)) {
                    pairs.add(list);
                }
            }
        }

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "getSumOf15: " + pairs.size());
            Log.d(logTag, "getSumOf15: " + pairs.toString());
        }

        return pairs;
    }

    /**
     * Two slot cards trade places: both slots are marked taken and both cards moved to the end of
     * the crib list; their slot indexes are written when animateCardToSlot starts.
     */
    private void swapWithSelected(CardView selectedCrib, CardView tapped) {
        int userIdx = selectedIndex;
        int cribIdx = tapped.getCardIndex();

        cardSelected[userIdx] = true;
        cardSelected[cribIdx] = true;

        // move both cards to the end of the crib list
        players.get(humanSeat).getCribList().remove(selectedCrib);
        players.get(humanSeat).getCribList().remove(tapped);

        players.get(humanSeat).getCribList().add(tapped);
        players.get(humanSeat).getCribList().add(selectedCrib);
    }

    /**
     * Counts one more cribbage game in preferences.
     */
    private void incrementStatCounter() {
        GamePreferences.setIntByKey(PrefKeys.cribbageKey, GamePreferences.getIntByKey(PrefKeys.cribbageKey) + 1);
    }

    /**
     * Plural rank name of the last pile card for the pair messages; null for an empty pile or a
     * rank outside 1 to 13.
     */
    private String getLastCardRankName() {
        if (playedCards != null && playedCards.size() > 0) {
            if (playedCards.get(playedCards.size() - 1).getRank() == 1) {
                return "Aces";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 2) {
                return "Twos";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 3) {
                return "Threes";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 4) {
                return "Fours";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 5) {
                return "Fives";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 6) {
                return "Sixs";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 7) {
                return "Sevens";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 8) {
                return "Eights";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 9) {
                return "Nines";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 10) {
                return "Tens";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 11) {
                return "Jacks";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 12) {
                return "Queens";
            } else if (playedCards.get(playedCards.size() - 1).getRank() == 13) {
                return "Kings";
            }
        }
        return null;
    }

    /**
     * Returns the dim overlay, creating it as a full-size view in FramCards when none is held,
     * hidden until showTopCard shows it.
     */
    private ImageView getOverlayView() {
        ImageView overlay = overlayView;

        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.FramCards)).addView(overlay, fl);
            overlay.setVisibility(View.GONE);
        }

        return overlay;
    }

    /**
     * With two players the seats alternate; with three, the third seat wraps to the bottom seat
     * and any other seat yields cribOwner + 1.
     */
    final int getNextPlayer(int s) {
        if (playerCount == 2) {
            return (s == opponentSeat) ? humanSeat : opponentSeat;
        } else {
            return (s == layoutVariant) ? humanSeat : (cribOwner + 1);
        }

    }

    /**
     * Posts a turn message (what 2, the seat under key "si") to cleanupHandler; nothing is sent
     * once the handler is null.
     */
    final void sendPlayerUpdate(int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("si", i);
            Message msg = new Message();
            msg.obj = jsonObject;
            msg.what = 2;
            if (cleanupHandler != null)
                cleanupHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            if (GameUtils.soundEnabled)
                Log.d(logTag, "handleMessage: 7");
        }
    }

    /**
     * Table setup in dependency order: background, sizes, crib slots and buttons, then
     * applyScaledLayout, which also creates delayedRunner and empties players, before the handler
     * and the players are created and seated. At random an ad is shown first or not; either way, 1
     * s later the board is built and the first round started.
     */
    private void startGameWithAd() {
        magicCoinPopup = new MagicCoinPopup(this, true);

        setBoardBackground();
        initSizes();
        initCribViews();
        setButtonClickListeners();
        applyScaledLayout();
        createPlayingHandler();

        createPlayers();
        prepareDeal();

        // Half the time an ad is shown before the board is built.
        boolean showAdFirst = new Random().nextBoolean();
        if (showAdFirst) {
            BaseGameActivity.getInstance(this).showAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean adCompleted) {
                    super.onAdClosed(adCompleted);


                    if (delayedRunner != null)
                        delayedRunner.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                logDebug(logTag, "generateDots: : AD CLOSED");
                                setupBoard();
                                startNewRound();
                            }
                        }, 1000L);
                }
            });

        } else {
            if (delayedRunner != null) delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    logDebug(logTag, "generateDots: : WITHOUT AD");
                    setupBoard();
                    startNewRound();
                }
            }, 1000L);

        }
    }

    /**
     * Posts message what 19 with the seat under "si" to cleanupHandler.
     */
    final void sendPlayerSignal(int i) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("si", i);
            Message msg = new Message();
            msg.obj = jsonObject;
            msg.what = 19;
            cleanupHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            if (GameUtils.soundEnabled)
                Log.d(logTag, "handleMessage: 8");
        }
    }

    /**
     * True when any table dialog is on screen; buttons that open dialogs check it first.
     */
    private boolean isDialogShowing() {
        if (tableMenuDialog != null && tableMenuDialog.isShowing()) return true;
        if (messagePopup != null && messagePopup.isShowing()) return true;
        if (magicCoinPopup != null && magicCoinPopup.isShowing()) return true;
        if (cribBoard != null && cribBoard.isShowing()) return true;
        return cribHelpDialog != null && cribHelpDialog.getDialog() != null && cribHelpDialog.getDialog().isShowing();
    }

    /**
     * Opens crib selection. For the bottom seat: dims the table, shows the crib frame with its
     * fade, enables the pass button, opens the hand for selection and disables the info and cell
     * frames, then 200 ms later, once laid out, measures the two slot rectangles. For other seats
     * it posts message 18 with the seat to cleanupHandler.
     */
    final void showCrib(int o) {
        if (o == humanSeat) {
            if (findViewById(R.id.frmCrib).getVisibility() == View.GONE) {
                showTopCard();

                cribShown = true;

                findViewById(R.id.frmCrib).setVisibility(View.VISIBLE);

                findViewById(R.id.frmCrib).startAnimation(slideOutAnimation);
                findViewById(R.id.frmCrib).bringToFront();

                findViewById(R.id.btnCribPass).setClickable(true);

                setHandInteractive(1);
                setViewEnabled(findViewById(R.id.btnFram), false);
                setViewEnabled(findViewById(R.id.FrmUserCell), false);

            }

            if (delayedRunner != null)
                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {

                        for (int a = 0; a < cardRects.length; a++) {
                            int[] cardLoc = new int[2];
                            cardImages[a].getLocationInWindow(cardLoc);
                            cardRects[a] = new RectF(
                                    cardLoc[0],
                                    cardLoc[1],
                                    cardLoc[0] + cardImages[a].getWidth(),  // right
                                    cardLoc[1] + cardImages[a].getHeight() // bottom
                            );
                        }
                    }
                }, 200);

        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("si", o);
                Message msg = new Message();
                msg.what = 18;
                msg.obj = jsonObject;
                cleanupHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "handleMessage: 6");
            }
        }
    }

    /**
     * Moves seat s's rear peg past the front one by path points: its end becomes the front peg's
     * index + 1 + points, capped at 121, and advancePeg stops at end - 1. Example: pegs on 10 and
     * 15 and 4 points send the peg on 10 to hole 19. With both pegs equal, both -1 at the start,
     * peg 0 moves and 2 points end on hole 1.
     */
    private void animateKukari(int s, int path, GameEventCallbacks onComplete) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "kukariAnimation: moveNumber" + path);

        int kk;

        // the rear peg is moved past the front one
        if (players.get(s).getKukaris().get(0).getKukariIndex() < players.get(s).getKukaris().get(1).getKukariIndex()) {
            path += players.get(s).getKukaris().get(1).getKukariIndex() + 1;

            if (path >= 121) path = 121;
            if (GameUtils.soundEnabled)
                Log.d(logTag, "kukariAnimation: " + path + " " + (players.get(s).getKukaris().get(1).getKukariIndex() + 1));
            kk = 0;
        } else if (players.get(s).getKukaris().get(0).getKukariIndex() > players.get(s).getKukaris().get(1).getKukariIndex()) {
            path += players.get(s).getKukaris().get(0).getKukariIndex() + 1;

            if (path >= 121) path = 121;
            if (GameUtils.soundEnabled)
                Log.d(logTag, "kukariAnimation: " + path + " " + (players.get(s).getKukaris().get(0).getKukariIndex() + 1));

            kk = 1;
        } else {
            kk = 0;
        }

        KukariImageView kukari1 = players.get(s).getKukaris().get(kk);
        moveCardAlongPath(s, kukari1, kukari1.getKukariIndex(), path, kk, onComplete);

    }

    /**
     * Position of card in the bottom seat's hand by equals, or -1.
     */
    private int indexOfHandCard(CardView card) {
        for (int a = 0; a < players.get(humanSeat).getCards().size(); a++) {
            if (players.get(humanSeat).getCards().get(a).equals(card)) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Offers pass-or-redeal before crib selection only when redistribution is enabled in
     * preferences, no redeal is pending, the network is up and the app-open ad manager is
     * available; otherwise callback runs at once. The dialog appears 150 ms later over the dimmed
     * table: passing removes the overlay and runs callback, redealing sets busy and calls
     * startRound.
     */
    private void showPassCribDialog(GameEventCallbacks callback) {
        if (!GamePreferences.getRRedistribute() || busy || !GamePreferences.isNetworkConnected(this) || !GamePreferences.getInstance().getAppOpenManager().isAvailable()) {
            if (callback != null) {
                callback.onStart();
            }
        } else {

            if (delayedRunner != null)

                delayedRunner.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialogs();
                        showTopCard();

                        confirmDialog = new ConfirmDialog(PlayingCribbage.this, cardHeight)
                                .setConfirmAction("PASS CARDS", "DO YOU WANT TO PASS CRIB CARDs OR REDEAL THE CARDS?", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();

                                        removeTempView();

                                        if (callback != null)
                                            callback.onStart();
                                    }

                                }).setNegativeButton(getResources().getString(R.string.txt_redistribute), new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        removeTempView();
                                        busy = true;
                                        startRound();
                                    }

                                });
                    }
                }, 15 * 10);
        }
    }

    /**
     * True when every card in seat s's hand would take the count past 31, and also for an empty
     * hand.
     */
    final boolean hasNoPlayableCards(int s) {
        for (int a = 0; a < players.get(s).getCards().size(); a++) {
            int points = cardPoints + players.get(s).getCards().get(a).getPointRank();
            if (points <= 31)
                return false;

        }
        return true;
    }

    /**
     * Ends a hand: hides the turn marker and dialogs and looks for a seat whose last score card
     * totals 121 or more, taking the highest seat number if several do. A bottom-seat win pays
     * twice the bet into chips, adds 0.2 to the level and shows the win sequence; a loss pays the
     * top seat twice the bet, adds 0.1 and shows the lost animation, then the continue board. With
     * no winner the next-hand board opens. Example: a 1000 bet pays 2000.
     */
    final void checkGameOver() {

        showTurnIndicator(-1);
        dismissDialogs();

        int winPlayer = -1;

        for (int a = 0; a < players.size(); a++) {
            if (players.get(a).getLastScoreCard().getTotalPoint() >= 121) {
                winPlayer = a;
            }
        }

        if (winPlayer != -1) {
            if (winPlayer == humanSeat) {

                GamePreferences.setChips(GamePreferences.getChips() + (2 * animDelay));
                players.get(humanSeat).setCoins(GamePreferences.getChips());

                GamePreferences.setLevel(GamePreferences.getFloatRecord() + 0.2f);

                HomeScreen.pendingWinAmount += 2 * animDelay;


                updateCoinDisplay();
                incrementPlayCount();

                new WinSequenceDialog(PlayingCribbage.this, 2 * animDelay)
                        .setOnWin(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                HomeScreen.showRewardOnResume = true;
                                exitGame();
                            }
                        })
                        .setOnDismiss(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                updateCoinDisplay();
                                showNextPhase();
                            }
                        })
                        .setCancelable(true)
                        .setFullScreen(true)
                        .show();

            } else {

                players.get(opponentSeat).addCoins(animDelay * 2);


                GamePreferences.setLevel(GamePreferences.getFloatRecord() + 0.1f);


                showLostAnimation(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        showNewGameDialog(true);
                    }
                });


            }

        } else {
            showNewGameDialog(false);
        }
    }

    /**
     * Checks the hand of the seat after sender, not sender's own.
     */
    final boolean isHandEmpty(int sender) {
        return players.get(getNextPlayer(sender)).getCards().size() <= 0;
    }

    /**
     * True when the cards' point ranks add up to exactly i.
     */
    private boolean sumsTo(ArrayList<CardView> playedCards, int i) {
        int sum = 0;
        for (int a = 0; a < playedCards.size(); a++) {
            sum += playedCards.get(a).getPointRank();
        }
        return sum == i;
    }

    /**
     * Redraws every seat's dots, as after a background change.
     */
    private void resetAllCards() {
        if (players != null) {
            for (int playerIndex = 0; playerIndex < players.size(); playerIndex++) {
                for (int cardIndex = 0; cardIndex < players.get(playerIndex).getDots().size(); cardIndex++) {
                    players.get(playerIndex).getDots().get(cardIndex).updateImage();
                }
            }
        }
    }

    /**
     * Shows or hides the cribbage board frame and the dots frame together.
     */
    private void setMainViewsVisibility(int visibility) {
        FrameLayout layout = findViewById(R.id.frmMainCribbage);
        layout.setVisibility(visibility);
        FrameLayout boardLayout = findViewById(R.id.frmMainDots);
        boardLayout.setVisibility(visibility);
    }

    /**
     * Single-peg ordering used after the pairwise ordering for holes 66 to 70: raises a
     * bottom-seat peg that GameConstants.highlightKukari marks, otherwise top-seat pegs that
     * playableKukari marks, skipping pegs at -1. turnOwner keeps the bottom-seat peg with that
     * number out of the first two checks.
     */
    private void bringCardsToFront(int turnOwner) {
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "setBringToFrontOutOf65: INNNNN");
        }
        if (turnOwner != 1 && (players.get(humanSeat).getKukaris().get(1).getKukariIndex() <= 65 || players.get(humanSeat).getKukaris().get(1).getKukariIndex() >= 71) && GameConstants.highlightKukari[players.get(humanSeat).getKukaris().get(1).getKukariIndex()]) {
            players.get(humanSeat).getKukaris().get(1).bringToFront();
        } else if (turnOwner != 0 && (players.get(humanSeat).getKukaris().get(0).getKukariIndex() <= 65 || players.get(humanSeat).getKukaris().get(0).getKukariIndex() >= 71) && GameConstants.highlightKukari[players.get(humanSeat).getKukaris().get(0).getKukariIndex()]) {
            players.get(humanSeat).getKukaris().get(0).bringToFront();
        } else if ((players.get(opponentSeat).getKukaris().get(1).getKukariIndex() > 65 && players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < 71) || (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() > 65 && players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < 71)) {
            if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() > 65 && players.get(opponentSeat).getKukaris().get(1).getKukariIndex() < 71) {
                if ((players.get(opponentSeat).getKukaris().get(0).getKukariIndex() <= 65 || players.get(opponentSeat).getKukaris().get(0).getKukariIndex() >= 71) && players.get(opponentSeat).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(opponentSeat).getKukaris().get(0).getKukariIndex()]) {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                }
            } else {
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(opponentSeat).getKukaris().get(1).getKukariIndex()]) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
            }
        } else {
            if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() < players.get(opponentSeat).getKukaris().get(1).getKukariIndex()) {
                if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(opponentSeat).getKukaris().get(0).getKukariIndex()]) {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                }
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(opponentSeat).getKukaris().get(1).getKukariIndex()]) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
            } else {
                if (players.get(opponentSeat).getKukaris().get(1).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(opponentSeat).getKukaris().get(1).getKukariIndex()]) {
                    players.get(opponentSeat).getKukaris().get(1).bringToFront();
                }
                if (players.get(opponentSeat).getKukaris().get(0).getKukariIndex() != -1 && GameConstants.playableKukari[players.get(opponentSeat).getKukaris().get(0).getKukariIndex()]) {
                    players.get(opponentSeat).getKukaris().get(0).bringToFront();
                }
            }
        }
    }

    /**
     * Animates a peg from its hole to endPosition: it first squashes to 0.8 height, then follows
     * dragPath for 30 ms per hole (at least one) while stretching back over 15 ms per hole. At
     * that moment the z-order is fixed and advancePeg fills every passed dot at once, before the
     * peg arrives; PegAnimListener gets restoreAnimator and callback for the end. Example: 5 holes
     * take 150 ms.
     */
    private void moveCardAlongPath(final int seatIndex, final KukariImageView kukariImageView, final int kukariIndex, int endPosition, final int step, final GameEventCallbacks callback) {
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "MoveKukariAtPath: " + kukariImageView.toString() + " " + kukariIndex + " " + endPosition + " " + seatIndex);
        }

        final ValueAnimator moveAnimator;
        final ObjectAnimator restoreAnimator;
        int stepCount = endPosition - kukariImageView.getKukariIndex();
        if (stepCount <= 1) stepCount = 1;
        buildZigzagPath(kukariImageView, seatIndex, endPosition, step);
        // API 21 and later can animate X and Y along the Path directly.
        if (Build.VERSION.SDK_INT >= 21) {
            moveAnimator = ObjectAnimator.ofFloat(kukariImageView, View.X, View.Y, dragPath);
        } else {
            // Older APIs cannot animate along a Path, so sample it into points
            final PathMeasure pathMeasure = new PathMeasure(dragPath, false);
            float totalLength = pathMeasure.getLength();
            float[] pos = {0f, 0f};
            // 400 evenly spaced samples along the path; the animator steps through their indexes.
            final int sampleCount = 400;
            final PointF[] points = new PointF[sampleCount];
            for (int i = 0; i < sampleCount; i++) {
                float distance = (totalLength * i) / sampleCount;
                pathMeasure.getPosTan(distance, pos, null);
                points[i] = new PointF(pos[0], pos[1]);
            }
            moveAnimator = ValueAnimator.ofInt(0, sampleCount - 1);
            moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentIndex = (int) animation.getAnimatedValue();
                    PointF currentPoint = points[currentIndex];
                    kukariImageView.setX(currentPoint.x);
                    kukariImageView.setY(currentPoint.y);
                }
            });
        }
        moveAnimator.setDuration(stepCount * 30);

        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(kukariImageView, View.SCALE_Y, 1f, 0.8f);
        playSound(SoundManager.pinMoveSound);
        scaleAnimator.start();
        restoreAnimator = ObjectAnimator.ofFloat(kukariImageView, View.SCALE_Y, 1f, 0.8f, 1f);

        // Pivot 50 px from the view's top-left corner for the squash.
        kukariImageView.setPivotX(50.0f);
        kukariImageView.setPivotY(50.0f);
        final int finalStepCount = stepCount;
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveAnimator.start();

                ObjectAnimator restorePinAnimator = ObjectAnimator.ofFloat(kukariImageView, View.SCALE_Y, 0.8f, 1f);
                restorePinAnimator.setDuration(finalStepCount * 15);
                restorePinAnimator.start();

                bringCardsToFront(seatIndex, step, kukariImageView, endPosition);

                if (GameUtils.soundEnabled) {
                    Log.d(logTag, "run: moveNumber1 T1 TRUE1");
                }
                advancePeg(seatIndex, kukariImageView, endPosition);
            }
        });

        moveAnimator.addListener(new PegAnimListener(this, restoreAnimator, endPosition, kukariImageView, callback));
    }

    /**
     * Turns up the starter: selectedCard becomes the top deck card, the last in handCards, which
     * rotates to edge-on in 400 ms, shows its face and rotates back in 400 ms.
     */
    final void openDeckTopCard() {
        selectedCard = handCards.get(handCards.size() - 1);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "OpenFirstCardAtDeck: " + selectedCard);
        }
        ObjectAnimator toHalf = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, 0, -90).setDuration(400);
        ObjectAnimator toFull = ObjectAnimator.ofFloat(selectedCard, View.ROTATION_Y, 90, 0).setDuration(400);
        selectedCard.setRotation(0);
        selectedCard.bringToFront();
        toHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                selectedCard.showFace();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        AnimatorSet flipAnim = new AnimatorSet();
        flipAnim.play(toHalf).before(toFull);
        playSound(SoundManager.cardFlipSound);
        flipAnim.start();
    }

    /**
     * All table buttons route to onClick.
     */
    private void setButtonClickListeners() {
        findViewById(R.id.btnCribPass).setOnClickListener(this::onClick);
        findViewById(R.id.btnMenu).setOnClickListener(this::onClick);
        findViewById(R.id.btnMagicChest).setOnClickListener(this::onClick);
        findViewById(R.id.btnHint).setOnClickListener(this::onClick);
        findViewById(R.id.btn_store).setOnClickListener(this::onClick);
        findViewById(R.id.frmContainer1).setOnClickListener(this::onClick);
        findViewById(R.id.btnCribHelp).setOnClickListener(this::onClick);
        findViewById(R.id.btnScorecard).setOnClickListener(this::onClick);
    }

    /**
     * Opens the cut: enables every deck card and allows selection, with the first-cut text when i
     * is true and the cut-again text after a tie.
     */
    private void showSelectCardPrompt(Boolean i) {
        awaitingCardSelection = true;
        if (i)
            ((TextView) findViewById(R.id.txtSelectCard)).setText(localized(R.string._textSelectCard));
        else
            ((TextView) findViewById(R.id.txtSelectCard)).setText(localized(R.string._textReSelectCard));
        ((TextView) findViewById(R.id.txtSelectCard1)).setText(localized(R.string._textSelectCard1));

        for (int j = 0; j < handCards.size(); j++) {
            handCards.get(j).setEnabled(true);
        }
    }

    /*
     * flag 1 arranges the own hand and locks it, flag 3 resets the hand cards
     */
    final void setHandInteractive(int flag) {
        // Flag 1 re-lays the hand at once, opens selection and lets updatePlayableCards enable the
        // cards the count allows; flag 3 disables every card, clears its selection and closes
        // selection.
        int sz = players.get(humanSeat).getCards().size();
        if (flag == 1) {

            arrangeSeatCards(0, humanSeat);
            for (int i = 0; i < sz; i++) {
                players.get(humanSeat).getCards().get(i).setOnTouchListener(cardTouchListener);
                players.get(humanSeat).getCards().get(i).setEnabled(false);
            }
            awaitingCardSelection = true;
            updatePlayableCards();
        } else if (flag == 3) {
            for (int i = 0; i < sz; i++) {
                players.get(humanSeat).getCards().get(i).setEnabled(false);
                players.get(humanSeat).getCards().get(i).clearSelection();
                players.get(humanSeat).getCards().get(i).setOnTouchListener(cardTouchListener);
            }
            awaitingCardSelection = false;
        }
    }

    /**
     * Snaps the deck cards back into the stack on the deck image, as collectCardsToDeck leaves
     * them, for onResume.
     */
    private void positionDeckCards() {
        int[] loc = new int[2];
        findViewById(R.id.bg_deck).getLocationInWindow(loc);
        for (int k = 0; k < handCards.size(); k++) {
            handCards.get(k).setX(loc[0] + (cardWidth * 0.01f));
            handCards.get(k).setY(loc[1] + (cardHeight * 0.08f) - (cardHeight * k * 0.0015f));
        }
        int[] loc1 = new int[2];
        findViewById(R.id.ivMyCard1).getLocationInWindow(loc1);
        if (cribCards2.size() > 0) {
        }

    }

    /**
     * Shows the stored coin balance on the bottom info frame and on the store button.
     */
    final void updateCoinDisplay() {
        ((TextView) findViewById(R.id.txt_Bottom_Coin)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), false));
        ((TextView) findViewById(R.id.btn_store)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), false));
    }

    /**
     * Lays the whole pile in a row at 0.6 scale over ivDiscard, 0.3 card widths apart, over 150
     * ms; the row uses bg_Discard's width and squeezes to 75% of it from 5 cards on. Y is raised
     * by 0.2 of the card height because scaling is about the centre, so the scaled card's top
     * lines up with ivDiscard. Each card gets a DiscardAnimListener with its index, target and
     * callback.
     */
    final void animateDiscardToPile(final int index, final GameEventCallbacks callback, final CardView target) {
        findViewById(R.id.ivDiscard).getLocationInWindow(cardLocation);
        cardScale = 0.6f;

        float[] xs = getAlignedCardPositions(playedCards.size(), true, (int) (cardWidth * cardScale * 0.5f), findViewById(R.id.ivDiscard), cardScale, (findViewById(R.id.bg_Discard)).getWidth(), 5);
        float y = cardLocation[1] - (cardHeight - (cardHeight * cardScale)) / 2f;
        for (int i = 0; i < playedCards.size(); i++) {
            CardView card = playedCards.get(i);
            card.setCardIndex(-1);
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            card.setOnTouchListener(null);
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, xs[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, y);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(150);
            set.addListener(new DiscardAnimListener(this, index, card, target, callback, i));
            set.start();
        }
    }

    /**
     * Creates the MessageHandler that receives the seat messages.
     */
    @SuppressLint("HandlerLeak")
    private void createPlayingHandler() {
        cleanupHandler = new MessageHandler(this, this, "playingHandler");
    }

    /**
     * Instant form of animateDiscardToPile for onResume, stopping at the first null entry.
     */
    private void layoutDiscardCards() {
        findViewById(R.id.ivDiscard).getLocationInWindow(cardLocation);
        cardScale = 0.6f;

        float[] xs = getAlignedCardPositions(playedCards.size(), true, (int) (cardWidth * cardScale * 0.5f), findViewById(R.id.ivDiscard), cardScale, (findViewById(R.id.bg_Discard)).getWidth(), 5);
        float y = cardLocation[1] - (cardHeight - (cardHeight * cardScale)) / 2f;
        for (int i = 0; i < playedCards.size(); i++) {

            CardView card = playedCards.get(i);
            if (card == null) {
                return;
            }
            card.bringToFront();
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, xs[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, y);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(0);
            set.start();
        }
    }

    /**
     * Pauses or resumes both handlers together.
     */
    private void setHandlersPaused(boolean flag) {
        if (flag) {
            if (delayedRunner != null) {
                delayedRunner.pause();
            }
            if (cleanupHandler != null) {
                cleanupHandler.pause();
            }
        } else {
            if (delayedRunner != null) {
                delayedRunner.resume();
            }
            if (cleanupHandler != null) {
                cleanupHandler.resume();
            }
        }
    }

    /**
     * Re-lays seat seatIndex's hand over duration ms: the bottom seat at full scale with 0.7
     * card-width spacing around ivMyCard0, others at bounceBase scale along their arrange view.
     * Every hand card is marked as out of any slot (-1), and bottom-seat cards get the touch
     * listener back.
     */
    final void arrangeSeatCards(int duration, final int seatIndex) {
        ArrayList<CardView> cards = players.get(seatIndex).getCards();
        int[] tmpLoc = new int[2];
        players.get(seatIndex).getArrangeView().getLocationInWindow(tmpLoc);
        float scale;
        if (seatIndex == humanSeat) {
            cardXPositions = getCardPositions(cards.size(), true, (int) (cardWidth * 0.7f), (ImageView) findViewById(R.id.ivMyCard0));
            cardYPosition = findViewById(R.id.ivMyCard0).getY();
            scale = 1.0f;
        } else {

            cardXPositions = getAlignedCardPositions(cards.size(), true, (int) (cardWidth * 0.15f), players.get(seatIndex).getArrangeView(), bounceBase, GamePreferences.getLandscapeWidth(), 13);
            cardYPosition = players.get(seatIndex).getArrangeView().getY() - (cardHeight - (cardHeight * bounceBase)) / 2.3f;
            scale = bounceBase;
        }

        for (int i = 0; i < cards.size(); i++) {
            CardView card = cards.get(i);
            card.setCardIndex(-1);
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            if (humanSeat == seatIndex) {
                card.setOnTouchListener(cardTouchListener);
            }
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, cardXPositions[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, scale);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, scale);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
            if (seatIndex != humanSeat) {
                findViewById(R.id.FrmUserCell).bringToFront();
            }
        }
    }

    /**
     * Calculate the actual size of the camera notch on the current device screen.
     */
    private void computeNotchSize() {

        int[] mainPoint = new int[2];
        int[] screenPoint = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(mainPoint);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(screenPoint);
        // Raw touch x is in screen coordinates and card x in window coordinates; their difference
        // is the left inset. Example: content at screen x 88 and window x 0 gives 88.
        horizontalOffset = screenPoint[0] - mainPoint[0];
        if (GameUtils.soundEnabled) Log.d("NotchSize__", "setNotch: " + horizontalOffset);
    }

    /**
     * Lays out a show-phase hand: shrinks and moves the prompt texts, re-parents each card to
     * FramCards, starts it off-screen (below for the bottom seat, above for others) and animates
     * it into a row at 0.9 card-width spacing and 0.8 scale. Each card gets a MoveEndListener with
     * its index, the list and callback.
     */
    private void dealCardsToSeat(int duration, final int seatIndex, ArrayList<CardView> deck, GameEventCallbacks callback) {
        FrameLayout.LayoutParams selectTextParams = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard).getLayoutParams();
        selectTextParams.bottomMargin = BaseGameActivity.scaledSize(83);
        setScaledTextSize(18, ((TextView) findViewById(R.id.txtSelectCard)));
        FrameLayout.LayoutParams selectTextParams1 = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1).getLayoutParams();
        selectTextParams1.topMargin = BaseGameActivity.scaledSize(85);
        setScaledTextSize(16, ((TextView) findViewById(R.id.txtSelectCard1)));
        int[] tmpLoc = new int[2];
        players.get(seatIndex).getArrangeView().getLocationInWindow(tmpLoc);
        ImageView arrangeView = (ImageView) findViewById(R.id.ivMyCard0);
        if (seatIndex == humanSeat) {
            arrangeView = (ImageView) findViewById(R.id.ivMyCard0);
        } else if (seatIndex == opponentSeat) {
            arrangeView = (ImageView) findViewById(R.id.ivMyCard1);
        }

        cardXPositions = getCardPositions(deck.size(), true, (int) (cardWidth * 0.9f), arrangeView);
        if (seatIndex == opponentSeat) {
            cardYPosition = arrangeView.getY();
        } else {
            cardYPosition = arrangeView.getY() + (cardHeight - (cardHeight * 0.8f)) / 2f;
        }
        for (int i = 0; i < deck.size(); i++) {
            CardView card = deck.get(i);
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeView(card);
            }
            ((FrameLayout) findViewById(R.id.FramCards)).addView(card);
            card.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
            card.setX(arrangeView.getX());
            card.setY((seatIndex == humanSeat) ? GamePreferences.getLandscapeHeight() + cardHeight : 0 - cardHeight * 0.75f);
            card.setOnTouchListener(null);
            card.setCardIndex(-1);
            card.setAlpha(1f);
            card.setVisibility(View.VISIBLE);
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            ObjectAnimator x1 = ObjectAnimator.ofFloat(card, View.X, cardXPositions[i]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(card, View.Y, cardYPosition);
            ObjectAnimator x2 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.8f);
            ObjectAnimator y2 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.8f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(x1, y1, x2, y2);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(duration);
            set.start();
            set.addListener(new MoveEndListener(this, i, deck, seatIndex, callback));
        }
    }

	/**
	 * Scores the card just added to the pile for moverSeat: the count rises by its point rank and
	 * is shown, then the first matching case wins: 31, 15 (followed by pair and run checks through
	 * scoreCardSequence), pair, triple, quadruple, run longer than 2. With nothing scored,
	 * callback runs at once. Example: count 8 plus a 7 gives 15 and "+2 pts!", then the pile is
	 * checked for pairs and runs.
	 */
	final void scorePlayedCard(final GameEventCallbacks callback,
			final CardView card, final int moverSeat) {

		if (GameUtils.soundEnabled) {
			Log.d(logTag, "setPointDisCard: ");
		}

		cardPoints += card.getPointRank();

		((TextView) findViewById(R.id.tvDisCardPoint)).setText(cardPoints + "");

		// The run length is read once, before the cases are checked.
		final int sequenceLen = getHandScore(card);

		if (cardPoints == 31) {

			showTurnText(moverSeat, ScoreType.ThirtyOne.getPoint(),
					"Thirty-oNE", "+2 pts!", new ThirtyOneEndCallback(this,
							callback, card, moverSeat));

		} else if (cardPoints == 15) {

			// After the fifteen, pairs and runs are scored for the same card
			showTurnText(moverSeat, ScoreType.Fifteen.getPoint(), "FIFTEEN",
					"+2 pts!", new GameEventCallbacks() {

						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim 15 points-2");
							}

							scoreCardSequence(new GameEventCallbacks() {
								@Override
								public void onStart() {
									super.onStart();
									if (callback != null) {
										if (GameUtils.soundEnabled) {
											Log.d(logTag, "onEnd: ON END1");
										}

										callback.onStart();
									}
								}
							}, card, moverSeat);
						}
					});
		}

		else if (getPairPoints() == 2) {

			showTurnText(moverSeat, ScoreType.SetOfTwo.getPoint(), "Pair Of "
					+ getLastCardRankName(), "+2 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-2");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END2");
								}

								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 3) {

			showTurnText(moverSeat, ScoreType.SetOfThree.getPoint(),
					"Triple " + getLastCardRankName(), "+6 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-6");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END3");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 4) {

			showTurnText(moverSeat, ScoreType.SetOfFour.getPoint(),
					"Quadruple " + getLastCardRankName(), "+12 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-12");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END4");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (sequenceLen > 2) {

			showTurnText(moverSeat, sequenceLen, "Straights of "
					+ sequenceLen + " Cards", "+" + sequenceLen + " pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Seq - " + sequenceLen);
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END5");
								}
								callback.onStart();
							}
						}
					});
		} else {
			if (callback != null) {
				if (GameUtils.soundEnabled) {
					Log.d(logTag, "onEnd: ON END6");
				}

				callback.onStart();
			}
		}

	}

	/**
	 * Instant hand layout for onResume, using the positions and scales of arrangeSeatCards without
	 * touching listeners or slot indexes.
	 */
	private void layoutHand(int seat) {
		ArrayList<CardView> handCards = players.get(seat).getCards();
		float scaleFactor;

		int frmMoverViewLoc[] = new int[2];

		PlayerData moverData = players.get(seat);
		moverData.getArrangeView().getLocationInWindow(frmMoverViewLoc);

		if (seat == humanSeat) {

			int cardWidthBottom = (int) (cardWidth * .7f);
			cardXPositions = getCardPositions(handCards.size(), true, cardWidthBottom,
					(ImageView) findViewById(R.id.ivMyCard0));
			cardYPosition = findViewById(R.id.ivMyCard0).getY();
			scaleFactor = 1.f;

		} else {
			int cardWidthOverlap = (int) (cardWidth * .15f);
			cardXPositions = getAlignedCardPositions(handCards.size(), true,
					cardWidthOverlap, players.get(seat).getArrangeView(),
					bounceBase, GamePreferences.getLandscapeWidth(), 13);
			cardYPosition = players.get(seat).getArrangeView().getY()
					-
					 (cardHeight - cardHeight * bounceBase) / 2.3f;
			scaleFactor = bounceBase;

		}

		for (int i = 0; i < handCards.size(); i++) {
			CardView card = handCards.get(i);
			card.bringToFront();
			card.setX(cardXPositions[i]);
			card.setY(cardYPosition);
			card.setScaleX(scaleFactor);
			card.setScaleY(scaleFactor);

			if (seat != humanSeat) {
				findViewById(R.id.FrmUserCell).bringToFront();
			}
		}

	}

	/**
	 * Second scoring pass after a fifteen: shows the count again and scores a pair, triple,
	 * quadruple or run for the same card, otherwise runs callback.
	 */
	final void scoreCardSequence(final GameEventCallbacks callback,
			final CardView card, final int moverSeat) {

		if (GameUtils.soundEnabled) {
			Log.d(logTag, "setPointDisCardSetSeq: ");
		}

		((TextView) findViewById(R.id.tvDisCardPoint)).setText(cardPoints + "");

		final int sequenceLen = getHandScore(card);

		if (getPairPoints() == 2) {

			showTurnText(moverSeat, ScoreType.SetOfTwo.getPoint(), "Pair Of "
					+ getLastCardRankName(), "+2 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-2");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END2");
								}

								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 3) {

			showTurnText(moverSeat, ScoreType.SetOfThree.getPoint(),
					"Triple " + getLastCardRankName(), "+6 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-6");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END3");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (getPairPoints() == 4) {

			showTurnText(moverSeat, ScoreType.SetOfFour.getPoint(),
					"Quadruple " + getLastCardRankName(), "+12 pts!",
					new GameEventCallbacks() {
						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Pair-12");
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END4");
								}
								callback.onStart();
							}
						}
					});
		}

		else if (sequenceLen > 2) {

			showTurnText(moverSeat, sequenceLen, "Straights of "
					+ sequenceLen + " Cards", "+" + sequenceLen + " pts!",
					new GameEventCallbacks() {

						@Override
						public void onStart() {
							super.onStart();
							if (GameUtils.soundEnabled) {
								Log.d(logTag, "onEnd: Anim Seq - " + sequenceLen);
							}
							if (callback != null) {
								if (GameUtils.soundEnabled) {
									Log.d(logTag, "onEnd: ON END5");
								}
								callback.onStart();
							}
						}
					});
		} else {
			if (callback != null) {
				if (GameUtils.soundEnabled) {
					Log.d(logTag, "onEnd: ON END6");
				}
				callback.onStart();
			}
		}

	}

	/**
	 * Snaps the crib icon onto the crib owner's marker, viewCrib1 for the top seat and viewCrib0
	 * otherwise, 5 scaled units lower.
	 */
	private void slideMovingCardToCrib() {
		if (cardArrangeImage != null) {
			int[] loc = new int[2];
			if (cribOwner == opponentSeat) {
				findViewById(R.id.viewCrib1).getLocationInWindow(loc);
			} else {
				findViewById(R.id.viewCrib0).getLocationInWindow(loc);
			}

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(cardArrangeImage,
					View.TRANSLATION_X, loc[0]);
			ObjectAnimator yAnim = ObjectAnimator.ofFloat(cardArrangeImage,
					View.TRANSLATION_Y, loc[1] + BaseGameActivity.scaleSize(5));

			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnim, yAnim);
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(0);
			set.start();

		}
	}

	/**
	 * Appends a score card per seat with the round's play, crib and hand points and round total,
	 * numbered from 1. Its total point is set after it is added, from getScoreCardTotal, and a
	 * total of 121 or more records the seat as winner.
	 */
	final void recordRoundScores() {

		for (int i = 0; i < players.size(); i++) {
			ScoreCardData scoreCard = new ScoreCardData();
			scoreCard.setPlayPoint(players.get(i).getPoint());
			scoreCard.setCribPoint(players.get(i).getCribPoint());
			scoreCard.setHandPoint(players.get(i).getHandPoint());
			scoreCard.setRoundTotal(players.get(i).getTotal());
			scoreCard.setRoundNo(players.get(i).getScoreCards().size() + 1);
			players.get(i).addScoreCard(scoreCard);
			scoreCard.setTotalPoint(players.get(i).getScoreCardTotal());

			int size = players.get(i).getScoreCards().size();
			if (size > 0) {
				if (players.get(i).getScoreCards().get(size - 1)
						.getTotalPoint() >= 121) {
					players.get(i).getScoreCards().get(size - 1)
							.setWinnerSeat(i);
				}
			}
		}
	}

	/**
	 * Moves a card into crib slot cardIndex over 150 ms, scaling it to 1.38, close to the slot's
	 * 1.4 by 1.42 card size. The slot index is written when the animation starts, and the throw
	 * sound plays then only when playSound is set and both x and y differ from the target.
	 */
	private void animateCardToSlot(final CardView card, final int targetX, final int targetY,
			final int cardIndex, final boolean playSound) {
		card.bringToFront();

		ObjectAnimator aAnim = ObjectAnimator.ofFloat(card, View.ALPHA,
				card.getAlpha(), 1f);
		ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, targetX);
		ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, targetY);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X,
				1.38f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y,
				1.38f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(scaleY, scaleX, yAnim, xAnim, aAnim);
		set.setDuration(150);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				if (card.getX() != targetX && card.getY() != targetY) {
					if (playSound) {
						playSound(SoundManager.cardThrowSound);
					}
				}
				card.setCardIndex(cardIndex);
			}
		});
		set.start();
	}

	/**
	 * Picks the table image from the colour preference: green when it equals
	 * GameUtils.selectedMode or matches none of the other modes, else pink, yellow or blue. The
	 * crib board is brown, and the dots are redrawn afterwards.
	 */
	private void setBoardBackground() {
		int bgResId = R.drawable.bg_playing_green;

		if (GamePreferences.getTColor() != GameUtils.selectedMode) {
			if (GamePreferences.getTColor() == GameUtils.modeNone) {
				bgResId = R.drawable.bg_playing_pink;
			} else if (GamePreferences.getTColor() == GameUtils.modeThree) {
				bgResId = R.drawable.bg_playing_yellow;
			} else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
				bgResId = R.drawable.bg_playing_blue;
			}
		}

		((ImageView) findViewById(R.id.frmBoardImg)).setImageResource(bgResId);

		((ImageView) findViewById(R.id.cribBoardImg))
				.setImageResource(R.drawable.iv_crib_board_brown);

		resetAllCards();
	}

	/**
	 * Enables each bottom-seat card whose point rank keeps the count at or under 31, and disables,
	 * detaches and darkens the others. Example: at count 25 a 6 stays playable and a 7 is
	 * darkened.
	 */
	private void updatePlayableCards() {
		for (int i = 0; i < players.get(humanSeat).getCards().size(); i++) {
			((CardView) players.get(humanSeat).getCards().get(i)).resetState();

			((CardView) players.get(humanSeat).getCards().get(i))
					.setOnTouchListener(cardTouchListener);
		}

		for (CardView card : players.get(humanSeat).getCards()) {
			card.resetState();
			card.clearTint();

			if (cardPoints + card.getPointRank() <= 31) {
				card.setEnabled(true);

			} else {
				card.setEnabled(false);
				card.setOnTouchListener(null);
				card.setTint(PorterDuff.Mode.MULTIPLY, CardView.TintColor.Black);
			}
		}
	}

	/**
	 * Dots are added to frmMainDots before the pegs, so the pegs draw above them.
	 */
	private void setupBoard() {
		generateDotViews();
		generatePegViews();

	}

	/**
	 * Gathers every seat's crib cards, seat 0 first, and lays them in a row at 0.6 scale over
	 * ivCrib with 0.35 card-width spacing. When seat is the bottom seat, its own two cards at
	 * indexes 0 and 1 turn over with a two-step flip that swaps the face at edge-on; all other
	 * cards rotate to 0. Each card gets a DiscardEndListener with its index, the list and seat.
	 */
	final void rearrangeCrib(int seat) {

		final ArrayList<CardView> cribCards = new ArrayList<>();
		for (int i = 0; i < players.size(); i++) {
			cribCards.addAll(players.get(i).getCribList());

			if (GameUtils.soundEnabled) {
				Log.d(logTag, "RearrangeAtCrib: " + cribCards.toString());
			}
		}

		int[] cribViewLocation = new int[2];
		float[] xLoc;

		int cardWidthMini = (int) (cardWidth * .35f);
		cardScale = .6f;
		findViewById(R.id.ivCrib).getLocationInWindow(cribViewLocation);
		xLoc = getAlignedCardPositions(cribCards.size(), true,
				cardWidthMini, (ImageView) findViewById(R.id.ivCrib),
				cardScale, GamePreferences.getLandscapeWidth(), 13);

		float y = cribViewLocation[1] - (cardHeight - cardHeight * cardScale) / 2;

		playSound(SoundManager.cardThrowSound);

		for (int i = 0; i < cribCards.size(); i++) {

			final CardView card = cribCards.get(i);

			card.bringToFront();
			((ViewGroup) card.getParent()).invalidate();
			card.setOnTouchListener(null);

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X,
					xLoc[i]);

			ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, y);

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X,
					cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y,
					cardScale);

			float rotation = 0f;
			if (seat == humanSeat && (i == 0 || i == 1)) {
				rotation = -180f;
			}
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(card,
					View.ROTATION_Y, rotation);

			ObjectAnimator flipOut = ObjectAnimator.ofFloat(card,
					View.ROTATION_Y, 0f, -90f).setDuration(200);
			ObjectAnimator flipIn = ObjectAnimator.ofFloat(card,
					View.ROTATION_Y, 90f, 0f).setDuration(200);

			AnimatorSet flipSet = new AnimatorSet();
			flipSet.play(flipOut).before(flipIn);

			// The bottom player's own two crib cards are flipped over, the rest only turn into place
			Animator turnAnim = flipSet;
			if (seat != humanSeat || i != 0 && i != 1) {
				turnAnim = rotateAnim;
			}

			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnim, yAnim, scaleX, scaleY, turnAnim);
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(300);
			set.addListener(new DiscardEndListener(this, i, cribCards, seat));

			flipOut.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The face flips at the edge-on point of the turn; no flip happens once
					// exitGame has cleared delayedRunner.
					if (PlayingCribbage.this.delayedRunner != null) {
						card.flipCard();
					}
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

			set.start();
		}
	}

	/**
	 * Empty rectangles for the discard area and both slots, the two slot images, and both slots
	 * marked free; called at setup and by both resets.
	 */
	private void initCribViews() {
		discardRect = new RectF(0, 0, 0, 0);
		cardRects = new RectF[] { new RectF(0, 0, 0, 0),
				new RectF(0, 0, 0, 0) };
		cardImages = new ImageView[] {
				(ImageView) findViewById(R.id.imgCribCard1),
				(ImageView) findViewById(R.id.imgCribCard2) };
		cardSelected = new boolean[] { false, false };
	}

	/**
	 * Instant crib layout for onResume: only the top seat's crib cards while the bottom seat's
	 * crib frame is open, since its cards sit in the slots, otherwise every seat's crib cards,
	 * placed as in rearrangeCrib.
	 */
	private void rearrangeCribOnResume(int returnedCribOwnerSeat) {

		int[] cribViewLocation = new int[2];
		ArrayList<CardView> cribCards = new ArrayList<>();
		if (returnedCribOwnerSeat == opponentSeat) {
			cribCards.addAll(players.get(opponentSeat).getCribList());
			if (GameUtils.soundEnabled) {
				Log.d(logTag, "RearrangeAtCribRESUMR: " + cribCards.toString());
			}

		} else {

			for (int i = 0; i < players.size(); i++) {
				cribCards.addAll(players.get(i).getCribList());

				if (GameUtils.soundEnabled) {
					Log.d(logTag, "RearrangeAtCribRESUME: " + cribCards.toString());
				}

			}
		}

		float[] xLoc;

		int cardWidthMini = (int) (cardWidth * .35f);
		cardScale = .6f;
		findViewById(R.id.ivCrib).getLocationInWindow(cribViewLocation);
		xLoc = getAlignedCardPositions(cribCards.size(), true,
				cardWidthMini, (ImageView) findViewById(R.id.ivCrib),
				cardScale, GamePreferences.getLandscapeWidth(), 13);

		float y = cribViewLocation[1] - (cardHeight - cardHeight * cardScale) / 2;

		for (int i = 0; i < cribCards.size(); i++) {

			CardView card = cribCards.get(i);

			if (card == null) {
				return;
			}

			card.bringToFront();

			ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X,
					xLoc[i]);

			ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, y);

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X,
					cardScale);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y,
					cardScale);

			AnimatorSet set = new AnimatorSet();
			set.playTogether(xAnim, yAnim, scaleX, scaleY);
			set.setInterpolator(new LinearInterpolator());
			set.setDuration(0);
			set.start();
		}

	}

    // Sizes and positions the table views relative to the card and screen scale.
    private void applyScaledLayout() {
        // players is emptied here, so createPlayers must run after this method.
        players = new HashMap<Integer, PlayerData>();

        FrameLayout.LayoutParams img = (FrameLayout.LayoutParams) findViewById(R.id.ivCardCenter)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        img = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard0)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        img = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard1)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        img = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard2)
                .getLayoutParams();
        img.height = cardHeight;
        img.width = cardWidth;
        // Margins read as percentages of cardHeight because moveDuration is 100: cardHeight 200
        // gives a left margin of 150.
        img.leftMargin = cardHeight * 75 / moveDuration;
        img = (FrameLayout.LayoutParams) findViewById(R.id.c1Arrange)
                .getLayoutParams();
        // The top seat's anchor is a bounceBase-scaled card.
        img.height = (int) (cardHeight * bounceBase);
        img.width = (int) (cardWidth * bounceBase);
        img.bottomMargin = -cardHeight * 25 / moveDuration;
        img.leftMargin = cardHeight * 23 / moveDuration;
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard)
                .getLayoutParams();
        img.bottomMargin = scaleSize(68);
        setScaledTextSize(23, (TextView) findViewById(R.id.txtSelectCard));
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtSelectCard1)
                .getLayoutParams();
        img.topMargin = scaleSize(70);
        setScaledTextSize(18, (TextView) findViewById(R.id.txtSelectCard1));

        int py = scaleSize(49);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnMenu)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 47 / 49;
        layoutParams.setMargins(scaleSize(5), scaleSize(5), scaleSize(5), scaleSize(5));

        py = scaleSize(49);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btnScorecard)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 47 / 49;

        py = scaleSize(41);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnHint)
                .getLayoutParams();
        layoutParams1.width = py;
        layoutParams1.height = py;
        layoutParams1.setMargins(scaleSize(5), scaleSize(5), scaleSize(5), scaleSize(5));

        py = scaleSize(35);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.btn_store)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 135 / 35;
        layoutParams.leftMargin = py * 5 / 35;
        setScaledTextSize(15, (TextView) findViewById(R.id.btn_store));

        findViewById(R.id.btn_store).setPadding(scaleSize(28), 0, scaleSize(32), 0);

        py = scaleSize(52);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicChest)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py;
        layoutParams1.topMargin = layoutParams1.rightMargin = py * 5 / 42;

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmContainer2)
                .getLayoutParams();
        layoutParams1.topMargin = scaleSize(5);

        py = scaleSize(55);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmTopImg)
                .getLayoutParams();
        layoutParams1.width = py;
        layoutParams1.height = py;

        py = scaleSize(49);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmTopInfo)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 110 / 49;
        layoutParams1.leftMargin = py * 18 / 49;

        findViewById(R.id.frmTopInfo).setPadding(0, 0, 0, scaleSize(4));

        py = scaleSize(20);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Top_Name)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 80 / 20;
        layoutParams.leftMargin = py * 16 / 20;
        layoutParams.topMargin = py * 4 / 20;
        layoutParams.rightMargin = py * 6 / 20;

        ((TextView) findViewById(R.id.txt_Top_Name)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Top_Name))
                .setTypeface(GamePreferences.getInstance().boldFont);

        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.icn_Coin_Top)
                .getLayoutParams();
        layoutParams.width = py;
        layoutParams.height = py;
        layoutParams.leftMargin = py * 25 / 15;

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Top_Coin)
                .getLayoutParams();
        layoutParams.rightMargin = scaleSize(10);
        ((TextView) findViewById(R.id.txt_Top_Coin)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Top_Coin))
                .setTypeface(GamePreferences.getInstance().boldFont);

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmContainer1)
                .getLayoutParams();
        layoutParams1.leftMargin = scaleSize(5);
        layoutParams1.bottomMargin = scaleSize(57);

        py = scaleSize(55);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomImg)
                .getLayoutParams();
        layoutParams1.width = py;
        layoutParams1.height = py;

        py = scaleSize(49);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomInfo)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 110 / 49;
        layoutParams1.leftMargin = py * 18 / 49;

        findViewById(R.id.frmBottomInfo).setPadding(0, 0, 0, scaleSize(4));

        py = scaleSize(20);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Bottom_Name)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 80 / 20;
        layoutParams.leftMargin = py * 16 / 20;
        layoutParams.topMargin = py * 4 / 20;
        layoutParams.rightMargin = py * 6 / 20;

        ((TextView) findViewById(R.id.txt_Bottom_Name)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Bottom_Name))
                .setTypeface(GamePreferences.getInstance().boldFont);

        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.icn_Coin_bottom)
                .getLayoutParams();
        layoutParams.width = py;
        layoutParams.height = py;
        layoutParams.leftMargin = py * 25 / 15;

        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Bottom_Coin)
                .getLayoutParams();
        layoutParams.rightMargin = scaleSize(10);
        ((TextView) findViewById(R.id.txt_Bottom_Coin)).setTextSize(0, scaleSize(15));
        ((TextView) findViewById(R.id.txt_Bottom_Coin))
                .setTypeface(GamePreferences.getInstance().boldFont);

        py = scaleSize(110);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.bg_deck)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 80 / 110;
        layoutParams1.leftMargin = py * 40 / 110;

        py = scaleSize(100);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.bg_Discard)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 150 / 100;
        layoutParams1.rightMargin = py * 10 / 100;

        py = scaleSize(73);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.ViewAreaDiscard)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.topMargin = py * 23 / 73;

        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.ivDiscard)
                .getLayoutParams();
        // The pile anchor is a card at 0.6 scale, matching cardScale for pile cards.
        layoutParams1.height = (int) (cardHeight * 0.6f);
        layoutParams1.width = (int) (cardWidth * 0.6f);
        layoutParams1.topMargin = py * 14 / 100;

        py = scaleSize(20);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDisCardPoint)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 80 / 20;
        layoutParams1.topMargin = py * 2 / 20;

        setScaledTextSize(18, (TextView) findViewById(R.id.tvDisCardPoint));

        img = (FrameLayout.LayoutParams) findViewById(
                R.id.frmMainCribbage).getLayoutParams();
        img.height = boardHeight;
        img.width = boardWidth;

        py = scaleSize(140);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.bg_Crib)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py;
        layoutParams1.rightMargin = py * 10 / 140;

        findViewById(R.id.bg_Crib).setPadding(scaleSize(10), 0, scaleSize(10), 0);

        img = (FrameLayout.LayoutParams) findViewById(R.id.ivCrib)
                .getLayoutParams();
        // ivCrib is a 0.6-scale card, the scale rearrangeCrib uses.
        img.height = (int) (cardHeight * 0.6f);
        img.width = (int) (cardWidth * 0.6f);
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtCrib1)
                .getLayoutParams();
        img.bottomMargin = scaleSize(13);
        setScaledTextSize(22, (TextView) findViewById(R.id.txtCrib1));
        img = (FrameLayout.LayoutParams) findViewById(R.id.txtCrib2)
                .getLayoutParams();
        img.topMargin = scaleSize(13);
        setScaledTextSize(22, (TextView) findViewById(R.id.txtCrib2));

        img = (FrameLayout.LayoutParams) findViewById(R.id.frmMain)
                .getLayoutParams();
        img.bottomMargin = scaleSize(45);

        py = scaleSize(209);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.FrmCribInner)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 310 / 209;
        int m = py * 10 / 209;
        layoutParams1.setMargins(m, m, m, m);

        img = (FrameLayout.LayoutParams) findViewById(R.id.imgCribCard1)
                .getLayoutParams();
        // Slots are 1.4 by 1.42 card sizes so a card scaled to 1.38 by animateCardToSlot fits
        // inside.
        img.height = (int) (cardHeight * 1.42f);
        img.width = (int) (cardWidth * 1.4f);
        img.rightMargin = cardHeight * 65 / moveDuration;
        img.bottomMargin = cardHeight * 3 / moveDuration;

        img = (FrameLayout.LayoutParams) findViewById(R.id.imgCribCard2)
                .getLayoutParams();
        img.height = (int) (cardHeight * 1.42f);
        img.width = (int) (cardWidth * 1.4f);
        img.leftMargin = cardHeight * 65 / moveDuration;
        img.bottomMargin = cardHeight * 3 / moveDuration;

        py = scaleSize(130);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.imgBgRect1)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 99 / 130;
        layoutParams1.bottomMargin = py * 54 / 130;
        layoutParams1.rightMargin = py * 65 / 130;

        py = scaleSize(130);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.imgBgRect2)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 99 / 130;
        layoutParams1.bottomMargin = py * 54 / 130;
        layoutParams1.leftMargin = py * 65 / 130;

        py = scaleSize(38);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnCribHelp)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py;

        py = scaleSize(37);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.btnCribPass)
                .getLayoutParams();
        layoutParams1.width = py * 100 / 37;
        layoutParams1.height = py;

        findViewById(R.id.btnCribPass).setPadding(0, 0, 0, scaleSize(4));

        setScaledTextSize(19, (TextView) findViewById(R.id.btnCribPass));
        ((FrameLayout.LayoutParams) findViewById(R.id.txtCrib)
                .getLayoutParams()).topMargin = scaleSize(1);
        setScaledTextSize((TextView) findViewById(R.id.txtCrib), 21);

        py = scaleSize(60);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.viewCrib1)
                .getLayoutParams();
        layoutParams1.width = py * 53 / 60;
        layoutParams1.rightMargin = py * 30 / 60;
        layoutParams1.topMargin = py * 60 / 60;
        layoutParams1.height = py;

        py = scaleSize(60);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.viewCrib0)
                .getLayoutParams();
        layoutParams1.width = py * 53 / 60;
        layoutParams1.rightMargin = py * 30 / 60;
        layoutParams1.bottomMargin = py * 20 / 60;
        layoutParams1.height = py;

        py = scaleSize(150);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.lottiViewBottom)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 262 / 150;

        py = scaleSize(96);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.glowBottom)
                .getLayoutParams();
        layoutParams1.width = py * 100 / 96;
        layoutParams1.height = py;

        py = scaleSize(150);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.lottiViewTop)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 262 / 150;

        img = (FrameLayout.LayoutParams) findViewById(R.id.frmTextBottom)
                .getLayoutParams();
        img.bottomMargin = scaleSize(-30);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.txtAnimTop1)
                .getLayoutParams();
        layoutParams2.bottomMargin = scaleSize(4);
        layoutParams2 = (LinearLayout.LayoutParams) findViewById(R.id.txtAnimBottom1)
                .getLayoutParams();
        layoutParams2.bottomMargin = scaleSize(4);

        py = scaleSize(50);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmPTop)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.topMargin = py * 45 / 50;
        layoutParams1.rightMargin = py * 180 / 50;
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTopP1));
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTopP2));

        py = scaleSize(50);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmPBottom)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.rightMargin = py * 180 / 50;
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottomP1));
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottomP2));

        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTop1));
        findViewById(R.id.txtAnimTop1).setPadding(scaleSize(10), scaleSize(7), scaleSize(10), 0);
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimTop2));
        findViewById(R.id.txtAnimTop2).setPadding(scaleSize(10), 0, scaleSize(10), scaleSize(7));
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottom1));
        findViewById(R.id.txtAnimBottom1).setPadding(scaleSize(10), scaleSize(7), scaleSize(10), 0);
        setScaledTextSize(16, (TextView) findViewById(R.id.txtAnimBottom2));
        findViewById(R.id.txtAnimBottom2).setPadding(scaleSize(10), 0, scaleSize(10), scaleSize(7));

        py = scaleSize(68);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.imgalert)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 354 / 68;

        py = scaleSize(55);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.frmProgress)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.rightMargin = py * 65 / 55;
        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivProgressBg1)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 160 / 15;
        py = scaleSize(9);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.mProgressBar1)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.bottomMargin = (int) (py * 3.2 / 9);
        layoutParams1.topMargin = py * 3 / 9;
        layoutParams1.rightMargin = layoutParams1.leftMargin = (int) (py * 2.5f / 9);
        py = scaleSize(21);
        layoutParams = (LinearLayout.LayoutParams) findViewById(
                R.id.txt_Bottom_Points).getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 30 / 21;
        layoutParams.leftMargin = py * -5 / 21;

        setScaledTextSize(14, (TextView) findViewById(R.id.txt_Bottom_Points));
        py = scaleSize(15);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ivProgressBg2)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 160 / 15;
        py = scaleSize(9);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.mProgressBar2)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.bottomMargin = (int) (py * 3.2 / 9);
        layoutParams1.topMargin = py * 3 / 9;
        layoutParams1.rightMargin = layoutParams1.leftMargin = (int) (py * 2.5f / 9);
        py = scaleSize(21);
        layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.txt_Top_Points)
                .getLayoutParams();
        layoutParams.height = py;
        layoutParams.width = py * 30 / 21;
        layoutParams.leftMargin = py * -5 / 21;

        setScaledTextSize(14, (TextView) findViewById(R.id.txt_Top_Points));

        py = scaleSize(46);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.tvMyChatTop)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 60 / 46;
        layoutParams1.leftMargin = py * 30 / 46;
        layoutParams1.topMargin = py * 50 / 46;
        findViewById(R.id.tvMyChatTop).setPadding(0, scaleSize(8), 0, 0);
        setScaledTextSize(20, (TextView) findViewById(R.id.tvMyChatTop));

        py = scaleSize(46);
        layoutParams1 = (FrameLayout.LayoutParams) findViewById(R.id.tvMyChatBottom)
                .getLayoutParams();
        layoutParams1.height = py;
        layoutParams1.width = py * 60 / 46;
        layoutParams1.leftMargin = py * 40 / 46;
        layoutParams1.bottomMargin = py * 20 / 46;
        findViewById(R.id.tvMyChatBottom).setPadding(0, scaleSize(8), 0, 0);
        setScaledTextSize(20, (TextView) findViewById(R.id.tvMyChatBottom));

        // delayedRunner is created last; the delayed steps posted afterwards depend on it.
        delayedRunner = new UiHandler(this, "gameHandler");
    }


    /**
     * Spreads the deck in the centre as collectPlayedCards does, over 200 ms, after a card is
     * taken for the cut.
     */
    private void arrangeHandCards(boolean fromOut) {
        float y_Cards = (GamePreferences.getLandscapeHeight() - cardHeight) / 2;
        float[] xPositions = getCardPositions(handCards.size(), true, 40, (ImageView) findViewById(R.id.ivCardCenter));
        for (int card = 0; card < handCards.size(); card++) {
            ObjectAnimator posAnim = ObjectAnimator.ofFloat(handCards.get(card), View.X, xPositions[card]);
            ObjectAnimator posAnim2 = ObjectAnimator.ofFloat(handCards.get(card), View.Y, y_Cards);

            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(posAnim, posAnim2);
            animSetXY.setInterpolator(new LinearInterpolator());
            animSetXY.setDuration(200);
            animSetXY.start();


        }
    }

    /**
     * Hides and detaches the dim overlay and forgets it, so the next showTopCard builds a new one.
     */
    private void removeTempView() {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) overlayView.getParent();

            if (parent != null) {
                parent.removeView(overlayView);
                overlayView = null;
            }
        }

    }


    /**
     * Counts a won game under the offset cribbage key.
     */
    private void incrementPlayCount() {
        int numberOfGamePlay = GamePreferences.getIntByKeyOffset(PrefKeys.cribbageKey);
        GamePreferences.setIntByKeyOffset(PrefKeys.cribbageKey, numberOfGamePlay + 1);

    }

    /**
     * Shrinks cards to nothing over 300 ms, then hides and detaches each; the list is cleared when
     * the last index's animation ends.
     */
    final void hideCards2(final ArrayList<CardView> cardRemove) {
        if (cardRemove != null) {
            for (int i = 0; i < cardRemove.size(); i++) {
                ObjectAnimator statsEnlargeX = ObjectAnimator.ofFloat(cardRemove.get(i), "scaleX", 0f);
                ObjectAnimator statsEnlargeY = ObjectAnimator.ofFloat(cardRemove.get(i), "scaleY", 0f);
                ObjectAnimator statsTranslateY = ObjectAnimator.ofFloat(cardRemove.get(i), "alpha", 0.8f);
                AnimatorSet enlargeA_Stat = new AnimatorSet();
                enlargeA_Stat.playTogether(statsEnlargeX, statsEnlargeY, statsTranslateY);
                enlargeA_Stat.setInterpolator(new LinearInterpolator());
                enlargeA_Stat.setDuration(300);

                enlargeA_Stat.start();
                final int index = i;
                enlargeA_Stat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cardRemove.get(index).setVisibility(View.GONE);
                        if (cardRemove.get(index).getParent() != null)
                            ((ViewGroup) cardRemove.get(index).getParent()).removeView(cardRemove.get(index));

                        if (index == cardRemove.size() - 1) {
                            cardRemove.clear();
                        }

                    }
                });
            }
        }
    }


    /**
     * Plays the text Lottie from the assets folder once on the seat's side, replacing older
     * listeners so only this callback fires; when it ends callback.onComplete runs and the view is
     * hidden. The message sound plays 100 ms after it starts.
     */
    private void playTextAnimation(int player, final GameEventCallbacks callback) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "onAnimation startAnim: ");
        int idView = player == humanSeat ? R.id.lottiViewBottom : R.id.lottiViewTop;
        celebrationAnimation = findViewById(idView);
        celebrationAnimation.setVisibility(View.VISIBLE);
        celebrationAnimation.setImageAssetsFolder("lottie/text_anim/images");
        celebrationAnimation.setAnimation("lottie/text_anim/text_animnew.json");
        celebrationAnimation.setRepeatCount(0);
        celebrationAnimation.playAnimation();
        celebrationAnimation.removeAllAnimatorListeners();
        celebrationAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                super.onAnimationEnd(animation2);
                callback.onComplete();
                celebrationAnimation.clearAnimation();
                celebrationAnimation.setVisibility(View.INVISIBLE);
                animation2.cancel();
                if (GameUtils.soundEnabled)
                    Log.d(logTag, "onAnimation End: ");

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (delayedRunner != null) {
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            PlayingCribbage.this.playSound(SoundManager.msg1Sound);
                        }
                    }, 100);
                }

            }
        });


    }


    /**
     * Shrinks every pile card away over 300 ms and detaches it; when the last one ends the pile is
     * cleared, the count reset to 0 and callback.onComplete called. An empty pile calls it at
     * once, so callback must not be null then.
     */
    final void clearPlayedCards(final GameEventCallbacks callback) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "RemoveCardFromArray: IN");
        if (playedCards != null && playedCards.size() > 0) {

            for (int i = 0; i < playedCards.size(); i++) {
                ObjectAnimator statsEnlargeX = ObjectAnimator.ofFloat(playedCards.get(i), "scaleX", 0f);
                ObjectAnimator statsEnlargeY = ObjectAnimator.ofFloat(playedCards.get(i), "scaleY", 0f);
                ObjectAnimator statsTranslateY = ObjectAnimator.ofFloat(playedCards.get(i), "alpha", 0.8f);
                AnimatorSet enlargeA_Stat = new AnimatorSet();
                enlargeA_Stat.setInterpolator(new LinearInterpolator());
                enlargeA_Stat.playTogether(statsEnlargeX, statsEnlargeY, statsTranslateY);
                enlargeA_Stat.setDuration(300);

                enlargeA_Stat.start();
                final int index = i;
                enlargeA_Stat.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation2) {
                        super.onAnimationEnd(animation2);
                        playedCards.get(index).setVisibility(View.GONE);
                        if (playedCards.get(index).getParent() != null)
                            ((ViewGroup) playedCards.get(index).getParent()).removeView(playedCards.get(index));

                        if (index == playedCards.size() - 1) {
                            playedCards.clear();
                            if (GameUtils.soundEnabled)
                                Log.d(logTag, "RemoveCardFromArray: CLEAR");
                            cardPoints = 0;
                            ((TextView) findViewById(R.id.tvDisCardPoint)).setText("" + cardPoints);
                            if (callback != null) {
                                if (GameUtils.soundEnabled)
                                    Log.d(logTag, "onAnimationEnd: On End8");
                                callback.onComplete();
                            }
                        }
                    }
                });

            }
        } else if (playedCards != null && playedCards.size() <= 0) {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "RemoveCardFromArray: ON End9");
            callback.onComplete();
        }

    }


    // Fills the board one hole at a time until the peg stands on hole moveNumber - 1
    private void advancePeg(final int playerIndex, final KukariImageView peger, final int moveNumber) {

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "run: moveNumber1 T1 IN");
            Log.d(logTag, "run: moveNumber1 T1 " + moveNumber + " " + playerIndex + " " + (peger.getKukariIndex()));
        }
        // At hole 120 the index returns to 0 and the walk stops.
        if (peger.getKukariIndex() + 1 >= 121) {
            peger.setKukariIndex(0);
            return;
        }
        // Each call advances one hole (from -1 to 0 at the start), fills its dot and recurses
        // until the index equals moveNumber - 1 or reaches 120. Example: from 15 with moveNumber
        // 20 it fills 16 to 19.
        peger.setKukariIndex(peger.getKukariIndex() == -1 ? 0 : peger.getKukariIndex() + 1);
        players.get(playerIndex).getDots().get(peger.getKukariIndex()).setFill(true);
        players.get(playerIndex).getDots().get(peger.getKukariIndex()).updateImage();
        if (GameUtils.soundEnabled)
            Log.d(logTag, "run: moveNumber1 T1 " + (moveNumber - 1) + " " + (peger.getKukariIndex()) + " " + ((peger.getKukariIndex()) != (moveNumber - 1)));
        if ((peger.getKukariIndex()) != (moveNumber - 1)) {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "run: moveNumber1 T1 TRUE");
            advancePeg(playerIndex, peger, moveNumber);
        }
    }

    /**
     * Turns the bottom seat's hand face up from last to first, 18 ms apart and 200 ms each, with
     * the face shown at edge-on. The set built last, for the first card, ends last; 500 ms after
     * it the pass-or-redeal offer runs and then showCrib opens crib selection for the seat after
     * the crib owner.
     */
    private void flipPlayerCards() {
        final int cardnums = players.get(humanSeat).getCards().size();

        final ArrayList<Animator> animCardList = new ArrayList<>();
        final ArrayList<AnimatorSet> animCardListSet = new ArrayList<>();
        int time = 0;
        for (int i = cardnums - 1; i >= 0; i--) {
            final CardView card = players.get(humanSeat).getCards().get(i);
            ObjectAnimator anim = ObjectAnimator.ofFloat(card, "rotationY", 0, -90f);
            ObjectAnimator flipcardBack = ObjectAnimator.ofFloat(card, "rotationY", 90f, 0f);
            final AnimatorSet animCardFlipped = new AnimatorSet();
            animCardFlipped.play(anim).before(flipcardBack);
            animCardFlipped.setInterpolator(new LinearInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    card.showFace();

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });


            // anim2 is kept only so the loop below can read its target card.
            final ObjectAnimator anim2 = ObjectAnimator.ofFloat(card, "rotationY", 180, 0);
            anim2.setInterpolator(new LinearInterpolator());
            animCardFlipped.setDuration(200);
            animCardFlipped.setStartDelay(time * 18);
            time += 1;
            animCardList.add(anim2);
            animCardListSet.add(animCardFlipped);
        }


        int size = animCardListSet.size();


        for (int i = 0; i < size; i++) {
            AnimatorSet animInstance = animCardListSet.get(i);
            final CardView card = (CardView) ((ObjectAnimator) animCardList.get(i)).getTarget();
            if (card != null) { // Checking if 'card' is not null
                card.setOnTouchListener(cardTouchListener);
                animInstance.setInterpolator(new LinearInterpolator());
                final int index = i; // Store the current index
                animInstance.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation2) {
                        super.onAnimationEnd(animation2);
                        if (index == size - 1) {
                            if (delayedRunner != null) {
                                delayedRunner.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        int nextPlayer = getNextPlayer(cribOwner);
                                        showPassCribDialog(new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                showCrib(nextPlayer);
                                            }
                                        });


                                    }
                                }, 500);
                            }
                        }

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });
                animInstance.start();
            }
        }
    }


    /**
     * Stops both turn markers, then starts the one for currentPlayer; -1 leaves both off. The
     * bottom seat's turn also vibrates for 100 ms when vibration is enabled.
     */
    final void showTurnIndicator(int currentPlayer) {
        bottomIndicator.hideTurnAnimation();
        bottomBarView.hideTurnAnimation();
        if (currentPlayer == humanSeat) {
            bottomIndicator.startTurnAnimation(true);

            if (GamePreferences.isVibration()) {
                Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibe.vibrate(100);
            }
        } else if (currentPlayer == opponentSeat) {
            bottomBarView.startTurnAnimation(true);
        }

    }


    /**
     * Sends the crib away: a crib icon placed at ivCrib is stored in cardArrangeImage for
     * showCribAnimation and onResume, the crib area and every crib card swell to 1.2 then shrink
     * to half and fade over 700 ms, and after 350 ms CribRevealRunnable gets the crib owner's
     * marker location.
     */
    final void moveCardsToCrib() {
        ArrayList<CardView> cribCard = new ArrayList<>();
        for (int currentPlayer = 0; currentPlayer < players.size(); currentPlayer++) {

            cribCard.addAll(players.get(currentPlayer).getCribList());

            if (GameUtils.soundEnabled)
                Log.d(logTag, "RearrangeAtCrib: " + cribCard.toString());

        }
        //add view in frame layout

        cardArrangeImage = new ImageView(this);
        cardArrangeImage.setLayoutParams(new FrameLayout.LayoutParams(scaledSize(63) * 53 / 63, scaledSize(63)));
        int size = cribCard.size();

        int[] arrDestLoc = new int[2];
        int[] arrdscLoc = new int[2];
        if (cribOwner == opponentSeat)
            findViewById(R.id.viewCrib1).getLocationInWindow(arrdscLoc);
        else findViewById(R.id.viewCrib0).getLocationInWindow(arrdscLoc);

        // The icon starts at the crib area's card position.
        findViewById(R.id.ivCrib).getLocationInWindow(arrDestLoc);

        cardArrangeImage.setX(arrDestLoc[0]);
        cardArrangeImage.setY(arrDestLoc[1]);
        final ViewGroup rootLayout = findViewById(R.id.FramCards);
        rootLayout.addView(cardArrangeImage);


        ObjectAnimator anima1Btn1X = ObjectAnimator.ofFloat(findViewById(R.id.bg_Crib), "scaleX", 1, 1.2f, 0.5f);
        ObjectAnimator anima1Btn1Y = ObjectAnimator.ofFloat(findViewById(R.id.bg_Crib), "scaleY", 1, 1.2f, 0.5f);
        ObjectAnimator anima1Btn1XAlpha = ObjectAnimator.ofFloat(findViewById(R.id.bg_Crib), "alpha", 1, 1f, 0);

        final AnimatorSet enlarge1BAlpha = new AnimatorSet();
        enlarge1BAlpha.setInterpolator(new LinearInterpolator());
        enlarge1BAlpha.playTogether(anima1Btn1X, anima1Btn1Y, anima1Btn1XAlpha);
        enlarge1BAlpha.setDuration(700);

        enlarge1BAlpha.start();


        for (int i = 0; i < size; i++) {
            ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(cribCard.get(i), "scaleX", cardScale, 1.2f, 0.5f);
            ObjectAnimator enlargeY1Alpha = ObjectAnimator.ofFloat(cribCard.get(i), "scaleY", cardScale, 1.2f, 0.5f);
            ObjectAnimator translateY1Alpha = ObjectAnimator.ofFloat(cribCard.get(i), "alpha", 1, 1f, 0);

            final AnimatorSet enlargeA1Alpha = new AnimatorSet();
            enlargeA1Alpha.setInterpolator(new LinearInterpolator());
            enlargeA1Alpha.playTogether(anim1Alpha, enlargeY1Alpha, translateY1Alpha);
            enlargeA1Alpha.setDuration(700);

            enlargeA1Alpha.start();
        }

        new Handler().postDelayed(new CribRevealRunnable(this, arrdscLoc), 350);

    }


    /**
     * Pulses the bottom seat's info container from 1 to 1.2 and back over 300 ms, then calls
     * callback.onComplete; for any other seat it calls it at once.
     */
    final void pulseContainer(final int player, final GameEventCallbacks callback) {
        if (player != humanSeat) {
            if (callback != null) callback.onComplete();
            return;
        }
        View container = null;
        ArrayList<CardView> cards = new ArrayList<>();
        if (player == humanSeat) {
            container = findViewById(R.id.frmContainer1);

            if (players.get(humanSeat).getCards().size() > 0) {
                cards.addAll(players.get(humanSeat).getCards());
            }

        } else if (player == opponentSeat) {
            container = findViewById(R.id.frmContainer2);
            if (players.get(opponentSeat).getCards().size() > 0) {
                cards.addAll(players.get(opponentSeat).getCards());
            }
        }
        if (player != humanSeat) {
            if (cards.size() > 0) {
                for (int i = 0; i < cards.size(); i++) {
                    ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(cards.get(i), "scaleX", bounceBase, bounceBase + 0.07f, bounceBase);
                    ObjectAnimator enlargeY1Alpha = ObjectAnimator.ofFloat(cards.get(i), "scaleY", bounceBase, 0.07f + bounceBase, bounceBase);

                    final AnimatorSet enlargeA1Alpha = new AnimatorSet();
                    enlargeA1Alpha.playTogether(anim1Alpha, enlargeY1Alpha);
                    enlargeA1Alpha.setInterpolator(new LinearInterpolator());
                    enlargeA1Alpha.setDuration(300);

                    enlargeA1Alpha.start();
                }
            }
        }

        ObjectAnimator anim1Alpha = ObjectAnimator.ofFloat(container, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator enlargeY1Alpha = ObjectAnimator.ofFloat(container, "scaleY", 1f, 1.2f, 1f);

        final AnimatorSet enlargeA1Alpha = new AnimatorSet();
        enlargeA1Alpha.playTogether(anim1Alpha, enlargeY1Alpha);
        enlargeA1Alpha.setInterpolator(new LinearInterpolator());
        enlargeA1Alpha.setDuration(300);
        enlargeA1Alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onComplete();
            }
        });

        enlargeA1Alpha.start();
    }

    /**
     * Gives seat playerId a new random name and picture from GameUtils.cardImageIds and a stake of
     * 25 to 49 bets, e.g. 25000 to 49000 coins at a 1000 bet.
     */
    private void assignRandomCard(int playerId) {
        ArrayList<Integer> gameAvatarList = new ArrayList<>();
        // Initialize avatar list
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            gameAvatarList.add(i);
        }
        Collections.shuffle(gameAvatarList);

        int gameAvatarSize = gameAvatarList.get(0);

        Random random = new Random();

        players.get(playerId).setCoins((long) (random.nextInt(25) + 25) * animDelay);

        players.get(playerId).setUserName(GameUtils.playerNames[gameAvatarSize]);

        players.get(playerId).setImage(GameUtils.cardImageIds[gameAvatarSize]);


    }


    /**
     * Pops the seat's points box out over 400 ms, then hides it and restores scale 1 for its next
     * showing.
     */
    final void hidePlayerLayout(final int player, Boolean animateSeatOut) {
        final LinearLayout target;
        if (player == opponentSeat)
            target = findViewById(R.id.frmPTop);
        else
            target = findViewById(R.id.frmPBottom);

        ObjectAnimator scaleEscapeX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 1.2f, 0f);
        ObjectAnimator scaleEscapeY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 1.2f, 0f);
        AnimatorSet playerExitAnim = new AnimatorSet();
        playerExitAnim.setInterpolator(new LinearInterpolator());
        playerExitAnim.playTogether(scaleEscapeX, scaleEscapeY);
        playerExitAnim.setDuration(400);
        playerExitAnim.start();
        playerExitAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation2) {
                super.onAnimationEnd(animation2);
                target.setVisibility(View.GONE);
                target.setScaleX(1);
                target.setScaleY(1);
            }
        });

    }

    public float[] getCardSize() {
        return new float[]{cardWidth, cardHeight};
    }

    void exitGame() {
        if (delayedRunner != null) {
            delayedRunner.removeCallbacksAndMessages(null);
            delayedRunner = null;
        }
        if (cleanupHandler != null) {
            cleanupHandler.removeCallbacksAndMessages(null);
            cleanupHandler = null;
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null)
            magicCoinPopup.cancelCountdown();
        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    // Scales the card between 1 and 1.38 the closer it is dragged to either drop area
    void scaleCardByDistance(CardView playerCardChanged) {
        float card_Width = scaledSize(70);
        float scalingRange = 0.38f;
        float parts_127 = scalingRange / card_Width;

        ImageView imgBgRect1 = findViewById(R.id.imgBgRect1);
        double distanceRect1 = Math.sqrt(Math.pow(playerCardChanged.getX() - imgBgRect1.getX(), 2) +
                Math.pow(playerCardChanged.getY() - imgBgRect1.getY(), 2));
        float scale_player_0_card = (float) (1.38f - (distanceRect1 - card_Width) * parts_127);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "scaleCard: " + scale_player_0_card + " " + card_Width + " " + distanceRect1 + " " + parts_127);
        }
        ImageView imgBgRect2 = findViewById(R.id.imgBgRect2);
        double distanceRect2 = Math.sqrt(Math.pow(playerCardChanged.getX() - imgBgRect2.getX(), 2) +
                Math.pow(playerCardChanged.getY() - imgBgRect2.getY(), 2));
        float scale_player_1_card = (float) (1.38f - (distanceRect2 - card_Width) * parts_127);

        if (GameUtils.soundEnabled) {
            Log.d(logTag, "scaleCard: " + scale_player_1_card + " " + card_Width + " " + distanceRect2 + " " + parts_127);
        }
        if (scale_player_0_card > scale_player_1_card) {
            if (scale_player_0_card <= 1.38f && scale_player_0_card >= 1f) {
                playerCardChanged.setScaleX(scale_player_0_card);
                playerCardChanged.setScaleY(scale_player_0_card);
            } else if (scale_player_0_card > 1.38f) {
                playerCardChanged.setScaleX(1.38f);
                playerCardChanged.setScaleY(1.38f);
            } else if (scale_player_0_card < 1f) {
                playerCardChanged.setScaleX(1f);
                playerCardChanged.setScaleY(1f);
            }
        } else {
            if (scale_player_1_card <= 1.38f && scale_player_1_card >= 1f) {
                playerCardChanged.setScaleX(scale_player_1_card);
                playerCardChanged.setScaleY(scale_player_1_card);
            } else if (scale_player_1_card > 1.38f) {
                playerCardChanged.setScaleX(1.38f);
                playerCardChanged.setScaleY(1.38f);
            } else if (scale_player_1_card < 1f) {
                playerCardChanged.setScaleX(1f);
                playerCardChanged.setScaleY(1f);
            }
        }
    }


    public float[] getCardPositions(int i, boolean fromTop, int cardType, ImageView imgv) {
        float[] cardPositions = new float[i];

        int[] location = new int[2];
        imgv.getLocationInWindow(location);

        ArrayList<Float> arrayList;
        arrayList = getCardOffsets(i, cardType, GamePreferences.getLandscapeWidth(), 13);


        if (!fromTop) {
            for (int i2 = 0; i2 < i; i2++) {
                cardPositions[i2] = GamePreferences.getLandscapeHeight() - getCardSize()[1];
            }
        } else {
            for (int i3 = 0; i3 < i; i3++) {
                cardPositions[i3] = arrayList.get(i3) + location[0];
            }
        }
        return cardPositions;
    }

    public float[] getAlignedCardPositions(int i, boolean fromTop, int cardType, ImageView imgv, float scaleFactor, int extraCards, int totalCards) {
        float[] cardPositions = new float[i];

        int[] location = new int[2];
        imgv.getLocationInWindow(location);
        ArrayList arrayList = getCardOffsets(i, cardType, extraCards, totalCards);
        location[0] = (int) (location[0] - (this.cardWidth - (scaleFactor * this.cardWidth)) / 2.0f);
        if (!fromTop) {
            for (int i2 = 0; i2 < i; i2++) {
                cardPositions[i2] = GamePreferences.getLandscapeHeight() - getCardSize()[1];
            }
        } else {
            for (int i3 = 0; i3 < i; i3++) {
                cardPositions[i3] = ((Float) arrayList.get(i3)).floatValue() + location[0];
            }
        }
        return cardPositions;
    }

    public void showChatBubble(TextView txt, int visibility, int pos) {
        if (visibility == View.VISIBLE) {
            SoundManager.getInstance(this).playSound(SoundManager.bidChatSound);
            txt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_up_chatl));
            txt.setVisibility(View.VISIBLE);

            delayedRunner.postDelayedOrQueue(() -> {
                showChatBubble(txt, View.INVISIBLE, pos);
            }, 1300);
        } else {
            if (txt.getVisibility() == View.VISIBLE) {
                txt.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_down_chatl));
            }
            txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only opens the leave dialog; its exit button leaves through exitGame.
        showLeaveDialog();
    }

    @Override
    public void onClick(View v) {

        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800) {
            return;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }

        if (v != findViewById(R.id.btnCribPass))
            playSound(SoundManager.buttonClickSound);

        if (v == findViewById(R.id.btnCribPass)) {
            if (players.get(humanSeat).getCribList().size() < 2) return;
            cribShown = false;
            removeTempView();
            findViewById(R.id.btnCribPass).setClickable(false);
            findViewById(R.id.frmCrib).setVisibility(View.GONE);
            findViewById(R.id.frmCrib).startAnimation(slideInAnimation);
            BaseGameActivity.setViewEnabled(findViewById(R.id.btnFram), true);
            BaseGameActivity.setViewEnabled(findViewById(R.id.FrmUserCell), true);
            setHandInteractive(3);
            rearrangeCrib(humanSeat);
        } else if (v == findViewById(R.id.btnMenu)) {
            if (isDialogShowing()) {
                return;
            }
            showMenuDialog();

        } else if (v == findViewById(R.id.btnMagicChest)) {
            if (isDialogShowing()) {
                return;
            }
            if (magicCoinPopup == null) magicCoinPopup = new MagicCoinPopup(this, true);

            magicCoinPopup.setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int claimedAmount, boolean isFullSpin) {
                    playSound(SoundManager.coinSound);
                    showPointsPopup(humanSeat, claimedAmount, false, true, true, null);

                    if (GamePreferences.getSetMagicIndex() == 3)
                        GamePreferences.setMagicIndex(0);
                    else
                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                }
            }).showImmersive();

        } else if (v != findViewById(R.id.btnHint)) {

            if (v == findViewById(R.id.frmContainer1)) {
                Intent ob = new Intent(this, UserProfile.class);
                ob.putExtra("isplaying", true);
                startActivity(ob);
                overridePendingTransition(R.anim.outfromleft, 0);

            } else if (v == findViewById(R.id.btn_store)) {
                Intent ob = new Intent(this, CoinMarket.class);
                ob.putExtra("isplaying", true);
                startActivity(ob);
                overridePendingTransition(R.anim.outfromleft, 0);

            } else if (v == findViewById(R.id.btnCribHelp)) {
                if (isDialogShowing()) {
                    return;
                }

                cribHelpDialog = new CribHelpDialog(this);

            } else if (v == findViewById(R.id.btnScorecard)) {
                if (isDialogShowing()) {
                    return;
                }

                checkAndStartGame();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_playing_cribbage);

        resetProgressBars();
        HomeScreen.pendingWinAmount = 0L;

        GameConstants.primaryItems.add(GameConstants.primaryFirst);
        GameConstants.primaryItems.add(GameConstants.primarySecond);
        GameConstants.primaryItems.add(GameConstants.primaryThird);
        GameConstants.primaryItems.add(GameConstants.primaryFourth);

        GameConstants.secondaryItems.add(GameConstants.secondaryFirst);
        GameConstants.secondaryItems.add(GameConstants.secondarySecond);
        GameConstants.secondaryItems.add(GameConstants.secondaryThird);
        GameConstants.secondaryItems.add(GameConstants.secondaryFourth);

        GameConstants.tertiaryItems.add(GameConstants.tertiaryItem);


        playerCount = getIntent().getIntExtra("totalPlayer", 2);
        animDelay = getIntent().getLongExtra("betValue", 1000L);

        busy = false;
        handAnalyzer = new HandAnalyzer();
        cardHeight = BaseGameActivity.getScaledSize(moveDuration);
        cardWidth = (int) (cardHeight / baseScale);

        if (GameUtils.soundEnabled)
            Log.d(logTag, "run: " + cardHeight + " " + cardWidth);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
        slideOutAnimation.setDuration(200);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        slideInAnimation.setDuration(200);
        startGameWithAd();


        bottomIndicator = new TurnAnimationController(this, findViewById(R.id.ivTurn0));
        bottomBarView = new TurnAnimationController(this, findViewById(R.id.ivTurn1));
        ((ProgressBar) findViewById(R.id.mProgressBar1)).setMax(121);
        ((ProgressBar) findViewById(R.id.mProgressBar2)).setMax(121);

        ObjectAnimator rotate = ObjectAnimator.ofFloat(findViewById(R.id.glowBottom), View.ROTATION, 0f, 360f);
        rotate.setDuration(800);
        rotate.setRepeatMode(ValueAnimator.RESTART);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.start();

        new AnimationHelper(this, findViewById(R.id.btnMagicChest))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
    }


    @Override
    protected void onPause() {
        super.onPause();
        setHandlersPaused(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSkipSetup()) return;
        isInForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();
        setHandlersPaused(false);
        updateCoinDisplay();
        if (players != null && players.size() > 0)
            players.get(humanSeat).setCoins(GamePreferences.getCoins());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (overlayView != null) {
                    showTopCard();
                    if (findViewById(R.id.frmCrib).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.frmCrib).bringToFront();
                        for (int index = 0; index < players.get(humanSeat).getCribList().size(); index++) {
                            players.get(humanSeat).getCribList().get(index).bringToFront();
                        }
                    }
                    return;
                }

                if (GameUtils.soundEnabled)
                    Log.d(logTag, "CurrentPhase run: CARD_SELECT_DISTRIBUTION" + lastPlayedIndex);

                if (lastPlayedIndex == firstPlayerId) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "CurrentPhase run: CARD_SELECT_DISTRIBUTION");
                    arrangeDeckInstantly();
                } else if (lastPlayedIndex == phaseTwo) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "CurrentPhase run: CRIB_SELECTION");
                    positionDeckCards();
                } else if (lastPlayedIndex == cardsPerHand) {
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "CurrentPhase run: NORMAL");

                    if (players == null || players.size() < 2) return;

                    layoutHand(opponentSeat);
                    layoutHand(humanSeat);

                    findViewById(R.id.frmCrib).bringToFront();
                    for (int i = 0; i < players.size(); i++)
                        for (int index = 0; index < players.get(i).getCribList().size(); index++)
                            (players.get(i).getCribList().get(index)).bringToFront();

                    if (cribShown) rearrangeCribOnResume(opponentSeat);
                    else rearrangeCribOnResume(humanSeat);

                    layoutDiscardCards();
                    positionDeckCards();
                    slideMovingCardToCrib();
                }
            }
        }, 500);

    }

    public void bindLanguage(MyImageView ivBackArrow, TextView tvTitle) {
        ivBackArrow.loadImage(GamePreferences.getProfilePicture(), this);
        String title = GamePreferences.getPlayerName();
        tvTitle.setText(title);
    }
}
