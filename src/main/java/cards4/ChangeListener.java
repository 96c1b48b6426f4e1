/*
 * Callback interface with one no-argument method that is called after a change.
 */
package cards4;

public interface ChangeListener {
	void onChange();
}
