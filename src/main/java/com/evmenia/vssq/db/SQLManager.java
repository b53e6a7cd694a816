/*
 * Gives the app one shared access point to its stored data, spread over four kinds of store.
 * Account, VIP, group, version-notice and app-list rows live behind content provider URIs and are
 * read and written through the ContentResolver. Ad tables and the launcher slot table lapp live in
 * a local settings database that getDatabase opens lazily and keeps open. Statistics rows go to a
 * separate database from StatisticsDbHelper. Single-letter tables in AdsDatabase are touched only
 * through FileLockRunner tasks, whose Result codes decide whether a write is retried, logged or
 * followed by registerAndSync on a pooled thread, with the thread-local syncing flag stopping a
 * sync from restarting itself.
 */
package com.evmenia.vssq.db;

import app.core.AdCache;
import app.core.AdsDatabase;
import app.core.CryptoUtils;
import app.core.DbTask;
import app.core.EventStatistics;
import app.core.FileLockRunner;
import app.core.Result;
import app.core.SessionManager;
import app.core.TaskConfig;
import app.core.TaskHandlerThread;
import app.core.ThreadPools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.bean.AppInformation;
import com.evmenia.vssq.bean.GroupInfo;
import com.evmenia.vssq.bean.LauncherApp;
import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.utils.AuthError;
import com.evmenia.vssq.utils.NetRequests;
import com.evmenia.vssq.utils.WebSharedPrefs;
import com.evmenia.vssq.utils.DeviceUtils;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.evmenia.vssq.utils.PrefsManager;
import com.melveza.BuildConfig;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider reads such as getUserInfo, getVipInfo, getGodinId and getQqGroupInfo catch any
 * Exception and return null, so a caller cannot tell a failed read from an empty table. Ad and
 * launcher methods use the settings database handle directly and let exceptions propagate, except
 * where a method wraps its body in its own try.
 */
public class SQLManager {
    private static final String TAG =
            "SQLManager";
    /**
     * Provider table for pushed version notices: getVersionUpdate reads rows with type 1 and state
     * 0, markVersionUpdateRead moves state 0 to 1, and insertVersionUpdate adds rows. Unlike the
     * other URIs this is an instance field.
     */
    Uri versionUpdataUri =
            Uri.parse("content://com.melveza/version_updata");
    private static final Uri userInfoUri =
            Uri.parse("content://com.melveza/user_info");
    private static final Uri socialChannelsUri =
            Uri.parse("content://com.melveza/social_channels");
    private static final Uri appHiddenUri =
            Uri.parse("content://com.melveza/app_hidden");
    private static final Uri activityInfoUri =
            Uri.parse("content://com.melveza/activity_info");
    private static final Uri appPretendUri =
            Uri.parse("content://com.godinsec.app.pretend/app_pretend");
    /**
     * Public, so it can be used outside this class; here getVipInfo filters it by godin_id, while
     * upsertVipInfo writes it with no selection at all.
     */
    public static final Uri vipInfoUri =
            Uri.parse("content://com.melveza/vip_info");
    private static final Uri qqGroupInfoUri =
            Uri.parse("content://com.melveza/qq_group_info");
    /**
     * Read by getAppListPackages, which keeps only the package of rows whose state column is 1.
     */
    public static final Uri appListsUri =
            Uri.parse("content://com.melveza/app_lists");
    /**
     * Shared by every caller and set only by loadLoginState, which leaves it unchanged when the
     * row's godin_id is empty or the read throws, so it can still hold the result of an earlier
     * call.
     */
    static boolean loggedIn = false;
    private static SQLManager instance;
    private SettingsDbHelper dbHelper;
    /**
     * Cached by loadLoginState when it finds a non-empty id. getGodinId does not use it; that
     * method declares its own local and queries the provider on every call.
     */
    private static String godinId;
    /**
     * Filled once by getDatabase and reused by every ad and launcher method; no method in this
     * class closes it.
     */
    private SQLiteDatabase database;
    /** Set while registerAndSync runs on a thread: its own -1 results start no further round. */
    private static final ThreadLocal<Boolean> syncing = new ThreadLocal<Boolean>();

    /**
     * Creates the single instance lazily on first call with no locking. Several methods below also
     * call getInstance() on themselves, so they share the same database handle.
     */
    public static SQLManager getInstance() {
        if (instance == null) {
            instance = new SQLManager();
        }
        return instance;
    }

    /**
     * Opens the settings database on first use with the app's version code as schema version and
     * keeps it open for the life of this instance.
     */
    public final SQLiteDatabase getDatabase() {
        if (database == null) {
            if (dbHelper == null) {
                dbHelper = SettingsDbHelper.getInstance(SettingsApplication.getInstance(),
                        BuildConfig.VERSION_CODE);
            }
            if (database == null) {
                database = dbHelper.getWritableDatabase();
            }
        }
        return database;
    }

