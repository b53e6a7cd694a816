/*
 * Reply to a token request: the shared Head, plus a Body with the token, its expiration and the
 * server's current time, all kept as strings.
 */
package com.evmenia.vssq.bean;

import com.evmenia.vssq.net.bean.Head;

public class GetAuthTokenResponseBean {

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
     * A non-static inner class, so each Body belongs to an enclosing GetAuthTokenResponseBean
     * instance and can only be created through one.
     */
    public class Body {
        private String token;
        private String expiration;
        private String current_time;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getExpiration() {
            return expiration;
        }

        public void setExpiration(String expiration) {
            this.expiration = expiration;
        }

        public String getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(String current_time) {
            this.current_time = current_time;
        }
    }
}
