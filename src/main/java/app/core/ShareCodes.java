package app.core;

/**
 * Status codes of the server replies' head.statuscode.
 */
public class ShareCodes {
    /** Success. */
    public static final String CODE_000000 = "000000";
    /** Update check: nothing to report. */
    public static final String CODE_000007 = "000007";
    /** No VIP, or VIP expired. */
    public static final String CODE_000029 = "000029";
    /** The order has to be issued again. */
    public static final String CODE_000032 = "000032";
}
