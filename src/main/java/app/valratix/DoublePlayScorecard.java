/*
 * Holds the scores for one round. It uses two-slot arrays for tricks made, round points and extra
 * points, a four-slot array of player scores, a note string and a winner index. Each indexed
 * getter and setter reads or writes one array slot. An index outside 0 to 1, or 0 to 3 for player
 * scores, throws ArrayIndexOutOfBoundsException. The winner stays -1 until setDoublePlayWinner
 * runs, and toString prints only the tricks and the round points.
 */
package app.valratix;

import java.util.Arrays;

public class DoublePlayScorecard {

    private int[] tricksMade = new int[2];
    private int[] roundPoints = new int[2];
    private int[] extraPoints = new int[2];
    private int[] playerScores = new int[4];
    private String note = "";
    private int DoublePlayWinner = -1;


    public int getRoundPoints(int idx) {
        return roundPoints[idx];
    }

    public int getExtraPoints(int idx) {
        return extraPoints[idx];
    }

    public int getTricksMade(int idx) {
        return tricksMade[idx];
    }

    public int getPlayerScore(int idx) {
        return playerScores[idx];
    }

    public int getDoublePlayWinner() {
        return DoublePlayWinner;
    }

    public String getNote() {
        return note;
    }

    public void setRoundPoints(int idx, int value) {
        roundPoints[idx] = value;
    }

    public void setExtraPoints(int idx, int value) {
        extraPoints[idx] = value;
    }

    public void setTricksMade(int idx, int value) {
        tricksMade[idx] = value;
    }

    public void setPlayerScore(int idx, int value) {
        playerScores[idx] = value;
    }

    public void setDoublePlayWinner(int doublePlayWinner) {
        DoublePlayWinner = doublePlayWinner;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String toString() {
        return "ScorecardDataDoublePlay{" + ", Tricksmade=" + Arrays.toString(tricksMade) + ", RoundPoints=" + Arrays.toString(roundPoints) + '}';
    }
}
