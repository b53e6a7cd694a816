package com.evmenia.vssq.bean;

import com.evmenia.vssq.net.bean.Head;

/**
 * Reply of UploadMobileInfo: only the head is read.
 */
public class UploadMobileInfoResponseBean {

    private Head head;

    public Head getHead() {
        return head;
    }
}
