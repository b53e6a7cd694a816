/*
 * A unit of work that FileLockRunner.runLocked runs with the acquired database and whose value it
 * returns.
 */
package app.core;

public interface DbTask<T> {
    public T run(AdsDatabase database);
}
