/*
 * Glide transformation that first centre-crops to the requested size through CenterCrop, then
 * redraws the crop through a shader filling a rounded rectangle, so the corners outside it stay
 * transparent. The radius is converted from dp to px once, in the constructor, and CornerType.TOP
 * rounds only the top corners. equals, hashCode and the disk cache key all depend on the radius
 * and corner type, so transformations set up differently keep separate cache entries.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Centre-crops the picture, then rounds the chosen corners; the radius is given in dp.
 */
public class GlideRoundedCornersTransform extends CenterCrop {

    public enum CornerType { ALL, TOP }

    private final float mRadius;
    private final CornerType mCornerType;

    public GlideRoundedCornersTransform(Context context, float radius, CornerType cornerType) {
        // For example, 8 dp on a display of density 3 gives 24 px.
        this.mRadius = radius * context.getResources().getDisplayMetrics().density;
        this.mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = super.transform(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha so the pixels outside the path stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        float b = mCornerType == CornerType.TOP ? 0 : r;
        Path path = new Path();
        // The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left; TOP
        // sets the last four to 0, which squares the bottom corners.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{r, r, r, r, b, b, b, b}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).mRadius == mRadius
                && ((GlideRoundedCornersTransform) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        return (getKey()).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(Charset.forName("UTF-8")));
    }

    private String getKey() {
        // For example, GlideRoundedCornersTransform24.0TOP; it is built from the same two fields
        // that equals compares.
        return "GlideRoundedCornersTransform" + mRadius + mCornerType;
    }
}
