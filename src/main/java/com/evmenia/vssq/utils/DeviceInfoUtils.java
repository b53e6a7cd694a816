/*
 * Reads device and app identity details: model and brand from Build, the version name from the
 * package manager, and a set of hardware identifiers from TelephonyManager. The version lookup and
 * the telephony service both go through the SettingsApplication singleton, so they need the
 * application to exist first. getPermissionHint supplies the prompt text shown when asking for the
 * phone-state permission that the identifier calls require.
 */
package com.evmenia.vssq.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class DeviceInfoUtils {

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取 App 版本号
     */
    public static String getAppVersion() {
        // Returned when the package lookup throws NameNotFoundException.
        String versionStr = "1.0.1";//默认当前版本号，防止获取失败
        try {
            PackageManager manager = SettingsApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(SettingsApplication.getInstance().getPackageName(), 0);
            if (info != null) {//赋值真实版本号
                versionStr = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionStr;
    }

    /**
     * 多个imei
     */
    public static Set<String> getDeviceIds() {
        // Stays null when no telephony service exists, so callers must check for null as well as
        // for an empty set.
        Set<String> deviceIds = null;
        TelephonyManager tm = getTelephonyManager();
        if (tm != null) {
            // From API 23 each SIM slot is asked separately. The HashSet keeps one copy of an
            // identifier reported more than once, for example when a slot's device ID equals its
            // IMEI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // imei 的个数
                int phoneCount;
                deviceIds = new HashSet<>();
                // 各卡槽的设备 ID
                phoneCount = tm.getPhoneCount();
                for (int i = 0; i < phoneCount; i++) {
                    String did = tm.getDeviceId(i);
                    if (!TextUtils.isEmpty(did)) {
                        deviceIds.add(did);
                    }
                }
                // O(API 26) 及其以上使用系统 API 得到的 IMEI 个数
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    phoneCount = tm.getPhoneCount();
                    for (int i = 0; i < phoneCount; i++) {
                        String imei = tm.getImei(i);
                        if (!TextUtils.isEmpty(imei)) {
                            deviceIds.add(imei);
                        }
                    }
                } else {
                    // 低于 O(API 26) 使用反射得到 IMEI
                    try {
                        // Looked up by name at runtime because the typed getImei(int) is public
                        // only from API 26. Only slot 0 is queried here, and any lookup or call
                        // failure is ignored.
                        Method getImei = TelephonyManager.class.getMethod("getImei", int.class);
                        if (getImei != null) {
                            getImei.setAccessible(true);
                            String imei = (String) getImei.invoke(tm, 0);
                            if (!TextUtils.isEmpty(imei)) {
                                deviceIds.add(imei);
                            }
                        }
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
                    }
                }
                // 默认卡槽的设备 ID
                String did = tm.getDeviceId();
                if (!TextUtils.isEmpty(did)) {
                    deviceIds.add(did);
                }
            } else {
                // Before API 23 there is no per-slot query, so only the default slot's ID is read.
                deviceIds = new HashSet<>(1);
                String did = tm.getDeviceId();
                if (!TextUtils.isEmpty(did)) {
                    deviceIds.add(did);
                }
            }
        }
        return deviceIds;
    }

    public static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) SettingsApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 根据不同的厂商提供不同的授权提示
     */
    public static String getPermissionHint(){
        String msg = "请打开读取手机状态和标识权限";
        // Matches four manufacturer names, ignoring case, and gives each its own wording for the
        // phone-state permission. Any other manufacturer gets the generic text.
        if(Build.MANUFACTURER.equalsIgnoreCase("huawei")){
            msg = "请打开读取本机识别码权限";
        }else if(Build.MANUFACTURER.equalsIgnoreCase("xiaomi")){
            msg = "请打开获取手机信息权限";
        }else if(Build.MANUFACTURER.equalsIgnoreCase("oppo")){
            msg = "请打开获取手机识别码权限";
        }else if(Build.MANUFACTURER.equalsIgnoreCase("vivo")){
            msg = "请打开访问手机识别码权限";
        }

        return msg;
    }

}
