package app.core;

/**
 * Callback type of NetworkService's callback slots (copied network SDK code; nothing fills them).
 */
public class NetworkCallbacks {

    public interface Callback {
    }
}
