/*
 * Starts SolitairePlaying with the extras RoomVariationDialog's Play would pass, then relabels the
 * dealt card views so that every test begins from one known layout. Before each test, start builds
 * HomeScreen, builds the game, lets the looper run until the deal has filled tableauPiles and
 * wasteCards, and only then runs knownDeal, which needs those lists filled. The tests reach
 * private state through the reflection helpers field and call, move cards through the game's own
 * cardTouchListener, and advance time with idle. dealTurnAndMove plays one long sequence (turn,
 * move, undo, recycle, settings, win, leave), and each step depends on the state the steps before
 * it leave.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.dialogs.HowToPlayDialog;
import app.dialogs.NoMoreMovesDialog;
import app.dialogs.ScorecardPopup;
import app.dialogs.SettingsDialog;
import cards4.PlayingCardView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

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

/** Solitaire, started as RoomVariationDialog starts it: the deal, the stock turned, a card moved by the rules. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SolitairePlayingTest {

    /**
     * Set anew by start before each test, so no test sees the piles another test changed.
     */
    private SolitairePlaying game;

    @Before
    public void start() {
        // The home screen is set up first; the game is reached from it, and the final step of
        // dealTurnAndMove checks HomeScreen.showWinLossOnResume after Leave.
        Robolectric.buildActivity(HomeScreen.class).setup();
        idle(1);
        // As RoomVariationDialog's Play: Solitaire has one variation (twentyFiveId), the first bet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolitairePlaying.class);
        // The first bet tier's first value; dealTurnAndMove expects the first stock turn to take
        // exactly this many coins and the win to bring the total to the starting coins plus this
        // amount.
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", IdRanges.twentyFiveId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        game = Robolectric.buildActivity(SolitairePlaying.class, intent).setup().get();
        // Eleven seconds of looper time (44 steps of 250 ms), so the deal has finished and the
        // piles exist before knownDeal rewrites them.
        idle(11);
        knownDeal();
    }

    /**
     * The deal made known on the dealt views: the columns' free cards are h7 d5 h12 d10 h3 d13
     * and the ace of clubs (a nine of diamonds under it); the rest, in suit order, lie face down.
     */
    private void knownDeal() {
        HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>> tableau;
        // field throws a checked Exception and knownDeal declares none, so any failure is rethrown
        // as an AssertionError and fails the test.
        try {
            tableau = field("tableauPiles");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Indexed by Column ordinal: column ONE's free card is h_7 and column SEVEN's is c_1.
        String[] tops = {"h_7", "d_5", "h_12", "d_10", "h_3", "d_13", "c_1"};
        ArrayList<String> rest = new ArrayList<>();
        // The 52 codes in suit order s, h, c, d, each from rank 1 up to 13.
        for (String suit : new String[]{"s", "h", "c", "d"}) for (int rank = 1; rank <= 13; rank++) rest.add(suit + "_" + rank);
        rest.removeAll(Arrays.asList(tops));
        // Removing the seven free cards and d_9 leaves 44 codes: the 20 other face-down column
        // cards plus the 24 cards for wasteCards, which the isEmpty check at the end confirms.
        rest.remove("d_9");
        for (SolitairePlaying.Column col : SolitairePlaying.Column.values()) {
            ArrayList<PlayingCardView> pile = tableau.get(col);
            for (int i = 0; i < pile.size(); i++) {
                // Column SEVEN holds seven cards, so index 5 is the one just under its ace. The
                // other face-down slots take codes from the front of rest in order: the 13 spades,
                // then h1, h2, h4, h5, h6, h8 and h9, which fills the 20 slots.
                String code = i == pile.size() - 1 ? tops[col.ordinal()] : col == SolitairePlaying.Column.SEVEN && i == 5 ? "d_9" : rest.remove(0);
                setCode(pile.get(i), code);
            }
        }
        // The 24 codes left, in order: h10, h11, h13, c2 to c13, then d1 to d4, d6 to d8, d11 and
        // d12. wasteCards.get(0) is h10, the first card a stock tap turns up.
        for (PlayingCardView c : game.wasteCards) setCode(c, rest.remove(0));
        assertTrue(rest.isEmpty());
    }

    /**
     * Only the suit (in both its string and its int form, set from the same letter) and the rank
     * are replaced; the view's open state from the deal is kept.
     */
    private static void setCode(PlayingCardView card, String code) {
        String[] parts = code.split("_");
        card.setSuit(parts[0]);
        card.setSuitInt(parts[0]);
        card.setRank(Integer.parseInt(parts[1]));
    }

    /**
     * Counts in seconds: each second is four 250 ms steps of the main looper, so idle(2) runs
     * eight steps.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field f = SolitairePlaying.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(game);
    }

    private Object call(String name, Object... args) throws Exception {
        // Picks the first declared method with the given name and argument count and does not
        // compare parameter types, so it relies on each name used here having one method of that
        // count.
        for (Method m : SolitairePlaying.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(game, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A tap as the card's touch listener sees it: down, then up at once. */
    private void tap(PlayingCardView card) throws Exception {
        View.OnTouchListener touch = field("cardTouchListener");
        long now = SystemClock.uptimeMillis();
        // The touch lands 5 px inside the card's top-left corner in parent coordinates. The up
        // event follows 30 ms later at the same point, so the listener sees a tap and not a drag.
        float x = card.getX() + 5, y = card.getY() + 5;
        touch.onTouch(card, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.onTouch(card, MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, y, 0));
        idle(2);
    }

    private HashMap<SolitairePlaying.FoundationPile, ArrayList<PlayingCardView>> foundations() throws Exception {
        return field("foundations");
    }

    /** The cards held by the stock, the waste, the columns and the foundations, counted list by list. */
    private int countCards() throws Exception {
        int count = game.stockCards.size() + game.wasteCards.size();
        HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>> tableau = field("tableauPiles");
        for (ArrayList<PlayingCardView> pile : tableau.values()) count += pile.size();
        // The foundations map may hold a null list for a pile, so such entries are skipped rather
        // than counted.
        for (ArrayList<PlayingCardView> pile : foundations().values()) if (pile != null) count += pile.size();
        return count;
    }

    private PlayingCardView card(String code) {
        PlayingCardView c = new PlayingCardView(game);
        // A detached view built from a code in the suit_rank or suit_rank_open form that toCode
        // returns; it lies on no pile.
        c.bindCode(code, 60, 40);
        return c;
    }

    @Test
    public void dealTurnAndMove() throws Exception {
        HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>> tableau = field("tableauPiles");
        ArrayList<PlayingCardView> stock = game.stockCards;
        ArrayList<PlayingCardView> waste = game.wasteCards;
        int dealt = 0;
        for (SolitairePlaying.Column col : SolitairePlaying.Column.values()) {
            ArrayList<PlayingCardView> pile = tableau.get(col);
            assertEquals(col.ordinal() + 1, pile.size());
            // Column n holds n cards with only the last one open, so the columns hold 1+2+…+7 = 28
            // cards and 24 remain for the stock.
            for (int i = 0; i < pile.size(); i++) assertEquals(i == pile.size() - 1, pile.get(i).getisOpen());
            dealt += pile.size();
        }
        assertEquals(28, dealt);
        assertEquals(24, stock.size() + waste.size());
        // Here wasteCards is the face-down pile and stockCards the turned cards.
        assertEquals(24, waste.size());
        // The Score, Time and Moves header lies in the strip above the table, clear of the foundations.
        int[] at = new int[2];
        View header = game.findViewById(R.id.linPlayingValue);
        header.getLocationInWindow(at);
        int headerBottom = at[1] + header.getHeight();
        assertTrue(at[1] >= 0 && header.getHeight() > 0);
        for (int id : new int[]{R.id.ivAce1, R.id.ivAce2, R.id.ivAce3, R.id.ivAce4}) {
            game.findViewById(id).getLocationInWindow(at);
            // The header's bottom edge must lie at or above the top of every foundation slot.
            assertTrue(headerBottom <= at[1]);
        }
        long coins = GamePreferences.getChips();
        long bet = GameUtils.betTierValues[0][0];

        // A tap on the stock turns its next card up.
        View stockView = game.findViewById(R.id.iv_bunch);
        PlayingCardView next = waste.get(0);
        stockView.performClick();
        idle(1);
        assertEquals(23, waste.size());
        // The turned card leaves the front of wasteCards and joins the end of stockCards face up:
        // waste goes from 24 to 23.
        assertSame(next, stock.get(stock.size() - 1));
        assertTrue(next.getisOpen());
        assertEquals(coins - bet, GamePreferences.getChips());

        // The seventh column's free card, the ace of clubs, is tapped: it goes up a foundation and
        // the nine of diamonds under it turns up.
        ArrayList<PlayingCardView> from = tableau.get(SolitairePlaying.Column.SEVEN);
        PlayingCardView moved = from.get(from.size() - 1);
        // The rule is checked through reflection first, so a failure after the tap points at the
        // touch handling rather than the rule.
        assertTrue((boolean) call("canPlaceOnFoundation", moved));
        int moves = game.moveCount;
        tap(moved);
        idle(2);
        assertFalse(from.contains(moved));
        HashMap<SolitairePlaying.FoundationPile, ArrayList<PlayingCardView>> foundations = foundations();
        assertEquals(Arrays.asList(moved), foundations.get(SolitairePlaying.FoundationPile.ONE));
        assertTrue(game.moveCount > moves);
        assertEquals(6, from.size());
        // Column SEVEN went from 7 cards to 6, and d_9, now last, reads open.
        assertEquals("d_9_true", from.get(5).toCode());

        // The stock keeps turning after its first card (h10, h11, h13 up); Undo puts the last back.
        stockView.performClick();
        idle(1);
        stockView.performClick();
        idle(1);
        // Two more turns bring up h11 and h13, so waste is at 21 and stock holds h10, h11 and h13
        // at indices 0 to 2.
        assertEquals(21, waste.size());
        assertEquals("h_13_true", stock.get(2).toCode());
        View undo = game.findViewById(R.id.linUndo);
        long now = SystemClock.uptimeMillis();
        // Undo is driven with raw touch events on linUndo rather than performClick.
        undo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        undo.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(2);
        assertEquals(2, stock.size());
        // Undo returns h13 face down to the front of wasteCards, the place the next turn draws
        // from.
        assertEquals("h_13_false", waste.get(0).toCode());
        // The turned two of clubs, tapped, leaves the waste for the ace: no card is counted twice.
        stockView.performClick();
        idle(1);
        stockView.performClick();
        idle(1);
        // Turning h13 again and then c2 leaves c2 last in stockCards, with waste at 20.
        PlayingCardView two = stock.get(stock.size() - 1);
        assertEquals("c_2_true", two.toCode());
        tap(two);
        idle(2);
        assertFalse(stock.contains(two));
        // c2 goes on the ace of clubs in pile ONE; leaving stockCards as it lands there keeps the
        // total at 52.
        assertEquals(two, foundations().get(SolitairePlaying.FoundationPile.ONE).get(1));
        // Turned through to the end and recycled, the 52 cards stay 52.
        while (!waste.isEmpty()) {
            stockView.performClick();
            idle(1);
        }
        // The 20 waste cards all turn over onto stock's 3 (h10, h11, h13), giving 23.
        assertEquals(23, stock.size());
        assertEquals(52, countCards());
        stockView.performClick();
        idle(1);
        // A tap on an empty waste recycles, and stock is read again from the game, so the checks
        // use the list the game holds after the recycle.
        stock = game.stockCards;
        assertEquals(23, waste.size());
        assertTrue(stock.isEmpty());
        assertEquals(52, countCards());

        // The settings menu opens, and its how-to-play.
        game.findViewById(R.id.linSetting).performClick();
        idle(1);
        // The settings dialog is held in the field named lastCard.
        SettingsDialog settings = field("lastCard");
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.llHowToPlay).performClick();
        idle(1);
        assertFalse(settings.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof HowToPlayDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The board down to one king on the tableau, the rest up the foundations: moving it clears
        // the board, and the win pays twice the bet.
        ArrayList<PlayingCardView> all = new ArrayList<>(stock);
        all.addAll(waste);
        for (ArrayList<PlayingCardView> pile : tableau.values()) all.addAll(pile);
        for (ArrayList<PlayingCardView> pile : foundations.values()) if (pile != null) all.addAll(pile);
        assertEquals(52, all.size());
        stock.clear();
        waste.clear();
        for (ArrayList<PlayingCardView> pile : tableau.values()) pile.clear();
        foundations.clear();
        String[] suits = {"s", "h", "c", "d"};
        PlayingCardView king = null;
        // Foundations ONE to FOUR are rebuilt as s, h, c, d from ace up; the king of diamonds is
        // held back, which leaves FOUR with 12 cards.
        for (int f = 0; f < 4; f++) {
            ArrayList<PlayingCardView> up = new ArrayList<>();
            for (int rank = 1; rank <= 13; rank++) {
                for (PlayingCardView c : all) {
                    if (c.getSuit().equals(suits[f]) && c.getRank() == rank) {
                        if (f == 3 && rank == 13) king = c;
                        else up.add(c);
                    }
                }
            }
            foundations.put(SolitairePlaying.FoundationPile.values()[f], up);
        }
        assertEquals(12, foundations.get(SolitairePlaying.FoundationPile.FOUR).size());
        king.setIsOpen(true);
        tableau.get(SolitairePlaying.Column.ONE).add(king);
        tap(king);
        idle(4);
        assertTrue(foundations.get(SolitairePlaying.FoundationPile.FOUR).contains(king));
        assertTrue(game.isFinished);
        // Coins went down by the bet on the first turn and end at the start plus the bet, so the
        // win paid twice the bet.
        assertEquals(coins + bet, GamePreferences.getChips());

        // The score card opens; leaving returns to HomeScreen with the coins stored.
        idle(6);
        ScorecardPopup card = field("gameEndFlow");
        assertTrue(card.isShowing());
        card.findViewById(R.id.btnLeave).performClick();
        idle(1);
        // Leave finishes the game's activity.
        assertTrue(game.isFinishing());
        assertTrue(HomeScreen.showWinLossOnResume);
        assertEquals(coins + bet, GamePreferences.getChips());
    }

    @Test
    public void theTableauTakesAlternateColoursOneDownAndAnEmptyColumnAKing() throws Exception {
        ArrayList<PlayingCardView> pile = new ArrayList<>();
        pile.add(card("s_7_true"));
        // On the seven of spades only a red six fits: same colour, one higher or two lower are
        // refused.
        assertTrue((boolean) call("matchesAlternateColor", pile, card("h_6")));
        assertTrue((boolean) call("matchesAlternateColor", pile, card("d_6")));
        assertFalse((boolean) call("matchesAlternateColor", pile, card("c_6")));
        assertFalse((boolean) call("matchesAlternateColor", pile, card("h_8")));
        assertFalse((boolean) call("matchesAlternateColor", pile, card("h_5")));
        pile.set(0, card("h_7_true"));
        assertTrue((boolean) call("matchesAlternateColor", pile, card("c_6")));
        assertFalse((boolean) call("matchesAlternateColor", pile, card("d_6")));
        pile.clear();
        // On an empty column only a king is taken.
        assertTrue((boolean) call("matchesAlternateColor", pile, card("d_13")));
        assertFalse((boolean) call("matchesAlternateColor", pile, card("d_12")));

        HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>> tableau = field("tableauPiles");
        for (ArrayList<PlayingCardView> p : tableau.values()) p.clear();
        // With all columns emptied and one ten of clubs placed, canMoveToTableau accepts only a
        // red nine, and no ten.
        tableau.get(SolitairePlaying.Column.SEVEN).add(card("c_10_true"));
        assertTrue((boolean) call("canMoveToTableau", card("d_9")));
        assertFalse((boolean) call("canMoveToTableau", card("s_9")));
        assertFalse((boolean) call("canMoveToTableau", card("d_10")));
    }

    @Test
    public void theFoundationsBuildUpBySuitFromTheAce() throws Exception {
        HashMap<SolitairePlaying.FoundationPile, ArrayList<PlayingCardView>> foundations = field("foundations");
        foundations.clear();
        // With no foundation started, only an ace is accepted.
        assertTrue((boolean) call("canPlaceOnFoundation", card("h_1")));
        assertFalse((boolean) call("canPlaceOnFoundation", card("h_2")));
        game.addToFoundation(card("h_1_true"));
        game.addToFoundation(card("c_1_true"));
        // Each new ace opens its own pile: h1 takes ONE and c1 takes TWO.
        assertEquals(2, foundations.size());
        assertTrue((boolean) call("canPlaceOnFoundation", card("h_2")));
        assertTrue((boolean) call("canPlaceOnFoundation", card("c_2")));
        assertFalse((boolean) call("canPlaceOnFoundation", card("d_2")));
        assertFalse((boolean) call("canPlaceOnFoundation", card("h_3")));
        game.addToFoundation(card("h_2_true"));
        game.addToFoundation(card("s_3_true"));
        // s_3 has no spade ace to build on; the counts show it joined neither ONE nor TWO.
        assertEquals(2, foundations.get(SolitairePlaying.FoundationPile.ONE).size());
        assertEquals(1, foundations.get(SolitairePlaying.FoundationPile.TWO).size());
        assertTrue((boolean) call("canPlaceOnFoundation", card("h_3")));
    }

    @Test
    public void aTappedCardWithNoMoveStaysWhereItIs() throws Exception {
        HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>> tableau = field("tableauPiles");
        HashMap<SolitairePlaying.FoundationPile, ArrayList<PlayingCardView>> foundations = field("foundations");
        ArrayList<PlayingCardView> one = tableau.get(SolitairePlaying.Column.ONE);
        PlayingCardView top = one.get(0);
        // The seven of hearts: no black eight is free, and a seven cannot start a foundation.
        assertEquals("h_7_true", top.toCode());
        // Nothing is on a foundation after the deal, so the seven has nowhere to go.
        assertTrue(foundations.isEmpty());
        int moves = game.moveCount;
        tap(top);
        assertSame(top, one.get(0));
        // moveCount is unchanged, so a tap without a move is not counted.
        assertEquals(moves, game.moveCount);
    }

    @Test
    public void theHintShowsAFreeAceGoingUpAFoundation() throws Exception {
        HashMap<SolitairePlaying.Column, ArrayList<PlayingCardView>> tableau = field("tableauPiles");
        // Nothing left in the stock to turn; the seventh column's free card is the ace of clubs.
        for (PlayingCardView c : game.wasteCards) c.setVisibility(View.GONE);
        // The waste views are hidden and the list emptied, so the stock can offer no turn to hint
        // at.
        game.wasteCards.clear();
        ArrayList<PlayingCardView> seven = tableau.get(SolitairePlaying.Column.SEVEN);
        game.findViewById(R.id.linHint).performClick();
        ArrayList<SolitairePlaying.CardGroup> hints = field("hintData");
        assertFalse(hints.isEmpty());
        // The hint's group is the column SEVEN list itself, not a copy.
        assertSame(seven, hints.get(0).getCards());
        assertTrue(((android.widget.TextView) game.findViewById(R.id.tvNotification)).getText().toString().startsWith("Move 1 of"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof NoMoreMovesDialog);
    }
}
