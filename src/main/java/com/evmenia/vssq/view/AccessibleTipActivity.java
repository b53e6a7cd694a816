/*
 * Shows a tip screen whose box is resized to a fraction of the screen width; the yes button or the
 * surrounding layout closes it.
 */
package com.evmenia.vssq.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evmenia.vssq.utils.AppInfoUtils;
import com.melveza.R;

public class AccessibleTipActivity extends Activity implements View.OnClickListener {

    private RelativeLayout tipLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessible_tip);

        bindViews();
        this.adjustTipWidth();
        setClickListeners();
    }

    private void adjustTipWidth() {
        // Posted to the view's queue, so the resize runs after onCreate returns.
        tipLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = tipLayout.getLayoutParams();
                // 34/45 of the screen width, truncated: a 1080-pixel screen gives 816.
                params.width = (int) (AppInfoUtils.getScreenWidth(AccessibleTipActivity.this) * 34F / 45);
                tipLayout.setLayoutParams(params);
            }
        });
    }

    private void bindViews() {
        tipLayout = (RelativeLayout) findViewById(R.id.rl_tip);
    }

    private void setClickListeners() {
       findViewById(R.id.tv_yes).setOnClickListener(this);
       findViewById(R.id.ll_tip).setOnClickListener(this);
       // The tip box gets a listener but has no case in onClick, so taps on it are consumed and
       // close nothing.
       findViewById(R.id.rl_tip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tip:
                finish();
                break;
            case R.id.tv_yes:
                finish();
                break;
        }
    }
}
