/*
 * Asks the user to confirm deleting an item named by a package name, with an optional custom
 * message. The confirm and cancel buttons share one click listener supplied by the caller. The
 * caller tells the buttons apart by view id and decides when to dismiss, because the dialog never
 * closes itself.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melveza.R;

public class DeleteConfirmDialog extends Dialog {
    private View.OnClickListener clickListener;

    private String packageName;
    private String message;

    private TextView packageNameView;
    private TextView messageView;
    private TextView sureButton;
    private TextView cancelButton;

    public DeleteConfirmDialog(Context context, String packageName) {
        super(context, R.style.Dialog_bocop);
        this.packageName = packageName;
    }

    public DeleteConfirmDialog(Context context, String packageName, String message) {
        super(context, R.style.Dialog_bocop);
        this.packageName = packageName;
        this.message = message;
    }

    public void setButtonListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);

        packageNameView = (TextView) findViewById(R.id.pkgname);
        messageView = (TextView) findViewById(R.id.show_dialog_message);
        packageNameView.setText(packageName);
        // A null or empty message leaves whatever text the layout defines.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        sureButton = (TextView) findViewById(R.id.delete_sure);
        cancelButton = (TextView) findViewById(R.id.delete_cancel);
        // The listener is bound only here, in onCreate, so setButtonListener must be called before
        // the first show(); a listener set later is not picked up.
        sureButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }
}
