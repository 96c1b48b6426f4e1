/*
 * Holds a score value and reports a total built from it.
 */
package cardtable;

public class Score {
    private long offset = 0;
    private long score;
    private long bonus;

    private long getScore() {
        return score;
    }

    /**
     * Total is score plus offset; offset starts at 0, so a score of 120 reports 120.
     */
    public long getTotal() {
        long total = 0;

        total += getScore();
        total += offset;
        return total;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setBonus(long bonus) {
        this.bonus = bonus;
    }

}
