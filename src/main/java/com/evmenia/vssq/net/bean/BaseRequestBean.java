package com.evmenia.vssq.net.bean;

import app.core.VipStatusModels;

/**
 * Fields every request sends (imei, app_version, godin_id): those of the VIP status request, whose
 * protected fields subclasses in this package assign directly.
 */
public class BaseRequestBean extends VipStatusModels.VipStatusRequest {

    public BaseRequestBean() {
    }

    public BaseRequestBean(String imei, String app_version, String godin_id) {
        super(imei, app_version, godin_id);
    }

    @Override
    public String toString() {
        return "BaseRequestBean{" +
                "imei='" + imei + '\'' +
                ", app_version='" + app_version + '\'' +
                ", godin_id='" + godin_id + '\'' +
                '}';
    }
}
