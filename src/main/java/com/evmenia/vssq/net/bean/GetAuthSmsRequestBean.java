/*
 * Holds the parameters of an SMS request: phone_num and msg_type on top of the inherited imei and
 * app_version, all four set by the constructor.
 */
package com.evmenia.vssq.net.bean;

public class GetAuthSmsRequestBean extends BaseRequestBean {


    private String  phone_num ;
    private String  msg_type ;

    public GetAuthSmsRequestBean(String phone_num,String msg_type,String imei,String app_version){
        this.phone_num = phone_num;
        this.msg_type = msg_type;
        this.imei = imei;
        this.app_version = app_version;

    }

    public String getPhone_num() {
        return phone_num;
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    /**
     * Returns the inherited text unchanged, so this override adds neither phone_num nor msg_type
     * to the output.
     */
    @Override
    public String toString() {
        return super.toString() ;
    }
}
