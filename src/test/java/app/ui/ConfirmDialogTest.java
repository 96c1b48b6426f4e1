/*
 * Builds a ConfirmDialog through its chained setters, each returning the dialog. It checks that
 * the dialog is shown with the given message text, and that pressing the second button dismisses
 * it and calls only that button's listener.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utility.GameEventCallbacks;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void eachButtonClosesTheDialogThenTellsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, 100).setMessage("place bid", "DO YOU WANT TO PLACE BID?", new GameEventCallbacks() {
            @Override
            public void onStart() {
                heard.add("bid");
            }
        }).setSecondButton("redeal", new GameEventCallbacks() {
            @Override
            public void onStart() {
                heard.add("redeal");
            }
        });
        // No show() is called, yet the dialog is already showing once the setters return.
        assertTrue(dialog.isShowing());
        assertEquals("DO YOU WANT TO PLACE BID?", ((TextView) dialog.findViewById(R.id.tvChoiceMessage)).getText().toString());

        // Clicking the second button must close the dialog and leave the bid listener untouched.
        dialog.findViewById(R.id.btnChoiceSecond).performClick();
        assertFalse(dialog.isShowing());
        // Only the second button's listener ran, once.
        assertEquals(List.of("redeal"), heard);
    }
}
