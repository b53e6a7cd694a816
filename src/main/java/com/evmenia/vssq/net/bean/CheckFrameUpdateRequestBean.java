/*
 * Describes a frame update check: app version, imei and channel plus a list of Frameinfo entries,
 * each pairing a number with a version_code. The caller fills each Frameinfo through its setters,
 * gathers them in an ArrayList and passes that list to the constructor. The constructor and
 * setFrames keep the list reference rather than a copy, so later changes to the caller's list show
 * up in this bean.
 */
package com.evmenia.vssq.net.bean;

import java.util.ArrayList;

public class CheckFrameUpdateRequestBean {

    private String app_version;
    private String imei;
    private ArrayList<Frameinfo> frames;
    private String channel;//渠道号

    public CheckFrameUpdateRequestBean(String app_version, String imei, ArrayList<Frameinfo> frames,String channel) {
        this.app_version = app_version;
        this.imei = imei;
        this.frames = frames;
        this.channel= channel;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public ArrayList<Frameinfo> getFrames() {
        return frames;
    }

    public void setFrames(ArrayList<Frameinfo> frames) {
        this.frames = frames;
    }


    /**
     * channel is not part of this text; frames prints through ArrayList's own formatting, which
     * calls Frameinfo.toString for each entry.
     */
    @Override
    public String toString() {
        return "CheckFrameUpdateRequestBean{" +
                "app_version='" + app_version + '\'' +
                ", imei='" + imei + '\'' +
                ", frames=" + frames +
                '}';
    }

    /**
     * Static nested, so entries can be created without an enclosing request bean; both fields stay
     * null until set.
     */
    public static class Frameinfo{
        private String number;
        private String version_code;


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

        @Override
        public String toString() {
            return "Frameinfo{" +
                    "number='" + number + '\'' +
                    ", version_code='" + version_code + '\'' +
                    '}';
        }
    }
}
