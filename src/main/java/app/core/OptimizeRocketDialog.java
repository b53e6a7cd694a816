package app.core;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.melveza.R;

/**
 * The speed-up dialog: a rocket that keeps lifting off while the launcher waits for the cleaner.
 * Clicks on its clickable views do nothing.
 */
public class OptimizeRocketDialog extends CenterButtonDialog {

    public OptimizeRocketDialog(Context context, int layoutId, int[] clickableIds) {
        super(context, layoutId, clickableIds);
        setListener(new OnCenterItemClickListener() {
            @Override
            public void onItemClick(CenterButtonDialog dialog, View v) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        TranslateAnimation liftOff = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, -0.6f);
        liftOff.setDuration(700);
        liftOff.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.iv_rocket).startAnimation(liftOff);
    }
}
