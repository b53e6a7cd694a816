// Stand-in for the banner library's ImageLoader: the app's way of putting one picture into a page.
package com.godinsec.bannerlib.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
