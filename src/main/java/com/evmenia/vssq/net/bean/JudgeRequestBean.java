package com.evmenia.vssq.net.bean;

/**
 * Body of a request that nothing sends.
 */
public class JudgeRequestBean {
}
