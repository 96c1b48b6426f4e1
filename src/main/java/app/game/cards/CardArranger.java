/*
 * Lays out the player's hand cards as a horizontal fan under the bottom card base and animates
 * them into place. arrange forces color sorting and snaps each card to its computed spot at 1.2
 * scale. It then calls animateCardsIntoPlace, which recomputes the same targets, animates every
 * card to them and attaches the game's hand touch listener. sortCards reorders a list in place
 * according to the sortMode field, so toggleSortMode and setSortMode change what later sorts
 * produce. setGame must be called before any method that reads handCards or looks up views.
 */
package app.game.cards;

import static com.dorlario.cardsclub.ScreenScale.scaleByHeight;
import static com.dorlario.cardsclub.ScreenScale.scaleByWidth;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import animation.AnimationCallback;
import game.Meld2;
import game.MeldCardView;

import utility.GamePreferences;

public class CardArranger {

    private PlayingRummy500 game;

    public float[] xPositions;  // Per-card X target positions (index 0 = leftmost = left of hand)
    public float[] yPositions;  // Per-card Y target positions

    /**
     * Calculate horizontal fan offsets based on card count.
     * Index 0 = LEFT (furthest left in hand), last index = RIGHT (furthest right).
     */
    private ArrayList<Float> computeFanOffsets(int count) {
        // Returns count offsets ordered left to right and symmetric about zero, so the fan is
        // centered on the base X; a count of 0 yields an empty list.
        ArrayList<Float> offsets = new ArrayList<>();

        float availableWidth = GamePreferences.getLandscapeWidth() - scaleByWidth(152); // Use full width minus small padding
        // Below 13 cards the gap is a fixed scaleByHeight(40). At 13 or more the available width
        // is shared evenly across the cards, and the cap that follows keeps that share from ever
        // exceeding the fixed gap.
        float spacing;
        if (count % 2 == 0) {
            // Even number of cards - use fixed spacing if enough space available
            if (count < 13) {
                spacing = scaleByHeight(40); // Fixed gap between cards (centered)
            } else {
                // If too many cards, reduce spacing to fit
                spacing = availableWidth / count;
            }

            // Ensure we don't exceed the fixed spacing
            if (spacing > scaleByHeight(40)) {
                spacing = scaleByHeight(40);
            }

            // Even counts put no card at zero: with gap s and 4 cards, i=0 adds -s/2 and s/2 and
            // i=1 adds -1.5s and 1.5s, giving -1.5s, -0.5s, 0.5s, 1.5s.
            for (int i = 0; i < count / 2; i++) {
                float f = i * spacing + spacing / 2f;
                offsets.add(f);      // positive for right side
                // Inserting at index 0 keeps the growing negative offsets in ascending order ahead
                // of the positive ones.
                offsets.add(0, -f);  // negative for left side (insert at beginning)
            }
        } else {
            // Odd number of cards - use fixed spacing if enough space available
            if (count < 13) {
                spacing = scaleByHeight(40); // Fixed gap between cards (centered)
            } else {
                // If too many cards, reduce spacing to fit
                spacing = availableWidth / count;
            }

            // Ensure we don't exceed the fixed spacing
            if (spacing > scaleByHeight(40)) {
                spacing = scaleByHeight(40);
            }

            // Odd counts keep one card at the center: with gap s and 3 cards the list becomes -s,
            // 0, s.
            offsets.add(0f);
            for (int i = 0; i < count / 2; i++) {
                float f = (i + 1) * spacing;
                offsets.add(f);      // positive for right side
                offsets.add(0, -f);  // negative for left side
            }
        }
        return offsets;
    }

