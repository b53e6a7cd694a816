/*
 * Keeps the ad tasks from SQLManager in memory by group, picks the one to show, and tracks per-ad
 * show counts and failures, queuing each event in SharedPreferences for batched upload. load fills
 * adGroups and the matching adStats, and pickAd sends negative groups (screen ads) to selectAd and
 * the others (banners) to selectBanner. recordEvent updates the same stats and showCount, then on
 * the caller's Looper appends a record through saveAdInfo. On the first event, or once 3 minutes
 * have passed since the last flush, it also flushes both queues on a new thread. A flush reports
 * the records, and on success removeSent deletes them, while skipNext carries a banner failure
 * from recordEvent to the next selectBanner call.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.SparseArray;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AdInfoType;
import com.evmenia.vssq.db.SQLManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告缓存管理类
 */
public class AdCache {
    private static String TAG = AdCache.class.getSimpleName();

    private static final boolean debug = false;

    /**
     * Created and loaded on the first getInstance call; later calls return the same object and its
     * in-memory stats.
     */
    private static AdCache instance;

    /**
     * Static, so shared for the life of the process: the time in milliseconds of the last queue
     * flush started by recordEvent's posted task.
     */
    private static Long lastSyncTime = null;
    /**
     * Stays true until the first event that recordEvent queues, which then flushes both queues at
     * once.
     */
    private static Boolean firstRun = true;
    private static Boolean ready = true;
    /**
     * Ad tasks per group. Screen groups use keys -2, -1 and -3 and banner groups use 0, 1 and 2,
     * so pickAd and recordEvent tell them apart by sign.
     */
    private SparseArray<List<TaskConfig>> adGroups = new SparseArray<List<TaskConfig>>();
    /**
     * Uses the same group keys as adGroups, with each inner array keyed by ad id; selectAd and
     * selectBanner read these stats and recordEvent updates them.
     */
    private SparseArray<SparseArray<AdStat>> adStats = new SparseArray<SparseArray<AdStat>>();
    /**
     * Running count of recorded events, persisted under showAdNumberKey; getInstance restores it
     * and reset sets it back to 0.
     */
    private int showCount = 0;

    int pending = 0;
    private String lastKey = null;
    private int lastType = 0;
    /**
     * Set by a failure in banner group 1. While it is true, selectBanner returns only the local
     * fallback, for every banner group.
     */
    private boolean skipNext = false;

