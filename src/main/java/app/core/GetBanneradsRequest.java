/*
 * Wraps the GetBannerads call: a GetBanneradsInfoRequestBean goes to the base request as content,
 * and the reply is parsed into GetBanneradsInfoResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetBanneradsInfoRequestBean;
import com.evmenia.vssq.net.bean.GetBanneradsInfoResponseBean;
import module.netlib.BaseRequest;

public class GetBanneradsRequest extends BaseRequest<GetBanneradsInfoRequestBean, GetBanneradsInfoResponseBean> {

    /**
     * Takes no uid, so the banner request carries no Authorization header.
     */
    public GetBanneradsRequest(GetBanneradsInfoRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "GetBannerads";
    }

    @Override
    protected Class<GetBanneradsInfoResponseBean> getResponseType() {
        return GetBanneradsInfoResponseBean.class;
    }
}
