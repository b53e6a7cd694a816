package com.evmenia.vssq.utils;

import android.os.Parcel;

import com.evmenia.vssq.bean.VipContainer;

/**
 * Bytes of a Parcelable, as written for the vssq/remain file.
 */
public class SerializeUtils {

    public static byte[] toBytes(VipContainer container) {
        Parcel parcel = Parcel.obtain();
        container.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }
}
