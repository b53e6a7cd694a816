package app.core;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

/**
 * Keeps each pushed message as an unread system message (MessageStore), where the personal
 * centre's red dot and the system message page read it. Up to three extras fill key1..3/value1..3.
 */
public class PushMessageHandler extends UmengMessageHandler {

    @Override
    public void dealWithNotificationMessage(Context context, UMessage msg) {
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
