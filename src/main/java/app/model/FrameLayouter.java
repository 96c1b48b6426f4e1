/*
 * Sizes meld frames to their card count and wraps them into rows across a container, returning
 * each frame's window position and the card positions inside a frame. computeFramePositions drives
 * the finder methods. They share the lineWidth field as a running row width and overwrite each
 * frame's layout size as they go. Several of them also reset scale and the static Meld.frameScale,
 * so the scale left after a pass is what getScale returns and what later instances built from
 * Meld.frameScale start with. A break index of 0 means no break.
 */
package app.model;

import android.util.Log;
import android.widget.FrameLayout;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;

import utility.GameUtils;

class FrameLayouter {
    private final FrameLayout container;
    /**
     * Horizontal step between overlapping cards inside a frame.
     */
    private final int overlap;
    /**
     * Space left between neighbouring frames, both along a row and between rows.
     */
    private final int gap;
    /**
     * Running row width shared by the finders and layoutRowFrom; each of them resets it before
     * summing.
     */
    private float lineWidth;
    /**
     * Frame size relative to a full table card; the finders change it to 0.75 or 0.6.
     */
    private float scale;

    FrameLayouter(FrameLayout container, float scale) {
        this.container = container;
        this.scale = scale;
        overlap = BaseGameActivity.scaleHeightAlt(20);
        gap = BaseGameActivity.scaleHeightAlt(3);
    }

    /**
     * Sizes every frame from index from to the end and leaves their total width, plus one trailing
     * gap, in lineWidth, with no break check. Callers subtract that gap to measure the remaining
     * frames as one row.
     */
    private void layoutRowFrom(int from, ArrayList<Meld> frames) {
        lineWidth = 0;
        for (int i = from; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            lineWidth += frame.getFramewidth() + gap;
        }
    }

    /**
     * Width is one scaled card plus one overlap per extra card. A 60-pixel card with overlap 20
     * and four cards gives 60 + 3*20 = 120. The size is also stored on the frame for later
     * position maths.
     */
    private FrameLayout.LayoutParams frameLayoutParams(Meld frame) {
        float width = getFrameSize()[0] + (frame.cards.size() - 1) * overlap;
        float height = getFrameSize()[1];
        frame.setFramewidth(width);
        frame.setFrameheight(height);
        return new FrameLayout.LayoutParams((int) frame.getFramewidth(), (int) frame.getFrameheight());
    }

    private float[] getTableDimensions() {
        return new float[]{PlayingRummyGold.cardWidth, PlayingRummyGold.cardHeight};
    }

    private float[] getFrameSize() {
        return new float[]{getTableDimensions()[0] * scale, getTableDimensions()[1] * scale};
    }

    /**
     * Difference between a full table card and a scaled one. getCardPositions halves it to undo
     * the inset left by scaling around the centre.
     */
    private float[] getFreeSpace() {
        float[] tableSize = getTableDimensions();
        float[] frameSize = getFrameSize();
        return new float[]{tableSize[0] - frameSize[0], tableSize[1] - frameSize[1]};
    }

    /**
     * Resets the scale to 0.75 and sums widths. On overflow it hands off to findWrapIndex, which
     * repeats the same pass and returns the overflowing index. When all frames fit, it returns 0
     * and lineWidth holds the full row plus a trailing gap.
     */
    private int findFirstLineBreak(ArrayList<Meld> frames) {
        lineWidth = 0;
        scale = 0.75f;
        Meld.frameScale = 0.75f;
        for (int i = 0; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            lineWidth += frame.getFramewidth() + gap;
            if (lineWidth > container.getWidth()) {
                // Backing out the frame that did not fit leaves lineWidth as the frames that fit
                // plus their gaps.
                lineWidth -= frame.getFramewidth();
                return findWrapIndex(frames);
            }
        }
        return 0;
    }

    private int findWrapIndex(ArrayList<Meld> frames) {
        lineWidth = 0;
        scale = 0.75f;
        Meld.frameScale = 0.75f;
        for (int i = 0; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            lineWidth += frame.getFramewidth() + gap;
            if (lineWidth > container.getWidth()) {
                lineWidth -= frame.getFramewidth();
                return i;
            }
        }
        return 0;
    }

