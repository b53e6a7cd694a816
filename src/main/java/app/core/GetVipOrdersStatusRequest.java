/*
 * Describes a call to the GetVipOrdersStatus endpoint. The request bean is the body, the user
 * token is the Authorization header, and the reply is read as GetVipOrdersStatusResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetVipOrdersStatusRequestBean;
import com.evmenia.vssq.net.bean.GetVipOrdersStatusResponseBean;

import module.netlib.BaseRequest;

public class GetVipOrdersStatusRequest extends BaseRequest<GetVipOrdersStatusRequestBean,GetVipOrdersStatusResponseBean>{
    public GetVipOrdersStatusRequest(GetVipOrdersStatusRequestBean requestBean, String userToken) {
        super(requestBean);
        // The token is passed through exactly as given, with no prefix added.
        addHeader("Authorization",userToken);
    }

    @Override
    protected String getEndpoint() {
        return "GetVipOrdersStatus";
    }

    @Override
    protected Class<GetVipOrdersStatusResponseBean> getResponseType() {
        return GetVipOrdersStatusResponseBean.class;
    }
}
