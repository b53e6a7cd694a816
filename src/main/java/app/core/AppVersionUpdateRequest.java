/*
 * Wraps the ChannelAppUpdate call: an AppVersionUpdateRequestBean goes to the base request as
 * content, and the reply is parsed into AppVersionUpdateResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.AppVersionUpdateRequestBean;
import com.evmenia.vssq.net.bean.AppVersionUpdateResponseBean;
import module.netlib.BaseRequest;

public class AppVersionUpdateRequest extends BaseRequest<AppVersionUpdateRequestBean, AppVersionUpdateResponseBean> {
    /**
     * Takes no uid, so unlike the authorized requests no Authorization header is attached.
     */
    public AppVersionUpdateRequest(AppVersionUpdateRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "ChannelAppUpdate";
    }

    @Override
    protected Class<AppVersionUpdateResponseBean> getResponseType() {
        return AppVersionUpdateResponseBean.class;
    }
}
