/*
 * A dialog pinned to the bottom of the screen at full width that offers the share targets and a
 * cancel button. onCreate sets its layout and window and routes every target view and the cancel
 * view to the dialog's own onClick. onClick closes the dialog and then reports the chosen target's
 * index to the listener. Call setListener before any target can be tapped, because onClick calls
 * the listener without checking for null.
 */
package core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melveza.R;

/**
 * Bottom sheet with the five share targets. The position handed to the listener follows
 * ITEM_IDS: 0 chat, 1 QQ, 2 Qzone, 3 Weibo, 4 moments.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * The order of this array fixes the reported positions. The cancel view is left out, so
     * tapping it reports nothing.
     */
    private static final int[] ITEM_IDS = {R.id.share_item_wechat, R.id.share_item_qq, R.id.share_item_qzone,
            R.id.share_item_weibo, R.id.share_item_moments};

    private ShareDialogListener listener;

    public ShareDialog(Activity activity) {
        super(activity, R.style.Bottom_Dialog);
        setCanceledOnTouchOutside(true);
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int id : ITEM_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is called, so every click closes it, a
        // cancel click included.
        dismiss();
        // The index is found by comparing the clicked view's id with each entry. For example,
        // tapping share_item_qzone matches i = 2, and the cancel id matches no entry.
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (ITEM_IDS[i] == v.getId()) {
                listener.onItemSelected(i);
            }
        }
    }

    public interface ShareDialogListener {
        void onItemSelected(int position);
    }
}
