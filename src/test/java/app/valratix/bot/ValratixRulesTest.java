/*
 * Checks PlayingValratix.findWinningCard on four-card tricks, and the choices TrumpCaller and
 * BotPlayer make, against a game activity that is built but never set up. The trump reaches
 * findWinningCard through GameSettings.userName and the trick through game.cardMap; both are set
 * before each call.
 */
package app.valratix.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dorlario.cardsclub.PlayingValratix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.valratix.GameSettings;
import app.valratix.TrickCardView;

/** Valratix's rules: who takes a trick, when a bot orders the up card, and which card a bot follows with. */
@RunWith(RobolectricTestRunner.class)
public class ValratixRulesTest {

    private Activity host;
    private PlayingValratix game;

    @Before
    public void setUp() {
        // host is fully set up and only serves as the context for card views. game is built
        // without setup, so its lifecycle never runs and only its fields and rule methods are
        // used.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        game = Robolectric.buildActivity(PlayingValratix.class).get();
        // GameSettings fields are static, so vibration, debug output and sound are switched off
        // before every test.
        GameSettings.vibrationEnabled = false;
        GameSettings.debugEnabled = false;
        GameSettings.soundEnabled = false;
    }

    private TrickCardView card(String code) {
        TrickCardView card = new TrickCardView(host);
        card.setCard(code, 40, 30);
        return card;
    }

    private ArrayList<TrickCardView> hand(String... codes) {
        ArrayList<TrickCardView> list = new ArrayList<>();
        for (String code : codes) list.add(card(code));
        return list;
    }

    /** Plays the codes in seat order 0..3 (the first leads) and asks who takes the trick. */
    private int winner(String trump, String... codes) {
        GameSettings.userName = trump;
        // A LinkedHashMap keeps insertion order, so seat 0's card is the led one and the returned
        // seat equals its index in codes.
        game.cardMap = new LinkedHashMap<>();
        for (int seat = 0; seat < codes.length; seat++) game.cardMap.put(seat, card(codes[seat]));
        return game.findWinningCard();
    }

    @Test
    public void theTrickGoesToTheHighestLedCardUnlessTrumpedAndTheBowersRankFirst() {
        assertEquals("highest of the led suit", 1, winner("k", "l-10", "l-13", "c-14", "l-9"));
        assertEquals("an ace of another suit does not take it", 0, winner("k", "l-10", "c-14", "f-14", "l-9"));
        assertEquals("a low trump beats the led suit", 2, winner("k", "l-10", "l-14", "k-9", "l-13"));
        assertEquals("the higher of two trumps", 3, winner("k", "l-10", "k-9", "l-14", "k-13"));
        assertEquals("the jack of the trump colour beats the trump ace", 2, winner("k", "k-14", "k-13", "f-11", "l-9"));
        assertEquals("the trump jack beats the other jack of its colour", 3, winner("k", "k-14", "f-11", "l-9", "k-11"));
        assertEquals("a jack of the other colour is a plain card", 0, winner("k", "l-12", "c-11", "l-9", "l-10"));
    }

    @Test
    public void aBotOrdersTheUpCardWithEnoughTrumps() {
        TrickCardView up = card("l-9");
        // Seat 1 beside a dealer of the other team needs three trumps, or two and an ace of another suit.
        assertNull(new TrumpCaller(game, hand("l-10", "l-12", "c-9", "f-10", "f-13"), 1, 0, up).chooseOrderUp());
        // Swapping c-9 for the ace k-14 gives two trumps plus an ace, which is enough to order up.
        assertEquals("l", new TrumpCaller(game, hand("l-10", "l-12", "k-14", "f-10", "f-13"), 1, 0, up).chooseOrderUp());
        assertEquals("l", new TrumpCaller(game, hand("l-10", "l-12", "l-13", "f-10", "f-13"), 1, 0, up).chooseOrderUp());
        assertEquals("the jack of the same colour counts as trump", "l",
                new TrumpCaller(game, hand("l-10", "l-12", "c-11", "f-10", "f-13"), 1, 0, up).chooseOrderUp());
        // The dealer, who takes the card up, calls with two.
        assertEquals("l", new TrumpCaller(game, hand("l-10", "l-12", "c-9", "f-10", "f-13"), 0, 0, up).chooseOrderUp());
    }

    private TrickCardView follow(String trump, String lead, String... botHand) {
        Map<Integer, TrickCardView> trick = new LinkedHashMap<>();
        // The lead sits at seat 1, and the bot plays second from seat 2.
        trick.put(1, card(lead));
        ArrayList<TrickCardView> cards = hand(botHand);
        // Jacks whose getCustomSuit equals the value picked for this trump (one value for k and f,
        // another otherwise) get the trump as temporary suit, so the bot counts them as trumps.
        for (TrickCardView c : cards) if (c.getRank() == 11 && c.getCustomSuit() == (trump.equals("k") || trump.equals("f") ? 23 : 12)) c.setTempSuit(trump);
        return new BotPlayer(game, 2, cards, trump, trick).chooseCard();
    }

    @Test
    public void aBotFollowsSuitBeatingTheLeadWhenItCanElseTrumpsOrThrowsItsLowest() {
        assertEquals("l-13", follow("k", "l-12", "c-10", "l-9", "l-13").toCardCode());
        // Both l-10 and l-9 lose to l-12, so the bot throws the lower of them and keeps c-14.
        assertEquals("cannot beat: its lowest of the suit", "l-9", follow("k", "l-12", "l-10", "c-14", "l-9").toCardCode());
        assertEquals("void: a trump", "k-9", follow("k", "l-12", "c-10", "k-9", "f-13").toCardCode());
        // With no l card and no k trump, the bot drops c-9, lower than c-14 and f-13.
        assertEquals("void without trump: its lowest card", "c-9", follow("k", "l-12", "c-14", "f-13", "c-9").toCardCode());
    }

    @Test
    public void aThirdBotFollowsTheLedSuitWhenTheSecondCardIsTheLeftBower() {
        // Diamonds led under hearts trump, then the jack of diamonds, a trump: seat 2 holds the
        // trump jack and two diamonds, and must follow with a diamond.
        GameSettings.userName = "l";
        Map<Integer, TrickCardView> trick = new LinkedHashMap<>();
        trick.put(0, card("c-10"));
        trick.put(1, card("c-11"));
        // The second card is made a trump through setTempSuit, so the trick is already held by a
        // trump when seat 2 plays.
        trick.get(1).setTempSuit("l");
        game.cardMap = trick;
        // c-9 is the lower of the two led-suit cards; neither can beat the trump, and the trump
        // jack is kept.
        TrickCardView played = new BotPlayer(game, 2, hand("l-11", "c-9", "c-14"), "l", trick).chooseCard();
        assertEquals("c-9", played.toCardCode());
    }
}
