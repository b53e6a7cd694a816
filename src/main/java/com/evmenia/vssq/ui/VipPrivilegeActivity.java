/*
 * Shows the VIP privileges layout as a plain screen.
 */
package com.evmenia.vssq.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.melveza.R;

public class VipPrivilegeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_privilege);
    }

    @Override
    public void onClick(View view) {
        // Both back and the open-VIP button just close the screen; any other id is ignored.
        switch (view.getId()){
            case R.id.image_back:
            case R.id.iv_open_vip:
                finish();
                break;
        }
    }
}
