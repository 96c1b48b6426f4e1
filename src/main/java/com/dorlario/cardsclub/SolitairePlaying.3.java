package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.MagicCoinPopup;
import cards4.GameState;
import cards4.PlayingCardView;
import app.dialogs.PausePopup;

import utility.GamePreferences;
import utility.GameEventCallbacks;
import utility.GameUtils;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler gameHandler;
    public static int score = 0;
    public static int moveCount = 0;
    public static boolean autoCompleting = false;
    public static boolean autoMoving = false;

    /* misc and data types */
    int trickRound;
    long betAmount;

    /* objects */
    MagicCoinPopup actionHelper;
    PausePopup dealDialog;
    AdView adView;
    int minutes;
    int seconds;
    int hintCount;
    private ArrayList<String> cardNames;

    /* views */
    ImageView stockView;
    ImageView foundationOne;
    ImageView foundationTwo;
    ImageView foundationThree;
    ImageView foundationFour;
    ImageView wasteSlot3;
    LinearLayout topRow;
    LinearLayout bottomRow;
    ImageView blindCard1;

    private boolean animationsRunning = false;
    boolean dealing = false;
    private boolean resultShown = false;
    private boolean isPaused = false;
    private boolean frozen = false;
    boolean boardLocked = false;
    int hintIndex = 0;
    boolean isFinished = false;
    int dealCount = 0;

    /*Collections*/
    ArrayList<GameState> moveHistory = new ArrayList<>();
    ArrayList<PileView> wastePiles = new ArrayList<>();
    ArrayList<PileView> foundationPiles = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    ArrayList<PlayingCardView> cardList3 = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();

    boolean canAutoMove = false;
    boolean canHint = false;
    private boolean autoCompleteDisabled = false;
    boolean isFirstGame = true;
    boolean isFlipping = false;
    boolean cardsLocked = false;
    boolean adPaused = false;
    int cardCount;
    private long lastTapTime;
    ArrayList<PlayingCardView> pendingCards;
    int deckIndex;
    ArrayList<Long> moveTimes;
    boolean gameStarted;
    private int animationDelay;
    private final View.OnTouchListener stockTouchListener;
    private boolean busy;
    boolean autoCompleteAllowed;
    String logTag;
    /**
     * Card touch listener.
     */
    final View.OnTouchListener cardTouchListener;
    boolean canMove;
    int gameMode;
    int currentRound;

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    private void moveFirstPileCard() {
        if (wastePiles.get(0).getCards() != null
                && wastePiles.get(0).getCards().size() > 0) {
            // Only the top card of the first waste pile is ever considered.
            PlayingCardView cs = (PlayingCardView) wastePiles.get(0).getCards().get(wastePiles.get(0).getCards().size() - 1);
            if (canMoveToFoundation(cs)) {
                // Once the card starts moving, the first pile is dropped after the same 150 ms the
                // animation takes. Recursion then continues with whatever pile becomes index 0,
                // and runAutoMoves takes over once all piles are used up.
                moveSingleCard(cs, 150, null);
                ActivityHandler handler = gameHandler;
                // When no handler exists the chain stops here and the first pile is never removed.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            wastePiles.remove(0);
                            if (wastePiles.size() > 0) {
                                moveFirstPileCard();
                            } else {
                                runAutoMoves();
                            }
                        }
                    }, 150L);
                }
            }
        }
    }

    /**
     * Moves a card from a foundation back onto a column.
     *
     * @param foundation the foundation from which the card is taken.
     */
    private void moveFromPileToFoundation(PlayingCardView card, ArrayList<PlayingCardView> pendingPile, ImageView cardImage, SolitairePlaying.FoundationPile foundation) {
        incrementMoves();
        boolean cardFound = false;
        for (int i = 0; i < pendingPile.size(); i++) {
            if (pendingPile.get(i).toCode().equals(card.toCode())) {
                cardFound = true;
                break;
            }
        }
        // Handing off to rearrangeTableau(false) only happens when the card is already present in
        // pendingPile, unless that pile is empty and the card is a king. In every other case the
        // foundation card is taken back onto a column.
        if (cardFound && (pendingPile.size() != 0 || !isKing(card)))
            rearrangeTableau(false);
        else {
            // The undo record is written before the card leaves the foundation, which means it
            // captures the state the board had prior to the move.
            recordMove(card, "B", true, true, false, -1, null);
            // When a card is pulled back off a foundation, the 10 points awarded for placing it
            // there are removed again. The clamp keeps the score at zero or above; for example, 5
            // - 10 becomes 0, not -5.
            score -= 10;
            if (score < 0) score = 0;
            ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
            removeFromFoundation(foundation, card);
            // Rank 13 stands for a king. A king can only start an empty column, while any other
            // card goes onto the column that holds pendingPile.
            if (card.getRank() == 13) {
                addToColumn(findEmptyTableau(), card, null);
            } else {
                addToColumn(findTableauFor(pendingPile, null), card, null);
            }
            animateCardStack(150, pendingPile, cardImage, true, false, 8327);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.linSetting).setOnClickListener(this);
        findViewById(R.id.linMagicCoin).setOnClickListener(this);
        findViewById(R.id.linPlay).setOnClickListener(this);
        findViewById(R.id.linHint).setOnClickListener(this);
        findViewById(R.id.tvAutoComplete).setOnClickListener(this);
        stockView.setOnClickListener(this);
        bottomRow.setOnTouchListener(stockTouchListener);

        BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
    }

    /**
     * Move card to foundation
     *
     * @param foundation  foundation
     * @param card        card to be moved to foundation pile
     * @param cardImage   image view used when the pending pile is laid out again
     * @param pendingPile pile in which card lies
     * @param delay       delay for animation
     * @param callback    callback instance
     */
    private void animateCardToFoundation(FoundationPile foundation, PlayingCardView card, ImageView cardImage, ArrayList<PlayingCardView> pendingPile, int delay, GameEventCallbacks callback) {
        incrementMoves();

        // Rank 1 stands for an ace. An ace always goes onto a foundation; any other card goes
        // there only when tryMoveToFoundation accepts it.
        if (card.getRank() == 1 || tryMoveToFoundation(card, delay, callback)) {
            addToFoundation(card);
            float[] coords = new float[2];
            // This loop finds the foundation whose bottom card has the same suit as the moved card
            // and aims the animation at that slot. If nothing matches, coords stays at 0,0.
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null) {
                    if (foundations.get(pile).size() > 0) {
                        if (foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())) {
                            if (pile == FoundationPile.ONE) {

                                int[] location = new int[2];
                                foundationOne.getLocationInWindow(location);
                                showParticleEffect(location, foundationOne.getWidth(), foundationOne.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationOne.getX();
                                coords[1] = foundationOne.getY();
                            } else if (pile == FoundationPile.TWO) {
                                int[] location = new int[2];
                                foundationTwo.getLocationInWindow(location);
                                showParticleEffect(location, foundationTwo.getWidth(), foundationTwo.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationTwo.getX();
                                coords[1] = foundationTwo.getY();
                            } else if (pile == FoundationPile.THREE) {
                                int[] location = new int[2];
                                foundationThree.getLocationInWindow(location);
                                showParticleEffect(location, foundationThree.getWidth(), foundationThree.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationThree.getX();
                                coords[1] = foundationThree.getY();
                            } else if (pile == FoundationPile.FOUR) {
                                int[] location = new int[2];
                                foundationFour.getLocationInWindow(location);
                                showParticleEffect(location, foundationFour.getWidth(), foundationFour.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationFour.getX();
                                coords[1] = foundationFour.getY();
                            }
                            break;
                        }
                    }
                }
            }
            card.bringToFront();
            AnimatorSet animSet = new AnimatorSet();

            animSet.playTogether(
                    ObjectAnimator.ofFloat(card, View.X, new float[]{coords[0]}),
                    ObjectAnimator.ofFloat(card, View.Y, new float[]{coords[1]})
            );

            animSet.setDuration(100);
            addScore(10);
            animSet.start();
            // The flag records whether the card sitting directly below the moved one was face up.
            // Undo uses it to decide whether to turn that card face down again. The loop starts at
            // index 1 because a card at the bottom of the pile has nothing beneath it.
            boolean wasFaceUp = false;
            for (int i = 1; i < pendingPile.size(); i++) {
                if (pendingPile.get(i).toCode().equals(card.toCode())) {
                    if (pendingPile.get(i - 1).getisOpen()) {
                        wasFaceUp = true;
                    }
                    break;
                }
            }
            // When the card comes from a waste pile, deckIndex is decremented so it stays aligned
            // with the shortened stock.
            if (findWastePileOf(card) != null)
                deckIndex --;

            // Recording happens before the card is taken out of its pile, while both the source
            // and the card underneath can still be found.
            recordMove(card, "F", wasFaceUp, false, false, -1, null);
            boolean inWaste = false;

            /*Remove the card from pending pile.*/
            if (findWastePileOf(card) != null) {
                stockCards.remove(card);
                inWaste = true;
            } else {
                // This removes the top card of the pending pile from its column. It assumes the
                // moved card is that top card.
                removeFromTableau(findTableauFor(null, pendingPile.get(pendingPile.size() - 1)), pendingPile.get(pendingPile.size() - 1), null);
            }
            boolean isFlipNeeded = false;
            boolean finalInWaste = inWaste;

            // For a column source, any card left exposed face down is flagged as open straight
            // away. That lets later checks see it as open before the flip animation has finished.
            if (!finalInWaste && pendingPile.size() > 0 && !pendingPile.get(pendingPile.size() - 1).getisOpen()) {
                isFlipNeeded = true;
                pendingPile.get(pendingPile.size() - 1).setIsOpen(true);
            }
            boolean finalIsFlipNeeded = isFlipNeeded;

            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The board is unlocked only once the card has arrived at the foundation, so
                    // no second move can begin in the middle of the animation.
                    setBoardInteractive(true);
                    if (finalInWaste) {
                        animateTableau(150);
                    } else {
                        animateCardStack(150, pendingPile, cardImage, false, false, 8566);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            // Every branch below either starts a flip, which reports through the callback itself,
            // or calls onEnabledChanged(false) directly, so the callback is told exactly once.
            if (pendingPile.size() > 0) {
                if (finalInWaste) {
                    pendingPile.get(pendingPile.size() - 1).showFront();
                    pendingPile.get(pendingPile.size() - 1).setIsOpen(true);
                    pendingPile.get(pendingPile.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null) {
                        callback.onEnabledChanged(false);
                    }
                } else {
                    if (finalIsFlipNeeded) {
                        animateFlip(pendingPile.get(pendingPile.size() - 1), false, 150, callback);
                    } else {
                        if (callback != null) {
                            callback.onEnabledChanged(false);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
            checkAutoComplete();
            // Both auto-complete checks run after each foundation move, because the board may now
            // contain no hidden cards.
            checkAutoComplete2();
        } else {
            // When the move is refused, the cards are laid back out only if adPaused is set.
            if (adPaused) {
                if (findWastePileOf(card) != null) animateTableau(150);
                else
                    animateCardStack(150, pendingPile, cardImage, false, false, 7116);
            }
        }
    }

    private void updateBetAndBalanceLabels() {
        ((TextView) findViewById(R.id.ss_tv_bet_value)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), false));
    }

    /**
     * Move card to column if card can be placed to column. It moves card and other cards from its above
     *
     * @param targetPile      target column on which card is to be moved
     * @param card            card to be moved to target column
     * @param targetPileCards cards of the target column
     * @param sourcePile      wastePile, column or foundation from which card is being moved
     * @param cardImage       image view used when the source pile is laid out again
     * @param targetCardView  imageview of card on which card is to be placed
     * @param callback        callback instance
     */
    private void moveCardBetweenPiles(Column targetPile, PlayingCardView card, ArrayList<PlayingCardView> targetPileCards, ArrayList<PlayingCardView> sourcePile, ImageView cardImage, ImageView targetCardView, GameEventCallbacks callback) {
        incrementMoves();

        boolean cardFound = false;
        for (int i = 0; i < targetPileCards.size(); i++) {
            if (targetPileCards.get(i).toCode().equals(card.toCode())) {
                cardFound = true;
                break;
            }
        }
        // The move goes ahead when the card is not already in the target pile, or when the target
        // is empty and the card is a king.
        if (!cardFound || (targetPileCards.size() == 0 && isKing(card))) {
            boolean wasFaceUp = false;

            for (int i = 1; i < sourcePile.size(); i++) {
                if (sourcePile.get(i).toCode().equals(card.toCode())) {
                    if (sourcePile.get(i - 1).getisOpen()) {
                        wasFaceUp = true;
                    }
                    break;
                }
            }
            // Moving a card out of the waste pile shortens the stock, so deckIndex moves back by
            // one.
            if (findWastePileOf(card) != null)
                deckIndex --;

            recordMove(card, "B", wasFaceUp, false, false, -1, null);
            // While isFlipping is set, the whole pendingCards stack is moved and then removed from
            // the source. Otherwise only the single card is moved.
            if (isFlipping) {
                // A king with no target column is sent to the first empty column.
                if (card.getRank() == 13) {
                    moveFromTableau(findTableauFor(sourcePile, null), targetPile != null ? targetPile : findEmptyTableau(), null, pendingCards);
                } else
                    moveFromTableau(findTableauFor(sourcePile, null), findTableauFor(targetPileCards, null), null, pendingCards);
            } else {
                if (card.getRank() == 13) {
                    moveFromTableau(findTableauFor(sourcePile, null), targetPile != null ? targetPile : findEmptyTableau(), card, null);
                } else {
                    moveFromTableau(findTableauFor(sourcePile, null), findTableauFor(targetPileCards, null), card, null);
                }
            }
            /*Indicates that the dragged card is from waste pile.*/
            boolean inWaste = false;

            // A card taken from the waste pile is removed from stockCards, and the waste display
            // is rebuilt. No tableau flip follows in that case.
            if (findWastePileOf(card) != null) {
                stockCards.remove(card);
                animateTableau(150);
                animateCardStack(150, targetPileCards, targetCardView, true, true, 7168);
                inWaste = true;
            } else {
                if (isFlipping) {
                    sourcePile.removeAll(pendingCards);
                } else {
                    sourcePile.remove(card);
                }
                animateCardStack(150, targetPileCards, targetCardView, true, false, 7175);
            }
            boolean isFlipNeeded = false;
            // A face-down card uncovered in the source column is marked open before its flip
            // animation runs.
            if (!inWaste && sourcePile.size() > 0 && !sourcePile.get(sourcePile.size() - 1).getisOpen()) {
                isFlipNeeded = true;
                sourcePile.get(sourcePile.size() - 1).setIsOpen(true);
            }
            boolean finalInWaste = inWaste;
            boolean finalIsFlipNeeded = isFlipNeeded;

            if (sourcePile.size() > 0) {
                if (finalInWaste) {
                    sourcePile.get(sourcePile.size() - 1).showFront();
                    sourcePile.get(sourcePile.size() - 1).setIsOpen(true);
                    sourcePile.get(sourcePile.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null) {
                        callback.onEnabledChanged(false);
                    }
                } else {
                    if (finalIsFlipNeeded) {
                        animateFlip(sourcePile.get(sourcePile.size() - 1), false, 150, callback);
                    } else {
                        if (callback != null) {
                            callback.onEnabledChanged(false);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
            checkAutoComplete();
        } else {
            if (adPaused) {
                if (findWastePileOf(card) != null) animateTableau(150);
                else
                    animateCardStack(150, sourcePile, cardImage, false, false, 7214);
            }
        }
    }

    private void resetGame() {
        // A new deal is not possible when the bet exceeds the coins held. The player is sent out
        // of the game instead.
        if (betAmount > GamePreferences.getCoins()) {
            HomeScreen.notEnoughCoins = true;
            leaveGame();
            return;
        }
        animationsRunning = false;
        ((ViewGroup) findViewById(R.id.frmParticalAnimation)).removeAllViews();
        isPaused = false;

        currentRound = 0;
        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);

        clearAnimations();

        isFinished = false;
        canMove = false;
        gameMode = 1;
        boardLocked = false;
        resultShown = false;
        frozen = false;

        stopAutoCompleteHandler();
        stopHintHandler();
        autoCompleteAllowed = false;
        busy = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        updateBetAndBalanceLabels();
        moveHistory = new ArrayList<>();
        // Each card view is taken out of its parent and hidden before its list is swapped for a
        // new one. Without this step, views from the previous deal would stay on screen.
        for (int i = 0; i < stockCards.size(); i++) {
            ViewGroup vg = (ViewGroup) stockCards.get(i).getParent();
            if (vg != null) {
                vg.removeView(stockCards.get(i));
            }
            stockCards.get(i).setVisibility(View.INVISIBLE);
        }
        stockCards = new ArrayList<>();
        for (int i = 0; i < wasteCards.size(); i++) {
            ViewGroup vg = (ViewGroup) wasteCards.get(i).getParent();
            if (vg != null) {
                vg.removeView(wasteCards.get(i));
            }
            wasteCards.get(i).setVisibility(View.INVISIBLE);
        }
        wasteCards = new ArrayList<>();
        for (int i = 0; i < cardList3.size(); i++) {
            ViewGroup vg = (ViewGroup) cardList3.get(i).getParent();
            if (vg != null) {
                vg.removeView(cardList3.get(i));
            }
            cardList3.get(i).setVisibility(View.INVISIBLE);
        }
        cardList3 = new ArrayList<>();
        stockView.setImageResource(0);
        moveCount = 0;
        ((TextView) findViewById(R.id.tvMovesValue)).setText("" + moveCount);
        score = 0;
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                for (int j = 0; j < foundations.get(pile).size(); j++) {
                    ViewGroup vg = (ViewGroup) foundations.get(pile).get(j).getParent();
                    if (vg != null) {
                        vg.removeView(foundations.get(pile).get(j));
                    }
                    foundations.get(pile).get(j).setVisibility(View.INVISIBLE);
                }
            }
        }
        // The maps are cleared and then replaced. Any other reference to the old map is left
        // holding an empty map.
        foundations.clear();
        foundations = new HashMap<>();
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    ViewGroup vg = (ViewGroup) tableauPiles.get(column).get(i).getParent();
                    if (vg != null) {
                        vg.removeView(tableauPiles.get(column).get(i));
                    }
                    tableauPiles.get(column).get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
        tableauPiles.clear();
        tableauPiles = new HashMap<>();
        // Waste and foundation pile views hold card views of their own. These are detached
        // separately from the main card lists.
        for (int i = 0; i < wastePiles.size(); i++) {
            if (wastePiles.get(i).getCard2() != null) {
                ViewGroup vg = (ViewGroup) wastePiles.get(i).getCard2().getParent();
                if (vg != null)
                    vg.removeView(wastePiles.get(i).getCard2());
                wastePiles.get(i).getCard2().setVisibility(View.GONE);
            }

            if (wastePiles.get(i).getCards() != null) {
                for (int j = 0; j < wastePiles.get(i).getCards().size(); j++) {
                    ViewGroup vg = (ViewGroup) ((PlayingCardView) wastePiles.get(i).getCards().get(j)).getParent();
                    if (vg != null)
                        vg.removeView((View) wastePiles.get(i).getCards().get(j));
                    ((PlayingCardView) wastePiles.get(i).getCards().get(j)).setVisibility(View.GONE);
                }
            }

        }

        for (int i = 0; i < foundationPiles.size(); i++) {
            if (foundationPiles.get(i).getCard2() != null) {
                ViewGroup vg = (ViewGroup) foundationPiles.get(i).getCard2().getParent();
                if (vg != null)
                    vg.removeView(foundationPiles.get(i).getCard2());
                foundationPiles.get(i).getCard2().setVisibility(View.GONE);
            }

            if (foundationPiles.get(i).getCards() != null) {
                for (int j = 0; j < foundationPiles.get(i).getCards().size(); j++) {
                    ViewGroup vg = (ViewGroup) ((PlayingCardView) foundationPiles.get(i).getCards().get(j)).getParent();
                    if (vg != null)
                        vg.removeView((View) foundationPiles.get(i).getCards().get(j));
                    ((PlayingCardView) foundationPiles.get(i).getCards().get(j)).setVisibility(View.GONE);
                }
            }

        }

        wastePiles.clear();
        wastePiles = new ArrayList<>();
        foundationPiles.clear();
        foundationPiles = new ArrayList<>();
        autoMoving = false;
        autoCompleting = false;
        canAutoMove = false;
        canHint = false;
        autoCompleteDisabled = false;
        // Listeners and enabled states are restored because auto-complete and end-of-game may have
        // switched them off. The main frame itself stays disabled until something enables it
        // again.
        bottomRow.setOnTouchListener(stockTouchListener);
        topRow.setOnClickListener(this);
        autoCompleteDisabled = false;
        findViewById(R.id.linPlay).setEnabled(true);
        bottomRow.setEnabled(true);
        topRow.setEnabled(true);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "enableDisableView false 1285");
        }
        BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
    }

    /**
     * This returns true only when every column's bottom card is open and auto-complete is switched
     * on in preferences. In automatic mode, the game finishes itself only if canAutoMove and
     * canHint are both set. In manual mode, the button is shown instead.
     */
    private boolean checkAutoComplete() {
        if (!autoCompleteDisabled) {
            for (Column column : Column.values()) {
                if (tableauPiles.get(column) != null) {
                    if (tableauPiles.get(column).size() > 0) {
                        // Checking the bottom card of each column is enough, because if the lowest
                        // card is open then nothing above it can still be hidden.
                        if (!tableauPiles.get(column).get(0).getisOpen()) {
                            findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                            return false;
                        }
                    }
                }
            }
            if (GameUtils.soundEnabled) {
                Log.d("AUTO_COMPLETE", "CheckForAutoComplete: " + GamePreferences.isAutoCompleteAutomatic());
            }
            if (GamePreferences.isAutoCompleteEnabled()) {
                if (GamePreferences.isAutoCompleteAutomatic() && canAutoMove && canHint) {
                    runAutoComplete();
                    findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                    if (GameUtils.soundEnabled) {
                        Log.d("AUTO_COMPLETE", "GONE 10450 : ");
                    }
                } else if (!GamePreferences.isAutoCompleteAutomatic()) {
                    findViewById(R.id.tvAutoComplete).setVisibility(View.VISIBLE);
                    if (GameUtils.soundEnabled) {
                        Log.d("AUTO_COMPLETE", "VISIBLE 10453: ");
                    }
                }
                updateStatusLabels();
                // isPaused is set whether or not auto-complete is enabled, as long as no column
                // still holds a hidden card.
                isPaused = true;
                return true;
            } else {
                updateStatusLabels();
                isPaused = true;
            }
        }
        return false;
    }

    private void incrementMoves() {
        moveCount++;
        ((TextView) findViewById(R.id.tvMovesValue)).setText("" + moveCount);
    }

    /**
     * Sets the notch size at run time.
     */
    private void updateNotchWidth() {
        int[] location2 = new int[2];
        int[] location = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(location2);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(location);
        // Subtracting the window offset from the screen offset gives the horizontal inset of the
        // content area, such as a side notch. For example, a screen x of 80 with a window x of 0
        // gives 80.
        hintIndex = (location[0] - location2[0]);
        if (GameUtils.soundEnabled) {
            Log.d("notch_size", "setNotch: " + hintIndex);
        }
    }

    /**
     * Moves a stack of cards to another column
     *
     * @param delay        delay of animation in mills
     * @param cardToMove   multiple pending pile to be moved
     * @param dropPile     column where pile is to moved
     * @param mPendingPile pile from which the stack is taken
     * @param cardImage    image view used when the source pile is laid out again
     * @param dropImage    image view of the card on which the pending pile is to be put
     * @param callback     callback instance
     */
    private void moveCardStackToPile(int delay, ArrayList<PlayingCardView> cardToMove, ArrayList<PlayingCardView> dropPile, ArrayList<PlayingCardView> mPendingPile, ImageView cardImage, ImageView dropImage, GameEventCallbacks callback) {
        incrementMoves();
        boolean cardFound = false;
        for (int i = 0; i < dropPile.size(); i++) {
            if (dropPile.get(i).toCode().equals(cardToMove.get(0).toCode())) {
                cardFound = true;
                break;
            }
        }
        // The stack's lowest card decides legality. A stack starting with a king may only go into
        // an empty column.
        if (!cardFound || (dropPile.size() == 0 && isKing(cardToMove.get(0)))) {
            boolean wasFaceUp = false;

            for (int i = 1; i < mPendingPile.size(); i++) {
                // The face-up check compares against pendingCards.get(0) rather than
                // cardToMove.get(0), so it depends on those two matching.
                if (mPendingPile.get(i).toCode().equals(pendingCards.get(0).toCode())) {
                    if (mPendingPile.get(i - 1).getisOpen()) {
                        wasFaceUp = true;
                    }
                    break;
                }
            }
            recordMove(cardToMove.get(0), "B", wasFaceUp, false, false, -1, null);
            if (cardToMove.get(0).getRank() == 13) {
                // A stack headed by a king is sent to an empty column, and the requested dropPile
                // is ignored.
                moveFromTableau(findTableauFor(mPendingPile, null), findEmptyTableau(), null, cardToMove);
            } else
                moveFromTableau(findTableauFor(mPendingPile, null), findTableauFor(dropPile, null), null, cardToMove);
            animateCardStack(delay, dropPile, dropImage, true, false, 6275);
            boolean isFlipNeeded = false;
            if (mPendingPile.size() > 0 && !mPendingPile.get(mPendingPile.size() - 1).getisOpen()) {
                isFlipNeeded = true;
                mPendingPile.get(mPendingPile.size() - 1).setIsOpen(true);
            }

            if (mPendingPile.size() > 0) {

                if (isFlipNeeded) {
                    animateFlip(mPendingPile.get(mPendingPile.size() - 1), false, delay, callback);
                } else {
                    if (callback != null) {
                        callback.onEnabledChanged(false);
                    }
                }
                // The new top card of the source pile gets the card touch listener again so that
                // it can be dragged.
                mPendingPile.get(mPendingPile.size() - 1).setOnTouchListener(cardTouchListener);
            } else {
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
            checkAutoComplete();
        } else {
            if (GameUtils.soundEnabled) {
                Log.d("DEV_TAG", "CheckForPossibleMoveForMultipleCards 7610: ");
            }
            // When the move is refused, the source pile is laid out again, which returns the
            // dragged stack to its place.
            animateCardStack(delay, mPendingPile, cardImage, false, false, 6303);
        }
    }

    private void updateNotchHeight() {
        int location2[] = new int[2];
        int location[] = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(location2);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(location);
        // This is the vertical counterpart of updateNotchWidth: the screen y minus the window y
        // gives the top inset. Both methods write into hintIndex, so the one called last wins.
        hintIndex = (location[1] - location2[1]);
        if (GameUtils.soundEnabled) {
            Log.d("notch_size", "setNotch: " + hintIndex);
        }

    }

    public enum Column {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }
}
