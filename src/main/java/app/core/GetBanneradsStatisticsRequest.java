/*
 * Wraps the GetBanneradsStatistics call: an OpenBanneradsStatisticsRequestBean goes in as content,
 * and the reply is parsed into OpenBanneradsStatisticsResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsRequestBean;
import com.evmenia.vssq.net.bean.OpenBanneradsStatisticsResponseBean;
import module.netlib.BaseRequest;

public class GetBanneradsStatisticsRequest extends BaseRequest<OpenBanneradsStatisticsRequestBean, OpenBanneradsStatisticsResponseBean> {
    /**
     * The request bean and response types are named Open… while the endpoint is
     * GetBanneradsStatistics; all three must stay paired.
     */
    public GetBanneradsStatisticsRequest(OpenBanneradsStatisticsRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "GetBanneradsStatistics";
    }

    @Override
    protected Class<OpenBanneradsStatisticsResponseBean> getResponseType() {
        return OpenBanneradsStatisticsResponseBean.class;
    }
}
