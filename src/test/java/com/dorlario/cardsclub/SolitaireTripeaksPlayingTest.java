/*
 * Robolectric tests that launch the Tripeaks activity with the same extras the room dialog sends,
 * run the main looper until the deal settles, and then overwrite the dealt cards with known ranks
 * and suits. Private piles, listeners and methods are reached by reflection through field and
 * call. Taps go straight to the TouchSwipeListener onTapped methods, not through touch events.
 * Each test then checks the piles, the score, the stored chips and the dialogs that open in turn.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.replay.CardView;
import app.replay.tutorial.ScorecardDialog;
import app.replay.tutorial.SettingsDialog;
import app.replay.tutorial.TutorialDialog;

import org.robolectric.shadows.ShadowDialog;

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
import utility.TouchSwipeListener;

/** Tripeaks, started as RoomVariationDialog starts it: the deal, a play on the waste, the stock, the win. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SolitaireTripeaksPlayingTest {

    private SolitaireTripeaksPlaying game;

    @Before
    public void start() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1);
        // As RoomVariationDialog's Play: Tripeaks has one variation (twentyThreeId), the first bet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolitaireTripeaksPlaying.class);
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", IdRanges.twentyThreeId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        game = Robolectric.buildActivity(SolitaireTripeaksPlaying.class, intent).setup().get();
        // knownDeal reads the piles as the deal left them, so six seconds of posted work run
        // first.
        idle(6);
        knownDeal();
    }

    /**
     * The deal made known on the dealt views: the waste shows the five of hearts, the stock's top
     * is the nine of clubs; the rest, in suit order, fill the peaks and the stock below.
     */
    private void knownDeal() {
        // Only the suit and rank of the dealt views change; the views, their slots and whether
        // they are open stay as dealt.
        ArrayList<CardView> peaks, stock, waste;
        try {
            peaks = field("pyramidCards");
            stock = field("stockPile");
            waste = field("wastePile");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Of the 52 codes, two are placed by hand, leaving 50: 28 go to the peaks and 22 to the
        // stock below its top (23 cards), so rest must end empty.
        ArrayList<String> rest = new ArrayList<>();
        for (String suit : new String[]{"s", "h", "c", "d"}) for (int rank = 1; rank <= 13; rank++) rest.add(suit + "_" + rank);
        rest.remove("h_5");
        rest.remove("c_9");
        setCode(waste.get(0), "h_5");
        setCode(stock.get(stock.size() - 1), "c_9");
        for (CardView c : peaks) setCode(c, rest.remove(0));
        for (int i = 0; i < stock.size() - 1; i++) setCode(stock.get(i), rest.remove(0));
        assertTrue(rest.isEmpty());
    }

    /**
     * A code such as "h_5" splits into suit "h" and rank 5; the suit string is given both to
     * setSuit and to setSuitInt.
     */
    private static void setCode(CardView card, String code) {
        String[] parts = code.split("_");
        card.setSuit(parts[0]);
        card.setSuitInt(parts[0]);
        card.setRank(Integer.parseInt(parts[1]));
    }

    /**
     * The clock moves in 250 ms steps, four per second (idle(2) is eight steps), so delayed tasks
     * run in turn as their times come due.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * The cast is unchecked, so a wrong target type fails only where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field f = SolitaireTripeaksPlaying.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(game);
    }

    /**
     * The method is picked by name and argument count alone, not by parameter types; an exception
     * inside it arrives wrapped in InvocationTargetException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method m : SolitaireTripeaksPlaying.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A loose card built from a key, which tests add straight to the waste or stock, or pass to
     * rule methods.
     */
    private CardView card(String key) {
        CardView c = new CardView(game);
        c.setupCard(key, 40, 60);
        return c;
    }

    @Test
    public void dealPlayDrawAndWin() throws Exception {
        ArrayList<CardView> peaks = field("pyramidCards");
        ArrayList<CardView> stock = field("stockPile");
        ArrayList<CardView> waste = field("wastePile");
        assertEquals(28, peaks.size());
        for (CardView c : peaks) assertNotNull(c);
        // 28 peaks plus one waste card leave 23 in the stock; the 10 open cards are the bottom
        // row.
        assertEquals(52, peaks.size() + stock.size() + waste.size());
        assertEquals(1, waste.size());
        int open = 0;
        for (CardView c : peaks) if (c.getisOpen()) open++;
        assertEquals(10, open);

        long coins = GamePreferences.getChips();
        TouchSwipeListener peakTap = field("pyramidClickListener");
        TouchSwipeListener stockTap = field("stockClickListener");

        // A tap on the stock turns its top card onto the waste.
        CardView turned = stock.get(stock.size() - 1);
        // The top card is passed to the stock listener as the tapped card.
        stockTap.onTapped(turned);
        idle(1);
        // The turn takes the stock from 23 to 22.
        assertEquals(22, stock.size());
        assertSame(turned, waste.get(waste.size() - 1));

        // An open card of the bottom row, one above (below a king) the waste card, is played.
        CardView played = peaks.get(27);
        assertTrue(played.getisOpen());
        // One above the waste card fits, or one below for a king, which has nothing above it: a
        // turned nine makes this a ten, a turned king makes it a queen.
        played.setRank(turned.getRank() == 13 ? 12 : turned.getRank() + 1);
        int slot = played.getCardIndex();
        int wasteBefore = waste.size();
        peakTap.onTapped(played);
        idle(2);
        assertNull(peaks.get(slot));
        assertEquals(wasteBefore + 1, waste.size());
        assertSame(played, waste.get(waste.size() - 1));
        assertTrue((int) field("score") >= 20);
        long bet = GameUtils.betTierValues[0][0];
        // By now the bet has already been taken from the stored chips.
        assertEquals(coins - bet, GamePreferences.getChips());

        // The settings menu opens, and its how-to-play.
        game.findViewById(R.id.ts_linSetting).performClick();
        idle(1);
        SettingsDialog settings = field("settingsDialog");
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.llHowToPlay).performClick();
        idle(1);
        assertFalse(settings.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Clear the peaks but the first peak's top, freed and fitting the waste: playing it wins
        // and pays twice the bet.
        CardView last = peaks.get(0);
        // Every slot but 0 is hidden and emptied, so the peaks hold only their first top card.
        for (int i = 1; i < peaks.size(); i++) {
            if (peaks.get(i) != null) peaks.get(i).setVisibility(android.view.View.GONE);
            peaks.set(i, null);
        }
        int wasteRank = waste.get(waste.size() - 1).getRank();
        last.setIsOpen(true);
        last.setRank(wasteRank == 13 ? 12 : wasteRank + 1);
        peakTap.onTapped(last);
        idle(3);
        assertTrue((boolean) field("gameWon"));
        // The bet went out at the first play and the win pays twice the bet, so the chips end at
        // coins - bet + 2 * bet = coins + bet.
        assertEquals(coins + bet, GamePreferences.getChips());

        // The score card opens; leaving returns to HomeScreen with the coins stored.
        idle(6);
        ScorecardDialog card = field("scorecardDialog");
        assertTrue(card.isShowing());
        card.findViewById(R.id.btnLeave).performClick();
        idle(1);
        assertTrue(game.isFinishing());
        assertTrue(HomeScreen.showWinLossOnResume);
        assertEquals(coins + bet, GamePreferences.getChips());
    }

    @Test
    public void aCardPlaysOnTheWasteOneAboveOrBelowKingAndAceJoined() throws Exception {
        ArrayList<CardView> waste = field("wastePile");
        // On a seven, only a six or an eight fits; the same rank and two away do not.
        waste.add(card("s_7_true"));
        assertTrue((Boolean) call("canPlayOnWaste", card("h_6")));
        assertTrue((Boolean) call("canPlayOnWaste", card("h_8")));
        assertFalse((Boolean) call("canPlayOnWaste", card("h_7")));
        assertFalse((Boolean) call("canPlayOnWaste", card("h_9")));
        // On a king, both the ace and the queen fit, because ace and king count as neighbours.
        waste.add(card("s_13_true"));
        assertTrue((Boolean) call("canPlayOnWaste", card("d_1")));
        assertTrue((Boolean) call("canPlayOnWaste", card("d_12")));
        assertFalse((Boolean) call("canPlayOnWaste", card("d_2")));
        waste.add(card("s_1_true"));
        assertTrue((Boolean) call("canPlayOnWaste", card("c_13")));
        assertTrue((Boolean) call("canPlayOnWaste", card("c_2")));
        assertFalse((Boolean) call("canPlayOnWaste", card("c_12")));
    }

    @Test
    public void playingBothCoversFreesTheCardAboveAndScoresIt() throws Exception {
        ArrayList<CardView> peaks = field("pyramidCards");
        ArrayList<CardView> waste = field("wastePile");
        TouchSwipeListener peakTap = field("pyramidClickListener");
        // Bottom slots 18 and 19 cover third-row slot 9.
        CardView left = peaks.get(18), right = peaks.get(19), above = peaks.get(9);
        assertFalse(above.getisOpen());
        // Each play reads the waste top again, because the card played before it is now the top.
        int rank = waste.get(waste.size() - 1).getRank();
        left.setRank(rank == 13 ? 12 : rank + 1);
        peakTap.onTapped(left);
        idle(2);
        assertFalse(above.getisOpen());
        // The first play frees nothing, so it scores only its 20.
        assertEquals(20, (int) field("score"));
        rank = waste.get(waste.size() - 1).getRank();
        right.setRank(rank == 13 ? 12 : rank + 1);
        peakTap.onTapped(right);
        idle(2);
        assertTrue(above.getisOpen());
        // 50 is 20 for the first play, then 30 for the second, which also frees slot 9.
        assertEquals(50, (int) field("score"));
        assertEquals(2, (int) field("moveCount"));
    }

    @Test
    public void theGameEndsWhenThePeaksAreClearOrNothingCanBePlayed() throws Exception {
        ArrayList<CardView> peaks = field("pyramidCards");
        ArrayList<CardView> stock = field("stockPile");
        ArrayList<CardView> waste = field("wastePile");
        int rank = waste.get(waste.size() - 1).getRank();
        for (CardView c : peaks) {
            // Open cards are set two ranks above the waste, or five below for a queen or king, so
            // none fits: a waste four makes them sixes, a waste queen makes them sevens.
            if (c.getisOpen()) c.setRank(rank == 13 || rank == 12 ? rank - 5 : rank + 2);
        }
        // With cards left in the stock and no play possible, the game has not ended.
        assertFalse((Boolean) call("isBoardCleared"));
        stock.clear();
        // An empty stock with no open card fitting the waste ends the game.
        assertTrue((Boolean) call("isBoardCleared"));
        // One open card that fits is enough to keep the game going.
        peaks.get(20).setRank(rank == 13 ? 1 : rank + 1);
        assertFalse((Boolean) call("isBoardCleared"));
        // With every slot emptied, the game ends even though the last check found a playable card.
        for (int i = 0; i < peaks.size(); i++) peaks.set(i, null);
        assertTrue((Boolean) call("isBoardCleared"));
    }

    @Test
    public void theHintPointsAtTheFreeCardsThatFitTheWasteElseAtTheStock() throws Exception {
        ArrayList<CardView> peaks = field("pyramidCards");
        ArrayList<CardView> waste = field("wastePile");
        View hint = game.findViewById(R.id.ts_linHint);
        int rank = waste.get(waste.size() - 1).getRank();
        // Four ranks away never fits, even across the king and ace join: a waste three gives
        // sevens, a waste ten gives sixes.
        int misfit = rank <= 6 ? rank + 4 : rank - 4;
        for (CardView c : peaks) if (c.getisOpen()) c.setRank(misfit);
        // Slot 20 gets one below the waste, with an ace wrapping to a king; slot 25 gets one
        // above, with a king wrapping to an ace.
        peaks.get(20).setRank(rank == 1 ? 13 : rank - 1);
        peaks.get(25).setRank(rank == 13 ? 1 : rank + 1);
        hint.performClick();
        ArrayList<SolitaireTripeaksPlaying.HintTarget> moves = game.pendingMoves;
        // The hint lists both fitting cards in slot order, 20 before 25.
        assertEquals(2, moves.size());
        assertSame(peaks.get(20), moves.get(0).getCard());
        assertSame(peaks.get(25), moves.get(1).getCard());

        idle(2);
        peaks.get(20).setRank(misfit);
        peaks.get(25).setRank(misfit);
        hint.performClick();
        // With no open card fitting the waste, the hint adds nothing to pendingMoves.
        assertTrue(game.pendingMoves.isEmpty());
    }
}
