/*
 * Implements ApiSigner's app-update and plugin-URL queries. Each request is built from the app's
 * abbreviation, soft version and channel, sent through a request class, and any non-empty status
 * code other than CODE_000000 and CODE_000007 is logged as a NetProtocolEvent page view.
 * checkAppUpdate answers on a pool thread through its listener, while fetchPluginUrls makes its
 * call on the caller's thread and returns the result directly.
 */
package app.core;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.net.bean.AppVersionUpdateRequestBean;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import com.evmenia.vssq.net.bean.VersionRequestBean;
import com.evmenia.vssq.net.bean.VersionResponseBean;
import com.evmenia.vssq.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;

/**
 * 版本升级
 */

public class VersionUpdateImpl implements ApiSigner {
    String providerTag = "PersonalCenterProviderImp";

    /**
     * Runs on the cached thread pool, so the listener is called on a worker thread. It is called
     * with every reply that has a head, and with null when there is no reply or an IO or JSON
     * error; listeners test the status code. Any other non-empty code except CODE_000007 is logged
     * as an event.
     */
    @Override
    public void checkAppUpdate(String baseVersion, final String channelId, final VersionUpdateListener listener) {
        ThreadPools.getCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                String abbr = SettingsApplication.getInstance().getAbbr();
                String softVersion = SettingsApplication.getInstance().getSoftVersion();
                // The product type is always sent as "VSZS".
                String proType = "VSZS";
                final AppVersionUpdateRequestBean bean = new AppVersionUpdateRequestBean(abbr, softVersion,
                        channelId, proType);
                AppVersionUpdateRequest request = new AppVersionUpdateRequest(bean);
                try {
                    AppVersionUpdateResponseBean body = request.call();
                    if (body != null && body.getHead() != null) {
                        String statusCode = body.getHead().getStatuscode();
                        if (!ShareCodes.CODE_000000.equals(statusCode) && !StringUtils.isEmpty(statusCode)
                                && !ShareCodes.CODE_000007.equals(statusCode)) {
                            EventStatistics.getInstance().logPageView(
                                    "NetProtocolEvent_ChannelAppUpdate_"
                                            + statusCode);
                        }
                        listener.onVersionUpdate(body);
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onVersionUpdate(null);
            }
        });
    }


    /**
     * Sends a single plugin entry built from uid and size. It returns the URL array from the body
     * only for CODE_000000, and returns null for any other code, a reply with no head, or an IO or
     * JSON error.
     */
    @Override
    public String[] fetchPluginUrls(String uid, int size, String channelId, int pluginClass) {
        VersionRequestBean body;
        VersionRequestBean.Plugins[] plugins = {new VersionRequestBean.Plugins(uid, size)};
        body = VersionRequestBean.build(plugins, pluginClass, channelId);
        ChannelPluginUpdateRequest request = new ChannelPluginUpdateRequest(body);
        try {
            VersionResponseBean bean = request.call();
            if (bean != null && bean.getHead() != null) {
                String statusCode = bean.getHead().getStatuscode();
                if (ShareCodes.CODE_000000.equals(statusCode)) { // 成功
                    return bean.getBody().getUrl();
                } else if (!StringUtils.isEmpty(statusCode)
                        && !ShareCodes.CODE_000007.equals(statusCode)) {
                    EventStatistics.getInstance().logPageView(
                            "NetProtocolEvent_ChannelPluginUpdate_"
                                    + statusCode);
                }
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return null;
    }

}
