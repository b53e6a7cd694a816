/*
 * Builds one selectable VIP plan tile from a ware bean. The three-argument constructor stores an
 * id and the bean, then inflates the item layout into this view and fills in the name, discount,
 * prices, description and recommend badge. Tapping the inner item layout marks the tile activated
 * and passes the id and bean to the registered listener. setItemClickListener must be called
 * before the first tap, because onClick calls the listener directly.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenia.vssq.net.bean.GetVipWareResponseBean;
import com.evmenia.vssq.utils.FormatUtils;
import com.melveza.R;

public class VipTypeItemView extends LinearLayout implements View.OnClickListener{
    private RelativeLayout item_layout;
    public View view;
    private TextView vipName;
    private TextView discountText;
    private TextView priceText;
    private TextView explainText;
    private ImageView ivRecommend;
    private TextView originalPriceText;
    private int itemId;
    private GetVipWareResponseBean.WareListBean wareListBean;
    ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int id, GetVipWareResponseBean.WareListBean wareListBean);
    }

    public VipTypeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTypeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor inflates and binds the layout. The two attribute-based constructors
     * leave every child view field unset.
     */
    public VipTypeItemView(Context context, int id, GetVipWareResponseBean.WareListBean wareListBeans) {
        super(context);
        itemId = id;
        this.wareListBean = wareListBeans;
        init(context);
    }

    private void init(Context context) {
        // Because this view is passed as root, the layout is attached as a child, and view refers
        // back to this LinearLayout.
        view = LayoutInflater.from(context).inflate(R.layout.vip_type_item, this);
        item_layout = (RelativeLayout) view.findViewById(R.id.item_layout);
        vipName = (TextView) view.findViewById(R.id.vip_type_name);
        discountText = (TextView) view.findViewById(R.id.discountText);
        priceText = (TextView) view.findViewById(R.id.price);
        explainText = (TextView) view.findViewById(R.id.explain);
        ivRecommend = (ImageView) view.findViewById(R.id.recommend);
        originalPriceText = (TextView) view.findViewById(R.id.originalPrice);
        // Draws the original price struck through, so it reads as the price before discount.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        item_layout.setOnClickListener(this);
        vipName.setText(wareListBean != null && wareListBean.getName() != null ? wareListBean.getName() : "");
        // A discount of zero or less hides the badge entirely. A positive value is multiplied by
        // ten before formatting into the discount string.
        if (wareListBean.getDiscount() <= 0){
            discountText.setVisibility(View.GONE);
        }else {
            discountText.setText(getResources().getString(R.string.discount,FormatUtils.formatDiscount(wareListBean.getDiscount()*10)));
        }

        // Prefixes the formatted discounted price with the fullwidth yen sign; the original price
        // below uses the same sign.
        priceText.setText("\uffe5" + FormatUtils.formatPrice(wareListBean.getDiscount_price()));
        explainText.setText(wareListBean.getDescription() != null ? wareListBean.getDescription() : "");
        // Only a priority of exactly zero hides the recommend badge; any other value leaves it
        // visible.
        if (wareListBean.getPriority() == 0){
            ivRecommend.setVisibility(GONE);
        }
        originalPriceText.setText("\uffe5" + FormatUtils.formatPrice(wareListBean.getPrice()));
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_layout:
                // The selection is set before the listener runs, so the callback already sees this
                // tile as activated.
                selectState(true);
                itemClickListener.onItemClick(getItemId(), wareListBean);
                break;
            default:
                break;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void selectState(boolean isSelected) {
        // Uses the activated state so that state-based drawables on the layout can show the
        // selection.
        item_layout.setActivated(isSelected);
    }
}
