/*
 * Wraps the GetCh call: a GetKeyChannelInfoRequestBean goes in as content, and the reply is parsed
 * into BuyAuthorMsgBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.BuyAuthorMsgBean;
import com.evmenia.vssq.net.bean.GetKeyChannelInfoRequestBean;
import module.netlib.BaseRequest;

public class GetChannelInfoRequest extends BaseRequest<GetKeyChannelInfoRequestBean, BuyAuthorMsgBean> {
    public GetChannelInfoRequest(GetKeyChannelInfoRequestBean content) {
        super(content);
    }

    @Override
    protected boolean isPost() {
        return false;
    }

    @Override
    protected String getEndpoint() {
        return "GetCh";
    }

    @Override
    protected Class<BuyAuthorMsgBean> getResponseType() {
        return BuyAuthorMsgBean.class;
    }
}
