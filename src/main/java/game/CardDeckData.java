/*
 * Holds one seat's Spades score as public fields: the current round's values, cleared by
 * resetRound between rounds, and the running totals, which only reset also clears.
 */
package game;

/**
 * One Spades seat's scoring in solo play: the bags, bonuses and points of the round just played,
 * and the bags and points carried from round to round. Five bags cost 50 points and are taken off
 * the bag total.
 */
public class CardDeckData {

    public int roundBags;
    public int bonuses;
    public int roundPoints;
    public int fiveBagPenalty;
    public int totalBags;
    public int totalPoints;

    /** Clears the round's values; the totals stay. */
    public void resetRound() {
        roundBags = 0;
        bonuses = 0;
        roundPoints = 0;
        fiveBagPenalty = 0;
    }

    /**
     * Starts a new game: the round's values are cleared through resetRound, then the carried bags
     * and points are zeroed as well.
     */
    public void reset() {
        resetRound();
        totalBags = 0;
        totalPoints = 0;
    }
}
