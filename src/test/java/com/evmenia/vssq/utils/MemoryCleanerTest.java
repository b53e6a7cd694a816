/*
 * Checks that the background-app cleaner, with nothing to close on fresh stores, reports its
 * result asynchronously through the callback as two "0" strings.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.evmenia.vssq.SettingsApplication;
import com.melveza.testing.TestAccounts;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanerTest {

    @Before
    public void setUp() {
        TestAccounts.freshStores();
    }

    @Test
    public void nothingToCloseReportsZeros() throws Exception {
        // A one-slot array lets the lambda hand its result back to the test thread.
        final String[][] result = {null};
        // The latch blocks until the callback fires, with a 10-second limit so a missing callback
        // fails instead of hanging.
        final CountDownLatch done = new CountDownLatch(1);
        MemoryCleaner cleaner = new MemoryCleaner(SettingsApplication.getInstance());
        cleaner.setCallback(r -> {
            result[0] = r;
            done.countDown();
        });
        cleaner.killBackgroundApps();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertArrayEquals(new String[]{"0", "0"}, result[0]);
    }
}
