/*
 * Holds per-player counts, scores and names in arrays sized from PlayingGinRummy.playerCount when
 * constructed.
 */
package app.rummy;

import com.dorlario.cardsclub.PlayingGinRummy;

public class GinRummyStorage {

    private int[] counts;
    private int[] scores;
    private String[] names;

    public GinRummyStorage() {
        counts = new int[PlayingGinRummy.playerCount];
        scores = new int[PlayingGinRummy.playerCount];
        names = new String[PlayingGinRummy.playerCount];
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
