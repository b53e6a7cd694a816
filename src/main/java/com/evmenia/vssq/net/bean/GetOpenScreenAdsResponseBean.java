/*
 * Holds the open-screen ad reply: a head with the status and a list of Body entries, one per ad,
 * each read through getters. Body carries the ad's identity, display data and link, and the window
 * from start_time to end_time. It also holds skip and refresh settings, a sort order and a counter
 * in virtual_status.
 */
package com.evmenia.vssq.net.bean;

import java.util.List;

/**
 * Reply of open_screen: one Body per open-screen ad (position 0 splash, 1, 2).
 */
public class GetOpenScreenAdsResponseBean {

    private Head head;
    /**
     * A list, unlike the single Body of most replies here, so it is null until set and may also be
     * empty.
     */
    private List<Body> body;

    public Head getHead() {
        return head;
    }

    public List<Body> getBody() {
        return body;
    }

    public static class Body {
        private int ad_id;
        private int display_number;
        private String end_time;
        private String icon;
        private String app_link;
        private String name;
        private String ad_number;
        /**
         * The slot the ad fills, held apart from the list order, so match on this value when
         * picking the ad for a slot.
         */
        private int position;
        /** seconds */
        private int skip_time;
        private int skip_count;
        /** 0 own image, 1 no image */
        private int source;
        private String start_time;
        private int sort;
        private String refresh_time;
        private int refresh_count;
        /**
         * A long, unlike the int counters beside it, so it can hold values beyond the int range.
         */
        private long virtual_status;

        public int getAd_id() {
            return ad_id;
        }

        public int getDisplay_number() {
            return display_number;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getIcon() {
            return icon;
        }

        public String getApp_link() {
            return app_link;
        }

        public String getName() {
            return name;
        }

        public String getAd_number() {
            return ad_number;
        }

        public int getPosition() {
            return position;
        }

        public int getSkip_time() {
            return skip_time;
        }

        public int getSkip_count() {
            return skip_count;
        }

        public int getSource() {
            return source;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getSort() {
            return sort;
        }

        public String getRefresh_time() {
            return refresh_time;
        }

        public int getRefresh_count() {
            return refresh_count;
        }

        public long getVirtual_status() {
            return virtual_status;
        }
    }
}
