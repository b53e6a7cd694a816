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
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseSaverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<long[]> progress = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();
    private File file;

    private final DownloadListener2 listener = new DownloadListener2() {
        public void onStart() {
            calls.add("finished " + file.length());
        }

        public void onError(Exception e) {
            calls.add("error");
        }

        public void onProgress(String path, long current, long total) {
            progress.add(new long[]{current, total});
        }

        public boolean shouldDownload(String path) {
            return false;
        }

        public boolean isFileValid(String path) {
            return false;
        }
    };

    private static ResponseBody body(InputStream in, long length) {
        BufferedSource source = Okio.buffer(Okio.source(in));
        return ResponseBody.create(MediaType.parse("application/octet-stream"), length, source);
    }

    @Test
    public void writesTheWholeBodyThenReportsFinished() throws Exception {
        file = tmp.newFile("a.temp");
        Files.write(file.toPath(), new byte[50000]);
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }

        assertTrue(new ResponseSaver().downloadWithCallback(body(new ByteArrayInputStream(data), data.length),
                file.getPath(), listener));
        assertEquals("[finished 20000]", calls.toString());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertTrue(progress.size() > 1);
        assertTrue(progress.get(0)[0] < data.length);
        assertArrayEquals(new long[]{20000, 20000}, progress.get(progress.size() - 1));
    }

    @Test
    public void aBrokenBodyReportsAnErrorAndNoFinish() throws Exception {
        file = tmp.newFile("b.temp");
        InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });

        assertFalse(new ResponseSaver().downloadWithCallback(body(broken, 5000), file.getPath(), listener));
        assertEquals("[error]", calls.toString());
    }
}
