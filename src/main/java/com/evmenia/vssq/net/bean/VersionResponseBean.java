/*
 * Holds the plugin update reply: a head with the status, and a body whose url array lists the
 * download addresses.
 */
package com.evmenia.vssq.net.bean;

/**
 * Reply of ChannelPluginUpdate: the download addresses of the plugins.
 */
public class VersionResponseBean {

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

    public static class Body {
        /**
         * An array that is null until set; getUrl returns this same array, so changes made through
         * it alter the body.
         */
        private String[] url;

        public String[] getUrl() {
            return url;
        }

        public void setUrl(String[] url) {
            this.url = url;
        }
    }
}
