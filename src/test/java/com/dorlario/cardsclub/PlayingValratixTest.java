/*
 * Plays one whole Valratix round under Robolectric on a 1280×720 landscape screen. roomIntent
 * captures the Intent that the room dialog starts, and the game activity is built from it. deal
 * then replaces the hands once the deal animation has placed them, and the looper clock moves in
 * half-second steps while playerMove answers for the user. Both tests read static state on
 * PlayingValratix, so each clears dealtCards before play and waits for one score row to appear.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui.RoomVariationDialog;
import app.valratix.DoublePlayScorecard;
import app.valratix.GameSettings;
import app.valratix.TrickCardView;
import utility.GameUtils;
import utility.TouchSwipeListener;

/** Valratix as the room dialog starts it: the deal, the trump call, five tricks and the round's score. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingValratixTest {

    /**
     * Lets HomeScreen's startup work run for one simulated second, opens the room dialog for
     * GameUtils.VALRATIX with 3, and clicks Play after two more seconds. Nothing is launched:
     * Robolectric records the start, and getNextStartedActivity returns that Intent.
     */
    static Intent roomIntent() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RoomVariationDialog dialog = new RoomVariationDialog(home, GameUtils.VALRATIX, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btnPlay).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The player's move where the table waits for one: order up in the trump dialog, else tap a card that may be played. */
    private static void playerMove(PlayingValratix game) {
        // Only a showing dialog that contains btnOrderUp counts as the trump dialog, so a score
        // card that is still the latest dialog falls through to card play.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnOrderUp) != null) {
            // When Order Up is hidden, Pass is clicked instead, so one step answers the dialog
            // either way.
            View orderUp = dialog.findViewById(R.id.btnOrderUp);
            (orderUp.getVisibility() == View.VISIBLE ? orderUp : dialog.findViewById(R.id.btnPass)).performClick();
            return;
        }
        // No card is tapped before bidding ends; the step only lets the caller idle again.
        if (!game.biddingDone) return;
        // Taps the first bottom-seat card whose touch listener is a TouchSwipeListener. If no card
        // has one, the step does nothing.
        for (TrickCardView card : PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).getHistory()) {
            View.OnTouchListener listener = shadowOf(card).getOnTouchListener();
            if (listener instanceof TouchSwipeListener) {
                ((TouchSwipeListener) listener).onTapped(card);
                return;
            }
        }
    }

    /**
     * The deal made known: as soon as the game has dealt five cards a seat, the 24 cards are handed
     * out again: the user holds the five highest hearts (both jacks, ace, king, queen), the others
     * one plain suit each, and the ten of hearts is turned up; the right seat deals, so the user
     * bids first and, once hearts are trump, leads and takes every trick.
     */
    static void deal(PlayingValratix game) {
        String[][] hands = {{"l-11", "c-11", "l-14", "l-13", "l-12"}, {"k-9", "k-10", "k-11", "k-12", "k-13"},
                {"f-9", "f-10", "f-11", "f-12", "f-13"}, {"c-9", "c-10", "c-12", "c-13", "c-14"}, {"k-14", "f-14", "l-9", "l-10"}};
        List<TrickCardView> pool = new ArrayList<>();
        // Polls in 10 ms steps, for up to ten simulated seconds. The pool is recounted from
        // scratch each time, hence the clear, until the four seats hold 20 cards.
        for (int i = 0; i < 1000 && pool.size() < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pool.clear();
            for (int s = 0; s < 4; s++) pool.addAll(PlayingValratix.seatLayouts.get(s).getHistory());
        }
        assertEquals(20, pool.size());
        // The four cards still in game.handCards join the pool, making the 24 cards named in the
        // rows above.
        pool.addAll(game.handCards);
        for (int s = 0; s < 5; s++) {
            // Rows 0 to 3 refill the seat layouts in seat order, and row 4 refills game.handCards.
            // The lists are cleared in place, so the lists the game holds see the new cards.
            ArrayList<TrickCardView> hand = s < 4 ? PlayingValratix.seatLayouts.get(s).getHistory() : game.handCards;
            hand.clear();
            for (String code : hands[s]) {
                // Each matching view is removed from the pool, so no card lands in two hands. The
                // check after each row fails if any code went unmatched.
                for (int i = 0; i < pool.size(); i++) if (pool.get(i).toCardCode().equals(code)) hand.add(pool.remove(i));
            }
            assertEquals(hands[s].length, hand.size());
        }
        game.dealerSeat = PlayingValratix.SEAT_RIGHT;
    }

    @Test
    public void aDealtRoundIsBidPlayedAndScored() {
        Intent intent = roomIntent();
        assertEquals(PlayingValratix.class.getName(), intent.getComponent().getClassName());
        PlayingValratix game = Robolectric.buildActivity(PlayingValratix.class, intent).setup().get();
        deal(game);
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(5, PlayingValratix.seatLayouts.get(seat).getHistory().size());
        }
        // dealtCards is static and can keep rows from an earlier test, so it is emptied before
        // play.
        PlayingValratix.dealtCards.clear();
        // Runs up to 300 half-second steps, 150 simulated seconds, each followed by one player
        // move.
        for (int step = 0; step < 300 && PlayingValratix.dealtCards.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            playerMove(game);
        }
        assertEquals(1, PlayingValratix.dealtCards.size());
        // The round's score row: the five tricks split between the teams, and the points it gave added to the totals.
        DoublePlayScorecard row = PlayingValratix.dealtCards.get(0);
        assertEquals(5, row.getTricksMade(PlayingValratix.teamOneIndex) + row.getTricksMade(PlayingValratix.teamTwoIndex));
        // On this deal the user's side takes all five tricks, a march worth two points.
        assertEquals(5, row.getTricksMade(PlayingValratix.teamOneIndex));
        assertEquals(2, game.bottomScore);
        assertEquals(0, game.leftScore);
        assertEquals(game.bottomScore, row.getExtraPoints(PlayingValratix.teamOneIndex));
        assertEquals(game.leftScore, row.getExtraPoints(PlayingValratix.teamTwoIndex));
        // The round's score card opens by itself; its close button hands back to the table, which is then left through its menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog scoreCard = ShadowDialog.getLatestDialog();
        assertTrue(scoreCard instanceof app.valratix.history.ScoreCardDialog && scoreCard.isShowing());
        scoreCard.findViewById(R.id.btnClose).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PlayingWhistTest.leaveByMenu(game, R.id.btn_menu);
    }

    @Test
    public void reachingTheLevelPaysTheTeamThatGotThere() {
        PlayingValratix game = Robolectric.buildActivity(PlayingValratix.class, roomIntent()).setup().get();
        deal(game);
        // Both baselines are read before play, because the pending win amount is static and may
        // already hold earlier payouts.
        long pending = HomeScreen.pendingWinAmount;
        long chips = utility.GamePreferences.getChips();
        // Both teams one point short of the level: the round's points end the game.
        game.bottomScore = GameSettings.level - 1;
        game.leftScore = GameSettings.level - 1;
        PlayingValratix.dealtCards.clear();
        for (int step = 0; step < 300 && PlayingValratix.dealtCards.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            playerMove(game);
        }
        Dialog scoreCard = null;
        // The score card may not be the latest dialog, so every shown dialog is scanned in 100 ms
        // steps for up to five seconds.
        for (int step = 0; step < 50 && scoreCard == null; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof app.valratix.history.ScoreCardDialog && d.isShowing()) scoreCard = d;
        }
        // The user's side marches to the level and is paid twice the stake.
        assertTrue(game.bottomScore >= GameSettings.level);
        assertEquals(pending + 2 * PlayingValratix.betAmount, HomeScreen.pendingWinAmount);
        // Continue on the game's score card starts a new game for one stake.
        assertTrue(scoreCard != null);
        PlayingCribbageTest.tap(scoreCard.findViewById(R.id.btnContinueGame));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // If the stake is B and the baseline is P, a win moves pending to P + 2B, and Continue
        // leaves P + B.
        assertEquals(pending + PlayingValratix.betAmount, HomeScreen.pendingWinAmount);
    }
}
