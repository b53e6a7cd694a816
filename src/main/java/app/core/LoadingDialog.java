/*
 * Shows the string resource R.string.logining inside the dialog_update layout, the same layout
 * MessageDialog uses. The text is set once, in onCreate.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.evmenia.vssq.widget.GifView;
import com.melveza.R;

public class LoadingDialog extends Dialog {

    TextView messageView;
    GifView gifView;
    String message;
    public LoadingDialog(Context context, String message) {
        super(context, R.style.Dialog_bocop);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.messageText)).setText(R.string.logining);

    }
}
