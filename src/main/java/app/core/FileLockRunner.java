/*
 * Runs a DbTask against the ad database while holding two locks. A static monitor serializes tasks
 * across all runners in the process, and a non-blocking file lock keeps other processes using the
 * same lock file from running at the same time. If the file lock is held elsewhere, the task is
 * skipped and a code-0 Result comes back instead of waiting. After each task the connection is
 * closed, so every task reopens it through acquireDatabase.
 */
package app.core;

import com.evmenia.vssq.utils.AppUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

public class FileLockRunner<T> {

    static Object LOCK = new Object();
    private static File LOCK_FILE = new File(StoragePaths.dirPath("lock"));

    /**
     * Returns code 1 with the task's value, the -1 result from acquireDatabase when the file is
     * missing, or code 0 with 0L when the lock is unavailable or something throws. Before
     * AdsDatabase.init, getInstance returns null, and the resulting exception also ends in code 0.
     */
    public synchronized Result runLocked(DbTask<T> dbTask) {
        synchronized (LOCK) {
            FileLock fileLock = null;
            try {
                fileLock = acquireFileLock();
                if (fileLock != null) {
                    Result<AdsDatabase> adDbResult = AdsDatabase.getInstance().acquireDatabase();
                    if (adDbResult.getCode() != 0 && adDbResult.getCode() != -1) {
                        T result = null;
                        try {
                            result = dbTask.run(adDbResult.getValue());
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // A task that throws is a failure (code 0), not a success without a value.
                            return new Result<Long>(0L, 0);
                        } finally {
                            // Runs whether the task returns or throws, so the connection is closed
                            // after every task.
                            adDbResult.getValue().closeDatabase();
                        }
                        return new Result<T>(result, adDbResult.getCode());
                    }
                    return adDbResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                releaseFileLock(fileLock);
            }
            return new Result<Long>(0L, 0);
        }
    }

    public FileLock acquireFileLock() {
        FileLock lock = null;
        RandomAccessFile f = null;
        try {
            StoragePaths.ensureParentDir(LOCK_FILE);
            f = new RandomAccessFile(LOCK_FILE, "rw");
            FileChannel channel = f.getChannel();
            // tryLock returns null at once if another process holds the lock. An
            // OverlappingFileLockException for a lock already held in this JVM is caught and
            // likewise leaves lock null.
            lock = channel.tryLock();
        } catch (Exception ex) {
            if (ex instanceof OverlappingFileLockException) {
            }
        }
        // Without the lock the file is closed now; with it, releaseFileLock closes it.
        if (lock == null) {
            AppUtils.closeQuietly(f);
        }
        return lock;
    }

    public void releaseFileLock(FileLock fileLock) {
        try {
            // Only the holder deletes the file: a caller that did not get the lock leaves it to
            // the process that holds it.
            if (LOCK_FILE != null && fileLock != null)
                LOCK_FILE.delete();
            // Release and channel close run only when a lock was held; any failure is swallowed,
            // so runLocked's finally block never throws.
            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
            }
            if (fileLock != null) {
                fileLock.channel().close();
            }
        } catch (Throwable t) {
        }
    }


}
