/*
 * Holds the record of one finished trick: the card each seat played keyed by seat, the lead and
 * winning seats, the round number, a score and both teams' running points. It has only plain
 * getters and setters with no checks. HistoryDialog reads the seat map to place the cards and
 * reads the winner seat to tint that card, so both must use seat numbers 0 to 3.
 */
package cards3;

import java.util.Map;

public class TrickData {

    private int winnerSeat;
    private int leadSeat;
    private int roundNumber;
    private int score;
    /**
     * Stored by reference, so changes made to the map after setCardsBySeat show up in this record.
     */
    private Map<Integer, TrickCardView> cardsBySeat;
    /** Running trick points of the user's team (seats 0 and 2) and of the other team after this trick. */
    private int userTeamPoints;
    private int oppoTeamPoints;

    public void setUserTeamPoints(int userTeamPoints) {
        this.userTeamPoints = userTeamPoints;
    }

    public void setOppoTeamPoints(int oppoTeamPoints) {
        this.oppoTeamPoints = oppoTeamPoints;
    }

    public int getUserTeamPoints() {
        return this.userTeamPoints;
    }

    public int getOppoTeamPoints() {
        return this.oppoTeamPoints;
    }

    public void setCardsBySeat(Map<Integer, TrickCardView> cardsBySeat) {
        this.cardsBySeat = cardsBySeat;
    }

    public void setLeadSeat(int leadSeat) {
        this.leadSeat = leadSeat;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    /**
     * No range check; a reader that indexes by seat, as HistoryDialog does, needs 0 to 3.
     */
    public void setWinnerSeat(int winnerSeat) {
        this.winnerSeat = winnerSeat;
    }

    public Map<Integer, TrickCardView> getCardsBySeat() {
        return this.cardsBySeat;
    }

    public int getLeadSeat() {
        return this.leadSeat;
    }

    public int getScore() {
        return this.score;
    }

    public int getRoundNumber() {
        return this.roundNumber;
    }

    public int getWinnerSeat() {
        return this.winnerSeat;
    }
}
