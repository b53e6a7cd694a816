/*
 * Serves two purposes: it caches the current network state and it builds request strings in a JSON
 * layout by hand. updateNetworkState fills the three static fields, and the getters only read
 * them. Before the first update they return null, so isConnected and isProxyEnabled give false and
 * getNetworkTypeName gives "3G". The builders write each key, then ": " and then
 * JsonValueFormatter.format(value). Key case depends on the builder, and the builders may empty
 * their inputs afterwards.
 */
package com.evmenia.vssq.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkHelper {
    public static final String KEY_VALUE_SEPARATOR = ": ";
    public static final String OPEN_BRACE = "{";
    public static final String CLOSE_BRACE = "}";

    /**
     * These three fields are shared process-wide and are written only by updateNetworkState, with
     * no synchronization.
     */
    private static ConnectionState networkState;
    private static ProxyState proxyState;
    private static NetworkType networkType;

    public enum ConnectionState {
        CONNECTED, DISCONNECTED, UNKNOWN
    }
    /**
     * Representative of all possible Proxy state
     * WAP has apn with proxy, NET has no.
     */
    public enum ProxyState {
        YES, NO
    }

    /**
     * Representative of all possible Network Type.
     * WAP has apn with proxy, NET has no.
     */
    public enum NetworkType {
        UNKNOWN,
        WIFI,//无线网络
        CMWAP,//中国移动代理
        UNIWAP,//联通代理
        CTWAP,//电信代理
        CMNET,//中国移动一般接入
        UNINET,//中国联通一般接入
        CTNET,//中国电信一般接入
        INTERNET, //一般接入点
        GPRS, //GPRS
        WONET,
        WOWAP
    }

    /**
     * @return <ul>
     * <li><code>true</code> : CONNECTED</li>
     * <li><code>false</code> : otherwise</li>
     * </ul>
     */
    public static boolean isConnected() {
        // Also false before updateNetworkState has first run, while the state is still null.
        return getConnectionState() == ConnectionState.CONNECTED;
    }

    /**
     * @return result{@link NetworkHelper.ConnectionState}
     */
    public static ConnectionState getConnectionState() {
        return networkState;
    }

    /**
     * @return <code>true</code> if {@link NetworkHelper.ProxyState} is YES
     */
    public static boolean isProxyEnabled() {
        return getProxyState() == ProxyState.YES;
    }

    /**
     * 获取代理服务器状态
     *
     * @return result{@link NetworkHelper.ProxyState}
     */
    public static ProxyState getProxyState() {
        return proxyState;
    }

    /**
     * 仅对WAP有效
     *
     * @return null表示非WAP情况
     */
    public static String getProxyAddress() {
        String proxyAddress = null;

        if (getProxyState() == ProxyState.YES) {
            String proxyServer = StringUtils.trim(Proxy.getDefaultHost());
            int proxyPort = Proxy.getDefaultPort();
            if (proxyServer != null) {
                proxyAddress = proxyServer + ":" + proxyPort;
            }
        }

        return proxyAddress;
    }

    public static String buildUrl(String originUrl, String ip) {
        return "http://" + ip + getUrlPath(originUrl);
    }

    public static String getUrlPath(String url) {
        // Without "//", indexOf gives -1 and the +2 skips only the first character, so "a.com/x"
        // still yields "/x".
        String temp = url.substring(url.indexOf("//") + 2);
        int pathIndex = temp.indexOf("/");
        // A URL with no path ("http://host") has the empty path.
        return pathIndex < 0 ? "" : temp.substring(pathIndex);
    }

    public static String getUrlHost(String url) {
        String temp = url.substring(url.indexOf("//") + 2);
        int pathIndex = temp.indexOf("/");

        String host = temp;
        if (pathIndex > 0) {
            host = temp.substring(0, pathIndex);
        }

        return host;
    }

    public static String escapeXml(String content) {
        if (content == null) {
            return "";
        }

        // Only ampersands are escaped, then the result is trimmed: " a&b " becomes "a&amp;b". Null
        // gives an empty string.
        return content.replace("&", "&amp;").trim();
    }

    /**
     * Keys are lowercased, and value must be at least as long as name. A comma goes after every
     * entry except the last. name {"Id"} and value {5} give "{", then a line with "id": and the
     * formatted 5, then "}". A null name yields just the braces.
     */
    public static String buildJsonObject(String[] name, Object[] value) {
        StringBuffer sb = new StringBuffer("{\r\n");

        if (name != null) {
            for (int i = 0; i < name.length; i++) {
                sb.append("\t\t\t\"" + name[i].toLowerCase() + "\"" + KEY_VALUE_SEPARATOR);
                sb.append(JsonValueFormatter.format(value[i]));
                if (i != name.length - 1) {
                    sb.append(",");
                }
                sb.append("\r\n");
            }
        }

        sb.append("}");

        return sb.toString();
    }

    /**
     * params must be non-null. Unlike buildRequestJson, this method neither checks consistency nor
     * clears the map.
     */
    public static String buildJsonObject(OrderedStringMap params) {
        StringBuffer sb = new StringBuffer("{\r\n");

        for (int i = 0; i < params.size(); i++) {
            sb.append("\t\t\t\"" + params.getKeyAt(i).toLowerCase() + "\"" + KEY_VALUE_SEPARATOR);
            sb.append(JsonValueFormatter.format(params.get(params.getKeyAt(i))));
            if (i != params.size() - 1) {
                sb.append(",");
            }
            sb.append("\r\n");
        }

        sb.append("}");

        return sb.toString();
    }


    /**
     * 构造请求参数
     */
    public static String buildRequestJson(OrderedStringMap header, OrderedStringMap paramBody) {
        // Rejects a map whose isConsistent() is false. Null maps pass this check, but the loops
        // below read size() on both maps.
        if (((header != null) && !header.isConsistent())
                || ((paramBody != null) && !paramBody.isConsistent())) {
            throw new IllegalArgumentException();
        }

        // build the request
        StringBuffer sb = new StringBuffer("{\r\n");
        // build the header part
        sb.append("\t\"Request\": {\r\n");
        sb.append("\t\t\"head\": {\r\n");
        for (int i = 0; i < header.size(); i++) {
            sb.append("\t\t\t\"" + header.getKeyAt(i).toLowerCase() + "\"" + KEY_VALUE_SEPARATOR);
            sb.append(JsonValueFormatter.format(header.get(header.getKeyAt(i))));
            if (i != header.size() - 1) {
                sb.append(",");
            }
            sb.append("\r\n");
        }
        sb.append("\t\t},\r\n");

        // build the body part
        sb.append("\t\t\"body\": {\r\n");
        for (int i = 0; i < paramBody.size(); i++) {
            sb.append("\t\t\t\"" + paramBody.getKeyAt(i).toLowerCase() + "\"" + KEY_VALUE_SEPARATOR);
            sb.append(JsonValueFormatter.format(paramBody.get(paramBody.getKeyAt(i))));
            if (i != paramBody.size() - 1) {
                sb.append(",");
            }
            sb.append("\r\n");
        }
        sb.append("\t\t}\r\n");

        // close them
        sb.append("\t}\r\n").append("}");
        // Both maps are emptied once the string is built, so callers that need the entries again
        // must pass copies.
        header.clear();
        paramBody.clear();
        return sb.toString();
    }

    public static String buildRequestJsonWithBody(String[] headName, Object[] headVal,
                                                  String[] bodyName, Object[] bodyValue) {
        // Throws only when all four arrays are null or empty; one non-empty array is enough to
        // continue.
        if ((headName == null || headName.length == 0)
                && (headVal == null || headVal.length == 0)
                && (bodyName == null || bodyName.length == 0)
                && (bodyValue == null || bodyValue.length == 0)) {
            throw new IllegalArgumentException();
        }

        StringBuffer sbuffer = new StringBuffer("{\r\n");

        sbuffer.append("\t\"Request\": {\r\n");

        // The head is written only when headName is non-null, and headVal must be at least as
        // long.
        if (headName != null) {
            sbuffer.append("\t\t\"head\": {\r\n");
            for (int i = 0; i < headName.length; i++) {
                sbuffer.append("\t\t\t\"" + headName[i].toLowerCase() + "\"" + KEY_VALUE_SEPARATOR);
                sbuffer.append(JsonValueFormatter.format(headVal[i]));
                if (i != headName.length - 1) {
                    sbuffer.append(",");
                }
                sbuffer.append("\r\n");
            }
            // The comma only separates the head from a body that follows.
            sbuffer.append(bodyName != null ? "\t\t},\r\n" : "\t\t}\r\n");
        }

        if (bodyName != null) {
            sbuffer.append("\t\t\"body\": {\r\n");
            boolean written = false;
            for (int i = 0; i < bodyName.length; i++) {
                // A null or empty name skips its value at the same index too.
                if (bodyName[i] == null || bodyName[i].equals("")) {
                    continue;
                }
                // The comma after the previous entry goes in only once another one follows, so a
                // skipped last name leaves none before the closing brace.
                if (written) {
                    // length - 2 is just before the "\r\n" that ends the previous entry. "\"a\":
                    // 1\r\n" becomes "\"a\": 1,\r\n".
                    sbuffer.insert(sbuffer.length() - 2, ",");
                }
                sbuffer.append("\t\t\t\"" + bodyName[i].toLowerCase() + "\"" + KEY_VALUE_SEPARATOR);
                sbuffer.append(JsonValueFormatter.format(bodyValue[i]));
                sbuffer.append("\r\n");
                written = true;
            }
            sbuffer.append("\t\t}\r\n");
        }

        // When both name arrays are null but a value array is present, the result is a Request
        // object with no head and no body.
        sbuffer.append("\t}\r\n").append("}");

        // The caller's arrays are nulled in place after use.
        clearParams(headName, headVal, bodyName, bodyValue);

        return sbuffer.toString();
    }

    /**
     * 无空格无换行 的紧凑型格式
     * <p/>
     * 构造请求参数
     */
    public static String buildRequestJsonCompact(OrderedStringMap header, OrderedStringMap paramBody) {
        // Writes no line breaks or indentation and keeps key case. Values are still separated from
        // keys by ": ". Both maps are emptied afterwards, as in buildRequestJson.
        if (((header != null) && !header.isConsistent())
                || ((paramBody != null) && !paramBody.isConsistent())) {
            throw new IllegalArgumentException();
        }

        // build the request
        StringBuffer sb = new StringBuffer("{");
        // build the header part
        sb.append("\"Request\": {");
        sb.append("\"head\": {");
        for (int i = 0; i < header.size(); i++) {
            sb.append("\"" + header.getKeyAt(i) + "\"" + KEY_VALUE_SEPARATOR);
            sb.append(JsonValueFormatter.format(header.get(header.getKeyAt(i))));
            if (i != header.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("},");

        // build the body part
        sb.append("\"body\": {");
        for (int i = 0; i < paramBody.size(); i++) {
            sb.append("\"" + paramBody.getKeyAt(i) + "\"" + KEY_VALUE_SEPARATOR);
            sb.append(JsonValueFormatter.format(paramBody.get(paramBody.getKeyAt(i))));
            if (i != paramBody.size() - 1) {
                sb.append(",");
            }
        }

        // close them
        sb.append("}").append("}").append("}");
        header.clear();
        paramBody.clear();
        return sb.toString();
    }

    /**
     * A pair is cleared only when both of its arrays are non-null. The loop runs to the name
     * array's length, so the value array must be at least that long.
     */
    private static void clearParams(String[] headName, Object[] headVal, String[] bodyName, Object[] bodyValue) {
        if (headName != null && headVal != null) {
            for (int i = 0; i < headName.length; i++) {
                headName[i] = null;
                headVal[i] = null;
            }
        }
        if (bodyName != null && bodyValue != null) {
            for (int i = 0; i < bodyName.length; i++) {
                bodyName[i] = null;
                bodyValue[i] = null;
            }
        }
    }

    /**
     * A null network, a state other than connected or connecting, or any thrown exception ends in
     * the catch. That catch stores DISCONNECTED, NO and UNKNOWN. A connecting network counts as
     * CONNECTED. A connected type other than Wi-Fi or mobile sets only networkState and leaves the
     * proxy state and type from the previous call.
     */
    @SuppressLint("NewApi")
    public static void updateNetworkState(Context context) {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                throw new Exception("Network State Disconnected.");
            }

            if (activeNetInfo.getState() != NetworkInfo.State.CONNECTED &&
                    activeNetInfo.getState() != NetworkInfo.State.CONNECTING) {
                throw new IllegalStateException("Network State Disconnected.");
            }

            networkState = ConnectionState.CONNECTED;

            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                proxyState = ProxyState.NO;
                networkType = NetworkType.WIFI;
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // EDGE, 2G and GPRS subtypes are classified by APN name from getExtraInfo(). Every
                // other mobile subtype becomes WONET with no proxy.
                String subtypeNameString = activeNetInfo.getSubtypeName();
                if ("EDGE".equals(subtypeNameString)
                        || "2G".equals(subtypeNameString)
                        || "GPRS".equals(subtypeNameString)) {
                    String extraInfo = activeNetInfo.getExtraInfo();
                    // A null APN name, or a name that matches no listed constant, leaves the proxy
                    // state and type from the previous call.
                    if (extraInfo != null) {
                        if ("3GNET".equalsIgnoreCase(extraInfo)) {
                            proxyState = ProxyState.NO;
                            networkType = NetworkType.WONET;
                        } else {
                            NetworkType netType = null;
                            try {
                                // The APN name is upper-cased before lookup, so "cmwap" maps to
                                // CMWAP. An unknown name makes valueOf throw; the exception is
                                // swallowed and netType stays null.
                                netType = NetworkType.valueOf(extraInfo.toUpperCase());
                            } catch (Exception e) {
                                // ignore
                            }
                            if (netType == NetworkType.CMWAP
                                    || netType == NetworkType.UNIWAP
                                    || netType == NetworkType.CTWAP) {
                                proxyState = ProxyState.YES;
                                networkType = netType;
                            } else if (netType == NetworkType.CMNET
                                    || netType == NetworkType.UNINET
                                    || netType == NetworkType.CTNET) {
                                proxyState = ProxyState.NO;
                                networkType = netType;
                            } else if (netType == NetworkType.INTERNET || netType == NetworkType.GPRS) {
                                proxyState = ProxyState.NO;
                                networkType = netType;
                            }
                        }
                    }
                } else {
                    proxyState = ProxyState.NO;
                    networkType = NetworkType.WONET;
                }
            }
        } catch (Exception e) {
            networkState = ConnectionState.DISCONNECTED;
            proxyState = ProxyState.NO;
            networkType = NetworkType.UNKNOWN;
            return;
        }
    }

    /**
     * WIFI gives "WIFI", and the eight APN-derived types give "2G". Every other value, including
     * WONET, WOWAP, UNKNOWN and null, gives "3G", so a disconnected state reports "3G".
     */
    public static String getNetworkTypeName() {
        String name = "";
        if (networkType == NetworkType.WIFI) {
            name = "WIFI";
        } else if (networkType == NetworkType.CMWAP
                || networkType == NetworkType.CMNET
                || networkType == NetworkType.UNIWAP
                || networkType == NetworkType.UNINET
                || networkType == NetworkType.CTWAP
                || networkType == NetworkType.CTNET
                || networkType == NetworkType.INTERNET
                || networkType == NetworkType.GPRS) {
            name = "2G";
        } else {
            name = "3G";
        }
        return name;
    }

}
