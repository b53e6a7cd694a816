/*
 * Sends a CheckAppRequest to the check_app endpoint; BaseRequest makes the call and reads the
 * reply into CheckAppResponse, the type named here.
 */
package app.core;

import com.evmenia.vssq.net.bean.CheckAppRequest;
import com.evmenia.vssq.net.bean.CheckAppResponse;
import module.netlib.BaseRequest;

public class CheckAppCall extends BaseRequest<CheckAppRequest, CheckAppResponse> {

    public CheckAppCall(CheckAppRequest content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "check_app";
    }

    @Override
    protected Class<CheckAppResponse> getResponseType() {
        return CheckAppResponse.class;
    }
}
