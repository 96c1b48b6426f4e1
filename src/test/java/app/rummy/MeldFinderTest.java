package app.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gin Rummy's meld rules: runs, sets, deadwood points and the arrangement the robot plays by. */
@RunWith(RobolectricTestRunner.class)
public class MeldFinderTest {

    private static ArrayList<Card> hand(String... keys) {
        ArrayList<Card> cards = new ArrayList<>();
        for (String key : keys) {
            Card card = new Card(RuntimeEnvironment.getApplication());
            card.setCard(key, 10, 10);
            cards.add(card);
        }
        return cards;
    }

    private static int deadwood(MeldFinder finder, ArrayList<Card> cards, ArrayList<Meld> melds) {
        ArrayList<Card> loose = new ArrayList<>(cards);
        for (Meld meld : melds) loose.removeAll(meld.getCards());
        return finder.sumPoints(loose);
    }

    @Test
    public void runsSetsAndDeadwoodPoints() {
        MeldFinder finder = new MeldFinder();
        assertTrue(finder.isSequence(hand("k-5", "k-3", "k-4")));
        assertFalse("a run keeps one suit", finder.isSequence(hand("k-3", "l-4", "k-5")));
        assertFalse("a run has no gap", finder.isSequence(hand("k-3", "k-4", "k-6")));
        assertFalse("the ace is low only", finder.isSequence(hand("k-12", "k-13", "k-1")));
        assertTrue(finder.isSet(hand("k-7", "l-7", "c-7")));
        assertFalse("a set needs three cards", finder.isSet(hand("k-7", "l-7")));
        assertFalse(finder.isSet(hand("k-7", "l-7", "c-8")));
        // Face cards count 10, the ace 1.
        assertEquals(10 + 10 + 10 + 1 + 9, finder.sumPoints(hand("k-11", "l-12", "c-13", "f-1", "k-9")));
    }

    @Test
    public void bestArrangementLeavesTheLeastDeadwood() {
        MeldFinder finder = new MeldFinder();
        // The five of spades fits the run 3-4-5 and the set of fives: taking the four fives as a
        // set leaves 3 and 4 loose (7 points); the run and the other three fives leave nothing.
        ArrayList<Card> cards = hand("k-3", "k-4", "k-5", "l-5", "c-5", "f-5", "f-13");
        ArrayList<Meld> melds = finder.bestArrangement(cards);
        assertEquals(2, melds.size());
        assertEquals(10, deadwood(finder, cards, melds));

        // A full ten-card gin hand: two runs and a set, nothing left over.
        ArrayList<Card> gin = hand("k-1", "k-2", "k-3", "k-4", "l-9", "l-10", "l-11", "c-6", "f-6", "l-6");
        assertEquals(0, deadwood(finder, gin, finder.bestArrangement(gin)));

        // Four sets leave nothing; taking the runs first leaves the fourth ace loose, so the
        // four sets stand.
        ArrayList<Card> sets = hand("k-1", "l-1", "c-1", "f-1", "k-2", "l-2", "c-2", "k-3", "l-3", "c-3", "k-4", "l-4", "c-4");
        assertEquals(0, deadwood(finder, sets, finder.bestArrangement(sets)));
    }

    @Test
    public void aRunThatGivesACardToASetDropsTheCardsItCutsOff() {
        MeldFinder finder = new MeldFinder();
        // Three to eight of hearts beside two fours and two sevens: the four of hearts joins the
        // fours, and the three it cuts off is loose again, not left in the run as 3-5-6-7-8.
        ArrayList<Card> cards = hand("l-3", "l-4", "l-5", "l-6", "l-7", "l-8", "c-4", "f-4", "c-7", "f-7");
        for (Meld meld : finder.bestArrangement(cards)) {
            ArrayList<Card> meldCards = new ArrayList<>(meld.getCards());
            assertTrue(meld.toString(), finder.isSequence(meldCards) || finder.isSet(meldCards));
        }
    }
}