    /**
     * Resizes every frame at 0.75, including those before startIndex, but only sums from
     * startIndex. It returns the index at which a row starting there overflows.
     */
    private int findNextLineBreak(ArrayList<Meld> frames, int startIndex) {
        if (GameUtils.soundEnabled)
            Log.d("TAG", "nextLineFrm3: " + frames.get(0).getFrameheight() + " " + container.getHeight() + " " + 3 * frames.get(0).getFrameheight());
        lineWidth = 0;
        scale = 0.75f;
        Meld.frameScale = 0.75f;
        for (int i = 0; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            if (i < startIndex) continue;
            lineWidth += frame.getFramewidth() + gap;
            if (lineWidth > container.getWidth()) {
                lineWidth -= frame.getFramewidth();
                return i;
            }
        }
        return 0;
    }

    /**
     * Same as findNextLineBreak but at scale 0.6, which shrinks every frame's layout size.
     * computeFramePositions calls it for that resizing and ignores the index.
     */
    private int findLineBreakAt(ArrayList<Meld> frames, int startIndex) {
        lineWidth = 0;
        scale = 0.6f;
        Meld.frameScale = 0.6f;
        for (int i = 0; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            if (i < startIndex) continue;
            lineWidth += frame.getFramewidth() + gap;
            if (lineWidth > container.getWidth()) {
                lineWidth -= frame.getFramewidth();
                return i;
            }
        }
        return 0;
    }

    /**
     * Keeps whatever scale is current, so after findLineBreakAt it measures the first row with the
     * 0.6 sizes.
     */
    private int findLineBreak(ArrayList<Meld> frames) {
        lineWidth = 0;
        for (int i = 0; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            lineWidth += frame.getFramewidth() + gap;
            if (lineWidth > container.getWidth()) {
                lineWidth -= frame.getFramewidth();
                return i;
            }
        }
        return 0;
    }

