/*
 * Plain request holder carrying an id, an invite code, the device IMEI, the app version and an
 * activity id, each with a getter and setter.
 */
package com.evmenia.vssq.bean;

public class VipShareCodeRequest {
	private String godin_id;
	//邀请码
	private String share_code;
	private String imei,app_version;
	private String number;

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

	public String getShare_code() {
		return share_code;
	}

	public void setShare_code(String share_code) {
		this.share_code = share_code;
	}

	/**
	 * The activity id accessors read and write the field named number; there is no separate
	 * activity id field.
	 */
	public String getActivity_id() {
		return number;
	}

	public void setActivity_id(String number) {
		this.number = number;
	}
}
