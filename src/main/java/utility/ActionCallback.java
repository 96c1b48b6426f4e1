/*
 * Callback interface whose single onComplete method takes no arguments and returns nothing.
 */
package utility;

public interface ActionCallback {
    void onComplete();
}
