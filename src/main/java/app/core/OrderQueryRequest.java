/*
 * Describes a call to the OrderQuery endpoint that sends an OrderQueryRequestBean and reads an
 * OrderQueryStatusResponse.
 */
package app.core;

import com.evmenia.vssq.net.bean.OrderQueryRequestBean;
import com.evmenia.vssq.net.bean.OrderQueryStatusResponse;

import module.netlib.BaseRequest;

public class OrderQueryRequest extends BaseRequest<OrderQueryRequestBean, OrderQueryStatusResponse> {
    public OrderQueryRequest(OrderQueryRequestBean requestBean) {
        super(requestBean);
    }

    @Override
    protected String getEndpoint() {
        return "OrderQuery";
    }

    @Override
    protected String getApiPath() {
        return "/assistant/wxpay/";
    }

    @Override
    protected Class<OrderQueryStatusResponse> getResponseType() {
        return OrderQueryStatusResponse.class;
    }
}
