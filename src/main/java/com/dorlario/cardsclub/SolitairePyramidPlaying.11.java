package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.solitaire.CardPile;
import app.solitaire.MeldPair;
import app.solitaire.PyramidSnapshot;
import app.solitaire.SolitaireCardView;

import utility.GamePreferences;
import utility.GameUtils;
import utility.TextViewOutline;

/**
 * Pyramid solitaire screen. Cards live in several lists at once: pyramidCards, exposedCards,
 * wasteCards, stockCards, and pyramidCards2, which is indexed by slot so it can hold nulls.
 */
public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

    private LinearLayout boardLayout;
    private ImageView stockView;
    private ImageView wasteView;
    private ImageView[] slotViews;
    private ImageView[][] pyramidRows;
    private ArrayList<SolitaireCardView> wasteCards;
    private ArrayList<SolitaireCardView> stockCards;

    private ArrayList<SolitaireCardView> pyramidCards;

    private ArrayList<MeldPair> moveHistory2;
    private ArrayList<PyramidSnapshot> cardLinks;

    private ArrayList<SolitaireCardView> pyramidCards2;

    private int score;

    private ArrayList<SolitaireCardView> exposedCards;
    private boolean drawLocked = false;
    private boolean awaitingAd = false;

    boolean isDragging = false;
    boolean isInputEnabled = true;
    private boolean isClickLocked = false;
    private boolean drawAnimating = false;
    private boolean isFinished = false;
    private boolean isPaused = false;
    private boolean isPaused2 = false;
    private boolean adInProgress = false;
    private boolean isAnimating = false;
    private boolean isAnimating2 = false;
    private boolean gameEnding = false;
    int drawsLeft = 5;     // stock runs left
    int[] levelSteps = {1, 3, 5};

    private float cardAspectRatio = 0.649f;
    private int cardSpacing;


    private SolitaireCardView lastCard = null;
    boolean autoHintEnabled = false;
    private int bestTime;

    boolean isBusy = false;

    int counter;
    long betAmount;

    long elapsedTime = 0;

    private void bindClickListeners() {
        findViewById(R.id.ps_linSetting).setOnClickListener(this);
        findViewById(R.id.ps_linMagicCoin).setOnClickListener(this);
        findViewById(R.id.ps_linPlay).setOnClickListener(this);
        findViewById(R.id.ps_linHint).setOnClickListener(this);
        findViewById(R.id.ps_btn_draw).setOnClickListener(this);
        findViewById(R.id.ps_iv_card_close_deck).setOnClickListener(this);

        findViewById(R.id.ps_iv_card_close_deck).setEnabled(false);
        boardLayout.setOnTouchListener(undoTouchListener);
    }


    /**
     * Costs 20 points. Card c goes onto the stock list, and card o goes back into its slot via
     * pyramidCards2 at o.getCardIndex(). slotViews and cardLinks must both have an entry at that
     * index.
     */
    private void moveTwoCardsToFoundation(SolitaireCardView c, SolitaireCardView o, final CardPile done) {
        addScore(-1 * 20);
        pyramidCards.remove(c);
        exposedCards.remove(o);
        // Put o back at its slot index so the link loop below can look it up by position.
        pyramidCards2.set(o.getCardIndex(), o);
        c.setIsOpen(true);
        o.setIsOpen(true);

        c.bringToFront();
        o.bringToFront();

        c.setRotation(0f);
        o.setRotation(0f);

        // slotViews and cardLinks are both indexed by o.getCardIndex(), so the slot view gives o's
        // resting position.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(o, View.X, slotViews[o.getCardIndex()].getX());
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(o, View.Y, slotViews[o.getCardIndex()].getY());

        ObjectAnimator o3 = ObjectAnimator.ofFloat(c, View.X, wasteView.getX());
        ObjectAnimator o4 = ObjectAnimator.ofFloat(c, View.Y, wasteView.getY());

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(oa1, oa2, o3, o4);
        animatorSet2.setDuration(300);
        animatorSet2.setInterpolator(new LinearInterpolator());

        animatorSet2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                c.setOnTouchListener(touchListener);
                o.setOnTouchListener(touchListener);

                // done may be null. It runs only after both cards have landed and touch has been
                // restored.
                if (done != null) {
                    done.onDone();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The old top stock card flips face down, rotating 0 to -90 and then 90 to 0, so
                // it never shows edge-on twice. Its touch is removed so only the new top can be
                // dragged.
                if (stockCards.size() > 0) {
                    SolitaireCardView sub = stockCards.get(stockCards.size() - 1);
                    sub.setOnTouchListener(null);
                    c.setIsOpen(true);
                    ObjectAnimator oa01 = ObjectAnimator.ofFloat(sub, View.ROTATION_Y, 0f, -90f);
                    oa01.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sub.setIsOpen(false);
                            sub.updateFlipImage();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            sub.bringToFront();
                            // Keep c above the card that is flipping, otherwise the flip would
                            // draw over the moving card.
                            c.bringToFront();
                        }
                    });
                    ObjectAnimator oa02 = ObjectAnimator.ofFloat(sub, View.ROTATION_Y, 90f, 0f);

                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.playSequentially(oa01, oa02);
                    animatorSet1.setDuration(150);
                    animatorSet1.setInterpolator(new LinearInterpolator());
                    animatorSet1.start();
                }

                // The stock list gains c when the animation starts, not when it ends.
                // updateDrawButtons therefore sees the new size right away.
                stockCards.add(c);

                updateDrawButtons();
                // Close the open cards linked to this slot again
                for (int i = 0; i < cardLinks.get(o.getCardIndex()).getTableau().size(); i++) {
                    int index = cardLinks.get(o.getCardIndex()).getTableau().get(i);
                    if (pyramidCards2.get(index) == null || !pyramidCards2.get(index).getisOpen()) {
                        continue;
                    }
                    SolitaireCardView solitaireCardView = pyramidCards2.get(index);
                    solitaireCardView.setIsOpen(false);
                    solitaireCardView.updateImage();
                    solitaireCardView.setOnTouchListener(null);

                    addScore(-1 * 10);
                }
            }
        });

        animatorSet2.start();
    }

    private void updateBetAndMoney() {
        ((TextView) findViewById(R.id.ps_tv_bet_value)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.ps_tv_you_have_value)).setText(GameUtils.formatAmount(GamePreferences.getCoins(), false));
    }


    /**
     * Moves the cards of the waste pile back onto the stock pile.
     * <p>
     * This handles:
     * - Counting the run and showing it,
     * - Flipping and moving every card to the stock position,
     * - Updating the counter and deck image once the last card has landed.
     *
     * @param done Callback passed on once the last card has landed.
     */
    private void recycleStock(final CardPile done) {
        // Uses up a run. drawsLeft is raised here and shown before the animation begins.
        SolitairePyramidPlaying.this.drawsLeft++;
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);

        wasteCards = new ArrayList<>();
        // The stock is reversed, so its top card becomes the first waste entry and the original
        // bottom card is animated last.
        Collections.reverse(stockCards);
        wasteCards.addAll(stockCards);
        stockCards = new ArrayList<>();

        updateDrawButtons();

        // Each card flips 0 to 90, switches face at the midpoint, then goes -90 to 0 while sliding
        // to the stock position. All steps take 150 ms and run in parallel for every card.
        for (final SolitaireCardView c : wasteCards) {
            c.bringToFront();
            final float pxy[] = {stockView.getX(), stockView.getY()};
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(c, View.ROTATION_Y, 0f, 90f);
            oa1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    c.setIsOpen(true);
                    c.updateImage();
                }
            });
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(c, View.ROTATION_Y, -90f, 0f);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playSequentially(oa1, oa2);
            animatorSet1.setDuration(150);
            animatorSet1.setInterpolator(new LinearInterpolator());

            ObjectAnimator oa10 = ObjectAnimator.ofFloat(c, View.X, pxy[0]);
            ObjectAnimator oa18 = ObjectAnimator.ofFloat(c, View.Y, pxy[1]);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(oa10, oa18);
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new LinearInterpolator());

            AnimatorSet all = new AnimatorSet();
            all.playTogether(animatorSet, animatorSet1);
            all.setDuration(150);
            all.setInterpolator(new LinearInterpolator());
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the last card in wasteCards finishes the recycle. It refreshes the
                    // counter and deck image and then calls enableTopCard once. With an empty
                    // stock no animation runs, and neither this step nor done ever runs.
                    if (c.equals(wasteCards.get(wasteCards.size() - 1))) {
                        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);
                        // With no runs left, the counter is hidden and the deck shows a different
                        // image.
                        if(drawsLeft ==0){
                            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.INVISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);
                        } else {
                            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle);
                        }
                        enableTopCard(done);
                    }
                }
            });
            all.start();
        }
    }

    private void resetGame2() {
        // A bet above the current coins ends the screen instead of dealing. This sets
        // HomeScreen.lowCoins for the screen that follows.
        if (betAmount > GamePreferences.getCoins()) {
            HomeScreen.lowCoins = true;
            exitGame();
            return;
        }
        drawLocked = false;
        awaitingAd = false;

        // The whole frame is disabled during the reset. drawAnimating is set true so taps stay
        // blocked until the new deal re-enables input.
        BaseGameActivity.setEnabledRecursive(findViewById(R.id.frmMain), false);

        findViewById(R.id.ps_btn_draw).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));

        lastCard = null;
        isBusy = false;

        isInputEnabled = true;
        isClickLocked = false;
        isFinished = false;
        isDragging = false;
        gameEnding = false;
        drawAnimating = true;
        adInProgress = false;
        isAnimating = false;
        isAnimating2 = false;
        isPaused = false;
        autoHintEnabled = false;
        clearHighlights();
        cancelAutoHint();
        cancelHintTimer();
        // The list is cleared and then replaced, so any holder of the old reference sees it empty.
        moveHistory2.clear();
        moveHistory2 = new ArrayList<>();
        ((ViewGroup) findViewById(R.id.ps_frmParticalAnimation)).removeAllViews();

        findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
        updateBetAndMoney();
        int i;
        // Every card view is detached from its parent and hidden before its list is replaced, so
        // views from the last game don't stay on the board.
        for (i = 0; i < wasteCards.size(); i++) {
            ViewGroup parent = (ViewGroup) wasteCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(wasteCards.get(i));
            }
            wasteCards.get(i).setVisibility(View.INVISIBLE);
        }
        wasteCards = new ArrayList<>();

        for (i = 0; i < stockCards.size(); i++) {
            ViewGroup parent = (ViewGroup) stockCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(stockCards.get(i));
            }
            stockCards.get(i).setVisibility(View.INVISIBLE);
        }
        stockCards = new ArrayList<>();

        for (i = 0; i < pyramidCards.size(); i++) {
            ViewGroup parent = (ViewGroup) pyramidCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(pyramidCards.get(i));
            }
            pyramidCards.get(i).setVisibility(View.INVISIBLE);
        }
        pyramidCards = new ArrayList<>();

        for (i = 0; i < exposedCards.size(); i++) {
            ViewGroup parent = (ViewGroup) exposedCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(exposedCards.get(i));
            }
            exposedCards.get(i).setVisibility(View.INVISIBLE);
        }
        exposedCards = new ArrayList<>();

        // Slots already cleared are null in pyramidCards2, so each entry is checked before use.
        for (i = 0; i < pyramidCards2.size(); i++) {
            if (pyramidCards2.get(i) != null) {
                ViewGroup parent = (ViewGroup) pyramidCards2.get(i).getParent();
                if (parent != null) {
                    parent.removeView(pyramidCards2.get(i));
                }
                pyramidCards2.get(i).setVisibility(View.INVISIBLE);
            }
        }
        pyramidCards2 = new ArrayList<>();

        bestTime = 0;
        ((TextView) findViewById(R.id.ps_tvMovesValue)).setText("" + bestTime);

        score = 0;
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("" + score);

        wasteView.setVisibility(View.VISIBLE);

        findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.VISIBLE);
        stockView.setVisibility(View.VISIBLE);

        // The starting run count comes from levelSteps by the stored level, minus one, with a
        // floor of 0. For example, level index 1 gives 3 - 1 = 2 runs. The index must be 0 to 2,
        // or the array lookup throws.
        drawsLeft = levelSteps[GamePreferences.getDefault2()];
        drawsLeft--;
        if (drawsLeft < 0) {
            drawsLeft = 0;
        }
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);

        // Show the counter and the recycle image only while stock runs are left
        if (drawsLeft == 0) {
            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);
        } else {
            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle);
        }

        ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_blue_enable);
    }


    /**
     * Moves a card from the tableau to the waste pile.
     * <p>
     * This involves:
     * - Animating the card movement using translation animations,
     * - Refreshing and disabling the previous top card of the pile,
     * - Updating internal lists (e.g., wasteCards),
     * - Restoring touch handling and running the callback at the end.
     *
     * @param c    The card being moved.
     * @param done Optional callback to run after animation completion. Can be {@code null}.
     */
    private void moveCardToWaste(final SolitaireCardView c, final CardPile done) {
        // Costs 20 points. The card leaves pyramidCards but is not taken from pyramidCards2 or
        // exposedCards here.
        addScore(-1 * 20);
        pyramidCards.remove(c);

        c.setIsOpen(true);

        c.bringToFront();
        c.setRotation(0f);

        // The card flies to the stock view's position, while the pile it joins is wasteCards.
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(c, View.X, stockView.getX());
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(c, View.Y, stockView.getY());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(oa2, oa3);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                c.setOnTouchListener(touchListener);
                if (done != null) {
                    done.onDone();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The previous waste top is refreshed face up and loses its touch, so only the
                // card arriving can be dragged later.
                if (wasteCards.size() > 0) {
                    SolitaireCardView sub = wasteCards.get(wasteCards.size() - 1);
                    sub.setIsOpen(true);
                    sub.updateImage();
                    sub.bringToFront();

                    sub.setOnTouchListener(null);
                }
                c.bringToFront();
                // c joins wasteCards when the animation starts, so code running during the 300 ms
                // flight already sees it as the top card.
                wasteCards.add(c);
            }
        });

        animatorSet.start();
    }

}
