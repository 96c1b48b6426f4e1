package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import game.Meld;
import game.MeldCardView;

/** Rummy 500, started as RoomVariationDialog starts it, deals and passes the turns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingRummy500Test {

    static void idle(int seconds) {
        for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(MeldCardView card) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theUserDrawsAndDiscardsAndTheRobotPlays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingRummy500.class);
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", 0);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        PlayingRummy500 game = Robolectric.buildActivity(PlayingRummy500.class, intent).setup().get();
        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        assertTrue(game.isMyTurn);
        assertEquals(13, game.handCards.size());
        // The robot (seat 2) has played the first turn: every card of the pack is somewhere.
        assertEquals(54, cardsOnTable(game));

        int stack = game.stackCards.size();
        game.findViewById(R.id.ivBaseStack).performClick();
        assertEquals(14, game.handCards.size());
        assertEquals(stack - 1, game.stackCards.size());

        MeldCardView discard = game.handCards.get(0);
        tap(discard);
        assertEquals(1, game.selectedCards.size());
        game.findViewById(R.id.ivBasePile).performClick();
        assertFalse(game.isMyTurn);
        assertEquals(13, game.handCards.size());
        assertTrue(game.discardedCards.contains(discard));

        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        assertTrue(game.isMyTurn);
        assertEquals(0, game.currentPlayer);
        assertEquals(54, cardsOnTable(game));
        // The robot drew from the stock or took discards.
        assertTrue(game.stackCards.size() < stack - 1 || !game.discardedCards.contains(discard));
    }

    static int cardsOnTable(PlayingRummy500 game) {
        int cards = game.stackCards.size() + game.discardedCards.size() + game.handCards.size() + game.topCards.size();
        for (Meld meld : game.meldManager.getAllMelds()) cards += meld.getCards().size();
        return cards;
    }
}
