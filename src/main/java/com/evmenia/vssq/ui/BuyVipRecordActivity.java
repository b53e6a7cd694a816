/*
 * Shows the user's VIP purchase orders in a list backed by an adapter that shares the orders
 * field. A load starts in initListeners and on each pull-to-refresh, guarded by the loading flag.
 * When the presenter returns a non-empty list, the orders are sorted, partitioned so that ware
 * status 1 or 2 comes first, written into the shared list, and the adapter is notified.
 */
package com.evmenia.vssq.ui;

import app.core.BaseActivity;
import app.core.BuyVipRecordPresenter;
import core.OrderAdapter;
import app.core.VipOrderCallback;
import app.core.WeakPresenter;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.evmenia.vssq.utils.ListSorter;
import com.melveza.R;

import java.util.ArrayList;
import java.util.List;

/**
 * BuyVipRecordActivity. 购买VIP记录显示界面，显示购买VIP等记录信息。
 *
 */

public class BuyVipRecordActivity extends BaseActivity implements VipOrderCallback, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    OrderAdapter orderAdapter;
    /**
     * The adapter built in initView holds this same list, so it is refilled in place and never
     * replaced.
     */
    ArrayList<GetUserVipOrderResponseBean.WareOrder> orders = new ArrayList<GetUserVipOrderResponseBean.WareOrder>();
    ListView orderList;
    String logTag = "BuyVipRecordActivity";
    SwipeRefreshLayout refreshLayout;
    /**
     * True while a load request is outstanding; onRefresh skips a new request while it is set.
     */
    private boolean loading = false;


    @Override
    protected WeakPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initView() {
        orderAdapter = new OrderAdapter(this, orders);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_vip_record;
    }

    @Override
    protected void initData() {
        orderList = (ListView)findViewById(R.id.orderList);
        orderList.setAdapter(orderAdapter);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        View footerView = new View(this);
        // An empty footer at least 100 pixels tall adds space below the last order row.
        footerView.setMinimumHeight(100);
        orderList.addFooterView(footerView);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN); //设置进度动画的颜色
        refreshLayout.setDistanceToTriggerSync(120);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        refreshLayout.setSize(30);
        refreshLayout.setOnRefreshListener(this);

    }

    protected BuyVipRecordPresenter newPresenter() {
        return new BuyVipRecordPresenter(this);
    }


    @Override
    protected void initListeners() {
        // The flag is set before the request so a pull during the first load does not start a
        // second one.
        loading = true;
        ((BuyVipRecordPresenter)presenter).loadBuyRecords();
        new GetUserVipOrderResponseBean();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
        }
    }

    @Override
    public void onVipOrderList(List<GetUserVipOrderResponseBean.WareOrder> orderList) {
        refreshLayout.setRefreshing(false);
        loading = false;
        // A null or empty result leaves the orders already shown untouched; only the spinner and
        // the loading flag are reset.
        if(orderList != null && orderList.size() != 0) {
            orders.clear();
            ListSorter<GetUserVipOrderResponseBean.WareOrder> sorter = new ListSorter<GetUserVipOrderResponseBean.WareOrder>();
            // Orders are sorted by getSortday first, and the partition below keeps that order
            // within each group.
            sorter.sortByField(orderList, "getSortday", true);
            List<GetUserVipOrderResponseBean.WareOrder> waitOrders = new ArrayList<GetUserVipOrderResponseBean.WareOrder>();
            List<GetUserVipOrderResponseBean.WareOrder> otherOrders = new ArrayList<GetUserVipOrderResponseBean.WareOrder>();
            for(GetUserVipOrderResponseBean.WareOrder order: orderList){
                // Orders with ware status 1 or 2 go first. For example, sorted statuses [3, 1, 2,
                // 4] are shown as [1, 2, 3, 4], because the first group takes the 1 and the 2 and
                // the rest follow in sorted order.
                if(order.getWare_status() != 1 && order.getWare_status() != 2) {
                    otherOrders.add(order);
                } else {
                    waitOrders.add(order);
                }
            }
            orders.addAll(waitOrders);
            orders.addAll(otherOrders);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // While a load is outstanding, a pull only stops the spinner, so requests never overlap.
        if(!loading) {
            loading = true;
            ((BuyVipRecordPresenter) presenter).loadBuyRecords();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
}
