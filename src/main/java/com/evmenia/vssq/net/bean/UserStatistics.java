/*
 * Builds the statistics upload: the caller fills the device fields, an OsInfo and an array of Data
 * rows through setters, then passes the object to the upload request bean. Apart from the serial
 * number getter of Data, only setters exist, so from Java the object is write-only and its values
 * are read when the request body is built. Nothing checks that fields were set: unset Strings stay
 * null and unset ints stay 0.
 */
package com.evmenia.vssq.net.bean;

/**
 * Usage statistics sent to s_st: device data and the queued page/event rows.
 */
public class UserStatistics {

    private String deviceid;
    private String accountid;
    private String date;
    private OsInfo os_info;
    private String versioncode;
    private String channel;
    private String resolution;
    private String access;
    private String network_type;
    private String subtype;
    private String cpu;
    private String operators;
    /**
     * An int beside the String versioncode; the two are set separately and nothing keeps them in
     * step.
     */
    private int version;
    private String package_name;
    /**
     * setData stores the given array reference without copying it, so a change to that array after
     * the call shows up in the upload.
     */
    private Data[] data;

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOs_info(OsInfo os_info) {
        this.os_info = os_info;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public static class OsInfo {
        private String os_version;
        private String os;
        private String mac;
        private String device_id;

        public void setOs_version(String os_version) {
            this.os_version = os_version;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }

    public static class Data {
        /**
         * The only Data field with a getter, so it is the one value a caller can read back from a
         * built row.
         */
        private int serial_number;
        private String package_name;
        private String pagename;
        /**
         * Times are Strings, so their format is whatever the caller passes; nothing here checks
         * that starttime comes before endtime.
         */
        private String starttime;
        private String endtime;

        public int getSerial_number() {
            return serial_number;
        }

        public void setSerial_number(int serial_number) {
            this.serial_number = serial_number;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public void setPagename(String pagename) {
            this.pagename = pagename;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }
    }
}
