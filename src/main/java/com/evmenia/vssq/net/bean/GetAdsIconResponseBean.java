/*
 * Models a response made of a Head and a Body, where the Body holds a list of AdsIcon entries and
 * an int ads_strategy. Body is an inner class of this response and AdsIcon is an inner class of
 * Body. Because neither is static, each instance is tied to an enclosing instance, so code outside
 * the outer class must create them as outer.new Body() and body.new AdsIcon().
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

public class GetAdsIconResponseBean {

    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Depends on Head and Body supplying their own toString; either prints as "null" if it was
     * never set.
     */
    @Override
    public String toString() {
        return "GetAdsIconResponseBean{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }

    /**
     * Non-static inner class, so every Body needs an existing GetAdsIconResponseBean to be built.
     */
    public class Body {

        private ArrayList<AdsIcon> ads_icon;
        /**
         * A plain int, so a Body whose strategy was never set reads 0, not null.
         */
        private int ads_strategy;

        public ArrayList<AdsIcon> getAds_icon() {
            return ads_icon;
        }

        public void setAds_icon(ArrayList<AdsIcon> ads_icon) {
            this.ads_icon = ads_icon;
        }

        public int getAds_strategy() {
            return ads_strategy;
        }

        public void setAds_strategy(int ads_strategy) {
            this.ads_strategy = ads_strategy;
        }

        @Override
        public String toString() {
            return "Body{" +
                    "ads_icon=" + ads_icon +
                    ", ads_strategy=" + ads_strategy +
                    '}';
        }

        /**
         * Non-static inner class of Body, so every AdsIcon needs an existing Body instance;
         * position reads 0 if never set.
         */
        public class AdsIcon {

            private String icon_link;
            private String jump_link;
            private int position;

            public String getIcon_link() {
                return icon_link;
            }

            public void setIcon_link(String icon_link) {
                this.icon_link = icon_link;
            }

            public String getJump_link() {
                return jump_link;
            }

            public void setJump_link(String jump_link) {
                this.jump_link = jump_link;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }

            /**
             * Link strings are quoted, so an unset link shows as 'null' in quotes, while position
             * prints as a bare number.
             */
            @Override
            public String toString() {
                return "AdsIcon{" +
                        "icon_link='" + icon_link + '\'' +
                        ", jump_link='" + jump_link + '\'' +
                        ", position=" + position +
                        '}';
            }
        }
    }
}
