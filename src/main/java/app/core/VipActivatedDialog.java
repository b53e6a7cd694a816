/*
 * Shows a dialog over the given activity with the Dialog_bocop style. Its claim button calls
 * activate() on a new ActivateVipPresenter and then closes the dialog at once, so the dialog
 * itself never shows how the claim turned out.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.melveza.R;

/**
 * Offers the free VIP that a status reply announced (activate 1); the button claims it.
 */
public class VipActivatedDialog extends Dialog {

    public VipActivatedDialog(Activity activity) {
        super(activity, R.style.Dialog_bocop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_activated);
        findViewById(R.id.btn_vip_activate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ActivateVipPresenter().activate();
                dismiss();
            }
        });
    }
}
