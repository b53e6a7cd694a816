package com.evmenia.vssq.net.bean;

/**
 * Reply of a request that nothing sends; only the head.
 */
public class CheckKeyResponseBean {

    private Head head;

    public Head getHead() {
        return head;
    }
}
