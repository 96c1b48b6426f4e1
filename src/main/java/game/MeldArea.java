/*
 * Lays out the Meld views of one container in lines no wider than lineWidth. The area keeps a
 * shared gap and scale that every Meld reads when placing cards. fitLines first narrows the gap,
 * then shrinks the scale until all melds fit on one line or the scale reaches minRatio.
 * arrangeMelds then moves each meld into place instantly and starts each meld's card animation,
 * handing the callback only to the last.
 */
package game;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingRummy500;

import java.util.ArrayList;
import java.util.Arrays;

import animation.AnimationCallback;
import utility.GamePreferences;
import utility.GameUtils;

public class MeldArea {
    private FrameLayout container;
    private ArrayList<Meld> melds;
    private float scale;
    private float gap;
    private int seat = -1;
    private final int lineLimit = 2;
    /**
     * Container height read at construction; it is 0 if the container has not been laid out yet.
     */
    private final int frameHeight;
    /**
     * Top of the first line: set by centerVertically when everything fits on one line, set to 0
     * otherwise and whenever a second-line position is computed.
     */
    private float lineTop = 2;
    /**
     * Lowest scale fitLines will reach; also places the second line at this fraction of a card's
     * height.
     */
    private final float minRatio;

    /**
     * Usable line width: the landscape width less scaleWidth(20).
     */
    private final int lineWidth = GamePreferences.getLandscapeWidth() - BaseGameActivity.scaleWidth(20);

    /**
     * Starts at scale 0.83 and gap scaleWidth(18), the same values resetScale restores.
     */
    public MeldArea(FrameLayout container, int seat) {
        gap = BaseGameActivity.scaleWidth(18);
        frameHeight = container.getHeight();
        melds = new ArrayList<>();
        this.container = container;
        this.seat = seat;
        minRatio = 0.4f;
        scale = 0.83f;
    }


    /**
     * A meld starts a new line when line width plus 2 spacing plus its width reaches 5 short of
     * lineWidth, e.g. 1100 + 2 + 160 = 1262 against 1260 overflows. resizeToFit also resets that
     * meld's layout size.
     */
    private boolean wouldOverflow(float currentLineWidth, Meld meld) {
        return currentLineWidth + 2 + meld.resizeToFit()[0] >= lineWidth - 5;
    }

    /**
     * Passes alternate: one switches to the compact gap scaleWidth(2), the next lowers scale by
     * 0.02 and widens the gap in proportion to scale. Each scale is thus tried with both gaps; at
     * minRatio it stops and accepts several lines.
     */
    private void fitLines() {
        while (splitIntoLines().size() > 1) {
            if (gap != BaseGameActivity.scaleWidth(2)) {
                gap = BaseGameActivity.scaleWidth(2);
            } else {
                if (scale <= minRatio) {
                    scale = minRatio;
                    gap = (minRatio == BaseGameActivity.scaleWidth(18)) ? BaseGameActivity.scaleWidth(18) : BaseGameActivity.scaleWidth(20) * scale;
                    break;
                } else {
                    scale -= 0.02f;
                    gap = (scale == BaseGameActivity.scaleWidth(18)) ? BaseGameActivity.scaleWidth(18) : BaseGameActivity.scaleWidth(20) * scale;
                }
            }

            // Refreshes every meld's card size so the next splitIntoLines measures at the new
            // scale; arrangeMelds repeats this after the loop, covering the pass ended by break.
            for (int i = 0; i < getMelds().size(); i++) {
                getMelds().get(i).updateScale();
            }
        }

        if (splitIntoLines().size() <= 1) {
            centerVertically();
        } else {
            lineTop = 0;
        }
    }

    /**
     * E.g. container height 300 and meld height 120 give a top of 90; no melds give 0.
     */
    private void centerVertically() {
        lineTop = (getMelds().size() > 0 ? getContainer().getHeight() - getMelds().get(0).getHeight() : 0.0f) / 2.0f;
    }

