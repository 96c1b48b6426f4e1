/*
 * Places an opponent's cards as a small fanned row beside that seat's frame on the table and
 * animates them there. arrangeCards picks the seat's card list and calls computeCardPositions
 * twice to get x and y values for each card. Those values are measured from the frame that
 * getFrameView chooses, and every card is animated to its point at a reduced scale. When the last
 * card lands, or after a matching delay when the list is empty, the player count and seat decide
 * whether animateOffset is called or the callback runs directly. setTable has to be called first,
 * because the methods read views and card lists from the table.
 */
package app.game.cards;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;

import callback.AnimationCallback;
import game.GameManager;
import game.MeldCardView;
import utility.GameUtils;

public class CardCounter {
    /**
     * Table activity that supplies views by id and the card list for each seat. It is null until
     * setTable is called.
     */
    private PlayingRummy500 table;

    // The offset animator is prepared but never started; the callback runs right away.
    private void animateOffset(int seat, AnimationCallback callback, float offset) {
        // Only seats 1 and 3 have a target view; for any other seat it stays null.
        LinearLayout targetPoint = null;
        if (seat == 1) {
            targetPoint = table.findViewById(R.id.point3);
        } else if (seat == 3) {
            targetPoint = table.findViewById(R.id.point4);
        }

        ObjectAnimator anim = ObjectAnimator.ofFloat(targetPoint, View.TRANSLATION_X, offset);
        anim.setDuration(100);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (callback != null)
                    callback.onComplete();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        if (callback != null)
            callback.onComplete();
    }

    /**
     * Chooses the frame view that anchors a seat's card row. With two players only seat 2 has its
     * own frame, with three players seats 1 and 3 do, and otherwise seats 1 to 3. Any other
     * combination, seat 0 included, falls back to the top frame.
     */
    private View getFrameView(int seat) {
        if (GameManager.getInstance().getPlayerCount() == 2) {
            if (seat == 2)
                return table.findViewById(R.id.imgFramTop);
        } else if (GameManager.getInstance().getPlayerCount() == 3) {
            if (seat == 1)
                return table.findViewById(R.id.imgFramLeft);
            if (seat == 3)
                return table.findViewById(R.id.imgFramRight);
        } else {
            if (seat == 1)
                return table.findViewById(R.id.imgFramLeft);
            if (seat == 2)
                return table.findViewById(R.id.imgFramTop);
            if (seat == 3)
                return table.findViewById(R.id.imgFramRight);
        }
        return table.findViewById(R.id.imgFramTop);
    }

    /**
     * Returns one coordinate per card: x values when horizontal is true, otherwise y values. They
     * are window positions derived from the frame's size and location, so the frame must already
     * be laid out, or its width, height and location read as 0.
     */
    public float[] computeCardPositions(int seat, int numberOfCards, boolean horizontal) {
        // The debug log is only written when GameUtils.soundEnabled is set.
        if (GameUtils.soundEnabled)
            Log.d("_MultiPlayer___", "RobotCardsLocationsArray: ");
        boolean turnRight = seat == 3;
        int space = BaseGameActivity.scaleWidth(5);
        int xOffset = space;

        // Past 13 cards the step shrinks so the row keeps the width of 13 steps. Integer division
        // rounds down: a step of 10 with 20 cards gives 10*13/20 = 6.
        if (numberOfCards > 13)
            xOffset = space * 13 / numberOfCards;

        int yOffset = BaseGameActivity.scaleWidth(2);
        float[] positions = new float[numberOfCards];

        int[] location = new int[2];
        View frame = getFrameView(seat);
        int width = frame.getWidth();
        int height = frame.getHeight();
        frame.getLocationInWindow(location);

        float[] tableCardSize = PlayingRummy500.getCardSize();
        float[] smallCardSize = new float[2];
        smallCardSize[0] = tableCardSize[0] * PlayingCanasta.smallCardScale;
        smallCardSize[1] = tableCardSize[1] * PlayingCanasta.smallCardScale;
        // Cards keep their full layout size and are shrunk by scale around their centre, so the
        // visible small card sits inset by half the size difference. This term and the vertical
        // one below correct for that inset.
        float xDiffBetweenBigAndSmallCard = (tableCardSize[0] - smallCardSize[0]) / 2;
        float yDiffBetweenBigAndSmallCard = (tableCardSize[1] - smallCardSize[1]) / 2 - BaseGameActivity.scaleWidth(4);
        float xPos, yPos;
        for (int i = 0; i < numberOfCards; i++) {
            if (horizontal) {
                // Seat 3 grows leftward: the first card sits just left of the frame and each later
                // card moves one step further left, so x falls as i rises. Other seats start at
                // the frame's right edge and step right.
                if (turnRight) {
                    xPos = (location[0] - yOffset) - (BaseGameActivity.scaleWidth(2) + xDiffBetweenBigAndSmallCard) - smallCardSize[0] - xOffset * i;
                } else {
                    xPos = (location[0] + width) + yOffset - (xDiffBetweenBigAndSmallCard - BaseGameActivity.scaleWidth(2)) + xOffset * i;
                }
                positions[i] = xPos;
            } else {
                // The vertical value does not depend on i, so all cards share one y tied to the
                // frame's bottom edge.
                yPos = (location[1] + height) - yDiffBetweenBigAndSmallCard - smallCardSize[1] - BaseGameActivity.scaleWidth(6);
                positions[i] = yPos;
            }
        }
        return positions;
    }


