/*
 * Builds a bottom dialog entirely in the constructor, fills its message from the remaining days
 * and the expiry date, and routes both buttons through one shared click handler.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.utils.AppInfoUtils;
import com.melveza.R;

/**
 * Tells the user that VIP ends in a few days, with a renew button that opens the VIP shop.
 */
public class VipGiftDialog extends Dialog implements View.OnClickListener {

    public VipGiftDialog(Context context, int remainDays, String validTime) {
        super(context, R.style.Bottom_Dialog);
        setContentView(R.layout.dialog_vip_gift);
        ((TextView) findViewById(R.id.tv_vip_gift_message)).setText(context.getString(R.string.vip_gift_message,
                remainDays, AppInfoUtils.formatDate(validTime, "yyyy-MM-dd")));
        findViewById(R.id.tv_vip_gift_renew).setOnClickListener(this);
        findViewById(R.id.tv_vip_gift_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog first. Only the renew button then opens BuyVipActivity
        // from the dialog's context.
        dismiss();
        if (v.getId() == R.id.tv_vip_gift_renew) {
            getContext().startActivity(new Intent(getContext(), BuyVipActivity.class));
        }
    }
}
