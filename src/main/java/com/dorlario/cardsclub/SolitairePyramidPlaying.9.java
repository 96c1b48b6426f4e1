package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.solitaire.PyramidSnapshot;
import app.solitaire.SolitaireCardView;
import app.dialogs.NoMoreMovesDialog;

import java.util.ArrayList;

// Pyramid solitaire game screen: card animations for flying cards to the piles, moving pile cards
// back into place, and revealing cards under removed pairs.
public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    /**
     * drawsLeft starts at 5 and is shown in the stock run counter after each recycle. At 0 the
     * counter is hidden.
     */
    int rowMarker, drawsLeft = 5;


    private ImageView stockView, wasteView, clickDeckView, discardPileView;

    private ImageView[] slotViews;
    private ImageView[] leftSlotViews;
    private ImageView[] middleSlotViews;
    private ImageView[] rightSlotViews;
    private ImageView[][] pyramidRows;
    private ImageView[] foundationViews, faceViews;


    boolean isBusy = false;

    private ArrayList<SolitaireCardView> wasteCards, stockCards, pyramidCards, exposedCards, pyramidCards2;
    private int cardSpacing;
    private int cardHeight;
    /**
     * Width over height of a card, so a card 100 px tall is about 65 px wide.
     */
    private float cardAspectRatio = 0.649f;


    private ArrayList<PyramidSnapshot> cardLinks;


    NoMoreMovesDialog engine;
    boolean isInputEnabled = true;


    /**
     * This flies a card along a curve to the click deck while it spins. Input is blocked for the
     * 900 ms flight.
     */
    final void flyCardToClickDeck(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = clickDeckView.getX();
        returnedBundle1[1] = clickDeckView.getY();

        // Raising the card keeps it drawn above the other cards while it crosses the board.
        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        // From Lollipop, ObjectAnimator can drive X and Y straight along a Path. Older versions
        // instead step through points sampled in advance with PathMeasure.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            // The path is cut into 400 equal steps by arc length. For example, a 800 px path gives
            // speed 2, so sample 399 sits at 798 px.
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            // The animated int runs from 0 to 399 and is used directly as an index into
            // linePoints, so it always stays inside the array.
            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        // Setting the duration on the set gives both the path and the rotation 900 ms, so the card
        // finishes its three turns exactly as it lands.
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                // The frame is disabled before endGame() so no more touches reach the board once
                // it is cleared.
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Input stays blocked from the start of the flight until onAnimationEnd sets it
                // back to true.
                isInputEnabled = false;
                // When the flight starts, the new top waste card, if there is one, is made
                // touchable.
                if (wasteCards.size() > 0)
                    wasteCards.get(wasteCards.size() - 1).setOnTouchListener(touchListener);
            }
        });
        animatorSet1.start(); // Start Animation


    }

    /**
     * This snaps or slides every remaining pyramidCards entry onto the click deck. Null entries
     * are skipped, so removed cards keep their index positions.
     */
    private void moveClickDeckCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < pyramidCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) pyramidCards.get(i);
            // Removed cards stay in the list as null, so indexes stay matched with the other
            // lists.
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            returnedPos[0] = clickDeckView.getX();
            returnedPos[1] = clickDeckView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            // A duration of 0 puts the cards in place at once, which suits a layout restore. A
            // duration of 200 ms gives a short visible slide.
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This sends every stock card back onto the waste view and flips each one face down on the
     * way.
     */
    private void recycleStockCards() {
        for (final SolitaireCardView card : stockCards) {
            card.bringToFront();
            final float[] returnedPos1 = new float[2];
            returnedPos1[0] = wasteView.getX();
            returnedPos1[1] = wasteView.getY();

            // Will rotate the imageview by 90f degree
            ObjectAnimator rotationMoveGone = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f);
            rotationMoveGone.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The card is marked closed before its back is drawn, so showBlindCard() shows
                    // the closed state.
                    card.setIsOpen(false);
                    card.showBlindCard();
                }
            });

            // Will rotate the imageview back from 90f degree
            ObjectAnimator rotationMoveCome = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            // Because the two halves play in sequence, the face swap in rotationMoveGone's end
            // listener happens at the midpoint of the flip.
            animatorSet.playSequentially(rotationMoveGone, rotationMoveCome);
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new LinearInterpolator()); // for smooth animation

            // Will translate the imageview by given locations
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos1[0]);

            // Will translate the imageview by given locations
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos1[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration(150);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            AnimatorSet animatorSet2 = new AnimatorSet();
            // The move to the waste pile and the flip run together, so every stock card travels
            // and turns over at the same time.
            animatorSet2.playTogether(animatorSet1, animatorSet);
            animatorSet2.setDuration(150);
            animatorSet2.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every stock card gets its own animation and listener, but only the last card
                    // in stockCards updates the counter and deck image. This way the update and
                    // flipLastWasteCard() run once per recycle.
                    if (card.equals(stockCards.get(stockCards.size() - 1))) {
                        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);

                        // With no draws left, the counter is hidden and the closed-deck image
                        // changes. Otherwise the recycle image and the remaining count are shown.
                        if (drawsLeft == 0) {
                            ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setVisibility(View.INVISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);
                        } else {
                            ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle);
                        }

                        flipLastWasteCard();
                    }
                }
            });

            animatorSet2.start(); // Start Animation
        }

    }

    /**
     * Every stock card is placed on the waste view position, with null entries skipped.
     */
    private void moveStockCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < stockCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) stockCards.get(i);
            if (card == null)
                continue;

            final float[] returnedPos = new float[2];
            returnedPos[0] = wasteView.getX();
            returnedPos[1] = wasteView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This flies a card along a curve to the discard pile while it spins. When it lands, input is
     * allowed again and the end of the game is checked.
     */
    final void flyCardToDiscardPile(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = discardPileView.getX();
        returnedBundle1[1] = discardPileView.getY();

        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (wasteCards.size() > 0)
                    wasteCards.get(wasteCards.size() - 1).setOnTouchListener(touchListener);
            }
        });
        animatorSet1.start(); // Start Animation

    }

    /**
     * Every exposedCards entry is placed on the discard pile position, and null slots are passed
     * over.
     */
    private void moveDiscardPileCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < exposedCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) exposedCards.get(i);
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            returnedPos[0] = discardPileView.getX();
            returnedPos[1] = discardPileView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This works like flyCardToClickDeck, and also uncovers the tableau cards linked to this card
     * once the flight starts.
     */
    final void flyCardToClickDeckAndReveal(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = clickDeckView.getX();
        returnedBundle1[1] = clickDeckView.getY();

        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isInputEnabled = false;
                // Open the tableau cards that are no longer covered
                for (int i = 0; i < cardLinks.get(card.getCardIndex()).getStock().size(); i++) {

                    int indexS = cardLinks.get(card.getCardIndex()).getStock().get(i);
                    int indexT = cardLinks.get(card.getCardIndex()).getTableau().get(i);

                    // A tableau card is opened only when its linked stock-side slot is already
                    // empty (null) and the card itself is still present and face down. Each card
                    // opened here adds 10 points, and because already-open cards are skipped, no
                    // card scores twice.
                    if (pyramidCards2.get(indexS) == null && pyramidCards2.get(indexT) != null && !pyramidCards2.get(indexT).getisOpen()) {
                        pyramidCards2.get(indexT).setIsOpen(true);
                        pyramidCards2.get(indexT).refreshCard();
                        pyramidCards2.get(indexT).setOnTouchListener(touchListener);
                        addScore(10);
                    }
                }
            }
        });
        animatorSet1.start(); // Start Animation


    }

    /**
     * Every waste card is placed on the stock view position, and null entries are skipped.
     */
    private void moveWasteCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < wasteCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) wasteCards.get(i);
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            returnedPos[0] = stockView.getX();
            returnedPos[1] = stockView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This works like flyCardToDiscardPile, and also uncovers the linked tableau cards once the
     * flight starts.
     */
    final void flyCardToDiscardPileAndReveal(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = discardPileView.getX();
        returnedBundle1[1] = discardPileView.getY();

        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Open the tableau cards that are no longer covered
                for (int i = 0; i < cardLinks.get(card.getCardIndex()).getStock().size(); i++) {

                    // The link lists are read by the same position i, so getStock() and
                    // getTableau() must stay the same length for this card.
                    int indexS = cardLinks.get(card.getCardIndex()).getStock().get(i);
                    int indexT = cardLinks.get(card.getCardIndex()).getTableau().get(i);

                    // Only a face-down card whose stock-side neighbour is gone is opened, and each
                    // one scores 10 points once.
                    if (pyramidCards2.get(indexS) == null && pyramidCards2.get(indexT) != null && !pyramidCards2.get(indexT).getisOpen()) {
                        pyramidCards2.get(indexT).setIsOpen(true);
                        pyramidCards2.get(indexT).refreshCard();
                        pyramidCards2.get(indexT).setOnTouchListener(touchListener);
                        addScore(10);
                    }
                }
            }
        });
        animatorSet1.start(); // Start Animation


    }

    /**
     * Each tableau card goes back to the slot with the same index. pyramidCards2 and slotViews are
     * therefore parallel, and null marks a removed card.
     */
    private void moveTableauCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < pyramidCards2.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) pyramidCards2.get(i);
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            // slotViews must have at least as many entries as pyramidCards2, or this index would
            // run past its end.
            returnedPos[0] = slotViews[i].getX();
            returnedPos[1] = slotViews[i].getY();

            // Will move the imageview to the slot's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the slot's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }


}
