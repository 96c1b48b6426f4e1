/*
 * Snapshot of a table: per-seat round data, scores, a winner event with its seat, and a server
 * time.
 */
package cardtable;

public class TableState {

    /**
     * Static, so every instance shares one value and setServerTime on any instance changes it for
     * all.
     */
    private static long serverTime;
    private int eventSeat;
    /**
     * Defaults to three empty slots, which the constructor keeps when given null.
     */
    private RoundInfo[] rounds = new RoundInfo[3];
    private WinnerEvent event;
    /**
     * Defaults to three empty slots until setScores supplies an array.
     */
    private Score[] scores = new Score[3];

    public TableState(RoundInfo[] rounds) {
        if (rounds != null) {
            this.rounds = rounds;
        }
    }

    public static long getServerTime() {
        return serverTime;
    }

    public void setScores(Score[] scores) {

        this.scores = scores;
    }

    public Score[] getScores() {
        return scores;
    }

    public RoundInfo[] getRounds() {
        if (rounds != null) {
            return rounds;
        }
        // Fallback single fresh RoundInfo used when no rounds array is held.
        return new RoundInfo[]{new RoundInfo()};
    }

    public WinnerEvent getEvent() {
        return event;
    }

    public int getEventSeat() {
        return eventSeat;
    }

    public void setServerTime(long serverTime) {
        TableState.serverTime = serverTime;
    }

    public void setEvent(WinnerEvent event) {
        this.event = event;
    }

    public void setEventSeat(int eventSeat) {
        this.eventSeat = eventSeat;
    }
}
