package com.evmenia.vssq.net.bean;

/**
 * Request of the unused check_app call (CheckAppCall).
 */
public class CheckAppRequest {
}
