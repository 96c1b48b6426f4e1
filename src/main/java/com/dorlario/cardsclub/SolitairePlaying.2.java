package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import utility.DebugConfig;
import utility.GamePreferences;
import utility.GameEventCallbacks;
import cards4.GameState;
import cards4.PlayingCardView;
import cards4.ReplayFile;
import com.dorlario.cardsclub.GameManager;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    public static int cardWidth = scaleSize(49);
    public static int cardHeight = ((cardWidth * 76) / 49);
    public static ActivityHandler gameHandler = null;
    ArrayList<CardGroup> hintData = new ArrayList<>();
    Path animPath;
    PlayingCardView draggedCard = null;
    ArrayList<FrameLayout> columnFrames;
    ArrayList<PlayingCardView> highlightedCards;
    ArrayList<PlayingCardView> animatingCards;
    ArrayList<AnimatorSet> animationSets;
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    boolean isFlipping = false;
    int moveCount2, deckIndex, elapsedTicks;
    long startTime = 0;
    boolean gameStarted = false;
    boolean isFinished = false;
    private boolean paused = false;
    boolean animationsRunning = false;
    private boolean flagG = false;
    ArrayList<GameState> moveHistory = new ArrayList<>();
    ImageView foundationOne, foundationTwo, foundationThree, foundationFour, blindCard1, blindCard2,
            baseSlot, blindCard6;
    private boolean canAutoMove = false;
    int moveCount;
    public static boolean autoMoving = false;
    ArrayList<PlayingCardView> pendingCards;
    boolean canUndo;
    boolean animationsStopped;
    int undoCount;
    ArrayList<CardGroup> autoMoves = new ArrayList<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    private boolean autoCompleteDisabled = false;
    long lastMoveTime, animDuration;
    LinearLayout topRow, bottomRow;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    ArrayList<Long> moveTimes;
    ArrayList<PlayingCardView> deckCards;
    ActivityHandler animationHelper;
    AnimatorSet glowAnimatorSet;
    GameManager lastCard;
    private ArrayList<String> cardNames;

    public enum FoundationPile {ONE, TWO, THREE, FOUR}

    public enum Column {ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN}

    private void clearAnimations() {
        if (glowAnimatorSet != null) {
            findViewById(R.id.btn_pause_highlighting).setVisibility(View.INVISIBLE);
            glowAnimatorSet.cancel();
        }
        if (highlightedCards != null && highlightedCards.size() > 0) {
            for (int z = 0; z < highlightedCards.size(); z++) {
                highlightedCards.get(z).clearHighlight();
                if (z == highlightedCards.size() - 1) {
                    highlightedCards.clear();
                    break;
                }
            }
        }
        if (animationSets != null && animationSets.size() > 0) {
            for (int z = 0; z < animationSets.size(); z++) {
                if (animationSets.get(z) != null) {
                    animationSets.get(z).cancel();
                }
            }
        }
        if (columnFrames != null && columnFrames.size() > 0) {
            for (int z = 0; z < columnFrames.size(); z++) {
                if (columnFrames.get(z) != null) {
                    columnFrames.get(z).setVisibility(View.INVISIBLE);
                    if (columnFrames.get(z).getParent() != null) {
                        ((ViewGroup) columnFrames.get(z).getParent()).removeView(columnFrames.get(z));
                    }
                }
            }
        }
    }
    private void animateCardAlongPath(final PlayingCardView card, long time, final GameEventCallbacks callbacks) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(4000);
        valueAnimator.setRepeatCount(0);
        // The start delay comes from moveTimes, which staggers the cards along the same path. Each
        // card takes a fixed 4000 ms once its delay has passed.
        valueAnimator.setStartDelay(time);
        valueAnimator.start();
        valueAnimator.setInterpolator(new LinearInterpolator());
        final PathMeasure pathMeasure = new PathMeasure(animPath, false);

        // Use an array to store the position for reuse
        final float[] position = new float[2];
        final float[] tan = new float[2];
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Completion fires only when the card at index 0 finishes. That is the last card
                // scheduled by the recursion, so the callback runs once for the whole sequence.
                if (card == deckCards.get(0)) {
                    if (callbacks != null) {
                        callbacks.onComplete();
                    }
                }
            }
        });

        // Update the UI based on the animation progress
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);

                float animatedFraction = animation.getAnimatedFraction();
                float length = pathMeasure.getLength();
                // Progress is a linear fraction of the full path length. At a fraction of 0.25 on
                // a 400 px path, the card sits 100 px along it.
                float posDistance = length * animatedFraction;

                // Reuse the position array for calculating the new position
                pathMeasure.getPosTan(posDistance, position, tan);

                // The card is raised on every frame so that cards launched later do not hide it.
                // Scale 0.8 and full alpha are reapplied each frame, in case another step has
                // changed them.
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                card.setX(position[0]);
                card.setY(position[1]);
                card.setScaleX(0.8f);
                card.setScaleY(0.8f);
                card.setAlpha(1.0f);
            }
        });

        // Each call schedules one card, then recurses for the next index down, so every card's
        // animator is created up front with its own start delay. moveCount2 and moveTimes are
        // consumed here, so both must be set up before the first call. With moveCount2 at 2 and
        // three delays queued, cards 1 and 0 follow card 2, and recursion stops once the count
        // goes negative.
        moveCount2--;
        moveTimes.remove(0);
        if (moveCount2 >= 0)
            animateCardAlongPath(deckCards.get(moveCount2), moveTimes.get(0), callbacks);
    }
    /**
     * The branch order decides the undo record. A foundation move wins, then a move with a target
     * index, then a draw with no card. After those come an explicit "O" move type, a card found in
     * a waste pile, and a multi-card move (canUndo, recording pendingCards). A single tableau card
     * is the fallback. Reordering these changes which source tag a card is stored under.
     */
    private void recordMove(PlayingCardView pileCard, String moveType, boolean revealedCard, boolean isOnFoundation,
                            boolean hasTarget, int targetCarddIndex, Column deckPile) {
        if (isOnFoundation) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "F", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (hasTarget) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "F", moveType, revealedCard, deckIndex, true, targetCarddIndex, deckPile));
        } else if (pileCard == null) {
            moveHistory.add(new GameState(-1, null, "D", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (moveType.equals("O")) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "D", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (findWastePileOf(pileCard) != null) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "O", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (canUndo) {
            // With canUndo set, the whole pendingCards list is recorded instead of pileCard alone,
            // so pendingCards must hold the moved stack at this point.
            moveHistory.add(new GameState(findTableauIndexOf(pileCard), pendingCards, "B", moveType, revealedCard, deckIndex, false, -1, null));
        } else {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(findTableauIndexOf(pileCard), states, "B", moveType, revealedCard, deckIndex, false, -1, null));
        }
    }
    private void animateCardsToTarget(final ArrayList<PlayingCardView> cardGroup, boolean isFoundationCandidate) {
        boolean cardsGrouped = false;
        float[] originPosition = new float[2];
        float[] targetPosition = new float[2];
        // The origin is always the top (last) card of the group, even when the whole group moves.
        originPosition[0] = cardGroup.get(cardGroup.size() - 1).getX();
        originPosition[1] = cardGroup.get(cardGroup.size() - 1).getY();
        if (isFoundationCandidate) {
            // The first foundation with no entry in the map becomes the target. If none is empty,
            // targetPosition stays at 0,0 before centring.
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) == null) {
                    if (pile == FoundationPile.ONE) {
                        targetPosition[0] = foundationOne.getX();
                        targetPosition[1] = foundationOne.getY();
                        break;
                    } else if (pile == FoundationPile.TWO) {
                        targetPosition[0] = foundationTwo.getX();
                        targetPosition[1] = foundationTwo.getY();
                        break;
                    } else if (pile == FoundationPile.THREE) {
                        targetPosition[0] = foundationThree.getX();
                        targetPosition[1] = foundationThree.getY();
                        break;
                    } else if (pile == FoundationPile.FOUR) {
                        targetPosition[0] = foundationFour.getX();
                        targetPosition[1] = foundationFour.getY();
                        break;
                    }
                }
            }
            // The card is centred inside the slot image. A 70 px slot with cardWidth 49 adds (70 -
            // 49) / 2 = 10 px, with integer division. foundationOne's size is used for every slot,
            // so all slots are assumed to share its size.
            targetPosition[0] = targetPosition[0] + ((foundationOne.getWidth() - cardWidth) / 2);
            targetPosition[1] = targetPosition[1] + ((foundationOne.getHeight() - cardHeight) / 2);
        } else {
            ImageView target = findEmptyTableauTarget(cardGroup.get(cardGroup.size() - 1));
            if (target != null) {
                targetPosition[0] = target.getX();
                targetPosition[1] = target.getY();
            } else if (cardGroup.get(0).getRank() == 13 && (findEmptyColumn() != null)) {
                targetPosition[0] = getColumnView(findEmptyTableau()).getX();
                targetPosition[1] = getColumnView(findEmptyTableau()).getY();
                cardsGrouped = true;
            }
            // The same centring offset is added even when no target was found, so the card then
            // animates near the origin of the layout.
            targetPosition[0] = targetPosition[0] + ((foundationOne.getWidth() - cardWidth) / 2);
            targetPosition[1] = targetPosition[1] + ((foundationOne.getHeight() - cardHeight) / 2);
        }
        if (!cardsGrouped) {
            draggedCard = placeCardAt(cardGroup.get(cardGroup.size() - 1), originPosition, false);
            draggedCard.applySingleCardStyle();
            // When animations are stopped, the copied card is hidden at once and no animator is
            // started. The hint chain therefore ends here without calling resetBoard.
            if(animationsStopped && draggedCard != null) {
                draggedCard.clearAnimation();
                draggedCard.setVisibility(View.INVISIBLE);
            } else if (draggedCard != null) {
                draggedCard.bringToFront();
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(
                        ObjectAnimator.ofFloat(draggedCard, View.X, targetPosition[0]),
                        ObjectAnimator.ofFloat(draggedCard, View.Y, targetPosition[1])
                );
                animationSet.setDuration(animDuration);
                animationSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(!animationsStopped) {
                            if (draggedCard != null) {
                                draggedCard.clearAnimation();
                                draggedCard.setVisibility(View.INVISIBLE);
                            }
                            // Each finished animation consumes the current hint. The next hint is
                            // shown with an incremented undoCount, and when no hints remain the
                            // board is reset instead.
                            if (hintData.size() > 0)
                                hintData.remove(0);
                            if (hintData.size() > 0 && !animationsStopped) {
                                undoCount++;
                                showHint(hintData.get(0), undoCount);
                            } else
                                resetBoard(false);
                        }
                    }
                });
                animationSet.start();
            }
        } else {
            animatingCards = new ArrayList<>();
            int cardOffset = 0;
            if (cardGroup.size() > 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cardOffset = computeCardSpacing(cardGroup);
                } else {
                    cardOffset = computeCardSpacing2(cardGroup);
                }
            }
            for (int i = 0; i < cardGroup.size(); i++) {
                originPosition[0] = cardGroup.get(i).getX();
                originPosition[1] = cardGroup.get(i).getY();

                // Cards after the first are stacked downward by cardOffset. Both orientations add
                // it the same way, and only the offset calculation differs between them.
                if (cardGroup.size() > 0 && i > 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        targetPosition[1] = targetPosition[1] + cardOffset;
                    } else {
                        targetPosition[1] = targetPosition[1] + cardOffset;
                    }
                }
                PlayingCardView card = placeCardAt(cardGroup.get(i), originPosition, false);
                // Only the first card of the stack gets the top style, and every card after it
                // gets the following style, the last one included.
                if (cardGroup.size() == 1) {
                    card.applySingleCardStyle();
                } else if (i == 0) {
                    card.applyStackStyle(true, false);
                } else if (i == cardGroup.size() - 1) {
                    card.applyStackStyle(false, true);
                } else {
                    card.applyStackStyle(false, true);
                }
                draggedCard = card;
                animatingCards.add(card);
                if (animationsStopped && draggedCard != null) {
                    draggedCard.clearAnimation();
                    draggedCard.setVisibility(View.INVISIBLE);
                } else if (draggedCard != null) {
                    draggedCard.bringToFront();
                    AnimatorSet animationSet = new AnimatorSet();
                    animationSet.playTogether(
                            ObjectAnimator.ofFloat(draggedCard, View.X, targetPosition[0]),
                            ObjectAnimator.ofFloat(draggedCard, View.Y, targetPosition[1])
                    );
                    animationSet.setDuration(animDuration);
                    int finalI = i;
                    animationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if(!animationsStopped) {
                                if (card != null) {
                                    card.setVisibility(View.INVISIBLE);
                                }
                                // Every animating copy is removed from its parent when any single
                                // card finishes. animatingCards is then replaced, so the ends of
                                // later cards find an empty list.
                                for (int z = 0; z < animatingCards.size(); z++) {
                                    if (animatingCards.get(z) != null) {
                                        animatingCards.get(z).setVisibility(View.INVISIBLE);
                                        if (animatingCards.get(z).getParent() != null) {
                                            ((ViewGroup) animatingCards.get(z).getParent()).removeView(animatingCards.get(z));
                                        }
                                    }
                                }
                                animatingCards = new ArrayList<>();
                                if (draggedCard != null) {
                                    draggedCard.clearAnimation();
                                    draggedCard.setVisibility(View.INVISIBLE);
                                }
                                // Only the end of the last card advances the hint queue, so the
                                // next hint runs once per group, after lastMoveTime.
                                if (finalI == cardGroup.size() - 1) {
                                    if (hintData.size() > 0)
                                        hintData.remove(0);
                                    if (hintData.size() > 0 && !animationsStopped) {
                                        undoCount++;
                                        if (gameHandler != null)
                                            gameHandler.runDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The queue is checked again inside the delayed
                                                    // runnable, because it may have been emptied during
                                                    // the delay.
                                                    if (hintData.size() > 0)
                                                        showHint(hintData.get(0), undoCount);
                                                }
                                            }, lastMoveTime);
                                    } else
                                        resetBoard(false);
                                }
                            }

                        }
                    });
                    animationSet.start();
                }
            }
        }
    }

    private void tryAutoComplete(int check) {
        // Auto-complete is scheduled only while the game has started, is not finished, animations
        // are running and flagG is clear. In every other case the main frame is simply re-enabled.
        if (GamePreferences.isAutoCompleteEnabled() && !flagG && !isFinished && animationsRunning && gameStarted) {
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    enableBoard();
                }
            }, 200);
        } else {
            setViewEnabled(findViewById(R.id.frmMain), true);
        }
    }

    /**
     * The record is always stored as a draw ("D") with no revealed card. The two branches differ
     * only in whether the list is null.
     */
    private void addFinalRecord(ArrayList<PlayingCardView> pileCards, String moveType) {
        if (DebugConfig.isDebug) {
            Log.d("QUICK_PLAY", "AddToFinalArrayOfData -- 3337 ");
        }
        if (pileCards != null) {
            moveHistory.add(new GameState(-1, pileCards,
                    "D", moveType, false,
                    deckIndex, false, -1, null));
        } else {
            moveHistory.add(new GameState(-1, null,
                    "D", moveType, false,
                    deckIndex, false, -1, null));
        }
    }
    private void animateSequenceToPile(ArrayList<PlayingCardView> sequence, PlayingCardView deckCard,
                                       ImageView pileBase) {
        // Cards are collected from the first face-up card whose id matches deckCard up to the top
        // of its pile. Face-down cards are skipped, and an empty list results if no match exists.
        ArrayList<PlayingCardView> tableauPile = findPileContaining(deckCard, true);
        ArrayList<PlayingCardView> cardsToMove = new ArrayList<>();

        if (tableauPile != null) {
            for (int i = 0; i < tableauPile.size(); i++) {
                if (tableauPile.get(i).getisOpen()) {
                    if (cardsToMove.size() == 0) {
                        if (tableauPile.get(i).getCardId().equals(deckCard.getCardId())) {
                            cardsToMove.add(tableauPile.get(i));
                        }
                    } else
                        cardsToMove.add(tableauPile.get(i));
                }
            }
        }

        float[] originPosition = new float[2];
        float[] targetPosition = new float[2];
        float[] baseLocation = new float[2];
        // A non-empty destination places the moving cards below its top card. An empty destination
        // centres them in pileBase instead. If both are absent, the target stays at 0,0.
        if (sequence.size() > 0) {
            targetPosition[0] = sequence.get(sequence.size() - 1).getX();
            targetPosition[1] = sequence.get(sequence.size() - 1).getY();
        } else if (pileBase != null) {
            baseLocation[0] = pileBase.getX();
            baseLocation[1] = pileBase.getY();
            targetPosition[0] = baseLocation[0] + (pileBase.getWidth() - cardWidth) / 2;
            targetPosition[1] = baseLocation[1] + (pileBase.getHeight() - cardHeight) / 2;
        }

        animatingCards = new ArrayList<>();
        int cardOffset = 0;
        // The spacing is computed from the destination sequence, not from the cards being moved.
        // With an empty destination the offset stays 0, so the moved cards overlap.
        if (sequence.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardOffset = computeCardSpacing(sequence);
            } else {
                cardOffset = computeCardSpacing2(sequence);
            }
        }
        for (int i = 0; i < cardsToMove.size(); i++) {
            originPosition[0] = cardsToMove.get(i).getX();
            originPosition[1] = cardsToMove.get(i).getY();
            if (sequence.size() > 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    targetPosition[1] = targetPosition[1] + cardOffset;
                } else {
                    targetPosition[1] = targetPosition[1] + cardOffset;
                }
            }

            PlayingCardView card = placeCardAt(cardsToMove.get(i), originPosition, false);
            if (cardsToMove.size() == 1) {
                card.applySingleCardStyle();
            } else if (i == 0) {
                card.applyStackStyle(true, false);
            } else if (i == cardsToMove.size() - 1) {
                card.applyStackStyle(false, true);
            } else {
                card.applyStackStyle(false, true);
            }
            draggedCard = card;
            animatingCards.add(card);
            if (animationsStopped && draggedCard != null) {
                draggedCard.clearAnimation();
                draggedCard.setVisibility(View.INVISIBLE);
            } else if (draggedCard != null) {
                draggedCard.bringToFront();
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(
                        ObjectAnimator.ofFloat(draggedCard, View.X, targetPosition[0]),
                        ObjectAnimator.ofFloat(draggedCard, View.Y, targetPosition[1])
                );
                animationSet.setDuration(animDuration);
                int finalI = i;
                animationSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!animationsStopped) {
                            if (card != null) {
                                card.setVisibility(View.INVISIBLE);
                            }
                            for (int z = 0; z < animatingCards.size(); z++) {
                                if (animatingCards.get(z) != null) {
                                    animatingCards.get(z).setVisibility(View.INVISIBLE);
                                    if (animatingCards.get(z).getParent() != null) {
                                        ((ViewGroup) animatingCards.get(z).getParent()).removeView(animatingCards.get(z));
                                    }
                                }
                            }
                            animatingCards = new ArrayList<>();
                            if (draggedCard != null) {
                                draggedCard.clearAnimation();
                                draggedCard.setVisibility(View.INVISIBLE);
                            }
                            if (finalI == cardsToMove.size() - 1) {
                                if (hintData.size() > 0)
                                    hintData.remove(0);
                                if (hintData.size() > 0 && !animationsStopped) {
                                    undoCount++;
                                    if (gameHandler != null)
                                        gameHandler.runDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (hintData.size() > 0)
                                                    showHint(hintData.get(0), undoCount);
                                            }
                                        }, lastMoveTime);
                                } else
                                    resetBoard(false);
                            }
                        }

                    }
                });
                animationSet.start();
            }
        }
    }

    /**
     * Any earlier replay is cleared before saving. If JSON building fails, the cleared file is
     * left without new data.
     */
    private void saveGame() {
        ReplayFile.clear(this);
        JSONObject gameData = new JSONObject();
        try {
            gameData.put(ReplayFile.DATA_KEY, ReplayFile.toJsonArray(cardNames));
            ReplayFile.save(this, gameData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-moves found on the board are played first. When there are none and canAutoMove is set,
     * one stock card is drawn and the search repeats after 150 ms. This loop continues until a
     * move is found or canAutoMove becomes false.
     */
    private void runAutoMoves() {
        findAutoMoves();
        if (autoMoves.size() > 0) {
            moveFirstPileCard();
        } else if(canAutoMove) {
            drawStock(150);
            if (gameHandler != null)
                gameHandler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runAutoMoves();
                    }
                }, 150);
        }
    }

    /**
     * Only the top card's id is compared; the suit is not checked. The column must be non-empty,
     * or the index becomes -1 and throws.
     */
    private boolean topMatchesSuit(ArrayList<PlayingCardView> column, PlayingCardView card) {
        if (column.get(column.size() - 1).getCardId().equals(card.getCardId())) {
            return true;
        }
        return false;
    }

    private void findAutoMoves() {
        autoMoves.clear();
        for (Column column2 : Column.values()) {
            // Aces (rank 1) on top of a column are queued for the foundations, one entry for each
            // column.
            if (tableauPiles.get(column2) != null && tableauPiles.get(column2).size() > 0 &&
                    tableauPiles.get(column2).get(tableauPiles.get(column2).size() - 1).getRank() == 1) {
                autoMoves.add(new CardGroup(null, tableauPiles.get(column2), true, null));
            }
        }
        // Only the top stock card is checked, so the loop adds at most one entry. With an empty
        // stock the loop body never runs.
        for (int z = 0; z < stockCards.size(); z++) {
            if (stockCards.get(stockCards.size() - 1).getRank() == 1) {
                autoMoves.add(new CardGroup(null, stockCards, true, null));
                break;
            }
        }
        // At most one playable tableau top card is queued, the first in column order, while the
        // stock top card is checked separately.
        for (Column column2 : Column.values()) {
            if (tableauPiles.get(column2) != null && tableauPiles.get(column2).size() > 0 &&
                    isPlayable(tableauPiles.get(column2).get(tableauPiles.get(column2).size() - 1))) {
                autoMoves.add(new CardGroup(null, tableauPiles.get(column2), false, null));
                break;
            }
        }

        if (stockCards.size() > 0 && isPlayable(stockCards.get(stockCards.size() - 1))) {
            autoMoves.add(new CardGroup(null, stockCards, false, null));
        }
    }

    /**
     * Describes a move by its source pile (cards), a single card and an optional image. The faceUp
     * flag is set to true for ace-to-foundation moves in findAutoMoves.
     */
    public class CardGroup {
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;
        private boolean faceUp = false;

        public CardGroup(PlayingCardView card, ArrayList<PlayingCardView> cards, boolean faceUp, ImageView image) {
            this.card = card;
            this.cards = cards;
            this.faceUp = faceUp;
            this.image = image;
        }

        public PlayingCardView getCard2() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }
        public ImageView getImage() {
            return image;
        }

        public boolean isFaceUp() {
            return faceUp;
        }
    }
}
