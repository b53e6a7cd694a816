/*
 * Wraps the GetCommGroup call: a GetGroupRequestBean goes to the base request as content, and the
 * reply is parsed into GetGroupResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetGroupRequestBean;
import com.evmenia.vssq.net.bean.GetGroupResponseBean;
import module.netlib.BaseRequest;

public class GetCommGroupRequest extends BaseRequest<GetGroupRequestBean, GetGroupResponseBean> {
    public GetCommGroupRequest(GetGroupRequestBean content) {
        super(content);
    }

    @Override
    protected boolean isPost() {
        return false;
    }

    @Override
    protected String getEndpoint() {
        return "GetCommGroup";
    }

    @Override
    protected Class<GetGroupResponseBean> getResponseType() {
        return GetGroupResponseBean.class;
    }
}
