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

    /** One turn of the player: draw from the stock, select the last card of the hand, discard it on the open pile. */
    private static void drawAndDiscard(PlayingRummyGold game) {
        tap(game.findViewById(R.id.ivblinddeck));
        idle(300);
        java.util.ArrayList<app.model.Card> hand = PlayingRummyGold.players.get(0).getCards();
        tap(hand.get(hand.size() - 1));
        idle(200);
        tap(game.findViewById(R.id.ivopendeck));
    }

    @Test
    public void thePlayerDrawsAndDiscardsTheRobotPlaysUntilTheRoundIsScored() {
        Intent intent = roomIntent();
        assertEquals(PlayingRummyGold.class.getName(), intent.getComponent().getClassName());
        PlayingRummyGold game = Robolectric.buildActivity(PlayingRummyGold.class, intent).setup().get();
        for (int step = 0; step < 60 && !game.clickEnabled; step++) idle(500);
        assertTrue("the player's turn comes", game.clickEnabled);
        assertEquals(13, PlayingRummyGold.players.get(0).getCards().size());
        int deck = game.deckCards.size();
        int robotTurns = PlayingRummyGold.players.get(1).getScore();
        int playerTurns = PlayingRummyGold.players.get(0).getScore();

        tap(game.findViewById(R.id.ivblinddeck));           // draw from the stock
        idle(500);
        assertEquals(14, PlayingRummyGold.players.get(0).getCards().size());
        assertEquals(deck - 1, game.deckCards.size());
        tap(PlayingRummyGold.players.get(0).getCards().get(5)); // select a card
        idle(200);
        assertEquals(1, game.selectedCards.size());
        tap(game.findViewById(R.id.ivopendeck));            // discard it on the open pile
        idle(500);
        assertEquals(13, PlayingRummyGold.players.get(0).getCards().size());
        // The robot's turn follows (each turn counts on its seat), then the player's, who may draw again.
        for (int step = 0; step < 40 && PlayingRummyGold.players.get(0).getScore() == playerTurns; step++) idle(500);
        assertEquals(robotTurns + 1, PlayingRummyGold.players.get(1).getScore());
        assertEquals(playerTurns + 1, PlayingRummyGold.players.get(0).getScore());
        assertTrue(game.clickEnabled && !game.canDiscard);

        // Turns go on until a hand is out: the round's penalties are recorded and its score card opens.
        for (int step = 0; step < 600 && PlayingRummyGold.playerList.isEmpty(); step++) {
            idle(500);
            if (PlayingRummyGold.players.get(0).getScore() > playerTurns && game.clickEnabled && !game.canDiscard) {
                playerTurns++;
                drawAndDiscard(game);
            }
        }
        assertEquals(1, PlayingRummyGold.playerList.size());
        app.model.ScoreTable round = PlayingRummyGold.playerList.get(0);
        for (int seat = 0; seat < 2; seat++) {
            int points = 0;
            for (app.model.Card card : round.getCards(seat)) points += card.getPoint() * (round.isDoubled() ? 2 : 1);
            assertEquals(points, round.getScore(seat));
        }
        assertTrue(round.getCards(0).isEmpty() || round.getCards(1).isEmpty());
        idle(3000);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.scoreboard.RoundScoreDialog);
        PlayingWhistTest.leaveByMenu(game, R.id.btnmenu);
    }
}
