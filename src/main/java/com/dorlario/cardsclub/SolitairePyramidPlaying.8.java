package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialogs.NoMoreMovesDialog;
import app.dialogs.ScorecardPopup;
import app.solitaire.CardPile;
import app.solitaire.MeldPair;
import app.solitaire.SolitaireCardView;
import app.util.ActivityHandler;
import utility.ActionCallback;
import utility.GameUtils;
import utility.SoundManager;

import java.util.ArrayList;

public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

    public static ActivityHandler delayedRunner;

    boolean isBusy = false;
    long animDuration = 650;
    long startTime = 0;
    boolean isHintShown = false;
    int hintCount = 0;

    ArrayList<CardMove> moveHistory = new ArrayList<>();
    ScorecardPopup adRequestHolder;
    NoMoreMovesDialog engine;
    Handler handler = new Handler();
    SolitaireCardView currentCard;
    private int cardSpacing;
    private int cardWidth;
    private int cardHeight;
    private float cardAspectRatio = 0.649f;
    private int cardSpacing2 = 10;

    private boolean drawAnimating = false;

    private int bestTime;
    private boolean adInProgress = false;
    private boolean isAnimating2 = false;
    private ImageView[] pileViews;
    private ImageView[] handViews;
    private ImageView[] slotViews;
    private boolean isUndoing = false;
    boolean isInputEnabled = true;

    int cardsDealt;
    int cardCount;
    private ImageView wasteView;
    private ArrayList<SolitaireCardView> wasteCards;
    private ArrayList<SolitaireCardView> stockCards;
    private ImageView stockView;
    int spareCount;
    int drawsLeft = 5;
    private int frameInnerWidth;
    private ArrayList<MeldPair> moveHistory2;
    int animFrame = 0;
    private ImageView clickDeckView;
    private ImageView iPileView;

    /**
     * The short 200 ms linear moves below slide a card onto a holder view; their listener classes
     * decide what happens once the card arrives.
     */
    private void moveCardToStock(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                wasteView.getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                wasteView.getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveEGListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    private void flyCardToWaste(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {

        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireHintSound);
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();

        // The moving copy starts at the card's slot position, not the card's current on-screen
        // position.
        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();
        end[0] = stockView.getX();
        end[1] = stockView.getY();
        currentCard.bringToFront();

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The temporary copy is hidden and detached so it does not stay over the stock or
                // slot after the move.
                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                // The move just animated is always the head of moveHistory; it is dropped before
                // the next one is looked at.
                if (moveHistory.size() > 0)
                    moveHistory.remove(0);

                // When moves remain the next one is played after startTime, unless a hint is
                // showing; when the list runs out the board is reset.
                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;

                        if (delayedRunner != null) {
                            delayedRunner.postDelayedOrQueue(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is checked again when the delayed task
                                            // runs, since it may have been emptied in the
                                            // meantime.
                                            if (moveHistory.size() > 0) {
                                                CardMove empty = moveHistory.get(0);
                                                applyMove(empty, hintCount);
                                            }

                                        }
                                    }, startTime
                            );
                        }
                    }
                } else {
                    resetBoard(false);
                }
            }
        });
        animatorSet.start();
    }

    private void returnCardToSlot(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                slotViews[solitaireCardView.getCardIndex()].getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                slotViews[solitaireCardView.getCardIndex()].getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveKGListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    private void moveCardToSlot(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {

        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireHintSound);
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();

        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();
        end[0] = slotViews[solitaireCardView.getCardIndex()].getX();
        end[1] = slotViews[solitaireCardView.getCardIndex()].getY();
        currentCard.bringToFront();

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0)
                    moveHistory.remove(0);

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;

                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (moveHistory.size() > 0) {
                                                CardMove empty = moveHistory.get(0);
                                                applyMove(empty, hintCount);
                                            }

                                        }
                                    }, startTime
                            );
                    }
                } else {
                    resetBoard(false);
                }
            }
        });
        animatorSet.start();
    }

    private void returnCardToStock(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                wasteView.getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                wasteView.getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveEJListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }


    /**
     * Flips open the top stock card, then flips the pyramid cards, and only after that gives
     * control back to the player; the stock must not be empty when this is called.
     */
    private void revealWasteTop() {
        final SolitaireCardView card = stockCards.get(stockCards.size() - 1);

        card.setIsOpen(true);
        card.bringToFront();
        // The flip is done in two halves: turn the card edge-on to -90, redraw its face, then turn
        // from 90 back to 0, so the face change happens while the card is invisible edge-on.
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(card, "rotationY", 0,
                -90);
        rotate1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.refreshCard();
            }
        });
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(card, "rotationY", 90,
                0);
        AnimatorSet ani = new AnimatorSet();
        ani.playSequentially(rotate1, rotate2);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The outer set wraps the flip so its end listener fires only after both halves have
        // finished.
        animatorSet.playSequentially(ani);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipPyramidCards(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        // The draw button and arrow come back and input is enabled only after the
                        // pyramid flip finishes, so no draw can start partway through.
                        findViewById(R.id.ps_btn_draw).setVisibility(View.VISIBLE);
                        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.VISIBLE);
                        drawAnimating = false;
                        BaseGameActivity.setViewsEnabled(findViewById(R.id.frmMain), true);
                        // Only the new top stock card gets the touch listener; the stock may be
                        // empty by now.
                        if (stockCards.size() > 0) {
                            stockCards.get(stockCards.size() - 1).setOnTouchListener(
                                    touchListener);
                        }
                    }
                });

            }
        });

        animatorSet.start();
    }

    private void returnCardToWaste(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                stockView.getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                stockView.getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveIJListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    /**
     * bestTime is used here as the move counter shown in the moves text view.
     */
    private void incrementMoveCount() {
        bestTime++;
        TextView tvMoveCount = (TextView) findViewById(R.id.ps_tvMovesValue);
        tvMoveCount.setText(bestTime + "");
    }

    private void restoreCardToSlot(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                slotViews[solitaireCardView.getCardIndex()].getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                slotViews[solitaireCardView.getCardIndex()].getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveKJListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    final void flyCardToLeftHolder(final SolitaireCardView card) {
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = card.getX();
        start[1] = card.getY();

        end[0] = clickDeckView.getX();
        end[1] = clickDeckView.getY();

        card.bringToFront();

        Path arcPath = new Path();

        arcPath.reset();
        arcPath.moveTo(start[0], start[1]);
        // The second control point pulls the curve three card heights above the midpoint height,
        // giving the card a high arc before it lands on the holder.
        arcPath.cubicTo(start[0], start[1],
                end[0],
                (start[0] + end[0]) / 2.0f - (cardHeight) * 3.0f, end[0],
                end[1]);
        arcPath.setFillType(Path.FillType.EVEN_ODD);
        ValueAnimator anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the card is animated along the arc directly, setting X and Y
            // together from the path.
            anim = ObjectAnimator.ofFloat(card, View.X, View.Y, arcPath);
        } else {
            // Older devices cannot animate along a path directly: sample it into points
            final PathMeasure pathMeasure = new PathMeasure(arcPath, false);
            final float pathLength = pathMeasure.getLength();
            float points[] = new float[]{0f, 0f};
            // 400 samples give a smooth curve; each step moves the card to one precomputed point,
            // so the last point reached is index 399, just short of the path end.
            final int numPoints = 400;
            final PointF[] pointFArray = new PointF[numPoints];

            for (int i = 0; i < numPoints; i++) {
                pathMeasure.getPosTan(pathLength * i / numPoints, points, null);
                pointFArray[i] = new PointF(points[0], points[1]);
            }

            // The range stops at numPoints - 1 so the animated value always indexes inside
            // pointFArray.
            anim = ValueAnimator.ofInt(0, numPoints - 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int pos = (Integer) animation.getAnimatedValue();
                    card.setX(pointFArray[pos].x);
                    card.setY(pointFArray[pos].y);
                }
            });

        }
        anim.setDuration(900);

        // 1080 degrees is three full turns, so the card lands in the same orientation it started
        // with.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(card, View.ROTATION, 1080);
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(anim, rotateAnimation);
        ani.setDuration(900);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Input stays disabled for the whole flight; it is switched back on only in
                // onAnimationEnd.
                isInputEnabled = false;

                if (stockCards.size() > 0) {
                    flipStockCard(card);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isInputEnabled = true;

                // The end-of-game check runs only after the card has landed, so the final card is
                // seen arriving before the board is disabled.
                if (isBoardCleared()) {
                    BaseGameActivity.setViewsEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }

            }
        });
        ani.start();
    }

    final void flyCardToRightHolder(final SolitaireCardView card) {
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = card.getX();
        start[1] = card.getY();

        end[0] = iPileView.getX();
        end[1] = iPileView.getY();

        card.bringToFront();

        Path arcPath = new Path();

        arcPath.reset();
        arcPath.moveTo(start[0], start[1]);
        arcPath.cubicTo(start[0], start[1],
                end[0],
                (start[0] + end[0]) / 2.0f - (cardHeight) * 3.0f, end[0],
                end[1]);
        arcPath.setFillType(Path.FillType.EVEN_ODD);
        ValueAnimator anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ObjectAnimator.ofFloat(card, View.X, View.Y, arcPath);
        } else {
            // Older devices cannot animate along a path directly: sample it into points
            final PathMeasure pathMeasure = new PathMeasure(arcPath, false);
            final float pathLength = pathMeasure.getLength();
            float points[] = new float[]{0f, 0f};
            final int numPoints = 400;
            final PointF[] pointFArray = new PointF[numPoints];

            for (int i = 0; i < numPoints; i++) {
                pathMeasure.getPosTan(pathLength * i / numPoints, points, null);
                pointFArray[i] = new PointF(points[0], points[1]);
            }

            anim = ValueAnimator.ofInt(0, numPoints - 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int pos = (Integer) animation.getAnimatedValue();
                    card.setX(pointFArray[pos].x);
                    card.setY(pointFArray[pos].y);
                }
            });

        }
        anim.setDuration(900);

        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(card, View.ROTATION, 1080);
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(anim, rotateAnimation);
        ani.setDuration(900);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (stockCards.size() > 0) {
                    flipStockCard(card);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isInputEnabled = true;

                if (isBoardCleared()) {
                    BaseGameActivity.setViewsEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }
        });
        ani.start();
    }

    final void playParticleEffect() {
        if(GameUtils.soundEnabled) {
            Log.d("ParticalAnimation", "ParticalAnimation: " + animFrame);
        }
        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitairePlaceSoundIds[animFrame]);
        startSoundResetTimer();

        // The sound index stops advancing at the last entry
        if (animFrame == 12) {
            animFrame = 12;
        } else {
            animFrame = animFrame + 1;
        }

    }

    private void addCardToPlayed(final SolitaireCardView card) {

        // Touch is removed from every waste card before the new one is added, so only the newest
        // waste card can ever be dragged.
        for (SolitaireCardView cardView : wasteCards) {
            cardView.setOnTouchListener(null);
        }
        wasteCards.add(card);
        card.setIsOpen(true);

        float[] end = new float[2];
        end[0] = stockView.getX();
        end[1] = stockView.getY();

        card.bringToFront();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                end[0]);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                end[1]);

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(150);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With the stock empty no flip animation runs, so this end callback is the one
                // that clears adInProgress.
                if (stockCards.size() <= 0) {
                    adInProgress = false;
                }

                updateDrawButtons();

            }
        });
        ani.start();

        // With cards left in the stock, its top card is flipped open 50 ms after the move starts;
        // adInProgress is cleared when that flip ends.
        if (stockCards.size() > 0) {
            final SolitaireCardView top = stockCards.get(stockCards.size() - 1);

            // This flip turns from 0 to 90 and back from -90 to 0, the mirror of the flip in
            // revealWasteTop.
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(top, "rotationY", 0,
                    90);
            rotate1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    top.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    top.setIsOpen(true);
                    top.refreshCard();

                    // The stock is read again here because it may have changed during the 50 ms
                    // delay and the flip.
                    if (stockCards.size() > 0) {
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(
                                SolitairePyramidPlaying.this.touchListener);
                    }
                }
            });

            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(top, "rotationY", -90,
                    0);

            AnimatorSet ani2 = new AnimatorSet();
            ani2.playSequentially(rotate1, rotate2);
            ani2.setDuration(150);
            ani2.setStartDelay(50);
            ani2.setInterpolator(new LinearInterpolator());
            ani2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adInProgress = false;
                }

            });
            ani2.start();

        } else {
            updateDrawButtons();
            // With no stock and no draws left, adInProgress is cleared at once; with draws
            // remaining it is left for the move's end callback to clear.
            if (drawsLeft == 0) {
                adInProgress = false;
            }
        }


    }

    /**
     * Undoes the latest MeldPair; while isAnimating2 stays true, each finished undo starts the
     * next, so several moves can be undone in a row.
     */
    private void undoLastMove() {
        if (moveHistory2.size() > 0) {
            isUndoing = true;
            revertMove(new CardPile() {
                @Override
                public void onComplete() {
                    // The entry is removed only after revertMove reports completion, so the
                    // reverted move is still the last element while it animates back.
                    if (moveHistory2.size() > 0)
                        moveHistory2.remove(moveHistory2.size() - 1);

                    // An undo also counts as a move, so the counter rises rather than falls.
                    incrementMoveCount();
                    if (isAnimating2) {
                        undoLastMove();
                    } else {
                        isUndoing = false;
                    }

                }
            });
        } else {
            // With an empty history the undo flag is cleared at once, so a queued chain of undos
            // ends cleanly.
            isUndoing = false;
        }
    }

}
