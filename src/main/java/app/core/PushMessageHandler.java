package app.core;

import android.content.ContentValues;
import android.content.Context;

import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.db.SettingsDbHelper.VersionUpdataColumns;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Arrays;
import java.util.Map;

/**
 * Keeps each pushed message as an unread system message (MessageStore), where the personal
 * centre's red dot and the system message page read it. Up to three extras fill key1..3/value1..3.
 * A push whose extras carry the version fields is stored instead as the unread version notice
 * (version_updata, type 1, state 0) that the launcher's version dialog reads.
 */
public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        String[] versionFields = {VersionUpdataColumns.NEW_VERSION_NAME, VersionUpdataColumns.NEW_VERSION_CODE,
                VersionUpdataColumns.DOWNLOAD_URL, VersionUpdataColumns.UPDATE_MESSAGE};
        if (msg.extra.keySet().containsAll(Arrays.asList(versionFields))) {
            ContentValues values = new ContentValues();
            for (String field : versionFields) {
                values.put(field, msg.extra.get(field));
            }
            values.put(VersionUpdataColumns.TYPE, 1);
            values.put(VersionUpdataColumns.STATE, 0);
            SQLManager.getInstance().insertVersionUpdate(values);
            return;
        }
        String[][] extras = new String[3][2];
        int i = 0;
        for (Map.Entry<String, String> extra : msg.extra.entrySet()) {
            if (i < extras.length) {
                extras[i][0] = extra.getKey();
                extras[i][1] = extra.getValue();
                i++;
            }
        }
        SystemMessage message = new SystemMessage();
        message.setTitle(msg.title);
        message.setText(msg.text);
        message.setCustom(msg.custom);
        message.setUrl(msg.url);
        message.setOpenedActivity(msg.activity);
        message.setType(msg.type);
        message.setKey1(extras[0][0]);
        message.setValue1(extras[0][1]);
        message.setKey2(extras[1][0]);
        message.setValue2(extras[1][1]);
        message.setKey3(extras[2][0]);
        message.setValue3(extras[2][1]);
        MessageStore.getInstance().insertMessage(context, message);
    }
}
