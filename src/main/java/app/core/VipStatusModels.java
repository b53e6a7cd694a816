/*
 * Data shapes for the VIP status call: VipStatusRequest holds imei, app version and godin_id, and
 * VipStatusResponse pairs a VipResponseHead with the status code and message and a VipStatusBody
 * with status, remaining days, validity time and activation. Only VipStatusRequest is static; the
 * head, body and response are inner classes, so constructing one needs an enclosing
 * VipStatusModels instance.
 */
package app.core;

public class VipStatusModels {
    /**
     * Fields are protected, so subclasses can set them directly as well as through the setters and
     * the three-argument constructor.
     */
    public static class VipStatusRequest {

        protected String imei;

        protected String app_version;

        protected String godin_id;

        public VipStatusRequest() {
        }

        public VipStatusRequest(String imei, String app_version, String godin_id) {
            this.imei = imei;
            this.app_version = app_version;
            this.godin_id = godin_id;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getGodin_id() {
            return godin_id;
        }

        public void setGodin_id(String godin_id) {
            this.godin_id = godin_id;
        }
    }


    /**
     * VipStatusManager compares statuscode with CODE_000000 and CODE_000029 to choose which
     * columns to write.
     */
    public class VipResponseHead {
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
    }

    /**
     * Fields are package-private and start at their defaults, so a value that is never set reads
     * as 0, or as null for valid_time.
     */
    public class VipStatusBody {
        int status;
        int remain_days;
        String valid_time;
        int activate;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRemain_days() {
            return remain_days;
        }

        public void setRemain_days(int remain_days) {
            this.remain_days = remain_days;
        }

        public String getValid_time() {
            return valid_time;
        }

        public void setValid_time(String valid_time) {
            this.valid_time = valid_time;
        }

        public int getActivate() {
            return activate;
        }

        public void setActivate(int activate) {
            this.activate = activate;
        }
    }

    /**
     * Holds references only, so getHead and getBody return null until set; VipStatusManager checks
     * the body for null only on the CODE_000029 path.
     */
    public class VipStatusResponse {

        private VipResponseHead head;
        private VipStatusBody body;

        public VipStatusResponse() {
        }

        public VipStatusResponse(VipResponseHead head, VipStatusBody body) {
            this.head = head;
            this.body = body;
        }

        public VipResponseHead getHead() {
            return head;
        }

        public void setHead(VipResponseHead head) {
            this.head = head;
        }

        public VipStatusBody getBody() {
            return body;
        }

        public void setBody(VipStatusBody body) {
            this.body = body;
        }
    }
}
