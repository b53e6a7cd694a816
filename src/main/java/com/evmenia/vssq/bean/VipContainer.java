/*
 * Holds one VIP record (a type, two time values, an auth timestamp, a uid, a login flag and an id)
 * and lets Android pass it between components as a Parcelable. writeToParcel writes the seven
 * fields in a fixed order, and the Parcel constructor reads them back in that same order, so the
 * two must always change together.
 */
package com.evmenia.vssq.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vip容器
 */

public class VipContainer implements Parcelable {
	/**
	 * Used by the framework when unparceling: createFromParcel hands off to the Parcel
	 * constructor, and newArray returns an array of the given size filled with nulls.
	 */
	public static final Creator<VipContainer> CREATOR = new Creator<VipContainer>() {
		@Override
		public VipContainer createFromParcel(Parcel in) {
			return new VipContainer(in);
		}

		@Override
		public VipContainer[] newArray(int size) {
			return new VipContainer[size];
		}
	};
	private int type;
	private int lastTime;
	private String lastVipTime;
	private long authTime;
	private String uid;
	private int islogin;
	private String godinseId;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: int, int, String, long,
	 * String, int, String. Adding, removing or reordering a field on only one side misaligns every
	 * later read.
	 */
	public VipContainer(Parcel in) {
		type = in.readInt();
		lastTime = in.readInt();
		lastVipTime = in.readString();
		authTime = in.readLong();
		uid = in.readString();
		islogin = in.readInt();
		godinseId = in.readString();
	}

	public VipContainer() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLastTime() {
		return lastTime;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}

	public String getLastVipTime() {
		return lastVipTime;
	}

	public void setLastVipTime(String lastVipTime) {
		this.lastVipTime = lastVipTime;
	}

	public long getAuthTime() {
		return authTime;
	}

	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}


	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIslogin() {
		return islogin;
	}

	public void setIslogin(int islogin) {
		this.islogin = islogin;
	}

	public String getGodinseId() {
		return godinseId;
	}

	public void setGodinseId(String godinseId) {
		this.godinseId = godinseId;
	}

	public static Creator<VipContainer> getCREATOR() {
		return CREATOR;
	}

	/**
	 * Returns 0 because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeInt(lastTime);
		dest.writeString(lastVipTime);
		dest.writeLong(authTime);
		dest.writeString(uid);
		dest.writeInt(islogin);
		dest.writeString(godinseId);
	}
}
