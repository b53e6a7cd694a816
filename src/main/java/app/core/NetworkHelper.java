package app.core;

public class NetworkHelper {
    static NetworkHelper instance;
    public static NetworkHelper getInstance() {
        if (null == instance) {
            instance = new NetworkHelper();
        }

        return instance;
    }

    // Resolves the host on the calling thread and discards the result.
    public void resolve(final String domainName, final int domainPort, final String backupIp, final int backupPort) {
        resolveHost(domainName, domainPort, backupIp, backupPort);
    }

    public String[] resolveHost(String domainName, int domainPort, String backupIp, int backupPort) {
        VersionUpdateImpl resolver = new VersionUpdateImpl();
        return resolver.encode(domainName, domainPort, backupIp, backupPort);
    }

    public void runInBackground(final String domainName, DownloadTask.DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = new DownloadTask();
                task.download(domainName, callback);
            }
        }).start();
    }

}