    /**
     * E.g. a scaled card 83 wide with four cards and padding 5 gives 103, by the scaled card
     * height.
     */
    private FrameLayout.LayoutParams buildLayoutParams(Meld meld) {
        int width = (int) (meld.getScaledSizeOfCard()[0] + meld.getCards().size() * Meld.padding);
        int height = (int) meld.getScaledSizeOfCard()[1];
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * Returns x and y of the meld at index: its line is centred in lineWidth and each earlier meld
     * on that line adds its width plus 2. E.g. a 400-wide line in 1260 starts at 430, and the meld
     * after a 124-wide one sits at 556. An index past every line gives {0, 0}.
     */
    private float[] computeCardPosition(int index) {
        float[] position = new float[2];
        ArrayList<LineInfo> lines = splitIntoLines();

        for (int i = 0; i < lines.size(); i++) {
            if (index <= lines.get(i).endIndex) {
                ArrayList<Meld> meldsCopy = getMelds();
                position[0] = (lineWidth - lines.get(i).width) / 2;
                // The second line sits at minRatio of a card's height and clears lineTop, so lines
                // after it start at 0.
                if (i == 1) {
                    position[1] = PlayingRummy500.getCardSize()[1] * minRatio;
                    lineTop = 0;
                } else {
                    position[1] = lineTop;
                }

                int startIndex = (i > 0) ? lines.get(i - 1).endIndex + 1 : 0;
                for (int j = startIndex; j < index; j++) {
                    position[0] += meldsCopy.get(j).resizeToFit()[0] + 2;
                }

                if (GameUtils.soundEnabled) {
                    Log.d("Loc -->line " + (i + 1) + "index" + index, "location of Frames: " + Arrays.toString(position));
                }
                break;
            }
        }
        return position;
    }

    /**
     * Greedy split in list order: each meld joins the current line unless wouldOverflow says
     * otherwise, and each LineInfo ends at its last meld's index; no melds give no lines.
     */
    private ArrayList<LineInfo> splitIntoLines() {
        ArrayList<LineInfo> lines = new ArrayList<>();
        ArrayList<Meld> meldsCopy = getMelds();
        for (int i = 0; i < meldsCopy.size(); i++) {
            if (i == 0) {
                lines.add(new LineInfo());
                lines.get(lines.size() - 1).width = meldsCopy.get(i).resizeToFit()[0];
                lines.get(lines.size() - 1).endIndex = 0;
            } else if (wouldOverflow(lines.get(lines.size() - 1).width, meldsCopy.get(i))) {
                lines.add(new LineInfo());
                lines.get(lines.size() - 1).width = meldsCopy.get(i).resizeToFit()[0];
                lines.get(lines.size() - 1).endIndex = i;
            } else {
                lines.get(lines.size() - 1).width += meldsCopy.get(i).resizeToFit()[0] + 2;
                lines.get(lines.size() - 1).endIndex = i;
            }
        }
        return lines;
    }

    /**
     * Updates meld scores, fits the lines, resizes each meld, then moves each at once with a
     * zero-length animation. Each move's end arranges that meld's cards; only the last meld gets
     * the callback, so it fires once, and with no melds it is never called.
     */
    public void arrangeMelds(AnimationCallback callback) {
        if (PlayingRummy500.getInstance() != null) {
            PlayingRummy500.getInstance().updateMeldScores();
        }

        // Size is read once; the loops below expect the list not to change during arrangement.
        final int size = getMelds().size();
        fitLines();
        for (int meldIndex = 0; meldIndex < size; meldIndex++) {
            Meld meld = getMelds().get(meldIndex);
            meld.updateScale();
            meld.setLayoutParams(buildLayoutParams(meld));
        }

        for (int meldIndex = 0; meldIndex < size; meldIndex++) {
            final Meld meld = getMelds().get(meldIndex);

            float[] position = computeCardPosition(meldIndex);
            ObjectAnimator animX = ObjectAnimator.ofFloat(meld, View.X, position[0]);
            animX.setDuration(0);
            ObjectAnimator animY = ObjectAnimator.ofFloat(meld, View.Y, position[1]);
            animY.setDuration(0);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animX, animY);
            animatorSet.setDuration(0);

            int meldIndex2 = meldIndex;

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (meldIndex2 == size - 1 && callback != null) {
                        meld.arrangeCards(callback);
                    } else {
                        meld.arrangeCards(null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    public float getGap() {
        return gap;
    }

    FrameLayout getContainer() {
        return container;
    }

    ArrayList<Meld> getMelds() {
        return melds;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Same list object as getMelds, exposed publicly.
     */
    public ArrayList<Meld> getAllMelds() {
        return melds;
    }

    /**
     * Restores the starting scale and gap without moving anything; the next arrangeMelds applies
     * them.
     */
    public void resetScale() {
        scale = 0.83f;
        gap = BaseGameActivity.scaleWidth(18);
    }

    /**
     * width is the sum of the line's meld widths with 2 between each; endIndex is the index of its
     * last meld.
     */
    class LineInfo {
        float width;
        int endIndex = 0;
    }
}
