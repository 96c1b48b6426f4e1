package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.dialogs.ScorecardPopup;
import app.solitaire.SolitaireCardView;
import pyramid.help.HowToPlayDialog;
import pyramid.help.SettingsDialog;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;

/** Pyramid, started as RoomVariationDialog starts it: the deal, the stock turned, pairs of thirteen and kings removed, the win. */
@RunWith(RobolectricTestRunner.class)
// Pyramid's table is upright (its sizes come from the portrait screen); the manifest holds it so.
@Config(qualifiers = "w720dp-h1280dp-port-mdpi")
public class SolitairePyramidPlayingTest {

    private SolitairePyramidPlaying game;

    @Before
    public void start() {
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1);
        // As RoomVariationDialog's Play: Pyramid has one variation (twentyThreeId), the first bet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolitairePyramidPlaying.class);
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", IdRanges.twentyThreeId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        game = Robolectric.buildActivity(SolitairePyramidPlaying.class, intent).setup().get();
        // Six seconds of looper time (24 steps of 250 ms) let the deal finish before the views are
        // relabelled.
        idle(6);
        knownDeal();
    }

    /**
     * The deal made known on the dealt views: the bottom row (slots 21 to 27) is K K A 2 3 4 7,
     * the stock's top a six with a king under it; the rest, in suit order, fill slots 0 to 20 and
     * the stock below.
     */
    private void knownDeal() {
        ArrayList<SolitaireCardView> pyramid, stock;
        try {
            pyramid = field("pyramidCards2");
            stock = field("stockCards");
            // The deal puts nothing on the waste.
            assertTrue(((ArrayList<?>) field("wasteCards")).isEmpty());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        String[] bottom = {"s_13", "h_13", "s_1", "s_2", "s_3", "s_4", "s_7"};
        ArrayList<String> rest = new ArrayList<>();
        for (String suit : new String[]{"s", "h", "c", "d"}) for (int rank = 1; rank <= 13; rank++) rest.add(suit + "_" + rank);
        // 52 codes, less the 7 bottom cards and the six of hearts, leave 44: 21 fill slots 0 to 20
        // and 23 fill stock 0 to 22.
        rest.removeAll(Arrays.asList(bottom));
        rest.remove("h_6");
        // Slots 21 to 27 are the bottom row, the cards dealt face up.
        for (int i = 0; i < 28; i++) setCode(pyramid.get(i), i >= 21 ? bottom[i - 21] : rest.remove(0));
        for (int i = 0; i < 23; i++) setCode(stock.get(i), rest.remove(0));
        // The stock is drawn from its end, so index 23 is its top. Index 22, the last of the
        // suit-order codes, is the king of diamonds.
        setCode(stock.get(23), "h_6");
        assertEquals(24, stock.size());
    }

    private static void setCode(SolitaireCardView card, String code) {
        String[] parts = code.split("_");
        card.setSuit(parts[0]);
        card.setSuitInt(parts[0]);
        card.setRank(Integer.parseInt(parts[1]));
    }

    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field f = SolitairePyramidPlaying.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(game);
    }

    private Object call(String name, Object... args) throws Exception {
        for (Method m : SolitairePyramidPlaying.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A tap as the card's touch listener sees it: down, then up. */
    private void tap(SolitaireCardView card) throws Exception {
        View.OnTouchListener touch = field("touchListener");
        long now = SystemClock.uptimeMillis();
        // 5, 5 is in the card's own coordinates. The up comes 50 ms later at the same point.
        touch.onTouch(card, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        touch.onTouch(card, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(2);
    }

    /** Left, top, right and bottom of a view in the window. */
    private int[] box(int id) {
        View v = game.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // A view 60 wide and 40 high at (100, 200) gives {100, 200, 160, 240}.
        return new int[]{at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()};
    }

    private SolitaireCardView card(String code) {
        SolitaireCardView c = new SolitaireCardView(game);
        c.setCard(code, 60, 40);
        return c;
    }

    @Test
    public void dealDrawPairAndWin() throws Exception {
        ArrayList<SolitaireCardView> pyramid = field("pyramidCards2");
        ArrayList<SolitaireCardView> stock = field("stockCards");
        ArrayList<SolitaireCardView> waste = field("wasteCards");
        assertEquals(28, pyramid.size());
        int open = 0;
        for (SolitaireCardView c : pyramid) {
            assertNotNull(c);
            if (c.getisOpen()) open++;
        }
        // Only the seven bottom cards are face up.
        assertEquals(7, open);
        // 52 − 28 = 24 cards are left for the stock.
        assertEquals(24, stock.size() + waste.size());

        // Upright, the pyramid stands centred in the window, the stock, the draw button and its
        // notification below it, all above the footer, whose buttons lie inside the window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                game.getPackageManager().getActivityInfo(game.getComponentName(), 0).screenOrientation);
        View window = game.getWindow().getDecorView();
        int[] left = box(R.id.ps_iv_card_22), right = box(R.id.ps_iv_card_28), footer = box(R.id.ps_linFooterMainOuter);
        // The left card's gap from the window's left edge equals the right card's gap from the
        // right edge within 2 px, so left plus right edge equals the width, e.g. 100 + 620 = 720.
        assertTrue(left[0] >= 0 && Math.abs(left[0] + right[2] - window.getWidth()) <= 2);
        assertTrue(box(R.id.ps_iv_card_1)[1] > box(R.id.ps_linPlayingValue)[3]);
        assertTrue(left[3] <= box(R.id.ps_iv_card_close_deck)[1]);
        assertTrue(box(R.id.ps_iv_card_close_deck)[3] <= footer[1] && box(R.id.ps_btn_draw)[3] <= box(R.id.ps_tvNotification)[1]);
        assertTrue(box(R.id.ps_tvNotification)[3] <= footer[1]);
        assertTrue(box(R.id.ps_linSetting)[0] >= 0 && box(R.id.ps_linUndo)[2] <= window.getWidth() && footer[3] <= window.getHeight());

        long coins = GamePreferences.getChips();
        long bet = GameUtils.betTierValues[0][0];

        // The stock turns one card onto the waste.
        SolitaireCardView turned = stock.get(stock.size() - 1);
        game.findViewById(R.id.ps_btn_draw).performClick();
        idle(2);
        assertEquals(23, stock.size());
        // The card from the stock's end lands at the waste's end, its top.
        assertSame(turned, waste.get(waste.size() - 1));

        // The seven at the bottom row's end makes thirteen with the turned six (no open six in the
        // pyramid, a king on the stock): tapped, it and the six are removed.
        SolitaireCardView picked = pyramid.get(27);
        assertTrue(picked.getisOpen());
        assertEquals(6, turned.getRank());
        // 7 + 6 = 13. There is no open six in the pyramid and the stock's top is now the king, so
        // the waste's six is the match.
        assertSame(turned, call("findMatchingCard", picked));
        // Read before the tap, since the tap empties the slot.
        int slot = picked.getCardIndex();
        int score = (int) field("score");
        tap(picked);
        // Removal leaves null in the slot, so every other card keeps its index.
        assertNull(pyramid.get(slot));
        assertFalse(waste.contains(turned));
        assertFalse(stock.contains(turned));
        // 20 for the move, 10 for each card it frees
        assertTrue((int) field("score") >= score + 20);
        // The bet has been taken by the first move.
        assertEquals(coins - bet, GamePreferences.getChips());

        // The settings menu opens, and its how-to-play.
        game.findViewById(R.id.ps_linSetting).performClick();
        idle(1);
        // Settings is held in the field named cardHelper.
        SettingsDialog settings = field("cardHelper");
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.llHowToPlay).performClick();
        idle(1);
        assertFalse(settings.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HowToPlayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Only the top card left, a king, with stock and waste gone: removing it clears the
        // pyramid, and the win pays twice the bet.
        for (int i = 1; i < pyramid.size(); i++) {
            // Slot 0, the pyramid's top, is kept. Each other view is hidden as well as its slot
            // nulled.
            if (pyramid.get(i) != null) pyramid.get(i).setVisibility(View.GONE);
            pyramid.set(i, null);
        }
        for (SolitaireCardView c : stock) c.setVisibility(View.GONE);
        for (SolitaireCardView c : waste) c.setVisibility(View.GONE);
        stock.clear();
        waste.clear();
        SolitaireCardView top = pyramid.get(0);
        // A king is removed alone, with no partner.
        top.setRank(13);
        top.setIsOpen(true);
        tap(top);
        idle(3);
        assertNull(pyramid.get(0));
        assertTrue((boolean) field("gameEnding"));
        // coins − bet + 2 × bet = coins + bet.
        assertEquals(coins + bet, GamePreferences.getChips());

        // The score card opens; leaving returns to HomeScreen with the coins stored.
        idle(6);
        // The score card is held in the field named players.
        ScorecardPopup card = field("players");
        assertTrue(card.isShowing());
        card.findViewById(R.id.btnLeave).performClick();
        idle(1);
        assertTrue(game.isFinishing());
        assertTrue(HomeScreen.showWinLossOnResume);
        assertEquals(coins + bet, GamePreferences.getChips());
    }

    /** From Home's tile, Settings, How to play by finger: the first page tells the rules, whole. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void howToPlayFromSettingsTellsTheRulesOnItsFirstPage() {
        Intent room = ShellJobsTest.playFromTile(8, SolitairePyramidPlaying.class);
        SolitairePyramidPlaying table = Robolectric.buildActivity(SolitairePyramidPlaying.class, room).setup().get();
        idle(6);
        PlayingCribbageTest.tap(table.findViewById(R.id.ps_linSetting));
        idle(1);
        // The settings list scrolled to its end, where How to play is.
        View howToPlay = ShadowDialog.getLatestDialog().findViewById(R.id.llHowToPlay);
        ((View) howToPlay.getParent().getParent()).scrollTo(0, howToPlay.getBottom());
        idle(1);
        // How to play sits at the list's end. The scroll above brings it on screen before the tap.
        PlayingCribbageTest.tap(howToPlay);
        idle(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof HowToPlayDialog);
        TextView rules = ShadowDialog.getLatestDialog().findViewById(R.id.tv1);
        assertTrue(rules.getText().toString(), rules.isShown() && rules.getText().toString().contains("13"));
        // The laid-out text is no taller than the view, so no line is cut off. NATIVE graphics
        // mode gives real text measurement for this check.
        assertTrue(rules.getLayout().getHeight() <= rules.getHeight() && rules.getHeight() > 0);
    }

    @Test
    public void aFreeCardPairsToThirteenWithAFreeCardOrTheStockAndWasteTopsAndAKingAlone() throws Exception {
        ArrayList<SolitaireCardView> pyramid = field("pyramidCards2");
        ArrayList<SolitaireCardView> stock = field("stockCards");
        ArrayList<SolitaireCardView> waste = field("wasteCards");
        // Every card is made an ace first. Two aces make 2, so nothing pairs until ranks are set
        // below.
        for (SolitaireCardView c : pyramid) c.setRank(1);
        stock.clear();
        waste.clear();
        SolitaireCardView king = pyramid.get(21);
        king.setRank(13);
        // A king makes thirteen alone and is its own match.
        assertSame(king, call("findMatchingCard", king));

        SolitaireCardView five = pyramid.get(22);
        five.setRank(5);
        assertNull(call("findMatchingCard", five));
        // An eight under cover does not pair; a free one does.
        pyramid.get(15).setRank(8);
        // Slot 15 lies under slots 21 and 22, so its eight is not free.
        assertNull(call("findMatchingCard", five));
        pyramid.get(27).setRank(8);
        assertSame(pyramid.get(27), call("findMatchingCard", five));
        // Reset so that the stock and waste checks below start with no free eight.
        pyramid.get(27).setRank(1);

        SolitaireCardView wasteEight = card("h_8_true");
        waste.add(card("c_8_true"));
        waste.add(card("d_2_true"));
        stock.add(card("s_3_true"));
        // Only tops count: the c_8 under the d_2 and the s_3 on the stock do not pair with a five.
        assertNull(call("findMatchingCard", five));
        waste.add(wasteEight);
        assertSame(wasteEight, call("findMatchingCard", five));
        SolitaireCardView stockEight = card("s_8_true");
        stock.add(stockEight);
        // With eights on both tops, the stock's is returned.
        assertSame(stockEight, call("findMatchingCard", five));
        assertTrue((boolean) call("isMatchingPair", five, wasteEight));
        assertFalse((boolean) call("isMatchingPair", five, five));
    }

    @Test
    public void removingBothCoversFreesTheCardAbove() throws Exception {
        ArrayList<SolitaireCardView> pyramid = field("pyramidCards2");
        // Bottom slots 21 and 22 cover slot 15.
        SolitaireCardView above = pyramid.get(15);
        assertFalse(above.getisOpen());
        // Both are kings, each removed alone.
        tap(pyramid.get(21));
        // One cover gone is not enough. The card above opens only when both are gone.
        assertFalse(above.getisOpen());
        tap(pyramid.get(22));
        assertTrue(above.getisOpen());
        assertNull(pyramid.get(21));
        assertNull(pyramid.get(22));
    }

    @Test
    public void thePyramidIsClearedOnlyWithStockWasteAndEverySlotEmpty() throws Exception {
        ArrayList<SolitaireCardView> pyramid = field("pyramidCards2");
        ArrayList<SolitaireCardView> stock = field("stockCards");
        ArrayList<SolitaireCardView> waste = field("wasteCards");
        for (int i = 1; i < pyramid.size(); i++) pyramid.set(i, null);
        stock.clear();
        waste.clear();
        // Slot 0 alone still holds a card.
        assertFalse((boolean) call("isBoardCleared"));
        pyramid.set(0, null);
        assertTrue((boolean) call("isBoardCleared"));
        waste.add(card("h_4_true"));
        // A card left in the waste or the stock keeps the board from counting as cleared.
        assertFalse((boolean) call("isBoardCleared"));
        waste.clear();
        stock.add(card("h_4"));
        assertFalse((boolean) call("isBoardCleared"));
    }

    @Test
    public void theHintShowsAFreePairOfThirteenFirst() throws Exception {
        ArrayList<SolitaireCardView> pyramid = field("pyramidCards2");
        ArrayList<SolitaireCardView> stock = field("stockCards");
        ArrayList<SolitaireCardView> waste = field("wasteCards");
        for (SolitaireCardView c : pyramid) c.setRank(1);
        for (SolitaireCardView c : stock) c.setRank(1);
        // 5 + 8 = 13. Both lie in the bottom row and so are free, and every other card is an ace.
        pyramid.get(27).setRank(5);
        pyramid.get(25).setRank(8);
        game.findViewById(R.id.ps_linHint).performClick();
        // The hint is recorded as a CardMove in moveHistory, with the five first and the eight as
        // its destination.
        SolitairePyramidPlaying.CardMove first = game.moveHistory.get(0);
        assertSame(pyramid.get(27), first.getFirstCard());
        assertSame(pyramid.get(25), first.getDestination());
        // Only the one pair is shown.
        assertEquals(1, game.moveHistory.size());
    }
}
