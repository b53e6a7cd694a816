/*
 * Shows a dialog built from a caller-supplied layout, optionally fills some of its views with
 * text, and forwards taps on the chosen views to a listener. The dialog does not close itself on a
 * tap. The text map must be set before the first show(), because onCreate applies it only once;
 * the listener is read at tap time.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melveza.R;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 点击事件dialog，可按控件ID设置文字
 */
public class ButtonDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutId;
    private int[] clickableIds;

    private HashMap<Integer, String> textMap;

    private OnDialogButtonClickListener listener;

    public void setListener(OnDialogButtonClickListener listener) {
        this.listener = listener;
    }

    public ButtonDialog(Context context, int layoutId, int[] clickableIds) {
        super(context, R.style.Bottom_Dialog);

        this.context = context;
        this.layoutId = layoutId;
        this.clickableIds = clickableIds;
    }

    public void setTextMap(HashMap<Integer, String> textMap){
        this.textMap = textMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutId);
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }
        // Keys are view ids. An id missing from the layout gives null, which fails both instanceof
        // checks and is skipped, as is any view that is not a TextView.
        if (textMap != null){
            Iterator iterator = textMap.keySet().iterator();
            while(iterator.hasNext()){
                Integer id = (Integer)iterator.next();
                View view = findViewById(id);
                if (view instanceof TextView){
                    ((TextView)view).setText(textMap.get(id));
                }else if (view instanceof Button){
                    ((Button)view).setText(textMap.get(id));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing, and the dialog stays open either way, so closing it
        // is up to the listener.
        if(listener != null){
            listener.onConfirm(this, v);
        }
    }

}
