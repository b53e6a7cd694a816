/*
 * Picks one open-screen ad, by the number in the intent or else from AdCache. It shows the ad's
 * downloaded image and counts down its skip time, then goes on to the launcher, the ad's web page
 * or the VIP screen. recordEvent is called with -1 when the image file is missing, 0 once the
 * image is shown and 1 on a click. The mLeaving flag lets only the first exit run, and every exit
 * stops the countdown before starting another screen.
 */
package com.evmenia.vssq.view.oneself;

import app.core.AdCache;
import app.core.TaskConfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.evmenia.vssq.db.SQLManager;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.widget.CanJumpSkipView;
import com.evmenia.vssq.widget.GifView;
import com.melveza.R;

import java.io.File;

/**
 * 自有开屏广告: shows the ad image full screen with a "跳过 N S" countdown, then the launcher.
 */
public class AdOneSelfSplahActivity extends Activity {
    /** ad_number of the open-screen ad chosen by DispatchAdsActivity */
    public static final String EXTRA_AD_NUMBER = "ad_number";

    CanJumpSkipView mSkipView;
    ImageView mOneselfAd;
    ImageView mTvSource;
    GifView mIconLoading;
    ImageView mIvIcon;
    TextView mRemoveAds;
    RelativeLayout mIncludeLoading;

    private Unbinder unbinder;
    private TaskConfig mAd;
    /**
     * Set by the first exit, so later taps or the end of the countdown do nothing. It is read and
     * written only on the UI thread.
     */
    private boolean mLeaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_oneself_splash);
        unbinder = new AdOneSelfSplahActivityUnbinder<>(this, Finder.ACTIVITY, this);

        String number = getIntent().getStringExtra(EXTRA_AD_NUMBER);
        // Without the extra, AdCache.pickAd(-2) chooses the ad. Either source may return null,
        // which is handled just below.
        mAd = number != null ? SQLManager.getInstance().getOpenScreenAdByNumber(number)
                : AdCache.getInstance().pickAd(-2);
        if (mAd == null) {
            goLauncher();
            return;
        }
        String path = mAd.getIconPath();
        // Goes straight to the launcher when the ad has no image on disk, after recording the
        // miss.
        if (path == null || !new File(path).exists()) {
            AdCache.getInstance().recordEvent(-2, mAd.getAdId(), -1);
            goLauncher();
            return;
        }
        // If the file can't be decoded, decodeFile returns null and the view stays empty, but the
        // show event below is still recorded.
        mOneselfAd.setImageBitmap(BitmapFactory.decodeFile(path));
        mIncludeLoading.setVisibility(View.GONE);
        AdCache.getInstance().recordEvent(-2, mAd.getAdId(), 0);

        mOneselfAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a link ignores taps and keeps counting down.
                if (TextUtils.isEmpty(mAd.getAppLink())) {
                    return;
                }
                AdCache.getInstance().recordEvent(-2, mAd.getAdId(), 1);
                Intent intent = new Intent(AdOneSelfSplahActivity.this, AdOneSelfSplahWebViewActivity.class);
                intent.putExtra(AdOneSelfSplahWebViewActivity.EXTRA_URL, mAd.getAppLink());
                // The web page replaces this screen; the launcher is not started here.
                leave(intent);
            }
        });
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLauncher();
            }
        });
        mRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去广告: buy VIP on top of the launcher
                if (mLeaving) {
                    return;
                }
                mLeaving = true;
                mSkipView.cancelTime();
                // Both screens start together with BuyVipActivity on top, so backing out of the
                // purchase lands on the launcher.
                startActivities(new Intent[]{new Intent(AdOneSelfSplahActivity.this, MainLaucherActivity.class),
                        new Intent(AdOneSelfSplahActivity.this, BuyVipActivity.class)});
                finish();
            }
        });

        // Divides the ad's skip time by 1000 before handing it to the view, so a value of 5000
        // gives a 5-second countdown.
        mSkipView.setSkipTime(mAd.getSkipTime() / 1000);
        mSkipView.setSkipCompleteCallBack(new CanJumpSkipView.SkipCompleteCallBack() {
            @Override
            public void skipCompleteCallBack() {
                // called on the countdown's Timer thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the user has already left, leave returns early, so a late timer end
                        // has no effect.
                        goLauncher();
                    }
                });
            }
        });
        // Started last, once every listener is set, so the completion callback is in place before
        // the timer can fire.
        mSkipView.startTime();
    }

    private void goLauncher() {
        leave(new Intent(this, MainLaucherActivity.class));
    }

    private void leave(Intent intent) {
        if (mLeaving) {
            return;
        }
        mLeaving = true;
        if (mSkipView != null) {
            mSkipView.cancelTime();
        }
        startActivity(intent);
        // finish removes this screen, so Back from the next screen doesn't return to the ad.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown even when the activity is destroyed some other way than through
        // leave.
        if (mSkipView != null) {
            mSkipView.cancelTime();
        }
        // unbinder is set before any early return in onCreate, so it isn't null here.
        unbinder.unbind();
        super.onDestroy();
    }
}
