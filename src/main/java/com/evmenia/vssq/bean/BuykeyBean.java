package com.evmenia.vssq.bean;

/**
 * Body of Buykey, a request that nothing sends.
 */
public class BuykeyBean {
}
