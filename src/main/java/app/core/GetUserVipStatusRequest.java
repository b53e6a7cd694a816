/*
 * Describes a call to the GetUserVipStatus endpoint with a plain BaseRequestBean body and no extra
 * header. The reply is parsed into GetUserVipStatusResponseBean, and BaseRequest supplies
 * everything else.
 */
package app.core;

import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;

import module.netlib.BaseRequest;

public class GetUserVipStatusRequest extends BaseRequest<BaseRequestBean, GetUserVipStatusResponseBean> {
    public GetUserVipStatusRequest(BaseRequestBean requestBean) {
        super(requestBean);
    }

    @Override
    protected String getEndpoint() {
        return "GetUserVipStatus";
    }

    @Override
    protected Class<GetUserVipStatusResponseBean> getResponseType() {
        return GetUserVipStatusResponseBean.class;
    }
}
