package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import utility.GamePreferences;
import utility.IdRanges;

/** Chinese Poker, started as RoomVariationDialog starts it, plays one round to the coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingChinesePokerTest {

    static void idle(int seconds) {
        for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aRoundIsDealtArrangedComparedAndSettled() {
        GamePreferences.setHighScore(100000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingChinesePoker.class);
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", IdRanges.thirtyEightId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        PlayingChinesePoker game = Robolectric.buildActivity(PlayingChinesePoker.class, intent).setup().get();
        idle(1);
        for (int seat = 0; seat < 4; seat++) assertEquals(13, game.instance.get(seat).getCards().size());
        assertTrue(game.arranging);

        game.findViewById(R.id.btnSuggest).performClick();
        idle(1);
        for (int r = 0; r < 3; r++) assertEquals(PlayingChinesePoker.rowSizes[r], game.arrangeRows.get(r).size());
        assertTrue(game.findViewById(R.id.btnDone).isEnabled());
        game.findViewById(R.id.btnDone).performClick();
        assertFalse(game.arranging);
        idle(120);

        assertEquals(1, game.roundHistory.size());
        int[] points = game.roundHistory.get(0);
        assertEquals(0, points[0] + points[1] + points[2] + points[3]);
        assertEquals(100000 + points[0] * 100L, GamePreferences.getChips());
    }
}
