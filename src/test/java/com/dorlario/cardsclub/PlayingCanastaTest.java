package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cards.CardType;
import cards.MeldCardView;
import utility.GamePreferences;
import utility.IdRanges;

/** Canasta: a turn played from HomeScreen's Play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingCanastaTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean waitForTurn(PlayingCanasta game) {
        for (int step = 0; step < 60 && !game.isBottomTurn; step++) {
            idle(500);
        }
        return game.isBottomTurn;
    }

    /**
     * The team table (four seats), as RoomVariationDialog starts it: eleven cards each are dealt,
     * the robots play to the player's turn, the player draws from the stock, picks one card and
     * discards it on the pile, and the three robots' turns bring the turn back to the player.
     */
    @Test
    public void dealDrawDiscardAndTheRobotsPlay() throws Exception {
        GamePreferences.setHighScore(100000L);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        Intent intent = new Intent(home, PlayingCanasta.class);
        intent.putExtra("betValue", 500L);
        intent.putExtra("GameType", IdRanges.sevenId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        PlayingCanasta game = Robolectric.buildActivity(PlayingCanasta.class, intent).setup().get();

        assertTrue("the player's turn comes", waitForTurn(game));
        assertEquals(11, game.bottomHand.size());
        int stock = game.deckCards.size();
        int pile = game.discardedCards.size();

        idle(800);
        game.findViewById(R.id.ivdeck).performClick();
        idle(1500);
        assertEquals(12, game.bottomHand.size());
        // One card from the stock, or more where a red three drawn is laid down and replaced.
        assertTrue(game.deckCards.size() < stock);

        // A natural card (a tapped wildcard waits in extraCards for a meld).
        MeldCardView card = null;
        for (MeldCardView c : game.bottomHand) {
            if (c.getProperty() != CardType.WildCard) card = c;
        }
        // The hand's touch handler (onTouch) hands the card under the finger to onCardTapped.
        Method tapped = PlayingCanasta.class.getDeclaredMethod("onCardTapped", MeldCardView.class);
        tapped.setAccessible(true);
        tapped.invoke(game, card);
        assertTrue("the tapped card is picked", game.pendingCards.contains(card));

        idle(800);
        game.discardedCards.get(game.discardedCards.size() - 1).performClick();
        assertEquals(11, game.bottomHand.size());
        assertFalse(game.bottomHand.contains(card));
        idle(250);
        // The card lands on the pile; the next robot may take the whole pile at once.
        assertTrue(game.discardedCards.isEmpty() || game.discardedCards.get(pile) == card);
        assertFalse(game.isBottomTurn);

        assertTrue("the robots play and the turn comes back", waitForTurn(game));
        assertTrue("the robots drew", game.deckCards.size() < stock - 1);
    }
}
