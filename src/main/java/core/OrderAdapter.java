/*
 * Feeds a ListView from the order list it was built with. It inflates a row layout only when no
 * recycled row is supplied, and fills name, price, time and status on every call.
 */
package core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmenia.vssq.net.bean.GetUserVipOrderResponseBean;
import com.evmenia.vssq.utils.FormatUtils;
import com.melveza.R;

import java.util.ArrayList;

/**
 * Rows of the purchase history. It shows the list it was given, which the page refills in place.
 */
public class OrderAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<GetUserVipOrderResponseBean.WareOrder> orders;

    public OrderAdapter(Context context, ArrayList<GetUserVipOrderResponseBean.WareOrder> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // Reads the shared list each time, so in-place changes appear once the list view redraws;
        // an empty list gives no rows.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without attaching, because the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        GetUserVipOrderResponseBean.WareOrder order = orders.get(position);
        ((TextView) convertView.findViewById(R.id.tv_order_name)).setText(order.getWare_name());
        ((TextView) convertView.findViewById(R.id.tv_order_price)).setText("\uffe5" + FormatUtils.formatPrice(order.getPrice()));
        ((TextView) convertView.findViewById(R.id.tv_order_time)).setText(order.getOrder_time());
        // Status 1 or 2 shows as waiting; any other value, including 0, shows as paid.
        boolean waiting = order.getWare_status() == 1 || order.getWare_status() == 2;
        ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(waiting ? R.string.order_waiting : R.string.order_paid);
        // Every text is set above, so a recycled row never keeps the previous order's values.
        return convertView;
    }
}
