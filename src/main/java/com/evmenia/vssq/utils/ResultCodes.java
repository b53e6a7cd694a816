/*
 * Holds two public integer constants for other code to reference.
 */
package com.evmenia.vssq.utils;

public class ResultCodes {

    public static final int CODE_FIRST = 101010;
    public static final int CODE_SECOND = 101011;

}
