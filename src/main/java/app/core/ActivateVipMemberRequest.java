/*
 * Wraps the ActivateVipMember call: the given BaseRequestBean is passed to the base request as
 * content, and the reply is parsed into ActivateVipMemberResponse.
 */
package app.core;

import com.evmenia.vssq.net.bean.ActivateVipMemberResponse;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import module.netlib.BaseRequest;

public class ActivateVipMemberRequest extends BaseRequest<BaseRequestBean, ActivateVipMemberResponse> {
    public ActivateVipMemberRequest(BaseRequestBean content, String uid) {
        super(content);
        // The caller's uid is sent as the Authorization header value, so each instance is tied to
        // one user.
        addHeader("Authorization", uid);
    }

    @Override
    protected String getEndpoint() {
        return "ActivateVipMember";
    }

    @Override
    protected Class<ActivateVipMemberResponse> getResponseType() {
        return ActivateVipMemberResponse.class;
    }
}
