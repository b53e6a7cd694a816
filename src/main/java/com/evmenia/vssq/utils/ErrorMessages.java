/*
 * A static lookup table from six-digit server error codes to user-facing messages, filled once
 * when the class loads. HashMap.get returns null for any code not listed.
 */
package com.evmenia.vssq.utils;

import java.util.HashMap;

public class ErrorMessages {

    public static HashMap<String, String> ERROR_MESSAGES = new HashMap<String, String>();

    static {
        ERROR_MESSAGES.put("000013", "imei格式不合法");
        ERROR_MESSAGES.put("000014", "imei在黑名单中");
        ERROR_MESSAGES.put("000015", "app版本错误");
        ERROR_MESSAGES.put("000018", "云帆帐号不存在");
        ERROR_MESSAGES.put("000023", "活动不存在");
        ERROR_MESSAGES.put("000024", "邀请码不存在");
        ERROR_MESSAGES.put("000025", "不能填写自己的邀请码");

        ERROR_MESSAGES.put("001000", "您的帐号已在别处登录，您被迫下线，请重新登录");

    }
}
