package com.evmenia.vssq.utils;

/**
 * Text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** 32 lower-case hex characters. */
    public static String md5(String text) {
        return Md5Util.getStringMd5(text);
    }

    /** The text without surrounding blanks; null stays null. */
    public static String trim(String text) {
        return text == null ? null : text.trim();
    }
}
