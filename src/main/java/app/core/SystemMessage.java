/*
 * A plain mutable bean with no validation. PushMessageHandler fills it from a push, and both list
 * adapters read it.
 */
package app.core;

/**
 * One pushed system message, a row of content://com.melveza/messages. unRead is "1" while unread,
 * time is "yyyy-MM-dd HH:mm:ss".
 */
public class SystemMessage {
    /**
     * The row id. Both adapters return it as the item id; it stays 0 until set.
     */
    private int id;
    /**
     * Compared as a string. Only "1" shows the unread mark, so null or any other value counts as
     * read.
     */
    private String unRead;
    /**
     * Taken from the push's url field.
     */
    private String url;
    private String title;
    /**
     * Shown as the second line of each list row.
     */
    private String text;
    /**
     * The push's custom payload, stored as given.
     */
    private String custom;
    /**
     * Not set by PushMessageHandler; the list shows whatever string is stored here, including
     * null.
     */
    private String time;
    /**
     * The push's activity field.
     */
    private String openedActivity;
    /**
     * The keys of up to three push extras, in the order the extras map iterates. With fewer extras
     * the later keys stay null, and any extras past three are dropped.
     */
    private String key1;
    private String key2;
    private String key3;
    /**
     * Values paired with key1..key3 by index, so value2 belongs to key2.
     */
    private String value1;
    private String value2;
    private String value3;
    /**
     * The push's type, kept as a string.
     */
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUnRead() {
        return unRead;
    }

    public void setUnRead(String unRead) {
        this.unRead = unRead;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOpenedActivity() {
        return openedActivity;
    }

    public void setOpenedActivity(String openedActivity) {
        this.openedActivity = openedActivity;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getKey2() {
        return key2;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public String getKey3() {
        return key3;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
