package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.BaseListener;
import app.ui.MagicCoinPopup;

import app.dialogs.ScorecardPopup;

import cards4.PlayingCardView;

import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.ParticleEmitter;
import utility.PrefKeys;
import utility.SoundManager;

/**
 * Game screen for Solitaire. Pile contents live in the stock, waste, foundation and tableau lists,
 * and the card views are moved and animated to match them.
 */
public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    private final int animationDelay;
    public static int cardHeight;
    public static int score = 0, moveCount3 = 0;
    public static boolean autoMoving = false;
    ImageView wasteSlot3;
    ImageView blindCard1;
    ImageView foundationOne, foundationTwo, foundationThree, foundationFour;
    public static ActivityHandler gameHandler;
    private boolean cycleParticleSounds = false;
    private boolean isPaused = false;
    ArrayList<CardGroup> foundationPiles = new ArrayList<>();
    private ArrayList<String> cardNames;
    AdView adView;
    int moveCount;
    long betAmount;
    private int displayScaleX;
    private long lastTapTime;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>(), wasteCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean canAutoMove = false, isFirstGame = true, isGroupMove = false, cardsLocked = false,
            isFlipping = false;
    int animationDelay2;
    int deckIndex;
    boolean dealing;
    ArrayList<PlayingCardView> pendingCards, animatingCards;
    int particleIndex;
    ScorecardPopup gameEndFlow;
    MagicCoinPopup actionHelper;
    Vibrator vibrator;
    private int animationDelay3;
    boolean boardLocked = false;
    int hintIndex = 0;
    private boolean hasDealt = false;
    long startTime = 0L;
    Handler handler = new Handler();
    final View.OnTouchListener cardTouchListener;
    long elapsedTime;
    float creditRate;
    ArrayList<Long> moveTimes;
    String logTag;

    static {
        // Runs once when the class loads, so every instance shares the same card size. The height
        // keeps a 49:76 ratio. For example, a scaled width of 98 gives a height of 98 * 76 / 49 =
        // 152.
        cardWidth = getScaled(49);
        cardHeight = cardWidth * 76 / 49;
    }


    /**
     * Holds one card, a list of cards, an image and a face-up flag together. buildHints fills it
     * with only the list and the flag, leaving the card and the image null.
     */
    public class CardGroup {
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;
        private boolean faceUp = false;

        public CardGroup(PlayingCardView card, ArrayList<PlayingCardView> cards, boolean faceUp,
                         ImageView image) {
            this.card = card;
            this.cards = cards;
            this.faceUp = faceUp;
            this.image = image;
        }

        public PlayingCardView getCard() {
            return this.card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return this.cards;
        }

        public ImageView getImage() {
            return this.image;
        }

        public boolean isFaceUp() {
            return this.faceUp;
        }
    }

    /**
     * One key per tableau column, used to index tableauPiles.
     */
    public enum Column {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    /**
     * One key per foundation slot, used to index foundations.
     */
    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    /**
     * Moves a card, or the pending group when isGroupMove is set, onto a tableau column. A move is
     * counted before any check, so a rejected move still adds to the move count.
     */
    private void moveCardToTableau(final Column column, final int pos,final  PlayingCardView card, final ArrayList<PlayingCardView> toColumn,
                                   final ArrayList<PlayingCardView> fromColumn, ImageView startView, ImageView destinationView, final GameEventCallbacks listener) {
        incrementMoves();

        // Scans the destination for a card with the same code as the card being moved.
        boolean isNotStarInFoundation = true;
        for (int i = 0; i < toColumn.size(); i++) {
            if (toColumn.get(i).toCode().equals(card.toCode())) {
                isNotStarInFoundation = false;
                break;
            }
        }

        // On a match, the move only continues when the destination is empty and the card is a
        // king. Otherwise the card is animated back, but only while isFlipping is set, and the
        // method returns before anything is recorded.
        if (!isNotStarInFoundation && (toColumn.size() != 0 || !isKing(card))) {
            // Invalid move: send the card back where it came from
            if (isFlipping) {
                if (findWastePileOf(card) != null) {
                    this.animateTableau(pos);
                } else {
                    this.animatePileRemoval(pos, fromColumn, startView, false, false,6935);
                }
            }
            return;
        }
        // The card counts as open when the card directly below it in the source is open. The loop
        // starts at 1 because a card at index 0 has nothing below it, so it stays false.
        boolean isCardOpen = false;
        for (int i = 1; i < fromColumn.size(); i++) {
            if (fromColumn.get(i).toCode().equals(card.toCode())){
                if (fromColumn.get(i - 1).getisOpen()) {
                    isCardOpen = true;
                }
                break;
            }
        }
        // Cards taken from the waste lower deckIndex, so the next waste card shown stays in step
        // with the waste list.
        if (findWastePileOf(card) != null) {
            this.deckIndex--;
        }

        // The move is recorded before any list changes, so it captures the board as it was.
        recordMove(card, "B", isCardOpen, false, false, -1, null);
        // A king goes to the given column, or to the first empty column when column is null. Any
        // other card goes to the column that owns toColumn. In group mode the whole pendingCards
        // run moves and the single card is passed as null.
        if (this.isGroupMove) {
            if (card.getRank() == 13){
                this.moveFromTableau(this.findTableauFor(fromColumn, null), column == null ? this.findEmptyTableau() : column, null, this.pendingCards);
            } else {
                this.moveFromTableau(this.findTableauFor(fromColumn, null), this.findTableauFor(toColumn, null), null, this.pendingCards);
            }
        } else {
            if (card.getRank() == 13) {
                this.moveFromTableau(this.findTableauFor(fromColumn, null), column == null ? this.findEmptyTableau() : column, card, null);
            } else {
                this.moveFromTableau(this.findTableauFor(fromColumn, null), this.findTableauFor(toColumn, null), card, null);
            }
        }
        // The card is removed from the list it came from. The flag chosen here controls how the
        // newly exposed card is revealed below.
        final boolean isCardFromWaste;
        if (this.findWastePileOf(card) != null) {
            this.wasteCards.remove(card);
            this.animateTableau(pos);
            this.animatePileRemoval(pos, toColumn, destinationView, true, true,6880);
            isCardFromWaste = true;
        } else {
            if (this.isGroupMove) {
                // A group move removes every pending card, not just the one that was dragged.
                fromColumn.removeAll(this.pendingCards);
            } else {
                fromColumn.remove(card);
            }
            this.animatePileRemoval(pos, toColumn, destinationView, true, false,6887);
            isCardFromWaste = false;
        }
        // Input is turned back on after pos milliseconds, the same time given to the animations
        // above.
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    setBoardInteractive(true);
                }
            }, pos);
        }
        // When a tableau move leaves a face-down card on top of the source, that card is marked
        // open here. It is then flipped with an animation instead of being shown at once.
        boolean isTriggerForFlip = false;
        if (!isCardFromWaste && fromColumn.size() > 0 && !fromColumn.get(fromColumn.size() - 1).getisOpen()) {
            fromColumn.get(fromColumn.size() - 1).setIsOpen(true);
            isTriggerForFlip = true;
        }
        if (fromColumn.size() > 0) {
            // For a waste move the exposed card is shown face up at once and made draggable again.
            if (isCardFromWaste) {
                fromColumn.get(fromColumn.size() - 1).showFront();
                fromColumn.get(fromColumn.size() - 1).setIsOpen(true);
                fromColumn.get(fromColumn.size() - 1).setOnTouchListener(cardTouchListener);
                // Every path that does not flip a card reports onEnabledChanged(false) itself. A
                // flip hands the listener to animateFlip instead.
                if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            } else if (isTriggerForFlip) {
                this.animateFlip(fromColumn.get(fromColumn.size() - 1), false, pos, listener);
            } else if (listener != null) {
                listener.onEnabledChanged(false);
            }
        } else if (listener != null) {
            listener.onEnabledChanged(false);
        }
        // Runs after every completed move so auto-complete can start once the board allows it.
        checkAutoComplete();
    }

    /**
     * Saves the results of a won game. A stored best time or best move count of 0 means no record
     * yet, so the first win always sets it.
     */
    private void saveGameStats() {
        creditRate = 0.15f;
        elapsedTime = GamePreferences.getElapsedTime();
        String str = PrefKeys.solitaireKey;

        // Increments the solitaire games counter under its preference key.
        GamePreferences.setIntByKey(str, GamePreferences.getIntByKeyOffset(str) + 1);

        if (GamePreferences.getBestScore() < score)
            GamePreferences.setBestScore(score);
        if (GamePreferences.getBestTime() == 0 || GamePreferences.getBestTime() > elapsedTime) {
            GamePreferences.setBestTime(elapsedTime);
        }
        if (GamePreferences.getBestMoves() == 0 || GamePreferences.getBestMoves() > moveCount3) {
            GamePreferences.setBestMoves(moveCount3);
        }
        // Adds a fixed credit of 0.15 to the stored float record for each win.
        GamePreferences.saveScoreAndCheckRecord(GamePreferences.getFloatRecord()+creditRate);
    }


    /**
     * Takes a card off a foundation and back onto the tableau. This costs 10 points, and the score
     * never drops below 0; for example, a score of 6 becomes 0.
     */
    private void moveCardToFoundation(PlayingCardView card, ArrayList<PlayingCardView> list, ImageView image,
                                      FoundationPile pile) {
        incrementMoves();
        boolean isNotStarInFoundization = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toCode().equals(card.toCode())) {
                isNotStarInFoundization = false;
                break;
            }
        }

        // Proceeds when no card in the list has the same code, or the list is empty and the card
        // is a king. Otherwise only the tableau is laid out again.
        if (isNotStarInFoundization || (list.size() == 0 && this.isKing(card))) {
            recordMove(card, "B", true, true, false, -1, null);
            int minus = 10;
            score -= minus;
            if (score < 0) {
                score = 0;
            }
            ((TextView)this.findViewById(R.id.tvScoreValue)).setText(score+"");
            this.removeFromFoundation(pile, card);
            // A king can only go to an empty column. Any other card goes to the column that owns
            // the list.
            if (card.getRank() == 13) {
                this.addToColumn(this.findEmptyTableau(), card, null);
            } else {
                this.addToColumn(this.findTableauFor(list, null), card, null);
            }
            this.animatePileRemoval(150, list, image, true, false,8358);
        } else {
            rearrangeTableau(false);
        }
    }

    /**
     * Win path. It credits twice the bet, then opens the scorecard with its coin, leave and
     * new-game actions.
     */
    private void finishGame() {
        HomeScreen.coinsEarned += betAmount * 2L;
        GamePreferences.setHighScore(GamePreferences.getCoins()+betAmount*2);
        updateBetAndBalanceLabels();

        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        this.gameEndFlow = new ScorecardPopup(this, score, moveCount3, elapsedTime, betAmount*2,GameUtils.solitaireTitle)
                .setMagicCoinListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        actionHelper.showImmersive().setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                // Saves the countdown left on the magic coin popup so it continues
                                // next time.
                                GamePreferences.setMagicCoinTime(MagicCoinPopup.remainingSeconds);
                                // The board is reset and the timer restarted only when canAutoMove
                                // is set.
                                if (canAutoMove) {

                                    resetBoardView();
                                    startTimer();
                                    setInputEnabled(true);
                                }
                            }
                        }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                            @Override
                            public void onClaim(int claimedAmount, boolean isVideo) {
                                resetBoardView();
                                startTimer();
                                setInputEnabled(true);

                                playSoundEffect(SoundManager.coinSound);
                                GamePreferences.setHighScore(GamePreferences.getCoins()+claimedAmount);
                                updateBetAndBalanceLabels();

                                // The magic coin claim counter runs 0, 1, 2, 3 and then wraps back
                                // to 0.
                                if (GamePreferences.getMagicCoinCount() == 3)
                                    GamePreferences.setMagicCoinCount(0);
                                else
                                    GamePreferences.setMagicCoinCount(GamePreferences.getMagicCoinCount()+1);
                            }
                        });
                    }
                })
                .setLeaveListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The exit is delayed 200 ms, so the popup's own onStart work can finish
                        // first.
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    HomeScreen.gameExited=true;
                                    leaveGame();
                                }
                            }, 200);
                        }
                    }
                })
                .setNewGameListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // A new game needs at least the bet amount in coins. Without it the screen
                        // closes and raises the notEnoughCoins flag.
                        if (GamePreferences.getCoins() < betAmount) {
                            HomeScreen.notEnoughCoins = true;
                            leaveGame();
                        } else
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onComplete(boolean shouldExecute) {
                                    super.onComplete(shouldExecute);
                                    // The ad callback may arrive off the UI thread, so the board
                                    // reset runs through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (gameHandler != null) {
                                                gameHandler.postDelayedOrQueue(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isFirstGame = true;
                                                        prepareNewDeal();
                                                        score = 0;
                                                        stopAutoCompleteHandler();
                                                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                                        resetGame();
                                                        lockBoard(false);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    });

                                }
                            });
                    }
                });
    }

    /**
     * Rebuilds the hint list. First it adds every column whose top card is an ace (rank 1), marked
     * face up. Then it adds only the first column whose top card can go to a foundation, and
     * returns there.
     */
    private void buildHints() {
        foundationPiles.clear();
        for (Column column : Column.values()) {
            if (this.tableauPiles.get(column) != null
                    && this.tableauPiles.get(column).size() > 0
                    && this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).getRank() == 1) {
                foundationPiles.add(new CardGroup(null, this.tableauPiles.get(column), true, null));
            }
        }

        for (Column column : Column.values()) {
            if (this.tableauPiles.get(column) != null && this.tableauPiles.get(column).size() > 0
                    && isMovableToFoundation(this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1))) {
                foundationPiles.add(new CardGroup(null, this.tableauPiles.get(column), false, null));
                return;
            }
        }
    }

    /**
     * Sends a card to a foundation. An ace flies to the foundation whose bottom card has the same
     * suit and adds 10 points. Any other card is sent only if tryMoveToFoundation accepts it.
     */
    private void animateCardMove(final int duration,final PlayingCardView card,final ArrayList<PlayingCardView> list2,final ImageView image2,final ImageView image3, int pos, GameEventCallbacks listener) {
        this.incrementMoves();
        if (card.getRank() == 1) {
            // Once the stock is empty, each foundation move restarts the timer with a 350 ms
            // delay.
            if (stockCards.size() == 0) {
                timerDelay = 350L;
                timerStartTime = SystemClock.elapsedRealtime();
            }
            if (GameUtils.soundEnabled)
                Log.d("CheckForCardMoveToFinal", "card.getRank() == 1");
            // The target stays at (0, 0) if no foundation's bottom card matches the suit.
            float[] coordinates = new float[2];
            // Only the first foundation with a matching suit is used, because of the break below.
            for (final FoundationPile foundationPile : FoundationPile.values()) {
                if (this.foundations.get(foundationPile) != null && this.foundations.get(foundationPile).size() > 0) {
                    if (this.foundations.get(foundationPile).get(0).getSuit().contentEquals(card.getSuit())) {
                        if (foundationPile == FoundationPile.ONE) {
                            int[] location = new int[2];
                            foundationOne.getLocationInWindow(location);
                            showParticleEffect(location, foundationOne.getWidth(), foundationOne.getHeight(), card, listener);
                            coordinates[0] = foundationOne.getX();
                            coordinates[1] = foundationOne.getY();
                        } else if (foundationPile == FoundationPile.TWO) {
                            int[] location = new int[2];
                            foundationTwo.getLocationInWindow(location);
                            showParticleEffect(location, foundationTwo.getWidth(), foundationTwo.getHeight(),  card, listener);
                            coordinates[0] = foundationTwo.getX();
                            coordinates[1] = foundationTwo.getY();
                        } else if (foundationPile == FoundationPile.THREE) {
                            int[] location = new int[2];
                            foundationThree.getLocationInWindow(location);
                            showParticleEffect(location, foundationThree.getWidth(), foundationThree.getHeight(), card, listener);
                            coordinates[0] = foundationThree.getX();
                            coordinates[1] = foundationThree.getY();
                        } else if (foundationPile == FoundationPile.FOUR) {
                            int[] location = new int[2];
                            foundationFour.getLocationInWindow(location);
                            showParticleEffect(location, foundationFour.getWidth(), foundationFour.getHeight(), card, listener);
                            coordinates[0] = foundationFour.getX();
                            coordinates[1] = foundationFour.getY();
                        }
                        break;
                    }
                }
            }
            // The card is raised above sibling views so it is not hidden behind other cards during
            // the flight.
            card.bringToFront();
            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, coordinates[0]);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, coordinates[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY);
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new LinearInterpolator());
            addScore(10);
            animatorSet.start();
            boolean isCardOpen = false;
            for (int i = 1; i < list2.size(); i++) {
                if (list2.get(i).toCode().equals(card.toCode())) {
                    if (list2.get(i - 1).getisOpen()) {
                        isCardOpen = true;
                    }
                    break;
                }
            }

            // Worked out before the card leaves the waste. Once it is removed, findWastePileOf can
            // no longer tell where it came from.
            final boolean isCardMoveLocal = (findWastePileOf(card) != null);
            if (isCardMoveLocal) {
                deckIndex--;
            }
            recordMove(card, "F", isCardOpen, false, false, -1, null);
            final boolean isCardMove;
            if (findWastePileOf(card) != null) {
                this.wasteCards.remove(card);
                isCardMove = true;
            } else {
                // For a tableau source, the top card of list2 is removed through the column that
                // holds it.
                this.removeFromTableau(this.findTableauFor(null, list2.get(list2.size() - 1)), list2.get(list2.size() - 1), null);
                isCardMove = false;
            }

            boolean isTriggerForFlip = false;
            if (!isCardMoveLocal && list2.size() > 0 && !list2.get(list2.size() - 1).getisOpen()) {
                list2.get(list2.size() - 1).setIsOpen(true);
                isTriggerForFlip = true;
            }

            // The card is laid out in its new pile only after the flight ends. A waste source
            // re-lays the waste, and a tableau source re-lays that column.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    super.onAnimationEnd(animator);

                    setBoardInteractive(true);
                    if (isCardMove) {
                        animateTableau(duration);
                    } else {
                        animateCardsToPile(duration, list2, image3,false, false,6524, false);
                    }
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    super.onAnimationStart(animator);
                }
            });

            if (list2.size() > 0) {
                if (isCardMoveLocal) {
                    list2.get(list2.size() - 1).showFront();
                    list2.get(list2.size() - 1).setIsOpen(true);
                    list2.get(list2.size() - 1).setOnTouchListener(cardTouchListener);
                    if (listener != null) {
                        listener.onEnabledChanged(false);
                    }
                } else if (isTriggerForFlip) {
                    this.animateFlip(list2.get(list2.size() - 1), false, duration, listener);
                } else if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            } else if (listener != null) {
                listener.onEnabledChanged(false);
            }
            this.checkAutoComplete();
            // The game-over check follows every card placed on a foundation.
            checkGameOver();
        } else if (this.tryMoveToFoundation(card, pos, listener)) {
            if (stockCards.size() == 0) {
                timerDelay = 350L;
                timerStartTime = SystemClock.elapsedRealtime();
            }
            if (GameUtils.soundEnabled)
                Log.d("CheckForCardMoveToFinal", "CheckForValidMoveFinal(card, pos, listener)");
            float[] coordinates = new float[2];
            coordinates[0] = image2.getX();
            coordinates[1] = image2.getY();
            card.bringToFront();
            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, coordinates[0]);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, coordinates[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY);
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new LinearInterpolator());
            addScore(10);
            animatorSet.start();
            // This branch adds two end listeners, so setBoardInteractive(true) is called twice
            // when the animation ends.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    setBoardInteractive(true);

                }
            });

            boolean isCardOpen = false;
            for (int i = 1; i < list2.size(); i++) {
                if (list2.get(i).toCode().equals(card.toCode())) {
                    if (list2.get(i - 1).getisOpen()) {
                        isCardOpen = true;
                    }
                    break;
                }
            }
            recordMove(card, "F", isCardOpen, false, false, -1, null);

            final boolean isCardMove;
            if (this.findWastePileOf(card) != null) {
                this.wasteCards.remove(card);
                isCardMove = true;
                this.deckIndex--;
            } else {
                this.removeFromTableau(this.findTableauFor(null, list2.get(list2.size() - 1)), list2.get(list2.size() - 1), null);
                isCardMove = false;
            }
    
            boolean isTriggerForFlip = false;
            if (!isCardMove && list2.size() > 0 && !list2.get(list2.size() - 1).getisOpen()) {
                list2.get(list2.size() - 1).setIsOpen(true);
                isTriggerForFlip = true;
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    super.onAnimationEnd(animator);
                    setBoardInteractive(true);

                    if (isCardMove) {
                        animateTableau(duration);
                    } else {
                        animateCardsToPile(duration, list2, image3,false, false,8566, false);
                    }
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    super.onAnimationStart(animator);
                }
            });
			
			if (list2.size() > 0) {
                if (isCardMove) {
                    list2.get(list2.size() - 1).showFront();
                    list2.get(list2.size() - 1).setIsOpen(true);
                    list2.get(list2.size() - 1).setOnTouchListener(cardTouchListener);
                    if (listener != null) {
                        listener.onEnabledChanged(false);
                    }
                } else if (isTriggerForFlip) {
                    this.animateFlip(list2.get(list2.size() - 1), false, duration, listener);
                } else if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            } else if (listener != null) {
                listener.onEnabledChanged(false);
            }
            this.checkAutoComplete();
            checkGameOver();
        } else if (isFlipping) {
            this.animatePileRemoval(duration, list2, image3, false, false,6661);
        }
    }
	
	
	/**
	 * Plays the next foundation placement sound and emits particles centred on the foundation
	 * slot.
	 */
	private void showParticleEffect(int[] location, int width, int height, PlayingCardView card, GameEventCallbacks listener) {

        if (card != null) {
            if (GameUtils.soundEnabled)
                Log.d("ParticalAnimation", "ParticalAnimation: " + this.particleIndex);
            // particleIndex picks the sound, from 0 to 12 inclusive.
            SoundManager.getInstance(this).playSound(SoundManager.solitairePlaceSoundIds[this.particleIndex]);
            clearParticles();
            // After the last placement sound, either wrap around or keep repeating the last one
            if (this.particleIndex == 12) {
                this.particleIndex = this.cycleParticleSounds ? 0 : 12;
            } else {
                this.particleIndex++;
            }
        }

        setInputEnabled(true);

        // When the input lock preference is on, the whole main frame is disabled while a listener
        // is waiting for the move to finish.
        if (listener != null && GamePreferences.isInputLockEnabled()) {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "enableDisableView false 11365");
            BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
        }

        // Each particle keeps a 16:19 ratio. For example, a scaled size of 32 gives a height of
        // 38. The start point is offset by half of these so the particle is centred on the slot.
        int size = getScaled(16);
        int yspeed = size * 19 / 16;
        int width3 = size;
        int height3 = yspeed;
        ParticleEmitter emitter = new ParticleEmitter(this, (ViewGroup) this.findViewById(R.id.frmParticalAnimation), location[0] + (width / 2 - width3 / 2), location[1] + (height / 2 - height3 / 2), width, height, 10);
        // Particles are drawn in the suit of the placed card. This dereferences card, so card must
        // not be null here even though the sound step allows null.
        emitter.emit(card.getSuit());
    }

}
