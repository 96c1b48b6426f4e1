/*
 * No-op base for UI callbacks; subclasses override only the hooks they need.
 */
package app.ui;

public abstract class BaseListener {
    public void setActive(boolean z) {
    }

    public void onUpdate() {
    }

    public void onMessage(String str, int i, int i2) {
    }
}
