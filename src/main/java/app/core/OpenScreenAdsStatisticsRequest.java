/*
 * Wraps the GetOpenScreenAdsStatistics call: an OpenScreenAdsStatisticsRequestBean goes to the
 * base request as content, and the reply is parsed into OpenScreenAdsStatisticsResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenScreenAdsStatisticsResponseBean;
import module.netlib.BaseRequest;

public class OpenScreenAdsStatisticsRequest extends BaseRequest<OpenScreenAdsStatisticsRequestBean, OpenScreenAdsStatisticsResponseBean> {
    /**
     * Unlike OpenAdsStatisticsRequest, this keeps the base request's isHttps setting.
     */
    public OpenScreenAdsStatisticsRequest(OpenScreenAdsStatisticsRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "GetOpenScreenAdsStatistics";
    }

    @Override
    protected Class<OpenScreenAdsStatisticsResponseBean> getResponseType() {
        return OpenScreenAdsStatisticsResponseBean.class;
    }
}
