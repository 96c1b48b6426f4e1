/*
 * Callback that advances a sequence; ActionStep, MeldStep and MessageQueue implement it.
 */
package app.turns;

public interface Step {

    void process();
}
