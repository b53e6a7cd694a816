/*
 * A lazily created singleton that forwards plugin-URL lookups to a new VersionUpdateImpl for each
 * call and can run a DownloadTask on a thread of its own.
 */
package app.core;

public class NetworkHelper {
    static NetworkHelper instance;
    public static NetworkHelper getInstance() {
        if (null == instance) {
            instance = new NetworkHelper();
        }

        return instance;
    }

    // Fetches the plugin URLs on the calling thread and discards them.
    public void requestPluginUrls(final String uid, final int size, final String channelId, final int pluginClass) {
        fetchPluginUrls(uid, size, channelId, pluginClass);
    }

    public String[] fetchPluginUrls(String uid, int size, String channelId, int pluginClass) {
        return new VersionUpdateImpl().fetchPluginUrls(uid, size, channelId, pluginClass);
    }

    /**
     * Each call starts a new plain thread rather than using ThreadPools, and that thread builds
     * its own DownloadTask.
     */
    public void runInBackground(final String url, DownloadTask.DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = new DownloadTask();
                task.download(url, callback);
            }
        }).start();
    }

}
