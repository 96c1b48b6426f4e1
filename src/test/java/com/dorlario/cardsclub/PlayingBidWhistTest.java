package com.dorlario.cardsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cache.TrickCard;
import utility.IdRanges;

/** Bid Whist, started as RoomVariationDialog starts it (the Bid Whist choice), plays one round. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayingBidWhistTest {

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static PlayingBidWhist start(int gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingBidWhist.class);
        intent.putExtra("betValue", 100L);
        intent.putExtra("GameType", gameType);
        intent.putExtra("totalPlayer", 2);
        intent.putExtra("roundValue", 0);
        return Robolectric.buildActivity(PlayingBidWhist.class, intent).setup().get();
    }

    @Test
    public void aRoundIsDealtBidPlayedAndScored() {
        PlayingBidWhist game = start(IdRanges.twentySevenId);
        for (int seat = 0; seat < 4; seat++) assertEquals(12, game.playerHands.get(seat).getCards().size());
        assertEquals(6, game.kitty.size());

        // The user passes when asked to bid (or bids the lowest when it must), names the first
        // trump offered when it wins, and plays its first legal card on each turn.
        for (int step = 0; step < 400 && game.bidHistory.isEmpty(); step++) {
            idle(500);
            LinearLayout bids = game.findViewById(R.id.linBidPanel);
            LinearLayout trumps = game.findViewById(R.id.linTrumpPanel);
            if (bids.getVisibility() == View.VISIBLE) bids.getChildAt(0).performClick();
            else if (trumps.getVisibility() == View.VISIBLE) trumps.getChildAt(0).performClick();
            else if (game.userTurn) {
                TrickCard card = game.legalCards(game.bottomSeat).get(0);
                card.performClick();
            }
        }
        assertEquals(1, game.bidHistory.size());
        assertEquals(1, game.scoreHistory.size());
        assertTrue(game.bidder >= 0 && game.highBid >= 3);
        int tricks = 0;
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(0, game.playerHands.get(seat).getCards().size());
            tricks += game.playerHands.get(seat).getTricks();
        }
        assertEquals(12, tricks);
        assertEquals(game.roundPoints(game.bidder), game.totals[game.bidder]);
        assertEquals(game.roundPoints(game.bidder), game.totals[(game.bidder + 2) % 4]);
    }
}
