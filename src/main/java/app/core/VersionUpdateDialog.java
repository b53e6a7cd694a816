/*
 * A dialog showing one version notice. Both buttons mark the notice read before dismissing, and
 * "update" then opens the download dialog with the notice's address.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evmenia.vssq.bean.UMengVersionUpdataInfo;
import com.evmenia.vssq.db.SQLManager;
import com.melveza.R;

/**
 * A pushed version notice: its version name and message, "update" (download through
 * UpdateDialogController) or "later". Either way the notice is marked read.
 */
public class VersionUpdateDialog extends Dialog {

    private final Context context;
    /**
     * Must be set before the dialog is first shown, because onCreate reads it straight away.
     */
    private UMengVersionUpdataInfo info;

    public VersionUpdateDialog(Context context) {
        // The custom dialog style is applied when the dialog is constructed.
        super(context, R.style.Dialog_bocop);
        // Kept because the update button casts it to Activity, so it must be an Activity.
        this.context = context;
    }

    public void setUpdateInfo(UMengVersionUpdataInfo info) {
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);
        ((TextView) findViewById(R.id.version_update_name)).setText(info.getVersionName());
        ((TextView) findViewById(R.id.version_update_msg)).setText(info.getUpdateMsg());
        findViewById(R.id.version_update_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice is marked read first, so it is read even if opening the download
                // dialog then fails.
                SQLManager.getInstance().markVersionUpdateRead();
                dismiss();
                // Runs after dismiss, so only the download dialog stays on screen.
                UpdateDialogController.showUpdateDialog((Activity) context, info.getDownloadUrl());
            }
        });
        findViewById(R.id.version_update_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Later" marks the notice read just as "update" does, but starts no download.
                SQLManager.getInstance().markVersionUpdateRead();
                dismiss();
            }
        });
    }
}
