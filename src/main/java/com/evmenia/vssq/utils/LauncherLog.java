/*
 * Static logging front end. Each public method captures a stack trace, stores its caller's file,
 * method and line in shared static fields, then passes the tag, message and an android.util.Log
 * priority to printLog. setLogLevel recomputes the per-level flags from one threshold.
 */
package com.evmenia.vssq.utils;

import android.util.Log;

public class LauncherLog {

    private final static String TAG_PREFIX = "GLauncher_";

    /**
     * Threshold for the flags below. A level is enabled when its number is at least this value, so
     * the default 1 enables all five.
     */
    private static int logLevel = 1;

    /**
     * Last caller recorded by recordCaller; each logging call overwrites these.
     */
    private static String fileName;
    private static String methodName;
    private static int lineNumber;
    private static boolean verboseEnabled = 2 >= logLevel;
    private static boolean debugEnabled = 3 >= logLevel;
    private static boolean infoEnabled = 4 >= logLevel;
    private static boolean warnEnabled = 5 >= logLevel;
    private static boolean errorEnabled = 6 >= logLevel;

    /**
     * Builds "method==(File.java:42)==message" from the last recorded caller.
     */
    private static String formatMessage(String message) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(methodName);
        buffer.append("==(").append(fileName).append(":").append(lineNumber).append(")==");
        buffer.append(message);
        return buffer.toString();
    }

    /**
     * Records file name, method name and line number of the calling frame.
     */
    private static void recordCaller(StackTraceElement[] elements) {
        // The trace is made inside the public logging method, so index 0 is that method and index
        // 1 is the code that called it.
        fileName = elements[1].getFileName();
        methodName = elements[1].getMethodName();
        lineNumber = elements[1].getLineNumber();
    }

    /**
     * Sets the minimum log level and updates the per-level flags.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
        // For example, setLogLevel(4) turns verbose and debug off and leaves info, warn and error
        // on.
        verboseEnabled = 2 >= logLevel;
        debugEnabled = 3 >= logLevel;
        infoEnabled = 4 >= logLevel;
        warnEnabled = 5 >= logLevel;
        errorEnabled = 6 >= logLevel;

    }

    /**
     * Prints nothing.
     */
    public static void printLog(String tag, String msg, int level) {
    }

    public static void error(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());
        printLog(tag, message, Log.ERROR);
    }

    public static void warn(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());
        printLog(tag, message, Log.WARN);
    }

    public static void debug(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());
        printLog(tag, message, Log.DEBUG);
    }

    public static void info(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());
        printLog(tag, message, Log.INFO);
    }

    public static void verbose(String tag, String message) {
        recordCaller(new Throwable().getStackTrace());
        printLog(tag, message, Log.VERBOSE);
    }

    public static void logError(String message) {
        recordCaller(new Throwable().getStackTrace());
        printLog("", message, Log.ERROR);
    }

}