    /**
     * Seats 0 to 3 map to the hand, left, top and discardPile2 lists. Any other seat leaves an
     * empty list, which takes the delayed path at the end.
     */
    public void arrangeCards(final int seat, final AnimationCallback callback) {
        ArrayList<MeldCardView> cards = new ArrayList<>();
        if (seat == 0) cards = table.handCards;
        else if (seat == 1) cards = table.leftCards;
        else if (seat == 2) cards = table.topCards;
        else if (seat == 3) cards = table.discardPile2;

        float[] xPositions = computeCardPositions(seat, cards.size(), true);
        float lastXPosition = xPositions.length > 0 ? xPositions[xPositions.length - 1] : 0;
        float firstXPosition = xPositions.length > 0 ? xPositions[0] : 0;
        // For seat 3 x falls as i rises, so this span is negative. For example, a first x of 500
        // and a last x of 400 give -100, and offsetRight becomes -100 plus scaleWidth(20).
        float xDifferance = lastXPosition - firstXPosition;
        float offsetRight = xDifferance + BaseGameActivity.scaleWidth(20);
        float offsetLeft = lastXPosition - BaseGameActivity.scaleWidth(45);
        float[] yPositions = computeCardPositions(seat, cards.size(), false);

        // Despite the name, this is the full table card size. Each card's layout size is set to
        // it, and the 0.48 scale animation below shrinks the card visually.
        float[] smallCardSize = PlayingRummy500.getCardSize();
        for (int i = 0; i < cards.size(); i++) {
            MeldCardView card = cards.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
            params.width = (int) smallCardSize[0];
            params.height = (int) smallCardSize[1];
        }

        int n = cards.size();

        for (int i = 0; i < n; i++) {
            final MeldCardView card = cards.get(i);

            ObjectAnimator smallX = ObjectAnimator.ofFloat(card, View.X, xPositions[i]);
            ObjectAnimator smallY = ObjectAnimator.ofFloat(card, View.Y, yPositions[i]);
            ObjectAnimator smallW = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.48f);
            ObjectAnimator smallH = ObjectAnimator.ofFloat(card, View.SCALE_Y, 0.48f);
            ObjectAnimator smallR = ObjectAnimator.ofFloat(card, View.ROTATION, 0);

            // Raising each card in list order makes later cards draw over earlier ones; the parent
            // is invalidated so the new order is redrawn.
            card.bringToFront();
            ((ViewGroup) card.getParent()).invalidate();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(smallX, smallY, smallW, smallH, smallR);
            set.setDuration(200);
            final int index = i;
            final int count = n;
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    card.showBlindBack();
                    card.setVisibility(View.VISIBLE);
                    // Every set has the same 200 ms duration and all are started in one pass, so
                    // the end of the last card's set marks the point where the whole row has
                    // landed.
                    if (index == count - 1) {
                        if (GameManager.getInstance().getPlayerCount() == 3) {
                            // With three players, seat 3 only ever shifts by a negative
                            // offsetRight and other seats only by a positive offsetLeft. Values on
                            // the other side of zero become 0.
                            animateOffset(seat, callback, seat == 3 ? offsetRight >= 0 ? 0 : offsetRight : offsetLeft <= 0 ? 0 : offsetLeft);
                        } else if (GameManager.getInstance().getPlayerCount() == 4) {
                            if (seat == 3) {
                                animateOffset(seat, callback, offsetRight);
                            } else {
                                if (callback != null)
                                    callback.onComplete();
                            }
                        } else {
                            if (callback != null)
                                callback.onComplete();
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
            set.start();
        }

        // With no cards no animation ends, so the same branching runs after a 200 ms delay with an
        // offset of 0 and the callback still fires. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one, such as the main thread.
        if (cards.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (GameManager.getInstance().getPlayerCount() == 3) {
                        animateOffset(seat, callback, 0);
                    } else if (GameManager.getInstance().getPlayerCount() == 4) {
                        if (seat == 3) {
                            animateOffset(seat, callback, 0);
                        } else {
                            if (callback != null)
                                callback.onComplete();
                        }
                    } else {
                        if (callback != null)
                            callback.onComplete();
                    }
                }
            }, 200);

        }
    }

    /**
     * Must be called before arrangeCards or computeCardPositions.
     */
    public void setTable(PlayingRummy500 table) {
        this.table = table;
    }
}
