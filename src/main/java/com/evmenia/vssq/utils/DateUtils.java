/*
 * Converts date strings between fixed patterns and keeps a per-key day marker in WebSharedPrefs.
 * recordDate stores today as yyyy-MM-dd under a key, and isDateBeforeToday later splits that value
 * on dashes and compares it with today. Together they tell a caller whether the day has changed
 * since the last record. reformatDate guesses the input pattern from the string's length alone.
 */
package com.evmenia.vssq.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static final String FORMAT_YYYYMMDD = "yyyyMMdd";
	public static final String FORMAT_DASH_DATE = "yyyy-MM-dd";
	public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd";
	public static final String FORMAT_DASH_MINUTE = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_SLASH_MINUTE = "yyyy/MM/dd HH:mm";
	public static final String FORMAT_DASH_SECOND = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_SLASH_SECOND = "yyyy/MM/dd HH:mm:ss";

	public static final String FORMAT_YYYYMMDDHHMM = "yyyyMMddHHmm";
	public static final String FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	public static final String FORMAT_YYYYMMDDHHMMSSSSS = "yyyyMMddHHmmssSSS";

	/**
	 * 判断以 key 为键记录的日期是否在当前天之前（没有记录时也返回 true）
	 */
	public static boolean isDateBeforeToday(String key) {
		boolean modify = false;

		// Compares year, month and day as numbers, in that order, and answers true as soon as
		// today's part is larger. Example: recorded month 3 day 20, today month 4 day 1 in the
		// same year. The years are equal, and month 4 > 3 gives true. On the same day no part is
		// larger, so the result is false.
		String recordedDate = getRecordedDate(key);
		if (TextUtils.isEmpty(recordedDate)) {// 如果之前没有保存过日期
			return true;
		} else {
			String nowDate = getTodayDate();
			if (nowDate != null) {
				String[] recorded = recordedDate.split("-");
				String[] now = nowDate.split("-");
				for (int i = 0; i < recorded.length; i++) {
					if (Integer.parseInt(now[i]) > Integer.parseInt(recorded[i])) {// 如果现在日期的某一项大于记录的
						modify = true;
						break;
					}
				}
			} else {
				modify = true;
			}
		}

		return modify;
	}

	/**
	 * 记录今天的日期
	 */
	public static void recordDate(String key) {
		WebSharedPrefs.putString(key, getTodayDate());

	}

	private static String getRecordedDate(String key) {
		return WebSharedPrefs.getString(key, "");
	}

	public static String getTodayDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 把一种时间格式应用另一种格式
	 * 
	 * @param dateStr
	 *            日期
	 * @param new_format
	 *            新的日期格式
	 * @return 新格式的日期
	 */
	public static String reformatDate(String dateStr, String new_format) {
		// Any length not listed below keeps this 14-digit pattern, so such input usually fails to
		// parse and comes back unchanged.
		String old_format = FORMAT_YYYYMMDDHHMMSS;
		long dateLong;
		if (!"".equals(dateStr) && null != dateStr) {
			// Length picks the pattern, and a dash check splits the 10, 16 and 19 character cases.
			// For example, a 16-character string with slashes is parsed as yyyy/MM/dd HH:mm.
			switch (dateStr.length()) {
			case 8:
				old_format = FORMAT_YYYYMMDD;
				break;
			case 10:
				if (dateStr.contains("-")) {
					old_format = FORMAT_DASH_DATE;
				} else {
					old_format = FORMAT_SLASH_DATE;
				}
				break;
			case 12:
				old_format = FORMAT_YYYYMMDDHHMM;
				break;
			case 14:
				old_format = FORMAT_YYYYMMDDHHMMSS;
				break;
			case 16:
				if (dateStr.contains("-")) {
					old_format = FORMAT_DASH_MINUTE;
					
				} else {
					old_format = FORMAT_SLASH_MINUTE;
				}
				break;
			case 17:
				old_format = FORMAT_YYYYMMDDHHMMSSSSS;
				break;
			case 19:
				if (dateStr.contains("-")) {
					old_format = FORMAT_DASH_SECOND;
				} else {
					old_format = FORMAT_SLASH_SECOND;
				}
				break;

			default:
				break;
			}

			SimpleDateFormat formatter = new SimpleDateFormat(new_format);
			try {
				SimpleDateFormat parser = new SimpleDateFormat(old_format);
				// A parse failure skips the assignment, so the original string is returned as
				// given. Null and empty input also pass through untouched.
				dateLong = parser.parse(dateStr).getTime();

				dateStr = formatter.format(dateLong);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return dateStr;
	}

}
