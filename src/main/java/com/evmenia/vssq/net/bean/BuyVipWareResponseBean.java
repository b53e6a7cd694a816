/*
 * Holds the reply of a VIP purchase: the head with the status, and a body with the order number
 * and the pay parameters, which toMap copies into a String map for the pay client.
 */
package com.evmenia.vssq.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Reply of BuyVipWare: the new order and the parameters the pay client needs.
 */
public class BuyVipWareResponseBean {

    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {

        private String order_number;
        private String partnerid;
        /**
         * The reply key is package, which is a Java keyword, so Gson maps it onto packageValue
         * through this annotation; toMap puts it back under package.
         */
        @SerializedName("package")
        private String packageValue;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getOrder_number() {
            return order_number;
        }

        /**
         * The pay parameters under the keys WXPayStartActivity reads.
         */
        public HashMap<String, String> toMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("partnerid", partnerid);
            map.put("package", packageValue);
            map.put("prepayid", prepayid);
            map.put("noncestr", noncestr);
            map.put("timestamp", timestamp);
            map.put("sign", sign);
            return map;
        }
    }
}
