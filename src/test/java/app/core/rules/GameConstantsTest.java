package app.core.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameConstantsTest {

    /** The board point of a hole, in design units (340 x 126), from the fractions the table reads. */
    private static float x(float[] xs, int hole) {
        // Fractions are offsets from the board centre: 0 gives x 170, +0.5 gives 0, -0.5 gives
        // 340.
        return 170f - 340f * xs[hole];
    }

    private static float y(float[] ys, int hole) {
        // Likewise 0 gives y 63, +0.5 gives 0 (top), so a larger fraction is higher on the board.
        return 63f - 126f * ys[hole];
    }

    @Test
    public void eachTrackRunsHoleToHoleOnTheBoardAndItsFrontRowIsLowest() {
        float[][][] seats = {{GameConstants.primaryFirst, GameConstants.primarySecond},
                {GameConstants.primaryThird, GameConstants.primaryFourth}};
        for (float[][] seat : seats) {
            // 121 entries, holes 0 to 120; both arrays of a seat must have this length.
            assertEquals(121, seat[0].length);
            for (int hole = 1; hole < 121; hole++) {
                // A peg walks from hole to hole: each step is one hole spacing along a row, or
                // one row across at a row's end.
                float step = Math.abs(x(seat[0], hole) - x(seat[0], hole - 1)) + Math.abs(y(seat[1], hole) - y(seat[1], hole - 1));
                assertTrue("step to hole " + hole, step > 9.9f && step < 13.1f);
                assertTrue(x(seat[0], hole) > 0 && x(seat[0], hole) < 340 && y(seat[1], hole) > 0 && y(seat[1], hole) < 126);
            }
        }
        // The human's first row is the bottom one, the top seat's last row its lowest.
        assertTrue(GameConstants.humanFrontHoles[0] && !GameConstants.humanFrontHoles[30]);
        // Screen y grows downward, so the larger y is the lower hole.
        assertTrue(y(GameConstants.primarySecond, 0) > y(GameConstants.primarySecond, 119));
        assertTrue(GameConstants.topFrontHoles[119] && !GameConstants.topFrontHoles[89]);
        assertTrue(y(GameConstants.primaryFourth, 119) > y(GameConstants.primaryFourth, 0));
        // The two tracks keep apart: the top seat's lowest hole is above the human's highest one
        // by more than a peg's height (28).
        assertTrue(y(GameConstants.primarySecond, 119) - y(GameConstants.primaryFourth, 119) > 28);
        // The last hole, 120, is not highlighted.
        assertFalse(GameConstants.highlightKukari[120]);
        // The same array object, not an equal copy.
        assertSame(GameConstants.seatPositions, GameConstants.primaryItems);
    }
}