    /**
     * Like findLineBreak, but the row starts at from; frames before from are neither resized nor
     * counted.
     */
    private int findLineBreakFrom(ArrayList<Meld> frames, int from) {
        lineWidth = 0;
        for (int i = from; i < frames.size(); i++) {
            Meld frame = frames.get(i);
            FrameLayout.LayoutParams layoutParams = frameLayoutParams(frame);
            frame.setLayoutParams(layoutParams);
            lineWidth += frame.getFramewidth() + gap;
            if (lineWidth > container.getWidth()) {
                lineWidth -= frame.getFramewidth();
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns per-card x values when xPosition is true, otherwise y values, both taken from the
     * frame's current window location. Cards step right by overlap and share one y. Half the free
     * space is subtracted because cards keep full layout size and are scaled around their centre.
     */
    float[] getCardPositions(Meld frame, boolean xPosition) {
        ArrayList<Card> cards = frame.getCards();
        float[] positions = new float[cards.size()];
        int[] location = new int[2];
        frame.getLocationInWindow(location);

        float xDiff = getFreeSpace()[0] / 2f;
        float yDiff = getFreeSpace()[1] / 2f;
        float positionX, positionY;
        for (int i = 0; i < cards.size(); i++) {
            if (xPosition) {
                positionX = location[0] - xDiff + overlap * i;
                positions[i] = positionX;
            } else {
                positionY = location[1] - yDiff;
                positions[i] = positionY;
            }
        }
        return positions;
    }

    // Lays the frames out row by row; when a third row would overflow, the frames
    // are shrunk and wrapped again into up to four rows.
    ArrayList<Position> computeFramePositions(ArrayList<Meld> frames) {
        ArrayList<Position> positions = new ArrayList<>();

        int line1 = 0, line2 = 0, line3 = 0;
        // First pass at 0.75 scale. line1 is the first index of the second row, or 0 if everything
        // fits on one row.
        line1 = findFirstLineBreak(frames);

        // Drops the trailing gap so lineWidth is the true width of the row.
        lineWidth -= gap;
        int[] loc = new int[2];
        container.getLocationInWindow(loc);
        float x = loc[0];
        float y = loc[1];

        // Each step measures the frames left after a break as one row with layoutRowFrom. It only
        // looks for another break when that row is too wide.
        if (line1 != 0) {
            layoutRowFrom(line1, frames);
            lineWidth -= gap;
            if (lineWidth > container.getWidth()) {
                line2 = findNextLineBreak(frames, line1);
                if (line2 != 0) {
                    layoutRowFrom(line2, frames);
                    lineWidth -= gap;
                    // A third row that would overflow, with a scaleWidth(5) margin, triggers the
                    // fallback. findLineBreakAt shrinks all frames to 0.6, and the three breaks
                    // are then found again at that size, which allows up to four rows.
                    if (lineWidth + BaseGameActivity.scaleWidth(5) > container.getWidth()) {

                        findLineBreakAt(frames, line2);

                        line1 = findLineBreak(frames);

                        line2 = findLineBreakFrom(frames, line1);

                        line3 = line2 != 0 ? findLineBreakFrom(frames, line2) : 0;

                    }
                } else {
                    // line2 is 0 here, so the frames from line1 on are measured again as one row,
                    // leaving lineWidth at that row's width.
                    layoutRowFrom(line1, frames);
                    lineWidth -= gap;
                }
            }
        }

        // A frame goes in the row of the highest non-zero break it has reached. Each row's first
        // frame starts at the container's x, and later frames add the previous frame's width plus
        // gap. The y value is the container's top plus the row number times (frame height + gap).
        float currentX = 0, currentY = y;
        for (int i = 0; i < frames.size(); i++) {
            positions.add(new Position());
            if (i >= line3 && line3 != 0) {
                currentY = y + 3 * (getFrameSize()[1] + gap);
                positions.get(positions.size() - 1).positionY = currentY;
                if (i != line3) {
                    currentX += frames.get(i - 1).getFramewidth() + gap;
                    positions.get(positions.size() - 1).positionX = x + currentX;
                    continue;
                }
                positions.get(positions.size() - 1).positionX = x;
            } else if (i >= line2 && line2 != 0) {
                currentY = y + 2 * (getFrameSize()[1] + gap);
                positions.get(positions.size() - 1).positionY = currentY;
                if (i != line2) {
                    currentX += frames.get(i - 1).getFramewidth() + gap;
                    positions.get(positions.size() - 1).positionX = x + currentX;
                    continue;
                }
                positions.get(positions.size() - 1).positionX = x;
            } else {
                if (i < line1 || line1 == 0) {
                    positions.get(positions.size() - 1).positionY = currentY;
                    if (i == 0) {
                        positions.get(positions.size() - 1).positionX = x;
                        continue;
                    }
                    currentX += frames.get(i - 1).getFramewidth() + gap;
                    positions.get(positions.size() - 1).positionX = x + currentX;
                    continue;
                }
                // Example: widths 100, 120 and 90 with gap 5 and line1 = 2. Frame 0 is at x and
                // frame 1 at x + 105. Frame 2 starts the second row at x, one frame height plus
                // gap lower.
                currentY = y + getFrameSize()[1] + gap;
                positions.get(positions.size() - 1).positionY = currentY;
                if (i != line1) {
                    currentX += frames.get(i - 1).getFramewidth() + gap;
                    positions.get(positions.size() - 1).positionX = x + currentX;
                    continue;
                }
                positions.get(positions.size() - 1).positionX = x;
            }
            // Only a row's first frame reaches here, so the running offset restarts from that
            // frame for the rest of its row.
            currentX = 0;
        }
        return positions;
    }

    /**
     * Returns the scale left by the last finder run, or the constructor value if none has run.
     */
    float getScale() {
        return scale;
    }

    /**
     * Window coordinates for one frame, both 0 by default.
     */
    static class Position {
        Float positionX = 0f;
        Float positionY = 0f;
    }
}
