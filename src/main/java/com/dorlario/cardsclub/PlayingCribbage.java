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

// Cribbage table screen: view and game state, and the touch handler that drags cards
// between the hand, the crib slots and the play pile.
public class PlayingCribbage extends BaseGameActivity implements View.OnClickListener {
    
    float baseScale = 1.29f, bounceBase = 0.3f;
    static String logTag = "PlayingActivity__";
    public static int humanSeat = 0, opponentSeat = 1, layoutVariant = 2;

    public ImageView[] cardImages;
    ImageView imgFlippedCard;
    LottieAnimationView celebrationAnimation;
    float[] cardXPositions;
    float cardYPosition;
    public RectF discardRect;
    public RectF[] cardRects;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private int selectedIndex;
    private int lastHandIndex;
    public boolean[] cardSelected;
    int cardWidth, cardHeight, boardWidth, boardHeight;
    int cribSpacing, dotHeight, cribStartX, cribStartY;
    ActivityHandler cleanupHandler, delayedRunner;
    TurnAnimationController bottomIndicator;
    TurnAnimationController bottomBarView;
    private ConfirmDialog confirmDialog;
    HelpDialog helpDialog;
    HandAnalyzer handAnalyzer;
    CribHelpDialog cribHelpDialog;
    CribBoard cribBoard;
    MessagePopup messagePopup;
    private TableMenuDialog tableMenuDialog;
    MagicCoinPopup magicCoinPopup;
    CardView selectedCard;
    private boolean busy = false;
    HashMap<Integer, PlayerData> players = new HashMap<>();
    int playerCount = 0;
    long animDelay = 100;
    boolean awaitingCardSelection = false, dealing = false, animationsEnabled = true;
    ArrayList<CardView> handCards = new ArrayList<>(), cribCards2 = new ArrayList<>(), playedCards = new ArrayList<>();
    int cardPoints = 0;
    int[] cardLocation = new int[2];

