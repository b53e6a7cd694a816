package module.netlib;

/**
 * Callbacks used by downloadWithListener while saving a file.
 */
public interface DownloadListener2 {
    void onStart();
    void onError(Exception e);
    void onProgress(String path,long total,long read);
    boolean shouldDownload(String path);
    boolean isFileValid(String path);
}
