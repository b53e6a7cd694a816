/*
 * Wraps the Buykey call with a BuykeyBean as content; it reuses BuyVipWareResponseBean for the
 * reply, so both purchase calls share one response shape.
 */
package app.core;

import com.evmenia.vssq.bean.BuykeyBean;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import module.netlib.BaseRequest;

public class BuykeyRequest extends BaseRequest<BuykeyBean, BuyVipWareResponseBean> {

    public BuykeyRequest(BuykeyBean content) {
        super(content);
    }

    @Override
    protected String getEndpoint() {
        return "Buykey";
    }

    @Override
    protected Class<BuyVipWareResponseBean> getResponseType() {
        return BuyVipWareResponseBean.class;
    }
}
