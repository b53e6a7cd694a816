/*
 * Carries a ware_id and an int status on top of the inherited request fields; with no declared
 * constructor they stay null and 0 until the setters run.
 */
package com.evmenia.vssq.net.bean;

public class BuyVipWareRequestBean extends BaseRequestBean{


    String ware_id;
    int status;

    public String getWare_id() {
        return ware_id;
    }

    public void setWare_id(String ware_id) {
        this.ware_id = ware_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
