package com.dorlario.cardsclub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** A table's MENU pressed by a finger, and the closes of the menu and of its Help. */
final class MenuPresses {

    /**
     * Static helpers only; no instances.
     */
    private MenuPresses() {
    }

    /** MENU then the menu's close closes the menu; MENU, Help, then Help's X closes the help. */
    static void assertMenuAndHelpClose(View menuButton) {
        Dialog menu = openMenu(menuButton);
        PlayingCribbageTest.tap(menu.findViewById(R.id.btnClose));
        // Half a second of looper time lets the dismiss run before isShowing is read.
        idle();
        assertFalse("the menu's close closes the menu", menu.isShowing());

        // openHelp opens a fresh menu, since the first one was just closed.
        Dialog help = openHelp(menuButton);
        PlayingCribbageTest.tap(help.findViewById(R.id.btnClose));
        idle();
        assertFalse("Help's X closes the help", help.isShowing());
    }

    /** MENU, then the menu's Help: the help that opens. */
    static Dialog openHelp(View menuButton) {
        Dialog menu = openMenu(menuButton);
        PlayingCribbageTest.tap(menu.findViewById(R.id.btnhelp));
        idle();
        // The latest dialog must be a new one; if the tap opened nothing it would still be the
        // menu.
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotSame("Help opens the help", menu, help);
        assertTrue("Help opens the help", help.isShowing());
        return help;
    }

    private static Dialog openMenu(View menuButton) {
        PlayingCribbageTest.tap(menuButton);
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog has been shown yet.
        assertTrue("MENU opens the menu", menu != null && menu.isShowing());
        return menu;
    }

    private static void idle() {
        // This advances the paused main looper's clock by 500 ms and runs everything posted within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
