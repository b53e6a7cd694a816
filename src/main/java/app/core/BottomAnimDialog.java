/*
 * Shows a full-width dialog pinned to the bottom of the screen. Its content slides in on show()
 * and slides out on cancel(), and the dialog dismisses only when the exit animation ends. The
 * caller passes a layout and the ids of views that should react to taps. Each tap dismisses at
 * once and reports the view to the listener set through setListener. The layout must contain a
 * LinearLayout with id rl_dialog_bottom, since show() and cancel() animate it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.melveza.R;

public class BottomAnimDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private int layoutId;
    private int[] clickableIds;
    private LinearLayout contentLayout;
    private OnBottomDialogClickListener listener;

    public BottomAnimDialog(Context context, int layoutId, int[] clickableIds) {
        super(context, R.style.Bottom_Dialog);

        this.context = context;
        this.layoutId = layoutId;
        this.clickableIds = clickableIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(layoutId);

        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Looked up only after setContentView has run; show() calls super.show() first, which
        // creates the dialog, so this view exists before the enter animation starts.
        contentLayout = (LinearLayout) findViewById(R.id.rl_dialog_bottom);

        setCanceledOnTouchOutside(true);
        // Every id must exist in the layout, or findViewById returns null and this line throws.
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public Animation createEnterAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
    }

    public Animation createExitAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BottomAnimDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return anim;
    }

    public void show() {
        super.show();
        contentLayout.startAnimation(createEnterAnimation());
    }

    public void cancel() {
        // Back presses and outside taps end up here, so the exit animation plays before the dialog
        // closes, and its end calls dismiss(). Turning cancelable off meanwhile keeps a second
        // back press from restarting the animation; dismiss() turns it back on.
        contentLayout.startAnimation(createExitAnimation());
        setCancelable(false);
    }

    public  void dismiss(){
        super.dismiss();
        setCancelable(true);
    }

    public interface OnBottomDialogClickListener {
        void onItemClick(BottomAnimDialog dialog, View v);
    }

    public void setListener(OnBottomDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps close the dialog without the exit animation. The listener is used with no null
        // check, so setListener must be called before any tap.
        dismiss();
        listener.onItemClick(this, v);
    }

}
