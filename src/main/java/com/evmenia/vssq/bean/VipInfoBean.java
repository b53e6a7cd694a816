/*
 * Plain holder for a VIP's id, remaining days, update time, validity string, update code and
 * status, exposed through getters and setters that do no checks.
 */
package com.evmenia.vssq.bean;

/**
 * vip的基本信息
 */

public class VipInfoBean {
	/**
	 * These first four fields are package-private, so other classes in this package can read and
	 * write them without the setters.
	 */
	String godin_id;
	int remain_days;
	long update_time;
	String valid_time;
	/**
	 * Starts at 0, while the other fields keep Java's defaults of null or zero.
	 */
	private int update_code = 0;
	private int status;

	/**
	 * vip id
	 *
	 * @return
	 */
	public String getGodin_id() {
		return godin_id;
	}

	public void setGodin_id(String godin_id) {
		this.godin_id = godin_id;
	}

	/**
	 * 剩余天数
	 *
	 * @return
	 */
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

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	/**
	 * 更新代码
	 *
	 * @return
	 */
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
