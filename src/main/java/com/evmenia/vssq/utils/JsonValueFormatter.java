package com.evmenia.vssq.utils;

import org.json.JSONObject;

/**
 * One value as a JSON literal: quoted and escaped text, bare number or boolean, or null.
 */
public class JsonValueFormatter {

    public static String format(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return JSONObject.quote(String.valueOf(value));
    }
}