    public void arrange(final AnimationCallback animationCallback) {
        sortMode = SortMode.COLOR;
        // sortCards sorts the list it is given and returns that same list, so this assignment
        // keeps handCards pointing at the sorted cards.
        game.handCards = sortCards(game.handCards);
        yPositions = computePositions(game.handCards.size(), false);
        xPositions = computePositions(game.handCards.size(), true);

        for (int i = 0; i < game.handCards.size(); i++) {
            MeldCardView meldCardView = game.handCards.get(i);
            meldCardView.setVisibility(View.VISIBLE);
            // Raising the cards in list order draws each card further right above the one before
            // it; invalidating the parent redraws the new stacking.
            meldCardView.bringToFront();
            ((ViewGroup)(meldCardView.getParent())).invalidate();
            meldCardView.refresh();
            float[] cardSize = PlayingRummy500.getCardSize();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) meldCardView.getLayoutParams();
            layoutParams.width = (int) cardSize[0];
            layoutParams.height = (int) cardSize[1];
            // Placing the cards here first means the animation that follows starts from the final
            // targets rather than from wherever the cards were.
            meldCardView.setX(xPositions[i]);
            meldCardView.setY(yPositions[i]);
            meldCardView.setScaleX(1.2f);
            meldCardView.setScaleY(1.2f);
            meldCardView.invalidate();
        }
        animateCardsIntoPlace(animationCallback);
    }

    public enum SortMode {RANK, COLOR, BEST};
    /**
     * Default is COLOR; arrange resets it to COLOR on every call.
     */
    private SortMode sortMode = SortMode.COLOR;

    /**
     * Sorts the given list in place and returns it. COLOR puts the higher suit value first and
     * ascending sort rank within a suit. RANK orders by sort rank alone, and since
     * Collections.sort is stable, equal ranks keep their current relative order.
     */
    public ArrayList<MeldCardView> sortCards(ArrayList<MeldCardView> meldCardViews) {
        if (sortMode == SortMode.COLOR) {
            Collections.sort(meldCardViews, new Comparator<MeldCardView>() {
                public int compare(MeldCardView cardView1, MeldCardView cardView2) {
                    if(cardView1.getSuitInt() > cardView2.getSuitInt()){
                        return -1;
                    }else if(cardView1.getSuitInt() < cardView2.getSuitInt()){
                        return 1;
                    }else if(cardView1.getCardRankForSorting() > cardView2.getCardRankForSorting()){
                        return 1;
                    }else if(cardView1.getCardRankForSorting() < cardView2.getCardRankForSorting()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
        } else if (sortMode == SortMode.RANK) {
            Collections.sort(meldCardViews, new Comparator<MeldCardView>() {
                public int compare(MeldCardView cardView1, MeldCardView cardView2) {
                    if(cardView1.getCardRankForSorting() > cardView2.getCardRankForSorting()){
                        return 1;
                    }else if(cardView1.getCardRankForSorting() < cardView2.getCardRankForSorting()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });
        } else {
            // Sort by group
            ArrayList<ArrayList<MeldCardView>> bestArray = new ArrayList<>();
            ArrayList<MeldCardView> melds = Meld2.findMeld(meldCardViews);
            while (melds != null) {
                bestArray.add(melds);
                meldCardViews.removeAll(melds);
                melds = Meld2.findRunWithJokers(meldCardViews);
            }
            ArrayList<MeldCardView> sets = Meld2.findSet(meldCardViews);
            while (sets != null) {
                bestArray.add(sets);
                meldCardViews.removeAll(sets);
                sets = Meld2.findSet(meldCardViews);
            }
            // Cards left over after grouping are ordered the same way as COLOR mode.
            Collections.sort(meldCardViews, new Comparator<MeldCardView>() {
                public int compare(MeldCardView cardView1, MeldCardView cardView2) {
                    if(cardView1.getSuitInt() > cardView2.getSuitInt()){
                        return -1;
                    }else if(cardView1.getSuitInt() < cardView2.getSuitInt()){
                        return 1;
                    }else if(cardView1.getCardRankForSorting() > cardView2.getCardRankForSorting()){
                        return 1;
                    }else if(cardView1.getCardRankForSorting() < cardView2.getCardRankForSorting()){
                        return -1;
                    }else{
                        return 0;
                    }
                }
            });

            // Append the best arrays at the beginning
            for (int i = 0; i < bestArray.size(); i++) {
                meldCardViews.addAll(0, bestArray.get(i));
            }
        }
        return meldCardViews;
    }

    public void setGame(PlayingRummy500 game) {
        this.game = game;
    }

    /**
     * Calculate target X or Y positions for hand cards from the card base location.
     */
    public float[] computePositions(int count, boolean positionX) {
        float[] result = new float[count];

        int[] tableCardLoc = new int[2];
        View cardBase = game.findViewById(R.id.ivCardBaseBottom);
        cardBase.getLocationInWindow(tableCardLoc);

        ArrayList<Float> offsets = computeFanOffsets(count);

        if (positionX) {
            // X: fan offsets from base position
            for (int i = 0; i < count; i++) {
                // With the base at x=500 and a 40-pixel gap, 3 cards get X values 460, 500, 540.
                result[i] = tableCardLoc[0] + offsets.get(i);
            }
        } else {
            // Y: all cards at the same Y position
            for (int i = 0; i < count; i++) {
                // Every card in the hand shares the base's Y, so the fan is a flat row.
                result[i] = tableCardLoc[1];
            }
        }
        return result;
    }

    /**
     * Animates all hand cards to their computed positions at scale 1.2.
     */
    public void animateCardsIntoPlace(final AnimationCallback animationCallback) {
        // 13 is the hand size this check is built around; remaining reaches 13 only when the hand
        // is empty, and then the callback runs after 600 ms with nothing animated.
        int maxCards = 13;
        int remaining = maxCards - game.handCards.size();
        if (remaining >= maxCards) {
            if (animationCallback != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationCallback.onComplete();
                    }
                }, 600);
            }
            return;
        }
        // Compute centered fan positions based on real hand size
        xPositions = computePositions(game.handCards.size(), true);
        yPositions = computePositions(game.handCards.size(), false);
        try {
            for (int i = 0; i < game.handCards.size(); i++) {
                final MeldCardView cardView = game.handCards.get(i);
                cardView.bringToFront();
                ((ViewGroup)(cardView.getParent())).invalidate();
                cardView.setOnTouchListener(game.handCardTouchListener);

                // Scale to 1.2
                ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(cardView, View.SCALE_X, 1.2f).setDuration(200);
                ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, 1.2f).setDuration(200);

                ObjectAnimator translateXAnimation = ObjectAnimator.ofFloat(cardView, View.X, xPositions[i]).setDuration(200);
                ObjectAnimator translateYAnimation = ObjectAnimator.ofFloat(cardView, View.Y, yPositions[i]).setDuration(200);

                // Position and scale run together over 200 ms per card, and all sets are started
                // in the same loop.
                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translateXAnimation, translateYAnimation,
                        scaleXAnimation, scaleYAnimation);
                animatorSet.start();

                final int index = i;
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the last card's set fires the callback, 600 ms after it ends; every
                        // set lasts the same 200 ms, so this marks the end of the whole layout.
                        if(index == game.handCards.size() - 1 && animationCallback != null){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animationCallback.onComplete();
                                }
                            }, 600);
                        }
                        // Raising the card again after it lands keeps the right-to-left stacking
                        // order intact.
                        cardView.bringToFront();
                        if(cardView != null && cardView.getParent() != null){
                            ((ViewGroup)cardView.getParent()).invalidate();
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
        } catch (IndexOutOfBoundsException e) {
            // An index error is printed and ends the loop, leaving later cards unanimated; if the
            // last card is never reached, the callback does not fire.
            e.printStackTrace();
        }
    }

    public void toggleSortMode(ArrayList<MeldCardView> meldCardViews) {
        // Only COLOR and RANK alternate here; from BEST the next mode is COLOR.
        sortMode = (sortMode == SortMode.COLOR) ? SortMode.RANK : SortMode.COLOR;
        sortCards(meldCardViews);
        // The passed list is sorted in place, but game.handCards is what gets animated, so the
        // sort shows only when the caller passes handCards itself.
        animateCardsIntoPlace(null);
    }

    public void setSortMode(SortMode sortMode) {
        // Changes only the field; the new mode applies at the next sortCards call.
        this.sortMode = sortMode;
    }
}
