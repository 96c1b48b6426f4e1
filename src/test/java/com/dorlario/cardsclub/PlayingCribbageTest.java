package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.CardView;
import app.core.rules.ScoreCardData;
import app.core.rules.HandAnalyzer;
import utility.GamePreferences;
import utility.IdRanges;

/** Cribbage: a hand played from HomeScreen's Play, and the pegging rules it counts by. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingCribbageTest {

    /** A player's finger on a card or button: down and up at its centre, given to the window. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // The centre, where a turned or scaled view keeps it too (about its pivot, the centre).
        int[] l = new int[2];
        ((View) v.getParent()).getLocationInWindow(l);
        float x = l[0] + v.getX() + v.getWidth() / 2f, y = l[1] + v.getY() + v.getHeight() / 2f;
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static PlayingCribbage startTable() {
        GamePreferences.setChips(100000L);
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        Intent intent = new Intent(home, PlayingCribbage.class);
        intent.putExtra("betValue", 500L);
        intent.putExtra("GameType", IdRanges.thirtyFiveId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingCribbage.class, intent).setup().get();
    }

    /** The player cuts for the crib (again after a tie) until six cards a seat are dealt. */
    private static void cutUntilDealt(PlayingCribbage game) {
        for (int step = 0; step < 400 && game.players.get(1).getCards().size() < 6; step++) {
            idle(50);
            if (game.awaitingCardSelection && game.players.get(0).getCards().isEmpty()) {
                for (CardView c : new ArrayList<>(game.handCards)) {
                    if (c.isEnabled()) {
                        tap(c);
                        break;
                    }
                }
            }
        }
        assertEquals(6, game.players.get(0).getCards().size());
    }

    /**
     * Right after the deal, the hands hold the named cards and the starter lies on top of the
     * deck, as the game keeps them; a card whose face is taken gets the one it replaces, so the
     * deck stays whole. The cut's winner owns the crib.
     */
    private static void setDeal(PlayingCribbage game, int cribOwner, String starter, String[] you, String[] robot) {
        List<CardView> all = new ArrayList<>(game.handCards);
        all.addAll(game.players.get(0).getCards());
        all.addAll(game.players.get(1).getCards());
        for (int i = 0; i < 6; i++) {
            face(game, all, game.players.get(0).getCards().get(i), you[i]);
            face(game, all, game.players.get(1).getCards().get(i), robot[i]);
        }
        face(game, all, game.handCards.get(game.handCards.size() - 1), starter);
        game.cribOwner = cribOwner;
    }

    private static void face(PlayingCribbage game, List<CardView> all, CardView c, String key) {
        for (CardView o : all) {
            if (o.toString().equals(key)) {
                o.setCard(c.toString(), game.cardHeight, game.cardWidth);
                break;
            }
        }
        c.setCard(key, game.cardHeight, game.cardWidth);
    }

    /** The player lays the two named cards away and passes them to the crib. */
    private static void layAway(PlayingCribbage game, String a, String b) {
        for (int step = 0; step < 80; step++) {
            idle(250);
            View pass = game.findViewById(R.id.btnCribPass);
            List<CardView> crib = game.players.get(0).getCribList();
            if (crib.size() == 2 && pass.getVisibility() == View.VISIBLE
                    && game.findViewById(R.id.frmCrib).getVisibility() == View.VISIBLE) {
                assertEquals(a + " " + b, crib.get(0) + " " + crib.get(1));
                tap(pass);
                idle(250);
                assertEquals("the crib panel closes", View.GONE, game.findViewById(R.id.frmCrib).getVisibility());
                return;
            }
            if (game.awaitingCardSelection) {
                for (CardView c : new ArrayList<>(game.players.get(0).getCards())) {
                    if (c.isEnabled() && !crib.contains(c) && (c.toString().equals(a) || c.toString().equals(b))) {
                        tap(c);
                        break;
                    }
                }
            }
        }
        throw new AssertionError("the crib was never passed");
    }

    /** The player pegs the first card it may play each turn until done holds. */
    private static void pegUntil(PlayingCribbage game, BooleanSupplier done) {
        for (int step = 0; step < 400; step++) {
            idle(250);
            if (done.getAsBoolean()) {
                return;
            }
            if (game.awaitingCardSelection) {
                for (CardView c : new ArrayList<>(game.players.get(0).getCards())) {
                    if (c.isEnabled()) {
                        tap(c);
                        break;
                    }
                }
            }
        }
    }

    /** The player pegs until the round's score is written. */
    private static void pegAndCount(PlayingCribbage game, int rounds) {
        pegUntil(game, () -> game.players.get(0).getScoreCards().size() >= rounds);
        assertEquals(rounds, game.players.get(0).getScoreCards().size());
    }

    /** The card's image is its face, the suit and rank thumbnail (a closed card shows the back). */
    private static boolean showsFace(CardView c) {
        int faceId = c.getResources().getIdentifier(c.getSuit() + c.getRank() + "_th", "drawable", c.getContext().getPackageName());
        return faceId != 0 && faceId == shadowOf(((ImageView) c.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /** The player pegs on to the crib's count (its owner's label reads CRIB): all four crib cards show their faces. */
    private static void assertCribCountedFaceUp(PlayingCribbage game, int ownerLabel) {
        TextView label = game.findViewById(ownerLabel);
        pegUntil(game, () -> label.isShown() && "CRIB".contentEquals(label.getText()));
        assertEquals("CRIB", label.getText().toString());
        List<CardView> crib = new ArrayList<>(game.players.get(0).getCribList());
        crib.addAll(game.players.get(1).getCribList());
        assertEquals(4, crib.size());
        for (CardView c : crib) assertTrue(c + " is counted face up", c.isShown() && showsFace(c));
    }

    /** Each seat's last score card: pegged, hand, crib and the running total. */
    private static void assertRound(PlayingCribbage game, int[]... seats) {
        for (int seat = 0; seat < seats.length; seat++) {
            ScoreCardData card = game.players.get(seat).getLastScoreCard();
            assertEquals(seats[seat][0], card.getPlayPoint());
            assertEquals(seats[seat][1], card.getHandPoint());
            assertEquals(seats[seat][2], card.getCribPoint());
            assertEquals(seats[seat][3], card.getTotalPoint());
        }
    }

    private static final String[] YOU = {"k-4", "l-13", "k-5", "c-12", "k-6", "f-11"};
    private static final String[] ROBOT = {"c-1", "c-2", "l-7", "c-3", "l-8", "k-9"};

    /**
     * Two players, standard mode, as RoomVariationDialog starts it: the cut, six cards each, two
     * of each hand laid away to the player's crib, the starter turned, the pegging played out,
     * then the hands and the crib counted into the round's score card and the board shown; its
     * Play deals the next round, with the crib passed on, pegged through a 31.
     */
    @Test
    public void aRoundIsDealtLaidAwayPeggedAndCounted() {
        PlayingCribbage game = startTable();
        cutUntilDealt(game);
        assertEquals(40, game.handCards.size());
        setDeal(game, 0, "f-5", YOU, ROBOT);
        layAway(game, "l-13", "c-12");
        idle(1000);
        // The player's hand lies along the bottom of the window, whole.
        for (CardView c : game.players.get(0).getCards()) {
            int[] at = new int[2];
            c.getLocationInWindow(at);
            assertTrue(c + " at y " + at[1], at[1] >= 360 && at[1] + c.getHeight() <= 720 && at[0] >= 0 && at[0] + c.getWidth() <= 1280);
        }
        assertCribCountedFaceUp(game, R.id.txtAnimBottomP1);
        pegAndCount(game, 1);

        assertEquals("f-5", game.selectedCard.toString());
        assertEquals("[l-8, k-9]", game.players.get(1).getCribList().toString());
        // Pegged: ace, 4, 7, 5, 2, 6, 3 is a run of seven to the robot at 28, a go to it, the
        // jack the last card to the player. Hands with the 5 turned: 4-5-6-5-jack of its suit is
        // four fifteens, a pair, two runs of three and nobs (17); ace-2-3-7-5 two fifteens and a
        // run (7). The player's crib king-queen-8-9-5: two fifteens (4).
        assertRound(game, new int[]{1, 17, 4, 22}, new int[]{8, 7, 0, 15});
        for (int step = 0; step < 20 && (game.cribBoard == null || !game.cribBoard.isShowing()); step++) idle(250);
        assertTrue("the score board opens at the round's end", game.cribBoard.isShowing());

        // Its Play button deals the next round, the crib to the robot, who is led to.
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        board.findViewById(R.id.btnCribBoardPlay).performClick();
        cutUntilDealt(game);
        assertEquals(1, game.cribOwner);
        setDeal(game, 1, "f-13", new String[]{"l-13", "k-7", "k-12", "l-3", "c-11", "f-1"},
                new String[]{"c-5", "l-6", "f-9", "k-8", "c-4", "l-2"});
        layAway(game, "k-7", "l-3");
        assertCribCountedFaceUp(game, R.id.txtAnimTopP1);
        pegAndCount(game, 2);
        // King, 5 a fifteen, queen, 6 a 31 to the robot; jack, 4, ace a fifteen to the player, 9
        // the last card. Hands with a king turned: king-queen-jack-ace-king a pair and two runs
        // (8); 5-6-4-9-king three fifteens and a run (9). The robot's crib 7-3-8-2-king two
        // fifteens (4). The totals run on from the first round.
        assertRound(game, new int[]{2, 8, 0, 32}, new int[]{5, 9, 4, 33});
    }

    /** The view reads inside the 1280x720 window, and no card's visible part covers it. */
    private static void assertReadsClearOf(View text, List<CardView> cards) {
        int[] at = new int[2];
        text.getLocationInWindow(at);
        Rect shown = new Rect(at[0], at[1], at[0] + text.getWidth(), at[1] + text.getHeight());
        assertTrue(text + " at " + shown, text.isShown() && new Rect(0, 0, 1280, 720).contains(shown));
        for (CardView c : cards) {
            Rect card = new Rect();
            if (c.getGlobalVisibleRect(card)) assertFalse(c + " at " + card + " covers " + text + " at " + shown, Rect.intersects(card, shown));
        }
    }

    /**
     * During the play the running count (ace, 4, 7: 12) reads inside the window, clear of the
     * played cards; at the show the player's HAND points read there too, clear of the cards.
     */
    @Test
    public void theRunningCountAndTheShowsPointsReadClearOfTheCards() {
        PlayingCribbage game = startTable();
        cutUntilDealt(game);
        setDeal(game, 0, "f-5", YOU, ROBOT);
        layAway(game, "l-13", "c-12");
        pegUntil(game, () -> game.playedCards.size() >= 3);
        idle(500);

        TextView count = game.findViewById(R.id.tvDisCardPoint);
        assertEquals("12", count.getText().toString());
        assertReadsClearOf(count, game.playedCards);

        View points = game.findViewById(R.id.frmPBottom);
        pegUntil(game, points::isShown);
        idle(150);
        assertEquals("HAND", ((TextView) game.findViewById(R.id.txtAnimBottomP1)).getText().toString());
        android.view.ViewGroup table = game.findViewById(R.id.FramCards);
        List<CardView> cards = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof CardView) cards.add((CardView) table.getChildAt(i));
        }
        assertReadsClearOf(points, cards);
    }

    /**
     * A game brought near its end (the player's stored score at 100): the round's 22 take the
     * player past 121, the win pays twice the stake into the stored coins and the session, and
     * the win's home button leaves the table for HomeScreen.
     */
    @Test
    public void passing121WinsTheGameAndPaysTheStakeTwice() {
        PlayingCribbage game = startTable();
        cutUntilDealt(game);
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        setDeal(game, 0, "f-5", YOU, ROBOT);
        ScoreCardData earlier = new ScoreCardData();
        earlier.setPlayPoint(100);
        earlier.setTotalPoint(100);
        game.players.get(0).addScoreCard(earlier);
        layAway(game, "l-13", "c-12");
        pegAndCount(game, 2);
        idle(1000);

        assertEquals(122, game.players.get(0).getLastScoreCard().getTotalPoint());
        assertEquals(100000L - 500L + 1000L, GamePreferences.getCoins());
        assertEquals(500L, HomeScreen.pendingWinAmount);
        android.app.Dialog win = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue("the win is shown", win.isShowing() && win.findViewById(R.id.btnCribWinHome) != null);
        win.findViewById(R.id.btnCribWinHome).performClick();
        idle(300);
        assertTrue(game.isFinishing());
        assertTrue(HomeScreen.showRewardOnResume);
        assertEquals(100000L - 500L + 1000L, GamePreferences.getCoins());
    }

    /**
     * The robot brought near the end (its stored score at 110) passes 121 this round: the game
     * is lost, the board offers a new game or the way home, and the new game takes the stake
     * again, clears the score cards and cuts for a fresh deal.
     */
    @Test
    public void theRobotPast121WinsAndANewGameStarts() {
        PlayingCribbage game = startTable();
        cutUntilDealt(game);
        setDeal(game, 0, "f-5", YOU, ROBOT);
        ScoreCardData earlier = new ScoreCardData();
        earlier.setPlayPoint(110);
        game.players.get(1).addScoreCard(earlier);
        layAway(game, "l-13", "c-12");
        pegAndCount(game, 1);
        for (int step = 0; step < 20 && (game.cribBoard == null || !game.cribBoard.isShowing()); step++) idle(250);

        assertEquals(125, game.players.get(1).getLastScoreCard().getTotalPoint());
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        android.app.Dialog board = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, board.findViewById(R.id.btnCribBoardHome).getVisibility());
        board.findViewById(R.id.btnCribBoardPlay).performClick();
        cutUntilDealt(game);
        assertEquals(0, game.players.get(0).getScoreCards().size());
        assertEquals(0, game.players.get(1).getScoreCards().size());
        assertEquals(100000L - 1000L, GamePreferences.getCoins());
        assertEquals(-1000L, HomeScreen.pendingWinAmount);
    }

    /**
     * At the table: the score card waits for a counted round, the crib help and the table menu's
     * help open, and leaving from the menu (leave, then exit) closes the table with the stake
     * taken from the stored coins.
     */
    @Test
    public void menuHelpScoreCardAndLeaving() {
        PlayingCribbage game = startTable();
        cutUntilDealt(game);
        idle(1000);
        game.findViewById(R.id.btnScorecard).performClick();
        assertTrue("no score card before a round is counted", game.cribBoard == null);
        idle(900);
        game.findViewById(R.id.btnCribHelp).performClick();
        assertTrue(game.cribHelpDialog.getDialog().isShowing());
        game.cribHelpDialog.getDialog().findViewById(R.id.btnCribHelpClose).performClick();
        idle(900);
        game.findViewById(R.id.btnMenu).performClick();
        idle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnhelp).performClick();
        idle(300);
        assertTrue(game.helpDialog != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        idle(900);

        game.players.get(0).addScoreCard(new ScoreCardData());
        game.findViewById(R.id.btnScorecard).performClick();
        assertTrue(game.cribBoard.isShowing());
        game.cribBoard.dismiss();
        idle(900);

        game.findViewById(R.id.btnMenu).performClick();
        idle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnleaveTable).performClick();
        idle(300);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cencel).performClick();
        idle(300);
        assertTrue(game.isFinishing());
        assertEquals(100000L - 500L, GamePreferences.getCoins());
        assertEquals(-500L, HomeScreen.pendingWinAmount);
    }

    /** The back key during a game asks first: the leave dialog shows and the table stays open. */
    @Test
    public void backDuringAGameOpensTheLeaveDialog() {
        PlayingCribbage game = startTable();
        cutUntilDealt(game);
        idle(1000);
        View decor = game.getWindow().getDecorView();
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(300);
        assertFalse(game.isFinishing());
        assertTrue("the leave dialog shows", game.messagePopup != null && game.messagePopup.isShowing());
    }

    private static ArrayList<CardView> cards(String... keys) {
        ArrayList<CardView> list = new ArrayList<>();
        for (String k : keys) {
            CardView c = new CardView(RuntimeEnvironment.getApplication());
            c.setCard(k, 100, 77);
            list.add(c);
        }
        return list;
    }

    /** Pegging runs: the longest tail of the played cards that is a run, in any order. */
    @Test
    public void peggingRunsCountTheLongestTail() {
        HandAnalyzer rules = new HandAnalyzer();
        assertEquals(3, rules.getSequenceLength(cards("k-3", "l-5", "c-4")));
        assertEquals(4, rules.getSequenceLength(cards("f-2", "k-3", "l-5", "c-4")));
        // A card that breaks the run ends it: 9 then 3-5-4 is still a run of three.
        assertEquals(3, rules.getSequenceLength(cards("f-9", "k-3", "l-5", "c-4")));
        // A pair in the tail is no run; two cards are never a run.
        assertEquals(0, rules.getSequenceLength(cards("k-5", "l-4", "c-4")));
        assertEquals(0, rules.getSequenceLength(cards("k-5", "l-4")));
        assertTrue(rules.isSequence(cards("k-11", "l-13", "c-12")));
        assertFalse(rules.isSequence(cards("k-11", "l-13", "c-13")));
    }

    /** Pegging pairs: the cards at the end of the pile of the last card's rank, two or more. */
    @Test
    public void peggingPairsCountTheMatchingTail() {
        HandAnalyzer rules = new HandAnalyzer();
        assertEquals(2, rules.getSetLength(cards("k-7", "l-9", "c-9")));
        assertEquals(3, rules.getSetLength(cards("k-7", "l-9", "c-9", "f-9")));
        assertEquals(4, rules.getSetLength(cards("k-9", "l-9", "c-9", "f-9")));
        // A pair broken by another card no longer counts.
        assertEquals(0, rules.getSetLength(cards("k-9", "l-9", "c-7")));
    }

    /** His nobs: the jack of the starter's suit in the hand, and no other jack. */
    @Test
    public void nobsIsTheJackOfTheStartersSuit() {
        HandAnalyzer rules = new HandAnalyzer();
        ArrayList<CardView> hand = cards("k-11", "l-11", "c-5", "f-2");
        CardView starter = cards("l-4").get(0);
        ArrayList<CardView> nobs = rules.findJackOfSuit(hand, starter);
        assertEquals(1, nobs.size());
        assertSame(hand.get(1), nobs.get(0));
        assertNull(rules.findJackOfSuit(hand, cards("f-4").get(0)));
    }

    /** The robot's pegging card on the count the pile shows; null when none keeps it to 31. */
    private static String robotPegs(PlayingCribbage game, ArrayList<CardView> hand, String... played) {
        game.playedCards.clear();
        game.playedCards.addAll(cards(played));
        game.cardPoints = 0;
        for (CardView c : game.playedCards) game.cardPoints += c.getPointRank();
        CardView pick = game.getBestCardToThrow(hand, 0);
        return pick == null ? null : pick.toString();
    }

    /**
     * The robot pegs for points first: a third card of a rank, a run, a 31, a fifteen, a pair;
     * it leads with no 5 or ten-card, and has no card when each would pass 31.
     */
    @Test
    public void theRobotPegsForPoints() {
        PlayingCribbage game = Robolectric.buildActivity(PlayingCribbage.class).get();
        game.handAnalyzer = new HandAnalyzer();
        assertEquals("c-9", robotPegs(game, cards("c-2", "c-9"), "k-9", "l-9"));
        assertEquals("f-5", robotPegs(game, cards("c-9", "f-5"), "k-3", "l-4"));
        assertEquals("k-13", robotPegs(game, cards("c-3", "k-13"), "l-10", "k-8", "f-3"));
        assertEquals("c-7", robotPegs(game, cards("l-2", "c-7"), "k-8"));
        assertEquals("l-6", robotPegs(game, cards("c-2", "l-6"), "k-6"));
        assertEquals("c-4", robotPegs(game, cards("k-5", "l-10", "c-4")));
        assertNull(robotPegs(game, cards("k-5", "l-13"), "l-10", "k-12", "f-8"));
    }

    /** Counting a hand: every set of cards that sums to fifteen, faces counting ten, scores. */
    @Test
    public void fifteensAreEveryCombinationSummingToFifteen() throws Exception {
        PlayingCribbage game = Robolectric.buildActivity(PlayingCribbage.class).get();
        java.lang.reflect.Method fifteens = PlayingCribbage.class.getDeclaredMethod("findSumCombinations", ArrayList.class, int.class);
        fifteens.setAccessible(true);
        // The highest hand: three fives and a jack with a five turned: four jack-fives and four
        // three-fives.
        assertEquals(8, ((List<?>) fifteens.invoke(game, cards("k-5", "l-5", "c-5", "f-11", "f-5"), 15)).size());
        // Two fives with three ten-cards: each five with each ten, and the two fives are ten only.
        assertEquals(6, ((List<?>) fifteens.invoke(game, cards("k-5", "l-5", "c-10", "f-12", "k-13"), 15)).size());
        // 6-9, 7-8 and ace-6-8.
        assertEquals(3, ((List<?>) fifteens.invoke(game, cards("k-1", "l-6", "c-7", "f-8", "k-9"), 15)).size());
        // Ace-4-king and 2-3-king; a hand summing to ten in all has none.
        assertEquals(2, ((List<?>) fifteens.invoke(game, cards("k-1", "l-2", "c-3", "f-4", "k-13"), 15)).size());
        assertEquals(0, ((List<?>) fifteens.invoke(game, cards("k-1", "l-1", "c-2", "f-2", "k-4"), 15)).size());
    }
}
