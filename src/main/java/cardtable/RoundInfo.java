/*
 * Carries one seat's data for a round: its cards, rank, points, kind, count, label and finished
 * flag. configure sets them all at once and getters read them back.
 */
package cardtable;

import java.util.ArrayList;

public class RoundInfo {
    private int seat;
    /**
     * Starts at -1 until configure is called.
     */
    private int kind = -1;
    private int points;
    private int count;
    private int rank;
    private boolean finished;
    private boolean ready = false;
    private String label;
    private long timestamp;
    private ArrayList<Card> cards = new ArrayList<>();

    public ArrayList<Card> getCards() {
        return cards;
    }

    public int getRank() {
        return rank;
    }

    public int getKind() {
        return kind;
    }

    public int getPoints() {
        return points;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getCards. When
     * kind is 0 the count is forced to 0 whatever was passed, for example kind 0 with count 4
     * stores 0.
     */
    public void configure(
            int seat, ArrayList<Card> cards, int rank, int points,
            int kind, long timeStamp, boolean finished, String label, int count
    ) {
        this.cards = cards;
        this.seat = seat;
        this.kind = kind;
        this.finished = finished;
        this.count = kind == 0 ? 0 : count;
        this.label = label;
        this.rank = rank;
        this.points = points;
        this.timestamp = timeStamp;
    }
}
