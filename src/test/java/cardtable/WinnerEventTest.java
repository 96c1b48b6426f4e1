/*
 * Checks WinnerEvent's int codes: 0, 1 and 2 convert to events and back unchanged, code 3 gives
 * NULL_TYPE, and NULL_TYPE converts to -1.
 */
package cardtable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WinnerEventTest {

    @Test
    public void codesRoundTripAndUnknownCodesMeanNoWinner() {
        for (int code = 0; code <= 2; code++) {
            assertEquals(code, WinnerEvent.WinnerEventToInt(WinnerEvent.WinnerEventIntToEvent(code)));
        }
        assertEquals(WinnerEvent.NULL_TYPE, WinnerEvent.WinnerEventIntToEvent(3));
        assertEquals(-1, WinnerEvent.WinnerEventToInt(WinnerEvent.NULL_TYPE));
    }
}
