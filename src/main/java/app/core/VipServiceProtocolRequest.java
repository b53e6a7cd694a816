/*
 * Wraps the ser_pro call: a GetProtocolRequest bean goes to the base request as content, and the
 * reply is parsed into VipServiceProtocolResponse.
 */
package app.core;

import com.evmenia.vssq.bean.GetProtocolRequest;
import com.evmenia.vssq.net.bean.VipServiceProtocolResponse;
import module.netlib.BaseRequest;

public class VipServiceProtocolRequest extends BaseRequest<GetProtocolRequest, VipServiceProtocolResponse> {
    public VipServiceProtocolRequest(GetProtocolRequest content) {
        // No uid is taken, so no Authorization header is attached.
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "ser_pro";
    }

    @Override
    protected Class<VipServiceProtocolResponse> getResponseType() {
        return VipServiceProtocolResponse.class;
    }
}
