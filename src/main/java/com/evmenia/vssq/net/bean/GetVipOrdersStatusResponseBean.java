/*
 * Holds the reply to a batch order check: a head with the status and a list body of order number
 * and status pairs.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Reply of GetVipOrdersStatus: one entry per asked order, status 1 = paid.
 */
public class GetVipOrdersStatusResponseBean {

    private Head head;
    private ArrayList<Body> body;

    public Head getHead() {
        return head;
    }

    public ArrayList<Body> getBody() {
        return body;
    }

    public static class Body {

        /**
         * Named order_num here, unlike order_number in the other order replies.
         */
        private String order_num;
        private int status;

        public String getOrder_num() {
            return order_num;
        }

        public int getStatus() {
            return status;
        }
    }
}
