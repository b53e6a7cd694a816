/*
 * Checks that a download overwrites an existing, longer file completely and that the downloaded
 * file can then be renamed from ".zip" to ".apk".
 */
package com.evmenia.vssq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.TouchListener;

import com.evmenia.vssq.SettingsApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    @Test
    public void downloadReplacesALongerOlderFileAndZipBecomesApk() throws Exception {
        File file = new File(SettingsApplication.getInstance().getFilesDir(), "clone.zip");
        // The old content is longer than the new body, so any old bytes left after the three new
        // ones would make the content check fail.
        Files.write(file.toPath(), "an older and much longer package".getBytes(StandardCharsets.UTF_8));
        ResponseBody body = ResponseBody.create(MediaType.parse("application/zip"), "new");
        // The progress listener does nothing here; only the true result and the file contents are
        // checked.
        assertTrue(new FileDownloader().downloadToFile(body, file.getPath(), new TouchListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onMove(float total, float done) {
            }

            @Override
            public void onEnd() {
            }
        }));
        assertEquals("new", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The rename keeps the folder and base name, swaps the extension and returns the new path,
        // which must point at a real file.
        String apk = FileDownloader.renameToApk(file.getPath());
        assertEquals(new File(file.getParent(), "clone.apk").getPath(), apk);
        assertTrue(new File(apk).isFile());
    }
}
