/*
 * Holds the agreement reply: a head with the status, and a body whose content field is the
 * agreement text.
 */
package com.evmenia.vssq.net.bean;

/**
 * Reply of ser_pro: the agreement text of the asked category.
 */
public class VipServiceProtocolResponse {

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
         * The whole text as one String; nothing here formats or splits it.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
