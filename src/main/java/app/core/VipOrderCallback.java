package app.core;

import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;

import java.util.List;

/**
 * The purchase history page as BuyVipRecordPresenter sees it; called on the main thread.
 */
public interface VipOrderCallback {

    /** The user's orders; an empty list when they could not be loaded. */
    void onVipOrderList(List<GetUserVipOrderResponseBean.WareOrder> orders);
}
