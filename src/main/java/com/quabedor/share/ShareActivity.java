/*
 * Shows a share screen with a back button, a share button and a fixed QR code image, and hands the
 * chosen platform to a ShareHelper. onCreate reads the "from" extra. It builds the helper with
 * title, description, link and local photo only when that extra is "shareActivity"; otherwise the
 * helper gets just the source. Tapping share opens a ShareDialog whose selection comes back
 * through onItemSelected. Results from the platform apps are passed on to the Umeng SDK in
 * onActivityResult.
 */
package com.quabedor.share;

import app.core.ShareHelper;
import core.ShareDialog;
import core.ShareDialog.ShareDialogListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

public class ShareActivity extends Activity implements ShareDialogListener, View.OnClickListener
{
    private static final String TAG = ShareActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView shareButton;
    private ImageView qrCodeView;
    ShareDialog shareDialog;
    ShareHelper shareHelper;
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.subsetting_share);

        Intent intent = getIntent();
        if (intent != null)
        {
            fromSource = intent.getStringExtra("from");
        }

        // Looks views up by id, so it has to follow setContentView.
        initViews();

        // Calling equals on the literal sends a null source (no intent or no extra) to the else
        // branch. It also means intent is non-null whenever this branch reads its extras.
        if ("shareActivity".equals(fromSource))
        {
            String title = intent.getStringExtra("title");
            String description = intent.getStringExtra("description");
            String share_url = intent.getStringExtra("share_url");
            String filepath = intent.getStringExtra("local_share_photo");
            shareHelper = new ShareHelper(this, fromSource, title, description, share_url, filepath);
        }
        else
        {
            shareHelper = new ShareHelper(this, fromSource);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.setting_share_back)
        {
            this.finish();

        }
        else if (v.getId() == R.id.setting_share_btn)
        {

            // Built once on the first tap and reused afterwards, with this activity as its
            // listener.
            if (shareDialog == null)
            {
                shareDialog = new ShareDialog(ShareActivity.this);
                shareDialog.setListener(this);
            }
            shareDialog.show();
        }
    }

    public void initViews()
    {
        backButton = (ImageView) findViewById(R.id.setting_share_back);
        shareButton = (TextView) findViewById(R.id.setting_share_btn);
        qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        qrCodeView.setImageResource(R.mipmap.qrcode);
    }

    @Override
    public void onItemSelected(int position)
    {
        // Positions outside 0 to 4 do nothing. Positions 0 and 4 both call shareWeChat and differ
        // only in the first argument.
        switch (position)
        {
            case 0: // wechat
            {
                shareHelper.shareWeChat(0, true);
            }
            break;
            case 1: // qq
            {
                shareHelper.shareQq(true);
            }
            break;
            case 2: // qzone
            {
                shareHelper.shareQzone(true);
            }
            break;
            case 3: // weibo
            {
                shareHelper.shareWeibo(true);
            }
            break;
            case 4: // wechat pyq
            {
                shareHelper.shareWeChat(1, true);
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng SDK, which needs it to finish shares that return
        // through another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
