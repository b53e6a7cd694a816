/*
 * Callback that receives a string array result through a single method.
 */
package app.core;

public interface StringArrayCallback
{
    void onCallback(String[] result);
}
