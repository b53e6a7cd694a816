/*
 * Static helpers that read device and app details. They build a user-agent string from the OS
 * version, maker, model, a device id and the current time. The device id prefers the value from
 * getImei, then the Wi-Fi MAC address, then a single space. The class also formats timestamps and
 * returns the installed package's version name and code.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemInfo {

	public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	public static String buildUserAgent(Context context){
		// Example with OS 9, maker M and model X: "Android;9;M-X", then the device id, then
		// ";<current millis>;".
		String ua= "Android;"+ SettingsApplication.getInstance().getOsVersion()
				+";"+ SettingsApplication.getInstance().getDeviceManufacturer()+"-"+ SettingsApplication.getInstance().getDeviceModel();
		ua += getDeviceId(context)+";"+ System.currentTimeMillis()+";";
		return ua;
	}

	public static String getDeviceId(Context context) {
		// An empty or null value falls through to the next source; the last fallback is a single
		// space, never null.
		if (!TextUtils.isEmpty(getImei(context))) {
			return getImei(context);
		}
		if (!TextUtils.isEmpty(getMacAddress(context))) {
			return getMacAddress(context);
		}
		return " ";
	}

	public static String getImei(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// Only the presence of the telephony service is checked here; the returned id comes from
		// the application's getDeviceId2.
		if (tm != null) {
			return SettingsApplication.getInstance().getDeviceId2();
		} else
			return null;

	}


	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo wi = wifiManager.getConnectionInfo();
			if (wi != null && wi.getMacAddress() != null) {
				return wi.getMacAddress();
			}
		}
		return null;
	}


	public static String getCurrentTimestamp() {
		return formatNow(TIMESTAMP_FORMAT);
	}

	public static String formatNow(DateFormat dateFormat) {
		return formatTime(System.currentTimeMillis(), dateFormat);
	}

	public static String formatTime(long millis, DateFormat dateFormat) {
		return dateFormat.format(new Date(millis));
	}
	public static String getVersionName(Context context) {
		PackageInfo packInfo = null;
		try {
			packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	public static int getVersionCode(Context context) {
		// Defaults to 1 when context is null or the package lookup fails.
		int code = 1;
		if(context!= null) {
			try {
				code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return code;
	}








}
