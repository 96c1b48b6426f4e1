/*
 * Plays PlayingTonk under Robolectric with three seats: the player at the bottom and robots at
 * right and left. Each game test calls startFromRoom. deal() then rewrites the faces right after
 * the deal task, so hands, the turned pile card and the draws are known. untilPlayersTurn waits
 * for seat 0 before taps, drags and clicks play. Time moves only through idle(), which steps the
 * looper task by task. The rule tests skip play and call Card, CardHand, the board and the robot's
 * discard choice on hands built by hand() and seat(). Chips are read before the start, so stakes
 * and pots can be checked against GamePreferences.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.ui.HelpDialog;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import cardtable.Card;
import cardtable.CardHand;
import ui.scorecard.ScoreCardDialog;
import utility.GamePreferences;
import utility.IdRanges;

/** Tonk as the room dialog starts it: HomeScreen first, then PlayingTonk with the room's extras. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingTonkTest {

    /**
     * Runs the main looper's tasks one by one up to millis later (idleFor spins without end once
     * the round's end animations run).
     */
    static void idle(long millis) {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The deadline in looper uptime; each task run below moves the clock forward to that
        // task's time.
        long end = SystemClock.uptimeMillis() + millis;
        while (true) {
            Duration next = looper.getNextScheduledTaskTime();
            // A zero time means no task is queued; a task due after end stays queued for a later
            // call.
            if (next.isZero() || next.toMillis() > end) break;
            // Runs only the earliest task, so each step can stop at the deadline instead of
            // spinning on the round's animations.
            looper.runOneTask();
        }
        // The queue ran dry before end, so the rest is idled to leave the clock exactly at end;
        // e.g. idle(1000) with one task at +300 runs it, then idles 700 ms.
        if (SystemClock.uptimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(end - SystemClock.uptimeMillis()));
        }
    }

    static PlayingTonk startFromRoom() {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        // HomeScreen's startup tasks get a second before the game is created.
        idle(1000);
        // RoomVariationDialog: KNOCK (option 0) is thirtyId; totalPlayers and roundValue are not
        // set for Tonk and keep 2 and 0; the bet is the first of the tier's bet values.
        Intent intent = new Intent(home, PlayingTonk.class);
        // 100 is the stake that every chip check in this class subtracts or multiplies.
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", IdRanges.thirtyId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingTonk.class, intent).setup().get();
    }

    private static void tap(Card card) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same instant at local point (1, 1): a press with no hold, unlike
        // drag's 150 ms.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Waits for the deal (dealCards fills the three hands and the stock in one go), then gives
     * the dealt cards known faces in the game's own lists, before the pile card is turned and the
     * first turn is checked: stack[0] goes to the discard pile, stack[1] is the first draw.
     */
    static void deal(PlayingTonk tonk, String[] bottom, String[] right, String[] left, String... stack) {
        // Task by task, so that the hands are rewritten right after the deal's own task.
        for (int t = 0; t < 100000 && tonk.bottomHand.size() < 5; t++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Three hands of five leave 52 - 15 = 37 in the stock; this fails fast if the deal was
        // never reached.
        assertEquals("dealt", 37, tonk.stackCards.size());
        // Every key starts here; the wanted keys are removed, so unnamed cards take the rest in
        // deck order. Keys across the four arrays must differ, or one face would go on two cards.
        java.util.ArrayList<String> rest = new java.util.ArrayList<>(java.util.Arrays.asList(Card.DECK));
        java.util.ArrayList<Card> cards = new java.util.ArrayList<>();
        java.util.ArrayList<String> keys = new java.util.ArrayList<>();
        for (Object[] seat : new Object[][]{{tonk.bottomHand, bottom}, {tonk.rightHand, right},
                {tonk.leftHand, left}, {tonk.stackCards, stack}}) {
            @SuppressWarnings("unchecked")
            java.util.ArrayList<Card> held = (java.util.ArrayList<Card>) seat[0];
            String[] wanted = (String[]) seat[1];
            for (int i = 0; i < held.size(); i++) {
                cards.add(held.get(i));
                // Positions past the wanted array get null and are filled from rest below; e.g.
                // stack "c-12", "f-12" fixes only the first two stock cards.
                keys.add(i < wanted.length ? wanted[i] : null);
                if (i < wanted.length) rest.remove(wanted[i]);
            }
        }
        for (int i = 0; i < cards.size(); i++) {
            // The Card views stay where the deal put them; only their faces change, at the game's
            // card size.
            cards.get(i).init(keys.get(i) != null ? keys.get(i) : rest.remove(0),
                    PlayingTonk.getCardSize()[1], PlayingTonk.getCardSize()[0]);
        }
    }

    /** Idles until the player's turn (the turn check has run and the stock may be drawn). */
    static void untilPlayersTurn(PlayingTonk tonk) {
        // Polls every 250 ms for up to 20 seconds, until the flag and the seat both show the
        // player's turn; if that never happens, the loop just ends and the later asserts fail.
        for (int t = 0; t < 20000 && !(tonk.isGinPossible && tonk.activeSeat == 0); t += 250) {
            idle(250);
        }
        // A further second lets the turn's own animations settle before the test acts.
        idle(1000);
    }

    static Card held(PlayingTonk tonk, String key) {
        for (Card card : tonk.bottomHand) {
            if (card.toString().equals(key)) return card;
        }
        // The failure names the missing key and the hand.
        throw new AssertionError(key + " not in " + tonk.bottomHand);
    }

    static final String[] LOW = {"k-1", "l-1", "c-2", "f-3", "l-4"};
    // No two of a rank, no two neighbours of a suit: a robot's one draw makes no spread.
    static final String[] RIGHT = {"k-13", "l-11", "f-9", "c-7", "k-5"};
    /**
     * The same ranks as RIGHT in other suits, so the two robots hold no card in common.
     */
    static final String[] LEFT = {"l-13", "c-11", "k-9", "f-7", "l-5"};

    /**
     * The player draws from the stock and discards, the robots draw and discard (their cards face
     * down), the turn comes back; the player, now with no bubble left, knocks with the lowest
     * hand and wins: seat 0 marked, the robots' cards turned up, the pot (three stakes) paid to
     * the stored coins, the score card shown, and its Home button returns to HomeScreen with the
     * session's win.
     */
    @Test
    public void drawDiscardRobotsPlayThenKnockWinsThePot() {
        long chips = GamePreferences.getChips();
        PlayingTonk tonk = startFromRoom();
        // c-12 is turned onto the discard pile and f-12 is the player's first draw; the four after
        // it are drawn later.
        deal(tonk, LOW, RIGHT, LEFT, "c-12", "f-12", "k-3", "l-3", "c-4", "f-4");
        untilPlayersTurn(tonk);
        assertEquals(5, tonk.bottomHand.size());
        assertEquals(5, tonk.leftHand.size());
        assertEquals(5, tonk.rightHand.size());
        assertEquals("c-12", tonk.handCards.get(0).toString());
        // 37 minus the card turned onto the pile.
        assertEquals(36, tonk.stackCards.size());
        // The 100 stake has left the stored chips.
        assertEquals(chips - 100, GamePreferences.getChips());
        // Placement checks against the 1280x720 window set by the qualifier.
        for (Card card : tonk.bottomHand) assertInWindow(card);
        assertInWindow(tonk.findViewById(R.id.ivBaseCardStack));
        assertInWindow(tonk.findViewById(R.id.ivBaseCardThrow));
        assertInWindow(tonk.findViewById(R.id.btnMenu));

        // Drawing from the stock takes f-12, giving six cards.
        tonk.findViewById(R.id.ivBaseCardStack).performClick();
        idle(3000);
        assertEquals(6, tonk.bottomHand.size());
        Card drawn = held(tonk, "f-12");
        // Selecting the drawn card and then clicking the pile's top discards it, leaving five
        // cards.
        tap(drawn);
        tonk.handCards.get(0).performClick();
        assertEquals(5, tonk.bottomHand.size());
        assertEquals(drawn, tonk.handCards.get(0));
        assertEquals("a discard spends the bubble", 0, tonk.bottomBubbleCount);

        untilPlayersTurn(tonk);
        // 36 less the player's draw and one robot's draw.
        assertEquals("one robot drew from the stock, one took the pile's king", 34, tonk.stackCards.size());
        assertEquals(5, tonk.rightHand.size());
        assertEquals(5, tonk.leftHand.size());
        // A robot discarded after the player, so the pile's top card changed.
        assertNotSame(drawn, tonk.handCards.get(0));
        for (Card card : robots(tonk)) assertTrue(card + " face down in play", !faceUp(card));

        assertEquals(View.VISIBLE, tonk.findViewById(R.id.btn_knock).getVisibility());
        assertInWindow(tonk.findViewById(R.id.btn_knock));
        tonk.findViewById(R.id.btn_knock).performClick();
        idle(1000);
        // cardOffset 0 marks seat 0 as the winner.
        assertEquals(0, tonk.cardOffset);
        assertEquals(View.VISIBLE, tonk.findViewById(R.id.ivBottomWinner1).getVisibility());
        assertEquals(View.GONE, tonk.findViewById(R.id.ivRightWinner1).getVisibility());
        // A pot of three stakes on top of the paid stake: -100 + 300.
        assertEquals(chips - 100 + 300, GamePreferences.getChips());
        for (Card card : robots(tonk)) assertTrue(card + " face up at the round's end", faceUp(card));
        // The score card appears only after the end animations.
        idle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the score card", card instanceof ScoreCardDialog && card.isShowing());
        card.findViewById(R.id.btnHome).performClick();
        idle(1000);
        assertTrue("back to HomeScreen", tonk.isFinishing());
        // 300 won minus the 100 stake gives 200 net for the session.
        assertEquals(200L, HomeScreen.pendingWinAmount);
        assertEquals(chips + 200, GamePreferences.getChips());
    }

    static java.util.List<Card> robots(PlayingTonk tonk) {
        // A new list, right robot first, so the asserts cannot change the hands.
        java.util.ArrayList<Card> cards = new java.util.ArrayList<>(tonk.rightHand);
        cards.addAll(tonk.leftHand);
        return cards;
    }

    /** The card's image is its face (a closed card shows the back). */
    static boolean faceUp(Card card) {
        // Compares the resource the image was created from with the face drawable named suit +
        // rank + "_th"; the back fails the match, and so does a missing name, for which
        // getIdentifier gives 0.
        return shadowOf(((ImageView) card.getChildAt(0)).getDrawable()).getCreatedFromResId() == card.getResources()
                .getIdentifier(card.getSuit() + card.getRank() + "_th", "drawable", card.getContext().getPackageName());
    }

    /** The view is shown and lies inside the 1280x720 window. */
    static void assertInWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The bounds match the w1280dp-h720dp mdpi qualifier, where one dp is one pixel; a zero
        // width fails, but a zero height passes.
        assertTrue(view + " at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= 1280 && at[1] + view.getHeight() <= 720);
    }

    /** A drag: pressed, held past the game's 100 ms, moved and let go over the given view. */
    private static void drag(Card card, View onto) {
        int[] at = new int[2];
        onto.getLocationInWindow(at);
        // The target's centre in window coordinates, used as the event coordinates for the move
        // and the up.
        float x = at[0] + onto.getWidth() / 2f, y = at[1] + onto.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 150 ms of looper time passes the game's 100 ms hold, so the move that follows counts as
        // a drag.
        idle(150);
        now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The player draws the five of hearts, spreads the six-seven-eight from the hand (tapped, then
     * the table), lays the nine, the ten and the drawn five off on that spread (dragged onto it)
     * and, with all six cards out, tonks out: seat 0 wins five stakes, the robots pay the extra,
     * and the score card shows the five stakes paid.
     */
    @Test
    public void spreadAndLayOffEveryCardTonksOut() {
        long chips = GamePreferences.getChips();
        PlayingTonk tonk = startFromRoom();
        deal(tonk, new String[]{"l-6", "l-7", "l-8", "l-9", "l-10"}, RIGHT,
                new String[]{"l-13", "c-11", "k-9", "f-7", "c-4"}, "c-12", "l-5");
        untilPlayersTurn(tonk);
        tonk.findViewById(R.id.ivBaseCardStack).performClick();
        idle(3000);
        // Three taps select the run, and the table click lays it as one spread.
        for (String key : new String[]{"l-6", "l-7", "l-8"}) tap(held(tonk, key));
        idle(1000);
        tonk.findViewById(R.id.ivTableImagePlaying).performClick();
        idle(1000);
        assertEquals(1, tonk.board.allCards().size());
        CardHand spread = tonk.board.allCards().get(0);
        assertEquals(3, spread.getCards().size());
        // Six cards less the three spread.
        assertEquals(3, tonk.bottomHand.size());

        for (String key : new String[]{"l-9", "l-10", "l-5"}) {
            // Each card is dragged onto the spread's view: the 9 and 10 extend the top of the run,
            // and the 5 the bottom.
            drag(held(tonk, key), spread);
            idle(1000);
        }
        // All six cards are out, which is the tonk out.
        assertEquals(0, tonk.bottomHand.size());
        assertEquals(6, spread.getCards().size());
        idle(3000);
        assertEquals("seat 0 won", 0, tonk.cardOffset);
        assertTrue(GamePreferences.isTonkOut());
        // Five stakes won less the 100 paid: -100 + 500.
        assertEquals(chips - 100 + 500, GamePreferences.getChips());
        idle(4000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the score card", card instanceof ScoreCardDialog && card.isShowing());
        // The coins text carries a leading space.
        assertEquals(" 500", ((TextView) card.findViewById(R.id.scr_tvSecondUser_coinsValue)).getText().toString());
    }

    /** Fifty points dealt to the player win the round at once, before anyone draws. */
    @Test
    public void aDealtTonkWinsAtOnce() {
        long chips = GamePreferences.getChips();
        PlayingTonk tonk = startFromRoom();
        // 10 + 12 + 12 + 13 + 13, with face cards at ten, makes 50; f-2 is only the turned pile
        // card.
        deal(tonk, new String[]{"k-10", "l-12", "c-12", "f-13", "c-13"}, RIGHT, LEFT, "f-2");
        idle(6000);
        assertEquals("seat 0 won", 0, tonk.cardOffset);
        // 36 is the stock right after the pile card is turned, so no one drew.
        assertEquals(36, tonk.stackCards.size());
        assertEquals(chips - 100 + 300, GamePreferences.getChips());
    }

    /**
     * The table menu opens the Tonk help; opened again, leave table and exit close the game back
     * to HomeScreen with the stake paid and stored.
     */
    @Test
    public void tableMenuHelpThenLeaveReturnsHomeWithTheStakePaid() {
        long chips = GamePreferences.getChips();
        PlayingTonk tonk = startFromRoom();
        deal(tonk, LOW, RIGHT, LEFT, "c-12");
        untilPlayersTurn(tonk);
        tonk.findViewById(R.id.btnMenu).performClick();
        // Read right after the click with no idle, since the menu is expected to show at once.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnhelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue("the help", help instanceof HelpDialog && help.isShowing());
        assertTrue(!menu.isShowing());
        help.findViewById(R.id.btnClose).performClick();
        idle(1000);
        assertTrue(!help.isShowing());

        tonk.findViewById(R.id.btnMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnleaveTable).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessagePopup && confirm.isShowing());
        // The test then expects the game to be finishing, so this button leaves the table.
        confirm.findViewById(R.id.btn_cencel).performClick();
        idle(1000);
        assertTrue("back to HomeScreen", tonk.isFinishing());
        // The lost stake: -100 for the session.
        assertEquals(-100L, HomeScreen.pendingWinAmount);
        assertEquals(chips - 100, GamePreferences.getChips());
    }

    /**
     * Spreads are three or more of a rank or of a suit in a row; a lay-off extends a run at
     * either end in its suit or adds the missing card of a rank, and the robots look for the same
     * places (findAllowed).
     */
    @Test
    public void spreadsAndLayOffs() {
        PlayingTonk tonk = startFromRoom();
        // A run needs three in a row in one suit, and a set needs three of a rank.
        assertTrue(Card.isValidSelection(hand(tonk, "l-5", "l-6", "l-7")));
        assertTrue(Card.isValidSelection(hand(tonk, "c-9", "k-9", "l-9")));
        assertTrue("two suits", !Card.isValidSelection(hand(tonk, "l-5", "l-6", "k-7")));
        assertTrue("a gap", !Card.isValidSelection(hand(tonk, "l-5", "l-6", "l-8")));
        assertTrue("two cards", !Card.isValidSelection(hand(tonk, "l-5", "l-6")));

        // Built directly around the test's own cards, not dealt; the last argument sets which kind
        // of spread each is.
        CardHand run = new CardHand(tonk.board, tonk, hand(tonk, "l-5", "l-6", "l-7"), 1, Card.RUN);
        CardHand set = new CardHand(tonk.board, tonk, hand(tonk, "c-9", "k-9", "l-9"), 2, Card.GROUP);
        // The run 5-6-7 takes a 4 or an 8 at its ends, or 8 and 9 together; a lone 9 leaves a gap,
        // and a 6 is already inside the run.
        assertTrue(run.isValidPlay(hand(tonk, "l-4")));
        assertTrue(run.isValidPlay(hand(tonk, "l-8")));
        assertTrue(run.isValidPlay(hand(tonk, "l-8", "l-9")));
        assertTrue("a gap", !run.isValidPlay(hand(tonk, "l-9")));
        assertTrue("another suit", !run.isValidPlay(hand(tonk, "k-8")));
        assertTrue("inside the run", !run.isValidPlay(hand(tonk, "l-6")));
        // The set of nines takes the fourth nine, but not a 10.
        assertTrue(set.isValidPlay(hand(tonk, "f-9")));
        assertTrue(!set.isValidPlay(hand(tonk, "f-10")));

        // findAllowed's result carries the CardHand that can take the card; c-2 fits neither, so
        // the result is null.
        assertEquals(run, tonk.board.findAllowed(hand(tonk, "l-8").get(0)).getCode());
        assertEquals(set, tonk.board.findAllowed(hand(tonk, "f-9").get(0)).getCode());
        assertEquals(null, tonk.board.findAllowed(hand(tonk, "c-2").get(0)));
    }

    /**
     * A robot keeps its pairs, its runs and a card one gap from another of its suit, and throws
     * the highest card left.
     */
    @Test
    public void robotsThrowTheHighestLooseCard() {
        PlayingTonk tonk = startFromRoom();
        // The kings pair and the jack waits for the queen of hearts: the nine goes.
        assertEquals("f-9", tonk.pickBestCardToThrow(hand(tonk, "k-13", "l-11", "f-9", "c-7", "k-5", "l-13")).toString());
        // The 12s pair and l-3 and l-4 are neighbours; of the loose cards, f-10 beats f-2.
        assertEquals("f-10", tonk.pickBestCardToThrow(hand(tonk, "c-12", "k-12", "f-10", "l-3", "l-4", "f-2")).toString());
        // k-7 and k-8 are neighbours and the aces pair; of the loose cards, c-9 beats c-2.
        assertEquals("c-9", tonk.pickBestCardToThrow(hand(tonk, "k-7", "k-8", "c-9", "f-1", "l-1", "c-2")).toString());
    }

    /**
     * A knock with a higher count than a robot's is caught: the robot with the lowest count wins
     * the pot and the knocker pays double (a second stake, as the score card shows). The score
     * card's Continue deals the next round once: five cards a hand, each card in one place.
     */
    @Test
    public void aCaughtKnockPaysTheLowestRobot() {
        long chips = GamePreferences.getChips();
        PlayingTonk tonk = startFromRoom();
        // Right holds two aces, 3, 4 and 5 against the player's 2, 2, 3, 4, 6 (17), and every
        // later draw is a face card.
        deal(tonk, new String[]{"k-2", "l-2", "c-3", "f-4", "l-6"}, new String[]{"c-1", "f-1", "k-3", "l-4", "c-5"},
                LEFT, "c-12", "f-12", "k-11", "f-13", "k-12");
        untilPlayersTurn(tonk);
        tonk.findViewById(R.id.ivBaseCardStack).performClick();
        idle(3000);
        // The player draws f-12 and discards it, so the hand knocks unchanged.
        tap(held(tonk, "f-12"));
        tonk.handCards.get(0).performClick();
        untilPlayersTurn(tonk);
        tonk.findViewById(R.id.btn_knock).performClick();
        idle(6000);
        assertEquals("the right robot won", 1, tonk.cardOffset);
        assertEquals(View.VISIBLE, tonk.findViewById(R.id.ivRightWinner1).getVisibility());
        assertEquals(View.GONE, tonk.findViewById(R.id.ivBottomWinner1).getVisibility());
        assertEquals("the knocker pays double", View.VISIBLE, tonk.findViewById(R.id.tvDoublePayBottom).getVisibility());
        // The stake plus a second stake for the caught knock: -200.
        assertEquals(chips - 200, GamePreferences.getChips());

        idle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue("the score card", card instanceof ScoreCardDialog && card.isShowing());
        card.findViewById(R.id.btnContinue).performClick();
        // The stake is collected, the cards dealt and the pile card turned; no one has played yet.
        idle(7000);
        // The next round's stake brings the loss to -300 in all.
        assertEquals(chips - 300, GamePreferences.getChips());
        // Only the card just turned lies on the pile, and the stock holds 37 - 1 = 36 again.
        assertEquals(1, tonk.handCards.size());
        assertEquals(5, tonk.bottomHand.size());
        assertEquals(5, tonk.rightHand.size());
        assertEquals(5, tonk.leftHand.size());
        assertEquals(36, tonk.stackCards.size());
        // Each key may be seen only once across hands, stock and pile, and all 52 must turn up.
        java.util.HashSet<String> seen = new java.util.HashSet<>();
        for (java.util.List<Card> cards : java.util.Arrays.asList(tonk.bottomHand, tonk.rightHand,
                tonk.leftHand, tonk.stackCards, tonk.handCards)) {
            for (Card c : cards) assertTrue(c + " in two places", seen.add(c.toString()));
        }
        assertEquals(52, seen.size());
    }

    /**
     * Fresh 10 by 10 Card views, not dealt and in no seat, for the rule methods.
     */
    private static java.util.ArrayList<Card> hand(PlayingTonk tonk, String... keys) {
        java.util.ArrayList<Card> cards = new java.util.ArrayList<>();
        for (String key : keys) {
            Card card = new Card(tonk);
            card.init(key, 10, 10);
            cards.add(card);
        }
        return cards;
    }

    /**
     * Replaces each seat's list contents without moving any view, so only the rule checks read
     * these hands.
     */
    private static void seat(PlayingTonk tonk, java.util.ArrayList<Card> bottom,
                             java.util.ArrayList<Card> right, java.util.ArrayList<Card> left) {
        tonk.bottomHand.clear();
        tonk.bottomHand.addAll(bottom);
        tonk.rightHand.clear();
        tonk.rightHand.addAll(right);
        tonk.leftHand.clear();
        tonk.leftHand.addAll(left);
    }

    /** An ace that ends a low run is not laid again above the king: the queen and king stay loose. */
    @Test
    public void anAceEndsOnlyOneRun() {
        PlayingTonk tonk = startFromRoom();
        java.util.ArrayList<Card> cards = hand(tonk, "l-12", "l-13", "l-1", "l-2", "l-3");
        // 1-2-3 is the one meld; the ace is not used again after the king, so the queen and king,
        // ten each, leave 20 loose.
        assertEquals(1, Card.findMelds(cards).size());
        assertEquals(20, Card.computeHandValues(cards)[1]);
    }

    /** A dealt hand of 49 or 50 points tonks at once, unless another seat holds more. */
    @Test
    public void tonkOnTheDealIsFortyNineOrFiftyAndTheHighest() {
        PlayingTonk tonk = startFromRoom();
        // Face cards count ten, so these three hands total 50, 49 and 48 and differ only in their
        // first card.
        java.util.ArrayList<Card> fifty = hand(tonk, "k-10", "l-11", "c-12", "f-13", "k-13");
        java.util.ArrayList<Card> fortyNine = hand(tonk, "k-9", "l-11", "c-12", "f-13", "k-13");
        java.util.ArrayList<Card> fortyEight = hand(tonk, "k-8", "l-11", "c-12", "f-13", "k-13");
        java.util.ArrayList<Card> low = hand(tonk, "k-1", "l-2", "c-3", "f-4", "k-5");

        // The player's 50 against two low robots.
        seat(tonk, fifty, low, hand(tonk, "l-1", "c-2", "f-3", "l-4", "c-5"));
        assertTrue(tonk.board.canDeclare(0));
        assertTrue("a robot's low hand is no tonk", !tonk.board.canDeclare(1));

        seat(tonk, fortyNine, low, hand(tonk, "l-1", "c-2", "f-3", "l-4", "c-5"));
        assertTrue(tonk.board.canDeclare(0));

        seat(tonk, fortyEight, low, hand(tonk, "l-1", "c-2", "f-3", "l-4", "c-5"));
        assertTrue("48 is no tonk", !tonk.board.canDeclare(0));

        // The right robot's 50 beats the player's 49; equal totals both stand.
        seat(tonk, fortyNine, hand(tonk, "l-10", "c-11", "f-12", "l-13", "c-13"), low);
        assertTrue(!tonk.board.canDeclare(0));
        assertTrue(tonk.board.canDeclare(1));
        // At 50 each, the player and the right robot may both declare; the left robot's low hand
        // may not.
        seat(tonk, fifty, hand(tonk, "l-10", "c-11", "f-12", "l-13", "c-13"), low);
        assertTrue(tonk.board.canDeclare(0));
        assertTrue(tonk.board.canDeclare(2) == false);
    }
}
