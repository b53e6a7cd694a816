/*
 * Offers ten share tiles in two rows of five platforms and sends a web card (link, title,
 * description, thumbnail) to the chosen platform through the Umeng ShareAction API. initViews must
 * run before bindClickListeners, since the listeners are set on the fields it fills; initShareData
 * picks either the caller's content or built-in defaults. Each share first checks that the
 * platform's client package is installed and shows a toast if it isn't. Otherwise it sets
 * shareInProgress so further tile taps are ignored. The flag is cleared by each result callback,
 * by onResume and by onActivityResult, so the tiles unlock again whichever way control comes back.
 */
package com.quabedor.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareFriendsActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = ShareFriendsActivity.class.getSimpleName();
    private LinearLayout shareRoot;
    private View titleBackView;
    private TextView titleView;
    private LinearLayout shareItemFirst;
    private LinearLayout shareItemSecond;
    private LinearLayout shareItemThird;
    private LinearLayout shareItemFourth;
    private LinearLayout shareItemFifth;
    private LinearLayout shareItemSixth;
    private LinearLayout shareItemSeventh;
    private LinearLayout shareItemEighth;
    private LinearLayout shareItemNinth;
    private LinearLayout shareItemTenth;

    private int activityId;
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String localPhotoPath;
    private Bitmap shareBitmap;

    /**
     * Holds the last "client not installed" toast so the next one can cancel it first, which stops
     * repeated taps from queueing messages. The result toasts in shareListener are not kept here.
     */
    Toast toast = null;
    /**
     * True from the start of a share until a callback, onResume or onActivityResult clears it.
     * While it is true, onClick drops tile taps.
     */
    private boolean shareInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_share_friends);

        // Order matters: bindClickListeners dereferences the view fields that initViews sets, so
        // swapping the two calls would throw a NullPointerException.
        initViews();
        initShareData();
        bindClickListeners();
    }


    private void initShareData()
    {
        Intent intent = getIntent();
        // -1 is the default when no activity_id extra was sent, and it selects the built-in
        // content below.
        activityId = intent.getIntExtra("activity_id", -1);
        if (activityId != -1)
        {
            shareTitle = intent.getStringExtra("title");
            shareDescription = intent.getStringExtra("description");
            shareUrl = intent.getStringExtra("share_url");
            localPhotoPath = intent.getStringExtra("local_share_photo");
            // decodeFile returns null when the path is null or the file can't be decoded.
            // flattenToWhite then passes that null on to buildShareMedia.
            shareBitmap = BitmapFactory.decodeFile(localPhotoPath);
        }
        else
        {
            // Built-in content: the download link, app name and description from ShareConstants,
            // with the bundled QR code as the thumbnail.
            shareUrl = ShareConstants.downloadUrl;
            shareTitle = ShareConstants.appName;
            shareDescription = ShareConstants.appDescription;
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qrcode);
        }
    }

    public void initViews()
    {
        titleBackView = findViewById(R.id.share_friends_back);
        titleView = (TextView) findViewById(R.id.share_friends_title);
        shareItemFirst = (LinearLayout) findViewById(R.id.share_item_first);
        shareItemSecond = (LinearLayout) findViewById(R.id.share_item_second);
        shareItemThird = (LinearLayout) findViewById(R.id.share_item_third);
        shareItemFourth = (LinearLayout) findViewById(R.id.share_item_fourth);
        shareItemFifth = (LinearLayout) findViewById(R.id.share_item_fifth);
        shareItemSixth = (LinearLayout) findViewById(R.id.share_item_sixth);
        shareItemSeventh = (LinearLayout) findViewById(R.id.share_item_seventh);
        shareItemEighth = (LinearLayout) findViewById(R.id.share_item_eighth);
        shareItemNinth = (LinearLayout) findViewById(R.id.share_item_ninth);
        shareItemTenth = (LinearLayout) findViewById(R.id.share_item_tenth);
    }

    public void bindClickListeners()
    {
        titleBackView.setOnClickListener(this);
        titleView.setOnClickListener(this);

        shareItemFirst.setOnClickListener(this);
        shareItemSecond.setOnClickListener(this);
        shareItemThird.setOnClickListener(this);
        shareItemFourth.setOnClickListener(this);
        shareItemFifth.setOnClickListener(this);
        shareItemSixth.setOnClickListener(this);
        shareItemSeventh.setOnClickListener(this);
        shareItemEighth.setOnClickListener(this);
        shareItemNinth.setOnClickListener(this);
        shareItemTenth.setOnClickListener(this);
    }

    /**
     * Shared by all four share methods. onResult, onError and onCancel each show a short toast and
     * clear shareInProgress, while onStart leaves the flag set.
     */
    private UMShareListener shareListener = new UMShareListener()
    {

        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform)
        {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform)
        {

            System.out.println("========分享回调onResult=========");
            if (activityId != -1)
            {

            }
            Toast.makeText(ShareFriendsActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
            updateShareState(true);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            Toast.makeText(ShareFriendsActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            updateShareState(true);
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            Toast.makeText(ShareFriendsActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
            updateShareState(true);
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to this screen, including the first start, so coming back from
        // another app unlocks the tiles even if no callback has run yet.
        updateShareState(true);
    }

    @Override
    public void onClick(View v)
    {
        // Items 1-5 share from the phone, items 6-10 from inside a clone, each row in the order
        // chat, QQ, Qzone, Weibo, moments.
        if (v == titleBackView || v == titleView)
        {
            // Back and title taps are checked before the in-progress flag, so they close the
            // screen even while a share is pending.
            finish();
        }
        else if (shareInProgress)
        {
            return;
        }
        else if (v == shareItemFirst || v == shareItemSixth)
        {
            // The second argument is true only for the first-row tile. It only chooses the toast
            // wording when the client is missing; the install check and the share are the same for
            // both rows. Example: shareItemSixth gives shareToWeChat(0, false).
            shareToWeChat(0, v == shareItemFirst);
        }
        else if (v == shareItemSecond || v == shareItemSeventh)
        {
            shareToQQ(v == shareItemSecond);
        }
        else if (v == shareItemThird || v == shareItemEighth)
        {
            shareToQzone(v == shareItemThird);
        }
        else if (v == shareItemFourth || v == shareItemNinth)
        {
            shareToWeibo(v == shareItemFourth);
        }
        else if (v == shareItemFifth || v == shareItemTenth)
        {
            shareToWeChat(1, v == shareItemFifth);
        }
    }


    private void updateShareState(Boolean setState)
    {
        // The argument means "ready": true clears shareInProgress and false sets it.
        shareInProgress = !setState;
    }

    private void shareToWeChat(int shareTo, boolean shareAll)
    {
        // Both rows of tiles check the same package on this device's package manager.
        boolean hasWeChatClient = isAppInstalled("com.tencent.mm");
        if (!hasWeChatClient)
        {
            if (toast != null)
            {
                toast.cancel();
            }
            if (shareAll)
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT);
            }
            else
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "分身内还未安装微信客户端", Toast.LENGTH_SHORT);
            }

            toast.show();
        }
        else
        {
            // Set before the share is launched so a second tap during the hand-off is ignored.
            updateShareState(false);
            // 0 sends to SHARE_MEDIA.WEIXIN and 1 to SHARE_MEDIA.WEIXIN_CIRCLE. Any other value
            // sets the flag without sharing, and the flag then stays set until onResume or
            // onActivityResult clears it.
            if (shareTo == 0)
            {
                System.out.println("=========微信朋友圈==========");
                new ShareAction(ShareFriendsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(buildShareMedia())
                        .setCallback(shareListener)
                        .share();

            }
            else if (shareTo == 1)
            {
                System.out.println("=========打开微信==========");
                new ShareAction(ShareFriendsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(buildShareMedia())
                        .setCallback(shareListener)
                        .share();
            }
        }
    }

    /**
     * Builds a fresh UMWeb on each call, with a new thumbnail made by flattening shareBitmap onto
     * white so its transparent pixels come out white.
     */
    public UMWeb buildShareMedia()
    {
        System.out.println("====mShareUrl====="+shareUrl);
        System.out.println("====mTitle====="+shareTitle);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);//标题
        UMImage thumb = new UMImage(ShareFriendsActivity.this, ShareImageUtils.flattenToWhite(shareBitmap));
        web.setThumb(thumb);  //缩略图
        web.setDescription(shareDescription);//描述
        return web;
    }

    private void shareToQQ(boolean shareAll)
    {
        boolean hasQQClient = isAppInstalled("com.tencent.mobileqq");
        if (!hasQQClient)
        {
            if (toast != null)
            {
                toast.cancel();
            }
            if (shareAll)
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT);
            }
            else
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "分身内还未安装QQ客户端", Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        else
        {
            updateShareState(false);
            new ShareAction(ShareFriendsActivity.this).setPlatform(SHARE_MEDIA.QQ)
                    .withMedia(buildShareMedia())
                    .setCallback(shareListener)
                    .share();
        }
    }

    private void shareToQzone(boolean shareAll)
    {
        // Qzone shares are also gated on the QQ client package, so both tiles need QQ installed.
        boolean hasQQClient = isAppInstalled("com.tencent.mobileqq");
        if (!hasQQClient)
        {
            if (toast != null)
            {
                toast.cancel();
            }
            if (shareAll)
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT);
            }
            else
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "分身内还未安装QQ客户端", Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        else
        {
            updateShareState(false);
            new ShareAction(ShareFriendsActivity.this).setPlatform(SHARE_MEDIA.QZONE)
                    .withMedia(buildShareMedia())
                    .setCallback(shareListener)
                    .share();
        }
    }

    private void shareToWeibo(boolean shareAll)
    {
        boolean hasWeiboClient = isAppInstalled("com.sina.weibo");
        if (!hasWeiboClient)
        {
            if (toast != null)
            {
                toast.cancel();
            }
            if (shareAll)
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "您还未安装微博客户端", Toast.LENGTH_SHORT);
            }
            else
            {
                toast = Toast.makeText(ShareFriendsActivity.this, "分身内还未安装微博客户端", Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        else
        {
            updateShareState(false);
            new ShareAction(ShareFriendsActivity.this).setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(buildShareMedia())
                    .setCallback(shareListener)
                    .share();

        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed. The catch
     * turns that into false, and a null name also returns false.
     */
    private boolean isAppInstalled(String packageName)
    {
        PackageInfo packageInfo;
        try
        {
            if (packageName == null)
            {
                return false;
            }
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            packageInfo = null;
        }
        return (packageInfo != null);
    }

    public void onPrepareShare()
    {

    }

    public void onShareResultReceived()
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is cleared before the SDK handles the result, so the tiles are usable again
        // even if no listener callback follows.
        updateShareState(true);
        UMShareAPI.get(ShareFriendsActivity.this).onActivityResult(requestCode, resultCode, data);
        onShareResultReceived();
    }

}
