/*
 * Holds the ad statistics reply: a head with the status, and a body whose ad_info list pairs each
 * ad_id with its virtual_status counter.
 */
package com.evmenia.vssq.net.bean;

import java.util.List;

/**
 * Reply of open_statistics: each ad's virtual_status.
 */
public class OpenAdsStatisticsResponseBean {

    private Head head;
    private BodyBean body;

    public Head getHead() {
        return head;
    }

    public BodyBean getBody() {
        return body;
    }

    public static class BodyBean {
        private List<AdInfoBean> ad_info;

        public List<AdInfoBean> getAd_info() {
            return ad_info;
        }

        public static class AdInfoBean {
            private int ad_id;
            /**
             * A long, like virtual_status in the open-screen ad reply, so the two values can be
             * matched for the same ad_id.
             */
            private long virtual_status;

            public int getAd_id() {
                return ad_id;
            }

            public long getVirtual_status() {
                return virtual_status;
            }
        }
    }
}
