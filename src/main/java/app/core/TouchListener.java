/*
 * Callback for a touch gesture: start, each move with its coordinates, then end.
 */
package app.core;

public interface TouchListener{
	void onStart();
	void onMove(float x, float y);
	void onEnd();
}
