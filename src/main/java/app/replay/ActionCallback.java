/*
 * A callback with one method, onAction, which takes no arguments and returns nothing.
 */
package app.replay;

public interface ActionCallback {
    void onAction();
}
