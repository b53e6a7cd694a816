package app.core;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the one-time device id upload: the address it is given is an outside service
 * that this build does not reach, so nothing is sent and the upload always fails (the caller
 * tries again on its next run).
 */
public class UtdidUploader {

    public void upload(Context context, String url, String utdid, UploadClient.UploadCallback callback)
            throws IOException {
        callback.onFailure(new UploadError());
    }
}
