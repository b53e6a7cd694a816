package app.core;

import com.evmenia.vssq.net.bean.GetVipWareRequestBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import module.netlib.BaseRequest;

/**
 * Wraps the GetChannelVipWare call: a GetVipWareRequestBean goes in as content, and the reply is
 * parsed into GetVipWareResponseBean.
 */
public class GetChannelVipWareRequest extends BaseRequest<GetVipWareRequestBean, GetVipWareResponseBean> {
    /**
     * No uid is taken, so no Authorization header is added.
     */
    public GetChannelVipWareRequest(GetVipWareRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "GetChannelVipWare";
    }

    @Override
    protected Class<GetVipWareResponseBean> getResponseType() {
        return GetVipWareResponseBean.class;
    }
}
