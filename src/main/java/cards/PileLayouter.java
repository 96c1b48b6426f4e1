/*
 * Lays out a list of meld piles in up to three centred rows inside a container, and gives each
 * card of a pile its target coordinates. computePositions tries one row at scale 0.68, then two
 * rows at 0.4, then two or three rows at 0.26. At each try it resizes every pile's frame and
 * layout params and writes the chosen scale into the seat's static in CardPileView. Callers apply
 * the returned positions to the piles; a later PileLayouter built from that static scale uses
 * computeCardCoords and getScale to animate cards into a pile.
 */
package cards;

import android.widget.FrameLayout;

import com.dorlario.cardsclub.PlayingCanasta;
import com.dorlario.cardsclub.ScreenUtils;

import java.util.ArrayList;

class PileLayouter {
    /**
     * Target X and Y of one pile, taken from the container's window location; both start at 0.
     */
    static class Position {
        Float posX = 0f;
        Float posY = 0f;
    }
    private final FrameLayout container;
    private float scale;
    /**
     * Width accumulator shared by the sizing helpers. Each helper adds a gap after every pile, so
     * callers subtract one cardGap to get a row's width.
     */
    private float usedWidth;
    /**
     * Horizontal step between cards inside a pile; cardGap is the space between piles.
     */
    private final int overlap;
    private final int cardGap;
    /**
     * Seats 0 and 2 write CardPileView.lowerScale and every other seat writes upperScale.
     */
    private final int seat;

    PileLayouter(FrameLayout container, float scale, int seat) {
        this.container = container;
        this.scale = scale;
        this.seat = seat;
        this.overlap = ScreenUtils.scaledWidth(14);
        this.cardGap = ScreenUtils.scaledWidth(7);
    }

    /**
     * Sizes piles from index from up to, but not including, to, and leaves their total width plus
     * one gap per pile in usedWidth.
     */
    private void layoutRange(int from, int to, ArrayList<CardPileView> piles) {
        this.usedWidth = 0f;
        for (int i = from; i < to; i++) {
            CardPileView pile = piles.get(i);
            FrameLayout.LayoutParams lp = buildParams(pile);
            pile.setLayoutParams(lp);
            this.usedWidth += pile.getFramewidth() + this.cardGap;
        }
    }

    private void layoutFrom(int from, ArrayList<CardPileView> piles) {
        this.usedWidth = 0f;
        for (int i = from; i < piles.size(); i++) {
            CardPileView pile = piles.get(i);
            FrameLayout.LayoutParams lp = buildParams(pile);
            pile.setLayoutParams(lp);
            this.usedWidth += pile.getFramewidth() + this.cardGap;
        }
    }

    /**
     * Frame width is one scaled card plus one overlap per extra card. For example, cardWidth 100,
     * scale 0.4, 5 cards and overlap 14 give 40 + 56 = 96. An empty pile comes out one overlap
     * narrower than a single card.
     */
    private FrameLayout.LayoutParams buildParams(CardPileView pile) {
        pile.setFramewidth(getCardSize()[0] + (pile.cards.size() - 1) * this.overlap);
        pile.setFrameheight(getCardSize()[1]);
        return new FrameLayout.LayoutParams((int) pile.getFramewidth(), (int) pile.getFrameheight());
    }

    private float[] getTableSize() {
        return new float[]{PlayingCanasta.cardWidth, PlayingCanasta.cardHeight};
    }

    private float[] getCardSize() {
        return new float[]{getTableSize()[0] * this.scale, getTableSize()[1] * this.scale};
    }

    /**
     * Difference between full card size and scaled card size, per axis.
     */
    private float[] getFreeSpace() {
        float[] tableSize = getTableSize();
        float[] cardSize = getCardSize();
        return new float[]{tableSize[0] - cardSize[0], tableSize[1] - cardSize[1]};
    }

