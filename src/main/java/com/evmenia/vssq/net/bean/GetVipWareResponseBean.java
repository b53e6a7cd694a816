/*
 * Holds the plan list reply: a head with the status, and a body whose ware_list holds one
 * WareListBean per plan, each read through getters.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Reply of GetChannelVipWare: the VIP plans on sale.
 */
public class GetVipWareResponseBean {

    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {

        private ArrayList<WareListBean> ware_list;

        public ArrayList<WareListBean> getWare_list() {
            return ware_list;
        }
    }

    /**
     * One plan. discount is a fraction (0.8 = 20% off); 0 or less means no discount.
     */
    public static class WareListBean {

        private String id;
        private String name;
        private String description;
        /**
         * A plain int; nothing here sorts the plans by it.
         */
        private int priority;
        private int days;
        private double price;
        /**
         * A separate field from price and discount, so nothing here checks that it equals price
         * times discount, for example 30 times 0.8 = 24.
         */
        private double discount_price;
        private double discount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getPriority() {
            return priority;
        }

        public int getDays() {
            return days;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscount_price() {
            return discount_price;
        }

        public double getDiscount() {
            return discount;
        }
    }
}
