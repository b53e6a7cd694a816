/*
 * Wraps the ChannelPluginUpdate call: a VersionRequestBean goes in as content, and the reply is
 * parsed into VersionResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.VersionRequestBean;
import com.evmenia.vssq.net.bean.VersionResponseBean;
import module.netlib.BaseRequest;

public class ChannelPluginUpdateRequest extends BaseRequest<VersionRequestBean, VersionResponseBean> {
    /**
     * No uid is taken here, so no Authorization header is added.
     */
    public ChannelPluginUpdateRequest(VersionRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        ///ChannelPluginUpdate
        return "ChannelPluginUpdate";
    }

    @Override
    protected Class<VersionResponseBean> getResponseType() {
        return VersionResponseBean.class;
    }
}
