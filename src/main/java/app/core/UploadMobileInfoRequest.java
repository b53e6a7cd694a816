/*
 * Describes a call to the UploadMobileInfo endpoint that sends an UploadMobileInfoRequestBean and
 * reads the reply as UploadMobileInfoResponseBean, adding nothing beyond what BaseRequest does.
 */
package app.core;

import com.evmenia.vssq.bean.UploadMobileInfoRequestBean;
import com.evmenia.vssq.bean.UploadMobileInfoResponseBean;

import module.netlib.BaseRequest;

public class UploadMobileInfoRequest extends BaseRequest<UploadMobileInfoRequestBean, UploadMobileInfoResponseBean> {

    public UploadMobileInfoRequest(UploadMobileInfoRequestBean requestBean) {
        super(requestBean);
    }

    @Override
    protected String getEndpoint() {
        return "UploadMobileInfo";
    }

    @Override
    protected Class<UploadMobileInfoResponseBean> getResponseType() {
        return UploadMobileInfoResponseBean.class;
    }
}
