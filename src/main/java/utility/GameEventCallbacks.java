package utility;

/**
 * The listener the dialogs, popups and game steps call back: onStart is the event itself (a button
 * pressed, a step finished). Callers that report it as onComplete, onFinished or execute reach
 * onStart, and onStart passes it on to onAction and onEvent, the names some listeners override
 * instead. onStop and onEnabledChanged are events of their own.
 */
public class GameEventCallbacks {

    public void onStart() {
        onAction();
        onEvent();
    }

    public void onAction() {
    }

    public void onEvent() {
    }

    public void onComplete() {
        onStart();
    }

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
