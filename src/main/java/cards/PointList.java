/*
 * Keeps an ordered list of int pairs. Pairs can only be made through addPair, since IntPair's
 * constructor is private, and getPairs returns the live list.
 */
package cards;

import java.util.ArrayList;

public class PointList {
    private final ArrayList<IntPair> pairs = new ArrayList<>();

    public void addPair(int first, int second) {
        pairs.add(new IntPair(first, second));
    }

    public ArrayList<IntPair> getPairs() {
        return pairs;
    }

    public static class IntPair {
        public int first;
        public int second;

        private IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }
}
