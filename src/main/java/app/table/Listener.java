/*
 * Two callbacks without arguments, one for show and one for hide.
 */
package app.table;

public interface Listener {
    void onShow();
    void onHide();
}
