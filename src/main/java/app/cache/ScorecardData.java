/*
 * Holds one round's scorecard for four seats: parallel arrays of total score, round points, bid
 * and tricks made, each indexed by seat, plus a round number and a free-text note.
 */
package app.cache;

import java.util.Arrays;

public class ScorecardData {
	/**
	 * Every getter and setter takes a seat from 0 to 3; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int totalScores[] = new int[4];
	private int roundPoints[] = new int[4];
	private int bids[] = new int[4];
	private int tricksMade[] = new int[4];
	private int roundNo;
	private String note = "";

	public int getTotalScore(int seat) {
		return totalScores[seat];
	}

	public int getRoundPoints(int seat) {
		return roundPoints[seat];
	}

	public int getBid(int seat) {
		return bids[seat];
	}

	public int getTricksMade(int seat) {
		return tricksMade[seat];
	}

	public String getNote() {
		return note;
	}

	public void setTotalScore(int seat, int i) {
		totalScores[seat] = i;
	}


	public void setRoundNo(int i) {
		roundNo = i;
	}

	public void setRoundPoints(int seat, int i) {
		roundPoints[seat] = i;
	}

	public void setBid(int seat, int s) {
		bids[seat] = s;
	}

	public void setTricksMade(int seat, int i) {
		tricksMade[seat] = i;
	}

	public void setNote(String s) {
		note = s;
	}

	@Override
	public String toString() {
		// Only the round number, tricks made and round points are printed; totals, bids and the
		// note are left out.
		return "ScorecardDataSoloPlay{" + "RoundNo=" + roundNo + ", Tricksmade="
				+ Arrays.toString(tricksMade) + ", RoundPoints="
				+ Arrays.toString(roundPoints) + "}";
	}
}
