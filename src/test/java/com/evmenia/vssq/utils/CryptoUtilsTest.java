/*
 * Checks that the file MD5 hex string keeps a digest's leading zero bytes.
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertEquals;

import com.evmenia.vssq.SettingsApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {

    @Test
    public void fileMd5KeepsLeadingZeros() throws Exception {
        File file = new File(SettingsApplication.getInstance().getFilesDir(), "file387");
        Files.write(file.toPath(), "file387".getBytes("UTF-8"));
        // The expected digest begins with "00", so each byte must be written as two hex digits;
        // dropping the padding would make the string shorter.
        assertEquals("00fb53f5f42071b504830a509c2f4361", CryptoUtils.fileMd5(file));
    }
}
