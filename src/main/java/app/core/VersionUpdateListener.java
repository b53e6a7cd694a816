/*
 * Callback that receives the response bean of an app version update check.
 */
package app.core;

import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;

public interface VersionUpdateListener {
    void onVersionUpdate(AppVersionUpdateResponseBean response);
}
