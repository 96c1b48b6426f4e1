/*
 * Exercises Rummy Gold's static MeldFinder checks, the robot's split of a hand into meld slots,
 * and ScoreTable's penalty sums. The rules read static fields of PlayingRummyGold (the joker
 * flags, players, playerList), so each test sets the ones it needs, and @Before restores the
 * unrestricted joker rules.
 */
package app.rummy.meld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dorlario.cardsclub.PlayingRummyGold;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Card;
import app.model.ScoreTable;

/** Rummy Gold's rules: which runs and sets are melds, how a joker fills a run, and the round's penalty points. */
@RunWith(RobolectricTestRunner.class)
public class MeldFinderTest {

    private static Card card(String key) {
        Card card = new Card(RuntimeEnvironment.getApplication());
        card.setCard(key, 10, 8);
        return card;
    }

    private static ArrayList<Card> cards(String... keys) {
        ArrayList<Card> list = new ArrayList<>();
        for (String key : keys) list.add(card(key));
        return list;
    }

    /**
     * The joker flags are static and survive from one test to the next. The joker test turns
     * jokerRestricted on, so every test starts with both flags off.
     */
    @Before
    public void standardRules() {
        PlayingRummyGold.jokerRestricted = false;
        PlayingRummyGold.jokerLocked = false;
    }

    @Test
    public void runsMustBeOneSuitWithoutGaps() {
        assertTrue(MeldFinder.isValidSequence(cards("l-5", "l-7", "l-6"), 0));
        assertTrue(MeldFinder.isValidSequence(cards("k-10", "k-11", "k-12", "k-13"), 0));
        assertFalse("a gap", MeldFinder.isValidSequence(cards("l-5", "l-6", "l-8"), 0));
        assertFalse("two suits", MeldFinder.isValidSequence(cards("l-5", "l-6", "c-7"), 0));
        // The ace sits above the king only in the ace-high check.
        assertFalse(MeldFinder.isValidSequence(cards("f-12", "f-13", "f-1"), 0));
        assertTrue(MeldFinder.isValidSequenceWithAce(cards("f-12", "f-13", "f-1"), 0));
        assertFalse(MeldFinder.isValidSequenceWithAce(cards("f-12", "f-13", "c-1"), 0));
    }

    @Test
    public void setsAreOneRankInDifferentSuits() {
        assertTrue(MeldFinder.isValidTrio(cards("k-9", "l-9", "c-9"), 0));
        assertTrue(MeldFinder.isValidTrio(cards("k-9", "l-9", "c-9", "f-9"), 0));
        assertFalse("a suit twice", MeldFinder.isValidTrio(cards("k-9", "k-9", "c-9"), 0));
        assertFalse("two ranks", MeldFinder.isValidTrio(cards("k-9", "l-9", "c-8"), 0));
        assertFalse("more than four", MeldFinder.isValidTrio(cards("k-9", "l-9", "c-9", "f-9", "jr-20"), 0));
        assertTrue("a joker completes a pair", MeldFinder.isValidTrio(cards("k-9", "l-9", "jr-20"), 0));
    }

    @Test
    public void aJokerFillsOneGapAndTakesTheMissingCardsPoints() {
        ArrayList<Card> run = cards("l-7", "jb-20", "l-5");
        Card joker = run.get(1);
        assertTrue(MeldFinder.isValidSequence(run, 0));
        // isValidSequence gives the joker the rank it stands in for, so its point value becomes 6,
        // between the 5 and the 7.
        assertEquals(6, joker.getPoint());
        // The run is laid out from its lowest card, the joker in the gap.
        assertEquals(Arrays.asList("l-5", "jb-20", "l-7"), Arrays.asList(run.get(0).toString(), run.get(1).toString(), run.get(2).toString()));

        // With 5 and 8, both 6 and 7 are missing; two adjacent jokers filling them are refused.
        assertFalse("two jokers side by side", MeldFinder.isValidSequence(cards("l-8", "jb-20", "jr-20", "l-5"), 0));
        // Here one joker covers the 7 and the other extends the 6-8 run at an end, which is
        // allowed while jokerRestricted is off.
        assertTrue("one joker in the gap, one at the end", MeldFinder.isValidSequence(cards("l-8", "jb-20", "l-6", "jr-20"), 0));
        // With jokerRestricted on, the same four cards fail, and so does a set of one natural nine
        // and two jokers.
        PlayingRummyGold.jokerRestricted = true;
        assertFalse("one joker a meld under the restriction", MeldFinder.isValidSequence(cards("l-8", "jb-20", "l-6", "jr-20"), 0));
        assertFalse(MeldFinder.isValidTrio(cards("k-9", "jb-20", "jr-20"), 0));
    }

