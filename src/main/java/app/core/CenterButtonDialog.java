/*
 * Shows a dialog that is sized to its content and centred on screen, using a caller-supplied
 * layout. Taps on the given view ids go to a listener, and the dialog is not dismissed. setText
 * changes a view's text once the dialog has been shown. The outside-touch setting is left at the
 * Dialog default.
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
public class CenterButtonDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutId;
    private int[] clickableIds;
    private OnCenterItemClickListener listener;

    public CenterButtonDialog(Context context, int layoutId, int[] clickableIds) {
        super(context, R.style.Bottom_Dialog);

        this.context = context;
        this.layoutId = layoutId;
        this.clickableIds = clickableIds;
    }

    /**
     * 设置文本框、按钮等的文字
     * @param id TextView ID
     * @param text 要设置的文字
     */
    public void setText(int id, String text) {
        // Works only after onCreate has set the layout, that is, after the first show(). The id
        // must name a TextView or a subclass such as Button, or the cast or the null view throws.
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

        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // There is no null check, so setListener must be called before the first tap.
        listener.onItemClick(this, v);
    }

    public interface OnCenterItemClickListener {
        void onItemClick(CenterButtonDialog dialog, View v);
    }

}
