package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import module.netlib.DownloadListener2;
import okhttp3.ResponseBody;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseSaverTest {
    private final List<String> calls = new ArrayList<>();
    private File file;

    private boolean save(InputStream in, long length) throws IOException {
        file = File.createTempFile("download", ".temp");
        Files.write(file.toPath(), new byte[50000]);
        return new ResponseSaver().downloadWithCallback(ResponseBody.create(null, length, Okio.buffer(Okio.source(in))),
                file.getPath(), new DownloadListener2() {
                    public void onStart() {
                        calls.add("finished " + file.length());
                    }

                    public void onError(Exception e) {
                        calls.add("error");
                    }

                    public void onProgress(String path, long current, long total) {
                        calls.add(current + "/" + total);
                    }

                    public boolean shouldDownload(String path) {
                        return false;
                    }

                    public boolean isFileValid(String path) {
                        return false;
                    }
                });
    }

    @Test
    public void writesTheWholeBodyReportingCurrentOfTotalThenFinished() throws Exception {
        byte[] data = new byte[20000];
        data[19999] = 7;
        assertTrue(save(new ByteArrayInputStream(data), data.length));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertTrue(calls.size() > 2 && calls.get(0).endsWith("/20000") && !calls.get(0).startsWith("20000"));
        assertEquals("[20000/20000, finished 20000]", calls.subList(calls.size() - 2, calls.size()).toString());
    }

    @Test
    public void aBrokenBodyReportsAnErrorAndNoFinish() throws Exception {
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        assertFalse(save(broken, 5000));
        assertEquals("error", calls.get(calls.size() - 1));
        assertFalse(calls.toString().contains("finished"));
    }
}
