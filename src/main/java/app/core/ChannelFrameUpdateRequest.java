/*
 * Wraps the ChannelFrameUpdate call: a CheckFrameUpdateRequestBean goes in as content, and the
 * reply is parsed into CheckFrameUpdateResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.CheckFrameUpdateRequestBean;
import com.evmenia.vssq.net.bean.CheckFrameUpdateResponseBean;
import module.netlib.BaseRequest;

public class ChannelFrameUpdateRequest extends BaseRequest<CheckFrameUpdateRequestBean, CheckFrameUpdateResponseBean> {
    /**
     * No uid is taken here, so the request carries no Authorization header.
     */
    public ChannelFrameUpdateRequest(CheckFrameUpdateRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        ///ChannelFrameUpdate
        return "ChannelFrameUpdate";
    }

    @Override
    protected Class<CheckFrameUpdateResponseBean> getResponseType() {
        return CheckFrameUpdateResponseBean.class;
    }
}
