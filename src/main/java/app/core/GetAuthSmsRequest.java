/*
 * Wraps the GetAuthSms call: a GetAuthSmsRequestBean goes to the base request as content, and the
 * reply is parsed into GetAuthSmsResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetAuthSmsRequestBean;
import com.evmenia.vssq.net.bean.GetAuthSmsResponseBean;
import module.netlib.BaseRequest;

public class GetAuthSmsRequest extends BaseRequest<GetAuthSmsRequestBean, GetAuthSmsResponseBean> {
    /**
     * No uid is taken, so this call goes out without an Authorization header.
     */
    public GetAuthSmsRequest(GetAuthSmsRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "GetAuthSms";
    }

    @Override
    protected Class<GetAuthSmsResponseBean> getResponseType() {
        return GetAuthSmsResponseBean.class;
    }
}
