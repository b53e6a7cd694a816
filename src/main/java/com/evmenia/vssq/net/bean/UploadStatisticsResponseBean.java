package com.evmenia.vssq.net.bean;

import java.util.Map;

/**
 * Reply of a statistics upload; only the head (and that a body came) is read.
 */
public class UploadStatisticsResponseBean {

    private Head head;
    private Map<String, Object> body;

    public Head getHead() {
        return head;
    }

    public Map<String, Object> getBody() {
        return body;
    }
}
