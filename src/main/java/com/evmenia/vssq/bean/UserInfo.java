/*
 * Adds the account's profile and session fields to the VIP fields inherited from VipInfoBean, so
 * one object carries both. Each added field is a String with a plain getter and setter and starts
 * null. Because it extends VipInfoBean, a UserInfo can be passed anywhere a VipInfoBean is
 * expected, such as VipInfoCallback.onVipInfo.
 */
package com.evmenia.vssq.bean;

/**
 * The signed-in account: the provider's user_info row joined with its vip_info row (the VIP
 * fields, godin_id among them, are VipInfoBean's).
 */
public class UserInfo extends VipInfoBean {

    private String create_time;
    private String nickname;
    /**
     * photo_md5 and photo_url sit side by side, and nothing here checks one against the other.
     */
    private String photo_md5;
    private String photo_url;
    private String theme;
    private String virtual_lock;
    private String number;
    /**
     * token, expiration and current_time match the three Body fields of GetAuthTokenResponseBean,
     * and are strings here as well.
     */
    private String token;
    private String password;
    private String expiration;
    private String current_time;
    /**
     * SettingsApplication.getDeviceId2 returns either a real IMEI or a random install id, so a
     * value taken from it may be either.
     */
    private String imei;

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
}
