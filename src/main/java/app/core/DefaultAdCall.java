/*
 * Binds a DefaultAdRequest to the GetAdsIcon endpoint and names GetAdsIconResponseBean as the type
 * the reply is read into; BaseRequest does the sending.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetAdsIconResponseBean;

import module.netlib.BaseRequest;

/**
 * POST GetAdsIcon: the ad strategy and default ad icons.
 */
public class DefaultAdCall extends BaseRequest<DefaultAdRequest, GetAdsIconResponseBean> {

    public DefaultAdCall(DefaultAdRequest request) {
        super(request);
    }

    @Override
    protected String getEndpoint() {
        return "GetAdsIcon";
    }

    @Override
    protected Class<GetAdsIconResponseBean> getResponseType() {
        return GetAdsIconResponseBean.class;
    }
}
