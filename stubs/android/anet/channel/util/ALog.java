// Stand-in for the network SDK's ALog: prints nothing.
package anet.channel.util;

public class ALog {

    public static boolean isPrintLog(int level) {
        return false;
    }

    public static void i(String tag, String msg, String sessionId, Object... args) {
    }
}
