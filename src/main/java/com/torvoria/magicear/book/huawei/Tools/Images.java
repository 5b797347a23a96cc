/*
 * Static helpers that load an image from any source Glide accepts (the generic T) into an
 * ImageView, each with a different transformation. The choices are center crop alone, a blur
 * through GlideBlurformation, or center crop followed by rounding all corners with a radius
 * argument of 10f. Each catches IllegalArgumentException, which Glide.with raises for a destroyed
 * activity, prints it and skips the load.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;


public final class Images {
    /**
     * Applies center crop alone, with no further transformation.
     */
    public static <T> void loadCircleImage(Context context, T url, ImageView iv) {
        try {
            Glide.with(context).load(url).centerCrop().into(iv);
        }
        catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public static <T> void loadBlurImage(Context context, T url, ImageView iv) {
        try {
            // The blur replaces Glide's default transformation for this load.
            Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new GlideBlurformation(context))).into(iv);
        }
        catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public static <T> void loadImage(Context context, T url, ImageView iv) {
        try {
            // Rounding runs after the crop, so the corners are cut from the cropped image.
            Glide.with(context).load(url)
                    .centerCrop().transform(new GlideRoundedCornersTransform(context, 10f, GlideRoundedCornersTransform.CornerType.ALL))
                    .into(iv);
        }
        catch(IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
