/*
 * Reply of an auth SMS request, holding only the head with its status.
 */
package com.evmenia.vssq.net.bean;

public class GetAuthSmsResponseBean {

    private Head head;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }
}
