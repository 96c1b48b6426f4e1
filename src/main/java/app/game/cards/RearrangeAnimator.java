/*
 * Animates the discard pile cards into a horizontal row that starts at the base pile's position.
 * The cards shrink to the base card scale and their rotation returns to 0. rearrange sizes each
 * card, gets offsets from computeOffsets and starts one animator set per card. The last card's set
 * fires the callback. The spacing field is rewritten on every computeOffsets call, based on the
 * full discardedCards count.
 */
package app.game.cards;

import static com.dorlario.cardsclub.ScreenScale.scaleByHeight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlario.cardsclub.PlayingRummy500;
import com.dorlario.cardsclub.R;

import java.util.ArrayList;

import animation.AnimationCallback;
import game.MeldCardView;

import utility.GameUtils;

public class RearrangeAnimator {
    private float spacing = scaleByHeight(20);
    private PlayingRummy500 game;

    public RearrangeAnimator(PlayingRummy500 game) {
        this.game = game;
    }

    private ArrayList<Float> computeOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<>();
        float offset = 0f;
        float maxAvailableLength = scaleByHeight(275);
        // totalLength works out to 20n - 10 scaled units for n discarded cards, and 0 when the
        // pile is empty.
        float totalLength = 0;
        for (int i = 0; i < game.discardedCards.size(); i++) {
            totalLength += scaleByHeight(20);
            if (i == game.discardedCards.size() - 1) {
                totalLength -= scaleByHeight(10);
            }
        }
        // Example in scaled units: 15 cards give 290, which exceeds 275, so the gap becomes
        // 275/14, about 19.6, putting the last card exactly at 275. 14 cards give 270, so the gap
        // stays 20.
        if (totalLength > maxAvailableLength) {
            spacing = maxAvailableLength / (game.discardedCards.size() - 1);
        } else {
            spacing = scaleByHeight(20); // original spacing
        }
        // Offsets start at 0, so the first card sits on the pile's left edge and each later card
        // moves one gap further right.
        for (int i = 0; i < count; i++) {
            offsets.add(offset);
            offset += spacing;
        }
        return offsets;
    }

    public void rearrange(final AnimationCallback animationCallback) {
        int maxCards = game.discardedCards.size();
        FrameLayout basePileFrame = (FrameLayout) game.findViewById(R.id.ivBasePile);
        int[] basePileLoc = new int[2];
        basePileFrame.getLocationInWindow(basePileLoc);
        // Subtracts half the size lost to the base scale on each axis; with scale 0.8 and a width
        // of 100, X is reduced by 10.
        basePileLoc[0] -= ((1.0f - PlayingRummy500.baseCardScale) * basePileFrame.getWidth()) / 2f;
        basePileLoc[1] -= ((1.0f - PlayingRummy500.baseCardScale) * basePileFrame.getHeight()) / 2f;

        float[] cardSize = PlayingRummy500.getCardSize();

        // This log line is emitted only when soundEnabled is true.
        if (GameUtils.soundEnabled){
            Log.d("TUTORIAL", "ReArrangeCards: size" + game.discardedCards.size() );
        }

        for (int i = 0; i < game.discardedCards.size(); i++) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) game.discardedCards.get(i).getLayoutParams();
            layoutParams.width = (int) cardSize[0];
            layoutParams.height = (int) cardSize[1];
        }

        // Horizontal offsets for the discard pile cards
        ArrayList<Float> offsetList = computeOffsets(maxCards);
        // An empty pile completes at once; the loop below then does not run.
        if (maxCards == 0 && animationCallback != null) {
            animationCallback.onComplete();
        }
        for (int i = 0; i < maxCards; i++) {
            final MeldCardView meldCardView = game.discardedCards.get(i);
            // Discarded cards lose their drag handling, and taps go to basePileListener instead.
            meldCardView.setOnTouchListener(null);
            meldCardView.setOnClickListener(game.basePileListener);
            ObjectAnimator slideX = ObjectAnimator.ofFloat(meldCardView, View.X,
                    basePileLoc[0] + offsetList.get(i)).setDuration(200);
            ObjectAnimator slideY = ObjectAnimator.ofFloat(meldCardView, View.Y,
                    basePileLoc[1]).setDuration(200);
            ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(meldCardView,
                    View.SCALE_X, PlayingRummy500.baseCardScale).setDuration(200);
            ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(meldCardView,
                    View.SCALE_Y, PlayingRummy500.baseCardScale).setDuration(200);
            ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(meldCardView,
                    View.ROTATION, 0).setDuration(200);
            // Raising the cards in order draws each later discard over the earlier ones.
            meldCardView.bringToFront();
            ((ViewGroup)(meldCardView.getParent())).invalidate();

            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(slideX, slideY, scaleXAnimation, scaleYAnimation, rotationAnimation);
            animatorSet.start();
            final int index = i;
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Every card is made visible and refreshed, and the stack counter is updated
                    // once per card as each animation ends.
                    meldCardView.setVisibility(View.VISIBLE);
                    meldCardView.refresh();
                    game.updateStackCounter();
                    if (index == maxCards - 1) {
                        if (animationCallback != null)
                            animationCallback.onComplete();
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
    }
}
