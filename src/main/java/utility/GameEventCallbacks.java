package utility;

/**
 * The listener the dialogs, popups and game steps call back: onStart is the event itself (a button
 * pressed, a step finished). Callers that report it as onComplete, onFinished or execute reach
 * onStart, and onStart passes it on to onAction and onEvent, the names some listeners override
 * instead. onStop and onEnabledChanged are events of their own. The tables also hand these
 * listeners to animations that take an AnimationEndCallback and report onComplete.
 */
public class GameEventCallbacks extends AnimationEndCallback {

    /**
     * onAction always runs before onEvent.
     */
    public void onStart() {
        onAction();
        onEvent();
    }

    public void onAction() {
    }

    public void onEvent() {
    }

    /**
     * An animation end reaches onStart, so a listener handed to an animation fires its event
     * there. A cancelled end fires it too.
     */
    @Override
    public void onComplete() {
        onStart();
    }

    @Override
    public void onFinished() {
        onStart();
    }

    public void execute() {
        onStart();
    }

    public void onStop() {
    }

    public void onEnabledChanged(boolean enabled) {
    }
}
