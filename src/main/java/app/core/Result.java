/*
 * Pairs a value with a status code; AdsDatabase and FileLockRunner use 1 for success, -1 for a
 * missing database file and 0 for failure.
 */
package app.core;

public class Result<T> {

    private T value;
    private int code;

    public Result() {
    }

    public Result(T value, int code) {
        this.value = value;
        this.code = code;
    }


    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


}
