/*
 * Drives PlayingCanasta end to end under Robolectric on a 1280x720 landscape screen. start
 * launches the activity with a stake, deal overwrites the dealt cards with known faces, and the
 * tests press the game's own views while idle advances the main looper's clock so the game's
 * delayed moves and robot turns run. Results are read from the activity's fields and from statics
 * shared across tests (PlayingCanasta.players, HomeScreen.pendingWinAmount, the coins in
 * GamePreferences). Every count rests on hands of 11 and a two-deck stock of 108.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.dradefen.ScorecardDialog;
import app.ui.HelpDialog;
import app.ui.MessagePopup;
import app.ui.RoomVariationDialog;
import app.ui.TableMenuDialog;
import cards.CardPileView;
import cards.MeldCardView;
import cards.PointList;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.PrefKeys;

/** Canasta started as HomeScreen's Play starts it, each deal made known through the game's own fields. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingCanastaTest {

    /**
     * Runs whatever the main looper has scheduled within the next ms milliseconds of simulated
     * time. The game's delayed steps wait on this clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PlayingCanasta start(int gameType) {
        // Resets the stored chips to 100000 every time, so each test's coin sums start from the
        // same amount.
        GamePreferences.setChips(100000L);
        // HomeScreen creates the ad handler that the game's start goes through.
        Robolectric.buildActivity(HomeScreen.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingCanasta.class);
        // betValue is the stake taken at the deal (500, as the coin checks show). GameType picks
        // the table, which decides the seats: sevenId deals four hands and eightId two, although
        // totalPlayer is 2 for both.
        intent.putExtra("betValue", 500L);
        intent.putExtra("GameType", gameType);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        // setup runs the activity through to resume; the deal itself then proceeds on the looper,
        // so callers wait before touching the hands.
        return Robolectric.buildActivity(PlayingCanasta.class, intent).setup().get();
    }

    /**
     * Makes the deal known: waits for dealCards to fill the hands (the cards are still flying,
     * the up card not yet turned), then gives every dealt card a known face the way createDeck
     * sets it, and sets the dealer so that the seat after it plays first. The stock is drawn from
     * its end: {@code drawn[0]} is turned up as the pile's first card, the next ones are drawn in
     * turn, and the rest of the two decks lies under them in a fixed order.
     */
    private static void deal(PlayingCanasta game, int dealer, String[] bottom, String[] left,
                             String[] top, String[] right, String... drawn) {
        // Waits up to 100 x 50 ms for dealCards to fill bottomHand; if the hands never fill,
        // setFaces' size checks fail.
        for (int step = 0; step < 100 && game.bottomHand.isEmpty(); step++) idle(50);
        ArrayList<String> rest = new ArrayList<>();
        // Two copies of every key make the 108-card pool, and each key named below is removed
        // once. No key may therefore appear more than twice across all the seats and draws.
        for (int copy = 0; copy < 2; copy++) rest.addAll(Arrays.asList(MeldCardView.cardKeys));
        ArrayList<String> stock = new ArrayList<>();
        // drawn is added backwards so drawn[0] ends last in the stock, the end the game draws
        // from. With drawn f-12, f-9, the stock ends ..., f-9, f-12, and f-12 is turned up first.
        for (int i = drawn.length - 1; i >= 0; i--) stock.add(drawn[i]);
        for (String[] keys : new String[][]{bottom, left, top, right, drawn}) {
            // A false remove means the key is unknown or used a third time, and the deal stops
            // here.
            for (String k : keys) assertTrue("two decks hold " + k, rest.remove(k));
        }
        // The unnamed cards go in front of the drawn ones. The stock then matches deckCards in
        // size only when the hands named match the table's seats.
        stock.addAll(0, rest);
        setFaces(game.bottomHand, bottom);
        setFaces(game.leftHand, left);
        setFaces(game.topHand, top);
        setFaces(game.rightHand, right);
        setFaces(game.deckCards, stock.toArray(new String[0]));
        // The dealer is set last. On four seats, dealer 3 makes seat 0 (the player) lead; on two
        // seats, dealer 1 does.
        game.dealerIndex = dealer;
    }

    private static void setFaces(ArrayList<MeldCardView> cards, String... keys) {
        // The keys must match the hand card for card; an empty array suits an empty seat on the
        // two-seat table.
        assertEquals(keys.length, cards.size());
        for (int i = 0; i < keys.length; i++) {
            // Each key splits at the dash into suit and rank: l-14 gives suit l and rank 14.
            String[] parts = keys[i].split("-");
            cards.get(i).setSuit(parts[0]);
            cards.get(i).setRank(Integer.parseInt(parts[1]));
            cards.get(i).updateProperty();
        }
    }

    /** The hand's touch handler (onTouch) hands the card under the finger to onCardTapped. */
    private static void tap(PlayingCanasta game, MeldCardView card) throws Exception {
        // Any exception thrown inside onCardTapped reaches the caller wrapped in
        // InvocationTargetException, which the throws clause passes on.
        Method tapped = PlayingCanasta.class.getDeclaredMethod("onCardTapped", MeldCardView.class);
        tapped.setAccessible(true);
        tapped.invoke(game, card);
    }

    private static MeldCardView inHand(PlayingCanasta game, String key) {
        // With two decks the same key can sit twice in the hand; this returns the first of them.
        for (MeldCardView c : game.bottomHand) if (c.getCardKey().equals(key)) return c;
        throw new AssertionError(key + " not in hand");
    }

    private static boolean waitForTurn(PlayingCanasta game) {
        // Polls in 500 ms steps, at most 60 of them (30 s of simulated time), and returns the flag
        // so the caller's assertion names what failed.
        for (int step = 0; step < 60 && !game.isBottomTurn; step++) {
            idle(500);
        }
        return game.isBottomTurn;
    }

    /**
     * The team table (four seats), as RoomVariationDialog starts it, the player first: the
     * player draws from the stock, picks one card and discards it on the pile, and the three
     * robots, unable to take the pile, each draw and discard, bringing the turn back.
     */
    @Test
    public void dealDrawDiscardAndTheRobotsPlay() throws Exception {
        PlayingCanasta game = start(IdRanges.sevenId);
        // Dealer 3 makes the player lead, and TOP fills both the left and the top seat, using both
        // copies of those keys. f-12 is turned up, f-9 is the player's draw, and c-9, f-8, k-9 are
        // the three robots' draws.
        deal(game, 3, OUT_HAND, TOP, TOP, RIGHT, "f-12", "f-9", "c-9", "f-8", "k-9");
        assertTrue("the player's turn comes", waitForTurn(game));
        assertEquals(11, game.bottomHand.size());
        // 108 cards less four hands of 11, less the turned f-12, leave 63 in the stock.
        assertEquals(108 - 44 - 1, game.deckCards.size());
        assertEquals("f-12", game.discardedCards.get(0).getCardKey());

        // Time is advanced before each press so that the work the previous step scheduled has run.
        idle(800);
        game.findViewById(R.id.ivdeck).performClick();
        idle(1500);
        assertEquals(12, game.bottomHand.size());
        // Tapping k-8 only picks it (it joins pendingCards); pressing the pile's top card
        // afterwards throws it.
        MeldCardView card = inHand(game, "k-8");
        tap(game, card);
        assertTrue("the tapped card is picked", game.pendingCards.contains(card));

        idle(800);
        game.discardedCards.get(game.discardedCards.size() - 1).performClick();
        assertEquals(11, game.bottomHand.size());
        assertFalse(game.bottomHand.contains(card));
        idle(250);
        // After 250 ms the thrown k-8 lies on the pile as its second card, above f-12.
        assertEquals(card, game.discardedCards.get(1));
        assertFalse(game.isBottomTurn);

        assertTrue("the robots play and the turn comes back", waitForTurn(game));
        // Each robot drew one card and threw one. The stock is four draws short of 63, which is
        // 59, and the pile holds the turned card and four discards.
        assertEquals(108 - 44 - 5, game.deckCards.size());
        assertEquals(5, game.discardedCards.size());
        assertEquals(11, game.leftHand.size());
        assertEquals(11, game.topHand.size());
        assertEquals(11, game.rightHand.size());
    }

    /**
     * Builds loose cards, outside any hand, for the scoring methods; they are never dealt.
     */
    private static ArrayList<MeldCardView> cards(PlayingCanasta game, String... keys) {
        ArrayList<MeldCardView> list = new ArrayList<>();
        for (String k : keys) {
            MeldCardView c = new MeldCardView(game);
            c.setCard(k, 60, 80);
            list.add(c);
        }
        return list;
    }

    /**
     * Wraps the cards in a CardPileView, the form calculateMeldPoints takes.
     */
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
        PlayingCanasta game = start(IdRanges.eightId);
        // canMeldWild is static, so the false set here stays for later tests in the same run.
        PlayingCanasta.canMeldWild = false;

        ArrayList<CardPileView> melds = new ArrayList<>();
        melds.add(meld(game, "k-8", "l-8", "c-8", "f-8", "k-8", "l-8", "c-8"));
        // Seven natural eights: 7 x 10 card points plus the 500 natural bonus.
        assertEquals(7 * 10 + 500, game.calculateMeldPoints(melds, true));

        melds.clear();
        melds.add(meld(game, "k-13", "l-13", "c-13", "f-13", "k-13", "l-13", "c-15"));
        // c-15 is a two, a wild card worth 20. Six kings (60) and the wild card make a mixed
        // canasta: 60 + 20 + 300 = 380.
        assertEquals(6 * 10 + 20 + 300, game.calculateMeldPoints(melds, true));

        melds.clear();
        melds.add(meld(game, "k-14", "l-14", "jr-16"));
        melds.add(meld(game, "k-5", "l-5", "c-5", "f-4"));
        // Melds of three and four cards earn no bonus: the aces give 20 each, the joker 50, and
        // the four low cards 5 each, for 115.
        assertEquals(20 + 20 + 50 + 5 + 5 + 5 + 5, game.calculateMeldPoints(melds, true));

        melds.clear();
        melds.add(meld(game, "l-3", "c-3", "l-3", "c-3"));
        // Four threes count 200 each, giving 800; two threes count 100 each.
        assertEquals(800, game.calculateMeldPoints(melds, true));
        melds.clear();
        melds.add(meld(game, "l-3", "c-3"));
        assertEquals(200, game.calculateMeldPoints(melds, true));
        // The same 200 is taken off when the side has not melded (false).
        assertEquals(-200, game.calculateMeldPoints(melds, false));
    }

    /**
     * The opening meld a hand offers: the highest rank held three or more times, never threes
     * or wildcards, and none when the hand has fewer than three natural cards.
     */
    @Test
    public void openingMeldIsTheHighestNaturalSetOfThree() {
        PlayingCanasta game = start(IdRanges.eightId);

        // Nines and kings both come three times; the kings (13) are returned as the higher rank.
        ArrayList<MeldCardView> group = game.findCanastaGroup(
                cards(game, "k-9", "l-9", "c-9", "f-13", "k-13", "l-13", "c-5"));
        assertEquals(3, group.size());
        for (MeldCardView c : group) assertEquals(13, c.getRank());

        // Twos are wild and threes never meld: the nines are the group.
        group = game.findCanastaGroup(
                cards(game, "k-15", "l-15", "c-15", "f-3", "k-3", "f-3", "k-9", "l-9", "c-9"));
        assertEquals(3, group.size());
        for (MeldCardView c : group) assertEquals(9, c.getRank());

        // Three threes and two single cards: no natural rank reaches three, so null.
        assertNull(game.findCanastaGroup(cards(game, "f-3", "k-3", "f-3", "l-10", "c-11")));
        // Two queens with a joker and two twos: wild cards do not complete the group, so null.
        assertNull(game.findCanastaGroup(cards(game, "k-12", "l-12", "jr-16", "c-15", "f-15")));
    }

    /**
     * The two-seat table: the stake is taken from the stored coins at the deal, and leaving from
     * the table menu (leave, then exit) closes the table with the coins stored.
     */
    @Test
    public void stakeIsStoredAndLeavingClosesTheTable() {
        PlayingCanasta game = start(IdRanges.eightId);
        // Two-seat table: dealer 1 makes seat 0 lead, and the top and right seats get no cards.
        deal(game, 1, OUT_HAND, TOP, new String[0], new String[0], "f-12");
        assertTrue(waitForTurn(game));
        // The 500 stake is gone by the time the player's turn comes.
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        idle(800);
        game.findViewById(R.id.btnMenu).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleaveTable).performClick();
        idle(300);
        // Leave opens a second dialog, and its btn_cencel view is the exit; the stake stays
        // deducted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cencel).performClick();
        idle(300);
        assertTrue(game.isFinishing());
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        // HomeScreen shows the session's result when it comes back.
        assertEquals(-500L, HomeScreen.pendingWinAmount);
    }

    // Robots' hands worth 90 points each, none of which can take the pile or meld.
    private static final String[] TOP = {"k-4", "l-4", "l-5", "c-5", "c-6", "f-7", "k-10", "l-11", "c-12", "f-13", "k-14"};
    /**
     * Like TOP, worth 90: four to seven at 5 each (30), ten to king at 10 each (40), the ace 20.
     */
    private static final String[] RIGHT = {"c-4", "f-4", "k-5", "k-6", "l-6", "c-7", "f-10", "k-11", "l-12", "c-13", "f-14"};
    // Seven eights and three aces; the stock's next card is the fourth ace.
    private static final String[] OUT_HAND = {"k-5", "k-8", "k-8", "l-8", "l-8", "c-8", "c-8", "f-8", "l-14", "l-14", "c-14"};

    /**
     * The table dealt so that the player plays first: the player draws the fourth ace, melds
     * the seven eights (a natural canasta) and the four aces from the hand, and goes out
     * by discarding the five, which ends the round for real.
     */
    private static PlayingCanasta playerGoesOut(int gameType, int runningTotal) throws Exception {
        PlayingCanasta game = start(gameType);
        // c-14 is drawn[1], the card the player draws from the stock as the fourth ace.
        deal(game, 3, OUT_HAND, TOP, TOP, RIGHT, "f-12", "c-14");
        assertTrue(waitForTurn(game));
        // bottomMeld is the side's running total. Setting it before the round is counted decides
        // whether the 660 this round adds reaches 5000.
        game.bottomMeld = runningTotal;
        idle(800);
        game.findViewById(R.id.ivdeck).performClick();
        idle(1500);
        for (String rank : new String[]{"8", "14"}) {
            // Iterates a copy of the hand, since picked and melded cards may leave bottomHand.
            // endsWith("-8") picks the eights and endsWith("-14") the aces, and frmMelds then lays
            // the picked cards.
            for (MeldCardView c : new ArrayList<>(game.bottomHand)) {
                if (c.getCardKey().endsWith("-" + rank)) tap(game, c);
            }
            game.findViewById(R.id.frmMelds).performClick();
            idle(1500);
        }
        assertEquals(2, game.ownMelds.size());
        // The seven natural eights form the one completed canasta; the four aces stay a plain
        // meld.
        assertEquals(1, game.completedCanastaCount);
        tap(game, inHand(game, "k-5"));
        // Pressing the pile's top card throws the picked k-5, the last card, so the hand empties
        // and the round ends.
        game.discardedCards.get(game.discardedCards.size() - 1).performClick();
        idle(500);
        assertTrue(game.bottomHand.isEmpty());
        return game;
    }

    /**
     * Going out ends the round: the going-out bonus (100), the natural canasta (500), the melded
     * cards (150) and the partner's cards left in hand (-90) are counted for the player's side,
     * the opponents' hands (-180) against theirs. Short of 5000 the score card closes into the
     * next deal, the running totals kept.
     */
    @Test
    public void goingOutCountsTheRoundAndTheNextIsDealt() throws Exception {
        PlayingCanasta game = playerGoesOut(IdRanges.sevenId, 0);
        // The static players list gains one record for the counted round; its pairs are rows of
        // (player's side, opponents).
        assertEquals(1, PlayingCanasta.players.size());
        // Melds give 150 (7 x 10 + 4 x 20). Row 6 is the round, 100 + 500 + 150 - 90 = 660 against
        // -90 - 90 = -180. Row 7 equals it because both totals started at 0.
        int[][] expected = {{100, 0}, {500, 0}, {0, 0}, {150, 0}, {-90, -180}, {0, 0}, {660, -180}, {660, -180}};
        for (int i = 0; i < expected.length; i++) {
            PointList.IntPair pair = PlayingCanasta.players.get(0).getPairs().get(i);
            assertEquals("row " + i, expected[i][0], pair.first);
            assertEquals("row " + i, expected[i][1], pair.second);
        }
        assertEquals(660, game.bottomMeld);
        assertEquals(-180, game.oppTotalPoints);
        // Short of the target no coins move; only the stake is gone.
        assertEquals(100000L - 500L, GamePreferences.getCoins());

        idle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ScorecardDialog && card.isShowing());
        card.findViewById(R.id.btnClose).performClick();
        idle(3000);
        assertEquals(11, game.bottomHand.size());
        assertEquals(11, game.topHand.size());
        assertTrue(game.ownMelds.isEmpty());
        assertEquals(660, game.bottomMeld);
        idle(800);
        // Now that a round is counted, linYourTeam opens a new score card instead of the
        // not-generated message.
        game.findViewById(R.id.linYourTeam).performClick();
        Dialog table = ShadowDialog.getLatestDialog();
        assertTrue(table != card && table instanceof ScorecardDialog && table.isShowing());
    }

    /**
     * A side reaching 5000 wins the game: the player's side is paid twice the stake (shared by
     * partners, 4 x 500 / 2), the win is stored in the coins and counted, and the score card's
     * Home closes the table with the session's result for HomeScreen. On the speed table the
     * round's winner takes the game at once.
     */
    @Test
    public void reachingTheTargetSettlesTheCoinsAndHomeLeaves() throws Exception {
        // The win counter is read first, since earlier tests in the run may already have raised
        // it.
        int won = GamePreferences.getIntByKeyOffset(PrefKeys.canastaKey);
        PlayingCanasta game = playerGoesOut(IdRanges.sevenId, 4500);
        // 4500 + 660 = 5160, past 5000.
        assertEquals(5160, game.bottomMeld);
        // Stake 500 paid and 1000 won: 100000 - 500 + 1000 = 100500, and pendingWinAmount holds
        // the net 500.
        assertEquals(100000L - 500L + 1000L, GamePreferences.getCoins());
        assertEquals(won + 1, GamePreferences.getIntByKeyOffset(PrefKeys.canastaKey));
        assertEquals(500L, HomeScreen.pendingWinAmount);

        idle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ScorecardDialog && card.isShowing());
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnNewGame).getVisibility());
        card.findViewById(R.id.btnHome).performClick();
        idle(300);
        assertTrue(game.isFinishing());
        assertEquals(100000L - 500L + 1000L, GamePreferences.getCoins());

        // The speed table's one round decides the game, however short of 5000.
        game = playerGoesOut(IdRanges.tripleSevenToNine[2], 0);
        assertEquals(660, game.bottomMeld);
        assertEquals(100000L - 500L + 1000L, GamePreferences.getCoins());
        assertEquals(won + 2, GamePreferences.getIntByKeyOffset(PrefKeys.canastaKey));
    }

    /**
     * Each variation of the room dialog (team, solo, speed), its Play pressed, sets its table:
     * four seats or two, eleven cards a seat, the rest in the stock but the turned card, the mode
     * shown, and the speed table hides the running totals (one round decides it); the hand and
     * the menu lie inside the window.
     */
    @Test
    public void eachVariationStartsAndDeals() {
        String[] labels = {"Team", "Solo", "Speed"};
        int[] seats = {4, 2, 4};
        // The three options are pressed in turn, indexed alike with labels and seats; Speed is a
        // four-seat table.
        int[] options = {R.id.frmVariation1, R.id.frmVariation2, R.id.frmVariation3};
        String[] none = new String[0];
        GamePreferences.setChips(100000L);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        for (int v = 0; v < 3; v++) {
            RoomVariationDialog room = new RoomVariationDialog(home, GameUtils.CANASTA, 2);
            idle(1000);
            room.findViewById(options[v]).performClick();
            room.findViewById(R.id.btnPlay).performClick();
            // The shadow records the started intent without launching it, so the activity is built
            // from that same intent.
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(PlayingCanasta.class.getName(), intent.getComponent().getClassName());
            idle(500);
            PlayingCanasta game = Robolectric.buildActivity(PlayingCanasta.class, intent).setup().get();
            // Dealer seats - 1 makes seat 0 lead on both four and two seats; the two-seat deal
            // leaves top and right empty.
            deal(game, seats[v] - 1, OUT_HAND, TOP, seats[v] == 4 ? TOP : none, seats[v] == 4 ? RIGHT : none, "f-12");
            assertTrue(labels[v], waitForTurn(game));
            assertEquals(labels[v], seats[v], PlayingCanasta.playerCount);
            assertEquals(labels[v], ((TextView) game.findViewById(R.id.tvGameModeValue)).getText().toString());
            assertEquals(labels[v], 11, game.bottomHand.size());
            assertEquals(labels[v], 11, game.leftHand.size());
            assertEquals(labels[v], seats[v] == 4 ? 11 : 0, game.topHand.size());
            assertEquals(labels[v], seats[v] == 4 ? 11 : 0, game.rightHand.size());
            // Four seats leave 108 - 44 - 1 = 63 in the stock, two seats 108 - 22 - 1 = 85.
            assertEquals(labels[v], 108 - 11 * seats[v] - 1, game.deckCards.size());
            assertEquals(labels[v], 1, game.discardedCards.size());
            // Only Speed (v == 2) hides the running totals.
            assertEquals(labels[v], v == 2 ? View.GONE : View.VISIBLE, game.findViewById(R.id.linTotalPointYour).getVisibility());
            // The hand (the code tucks the cards' lower edge a little under the window's) and the
            // menu lie inside the 1280x720 window.
            assertInWindow(labels[v], game.findViewById(R.id.btnMenu), 1);
            for (MeldCardView c : game.bottomHand) assertInWindow(labels[v], c, 2);
            // exitGame and 3 s of idle close this table before the next variation starts from the
            // same home screen.
            game.exitGame();
            idle(3000);
        }
    }

    /** The view's width lies inside the window, and its height from the top down to 1/part. */
    private static void assertInWindow(String label, View view, int part) {
        // getLocationInWindow gives the view's top-left corner. With part 2, a card 160 pixels
        // high at y 620 passes (620 + 80 = 700) though its lower edge is at 780.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(label + " " + view + " at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 1280 && at[1] + view.getHeight() / part <= 720);
    }

    /**
     * Taking the pile: the player taps its top card (an ace covering the turned joker), picks two
     * natural aces from the hand and melds them with it (60, above the opening 50), which brings
     * the rest of the pile into the hand; a discard then ends the turn.
     */
    @Test
    public void thePileIsTakenWithTwoNaturalsOfItsTopCard() throws Exception {
        PlayingCanasta game = start(IdRanges.sevenId);
        String[] hand = {"k-5", "k-8", "k-8", "l-8", "l-8", "c-8", "c-8", "f-8", "k-9", "c-14", "c-14"};
        // The turned joker is covered by the next stock card, l-14. The pile therefore starts with
        // two cards and the stock is two short: 108 - 44 - 2.
        deal(game, 3, hand, TOP, TOP, RIGHT, "jr-16", "l-14");
        assertTrue(waitForTurn(game));
        assertEquals(2, game.discardedCards.size());
        idle(800);
        // The pile's ace is pressed, then the hand's two c-14 aces are tapped; only they have rank
        // 14 in the hand.
        game.discardedCards.get(1).performClick();
        for (MeldCardView c : new ArrayList<>(game.bottomHand)) {
            if (c.getRank() == 14) tap(game, c);
        }
        idle(800);
        game.findViewById(R.id.frmMelds).performClick();
        idle(1500);
        assertEquals(1, game.ownMelds.size());
        assertEquals(3, game.ownMelds.get(0).getCards().size());
        // Three aces at 20 each make 60.
        assertEquals(60, game.bottomScore);
        assertTrue(game.discardedCards.isEmpty());
        // 11 less the 2 aces, plus the joker from under the pile, leaves 10.
        assertEquals(10, game.bottomHand.size());
        assertEquals("jr-16", inHand(game, "jr-16").getCardKey());
        assertEquals(108 - 44 - 2, game.deckCards.size());

        tap(game, inHand(game, "k-5"));
        // With the pile empty, the discard is made by pressing the picked card itself.
        game.selectedCard.performClick();
        idle(500);
        assertEquals("k-5", game.discardedCards.get(0).getCardKey());
        assertFalse(game.isBottomTurn);
    }

    /**
     * After the side has opened (the partner's fives on the table), the pile (the up card under
     * the right robot's five) is taken by laying its top card on the fives: every other card of
     * the pile goes into the hand.
     */
    @Test
    public void afterOpeningTheWholePileIsTaken() throws Exception {
        PlayingCanasta game = start(IdRanges.sevenId);
        String[] top = {"l-5", "c-5", "f-5", "k-4", "l-4", "k-7", "l-7", "k-9", "l-9", "k-12", "l-12"};
        String[] right = {"f-5", "k-6", "f-7", "c-9", "f-10", "k-11", "l-12", "c-13", "f-14", "k-15", "l-15"};
        // Dealer 2 makes the right seat lead: it draws k-13 and throws f-5 onto the turned c-6.
        // The partner's three fives are then laid as the side's meld.
        deal(game, 2, OUT_HAND, TOP, top, right, "c-6", "k-13");
        game.placeMeldCards(2, new ArrayList<>(game.topHand.subList(0, 3)), null, false);
        // Both the meld and meldStage are set before waitForTurn lets the right seat play.
        game.meldStage = 2;
        assertTrue(waitForTurn(game));
        assertEquals("f-5", game.discardedCards.get(1).getCardKey());
        idle(800);
        game.discardedCards.get(1).performClick();
        // Pressing the side's meld lays the pile's five on it, making four fives.
        game.ownMelds.get(0).performClick();
        idle(1500);
        assertEquals(4, game.ownMelds.get(0).getCards().size());
        assertTrue(game.discardedCards.isEmpty());
        // 11 plus the turned c-6 gives 12; the f-5 went onto the meld.
        assertEquals(12, game.bottomHand.size());
        assertEquals("c-6", inHand(game, "c-6").getCardKey());
    }

    /** A black three on top of the pile blocks it: tapping it is refused with the rule's message. */
    @Test
    public void aBlackThreeOnThePileBlocksIt() {
        PlayingCanasta game = start(IdRanges.sevenId);
        // k-3 is the turned card, so the pile's top is a black three from the start.
        deal(game, 3, OUT_HAND, TOP, TOP, RIGHT, "k-3");
        assertTrue(waitForTurn(game));
        idle(800);
        game.discardedCards.get(0).performClick();
        assertEquals("You cannot take the pile when its top card is black 3", game.lastMessage);
        // Nothing moves into discardPile after the refusal.
        assertTrue(game.discardPile.isEmpty());
    }

    /**
     * The robot's strategy: on the team table the left opponent plays first, draws, opens with
     * its three aces (60, above the opening 50) and discards its lowest loose card.
     */
    @Test
    public void theRobotOpensWithItsAces() {
        PlayingCanasta game = start(IdRanges.sevenId);
        String[] left = {"f-4", "l-5", "f-6", "l-7", "c-10", "f-11", "k-12", "l-13", "k-14", "c-14", "f-14"};
        // Dealer 0 makes the left seat lead; it draws k-6 over the turned c-12.
        deal(game, 0, OUT_HAND, left, TOP, RIGHT, "c-12", "k-6");
        // Waits up to 10 s for the turn to reach seat 2, after the left seat has finished.
        for (int step = 0; step < 100 && game.currentTurn != 2; step++) idle(100);
        assertEquals(1, game.oppMelds.size());
        assertEquals(3, game.oppMelds.get(0).getCards().size());
        assertEquals(14, game.oppMelds.get(0).getExtraPoints());
        assertEquals(60, game.bottomScore2);
        // 11, plus 1 drawn, less 3 melded and 1 thrown, leaves 8.
        assertEquals(8, game.leftHand.size());
        assertEquals(2, game.discardedCards.size());
        // f-4 is its lowest card outside the aces.
        assertEquals("f-4", game.discardedCards.get(1).getCardKey());
    }

    /**
     * The table's buttons: the score card is not there before a round is counted, the menu
     * opens, and its help opens the game's rules.
     */
    @Test
    public void tableMenuOpensHelpAndTheScoreCardWaitsForARound() {
        PlayingCanasta game = start(IdRanges.sevenId);
        deal(game, 3, OUT_HAND, TOP, TOP, RIGHT, "f-12");
        assertTrue(waitForTurn(game));
        idle(800);
        game.findViewById(R.id.linYourTeam).performClick();
        // Before any round is counted, the team button only sets this message.
        assertEquals("ScoreCard Is Not Generated", game.lastMessage);
        idle(800);
        game.findViewById(R.id.btnMenu).performClick();
        idle(300);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnhelp).performClick();
        idle(300);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
    }

    /**
     * The opponents go out and take the game: the left robot, its side holding a canasta of nines
     * and a meld of sevens (laid as the game lays them) and 4900 from earlier rounds, draws, lays
     * its last seven off and discards its last card. Their round counts going out (100), the
     * canasta (500) and the melds (90) less the right robot's hand (90): 5500 wins. The player's
     * coins keep the stake paid; the score card's New Game takes the stake again, clears the
     * totals and deals anew.
     */
    @Test
    public void theOpponentsGoOutAndWinTheGame() {
        PlayingCanasta game = start(IdRanges.sevenId);
        String[] left = {"k-7", "k-7", "l-7", "f-7", "k-9", "k-9", "l-9", "l-9", "c-9", "c-9", "f-9"};
        deal(game, 0, OUT_HAND, left, TOP, RIGHT, "c-12", "k-4");
        // placeMeldCards takes the cards out of leftHand. The seven nines (indices 4-10) go first,
        // leaving the four sevens at 0-3; three of them are laid, and f-7 stays for the lay-off.
        game.placeMeldCards(1, new ArrayList<>(game.leftHand.subList(4, 11)), null, false);
        game.placeMeldCards(1, new ArrayList<>(game.leftHand.subList(0, 3)), null, false);
        game.rightSortMode = 2;
        game.oppTotalPoints = 4900;
        // Waits until players gains the round's record, that is, until the round has been counted.
        for (int step = 0; step < 100 && PlayingCanasta.players.isEmpty(); step++) idle(100);
        assertTrue(game.leftHand.isEmpty());
        assertEquals("k-4", game.discardedCards.get(1).getCardKey());
        assertEquals(4, game.oppMelds.get(1).getCards().size());
        PointList.IntPair total = PlayingCanasta.players.get(0).getPairs().get(6);
        // 100 + 500 + 90 (seven nines at 10, four sevens at 5) - 90 for RIGHT's hand = 600, and
        // 4900 + 600 = 5500.
        assertEquals(600, total.second);
        assertEquals(5500, game.oppTotalPoints);
        // The loss moves no further coins, and HomeScreen is left the -500 stake.
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        assertEquals(-500L, HomeScreen.pendingWinAmount);

        idle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ScorecardDialog && card.isShowing());
        card.findViewById(R.id.btnNewGame).performClick();
        idle(8000);
        // New Game takes a second stake: 100000 - 1000.
        assertEquals(100000L - 1000L, GamePreferences.getCoins());
        assertEquals(0, game.oppTotalPoints);
        assertEquals(11, game.bottomHand.size());
        assertEquals(11, game.leftHand.size());
    }

    /**
     * The partner robot asks before going out: holding a seven to lay off on the side's meld and
     * one card to discard, the side at 4900 with a canasta of nines, it asks the player, and the
     * player's yes lets it go out, which takes the game for the player's side and pays the coins.
     */
    @Test
    public void thePartnerAsksToGoOut() {
        PlayingCanasta game = start(IdRanges.sevenId);
        String[] top = {"k-7", "k-7", "l-7", "f-7", "k-9", "k-9", "l-9", "l-9", "c-9", "c-9", "f-9"};
        // Dealer 1 makes the top seat, the partner, lead. Its nines and three sevens are laid as
        // the player's side's melds, leaving f-7 in its hand.
        deal(game, 1, OUT_HAND, TOP, top, RIGHT, "c-12", "k-4");
        game.placeMeldCards(2, new ArrayList<>(game.topHand.subList(4, 11)), null, false);
        game.placeMeldCards(2, new ArrayList<>(game.topHand.subList(0, 3)), null, false);
        game.meldStage = 2;
        game.bottomMeld = 4900;
        // Waits up to 10 s for the partner's question; no round has been counted at that point.
        for (int step = 0; step < 100 && !(ShadowDialog.getLatestDialog() instanceof MessagePopup); step++) idle(100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof MessagePopup && ask.isShowing());
        assertEquals(2, game.currentTurn);
        assertTrue(PlayingCanasta.players.isEmpty());
        // Answering yes lets the partner go out, throwing k-4, the card it drew, on the pile.
        ask.findViewById(R.id.btn_ok).performClick();
        idle(3000);
        assertTrue(game.topHand.isEmpty());
        assertEquals("k-4", game.discardedCards.get(1).getCardKey());
        // 4900 + going out 100 + canasta 500 + melds 90 - the player's hand 135.
        assertEquals(5455, game.bottomMeld);
        // The side's win pays the doubled stake, as in the player's own win: 100500.
        assertEquals(100000L - 500L + 1000L, GamePreferences.getCoins());
    }
}
