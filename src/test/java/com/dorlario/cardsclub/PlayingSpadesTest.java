/*
 * Robolectric tests for Spades: a full dealt round, a Whiz bid, the rules for winning a trick and
 * for which cards may be played, the robots' choice of card, the score card's coin claims, the
 * reset for a new solo game, and leaving the table. start opens the home screen first and then
 * builds the game from an explicit intent. The round test drives the game by polling the looper
 * every 500 ms and reacting to whatever popup or board is showing. The rule tests skip the game
 * loop: they write the cards on the table into the private centerCards map through reflection,
 * write hands into the static PlayingSpades.players lists with give, and then call the game's
 * methods directly. Chip totals are read from GamePreferences before and after each action.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.game.TeamScorecardData;
import app.game.TrickCardView;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import game.CardDeckData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.TouchSwipeListener;

/** Spades started as RoomVariationDialog starts it (the Classic variation, partners). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingSpadesTest {

    private PlayingSpades start() {
        // IdRanges.tenId is the game type that the dealt-round and rule tests play.
        return start(IdRanges.tenId);
    }

    private PlayingSpades start(int gameType) {
        // HomeScreen creates the ad handler that the game's start goes through.
        Robolectric.buildActivity(HomeScreen.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingSpades.class);
        // The stake is the first tier of betTierValues; the leave test expects exactly this amount
        // to come off the chips. The other extras are passed as they stand.
        intent.putExtra("betValue", GameUtils.betTierValues[0][0]);
        intent.putExtra("GameType", gameType);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingSpades.class, intent).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view's centre lies inside the 1280x720 window; with whole, its whole rectangle does. */
    private static void assertInWindow(View v, boolean whole) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int w = whole ? v.getWidth() : v.getWidth() / 2, h = whole ? v.getHeight() : v.getHeight() / 2;
        assertTrue(v + " at " + at[0] + "," + at[1], v.getWidth() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + w <= 1280 && at[1] + h <= 720);
    }

    /**
     * Returns the seat's live list, so give and the assertions act on the same cards the game
     * sees.
     */
    private static ArrayList<TrickCardView> hand(int seat) {
        return PlayingSpades.players.get(seat).getCards();
    }

    /**
     * The deal made known: until it is dealt, the game's shuffled deck is put back in the order of
     * TrickCardView.cardCodes (seat s is dealt the codes at 51 - s, 47 - s, ... of that list), and
     * the dealer the game draws is made the right seat, so the user bids and leads first.
     */
    private static void stackDeck(PlayingSpades game) {
        // Looking up the codes' positions gives each card a fixed sort key: a card whose code is
        // at index i in cardCodes sorts to place i.
        List<String> codes = Arrays.asList(TrickCardView.cardCodes);
        boolean dealerSet = false;
        // Up to 1000 passes of 10 ms. Each pass fetches the game's handCards list again and
        // re-sorts it in place, so whenever the deal happens it takes cards in code order. Seat 0
        // then gets the codes at 51, 47, ... 3.
        for (int i = 0; i < 1000 && hand(0).isEmpty(); i++) {
            ArrayList<TrickCardView> deck = PlayingWhistTest.field(game, "handCards");
            deck.sort(Comparator.comparingInt(c -> codes.indexOf(c.getSuit() + "-" + c.getRank())));
            // A dealerSeat of -1 means no dealer has been drawn yet. The first drawn value is
            // overwritten with 3 only once, and the assertion after the loop fails if the hand was
            // dealt before a dealer ever showed up.
            if (!dealerSet && game.dealerSeat != -1) {
                game.dealerSeat = 3;
                dealerSet = true;
            }
            idle(10);
        }
        assertTrue(dealerSet);
    }

    @Test
    public void dealBidPlayAndScoreOneRound() {
        PlayingSpades game = start();
        stackDeck(game);
        boolean dealChecked = false, handChecked = false;
        // Up to 200 polls of 500 ms, ending once a round has been scored into playedCards. Each
        // poll answers only the first matching state: the see-cards popup, then the bid board
        // before and after a bid is picked, then the user's turn to play.
        for (int i = 0; i < 200 && game.playedCards.isEmpty(); i++) {
            idle(500);
            Dialog d = ShadowDialog.getLatestDialog();
            View board = game.findViewById(R.id.frmSelectBid);
            View ok = game.findViewById(R.id.btn_Ok);
            if (d != null && d.isShowing() && d.findViewById(R.id.btnSeeCards) != null) {
                // Classic: the hand is dealt face down, and the user looks at it before bidding.
                Set<String> dealt = new HashSet<>();
                // Four hands of 13 with 52 distinct suit-and-rank keys show the deal has no
                // duplicates and uses the whole pack.
                for (int s = 0; s < 4; s++) {
                    assertEquals(13, hand(s).size());
                    for (TrickCardView c : hand(s)) dealt.add(c.getSuit() + c.getRank());
                }
                assertEquals(52, dealt.size());
                dealChecked = true;
                for (int id : new int[]{R.id.tvTitle, R.id.btnSeeCards, R.id.btnBidBlind}) {
                    assertTrue("the blind-nil popup has its words", ((TextView) d.findViewById(id)).length() > 0);
                }
                d.findViewById(R.id.btnSeeCards).performClick();
            } else if (board.isShown() && !ok.isEnabled()) {
                // The highest bid button and OK must fit entirely on screen. Picking 3 enables OK,
                // so the next poll takes the following branch and confirms the bid.
                assertInWindow(game.findViewById(R.id.btnBid13), true);
                assertInWindow(ok, true);
                game.findViewById(R.id.btnBid3).performClick();
            } else if (board.isShown() && ok.isEnabled()) {
                ok.performClick();
            } else if (game.isPlayerTurn) {
                if (!handChecked) {
                    // The hand lies along the bottom of the window, the robots' seats at their sides.
                    for (TrickCardView c : hand(0)) {
                        assertInWindow(c, false);
                        assertTrue(c.getY() > 720 / 2);
                    }
                    int[] left = new int[2], right = new int[2], top = new int[2];
                    game.findViewById(R.id.ivUserLeftPic).getLocationInWindow(left);
                    game.findViewById(R.id.ivUserRightPic).getLocationInWindow(right);
                    game.findViewById(R.id.ivUserTopPic).getLocationInWindow(top);
                    // The left avatar must lie in the left quarter of the width (x < 320), the
                    // right one in the right quarter (x > 960) and the top one in the top quarter
                    // (y < 180). Both side avatars must be within 100 of the vertical middle, 360.
                    assertTrue(left[0] < 1280 / 4 && right[0] > 1280 * 3 / 4 && top[1] < 720 / 4);
                    assertTrue(Math.abs(left[1] - 360) < 100 && Math.abs(right[1] - 360) < 100);
                    for (int id : new int[]{R.id.ivUserBottomThrownCenterCard, R.id.ivUserLeftThrownCenterCard,
                            R.id.ivUserTopThrownCenterCard, R.id.ivUserRightThrownCenterCard}) {
                        int[] at = new int[2];
                        game.findViewById(id).getLocationInWindow(at);
                        // Each seat's slot for its played card must lie within 160 of the window
                        // centre, (640, 360).
                        assertTrue("the trick in the centre", Math.abs(at[0] - 640) < 160 && Math.abs(at[1] - 360) < 160);
                    }
                    assertInWindow(game.findViewById(R.id.btn_menu), true);
                    assertInWindow(game.findViewById(R.id.linScorecard), true);
                    handChecked = true;
                }
                // The game gives a touch listener only to cards that may be played, so the first
                // card with one is a legal play. Calling onTapped on it plays that card without
                // dispatching real touch events.
                for (TrickCardView c : hand(0)) {
                    View.OnTouchListener l = shadowOf(c).getOnTouchListener();
                    if (l != null) {
                        ((TouchSwipeListener) l).onTapped(c);
                        break;
                    }
                }
            }
        }
        assertTrue(dealChecked && handChecked);
        // The user's score holds the bid, 3. Every hand is empty once all 13 tricks have been
        // played.
        assertEquals(3, PlayingSpades.players.get(0).getScore());
        for (int s = 0; s < 4; s++) assertEquals(0, hand(s).size());
        assertEquals("one round scored", 1, game.playedCards.size());
        TeamScorecardData round = game.playedCards.get(0);
        // On this deal the bottom team bids 3 + 3 and takes 6 tricks (60), the other bids 3 + 2 and
        // takes 7 (50 and two bags).
        assertEquals(6, round.getTeamHand(0));
        // 52 is the 50 for a bid of 5 plus one point for each of the 2 tricks over it.
        assertEquals(7, round.getTeamHand(1));
        assertEquals(60, round.getTeamRoundPoints(0));
        assertEquals(52, round.getTeamRoundPoints(1));
        for (int team = 0; team < 2; team++) {
            // The team equal to SEAT_BOTTOM is seats 0 and 2; the other team is seats 1 and 3.
            int seatA = team == PlayingSpades.SEAT_BOTTOM ? 0 : 1;
            int seatB = seatA + 2;
            assertEquals(round.getPlayerBid(seatA) + round.getPlayerBid(seatB), round.getTeamBid(team));
            assertEquals(round.getPlayerHand(seatA) + round.getPlayerHand(seatB), round.getTeamHand(team));
            int tricks = round.getTeamHand(team), bidTotal = round.getTeamBid(team);
            assertEquals("bags are the tricks over the bid", Math.max(0, tricks - bidTotal), round.getTeamRoundBags(team));
            // Worked example: a bid of 5 with 7 tricks scores 5 * 10 + 2 = 52, and a bid of 5 with
            // 4 tricks scores -50. The total then adds the team's 5-bag penalty to the round
            // points.
            int expected = tricks >= bidTotal ? bidTotal * 10 + tricks - bidTotal : -10 * bidTotal;
            assertEquals("a made bid scores ten a trick bid plus one a bag; a set loses ten a trick bid",
                    expected, round.getTeamRoundPoints(team));
            assertEquals(round.getTeamRoundPoints(team) + round.getTeam5BagPenalty(team), round.getTeamTotalPoints(team));
        }
        // After three seconds the team score card must be showing, with the user team's bid, 6, on
        // its page.
        idle(3000);
        assertNotNull("the score card opens", game.teamScoreDialog);
        assertTrue(game.teamScoreDialog.isShowing());
        assertEquals("the round's page", "6", ((TextView) game.teamScoreDialog.findViewById(R.id.tvBidValueUserTeamSC)).getText().toString());
    }

    @Test
    public void whizDealsAndTheUserBidsTheSpadesHeld() {
        // Whiz, the room's fifth option: the user bids nil or the spades held, in popup_whizplay.
        PlayingSpades game = start(IdRanges.fourteenId);
        // The deck is stacked again so the user's hand, and so the spade count asked for, is the
        // same on every run.
        stackDeck(game);
        Dialog d = null;
        // Polls up to 100 times at 500 ms until the latest dialog is the Whiz popup, identified by
        // its RightButton.
        for (int i = 0; i < 100 && (d == null || d.findViewById(R.id.RightButton) == null); i++) {
            idle(500);
            d = ShadowDialog.getLatestDialog();
        }
        assertTrue("the whiz bid popup opens", d.isShowing() && d.findViewById(R.id.RightButton) != null);
        // Cards of suit "k" are the spades counted. The right button must be labelled with that
        // number, and clicking it records the number as the user's bid and keeps the normal bid
        // board hidden.
        long spades = hand(0).stream().filter(c -> c.getSuit().equals("k")).count();
        assertEquals(String.valueOf(spades), ((TextView) d.findViewById(R.id.RightButton)).getText().toString());
        d.findViewById(R.id.RightButton).performClick();
        assertEquals(spades, PlayingSpades.players.get(0).getScore());
        assertTrue(game.findViewById(R.id.frmSelectBid).getVisibility() != View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, TrickCardView> centerCards(PlayingSpades game) throws Exception {
        Field f = PlayingSpades.class.getDeclaredField("centerCards");
        f.setAccessible(true);
        return (Map<Integer, TrickCardView>) f.get(game);
    }

    private static TrickCardView card(PlayingSpades game, String code) {
        // Each call builds a new view for the code, with the size arguments as they stand.
        TrickCardView c = new TrickCardView(game);
        c.setCard(code, 100, 77);
        return c;
    }

    private static void give(PlayingSpades game, int seat, String... codes) {
        // The seat's hand is cleared and refilled in place, so the game keeps the same list
        // object.
        hand(seat).clear();
        for (String code : codes) hand(seat).add(card(game, code));
    }

    @Test
    public void spadesTrumpTheTrickAndTheHighestOfTheLedSuitWinsOtherwise() throws Exception {
        PlayingSpades game = start();
        Map<Integer, TrickCardView> center = centerCards(game);
        // Three of the four cards are "f". The highest "f", rank 13 at seat 2, wins over the
        // higher-ranked "c-14" of another suit. Once seat 0 holds "k-2", that spade beats them
        // all, and "k-5" at seat 3 then beats "k-2".
        center.clear();
        center.put(1, card(game, "f-9"));
        center.put(2, card(game, "f-13"));
        center.put(3, card(game, "c-14"));
        center.put(0, card(game, "f-2"));
        // A new BestCardLogic is built for each check so each one reads the map as it now stands.
        assertEquals("an off-suit ace does not win", 2, game.new BestCardLogic().getWinnerSeat());
        center.put(0, card(game, "k-2"));
        assertEquals("the lowest spade trumps", 0, game.new BestCardLogic().getWinnerSeat());
        center.put(3, card(game, "k-5"));
        assertEquals("the higher spade wins", 3, game.new BestCardLogic().getWinnerSeat());
    }

    private static Set<String> playable(PlayingSpades game) {
        // Collects the codes of the user's cards that updateCardClickable left with a touch
        // listener, which are the cards the user may play.
        Set<String> codes = new HashSet<>();
        for (TrickCardView c : hand(0)) if (shadowOf(c).getOnTouchListener() != null) codes.add(c.getSuit() + "-" + c.getRank());
        return codes;
    }

    @Test
    public void theUserFollowsSuitAndLeadsSpadesOnlyOnceBroken() throws Exception {
        PlayingSpades game = start();
        Map<Integer, TrickCardView> center = centerCards(game);
        // An empty centre means the user leads. A spade may be led only when the hand holds
        // nothing else, since spades have not been broken in a new game.
        center.clear();
        give(game, 0, "f-9", "k-3", "c-4");
        game.updateCardClickable();
        assertEquals("spades are not led before they are broken", Set.of("f-9", "c-4"), playable(game));
        give(game, 0, "k-3", "k-9");
        game.updateCardClickable();
        assertEquals("a hand of spades only may lead them", Set.of("k-3", "k-9"), playable(game));

        give(game, 0, "f-9", "k-3", "c-4");
        // With "c-10" on the table the user must follow with "c-4". Once the hand has no "c" card,
        // any card may be played, spades included.
        center.put(1, card(game, "c-10"));
        game.updateCardClickable();
        assertEquals("the led suit must be followed", Set.of("c-4"), playable(game));
        give(game, 0, "f-9", "k-3");
        game.updateCardClickable();
        assertEquals("void in the led suit, any card", Set.of("f-9", "k-3"), playable(game));
    }

    @Test
    public void robotsFollowTheLedSuit() throws Exception {
        PlayingSpades game = start();
        Map<Integer, TrickCardView> center = centerCards(game);
        center.clear();
        // Only the suit of the robot's choice is checked: seat 1 and then seat 2 each hold a "c"
        // card and must follow the led "c".
        center.put(0, card(game, "c-10"));
        give(game, 1, "f-9", "k-3", "c-4", "c-13", "l-2");
        assertEquals("c", game.chooseCardToThrow(1).getSuit());
        center.put(1, card(game, "c-13"));
        give(game, 2, "f-9", "l-12", "c-2");
        assertEquals("c", game.chooseCardToThrow(2).getSuit());
    }

    /** Magic coins claimed on the solo score card stay when the user's seat next gains coins (the table's chest). */
    @Test
    public void magicCoinsClaimedOnTheScoreCardAreKept() {
        // The solo game is given 4 s to settle, and the chip count is read before any claim is
        // made.
        PlayingSpades game = start(IdRanges.elevenId);
        idle(4000);
        long chipsBefore = GamePreferences.getChips();
        int[] claims = {R.id.btnCliam_1, R.id.btnCliam_2, R.id.btnCliam_3, R.id.btnCliam_4};
        // A round on the score card; each claim is made once its wait has run out (no ad).
        game.tricks.add(new app.game.ScorecardDataSoloPlay());
        // A blank solo round is added first so the score card has a page to open.
        PlayingCribbageTest.tap(game.findViewById(R.id.linScorecard));
        idle(500);
        GamePreferences.setPlTom("");
        PlayingCribbageTest.tap(game.soloScoreDialog.findViewById(R.id.btnMagicCoin));
        idle(500);
        // The magic index chooses which of the four claim buttons is live and how many coins it
        // pays, taken from startingChips.
        int first = GameUtils.startingChips[GamePreferences.getSetMagicIndex()];
        PlayingCribbageTest.tap(ShadowDialog.getLatestDialog().findViewById(claims[GamePreferences.getSetMagicIndex()]));
        idle(1000);
        PlayingCribbageTest.tap(game.soloScoreDialog.findViewById(R.id.btnClose));
        // Closing the score card must leave the first claim's coins in the chips.
        assertEquals(chipsBefore + first, GamePreferences.getChips());

        GamePreferences.setPlTom("");
        PlayingCribbageTest.tap(game.findViewById(R.id.btnMagicChest));
        idle(500);
        int second = GameUtils.startingChips[GamePreferences.getSetMagicIndex()];
        PlayingCribbageTest.tap(ShadowDialog.getLatestDialog().findViewById(claims[GamePreferences.getSetMagicIndex()]));
        idle(1000);
        // The chest's claim adds to the first one rather than replacing it.
        assertEquals(chipsBefore + first + second, GamePreferences.getChips());
    }

    /** A solo game that ended: the next game starts every seat at no points and no bags. */
    @Test
    public void aNewSoloGameStartsFromNoPointsAndNoBags() {
        PlayingSpades game = start(IdRanges.elevenId);
        idle(4000);
        // bidStates holds one record per seat. Points and bags are set to non-zero values, then
        // the match is marked over, and the next advanceTurn must reset every seat to 0 points and
        // 0 bags.
        CardDeckData[] seats = PlayingWhistTest.field(game, "bidStates");
        seats[0].totalPoints = 260;
        seats[0].totalBags = 3;
        seats[1].totalPoints = -40;
        GamePreferences.setMatchOver(true);
        game.advanceTurn();
        for (CardDeckData seat : seats) {
            assertEquals(0, seat.totalPoints);
            assertEquals(0, seat.totalBags);
        }
    }

    @Test
    public void leavingFromTheTableMenuReturnsHomeWithTheStakePaid() {
        long chipsBefore = GamePreferences.getChips();
        PlayingSpades game = start();
        idle(4000);
        // The path is the menu button, then the leave button, then the confirm popup's btn_cencel
        // button.
        game.findViewById(R.id.btn_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue("the table menu opens", menu instanceof TableMenuDialog && menu.isShowing());
        menu.findViewById(R.id.btnleaveTable).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof MessagePopup && confirm.isShowing());
        confirm.findViewById(R.id.btn_cencel).performClick();
        idle(1000);
        // The game must be finishing, the home screen's pending amount must be minus the stake,
        // and the chips must have dropped by exactly that stake.
        assertTrue("the game closes, back to HomeScreen", game.isFinishing());
        assertEquals(-GameUtils.betTierValues[0][0], HomeScreen.pendingWinAmount);
        assertEquals(chipsBefore - GameUtils.betTierValues[0][0], GamePreferences.getChips());
    }
}
