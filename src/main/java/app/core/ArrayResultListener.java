/*
 * Callback that receives an array of strings as a result.
 */
package app.core;

public interface ArrayResultListener
{
    void onResult(String[] contents);
}
