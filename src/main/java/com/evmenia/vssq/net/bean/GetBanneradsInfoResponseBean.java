/*
 * Models a banner ads response: a Head plus a list of Body entries, one per banner ad. Each Body
 * carries identifiers, carousel settings, display and refresh counts, start, end and refresh times
 * as strings, icon and link strings, name, position and source. The classes only store and print
 * these values; nothing here parses the time strings, checks that start_time comes before
 * end_time, or applies the carousel or refresh settings.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

public class GetBanneradsInfoResponseBean {

    private Head head;
    private ArrayList<Body> body;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this response; it is
     * null until setBody runs.
     */
    public ArrayList<Body> getBody() {
        return body;
    }

    public void setBody(ArrayList<Body> body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "GetBanneradsInfoResponseBean{" +
                "head=" + head +
                ", body=" + body +
                '}';
    }

    /**
     * Non-static inner class, so each Body must be created from an existing
     * GetBanneradsInfoResponseBean instance.
     */
    public class Body {

        /**
         * ad_id is an int while ad_number is a separate String field; the two are stored and
         * accessed independently.
         */
        private int ad_id;
        private int carousel;
        /**
         * The field name is spelled carousel_intercal, and its getter, setter and toString label
         * all use that same spelling.
         */
        private int carousel_intercal;
        private int display_number;
        /**
         * Kept as raw text, unlike the int fields, so any date format or parsing is left to the
         * code that reads it.
         */
        private String end_time;
        private String icon;
        private String icon_dest_link;
        private String name;
        private String ad_number;
        private int position;
        private int source;
        private String start_time;
        /**
         * refresh_time is a String and refresh_count an int; they are declared after start_time
         * yet their accessors come first in the class.
         */
        private String refresh_time;
        private int refresh_count;

        public String getRefresh_time() {
            return refresh_time;
        }

        public void setRefresh_time(String refresh_time) {
            this.refresh_time = refresh_time;
        }

        public int getRefresh_count() {
            return refresh_count;
        }

        public void setRefresh_count(int refresh_count) {
            this.refresh_count = refresh_count;
        }

        public int getAd_id() {
            return ad_id;
        }

        public void setAd_id(int ad_id) {
            this.ad_id = ad_id;
        }

        public int getCarousel() {
            return carousel;
        }

        public void setCarousel(int carousel) {
            this.carousel = carousel;
        }

        public int getCarousel_intercal() {
            return carousel_intercal;
        }

        public void setCarousel_intercal(int carousel_intercal) {
            this.carousel_intercal = carousel_intercal;
        }

        public int getDisplay_number() {
            return display_number;
        }

        public void setDisplay_number(int display_number) {
            this.display_number = display_number;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon_dest_link() {
            return icon_dest_link;
        }

        public void setIcon_dest_link(String icon_dest_link) {
            this.icon_dest_link = icon_dest_link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAd_number() {
            return ad_number;
        }

        public void setAd_number(String ad_number) {
            this.ad_number = ad_number;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        /**
         * Prints all fourteen fields in declaration order; String fields are wrapped in single
         * quotes and int fields are printed bare, so an unset string shows as 'null' and an unset
         * int as 0.
         */
        @Override
        public String toString() {
            return "Body{" +
                    "ad_id=" + ad_id +
                    ", carousel=" + carousel +
                    ", carousel_intercal=" + carousel_intercal +
                    ", display_number=" + display_number +
                    ", end_time='" + end_time + '\'' +
                    ", icon='" + icon + '\'' +
                    ", icon_dest_link='" + icon_dest_link + '\'' +
                    ", name='" + name + '\'' +
                    ", ad_number='" + ad_number + '\'' +
                    ", position=" + position +
                    ", source=" + source +
                    ", start_time='" + start_time + '\'' +
                    ", refresh_time='" + refresh_time + '\'' +
                    ", refresh_count=" + refresh_count +
                    '}';
        }
    }
}
