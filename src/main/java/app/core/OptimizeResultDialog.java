package app.core;

import android.content.Context;
import android.view.View;

/**
 * The speed-up result dialog; the launcher fills its texts and banner after show().
 */
public class OptimizeResultDialog extends CenterButtonDialog {

    public OptimizeResultDialog(Context context, int layoutId, int[] clickableIds) {
        super(context, layoutId, clickableIds);
        setListener(new OnCenterItemClickListener() {
            @Override
            public void onItemClick(CenterButtonDialog dialog, View v) {
            }
        });
        setCanceledOnTouchOutside(true);
    }
}
