package app.core;

/**
 * Result of a check: a text to show, or a failure.
 */
public interface ActionCallback {
    void onActionWithText(String text);

    void onActionFailed();
}
