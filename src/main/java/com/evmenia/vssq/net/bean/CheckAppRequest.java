package com.evmenia.vssq.net.bean;

/**
 * Request of the unused check_app call (CheckAppRequest2).
 */
public class CheckAppRequest {
}
