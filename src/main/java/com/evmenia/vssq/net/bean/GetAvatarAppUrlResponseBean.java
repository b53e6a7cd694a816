/*
 * Holds the clone package reply: a head with the status, and a body whose single down_addr field
 * is the address to fetch.
 */
package com.evmenia.vssq.net.bean;

/**
 * Reply of AvatarChannelAppUrl: the address of the clone package.
 */
public class GetAvatarAppUrlResponseBean {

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
         * Null until set, so check the head and the body before using it.
         */
        private String down_addr;

        public String getDown_addr() {
            return down_addr;
        }

        public void setDown_addr(String down_addr) {
            this.down_addr = down_addr;
        }
    }
}
