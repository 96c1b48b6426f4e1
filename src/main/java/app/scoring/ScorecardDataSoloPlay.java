/*
 * Holds one scorecard row for four individual players: round number, a label and per-player tricks
 * made, round points and running totals in four-slot arrays. Every indexed getter and setter
 * expects 0 to 3; other values throw ArrayIndexOutOfBoundsException.
 */
package app.scoring;

import java.util.Arrays;

public class ScorecardDataSoloPlay {

    private int roundNo;
    private int[] tricksMade = new int[4];
    private int[] roundPoints = new int[4];
    private int[] totalPoints = new int[4];
    private String label = "";

    public ScorecardDataSoloPlay() {
    }

    public int getRoundPoints(int index) {
        return roundPoints[index];
    }

    public int getTotalPoints(int index) {
        return totalPoints[index];
    }

    public int getTricksMade(int index) {
        return tricksMade[index];
    }

    public String getLabel() {
        return label;
    }

    public void setRoundNo(int roundNo) {
        this.roundNo = roundNo;
    }

    public void setRoundPoints(int index, int roundPoints) {
        this.roundPoints[index] = roundPoints;
    }

    public void setTotalPoints(int index, int totalPoints) {
        this.totalPoints[index] = totalPoints;
    }

    public void setTricksMade(int index, int tricksMade) {
        this.tricksMade[index] = tricksMade;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Prints round number, tricks and round points only; totals and label do not appear.
     */
    @Override
    public String toString() {
        return "ScorecardDataSoloPlay{" +
                "RoundNo=" + roundNo +
                ", Tricksmade=" + Arrays.toString(tricksMade) +
                ", RoundPoints=" + Arrays.toString(roundPoints) +
                '}';
    }


}
