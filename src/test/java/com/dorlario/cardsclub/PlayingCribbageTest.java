package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.CardView;
import app.core.rules.HandAnalyzer;
import utility.GamePreferences;
import utility.IdRanges;

/** Cribbage: a hand played from HomeScreen's Play, and the pegging rules it counts by. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingCribbageTest {

    /** A player's tap on a card, where the card lies on the screen. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        int[] l = new int[2];
        v.getLocationOnScreen(l);
        float x = l[0] + v.getWidth() / 2f, y = l[1] + v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Two players, standard mode, as RoomVariationDialog starts it: the player cuts for the crib,
     * six cards each are dealt, two of each hand go to the crib, the starter is turned, and the
     * pegging plays every card out, scoring at least the last card.
     */
    @Test
    public void cutDealLayAwayAndPegTheHand() {
        GamePreferences.setHighScore(100000L);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        Intent intent = new Intent(home, PlayingCribbage.class);
        intent.putExtra("betValue", 500L);
        intent.putExtra("GameType", IdRanges.thirtyFiveId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        PlayingCribbage game = Robolectric.buildActivity(PlayingCribbage.class, intent).setup().get();

        boolean laidAway = false;
        for (int step = 0; step < 60 && !laidAway; step++) {
            idle(500);
            View pass = game.findViewById(R.id.btnCribPass);
            if (pass.getVisibility() == View.VISIBLE
                    && game.findViewById(R.id.frmCrib).getVisibility() == View.VISIBLE) {
                assertEquals(4, game.players.get(0).getCards().size());
                assertEquals(2, game.players.get(0).getCribList().size());
                pass.performClick();
                laidAway = true;
            } else if (game.awaitingCardSelection) {
                List<CardView> from = game.dealerChosen ? game.players.get(0).getCards() : game.handCards;
                for (CardView c : new ArrayList<>(from)) {
                    if (c.isEnabled()) {
                        tap(c);
                        break;
                    }
                }
            }
        }
        assertTrue("the player laid two cards away", laidAway);
        // The cut put its two cards back: 52 less the twelve dealt.
        assertEquals(40, game.handCards.size());

        int pegged = 0;
        for (int step = 0; step < 60; step++) {
            idle(500);
            if (game.awaitingCardSelection) {
                for (CardView c : new ArrayList<>(game.players.get(0).getCards())) {
                    if (c.isEnabled()) {
                        tap(c);
                        break;
                    }
                }
            }
            if (game.players.get(0).getCards().isEmpty() && game.players.get(1).getCards().isEmpty()
                    && game.playedCards.isEmpty()) {
                pegged = game.players.get(0).getPoint() + game.players.get(1).getPoint();
                break;
            }
        }
        assertTrue("the starter was turned", game.selectedCard != null);
        assertEquals(2, game.players.get(1).getCribList().size());
        assertTrue("pegging scored the last card at least, got " + pegged, pegged >= 1);

        // The hands and the crib are counted, the round's score card written, and the board shown.
        for (int step = 0; step < 60 && (game.cribBoard == null || !game.cribBoard.isShowing()); step++) {
            idle(500);
        }
        assertTrue("the score board opens at the round's end", game.cribBoard != null && game.cribBoard.isShowing());
        for (int seat = 0; seat < 2; seat++) {
            app.core.PlayerData p = game.players.get(seat);
            assertEquals(1, p.getScoreCards().size());
            assertEquals(p.getPoint() + p.getHandPoint() + p.getCribPoint(), p.getLastScoreCard().getTotalPoint());
        }
        assertTrue("the crib was counted for its owner", game.cribCards.size() == 5);

        // Its Play button deals the next round.
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        board.findViewById(R.id.btnCribBoardPlay).performClick();
        boolean dealt = false;
        for (int step = 0; step < 40 && !dealt; step++) {
            idle(500);
            dealt = game.players.get(0).getCards().size() == 6 && game.players.get(1).getCards().size() == 6;
        }
        assertTrue("the next round is dealt", dealt);
    }

    private static ArrayList<CardView> cards(String... keys) {
        ArrayList<CardView> list = new ArrayList<>();
        for (String k : keys) {
            CardView c = new CardView(RuntimeEnvironment.getApplication());
            c.setCard(k, 100, 77);
            list.add(c);
        }
        return list;
    }

    /** Pegging runs: the longest tail of the played cards that is a run, in any order. */
    @Test
    public void peggingRunsCountTheLongestTail() {
        HandAnalyzer rules = new HandAnalyzer();
        assertEquals(3, rules.getSequenceLength(cards("k-3", "l-5", "c-4")));
        assertEquals(4, rules.getSequenceLength(cards("f-2", "k-3", "l-5", "c-4")));
        // A card that breaks the run ends it: 9 then 3-5-4 is still a run of three.
        assertEquals(3, rules.getSequenceLength(cards("f-9", "k-3", "l-5", "c-4")));
        // A pair in the tail is no run; two cards are never a run.
        assertEquals(0, rules.getSequenceLength(cards("k-5", "l-4", "c-4")));
        assertEquals(0, rules.getSequenceLength(cards("k-5", "l-4")));
        assertTrue(rules.isSequence(cards("k-11", "l-13", "c-12")));
        assertFalse(rules.isSequence(cards("k-11", "l-13", "c-13")));
    }

    /** Pegging pairs: the cards at the end of the pile of the last card's rank, two or more. */
    @Test
    public void peggingPairsCountTheMatchingTail() {
        HandAnalyzer rules = new HandAnalyzer();
        assertEquals(2, rules.getSetLength(cards("k-7", "l-9", "c-9")));
        assertEquals(3, rules.getSetLength(cards("k-7", "l-9", "c-9", "f-9")));
        assertEquals(4, rules.getSetLength(cards("k-9", "l-9", "c-9", "f-9")));
        // A pair broken by another card no longer counts.
        assertEquals(0, rules.getSetLength(cards("k-9", "l-9", "c-7")));
    }

    /** His nobs: the jack of the starter's suit in the hand, and no other jack. */
    @Test
    public void nobsIsTheJackOfTheStartersSuit() {
        HandAnalyzer rules = new HandAnalyzer();
        ArrayList<CardView> hand = cards("k-11", "l-11", "c-5", "f-2");
        CardView starter = cards("l-4").get(0);
        ArrayList<CardView> nobs = rules.findJackOfSuit(hand, starter);
        assertEquals(1, nobs.size());
        assertSame(hand.get(1), nobs.get(0));
        assertNull(rules.findJackOfSuit(hand, cards("f-4").get(0)));
    }

    /** Counting a hand: every set of cards that sums to fifteen, faces counting ten, scores. */
    @Test
    public void fifteensAreEveryCombinationSummingToFifteen() throws Exception {
        PlayingCribbage game = Robolectric.buildActivity(PlayingCribbage.class).get();
        java.lang.reflect.Method fifteens = PlayingCribbage.class.getDeclaredMethod("findSumCombinations", ArrayList.class, int.class);
        fifteens.setAccessible(true);
        // The highest hand: three fives and a jack with a five turned: four jack-fives and four
        // three-fives.
        assertEquals(8, ((List<?>) fifteens.invoke(game, cards("k-5", "l-5", "c-5", "f-11", "f-5"), 15)).size());
        // Two fives with three ten-cards: each five with each ten, and the two fives are ten only.
        assertEquals(6, ((List<?>) fifteens.invoke(game, cards("k-5", "l-5", "c-10", "f-12", "k-13"), 15)).size());
        // 6-9, 7-8 and ace-6-8.
        assertEquals(3, ((List<?>) fifteens.invoke(game, cards("k-1", "l-6", "c-7", "f-8", "k-9"), 15)).size());
        // Ace-4-king and 2-3-king; a hand summing to ten in all has none.
        assertEquals(2, ((List<?>) fifteens.invoke(game, cards("k-1", "l-2", "c-3", "f-4", "k-13"), 15)).size());
        assertEquals(0, ((List<?>) fifteens.invoke(game, cards("k-1", "l-1", "c-2", "f-2", "k-4"), 15)).size());
    }
}
