package core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads avatars (http(s) URLs, local file paths or bytes) into image views through Glide:
 * ImageLoader.with(ctx).load(x).placeholder(res).into(view). A null or empty source shows the
 * placeholder.
 */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
