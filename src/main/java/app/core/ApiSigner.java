/*
 * Contract for an update check that answers through a listener and a plugin URL fetch.
 */
package app.core;

public interface ApiSigner {
    void checkAppUpdate(String baseVersion, String channelId, VersionUpdateListener listener);

    String[] fetchPluginUrls(String uid, int size, String channelId, int pluginClass);
}
