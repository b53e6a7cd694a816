/*
 * Reads and writes pushed system messages through a content provider at a fixed content URI,
 * through one lazily created shared instance. insertMessage stores a new row as unread with the
 * current time. loadMessages reads every row, newest first, into SystemMessage objects. markAsRead
 * and deleteMessage change rows by ID, and getUnreadCount counts unread rows. Column names come
 * from MessageColumns and must match the provider's table. Reads and deletes swallow errors, while
 * insert and markAsRead let them reach the caller.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 推送消息ContentProvider操作工具类
 */
public class MessageStore {

    private static final String TAG = "PushMessageCPUtil";

    private static MessageStore instance;

    private Uri messagesUri = Uri.parse("content://com.melveza/messages");

    public static MessageStore getInstance() {
        // Created on first use; later calls return the same object.
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    // 获取未读消息数量，无结果或出错时返回-1
    public int getUnreadCount(Context context) {
        int count = -1;
        Cursor cursor = null;
        try{
            String[] projection = new String[]{MessageColumns.idColumn, MessageColumns.unReadColumn};
            // Queries only unread rows, comparing unRead with the string "1", which is what
            // insertMessage writes and markAsRead replaces with "0".
            cursor = context.getContentResolver().query(messagesUri, projection, MessageColumns.unReadColumn + "= ?", new String[]{"1"}, null);
            // moveToFirst fails on an empty result, so zero unread rows also gives -1. For
            // example, three unread rows give 3 and none give -1.
            if(cursor!=null && cursor.moveToFirst()){
                count = cursor.getCount();
            }
        } catch(Exception e){
        } finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return count;
    }

    public void markAsRead(Context context, int id) {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.unReadColumn, "0");
        // There is no try/catch here, so a provider failure reaches the caller, such as the
        // presenter's marking thread.
        context.getContentResolver().update(messagesUri, values, MessageColumns.idColumn + "=?", new String[]{""+id});
    }

    /**
     * 读取消息列表，按时间倒序
     */
    public ArrayList<SystemMessage> loadMessages(Context context) {
        Cursor cursor = null;
        ArrayList<SystemMessage> messages = new ArrayList<>();
        // Any exception stops reading early, and the rows read so far are still returned, so the
        // result is never null but may be partial or empty.
        try{
            // time holds text in the form "yyyy-MM-dd HH:mm:ss", whose fields are zero-padded and
            // fixed in width. Sorting that text in descending order therefore puts the newest
            // message first.
            cursor = context.getContentResolver().query(messagesUri, null, null, null, MessageColumns.timeColumn + " DESC");
            if(cursor!=null){
                while (cursor.moveToNext()){
                    SystemMessage message = new SystemMessage();
                    readMessageFromCursor(cursor, message);
                    messages.add(message);
                }
            }
        } catch(Exception e){
        } finally{
            if(cursor!=null){
                cursor.close();
            }
        }
        return messages;
    }

    // 删除消息
    public void deleteMessage(Context context, String id) {
        try {
            // Deletes every row whose ID equals the given string. An unknown id deletes nothing,
            // and errors are ignored.
            context.getContentResolver().delete(messagesUri, MessageColumns.idColumn + "=?", new String[]{id});
        } catch (Exception e) {
        }
    }

    // 保存一条新推送的消息，未读，时间为当前时间
    public void insertMessage(Context context, SystemMessage message) {
        // The message's own time, unread flag and id are not used: the time is now, unread is "1",
        // and no ID is written.
        ContentValues values = new ContentValues();
        values.put(MessageColumns.titleColumn, message.getTitle());
        values.put(MessageColumns.textColumn, message.getText());
        values.put(MessageColumns.customColumn, message.getCustom());
        values.put(MessageColumns.timeColumn, currentTimeString());
        values.put(MessageColumns.urlColumn, message.getUrl());
        values.put(MessageColumns.openedActivityColumn, message.getOpenedActivity());
        values.put(MessageColumns.key1Column, message.getKey1());
        values.put(MessageColumns.value1Column, message.getValue1());
        values.put(MessageColumns.key2Column, message.getKey2());
        values.put(MessageColumns.value2Column, message.getValue2());
        values.put(MessageColumns.key3Column, message.getKey3());
        values.put(MessageColumns.value3Column, message.getValue3());
        values.put(MessageColumns.unReadColumn, "1");
        values.put(MessageColumns.typeColumn, message.getType());
        context.getContentResolver().insert(messagesUri, values);
    }

    // 从cursor读取message
    private void readMessageFromCursor(Cursor cursor, SystemMessage message) {
        // getColumnIndex returns -1 for a column the cursor lacks, which makes the following get
        // call throw; inside loadMessages that ends the read.
        int id = cursor.getInt(cursor.getColumnIndex(MessageColumns.idColumn));

        String title = cursor.getString(cursor.getColumnIndex(MessageColumns.titleColumn));
        String text = cursor.getString(cursor.getColumnIndex(MessageColumns.textColumn));
        String custom = cursor.getString(cursor.getColumnIndex(MessageColumns.customColumn));
        String time = cursor.getString(cursor.getColumnIndex(MessageColumns.timeColumn));
        String url = cursor.getString(cursor.getColumnIndex(MessageColumns.urlColumn));
        String openedActivity = cursor.getString(cursor.getColumnIndex(MessageColumns.openedActivityColumn));

        String key1 = cursor.getString(cursor.getColumnIndex(MessageColumns.key1Column));
        String value1 = cursor.getString(cursor.getColumnIndex(MessageColumns.value1Column));

        String key2 = cursor.getString(cursor.getColumnIndex(MessageColumns.key2Column));
        String value2 = cursor.getString(cursor.getColumnIndex(MessageColumns.value2Column));

        String key3 = cursor.getString(cursor.getColumnIndex(MessageColumns.key3Column));
        String value3 = cursor.getString(cursor.getColumnIndex(MessageColumns.value3Column));

        // unRead stays the stored string "0" or "1", and callers compare it with "1".
        String unRead = cursor.getString(cursor.getColumnIndex(MessageColumns.unReadColumn));
        String type = cursor.getString(cursor.getColumnIndex(MessageColumns.typeColumn));

        message.setId(id);
        message.setTitle(title);
        message.setText(text);
        message.setCustom(custom);
        message.setTime(time);
        message.setUrl(url);
        message.setOpenedActivity(openedActivity);
        message.setKey1(key1);
        message.setValue1(value1);
        message.setKey2(key2);
        message.setValue2(value2);
        message.setKey3(key3);
        message.setValue3(value3);
        message.setUnRead(unRead);
        message.setType(type);
    }

    public String currentTimeString() {
        // Builds a new formatter on each call, in the default time zone and locale, producing the
        // layout that loadMessages sorts on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static class MessageColumns {
        /**
         * These must match the provider's column names; note that the id column is the upper-case
         * ID.
         */
        public static String idColumn = "ID";
        public static String titleColumn = "title";
        public static String textColumn = "text";
        public static String customColumn = "custom";
        public static String timeColumn = "time";
        public static String urlColumn = "url";
        public static String openedActivityColumn = "openedActivity";
        public static String key1Column = "key1";
        public static String value1Column = "value1";
        public static String key2Column = "key2";
        public static String value2Column = "value2";
        public static String key3Column = "key3";
        public static String value3Column = "value3";
        public static String unReadColumn = "unRead";
        public static String typeColumn = "type";
    }

}
