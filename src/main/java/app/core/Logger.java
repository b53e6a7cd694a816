/*
 * Logs at error level, passing fmt through String.format only when args are given, so a bare
 * message may contain '%'.
 */
package app.core;

import android.util.Log;

/**
 * Formatted error logging.
 */
public class Logger {

    public static void error(String tag, String fmt, Object... args) {
        Log.e(tag, args.length == 0 ? fmt : String.format(fmt, args));
    }
}
