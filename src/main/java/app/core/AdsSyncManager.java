/*
 * Fetches ad configuration from the server and replaces the local rows with it, one method per
 * kind. Open-screen ads go into table "g", banners into BannerAdTable, and the strategy and
 * default icons into StrategyTable and IconAdTable. Each method sends its request and touches the
 * database only when the response head's status code equals ShareCodes.CODE_000000, then returns
 * true. A null response, another status or any exception yields false. The database passed in must
 * already be acquired, because AdsDatabase ignores calls made without a connection. Images are
 * saved under StoragePaths directories with MD5-derived names, and the open-screen and banner
 * syncs reuse images already on disk.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.evmenia.vssq.net.bean.GetAdsIconResponseBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsRequestBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsResponseBean;
import com.evmenia.vssq.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import module.netlib.FileDownloader;

/**
 * 广告配置同步管理器 - 从服务器获取广告配置信息并存储到本地数据库
 */
public class AdsSyncManager {
    /**
     * Eagerly created shared instance; calls keep no state of their own and share only the
     * database passed in.
     */
    private static AdsSyncManager instance = new AdsSyncManager();
    private static String TAG = "AdsNetManager";

    public static AdsSyncManager getInstance() {
        return instance;
    }

    /**
     * Replaces every row of table "g" with the server's open-screen ads and keeps their images in
     * the "openScreenAd" directory. Any successful status returns true, even without a body, in
     * which case the table is left empty.
     */
    public boolean syncOpenScreenAds(AdsDatabase db, String appVer, String imei, String channel) {
        try {
            GetOpenScreenAdsRequestBean openScreenAdRequest = new GetOpenScreenAdsRequestBean();
            openScreenAdRequest.setApp_version(appVer);
            openScreenAdRequest.setImei(imei);
            openScreenAdRequest.setChannel(channel);
            GetOpenScreenAdsRequest openScreenAdCall = new GetOpenScreenAdsRequest(openScreenAdRequest);
            GetOpenScreenAdsResponseBean openScreenAdResponse = openScreenAdCall.call();
            if (openScreenAdResponse != null && openScreenAdResponse.getHead() != null) {
                if (ShareCodes.CODE_000000.equals(openScreenAdResponse.getHead().getStatuscode())) {
                    // 收集已缓存的图片，重新下发的广告复用，其余同步后删除
                    List<File> cacheFiles = new ArrayList<>();
                    // Stored paths are encrypted, so each is decrypted before the file is checked;
                    // only paths to existing regular files are kept for reuse.
                    Cursor cursor = db.query("g", null, null, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String cacheFilePath = CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex("e")));
                            if (cacheFilePath != null) {
                                File cacheFile = new File(cacheFilePath);
                                if (cacheFile.isFile() && cacheFile.exists()) {
                                    cacheFiles.add(cacheFile);
                                }
                            }
                        }
                    }
                    // The old rows are deleted after the cursor has been read and before the new
                    // rows go in, so no earlier row survives the sync.
                    db.delete("g", null, null);
                    if (cursor != null) cursor.close();
                    if (openScreenAdResponse.getBody() != null) {
                        List<GetOpenScreenAdsResponseBean.Body> openScreenAds = openScreenAdResponse.getBody();
                        // mkdir creates only the last directory level, so the parent returned by
                        // StoragePaths.dirPath must already exist.
                        File fileDir = new File(StoragePaths.dirPath("openScreenAd"));
                        if (!fileDir.exists()) {
                            fileDir.mkdir();
                        }
                        for (GetOpenScreenAdsResponseBean.Body openScreenAd : openScreenAds) {
                            ContentValues contentValues = new ContentValues();
                            // Numbers are stored as strings; AdsDatabase encrypts each value on
                            // insert.
                            contentValues.put("a", String.valueOf(openScreenAd.getAd_id()));
                            contentValues.put("b", String.valueOf(openScreenAd.getDisplay_number()));
                            contentValues.put("c", openScreenAd.getEnd_time());
                            contentValues.put("d", openScreenAd.getIcon());
                            contentValues.put("f", openScreenAd.getApp_link());
                            contentValues.put("g", openScreenAd.getName());
                            contentValues.put("h", openScreenAd.getAd_number());
                            contentValues.put("i", String.valueOf(openScreenAd.getPosition()));
                            // The skip time is multiplied by 1000 before it is stored, so a skip
                            // time of 3 is saved as "3000".
                            contentValues.put("j", String.valueOf(openScreenAd.getSkip_time()*1000));
                            contentValues.put("k", String.valueOf(openScreenAd.getSkip_count()));
                            contentValues.put("l", String.valueOf(openScreenAd.getSource()));
                            contentValues.put("m", openScreenAd.getStart_time());
                            contentValues.put("n", String.valueOf(openScreenAd.getSort()));
                            contentValues.put("o", openScreenAd.getRefresh_time());
                            contentValues.put("p", String.valueOf(openScreenAd.getRefresh_count()));
                            // The name is the MD5 of the icon URL followed by the ad id, so the
                            // same icon for the same ad maps to the same file across syncs. For
                            // example, icon "x.png" with id 7 hashes the string "x.png7".
                            String name = Md5Util.getStringMd5(openScreenAd.getIcon() + openScreenAd.getAd_id()) + ".png";
                            File file = new File(fileDir, name);
                            // Source 1 rows are stored without an image, and source 0 needs a
                            // non-empty icon. Any other source, or source 0 without an icon, is
                            // not stored at all.
                            if (openScreenAd.getSource() == 1) {
                                db.insert("g", null, contentValues);
                            } else if (openScreenAd.getSource() == 0 && !TextUtils.isEmpty(openScreenAd.getIcon())) {
                                // File.equals compares paths, so a cached file is reused when the
                                // new ad derives the same name, and it is then taken off the
                                // deletion list.
                                if (cacheFiles.contains(file)) {
                                    contentValues.put("e", file.getAbsolutePath());
                                    db.insert("g", null, contentValues);
                                    cacheFiles.remove(file);
                                } else {
                                    // The row is inserted before the download, so it exists even
                                    // if the download fails, just without a path in "e".
                                    db.insert("g", null, contentValues);
                                    if (new FileDownloader().download(openScreenAd.getIcon(), file.getAbsolutePath())) {
                                        // Insert encrypted contentValues in place, so the object
                                        // is cleared and refilled with only the path.
                                        contentValues.clear();
                                        contentValues.put("e", file.getAbsolutePath());
                                        // Update encrypts the id argument to match the encrypted
                                        // "a" column, and every row with that id gets the path.
                                        db.update("g", contentValues, "a=?", new String[]{String.valueOf(openScreenAd.getAd_id())});
                                    }
                                }
                            }
                        }
                        // Files still listed were not reused by any ad in this response and are
                        // deleted; a failed delete is ignored.
                        for (File file : cacheFiles) {
                            file.delete();
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same flow as syncOpenScreenAds, but for BannerAdTable with images in "bannerAd".
     * Rows carry carousel fields instead of skip fields.
     */
    public boolean syncBannerAds(AdsDatabase db,String appVer,String imei,String channel) {
        try {
            GetBanneradsInfoRequestBean bannerAdRequest = new GetBanneradsInfoRequestBean();
            bannerAdRequest.setApp_version(appVer);
            bannerAdRequest.setChannel(channel);
            bannerAdRequest.setImei(imei);
            GetBanneradsRequest bannerAdCall = new GetBanneradsRequest(bannerAdRequest);
            GetBanneradsInfoResponseBean response = bannerAdCall.call();
            if (response != null && response.getHead() != null) {
                if (ShareCodes.CODE_000000.equals(response.getHead().getStatuscode())) {
                    // 收集已缓存的图片，重新下发的广告复用，其余同步后删除
                    List<File> cacheFiles = new ArrayList<>();
                    Cursor cursor = db.query(BannerAdTable.TABLE_NAME, null, null, null, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            String cacheFilePath = CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(BannerAdTable.COLUMN_ICON_PATH)));
                            if (cacheFilePath != null) {
                                File cacheFile = new File(cacheFilePath);
                                if (cacheFile.isFile() && cacheFile.exists()) {
                                    cacheFiles.add(cacheFile);
                                }
                            }
                        }
                    }
                    db.delete(BannerAdTable.TABLE_NAME, null, null);
                    if (cursor != null) cursor.close();
                    if (response.getBody() != null) {
                        List<GetBanneradsInfoResponseBean.Body> banners = response.getBody();
                        File file = new File(StoragePaths.dirPath("bannerAd"));
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        for (GetBanneradsInfoResponseBean.Body banner : banners) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.clear();
                            contentValues.put(BannerAdTable.COLUMN_AD_ID, String.valueOf(banner.getAd_id()));
                            contentValues.put(BannerAdTable.COLUMN_CAROUSEL, String.valueOf(banner.getCarousel()));
                            contentValues.put(BannerAdTable.COLUMN_CAROUSEL_INTERVAL, String.valueOf(banner.getCarousel_intercal()));
                            contentValues.put(BannerAdTable.COLUMN_DISPLAY_NUMBER, String.valueOf(banner.getDisplay_number()));
                            contentValues.put(BannerAdTable.COLUMN_END_TIME, banner.getEnd_time());
                            contentValues.put(BannerAdTable.COLUMN_ICON, banner.getIcon());
                            contentValues.put(BannerAdTable.COLUMN_ICON_DEST_LINK, banner.getIcon_dest_link());
                            contentValues.put(BannerAdTable.COLUMN_NAME, banner.getName());
                            contentValues.put(BannerAdTable.COLUMN_AD_NUMBER, banner.getAd_number());
                            contentValues.put(BannerAdTable.COLUMN_POSITION, String.valueOf(banner.getPosition()));
                            contentValues.put(BannerAdTable.COLUMN_SOURCE, String.valueOf(banner.getSource()));
                            contentValues.put(BannerAdTable.COLUMN_START_TIME, banner.getStart_time());
                            contentValues.put(BannerAdTable.COLUMN_REFRESH_TIME, banner.getRefresh_time());
                            contentValues.put(BannerAdTable.COLUMN_REFRESH_COUNT, String.valueOf(banner.getRefresh_count()));
                            // Unlike the open-screen sync, the name hashes the icon URL followed
                            // by the ad name, so two banners with the same icon and name share one
                            // file.
                            String name = Md5Util.getStringMd5(banner.getIcon() + banner.getName()) + ".png";
                            File f = new File(file, name);
                            if (banner.getSource() == 1) {
                                db.insert(BannerAdTable.TABLE_NAME, null, contentValues);
                            } else if (banner.getSource() == 0 && banner.getIcon() != null && !banner.getIcon().equals("")) {
                                if (cacheFiles.contains(f)) {
                                    contentValues.put(BannerAdTable.COLUMN_ICON_PATH, f.getAbsolutePath());
                                    db.insert(BannerAdTable.TABLE_NAME, null, contentValues);
                                    cacheFiles.remove(f);
                                } else {
                                    // The row exists before the download, so a failed download
                                    // leaves it without COLUMN_ICON_PATH.
                                    db.insert(BannerAdTable.TABLE_NAME, null, contentValues);
                                    if (new FileDownloader().download(banner.getIcon(), f.getAbsolutePath())) {
                                        contentValues.clear();
                                        contentValues.put(BannerAdTable.COLUMN_ICON_PATH, f.getAbsolutePath());
                                        // The literal "a" is BannerAdTable.COLUMN_AD_ID. The id
                                        // argument is encrypted before matching the stored id.
                                        db.update(BannerAdTable.TABLE_NAME, contentValues, "a=?", new String[]{String.valueOf(banner.getAd_id())});
                                    }
                                }
                            }
                        }
                        // Cached banner images not reused above are deleted.
                        for (File cacheFile : cacheFiles) {
                            cacheFile.delete();
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the ad strategy and the default icons. As in the other syncs, existing icon rows are
     * cleared first.
     */
    public boolean syncDefaultAds(AdsDatabase db,String appVer,String imei) {
        try {
            // Unlike the other two syncs, this request sends no channel.
            DefaultAdRequest defaultAdRequest = new DefaultAdRequest(imei, appVer);
            DefaultAdCall defaultAdCall = new DefaultAdCall(defaultAdRequest);
            GetAdsIconResponseBean defaultAdResponse = defaultAdCall.call();
            if (defaultAdResponse != null && defaultAdResponse.getHead() != null) {
                if (ShareCodes.CODE_000000.equals(defaultAdResponse.getHead().getStatuscode())) {
                    if (defaultAdResponse.getBody() != null) {
                        // The strategy table is kept to one row. When rows exist, the update with
                        // a null where clause rewrites all of them; an empty table gets a first
                        // row. For example, a strategy of 2 is stored as the encrypted text "2" in
                        // COLUMN_ADS_STRATEGY.
                        Cursor cursor = db.query(StrategyTable.TABLE_NAME, null, null, null, null, null, null);
                        if (cursor != null && cursor.getCount() != 0) {
                            ContentValues contentValue = new ContentValues();
                            contentValue.put(StrategyTable.COLUMN_ADS_STRATEGY, String.valueOf(defaultAdResponse.getBody().getAds_strategy()));
                            if (cursor != null)
                                cursor.close();
                            db.update(StrategyTable.TABLE_NAME, contentValue, null, null);
                        } else {
                            ContentValues initContentValue = new ContentValues();
                            initContentValue.put(StrategyTable.COLUMN_ADS_STRATEGY, String.valueOf(defaultAdResponse.getBody().getAds_strategy()));
                            db.insert(StrategyTable.TABLE_NAME, null, initContentValue);
                            if (cursor != null)
                                cursor.close();
                        }
                        // A body without an icon list leaves the existing icon rows untouched,
                        // while any list, even an empty one, replaces them all.
                        ArrayList<GetAdsIconResponseBean.Body.AdsIcon> defaultIcons = defaultAdResponse.getBody().getAds_icon();
                        if(defaultIcons != null) {
                            db.delete(IconAdTable.TABLE_NAME, null, null);
                            for (GetAdsIconResponseBean.Body.AdsIcon defaultIcon : defaultIcons) {
                                ContentValues values = new ContentValues();
                                values.put(IconAdTable.COLUMN_ICON_LINK, defaultIcon.getIcon_link());
                                values.put(IconAdTable.COLUMN_JUMP_LINK, defaultIcon.getJump_link());
                                values.put(IconAdTable.COLUMN_POSITION, String.valueOf(defaultIcon.getPosition()));
                                db.insert(IconAdTable.TABLE_NAME, null, values);
                                // The name is the MD5 of the icon link alone, so icons that share
                                // a link share a file.
                                String fileName = Md5Util.getStringMd5(defaultIcon.getIcon_link()) + ".png";
                                String fileDir = StoragePaths.dirPath("defaultAd");
                                File dir = new File(fileDir);
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }
                                File file = new File(dir, fileName);
                                // Any earlier copy is deleted, so every sync downloads each
                                // default icon again, unlike the banner and open-screen syncs.
                                if (file.exists()) {
                                    file.delete();
                                }
                                if (new FileDownloader().download(defaultIcon.getIcon_link(), file.getAbsolutePath())) {
                                    // Cleared because insert encrypted these values in place; when
                                    // the download fails, the row stays without COLUMN_ICON_PATH.
                                    values.clear();
                                    values.put(IconAdTable.COLUMN_ICON_PATH, file.getAbsolutePath());
                                    // Matches on the icon link in column "b"
                                    // (IconAdTable.COLUMN_ICON_LINK), with the argument
                                    // encrypted. Every row with that link gets the path.
                                    db.update(IconAdTable.TABLE_NAME, values, "b=?", new String[]{defaultIcon.getIcon_link()});
                                }
                            }
                        }
                    }
                    // Any successful status returns true, even with a null body, in which case
                    // nothing is written.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
