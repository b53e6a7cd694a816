// Stand-in for the banner library's BannerView: a layout that shows one picture per page (drawn by
// the ImageLoader) and, with auto scroll, moves to the next page every delay. The listener hears of
// each page shown and each tap, on the main thread.
package com.godinsec.bannerlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.godinsec.bannerlib.BannerListener;
import com.godinsec.bannerlib.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<>();
    private boolean autoScroll;
    private int delayTime = 2000;
    private ImageLoader imageLoader;
    private List<String> imageUrls = new ArrayList<>();
    private BannerListener listener;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showPage((current + 1) % pages.size());
            handler.postDelayed(this, delayTime);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    public BannerView setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Takes the width and height of the given parameters. */
    public BannerView applyLayoutParams(LinearLayout.LayoutParams params) {
        ViewGroup.LayoutParams own = getLayoutParams();
        own.width = params.width;
        own.height = params.height;
        setLayoutParams(own);
        return this;
    }

    public BannerView setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public BannerView setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public BannerView setPageListener(BannerListener listener) {
        this.listener = listener;
        return this;
    }

    public void setManufacturer(int manufacturer) {
    }

    /** Makes one page per image and shows the first. */
    public BannerView build() {
        release();
        removeAllViews();
        pages.clear();
        current = 0;
        for (int i = 0; i < imageUrls.size(); i++) {
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setVisibility(GONE);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick(position);
                    }
                }
            });
            imageLoader.displayImage(getContext(), imageUrls.get(i), page);
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!pages.isEmpty()) {
                    showPage(0);
                    if (autoScroll && pages.size() > 1) {
                        handler.postDelayed(next, delayTime);
                    }
                }
            }
        });
        return this;
    }

    /** Stops the page timer. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void showPage(int position) {
        pages.get(current).setVisibility(GONE);
        current = position;
        pages.get(current).setVisibility(VISIBLE);
        // A single picture never turns a page, so only rotating banners report pages shown.
        if (listener != null && pages.size() > 1) {
            listener.onPageShown(current);
        }
    }
}
