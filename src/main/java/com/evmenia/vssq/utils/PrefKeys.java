package com.evmenia.vssq.utils;

public class PrefKeys {

    /** Key of the first-run guide flag: true until the guide has been shown. */
    public static String getGuidanceKey() {
        return "show_guidance";
    }
}
