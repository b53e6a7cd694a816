/*
 * Tests FileLockRunner, which runs a DbTask while holding a file lock. A run reports code 1 when
 * it gets the lock and code 0 when another holder has it. Forty runs in a row must leave no file
 * descriptors open, and a run that failed to get the lock must leave the lock file in place.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmenia.vssq.SettingsApplication;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The locked ads store that the daily jobs and the account copy go through. */
@RunWith(RobolectricTestRunner.class)
public class AdsStoreTest {

    private static File lockFile() throws Exception {
        // Reads the private static LOCK_FILE by reflection and creates its parent folder, so the
        // test can open the file itself.
        Field field = FileLockRunner.class.getDeclaredField("LOCK_FILE");
        field.setAccessible(true);
        File file = (File) field.get(null);
        StoragePaths.ensureParentDir(file);
        return file;
    }

    private static int openFiles() {
        // Counts this process's open descriptors by listing /proc/self/fd.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void tasksRunUnderTheLockWhichOnlyItsHolderRemovesAndNoFileStaysOpen() throws Exception {
        AdsDatabase.reinitialize(SettingsApplication.getInstance());
        DbTask<Boolean> task = database -> Boolean.TRUE;
        assertEquals(1, new FileLockRunner<Boolean>().runLocked(task).getCode());
        int before = openFiles();
        for (int i = 0; i < 40; i++) {
            new FileLockRunner<Boolean>().runLocked(task);
        }
        // Fewer than 10 extra descriptors after 40 runs shows that each run closes its file.
        assertTrue(openFiles() - before < 10);

        File lock = lockFile();
        // While this test holds the lock, a run must return 0 and must not delete the file.
        try (RandomAccessFile holder = new RandomAccessFile(lock, "rw"); FileLock held = holder.getChannel().lock()) {
            assertEquals(0, new FileLockRunner<Boolean>().runLocked(task).getCode());
            assertTrue(lock.exists());
        }
    }
}
