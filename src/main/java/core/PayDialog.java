package core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melveza.R;

/**
 * Shows the outcome of a payment (an icon and a message). However it closes, the listener is told
 * so that the page clears the picked plan.
 */
public class PayDialog extends Dialog {

    public interface PayListener {
        void resetSelection();
    }

    private final String message;
    private final int iconResId;

    /**
     * flag: every caller passes false; it changes nothing here.
     */
    public PayDialog(Context context, String message, int iconResId, final PayListener listener, boolean flag) {
        super(context, R.style.Dialog_bocop);
        this.message = message;
        this.iconResId = iconResId;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.resetSelection();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        ((ImageView) findViewById(R.id.iv_pay_icon)).setImageResource(iconResId);
        ((TextView) findViewById(R.id.tv_pay_message)).setText(message);
        findViewById(R.id.btn_pay_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
