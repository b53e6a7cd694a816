/*
 * Holds the order list reply: a head with the status, and a body whose ware_order list holds one
 * WareOrder per order, each read only through getters.
 */
package com.evmenia.vssq.net.bean;

import java.util.List;

/**
 * Reply of GetUserVipOrder: the user's orders.
 */
public class GetUserVipOrderResponseBean {

    private Head head;
    private Body body;

    public GetUserVipOrderResponseBean() {
    }

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {

        private List<WareOrder> ware_order;

        public List<WareOrder> getWare_order() {
            return ware_order;
        }
    }

    /**
     * One order. sortday is the order time in milliseconds; ware_status 1 or 2 = waiting for
     * payment.
     */
    public static class WareOrder {

        private String order_number;
        private String ware_name;
        /**
         * A double, so a price such as 0.1 is held inexactly; format it for display rather than
         * comparing it for equality.
         */
        private double price;
        /**
         * order_time is the text form and sortday the numeric one, so sort by sortday, where 1000
         * comes before 2000, rather than by this string.
         */
        private String order_time;
        private long sortday;
        private int ware_status;

        public String getOrder_number() {
            return order_number;
        }

        public String getWare_name() {
            return ware_name;
        }

        public double getPrice() {
            return price;
        }

        public String getOrder_time() {
            return order_time;
        }

        public long getSortday() {
            return sortday;
        }

        public int getWare_status() {
            return ware_status;
        }
    }
}