    /**
     * Maps only the first row of user_info onto a new UserInfo, one column at a time. Returns null
     * when the provider gives no cursor, the table has no rows, or any read throws, since the
     * catch swallows the exception and falls through to the final return.
     */
    public UserInfo getUserInfo() {
        Cursor cursor = null;
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        try {
            cursor = contentResolver.query(userInfoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setGodin_id(cursor.getString(cursor.getColumnIndex("godin_id")));
                    userInfo.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
                    userInfo.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
                    userInfo.setPhoto_md5(cursor.getString(cursor.getColumnIndex("photo_md5")));
                    userInfo.setPhoto_url(cursor.getString(cursor.getColumnIndex("photo_url")));
                    userInfo.setTheme(cursor.getString(cursor.getColumnIndex("theme")));
                    userInfo.setVirtual_lock(cursor.getString(cursor.getColumnIndex("virtual_lock")));
                    userInfo.setNumber(cursor.getString(cursor.getColumnIndex("number")));
                    userInfo.setToken(cursor.getString(cursor.getColumnIndex("token")));
                    userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userInfo.setExpiration(cursor.getString(cursor.getColumnIndex("expiration")));
                    userInfo.setCurrent_time(cursor.getString(cursor.getColumnIndex("current_time")));
                    userInfo.setImei(cursor.getString(cursor.getColumnIndex("imei")));
                    // remain_days is read as an int; isVipValid counts any value of 0 or more as
                    // valid, so a row with 0 days left still passes.
                    userInfo.setRemain_days(cursor.getInt(cursor.getColumnIndex("remain_days")));
                    userInfo.setValid_time(cursor.getString(cursor.getColumnIndex("valid_time")));
                    userInfo.setUpdate_time(cursor.getLong(cursor.getColumnIndex("update_time")));
                    userInfo.setUpdate_code(cursor.getInt(cursor.getColumnIndex("update_code")));
                    userInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    return userInfo;
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes a full user row as the single row of user_info: an insert when the table is empty,
     * otherwise an update with no selection, which overwrites every existing row. Columns such as
     * remain_days and valid_time are not part of this set, so an update leaves them as they were.
     * If the query returns no cursor nothing is written, and exceptions are swallowed.
     */
    public void saveUserInfo(String godinId, String createTime, String nickname, String photoUrl,
                             String photoMd5, String theme, String virtualLock, String token, String password, String expiration, String currentTime, String imei) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("godin_id", godinId);
        contentValues.put("create_time", createTime);
        contentValues.put("nickname", nickname);
        contentValues.put("photo_url", photoUrl);
        contentValues.put("photo_md5", photoMd5);
        contentValues.put("theme", theme);
        contentValues.put("virtual_lock", virtualLock);
        // The number column is taken from PrefsManager's PHONE_NUMBER, defaulting to an empty
        // string, so it must already be in preferences before this call for the row to carry it.
        contentValues.put("number", PrefsManager.getInstance().getString("PHONE_NUMBER", ""));
        contentValues.put("token", token);
        contentValues.put("password", password);
        contentValues.put("expiration", expiration);
        contentValues.put("current_time", currentTime);
        contentValues.put("imei", imei);
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(userInfoUri, null, null, null, null);
            if (cursor != null) {
                // The row count alone picks insert or update; with two or more rows the update,
                // lacking a selection, rewrites them all with the same values.
                if (cursor.getCount() == 0) {
                    contentResolver.insert(userInfoUri, contentValues);
                } else {
                    contentResolver.update(userInfoUri, contentValues, null, null);
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Updates only rows whose godin_id equals the given id. Does nothing when either argument is
     * null, and an id that matches no row changes nothing without any signal to the caller.
     */
    public void updateUserInfoByGodinId(ContentValues contentValues, String godinId) {
        if (contentValues != null && godinId != null) {
            ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
            try {
                contentResolver.update(userInfoUri, contentValues, "godin_id=?", new String[]{godinId});
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Same insert-when-empty, else update-every-row rule as saveUserInfo, but with caller-built
     * values, so it can set columns saveUserInfo leaves out, such as remain_days or status.
     */
    public void upsertUserInfo(ContentValues contentValues) {
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(userInfoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    contentResolver.insert(userInfoUri, contentValues);
                } else {
                    contentResolver.update(userInfoUri, contentValues, null, null);
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes all user rows only when at least one exists, then clears the session. The session
     * call sits after the try/finally, so it runs whether the delete ran, was skipped, or threw.
     */
    public void clearUserInfo() {
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(userInfoUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                contentResolver.delete(userInfoUri, null, null);
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            SessionManager.getInstance().clearSession();
        } catch (RemoteException remoteException) {
            // Only RemoteException is caught here; any other exception from clearSession reaches
            // the caller.
            remoteException.printStackTrace();
        }
    }

    /**
     * Static and driven by the given Context rather than the application singleton. Sets loggedIn
     * to false when there is no cursor or no row, and to true only when the first row holds a
     * non-empty godin_id, which is also cached in the static field.
     */
    public static boolean loadLoginState(Context context) {
        ContentResolver contentResolver = null;
        Cursor cursor = null;
        try {
            contentResolver = context.getContentResolver();
            cursor = contentResolver.query(userInfoUri, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                loggedIn = false;
            } else if (cursor.moveToFirst()) {
                String godinId = cursor.getString(cursor.getColumnIndex("godin_id"));
                if (godinId != null && !"".equals(godinId)) {
                    SQLManager.godinId = godinId;
                    loggedIn = true;
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return loggedIn;
    }

    /**
     * Queries the provider each time and maps both a null and an empty godin_id to null, so
     * callers only have to test for null.
     */
    public String getGodinId() {
        ContentResolver contentResolver = null;
        Cursor cursor = null;
        String godinId = null;
        try {
            contentResolver = SettingsApplication.getInstance().getContentResolver();
            cursor = contentResolver.query(userInfoUri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                godinId = cursor.getString(cursor.getColumnIndex("godin_id"));
                if (godinId == null || "".equals(godinId)) {
                    godinId = null;
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return godinId;
    }

    /**
     * Returns true whenever a VIP row exists for the current id, whether or not a reminder is
     * posted. The event with action 13 is posted only for 0, 1 or 2 remaining days: remain_days 2
     * posts, 3 does not, and -1 does not.
     */
    public boolean remindVipExpiry() {
        boolean isRemind = false;
        VipInfoBean vipInfoBean = getVipInfo(getGodinId());
        if (vipInfoBean != null) {
            isRemind = true;
            if (vipInfoBean.getRemain_days() <= 2 && vipInfoBean.getRemain_days() > -1) {
                AppEvent appEvent = new AppEvent();
                appEvent.setObj(vipInfoBean);
                appEvent.setAction(13);
                org.greenrobot.eventbus.EventBus.getDefault().post(appEvent);
            }
        }
        return isRemind;
    }

    /**
     * Filters vip_info by godin_id and maps only the first matching row. Null on no match, a null
     * cursor or any exception.
     */
    public VipInfoBean getVipInfo(String godinId) {
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(vipInfoUri, null, "godin_id = ?", new String[]{godinId}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    VipInfoBean vipInfoBean = new VipInfoBean();
                    vipInfoBean.setGodin_id(cursor.getString(cursor.getColumnIndex("godin_id")));
                    vipInfoBean.setRemain_days(cursor.getInt(cursor.getColumnIndex("remain_days")));
                    vipInfoBean.setValid_time(cursor.getString(cursor.getColumnIndex("valid_time")));
                    vipInfoBean.setUpdate_time(cursor.getLong(cursor.getColumnIndex("update_time")));
                    vipInfoBean.setUpdate_code(cursor.getInt(cursor.getColumnIndex("update_code")));
                    vipInfoBean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    return vipInfoBean;
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Static variant of the insert-or-update rule: it inserts when vip_info has no rows at all and
     * otherwise updates every row with no selection, so the godin_id inside values does not pick
     * which row changes.
     */
    public static void upsertVipInfo(ContentValues contentValues) {
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(vipInfoUri, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    contentResolver.insert(vipInfoUri, contentValues);
                } else {
                    contentResolver.update(vipInfoUri, contentValues, null, null);
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The int type is passed as a string argument. Returns the first row of that type, or null
     * when none matches or the read throws.
     */
    public GroupInfo getQqGroupInfo(int type) {
        ContentResolver contentResolver = SettingsApplication.getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(qqGroupInfoUri, null, "type =?", new String[]{type + ""}, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroup_key(cursor.getString(cursor.getColumnIndex("group_key")));
                groupInfo.setGroup_number(cursor.getString(cursor.getColumnIndex("group_number")));
                groupInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                return groupInfo;
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns an open cursor over every open-screen row at every position; the caller owns it and
     * must close it, as hasOpenScreenAd does.
     */
    public Cursor getOpenScreenCursor() {
        return getDatabase().query("open_screen_info",
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * After the delete, AdCache is reset and then loaded again, the same pair of calls
     * updateOpenScreenInfo makes after a change; insertOpenScreenInfo makes neither call.
     */
    public void clearOpenScreenInfo() {
        getDatabase().delete("open_screen_info",
                null,
                null);
        AdCache.getInstance().reset();
        AdCache.getInstance().load();
    }

    /**
     * Empties ads_icon only; unlike clearOpenScreenInfo it does not touch AdCache.
     */
    public void clearAdsIcon() {
        getDatabase().delete("ads_icon",
                null,
                null);
    }

    /**
     * Plain insert with no existence check and no AdCache refresh.
     */
    public void insertOpenScreenInfo(ContentValues values) {
        getDatabase().insert("open_screen_info",
                null,
                values);
    }

    /**
     * The parameter named id is matched against ad_id. AdCache is reset and reloaded only when at
     * least one row changed, so an unknown id costs no reload.
     */
    public void updateOpenScreenInfo(ContentValues values, int id) {
        int affectedRows = getDatabase().update("open_screen_info",
                values,
                "ad_id=?",
                new String[]{
                        String.valueOf(id)
                });
        if (affectedRows > 0) {
            AdCache.getInstance().reset();
            AdCache.getInstance().load();
        }
    }

    /**
     * Here id is compared with the position column, not ad_id. The caller must close the returned
     * cursor.
     */
    public Cursor queryOpenScreenByPosition(int id) {
        return getDatabase().query("open_screen_info",
                null,
                "position=?",
                new String[]{
                        String.valueOf(id)
                },
                null,
                null,
                null);
    }

    /**
     * Maps every open-screen row at the given position to a TaskConfig with ad type 0 and carousel
     * 0. Returns null both for a null cursor and for a position with no rows, so the result is
     * either null or a non-empty list.
     */
    public ArrayList<TaskConfig> getOpenScreenAds(int id) {
        ArrayList<TaskConfig> ads = new ArrayList<TaskConfig>();
        Cursor cursor = queryOpenScreenByPosition(id);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            // A fresh cursor sits before the first row, so moveToNext alone visits every row
            // starting with the first.
            while (cursor.moveToNext()) {
                TaskConfig ad = new TaskConfig();
                ad.setAdId(cursor.getInt(cursor.getColumnIndex("ad_id")));
                ad.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                ad.setAdType(0);
                ad.setAdNumber(cursor.getString(cursor.getColumnIndex("ad_number")));
                ad.setSkipTime(cursor.getInt(cursor.getColumnIndex("skip_time")));
                ad.setDisplayNumber(cursor.getInt(cursor.getColumnIndex("display_number")));
                ad.setCarousel(0);
                ad.setIconPath(cursor.getString(cursor.getColumnIndex("icon_path")));
                ad.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                ad.setSkipCount(cursor.getInt(cursor.getColumnIndex("skip_count")));
                ad.setAppLink(cursor.getString(cursor.getColumnIndex("app_link")));
                ad.setRefreshTime(cursor.getString(cursor.getColumnIndex("refresh_time")));
                ad.setRefreshCount(cursor.getInt(cursor.getColumnIndex("refresh_count")));
                ads.add(ad);
            }
            cursor.close();
            return ads;
        }
        return null;
    }

    /**
     * Returns an open cursor over every banner row; the caller must close it.
     */
    public Cursor getBannerAdsCursor() {
        return getDatabase().query("banner_ads_info",
                null,
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Empties banner_ads_info without touching AdCache, unlike updateBannerAdsInfo.
     */
    public void clearBannerAdsInfo() {
        getDatabase().delete("banner_ads_info",
                null,
                null);
    }

    public void insertBannerAdsInfo(ContentValues values) {
        getDatabase().insert("banner_ads_info",
                null,
                values);
    }

    /**
     * Matches the position column; the caller must close the cursor, as getBannerAds does.
     */
    public Cursor queryBannerAdsByPosition(int id) {
        return getDatabase().query("banner_ads_info",
                null,
                "position=?",
                new String[]{
                        String.valueOf(id)
                },
                null,
                null,
                null);
    }

    /**
     * Same rule as updateOpenScreenInfo: id is matched against ad_id, and the shared AdCache is
     * rebuilt only when a row changed.
     */
    public void updateBannerAdsInfo(ContentValues values, int id) {
        int affectedRows = getDatabase().update("banner_ads_info",
                values,
                "ad_id=?",
                new String[]{
                        String.valueOf(id)
                });
        if (affectedRows > 0) {
            AdCache.getInstance().reset();
            AdCache.getInstance().load();
        }
    }

    /**
     * Builds the banner list for one position. Rows with source 0 are merged into a single
     * carousel TaskConfig, while every other row becomes its own entry. Example: rows with sources
     * 0, 2, 0 yield two entries, the source-2 banner first and then one merged banner holding both
     * source-0 ad ids. Returns null for a null cursor or a position with no rows.
     */
    public ArrayList<TaskConfig> getBannerAds(int id) {
        ArrayList<TaskConfig> banners = new ArrayList<TaskConfig>();
        Cursor cursor = queryBannerAdsByPosition(id);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            // Only the first source-0 row sets the merged entry's source, carousel, interval, ad
            // number and display number; later source-0 rows contribute only their list entries.
            boolean firstBanner = true;
            TaskConfig bannerGroup = new TaskConfig();
            ArrayList<Integer> adIds = new ArrayList<Integer>();
            ArrayList<String> icons = new ArrayList<String>();
            ArrayList<String> deskLinks = new ArrayList<String>();
            ArrayList<String> refreshTimes = new ArrayList<String>();
            ArrayList<Integer> refreshCounts = new ArrayList<Integer>();
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("source")) == 0) {
                    if (firstBanner) {
                        bannerGroup.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                        bannerGroup.setAdType(1);
                        bannerGroup.setCarousel(cursor.getInt(cursor.getColumnIndex("carousel")));
                        bannerGroup.setCarouselInterval(cursor.getInt(cursor.getColumnIndex("carousel_interval")));
                        bannerGroup.setAdNumber(cursor.getString(cursor.getColumnIndex("ad_number")));
                        bannerGroup.setDisplayNumber(cursor.getInt(cursor.getColumnIndex("display_number")));
                        firstBanner = false;
                    }
                    // These lists grow in step, one entry per source-0 row, so index i in each
                    // list refers to the same row.
                    adIds.add(cursor.getInt(cursor.getColumnIndex("ad_id")));
                    icons.add(cursor.getString(cursor.getColumnIndex("icon_path")));
                    deskLinks.add(cursor.getString(cursor.getColumnIndex("icon_desk_link")));
                    refreshTimes.add(cursor.getString(cursor.getColumnIndex("refresh_time")));
                    refreshCounts.add(cursor.getInt(cursor.getColumnIndex("refresh_count")));
                } else {
                    TaskConfig singleBanner = new TaskConfig();
                    singleBanner.setAdId(cursor.getInt(cursor.getColumnIndex("ad_id")));
                    singleBanner.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                    singleBanner.setAdType(1);
                    singleBanner.setAdNumber(cursor.getString(cursor.getColumnIndex("ad_number")));
                    singleBanner.setDisplayNumber(cursor.getInt(cursor.getColumnIndex("display_number")));
                    banners.add(singleBanner);
                }
            }
            // The merged entry is added only if at least one source-0 row was seen, and always
            // after all separate banners.
            if (adIds.size() > 0) {
                int[] idArray = new int[adIds.size()];
                String[] iconArray = new String[icons.size()];
                String[] deskLinkArray = new String[deskLinks.size()];
                String[] refreshTimeArray = new String[refreshTimes.size()];
                int[] refreshCountArray = new int[refreshCounts.size()];
                // Copies the boxed lists into the plain arrays that TaskConfig's setters take,
                // index by index, keeping the row pairing.
                for (int i = 0; i < adIds.size(); i++) {
                    idArray[i] = adIds.get(i);
                    iconArray[i] = icons.get(i);
                    deskLinkArray[i] = deskLinks.get(i);
                    refreshTimeArray[i] = refreshTimes.get(i);
                    refreshCountArray[i] = refreshCounts.get(i);
                }
                bannerGroup.setAdIds(idArray);
                bannerGroup.setIconPaths(iconArray);
                bannerGroup.setDeskLinks(deskLinkArray);
                banners.add(bannerGroup);
            }
            if (cursor != null) {
                cursor.close();
            }
            return banners;
        }
        return null;
    }

    /**
     * Returns every lapp row ordered by the number column. The list is empty, not null, when the
     * cursor is null or the table has no rows.
     */
    public ArrayList<LauncherApp> getLauncherApps() {
        ArrayList<LauncherApp> apps = new ArrayList<LauncherApp>();
        Cursor cursor = getDatabase().query("lapp",
                null,
                null,
                null,
                null,
                null,
                "number");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LauncherApp launcherApp = new LauncherApp();
                fillLauncherApp(cursor, launcherApp);
                apps.add(launcherApp);
            }
            cursor.close();
        }
        return apps;
    }

    /**
     * Copies the eight lapp columns from the cursor's current row; the cursor must already be
     * positioned on a row. The column name verson is used as it stands.
     */
    private void fillLauncherApp(Cursor cursor, LauncherApp launcherApp) {
        launcherApp.setPck(cursor.getString(cursor.getColumnIndex("pck")));
        launcherApp.setName(cursor.getString(cursor.getColumnIndex("name")));
        launcherApp.setApp_link(cursor.getString(cursor.getColumnIndex("app_link")));
        launcherApp.setLocal_path(cursor.getString(cursor.getColumnIndex("local_path")));
        launcherApp.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        launcherApp.setNumber(cursor.getString(cursor.getColumnIndex("number")));
        launcherApp.setVerson(cursor.getString(cursor.getColumnIndex("verson")));
        launcherApp.setHidden_message(cursor.getString(cursor.getColumnIndex("hidden_message")));
    }

    /**
     * Returns the first row with the given status in ascending id order, or null.
     * addLauncherAppFromInstalled and addOrReplaceLauncherApp call it with "1" to pick the row
     * they replace.
     */
    public LauncherApp getLauncherAppByStatus(String status) {
        LauncherApp launcherApp = null;
        Cursor cursor = getDatabase().query("lapp",
                null,
                "status = ?",
                new String[]{
                        status
                },
                null,
                null,
                "id");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                launcherApp = new LauncherApp();
                fillLauncherApp(cursor, launcherApp);
            }
            cursor.close();
        }
        return launcherApp;
    }

    /**
     * Returns the first row holding the given number, or null when none does.
     */
    public LauncherApp getLauncherAppByNumber(String number) {
        LauncherApp launcherApp = null;
        Cursor cursor = getDatabase().query("lapp",
                null,
                "number = ?",
                new String[]{
                        number
                },
                null,
                null,
                null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                launcherApp = new LauncherApp();
                fillLauncherApp(cursor, launcherApp);
            }
            cursor.close();
        }
        return launcherApp;
    }

    /**
     * True when at least one lapp row has this pck.
     */
    public boolean isLauncherAppExists(String pck) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck = ?",
                new String[]{pck},
                null,
                null,
                null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Inserts without checking for an existing pck, so the callers here check with
     * isLauncherAppExists or a query first.
     */
    public void insertLauncherApp(LauncherApp launcherApp) {
        ContentValues values = new ContentValues();
        fillLauncherValues(launcherApp, values);
        getDatabase().insert("lapp",
                null,
                values);
    }

    /**
     * Every column is written, with null replaced by an empty string, so an update through this
     * method also blanks any column the LauncherApp left null.
     */
    private void fillLauncherValues(LauncherApp launcherApp, ContentValues values) {
        values.put("pck", launcherApp.getPck() == null ? "" : launcherApp.getPck());
        values.put("name", launcherApp.getName() == null ? "" : launcherApp.getName());
        values.put("app_link", launcherApp.getApp_link() == null ? "" : launcherApp.getApp_link());
        values.put("local_path", launcherApp.getLocal_path() == null ? "" : launcherApp.getLocal_path());
        values.put("status", launcherApp.getStatus() == null ? "" : launcherApp.getStatus());
        values.put("number", launcherApp.getNumber() == null ? "" : launcherApp.getNumber());
        values.put("verson", launcherApp.getVerson() == null ? "" : launcherApp.getVerson());
        values.put("hidden_message", launcherApp.getHidden_message() == null ? "" : launcherApp.getHidden_message());
    }

    /**
     * Updates the row whose pck matches, rewriting all eight columns, or inserts a new row when
     * none matches.
     */
    public void saveLauncherApp(LauncherApp launcherApp) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck=?",
                new String[]{
                        launcherApp.getPck()
                },
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            fillLauncherValues(launcherApp, values);
            getDatabase().update("lapp",
                    values,
                    "pck=?",
                    new String[]{
                            launcherApp.getPck()
                    });
            cursor.close();
        } else {
            insertLauncherApp(launcherApp);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Changes only the verson column, and only when the package already has a row; nothing is
     * created otherwise.
     */
    public void updateLauncherAppVersion(LauncherApp launcherApp) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck=?",
                new String[]{
                        launcherApp.getPck()
                },
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("verson", launcherApp.getVerson() == null ? "" : launcherApp.getVerson());
            getDatabase().update("lapp",
                    values,
                    "pck=?",
                    new String[]{
                            launcherApp.getPck()
                    });
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Sets status to "2" for an existing pck; an unknown pck changes nothing.
     */
    public void markLauncherAppDisabled(String pck) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck=?",
                new String[]{pck},
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("status", "2");
            getDatabase().update("lapp",
                    values,
                    "pck=?",
                    new String[]{pck});
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Rewrites the row keyed by the given pck, which may differ from launcherApp's own pck, so
     * that row takes on the new app's package and every other column. If no such row exists the
     * app is inserted instead.
     */
    public void replaceLauncherApp(LauncherApp launcherApp, String pck) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck=?",
                new String[]{pck},
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            fillLauncherValues(launcherApp, values);
            getDatabase().update("lapp",
                    values,
                    "pck=?",
                    new String[]{pck});
            cursor.close();
        } else {
            insertLauncherApp(launcherApp);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * A null pck is ignored rather than passed to the delete.
     */
    public void deleteLauncherApp(String pck) {
        if (pck != null) {
            getDatabase().delete("lapp",
                    "pck=?",
                    new String[]{pck});
        }
    }

    /**
     * Builds a LauncherApp from the installed package's label, with status and hidden_message both
     * set to "2". An existing row for the package is overwritten. Otherwise it inserts when no
     * status-"1" row exists, inserts while lapp has fewer than 10 rows, and once there are 10 or
     * more replaces the status-"1" row. Example: with 10 rows, one of them package X with status
     * "1", X's row becomes this app.
     */
    public void addLauncherAppFromInstalled(String packageName, String localPath, String link, String number, String version) {
        try {
            AppInformation appInfo = AppInfoUtils.getAppInformation(SettingsApplication.getInstance(), packageName);
            // An uninstalled or unreadable package yields no row at all; any later exception is
            // also swallowed by the outer catch.
            if (appInfo == null) {
                return;
            }
            LauncherApp launcherApp = new LauncherApp();
            launcherApp.setPck(appInfo.getPackageName());
            launcherApp.setName(appInfo.getAppName());
            launcherApp.setLocal_path(localPath);
            launcherApp.setStatus("2");
            launcherApp.setApp_link(link);
            launcherApp.setNumber(number);
            launcherApp.setVerson(version);
            launcherApp.setHidden_message("2");
            if (isLauncherAppExists(appInfo.getPackageName())) {
                saveLauncherApp(launcherApp);
            } else {
                LauncherApp availableSlot = getInstance().getLauncherAppByStatus("1");
                if (availableSlot == null) {
                    insertLauncherApp(launcherApp);
                } else if (getLauncherApps().size() < 10) {
                    insertLauncherApp(launcherApp);
                } else {
                    replaceLauncherApp(launcherApp, availableSlot.getPck());
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Same as the path above but without the size limit: for a new package, whenever a status-"1"
     * row exists, that row is replaced; otherwise the app is inserted.
     */
    public void addOrReplaceLauncherApp(LauncherApp launcherApp) {
        try {
            if (isLauncherAppExists(launcherApp.getPck())) {
                saveLauncherApp(launcherApp);
            } else {
                LauncherApp availableSlot = getInstance().getLauncherAppByStatus("1");
                if (availableSlot == null) {
                    insertLauncherApp(launcherApp);
                } else {
                    replaceLauncherApp(launcherApp, availableSlot.getPck());
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Runs one query per number from 1 to 10 and returns the first that no row uses, as a string.
     * Returns "-1" when all ten are taken. Example: rows numbered 1, 2 and 4 give "3".
     */
    public String nextFreeLauncherNumber() {
        for (int i = 1; i < 11; i++) {
            Cursor cursor = getDatabase().query("lapp",
                    null,
                    "number = ?",
                    new String[]{"" + i},
                    null,
                    null,
                    null);
            boolean free = cursor == null || cursor.getCount() <= 0;
            if (cursor != null) {
                cursor.close();
            }
            if (free) {
                return "" + i;
            }
        }
        return "-1";
    }

    /**
     * Sets number for an existing pck without checking whether another row already holds it;
     * nextFreeLauncherNumber is the method here that finds an unused one.
     */
    public void setLauncherAppNumber(String pck, String number) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck=?",
                new String[]{
                        pck
                },
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("number", number);
            getDatabase().update("lapp",
                    contentValues,
                    "pck=?",
                    new String[]{
                            pck
                    });
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Sets the name column to the fixed string below, only for a pck that already has a row.
     */
    public void setDefaultAppName(String pck) {
        Cursor cursor = getDatabase().query("lapp",
                null,
                "pck=?",
                new String[]{
                        pck
                },
                null,
                null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", "V商助手");
            getDatabase().update("lapp",
                    contentValues,
                    "pck=?",
                    new String[]{
                            pck
                    });
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * True only when the first matching row has hidden_message "1"; any other value, a missing row
     * or a thrown exception gives false.
     */
    public boolean isLauncherAppHidden(String pck) {
        boolean hidden = false;
        try {
            Cursor cursor = getDatabase().query("lapp",
                    null,
                    "pck = ?",
                    new String[]{
                            pck
                    },
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                String hiddenMessage = cursor.getString(cursor.getColumnIndex("hidden_message"));
                if (!TextUtils.isEmpty(hiddenMessage) && "1".equals(hiddenMessage)) {
                    hidden = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception exception) {
        }
        return hidden;
    }

    /**
     * Stores "1" for hidden and "2" otherwise, the same values isLauncherAppHidden reads and
     * addLauncherAppFromInstalled writes. An unknown pck gets no row.
     */
    public void setLauncherAppHidden(String pck, boolean hidden) {
        try {
            Cursor cursor = getDatabase().query("lapp",
                    null,
                    "pck = ?",
                    new String[]{
                            pck
                    },
                    null,
                    null,
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues contentValues = new ContentValues();
                if (hidden) {
                    contentValues.put("hidden_message", "1");
                } else {
                    contentValues.put("hidden_message", "2");
                }
                getDatabase().update("lapp",
                        contentValues,
                        "pck=?",
                        new String[]{
                                pck
                        });
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Collects pck from every row with the given status; empty list when none match or the cursor
     * is null.
     */
    public ArrayList<String> getLauncherPcksByStatus(String status) {
        ArrayList<String> pckList = new ArrayList<String>();
        Cursor cursor = getDatabase().query("lapp",
                null,
                "status = ?",
                new String[]{
                        status
                },
                null,
                null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pckList.add(cursor.getString(cursor.getColumnIndex("pck")));
            }
            cursor.close();
        }
        return pckList;
    }

    /**
     * Keeps the package of each app_lists row whose state is 1, and returns an empty list when the
     * provider gives no cursor. There is no try here, so an exception from the query or a column
     * read reaches the caller.
     */
    public List<String> getAppListPackages() {
        Cursor cursor = SettingsApplication.getInstance().getContentResolver().query(appListsUri,
                null,
                null,
                null,
                null);
        List<String> packages = new ArrayList<String>();
        if (cursor == null) {
            return packages;
        }
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("state")) == 1) {
                packages.add(cursor.getString(cursor.getColumnIndex("package")));
            }
        }
        cursor.close();
        return packages;
    }

    /**
     * True when open_screen_info has any row at any position; the cursor is closed before
     * returning.
     */
    public boolean hasOpenScreenAd() {
        Cursor cursor = getOpenScreenCursor();
        boolean hasAd = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return hasAd;
    }

    /**
     * Statistics rows go to the separate database from StatisticsDbHelper, not the settings
     * database behind getDatabase.
     */
    public void insertUserStatistics(ContentValues values) {
        StatisticsDbHelper.getInstance().getWritableDatabase()
                .insert("user_statistics",
                        null,
                        values);
    }

    public void clearUserStatistics() {
        StatisticsDbHelper.getInstance().getWritableDatabase()
                .delete("user_statistics",
                        null,
                        null);
    }

    /**
     * Deletes every row whose serial_number is at most count, passed as a string argument.
     * Example: count 50 removes serials up to 50 and keeps 51 onward.
     */
    public void deleteUserStatisticsUpTo(int count) {
        StatisticsDbHelper.getInstance().getWritableDatabase()
                .delete("user_statistics",
                        "serial_number<=?",
                        new String[]{
                                count + ""
                        });
    }

    /**
     * Returns an open cursor over every statistics row; the caller must close it.
     */
    public Cursor getUserStatistics() {
        return StatisticsDbHelper.getInstance().getWritableDatabase()
                .query("user_statistics",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
    }

    /**
     * Matches ad_number and builds a TaskConfig with ad type 0 and carousel 0. When several rows
     * match, each pass replaces the result, so the last row visited is returned. Null when nothing
     * matches.
     */
    public TaskConfig getOpenScreenAdByNumber(String number) {
        TaskConfig adapterAdsInfo = null;
        Cursor cursor = getDatabase().query("open_screen_info",
                null,
                "ad_number=?",
                new String[]{
                        String.valueOf(number)
                },
                null,
                null,
                null);
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            while (cursor.moveToNext()) {
                adapterAdsInfo = new TaskConfig();
                adapterAdsInfo.setAdId(cursor.getInt(cursor.getColumnIndex("ad_id")));
                adapterAdsInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
                adapterAdsInfo.setAdType(0);
                adapterAdsInfo.setAdNumber(cursor.getString(cursor.getColumnIndex("ad_number")));
                adapterAdsInfo.setSkipTime(cursor.getInt(cursor.getColumnIndex("skip_time")));
                adapterAdsInfo.setDisplayNumber(cursor.getInt(cursor.getColumnIndex("display_number")));
                adapterAdsInfo.setCarousel(0);
                adapterAdsInfo.setIconPath(cursor.getString(cursor.getColumnIndex("icon_path")));
                adapterAdsInfo.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                adapterAdsInfo.setSkipCount(cursor.getInt(cursor.getColumnIndex("skip_count")));
                adapterAdsInfo.setAppLink(cursor.getString(cursor.getColumnIndex("app_link")));
                adapterAdsInfo.setRefreshTime(cursor.getString(cursor.getColumnIndex("refresh_time")));
                adapterAdsInfo.setRefreshCount(cursor.getInt(cursor.getColumnIndex("refresh_count")));
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return adapterAdsInfo;
    }

    /**
     * Returns the first row with type 1 and state 0. When no row matches or the read throws, the
     * result is a fresh UMengVersionUpdataInfo with unset fields rather than null, so callers must
     * inspect its fields.
     */
    public UMengVersionUpdataInfo getVersionUpdate() {
        ContentResolver contentResolver = null;
        Cursor cursor = null;
        contentResolver = SettingsApplication.getInstance().getContentResolver();
        UMengVersionUpdataInfo updataInfo = new UMengVersionUpdataInfo();
        try {
            cursor = contentResolver.query(versionUpdataUri,
                    null,
                    "type=? AND state=?",
                    new String[]{"1", 0 + ""},
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    updataInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    updataInfo.setVersionName(cursor.getString(cursor.getColumnIndex("new_version_name")));
                    updataInfo.setVersionCode(cursor.getInt(cursor.getColumnIndex("new_version_code")));
                    updataInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                    updataInfo.setUpdateMsg(cursor.getString(cursor.getColumnIndex("update_message")));
                    updataInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return updataInfo;
    }

    /**
     * Moves every row from state 0 to state 1, so getVersionUpdate, which asks for state 0, stops
     * returning them. Exceptions are not caught here.
     */
    public void markVersionUpdateRead() {
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(1));
        SettingsApplication.getInstance().getContentResolver()
                .update(versionUpdataUri,
                        values,
                        "state=?",
                        new String[]{
                                "0"
                        });
    }

    /** Stores a pushed version notice; a row of the same type is replaced. */
    public void insertVersionUpdate(ContentValues values) {
        SettingsApplication.getInstance().getContentResolver()
                .insert(versionUpdataUri,
                        values);
    }

    /**
     * Plain provider insert; getQqGroupInfo later reads the first row of a given type.
     */
    public void insertQqGroupInfo(ContentValues values) {
        SettingsApplication.getInstance().getContentResolver()
                .insert(qqGroupInfoUri,
                        values);
    }

    /**
     * Judges validity from user_info's remain_days, not from vip_info. A missing user row counts
     * as not valid, and 0 days remaining still counts as valid.
     */
    public boolean isVipValid() {
        UserInfo userInfo = getInstance().getUserInfo();
        return userInfo != null && userInfo.getRemain_days() >= 0;
    }

    /**
     * Writes the record into table h: inserts when the table is empty, otherwise updates every
     * row. A null Result is logged as "error_res_null". Code 0 triggers one delayed second
     * attempt. Code -1 hands off to registerAndSync on a pooled thread, unless registerAndSync
     * itself made this call. Any other code ends the call with no further action.
     */
    public void saveRemoteRecord(final ContentValues values) {
        try {
            // The task's own return value is null on both branches; only the Result code drives
            // what follows.
            Result<Object> result = new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    return saveRecord(database);
                }

                public Long saveRecord(AdsDatabase database) {
                    Cursor cursor = database.query("h", null, null, null, null, null, null);
                    // Table h is kept as a single-row table: insert when empty, otherwise update
                    // every row with no selection.
                    if (cursor == null || cursor.getCount() == 0) {
                        database.insert("h", null, values);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return null;
                    } else {
                        cursor.close();
                        database.update("h", values, null, null);
                        return null;
                    }
                }
            });
            if (result == null) {
                EventStatistics.getInstance().logPageView("error_res_null");
                EventStatistics.getInstance().reportStatistics();
                return;
            }
            if (result.getCode() == 0) {
                // Retry once after a short delay
                TaskHandlerThread.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs one second later on TaskHandlerThread's handler, away from the
                        // caller's thread, reusing the values the outer method captured, with the
                        // same insert-or-update steps.
                        new FileLockRunner<Integer>().runLocked(new DbTask<Integer>() {
                            @Override
                            public Integer run(AdsDatabase database) {
                                return saveRecord(database);
                            }

                            public Integer saveRecord(AdsDatabase database) {
                                Cursor cursor = database.query("h", null, null, null, null, null, null);
                                if (cursor == null || cursor.getCount() == 0) {
                                    database.insert("h", null, values);
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    return null;
                                } else {
                                    cursor.close();
                                    database.update("h", values, null, null);
                                    return null;
                                }
                            }
                        });
                    }
                }, 1000);
                return;
            }
            // registerAndSync calls back into saveRemoteRecord; a -1 within that round starts no
            // other one.
            if (result.getCode() == -1 && syncing.get() == null) {
                // The sync runs on a pooled thread; syncing is thread-local, so it starts unset
                // there and is set only once registerAndSync begins on that thread.
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        SQLManager.this.registerAndSync();
                    }
                });
            }
        } catch (Exception e2) {
            // Exceptions from the locked run or from scheduling are logged under the tag shown
            // rather than passed to the caller.
            EventStatistics.getInstance().logError("ydf", e2);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Updates every row of h with the given values; when h is empty no row is written, and the
     * Result is not examined.
     */
    public void insertRemoteRecord(final ContentValues values) {
        try {
            new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    database.update("h", values, null, null);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties table h under the file lock. The Result is not examined, so a -1 here does not start
     * registerAndSync; only thrown exceptions are logged.
     */
    public void deleteRemoteRecords() {
        try {
            new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    database.delete("h", (String) null, (String[]) null);
                    return null;
                }
            });
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("tyq", exception);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Same insert-or-update of h as saveRemoteRecord, but the task returns the row id or affected
     * count. Code -1 schedules registerAndSync without checking syncing. Code 0 schedules an
     * update-only retry one second later, which writes nothing if h is still empty. A null Result
     * is ignored.
     */
    public void saveRemoteRecordRetry(final ContentValues values) {
        try {
            Result<Object> result = new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    Cursor cursor = database.query("h", null, null, null, null, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        long rowId = database.insert("h", null, values);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return Integer.valueOf((int) rowId);
                    } else {
                        cursor.close();
                        int affected = database.update("h", values, null, null);
                        return Integer.valueOf(affected);
                    }
                }
            });
            if (result != null) {
                if (result.getCode() == -1) {
                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SQLManager.this.registerAndSync();
                        }
                    });
                    return;
                }
                if (result.getCode() == 0) {
                    TaskHandlerThread.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                                @Override
                                public Object run(AdsDatabase database) {
                                    database.update("h", values, null, null);
                                    return null;
                                }
                            });
                        }
                    }, 1000);
                }
            }
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("uik", exception);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Works on a handle the caller supplies, such as the one a DbTask receives, and takes no file
     * lock itself. Update only, so an empty h stays empty.
     */
    public void insertRecordWith(ContentValues values, AdsDatabase database) {
        try {
            database.update("h", values, null, null);
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("wcd", exception);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Update-only write to h. A null Result or any code other than -1 or 0 ends the call. Code -1
     * schedules registerAndSync without checking syncing. Code 0 retries the update after one
     * second, and that retry logs error_acd_null for a null Result or error_acd_ followed by the
     * code for any code of 0 or below, for example error_acd_-1.
     */
    public void saveRemoteRecordChecked(final ContentValues values) {
        try {
            Result<Object> result = new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    database.update("h", values, null, null);
                    return null;
                }
            });
            if (result != null) {
                if (result.getCode() == -1) {
                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SQLManager.this.registerAndSync();
                        }
                    });
                    return;
                }
                if (result.getCode() != 0) {
                    return;
                }
                TaskHandlerThread.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Result<Object> result = new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                            @Override
                            public Object run(AdsDatabase database) {
                                database.update("h", values, null, null);
                                return null;
                            }
                        });
                        if (result == null) {
                            EventStatistics.getInstance().logPageView("error_acd_null");
                            EventStatistics.getInstance().reportStatistics();
                        } else if (result.getCode() <= 0) {
                            EventStatistics.getInstance().logPageView("error_acd_" + result.getCode());
                            EventStatistics.getInstance().reportStatistics();
                        }
                    }
                }, 1000);
            }
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("opk", exception);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Reports whether table g has any row. Only code 1 returns the task's value; code -1 schedules
     * registerAndSync, and every other outcome, including a null Result or a thrown exception,
     * returns false.
     */
    public boolean hasRemoteRecords() {
        try {
            Result<Boolean> result = new FileLockRunner<Boolean>().runLocked(new DbTask<Boolean>() {
                @Override
                public Boolean run(AdsDatabase database) {
                    return hasRecords(database);
                }

                public Boolean hasRecords(AdsDatabase database) {
                    boolean hasData = false;
                    Cursor cursor = database.query("g", null, null, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        hasData = true;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return hasData;
                }
            });
            if (result != null) {
                if (result.getCode() == -1) {
                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SQLManager.this.registerAndSync();
                        }
                    });
                } else if (result.getCode() == 1) {
                    return result.getValue().booleanValue();
                }
            }
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("vtt", exception);
            EventStatistics.getInstance().reportStatistics();
        }
        return false;
    }

    /**
     * Sets column r on every row of h through a caller-held handle, with no lock and no insert, so
     * an empty h stays empty.
     */
    public void insertHashRecord(String hash, AdsDatabase database) {
        try {
            ContentValues values = new ContentValues();
            values.put("r", hash);
            database.update("h", values, null, null);
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("fgh", exception);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Reads r from the first row of h and decrypts it with CryptoUtils.decryptInt; true only for a
     * result above 0. An empty table, a value of 0 or below, or an exception, which is logged,
     * gives false.
     */
    public boolean hasValidRecord(AdsDatabase database) {
        boolean found = false;
        try {
            Cursor cursor = database.query("h", new String[]{"r"}, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst() && CryptoUtils.decryptInt(cursor.getString(cursor.getColumnIndex("r"))) > 0) {
                    found = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("gnh", exception);
            EventStatistics.getInstance().reportStatistics();
        }
        return found;
    }

    /**
     * Insert-or-update of column e in table a. Only code -1 is acted on, scheduling
     * registerAndSync without checking syncing; a null Result and other codes are ignored.
     */
    public void saveRemoteValue(final Long value) {
        try {
            Result<Object> result = new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    return saveValue(database);
                }

                public Integer saveValue(AdsDatabase database) {
                    Cursor cursor = database.query("a", null, null, null, null, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("e", String.valueOf(value));
                        long rowId = database.insert("a", null, values);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return Integer.valueOf((int) rowId);
                    } else {
                        cursor.close();
                        ContentValues values = new ContentValues();
                        values.put("e", value);
                        int affected = database.update("a", values, null, null);
                        return Integer.valueOf(affected);
                    }
                }
            });
            if (result != null && result.getCode() == -1) {
                ThreadPools.getCachedPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        SQLManager.this.registerAndSync();
                    }
                });
            }
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("rys", exception);
            EventStatistics.getInstance().reportStatistics();
        }
    }

    /**
     * Stores the device code in column a of table e, plus identifiers in d, b, f and e. Returns
     * false on a null Result or code -1; -1 also schedules registerAndSync, unless registerAndSync
     * itself made this call. Code 0 is logged but still returns true, as does every other code.
     */
    public boolean registerDevice(final String deviceCode) {
        try {
            Result<Object> result = new FileLockRunner<Object>().runLocked(new DbTask<Object>() {
                @Override
                public Object run(AdsDatabase database) {
                    return saveDevice(database);
                }

                public Integer saveDevice(AdsDatabase database) {
                    // Only column a is fetched, and only to count rows; having any row at all
                    // picks the update branch.
                    Cursor cursor = database.query("e", new String[]{"a"}, null, null, null, null, null);
                    if (cursor == null || cursor.getCount() == 0) {
                        ContentValues values = new ContentValues();
                        values.put("a", String.valueOf(deviceCode));
                        // The identifier lookups share one catch for Throwable, so a failure skips
                        // that column and the ones after it while the row is still written with
                        // column a. Column d is added only when the Android ID is non-empty.
                        try {
                            String androidId = Settings.System.getString(SettingsApplication.getInstance().getContentResolver(), "android_id");
                            if (!TextUtils.isEmpty(androidId)) {
                                values.put("d", androidId);
                            }
                            values.put("b", DeviceUtils.getMacAddress());
                            values.put("f", Build.FINGERPRINT);
                            values.put("e", UTDevice.getUtdid(SettingsApplication.getInstance().getApplicationContext()));
                        } catch (Throwable throwable) {
                        }
                        long rowId = database.insert("e", null, values);
                        if (cursor != null) {
                            cursor.close();
                        }
                        return Integer.valueOf((int) rowId);
                    } else {
                        // Puts the same columns as the insert branch, applied to every row of e
                        // since no selection is given.
                        cursor.close();
                        ContentValues values = new ContentValues();
                        values.put("a", deviceCode);
                        try {
                            String androidId = Settings.System.getString(SettingsApplication.getInstance().getContentResolver(), "android_id");
                            if (!TextUtils.isEmpty(androidId)) {
                                values.put("d", androidId);
                            }
                            values.put("b", DeviceUtils.getMacAddress());
                            values.put("f", Build.FINGERPRINT);
                            values.put("e", UTDevice.getUtdid(SettingsApplication.getInstance().getApplicationContext()));
                        } catch (Throwable throwable) {
                        }
                        int affected = database.update("e", values, null, null);
                        return Integer.valueOf(affected);
                    }
                }
            });
            if (result == null) {
                EventStatistics.getInstance().logPageView("error_rgv_null");
                EventStatistics.getInstance().reportStatistics();
                return false;
            }
            // The error is logged and false returned whether or not a new round is scheduled.
            if (result.getCode() == -1) {
                if (syncing.get() == null) {
                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            SQLManager.this.registerAndSync();
                        }
                    });
                }
                EventStatistics.getInstance().logPageView("error_rgv_" + result.getCode());
                EventStatistics.getInstance().reportStatistics();
                return false;
            }
            if (result.getCode() == 0) {
                EventStatistics.getInstance().logPageView("error_rgv_" + result.getCode());
                EventStatistics.getInstance().reportStatistics();
            }
            return true;
        } catch (Exception exception) {
            EventStatistics.getInstance().logError("rgv", exception);
            EventStatistics.getInstance().reportStatistics();
            return false;
        }
    }

