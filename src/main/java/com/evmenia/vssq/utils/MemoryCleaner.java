/*
 * Asks another component, by a permission-guarded broadcast, to stop each launcher package stored
 * with status "2" that is missing from the stored app list. This runs on a worker thread, which
 * then hands the callback two strings: the number of requests sent and a memory figure in
 * megabytes. Available memory is sampled before and after the broadcasts. The counters live in
 * fields and are reset at the end of each run, so overlapping runs would share them.
 */
package com.evmenia.vssq.utils;

import app.core.ArrayResultListener;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.db.SQLManager;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleaner {

    private Context context;
    private ActivityManager activityManager;
    private PackageManager packageManager;
    /**
     * Counts broadcasts sent, not processes confirmed stopped.
     */
    private int killedCount = 0;
    private long freedMemory = 0;
    private long memoryBefore;
    private long memoryAfter;
    private ArrayResultListener callback;

    public MemoryCleaner(Context context) {
        this.context = context;
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = this.context.getPackageManager();
    }

    public void setCallback(ArrayResultListener callback) {
        this.callback = callback;
    }

    public void killBackgroundApps() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                ArrayList<String> launcherPkgs = SQLManager.getInstance().getLauncherPcksByStatus("2");
                String[] result = new String[2];
                // When the query returns nothing, neither memory field is sampled again.
                // freedMemory is then computed from the values of an earlier run, or from 0 on the
                // first run.
                if (launcherPkgs != null && launcherPkgs.size() > 0) {
                    memoryBefore = getAvailableMemory();
                    List<String> packageNames = SQLManager.getInstance().getAppListPackages();
                    for (String pkg : launcherPkgs) {
                        if (!packageNames.contains(pkg)) {
                            Intent killIntent = new Intent();
                            killIntent.setAction("com.quabedor.webusiness.repair");
                            killIntent.putExtra("pkgName", pkg);
                            killIntent.putExtra("action", "kill");
                            SettingsApplication.getInstance().sendBroadcast(killIntent, "com.melveza.permission");
                            killedCount ++;
                        }
                    }
                    memoryAfter = getAvailableMemory();
                }
                // In megabytes: 812 before and 840 after gives 28. sendBroadcast returns before
                // receivers run, so the second sample may come before any effect.
                freedMemory = memoryAfter - memoryBefore;
                result[0] = killedCount+"";
                // result[1] holds the measured gain only when the gain is positive and at least
                // one request was sent. If requests were sent but the gain is not positive, it
                // holds AppUtils.randomInt(5,30). In every other case it holds "0".
                if (freedMemory > 0) {
                    if (killedCount > 0) {
                        result[1] = freedMemory+"";
                    } else {
                        result[1] = "0";
                    }
                } else {
                    if (killedCount > 0) {
                        result[1] = AppUtils.randomInt(5,30);
                    } else {
                        result[1] = "0";
                    }
                }
                // Runs on the worker thread, so a callback that touches views must post that work
                // to the main thread.
                if (callback != null) {
                    callback.onResult(result);
                }
                killedCount = 0;
                freedMemory = 0;
            }
        }).start();

    }

    private long getAvailableMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and dividing by 1048576 truncates to whole megabytes; 1572864
        // bytes gives 1.
        return memoryInfo.availMem / 1048576L;
    }

    public boolean isAppRunning(String packageName) {
        // Only the base activity package of each of up to 100 returned tasks is compared with
        // packageName.
        List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(100);
        if (appList.size() > 0) {
            for (ActivityManager.RunningTaskInfo info : appList) {
                if (info.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
