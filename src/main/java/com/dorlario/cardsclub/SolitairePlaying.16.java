package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.ads.AdSize;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import cards4.ChangeListener;
import cards4.GameState;
import cards4.PlayingCardView;

import utility.GamePreferences;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {

    public static int cardWidth = scaledSize(49);
    /**
     * Card height keeps a 49:76 width-to-height ratio, so a width of 49 gives 76 and a width of 98
     * gives 152.
     */
    public static int cardHeight = ((cardWidth) * 76) / 49;
    public static int score = 0;
    public static boolean autoMoving = false;
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    public enum Column {
        ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN
    }

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    ImageView wasteSlot1, wasteSlot2, wasteSlot3, baseSlot;
    ImageView stockView, blindCard1, blindCard2;
    int moveCount;
    ArrayList<Long> moveTimes;
    private ArrayList<String> cardNames;
    private ArrayList<PlayingCardView> dragCards;
    ArrayList<PlayingCardView> deckCards;
    final View.OnTouchListener cardTouchListener;
    ArrayList<FrameLayout> columnFrames;
    ArrayList<AnimatorSet> animationSets;
    int hintIndex=0;

    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    String logTag;

    private boolean busy = false;
    ArrayList<GameState> moveHistory = new ArrayList<>();

    /**
     * Returns tableau cards that match the cards of the latest history entry to the waste side,
     * costing 7 points with the score floored at 0. Requires a non-empty moveHistory.
     */
    private void moveTableauMatchesToWaste(final ChangeListener listener) {
        score = score - 7;
        if (score < 0) {
            score = 0;
        }
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        GameState gs = moveHistory.get(moveHistory.size() - 1);
        ArrayList<PlayingCardView> card = gs.getCards();

        ArrayList<PlayingCardView> matchCards = new ArrayList<>();
        // Every tableau card matching any recorded card is collected, so a recorded card matching
        // several tableau cards adds all of them.
        for (int j = 0; j < card.size(); j++) {
            for (Column c : Column.values()) {
                if (tableauPiles.get(c) != null && tableauPiles.get(c).size() > 0) {
                    for (int i = 0; i < tableauPiles.get(c).size(); i++) {
                        if (PlayingCardView.isMatch(tableauPiles.get(c).get(i), card.get(j))) {
                            matchCards.add(tableauPiles.get(c).get(i));
                        }
                    }
                }
            }
        }

        for (int i = 0; i < matchCards.size(); i++) {
            float mX = 0, mY = 0;

            float arr[] = null;
            // Waste slot is chosen by how many cards are already showing: the first three fill
            // slots 1 to 3 in order.
            if (stockCards.size() == 0) {
                mX = wasteSlot1.getX();
                mY = wasteSlot1.getY();

            } else if (stockCards.size() == 1) {
                mX = wasteSlot2.getX();
                mY = wasteSlot2.getY();

            } else if (stockCards.size() == 2) {
                mX = wasteSlot3.getX();
                mY = wasteSlot3.getY();

            } else {

                //Three or more: shift the last two cards left to make room

                float arr1[] = null;

                float arr2[] = null;

                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                arr2 = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, arr1[0]);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, arr1[1]);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, arr2[0]);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, arr2[1]);

                AnimatorSet set1 = new AnimatorSet();
                set1.playTogether(moveX1, moveY1, moveX2, moveY2);
                set1.setDuration(150);
                set1.start();


                arr = new float[]{wasteSlot3.getX(), wasteSlot3.getY()};
                mX = arr[0];
                mY = arr[1];
            }

            ObjectAnimator moveX = ObjectAnimator.ofFloat(matchCards.get(i), View.X, mX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(matchCards.get(i), View.Y, mY);


            matchCards.get(i).bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY);

            set.setDuration(150);
            // The card is moved into the waste list and out of its column before the animation
            // runs, so the end listener sees the updated list.
            stockCards.add(matchCards.get(i));
            removeFromTableau(findTableauFor(null, matchCards.get(i)), matchCards.get(i), null);

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the top waste card keeps the touch listener; every card beneath it is
                    // opened but cannot be dragged.
                    for (int j = 0; j < stockCards.size(); j++) {
                        clearBusy();
                        stockCards.get(j).setOnTouchListener(null);
                        if (j == stockCards.size() - 1)

                        {

                            stockCards.get(j).setIsOpen(true);
                            stockCards.get(j).setOnTouchListener(cardTouchListener);

                        } else {
                            stockCards.get(j).setIsOpen(true);
                        }
                    }
                    ActivityHandler.onCardAnimationEnd();
                }
            });

            set.start();

        }

    }

    // Vertical spacing between stacked cards, shrunk when the column would run past the play area
    private int computeCardSpacing2(ArrayList<PlayingCardView> mCards) {
        int open_cards = 0;
        int closed_cards = 0;
        for (int i = 0; i < mCards.size(); i++) {
            if (mCards.get(i).getisOpen())
                open_cards++;
            else
                closed_cards++;
        }
        // Usable column height: the portrait reference height minus a scaled 65 px top band and
        // one banner ad height.
        int mTableauHeight = (GamePreferences.getHeight1280() - (scaledSize(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext()))) - 0;
        // Largest gap between stacked cards: 35% of the card height, which keeps each card's top
        // band visible.
        int max_spacing = (int) (SolitairePlaying.cardHeight * 0.35f);
        int min_spacing = max_spacing;
        float mOptimalSpacing = ((float) ((0.85f) * mTableauHeight));
        float cur_spacing = max_spacing;
        RectF mMainFrame = new RectF(findViewById(R.id.frmCardArrange).getX(),
                findViewById(R.id.frmCardArrange).getY(),
                (int) findViewById(R.id.frmCardArrange).getX() + GamePreferences.getHeight720(), (int) findViewById(R.id.frmCardArrange).getY() + GamePreferences.getHeight1280() - (scaledSize(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext())));
        updateNotchHeight();
        // A face-down card counts as 1/3.5 of a slot, since closed cards overlap more tightly than
        // open ones; e.g. 4 open and 7 closed give 4 + 2 = 6 slots.
        float cardSlots = open_cards + ((float) closed_cards / 3.5F);
        // Tests whether the bottom of the last card, laid out at the current spacing from the
        // first card's top, still falls inside the play frame; only then is spacing kept at its
        // maximum.
        if (!mMainFrame.contains((int) mCards.get(mCards.size() - 1).getX(),
                (int) ((mCards.get(0).getY() - hintIndex) + (cardSlots - 1f) * cur_spacing) + SolitairePlaying.cardHeight)) {
            // Spreads 85% of the usable height over the rounded-up slot count; e.g. 850 px over 6
            // slots gives about 141 px, which is then capped to the maximum.
            cur_spacing = (float) ((double) mOptimalSpacing / Math.ceil(cardSlots));
            if (cur_spacing >= (float) (max_spacing))
                cur_spacing = (float) (max_spacing);
        }
        // min_spacing equals max_spacing here, so the result never exceeds 35% of the card height.
        return (int) (cur_spacing > min_spacing ? min_spacing : cur_spacing);
    }

    /**
     * Looks a card up by its code in the visible waste list; returns null when it is not there.
     */
    private ArrayList<PlayingCardView> findWastePileOf(PlayingCardView card) {

        for (int i = 0; i < stockCards.size(); i++) {
            if (stockCards.get(i).toCode().equals(card.toCode()))
                return stockCards;
        }
        return null;
    }

    /**
     * Turns up to three stock cards into the waste fan. When the waiting pile is empty and only
     * recycled cards remain, they are first moved back. With nothing left to deal it only clears
     * autoMoving.
     */
    private void dealStockToWaste(final ChangeListener listener) {
        if (wasteCards.size() > 0) {
            if (stockCards.size() == 0) {
                // Recycled cards keep their order so the deal sequence repeats.
                for (int i = 0; i < wasteCards.size(); i++) {
                    stockCards.add(wasteCards.get(i));
                }
                wasteCards.clear();
                wasteCards = new ArrayList<>();
                // The list was just replaced, so this always holds and the stock face is always
                // reset to its base image.
                if (wasteCards.size() == 0) {
                    stockView.setVisibility(View.VISIBLE);
                    stockView.setImageResource(R.drawable.iv_bunch_base);
                }
            }
            // Three or more cards: the last three fan across slots 1 to 3 and everything below
            // them is stacked hidden under slot 1.
            if (stockCards.size() >= 3) {

                float mX = 0, mY = 0, mY1 = 0, mX1 = 0, mX2 = 0, mY2 = 0;
                final float arr[] = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                float arr1[] = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                float arr2[] = new float[]{wasteSlot3.getX(), wasteSlot3.getY()};

                mX = arr[0];
                mY = arr[1];
                mX1 = arr1[0];
                mY1 = arr1[1];

                mX2 = arr2[0];
                mY2 = arr2[1];

                ObjectAnimator moveX = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.X, mX);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.Y, mY);

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, mX1);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, mY1);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, mX2);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, mY2);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX, moveY, moveX1, moveY1, moveX2, moveY2);
                set.setDuration(150);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).setVisibility(View.VISIBLE);
                            stockCards.get(i).setIsOpen(true);
                            clearBusy();
                            stockCards.get(i).setOnTouchListener(null);
                            if (i == stockCards.size() - 1) {
                                stockCards.get(i).setOnTouchListener(cardTouchListener);
                            }
                        }
                        ActivityHandler.onCardAnimationEnd();


                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);


                        // Cards below the top three are placed at slot 1 and hidden, so only three
                        // waste cards stay visible.
                        for (int i = 0; i < stockCards.size() - 3; i++) {
                            stockCards.get(i).setX(arr[0]);
                            stockCards.get(i).setY(arr[1]);
                            stockCards.get(i).showFront();
                            stockCards.get(i).setVisibility(View.INVISIBLE);

                        }

                        stockCards.get(stockCards.size() - 3).showFront();
                        stockCards.get(stockCards.size() - 2).showFront();
                        stockCards.get(stockCards.size() - 1).showFront();
                        // Raising every card in list order leaves the last, playable card on top
                        // of the z-order.
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).bringToFront();
                        }

                    }
                });
                set.start();

            } else if (stockCards.size() == 2) {
                float mX1 = 0, mY1 = 0, mX2 = 0, mY2 = 0;
                float arr1[] = null;

                float arr2[] = null;

                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                arr2 = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                mX1 = arr1[0];
                mY1 = arr1[1];

                mX2 = arr2[0];
                mY2 = arr2[1];

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, mX1);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, mY1);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, mX2);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, mY2);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX1, moveY1, moveX2, moveY2);
                set.setDuration(150);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).setIsOpen(true);
                            clearBusy();

                            stockCards.get(i).setOnTouchListener(null);
                            if (i == stockCards.size() - 1) {
                                stockCards.get(i).setOnTouchListener(cardTouchListener);
                            }
                        }
                        ActivityHandler.onCardAnimationEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        stockCards.get(stockCards.size() - 2).showFront();
                        stockCards.get(stockCards.size() - 1).showFront();
                    }
                });
                set.start();

            } else if (stockCards.size() == 1) {
                float mX1 = 0, mY1 = 0;
                float arr1[] = null;
                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};
                mX1 = arr1[0];
                mY1 = arr1[1];
                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, mX1);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, mY1);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX1, moveY1);
                set.setDuration(150);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).setIsOpen(true);
                            clearBusy();
                            stockCards.get(i).setOnTouchListener(null);
                            if (i == stockCards.size() - 1) {
                                stockCards.get(i).setOnTouchListener(cardTouchListener);
                            }
                        }
                        ActivityHandler.onCardAnimationEnd();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        stockCards.get(stockCards.size() - 1).showFront();
                    }
                });
                set.start();

            }
        } else {
            autoMoving = false;
        }
    }

    /**
     * Returns the column index holding a card with the same code, or 0 when no column has it, so a
     * card found nowhere cannot be told from one found at index 0.
     */
    private int findTableauIndexOf(PlayingCardView card) {
        for (Column c : Column.values()) {
            if (tableauPiles.get(c) != null) {
                for (int i = 0; i < tableauPiles.get(c).size(); i++) {
                    if (tableauPiles.get(c).get(i).toCode().equals(card.toCode())) {
                        return getColumnIndex(c);
                    }
                }

            }
        }
        return 0;
    }

    /**
     * Returns foundation cards that match the latest history entry to the waste side, costing 12
     * points with the score floored at 0. Requires a non-empty moveHistory.
     */
    private void moveFoundationMatchesToWaste(final ChangeListener listener) {
        score = score - 12;
        if (score < 0) {
            score = 0;
        }
        GameState gs = moveHistory.get(moveHistory.size() - 1);
        ArrayList<PlayingCardView> card = gs.getCards();
        ArrayList<PlayingCardView> matchCards = new ArrayList<>();
        for (int j = 0; j < card.size(); j++) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
                    for (int i = 0; i < foundations.get(pile).size(); i++) {
                        if (PlayingCardView.isMatch(foundations.get(pile).get(i), card.get(j))) {
                            matchCards.add(foundations.get(pile).get(i));
                        }
                    }
                }
            }
        }

        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        // This loop runs once per recorded card and indexes matchCards with the same counter, so
        // both lists must have equal length or the lookup goes out of range.
        for (int i = 0; i < card.size(); i++) {
            float mX = 0, mY = 0;
            float arr[] = null;
            if (stockCards.size() == 0) {
                mX = wasteSlot1.getX();
                mY = wasteSlot1.getY();

            } else if (stockCards.size() == 1) {
                mX = wasteSlot2.getX();
                mY = wasteSlot2.getY();

            } else if (stockCards.size() == 2) {
                mX = wasteSlot3.getX();
                mY = wasteSlot3.getY();

            } else {

                float arr1[] = null;

                float arr2[] = null;

                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                arr2 = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, arr1[0]);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, arr1[1]);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, arr2[0]);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, arr2[1]);

                AnimatorSet set1 = new AnimatorSet();
                set1.playTogether(moveX1, moveY1, moveX2, moveY2);
                set1.setDuration(150);
                set1.start();

                arr = new float[]{wasteSlot3.getX(), wasteSlot3.getY()};
                mX = arr[0];
                mY = arr[1];
            }

            ObjectAnimator moveX = ObjectAnimator.ofFloat(matchCards.get(i), View.X, mX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(matchCards.get(i), View.Y, mY);


            matchCards.get(i).bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY);

            set.setDuration(150);
            stockCards.add(matchCards.get(i));
            // The card leaves its foundation as soon as it joins the waste list, before its move
            // is drawn.
            removeFromFoundation(matchCards.get(i));

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    for (int j = 0; j < stockCards.size(); j++) {
                        clearBusy();
                        stockCards.get(j).setOnTouchListener(null);
                        if (j == stockCards.size() - 1) {

                            stockCards.get(j).setIsOpen(true);
                            stockCards.get(j).setOnTouchListener(cardTouchListener);

                        } else {
                            stockCards.get(j).setIsOpen(true);
                        }
                    }
                    ActivityHandler.onCardAnimationEnd();

                }
            });
            set.start();


        }

    }

    private void initCardNames() {
        cardNames = new ArrayList<>(Arrays.asList(PlayingCardView.cardCodes));
    }

    /**
     * Shows a bouncing arrow under the hinted card, or under the stock when card is null. It does
     * nothing when hints are turned off.
     */
    private void showHint(PlayingCardView card) {
        if(!GamePreferences.isHintEnabled())
        {
            return;
        }
        int TABLEAU_WIDTH = scaledSize(49);
        int CARD_HEIGHT = (cardWidth * 74) / 49;

        final FrameLayout forTabCard = new FrameLayout(this);
        forTabCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
        forTabCard.setX(card == null ? stockView.getX() : card.getX());
        forTabCard.setY(card == null ? stockView.getY() : card.getY());
        forTabCard.setClipChildren(false);
        forTabCard.setClipToPadding(false);
        final ImageView scroller = new ImageView(this);
        // Arrow width is cardWidth scaled by 33/49; its height uses a 0.6286 width-to-height
        // ratio, so a 33 px arrow is about 52 px tall.
        int imgViewWidth = (cardWidth * scaledSize(33)) / TABLEAU_WIDTH;
        scroller.setLayoutParams(new FrameLayout.LayoutParams(imgViewWidth, (int) ((double) imgViewWidth / 0.6286),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        scroller.setImageResource(R.drawable.iv_arrow_auto_hints);
        scroller.setVisibility(View.INVISIBLE);
        forTabCard.addView(scroller);
        forTabCard.setVisibility(View.VISIBLE);


        ((FrameLayout)findViewById(R.id.frmInnerMainEmpty)).addView(forTabCard);

        final AnimatorSet scrollerSet = new AnimatorSet();
        scroller.setVisibility(View.VISIBLE);
        // The arrow moves from 5 to 20 px below the card and back, once a second, repeating until
        // the set is cancelled.
        ObjectAnimator moveY11 = ObjectAnimator.ofFloat(scroller, View.Y,cardHeight + scaledSize(5) , cardHeight + scaledSize(20) ,cardHeight + scaledSize(5));
        moveY11.setDuration(1000);
        moveY11.setRepeatCount(ValueAnimator.INFINITE);
        moveY11.setRepeatMode(ValueAnimator.RESTART);
        scrollerSet.playTogether(moveY11);
        scrollerSet.setInterpolator(new LinearInterpolator());
        scrollerSet.start();


        // The frame and its animator are kept in these lists so the hint can be found and removed
        // later.
        columnFrames.add(forTabCard);
        animationSets.add(scrollerSet);

    }
}
