/*
 * Declares callbacks for download progress, completion and errors, plus checks on each path for
 * whether to download and whether the file is valid.
 */
package module.netlib;

public interface DownloadListener {
    void onComplete();
    void onError(Exception e);
    void onProgress(String path,long current,long total);
    boolean shouldDownload(String path);
    boolean isFileValid(String path);
}
