package com.evmenia.vssq.net.bean;

/**
 * Reply of ActivateVipMember: only the head is read.
 */
public class ActivateVipMemberResponse {

    private Head head;

    public ActivateVipMemberResponse() {
    }

    public Head getHead() {
        return head;
    }
}
