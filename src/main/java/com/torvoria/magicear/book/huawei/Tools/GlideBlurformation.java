/*
 * Glide transformation that blurs each picture by handing BlurBitmapUtil a radius of 20 and a
 * target size a quarter of the source's, ignoring the requested output size. Every instance is
 * equal and gives the same cache key, so all uses share cached results.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs the picture through BlurBitmapUtil (at a quarter of its size).
 */
public class GlideBlurformation extends BitmapTransformation {

    private static final String ID = "GlideBlurformation";
    private final Context context;

    public GlideBlurformation(Context context) {
        // Keeps the application context, so the transformation holds no activity after it is gone.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Math.max keeps each side at least 1 px: a picture 3 px wide gives 3 / 4 = 0, which is
        // raised to 1.
        return BlurBitmapUtil.instance().blurBitmap(context, toTransform, 20,
                Math.max(1, toTransform.getWidth() / 4), Math.max(1, toTransform.getHeight() / 4));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }
}