    /**
     * Returns 0 when all piles fit in one row at 0.68. Otherwise it starts over at 0.4 and returns
     * the first index of the second row, or 0 if everything fits in one row at that scale.
     */
    private int fitAtLargeScale(ArrayList<CardPileView> piles) {
        this.usedWidth = 0f;
        if (seat == 2 || seat == 0) {
            CardPileView.lowerScale = 0.68f;
            scale = 0.68f;
        } else {
            CardPileView.upperScale = 0.68f;
            scale = 0.68f;
        }

        for (int i = 0; i < piles.size(); i++) {
            CardPileView pile = piles.get(i);
            pile.setLayoutParams(buildParams(pile));
            this.usedWidth += pile.getFramewidth() + this.cardGap;
            // The check counts the current pile's trailing gap; on overflow only the pile's width
            // is taken back out.
            if (this.usedWidth > this.container.getWidth()) {
                this.usedWidth -= pile.getFramewidth();
                return fitAtMediumScale(piles);
            }
        }
        return 0;
    }

    private int fitAtMediumScale(ArrayList<CardPileView> piles) {
        this.usedWidth = 0f;
        if (seat == 2 || seat == 0) {
            CardPileView.lowerScale = 0.4f;
            scale = 0.4f;
        } else {
            CardPileView.upperScale = 0.4f;
            scale = 0.4f;
        }

        for (int i = 0; i < piles.size(); i++) {
            CardPileView pile = piles.get(i);
            pile.setLayoutParams(buildParams(pile));
            this.usedWidth += pile.getFramewidth() + this.cardGap;
            if (this.usedWidth > this.container.getWidth()) {
                this.usedWidth -= pile.getFramewidth();
                // This is the first pile that does not fit. A first pile too wide on its own also
                // returns 0, which reads the same as everything fitting.
                return i;
            }
        }
        return 0;
    }

    /**
     * Every pile is resized to 0.26, including those before startIndex, because the caller reuses
     * them in the first row. Only piles from startIndex onward are measured, and the result is the
     * first index of a third row, or 0.
     */
    private int fitAtSmallScale(ArrayList<CardPileView> piles, int startIndex) {
        this.usedWidth = 0f;
        if (seat == 2 || seat == 0) {
            CardPileView.lowerScale = 0.26f;
            scale = 0.26f;
        } else {
            CardPileView.upperScale = 0.26f;
            scale = 0.26f;
        }

        for (int i = 0; i < piles.size(); i++) {
            CardPileView pile = piles.get(i);
            pile.setLayoutParams(buildParams(pile));
            if (i < startIndex) {
                continue;
            }
            this.usedWidth += pile.getFramewidth() + this.cardGap;
            if (this.usedWidth > this.container.getWidth()) {
                this.usedWidth -= pile.getFramewidth();
                return i;
            }
        }
        return 0;
    }

    float[] computeCardCoords(CardPileView pile, boolean horizontal) {
        ArrayList<MeldCardView> cards = pile.getCards();
        float[] offsets = new float[cards.size()];
        int[] location = new int[2];
        pile.getLocationInWindow(location);

        // Views scale about their centre by default, so for a card view of table card size the
        // visible card moves in by half the free space. Subtracting it lines the scaled card up
        // with the pile's edge.
        float freeX = getFreeSpace()[0] / 2f;
        float freeY = getFreeSpace()[1] / 2f;

        for (int i = 0; i < cards.size(); i++) {
            if (horizontal) {
                // For a pile at x 200, cardWidth 100 and scale 0.4, freeX is 30, so with overlap
                // 14 the cards go to 170, 184 and 198. All cards share one Y.
                offsets[i] = location[0] - freeX + this.overlap * i;
            } else {
                offsets[i] = location[1] - freeY;
            }
        }
        return offsets;
    }

