/*
 * Keeps the app's latest notice in sync between the notice service and the local notice table.
 * fetchNotice sends the given notice's max_id, chooses the received notice with the highest
 * flag_id, clears old rows if a notice was given and saves the new one, and for a type 1 notice
 * with an icon it downloads the icon and records its path. loadLatestNotice reads back the row
 * with the highest flag_id, and updateShowTime and updateIconPath each change one column in rows
 * whose k column equals a max_id. Columns added at database version 2 are written and read only
 * when getWritableDatabase reports version 2 or higher. Errors are logged and turned into false,
 * null or 0 results.
 */
package app.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import module.netlib.FileDownloader;

public class NoticeManager {
    private static final String TAG = "NoticePresenter";

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns true only when the service replies with status CODE_000000. A null response, a
     * missing head or body, any other status code or any exception gives false. The notice passed
     * in is treated as the stored one: its max_id is sent, and its presence decides whether rows
     * are deleted or updated.
     */
    public boolean fetchNotice(AdsDatabase dbHelper, String appVersion, String imei, Notice notice) {
        boolean result = false;
        try {
            // 0 is sent as flag_id when no previous notice is given.
            int flag_id = 0;
            if (notice != null) {
                flag_id = notice.getMax_id();
            }
            NoticeModels.NoticeRequest request = new NoticeModels.NoticeRequest();
            request.setApp_version(appVersion);
            request.setImei(imei);
            request.setFlag_id(String.valueOf(flag_id));
            NoticeModels.NoticeResponse response = new GetNoticeTask(request).call();
            if (response != null) {
                if (response.getHead() != null && response.getBody() != null) {
                    if (ShareCodes.CODE_000000.equals(response.getHead().getStatuscode())) {
                        int max_id = response.getBody().getMax_id();
                        Notice latest = null;
                        // Keeps the notice with the highest flag_id, and on a tie the earlier one
                        // stays; for example flag_ids 4, 9, 9, 2 select the first 9. An empty list
                        // leaves latest null and leads to the else branch below.
                        for (Notice received : response.getBody().getNotices()) {
                            if (latest == null || latest.getFlag_id() < received.getFlag_id()) {
                                latest = received;
                            }
                        }
                        // One timestamp string is shared by whichever branch saves a new row.
                        String curMillis = String.valueOf(System.currentTimeMillis());
                        if (latest != null) {
                            if (notice != null) {
                                // When a previous notice is given, every row is deleted, so
                                // afterwards the table holds only the row saved next.
                                dbHelper.delete(NoticeTable.TABLE_NAME, null, null);
                            }
                            // The body's max_id replaces the notice's own value before saving;
                            // this stored value is what the next call sends as flag_id and what
                            // the k=? updates match.
                            latest.setMax_id(max_id);
                            latest.setRequest_server_time(curMillis);
                            saveNotice(dbHelper, latest);
                            //如果是1，就要去抓网络图片
                            if (latest.getNotice_type() == 1 && !TextUtils.isEmpty(latest.getIcon())) {
                                String url = latest.getIcon();
                                // Uses the text after the last slash as the file name, so
                                // a/b/icon.png gives icon.png; with no slash, lastIndexOf returns
                                // -1 and the whole string is used.
                                String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                                String targetPath = StoragePaths.noticePath(name);
                                FileDownloader fileDownloader = new FileDownloader();
                                // The icon path is recorded only when the download reports success
                                // and the file exists at the target path.
                                boolean ret = fileDownloader.download(url, targetPath);
                                if (ret) {
                                    File file = new File(targetPath);
                                    if (file.exists()) {
                                        updateIconPath(dbHelper, targetPath, latest.getMax_id());
                                    }
                                }
                            } else {
                                // Clears the notice icon directory whenever the newest notice is
                                // not type 1 or has no icon.
                                String noticeIconPath = StoragePaths.noticePath("");
                                StoragePaths.clearDirectory(noticeIconPath);
                            }
                        } else {
                            if (notice == null) {
                                // With no new notice and nothing stored, an empty Notice that
                                // carries only max_id and the request time is saved, so the next
                                // call sends that max_id.
                                notice = new Notice();
                                notice.setMax_id(max_id);
                                notice.setRequest_server_time(curMillis);
                                saveNotice(dbHelper, notice);
                            } else {
                                // With no new notice but a stored one, only the request time on
                                // that notice's row is refreshed; flag_id here holds the stored
                                // notice's max_id.
                                ContentValues values = new ContentValues();
                                values.put(NoticeTable.COLUMN_REQUEST_SERVER_TIME, String.valueOf(System.currentTimeMillis()));
                                dbHelper.update(NoticeTable.TABLE_NAME, values, "k=?", new String[]{String.valueOf(flag_id)});
                            }
                        }
                        // Reached for every CODE_000000 reply whether or not a notice was saved;
                        // failures inside saveNotice or updateIconPath are logged there and do not
                        // change this result.
                        result=true;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, including one from the network call, is logged and leaves the result
            // false.
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Inserts the notice as a new row and returns the id from dbOpenHelper.insert, or 0 if
     * anything throws. Integer fields are stored as decimal strings.
     */
    private long saveNotice(AdsDatabase dbOpenHelper, Notice notice) {
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(NoticeTable.COLUMN_ID, notice.getId());
            values.put(NoticeTable.COLUMN_TITLE, notice.getTitle());
            values.put(NoticeTable.COLUMN_CONTENT, notice.getContent());
            values.put(NoticeTable.COLUMN_REMARKS, notice.getRemarks());
            values.put(NoticeTable.COLUMN_OPERATOR, notice.getOeprator());
            values.put(NoticeTable.COLUMN_START_TIME, notice.getStart_time());
            values.put(NoticeTable.COLUMN_END_TIME, notice.getEnd_time());
            values.put(NoticeTable.COLUMN_REQUEST_SERVER_TIME, notice.getRequest_server_time());
            values.put(NoticeTable.COLUMN_SHOW_TIME, notice.getShow_time());
            values.put(NoticeTable.COLUMN_FLAG_ID, String.valueOf(notice.getFlag_id()));
            values.put(NoticeTable.COLUMN_MAX_ID, String.valueOf(notice.getMax_id()));
            // The four icon-related columns are added only at database version 2 or later and are
            // left out of the insert on older versions; a null writable database counts as version
            // 0.
            int dbVersion = 0;
            if (dbOpenHelper.getWritableDatabase() != null) {
                dbVersion = dbOpenHelper.getWritableDatabase().getVersion();
            }
            if (dbVersion >= 2) {
                values.put(NoticeTable.COLUMN_NOTICE_TYPE, String.valueOf(notice.getNotice_type()));
                values.put(NoticeTable.COLUMN_ICON, notice.getIcon());
                values.put(NoticeTable.COLUMN_ICON_LINK, notice.getIcon_link());
                values.put(NoticeTable.COLUMN_ICON_PATH, notice.getIcon_path());
            }
            id = dbOpenHelper.insert(NoticeTable.TABLE_NAME, null, values);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return id;
    }


    /**
     * Scans every row and builds one Notice from the row with the highest flag_id, returning null
     * when the table is empty or the query gives no cursor. Each stored value passes through
     * CryptoUtils before it is set.
     */
    public Notice loadLatestNotice(AdsDatabase dbHelper) {
        Notice notice = null;
        try {
            Cursor cursor = dbHelper.query(NoticeTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                notice = new Notice();
                while (cursor.moveToNext()) {
                    int flag_id = CryptoUtils.decryptInt(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_FLAG_ID)));
                    // A kept flag_id of 0 counts as nothing chosen yet, so the first row is always
                    // taken and a kept 0 is always replaced. For example flag_ids 3, 8, 5 give 8,
                    // and 0, 2 give 2; on a tie the earlier row stays.
                    if (notice.getFlag_id() == 0 || flag_id > notice.getFlag_id()) {
                        notice.setFlag_id(flag_id);
                        notice.setId(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_ID))));
                        notice.setTitle(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_TITLE))));
                        notice.setContent(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_CONTENT))));
                        notice.setRemarks(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_REMARKS))));
                        notice.setOeprator(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_OPERATOR))));
                        notice.setStart_time(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_START_TIME))));
                        notice.setEnd_time(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_END_TIME))));
                        notice.setRequest_server_time(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_REQUEST_SERVER_TIME))));
                        notice.setShow_time(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_SHOW_TIME))));
                        notice.setMax_id(CryptoUtils.decryptInt(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_MAX_ID))));
                        // The version is checked again for each row that replaces the current
                        // pick; below version 2 the notice keeps its defaults for the icon-related
                        // fields.
                        int dbVersion = 0;
                        if (dbHelper.getWritableDatabase() != null) {
                            dbVersion = dbHelper.getWritableDatabase().getVersion();
                        }
                        if (dbVersion >= 2) {
                            notice.setNotice_type(CryptoUtils.decryptInt(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_NOTICE_TYPE))));
                            notice.setIcon(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_ICON))));
                            notice.setIcon_link(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_ICON_LINK))));
                            notice.setIcon_path(CryptoUtils.decryptString(cursor.getString(cursor.getColumnIndex(NoticeTable.COLUMN_ICON_PATH))));
                        }
                    }
                }
            } else {
                notice = null;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return notice;
    }


    /**
     * Writes the notice's show_time to rows whose k column equals its max_id and returns what
     * dbHelper.update returns, or 0 if it throws.
     */
    public int updateShowTime(AdsDatabase dbHelper, Notice notice) {
        int id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(NoticeTable.COLUMN_SHOW_TIME, notice.getShow_time());
            id = dbHelper.update(NoticeTable.TABLE_NAME, values, "k=?", new String[]{String.valueOf(notice.getMax_id())});
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return id;
    }

    /**
     * Sets the icon path on rows whose k column equals max_id. Below database version 2 nothing is
     * written and 0 is returned, and 0 is also returned when the update throws.
     */
    public int updateIconPath(AdsDatabase dbHelper, String icon_path, int max_id) {
        int id = 0;
        try {
            int dbVersion = 0;
            if (dbHelper.getWritableDatabase() != null) {
                dbVersion = dbHelper.getWritableDatabase().getVersion();
            }
            if (dbVersion >= 2) {
                ContentValues values = new ContentValues();
                values.put(NoticeTable.COLUMN_ICON_PATH, icon_path);
                id = dbHelper.update(NoticeTable.TABLE_NAME, values, "k=?", new String[]{String.valueOf(max_id)});
            }
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        Log.d(TAG, "@updateNoticeIconPathToDb, ret = " + id);
        return id;
    }

    /**
     * Returns true when today falls within start_time and end_time inclusive, both read as
     * yyyy-MM-dd. A null notice, an empty start or end, or any parse error gives false.
     */
    public boolean isWithinValidity(Notice notice) {
        boolean result = false;
        if (notice != null) {
            try {
                if (!TextUtils.isEmpty(notice.getStart_time()) && !TextUtils.isEmpty(notice.getEnd_time())) {
                    String start_time = notice.getStart_time();
                    String end_time = notice.getEnd_time();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = sdf.parse(start_time);
                    Date d2 = sdf.parse(end_time);
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so 1 is added to get the month number that
                    // yyyy-MM-dd expects.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int date = calendar.get(Calendar.DATE);
                    // Today is rebuilt from year, month and day and parsed with the same format,
                    // so it lands on midnight like both bounds and a notice that ends today still
                    // counts as valid.
                    Date now = sdf.parse(String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(date));
                    if (now.getTime() >= d1.getTime() && now.getTime() <= d2.getTime()) {
                        result = true;
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates INSTANCE exactly once even across threads.
     */
    private static class InstanceHolder {
        public static final NoticeManager INSTANCE = new NoticeManager();

    }
}
