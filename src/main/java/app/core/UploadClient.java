package app.core;

/**
 * Client of the one-time device id upload (UtdidUploader).
 */
public class UploadClient {

    public interface UploadCallback {
        void onSuccess(UploadResponse response);

        void onFailure(UploadError error);
    }
}