    /**
     * Decrypts column a of the first row of table a with CryptoUtils.decryptLong. Returns 0 when
     * the table is empty or the cursor is null. saveRemoteString writes the column this reads.
     */
    public static long getLongValue(AdsDatabase database) {
        long value = 0;
        Cursor cursor = database.query("a", null, null, null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else if (cursor.moveToFirst()) {
            value = CryptoUtils.decryptLong(cursor.getString(cursor.getColumnIndex("a")));
            cursor.close();
        } else {
            cursor.close();
        }
        return value;
    }

    /**
     * Uses a caller-held handle and takes no lock. Inserts into an empty table a, otherwise
     * overwrites column a of every row. The value is stored as given, and getLongValue decrypts it
     * on read. Returns the insert's row id cast to int, or the number of rows updated.
     */
    public static Integer saveRemoteString(AdsDatabase database, String encryptedValue) {
        Cursor cursor = database.query("a", null, null, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("a", encryptedValue);
            long rowId = database.insert("a", null, values);
            if (cursor != null) {
                cursor.close();
            }
            return Integer.valueOf((int) rowId);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("a", encryptedValue);
            int affected = database.update("a", values, null, null);
            return Integer.valueOf(affected);
        }
    }

    /**
     * Same as getLongValue but decrypts column c, the column saveRemoteStringAlt writes.
     */
    public static long getLongValueAlt(AdsDatabase database) {
        long value = 0;
        Cursor cursor = database.query("a", null, null, null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
        } else if (cursor.moveToFirst()) {
            value = CryptoUtils.decryptLong(cursor.getString(cursor.getColumnIndex("c")));
            cursor.close();
        } else {
            cursor.close();
        }
        return value;
    }

    /**
     * Same as saveRemoteString but writes column c, which getLongValueAlt reads.
     */
    public static Integer saveRemoteStringAlt(AdsDatabase database, String encryptedValue) {
        Cursor cursor = database.query("a", null, null, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("c", encryptedValue);
            long rowId = database.insert("a", null, values);
            if (cursor != null) {
                cursor.close();
            }
            return Integer.valueOf((int) rowId);
        } else {
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("c", encryptedValue);
            int affected = database.update("a", values, null, null);
            return Integer.valueOf(affected);
        }
    }

    /**
     * Same steps as registerAndSync, except the account copy waits for fetchAuthToken to succeed.
     * registerDevice is not held back by that request: it runs immediately, and its outcome alone
     * decides the return value.
     */
    public boolean syncAndRegister() {
        try {
            AdsDatabase.reinitialize(SettingsApplication.getInstance());
            if (getInstance().getUserInfo() != null) {
                // The callback reads user_info again rather than reusing the row checked here, so
                // it copies whatever the row holds when the request succeeds; if the row is gone
                // by then, nothing is copied.
                NetRequests.fetchAuthToken(new NetRequests.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        UserInfo userInfo = SQLManager.getInstance().getUserInfo();
                        if (userInfo != null) {
                            ContentValues values = new ContentValues();
                            // Columns a to t of h take UserInfo fields in this fixed mapping, with
                            // numeric fields turned into text by appending an empty string.
                            // registerAndSync repeats the same mapping, so a change to one must
                            // also be made in the other.
                            values.put("a", userInfo.getGodin_id());
                            values.put("b", userInfo.getCreate_time());
                            values.put("c", userInfo.getNickname());
                            values.put("e", userInfo.getPhoto_url());
                            values.put("d", userInfo.getPhoto_md5());
                            values.put("f", userInfo.getTheme());
                            values.put("g", userInfo.getVirtual_lock());
                            values.put("h", userInfo.getNumber());
                            values.put("i", userInfo.getToken());
                            values.put("j", userInfo.getPassword());
                            values.put("k", userInfo.getExpiration());
                            values.put("l", userInfo.getCurrent_time());
                            values.put("m", userInfo.getRemain_days() + "");
                            values.put("n", userInfo.getValid_time());
                            values.put("o", userInfo.getUpdate_time() + "");
                            values.put("p", userInfo.getUpdate_code() + "");
                            values.put("t", userInfo.getImei());
                            SQLManager.getInstance().saveRemoteRecord(values);
                        }
                    }

                    @Override
                    public void onError(AuthError error) {
                        // A failed request is only logged; device registration below goes ahead
                        // regardless.
                        EventStatistics.getInstance().logError("qza", error);
                    }
                });
            }
            String imei = WebSharedPrefs.getString(WebSharedPrefs.KEY_IMEI, "");
            // The IMEI saved in WebSharedPrefs is preferred; a missing or empty value falls back
            // to getDeviceId2.
            if (TextUtils.isEmpty(imei)) {
                imei = SettingsApplication.getInstance().getDeviceId2();
            }
            return registerDevice(imei);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the calling thread. It reinitializes AdsDatabase, then copies the current account
     * row into table h, then registers the device. The order matters: both writes go through
     * AdsDatabase, so the reinitialization must come first. A -1 from either write starts no
     * further round, so a store that stays unavailable ends the sync instead of multiplying it.
     */
    public boolean registerAndSync() {
        try {
            // Set before any other step so that every nested saveRemoteRecord and registerDevice
            // call on this thread sees it and does not schedule a further round.
            syncing.set(Boolean.TRUE);
            AdsDatabase.reinitialize(SettingsApplication.getInstance());
            UserInfo userInfo = getInstance().getUserInfo();
            if (userInfo != null) {
                ContentValues values = new ContentValues();
                values.put("a", userInfo.getGodin_id());
                values.put("b", userInfo.getCreate_time());
                values.put("c", userInfo.getNickname());
                values.put("e", userInfo.getPhoto_url());
                values.put("d", userInfo.getPhoto_md5());
                values.put("f", userInfo.getTheme());
                values.put("g", userInfo.getVirtual_lock());
                values.put("h", userInfo.getNumber());
                values.put("i", userInfo.getToken());
                values.put("j", userInfo.getPassword());
                values.put("k", userInfo.getExpiration());
                values.put("l", userInfo.getCurrent_time());
                values.put("m", userInfo.getRemain_days() + "");
                values.put("n", userInfo.getValid_time());
                values.put("o", userInfo.getUpdate_time() + "");
                values.put("p", userInfo.getUpdate_code() + "");
                values.put("t", userInfo.getImei());
                // A code-0 result here still schedules saveRemoteRecord's one-second retry on the
                // handler thread.
                getInstance().saveRemoteRecord(values);
            }
            // Same IMEI choice as syncAndRegister: the stored preference first, then getDeviceId2
            // when it is empty.
            String imei = WebSharedPrefs.getString(WebSharedPrefs.KEY_IMEI, "");
            if (TextUtils.isEmpty(imei)) {
                imei = SettingsApplication.getInstance().getDeviceId2();
            }
            return registerDevice(imei);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            // Removed in finally, even after an exception, so a pooled thread is not left marked
            // for the next task it runs.
            syncing.remove();
        }
    }
}
