package com.evmenia.vssq.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.godinsec.bannerlib.loader.ImageLoader;
import com.melveza.R;

/**
 * Loads banner images (local files under filesDir/ads, or URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load((String) path).placeholder(R.mipmap.default_ad).into(imageView);
    }
}
