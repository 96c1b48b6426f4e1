/*
 * Holds one round's scores as plain stored values: round number, winning seat, hand, crib and play
 * points, a round total and a running total. Setters store values unchecked and nothing is derived
 * here; PlayerData.getScoreCardTotal adds the crib, play and hand fields.
 */
package app.core.rules;

public class ScoreCardData {
    /**
     * winnerSeat starts at -1 and roundNo at 0 until their setters run.
     */
    int roundNo = 0, winnerSeat = -1;
    int totalPoint = 0, handPoint, cribPoint, playPoint, roundTotal;

    public int getCribPoint() {
        return cribPoint;
    }

    public int getHandPoint() {
        return handPoint;
    }

    public int getPlayPoint() {
        return playPoint;
    }

    public int getRoundTotal() {
        return roundTotal;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setCribPoint(int cribPoint) {
        this.cribPoint = cribPoint;
    }

    public void setHandPoint(int handPoint) {
        this.handPoint = handPoint;
    }

    public void setPlayPoint(int playPoint) {
        this.playPoint = playPoint;
    }

    public void setRoundNo(int roundNo) {
        this.roundNo = roundNo;
    }

    public void setRoundTotal(int roundTotal) {
        this.roundTotal = roundTotal;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public void setWinnerSeat(int winnerSeat) {
        this.winnerSeat = winnerSeat;
    }

    @Override
    public String toString() {
        return "ScoreCardData{" +
                "RoundNo=" + roundNo +
                ", WinnerSeat=" + winnerSeat +
                ", TotalPoint=" + totalPoint +
                ", handPoint=" + handPoint +
                ", CribPoint=" + cribPoint +
                ", PlayPoint=" + playPoint +
                ", RoundTotal=" + roundTotal +
                '}';
    }
}
