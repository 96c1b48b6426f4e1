/*
 * Plays one whole Whist game under Robolectric and checks its tricks, chips and score cards.
 * playAGameToItsEnd is the shared path: it captures the room dialog's Intent, stores a 13-point
 * game and builds PlayingWhist. It then sorts the game's deck by reflection, makes the bottom seat
 * lead, and touches the first clickable bottom card each half second until the round is recorded.
 * The tests read the static seatPlayers and dealtCards and the stored chips. field and setField
 * reach private fields by name, and leaveByMenu is also used by other table tests.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.scoring.ScorecardDataSoloPlay;
import app.scoring.TrickCardView;
import app.ui.RoomVariationDialog;
import game.scorecard.ScorecardDialog;
import utility.GameUtils;

/** Whist as the room dialog starts it: the deal, the player's cards played by touch, the bots' tricks and the round's score card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingWhistTest {

    /** The Bid Whist tile with its Whist choice, then Play: the Intent the dialog starts. */
    static Intent roomIntent() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // rb_2 is clicked before Play, so the dialog's choice is set when the Intent is built.
        RoomVariationDialog dialog = new RoomVariationDialog(home, GameUtils.BID_WHIST, 9);
        dialog.findViewById(R.id.rb_2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btnPlay).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Sends a down at (5, 20) and, 50 ms later, an up at (5, 5), so the pointer rises 15 pixels.
     * The events go straight to the card view, not through its window.
     */
    private static void touch(TrickCardView card) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 20, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A game to 13 points, its deal made known: the bottom seat takes all 13 tricks by touch and wins the game. */
    static PlayingWhist playAGameToItsEnd() {
        Intent intent = roomIntent();
        assertEquals(PlayingWhist.class.getName(), intent.getComponent().getClassName());
        // A game to 13 points: the bottom seat's 13 tricks end it in one round.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt(utility.PrefKeys.cardSizeKey, 13).commit();
        // The preference is committed synchronously before setup, so the activity can read 13 as
        // it is created.
        PlayingWhist game = Robolectric.buildActivity(PlayingWhist.class, intent).setup().get();
        // The deal made known: each seat is dealt one whole suit, and the right seat deals, so the
        // bottom seat leads. With no trump set (the first round), the leader takes every trick.
        ArrayList<TrickCardView> deck = field(game, "cardViews");
        // The sort key is minus (4 × (rank − 2) + the suit's index in this string). For example,
        // rank 14 in the last suit keys −51 and sorts first, while rank 2 in the first suit keys 0
        // and sorts last. The list is sorted in place, so the game's own reference sees the new
        // order.
        String suits = "lkcf";
        deck.sort(Comparator.comparingInt((TrickCardView c) -> -(4 * (c.getRank() - 2) + suits.indexOf(c.getSuit()))));
        // Waits in 10 ms steps, for up to one simulated second, for a turn seat other than -1. The
        // override below is therefore written after the game's own choice.
        for (int step = 0; step < 100 && PlayingWhistTest.<Integer>field(game, "currentTurnSeat") == -1; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        setField(game, "currentTurnSeat", PlayingWhist.rightSeat);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The table takes the 5,000 stake from the stored 50,000 as it opens.
        assertEquals(45_000, utility.GamePreferences.getChips());
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(13, PlayingWhist.seatPlayers.get(seat).getCards().size());
        }
        // Runs up to 400 half-second steps and stops as soon as dealtCards or handHistory gains an
        // entry. When no bottom card is clickable, a step only advances the clock.
        for (int step = 0; step < 400 && PlayingWhist.dealtCards.isEmpty() && PlayingWhist.handHistory.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (TrickCardView card : PlayingWhist.seatPlayers.get(0).getCards()) {
                if (card.isClickable()) {
                    touch(card);
                    break;
                }
            }
        }
        return game;
    }

    @Test
    public void aDealtRoundIsPlayedByTouchAndScored() {
        PlayingWhist game = playAGameToItsEnd();
        int tricks = 0;
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(0, PlayingWhist.seatPlayers.get(seat).getCards().size());
            // Each seat's score is its trick count, so the four scores add up to the round's 13
            // tricks.
            tricks += PlayingWhist.seatPlayers.get(seat).getScore();
        }
        assertEquals(13, tricks);
        assertEquals(13, PlayingWhist.seatPlayers.get(PlayingWhist.bottomSeat).getScore());
        // The bottom seat won the game alone: it takes the pot of four stakes.
        assertEquals(65_000, utility.GamePreferences.getChips());
        // Solo Whist (the dialog's first option) keeps a row a round: each seat's points are the tricks it took.
        assertEquals(1, PlayingWhist.dealtCards.size());
        ScorecardDataSoloPlay row = PlayingWhist.dealtCards.get(0);
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(PlayingWhist.seatPlayers.get(seat).getScore(), row.getRoundPoints(seat));
            assertEquals(PlayingWhist.seatPlayers.get(seat).getScore(), row.getTotalPoints(seat));
        }
        // The score card opens on the score panel, then the table is left through its menu.
        game.findViewById(R.id.linScore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof game.scorecard.ScorecardDialog);
        // Closing the score card first makes the table menu the latest dialog when leaveByMenu
        // looks for it.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        leaveByMenu(game, R.id.btn_menu);
    }

    /**
     * The game's end shows the final score card with Exit and Continue inside its window; a tap
     * there reaches Continue, which deals the next game for the next stake.
     */
    @Test
    public void theFinalScoreCardContinuesToTheNextGame() {
        playAGameToItsEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ScorecardDialog && card.isShowing());
        // Positions are in window coordinates, so each button must be shown and lie wholly within
        // the decor view's width and height.
        View window = card.getWindow().getDecorView();
        int[] at = new int[2];
        // The same array is reused, so after the loop it holds the position of Continue, the last
        // id listed.
        for (int id : new int[]{R.id.btnExitGamesolo, R.id.btnContinueGamesolo}) {
            View button = card.findViewById(id);
            button.getLocationInWindow(at);
            assertTrue(button + " at " + at[0] + "," + at[1], button.isShown() && at[0] >= 0 && at[1] >= 0
                    && at[0] + button.getWidth() <= window.getWidth() && at[1] + button.getHeight() <= window.getHeight());
        }
        // The tap goes through the window onto Continue, the last button located.
        long now = SystemClock.uptimeMillis();
        // The tap lands 10 pixels right of and below Continue's top-left corner, and is sent
        // through the window so it is routed as a real tap would be.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(card.isShowing());
        assertTrue(PlayingWhist.dealtCards.isEmpty());
        // 65,000 after the win, less the new game's 5,000 stake.
        assertEquals(60_000, utility.GamePreferences.getChips());
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(13, PlayingWhist.seatPlayers.get(seat).getCards().size());
        }
    }

    /** The next game's seat totals start again from nought: its first round counts only its own tricks. */
    @Test
    public void theNextGameStartsItsTotalsAtNought() {
        PlayingWhist game = playAGameToItsEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Continue is tapped directly here, without the window routing used in the previous test.
        PlayingCribbageTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnContinueGamesolo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PlayingWhist.dealtCards.isEmpty());
        // Called with no trick played, this adds one row to the emptied list. Its total equals its
        // round points only if the running totals restarted with the new game.
        game.recordSeatRound();
        ScorecardDataSoloPlay row = PlayingWhist.dealtCards.get(0);
        int seat = PlayingWhist.bottomSeat;
        assertEquals(row.getRoundPoints(seat), row.getTotalPoints(seat));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object game, String name) {
        try {
            java.lang.reflect.Field field = game.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the same lookup. Field.set unwraps a boxed value, such as the Integer turn seat, for a
     * primitive field.
     */
    static void setField(Object game, String name, Object value) {
        try {
            java.lang.reflect.Field field = game.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(game, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The table menu's leave button, then the popup's exit: the table closes (back to HomeScreen under it). */
    static void leaveByMenu(android.app.Activity game, int menuId) {
        // The menu button's id is passed in, so each game's table can name its own button.
        game.findViewById(menuId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof app.ui.TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnleaveTable).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After leaving, the latest dialog is the confirm popup; clicking its btn_cencel must
        // leave the table finishing.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cencel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(game.isFinishing());
    }
}
