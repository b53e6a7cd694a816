// Stand-in for the share SDK's ShareAction: share() opens the system ACTION_SEND chooser for a result
// with the page's title, description and URL, and keeps the callback; UMShareAPI.onActivityResult
// reports what the chooser returned.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.getDescription() + "\n" + web.getUrl());
        UMShareAPI.pending(platform, listener);
        activity.startActivityForResult(Intent.createChooser(send, web.getTitle()), UMShareAPI.REQUEST_CODE);
    }
}
