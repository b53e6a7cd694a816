/*
 * Shared integer constants, each named after its own value, so that several callers use identical
 * codes.
 */
package com.evmenia.vssq.utils;

public class RequestCodes {

    public static final int CODE_40001 = 40001;
    public static final int CODE_40003 = 40003;
    public static final int CODE_40005 = 40005;
    public static final int CODE_40007 = 40007;
    public static final int CODE_40009 = 40009;
    public static final int CODE_40011 = 40011;
    public static final int CODE_40013 = 40013;
    public static final int CODE_40015 = 40015;
    public static final int CODE_40016 = 40016;

}
