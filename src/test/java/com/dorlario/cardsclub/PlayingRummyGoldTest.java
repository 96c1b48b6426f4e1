package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Card;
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
        ArrayList<Card> hand = PlayingRummyGold.players.get(0).getCards();
        tap(hand.get(hand.size() - 1));
        idle(200);
        tap(game.findViewById(R.id.ivopendeck));
    }

    /** Plays the player's turns by drawAndDiscard, from the given count of turns taken, until a hand is out. */
    private static void playUntilAHandIsOut(PlayingRummyGold game, int playerTurns) {
        for (int step = 0; step < 600 && PlayingRummyGold.playerList.isEmpty(); step++) {
            idle(500);
            if (PlayingRummyGold.players.get(0).getScore() > playerTurns && game.clickEnabled && !game.canDiscard) {
                playerTurns++;
                drawAndDiscard(game);
            }
        }
    }

    /**
     * The deal made known: waits until the game has built and shuffled its two decks in dealtCards
     * (before distributeCards hands them out) and lays them in a fixed order. distributeCards deals
     * the bottom seat the last 13 cards, the robot the 13 before them, and leaves the rest as the
     * stock, whose top (the first card turned up, then each draw) is the card just below the hands.
     * The first turn, which startRound draws at random, is made the robot's, so the user plays first.
     */
    static void stackDeck(PlayingRummyGold game, String[] bottom, String[] robot, String... stockFromTop) {
        for (int step = 0; step < 600 && game.dealtCards.size() < 108; step++) idle(20);
        assertEquals(108, game.dealtCards.size());
        List<String> names = Arrays.asList(Card.names);
        ArrayList<Card> rest = new ArrayList<>(game.dealtCards);
        rest.sort(Comparator.comparing((Card c) -> c.getCarddeckType())
                .thenComparing(c -> names.indexOf(c.toString())));
        ArrayList<Card> top = new ArrayList<>();
        for (int i = stockFromTop.length - 1; i >= 0; i--) top.add(take(rest, stockFromTop[i]));
        for (String key : robot) top.add(take(rest, key));
        for (String key : bottom) top.add(take(rest, key));
        game.dealtCards.clear();
        game.dealtCards.addAll(rest);
        game.dealtCards.addAll(top);
        game.currentTurn = 1;
    }

    private static Card take(ArrayList<Card> cards, String key) {
        for (int i = 0; i < cards.size(); i++) if (cards.get(i).toString().equals(key)) return cards.remove(i);
        throw new AssertionError(key);
    }

    @Test
    public void thePlayerDrawsAndDiscardsTheRobotPlaysUntilTheRoundIsScored() {
        Intent intent = roomIntent();
        assertEquals(PlayingRummyGold.class.getName(), intent.getComponent().getClassName());
        PlayingRummyGold game = Robolectric.buildActivity(PlayingRummyGold.class, intent).setup().get();
        stackDeck(game,
                new String[]{"k-2", "l-5", "c-8", "f-11", "k-13", "l-3", "c-6", "f-9", "k-12", "l-7", "c-10", "f-1", "k-6"},
                new String[]{"c-2", "c-3", "c-4", "c-5", "f-6", "f-7", "f-8", "k-9", "l-9", "c-9", "f-12", "f-13", "l-1"},
                "k-10", "l-12", "k-4", "f-3", "f-10", "k-7", "l-13", "c-12", "l-8");
        for (int step = 0; step < 60 && !game.clickEnabled; step++) idle(500);
        assertTrue("the player's turn comes", game.clickEnabled);
        assertEquals(13, PlayingRummyGold.players.get(0).getCards().size());
        // The hand lies inside the 1280x720 window, and the player's avatar has the drawable its stored name names.
        int[] at = new int[2];
        for (Card card : PlayingRummyGold.players.get(0).getCards()) {
            card.getLocationInWindow(at);
            assertTrue(card + " at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                    && at[0] + card.getWidth() <= 1280 && at[1] + card.getHeight() <= 720);
        }
        assertNotNull(game.findViewById(R.id.ivProfileBottom).getBackground());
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
        playUntilAHandIsOut(game, playerTurns);
        assertEquals(1, PlayingRummyGold.playerList.size());
        app.model.ScoreTable round = PlayingRummyGold.playerList.get(0);
        for (int seat = 0; seat < 2; seat++) {
            int points = 0;
            for (Card card : round.getCards(seat)) points += card.getPoint() * (round.isDoubled() ? 2 : 1);
            assertEquals(points, round.getScore(seat));
        }
        // On this deal the robot lays its melds and goes out on its eighth turn; the player holds 13 cards.
        assertEquals(8, PlayingRummyGold.players.get(1).getScore());
        assertTrue(round.getCards(1).isEmpty());
        assertEquals(13, round.getCards(0).size());
        idle(3000);
        android.app.Dialog scoreCard = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(scoreCard instanceof app.scoreboard.RoundScoreDialog);
        // The round's score card shows the player's cards face up.
        ViewGroup row = scoreCard.findViewById(R.id.frmcardssecond);
        assertEquals(13, row.getChildCount());
        Card shown = (Card) row.getChildAt(0);
        int face = game.getResources().getIdentifier(shown.getSuit() + shown.getRank() + "_th", "drawable", game.getPackageName());
        assertEquals(face, shadowOf(((ImageView) shown.getChildAt(0)).getDrawable()).getCreatedFromResId());
        PlayingWhistTest.leaveByMenu(game, R.id.btnmenu);
    }

    /**
     * Four seats, seat 2 goes out: the score board, opened by closing the round's card, shows seat 2
     * in the right column (seat 3 on top), and its badge and its lowest total's green mark there too.
     */
    @Test
    public void aFourSeatWinBySeatTwoIsMarkedInSeatTwosColumn() {
        Intent intent = roomIntent();
        intent.putExtra("totalPlayer", 4);
        PlayingRummyGold game = Robolectric.buildActivity(PlayingRummyGold.class, intent).setup().get();
        // After the bottom and robot hands, seat 2 is dealt the next 13 (all in melds), seat 3 the 13 after.
        stackDeck(game,
                new String[]{"k-2", "l-5", "c-8", "f-11", "k-13", "l-3", "c-6", "f-9", "k-12", "l-7", "c-10", "f-1", "k-6"},
                new String[]{"k-2", "l-5", "c-8", "f-11", "k-13", "l-3", "c-6", "f-9", "k-12", "l-7", "c-10", "f-1", "k-6"},
                "c-2", "c-3", "c-4", "c-5", "f-6", "f-7", "f-8", "k-9", "l-9", "c-9", "l-11", "l-12", "l-13",
                "l-4", "k-8", "c-11", "f-2", "l-10", "k-3", "c-7", "f-5", "l-6", "k-11", "c-13", "f-4", "k-1",
                "k-10", "k-4", "f-3", "f-10", "k-7", "c-12", "l-8");
        playUntilAHandIsOut(game, 0);
        assertEquals(1, PlayingRummyGold.playerList.size());
        assertTrue(PlayingRummyGold.playerList.get(0).getCards(2).isEmpty());
        idle(3000);
        android.app.Dialog roundCard = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(roundCard instanceof app.scoreboard.RoundScoreDialog);
        PlayingCribbageTest.tap(roundCard.findViewById(R.id.btn_close));
        idle(1000);
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(board instanceof app.scoreboard.ScoreBoardDialog);
        assertEquals(PlayingRummyGold.players.get(2).getName().toUpperCase(),
                ((android.widget.TextView) board.findViewById(R.id.tvNameRightUser)).getText().toString());
        assertEquals(View.VISIBLE, board.findViewById(R.id.ivWinner3).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.ivWinner4).getVisibility());
        int green = game.getResources().getColor(R.color.green);
        assertEquals(green, ((android.widget.TextView) board.findViewById(R.id.tvtotalright)).getCurrentTextColor());
        assertTrue(green != ((android.widget.TextView) board.findViewById(R.id.tvtotaltop)).getCurrentTextColor());
    }

    /** The table is closed while a round's win animation plays: its popup still goes away three seconds later, without a crash. */
    @Test
    public void closingTheTableDuringTheWinAnimationDoesNotCrash() {
        org.robolectric.android.controller.ActivityController<PlayingRummyGold> table =
                Robolectric.buildActivity(PlayingRummyGold.class, roomIntent()).setup();
        PlayingRummyGold game = table.get();
        idle(2000);
        game.showWinDialog(1, game.cardPaddingY);
        idle(500);
        table.pause().stop().destroy();
        idle(4000);
        assertTrue(game.openDialogs.isEmpty());
    }
}