    @Test
    public void theRobotSplitsItsHandIntoRunsThenSetsThenJokerMelds() {
        // The seat number later passed to findAllMelds is registered in PlayingRummyGold.players
        // before the call.
        PlayingRummyGold.players = new HashMap<>();
        PlayingRummyGold.players.put(1, new app.model.PlayerSeat(null, 1, null, null, null));
        ArrayList<Card> hand = cards("l-4", "k-9", "l-5", "c-9", "f-2", "l-6", "f-9", "c-13", "jr-20", "c-11");
        HashMap<Integer, ArrayList<ArrayList<Card>>> melds = MeldFinder.findAllMelds(hand, 1);
        // The hand keeps all ten cards: findAllMelds reports the melds in a map without removing
        // cards from the hand.
        assertEquals(10, hand.size());
        // The result is keyed by Slots: counter holds the natural run, second the set, first the
        // joker meld, and third stays absent because nothing else melds.
        assertEquals(1, melds.get(Slots.counter).size());
        assertEquals(Arrays.asList("l-4", "l-5", "l-6"), names(melds.get(Slots.counter).get(0)));
        assertEquals(1, melds.get(Slots.second).size());
        assertEquals(Arrays.asList("c-9", "f-9", "k-9"), names(melds.get(Slots.second).get(0)));
        // The joker closes the clubs gap J-(Q)-K; the two of diamonds stays alone.
        assertEquals(1, melds.get(Slots.first).size());
        assertEquals(Arrays.asList("c-11", "c-13", "jr-20"), names(melds.get(Slots.first).get(0)));
        assertEquals(null, melds.get(Slots.third));
    }

    @Test
    public void aJokerAfterAceAndKingIsARunWhateverCardsFollow() {
        PlayingRummyGold.players = new HashMap<>();
        PlayingRummyGold.players.put(1, new app.model.PlayerSeat(null, 1, null, null, null));
        // Ace and king of hearts with the joker are queen-king-ace; the lower cards of other
        // suits after them do not lose the run.
        HashMap<Integer, ArrayList<ArrayList<Card>>> melds = MeldFinder.findAllMelds(
                cards("l-1", "k-4", "l-13", "c-9", "f-6", "jr-20", "k-11", "c-2"), 1);
        assertTrue(melds.containsKey(Slots.first));
        // Only one joker meld is found; the remaining cards, of mixed suits and ranks, form
        // nothing.
        assertEquals(1, melds.get(Slots.first).size());
        assertEquals(Arrays.asList("jr-20", "l-1", "l-13"), names(melds.get(Slots.first).get(0)));
    }

    /**
     * Sorts the key strings so a meld compares equal whatever order findAllMelds gave it. The sort
     * is by text, so c-11 comes before c-13 and jr-20.
     */
    private static java.util.List<String> names(ArrayList<Card> meld) {
        java.util.List<String> list = new ArrayList<>();
        for (Card c : meld) list.add(c.toString());
        java.util.Collections.sort(list);
        return list;
    }

    @Test
    public void roundPenaltyIsTheHandsPointsDoubledInTheLastRound() {
        PlayingRummyGold.players = new HashMap<>();
        PlayingRummyGold.players.put(0, null);
        PlayingRummyGold.players.put(1, null);
        HashMap<Integer, ArrayList<Card>> hands = new HashMap<>();
        hands.put(0, cards("k-13", "l-5"));
        hands.put(1, cards("c-1", "f-2"));
        ScoreTable round = new ScoreTable(hands, 1, false);
        // Round 1, not the last: the king counts 10 and the five 5, giving 15; the ace counts 11
        // beside the two, giving 13.
        assertEquals(15, round.getScore(0));
        assertEquals(13, round.getScore(1));
        ScoreTable last = new ScoreTable(hands, 2, true);
        // The last-round flag doubles each hand: 2 x 15 = 30 and 2 x 13 = 26.
        assertEquals(30, last.getScore(0));
        assertEquals(26, last.getScore(1));

        PlayingRummyGold.playerList = new ArrayList<>(Arrays.asList(round, last));
        // sumPenalty adds a seat's score over every table in playerList: 15 + 30 = 45 and 13 + 26
        // = 39.
        assertEquals(45, last.sumPenalty(0));
        assertEquals(39, last.sumPenalty(1));
    }
}
