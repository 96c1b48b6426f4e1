package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.ChangeListener;
import cards4.GameState;
import cards4.PlayingCardView;
import utility.GamePreferences;

public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {


    /*********************************************
     * static vars
     **************************************************/

    public static int cardHeight = (SolitairePlaying.cardWidth = BaseGameActivity.scaledSize(49)) * 76 / 49;
    public static int score = 0;
    public static boolean autoCompleting = false;
    LinearLayout topRow;
    LinearLayout bottomRow;
    ImageView blindCard1;
    ImageView blindCard2;
    ImageView baseSlot;
    ImageView blindCard4;
    ImageView blindCard5;
    ImageView blindCard6;
    ImageView blindCard7;
    ImageView wasteSlot3;
    ImageView wasteSlot2;
    ImageView wasteSlot1;
    private int storedValue;
    ImageView stockView;
    ImageView foundationOne;
    ImageView foundationTwo;
    ImageView foundationThree;
    ImageView foundationFour;
    int hintIndex = 0;
    int moveCount;
    PlayingCardView draggedCard;
    ArrayList<GameState> moveHistory = new ArrayList<>();
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    int undoCount;
    ArrayList<Long> moveTimes;
    ArrayList<PlayingCardView> deckCards;
    boolean autoCompleteAllowed;
    private ImageView highlightView;

    /**
     * Animates the cards recorded in the newest history entry from the stock back to the stock
     * position. It then deals the top stock cards into the waste slots and calls
     * animateCardsToPiles once the animation ends.
     */
    private void animateWasteToStock(ChangeListener listener) {
        // The newest moveHistory entry decides which cards move, so moveHistory must not be empty
        // here.
        ArrayList<PlayingCardView> expectedCardViews = moveHistory.get(moveHistory.size() - 1).getCards();


        // Cards are matched by identity with isSameCard rather than by reference, so the live
        // views in stockCards are the ones that get animated.
        ArrayList<PlayingCardView> pilesFoundTemp = new ArrayList<>();
        for (int i = 0; i < expectedCardViews.size(); i++)
            for (int j = 0; j < stockCards.size(); j++)
                if (PlayingCardView.isSameCard(stockCards.get(j), expectedCardViews.get(i)))
                    pilesFoundTemp.add(stockCards.get(j));

        float stock[] = new float[]{stockView.getX(), stockView.getY()};
        float originalSlot[];
        float card1X[], card1Y[];
        float card2X[], card2Y[];
        ObjectAnimator animateCard1X = null;
        ObjectAnimator animateCard1Y = null;
        ObjectAnimator animateCard2X = null;
        ObjectAnimator animateCard2Y = null;
        ObjectAnimator animateCard3X = null;
        ObjectAnimator animateCard3Y = null;

        // Only 3, 2 or any other count are told apart. The final branch reads index 0, so at least
        // one recorded card must be found in stockCards.
        if (pilesFoundTemp.size() == 3) {
            // Each card is turned face down and loses its touch listener before moving, so it
            // cannot be dragged while it sits back in the stock.
            pilesFoundTemp.get(0).showBack();
            pilesFoundTemp.get(0).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(0).setOnTouchListener(null);
            pilesFoundTemp.get(1).showBack();
            pilesFoundTemp.get(1).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(1).setOnTouchListener(null);
            pilesFoundTemp.get(2).showBack();
            pilesFoundTemp.get(2).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(2).setOnTouchListener(null);

            animateCard1X = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.X, stock[0]);
            animateCard1Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.Y, stock[1]);
            animateCard2X = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.X, stock[0]);
            animateCard2Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.Y, stock[1]);
            animateCard3X = ObjectAnimator.ofFloat(pilesFoundTemp.get(2), View.X, stock[0]);
            animateCard3Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(2), View.Y, stock[1]);


        } else if (pilesFoundTemp.size() == 2) {
            pilesFoundTemp.get(0).showBack();
            pilesFoundTemp.get(0).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(0).setOnTouchListener(null);
            pilesFoundTemp.get(1).showBack();
            pilesFoundTemp.get(1).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(1).setOnTouchListener(null);

            animateCard1X = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.X, stock[0]);
            animateCard1Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.Y, stock[1]);
            animateCard2X = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.X, stock[0]);
            animateCard2Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.Y, stock[1]);

        } else {
            pilesFoundTemp.get(0).showBack();
            pilesFoundTemp.get(0).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(0).setOnTouchListener(null);

            animateCard1X = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.X, stock[0]);
            animateCard1Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.Y, stock[1]);

        }

        // The moved cards go to the front of wasteCards, keeping the order they had in stockCards.
        wasteCards.addAll(0, pilesFoundTemp);
        stockCards.removeAll(pilesFoundTemp);

        AnimatorSet animatorSet = new AnimatorSet();
        // The stored score of the newest entry is used as the number of stock cards to deal into
        // the waste slots (3, 2 or 1). Each branch reads that many cards from the end of
        // stockCards, so the stock must hold at least that many.
        if (moveHistory.get(moveHistory.size() - 1).getScore() == 3 && stockCards.size() > 0) {

            originalSlot = new float[2];
            card1X = new float[2];
            card1Y = new float[2];
            card2X = new float[2];
            card2Y = new float[2];

            originalSlot[0] = wasteSlot1.getX();
            originalSlot[1] = wasteSlot1.getY();
            card1X[0] = wasteSlot2.getX();
            card1Y[1] = wasteSlot2.getY();
            card2X[0] = wasteSlot3.getX();
            card2Y[1] = wasteSlot3.getY();


            // The third card from the end goes to wasteSlot1, the second to wasteSlot2 and the
            // last to wasteSlot3, so the top stock card lands in the last slot.
            ObjectAnimator animateToWasteCard1X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.X, originalSlot[0]);
            ObjectAnimator animateToWasteCard1Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.Y, originalSlot[1]);
            ObjectAnimator animateToWasteCard2X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, card1X[0]);
            ObjectAnimator animateToWasteCard2Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, card1Y[1]);
            ObjectAnimator animateToWasteCard3X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, card2X[0]);
            ObjectAnimator animateToWasteCard3Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, card2Y[1]);

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y, animateToWasteCard3X, animateToWasteCard3Y);
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y,
                        animateToWasteCard3X, animateToWasteCard3Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y,
                        animateToWasteCard3X, animateToWasteCard3Y);
            }
        } else if (moveHistory.get(moveHistory.size() - 1).getScore() == 2 && stockCards.size() > 0) {

            originalSlot = new float[2];
            card1X = new float[2];
            card1Y = new float[2];

            originalSlot[0] = wasteSlot1.getX();
            originalSlot[1] = wasteSlot1.getY();
            card1X[0] = wasteSlot2.getX();
            card1Y[1] = wasteSlot2.getY();

            ObjectAnimator animateToWasteCard1X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, originalSlot[0]);
            ObjectAnimator animateToWasteCard1Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, originalSlot[1]);
            ObjectAnimator animateToWasteCard2X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, card1X[0]);
            ObjectAnimator animateToWasteCard2Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, card1Y[1]);

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y);
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y);
            }
        } else if (moveHistory.get(moveHistory.size() - 1).getScore() == 1 && stockCards.size() > 0) {

            originalSlot = new float[2];

            originalSlot[0] = wasteSlot1.getX();
            originalSlot[1] = wasteSlot1.getY();

            ObjectAnimator animateToWasteCard1X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, originalSlot[0]);
            ObjectAnimator animateToWasteCard1Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, originalSlot[1]);

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y,
                        animateToWasteCard1X, animateToWasteCard1Y
                );
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y,
                        animateToWasteCard1X, animateToWasteCard1Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateToWasteCard1X, animateToWasteCard1Y);
            }

        } else {

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y
                );
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y);
            }
        }
        // All the moves play together in 150 ms. Piles are only laid out again after they finish,
        // so positions read in animateCardsToPiles are final.
        animatorSet.setDuration(150);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateCardsToPiles(listener);
            }
        });
        animatorSet.start();


    }

    /**
     * Maps a column to its slot view. Returns null for a null column.
     */
    private ImageView getColumnView(Column column) {
        ImageView view = null;
        if (column == Column.ONE)
            view = blindCard1;
        else if (column == Column.TWO)
            view = blindCard2;
        else if (column == Column.THREE)
            view = baseSlot;

        else if (column == Column.FOUR)
            view = blindCard4;

        else if (column == Column.FIVE)
            view = blindCard5;

        else if (column == Column.SIX)
            view = blindCard6;

        else if (column == Column.SEVEN)
            view = blindCard7;
        return view;
    }

    /**
     * Finds the foundation whose first card has the same suit as card and whose top card has the
     * same rank as card. Once card has been added, that is the pile now topped by card. Empty or
     * missing piles are skipped, and null is returned when none match.
     */
    private ImageView findFoundationWithSameRank(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values())
            if (foundations.get(pile) != null)
                if (foundations.get(pile).size() > 0)
                    if (foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())
                            && foundations.get(pile).get(foundations.get(pile).size() - 1).getRank() == card.getRank()) {
                        if (pile == FoundationPile.ONE)
                            return foundationOne;
                        else if (pile == FoundationPile.TWO)
                            return foundationTwo;
                        else if (pile == FoundationPile.THREE)
                            return foundationThree;
                        else if (pile == FoundationPile.FOUR)
                            return foundationFour;
                    }


        return null;
    }

    public enum Column {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    /**
     * Moves the card recorded in the newest history entry from the tableau to its foundation. The
     * listener runs only after the animation, and only if a matching foundation is found.
     */
    private void moveToFoundation(ChangeListener listener) {

        PlayingCardView card;
        ArrayList<PlayingCardView> expectedCardViews = moveHistory.get(moveHistory.size() - 1).getCards();
        ArrayList<PlayingCardView> pilesFoundTemp = new ArrayList<>();
        // Searches every column for the recorded cards; only the first match is moved.
        for (int i = 0; i < expectedCardViews.size(); i++)
            for (Column column : Column.values())
                if (tableauPiles.get(column) != null)
                    if (tableauPiles.get(column).size() > 0)
                        for (int j = 0; j < tableauPiles.get(column).size(); j++)
                            if (PlayingCardView.isSameCard(tableauPiles.get(column).get(j), expectedCardViews.get(i)))
                                pilesFoundTemp.add(tableauPiles.get(column).get(j));

        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        // Throws if the recorded card is in no column.
        card = pilesFoundTemp.get(0);

        // The card must be added before the search below, because findFoundationWithSameRank
        // matches the card now on top.
        addToFoundation(card);
        // Adds 8 points. The score label was refreshed just above, so it still shows the value
        // from before this increase.
        score += 8;

        ImageView foundation = findFoundationWithSameRank(card);
        if (foundation != null) {
            removeFromTableau(findTableauFor(null, card), card, null);
            float foundatinoPosition[] = new float[]{foundation.getX(), foundation.getY()};
            // Brought to the front so the card stays above other views while it slides.
            card.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animateXY = ObjectAnimator.ofFloat(card, View.X, foundatinoPosition[0]);

            ObjectAnimator animateYY = ObjectAnimator.ofFloat(card, View.Y, foundatinoPosition[1]);
            animatorSet.playTogether(animateXY, animateYY
            );
            animatorSet.setDuration(150);


            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onChange();

                }
            });
            animatorSet.start();
        }

    }


    /**
     * Returns a 1-based index (ONE to 1 through SEVEN to 7), or 0 for null.
     */
    private int getColumnIndex(Column pile) {

        int columnIndex = 0;
        if (pile == Column.ONE)
            columnIndex = 1;
        else if (pile == Column.TWO)
            columnIndex = 2;
        else if (pile == Column.THREE)
            columnIndex = 3;
        else if (pile == Column.FOUR)
            columnIndex = 4;
        else if (pile == Column.FIVE)
            columnIndex = 5;
        else if (pile == Column.SIX)
            columnIndex = 6;
        else if (pile == Column.SEVEN)
            columnIndex = 7;
        return columnIndex;
    }

    public enum FoundationPile {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    /**
     * Finds a foundation the card can be played on: same suit as the pile's first card, and rank
     * exactly one above its top card. For example, a top card of rank 4 accepts rank 5. Empty
     * piles are never returned, so this never places a first card.
     */
    private ImageView findFoundationAcceptingCard(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values())
            if (foundations.get(pile) != null)
                if (foundations.get(pile).size() > 0)
                    if (foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())
                            && foundations.get(pile).get(foundations.get(pile).size() - 1).getRank() == card.getRank() - 1) {
                        if (pile == FoundationPile.ONE)
                            return foundationOne;
                        else if (pile == FoundationPile.TWO)
                            return foundationTwo;
                        else if (pile == FoundationPile.THREE)
                            return foundationThree;
                        else if (pile == FoundationPile.FOUR)
                            return foundationFour;
                    }


        return null;
    }

    /**
     * Reverses a move onto a foundation. The recorded card goes back into its column at the stored
     * index, and then the column is laid out again.
     */
    private void undoFoundationMove(ChangeListener listener) {

        PlayingCardView card;
        ArrayList<PlayingCardView> expectedCardViews = moveHistory.get(moveHistory.size() - 1).getCards();
        ArrayList<PlayingCardView> pilesFoundTemp = new ArrayList<>();
        for (int i = 0; i < expectedCardViews.size(); i++)
            for (Column column : Column.values())
                if (tableauPiles.get(column) != null)
                    if (tableauPiles.get(column).size() > 0)
                        for (int j = 0; j < tableauPiles.get(column).size(); j++)
                            if (PlayingCardView.isSameCard(tableauPiles.get(column).get(j), expectedCardViews.get(i)))
                                pilesFoundTemp.add(tableauPiles.get(column).get(j));
        // Subtracts 12 points, clamped so the score never drops below zero. For example, 5 - 12
        // becomes 0.
        score -= 12;
        if (score < 0)
            score = 0;
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        card = pilesFoundTemp.get(0);

        Column column = moveHistory.get(moveHistory.size() - 1).getLastMove();
        int index = moveHistory.get(moveHistory.size() - 1).getSelectedIndex();
        // The stored column and index from the newest history entry decide where the card returns.
        // The index must be within 0..size of that column.
        tableauPiles.get(column).add(index, card);
        removeFromFoundation(card);
        // The flip is two 75 ms halves. The card's scale X shrinks to 0, the back is shown while
        // it is edge-on, and then it grows back to 1, so the face change is never visible.
        ObjectAnimator animatorFlipCardHalf = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f).setDuration(75);
        ObjectAnimator animatorFlipCardFull = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f).setDuration(75);

        float cardX = card.getX();
        float cardY = card.getY();

        // Marked closed before the animation so the layout below counts it as a face-down card.
        card.setIsOpen(false);
        animatorFlipCardHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.showBack();
                animatorFlipCardFull.start();

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        animatorFlipCardHalf.start();
        animateCardsToSlot(tableauPiles.get(column), getColumnView(column), true, listener);
    }


    /**
     * Returns the vertical gap between stacked cards in a pile. Face-down cards count as a third
     * of a face-up card. The list must not be empty, because its first and last cards are read.
     */
    private int computeCardSpacing(ArrayList<PlayingCardView> cards) {
        int face_up_cards = 0, face_down_cards = 0;
        for (int i = 0; i < cards.size(); i++)
            if (cards.get(i).getisOpen())
                face_up_cards++;
            else
                face_down_cards++;
        // The gap is capped at 35% of cardHeight. For example, a cardHeight of 152 gives a
        // MAX_SPACE of 53.
        int MAX_SPACE = (int) (cardHeight * 0.35F);
        float usableHeight = GamePreferences.getWidth720() - cardHeight * 0.7f;
        // face-down cards take a third of the spacing of face-up ones
        float usedHeight = MAX_SPACE * (face_up_cards + (face_down_cards / 3.0f));
        RectF rectF = new RectF(0, 0, GamePreferences.getWidth1280(), (GamePreferences.getWidth720()));
        updateNotchHeight();
        float spacing = MAX_SPACE;
        // shrink the spacing when the pile would run off the screen
        if (!rectF.contains((int) (cards.get(cards.size() - 1).getX() - hintIndex),
                (int) (cards.get(0).getY() + usedHeight) + // top of the pile plus height used
                        cardHeight
        )) {

            // The usable height is divided by the weighted card count, rounded up. For example, 3
            // face-up and 2 face-down cards weigh 3.67, which rounds up to 4 slots. The result is
            // never allowed above MAX_SPACE.
            spacing = (float) (usableHeight / Math.ceil(face_up_cards + (face_down_cards / 3.0f)));
            if (spacing >= MAX_SPACE)
                spacing = MAX_SPACE;
        }
        if (spacing > MAX_SPACE)
            spacing = MAX_SPACE;
        return (int) spacing;
    }

    /**
     * Returns the live list holding card, matched by toCode, so changes to the result change the
     * pile itself. Tableau columns are searched first. The stock and foundations are searched only
     * when includereserve is true, and for foundations only the top card is compared. Returns null
     * when nothing matches.
     */
    private ArrayList<PlayingCardView> findPileContaining(PlayingCardView card, boolean includereserve) {
        for (Column column : Column.values())
            if (tableauPiles.get(column) != null)
                for (int j = 0; j < tableauPiles.get(column).size(); j++)
                    if (tableauPiles.get(column).get(j).toCode().equals(card.toCode()))
                        return tableauPiles.get(column);

        if (includereserve) {

            for (int j = 0; j < stockCards.size(); j++)
                if (stockCards.get(j).toCode().equals(card.toCode()))
                    return stockCards;


            for (FoundationPile foundationPile : FoundationPile.values())
                if (foundations.get(foundationPile) != null)
                    if (foundations.get(foundationPile).size() > 0)
                        if (foundations.get(foundationPile).get(foundations.get(foundationPile).size() - 1).toCode().equals(card.toCode()))
                            return foundations.get(foundationPile);

        }


        return null;
    }
}
