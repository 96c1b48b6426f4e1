/*
 * A meld frame on the table: a FrameLayout view that keeps its own card list and layout size.
 * rearrangeCards repositions all of the table's melds with FrameLayouter and tallies points toward
 * the initial meld. As each meld is placed, animateCardsIntoPlace moves and shrinks that meld's
 * cards onto it. Both methods then set the local player's winner flag and the initial-meld panel
 * from the tally. frameScale is static, so the scale chosen in one layout pass carries over to
 * every later FrameLayouter built from it.
 */
package app.model;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.cardsclub.PlayingRummyGold;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;

import utility.GameUtils;

@SuppressLint("ViewConstructor")
public class Meld extends FrameLayout {

    /**
     * Shared by all melds; FrameLayouter's finders overwrite it with 0.75 or 0.6.
     */
    public static float frameScale = 0.75f;
    /**
     * Cards in display order; a card's index sets its offset in the fan.
     */
    public ArrayList<Card> cards;
    /**
     * frameWidth and frameHeight are the layout size set by FrameLayouter, not sizes measured from
     * the view.
     */
    public float frameWidth;
    public float frameHeight;
    private PlayingRummyGold table;
    private FrameType frameType;

    public Meld(PlayingRummyGold context) {
        super(context);
        table = context;
        cards = new ArrayList<>();
    }

    /**
     * index must lie from 0 to the current size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void insertCard(int index, Card card) {
        cards.add(index, card);
    }

    public void addCard(Card card) {
        cards.add(card);
    }

    /**
     * Works on all of the table's melds, not only this one, so calling it on any meld lays out the
     * whole area again.
     */
    public void rearrangeCards() {
        FrameLayouter layouter = new FrameLayouter(table.leftContainer, Meld.frameScale);
        ArrayList<FrameLayouter.Position> points = layouter.computeFramePositions(table.meldViews);
        int size = table.meldViews.size();
        // The tally restarts on each call so points are not counted twice.
        table.currentMeldPoints = 0;
        for (int i = 0; i < size; i++) {
            final Meld v = table.meldViews.get(i);
            final int count = size;

            table.applyMeldPoints(v);
            if (!table.hasInitialMeld && table.clickEnabled) {
                // Only new melds of three or more cards count toward the initial meld; three cards
                // worth 10, 10 and 5 add 25.
                if (v.getFrameType().equals(FrameType.New_Frame) && v.getCards().size() >= 3) {

                    for (int ii = 0; ii < v.getCards().size(); ii++)
                        table.currentMeldPoints += v.getCards().get(ii).getPoint();
                }
                // Set once, on the last meld, so the text shows the full tally as points/required.
                if (i == table.meldViews.size() - 1) {
                    table.meldPointText.setText(String.valueOf(table.currentMeldPoints) + "/" + String.valueOf(PlayingRummyGold.initialMeldPoints));
                }
            }
            if (GameUtils.soundEnabled)
                Log.d("TAG", "ReArrangeFrameOfCards: " + v.getScaleX() + " " + v.getCards().get(0).getScaleX());
            // A duration of 0 moves the meld at once. The listener still runs at the end, where
            // the meld is shown and its cards are animated.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, View.X, points.get(i).positionX).setDuration(0);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, View.Y, points.get(i).positionY).setDuration(0);
            final int index = i;
            anim2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    v.setOnClickListener(table.meldClickListener);
                    v.setVisibility(View.VISIBLE);
                    v.invalidate();
                    v.animateCardsIntoPlace();

                    // Only the last meld posts the hint, through the table's game handler when one
                    // exists.
                    if (index == count - 1) {
                        if (table.gameHandler != null) {
                            table.gameHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {

                                    table.showHint(v);

                                }
                            }, 0);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            AnimatorSet set = new AnimatorSet();
            set.playTogether(anim1, anim2);
            set.setDuration(0);
            set.start();
        }
        // Runs after the loop, so it sees the finished tally. Reaching the required points marks
        // player 0 as winner and hides the panel; otherwise the panel is shown.
        if (!table.hasInitialMeld && table.clickEnabled) {
            if (table.currentMeldPoints >= PlayingRummyGold.initialMeldPoints) {
                PlayingRummyGold.players.get(0).setWinner(true);
                table.findViewById(R.id.llinitiallymeld).setVisibility(View.GONE);
            } else {
                PlayingRummyGold.players.get(0).setWinner(false);
                table.findViewById(R.id.llinitiallymeld).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A fresh layouter is built from the static frameScale, so its getScale matches the last
     * layout pass and the cards shrink to the frame's size.
     */
    public void animateCardsIntoPlace() {
        FrameLayouter layouter = new FrameLayouter(table.leftContainer, Meld.frameScale);
        float[] xPoints = layouter.getCardPositions(this, true);
        float[] yPoints = layouter.getCardPositions(this, false);

        for (int i = 0; i < cards.size(); i++) {
            final Card card = cards.get(i);
            // Touch and clicks are switched off on each card, so cards placed on a meld no longer
            // react to them.
            card.prepareForMeld();
            ObjectAnimator smallX = ObjectAnimator.ofFloat(card, View.X, xPoints[i]);
            ObjectAnimator smallY = ObjectAnimator.ofFloat(card, View.Y, yPoints[i]);
            ObjectAnimator smallW = ObjectAnimator.ofFloat(card, View.SCALE_X, layouter.getScale());
            ObjectAnimator smallH = ObjectAnimator.ofFloat(card, View.SCALE_Y, layouter.getScale());
            ObjectAnimator smallR = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
            card.setOnTouchListener(null);
            card.disableTouch();
            card.setClickable(false);
            card.bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(smallX, smallY, smallW, smallH, smallR);
            set.setDuration(350);
            if (i == cards.size() - 1) {
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (GameUtils.soundEnabled)
                            Log.d("TAG", "onAnimationEnd: " + layouter.getScale() + " " + card.getScaleX());
                    }
                });
            }
            set.start();

        }
        // Repeats the winner and panel update, using currentMeldPoints as last set by
        // rearrangeCards.
        if (!table.hasInitialMeld && table.clickEnabled) {
            if (table.currentMeldPoints >= PlayingRummyGold.initialMeldPoints) {
                PlayingRummyGold.players.get(0).setWinner(true);
                table.findViewById(R.id.llinitiallymeld).setVisibility(View.GONE);
            } else {
                PlayingRummyGold.players.get(0).setWinner(false);
                table.findViewById(R.id.llinitiallymeld).setVisibility(VISIBLE);
            }
        }

    }

    public ArrayList<Card> getCards() {
        return cards;
    }

    public FrameType getFrameType() {
        return frameType;
    }

    public float getFrameheight() {
        return frameHeight;
    }

    public float getFramewidth() {
        return frameWidth;
    }

    /**
     * Bounds use the layout size stored by FrameLayouter rather than the measured view size.
     */
    public Rect getRect() {

        int[] loc = new int[2];
        getLocationInWindow(loc);

        return new Rect(loc[0], loc[1], loc[0] + (int) this.getFramewidth(), loc[1] + (int) this.getFrameheight());
    }

    public void setFrameType(FrameType frameType) {
        this.frameType = frameType;
    }

    public void setFrameheight(float cardHeight) {
        this.frameHeight = cardHeight;
    }

    public void setFramewidth(float cardWidth) {
        this.frameWidth = cardWidth;
    }

    public enum FrameType {
        New_Frame,
        Old_Frame
    }
}
