package com.evmenia.vssq.bean;

/**
 * One ad statistics record: the ad and what happened (0 shown, 1 clicked).
 */
public class AdInfoType {

    private int ad_id;
    private int type;

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
