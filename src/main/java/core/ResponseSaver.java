package core;

import com.evmenia.vssq.utils.AppUtils;
import com.evmenia.vssq.utils.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import module.netlib.DownloadListener;
import okhttp3.ResponseBody;

/**
 * Writes a downloaded body to a file. downloadWithCallback reports onProgress(path, current,
 * total) after each chunk and onComplete() once the file is complete and closed; a failed read or
 * write goes to onError.
 */
public class ResponseSaver {

    public ResponseSaver() {
    }

    public boolean download(ResponseBody body, String absPath) {
        return new DownloadUtils().saveBody(body, absPath);
    }

    public boolean downloadWithCallback(ResponseBody body, String absPath, DownloadListener listener) {
        InputStream input = null;
        OutputStream output = null;
        try {
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            input = body.byteStream();
            output = new FileOutputStream(new File(absPath));
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                current += read;
                listener.onProgress(absPath, current, total);
            }
            output.close();
            output = null;
        } catch (IOException e) {
            listener.onError(e);
            return false;
        } finally {
            AppUtils.closeQuietly(output);
            AppUtils.closeQuietly(input);
            body.close();
        }
        listener.onComplete();
        return true;
    }
}
