/*
 * Wraps the BuyVipWare call: a BuyVipWareRequestBean goes in as content, and the reply is parsed
 * into BuyVipWareResponseBean.
 */
package app.core;

import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import module.netlib.BaseRequest;

public class BuyVipWareRequest extends BaseRequest<BuyVipWareRequestBean, BuyVipWareResponseBean> {
    public BuyVipWareRequest(BuyVipWareRequestBean content, String uid) {
        super(content);
        // The uid becomes the Authorization header value for this purchase.
        addHeader("Authorization", uid);
    }

    @Override
    protected String getEndpoint() {
        return "BuyVipWare";
    }

    @Override
    protected Class<BuyVipWareResponseBean> getResponseType() {
        return BuyVipWareResponseBean.class;
    }
}
