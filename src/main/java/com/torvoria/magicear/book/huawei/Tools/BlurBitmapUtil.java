/*
 * Blurs a bitmap with RenderScript's intrinsic blur. The source is scaled to the requested size,
 * blurred, and returned as a new bitmap, and instance() hands out one shared object.
 */
package com.torvoria.magicear.book.huawei.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片模糊模糊效果工具类
 */
public class BlurBitmapUtil {

    private static BlurBitmapUtil sInstance = null;

    private BlurBitmapUtil() {}

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static BlurBitmapUtil  instance() {
        if (sInstance == null) {
            synchronized (BlurBitmapUtil.class) {
                if (sInstance == null) {
                    sInstance = new BlurBitmapUtil();
                }
            }
        }
        return sInstance;
    }

    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int scaledWidth, int scaledHeight) {

        Bitmap outBitmap = null;

        // Because of this scaling, the blur runs on, and returns, a bitmap of scaledWidth by
        // scaledHeight rather than the source size.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

        outBitmap = Bitmap.createBitmap(inputBitmap);


        RenderScript renderScript = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        final Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(renderScript, outBitmap);
        //Set the radius of the blur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // RenderScript accepts only radii above 0 and up to 25; other values throw.
            theIntrinsic.setRadius(radius);
        }
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outBitmap);
        // Allocations, script and context are released only after copyTo has moved the result into
        // outBitmap.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        renderScript.destroy();
        return outBitmap;
    }

}
