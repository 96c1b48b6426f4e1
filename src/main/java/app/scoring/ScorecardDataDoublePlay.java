/*
 * Holds one row of a scorecard for two-side play: round number, a label and per-side tricks made,
 * round points and running totals in two-slot arrays, plus a four-slot array of extra points.
 * Setters and getters index straight into the arrays, so side indices must be 0 or 1 and
 * extra-point indices 0 to 3, else ArrayIndexOutOfBoundsException.
 */
package app.scoring;

import java.util.Arrays;

public class ScorecardDataDoublePlay {

    private int roundNo;
    private int[] tricksMade = new int[2];
    private int[] roundPoints = new int[2];
    private int[] totalPoints = new int[2];
    private int[] extraPoints = new int[4];
    private String label = "";

    public ScorecardDataDoublePlay() {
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

    public int getExtraPoints(int index) {
        return extraPoints[index];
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

    public void setExtraPoints(int index, int extraPoints) {
        this.extraPoints[index] = extraPoints;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Only round number, tricks and round points are printed; totals, extra points and label are
     * left out.
     */
    @Override
    public String toString() {
        return "ScorecardDataDoublePlay{" +
                "RoundNo=" + roundNo +
                ", Tricksmade=" + Arrays.toString(tricksMade) +
                ", RoundPoints=" + Arrays.toString(roundPoints) +
                '}';
    }


}
