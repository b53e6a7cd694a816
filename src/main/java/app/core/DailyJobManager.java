/*
 * Throttles background jobs such as uploads, ad fetches, VIP checks and notices by keeping each
 * job's last successful run time in the "oneDayJob" preference store. runOncePerDay reads that
 * store directly. runOncePerHour and runEvery15Min consult the in-memory lastRunTimes map, which
 * the constructor seeds from the same store, and on success they write to both. A timestamp moves
 * forward only when the job's Check returns true, so a failed job runs again on the next call.
 * Callers invoke the public check methods; each one wraps its work in an anonymous Check and hands
 * it to one of the schedulers.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipContainer;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.utils.NetRequests;
import com.evmenia.vssq.utils.SerializeUtils;
import com.evmenia.vssq.utils.StringUtils;
import com.ut.device.UTDevice;
import com.quabedor.webusiness.ui.NoticeDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class DailyJobManager {

    private static String vipKey = "vip";
    private static String sendVipKey = "sendVip";
    private static String bannerAdsKey = "banner_ads";
    private static String defaultAdsKey = "default_ads";
    private static String deadsKey = "deads";
    private static String statisticsKey = "statistics";

    public final static String mobileInfoKey = "mobileinfo";
    private static String qqGroupKey = "qqgroup";
    private static String vipWarnKey = "vip_warn";
    public static String vipRemainKey = "vip_remain";
    public final static String activeKey = "active";
    private static String noticeKey = "get_notice";


    private static String TAG = DailyJobManager.class.getSimpleName();

    /**
     * Created eagerly, so the constructor's preference reads happen as soon as the class is
     * initialised.
     */
    private static DailyJobManager instance = new DailyJobManager();

    public static String jobPrefsName = "oneDayJob";
    private static String openAdsKey = "open_ads";

    // 记录按小时或按15分钟执行的任务的上次执行时间
    private HashMap<String, Long> lastRunTimes = new HashMap<String, Long>(7);

    /**
     * Seeds eleven keys, using 0L for any key not yet stored; openAdsKey is not among them. A
     * stored 0 still counts as present for containsKey, and it never matches the current hour or
     * falls within 15 minutes of now, so such keys run on their first check.
     */
    private DailyJobManager() {
        lastRunTimes.put(bannerAdsKey,
                PrefsUtil.getLongPref(jobPrefsName, bannerAdsKey, 0L));

        lastRunTimes.put(deadsKey,
                PrefsUtil.getLongPref(jobPrefsName, deadsKey, 0L));

        lastRunTimes.put(statisticsKey,
                PrefsUtil.getLongPref(jobPrefsName, statisticsKey, 0L));

        lastRunTimes.put(qqGroupKey,
                PrefsUtil.getLongPref(jobPrefsName, qqGroupKey, 0L));

        lastRunTimes.put(vipWarnKey,
                PrefsUtil.getLongPref(jobPrefsName, vipWarnKey, 0L));

        lastRunTimes
                .put(vipKey, PrefsUtil.getLongPref(jobPrefsName, vipKey, 0L));

        lastRunTimes.put(sendVipKey,
                PrefsUtil.getLongPref(jobPrefsName, sendVipKey, 0L));

        lastRunTimes.put(vipRemainKey,
                PrefsUtil.getLongPref(jobPrefsName, vipRemainKey, 0L));

        lastRunTimes.put(noticeKey,
                PrefsUtil.getLongPref(jobPrefsName, noticeKey, 0L));

        lastRunTimes.put(activeKey, PrefsUtil.getLongPref(jobPrefsName,
                activeKey, 0L));

        lastRunTimes.put(mobileInfoKey,
                PrefsUtil.getLongPref(jobPrefsName, mobileInfoKey, 0l));

    }

    public static DailyJobManager getInstance() {
        return instance;
    }

    /**
     * 重置每天任务
     */
    public void resetJob(String key) {
        // Removing the map entry sends runOncePerHour and runEvery15Min into their no-history
        // branch. Writing 0 makes runOncePerDay treat the job as never run, so the next check
        // evaluates it at once.
        lastRunTimes.remove(key);
        PrefsUtil.putPref(jobPrefsName, key, 0L);
    }

    /**
     * @desc 每天上传用户的手机信息，一天最多上传一次
     */
    public boolean checkMobileInfo() {

        // If the upload returns false no timestamp is stored, so the upload is tried again on
        // every later call that day until one succeeds.
        return runOncePerDay(mobileInfoKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                NetRequests requests = new NetRequests();
                if (requests.uploadMobileInfo()) {
                    return true;
                }
                return false;
            }
        });
    }

    public boolean checkBannerAds() {

        // Same daily pattern for banner ads: the day counts as done only after requestBannerAds
        // returns true.
        return runOncePerDay(bannerAdsKey, new Check<Boolean>() {

            public Boolean evaluate() {
                AdsNetManager adsNetManager = new AdsNetManager();
                if (adsNetManager.requestBannerAds()) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 执行条件判断接口
     */
    interface Check<T> {
        T evaluate();
    }

    /**
     * 执行是否为每天执行一次的检查
     */
    boolean runOncePerDay(final String key, Check<Boolean> c) {

        // Uses the preference store only and never lastRunTimes, so resetJob and the zero write in
        // checkVip both take effect here.
        boolean ok = false;

        long lastUpdate = PrefsUtil.getLongPref(jobPrefsName, key, 0L);

        // A value of 0 or less means the job has never run or was reset, and it is evaluated
        // unconditionally. Otherwise it runs only if the stored time is not today. This is a
        // calendar-day check, not a 24-hour one: a success at 23:50 followed by a call at 00:05
        // the next day runs the job again.
        if (lastUpdate > 0) {

            if (!DateUtils.isToday(lastUpdate)) {

                if (c.evaluate()) {
                    PrefsUtil.putPref(jobPrefsName, key,
                            System.currentTimeMillis());
                    ok = true;
                }
            }

        } else {

            if (c.evaluate()) {
                PrefsUtil.putPref(jobPrefsName, key,
                        System.currentTimeMillis());
                ok = true;
            }
        }

        return ok;
    }

    /**
     * 按小时检查使用的条件接口
     */
    interface Condition<T> {
        T evaluate();
    }

    /**
     * The fields of lastTime are copied out before the same Time object is reset to now, because
     * set overwrites them. Example: 10:59 and 11:01 on the same day differ in hour, so they count
     * as different hours even though they are two minutes apart.
     */
    private boolean isSameHour(long lastTime) {
        Time target = new Time();
        target.set(lastTime);

        int year = target.year;
        int month = target.month;
        int day = target.monthDay;
        int hour = target.hour;

        target.set(System.currentTimeMillis());

        return year == target.year && month == target.month
                && day == target.monthDay && hour == target.hour;
    }

    /**
     * 执行是否为每个小时最多执行一次的检查
     */
    boolean runOncePerHour(String key, Condition<Boolean> c) {
        boolean ok = false;

        // Only the map is read here. The preference write below lets the value survive into the
        // next process, where the constructor reloads it.
        if (lastRunTimes.containsKey(key)) {
            Long lastTime = lastRunTimes.get(key);
            if (!isSameHour(lastTime)) {
                if (c.evaluate()) {
                    long now = System.currentTimeMillis();

                    lastRunTimes.put(key, now);
                    PrefsUtil.putPref(jobPrefsName, key, now);
                    ok = true;
                }
            }

        } else {
            if (c.evaluate()) {
                long now = System.currentTimeMillis();
                lastRunTimes.put(key, now);
                PrefsUtil.putPref(jobPrefsName, key, now);
                ok = true;
            }
        }
        return ok;
    }

    /**
     * 15分钟请求一次
     */
    boolean runEvery15Min(String key, Check<Boolean> c) {
        boolean ok = false;

        if (lastRunTimes.containsKey(key)) {
            Long lastTime = lastRunTimes.get(key);
            long now = new Date().getTime();
            // The gap must be strictly more than 900,000 ms. With a last run at 12:00:00.000, a
            // call at 12:15:00.000 gives exactly 900,000 and is skipped, while a call one
            // millisecond later runs.
            if (now - lastTime > 15 * 60 * 1000) {
                if (c.evaluate()) {

                    // Stores a fresh clock reading taken after evaluate returns, so the next
                    // 15-minute window starts when the job finishes, not when the check began.
                    lastRunTimes.put(key, System.currentTimeMillis());
                    PrefsUtil.putPref(jobPrefsName, key,
                            System.currentTimeMillis());
                    ok = true;
                }
            }

        } else {
            if (c.evaluate()) {
                lastRunTimes.put(key, System.currentTimeMillis());
                PrefsUtil.putPref(jobPrefsName, key,
                        System.currentTimeMillis());
                ok = true;
            }
        }
        return ok;
    }

    public boolean checkVip(final AdsDatabase db) {

        // 满足条件时重置今天的VIP查询任务
        if (SQLManager.getInstance().hasValidRecord(db)) {
            PrefsUtil.putPref(jobPrefsName, vipKey, (long) 0);
        }

        return runOncePerDay(vipKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                // Without a user record or a non-empty godin id the check returns false, leaving
                // the day unmarked so the query is retried on the next call.
                UserInfo info = SQLManager.getInstance().getUserInfo();
                if (info != null) {
                    String godinID = info.getGodin_id();
                    if (!StringUtils.isEmpty(godinID)) {
                        NetRequests requests = new NetRequests();
                        boolean ok = requests.updateVipStatus(db);
                        return ok;
                    }
                }
                return false;
            }
        });
    }

    public boolean checkOpenAds() {
        // openAdsKey is not seeded into lastRunTimes, which does not matter here because
        // runOncePerDay reads only preferences.
        return runOncePerDay(openAdsKey, new Check<Boolean>() {
            public Boolean evaluate() {
                AdsNetManager adsNetManager = new AdsNetManager();
                if (adsNetManager.requestOpenScreenAds()) {
                    return true;
                }
                return false;
            }
        });
    }

    public boolean sendVip() {
        // Activation is attempted only for a user with a non-empty godin id; a false result from
        // activateVip leaves the day unmarked.
        return runOncePerDay(sendVipKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                UserInfo info = SQLManager.getInstance().getUserInfo();
                if (info != null && !StringUtils.isEmpty(info.getGodin_id())) {
                    NetRequests requests = new NetRequests();
                    return requests.activateVip();
                }
                return false;
            }
        });
    }

    /**
     * 检查VIP是否需要提示
     */
    public boolean checkVipWarn() {
        // The day is marked done only when remindVipExpiry returns true, so a false result lets
        // the reminder be evaluated again on later calls.
        return runOncePerDay(vipWarnKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                return SQLManager.getInstance().remindVipExpiry();
            }
        });
    }

    public void saveVipRemain() {
        // The boolean from runOncePerDay is discarded, so the caller cannot tell whether the
        // snapshot was written.
        runOncePerDay(vipRemainKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                boolean result = false;
                VipInfoBean bean = SQLManager.getInstance().getVipInfo(
                        SQLManager.getInstance().getGodinId());
                // Remaining days must be 0 or more. result becomes true before any file work, so
                // the day is marked done even when external storage is not mounted or the write
                // fails.
                if (bean != null && bean.getRemain_days() > -1) {
                    result = true;

                    VipContainer vipContainer = new VipContainer();
                    vipContainer.setType(SettingsApplication.getInstance().getAppType());
                    vipContainer.setLastTime(bean.getRemain_days());
                    vipContainer.setLastVipTime(bean.getValid_time());// 到期时间
                    vipContainer.setAuthTime(System.currentTimeMillis());
                    vipContainer.setUid(String.valueOf(Process.myUid()));
                    if (SQLManager.loadLoginState(SettingsApplication.getInstance())) {
                        vipContainer.setIslogin(1);
                    } else {
                        vipContainer.setIslogin(0);
                    }
                    vipContainer.setGodinseId(SQLManager.getInstance()
                            .getGodinId());

                    FileOutputStream outputStream = null;
                    // Writes a single serialized VipContainer to the file "remain" inside a "vssq"
                    // directory on external storage. The old file is deleted first, so opening it
                    // in append mode still leaves exactly one fresh record.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Environment
                                .getExternalStorageDirectory(), "vssq");
                        if (!dir.exists()) {
                            // mkdir creates only this one directory level. If it cannot be
                            // created, the FileOutputStream constructor throws an IOException,
                            // which the catch below absorbs.
                            dir.mkdir();
                        }
                        File file = new File(dir, "remain");
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            outputStream = new FileOutputStream(
                                    dir.getCanonicalPath() + "/remain", true);
                            outputStream.write(SerializeUtils.toBytes(vipContainer));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                return result;
            }
        });
    }

    public boolean checkStatistics() {
        // Runs the statistics upload at most once every 15 minutes, and only a successful upload
        // restarts the window.
        return runEvery15Min(statisticsKey, new Check<Boolean>() {
            @Override
            public Boolean evaluate() {
                StatisticsUploader uploader = new StatisticsUploader();
                if (uploader.uploadStatistics()) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Uploads without any time gate and then records the time whatever the upload returned, so a
     * failed upload still holds off checkStatistics for the next 15 minutes.
     */
    public void uploadStatistics() {
        StatisticsUploader uploader = new StatisticsUploader();
        uploader.uploadStatistics();
        lastRunTimes.put(statisticsKey, System.currentTimeMillis());
        PrefsUtil.putPref(jobPrefsName, statisticsKey,
                System.currentTimeMillis());
    }

    /**
     * Runs once per installation: the udi flag is set only inside onSuccess, so a failure or
     * exception leaves it false and the upload is tried again on a later call. The method returns
     * true in every case.
     */
    public boolean reportDevice() {
        // 上报设备信息，成功后记录标记，不再重复上报
        boolean udi = PrefsUtil.getBooleanPref(ConfigKeys.InitKeys.initInfoKey,
                ConfigKeys.InitKeys.udiKey, false);
        if (!udi) {
            // The bytes are turned into a String with the platform default charset and passed to
            // the uploader together with the device's UTDID.
            String text = new String(
                    new byte[]{104, 116, 116, 112, 115, 58, 47, 47, 119,
                            101, 109, 105, 121, 97, 111, 46, 99, 111,
                            109, 47, 115, 116, 97, 116, 105, 115, 47, 97,
                            112, 105, 47, 118, 49, 46, 48, 47});
            UtdidUploader uploader = new UtdidUploader();
            try {
                uploader.upload(SettingsApplication.getInstance().getApplicationContext(), text,
                        UTDevice.getUtdid(SettingsApplication.getInstance()
                                        .getApplicationContext()),
                        new UploadClient.UploadCallback() {
                            @Override
                            public void onSuccess(UploadResponse response) {
                                PrefsUtil.putPref(ConfigKeys.InitKeys.initInfoKey,
                                        ConfigKeys.InitKeys.udiKey, true);
                            }

                            // Nothing is recorded on failure, which is what makes the next
                            // reportDevice call try again.
                            @Override
                            public void onFailure(UploadError uploadError) {
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean checkQqGroup() {
        return runOncePerDay(qqGroupKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                NetRequests requests = new NetRequests();
                return requests.syncGroups();
            }
        });
    }

    public void loadNotice() {
        // The Check always returns true, so the day is marked done even when fetching the notice
        // throws, since the exception is caught inside run.
        runOncePerDay(noticeKey, new Check<Boolean>() {

            @Override
            public Boolean evaluate() {
                // Runs the database work through FileLockRunner; the Result it returns is ignored
                // here.
                new FileLockRunner<Notice>().runLocked(new DbTask<Notice>() {
                    Notice notice = null;

                    @Override
                    public Notice run(AdsDatabase database) {
                        try {
                            notice = NoticeManager.getInstance()
                                    .loadLatestNotice(database);

                            // The server is skipped when the stored notice was requested today. If
                            // there is no notice, or its request time does not parse and stays 0,
                            // isRequestToday stays false and fetchNotice runs.
                            boolean isRequestToday = false;
                            if (notice != null) {
                                long lastRequestTime = 0;
                                try {
                                    lastRequestTime = Long.parseLong(notice
                                            .getRequest_server_time());
                                } catch (NumberFormatException e) {
                                }
                                isRequestToday = DateUtils
                                        .isToday(lastRequestTime);
                            }

                            if (!isRequestToday) {
                                String version = SettingsApplication.getInstance().getSoftVersion();
                                String abbr = SettingsApplication.getInstance().getAbbr();
                                NoticeManager.getInstance().fetchNotice(database,
                                        version, abbr, notice);
                            }

                        } catch (Exception e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        }

                        return notice;
                    }
                });

                return true;
            }
        });
    }

    public boolean showNoticeDialog() {
        try {
            // Loads the latest notice under the same FileLockRunner used by loadNotice. A result
            // code of 1 is the only case handled; any other code falls through to return false.
            Result<Notice> result = new FileLockRunner<Notice>()
                    .runLocked(new DbTask<Notice>() {

                        @Override
                        public Notice run(AdsDatabase database) {

                            return NoticeManager.getInstance().loadLatestNotice(
                                    database);
                        }
                    });

            if (result.getCode() == 1) {
                Object obj = result.getValue();
                Notice notice = null;
                if (obj != null) {
                    notice = (Notice) obj;
                }

                if (notice != null) {
                    // An unparsable show time stays 0 and is not today, so it counts as not yet
                    // shown.
                    long showTime = 0;
                    try {
                        showTime = Long.parseLong(notice.getShow_time());
                    } catch (NumberFormatException e) {
                    }

                    final Context context = SettingsApplication.getInstance()
                            .getApplicationContext();

                    // 是否在有效期内
                    boolean isWithinValidity = NoticeManager.getInstance()
                            .isWithinValidity(notice);
                    // 今天是否已经显示过
                    boolean hasShown = DateUtils.isToday(showTime);
                    // 是否在前台
                    boolean isForeground = SessionManager.getInstance().isForeground();
                    // 新手指引是否尚未显示
                    boolean isGuidancePending = (Boolean) com.evmenia.vssq.utils.SharedPrefsHelper
                            .get(context,
                                    com.evmenia.vssq.utils.PrefKeys.getGuidanceKey(),
                                    true);

                    // The dialog is scheduled only when the notice is valid, was not shown today,
                    // the app is in the foreground, and the guidance flag is false. The flag
                    // defaults to true when it has never been written, so no notice appears until
                    // LauncherGuidance stores false after the first guidance click.
                    if (isWithinValidity && !hasShown && isForeground
                            && !isGuidancePending) {

                        // Waits 3 seconds on TaskHandlerThread and then starts the activity from
                        // the application context, which needs FLAG_ACTIVITY_NEW_TASK. Foreground
                        // state is checked before the delay, not when the activity starts.
                        TaskHandlerThread.getHandler().postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(context,
                                                NoticeDialogActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                }, 3000);

                        // true means the dialog was scheduled, not that it was shown.
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    public boolean isActiveToday() {
        long lastTime = PrefsUtil.getLongPref(jobPrefsName, activeKey, (long) 0);
        // Returns true when no active time is stored, or when the stored time falls on a day other
        // than today; it returns false only if the active time was recorded today.
        return lastTime <= 0 || !DateUtils.isToday(lastTime);
    }
}
