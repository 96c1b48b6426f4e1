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
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import java.util.Collections;
import utility.GameEventCallbacks;
import utility.IdRanges;
import utility.PrefKeys;
import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import app.ui.MessagePopup;
import dialogs.ResultDialog;
import utility.GameConfig;
import render.TextBitmapMaker;
import java.util.Random;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import org.json.JSONException;
import org.json.JSONObject;
import app.rummy.meld.MeldFinder;
import EvdaNex.AdCallback;
import EvdaNex.NativeAdLoader;
import app.scoreboard.RoundScoreDialog;
import app.rummy.meld.RobotPlayer;
import app.ui.BaseListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import java.io.ByteArrayOutputStream;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.os.Handler;
import android.view.Gravity;
import java.util.Comparator;
import utility.MyImageView;
import android.graphics.PorterDuff;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;
import com.airbnb.lottie.LottieAnimationView;
import utility.AnimationHelper;

/**
 * The Class PlayingRummyGold.
 *
 * Rummy game screen: the player's hand, meld edits, turn flow and ads between turns.
 * <p>
 * Game screen for one rummy variant. Round state is held in static fields, so it is shared by
 * every instance of this activity and lasts across activity restarts within the process.
 * <p>
 * Game screen for the Rummy Gold table. Seat 0 in players is always the local user; both touch
 * listeners read and mutate players.get(0).getCards() directly, so that list is the live hand and
 * its order is the on-screen order.
 * <p>
 * Sizes every table view from scale() values so the layout keeps fixed proportions across screen
 * densities. applyLayoutSizes must run after the content view is set, since every findViewById
 * here must resolve or the cast and getLayoutParams calls fail.
 */
public class PlayingRummyGold extends BaseGameActivity implements View.OnClickListener {
    // -- Static Game State --
    // ---------------- STATIC ----------------
    public static long activePointLimit = 200L;
    /**
     * onCreate copies mediumDuration (150) into activePointLimit for thirtyFiveId games and
     * shortDuration (100) for the other type, which matches the "-150 pts." and "-100 pts." labels
     * on the table, so these two values act as point limits for the match rather than as animation
     * timings.
     */
    public static long mediumDuration = 150L;
    public static long shortDuration = 100L;
    //region Static fields
    // Game configuration values
    public static int initialMeldPoints = 30;
    /**
     * Read only in meldClickListener. jokerLocked makes any selection invalid until seat 0 has its
     * winner flag. jokerRestricted makes the move invalid once the selection and the meld together
     * hold more than one card.
     */
    public static boolean jokerLocked, jokerRestricted;
    /**
     * Set in applyLayoutSizes before any card view is built. cardHeight is scale(cardSpacing) and
     * cardWidth keeps a 62:82 ratio, so a scaled height of 164 px gives a width of 124 px.
     * createDeck, the hint frame and the pile images all use this pair.
     */
    public static int cardHeight, cardWidth;
    /**
     * Despite its name, applyLayoutSizes uses this value as the unscaled card height, and it is
     * also the divisor in the 62/82 width ratio. Changing it changes the size of every card.
     */
    public static int cardSpacing = 82;
    /**
     * Scale applied to robot seats' cards in dealCards, rearrangeCards, robotTakeCard and
     * onResume. getScaledCardSize uses the literal 0.47 in place of this field, so the two must be
     * changed together.
     */
    public static float cardScale = 0.47f;
    /**
     * Stays 0 unless set elsewhere. animateCardsToHand toggles the hand's sort key between this
     * value and gameMode, and baseScoreValue starts from it.
     */
    public static int activeTurnIndex;
    /**
     * Number of seats at the table, read from the "totalPlayer" intent extra (default 2).
     * setupPlayers, addCoinViews, the score labels and the profile layout all assume a value from
     * 2 to 4, because the view arrays hold four entries.
     */
    public static int playerCount = 1;
    /** Players by seat. */
    @SuppressLint("UseSparseArrays")
    public static HashMap<Integer, PlayerSeat> players;
    // Score rows shown on the scoreboard
    public static ArrayList<ScoreTable> playerList;
    /**
     * Turn and round message queue, created in initGameEvents. Because it is static, a newer
     * instance of this screen replaces the handler held by an older one.
     */
    public static ActivityHandler gameEvents;
    /**
     * Sort key paired with activeTurnIndex. Each press of the sort button switches Card.sortBy
     * between the two values.
     */
    public static int gameMode = 1;
    /**
     * Stake per seat for the round, from the "betValue" intent extra. The pot is betValue *
     * playerCount, and each seat is charged betValue when the last bet coin lands.
     */
    public static long betValue;
    /**
     * Seat count that updateScoreViews treats as the four-label layout, while minPlayers (3)
     * selects the three-label layout.
     */
    public static int maxPlayers = 4;
    // -- Game Type / Session --
    public static int gameType;

    // ---------------- NORMAL ----------------
    float[] cardXs, cardYs;
    /**
     * Window rectangle of the meld area (leftContainer), captured in setupTable after layout.
     * cardTouchListener uses it to decide that a dragged hand card was dropped on the table.
     */
    Rect discardDropArea;
    /**
     * Card taken from a pile by the current gesture in discardTouchListener. It stays non-null
     * from ACTION_DOWN until ACTION_UP, which is how the up branch knows a card was drawn by this
     * touch.
     */
    Card draggedCard;
    private AdFlow roomConfig;
    ScoreBoardDialog scoreBoardDialog;
    /**
     * drawPileView is the ivopendeck image, where discards land (animateCardToPile and the open
     * pile cards sit there), and discardPileView is the ivblinddeck image, where the face-down
     * stock is stacked. The touch code chooses the source of a draw by comparing the touched view
     * with these two fields.
     */
    private ImageView drawPileView, discardPileView;
    private HelpDialog coinAnimation;
    /**
     * Stored on each hand-card ACTION_DOWN and not read anywhere in this class.
     */
    private float lastTouchY;
    /**
     * Turn indicators by seat, as used in hidePanel: seat 0 uses bottomSeatView (ivTurn0), seat 1
     * panelTop (ivTurn1), seat 2 leftSeatView (ivTurn2) and seat 3 cardHelper (ivTurn3). The field
     * names do not follow the seats.
     */
    TurnAnimationController panelTop;
    TurnAnimationController leftSeatView;
    TurnAnimationController cardHelper;
    // Animation controllers for turn visualization
    TurnAnimationController bottomSeatView;
    // Winner animation controllers
    PulseFadeAnimator bottomAction;
    PulseFadeAnimator bottomSlot;
    PulseFadeAnimator centerSlot;
    PulseFadeAnimator bottomSeatInfo;
    /**
     * Loaded once in initViews and replayed by showNotification on the frmNotification banner. Its
     * end listener hides the banner again.
     */
    Animation notificationAnimation;
    /**
     * Meld frames on the table in creation order. The layout code takes the last one as the meld
     * being built, and a new frame is only opened once that one holds three or more cards.
     */
    public ArrayList<Meld> meldViews;
    /**
     * Queue for delayed UI steps. onDestroy sets it to null, so code that runs late checks it for
     * null before posting.
     */
    public ActivityHandler gameHandler;
    // ── Magic Coins ──────────────────────────────────────────────────────────
    MagicCoinPopup magicCoinPopup;
    TableMenuDialog settingsDialog;
    /**
     * cardContainer (frmTemp) holds every card view, the meld frames, the floating labels and the
     * dim overlay. leftContainer (frmtest) is the meld area, whose bounds serve as the drop zone
     * and as the start point for laying out melds.
     */
    public FrameLayout cardContainer, leftContainer;
    EvdaNex.NativeAdLoader adManager;
    public TextView meldPointText;
    private boolean isLoaded = false;
    private final int handLimit = 1;
    private final int maxSetSize = 3;

    /**
     * Counts calls to startRound. Nothing else in this class reads it.
     */
    public int drawCount = 0;
    /**
     * The open pile, with its top card last. getTopOpenCard pops from the end, animateDrawCard
     * pushes the opening card, and drawCardFromDeck moves the whole list back into deckCards when
     * the stock runs out.
     */
    public ArrayList<Card> discardedCards = new ArrayList<>();
    /**
     * Seat being played, as set by resetRound (0) and by the robot branches of message 2.
     */
    public int currentPlayer = 0;
    /**
     * -1 means no round is on the table. animateCoinsToBet and startNewRound set it back to -1,
     * and onResume only re-lays cards when it differs from -1.
     */
    public int currentTurnIndex = -1;
    /**
     * Seat from which the next turn is counted. startRound picks it at random, nextTurn advances
     * it, and animateDrawCard passes it to checkNextPlayer, so the seat after it plays first.
     */
    public int currentTurn = 0;
    /**
     * Face-down stock, with its top card last. distributeCards fills it with the undealt cards,
     * and drawCardFromDeck takes from the end.
     */
    public ArrayList<Card> deckCards = new ArrayList<>();
    public boolean hasDrawnCard = false;
    /**
     * Snapshot of the user's hand taken at the start of the turn and again when a pile card is
     * picked up. allCardsMelded uses it to spot any card that reached the hand in some other way,
     * such as a joker handed back by an exchange.
     */
    public ArrayList<Card> cardList = new ArrayList<>();
    /**
     * One MeldResult per accepted user meld move in the current turn, newest last, used by
     * undoLastMove. An empty list also tells the discard checks that nothing was melded this turn,
     * so the initial-meld minimum does not apply.
     */
    public ArrayList<MeldResult> meldHistory = new ArrayList<>();
    /**
     * Hand cards the user has tapped. Most layout calls such as dealBottomHand, and every meld
     * move, empty this list.
     */
    public ArrayList<Card> selectedCards = new ArrayList<>();
    /**
     * Set together with seat 0's winner flag once currentMeldPoints reaches initialMeldPoints at a
     * discard. resetRound hides the initial-meld banner while it is true.
     */
    public boolean hasInitialMeld = false;
    /**
     * Compared with initialMeldPoints before each discard, and reset to 0 at the start of the
     * turn, by clearBoard and restartGame, and when undo leaves no meld.
     */
    public int currentMeldPoints = 0;
    /**
     * True from the moment the user picks a card from a pile until a discard is accepted. Melding,
     * selecting, undo and discarding all require it, and discardTouchListener refuses a second
     * pick while it is set.
     */
    public boolean canDiscard = false;
    /**
     * Set just before a discard animation starts, and cleared at the end of each pile gesture.
     */
    public boolean isTurnActive = false;
    /**
     * Freshly built, shuffled cards waiting to be dealt. distributeCards empties it into the hands
     * and the stock.
     */
    public ArrayList<Card> dealtCards = new ArrayList<>();
    /**
     * True while it is the user's turn (setClickState(1)). Drops on the table or pile, taps on
     * meld frames and the pile gestures all check it.
     */
    public boolean clickEnabled = false;
    public boolean isRoundOver = false;
    /**
     * Win and score animation dialogs are added here as they open.
     */
    public ArrayList<Dialog> openDialogs = new ArrayList<>();
    /**
     * Assigned in the instance initializer below and attached to both pile images by
     * setupClickListeners.
     */
    private final View.OnTouchListener discardTouchListener;
    /**
     * Bet coins created per seat in addCoinViews. setupTable's grouping of coins at indices 0, 5,
     * 10 and 15 assumes this is 5.
     */
    int cardsPerPile = 5;
    ArrayList<ImageView> coinImages = new ArrayList<>();
    /**
     * Starts at activeTurnIndex (0 at construction) and holds the sort key last used by
     * animateCardsToHand.
     */
    int baseScoreValue = activeTurnIndex;
    /**
     * Position of the touched or dragged card in the live hand. reorderDraggedCard changes it by
     * one each time it swaps the card with a neighbour, and -1 means the card was not found.
     */
    int dragIndex = -1;
    /**
     * Neighbour slots of the dragged card, recomputed from dragIndex on every drag move. The
     * initial values (0 and -2) are only placeholders until the first move.
     */
    int dropRightIndex = dragIndex + 1;
    int dropLeftIndex = dragIndex - 1;
    /**
     * Index of the last card in the hand. It is refreshed on ACTION_DOWN because the hand is 13 or
     * 14 cards long depending on whether a card was drawn.
     */
    int lastCardIndex = 13 - 1;
    /**
     * Acts as a gesture-in-progress flag. ACTION_DOWN sets it and ACTION_UP clears it, so a second
     * down while it is set (another finger, or a card touch during a pile gesture) is refused.
     */
    boolean isResumed = false;
    /**
     * Time of the last ACTION_DOWN. A gesture counts as a drag only once 100 ms (hand cards) or
     * 150 ms (pile cards) have passed since this moment.
     */
    long touchDownTime = 0;
    boolean isDraggingCard = false;
    /**
     * Becomes true once a card picked from the open pile is dragged outside that pile's bounds. A
     * later drop back on the open pile is then treated as a discard rather than a put-back.
     */
    boolean dropToDiscard = false;
    /**
     * The card names of one deck. createDeck builds two decks from it, marked DECK_ONE and
     * DECK_TWO so that removeCardFromList can tell duplicate cards apart.
     */
    private ArrayList<String> cardNames = new ArrayList<>(Arrays.asList(Card.names));
    /**
     * showAnimatedDialog plays the rummy sound only when its param equals cardPaddingX (10).
     */
    int cardPaddingX = 10, cardPaddingY = 20;
    /**
     * Horizontal shift between the physical screen and this window, refreshed on every touch so
     * that raw touch X values can be compared with window locations.
     */
    int screenOffsetX = 0;
    /**
     * Log tag used by logGameState and robotTakeCard.
     */
    String logTag = "ROBOTSTR";
    /**
     * Touch handler for each card in the user's hand. A short touch toggles selection, while a
     * touch held for 100 ms or more drags the card, which on release can start or extend a meld,
     * exchange a joker, be discarded on the open pile or fall back into place. Dropping in the
     * hand strip while dragging reorders the hand.
     */
    View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Recomputed on each event because the window can move, for example in multi-window
            // mode, and x below must be in window coordinates to match getLocationInWindow values.
            computeScreenOffset();

            // This listener is only attached to Card views, by dealCard, dealBottomHand and
            // animateDrawCard, so the cast holds.
            Card card = (Card) view;
            // findCardIndex compares by Card.matches, so the index is the card's slot in
            // players.get(0).getCards(), which is also its order on screen.
            dragIndex = findCardIndex(card);
            // 0, 1 and 2 in the switch below are MotionEvent.ACTION_DOWN, ACTION_UP and
            // ACTION_MOVE.
            int actionMasked = event.getActionMasked();
            // Only X is shifted by screenOffsetX. Y is used raw, which matches window coordinates
            // when the window starts at the top of the screen.
            float x = event.getRawX() - screenOffsetX;
            float y = event.getRawY();
            int[] location = new int[2];
            drawPileView.getLocationInWindow(location);

            int pileX = location[0];
            int pileY = location[1];
            int pileRight = location[0] + drawPileView.getWidth();
            int pileBottom = location[1] + drawPileView.getHeight();

            Rect pileRect = new Rect(pileX, pileY, pileRight, pileBottom);
            drawPileView.getHitRect(pileRect);

            // The hand strip is one card high along the bottom of the landscape screen. Dragging
            // inside it reorders the hand instead of moving the card to the table.
            float top = GamePreferences.getLandscapeHeight() - cardHeight;
            float right = GamePreferences.getLandscapeWidth();
            float bottom = GamePreferences.getLandscapeHeight();

            RectF deckRect = new RectF(0f, top, right, bottom);

