package com.dorlario.cardsclub;
import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;
import cardtable.Card;
import cardtable.CardCenter;
import cardtable.CardHand;
import cardtable.SortKey;
import cardtable.TableState;
import cardtable.WinnerEvent;
import java.util.ArrayList;
import java.util.Collections;
import utility.GameUtils;
import utility.IdRanges;
import utility.SoundManager;
import utility.TurnAnimationController;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    public int playerCount = 3;
    public ActivityHandler handler;
    public ActivityHandler gameHandler;
    private final int maxPlayers = 1;
    public final int colorRed = 1;
    public final int colorBlack = 2;
    public final int colorWhite = 3;
    public final int cardsPerHand = 4;
    public final int colorBlue = 5;

    public final int bidLimit = 15;
    public final String logTag = "DCT";
    public ActivityHandler uiHandler;


    CardCenter board;

    public int gameMode;
    private int lastIndex;
    boolean isPaused = false;
    public int dealer = -1;
    public int leadSeat = -1;

    public int phase = 0;
    public ArrayList<Card> handCards = new ArrayList<>();

    public Button[] bottomButtons = new Button[5];
    public Button[] rightButtons = new Button[5];
    public Button[] extraButtons = new Button[5];
    public boolean allPlayersTonk = false;
    public boolean isRoundOver = false;
    public boolean bottomOpened = false;
    TurnAnimationController deckHelper;
    TurnAnimationController throwHelper;
    public boolean discardPending = false;
    public int dealCount2 = -2;
    public boolean isPaused2 = false;
    public boolean isBonusRound = false;

    public int bottomMeldCount = -1;



    public int cardsMoved = 0;
    public int dealerIndex = 0;
    public int cardsPerPlayer = 0;

    public ArrayList<Card> selectedCards = new ArrayList<>();
    public int roundNumber = 0;
    public ArrayList<Card> discardedCards = new ArrayList<>();
    public ArrayList<Card> discardCards = new ArrayList<>();


    public TableState currentRound = null;
    public Boolean isOpen = Boolean.FALSE;
    public boolean hasDrawn = false;

    public boolean isGinPossible = false;


    public ArrayList<Card> bottomHand = new ArrayList<>();
    public ArrayList<Card> leftHand = new ArrayList<>();
    public ArrayList<Card> rightHand = new ArrayList<>();

    public ArrayList<Card> stackCards = new ArrayList<Card>();
    public int animationState = 0;
    public int leftBubbleCount = 0;
    public int rightBubbleCount = 0;
    public int bottomBubbleCount = 0;
    public int[] cardCounts = new int[2];
    public WinnerEvent roundResult = null;
    public int[] playerIds = new int[2];
    public DiscardPile cardSorter = new DiscardPile();

    int activeSeat = -1;

    SortKey sortMode = SortKey.RANK;
    int sortKey = 3;
    int dealCount = -1;
    ImageView[] cardImages = new ImageView[10];
    boolean isDoubleStake = false;
    boolean animating2 = false;
    boolean isAnimating = false;
    long lastActionTime = 0L;
    boolean isAnimating2 = false;
    boolean hasKnockBonus = false;
    boolean dealtFlag = false;
    ArrayList<Card> pendingCards = new ArrayList<Card>();
    boolean autoWinShown = false;
    int cardWidth = -1;
    int cardHeight = 5;
    ArrayList<ImageView> coinViews = new ArrayList<ImageView>();

    ArrayList<Card> leftCards = new ArrayList<Card>();
    ArrayList<Card> discardPile = new ArrayList<Card>();
    boolean highlightActive = false;
    boolean drawFlag = false;

    int[] cardPositions = new int[2];

    int dealerSeat = 0;

    boolean isDrawn = false;
    boolean gameOverFlag = false;
    boolean hasMelded = false;
    boolean isHintShown = false;
    boolean isCardsHidden = false;
    boolean isHintShown2 = false;
    int[] cardSizes = new int[2];
    private boolean chaseDone = false;
    private boolean chaseFlag = false;

    boolean isExtraSelect = false;
    boolean canDiscard = true;
    private boolean canPick = true;


    int dealerSeat2 = 0;
    int cardOffset = -1;

    private long lastClickTime = 0L;
    private boolean animating = false;
    private long lastAmount = 0L;
    int windowOffsetX = 0;
    public long lastTimestamp = 0L;
    private boolean isConnected = false;


    // Draws the top card of the stock pile into the bottom player's hand.
    View.OnClickListener onClickAction = new View.OnClickListener() {
        @Override
        public synchronized void onClick(View view) {
            // A second tap within 1000 ms of the last accepted one is ignored, so a double tap
            // cannot draw two cards.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            discardPile.clear();
            // Drawing is only allowed while isGinPossible is set; otherwise the player is told it
            // is not their turn.
            if (isGinPossible) {
                if (isExtraSelect) {
                    releaseSelection(null);
                }

                if (handCards.size() > 0) {
                    Card handsCard = handCards.get(0);
                    for (Card card1 : handCards) {
                        if (Card.sameGroup(handsCard, card1)) {
                            releaseSelection(null);
                            break;
                        }
                    }
                }

                // chaseDone or chaseFlag means a card was already taken this turn, so the stock
                // stays untouched until the turn resets.
                if (chaseDone || chaseFlag) {
                    showNotification(getApplicationContext().getResources().getString(R.string.not_already_picked));
                    return;
                }
                updateStackCounter();
                chaseDone = true;
                hasDrawn = true;

                // Assumes the stock is non-empty here; get(0) throws on an empty stackCards.
                Card top = stackCards.get(0);
                int[] size = getCardSize();
                // When the last stock card is drawn, the base stack image switches to the
                // empty-pile drawable so the table no longer shows a stock.
                if (stackCards.size() == 1) {

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top.getLayoutParams();
                    lp.width = size[0];
                    lp.height = size[1];

                    ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(R.drawable.img_dump_card);
                }
                // The card is removed from stackCards before updateBaseStackView so the refreshed
                // stack count excludes it.
                stackCards.remove(top);
                top.flipToFront();
                top.setVisibility(View.VISIBLE);
                top.setOnClickListener(null);
                updateBaseStackView();
                playSound(SoundManager.cardThrowSound);
                bottomHand.add(top);
                Handler handler = new Handler();
                // The 50 ms delay lets the card join bottomHand and its view update before the
                // throw animation reads the hand layout.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateThrowCard(dealCount2, true, true);
                    }
                }, 50L);

            } else {
                showNotification(getApplicationContext().getResources().getString(R.string.not_not_your_turn));
            }
        }
    };


    // Picks up the discard pile's top card, or discards the single selected card once a card was picked.
    View.OnClickListener discardClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public synchronized void onClick(View view) {
            // Taps closer than 200 ms apart are dropped, a shorter window than the stock's 1000
            // ms.
            if (SystemClock.elapsedRealtime() - lastAmount < 200L) {
                return;
            }
            lastAmount = SystemClock.elapsedRealtime();
            discardPile.clear();
            clearTouchState();

            // With both flags set the pile click does nothing at all.
            if (chaseDone && chaseFlag) {
                return;
            }

            // Outside the player's turn the notice shows only when handCards has a card, so an
            // empty pile gives no message.
            if (!isGinPossible) {
                if (handCards.size() > 0) {
                    showNotification(getApplicationContext().getResources().getString(R.string.not_not_your_turn));
                }
                return;
            }

            // If no card was taken yet this turn, the click picks up the pile's top card instead
            // of discarding.
            if (!chaseDone && !chaseFlag) {
                // This repeats the outer test, so the "already picked" branch below is never
                // reached.
                if (!chaseDone && !chaseFlag) {
                    chaseDone = true;
                    hasDrawn = true;

                    // handCards is used as the discard pile, with index 0 as its top card; it is
                    // assumed non-empty here.
                    Card top1 = handCards.get(0);
                    int[] arrayOfInt = getCardSize();
                    // Taking the last pile card shows the empty-pile image at the throw slot and
                    // makes it visible.
                    if (handCards.size() == 1) {

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top1.getLayoutParams();
                        lp.width = arrayOfInt[0];
                        lp.height = arrayOfInt[1];
                        ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
                        findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                    }
                    handCards.remove(top1);
                    top1.flipOut();
                    top1.setOnClickListener(null);
                    updateBaseStackView();
                    playSound(SoundManager.cardThrowSound);
                    bottomHand.add(top1);
                    // The 50 ms delay lets bottomHand include the new card before it is reordered
                    // and animated into place.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reorderHand();
                            animateCardsTo(dealCount2, true, false, 150);
                        }
                    }, 50L);
                } else {
                    showNotification(getApplicationContext().getResources().getString(R.string.not_already_picked));
                }
                return;
            }

            // A discard happens unless canDiscard is still true and the hand holds exactly five
            // cards.
            if (!canDiscard || bottomHand.size() != 5) {
                int size = cardSorter.getCards4().size();
                // Exactly one card must be selected: more than one asks for a single card, none
                // repeats the "already picked" notice.
                if (size != 1) {
                    if (size > 1) {
                        showNotification(getApplicationContext().getResources().getString(R.string.not_select_only_oneCard));
                        return;
                    } else {
                        showNotification(getApplicationContext().getResources().getString(R.string.not_already_picked));
                        return;
                    }
                }

                Card top = (Card) cardSorter.getCards4().get(0);
                // Clearing isGinPossible here ends the player's turn, so further stock or pile
                // taps are rejected.
                isGinPossible = false;
                cardSorter.setPileType(0);
                if (isExtraSelect) {
                    isExtraSelect = false;
                }
                cardSorter.clearHighlights();

                selectedCards.clear();
                findViewById(R.id.btn_knock).setVisibility(View.GONE);

                bottomHand.remove(top);
                // The discarded card goes to index 0 so it becomes the new top of the discard
                // pile.
                handCards.add(0, top);
                selectedCards.add(top);
                // Removing the touch listener stops the discarded card from being dragged back
                // from the pile.
                top.setOnTouchListener(null);
                top.bringToFront();
                top.resetState();
                top.setTag(null);
                if (canDiscard) {
                    canDiscard = false;
                }
                activeSeat = 1;
                updateBaseStackView();
                throwCard2(top, 0);
                if (handler != null) {
                    // After 200 ms the remaining hand is re-laid out; handler may be null, in
                    // which case no re-layout is posted.
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            animateCardsTo(cardWidth, false, false, 150);
                        }
                    }, 200L);
                }
            }
            // On every tap that gets past the early returns, the bottom bubble count drops by one
            // unless isPaused2 or hasMelded is set.
            if (!isPaused2 && !hasMelded) {
                int bubbles = bottomBubbleCount;
                if (bubbles > 0) {
                    bottomBubbleCount = bubbles - 1;
                    // The bubble shows at most five.
                    if (bottomBubbleCount > 5) {
                        bottomBubbleCount = 5;
                    }
                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                } else {
                    // At zero the count is not decremented further, so it never goes negative.
                    updateBubbleSelection(0, bottomButtons, true);
                }
            }
        }
    };


    // Drag to reorder or throw a hand card, tap to select it.
    final View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            computeWindowOffset();
            // Slot X positions for the current hand size; the drag logic below indexes this array
            // by hand index.
            float[] cardPositions = computeCardPositions(bottomHand.size(), true);
            Card card = (Card) v;
            ImageView throwView = (ImageView) findViewById(R.id.ivBaseCardThrow);
            final float left = card.getX();
            final float top = card.getY();
            final float right = card.getX() + getCardSize()[0];
            final float bottom = card.getY() + getCardSize()[1];
            throwView.getLocationInWindow(playerIds);
            // Window rectangle of the discard slot, used on release to decide whether the card was
            // dropped on the pile.
            RectF discardRect = new RectF(playerIds[0], playerIds[1], playerIds[0] + throwView.getWidth(), playerIds[1] + throwView.getHeight());
            int cardIndex = indexInHand(card);
            int action = event.getActionMasked();

            try {
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        // hasKnockBonus is set only once the press has lasted 100 ms, so it marks
                        // a release that ends a drag rather than a tap.
                        if (hasKnockBonus) {
                            if (cardSorter.getCards4().size() > 0) {
                                toggleCardSelection(v, true);
                            }
                            cardSorter.getCards4().clear();
                            selectedCards.clear();
                            discardPile.clear();
                            // The dragged card is the sole selection, since the selection lists
                            // were cleared just above.
                            cardSorter.cards.add(card);


                            int[] discLoc = new int[2];
                            findViewById(R.id.ivBaseCardThrow).getLocationInWindow(discLoc);
                            int pileType = cardSorter.getPileType();

                            for (CardHand cardHand : board.allCards()) {
                                for (int i = 0; i < cardHand.getCards().size(); i++) {
                                    ((Card) cardHand.getCards().get(i)).clearHighlight();
                                }
                                // Pile type 0 accepts every hand group; any other value restricts
                                // drops to groups of that type.
                                if (cardHand.getCardType() == pileType || pileType == 0) {
                                    boolean isValid = cardHand.isValidPlay(cardSorter.getCards4());
                                    cardHand.getLocationInWindow(playerIds);
                                    RectF handRect = new RectF(playerIds[0], playerIds[1], playerIds[0] + cardHand.getWidth(), playerIds[1] + cardHand.getHeight());
                                    // A drop counts only if the selection is a valid play for that
                                    // group, the finger is inside the group's rectangle, and a
                                    // card was taken this turn.
                                    if (isValid && handRect.contains((int) event.getRawX() - windowOffsetX, (int) event.getRawY()) && (chaseDone || chaseFlag)) {
                                        if (isGinPossible) {
                                            // A valid lay-off settles the round and returns false
                                            // right away, skipping the discard check and the hand
                                            // re-layout.
                                            isPaused = true;
                                            settleRound();
                                            pendingCards.clear();
                                            isAnimating2 = false;
                                            return false;
                                        }
                                    }
                                }
                            }
                            // RectF.intersect also shrinks discardRect to the overlap, but it is
                            // not read again in this event.
                            if (discardRect.intersect(left, top, right, bottom) && (chaseDone || chaseFlag)) {
                                if (isGinPossible) {
                                    // Throwing the last card re-enables touches on the parent
                                    // layout.
                                    if (bottomHand.size() == 0) {
                                        BaseGameActivity.setTouchBlocked(findViewById(R.id.frmParentLayout), false);
                                    }
                                    card.resetState();
                                    card.setTag(null);
                                    removeFromHand(card);
                                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                                    // Clearing isGinPossible ends the turn, so a second drop in
                                    // the same turn does nothing.
                                    isGinPossible = false;
                                    playSound(SoundManager.cardThrowSound);
                                    card.setOnTouchListener(null);
                                    throwCard(card, 0);
                                }
                            }
                            pendingCards.clear();
                            // The hand is re-laid out after every drag release so a card dropped
                            // elsewhere snaps back to its slot.
                            animateCardsTo(cardWidth, false, false, 150);

                        } else if (chaseDone || chaseFlag) {
                            // A tap toggles the card in discardPile: tapping a selected card
                            // removes it, otherwise it is added.
                            if (Card.containsCard(discardPile, card)) {
                                discardPile.remove(card);
                            } else {
                                discardPile.add(card);
                            }

                            if (discardPile.size() == 0) {
                                findViewById(R.id.btn_knock).setVisibility(View.GONE);
                            }
                            toggleCardSelection(v, false);

                            if (GameUtils.isDebug) {
                                for (int index = 0; index < cardSorter.getCards4().size(); index++) {
                                    Log.d("PlayingTonk", "onTouch: " + String.valueOf(cardSorter.getCards4().get(index)));
                                }
                            }
                            if (GameUtils.isDebug) {
                                Log.d("PlayingTonk", "onTouch: " + Card.isValidSelection(cardSorter.cards) + Card.isValidDiscard(cardSorter.cards));
                            }

                            // If the selection is neither a valid meld nor a valid discard, the
                            // knock button shows only in thirtyId mode with no bubbles left.
                            if (!Card.isValidSelection(cardSorter.cards) && !Card.isValidDiscard(cardSorter.cards)) {

                                drawFlag = false;
                                if (bottomBubbleCount == 0 && gameMode == IdRanges.thirtyId) {
                                    findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                                }
                            } else {
                                drawFlag = true;
                                if (chaseDone || chaseFlag) {
                                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                                }
                            }
                        }
                        // Clearing isAnimating2 lets the next ACTION_DOWN start a new gesture.
                        isAnimating2 = false;
                        return true;
                    }
                    if (action != MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                } else {
                    lastActionTime = SystemClock.elapsedRealtime();
                    // A second pointer going down during an active gesture is rejected, so only
                    // one card moves at a time.
                    if (isAnimating2) {
                        return false;
                    }
                    isAnimating2 = true;
                    // lastIndex is captured at press time; swaps during the drag keep the hand
                    // size, so it stays valid.
                    lastIndex = bottomHand.size() - 1;

                    // The card is attached to the frame if it has no parent, so setX and setY
                    // below act on a visible view.
                    if (card.getParent() == null) {
                        ((FrameLayout) findViewById(R.id.lltfrm1)).addView(card);
                    }

                    hasKnockBonus = false;
                    dealtFlag = false;
                }

                long currentTime = SystemClock.elapsedRealtime();
                // A press held for 100 ms or more turns into a drag.
                if (currentTime - lastActionTime >= 100L) {

                    if (pendingCards.size() > 0) {
                        deselectCard(pendingCards.get(0));
                    }


                    hasKnockBonus = true;
                    // dealtFlag makes this setup run once per drag, on the first move past 100 ms,
                    // not on every move event.
                    if (!dealtFlag) {
                        // A new DiscardPile drops any earlier multi-card selection so only the
                        // dragged card is selected.
                        cardSorter = new DiscardPile();
                        for (int i = 0; i < bottomHand.size(); i++) {
                            bottomHand.get(i).raise();
                        }
                        highlightMeldCards(Boolean.FALSE, null);
                        toggleCardSelection(v, true);
                        if (GameUtils.isDebug) {
                            Log.d("CARD_TOUCH_CHECK", "Action Move: " + cardSorter.getCards4());
                        }
                        dealtFlag = true;
                    }


                    if (bottomHand.size() > 1) {
                        int rightIndex = cardIndex + 1;
                        int leftIndex = cardIndex - 1;

                        // The card is centred under the finger horizontally and placed 90% of its
                        // height above it so the finger does not cover it.
                        card.setX(event.getRawX() - windowOffsetX - card.getWidth() / 2);
                        card.setY(event.getRawY() - card.getHeight() * 0.9f);
                        float cardCenterX = card.getX() + card.getWidth() / 2;

                        float rightBoundLeft;
                        // The first card has no left neighbour, so only a right bound applies;
                        // 0.0f marks the unused bound.
                        if (cardIndex == 0) {
                            rightBoundLeft = cardPositions[1] + card.getWidth() / 2;
                        } else {
                            rightBoundLeft = 0.0f;
                        }
                        float leftBoundRight;
                        // The last card likewise uses only its left neighbour's centre as the
                        // bound.
                        if (cardIndex == lastIndex) {
                            leftBoundRight = cardPositions[lastIndex - 1] + card.getWidth() / 2;
                        } else {
                            leftBoundRight = 0.0f;
                        }

                        // For a middle card each bound is a neighbour slot's centre: the slot X
                        // plus half a card width.
                        if (rightIndex <= lastIndex && cardIndex != 0) {
                            rightBoundLeft = cardPositions[rightIndex] + card.getWidth() / 2;
                        }

                        if (leftIndex >= 0 && cardIndex != lastIndex) {
                            leftBoundRight = card.getWidth() / 2 + cardPositions[leftIndex];
                        }


                        if (cardIndex >= 0 && cardIndex <= lastIndex) {
                            // Between both bounds a middle card stays put; the end cards are
                            // handled here since they have only one bound.
                            if ((cardCenterX > leftBoundRight && cardCenterX < rightBoundLeft) || cardIndex == 0 || cardIndex == lastIndex) {
                                if (cardIndex == 0) {
                                    if (cardCenterX > rightBoundLeft) {
                                        moveCardToSlot(0, 1);
                                        Collections.swap(bottomHand, 0, 1);
                                    }
                                } else if (cardIndex == lastIndex && cardCenterX < leftBoundRight) {
                                    moveCardToSlot(lastIndex, lastIndex - 1);
                                    Collections.swap(bottomHand, lastIndex, lastIndex - 1);
                                }
                            } else {
                                // A middle card past a bound trades places with that neighbour, in
                                // both the view slots and bottomHand, so they stay in step.
                                if (cardCenterX < leftBoundRight) {
                                    moveCardToSlot(cardIndex, leftIndex);
                                    Collections.swap(bottomHand, leftIndex, cardIndex);
                                    // After the left swap the card sits one slot lower, so the
                                    // right check uses the updated index.
                                    cardIndex--;
                                }
                                if (cardCenterX > rightBoundLeft) {
                                    moveCardToSlot(cardIndex, rightIndex);
                                    Collections.swap(bottomHand, cardIndex, cardIndex + 1);
                                }
                            }
                        }
                    } else {
                        if (card.getParent() == null) {
                            ((FrameLayout) findViewById(R.id.lltfrm1)).addView(card);
                        }
                        card.setX(event.getRawX() - windowOffsetX - card.getWidth() / 2);
                        card.setY(event.getRawY() - card.getHeight() * 0.9f);

                    }
                    card.setRotation(0.0f);

                }

                return true;
            } catch (Exception e) {
                animateCardsTo(cardWidth, false, false, 150);
                e.printStackTrace();
            }
            return true;
        }
    };


    boolean touchEnabled = true;
    FrameLayout adFrame = null;
    ImageView baseCardView = null;
}
