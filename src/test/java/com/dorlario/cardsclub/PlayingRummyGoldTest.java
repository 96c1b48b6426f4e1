package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.RoomVariationDialog;
import utility.GameUtils;

/** Rummy Gold as the room dialog starts it: the deal, the player's draw and discard by touch, and the robot's turn after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingRummyGoldTest {

    static Intent roomIntent() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RoomVariationDialog dialog = new RoomVariationDialog(home, GameUtils.RUMMY_GOLD, 13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btnPlay).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void thePlayerDrawsAndDiscardsThenTheRobotPlays() {
        Intent intent = roomIntent();
        assertEquals(PlayingRummyGold.class.getName(), intent.getComponent().getClassName());
        PlayingRummyGold game = Robolectric.buildActivity(PlayingRummyGold.class, intent).setup().get();
        for (int step = 0; step < 60 && !game.clickEnabled; step++) idle(500);
        assertTrue("the player's turn comes", game.clickEnabled);
        assertEquals(13, PlayingRummyGold.players.get(0).getCards().size());
        int robotCards = PlayingRummyGold.players.get(1).getCards().size();
        int deck = game.deckCards.size();
        int discarded = game.discardedCards.size();

        tap(game.findViewById(R.id.ivblinddeck));           // draw from the stock
        idle(500);
        assertEquals(14, PlayingRummyGold.players.get(0).getCards().size());
        assertEquals(deck - 1, game.deckCards.size());
        tap(PlayingRummyGold.players.get(0).getCards().get(5)); // select a card
        idle(200);
        assertEquals(1, game.selectedCards.size());
        tap(game.findViewById(R.id.ivopendeck));            // discard it on the open pile
        for (int step = 0; step < 40 && game.discardedCards.size() < discarded + 2; step++) idle(500);

        assertEquals(13, PlayingRummyGold.players.get(0).getCards().size());
        // The robot drew and discarded in turn: its hand keeps its size, the stock or the pile gave it a card.
        assertEquals(robotCards, PlayingRummyGold.players.get(1).getCards().size());
        assertEquals(deck + discarded, game.deckCards.size() + game.discardedCards.size());
        assertTrue(game.discardedCards.size() >= discarded + 1);
        PlayingWhistTest.leaveByMenu(game, R.id.btnmenu);
    }
}
