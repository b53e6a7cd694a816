/*
 * Displays one caller-supplied message inside the dialog_update layout, the same layout
 * LoadingDialog uses.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.melveza.R;

public class MessageDialog extends Dialog {

    private String message;

    public MessageDialog(Context context, String message) {
        super(context, R.style.Dialog_bocop );
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        TextView messageView = (TextView) findViewById(R.id.messageText);
        // The text is applied once, when the dialog is first created.
        messageView.setText(message);
    }

}
