package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cards.CardPileView;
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

    private static PlayingCanasta startTable() {
        GamePreferences.setHighScore(100000L);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        Intent intent = new Intent(home, PlayingCanasta.class);
        intent.putExtra("betValue", 500L);
        intent.putExtra("GameType", IdRanges.eightId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingCanasta.class, intent).setup().get();
    }

    private static ArrayList<MeldCardView> cards(PlayingCanasta game, String... keys) {
        ArrayList<MeldCardView> list = new ArrayList<>();
        for (String k : keys) {
            MeldCardView c = new MeldCardView(game);
            c.setCard(k, 60, 80);
            list.add(c);
        }
        return list;
    }

    private static CardPileView meld(PlayingCanasta game, String... keys) {
        CardPileView pile = new CardPileView(game, false);
        for (MeldCardView c : cards(game, keys)) pile.addCard(c);
        return pile;
    }

    /**
     * The round's meld count: card points (joker 50, two and ace 20, eight to king 10, four to
     * seven 5), a canasta bonus of 500 when natural and 300 when mixed, and red threes 100 each,
     * 200 each when all four are held, taken off when the side has not melded.
     */
    @Test
    public void meldsCountCardPointsCanastaBonusesAndRedThrees() {
        PlayingCanasta game = startTable();
        PlayingCanasta.canMeldWild = false;

        ArrayList<CardPileView> melds = new ArrayList<>();
        melds.add(meld(game, "k-8", "l-8", "c-8", "f-8", "k-8", "l-8", "c-8"));
        assertEquals(7 * 10 + 500, game.calculateMeldPoints(melds, true));

        melds.clear();
        melds.add(meld(game, "k-13", "l-13", "c-13", "f-13", "k-13", "l-13", "c-15"));
        assertEquals(6 * 10 + 20 + 300, game.calculateMeldPoints(melds, true));

        melds.clear();
        melds.add(meld(game, "k-14", "l-14", "jr-16"));
        melds.add(meld(game, "k-5", "l-5", "c-5", "f-4"));
        assertEquals(20 + 20 + 50 + 5 + 5 + 5 + 5, game.calculateMeldPoints(melds, true));

        melds.clear();
        melds.add(meld(game, "l-3", "c-3", "l-3", "c-3"));
        assertEquals(800, game.calculateMeldPoints(melds, true));
        melds.clear();
        melds.add(meld(game, "l-3", "c-3"));
        assertEquals(200, game.calculateMeldPoints(melds, true));
        assertEquals(-200, game.calculateMeldPoints(melds, false));
    }

    /**
     * The opening meld a hand offers: the highest rank held three or more times, never threes
     * or wildcards, and none when the hand has fewer than three natural cards.
     */
    @Test
    public void openingMeldIsTheHighestNaturalSetOfThree() {
        PlayingCanasta game = startTable();

        ArrayList<MeldCardView> group = game.findCanastaGroup(
                cards(game, "k-9", "l-9", "c-9", "f-13", "k-13", "l-13", "c-5"));
        assertEquals(3, group.size());
        for (MeldCardView c : group) assertEquals(13, c.getRank());

        // Twos are wild and threes never meld: the nines are the group.
        group = game.findCanastaGroup(
                cards(game, "k-15", "l-15", "c-15", "f-3", "k-3", "f-3", "k-9", "l-9", "c-9"));
        assertEquals(3, group.size());
        for (MeldCardView c : group) assertEquals(9, c.getRank());

        assertNull(game.findCanastaGroup(cards(game, "f-3", "k-3", "f-3", "l-10", "c-11")));
        assertNull(game.findCanastaGroup(cards(game, "k-12", "l-12", "jr-16", "c-15", "f-15")));
    }

    /**
     * The two-seat table: the stake is taken from the stored coins at the deal, and leaving from
     * the table menu (leave, then exit) closes the table with the coins stored.
     */
    @Test
    public void stakeIsStoredAndLeavingClosesTheTable() {
        PlayingCanasta game = startTable();
        assertTrue(waitForTurn(game));
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        idle(800);
        game.findViewById(R.id.btnMenu).performClick();
        idle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnleaveTable).performClick();
        idle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cencel).performClick();
        idle(300);
        assertTrue(game.isFinishing());
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        // HomeScreen shows the session's result when it comes back.
        assertEquals(-500L, HomeScreen.pendingWinAmount);
    }
}
