/*
 * Robolectric tests that start PlayingChinesePoker with the intent extras a room would send, then
 * check how thirteen cards are set into rows of three, five and five. They also cover how wrongly
 * ordered rows are caught, how rows are scored, which special hands are found, what the help
 * dialog shows, and a whole stacked round through to the chip balance. The static helpers build
 * card views from "suit-rank" codes and fill a seat's live CardSet, either through the HandPlanner
 * or row by row. Each helper resets that CardSet first, so a set returned earlier for the same
 * seat is overwritten by the next call. A substitute Random must be injected before setup() runs
 * the activity lifecycle, so that the deal already uses it.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.robolectric.android.controller.ActivityController;

import app.cards.MeldCardView;
import cards.arrange.ArrangementChecker;
import cards.arrange.CardPile;
import cards.arrange.CardSet;
import cards.arrange.HandComparer;
import cards.arrange.HandPlanner;
import cards.arrange.SpecialHandDetector;
import cards.arrange.SpecialHandType;
import utility.GamePreferences;
import utility.IdRanges;

/** Chinese Poker, started as RoomVariationDialog starts it, plays one round to the coins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingChinesePokerTest {

    /**
     * Advances the paused main looper one second per step, running every task that falls due in
     * that time; zero or a negative count runs nothing.
     */
    static void idle(int seconds) {
        for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Uses the game's own Random, so the deal is not fixed.
     */
    static PlayingChinesePoker start() {
        return start(null);
    }

    /** Started as RoomVariationDialog starts it; a given Random takes the place of the game's own. */
    static PlayingChinesePoker start(Random random) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingChinesePoker.class);
        // The bet of 100 is the multiplier the settlement test later checks the chip balance
        // against.
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", IdRanges.thirtyEightId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        // buildActivity only constructs the activity, so the field set below is in place before
        // setup() creates it.
        ActivityController<PlayingChinesePoker> controller = Robolectric.buildActivity(PlayingChinesePoker.class, intent);
        if (random != null) {
            try {
                // The field is private, so it is opened by reflection; a missing or inaccessible
                // field turns into an AssertionError and fails the test.
                Field field = PlayingChinesePoker.class.getDeclaredField("random");
                field.setAccessible(true);
                field.set(controller.get(), random);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return controller.setup().get();
    }

    /**
     * Builds one unattached MeldCardView per code, in the order given; rank 14 plays as the ace,
     * as the royal flush cases show.
     */
    static ArrayList<MeldCardView> cards(PlayingChinesePoker game, String... codes) {
        ArrayList<MeldCardView> cards = new ArrayList<>();
        for (String code : codes) {
            MeldCardView card = new MeldCardView(game);
            card.setup(code, 62, 46);
            cards.add(card);
        }
        return cards;
    }

    /** The seat's rows as the hand planner sets the thirteen cards, as it does for the robots. */
    static CardSet plan(PlayingChinesePoker game, int seat, String... codes) {
        // The seat's own CardSet is cleared, and then the planner, given the same seat index,
        // distributes the cards into it; the returned object is that live set.
        CardSet set = game.instance.get(seat).getCardSet();
        set.reset();
        new HandPlanner(cards(game, codes), seat).distribute();
        return set;
    }

    /**
     * Front, middle and back row types, in that order, as indexes into typeNames.
     */
    static int[] types(CardSet set) {
        return new int[]{set.getRows()[0].getType(), set.getRows()[1].getType(), set.getRows()[2].getType()};
    }

    @Test
    public void thePlannerSetsThirteenCardsInRowsThatRise() {
        PlayingChinesePoker game = start();
        // A royal flush, a full house of sevens and twos, and three odd cards.
        CardSet set = plan(game, 1, "k-14", "k-13", "k-12", "k-11", "k-10", "l-7", "c-7", "f-7", "l-2", "c-2", "f-4", "c-5", "l-8");
        // Three cards in front and five in each of the other rows, whatever hands the cards make.
        assertEquals(3, set.getRows()[0].getCards().size());
        assertEquals(5, set.getRows()[1].getCards().size());
        assertEquals(5, set.getRows()[2].getCards().size());
        assertEquals("Royal Flush", PlayingChinesePoker.typeNames[set.getRows()[2].getType()]);
        assertEquals("Full House", PlayingChinesePoker.typeNames[set.getRows()[1].getType()]);
        // The checker flags any row that is stronger than the row behind it; none may be flagged
        // here.
        new ArrangementChecker(set, true, true).markMisSetRows();
        assertFalse(set.isMisSetFront() || set.isMisSetMiddle() || set.isMisSetBack());

        // Trips and pairs only: the trips go back, a pair in front, never stronger than the middle.
        set = plan(game, 2, "k-9", "l-9", "c-9", "k-5", "l-5", "f-12", "c-12", "k-3", "l-3", "f-6", "c-8", "l-10", "f-2");
        int[] types = types(set);
        // The array is printed on failure; equal types in neighbouring rows are allowed by the
        // non-strict comparison.
        assertTrue(Arrays.toString(types), types[0] <= types[1] && types[1] <= types[2]);
        new ArrangementChecker(set, true, true).markMisSetRows();
        assertFalse(set.isMisSetFront() || set.isMisSetMiddle() || set.isMisSetBack());

        // The user's suggestion: the planner lays the ace-to-five straight in the middle under a
        // ten-high one, and the rows trade places so that they rise, as the robots' do.
        game.instance.get(0).getCards().clear();
        // Seat 0's hand is replaced so the suggestion works on known cards rather than the dealt
        // ones.
        game.instance.get(0).getCards().addAll(cards(game, "k-2", "k-6", "l-7", "f-2", "c-4", "k-14", "c-5", "l-8", "l-14", "c-9", "c-3", "l-10", "f-8"));
        idle(1);
        // The suggestion both lays out the rows and enables Done once they are validly ordered.
        game.findViewById(R.id.btnSuggest).performClick();
        set = game.instance.get(0).getCardSet();
        assertFalse(set.isMisSetFront() || set.isMisSetMiddle() || set.isMisSetBack());
        assertTrue(game.findViewById(R.id.btnDone).isEnabled());
    }

    @Test
    public void aFrontRowStrongerThanTheMiddleIsMisSetAndCannotBeConfirmed() {
        PlayingChinesePoker game = start();
        ArrayList<MeldCardView> hand = cards(game, "k-9", "l-9", "c-9", "k-2", "l-2", "f-4", "c-6", "l-11",
                "f-14", "f-13", "f-8", "f-5", "f-3");
        // The same views go into both handCards and seat 0's cards, and the game is their click
        // listener, so the taps in place pick them up just as a user would.
        game.handCards.clear();
        for (MeldCardView card : hand) {
            card.setOnClickListener(game);
            game.handCards.add(card);
        }
        game.instance.get(0).getCards().clear();
        game.instance.get(0).getCards().addAll(hand);
        // Trips in front, a pair in the middle, a flush at the back: picked up and laid by taps.
        place(game, hand.subList(0, 3), R.id.linArrangeRow0);
        place(game, hand.subList(3, 8), R.id.linArrangeRow1);
        place(game, hand.subList(8, 13), R.id.linArrangeRow2);
        CardSet set = game.instance.get(0).getCardSet();
        // Type 3 is what the front trips are typed as, which makes the front outrank the middle's
        // pair.
        assertEquals(3, set.getRows()[0].getType());
        assertTrue(set.isMisSetFront() || set.isMisSetMiddle());
        // Done stays disabled while any row is mis-set.
        assertFalse(game.findViewById(R.id.btnDone).isEnabled());

        // The trips swap with the pair's row: the rows now rise and may be confirmed.
        idle(1);
        // Clear returns all thirteen cards to the hand, so they can be placed again from scratch.
        game.findViewById(R.id.btnClear).performClick();
        assertEquals(13, game.handCards.size());
        idle(1);
        place(game, hand.subList(3, 6), R.id.linArrangeRow0);
        // The middle becomes the nines plus the six and the jack, and the front is the pair of
        // twos with the four, so the rows now rise from pair to trips to flush.
        place(game, Arrays.asList(hand.get(0), hand.get(1), hand.get(2), hand.get(6), hand.get(7)), R.id.linArrangeRow1);
        place(game, hand.subList(8, 13), R.id.linArrangeRow2);
        assertFalse(set.isMisSetFront() || set.isMisSetMiddle() || set.isMisSetBack());
        assertTrue(game.findViewById(R.id.btnDone).isEnabled());
    }

    @Test
    public void aRobotsFaceDownCardShowsNoRankOrSuit() {
        PlayingChinesePoker game = start();
        // Two seconds let the deal reach the robot's seat before its cards are checked.
        idle(2);
        for (MeldCardView card : game.instance.get(1).getCards()) {
            // The card view itself is visible, while every view that would reveal its face is
            // hidden.
            assertTrue(card.isShown());
            assertFalse("the rank is hidden", card.getMeld_tvCardSuite().isShown());
            assertFalse("the small suit is hidden", card.getMeld_ivCardSuiteSmall().isShown());
            assertFalse("the large suit or face is hidden", card.getMeld_ivCardSuite().isShown() || card.getMeld_ivFaceCard().isShown());
        }
    }

    static void place(PlayingChinesePoker game, java.util.List<MeldCardView> cards, int row) {
        // Each tap selects a card, and then tapping the row lays all the selected cards into it.
        for (MeldCardView card : cards) card.performClick();
        game.findViewById(row).performClick();
    }

    @Test
    public void rowsAreComparedOneByOneWithTheBonusesOfStrongHands() {
        PlayingChinesePoker game = start();
        // Seat 1: pair of nines in front, a straight, a flush. Seat 2: high card, two pair, a full house.
        CardSet a = rows(game, 1, new String[]{"k-9", "l-9", "c-2"}, new String[]{"k-4", "l-5", "c-6", "f-7", "k-8"},
                new String[]{"f-14", "f-11", "f-8", "f-5", "f-3"});
        CardSet b = rows(game, 2, new String[]{"k-14", "l-13", "c-3"}, new String[]{"k-10", "l-10", "c-11", "f-11", "k-2"},
                new String[]{"c-12", "l-12", "f-12", "k-6", "l-6"});
        // compareAll scores every row pair, and the scores are read from b's side, with a positive
        // value where b wins.
        new HandComparer(a, b, true).compareAll();
        // b's scores: negative where a wins.
        assertEquals(-1, b.getRows()[0].getScore());
        // a's straight beats b's two pair in the middle; b's full house beats a's flush at the
        // back.
        assertEquals(-1, b.getRows()[1].getScore());
        assertEquals(1, b.getRows()[2].getScore());

        // Trips in front pay three; four of a kind in the middle pays eight.
        a = rows(game, 1, new String[]{"k-9", "l-9", "c-9"}, new String[]{"k-4", "l-4", "c-4", "f-4", "k-8"},
                new String[]{"f-14", "f-11", "f-8", "f-5", "f-3"});
        b = rows(game, 2, new String[]{"k-14", "l-13", "c-3"}, new String[]{"k-10", "l-10", "c-11", "f-11", "k-2"},
                new String[]{"c-12", "l-12", "f-12", "k-6", "l-6"});
        new HandComparer(a, b, true).compareAll();
        // The front and middle losses are scaled by the bonus of a's hand instead of counting one
        // point each.
        assertEquals(-3, b.getRows()[0].getScore());
        assertEquals(-8, b.getRows()[1].getScore());
    }

    /** A seat's three rows, each typed as the arrangement panel types the user's rows. */
    static CardSet rows(PlayingChinesePoker game, int seat, String[]... rows) {
        // The seat's set is reset, and each row is then typed separately from only its own cards.
        CardSet set = game.instance.get(seat).getCardSet();
        set.reset();
        for (int r = 0; r < 3; r++) {
            CardPile pile = set.getRows()[r];
            HandPlanner planner = new HandPlanner(cards(game, rows[r]), seat);
            // The front may only score trips or a pair, and the other rows take their best hand;
            // when none is found, the row is assigned an empty list with 0.
            if (!(r == 0 ? planner.playTripleOrPair(pile) : planner.playBest(pile))) pile.assign(new ArrayList<>(), 0);
            planner.sortByRankDesc(planner.getCards());
            // Whatever cards the planner still holds are then added to the row, highest rank
            // first.
            for (MeldCardView card : planner.getCards()) pile.addCard(card);
        }
        return set;
    }

    @Test
    public void specialHandsAreFoundInTheThirteenCards() {
        PlayingChinesePoker game = start();
        CardSet dragon = plan(game, 1, "k-14", "l-2", "c-3", "f-4", "k-5", "l-6", "c-7", "f-8", "k-9", "l-10", "c-11", "f-12", "k-13");
        // Ace through king, one of each rank, so no pair exists among the thirteen.
        assertEquals(SpecialHandType.Uniqe13, new SpecialHandDetector(dragon, true).detectBonus());
        CardSet pairs = plan(game, 1, "k-14", "l-14", "c-3", "f-3", "k-5", "l-5", "c-7", "f-7", "k-9", "l-9", "c-11", "f-11", "k-13");
        // Each plan call reuses seat 1, so every detection is run before the next plan replaces
        // the set.
        assertEquals(SpecialHandType.SixPair, new SpecialHandDetector(pairs, true).detectBonus());
        CardSet plain = plan(game, 1, "k-14", "l-14", "c-3", "f-3", "k-5", "l-6", "c-7", "f-8", "k-9", "l-9", "c-11", "f-12", "f-13");
        // Two pairs and no other pattern give no special hand at all.
        assertEquals(null, new SpecialHandDetector(plain, true).detectBonus());
    }

    @Test
    public void twelveBlackCardsAndARedAceAreTwelveOfOneColour() {
        PlayingChinesePoker game = start();
        // The one red card is the highest, so it comes first when the thirteen are sorted.
        CardSet set = plan(game, 1, "l-14", "k-13", "k-12", "k-11", "k-9", "k-7", "k-5", "k-3", "f-13", "f-10", "f-8", "f-6", "f-2");
        assertEquals(SpecialHandType.RedBlack12, new SpecialHandDetector(set, true).detectBonus());
    }

    /**
     * The game's Random stacked so that its shuffle (Collections.shuffle swaps each place from the
     * last down with the place nextInt names) lays the deck in the given order; other calls get
     * bound - 1.
     */
    static Random stacked(String[] deck, List<String> order) {
        // Mirrors the deck in its own list so that it knows where each card sits as the shuffle
        // swaps them.
        return new Random() {
            final ArrayList<String> cards = new ArrayList<>(Arrays.asList(deck));
            int place = 0;

            @Override
            public int nextInt(int bound) {
                // The first call whose bound equals the deck size is taken as the start of the
                // shuffle; place then counts down the position being filled.
                if (place == 0 && bound == cards.size()) place = bound;
                // Any call outside the shuffle, and every call once positions 51 down to 1 are
                // filled, returns bound - 1; so only the first shuffle is stacked.
                if (place < 2 || bound != place) return bound - 1;
                // For bound 52, place becomes 51, and the index where order.get(51) now lies is
                // returned, so the shuffle swaps that card into the last place; the mirror makes
                // the same swap to stay in step.
                int from = cards.indexOf(order.get(--place));
                Collections.swap(cards, place, from);
                return from;
            }
        };
    }

    /**
     * From Home's tile and the room's Play: MENU's close closes the menu, and Help's X closes the
     * help; Help's two tabs show the bonus hands' and the natural hands' tables.
     */
    @Test
    public void theMenusCloseAndHelpsXCloseThemFromTheTable() {
        // The intent comes from the home tile and the room's Play, rather than from the extras set
        // in start.
        Intent room = ShellJobsTest.playFromTile(15, PlayingChinesePoker.class);
        PlayingChinesePoker game = Robolectric.buildActivity(PlayingChinesePoker.class, room).setup().get();
        idle(2);
        MenuPresses.assertMenuAndHelpClose(game.findViewById(R.id.btn_menu));

        Dialog help = MenuPresses.openHelp(game.findViewById(R.id.btn_menu));
        // Trips in front pay three; the last natural hand, the same-suit Dragon, pays 26.
        assertTrue(help.findViewById(R.id.lin2tv2).isShown());
        assertEquals("3", ShellJobsTest.text(help, R.id.lin2tv2));
        // A third tab exists in the layout but is not shown for this game.
        assertFalse("only the two tables' tabs", help.findViewById(R.id.rb_help3).isShown());
        PlayingCribbageTest.tap(help.findViewById(R.id.rb_help2));
        idle(1);
        assertTrue(help.findViewById(R.id.lin8tv11).isShown());
        assertEquals("Dragon, same suit", ShellJobsTest.text(help, R.id.lin8tv11));
        assertEquals("26", ShellJobsTest.text(help, R.id.lin8tv31));
    }

    @Test
    public void aRoundIsDealtArrangedComparedAndSettled() {
        // A known balance lets the final assertion work out the exact change.
        GamePreferences.setChips(100000);
        // A known deal (card i goes to seat i % 4): the user holds a royal flush, four nines and a
        // pair of aces; the robots the rest of the pack in turn, in suit order.
        List<String> user = Arrays.asList("k-14", "k-13", "k-12", "k-11", "k-10", "l-9", "c-9", "f-9", "k-9", "l-2", "l-14", "c-14", "f-3");
        ArrayList<String> rest = new ArrayList<>(Arrays.asList(MeldCardView.cardCodes));
        rest.removeAll(user);
        ArrayList<String> deck = new ArrayList<>();
        // Every fourth position takes the next user card and the others take the rest in order:
        // positions 0, 4 and 8 get k-14, k-13 and k-12, and positions 1 to 3 get the first three
        // cards of rest.
        for (int i = 0; i < 52; i++) deck.add(i % 4 == 0 ? user.get(i / 4) : rest.remove(0));
        // The mirror starts from cardCodes, so this relies on the game shuffling the cards in that
        // order.
        PlayingChinesePoker game = start(stacked(MeldCardView.cardCodes, deck));
        idle(1);
        for (int seat = 0; seat < 4; seat++) assertEquals(13, game.instance.get(seat).getCards().size());
        ArrayList<String> dealt = new ArrayList<>();
        for (MeldCardView card : game.handCards) dealt.add(card.getSuit() + "-" + card.getRank());
        // Codes are rebuilt from suit and rank, so they can be compared with the codes that were
        // stacked.
        assertTrue(dealt.toString(), dealt.containsAll(user));
        assertTrue(game.arranging);

        game.findViewById(R.id.btnSuggest).performClick();
        idle(1);
        // The suggestion fills each arrangement row to exactly its size.
        for (int r = 0; r < 3; r++) assertEquals(PlayingChinesePoker.rowSizes[r], game.arrangeRows.get(r).size());
        assertTrue(game.findViewById(R.id.btnDone).isEnabled());
        game.findViewById(R.id.btnDone).performClick();
        assertFalse(game.arranging);
        // Two minutes of looper time let the timed comparison and settlement steps finish.
        idle(120);

        assertEquals(1, game.roundHistory.size());
        int[] points = game.roundHistory.get(0);
        // The suggestion set a straight flush at the back and a full house in the middle: the
        // user takes points from each robot.
        assertEquals("Straight Flush", PlayingChinesePoker.typeNames[types(game.instance.get(0).getCardSet())[2]]);
        assertEquals("Full House", PlayingChinesePoker.typeNames[types(game.instance.get(0).getCardSet())[1]]);
        for (int seat = 1; seat < 4; seat++) assertTrue(Arrays.toString(points), points[seat] < 0);
        // What the user wins, the robots lose, so the four points sum to zero.
        assertEquals(0, points[0] + points[1] + points[2] + points[3]);
        // The chips change by the user's points times the bet of 100.
        assertEquals(100000 + points[0] * 100L, GamePreferences.getChips());
    }
}
