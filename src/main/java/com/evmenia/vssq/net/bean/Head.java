/*
 * Holds a reply's status code and message as Strings, so a caller tests success by comparing text;
 * toString prints both fields.
 */
package com.evmenia.vssq.net.bean;

/**
 * The "head" of every server reply: statuscode "000000" means success.
 */
public class Head {

    /**
     * A String, so the leading zeros of the success code survive; read as a number, 000000 would
     * become 0.
     */
    private String statuscode;
    private String statusmsg;

    public String getStatuscode() {
        return statuscode;
    }

    public void setStatuscode(String statuscode) {
        this.statuscode = statuscode;
    }

    public String getStatusmsg() {
        return statusmsg;
    }

    public void setStatusmsg(String statusmsg) {
        this.statusmsg = statusmsg;
    }

    @Override
    public String toString() {
        return "Head{" +
                "statuscode='" + statuscode + '\'' +
                ", statusmsg='" + statusmsg + '\'' +
                '}';
    }
}