    float cardScale = 0.80f;
    boolean dealDone = false, isDiscarding = false;
    HashMap<Integer, Integer> cardPositions = new HashMap<>();
    ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(CardView.names));
    int moveDuration = 100;
    int cribOwner = -1;
    int horizontalOffset = 0;
    Boolean cribShown = false;
    int lastPlayedIndex = -1, firstPlayerId = 1, phaseTwo = 2, cardsPerHand = 3;
    ArrayList<CardView> cribCards3 = new ArrayList<>(), cribCards = new ArrayList<>();
    HashMap<Integer, ArrayList<ArrayList<CardView>>> meldsByPlayer = new HashMap<>();
    ArrayList<EndSetData> animationQueue = new ArrayList<>();
    ArrayList<ArrayList<CardView>> cardSequences = new ArrayList<>();
    long lastTouchTime = 0;
    private boolean isAnimating = false;
    final Path dragPath;

    /**
     * Drag handler for the human player's cards. It only acts while awaitingCardSelection is set
     * and the card view is enabled; otherwise it returns false and lets the touch go through.
     * ACTION_DOWN returns true so that later MOVE and UP events of the same gesture reach this
     * listener.
     */
    View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            CardView cardView = (CardView) v;
            // This is the card's position in the hand, taken before any early return. MOVE shifts
            // it as the card passes its neighbours.
            int cardIndex = indexOfHandCard(cardView);
            if (!awaitingCardSelection || !cardView.isEnabled())
                return false;
            // The notch size is computed again on every event, before the switch, so that the
            // horizontalOffset used below is current.
            PlayingCribbage.this.computeNotchSize();

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchTime = SystemClock.elapsedRealtime();
                    // Only one card can be handled at a time. isAnimating is set on press and
                    // cleared on UP or CANCEL, so a second press in between is refused.
                    if (isAnimating) {
                        if (GameUtils.soundEnabled)
                            Log.d(logTag, "onTouch: return false1");
                        return false;
                    }
                    // selectedIndex keeps the crib slot the card came from, or -1 if it came from
                    // the hand. UP uses it to tell a move from the hand apart from a swap between
                    // slots.
                    selectedIndex = cardView.getCardIndex();
                    isAnimating = true;

                    // A card lifted out of a crib slot goes back to being a free card. Its slot
                    // flag is cleared, it leaves the crib list, and its index is reset to -1.
                    // Later checks on getCardIndex() == -1 treat it as a hand card.
                    if (cardView.getCardIndex() != -1) {
                        cardSelected[cardView.getCardIndex()] = false;
                        players.get(humanSeat).getCribList().remove(cardView);
                        cardView.setCardIndex(-1);  // mark as free again
                    }
                    // dealDone is reused here as a "was dragged" flag. It is cleared on press and
                    // set by the first MOVE that counts, so UP can tell a drag from a tap.
                    dealDone = false;
                    // Index of the last hand card. It is fixed at press time and used as the upper
                    // bound for neighbour lookups during MOVE.
                    lastHandIndex = players.get(humanSeat).getCards().size() - 1;
                    // A card that was animated out of its parent is put back into the card frame
                    // so that it can be drawn and moved.
                    if (cardView.getParent() == null)
                        ((FrameLayout) findViewById(R.id.FramCards)).addView(cardView);
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onTouch: DOWN " + cardView.toString() + " " + isAnimating);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    long now = SystemClock.elapsedRealtime();
                    // Moves that come within 190 ms of the press are ignored. Because of this, a
                    // quick tap never sets dealDone and UP handles it as a tap.
                    if (now - lastTouchTime < 190) {
                        return false; // too soon after the press to count as a drag
                    }
                    // Cards can only be dragged freely during the crib phase (dealing). In other
                    // phases MOVE does nothing, and UP sends the card back to the hand.
                    if (dealing) {

                        int cardsCount = players.get(humanSeat).getCards().size();
                        // The hand layout is worked out again for the current card count, with
                        // cards overlapping at 70% of their width. The neighbour centres below are
                        // read from this array.
                        cardXPositions = computeHandPositions(cardsCount, true, (int) (cardWidth * 0.7f), findViewById(R.id.ivMyCard0));
                        cardYPosition = findViewById(R.id.ivMyCard0).getY();
                        dealDone = true;

                        cardView.getParent().bringChildToFront(cardView);
                        ((ViewGroup) cardView.getParent()).bringToFront();

                        // When two or more cards are in the hand, dragging past a neighbour's
                        // centre swaps the two cards. With a single card, the card just follows
                        // the finger.
                        if (players.get(humanSeat).getCards().size() > 1) {
                            scaleCardByDistance(cardView);
                            int right = cardIndex + 1;
                            int left = cardIndex - 1;

                            // The card is centred on the finger horizontally and held so the
                            // finger sits 60% of the way down it. The notch offset is subtracted
                            // because raw coordinates are screen-absolute.
                            cardView.setX(event.getRawX() - cardView.getWidth() / 2f - horizontalOffset);
                            cardView.setY(event.getRawY() - cardView.getHeight() * 0.6f);
                            cardView.getParent().bringChildToFront(cardView);
                            ((ViewGroup) cardView.getParent()).bringToFront();

                            float cardX = cardView.getX() + cardView.getWidth() / 2f;
                            float rightCenter = 0f, leftCenter = 0f;
                            // At the ends of the hand, only one neighbour exists. The first card
                            // uses only its right neighbour and the last card only its left. The
                            // other centre stays 0 for those cases.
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
                            // Here cardIndex is -1 for a card lifted from a crib slot, so no
                            // reordering happens while a slot card is dragged.
                            if (cardIndex >= 0 && cardIndex <= lastHandIndex) {
                                // Inside this branch cardX is already between the two centres, so
                                // the inner tests cardX > rightCenter and cardX < leftCenter can
                                // never be true here. Actual swaps only happen in the else branch
                                // below.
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
                                    // The card has passed a neighbour's centre. The view slot and
                                    // the hand list are swapped together so the on-screen order
                                    // and the data order stay the same.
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
                                            // After a swap to the left, cardIndex is moved down by
                                            // one so that the right-hand check that follows uses
                                            // the card's new position.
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
                    // MOVE always returns false. Event delivery continues anyway, because
                    // ACTION_DOWN already returned true.
                    return false;

                case MotionEvent.ACTION_UP:

                    if (dealing) {
                        if ((GameUtils.soundEnabled))
                            Log.d("ROBIN__", "onTouch: 1");

                        if (animationsEnabled) {
                            if ((GameUtils.soundEnabled))
                                Log.d("ROBIN__", "onTouch: 2");

                            // UP during the crib phase. The card is dropped onto the crib slot
                            // under the finger, swapped with a card already there, treated as a
                            // tap that sends it to the first free slot, or else returned to the
                            // hand.
                            isAnimating = false;
                            int targetIndex = -1;
                            // The drop point is tested against each crib slot rectangle, using the
                            // same notch offset as the drag.
                            for (int i = 0; i < cardRects.length; i++) {
                                // The slot under the finger is already taken, so the dragged card
                                // and the card in that slot trade places.
                                if (cardRects[i].contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY()) && cardSelected[i]) {
                                    targetIndex = i;
                                    if (GameUtils.soundEnabled) {
                                        Log.d(logTag, "onTouch: " + cardView);
                                        Log.d(logTag, "onTouch: " + selectedIndex);
                                        Log.d(logTag, "onTouch: " + targetIndex);
                                    }

                                    // The dragged card came from the hand. exchangeCards puts the
                                    // slot's current card back in the hand and takes its place.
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

                                        // Both multipliers are negative, so the target moves right
                                        // and down by about 20% of the card width and 21% of its
                                        // height from the slot image's window position. For
                                        // example, a card 100 px wide moves right by (100 × 0.4) /
                                        // 2 = 20 px. Every slot animation below uses the same
                                        // adjustment.
                                        int x = (int) (path[0] - (getCardSize()[0] * -0.39999998f) / 2f);
                                        int y = (int) (path[1] - (getCardSize()[1] * -0.41999996f) / 2f);
                                        animateCardToSlot(cardView, x, y, targetIndex, true);

                                        arrangeSeatCards(200, humanSeat);

                                        // The crib pass button is only shown when exactly two
                                        // cards sit in the crib. Every path that changes the crib
                                        // ends by checking this again.
                                        if (players.get(humanSeat).getCribList().size() == 2)
                                            findViewById(R.id.btnCribPass).setVisibility(View.VISIBLE);
                                        else
                                            findViewById(R.id.btnCribPass).setVisibility(View.GONE);
                                        return false;
                                    } else {
                                        // The dragged card came from another slot. The two slot
                                        // cards swap, and each is animated into the other's
                                        // position. selectedIndex is copied before the swap so
                                        // that the original slot can still be found.
                                        CardView cardView1 = null;

                                        for (int j = 0; j < players.get(humanSeat).getCribList().size(); j++) {
                                            if (players.get(humanSeat).getCribList().get(j).getCardIndex() == targetIndex) {
                                                cardView1 = players.get(humanSeat).getCribList().get(j);
                                                break;
                                            }
                                        }

                                        playSound(SoundManager.cardThrowSound);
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
                                    // An empty slot was hit by a card that came from a slot, with
                                    // no drag movement counted. The slot is freed and the card
                                    // returns to the hand.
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
                                // The drop landed on an empty slot. The card leaves the hand, is
                                // registered for that slot, and is animated into it.
                                if (cardRects[i].contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY()) && !cardSelected[i]) {
                                    cardSelected[i] = true;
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
                            // A release within 100 ms of the press counts as a tap. The card goes
                            // to the first free of the two slots, but only while fewer than two
                            // cards sit in the crib.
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

                            // The card was dragged but not dropped onto a slot, so it goes back
                            // into the hand unless it is still assigned to a slot.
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
                                // There was no drag, but the card had come from a slot it no
                                // longer fills. It is sent back to that slot.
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
                            // UP in the play phase. Dropping the card on the discard area plays
                            // it. A tap with no counted drag also plays it.
                            isAnimating = false;

                            if (GameUtils.soundEnabled)
                                Log.d(logTag, "onTouch: card throw");
                            if (discardRect.contains((int) event.getRawX() - horizontalOffset, (int) event.getRawY())) {
                                // Handle discard pile drop
                                if (GameUtils.soundEnabled)
                                    Log.d(logTag, "onTouch: THrow on touch1");
                                players.get(PlayingCribbage.humanSeat).removeCard(cardView);
                                playedCards.add(cardView);
                                // The onStart callback works out what the play leads to. If both
                                // hands are now empty, the player scores "Last Card" and the play
                                // pile is cleared before the next turn. If a "Go" was pending
                                // (isDiscarding), that point is awarded first and the flag is
                                // cleared. Otherwise the turn passes to the opponent.
                                animateDiscardToPile(humanSeat, new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                        if (!isDiscarding) {
                                            if (players.get(humanSeat).getCards().size() == 0 && players.get(opponentSeat).getCards().size() == 0) {
                                                showScoreText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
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
                                            // This nested check always matches here, because this
                                            // is the else branch of !isDiscarding.
                                            if (isDiscarding) {
                                                isDiscarding = false;
                                                if (GameUtils.soundEnabled)
                                                    Log.d(logTag, "USER_TURN_START: POINT");
                                                showScoreText(humanSeat, ScoreType.Go.getPoint(), "Point For GO", "+1 pts!", new GameEventCallbacks() {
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
                                                                        showScoreText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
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
                                                                    // After a Go, the human continues unless their hand
                                                                    // is empty. In that case the update is still sent
                                                                    // for humanSeat, and the opponent is not given the
                                                                    // turn.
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

                                    // When the throw animation ends, the throw sound plays and the
                                    // hand is made interactive again (mode 3).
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

                            // A tap with no counted drag plays the card the same way as a drop on
                            // the discard area. The follow-up logic below is identical to the
                            // discard branch above.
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
                                                showScoreText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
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
                                                showScoreText(humanSeat, ScoreType.Go.getPoint(), "Point For GO", "+1 pts!", new GameEventCallbacks() {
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
                                                                        showScoreText(humanSeat, ScoreType.LastCard.getPoint(), "Last Card", "+1 pts!", new GameEventCallbacks() {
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
                            // The card was dragged but not dropped on the pile, so it returns to
                            // its hand position.
                            if (!players.get(humanSeat).getCards().contains(cardView) && cardView.getCardIndex() == -1) {
                                players.get(humanSeat).addCard(cardView);
                            }
                            arrangeSeatCards(300, humanSeat);
                        }
                    } else {
                        // Outside the crib phase no drag was allowed, so the card is just animated
                        // back to the hand.
                        animateCardToHand(humanSeat, cardView);
                    }

                    isAnimating = false;
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onTouch: UP");
                    return true;

                // A cancelled gesture only releases the lock. The card stays wherever the last
                // MOVE put it.
                case MotionEvent.ACTION_CANCEL:
                    isAnimating = false;
                    if (GameUtils.soundEnabled)
                        Log.d(logTag, "onTouch: CANCEL");
                    return false;
            }
            return false;
        }

    };
}
