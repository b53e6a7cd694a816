/*
 * Holds the VIP status reply: a head with the status, and a body with the offer flag, the
 * remaining days, the expiry text valid_time and a status code.
 */
package com.evmenia.vssq.net.bean;

/**
 * Reply of GetUserVipStatus. activate 1 means a free VIP offer is open.
 */
public class GetUserVipStatusResponseBean {

    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {

        private int activate;
        /**
         * An int count of days left; nothing here derives it from valid_time.
         */
        private int remain_days;
        private String valid_time;
        private int status;

        public int getActivate() {
            return activate;
        }

        public int getRemain_days() {
            return remain_days;
        }

        public String getValid_time() {
            return valid_time;
        }

        public int getStatus() {
            return status;
        }
    }
}
