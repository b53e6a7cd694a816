/*
 * Each share call first checks, through the package manager, that the target client is installed.
 * If it is missing, one toast replaces the previous one. Otherwise a link card is built from the
 * fields fixed at construction and handed to the share SDK, whose listener toasts success, failure
 * or cancel. One instance can share to several platforms because nothing changes after
 * construction except the current toast.
 */
package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.melveza.R;
import com.quabedor.share.ShareConstants;
import com.quabedor.share.ShareImageUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Posts a link card (address, title, description, thumbnail) to one platform through the share
 * SDK, after checking that the platform's client is installed. shareAll only picks the wording of
 * the "not installed" toast: on the phone, or inside a clone.
 */
public class ShareHelper {
    /**
     * Used for the package check, the toasts, the share action and the thumbnail image.
     */
    private final Activity activity;
    private final String from;
    private final String title;
    private final String description;
    private final String shareUrl;
    private final Bitmap thumbBitmap;
    /**
     * The last "not installed" toast. It is kept so a newer one can cancel it instead of queueing
     * behind it.
     */
    private Toast toast;

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
     * that null becomes the thumbnail.
     */
    public ShareHelper(Activity activity, String from, String title, String description, String shareUrl, String localPhotoPath) {
        this(activity, from, title, description, shareUrl, BitmapFactory.decodeFile(localPhotoPath));
    }

    /**
     * With this constructor the card uses the shared app name, description, download address and
     * the bundled QR code image.
     */
    public ShareHelper(Activity activity, String from) {
        this(activity, from, ShareConstants.appName, ShareConstants.appDescription, ShareConstants.downloadUrl,
                BitmapFactory.decodeResource(activity.getResources(), R.mipmap.qrcode));
    }

    private ShareHelper(Activity activity, String from, String title, String description, String shareUrl, Bitmap thumbBitmap) {
        this.activity = activity;
        this.from = from;
        this.title = title;
        this.description = description;
        this.shareUrl = shareUrl;
        this.thumbBitmap = thumbBitmap;
    }

    /**
     * scene 0 shares to a chat, 1 to moments.
     */
    public void shareWeChat(int scene, boolean shareAll) {
        // Any scene other than 0 or 1 passes the install check and then does nothing.
        if (!isAppInstalled("com.tencent.mm")) {
            showNotInstalled(shareAll, "微信");
        } else if (scene == 0) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (scene == 1) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    public void shareQq(boolean shareAll) {
        if (!isAppInstalled("com.tencent.mobileqq")) {
            showNotInstalled(shareAll, "QQ");
        } else {
            share(SHARE_MEDIA.QQ);
        }
    }

    /**
     * Qzone is reached through the QQ client.
     */
    public void shareQzone(boolean shareAll) {
        if (!isAppInstalled("com.tencent.mobileqq")) {
            showNotInstalled(shareAll, "QQ");
        } else {
            share(SHARE_MEDIA.QZONE);
        }
    }

    public void shareWeibo(boolean shareAll) {
        if (!isAppInstalled("com.sina.weibo")) {
            showNotInstalled(shareAll, "微博");
        } else {
            share(SHARE_MEDIA.SINA);
        }
    }

    private void share(SHARE_MEDIA platform) {
        // The callback reports the outcome later through shareListener; this call returns before
        // the share finishes.
        new ShareAction(activity).setPlatform(platform)
                .withMedia(buildShareMedia())
                .setCallback(shareListener)
                .share();
    }

    private UMWeb buildShareMedia() {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        // The thumbnail is flattened onto white before it is wrapped; a fresh UMWeb is built for
        // each share.
        web.setThumb(new UMImage(activity, ShareImageUtils.flattenToWhite(thumbBitmap)));
        web.setDescription(description);
        return web;
    }

    private void showNotInstalled(boolean shareAll, String client) {
        if (toast != null) {
            toast.cancel();
        }
        // shareAll true gives the "not installed on the phone" wording, and false gives the "not
        // installed inside the clone" wording.
        String text = (shareAll ? "您还未安装" : "分身内还未安装") + client + "客户端";
        toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private boolean isAppInstalled(String packageName) {
        try {
            // Flags 0 asks only whether the package exists. Looking up a package that is absent
            // throws NameNotFoundException, which means "not installed".
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The callbacks only show toasts. onStart shows nothing, so the user sees a single outcome
     * message per share.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
