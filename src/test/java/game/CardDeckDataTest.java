/*
 * Checks that resetRound zeroes a seat's round bags, bonuses, round points and five-bag penalty,
 * while total bags and total points stay as they were.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardDeckDataTest {

    @Test
    public void aNewRoundClearsTheRoundButCarriesTheTotals() {
        CardDeckData seat = new CardDeckData();
        // Every field starts at a distinct nonzero value, so a wrongly reset or wrongly kept field
        // shows up.
        seat.roundBags = 2;
        seat.bonuses = 10;
        seat.roundPoints = 60;
        seat.fiveBagPenalty = -50;
        seat.totalBags = 3;
        seat.totalPoints = 120;

        seat.resetRound();

        assertEquals(0, seat.roundBags);
        assertEquals(0, seat.bonuses);
        assertEquals(0, seat.roundPoints);
        assertEquals(0, seat.fiveBagPenalty);
        assertEquals(3, seat.totalBags);
        assertEquals(120, seat.totalPoints);
    }
}
