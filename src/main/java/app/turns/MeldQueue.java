/*
 * Last-in, first-out store of meld groups: pushGroup and pollGroup both work at index 0, so
 * pushing A then B makes the next poll return B.
 */
package app.turns;

import java.util.ArrayList;

/**
 * Controls queue of meld groups.
 */
public class MeldQueue {

    private ArrayList<MeldItem> groups = new ArrayList<>();

    MeldItem pollGroup() {
        if (groups.size() > 0) {
            MeldItem meldItem = groups.get(0);
            groups.remove(0);
            return meldItem;
        }
        return null;
    }

    public void pushGroup(MeldItem item) {
        groups.add(0, item);
    }

    public ArrayList<MeldItem> getGroups() {
        return groups;
    }
}
