package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.cache.TrickCard;
import app.scorecard.TeamScorecardDialog;
import utility.IdRanges;

/** Bid Whist, started as RoomVariationDialog starts it (the Bid Whist choice), plays one round. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingBidWhistTest {

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static PlayingBidWhist start(int gameType) {
        // A null random leaves the game's own Random in place.
        return start(gameType, null);
    }

    /** Started as RoomVariationDialog starts it; a given Random takes the place of the game's own. */
    static PlayingBidWhist start(int gameType, Random random) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingBidWhist.class);
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", gameType);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return start(intent, random);
    }

    static PlayingBidWhist start(Intent intent, Random random) {
        ActivityController<PlayingBidWhist> controller = Robolectric.buildActivity(PlayingBidWhist.class, intent);
        // The field is replaced after the activity is built but before setup runs onCreate, so the
        // deal already uses the given Random.
        if (random != null) {
            try {
                // This must match the game's private field name; a rename fails here as an
                // AssertionError.
                Field field = PlayingBidWhist.class.getDeclaredField("random");
                field.setAccessible(true);
                field.set(controller.get(), random);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return controller.setup().get();
    }

    /** The shuffle leaves the pack in TrickCard.cardCodes' order: nextInt(n) gives n - 1. */
    static Random knownDeal() {
        // Only nextInt(int) is fixed. Other Random methods still draw at random.
        return new Random() {
            @Override
            public int nextInt(int bound) {
                // bound - 1 is the highest value nextInt may return.
                return bound - 1;
            }
        };
    }

    @Test
    public void aRoundIsDealtBidPlayedAndScored() {
        // A known deal: the shuffle leaves the pack in TrickCard.cardCodes' order (nextInt(n)
        // gives n - 1, so each place swaps with itself); the user deals, the cards go round from
        // the left seat, and the last six (the four top clubs and the jokers) are the kitty.
        PlayingBidWhist game = start(IdRanges.twentySevenId, knownDeal());
        // 4 seats x 12 = 48 cards, plus a kitty of 6, makes 54 cards.
        for (int seat = 0; seat < 4; seat++) assertEquals(12, game.playerHands.get(seat).getCards().size());
        assertEquals(Arrays.asList("c-10", "c-11", "c-12", "c-13", "j-16", "j-15"), game.kitty);
        assertTrue(codes(game.playerHands.get(0).getCards()).containsAll(Arrays.asList("k-4", "k-8", "k-12", "l-3", "c-14", "c-9")));

        // The user passes when asked to bid (or bids the lowest when it must), names the first
        // trump offered when it wins, and plays its first legal card on each turn.
        for (int step = 0; step < 400 && game.bidHistory.isEmpty(); step++) {
            idle(500);
            LinearLayout bids = game.findViewById(R.id.linBidPanel);
            LinearLayout trumps = game.findViewById(R.id.linTrumpPanel);
            // Child 0 is the pass, or the lowest bid when passing is not offered.
            if (bids.getVisibility() == View.VISIBLE) bids.getChildAt(0).performClick();
            else if (trumps.getVisibility() == View.VISIBLE) trumps.getChildAt(0).performClick();
            else if (game.userTurn) {
                TrickCard card = game.legalCards(game.bottomSeat).get(0);
                card.performClick();
            }
        }
        assertEquals(1, game.bidHistory.size());
        assertEquals(1, game.scoreHistory.size());
        // The robots all passed on this deal: the user, dealing, had to bid three.
        assertEquals(0, game.bidder);
        assertEquals(3, game.highBid);
        int tricks = 0;
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(0, game.playerHands.get(seat).getCards().size());
            tricks += game.playerHands.get(seat).getTricks();
        }
        // 48 dealt cards at four per trick make 12 tricks.
        assertEquals(12, tricks);
        // Partners (bidder and bidder + 2) get the same round points. After one round, each total
        // equals them.
        assertEquals(game.roundPoints(game.bidder), game.totals[game.bidder]);
        assertEquals(game.roundPoints(game.bidder), game.totals[(game.bidder + 2) % 4]);
    }

    static TrickCard card(PlayingBidWhist game, String code) {
        TrickCard card = new TrickCard(game);
        card.setCard(code, 10, 10);
        return card;
    }

    static java.util.ArrayList<TrickCard> hand(PlayingBidWhist game, String... codes) {
        java.util.ArrayList<TrickCard> cards = new java.util.ArrayList<>();
        for (String code : codes) cards.add(card(game, code));
        return cards;
    }

    /**
     * Seat i plays codes[i] and seat 0 leads, so codes[0] sets the led suit. Fewer than four codes
     * make a trick still in play.
     */
    static void trick(PlayingBidWhist game, String... codes) {
        game.centerCards.clear();
        for (int seat = 0; seat < codes.length; seat++) game.centerCards.put(seat, card(game, codes[seat]));
        game.leader = 0;
    }

    @Test
    public void theTrickGoesToTheLedSuitTrumpOrTheJokersAndSuitMustBeFollowed() {
        PlayingBidWhist game = start(IdRanges.twentySevenId);
        game.trump = "l";
        trick(game, "k-10", "k-14", "c-14", "k-2");
        // k-14 follows the led suit and beats k-10; c-14 is off suit.
        assertEquals(1, game.trickWinner());
        trick(game, "k-10", "k-14", "c-14", "l-2");
        // l-2 is trump and beats every card of the led suit.
        assertEquals(3, game.trickWinner());
        trick(game, "k-10", "k-14", "j-15", "l-14");
        // A joker outranks the highest trump.
        assertEquals(2, game.trickWinner());
        trick(game, "k-10", "j-16", "j-15", "l-14");
        // j-16 outranks j-15.
        assertEquals(1, game.trickWinner());
        // Without trump the jokers take nothing.
        game.trump = "n";
        trick(game, "k-10", "j-16", "k-11");
        // With no trump, the highest card of the led suit wins; here that is k-11.
        assertEquals(2, game.trickWinner());

        // A seat follows the led suit when it can; in a trump game the jokers are trump.
        game.trump = "l";
        game.playerHands.get(1).getCards().clear();
        game.playerHands.get(1).getCards().addAll(hand(game, "k-3", "l-5", "j-15"));
        trick(game, "k-9");
        // Seat 1 holds a card of the led suit, so only that card may be played.
        assertEquals(java.util.Arrays.asList("k-3"), codes(game.legalCards(1)));
        trick(game, "l-9");
        // Trump is led, and the joker counts as trump alongside l-5.
        assertEquals(java.util.Arrays.asList("l-5", "j-15"), codes(game.legalCards(1)));
        trick(game, "f-9");
        // Seat 1 holds no card of the led suit, so all three cards are legal.
        assertEquals(3, game.legalCards(1).size());
    }

    static java.util.List<String> codes(java.util.List<TrickCard> cards) {
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (TrickCard card : cards) codes.add(card.getCardCode());
        return codes;
    }

    @Test
    public void theBiddersSideMakesItsBidOrIsSetAndTheGameEndsAtSevenPoints() {
        PlayingBidWhist game = start(IdRanges.twentySevenId);
        game.bidder = 0;
        game.highBid = 4;
        for (int seat = 0; seat < 4; seat++) game.playerHands.get(seat).setTricks(0);
        game.playerHands.get(0).setTricks(5);
        game.playerHands.get(2).setTricks(4);
        // Nine books and the kitty: six plus the bid of four.
        assertEquals(10, game.sideBooks(0));
        // Made: both partners get the bid, and the opponents get nothing.
        assertEquals(4, game.roundPoints(0));
        assertEquals(4, game.roundPoints(2));
        assertEquals(0, game.roundPoints(1));
        game.playerHands.get(2).setTricks(3);
        // 5 + 3 books + the kitty = 9, short of 10, so the bidder's side is set by the bid.
        assertEquals(-4, game.roundPoints(0));

        game.totals = new int[]{6, -2, 6, -2};
        // No side at 7 or beyond yet: no winners.
        assertEquals(null, game.winners());
        game.totals = new int[]{7, 0, 7, 0};
        assertTrue(java.util.Arrays.equals(new boolean[]{true, false, true, false}, game.winners()));
        game.totals = new int[]{-7, 0, -7, 0};
        // A side at -7 loses, so the other side wins.
        assertTrue(java.util.Arrays.equals(new boolean[]{false, true, false, true}, game.winners()));

        // Each seat for itself: the partner's books do not count, and three books over the bid make it.
        PlayingBidWhist solo = start(IdRanges.twentySixId);
        solo.bidder = 1;
        solo.highBid = 3;
        for (int seat = 0; seat < 4; seat++) solo.playerHands.get(seat).setTricks(0);
        solo.playerHands.get(1).setTricks(5);
        solo.playerHands.get(3).setTricks(6);
        // 5 books + the kitty = 6 = 3 + the bid of 3, so the bid is made.
        assertEquals(6, solo.sideBooks(1));
        assertEquals(3, solo.roundPoints(1));
        assertEquals(0, solo.roundPoints(3));
        solo.playerHands.get(1).setTricks(4);
        // 4 + 1 = 5, short of 6, so the bidder loses the bid.
        assertEquals(-3, solo.roundPoints(1));
    }

    @Test
    public void theRobotsBidTheirBooksNameTheirLongestSuitAndPlayTheCheapestWinner() {
        PlayingBidWhist game = start(IdRanges.twentySevenId);
        java.util.ArrayList<TrickCard> strong = hand(game, "j-16", "j-15", "k-14", "l-14", "f-14", "k-13", "k-2", "k-3", "k-4", "k-5", "k-6", "c-2");
        // The second argument is the bid to beat. The robot bids one over it if its hand allows,
        // and passes with 0 otherwise.
        assertEquals(7, PlayingBidWhist.robotBid(strong, 6));
        assertEquals(0, PlayingBidWhist.robotBid(strong, 7));
        java.util.ArrayList<TrickCard> middling = hand(game, "j-16", "k-14", "l-14", "f-14", "c-14", "k-2", "k-3", "l-2", "l-3", "f-2", "f-3", "c-2");
        assertEquals(3, PlayingBidWhist.robotBid(middling, 0));
        assertEquals(0, PlayingBidWhist.robotBid(middling, 3));
        assertEquals(0, PlayingBidWhist.robotBid(hand(game, "k-2", "k-3", "k-4", "l-2", "l-3", "l-4", "f-2", "f-3", "f-4", "c-2", "c-3", "k-13"), 0));

        // The longest suit wins: five clubs against four cards in k.
        assertEquals("c", PlayingBidWhist.robotTrump(hand(game, "c-2", "c-3", "c-4", "c-5", "c-6", "k-14", "k-13", "k-12", "k-11")));
        // Two cards of each suit: the expected choice is k, the suit holding k-14 and k-13.
        assertEquals("k", PlayingBidWhist.robotTrump(hand(game, "l-2", "l-3", "k-14", "k-13")));

        game.trump = "n";
        game.playerHands.get(1).getCards().clear();
        game.playerHands.get(1).getCards().addAll(hand(game, "k-14", "k-11", "l-2"));
        trick(game, "k-10");
        // k-11 is the cheapest card that beats k-10; k-14 would also win.
        assertEquals("k-11", game.robotCard(1).getCardCode());
        // The partner holds the trick: the lowest card goes.
        game.playerHands.get(2).getCards().clear();
        game.playerHands.get(2).getCards().addAll(hand(game, "k-14", "k-3"));
        // Seat 0, the partner of seat 2, leads k-13, which k-2 does not beat.
        trick(game, "k-13", "k-2");
        assertEquals("k-3", game.robotCard(2).getCardCode());
        // Leading: the strongest card.
        game.centerCards.clear();
        // An empty centre means the robot leads.
        assertEquals("k-14", game.robotCard(1).getCardCode());
    }

    /** A finger's tap on the view's uncovered left part (a hand's next card covers its right third), through its window. */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A quarter of the width lies inside the left part that the next card leaves uncovered.
        float x = at[0] + view.getWidth() / 4f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events go through the root, so the view on top at that point takes them, as with a
        // finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at one point make a click, not a long press.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * A team game from Home's Bid Whist tile (Team, Play), played by touch to its end: each
     * round's score card and the final one show the TOTAL POINTS row inside their content, and
     * the final card marks the two winners.
     */
    @Test
    public void aTeamGameIsPlayedByTouchToItsEndAndEachScoreCardShowsItsTotals() {
        // In Bid Whist, frmVariation2 is the team game, as the next line checks.
        PlayingBidWhist game = fromHome(R.id.frmVariation2, knownDeal());
        assertTrue("the team game", !game.soloGame);
        Dialog card = null;
        // At most 4000 steps x 500 ms of looper time.
        for (int step = 0; step < 4000; step++) {
            idle(500);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof TeamScorecardDialog && latest.isShowing()) {
                card = latest;
                assertTotalsInside(card);
                // The final card stays open so the winner marks can be read from it.
                if (game.gameOver) break;
                tap(card.findViewById(R.id.btnClose));
                // While a card was open, the table is not touched this step.
                continue;
            }
            LinearLayout bids = game.findViewById(R.id.linBidPanel);
            LinearLayout trumps = game.findViewById(R.id.linTrumpPanel);
            if (bids.getVisibility() == View.VISIBLE) tap(bids.getChildAt(0));
            else if (trumps.getVisibility() == View.VISIBLE) tap(trumps.getChildAt(0));
            else if (game.userTurn) tap(game.legalCards(game.bottomSeat).get(0));
        }
        // gameOver is checked first, so card is read only after the loop has set it.
        assertTrue(game.gameOver && card.isShowing());
        boolean[] winners = game.winners();
        // The frames are in seat order: 0 bottom, 1 left, 2 top, 3 right.
        int[] frames = {R.id.frmUserBottom, R.id.frmUserLeft, R.id.frmUserTop, R.id.frmUserRight};
        int[] marks = {R.id.ivWinner1, R.id.ivWinner2, R.id.ivWinner3, R.id.ivWinner4};
        for (int seat = 0; seat < 4; seat++) {
            boolean marked = false;
            for (int mark : marks) {
                View icon = card.findViewById(frames[seat]).findViewById(mark);
                // isShown needs every ancestor to be visible too, so a hidden frame shows no mark.
                marked |= icon != null && icon.isShown();
            }
            assertEquals("seat " + seat, winners[seat], marked);
        }
    }

    /** Home's Bid Whist tile, the given variation and Play, by finger. */
    static PlayingBidWhist fromHome(int variation, Random random) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        idle(1000);
        // Index 9 is the Bid Whist tile.
        ShellJobsTest.tapTile(home, 9);
        Dialog room = ShadowDialog.getLatestDialog();
        tap(room.findViewById(variation));
        tap(room.findViewById(R.id.btnPlay));
        // The intent that Play fired goes through start, so a given Random can be put in before
        // onCreate.
        return start(shadowOf(home).getNextStartedActivity(), random);
    }

    /** A solo table from Home's tile: MENU then its close closes the menu; MENU, Help, then Help's X closes the help; the colours are offered and no speed. */
    @Test
    public void theMenuAndItsHelpCloseByFinger() {
        PlayingBidWhist game = fromHome(R.id.frmVariation1, null);
        assertTrue("the solo game", game.soloGame);
        MenuPresses.assertMenuAndHelpClose(game.findViewById(R.id.btn_menu));
        tap(game.findViewById(R.id.btn_menu));
        idle(500);
        assertFalse("no speed, which the game does not read", ShadowDialog.getLatestDialog().findViewById(R.id.linspeed).isShown());
        assertTrue("the table colours, which the game's table takes", ShadowDialog.getLatestDialog().findViewById(R.id.rdgtables).isShown());
    }

    /** The shown round's TOTAL POINTS row lies inside linContent on the card's window. */
    static void assertTotalsInside(Dialog card) {
        ViewPager pager = card.findViewById(R.id.viewpagerHistory_team_bid_whist);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager keeps neighbouring pages as children too. The shown page is the child
            // whose left edge, less padding, equals the scroll offset.
            if (pager.getChildAt(i).getLeft() - pager.getPaddingLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        // The fourth row laid out is the TOTAL POINTS row, as the next assertion checks.
        View totals = ((RecyclerView) page.findViewById(R.id.recycleScore)).getChildAt(3);
        assertEquals("TOTAL POINTS", ((TextView) totals.findViewById(R.id.tvRoundTitle)).getText().toString());
        View content = card.findViewById(R.id.linContent);
        int[] row = new int[2], box = new int[2];
        totals.getLocationInWindow(row);
        content.getLocationInWindow(box);
        // All four edges are compared in window coordinates; the message gives the vertical spans
        // on failure.
        assertTrue(row[1] + "-" + (row[1] + totals.getHeight()) + " in " + box[1] + "-" + (box[1] + content.getHeight()),
                totals.isShown() && row[0] >= box[0] && row[1] >= box[1] && row[0] + totals.getWidth() <= box[0] + content.getWidth()
                        && row[1] + totals.getHeight() <= box[1] + content.getHeight());
    }
}
