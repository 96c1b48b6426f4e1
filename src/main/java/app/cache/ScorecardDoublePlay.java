/*
 * Records one round of a scorecard: tricks made, round points, bids and scores in two-slot arrays,
 * hand values in a four-slot array, plus a round number, a lead player and two display strings.
 * Callers fill it slot by slot through indexed setters and read it back with matching getters.
 * toString reports only the round number, tricks and round points.
 */
package app.cache;

import java.util.Arrays;

public class ScorecardDoublePlay {

    private int roundNo;
    private int leadPlayer;
    /**
     * The two-slot arrays accept only index 0 or 1, while hands accepts 0..3. The setters all name
     * their index seatIdx, but passing 2 or 3 to any setter except setHand throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] tricksMade = new int[2];

    private int[] roundPoints = new int[2];
    private int[] bids = new int[2];
    private int[] hands = new int[4];
    private int[] scores = new int[2];

    /**
     * Both start as empty strings rather than null, so the getters return a non-null value before
     * any setter runs, unless a setter is later passed null.
     */
    private String roundMessage = "";
    private String roundTitle = "";

    public void setRoundNo(int i) {
        this.roundNo = i;
    }

    public void setTricksMade(int seatIdx, int tricksmadeIdx) {
        this.tricksMade[seatIdx] = tricksmadeIdx;
    }

    public void setRoundPoints(int seatIdx, int roundPointsIdx) {
        this.roundPoints[seatIdx] = roundPointsIdx;
    }

    public void setBids(int seatIdx, int bidsIdx) {
        this.bids[seatIdx] = bidsIdx;
    }

    public void setHand(int seatIdx, int handIdx) {
        this.hands[seatIdx] = handIdx;
    }

    public void setScore(int seatIdx, int scoreIdx) {
        this.scores[seatIdx] = scoreIdx;
    }

    public void setLeadPlayer(int i) {
        this.leadPlayer = i;
    }

    public void setRoundTitle(String titleMsg) {
        this.roundTitle = titleMsg;
    }

    public void setRoundMessage(String header) {
        this.roundMessage = header;
    }

    public String getRoundTitle() {
        return roundTitle;
    }

    public int getLeadPlayer() {
        return leadPlayer;
    }

    /**
     * Reads the same two-slot array as setRoundPoints, so only i of 0 or 1 is valid; getHand below
     * is the only indexed getter that accepts 0..3.
     */
    public int getRoundPoints(int i) {
       return roundPoints[i];
    }

    public int getBids(int i) {
        return bids[i];
    }

    public int getTricksMade(int i) {
        return tricksMade[i];
    }

    public String getRoundMessage() {
        return roundMessage;
    }

    public int getHand(int j) {
        return hands[j];
    }

    public int getScore(int i) {
        return scores[i];
    }

    @Override
    public String toString() {
        return "ScorecardDataDoublePlay{" +
                "RoundNo=" + roundNo +
                ", Tricksmade=" + Arrays.toString(tricksMade) +
                ", RoundPoints=" + Arrays.toString(roundPoints) +
                '}';
    }
}
