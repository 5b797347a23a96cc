package com.torvoria.magicear.book.huawei.Tools;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Small helpers: dp to px, and loading a picture as a bitmap into Glide's cache.
 */
public final class MagicEarSDK {

    private static MagicEarSDK _instance = null;

    public static MagicEarSDK getInstance() {
        if (_instance == null) {
            synchronized (MagicEarSDK.class) {
                if (_instance == null) {
                    _instance = new MagicEarSDK();
                }
            }
        }
        return _instance;
    }

    private MagicEarSDK() { }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // +0.5 rounds to nearest for positive values; e.g. 10 dp at density 2.75 is 27.5 px,
        // giving 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /** Loads the picture at url as a bitmap, so it is ready when the banner shows it. */
    public void asBitmap(String url, Context context) {
        // preload only fills Glide's caches and shows nothing; a later load of the same url with
        // the same options finds it there.
        Glide.with(context).asBitmap().load(url).preload();
    }
}
