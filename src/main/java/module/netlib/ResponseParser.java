/*
 * Declares converting a JSONObject into T, plus a callback that takes an error string.
 */
package module.netlib;

import org.json.JSONObject;

public interface ResponseParser<T> {
    T parse(JSONObject response);
    void onParseError(String error);
}
