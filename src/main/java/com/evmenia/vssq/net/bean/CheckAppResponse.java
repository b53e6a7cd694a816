package com.evmenia.vssq.net.bean;

/**
 * Reply of the unused check_app call (CheckAppRequest2).
 */
public class CheckAppResponse {
}
