/*
 * Carries the frame update reply: a head with the status and a body whose frames list holds one
 * Frame per clone, each with its number, version code and download address. All values are plain
 * fields with getters and setters.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

/**
 * Reply of ChannelFrameUpdate: the clones whose frame is older than the current one.
 */
public class CheckFrameUpdateResponseBean {

    private Head head;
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
        private ArrayList<Frame> frames;

        public ArrayList<Frame> getFrames() {
            return frames;
        }

        public void setFrames(ArrayList<Frame> frames) {
            this.frames = frames;
        }
    }

    public static class Frame {
        private String number;
        /**
         * A String here, unlike the int version code of the app update reply, so a caller must
         * parse it before comparing it as a number.
         */
        private String version_code;
        private String down_addr;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getDown_addr() {
            return down_addr;
        }

        public void setDown_addr(String down_addr) {
            this.down_addr = down_addr;
        }
    }
}
