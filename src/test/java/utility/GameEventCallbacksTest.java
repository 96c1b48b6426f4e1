/*
 * Checks the routing of GameEventCallbacks' hooks: with only onAction overridden, the four calls
 * onStart, onComplete, onFinished and execute must record four actions.
 */
package utility;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GameEventCallbacksTest {

    @Test
    public void everyReportedNameReachesTheOverriddenOne() {
        final List<String> heard = new ArrayList<>();
        GameEventCallbacks onAction = new GameEventCallbacks() {
            @Override
            public void onAction() {
                heard.add("action");
            }
        };
        onAction.onStart();
        onAction.onComplete();
        onAction.onFinished();
        onAction.execute();
        assertEquals(4, heard.size());

        heard.clear();
        GameEventCallbacks onStart = new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                heard.add("start");
            }
        };
        // heard must hold a single "start": onStart runs once across these two calls, and
        // super.onStart adds nothing because onAction is not overridden here.
        onStart.onComplete();
        onStart.onStop();
        assertEquals(List.of("start"), heard);
    }
}
