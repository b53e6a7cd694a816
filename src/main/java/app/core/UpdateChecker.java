/*
 * Decides whether the framework and business updates are due, using last-update times stored under
 * "timeInterval" preferences. This class only reads those times and never writes them. An update
 * is due when more than six hours have passed or when the last recorded update was not today.
 */
package app.core;

import android.text.format.DateUtils;

import java.util.Date;

public class UpdateChecker {

    // 更新时间记录的存储名
    public static String timeIntervalKey = "timeInterval";

    //框架更新key
    public final static String frameUpdateKey = "frame_update";

    //业务框架更新key
    public final static String webussUpdateKey = "webuss_update";

    private static UpdateChecker instance = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return instance;
    }

    /**
     * Either test is enough. Example: a last update at 23:00 checked at 01:00 is only 2 hours old,
     * but it falls on another day, so the update is due.
     */
    public boolean isWebussUpdateDue() {
        boolean ok = isIntervalElapsed(webussUpdateKey);
        if (!ok) {
            ok = isNotUpdatedToday(webussUpdateKey);
        }
        return ok;
    }

    public boolean isFrameUpdateDue() {
        boolean ok = isIntervalElapsed(frameUpdateKey);
        if (!ok) {
            ok = isNotUpdatedToday(frameUpdateKey);
        }
        return ok;
    }

    /**
     * 是否超过六小时没有刷新记录
     */
    boolean isIntervalElapsed(final String key) {
        // A missing, zero or unreadable timestamp leaves ok true, so the update counts as due.
        boolean ok = true;
        long lastTime = 0;
        try {
            lastTime = PrefsUtil.getLongPref(timeIntervalKey, key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastTime > 0) {
            long now = new Date().getTime();
            long interval = now - lastTime;
            // Exactly six hours (21,600,000 ms) or less is not yet due; the interval must exceed
            // it.
            if (interval <= 6 * 60 * 60 * 1000) {
                ok = false;
            }
        }
        return ok;
    }

    boolean isNotUpdatedToday(final String key) {
        boolean ok = true;
        long lastTime = 0;
        try {
            lastTime = PrefsUtil.getLongPref(timeIntervalKey, key, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastTime > 0) {
            // Uses a calendar-day comparison, so any time recorded earlier today blocks the
            // update.
            if (DateUtils.isToday(lastTime)) {
                ok = false;
            }
        }
        return ok;
    }

}
