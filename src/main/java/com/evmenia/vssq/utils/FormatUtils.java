package com.evmenia.vssq.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts of the VIP plans, without trailing zeros: 8.0 gives "8", 8.5 gives "8.5".
 */
public class FormatUtils {

    /** A discount already scaled to tenths (8.5 = 85%), to one decimal. */
    public static String formatDiscount(double discount) {
        return plain(discount, 1);
    }

    /** A price in yuan, to two decimals. */
    public static String formatPrice(double price) {
        return plain(price, 2);
    }

    private static String plain(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
