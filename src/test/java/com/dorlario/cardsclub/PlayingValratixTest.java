package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnOrderUp) != null) {
            View orderUp = dialog.findViewById(R.id.btnOrderUp);
            (orderUp.getVisibility() == View.VISIBLE ? orderUp : dialog.findViewById(R.id.btnPass)).performClick();
            return;
        }
        if (!game.biddingDone) return;
        for (TrickCardView card : PlayingValratix.seatLayouts.get(PlayingValratix.SEAT_BOTTOM).getHistory()) {
            View.OnTouchListener listener = shadowOf(card).getOnTouchListener();
            if (listener instanceof TouchSwipeListener) {
                ((TouchSwipeListener) listener).onTapped(card);
                return;
            }
        }
    }

    @Test
    public void aDealtRoundIsBidPlayedAndScored() {
        Intent intent = roomIntent();
        assertEquals(PlayingValratix.class.getName(), intent.getComponent().getClassName());
        PlayingValratix game = Robolectric.buildActivity(PlayingValratix.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(5, PlayingValratix.seatLayouts.get(seat).getHistory().size());
        }
        PlayingValratix.dealtCards.clear();
        for (int step = 0; step < 300 && PlayingValratix.dealtCards.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            playerMove(game);
        }
        assertEquals(1, PlayingValratix.dealtCards.size());
        // The round's score row: the five tricks split between the teams, and the points it gave added to the totals.
        DoublePlayScorecard row = PlayingValratix.dealtCards.get(0);
        assertEquals(5, row.getTricksMade(PlayingValratix.teamOneIndex) + row.getTricksMade(PlayingValratix.teamTwoIndex));
        assertTrue(game.bottomScore + game.leftScore > 0);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long pending = HomeScreen.pendingWinAmount;
        long chips = utility.GamePreferences.getChips();
        // Both teams one point short of the level: the round's points end the game for one of them.
        game.bottomScore = GameSettings.level - 1;
        game.leftScore = GameSettings.level - 1;
        PlayingValratix.dealtCards.clear();
        for (int step = 0; step < 300 && PlayingValratix.dealtCards.isEmpty(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            playerMove(game);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        boolean playerTeamWon = game.bottomScore >= GameSettings.level;
        assertTrue(playerTeamWon || game.leftScore >= GameSettings.level);
        assertEquals(pending + (playerTeamWon ? 2 * PlayingValratix.betAmount : 0), HomeScreen.pendingWinAmount);
    }
}