    /**
     * Besides the returned positions, this resizes every pile and overwrites the seat's static
     * scale. The list must not be empty when one row fits, because pile 0's height is read.
     */
    ArrayList<Position> computePositions(ArrayList<CardPileView> piles) {
        ArrayList<Position> positions = new ArrayList<>();

        int firstRowEnd = fitAtLargeScale(piles);
        // Drops the trailing gap, leaving the measured row width used to centre the first row.
        this.usedWidth -= this.cardGap;

        int[] containerLocation = new int[2];
        this.container.getLocationInWindow(containerLocation);

        // halves use integer division
        float halfWidth = this.container.getWidth() / 2;
        float halfHeight = this.container.getHeight() / 2;

        float startX = containerLocation[0] + halfWidth - this.usedWidth / 2f;
        float startX2;
        float startY;
        float gap;
        int thirdRowStart;

        // A non-zero break means two rows at 0.4. The vertical gap splits the height left by two
        // card rows into three equal parts.
        if (firstRowEnd != 0) {
            layoutFrom(firstRowEnd, piles);
            this.usedWidth -= this.cardGap;
            startX2 = containerLocation[0] + halfWidth - this.usedWidth / 2f;

            gap = (this.container.getHeight() - getCardSize()[1] * 2f) / 3f;
            startY = containerLocation[1] + gap;

            // The second row is still too wide, so everything drops to 0.26. Both row widths are
            // measured again at the new size before their start X values are centred.
            if (this.usedWidth > this.container.getWidth()) {
                thirdRowStart = fitAtSmallScale(piles, firstRowEnd);
                if (thirdRowStart != 0) {
                    layoutRange(0, firstRowEnd, piles);
                    this.usedWidth -= this.cardGap;
                    startX = containerLocation[0] + halfWidth - this.usedWidth / 2f;

                    layoutRange(firstRowEnd, thirdRowStart, piles);
                    this.usedWidth -= this.cardGap;
                    startX2 = containerLocation[0] + halfWidth - this.usedWidth / 2f;

                    layoutFrom(thirdRowStart, piles);
                    this.usedWidth -= this.cardGap;
                    // With three rows the spare height is split into four gaps. For example,
                    // height 300 and card height 50 give a gap of 37.5, so the rows start at 37.5,
                    // 125 and 212.5 below the container's top.
                    gap = (this.container.getHeight() - getCardSize()[1] * 3f) / 4f;
                } else {
                    layoutRange(0, firstRowEnd, piles);
                    this.usedWidth -= this.cardGap;
                    startX = containerLocation[0] + halfWidth - this.usedWidth / 2f;

                    layoutFrom(firstRowEnd, piles);
                    this.usedWidth -= this.cardGap;
                    startX2 = containerLocation[0] + halfWidth - this.usedWidth / 2f;

                    gap = (this.container.getHeight() - getCardSize()[1] * 2f) / 3f;
                }
                startY = containerLocation[1] + gap;
            } else {
                thirdRowStart = 0;
            }
        } else {
            // With one row, the row is centred vertically on the first pile's frame height.
            startY = containerLocation[1] + halfHeight - piles.get(0).getFrameheight() / 2f;
            thirdRowStart = 0;
            gap = 0f;
            startX2 = 0f;
        }

        float offsetX = 0f;
        for (int i = 0; i < piles.size(); i++) {
            Position pos = new Position();
            positions.add(pos);

            // Piles from the third-row break on use the width left by the last layoutFrom, which
            // is the third row's width.
            if (i >= thirdRowStart && thirdRowStart != 0) {
                startX = containerLocation[0] + halfWidth - this.usedWidth / 2f;
                startY = containerLocation[1] + getCardSize()[1] * 2f + gap * 3f;
                positions.get(positions.size() - 1).posY = startY;
                if (i != thirdRowStart) {
                    // Within a row, each pile sits after the widths and gaps of the piles before
                    // it in that row.
                    offsetX += piles.get(i - 1).getFramewidth() + this.cardGap;
                    positions.get(positions.size() - 1).posX = startX + offsetX;
                    continue;
                }
                positions.get(positions.size() - 1).posX = startX;
            } else {
                if (i < firstRowEnd || firstRowEnd == 0) {
                    positions.get(positions.size() - 1).posY = startY;
                    if (i == 0) {
                        positions.get(positions.size() - 1).posX = startX;
                        continue;
                    }
                    offsetX += piles.get(i - 1).getFramewidth() + this.cardGap;
                    positions.get(positions.size() - 1).posX = startX + offsetX;
                    continue;
                }
                // Second-row piles sit one card height and two gaps below the container's top.
                startY = containerLocation[1] + getCardSize()[1] + gap * 2f;
                positions.get(positions.size() - 1).posY = startY;
                if (i != firstRowEnd) {
                    offsetX += piles.get(i - 1).getFramewidth() + this.cardGap;
                    positions.get(positions.size() - 1).posX = startX2 + offsetX;
                    continue;
                }
                positions.get(positions.size() - 1).posX = startX2;
            }
            // a new row starts here
            offsetX = 0f;
        }
        return positions;
    }

    /**
     * Scale chosen at construction or by the last fit attempt; animateCards applies it to every
     * card.
     */
    float getScale() {
        return this.scale;
    }
}
