/*
 * First-in, first-out store of pending card plays; callers add through getPending and ActionStep
 * takes them one at a time from the head.
 */
package app.turns;

import java.util.Vector;

/**
 * Controls queue of actions.
 */
public class ActionQueue {

    private Vector<PendingAction> pending = new Vector<>();

    PendingAction pollAction() {
        if (pending.size() > 0) {
            PendingAction pendingAction = pending.get(0);
            pending.remove(0);
            return pendingAction;
        }
        return null;
    }

    public Vector<PendingAction> getPending() {
        return pending;
    }
}
