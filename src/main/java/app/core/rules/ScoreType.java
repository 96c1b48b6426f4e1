/*
 * Lists each scoring event with a fixed point value and a pos from 1 to 12 that follows
 * declaration order.
 */
package app.core.rules;

public enum ScoreType {

    SetOfTwo(2, 1), SetOfThree(6, 2), SetOfFour(12, 3), Straights(2, 4), LastCard(1, 5), Fifteen(2, 6), ThirtyOne(2, 7),
    Go(1, 8), FourFlush(4, 9), FiveFlush(5, 10), Stater_Jack(2, 11), Stater_Same_Jack(1, 12);
    int point;
    int pos;

    ScoreType(int point, int pos) {
        this.point = point;
        this.pos = pos;
    }

    public int getPoint() {
        return point;
    }

    public int getPos() {
        return pos;
    }
}
