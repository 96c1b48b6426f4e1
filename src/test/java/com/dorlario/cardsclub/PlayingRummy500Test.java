/*
 * Drives PlayingRummy500 under Robolectric on a 1280x720 landscape screen. start builds the
 * activity step by step and pauses the static gameHandler so the queued deal waits. It then
 * rewrites stackCards into a known order, resumes the handler and idles until the user's turn.
 * Tests then either act by tapping cards, piles and the meld band, or set hands, melds and
 * roundResults directly and call endRound, checking Meld2.buildMelds, robot turns, scores, chips
 * and the ScoreboardDialog layout. startFromTile reaches the table through HomeScreen's tile
 * instead. knownDeal and dealInTurn share one stock layout: hands interleaved card by card, then
 * chosen cards, then the rest of MeldCardView.cardCodes.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import app.dradefen.FreeJokerDialog;
import game.EmptyPileState;
import game.GameManager;
import game.GameState;
import game.GameVariant;
import game.Meld;
import game.Meld2;
import game.ScoreCard;
import game.scoreboard.ScoreboardDialog;
import utility.GamePreferences;
import game.MeldCardView;

/** Rummy 500, started as RoomVariationDialog starts it, deals and passes the turns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingRummy500Test {

    static void idle(int seconds) {
        // Advances in whole one-second steps, running whatever falls due in each.
        for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void tap(MeldCardView card) {
        long now = SystemClock.uptimeMillis();
        // Only an up event at (1, 1) in the card's own coordinates goes straight to the card,
        // skipping hit testing. The tests rely on it to toggle the card's selection.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static PlayingRummy500 start() {
        // Game type 0 with two players.
        return start(0, 2);
    }

    static PlayingRummy500 start(int gameType, int players) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingRummy500.class);
        // A stake of 100 a seat, so two bets make the 200 pot checked later.
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", gameType);
        intent.putExtra("totalPlayer", players);
        intent.putExtra("roundValue", 0);
        // As setup() does, with the game's handler paused once resumed: the deal queued on it
        // waits until the stock is made known.
        ActivityController<PlayingRummy500> controller = Robolectric.buildActivity(PlayingRummy500.class, intent)
                .create().start().postCreate(null).resume();
        // The handler is paused between resume and visible, before the deal queued on it can run.
        PlayingRummy500.gameHandler.pause();
        // visible and topActivityResumed complete what setup() would do.
        PlayingRummy500 game = controller.visible().topActivityResumed(true).get();
        knownDeal(game);
        PlayingRummy500.gameHandler.resume();
        // Waits up to 30 s for the robot's opening turn to hand play back.
        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        return game;
    }

    /**
     * The deal made known on the stock the game shuffled, before it is dealt (a card each in turn,
     * the user first): neither hand holds a meld; the first discard is f-3, then the stock gives
     * the robot the eight that makes its set, the user a three, the robot a nine; the rest in the
     * pack's order.
     */
    static void knownDeal(PlayingRummy500 game) {
        // The shuffled pack is 54 cards. An empty hand confirms the deal has not yet run.
        assertEquals(54, game.stackCards.size());
        assertTrue(game.handCards.isEmpty());
        List<String> user = Arrays.asList("c-2", "k-3", "l-4", "k-5", "f-6", "f-7", "c-8", "k-9", "k-10", "l-11", "l-12", "f-13", "f-14");
        List<String> robot = Arrays.asList("l-2", "c-3", "f-4", "c-5", "k-6", "l-8", "c-9", "f-10", "k-11", "c-12", "l-14", "f-8", "k-4");
        List<String> next = Arrays.asList("f-3", "k-8", "l-3", "f-9");
        game.stackCards.clear();
        for (int i = 0; i < 13; i++) {
            // Even stock places go to the user and odd ones to the robot, matching a deal that
            // starts with the user.
            game.stackCards.add(user.get(i));
            game.stackCards.add(robot.get(i));
        }
        game.stackCards.addAll(next);
        // The rest are added in cardCodes order, skipping codes already placed, so no card is
        // added twice.
        for (String code : MeldCardView.cardCodes) if (!game.stackCards.contains(code)) game.stackCards.add(code);
        // Checks the rebuilt stock is still the pack's 54.
        assertEquals(54, game.stackCards.size());
    }

    static ArrayList<MeldCardView> cards(PlayingRummy500 game, String... codes) {
        ArrayList<MeldCardView> cards = new ArrayList<>();
        // Each code becomes a card view through the game's own createCardView.
        for (String code : codes) cards.add(game.createCardView(code, true, false));
        return cards;
    }

    @Test
    public void setsAndRunsAreFoundInAHand() {
        PlayingRummy500 game = start();
        ArrayList<MeldCardView> hand = cards(game, "k-7", "l-7", "c-7", "l-4", "l-5", "l-6", "f-2", "c-13");
        // buildMelds takes the cards it uses out of the list passed in, which is why the hand
        // shrinks to 2.
        ArrayList<Meld2> melds = Meld2.buildMelds(hand);
        assertEquals(2, melds.size());
        // Type 1 is the set of sevens and type 2 the run 4-5-6.
        assertEquals(1, melds.get(0).getType());
        assertEquals(3, melds.get(0).getCards().size());
        assertEquals(2, melds.get(1).getType());
        assertEquals(3, melds.get(1).getCards().size());
        // The cards left over stay in the hand.
        assertEquals(2, hand.size());
        assertTrue(hand.get(0).getRank() == 2 || hand.get(0).getRank() == 13);

        // Two of a kind, or a run broken by a gap, or cards of mixed suits, make nothing.
        hand = cards(game, "k-9", "l-9", "f-4", "f-6", "c-10", "l-11", "k-12");
        // A pair, a gap between 4 and 6, and 10-11-12 in mixed suits each make nothing, and all 7
        // cards stay.
        assertEquals(0, Meld2.buildMelds(hand).size());
        assertEquals(7, hand.size());
        // The ace ends a run above the king.
        hand = cards(game, "c-12", "c-13", "c-14");
        // c-12, c-13, c-14 make one run, with 14 above 13.
        assertEquals(1, Meld2.buildMelds(hand).size());
    }

    /** Dealer's Gambit: a hand holding both jokers and the golden one is searched to its end; the jokers alone make no meld. */
    @Test
    public void aHandWithThreeJokersIsSearchedToItsEnd() {
        PlayingRummy500 game = start();
        // The GameManager is not kept; the test relies on its construction alone for
        // DEALERS_GAMBLIT.
        new GameManager(GameVariant.DEALERS_GAMBLIT, 100);
        ArrayList<MeldCardView> hand = cards(game, "jr-20", "jb-20", "jc-20", "k-5", "l-9");
        for (Meld2 meld : Meld2.buildMelds(hand)) {
            boolean natural = false;
            // Each meld found must hold at least one card whose rank is not goldenJokerRank. The
            // check passes trivially if no meld is found.
            for (MeldCardView card : meld.getCards()) natural |= card.getRank() != MeldCardView.goldenJokerRank;
            assertTrue(natural);
        }
    }

    @Test
    public void theUserLaysDownASetOfSelectedCardsAndNothingElse() {
        PlayingRummy500 game = start();
        assertTrue(game.isMyTurn);
        ArrayList<MeldCardView> hand = new ArrayList<>();
        // These views replace handCards, so the taps below act on exactly these objects.
        for (String code : new String[]{"k-7", "l-7", "c-7", "k-2", "l-9", "f-12", "c-4"})
            hand.add(game.createCardView(code, true, true));
        game.handCards.clear();
        game.handCards.addAll(hand);
        // Drawing from the stock first makes the hand 8 and lets melding follow.
        game.findViewById(R.id.ivBaseStack).performClick();
        idle(1);
        // The count of melds already on the table is the baseline for what this test adds.
        int melds = game.meldManager.getAllMelds().size();

        // Three cards that make no meld stay in the hand.
        tap(hand.get(3));
        tap(hand.get(4));
        tap(hand.get(5));
        // A press on the user's meld band lays down the selected cards, if they make a meld.
        game.findViewById(R.id.frmBottomMelds).performClick();
        idle(1);
        assertEquals(melds, game.meldManager.getAllMelds().size());
        // The draw's card plus the seven stays 8 when the meld is refused.
        assertEquals(8, game.handCards.size());
        // Recall clears the three refused selections before the sevens are chosen.
        game.findViewById(R.id.btnRecall).performClick();
        assertTrue(game.selectedCards.isEmpty());

        // A copy, so the list of sevens stays fixed whatever happens to hand afterwards.
        ArrayList<MeldCardView> sevens = new ArrayList<>(hand.subList(0, 3));
        for (MeldCardView card : sevens) tap(card);
        game.findViewById(R.id.frmBottomMelds).performClick();
        idle(2);
        assertEquals(melds + 1, game.meldManager.getAllMelds().size());
        // 8 - 3 = 5 after the sevens are laid.
        assertEquals(5, game.handCards.size());
        ArrayList<Meld> userMelds = game.getMeldFrame(0).getAllMelds();
        Meld meld = userMelds.get(userMelds.size() - 1);
        assertTrue(meld.getCards().containsAll(sevens));
        // The set's points are the user's.
        assertEquals(21, meld.getMeldOfCards().getScores()[0]);
    }

    @Test
    public void theRoundScoresMeldsLessHandsAndTheGameIsWonAtTheTarget() {
        GamePreferences.setChips(10000);
        PlayingRummy500 game = start();
        game.handCards.clear();
        // The cards left in the user's hand count against the user, -28 in all; the robot's f-2
        // gives -2.
        game.handCards.addAll(cards(game, "k-14", "l-10", "c-3"));
        game.topCards.clear();
        game.topCards.addAll(cards(game, "f-2"));
        // All four seats' melds are cleared, so the round scores only the cards held.
        for (int seat = 0; seat < 4; seat++) game.getMeldFrame(seat).getAllMelds().clear();
        ScoreCard earlier = new ScoreCard();
        earlier.setPoints(0, 520);
        // Seeded earlier totals: 520 for the user and 100 for seat 2.
        earlier.setPoints(2, 100);
        game.roundResults.add(earlier);
        long chips = GamePreferences.getChips();

        game.endRound(EmptyPileState.STACK_CARDS_ZERO, -1);
        assertEquals(2, game.roundResults.size());
        ScoreCard round = game.roundResults.get(1);
        assertEquals(-28, round.getScoreFor(0));
        assertEquals(-2, round.getScoreFor(2));
        // 520 - 28 = 492.
        assertEquals(492, GameManager.getInstance().getScore());
        // No game ends at 492, so the chips do not move.
        assertEquals(chips, GamePreferences.getChips());

        // A second round ending past the target wins the game and the pot of both bets.
        game.gameState = GameState.STARTING;
        game.handCards.clear();
        game.topCards.clear();
        game.topCards.addAll(cards(game, "f-13"));
        earlier.setPoints(0, 600);
        // The first test round's card is dropped, so the new round follows the raised 600
        // directly.
        game.roundResults.remove(1);
        // The user went out, so the hand is empty and the call names seat 0.
        game.endRound(EmptyPileState.USER_CARDS_ZERO, 0);
        // The empty hand takes nothing from 600.
        assertEquals(600, GameManager.getInstance().getScore());
        // The pot is both 100 bets.
        assertEquals(chips + 200, GamePreferences.getChips());
    }

    @Test
    public void theUserDrawsAndDiscardsAndTheRobotPlays() {
        PlayingRummy500 game = start();
        assertTrue(game.isMyTurn);
        assertEquals(13, game.handCards.size());
        // The robot (seat 2) has played the first turn: every card of the pack is somewhere.
        assertEquals(54, cardsOnTable(game));
        // It drew the eight and laid its set of eights.
        assertEquals(1, game.getMeldFrame(2).getAllMelds().size());
        assertEquals(3, game.getMeldFrame(2).getAllMelds().get(0).getCards().size());

        int stack = game.stackCards.size();
        game.findViewById(R.id.ivBaseStack).performClick();
        // Drawing from the stock adds one card to the hand and takes one from the stock.
        assertEquals(14, game.handCards.size());
        assertEquals(stack - 1, game.stackCards.size());

        MeldCardView discard = game.handCards.get(0);
        tap(discard);
        assertEquals(1, game.selectedCards.size());
        // Pressing the discard pile with one card selected discards it and ends the turn.
        game.findViewById(R.id.ivBasePile).performClick();
        assertFalse(game.isMyTurn);
        assertEquals(13, game.handCards.size());
        assertTrue(game.discardedCards.contains(discard));

        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        assertTrue(game.isMyTurn);
        assertEquals(0, game.currentPlayer);
        // Still 54 after the robot's turn, so it drew and discarded without losing a card.
        assertEquals(54, cardsOnTable(game));
        // The user's discard was a four: the robot took it from the discards for a set of fours,
        // and left the stock.
        assertEquals(4, discard.getRank());
        assertFalse(game.discardedCards.contains(discard));
        // The stock is unchanged since the user's draw, because the robot took the discard
        // instead.
        assertEquals(stack - 1, game.stackCards.size());
        assertEquals(2, game.getMeldFrame(2).getAllMelds().size());
    }

    static int cardsOnTable(PlayingRummy500 game) {
        // Counts stock, discards, the user's hand, the robot's topCards and every meld. With two
        // players, 54 means no card was lost or duplicated.
        int cards = game.stackCards.size() + game.discardedCards.size() + game.handCards.size() + game.topCards.size();
        for (Meld meld : game.meldManager.getAllMelds()) cards += meld.getCards().size();
        return cards;
    }

    @Test
    public void theRobotLaysDownTheSetItHolds() {
        PlayingRummy500 game = start();
        game.findViewById(R.id.ivBaseStack).performClick();
        tap(game.handCards.get(0));
        game.findViewById(R.id.ivBasePile).performClick();
        assertFalse(game.isMyTurn);
        // Before the robot's turn starts, its hand is three kings and four loose cards.
        ArrayList<MeldCardView> kings = new ArrayList<>();
        // The robot's hand is replaced while its turn is still queued, so the turn plays from
        // these cards.
        game.topCards.clear();
        for (String code : new String[]{"k-13", "l-13", "c-13", "k-2", "f-5", "l-9", "c-11"}) {
            MeldCardView card = game.createCardView(code, false, true);
            if (card.getRank() == 13) kings.add(card);
            game.topCards.add(card);
        }
        int melds = game.getMeldFrame(2).getAllMelds().size();
        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        assertTrue(game.isMyTurn);
        ArrayList<Meld> robotMelds = game.getMeldFrame(2).getAllMelds();
        // At least one new meld appears in seat 2's frame.
        assertTrue(robotMelds.size() > melds);
        boolean laid = false;
        for (Meld meld : robotMelds) laid |= meld.getCards().containsAll(kings);
        assertTrue(laid);
        // None of the three kings is left in the robot's hand.
        for (MeldCardView king : kings) assertFalse(game.topCards.contains(king));
    }

    /**
     * Three players and Persian (four), from Home's tile: the left and the right robot lay their
     * sets inside the window, clear of the piles and of the other seats' bands. With three, the
     * player goes out by melding; the next deal refuses the player's meld until the player's turn.
     */
    @Test
    public void sideSeatsMeldOnTheTableAndGoingOutEndsTheTurn() {
        String[] user = {"k-7", "l-7", "c-7", "k-10", "l-10", "c-10", "f-10"};
        String[] left = {"k-12", "l-12", "c-12", "k-2", "l-5", "c-9", "f-13"};
        String[] right = {"k-4", "l-4", "c-4", "l-3", "c-5", "k-11", "f-14"};
        // dealInTurn gives the hands in array order. With three seats the third array is the right
        // seat, seat 3 in the assertions below.
        String[][] three = {user, left, right}, four = {user, left, {"k-6", "l-6", "c-6", "f-2", "k-9", "l-13", "c-3"}, right};
        // The up card, then each robot's draw from the stock, then the player's: the fourth seven.
        PlayingRummy500 game = startFromTile(R.id.frmVariation4, four, "f-8", "k-8", "l-14", "c-14", "f-7");
        assertSideMeldsOnTheTable(game);
        // The four-seat table is closed before the three-seat one starts.
        game.closeGame();
        game = startFromTile(R.id.frmVariation2, three, "f-8", "k-8", "l-14", "f-7");
        assertSideMeldsOnTheTable(game);

        // The stock's top card is f-7, the fourth seven.
        press(game.findViewById(R.id.ivBaseStack));
        meld(game, 7);
        meld(game, 10);
        // Both melds empty the hand, which ends the round.
        assertTrue(game.handCards.isEmpty());
        // Closes the round's dialog so the next deal can start.
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose));
        // The next deal, made known as it starts; the right seat plays first.
        TextView round = game.findViewById(R.id.tvRoundValue);
        // Up to 100 steps of 50 ms for the round label to read 2.
        for (int s = 0; s < 100 && !round.getText().toString().equals("2"); s++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // No pause is taken here; the stock is rewritten while the new deal is starting.
        dealInTurn(game, three, "f-8", "k-8", "l-14", "f-7");
        for (int s = 0; s < 100 && game.handCards.size() < 7; s++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(game.getMeldFrame(3).getAllMelds().isEmpty());
        meld(game, 7);
        // The user's meld is refused while it is not the user's turn, so all 7 cards stay.
        assertTrue(game.getMeldFrame(0).getAllMelds().isEmpty());
        assertEquals(7, game.handCards.size());
        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        // The right seat has laid its set by the time play comes back to the user.
        assertEquals(1, game.getMeldFrame(3).getAllMelds().size());
        press(game.findViewById(R.id.ivBaseStack));
        meld(game, 7);
        // On the user's own turn the same meld is accepted.
        assertEquals(1, game.getMeldFrame(0).getAllMelds().size());
    }

    /** From Home's tile, by finger: the menu's close and Help's X close; the menu offers no table colours, as the game keeps none. */
    @Test
    public void theMenuAndItsHelpCloseAndNoTableColoursAreOffered() {
        // Three empty hands and no chosen cards, so the stock is cardCodes in order.
        PlayingRummy500 game = startFromTile(R.id.frmVariation2, new String[3][0]);
        MenuPresses.assertMenuAndHelpClose(game.findViewById(R.id.btnMenu));
        press(game.findViewById(R.id.btnMenu));
        // isShown is false if the colour group or any ancestor is hidden.
        assertFalse("no table colours", ShadowDialog.getLatestDialog().findViewById(R.id.rdgtables).isShown());
    }

    /** Home's Rummy 500 tile, the room's variation and Play; each seat's hand is dealt as given, then the cards after. */
    static PlayingRummy500 startFromTile(int variation, String[][] hands, String... next) {
        HomeScreen home = ShellJobsTest.home();
        // Reset so getLatestDialog below sees only dialogs opened from here on.
        ShadowDialog.reset();
        ShellJobsTest.tapTile(home, 0);
        press(ShadowDialog.getLatestDialog().findViewById(variation));
        press(ShadowDialog.getLatestDialog().findViewById(R.id.btnPlay));
        // The intent is the one HomeScreen started from the variation dialog's Play.
        PlayingRummy500 game = Robolectric.buildActivity(PlayingRummy500.class, shadowOf(home).getNextStartedActivity())
                .create().start().postCreate(null).resume().visible().topActivityResumed(true).get();
        // The same pause as in start, so the given hands are in place before the deal runs.
        PlayingRummy500.gameHandler.pause();
        dealInTurn(game, hands, next);
        PlayingRummy500.gameHandler.resume();
        for (int s = 0; s < 30 && !game.isMyTurn; s++) idle(1);
        return game;
    }

    /** The stock before a deal: the seats' hands a card each in turn, then the cards given, then the rest of the pack. */
    static void dealInTurn(PlayingRummy500 game, String[][] hands, String... next) {
        game.stackCards.clear();
        // Round i gives card i of each hand in array order. The number of rounds is taken from the
        // first hand's length.
        for (int i = 0; i < hands[0].length; i++)
            for (String[] hand : hands) game.stackCards.add(hand[i]);
        game.stackCards.addAll(Arrays.asList(next));
        // The remaining codes follow in cardCodes order, skipping those already placed.
        for (String code : MeldCardView.cardCodes) if (!game.stackCards.contains(code)) game.stackCards.add(code);
    }

    /** A finger's press at the view's centre, given to its window. */
    static void press(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        // idle() runs what is due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player taps the hand's cards of the rank, then the meld band. */
    static void meld(PlayingRummy500 game, int rank) {
        // The hand is copied because melding takes cards out of handCards.
        for (MeldCardView card : new ArrayList<>(game.handCards)) if (card.getRank() == rank) tap(card);
        press(game.findViewById(R.id.frmBottomMelds));
        // Two seconds let the meld's placement finish.
        idle(2);
    }

    /** The left and the right seat's meld cards, as drawn, lie inside the window, clear of the piles and of the other seats' bands. */
    static void assertSideMeldsOnTheTable(PlayingRummy500 game) {
        // Indexed by seat: bottom 0, left 1, top 2, right 3.
        int[] bands = {R.id.frmBottomMelds, R.id.frmLeftMelds, R.id.frmTopMelds, R.id.frmRightMelds};
        for (int seat : new int[]{1, 3}) {
            // The discards, the two piles and the other three seats' bands are what a side meld
            // must not touch.
            ArrayList<View> clear = new ArrayList<>(game.discardedCards);
            clear.add(game.findViewById(R.id.ivBaseStack));
            clear.add(game.findViewById(R.id.ivBasePile));
            for (int other = 0; other < 4; other++) if (other != seat) clear.add(game.findViewById(bands[other]));
            assertFalse(game.getMeldFrame(seat).getAllMelds().isEmpty());
            for (Meld meld : game.getMeldFrame(seat).getAllMelds())
                for (MeldCardView card : meld.getCards()) {
                    Rect at = drawn(card);
                    assertTrue(seat + " " + at, new Rect(0, 0, 1280, 720).contains(at));
                    // Each meld card is tested against every such view's drawn rectangle.
                    for (View view : clear) assertFalse(seat + " " + at + " " + view, Rect.intersects(at, drawn(view)));
                }
        }
    }

    static Rect drawn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The size is scaled by scaleX and scaleY: a card 80 wide at scale 0.5 counts as 40.
        return new Rect(at[0], at[1], at[0] + Math.round(view.getWidth() * view.getScaleX()), at[1] + Math.round(view.getHeight() * view.getScaleY()));
    }

    @Test
    public void aDeepPickUpGoesIntoASetAndTheJokerComesThroughItsPopup() {
        PlayingRummy500 game = start();
        // Add joker opens the free-joker popup; with no ad watched, no card is given.
        game.findViewById(R.id.btnAddjoker).performClick();
        idle(2);
        // The popup is a FreeJokerDialog, and the hand stays 13 with no card given.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FreeJokerDialog);
        assertEquals(13, game.handCards.size());
        ShadowDialog.getLatestDialog().dismiss();

        game.handCards.clear();
        game.handCards.addAll(Arrays.asList(game.createCardView("f-2", true, true), game.createCardView("k-2", true, true),
                game.createCardView("c-7", true, true)));
        game.discardedCards.clear();
        for (String code : new String[]{"l-2", "c-5", "f-9", "k-13", "c-11"})
            game.discardedCards.add(game.createCardView(code, true, true));
        // updateCardTags is called after the lists are replaced by hand.
        game.updateCardTags();
        // l-2 lies deepest in the discards, with four cards above it.
        MeldCardView two = game.discardedCards.get(0);
        two.performClick();
        idle(1);
        // Clicking the deep card makes it the selected card.
        assertEquals(two, game.selectedCard);
        ArrayList<MeldCardView> set = new ArrayList<>(game.handCards.subList(0, 2));
        set.add(two);
        for (MeldCardView card : set) tap(card);
        game.findViewById(R.id.frmBottomMelds).performClick();
        idle(2);
        // The laid meld holds both twos from the hand and the one picked up.
        assertTrue(game.getMeldFrame(0).getAllMelds().get(0).getCards().containsAll(set));
        tap(game.handCards.get(0));
        game.findViewById(R.id.ivBasePile).performClick();
        assertFalse(game.isMyTurn);
        // 3 held plus the 5 cards picked up make 8. The 3-card set leaves 5, and the discard
        // leaves 4.
        assertEquals(4, game.handCards.size());
    }

    @Test
    public void theTeamTotalsAddUpThePartnershipsRows() {
        PlayingRummy500 game = start();
        new GameManager(GameVariant.TEAM, 100);
        // Rows for seats 0 to 3 over two rounds.
        for (int[] points : new int[][]{{-30, 20, -19, -11}, {40, 25, 5, 0}}) {
            ScoreCard round = new ScoreCard();
            for (int seat = 0; seat < 4; seat++) round.setPoints(seat, points[seat]);
            game.roundResults.add(round);
        }
        ScoreboardDialog board = new ScoreboardDialog(game, false, true, -1, 500);
        // Seats 0 and 2: -30 - 19 + 40 + 5 = -4.
        assertEquals("-4", ((TextView) board.findViewById(R.id.tvScore_1Total)).getText().toString());
        // Seats 1 and 3: 20 - 11 + 25 + 0 = 34.
        assertEquals("34", ((TextView) board.findViewById(R.id.tvScore_2Total)).getText().toString());
    }

    @Test
    public void aPersianBoardAddsTheWinnersFiftyOnlyWhenTheGameEnds() {
        PlayingRummy500 game = startWithEmptyHands(GameVariant.PERSIAN.ordinal(), 4);
        ScoreCard earlier = new ScoreCard();
        earlier.setPoints(0, 14);
        earlier.setPoints(1, 59);
        game.roundResults.add(earlier);
        // A round that ends no game: the board's totals are its rows (14 + 0, 59 + 0).
        game.endRound(EmptyPileState.USER_CARDS_ZERO, 0);
        // Both team totals equal their rows, since this round adds 0.
        assertTotals("14", "59");

        // A round that takes the left and right partners past the target ends the game: theirs gets the 50.
        ShadowDialog.getLatestDialog().dismiss();
        game.gameState = GameState.STARTING;
        game.roundResults.remove(1);
        // 520 is past the target, so this round ends the game.
        earlier.setPoints(1, 520);
        game.endRound(EmptyPileState.USER_CARDS_ZERO, 0);
        // 520 + 0 plus the winners' 50 = 570.
        assertTotals("14", "570");
    }

    @Test
    public void theFinalBoardCrownsTheWinnersAndStandsEachSeatOverItsScores() {
        // A Persian game won by the user's side: the crowns light on the user (seat 0) and the partner (seat 2).
        ScoreboardDialog board = endGameWonBy(GameVariant.PERSIAN.ordinal(), 4, 0);
        // The crowns sit over the bottom and top seats.
        assertTrue(over(board, R.id.ivWinner1, R.id.frmBottom));
        assertTrue(over(board, R.id.ivWinner2, R.id.frmTop));

        // Three players, won by the right seat (3): each seat over its score column, the crown on seat 3.
        board = endGameWonBy(GameVariant.THREE_PLAYERS.ordinal(), 3, 3);
        assertTrue(over(board, R.id.frmBottom, R.id.tvScore_1Total));
        assertTrue(over(board, R.id.frmLeft, R.id.tvScore_2Total));
        assertTrue(over(board, R.id.frmRight, R.id.tvScore_3Total));
        assertTrue(over(board, R.id.ivWinner3, R.id.frmRight));
    }

    /** A table of the variant with every seat's hand and melds emptied. */
    static PlayingRummy500 startWithEmptyHands(int gameType, int players) {
        PlayingRummy500 game = start(gameType, players);
        // Every seat in play is emptied of its hand and melds, so endRound scores only what the
        // test seeds.
        for (int seat : game.seats()) {
            game.seatCards(seat).clear();
            game.getMeldFrame(seat).getAllMelds().clear();
        }
        return game;
    }

    static ScoreboardDialog endGameWonBy(int gameType, int players, int winner) {
        PlayingRummy500 game = startWithEmptyHands(gameType, players);
        ScoreCard earlier = new ScoreCard();
        // Only the winner's seat is seeded, at 520, so this round ends the game in its favour.
        earlier.setPoints(winner, 520);
        game.roundResults.add(earlier);
        game.endRound(EmptyPileState.USER_CARDS_ZERO, 0);
        // One second lets the final board open before it is read.
        idle(1);
        return (ScoreboardDialog) ShadowDialog.getLatestDialog();
    }

    /** Whether the view shows with its centre within the area's width on the window (over that column). */
    static boolean over(ScoreboardDialog board, int view, int area) {
        View v = board.findViewById(view), a = board.findViewById(area);
        int[] at = new int[2], from = new int[2];
        v.getLocationInWindow(at);
        a.getLocationInWindow(from);
        int centre = at[0] + v.getWidth() / 2;
        // The view's horizontal centre must fall in the area's span. For example, a view at x 100
        // and 40 wide has its centre at 120, which lies inside an area from 80 that is 200 wide.
        return v.isShown() && centre >= from[0] && centre < from[0] + a.getWidth();
    }

    static void assertTotals(String bottomAndTop, String leftAndRight) {
        ScoreboardDialog board = (ScoreboardDialog) ShadowDialog.getLatestDialog();
        // Total 1 covers bottom and top, total 2 covers left and right, as the parameter names
        // give them.
        assertEquals(bottomAndTop, ((TextView) board.findViewById(R.id.tvScore_1Total)).getText().toString());
        assertEquals(leftAndRight, ((TextView) board.findViewById(R.id.tvScore_2Total)).getText().toString());
    }
}
