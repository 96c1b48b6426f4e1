package com.dorlario.cardsclub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import cards2.TrickCardView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.TouchSwipeListener;

/** Hearts started as RoomVariationDialog starts it (rounds variation, one round). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingHeartsTest {

    /**
     * Opens HomeScreen first, then the game with the same extras RoomVariationDialog sends.
     * roundValue rangeOneToFour[0] gives the one-round game this class plays.
     */
    private PlayingHearts start() {
        // HomeScreen creates the ad handler that the game's start goes through.
        Robolectric.buildActivity(HomeScreen.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingHearts.class);
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", IdRanges.fifteenId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", IdRanges.rangeOneToFour[0]);
        return Robolectric.buildActivity(PlayingHearts.class, intent).setup().get();
    }

    /**
     * Moves the main looper's clock on by ms and runs whatever falls due. The deal, robot turns
     * and animations then run without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The user may act only while both flags hold. The tests poll this instead of sleeping.
     */
    private static boolean userMayTouch(PlayingHearts game) {
        return game.hasPendingPass && game.cardTouchEnabled;
    }

    /**
     * The deal made known: until dealCards hands it out, the game's shuffled deck (rebuilt by each
     * createDeck) is put back in the order of TrickCardView.cardCodes, so seat s is dealt the codes
     * at 51 - s, 47 - s, ... of that list.
     */
    private static void stackDeck(PlayingHearts game) {
        List<String> codes = Arrays.asList(TrickCardView.cardCodes);
        // Re-sorts every 10 ms of game time until seat 0 holds cards, because a fresh createDeck
        // undoes an earlier sort. The 1000 passes cap the wait at 10 seconds.
        for (int i = 0; i < 1000 && PlayingHearts.playerViews.get(0).getHistory().isEmpty(); i++) {
            ArrayList<TrickCardView> deck = PlayingWhistTest.field(game, "deck");
            // A code missing from cardCodes gets index -1 and sorts to the front.
            deck.sort(Comparator.comparingInt(c -> codes.indexOf(c.getCardsParam())));
            idle(10);
        }
    }

    /** Taps the first card of the user's hand that the game lets the user touch. */
    private static TrickCardView tapFirstPlayable() {
        // Only cards the game has made playable carry a touch listener. Returns null when no card
        // has one.
        for (TrickCardView c : PlayingHearts.playerViews.get(0).getHistory()) {
            View.OnTouchListener l = shadowOf(c).getOnTouchListener();
            if (l != null) {
                ((TouchSwipeListener) l).onTapped(c);
                return c;
            }
        }
        return null;
    }

    @Test
    public void dealPassPlayAndScoreOneRound() {
        long chipsBefore = GamePreferences.getChips();
        PlayingHearts game = start();
        stackDeck(game);
        // Allows up to 40 × 500 ms = 20 s for the deal and the pass prompt.
        for (int i = 0; i < 40 && !userMayTouch(game); i++) idle(500);
        assertTrue("the user is asked to pick pass cards", userMayTouch(game) && !game.dealing);
        Set<String> dealt = new HashSet<>();
        for (int s = 0; s < 4; s++) {
            assertEquals(13, PlayingHearts.playerViews.get(s).getHistory().size());
            for (TrickCardView c : PlayingHearts.playerViews.get(s).getHistory()) dealt.add(c.getCardsParam());
        }
        // 52 distinct codes means no card was dealt twice and none is missing.
        assertEquals(52, dealt.size());

        // Three cards are picked to pass. After each tap the loop waits while cardsByIndex still
        // holds only picked cards, so every tap is counted before the next one.
        for (int picked = 0; picked < 3; picked++) {
            for (int i = 0; i < 10 && !userMayTouch(game); i++) idle(500);
            assertNotNull(tapFirstPlayable());
            for (int i = 0; i < 10 && game.cardsByIndex.size() == picked; i++) idle(500);
        }
        // Gives btnPass half a second to show once the third card is in.
        idle(500);
        View pass = game.findViewById(R.id.btnPass);
        assertEquals(View.VISIBLE, pass.getVisibility());
        pass.performClick();

        // Allows up to 200 × 500 ms = 100 s. The robots play on their own, and each of the user's
        // turns is taken with the first playable card while dealing is set.
        for (int i = 0; i < 200 && PlayingHearts.players.isEmpty(); i++) {
            idle(500);
            if (userMayTouch(game) && game.dealing) tapFirstPlayable();
        }
        // Lets the last trick and the scoring settle before hands and totals are read.
        idle(5000);
        for (int s = 0; s < 4; s++) assertEquals(0, PlayingHearts.playerViews.get(s).getHistory().size());
        assertEquals("one round scored", 1, PlayingHearts.players.size());
        // On this deal the hearts and the queen of spades (26 points) go to the user and the right seat.
        assertArrayEquals(new int[]{17, 0, 0, 9}, game.cardCounts);
        // The stake is paid at the start and a win is paid back at the end: the chips move by what
        // the session records for HomeScreen.
        assertEquals(chipsBefore + HomeScreen.pendingWinAmount, GamePreferences.getChips());
        assertTrue(game.dealCard != null);
    }

    private static TrickCardView card(PlayingHearts game, String code) {
        TrickCardView c = new TrickCardView(game);
        c.setCard(code, PlayingHearts.cardHeight, PlayingHearts.cardWidth);
        return c;
    }

    private static ArrayList<TrickCardView> hand(PlayingHearts game, String... codes) {
        ArrayList<TrickCardView> cards = new ArrayList<>();
        for (String code : codes) cards.add(card(game, code));
        return cards;
    }

    @Test
    public void robotsLeadTheTwoOfClubsFollowSuitDuckAndDumpTheQueen() {
        PlayingHearts game = start();
        // An empty table and no cards played yet, so chooseCard sees the opening lead of a round.
        game.cardsBySeat.clear();
        game.handCards.clear();
        // Leading: the two of clubs ("f-2") is played whenever it is held.
        assertEquals("f-2", game.chooseCard(hand(game, "c-9", "f-2", "k-14"), 1, 0).getCardsParam());

        // Last to play after points were taken: the highest card of the led suit below the winner.
        game.handCounts[1] = 2;
        // Seat 0's c-10 is winning. Of c-13, c-4 and c-8, the card c-8 is the highest below 10.
        game.cardsBySeat.put(0, card(game, "c-10"));
        game.cardsBySeat.put(1, card(game, "c-3"));
        game.cardsBySeat.put(2, card(game, "k-5"));
        assertEquals("c-8", game.chooseCard(hand(game, "c-13", "c-4", "c-8", "k-2"), 3, 2).getCardsParam());

        // On the ace of spades the queen of spades goes under it.
        game.cardsBySeat.clear();
        // On the spade ace, a hand with k-2 and k-12 drops the queen, not the two.
        game.cardsBySeat.put(0, card(game, "k-14"));
        game.cardsBySeat.put(1, card(game, "f-3"));
        game.cardsBySeat.put(2, card(game, "k-3"));
        assertEquals("k-12", game.chooseCard(hand(game, "k-2", "k-12", "l-9"), 3, 2).getCardsParam());

        // Void in the led suit: the queen of spades is discarded first.
        game.cardsBySeat.clear();
        // The hand holds no c card, and k-12 goes before both l-14 and f-3.
        game.cardsBySeat.put(0, card(game, "c-10"));
        game.cardsBySeat.put(1, card(game, "c-3"));
        game.cardsBySeat.put(2, card(game, "c-5"));
        assertEquals("k-12", game.chooseCard(hand(game, "l-14", "k-12", "f-3"), 3, 2).getCardsParam());
    }

    /**
     * A card counts as touchable when the game has given it a touch listener.
     */
    private static Set<String> touchable(ArrayList<TrickCardView> cards) {
        Set<String> codes = new HashSet<>();
        for (TrickCardView c : cards) if (shadowOf(c).getOnTouchListener() != null) codes.add(c.getCardsParam());
        return codes;
    }

    @Test
    public void theUserMayTouchOnlyLegalCards() {
        PlayingHearts game = start();
        ArrayList<TrickCardView> mine = PlayingHearts.playerViews.get(0).getHistory();
        // dealing is set as it is during trick play, which is when the first test taps play cards.
        // An empty handCards stands for no heart played yet.
        game.dealing = true;
        game.handCards.clear();

        // First trick: holding the two of clubs, it is the only card to play.
        game.cardsBySeat.clear();
        // A full 13-card hand on an empty table is the first trick.
        mine.clear();
        mine.addAll(hand(game, "f-2", "f-5", "k-3", "k-4", "k-5", "k-6", "k-7", "c-2", "c-3", "c-4", "l-2", "l-3", "l-4"));
        game.updateCardTouchState();
        assertEquals(Set.of("f-2"), touchable(mine));

        // Following: only the led suit while the hand holds it.
        mine.clear();
        mine.addAll(hand(game, "f-9", "l-3", "k-4"));
        // Seat 1 has led f-5. The table is left as it is for the void check that follows.
        game.cardsBySeat.put(1, card(game, "f-5"));
        game.updateCardTouchState();
        assertEquals(Set.of("f-9"), touchable(mine));

        // Void in the led suit: anything.
        mine.clear();
        mine.addAll(hand(game, "l-3", "k-4"));
        game.updateCardTouchState();
        assertEquals(Set.of("l-3", "k-4"), touchable(mine));

        // Leading before hearts are broken: no heart while other suits are held; then any card once
        // a heart has been played.
        game.cardsBySeat.clear();
        // The table is empty, so the user leads. While c-7 and k-4 are held, l-3 stays out.
        mine.clear();
        mine.addAll(hand(game, "l-3", "k-4", "c-7"));
        game.updateCardTouchState();
        assertEquals(Set.of("k-4", "c-7"), touchable(mine));
        // A heart in handCards counts as hearts broken, so l-3 may now be led too.
        game.handCards.add(card(game, "l-10"));
        game.updateCardTouchState();
        assertEquals(Set.of("l-3", "k-4", "c-7"), touchable(mine));
    }

    @Test
    public void trickPointsCountHeartsAndTheQueenOfSpades() {
        PlayingHearts game = start();
        game.cardsBySeat.clear();
        // Two hearts at 1 each plus the queen of spades at 13 gives 1 + 13 + 1 = 15. k-13 scores
        // nothing.
        game.cardsBySeat.put(0, card(game, "l-2"));
        game.cardsBySeat.put(1, card(game, "k-12"));
        game.cardsBySeat.put(2, card(game, "l-14"));
        game.cardsBySeat.put(3, card(game, "k-13"));
        assertEquals(15, game.countHeartPoints());
        // With k-11 in place of the queen, only the two hearts count: 2.
        game.cardsBySeat.put(1, card(game, "k-11"));
        assertEquals(2, game.countHeartPoints());
    }

    @Test
    public void leavingFromTheTableMenuReturnsHomeWithTheStakePaid() {
        long chipsBefore = GamePreferences.getChips();
        PlayingHearts game = start();
        idle(4000);
        game.findViewById(R.id.btnMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the table menu opens", menu instanceof TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnleaveTable).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessagePopup && confirm.isShowing());
        confirm.findViewById(R.id.btn_cencel).performClick();
        idle(1000);
        assertTrue("the game closes, back to HomeScreen", game.isFinishing());
        // Leaving forfeits the stake: HomeScreen records minus the stake, and the chips stay down
        // by it.
        assertEquals(-GameUtils.betTierValues[0][0], HomeScreen.pendingWinAmount);
        assertEquals(chipsBefore - GameUtils.betTierValues[0][0], GamePreferences.getChips());
    }
}
