/*
 * Holds a list of order_nums to look up, along with the inherited imei and app_version; one of the
 * two constructors also sets the inherited godin_id.
 */
package com.evmenia.vssq.net.bean;

import java.util.List;

public class GetVipOrdersStatusRequestBean extends  BaseRequestBean {

    List<String> order_nums;

    /**
     * Sets the inherited godin_id in addition to the shared fields.
     */
    public GetVipOrdersStatusRequestBean(String imei, String app_version, String godin_id, List<String> order_nums){
        this.imei = imei;
        this.app_version = app_version;
        this.godin_id = godin_id;
        this.order_nums = order_nums;
    }
    /**
     * Leaves godin_id at whatever value the base class gives it; the list is stored by reference
     * in both constructors.
     */
    public GetVipOrdersStatusRequestBean(String imei, String app_version, List<String> order_nums){
        this.imei = imei;
        this.app_version = app_version;
        this.order_nums = order_nums;
    }

    public List<String> getOrder_nums() {
        return order_nums;
    }

    public void setOrder_nums(List<String> order_nums) {
        this.order_nums = order_nums;
    }
}
