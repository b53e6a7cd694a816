/*
 * Wraps the check_k call: a CheckKeyRequestBean goes to the base request as content, and the reply
 * is parsed into CheckKeyResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.CheckKeyRequestBean;
import com.evmenia.vssq.net.bean.CheckKeyResponseBean;
import module.netlib.BaseRequest;

public class CheckKeyRequest extends BaseRequest<CheckKeyRequestBean, CheckKeyResponseBean> {
    public CheckKeyRequest(CheckKeyRequestBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        // Short endpoint name, unlike most calls here.
        return "check_k";
    }

    @Override
    protected Class<CheckKeyResponseBean> getResponseType() {
        return CheckKeyResponseBean.class;
    }
}
