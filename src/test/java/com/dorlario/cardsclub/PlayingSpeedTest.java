/*
 * Drives the PlayingSpeed activity under Robolectric as a room would open it. start() sets up
 * HomeScreen, records the stored chips, launches PlayingSpeed with the room's extras and rewrites
 * the shuffled card faces, so every test begins from the same known deal. Time moves only when a
 * test idles the main looper, so the deal, the robot's timed moves and the animations advance in
 * steps the tests choose. Private members are reached by reflection through call() and field(),
 * and drop() replays a touch over a centre pile through the game's own bottom-hand listener. The
 * game, the starting coins and the bet are shared by the helpers and rebuilt before each test.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;

import app.table.FlyingCardView;
import app.ui.HelpDialog;

import org.robolectric.shadows.ShadowDialog;

/** Speed, started as RoomVariationDialog starts it (the betting variation): the deal, a race to the centre piles, the round won and paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingSpeedTest {

    /**
     * The activity under test, built fresh before every test.
     */
    private PlayingSpeed game;
    /**
     * The stored chip balance read before PlayingSpeed is created, so the bet taken at the deal
     * and the win paid later can be checked against it.
     */
    private long coins;
    /**
     * The same first bet of the first tier that start() puts in the intent; the payout checks
     * compare the chips against multiples of it.
     */
    private final long bet = GameUtils.betTierValues[0][0];

    @Before
    public void start() {
        // One second of looper time lets HomeScreen's startup tasks run before the game starts.
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1);
        // As RoomVariationDialog's Play: Speed opens on its second variation (sixId), the first bet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingSpeed.class);
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", IdRanges.sixId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        // Read here, before setup(), because the bet is expected to leave the chips once the game
        // starts; reading it later would hide the bet.
        coins = GamePreferences.getChips();
        game = Robolectric.buildActivity(PlayingSpeed.class, intent).setup().get();
        knownDeal();
    }

    /**
     * The deal made known on the cards the game shuffled, before they are dealt: both centre piles
     * open on a seven, the robot's hand is 2 3 4 10 11 with a queen next in its stock (none of
     * them fits a seven or an eight), the rest in suit order. The robot steps every 900 ms.
     */
    private void knownDeal() {
        // Polls in 10 ms steps, at most 100 steps (one second), and stops as soon as allCards is
        // filled, so the faces below are set before the deal moves the cards, as the javadoc
        // needs.
        for (int i = 0; i < 100 && game.allCards.isEmpty(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(52, game.allCards.size());
        // Every delay option the robot can take is set to the same 800, so the robot's timing does
        // not vary between runs.
        java.util.Arrays.fill(game.robotDelayOptions, 800);
        // Written to the first six topStock entries: the javadoc's robot hand and the queen next
        // in its stock.
        String[] robot = {"l-2", "l-3", "l-4", "l-10", "l-11", "l-12"};
        ArrayList<String> rest = new ArrayList<>(java.util.Arrays.asList(FlyingCardView.cardNames));
        // With the robot's six cards and the two sevens taken out, 52 - 6 - 2 = 44 keys remain,
        // handed out in suit order below.
        rest.removeAll(java.util.Arrays.asList(robot));
        rest.remove("k-7");
        rest.remove("c-7");
        // Twenty top stock cards: six from the robot list, then fourteen from rest, which leaves
        // 30.
        for (int i = 0; i < 20; i++) setCard(game.topStock.get(i), i < robot.length ? robot[i] : rest.remove(0));
        // Index 0 of each side deck holds a seven, the card the javadoc says opens each centre
        // pile.
        setCard(game.bottomDeckBunch.get(0), "k-7");
        setCard(game.topDeckBunch.get(0), "c-7");
        // Five more cards for each side deck leave 20 keys, exactly what bottomStock takes last;
        // the assert below then shows each of the 52 keys went to one card.
        for (int i = 1; i < 6; i++) setCard(game.bottomDeckBunch.get(i), rest.remove(0));
        for (int i = 1; i < 6; i++) setCard(game.topDeckBunch.get(i), rest.remove(0));
        for (FlyingCardView c : game.bottomStock) setCard(c, rest.remove(0));
        assertTrue(rest.isEmpty());
    }

    /**
     * Uses the game's own card size, so the view keeps its dimensions while its face changes.
     */
    private void setCard(FlyingCardView card, String key) {
        card.setCard(key, game.cardHeight, game.cardWidth);
    }

    /**
     * Advances the main looper in four 250 ms steps per second, so timed tasks run in order and at
     * most 250 ms late; zero seconds does nothing.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * Picks the first declared method with this name and argument count, so overloads with equal
     * counts can't be told apart; an exception thrown inside the method arrives wrapped in
     * InvocationTargetException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : PlayingSpeed.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Sizes as bottom/top pairs, e.g. "hand 5/5 stock 15/15 decks 5/5 open 1/1" right after the
     * deal.
     */
    private String state() {
        return "hand " + game.bottomHand.size() + "/" + game.topHand.size() + " stock " + game.bottomStock.size() + "/" + game.topStock.size()
                + " decks " + game.bottomDeckBunch.size() + "/" + game.topDeckBunch.size() + " open " + game.bottomOpenPile.size() + "/" + game.topOpenPile.size();
    }

    /**
     * The cast is unchecked: a wrong type parameter fails only where the caller uses the value,
     * for example when it is unboxed.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field f = PlayingSpeed.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(game);
    }

    /** The player drags a hand card and lets it go over a centre pile (left or right). */
    private void drop(FlyingCardView card, boolean left) throws Exception {
        // Read from the private field so the drop goes through the same code a finger's touch
        // uses.
        View.OnTouchListener touch = field("bottomCardTouchListener");
        View pile = game.findViewById(left ? R.id.ivCenterOpenDeckLeft : R.id.ivCenterOpenDeckRight);
        int[] at = new int[2];
        pile.getLocationInWindow(at);
        // Run first so statusBarOffset is current before it is added to y; x takes no offset.
        call("computeStatusBarOffset");
        float x = at[0] + pile.getWidth() / 2f;
        float y = at[1] + pile.getHeight() / 2f + (int) field("statusBarOffset");
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point over the pile's centre, 40 ms apart and with no move
        // between them.
        touch.onTouch(card, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.onTouch(card, MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Gives the card a rank one above the pile's top (one below on a king), face up. */
    private void fit(FlyingCardView card, ArrayList<FlyingCardView> pile) {
        // Only the rank is chosen, always in suit k: a top of 7 gives k-8, and a king (13) gives
        // k-12, since nothing lies above it.
        int top = pile.get(pile.size() - 1).getRank();
        card.setCard("k-" + (top == 13 ? 12 : top + 1), game.cardHeight, game.cardWidth);
        card.showFaceUp();
    }

    @Test
    public void dealRaceAndWin() throws Exception {
        // Two seconds cover the deal, whose counts are checked next.
        idle(2);
        // Two seats dealt: five in each hand, fifteen in each stock, five in each side deck, one
        // card turned on each centre pile; the bet is taken. The robot has nothing to lay.
        assertEquals(5, game.bottomHand.size());
        assertEquals(15, game.bottomStock.size());
        assertEquals(5, game.bottomDeckBunch.size());
        assertEquals(5, game.topDeckBunch.size());
        assertEquals(5, game.topHand.size());
        assertEquals(15, game.topStock.size());
        assertEquals(1, game.bottomOpenPile.size());
        assertEquals(1, game.topOpenPile.size());
        // The bet leaves the stored chips during the deal.
        assertEquals(coins - bet, GamePreferences.getChips());

        // The player lays a card one above the left pile.
        FlyingCardView card = game.bottomHand.get(0);
        fit(card, game.bottomOpenPile);
        drop(card, true);
        idle(1);
        assertFalse(game.bottomHand.contains(card));
        assertTrue(game.bottomOpenPile.contains(card));
        assertEquals(4, game.bottomHand.size());
        // Taken after the player's move, so the robot's lay below must lower it by exactly one.
        int robotCards = game.topHand.size() + game.topStock.size();

        // A tap on the stock refills the hand to five.
        game.bottomStock.get(game.bottomStock.size() - 1).performClick();
        idle(1);
        assertEquals(5, game.bottomHand.size());
        assertEquals(14, game.bottomStock.size());

        // Meanwhile the robot races its own cards onto the piles: the one that fits goes.
        FlyingCardView robotCard = game.topHand.get(0);
        // The robot's first hand card is made to fit the right pile; three seconds cover several
        // 800 ms robot steps.
        fit(robotCard, game.topOpenPile);
        idle(3);
        assertTrue(game.topOpenPile.contains(robotCard));
        assertEquals(robotCards - 1, game.topHand.size() + game.topStock.size());

        // The table menu opens, and its help.
        game.findViewById(R.id.btnMenu).performClick();
        idle(1);
        assertTrue(game.menuDialog.isShowing());
        game.menuDialog.findViewById(R.id.btnhelp).performClick();
        idle(1);
        assertFalse(game.menuDialog.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The player's last card: laying it wins the round and twice the bet.
        for (FlyingCardView c : game.bottomStock) c.setVisibility(View.GONE);
        game.bottomStock.clear();
        while (game.bottomHand.size() > 1) game.bottomHand.remove(0).setVisibility(View.GONE);
        card = game.bottomHand.get(0);
        // Fitted to the right pile and dropped there (left is false).
        fit(card, game.topOpenPile);
        drop(card, false);
        idle(3);
        assertTrue(game.gameOver);
        assertTrue(game.topOpenPile.contains(card));
        // The chips went to coins - bet at the deal and gain twice the bet now: coins - bet + 2 *
        // bet = coins + bet.
        assertEquals(coins + bet, GamePreferences.getChips());

        // The score card opens; leaving it returns to HomeScreen with the coins stored.
        assertTrue(game.resultDialog.isShowing());
        game.resultDialog.findViewById(R.id.btnLeave).performClick();
        idle(1);
        assertTrue(game.isFinishing());
        // Expected to tell HomeScreen to show the reward when it resumes.
        assertTrue(HomeScreen.showRewardOnResume);
        assertEquals(coins + bet, GamePreferences.getChips());
    }

    /** A second tap on the stock while the refill still flies takes no stock card twice. */
    @Test
    public void aSecondStockTapDuringTheRefillTakesNoCardTwice() {
        // Both lists are trimmed from the front, so each keeps its last two cards; the tapped card
        // is the stock's last.
        idle(2);
        while (game.bottomHand.size() > 2) game.bottomHand.remove(0).setVisibility(View.GONE);
        while (game.bottomStock.size() > 2) game.bottomStock.remove(0).setVisibility(View.GONE);
        FlyingCardView top = game.bottomStock.get(1);
        // Two taps with no idle between them, so the second lands while the first refill is still
        // running.
        PlayingCribbageTest.tap(top);
        PlayingCribbageTest.tap(top);
        idle(1);
        // Two in hand plus the stock's two gives four; a card taken twice would shrink the
        // HashSet's size below.
        assertEquals(4, game.bottomHand.size());
        assertEquals(4, new java.util.HashSet<>(game.bottomHand).size());
        assertTrue(game.bottomStock.isEmpty());
    }

    /** By finger: the menu's close and Help's X close; the menu offers no table colours, speed or Rules, and its close shows the X. */
    @Test
    public void theMenuAndItsHelpCloseAndTheMenuOffersNoDeadEntries() {
        idle(2);
        View menuButton = game.findViewById(R.id.btnMenu);
        // Checks by finger presses that the menu's close and Help's X close their dialogs; the
        // menu is then opened again for the checks below.
        MenuPresses.assertMenuAndHelpClose(menuButton);
        PlayingCribbageTest.tap(menuButton);
        idle(1);
        assertFalse("no table colours", game.menuDialog.findViewById(R.id.rdgtables).isShown());
        assertFalse("no speed", game.menuDialog.findViewById(R.id.linspeed).isShown());
        assertFalse("no Rules entry", game.menuDialog.findViewById(R.id.btnhelp1).isShown());
        // The X is expected as a StateListDrawable background on the close button.
        assertTrue("the close shows the X", game.menuDialog.findViewById(R.id.btnClose).getBackground() instanceof StateListDrawable);
    }

    /**
     * A free card view with a chosen face, in no list and no layout; only its rank and suit matter
     * to the rule methods.
     */
    private FlyingCardView card(String key) {
        FlyingCardView c = new FlyingCardView(game);
        c.setCard(key, game.cardHeight, game.cardWidth);
        return c;
    }

    @Test
    public void aCardGoesOneAboveOrBelowThePileTopWithAceAndKingJoined() throws Exception {
        game.gameOver = true;
        // With the bottom pile empty there is no top card, so no card fits.
        game.bottomOpenPile.clear();
        assertFalse((boolean) call("isPlayableOnBottomPile", card("l-5")));
        // With a 7 on top, a 6 or an 8 fits in any suit, while a 7 or a 9 does not.
        game.bottomOpenPile.add(card("k-7"));
        assertTrue((boolean) call("isPlayableOnBottomPile", card("l-6")));
        assertTrue((boolean) call("isPlayableOnBottomPile", card("c-8")));
        assertFalse((boolean) call("isPlayableOnBottomPile", card("f-7")));
        assertFalse((boolean) call("isPlayableOnBottomPile", card("f-9")));
        // A king on top takes an ace (the ends join) or a queen, but not a 2.
        game.topOpenPile.add(card("k-13"));
        assertTrue((boolean) call("isPlayableOnTopPile", card("l-1")));
        assertTrue((boolean) call("isPlayableOnTopPile", card("l-12")));
        assertFalse((boolean) call("isPlayableOnTopPile", card("l-2")));
        // An ace on top takes a king (the ends join) or a 2, but not a queen.
        game.topOpenPile.add(card("k-1"));
        assertTrue((boolean) call("isPlayableOnTopPile", card("c-13")));
        assertTrue((boolean) call("isPlayableOnTopPile", card("c-2")));
        assertFalse((boolean) call("isPlayableOnTopPile", card("c-12")));
    }

    @Test
    public void theRobotLaysItsFirstCardThatFitsTheLeftPileBeforeTheRight() throws Exception {
        idle(2);
        // Pausing the robot's handler stops its timed turns, so only the calls below move the
        // robot.
        game.robotTurnHandler.pause();
        // isDealing is cleared before each checkRobotTurn call, and the test clears it again
        // before the second call.
        game.isDealing = false;
        // Left shows 3 and right shows 5; with the hand 8, 4, 6, 11, 12, only the 4 fits both
        // piles (3 + 1 and 5 - 1), and the 6 fits only the right (5 + 1).
        game.bottomOpenPile.get(game.bottomOpenPile.size() - 1).setCard("k-3", game.cardHeight, game.cardWidth);
        game.topOpenPile.get(game.topOpenPile.size() - 1).setCard("k-5", game.cardHeight, game.cardWidth);
        ArrayList<FlyingCardView> hand = game.topHand;
        String[] ranks = {"8", "4", "6", "11", "12"};
        // Assumes the robot hand holds at most five cards, the length of ranks.
        for (int i = 0; i < hand.size(); i++) hand.get(i).setCard("l-" + ranks[i], game.cardHeight, game.cardWidth);
        FlyingCardView both = hand.get(1), right = hand.get(2), none = hand.get(0);
        // The 4 fits both piles: it goes left.
        call("checkRobotTurn");
        idle(1);
        assertTrue(game.bottomOpenPile.contains(both));
        assertFalse(game.topOpenPile.contains(right));
        // Left now shows the 4: the 8 fits nothing, the 6 fits the right pile's 5.
        game.isDealing = false;
        call("checkRobotTurn");
        idle(1);
        // With the 4 now on the left, the 6 is two away from it, so it goes right onto the 5; the
        // 8 stays in hand.
        assertTrue(game.topOpenPile.contains(right));
        assertTrue(game.topHand.contains(none));
    }

    @Test
    public void whenNeitherCanPlayBothDecksTurnACardOntoThePiles() throws Exception {
        idle(2);
        game.robotTurnHandler.pause();
        game.isDealing = false;
        // Both piles show 3 and every hand card is a 9, six away, so neither side can lay.
        game.bottomOpenPile.get(game.bottomOpenPile.size() - 1).setCard("k-3", game.cardHeight, game.cardWidth);
        game.topOpenPile.get(game.topOpenPile.size() - 1).setCard("k-3", game.cardHeight, game.cardWidth);
        for (FlyingCardView c : game.bottomHand) c.setCard("l-9", game.cardHeight, game.cardWidth);
        for (FlyingCardView c : game.topHand) c.setCard("c-9", game.cardHeight, game.cardWidth);
        int left = game.bottomOpenPile.size(), right = game.topOpenPile.size();
        // Both side decks are expected to hold the same number of cards, so this one size is
        // checked against both.
        int decks = game.bottomDeckBunch.size();
        // The robot finds no move and raises its hand; the player taps its deck.
        call("checkRobotTurn");
        idle(1);
        // The raised hand on the robot's side shows it has no move.
        assertEquals(View.VISIBLE, game.findViewById(R.id.ivHandRight).getVisibility());
        // Tapping the player's last deck card turns one card from each side deck onto each centre
        // pile.
        game.bottomDeckBunch.get(game.bottomDeckBunch.size() - 1).performClick();
        idle(2);
        assertEquals(left + 1, game.bottomOpenPile.size());
        assertEquals(right + 1, game.topOpenPile.size());
        assertEquals(decks - 1, game.bottomDeckBunch.size());
        assertEquals(decks - 1, game.topDeckBunch.size());
    }
}
