package app.replay;

import java.util.ArrayList;

/**
 * The Tri-Peaks board in slot order: the three peak tops (0-2), the six cards under them (3-8),
 * the nine of the third row (9-17) and the ten of the bottom row (18-27). Every card above the
 * bottom row is half covered by the two cards below it. cardParents.get(i) lists the slots that
 * slot i covers; cardChildren.get(i) lists, in the same order, the other card covering each of
 * them. A covered card turns face up once both of its covering cards are played.
 */
public class TriPeaksLayout {
    public static final ArrayList<ArrayList<Integer>> cardParents = new ArrayList<>();
    public static final ArrayList<ArrayList<Integer>> cardChildren = new ArrayList<>();

    static {
        // Twenty-eight slots: rows of 3, 6, 9 and 10.
        for (int slot = 0; slot < 28; slot++) {
            cardParents.add(new ArrayList<>());
            cardChildren.add(new ArrayList<>());
        }
        // Peak top p is covered by slots 3 + 2p and 4 + 2p.
        for (int p = 0; p < 3; p++) {
            cover(p, 3 + 2 * p, 4 + 2 * p);
        }
        // Second-row card k of peak p (slot 3 + 2p + k) is covered by slots 9 + 3p + k and the
        // one right of it.
        for (int p = 0; p < 3; p++) {
            for (int k = 0; k < 2; k++) {
                // For example, p = 1 and k = 1: slot 6 is covered by slots 13 and 14.
                cover(3 + 2 * p + k, 9 + 3 * p + k, 10 + 3 * p + k);
            }
        }
        // Third-row card m (slot 9 + m) is covered by bottom slots 18 + m and 19 + m.
        for (int m = 0; m < 9; m++) {
            // Neighbouring third-row cards share a bottom card. Slot 19 covers both slot 9 and
            // slot 10.
            cover(9 + m, 18 + m, 19 + m);
        }
    }

    /**
     * Each covering card records the covered slot and its partner. When one is played, the partner
     * tells whether the covered card is now free.
     */
    private static void cover(int parent, int left, int right) {
        cardParents.get(left).add(parent);
        cardChildren.get(left).add(right);
        cardParents.get(right).add(parent);
        cardChildren.get(right).add(left);
    }
}
