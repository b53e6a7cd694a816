/*
 * Asks for confirmation before deleting messages. Cancel just closes the dialog; confirm calls the
 * listener's onConfirm and then closes it. The listener is read at tap time, so it may be set
 * after show(), but it must be set before confirm is tapped.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melveza.R;

public class DeleteMessagesDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView confirmButton;

    private OnConfirmListener listener;

    public DeleteMessagesDialog(Context context) {
        super(context, R.style.Dialog_bocop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_messages);

        // Views are looked up before listeners are bound, and both steps rely on setContentView
        // having run just above.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.bt_delete_contacts_cancel);
        confirmButton = (TextView) findViewById(R.id.bt_delete_contacts_confirm);
    }

    private void initData() {

    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete_contacts_cancel:
                dismiss();
                break;
            case R.id.bt_delete_contacts_confirm:
                // The listener runs before dismiss(), so any work it starts begins while the
                // dialog is still showing.
                listener.onConfirm();
                dismiss();
            default:
                break;
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

}
