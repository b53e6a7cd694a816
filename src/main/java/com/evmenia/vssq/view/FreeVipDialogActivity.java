/*
 * Dialog-style screen with one button that calls activate on an ActivateVipPresenter created in
 * onCreate and then closes the screen.
 */
package com.evmenia.vssq.view;

import app.core.ActivateVipPresenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.melveza.R;

public class FreeVipDialogActivity extends Activity {
    Button useVipButton;

    ActivateVipPresenter vipManager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_vip);
        useVipButton = (Button) findViewById(R.id.useVipButton);
        vipManager = new ActivateVipPresenter();
        useVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipManager.activate();
                // Runs as soon as activate returns, so the dialog closes whatever activate did.
                finish();
            }
        });
    }
}
