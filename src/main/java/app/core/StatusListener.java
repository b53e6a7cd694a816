/*
 * Callback that receives a boolean status paired with an int action code.
 */
package app.core;

public interface StatusListener {
    void onStatusChanged(boolean status, int action);
}