            switch (actionMasked) {
                // ACTION_DOWN only starts a gesture. The break falls through to the drag code,
                // which does nothing yet because no time has passed since touchDownTime.
                case 0: {
                    touchDownTime = SystemClock.elapsedRealtime();
                    // Refuses a new touch while another gesture holds the flag, and returning
                    // false stops the rest of this gesture from reaching the listener.
                    if (isResumed) {
                        return false;
                    } else {
                        isResumed = true;
                        if (GameUtils.soundEnabled){
                            Log.d("TAG", "onTouch: 1");
                        }
                        lastTouchY = y;
                        // The hand may have grown or shrunk since the last touch, so the last
                        // valid index is refreshed before any reordering.
                        lastCardIndex = players.get(0).getCards().size() - 1;
                        isDraggingCard = false;
                    }
                    break;
                }
                // ACTION_UP ends the gesture. Only when isDraggingCard was set by a long enough
                // move is the release treated as a drop; otherwise it is a tap.
                case 1: {
                    if (isDraggingCard) {
                        // Check if finger is in the meld/drop area
                        if (discardDropArea.contains((int) x, (int) y) && canDiscard && clickEnabled) {
                            // meldFrameSelected records that the drop was handled by a meld frame
                            // (accepted or refused). When it stays false, the card may instead
                            // start a new meld below.
                            boolean meldFrameSelected = false;
                            ArrayList<Card> meldCards = new ArrayList<>();
                            // At least one card must remain for the discard that ends the turn, so
                            // the last card in hand cannot be melded and is laid back into the
                            // hand.
                            if (players.get(0).getCards().size() == 1) {
                                meldFrameSelected = true;
                                showNotification("Keep atlest one card to discard");
                                dealBottomHand();
                            } else {
                                // Each meld frame is hit-tested in turn, and the first frame that
                                // takes the card ends the loop with break.
                                for (int i = 0; i < meldViews.size(); i++)
                                {
                                    Meld meld = meldViews.get(i);
                                    Rect meldRect1 = meld.getRect();
                                    Rect movemeldCard = new Rect(meldRect1);
                                    if (movemeldCard.contains((int) x, (int) y))
                                    {
                                        // Passes when seat 0 already has its initial meld (winner
                                        // flag) or the frame was opened this turn (New_Frame).
                                        // Frames from earlier turns are closed to a player who has
                                        // not yet met the initial-meld points.
                                        if (!(!players.get(0).isWinner() && meld.getFrameType() != Meld.FrameType.New_Frame)) {
                                            // A joker exchange is tried first: each helper
                                            // replaces a joker in the frame with this card, puts
                                            // the joker back in the hand and records its own
                                            // MeldResult. The joker then has to be melded before a
                                            // discard is allowed, because allCardsMelded fails on
                                            // it.
                                            if (tryAddToSequenceByRank(meld, card) || tryAddToSequenceByTempRank(meld, card) || tryAddToSet(meld, card)) {
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                                dealBottomHand();
                                                meldFrameSelected = true;
                                                meld.rearrangeCards();
                                                break;
                                            }
                                        } else {
                                            meldFrameSelected = true;
                                            showNotification("Not enough points for initial meld");
                                            dealBottomHand();
                                            continue;
                                        }

                                        // The frame is split into a left and a right half in
                                        // window coordinates. A drop on the left half tries to add
                                        // the card before the first card of the frame, and a drop
                                        // on the right half after the last one.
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
                                            // Tries a same-suit run by rank, then a run by temp
                                            // rank, then a same-rank group. A run accepts the card
                                            // at the front first; a group ignores the side.
                                            if (tryAttachToRun(meld, card, true) || tryAttachToTempRun(meld, card, true) || tryAttachToTrio(meld, card)) {
                                                meldFrameSelected = true;
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                                dealBottomHand();
                                                meld.rearrangeCards();
                                                // The card is recorded as a one-card MeldResult on
                                                // this frame, so undo can take it off and return it
                                                // to the hand.
                                                meldCards.add(card);
                                                meldHistory.add(new MeldResult(meldCards, meld));
                                            } else {
                                                meldFrameSelected = true;
                                                showNotification("This Meld Is InValid");
                                                dealBottomHand();
                                                break;
                                            }
                                        } else if (movesecondPart.contains((int) x, (int) y)) {
                                            // The right half tries the same three attach helpers
                                            // but with atStart false, so runs prefer adding the
                                            // card at the end.
                                            if (tryAttachToRun(meld, card, false) || tryAttachToTempRun(meld, card, false) || tryAttachToTrio(meld, card)) {
                                                meldFrameSelected = true;
                                                dealBottomHand();
                                                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                                meld.rearrangeCards();
                                                meldCards.add(card);
                                                meldHistory.add(new MeldResult(meldCards, meld));
                                                break;
                                            } else {
                                                meldFrameSelected = true;
                                                showNotification("This Meld Is InValid");
                                                dealBottomHand();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // A drop on empty table space opens a new frame with the card, but
                            // only when there are no frames or the last frame already holds three
                            // cards. This allows one unfinished new meld at a time; otherwise the
                            // card returns to the hand.
                            if (!meldFrameSelected) {
                                if (meldViews.size() > 0) {
                                    if (meldViews.get(meldViews.size() - 1).getCards().size() >= 3) {
                                        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
                                        placeCardOnTable(card, 0);
                                    } else
                                        dealBottomHand();
                                } else
                                    placeCardOnTable(card, 0);
                            }
                        }
                        // Check if finger is in the pile region
                        else if (pileRect.contains((int) x, (int) y) && clickEnabled) {
                            // Discard the card onto the pile
                            if (canDiscard) {

                                // Discard checks, in order: every frame opened this turn holds at
                                // least three cards, no card has come back into the hand (a joker
                                // from an exchange), and the initial-meld minimum is met or
                                // nothing was melded this turn. Each failure shows its own message
                                // and re-lays the hand.
                                if (allNewFramesValid()) {
                                    if (allCardsMelded()) {
                                        // Passes for a player who already has the initial meld,
                                        // for a turn whose meld points reach initialMeldPoints, or
                                        // for a turn with no meld moves at all. For example, with
                                        // initialMeldPoints 30, melds worth 24 points block the
                                        // discard until another meld is added or the moves are
                                        // undone.
                                        if (players.get(0).isWinner() || currentMeldPoints >= initialMeldPoints || meldHistory.size() == 0) {

                                            // canDiscard is cleared before the animation starts so
                                            // that no other pick or meld can slip in while the
                                            // card flies to the pile. The turn handover happens in
                                            // CardMoveListener when the animation ends.
                                            canDiscard = false;
                                            isTurnActive = true;
                                            logGameState("USER TURN1 " + card);
                                            animateCardToPile(card, 0, players.get(0).getCards(), 250);
                                            // Reaching the minimum during this turn gives seat 0
                                            // its winner flag, so from the next turn on it may add
                                            // to frames from earlier turns.
                                            if (currentMeldPoints >= initialMeldPoints) {
                                                players.get(0).setWinner(true);
                                                hasInitialMeld = true;
                                            }
                                        } else {
                                            showNotification("Not enought point for initially meld");
                                            dealBottomHand();
                                        }
                                    } else {
                                        showNotification("You have to finish joker exchange");
                                        dealBottomHand();
                                    }
                                } else {
                                    showNotification("One of your meld is invalid.");
                                    dealBottomHand();
                                }
                            } else {
                                showNotification("Draw a card first");
                                dealBottomHand();
                            }
                        } else {
                            // A drop anywhere else sends every hand card back to its slot, which
                            // also undoes any half-finished reorder.
                            for (int i = 0; i < players.get(0).getCards().size(); i++) {
                                dealCard(i);
                            }
                        }
                    } else if (clickEnabled) {
                        // A tap selects or deselects the card, but only after a card has been
                        // picked this turn. Dragging clears the selection again (see the drag
                        // branch below).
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
                    // Any recorded meld move lets the user undo, so the undo button is shown in
                    // place of the magic coin button.
                    if (meldHistory.size() > 0 && clickEnabled) {
                        setUndoButtonEnabled(true);
                    }
                    // Clearing the flag ends the gesture so the next ACTION_DOWN is accepted.
                    isResumed = false;
                    if (GameUtils.soundEnabled) {
                        Log.d("TAG", "onTouch: 2");
                    }
                    return false;

                }
                // ACTION_MOVE falls through to the drag code after the switch. Every other action
                // returns false before it.
                case 2: {
                    break;
                }
                default:
                    return false;
            }

            // Only a touch held at least 100 ms counts as a drag. This keeps quick taps as
            // selection toggles even when the finger moves slightly.
            long pressDuration = SystemClock.elapsedRealtime() - touchDownTime;
            if (pressDuration >= 100L) {
                isDraggingCard = true;
                dropRightIndex = dragIndex + 1;
                dropLeftIndex = dragIndex - 1;

                // Set card position
                view.setX(event.getRawX() - screenOffsetX - view.getWidth() / 2);
                // The card is centred under the finger horizontally and raised by 90% of its
                // height, so the finger does not hide it.
                view.setY(event.getRawY() - view.getHeight() * 0.9f);

                view.bringToFront();

                // Determine if we're in the drop zone.
                if (discardDropArea.contains((int) x, (int) y) && clickEnabled) {
                    // While hovering over the meld area, the hit test on the frame halves only
                    // logs which half is under the finger. The real decision is made on release.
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

                    // Dragging a card cancels any multi-card selection, so a drop never mixes with
                    // tapped cards.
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
                    // Inside the hand strip the card is swapped with its neighbours as it crosses
                    // their centres.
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
     * Tap handler for a meld frame, used to add several selected cards at once. Once the turn,
     * initial-meld, selection and draw checks pass, and the joker options allow it, the hand, the
     * selection and the frame go to MeldSolver, which works out the resulting meld.
     */
    public View.OnClickListener meldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Meld meld = (Meld) view;
            // Taps are ignored outside the user's turn without any message.
            if (!clickEnabled) return;
            // Same rule as a drag drop: frames from earlier turns only take cards after the
            // initial meld.
            if (!players.get(0).isWinner() && meld.getFrameType() != Meld.FrameType.New_Frame) {
                showNotification("Not enough points for initial meld");
                dealBottomHand();
                return;
            }
            if (selectedCards.size() > 0) {
                if (canDiscard) {
                    // The move is refused when it would empty the hand, whether the hand has one
                    // card left or every remaining card is selected, because a card must remain
                    // for the discard.
                    if (players.get(0).getCards().size() == 1 || selectedCards.size() == players.get(0).getCards()
                            .size()) {
                        showNotification("Keep atlest one card to discard");
                    } else {
                        ArrayList<Card> meld1Cards, meld2Cards;
                        // Copies of the selection and of the frame's cards are used for the option
                        // checks, so the live lists are left as they are until MeldSolver runs.
                        meld1Cards = Card.copyOf(selectedCards);
                        meld2Cards = Card.copyOf(meld.getCards());

                        boolean isValid = true;

                        // With jokerLocked set, no selected cards may be added before the initial
                        // meld.
                        if (jokerLocked) {
                            if (meld1Cards.size() > 0) {
                                if (!players.get(0).isWinner()) {
                                    isValid = false;
                                }
                            }
                        }

                        // With jokerRestricted set, a frame and selection holding more than one
                        // card between them is refused.
                        if (jokerRestricted) {
                            if (meld1Cards.size() + meld2Cards.size() > 1)
                                isValid = false;
                        }

                        if (meld1Cards.size() + meld2Cards.size() >
                                Card.cloneList(selectedCards).size() + Card.cloneList(meld.getCards()).size()) {
                            isValid = false;
                        }

                        if (isValid) {

                            // MeldSolver receives the live hand of seat 0, the selection, the
                            // frame and this activity. Its result is handled inside that class.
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
     * Shared location buffer for discardTouchListener. It is reused for the meld area and for the
     * open pile on each event, so each rectangle is built right after its getLocationInWindow
     * call.
     */
    int[] location = new int[]{0, 0};

    {
        // Touch handler for both pile images. ACTION_DOWN before a pick draws a card from the
        // stock (ivblinddeck) or from the top of the open pile (ivopendeck) and adds it to the
        // hand. A drag then carries that card to the meld area, back into the hand or back to the
        // open pile, and a tap on the open pile with exactly one card selected discards that card.
        discardTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // The whole handler is wrapped in a NullPointerException catch; when one is thrown
                // it logs it and reports the touch as handled.
                try {
                    int actionMasked = event.getActionMasked();

                    computeScreenOffset();

                    // X is shifted into window coordinates as in the hand-card listener, while Y
                    // stays raw.
                    float x = event.getRawX() - screenOffsetX;
                    float y = event.getRawY();

                    // Outside the user's turn every pile touch shows the message and is not
                    // consumed.
                    if (!clickEnabled){
                        showNotification("It's not your turn.");
                        return false;
                    }

                    leftContainer.getLocationInWindow(location);

                    // Meld area in window coordinates. It is rebuilt on every event rather than
                    // read from discardDropArea.
                    RectF listRect = new RectF(
                            location[0],
                            location[1],
                            location[0] + leftContainer.getWidth(),
                            location[1] + leftContainer.getHeight()
                    );

                    drawPileView.getLocationInWindow(location);

                    // In this listener deckRect is the open pile (drawPileView) bounds, the place
                    // where a discard lands, whereas the hand-card listener uses the same name for
                    // the hand strip.
                    RectF deckRect = new RectF(
                            location[0],
                            location[1],
                            location[0] + drawPileView.getWidth(),
                            location[1] + drawPileView.getHeight()
                    );

                    // Same one-card-high strip along the bottom of the screen as in the hand-card
                    // listener. Dragging the picked card into it reorders the hand.
                    float top = GamePreferences.getLandscapeHeight() - cardHeight;
                    float right = GamePreferences.getLandscapeWidth();
                    float bottom = GamePreferences.getLandscapeHeight();

                    RectF handZone = new RectF(0f, top, right, bottom);


                    switch (actionMasked) {
                        // ACTION_DOWN draws a card only when none has been picked this turn. After
                        // a pick, a down with cards selected passes through so that ACTION_UP can
                        // discard a single selected card.
                        case 0: { // Down
                            if (isResumed) {
                                return false;
                            } else {
                                if (!canDiscard) {
                                    touchDownTime = SystemClock.elapsedRealtime();
                                    isResumed = true;
                                    if (GameUtils.soundEnabled)
                                        Log.d("TAG", "onTouch: 3");
                                    isDraggingCard = false;
                                    // Touching the face-down stock (discardPileView, ivblinddeck)
                                    // draws from the stock. Touching the open pile takes its top
                                    // card, and getTopOpenCard returns null when that pile is
                                    // empty.
                                    draggedCard = (view == discardPileView ? drawCardFromDeck() : getTopOpenCard());
                                    draggedCard.prepareForDrag();
                                    draggedCard.setVisibility(View.VISIBLE);
                                    // The picked card goes to the front of the hand, so it is
                                    // found at index 0 and can be dragged from there.
                                    players.get(0).getCards().add(0, draggedCard);

                                    // The snapshot is retaken with the new card included, so
                                    // allCardsMelded accepts it at discard time. Only cards that
                                    // enter the hand after this point, such as exchanged jokers,
                                    // block the discard.
                                    cardList.clear();
                                    cardList.addAll(players.get(0).getCards());
                                    // From here on a second pick is refused and melding and
                                    // discarding are allowed, even if the card is later dropped
                                    // back into the hand.
                                    canDiscard = true;
                                    lastCardIndex = players.get(0).getCards().size() - 1;
                                    dragIndex = findCardIndex(draggedCard);
                                    draggedCard.setRotation(0);
                                } else if (selectedCards.size() <= 0) {
                                    showNotification("You have already picked a card");
                                    return false;
                                }
                            }
                            break;
                        }
                        // ACTION_UP. A drag is handled when this gesture picked a card; a tap on
                        // the open pile with one selected card is handled after that; then the
                        // gesture state is cleared.
                        case 1: { // Drop
                            if (draggedCard != null) {
                                // isDraggingCard is only set once the finger has been held 150 ms.
                                // A shorter touch leaves the picked card in the hand as a plain
                                // tap.
                                if (isDraggingCard) {
                                    // Check if finger is in the meld area
                                    if (listRect.contains((int) x, (int) y)) {
                                        // Handles a drop of the picked card on the meld area.
                                        // Unlike the hand-card drop, it never checks that a card
                                        // must remain in hand, since the hand had at least one
                                        // other card before the pick.
                                        boolean meldFrameSelected = false;
                                        ArrayList<Card> meldCards = new ArrayList<>();

                                        for (int i = 0; i < meldViews.size(); i++) {
                                            Meld meld = meldViews.get(i);
                                            Rect meldRect1 = meld.getRect();
                                            Rect movemeldCard = new Rect(meldRect1);
                                            if (movemeldCard.contains((int) x, (int) y)) {

                                                // Only a player who already has the initial meld may
                                                // add the picked card to a frame. Without it the
                                                // card goes back into the hand, and the frame still
                                                // counts as hit so no new meld is opened.
                                                if (players.get(0).isWinner()) {
                                                    {
                                                        // As in the hand listener, a joker exchange is tried
                                                        // before attaching at either end.
                                                        if (tryAddToSequenceByRank(meld, draggedCard) || tryAddToSequenceByTempRank(meld, draggedCard) || tryAddToSet(meld, draggedCard)) {
                                                            dealBottomHand();
                                                            meldFrameSelected = true;
                                                            meld.rearrangeCards();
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

                                                            if (tryAttachToRun(meld, draggedCard, true) || tryAttachToTempRun(meld, draggedCard, true) || tryAttachToTrio(meld, draggedCard)) {
                                                                dealBottomHand();
                                                                meld.rearrangeCards();
                                                                meldCards.add(draggedCard);
                                                                meldHistory.add(new MeldResult(meldCards, meld));
                                                            } else {
                                                                showNotification("This Meld Is Invalid");
                                                                dealBottomHand();
                                                                meldFrameSelected = true;
                                                                break;
                                                            }
                                                        } else if (secondPart.contains((int) x, (int) y)) {

                                                            if (tryAttachToRun(meld, draggedCard, false) || tryAttachToTempRun(meld, draggedCard, false) || tryAttachToTrio(meld, draggedCard)) {
                                                                dealBottomHand();
                                                                meld.rearrangeCards();
                                                                meldCards.add(draggedCard);
                                                                meldHistory.add(new MeldResult(meldCards, meld));
                                                            } else {
                                                                showNotification("This Meld Is Invalid");
                                                                dealBottomHand();
                                                                meldFrameSelected = true;
                                                                break;
                                                            }
                                                        } else {
                                                            // A hit on the frame's bounds that falls in neither
                                                            // half leaves the frame unused and moves to the next
                                                            // one.
                                                            continue;
                                                        }
                                                    }
                                                } else {
                                                    dealBottomHand();
                                                }
                                                // Marks the frame as hit even when the attach
                                                // failed, so a failed drop on a frame never opens a
                                                // new meld.
                                                meldFrameSelected = true;
                                            }
                                        }

                                        // Same rule as for hand cards: a new frame opens only if
                                        // no frame exists or the last one already holds three
                                        // cards.
                                        if (!meldFrameSelected) {
                                            if (meldViews.size() > 0) {
                                                if (meldViews.get(meldViews.size() - 1).getCards().size() >= 3)
                                                    placeCardOnTable(draggedCard, 0);
                                                else
                                                    dealBottomHand();
                                            } else
                                                placeCardOnTable(draggedCard, 0);
                                        }
                                    } else

                                        // Check if finger is in the pile region
                                        if (deckRect.contains((int) x, (int) y)) {
                                            // Discard the card onto the pile
                                            if (view == drawPileView && !dropToDiscard) {
                                                // The card came from the open pile and never left
                                                // its bounds, so dropping it there puts it back into
                                                // the hand; it is not a discard. dropToDiscard is
                                                // what tells a put-back from a discard.
                                                dealBottomHand();
                                            } else {
                                                if (allNewFramesValid()) {
                                                    if (allCardsMelded()) {
                                                        // Same three discard checks as in the hand-card
                                                        // listener; see there for the order and the
                                                        // initial-meld rule.
                                                        if (players.get(0).isWinner() || currentMeldPoints >= initialMeldPoints || meldHistory.size() == 0) {
                                                            canDiscard = false;
                                                            isTurnActive = true;
                                                            logGameState("USER TURN2 " + draggedCard);
                                                            animateCardToPile(draggedCard, 0, players.get(0).getCards(), 250);
                                                            // Reset so that the next open-pile gesture starts as
                                                            // a put-back again.
                                                            dropToDiscard = false;
                                                            if (currentMeldPoints >= initialMeldPoints) {
                                                                players.get(0).setWinner(true);
                                                                hasInitialMeld = true;
                                                            }
                                                        } else {
                                                            showNotification("Not enought point for initially meld");
                                                            dealBottomHand();
                                                        }
                                                    } else {
                                                        showNotification("You have to finish joker exchange");
                                                        dealBottomHand();
                                                    }
                                                } else {
                                                    showNotification("One of your meld is invalid.");
                                                    dealBottomHand();
                                                }
                                            }
                                        } else {
                                            // A drop outside the table and the pile sends each
                                            // hand card, the picked one included, back to its
                                            // slot.
                                            for (int i = 0; i < players.get(0).getCards().size(); i++) {
                                                dealCard(i);
                                            }
                                        }
                                } else // single click
                                {
                                    // A short tap on a pile only plays the throw sound and re-lays
                                    // the hand. The card picked on ACTION_DOWN stays in the hand.
                                    SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardThrowSound);
                                    dealBottomHand();
                                }
                            }

                            // Tapping the open pile with one card selected discards that card,
                            // after the same checks as a dragged discard. The stock image cannot
                            // be used this way.
                            if (view == drawPileView && !isDraggingCard && selectedCards.size() == 1) {
                                if (allNewFramesValid()) {
                                    if (allCardsMelded()) {
                                        if (players.get(0).isWinner() || currentMeldPoints >= initialMeldPoints || meldHistory.size() == 0) {
                                            canDiscard = false;
                                            isTurnActive = true;
                                            logGameState("USERTURN4 " + selectedCards.get(0));
                                            animateCardToPile(selectedCards.get(0), 0, players.get(0).getCards(), 250);
                                            if (currentMeldPoints >= initialMeldPoints) {
                                                players.get(0).setWinner(true);
                                                hasInitialMeld = true;
                                            }
                                        } else {
                                            showNotification("You don't have initially meld point.");
                                            dealBottomHand();
                                        }
                                    } else {
                                        showNotification("You have to finish joker exchange");
                                        dealBottomHand();
                                    }
                                } else {
                                    showNotification("One of your meld is invalid.");
                                    dealBottomHand();
                                }
                            }

                            // Reached when a card was already picked earlier in the turn and this
                            // gesture took none.
                            if (canDiscard && draggedCard == null && !isTurnActive) {
                                showNotification("You have already picked a card");
                            }

                            // Every gesture flag is cleared and draggedCard is dropped so that the
                            // next touch starts fresh. canDiscard stays set, which is what blocks
                            // a second pick in the same turn.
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
                        // ACTION_MOVE goes on to the drag code below; any other action returns at
                        // once.
                        case 2: { // Drag
                            break;
                        }
                        default:
                            return true;
                    }

                    long pressDuration = SystemClock.elapsedRealtime() - touchDownTime;
                    // Pile cards need 150 ms before they drag, 50 ms more than hand cards, and
                    // only if this gesture picked one.
                    if (pressDuration >= 150L && draggedCard != null) {
                        isDraggingCard = true;
                        dropRightIndex = dragIndex + 1;
                        dropLeftIndex = dragIndex - 1;
                        draggedCard.setX(event.getRawX() - screenOffsetX - draggedCard.getWidth() / 2);
                        draggedCard.setY(event.getRawY() - draggedCard.getHeight() * 0.9f);
                        draggedCard.bringToFront();

                        // Leaving the open pile's bounds turns a later drop back on it into a
                        // discard.
                        if (!deckRect.contains((int) x, (int) y)) {
                            if (!dropToDiscard) dropToDiscard = true;
                        }

                        // Passing the picked card as both the view and the card lets the hand
                        // reorder code move it between its neighbours.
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

    /**
     * Last text shown by showNotification, used to avoid restarting the banner animation for the
     * same message while it is visible.
     */
    public String lastMessage = null;
    /**
     * Set when an interstitial fails and the round is redealt. While it is set, onResume does not
     * re-lay the cards.
     */
    private boolean isPaused = false;
    /**
     * Dialogs that dismissDialogs closes and forgets, such as the table menu and the leave
     * confirmation.
     */
    ArrayList<Dialog> activeDialogs = new ArrayList<>();
    // Time of the last accepted button click; onClick ignores clicks within 800 ms of it.
    long lastClickTime = 0;
    /**
     * Cleared while the leave-table confirmation is open and set again on "keep playing" or when a
     * new round starts.
     */
    boolean isRunning = true;
    FrameLayout overlayLayout = null;
    /**
     * Dim overlay shown behind the hand while an interstitial is pending. onResume re-shows it
     * when it still exists.
     */
    ImageView highlightView = null;

    private HelpDialog helpDialog;
    /**
     * While set, all three attach helpers refuse a joker from a player without the initial meld.
     */
    public static boolean isDealing = false;
    PulseFadeAnimator pulseAnimator;
    /**
     * Set by setupClickListeners once the table's listeners are attached. clearBoard and
     * restartGame only reset the turn indicators when it is set.
     */
    public boolean actionsEnabled;
    /**
     * When set, createDeck moves jokers out of the first 53 places of the shuffled deck, and the
     * attach helpers refuse a second joker in a meld.
     */
    public static boolean forceJokerSwap;
    // Player mode settings
    public static int modeSolo = 2;
    /**
     * Seat count that selects the three-label score layout, and the case in showPanel where seat 2
     * uses the right-hand winner animator.
     */
    public static int minPlayers = 3;
    GameConfig gameConfig;
    ResultDialog resultDialog;
    private boolean handInProgress = false;
    private int baseRefreshDelay;
	TurnAnimationController turnAnimationController;
	private boolean busy = false;
	String currentText;
	public static ArrayList<ScoreTable> activeNativeAds;
    /**
     * Set when an interstitial fails to show. After that, showInterstitialThen goes straight to
     * its callback for the rest of this screen's life.
     */
    private boolean interstitialShown = false;
    public FrameLayout gameFrame;
	private AdFlow adFlow;
	private boolean roundLocked = false;
    private boolean roundStarted = false;
    PulseFadeAnimator pulseFadeAnimator;

    private boolean started = false;
    /**
     * Moves the hand card at cardIndex to the slot stored at position in cardXs and cardYs over
     * 200 ms. The caller must have refreshed those arrays for the current hand size.
     */
    private void animateToPosition(int position, int cardIndex) {
        FrameLayout card = (FrameLayout) players.get(0).getCards().get(cardIndex);
        ObjectAnimator ax = ObjectAnimator.ofFloat(card, View.X, cardXs[position]).setDuration(200);
        ObjectAnimator ay = ObjectAnimator.ofFloat(card, View.Y, cardYs[position]).setDuration(200);
        AnimatorSet s = new AnimatorSet();
        s.playTogether(ax, ay);
        s.start();
    }
    // Once a player reaches the point limit, returns the index of the player with the lowest penalty, else -1.
    final int findNextPlayer() {
        // Nothing can be decided until at least one round has been scored, and every total comes
        // from the newest ScoreTable row.
        if (playerList.size() > 0) {
            ArrayList<Integer> penalties = new ArrayList<>();
            // Elimination mode is the four-seat thirtySixId game, in which seats whose total
            // reaches the limit are marked ready (out) and stop getting cards.
            if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
                for (int i = 0; i < players.size(); i++) {
                    // A seat's total is added before it is marked ready, so a seat that crosses
                    // the limit this round still counts toward the number eliminated below.
                    if (!players.get(i).isReady()) {
                        penalties.add(playerList.get(playerList.size() - 1).sumPenalty(i));
                    }
                    if (playerList.get(playerList.size() - 1).sumPenalty(i) >= activePointLimit) {
                        players.get(i).setReady(true);
                    }
                }
            } else {
                for (int i = 0; i < players.size(); i++) {
                    penalties.add(playerList.get(playerList.size() - 1).sumPenalty(i));
                }
            }
            if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
                int eliminated = 0;
                for (int j = 0; j < penalties.size(); j++) {
                    if (penalties.get(j) >= activePointLimit) eliminated++;
                }
                // The match ends once all but one seat are out, or once the user is out. For
                // example, with a limit of 100 and totals 120, 30, 110 and 105, three seats are
                // out, the totals sort to 30, 105, 110, 120, and seat 1 (30) is returned.
                if (eliminated >= penalties.size() - 1 || playerList.get(playerList.size() - 1).sumPenalty(0) >= activePointLimit) {
                    penalties.clear();
                    for (int j = 0; j < players.size(); j++) {
                        penalties.add(playerList.get(playerList.size() - 1).sumPenalty(j));
                    }
                    // sorted keeps the seats' order while penalties is sorted in place, so indexOf
                    // maps each total back to the first seat that holds it. Two seats with equal
                    // totals therefore both map to the lower seat index.
                    ArrayList<Integer> sorted = new ArrayList<>(penalties);
                    Collections.sort(penalties);
                    for (int j = 0; j < penalties.size(); j++) {
                        if (!players.get(sorted.indexOf(penalties.get(j))).isReady()) {
                            return sorted.indexOf(penalties.get(j));
                        }
                    }
                    return sorted.indexOf(penalties.get(0));
                }
            } else {
                // In the other games the match ends as soon as any seat reaches the limit, and the
                // lowest total wins. For example, with totals 160 and 40 at a limit of 150 the
                // lowest is 40, so seat 1 is returned.
                for (int i = 0; i < penalties.size(); i++) {
                    if (penalties.get(i) >= activePointLimit) {
                        ArrayList<Integer> sorted = new ArrayList<>(penalties);
                        Collections.sort(penalties);
                        // A tie for the lowest total returns -1, which means no winner yet, so
                        // play goes on.
                        if (penalties.get(0).compareTo(penalties.get(1)) == 0) return -1;
                        return sorted.indexOf(penalties.get(0));
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Pulses the profile of the given seat (0 bottom, 1 left, 2 top, 3 right) to 1.2 times its
     * size and back over 300 ms. A robot seat's cards pulse too, about 0.094 above cardScale. When
     * the profile pulse ends, the callback's onComplete is called.
     */
    private void pulseProfile(int position, GameEventCallbacks callback) {
        ArrayList<Card> cards = new ArrayList<>();
        View profile = null;
        if (position == 0) {
            profile = findViewById(R.id.llUserProfileBottom);
            if (players.get(0).getCards().size() > 0) cards.addAll(players.get(0).getCards());
        } else if (position == 1) {
            profile = findViewById(R.id.llUserProfileLeft);
            if (players.get(1).getCards().size() > 0) cards.addAll(players.get(1).getCards());
        } else if (position == 2) {
            profile = findViewById(R.id.llUserProfileTop);
            if (players.get(2).getCards().size() > 0) cards.addAll(players.get(2).getCards());
        } else if (position == 3) {
            profile = findViewById(R.id.llUserProfileRight);
            if (players.get(3).getCards().size() > 0) cards.addAll(players.get(3).getCards());
        }
        if (position != 0 && cards.size() > 0) {
            for (int i = 0; i < cards.size(); i++) {
                ObjectAnimator sx = ObjectAnimator.ofFloat(cards.get(i), View.SCALE_X, cardScale, cardScale + 0.094f, cardScale);
                ObjectAnimator sy = ObjectAnimator.ofFloat(cards.get(i), View.SCALE_Y, cardScale, cardScale + 0.094f, cardScale);
                AnimatorSet s = new AnimatorSet();
                s.playTogether(sx, sy);
                s.setInterpolator(new LinearInterpolator());
                s.setDuration(300);
                s.start();
            }
        }
        ObjectAnimator sx2 = ObjectAnimator.ofFloat(profile, View.SCALE_X, 1.0f, 1.2f, 1.0f);
        ObjectAnimator sy2 = ObjectAnimator.ofFloat(profile, View.SCALE_Y, 1.0f, 1.2f, 1.0f);
        AnimatorSet s2 = new AnimatorSet();
        s2.playTogether(sx2, sy2);
        s2.setInterpolator(new LinearInterpolator());
        s2.setDuration(300);
        s2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onComplete();
            }
        });
        s2.start();
    }
    /**
     * Animates one hand card back to its slot for the current hand size. The card is disabled
     * until its X animation ends, so touches on a card still in flight are ignored.
     */
    private void dealCard(int cardIndex) {
        FrameLayout card = (FrameLayout) players.get(0).getCards().get(cardIndex);
        card.bringToFront();
        card.invalidate();
        // Both arrays are recomputed because the hand may have changed size since the last layout.
        cardXs = computeCardPositions(players.get(0).getCards().size(), true);
        cardYs = computeCardPositions(players.get(0).getCards().size(), false);
        ObjectAnimator ax = ObjectAnimator.ofFloat(card, View.X, cardXs[cardIndex]).setDuration(200);
        ObjectAnimator ay = ObjectAnimator.ofFloat(card, View.Y, cardYs[cardIndex]).setDuration(200);
        ObjectAnimator sx = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);
        ObjectAnimator rot = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
        card.setOnTouchListener(cardTouchListener);
        card.setEnabled(false);
        AnimatorSet s = new AnimatorSet();
        s.playTogether(ax, ay, sx, sy, rot);
        s.start();
        ax.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) { card.setEnabled(true); }
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationStart(Animator animation) {}
        });
    }
    /**
     * Advances currentTurn. In elimination mode the next seat is picked at random among those
     * still in. Otherwise it goes to the next seat and wraps to 0 after the last one, so with
     * three seats the order is 0, 1, 2, 0.
     */
    private void nextTurn() {
        if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
            ArrayList<Integer> activeIds = new ArrayList<>();
            for (int i = 0; i < players.size(); i++) {
                if (!players.get(i).isReady()) activeIds.add(i);
            }
            Collections.shuffle(activeIds);
            currentTurn = activeIds.get(0);
        } else {
            currentTurn = (currentTurn != players.get(players.size() - 1).getSeatIndex()) ? currentTurn + 1 : 0;
        }
    }
    /**
     * Reverses the newest MeldResult. The undo button is unclickable while the reversal and the
     * frame re-layout run, and becomes clickable again 300 ms after that step.
     */
    private void undoLastMove() {
        View btnUndo = findViewById(R.id.btnundo);
        btnUndo.setClickable(false);
        // Callers must check that meldHistory is not empty. onClick only calls this when it is
        // non-empty and a card has been picked.
        MeldResult lastAction = meldHistory.get(meldHistory.size() - 1);
        Meld meld = lastAction.getHand();
        ArrayList<Card> droppedCards = lastAction.getCards();
        // For a joker exchange the entry also stores the joker and the index it held. Putting the
        // joker back at that index, and taking it out of the hand, restores the frame's order
        // before the swapped-in card is removed.
        if (lastAction.getAddedCards() != null) {
            for (int j = 0; j < lastAction.getAddedCards().size(); j++) {
                meld.getCards().add(lastAction.getIndexes().get(j), lastAction.getAddedCards().get(j));
                removeCardFromList(lastAction.getAddedCards().get(j), players.get(0).getCards());
            }
        }
        // The cards that were moved to the frame come back to the end of the hand, and the
        // matching cards are taken off the frame by rank, suit and deck.
        for (int i = 0; i < droppedCards.size(); i++) {
            players.get(0).getCards().add(droppedCards.get(i));
            removeCardFromList(droppedCards.get(i), meld.getCards());
        }
        // A frame left empty by the undo is hidden and removed from the table list.
        if (meld.getCards().size() == 0) {
            int idx = meldViews.indexOf(meld);
            meldViews.get(idx).setVisibility(View.GONE);
            meldViews.remove(idx);
        }
        meldHistory.remove(lastAction);
        dealBottomHand();
        // After 200 ms the frames are re-laid from the first one. If no frame is left, the turn's
        // meld points, seat 0's winner flag and the banner go back to the no-meld state.
        if (meldViews.size() > 0) {
            if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (meldViews.size() > 0) {
                        meldViews.get(0).rearrangeCards();
                    } else {
                        currentMeldPoints = 0;
                        players.get(0).setWinner(false);
                        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + initialMeldPoints);
                        findViewById(R.id.llinitiallymeld).setVisibility(View.VISIBLE);
                    }
                    if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() { findViewById(R.id.btnundo).setClickable(true); }
                    }, 300);
                    if (meldHistory.size() <= 0) setUndoButtonEnabled(false);
                }
            }, 200);
        } else {
            // With no frames left the hint frame goes back to the start of the meld area before
            // the same delayed reset runs.
            showHint(null);
            if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (meldViews.size() > 0) {
                        meldViews.get(0).rearrangeCards();
                    } else {
                        currentMeldPoints = 0;
                        players.get(0).setWinner(false);
                        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + initialMeldPoints);
                        findViewById(R.id.llinitiallymeld).setVisibility(View.VISIBLE);
                    }
                    if (gameHandler != null) gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() { findViewById(R.id.btnundo).setClickable(true); }
                    }, 300);
                    if (meldHistory.size() <= 0) setUndoButtonEnabled(false);
                }
            }, 200);
        }
    }
    /**
     * Closes everything that could run over the table: it drops queued handler work, stops the
     * winner pulses, closes the popups, finishes any CoinMarket or UserProfile instance still
     * alive, and dismisses every dialog in activeDialogs.
     */
    private void dismissDialogs() {
        cancelPendingTasks();
        clearPiles();
        if (magicCoinPopup != null && magicCoinPopup.isShowing() && !isFinishing()) magicCoinPopup.cancel();
        if (scoreBoardDialog != null && scoreBoardDialog.isShowing() && !isFinishing()) scoreBoardDialog.dismiss();
        if (CoinMarket.getInstance() != null) CoinMarket.getInstance().finish();
        if (UserProfile.getInstance() != null) UserProfile.getInstance().finish();
        if (helpDialog != null && helpDialog.isShowing() && !isFinishing()) helpDialog.cancel();
        for (int i = 0; i < activeDialogs.size(); i++) {
            if (activeDialogs.get(i) != null && activeDialogs.get(i).isShowing()) activeDialogs.get(i).dismiss();
        }
        activeDialogs.clear();
    }

    // Drops what both handlers still hold, so no step of the table runs on behind the dialogs.
    private void cancelPendingTasks() {
        if (gameHandler != null) gameHandler.removeCallbacksAndMessages(null);
        if (gameEvents != null) gameEvents.removeCallbacksAndMessages(null);
    }
    /**
     * True when every frame touched by this turn's moves and opened this turn holds at least three
     * cards. For example, a new frame holding a 7 and an 8 blocks the discard until a third card
     * is added or the move is undone. An empty history always passes.
     */
    private boolean allNewFramesValid() {
        if (meldHistory.size() > 0) {
            ArrayList<Meld> newFrames = new ArrayList<>();
            for (int i = 0; i < meldHistory.size(); i++) {
                if (meldHistory.get(i).getHand().getFrameType().equals(Meld.FrameType.New_Frame)) newFrames.add(meldHistory.get(i).getHand());
            }
            for (int i = 0; i < newFrames.size(); i++) {
                if (newFrames.get(i).getCards().size() < 3) return false;
            }
        }
        return true;
    }
    /**
     * Returns every card view to no parent and resets per-round state. Meld.frameScale is
     * static, so it is reset here as well.
     */
    private void clearBoard() {
        // Each card view is taken off its parent so that the next deck can be added to
        // cardContainer without a view having two parents.
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).getCards().size(); j++) {
                try {
                    ViewGroup parent = (ViewGroup) players.get(i).getCards().get(j).getParent();
                    if (parent != null) parent.removeView(players.get(i).getCards().get(j));
                } catch (NullPointerException e) { e.printStackTrace(); }
            }
            players.get(i).getCards().clear();
            players.get(i).setWinner(false);
            players.get(i).setVisible(true);
            if (players.get(i).getMelds().size() > 0) players.get(i).getMelds().clear();
            players.get(i).setAnimating(false);
            players.get(i).setScore(0);
        }
        selectedCards.clear();
        meldHistory.clear();
        dealtCards.clear();
        // frameScale is static and shared with every Meld, so it is put back to its starting value
        // for the next round's frames.
        Meld.frameScale = 0.75f;
        hasInitialMeld = false;
        currentMeldPoints = 0;
        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + String.valueOf(initialMeldPoints));
        for (int i = 0; i < deckCards.size(); i++) {
            if (deckCards != null) {
                ViewGroup parent = (ViewGroup) deckCards.get(i).getParent();
                if (parent != null) parent.removeView(deckCards.get(i));
            }
        }
        deckCards.clear();
        for (int i = 0; i < discardedCards.size(); i++) {
            if (discardedCards != null) {
                ViewGroup parent = (ViewGroup) discardedCards.get(i).getParent();
                if (parent != null) parent.removeView(discardedCards.get(i));
            }
        }
        discardedCards.clear();
        for (int i = 0; i < meldViews.size(); i++) {
            if (meldViews.get(i) != null) {
                for (int j = 0; j < meldViews.get(i).getCards().size(); j++) {
                    if (meldViews.get(i).getCards().get(j) != null) {
                        ViewGroup parent = (ViewGroup) meldViews.get(i).getCards().get(j).getParent();
                        if (parent != null) parent.removeView(meldViews.get(i).getCards().get(j));
                    }
                }
            }
            meldViews.get(i).setVisibility(View.GONE);
        }
        meldViews.clear();
        // The hint frame goes back to the start of the empty meld area.
        showHintDelayed(300);
        if (actionsEnabled) hidePanel(-1);
        setUndoButtonEnabled(false);
    }
    /**
     * Shows the bouncing win image in a dialog. DialogHideListener receives the delay, the winner
     * seat and the dialog for what follows the animation, and a win by seat 0 adds one to the
     * stored win counter.
     */
    final void showWinDialog(final int winnerId, final int delay) {
        // Calling onPause directly hides the turn indicators, pauses both handlers and saves the
        // magic coin timer before the dialog appears.
        onPause();
        final Dialog d = new Dialog(this, R.style.Theme_Transparent);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.item_rummyanim);
        d.setCancelable(false);
        d.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        openDialogs.add(d);
        FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams) d.findViewById(R.id.ivwin).getLayoutParams();
        centerParams.height = BaseGameActivity.getScaledSize(50);
        d.findViewById(R.id.frmmain).setVisibility(View.VISIBLE);
        d.findViewById(R.id.frm).setVisibility(View.GONE);
        ObjectAnimator obX = ObjectAnimator.ofFloat(d.findViewById(R.id.ivwin), View.SCALE_X, 0.7f, 1.2f);
        ObjectAnimator obY = ObjectAnimator.ofFloat(d.findViewById(R.id.ivwin), View.SCALE_Y, 0.7f, 1.2f);
        AnimatorSet s = new AnimatorSet();
        s.playTogether(obX, obY);
        s.setInterpolator(new BounceInterpolator());
        s.setDuration(450);
        s.addListener(new DialogHideListener(this, delay, winnerId, d));
        s.start();
        // The dialog is shown unfocusable, the activity's system UI visibility is copied onto its
        // decor view, and only then is the flag cleared. This keeps the dialog from changing the
        // bars' visibility when it opens.
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        d.show();
        d.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        overridePendingTransition(R.anim.outfromleft, 0);
        // Only a win by seat 0 counts toward the stored total under rummyGoldKey.
        if (winnerId == 0) {
            GamePreferences.setIntByKeyOffset(PrefKeys.rummyGoldKey,
                    GamePreferences.getIntByKeyOffset(PrefKeys.rummyGoldKey) + 1);
        }
    }
    // No seat has shown at the start of a round, so each robot lays its initial meld again.
    private void prepareNewRound() {
        for (int i = 0; i < players.size(); i++) players.get(i).setShow(false);
    }

    /**
     * Ends a round and clears the table for the next one: it advances currentTurn, clears every
     * seat's shown state, then removes and resets the same cards, lists, frames and labels that
     * clearBoard does.
     */
    private void restartGame() {
        nextTurn();
        prepareNewRound();
        for (int i = 0; i < players.size(); i++) {
            for (int j = 0; j < players.get(i).getCards().size(); j++) {
                try {
                    ViewGroup parent = (ViewGroup) players.get(i).getCards().get(j).getParent();
                    if (parent != null) parent.removeView(players.get(i).getCards().get(j));
                } catch (NullPointerException e) { e.printStackTrace(); }
            }
            players.get(i).getCards().clear();
            players.get(i).setWinner(false);
            players.get(i).setVisible(true);
            if (players.get(i).getMelds().size() > 0) players.get(i).getMelds().clear();
            players.get(i).setAnimating(false);
            players.get(i).setScore(0);
        }
        selectedCards.clear();
        meldHistory.clear();
        dealtCards.clear();
        Meld.frameScale = 0.75f;
        hasInitialMeld = false;
        currentMeldPoints = 0;
        ((TextView) findViewById(R.id.usermeldpoint)).setText("0/" + String.valueOf(initialMeldPoints));
        for (int i = 0; i < deckCards.size(); i++) {
            if (deckCards != null) {
                ViewGroup parent = (ViewGroup) deckCards.get(i).getParent();
                if (parent != null) parent.removeView(deckCards.get(i));
            }
        }
        deckCards.clear();
        for (int i = 0; i < discardedCards.size(); i++) {
            if (discardedCards != null) {
                ViewGroup parent = (ViewGroup) discardedCards.get(i).getParent();
                if (parent != null) parent.removeView(discardedCards.get(i));
            }
        }
        discardedCards.clear();
        for (int i = 0; i < meldViews.size(); i++) {
            if (meldViews.get(i) != null) {
                for (int j = 0; j < meldViews.get(i).getCards().size(); j++) {
                    if (meldViews.get(i).getCards().get(j) != null) {
                        ViewGroup parent = (ViewGroup) meldViews.get(i).getCards().get(j).getParent();
                        if (parent != null) parent.removeView(meldViews.get(i).getCards().get(j));
                    }
                }
            }
            meldViews.get(i).setVisibility(View.GONE);
        }
        meldViews.clear();
        showHintDelayed(300);
        if (actionsEnabled) hidePanel(-1);
        setUndoButtonEnabled(false);
    }

    /**
     * Shows the round-end animation dialog with the rummgif image (frm layout) instead of the win
     * image. ScoreDialogListener receives the dialog, param and Value when the text animation
     * ends.
     */
    final void showAnimatedDialog(final int Value, final int param) {
        onPause();
        final Dialog dialog = new Dialog(this, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_rummyanim);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        dialog.findViewById(R.id.frmmain).setVisibility(View.GONE);
        dialog.findViewById(R.id.frm).setVisibility(View.VISIBLE);
        openDialogs.add(dialog);

        FrameLayout.LayoutParams layoutParams;
        layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.rummgif).getLayoutParams();
        layoutParams.height = scaleByScreen(70);
        dialog.findViewById(R.id.rummgif).setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_text_eliminate);
        // The listener is attached before the animation starts so that its end callback is not
        // missed.
        animation.setAnimationListener(new ScoreDialogListener(this, dialog, param, Value));
        dialog.findViewById(R.id.rummgif).startAnimation(animation);

        // When the activity is finishing the dialog is never shown, though it was already built
        // and added to openDialogs.
        if (isFinishing())
            return;

        if (param == cardPaddingX)
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.rummySound);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,

                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        overridePendingTransition(R.anim.outfromleft, 0);
    }

    /**
     * Stops all four winner pulse animators. It clears no piles.
     */
    private void clearPiles() {
        bottomAction.stopAnimation();
        centerSlot.stopAnimation();
        bottomSlot.stopAnimation();
        bottomSeatInfo.stopAnimation();
    }

    /**
     * Counts the pot label up over one second toward betValue * playerCount, then shows the exact
     * total in onFinish.
     */
    private void startCoinCountdown() {
        long totalValue = betValue * playerCount;
        new CountDownTimer(1000, 2) {
            @Override
            public void onFinish() {
                ((TextView) findViewById(R.id.tvbetcoin)).setText(GameUtils.formatCompact(totalValue));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick shows totalValue / (millisUntilFinished / 2) using long division. With
                // a pot of 400 it shows 2 at 400 ms left and 200 at 4 ms left. When fewer than 2
                // ms remain the divisor is 0 and the ArithmeticException is caught.
                if (millisUntilFinished > 0) {
                    try {
                        ((TextView) findViewById(R.id.tvbetcoin)).setText(GameUtils.formatCompact(
                                (totalValue) / (millisUntilFinished / 2)
                        ));
                    } catch (ArithmeticException arithmeticException) {
                        arithmeticException.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * Counts a coin label from valueOne to valueTwo over 1.1 s, with both values cast to int for
     * the animator. When the count ends, the seat's coins are credited with the whole pot,
     * betValue * playerCount.
     */
    final void animateUserCoins(final TextView coins, long valueOne, long valueTwo, int pos) {
        if (GameUtils.soundEnabled)
            Log.d("TAG", "AnimationTvUserCoins: " + valueOne + " " + valueTwo);

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setObjectValues((int) valueOne, (int) valueTwo);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                coins.setText(GameUtils.formatCompact(Long.parseLong(String.valueOf(animation.getAnimatedValue()))));
            }
        });

        valueAnimator.setDuration(1100);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                players.get(pos).setCoins(players.get(pos).getCoins() + (betValue * playerCount));
            }
        });
        valueAnimator.start();
    }

    /**
     * Creates the per-screen lists and finds the core views. It must run first in startRound,
     * because applyLayoutSizes and everything after it use leftContainer, cardContainer and the
     * pile images.
     */
    private void initViews() {
        notificationAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_tbt_canasta);
        playerList = new ArrayList<>();
        meldViews = new ArrayList<>();
        meldPointText = findViewById(R.id.usermeldpoint);
        String initialMeldText = currentMeldPoints + "/" + initialMeldPoints;
        meldPointText.setText(initialMeldText);
        findViewById(R.id.llinitiallymeld).setVisibility(View.INVISIBLE);
        findViewById(R.id.btnundo).setVisibility(View.GONE);
        findViewById(R.id.btnMegicCoin).setVisibility(View.VISIBLE);
        cardContainer = findViewById(R.id.frmTemp);
        leftContainer = findViewById(R.id.frmtest);
            // See the field comment: ivopendeck is the open pile and ivblinddeck the face-down
            // stock.
            drawPileView = findViewById(R.id.ivopendeck);
        discardPileView = findViewById(R.id.ivblinddeck);
        TextView playerScore = findViewById(R.id.tvBottomUsercoin);
        long playerBalance = GamePreferences.getChips();
        playerScore.setText(GameUtils.formatCompact(playerBalance));
    }

    /**
     * Deals from dealtCards to each seat still in play until the seat holds 13 cards, and moves
     * the rest to the stock in their original order. The reverse calls make dealing take cards
     * from the end of the list, which is the top of the stack that createDeck drew on screen.
     */
    private void distributeCards() {
        logGameState("distributeFunction BEFORE");
        // After reversing, index 0 is the card last added to cardContainer, so remove(0) deals
        // from the top of the visual stack.
        Collections.reverse(dealtCards);
        Card card;
        for (int i = 0; i < players.size(); i++) {
            // Seats knocked out in elimination mode get no cards.
            if (players.get(i).isReady())
                continue;
            // The loop also stops when the cards run out. For example, with two seats 26 cards are
            // dealt and the rest go to the stock.
            while (players.get(i).getCards().size() < 13 && dealtCards.size() > 0) {
                card = dealtCards.get(0);
                players.get(i).getCards().add(card);
                dealtCards.remove(0);
            }
            // Reversing each hand puts the first card dealt at the end of the hand.
            Collections.reverse(players.get(i).getCards());
        }

        // The leftover cards are turned back, so the card next in line to be dealt becomes the top
        // (last) of deckCards.
        Collections.reverse(dealtCards);
        deckCards.addAll(dealtCards);
        dealtCards.clear();
        logGameState("distributeFunction BEFORE");
    }

    // Window position of the meld area (leftContainer), from which the melds are laid out.
    private int[] getMeldAreaPosition() {
        int[] location = new int[2];
        leftContainer.getLocationInWindow(location);
        return location;
    }

    /**
     * Returns the X where the next frame in the same row as meld would start: the widths of all
     * frames with the same Y, plus a gap of scaleByHeight(3) after each, plus the meld area's left
     * edge and scaleByWidth(10). showHint compares it with the area width to decide whether the
     * hint wraps to the next row.
     */
    private int calculateMeldPadding(Meld meld) {
        int posID1 = meldViews.size() - 1;
        int c = 0;

        for (int i = posID1; i >= 0; i--) {
            Meld meldView = meldViews.get(i);
            // Frames in the same row are found by an exact Y match, which holds because frames in
            // one row are laid at the same Y.
            if (meldView.getY() == meld.getY()) {
                c += meldView.getFramewidth() + scaleByHeight(3);
            }
        }

        return (int) (c + (getMeldAreaPosition()[0] + scaleByWidth(10)));
    }

    /**
     * Flies one bet coin (coin index, not seat) into the pot label. The first coin starts the pot
     * count-up. The last one builds the deck, charges every seat the bet, and starts dealing.
     */
    final void animateCoinsToBet(int userIds) {
        int coinIndex = userIds;
        final ImageView coinView = coinImages.get(coinIndex);
        int[] betCoinPosition = new int[2];
        findViewById(R.id.tvbetcoin).getLocationInWindow(betCoinPosition);
        int horizontalOffset = scaleByHeight(9);
        int verticalOffset = scaleByHeight(5);
        // The target is offset by half the coin size plus small scaled offsets so that the coins
        // land on the pot label rather than at its corner.
        float targetX = betCoinPosition[0] + (coinView.getWidth() / 2) + horizontalOffset;
        float targetY = betCoinPosition[1] + (coinView.getHeight() / 2) + verticalOffset;
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(coinView, View.X, targetX);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(coinView, View.Y, targetY);
        long delayStep = 30;
        int totalDuration = 300;
        // Each coin takes 30 ms longer than the one before, so the coins arrive in order. With
        // three seats there are 15 coins, and the last one (index 14) takes 300 + 420 = 720 ms.
        long stagger = coinIndex * delayStep;
        long durationValue = totalDuration + stagger;

        xAnimator.setDuration(durationValue);
        yAnimator.setDuration(durationValue);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnimator, yAnimator);
        animSet.start();

        if (coinIndex == 0) {
            startCoinCountdown(); // Only start once before first coin
        }

        // Only the last coin carries the end listener. It is added after start but still fires,
        // because the animation has not ended yet.
        if (coinIndex == coinImages.size() - 1) {
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (gameHandler != null) {
                        // The deck is built right away, and the bets are charged 100 ms later,
                        // just before dealing starts.
                        createDeck();
                        gameHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                gameHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < players.size(); i++) {
                                            // Each seat loses the bet: seat 0 from the stored
                                            // chips and the pending win amount on the home screen,
                                            // robots through setCoinsShown. A floating "-bet"
                                            // label is shown over each profile.
                                            long minus = -betValue;
                                            showScoreFloat(i, minus, false);
                                            if (i == 0) {
                                                HomeScreen.pendingWinAmount -= betValue;
                                                GamePreferences.setChips(GamePreferences.getChips() - betValue);
                                                ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getChips()));
                                            } else {
                                                players.get(i).setCoinsShown(players.get(i).getCoins() - betValue);
                                            }
                                        }
                                        startNextRound();
                                    }
                                }, 100);
                                // The bet coin views are hidden and dropped, and the table is
                                // marked as having no turn in progress until dealing finishes.
                                clearHintViews();
                                currentTurnIndex = -1;
                            }
                        });
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Opens the table menu and keeps it in activeDialogs so dismissDialogs can close it. Leaving
     * asks for confirmation, and on "exit" the magic coin timer is saved before exitGame.
     */
    private void openTableMenu() {
        TableMenuDialog menuDialog = settingsDialog = new TableMenuDialog(this).setCloseAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
            }
        }).setLeaveTableAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                // isRunning is cleared while the leave confirmation is open and set again by "keep
                // playing".
                isRunning = false;
                MessagePopup leavePopup = new MessagePopup(PlayingRummyGold.this).setTitle("alert")
                        .setMessage(getResources().getString(R.string.txt_leave_desc))
                        .setOkButton("keep playing", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                isRunning = true;
                            }
                        }).setCancelButton("exit", new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                HomeScreen.showRewardOnResume = true;
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                exitGame();
                            }
                        });
                activeDialogs.add(leavePopup);
            }
        }).setHelpAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                helpDialog = new HelpDialog(PlayingRummyGold.this, GameUtils.gameRulesKey, false).setCloseListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
            }
        }).setRedistributeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
            }
        }).setTableChangeAction(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // Changing the table re-applies the background chosen in preferences.
                applyTableTheme();
            }
        });
        activeDialogs.add(menuDialog);
    }

    /**
     * Drops a "+valueTwo" text image onto the seat's name label and raises the stored player
     * level: by 0.1 for each robot seat, and for seat 0 by 0.3 on a win or 0.2 otherwise.
     * CoinAnimationListener receives both values when the drop ends.
     */
    final void animateCoinGain(TextView coins, long valueOne, long valueTwo, int pos, boolean isWinner) {
        if (GameUtils.soundEnabled)
            Log.d("TAG", "AnimationTvUserCoins3: " + valueTwo + " " + pos);

        int[] namePosition = new int[2];
        new ArrayList<>();
        if (pos == 1) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(namePosition);
            GamePreferences.setLevel(GamePreferences.getLevel() + 0.1f);
        } else if (pos == 3) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(namePosition);
            GamePreferences.setLevel(GamePreferences.getLevel() + 0.1f);
        } else if (pos == 2) {
            findViewById(R.id.tvTopUsername).getLocationInWindow(namePosition);
            namePosition[0] += scaleByScreen(10);
            GamePreferences.setLevel(GamePreferences.getLevel() + 0.1f);
        } else if (pos == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(namePosition);
            if (isWinner) {
                GamePreferences.setLevel(GamePreferences.getLevel() + 0.3f);
            } else {
                GamePreferences.setLevel(GamePreferences.getLevel() + 0.2f);
            }
        }
        int startX = namePosition[0];
        int targetY = namePosition[1];

        ImageView gainView = new ImageView(this);
        // The amount is drawn into a bitmap by TextBitmapMaker and shown as an image, so it
        // ignores the table's text styles.
        gainView.setImageBitmap(new TextBitmapMaker(this).createBitmap("+" + valueTwo, this));
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(-2, -2);
        cardContainer.addView(gainView, lParams);
        gainView.setX(startX);
        // The label starts 30 scaled px above the name and slides down onto it.
        gainView.setY(targetY - scaleByScreen(30));

        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(gainView, View.Y, gainView.getY(), targetY)
                .setDuration(2000);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(yAnimator);
        // AnimatorSet.setDuration applies to its children, so the drop lasts 1700 ms, not the 2000
        // ms set on the animator.
        animSet.setDuration(1700);
        animSet.addListener(new CoinAnimationListener(this, pos, gainView, valueOne, valueTwo));
        animSet.start();
    }

    /**
     * Builds a fresh shuffled double deck of card views in dealtCards and stacks them at the stock
     * position. Any cards from an earlier deck must already be removed from their parents (see
     * clearBoard).
     */
    private void createDeck() {
        dealtCards.clear();
        // Prepare Decks with Cards
        ArrayList<String> DeckA;
        ArrayList<String> DeckB;
        DeckA = new ArrayList<>();
        DeckB = new ArrayList<>();
        // Both decks use the same names. The DECK_ONE and DECK_TWO marks are what keep the two
        // copies of a card apart when cards are removed by value.
        DeckA.addAll(cardNames);
        DeckB.addAll(cardNames);

        int discardPileCenter[] = new int[2];
        discardPileView.getLocationInWindow(discardPileCenter);
        for (int i = 0; i < DeckA.size(); i++) {
            Card card = new Card(this);
            card.loadCard(DeckA.get(i), cardHeight, cardWidth);
            card.setCarddeckType(Card.CardDeckType.DECK_ONE);
            card.refreshView();
            dealtCards.add(card);
        }

        for (int i = 0; i < DeckB.size(); i++) {
            Card card = new Card(this);
            card.loadCard(DeckB.get(i), cardHeight, cardWidth);
            card.setCarddeckType(Card.CardDeckType.DECK_TWO);
            card.refreshView();
            dealtCards.add(card);
        }
        // The list is shuffled before the views are placed, so the order on screen matches the
        // order of the list.
        Collections.shuffle(dealtCards);
        for (int i = 0; i < dealtCards.size(); i++) {
            Card card = dealtCards.get(i);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (cardWidth),
                    (int) (cardHeight));

            card.setX(discardPileCenter[0]);
            // Each card sits 0.1% of a card height above the one before, so the stack looks
            // slightly thick and later cards are drawn on top.
            card.setY(discardPileCenter[1] - i * cardHeight * 0.001f);

            if (card.getParent() != null)
                ((ViewGroup) card.getParent()).removeView(card);

            cardContainer.addView(card, params);
            card.setRotation(0);
            card.setVisibility(View.VISIBLE);
        }


        // With forceJokerSwap, each joker found in the first 53 places is swapped with a random
        // place from 52 to 103. This only changes the list order, not where the views are drawn.
        if (forceJokerSwap) {
            for (int i = 0; i < dealtCards.size(); i++) {
                if (dealtCards.get(i).getRank() == 20 && i <= 52) {
                    Collections.swap(dealtCards, i, new Random().nextInt(52) + 52);
                }
            }
        }
    }

    /**
     * Returns horizontal offsets, left to right, that spread cardLength cards around the hand's
     * centre. For example, four cards at spacing m get -1.5m, -0.5m, 0.5m and 1.5m, and three
     * cards get -m, 0 and m.
     */
    private ArrayList<Float> computeCardMargins(int cardLength) {
        ArrayList<Float> transform = new ArrayList<>();
        float mearginY = 0.0f;
        // Hands of 13 or more cards share scaleByHeight(550) between them, so spacing shrinks as
        // the hand grows. For example, 14 cards get a spacing of 550/15 scaled units; shorter
        // hands keep a fixed spacing of 38.
        float t = scaleByHeight(550);
        if (cardLength % 2 == 0) {
            if (cardLength < 13) {
                mearginY = scaleByHeight(38);
            } else {
                mearginY = t / (cardLength + 1);
            }
            // Positive offsets are added at the end and negative ones at the front, so the list
            // stays in ascending order.
            for (int i = 0; i < cardLength / 2; i++) {
                transform.add(i * mearginY + mearginY / 2.0f);
                transform.add(0, -(i * mearginY + mearginY / 2.0f));
            }
        } else {
            if (cardLength < 13) {
                mearginY = scaleByHeight(38);
            } else {
                mearginY = t / (cardLength + 1);
            }
            transform.add(0.0f);
            for (int i = 0; i < cardLength / 2; i++) {
                float x = (i + 1) * mearginY;
                transform.add(x);
                transform.add(0, -x);
            }
        }
        if (GameUtils.soundEnabled)
            Log.d("MARGINS", "" + transform.toString());
        return transform;
    }

    /**
     * Returns the dim overlay. When none is held, it creates a full-size 60% black image in
     * frmTemp, hidden, and leaves it to the caller to store it in highlightView.
     */
    private ImageView getOverlayView() {
        ImageView overlay = highlightView;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(-1, -1);
            overlay.setImageResource(R.color.black60Opacity);
            FrameLayout frameLayout = findViewById(R.id.frmTemp);
            frameLayout.addView(overlay, lparams);
            overlay.setVisibility(View.GONE);
        }

        return overlay;
    }

    /**
     * Creates one bet coin at the seat's coin label (seat 0 bottom, 1 left, 2 top, 3 right) in the
     * frmAddCoins layer, 10 scaled px square.
     */
    private ImageView createCoinView(int pos) {
        int[] coinPositions = new int[2];
        if (pos == 0) {
            findViewById(R.id.tvBottomUsercoin).getLocationInWindow(coinPositions);
        } else if (pos == 2) {
            findViewById(R.id.tvTopUsercoin).getLocationInWindow(coinPositions);
        } else if (pos == 3) {
            findViewById(R.id.tvRightUsercoin).getLocationInWindow(coinPositions);
        } else if (pos == 1) {
            findViewById(R.id.tvLeftUsercoin).getLocationInWindow(coinPositions);
        }
        float x = (float) coinPositions[0];
        float y = (float) coinPositions[1];

        ImageView coinView = new ImageView(this);

        coinView.setX(x);
        coinView.setY(y);
        coinView.setImageResource(R.drawable.coin_img);
        coinView.setVisibility(View.VISIBLE);
        int size = scaleByScreen(10);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(size, size);
        coinView.setLayoutParams(lParams);

        FrameLayout frameLayout = findViewById(R.id.frmAddCoins);
        frameLayout.addView(coinView, lParams);

        return coinView;
    }

    /**
     * Sends the turn to the seat after i, skipping seats knocked out in elimination mode. For
     * example, if seat 2 is out, checkNextPlayer(1) recurses to 2 and sendNextSeat(2) hands the
     * turn to seat 3. From seat 3 the turn wraps to seat 0 without checking it.
     */
    final void checkNextPlayer(int i) {
        if (playerCount == 4 && gameType == IdRanges.thirtySixId) {
            if (i == 3) {
                sendNextSeat(i);
            } else if (players.get(i + 1).isReady()) {
                checkNextPlayer(i + 1);
            } else {
                sendNextSeat(i);
            }
        } else {
            sendNextSeat(i);
        }
    }

    /**
     * Creates cardsPerPile coins per seat in seat order, so coins 0 to 4 belong to seat 0, coins 5
     * to 9 to seat 1, and so on.
     */
    private void addCoinViews() {
        for (int i = 0; i < playerCount; i++) {
            for (int z = 0; z < cardsPerPile; z++) {
                coinImages.add(createCoinView(i));
            }
        }
    }

	/**
	 * Handles the turn and round messages. In message 2 the "si" seat gets the turn: seat 0 is
	 * given control after a profile pulse, and each robot seat plays after a delay of
	 * GamePreferences speed times 600 ms. Messages 3 and 14 close the screen, 4 and 5 start a new
	 * round or a new match after an ad, and 6 resumes the screen.
	 */
	@SuppressLint("HandlerLeak")
	private void initGameEvents() {
		gameEvents = new ActivityHandler(PlayingRummyGold.this, "playingHandler") {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {//USer Turn
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						final int seat = json.getInt("si");

						logGameState("USER TURN " + seat);
						if (seat == 0) {// Current User Turn
							// The user's turn: touches are enabled, the bottom turn indicator
							// runs, and the turn is reset once the profile pulse ends.
							setClickState(1);
							hidePanel(0);
							if (GamePreferences.isVibration()) {
								((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
							}
							pulseProfile(seat, new GameEventCallbacks() {
								@Override
								public void onStart() {
									super.onStart();
									resetRound();
								}
							});
						} else  if (seat == 1) {
							currentPlayer = 1;
							currentTurnIndex = 1;
							hidePanel(1);
							hasDrawnCard = false;
							// The robot's score field goes up by one each time it gets a turn.
							players.get(1).setScore(players.get(1).getScore() + 1);
							if (gameHandler != null){
								// The delay scales with the stored game speed and makes room for
								// the turn indicator before the robot plays.
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										robotThrowCards(seat);
									}
								}, (long) (GamePreferences.getSpeed() * 600));}
							
						} else if (seat == 2) {
							currentPlayer = 2;
							currentTurnIndex = 1;
							hidePanel(2);
							players.get(2).setScore(players.get(2).getScore() + 1);
							hasDrawnCard = false;
							if (gameHandler != null){
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										robotThrowCards(seat);
									}
								}, (long) (GamePreferences.getSpeed() * 600));}

						} else if (seat == 3) {
							currentPlayer = 3;
							currentTurnIndex = 1;
							hidePanel(3);
							players.get(3).setScore(players.get(3).getScore() + 1);
							hasDrawnCard = false;
							if (gameHandler != null){
								gameHandler.postDelayedOrQueue(new Runnable() {
									@Override
									public void run() {
										robotThrowCards(seat);
									}
								}, (long) (GamePreferences.getSpeed() * 600));}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (msg.what == 3) {
					// Message 3 clears the score rows, asks HomeScreen to show the result on return,
					// and closes this screen.
					playerList.clear();
					HomeScreen.showRewardOnResume = true;
					finish();
				} else if (msg.what == 14) {
					// Message 14 closes this screen like message 3, but also flags HomeScreen's
					// win-loss dialog.
					HomeScreen.showWinLossOnResume = true;
					HomeScreen.showRewardOnResume = true;
					finish();
				}else if (msg.what == 4) {
					// Message 4 starts the next round of the same match once a native ad has been
					// delivered: the table is cleared and a new deck built, and 50 ms later
					// dealing starts through startNextRound.
					busy = false;
					NativeAdLoader loadAdData = BaseGameActivity.getNativeAdLoader(PlayingRummyGold.this);
					loadAdData.deliverNativeAd(new EvdaNex.NativeAdCallback() {
						@Override
						public void onNativeAdReceived(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
							if (gameHandler != null)
								gameHandler.postDelayedOrQueue(new Runnable() {
								@Override
								public void run() {
									if (gameHandler != null)
									gameHandler.post(new Runnable() {
										@Override
										public void run() {
											findViewById(R.id.btnsort).setEnabled(false);
											restartGame();
											createDeck();
										}
									});
									if (gameHandler != null)
									gameHandler.postDelayedOrQueue(new Runnable() {
										@Override
										public void run() {
											isRunning = true;
											hideNativeAdFrame();
											startNextRound();
										}
									}, 50);
								}
							}, 1);
						}
					});
				}else if (msg.what == 5) {
					// Message 5 starts a new match: seats come back into play, elimination labels
					// are hidden, the play count goes up, robots low on coins are replaced, and
					// setupTable runs again 200 ms later.
					busy = false;
					if (gameHandler != null)
						gameHandler.postOrQueue(new Runnable() {
						@Override
						public void run() {
							for (int it = 0; it < players.size(); it++) {
								players.get(it).setReady(false);
								if (players.get(it).getAvatarImage() != null) {
									players.get(it).getAvatarImage().setVisibility(View.GONE);
								}
							}							incrementPlayCount();
							findViewById(R.id.btnsort).setEnabled(false);
							randomizeRobotNames();
							restartGame();
							if (gameHandler != null)
							gameHandler.postDelayedOrQueue(new Runnable() {
								@Override
								public void run() {
									isRunning = true;
									hideNativeAdFrame();
									setupTable();
								}
							}, 200);
						}
					});
				} else if (msg.what == 6) {
					// Message 6 calls onResume directly to re-lay the table, for example after a
					// dialog.
					onResume();
				}

			}
		};
	}

	/**
	 * Asks the ad loader for a fresh native ad and empties and hides the frame that showed the old
	 * one.
	 */
	final void clearNativeAd() {
		if (adManager != null) {
			adManager.refreshNativeAd();
			findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
			((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
			overlayLayout = null;
		}
	}

	/**
	 * Adds a card to either end of a run ordered by temp rank, as isRunByTempRank decides. It
	 * follows tryAttachToRun's rules but compares getTempRank, so the run's ace can sit above the
	 * king, and it moves the card out of the hand on success.
	 */
	private boolean tryAttachToTempRun(Meld meld, Card droppedCard, boolean atStart) {
		// A joker (rank 20) is refused while dealing is flagged and seat 0 has no initial meld.
		if (droppedCard.getRank() == 20 && isDealing && !players.get(0).isWinner())//Joker & when in deal
			return false;
		// With forceJokerSwap a frame may hold only one joker.
		if (forceJokerSwap && droppedCard.getRank() == 20 && Card.findJokers(meld.getCards()).size() > 0) {
			return false;
		}
		// A joker is only accepted while the frame has more natural cards than jokers. For
		// example, a frame holding one natural and one joker refuses another joker.
		if (droppedCard.getRank() == 20 && Card.findNaturalCards(meld.getCards()).size() <= Card.findJokers(meld.getCards()).size()) {
			return false;
		}
		ArrayList<Card> meldCards = new ArrayList<>();
		meldCards.addAll(meld.getCards());

		// Nothing is added unless the frame already forms a run by temp rank.
		if(MeldFinder.isRunByTempRank(meld)) {
			Card meldStart = meldCards.get(0);
			Card meldEnd = meldCards.get(meldCards.size() - 1);
			// A drop on the left half tries the front first and then the end, so a card that fits
			// both sides goes to the front.
			if (atStart) {
				if (meldStart.getRank() != 20) {
					if (meldStart.getTempRank() == droppedCard.getTempRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						// A joker put in front of the run takes a point value: 10 when the first
						// card's temp rank is above 10, otherwise one less than the first card's
						// point.
						if (meldStart.getTempRank() > 10) {
							droppedCard.setPoint(10);
						} else {
							droppedCard.setPoint(meldStart.getPoint() - 1);
						}
						meld.insertCard(0, droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					// When the frame starts with a joker, the new card must be two below the card
					// after the joker, in the same suit. A one-card frame instead compares ranks
					// directly with the only card.
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getTempRank() == droppedCard.getTempRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(0);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}

				// At the end, a natural card must be one temp rank above the last card and share
				// its suit. A joker is accepted at the end unless the last card is an ace.
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getTempRank() == droppedCard.getTempRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldEnd.getRank() != 1) {//king A
							meld.insertCard(meldCards.size(), droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldEndSecond = meldCards.get(meldCards.size() - 2);
						if (meldEndSecond.getTempRank() == droppedCard.getTempRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldEndSecond = meldCards.get(meldCards.size() - 1);
						if (meldEndSecond.getRank() == droppedCard.getRank() + 1 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
			} else {
				// A drop on the right half tries the end first and then the front, with the same
				// rules.
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getTempRank() == droppedCard.getTempRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldEnd.getRank() != 1) {//king A
							meld.insertCard(meldCards.size(), droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldEndSecond = meldCards.get(meldCards.size() - 2);
						if (meldEndSecond.getTempRank() == droppedCard.getTempRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldEndSecond = meldCards.get(meldCards.size() - 1);
						if (meldEndSecond.getRank() == droppedCard.getRank() + 1 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(meldCards.size(), droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}

				if (meldStart.getRank() != 20) {
					if (meldStart.getTempRank() == droppedCard.getTempRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getTempRank() > 10) {
							droppedCard.setPoint(10);
						} else {
							droppedCard.setPoint(meldStart.getPoint() - 1);
						}
						meld.insertCard(0, droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getTempRank() == droppedCard.getTempRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(0);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Adds a card to either end of a same-suit run by rank, as isRunByRank decides, and takes it
	 * out of the hand on success. A joker ending up in front or behind gets a point value taken
	 * from the run's cards.
	 */
	private boolean tryAttachToRun(Meld meld, Card droppedCard, boolean atStart) {
		if (droppedCard.getRank() == 20 && isDealing && !players.get(0).isWinner())//Joker & when in deal
			return false;
		if (forceJokerSwap && droppedCard.getRank() == 20 && Card.findJokers(meld.getCards()).size() > 0) {
			return false;
		}
		if (droppedCard.getRank() == 20 && Card.findNaturalCards(meld.getCards()).size() <= Card.findJokers(meld.getCards()).size()) {
			return false;
		}
		ArrayList<Card> meldCards = new ArrayList<>();
		meldCards.addAll(meld.getCards());

		// Nothing is added unless the frame is already a run by rank.
		if(MeldFinder.isRunByRank(meld)) {
			Card meldStart = meldCards.get(0);
			Card meldEnd = meldCards.get(meldCards.size() - 1);
			if (atStart) {
				if (meldStart.getRank() != 20) {
					if (meldStart.getRank() == droppedCard.getRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						// A joker cannot go in front of an ace. In front of a 2 it takes 11
						// points, in front of a face card (rank above 10) 10 points, and otherwise
						// one less than the first card's point.
						if (meldStart.getRank() != 1) {//king A
							if (meldStart.getRank() > 10) {
								droppedCard.setPoint(10);
							} else if (meldStart.getRank() == 2) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(meldStart.getPoint() - 1);
							}
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getRank() == droppedCard.getRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(0);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getRank() == droppedCard.getRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						// A joker at the end takes 11 points after a king, 10 after other high
						// cards when the run starts above 10, and otherwise one more than the
						// first card's point.
						if (meldStart.getRank() > 10) {
							if (meldEnd.getRank() == 13) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(10);
							}
						} else {
							droppedCard.setPoint(meldStart.getPoint() + 1);
						}
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					// When the frame ends with a joker and holds one card at most, the natural
					// card is appended without a rank check. Otherwise it must be two above the
					// card before the joker, in the same suit.
					if (meldCards.size() <= 1) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
					// For example, in 5♠ 6♠ joker, a 8♠ fits because 6 = 8 - 2.
					Card meldEndSecond = meldCards.get(meldCards.size() - 2);
					if (meldEndSecond.getRank() == droppedCard.getRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
				}
			} else {
				if (meldEnd.getRank() != 20) {
					if (meldEnd.getRank() == droppedCard.getRank() - 1 && meldEnd.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getRank() > 10) {
							if (meldEnd.getRank() == 13) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(10);
							}
						} else {
							droppedCard.setPoint(meldStart.getPoint() + 1);
						}
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() <= 1) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
					Card meldEndSecond = meldCards.get(meldCards.size() - 2);
					if (meldEndSecond.getRank() == droppedCard.getRank() - 2 && meldEndSecond.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(meldCards.size(), droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					}
				}
				if (meldStart.getRank() != 20) {
					if (meldStart.getRank() == droppedCard.getRank() + 1 && meldStart.getSuit().equals(droppedCard.getSuit())) {
						meld.insertCard(0, droppedCard);
						removeCardFromList(droppedCard, players.get(0).getCards());
						return true;
					} else if (droppedCard.getRank() == 20) {
						if (meldStart.getRank() != 1 && meldCards.indexOf(meldStart) != (0)) {//king A
							if (meldStart.getRank() > 10) {
								droppedCard.setPoint(10);
							} else if (meldStart.getRank() == 2) {
								droppedCard.setPoint(11);
							} else {
								droppedCard.setPoint(meldStart.getPoint() - 1);
							}
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				} else if (droppedCard.getRank() != 20) {
					if (meldCards.size() > 1) {
						Card meldStart2 = meldCards.get(1);
						if (meldStart2.getRank() == droppedCard.getRank() + 2 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					} else {
						Card meldStart2 = meldCards.get(meldCards.size() - 1);
						if (meldStart2.getRank() == droppedCard.getRank() + 1 && meldStart2.getSuit().equals(droppedCard.getSuit())) {
							meld.insertCard(0, droppedCard);
							removeCardFromList(droppedCard, players.get(0).getCards());
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Hides the native ad frame without clearing it, as opposed to clearNativeAd.
	 */
	private void hideNativeAdFrame() {
		findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
	}

	/**
	 * Try attach to trio.
	 * 
	 * @param meld
	 *            the meld
	 * @param droppedCard
	 *            the dropped card
	 * @return true, if successful
	 */
	private boolean tryAttachToTrio(Meld meld, Card droppedCard) {
		// Same joker guards as the run helpers: no joker during dealing before the initial meld,
		// one joker per frame with forceJokerSwap, and jokers never outnumbering naturals.
		if (droppedCard.getRank() == 20 && isDealing && !players.get(0).isWinner())//Joker & when in deal
			return false;
		if (forceJokerSwap && droppedCard.getRank() == 20 && Card.findJokers(meld.getCards()).size() > 0) {
			return false;
		}
		if (droppedCard.getRank() == 20 && Card.findNaturalCards(meld.getCards()).size() <= Card.findJokers(meld.getCards()).size()) {
			return false;
		}
		ArrayList<Card> meldCards = new ArrayList<>();
		meldCards.addAll(meld.getCards());
		// Only same-rank groups of fewer than four cards can grow.
		boolean isSameRank = MeldFinder.isSameRankGroup(meld);
		// A joker joins any such group with no further check.
		if (meldCards.size() < 4 && isSameRank) {
			if (droppedCard.getRank() == 20) {
				meld.addCard(droppedCard);
				removeCardFromList(droppedCard, players.get(0).getCards());
				return true;
			}
			// Jokers are taken out of the copy so that only natural cards are compared with the
			// new card.
			for(int i=0;i<meldCards.size();i++){
				if (meldCards.get(i).getRank()==20){
					meldCards.remove(i--);
				}
			}
			for (int i = 0; i < meldCards.size(); i++) {
				Card meldCard = meldCards.get(i);
				// Each natural must share the new card's rank and differ from its suit. For
				// example, 7♠ 7♥ accepts 7♦ but refuses another 7♠, even one from the second deck.
				if (meldCard.getRank() != droppedCard.getRank() || meldCard.getSuit().equals(droppedCard.getSuit())) {
					return false;
				}
				// The card is only added once the last natural has been checked, and the group's
				// points are then reset for its new size.
				if (i == (meldCards.size()) - 1 && droppedCard.getRank() == meldCards.get(i).getRank()) {
					meld.addCard(droppedCard);
					removeCardFromList(droppedCard, players.get(0).getCards());

					// Call method to set all point of suffle trio
					Card.setpointsOfTrio(meld.getCards());

					return true;
				}
			}
		}
		return false;
	}

    // Swaps a joker of a run for the given card when the card fits beside the joker's place;
    // the joker goes back to the hand.
    private boolean tryAddToSequenceByTempRank(Meld meld, Card card) {
        // Runs of three or more cards ordered by temp rank only. The first joker whose neighbour
        // fits takes the swap.
        if (meld.getCards().size() > 2 && MeldFinder.isRunByTempRank(meld)) {
            ArrayList<Card> cards = Card.getJokers(meld.getCards());
            ArrayList<Card> cards2 = new ArrayList<>();
            for (int i2 = 0; i2 < cards.size(); i2++) {
                int indexOf = meld.getCards().indexOf(cards.get(i2));
                // For a joker at the front, the card must be one temp rank below the card after
                // the joker and share its suit. For a joker elsewhere, it must be one above the
                // card before the joker.
                if (indexOf == 0 && meld.getCards().size() > 1) {
                    Card card2 = meld.getCards().get(indexOf + 1);
                    if (card.getTempRank() == card2.getTempRank() - 1 && card.getSuit().equals(card2.getSuit()) && card.getRank() != 20) {
                        // The card is inserted at the joker's index before the joker is removed,
                        // so the card takes exactly the joker's place. The joker goes to the hand
                        // and must be melded again before the discard.
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFromList(cards.get(i2), meld.getCards());
                        removeCardFromList(card, players.get(0).getCards());
                        // The history entry keeps the card, the joker and its index, so
                        // undoLastMove can move the joker back and return the card.
                        ArrayList<Card> arrayList5 = new ArrayList<>();
                        arrayList5.add(cards.get(0));
                        ArrayList<Integer> arrayList6 = new ArrayList<>();
                        arrayList6.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList5, arrayList6));
                        return true;
                    }
                } else if (meld.getCards().size() <= 1 || indexOf == 0) {
                } else {
                    Card card3 = meld.getCards().get(indexOf - 1);
                    if (card.getTempRank() == card3.getTempRank() + 1 && card.getSuit().equals(card3.getSuit()) && card.getRank() != 20) {
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFromList(cards.get(i2), meld.getCards());
                        removeCardFromList(card, players.get(0).getCards());
                        ArrayList<Card> arrayList7 = new ArrayList<>();
                        arrayList7.add(cards.get(0));
                        ArrayList<Integer> arrayList8 = new ArrayList<>();
                        arrayList8.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList7, arrayList8));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // Moves the dragged card past a neighbour once its centre crosses that neighbour's centre.
    private void reorderDraggedCard(View view, Card card) {
        try {
            // x2 is the dragged card's centre. Reordering compares it with the centres of the
            // neighbouring slots.
            float x2 = view.getX() + (view.getWidth() / 2);
            ArrayList<Card> cards = players.get(0).getCards();
            // The slot positions are refreshed here, and also stored for animateToPosition.
            cardXs = computeCardPositions(cards.size(), true);
            cardYs = computeCardPositions(cards.size(), false);
            // A single card cannot be reordered.
            if (cards.size() <= 1) {
                return;
            }
            float f = 0.0f;
            float f2 = 0.0f;
            // f is the right threshold and f2 the left one: each is the centre of a neighbour's
            // slot. At the ends of the hand only one of them is set.
            if (dragIndex == 0) {
                f = cardXs[1] + (view.getWidth() / 2);
            }
            int i = dragIndex;
            if (i == lastCardIndex) {
                f2 = cardXs[lastCardIndex - 1] + (view.getWidth() / 2);
            }
            if (dropRightIndex <= lastCardIndex && i != 0) {
                f = cardXs[dropRightIndex] + (view.getWidth() / 2);
            }
            if (dropLeftIndex >= 0 && dragIndex != lastCardIndex) {
                f2 = cardXs[dropLeftIndex] + (view.getWidth() / 2);
            }
            int i2 = dragIndex;
            // A stale index (the card was not found, or the hand shrank) stops the reorder.
            if (i2 < 0 || i2 > lastCardIndex) {
                return;
            }
            // Between the two thresholds the card stays in its slot, except that the end cards
            // check their single neighbour here.
            if ((x2 > f2 && x2 < f) || i2 == 0 || i2 == lastCardIndex) {
                // At either end of the hand there is only one neighbour to swap with
                if (i2 == 0) {
                    if (x2 > f) {
                        animateToPosition(0, 1);
                        Collections.swap(cards, 0, 1);
                        dragIndex++;
                    }
                } else if (i2 == lastCardIndex && x2 < f2) {
                    view.bringToFront();
                    animateToPosition(lastCardIndex, lastCardIndex - 1);
                    Collections.swap(cards, lastCardIndex, lastCardIndex - 1);
                    dragIndex--;
                }
                return;
            }
            // Past the left threshold, the left neighbour slides into the dragged card's slot and
            // the two swap in the list. The later cards are re-laid too, and the dragged card's
            // index moves left by one.
            if (x2 < f2) {
                view.bringToFront();
                animateToPosition(dragIndex, dropLeftIndex);
                int i4 = dragIndex;
                Collections.swap(cards, i4 - 1, i4);
                shiftCardsAfter((Card) view, dragIndex);
                dragIndex--;
            }
            // Past the right threshold the right neighbour slides left and the index moves right
            // by one. For example, dragging the card at index 3 past the centre of slot 4 swaps
            // cards 3 and 4 and sets dragIndex to 4.
            if (x2 > f) {
                animateToPosition(dragIndex, dropRightIndex);
                int i5 = dragIndex;
                Collections.swap(cards, i5, i5 + 1);
                dragIndex++;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same joker exchange as tryAddToSequenceByTempRank, but for runs by rank, comparing getRank.
     * For example, in 4♥ joker 6♥ a 5♥ takes the joker's place because it is one above 4♥, and the
     * joker returns to the hand.
     */
    private boolean tryAddToSequenceByRank(Meld meld, Card card) {
        if (meld.getCards().size() > 2 && MeldFinder.isRunByRank(meld)) {
            ArrayList<Card> cards = Card.getJokers(meld.getCards());
            ArrayList<Card> cards2 = new ArrayList<>();
            for (int i2 = 0; i2 < cards.size(); i2++) {
                int indexOf = meld.getCards().indexOf(cards.get(i2));
                if (indexOf == 0 && meld.getCards().size() > 1) {
                    Card card2 = meld.getCards().get(indexOf + 1);
                    if (card.getRank() == card2.getRank() - 1 && card.getSuit().equals(card2.getSuit()) && card.getRank() != 20) {
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFromList(cards.get(i2), meld.getCards());
                        removeCardFromList(card, players.get(0).getCards());
                        ArrayList<Card> arrayList5 = new ArrayList<>();
                        arrayList5.add(cards.get(0));
                        ArrayList<Integer> arrayList6 = new ArrayList<>();
                        arrayList6.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList5, arrayList6));
                        return true;
                    }
                } else if (meld.getCards().size() <= 1 || indexOf == 0) {
                } else {
                    Card card3 = meld.getCards().get(indexOf - 1);
                    if (card.getRank() == card3.getRank() + 1 && card.getSuit().equals(card3.getSuit()) && card.getRank() != 20) {
                        meld.getCards().add(indexOf, card);
                        players.get(0).getCards().add(cards.get(i2));
                        removeCardFromList(cards.get(i2), meld.getCards());
                        removeCardFromList(card, players.get(0).getCards());
                        ArrayList<Card> arrayList7 = new ArrayList<>();
                        arrayList7.add(cards.get(0));
                        ArrayList<Integer> arrayList8 = new ArrayList<>();
                        arrayList8.add(indexOf);
                        cards2.add(card);
                        this.meldHistory.add(new MeldResult(cards2, meld, arrayList7, arrayList8));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts message 2 with {"si": next seat} to gameEvents. After the last seat the turn wraps to
     * seat 0's index, and -1 sends nothing.
     */
    private void sendNextSeat(int seat) {
        if (seat == -1) {
            return;
        }
        int nextSeat;
        // The last entry of the players map is the highest seat, since setupPlayers fills seats 0
        // to playerCount-1.
        if (seat == players.get(players.size() - 1).getSeatIndex()) {
            nextSeat = players.get(0).getSeatIndex();
        } else {
            nextSeat = seat + 1;
        }
        JSONObject jsonMessage = new JSONObject();
        try {
            jsonMessage.put("si", nextSeat);
            Message msg = new Message();
            msg.obj = jsonMessage;
            msg.what = 2;
            gameEvents.sendOrQueue(msg);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Swaps a natural card for the first joker of a group of three or more. Every natural in the
     * group must share the card's rank and differ from its suit. For example, 8♣ joker 8♥ plus 8♦
     * becomes 8♣ 8♦ 8♥, and the joker returns to the hand.
     */
    private boolean tryAddToSet(Meld meld, Card card) {
        if (meld.getCards().size() > 2 && card.getRank() != 20) {
            ArrayList<Card> cards = new ArrayList<>();
            ArrayList<Card> cards2 = new ArrayList<>();
            cards2.addAll(meld.getCards());
            ArrayList<Card> cards3 = Card.getJokers(cards2);
            cards2.removeAll(cards3);
            // A frame without a joker has nothing to swap.
            if (cards3.size() <= 0) {
                return false;
            }
            Card.sortCards(cards2);
            for (int i2 = 0; i2 < cards2.size(); i2++) {
                Card card2 = cards2.get(i2);
                if (card2.getRank() != card.getRank() || card2.getSuit().equals(card.getSuit())) {
                    return false;
                }
            }
            // The card goes in at the joker's index and the joker is then removed, so the card
            // keeps the joker's place. The history entry keeps the joker and its index for undo.
            int indexOf = meld.getCards().indexOf(cards3.get(0));
            meld.getCards().add(indexOf, card);
            players.get(0).getCards().add(cards3.get(0));
            removeCardFromList(cards3.get(0), meld.getCards());
            removeCardFromList(card, players.get(0).getCards());
            ArrayList<Card> arrayList5 = new ArrayList<>();
            arrayList5.add(cards3.get(0));
            ArrayList<Integer> arrayList6 = new ArrayList<>();
            arrayList6.add(indexOf);
            cards.add(card);
            this.meldHistory.add(new MeldResult(cards, meld, arrayList5, arrayList6));
            return true;
        }
        return false;
    }

    /**
     * True while the table menu, the magic coin popup or the score board is showing. Their buttons
     * use it to avoid opening a second copy.
     */
    private boolean isAnyDialogShowing() {
        Dialog dialog = settingsDialog;
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        Dialog dialog2 = magicCoinPopup;
        if (dialog2 != null && dialog2.isShowing()) {
            return true;
        }
        Dialog dialog3 = scoreBoardDialog;
        return dialog3 != null && dialog3.isShowing();
    }

    /**
     * Animates every hand card after start into its slot for the current hand size, skipping the
     * dragged card, which stays under the finger.
     */
    private void shiftCardsAfter(Card card, int start) {
        float[] cardXs = computeCardPositions(players.get(0).getCards().size(), true);
        float[] cardYs = computeCardPositions(players.get(0).getCards().size(), false);
        for (int i = start + 1; i < players.get(0).getCards().size(); i++) {
            Card card2 = (Card) players.get(0).getCards().get(i);
            if (!card2.isSame(card)) {
                ObjectAnimator objectAnimatorX=ObjectAnimator.ofFloat(card2, View.X, cardXs[i]).setDuration(200L);
                ObjectAnimator objectAnimatorY=ObjectAnimator.ofFloat(card2, View.Y, cardYs[i]).setDuration(200L);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(objectAnimatorX, objectAnimatorY);
                set.start();
            }
        }
    }

    /**
     * True when every hand card was in the hand at the last snapshot (turn start or pile pick). A
     * joker taken back by an exchange is not, so the discard is blocked until it is melded again.
     */
    private boolean allCardsMelded() {
        for (int i = 0; i < players.get(0).getCards().size(); i++) {
            if (!cardList.contains(players.get(0).getCards().get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides and detaches the dim overlay, and forgets it only once it has been removed from a
     * parent.
     */
    private void removeHintView() {
        ImageView imageView2 = highlightView;
        if (imageView2 != null) {
            imageView2.setVisibility(View.GONE);
            ViewGroup viewGroup2 = (ViewGroup) highlightView.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(highlightView);
                highlightView = null;
            }
        }
    }

    /**
     * Opens the discard pile after the deal: the top stock card flips face up and moves to
     * ivopendeck. Then the table listeners are attached, the sort button is enabled, and after any
     * interstitial the first turn goes to the seat after currentTurn.
     */
    private void animateDrawCard() {
        isPaused = false;
        Card card = drawCardFromDeck();
        int[] locs = new int[2];
        findViewById(R.id.ivopendeck).getLocationInWindow(locs);
        ObjectAnimator objectAnimatorX=ObjectAnimator.ofFloat(card, View.X, locs[0]);
        ObjectAnimator objectAnimatorY=ObjectAnimator.ofFloat(card, View.Y, locs[1]);
        ObjectAnimator objectAnimatorScaleX=ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
        ObjectAnimator objectAnimatorScaleY=ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);
        ObjectAnimator objectAnimatorRotation=ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
        // The flip is a squeeze to zero width and a return to full width. The face is shown when
        // the second half starts, so the change happens while the card is edge-on.
        ObjectAnimator numberAnimator1 = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.0f).setDuration(125L);
        ObjectAnimator numberAnimator2 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f).setDuration(125L);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorX, objectAnimatorY, objectAnimatorRotation, objectAnimatorScaleX, objectAnimatorScaleY);
        AnimatorSet set2 = new AnimatorSet();
        set2.play(numberAnimator2).after(numberAnimator1);
        AnimatorSet set3 = new AnimatorSet();
        // The flip runs first and the move to the pile second.
        set3.playSequentially(set2, set);
        numberAnimator2.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
                card.showFace();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // AnimatorSet.setDuration applies to every child, so each flip half and the move each take
        // 250 ms, replacing the 125 ms set on the flip halves.
        set3.setDuration(250L);
        card.setVisibility(View.VISIBLE);
        ((ViewGroup) card.getParent()).bringToFront();
        card.bringToFront();
        set3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Touch handling starts here, so the user cannot pick from the piles or drag cards
                // before the deal has finished.
                setupClickListeners();
                for (int i2 = 0; i2 < PlayingRummyGold.players.get(0).getCards().size(); i2++) {
                    PlayingRummyGold.players.get(0).getCards().get(i2).setOnTouchListener(PlayingRummyGold.this.cardTouchListener);
                }
                // The opening card becomes the first card of the open pile.
                PlayingRummyGold.this.discardedCards.add(card);
                findViewById(R.id.btnsort).setEnabled(true);
                showInterstitialThen(new GameEventCallbacks() {
                    public void onStart() {
                        super.onStart();
                        checkNextPlayer(currentTurn);
                        currentTurnIndex = 1;
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
        set3.start();
    }

    /**
     * Hides and forgets the bet coin views. It is called once the coins have reached the pot.
     */
    private void clearHintViews() {
        for (int i=0; i<coinImages.size(); i++) {
            coinImages.get(i).setVisibility(View.GONE);
        }
        coinImages.clear();
    }

    // Shows an ad when one is ready and not yet shown, otherwise goes straight on with the callback.
    private void showInterstitialThen(final GameEventCallbacks callback) {
        // Any open dialog and every turn indicator are cleared before the ad or the next turn.
        dismissDialogs();
        resetPanels();
        // An interstitial is shown only if the redistribute setting is on, no earlier ad has
        // failed, the device is online and the app-open ad manager reports an ad ready. Otherwise
        // the callback runs at once.
        if (GamePreferences.getRRedistribute() && !interstitialShown && GamePreferences.isNetworkConnected(this)
                && GamePreferences.getInstance().getAppOpenManager().isAdReady()) {
            // The hand is kept above a dim overlay while the ad flow runs.
            showHighlight();
            roomConfig = new AdFlow(this, cardHeight).setOnClosedListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    removeHintView();
                    GameEventCallbacks cblk = callback;
                    if (cblk != null) {
                        cblk.onStart();
                    }
                }
            }).setOnFailedListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    removeHintView();
                    // When the ad fails, no ad is tried again for this screen, the round is dealt
                    // again from scratch, and onResume stops re-laying cards.
                    isPaused = true;
                    interstitialShown = true;
                    resortHand();
                }
            });
        } else if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Shows the round score dialog before the next round, after closing dialogs, marking no turn
     * in progress, refreshing the totals and disabling the table buttons. The dialog's coin action
     * opens the magic coin popup.
     */
    final void startNewRound(boolean isFirstGame, int startingGameMode) {
        dismissDialogs();
        currentTurnIndex = -1;
        updateScoreViews();
        actionsEnabled = false;
        new RoundScoreDialog(this, playerList.size(), false, isFirstGame, startingGameMode, playerList, activePointLimit).setCoinCallback(new GameEventCallbacks() {
            public void onStart() {
                super.onStart();
                magicCoinPopup.showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean gift) {
                        playSound(SoundManager.coinSound);
                        showScoreFloat(0, coins, true);
                        GamePreferences.setChips(GamePreferences.getChips() + coins);
                        ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getChips()));
                        // The stored magic coin index cycles through 0, 1, 2, 3 and back to 0 on
                        // each claim.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            GamePreferences.setMagicIndex(0);
                        } else {
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces each robot that has less than two bets' worth of coins with a new name, avatar and
     * balance. The balance is 21 to 30 bets, since nextInt(10) gives 0 to 9.
     */
    private void randomizeRobotNames() {
        ArrayList<Integer> names = new ArrayList<>();
        for (int cardImageIdsIndex = 0; cardImageIdsIndex < GameUtils.cardImageIds.length; cardImageIdsIndex++) {
            names.add(cardImageIdsIndex);
        }
        Collections.shuffle(names);
        for (int player = 1; player < players.size(); player++) {
            // Robots with enough coins keep their identity and balance into the next match.
            if (players.get(player).getCoins() < 2 * betValue) {
                players.get(player).setCoinsShown((30 - new Random().nextInt(10)) * betValue);
                players.get(player).setName(GameUtils.playerNames[names.get(player)].toUpperCase());
                players.get(player).setAvatarResId(GameUtils.cardImageIds[names.get(player)]);
            }
        }
    }

    private void robotThrowCards(int seatIndex) {
        // A robot seat with its winner flag set is marked not visible before its turn.
        if (players.get(seatIndex).isWinner()) {
            players.get(seatIndex).setVisible(false);
        }
        if (GameUtils.soundEnabled) {
            Log.d("removecard", "RobotThrowscards at Start: " + seatIndex + players.get(seatIndex).getCards().toString());
        }
        // RobotPlayer is handed the seat's live card list and this activity, and plays the turn
        // from there.
        new RobotPlayer(seatIndex, players.get(seatIndex).getCards(), this).takeTurn();
    }

    /**
     * Sets every ace (rank 1) in every hand to 11 points.
     */
    final void setAcePoints() {
        for (int index = 0; index < players.size(); index++) {
            for (int i2 = 0; i2 < players.get(index).getCards().size(); i2++) {
                if (players.get(index).getCards().get(i2).getRank() == 1) {
                    players.get(index).getCards().get(i2).setPoint(11);
                }
            }
        }
    }

    /**
     * Flips the user's hand face up from the last card to the first, starting each flip 36 ms
     * after the one before. The first card finishes last, and 800 ms after that the hand is sorted
     * and animateDrawCard opens the discard pile.
     */
    private void animateCardsFlip() {
        int size = players.get(0).getCards().size();
        ArrayList<AnimatorSet> animatorSets = new ArrayList<>();
        // Animator sets are collected from the end of the hand, so index 0 in the list is the last
        // card. Start delays grow along the list, so the last card flips first.
        for (int j2 = size - 1; j2 >= 0; j2--) {
            final Card card = players.get(0).getCards().get(j2);
            ObjectAnimator ObjectAnimatorScaleX=ObjectAnimator.ofFloat(card, View.SCALE_X, 0.0f);
            ObjectAnimator ObjectAnimatorScaleX2=ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
            final int i = j2;
            ObjectAnimatorScaleX2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    card.showFace();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Only the first card's flip triggers the next step, because it starts last
                    // (its delay is (size - 1) * 36 ms) and so ends last.
                    if (i == 0 && gameHandler != null) {
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Sets the sort key to gameMode. animateCardsToHand then switches
                                // it, so with the defaults (gameMode 1, activeTurnIndex 0) the
                                // first sort uses key 0.
                                baseScoreValue = gameMode;
                                animateCardsToHand();
                                if (gameHandler != null) {
                                    gameHandler.postDelayedOrQueue(new Runnable() {
                                        @Override
                                        public void run() {
                                            animateDrawCard();
                                        }
                                    }, 10L);
                                }
                            }
                        }, 800L);
                    }
                }
            });
            AnimatorSet set2 = new AnimatorSet();
            set2.play(ObjectAnimatorScaleX2).after(ObjectAnimatorScaleX);
            set2.setDuration(200L);
            animatorSets.add(set2);
        }
        for (int k2 = 0; k2 < animatorSets.size(); k2++) {
            animatorSets.get(k2).setStartDelay(k2 * 36);
            animatorSets.get(k2).start();
        }
    }

    /**
     * Attaches the table listeners once cards are in play: both pile images share
     * discardTouchListener, and the buttons go to onClick.
     */
    private void setupClickListeners() {
        drawPileView.setOnTouchListener(discardTouchListener);
        discardPileView.setOnTouchListener(discardTouchListener);
        findViewById(R.id.frmtest).setOnClickListener(this);
        findViewById(R.id.btnsort).setOnClickListener(this);
        findViewById(R.id.btnmenu).setOnClickListener(this);
        findViewById(R.id.btnMegicCoin).setOnClickListener(this);
        findViewById(R.id.btnundo).setOnClickListener(this);
        findViewById(R.id.ivProfileBottom).setOnClickListener(this);
        findViewById(R.id.linbottomcoins).setOnClickListener(this);
        findViewById(R.id.linScoreDetail).setOnClickListener(this);
        actionsEnabled = true;
    }

    /**
     * 1 gives the user control and 3 takes it away. Any other value leaves clickEnabled as it is.
     */
    final void setClickState(int value) {
        if (value == 1) {
            if (GameUtils.soundEnabled) {
                Log.d("Set CLick ", "UTS");
            }
            clickEnabled = true;
        } else if (value == 3) {
            clickEnabled = false;
        }
    }
    /**
     * Shows the stored player name and picture on the bottom profile. A chosen avatar is loaded as
     * a drawable resource; otherwise the profile photo file is re-encoded and shrunk first.
     */
    private void loadBottomProfile() {
        TextView userView = (TextView) findViewById(R.id.tvBottomUsername);
        String username = GamePreferences.getPlayerName();
        username = username.toUpperCase();
        userView.setText(username);
        try {
            if (GamePreferences.isAvatar()) {
                int image = getResources().getIdentifier(GamePreferences.getAvatarKey(), "drawable", getPackageName());
                Drawable d = getResources().getDrawable(image);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((ImageView) findViewById(R.id.ivProfileBottom)).setBackground(d);
                }
            } else {
                // The photo is recompressed as JPEG at quality 20 and scaled to a quarter of its
                // width and height to keep memory use small. Any failure, OutOfMemoryError
                // included, leaves the current image in place.
                Bitmap mBitmap = BitmapFactory.decodeFile(GamePreferences.getProfilePicture());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos);
                byte[] imageBytes = bos.toByteArray();
                Bitmap bMasp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                Bitmap bScaled = Bitmap.createScaledBitmap(bMasp, bMasp.getWidth() / 4, bMasp.getHeight() / 4, true);
                Drawable d = new BitmapDrawable(this.getResources(), bScaled);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((ImageView) findViewById(R.id.ivProfileBottom)).setBackground(d);
                }
            }
        } catch (Exception | OutOfMemoryError e) {


            e.printStackTrace();
        }
    }
    private void initGameHandler() {
        gameHandler = new ActivityHandler(this, "GameHandler");
    }
    /**
     * Adds one to the stored play counter under rummyGoldKey (getIntByKey, as opposed to the
     * offset store used for wins).
     */
    private void incrementPlayCount() {
        String key = PrefKeys.rummyGoldKey;
        int val = GamePreferences.getIntByKey(key);
        GamePreferences.setIntByKey(key, val + 1);

    }
    /**
     * Sets up the screen in the order its parts need: views first, then the layout sizes that
     * depend on them, then both handlers, then the seats. One second later it calls setupTable,
     * sometimes after an ad chosen by a coin flip.
     */
    private void startRound() {
        initViews();
        applyLayoutSizes();
        initGameEvents();
        initGameHandler();
        setupPlayers();
        drawCount++;
        Random random = new Random();
        // The seat picked here is not the first to play; animateDrawCard hands the first turn to
        // the seat after it.
        currentTurn = random.nextInt(playerCount);
        findViewById(R.id.btnsort).setEnabled(false);
        // Randomly show an ad before the round starts.
        Random r = new Random();
        boolean showAd = r.nextBoolean();
        if (showAd) {
            BaseGameActivity.getAdHelper(PlayingRummyGold.this).showAd(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean rewarded) {
                    super.onAdClosed(rewarded);
                    if (gameHandler != null) {
                        ActivityHandler handler = gameHandler;

                        handler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the pending win amount and counting the play happen
                                // only once the table is about to start, whichever branch runs.
                                HomeScreen.pendingWinAmount = 0;
                                incrementPlayCount();
                                setupTable();
                            }
                        }, 1000);
                    }
                }
            });
        } else {
            if (gameHandler != null) {
                ActivityHandler handler = gameHandler;

                handler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        HomeScreen.pendingWinAmount = 0;
                        incrementPlayCount();
                        setupTable();
                    }
                }, 1000);
            }
        }

    }
    // Horizontal offset between the window and the physical screen.
    private void computeScreenOffset() {
        int[] location = new int[2];
        int[] location2 = new int[2];
        getWindow().getDecorView().getLocationInWindow(location);
        getWindow().getDecorView().getLocationOnScreen(location2);
        // Example: with the window placed 120 px from the left edge of the screen, the offset is
        // 120, and raw touch X values are reduced by it.
        screenOffsetX = location2[0] - location[0];
    }
    /**
     * Adds a score row holding a copy of every seat's remaining cards, with the winner seat and
     * the drop flag. The newest row is the one whose sumPenalty values the table and
     * findNextPlayer read.
     */
    final void recordRound(int w_id, boolean drop) {
        HashMap<Integer, ArrayList<Card>> cw = new HashMap<>();
        for (int i = 0; i < PlayingRummyGold.players.size(); i++) {
            ArrayList<Card> hand = new ArrayList<>();
            hand.addAll(PlayingRummyGold.players.get(i).getCards());
            cw.put(i, hand);
        }
        ScoreTable score = new ScoreTable(cw, w_id, drop);
        playerList.add(score);
    }
    /**
     * Clears every turn indicator, then starts the one for userId. -1 only clears. The name
     * notwithstanding, it shows the chosen seat's indicator.
     */
    private void hidePanel(int userId) {
        resetPanels();
        if (userId == 0) {
            bottomSeatView.startTurnAnimation(false);
        } else if (userId == 1) {
            panelTop.startTurnAnimation(false);
        } else if (userId == 2) {
            leftSeatView.startTurnAnimation(false);
        } else if (userId == 3) {
            cardHelper.startTurnAnimation(false);
        }
    }
    /**
     * Starts the winner pulse for a seat. At a three-seat table seat 2's profile is placed at the
     * right side (see layoutPlayerProfiles), so it uses the right-hand animator.
     */
    final void showPanel(int player) {
        if (player == 0) {
            bottomAction.startAnimation();
        } else if (player == 1) {
            bottomSlot.startAnimation();
        } else if (player == 2) {
            if (playerCount == minPlayers) {
                bottomSeatInfo.startAnimation();
            } else {
                centerSlot.startAnimation();
            }
        } else if (player == 3) {
            bottomSeatInfo.startAnimation();
        }
    }

    /**
     * Shows each seat's running total from the newest score row, with a "-" before any total other
     * than 0. Three-seat tables fill three labels, four-seat tables four, and any other count (two
     * seats) two. Without rows, the same labels show 0.
     */
    void updateScoreViews() {

        if (playerList != null && playerList.size() != 0) {
            if (playerCount == minPlayers) {
                if (playerList.get(playerList.size() - 1).sumPenalty(0) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(0));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(0));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(1) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(1));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(1));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(2) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(2));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(2));
                }
            } else if (playerCount == maxPlayers) {
                if (playerList.get(playerList.size() - 1).sumPenalty(0) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(0));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(0));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(1) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(1));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(1));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(2) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(2));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerTop)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(2));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(3) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerRight)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(3));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerRight)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(3));
                }
            } else {
                if (playerList.get(playerList.size() - 1).sumPenalty(0) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(0));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerBottom)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(0));
                }
                if (playerList.get(playerList.size() - 1).sumPenalty(1) == 0) {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("" + playerList.get(playerList.size() - 1).sumPenalty(1));
                } else {
                    ((TextView) findViewById(R.id.tvPlayerLeft)).setText("-" + playerList.get(playerList.size() - 1).sumPenalty(1));
                }

            }
        } else {
            if (playerCount == minPlayers) {
                ((TextView) findViewById(R.id.tvPlayerBottom)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerLeft)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerTop)).setText("0");
            } else if (playerCount == maxPlayers) {
                ((TextView) findViewById(R.id.tvPlayerBottom)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerLeft)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerTop)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerRight)).setText("0");
            } else {
                ((TextView) findViewById(R.id.tvPlayerBottom)).setText("0");
                ((TextView) findViewById(R.id.tvPlayerLeft)).setText("0");

            }
        }

    }
    //endregion

    private void applyLayoutSizes() {
        // Card height is the scaled base height and width keeps a 62:82 ratio. For example,
        // scale(82) = 164 gives 164 x 124.
        cardHeight = scale(cardSpacing);
        cardWidth = (cardHeight * 62) / cardSpacing;
        // Winner animators in seat order: bottom, left, top, right.
        bottomAction = new PulseFadeAnimator(this, findViewById(R.id.ivBottomWinner1), findViewById(R.id.ivBottomWinner2));
        bottomSlot = new PulseFadeAnimator(this, findViewById(R.id.ivLeftWinner1), findViewById(R.id.ivLeftWinner2));
        centerSlot = new PulseFadeAnimator(this, findViewById(R.id.ivTopWinner1), findViewById(R.id.ivTopWinner2));
        bottomSeatInfo = new PulseFadeAnimator(this, findViewById(R.id.ivRightWinner1), findViewById(R.id.ivRightWinner2));
        // Turn indicators by view id ivTurn0 to ivTurn3, in the order hidePanel uses them.
        bottomSeatView = new TurnAnimationController(this, findViewById(R.id.ivTurn0));
        panelTop = new TurnAnimationController(this, findViewById(R.id.ivTurn1));
        leftSeatView = new TurnAnimationController(this, findViewById(R.id.ivTurn2));
        cardHelper = new TurnAnimationController(this, findViewById(R.id.ivTurn3));
        LinearLayout.LayoutParams lpLeftUser = (LinearLayout.LayoutParams) findViewById(R.id.viewLeftUser).getLayoutParams();
        lpLeftUser.width = scale(115);

        LinearLayout.LayoutParams lpCenterUser = (LinearLayout.LayoutParams) findViewById(R.id.viewCenterUser).getLayoutParams();
        lpCenterUser.width = scale(115);

        LinearLayout.LayoutParams lpRightUser = (LinearLayout.LayoutParams) findViewById(R.id.viewRightUser).getLayoutParams();
        lpRightUser.width = scale(115);

        FrameLayout.LayoutParams lpNewJoinedUserBck = (FrameLayout.LayoutParams) findViewById(R.id.llDetailsBack).getLayoutParams();
        lpNewJoinedUserBck.height = scale(50);
        // Width follows height at 140:50, so the details frame keeps its shape at any scale.
        lpNewJoinedUserBck.width = lpNewJoinedUserBck.height * 140 / 50;
        findViewById(R.id.llDetailsBack).setPadding(scale(2), scale(2), scale(2), scale(2));

        findViewById(R.id.linScorebet).setPadding(scale(1), scale(1), scale(1), scale(1));

        scaleText(findViewById(R.id.tvBootText), 14);
        scaleText(findViewById(R.id.tvGameTypeText), 14);
        scaleText(findViewById(R.id.tvRoundText), 14);

        scaleText(findViewById(R.id.tvbetcoin), 13);

        scaleText(findViewById(R.id.tvGameTypeValue), 11);

        scaleText(findViewById(R.id.tvRoundValue), 13);

        FrameLayout.LayoutParams lpml = (FrameLayout.LayoutParams) findViewById(R.id.mycardcenterbase).getLayoutParams();
        lpml.width = cardWidth;
        lpml.height = cardHeight;
        // The hand's anchor view is one card in size and is offset by 19/85 of the card height.
        // computeCardPositions lays every hand card out from its window position.
        lpml.leftMargin = (cardHeight * 19) / 85;

        LinearLayout.LayoutParams lPaddingDeck = (LinearLayout.LayoutParams) findViewById(R.id.frmUserProMain).getLayoutParams();
        lPaddingDeck.height = scale(60);

        LinearLayout.LayoutParams lpLeftdeck = (LinearLayout.LayoutParams) findViewById(R.id.llDeckcards).getLayoutParams();
        lpLeftdeck.width = scale(80);
        // Each side margin of the deck column is 5/80 of its width.
        lpLeftdeck.rightMargin = (lpLeftdeck.width * 5) / 80;
        lpLeftdeck.leftMargin = lpLeftdeck.rightMargin;

        LinearLayout.LayoutParams lpSepMulti = (LinearLayout.LayoutParams) findViewById(R.id.frmBoard).getLayoutParams();
        lpSepMulti.rightMargin = scale(6);
        findViewById(R.id.frmBoard).setPadding(scale(7), scale(7), scale(7), scale(7));

        FrameLayout.LayoutParams lpmsgsent = (FrameLayout.LayoutParams) findViewById(R.id.ivhint).getLayoutParams();
        lpmsgsent.width = cardWidth;
        lpmsgsent.height = cardHeight;

        FrameLayout.LayoutParams lpMenushow = (FrameLayout.LayoutParams) findViewById(R.id.llinitiallymeld).getLayoutParams();
        lpMenushow.height = scale(23);
        // The initial-meld banner keeps a 73:23 shape.
        lpMenushow.width = (lpMenushow.height * 73) / 23;
        scaleText(findViewById(R.id.usermeldpoint), 15);

        ViewGroup.LayoutParams lpbottombarback = findViewById(R.id.frmbottom).getLayoutParams();
        lpbottombarback.height = scale(85);

        FrameLayout.LayoutParams lpMenu = (FrameLayout.LayoutParams) findViewById(R.id.llmenusmall).getLayoutParams();
        lpMenu.rightMargin = scale(7);
        LinearLayout.LayoutParams lpMenuresize = (LinearLayout.LayoutParams) findViewById(R.id.btnsort).getLayoutParams();
        lpMenuresize.height = scale(40);
        lpMenuresize.width = lpMenuresize.height;
        lpMenuresize.bottomMargin = (lpMenuresize.height * 03) / 40;

        LinearLayout.LayoutParams lpundo = (LinearLayout.LayoutParams) findViewById(R.id.btnmenu).getLayoutParams();
        lpundo.height = scale(40);
        lpundo.width = lpundo.height ;
        lpundo.bottomMargin = (lpundo.height * 03) / 40;
        lpundo.topMargin = (lpundo.height * 03) / 40;

        FrameLayout.LayoutParams lpprofill = (FrameLayout.LayoutParams) findViewById(R.id.btnundo).getLayoutParams();
        lpprofill.height = scale(40);
        lpprofill.width = lpprofill.height;
        lpprofill.bottomMargin = (lpprofill.height * 03) / 40;


        FrameLayout.LayoutParams lpSoundOn = (FrameLayout.LayoutParams) findViewById(R.id.centercoin).getLayoutParams();
        lpSoundOn.width = scale(20);
        lpSoundOn.height = lpSoundOn.width;

        FrameLayout.LayoutParams lpDiscard = (FrameLayout.LayoutParams) findViewById(R.id.ivblinddeck).getLayoutParams();
        lpDiscard.height = scale(87);
        // The stock image keeps the card ratio 62:87, and its margins are fractions of its height.
        lpDiscard.width = (lpDiscard.height * 62) / 87;
        lpDiscard.leftMargin = (lpDiscard.height * 13) / 87;
        lpDiscard.bottomMargin = (lpDiscard.height * 60) / 87;


        FrameLayout.LayoutParams lpDiscardOpen = (FrameLayout.LayoutParams) findViewById(R.id.ivopendeck).getLayoutParams();
        lpDiscardOpen.height = scale(83);
        // The open pile image keeps the card ratio 62:83, and its margins are fractions of its
        // height.
        lpDiscardOpen.width = (lpDiscardOpen.height * 62) / 83;
        lpDiscardOpen.topMargin = (lpDiscardOpen.height * 30) / 83;
        lpDiscardOpen.leftMargin = (lpDiscardOpen.height * 13) / 83;
        findViewById(R.id.ivopendeck).setPadding(scale(2), scale(2), scale(2), scale(3));

        //region Top/Left/Right User Profiles (Opponents)
        // Left opponent profile
        FrameLayout.LayoutParams lpovleft = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
        lpovleft.height = scale(55);
        // The opponent profile frames keep a 120:55 shape. The left, top and right blocks below
        // are sized the same way, with small padding differences.
        lpovleft.width = (lpovleft.height * 120) / 55;
        LinearLayout.LayoutParams lpovleftProfile = (LinearLayout.LayoutParams) findViewById(R.id.frmLeftUserprofile).getLayoutParams();
        lpovleftProfile.width = scale(35);
        lpovleftProfile.height = lpovleftProfile.width;
        FrameLayout.LayoutParams lpprofileop = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeft).getLayoutParams();
        lpprofileop.width = scale(27);
        lpprofileop.height = lpprofileop.width;
        LinearLayout.LayoutParams lpovleftToptag = (LinearLayout.LayoutParams) findViewById(R.id.frmleftnamecoins).getLayoutParams();
        lpovleftToptag.height = scale(18);
        lpovleftToptag.width = (lpovleftToptag.height * 114) / 18;
        ((TextView) findViewById(R.id.tvLeftUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvLeftUsername)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvLeftUsername)).setPadding(scale(7), 0, scale(3), 0);
        LinearLayout.LayoutParams lpCoinmainLeft = (LinearLayout.LayoutParams) findViewById(R.id.ivleftcoin).getLayoutParams();
        lpCoinmainLeft.width = scale(11);
        lpCoinmainLeft.height = lpCoinmainLeft.width;
        lpCoinmainLeft.rightMargin = (lpCoinmainLeft.width * 2) / 11;
        ((TextView) findViewById(R.id.tvLeftUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvLeftUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvLeftUsercoin)).setPadding(0, 0, scale(5), 0);

        // Top opponent profile
        FrameLayout.LayoutParams lpovtop = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileTop).getLayoutParams();
        lpovtop.height = scale(55);
        lpovtop.width = (lpovtop.height * 120) / 55;
        LinearLayout.LayoutParams lpovtopProfile = (LinearLayout.LayoutParams) findViewById(R.id.frmTopUserprofile).getLayoutParams();
        lpovtopProfile.width = scale(35);
        lpovtopProfile.height = lpovtopProfile.width;
        FrameLayout.LayoutParams lpprofilotp = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileTop).getLayoutParams();
        lpprofilotp.width = scale(27);
        lpprofilotp.height = lpprofilotp.width;
        LinearLayout.LayoutParams lpovtopToptag = (LinearLayout.LayoutParams) findViewById(R.id.frmtopnamecoins).getLayoutParams();
        lpovtopToptag.height = scale(18);
        lpovtopToptag.width = (lpovtopToptag.height * 114) / 18;
        ((TextView) findViewById(R.id.tvTopUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvTopUsername)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTopUsername)).setPadding(scale(1), 0, scale(3), 0);
        LinearLayout.LayoutParams lptopcoinop = (LinearLayout.LayoutParams) findViewById(R.id.ivtopcoin).getLayoutParams();
        lptopcoinop.width = scale(11);
        lptopcoinop.height = lptopcoinop.width;
        lptopcoinop.rightMargin = (lptopcoinop.width * 2) / 11;
        lptopcoinop.leftMargin = (lptopcoinop.width * 5) / 11;
        ((TextView) findViewById(R.id.tvTopUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvTopUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTopUsercoin)).setPadding(0, 0, scale(1), 0);

        // Right opponent profile
        FrameLayout.LayoutParams lpovright = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileRight).getLayoutParams();
        lpovright.height = scale(55);
        lpovright.width = (lpovright.height * 120) / 55;
        LinearLayout.LayoutParams lpovtopright = (LinearLayout.LayoutParams) findViewById(R.id.frmRightUserprofile).getLayoutParams();
        lpovtopright.width = scale(35);
        lpovtopright.height = lpovtopright.width;
        FrameLayout.LayoutParams lpRightProfile = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRight).getLayoutParams();
        lpRightProfile.width = scale(27);
        lpRightProfile.height = lpRightProfile.width;
        LinearLayout.LayoutParams lpovrightToptag = (LinearLayout.LayoutParams) findViewById(R.id.frmrightnamecoins).getLayoutParams();
        lpovrightToptag.height = scale(18);
        lpovrightToptag.width = (lpovrightToptag.height * 114) / 18;
        ((TextView) findViewById(R.id.tvRightUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvRightUsername)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvRightUsername)).setPadding(0, 0, scale(3), 0);
        ((LinearLayout) findViewById(R.id.lin_rightUsername)).setPadding(scale(4), 0, scale(3), 0);
        LinearLayout.LayoutParams lprightcoinop = (LinearLayout.LayoutParams) findViewById(R.id.ivrightcoin).getLayoutParams();
        lprightcoinop.width = scale(11);
        lprightcoinop.height = lprightcoinop.width;
        lprightcoinop.rightMargin =  (lprightcoinop.width * 1) / 11;
        ((TextView) findViewById(R.id.tvRightUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView) findViewById(R.id.tvRightUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvRightUsercoin)).setPadding(0, 0, scale(1), 0);
        //endregion

        //region Bottom User Profile (Current Player)
        FrameLayout.LayoutParams lpbottom = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileBottom).getLayoutParams();
        lpbottom.height = scale(74);
        FrameLayout.LayoutParams lpturnbottom = (FrameLayout.LayoutParams) findViewById(R.id.turnBottomfrm).getLayoutParams();
        lpturnbottom.width = scale(40);
        lpturnbottom.height = lpturnbottom.width;

        FrameLayout.LayoutParams lpbottomProfile = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottom).getLayoutParams();
        lpbottomProfile.width = scale(37);
        lpbottomProfile.height = lpbottomProfile.width;
        FrameLayout.LayoutParams lpCoinBottom = (FrameLayout.LayoutParams) findViewById(R.id.linbottomcoins).getLayoutParams();
        lpCoinBottom.height = scale(34);
        lpCoinBottom.width = (lpCoinBottom.height * 70) / 34;
        findViewById(R.id.linbottomcoins).setPadding(scale(2), scale(2), scale(2), scale(2));
        ((TextView) findViewById(R.id.tvBottomUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView)findViewById(R.id.tvBottomUsername)).setTypeface(GamePreferences.getInstance().boldFont);

        LinearLayout.LayoutParams lpCoinbottomresize = (LinearLayout.LayoutParams) findViewById(R.id.ivbottomcoin).getLayoutParams();
        lpCoinbottomresize.width = scale(10);
        lpCoinbottomresize.height = lpCoinbottomresize.width;
        lpCoinbottomresize.rightMargin = (lpCoinbottomresize.width * 2) / 10;
        ((TextView) findViewById(R.id.tvBottomUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(11));
        ((TextView)findViewById(R.id.tvBottomUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);
        //endregion

        //region Winner Indicators (Animation containers)
        FrameLayout.LayoutParams lpWinnerBottom = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        lpWinnerBottom.height = scale(30);
        lpWinnerBottom.width = (lpWinnerBottom.height * 61) / 30;
        lpWinnerBottom.leftMargin =  (lpWinnerBottom.height * 5) / 30;
        lpWinnerBottom.bottomMargin= (lpWinnerBottom.height * 25) / 30;

        FrameLayout.LayoutParams lpWinnerLeft = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        lpWinnerLeft.height = scale(30);
        lpWinnerLeft.width = (lpWinnerLeft.height * 61) / 30;

        lpWinnerLeft.leftMargin =  (lpWinnerLeft.height * 40) / 30;
        lpWinnerLeft.topMargin = (lpWinnerLeft.height * 10) / 30;

        FrameLayout.LayoutParams lpWinnerTop = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner).getLayoutParams();
        lpWinnerTop.height = scale(30);
        lpWinnerTop.width = (lpWinnerTop.height * 61) / 30;
        // The top winner indicator gets the same value for its right and top margins.
        lpWinnerTop.rightMargin = lpWinnerTop.topMargin =  (lpWinnerTop.height * 10) / 30;

        FrameLayout.LayoutParams lpWinnerRight = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        lpWinnerRight.height = scale(30);
        lpWinnerRight.width = (lpWinnerRight.height * 61) / 30;
        lpWinnerRight.topMargin=  (lpWinnerRight.height * 10) / 30;
        lpWinnerRight.rightMargin = (lpWinnerRight.height * 40) / 30;
        //endregion

        //region Bell Icon and Notification
        LinearLayout.LayoutParams lpBell = (LinearLayout.LayoutParams) findViewById(R.id.icn_bell).getLayoutParams();
        lpBell.height = scale(21);
        lpBell.width = lpBell.height;
        LinearLayout.LayoutParams lpovleftTexttag = (LinearLayout.LayoutParams) findViewById(R.id.tvNotification).getLayoutParams();
        lpovleftTexttag.leftMargin = scale(8);

        scaleText(findViewById(R.id.tvNotification), 14);

        FrameLayout.LayoutParams lpbtnMegicCoin = (FrameLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
        lpbtnMegicCoin.height = scale(40);
        lpbtnMegicCoin.width = (lpbtnMegicCoin.height * 36) / 40;
        lpbtnMegicCoin.bottomMargin = (lpbtnMegicCoin.height * 5) / 40;
        //endregion

        //region Score Detail Display
        LinearLayout.LayoutParams lpScoreDetail = (LinearLayout.LayoutParams) findViewById(R.id.linScoreDetail).getLayoutParams();
        lpScoreDetail.height = scale(42);
        lpScoreDetail.width = (lpScoreDetail.height * 150) / 42;
        lpScoreDetail.leftMargin =  (lpScoreDetail.height * 10) / 42;

        findViewById(R.id.linScoreDetail).setPadding(0, scale(2), scale(2), scale(2));
        findViewById(R.id.linInnerScoreDetail).setPadding(scale(11), 0, scale(1), 0);


        FrameLayout.LayoutParams lpinfo = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag).getLayoutParams();
        lpinfo.width = scale(10);
        lpinfo.leftMargin = (lpinfo.width * -1) / 10;
        scaleText(findViewById(R.id.tvInfo), 7);
        scaleText(findViewById(R.id.tvScore), 11);
        scaleText(findViewById(R.id.tvPlayerBottom), 16);
        scaleText(findViewById(R.id.tvPlayerLeft), 16);
        scaleText(findViewById(R.id.tvPlayerTop), 16);
        scaleText(findViewById(R.id.tvPlayerRight), 16);
        //endregion

        showHintDelayed(100);

        //region Waiting Indicator (when waiting for players)
        FrameLayout.LayoutParams lpwaitingForPlayerNA = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        lpwaitingForPlayerNA.height = scale(55);
        lpwaitingForPlayerNA.width = (lpwaitingForPlayerNA.height * 100) / 55;
        lpwaitingForPlayerNA.topMargin = (lpwaitingForPlayerNA.height*2)/55;
        // In a two-seat game the frmNA frame is shifted right by 35/55 of its height.
        if (playerCount == modeSolo)
        {
            lpwaitingForPlayerNA.leftMargin = (lpwaitingForPlayerNA.height * 35) / 55;
        }
        //endregion
        layoutPlayerProfiles();
    }

	/**
	 * Creates the seats 0 to playerCount-1 with their profile, name and coin views in the order
	 * bottom, left, top, right. Seat 0 shows the stored player, and robots get random names,
	 * avatars and balances. Every seat starts in play, without the winner flag and with score 0.
	 */
	private void setupPlayers() {

		MyImageView[] profileArray = new MyImageView[4];
		profileArray[0] = findViewById(R.id.ivProfileBottom);
		profileArray[1] = findViewById(R.id.ivProfileLeft);
		profileArray[2] = findViewById(R.id.ivProfileTop);
		profileArray[3] = findViewById(R.id.ivProfileRight);

		TextView[] nameArray = new TextView[4];
		nameArray[0] = findViewById(R.id.tvBottomUsername);
		nameArray[1] = findViewById(R.id.tvLeftUsername);
		nameArray[2] = findViewById(R.id.tvTopUsername);
		nameArray[3] = findViewById(R.id.tvRightUsername);

		TextView[] coinArray = new TextView[4];
		coinArray[0] = findViewById(R.id.tvBottomUsercoin);
		coinArray[1] = findViewById(R.id.tvLeftUsercoin);
		coinArray[2] = findViewById(R.id.tvTopUsercoin);
		coinArray[3] = findViewById(R.id.tvRightUsercoin);

		// The static map is cleared first, so seats left from an earlier instance are dropped.
		players.clear();
		for (int i = 0; i < playerCount; i++) {
			PlayerSeat seat = new PlayerSeat(this, i, profileArray[i], nameArray[i], coinArray[i]);
			players.put(i, seat);
		}

		ArrayList<Integer> randomNumber = new ArrayList<>();
		for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
			randomNumber.add(i);
		}
		// One shuffled index list gives each robot a different name and avatar, because seat i
		// takes entry i.
		Collections.shuffle(randomNumber);
		for (int i = 0 ; i < players.size(); i++) {
			if (i == 0){
				players.get(i).setCoinsShown(GamePreferences.getChips());
				players.get(i).setName(GamePreferences.getPlayerName());
				players.get(i).setAvatarUrl(GamePreferences.getProfilePicture());
			}else {
				// Robots start with 21 to 30 bets' worth of coins.
				int coins = 30 - new Random().nextInt(10) ;
				players.get(i).setCoinsShown(coins * betValue);
				String name = GameUtils.playerNames[randomNumber.get(i)];
				players.get(i).setName(name.toUpperCase());
				int imageID = GameUtils.cardImageIds[randomNumber.get(i)];
				players.get(i).setAvatarResId(imageID);
			}
			players.get(i).setReady(false);
			players.get(i).setWinner(false);
			players.get(i).setScore(0);
		}
	}

	/**
	 * Places the opponent profiles for the seat count. With two seats the left seat's profile
	 * moves to the top centre and the top and right profiles and labels are hidden. With three
	 * seats the top profile sits at the end edge. With four it is centred and the right profile is
	 * shown.
	 */
	private void layoutPlayerProfiles() {

		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
		param.gravity = Gravity.LEFT | Gravity.TOP;
		param.leftMargin = 0;
		param = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
		param.gravity = Gravity.LEFT | Gravity.TOP;

		// Three or four seats use the top profile; with three it sits at the end side, where
		// showPanel's right-hand winner animator is placed.
		if (playerCount == 3 || playerCount == 4) {
			param = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileTop).getLayoutParams();
			findViewById(R.id.llUserProfileTop).setVisibility(View.VISIBLE);
			findViewById(R.id.tvPlayerTop).setVisibility(View.VISIBLE);
			if (playerCount == 3) {
				//end side for 3 players
				param.gravity = Gravity.END;
			} else {
				//horizontal center for 4 players
				param.gravity = Gravity.CENTER_HORIZONTAL;
			}

		} else {
			param = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
			param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			param.leftMargin = dp(10);

			param = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
			param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			param.leftMargin = dp(20);

			findViewById(R.id.viewRightUser).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPlayerRight).setVisibility(View.GONE);
			findViewById(R.id.sep2).setVisibility(View.GONE);

			findViewById(R.id.llUserProfileTop).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPlayerTop).setVisibility(View.GONE);
			findViewById(R.id.sep1).setVisibility(View.GONE);

		}

		// Only four seats show the right profile and its score label.
		if (playerCount == 4) {
			findViewById(R.id.llUserProfileRight).setVisibility(View.VISIBLE);
			findViewById(R.id.tvPlayerRight).setVisibility(View.VISIBLE);

		} else {
			findViewById(R.id.llUserProfileRight).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPlayerRight).setVisibility(View.GONE);
			findViewById(R.id.sep2).setVisibility(View.GONE);

		}
	}



	/**
	 * Shows the dim overlay and brings each hand card in front of it, so the hand stays visible
	 * while an ad is pending.
	 */
	private void showHighlight() {
		highlightView = getOverlayView();
		highlightView.setVisibility(View.VISIBLE);
		highlightView.bringToFront();

		ArrayList<Card> cards = players.get(0).getCards();
		int size = cards.size();
		for (int i = 0; i < size; i++) {
			Card c = cards.get(i);
			c.bringToFront();
		}
	}


	/**
	 * Shows the round number as the count of score rows plus one, deals the new deck into hands
	 * and stock, and starts the deal animation 500 ms later.
	 */
	private void startNextRound() {

		((TextView) findViewById(R.id.tvRoundValue)).setText("" + (playerList.size() + 1));

		actionsEnabled = false;
		distributeCards();
		if (gameHandler != null) {
			gameHandler.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {

					dealCards();
				}
			}, 500);
		}

	}

	/**
	 * Prepares the user's turn: it clears the turn's meld points, selection and history, shows or
	 * hides the initial-meld banner, marks every frame as an earlier one, snapshots the hand and
	 * re-lays it.
	 */
	private void resetRound() {
		currentPlayer = 0;
		currentTurnIndex = 1;
		// The score field goes up by one per turn, as for robots.
		players.get(currentPlayer).setScore(players.get(currentPlayer).getScore() + 1);
		currentMeldPoints = 0;
		if (players.get(currentPlayer).isWinner())
			players.get(currentPlayer).setVisible(false);

		isResumed = false;
		selectedCards.clear();
		meldHistory.clear();

		if (!hasInitialMeld) {
			findViewById(R.id.llinitiallymeld).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.usermeldpoint) ).setText("0/" + initialMeldPoints );
		}else {
			findViewById(R.id.llinitiallymeld).setVisibility(View.INVISIBLE);
		}

		// Reset frame type for previous melds (if any)
		for (int i = 0; i < meldViews.size(); i++) {
			// Marking every frame Old_Frame means cards can only be added to them once the user
			// has the initial meld.
			meldViews.get(i).setFrameType(Meld.FrameType.Old_Frame);
		}

		// The snapshot of the hand that allCardsMelded compares against is taken here, at the
		// start of the turn.
		cardList.clear();
		cardList.addAll(players.get(currentPlayer).getCards());
		dealBottomHand();

	}

	/**
	 * Animates every dealt card from the stack to its seat. The user's cards go to full size in
	 * the hand slots, and each robot's cards are scaled by cardScale beside its avatar. Seats
	 * knocked out in elimination mode get their label instead, and the hand flip starts 1.5 s
	 * later.
	 */
	private void dealCards() {

		playSound(SoundManager.cardDistributeNewSound);

		for (int i = 0; i < players.size(); i++) {

			// Seats out of an elimination game keep no cards and show the "eliminate" label next
			// to their avatar.
			if (players.get(i).isReady() && gameType == IdRanges.thirtySixId) {
				players.get(i).setAvatarImage(getEliminateLabel(i));
				continue;
			}

			float[] Xvalue = null;
			float[] Yvalue = null;
			float scaleX = 1, scaleY = 1;

			if (i == 0) {
				Xvalue = computeCardPositions(players.get(i).getCards().size(), true);
				Yvalue = computeCardPositions(players.get(i).getCards().size(), false);
				scaleX = 1;
				scaleY = 1;
			} else {
				// Seat 1 is the only seat whose cards fan to the right of its avatar; the others
				// fan to the left.
				Xvalue = computeSeatPositions(i, players.get(i).getCards(), i == 1, true);
				Yvalue = computeSeatPositions(i, players.get(i).getCards(), i == 1, false);
				scaleX = cardScale;
				scaleY = cardScale;
			}

			int dd = 0;
			for (int j = 0; j < players.get(i).getCards().size(); j++) {
				final Card card = players.get(i).getCards().get(j);

				((ViewGroup) card.getParent()).bringToFront();
				card.bringToFront();

				ObjectAnimator aX = ObjectAnimator.ofFloat(card, View.X, Xvalue[j]);
				ObjectAnimator aY = ObjectAnimator.ofFloat(card, View.Y, Yvalue[j]);

				ObjectAnimator sX = ObjectAnimator.ofFloat(card, View.SCALE_X, scaleX);
				ObjectAnimator sY = ObjectAnimator.ofFloat(card, View.SCALE_Y, scaleY);

				ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(card, View.ROTATION,0);

				final AnimatorSet as = new AnimatorSet();
				as.playTogether(aX, aY, sX, sY, rotationAnimator);
				as.setDuration(500);
				// Cards within each seat start 50 ms apart, and every seat starts its own count at
				// 0, so all seats are dealt at the same time.
				as.setStartDelay(dd++ * 50);
				final int finalI = i;
				final int finalJ = j;
				as.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						card.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The deal sound is stopped when the second-to-last card of the last seat
						// lands.
						if (finalI == players.size() - 1 && finalJ == players.get(finalI).getCards().size() - 2) {
							SoundManager.getInstance(PlayingRummyGold.this).stopSound();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				as.start();

			}

		}

		// By 1.5 s every 500 ms card animation has ended, even with 13 cards at 50 ms apart (600
		// ms of delay), so the flip starts on a settled hand.
		if (gameHandler != null) {
			gameHandler.postDelayedOrQueue(new Runnable() {
				@Override
				public void run() {

					animateCardsFlip();
					currentTurnIndex = 1;

				}
			}, 1500);

		}

	}

	/**
	 * Sorts in place by temp rank, highest first; equal temp ranks keep their order, as
	 * Collections.sort is stable.
	 */
	public static void sortByTempRank(ArrayList<Card> cardList) {
		try {
			Collections.sort(cardList, new Comparator<Card>() {
				public int compare(Card c1, Card c2) {
					if (c1.getTempRank() > c2.getTempRank())
						return -1;
					if (c1.getTempRank() < c2.getTempRank())
						return 1;
					return 0;
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Deals the round again from scratch after a failed interstitial: it clears the board, builds
	 * a new deck, deals and animates at once, without startNextRound's 500 ms delay.
	 */
	private void resortHand() {
		findViewById(R.id.btnsort).setEnabled(false);

		clearBoard();

		createDeck();
		actionsEnabled = false;
		distributeCards();
		dealCards();
	}

	/**
	 * Sorts in place by rank, highest first, keeping the order of equal ranks.
	 */
	public static void sortByRank(ArrayList<Card> cardList) {
		try {
			Collections.sort(cardList, new Comparator<Card>() {
				public int compare(Card c1, Card c2) {
					if (c1.getRank() > c2.getRank())
						return -1;
					if (c1.getRank() < c2.getRank())
						return 1;
					return 0;
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// Place single card on table
	private void placeCardOnTable(Card card, int player) {
		// The card is removed from the hand by value (rank, suit, deck), so the view passed in and
		// the one removed are the same card even when they are different list entries.
		removeCardFromList(card, players.get(player).getCards());

		// The single card opens a new frame marked as opened this turn, which needs two more cards
		// before the discard is allowed.
		Meld meldView = new Meld(this);
		cardContainer.addView(meldView);
		meldView.addCard(card);
		meldView.setFrameType(Meld.FrameType.New_Frame);
		meldViews.add(meldView);
		meldView.rearrangeCards();

		ArrayList<Card> meldCardsNew = new ArrayList<>();
		meldCardsNew.add(card);
		// Only the user's moves are recorded for undo and re-lay the hand.
		if (player == 0) {
			meldHistory.add(new MeldResult(meldCardsNew, meldView));
			dealBottomHand();
		}
		// Any selection is cleared, because the user started a different action.
		for (int i = 0; i < selectedCards.size(); i++) {
			selectedCards.get(i).setSelected(false);
			selectedCards.get(i).resetState();
		}
		selectedCards.clear();
		if (meldHistory.size() > 0) {
			setUndoButtonEnabled(true);
		}
	}


	/**
	 * Floats a "+amount" or "-amount" label over a seat's profile for 1.5 s and removes it
	 * afterwards. moveDown starts the label at the profile and moves it 40 dp lower; otherwise it
	 * rises from 40 dp below.
	 */
	private void showScoreFloat(final int seat, final long score, final boolean moveDown) {
		int[] xy = new int[2];
		int x = 0;
		if (seat == 0) {
			findViewById(R.id.ivProfileBottom).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileBottom).getWidth() / 2;
		} else if (seat == 1) {
			findViewById(R.id.ivProfileLeft).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileLeft).getWidth() / 2;
		} else if (seat == 2) {
			findViewById(R.id.ivProfileTop).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileTop).getWidth() / 2;
		} else if (seat == 3) {
			findViewById(R.id.ivProfileRight).getLocationInWindow(xy);
			x = xy[0] + findViewById(R.id.ivProfileRight).getWidth() / 2;
		}
		final int fx = xy[0];
		final int fy = xy[1];
		int tmp_x = x;

		// When the profile has not been laid out (centre X 0 or less), the label uses the
		// profile's left edge instead.
		if (tmp_x <= 0)
			tmp_x = fx;
		final int fixedX = tmp_x;

		// The sign is written out separately and the amount is formatted without its sign.
		String text = (score < 0 ? "-" : "+") + GameUtils.formatAmount(score < 0 ? -score : score, false);
		final ImageView label = new ImageView(this);
		label.setImageBitmap(textToBitmap(text));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((FrameLayout) findViewById(R.id.frmTemp)).addView(label, params);
		// The label is hidden until it has been measured, because its width is needed to centre
		// it.
		label.setVisibility(View.INVISIBLE);

		label.post(new Runnable() {
			@Override
			public void run() {
				label.setVisibility(View.VISIBLE);
				label.setX(fixedX - label.getWidth() / 2);

				ObjectAnimator translateY;
				if (moveDown) {
					label.setY(fy);
					translateY = ObjectAnimator.ofFloat(label, View.TRANSLATION_Y, fy + dp(40));
				} else {
					label.setY(fy + dp(40));
					translateY = ObjectAnimator.ofFloat(label, View.TRANSLATION_Y, fy);
				}

				// Alpha animates from 1 to 1, so the label stays fully visible throughout.
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(label, View.ALPHA, 1.0f, 1.0f);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(translateY, fadeOut);
				animatorSet.setDuration(1500);
				animatorSet.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						label.setVisibility(View.GONE);
						ViewGroup vp = (ViewGroup) label.getParent();
						try {
							vp.removeView(label);
						} catch (Exception ex) {

							ex.printStackTrace();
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
	 * Picks the table background for the stored table colour. A value with no match leaves the
	 * current image.
	 */
	private void applyTableTheme() {
		if (GamePreferences.getTColor() == GameUtils.selectedMode) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_green);
		} else if (GamePreferences.getTColor() == GameUtils.modeNone) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_pink);
		} else if (GamePreferences.getTColor() == GameUtils.modeThree) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_yellow);
		} else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
			((ImageView) findViewById(R.id.ivTable)).setImageResource(R.drawable.bg_playing_blue);
		}
	}

	/**
	 * Moves the hint frame to where the next meld would go. With no frames or no meld given it
	 * goes to the start of the meld area; otherwise it goes right after foundMeld, or to the start
	 * of the next row when that row is full.
	 */
	public void showHint(Meld foundMeld) {

		final ImageView img = findViewById(R.id.ivhint);
		int gap = scaledSize(5);

		if (meldViews.size() <= 0 || foundMeld == null) {
			int[] xyTable = new int[2];
			leftContainer.getLocationInWindow(xyTable);
			// The hint is scaled around its centre, so its top-left shifts by half the size it
			// loses. For example, a 100 px wide hint at scale 0.75 is placed 12.5 px left of the
			// target X.
			float x = xyTable[0] - img.getWidth() * (1 - img.getScaleY()) / 2;
			float y = xyTable[1] - img.getHeight() * (1 - img.getScaleY()) / 2;


			ObjectAnimator animX = ObjectAnimator.ofFloat(img, View.X, x);
			ObjectAnimator animY = ObjectAnimator.ofFloat(img, View.Y, y);
			ObjectAnimator animScaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, Meld.frameScale);
			ObjectAnimator animScaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, Meld.frameScale);
			AnimatorSet as = new AnimatorSet();
			as.playTogether(animX, animY, animScaleY, animScaleX);
			as.setDuration(400);
			as.start();
			as.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					img.setVisibility(View.VISIBLE);

				}

			});
		} else {
			img.setVisibility(View.VISIBLE);
			int x, y;
			int[] xyTable = new int[2];
			leftContainer.getLocationInWindow(xyTable);

			// When the row up to foundMeld already reaches the area's width, the hint wraps to the
			// left edge just below foundMeld.
			if (calculateMeldPadding(foundMeld) >= leftContainer.getWidth()) {
				x = (int) (xyTable[0] - img.getWidth() * (1 - Meld.frameScale) / 2);

				y = (int) (foundMeld.getY() + foundMeld.getFrameheight() - img.getHeight() * (1 - Meld.frameScale) / 2
						+ dp(3));

				if (GameUtils.soundEnabled)
					Log.d("TAG", "AnimationOfHintFrame: " + xyTable[1] + " " + leftContainer.getHeight() + " " + (y) + " "
							+ foundMeld.getFrameheight());
			} else {
				// Otherwise it sits a gap of 5 scaled px after foundMeld, at the same height.
				x = (int) (foundMeld.getX() + foundMeld.getFramewidth() + gap
						- img.getWidth() * (1 - Meld.frameScale) / 2);
				y = (int) ((int) foundMeld.getY() - img.getHeight() * (1 - Meld.frameScale) / 2);


			}
			ObjectAnimator animX = ObjectAnimator.ofFloat(img, View.X, x);
			ObjectAnimator animY = ObjectAnimator.ofFloat(img, View.Y, y);
			img.setScaleX(Meld.frameScale);
			img.setScaleY(Meld.frameScale);
			AnimatorSet as = new AnimatorSet();
			as.playTogether(animX, animY);
			as.setDuration(400);
			as.start();

		}
	}

	/**
	 * Sends the hint frame back to the start of the meld area after 200 ms, animating for duration
	 * ms. It is used after the table is cleared.
	 */
	public void showHintDelayed(int duration) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final ImageView img = findViewById(R.id.ivhint);
				float x = 0, y = 0;
				int[] xyTable = new int[2];
				leftContainer.getLocationInWindow(xyTable);
				x = xyTable[0] - img.getWidth() * (1 - Meld.frameScale) / 2;
				y = xyTable[1] - img.getHeight() * (1 - Meld.frameScale) / 2;

				ObjectAnimator animX = ObjectAnimator.ofFloat(img, View.X, x);
				ObjectAnimator animY = ObjectAnimator.ofFloat(img, View.Y, y);
				ObjectAnimator animScaleY = ObjectAnimator.ofFloat(img, View.SCALE_Y, Meld.frameScale);
				ObjectAnimator animScaleX = ObjectAnimator.ofFloat(img, View.SCALE_X, Meld.frameScale);
				AnimatorSet as = new AnimatorSet();
				as.playTogether(animX, animY, animScaleY, animScaleX);
				as.setDuration(duration);
				as.start();
				as.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						img.setVisibility(View.VISIBLE);

					}

				});
			}
		}, 200);
	}

    /**
     * Hides all four turn indicators.
     */
    public void resetPanels() {
        bottomSeatView.hideTurnAnimation();
        panelTop.hideTurnAnimation();
        leftSeatView.hideTurnAnimation();
        cardHelper.hideTurnAnimation();
    }

    /**
     * Removes the highlight and takes the card out of the selection by value.
     */
    public void deselectCard(Card cardView) {
        cardView.clearHighlight();
        cardView.setSelected(false);
        removeCardFromList(cardView, selectedCards);
    }

    /**
     * Sorts the user's hand and animates each card to its new slot. Each call switches the sort
     * key between activeTurnIndex and gameMode, so repeated presses of the sort button alternate
     * between two orders.
     */
    public void animateCardsToHand() {
        if (players == null || players.get(0).getCards() == null || players.get(0).getCards().isEmpty()) {
            return;
        }
        isResumed = false;
        final int previous = baseScoreValue;
        // With the defaults (activeTurnIndex 0, gameMode 1), a key of 0 becomes 1 and a key of 1
        // becomes 0.
        baseScoreValue = previous == activeTurnIndex ? gameMode : activeTurnIndex;
        // The sorted list replaces the seat's hand, so later index lookups follow the new order.
        players.get(0).setCards(Card.sortBy(players.get(0).getCards(), baseScoreValue));
        try {
            final int totalCards = players.get(0).getCards().size();
            cardXs = computeCardPositions(totalCards, true);
            cardYs = computeCardPositions(totalCards, false);
            for (int i = 0; i < totalCards; i++) {
                Card cardView = (Card) players.get(0).getCards().get(i);
                // A card that was detached, for example by an earlier clear, is added back to
                // cardContainer before it is animated.
                if (cardView.getParent() == null) {
                    cardContainer.addView(cardView);
                }
                cardView.getParent().bringChildToFront(cardView);
                ((ViewGroup) cardView.getParent()).bringToFront();
                ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, cardXs[i]);
                ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
                ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1f);
                ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1f);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
                AnimatorSet triplecardAnimatorBuy = new AnimatorSet();
                triplecardAnimatorBuy.playTogether(translationXBuy, translationYBuy, scaleXBuy, scaleYBuy, rotation);
                triplecardAnimatorBuy.setDuration(250);
                triplecardAnimatorBuy.setInterpolator(new LinearInterpolator());
                triplecardAnimatorBuy.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        cardContainer.requestLayout();
    }

    /**
     * Leaves the table: it saves the magic coin timer, stops its countdown, finishes the activity
     * and plays the exit slide.
     */
    void exitGame() {
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) {
            magicCoinPopup.cancelCountdown();
        }
        finish();
        PlayingRummyGold.this.overridePendingTransition(0, R.anim.intoright);
        if (gameEvents != null) {
            gameEvents.removeCallbacks(null);
        }
        if (gameHandler != null) {
            gameHandler.removeCallbacks(null);
        }
    }

    /**
     * Full-size card width and height for the current screen, as set in applyLayoutSizes.
     */
    public float[] getCardSize() {
        return new float[]{cardWidth, cardHeight};
    }

    /**
     * Starts a match once layout is done. It captures the meld drop area, clears the score rows,
     * shows the game type, and flies each seat's bet coins to the centre. ScoreAnimationListener
     * receives each coin's index when its flight ends.
     */
    public void setupTable() {
        int[] idsPosition = new int[2];
        // The drop area can only be measured after layout, which is why startRound posts this
        // method one second late.
        leftContainer.getLocationInWindow(idsPosition);
        discardDropArea = new Rect(idsPosition[0], idsPosition[1], idsPosition[0] + leftContainer.getWidth(), idsPosition[1] + leftContainer.getHeight());
        playerList.clear();
        updateScoreViews();
        updateProfileInfo((ImageView) findViewById(R.id.ivProfileBottom), (TextView) findViewById(R.id.tvBottomUsername));

        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.coinSound);
        ((TextView) findViewById(R.id.tvGameTypeValue)).setText(gameType == IdRanges.thirtyFiveId ? "STANDARD\n-150 pts." : "ELIMINATE\n-100 pts.");

        // Coins are created at each seat's coin label before they fly.
        addCoinViews();

        // Move the coins to a slightly randomized spot around the center coin, in staggered groups
        final int totalCoins = coinImages.size();
        int cumulativeStagger = 0; // delay of the current coin within its group
        for (int i = 0; i < totalCoins; i++) {
            coinImages.get(i).setScaleX(2f);
            coinImages.get(i).setScaleY(2f);

            final int[] coinCenterXY = new int[2];
            findViewById(R.id.centercoin).getLocationInWindow(coinCenterXY);
            // Each coin lands up to 19 px away from the centre coin in each direction, so the pile
            // looks scattered.
            int toX = coinCenterXY[0] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));
            int toY = coinCenterXY[1] + (new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20));

            ObjectAnimator translationX = ObjectAnimator.ofFloat(coinImages.get(i), View.X, toX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(coinImages.get(i), View.Y, toY);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translationX, translationY);
            set.setDuration(500);

            // Indices 0, 5, 10 and 15 start a new group without delay
            boolean isCorner = (i == 0 || i == 5 || i == 10 || i == 15);
            // Indices 0, 5, 10 and 15 are the first coin of each seat (five per seat), so each
            // seat's coins leave together, 70 ms apart: 0, 70, 140, 210, 280 ms.
            if (isCorner) {
                cumulativeStagger = 0;
                set.setStartDelay(0);
            } else {
                // each further coin of the group starts 70 ms after the previous one
                cumulativeStagger += 70;
                set.setStartDelay(cumulativeStagger);
            }

            set.addListener(new ScoreAnimationListener(this, i));
            set.start();
        }
    }

    /**
     * Card size at robot-seat scale, using the same 0.47 as the cardScale default.
     */
    public float[] getScaledCardSize() {
        return new float[]{getCardSize()[0] * 0.47f, getCardSize()[1] * 0.47f};
    }

    /**
     * Returns the "eliminate" label of a seat, creating it the first time beside the avatar and
     * only placing it on later calls. The label sits to the right of seat 1's avatar and to the
     * left of the others.
     */
    public ImageView getEliminateLabel(int userTurnIndex) {
        // The label keeps an 83:14 shape at a height of 14 dp.
        int bgHeight = dp(14);
        int bgWidth = (bgHeight * 83) / 14;

        if (players.get(userTurnIndex).getAvatarImage() == null) {
            int[] idsPosition = new int[2];
            players.get(userTurnIndex).getAvatar().getLocationInWindow(idsPosition);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bgWidth, bgHeight);
            ImageView eliminateButton = new ImageView(PlayingRummyGold.this);
            layoutParams.topMargin = dp(12);
            eliminateButton.setImageResource(R.drawable.text_eliminate);
            cardContainer.addView(eliminateButton, layoutParams);
            if (userTurnIndex == 1) {
                eliminateButton.setX(idsPosition[0] + dp(40));
                eliminateButton.setY(idsPosition[1]);
            } else {
                eliminateButton.setX(idsPosition[0] - bgWidth - dp(2));
                eliminateButton.setY(idsPosition[1]);
            }
            return eliminateButton;
        } else {
            // An existing label is shown again and moved to the avatar's current place, which may
            // have changed since it was created.
            int[] idsPosition = new int[2];
            players.get(userTurnIndex).getAvatar().getLocationInWindow(idsPosition);
            players.get(userTurnIndex).getAvatarImage().setVisibility(View.VISIBLE);
            if (userTurnIndex == 1) {
                players.get(userTurnIndex).getAvatarImage().setX(idsPosition[0] + dp(37));
                players.get(userTurnIndex).getAvatarImage().setY(idsPosition[1] + dp(12));
            } else {
                players.get(userTurnIndex).getAvatarImage().setX(idsPosition[0] - bgWidth - dp(2));
                players.get(userTurnIndex).getAvatarImage().setY(idsPosition[1] + dp(12));
            }
            return players.get(userTurnIndex).getAvatarImage();
        }
    }

    /**
     * Returns the position of the first hand card that matches cardView, or -1 when none does or
     * the hand is empty.
     */
    public int findCardIndex(Card cardView) {
        if (players.get(0).getCards().size() > 0) {
            for (int i = 0; i < players.get(0).getCards().size(); i++) {
                if (players.get(0).getCards().get(i).matches(cardView)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the X positions (isHorizontal) or the Y positions of the hand slots, starting from
     * the anchor view's window position. The array is always as long as the current hand, so
     * callers pass the hand size as totalCards.
     */
    public float[] computeCardPositions(final int totalCards, boolean isHorizontal) {
        float[] positionalFactors = new float[players.get(0).getCards().size()];
        int[] location = new int[2];
        findViewById(R.id.mycardcenterbase).getLocationInWindow(location);
        if (isHorizontal) {
            // X is the anchor's left edge plus each card's offset from computeCardMargins.
            ArrayList<Float> cardMargins = computeCardMargins(totalCards);
            for (int i = 0; i < cardMargins.size(); i++) {
                positionalFactors[i] = location[0] +
                        cardMargins.get(i);
            }
        } else {
            // Every card of the hand shares the anchor's Y.
            for (int i = 0; i < positionalFactors.length; i++) {
                positionalFactors[i] = location[1];
            }
        }
        return positionalFactors;
    }

    /**
     * Re-lays the whole user hand in its slots at full size with no rotation, clears every
     * highlight and the selection list, and re-attaches the hand touch listener. Each card is
     * disabled until its X animation ends.
     */
    public void dealBottomHand() {
        int totalCards = players.get(0).getCards().size();
        if (totalCards > 0) {
            final float[] positionalFactors = computeCardPositions(totalCards, true);
            final float[] cardYs = computeCardPositions(totalCards, false);
            for (int i = 0; i < totalCards; i++) {
                Card cardView = (Card) players.get(0).getCards().get(i);
                cardView.setVisibility(View.VISIBLE);
                cardView.bringToFront();
                // A joker may have taken another point value in a meld; back in the hand it counts
                // 20 again.
                if (cardView.getRank() == 20) {
                    cardView.setPoint(20);
                }
                ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, positionalFactors[i]);
                ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
                ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1f);
                ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1f);
                ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
                cardView.setSelected(false);
                cardView.clearHighlight();
                cardView.bringToFront();
                cardView.lift();
                cardView.setOnTouchListener(cardTouchListener);
                // Disabling the card while it moves keeps a touch from grabbing it mid-flight.
                cardView.setEnabled(false);

                AnimatorSet cardAnimatorBuy = new AnimatorSet();
                cardAnimatorBuy.playTogether(translationXBuy, translationYBuy, rotation, scaleXBuy, scaleYBuy);
                translationXBuy.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cardView.setEnabled(true);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                cardAnimatorBuy.start();
            }
            selectedCards.clear();
        }
    }

    /**
     * This method compares a given suit and rank pair with the cards of a player.
     *
     * @param cardView The suit and rank pair to be searched for among the
     *                 existing cards of a player.
     * @return true if {@code cardView} is null or a matching suit and rank can be
     * found among the cards of a player; false for a card of rank 20.
     */
    public boolean hasSameCardInHand(Card cardView, int whichPlayer) {
        // A null card counts as already held.
        if (cardView == null) {
            return true;
        }
        // Jokers never count as duplicates.
        if (cardView.getRank() == 20)
            return false;
        // Matches by rank and suit only, so the same card from the other deck also counts as held.
        for (int i = 0; i < players.get(whichPlayer).getCards().size(); i++) {
            Card tempCard = (Card) players.get(whichPlayer).getCards().get(i);
            if (tempCard.getRank() == cardView.getRank() && tempCard.getSuitInt() == cardView.getSuitInt())
                return true;
        }
        return false;
    }

    // Picks the card a robot player discards
    public Card chooseRobotCard(int whichPlayer) {
        // Chooses the card a robot seat discards. Cards already in its laid melds are left out;
        // what remains is split into complete melds, pairs, isolated cards and possible threes,
        // and pairs are offered first, then leftovers, then meld cards. Cards similar to the
        // seat's last card are skipped while another choice exists.
        ArrayList<Card> sequence = new ArrayList<>();
        ArrayList<Card> cards = new ArrayList<>();
        cards.addAll(players.get(whichPlayer).getCards());
        // While the seat is animating and has melds, cards that match a meld card are removed from
        // the candidates.
        if (players.get(whichPlayer).isAnimating() && players.get(whichPlayer).getMelds() != null) {
            ArrayList<Card> secondCardsArray = new ArrayList<>();
            secondCardsArray.addAll(cards);
            for (int i = 0; i < secondCardsArray.size(); i++) {
                for (int j = 0; j < players.get(whichPlayer).getMelds().size(); j++) {
                    for (int k = 0; k < players.get(whichPlayer).getMelds().get(j).size(); k++) {
                        if (players.get(whichPlayer).getMelds().get(j).get(k).matches(secondCardsArray.get(i))) {
                            boolean isRemoved = removeCardFromList(secondCardsArray.get(i), cards);
                            if (GameUtils.DEBUG)
                                Log.d("specialcase", "specialcase: " + isRemoved);
                        }
                    }
                }
            }
        }
        // With three or fewer candidates the choice is immediate. With none, the first card of a
        // laid meld with four or more cards is given up; if there is no such meld, the selection
        // below runs on the empty list.
        if (cards.size() <= 3) {
            if (cards.size() == 0) {
                for (int i = 0; i < players.get(whichPlayer).getMelds().size(); i++) {
                    if (players.get(whichPlayer).getMelds().get(i).size() >= 4) {
                        return players.get(whichPlayer).getMelds().get(i).get(0);
                    }
                }
            } else {
                Card.sortByRank(cards);
                Card cardView = cards.get(0);
                int index = 0;
                // Jokers are skipped. When every candidate is a joker, the last one checked gets
                // rank 0, which ends the loop and makes the method return the first candidate.
                while (cardView.getRank() == 20) {
                    index++;
                    if (cards.size() > index) {
                        cardView = cards.get(index);
                    } else {
                        cardView.setRank(0);
                    }
                }
                if (cardView.getRank() != 0) {
                    return cardView;
                } else {
                    return cards.get(0);
                }
            }
        }
        // Cards in complete melds are moved into sequence, so they are only discarded as a last
        // resort.
        final HashMap<Integer, ArrayList<ArrayList<Card>>> sequenceSets = MeldFinder.findAllMelds(cards, whichPlayer);
        for (int runKey : sequenceSets.keySet()) {
            ArrayList<ArrayList<Card>> arrays = sequenceSets.get(runKey);
            for (ArrayList<Card> array : arrays) {
                for (int i = 0; i < array.size(); i++) {
                    sequence.add(array.get(i));
                    removeCardFromList(array.get(i), cards);
                }
            }
        }
        // Pairs are kept as the first choice for the discard, but taken out of the leftover list.
        // Jokers in the pair list stay in it.
        final ArrayList<Card> doublets = MeldFinder.listPairs(cards);
        if (doublets != null) {
            for (int i = 0; i < doublets.size(); i++) {
                if (doublets.get(i).getRank() != 20) {
                    removeCardFromList(doublets.get(i), cards);
                }
            }
        }

        // Isolated cards go to the front of sequence and out of the leftovers.
        final ArrayList<Card> isolatedCardSeries = Card.findIsolated(cards);
        for (int i = 0; i < isolatedCardSeries.size(); i++) {
            sequence.add(0, isolatedCardSeries.get(i));
            removeCardFromList(isolatedCardSeries.get(i), cards);
        }
        // Cards that could form a three go to the end of sequence.
        final ArrayList<Card> triplets = MeldFinder.listPossibleThrees(cards);
        for (Card triplet : triplets) {
            sequence.add(triplet);
            removeCardFromList(triplet, cards);
        }
        if (doublets != null && GameUtils.DEBUG)
            Log.d("throwcard", "RearrangeRobotCardAsPossibility: " + doublets.toString());
        if (GameUtils.DEBUG)
            Log.d("throwcard", "RearrangeRobotCardAsPossibility: " + cards.toString());
        if (GameUtils.DEBUG)
            Log.d("throwcard", "RearrangeRobotCardAsPossibility: " + sequence.toString());
        // When a pair list exists it is used first, even if empty is not checked; the last pair
        // card not similar to the last card is returned, or else the last pair card.
        if (doublets != null) {
            if (players.get(whichPlayer).getLastCard() != null) {
                for (int i = doublets.size() - 1; i >= 0; i--) {
                    Card tempCard = doublets.get(i);
                    if (!tempCard.isSimilarTo(players.get(whichPlayer).getLastCard())) {
                        return tempCard;
                    }
                }
            }
            return doublets.get(doublets.size() - 1);
        } else if (cards.size() > 0) {
            if (players.get(whichPlayer).getLastCard() != null) {
                for (int i = cards.size() - 1; i >= 0; i--) {
                    Card tempCard = cards.get(i);
                    if (!tempCard.isSimilarTo(players.get(whichPlayer).getLastCard())) {
                        return tempCard;
                    }
                }
            }
            return cards.get(cards.size() - 1);
        } else {
            // With no leftovers, a card is taken from sequence: from the end, skipping cards
            // similar to the last card, then the end of sequence, or the first card of the hand if
            // sequence is empty.
            if (players.get(whichPlayer).getLastCard() != null && !sequence.isEmpty()) {
                for (int i = sequence.size() - 1; i >= 0; i--) {
                    Card tempCard = sequence.get(i);
                    if (!tempCard.isSimilarTo(players.get(whichPlayer).getLastCard())) {
                        return tempCard;
                    }
                }
            }
            if (sequence.isEmpty() && players.get(whichPlayer).getCards().size() > 0) {
                return players.get(whichPlayer).getCards().get(0);
            } else {
                return sequence.get(sequence.size() - 1);
            }
        }
    }

    /**
     * Returns the X (isX) or Y positions of a robot seat's scaled cards next to its avatar. Cards
     * on the left seat (isleft) fan to the right of the avatar, and the others fan to the left, 4
     * dp apart.
     */
    public float[] computeSeatPositions(int p, ArrayList<Card> cards, boolean isleft, boolean isX) {
        int margin = dpSize(4);
        float[] xs = new float[cards.size()];
        int[] location = new int[2];
        int width = 0;
        // Seat 0 matches no branch, so its location stays (0, 0). This method is only called for
        // robot seats.
        if (p == 1) {
            players.get(1).getAvatar().getLocationInWindow(location);
            width = players.get(1).getAvatar().getWidth();
        } else if (p == 2) {
            players.get(2).getAvatar().getLocationInWindow(location);
            width = players.get(2).getAvatar().getWidth();

        } else if (p == 3) {
            players.get(3).getAvatar().getLocationInWindow(location);
            width = players.get(3).getAvatar().getWidth();
        }

        float scaledWidth = getScaledCardSize()[0];
        float scaledHeight = getScaledCardSize()[1];
        float originalWidth = getCardSize()[0];
        float originalHeight = getCardSize()[1];
        // Views scale around their centre, so dx and dy shift the unscaled position until the
        // scaled card lands where intended. For example, a 124 px card at 0.47 is 58.28 px wide,
        // which gives dx = 32.86 px.
        float dx = (originalWidth - scaledWidth) / 2f;
        float dy = (originalHeight - scaledHeight) / 1.6f;

        for (int i = 0; i < cards.size(); i++) {
            if (isX) {
                // On the left seat, card i starts one margin past the avatar's right edge and i
                // margins further right.
                if (isleft) {
                    xs[i] = location[0] + width + margin - dx + (margin * i);
                } else {
                    xs[i] = location[0] - margin - dx - scaledWidth - (margin * i);
                }
            } else {
                xs[i] = location[1] - dy;
            }
        }
        return xs;
    }

    /**
     * Re-lays a robot seat's cards beside its avatar at cardScale over 300 ms, with joker points
     * reset to 20 and every card lowered.
     */
    public void rearrangeCards(final int whichPlayer) {
        if (players != null && !players.isEmpty()) {
            try {
                if (GameUtils.DEBUG)
                    Log.d("removecard", "usercards in rearrange" + players.get(whichPlayer).getCards().toString());
                int totalCards = players.get(whichPlayer).getCards().size();
                float[] positionalFactors = computeSeatPositions(whichPlayer, players.get(whichPlayer).getCards(), whichPlayer == 1, true);
                final float[] cardYs = computeSeatPositions(whichPlayer, players.get(whichPlayer).getCards(), whichPlayer == 1, false);
                for (int i = 0; i < totalCards; i++) {
                    Card cardView = players.get(whichPlayer).getCards().get(i);
                    // As in the user's hand, a joker returned from a meld counts 20 again.
                    if (cardView.getRank() == 20) {
                        cardView.setPoint(20);
                    }
                    ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, positionalFactors[i]);
                    ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
                    ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale);
                    ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
                    cardView.lower();
                    cardView.bringToFront();
                    cardView.setVisibility(View.VISIBLE);
                    AnimatorSet cardAnimatorBuy = new AnimatorSet();
                    cardAnimatorBuy.playTogether(translationXBuy, translationYBuy, scaleXBuy, scaleYBuy, rotation);
                    cardAnimatorBuy.setDuration(300);
                    cardAnimatorBuy.start();
                    int finalI = i;
                    cardAnimatorBuy.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (finalI == totalCards - 1) {
                                if (GameUtils.DEBUG)
                                    Log.d("removecard", "usercards in rearrange  " + whichPlayer + " " + players.get(whichPlayer).getCards().toString());
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method removes the comparable element {@code card} from the given
     * {@code cards} set. If none present, nothing happens to the input
     * {@code cards} set. This only removes one member at most.
     *
     * @param cardView The comparable element to be searched for in the input
     *                 {@code cards} set
     * @param cards    The set of cards from where the input comparable element's
     *                 presence has to be searched for.
     * @return true if and only if a matching member was found and removed.
     * @throws NullPointerException if the input {@code cards} is null.
     */
    public boolean removeCardFromList(Card cardView, ArrayList<Card> cards) {
        // Only one card is removed, matched by rank, suit and deck rather than by object. The
        // length is read once, which holds because the loop stops right after the removal.
        final int length = cards.size();
        boolean result = false;
        for (int i = 0; i < length; i++) {
            if (cards.get(i).getRank() == cardView.getRank() && cards.get(i).getSuit().equals(cardView.getSuit()) && cards.get(i).getCarddeckType() == cardView.getCarddeckType()) {
                cards.remove(i);
                if (GameUtils.DEBUG)
                    Log.d("trytoremove", "removeElement: true");
                result = true;
                break;
            }
        }
        if (GameUtils.DEBUG && !result)
            Log.d("trytoremove", "removeElement: false");
        return result;
    }

    /**
     * Re-lays a robot seat after it takes a card. The taken card (compared by object) is lifted
     * and brought to the front, and the rest are lowered. Each card's animation gets a
     * CardFlipListener carrying its index, the hand size, the seat and the taken card.
     */
    public void robotTakeCard(final int p, final Card fakeCopyCardDrawn, int duration) {
        logGameState("RobotTakeCard ");
        if (GameUtils.DEBUG)
            Log.d(logTag, "RobotTakeAcard: " + fakeCopyCardDrawn);
        final int totalCards = players.get(p).getCards().size();
        float[] positionalFactors = computeSeatPositions(p, players.get(p).getCards(), p == 1, true);
        final float[] cardYs = computeSeatPositions(p, players.get(p).getCards(), p == 1, false);
        for (int i = 0; i < totalCards; i++) {
            Card cardView = players.get(p).getCards().get(i);
            if (cardView.getRank() == 20) {
                cardView.setPoint(20);
            }
            ObjectAnimator translationXBuy = ObjectAnimator.ofFloat(cardView, View.X, positionalFactors[i]);
            ObjectAnimator translationYBuy = ObjectAnimator.ofFloat(cardView, View.Y, cardYs[i]);
            ObjectAnimator scaleXBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_X, cardScale);
            ObjectAnimator scaleYBuy = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, cardScale);
            ObjectAnimator rotation = ObjectAnimator.ofFloat(cardView, View.ROTATION, 0f);
            if (cardView == fakeCopyCardDrawn) {
                cardView.lift();
                cardView.bringToFront();
            } else {
                cardView.lower();
            }
            cardView.setVisibility(View.VISIBLE);

            AnimatorSet cardAnimatorBuy = new AnimatorSet();
            cardAnimatorBuy.playTogether(translationXBuy, translationYBuy, scaleXBuy, scaleYBuy, rotation);
            cardAnimatorBuy.setDuration(duration);

            cardAnimatorBuy.start();
            // The listener is added after start but before the animation ends, so its end callback
            // still runs.
            cardAnimatorBuy.addListener(new CardFlipListener(this, i, totalCards, p, cardView, fakeCopyCardDrawn));
        }
    }

    @Override
    public void releaseMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Tints the card yellow, marks it selected and appends it to the selection list.
     */
    public void selectCard(Card cardView) {
        cardView.applyTint(PorterDuff.Mode.MULTIPLY, Card.CardColor.Yellow);
        cardView.setSelected(true);
        selectedCards.add(cardView);
    }


    // ── Notification ──────────────────────────────────────────────────────────

    public void showNotification(String msg) {
        // A message is shown when the banner is hidden or the text differs from the last one, so
        // repeated taps with the same error do not restart the animation.
        if (findViewById(R.id.frmNotification).getVisibility() == View.GONE || !msg.equals(lastMessage)) {
            findViewById(R.id.frmNotification).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvNotification)).setText(msg);
            lastMessage = msg;
            findViewById(R.id.frmNotification).startAnimation(this.notificationAnimation);
            notificationAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.frmNotification).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }
    // ── Debug Helpers ─────────────────────────────────────────────────────────

    public void logGameState(String tag) {
        // Logging here and elsewhere is gated on GameUtils.soundEnabled.
        if (GameUtils.soundEnabled) {
            Log.d(logTag, tag + "\n deckCardsArray" + deckCards.toString() + "\n openDeckCards" + discardedCards.toString() + "\n Cardsarray" + dealtCards.toString());
            if (players != null) {
                for (int i = 0; i < players.size(); i++) {
                    Log.d(logTag, tag + ": " + i + " " + players.get(i).getCards().toString());
                }
            }
        }
    }

    // ── Meld Point Assignment ─────────────────────────────────────────────────

    /**
     * Sets the point values of the meld's cards according to its kind:
     * a sequence, an A-K-Q sequence or a trio.
     */
    public void applyMeldPoints(Meld meld) {
        // The checks run in order, so a meld that passes isRunByRank gets run points and is never
        // scored as an A-K-Q run or a group.
        if (MeldFinder.isRunByRank(meld))
            Card.setPointsOfSeq(meld.getCards());
        else if (MeldFinder.isRunByTempRank(meld))
            Card.setPointsOfAKQSeq(meld.getCards());
        else if (MeldFinder.isSameRankGroup(meld))
            Card.setpointsOfTrio(meld.getCards());
    }
    // ── Click Handler ─────────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        // The sort button clears the selection and re-sorts the hand with the next sort key.
        if (view == findViewById(R.id.btnsort)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
            if (selectedCards.size() > 0) {
                for (int i = 0; i < selectedCards.size(); i++) {
                    selectedCards.get(i).clearSelection();
                    selectedCards.get(i).setSelected(false);
                }
                selectedCards.clear();
            }
            animateCardsToHand();
        } else if (view == findViewById(R.id.btnundo)) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
            if (meldHistory.size() > 0) {
                if (canDiscard) undoLastMove();
            } else {
                showNotification("No more undo");
            }
        } else if (view == findViewById(R.id.frmtest)) {
            if (selectedCards.size() > 0) {
                if (canDiscard) {
                    if (((PlayerSeat) players.get(Integer.valueOf(0))).getCards().size() - selectedCards.size() != 0) {
                        if (MeldFinder.isValidSequence(selectedCards, 0) || MeldFinder.isValidSequenceWithAce(selectedCards, 0) || MeldFinder.isValidTrio(selectedCards, 0)) {
                            // When the last frame still has fewer than three cards, the tap does
                            // nothing and shows no message.
                            if (meldViews.size() > 0) {
                                if (((Meld) meldViews.get(this.meldViews.size() - 1)).getCards().size() >= 3)
                                    moveCardsToMeld(selectedCards, 0);
                            } else moveCardsToMeld(selectedCards, 0);
                        } else showNotification("This Meld Is Invalid");
                    } else showNotification("Keep atlest one card to discard");
                } else showNotification("Draw a card first");
            }
        } else if (view == findViewById(R.id.btnmenu)) {
            // Each dialog button ignores presses while another table dialog is showing and within
            // 800 ms of the last accepted press.
            if (isAnyDialogShowing()) return;
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            openTableMenu();
        } else {
            //Bottom Profile
            if (view == findViewById(R.id.ivProfileBottom) || view == findViewById(R.id.linbottomcoins)) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                lastClickTime = SystemClock.elapsedRealtime();

                playSound(SoundManager.buttonClickSound);

                Intent pofileMenuIntent = new Intent(PlayingRummyGold.this, UserProfile.class);

                pofileMenuIntent.putExtra("isplaying", true);
                startActivity(pofileMenuIntent);
                overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
            } else {
                //Magic Coins
                if (view.getId() == R.id.btnMegicCoin) {

                    if (isAnyDialogShowing()) return;
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(this).playSound(SoundManager.buttonClickSound);

                    // A new popup is created on every press and becomes the one startNewRound and
                    // the score board use.
                    magicCoinPopup = new MagicCoinPopup(this, true);
                    magicCoinPopup.showImmersive().setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int coins, boolean isFreeReward) {
                            playSound(SoundManager.coinSound);
                            showScoreFloat(0, coins, true);
                            GamePreferences.setChips(GamePreferences.getChips() + coins);
                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getChips()));
                            int id = GamePreferences.getSetMagicIndex();
                            if (id == 3)
                                GamePreferences.setMagicIndex(0);
                            else
                                GamePreferences.setMagicIndex(id + 1);
                        }
                    });
                }

                //Score Dialog
                else if (view == findViewById(R.id.linScoreDetail)) {
                    if (isAnyDialogShowing()) return;
                    if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
                    lastClickTime = SystemClock.elapsedRealtime();

                    playSound(SoundManager.buttonClickSound);

                    // The score board opens only after at least one round has been scored.
                    if (playerList.size() > 0) {
                        scoreBoardDialog = new ScoreBoardDialog(this,
                                true,
                                false,
                                -1,
                                playerList,
                                activePointLimit).setCoinClickAction(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();

                                // ================= MAGIC COIN CLICK =================

                                PlayingRummyGold.this.magicCoinPopup.showImmersive()
                                        .setCloseListener(new BaseListener() {
                                            @Override
                                            public void onUpdate() {
                                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                            }
                                        })
                                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                            @Override
                                            public void onClaim(int coins, boolean isFreeReward) {
                                                playSound(SoundManager.coinSound);
                                                showScoreFloat(0, coins, true);
                                                GamePreferences.setChips(GamePreferences.getChips() + coins);
                                                ((TextView) findViewById(R.id.tvBottomUsercoin))
                                                        .setText(GameUtils.formatCompact(GamePreferences.getChips()));
                                                int id = GamePreferences.getSetMagicIndex();
                                                if (id == 3)
                                                    GamePreferences.setMagicIndex(0);
                                                else
                                                    GamePreferences.setMagicIndex(id + 1);
                                            }
                                        });
                            }
                        });
                    } else {
                        showNotification("ScoreBoard is not generated yet");
                    }
                }
            }
        }
    }
    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before any findViewById below, including in startRound.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_rummy_gold);

        // The game type decides the point limit, the table label, and whether elimination rules
        // apply (thirtySixId).
        gameType = getIntent().getIntExtra("GameType", IdRanges.thirtyFiveId);

        // Show game type info on table
        ((TextView) findViewById(R.id.tvGameTypeValue))
                .setText(gameType == IdRanges.thirtyFiveId ? "STANDARD\n-150 pts." : "ELIMINATE\n-100 pts.");
        betValue = getIntent().getLongExtra("betValue", 0);
        playerCount = getIntent().getIntExtra("totalPlayer", 2);

        // 150 points for thirtyFiveId games and 100 for the other type.
        activePointLimit = (gameType == IdRanges.thirtyFiveId) ? mediumDuration : shortDuration;

        // Each new instance replaces the static seat map, so seats from a previous table do not
        // carry over.
        players = new HashMap<>();
        logGameState("onCreate");
        started = false;
        adManager = new EvdaNex.NativeAdLoader(this);

        applyTableTheme();
        // Sets up views, handlers and seats, and schedules setupTable.
        startRound();
        updateScoreViews();

        // Created here so the round score dialog and the score board have a popup to show before
        // the magic coin button is pressed.
        magicCoinPopup = new MagicCoinPopup(this, true);

        new AnimationHelper(
                this,
                (LottieAnimationView) findViewById(R.id.btnMegicCoin)
        ).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json",
                "lottie/anim_magic_coin/images");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The game handler is paused, emptied and set to null. Any code still posting to it checks
        // for null first.
        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        releaseMemory();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        releaseMemory();
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

    }

    /**
     * Also called directly by the win and round dialogs, so the turn indicators are hidden and
     * both handlers paused whenever those dialogs open. The magic coin timer is saved each time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hidePanel(-1);
        // Both handlers are dereferenced without null checks, so they must exist before the first
        // pause, which startRound ensures.
        gameHandler.pause();
        gameEvents.pause();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The magic coin countdown stopped in onStop is restarted when the screen comes back.
        if (magicCoinPopup != null) {
            magicCoinPopup.startCountdown();
            if (GameUtils.soundEnabled) Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        started = true;
        SoundManager.getInstance(this).pauseBgMusic();
        // Both queues are resumed before the delayed re-layout below is posted.
        if (gameHandler != null) gameHandler.resume();
        if (gameEvents != null) gameEvents.resume();

        if (GameUtils.soundEnabled) Log.d("handler", "onResume: ");

        // Only when a round is on the table, one second later, everything is put back in place:
        // the dim overlay if an ad is pending, otherwise the hand, the robot cards, the
        // elimination labels, the stock, the open pile and the melds.
        if (currentTurnIndex != -1 && currentTurnIndex != -1) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                public void run() {
                    if (highlightView != null) {
                        showHighlight();
                    } else if (!isPaused && players != null && players.get(0) != null && players.get(0).getCards() != null) {
                        // The hand is re-laid with dealBottomHand, which also clears any selection
                        // made before leaving.
                        if (PlayingRummyGold.this.currentTurnIndex != -1) dealBottomHand();
                        for (int i = 0; i < players.size(); i++) {
                            if (i != 0 && players != null && players.get(Integer.valueOf(i)) != null && ((PlayerSeat) players.get(Integer.valueOf(i))).getCards() != null) {
                                float[] tempXPos = computeSeatPositions(i, ((PlayerSeat) players.get(Integer.valueOf(i))).getCards(), i == 1, true);
                                float[] tempYPos = computeSeatPositions(i, ((PlayerSeat) players.get(Integer.valueOf(i))).getCards(), i == 1, false);
                                // Seats knocked out get their label placed again beside the
                                // avatar.
                                if (((PlayerSeat) players.get(Integer.valueOf(i))).isReady())
                                    ((PlayerSeat) players.get(Integer.valueOf(i))).setAvatarImage(getEliminateLabel(i));
                                for (int j = 0; j < ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().size(); j++) {
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setX(tempXPos[j]);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setY(tempYPos[j]);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setScaleX(PlayingRummyGold.cardScale);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setScaleY(PlayingRummyGold.cardScale);
                                    ((Card) ((PlayerSeat) players.get(Integer.valueOf(i))).getCards().get(j)).setRotation(0.0f);
                                }
                            }
                        }
                        // Stock cards are restacked at ivblinddeck with the same small offset
                        // createDeck used.
                        int[] pos = new int[2];
                        discardPileView.getLocationInWindow(pos);
                        for (int k = 0; k < deckCards.size(); k++) {
                            deckCards.get(k).setX((float) pos[0]);
                            deckCards.get(k).setY(((float) pos[1]) - (((float) (k * PlayingRummyGold.cardHeight)) * 0.001f));
                        }
                        // Open pile cards are placed at ivopendeck in list order, so the top card
                        // ends in front.
                        drawPileView.getLocationInWindow(pos);
                        for (int l = 0; l < discardedCards.size(); l++) {
                            discardedCards.get(l).bringToFront();
                            discardedCards.get(l).setX((float) pos[0]);
                            discardedCards.get(l).setY((float) pos[1]);
                        }
                        if (meldViews != null && meldViews.size() > 0)
                            meldViews.get(0).rearrangeCards();
                    }
                }
            }, 1000);
        }

        // The bottom profile and the chip count are refreshed, since another screen may have
        // changed them.
        updateProfileInfo(findViewById(R.id.ivProfileBottom), findViewById(R.id.tvBottomUsername));
        ((TextView) findViewById(R.id.tvBottomUsercoin)).setText("" + GameUtils.formatCompact(GamePreferences.getChips()));

    }

    @Override
    protected void onStop() {
        super.onStop();

        // A gesture cut short by leaving the screen would leave the gesture flag set, so it is
        // cleared here with the picked card reference.
        isResumed = false;
        if (draggedCard != null) draggedCard = null;
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) magicCoinPopup.cancelCountdown();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system UI flags are applied again each time the window regains focus, since the
        // system bars may have been shown meanwhile.
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        if (hasFocus) {
            resumeAnimations();
        } else {
            pauseAnimations();
        }
    }

    // The magic coin button's looping animation, started in onCreate, follows window focus.
    private void pauseAnimations() {
        ((LottieAnimationView) findViewById(R.id.btnMegicCoin)).pauseAnimation();
    }

    private void resumeAnimations() {
        ((LottieAnimationView) findViewById(R.id.btnMegicCoin)).resumeAnimation();
    }

    // ── Profile & Coins ───────────────────────────────────────────────────────

    public void updateProfileInfo(ImageView imgProfile, TextView tvProfile) {
        // Both parameters are ignored; the bottom profile is always reloaded from preferences.
        loadBottomProfile();
    }

    // ── Deck / Card Management ────────────────────────────────────────────────

    /**
     * Pops and returns the top card from the draw pile.
     * Whenever the draw pile is or becomes empty, the whole discard pile is
     * shuffled back into it.
     */
    public Card drawCardFromDeck() {
        // Takes the top card from the end of the stock. If that empties the stock, the open pile
        // is shuffled, hidden at the stock position and moved into it, and a toast announces the
        // reshuffle.
        if (deckCards.size() > 0) {
            Card drawnCard = deckCards.get(deckCards.size() - 1);
            removeCardFromList(drawnCard, deckCards);
            // The refill takes the whole open pile, so no open card is left after it.
            if (deckCards.size() == 0) {
                Collections.shuffle(discardedCards);
                for (int i = 0; i < discardedCards.size(); i++) {
                    deckCards.add(discardedCards.get(i));
                    ((Card) discardedCards.get(i)).resetForDeck();
                    int[] pos = new int[2];
                    discardPileView.getLocationInWindow(pos);
                    discardedCards.get(i).setX((float) pos[0]);
                    discardedCards.get(i).setY((float) pos[1]);
                    discardedCards.get(i).setVisibility(View.INVISIBLE);
                }
                for (int j = 0; j < deckCards.size(); j++) {
                    deckCards.get(j).setVisibility(View.VISIBLE);
                }
                discardedCards.clear();
                Toast.makeText(this, "CARDS RE-SHUFFLED", Toast.LENGTH_SHORT).show();
            }
            return drawnCard;
        } else {
            // Draw pile empty — recycle discard pile
            Collections.shuffle(discardedCards);
            // When the stock is already empty, the open pile is moved into it first and the top
            // card is then taken.
            for (int i = 0; i < discardedCards.size(); i++) {
                deckCards.add(discardedCards.get(i));
                discardedCards.get(i).resetForDeck();
                int[] pos = new int[2];
                discardPileView.getLocationInWindow(pos);
                discardedCards.get(i).setX((float) pos[0]);
                discardedCards.get(i).setY((float) pos[1]);
                discardedCards.get(i).setVisibility(View.INVISIBLE);
            }
            for (int j = 0; j < deckCards.size(); j++) {
                deckCards.get(j).setVisibility(View.VISIBLE);
            }
            discardedCards.clear();
            Card drawnCard = deckCards.get(deckCards.size() - 1);
            removeCardFromList(drawnCard, deckCards);
            return drawnCard;
        }
    }

    // ── Undo Button ───────────────────────────────────────────────────────────

    public void setUndoButtonEnabled(boolean enabled) {
        // The undo and magic coin buttons share one spot, so enabling undo hides the magic coin
        // button and disabling it brings the button back.
        Button btn = findViewById(R.id.btnundo);
        if (enabled) btn.setClickable(true);
        else btn.setClickable(false);
        if (enabled) {
            findViewById(R.id.btnMegicCoin).setVisibility(View.GONE);
            btn.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnMegicCoin).setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
        }
    }

    // ── Discard Pile ──────────────────────────────────────────────────────────

    public Card getTopOpenCard() {
        // Pops the top card of the open pile, or returns null when the pile is empty.
        if (discardedCards.size() > 0) {
            Card topCard = discardedCards.get(discardedCards.size() - 1);
            removeCardFromList(topCard, discardedCards);
            return topCard;
        }
        return null;
    }

    // ── Card Movement Animation ───────────────────────────────────────────────

    public void animateCardToPile(Card card, int cardIndex, ArrayList<Card> cardList, int animDuration) {
        // Only the first card of a throw (index 0) plays the sound and hides undo, since a discard
        // ends the meld moves that undo could reverse.
        if (cardIndex == 0) {
            SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.cardThrowSound);
            setUndoButtonEnabled(false);
        }
        int[] pos = new int[2];
        // The card flies to the open pile at full size with no rotation. CardMoveListener handles
        // what follows, receiving the card, its index and the list it came from.
        drawPileView.getLocationInWindow(pos);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, pos[0]);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, pos[1]);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.0f);
        ObjectAnimator rotate = ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY, rotate);
        set.setDuration((long) animDuration);
        set.addListener(new CardMoveListener(this, card, cardIndex, cardList));
        set.start();
    }

    // ── Meld Assembly ─────────────────────────────────────────────────────────

    /**
     * Moves the given cards out of a player's hand into a new visible meld.
     * The card list is copied before processing.
     *
     * @param cardsToMove cards that form the meld.
     * @param playerIndex the player index whose hand the cards are removed from.
     */
    public void moveCardsToMeld(ArrayList<Card> cardsToMove, int playerIndex) {
        // Builds a new frame from the given cards, in the order given, and takes each card out of
        // the hand by value.
        SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.winnerHandSound);
        // The cards are copied first because cardsToMove may be the selection list, which is
        // cleared below while the copy is still in use.
        ArrayList<Card> clonedCards = new ArrayList<>();
        clonedCards.addAll(cardsToMove);

        Meld meldView = new Meld(this);
        cardContainer.addView(meldView);

        for (int i = 0; i < clonedCards.size(); i++) {
            Card card = clonedCards.get(i);
            // Each card is prepared for a frame before it is added.
            card.prepareForMeld();
            meldView.addCard(card);
            removeCardFromList(card, players.get(playerIndex).getCards());
        }

        meldView.setFrameType(Meld.FrameType.New_Frame);
        meldViews.add(meldView);
        meldView.rearrangeCards();

        // Only the user's moves go into the undo history and re-lay the hand.
        if (playerIndex == 0) {
            meldHistory.add(new MeldResult(clonedCards, meldView));
            dealBottomHand();
        }

        for (int i = 0; i < selectedCards.size(); i++) {
            selectedCards.get(i).setSelected(false);
            selectedCards.get(i).clearSelection();
        }
        selectedCards.clear();

        // The undo button appears only on the user's own turn.
        if (meldHistory.size() > 0 && clickEnabled) setUndoButtonEnabled(true);
    }
}
