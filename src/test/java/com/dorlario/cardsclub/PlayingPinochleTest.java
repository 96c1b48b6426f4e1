/*
 * Robolectric tests drive PlayingPinochle through its views, handler and public fields on a paused
 * main looper, where every wait is an explicit idle. A test first builds the game, through start
 * or through Home's tile, and then calls deal, which waits for the game's own deal and rearranges
 * those 48 cards into fixed hands with a chosen dealer. playRound then polls every half second and
 * answers whichever control or dialog is showing, until a score card lands in playerList. The
 * round, payout, passing and badge tests rely on static state that outlives a single activity: the
 * hands in playerHands, seatScores, HomeScreen.pendingWinAmount and the chip balance in
 * GamePreferences.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import cards3.ScoreCard;
import cards3.TrickCardView;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.TouchSwipeListener;

/** Pinochle started as RoomVariationDialog starts it (its one variation, partners). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingPinochleTest {

    /**
     * Building the activity with setup() runs it through create, start and resume, so the game has
     * already begun its deal when this returns.
     */
    private PlayingPinochle start() {
        // HomeScreen creates the ad handler that the game's start goes through.
        Robolectric.buildActivity(HomeScreen.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingPinochle.class);
        // The stake is the first value of the first bet tier; the leaving test expects the chips
        // to drop by exactly this amount.
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", IdRanges.twentyFiveId);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingPinochle.class, intent).setup().get();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs every task that falls due, so the
        // game's posted delays fire in a fixed order with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The newest dialog the game shows (HomeScreen's own popups left aside). */
    private static Dialog gameDialog(PlayingPinochle game) {
        // Dialogs are walked from newest to oldest, so the first match is the most recently shown
        // game dialog.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // A dialog's context may be a ContextWrapper, such as a themed one, around the
            // activity, so the chain is unwrapped until it reaches the game or a plain context.
            // HomeScreen's popups end elsewhere and are skipped.
            android.content.Context c = d.getContext();
            while (c instanceof android.content.ContextWrapper && c != game) c = ((android.content.ContextWrapper) c).getBaseContext();
            // A dialog that the game owns but has dismissed is passed over; callers treat null as
            // "no game dialog now".
            if (d.isShowing() && c == game) return d;
        }
        return null;
    }

    /** A deal no robot can bid on: each robot's meld estimate stays under 25, so the seat after the dealer must open at 25. */
    private static final String[][] WEAK_ROBOTS = {
            {"k-3", "k-3", "l-3", "l-3", "f-3", "f-3", "c-3", "c-3", "f-4", "f-4", "l-5", "l-5"},
            {"k-1", "k-1", "l-1", "l-1", "k-2", "k-2", "l-2", "l-2", "c-5", "c-5", "f-6", "c-6"},
            {"f-1", "f-1", "c-1", "c-1", "f-2", "f-2", "c-2", "c-2", "k-5", "k-5", "k-6", "l-6"},
            {"k-4", "k-4", "c-4", "c-4", "l-4", "l-4", "f-5", "f-5", "f-6", "c-6", "k-6", "l-6"}};

    /**
     * The deal made known: as soon as the game has dealt its shuffled deck, the 48 cards are handed
     * out again as the given hands (seat 0 first), and the dealer is the given seat, with the turn
     * and round marks startNewDeal derives from it.
     */
    static void deal(PlayingPinochle game, int dealer, String[]... hands) {
        List<TrickCardView> pool = new ArrayList<>();
        // Polls in 10 ms steps, at most 1000 times, which is ten simulated seconds, until the four
        // hands hold 48 cards between them. The pool is cleared before each count so that earlier
        // polls are not added in.
        for (int i = 0; i < 1000 && pool.size() < 48; i++) {
            idle(10);
            pool.clear();
            for (int s = 0; s < 4; s++) pool.addAll(PlayingPinochle.playerHands.get(s).getCards());
        }
        assertEquals(48, pool.size());
        // Each listed name takes the first matching card still in the pool and removes it. A name
        // listed twice, such as "k-3", therefore takes both copies, and a name with no card left
        // is skipped, which the check for 12 then catches.
        for (int s = 0; s < 4; s++) {
            ArrayList<TrickCardView> hand = PlayingPinochle.playerHands.get(s).getCards();
            hand.clear();
            for (String name : hands[s]) {
                for (int i = 0; i < pool.size(); i++) {
                    if (pool.get(i).getCardString().equals(name)) {
                        hand.add(pool.remove(i));
                        break;
                    }
                }
            }
            assertEquals(12, hand.size());
        }
        // The dealer is written straight into the private field. The turn and round fields below
        // are set by hand to the values this helper's contract ties to that dealer.
        PlayingWhistTest.setField(game, "dealerIndex", dealer);
        // The seat after the dealer, wrapping from 3 to 0. With dealer 2 the right seat (3) opens;
        // with dealer 0 the left seat (1) opens.
        game.currentTrick = dealer == 3 ? 0 : dealer + 1;
        game.maxRounds = dealer;
    }

    /** The played cards lie inside the 1280x720 window and off the score panel. */
    private static boolean trickLiesApart(PlayingPinochle game) {
        int[] at = new int[2];
        View panel = game.findViewById(R.id.linScore);
        // The panel's window position and size give its rectangle, the same way as the cards'
        // rectangles below.
        panel.getLocationInWindow(at);
        Rect score = new Rect(at[0], at[1], at[0] + panel.getWidth(), at[1] + panel.getHeight());
        // Each assertion fails the test on the spot, so reaching the return means every card on
        // the table passed.
        for (TrickCardView c : game.trickCards2.values()) {
            c.getLocationInWindow(at);
            Rect card = new Rect(at[0], at[1], at[0] + c.getWidth(), at[1] + c.getHeight());
            assertTrue(c.getCardString() + " at " + card + " inside the window", new Rect(0, 0, 1280, 720).contains(card));
            assertFalse(c.getCardString() + " at " + card + " clear of the score panel " + score, Rect.intersects(card, score));
        }
        return true;
    }

    /**
     * The user plays the round out: passes each bid, takes the trump and the cards offered,
     * closes the melds and plays a lit card on each turn, until the round is scored. Returns
     * whether the melds were shown and whether a trick was seen lying apart on the table.
     */
    private static boolean[] playRound(PlayingPinochle game) {
        boolean meldsShown = false;
        boolean trickSeen = false;
        // At most 240 polls of 500 ms, two simulated minutes, stopping as soon as the round's
        // score card is added.
        for (int i = 0; i < 240 && game.playerList.isEmpty(); i++) {
            idle(500);
            // Layout is sampled only while exactly three cards lie on the table.
            if (game.trickCards2.size() == 3) trickSeen = trickLiesApart(game);
            Dialog d = gameDialog(game);
            // Only one control is answered per poll, in this order: the bid panel, a dialog with
            // frm1 (tap it, then OK), the melds dialog, the get-card and pass-card buttons, then a
            // card pick. Answering one at a time gives the game time to react before the next
            // step.
            if (game.findViewById(R.id.frmBidContainer).isShown()) {
                PlayingCribbageTest.tap(game.findViewById(R.id.btnPass));
            } else if (d != null && d.isShowing() && d.findViewById(R.id.frm1) != null) {
                PlayingCribbageTest.tap(d.findViewById(R.id.frm1));
                PlayingCribbageTest.tap(d.findViewById(R.id.btn_Ok));
            } else if (d != null && d.isShowing() && d.findViewById(R.id.btnClose) != null && d.findViewById(R.id.btnClose).isShown()) {
                meldsShown = true;
                PlayingCribbageTest.tap(d.findViewById(R.id.btnClose));
            } else if (game.findViewById(R.id.btnGetCard).isShown()) {
                PlayingCribbageTest.tap(game.findViewById(R.id.btnGetCard));
            } else if (game.findViewById(R.id.btnPassCard).isShown()) {
                PlayingCribbageTest.tap(game.findViewById(R.id.btnPassCard));
            } else if (game.cardSelectionEnabled && game.isBidding) {
                for (TrickCardView c : PlayingPinochle.playerHands.get(0).getCards()) {
                    View.OnTouchListener l = shadowOf(c).getOnTouchListener();
                    if (l != null) {
                        ((TouchSwipeListener) l).onTapped(c);
                        break;
                    }
                }
            }
        }
        return new boolean[]{meldsShown, trickSeen};
    }

    @Test
    public void dealBidMeldPlayAndScoreOneRound() {
        PlayingPinochle game = start();
        // Dealer 2 with the weak robot hands, so the right seat must open at 25.
        deal(game, 2, WEAK_ROBOTS);
        int dealt = 0;
        for (int s = 0; s < 4; s++) {
            assertEquals(12, PlayingPinochle.playerHands.get(s).getCards().size());
            dealt += PlayingPinochle.playerHands.get(s).getCards().size();
        }
        assertEquals(48, dealt);
        boolean[] seen = playRound(game);
        assertTrue("the melds are shown", seen[0]);
        assertTrue("a trick was seen on the table", seen[1]);
        assertFalse("the bidding named trump", game.trumpSuit.isEmpty());
        for (int s = 0; s < 4; s++) assertEquals(0, PlayingPinochle.playerHands.get(s).getCards().size());
        assertEquals("one round scored", 1, game.playerList.size());
        ScoreCard round = game.playerList.get(0);
        assertEquals("the counters and the last trick make 25", 25, round.getLane3(0) + round.getLane3(1));
        int bidders = 0;
        for (int team = 0; team < 2; team++) {
            // Lane 1 holds a side's bid, which is zero for the side that did not bid. Lanes 2 and
            // 3 add up to what the side made, and lane 4 is the round's score.
            int bid = round.getLane1(team), made = round.getLane2(team) + round.getLane3(team);
            if (bid > 0) {
                bidders++;
                assertEquals("the bidders score meld and tricks when they make the bid, else lose it",
                        made >= bid ? made : -bid, round.getLane4(team));
            }
            // Expected to match, because this is the first round of the game.
            assertEquals(round.getLane4(team), PlayingPinochle.seatScores[team]);
        }
        // Only one side may hold the bid.
        assertEquals(1, bidders);
        // On this deal the right seat opens at 25 and is set (-25); the user's side scores its meld and tricks.
        assertEquals(25, round.getLane1(1));
        assertEquals(-25, round.getLane4(1));
        assertEquals(97, round.getLane4(0));
    }

    /** The score card with the game's winner: only Continue and Exit are offered. */
    private static Dialog gameOverCard(PlayingPinochle game) {
        // Gives the game-over card up to 40 × 50 ms, two simulated seconds, to show its Continue
        // button.
        for (int i = 0; i < 40; i++) {
            idle(50);
            Dialog d = gameDialog(game);
            if (d != null && d.findViewById(R.id.btnContinueGame) != null && d.findViewById(R.id.btnContinueGame).isShown()) return d;
        }
        return null;
    }

    /**
     * From Home's tile: a game that the user's side wins (its total made known, so that this
     * round's 97 takes it to 100) pays twice the stake, which floats at the partners' pictures;
     * Continue starts a new game that takes the stake again, and that game, lost, pays nothing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWonGamePaysTwiceTheStakeAndALostOneNothing() {
        // Frames follow the clock, so that the float's second on the table can be caught.
        ShadowChoreographer.setPaused(true);
        // The intent comes from Home's tile for this game, so the stake is the one that the tile
        // path sets.
        Intent room = ShellJobsTest.playFromTile(5, PlayingPinochle.class);
        PlayingPinochle game = Robolectric.buildActivity(PlayingPinochle.class, room).setup().get();
        // Returns 0 if the intent has no stake.
        long stake = room.getLongExtra("betValue", 0);
        deal(game, 2, WEAK_ROBOTS);
        // The stake has already left the 50,000 balance by the time the cards are dealt.
        assertEquals(50_000 - stake, GamePreferences.getChips());
        // A starting total of 3 plus this round's 97 reaches 100 and wins the game.
        PlayingPinochle.seatScores[0] = 3;
        playRound(game);
        Dialog card = gameOverCard(game);
        assertTrue("the game is won", card != null);
        // The balance ends at 50,000 − stake + 2 × stake, which is 50,000 + stake;
        // pendingWinAmount records the net gain of one stake.
        assertEquals(50_000 + stake, GamePreferences.getChips());
        assertEquals(stake, HomeScreen.pendingWinAmount);
        android.view.ViewGroup table = game.findViewById(R.id.frmParentLayout);
        for (int i = 1; i <= 2; i++) {
            // The last two children added to the table are taken as the two payout floats, one at
            // each partner's picture.
            View paid = table.getChildAt(table.getChildCount() - i);
            int[] at = new int[2];
            paid.getLocationInWindow(at);
            assertTrue("the float lies in the window at " + at[0] + "," + at[1], paid instanceof android.widget.ImageView && paid.isShown()
                    && new Rect(0, 0, 1280, 720).contains(new Rect(at[0], at[1], at[0] + paid.getWidth(), at[1] + paid.getHeight())));
        }

        PlayingCribbageTest.tap(card.findViewById(R.id.btnContinueGame));
        deal(game, 2, WEAK_ROBOTS);
        // The new game takes its stake from 50,000 + stake, bringing the balance back to 50,000,
        // and the pending win starts again from zero.
        assertEquals(50_000, GamePreferences.getChips());
        assertEquals(0, HomeScreen.pendingWinAmount);
        // Giving the other side 200 makes it the winner, so this game is lost.
        PlayingPinochle.seatScores[1] = 200;
        playRound(game);
        assertTrue("the game is lost", gameOverCard(game) != null);
        // The loss pays nothing back, so the balance stays where the stake left it.
        assertEquals(50_000, GamePreferences.getChips());
        assertEquals(0, HomeScreen.pendingWinAmount);
    }

    @Test
    public void whenThePartnerHasTheBidFourCardsGoEachWayBeforeTheMelds() {
        PlayingPinochle game = start();
        // The partner (seat 2) is dealt both sets of aces around and a run in hearts; the left seat
        // opens at 25 as the dealer's neighbour, the partner outbids it and no one else can bid.
        deal(game, 0,
                new String[]{"k-3", "k-3", "f-3", "f-3", "c-3", "c-3", "k-4", "k-4", "f-4", "f-4", "c-4", "c-4"},
                new String[]{"k-2", "k-2", "f-2", "f-2", "c-2", "l-2", "k-5", "k-5", "l-3", "k-6", "k-6", "l-6"},
                new String[]{"k-1", "k-1", "l-1", "l-1", "f-1", "f-1", "c-1", "c-1", "l-2", "l-3", "l-4", "l-5"},
                new String[]{"c-2", "f-5", "f-5", "c-5", "c-5", "l-5", "l-4", "f-6", "f-6", "c-6", "c-6", "l-6"});
        boolean passed = false;
        // Up to 60 simulated seconds, stopping once the melds dialog's Close button shows. The
        // same control order as playRound is used, but through performClick.
        for (int i = 0; i < 120; i++) {
            idle(500);
            Dialog d = gameDialog(game);
            if (d != null && d.findViewById(R.id.btnClose) != null && d.findViewById(R.id.btnClose).isShown()) break;
            if (game.findViewById(R.id.frmBidContainer).isShown()) {
                game.findViewById(R.id.btnPass).performClick();
            } else if (game.findViewById(R.id.btnGetCard).isShown()) {
                game.findViewById(R.id.btnGetCard).performClick();
            } else if (game.findViewById(R.id.btnPassCard).isShown()) {
                // Set only once the pass-card button has appeared, which is the moment the user's
                // four cards go across.
                passed = true;
                game.findViewById(R.id.btnPassCard).performClick();
            } else if (game.cardSelectionEnabled && game.isBidding) {
                for (TrickCardView c : PlayingPinochle.playerHands.get(0).getCards()) {
                    View.OnTouchListener l = shadowOf(c).getOnTouchListener();
                    if (l != null) {
                        ((TouchSwipeListener) l).onTapped(c);
                        break;
                    }
                }
            }
        }
        assertEquals("the partner has the bid", 2, game.currentBidSeat);
        assertEquals("one over the left seat's 25", "26", ((android.widget.TextView) game.findViewById(R.id.bidTopUser)).getText().toString());
        assertTrue("the user passed four cards", passed);
        Dialog melds = gameDialog(game);
        assertTrue("the melds are shown", melds != null && melds.findViewById(R.id.btnClose) != null);
        android.widget.TextView points = melds.findViewById(R.id.pointTop);
        android.view.ViewGroup cards = melds.findViewById(R.id.llCardsTop);
        // The text view must be at least as wide as its measured text so that the points are not
        // cut off.
        assertTrue("the partner's meld points have their text's width",
                points.getWidth() >= points.getPaint().measureText(points.getText().toString()));
        // The last meld card's right edge must stay inside its row.
        assertTrue("the partner's meld cards have a width that holds them", cards.getChildCount() > 0
                && cards.getChildAt(cards.getChildCount() - 1).getRight() <= cards.getWidth());
        // Four out and four back leaves the user's hand at 12.
        assertEquals("four came back", 12, PlayingPinochle.playerHands.get(0).getCards().size());
        assertEquals(12, PlayingPinochle.playerHands.get(2).getCards().size());
    }

    @Test
    public void aNewDealMovesTheDealerBadgeToTheNewDealer() {
        PlayingPinochle game = start();
        // Two simulated seconds let the first deal settle before the dealer is read.
        idle(2000);
        int dealer = PlayingWhistTest.<Integer>field(game, "dealerIndex");
        // Message 4 on the game's handler starts a new deal; 100 ms is allowed for it to run.
        PlayingPinochle.messageHandler.sendEmptyMessage(4);
        idle(100);
        int next = PlayingWhistTest.<Integer>field(game, "dealerIndex");
        // The seat wraps around, so dealer 3 passes to seat 0.
        assertEquals("the dealer moves on one seat", (dealer + 1) % 4, next);
        // Badges are listed in seat order: 0 bottom (the user), 1 left, 2 top (the partner), 3
        // right.
        int[] badges = {R.id.tvDealerBottom, R.id.tvDealerLeft, R.id.tvDealerTop, R.id.tvDealerRight};
        for (int seat = 0; seat < 4; seat++)
            assertEquals("the badge shows at the new dealer only", seat == next ? View.VISIBLE : View.INVISIBLE,
                    game.findViewById(badges[seat]).getVisibility());
    }

    private static TrickCardView card(PlayingPinochle game, String name) {
        TrickCardView c = new TrickCardView(game);
        // The card size is fixed, because these rule tests do not depend on layout.
        c.initCard(name, 77, 100);
        return c;
    }

    private static void trick(PlayingPinochle game, String... names) {
        // The map is cleared so cards from an earlier trick cannot stay in it.
        game.trickCards2.clear();
        // Seats play from 1 round to 0, in the order given.
        for (int i = 0; i < names.length; i++) game.trickCards2.put((i + 1) % 4, card(game, names[i]));
    }

    @Test
    public void theHighestOfTheLedSuitOrTheHighestTrumpTakesTheTrick() {
        PlayingPinochle game = start();
        // Hearts ("l") are trump in every case below.
        game.trumpSuit = "l";
        // Ranks run 1 (ace), 2 (ten), 3 (king), 4 (queen), 5 (jack), 6 (nine).
        trick(game, "c-3", "c-1", "f-1", "c-2");
        // The seats are 1 c-3, 2 c-1, 3 f-1 and 0 c-2. Clubs were led, so seat 2's club ace wins.
        assertEquals("the led suit's ace; an off-suit ace does not count", 2, game.findWinningCardIndex());
        trick(game, "c-3", "c-1", "l-6", "c-2");
        // Seat 3's trump nine wins over everything in the led suit.
        assertEquals("a trump nine beats the led ace", 3, game.findWinningCardIndex());
        trick(game, "c-3", "l-4", "l-2", "c-1");
        // Seat 2 holds a trump queen (4) and seat 3 a trump ten (2); the lower rank number is the
        // higher card.
        assertEquals("the higher trump", 3, game.findWinningCardIndex());
        trick(game, "c-1", "c-1", "c-2", "c-3");
        // Seats 1 and 2 both play c-1, and seat 1, which played first, keeps the trick.
        assertEquals("of two equal cards the first played wins", 1, game.findWinningCardIndex());
    }

    private static Set<String> playable(PlayingPinochle game, String... hand) {
        // The user's hand is replaced in place, and highlightPlayableCards then attaches touch
        // listeners to the cards it allows.
        java.util.ArrayList<TrickCardView> mine = PlayingPinochle.playerHands.get(0).getCards();
        mine.clear();
        for (String name : hand) mine.add(card(game, name));
        game.highlightPlayableCards();
        Set<String> names = new HashSet<>();
        for (TrickCardView c : mine) if (shadowOf(c).getOnTouchListener() != null) names.add(c.getCardString());
        return names;
    }

    @Test
    public void theUserFollowsSuitElseTrumpsElsePlaysAny() {
        PlayingPinochle game = start();
        game.trumpSuit = "l";
        // With the table empty the user is leading.
        game.trickCards2.clear();
        assertEquals("leading, any card", Set.of("c-5", "l-2", "k-1"), playable(game, "c-5", "l-2", "k-1"));
        // Seat 1 leads clubs; the three cases below differ only in the user's hand.
        game.trickCards2.put(1, card(game, "c-3"));
        assertEquals("the led suit while held", Set.of("c-5"), playable(game, "c-5", "l-2", "k-1"));
        assertEquals("void in the led suit, a trump", Set.of("l-2"), playable(game, "l-2", "k-1"));
        assertEquals("void in both, any card", Set.of("f-2", "k-1"), playable(game, "f-2", "k-1"));
    }

    @Test
    public void leavingFromTheTableMenuReturnsHomeWithTheStakePaid() {
        long chipsBefore = GamePreferences.getChips();
        PlayingPinochle game = start();
        // Four simulated seconds let the game finish starting, and take its stake, before the menu
        // is opened.
        idle(4000);
        game.findViewById(R.id.btn_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the table menu opens", menu instanceof TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnleaveTable).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessagePopup && confirm.isShowing());
        // Tapping this button in the confirm popup accepts leaving the table.
        confirm.findViewById(R.id.btn_cencel).performClick();
        idle(1000);
        assertTrue("the game closes, back to HomeScreen", game.isFinishing());
        // Leaving records the stake as a loss for HomeScreen, and the balance stays down by that
        // stake.
        assertEquals(-GameUtils.betTierValues[0][0], HomeScreen.pendingWinAmount);
        assertEquals(chipsBefore - GameUtils.betTierValues[0][0], GamePreferences.getChips());
    }
}
