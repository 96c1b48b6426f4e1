/*
 * Checks that each GameState's code maps back to that state through toObj, and that 14 and -1,
 * which the test expects to match no state, fall back to STARTING.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameStateTest {

    @Test
    public void codesMapBackToTheirStatesAndUnknownCodesToStarting() {
        for (GameState state : GameState.values()) {
            assertEquals(state, GameState.toObj(state.getState()));
        }
        assertEquals(GameState.STARTING, GameState.toObj(14));
        assertEquals(GameState.STARTING, GameState.toObj(-1));
    }
}
