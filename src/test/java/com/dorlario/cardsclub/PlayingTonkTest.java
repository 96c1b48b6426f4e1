package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cardtable.Card;
import utility.IdRanges;

/** Tonk as the room dialog starts it: HomeScreen first, then PlayingTonk with the room's extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingTonkTest {

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    static PlayingTonk startFromRoom() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        // RoomVariationDialog: KNOCK (option 0) is thirtyId; totalPlayers and roundValue are not
        // set for Tonk and keep 2 and 0; the bet is the first of the tier's bet values.
        Intent intent = new Intent(home, PlayingTonk.class);
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", IdRanges.thirtyId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingTonk.class, intent).setup().get();
    }

    private static void tap(Card card) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void dealThenDrawDiscardAndRobotsPlay() {
        PlayingTonk tonk = startFromRoom();
        idle(4000);
        // Three seats of five, one card face up on the pile, the rest in the stock.
        assertEquals(5, tonk.bottomHand.size());
        assertEquals(5, tonk.leftHand.size());
        assertEquals(5, tonk.rightHand.size());
        assertEquals(1, tonk.handCards.size());
        assertEquals(36, tonk.stackCards.size());
        assertEquals(0, tonk.activeSeat);
        assertTrue("the player's turn", tonk.isGinPossible);

        tonk.findViewById(R.id.ivBaseCardStack).performClick();
        idle(1000);
        assertEquals(6, tonk.bottomHand.size());
        assertEquals(35, tonk.stackCards.size());

        Card thrown = tonk.bottomHand.get(0);
        tap(thrown);
        tonk.handCards.get(0).performClick();
        assertEquals(5, tonk.bottomHand.size());
        assertEquals(thrown, tonk.handCards.get(0));

        // The robots (left, then right) take their turns and the turn comes back to the player,
        // or a robot's play ends the round.
        idle(8000);
        if (tonk.animationState != 13) {
            assertEquals(0, tonk.activeSeat);
            assertTrue(tonk.isGinPossible);
            assertNotSame(thrown, tonk.handCards.get(0));
        }
    }

    private static java.util.ArrayList<Card> hand(PlayingTonk tonk, String... keys) {
        java.util.ArrayList<Card> cards = new java.util.ArrayList<>();
        for (String key : keys) {
            Card card = new Card(tonk);
            card.init(key, 10, 10);
            cards.add(card);
        }
        return cards;
    }

    private static void seat(PlayingTonk tonk, java.util.ArrayList<Card> bottom,
                             java.util.ArrayList<Card> right, java.util.ArrayList<Card> left) {
        tonk.bottomHand.clear();
        tonk.bottomHand.addAll(bottom);
        tonk.rightHand.clear();
        tonk.rightHand.addAll(right);
        tonk.leftHand.clear();
        tonk.leftHand.addAll(left);
    }

    /** A dealt hand of 49 or 50 points tonks at once, unless another seat holds more. */
    @Test
    public void tonkOnTheDealIsFortyNineOrFiftyAndTheHighest() {
        PlayingTonk tonk = startFromRoom();
        java.util.ArrayList<Card> fifty = hand(tonk, "k-10", "l-11", "c-12", "f-13", "k-13");
        java.util.ArrayList<Card> fortyNine = hand(tonk, "k-9", "l-11", "c-12", "f-13", "k-13");
        java.util.ArrayList<Card> fortyEight = hand(tonk, "k-8", "l-11", "c-12", "f-13", "k-13");
        java.util.ArrayList<Card> low = hand(tonk, "k-1", "l-2", "c-3", "f-4", "k-5");

        seat(tonk, fifty, low, hand(tonk, "l-1", "c-2", "f-3", "l-4", "c-5"));
        assertTrue(tonk.board.canDeclare(0));
        assertTrue("a robot's low hand is no tonk", !tonk.board.canDeclare(1));

        seat(tonk, fortyNine, low, hand(tonk, "l-1", "c-2", "f-3", "l-4", "c-5"));
        assertTrue(tonk.board.canDeclare(0));

        seat(tonk, fortyEight, low, hand(tonk, "l-1", "c-2", "f-3", "l-4", "c-5"));
        assertTrue("48 is no tonk", !tonk.board.canDeclare(0));

        // The right robot's 50 beats the player's 49; equal totals both stand.
        seat(tonk, fortyNine, hand(tonk, "l-10", "c-11", "f-12", "l-13", "c-13"), low);
        assertTrue(!tonk.board.canDeclare(0));
        assertTrue(tonk.board.canDeclare(1));
        seat(tonk, fifty, hand(tonk, "l-10", "c-11", "f-12", "l-13", "c-13"), low);
        assertTrue(tonk.board.canDeclare(0));
        assertTrue(tonk.board.canDeclare(2) == false);
    }
}
