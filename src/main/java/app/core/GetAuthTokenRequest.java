/*
 * Wraps the GetAuthToken call: a GetAuthTokenRequestBean goes in as content, and the reply is
 * parsed into GetAuthTokenResponseBean.
 */
package app.core;

import com.evmenia.vssq.bean.GetAuthTokenRequestBean;
import com.evmenia.vssq.bean.GetAuthTokenResponseBean;
import module.netlib.BaseRequest;

public class GetAuthTokenRequest extends BaseRequest<GetAuthTokenRequestBean, GetAuthTokenResponseBean> {
    public GetAuthTokenRequest(GetAuthTokenRequestBean content, String uid) {
        super(content);
        // The uid is sent as the Authorization header value, so the token request is tied to that
        // user.
        addHeader("Authorization", uid);
    }

    @Override
    protected String getEndpoint() {
        return "GetAuthToken";
    }

    @Override
    protected Class<GetAuthTokenResponseBean> getResponseType() {
        return GetAuthTokenResponseBean.class;
    }
}
