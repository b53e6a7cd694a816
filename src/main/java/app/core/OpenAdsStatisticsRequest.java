/*
 * Wraps the open_statistics call: an OpenAdsStatisticsRequestBean goes in as content, and the
 * reply is parsed into OpenAdsStatisticsResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.OpenAdsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenAdsStatisticsResponseBean;
import module.netlib.BaseRequest;

public class OpenAdsStatisticsRequest extends BaseRequest<OpenAdsStatisticsRequestBean, OpenAdsStatisticsResponseBean> {
    public OpenAdsStatisticsRequest(OpenAdsStatisticsRequestBean content) {
        super(content);
    }

    @Override
    protected boolean isHttps() {
        return false;
    }

    @Override
    protected String getEndpoint() {
        return "open_statistics";
    }

    @Override
    protected Class<OpenAdsStatisticsResponseBean> getResponseType() {
        return OpenAdsStatisticsResponseBean.class;
    }
}
