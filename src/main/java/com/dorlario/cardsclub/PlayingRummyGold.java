package com.dorlario.cardsclub;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.model.Card;
import app.model.Meld;
import app.model.MeldResult;
import app.model.MeldSolver;
import app.model.PlayerSeat;
import app.model.ScoreTable;
import app.scoreboard.ScoreBoardDialog;
import app.ui.AdFlow;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Game screen for the Rummy Gold table. Seat 0 in players is always the local user; both touch
 * listeners read and mutate players.get(0).getCards() directly, so that list is the live hand and
 * its order is the on-screen order.
 */
public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {
    // ---------------- STATIC ----------------
    public static long activePointLimit = 200L;
    public static long mediumDuration = 150L;
    public static long shortDuration = 100L;
    /**
     * Point threshold the user's melds must reach before the first discard is accepted. The
     * discard paths compare currentMeldPoints against it, and reaching it sets the player as
     * winner and hasInitialMeld to true.
     */
    public static int initialMeldPoints = 30;
    /**
     * When jokerLocked is set, a selection dropped on a meld frame is refused until the user has
     * met the initial meld. When jokerRestricted is set, the combined selection and frame may hold
     * at most one card.
     */
    public static boolean jokerLocked, jokerRestricted;
    public static int cardHeight, cardWidth;
    public static int cardSpacing = 82;
    public static float cardScale = 0.47f;
    public static int activeTurnIndex;
    public static int playerCount = 1;
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    public static ArrayList<ScoreTable> playerList;
    public static ActivityHandler gameEvents;
    public static int gameMode;
    public static long betValue;
    public static int minPlayers = 2;
    public static int modeSolo = 3;
    public static int maxPlayers = 4;
    public static int gameType;

    // ---------------- NORMAL ----------------
    float[] cardXs, cardYs;
    Rect discardDropArea;
    Card draggedCard;
    private AdFlow roomConfig;
    ScoreBoardDialog cardDrawer;
    private ImageView drawPileView, discardPileView;
    private HelpDialog coinAnimation;
    private float lastTouchY;
    TurnAnimationController panelTop;
    TurnAnimationController leftSeatView;
    TurnAnimationController cardHelper;
    TurnAnimationController bottomSeatView;
    PulseFadeAnimator bottomAction;
    PulseFadeAnimator bottomSlot;
    PulseFadeAnimator centerSlot;
    PulseFadeAnimator bottomSeatInfo;
    Animation notificationAnimation;
    public ArrayList<Meld> meldViews;
    public ActivityHandler gameHandler;
    MagicCoinPopup exitDialog;
    TableMenuDialog settingsDialog;
    public FrameLayout cardContainer, leftContainer;
    EvdaNex.NativeAdLoader adManager;
    public TextView meldPointText;
    private boolean isLoaded = false;
    private final int handLimit = 1;
    private final int maxSetSize = 3;

    public int drawCount = 0;
    public ArrayList<Card> discardedCards = new ArrayList<>();
    public int currentPlayer = 0;
    public int currentTurnIndex = -1;
    public int currentTurn = 0;
    public ArrayList<Card> deckCards = new ArrayList<>();
    public boolean hasDrawnCard = false;
    public ArrayList<Card> cardList = new ArrayList<>();
    public ArrayList<MeldResult> meldHistory = new ArrayList<>();
    public ArrayList<Card> selectedCards = new ArrayList<>();
    public boolean hasInitialMeld = false;
    public int currentMeldPoints = 0;
    public boolean canDiscard = false;
    public boolean isTurnActive = false;
    public ArrayList<Card> dealtCards = new ArrayList<>();
    public boolean clickEnabled = false;
    public boolean isRoundOver = false;
    public ArrayList<Dialog> openDialogs = new ArrayList<>();
    private final View.OnTouchListener discardTouchListener;
    int cardsPerPile = 5;
    ArrayList<ImageView> coinImages = new ArrayList<>();
    /**
     * Copied once from the static activeTurnIndex when the instance is built. Later changes to
     * activeTurnIndex are not reflected here.
     */
    int baseScoreValue = activeTurnIndex;
    int dragIndex = -1;
    /**
     * These are computed from the initial dragIndex of -1, giving 0 and -2. They are recomputed
     * from the real dragIndex once a press turns into a drag.
     */
    int dropRightIndex = dragIndex + 1;
    int dropLeftIndex = dragIndex - 1;
    /**
     * Starts as index 12 of a 13-card hand. It is overwritten with hand size minus one on every
     * touch-down, so the 13 only holds before the first touch.
     */
    int lastCardIndex = 13 - 1;
    boolean isResumed = false;
    long touchDownTime = 0;
    boolean isDraggingCard = false;
    boolean dropToDiscard = false;
    private ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(Card.names));
    int cardPaddingX = 10, cardPaddingY = 20;
    int screenOffsetX = 0;
    String logTag = "ROBOTSTR";
    /**
     * Touch handler for cards already in the user's hand. A press held for at least 100 ms becomes
     * a drag, and the release decides the outcome: drop on a meld frame, drop on the pile to
     * discard, drop in the hand to reorder, or a plain tap to toggle selection.
     */
    View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Recomputed on every event because the window offset can change. All x values below
            // are shifted by it, while y stays raw.
            computeScreenOffset();

            Card card = (Card) view;
            dragIndex = indexOfCard(card);
            int actionMasked = event.getActionMasked();
            float x = event.getRawX() - screenOffsetX;
            float y = event.getRawY();
            int[] location = new int[2];
            drawPileView.getLocationInWindow(location);

            int pileX = location[0];
            int pileY = location[1];
            int pileRight = location[0] + drawPileView.getWidth();
            int pileBottom = location[1] + drawPileView.getHeight();

            Rect pileRect = new Rect(pileX, pileY, pileRight, pileBottom);
            // getHitRect overwrites the rectangle just built, so pile hits use the view's hit rect
            // in its parent's coordinates rather than the window location.
            drawPileView.getHitRect(pileRect);

            // Hand strip along the bottom of the screen, one card height tall. For example, with a
            // height of 720 and a cardHeight of 150, it spans y from 570 to 720 across the full
            // width.
            float top = GamePreferences.getWidth720() - cardHeight;
            float right = GamePreferences.getWidth1280();
            float bottom = GamePreferences.getWidth720();

            RectF deckRect = new RectF(0f, top, right, bottom);

            switch (actionMasked) {
                // ACTION_DOWN. isResumed acts as a re-entrancy guard, so a second pointer going
                // down while a gesture is in progress is ignored until ACTION_UP clears it.
                case 0: {
                    touchDownTime = SystemClock.elapsedRealtime();
                    if (isResumed) {
                        return false;
                    } else {
                        isResumed = true;
                        if (GameUtils.soundEnabled){
                            Log.d("TAG", "onTouch: 1");
                        }
                        lastTouchY = y;
                        lastCardIndex = players.get(0).getCards().size() - 1;
                        isDraggingCard = false;
                    }
                    break;
                }
                // ACTION_UP. The outcome depends on whether the press was promoted to a drag in an
                // earlier ACTION_MOVE.
                case 1: {
                    if (isDraggingCard) {
                        // Check if finger is in the meld/drop area
                        if (discardDropArea.contains((int) x, (int) y) && canDiscard && clickEnabled) {
                            boolean meldFrameSelected = false;
                            ArrayList<Card> meldCards = new ArrayList<>();
                            // A hand of exactly one card must be kept for the discard, so it can
                            // never be laid onto the table.
                            if (players.get(0).getCards().size() == 1) {
                                meldFrameSelected = true;
                                showNotification("Keep atlest one card to discard");
                                revertMove();
                            } else {
                                for (int i = 0; i < meldViews.size(); i++)
                                {
                                    Meld meld = meldViews.get(i);
                                    Rect meldRect1 = meld.getRect();
                                    Rect movemeldCard = new Rect(meldRect1);
                                    if (movemeldCard.contains((int) x, (int) y))
                                    {
                                        // Until the user is marked winner, meaning the initial
                                        // meld is done, only New_Frame meld frames accept cards.
                                        // Any other frame shows a notification and the loop moves
                                        // on to the next frame.
                                        if (!(!players.get(0).isWinner() && meld.getFrameType() != Meld.FrameType.New_Frame)) {
                                            // The card is first tried on the frame as a whole, by
                                            // rank, by temporary rank, or as a set. Only if all
                                            // three fail does the drop position, left or right
                                            // half, choose which end to extend.
                                            if (tryAddToSequenceByRank(meld, card) || tryAddToSequenceByTempRank(meld, card) || tryAddToSet(meld, card)) {
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                                revertMove();
                                                meldFrameSelected = true;
                                                meld.markPlaced();
                                                break;
                                            }
                                        } else {
                                            meldFrameSelected = true;
                                            showNotification("Not enough points for initial meld");
                                            revertMove();
                                            continue;
                                        }

                                        // The frame is split at half its width. A drop on the left
                                        // half passes true to the extend and prepend helpers, and
                                        // a drop on the right half passes false.
                                        int[] location1 = new int[2];
                                        meld.getLocationInWindow(location1);
                                        int meldX0 = location1[0];
                                        int y0 = location1[1];
                                        int meldx1 = location1[0] + meld.getWidth() / 2;
                                        int y1 = location1[1] + meld.getHeight();

                                        // Left half of the meld frame
                                        Rect movefirstPart = new Rect(meldX0, y0, meldx1, y1);

                                        // Right half of the meld frame
                                        int second_x0 = location1[0] + meld.getWidth() / 2;
                                        int second_y0 = location1[1];
                                        int second_x1 = location1[0] + meld.getWidth();
                                        int second_y1 = location1[1] + meld.getHeight();

                                        Rect movesecondPart = new Rect(second_x0, second_y0, second_x1, second_y1);

                                        if (movefirstPart.contains((int) x, (int) y)) {
                                            if (tryExtendSequence(meld, card, true) || tryPrependToSequence(meld, card, true) || tryReplaceJoker(meld, card)) {
                                                meldFrameSelected = true;
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                                revertMove();
                                                meld.markPlaced();
                                                meldCards.add(card);
                                                // Each successful placement is recorded as its own
                                                // MeldResult so it can be undone. meldCards is
                                                // created fresh on every ACTION_UP, so each record
                                                // holds only this one card.
                                                meldHistory.add(new MeldResult(meldCards, meld));
                                            } else {
                                                meldFrameSelected = true;
                                                showNotification("This Meld Is InValid");
                                                revertMove();
                                                break;
                                            }
                                        } else if (movesecondPart.contains((int) x, (int) y)) {
                                            if (tryExtendSequence(meld, card, false) || tryPrependToSequence(meld, card, false) || tryReplaceJoker(meld, card)) {
                                                meldFrameSelected = true;
                                                revertMove();
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                                meld.markPlaced();
                                                meldCards.add(card);
                                                meldHistory.add(new MeldResult(meldCards, meld));
                                                break;
                                            } else {
                                                meldFrameSelected = true;
                                                showNotification("This Meld Is InValid");
                                                revertMove();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The drop landed inside the table area but on no frame. A new frame
                            // is started only when there are no frames yet or the last frame
                            // already holds at least 3 cards. Otherwise the card goes back to the
                            // hand, which prevents a second incomplete meld.
                            if (!meldFrameSelected) {
                                if (meldViews.size() > 0) {
                                    if (meldViews.get(meldViews.size() - 1).getCards().size() >= 3) {
                                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                        placeCardOnTable(card, 0);
                                    } else
                                        revertMove();
                                } else
                                    placeCardOnTable(card, 0);
                            }
                        }
                        // Check if finger is in the pile region
                        else if (pileRect.contains((int) x, (int) y) && clickEnabled) {
                            // Discard the card onto the pile
                            if (canDiscard) {

                                // Discard is allowed only when three checks pass in order: all new
                                // frames are valid, no pending joker exchange remains, and the
                                // initial meld rule is met. That rule is met if the user is
                                // already winner, has reached initialMeldPoints, or has laid
                                // nothing this turn.
                                if (allNewFramesValid()) {
                                    if (allCardsMelded()) {
                                        if (players.get(0).isWinner() || currentMeldPoints >= initialMeldPoints || meldHistory.size() == 0) {

                                            // canDiscard is cleared before the animation starts so
                                            // that further touches cannot discard twice in the
                                            // same turn.
                                            canDiscard = false;
                                            isTurnActive = true;
                                            logGameState("USER TURN1 " + card);
                                            animateCardToPile(card, 0, players.get(0).getCards(), 250);
                                            if (currentMeldPoints >= initialMeldPoints) {
                                                players.get(0).setWinner(true);
                                                hasInitialMeld = true;
                                            }
                                        } else {
                                            showNotification("Not enought point for initially meld");
                                            revertMove();
                                        }
                                    } else {
                                        showNotification("You have to finish joker exchange");
                                        revertMove();
                                    }
                                } else {
                                    showNotification("One of your meld is invalid.");
                                    revertMove();
                                }
                            } else {
                                showNotification("Draw a card first");
                                revertMove();
                            }
                        } else {
                            // The card was released outside every zone, so every hand card is
                            // redealt to its slot. This snaps the dragged card back.
                            for (int i = 0; i < players.get(0).getCards().size(); i++) {
                                dealCard(i);
                            }
                        }
                    } else if (clickEnabled) {
                        if (canDiscard) {
                            if (!card.isSelected()) {
                                selectCard(card);
                            } else {
                                deselectCard(card);
                            }
                        } else {
                            showNotification("Draw a card first");
                        }
                    }
                    if (meldHistory.size() > 0 && clickEnabled) {
                        setUndoButtonEnabled(true);
                    }
                    // Released here so the next ACTION_DOWN is accepted. Returning false on up
                    // does not consume the event.
                    isResumed = false;
                    if (GameUtils.soundEnabled) {
                        Log.d("TAG", "onTouch: 2");
                    }
                    return false;

                }
                // ACTION_MOVE falls through to the drag code below, as does ACTION_DOWN after its
                // break.
                case 2: {
                    break;
                }
                default:
                    return false;
            }

            long pressDuration = SystemClock.elapsedRealtime() - touchDownTime;
            // Presses shorter than 100 ms stay taps. From then on, the card follows the finger,
            // centred horizontally and lifted by 90% of its height so it stays visible above the
            // fingertip.
            if (pressDuration >= 100L) {
                isDraggingCard = true;
                dropRightIndex = dragIndex + 1;
                dropLeftIndex = dragIndex - 1;

                // Set card position
                view.setX(event.getRawX() - screenOffsetX - view.getWidth() / 2);
                view.setY(event.getRawY() - view.getHeight() * 0.9f);

                view.bringToFront();

                // Determine if we're in the drop zone.
                if (discardDropArea.contains((int) x, (int) y) && clickEnabled) {
                    for (int i = 0; i < meldViews.size(); i++) {

                        Meld meld = meldViews.get(i);

                        // Get rect of meld frame.
                        int[] location1 = new int[2];
                        meld.getLocationInWindow(location1);

                        Rect meldRect1 = meld.getRect();
                        Rect movemeldCard = new Rect(meldRect1);

                        if (movemeldCard.contains((int) x, (int) y)) {
                            //Meld Halves
                            int meldX0 = location1[0];
                            int y0 = location1[1];
                            int meldx1 = location1[0] + meld.getWidth() / 2;
                            int y1 = location1[1] + meld.getHeight();

                            // Left half of the meld frame
                            Rect firstPart = new Rect(meldX0, y0, meldx1, y1);

                            // Right half of the meld frame
                            int second_x0 = location1[0] + meld.getWidth() / 2;
                            int second_y0 = location1[1];
                            int second_x1 = location1[0] + meld.getWidth();
                            int second_y1 = location1[1] + meld.getHeight();

                            Rect secondPart = new Rect(second_x0, second_y0, second_x1, second_y1);
                            if (GameUtils.soundEnabled) {
                                if (firstPart.contains((int) x, (int) y)) {
                                    Log.d("side", "onTouch: firstpart");
                                } else if (secondPart.contains((int) x, (int) y)) {
                                    Log.d("side", "onTouch: secondpart");
                                }
                            }
                        }
                    }

                    // Any drag over the table area clears the multi-card selection, so a later
                    // frame tap cannot reuse a stale selection.
                    if (selectedCards.size() > 0) {
                        for (int i = 0; i < selectedCards.size(); i++) {
                            selectedCards.get(i).resetLayout();
                            selectedCards.get(i).setSelected(false);
                        }
                        selectedCards.clear();
                    }

                    if (GameUtils.soundEnabled) {
                        Log.d("Rect --2", " ");
                    }
                } else if (pileRect.contains((int) x, (int) y) && clickEnabled) {
                    // we're in pile zone.
                    if (GameUtils.soundEnabled) {
                        Log.d("Rect --1", " ");
                    }
                } else if (deckRect.contains(x, y)) {
                    // Move card in player's hand.
                    if (GameUtils.soundEnabled) {
                        Log.d("Rect --3", " ");
                    }
                    reorderDraggedCard(view, card);
                } else if (x >= leftContainer.getX() + leftContainer.getWidth()) {
                    isResumed = false;
                    return true;
                }
            }

            return true;

        }

    };

    /**
     * Tapping a meld frame tries to lay the currently selected cards onto it. The checks run in
     * order: the user's turn, the initial-meld rule for non-new frames, a non-empty selection, a
     * draw already made this turn, and at least one card left in hand afterwards.
     */
    public View.OnClickListener meldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Meld meld = (Meld) view;
            if (!clickEnabled) return;
            if (!players.get(0).isWinner() && meld.getFrameType() != Meld.FrameType.New_Frame) {
                showNotification("Not enough points for initial meld");
                revertMove();
                return;
            }
            if (selectedCards.size() > 0) {
                if (canDiscard) {
                    // Refused if the hand is down to one card, or if the selection is the whole
                    // hand, because a card must remain to discard.
                    if (players.get(0).getCards().size() == 1 || selectedCards.size() == players.get(0).getCards()
                            .size()) {
                        showNotification("Keep atlest one card to discard");
                    } else {
                        ArrayList<Card> meld1Cards, meld2Cards;
                        meld1Cards = Card.copyOf(selectedCards);
                        meld2Cards = Card.copyOf(meld.getCards());

                        boolean isValid = true;

                        if (jokerLocked) {
                            if (meld1Cards.size() > 0) {
                                if (!players.get(0).isWinner()) {
                                    isValid = false;
                                }
                            }
                        }

                        if (jokerRestricted) {
                            if (meld1Cards.size() + meld2Cards.size() > 1)
                                isValid = false;
                        }

                        // Compares the sizes of the copies with the sizes of the clones. If the
                        // copy lists grew relative to the clones, the meld is treated as invalid.
                        if (meld1Cards.size() + meld2Cards.size() >
                                Card.cloneList(selectedCards).size() + Card.cloneList(meld.getCards()).size()) {
                            isValid = false;
                        }

                        if (isValid) {

                            // MeldSolver receives seat 0's live hand and this activity. Its
                            // solve() is responsible for validating the meld and applying it.
                            MeldSolver solver =
                                    new MeldSolver(players.get(0).getCards(), 0, selectedCards, meld, PlayingRummyGold.this);
                            solver.solve();
                        } else {
                            showNotification("This meld is invalid");
                        }

                    }
                } else {
                    showNotification("Draw a card first");
                }
            } else {
                showNotification("Please select a card");
            }
        }
    };

    /**
     * Reusable buffer for getLocationInWindow in discardTouchListener. It is overwritten for the
     * left container and then for the draw pile on every event.
     */
    int[] location = new int[]{0, 0};

    {
        // Touch handler for the two piles. Pressing discardPileView draws from the deck, and
        // pressing the other pile takes the top open card. Either card is inserted at hand index 0
        // and can then be dragged to a meld, back onto the pile, or into the hand.
        discardTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    int actionMasked = event.getActionMasked();

                    computeScreenOffset();

                    float x = event.getRawX() - screenOffsetX;
                    float y = event.getRawY();

                    // Every pile touch is rejected outside the user's turn, before any state
                    // changes.
                    if (!clickEnabled){
                        showNotification("It's not your turn.");
                        return false;
                    }

                    leftContainer.getLocationInWindow(location);

                    RectF listRect = new RectF(
                            location[0],
                            location[1],
                            location[0] + leftContainer.getWidth(),
                            location[1] + leftContainer.getHeight()
                    );

                    drawPileView.getLocationInWindow(location);

                    RectF deckRect = new RectF(
                            location[0],
                            location[1],
                            location[0] + drawPileView.getWidth(),
                            location[1] + drawPileView.getHeight()
                    );

                    float top = GamePreferences.getWidth720() - cardHeight;
                    float right = GamePreferences.getWidth1280();
                    float bottom = GamePreferences.getWidth720();

                    RectF handZone = new RectF(0f, top, right, bottom);


                    switch (actionMasked) {
                        case 0: { // Down
                            if (isResumed) {
                                return false;
                            } else {
                                // Only one draw per turn. canDiscard doubles as the flag that
                                // marks a card as already drawn. A press after the draw is only
                                // let through when cards are selected, so that tapping
                                // drawPileView can discard a single selected card, which is
                                // handled on up.
                                if (!canDiscard) {
                                    touchDownTime = SystemClock.elapsedRealtime();
                                    isResumed = true;
                                    if (GameUtils.soundEnabled)
                                        Log.d("TAG", "onTouch: 3");
                                    isDraggingCard = false;
                                    // The drawn card is added to the hand immediately at
                                    // ACTION_DOWN, before any drag. Later reverts and redeals
                                    // therefore treat it as a hand card.
                                    draggedCard = (view == discardPileView ? drawCardFromDeck() : getTopOpenCard());
                                    draggedCard.prepareForDrag();
                                    draggedCard.setVisibility(View.VISIBLE);
                                    players.get(0).getCards().add(0, draggedCard);

                                    cardList.clear();
                                    cardList.addAll(players.get(0).getCards());
                                    canDiscard = true;
                                    lastCardIndex = players.get(0).getCards().size() - 1;
                                    dragIndex = indexOfCard(draggedCard);
                                    draggedCard.setRotation(0);
                                } else if (selectedCards.size() <= 0) {
                                    showNotification("You have already picked a card");
                                    return false;
                                }
                            }
                            break;
                        }
                        case 1: { // Drop
                            if (draggedCard != null) {
                                if (isDraggingCard) {
                                    // Check if finger is in the meld area
                                    if (listRect.contains((int) x, (int) y)) {
                                        boolean meldFrameSelected = false;
                                        ArrayList<Card> meldCards = new ArrayList<>();

                                        for (int i = 0; i < meldViews.size(); i++) {
                                            Meld meld = meldViews.get(i);
                                            Rect meldRect1 = meld.getRect();
                                            Rect movemeldCard = new Rect(meldRect1);
                                            if (movemeldCard.contains((int) x, (int) y)) {

                                                // Cards taken from a pile can go onto a meld only
                                                // once the user is winner. Otherwise the card is
                                                // reverted, and the frame still counts as handled,
                                                // so no new frame is created.
                                                if (players.get(0).isWinner()) {
                                                    {
                                                        if (tryAddToSequenceByRank(meld, draggedCard) || tryAddToSequenceByTempRank(meld, draggedCard) || tryAddToSet(meld, draggedCard)) {
                                                            revertMove();
                                                            meldFrameSelected = true;
                                                            meld.markPlaced();
                                                            break;
                                                        }

                                                        //Meld Halves
                                                        int[] location1 = new int[2];
                                                        meld.getLocationInWindow(location1);
                                                        int meldX0 = location1[0];
                                                        int y0 = location1[1];
                                                        int meldx1 = location1[0] + meld.getWidth() / 2;
                                                        int y1 = location1[1] + meld.getHeight();

                                                        // Left half of the meld frame
                                                        Rect firstPart = new Rect(meldX0, y0, meldx1, y1);

                                                        // Right half of the meld frame
                                                        int second_x0 = location1[0] + meld.getWidth() / 2;
                                                        int second_y0 = location1[1];
                                                        int second_x1 = location1[0] + meld.getWidth();
                                                        int second_y1 = location1[1] + meld.getHeight();

                                                        Rect secondPart = new Rect(second_x0, second_y0, second_x1, second_y1);

                                                        if (firstPart.contains((int) x, (int) y)) {

                                                            if (tryExtendSequence(meld, draggedCard, true) || tryPrependToSequence(meld, draggedCard, true) || tryReplaceJoker(meld, draggedCard)) {
                                                                revertMove();
                                                                meld.markPlaced();
                                                                meldCards.add(draggedCard);
                                                                meldHistory.add(new MeldResult(meldCards, meld));
                                                            } else {
                                                                showNotification("This Meld Is Invalid");
                                                                revertMove();
                                                                meldFrameSelected = true;
                                                                break;
                                                            }
                                                        } else if (secondPart.contains((int) x, (int) y)) {

                                                            if (tryExtendSequence(meld, draggedCard, false) || tryPrependToSequence(meld, draggedCard, false) || tryReplaceJoker(meld, draggedCard)) {
                                                                revertMove();
                                                                meld.markPlaced();
                                                                meldCards.add(draggedCard);
                                                                meldHistory.add(new MeldResult(meldCards, meld));
                                                            } else {
                                                                showNotification("This Meld Is Invalid");
                                                                revertMove();
                                                                meldFrameSelected = true;
                                                                break;
                                                            }
                                                        } else {
                                                            // Inside the frame but in neither half, so
                                                            // meldFrameSelected is not set for this frame and
                                                            // the loop moves on to the next one.
                                                            continue;
                                                        }
                                                    }
                                                } else {
                                                    revertMove();
                                                }
                                                meldFrameSelected = true;
                                            }
                                        }

                                        if (!meldFrameSelected) {
                                            if (meldViews.size() > 0) {
                                                if (meldViews.get(meldViews.size() - 1).getCards().size() >= 3)
                                                    placeCardOnTable(draggedCard, 0);
                                                else
                                                    revertMove();
                                            } else
                                                placeCardOnTable(draggedCard, 0);
                                        }
                                    } else

                                        // Check if finger is in the pile region
                                        if (deckRect.contains((int) x, (int) y)) {
                                            // Discard the card onto the pile
                                            if (view == drawPileView && !dropToDiscard) {
                                                revertMove();
                                            } else {
                                                if (allNewFramesValid()) {
                                                    if (allCardsMelded()) {
                                                        if (players.get(0).isWinner() || currentMeldPoints >= initialMeldPoints || meldHistory.size() == 0) {
                                                            isTurnActive = true;
                                                            logGameState("USER TURN2 " + draggedCard);
                                                            animateCardToPile(draggedCard, 0, players.get(0).getCards(), 250);
                                                            dropToDiscard = false;
                                                            if (currentMeldPoints >= initialMeldPoints) {
                                                                players.get(0).setWinner(true);
                                                                hasInitialMeld = true;
                                                            }
                                                        } else {
                                                            showNotification("Not enought point for initially meld");
                                                            revertMove();
                                                        }
                                                    } else {
                                                        showNotification("You have to finish joker exchange");
                                                        revertMove();
                                                    }
                                                } else {
                                                    showNotification("One of your meld is invalid.");
                                                    revertMove();
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < players.get(0).getCards().size(); i++) {
                                                dealCard(i);
                                            }
                                        }
                                } else // single click
                                {
                                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardThrowSound);
                                    revertMove();
                                }
                            }

                            // Tapping the draw pile with exactly one selected card and no drag
                            // discards that card. It goes through the same three checks as a drag
                            // discard.
                            if (view == drawPileView && !isDraggingCard && selectedCards.size() == 1) {
                                if (allNewFramesValid()) {
                                    if (allCardsMelded()) {
                                        if (players.get(0).isWinner() || currentMeldPoints >= initialMeldPoints || meldHistory.size() == 0) {
                                            isTurnActive = true;
                                            logGameState("USERTURN4 " + selectedCards.get(0));
                                            animateCardToPile(selectedCards.get(0), 0, players.get(0).getCards(), 250);
                                            if (currentMeldPoints >= initialMeldPoints) {
                                                players.get(0).setWinner(true);
                                                hasInitialMeld = true;
                                            }
                                        } else {
                                            showNotification("You don't have initially meld point.");
                                            revertMove();
                                        }
                                    } else {
                                        showNotification("You have to finish joker exchange");
                                        revertMove();
                                    }
                                } else {
                                    showNotification("One of your meld is invalid.");
                                    revertMove();
                                }
                            }

                            // The user tapped a pile after already drawing this turn and no card
                            // was picked up.
                            if (canDiscard && draggedCard == null && !isTurnActive) {
                                showNotification("You have already picked a card");
                            }

                            // Per-gesture state is reset on every ACTION_UP whatever the outcome.
                            // Without this, a stale draggedCard or isResumed would block the next
                            // touch.
                            isDraggingCard = false;
                            isResumed = false;
                            if (GameUtils.soundEnabled)
                                Log.d("TAG", "onTouch: 4");
                            draggedCard = null;
                            isTurnActive = false;
                            if (meldHistory.size() > 0 && clickEnabled)
                                setUndoButtonEnabled(true);
                            return true;
                        }
                        case 2: { // Drag
                            break;
                        }
                        default:
                            return true;
                    }

                    long pressDuration = SystemClock.elapsedRealtime() - touchDownTime;
                    // Dragging from a pile needs a 150 ms hold, longer than the 100 ms used for
                    // hand cards. It only applies when a card was actually drawn at ACTION_DOWN.
                    if (pressDuration >= 150L && draggedCard != null) {
                        isDraggingCard = true;
                        dropRightIndex = dragIndex + 1;
                        dropLeftIndex = dragIndex - 1;
                        draggedCard.setX(event.getRawX() - screenOffsetX - draggedCard.getWidth() / 2);
                        draggedCard.setY(event.getRawY() - draggedCard.getHeight() * 0.9f);
                        draggedCard.bringToFront();

                        // Once the finger leaves the pile rect, dropToDiscard stays set for the
                        // rest of the drag. This lets a return to the pile count as a discard
                        // instead of a cancel.
                        if (!deckRect.contains((int) x, (int) y)) {
                            if (!dropToDiscard) dropToDiscard = true;
                        }

                        if (handZone.contains(x, y)) {
                            // Move card in player's hand.
                            reorderDraggedCard(draggedCard, draggedCard);
                        }
                    }
                    return true;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
    }

    public String lastMessage = null;
    private boolean isPaused = false;
    ArrayList<Dialog> activeDialogs = new ArrayList<>();
    boolean isRunning = true;
    FrameLayout overlayLayout = null;
    ImageView highlightView = null;

}
