package com.evmenia.vssq.bean;

/**
 * The signed-in account: the provider's user_info row joined with its vip_info row.
 */
public class UserInfo {

    private String godin_id;
    private String create_time;
    private String nickname;
    private String photo_md5;
    private String photo_url;
    private String theme;
    private String virtual_lock;
    private String number;
    private String token;
    private String password;
    private String expiration;
    private String current_time;
    private String imei;
    private String valid_time;
    private int remain_days;
    private long update_time;
    private int update_code;
    private int status;

    public String getGodin_id() {
        return godin_id;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto_md5() {
        return photo_md5;
    }

    public void setPhoto_md5(String photo_md5) {
        this.photo_md5 = photo_md5;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getVirtual_lock() {
        return virtual_lock;
    }

    public void setVirtual_lock(String virtual_lock) {
        this.virtual_lock = virtual_lock;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public int getRemain_days() {
        return remain_days;
    }

    public void setRemain_days(int remain_days) {
        this.remain_days = remain_days;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public int getUpdate_code() {
        return update_code;
    }

    public void setUpdate_code(int update_code) {
        this.update_code = update_code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
