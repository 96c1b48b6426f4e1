package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.rummy.Card;
import app.scorecard2.ScoreCardDialog;
import app.scorecard2.ScoreCardDialog2;
import app.ui.HelpDialog;
import app.ui.TableMenuDialog;
import utility.GamePreferences;
import utility.IdRanges;

/** Gin Rummy as the room dialog starts it, on a deal made known through the game's own lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingGinRummyTest {

    // The player: ace-two-three and nine-ten-jack of spades, three sevens, the five of diamonds.
    private static final String[] PLAYER = {"k-1", "k-2", "k-3", "l-7", "c-7", "f-7", "k-9", "k-10", "k-11", "f-5"};
    // The robot: no meld, nothing near the player's cards, 90 points.
    private static final String[] ROBOT = {"c-12", "f-12", "c-11", "f-11", "l-10", "c-9", "f-9", "l-8", "c-8", "l-6"};

    /**
     * Kept so a test can tear down one table before it starts the next.
     */
    private static ActivityController<PlayingGinRummy> table;

    private static void idle(long millis) {
        // Runs in 50 ms steps, rounded up: idle(70) runs two steps, 100 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Idles in 50 ms steps until the condition holds, at most maxMillis. */
    private static boolean idleUntil(long maxMillis, BooleanSupplier condition) {
        // The condition is checked before each step; the last check's result is returned for the
        // caller to assert.
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(PlayingGinRummy gin, String name) {
        try {
            Field f = PlayingGinRummy.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(gin);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test, with the cause attached.
            throw new AssertionError(e);
        }
    }

    private static boolean canAct(PlayingGinRummy gin) {
        return PlayingGinRummyTest.<Boolean>field(gin, "canAct");
    }

    private static ArrayList<Card> hand(int seat) {
        // playerHands is static, so it holds the hands of the table that dealt last.
        return PlayingGinRummy.playerHands.get(seat).getCards();
    }

    private static ArrayList<String> keys(ArrayList<Card> cards) {
        ArrayList<String> keys = new ArrayList<>();
        for (Card card : cards) keys.add(card.toString());
        return keys;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The view must consume the event.
        assertTrue(view.dispatchTouchEvent(event));
        event.recycle();
    }

    /** The centre of a view as drawn, in the window (scaling and turning keep it in place). */
    private static float[] centre(View view) {
        int[] parent = new int[2];
        ((View) view.getParent()).getLocationInWindow(parent);
        // getX and getY include translation, so the centre follows a card that has been moved.
        return new float[]{parent[0] + view.getX() + view.getWidth() / 2f, parent[1] + view.getY() + view.getHeight() / 2f};
    }

    /** A touch given to the window at a place, as a finger gives it. */
    private static void touch(PlayingGinRummy gin, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        assertTrue(gin.dispatchTouchEvent(event));
        event.recycle();
    }

    /** A tap on a deck: the down draws, the up lets the drawn card into the hand. */
    private static void tap(View deck) {
        // 150 ms between down and up lets the draw begin before the card is let into the hand.
        float x = deck.getX() + deck.getWidth() / 2f, y = deck.getY() + deck.getHeight() / 2f;
        touch(deck, MotionEvent.ACTION_DOWN, x, y);
        idle(150);
        touch(deck, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Starts the table as RoomVariationDialog does, with the robot to deal (the deal moves the
     * dealer on from seat 0), and gives every dealt card the face the test names: the hands, then
     * the stock from its top (the up card first) and the rest in order.
     */
    private static PlayingGinRummy start(int gameType, String[] player, String[] robot, String... stockTop) throws Exception {
        // Frames run only as the test moves the clock, so the deal waits for the steps below.
        ShadowChoreographer.setPaused(true);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        Intent intent = new Intent(home, PlayingGinRummy.class);
        // 100 is the stake the coin assertions work from.
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", gameType);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        table = Robolectric.buildActivity(PlayingGinRummy.class, intent).setup();
        PlayingGinRummy gin = table.get();
        // Set before the deal moves the dealer on, so the robot deals and the player is offered
        // the up card.
        gin.dealerSeat = 0;
        // The stake slides off the player's coins, then dealCards fills the hands and the stock.
        assertTrue(idleUntil(5000, () -> hand(0).size() == 10));
        // The stock order: the named top cards, then every undealt name in cardNames order.
        ArrayList<String> rest = new ArrayList<>(Arrays.asList(Card.cardNames));
        rest.removeAll(Arrays.asList(player));
        rest.removeAll(Arrays.asList(robot));
        rest.removeAll(Arrays.asList(stockTop));
        ArrayList<String> stock = new ArrayList<>(Arrays.asList(stockTop));
        stock.addAll(rest);
        ArrayList<Card> drawPile = field(gin, "drawPile");
        // 52 less 20 dealt: 32.
        assertEquals(32, drawPile.size());
        // The stock lies face down (its cards showed their faces).
        Card deep = drawPile.get(31);
        // Checked before the faces are changed: the deal left the stock face down.
        assertNotEquals(deep.getImageId(), shadowOf(((ImageView) deep.getChildAt(0)).getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 10; i++) {
            hand(0).get(i).setCard(player[i], PlayingGinRummy.cardWidth, PlayingGinRummy.cardHeight);
            hand(1).get(i).setCard(robot[i], PlayingGinRummy.cardWidth, PlayingGinRummy.cardHeight);
        }
        for (int i = 0; i < drawPile.size(); i++) {
            drawPile.get(i).setCard(stock.get(i), PlayingGinRummy.cardWidth, PlayingGinRummy.cardHeight);
            // showBack after setCard keeps the stock face down as the deal left it.
            drawPile.get(i).showBack();
        }
        // The deal's end turns the up card, then offers it to the seat after the dealer: the player.
        assertTrue(idleUntil(15000, () -> canAct(gin)));
        assertEquals(1, gin.dealerSeat);
        assertEquals(10, hand(0).size());
        assertEquals(10, hand(1).size());
        // The first card off the stock is the up card.
        assertEquals(stockTop[0], gin.discardPile.get(0).toString());
        // 32 less the up card.
        assertEquals("31", ((TextView) gin.findViewById(R.id.tvNoOfDackCards)).getText().toString());
        assertEquals(View.VISIBLE, gin.findViewById(R.id.btnPass).getVisibility());
        // The table as drawn in the 1280x720 window: the hand along the bottom, the stock and the up
        // card side by side in the middle, and of the actions only PASS offered.
        for (Card card : hand(0)) {
            float[] at = centre(card);
            assertTrue(card + " at " + at[0] + "," + at[1], at[0] - card.getWidth() / 2f >= 0
                    && at[0] + card.getWidth() / 2f <= 1280 && at[1] > 560 && at[1] < 720);
        }
        float[] closed = centre(gin.findViewById(R.id.ivDeckBase)), up = centre(gin.findViewById(R.id.ivOpenDeckBase));
        // Stock left of the centre line, up card right of it, both at one height in the middle
        // third.
        assertTrue(closed[0] > 400 && closed[0] < 640 && up[0] > 640 && up[0] < 880);
        assertTrue(closed[1] > 240 && closed[1] < 480 && closed[1] == up[1]);
        for (int id : new int[]{R.id.btnKnock, R.id.btnGin, R.id.btnBigGin}) {
            assertEquals(View.GONE, gin.findViewById(id).getVisibility());
        }
        return gin;
    }

    /**
     * One round of Classic gin: the player takes the up card and discards through the hand's
     * touch listeners, the robot draws and discards, the player draws from the stock and goes gin;
     * the robot's deadwood and the gin bonus end the game, the pot is paid into the stored coins,
     * and the table menu, help, score card and leaving work.
     */
    @Test
    public void roundEndsInGinAndThePotIsStored() throws Exception {
        long coinsBefore = GamePreferences.getCoins();
        // Up card the four of hearts; then the two of hearts and the eight of spades.
        PlayingGinRummy gin = start(IdRanges.eighteenId, PLAYER, ROBOT, "l-4", "l-2", "k-8");
        // The stake is taken by the time the deal ends.
        assertEquals(coinsBefore - 100L, GamePreferences.getCoins());
        ((CheckBox) gin.findViewById(R.id.rbAutoSort)).setChecked(true);

        // The table menu and its help open over the table.
        gin.findViewById(R.id.btnMenu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnhelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        // Help replaces the menu rather than opening over it.
        assertFalse(menu.isShowing());
        help.findViewById(R.id.btnClose).performClick();
        idle(300);

        // The up card goes into the hand; knocking is offered: discarding the five leaves the
        // four.
        tap(gin.findViewById(R.id.ivOpenDeckBase));
        idle(700);
        assertEquals(11, hand(0).size());
        assertTrue(keys(hand(0)).contains("l-4"));
        // The up card was the only discard, so the pile is empty.
        assertTrue(gin.discardPile.isEmpty());
        assertEquals(View.GONE, gin.findViewById(R.id.btnPass).getVisibility());
        assertEquals(View.VISIBLE, gin.findViewById(R.id.btnKnock).getVisibility());
        // The best discard, the five, leaves only the four loose.
        assertEquals("4", ((TextView) gin.findViewById(R.id.txtKnock2)).getText().toString());

        // The discard ends the player's turn.
        dragFiveOntoTheOpenDeck(gin);
        assertFalse(canAct(gin));
        assertEquals(10, hand(0).size());
        // The last card of discardPile is the top.
        assertEquals("f-5", gin.discardPile.get(gin.discardPile.size() - 1).toString());

        // The robot has no use for the five: it draws the two of hearts, discards the ten of
        // hearts, and the turn comes back to the player.
        assertTrue(idleUntil(15000, () -> canAct(gin)));
        assertEquals(10, hand(1).size());
        // Bottom to top: the player's five, then the robot's ten.
        assertEquals(Arrays.asList("f-5", "l-10"), keys(gin.discardPile));
        // 31 less the robot's draw.
        assertEquals("30", ((TextView) gin.findViewById(R.id.tvNoOfDackCards)).getText().toString());

        // The eight of spades from the stock makes eight-to-jack: gin with the four discarded.
        tap(gin.findViewById(R.id.ivDeckBase));
        idle(700);
        assertEquals(11, hand(0).size());
        assertEquals(View.VISIBLE, gin.findViewById(R.id.btnGin).getVisibility());
        gin.findViewById(R.id.btnGin).performClick();

        // Gin: the robot's 82 points of deadwood plus 25 reach the target of 100, so the game is
        // over and the pot (two stakes less a tenth) is paid to the player.
        assertTrue(idleUntil(30000, () -> gin.gameOver && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnseetable) != null));
        int[] roundScores = field(gin, "roundScores");
        // The robot's 90 less the ten it discarded plus the two it drew is 82; 82 + 25 = 107.
        assertEquals(107, roundScores[0]);
        assertEquals("107(G)", PlayingGinRummy.cardNameLists.get(0)[0]);
        // The pot is 200 less a tenth, 180: coins go to before - 100 + 180.
        assertEquals(coinsBefore - 100L + 180L, GamePreferences.getCoins());
        // The net gain: 180 paid less the 100 stake.
        assertEquals(80L, HomeScreen.pendingWinAmount);

        // The winner's dialog opens the score card, then leaves for HomeScreen.
        Dialog winner = ShadowDialog.getLatestDialog();
        winner.findViewById(R.id.btnPointTable).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScoreCardDialog);
        ShadowDialog.getLatestDialog().dismiss();
        winner.findViewById(R.id.btnExitGame).performClick();
        idle(500);
        assertTrue(gin.isFinishing());
        assertTrue(HomeScreen.showRewardOnResume);
        // Leaving does not pay the pot again.
        assertEquals(coinsBefore - 100L + 180L, GamePreferences.getCoins());
    }

    /**
     * The four variations deal alike and differ in knocking: with the five of diamonds and the
     * four of hearts loose after a stock draw (four points after the discard), Classic and
     * Hollywood offer a knock (up to ten), Straight never does, and Oklahoma knocks only up to the
     * up card (here a two).
     */
    @Test
    public void variationsDealAndKnockByTheirRules() throws Exception {
        int[] modes = {IdRanges.eighteenId, IdRanges.nineteenId, IdRanges.twentyId, IdRanges.twentyOneId};
        // The knock limit each mode shows: Oklahoma's is the up card's 2.
        String[] knockValue = {"10", "0", "2", "10"};
        // The player's loose 5 and 4, 9, over the mode's knock limit.
        String[] label = {"9/10", "9/0", "9/2", "9/10"};
        boolean[] knock = {true, false, false, true};
        for (int m = 0; m < modes.length; m++) {
            PlayingGinRummy gin = start(modes[m], PLAYER, ROBOT, "c-2", "l-4");
            ((CheckBox) gin.findViewById(R.id.rbAutoSort)).setChecked(true);
            assertEquals(knockValue[m], ((TextView) gin.findViewById(R.id.tvKnockVal)).getText().toString());
            // The player and then the robot pass the up card; the player draws from the stock.
            gin.findViewById(R.id.btnPass).performClick();
            assertTrue(idleUntil(10000, () -> PlayingGinRummyTest.<Integer>field(gin, "cardsDealt") == 12));
            // Both passed, so the up card is still the only discard.
            assertEquals(1, gin.discardPile.size());
            tap(gin.findViewById(R.id.ivDeckBase));
            idle(700);
            assertEquals(11, hand(0).size());
            assertEquals(label[m], ((TextView) gin.findViewById(R.id.tvUserBottomDeadWoodPoints)).getText().toString());
            assertEquals(knock[m] ? View.VISIBLE : View.GONE, gin.findViewById(R.id.btnKnock).getVisibility());
            assertEquals(View.GONE, gin.findViewById(R.id.btnGin).getVisibility());
            // Tears the table down before the next mode starts one; playerHands is static.
            table.pause().stop().destroy();
        }
    }

    /**
     * After the player's PASS the robot takes the up card (a third queen): a tap on the stock in
     * the robot's turn draws nothing, and when the turn comes back the player draws and discards.
     */
    @Test
    public void afterPassTheStockWaitsForThePlayersTurn() throws Exception {
        PlayingGinRummy gin = start(IdRanges.eighteenId, PLAYER, ROBOT, "l-12", "l-4");
        gin.findViewById(R.id.btnPass).performClick();
        // Eleven cards: the robot took the up card.
        assertTrue(idleUntil(10000, () -> hand(1).size() == 11));
        // A finger on the stock in the robot's turn: nothing takes it.
        float[] stock = centre(gin.findViewById(R.id.ivDeckBase));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Not consumed: the stock answers no touch in the robot's turn.
            assertFalse(gin.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stock[0], stock[1], 0)));
            idle(150);
        }
        assertEquals(10, hand(0).size());
        // Still 31: nothing was drawn.
        assertEquals("31", ((TextView) gin.findViewById(R.id.tvNoOfDackCards)).getText().toString());

        // The robot discards and the turn comes back: the four of hearts from the stock, the five
        // of diamonds dragged onto the open deck.
        assertTrue(idleUntil(15000, () -> canAct(gin)));
        assertEquals(10, hand(1).size());
        tap(gin.findViewById(R.id.ivDeckBase));
        idle(700);
        assertEquals(11, hand(0).size());
        dragFiveOntoTheOpenDeck(gin);
        assertFalse(canAct(gin));
        assertEquals(10, hand(0).size());
        assertEquals("f-5", gin.discardPile.get(gin.discardPile.size() - 1).toString());
    }

    /** A finger drags the five of diamonds from the hand onto the open deck, at the places drawn. */
    private static void dragFiveOntoTheOpenDeck(PlayingGinRummy gin) {
        float[] openDeck = centre(gin.findViewById(R.id.ivOpenDeckBase));
        // indexOf gives -1, and get throws, if the five is not in the hand.
        touch(gin, MotionEvent.ACTION_DOWN, centre(hand(0).get(keys(hand(0)).indexOf("f-5"))));
        idle(150);
        touch(gin, MotionEvent.ACTION_MOVE, openDeck);
        touch(gin, MotionEvent.ACTION_UP, openDeck);
    }

    /** The robot holds the queen of spades; the player passes, draws from the stock and knocks. */
    private static PlayingGinRummy knockOnTheFirstTurn(int gameType) throws Exception {
        // A copy, so ROBOT stays as the other tests use it.
        String[] robot = ROBOT.clone();
        // The queen of spades extends the player's 9-10-jack of spades, so it can be laid off.
        robot[0] = "k-12";
        PlayingGinRummy gin = start(gameType, PLAYER, robot, "c-2", "l-4");
        ((CheckBox) gin.findViewById(R.id.rbAutoSort)).setChecked(true);
        gin.findViewById(R.id.btnPass).performClick();
        assertTrue(idleUntil(10000, () -> PlayingGinRummyTest.<Integer>field(gin, "cardsDealt") == 12));
        tap(gin.findViewById(R.id.ivDeckBase));
        idle(700);
        gin.findViewById(R.id.btnKnock).performClick();
        return gin;
    }

    /**
     * A knock: the robot lays its queen of spades off on the player's nine-to-jack, so its 90
     * points count 80 against the player's 4; the round goes to the score card (76 short of 100),
     * and Continue deals the next round once, the dealer moved on to the player.
     */
    @Test
    public void knockCountsTheLayOffAndTheNextRoundIsDealtOnce() throws Exception {
        PlayingGinRummy gin = knockOnTheFirstTurn(IdRanges.eighteenId);

        assertTrue(idleUntil(30000, () -> gin.continueButton != null && gin.continueButton.getVisibility() == View.VISIBLE
                && gin.gameDialog != null && gin.gameDialog.isShowing()));
        assertFalse(gin.gameOver);
        int[] roundScores = field(gin, "roundScores");
        // 90 less the 10 laid off is 80; 80 - 4 = 76.
        assertEquals(76, roundScores[0]);
        assertEquals("76(K)", PlayingGinRummy.cardNameLists.get(0)[0]);

        gin.continueButton.performClick();
        // A full stock of 32 marks the new deal.
        assertTrue(idleUntil(5000, () -> PlayingGinRummyTest.<ArrayList<Card>>field(gin, "drawPile").size() == 32));
        // The dealer moved on from the robot to the player.
        assertEquals(0, gin.dealerSeat);
        assertEquals(10, hand(0).size());
        assertTrue(idleUntil(10000, () -> "31".equals(((TextView) gin.findViewById(R.id.tvNoOfDackCards)).getText().toString())));
        assertEquals(10, hand(0).size());
        assertEquals(10, hand(1).size());
        assertEquals(1, gin.discardPile.size());
        // The same array, still 76: the first round's score is kept.
        assertEquals(76, roundScores[0]);
    }

    /**
     * Hollywood's score card opens from the table once a round is scored, the knock's 76 points in
     * the first game's column (it read the opponent's picture at the index of a drawable's id and
     * failed to open).
     */
    @Test
    public void hollywoodScoreCardOpensAfterARound() throws Exception {
        PlayingGinRummy gin = knockOnTheFirstTurn(IdRanges.twentyOneId);
        assertTrue(idleUntil(30000, () -> gin.continueButton != null && gin.continueButton.getVisibility() == View.VISIBLE));
        gin.continueButton.performClick();
        assertTrue(idleUntil(15000, () -> canAct(gin)));

        gin.findViewById(R.id.btnScorecard).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ScoreCardDialog2 && card.isShowing());
        // The knock's 80 - 4 = 76, in game 1's column.
        assertEquals("76", ((TextView) card.findViewById(R.id.tvTotalBottomUserGame1)).getText().toString());
    }
}