    public static AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
            instance.load();
            // Read after load, from the same adinfoKey store that holds the per-ad shown counts of
            // screen ads.
            instance.showCount = PrefsUtil.getIntPref(ConfigKeys.AdKeys.adinfoKey, ConfigKeys.AdKeys.showAdNumberKey, 0);
        }
        return instance;
    }

    /**
     * 清空广告统计数据并重置显示计数
     * @return
     */
    public boolean reset() {
        showCount = 0;
        // Removing every key of this store also removes showAdNumberKey, which is written back as
        // 0 at the end.
        Map<String, ?> res = PrefsUtil.getAllPrefs(ConfigKeys.AdKeys.adinfoKey);
        if(res != null) {
            for(String key : res.keySet()) {
                PrefsUtil.removePref(ConfigKeys.AdKeys.adinfoKey,key);
            }
        }

        res.clear();
        res = PrefsUtil.getAllPrefs(ConfigKeys.BannerKeys.bannerAdinfoKey);
        if(res != null) {
            for(String key : res.keySet()) {
                PrefsUtil.removePref(ConfigKeys.BannerKeys.bannerAdinfoKey,key);
            }
        }
        // Only stats are dropped, not adGroups, so until load runs again pickAd finds no stats for
        // any group and returns null.
        adStats.clear();
        PrefsUtil.putPref(ConfigKeys.AdKeys.adinfoKey, ConfigKeys.AdKeys.showAdNumberKey, showCount);
        return true;
    }

    /**
     * 获取广告任务
     * @return
     */
    public synchronized boolean load() {
        // adStats is not cleared here; the stats of each loaded group replace the old entry under
        // the same key.
        adGroups.clear();

        //加载开屏 插屏 偶然屏
        for (int n = 0; n < 3; ++n) {
            ArrayList<TaskConfig> adConfig = SQLManager.getInstance().getOpenScreenAds(n);
            if (adConfig != null && adConfig.size() > 0) {
                // Query index n maps to group n - 2, except 2, which maps to -3: 0 gives -2, 1
                // gives -1, 2 gives -3.
                if(n == 2) {
                    adGroups.put(-3, adConfig);
                }else {
                    adGroups.put(n - 2, adConfig);
                }
                SparseArray<AdStat> stats = new SparseArray<>(4);
                for (TaskConfig taskConfig : adConfig) {
                    AdStat adStat = new AdStat();
                    adStat.adId = taskConfig.getAdId();
                    adStat.limit = taskConfig.getDisplayNumber();
                    // shown starts from the count persisted under the ad id, so limits hold across
                    // restarts.
                    adStat.shown = PrefsUtil.getIntPref(ConfigKeys.AdKeys.adinfoKey, String.valueOf(adStat.adId), 0);
                    adStat.dirty = 0;
                    stats.put(adStat.adId, adStat);
                }
                if(n == 2) {
                    adStats.put(-3, stats);
                }else {
                    adStats.put(n - 2, stats);
                }
            }
        }

        //加载banner
        for (int i = 0; i < 3; i++){
            // Banner query i becomes group i directly, and its counts come from the separate
            // bannerAdinfoKey store.
            ArrayList<TaskConfig> banners = SQLManager.getInstance().getBannerAds(i);
            if (banners != null && banners.size() > 0){
                List<TaskConfig> barr = new ArrayList<>();
                SparseArray<AdStat> stats = new SparseArray<>(3);
                for (TaskConfig task : banners){
                    if (task.getAdIds() != null && task.getAdIds().length > 0){
                        for (int m = 0; m < task.getAdIds().length; m++){
                            AdStat adStat = new AdStat();
                            adStat.adId = task.getAdIds()[m];
                            // The task's ad id is overwritten with each of its ids in turn. After
                            // this loop it holds the last one, the id that selectBanner looks
                            // up for this task.
                            task.setAdId(adStat.adId);
                            adStat.limit = task.getDisplayNumber();
                            adStat.shown = PrefsUtil.getIntPref(ConfigKeys.BannerKeys.bannerAdinfoKey, String.valueOf(adStat.adId), 0);
                            // A task with several ad ids gets one stat per id, all sharing the
                            // task's limit.
                            stats.put(adStat.adId, adStat);
                        }
                        barr.add(task);
                    }else {
                        AdStat adStat = new AdStat();
                        adStat.adId = task.getAdId();
                        adStat.limit = task.getDisplayNumber();
                        adStat.shown = PrefsUtil.getIntPref(ConfigKeys.BannerKeys.bannerAdinfoKey, String.valueOf(adStat.adId), 0);
                        // If two tasks share an ad id, the later stat replaces the earlier one,
                        // since SparseArray.put overwrites.
                        stats.put(adStat.adId, adStat);
                        barr.add(task);
                    }
                }
                adStats.put(i, stats);
                adGroups.put(i, barr);
            }
        }
        return true;
    }

    /**
     * 选择广告接口
     * @param group
     * @return
     */
    public synchronized TaskConfig pickAd(int group) {
        TaskConfig task = null;
        TaskConfig ret = null;
        List<TaskConfig> adGroup = null;
        SparseArray<AdStat> stats = null;
        if (adGroups == null || adStats == null) {
            return ret;
        }

        adGroup = adGroups.get(group);
        stats = adStats.get(group);

        // Every branch calls selectAd with the same arguments, so a missing or empty screen group
        // also reaches it and yields null.
        if (group < 0) {
            if ((group == -2) && (adGroup != null && adGroup.size() > 0)) {
                  return selectAd(adGroup, stats);
            }
            else if ((group == -1) && (adGroup != null && adGroup.size() > 0)) {
                  return selectAd(adGroup, stats);
            }
            else if((group == -3) && (adGroup != null && adGroup.size() > 0)) {
                return selectAd(adGroup, stats);
            }
            return selectAd(adGroup, stats);

        } else {
            // Non-negative groups are banners.
            task = selectBanner(adGroup, stats);
        }

        return  task;

    }

    /**
     * Picks among ads still under their limit. The largest sort wins, and on equal sort
     * the lowest shown/limit ratio wins. For example, 2/10 (0.2) beats 3/10 (0.3). An entry with
     * source 0 is the local fallback, used only when nothing qualifies. sort must be at
     * least 0 to be chosen, because endTime starts at 0.
     */
    private TaskConfig selectAd(List<TaskConfig> adGroup, SparseArray<AdStat> stats) {
        double tmpRatio;
        double tmpLow = 1.0;
        int chosenIdx = -1;
        TaskConfig chosenTask = null;
        TaskConfig localTask = null;
        TaskConfig ret = null;

        if (adGroup == null || adGroup.size() < 1)
            return ret;

        // Without stats no entry can be checked, so nothing is picked, not even a local entry.
        if (stats == null || stats.size() < 1) {
            return ret;
        }

        if (adGroup.size() == 1) {  //list只有一个元素
            TaskConfig task = adGroup.get(0);

            // A lone local entry is returned through the fallback path with no stat check.
            if (0 == task.getSource()) {  //本地广告
                localTask = task;
            } else {
                AdStat st = stats.get(task.getAdId());
                // A missing stat or a recent failure gives null for this call; clearing dirty lets
                // the next call offer the ad again.
                if ((null == st) || (st.dirty == 1)) { //无统计或脏数据
                    if (st != null) {
                        st.dirty = 0;
                    }
                    return ret;
                }
                // A lone ad at its limit is not chosen, and with no local entry the call ends with
                // null.
                if (st.shown < st.limit) {
                    chosenIdx = 0;
                }
            }

        } else if (adGroup.size() > 1) { //有多个元素

            int startTime = 0;
            int endTime = 0;

            for (int n = 0; n < adGroup.size(); ++n) {
                TaskConfig task = adGroup.get(n);
                AdStat st = stats.get(task.getAdId());
                // 本地保底: kept as the fallback even when its limit is 0 or it just failed
                if (0 == task.getSource()) {
                    localTask = task;
                }
                // A soft-blocked ad has shown above limit and dirty set to 1, so it is skipped
                // here before the limit check.
                if (0 == st.limit || st.dirty == 1)
                    continue; //脏数据，或者显示次数限制为0，跳过
                if (st.shown < st.limit) {
                    tmpRatio = (double) st.shown / st.limit;  //设置比例
                    startTime = task.getSort();
                    // A higher sort replaces the choice whatever its ratio, so sort 7 at 9/10
                    // (0.9) beats sort 5 at 1/10 (0.1). Ratios are compared only on equal sort.
                    if (startTime > endTime) {  //根据开始时间判定选择哪一个任务
                        endTime = startTime;
                        chosenIdx = n;
                        tmpLow = tmpRatio;
                    } else if (startTime == endTime) {
                        if (tmpRatio < tmpLow) {
                            tmpLow = tmpRatio;
                            chosenIdx = n;
                        }
                    }
                }
            }
        }

        //如果选到任务，优先开始时间最大的任务，开始时间相同时选择显示比例低的
        if (-1 != chosenIdx) {
            chosenTask = adGroup.get(chosenIdx);
            if (null != chosenTask) {
                return chosenTask;
            }
        }

        if (null != localTask) { //使用保底的
            chosenTask = localTask;
            ret = chosenTask;
        } else {
            // With no pick and no fallback, every dirty flag in the group is cleared so the next
            // call can retry failed ads; this call still returns null.
            for (int n = 0; n < adGroup.size(); ++n) {
                AdStat st = stats.get(adGroup.get(n).getAdId());
                if (null != st) {
                    st.dirty = 0; //去掉脏数据标志（软选择）
                }
            }
        }

        return ret;
    }

    /**
     * Shown counts and limits are ignored here. The last entry with source 1 and a stat is
     * preferred, and an entry with source 0 is the fallback.
     */
    private TaskConfig selectBanner(List<TaskConfig> adGroup, SparseArray<AdStat> stats) {
        TaskConfig chosenTask = null;
        TaskConfig ret = null;
        int chosenId = -1;
        int localId = -1;

        if (adGroup == null || adGroup.size() < 1) {
            return  ret;
        }

        if (stats == null || stats.size() < 1) {
            return  ret;
        }

        if (adGroup.size() == 1) {
            TaskConfig localTask = adGroup.get(0);
            if (0 == localTask.getSource()) {  //本地广告
                localId = 0;
            } else {
                // A lone entry whose source isn't 0 is chosen if it has any stat, even a dirty
                // one.
                AdStat st = stats.get(localTask.getAdId());
                if (null != st) {
                    chosenId = 0;
                }
            }
        } else if (adGroup.size() > 1) {
            int chosIdx = -1;

            for (int n = 0; n < adGroup.size(); ++n) {
                TaskConfig localTask = adGroup.get(n);
                AdStat st = stats.get(localTask.getAdId());
                // Entries without a stat are ignored, local ones too. For each source the last
                // match in list order wins, and sources other than 0 and 1 are never picked.
                if (null != st) {
                    if (localTask.getSource() == 1) {
                        chosIdx = n;
                    }

                    // 本地保底
                    if (0 == localTask.getSource()) {
                        localId = n;
                    }
                }
            }
            if (-1 != chosIdx) {
                chosenId = chosIdx;
            }
        }

        // While skipNext is set, the chosen entry is passed over in favour of the local fallback.
        if (chosenId != -1 && chosenId != localId && !skipNext) {
            chosenTask = adGroup.get(chosenId);
            if(chosenTask != null) {
                return chosenTask;
            }
        }

        // 选中的是本地保底
        if (localId != -1) {
            chosenTask = adGroup.get(localId);
            ret = chosenTask;
            // skipNext is cleared only here, so with no local entry it stays set and banner picks
            // return null until a group with a local entry is picked.
            skipNext = false;
        }
        return ret;
    }

    /**
     * 广告消息驱动，统计广告点击和显示
     * @param group
     * @param ad
     * @param type
     * @return
     */
    public boolean recordEvent(final int group, final int ad, final int type) {
        // No path sets this, so the method always returns false.
        boolean ret = false;
        // A failure in banner group 1 makes selectBanner prefer the local fallback next time.
        if (group == 1 && type == -1) {
            skipNext = true;
        }

        // ad -1 with type -1 only counts the event: no stat change, record or flush follows.
        if ((ad == -1) && (type == -1)) {  //过滤，
            ++showCount;
            PrefsUtil.putPref(ConfigKeys.AdKeys.adinfoKey, ConfigKeys.AdKeys.showAdNumberKey, showCount);

        } else {
            SparseArray<AdStat> stats = adStats.get(group);
            // Events for unknown groups or ads return before showCount changes.
            if (stats == null) {
                return ret;
            }
            AdStat stat = stats.get(ad);
            if (stat == null) {
                return ret;
            }
            // type -2 soft-blocks the ad. shown is set past limit (limit 10 gives 11) and
            // persisted, so selectAd skips the ad until reset clears the stored count and load
            // runs again. No record is queued for this type.
            if (type == -2) {  //软屏蔽
                ++showCount;
                stat.shown = stat.limit + 1;
                stat.dirty = 1;

                if (group < 0) {
                    PrefsUtil.putPref(ConfigKeys.AdKeys.adinfoKey, String.valueOf(stat.adId), stat.shown);
                } else {
                    PrefsUtil.putPref(ConfigKeys.BannerKeys.bannerAdinfoKey, String.valueOf(stat.adId), stat.shown);
                }

            } else {
                ++showCount;
                PrefsUtil.putPref(ConfigKeys.AdKeys.adinfoKey, ConfigKeys.AdKeys.showAdNumberKey, showCount);

                // type 0 is a show. It raises shown and clears dirty on every ad in the group, so
                // ads that failed earlier become eligible again.
                if ((stat != null) && (type == 0)) { //点击或者显示
                    stat.adId = ad;
                    ++stat.shown;

                    if (group < 0) { //开屏
                        PrefsUtil.putPref(ConfigKeys.AdKeys.adinfoKey, String.valueOf(stat.adId), stat.shown);
                    } else {
                        PrefsUtil.putPref(ConfigKeys.BannerKeys.bannerAdinfoKey, String.valueOf(stat.adId), stat.shown);
                    }

                    // 取消所有的脏标志
                    for (int n = 0; n < stats.size(); ++n) {
                        AdStat statLocal = stats.valueAt(n);
                        if (null != statLocal) {
                            statLocal.dirty = 0;
                        }
                    }

                } else if ((stat != null) && (type == -1)) {  //失败
                    // A failure only marks the ad dirty and leaves shown unchanged. selectAd skips
                    // the ad until a later show in the group, or a selectAd call that picks
                    // nothing, clears the flag.
                    stat.adId = ad;
                    stat.dirty = 1; //标记脏数据
                }

                // Failures are not queued; every other type is, including types other than 0 that
                // change only showCount.
                if (type != -1) {
                    // new Handler() binds to the calling thread's Looper, so recordEvent must run
                    // on a thread that has one, such as the main thread. The record is written
                    // later on that thread.
                    Handler myHandler = new Handler();
                    myHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            long curTime = System.currentTimeMillis();
                            // On the first event the queues are flushed on a new thread and this
                            // record is saved afterwards. It may or may not be in that upload, and
                            // removeSent keeps it queued if count has moved on.
                            if (firstRun) {    //每次第一次启动的时候发送记录广告信息
                                lastSyncTime = curTime;
                                firstRun = false;
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdCache.this.flushOpenInfos();
                                        AdCache.this.flushBannerInfos();
                                    }
                                }).start();
                                AdCache.this.saveAdInfo(group, ad, type);
                            } else {
                                long logInterval = curTime - lastSyncTime;
                                // Later events flush only once 180000 ms (3 minutes) have passed.
                                // With the last flush at time 0, an event at 120000 ms is only
                                // queued, while one at 180000 ms is queued and starts a flush.
                                if (logInterval >= 3 * 60 * 1000) {
                                    AdCache.this.saveAdInfo(group, ad, type);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AdCache.this.flushOpenInfos();
                                            AdCache.this.flushBannerInfos();
                                        }
                                    }).start();
                                    lastSyncTime = curTime;
                                } else {
                                    AdCache.this.saveAdInfo(group, ad, type);
                                }
                            }
                        }
                    });
                }
            }
        }

        return ret;
    }

    /**
     * report banner to server
     */
    private void flushBannerInfos() {
        // Runs on the background thread started by recordEvent and reads the queue that saveAdInfo
        // fills for groups 0 and above.
        SharedPreferences bannerPref = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("BannerAdInfos", Context.MODE_PRIVATE);
        ArrayList<AdInfoType> infos = null;

        int cnt = bannerPref.getInt("count", 0);
        // An empty queue (count 0) makes no request.
        if (cnt > 0) {
            Iterator<? extends Map.Entry<String, ?>> it = bannerPref.getAll().entrySet().iterator();
            AdInfoType info = null;
            infos = new ArrayList<>();
            ArrayList<String> sentKeys = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry<String, ?> en = it.next();
                String key = en.getKey();
                // The counter key is skipped before the prefix test. Each record key, such as
                // banner3, holds a value like 42,0, which is reported as ad 42 with type 0.
                if (key.contains("count"))
                    continue;
                if (key.contains("banner")) {
                    sentKeys.add(key);
                    info = new AdInfoType();
                    String str = (String) en.getValue();
                    int adid = Integer.parseInt(str.substring(0, str.indexOf(",")));
                    int type = Integer.parseInt(str.substring((str.indexOf(",") + 1), str.length()));
                    info.setAd_id(adid);
                    info.setType(type);
                    infos.add(info);
                }
            }
            // sentKeys lists only the keys read in this pass, so records added while the request
            // runs are not removed.
            if (new AdsNetManager().reportBannerAdsStatistics(infos)) {
                // Records stay queued if the report fails.
                removeSent(bannerPref, sentKeys, cnt);
            }

        }

    }
    /**
     * Removes the records a flush has sent. "count" goes too, so numbering restarts at 0, unless a
     * record was saved during the upload: that one stays queued for the next flush.
     */
    private synchronized void removeSent(SharedPreferences prefs, ArrayList<String> sentKeys, int sentCount) {
        // Being synchronized, this shares the instance lock with saveAdInfo, so no record can be
        // saved between the count check and the commit.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : sentKeys) {
            editor.remove(key);
        }
        // Example: with count 4, records 0 to 3 are sent, count is removed, and the next save uses
        // suffix 0. If a save raised count to 5 during the upload, count stays, and that record,
        // at suffix 4, is sent next time.
        if (prefs.getInt("count", 0) == sentCount) {
            editor.remove("count");
        }
        editor.commit();
    }

    /**
     * Appends one ad,type record to a numbered queue and returns the commit result. Negative
     * groups go to OpenAdInfos under AdId plus count, others to BannerAdInfos under banner plus
     * count. With count 2, a show of ad 7 writes AdId2 as 7,0 and count becomes 3.
     */
    private synchronized boolean saveAdInfo(int group, int ad, int type) {
        boolean ret = false;

        if(group < 0) {
            SharedPreferences adList = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("OpenAdInfos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = adList.edit();
            int count = adList.getInt("count", 0);
            final String str = "AdId" + count;
            editor.putString(str, ad + "," + type);
            count = count + 1;
            editor.putInt("count", count);
            // The record and the raised count go in one commit, so a flush never sees one without
            // the other.
            ret = editor.commit();

        }else {
            SharedPreferences bannerList = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("BannerAdInfos", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = bannerList.edit();
            int count = bannerList.getInt("count", 0);
            final String str = "banner" + count;
            editor.putString(str, ad + "," + type);
            count = count + 1;
            editor.putInt("count", count);
            ret = editor.commit();
        }
        return ret;
    }

    /**
     * report open ad info to server
     */
    public void flushOpenInfos() {
        // Follows the same steps as flushBannerInfos, on the OpenAdInfos queue, and is called from
        // the flush thread that recordEvent starts.
        SharedPreferences adList = SettingsApplication.getInstance().getApplicationContext().getSharedPreferences("OpenAdInfos", Context.MODE_PRIVATE);
        ArrayList<AdInfoType> infos = null;
        int cnt = adList.getInt("count", 0);
        if (cnt > 0) {
            Iterator<? extends Map.Entry<String, ?>> it =  adList.getAll().entrySet().iterator();
            AdInfoType info = null;
            infos = new ArrayList<>();
            ArrayList<String> sentKeys = new ArrayList<>();
            while (it.hasNext()){
                Map.Entry<String, ?> en = it.next();
                String key = en.getKey();
                // Only AdId keys are collected, which leaves out count.
                if(key.contains("AdId")) {
                    sentKeys.add(key);
                    info = new AdInfoType();
                    String str = (String) en.getValue();
                    // A value without a comma is not reported, but its key is still in sentKeys,
                    // so a successful report deletes it.
                    if(str.contains(",")) {
                        int adid = Integer.parseInt(str.substring(0, str.indexOf(",")));
                        int type = Integer.parseInt(str.substring((str.indexOf(",") + 1), str.length()));
                        info.setAd_id(adid);
                        info.setType(type);
                        infos.add(info);
                    }
                }
            }

            if (new AdsNetManager().reportOpenScreenAdsStatistics(infos)) {
                removeSent(adList, sentKeys, cnt);
            }
        }
    }

    /**
     * Reports a single event right away on TaskHandlerThread's handler, outside the queues and the
     * 3-minute throttle. The report's result is not checked, so a failed send is not retried.
     */
    public void uploadAdInfo(final int adid, final int adtype) {
         TaskHandlerThread.getHandler().post(new Runnable() {
             @Override
             public void run() {
                 ArrayList<AdInfoType> infos = new ArrayList<>();
                 AdInfoType info = new AdInfoType();
                 info.setAd_id(adid);
                 info.setType(adtype);
                 infos.add(info);
                 new AdsNetManager().reportOpenAdsStatistics(infos);
             }
         });

    }

    /**
     * shown is the persisted display count and limit is getDisplayNumber(). dirty is 1 after a
     * failure or soft block and 0 otherwise.
     */
    class AdStat {
        /**
         * The ad id, also the key of this stat within its group and, as a decimal string, in the
         * prefs store.
         */
        public int adId;
        public int shown;
        public int limit;
        public int dirty;
    }

}
