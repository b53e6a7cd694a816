/*
 * Loads the latest notice on a pool thread inside a file-locked database task, stamps its show
 * time in the same task, then fills the dialog on the main thread. If no notice comes back, or the
 * result code is not 1, the activity finishes without showing anything. The icon appears only when
 * notice_type is 1 and the icon file exists. Tapping it opens the notice's link.
 */
package com.quabedor.webusiness.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmenia.vssq.utils.AppUtils;
import com.melveza.R;

import java.io.File;

import app.core.AdsDatabase;
import app.core.DbTask;
import app.core.FileLockRunner;
import app.core.Notice;
import app.core.NoticeManager;
import app.core.Result;
import app.core.ThreadPools;

/**
 * Shows the latest operator notice once. DailyJobManager.showNoticeDialog starts it when the notice
 * is due; the show time is stamped here, so the notice is not shown again the same day.
 */
public class NoticeDialogActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView remarksView;
    private ImageView iconView;
    private Notice notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_dialog);
        titleView = (TextView) findViewById(R.id.notice_title);
        contentView = (TextView) findViewById(R.id.notice_content);
        remarksView = (TextView) findViewById(R.id.notice_remarks);
        iconView = (ImageView) findViewById(R.id.notice_icon);
        iconView.setOnClickListener(this);
        findViewById(R.id.notice_close).setOnClickListener(this);
        loadNotice();
    }

    private void loadNotice() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The read and the show-time update run in one task, so the stamp is written as
                // soon as the notice is picked, before it is displayed.
                Result result = new FileLockRunner<Notice>().runLocked(new DbTask<Notice>() {
                    @Override
                    public Notice run(AdsDatabase database) {
                        Notice latest = NoticeManager.getInstance().loadLatestNotice(database);
                        if (latest != null) {
                            // The stamp is the current time in milliseconds, stored as text.
                            latest.setShow_time(String.valueOf(System.currentTimeMillis()));
                            NoticeManager.getInstance().updateShowTime(database, latest);
                        }
                        return latest;
                    }
                });
                // Any result code other than 1 is treated as no notice.
                final Notice loaded = result.getCode() == 1 ? (Notice) result.getValue() : null;
                // View updates must run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNotice(loaded);
                    }
                });
            }
        });
    }

    private void showNotice(Notice loaded) {
        notice = loaded;
        if (notice == null) {
            // With nothing to show, the dialog closes at once.
            finish();
            return;
        }
        titleView.setText(plain(notice.getTitle()));
        contentView.setText(plain(notice.getContent()));
        String remarks = plain(notice.getRemarks());
        remarksView.setText(remarks);
        // Empty remarks, including the stored text "null", hide the line instead of leaving a
        // blank gap.
        remarksView.setVisibility(remarks.isEmpty() ? View.GONE : View.VISIBLE);
        String iconPath = plain(notice.getIcon_path());
        // The icon is set only when all three conditions hold; otherwise it keeps the visibility
        // it has in the layout.
        if (notice.getNotice_type() == 1 && !iconPath.isEmpty() && new File(iconPath).isFile()) {
            iconView.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null fields are stored as the text "null" in the encrypted table.
     */
    private static String plain(String value) {
        // Empty, null and "null" all become "", so callers can test isEmpty without separate null
        // checks.
        return TextUtils.isEmpty(value) || "null".equals(value) ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notice_icon) {
            String link = plain(notice.getIcon_link());
            // An empty link makes the icon tap do nothing.
            if (!link.isEmpty()) {
                AppUtils.openUrl(this, link);
            }
        } else if (v.getId() == R.id.notice_close) {
            finish();
        }
    }
}
