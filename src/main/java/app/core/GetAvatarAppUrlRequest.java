/*
 * Wraps the AvatarChannelAppUrl call: a GetAvatarAppUrlRequestBean goes in as content, and the
 * reply is parsed into GetAvatarAppUrlResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.GetAvatarAppUrlRequestBean;
import com.evmenia.vssq.net.bean.GetAvatarAppUrlResponseBean;
import module.netlib.BaseRequest;

public class GetAvatarAppUrlRequest extends BaseRequest<GetAvatarAppUrlRequestBean, GetAvatarAppUrlResponseBean> {
    public GetAvatarAppUrlRequest(GetAvatarAppUrlRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        // The endpoint name differs from the class name; search for this string when tracing the
        // server call.
        return "AvatarChannelAppUrl";
    }

    @Override
    protected Class<GetAvatarAppUrlResponseBean> getResponseType() {
        return GetAvatarAppUrlResponseBean.class;
    }
}
