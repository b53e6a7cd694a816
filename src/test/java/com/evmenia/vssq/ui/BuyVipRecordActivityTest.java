/*
 * Checks BuyVipRecordActivity's order history against the test backend, using the package-visible
 * orders list and orderAdapter. Orders are placed through BuyVipPresenter as the buy page does,
 * and order captures the body its callback receives. The backend's pay_order hook then marks one
 * order paid. The list is expected waiting-first, with each group newest-first, and a failed load
 * must show a toast and recover on the next pull.
 */
package com.evmenia.vssq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import app.core.BuyVipPresenter;
import app.core.VipWareCallback;

import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.net.bean.BuyVipWareResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;
import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.melveza.BuildConfig;
import com.melveza.R;
import com.melveza.testing.Backend;
import com.melveza.testing.TestAccounts;

import java.util.ArrayList;

import module.netlib.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyVipRecordActivityTest {

    /**
     * A one-element array, written by the callback and polled by order.
     */
    private final BuyVipWareResponseBean.Body[] ordered = new BuyVipWareResponseBean.Body[1];
    /**
     * Only onBuyVipWare matters here, so the other callbacks are left empty.
     */
    private final VipWareCallback buyer = new VipWareCallback() {
        @Override
        public void onVipWareList(ArrayList<GetVipWareResponseBean.WareListBean> wareList) {
        }

        @Override
        public void onBuyVipWare(BuyVipWareResponseBean.Body body) {
            ordered[0] = body;
        }

        @Override
        public void onVipWareCount(int orderStatus) {
        }

        @Override
        public void onVipStatus(GetUserVipStatusResponseBean.Body status) {
        }
    };

    @Test
    public void historyListsWaitingOrdersFirstEachGroupNewestFirst() throws Exception {
        Backend.reset();
        TestAccounts.signIn();
        String oldest = order("101");
        // The short sleeps give the three orders distinct creation times, so newest-first has a
        // well-defined order.
        Thread.sleep(5);
        String middle = order("102");
        Thread.sleep(5);
        String newest = order("103");
        Backend.post("/__test__/pay_order", "{\"order_number\":\"" + middle + "\"}");

        BuyVipRecordActivity activity = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        assertTrue(TestAccounts.waitUntil(() -> activity.orders.size() == 3));

        // The newest and oldest orders are still waiting and come first, newest first, followed by
        // the paid middle order.
        assertEquals(newest, activity.orders.get(0).getOrder_number());
        assertEquals(oldest, activity.orders.get(1).getOrder_number());
        assertEquals(middle, activity.orders.get(2).getOrder_number());
        ListView list = (ListView) activity.findViewById(R.id.orderList);
        assertEquals(activity.getString(R.string.order_waiting), status(activity, list, 0));
        assertEquals(activity.getString(R.string.order_paid), status(activity, list, 2));
    }

    @Test
    public void aFailedLoadIsToldAndAPullLoadsAgain() {
        Backend.reset();
        TestAccounts.signIn();
        String placed = order("101");
        // An unreachable base URL makes the first load fail.
        BaseRequest.setBaseUrl("https://localhost:1");
        BuyVipRecordActivity activity = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        assertTrue(TestAccounts.waitUntil(() -> activity.getString(R.string.net_erroe).equals(ShadowToast.getTextOfLatestToast())));

        // The base URL is restored before the refresh, so the second load reaches the backend.
        BaseRequest.setBaseUrl(BuildConfig.BASE_URL);
        activity.onRefresh();
        assertTrue(TestAccounts.waitUntil(() -> activity.orders.size() == 1));
        assertEquals(placed, activity.orders.get(0).getOrder_number());
    }

    /** Places an order through the buy page's presenter, as the submit button does. */
    private String order(String wareId) {
        // Cleared first, so the wait below sees this call's order and not a previous one.
        ordered[0] = null;
        BuyVipPresenter presenter = new BuyVipPresenter();
        presenter.attachView(buyer);
        UserInfo user = SQLManager.getInstance().getUserInfo();
        presenter.buyVipWare(user.getGodin_id(), wareId, user.getToken(), 0);
        assertTrue(TestAccounts.waitUntil(() -> ordered[0] != null));
        return ordered[0].getOrder_number();
    }

    private static String status(BuyVipRecordActivity activity, ListView list, int row) {
        // Builds the row view from the adapter with no view to reuse, then reads its status text.
        return ((TextView) activity.orderAdapter.getView(row, null, list).findViewById(R.id.tv_order_status)).getText().toString();
    }
}
