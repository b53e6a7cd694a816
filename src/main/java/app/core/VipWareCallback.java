package app.core;

import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;

import java.util.ArrayList;

/**
 * The buy page as BuyVipPresenter sees it. Every call comes on the main thread.
 */
public interface VipWareCallback {

    /** The plans on sale, or null when they could not be loaded. */
    void onVipWareList(ArrayList<GetVipWareResponseBean.WareListBean> wareList);

    /** The created order with its pay parameters, or null when no order was made. */
    void onBuyVipWare(BuyVipWareResponseBean.Body body);

    /** The checked order's status: 1 paid, 0 not paid. */
    void onVipWareCount(int orderStatus);

    void onVipStatus(GetUserVipStatusResponseBean.Body status);
}
