package com.evmenia.vssq.net.bean;

/**
 * Reply of the unused check_app call (CheckAppCall).
 */
public class CheckAppResponse {
}
