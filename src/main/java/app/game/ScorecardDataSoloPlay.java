/*
 * Stores one round of a solo (every-player-for-themselves) scorecard. For each of four seats it
 * keeps the bid, hands taken, bonuses, the round's bags, points and five-bag penalty, and the
 * running bag and point totals. Each value is set and read by seat index through paired accessors.
 * The class stores only what callers supply: it computes nothing and does not check that totals
 * agree with round values.
 */
package app.game;

import java.util.Arrays;

public class ScorecardDataSoloPlay {

    /**
     * Set only through setRoundNo; within this class it is read only by toString.
     */
    private int roundNo;

    /**
     * Each per-seat array has exactly four slots, so every getter and setter takes a seat index
     * from 0 to 3. An index of 4 or -1 throws ArrayIndexOutOfBoundsException.
     */
    private int[] userBid = new int[4];
    private int[] userHand = new int[4];

    private int[] userBonuses = new int[4];

    private int[] userRoundBags = new int[4];
    private int[] userRoundPoints = new int[4];
    /**
     * Kept apart from userRoundPoints, so a caller can show the penalty on its own line. Whether
     * the penalty is already counted in the round points depends on the code that fills these
     * fields.
     */
    private int[] user5BagPenalty = new int[4];

    /**
     * Running totals are stored as given, not added up here. The caller must carry the previous
     * round's totals forward. For example, set 3 bags after holding 2 stores 3, not 5.
     */
    private int[] userTotalBags = new int[4];
    private int[] userTotalPoints = new int[4];

    public int getUser5BagPenalty(int i) {
        return user5BagPenalty[i];
    }

    public int getUserBid(int i) {
        return userBid[i];
    }

    public int getUserBonuses(int i) {
        return userBonuses[i];
    }

    public int getUserHand(int i) {
        return userHand[i];
    }

    public int getUserRoundBags(int i) {
        return userRoundBags[i];
    }

    public int getUserRoundPoints(int i) {
        return userRoundPoints[i];
    }

    public int getUserTotalBags(int i) {
        return userTotalBags[i];
    }

    public int getUserTotalPoints(int i) {
        return userTotalPoints[i];
    }

    public void setRoundNo(int roundNo) {
        this.roundNo = roundNo;
    }

    public void setUser5BagPenalty(int i, int penalty) {
        user5BagPenalty[i] = penalty;
    }

    public void setUserBid(int i, int userBid) {
        this.userBid[i] = userBid;
    }

    public void setUserBonuses(int i, int userBonuses) {
        this.userBonuses[i] = userBonuses;
    }

    public void setUserHand(int i, int userHand) {
        this.userHand[i] = userHand;
    }

    public void setUserRoundBags(int i, int userRoundBags) {
        this.userRoundBags[i] = userRoundBags;
    }

    public void setUserRoundPoints(int i, int userRoundPoints) {
        this.userRoundPoints[i] = userRoundPoints;
    }

    public void setUserTotalBags(int i, int userTotalBags) {
        this.userTotalBags[i] = userTotalBags;
    }

    public void setUserTotalPoints(int i, int userTotalPoints) {
        this.userTotalPoints[i] = userTotalPoints;
    }

    /**
     * Prints every array in full with Arrays.toString, which makes it useful for logging a whole
     * round at once.
     */
    @Override
    public String toString() {
        return "ScorecardDataSoloPlay{" +
                "RoundNo=" + roundNo +
                ", UserBid=" + Arrays.toString(userBid) +
                ", UserHand=" + Arrays.toString(userHand) +
                ", UserBonuses=" + Arrays.toString(userBonuses) +
                ", UserRoundBags=" + Arrays.toString(userRoundBags) +
                ", UserRoundPoints=" + Arrays.toString(userRoundPoints) +
                ", User5BagPenalty=" + Arrays.toString(user5BagPenalty) +
                ", UserTotalBags=" + Arrays.toString(userTotalBags) +
                ", UserTotalPoints=" + Arrays.toString(userTotalPoints) +
                '}';
    }
}
