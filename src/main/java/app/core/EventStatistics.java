/*
 * Records page-view and error events as rows through SQLManager, doing the work on the
 * TaskHandlerThread handler. Each row gets a serial number from a counter in the "ActivityNumber"
 * preferences. reportStatistics posts an unconditional upload through DailyJobManager.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;

public class EventStatistics {

    private static EventStatistics instance = null;

    private static final String TAG = "StatisticsManager";

    public static EventStatistics getInstance() {
        if (instance == null) {
            instance = new EventStatistics();
        }
        return instance;
    }

    public void logPageView(final String event) {
        TaskHandlerThread.getHandler().post(new Runnable() {

            @Override
            public void run() {

                ContentValues values = new ContentValues();
                SharedPreferences sp = SettingsApplication.getInstance()
                        .getSharedPreferences("ActivityNumber", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The row takes the counter value read now, and the value stored is that number
                // plus one. Only a read value above 65536 resets it: reading 65537 stores -1 + 1 =
                // 0, so serials run from 0 to 65537 and then wrap to 0.
                int code = sp.getInt("count", 0);
                values.put("serial_number", code);
                values.put("package_name", "event_quabedor");
                long startTime = System.currentTimeMillis();
                values.put("pagename", event);
                values.put("starttime", startTime);
                // A page view is logged as a single instant, with end time equal to start time.
                values.put("endtime", startTime);
                if(code > Math.pow(2, 16)){
                    code = -1;// 编号复位
                }
                code = code + 1;
                editor.putInt("count", code);
                editor.apply();

                SQLManager.getInstance().insertUserStatistics(values);
            }
        });
    }

    //上传用户使用情况统计
    public void reportStatistics() {
        TaskHandlerThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                DailyJobManager.getInstance().uploadStatistics();
            }
        });
    }
    /**
     * Uses the exception message unless it is null or the text "null" in any case, and otherwise
     * falls back to a frame listing. A null e makes describeStackTrace throw, and the Throwable
     * catch swallows it, so nothing is logged.
     */
    public void logError(String tag, Exception e) {
        try {
            if (e != null
                    && (e.getMessage() != null && !"null"
                    .equalsIgnoreCase(e.getMessage()))) {
                logPageView("error_" + tag + "_" + e.getMessage());
            } else {
                logPageView("error_" + tag + "_" + describeStackTrace(e));
            }
        } catch (Throwable e2) {
        }
    }

    /**
     * Joins "className_>methodName" for each frame with no separator between frames. An empty
     * stack gives "", and "stack" appears only if getStackTrace returns null.
     */
    public static String describeStackTrace(Exception e) {
        String desc = "stack";
        StackTraceElement[] stack = e.getStackTrace();
        StringBuffer sb = new StringBuffer();
        if (stack != null) {
            for (int i = 0; i < stack.length; i++) {
                sb.append(stack[i].getClassName() + "_>");
                sb.append(stack[i].getMethodName());
            }
            desc = sb.toString();
        }
        return desc;
    }

}
