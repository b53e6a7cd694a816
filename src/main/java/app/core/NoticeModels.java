/*
 * Data shapes for the notice service: NoticeRequest holds the query that is sent, and
 * NoticeResponse carries a NoticeHead with the status code and message and a NoticeBody with the
 * notice list and the server's max_id. The three response classes are inner classes, so creating
 * one needs an enclosing NoticeModels instance, while NoticeRequest is static and can be created
 * on its own.
 */
package app.core;

import java.util.List;

public class NoticeModels {
    public class NoticeResponse {

        private NoticeHead head;
        private NoticeBody body;

        public NoticeHead getHead() {
            return head;
        }

        public void setHead(NoticeHead head) {
            this.head = head;
        }

        public NoticeBody getBody() {
            return body;
        }

        public void setBody(NoticeBody body) {
            this.body = body;
        }
    }

    /**
     * fetchNotice stores max_id on the saved notice and iterates notices on every CODE_000000
     * reply; a null list throws there, is logged and makes the call return false.
     */
    public class NoticeBody {

        private List<Notice> notices;

        private int max_id;

        public int getMax_id() {
            return max_id;
        }

        public void setMax_id(int max_id) {
            this.max_id = max_id;
        }

        public List<Notice> getNotices() {
            return notices;
        }

        public void setNotices(List<Notice> notices) {
            this.notices = notices;
        }
    }


    /**
     * fetchNotice compares statuscode with ShareCodes.CODE_000000 to decide whether the body is
     * used at all.
     */
    public class NoticeHead {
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
     * Every field is a string; fetchNotice fills flag_id with the decimal form of the stored
     * notice's max_id, or 0 when no notice is stored.
     */
    public static class NoticeRequest {
        private String imei;

        private String app_version;

        private String flag_id;

        public NoticeRequest() {
        }

        public NoticeRequest(String imei, String app_version, String flag_id) {
            this.imei = imei;
            this.app_version = app_version;
            this.flag_id = flag_id;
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

        public String getFlag_id() {
            return flag_id;
        }

        public void setFlag_id(String flag_id) {
            this.flag_id = flag_id;
        }
    }
}
