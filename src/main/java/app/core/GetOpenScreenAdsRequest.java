/*
 * Wraps the open_screen call: a GetOpenScreenAdsRequestBean goes in as content, and the reply is
 * parsed into GetOpenScreenAdsResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetOpenScreenAdsRequestBean;
import com.evmenia.vssq.net.bean.GetOpenScreenAdsResponseBean;
import module.netlib.BaseRequest;

public class GetOpenScreenAdsRequest extends BaseRequest<GetOpenScreenAdsRequestBean, GetOpenScreenAdsResponseBean> {
    public GetOpenScreenAdsRequest(GetOpenScreenAdsRequestBean content) {
        super(content);
    }

    @Override
    public String getEndpoint() {
        return "open_screen";
    }

    @Override
    protected Class<GetOpenScreenAdsResponseBean> getResponseType() {
        return GetOpenScreenAdsResponseBean.class;
    }
}
