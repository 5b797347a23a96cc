/*
 * Static pixel helpers used by the dialogs: density-based dp and px conversion, plus the current
 * screen width and height read from the window service's default display.
 */
package com.torvoria.magicear.book.huawei.Dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class Display {
    //dp转为px
    public static float dipToPx(Context context,int dip) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to nearest once the caller casts to int: 3 dp at density 1.5 gives
            // 4.5 + 0.5 = 5.0, so 5 px; with a null context the dp value comes back unchanged.
            return dip * scale + 0.5f;
        }else
            return dip;
    }

    //px转为dp
    public static float pxToDip(Context context,int px ){
        // 20 px at density 2.0 → 10. Context must not be null.
        return px/ context.getResources().getDisplayMetrics().density;
    }

    //获取屏幕宽度
    public static int getScreenWidth(Context context){
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        // A fresh DisplayMetrics is filled on each call, so the size reflects the display at the
        // moment of asking, in physical pixels.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return  displayMetrics.widthPixels;
    }

    //获取屏幕高度
    public static int getScreenHeight(Context context){
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return  displayMetrics.heightPixels;
    }
}
