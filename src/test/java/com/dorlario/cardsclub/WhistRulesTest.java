/*
 * Drives private rule methods of a real PlayingWhist table through reflection. Each helper writes
 * cards into the shared centerCardViews map or a seat's hand and sets the trump through
 * GamePreferences, then calls one rule method and reads back a trick count, clickable cards or the
 * bot's pick. seatPlayers, handHistory and teamBids are static, so each helper resets what it
 * reads.
 */
package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.scoring.TrickCardView;
import utility.GamePreferences;

/** Whist's rules on a table the room dialog started: who takes a trick, which cards the player may play, and the bots' leads and follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WhistRulesTest {

    private PlayingWhist game;

    @Before
    public void setUp() {
        // Building through setup runs onCreate to onResume, then a second of looper time lets
        // posted startup work run.
        game = Robolectric.buildActivity(PlayingWhist.class, PlayingWhistTest.roomIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Anything startup placed on the table or among the bidders is cleared so it cannot count
        // in a trick.
        game.centerCardViews.clear();
        game.bidders.clear();
    }

    private TrickCardView card(String code) {
        TrickCardView card = new TrickCardView(game);
        // The code is a suit letter, a dash and a rank; these tests treat 14 as the ace.
        card.setCard(code, 40, 30);
        return card;
    }

    private ArrayList<TrickCardView> cards(String... codes) {
        ArrayList<TrickCardView> list = new ArrayList<>();
        for (String code : codes) list.add(card(code));
        return list;
    }

    /**
     * getDeclaredMethod needs the exact declared parameter types, or it throws
     * NoSuchMethodException; an exception thrown by the method itself arrives wrapped in
     * InvocationTargetException.
     */
    private Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method method = PlayingWhist.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(game, args);
    }

    /** Plays the codes from seat 1 round to seat 0 (seat 1 leads) and returns the seat whose trick count went up. */
    private int taker(String trump, String... codes) throws Exception {
        GamePreferences.setBTrump(trump);
        game.centerCardViews.clear();
        int[] before = new int[4];
        // Scores are not reset between calls, so the winner is found as the seat whose count rose
        // by exactly one; if none did, -1 is returned.
        for (int seat = 0; seat < 4; seat++) before[seat] = PlayingWhist.seatPlayers.get(seat).getScore();
        // codes[i] goes to seat (i + 1) % 4, so with four codes seats 1, 2, 3 and 0 play in that
        // order.
        for (int i = 0; i < codes.length; i++) game.centerCardViews.put((i + 1) % 4, card(codes[i]));
        call("resolveTrickWinner", new Class<?>[0]);
        int taker = -1;
        for (int seat = 0; seat < 4; seat++) {
            if (PlayingWhist.seatPlayers.get(seat).getScore() == before[seat] + 1) taker = seat;
        }
        return taker;
    }

    @Test
    public void theTrickGoesToTheHighestLedCardUnlessTrumped() throws Exception {
        // Seats 1, 2, 3 and 0 play l-9, l-5, l-13 and l-12; the highest card of the led suit is
        // l-13 at seat 3.
        assertEquals(3, taker("k", "l-9", "l-5", "l-13", "l-12"));
        assertEquals("another suit's ace does not take it", 1, taker("k", "l-9", "c-14", "f-14", "l-5"));
        assertEquals("a low trump beats the led ace", 0, taker("k", "l-9", "l-14", "c-3", "k-2"));
        assertEquals("the higher trump", 3, taker("k", "l-9", "k-2", "k-10", "l-14"));
    }

    private List<String> playable(String lead, String... hand) throws Exception {
        GamePreferences.setBTrump("k");
        ArrayList<TrickCardView> bottom = PlayingWhist.seatPlayers.get(0).getCards();
        bottom.clear();
        bottom.addAll(cards(hand));
        game.centerCardViews.clear();
        if (lead != null) game.centerCardViews.put(3, card(lead));
        call("updatePlayableCards", new Class<?>[0]);
        List<String> list = new ArrayList<>();
        // The rule method marks legal cards clickable; toString yields the card code, so the list
        // keeps hand order.
        for (TrickCardView c : bottom) if (c.isClickable()) list.add(c.toString());
        return list;
    }

    @Test
    public void thePlayerMustFollowTheLedSuitWhenHeCan() throws Exception {
        assertEquals(Arrays.asList("l-5", "l-12"), playable("l-9", "l-5", "c-14", "l-12", "k-3"));
        assertEquals("void in the led suit: any card", Arrays.asList("c-14", "k-3"), playable("l-9", "c-14", "k-3"));
        assertEquals("leading: any card", Arrays.asList("l-5", "c-14", "k-3"), playable(null, "l-5", "c-14", "k-3"));
    }

    private String botCard(String lead, String... hand) throws Exception {
        GamePreferences.setBTrump("k");
        game.centerCardViews.clear();
        if (lead != null) game.centerCardViews.put(0, card(lead));
        // The bot sits at seat 1 and answers a lead placed at seat 0; with lead l-9 both l-13 and
        // l-12 win, and the lower l-12 is chosen.
        return call("selectPlayCard", new Class<?>[]{ArrayList.class, int.class}, cards(hand), 1).toString();
    }

    @Test
    public void aBotLeadsAnAceAndFollowsWithTheLowestCardThatWins() throws Exception {
        assertEquals("l-14", botCard(null, "c-3", "l-14", "k-10"));
        assertEquals("l-12", botCard("l-9", "l-13", "c-2", "l-12", "l-5"));
        assertEquals("cannot win: its lowest of the suit", "l-5", botCard("l-13", "l-12", "c-2", "l-5"));
    }

    private app.scoring.ScorecardDataDoublePlay teamRound(int bottom, int left, int top, int right) {
        int[] tricks = {bottom, left, top, right};
        // Each seat's score stands for its tricks this hand; the bottom and top seats form
        // FIRST_TEAM, left and right SECOND_TEAM.
        for (int seat = 0; seat < 4; seat++) PlayingWhist.seatPlayers.get(seat).setScore(tricks[seat]);
        game.recordTeamRound();
        return PlayingWhist.handHistory.get(PlayingWhist.handHistory.size() - 1);
    }

    @Test
    public void aTeamScoresOnlyItsTricksAboveSixAndTheTotalsRunOn() {
        // The history is static, so it is cleared to make the first entry and the running totals
        // start from zero.
        PlayingWhist.handHistory.clear();
        // 4 + 4 = 8 tricks give 8 - 6 = 2 points; 3 + 2 = 5 is not above six and gives 0.
        app.scoring.ScorecardDataDoublePlay first = teamRound(4, 3, 4, 2);
        assertEquals(8, first.getTricksMade(PlayingWhist.FIRST_TEAM));
        assertEquals(5, first.getTricksMade(PlayingWhist.SECOND_TEAM));
        assertEquals(2, first.getRoundPoints(PlayingWhist.FIRST_TEAM));
        assertEquals(0, first.getRoundPoints(PlayingWhist.SECOND_TEAM));
        // Now 1 + 2 = 3 against 6 + 4 = 10, so SECOND_TEAM scores 4 and the totals run to 2 and 4,
        // which teamBids holds too.
        app.scoring.ScorecardDataDoublePlay second = teamRound(1, 6, 2, 4);
        assertEquals(4, second.getRoundPoints(PlayingWhist.SECOND_TEAM));
        assertEquals(2, second.getTotalPoints(PlayingWhist.FIRST_TEAM));
        assertEquals(4, second.getTotalPoints(PlayingWhist.SECOND_TEAM));
        assertEquals(2, PlayingWhist.teamBids[PlayingWhist.FIRST_TEAM]);
        assertEquals(4, PlayingWhist.teamBids[PlayingWhist.SECOND_TEAM]);
    }
}
