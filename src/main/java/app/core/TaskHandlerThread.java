/*
 * Runs queued work on one lazily started looper thread. Each message is handed straight to the
 * cached thread pool, which runs DailyJobManager's jobs for that message number in order. Because
 * of this, jobs from different messages can run at the same time.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * The background thread for queued work. Messages start DailyJobManager's jobs on the cached pool:
 * 256 when the app starts, 1024 when the launcher is shown, 512 when "make clone" is tapped.
 */
public class TaskHandlerThread {

    public static final int MSG_START = 256;
    public static final int MSG_MAKE = 512;
    public static final int MSG_LAUNCHER = 1024;

    /**
     * Created on first use and kept for the life of the process.
     */
    private static Handler handler;

    /**
     * Synchronized, so concurrent first calls start a single HandlerThread.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            // The thread is started before getLooper is called, because a HandlerThread's looper
            // exists only once it runs. It is never quit.
            HandlerThread thread = new HandlerThread("TaskHandlerThread");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only the message number is used; arg1, arg2 and obj are ignored.
                    runJobs(msg.what);
                }
            };
        }
        return handler;
    }

    private static void runJobs(final int what) {
        // Moving the work onto the pool keeps the looper thread free for the next message, even
        // while jobs make slow calls.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DailyJobManager jobs = DailyJobManager.getInstance();
                // Message numbers other than the three constants reach no case and run nothing.
                switch (what) {
                    case MSG_START:
                        jobs.checkMobileInfo();
                        jobs.reportDevice();
                        jobs.checkOpenAds();
                        jobs.checkBannerAds();
                        jobs.checkQqGroup();
                        jobs.checkStatistics();
                        jobs.loadNotice();
                        // The VIP check runs inside FileLockRunner, which passes it the database.
                        // It runs last in the start sequence, after the other jobs have finished.
                        new FileLockRunner<Boolean>().runLocked(new DbTask<Boolean>() {
                            @Override
                            public Boolean run(AdsDatabase database) {
                                return DailyJobManager.getInstance().checkVip(database);
                            }
                        });
                        break;
                    case MSG_LAUNCHER:
                        jobs.sendVip();
                        jobs.checkVipWarn();
                        jobs.saveVipRemain();
                        jobs.showNoticeDialog();
                        break;
                    // The same statistics check that app start runs, here run on its own.
                    case MSG_MAKE:
                        jobs.checkStatistics();
                        break;
                }
            }
        });
    }
}
