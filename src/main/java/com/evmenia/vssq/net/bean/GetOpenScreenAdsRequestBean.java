package com.evmenia.vssq.net.bean;

/**
 * Request of the open-screen ads: the same fields as the banner ad request (app version, device id
 * and channel).
 */
public class GetOpenScreenAdsRequestBean extends GetBanneradsInfoRequestBean {
}
