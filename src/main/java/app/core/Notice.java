/*
 * Holds one operator notice as a plain bean, with a getter and setter for each field and no checks
 * or logic. Text, times, icon values and three integers travel together between the server reply
 * and table "f", where every value sits in a TEXT column.
 */
package app.core;

/**
 * An operator notice as n_notice sends it and table "f" stores it. start_time and end_time are
 * "yyyy-MM-dd"; request_server_time and show_time are millis as text.
 */
public class Notice {
    private String id;
    private String title;
    private String content;
    private String remarks;
    /**
     * Spelled as it stands; the accessors use the same spelling.
     */
    private String oeprator;
    private String start_time;
    private String end_time;
    private String request_server_time;
    private String show_time;
    /**
     * Together with icon_link and icon_path, stored in columns "m", "n" and "o" of table "f".
     */
    private String icon;
    private String icon_link;
    private String icon_path;
    /**
     * flag_id, max_id and notice_type are ints here but sit in TEXT columns "j", "k" and "l", so
     * storing and reading them means converting to and from strings.
     */
    private int flag_id;
    /**
     * Kept as an int; no range is enforced on it.
     */
    private int max_id;
    /**
     * Any int is accepted; no set of types is checked here.
     */
    private int notice_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOeprator() {
        return oeprator;
    }

    public void setOeprator(String oeprator) {
        this.oeprator = oeprator;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getRequest_server_time() {
        return request_server_time;
    }

    public void setRequest_server_time(String request_server_time) {
        this.request_server_time = request_server_time;
    }

    public String getShow_time() {
        return show_time;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_link() {
        return icon_link;
    }

    public void setIcon_link(String icon_link) {
        this.icon_link = icon_link;
    }

    public String getIcon_path() {
        return icon_path;
    }

    public void setIcon_path(String icon_path) {
        this.icon_path = icon_path;
    }

    public int getFlag_id() {
        return flag_id;
    }

    public void setFlag_id(int flag_id) {
        this.flag_id = flag_id;
    }

    public int getMax_id() {
        return max_id;
    }

    public void setMax_id(int max_id) {
        this.max_id = max_id;
    }

    public int getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }
}
