/*
 * Shows the same centred, content-sized dialog as CenterButtonDialog, except that a tap outside it
 * cancels it. Taps on the listed view ids go to the listener set through setListener. The dialog
 * stays open unless the listener closes it. setText changes a view's text once show() has created
 * the layout.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melveza.R;

/**
 * 居中的不带动画的点击事件dialog
 */
public class CenterDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutId;
    private int[] clickableIds;
    private OnCenterDialogClickListener listener;

    public CenterDialog(Context context, int layoutId, int[] clickableIds) {
        super(context, R.style.Bottom_Dialog);

        this.context = context;
        this.layoutId = layoutId;
        this.clickableIds = clickableIds;
    }

    /**
     * 文本框、按钮等
     * @param id TextView ID
     * @param text 要设置的文字
     */
    public void setText(int id, String text) {
        // Before the first show() the layout is not set, so this lookup fails. The view must be a
        // TextView or a subclass.
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutId);

        Window win = this.getWindow();
        win.setGravity(Gravity.CENTER);
        win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // An outside tap cancels the dialog without calling onClick, so the listener is not told.
        setCanceledOnTouchOutside(true);
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(OnCenterDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Used without a null check, so the listener must be set before any tap.
        listener.onItemClick(this, v);
    }

    public interface OnCenterDialogClickListener {
        void onItemClick(CenterDialog dialog, View v);
    }

}
