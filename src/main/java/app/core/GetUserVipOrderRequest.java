/*
 * Describes a call to the GetUserVipOrder endpoint. It sends a BaseRequestBean body with the given
 * user token as the Authorization header and parses the reply into GetUserVipOrderResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;

import module.netlib.BaseRequest;

public class GetUserVipOrderRequest extends BaseRequest<BaseRequestBean, GetUserVipOrderResponseBean> {
    public GetUserVipOrderRequest(BaseRequestBean requestBean,String userToken) {
        super(requestBean);
        addHeader("Authorization",userToken);
    }

    @Override
    protected String getEndpoint() {
        return "GetUserVipOrder";
    }

    @Override
    protected Class<GetUserVipOrderResponseBean> getResponseType() {
        return GetUserVipOrderResponseBean.class;
    }
}
