package app.core.rules;

import java.util.ArrayList;

/**
 * The cribbage board: where each seat's 121 holes and two start pegs stand, and which holes put a
 * peg in front of the others.
 * <p>
 * The board is drawn 340 x 126 and centred on the table. A position is kept as PlayingCribbage
 * reads it: the fraction of the board's width (or height) by which it lies left of (or above) the
 * board's centre, so the table places it at centre - boardWidth * fraction. Each seat's track has
 * four rows of 30 holes, 10 apart, run as one line (the first row left to right, the next back,
 * and so on); the game hole, index 120, ends the track at the left of the last row, and the two
 * start pegs stand at the left of the first two rows. The human seat (0) starts on the bottom
 * edge and works up to the middle; the top seat (1) starts on the top edge and works down.
 * <p>
 * A peg stands up from its hole, taller than two rows, so a peg on a lower row covers the pegs
 * behind it and is brought to the front; the two seats' tracks are far enough apart that their
 * pegs never meet.
 */
public class GameConstants {

    private static final float BOARD_WIDTH = 340f, BOARD_HEIGHT = 126f;
    /**
     * HOLES is ROWS * HOLES_PER_ROW + 1: 120 track holes plus the game hole at index 120.
     */
    private static final int ROWS = 4, HOLES_PER_ROW = 30, HOLES = 121;
    /**
     * Board units from the left edge: a row's last hole stands at 25 + 10 * 29 = 315; start pegs
     * and the game hole at 12.
     */
    private static final float FIRST_HOLE_X = 25f, HOLE_SPACING = 10f, START_X = 12f;
    /** The rows' heights on the board, first row first. */
    private static final float[] HUMAN_ROWS_Y = {116f, 106f, 96f, 86f};
    private static final float[] TOP_ROWS_Y = {20f, 30f, 40f, 50f};

    /** Each seat's holes: the human's x and y fractions, then the top seat's (PlayerData's dotsX, dotsY). */
    public static final ArrayList<float[]> seatPositions = new ArrayList<>();
    /** Each seat's two start pegs: the human's x and y fractions, then the top seat's (kukariX, kukariY). */
    public static final ArrayList<float[]> seatOffsets = new ArrayList<>();
    /** The holes' tilt (PlayerData's rotationX): the board is seen straight on, so none. */
    public static final ArrayList<float[]> boardPositions = new ArrayList<>();

    // The same lists under the names the table's onCreate fills them by, in the order above.
    public static final ArrayList<float[]> primaryItems = seatPositions;
    public static final ArrayList<float[]> secondaryItems = seatOffsets;
    public static final ArrayList<float[]> tertiaryItems = boardPositions;

    /**
     * Both seats share the same x fractions; only the rows' heights differ.
     */
    public static final float[] primaryFirst = holesX();
    public static final float[] primarySecond = holesY(HUMAN_ROWS_Y);
    public static final float[] primaryThird = holesX();
    public static final float[] primaryFourth = holesY(TOP_ROWS_Y);

    /**
     * Two start pegs, both at x 12, on the seat's first and second rows.
     */
    public static final float[] secondaryFirst = {fractionX(START_X), fractionX(START_X)};
    public static final float[] secondarySecond = {fractionY(HUMAN_ROWS_Y[0]), fractionY(HUMAN_ROWS_Y[1])};
    public static final float[] secondaryThird = {fractionX(START_X), fractionX(START_X)};
    public static final float[] secondaryFourth = {fractionY(TOP_ROWS_Y[0]), fractionY(TOP_ROWS_Y[1])};

    /**
     * All zeros: no tilt on any of the 121 holes.
     */
    public static final float[] tertiaryItem = new float[HOLES];

    /** The human's holes on its first (bottom) row: nothing stands in front of a peg there. */
    public static final boolean[] humanFrontHoles = holesOnRows(0, 0);
    /** The top seat's holes on its last row and the game hole, the lowest of its track. */
    public static final boolean[] topFrontHoles = holesOnRows(ROWS - 1, ROWS - 1);
    /** The human's holes with one of its rows behind them: a peg there covers pegs behind it. */
    public static final boolean[] highlightKukari = holesOnRows(0, ROWS - 2);
    /** The top seat's holes with one of its rows behind them. */
    public static final boolean[] playableKukari = holesOnRows(1, ROWS - 1);

    /** The row of hole index; the game hole stands on the last row. */
    private static int rowOf(int index) {
        // e.g. hole 45 is on row 1 and 119 on row 3; 120, the game hole, would be row 4 and is
        // held at 3.
        return Math.min(index / HOLES_PER_ROW, ROWS - 1);
    }

    /** The hole's distance from the board's left edge. */
    private static float holeX(int index) {
        if (index == HOLES - 1)
            return START_X;
        // e.g. hole 35: column 5 on row 1, an odd row, so x = 315 - 50 = 265.
        int column = index % HOLES_PER_ROW;
        float x = FIRST_HOLE_X + HOLE_SPACING * column;
        // Even rows run left to right, odd rows back.
        return rowOf(index) % 2 == 0 ? x : FIRST_HOLE_X + HOLE_SPACING * (HOLES_PER_ROW - 1) - HOLE_SPACING * column;
    }

    private static float fractionX(float x) {
        // e.g. x 12 gives (170 - 12) / 340 ≈ 0.465; a point right of centre gives a negative
        // fraction.
        return (BOARD_WIDTH / 2f - x) / BOARD_WIDTH;
    }

    private static float fractionY(float y) {
        // e.g. y 116 gives (63 - 116) / 126 ≈ -0.421, below the centre.
        return (BOARD_HEIGHT / 2f - y) / BOARD_HEIGHT;
    }

    private static float[] holesX() {
        float[] xs = new float[HOLES];
        for (int i = 0; i < HOLES; i++)
            xs[i] = fractionX(holeX(i));
        return xs;
    }

    private static float[] holesY(float[] rowsY) {
        float[] ys = new float[HOLES];
        for (int i = 0; i < HOLES; i++)
            ys[i] = fractionY(rowsY[rowOf(i)]);
        return ys;
    }

    /** True for each hole on a row from firstRow to lastRow. */
    private static boolean[] holesOnRows(int firstRow, int lastRow) {
        // The game hole counts as the last row, so its flag is true whenever lastRow is 3.
        boolean[] flags = new boolean[HOLES];
        for (int i = 0; i < HOLES; i++)
            flags[i] = rowOf(i) >= firstRow && rowOf(i) <= lastRow;
        return flags;
    }
}
