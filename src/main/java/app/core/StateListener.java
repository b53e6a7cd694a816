/*
 * Callback pair notified when something is shown and when it is dismissed.
 */
package app.core;

public interface StateListener {
	void onShow();
	void onDismiss();
}
