/*
 * Holds the app update reply as a head, which carries the status, and a body with the download
 * address, version name and code, message and force flag. Each field has only a getter and setter
 * and nothing is computed here, so any comparison with the installed version, or any handling of
 * force, happens in the caller.
 */
package com.evmenia.vssq.net.bean;

/**
 * Reply of ChannelAppUpdate. The body names follow the columns of table version_updata; force is
 * 1 for an update that must be taken.
 */
public class AppVersionUpdateResponseBean {

    private Head head;
    /**
     * Null until set, so check both it and the head before reading the update fields.
     */
    private Body body;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body {
        private String download_url;
        private String new_version_name;
        /**
         * An int, so a comparison with the installed version code is numeric rather than textual.
         */
        private int new_version_code;
        private String update_message;
        private int force;

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getNew_version_name() {
            return new_version_name;
        }

        public void setNew_version_name(String new_version_name) {
            this.new_version_name = new_version_name;
        }

        public int getNew_version_code() {
            return new_version_code;
        }

        public void setNew_version_code(int new_version_code) {
            this.new_version_code = new_version_code;
        }

        public String getUpdate_message() {
            return update_message;
        }

        public void setUpdate_message(String update_message) {
            this.update_message = update_message;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }
}
