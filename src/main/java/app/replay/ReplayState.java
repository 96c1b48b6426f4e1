package app.replay;

import java.util.ArrayList;

/**
 * What one Tri-Peaks slot covers. sourceCards are the slots that the card at index covers;
 * targetCards holds, at the same position, the other card that covers each of them.
 */
public class ReplayState {
    private final ArrayList<Integer> targetCards;
    private final ArrayList<Integer> sourceCards;
    private final int index;

    /**
     * The lists are kept as given, not copied. Later changes by the caller show through the
     * getters.
     */
    public ReplayState(ArrayList<Integer> targetCards, ArrayList<Integer> sourceCards, int index) {
        this.targetCards = targetCards;
        this.sourceCards = sourceCards;
        this.index = index;
    }

    public ArrayList<Integer> getTargetCards() {
        return targetCards;
    }

    public ArrayList<Integer> getSourceCards() {
        return sourceCards;
    }
}
